package com.sun.web.admin.n1aa.n1sps.deployment;

import java.util.Date;

/**
 * A resource group as shown in the deployment views: a resource of type Group whose name is
 * the group's name.
 */
public class ResourceGroup extends Resource {

    public ResourceGroup() {
    }

    public ResourceGroup(String name, int status, Date statusDate, String physicalHost,
                         String environmentType, String componentID) {
        // The name is passed as both the resource name and the group, so getName and the group
        // name match from the start.
        super(name, name, RESOURCE_TYPE_GROUP, status, statusDate, physicalHost, environmentType, componentID);
    }

    public String getName() {
        return getResourceName();
    }

    public void setName(String name) {
        setResourceName(name);
        // Both are set together so the resource name and the group name stay equal.
        setResourceGroup(name);
    }
}
