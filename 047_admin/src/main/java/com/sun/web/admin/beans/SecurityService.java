/*
 * Reads and edits the security settings node of a server instance's configuration. init loads the
 * config tree through AdminConfig and locates the security node. Every getter and setter works on
 * that node, so exists must return true before they are used. saveXMLConfiguration writes the
 * server root back to server.xml under conf_bk.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.io.IOException;

public class SecurityService {
    private XmlNodeWrapper wrapperXmlNode_ = null;
    private String serverRoot_ = null;
    private String instanceName_ = null;
    private String serverXml_ = null;
    private XmlNode securityNode_ = null;

    public SecurityService() {
    }

    public void init(String serverRoot, String instanceName) throws Exception {
        XmlNode rootNode = null;

        serverRoot_ = serverRoot.trim();
        instanceName_ = instanceName.trim();
        rootNode = AdminConfig.getInstance(serverRoot_, instanceName_);

        wrapperXmlNode_ = new XmlNodeWrapper(rootNode);
        securityNode_ = wrapperXmlNode_.getSecurityNode();
        // Built with "/" on every platform.
        serverXml_ = serverRoot_ + "/" + instanceName_ + "/" + "conf_bk" + "/" +
           "server.xml";
    }
	
    public boolean exists() {
        return securityNode_!=null;
    }

    /**
     * Defaults when unset are realm "file" and anonymous role "ANYONE".
     */
    public String getDefaultRealm() {
        return securityNode_.getString("defaultrealm", "file");
    }

    public void setDefaultRealm(String realm) {
	    securityNode_.setAttribute("defaultrealm",realm);
    }

    public String getAnonymousRole() {
        return securityNode_.getString("anonymousrole", "ANYONE");
    }

    public void setAnonymousRole(String role) {
	    securityNode_.setAttribute("anonymousrole",role);
    }

    /**
     * Only the exact string "true" counts as enabled, and a missing attribute reads as "false".
     */
    public boolean isAuditEnabled() {
	    if (securityNode_.getString("audit", "false").equals("true")) {
	        return true;
        } else {
	        return false;
        }
    }

    public void enableAudit() {
	    securityNode_.setAttribute("audit","true");
    }

    public void disableAudit() {
	    securityNode_.setAttribute("audit","false");
    }
	
    public String getLogLevel() {
	    return securityNode_.getString("loglevel", "");
    }
	
    /**
     * A null or empty level removes the loglevel entry instead of storing an empty value.
     */
    public void setLogLevel(String value) {
        if (value==null || value.length()<1) {
	        securityNode_.removeChild("loglevel");
        } else {
	        securityNode_.setAttribute("loglevel",value);
        }
    }
    
    public boolean saveXMLConfiguration() throws IOException {
        XmlNode rootNode = null;        

        if (wrapperXmlNode_ != null)  {
            rootNode = wrapperXmlNode_.getServerRootNode();
   
        }
        AdminConfig.writeXmlToFile(rootNode, serverRoot_, serverXml_);
        return true;
    }
}
