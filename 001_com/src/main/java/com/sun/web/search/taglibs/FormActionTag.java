/*
 * Reads the search form's request parameters when the tag starts and fills in default parameter
 * names and values from the shared Constants instance. It records a validation message when the
 * query text or the collection list is missing. It then publishes three attributes in the chosen
 * scope: a submitted flag under the form id, a success flag, and a map of the form values keyed by
 * parameter name. Fixed keys in the map also record which parameter name each value came from. The
 * buffered body is then copied once, unchanged, to the enclosing writer.
 */
package com.sun.web.search.taglibs;

import com.sun.web.search.taglibs.util.BodyTagSupportEx;
import com.sun.web.search.taglibs.util.Constants;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * FormActionTag reads the search form parameters, checks them and publishes
 * them in the given scope for the tags that follow.
 *
 */

public class FormActionTag extends BodyTagSupportEx{

	/**
	 * Supplies the default parameter names, the default form name and the default sort, start and
	 * page-size values used when attributes or parameters are absent.
	 */
	private Constants defValues=Constants.getInstance();
	
	// All the values set from the JSP attributes
	private String formId; 
	private String elemColl; //name of the parameter holding the collection name
	private String typeColl; //type of the collection
	private String elemQuery; //name of parameter that gets query string
	private String elemStart; 
	private String elemNumShown; 
	private String elemSort;  
	private String elemSubmit; 

	private String scope;

	/**
	 * Rebuilt on every doStartTag, so each request publishes a fresh map rather than reusing an
	 * earlier one.
	 */
	private HashMap formValues; 
	
   	/**
   	 * setDefaultElems must run first, because every parameter lookup below uses the element names
   	 * it fills in.
   	 */
   	public int doStartTag() throws JspException {
	
		//we will be setting the default names and other values
		setDefaultElems();
		 
		boolean formSubmitted=false;
		boolean validationSuccessful=true;
		int pageScope=translateScope(scope);
		
		ServletRequest request=pageContext.getRequest();
		// The form counts as submitted whenever the request carries the parameter named by formId,
		// even if its value is empty.
		if(null!=request.getParameter(formId)){
			formSubmitted=true;
			validationSuccessful=true;
		}	
		
		pageContext.setAttribute(formId, new Boolean(formSubmitted), pageScope);

		//now lets create the form data map and pass it down to any elements 
		formValues=new HashMap();
		String query=request.getParameter(elemQuery);
		// An empty or missing query parameter falls back to a request attribute of the same name.
		// If that is also null or empty, the message key joins formId and elemQuery; with formId
		// "f" and elemQuery "q" the key is "f_q_msg".
		if(null==query || query.equalsIgnoreCase("")){
			query=(String)request.getAttribute(elemQuery); //if not found in parameter let's try attributes
			if (null==query || query.equalsIgnoreCase("")){   		
				formValues.put(formId+"_"+elemQuery+"_msg", "Query text is empty.");
				validationSuccessful=false;
			}
		}
		// The query is stored even when it is still null, so readers of the map must handle a null
		// entry.
		formValues.put(elemQuery, query);
		formValues.put("com.sun.web.search.taglibs.qtName", elemQuery);

		String sortType=request.getParameter(elemSort);
		// Only a missing parameter triggers the fallback, so an empty sort value is kept as is. A
		// missing value tries the configured default first and then "relevance".
		if(null==sortType){
			sortType=defValues.getDefValue("com.sun.web.search.taglibs.stValue");
			if(null==sortType){
				sortType="relevance";
			}
		}
		formValues.put(elemSort,sortType);
		formValues.put("com.sun.web.search.taglibs.stName", elemSort);

		// getParameterValues returns null when the parameter is absent; that null is still stored
		// under elemColl.
		String[] collList=request.getParameterValues(elemColl);
		if(null==collList){
			formValues.put(formId+"_"+elemColl+"_msg", "No collection specfied.");
			validationSuccessful=false;
		}
		formValues.put(elemColl, collList);
		formValues.put("com.sun.web.search.taglibs.collName", elemColl);

		String startInd=request.getParameter(elemStart);
		if(startInd==null){
			startInd=defValues.getDefValue("com.sun.web.search.taglibs.siValue");
		}
		      		
		try {
			Integer.parseInt(startInd);
		}
		catch (NumberFormatException nfe) {
			int x=1;
		}
		formValues.put(elemStart, startInd);		
		formValues.put("com.sun.web.search.taglibs.siName", elemStart);
    		
    	String numShownStr=request.getParameter(elemNumShown);
    	if(numShownStr==null){
	       numShownStr=defValues.getDefValue("com.sun.web.search.taglibs.nsValue");
    	}
    	try {
    		Integer.parseInt(numShownStr);
        } 
    	catch (NumberFormatException nfe) {
    		int x=1;
    	}
    	formValues.put(elemNumShown, numShownStr);
    	formValues.put("com.sun.web.search.taglibs.nsName", elemNumShown);

		// Success is false if either the query or the collection check failed. Other tags look
		// these attributes up by this prefix plus the form id, so the prefixes must stay in step
		// with them.
		pageContext.setAttribute("com.sun.web.search.taglibs.success_"+formId, 
				                 new Boolean(validationSuccessful), 
								 pageScope);
		pageContext.setAttribute("com.sun.web.search.taglibs.elems_"+formId, 
								 formValues, 
								 pageScope);
		// theBodyShouldBeEvaluated always returns true here, so the body is always buffered.
		if(theBodyShouldBeEvaluated()){
			return EVAL_BODY_BUFFERED;
		}
		else{
			return SKIP_BODY;
		}
	}
	  
	public boolean theBodyShouldBeEvaluated() {
		return true;
	}
   
	// writes the buffered body to the enclosing writer
	public void writeTagBodyContent(JspWriter out, BodyContent bc) 
								throws IOException {
		// The body is cleared after copying so that any further evaluation would not write the
		// same text twice.
		bc.writeOut(out);
		bc.clearBody();
	}
   
	public void handleBodyContentException(Exception e) 
							throws JspException {
		throw new JspException("error in TestBodyTag: " + e);
	}
   
   
	public int doAfterBody() 
				throws JspException{
		try {
			BodyContent bc = getBodyContent();
			JspWriter  out = bc.getEnclosingWriter();
			writeTagBodyContent(out, bc);
		} 
		catch (Exception e) {
			handleBodyContentException(e);
		}
		// This always returns false, so the body is evaluated at most once.
		if(theBodyShouldBeEvaluatedAgain()){
			return EVAL_BODY_AGAIN;
		}
		else{
			return SKIP_BODY;
		}
	}
   
   
   
	public int doEndTag() 
  		 		throws JspException {
		
		return EVAL_PAGE;
	}
   
	public boolean theBodyShouldBeEvaluatedAgain(){
		return false;
	}
   
   
	public String getFormId(){
		return formId;
	}
	
	public void setFormId(String formId){
		this.formId=formId;
	}

	/**
	 * Only attributes left null by the page are filled in, and the scope defaults to "page".
	 */
	private void setDefaultElems(){
		if(null==formId){
			formId=defValues.getDefValue("com.sun.web.search.taglibs.formName");
		}
		if(null==elemColl){
			elemColl=defValues.getDefValue("com.sun.web.search.taglibs.collName");
		}
		if(null==typeColl){
			typeColl=defValues.getDefValue("com.sun.web.search.taglibs.collType");
		}
		if(null==elemStart){
			elemStart=defValues.getDefValue("com.sun.web.search.taglibs.siName");
		}
		if(null==elemSort){
			elemSort=defValues.getDefValue("com.sun.web.search.taglibs.stName");
		}
		if(null==elemQuery){
			elemQuery=defValues.getDefValue("com.sun.web.search.taglibs.qtName");
		}
		if(null==elemNumShown){
			elemNumShown=defValues.getDefValue("com.sun.web.search.taglibs.nsName");
		}
		if(null==elemSubmit){
			elemSubmit=defValues.getDefValue("com.sun.web.search.taglibs.stName");
		}
		if(null==scope){
			scope="page";
		}
	}

	public void setElemQuery(String elemQuery){
		this.elemQuery=elemQuery;
	}
	public void setElemColl(String elemColl){
		this.elemColl=elemColl;
	}
	public void setTypeColl(String typeColl){
		this.typeColl=typeColl;
	}
	public void setElemStart(String elemStart){
		this.elemStart=elemStart;
	}
	public void setElemNumShown(String elemNumShown){
		this.elemNumShown=elemNumShown;
	}
	public void setElemSubmit(String elemSubmit){
		this.elemSubmit=elemSubmit;
	}
	public void setScope(String scope){
		this.scope=scope;
	}
}
