/*
 * The base of the text field tags: the value can be shown formatted, as a number ("number") or a date given in
 * milliseconds ("date"), with the format mask as its java.text pattern.
 */
package com.sun.web.ui.taglib.common;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CCTextFieldTagBase extends CCDisplayFieldTagBase {
    protected static final String ATTRIB_FORMAT_MASK = "formatMask";
    protected static final String ATTRIB_FORMAT_TYPE = "formatType";

    public String getFormatMask() { return (String) getValue(ATTRIB_FORMAT_MASK); }
    public void setFormatMask(String v) { setValue(ATTRIB_FORMAT_MASK, v); }
    public String getFormatType() { return (String) getValue(ATTRIB_FORMAT_TYPE); }
    public void setFormatType(String v) { setValue(ATTRIB_FORMAT_TYPE, v); }

    /** The value formatted by the format type and mask; as it is when either is missing or it does not parse. */
    protected String formatValue(String value) {
        String type = getFormatType();
        String mask = getFormatMask();
        // A null value, type or mask leaves the value exactly as given.
        if (value == null || type == null || mask == null) return value;
        try {
            // NumberFormatException is an IllegalArgumentException, so an unparseable value lands
            // in the catch, as does a bad mask. With mask "#,##0.00" in an English locale,
            // "1234.5" shows as "1,234.50".
            if (type.equals("number")) return new DecimalFormat(mask).format(Double.parseDouble(value));
            if (type.equals("date")) return new SimpleDateFormat(mask).format(new Date(Long.parseLong(value)));
        } catch (IllegalArgumentException e) {
            // not a value of that type: shown as it is
        }
        // A type other than "number" or "date" also ends here.
        return value;
    }
}
