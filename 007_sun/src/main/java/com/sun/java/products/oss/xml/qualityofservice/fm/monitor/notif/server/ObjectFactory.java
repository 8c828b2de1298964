package com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.server;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.server
 *
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.server
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JAXBSubscribeToAlarmsNotifResponse }
     *
     */
    public JAXBSubscribeToAlarmsNotifResponse createJAXBSubscribeToAlarmsNotifResponse() {
        // Factory methods for this package's roots. Adding a root class without adding it here can
        // keep a context built from this factory from knowing it.
        return new JAXBSubscribeToAlarmsNotifResponse();
    }

    /**
     * Create an instance of {@link JAXBUnsubscribeToAlarmsNotifRequest }
     *
     */
    public JAXBUnsubscribeToAlarmsNotifRequest createJAXBUnsubscribeToAlarmsNotifRequest() {
        // The request class is declared elsewhere in this package. This method only instantiates
        // it.
        return new JAXBUnsubscribeToAlarmsNotifRequest();
    }

    /**
     * Create an instance of {@link JAXBUnsubscribeToAlarmsNotifResponse }
     *
     */
    public JAXBUnsubscribeToAlarmsNotifResponse createJAXBUnsubscribeToAlarmsNotifResponse() {
        return new JAXBUnsubscribeToAlarmsNotifResponse();
    }

    /**
     * Create an instance of {@link JAXBSubscribeToAlarmsNotifRequest }
     *
     */
    public JAXBSubscribeToAlarmsNotifRequest createJAXBSubscribeToAlarmsNotifRequest() {
        // The request class is declared elsewhere in this package. This method only instantiates
        // it.
        return new JAXBSubscribeToAlarmsNotifRequest();
    }

    /**
     * Create an instance of {@link JAXBUnsubscribeToAlarmsNotifException }
     *
     */
    public JAXBUnsubscribeToAlarmsNotifException createJAXBUnsubscribeToAlarmsNotifException() {
        return new JAXBUnsubscribeToAlarmsNotifException();
    }

    /**
     * Create an instance of {@link JAXBSubscribeToAlarmsNotifException }
     *
     */
    public JAXBSubscribeToAlarmsNotifException createJAXBSubscribeToAlarmsNotifException() {
        return new JAXBSubscribeToAlarmsNotifException();
    }

}
