/*
 * Converts operational-status monitors that watch a list of JMX object names to and from XML.
 * toXml opens the given tag, lets commonToXml write the fields every monitor has, then adds the
 * observed objects as item elements. fromXml turns the W3C element into a JDOM tree, lets
 * commonFromXml set the shared fields, and then parses the items back into ObjectName values.
 * commonToXml and commonFromXml take the OperationalStatusMonitorValue supertype, so they touch
 * only the shared fields. Only fields the value reports as populated are written, and only
 * elements present in the XML are read back, so an unset field stays unset across a round trip.
 */
package com.sun.mfwk.jobtool.pm.opstatus;

import com.sun.management.oss.impl.pm.opstatus.OperationalStatusMonitorByObjectsValueImpl;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorByObjectsValue;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorValue;
import com.sun.management.oss.pm.util.Schedule;
import com.sun.mfwk.util.log.MfLogService;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.management.ObjectName;

import org.jdom.input.DOMBuilder;
import org.w3c.dom.Element;

/**
* Utility class to read/write XML documents for operational status
* monitors by objects. The fields common to every operational status
* monitor (measurementName, granularityPeriod, state, reportByFile,
* reportByEvent, schedule) are read and written here for both monitor kinds.
*/
public class OperationalStatusMonitorByObjectsValueXmlTranslator {

    /**
     * Class name handed to the logger's entering and exiting calls.
     */
    protected static String myClass = "com.sun.mfwk.jobtool.pm.opstatus.OperationalStatusMonitorByObjectsValueXmlTranslator";

    /**
     * Logger shared by every call, obtained once from MfLogService under the "JobTool" name.
     */
    protected static Logger logger = MfLogService.getLogger("JobTool");

    public static String toXml(OperationalStatusMonitorByObjectsValue obj, String tag) {
        logger.entering(myClass, "toXml");
        // A null value still gives a well-formed empty element: tag "monitor" yields
        // "<monitor></monitor>".
        StringBuffer buffer = new StringBuffer("<" + tag + ">");
        if (obj != null) {
            commonToXml(obj, buffer);
            if (obj.isPopulated("observedObjects")) {
                buffer.append("<observedObjects>");
                ObjectName[] names = obj.getObservedObjects();
                // The null check sits in the loop condition, so a populated but null array writes
                // "<observedObjects></observedObjects>" instead of throwing.
                for (int i = 0; names != null && i < names.length; i++) {
                    // Each name is written in its ObjectName string form, which is what fromXml
                    // hands back to the ObjectName constructor.
                    buffer.append("<item>" + names[i] + "</item>");
                }
                buffer.append("</observedObjects>");
            }
        }
        buffer.append("</" + tag + ">");
        logger.exiting(myClass, "toXml", buffer);
        return buffer.toString();
    }

    public static Object fromXml(Element domElem, String desiredClassName) throws IllegalArgumentException {
        logger.entering(myClass, "fromXml");
        // Both the short interface name and the fully qualified one are accepted; any other name
        // gives null rather than an exception.
        if (!desiredClassName.equals("OperationalStatusMonitorByObjectsValue")
                && !desiredClassName.equals(OperationalStatusMonitorByObjectsValue.class.getName())) {
            return null;
        }
        OperationalStatusMonitorByObjectsValue obj = new OperationalStatusMonitorByObjectsValueImpl();
        // DOMBuilder copies the W3C DOM element into a JDOM element, so that the getChildren and
        // getTextTrim calls below can be used on it.
        org.jdom.Element root = new DOMBuilder().build(domElem);
        commonFromXml(root, obj);
        org.jdom.Element objects = child(root, "observedObjects");
        if (objects != null) {
            // Every child of observedObjects is read as a name whatever its tag, and the array is
            // sized to the child count: three item elements give an array of length 3.
            List items = objects.getChildren();
            ObjectName[] names = new ObjectName[items.size()];
            // One malformed name aborts the whole read with IllegalArgumentException, and
            // setObservedObjects is then never called.
            try {
                for (int i = 0; i < names.length; i++) {
                    names[i] = new ObjectName(((org.jdom.Element) items.get(i)).getTextTrim());
                }
            } catch (Exception e) {
                throw new IllegalArgumentException("Bad observed object: " + e.getMessage());
            }
            // An empty observedObjects element sets an empty array, not null.
            obj.setObservedObjects(names);
        }
        logger.exiting(myClass, "fromXml", obj);
        return obj;
    }

    /**
     * Fields are appended in a fixed order, each only when populated; the measurementName element
     * carries getName(). Schedule times are written as epoch milliseconds, and a schedule with
     * neither time gives "<schedule></schedule>".
     */
    static void commonToXml(OperationalStatusMonitorValue obj, StringBuffer buffer) {
        if (obj.isPopulated("measurementName")) {
            buffer.append("<measurementName>" + obj.getName() + "</measurementName>");
        }
        if (obj.isPopulated("granularityPeriod")) {
            buffer.append("<granularityPeriod>" + obj.getGranularityPeriod() + "</granularityPeriod>");
        }
        if (obj.isPopulated("state")) {
            buffer.append("<state>" + obj.getState() + "</state>");
        }
        if (obj.isPopulated("reportByFile")) {
            buffer.append("<reportByFile>" + obj.getReportByFile() + "</reportByFile>");
        }
        if (obj.isPopulated("reportByEvent")) {
            buffer.append("<reportByEvent>" + obj.getReportByEvent() + "</reportByEvent>");
        }
        if (obj.isPopulated("schedule")) {
            Schedule schedule = obj.getSchedule();
            buffer.append("<schedule>");
            if (schedule.getStartTime() != null) {
                buffer.append("<startTime>" + schedule.getStartTime().getTimeInMillis() + "</startTime>");
            }
            if (schedule.getStopTime() != null) {
                buffer.append("<stopTime>" + schedule.getStopTime().getTimeInMillis() + "</stopTime>");
            }
            buffer.append("</schedule>");
        }
    }

    /**
     * Walks every child and matches its name ignoring case; children it does not know,
     * observedObjects among them, are skipped. When an element repeats, the later one overwrites
     * the earlier. Non-numeric text in an integer field becomes IllegalArgumentException naming
     * the field and the text: a state of "on" gives "Bad value for state: on".
     */
    static void commonFromXml(org.jdom.Element root, OperationalStatusMonitorValue obj) {
        for (Iterator i = root.getChildren().iterator(); i.hasNext();) {
            org.jdom.Element le = (org.jdom.Element) i.next();
            String name = le.getName();
            String value = le.getTextTrim();
            try {
                if (name.equalsIgnoreCase("measurementName")) {
                    obj.setName(value);
                } else if (name.equalsIgnoreCase("granularityPeriod")) {
                    obj.setGranularityPeriod(Integer.parseInt(value));
                } else if (name.equalsIgnoreCase("state")) {
                    obj.setState(Integer.parseInt(value));
                } else if (name.equalsIgnoreCase("reportByFile")) {
                    obj.setReportByFile(Integer.parseInt(value));
                } else if (name.equalsIgnoreCase("reportByEvent")) {
                    obj.setReportByEvent(Integer.parseInt(value));
                } else if (name.equalsIgnoreCase("schedule")) {
                    // start and stop times in milliseconds; none: active from now on
                    Schedule schedule = obj.makeSchedule();
                    // getChildTextTrim is null when the child is absent, so a missing startTime or
                    // stopTime leaves that time unset on the new schedule.
                    String start = le.getChildTextTrim("startTime");
                    String stop = le.getChildTextTrim("stopTime");
                    if (start != null) {
                        Calendar c = Calendar.getInstance();
                        // The milliseconds are an absolute instant; Calendar.getInstance only
                        // supplies the default time zone and locale used to view it.
                        c.setTimeInMillis(Long.parseLong(start));
                        schedule.setStartTime(c);
                    }
                    if (stop != null) {
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(Long.parseLong(stop));
                        schedule.setStopTime(c);
                    }
                    obj.setSchedule(schedule);
                }
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Bad value for " + name + ": " + value);
            }
        }
    }

    /** The child of that name, in whatever namespace. */
    static org.jdom.Element child(org.jdom.Element root, String name) {
        // Returns the first child whose name matches ignoring case, or null when none matches.
        for (Iterator i = root.getChildren().iterator(); i.hasNext();) {
            org.jdom.Element le = (org.jdom.Element) i.next();
            if (le.getName().equalsIgnoreCase(name)) {
                return le;
            }
        }
        return null;
    }
}
