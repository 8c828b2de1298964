/*
 * Builds the table model for directory-server log entries. getXmlForTable writes an XML table
 * descriptor whose columns depend on the filter's log type, and updateDocument installs it.
 * initModel binds the eight column headings to message keys. appendLogLine writes one LogData into
 * the fields ColText1 to ColText8. The localized labels are looked up on first use and cached on
 * the instance, and dates are formatted with a locale read once, when the model is constructed.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class DSLogTableModel extends LogTableModel {
    
    private String _notApplicableLabel;
    private String _accessLabel;
    private String _errorLabel;
    
    /**
     * Read from the request context at construction time, so every later date on this model uses
     * that locale.
     */
    private Locale _locale = ViewBeanUtils.getLocale(
            RequestManager.getRequestContext());
    
    public DSLogTableModel() {
    }
    

    public void updateDocument() {
        setDocument(getXmlForTable());
    }

    protected void initModel() {
        // Binds Col1 to Col8 to the heading keys dsinstancelog.heading1 to heading8. The count
        // must match the columns getXmlForTable can emit.
        int nCols = 8;
        for (int i = 1; i <= nCols; i++) {
            setActionValue("Col"+i, "dsinstancelog.heading"+i);
        }
    }
    
    /**
     * Fills ColText1 to ColText8 in column order for one log entry. Every field is written, even
     * for columns the XML leaves out for the current log type.
     */
    protected void appendLogLine(LogData logLine) {
        final String prefix="ColText";
        String notApplicable = getNotApplicableLabel();
        String access = getAccessLabel();
        String error = getErrorLabel();
        
        int nCol = 1;
        
        setValue(prefix+nCol, getDateString(logLine));
        
        nCol++;
        // Holds when the field refers to the same "NotApplicable" string object. The cell then
        // shows the localized not-applicable label instead of the raw value.
        if ("NotApplicable" == logLine.messageType) {
            setValue(prefix+nCol, notApplicable);
        } else {
            setValue(prefix+nCol, logLine.messageType);
        }
        
        nCol++;
        if (null != logLine.detail) {
            // Col3 is declared with escape="false", so the HTML escaping happens here. Without it,
            // the detail text would be inserted as live markup. The escaped text is then passed
            // through getWBRLine with "/".
            setValue(prefix+nCol, getWBRLine(escapeHtml(logLine.detail), "/"));
        } else {
            // A null detail stays null because escapeHtml would throw on it.
            setValue(prefix+nCol, null);
        }
 
        nCol++;
        if ("NotApplicable" == logLine.source) {
            setValue(prefix+nCol, notApplicable);
        } else {
            setValue(prefix+nCol, logLine.source);
        }
        
        nCol++;
        if ("NotApplicable" == logLine.connectionNumber) {
            setValue(prefix+nCol, notApplicable);
        } else {
            setValue(prefix+nCol, logLine.connectionNumber);
        }
        
        nCol++;
        if ("NotApplicable" == logLine.operationNumber) {
            setValue(prefix+nCol, notApplicable);
        } else {
            setValue(prefix+nCol, logLine.operationNumber);
        }
        
        nCol++;
        if ("NotApplicable" == logLine.messageId) {
            setValue(prefix+nCol, notApplicable);
        } else {
            setValue(prefix+nCol, logLine.messageId);
        }
        
        nCol++;
        
        // Log type 0 shows the access label. Every other value, including 1 and 2, shows the error
        // label.
        if (logLine.logType == 0) {
            setValue(prefix+nCol, access);
        } else {
            setValue(prefix+nCol, error);
        }
    }
    
    protected boolean isDS() {
        return true;
    }
    
    private String getNotApplicableLabel() {
        // The label is fetched once and reused. If getMessage returns null, the lookup is repeated
        // on each call.
        if (_notApplicableLabel == null) {
            _notApplicableLabel = getI18n().getMessage(
                    "general.notapplicable");
        }
        return _notApplicableLabel;
    }
    
    private String getAccessLabel() {
        if (_accessLabel == null) {
            _accessLabel = getI18n().getMessage(
                    "dsinstancelog.accesstype");
        }
        return _accessLabel;
    }
    
    private String getErrorLabel() {
        if (_errorLabel == null) {
            _errorLabel = getI18n().getMessage(
                    "dsinstancelog.errortype");
        }
        return _errorLabel;
    }
    
    /**
     * Replaces the five HTML-significant characters with entities. For example, a<b&"c" becomes
     * a&lt;b&amp;&quot;c&quot;. A null text throws, so callers must check for null first.
     */
    private static String escapeHtml(String text) {
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
    
    private String getDateString(LogData logLine) {
        String dateString;
        // Zero or negative seconds count as no date. The literal key "general.notavailable" is
        // returned as the cell text.
        if (logLine.dateInSeconds > 0) {
            // The 1000L makes the product a long. For example, 1000000000 seconds gives
            // 1000000000000 milliseconds with no int overflow.
            long millis = logLine.dateInSeconds * 1000L;
            Date date = new Date(millis);
            // MEDIUM date style with FULL time style. A new formatter is made on each call, so
            // none is shared between threads.
            DateFormat df = DateFormat.getDateTimeInstance(
                DateFormat.MEDIUM, DateFormat.FULL, _locale);
            dateString = df.format(date);
        } else {
            dateString = "general.notavailable";
        }
        return dateString;
    }
    
    /**
     * The columns follow the filter's log type, taken at the moment updateDocument runs.
     */
    private String getXmlForTable() {
        boolean isDS = isDS();
        int logType;
        if (getFilter() != null) {
            logType = getFilter().getLogType();
        } else {
            // With no filter, log type 2 is used, which includes Col8.
            logType = 2;
        }
        //Create the xml doc.
        StringBuffer buf = new StringBuffer();
        buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n").
            append("<!DOCTYPE table SYSTEM \"com_sun_web_ui/dtd/table.dtd\">\n").
            append("<table>\n").
            append("<column name=\"Col1\" sortname=\"DateInSeconds\">\n").
            append("<cc name=\"ColText1\" "+
                "tagclass=\"com.sun.web.ui.taglib.html.CCStaticTextFieldTag\" "+
                "/>\n").
            append("<cc name=\"LogLineNumber\" "+
                "tagclass=\"com.sun.web.ui.taglib.html.CCHiddenTag\" " +
                "/>\n").            
            append("<cc name=\"DateInSeconds\" "+
                "tagclass=\"com.sun.web.ui.taglib.html.CCHiddenTag\" " +
                "/>\n").
            append("</column>\n");

        // While isDS() returns true, Col2 and Col4 are dropped only for log type 0. For example,
        // type 0 yields Col1, Col3 and Col5 to Col7.
        if ((logType != 0) || (!isDS)) {
            buf.append("<column name=\"Col2\" sortname=\"ColText2\" >\n").
            append("<cc name=\"ColText2\" "+
                    "tagclass=\"com.sun.web.ui.taglib.html.CCStaticTextFieldTag\" " +
                    "/>\n").
                append("</column>\n");
        }
        buf.append("<column name=\"Col3\" sortname=\"ColText3\" >\n").
            append("<cc name=\"ColText3\" "+
                "tagclass=\"com.sun.web.ui.taglib.html.CCStaticTextFieldTag\" " +
                ">\n").
            append("<attribute name=\"escape\" value=\"false\"" +
                " />\n").
            append("</cc>\n").
            append("</column>\n");

        if ((logType != 0) || (!isDS)) {
            buf.append("<column name=\"Col4\" sortname=\"ColText4\" >\n").
            append("<cc name=\"ColText4\" "+
                    "tagclass=\"com.sun.web.ui.taglib.html.CCStaticTextFieldTag\" " +
                    "/>\n").
                    append("</column>\n");
        }
        
        // Always true while isDS() returns true. It can only drop Col5 to Col7 for log type 1 in
        // an override where isDS() returns false.
        if ((logType != 1) || (isDS)) {
            buf.append("<column name=\"Col5\" sortname=\"ColText5\" >\n").
            append("<cc name=\"ColText5\" "+
                "tagclass=\"com.sun.web.ui.taglib.html.CCStaticTextFieldTag\" " +
                "/>\n").
            append("</column>\n");            
            
            buf.append("<column name=\"Col6\" sortname=\"ColText6\" >\n").
            append("<cc name=\"ColText6\" "+
                "tagclass=\"com.sun.web.ui.taglib.html.CCStaticTextFieldTag\" " +
                "/>\n").
            append("</column>\n");
        
            buf.append("<column name=\"Col7\" sortname=\"ColText7\" >\n").
            append("<cc name=\"ColText7\" "+
                "tagclass=\"com.sun.web.ui.taglib.html.CCStaticTextFieldTag\" " +
                "/>\n").
            append("</column>\n");
        }
        
        // Col8 shows the per-row log type, so it is emitted only for log type 2. Types 0 and 1
        // omit it.
        if (logType == 2) {
            buf.append("<column name=\"Col8\" sortname=\"ColText8\" >\n").
            append("<cc name=\"ColText8\" "+
                "tagclass=\"com.sun.web.ui.taglib.html.CCStaticTextFieldTag\" " +
                "/>\n").
            append("</column>\n");
        }
        buf.append("</table>");
        return buf.toString();
    }
}
