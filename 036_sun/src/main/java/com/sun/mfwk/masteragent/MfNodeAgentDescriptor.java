package com.sun.mfwk.masteragent;

import javax.management.remote.JMXServiceURL;

/**
 * This class represents a node agent descriptor.
 */
public class MfNodeAgentDescriptor { 

    /**
     *  MbeanServer url.
     */
    private String url;
    
    /**
     * User name to use for an authenticated connection to the mbeanserver.
     */    
    private String username = "Default User";
    
    /**
     *  Indicates whether the descriptor is active.
     */
    private boolean enabled;
                    
    /**
     * Returns a string representation of this MfNodeAgentDescriptor.
     *
     * @return a string representation of this MfNodeAgentDescriptor
     */
    public String toString() {
        // Prints the raw URL and username, so a null URL appears as "null" rather than throwing.
        return ("[MfNodeAgentDescriptor url=" + this.url +
                ",username=" + this.username +
                ",enabled=" + this.enabled + 
                "]");
    }
    
    /**
     * Returns the MBeanServer URL.
     *
     * @return the MBeanServer URL
     */
    public String getUrl() {
		return url;
    }

    /**
     * Returns the username of the user to use for authentication.
     *
     * @return the username of the user to use for authentication
     */
    public String getUsername() {
		return username;
    }

    /**
     * Sets the MBeanServer URL.
     * @param s the MBeanServer URL
     */
    public void setUrl(String s) throws Exception {
		this.url = s;
    }

    /**
     * Sets the username of the user to use for authentication.
     *
     * @param s the username of the user to use for authentication
     */
    public void setUsername(String s) {
	    this.username = s;
    }
      
    /**
     * Getter (JavaBeans Property). Returns the value of the mbean server
     * descriptor enabled flag.
     *
     * @return <CODE>true</CODE> if the mbean server descriptor is enabled
     */
    public boolean getEnabled () {
	    return this.enabled;
    }

    /**
     * Setter (JavaBeans Property). Sets the value of the mbean server
     * descriptor enabled flag.
     *
     * @param e <CODE>true</CODE> if the mbean server descriptor is enabled,
     * <CODE>false</CODE> otherwise
     */
    public void setEnabled (boolean e) {
	    this.enabled = e;
    }
    
    /**
     * Returns the hostname of node
     *
     */
    public String returnHostName() {
		// Returned as is when the URL is null or not a valid JMX service URL. Callers that resolve
		// this value get a lookup of this placeholder.
		String hostName = "[Unavailable]";
		try {
            hostName = (new JMXServiceURL(this.url)).getHost();
		}
		catch (Exception ex) {
            // TODO: how to do logging here?
		}
		return hostName;
    }
    
    /**
     * Returns the port number of node
     *
     */
    public int returnPortNumber() {
        int portNum = -1;
        try {
            portNum = (new JMXServiceURL(this.url)).getPort();
        }
        catch (Exception ex) {
            // TODO: how to do logging here?
        }
        return portNum;
    } 
}
