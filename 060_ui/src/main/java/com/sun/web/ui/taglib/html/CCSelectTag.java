/*
 * The base of the select list tags: renders the options of a selectable field (option groups, separators and
 * disabled options through CCOption), marks the field's values selected, and can add a "none selected" choice.
 */
package com.sun.web.ui.taglib.html;

import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.Option;
import com.meltatra.jato.view.html.SelectableGroup;
import com.sun.web.ui.common.CCManageChild;
import com.sun.web.ui.taglib.common.CCDisplayFieldTagBase;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCOptionGroup;
import com.sun.web.ui.view.html.CCOptionSeparator;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Holds the shared work of the select tags. getHTMLStringInternal only prepares state and returns
 * null; subclasses call it first and then build the markup with the append helpers.
 */
public class CCSelectTag extends CCDisplayFieldTagBase {
    protected static final String ATTRIB_DYNAMIC = "dynamic";
    protected static final String ATTRIB_LABEL_FOR_NONE_SELECTED = "labelForNoneSelected";

    /** The field being rendered. */
    protected SelectableGroup field = null;

    /**
     * Clearing the field keeps a reused tag from falling back on the previous field's
     * none-selected label.
     */
    public void reset() {
        super.reset();
        field = null;
    }

    public String getDynamic() { return (String) getValue(ATTRIB_DYNAMIC); }
    public void setDynamic(String v) { setValue(ATTRIB_DYNAMIC, v); }
    /** The tag's attribute, else the label the field was given. */
    public String getLabelForNoneSelected() {
        String label = (String) getValue(ATTRIB_LABEL_FOR_NONE_SELECTED);
        // The attribute wins; without it, the field's label is used. Before a field is set, only
        // the attribute counts.
        return label != null || field == null ? label : field.getLabelForNoneSelected();
    }
    public void setLabelForNoneSelected(String v) { setValue(ATTRIB_LABEL_FOR_NONE_SELECTED, v); }

    /**
     * Stores the field for the append helpers, starts its display when it manages its children,
     * and then applies attributes. A drop-down's own disabled setting replaces the tag's.
     */
    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        checkChildType(view, SelectableGroup.class);
        field = (SelectableGroup) view;
        if (field instanceof CCManageChild) ((CCManageChild) field).beginDisplay();
        setAttributes();
        if (field instanceof CCDropDownMenu && ((CCDropDownMenu) field).getDisabled() != null) {
            setDisabled(((CCDropDownMenu) field).getDisabled().toString());
        }
        return null;
    }

    /**
     * Hooks for subclasses to supply CSS classes; by default there are none.
     */
    protected String getOptionGroupClassName() { return null; }
    protected String getOptionClassName(Option option) { return null; }
    protected String getNoneSelectedOptionClassName() { return null; }

    protected void appendOptions(NonSyncStringBuffer html, Option[] options) {
        // Null options produce no markup.
        for (int i = 0; options != null && i < options.length; i++) {
            Option o = options[i];
            // An option group becomes an optgroup with its label looked up as a message key. Its
            // options are rendered recursively inside it, so groups may nest.
            if (o instanceof CCOptionGroup) {
                html.append("<optgroup");
                appendAttribute(html, "label", getMessage(o.getLabel()));
                appendAttribute(html, "class", getOptionGroupClassName());
                html.append('>');
                appendOptions(html, ((CCOptionGroup) o).getOptions().toOptionArray());
                html.append("</optgroup>");
                continue;
            }
            html.append("<option");
            appendAttribute(html, "value", o.getValue());
            appendAttribute(html, "class", getOptionClassName(o));
            // Separators and disabled options get disabled and are never marked selected, even
            // when the field holds their value.
            if (o instanceof CCOptionSeparator || (o instanceof CCOption && ((CCOption) o).isDisabled())) {
                appendAttribute(html, "disabled", "disabled");
            } else if (field.isSelected(o.getValue())) {
                appendAttribute(html, "selected", "selected");
            }
            // Option labels are looked up as message keys, then escaped.
            html.append('>').append(com.meltatra.jato.util.HtmlUtil.escape(getMessage(o.getLabel())))
                .append("</option>");
        }
    }

    /** The "none selected" choice first in the list, selected when the field has no value. */
    protected void appendNoneSelectedOption(NonSyncStringBuffer html) {
        // Without a label from the tag or the field, no none-selected option is added.
        if (getLabelForNoneSelected() == null) return;
        html.append("<option value=\"\"");
        appendAttribute(html, "class", getNoneSelectedOptionClassName());
        // The choice is selected when the value is null or its text is empty.
        if (field.getValue() == null || field.getValue().toString().length() == 0) html.append(" selected=\"selected\"");
        html.append('>').append(com.meltatra.jato.util.HtmlUtil.escape(getMessage(getLabelForNoneSelected())))
            .append("</option>");
    }

    /** The hidden fields the dynamic (JavaScript) list keeps its state in. */
    protected void appendHiddenFields(NonSyncStringBuffer html) {
        // The hidden field carries the tag's disabled attribute as it stands.
        html.append("\n").append(getHiddenFieldHTMLString(field, "DisabledHiddenField", getDisabled()));
    }
}
