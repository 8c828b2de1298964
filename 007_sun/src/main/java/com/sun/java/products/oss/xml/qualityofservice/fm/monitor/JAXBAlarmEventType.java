/*
 * Adds the alarm fields that each notification kind inherits on top of the generic event base
 * type. JAXB writes the base type's content first, then alarmKey, alarmType and the two
 * substitution-group elements in that order.
 */
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import com.sun.java.products.oss.xml.common.util.JAXBIRPEventType;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * The fields every alarm notification carries. Severity and probable cause are substitution
 * group members (perceivedAlarmSeverity, probableAlarmCause), so they are held as JAXBElements.
 * The notification kinds are listed so that a field of this type marshals as the kind it holds.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlarmEventType", propOrder = {
    "alarmKey",
    "alarmType",
    "basePerceivedAlarmSeverity",
    "baseProbableAlarmCause"
})
@XmlSeeAlso({
    // A notification kind left out of this list is not known to a JAXB context built from this
    // class.
    JAXBNotifyAckStateChangedEventType.class,
    JAXBNotifyAlarmCommentsEventType.class,
    JAXBNotifyChangedAlarmEventType.class,
    JAXBNotifyClearedAlarmEventType.class,
    JAXBNotifyNewAlarmEventType.class
})
public class JAXBAlarmEventType
    extends JAXBIRPEventType
{

    // A plain field, not a JAXBElement: null omits the element, whereas JAXBAlarmValue wraps its
    // alarm key, so copying a key between the two needs wrapping or unwrapping.
    protected JAXBAlarmKey alarmKey;
    // Plain text; nothing here checks it against the JAXBAlarmType constants.
    protected String alarmType;
    // The QName of the stored JAXBElement picks which member element of the substitution group is
    // written, and the value's type varies with that member, hence the wildcard; a reader checks
    // getName() before casting getValue().
    @XmlElementRef(name = "basePerceivedAlarmSeverity", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<?> basePerceivedAlarmSeverity;
    @XmlElementRef(name = "baseProbableAlarmCause", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<?> baseProbableAlarmCause;

    public JAXBAlarmKey getAlarmKey() {
        return alarmKey;
    }

    public void setAlarmKey(JAXBAlarmKey value) {
        this.alarmKey = value;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String value) {
        this.alarmType = value;
    }

    public JAXBElement<?> getBasePerceivedAlarmSeverity() {
        return basePerceivedAlarmSeverity;
    }

    public void setBasePerceivedAlarmSeverity(JAXBElement<?> value) {
        this.basePerceivedAlarmSeverity = value;
    }

    public JAXBElement<?> getBaseProbableAlarmCause() {
        return baseProbableAlarmCause;
    }

    public void setBaseProbableAlarmCause(JAXBElement<?> value) {
        this.baseProbableAlarmCause = value;
    }

}
