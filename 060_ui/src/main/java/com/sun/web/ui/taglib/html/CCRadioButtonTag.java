package com.sun.web.ui.taglib.html;

import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.HtmlDisplayField;
import com.meltatra.jato.view.html.Option;
import com.meltatra.jato.view.html.SelectableGroup;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCManageChild;
import com.sun.web.ui.taglib.common.CCDisplayFieldTagBase;
import com.sun.web.ui.taglib.common.CCTagBase;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCRadioButton;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Concrete implementation for the CCRadioButtonTag Tag. This class extends
 * CCDisplayFieldTagBase.
 */
public class CCRadioButtonTag extends CCDisplayFieldTagBase {

    // tag attributes ---
    /**
     * Attribute name for dynamic.
     */
    protected static final String ATTRIB_DYNAMIC = "dynamic";
    /**
     * Attribute name for layout.
     */
    protected static final String ATTRIB_LAYOUT = "layout";
    /**
     * Attribute name for styleLevel.
     */
    protected static final String ATTRIB_STYLE_LEVEL = "styleLevel";
    /**
     * Attribute name for title.
     */
    protected static final String ATTRIB_TITLE = "title";
    /**
     * Attribute name for titleDisabled.
     */
    protected static final String ATTRIB_TITLE_DISABLED = "titleDisabled";
    
    /**
     * Attribute for labelsForNoneSelected
     */
    protected static final String ATTRIB_LABELFORNONESELECTED =
        "labelForNoneSelected";
    
    // private ---
    private SelectableGroup field = null;        
    /**
     * This is true until an option is found selected; it decides whether the none-selected input
     * is checked.
     */
    private boolean noneSelected = true;

    /**
     * Resets tag after life cycle.
     */
    public void reset() {
        super.reset();
        field = null;
        // This is restored to its initial state so a reused handler starts clean.
        noneSelected = true;
    }

    /**
     * Gets the HTML string for this tag.
     *
     * @param parent owning parent tag.
     * @param pageContext the PageContext for the JSP.
     * @param view the View object for this tag.
     * @return the HTML string for this tag.
     * @exception JspException on error.
     */
    protected String getHTMLStringInternal(
        Tag parent,
        PageContext pageContext,
        View view
    ) throws JspException {

        if (parent == null) {
            throw new IllegalArgumentException("parent cannot be null");
        }
        if (pageContext == null) {
            throw new IllegalArgumentException("pageContext cannot be null");
        }
        if (view == null) {
            throw new IllegalArgumentException("view cannot be null");
        }

        // if you change the superclass to CCBlahBlah or you must change
        // this line also ---
        checkChildType(view,
            SelectableGroup.class);
        field = (SelectableGroup)view;
        
        // beginDisplay is called before any attributes or options are read from the view.
        if (field instanceof CCManageChild) {
            ((CCManageChild)field).beginDisplay();
        }
        
        // basic setup ---
        setParent(parent);
        setPageContext(pageContext);
        // setAttributes resets noneSelected to true, so it must run before appendOptions computes
        // it for this render.
        setAttributes();
        NonSyncStringBuffer buffer = new NonSyncStringBuffer(8192);

        // construct the JSP fragment -------------------------------------
        appendOptions(buffer);
        //This a temp buffer to make sure that the none Selected label
        // option is added to the begining of the list.        
        NonSyncStringBuffer tmpBuffer = new NonSyncStringBuffer();                
        // The none-selected option is built after the options because it is checked only when the
        // option loop found no selected value. It is then inserted at the front so it renders
        // first.
        appendNoneSelectedOption(tmpBuffer, noneSelected);
        buffer.insert(0, tmpBuffer.toString());

        // add hidden dynamic fields ---
        if (isTrue(getDynamic())) {
            // Hidden fields and the dynamic script are added only when dynamic is true.
            appendHiddenFields(buffer);
            includeDynamicJS();
        }

        return buffer.toString();
    }

    /**
     * Appends hidden field information necessary to hold dynamic changeable
     * attributes.
     *
     * @param buffer the HTML buffer to append to.
     * @exception JspException on error.
     */
    private void appendHiddenFields(NonSyncStringBuffer buffer)
        throws JspException {

        // add hidden dynamic field ---
        
        if (!(field instanceof CCRadioButton)) {
            // Only CCRadioButton views get the dynamic hidden fields.
            return;            
        }
        
        // value ---
        buffer.append("\n").append(getHiddenFieldHTMLString(field,
            "ValueDisabledHiddenField", getValue()));

        // disabled ---
        buffer.append("\n").append(getHiddenFieldHTMLString(field,
            "DisabledHiddenField", getDisabled()));

        // if no disabled title given then do not append hidden fields ---
        if (getTitleDisabled() == null) {
            // The title hidden fields come only as a pair, and only when a disabled title exists.
            return;
        }

        // titleEnabled ---
        buffer.append("\n").append(getHiddenFieldHTMLString(field,
            "TitleEnabledHiddenField", getMessage(getTitle())));

        // titleDisabled ---
        buffer.append("\n").append(getHiddenFieldHTMLString(field,
            "TitleDisabledHiddenField", getMessage(getTitleDisabled())));
    }

    /**
     * Appends a label for a radio button. Needs the id of the element the
     * label applies to; without one the qualified name of the field is used.
     *
     * @param buff the HTML buffer to append to.
     * @param labelText label text.
     * @param elementId uniquely identifies the radio button.
     * @exception JspException on error.
     */
    private void appendLabel(NonSyncStringBuffer buff, String labelText,
        String elementId) throws JspException {
        // A throwaway CCLabel named after the field plus ".Label", under the field's parent, is
        // rendered by a fresh CCLabelTag. This gives each button a styled label whose "for"
        // matches its input id.
        CCLabel label = new CCLabel((ContainerView)field.getParent(),
            field.getName()+".Label", null);
        CCLabelTag labelTemplate = new CCLabelTag();
        String out;
        
        label.setValue(labelText);
        labelTemplate.setBundleID(getBundleID());
        labelTemplate.setStyleLevel(getStyleLevel());
        // Without an id, the label points at the field's qualified name.
        labelTemplate.setElementId(elementId != null ? elementId :
            field.getQualifiedName());
        out = labelTemplate.getHTMLString(getParent(), pageContext, label);
        
        // A null rendering appends nothing.
        buff.append(out != null ? out : "");
    }
    
    /**
     * Appends the none selected option, which is placed before the radio
     * button options.
     * 
     * @param buff the HTML buffer to append to.
     * @param noneSelected true if none of the radio buttons are selected.
     * @exception JspException on error.
     */
    private void appendNoneSelectedOption(NonSyncStringBuffer buff,
        boolean noneSelected) throws JspException {
                
        // If labelForNoneSelected is not set the user does not want a none
        //selected option label.
        if (getLabelForNoneSelected() != null) {
                        
            // The none-selected input takes the unsuffixed base id, which is why the options then
            // start numbering at 2.
            String elementId = getElementId() != null ? getElementId() :
                field.getQualifiedName();
            
            // 1. Add input tag.      
            appendOpeningTag(buff, "", elementId);
            // Check this option only if no other option of the group is
            // checked.
            if (noneSelected){                                        
                // This is checked only when no option of the group is selected, so exactly one
                // input starts checked.
                CCTagBase.appendAttribute(buff, "checked", "checked");
            }
            // Unlike the options, the none-selected input gets no common, JavaScript or extra HTML
            // attributes.
            buff.append(" />");
            
            // Append the label tag.
            appendLabel(buff, getLabelForNoneSelected(), elementId);
            
            // In vertical layout a break always follows, since real options come after it.
            if (!isHorizontalLayout()) {
                buff.append("<br />");
            }

            buff.append("\n");            
        }
    }

    /**
     * Appends the initial HTML of form:
     * <input type=... name=... id=... value=... title=...
     *
     * @param buff the HTML buffer to append to.
     * @param value value of the radio button.
     * @param elementId uniquely identifies the radio button.
     */
    private void appendOpeningTag(NonSyncStringBuffer buff, String value,
        String elementId) {

        buff.append("<input");
        CCTagBase.appendAttribute(buff, "type", "radio");
        CCTagBase.appendAttribute(buff, "name", field.getQualifiedName());
        CCTagBase.appendAttribute(buff, "id", elementId);
        CCTagBase.appendAttribute(buff, "value", value);
        // The disabled title is used only when the button is disabled and a disabled title is set;
        // otherwise the normal title is used.
        CCTagBase.appendAttribute(buff, "title", isTrue(getDisabled()) &&
            getTitleDisabled() != null ?  getMessage(getTitleDisabled()) :
            getMessage(getTitle()));
    }
    
    /**
     * Appends HTML for radio button options.
     *
     * @param buff the HTML buffer to append to.
     * @exception JspException on error.
     */
    private void appendOptions(NonSyncStringBuffer buff)
        throws JspException {
        // This must run before the loop: it rewrites onKeyPress, which appendJavaScriptAttributes
        // then emits on every option.
        addAutoSubmitJavascript();
        
        Option[] options = field.getOptions().toOptionArray();
        
        for (int i = 0; i < options.length; i++) {   
            boolean isSelected = field.isSelected(options[i].getValue());
            
            if (isSelected){
                noneSelected = false;
            }
            
            // Ids derive from a base id: the element id, or else the field's qualified name. With
            // a none-selected option, base "r" gives none-selected "r" and options "r2", "r3", ...
            // Without one, the options are "r", "r2", "r3", ... Either way every input gets a
            // distinct id for its label.
            String elementId = getElementId() != null ? getElementId() :
                field.getQualifiedName();
            
            // If none select tag is to be used then the radio buttons
            // are assumed to start from 2
            if (getLabelForNoneSelected() != null){
                // starting indexes at 2 when none selected is used
                elementId = elementId + (i+2);
            }
            else {   
                if (i > 0) {
                    elementId = elementId +(i+1);
                }
            }
            appendOpeningTag(buff, options[i].getValue(), elementId);       
                        
            if (isSelected) {
                CCTagBase.appendAttribute(buff, "checked", "checked");
            }
            
            appendCommonHtmlAttributes(buff);
            appendJavaScriptAttributes(buff);  
            
            if (field instanceof HtmlDisplayField) {
                appendExtraHtml(field, buff);
            }

            buff.append(" />");
            
            if (options[i].getLabel() != null) {
                appendLabel(buff, options[i].getLabel(),elementId);
            }
            
            // Breaks and newlines go only between options, never after the last one.
            if (!isHorizontalLayout() && (i+1) < options.length) {
                buff.append("<br />");
            }

            if ((i+1) < options.length) {
                buff.append("\n");
            }
        }
    }

    /**
     * Adds an onKeyPress handler that swallows the Enter key, except in IE
     * and Netscape 4. Netscape reads the key from event.which, other
     * browsers from event.keyCode.
     */
    private void addAutoSubmitJavascript() {
        if (isIe() || isNav4()) {
            return;  // do nothing
        }
        
        // For example, without a prior handler in a non-Netscape browser the result is
        // "javascript:  if (event.keyCode == 13) return false".
        String keyCode = isNav() ? "event.which" : "event.keyCode";
        NonSyncStringBuffer buff = new NonSyncStringBuffer("javascript: ");
        
        if (getOnKeyPress() != null) {
            // Any existing handler runs first; the Enter check is appended after it.
            buff.append(getOnKeyPress()).append(";");  // pass through
        }
        
        buff.append(" if (").append(keyCode). // ignore Enter
            append(" == 13) return false");
        
        setOnKeyPress(buff.toString());
    }

    /**
     * Gets the value of the field.
     *
     * @return the value of the field.
     */
    private String getValue() {
        // A null field value yields an empty string.
        return (field.getValue() != null ?
            field.getValue().toString() : "");
    }

    /**
     * Gets whether layout is horizontal or vertical.
     *
     * @return true if horizontal, false if vertical.
     * @exception JspException on error.
     */
    private boolean isHorizontalLayout() throws JspException {
        // Only a layout starting with "h" is horizontal; null or "vertical" gives vertical layout.
        return ((getLayout() != null) && getLayout().startsWith("h"));
    }

    /**
     * Sets attributes of the tag to those of the view.
     */
    protected void setAttributes() {
        // An empty label from the view is ignored, leaving any JSP attribute in place.
        if ((field.getLabelForNoneSelected() != null) &&
            (field.getLabelForNoneSelected().length() > 0)){
            this.setLabelForNoneSelected(field.getLabelForNoneSelected());
        }
        
        if (field instanceof CCRadioButton) {
            CCRadioButton child = (CCRadioButton)field;
            if (child.getDisabled() != null) {
                setDisabled(child.getDisabled().toString());
            }
            if (child.getDynamic() != null) {
                setDynamic(child.getDynamic().toString());
            }
            if (child.getElementId() != null) {
                setElementId(child.getElementId());
            }
            if (child.getLayout() != null) {
                setLayout(child.getLayout());
            }
            if (child.getStyleLevel() != null) {
                setStyleLevel(child.getStyleLevel());
            }
            if (child.getTitle() != null) {
                setTitle(child.getTitle());
            }
            if (child.getTitleDisabled() != null) {
                setTitleDisabled(child.getTitleDisabled());
            }
        }

        // Every render starts assuming nothing is selected; appendOptions clears this on the first
        // selected option.
        noneSelected = true;
    }

    /**
     * Gets the dynamic attribute of the CCRadioButtonTag.
     *
     * @return the dynamic attribute of the CCRadioButtonTag.
     */
    public String getDynamic() {
        return (String)getValue(ATTRIB_DYNAMIC);
    }

    /**
     * Sets the dynamic attribute of the CCRadioButtonTag.
     *
     * @param value the dynamic attribute of the CCRadioButtonTag.
     */
    public void setDynamic(String value) {

        // validate ---
        if (value != null &&
            !value.toLowerCase().equals("true") &&
            !value.toLowerCase().equals("false")
        ) {
            // invalid parameter ---
            CCDebug.trace1("Invalid parameter: " + value);
            // true/false are matched in any case; other values are logged and ignored, keeping the
            // previous value.
            return;
        }
        setValue(ATTRIB_DYNAMIC, value);
    }

    /**
     * Gets the layout attribute of the CCRadioButtonTag.
     *
     * @return the layout attribute of the CCRadioButtonTag.
     */
    public String getLayout() {
        return (String)getValue(ATTRIB_LAYOUT);
    }

    /**
     * Sets the layout attribute of the CCRadioButtonTag.
     *
     * @param value the layout attribute of the CCRadioButtonTag.
     */
    public void setLayout(String value) {

        // validate ---
        if (value != null &&
            !value.equals("horizontal") &&
            !value.equals("vertical")
        ) {
            // invalid parameter ---
            CCDebug.trace1("Invalid parameter: " + value);
            // Only the exact lowercase "horizontal" or "vertical" is accepted; other values are
            // logged and ignored.
            return;
        }
        setValue(ATTRIB_LAYOUT, value);
    }
        
    /**
     * Gets the value attribute of the labelForNoneSelected
     *
     * @return the value attribute of the labelForNoneSelected
     */
    public String getLabelForNoneSelected() {
        return (String)getValue(ATTRIB_LABELFORNONESELECTED);
    }
    
    /**
     * Sets the value of the label for none selected.
     *
     * @param value the value of the label for none selected attribute.
     */
    
    public void setLabelForNoneSelected(String value) {        
        // This is not validated: any non-null value, even an empty one, enables the none-selected
        // option.
        setValue(ATTRIB_LABELFORNONESELECTED, value);
    }

    /**
     * Gets the styleLevel attribute of the CCRadioButtonTag, "2" if not set.
     *
     * @return the styleLevel attribute of the CCRadioButtonTag.
     */
    public String getStyleLevel() {
        return (String)
            ((getValue(ATTRIB_STYLE_LEVEL) != null) ?
            (String)getValue(ATTRIB_STYLE_LEVEL) : "2");
    }

    /**
     * Sets the styleLevel attribute of the CCRadioButtonTag.
     *
     * @param value the styleLevel attribute of the CCRadioButtonTag.
     */
    public void setStyleLevel(String value) {

        // validate ---
        if (value != null &&
            !value.equals("1") &&
            !value.equals("2") &&
            !value.equals("3")
        ) {
            // invalid parameter ---
            CCDebug.trace1("Invalid parameter: " + value);
            return;
        }
        setValue(ATTRIB_STYLE_LEVEL, value);
    }

    /**
     * Gets the title attribute of the CCRadioButtonTag.
     *
     * @return the title attribute of the CCRadioButtonTag.
     */
    public String getTitle() {
        return (String)getValue(ATTRIB_TITLE);
    }

    /**
     * Sets the title attribute of the CCRadioButtonTag.
     *
     * @param value the title attribute of the CCRadioButtonTag.
     */
    public void setTitle(String value) {
        setValue(ATTRIB_TITLE, value);
    }

    /**
     * Gets the titleDisabled attribute of the CCRadioButtonTag.
     *
     * @return the titleDisabled attribute of the CCRadioButtonTag.
     */
    public String getTitleDisabled() {
        return (String)getValue(ATTRIB_TITLE_DISABLED);
    }

    /**
     * Sets the titleDisabled attribute of the CCRadioButtonTag.
     *
     * @param value the titleDisabled attribute of the CCRadioButtonTag.
     */
    public void setTitleDisabled(String value) {
        setValue(ATTRIB_TITLE_DISABLED, value);
    }
    
    // ///////////////////////////////////////////////////////////////////////
    // STATIC
    // ///////////////////////////////////////////////////////////////////////

}
