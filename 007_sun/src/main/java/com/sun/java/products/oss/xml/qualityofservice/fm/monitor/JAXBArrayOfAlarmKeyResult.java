/*
 * Holds the repeated item elements of a list of per-alarm results; JAXB fills the list field
 * directly on unmarshal.
 */
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfAlarmKeyResult", propOrder = {
    "item"
})
public class JAXBArrayOfAlarmKeyResult {

    // A null entry marshals as an item with xsi:nil rather than being skipped, keeping positions;
    // a list never created writes no item elements.
    @XmlElement(required = true, nillable = true)
    protected List<JAXBAlarmKeyResult> item;

    // Live list, created on first use; callers add to it.
    public List<JAXBAlarmKeyResult> getItem() {
        if (item == null) {
            item = new ArrayList<JAXBAlarmKeyResult>();
        }
        return this.item;
    }

}
