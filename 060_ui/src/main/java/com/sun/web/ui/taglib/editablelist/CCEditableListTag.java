/*
 * The tag of an editable list: a text field with an Add button putting its text into the list, the list, and a
 * Delete button taking the chosen entries out, all in the browser; the list travels back in the component's
 * hidden field selectedTextField as "label<TAB>value<TAB>..." (see CCEditableListModel).
 */
package com.sun.web.ui.taglib.editablelist;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.JspDisplayEvent;
import com.meltatra.jato.view.html.Option;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.ui.model.CCEditableListModel;
import com.sun.web.ui.taglib.common.CCTagBase;
import com.sun.web.ui.view.editablelist.CCEditableList;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Renders a CCEditableList whose buttons call the browser function in SCRIPT. Add ignores an empty
 * text and otherwise adds the text as both label and value. Delete walks the options from the end
 * so that a removal does not shift options not yet checked: with a, b, c and both a and c chosen,
 * it removes c at index 2 and then a at index 0. Either button then joins every option's text and
 * value with tabs, for example "x\tx\ty\ty" for the options x and y.
 */
public class CCEditableListTag extends CCTagBase {
    /** Adds the text field's text to the list or drops the list's chosen entries, then rewrites the hidden field. */
    private static final String SCRIPT = "<script type=\"text/javascript\">function ccEditableList(f, q, add) {"
        + " var l = f.elements[q + '.listbox'], t = f.elements[q + '.textField'];"
        + " if (add) { if (t.value != '') { l.add(new Option(t.value, t.value)); t.value = ''; } }"
        + " else for (var i = l.options.length - 1; i >= 0; i--) if (l.options[i].selected) l.remove(i);"
        + " var v = []; for (var j = 0; j < l.options.length; j++) v.push(l.options[j].text, l.options[j].value);"
        + " f.elements[q + '.selectedTextField'].value = v.join('\\t'); return false; }</script>";

    /**
     * beginDisplay runs before the model is read. The output then follows the page order: the
     * label, the text field with Add, the list box, Delete, and finally the hidden field.
     */
    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        checkChildType(view, CCEditableList.class);
        CCEditableList list = (CCEditableList) view;
        try {
            list.beginDisplay(new JspDisplayEvent(list, pageContext));
        } catch (ModelControlException e) {
            throw new JspException(e);
        }
        // A model of another type yields null, so there is no label and the buttons use the
        // bundle's default labels; the options are still read from list.getModel().
        CCEditableListModel model = list.getModel() instanceof CCEditableListModel
            ? (CCEditableListModel) list.getModel() : null;
        String q = list.getQualifiedName();
        NonSyncStringBuffer b = new NonSyncStringBuffer(2048);
        // The script text is its own request attribute key, so it is written once per request
        // however many lists the page holds.
        if (pageContext.getRequest().getAttribute(SCRIPT) == null) {
            pageContext.getRequest().setAttribute(SCRIPT, Boolean.TRUE);
            b.append(SCRIPT);
        }
        if (model != null && model.getLabel() != null) {
            b.append("<div class=\"LblLev2Txt\">").append(HtmlUtil.escape(getMessage(model.getLabel()))).append("</div>");
        }
        b.append("<input type=\"text\"");
        appendAttribute(b, "name", q + "." + CCEditableList.TEXTFIELD);
        b.append(" /> ");
        button(b, q, true, model == null ? null : model.getAddBtnLabel(), "editablelist.addButton");
        b.append("<br /><select multiple=\"multiple\" size=\"5\" class=\"LstMlt\"");
        appendAttribute(b, "name", q + "." + CCEditableList.LISTBOX);
        b.append('>');
        OptionList options = list.getModel().getOptionList();
        // A null option list produces an empty select.
        for (int i = 0; options != null && i < options.size(); i++) {
            Option o = options.get(i);
            b.append("<option");
            appendAttribute(b, "value", o.getValue());
            b.append('>').append(HtmlUtil.escape(o.getLabel())).append("</option>");
        }
        b.append("</select> ");
        button(b, q, false, model == null ? null : model.getRemoveBtnLabel(), "editablelist.deleteButton");
        b.append("<input type=\"hidden\"");
        appendAttribute(b, "name", q + "." + CCEditableList.SELECTED_TEXTFIELD);
        // The hidden field starts with the component's current display value, with null becoming
        // an empty string, and the script rewrites it only after an Add or Delete click.
        Object v = list.getDisplayFieldValue(CCEditableList.SELECTED_TEXTFIELD);
        appendAttribute(b, "value", v == null ? "" : v.toString());
        return b.append(" />").toString();
    }

    /**
     * The label comes from the model's key through getMessage when one is given, and otherwise
     * from defaultKey through getTagMessage. Quotes in the qualified name are escaped for the
     * single-quoted script argument, and add prints as true or false. The onclick returns the
     * script's false, so a click does nothing beyond editing the list.
     */
    private void button(NonSyncStringBuffer b, String q, boolean add, String label, String defaultKey) {
        b.append("<input type=\"button\" class=\"Btn2\"");
        appendAttribute(b, "value", label != null ? getMessage(label) : getTagMessage(defaultKey));
        appendAttribute(b, "onclick", "return ccEditableList(this.form, '" + escapeJsQuotes(q) + "', " + add + ")");
        b.append(" />");
    }
}
