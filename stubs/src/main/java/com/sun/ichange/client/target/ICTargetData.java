package com.sun.ichange.client.target;

import com.sun.ichange.client.common.ICObjectInfo;
import java.util.Properties;

/** Stand-in for the change-manager server's client API (com.sun.ichange): a host of the topology, with the host
    profile (template) it is installed from and its own values of the profile's archive parameters. */
public class ICTargetData extends ICObjectInfo {
    private String hostName, macAddress, port, platformGroup, templateName;
    private Properties properties;

    public ICTargetData(String path, String hostName, String macAddress, String port, String platformGroup,
            String templateName, Properties properties) {
        super(path);
        this.hostName = hostName;
        this.macAddress = macAddress;
        this.port = port;
        this.platformGroup = platformGroup;
        this.templateName = templateName;
        this.properties = properties == null ? new Properties() : properties;
    }

    public String getHostName() { return hostName; }
    public String getMacAddress() { return macAddress; }
    public String getPort() { return port; }
    public String getPlatformGroup() { return platformGroup; }
    public String getTemplateName() { return templateName; }
    public Properties getProperties() { return properties; }
    public void setHostName(String hostName) { this.hostName = hostName; }
    public void setMacAddress(String macAddress) { this.macAddress = macAddress; }
    public void setPort(String port) { this.port = port; }
    public void setPlatformGroup(String platformGroup) { this.platformGroup = platformGroup; }
    public void setTemplateName(String templateName) { this.templateName = templateName; }
    public void setProperties(Properties properties) { this.properties = properties; }
    public void addProperties(Properties more) { properties.putAll(more); }

    protected ICObjectInfo copy(String path) {
        ICTargetData c = (ICTargetData) super.copy(path);
        c.properties = new Properties();
        c.properties.putAll(properties);
        return c;
    }
}
