/*
 * Carries an alarm list query as the queryAlarmListRequest element: the query values plus the
 * names of the attributes to return, on top of what the iterator request base class contributes.
 * JAXB reads and writes the fields directly, so the setters run only when application code calls
 * them.
 */
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import com.sun.java.products.oss.xml.common.JAXBArrayOfQueryValue;
import com.sun.java.products.oss.xml.common.JAXBArrayOfString;
import com.sun.java.products.oss.xml.common.JAXBIteratorRequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "query",
    "attributes"
})
@XmlRootElement(name = "queryAlarmListRequest")
public class JAXBQueryAlarmListRequest
    extends JAXBIteratorRequest
{

    // Written first, as propOrder requires. The schema marks it required, but nothing here rejects
    // null.
    @XmlElement(required = true)
    protected JAXBArrayOfQueryValue query;
    @XmlElement(required = true)
    protected JAXBArrayOfString attributes;

    public JAXBArrayOfQueryValue getQuery() {
        return query;
    }

    public void setQuery(JAXBArrayOfQueryValue value) {
        this.query = value;
    }

    public JAXBArrayOfString getAttributes() {
        return attributes;
    }

    public void setAttributes(JAXBArrayOfString value) {
        this.attributes = value;
    }

}
