package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *  Factory method parameters for getCurrentResultReport
 *  
 * 
 *  <p>An example XML document:
 * 
 *  <pre>
 *  &lt;getCurrentResultReportRequest&gt;
 *     &lt;pmKey&gt;
 *         &lt;!-- Key Identifier --&gt;
 *         &lt;name&gt;JAXBPerformanceMonitor:org.organization.pm&lt;/name&gt;
 *     &lt;/pmKey&gt;
 *        &lt;reportFormat&gt;
 *            &lt;type&gt;xml&lt;type&gt;
 *           &lt;version&gt;1.0&lt;version&gt;
 *           &lt;schema&gt;
 *               {@see &lt;a href="http://www.w3.org/TR/XMLSchema/"&gt;XML Schema&lt;/a&gt;}
 *           &lt;schema&gt;
 *        &lt;/reportFormat&gt;
 * &lt;/getCurrentResultReportRequest&gt;
 * </pre>
 * 
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="pmKey" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement}JAXBPerformanceMonitorKey"/>
 *         &lt;element ref="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement}reportFormat" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pmKey",
    "reportFormat"
})
@XmlRootElement(name = "getCurrentResultReportRequest")
public class JAXBGetCurrentResultReportRequest {

    // pmKey is written first, as propOrder requires. Required only marks the schema, so a null key
    // is silently omitted on marshalling.
    @XmlElement(required = true)
    protected JAXBPerformanceMonitorKey pmKey;
    // An optional element (minOccurs 0) bound by reference, where null means no reportFormat
    // element is written. A set JAXBElement must carry the name reportFormat in this namespace,
    // because JAXB matches the reference by that qualified name.
    @XmlElementRef(name = "reportFormat", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", type = JAXBElement.class)
    protected JAXBElement<JAXBReportFormat> reportFormat;

    /**
	 * Gets the pmKey of this JAXBGetCurrentResultReportRequest.
	 * 
	 * @return the pmKey
	 */
    public JAXBPerformanceMonitorKey getPmKey() {
	return pmKey;
    }


    /**
	 * Sets the pmKey of this JAXBGetCurrentResultReportRequest.
	 *
	 * @param value the pmKey to set 
	 * @return void
	 */
    public void setPmKey(JAXBPerformanceMonitorKey value) {
	this.pmKey = value;
    }


    /**
	 * Gets the reportFormat of this JAXBGetCurrentResultReportRequest.
	 * 
	 * @return the reportFormat
	 */
    public JAXBElement<JAXBReportFormat> getReportFormat() {
	// Returns the wrapper, not the format itself. Check it for null when the element may be
	// absent, then call getValue.
	return reportFormat;
    }


    /**
	 * Sets the reportFormat of this JAXBGetCurrentResultReportRequest.
	 *
	 * @param value the reportFormat to set 
	 * @return void
	 */
    public void setReportFormat(JAXBElement<JAXBReportFormat> value) {
	// Passing null removes the element from the output.
	this.reportFormat = value;
    }

}
