/*
 * Fetches the host configuration through the shared server adapter and either returns it as text
 * or keeps its host name, showing a Swing error dialog when the fetch fails. One lazily created
 * instance holds the last configuration read and the stored host name, so every caller of
 * getHostServerBean sees the same values.
 */
package com.sun.sunvts.bean;

import com.sun.deg.sunvts.data.HostConfig;
import com.sun.deg.sunvts.ms.ServerAdapter;

import javax.swing.JOptionPane;

public class HostServerBean {
    private ServerAdapter serverAdapter =
                          ServerAdapter.getServerAdapter();

    private HostConfig hostConfig = null;
    
    private static HostServerBean hostserverbean = null;
	
	private String hostname = null;

    /**
     * Constructor.
     */
    private HostServerBean() {
    }

    /**
     * Get the single instance of this class.
     *
     * @return	The HostServerBean instance.
     */
    public static HostServerBean getHostServerBean() {
        if (hostserverbean == null) {
	    hostserverbean = new HostServerBean();
        }
        return hostserverbean;
    }
	
	public String getHostConfig() {
	    // The fresh HostConfig is the fallback: if the adapter call throws, the method returns
	    // that default object's text instead of failing.
	    hostConfig = new HostConfig();
	    try {
	        hostConfig = serverAdapter.getHostConfig();
	    } catch (Exception sunVTSException) {
	        sunVTSException.printStackTrace();
            JOptionPane.showMessageDialog(null,
		        "Unable to get the host configuration: " +
			sunVTSException.getMessage(), 
		        "Unable to get the host configuration.",
                                JOptionPane.ERROR_MESSAGE);
        }
		return hostConfig.toString();
	}
	
	// Fetches the host configuration and stores its host name
	public void getVtsHost(){
	    hostConfig = new HostConfig();
        try {
            hostConfig = serverAdapter.getHostConfig();
			// Reached only when the fetch succeeds; on failure the previously stored host name is
			// left unchanged.
			setHostname(hostConfig.getHostName());
        } catch (Exception sunVTSException) {
            sunVTSException.printStackTrace();
            JOptionPane.showMessageDialog(null,
			"Unable to get the host name: "+
			sunVTSException.getMessage(),
			"Unable to get the host name.",
                        JOptionPane.ERROR_MESSAGE);
        }
	}
	
	// Get host name
	public String getHostname(){
		return hostname;
	}
	
	// Set the Host name
	public void setHostname(String hostname){
		this.hostname = hostname;
	}
}
