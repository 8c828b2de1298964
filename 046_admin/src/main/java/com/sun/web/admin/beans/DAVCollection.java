package com.sun.web.admin.beans;

import com.sun.web.admin.util.MiscUtil;
import com.sun.web.admin.util.SlashUtil;
import com.sun.web.admin.util.XmlConfig;
import com.sun.web.admin.util.XmlNode;

import java.util.Iterator;

/**
 * One DAV collection inside a virtual server's DAV node in server.xml. Changes go through the
 * parent DAV object dav_.
 */
public class DAVCollection {

	private String uri_ = null;
	private String sourceUri_ = null;
	private String lockDB_       = null;
	private int minLockTimeout_  = 0;
	private int rqstBodySize_    = 8192;
	private String propDepth_    = "1";
	private boolean enabled_   = true;
	private XmlNode davNode_ = null;
	private DAV dav_       = null;
	private String vsID_ = null;

	private XmlNode rootNode_     = null; 
	
	private String rootDir_;
	private String instanceName_ = null;
	private String instanceDir_  = null;
	private boolean useBackup_   = true; 
	
	protected DAVCollection() { }

	/**
	 * Builds from values that are already known, without reading server.xml. lockdb is not
	 * defaulted here, so it can stay null, and equals() would then throw on it.
	 */
	public DAVCollection(String uri, String sourceuri, String lockdb, int minlocktimeout, 
		int rqstbodysize, String propdepth, boolean enabled, String instname, String instpath,
		XmlNode davnode, DAV dav, XmlNode rootnode) {
	
		uri_ = uri;
	     		
		if ((sourceuri != null) && !sourceuri.trim().equals("")) {
		     sourceUri_ = SlashUtil.de_slashes(sourceuri);
		}
	     	if (lockdb != null) {
		     lockDB_ = SlashUtil.de_slashes(lockdb);
		}
		minLockTimeout_ = minlocktimeout;
		rqstBodySize_   = rqstbodysize;
		propDepth_      = propdepth;
		enabled_ = enabled;
		instanceName_   = instname;
		instanceDir_    = instpath;
		
		davNode_     = davnode;
		dav_         = dav;
		rootNode_     = rootnode;
	}

	public DAVCollection (String serverroot, String instancename, String uri, String sourceuri,
		String vsid) throws IllegalArgumentException,DAVException {
		// Uses the defaults: lock database "default" (through the null lockDB), timeout 0, body
		// size 8192, depth "1", enabled.
		this(serverroot, instancename, uri, sourceuri, null, 0, 8192, "1", vsid, true);

	}

	/**
	 * Constructor: creates DAV object, parse server xml and creates DAV node.
	 * <br>
	 * @param serverroot   server root
	 * @param instancename server instance name
	 * @param uri acts as URL for DAV collections
	 * @param sourceuri name of the source directory in the server that this uri maps to
	 * @param lockdb The lock database file.
	 * @param minlocktimeout Minimum lock timeout duration in seconds. 
	 * @param rqstbodysize Maximum XML request body size in bytes.
	 * @param propdepth Maximum PROPFIND depth
	 * @param vsId VS id to which this collection is going to be added to
	 * @param enabled enables/disables the DAV funcationality on the collection
	 * @exception java.lang.IllegalArgumentException and DAVException
	 */   
	public DAVCollection(String serverRoot, String instanceName, String uri, String sourceUri,
		String lockDB, int minLockTimeout, int rqstBodySize, String propDepth, String vsId,
		boolean enabled) throws IllegalArgumentException, DAVException {

		initialize(serverRoot, instanceName, uri, sourceUri, lockDB, minLockTimeout, 
			rqstBodySize, propDepth, vsId, enabled);
		
		// The admin server is edited in its live config directory. Every other instance is edited
		// through its conf_bk copy.
		if (instanceName_.equals("https-admserv")) useBackup_ = false;
		String confName = null;
		if (useBackup_) {
			confName = instanceDir_ + "/conf_bk/server.xml";
		} else confName = instanceDir_ + "/config/server.xml";

		// Runs after initialize, which has already checked the inputs and set instanceDir_ and
		// vsID_ for the path and lookup.
		getDAVNode(confName); 
	}

	/**
	 * Private method used to initialize the constructor 
	 * @param serverroot   server root
	 * @param instancename server instance name
	 * @param uri acts as URL for DAV collections
  	 * @param sourceuri name of the source directory in the server that this uri maps to
	 * @param lockdb The lock database file.
	 * @param minlocktimeout Minimum lock timeout duration in seconds. 
	 * @param rqstbodysize Maximum XML request body size in bytes.
	 * @param propdepth Maximum PROPFIND depth
	 * @param vsId VS id to which this collection is going to be added to
	 * @param enabled enables/disables the DAV funcationality on the collection
	 * @exception java.lang.IllegalArgumentException 
	 */   
	private void initialize(String serverRoot, String instanceName, String uri, String sourceUri,
		String lockDB, int minLockTimeout, int rqstBodySize, String propDepth, String vsId,
		boolean enabled) throws IllegalArgumentException {
		// check serverRoot
		if(serverRoot == null) {
			throw new IllegalArgumentException("DAVCollection::initialize, " +
			"Empty server-root directory");
		}
		// de_slashes runs before the empty check, so a value made only of slashes may also be
		// rejected, depending on what de_slashes returns.
		rootDir_ = SlashUtil.de_slashes(serverRoot);
		if ( rootDir_.length() == 0) {
			throw new IllegalArgumentException("DAVCollection::initialize, " + 
			"Empty server-root directory");
		}
	
		if(instanceName != null) {
			instanceName_ = instanceName.trim();
			if ( instanceName_.length()  == 0) {
				throw new IllegalArgumentException("DAVCollection::initalize, "+ 
				"Empty server instance name");
			}
			instanceDir_ = rootDir_ + '/' + instanceName_;
	
			if(vsId != null) {
				vsID_ = vsId.trim();
				if( vsID_.length() == 0) {
					throw new IllegalArgumentException("DAVCollection::initialize, " +
					"empty VS id");
				}
		
				// check URI
				if(uri != null) {
					uri_ = SlashUtil.de_slashes(uri.trim());
					if (uri_.length() == 0) {
						throw new IllegalArgumentException("DAV, invalid uri");
					}
					if(sourceUri != null) sourceUri_ = SlashUtil.de_slashes(sourceUri.trim());
					int davServiceOn = 0;
					if(lockDB != null) {
						lockDB_ = SlashUtil.de_slashes(lockDB.trim());
						// An empty lock database name, or any case of "default", is normalised to
						// exactly "default".
						if ( (lockDB_.length() == 0) || 
							(lockDB_.equalsIgnoreCase("default"))) {
						lockDB_ = "default";
						} 
					} else {
						lockDB_ = "default";
					}
					minLockTimeout_ = minLockTimeout;	
					rqstBodySize_   = rqstBodySize; 
					propDepth_      = propDepth;
					enabled_  = enabled;
				} else { // uri == null
					throw new IllegalArgumentException("DAV, invalid uri");
				}
			} else { // vsId == null
				throw new IllegalArgumentException("DAVCollection::initialize, empty VS id");
			}	
		} else { //instanceName == null
			throw new IllegalArgumentException("DAVCollection::initalize, "+ 
			"Empty server instance name");
		}	
	}

	/**
	 * Reads the DAV-level settings from davNode_ and builds the parent DAV object. Settings that
	 * are missing keep their defaults.
	 */
	private void initParent(XmlNode vsNode, boolean davExists) throws DAVException {
		XmlNode node = null;
		String lockDB = null;
		int minLockTimeout = 0;
		int rqstBodySize = 8192;
		String propDepth = "1";
		boolean enabled = true;
		node = davNode_.findChildNode("lockdb");
		if(node != null) lockDB = node.getValue();
		node = davNode_.findChildNode("minlocktimeout");
		if(node != null) {
			// The value "infinity" is stored as -1. Any other non-numeric value throws
			// NumberFormatException, which is not wrapped in DAVException.
			if (node.getValue().equals("infinity")) {
				minLockTimeout = -1;
			} else {
				minLockTimeout = Integer.parseInt(node.getValue());
			}
		}
		node = davNode_.findChildNode("maxxmlrequestbodysize");
		if( node != null) {
			rqstBodySize = Integer.parseInt(node.getValue());
		}
		node = davNode_.findChildNode("maxpropdepth");
		if (node != null) {
			propDepth = node.getValue();
		} 
		node = davNode_.findChildNode("enabled"); 
		if (node != null) {
			enabled = Boolean.valueOf(node.getValue());
		}
	
		// create the parent DAV; a newly created DAV node is attached to the VS node
		dav_ = new DAV(vsNode, davNode_, rootNode_, 
		rootDir_, instanceName_, vsID_, lockDB,
		minLockTimeout, rqstBodySize, propDepth, enabled);	
		// A node created by DAV.createDAVNodeForVS is attached here, so it is added to the VS node
		// only once.
		if (!davExists) vsNode.addChild(davNode_);
	}

	/**
	 * Get source URI.
	 * @return source URI
	 */
	public String getSourceURI() {
		if (sourceUri_ != null) return SlashUtil.de_slashes(sourceUri_);
		return null;
	}

	/**
	 * Get URI
	 * @return URI
	 */
	public String getURI() {
		return uri_;
	}

	/**
	 * Get Lock Database
	 * @return lock database file
	 */
	public String getLockDB() {
		return SlashUtil.de_slashes(lockDB_);
	}

	/**
	 * Get min lock timeout 
	 * @return lock timeout in seconds
	 */
	public int getMinLockTimeout() {
		return minLockTimeout_;
	}

	/**
	 * Get propdepth defined
	 * @return property depth
	 */
	public String getPropDepth() {
		return propDepth_;
	}

	/**
	 * Get XML request body size
	 * @return maximum XML request body size in bytes
	 */
	public int getRequestSize() {
		return rqstBodySize_;
	}

	/**
	 * Check if enabled
	 * @return true if enabled, false if disabled 
	 */
	public boolean enabled() {
		return enabled_;
	}

	/**
	 * Get DAV node
	 * @return DAV node. Returns null if node does not exist
	 */
	public XmlNode getDAVNode() {
		return davNode_;
	}

	/**
	 * Get VS ID
	 * @return VS ID if set, null if not defined
	 */
	public String getVSID() {
		return vsID_;
	}

	/**
	 * Parse server xml into xml node, create DAV
	 * @param serverXml filename of server xml document
	 * @exception DAVException thrown if VS does not exist or there is a formatting error in server xml
	 */
	public XmlNode getDAVNode(String serverXml) throws DAVException {
		XmlNode vsNode = null;
		boolean davExists = true;
		// When a DAV node was passed in, the file is not parsed, and vsNode stays null when it
		// reaches initParent.
		if ( davNode_ == null) {
			if (!MiscUtil.isFile(serverXml)) {
				throw new DAVException("DAVCollection:getDAVNode, " + "invalid filename to parse"+ 			                 " server xml config from");
			}		 
			XmlConfig cf = null;
			XmlNode rootNode = null;
			try {
				cf = new XmlConfig(serverXml);
				rootNode = cf.parseConfig();
				rootNode_ = rootNode;
			} catch (Exception e) {
				throw new DAVException("DAVCollection:getDAVNode, " + "Could not parse " + 
			        "server.xml");
			}

			XmlNodeWrapper wrapper = new XmlNodeWrapper(rootNode);
			// Presumably fails if the VS id is not in server.xml. The exact failure depends on
			// XmlNodeWrapper.
			vsNode = wrapper.getVSNode(wrapper.getParentClassName(vsID_), vsID_);
			Iterator it = vsNode.iterate("DAV");
			// Only the first DAV child of the VS node is used.
			if (it.hasNext()) {
				davNode_ = (XmlNode) it.next();
			} else {
				davNode_ = DAV.createDAVNodeForVS(vsNode, "default", 0, 8192, "1", true,
				instanceDir_);
				davExists = false;
			}
		} // davNode_ == null
		initParent(vsNode,davExists);
		return davNode_;
	}

	/**
	 * Test for DAVCollection object equality
	 */
	public boolean equals(Object dc) {
		// Two collections are equal when they have the same settings. vsID_ is not compared. uri_,
		// lockDB_ and propDepth_ must be non-null, or this throws.
		if ( dc instanceof DAVCollection) {
			DAVCollection dcObj = (DAVCollection) dc;
			return (uri_.equals(dcObj.uri_) &&
			(sourceUri_ == null ? dcObj.sourceUri_ == null : sourceUri_.equals(dcObj.sourceUri_)) &&
			lockDB_.equals(dcObj.lockDB_) && 
			(minLockTimeout_ == dcObj.minLockTimeout_) && 
			(rqstBodySize_ == dcObj.rqstBodySize_) && 
			propDepth_.equals(dcObj.propDepth_) && (enabled_ == dcObj.enabled_));
		}
		return false;
	}

	/**
	 * Adds this DAVCollection to the list
	 * @exception DAVException operation failed
	 */
	public void add() throws DAVException {
		boolean retVal = false;
		if (dav_ != null) {
			try { 
				// A thrown exception and a false return are reported as separate DAVException
				// messages.
				retVal = dav_.addCollection(this);
			} catch (Exception e) {
				throw new DAVException("DAVCollection::add, " + e.getMessage());
			}
			if (!retVal) {
				throw new DAVException("DAVCollection::add operation failed");
			}
		} else {
			throw new DAVException("DAVCollection::add, parent DAV invalid");
		}
	}
	
	/**
	 * Edit DAVCollection URI of the DAVCollection list
	 * @param uri new URI
	 * @param enabled
	 * @exception DAVException operation failed
	 */
	public void edit(String uri, boolean enabled) throws DAVException {
		// -9 tells the six-argument edit to keep the current timeout and body size. The property
		// depth and the lock database are kept.
		edit(uri, null, -9, -9, propDepth_,enabled);
	}

	/**
	 * Edit DAVCollection source URI of the DAVCollection list
	 * @param sourceuri new source URI
	 * @exception DAVException operation failed
	 */
	public void edit(String uri, String sourceuri) throws DAVException {
		try {
			if (dav_ != null) {
				dav_.addCollection(this, uri, sourceuri);
				return;
			} else {
				throw new Exception("DAVCollection.edit, parent DAV not valid");
			}
		} catch (Exception e) {
			throw new DAVException("DavCollection::edit for URI : " +
				uri + "  SourceURI : " + sourceuri + " , " + e.getMessage());
		}	
	}

	/**
	 * Edit DAVCollection of the DAVCollection list
	 * @exception DAVException operation failed
	 */
	public void edit() throws DAVException {
		try {
			if (dav_ != null) {
				dav_.addCollection(this);
				return;
			} else {
				throw new Exception("DAVCollection.edit, parent DAV not valid");
			}
		} catch (Exception e) {
			throw new DAVException("DAVCollection::edit, " + e.getMessage());
		}
	
	}

	/**
	 * Edit DAVCollection of the DAVCollection list
	 * @exception DAVException operation failed
	 */
	public void edit(String uri, String lockdb, int minlocktimeout, int rqstbodysize,
		String propdepth, boolean enabled) throws DAVException {

		boolean retVal = false;
		if (dav_ != null) {
			uri_ = SlashUtil.de_slashes(uri);
			if (lockdb != null) lockDB_ = SlashUtil.de_slashes(lockdb);
			// -9 is the marker for "keep the current value", so -9 itself can never be stored. -1,
			// meaning infinity, is stored normally.
			if (minlocktimeout != -9)  
				minLockTimeout_ = minlocktimeout;
			if (rqstbodysize != -9) 
				rqstBodySize_ = rqstbodysize;
			propDepth_ = propdepth;
			enabled_ = enabled;
		
			try { 
				retVal = dav_.addCollection(this);
			} catch (Exception e) {
				throw new DAVException("DAVCollection::edit, " + e.getMessage());
			}
			if (!retVal) {
				throw new DAVException("DAVCollection::edit operation failed");
			}
		} else {
			throw new DAVException("DAVCollection::edit, parent DAV invalid");
		}
	}
	
	/**
	 * Delete this DAVCollection from the DAVCollection list 
	 * @param mapFile corresponding mapFile
	 * @exception DAVException operation failed
	 */
	public void delete(boolean mapFile) throws DAVException {
		if (dav_ != null) {
			try {
				dav_.removeCollection(this);
			} catch (Exception e) {
				throw new DAVException("DAVCollection::delete operation failed");
			}
		} else throw new DAVException("DAVCollection::delete, parent DAV invalid");
	} 
	
	
}
