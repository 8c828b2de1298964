/* Stand-in for the JATO web framework (com.meltatra.jato): a display field whose value lives in a model
   (its own, or its parent's default model) under its bound name. */
package com.meltatra.jato.view;

import com.meltatra.jato.model.Model;

public class DisplayFieldImpl implements DisplayField {
    private View parent;
    private String name;
    private Model model;
    private String boundName;
    private Object initialValue;

    public DisplayFieldImpl(View parent, String name) {
        this(parent, null, name, name, null);
    }

    public DisplayFieldImpl(View parent, String name, Object value) {
        this(parent, null, name, name, value);
    }

    public DisplayFieldImpl(View parent, Model model, String name, Object value) {
        this(parent, model, name, name, value);
    }

    public DisplayFieldImpl(View parent, Model model, String name, String boundName, Object value) {
        this.parent = parent;
        this.model = model;
        this.name = name;
        this.boundName = boundName != null ? boundName : name;
        this.initialValue = value;
    }

    public DisplayFieldImpl(View parent, DisplayFieldDescriptor d) {
        this(parent, null, d.getName(), d.getBoundName(), d.getInitialValue());
    }

    public String getName() { return name; }
    public View getParent() { return parent; }
    public void setParent(View parent) { this.parent = parent; }

    public String getQualifiedName() {
        return parent == null ? name : parent.getQualifiedName() + "." + name;
    }

    public Model getModel() {
        if (model == null && parent instanceof ContainerView) return ((ContainerView) parent).getDefaultModel();
        return model;
    }

    public void setModel(Model model) { this.model = model; }
    public String getBoundName() { return boundName; }
    public void setBoundName(String boundName) { this.boundName = boundName; }

    public Object getValue() {
        Model m = getModel();
        Object v = m == null ? null : m.getValue(boundName);
        return v != null ? v : initialValue;
    }

    public void setValue(Object value) {
        Model m = getModel();
        if (m != null) m.setValue(boundName, value); else initialValue = value;
    }

    public Object[] getValues() {
        Model m = getModel();
        Object[] v = m == null ? null : m.getValues(boundName);
        if (v != null && v.length > 0) return v;
        return initialValue == null ? new Object[0]
            : initialValue instanceof Object[] ? (Object[]) initialValue : new Object[] { initialValue };
    }

    public void setValues(Object[] values) {
        Model m = getModel();
        if (m != null) m.setValues(boundName, values); else initialValue = values;
    }

    public String stringValue() {
        Object v = getValue();
        return v == null ? "" : v.toString();
    }

    public Object getInitialValue() { return initialValue; }

    /** The view bean at the root of this field's tree, or null. */
    public ViewBean getParentViewBean() {
        View v = parent;
        while (v != null && !(v instanceof ViewBean)) v = v.getParent();
        return (ViewBean) v;
    }

    public String toString() { return stringValue(); }
}
