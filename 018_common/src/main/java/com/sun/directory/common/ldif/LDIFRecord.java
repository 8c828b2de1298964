package com.sun.directory.common.ldif;

/**
 * An LDIF record: a DN and its content.
 */
public class LDIFRecord {

    private String dn;
    private LDIFContent content;

    /**
     * Both are stored as given, without checks.
     */
    public LDIFRecord(String dn, LDIFContent content) {
        this.dn = dn;
        this.content = content;
    }

    public String getDN() {
        return dn;
    }

    public LDIFContent getContent() {
        return content;
    }
}
