package com.sun.java.products.oss.xml.qualityofservice.pm.util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for DailySchedule complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="DailySchedule">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="startTimes" type="{http://www.w3.org/2001/XMLSchema}time" maxOccurs="unbounded"/>
 *         &lt;element name="stopTimes" type="{http://www.w3.org/2001/XMLSchema}time" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DailySchedule", propOrder = {
        "startTimes",
        "stopTimes"
})
public class JAXBDailySchedule {

    // With field access, JAXB fills this list directly when unmarshalling, so renaming the field
    // changes the element name. The start and stop lists are separate and nothing here pairs them
    // or checks that their lengths match.
    @XmlElement(required = true)
    protected List<XMLGregorianCalendar> startTimes;
    @XmlElement(required = true)
    protected List<XMLGregorianCalendar> stopTimes;

    /**
     * Gets the value of the startTimes property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getStartTimes().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link XMLGregorianCalendar }
     */
    public List<XMLGregorianCalendar> getStartTimes() {
        // The list is created lazily, so a fresh or empty object never hands callers null, and
        // getStartTimes().add(x) always works.
        if (startTimes == null) {
            startTimes = new ArrayList<XMLGregorianCalendar>();
        }
        // This returns the live list and not a copy, so changes made through it are what get
        // marshalled. There is no setter for that reason.
        return this.startTimes;
    }

    /**
     * Gets the value of the stopTimes property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getStopTimes().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link XMLGregorianCalendar }
     */
    public List<XMLGregorianCalendar> getStopTimes() {
        // This follows the same lazy rule as startTimes: an absent element yields an empty list
        // here, not null.
        if (stopTimes == null) {
            stopTimes = new ArrayList<XMLGregorianCalendar>();
        }
        // The list is returned live. Callers must add stop times in the order the schema sequence
        // expects them to be read.
        return this.stopTimes;
    }

}
