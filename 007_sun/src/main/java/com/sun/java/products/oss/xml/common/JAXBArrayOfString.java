package com.sun.java.products.oss.xml.common;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A list of strings (type names, attribute names, DNs) written as repeated "item" elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfString", propOrder = {
    "item"
})
public class JAXBArrayOfString {

    // nillable makes a null entry come out as an item marked xsi:nil instead of being skipped. An
    // empty or never-created list still writes no item elements.
    @XmlElement(required = true, nillable = true)
    protected List<String> item;

    // Live list, created on first use; callers add to it.
    public List<String> getItem() {
        if (item == null) {
            item = new ArrayList<String>();
        }
        return this.item;
    }

}
