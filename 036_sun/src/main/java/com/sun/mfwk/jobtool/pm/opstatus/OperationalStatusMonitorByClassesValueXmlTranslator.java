/*
 * Converts operational status monitors by classes to and from XML. toXml writes the fields shared
 * with monitors by objects through OperationalStatusMonitorByObjectsValueXmlTranslator, then the
 * populated observedObjectClasses and scope. fromXml converts a DOM element to JDOM, fills the
 * shared fields the same way, then reads those two elements back. It returns null when the desired
 * class name is neither the short nor the full interface name.
 */
package com.sun.mfwk.jobtool.pm.opstatus;

import com.sun.management.oss.impl.pm.opstatus.OperationalStatusMonitorByClassesValueImpl;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorByClassesValue;
import com.sun.mfwk.util.log.MfLogService;

import java.util.List;
import java.util.logging.Logger;

import javax.management.ObjectName;

import org.jdom.input.DOMBuilder;
import org.w3c.dom.Element;

/**
* Utility class to read/write XML documents for operational status
* monitors by classes.
*/
public class OperationalStatusMonitorByClassesValueXmlTranslator {

    protected static String myClass = "com.sun.mfwk.jobtool.pm.opstatus.OperationalStatusMonitorByClassesValueXmlTranslator";

    protected static Logger logger = MfLogService.getLogger("JobTool");

    public static String toXml(OperationalStatusMonitorByClassesValue obj, String tag) {
        logger.entering(myClass, "toXml");
        // The result is always wrapped in the given tag; a null obj gives an empty element such as
        // <tag></tag>.
        StringBuffer buffer = new StringBuffer("<" + tag + ">");
        if (obj != null) {
            OperationalStatusMonitorByObjectsValueXmlTranslator.commonToXml(obj, buffer);
            if (obj.isPopulated("observedObjectClasses")) {
                buffer.append("<observedObjectClasses>");
                String[] classes = obj.getObservedObjectClasses();
                for (int i = 0; classes != null && i < classes.length; i++) {
                    // Each class name goes in its own item element; a populated but null array
                    // gives an empty observedObjectClasses element.
                    buffer.append("<item>" + classes[i] + "</item>");
                }
                buffer.append("</observedObjectClasses>");
            }
            if (obj.isPopulated("scope")) {
                // The scope is written as its ObjectName text, which fromXml parses back.
                buffer.append("<scope>" + obj.getScope() + "</scope>");
            }
        }
        buffer.append("</" + tag + ">");
        logger.exiting(myClass, "toXml", buffer);
        return buffer.toString();
    }

    public static Object fromXml(Element domElem, String desiredClassName) throws IllegalArgumentException {
        logger.entering(myClass, "fromXml");
        if (!desiredClassName.equals("OperationalStatusMonitorByClassesValue")
                && !desiredClassName.equals(OperationalStatusMonitorByClassesValue.class.getName())) {
            return null;
        }
        OperationalStatusMonitorByClassesValue obj = new OperationalStatusMonitorByClassesValueImpl();
        org.jdom.Element root = new DOMBuilder().build(domElem);
        OperationalStatusMonitorByObjectsValueXmlTranslator.commonFromXml(root, obj);
        org.jdom.Element classes = OperationalStatusMonitorByObjectsValueXmlTranslator.child(root, "observedObjectClasses");
        if (classes != null) {
            // Every child of observedObjectClasses is taken as one class name, whatever its tag,
            // and its text is trimmed.
            List items = classes.getChildren();
            String[] names = new String[items.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = ((org.jdom.Element) items.get(i)).getTextTrim();
            }
            obj.setObservedObjectClasses(names);
        }
        org.jdom.Element scope = OperationalStatusMonitorByObjectsValueXmlTranslator.child(root, "scope");
        if (scope != null) {
            try {
                obj.setScope(new ObjectName(scope.getTextTrim()));
            } catch (Exception e) {
                // A scope that is not a valid ObjectName is reported as an
                // IllegalArgumentException carrying the parser's message.
                throw new IllegalArgumentException("Bad scope: " + e.getMessage());
            }
        }
        logger.exiting(myClass, "fromXml", obj);
        return obj;
    }
}
