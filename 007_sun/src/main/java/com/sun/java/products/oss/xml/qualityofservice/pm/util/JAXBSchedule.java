package com.sun.java.products.oss.xml.qualityofservice.pm.util;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for Schedule complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="Schedule">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="startTime" type="{http://www.w3.org/2001/XMLSchema}time"/>
 *         &lt;element name="stopTime" type="{http://www.w3.org/2001/XMLSchema}time"/>
 *         &lt;element name="weeklySchedule" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Util}WeeklySchedule"/>
 *         &lt;element name="dailySchedule" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Util}DailySchedule"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Schedule", propOrder = {
        "startTime",
        "stopTime",
        "weeklySchedule",
        "dailySchedule"
})
public class JAXBSchedule {

    // Required only marks the generated schema and the expected XML. A null value set in Java is
    // not rejected here, and marshalling simply omits it.
    @XmlElement(required = true)
    protected XMLGregorianCalendar startTime;
    // The type is xs:time, so only the time-of-day fields of the calendar are meaningful. Nothing
    // here compares stopTime against startTime.
    @XmlElement(required = true)
    protected XMLGregorianCalendar stopTime;
    // Unlike the list getters in JAXBDailySchedule, this getter returns null until a value is set
    // or unmarshalled.
    @XmlElement(required = true)
    protected JAXBWeeklySchedule weeklySchedule;
    // This may be null when it is absent from the input. Callers must check before calling
    // getStartTimes() on it.
    @XmlElement(required = true)
    protected JAXBDailySchedule dailySchedule;

    /**
     * Gets the value of the startTime property.
     *
     * @return possible object is
     * {@link XMLGregorianCalendar }
     */
    public XMLGregorianCalendar getStartTime() {
        // This returns the stored calendar itself, so mutating it changes this schedule.
        return startTime;
    }

    /**
     * Sets the value of the startTime property.
     *
     * @param value allowed object is
     *              {@link XMLGregorianCalendar }
     */
    public void setStartTime(XMLGregorianCalendar value) {
        this.startTime = value;
    }

    /**
     * Gets the value of the stopTime property.
     *
     * @return possible object is
     * {@link XMLGregorianCalendar }
     */
    public XMLGregorianCalendar getStopTime() {
        return stopTime;
    }

    /**
     * Sets the value of the stopTime property.
     *
     * @param value allowed object is
     *              {@link XMLGregorianCalendar }
     */
    public void setStopTime(XMLGregorianCalendar value) {
        this.stopTime = value;
    }

    /**
     * Gets the value of the weeklySchedule property.
     *
     * @return possible object is
     * {@link JAXBWeeklySchedule }
     */
    public JAXBWeeklySchedule getWeeklySchedule() {
        return weeklySchedule;
    }

    /**
     * Sets the value of the weeklySchedule property.
     *
     * @param value allowed object is
     *              {@link JAXBWeeklySchedule }
     */
    public void setWeeklySchedule(JAXBWeeklySchedule value) {
        this.weeklySchedule = value;
    }

    /**
     * Gets the value of the dailySchedule property.
     *
     * @return possible object is
     * {@link JAXBDailySchedule }
     */
    public JAXBDailySchedule getDailySchedule() {
        return dailySchedule;
    }

    /**
     * Sets the value of the dailySchedule property.
     *
     * @param value allowed object is
     *              {@link JAXBDailySchedule }
     */
    public void setDailySchedule(JAXBDailySchedule value) {
        this.dailySchedule = value;
    }

}
