package com.sun.web.ui.taglib.html;

import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.HtmlDisplayField;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCManageChild;
import com.sun.web.ui.taglib.common.CCTextFieldTagBase;
import com.sun.web.ui.view.html.CCTextField;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * CCTextField tag just renders an input html element.
 *
 */
public class CCTextFieldTag
    extends CCTextFieldTagBase {
    // -------------------------------------------------------- Variables ---  
    
    // constants
    protected static final String ATTRIB_SUBMIT          = "AutoSubmit";
    protected static final String ATTRIB_DYNAMIC         = "dynamic";
    protected static final String ATTRIB_MAXLENGTH       = "maxLength";
    protected static final String ATTRIB_READONLY        = "readOnly";
    protected static final String ATTRIB_SIZE            = "size";
    protected static final String ATTRIB_TITLE           = "title";
    protected static final String ATTRIB_TITLE_DISABLED  = "titleDisabled";
    
    protected static final String TYPE_PASSWORD = "password";
    protected static final String TYPE_TEXT     = "text";

    // local variables
    protected String type = null;
    
    // the cached view
    private DisplayField field = null;

    // ---------------------------------------------------- Inherited code -----  
    
    
    public void reset() {
        super.reset();
		// Drop the cached view so a reused tag instance does not keep the previous request's
		// field.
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
	
	// This must run after field is assigned (it reads field.getValue()) and before any attribute
	// is written, so values taken from the view are the ones rendered.
	setAttributes();
	
	NonSyncStringBuffer out = new NonSyncStringBuffer(8192);

	out.append("<input");
	// Falls back to text when no type was set.
	appendAttribute(out, "type", getType());
	appendAttribute(out, "name", field.getQualifiedName());
	appendAttribute(out, "id", getElementId());
	// For password fields the value is not passed through getMessage; see getValue.
	appendAttribute(out, "value", getValue());
	appendAttribute(out, "maxlength", getMaxLength());
	appendAttribute(out, ATTRIB_SIZE, getSize());
	if (isTrue(getReadOnly())) {
	    appendAttribute(out, "readonly", "readonly");
	}
	
	// The disabled title is used only when the field is disabled and a titleDisabled key is set.
	appendAttribute(out, ATTRIB_TITLE,
		(isTrue(getDisabled()) && (getTitleDisabled() != null)) ?
		    getMessage(getTitleDisabled()) : getMessage(getTitle()));
	// This must come before appendJavaScriptAttributes. It rewrites the onKeyPress, onChange or
	// onClick handler, and that handler is only rendered afterwards.
	if (getAutoSubmit() != null) {
	    addAutoSubmitJavascript(isTrue(getAutoSubmit()));
	}
	
	appendCommonHtmlAttributes(out);
	appendJavaScriptAttributes(out);

	// if we're inside a DisplayField tag add any other html this tag
	// may have.
	if (field instanceof HtmlDisplayField) {
	    appendExtraHtml((HtmlDisplayField) field, out);
	}

	// close the tag
	out.append(" />");

	// The hidden state fields and the dynamic script are emitted only when dynamic is true.
	if (isTrue(getDynamic())) {
	    // add the hidden fields we need to track some state for disabled
	    appendHiddenFields(out);

	    // add the dynamic JS to the head tag
	    includeDynamicJS();
	}

	return  out.toString();
    }

    /**
     * Builds a handler starting with "javascript: ", with any existing handler kept first and
     * followed by ';'. The key code is read from event.which on Navigator and from event.keyCode
     * elsewhere. Example with form name f, no prior handler and a non-Navigator browser:
     * "javascript: if (event.keyCode == 13) document.f.submit()".
     */
    private void addAutoSubmitJavascript(boolean submit) {
	String var = (isNav()) ? "event.which" : "event.keyCode";
	NonSyncStringBuffer js = new NonSyncStringBuffer("javascript: ");

	if (submit) {
	    // the form is submitted by name
	    if (getFormName() == null) {
		// The form is submitted by name, so without a form name no handler is installed at all.
		return;
	    }

	    // On Navigator 4 under Sun, submission hangs off onChange and checks for a key code of 0
	    // instead of 13.
	    if (isNav4() && isSun()) {
		// submit from onChange
		if (getOnChange() != null) {
		    js.append(getOnChange()).append(";");
		}

		js.append("if (").append(var).
		    append(" == 0) document.").append(getFormName()).
		    append(".submit()");

		setOnChange(js.toString());
	    } else {
		if (getOnKeyPress() != null) {
		    js.append(getOnKeyPress()).append(";");
		}

		js.append("if (").append(var).
		    append(" == 13) document.").append(getFormName()).
		    append(".submit()");
		setOnKeyPress(js.toString());
	    }
	} else {
	    // With auto-submit false, the Enter key (13) is kept from submitting the form.
	    if (isNav4() && isSun()) {
		// return false from onClick to suppress the click
		if (getOnClick() != null) {
		    js.append(getOnClick()).append(";");
		}

		js.append("return false");
		setOnClick(js.toString());
	    } else {
		if (getOnKeyPress() != null) {
		    js.append(getOnKeyPress()).append(";");
		}
		// keep the enter key from submitting the form
		if (isNav6() || getClientSniffer().isNav70()) {
		    js.append(" if (").append(var).
			append(" == 13) event.cancelBubble = true");
		} else {
		    js.append("if (").append(var).append(" == 13) return false");
		}
		setOnKeyPress(js.toString());
	    }
	}
    }
    
    /**
     * Only CCTextField views get hidden fields. The title pair is written only when titleDisabled
     * is set.
     */
    private void appendHiddenFields(NonSyncStringBuffer out)
	throws JspException {
	if (!(field instanceof CCTextField)) {
	    return;
	}
	
	// value
	out.append("\n").append(getHiddenFieldHTMLString(field,
	    "ValueDisabledHiddenField", getValue()));
	
	// disabled
	out.append("\n").append(getHiddenFieldHTMLString(field,
	    "DisabledHiddenField", getDisabled()));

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
     * Gets the type of html element: text or password
     *
     * @return The type of html element: text or password
     */
    protected String getType() {
	return (type != null) ? type : TYPE_TEXT;
    }
    
    /**
     * Sets the type of html element: must be either text or password
     *
     * @param type The type of html element: must be either text or password
     */
    protected void setType(String type) {
	// Unlike the other setters, this match is case-sensitive. Invalid values are logged and
	// ignored. Null restores the text default.
	if (type != null) {
	    if (!type.equals(TYPE_TEXT) && !type.equals(TYPE_PASSWORD)) {
		CCDebug.trace1("Invalid parameter: " + type);
		return;
	    }
	}

        this.type = type;
    }
    
    /**
     * Gets the field value.
     *
     * @return The field value
     */
    private String getValue() {
	// Only text values are resolved through getMessage; password values are used as given. A null
	// value gives an empty string before any formatting.
	String value = getType().equals(TYPE_TEXT) ?
		getMessage(getDefaultValue()) : getDefaultValue();
	return (value != null) ? formatValue(value) : "";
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

	// Non-null properties of a CCTextField view override tag attributes. The String casts below
	// require the view to hold Strings for those properties.
	if (field instanceof CCTextField) {
	    CCTextField tf = (CCTextField) field;
	    Object tempValue = null;

	    // copy over the tag values if they're set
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
	    if ((tempValue = tf.getMaxLength()) != null) {
		setMaxLength(tempValue.toString());
	    }
	    if ((tempValue = tf.getReadOnly()) != null) {
		setReadOnly(tempValue.toString());
	    }
	    if ((tempValue = tf.getSize()) != null) {
		setSize(tempValue.toString());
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
    
    /**
     * Sets the AUTOSUBMIT attribute
     *
     */
    public void setAutoSubmit(String submit) {
        //
        // valid values are true and false
        //
        if (!submit.toLowerCase().equals("true") &&
            !submit.toLowerCase().equals("false")) {
            CCDebug.trace1("Invalid parameter " + submit);
            return;
        }

        // Only true or false, in any case, reach here. Anything else was logged and dropped,
        // keeping the previous value.
        setValue(ATTRIB_SUBMIT, submit);
    }
    
    /**
     * Gets the AUTOSUBMIT attribute
     *
     * @return The AUTOSUBMIT value
     */
    public String getAutoSubmit() {
        return (String)getValue(ATTRIB_SUBMIT);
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
	// Accepts true or false in any letter case. Any other value is logged and ignored. Null clears
	// it.
	if (dynamic != null) {
	    String lower = dynamic.toLowerCase();
	    if (!lower.equals("true") && !lower.equals("false")) {
		CCDebug.trace1("Invalid parameter: " + dynamic) ;
		return;
	    }
	}

	setValue(ATTRIB_DYNAMIC, dynamic);
    }
    
    /**
     * Gets the maximum number of characters that a user can enter into
     * the field.
     *
     * @return Maximum number of characters.
     */
    public String getMaxLength() {
        return (String)getValue(ATTRIB_MAXLENGTH);
    }

    /**
     * Sets the maximum number of characters that a user can enter into
     * the field.
     *
     * @param aLength Maximum number of characters.
     */
    public void setMaxLength(String aLength) {
        setValue(ATTRIB_MAXLENGTH, aLength);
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
    
    /**
     * Gets the size of the input field: the textfield width in number
     * of characters.
     *
     * @return The textfield width in number of characters.
     */
    public String getSize() {
        return (String)getValue(ATTRIB_SIZE);
    }

    /**
     * Sets the size of the the textfield width in number of characters.
     * @param aNumberOfChars Textfield width in number of characters.
     */
    public void setSize(String aNumberOfChars) {
        setValue(ATTRIB_SIZE, aNumberOfChars);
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
    
}
