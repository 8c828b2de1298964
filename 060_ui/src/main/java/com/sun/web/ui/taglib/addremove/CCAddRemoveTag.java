/*
 * The tag of an add-remove list: the available list, the Add and Remove buttons moving the chosen options
 * between the lists in the browser, and the selected list; the lists travel back as "label|value|..." in the
 * component's hidden fields AvailableTextField and SelectedTextField (see CCAddRemove.restoreStateData).
 */
package com.sun.web.ui.taglib.addremove;

import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.Option;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.model.CCAddRemoveModelInterface;
import com.sun.web.ui.taglib.common.CCTagBase;
import com.sun.web.ui.view.addremove.CCAddRemove;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Builds all of its output into one buffer for each call of getHTMLStringInternal, and keeps no
 * fields of its own between renders.
 */
public class CCAddRemoveTag extends CCTagBase {
    /** Moves the chosen options of one list to the other, then writes both lists into their hidden fields. */
    private static final String SCRIPT = "<script type=\"text/javascript\">function ccAddRemoveMove(f, q, from, to) {"
        + " var a = f.elements[q + '.' + from], b = f.elements[q + '.' + to];"
        + " for (var i = a.options.length - 1; i >= 0; i--) if (a.options[i].selected) {"
        + " var o = a.options[i]; a.remove(i); o.selected = false; b.add(o); }"
        + " var lists = ['Available', 'Selected']; for (var l = 0; l < 2; l++) {"
        + " var s = f.elements[q + '.' + lists[l] + 'List'], t = [];"
        + " for (var j = 0; j < s.options.length; j++) t.push(s.options[j].text, s.options[j].value);"
        + " f.elements[q + '.' + lists[l] + 'TextField'].value = t.join('|'); } return false; }</script>";

    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        checkChildType(view, CCAddRemove.class);
        CCAddRemove ar = (CCAddRemove) view;
        // Restores the lists posted in the hidden fields before rendering, so moves made in the
        // browser survive a round trip to the server.
        ar.restoreStateData();
        CCAddRemoveModelInterface model = ar.getModel();
        // Only the full model carries labels and a list height. With any other implementation of
        // the interface, both lists get height 10, no labels, and the buttons' default texts.
        CCAddRemoveModel full = model instanceof CCAddRemoveModel ? (CCAddRemoveModel) model : null;
        String q = ar.getQualifiedName();
        String size = full != null ? full.getListboxHeight() : "10";
        NonSyncStringBuffer b = new NonSyncStringBuffer(4096);
        // The first add-remove on the page writes the script function. Later ones in the same
        // request find the attribute already set and skip writing it.
        if (pageContext.getRequest().getAttribute(SCRIPT) == null) {
            pageContext.getRequest().setAttribute(SCRIPT, Boolean.TRUE);
            b.append(SCRIPT);
        }
        if (full != null && full.getLabel() != null) {
            b.append("<div class=\"AddRmvLbl\">").append(HtmlUtil.escape(getMessage(full.getLabel()))).append("</div>");
        }
        b.append("<table class=\"AddRmvTbl\"><tr><td>");
        // The select is named by the qualified name plus ".AvailableList", which is the name the
        // script rebuilds as q + '.' + 'AvailableList'.
        list(b, q + ".AvailableList", full == null ? null : full.getAvailableLabel(), model.getAvailableOptionList(), size);
        b.append("</td><td valign=\"middle\">");
        // Add moves options from AvailableList to SelectedList, and Remove moves them back. A
        // label from the model wins over the bundle's default key.
        button(b, q, "Available", "Selected", full == null ? null : full.getAddBtnLabel(), "addremove.addButton");
        b.append("<br />");
        button(b, q, "Selected", "Available", full == null ? null : full.getRemoveBtnLabel(), "addremove.removeButton");
        b.append("</td><td>");
        list(b, q + ".SelectedList", full == null ? null : full.getSelectedLabel(), model.getSelectedOptionList(), size);
        b.append("</td></tr></table>");
        // Writes the hidden fields with the lists as rendered, so a submit made without any move
        // still posts both lists.
        hidden(b, q + "." + CCAddRemove.AVAILABLE_TEXTFIELD, model.getAvailableOptionList());
        hidden(b, q + "." + CCAddRemove.SELECTED_TEXTFIELD, model.getSelectedOptionList());
        return b.toString();
    }

    /**
     * Each option's label is looked up as a message key and escaped. The option's value goes
     * through appendAttribute.
     */
    private void list(NonSyncStringBuffer b, String name, String label, OptionList options, String size) {
        if (label != null) {
            b.append("<div class=\"AddRmvLbl2\">").append(HtmlUtil.escape(getMessage(label))).append("</div>");
        }
        b.append("<select multiple=\"multiple\" class=\"LstMlt\"");
        appendAttribute(b, "name", name);
        appendAttribute(b, "size", size);
        b.append('>');
        // A null option list renders an empty select.
        for (int i = 0; options != null && i < options.size(); i++) {
            Option o = options.get(i);
            b.append("<option");
            appendAttribute(b, "value", o.getValue());
            b.append('>').append(HtmlUtil.escape(getMessage(o.getLabel()))).append("</option>");
        }
        b.append("</select>");
    }

    private void button(NonSyncStringBuffer b, String q, String from, String to, String label, String defaultKey) {
        b.append("<input type=\"button\" class=\"Btn2\"");
        appendAttribute(b, "value", label != null ? getMessage(label) : getTagMessage(defaultKey));
        // The qualified name is escaped to sit inside a single-quoted JavaScript string. The from
        // and to arguments name the two selects by their suffixes.
        appendAttribute(b, "onclick", "return ccAddRemoveMove(this.form, '" + escapeJsQuotes(q) + "', '" + from
            + "List', '" + to + "List')");
        b.append(" />");
    }

    /**
     * Joins each label and value pair with '|', in the same format the script writes. For example,
     * options (Red, r) and (Blue, b) give "Red|r|Blue|b".
     */
    private static void hidden(NonSyncStringBuffer b, String name, OptionList options) {
        StringBuilder v = new StringBuilder();
        for (int i = 0; options != null && i < options.size(); i++) {
            // Puts a separator only between pairs, so an empty list posts "".
            if (v.length() > 0) v.append('|');
            v.append(options.get(i).getLabel()).append('|').append(options.get(i).getValue());
        }
        b.append("<input type=\"hidden\"");
        appendAttribute(b, "name", name);
        appendAttribute(b, "value", v.toString());
        b.append(" />");
    }
}
