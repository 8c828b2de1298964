/*
 * Stand-in for Sun's Service Tag client API (com.sun.servicetag, as used by the monitoring
 * framework): one service tag, the record of a product instance installed on this host.
 */
package com.sun.servicetag;

import java.util.Properties;

/**
 * Keeps every field as a string in one Properties table, where setting null removes the entry;
 * Registry stores that table and adds a timestamp entry in milliseconds, which getTimestamp parses
 * back.
 */
public class ServiceTag {

    static final String[] FIELDS = {
        "instanceURN", "productName", "productVersion", "productURN", "productParentURN", "productParent",
        "productDefinedInstanceID", "productVendor", "platformArch", "container", "source"
    };

    private final Properties values = new Properties();

    private String get(String field) { return values.getProperty(field); }
    private void set(String field, String value) {
        if (value == null) {
            values.remove(field);
        } else {
            values.setProperty(field, value);
        }
    }

    public String getInstanceURN() { return get("instanceURN"); }
    public void setInstanceURN(String v) { set("instanceURN", v); }
    public String getProductName() { return get("productName"); }
    public void setProductName(String v) { set("productName", v); }
    public String getProductVersion() { return get("productVersion"); }
    public void setProductVersion(String v) { set("productVersion", v); }
    public String getProductURN() { return get("productURN"); }
    public void setProductURN(String v) { set("productURN", v); }
    public String getProductParentURN() { return get("productParentURN"); }
    public void setProductParentURN(String v) { set("productParentURN", v); }
    public String getProductParent() { return get("productParent"); }
    public void setProductParent(String v) { set("productParent", v); }
    public String getProductDefinedInstanceID() { return get("productDefinedInstanceID"); }
    public void setProductDefinedInstanceID(String v) { set("productDefinedInstanceID", v); }
    public String getProductVendor() { return get("productVendor"); }
    public void setProductVendor(String v) { set("productVendor", v); }
    public String getPlatformArch() { return get("platformArch"); }
    public void setPlatformArch(String v) { set("platformArch", v); }
    public String getContainer() { return get("container"); }
    public void setContainer(String v) { set("container", v); }
    public String getSource() { return get("source"); }
    public void setSource(String v) { set("source", v); }

    /** A tag with the given fields, in the order of FIELDS; not yet registered. */
    public static ServiceTag newInstance(String instanceURN, String productName, String productVersion,
            String productURN, String productParent, String productParentURN, String productDefinedInstanceID,
            String productVendor, String platformArch, String container, String source) {
        ServiceTag t = new ServiceTag();
        String[] v = { instanceURN, productName, productVersion, productURN, productParentURN, productParent,
            productDefinedInstanceID, productVendor, platformArch, container, source };
        for (int i = 0; i < FIELDS.length; i++) {
            t.set(FIELDS[i], v[i]);
        }
        return t;
    }

    /** When the tag was added to the registry, or null if it never was. */
    public java.util.Date getTimestamp() {
        String t = get("timestamp");
        return t == null ? null : new java.util.Date(Long.parseLong(t));
    }

    Properties values() {
        return values;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < FIELDS.length; i++) {
            sb.append(FIELDS[i]).append('=').append(get(FIELDS[i])).append(i + 1 < FIELDS.length ? ", " : "");
        }
        return sb.toString();
    }
}
