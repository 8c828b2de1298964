/*
 * Resource of type SAPCI that adds three values, set only by its constructor and never changed.
 */
package com.sun.web.admin.n1aa.n1sps.deployment;

import java.util.Date;

/**
 * A SAP central instance resource with its SAP system id, instance number and logical host.
 */
public class SAPInstance extends Resource {
    private String sid;
    private String instanceNumber;
    private String logicalHost;

    public SAPInstance(String componentID, String name, String resourceGroup, int status, Date statusDate,
                       String sid, String instanceNumber, String logicalHost) {
        // The name doubles as the resource name; physical host and environment type are passed as
        // null, so besides the name only the group, status, date and component id come from the
        // caller.
        super(name, resourceGroup, RESOURCE_TYPE_SAPCI, status, statusDate, null, null, componentID);
        this.sid = sid;
        this.instanceNumber = instanceNumber;
        this.logicalHost = logicalHost;
    }

    public String getSID() {
        return sid;
    }

    public String getInstanceNumber() {
        return instanceNumber;
    }

    public String getLogicalHost() {
        return logicalHost;
    }
}
