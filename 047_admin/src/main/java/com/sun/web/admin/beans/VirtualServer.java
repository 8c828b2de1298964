/*
 * Holds the settings of one virtual server read from an instance's XML configuration, and edits
 * that configuration. One of the init methods must run first: each resets every field, loads the
 * instance node through AdminConfig, wraps it in an XmlNodeWrapper, reads the virtual server's
 * attributes and user databases, and ends by collecting each listen socket's default virtual
 * server. Getters return these cached values, while getURL, getAccessLog and getErrorLog consult
 * ListenSocket or ServerConfig on each call. The set and remove methods change only the in-memory
 * node tree, and saveXMLConfiguration writes that tree to conf_bk/server.xml under the instance
 * directory.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.MiscUtil;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;

/**
 * Methods for VirtualServer(VS) operations
 */

public class VirtualServer {
    /**
     * Wrapper over the instance configuration node; every lookup and edit goes through it, so the
     * other methods need init to have run.
     */
    private XmlNodeWrapper wrapperXmlNode_ = null;
    private String serverRoot_ = null;
    private String instanceName_ = null;
    /**
     * Target file for saveXMLConfiguration, built by init as
     * serverRoot/instance/conf_bk/server.xml.
     */
    private String serverXml_ = null;
    private String className_ = null;
    private String vsId_ = null;

    // VS and LS specific attributes

    private String[] defaultVSlist = null;
    /**
     * Listen socket ids from the vs connections attribute; getURL uses only the first.
     */
    private String[] lsidlist = null;
    private String[] urlhostslist = null;
    /**
     * The urlhosts attribute before tokenizing; only the four-argument init sets it.
     */
    private String urlhostsString = null;
    private String objconf = null;
    private String rootobject = null;
    private String mime = null;
    private String[] aclidslist = null;
    private String[] userdblist = null;
    private String errorlog = null;
    private String acceptlang = null;
    private String state = null;

    // Global Property attributes that are inherited by virtual servers

	private String accesslog = null;
	private String docroot = null;
	private String user = null;
	private String group = null;
	private String chroot = null;
	private String dir = null;
	private String nice = null;

    /**
     * Resets all fields to their default values.
     */
    public void initDefaultValues() {
        wrapperXmlNode_ = null;
        serverRoot_ = null;
		instanceName_ = null;
		serverXml_ = null;
		className_ = null;
		vsId_ = null;

        lsidlist = null;
        defaultVSlist = null;
        urlhostslist = null;
        objconf = null;
        rootobject = null;
        mime = null;
        aclidslist = null;
        userdblist = null;
        state = null;
        urlhostsString = null;
        errorlog = null;
        acceptlang = null;
        accesslog = null;
        docroot = null;
        user = null;
        group = null;
        chroot = null;
        dir = null;
        nice = null;
    }
    
    /**
     * Records each listen socket's defaultvs attribute, one entry per socket in socket order, with
     * the string null for sockets that lack it; isDefaultVS searches this list.
     */
    private void createDefaultVSList() {
        XmlNode[] allListenSockets = wrapperXmlNode_.getAllListenSocketNodes();
        defaultVSlist = new String[allListenSockets.length];
        for (int cnt=0; cnt < allListenSockets.length; cnt++) {
            defaultVSlist[cnt] = 
                allListenSockets[cnt].getString("defaultvs", "null");
        }
    }

	/**
	 * Loads the virtual server vsId inside the class sName, trimming every argument before use.
	 */
	public void init(String serverRoot, String serverInstance, String sName, String vsId) 
		throws Exception 
	{
	    initDefaultValues();
	    XmlNode configNode = null;
	    XmlNode classNode = null;
	    
	    serverRoot_ = serverRoot.trim();
	    instanceName_ = serverInstance.trim();
	    className_ = sName.trim();
	    vsId_ = vsId.trim();
	
	    configNode = AdminConfig.getInstance(serverRoot_, instanceName_);
	    wrapperXmlNode_ = new XmlNodeWrapper(configNode);
	
	    classNode = wrapperXmlNode_.getClassNode(className_);
	    serverXml_ = serverRoot_ + "/" + instanceName_ + 
	        "/" + "conf_bk" + 
	        "/" + "server.xml";
	
	    XmlNode vsNode = wrapperXmlNode_.getVSNode(className_, vsId_);
	    // An unknown virtual server leaves every vs field null, but the default virtual server
	    // list is still built.
	    if (vsNode != null) {
	        String listensockets = vsNode.getString("connections", null);
	        String urlhosts = vsNode.getString("urlhosts", null);
	        String aclids = vsNode.getString("aclids", null);
	        
	        lsidlist = MiscUtil.tokenizeArr(listensockets);
	        urlhostslist = MiscUtil.tokenizeArr(urlhosts);
	        urlhostsString = urlhosts;
	        aclidslist = MiscUtil.tokenizeArr(aclids);
	        
    	    objconf = vsNode.getString("objectfile", null);
    		rootobject = vsNode.getString("rootobject", null);
    		mime = vsNode.getString("mime", null);
            errorlog = vsNode.getString("errorlog", null);
            acceptlang = vsNode.getString("acceptlanguage", null);
            state = vsNode.getString("state", null);
        
        	// userdblist stays null, as reset by initDefaultValues, when the vs has no USERDB
        	// children; otherwise it holds each database id in child order.
        	int usdbcnt = wrapperXmlNode_.getVSUserDBCnt(vsNode);
        	if (usdbcnt > 0) {
        	    XmlNode[] usdbxmlnodes = wrapperXmlNode_.getVSAllUserDBNodes(vsNode);
        	    this.userdblist = new String[usdbcnt];
        	    for (int j=0; j < usdbcnt; j++) {
        	        this.userdblist[j] = usdbxmlnodes[j].getString("id", null);
        	    }
        	}
    	    
    	    // Vs property can be specified either as VS classes or VS element.
    	    // So before checking for the property value, check whether the vsnode
    	    // has property specified. If not specified check in the class node.
    
    	    docroot = wrapperXmlNode_.getPropertyValue(vsNode, "docroot");
    	    // For example, a vs with no docroot property under a class whose docroot is set gets
    	    // the class value; if neither sets it, docroot stays null.
    	    if (docroot == null) {
    	        docroot = wrapperXmlNode_.getPropertyValue(classNode, "docroot");
    	    }
    
    	    accesslog = wrapperXmlNode_.getPropertyValue(vsNode, "accesslog");
    	    if (accesslog == null) {
    	        accesslog = wrapperXmlNode_.getPropertyValue(classNode, "accesslog");
    	    }
    
    	    user = wrapperXmlNode_.getPropertyValue(vsNode, "user");
    	    if (user == null) {
    	        user = wrapperXmlNode_.getPropertyValue(classNode, "user");
    	    }
    
    	    group = wrapperXmlNode_.getPropertyValue(vsNode, "group");
    	    if (group == null) {
    	    	group = wrapperXmlNode_.getPropertyValue(classNode, "group");
    	    }
    
    	    chroot = wrapperXmlNode_.getPropertyValue(vsNode, "chroot");
    	    if (chroot == null) {
    	        chroot = wrapperXmlNode_.getPropertyValue(classNode, "chroot");
    	    }
    
    	    dir = wrapperXmlNode_.getPropertyValue(vsNode, "dir");
    	    if (dir == null) {
    	    	dir = wrapperXmlNode_.getPropertyValue(classNode, "dir");
    	    }
  
    	    nice = wrapperXmlNode_.getPropertyValue(vsNode, "nice");
    	    if (nice == null) {
    	    	nice = wrapperXmlNode_.getPropertyValue(classNode, "nice");
    	    }
        }

        // Runs after the vs lookup, so isDefaultVS works even when vsNode was not found.
        createDefaultVSList();
	}
	
	/**
	 * Finds the class from the VS id. This variant does not set urlhostsString, and does not
	 * read docroot, user, group and the other inherited properties.
	 */
	public void init(String serverRoot, String serverInstance, String vsId) 
		throws Exception 
	{
	    initDefaultValues();
	    XmlNode configNode = null;
	
	    serverRoot_ = serverRoot.trim();
	    instanceName_ = serverInstance.trim();
	    vsId_ = vsId.trim();
	
	    configNode = AdminConfig.getInstance(serverRoot_, instanceName_);
	    wrapperXmlNode_ = new XmlNodeWrapper(configNode);
	    serverXml_ = serverRoot_ + "/" + 
	        instanceName_ + "/" + 
	        "conf_bk" + "/" + 
	        "server.xml";
	
	    // The class is derived from the vs id, so className_ comes from the configuration rather
	    // than the caller.
	    className_ = wrapperXmlNode_.getParentClassName(vsId_);
	
	    XmlNode vsNode = wrapperXmlNode_.getVSNode(className_, vsId_);
	    if (vsNode != null) {
	        String listensockets = vsNode.getString("connections", null);
	        String urlhosts = vsNode.getString("urlhosts", null);
	        String aclids = vsNode.getString("aclids", null);
	        
	        lsidlist = MiscUtil.tokenizeArr(listensockets);
	        urlhostslist = MiscUtil.tokenizeArr(urlhosts);
	        aclidslist = MiscUtil.tokenizeArr(aclids);
	        
	        int usdbcnt = wrapperXmlNode_.getVSUserDBCnt(vsNode);
	        if (usdbcnt > 0) {
	            XmlNode[] usdbxmlnodes = wrapperXmlNode_.getVSAllUserDBNodes(vsNode);
	            this.userdblist = new String[usdbcnt];
	            for (int j=0; j < usdbcnt; j++) {
	                this.userdblist[j] = usdbxmlnodes[j].getString("id", null);
	            }
	        }
	
	        objconf = vsNode.getString("objectfile", null);
		    rootobject = vsNode.getString("rootobject", null);
		    mime = vsNode.getString("mime", null);
            errorlog = vsNode.getString("errorlog", null);
            acceptlang = vsNode.getString("acceptlanguage", null);
            state = vsNode.getString("state", null);
	    }

        createDefaultVSList();
	}
	
	/**
	 * Requires init first, since defaultVSlist is null until createDefaultVSList runs. Returns
	 * true when a listen socket names vs as its default virtual server.
	 */
	public boolean isDefaultVS(String vs) {
        for (int cnt=0; cnt < defaultVSlist.length; cnt++) {
            if ((defaultVSlist[cnt]) != "null") {
                if (defaultVSlist[cnt].equals(vs)) {
                    return true;
                }
            }
        }
	    return false;
	}

	public String getId() {
		return vsId_;
	}

	public String[] getHosts() {
	    return urlhostslist;
	}
	public String getUrlhostsString() {
	    return urlhostsString;
	}

    public String getState() {
        return state;
    }

	public String getMime() {
		return mime;
	}

	public String[] getAclids() {
		return aclidslist;
	}
	
	public String[] getLsIds() {
	    return lsidlist;
	}

	public String[] getUserDBids() {
	    return userdblist;
	}

    public String getUser() {
        return user;
    }


    public String getGroup() {
        return group;
    }

    public String getDir() {
        return dir;
    }

    public String getNice() {
        return nice;
    }

    public String getChroot() {
        return chroot;
    }

    public String getDocroot() {
        return docroot;
    }

	public String getURL() throws Exception {
	    String srvrname = null;
	    String port = null;
	    String protocol = null;
	    
	    ListenSocket lsock = new ListenSocket();
	    if ((lsidlist != null) && (lsidlist.length >=1)) {
	        lsock.init(serverRoot_, instanceName_, lsidlist[0]);
	        port = lsock.getPort();
	        srvrname = lsock.getServerName();
	        if (lsock.isSecurityEnabled()) {
	            protocol = "https://";
	        } else {
	            protocol = "http://";
	        }
	
	        String url = null;
	        if (urlhostslist != null && urlhostslist.length > 0) {
	            url = protocol + urlhostslist[0] + ":" + port;
	        } else {
	            url = protocol + srvrname + ":" + port;
	        }
	        return url;
	    }
	
	    return null;    
	}

	public String getClassname() {
	    return className_;
	}

	/**
	 * A null accesslog falls back to the server-wide value.
	 */
	public String getAccessLog() throws Exception {
	    if (accesslog != null) {
	        return accesslog;
	    }

	    // With no vs value, a new ServerConfig is built and initialised on each such call.
	    ServerConfig serverProps = new ServerConfig();
	    serverProps.init(serverRoot_, instanceName_);
	    
	    return serverProps.getAccessLog();
	}
	
	/**
	 * Same fallback as getAccessLog: the vs errorlog attribute, else the server-wide error log.
	 */
	public String getErrorLog() throws Exception {
	    if (errorlog != null) {
	        return errorlog;
	    }
	    
	    ServerConfig serverProps = new ServerConfig();
	    serverProps.init(serverRoot_, instanceName_);
	    
	    return serverProps.getErrorLog();
	}

	/**
	 * Edits the in-memory tree only, so saveXMLConfiguration must follow for the change to reach
	 * disk. Returns true whenever the vs exists, even when aclNames is null and nothing changes.
	 */
	public boolean setAcl(String aclNames) {
	    XmlNode vsNode = wrapperXmlNode_.getVSNode(vsId_);
	    if (vsNode != null) {
	        if (aclNames != null)
	            wrapperXmlNode_.updateOrCreateAttribute(vsNode, "aclids", aclNames);
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Adds a USERDB child whose id and database are both userdb, unless one with that id already
	 * exists; returns true only when it took the create path.
	 */
	public boolean setUserDB(String userdb) {
	    XmlNode vsNode = wrapperXmlNode_.getVSNode(vsId_);
	    if (vsNode != null && userdb != null) {
	        XmlNode usNode = wrapperXmlNode_.getVSUserDBNode(vsNode, userdb);
	        if (usNode == null) {
	            usNode = wrapperXmlNode_.createElement(vsNode, "USERDB");
	            if (usNode != null) {
	                usNode.setAttribute("id", userdb);
	                usNode.setAttribute("database", userdb);
	            }
	            return true;
	        }
	    }
	    return false;
	}

	public boolean removeUserDB(String userdb) {
	    XmlNode vsNode = wrapperXmlNode_.getVSNode(vsId_);
	    if (vsNode != null) {
	        vsNode.removeChild(wrapperXmlNode_.getVSUserDBNode(vsNode, userdb));
	    }
	    return false;
	}
	
	public boolean removeACLAttribute() {
	    XmlNode vsNode = wrapperXmlNode_.getVSNode(vsId_);
	    if (vsNode != null) {
	        // Returns false when the vs has no aclids child, leaving the tree unchanged.
	        XmlNode aclAttrib = vsNode.findChildNode("aclids");
	        if (aclAttrib == null) {
	            return false;
	        }
	        vsNode.removeChild(aclAttrib);
	    }
	    return true;
	}
	
	/**
	 * Writes the whole server root node, including edits from the set and remove methods, to
	 * serverXml_; write failures surface as IOException.
	 */
	public boolean saveXMLConfiguration() throws IOException {
	    XmlNode serverRootNode = null;
	    if (wrapperXmlNode_ != null) {
	        serverRootNode = wrapperXmlNode_.getServerRootNode();
	    }
	    AdminConfig.writeXmlToFile(serverRootNode, serverRoot_, serverXml_);
	    return true;
	}
}
