/*
 * Reads and edits the DAV settings of virtual servers in a server instance's server.xml: one DAV
 * element per virtual server holding default lock database, minimum lock timeout, maximum request
 * body size, property depth and an enabled flag, plus DAVCOLLECTION children that override these
 * per URI. A DAV object is built for one virtual server, parses or receives the config tree, keeps
 * the DAV element and a list of its collection nodes, and writes the whole tree back after each
 * addCollection or removeCollection. The static methods each parse the file again, read or change
 * it, and write it back themselves. The file is <root>/<instance>/conf_bk/server.xml, except for
 * the instance "https-admserv", which uses config/server.xml.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.MiscUtil;
import com.sun.web.admin.util.SlashUtil;
import com.sun.web.admin.util.XmlConfig;
import com.sun.web.admin.util.XmlNode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Collection settings are stored only where they differ from the virtual server's defaults, and
 * readers fill missing values from the DAV element, so writers and readers must keep the same
 * defaulting rules.
 */
public class DAV {


    /**
     * Server root as returned by SlashUtil.de_slashes; initialize rejects null or empty values.
     */
    private String rootDir_; //server root directory
    /**
     * Default lock database path for the virtual server; when none or "default" is given it
     * becomes <instanceDir>/lock-db/<vsId>.
     */
    private String lockDB_;
    /**
     * The three defaults below match the constants MIN_LOCK_TIME_OUT, MAX_RQST_BODY_SIZE and
     * PROP_DEPTH and are replaced by the constructor arguments.
     */
    private int minLockTimeout_ = 0;
    private int rqstBodySize_ = 8192;
    private String propDepth_ = "1";
    private boolean enabled_ = true;
    
    /**
     * DAV element of the virtual server; collection nodes are added to and removed from it.
     */
    private XmlNode davNode_ = null;
    private XmlNode vsNode_ = null;
    private String vsID_; //name of the virtual server
    /**
     * Whole parsed server.xml tree; this is what writeToServerXML saves, so edits to davNode_
     * reach the file only through it.
     */
    private XmlNode rootNode_ = null;
    private String instanceName_;
    /**
     * <rootDir>/<instanceName>, built in initialize and used both for the config file path and for
     * the default lock database.
     */
    private String instanceDir_;

    
    /**
     * XmlNode entries for the DAVCOLLECTION children of davNode_; addCollection and
     * removeCollection keep it in step with the tree.
     */
    private List davCollections_;
    
    /**
     * Set to false in the constructor for "https-admserv"; it picks the file read by getNode and
     * is passed to MiscUtil.writeToServerXML.
     */
    private boolean useBackup_ = true; // use server.xml backup directory 'conf_bk'
    
    /**
     * Stays true unless initialize gets a non-blank lock database other than "default".
     */
    private boolean defaultLockDB_ = true;
    /**
     * Cleared by initialize when a nonzero minimum lock timeout is given.
     */
    private boolean defaultLockTimeout_ = true;

    /**
     * Min time out val for live lock db
     */
    public static final int MIN_LOCK_TIME_OUT = 0;
    /**
     * Max request body size
     */
    public static final int MAX_RQST_BODY_SIZE = 8192;
    /**
     * prop depth
     */
    public static final String PROP_DEPTH = "1";
    
    /**
     * Don't have the no-parameter constructor publicly accessible
     */
    private DAV() {
    }
    
    /**
     * Delegates with the class defaults (timeout 0, body size 8192, depth "1") and enabled set to
     * true.
     */
    DAV(XmlNode vsNode, XmlNode davNode, XmlNode root, String rootDir, String instanceName, String vsId, String lockDB)
        throws IllegalArgumentException, DAVException {

        // Passing the constants here makes this DAV treat them as the virtual server defaults that
        // collection values are compared against.
        this(vsNode, davNode, root, rootDir, instanceName, vsId, lockDB, MIN_LOCK_TIME_OUT,
             MAX_RQST_BODY_SIZE, PROP_DEPTH, true);
    }
    

    /**
     * This class deals only with a single VS. If no DAV node is passed in,
     * the DAV Element of the VS is looked up in server.xml, or an 'empty'
     * one is created for it.
     */
    DAV(XmlNode vsNode, XmlNode davNode, XmlNode root, String rootDir, String instanceName, String vsId, String lockDB,
        int minLockTimeout, int rqstBodySize, String propDepth, boolean enabled)
        throws IllegalArgumentException, DAVException {

        String xmlFile;
        Object lockRef = null;
        
        
        // Must run first: it checks the arguments and sets instanceName_, instanceDir_, vsID_ and
        // lockDB_, which the steps below read, throwing IllegalArgumentException before any file
        // is touched.
        initialize(rootDir, instanceName, vsId, lockDB, minLockTimeout, rqstBodySize, propDepth, enabled);

          
        // Initialize DAV node(s) for use
        //
        if (instanceName_.equals("https-admserv")) {
                    
            // admin-server 
            useBackup_ = false;
        }

        // A tree passed in is kept so that getNode does not parse the file again and writes save
        // this same tree.
        if (root != null) {
            rootNode_ = root;
        }
            
        // With the defaults, instance "https-x" gives <root>/https-x/conf_bk/server.xml; the admin
        // server instance gives <root>/https-admserv/config/server.xml.
        if (useBackup_) {
            xmlFile = instanceDir_ + "/conf_bk/server.xml";
        } else {
            xmlFile = instanceDir_ + "/config/server.xml";
        }
        
        // Without a DAV node, getNode finds the virtual server and its DAV element in the tree, or
        // creates one; with one, the given nodes are used as they are and the collection list is
        // read from the DAV node.
        if (davNode == null) {
            getNode(xmlFile);
        } else {
            davNode_ = davNode;
            vsNode_ = vsNode;
            davCollections_ = getCollections();
        }
    }
    
    /**
     * Add a DAVCollection with source URI designated to the same
     * collection in the DAV Element.
     * 
     */                             
    public boolean addCollection(DAVCollection dc)
	throws Exception {

	// Null uri and sourceURI mean "add as new if no collection already has dc's URI"; otherwise
	// the matching collection is replaced.
	return addCollection(dc, null, null);
    }                                                                  

    /**
     * Add a DAVCollection. If uri and sourceURI are null and no collection has
     * the same uri, the collection is added in a new DAVCOLLECTION node. Else,
     * the DAVCOLLECTION node that matches uri is updated with attributes of
     * DAVCollection passed into this method.
     * 
     */                             
    public boolean addCollection(DAVCollection dc, String uri, String sourceURI)
	throws Exception {
        
        // getNode and the constructor normally set the list; this guards the case where it was
        // never filled.
        if (davCollections_ == null) {
            davCollections_ = new ArrayList();
        }

        Object lockRef = null;

        XmlNode _node;
        // A new node is created only when no match is asked for and contains finds no collection
        // with dc's URI; if dc's URI already exists, control falls to the replace branch below
        // even with null arguments.
        if ((uri == null) && (sourceURI == null) && !contains(dc)) {
            
            // new DAVCOLLECTION
            _node = createNewChild(dc);
            // Adding to the list as well keeps contains and later calls aware of the new
            // collection without reading the tree again.
            davCollections_.add(_node);
            writeToServerXML();
        } else {
            // attempting to modify an existing DAVCOLLECTION
        
            String curUri = null, curSourceURI = null;
            XmlNode n1, n2, _node1;
            int i = 0;
            // Every collection whose uri equals either the uri argument or dc's URI is replaced,
            // and the tree is written once per replacement; the loop does not stop at the first
            // match. The method returns true in every case, even when nothing matched.
            for (i=0; i< davCollections_.size(); i++) {
                
                n1 = null;
                n2 = null;
                curUri = null;
                _node = (XmlNode) davCollections_.get(i);
                n1 = _node.findChildNode("sourceuri");
                if (n1 != null) {
                    curSourceURI = n1.getValue();
                }
                n2 = _node.findChildNode("uri");
                if (n2 != null) {
                    curUri = n2.getValue();
                }

                // check if the uri that matches the current uri is the one in this DAVCOLLECTION
                if (curUri.equals(uri) || curUri.equals(dc.getURI())) {

                    // replace child with new child
                    XmlNode newChild = new XmlNode(davNode_, "DAVCOLLECTION", "", "",0);
                    // The replacement holds only values that differ from the virtual server
                    // defaults; uri and enabled are always written, and sourceuri only when
                    // non-empty.
                    newChild.addChild("uri", dc.getURI(), "", 0, true);
                    if ((dc.getSourceURI() != null) && !dc.getSourceURI().equals("")) {
                        newChild.addChild("sourceuri", dc.getSourceURI(), "", 0, true);
                    }
                
                    // An empty lock database, one equal to lockDB_, or the word "default" is
                    // omitted so the collection inherits the DAV element's lock database.
                    if ((dc.getLockDB() != null) && (!dc.getLockDB().equals("")) && !(dc.getLockDB().equals(lockDB_)) && !dc.getLockDB().equals("default")) {
                        // lock db different from the global  lock db
                        newChild.addChild("lockdb", dc.getLockDB(), "", 0, true);
                    }
                    // Timeout -1 means no limit and is written as "infinity" by the next check;
                    // for example, with a default of 0, a value of 30 writes "30", 0 writes
                    // nothing and -1 writes "infinity".
                    if ((dc.getMinLockTimeout() != -1) && (dc.getMinLockTimeout() != minLockTimeout_)) {
                        // specific val for lock time out
                        newChild.addChild("minlocktimeout", Integer.toString(dc.getMinLockTimeout()), "", 0, true);
                    }
                    if ((dc.getMinLockTimeout() == -1) && (dc.getMinLockTimeout() != minLockTimeout_)) {
                        newChild.addChild("minlocktimeout", "infinity", "", 0, true);
                    }
                    // A body size of 8192 is left out here even when the virtual server default is
                    // different, which createNewChild does not do.
                    if ((dc.getRequestSize() != 8192) && (dc.getRequestSize() != rqstBodySize_)) {
                        // specific val for requet size
                        newChild.addChild("maxxmlrequestbodysize", Integer.toString(dc.getRequestSize()), "", 0, true);
                    }
                    if (!dc.getPropDepth().equals(propDepth_)) {
                        // specific val for prop depth
                        newChild.addChild("maxpropdepth", dc.getPropDepth(), "", 0, true);
                    }
                    
                    newChild.addChild("enabled", Boolean.toString(dc.enabled()), "", 0, true);
                    
                    // The old node is removed from the DAV element and the new one added, while
                    // the list keeps the new node at the same index i.
                    davNode_.removeChild(_node);
                    davNode_.addChild(newChild);
                    davCollections_.set(i, newChild);
                    writeToServerXML();
                }
                _node1 = null;
            }
        }
        return true;
    }

    /**
     * Remove the dav collecion passed in.
     * 
     */                             
    public void removeCollection(DAVCollection dc)
	throws Exception {

        // Only the first collection matching both URI and source URI is removed; the loop breaks
        // right after the write.
        Object lockRef = null;
        XmlNode node;
        int i;
        for (i=0; i < davCollections_.size(); i++) {
            
            node = (XmlNode) davCollections_.get(i);
            // if this collection matches the collection to be removed, remove it
            String curURI = node.findChildNode("uri").getValue();
            XmlNode _node = node.findChildNode("sourceuri");
            String curSourceURI = null;
            if (_node != null) {
                curSourceURI = _node.getValue();
            }

            boolean remove = false;
            // Source URIs match when both are null or both are non-null and equal; a collection
            // with a source URI is not removed by a dc without one, and the other way round.
            if (curURI.equals(dc.getURI())) {
                
                // if this collection does not have a sourceURI or if it is the same as the one
                // that is being removed - remove the collection
                if (((curSourceURI == null) && (dc.getSourceURI() == null)) ||
                    (curSourceURI != null) && (dc.getSourceURI() != null) && curSourceURI.equals(dc.getSourceURI())) {
                    remove = true;
                }
                    
                if (remove) {
                    davCollections_.remove(node);
                    davNode_.removeChild(node);
                    writeToServerXML();
                    break;
                }                
            }
        }
    }
    
    /**
     * list the DAVCollection(s) for the designated virtual server
     * in the named server instance
     *
     */
    public static Enumeration listCollections(String root, String instance, String vsId) {

        Vector v = new Vector();
        String xmlFile, xmlRoot;
        Object lockRef = null;

        // Same file choice as the other static methods, but with the opposite test from the
        // instance constructor's useBackup_ rule written out explicitly: admin server reads
        // config, others read conf_bk.
        xmlRoot = new StringBuffer(SlashUtil.de_slashes(root)).append('/').append(instance).toString();

        if (instance.equals("https-admserv")) {
            xmlFile = xmlRoot + "/config/server.xml";
        } else {
            xmlFile = xmlRoot + "/conf_bk/server.xml";
        }
        
        try {
            // parse server.xml 
            XmlNode root_ = new XmlConfig(xmlFile).parseConfig();

            XmlNodeWrapper wrapper = new XmlNodeWrapper(root_);
            // The virtual server is found through its parent class name; a missing virtual server
            // yields an empty enumeration.
            String parentClassName = wrapper.getParentClassName(vsId);
            XmlNode vsNode = wrapper.getVSNode(parentClassName, vsId);

            if (vsNode != null) {
                
                Iterator davIter = vsNode.iterate("DAV");
                if (davIter.hasNext()) {
                    
                    XmlNode d_n = (XmlNode) davIter.next();
                    String def_lock_db_ = d_n.getString("lockdb", null);
                    String def_min_lock_timeout_ = d_n.getString("minlocktimeout", null);
                    String def_rqst_body_size_ = d_n.getString("maxxmlrequestbodysize", null);
                    String def_prop_depth_ = d_n.getString("maxpropdepth", null);
                    
                    Iterator dcIter =  d_n.iterate("DAVCOLLECTION");
                    
                    String uri_ = null, src_uri_ = null, enabled_str_ = null;
                    while (dcIter.hasNext()) {
                        
                        String lock_db_ = null, min_lock_timeout_str_ = null;
                        String rqst_body_size_str_ = null, prop_depth_ = null;
                        
                        XmlNode dc_ = (XmlNode) dcIter.next();
                        
                        uri_ = dc_.getString("uri", null);
                        src_uri_ = dc_.getString("sourceuri", null);
                        
                        lock_db_ = dc_.getString("lockdb", null);
                        // Lock database order: the collection's own value, then the DAV element's,
                        // then <instanceRoot>/lock-db/<vsId>, the same path initialize uses as the
                        // default.
                        if (lock_db_ == null) {
                            if (def_lock_db_ != null) {
                                // if the individual lock db is null, use the default lock db
                                lock_db_ = def_lock_db_;
                            } else {
                                //if both the individual and the default lock db are null, use the built in default lock
                                //db.
                                lock_db_ = new StringBuffer(SlashUtil.de_slashes(xmlRoot)).append("/lock-db/").append(vsId).toString();
                            }
                        }

                        min_lock_timeout_str_ = dc_.getString("minlocktimeout", null);
                        if (min_lock_timeout_str_ == null) {
                            min_lock_timeout_str_ = def_min_lock_timeout_;
                        }
                        // The stored word "infinity" is turned into -1 before parsing, so a
                        // timeout of infinity reaches the bean as -1.
                        if ("infinity".equals(min_lock_timeout_str_)) {
                            min_lock_timeout_str_ = "-1";
                        }

                        rqst_body_size_str_ = dc_.getString("maxxmlrequestbodysize", null);
                        if (rqst_body_size_str_ == null) {
                            rqst_body_size_str_ = def_rqst_body_size_;
                        }

                        prop_depth_ = dc_.getString("maxpropdepth", null);
                        if (prop_depth_ == null) {
                            prop_depth_ = def_prop_depth_;
                        }

                        enabled_str_ = dc_.getString("enabled", null);
                        if (enabled_str_ == null) {
                            enabled_str_ = "true";
                        }
                        
                        // Start from the built-in defaults 0 and 8192; a blank or missing string
                        // leaves these, while a non-numeric string throws NumberFormatException
                        // and ends the listing through the catch below.
                        int min_lock_timeout_ = DAV.MIN_LOCK_TIME_OUT;
                        int rqst_body_size = DAV.MAX_RQST_BODY_SIZE;
                        boolean enabled = true;
                        
                        if ((min_lock_timeout_str_ != null) && !min_lock_timeout_str_.equals("")) {
                            min_lock_timeout_ = Integer.parseInt(min_lock_timeout_str_);
                        }
                        if ((rqst_body_size_str_ != null) && !rqst_body_size_str_.equals("")) {
                            rqst_body_size = Integer.parseInt(rqst_body_size_str_);
                        }
                        if ((enabled_str_ != null) && !enabled_str_.equals("")) {
                            // Boolean.valueOf yields true only for "true" in any letter case; any
                            // other non-empty text gives false.
                            enabled = Boolean.valueOf(enabled_str_);
                        }
                        
                        // The property depth can still be null here when neither the collection
                        // nor the DAV element has one.
                        DAVCBean dc_b = new DAVCBean(vsId, uri_, src_uri_, lock_db_, min_lock_timeout_, rqst_body_size, prop_depth_, enabled);
                        v.add(dc_b);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("---- DAV.listCollections : " + e.getMessage());
        }
        return v.elements();
    }
    
    /**
     * list the URI(s) of the DAVCollection(s) for the designated virtual server
     * in the named server instance
     *
     */
    public static Enumeration listURIs(String root, String instance, String vsId, boolean sourceURIs) {

        Vector v = new Vector();
        String xmlFile, xmlRoot;
        Object lockRef = null;
        
        xmlRoot = new StringBuffer(SlashUtil.de_slashes(root)).append('/').append(instance).toString();

        if (instance.equals("https-admserv")) {
            xmlFile = xmlRoot + "/config/server.xml";
        } else {
            xmlFile = xmlRoot + "/conf_bk/server.xml";
        }
        
        try {
            // parse server.xml 
            XmlNode root_ = new XmlConfig(xmlFile).parseConfig();

            XmlNodeWrapper wrapper = new XmlNodeWrapper(root_);
            String parentClassName = wrapper.getParentClassName(vsId);
            XmlNode vsNode = wrapper.getVSNode(parentClassName, vsId);

            if (vsNode != null) {
                
                Iterator iter = vsNode.iterate("DAV");
                if (iter.hasNext()) {
                    
                    XmlNode dav_node = (XmlNode) iter.next();
                    Iterator iter1 =  dav_node.iterate("DAVCOLLECTION");
                    
                    String uri_ = null, src_uri_ = null;
                    while (iter1.hasNext()) {
                        
                        XmlNode dc_ = (XmlNode) iter1.next();
                        
                        uri_ = dc_.getString("uri", null);
                        src_uri_ = dc_.getString("sourceuri", null);
                        
                        if (sourceURIs) {
                            v.add(src_uri_);
                        } else {
                            v.add(uri_);
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("---- DAV.listURIs : " + e.getMessage());
        }
        return v.elements();
    }
    
    /**
     * Remove the DAVCollection for the uri specified
     *
     */
    public static void deleteCollectionForURI(String root, String instance, String vsId, String uri)
	throws Exception {

        String xmlFile, xmlRoot;
        Object lockRef = null;

        xmlRoot = new StringBuffer(SlashUtil.de_slashes(root)).append('/').append(instance).toString();
                                 
        if (instance.equals("https-admserv")) {
            xmlFile = xmlRoot + "/config/server.xml";
        } else {
            xmlFile = xmlRoot + "/conf_bk/server.xml";
        }
        
        // parse server.xml 
        XmlNode root_ = new XmlConfig(xmlFile).parseConfig();
        
        XmlNodeWrapper wrapper = new XmlNodeWrapper(root_);
        String parentClassName = wrapper.getParentClassName(vsId);
        XmlNode vsNode = wrapper.getVSNode(parentClassName, vsId);
        
        if (vsNode != null) {
            
            Iterator iter = vsNode.iterate("DAV");
            if (iter.hasNext()) {
                
                XmlNode dav_node = (XmlNode) iter.next();
                Iterator dcIter =  dav_node.iterate("DAVCOLLECTION");
                
                String uri_ = null, src_uri_ = null;
                while (dcIter.hasNext()) {
                    
                    XmlNode dc_ = (XmlNode) dcIter.next();
                    
                    uri_ = dc_.getString("uri", null);
                    src_uri_ = dc_.getString("sourceuri", null);
                    
                    if (uri_.equals(uri)) {
                        dav_node.removeChild(dc_);
                        // Writing right after removal and breaking out means at most one
                        // collection is removed and the file is written at most once per call.
                        MiscUtil.writeToServerXML(xmlRoot, root, root_, true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds a DAVCOLLECTION node holding only the settings that differ from this DAV's defaults
     * and adds it to davNode_; returns null, changing nothing, when dc is null.
     */
    protected XmlNode createNewChild(DAVCollection dc) {
        
        XmlNode newChild = null;
        if (dc != null) {
            
            newChild = new XmlNode(davNode_, "DAVCOLLECTION", "", "",0);
            newChild.addChild("uri", dc.getURI(), "", 0, true);
            if ((dc.getSourceURI() != null) && !dc.getSourceURI().equals("")) {
                newChild.addChild("sourceuri", dc.getSourceURI(), "", 0, true);
            }
            
            // Unlike the replace branch of addCollection, the lock database is compared without a
            // null or empty check, so dc must carry a lock database here.
            if (!dc.getLockDB().equals(lockDB_) && !dc.getLockDB().equals("default")) {
                // new lock db different from the lock db for the VS
                newChild.addChild("lockdb", dc.getLockDB(), "", 0, true);
            }
            if ((dc.getMinLockTimeout() != minLockTimeout_) && (dc.getMinLockTimeout() != -1)) {
                // specific val for lock time out
                newChild.addChild("minlocktimeout", Integer.toString(dc.getMinLockTimeout()), "", 0, true);
            }
            if ((dc.getMinLockTimeout() == -1) && (dc.getMinLockTimeout() != minLockTimeout_)) {
                newChild.addChild("minlocktimeout", "infinity", "", 0, true);
            }
            // Here the request size is stored whenever it differs from rqstBodySize_; 8192 is not
            // treated specially.
            if (dc.getRequestSize() != rqstBodySize_) {
                // specific val for requet size
                newChild.addChild("maxxmlrequestbodysize", Integer.toString(dc.getRequestSize()), "", 0, true);
            }
            if (!dc.getPropDepth().equals(propDepth_)) {
                // specific val for prop depth
                newChild.addChild("maxpropdepth", dc.getPropDepth(), "", 0, true);
            }

            newChild.addChild("enabled", Boolean.toString(dc.enabled()), "", 0, true);
            davNode_.addChild(newChild);
        }
        return newChild;
    }

    /**
     * Add DAV Element inside a VS that matches the one passed in.
     * If query specified return small amount of data in current setting
     */                             
    public static String initDAV(String id, String root, String instance, String className, String db, String time_out, String body_size, String prop_depth, boolean enabled, boolean query)
	throws Exception {

        StringBuffer dbuff = new StringBuffer();
        XmlNode d_n;
        String xmlFile = null, xmlRoot;
        XmlNode root_;
        Object lockRef = null;
        
        xmlRoot = new StringBuffer(SlashUtil.de_slashes(root)).append("/").append(instance).toString();
        if (instance.equals("https-admserv")) {
            xmlFile = xmlRoot + "/config/server.xml";
        } else {
            xmlFile = xmlRoot + "/conf_bk/server.xml";
        }

        // parse server.xml 
        root_ = new XmlConfig(xmlFile).parseConfig();

        
        XmlNodeWrapper wrapper = new XmlNodeWrapper(root_);
        // The class name is taken from the caller here, while the other static methods look it up
        // from the virtual server id.
        XmlNode vsNode = wrapper.getVSNode(className, id);


        if (vsNode == null) {
            return null;
        }
        
        Iterator davIter = vsNode.iterate("DAV");
        if (davIter.hasNext()) {

            d_n = (XmlNode) davIter.next();
            
            // return the current settings for the DAV Element, if query parameter is true
            // if not, go ahead and set it to the settings passed in
            if (query) {
              
              // Missing values are appended as the text "null" by StringBuffer; only the timeout
              // gets a default, "0", and "infinity" is reported as "-1".
              String def_lock_db_ = d_n.getString("lockdb", null);
              dbuff.append("lockdb="); dbuff.append(def_lock_db_); dbuff.append("|");
              String def_min_lock_timeout_ = d_n.getString("minlocktimeout", null);
              if (def_min_lock_timeout_ == null) {
                def_min_lock_timeout_ = "0";
              }
              if (def_min_lock_timeout_.equals("infinity")) {
                def_min_lock_timeout_ = "-1";
              }
              dbuff.append("minlocktimeout="); dbuff.append(def_min_lock_timeout_); dbuff.append("|");
              String def_rqst_body_size_ = d_n.getString("maxxmlrequestbodysize", null);
              dbuff.append("maxxmlrequestbodysize="); dbuff.append(def_rqst_body_size_); dbuff.append("|");
              String def_prop_depth_ = d_n.getString("maxpropdepth", null);
              dbuff.append("maxpropdepth="); dbuff.append(def_prop_depth_); dbuff.append("|");
              String def_enabled_ = d_n.getString("enabled", null);
              dbuff.append("enabled="); dbuff.append(def_enabled_);
            } else {
              // set to the new values passed in
              if (db != null) {
                d_n.setAttribute("lockdb", db);
              }
              if (time_out != null) {
                // Both "-1" and "infinity" are stored as "infinity", the form listCollections and
                // the collection writers expect.
                if (time_out.equals("-1") || time_out.equals("infinity")) {
                  time_out = "infinity";
                }
                d_n.setAttribute("minlocktimeout", time_out);
              }
              if (body_size != null) {
                d_n.setAttribute("maxxmlrequestbodysize", body_size);
              }
              if (prop_depth != null) {
                d_n.setAttribute("maxpropdepth", prop_depth);
              }
              d_n.setAttribute("enabled", Boolean.toString(enabled));
            }      

        } else {
          // Creating a new element parses time_out and body_size as integers, so both must be
          // numeric here; null or "infinity" throws NumberFormatException and nothing is written.
          if (!query) {
            // create the DAV Element
            d_n = createDAVNodeForVS(vsNode, db, Integer.parseInt(time_out),
                                     Integer.parseInt(body_size), prop_depth,
                                     enabled, xmlRoot);

            if (d_n == null) {
              throw new Exception("DAV.initDAV, failed creating DAV Element for VS : " + id);
            }
            
            // add to the Virtual Server Element in server.xml
            vsNode.addChild(d_n);
          }
        }

        // save the server.xml config
        if (!query) {
          // Query mode never writes, so it leaves the file untouched.
          MiscUtil.writeToServerXML(xmlRoot, root, root_, true);
        }

        return dbuff.toString();
    }
        
    /**
     * Create an 'empty' DAV Element for the VS.
     */    
    protected static XmlNode createDAVNodeForVS(XmlNode vs, String lockDBPath, int lockTimeOut, int reqBodySize,
                                                String propDepth, boolean enabled, String instanceRoot) {

        String vsId = null;
        Object lockRef = null;
        XmlNode d_n = new XmlNode(vs, "DAV", "", "", 0);

        // The word "default", in any letter case, is replaced by <instanceRoot>/lock-db/<id>,
        // where id is read from the virtual server's id child.
        if (lockDBPath.equalsIgnoreCase("default")) {
            vsId = vs.findChildNode("id").getValue();
            lockDBPath = new StringBuffer(SlashUtil.de_slashes(instanceRoot)).append("/lock-db/").append(vsId).toString();
        }
        d_n.addChild("lockdb", lockDBPath, "", 0, true);
        // -1 is stored as "infinity"; every other timeout is stored as its decimal text.
        if (lockTimeOut == -1) {
            d_n.addChild("minlocktimeout", "infinity", "", 0, true);
        } else {
            d_n.addChild("minlocktimeout", Integer.toString(lockTimeOut), "", 0, true);
        }
        d_n.addChild("maxxmlrequestbodysize", Integer.toString(reqBodySize), "", 0, true);
        d_n.addChild("maxpropdepth", propDepth, "", 0, true);
        d_n.addChild("enabled", Boolean.toString(enabled), "", 0, true);
        return (d_n);        
    }                                                               
    
    /**
     * Return a hashmap with DAV settings for all the VS(s) that extend from the 
     * className passed in.
     * Key - VS ID
     * Value - Enabled
     */
    public static HashMap getVSDAVMap(String root, String instance, String className)
        throws Exception {

        HashMap map = new HashMap();
        String xmlRoot, xmlFile;
        Object lockRef = null;
        xmlRoot = new StringBuffer(SlashUtil.de_slashes(root)).append('/').append(instance).toString();

        if (instance.equals("https-admserv")) {
            xmlFile = xmlRoot + "/config/server.xml";
        } else {
            xmlFile = xmlRoot + "/conf_bk/server.xml";
        }
        
        // parse server.xml 
        XmlNode root_ = new XmlConfig(xmlFile).parseConfig();
        XmlNodeWrapper wrapper = new XmlNodeWrapper(root_);

        // get all vs(s) under className
        XmlNode[] vsNodes = wrapper.getAllVSNodes(wrapper.getClassNode(className));
        for (int i=0; i<vsNodes.length; i++) {
            XmlNode vs = vsNodes[i];

            String vsId = vs.findChildNode("id").getValue();
            String enabled = "false";
            
            Iterator iter = vs.iterate("DAV");
            if (iter.hasNext()) {
                XmlNode dav = (XmlNode) iter.next();
                if (dav != null) {
                    enabled = dav.getString("enabled", null);
                }
            }
            map.put(vsId, enabled);
        }
        return (map);
    }    
    
    /**
     * Create the DAV Element if it does not already exist for the VS, then
     * determine if the VS should be configured to support DAV or not. 
     * enabledFlags is a boolean array of values, each of which corresponds
     * to a VS specified in the vsIds array.
     *
     */
    public static void configureDAVforVS(String root, String instance, String[] vsIds, boolean[] enabledFlags)
        throws Exception {
        String xmlRoot, xmlFile;
        Object lockRef = null;
        xmlRoot = new StringBuffer(SlashUtil.de_slashes(root)).append('/').append(instance).toString();

        if (instance.equals("https-admserv")) {
            xmlFile = xmlRoot + "/config/server.xml";
        } else {
            xmlFile = xmlRoot + "/conf_bk/server.xml";
        }

        int i = 0;
        try {
            // parse server.xml 
            XmlNode root_ = new XmlConfig(xmlFile).parseConfig();

            // All VSs are changed on one parsed tree and written once. An exception stops the
            // loop and skips the write; it is logged, naming the VS being processed if any, and
            // passed on.
            for (i=0; i<vsIds.length; i++) {
                // Passing false for create means an existing DAV element gets its enabled flag
                // set, and a missing one is created with default settings.
                returnDAVNodeforVS(root_, xmlRoot, instance, vsIds[i], enabledFlags[i], false);
            }
            MiscUtil.writeToServerXML(xmlRoot, root, root_, true);
        } catch (Exception e) {
            // After a failure in the final write, i equals vsIds.length, so the check prints an
            // empty id instead of indexing past the array.
            System.out.println("DAV.returnDAVforVS, vsid : " + (i < vsIds.length ? vsIds[i] : "") + " --> " + e.getMessage());   
            throw e;
        }
    }


    /**
     * Return the DAV Node for the VS specified, and flag it as enabled
     * or disabled as the case may be.
     */
    public static XmlNode returnDAVNodeforVS(XmlNode root_, String xmlRoot, String instance, String vsId, boolean enabled, boolean create)
        throws Exception {

        XmlNode dav = null;
        String xmlFile;
        Object lockRef = null;
        
        if (root_ == null) {
            if (instance.equals("https-admserv")) {
                xmlFile = xmlRoot + "/config/server.xml";
            } else {
                xmlFile = xmlRoot + "/conf_bk/server.xml";
            }

            // parse server.xml 
            root_ = new XmlConfig(xmlFile).parseConfig();
        }

        XmlNodeWrapper wrapper = new XmlNodeWrapper(root_);

        String className = wrapper.getParentClassName(vsId);
        if (className == null) {
            return null;
        }
        XmlNode vs = wrapper.getVSNode(className, vsId);

        if (vs != null) {
            Iterator iter = vs.iterate("DAV");
            if (iter.hasNext()) {
                dav = (XmlNode) iter.next();
                XmlNode enabledNode = dav.findChildNode("enabled");

                // With create set, an existing DAV element is returned unchanged and the enabled
                // argument is ignored.
                if (create) {
                    return dav;
                }
                
                // An existing element without an enabled child is left without one; no child is
                // added.
                if (enabledNode != null) {
                    enabledNode.setValue(Boolean.toString(enabled));
                }

           } else {

                // A missing DAV element is created with the class defaults and lock database
                // <xmlRoot>/lock-db/<vsId>, whatever the create flag says.
                dav = new XmlNode(vs, "DAV", "", "", 0);
                dav.addChild("lockdb", new StringBuffer(SlashUtil.de_slashes(xmlRoot)).append("/lock-db/").append(vsId).toString(), "", 0, true);
                dav.addChild("minlocktimeout", Integer.toString(MIN_LOCK_TIME_OUT), "", 0, true);
                dav.addChild("maxxmlrequestbodysize", Integer.toString(MAX_RQST_BODY_SIZE), "", 0, true);
                dav.addChild("maxpropdepth", PROP_DEPTH, "", 0, true);
                dav.addChild("enabled", Boolean.toString(enabled), "", 0, true);
                vs.addChild(dav);
            }
        }
        return dav;        
    }

    /**
     * Saves the whole rootNode_ tree, not just davNode_; any failure is rethrown as a DAVException
     * carrying the original message.
     */
    protected void writeToServerXML()
	throws DAVException {

        try {
            MiscUtil.writeToServerXML(instanceDir_, rootDir_, rootNode_, useBackup_);
        } catch (Exception e) {
            throw new DAVException("Error writing to server.xml : " + e.getMessage());
        }
    }

    /**
     * Checks run in order: root, instance name, then VS id, each trimmed or normalized before the
     * empty test. For instance "https-x", VS id "vs1" and lock database "default", lockDB_ becomes
     * the de_slashes form of <rootDir>/https-x/lock-db/vs1.
     */
    private void initialize(String root, String instance, String vsId, String lockDB, int minLockTimeout, int requestSize, String propDepth, boolean enabled)
        throws IllegalArgumentException {

        if (root == null) {
            throw new IllegalArgumentException("DAV::initialize, Empty server-root directory");
        }
        rootDir_ = SlashUtil.de_slashes(root);
        if (rootDir_.length() == 0) {
            throw new IllegalArgumentException("DAV::initialize, Empty server-root directory");
        }

        if (instance != null) {
            instanceName_ = instance.trim();
            if (instanceName_.length() == 0) {
                throw new IllegalArgumentException("DAV::initalize, Empty server instance name");
            }
            instanceDir_ = new StringBuffer(rootDir_).append('/').append(instanceName_).toString();
            if (vsId != null) {
                vsID_ = vsId.trim();
                if (vsID_.length() == 0) {
                    throw new IllegalArgumentException("DAV::initialize, empty VS id");
                }
            } else {
                throw new IllegalArgumentException("DAV::initialize, empty VS id");
            }

            if (lockDB != null) {
                lockDB_ = lockDB.trim();
                // A blank value or "default" in any letter case keeps defaultLockDB_ true, so the
                // computed path below replaces it.
                if ((lockDB_.length() != 0) && !lockDB_.equalsIgnoreCase("default")) {
                  defaultLockDB_ = false;
                }
            }
            
            if (defaultLockDB_) {
                // use the default lock db location
                lockDB_ = new StringBuffer(SlashUtil.de_slashes(instanceDir_)).append("/lock-db/").append(vsID_).toString();
            }

            minLockTimeout_ = minLockTimeout;
            if (minLockTimeout_ != 0) {
                // non default minTimeOut
                defaultLockTimeout_ =  false;
            }
            
            rqstBodySize_ = requestSize;
            propDepth_ = propDepth;
            enabled_ = enabled;

        } else {
            throw new IllegalArgumentException("DAV::initalize, Empty server instance name");
        }
    }
    
    /**
     * Get the node object representing the DAV Element
     */
    private XmlNode getNode(String xmlFile)
        throws DAVException {
        
        if (!MiscUtil.isFile(xmlFile)) {
            throw new DAVException("DAV:getNode, invalid filename to parse server xml config from");           
        }
        
        // A tree handed to the constructor is reused, so the nodes found below belong to the tree
        // that writeToServerXML saves.
        if (rootNode_ == null) {

            // get the entire server.xml data
             try {  
                 rootNode_ = new XmlConfig(xmlFile).parseConfig();
            } catch (Exception e) {
                throw new DAVException("DAV:getNode, Could not parse server.xml");
            }
        }
   
        // get the DAV node under the VS specified by vsID_
        XmlNodeWrapper wrapper = new XmlNodeWrapper(rootNode_);
        // get the VS Node
        XmlNode vs = wrapper.getVSNode(wrapper.getParentClassName(vsID_), vsID_);
        vsNode_ = vs;
        
        
        Iterator iter = vs.iterate("DAV");
              
        // Only the first DAV element of the virtual server is used; further ones are ignored.
        if (iter.hasNext()) {
                     
            davNode_ = (XmlNode) iter.next();
            davCollections_ = getCollections();

        } else {
            
            // create the dav node
            davNode_ = createDAVNodeForVS(vs, lockDB_, minLockTimeout_, rqstBodySize_, propDepth_, enabled_, instanceDir_);
            davCollections_ = new ArrayList();
        }
                                          
        return davNode_;
    }

    /**
     * Matches only on the uri child against dc's URI; source URIs are not compared. Returns false
     * for a null or empty list.
     */
    private boolean contains(DAVCollection dc) {
        
        boolean b = false;
        if (davCollections_ == null || davCollections_.size() == 0) {
            return b;
        }

        String uri = null;
        XmlNode node = null;
        for (int i=0; i < davCollections_.size(); i++) {
            node = (XmlNode) davCollections_.get(i);
            XmlNode n = node.findChildNode("uri");
            if (dc.getURI().equals(n.getValue())) {
                b = true;
                break;
            }
        }
        return b;
    }
    
    /**
     * Get the children collection of this dav node - if any
     */
    private List getCollections() {
        
        List l = new ArrayList();
        Iterator citer = davNode_.iterate("DAVCOLLECTION");
        while (citer.hasNext()) {
            l.add((XmlNode) citer.next());
        }
        return l;
    }

    // get methods
    public String getLockDB() {
        
        // Normalized through SlashUtil.de_slashes on each call, so callers see the same form as
        // the computed default path.
        return SlashUtil.de_slashes(lockDB_);
    }

    public int getMinLockTimeout() {
        
        return minLockTimeout_;
    }
    
    public String getPropDepth() {

        return propDepth_;
    }
    
    public int getRequestSize() {

        return rqstBodySize_;
    }

    public boolean enabled() {
        
        return enabled_;
    }
    
    public XmlNode getDAVNode() {
        
        return davNode_;
    }

    public XmlNode getVSNode() {

        return vsNode_;
    }
}
