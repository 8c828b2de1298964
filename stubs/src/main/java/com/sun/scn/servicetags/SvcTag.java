/*
 * Stand-in for Sun Connection's registration client (com.sun.scn): a service tag as sent to the online service.
 */
package com.sun.scn.servicetags;

import java.util.Date;

/**
 * Only holds its fields; toString shows the URNs, name, version and timestamp and leaves out the
 * others.
 */
public class SvcTag {
    private final String instanceURN;
    private String productURN, productName, source, productVersion, productVendor, productDefinedInstID,
        container;
    private Date timestamp;

    public SvcTag(String instanceURN) {
        this.instanceURN = instanceURN;
    }

    public void setProductURN(String v) { productURN = v; }
    public void setProductName(String v) { productName = v; }
    public void setTimestamp(Date v) { timestamp = v; }
    public void setSource(String v) { source = v; }
    public void setProductVersion(String v) { productVersion = v; }
    public void setProductVendor(String v) { productVendor = v; }
    public void setProductDefinedInstID(String v) { productDefinedInstID = v; }
    public void setContainer(String v) { container = v; }

    public String toString() {
        return instanceURN + " " + productURN + " " + productName + " " + productVersion + " " + timestamp;
    }
}
