/*
 * Puts the OSS/J threshold monitor calls the console needs in front of a JAX-WS port. The
 * constructor builds the port once from the WSDL and points it at the given address; every later
 * call reuses that port. Each query method fills a JAXB request, calls the port and converts the
 * reply into OSS/J iterators, descriptors or an ObjectName. Monitor values are made locally and
 * only reach the server through createThresholdMonitorByValue.
 */
package contrib.wsgui.threshold;

import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBCreateThresholdMonitorByValueRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableAttributesRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableObjectClassesRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableObjectsRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBThresholdMonitorKey;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.CreateThresholdMonitorByValueException;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.GetObservableAttributesException;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.GetObservableObjectClassesException;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.GetObservableObjectsException;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.ThresholdMonitorWSPort;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.ThresholdMonitorWebService;
import com.sun.management.oss.CreateException;
import com.sun.management.oss.DuplicateKeyException;
import com.sun.management.oss.impl.pm.threshold.SimpleThresholdMonitorValueImpl;
import com.sun.management.oss.impl.pm.threshold.TriggerOnAllThresholdMonitorValueImpl;
import com.sun.management.oss.impl.pm.threshold.TriggerOnAnyThresholdMonitorValueImpl;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.threshold.SimpleThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.ThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.TriggerOnAllThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.TriggerOnAnyThresholdMonitorValue;
import com.sun.management.oss.pm.util.ObservableObjectClassIterator;
import com.sun.management.oss.pm.util.ObservableObjectIterator;
import com.sun.management.oss.ws.pm.common.JAXBToPmUtil;
import com.sun.management.oss.ws.pm.measurement.common.JAXBToPerformanceMonitor;
import com.sun.management.oss.ws.pm.threshold.common.JAXBToThresholdMonitor;
import com.sun.management.oss.ws.pm.threshold.common.ThresholdMonitorToJAXB;

import java.net.URL;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;

/**
 * The threshold monitor as the console sees it: each call goes to the ThresholdMonitor web
 * service through JAX-WS, the OSS/J values being converted to and from their JAXB forms.
 */
public class ThresholdMonitorWSProxy {

    /**
     * JAX-WS looks up the service in the WSDL by this namespace and local name, so both must match
     * the WSDL's service element or building the service fails.
     */
    private static final QName THRESHOLD_MONITOR_WEB_SERVICE =
        new QName("http://java.sun.com/products/oss/xml/ThresholdMonitor/wsdl",
                "ThresholdMonitorWebService");

    /**
     * Set only in the constructor, so a proxy is ready to use as soon as it exists.
     */
    protected ThresholdMonitorWSPort port = null;

    /**
     * @param wsdlURL the URL of the service's WSDL
     * @param url the address of the service, which replaces the one the WSDL gives
     */
    public ThresholdMonitorWSProxy(URL wsdlURL, URL url) {
        // Both URLs are checked before any network work, so a null gives a clear message rather
        // than a failure inside JAX-WS.
        if (wsdlURL == null)
            throw new IllegalArgumentException("WSDL URL is null.");
        if (url == null)
            throw new IllegalArgumentException("Connection URL is null.");

        ThresholdMonitorWebService service =
            new ThresholdMonitorWebService(wsdlURL, THRESHOLD_MONITOR_WEB_SERVICE);
        // The WSDL only describes the service; setting the endpoint address property sends every
        // call on this port to url instead of the address written in the WSDL.
        port = service.getThresholdMonitorWSPort();
        ((BindingProvider) port).getRequestContext().put(
                BindingProvider.ENDPOINT_ADDRESS_PROPERTY, url.toString());
    }

    /**
     * Makes an empty monitor value of the given type here; nothing is sent until it is created.
     */
    public ThresholdMonitorValue makeThresholdMonitorValue(String valueType) {
        // The constant is the receiver of equals, so a null valueType falls through to the
        // exception below instead of raising NullPointerException.
        if (SimpleThresholdMonitorValue.VALUE_TYPE.equals(valueType))
            return new SimpleThresholdMonitorValueImpl();
        if (TriggerOnAllThresholdMonitorValue.VALUE_TYPE.equals(valueType))
            return new TriggerOnAllThresholdMonitorValueImpl();
        if (TriggerOnAnyThresholdMonitorValue.VALUE_TYPE.equals(valueType))
            return new TriggerOnAnyThresholdMonitorValueImpl();
        throw new IllegalArgumentException("Unsupported value type: " + valueType);
    }

    public ObservableObjectClassIterator getObservableObjectClasses() {
        try {
            // Sends an empty request, since the server is asked for all the classes it can
            // observe, and wraps the returned class list in an iterator.
            return JAXBToPmUtil.createObservableObjectClassIterator(
                    port.getObservableObjectClasses(
                            new JAXBGetObservableObjectClassesRequest()).getClasses());
        } catch (GetObservableObjectClassesException e) {
            JAXBToThresholdMonitor.createThrowable(e);
            // Callers get null when the service reports a fault, so they must handle null, as
            // AttributeDialog does before replacing its empty attribute array.
            return null;
        }
    }

    public ObservableObjectIterator getObservableObjects(String className, ObjectName base) {
        JAXBGetObservableObjectsRequest request = new JAXBGetObservableObjectsRequest();
        request.setObservableObjectClassName(className);
        // The base name is sent in canonical form, so two ObjectNames whose keys are in a
        // different order give the same request; base must not be null.
        request.setBase(base.getCanonicalName());
        try {
            return JAXBToPmUtil.createObservableObjectIterator(
                    port.getObservableObjects(request).getOoDNs());
        } catch (GetObservableObjectsException e) {
            JAXBToThresholdMonitor.createThrowable(e);
            return null;
        }
    }

    public PerformanceAttributeDescriptor[] getObservableAttributes(String className) {
        JAXBGetObservableAttributesRequest request = new JAXBGetObservableAttributesRequest();
        request.setObservableObjectClassName(className);
        try {
            // The server's JAXB attribute descriptors are turned into the OSS/J
            // PerformanceAttributeDescriptor array that the attribute dialog lists by name.
            return JAXBToPerformanceMonitor.createArrayOfPerformanceAttributeDescriptor(
                    port.getObservableAttributes(request).getObservableAttributes());
        } catch (GetObservableAttributesException e) {
            JAXBToThresholdMonitor.createThrowable(e);
            return null;
        }
    }

    /**
     * Creates the monitor on the server. Returns the name the monitor is known by,
     * ThresholdMonitor:primaryKey="key", or null when the server returned no key.
     */
    public ObjectName createThresholdMonitorByValue(ThresholdMonitorValue value)
        throws CreateException, DuplicateKeyException {
        JAXBCreateThresholdMonitorByValueRequest request =
            new JAXBCreateThresholdMonitorByValueRequest();
        request.setValue(ThresholdMonitorToJAXB.createJAXBThresholdMonitorValue(value));
        // Stays null when the service reports a fault, which then makes the method return null
        // below.
        JAXBThresholdMonitorKey key = null;
        try {
            key = port.createThresholdMonitorByValue(request).getThresholdMonitorByValue();
        } catch (CreateThresholdMonitorByValueException e) {
            JAXBToThresholdMonitor.createThrowable(e);
        }
        // A missing key or a key with no primary key both count as no monitor created.
        if (key == null || key.getThresholdMonitorPrimaryKey() == null)
            return null;
        try {
            // ObjectName.quote wraps the key in quotes and escapes special characters, so a key
            // such as abc gives ThresholdMonitor:primaryKey="abc", and a key holding a colon or a
            // comma still forms a valid name.
            return new ObjectName("ThresholdMonitor:primaryKey="
                    + ObjectName.quote(key.getThresholdMonitorPrimaryKey()));
        } catch (MalformedObjectNameException e) {
            // A name that still cannot be built gives null, the same result as a missing key.
            return null;
        }
    }
}
