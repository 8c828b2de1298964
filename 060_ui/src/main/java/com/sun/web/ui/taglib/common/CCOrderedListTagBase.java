/*
 * The base of the ordered list components' tags. init takes the component and its model, setAttributes takes the
 * model's list box height, orientation and label where the tag sets none; the component's tag then sets up its
 * child views, tags, script variables (the form's elements, the JavaScript object's name) and event handlers
 * through the init* steps, each of which it extends, and writes the labels of its list boxes with appendLabel.
 */
package com.sun.web.ui.taglib.common;

import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.sun.web.ui.model.CCOrderedListModelBase;
import com.sun.web.ui.view.orderedlist.CCOrderedListBase;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class CCOrderedListTagBase extends CCTagBase {
    protected static final String ATTRIB_LISTBOX_HEIGHT = "listboxHeight";
    protected static final String ATTRIB_ORIENTATION = "orientation";
    protected static final String ATTRIB_LABEL = "label";

    /** The component's model. */
    protected CCOrderedListModelBase model;
    /** The component's selected list box. */
    protected View selectedListBox;
    /** The name of the component's JavaScript object, and the qualifier of its elements' names. */
    protected String jsObjectName;
    protected String jsNameQualifier;

    private CCOrderedListBase list;

    public String getListboxHeight() { return (String) getValue(ATTRIB_LISTBOX_HEIGHT); }
    public void setListboxHeight(String v) { setValue(ATTRIB_LISTBOX_HEIGHT, v); }
    /** "vertical" or "horizontal". */
    public String getOrientation() { return (String) getValue(ATTRIB_ORIENTATION); }
    public void setOrientation(String v) { setValue(ATTRIB_ORIENTATION, v); }
    public String getLabel() { return (String) getValue(ATTRIB_LABEL); }
    public void setLabel(String v) { setValue(ATTRIB_LABEL, v); }

    /**
     * Clears the per-use state, so a reused tag carries nothing over. This also runs from
     * CCTagBase's constructor, before this class's fields are initialised.
     */
    public void reset() {
        super.reset();
        model = null;
        selectedListBox = null;
        jsObjectName = null;
        jsNameQualifier = null;
        list = null;
    }

    /** Takes the component (of that type) and its model; the component. */
    protected View init(Tag parent, PageContext pageContext, View view, Class type) throws JspException {
        // The check comes before the cast, so type should be a CCOrderedListBase subclass.
        checkChildType(view, type);
        setParent(parent);
        setPageContext(pageContext);
        list = (CCOrderedListBase) view;
        model = list.getModel();
        return view;
    }

    /** The model's list box height, orientation and label where the tag sets none. */
    protected void setAttributes() {
        // Before init there is no model, and the tag is left as it is.
        if (model == null) return;
        // Attributes set on the tag win. The height is copied only when the model set one
        // explicitly.
        if (getListboxHeight() == null && model.isListboxHeightSet()) setListboxHeight(model.getListboxHeight());
        if (getOrientation() == null) setOrientation(model.getOrientation());
        if (getLabel() == null) setLabel(model.getLabel());
    }

    protected void initChildViews(CCOrderedListBase field) {
        selectedListBox = field.getChild(CCOrderedListBase.SELECTED_LISTBOX);
    }

    /** Hook for the component's tags; the base has none. */
    protected void initTags() {
    }

    /** The form's name followed by ".", to name its elements in scripts ("document." + it + "elements[...]");
        the component's elements are qualified by its name. */
    protected String initScriptingVars() {
        // Sets jsNameQualifier as a side effect, so init must have run first.
        jsNameQualifier = list.getQualifiedName();
        // Outside a form tag this falls back to the page's first form: "forms[0]."; inside form
        // "f" it gives "f.".
        return getFormName() == null ? "forms[0]." : getFormName() + ".";
    }

    /** Hook for the component's rendered pieces; the base has none. */
    protected void initHtmlVars(Tag parent, PageContext pageContext, View view) throws JspException {
    }

    /** Hook for the component's event handlers; the base has none. */
    protected void initOnEventMethods() {
    }

    /** A list box's label (marked when the component fails validation). */
    protected void appendLabel(NonSyncStringBuffer buffer, View listBox, String labelName, String title,
            boolean error) {
        buffer.append("<label");
        // Qualifying the id by the component's name keeps two components' labels apart. Before
        // init, the bare name is used.
        appendAttribute(buffer, "id", list == null ? labelName : list.getQualifiedName() + "." + labelName);
        appendAttribute(buffer, "for", listBox.getQualifiedName());
        appendAttribute(buffer, "class", error ? "ConErrLblTxt" : "LblLev2Txt");
        // The title is written as given, so callers pass text that is ready for HTML.
        buffer.append('>').append(title == null ? "" : title).append("</label>");
    }
}
