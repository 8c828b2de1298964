package com.sun.management.oss.ws.common;

import com.sun.java.products.oss.xml.common.JAXBApplicationContext;
import com.sun.java.products.oss.xml.common.JAXBArrayOfSystemProperties;
import com.sun.java.products.oss.xml.common.JAXBBaseEventType;
import com.sun.java.products.oss.xml.common.JAXBManagedEntityKey;
import com.sun.java.products.oss.xml.common.JAXBManagedEntityValue;
import com.sun.java.products.oss.xml.common.JAXBSystemProperty;
import com.sun.management.oss.ApplicationContext;
import com.sun.management.oss.Event;
import com.sun.management.oss.ManagedEntityKey;
import com.sun.management.oss.ManagedEntityValue;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 *
 * This class contain a set of utility method helping to convert 
 * information from JAXB Objects to OSS Objects.
 *  
 * 
 */
public class JAXBToOss {

    /**
     * Method converting an XMLGregorianCalendar to Date
     *
     * @param cal
     *            The XMLGregorianCalendar.
     * @return The Date corresponding to the  XMLGregorianCalendar.
     */
    protected static Date xmlGregorianCalendarToDate(XMLGregorianCalendar cal) {
        // The XML time zone and fractional seconds are kept; without a zone the JVM default
        // zone is used.
        GregorianCalendar calendar = cal.toGregorianCalendar();
        // A field left undefined in the XML is not set on the calendar.
        return calendar.getTime();
    }


    /**
     * Method copying the fields of a JAXB ManagedEntityvalue to an OSS ManagedEntityValue.
     *
     * @param value
     *            The OSS ManagedEntityValue to fill.
     * @param jaxbValue
     *            The JAXB Managed Entity Value to copy.
     */
    public static void copyJAXBManagedEntityValueSpecific(
            ManagedEntityValue value, JAXBManagedEntityValue jaxbValue) {
        // The version number is copied unconditionally, so the JAXB getter has to yield a value.
        value.setLastUpdateVersionNumber(jaxbValue.getLastUpdateVersionNumber());
    }

    /**
     * Method copying the fields of a  JAXB ManagedEntityKey to an OSS ManagedEntityKey.
     *
     * @param key
     *            The OSS ManagedEntityKey to fill.
     * @param jaxbKey
     *            The JAXB Managed Entity Key to copy.
     */
    public static void copyJAXBManagedEntityKeySpecific(ManagedEntityKey key,
            JAXBManagedEntityKey jaxbKey) {

        // Type 
        String type = jaxbKey.getType();
        // Null fields are skipped so that values already set on the target key are kept.
        if (type != null) {
            key.setType(type);
        }

        // Application distinguished name 
        String appDN = jaxbKey.getApplicationDN();
        if (appDN != null) {
            key.setApplicationDN(appDN);
        }


        JAXBApplicationContext jaxbAppContext = jaxbKey.getApplicationContext();
        // Application context 
        if (jaxbAppContext != null) {
            // The context is made by the key itself and is attached only after it has been filled.
            ApplicationContext appContext = key.makeApplicationContext();

            // factoryClass
            String factoryClass = jaxbAppContext.getFactoryClass();
            if (factoryClass != null) {
                appContext.setFactoryClass(factoryClass);
            }

            // URL 
            String url = jaxbAppContext.getUrl();
            if (url != null) {
                appContext.setURL(url);
            }

            JAXBArrayOfSystemProperties jaxbSystemProperties = jaxbAppContext.getSystemProperties();
            // SystemProperties
            if (jaxbSystemProperties != null) {
                List<JAXBSystemProperty> jaxbProperties = jaxbSystemProperties.getProperty();
                HashMap<String, String> map = new HashMap<String, String>();
                // If a property name repeats, the last value wins, and an empty list gives an
                // empty map.
                for (JAXBSystemProperty prop : jaxbProperties) {
                    map.put(prop.getName(), prop.getValue());
                }
                appContext.setSystemProperties(map);
            }
            // The context is attached even when all of its fields were null.
            key.setApplicationContext(appContext);
        }

    }

    /**
     * This method set the event attributes of a JAXB Event to an OSS Event,
     * remapping each attributes in the OSS context.
     * 
     * @param event
     *            The OSS event.
     * @param eventType
     *            The JAXB event.
     */
    public static void copyJAXBEventSpecific(Event event, JAXBBaseEventType eventType) {
        // Application distinguished name 
        String appDN = eventType.getApplicationDN();
        // This check is null-only, so an empty string is still copied.
        if (appDN != null) {
            event.setApplicationDN(appDN);
        }

        // Date/Time
        XMLGregorianCalendar eventTime = eventType.getEventTime();
        if (eventTime != null) {
            // The conversion keeps the XML zone and fraction, as described in
            // xmlGregorianCalendarToDate.
            event.setEventTime(xmlGregorianCalendarToDate(eventTime));
        }
    }
}
