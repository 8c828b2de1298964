/*
 * An alert shown in the page: its value is its type ("error", "warning", "info"), with a summary and a detail
 * message (keys of the page's bundle, with optional arguments).
 */
package com.sun.web.ui.view.alert;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.StaticTextField;

/**
 * The alert type is the field's own value: setType goes through setValue and getType reads
 * stringValue. The summary and detail keys, with their arguments, are kept separately on this
 * object.
 */
public class CCAlertInline extends StaticTextField {
    public static final String TYPE_ERROR = "error";
    public static final String TYPE_WARNING = "warning";
    public static final String TYPE_INFO = "info";

    private String summary;
    /**
     * A null argument array is what the one-argument setSummary stores.
     */
    private Object[] summaryArgs;
    private String detail;
    private Object[] detailArgs;

    public CCAlertInline(View parent, String name, Object defaultValue) {
        super(parent, name, defaultValue);
    }

    public CCAlertInline(View parent, Model model, String name, Object defaultValue) {
        super(parent, model, name, defaultValue);
    }

    public CCAlertInline(View parent, Model model, String name, String fieldName, Object defaultValue,
            DisplayFieldDescriptor descriptor) {
        super(parent, model, name, fieldName, defaultValue, descriptor);
    }

    /**
     * Because the type is the field value, a value bound from a model also counts as the type.
     */
    public String getType() { return stringValue(); }
    public void setType(String type) { setValue(type); }
    public String getSummary() { return summary; }
    public Object[] getSummaryArgs() { return summaryArgs; }
    public void setSummary(String summary) { setSummary(summary, null); }

    /**
     * The key and its arguments are replaced together, so a later setSummary(String) clears
     * arguments given earlier.
     */
    public void setSummary(String summary, Object[] args) {
        this.summary = summary;
        this.summaryArgs = args;
    }

    public String getDetail() { return detail; }
    public Object[] getDetailArgs() { return detailArgs; }
    public void setDetail(String detail) { setDetail(detail, null); }

    /**
     * The same pairing applies here: setDetail(String) stores null arguments.
     */
    public void setDetail(String detail, Object[] args) {
        this.detail = detail;
        this.detailArgs = args;
    }
}
