/*
 * Gives the JAXB runtime a registry of the package's bindable classes. Each no-argument create
 * method returns a fresh instance of one request, response, exception, array or value type, which
 * a caller then fills through its setters. The two QName constants back the only methods here that
 * wrap a value in a JAXBElement. Those are for elements whose XML name and declaring scope must
 * travel with the value. Because the class is an XML registry, a JAXBContext built on this package
 * reads these methods and their element declarations to map the common namespace's elements to
 * Java types. The factory holds no state, so one instance can serve any number of calls.
 */
package com.sun.java.products.oss.xml.common;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Qualified name of the value element in the common namespace. The one constant is reused by
     * every call to createJAXBQueryManagedEntitiesResponseValue, so each wrapper carries the same
     * name.
     */
    private final static QName _JAXBQueryManagedEntitiesResponseValue_QNAME = new QName("http://java.sun.com/products/oss/xml/Common", "value");
    /**
     * Qualified name of the howMany element in the same namespace, used only by
     * createJAXBIteratorRequestHowMany.
     */
    private final static QName _JAXBIteratorRequestHowMany_QNAME = new QName("http://java.sun.com/products/oss/xml/Common", "howMany");

    /**
     * The public no-argument constructor lets JAXB and callers instantiate the registry; there is
     * nothing to initialise.
     */
    public ObjectFactory() {
    }

    /**
     * This and each create method after it calls the target class's no-argument constructor, so
     * every call yields a separate object. Nothing is cached or shared between calls, and the
     * caller must fill the object before marshalling it.
     */
    public JAXBGetQueryTypesResponse createJAXBGetQueryTypesResponse() {
        return new JAXBGetQueryTypesResponse();
    }

    public JAXBGetEventTypesResponse createJAXBGetEventTypesResponse() {
        return new JAXBGetEventTypesResponse();
    }

    public JAXBRemoteException createJAXBRemoteException() {
        return new JAXBRemoteException();
    }

    public JAXBCreateException createJAXBCreateException() {
        return new JAXBCreateException();
    }

    public JAXBSetException createJAXBSetException() {
        return new JAXBSetException();
    }

    public JAXBUnsupportedOperationException createJAXBUnsupportedOperationException() {
        return new JAXBUnsupportedOperationException();
    }

    public JAXBGetEventTypesException createJAXBGetEventTypesException() {
        return new JAXBGetEventTypesException();
    }

    public JAXBGetEventDescriptorException createJAXBGetEventDescriptorException() {
        return new JAXBGetEventDescriptorException();
    }

    public JAXBGetEventDescriptorResponse createJAXBGetEventDescriptorResponse() {
        return new JAXBGetEventDescriptorResponse();
    }

    public JAXBManagedEntityKey createJAXBManagedEntityKey() {
        return new JAXBManagedEntityKey();
    }

    public JAXBObjectNotFoundException createJAXBObjectNotFoundException() {
        return new JAXBObjectNotFoundException();
    }

    public JAXBApplicationContext createJAXBApplicationContext() {
        return new JAXBApplicationContext();
    }

    public JAXBArrayOfInt createJAXBArrayOfInt() {
        return new JAXBArrayOfInt();
    }

    public JAXBQueryManagedEntitiesRequest createJAXBQueryManagedEntitiesRequest() {
        return new JAXBQueryManagedEntitiesRequest();
    }

    public JAXBGetManagedEntityTypesResponse createJAXBGetManagedEntityTypesResponse() {
        return new JAXBGetManagedEntityTypesResponse();
    }

    public JAXBGetSupportedOptionalOperationsRequest createJAXBGetSupportedOptionalOperationsRequest() {
        return new JAXBGetSupportedOptionalOperationsRequest();
    }

    public JAXBGetSupportedOptionalOperationsException createJAXBGetSupportedOptionalOperationsException() {
        return new JAXBGetSupportedOptionalOperationsException();
    }

    public JAXBGetEventDescriptorRequest createJAXBGetEventDescriptorRequest() {
        return new JAXBGetEventDescriptorRequest();
    }

    public JAXBResyncRequiredException createJAXBResyncRequiredException() {
        return new JAXBResyncRequiredException();
    }

    public JAXBIllegalAttributeValueException createJAXBIllegalAttributeValueException() {
        return new JAXBIllegalAttributeValueException();
    }

    public JAXBArrayOfSystemProperties createJAXBArrayOfSystemProperties() {
        return new JAXBArrayOfSystemProperties();
    }

    public JAXBGetManagedEntityTypesException createJAXBGetManagedEntityTypesException() {
        return new JAXBGetManagedEntityTypesException();
    }

    public JAXBArrayOfManagedEntityValue createJAXBArrayOfManagedEntityValue() {
        return new JAXBArrayOfManagedEntityValue();
    }

    public JAXBGetQueryTypesException createJAXBGetQueryTypesException() {
        return new JAXBGetQueryTypesException();
    }

    public JAXBGetManagedEntityTypesRequest createJAXBGetManagedEntityTypesRequest() {
        return new JAXBGetManagedEntityTypesRequest();
    }

    public JAXBArrayOfQueryValue createJAXBArrayOfQueryValue() {
        return new JAXBArrayOfQueryValue();
    }

    public JAXBGetEventTypesRequest createJAXBGetEventTypesRequest() {
        return new JAXBGetEventTypesRequest();
    }

    public JAXBSystemProperty createJAXBSystemProperty() {
        return new JAXBSystemProperty();
    }

    public JAXBDuplicateKeyException createJAXBDuplicateKeyException() {
        return new JAXBDuplicateKeyException();
    }

    public JAXBIllegalArgumentException createJAXBIllegalArgumentException() {
        return new JAXBIllegalArgumentException();
    }

    public JAXBArrayOfString createJAXBArrayOfString() {
        return new JAXBArrayOfString();
    }

    public JAXBRemoveException createJAXBRemoveException() {
        return new JAXBRemoveException();
    }

    public JAXBGetQueryTypesRequest createJAXBGetQueryTypesRequest() {
        return new JAXBGetQueryTypesRequest();
    }

    public JAXBQueryManagedEntitiesResponse createJAXBQueryManagedEntitiesResponse() {
        return new JAXBQueryManagedEntitiesResponse();
    }

    public JAXBFinderException createJAXBFinderException() {
        return new JAXBFinderException();
    }

    public JAXBIllegalStateException createJAXBIllegalStateException() {
        return new JAXBIllegalStateException();
    }

    public JAXBGetSupportedOptionalOperationsResponse createJAXBGetSupportedOptionalOperationsResponse() {
        return new JAXBGetSupportedOptionalOperationsResponse();
    }

    public JAXBQueryManagedEntitiesException createJAXBQueryManagedEntitiesException() {
        return new JAXBQueryManagedEntitiesException();
    }

    /**
     * Declares value as an element local to JAXBQueryManagedEntitiesResponse, so the same local
     * name can map to a different type in another scope without clashing.
     */
    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/Common", name = "value", scope = JAXBQueryManagedEntitiesResponse.class)
    public JAXBElement<JAXBArrayOfManagedEntityValue> createJAXBQueryManagedEntitiesResponseValue(JAXBArrayOfManagedEntityValue value) {
        // The wrapper records the element name, the declared type and the scope class alongside
        // the array. Passing null yields a wrapper whose value is null rather than no wrapper at
        // all.
        return new JAXBElement<JAXBArrayOfManagedEntityValue>(_JAXBQueryManagedEntitiesResponseValue_QNAME, JAXBArrayOfManagedEntityValue.class, JAXBQueryManagedEntitiesResponse.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/products/oss/xml/Common", name = "howMany", scope = JAXBIteratorRequest.class)
    public JAXBElement<Long> createJAXBIteratorRequestHowMany(Long value) {
        // howMany is a boxed Long wrapped in a JAXBElement, so it can be null. For example,
        // createJAXBIteratorRequestHowMany(10L) wraps 10 under the howMany name, scoped to
        // JAXBIteratorRequest.
        return new JAXBElement<Long>(_JAXBIteratorRequestHowMany_QNAME, Long.class, JAXBIteratorRequest.class, value);
    }

}
