package com.sun.web.admin.beans;

import com.sun.web.admin.util.SlashUtil;
import com.sun.web.admin.util.ValidateUtil;
import com.sun.web.admin.util.XmlConfig;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;
import java.util.Vector;

/**
 * This JavaBean handles processes operations for one instance
 * of VSCLASS node for one webserver.
 */
public class VSClass {
    
    /*
     * server.xml wrapper XmlNode that has the DOM of the server.xml for
     * the webserver instance
     */
    private XmlNodeWrapper wrapperXmlNode_ = null;

    /*
     * holds the server root of the server that we need to manage
     */
    private String serverRoot_ = null;
 
    /*
     * holds the instance name of the server that we need to manage
     */
    private String instanceName_ = null;

    /*
     * holds the path of the server.xml file that is edited
     */
    private String serverXml_ = null;

    /*
     * This is the class id that is editted by this JavaBean
     */
    private String className_ = null;

    /* tells us if the class already exists in the config*/
    private boolean classAlreadyExists = false;

    /* 
     * holds the object file of the class
     */
    private String objconf = "";

    /* 
     * holds the document root of the class
     */
    private String docroot = "";

    /* 
     * holds the cgi options of the class
     */

    private String cgiuser = "";
    /**
     * As with the other cgi fields, these become null in init when the property exists but is
     * empty.
     */
    private String cgigroup = "";
    private String cgichroot = "";
    private String cginice = "";
    private String cgidir = "";

    /**
     * array of all VS
     */
    private String[] vslist = null;

    /**
     * array of all VS tates
     */
    private String[] vsstatelist = null;

    /**
     * array of all VS that are enabled=true
     */
    private String[] enabledvslist = null;

    /**
     * resets the instance variables of this JavaBean to their default values
     */
    public void initDefaultValues(){
        // vsstatelist is not reset here, so an old state list can survive an init that finds no
        // virtual servers.
        wrapperXmlNode_ = null;
        serverRoot_ = null;
        instanceName_ = null;
        serverXml_ = null;
        className_ = null;
        classAlreadyExists = false;
        objconf = "";
        docroot = "";
        cgiuser = "";
        cgigroup = "";
        cgichroot = "";
        cginice = "";
        cgidir = "";
        vslist = null;
        enabledvslist = null;
    }

    /**
     * initializes the instance variables of this JavaBean again with the
     * current server root, instance name and class name
     * @exceptions will be thrown if reading default values can't be done
     */
    public void init() throws Exception {
        // Re-reading with the stored values throws if init(String, String, String) was never
        // called, because trim() is applied to null.
        init(serverRoot_, instanceName_, className_);
    }

    /**
     * initializes the instance variables of this JavaBean by reading default
     * values from the webserver config
     * @param the serverroot thats passed to this method
     * @param the webserver instance thats passed to this method
     * @param the class id thats passed to this method
     * @exceptions will be thrown if reading default values can't be done
     */
    public void init(String serverRoot, String instanceName, String className)
          throws Exception {
        initDefaultValues();
        // trim() throws NullPointerException on a null argument, so all three arguments must be
        // non-null.
        serverRoot_ = serverRoot.trim();
        instanceName_ = instanceName.trim();
        className_ = className.trim();

        // Will get the wrapper XmlNode depending on the serverRoot,instanceName
        XmlNode serverNode = AdminConfig.getInstance(serverRoot_,
                                                      instanceName_);
        wrapperXmlNode_ = new XmlNodeWrapper(serverNode);

        // Create this constant, in case java.io.File.separatorChar changes
        final String constPath = "/";
        // The path always uses "/" and the conf_bk folder, whatever the platform separator.
        serverXml_ = serverRoot_ + constPath + instanceName_ + constPath +
                "conf_bk" + constPath + "server.xml";

        // wrapperXmlNode_ was just assigned with new, so this fallback branch that parses the file
        // directly cannot run as written.
        if (wrapperXmlNode_ == null) {
            String serverlocation = SlashUtil.de_slashes(serverRoot);
            String instance = serverlocation + '/' + instanceName;
            String xmlfile = null;
            if (instanceName.equals("https-admserv"))
                 xmlfile = instance + "/config/server.xml";
            else
                 xmlfile = instance+ "/conf_bk/server.xml";

            serverXml_ = xmlfile;
            XmlConfig xmlconfig = new XmlConfig(xmlfile);
            XmlNode rootnode = xmlconfig.parseConfig();
            wrapperXmlNode_ = new XmlNodeWrapper(rootnode);
        }

        // Arraylist to hold enabled virtual servers in this class
        Vector enabledvs = new Vector();

        // Our needed XmlNode for this class
        XmlNode vsclass = (wrapperXmlNode_ != null)?
                          wrapperXmlNode_.getClassNode(className_): null;

        // If nothing is found we deal with a class that does not yet exist
        if (vsclass!=null) {
            // The class exists
            classAlreadyExists = true;

            // pick up the list of VS from this class
            XmlNode[] vses = wrapperXmlNode_.getAllVSNodes(vsclass);

            // if vses is not null then find enabled VS s
            if (vses!=null) {
                // vslist, vsstatelist and enabledvslist stay null when the class does not exist or
                // has no VS nodes.
                int totalVs = vses.length;
                vslist = new String[totalVs];
                vsstatelist = new String[totalVs];
                for (int index=0;index<totalVs;index++) {
                    // get the current XmlNode
                    XmlNode currentVs = vses[index];

                    // set the current virtual server id
                    vslist[index] = currentVs.getString("id", "null");

                    // To find patterns of states : 
                    //    - all on
                    //    - all off
                    //    - some on - some off
                    vsstatelist[index]=currentVs.getString("state", "null");

                    // check if current vs is enabled
                    if(isEnabled(currentVs))
                        enabledvs.add(vslist[index]);
                }

                // populate the enabledvslist
                enabledvslist = new String[enabledvs.size()];
                // Enabled here means ValidateUtil.isTrue on the raw state, unlike VSBean, which
                // only excludes "off".
                enabledvs.toArray(enabledvslist);
            } // if vses[] is not null

            // Default values for 'objconf'
            objconf = vsclass.getString("objectfile",null);

            // Default values for 'docroot', a property of vsclass
            docroot = wrapperXmlNode_.getPropertyValue(vsclass,"docroot");

            // Default values for user 
            cgiuser = wrapperXmlNode_.getPropertyValue(vsclass,"user");
            // An empty property is turned into null so callers can test for absence with a single
            // null check.
            if (cgiuser!=null && cgiuser.equals("")) cgiuser = null;

            // Default values for group 
            cgigroup = wrapperXmlNode_.getPropertyValue(vsclass,"group");
            if (cgigroup!=null && cgigroup.equals("")) cgigroup = null;

            // Default values for chroot 
            cgichroot = wrapperXmlNode_.getPropertyValue(vsclass,"chroot");
            if (cgichroot!=null && cgichroot.equals("")) cgichroot = null;


            // Default values for nice 
            cginice = wrapperXmlNode_.getPropertyValue(vsclass,"nice");
            if (cginice!=null && cginice.equals("")) cginice = null;

            // Default values for dir 
            cgidir = wrapperXmlNode_.getPropertyValue(vsclass,"dir");
            if (cgidir!=null && cgidir.equals("")) cgidir = null;

        } //  if (vsclass!=null)
    }

    /**
     * checks the state attribute of the specified virtual server and returns
     * true if it is enabled
     * @param the virtual server thats being checked for the state attribute
     * @return boolean.  true iff the state is a true value
     */
    private boolean isEnabled(XmlNode classXmlNode) 
        throws IllegalArgumentException {
        // get the state attribute.
        String vsstate = classXmlNode.getString("state", "null");
        // The ternary just passes through the boolean from isTrue.
        return ((ValidateUtil.isTrue(vsstate))?true:false);
    }

    /**
     * @return boolean.  true iff class exists in config
     */
    public boolean isClassAlreadyExists() {
        return this.classAlreadyExists;
    }

    /** 
     * returns the list of all VS
	 */
    public String[] getAllVS(){
        return this.vslist;
    }

    /**
     * returns the list of all VS that are enabled
     */
    public String[] getAllVSEnabled() {
        return this.enabledvslist;
    }

    public String[] getVSStates(){
        return this.vsstatelist;
    }

    public String getObjConf(){
        return this.objconf;
    }

    public String getDocroot(){
        return this.docroot;
    }

    public boolean setDocroot(String docroot){
        // get a handle to this class that we need to modify
        XmlNode classNode = wrapperXmlNode_.getClassNode(className_);

        // if found modify the value and return that we set the docroot
        if(classNode != null) {
            // A null docroot leaves the property unchanged but still reports true as long as the
            // class exists.
            if (docroot != null)
                wrapperXmlNode_.setProperty(classNode,"docroot",docroot);
            return true;
        }
        else
            return false;
    }

    /**
     * Creates a new file system class with the specified docroot.
     */
    public boolean createNewVSClass(String docroot,String objectFile) {
        // Get handle to SERVER tag
        XmlNode server = wrapperXmlNode_.getServerRootNode();

        if (server!=null){
            // A new VSCLASS element is always appended; it is never checked whether a class with
            // this id already exists.
            XmlNode virtualServerClass=wrapperXmlNode_.createElement(server,
                                                                    "VSCLASS");
            wrapperXmlNode_.updateOrCreateAttribute(virtualServerClass,
                                                   "id",className_);
            wrapperXmlNode_.updateOrCreateAttribute(virtualServerClass,
                                                    "objectfile",objectFile);
            wrapperXmlNode_.updateOrCreateAttribute(virtualServerClass,
                                                   "rootobject","default");
            wrapperXmlNode_.updateOrCreateAttribute(virtualServerClass,
                                                   "acceptlanguage",
                                                   "false");
            if (docroot!=null)
                wrapperXmlNode_.setProperty(virtualServerClass,"docroot",
                                                               docroot);
        }
        // true is returned even when no SERVER node exists and nothing was created.
        return true;
    }

    /*
     * This method writes the server.xml.
     */
    public boolean saveXMLConfiguration()
            throws IOException {
        XmlNode rootNode = null;
        if (wrapperXmlNode_!=null) {
                rootNode = wrapperXmlNode_.getServerRootNode();
        }
        // rootNode is null if init never ran; serverXml_ is the conf_bk path built in init.
        AdminConfig.writeXmlToFile(rootNode,serverRoot_,serverXml_);
        return true;
    }
}
