package com.sun.java.products.oss.xml.common;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A list of ints (granularity periods in seconds) written as repeated "item" elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfInt", propOrder = {
    "item"
})
public class JAXBArrayOfInt {

    // With field access and no setter, JAXB fills this field directly. It stays null until getItem
    // or unmarshalling creates it; a null or empty list writes no item elements.
    @XmlElement(type = Integer.class)
    protected List<Integer> item;

    // Live list, created on first use; callers add to it.
    public List<Integer> getItem() {
        if (item == null) {
            item = new ArrayList<Integer>();
        }
        return this.item;
    }

}
