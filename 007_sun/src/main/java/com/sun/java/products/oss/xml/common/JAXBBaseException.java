package com.sun.java.products.oss.xml.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Base of every fault detail in the Common namespace: carries the message of the exception that
 * was thrown on the server side.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaseException", propOrder = {
    "message"
})
public class JAXBBaseException {

    // Required and nillable, so the element is always written: a null message goes out as xsi:nil
    // rather than being left out.
    @XmlElement(required = true, nillable = true)
    protected String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }

}
