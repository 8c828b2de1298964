/*
 * Describes one lock on a DAV resource. The URL, owner and timeout are set at construction, and
 * the type, scope and token are set through setters. Equality and hashing use only the
 * slash-normalised URL, the owner and the scope, so locks that differ only in type, timeout or
 * token count as equal.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.SlashUtil;

import java.io.Serializable;

public class DAVLockInfo implements Serializable  {
    
    private String url_ = null;  
    private String owner_ = null; 
    private String locktype_ = null;
    private String lockscope_ = null;
    private String locktimeout_ = null;  
    private String locktoken_ = null;
    
    protected DAVLockInfo() { }
    
    public DAVLockInfo(String url, String owner, String timeout) {
        url_ = url;
        owner_ = owner;
        locktimeout_ = timeout;

    }
    /**
     * Needs this object's URL, owner and scope to be non-null, so setLockScope must be called
     * before comparing.
     */
    public boolean equals(Object lk) {
        if ( lk instanceof DAVLockInfo) {
             DAVLockInfo lkObj = (DAVLockInfo) lk;
             return (SlashUtil.de_slashes(url_).
             	equals(SlashUtil.de_slashes(lkObj.url_)) && owner_.equals(lkObj.owner_) &&
             	lockscope_.equals(lkObj.lockscope_));
        }
        return false;
    }     
    
    /**
     * Uses the same three fields as equals, with the same URL normalisation, so equal locks share
     * a hash. A null field adds 0; for example, a lock with only an owner hashes to 31 times the
     * owner's hash.
     */
    public int hashCode() {
        int h = (url_ == null) ? 0 : SlashUtil.de_slashes(url_).hashCode();
        h = 31 * h + ((owner_ == null) ? 0 : owner_.hashCode());
        h = 31 * h + ((lockscope_ == null) ? 0 : lockscope_.hashCode());
        return h;
    }
    
    public void setLockType(String locktype) {
         locktype_ = locktype;
    }
    
    public void setLockScope(String lockscope) {
         lockscope_ = lockscope;
    } 	   
    	
    public void setLockToken(String locktoken) {
         locktoken_ = locktoken;
    } 
     
    public String getURL() {
    	return url_;
    }
    
    public String getOwner() {
    	return owner_;
    }
    
    public String getLockType() {
    	return locktype_;
    }
    
    public String getLockScope() {
    	return lockscope_;
    }
    
    public String getTimeout() {
    	return locktimeout_;
    }
    
    public String getLockToken() {
    	return locktoken_;
    }
    
}
