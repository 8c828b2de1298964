package com.sun.cmm;

import java.io.Serializable;
import java.util.Date;

/**
 * One entry of the RFC 2788 association table (applAssocTable): the protocol and type of the
 * association, when it started, the remote application, its index and the MTA channel names.
 */
public class RFC2788Association implements Serializable {

    private final String ApplicationProtocol;
    private final Integer ApplicationType;
    /**
     * Despite its name, Duration holds a Date: the moment the association started, not a length of
     * time.
     */
    private final Date Duration;
    private final String RemoteApplication;
    private final Integer Index;
    private final String MTAChannelNames;

    /**
     * Fields are final and set only here. No argument is checked, so any getter may return null.
     */
    public RFC2788Association(String applicationProtocol, Integer applicationType, Date duration,
                              String remoteApplication, Integer index, String mtaChannelNames) {
        ApplicationProtocol = applicationProtocol;
        ApplicationType = applicationType;
        Duration = duration;
        RemoteApplication = remoteApplication;
        Index = index;
        MTAChannelNames = mtaChannelNames;
    }

    public String getApplicationProtocol() { return ApplicationProtocol; }
    public Integer getApplicationType() { return ApplicationType; }
    public Date getDuration() { return Duration; }
    public String getRemoteApplication() { return RemoteApplication; }
    public Integer getIndex() { return Index; }
    public String getMTAChannelNames() { return MTAChannelNames; }
}
