/*
 * Converts the report information of operational status events (a URL, an expiration date and a
 * report format) between ReportInfo values and XML. toXml writes each part that is present,
 * escaping its text. fromXml reads the same element names back through JDOM into a ReportInfoImpl.
 * The expiration date travels as epoch milliseconds in both directions.
 */
package com.sun.mfwk.jobtool.pm.opstatus;

import com.sun.management.oss.impl.pm.opstatus.ReportFormatImpl;
import com.sun.management.oss.impl.pm.opstatus.ReportInfoImpl;
import com.sun.management.oss.pm.opstatus.ReportFormat;
import com.sun.management.oss.pm.opstatus.ReportInfo;
import com.sun.mfwk.util.log.MfLogService;

import java.net.URL;
import java.util.Calendar;
import java.util.logging.Logger;

import org.jdom.input.DOMBuilder;
import org.w3c.dom.Element;

/**
* Utility class to read/write XML documents for the report
* information of operational status events.
*/
public class ReportInfoXmlTranslator {

    /**
     * Class name handed to the logger's entering and exiting calls.
     */
    protected static String myClass = "com.sun.mfwk.jobtool.pm.opstatus.ReportInfoXmlTranslator";

    /**
     * Logger shared with the other job tool translators, under the "JobTool" name.
     */
    protected static Logger logger = MfLogService.getLogger("JobTool");

    /**
    * Dumps a ReportInfo into an XML string under the given tag.
    */
    public static String toXml(ReportInfo obj, String tag) {
        logger.entering(myClass, "toXml");
        // A null value gives just the opening and closing tag, with no children.
        StringBuffer buffer = new StringBuffer("<" + tag + ">");
        if (obj != null) {
            if (obj.getURL() != null) {
                buffer.append("<URL>" + escape(obj.getURL()) + "</URL>");
            }
            if (obj.getExpirationDate() != null) {
                buffer.append("<expirationDate>" + obj.getExpirationDate().getTimeInMillis() + "</expirationDate>");
            }
            ReportFormat rf = obj.getReportFormat();
            if (rf != null) {
                // The format type is written as a bare number, while the four text parts go
                // through escape; a null text part is written as the text "null", because escape
                // calls String.valueOf.
                buffer.append("<reportFormat><type>" + rf.getType() + "</type><version>" + escape(rf.getVersion())
                        + "</version><owner>" + escape(rf.getOwner()) + "</owner><technology>" + escape(rf.getTechnology())
                        + "</technology><specification>" + escape(rf.getSpecification()) + "</specification></reportFormat>");
            }
        }
        buffer.append("</" + tag + ">");
        logger.exiting(myClass, "toXml", buffer);
        return buffer.toString();
    }

    private static String escape(Object value) {
        String s = String.valueOf(value);
        // The ampersand is replaced first, so the ampersands that the later replacements add are
        // not escaped a second time: "a<b&c" becomes "a&lt;b&amp;c".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
    * Creates a ReportInfo from its XML representation; null if the
    * class name is not the ReportInfo interface's.
    */
    public static Object fromXml(Element domElem, String desiredClassName) throws IllegalArgumentException {
        logger.entering(myClass, "fromXml");
        // Only the fully qualified interface name is accepted here; any other name, the short one
        // included, returns null.
        if (!desiredClassName.equals(ReportInfo.class.getName())) {
            return null;
        }
        ReportInfo obj = new ReportInfoImpl();
        org.jdom.Element root = new DOMBuilder().build(domElem);
        try {
            // getChildTextTrim returns null for a missing child, so each part that is absent from
            // the XML leaves its field unset.
            String url = root.getChildTextTrim("URL");
            if (url != null) {
                obj.setURL(new URL(url));
            }
            String date = root.getChildTextTrim("expirationDate");
            if (date != null) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(Long.parseLong(date));
                obj.setExpirationDate(c);
            }
            org.jdom.Element rf = root.getChild("reportFormat");
            if (rf != null) {
                ReportFormatImpl format = new ReportFormatImpl();
                // If reportFormat is present but has no type child, Integer.parseInt receives null
                // and throws NumberFormatException, which the catch below reports.
                format.setType(Integer.parseInt(rf.getChildTextTrim("type")));
                format.setVersion(rf.getChildTextTrim("version"));
                format.setOwner(rf.getChildTextTrim("owner"));
                format.setTechnology(rf.getChildTextTrim("technology"));
                format.setSpecification(rf.getChildTextTrim("specification"));
                obj.setReportFormat(format);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad report information: " + e.getMessage());
        }
        logger.exiting(myClass, "fromXml", obj);
        return obj;
    }
}
