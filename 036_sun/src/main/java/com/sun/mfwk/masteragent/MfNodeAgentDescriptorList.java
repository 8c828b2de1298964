package com.sun.mfwk.masteragent;

import com.sun.mfwk.util.log.MfLogService;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class represents a collection of node agent descriptors.
 */
public class MfNodeAgentDescriptorList { 

	/**
	 * Logger for this class
	 */
	private static Logger logger = 
		MfLogService.getLogger("console.MfHostManager");
		
    /**
     * List of node agent descriptors.
     */
    private ArrayList nodeAgents = new ArrayList();
    
    /**
     * Returns the node agent list.
     *
     * @return the node agent list
     */
    public ArrayList getNodeAgents() {
		// Returns the live list, not a copy, so changes by the caller alter this object.
		return this.nodeAgents;
    }

    /**
     * Sets the list of node agents.
     *
     * @param nodeAgents the list of node agents
     */
    public void setNodeAgents(ArrayList nodeAgents) {
		// Kept as given with no null check. A null list makes add, remove, toString and
		// getNodeAgent throw.
		this.nodeAgents = nodeAgents;
    }
    
    /**
     * Adds a new node agent to the list
     *
     * @param descr the node agent
     */
    public void addNodeAgent(MfNodeAgentDescriptor descr) {
	    this.nodeAgents.add(descr);
    }
    
    /**
     * Removes a node agent from the current list
     *
     * @param descr the node agent
     */
    public void removeNodeAgent(MfNodeAgentDescriptor descr) {
		// Removes the first element equal to descr. The descriptor does not override equals, so
		// this only matches the same instance, and a null argument removes a null entry if there
		// is one.
		this.nodeAgents.remove(descr);
    }
     
    /**
     * Returns a string representation of this MfNodeAgentDescriptorList.
     *
     * @return a string representation of this MfNodeAgentDescriptorList
     */
    public String toString() {
		String result = "[MfNodeAgentDescriptorList: nodeAgents = ";
		// Entries are joined with commas. An empty list gives "[MfNodeAgentDescriptorList:
		// nodeAgents =  ]".
		for (int i = 0 ; i < nodeAgents.size() ; i++) {
	  		if (i == 0) {
	      		result = result + (MfNodeAgentDescriptor)nodeAgents.get(i);
	    	}
	  		else {
	      		result = result + "," + (MfNodeAgentDescriptor)nodeAgents.get(i);
	    	}
    	}
    	result = result + " ]";

    	return result;
    }
    
    /** 
      * Save the MfNodeAgentDescriptorList in file.
      * @param name file to store the MfNodeAgentDescriptorList to.
      * The name must be the full name, including the path to the file.
      * @throws IOException if the file cannot be written 
      */
    public void writeToFile(String name) throws IOException {
		XMLEncoder encoder =
	    	new XMLEncoder(
			new BufferedOutputStream(
	    	new FileOutputStream(name)));

		// Encode with the classloader that loaded this class as the
		// context classloader, then restore the previous one.
		ClassLoader prevContextClassLoader = Thread.currentThread().getContextClassLoader();
		// XMLEncoder looks up classes through the context class loader, so it is pointed at this
		// class's loader while encoding.
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		encoder.writeObject(this);
		// Skipped if writeObject throws, which leaves the thread's loader changed and the file
		// stream open.
		Thread.currentThread().setContextClassLoader(prevContextClassLoader);
		encoder.close();
    }
 
    /** 
      * Read a MfNodeAgentDescriptorList from a file.
      * @param name to create the MfNodeAgentDescriptorList
      * The name must be the full name, including the path to the file.
      * @throws IOException if the file cannot be read
      * @return MfNodeAgentDescriptorList
      */
    public static MfNodeAgentDescriptorList readFromFile(String name) throws IOException {
		XMLDecoder decoder =
	    	new XMLDecoder(
			new BufferedInputStream(
	    	new FileInputStream(name)));

	   	// The cast throws ClassCastException if the file's first object is of another type. An
	   	// empty or malformed file makes readObject throw before close runs.
	   	MfNodeAgentDescriptorList aiReturned = 
		(MfNodeAgentDescriptorList)decoder.readObject();
	   	decoder.close();
	   	return aiReturned;
    }
    
    /**
     * Returns the node agent entry associated to the specified hostname.
     * <ul>
     * <li> Returns null if no entry is found
     * </ul>
     *
     * @param hostName The hostname of the agent entry to be found
     * @return MfNodeAgentDescriptor the node agent entry
     * @throws an exception if the hostname is invalid or cannot be resolved
     */
    public MfNodeAgentDescriptor getNodeAgent(String hostName) throws Exception {
		Iterator it = this.getNodeAgents().iterator();
		MfNodeAgentDescriptor node = null;

		// Both the argument and each entry are reduced to canonical names, so "host1" and its
		// fully qualified form match the same entry. This costs a DNS lookup per entry, and the
		// first match wins.
		try {
					 // get the fully qualified hostname of the hostName parameter
					 String paramCHN = InetAddress.getByName(hostName).getCanonicalHostName();
					 while (it.hasNext()) {
					 		MfNodeAgentDescriptor na = (MfNodeAgentDescriptor)it.next();
					 		try {
					 			 // get the fully qualified hostname of the hostname in the list
					 			 String listCHN = InetAddress.getByName(na.returnHostName()).getCanonicalHostName();
								 if (paramCHN.equals(listCHN)) {
								 	 node = na;
								 	 break;
								 }
					 		} catch (UnknownHostException uhe) {  			
					 			   logger.logp(Level.SEVERE,
                                            this.getClass().getName(),
                                            "getNodeAgent",		
					 			   			"Cannot find the Fully Qualified Host Name of " + na.returnHostName() + " (read from nodelist)");
					 			  
					 			   // An unresolvable entry is skipped, so a later entry
					 			   // can still match.
					 			   continue;
					 		}	    							
					 }
		} catch (UnknownHostException uhe) {
		    logger.logp(Level.SEVERE,
                        this.getClass().getName(),
                        "getNodeAgent",		
					    "Cannot find the Fully Qualified Host Name of " + hostName);
					 
			throw (uhe);
		}	    
		// Null when no entry resolves to the same canonical name.
		return node;
    } 

    /**
      * For test. 
      */ 
    public static void main(String argv[]) throws Exception {
            // clean start
            new File("/tmp/nodelist.txt").delete();
        
            MfNodeAgentDescriptorList mfnal = new MfNodeAgentDescriptorList();
            MfNodeAgentDescriptor mfnad = new MfNodeAgentDescriptor();
            mfnad.setUrl("service:jmx:cacao-rmi://host1:11164");
            mfnad.setEnabled(true);
            mfnal.addNodeAgent(mfnad);
            mfnal.writeToFile("/tmp/nodelist.txt");
            System.out.println("Step 1: /tmp/nodelist.txt should contain info about host1");  
  		
            Runtime.getRuntime().exec("cp /tmp/nodelist.txt /tmp/nodelist1.txt").waitFor();
  		
            mfnad = new MfNodeAgentDescriptor();
            mfnad.setUrl("service:jmx:cacao-rmi://host2:11164");
            mfnad.setEnabled(true);
            mfnal.addNodeAgent(mfnad);
            mfnal.writeToFile("/tmp/nodelist.txt");
            System.out.println("Step 2: /tmp/nodelist.txt should contain info about host1 and 2");  
  		
            Runtime.getRuntime().exec("cp /tmp/nodelist.txt /tmp/nodelist2.txt").waitFor();
            
            // Passes null to removeNodeAgent if host1 is not found, so nothing is removed. If host1
            // itself fails to resolve, the call throws instead.
            mfnal.removeNodeAgent(mfnal.getNodeAgent("host1"));
	        mfnal.writeToFile("/tmp/nodelist.txt");
            System.out.println("Step 3: /tmp/nodelist.txt should contain info about host2 only");  
  				
            Runtime.getRuntime().exec("cp /tmp/nodelist.txt /tmp/nodelist3.txt").waitFor();
    }
}
