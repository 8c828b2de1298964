package com.sun.web.search.taglibs;

import com.sun.web.search.taglibs.util.BodyTagSupportEx;
import com.sun.web.search.taglibs.util.Constants;
import com.sun.web.search.taglibs.util.LocalStrings;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * FormSubmissionTag 
 * Check the outcome of the form validation.
 * Text of body of this tag is conditionally executed: only if the 
 * validation outcome of the form matches the success attribute 
 * (true/yes or false/no).
 * You can use this tag to hide search results if the form 
 * has not been properly filled out or submitted. The actual code that 
 * does form data validation resides in FormActionTag. 
 *
 */

public class FormSubmissionTag extends BodyTagSupportEx{

	private Constants defValues=Constants.getInstance();
	static LocalStrings ls=LocalStrings.getSearchLogger();

	// Values set from the JSP attributes
	private String formId; // id of the form.
	private String success; 

   	/* Do some other tagspecifc stuff in the start tag
    	 */
   	public void otherDoStartTagOperations() {
	}
   
	/**
	 * The body is shown only when a success flag exists and matches the success attribute,
	 * case-insensitively: "true"/"yes" for a valid form, "false"/"no" for an invalid one. An unset
	 * success attribute becomes "", which matches neither, so the body is skipped. It is also
	 * skipped when no flag was stored.
	 */
	public boolean theBodyShouldBeEvaluated() 
						throws JspException {

		if(null==formId){
			formId=defValues.getDefValue("com.sun.web.search.taglibs.formName");
		}
		if(null==success){
			success="";
		}
		// findAttribute searches page, request, session and application scope in turn, so the flag
		// is found whatever scope FormActionTag used.
		Boolean isSuccessful=(Boolean)pageContext.findAttribute("com.sun.web.search.taglibs.success_"+formId);
			
		if(null!=isSuccessful && 
			((isSuccessful.booleanValue() && 
				  (success.equalsIgnoreCase("true") 
				   || success.equalsIgnoreCase("yes")
				  )
			  ) 
				||
			 (!isSuccessful.booleanValue() && 
			 	 (success.equalsIgnoreCase("false") 
			 	  || success.equalsIgnoreCase("no")
			 	 )
			  )
			)
		  ){
			return true;
		}
		else{
			return false;
		}
	}

   /* Do some other tagspecifc stuff in the end tag
    */
   public void otherDoEndTagOperations() {
		// Both fields are reset so the formId default and the empty success value are applied
		// again when this tag instance is reused.
		formId=null;
		success=null;
	}
   
	public boolean shouldEvaluateRestOfPageAfterEndTag() {
    //The rest of the page should always be evaluated
		return true;
	}
   

 	public int doStartTag()  
				throws JspException, 
					   JspException{
		otherDoStartTagOperations();
		if(theBodyShouldBeEvaluated()){
			return EVAL_BODY_BUFFERED;
		}
		else{
			return SKIP_BODY;
		}
	}
   
 	public int doAfterBody()
 			  throws JspException {
    /** We always only try to display
        the body content one time. Thus doAfterBody() should always return SKIP_BODY.
      */  	
		BodyContent bc=this.getBodyContent();
		try{
  			// println adds a line separator after the body.
  			bc.getEnclosingWriter().println(bc.getString());
  			bc.clearBody() ;
  			return SKIP_BODY;
		}catch(IOException e){
             throw new JspTagException(ls.getStr("search.taglibs.IOError")); 		
		}
	}
    
   	public int doEndTag()
 			throws JspException,
 				   JspException  {
		otherDoEndTagOperations();
		if(shouldEvaluateRestOfPageAfterEndTag()){
			return EVAL_PAGE;
		}
		else{
			return SKIP_PAGE;
		}
	}
   
   
	public String getFormId(){
		return formId;
	}
	
	public void setFormId(String formId){
		this.formId=formId;
	}
	

	public String getSuccess(){
		return success;
	}
	
	public void setSuccess(String success){
		this.success=success;
	}
}
