/*
 * Holds the repeated item elements of a list of alarm keys; JAXB fills the list field directly on
 * unmarshal.
 */
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfAlarmKey", propOrder = {
    "item"
})
public class JAXBArrayOfAlarmKey {

    // nillable lets a null entry marshal as an item with xsi:nil, so list positions survive; a
    // list never created writes no items at all.
    @XmlElement(required = true, nillable = true)
    protected List<JAXBAlarmKey> item;

    // Live list, created on first use; callers add to it.
    public List<JAXBAlarmKey> getItem() {
        if (item == null) {
            item = new ArrayList<JAXBAlarmKey>();
        }
        return this.item;
    }

}
