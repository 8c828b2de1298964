/*
 * Holds the settings of one DAV collection on a virtual server: the virtual server id, the URI and
 * the source URI, plus the lock database, minimum lock timeout, request size, property depth and
 * enabled flag. The id and the source URI have no setters, so they keep the values given at
 * construction. The other settings can be changed through setters.
 */
package com.sun.web.admin.beans;

import java.io.Serializable;

public class DAVCBean implements Serializable {
	
	// required parameter
	private String uri_ = null;
	private String vsid_ = null;
	private String sourceuri_ = null;
	// optional parameter
	private String lockdb_     = "default";
	private int minlocktimeout_ = 0;
	private int rqstsize_       = 8192;
	private String propdepth_  = "1";
	private boolean enabled_ = true;

	/**
	 * Private, so the field defaults above can only remain through this constructor.
	 */
	private DAVCBean() {

	}

    /**
     * Stores all eight arguments as given, with no trimming or null or range checks, so a null
     * lockdb or propdepth replaces the default.
     */
    public DAVCBean(String vsid, String uri, String sourceuri, String lockdb, int minlocktimeout, 
	int rqstsize, String propdepth, boolean enabled) {
	
    	this.vsid_ = vsid;
	this.uri_ = uri;
	this.sourceuri_ = sourceuri;
	this.lockdb_ = lockdb;
	this.minlocktimeout_ = minlocktimeout;
	this.rqstsize_ = rqstsize;
	this.propdepth_ = propdepth;
	this.enabled_ = enabled;

    }

    // Get Method
    public String getVSId() {
	  return vsid_;
    }
	
	public String getURI() {
	  return uri_;
    }

    public String getSourceURI() {
	  return sourceuri_;
    }
	
    public String getLockDB() {
	  return lockdb_;
    }

    public int getMinLockTimeout() {
	  return minlocktimeout_;
    }

    public int getRqstSize() {
	  return rqstsize_;
    }

    public String getPropDepth() {	  
	  return propdepth_;
    }

    public boolean enabled() {
	  return enabled_;
    }

    // Set Method
	
    public void setURI(String uri) {
      this.uri_ = uri;
    }

    public void setLockDB(String lockdb) {
      this.lockdb_ = lockdb;
    }

    public void setRqstSize(int rqstsize) {
      this.rqstsize_ = rqstsize;
    }

    /**
     * The parameter has the same name as the field, so the field must be assigned through this.
     */
    public void setMinLockTimeout(int minlocktimeout_) {
      this.minlocktimeout_ = minlocktimeout_;
    }

    public void setPropDepth(String propdepth_) {
      this.propdepth_ = propdepth_;
    }

    public void enable(boolean enabled_) {
      this.enabled_ = enabled_;
    }

}
