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
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOptionImage;
import com.sun.web.ui.view.html.CCRadioButton;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * <code>CCRadioButtonTag</code> corresponds to a selectable group that
 * gets rendered as a radio button group. Creates a group of two or more radio
 * buttons, where users can select any one option in the group.
 * <br><br>
 * <code>CCRadioButtonTag</code> is a tag handler class for the <code>
 * <radioButtons></code> tag.
 * <br><br>
 * Tag Name: radioButtons
 * Body Content: empty
 *
 * A code example:
 *		&lt;radioButtons
 *			bundleID="plainMessageBundle"
 *			dynamic="true"
 *			elementId="1000110"
 *			layout="vertical"
 *			name="selgrp3"
 *			labels="{InputArgumentLabels.here}"
 *			options="{InputArgumentOptions.here}"
 *			onBlur="alert('Focus has been lost')"
 *			onClick="alert('A normal click occurred')"
 *			onDblClick="alert('A double click occurred')"
 *			onFocus="alert('Focus has been gained')"
 *			onKeyDown="return true;"
 *			onKeyPress="alert('Key press occurred')"
 *			onKeyUp="return true;"
 *			onMouseDown="alert('A mouse down occurred')"
 *			onMouseMove="return true;"
 *			onMouseOut="return true;"
 *			onMouseOver="return true;"
 *			onMouseUp="alert('A mouse up occurred')"
 *			onSelect="alert('Selection Made')"
 *			onBlur="alert('A mouse up occurred')"
 *			title="{CCDynamicText.displayText...}"
 *			escape="true"
 *			styleLevel="2"
 *			selectedValues="{Selected.here}"
 *          commandDirection="Next"
 *          wizardEvent="true"
 *		&gt;
 *
 * @see com.sun.web.ui.view.html.CCRadioButton
 *
 */
public class CCRadioButtonTag extends CCDisplayFieldTagBase {

    protected static final String ATTRIB_DYNAMIC = "dynamic"; // NOI18N
    protected static final String ATTRIB_LAYOUT = "layout"; // NOI18N
    protected static final String ATTRIB_STYLE_LEVEL = "styleLevel"; // NOI18N
    protected static final String ATTRIB_TITLE = "title"; // NOI18N
    protected static final String ATTRIB_TITLE_DISABLED =
        "titleDisabled"; // NOI18N
    protected static final String ATTRIB_ESCAPE = "escape"; // NOI18N
    protected static final String ATTRIB_LABELFORNONESELECTED =
        "labelForNoneSelected"; // NOI18N

    /**
     * This holds the view currently being rendered. It is set in getHTMLStringInternal and cleared
     * by reset.
     */
    private SelectableGroup field = null;
    /**
     * This stays true until appendOptions finds a selected option. It decides whether the "None"
     * radio button is checked.
     */
    private boolean noneSelected = true;

    public void reset() {
        super.reset();
        field = null;
        noneSelected = true;
    }

    protected String getHTMLStringInternal(
        Tag parent, PageContext pageContext, View field)
    throws JspException {

        // Parent, page context and view are all required. A null value fails fast here instead of
        // failing later inside the rendering code.
        if (parent == null) {
            throw new IllegalArgumentException ("parent cannot be null"); //NOI18N
        }

        if (pageContext == null) {
            throw new IllegalArgumentException ("pageContext cannot be null"); //NOI18N
        }

        if (field == null) {
            throw new IllegalArgumentException ("view cannot be null"); //NOI18N
        }

        super.getHTMLStringInternal(parent, pageContext, field);
        if (field instanceof CCRadioButton && !((CCRadioButton) field).isVisible()) {
            return "";
        }

        // Rejects any view that is not a SelectableGroup before it is cast below.
        checkChildType(field, SelectableGroup.class);

        this.field = (SelectableGroup)field;

        // need to call CCManageChild.beginDisplay() if the field
        // implements it
        if (this.field instanceof CCManageChild) {
            ((CCManageChild)this.field).beginDisplay();
        }

        setParent(parent);
        setPageContext(pageContext);
        // setAttributes reads this.field, so it has to run after the field is assigned and after
        // beginDisplay.
        setAttributes();

        NonSyncStringBuffer html = new NonSyncStringBuffer(8192);

        // Options are rendered before the none-selected button because rendering them works out
        // noneSelected. The none-selected button is then inserted at position 0 so it appears
        // first.
        appendOptions(html);

        // prepend html_noneSelectedOption to beginning of html_options
        NonSyncStringBuffer html_noneSelectedOption = new NonSyncStringBuffer();
        appendNoneSelectedOption(html_noneSelectedOption, noneSelected);
        html.insert(0, html_noneSelectedOption.toString());
        if (isTrue(getDynamic())) {
            appendHiddenFields(html);
            includeDynamicJS();
        }

        return html.toString();
    }

    /**
     * Only CCRadioButton fields get the hidden fields that carry value, disabled state and titles
     * for the dynamic script.
     */
    private void appendHiddenFields(NonSyncStringBuffer html)
    throws JspException {
        if (!(field instanceof CCRadioButton)) {
            return;
        }

        html.append("\n").append(getHiddenFieldHTMLString(field,
            "ValueDisabledHiddenField", getValue()));

        html.append("\n").append(getHiddenFieldHTMLString(field,
            "DisabledHiddenField", getDisabled()));

        // return if no titleDisabled, so no hidden fields will be added
        if (getTitleDisabled() == null) {
            return;
        }

        html.append("\n").append(getHiddenFieldHTMLString(field,
            "TitleEnabledHiddenField",
            getMessage(getTitle())));

        html.append("\n").append(getHiddenFieldHTMLString(field,
            "TitleDisabledHiddenField",
            getMessage(getTitleDisabled())));
    }

    private void appendLabel(
        NonSyncStringBuffer html, String label, String elementId)
    throws JspException {
        // Every label, including the none-selected one, reuses the same child name
        // "<field>.Label". Each label is rendered and then discarded.
        String childID = field.getName() + ".Label"; // NOI18N
        ContainerView parent = (ContainerView)field.getParent();
        CCLabel label_child = new CCLabel(parent, childID, null);
        CCLabelTag label_childTag = new CCLabelTag();
        label_child.setValue(label);
        label_childTag.setBundleID(getBundleID());
        label_childTag.setStyleLevel(getStyleLevel());

        // The label targets the radio button's id. When there is no element id, it falls back to
        // the qualified field name.
        String id = elementId != null ? elementId : field.getQualifiedName();
        label_childTag.setElementId(id);

        if (getEscape() != null) {
            label_childTag.setEscape(getEscape());
        }

        String label_childHTML =
            label_childTag.getHTMLString(getParent(), pageContext, label_child);
        html.append(label_childHTML != null ? label_childHTML : "");
    }

    private void appendNoneSelectedOption(
        NonSyncStringBuffer html, boolean isChecked)
    throws JspException {
        if (getLabelForNoneSelected() == null) {
            return;
        }
        // The "None" button has an empty value, so submitting it sends an empty selection. It uses
        // the unnumbered element id.
        appendOpeningTag(html, "", getElementId());
        if (isChecked) {
            appendAttribute(html, "checked", "checked");
        }
        html.append(" />");

        String elementId = getElementId() != null ? getElementId() :
            field.getQualifiedName();

        appendLabel(html, getLabelForNoneSelected(), elementId);
        if (!isHorizontalLayout()) {
            html.append("<br />");
        }
        html.append("\n");
    }

    private void appendOpeningTag(
        NonSyncStringBuffer html, String value, String tagId) {
        html.append("<input");
        appendAttribute(html, "type", "radio");
        appendAttribute(html, "name", field.getQualifiedName());
        appendAttribute(html, "id", tagId);
        appendAttribute(html, "value", value);
        appendAttribute(html, "title", (isTrue(getDisabled()) &&
            getTitleDisabled() != null)? getMessage(getTitleDisabled()) :
            getMessage(getTitle()));
        if (isGecko()) {
            appendAttribute(html, "class",
                (isTrue(getDisabled()) ? "RbDis" : "Rb"));
        }
    }

    private void appendOptions(NonSyncStringBuffer html)
    throws JspException {
        addAutoSubmitJavascript();
        Option[] opts = field.getOptions().toOptionArray();
        for (int i = 0; i < opts.length; i++) {
            boolean isChecked = field.isSelected(opts[i].getValue());
            if (isChecked) {
                noneSelected = false;
            }

            String elementId = getElementId() != null ? getElementId() :
                field.getQualifiedName();
            // Ids must match the "None" button's base id. With a "None" button present, option 0
            // gets the suffix 2, option 1 gets 3, and so on. Without one, option 0 uses the bare
            // id and option 1 gets 2.
            if (getLabelForNoneSelected() != null) {
                // shift the numbering by one since the first option is "None"
                elementId += (i + 2);
            } else if (i > 0) {
                // append the option position to the elementId if not the first one
                elementId += (i + 1);
            }

            appendOpeningTag(html, opts[i].getValue(), elementId);

            if (isChecked) {
                appendAttribute(html, "checked", "checked");
            }

            appendCommonHtmlAttributes(html);
            appendJavaScriptAttributes(html);
            if (field instanceof HtmlDisplayField) {
                appendExtraHtml(field, html);
            }
            html.append(" />");
            appendOptionImage(html, opts[i]);

            if (opts[i].getLabel() != null) {
                appendLabel(html, opts[i].getLabel(), elementId);
            }

            // Neither the break nor the newline is emitted after the last option. The caller then
            // appends the hidden fields directly after it.
            if (!isHorizontalLayout() && (i + 1) < opts.length ){
                html.append("<br />");
            }

            if ((i + 1) < opts.length) {
                html.append("\n");
            }
        }
    }

    private void appendOptionImage(NonSyncStringBuffer html, Option option)
    throws JspException {
        if (!(option instanceof CCOptionImage)) {
            return;
        }
        ContainerView parent = (ContainerView)field.getParent();
        // The image is looked up as a sibling child by the option's name. When there is no parent,
        // a null view is passed to the image tag.
        View optionImage = parent != null ?
            parent.getChild(((CCOptionImage)option).getName()) : null;
        CCImageTag optionImageTag = new CCImageTag();
        html.append(optionImageTag.getHTMLString(
            getParent(), pageContext, optionImage));
    }

    /**
     * On browsers other than IE and Netscape 4, Enter inside a radio button returns false, which
     * stops the form from auto-submitting. Any user onKeyPress script runs first. Netscape reads
     * the key from event.which, and the others read it from event.keyCode.
     */
    private void addAutoSubmitJavascript() {
        if (isIe() || isNav4()) {
            return;
        }

        String keyCode = (isNav()) ? "event.which" : "event.keyCode";
        NonSyncStringBuffer js = new NonSyncStringBuffer("javascript: ");
        String onKeyPressJS = getOnKeyPress();
        if (onKeyPressJS != null) {
            js.append(onKeyPressJS).append(";");
        }
        js.append(" if (").append(keyCode).append(" == 13)").append(" return false");
        setOnKeyPress(js.toString());
    }

    private String getValue() {
        // A null value becomes "" so the hidden field always has a value.
        return field.getValue() != null ? field.getValue().toString() : "";
    }

    private boolean isHorizontalLayout()
    throws JspException {
        // Any layout that starts with "h" counts as horizontal. Null or any other value gives a
        // vertical layout.
        return getLayout() != null && getLayout().startsWith("h"); // NOI18N
    }

    /**
     * Values from the model override the tag attributes, but only when they are non-null. An empty
     * labelForNoneSelected on the model is ignored.
     */
    protected void setAttributes() {
        if (field.getLabelForNoneSelected() != null &&
            field.getLabelForNoneSelected().length() > 0) {
            setLabelForNoneSelected(field.getLabelForNoneSelected());
        }
        if (field instanceof CCRadioButton) {
            CCRadioButton btn = (CCRadioButton)field;
            if (btn.getDisabled() != null) {
                setDisabled(btn.getDisabled().toString());
            }
            if (btn.getDynamic() != null) {
                setDynamic(btn.getDynamic().toString());
            }
            if (btn.getElementId() != null) {
                setElementId(btn.getElementId());
            }
            if (btn.getLayout() != null) {
                setLayout(btn.getLayout());
            }
            if (btn.getStyleLevel() != null) {
                setStyleLevel(btn.getStyleLevel());
            }
            if (btn.getTitle() != null) {
                setTitle(btn.getTitle());
            }
            if (btn.getTitleDisabled() != null) {
                setTitleDisabled(btn.getTitleDisabled());
            }
            if (btn.getEscape() != null) {
                setEscape(btn.getEscape().toString());
            }
        }
        // This resets noneSelected before the options are scanned, so a selection from a previous
        // render does not carry over.
        noneSelected = true;
    }

    /**
     * Get Dynamic attribute. It defines whether radiobuttons are dynamic or
     * not.
     *@return dynamic true or false
     */
    public String getDynamic() {
        return (String)getValue(ATTRIB_DYNAMIC);
    }

    /**
     * Set Dynamic attribute. It defines whether radiobuttons are dynamic or
     * not.
     *@param dynamic true or false
     */
    public void setDynamic(String dynamic) {
        // Accepts only null, "true" or "false", ignoring case. Any other value is traced and
        // dropped, and the previous value is kept.
        if (dynamic == null || dynamic.toLowerCase().equals("true") || // NOI18N
            dynamic.toLowerCase().equals("false")) { // NOI18N
            setValue(ATTRIB_DYNAMIC, dynamic);
        } else {
            CCDebug.trace1("Invalid parameter: " + dynamic); // NOI18N
        }
    }

    /**
     * Get Layout attribute. It defines the layout of the radio buttons
     * within the radio buttons group.
     *@return layout 'horizontal' or 'vertical'
     */
    public String getLayout() {
        return (String)getValue(ATTRIB_LAYOUT);
    }

    /**
     * Set Layout attribute. It defines the layout of the radio buttons
     * within the radio buttons group.
     *@param layout 'horizontal' or 'vertical'
     */
    public void setLayout(String layout) {
        // Unlike the boolean setters, layout matching is case-sensitive.
        if (layout == null || layout.equals("horizontal") || // NOI18N
            layout.equals("vertical")) { // NOI18N
            setValue(ATTRIB_LAYOUT, layout);
        } else {
            CCDebug.trace1("Invalid parameter: " + layout); // NOI18N
        }
    }

    /**
     * Get LabelForNoneSelected attribute. It defines the label for the
     * 'None Selected' option, which is rendered as the first radio button.
     *@return label for the 'None Selected' option
     */
    public String getLabelForNoneSelected() {
        return (String)getValue(ATTRIB_LABELFORNONESELECTED);
    }

    /**
     * Set LabelForNoneSelected attribute. It defines the label for the
     * 'None Selected' option, which is rendered as the first radio button.
     *@param labelForNoneSelected label for the 'None Selected' option
     */
    public void setLabelForNoneSelected(String labelForNoneSelected) {
        setValue(ATTRIB_LABELFORNONESELECTED, labelForNoneSelected);
    }

    /**
     * Get StyleLevel attribute. It defines the interface style-level to use
     * for the component. The default value is 2.
     *@return styleLevel '1', '2' or '3'
     */
    public String getStyleLevel() {
        // Falls back to "2" when no style level is set.
        return getValue(ATTRIB_STYLE_LEVEL) != null ?
            (String)getValue(ATTRIB_STYLE_LEVEL) : "2";
    }

    /**
     * Set StyleLevel attribute. It defines the interface style-level to use
     * for the component. The default value is 2.
     *@param styleLevel '1', '2' or '3'
     */
    public void setStyleLevel(String styleLevel) {
        if (styleLevel == null || styleLevel.equals("1") || //NOI18N
            styleLevel.equals("2") || styleLevel.equals("3")) { //NOI18N
            setValue(ATTRIB_STYLE_LEVEL, styleLevel);
        } else {
            CCDebug.trace1("Invalid parameter: " + styleLevel); // NOI18N
        }
    }

    /**
     * Get Title attribute. It defines the title of the radio buttons
     * within the radio buttons group.
     *@return title Dynamic text title
     */
    public String getTitle() {
        return (String)getValue(ATTRIB_TITLE);
    }

    /**
     * Set Title attribute. It defines the title of the radio buttons
     * within the radio buttons group.
     *@param title Dynamic text title
     */
    public void setTitle(String title) {
        setValue(ATTRIB_TITLE, title);
    }

    /**
     * Get TitleDisabled attribute. It defines the title of the radio buttons
     * within the radio buttons group when it is disabled.
     *@return titleDisabled Dynamic text title
     */
    public String getTitleDisabled() {
        return (String)getValue(ATTRIB_TITLE_DISABLED);
    }

    /**
     * Set TitleDisabled attribute. It defines the title of the radio buttons
     * within the radio buttons group when it is disabled.
     *@param title Dynamic text title
     */
    public void setTitleDisabled(String title) {
        setValue(ATTRIB_TITLE_DISABLED, title);
    }

    /**
     * Get Escape attribute.
     *@return escape true - to escape html in the labels. false to not escape.
     */
    public String getEscape() {
        return (String)getValue(ATTRIB_ESCAPE);
    }

    /**
     * Set Escape attribute.
     *@param escape true - to escape html in the labels. false to not escape.
     */
    public void setEscape(String escape) {
        if (escape == null || escape.toLowerCase().equals("true") ||
            escape.toLowerCase().equals("false")) {
            setValue(ATTRIB_ESCAPE, escape);
        } else {
            CCDebug.trace1("Invalid parameter: " + escape); // NOI18N
        }
    }
}
