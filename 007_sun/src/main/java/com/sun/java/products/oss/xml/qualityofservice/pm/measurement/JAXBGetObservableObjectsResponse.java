package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBArrayOfString;
import com.sun.java.products.oss.xml.common.JAXBIteratorResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *  Response for getObservableObjects
 * 
 * 
 * 
 *  <p>An example XML document:
 * 
 *  <pre>
 *      &lt;getObservableObjectsResponse&gt;
 *         &lt;iteratorRef&gt;
 *             &lt;!-- Use a context -&gt;
 *             &lt;context&gt;locator to context&lt;/context&gt;
 *         &lt;/iteratorRef&gt;
 *         &lt;ooDNs&gt;
 *             &lt;array&gt;
 *               &lt;obj&gt;&lt;name&gt;book&lt;/name&gt;&lt;/obj&gt;
 *               &lt;obj&gt;&lt;name&gt;author&lt;/name&gt;&lt;/obj&gt;
 *             &lt;/array&gt;
 *         &lt;/ooDNs&gt;
 *     &lt;iteratorResponse&gt;
 *         &lt;/iteratorRef&gt;
 *         &lt;size&gt;
 *             2
 *         &lt;/size&gt;
 *     &lt;!-- @see JAXBIteratorResponse --&gt;
 * &lt;getObservableObjectsResponse&gt;
 * </pre>
 * 
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="">
 *   &lt;complexContent>
 *     &lt;extension base="http://java.sun.com/products/oss/xml/Common/JAXBIteratorResponse">
 *       &lt;sequence>
 *         &lt;element name="ooDNs" type="{http://java.sun.com/products/oss/xml/Common}JAXBArrayOfString" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "ooDNs"
})
@XmlRootElement(name = "getObservableObjectsResponse")
public class JAXBGetObservableObjectsResponse
    extends JAXBIteratorResponse
{

    // Nillable and required together, so a null field is marshalled as an ooDNs element with
    // xsi:nil="true" instead of being left out, and the element is always present. On reading, a
    // nil element and a missing one both give null.
    @XmlElement(required = true, nillable = true)
    protected JAXBArrayOfString ooDNs;

    /**
	 * Gets the ooDNs of this JAXBGetObservableObjectsResponse.
	 * 
	 * @return the ooDNs
	 */
    public JAXBArrayOfString getOoDNs() {
	// Null for a nil ooDNs element.
	return ooDNs;
    }


    /**
	 * Sets the ooDNs of this JAXBGetObservableObjectsResponse.
	 *
	 * @param value the ooDNs to set 
	 * @return void
	 */
    public void setOoDNs(JAXBArrayOfString value) {
	// Setting null is valid here and produces the nil element. The inherited iterator fields are
	// set through the superclass.
	this.ooDNs = value;
    }

}
