/*
 * Mutable holder for one deployment resource. It stores name, group, type text, a numeric status
 * with its change date, physical host, environment type, component ID and optional port,
 * variable-set name, property map, install path and extended type. Callers such as
 * RemoveSAPAppServer compare getResourceType with the RESOURCE_TYPE strings and read SAP variables
 * from getResourceProperties. Status and environment codes are turned into display text, through
 * ResourceCache for status and through a resource bundle or CCI18N for environment type.
 */
package com.sun.web.admin.n1aa.n1sps.deployment;

import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;
import com.sun.web.ui.common.CCI18N;

import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.ResourceBundle;

public class Resource{
    /* Default implementation of a resource */

    public static final int STATUS_UNKNOWN      = 0;
    public static final int STATUS_ONLINE       = 1;
    public static final int STATUS_OFFLINE      = 2;
    public static final int STATUS_PARTIAL      = 3;
    public static final int STATUS_UNREACHABLE  = 4;
    public static final int STATUS_MIXED        = 5;

    /**
     * Environment codes are copied from SpsIdentifier when the class loads. They are matched
     * case-insensitively in getLongEnvironmentType.
     */
    public static String SPS_ENV_SPS = SpsIdentifier.SPS_ENV_SPS;
    public static String SPS_ENV_SC = SpsIdentifier.SPS_ENV_SC;
    public static String SPS_ENV_AC = SpsIdentifier.SPS_ENV_AC;

    /**
     * Type strings are compared with equals against getResourceType, so case must match exactly.
     */
    public static String RESOURCE_TYPE_FILESYSTEM = "FileSystem";
    public static String RESOURCE_TYPE_LOGICALHOST = "LogicalHost";
    public static String RESOURCE_TYPE_NFSSHARE = "NFSShare";
    public static String RESOURCE_TYPE_NFSMOUNT = "NFSMount";
    public static String RESOURCE_TYPE_SAPCI = "CentralInstance";
    public static String RESOURCE_TYPE_ORADB = "Oracle";
    public static String RESOURCE_TYPE_APPSERVER = "AppServer";
    public static String RESOURCE_TYPE_HAS ="HAStoragePlus";
    public static String RESOURCE_TYPE_STORAGE ="Storage";
    public static String RESOURCE_TYPE_GROUP ="Group";
    public static String RESOURCE_TYPE_GENERIC ="Generic";
    public static String RESOURCE_TYPE_ASWDEF = "AppServerWithDefaultExceptionFile";
    public static String RESOURCE_TYPE_ENQSVR = "EnqueueServer";
    public static String RESOURCE_TYPE_MSGSVR = "MessageServer";

    private String resourceName = null;
    private String resourceGroup = null;
    private String resouceType = null;
    /**
     * Starts at 0, which equals STATUS_UNKNOWN. setStatus stores any int without a range check.
     */
    private int status = 0;
    private Date statusDate = null;
    private String physicalHost = null;
    private String environmentType = null;
    private String componentID = null;
    private String port = null;
    private String varSetName = null;
    /**
     * Starts as the shared immutable empty map, so getResourceProperties returns a map, not null,
     * until setResourceProperties is given null. Lookups on it yield null for every key.
     */
    private Map varSet = Collections.EMPTY_MAP;
    private String installPath = null;
    private String extendedType = null;

    public Resource() {
    }

    /**
     * All values pass through the setters. Port, variable-set name, install path and extended type
     * stay unset.
     */
    public Resource(String name, String resourceGroup, String type, int status, Date statusDate, String physicalHost, 
                    String environmentType, String componentID) {
        setResourceName(name);
        setResourceGroup(resourceGroup);
        setResourceType(type);
        setStatus(status,statusDate);
        setPhysicalHost(physicalHost);
        setEnvironmentType(environmentType);
        setComponentID(componentID);
    }
    
    /**
     * Same as the eight-argument constructor, except that it also sets the extended type.
     */
    public Resource(String name, String resourceGroup, String type, int status, Date statusDate, String physicalHost, 
                    String environmentType, String componentID, String extendedType) {
        setResourceName(name);
        setResourceGroup(resourceGroup);
        setResourceType(type);
        setStatus(status,statusDate);
        setPhysicalHost(physicalHost);
        setEnvironmentType(environmentType);
        setComponentID(componentID);
        setExtendedType(extendedType);
    }

    public String getResourceName() {
        return resourceName;
    }
    
    public void setResourceName (String name) {
        resourceName = name;
    }
    
    public String getResourceGroup() {
        return resourceGroup;
    }

    public void setResourceGroup (String name) {
        resourceGroup = name;
    }

    public String getResourceType() {
        return resouceType;
    }

    public void setResourceType (String type) {
        resouceType = type;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Status and its change date are always set together. A null date makes toString show the
     * current time instead.
     */
    public void setStatus(int status,Date changeDate) {
        this.status = status;
        statusDate = changeDate;
    }

    public Date getStatusDate() {
        return statusDate;
    }

    public String getPhysicalHost() {
        return physicalHost;
    }

    public void setPhysicalHost(String physicalHost) {
        this.physicalHost = physicalHost;
    }

    public String getEnvironmentType() {
        return environmentType;
    }

    /**
     * Uses the default resource bundle. The CCI18N overload below uses the caller's localizer
     * instead.
     */
    public String getLongEnvironmentType() {
        return getLongEnvironmentType(environmentType);
    }

    public String getLongEnvironmentType(CCI18N i18n) {
        return getLongEnvironmentType(i18n, environmentType);
    }

    /**
     * Checks SPS, then SC, then AC, case-insensitively, and falls back to the unknown label for
     * any other code. The bundle is looked up on each call, and a null environment type throws.
     */
    public static String getLongEnvironmentType(String environmentType) {
        ResourceBundle resource = ResourceBundle.getBundle
            ("com/sun/web/admin/n1aa/resources/Resources");

        if (environmentType.equalsIgnoreCase(SPS_ENV_SPS)) {
            return resource.getString("deployment.global.env.default");
        }
        if (environmentType.equalsIgnoreCase(SPS_ENV_SC)) {
            return resource.getString("deployment.global.env.sc");
        }
        if (environmentType.equalsIgnoreCase(SPS_ENV_AC)) {
            return resource.getString("deployment.global.env.ac");
        }
        return resource.getString("deployment.global.unknown");
    }

    /**
     * Same mapping and fallback as the bundle version, but message text comes from the given
     * CCI18N.
     */
    public static String getLongEnvironmentType(CCI18N i18n, String environmentType) {
        if (environmentType.equalsIgnoreCase(SPS_ENV_SPS)) {
            return i18n.getMessage("deployment.global.env.default");
        }
        if (environmentType.equalsIgnoreCase(SPS_ENV_SC)) {
            return i18n.getMessage("deployment.global.env.sc");
        }
        if (environmentType.equalsIgnoreCase(SPS_ENV_AC)) {
            return i18n.getMessage("deployment.global.env.ac");
        }
        return i18n.getMessage("deployment.global.unknown");
    }

    public void setEnvironmentType(String environmentType) {
        this.environmentType = environmentType;
    }

    public String getComponentID() {
        return componentID;
    }

    public void setComponentID(String componentID) {
        this.componentID = componentID;
    }

    /**
     * Fields are joined by single spaces, and null fields print as null. The group, port and
     * properties are not included.
     */
    public String toString() {
        return getResourceName() + " " + 
            getResourceType() + " " + 
            getLongStatus() + " " + 
            (statusDate == null ? new Date() : getStatusDate()) + 
            " " + 
            getPhysicalHost() + " " + 
            getEnvironmentType() + " " + 
            getComponentID();
    }

    /**
     * Status text comes from ResourceCache. This class keeps no mapping of its own.
     */
    public String getLongStatus() {
        return ResourceCache.getLongStatus(status);
    }
    
    public String getLongStatus(CCI18N i18n) {
        return ResourceCache.getLongStatus(i18n, status);
    }

    public String getPort() {
        return port;
    }
    
    public void setPort(String p) {
        this.port = p;
    }
    
    public String getVarSetName() {
        return varSetName;
    }
    
    public void setVarSetName(String vsn) {
        this.varSetName = vsn;
    }

    /**
     * Returns the stored map itself. Changes made through it are visible to every holder of this
     * Resource.
     */
    public Map getResourceProperties() {
	return varSet;
    }

    public void setResourceProperties(Map vs) {
	varSet = vs;
    }
    
    public void setResourceInstallPath(String path) {
        installPath = path;
    }
    
    public String getResourceInstallPath() {
        return installPath;
    }
    
    public void setExtendedType(String type) {
        this.extendedType = type;
    }
    
    public String getExtendedType() {
        return extendedType;
    }
}
