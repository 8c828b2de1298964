/*
 * Renders an HTML select box whose options come either from parallel label and value lists or from
 * a map of values to labels, and marks the options whose value is in the selected set. doStartTag
 * rejects an empty name, takes source settings from an enclosing form tag, resolves value in
 * multi-value mode, builds the selected set from it and then prints. doEndTag clears the
 * properties.
 */
package com.sun.web.search.taglibs.form;

import com.sun.web.search.taglibs.util.ArrayIteration;
import com.sun.web.search.taglibs.util.IterationSupport;
import com.sun.web.search.taglibs.util.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class SelectTag extends TagSupportExForm {
    private String onClick;

    private boolean multiSelect = false;

    private int size;

    /**
     * Used as a set: the keys are the selected option values, each mapped to null, and oneOption
     * only tests key membership.
     */
    private HashMap selected;

    private Map options;

    private List optionLabels;

    private List optionValues;

    public String getSelectBox() throws JspException {
	StringBuffer buffer = new StringBuffer();
	buffer.append("<select name=\"" + name + "\"");

	// add multi select
	if (multiSelect)
	    buffer.append(" multiple");

	// add size
	if (size > 0)
	    buffer.append(" size=\"" + size + "\"");

	buffer.append(">");

	// The label list takes priority over the options map; with no value list each label is also
	// its value, e.g. labels [A, B] give options with values A and B.
	if (optionLabels != null) {
	    int len = optionLabels.size();
	    for (int i = 0; i < len; i++) {
		String label = (String) optionLabels.get(i);

		// optionValues is read by the same index, so it needs at least as many entries as
		// optionLabels.
		buffer.append(oneOption(label, optionValues != null ? (String) optionValues
			.get(i)
			: label));
	    }
	} else if (options != null) {
	    // Map keys become option values and map values become labels, in the map's own iteration
	    // order.
	    for (String key : (Set<String>) options.keySet()) {
		buffer.append(oneOption((String) options.get(key), key));
	    }
	}

	buffer.append("</select>");
	return buffer.toString();
    }

    private String oneOption(String label, String optionValue)
	    throws JspException {
	StringBuffer buffer = new StringBuffer();
	// add option
	if (optionValue != null) {
	    buffer.append("<option value=\"" + optionValue + "\"");
	} else
	    buffer.append("<option");

	// Matching is exact and case-sensitive, unlike the checkbox tag.
	if ((selected != null) && (selected.containsKey(optionValue)))
	    buffer.append(" selected=\"true\"");

	buffer.append(">");

	// append label and option item
	buffer.append(Util.escapeHTML(label));

	buffer.append("</option>");

	return buffer.toString();
    }

    public int doStartTag() throws JspException {
	try {
	    if (name == null || name.equals("")) {
		throw new JspTagException("name can not be empty.");
	    }
	    getFormSource();
	    super.setMultivalue(true);
	    getValueBySource(null, null);
	    setSelected();

	    pageContext.getOut().print(getSelectBox());
	} catch (IOException e) {
	    throw new JspTagException(e.getMessage());
	}
	return SKIP_BODY;
    }

    public int doEndTag() throws JspException {
	clearProperties();
	return EVAL_PAGE;
    }

    protected void clearProperties() {
	onClick = null;
	super.clearProperties();
    }

    private void setSelected() throws JspException {
	// A resolved value wins over the default and must be a String array here; the default is a
	// comma list, so "a,b" selects options a and b.
	if (value != null) // get the selected value.
	{
	    setSelectedHelper((String[]) value);
	} else if (defValue != null) {
	    setSelectedHelper(Util.splitArray(defValue, ","));
	}
    }

    private void setSelectedHelper(String[] array) throws JspException {
	// A new map replaces any earlier set on each call.
	selected = new HashMap();
	for (IterationSupport iter = new ArrayIteration(array); iter.hasNext();) {
	    String key = (String) iter.getNext();
	    selected.put(key, null);
	}
    }

    // the following are setter functions for this tag.

    /** make it a multiselection tag. DEFAULT is single select. * */
    public void setMultiSelect(boolean bMulti) {
	multiSelect = bMulti;
    }

    /** set number of visible items * */
    public void setSize(int size) {
	// Only values above zero add a size attribute.
	this.size = size;
    }

    public void setOnClick(String onClick) {
	this.onClick = onClick;
    }

    /** the map of option values to option labels */
    public void setOptions(Map options) {
	this.options = options;
    }

    /** set option labels */
    public void setOptionLabels(List labels) {
	optionLabels = labels;
    }

    /** set option values, it must be matched with "Labels" */
    public void setOptionValues(List values) {
	// Paired with optionLabels by position.
	optionValues = values;
    }
}
