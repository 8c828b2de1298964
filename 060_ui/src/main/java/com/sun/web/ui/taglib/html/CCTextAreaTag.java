package com.sun.web.ui.taglib.html;

import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.HtmlDisplayField;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCManageChild;
import com.sun.web.ui.taglib.common.CCTextFieldTagBase;
import com.sun.web.ui.view.html.CCTextArea;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * CCTextArea tag just renders a textarea html element.
 *
 */
public class CCTextAreaTag 
    extends CCTextFieldTagBase
{
    // -------------------------------------------------------- Variables ---  
    
    // constants
    protected static final String ATTRIB_COLS         = "cols";
    protected static final String ATTRIB_DYNAMIC      = "dynamic";
    protected static final String ATTRIB_READONLY     = "readOnly";
    protected static final String ATTRIB_ROWS         = "rows";
    protected static final String ATTRIB_TITLE        = "title";
    protected static final String ATTRIB_TITLE_DISABLED
	    = "titleDisabled";

    protected static final String ATTRIB_MAXLENGTH = "maxLength";
    protected static final String ATTRIB_WRAP      = "wrap";
    
    // the cached view
    private DisplayField field = null;
    
    
    // ---------------------------------------------------- Inherited code -----  
    
    
    public void reset() {
        // Drop the cached view so a reused tag instance does not keep the previous request's
        // field.
        super.reset();
		field = null;
    }
    
    /**
     * Does the actual processing and returns the generated HTML to
     * be inserted into the page.
     *
     * @param parent The parent tag
     * @param pageContext The page context
     * @param view The view to process
     * @return The generated HTML
     * @exception JspException If an error occurred while processing this tag
     */
    protected String getHTMLStringInternal(Tag parent, PageContext pageContext,
	View view) throws JspException {
	// validations
	if (parent == null) {
	    throw new IllegalArgumentException("parent cannot be null");
	}
	if (pageContext == null) {
	    throw new IllegalArgumentException("pageContext cannot be null");
	}
	if (view == null) {
	    throw new IllegalArgumentException("view cannot be null");
	}
	
	// The view must pass the DisplayField check before the cast below.
	checkChildType(view, DisplayField.class );
	
	// cast the view to the correct type
	field = (DisplayField) view;

	// tell the view to do cleanup type stuff
	if (field instanceof CCManageChild) {
	    ((CCManageChild) field).beginDisplay();
	}
	
	// cache the values we'll need later
	setParent(parent);
	setPageContext(pageContext);
	
	// This must run after field is assigned, because it reads field.getValue(). It must also run
	// before any markup is written, so that values taken from the view are the ones rendered.
	setAttributes();

	NonSyncStringBuffer out = new NonSyncStringBuffer(8192);
	
	out.append("<textarea");
	appendAttribute(out, "name", field.getQualifiedName());
	appendAttribute(out, "id", getElementId());
	appendAttribute(out, ATTRIB_COLS, getCols());
	appendAttribute(out, ATTRIB_ROWS, getRows());
	if (isTrue(getReadOnly())) {
	    appendAttribute(out, "readonly", "readonly");
	}
	
	// The disabled title is used only when the field is disabled and a titleDisabled key is set.
	// Otherwise the plain title is used.
	appendAttribute(out, ATTRIB_TITLE,
		(isTrue(getDisabled()) && (getTitleDisabled() != null)) ?
		    getMessage(getTitleDisabled()) : getMessage(getTitle()));
	
	appendCommonHtmlAttributes(out);
	appendJavaScriptAttributes(out);

	// if we're inside a DisplayField tag add any other html this tag
	// may have.
	if (field instanceof HtmlDisplayField) {
	    appendExtraHtml((HtmlDisplayField) field, out);
	}
	
	// close the tag
	out.append(">").append(HtmlUtil.escape(getValue())).append("</textarea>");
	
	// The hidden state fields and the dynamic script are emitted only when dynamic is true.
	if (isTrue(getDynamic())) {
	    // add the hidden fields we need to track some
	    // state for disabled
	    appendHiddenFields(out);
	
	    // add the dynamic JS to the head tag
	    includeDynamicJS();
	}
	
	return out.toString();
    }
    
    /**
     * Only CCTextArea views get hidden fields. The value and the disabled flag are always written.
     * The enabled/disabled title pair is written only when titleDisabled is set.
     */
    private void appendHiddenFields(NonSyncStringBuffer out)
	throws JspException {
	if (!(field instanceof CCTextArea)) {
	    return;
	}
	
	// value
	out.append("\n").append(getHiddenFieldHTMLString(field,
	    "ValueDisabledHiddenField", getValue()));
	
	// disabled
	out.append("\n").append(getHiddenFieldHTMLString(field,
	    "DisabledHiddenField", getDisabled()));
	
	// With no disabled title there is nothing to swap on the client, so both title fields are
	// skipped.
	if (getTitleDisabled() == null) {
	    return;
	}
	
	// title enabled
	out.append("\n").append(getHiddenFieldHTMLString(field,
	    "TitleEnabledHiddenField", getMessage(getTitle())));
	    
	// title disabled
	out.append("\n").append(getHiddenFieldHTMLString(field,
	    "TitleDisabledHiddenField", 
		getMessage(getTitleDisabled())));
    }
    
    /**
     * Gets the field value.
     *
     * @return The field value
     */
    private String getValue() {
	// A missing default gives an empty textarea body. Otherwise the value is resolved through
	// getMessage and then formatted; the caller escapes it.
	String value = (getDefaultValue() != null) ?
		formatValue(getMessage(getDefaultValue())) : "";
	return value;
    }
    
    /**
     * Inserts the attributes specified as XML tag attributes into
     * the corresponding component attribute fields.
     */
    protected void setAttributes() {
	// do for all text fields
	// set defaults (first so they can be overriden)

	// if the view doesn't have a default value use the tags
	Object value = field.getValue();
	// A null view value leaves the default value given on the tag in place.
	if (value != null) {
	    setDefaultValue(value.toString());
	}

	// Properties set on a CCTextArea view override the tag attributes. Only non-null ones are
	// copied, so unset view properties keep the tag's values.
	if (field instanceof CCTextArea) {
	    CCTextArea tf = (CCTextArea) field;
	    Object tempValue = null;

	    // copy over the tag values if they're set
	    if ((tempValue = tf.getCols()) != null) {
		// Numeric-like properties are converted with toString(). The string-only properties below
		// are cast, so the view must hold Strings there.
		setCols(tempValue.toString());
	    }
	    if ((tempValue = tf.getDisabled()) != null) {
		setDisabled(tempValue.toString());
	    }
	    if ((tempValue = tf.getDynamic()) != null) {
		setDynamic(tempValue.toString());
	    }
	    if ((tempValue = tf.getElementId()) != null) {
		setElementId((String) tempValue);
	    }
	    if ((tempValue = tf.getFormatMask()) != null) {
		setFormatMask((String) tempValue);
	    }
	    if ((tempValue = tf.getFormatType()) != null) {
		setFormatType((String) tempValue);
	    }
	    if ((tempValue = tf.getReadOnly()) != null) {
		setReadOnly(tempValue.toString());
	    }
	    if ((tempValue = tf.getRows()) != null) {
		setRows(tempValue.toString());
	    }
	    if ((tempValue = tf.getTitle()) != null) {
		setTitle((String) tempValue);
	    }
	    if ((tempValue = tf.getTitleDisabled()) != null) {
		setTitleDisabled((String) tempValue);
	    }
	}
    }
    
    // -------------------------------------------------------- Properties ---  
    
    /** Gets the COLS attribute. */
    public String getCols() {
	return (String) getValue(ATTRIB_COLS);
    }
    
    /** Sets the COLS attribute. */
    public void setCols(String cols) {
	setValue(ATTRIB_COLS, cols);
    }
    
    /** Gets the DYNAMIC attribute. */
    public String getDynamic() {
	 return (String) getValue(ATTRIB_DYNAMIC);
    }
    
    /**
     * <p>Sets the DYNAMIC attribute</p>
     *
     * <p>DYNAMIC=true
     * This causes the client runtime libraries to be included, making
     * the component's value and the disabled-ness of the field to be
     * maintained client side.</p>
     *
     * <p>DYNAMIC=false does not include the dynamic libraries, nor
     * maintain any client side state.</p>
     */
    public void setDynamic(String dynamic) {
	// Accepts true or false in any letter case. Any other value is logged and ignored, keeping the
	// previous setting. Null clears it.
	if (dynamic != null) {
	    String lower = dynamic.toLowerCase();
	    if (!lower.equals("true") && !lower.equals("false")) {
		CCDebug.trace1("Invalid parameter: " + dynamic) ;
		return;
	    }
	}

	setValue(ATTRIB_DYNAMIC, dynamic);
    }
    
    /** Gets the READONLY attribute. */
    public String getReadOnly() {
	return (String) getValue(ATTRIB_READONLY);
    }
    
    /** Sets the READONLY attribute. */
    public void setReadOnly(String readOnly) {
	// Same rule as dynamic: true or false in any case, other values logged and dropped, null
	// clears.
	if (readOnly != null) {
	    String lower = readOnly.toLowerCase();
	    if (!lower.equals("true") && !lower.equals("false")) {
		CCDebug.trace1("Invalid parameter: " + readOnly);
		return;
	    }
	}
	
	setValue(ATTRIB_READONLY, readOnly);
    }
    
    /** Gets the ROWS attribute. */
    public String getRows() {
	return (String) getValue(ATTRIB_ROWS);
    }
    
    /** Sets the ROWS attribute. */
    public void setRows(String rows) {
	setValue(ATTRIB_ROWS, rows);
    }
    
    /** Gets the TITLE attribute. */
    public String getTitle() {
	return (String) getValue(ATTRIB_TITLE);
    }
    
    /** Sets the TITLE attribute. */
    public void setTitle(String title) {
	setValue(ATTRIB_TITLE, title);
    }

    /** Gets the TITLE DISABLED attribute. */
    public String getTitleDisabled() {
	return (String) getValue(ATTRIB_TITLE_DISABLED);
    }

    /** Sets the TITLE DISABLED attribute. */
    public void setTitleDisabled(String titleDisabled) {
	setValue(ATTRIB_TITLE_DISABLED, titleDisabled);
    }
    
    /**
     * Gets the MAX LENGTH attribute
     *
     * @return The maximum length of the field.
     */
    public String getMaxLength() {
        return (String)getValue(ATTRIB_MAXLENGTH);
    }

    /**
     * Sets the MAX LENGTH attribute
     *
     * @param maxLength The String representation of the maximum length of the field.
     */
    public void setMaxLength(String maxLength) {
        setValue(ATTRIB_MAXLENGTH, maxLength);
    }

    /**
     * Gets the WRAP attribute
     * @return The WRAP value: off, soft or hard
     */
    public String getWrap() {
        return (String)getValue(ATTRIB_WRAP);
    }

    /**
     * Sets the WRAP attribute
     * @param attrValue The WRAP value: off, soft or hard
     */
    public void setWrap(String attrValue) {
	// Only off, soft or hard in any case are stored. Other values are logged and the previous
	// value stays.
	if (attrValue != null) {
	    String lower = attrValue.toLowerCase();
	    if (!lower.equals("off") && !lower.equals("soft") && 
		!lower.equals("hard")) {
	        CCDebug.trace1("Invalid parameter: " + attrValue);
		return;
	    }
	}
	setValue(ATTRIB_WRAP, attrValue);
    }
    
}
