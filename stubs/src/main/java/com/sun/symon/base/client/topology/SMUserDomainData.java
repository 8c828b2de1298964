package com.sun.symon.base.client.topology;

import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): an administrative domain of the topology. */
public class SMUserDomainData implements Serializable {
    private String domainName;
    private String completeDomainName;
    private String domainRootUrl;

    public SMUserDomainData(String domainName, String completeDomainName, String domainRootUrl) {
        this.domainName = domainName;
        this.completeDomainName = completeDomainName;
        this.domainRootUrl = domainRootUrl;
    }

    public String getDomainName() { return domainName; }
    public void setDomainName(String domainName) { this.domainName = domainName; }
    public String getCompleteDomainName() { return completeDomainName; }
    public void setCompleteDomainName(String completeDomainName) { this.completeDomainName = completeDomainName; }
    public String getDomainRootUrl() { return domainRootUrl; }
    public void setDomainRootUrl(String domainRootUrl) { this.domainRootUrl = domainRootUrl; }
}
