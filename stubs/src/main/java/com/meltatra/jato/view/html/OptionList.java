/* Stand-in for the JATO web framework (com.meltatra.jato): the ordered choices of a selectable field. */
package com.meltatra.jato.view.html;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OptionList implements Serializable {
    private List options = new ArrayList();

    public OptionList() {
    }

    public OptionList(String[] labels, String[] values) {
        setOptions(labels, values);
    }

    public OptionList(Option[] options) {
        for (int i = 0; i < options.length; i++) add(options[i]);
    }

    public void setOptions(String[] labels, String[] values) {
        options.clear();
        if (labels == null) return;
        for (int i = 0; i < labels.length; i++) add(labels[i], values != null && i < values.length ? values[i] : labels[i]);
    }

    public void setOptions(Option[] opts) {
        options.clear();
        for (int i = 0; opts != null && i < opts.length; i++) add(opts[i]);
    }

    public void add(Option option) { options.add(option); }
    public void add(int index, Option option) { options.add(index, option); }
    public void add(String label, String value) { options.add(new Option(label, value)); }
    public void add(int index, String label, String value) { options.add(index, new Option(label, value)); }
    public Option get(int index) { return (Option) options.get(index); }
    public String getValue(int index) { return get(index).getValue(); }
    public String getLabel(int index) { return get(index).getLabel(); }
    public int size() { return options.size(); }
    public boolean isEmpty() { return options.isEmpty(); }
    public void clear() { options.clear(); }
    public Option remove(int index) { return (Option) options.remove(index); }
    public boolean remove(Option option) { return options.remove(option); }
    public boolean contains(Option option) { return options.contains(option); }
    public Iterator iterator() { return options.iterator(); }
    public Option[] toOptionArray() { return toArray(); }
    public Option[] toArray() { return (Option[]) options.toArray(new Option[options.size()]); }

    /** The index of the first option with that value, or -1. */
    public int getValueIndex(String value) {
        for (int i = 0; i < options.size(); i++) {
            String v = getValue(i);
            if (v == null ? value == null : v.equals(value)) return i;
        }
        return -1;
    }

    public boolean hasValue(String value) { return getValueIndex(value) >= 0; }

    /** The label of the option with that value, or null. */
    public String getValueLabel(String value) {
        int i = getValueIndex(value);
        return i < 0 ? null : getLabel(i);
    }
}
