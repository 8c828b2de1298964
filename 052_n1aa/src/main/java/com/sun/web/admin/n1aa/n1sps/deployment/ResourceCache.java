/*
 * Plain holder of one cached component state, with helpers that turn a numeric status into a name
 * or a localized message.
 */
package com.sun.web.admin.n1aa.n1sps.deployment;

import com.sun.web.ui.common.CCI18N;
import java.util.Date;

/**
 * One row of the "ResourceCache" table: the last polled state of a component on a host.
 * Status codes are those of Resource (STATUS_*).
 */
public class ResourceCache {
    /**
     * Indexed by status code, from 0 (Unknown) up to 5 (Mixed).
     */
    private static final String[] STATUS_NAMES = {"Unknown", "Online", "Offline", "Partial", "Unreachable", "Mixed"};

    public String componentID;
    public String resourceGroupName;
    public String resourceName;
    public String hostname;
    public int status;
    public Date lastUpdate;

    /**
     * Codes outside 0..5, such as -1 or 6, map to "Unknown" instead of failing.
     */
    public static String getLongStatus(int status) {
        return status >= 0 && status < STATUS_NAMES.length ? STATUS_NAMES[status] : STATUS_NAMES[0];
    }

    /**
     * Builds the key from the lower-cased name: status 1 looks up "resource.status.online", and an
     * unknown code looks up "resource.status.unknown".
     */
    public static String getLongStatus(CCI18N i18n, int status) {
        return i18n.getMessage("resource.status." + getLongStatus(status).toLowerCase());
    }

    public String getComponentID() { return componentID; }
    public void setComponentID(String componentID) { this.componentID = componentID; }
    public String getResourceGroupName() { return resourceGroupName; }
    public void setResourceGroupName(String resourceGroupName) { this.resourceGroupName = resourceGroupName; }
    public String getResourceName() { return resourceName; }
    public void setResourceName(String resourceName) { this.resourceName = resourceName; }
    public String getHostname() { return hostname; }
    public void setHostname(String hostname) { this.hostname = hostname; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public Date getLastUpdate() { return lastUpdate; }
    public void setLastUpdate(Date lastUpdate) { this.lastUpdate = lastUpdate; }

    /**
     * Space-separated dump; null fields print as "null" and the date in Date.toString form.
     */
    public String print() {
        return componentID + " " + resourceGroupName + " " + resourceName + " " + hostname + " "
            + getLongStatus(status) + " " + lastUpdate;
    }
}
