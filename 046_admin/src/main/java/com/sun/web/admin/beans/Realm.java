/*
 * Edits one named authentication realm of a server instance: its class name and its name/value
 * property children. init trims its arguments, loads the configuration through AdminConfig and
 * finds the realm node through XmlNodeWrapper. The property arrays are a cache that loadProperties
 * rebuilds after each change made through the wrapper. saveXMLConfiguration writes the whole
 * server tree to the instance's conf_bk/server.xml.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.io.IOException;

public class Realm {

    private XmlNodeWrapper wrapperXmlNode_ = null;
    private String        serverRoot_      = null;
    private String        serverXml_       = null;
    private String        instanceName_    = null;
    private String        realmName_       = null;
    private XmlNode          realmNode_       = null;
    private int           numONodes        = 0;
    private XmlNode[]        propertyNodes    = null;
    private String[]      propertyNames    = null;
    private String[]      propertyValues   = null;

    public Realm() {
        super();
    }

    public void init(String serverRoot, String instanceName, String realmName) throws Exception {
        this.serverRoot_   = serverRoot.trim();
        this.instanceName_ = instanceName.trim();
        this.realmName_ = realmName.trim();
        XmlNode instance = AdminConfig.getInstance(this.serverRoot_, this.instanceName_);
        this.wrapperXmlNode_ = new XmlNodeWrapper(instance);
        this.serverXml_ = new StringBuffer()
                       .append(this.serverRoot_).append("/")
                       .append(this.instanceName_).append("/")
                       .append("conf_bk").append("/")
                       .append("server.xml").toString();
        this.realmNode_ = wrapperXmlNode_.getAuthRealmNode(this.realmName_);
        // For an unknown realm the node stays null: exists() returns false, the count stays 0 and
        // the arrays stay null, and getClassName and setClassName then need exists() to be true.
        if (realmNode_ != null) {
            loadProperties();
        }
    }

    /**
     * Rebuilds the aligned name and value arrays from the realm's current property nodes,
     * replacing the old cache so the count never goes stale.
     */
    private void loadProperties() {
        propertyNodes = wrapperXmlNode_.getAllPropertyNodes(realmNode_);
        if (propertyNodes != null) {
            numONodes = propertyNodes.length;
            propertyNames = new String[numONodes];
            propertyValues = new String[numONodes];
            for (int i=0; i<numONodes; i++) {
                propertyNames[i] = propertyNodes[i].getString("name", null);
                propertyValues[i] = propertyNodes[i].getString("value", null);
            }
        } else {
            numONodes = 0;
            propertyNames  = null;
            propertyValues = null;
        }
    }

    public boolean exists() {
        return (realmNode_ != null);
    }

    public String getName() {
        return this.realmName_;
    }

    public String getClassName() {
        return this.realmNode_.getString("classname", null);
    }

    public void setClassName(String classname) {
        realmNode_.setAttribute("classname", classname);
    }

    public int getNumOProperties() {
        return this.numONodes;
    }

    /**
     * i must lie between 0 and getNumOProperties()-1.
     */
    public String getPropertyName(int i) {
        return propertyNames[i];
    }

    public String getPropertyValue(int i) {
        return propertyValues[i];
    }

    /**
     * A linear scan that returns the first match, or null when there is none; propertyName must
     * not be null.
     */
    public String getPropertyValue(String propertyName) {
        for (int i=0; i<numONodes; i++) {
            if (propertyName.equals(propertyNames[i])) {
                   return propertyValues[i];
            }
        }
        return null;
    }

    public void setProperty(String name, String value) {
        this.wrapperXmlNode_.setProperty(realmNode_, name, value);
        // Re-reading after the change keeps the cached arrays and count in step with the node.
        loadProperties();
    }

    public void removeProperty(String name) {
        this.wrapperXmlNode_.removeProperty(realmNode_, name);
        loadProperties();
    }

    /**
     * Writes through AdminConfig to the conf_bk path built in init; the result is always true and
     * errors arrive only as IOException.
     */
    public boolean saveXMLConfiguration() throws IOException {
        XmlNode rootNode = null;
        if (wrapperXmlNode_ != null) {
            rootNode = wrapperXmlNode_.getServerRootNode();
        }
        AdminConfig.writeXmlToFile(rootNode, serverRoot_, serverXml_);
        return true;
    }

}
