/*
 * Converts operational status data-available events between Java objects and XML. toXml writes the
 * event's fields inside an event element under the caller's tag and delegates the report
 * information to ReportInfoXmlTranslator. fromXml turns a W3C DOM element into JDOM and hands it
 * to fromXmlNoRoot. fromXmlNoRoot walks the event element's children and sets the matching fields
 * on a new OperationalStatusDataAvailableEventImpl. Child names are compared ignoring case, and
 * children with unrecognised names are skipped.
 */
package com.sun.mfwk.jobtool.pm.opstatus;

import com.sun.management.oss.impl.pm.opstatus.OperationalStatusDataAvailableEventImpl;
import com.sun.management.oss.pm.opstatus.OperationalStatusDataAvailableEvent;
import com.sun.management.oss.pm.opstatus.ReportInfo;
import com.sun.mfwk.util.log.MfLogService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.management.ObjectName;

import org.jdom.JDOMException;
import org.jdom.input.DOMBuilder;
import org.jdom.output.DOMOutputter;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
* Utility class to read/write XML documents for
* operational status data available events.
*
*/

public class OperationalStatusDataAvailableEventXmlTranslator {


    /**
     * Source class name passed to the logger's entering and exiting calls.
     */
    protected static String myClass = "com.sun.mfwk.jobtool.pm.opstatus.OperationalStatusDataAvailableEventXmlTranslator";

    /**
     * Static, so all calls share the JobTool logger.
     */
    protected static Logger logger = MfLogService.getLogger("JobTool");


    /**
    * <code>toXml</code> dumps an OperationalStatusDataAvailableEvent object into XML String.
    *
    * @param obj - The object to dump
    * @param tag - The desired Xml tag name
    *
    * @return The object converted in a XML string
    */
    public static String toXml(OperationalStatusDataAvailableEvent obj, String tag) throws SAXException {

        logger.entering(myClass ,"toXml");

        StringBuffer buffer = new StringBuffer();

        // A null event yields only an empty element pair, for example <pmValue></pmValue> for the
        // tag pmValue, with no event child.
        if (obj == null) {
            buffer.append("<"+tag+"></"+tag+">");
        }
        else
        {
            buffer.append("<"+tag+">");

            buffer.append("<event>");

            String applicationDN = obj.getApplicationDN();
            // getEventTime is dereferenced here, so the event must carry a time. Any other field
            // that is null is written as the text null.
            String eventTime = obj.getEventTime().toString();
            String managedObjectClass = obj.getManagedObjectClass();
            ObjectName managedObjectInstance = obj.getManagedObjectInstance();
            String notificationId = obj.getNotificationId();
            ReportInfo reportInformation = obj.getReportInformation();
			
            buffer.append("<applicationDN>"+applicationDN+"</applicationDN>");
            buffer.append("<eventTime>"+eventTime+"</eventTime>");
            buffer.append("<managedObjectClass>"+managedObjectClass+"</managedObjectClass>");
            buffer.append("<managedObjectInstance>"+managedObjectInstance+"</managedObjectInstance>");
            buffer.append("<notificationId>"+notificationId+"</notificationId>");
            // The report information goes under reportInformation, the child name that
            // fromXmlNoRoot looks for when reading it back.
            buffer.append(ReportInfoXmlTranslator.toXml(reportInformation, "reportInformation"));

            buffer.append("</event>");
            buffer.append("</"+tag+">");
        }

        // Logs the built buffer as the method's result.
        logger.exiting(myClass,"toXml", buffer);

        return buffer.toString();
    }

    /**
    * Creates a <code>OperationalStatusDataAvailableEvent</code> from its XML
    * representation.
    *
    * @param domElem XML element of the event
    * @param desiredClassName class name of the object to build
    *
    * @return A built OperationalStatusDataAvailableEvent, or null if it
    *         could not be built
    */
    public static Object fromXml(Element domElem, String desiredClassName) throws IllegalArgumentException {
        logger.entering(myClass ,"fromXml");

        Object obj = null;
        try {
            // Only the event interface's full class name is handled; any other name falls through
            // to the final return of null.
            if (desiredClassName.equals(OperationalStatusDataAvailableEvent.class.getName())) {
                obj = new OperationalStatusDataAvailableEventImpl();
                DOMBuilder builder = new DOMBuilder();

                // The given element becomes the root whose children fromXmlNoRoot scans, so
                // domElem is the tagged wrapper and the event element must be its direct child.
                org.jdom.Element root = builder.build(domElem);
                fromXmlNoRoot(root, (OperationalStatusDataAvailableEvent)obj);

                logger.exiting(myClass ,"fromXml", obj);
                return obj;

            }
        } catch(SAXException se) {
            String reason = se.getMessage();
            logger.warning("SAX Exception : " + reason);
            logger.exiting(myClass ,"fromXml");
            return new IllegalArgumentException(reason);
        } catch (ParseException pe) {
            logger.warning("Parse Exception : " + pe.getMessage());
            logger.exiting(myClass ,"fromXml");
            return null;
        }
        catch (JDOMException e) {
            // Also reached when converting the reportInformation element back to DOM fails inside
            // fromXmlNoRoot; the partly filled object is dropped.
            logger.warning("JDOM Exception : " + e.getMessage());
            logger.exiting(myClass ,"fromXml");
            return null;
       }

        logger.exiting(myClass ,"fromXml");
        return null;
    }

    /**
    * Fills the OperationalStatusDataAvailableEvent from the children
    * of the event node of its XML representation.
    *
    * @param root XML element containing the event node
    * @param obj The OperationalStatusDataAvailableEvent to be filled with
    *            XML document contents
    */
    public static void fromXmlNoRoot(org.jdom.Element root, OperationalStatusDataAvailableEvent obj) throws SAXException, ParseException, JDOMException {

            logger.entering(myClass ,"fromXmlNoRoot");

            org.jdom.Element le = null;
            org.jdom.Element le2 = null;



            String name=null;
            String value=null;

            // Every child named event at this level is read into the same object, so a second
            // event element overwrites the fields set by the first one.
            for (java.util.Iterator i= root.getChildren().iterator(); i.hasNext();) {
                le = (org.jdom.Element) i.next();
                name=le.getName();
                value=le.getTextTrim();


                if (name.equalsIgnoreCase("event")) {

                    for (java.util.Iterator i2= le.getChildren().iterator(); i2.hasNext();) {
                        le2 = (org.jdom.Element) i2.next();
                        name=le2.getName();
                        value=le2.getTextTrim();



                        if (name.equalsIgnoreCase("applicationDN")) {
                            obj.setApplicationDN(value);
                        }

                        else if (name.equalsIgnoreCase("eventTime")) {
                            // The text is read in the Date.toString form that toXml writes,
                            // falling back to a default-locale date-only format. Text in neither
                            // shape throws a ParseException, and fromXml then returns null.
                            DateFormat df = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
                            try {
                                obj.setEventTime(df.parse(value));
                            } catch (ParseException pe) {
                                // The fallback uses the default locale's date-only format, so it
                                // reads a date without a time of day, and what it accepts depends
                                // on the JVM locale.
                                obj.setEventTime(DateFormat.getDateInstance().parse(value));
                            }
                        }
                        else if (name.equalsIgnoreCase("managedObjectClass")) {
                            obj.setManagedObjectClass(value);
                        }
                        else if (name.equalsIgnoreCase("managedObjectInstance")) {
                            try {
                                // A value that is not a valid JMX object name, including the text
                                // null that toXml writes for a missing instance, is swallowed and
                                // leaves the instance unset.
                                ObjectName on = new ObjectName(value);
                                obj.setManagedObjectInstance(on);
                            } catch (Exception e) {}
                        }
                        else if (name.equalsIgnoreCase("notificationId")) {
                            obj.setNotificationId(value);
                        }
                        else if (name.equalsIgnoreCase("reportInformation")) {

                            DOMOutputter outputter = new DOMOutputter();

                            Element dom = null;

                            // The reportInformation element itself, not just its children, is
                            // converted back to DOM for ReportInfoXmlTranslator.
                            dom = outputter.output(le2);

							String uclReportInfo = com.sun.management.oss.pm.opstatus.ReportInfo.class.getName();
    
                            // ReportInfoXmlTranslator is given the ReportInfo interface name as
                            // the class to build, and its result is cast to ReportInfo before it
                            // is stored.
                            obj.setReportInformation((ReportInfo)ReportInfoXmlTranslator.fromXml(dom, uclReportInfo));

                        }

                    }

                }


	        }


            logger.exiting(myClass ,"fromXmlNoRoot");

    }


}
