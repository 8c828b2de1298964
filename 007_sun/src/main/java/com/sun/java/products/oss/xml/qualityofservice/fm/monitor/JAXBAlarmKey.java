/*
 * Adds the alarm's primary key to the inherited entity key content, which JAXB writes before
 * alarmPrimaryKey.
 */
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import com.sun.java.products.oss.xml.common.JAXBManagedEntityKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A managed-entity key that names one alarm by its primary key.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlarmKey", propOrder = {
    "alarmPrimaryKey"
})
public class JAXBAlarmKey
    extends JAXBManagedEntityKey
{

    // Optional and unchecked: null omits the element, and no format is imposed on the string.
    protected String alarmPrimaryKey;

    public String getAlarmPrimaryKey() {
        return alarmPrimaryKey;
    }

    public void setAlarmPrimaryKey(String value) {
        this.alarmPrimaryKey = value;
    }

}
