/*
 * Reads a server instance's access log, document root, QoS and error log settings into fields
 * during init, and the getters return those values unchanged. init loads the config tree through
 * AdminConfig and reads from the server root node, its QoS node and the LOG node, each only when
 * found.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

/**
 * ServerConfig class provides methods to read configurations for
 * a server instance
 */
public class ServerConfig {
    private XmlNodeWrapper wrapperXmlNode_ = null;
    private String serverRoot_ = null;
    private String instanceName_ = null;
    private String serverXml_ = null;
    /**
     * Held per instance, so each init sets the value only for this object.
     */
    private String accesslog = null;
    private String docroot = null;
    private String qosactive = null;
    private String qosmetric = null;
    private String qosrecompute = null;
    private String qos_maxbps = "";
    private String qos_bw = "";
    private String qos_maxconn = "";
    private String qos_cnx = "";
    private String logfile = null;
    private String loglevel = null;
    private String logstdout = null;
    private String logtoconsole = null;
    private String createconsole = null;
    private String usersyslog = null;

    public ServerConfig() {
    }

    public void init(String serverRoot, String instanceName) throws Exception {
	XmlNode rootNode = null;

	serverRoot_ = serverRoot.trim();
	instanceName_ = instanceName.trim();
	rootNode = AdminConfig.getInstance(serverRoot_, instanceName_);
	wrapperXmlNode_ = new XmlNodeWrapper(rootNode);
	serverXml_ = serverRoot_ + "/" + instanceName_ + "/" + "conf_bk" + "/" +
	   "server.xml";

	XmlNode serverRootNode = wrapperXmlNode_.getServerRootNode();
	// With no server root node, every field keeps its initial value: null for most, and "" for the
	// four QoS node values.
	if (serverRootNode != null) {
            // Read through getPropertyValue, unlike the QoS settings below, which are read with
            // getString.
            accesslog = wrapperXmlNode_.getPropertyValue(serverRootNode, "accesslog");
            docroot = wrapperXmlNode_.getPropertyValue(serverRootNode, "docroot");
            qosactive = serverRootNode.getString("qosactive", "");
            qosmetric = serverRootNode.getString("qosmetricsinterval", "");
            qosrecompute = serverRootNode.getString("qosrecomputeinterval", "");

    	    XmlNode qosNode = wrapperXmlNode_.getQOSNode(serverRootNode);
	    // The enforcement flags default to "off" when the QoS node exists but lacks them. Without
	    // the node they stay "".
	    if (qosNode != null) {
                qos_maxbps = qosNode.getString("maxbps", "");
                qos_bw = qosNode.getString("enforcebandwidth", "off");
                qos_maxconn = qosNode.getString("maxconn", "");
                qos_cnx = qosNode.getString("enforceconnections", "off");
	    }

	    XmlNode logNode = wrapperXmlNode_.getLOGNode();
	    if (logNode != null) {
		// A LOG node without a file attribute leaves the error log null.
		logfile = logNode.getString("file", null);
	    }	
	}
    }

    public String getQOSstate() {
	return qosactive;
    }
	
    public String getQOSmetric() {
	return qosmetric;
    }

    public String getQOSrecompute() {
	return qosrecompute;
    }
    public String getQOSBps() {
	return qos_maxbps;
    }

    public String getQOSBw() {
	return qos_bw;
    }

    public String getQOSMaxconn() {
	return qos_maxconn;
    }

    public String getQOSCnx() {
	return qos_cnx;
    }

    public String getAccessLog() {
	return accesslog;
    }

    /**
     * Returns the file value read from the LOG node.
     */
    public String getErrorLog() {
	return logfile;
    }

    public String getDocroot() {
	return docroot;
    }
}
