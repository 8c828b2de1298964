package com.sun.web.admin.beans;

import com.sun.web.admin.util.ValidateUtil;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

/**
 * Manages the VSCLASS nodes in the server.xml of a web server instance.
 */
public class VSClasses {
    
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
     * Contains the list of the class ids that are in this config
     */
    private String[] covslist = null;

    /*
     * Contains the list of the docroot attributes of every class in this config
     */
    private String[] docrootlist = null;

    /**
     * list of all acceptlanguage strings associated
     * with class objects in covslist
     */
    private String[] acceptlanglist = null;

    /*
     * Contains the list of the objectfile attributes of every class in this config
     */
    private String[] objfilelist = null;

    /*
     * Contains the list of the virtual servers that have state=on
     */
    private String[] enabledvslist = null;

    /**
     * list of all maxbps string associated
     * with class objects in covslist
     */
    private String[] qos_maxbps = null;

    /**
     * list of all enforceBandwidth string associated
     * with class objects in covslist
     */
    private String[] qos_bw = null;

    /**
     * list of all maxconn string associated
     * with class objects in covslist
     */
    private String[] qos_maxconn = null;

    /**
     * list of enforceConnections string associated
     * with class objects in covslist
     */
    private String[] qos_cnx = null;

    /*
     * Contains the list of the user attributes of every class in this config
     */
    private String[] cgiuserlist = null;

    /*
     * Contains the list of the group attributes of every class in this config
     */
    private String[] cgigrouplist = null;

    /*
     * Contains the list of the chroot attributes of every class in this config
     */
    private String[] cgichrootlist = null;

    /*
     * Contains the list of the nice attributes of every class in this config
     */
    private String[] cginicelist = null;

    /*
     * Contains the list of the dir attributes of every class in this config
     */
    private String[] cgidirlist = null;


    /**
     * name of the class that has obj.conf
     */
    private String defaultclass = null;

    /**
     * initializes the instance variables of this JavaBean by scanning the XML
     * for all classes.
     */
    public void init(String serverRoot, String instanceName)
          throws Exception {

        // Both arguments must be non-null, as trim() is called on them.
        serverRoot_ = serverRoot.trim();
        instanceName_ = instanceName.trim();

        // Will get the wrapper XmlNode depending on the serverRoot,instanceName
        XmlNode serverNode = AdminConfig.getInstance(serverRoot_,
                                                      instanceName_);
        wrapperXmlNode_ = new XmlNodeWrapper(serverNode);

        // Create this constant, in case java.io.File.separatorChar changes
        final String constPath = "/";

        // Written edits go to the conf_bk copy of server.xml under the instance directory, always
        // joined with "/".
        serverXml_ = serverRoot_ + constPath + instanceName_ + constPath +
                "conf_bk" + constPath + "server.xml";

        // get all the VSCLASS nodes
        XmlNode[] vsclasses = wrapperXmlNode_.getAllVSClassNodes();

        // All per-class arrays below share this length and are indexed by the same idx, so entry
        // idx in every list describes class covslist[idx].
        int totalClasses = vsclasses.length;

        // one entry per class
        covslist = new String[totalClasses];
        docrootlist = new String[totalClasses];
        objfilelist = new String[totalClasses];
        acceptlanglist = new String[totalClasses];

        cgiuserlist = new String[totalClasses];
        cgigrouplist = new String[totalClasses];
        cgichrootlist = new String[totalClasses];
        cginicelist = new String[totalClasses];
        cgidirlist = new String[totalClasses];

        qos_maxbps = new String[totalClasses];
        qos_bw = new String[totalClasses];
        qos_maxconn = new String[totalClasses];    
        qos_cnx = new String[totalClasses];

        // List to hold all the enabled virtual servers
        Vector vslist = new Vector();

        // loop through the classes
        for (int idx=0;idx<totalClasses;idx++) {

            //  get the qos information if set
            XmlNode qos = wrapperXmlNode_.getQOSNode(vsclasses[idx]);
            // Without a QOSPARAMS node the enforce flags default to "off" while qos_maxbps and
            // qos_maxconn stay null; with the node present, missing maxbps or maxconn become "".
            if( qos != null ) {
                qos_maxbps[idx] = qos.getString( "maxbps", "" );
                qos_bw[idx] = qos.getString("enforcebandwidth", "off");
                qos_maxconn[idx] = qos.getString("maxconn", "");
                qos_cnx[idx] = qos.getString("enforceconnections", "off");
            } else {
                qos_bw[idx] = "off";
                qos_cnx[idx] = "off";
            }
            covslist[idx] = vsclasses[idx].getString("id", null);
            docrootlist[idx] = wrapperXmlNode_.getPropertyValue( vsclasses[idx],
                                                                 "docroot");
            objfilelist[idx] = vsclasses[idx].getString("objectfile",null);
            acceptlanglist[idx] = vsclasses[idx].getString("acceptlanguage",
                                                           null);
            // user, group, chroot, nice and dir are read as attributes of the VSCLASS node,
            // whereas setCgiVars writes them as properties, so values written by setCgiVars are
            // not read back here.
            cgiuserlist[idx] = vsclasses[idx].getString("user",null);
            cgigrouplist[idx] = vsclasses[idx].getString("group",null);
            cgichrootlist[idx] = vsclasses[idx].getString("chroot",null);
            cginicelist[idx] = vsclasses[idx].getString("nice",null);
            cgidirlist[idx] = vsclasses[idx].getString("dir",null);

            // pick up the list of VS from this class
            XmlNode[] vses = wrapperXmlNode_.getAllVSNodes(vsclasses[idx]);

            // if vses is not null then find enabled VS s
            if (vses!=null) {
                int totalVs = vses.length;
                for (int index=0;index<totalVs;index++) {
                    // get the current XmlNode
                    XmlNode currentVs = vses[index];

                    // set the current virtual server id
                    String vsIdCurrent = currentVs.getString("id","null")
                                                  .trim();

                    // get the state attribute.
                    String stateAttribute = currentVs.getString("state","null")
                                                     .trim();

                    // Ids are trimmed and pooled from all classes into one list; a VS id that
                    // appears in two classes is listed twice.
                    boolean state = (ValidateUtil.isTrue(stateAttribute))?
                                    true:false;

                    // add if enabled
                    if (state)
                        vslist.add(vsIdCurrent);
                }
            }
        } // for idx

        // populate the enabledvslist
        enabledvslist = new String[vslist.size()];
        // Sorting happens after the copy into the array; the list is in natural String order, so
        // upper-case letters sort before lower-case.
        vslist.toArray(enabledvslist);

        // sort the enabledvslist for displaying in alphabetical order
        Arrays.sort(enabledvslist);
    }

    public String[] getClasses(){
        return this.covslist;
    }

    public String[] getDocroots(){
        return this.docrootlist;
    }

    /**
     * Returns null before init; otherwise one flag per class in covslist order, with a missing
     * acceptlanguage giving false when ValidateUtil.isTrue does not accept null.
     */
    public boolean[] getAllAcceptLanguages() {
        boolean[] allAccpectLangsBool = null;
        if (acceptlanglist!=null) {
            // for the count of elements that are true
            int count = acceptlanglist.length;
            allAccpectLangsBool = new boolean[count];
            for (int index=0;index<count;index++) {
                if (ValidateUtil.isTrue(acceptlanglist[index]))
                    allAccpectLangsBool[index]=true;
                else
                    allAccpectLangsBool[index]=false;
            }
        }
        return allAccpectLangsBool;
    }

    public String[] getQOSBps() {
        return this.qos_maxbps;
    }

    public String[] getQOSBw() {
        return this.qos_bw;
    }

    public String[] getQOSMaxconn() {
        return this.qos_maxconn;
    }

    public String[] getQOSCnx() {
        return this.qos_cnx;
    }

    /**
     * returns the list of all VS that are enabled
     */
    public String[] getAllVSEnabled() {
        return this.enabledvslist;
    }

    public String getDefaultClass() {
        // The first class whose objectfile is exactly "obj.conf" wins; a class without objectfile
        // has a null entry here, which never matches.
        for (int idx=0;idx<objfilelist.length;idx++) {
            if ("obj.conf".equals(objfilelist[idx])) {
                return covslist[idx];
            }
        }
        return null;
    }

    /**
     * This method will set the Cgi Var options of a class
     *
     * @param String classid is the class whose attributes we are going to edit
     * @param String user
     * @param String group
     * @param String chroot
     * @param String nice
     * @param String dir
     */
    public boolean setCgiVars(String classId, String user, String group, 
                              String chroot, String nice, String dir) {
        XmlNode classNode = null;

        // get a handle to this class that we need to modify
        classNode = wrapperXmlNode_.getClassNode(classId);

        if (classNode != null) {
            // Null or empty values remove the property instead of storing an empty string.
            if (user != null && !user.equals("") )
                wrapperXmlNode_.setProperty(classNode,"user",user);
            else
                wrapperXmlNode_.removeProperty(classNode,"user");
            
            if (group != null && !group.equals("") )
                wrapperXmlNode_.setProperty(classNode,"group",group);
            else
                wrapperXmlNode_.removeProperty(classNode,"group");

            if (chroot != null && !chroot.equals("") )
                wrapperXmlNode_.setProperty(classNode,"chroot",chroot);
            else
                wrapperXmlNode_.removeProperty(classNode,"chroot");

            if (nice != null && !nice.equals("") )
                wrapperXmlNode_.setProperty(classNode,"nice",nice);
            else
                wrapperXmlNode_.removeProperty(classNode,"nice");

            if (dir != null && !dir.equals("") )
                wrapperXmlNode_.setProperty(classNode,"dir",dir);
            else
                wrapperXmlNode_.removeProperty(classNode,"dir");
            return true;
        } else
            return false;
    }


    /**
     * This method will set the maxbps and / or enforceconnections for the given class.
     *
     * @param String classid is the class whose attributes we are going to edit
     * @param String maxbps
     * @param String enforce_bandwidth
     * @param String maxconn
     * @param String enforce_connections
     */
    public boolean setQOSParams(String classId, String maxbps,
                                String enforceBandwidth, 
                                String maxconn, String enforceConnections) {
        XmlNode classNode = null;

        // get a handle to this class that we need to modify
        classNode = wrapperXmlNode_.getClassNode(classId);

        if (classNode != null) {
            XmlNode qos = wrapperXmlNode_.getQOSNode(classNode);
            // A QOSPARAMS node is created when the class has none, so this call leaves one behind
            // even if all values are then removed.
            if (qos == null) {
                qos = wrapperXmlNode_.createElement(classNode,
                                                    "QOSPARAMS");
            }
            if (qos != null) {
                // A blank or null maxbps removes the attribute so the server default applies; the
                // enforce flags are only written when non-null and are never removed.
                if( maxbps != null && ! maxbps.trim().equals( "" ) ) {
                    wrapperXmlNode_.updateOrCreateAttribute(qos, 
                                                            "maxbps",
                                                            maxbps);
                } else {
                    wrapperXmlNode_.removeAttribute( qos, "maxbps" );
                }
                if ( enforceBandwidth != null ) {
                    wrapperXmlNode_.updateOrCreateAttribute(qos,
                                                         "enforcebandwidth",
                                                         enforceBandwidth);
                }
                if( maxconn != null && ! maxconn.trim().equals( "" ) ) {
                    wrapperXmlNode_.updateOrCreateAttribute(qos, 
                                                         "maxconn",
                                                         maxconn);
                } else {
                    wrapperXmlNode_.removeAttribute( qos, "maxconn" );
                }
                if ( enforceConnections != null ) {
                    wrapperXmlNode_.updateOrCreateAttribute(qos,
                                                         "enforceconnections",
                                                         enforceConnections);
                }
                return true;
            }
        } 
        // false is returned only when the class does not exist or the QOSPARAMS node could not be
        // created.
        return false;
    }

    /**
     * This method will set or unset the global QOS parameters on the
     * SERVER node.
     *
     * @param String qosActive is on/true or off/false 
     * @param String qosMetricsInterval is some integer value in seconds
     * @param String qosRecomputeInterval is some integer value in seconds
     * @param String maxbps
     * @param String enforceBandwidth
     * @param String maxconn
     * @param String enforceConnections
     * If qosActive, qosMetricsInterval, qosRecomputeInterval, enforceBandwidth
     * or enforceConnections is null, then the attribute is not updated (keeps it previous value)
     * If maxbps or maxconn is null or blank, then the attribute is removed (uses default value)
     */
    public boolean setGlobalQOSParams(String qosActive, String qosMetricsInterval,
                                      String qosRecomputeInterval,
                                      String maxbps, 
                                      String enforceBandwidth,
                                      String maxconn, 
                                      String enforceConnections) {

        // Same rules as setQOSParams, applied to the QOSPARAMS node directly under SERVER, plus
        // three attributes on SERVER itself that are written only when non-null.
        XmlNode server = wrapperXmlNode_.getServerRootNode();
        if (server != null) {
            if( qosActive != null ) {
                wrapperXmlNode_.updateOrCreateAttribute(server, 
                                                            "qosactive",
                                                            qosActive);
            }
            
            if( qosMetricsInterval != null ) {
                wrapperXmlNode_.updateOrCreateAttribute(server, 
                                                            "qosmetricsinterval",
                                                            qosMetricsInterval);
            }
            
            if( qosRecomputeInterval != null ) {
                wrapperXmlNode_.updateOrCreateAttribute(server, 
                                                            "qosrecomputeinterval",
                                                            qosRecomputeInterval);
            }
            
            XmlNode qos = wrapperXmlNode_.getQOSNode(server);
            if (qos == null) {
                qos = wrapperXmlNode_.createElement(server,
                                                    "QOSPARAMS");
            }
            if (qos != null) {
                if( maxbps != null && ! maxbps.trim().equals( "" ) ) {
                    wrapperXmlNode_.updateOrCreateAttribute(qos, 
                                                            "maxbps",
                                                            maxbps);
                } else {
                    wrapperXmlNode_.removeAttribute( qos, "maxbps" );
                }
                if ( enforceBandwidth != null ) {
                    wrapperXmlNode_.updateOrCreateAttribute(qos,
                                                         "enforcebandwidth",
                                                         enforceBandwidth);
                }
                if( maxconn != null && ! maxconn.trim().equals( "" ) ) {
                    wrapperXmlNode_.updateOrCreateAttribute(qos, 
                                                         "maxconn",
                                                         maxconn);
                } else {
                    wrapperXmlNode_.removeAttribute( qos, "maxconn" );
                }
                if ( enforceConnections != null ) {
                    wrapperXmlNode_.updateOrCreateAttribute(qos,
                                                         "enforceconnections",
                                                         enforceConnections);
                }
                return true;
            }
        } 
        return false;
    }

    /** 
     * This method will remove the QOS Node, if one exists, for
     * a specific class.
     *
     * @param String classid is the class whose attributes we are going to edit
     */
    public boolean removeQOSParams(String classId) {
        // get a handle to this class that we need to modify
        XmlNode classNode = wrapperXmlNode_.getClassNode(classId);
        // classNode may be null when the id is unknown; the method reports true regardless.
        wrapperXmlNode_.removeElement(classNode, "QOSPARAMS");
        return true;
    }

    /**
     * This method will set the docroot for a class
     */
    public boolean setDocroot(String classId, String docroot){
        XmlNode classNode = null;

        // get a handle to this class that we need to modify
        classNode = wrapperXmlNode_.getClassNode(classId);

        // if found modify the value and return that we set the docroot
        if (classNode != null) {
            // Unlike editClassAttributes, docroot is written even when it is null.
            wrapperXmlNode_.setProperty(classNode,"docroot",docroot);
            return true;
        }
        else
            return false;
    }

    /** 
     * This method will remove the class
     *
     * @param String classid is the class that we are going to remove
     */
    public boolean removeClass(String classId) {
        // get a handle to the server tag
        XmlNode server = wrapperXmlNode_.getServerRootNode();

        if (server!=null) {
            // get a handle to this class that we need to modify
            XmlNode classNode = wrapperXmlNode_.getClassNode(classId);

            // if found delete it
            if (classNode != null) {
                // The class is removed only when it is a direct child of SERVER; its virtual
                // servers go with it.
                server.removeChild(classNode);
            }
        }
        return true;
    }

    /**
     * This method will edit the attributes of a class
     */
    public boolean editClassAttributes(String classId, String docroot,
                                      String acceptLanguage){
        XmlNode classNode = null;

        // this is the server tag
        XmlNode server = wrapperXmlNode_.getServerRootNode();

        if (server!=null) {
            // get a handle to this class that we need to modify
            classNode = wrapperXmlNode_.getClassNode(classId);
            if (classNode!=null) {
                if (acceptLanguage != null)
                    wrapperXmlNode_.updateOrCreateAttribute(classNode,
                                                            "acceptlanguage",
                                                            acceptLanguage);
                if (docroot!=null)
                    wrapperXmlNode_.setProperty(classNode,"docroot",docroot);
            }
        }
        // true is returned even when the server or class was not found.
        return true;
    }


    /*
     * This method writes the server.xml.
     */
    public boolean saveXMLConfiguration()
            throws IOException {
        XmlNode rootNode = null;

        if (wrapperXmlNode_ != null) {
                rootNode = wrapperXmlNode_.getServerRootNode();
        }
        // Changes exist only in memory until this write; rootNode is null if init was never
        // called.
        AdminConfig.writeXmlToFile(rootNode,serverRoot_,serverXml_);
        return true;
    }
}
