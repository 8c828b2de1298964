package com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.client;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.client
 *
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.client
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JAXBSendAlarmEventRequest }
     *
     */
    public JAXBSendAlarmEventRequest createJAXBSendAlarmEventRequest() {
        // JAXB looks up this registry when it needs an instance of the request type. Keep one
        // factory method per root element class in this package.
        return new JAXBSendAlarmEventRequest();
    }

    /**
     * Create an instance of {@link JAXBSendAlarmEventResponse }
     *
     */
    public JAXBSendAlarmEventResponse createJAXBSendAlarmEventResponse() {
        // The response has no content, and the root element alone signals a successful call.
        return new JAXBSendAlarmEventResponse();
    }

    /**
     * Create an instance of {@link JAXBSendAlarmEventException }
     *
     */
    public JAXBSendAlarmEventException createJAXBSendAlarmEventException() {
        // Each call returns a fresh container with no fault set.
        return new JAXBSendAlarmEventException();
    }

}
