package com.sun.web.search.taglibs;

import com.sun.web.search.taglibs.util.BodyTagSupportEx;
import com.sun.web.search.taglibs.util.Constants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * FormTag renders the search form together with its hidden fields.
 *
 */

public class FormTag extends BodyTagSupportEx{

	private Constants defValues=Constants.getInstance();

	// All the values set from the JSP attributes
	protected String name;
	protected String action;
	protected String method;
	protected String onSubmit;
	
	protected String source;
	protected String sourceId;
	protected String sourceScope;
	protected boolean hasSource=false;

	protected String sourceOnAction;
	protected String sourceOnActionId;
	protected String sourceOnActionScope; 
	protected String cssClass;

	private String elemStart; 
	private String elemNumShown; 
 
	private int start; 
	private int numShown; 

	/**
	* Sets the default values for this tag for the attributes that were not set.
	*/
	private void setDefaults() throws JspException {
	
		if ( null == name ) 
		{
			name = defValues.getDefValue("com.sun.web.search.taglibs.formName");
		}
		
		if ( null == cssClass ) 
		{
			cssClass = defValues.getDefValue("com.sun.web.search.taglibs.cssclass");
		} 

		if ( null == sourceScope ) 
		{
			sourceScope = "page";
		} 

		// source defaults to "recordset" only when a sourceId is given.
		if ( null != sourceId && null == source ) 
			{
			source = "recordset";
		} 

		if ( null == sourceOnActionScope ) 
		{
			sourceOnActionScope = "page";
		} 

		if ( null == sourceOnAction ) 
		{
			sourceOnAction = "request";
		} 
	}

	/**
	* Checks whether a validation result has been stored for this form
	* @exception JspException Standard servlet exception
	*/
	protected boolean isFormAction() throws JspException 
	{
		// This returns true whenever a success flag exists in sourceOnActionScope, whatever its
		// value. Only that one scope is searched.
		boolean validationSuccessful=false;
		Object isSuccessful = pageContext.getAttribute("com.sun.web.search.taglibs.success_"+name, 
																 translateScope(sourceOnActionScope));

		if ( null != isSuccessful ) 
		{
			validationSuccessful = true;
		}
		return(validationSuccessful);
	}

	/**
	* Cause the rendering of the start FormTag to occur
	* @exception JspException Standard servlet exception
	*/
	public int doStartTag() throws JspException 
	{
		// Defaults must come first because name is used for the form name and for the hidden
		// marker field.
		setDefaults();

		try 
		{
			JspWriter out = pageContext.getOut();

			out.print("<form method=\"");
			// The form uses GET unless a method is given.
			out.print( (method!=null)?method:"GET" );
			out.print("\" action=\"");

			// A null or empty action leaves the attribute empty. Otherwise encodeURL may add the
			// session id, and the request URI is written only when the response is not an HTTP
			// response.
			if ( action != null && !action.equals("") ) 
			{
				if (action.length() > 0 && pageContext.getResponse() instanceof HttpServletResponse) 
				{
					out.print( ((HttpServletResponse)pageContext.getResponse()).encodeURL(action) );
				} 
				else 
				{
					out.print( ((HttpServletRequest)pageContext.getRequest()).getRequestURI() );
				}
			}

			out.print("\" ");
			if ( name != null ) 
			{
				out.print("name=\"" + name + "\" ");
			}

			out.print(">");
			// This hidden field, named after the form and valued 1, is what FormActionTag checks
			// to mark the form as submitted.
			out.print("<input type=\"hidden\" name=\"" + name + "\" value=\"1\">");
			if (elemStart != null) {
				// The int fields default to 0, so an unset or zero start is written as 1 and an
				// unset or zero numShown as 10.
				out.print("<input type=\"hidden\" name=\"" + elemStart + "\" "
						+ "value=\"" + (start!=0? start : 1) + "\">");
			}
			if (elemNumShown != null) {
				out.print("<input type=\"hidden\" name=\"" + elemNumShown + "\" "
						+ "value=\"" + (numShown!=0? numShown : 10) + "\">");
			}
			// With EVAL_BODY_INCLUDE the body goes straight to the page, so no body content is set
			// and doAfterBody sees null.
			return(EVAL_BODY_INCLUDE);

		} 
		catch (Exception e) 
		{
			throw new JspTagException( e.getMessage() );
		}
	}

	/**
	* Display or evaluate the contents of this tags body
	* @exception JspException Standard servlet exception
	*/
	public int doAfterBody() throws JspException 
	{
		try 
		{
			// get the current state of the body
			BodyContent bc = getBodyContent();

			if ( bc != null ) 
			{
				// send the body to the output stream
				bc.writeOut(bc.getEnclosingWriter());
				bc.clearBody();
			}
			return(SKIP_BODY);
		} 
		catch (Exception e) 
		{
			throw new JspException("error in FormTag: " + e);
		}
	}

	/** This is called when the end tag is found, render the end of the form and clear properties.
	* @return EVAL_PAGE
	* @exception JspException Standard servlet exception
	*/
	public int doEndTag() throws JspException 
	{
		try 
		{
			JspWriter out = pageContext.getOut();
			out.print("</form>");
		} 
		catch (Exception e) 
		{
			throw new JspTagException( e.getMessage() );
		}

		// This runs after the closing tag is written. elemStart, elemNumShown, start, numShown and
		// cssClass are not cleared and keep their values on reuse.
		clearProperties();
		return(EVAL_PAGE);
	}

	/** Clears all properties of this FormTag that were set from the attributes. */
	protected void clearProperties() 
	{
		name = null;
		action = null;
		method = null;
		onSubmit = null;
		source = null;
		sourceId = null;
		sourceScope = null;
		sourceOnAction = null;
		sourceOnActionId = null;
		sourceOnActionScope = null;
	}

	/**
	* Gets the name attribute of the Form tag
	* @return The name of the Form
	*/
	public String getName() 
	{
		return(name);
	}

	/**
	* Sets the name attribute of the Form tag
	* @param name The new name value
	*/
	public void setName(String name) 
	{
		this.name = name;
	}

	/**
	* Sets the action attribute of the Form tag
	* @param action The new action value
	*/
	public void setAction(String action) 
	{
		this.action = action;
	}

	/**
	* Sets the method attribute of the Form tag
	* @param method The new method value
	*/
	public void setMethod(String method) 
	{
		this.method = method;
	}

	/**
	* Gets the sourceId attribute of the previous DataTag
	* @return The sourceId of the previous DataTag
	*/
	public String getSourceId() 
	{
		return(sourceId);
	}

	/**
	* Sets the sourceId attribute of the previous DataTag
	* @param sourceId the new id of the source
	*/
	public void setSourceId(String sourceId) 
	{
		this.sourceId = sourceId;
	}

	/**
	* Gets the source type of the source to render the form with
	* @return The source type
	*/
	public String getSource() 
	{
		return(source);
	}

	/**
	* Sets the source attribute of the previous DataTag
	* @param source the new type of the source
	*/
	public void setSource(String source) 
	{
		this.source = source;
	}

	/**
	* Gets the sourceScope attribute of the previous DataTag
	* @return The sourceScope of the previous DataTag
	*/
	public String getSourceScope() 
	{
		return(sourceScope);
	}

	/**
	* Sets the sourceScope attribute of the previous DataTag
	* @param sourceScope the new scope of the source
	*/
	public void setSourceScope(String sourceScope) 
	{
		this.sourceScope = sourceScope;
	}

	/**
	* Gets the sourceOnAction attribute of the previous DataTag
	* @return The sourceOnAction of the previous DataTag
	*/
	public String getSourceOnAction() 
	{
		return(sourceOnAction);
	}

	/**
	* Sets the sourceOnAction attribute for the FormTag
	* @param sourceOnAction the new source type of the action
	*/
	public void setSourceOnAction(String sourceOnAction) 
	{
		this.sourceOnAction = sourceOnAction;
	}

	/**
	* Gets the sourceOnActionId attribute of the FormTag
	* @return The sourceOnActionId of the previous DataTag
	*/
	public String getSourceOnActionId() 
	{
		return(sourceOnActionId);
	}

	/**
	* Sets the sourceOnActionId attribute for the FormTag
	* @param sourceOnActionId The new id of the source that is used to perform the action
	*/
	public void setSourceOnActionId(String sourceOnActionId) 
	{
		this.sourceOnActionId = sourceOnActionId;
	}

	/**
	* Sets the sourceOnActionScope attribute of the FormTag
	* @param sourceOnActionScope The new scope of the source that is used to perform the action
	*/
	public void setSourceOnActionScope(String sourceOnActionScope) 
	{
		this.sourceOnActionScope = sourceOnActionScope;
	}

	/**
	* Gets the sourceOnActionScope attribute of the FormTag
	* @return The sourceOnActionScope attribute of the previous DataTag
	*/
	public String getSourceOnActionScope() 
	{
		return(sourceOnActionScope);
	}

	/**
	* Sets the cssClass attribute for the FormTag
	* @param cssClass The cssClass for the FormTag
	*/
	public void setCssClass(String cssClass) 
	{
		this.cssClass = cssClass;
	}

	/**
	* Gets the cssClass attribute of the open Form
	* @return The cssClass of the Form
	*/
	public String getCssClass() 
	{
		return(cssClass);
	}

	public void SetOnSubmit(String onSubmit)
	{
		this.onSubmit = onSubmit;
	}

	public void setElemStart(String elemStart){
		this.elemStart=elemStart;
	}
	
	public void setElemNumShown(String elemNumShown){
		this.elemNumShown=elemNumShown;
	}
	
	public void setStart(int start){
		this.start=start;
	}
	
	public void setNumShown(int numShown){
		this.numShown=numShown;
	}
	

}
