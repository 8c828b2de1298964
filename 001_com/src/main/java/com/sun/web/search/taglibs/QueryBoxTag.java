package com.sun.web.search.taglibs;

import com.sun.web.search.taglibs.form.TextTag;
import com.sun.web.search.taglibs.util.Constants;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * A thin wrapper around TextTag, which provides a default name
 * for the query text field.
 */
public class QueryBoxTag extends TextTag {

   private Constants defValues=Constants.getInstance();

   /**
    * The name defaults to the same configured query parameter name that FormActionTag reads, and
    * the tag fails when no non-empty default exists.
    */
   private void setAttributes() throws JspException{
  	   if(name==null){
  	   	 name=defValues.getDefValue("com.sun.web.search.taglibs.qtName");
  	   	 if(null==name || name.equals("")){
  	   		throw new JspTagException("name can not be empty.");
  	   	 }
	   }
   }

   public int doStartTag() throws JspException  {
   		setAttributes();
   		super.doStartTag();
	    // The body is skipped whatever TextTag's doStartTag returned.
	    return SKIP_BODY;
   }
}
