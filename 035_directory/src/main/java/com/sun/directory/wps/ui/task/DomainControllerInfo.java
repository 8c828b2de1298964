/*
 * Holds a domain controller's fully qualified host name, its distinguished name and a set of
 * WindowsDomainInformation entries. The single-domain accessors work on that set: the getter takes
 * its first element, and the setter replaces it with a one-element set. toString gives just the
 * host name, while dump builds a multi-line description.
 */
package com.sun.directory.wps.ui.task;

import com.sun.directory.wps.ui.PSWDebug;

import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 *
 * Holder class for information about a domain controller
 *
 */
public class DomainControllerInfo implements SourceInfo {

    /**
     * The  distinguished name.
     */
    private String distinguishedName = "";

    /**
     * The fully qualified hostname.
     */
    private String fqHostName = "";

    /**
     * Public and returned live by getListNameInfo, so outside code can change it directly; its
     * elements are cast to WindowsDomainInformation when read.
     */
    public Set domainInfo = new HashSet();

    public Set getListNameInfo() {
        return domainInfo;
    }

    public void setListNameInfo(Set listNameInfo) {
        this.domainInfo = listNameInfo;
    }

    public String getWindowsDomainName() {
        String domain = null;
        WindowsDomainInformation info = getWindowsDomain();
        if (info != null) {
            domain = info.getName();
        }
        return domain;
    }

    public String getFullyQualifiedHostName() {
        return this.fqHostName;
    }

    public void setFullyQualifiedHostName(String fqHostName) {
        this.fqHostName = fqHostName;
    }

    public String getDistinguishedName() {
        return this.distinguishedName;
    }

    public void setDistinguishedName(String distinguishedName) {
        this.distinguishedName = distinguishedName;
    }

    public WindowsDomainInformation getWindowsDomain() throws NoSuchElementException {
        WindowsDomainInformation domain = null;
        try {
            // With an empty set the iterator throws NoSuchElementException, which is logged and
            // leaves null. With more than one element, which one comes first depends on HashSet
            // iteration order.
            domain = (WindowsDomainInformation) this.domainInfo.iterator().next();
        } catch (NoSuchElementException e) {
            PSWDebug.logUnexpectedException(e, getClass());
        }
        return domain;
    }

    public void setWindowsDomain(WindowsDomainInformation windowsDomain) {
        Set s = new HashSet();
        s.add(windowsDomain);
        setListNameInfo(s);
    }


    @Override
    public String toString()
    {
        return this.fqHostName;
    }
    
    public String dump() {
        StringBuffer sb = new StringBuffer();
        sb.append("Windows FQDN: " + this.fqHostName + "\n");
        sb.append("Distinguished Name:" + this.distinguishedName + "\n");
        // Prints "null" when the set is empty.
        sb.append("Windows Domain: " + getWindowsDomainName() + "\n");

        return sb.toString();
    }
}
