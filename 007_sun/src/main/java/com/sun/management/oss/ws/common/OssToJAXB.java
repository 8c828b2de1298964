package com.sun.management.oss.ws.common;

import com.sun.java.products.oss.xml.common.JAXBApplicationContext;
import com.sun.java.products.oss.xml.common.JAXBArrayOfSystemProperties;
import com.sun.java.products.oss.xml.common.JAXBBaseException;
import com.sun.java.products.oss.xml.common.JAXBBaseEventType;
import com.sun.java.products.oss.xml.common.JAXBManagedEntityKey;
import com.sun.java.products.oss.xml.common.JAXBManagedEntityValue;
import com.sun.java.products.oss.xml.common.JAXBSystemProperty;
import com.sun.management.oss.ApplicationContext;
import com.sun.management.oss.Event;
import com.sun.management.oss.ManagedEntityKey;
import com.sun.management.oss.ManagedEntityValue;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 *
 * This class contain a set of utility method helping to convert 
 * information from OSS Objects to JAXB Objects.
 *  
 * 
 */
public class OssToJAXB {

    /**
     * A single factory is shared by every conversion and is created once when the class loads.
     */
    protected static DatatypeFactory datatypeFactory = null;

    static {
        try {
            datatypeFactory = DatatypeFactory.newInstance();
        } catch (DatatypeConfigurationException e) {
            // A missing JAXP implementation makes class initialisation fail, so this class cannot
            // be used at all.
            throw new IllegalStateException(
                    "Could not instanciate XML DatatypeFactory: " + e.getMessage());
        }
    }

    /**
     * Method converting an Date to XMLGregorianCalendar
     *
     * @param date
     *            The Date.
     * @return An XMLGregorianCalendar corresponding to the date.
     */
    public static XMLGregorianCalendar dateToXmlGregorianCalendar(Date date) {
        // The new calendar takes the JVM default zone, so the XML value carries that zone's
        // offset.
        GregorianCalendar calendar = new GregorianCalendar();
        // A null date fails here, which is why callers check for null first.
        calendar.setTime(date);
        return datatypeFactory.newXMLGregorianCalendar(calendar);
    }

    /**
     * This method set the event attributes of an OSS Event to a JAXB Event,
     * remapping each attributes in the JAXB context.
     * 
     * @param eventType
     *            The JAXB event.
     * @param event
     *            The OSS event.
     */
    public static void copyEventSpecific(JAXBBaseEventType eventType, Event event) {
        // Application distinguished name 
        String appDN = event.getApplicationDN();
        // The copy is null-only and leaves any existing JAXB value untouched.
        if (appDN != null) {
            eventType.setApplicationDN(appDN);
        }

        // Date/Time
        Date eventTime = event.getEventTime();
        if (eventTime != null) {
            // The time is written with the default zone offset produced by
            // dateToXmlGregorianCalendar.
            eventType.setEventTime(dateToXmlGregorianCalendar(eventTime));
        }
    }

    /**
     * Method copying the fields of a OSS 	ManagedEntityvalue to an  JAXB ManagedEntityValue.
     *
     * @param jaxbValue
     *            The JAXB ManagedEntityValue to fill.
     * @param value
     *            The OSS Managed Entity Value to copy.
     */
    public static void copyManagedEntityValueSpecific(
            JAXBManagedEntityValue jaxbValue, ManagedEntityValue value) {
        // The long value is boxed for the JAXB setter.
        jaxbValue.setLastUpdateVersionNumber(new Long(value.getLastUpdateVersionNumber()));
    }

    /**
     * Method copying the fields of a OSS  ManagedEntityKey to an JAXB ManagedEntityKey.
     *
     * @param jaxbKey
     *            The JAXB ManagedEntityKey to fill.
     * @param key
     *            The OSS Managed Entity Key to copy.
     */
    public static void copyManagedEntityKeySpecific(JAXBManagedEntityKey jaxbKey,
            ManagedEntityKey key) {

        // Type 
        String type = key.getType();
        // Null OSS fields are skipped rather than written as null.
        if (type != null) {
            jaxbKey.setType(type);
        }

        // Application distinguished name 
        String appDN = key.getApplicationDN();
        if (appDN != null) {
            jaxbKey.setApplicationDN(appDN);
        }
        ApplicationContext appContext = key.getApplicationContext();

        // Application context 
        if (appContext != null) {
            // A fresh JAXB context is built and attached only when the key has one.
            JAXBApplicationContext jaxbAppContext = new JAXBApplicationContext();

            // factoryClass
            String factoryClass = appContext.getFactoryClass();
            if (factoryClass != null) {
                jaxbAppContext.setFactoryClass(factoryClass);
            }

            // URL 
            String url = appContext.getURL();
            if (url != null) {
                jaxbAppContext.setUrl(url);
            }

            // This is a raw Map, so keys and values are cast to String one by one.
            Map systemProperties = appContext.getSystemProperties();
            // SystemProperties
            if (systemProperties != null) {
                Set set = systemProperties.keySet();
                JAXBArrayOfSystemProperties jaxbSystemProperties = new JAXBArrayOfSystemProperties();
                List<JAXBSystemProperty> jaxbProperties = jaxbSystemProperties.getProperty();
                // Iteration follows the map's order, so element order in the XML follows that
                // order.
                for (Object key2 : set) {
                    JAXBSystemProperty prop = new JAXBSystemProperty();
                    prop.setName((String) key2);
                    // A non-String key or value throws ClassCastException here.
                    prop.setValue((String) systemProperties.get(key2));
                    jaxbProperties.add(prop);
                }
                jaxbAppContext.setSystemProperties(jaxbSystemProperties);
            }
            // The context is attached even when none of its fields were set.
            jaxbKey.setApplicationContext(jaxbAppContext);
        }

    }

    /**
     * Fills the fault information of a web-service operation with a throwable: the field named
     * after the throwable's class (illegalArgumentException, objectNotFoundException ...) when the
     * fault has one, else its remoteException.
     */
    public static <T> T createFaultInfo(T faultInfo, Throwable t) {
        Method setter = null;
        Method[] methods = faultInfo.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals("set" + t.getClass().getSimpleName())
                    || (setter == null && methods[i].getName().equals("setRemoteException"))) {
                setter = methods[i];
            }
        }
        try {
            JAXBBaseException jaxbEx = (JAXBBaseException) setter.getParameterTypes()[0].newInstance();
            jaxbEx.setMessage(t.getMessage());
            setter.invoke(faultInfo, new Object[] {jaxbEx});
        } catch (Exception e) {
            throw new IllegalStateException("Cannot fill " + faultInfo.getClass().getName() + ": " + e);
        }
        return faultInfo;
    }
}
