/*
 * Writes one HTML input element into the JSP output. doStartTag checks that the name is set,
 * defaults the type, and calls the inherited form-source and value lookups before any value is
 * read. It then builds either a hidden input or a text input with size and optional maxlength,
 * followed by an escaped value attribute. doEndTag resets the type through clearProperties so the
 * handler can serve the next tag.
 */
package com.sun.web.search.taglibs.form;

import com.sun.web.search.taglibs.util.Util;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

public class TextTag extends TagSupportExForm
{
    protected int size = 0;
    protected int maxlen = 0;
    protected String type = null;

    // tag implementation method
    public int doStartTag() throws JspException
    {
        try
            {
                if ( null == name || name.equals ("") )
                    throw new JspTagException ("name can not be empty."); 

                // A null type becomes text, and any type other than hidden (compared ignoring
                // case) also produces a text input.
                if ( null == type )
                    type = "text";  

                getFormSource();

                getValueBySource (null, null);

                JspWriter out = this.pageContext.getOut();
                StringBuffer sb = new StringBuffer();

                if ( type.equalsIgnoreCase ("hidden") )
                {   // HIDDEN
                    sb.append( "<input type=\"hidden\" ");
                    sb.append( "name=\"" + name + "\" ");
                }
                else
                {   // TEXT
                    sb.append( "<input type=\"text\" ");
                    sb.append( "name=\"" + name + "\" ");
                    // A size of 0, the field default, renders size="50"; for example, setSize(20)
                    // renders size="20".
                    sb.append( "size=\"" + ((0 != size)? Integer.toString(size) : "50") + "\" " );

                    // Maximum characters allowed in the text box
                    if ( 0 < maxlen ) // also set to 0 by default
                        sb.append( "maxlength=\"" + Integer.toString (maxlen) + "\" " );
                }

                // Initial contents of the text box
                if ( null != value )
                    sb.append( "value=\"" + Util.escapeHTML(value.toString()) + "\" ");
                else
                    if ( null != defValue )
                        sb.append( "value=\"" + Util.escapeHTML(defValue) + "\" ");

                // The value attribute appended above uses the inherited value before defValue,
                // escapes both for HTML, and is left out when both are null.
                sb.append( "/>");
                
                out.print( sb.toString() );                 
            }
            catch (IOException ex)
            {
                // An IOException from the writer is rethrown as a JspTagException that carries
                // only its message.
                throw new JspTagException( ex.getMessage() );
            }

        return super.SKIP_BODY; // The tag has no body to process
    }

    // tag implementation method
    public int doEndTag() throws JspException
    {
        clearProperties();
        return EVAL_PAGE;  // Continue processing the rest of the page
    }

    protected void clearProperties()
    {
        // Only type is reset here, so size and maxlen keep their last values when the handler is
        // reused, unless they are set again.
        type=null;
        super.clearProperties();
    }

    public String getType() { return type; }
    public void setType(String t) { type = t; }

    public int getSize() { return size; }
    public void setSize(int size_) { size = size_; }

    public int getMaxlength() { return maxlen; }
    public void setMaxlength(int val) { maxlen = val; }
}
