/*
 * Records what a patch-prepare step did, so the steps can later be read back and undone. This
 * covers whether the unregister step ran, whether the WAR file was deleted, and which DS and DPS
 * instance paths were stopped. writeToFile saves the two flags and both stopped lists as a
 * properties file. readFromFile resets those same fields and reloads them from such a file. There
 * are no adders, so callers fill the lists through the live references the getters return. The
 * ignored pid lists are kept in memory only and are neither written nor read.
 */
package com.sun.directory.dcc.cli.setup;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * Implementation of class PatchPrepareReport
 */
class PatchPrepareReport {
    
    // ---------------------------------------------------
    // // Constructors
    // ---------------------------------------------------
    public PatchPrepareReport () {
    }
    
    // ---------------------------------------------------
    // // Public methods
    // ---------------------------------------------------

    public boolean getDidUnregisterNquick () {
        return m_didUnregisterNquick;
    }

    public void setDidUnregisterNquick (boolean p_didUnregisterNquick) {
        m_didUnregisterNquick = p_didUnregisterNquick;
    }
    
    public boolean getDidDeleteWarFile () {
        return m_didDeleteWarFile;
    }

    public void setDidDeleteWarFile (boolean p_didDeleteWarFile) {
        m_didDeleteWarFile = p_didDeleteWarFile;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes what writeToFile saves.
     */
    public List getStoppedDSList () {
        return m_stoppedDSList;
    }

    public List getStoppedDPSList () {
        return m_stoppedDPSList;
    }
    
    /**
     * Nothing in writeToFile or readFromFile touches this list, so it never survives a save and
     * reload.
     */
    public List getIgnoredDSPidList () {
        return m_ignoredDSPidList;
    }
    
    public List getIgnoredDPSPidList () {
        return m_ignoredDPSPidList;
    }
    
    public void writeToFile (String destFilePath, String comment)
    throws IOException {
        Properties prop = new Properties();
        // Save to file
        FileOutputStream fos = new FileOutputStream(destFilePath);
        // Write properties file. 
        prop.setProperty ("did-unregister-nquick", 
          String.valueOf(m_didUnregisterNquick));
        prop.setProperty ("did-delete-war-file", 
          String.valueOf(m_didDeleteWarFile));
        // Each entry gets its own indexed key. For example, the list ["/a", "/b"] becomes
        // did-stop-ds-0=/a and did-stop-ds-1=/b.
        for (int i=0; i<m_stoppedDSList.size(); i++) {
            String instanceDirPath = (String) m_stoppedDSList.get(i);
            prop.setProperty ("did-stop-ds-"+i, instanceDirPath);
        }
        for (int i=0; i<m_stoppedDPSList.size(); i++) {
            String instanceDirPath = (String) m_stoppedDPSList.get(i);
            prop.setProperty ("did-stop-dps-"+i, instanceDirPath);
        }       
        prop.store (fos, comment);
    } 

    /*
     * may throw FileNotFoundException
     */
    public void readFromFile (String filePath) 
    throws IOException {
        Properties prop = new Properties();
        // Open the file
        FileInputStream fis = new FileInputStream(filePath);
        // The fields are reset before loading, so values from an earlier read never mix with this
        // file. The ignored lists are not reset.
        m_didUnregisterNquick = false;
        m_didDeleteWarFile = false;
        m_stoppedDSList.clear();
        m_stoppedDPSList.clear();
        // Load the properties
        prop.load(fis);
        String propValue = prop.getProperty("did-unregister-nquick");
        // Only the exact text "true" sets the flag. A missing key, or "TRUE", gives false.
        m_didUnregisterNquick = (propValue!=null) && propValue.equals("true");
        propValue = prop.getProperty("did-delete-war-file");
        m_didDeleteWarFile = (propValue!=null) && propValue.equals("true");
        // Access them one by one
        Enumeration e = prop.propertyNames();
        // The entries are collected in the order the properties are enumerated. Only the key
        // prefix is matched, so the numeric suffix does not decide list order.
        while (e.hasMoreElements()) {
            String propName = (String) e.nextElement();
            propValue = prop.getProperty(propName);
            if (propName.startsWith("did-stop-ds-")) {
                m_stoppedDSList.add(propValue);
            } else if (propName.startsWith("did-stop-dps-")) {
                m_stoppedDPSList.add(propValue);
            }
        }        
    }

    // ---------------------------------------------------
    // // Fields
    // ---------------------------------------------------
    // was nquick-du-register executed
    private boolean m_didUnregisterNquick;
    // was war file deleted
    private boolean m_didDeleteWarFile;
    // list of product install paths corresponding
    // to stopped instances
    private List m_stoppedDSList = new ArrayList();
    private List m_stoppedDPSList = new ArrayList();
    
    // list of pid that were ignored from the shutdown
    // sequence during the patch prepare
    private List m_ignoredDSPidList = new ArrayList();
    private List m_ignoredDPSPidList = new ArrayList();

} // class PatchPrepareReport
