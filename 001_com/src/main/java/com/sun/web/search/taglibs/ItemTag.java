package com.sun.web.search.taglibs;

import com.sun.web.search.retrieval.Result;
import com.sun.web.search.retrieval.SearchException;
import com.sun.web.search.taglibs.util.ResourceUtil;
import com.sun.web.search.taglibs.util.TagSupportEx;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * This tag is used to retrieve the value of a particular property
 * on the current item being iterated upon. The "property" attribute
 * selects which property is written out. This tag looks to its parent
 * ResultIterationTag for a handle on the current item.
 */
public class ItemTag extends TagSupportEx {

   // reserved property names
   private static final String PROP_TITLE = "title";
   private static final String PROP_PASSAGES = "passages";
   private static final String PROP_NUMBER = "number";
   private static final String PROP_SCORE = "score";
   private static final String PROP_FILENAME = "fileName";
   private static final String PROP_URL = "url";
   private static final String PROP_SIZE = "size";
   private static final String PROP_DATE = "date";
   
   private String property;		// Requested property
   private Result resultItem; // Current item
   private ResultIterationTag parent; // Parent tag


	public void setProperty(String property) {
		this.property = property;
    }

    /**
     * Gets the property value relative to the current result item
     * @exception JspException if any exception happen
     * @return a property value
     */
       
    private String getPropertyValue() throws JspException {
		// Properties are matched case-insensitively. Reserved names are checked before document
		// fields, so a field called for example "size" is never read through the final fallback.
		if (property.equalsIgnoreCase(PROP_SCORE)) {
	    		return Float.toString(resultItem.getScore());
		}
		else if (property.equalsIgnoreCase(PROP_NUMBER)) {
			return Integer.toString(this.parent.getCurIndex());
		}
		else if (property.equalsIgnoreCase(PROP_FILENAME)) {
			return escapeHtml(resultItem.getPath());
		}
		else if (property.equalsIgnoreCase(PROP_URL)) {
			HttpServletRequest httpServletRequest = (HttpServletRequest)pageContext.getRequest();
			StringBuffer urlBuffer = new StringBuffer();
			urlBuffer.append( httpServletRequest.getScheme()+ "://" );
			urlBuffer.append( httpServletRequest.getServerName() );

			// The port is omitted only when it is 80.
			if ( httpServletRequest.getServerPort() != 80 ) 
				urlBuffer.append(":" +  httpServletRequest.getServerPort() );

			// The first occurrence of the collection root in the path is replaced by the
			// collection URI. quote and quoteReplacement make both literal, so regex characters or
			// '$' in paths are not read as pattern syntax.
			urlBuffer.append(resultItem.getPath().replaceFirst(Pattern.quote(this.parent.getCollRoot()), Matcher.quoteReplacement(this.parent.getCollUri())));
			return escapeHtml(urlBuffer.toString());
		}
		else if (property.equalsIgnoreCase(PROP_TITLE)) {
			String title;
			try{
			 	 title = resultItem.getFieldValue("title");
			}catch(SearchException se){
				title = null;
			}

			// A missing or empty title gives "no title". Otherwise a non-empty first passage is
			// returned as is, else the escaped title.
			if (title == null || title.equals("")) {
   			     return "no title";
			}
			String[] passages = resultItem.getPassages();
			if ( passages == null || passages.length == 0 || 
			     passages[0]== null || passages[0].length() == 0 )
				return escapeHtml(title);
			else
				return passages[0];  
	    }
		else if (property.equalsIgnoreCase(PROP_PASSAGES)) {
			String title;
			int nextPassageIndex = 0;
			try{
			 	 title = resultItem.getFieldValue("title");
			}catch(SearchException se){
				title = null;
			}

			// When a title exists, passage 0 stands for the title, so this starts at index 1. At
			// most two passages are written, and only when there are more than one. For example, a
			// title and passages [a,b,c,d] give "b...<br>c...<br>".
			if (title == null || title.equals("")) {
			  	nextPassageIndex = 0;
			}else{
			    nextPassageIndex = 1;
			}
			String[] passages = resultItem.getPassages();

			StringBuffer passageBuffer = new StringBuffer();
			if ( passages != null && passages.length > 1 ) {
				for ( int i = nextPassageIndex; i < passages.length && i < nextPassageIndex + 2; i++)
						passageBuffer.append( passages[i] + "...<br>");
			}
			return passageBuffer.toString();
		}
		else if (property.equalsIgnoreCase(PROP_DATE)) {
			return ResourceUtil.getLocalizedDateFormat(pageContext).format(resultItem.getDate());
		}
		else if (property.equalsIgnoreCase(PROP_SIZE)) {
			long size = resultItem.getSize(); 
			// Size uses decimal kilobytes, truncated: 1999 gives "1 KB" and 999 gives "999 Bytes".
			if ( size >= 1000 ) 
				return(Long.toString(size/1000)  + " KB");
			else 
				return(Long.toString(size) + " Bytes");
		}
		// else this must be a document attribute in the Item tag.
		try{
			return escapeHtml(resultItem.getFieldValue(property));
		}catch(SearchException se){
			return null;
		}
	}

	/**
	 * The five HTML-significant characters are replaced, so a value cannot open a tag or end a
	 * quoted attribute. Null stays null.
	 */
	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

    /**
	 * Finds the parent tag, and if found, get the current item.
	 * If the current item is not found, don't do anything but
	 * continue processing the page (it is assumed a zero size
	 * collection). If the item is found, gets the current property value (see
	 * getPropertyValue()) and outputs it.
     * @exception JspException if the current item can't be retrieved or written
     */
	public void otherDoStartTagOperations() 
						throws JspException, JspTagException 
	{
		
	    // Without a ResultIterationTag ancestor, or with no current item, nothing is written.
	    parent = (ResultIterationTag)findAncestorWithClass(this, ResultIterationTag.class);
	    if (parent != null) {
		try {
		    resultItem = parent.getCurrentItem();
		}
		catch (JspException ex) {
		    throw new JspTagException("No current item found");
		}
		if (resultItem != null) {
	           String propertyValue = getPropertyValue();
	           if (propertyValue != null) {
			try {
                     	  pageContext.getOut().print(propertyValue);
		        }
		        catch(IOException exception){
	           		throw new JspTagException(
			      		"Error in ItemTag: " + exception.getMessage());
		        }
		   }
		}
	    }
	}
   public boolean theBodyShouldBeEvaluated() {
	return false;
   }
    /* Do some other tagspecifc stuff in the end tag
     */
   public void otherDoEndTagOperations() {}
   public boolean shouldEvaluateRestOfPageAfterEndTag() {
     //The rest of the page should always be evaluated
	return true;
   }
   /**
    * The body is never evaluated.
    */
   public int doStartTag()  throws JspException {
		otherDoStartTagOperations();
		return SKIP_BODY;
   }
   public int doEndTag() throws JspException{
	 	return EVAL_PAGE;
   }
}
