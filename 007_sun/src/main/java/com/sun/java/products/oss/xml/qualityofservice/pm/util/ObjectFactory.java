package com.sun.java.products.oss.xml.qualityofservice.pm.util;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the com.sun.java.products.oss.xml.qualityofservice.pm.util package.
 * <p/>
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.sun.java.products.oss.xml.qualityofservice.pm.util
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JAXBSchedule }
     */
    public JAXBSchedule createJAXBSchedule() {
        // JAXB uses this registry to find the classes of this package. A type added to the package
        // needs a create method here too.
        return new JAXBSchedule();
    }

    /**
     * Create an instance of {@link JAXBWeeklySchedule }
     */
    public JAXBWeeklySchedule createJAXBWeeklySchedule() {
        // This holds a plain constructor call with no defaults. All fields of the new object stay
        // null.
        return new JAXBWeeklySchedule();
    }

    /**
     * Create an instance of {@link JAXBDailySchedule }
     */
    public JAXBDailySchedule createJAXBDailySchedule() {
        // The lists of the new object are null until first accessed through their getters.
        return new JAXBDailySchedule();
    }

}
