/*
 * JAXB binding for an alarm configuration made of four mandatory parts: alarm type, perceived
 * severity, a free-text specific problem and probable cause. Field access means JAXB reads and
 * writes the fields directly in propOrder sequence, so reordering the fields does not change
 * element order, but editing propOrder does. The accessors only read or replace a field.
 */
package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBAlarmType;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBPerceivedAlarmSeverity;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBProbableAlarmCause;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AlarmConfig complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AlarmConfig">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor}alarmType"/>
 *         &lt;element ref="{http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor}perceivedAlarmSeverity"/>
 *         &lt;element name="specificProblem" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element ref="{http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor}probableAlarmCause"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlarmConfig", propOrder = {
    "alarmType",
    "perceivedAlarmSeverity",
    "specificProblem",
    "probableAlarmCause"
})
@SuppressWarnings({ "WeakerAccess", "UnusedDeclaration" })
public class JAXBAlarmConfig {

    // Bound to the FM Monitor namespace rather than the package default, so the element must carry
    // that namespace when read or written.
    @XmlElement(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", required = true)
    protected JAXBAlarmType alarmType;
    @XmlElement(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", required = true)
    protected JAXBPerceivedAlarmSeverity perceivedAlarmSeverity;
    // No namespace attribute here, so this element takes the package default namespace, unlike its
    // three siblings.
    @XmlElement(required = true)
    protected String specificProblem;
    @XmlElement(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", required = true)
    protected JAXBProbableAlarmCause probableAlarmCause;

    public JAXBAlarmType
    getAlarmType() {
        return alarmType;
    }

    // Stores the reference as given with no null check, even though the element is marked
    // required; the same holds for every setter here.
    public void
    setAlarmType(final JAXBAlarmType alarmType) {
        this.alarmType = alarmType;
    }

    public JAXBPerceivedAlarmSeverity
    getPerceivedAlarmSeverity() {
        return perceivedAlarmSeverity;
    }

    public void
    setPerceivedAlarmSeverity(final JAXBPerceivedAlarmSeverity perceivedAlarmSeverity) {
        this.perceivedAlarmSeverity = perceivedAlarmSeverity;
    }

    public String
    getSpecificProblem() {
        return specificProblem;
    }

    // Any string is accepted; the schema types this element only as xs:string, so no length or
    // content rule is applied.
    public void
    setSpecificProblem(final String specificProblem) {
        this.specificProblem = specificProblem;
    }

    public JAXBProbableAlarmCause
    getProbableAlarmCause() {
        return probableAlarmCause;
    }

    // The caller keeps a shared reference, so later changes to the passed object show up in this
    // config.
    public void setProbableAlarmCause(final JAXBProbableAlarmCause probableAlarmCause) {
        this.probableAlarmCause = probableAlarmCause;
    }
}
