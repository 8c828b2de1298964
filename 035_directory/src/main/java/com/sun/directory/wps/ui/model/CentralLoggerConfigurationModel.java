/*
 * Puts a central logger configuration bean in front of the UI. Each getter reads straight from the
 * typed bean, and most setters pass the property name and value through checkValidity before
 * writing to the bean. The String forms of the enum setters turn the bean's
 * WPSyncConfigurationException into an InvalidValueException with the same id and message
 * arguments. The enum forms reject null. The typed delegate is set only by the bean-taking
 * constructor, so any accessor needs a model built that way.
 */
package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.Log;
import com.sun.directory.wps.registry.enum_.LoggingSelection;
import com.sun.directory.wps.registry.enum_.SyslogLocalUseFacility;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.CentralLoggerConfigurationBean;
import com.sun.directory.wps.registry.model.LoggerConfigurationBean;
import com.sun.directory.wps.xml.Element;

public class CentralLoggerConfigurationModel extends SystemComponentConfigurationModel {

    /**
     * Same bean that was handed to the superclass, kept under its concrete type so that
     * logger-specific bean methods can be called without a cast.
     */
    private CentralLoggerConfigurationBean m_typedDelegate = null;
    
    /**
     * Leaves m_typedDelegate null, so every accessor below would fail with a NullPointerException
     * on a model built this way.
     */
    protected CentralLoggerConfigurationModel() {
    }
    
    /**
     * Retrieves the delegate, cast to its actual type.
     * 
     * This is provided so extending classes can use the 
     * CentralLoggerConfigurationBean methods too.
     */
    protected CentralLoggerConfigurationBean getTypedDelegate() {
        return m_typedDelegate;
    }
    
    protected CentralLoggerConfigurationModel(
        CentralLoggerConfigurationBean b) {
        super(b);
        
        m_typedDelegate = b;
    }
    
    public String getDirectoryLocation() {
        return m_typedDelegate.getDirectoryLocation();
    }

    public void setDirectoryLocation(String dirLocation) 
        throws InvalidValueException {
        // Validation runs first: if checkValidity throws, the bean keeps its previous directory
        // location.
        checkValidity(this, "DirectoryLocation", dirLocation);
        m_typedDelegate.setDirectoryLocation(dirLocation);
    }

    public LoggingSelection getLoggingSelection() {
        return m_typedDelegate.getLoggingSelection();
    }

    /**
     * Supports the String form of the enum.
     */
    public void setLoggingSelection(String sel) 
        throws InvalidValueException {
        checkValidity(this, "LoggingSelection", sel);
        // The bean parses the String form and may reject it even after checkValidity passed. The
        // wrapping below keeps callers to the single InvalidValueException type.
        try {
            m_typedDelegate.setLoggingSelection(sel);
        }
        catch(WPSyncConfigurationException e) {
            throw new InvalidValueException(
                            e.getId(), e.getMessageArguments(), e);
        }
    }
    
    /**
     * Supports the enum form.
     */
    public void setLoggingSelection(LoggingSelection sel) 
        throws InvalidValueException {
        // Null is stopped here so it never reaches the bean, and it is reported with the
        // CMM_NULL_ARGUMENT id.
        if(sel == null) {
            throw new InvalidValueException(
                            ErrorID.CMM_NULL_ARGUMENT);
        }
        m_typedDelegate.setLoggingSelection(sel);
    }

    /**
     * Unlike the other setters, this one skips checkValidity, so any boolean is stored as given.
     */
    public void setDeleteOldLogs(boolean deleteOldLogs) {
        m_typedDelegate.setDeleteOldLogs(deleteOldLogs);
    }

    public boolean getDeleteOldLogs() {
        return m_typedDelegate.getDeleteOldLogs();
    }

    public void setDaysToKeepOldLogs(int daysToKeepOldLogs) 
        throws InvalidValueException {
        // The int is boxed because checkValidity takes the value as an object.
        checkValidity(this, "DaysToKeepOldLogs", new Integer(daysToKeepOldLogs));
        m_typedDelegate.setDaysToKeepOldLogs(daysToKeepOldLogs);
    }

    public int getDaysToKeepOldLogs() {
        return m_typedDelegate.getDaysToKeepOldLogs();
    }

    public String getSyslogHostname() {
        return m_typedDelegate.getSyslogHostname();
    }

    public void setSyslogHostname(String hostname)
        throws InvalidValueException {
        checkValidity(this, "SyslogHostname", hostname);
        m_typedDelegate.setSyslogHostname(hostname);
    }

    public SyslogLocalUseFacility getSyslogLocalUseFacility() {
        return m_typedDelegate.getSyslogLocalUseFacility();
    }
    
    /**
     * Method to support String forms of the enum.
     */
    public void setSyslogLocalUseFacility(String syslogLocalUseFacility) 
        throws InvalidValueException {
        checkValidity(this, "SyslogLocalUseFacility", syslogLocalUseFacility);
        try {
            // Same conversion as in setLoggingSelection(String): a configuration error from the
            // bean becomes an InvalidValueException carrying its id and arguments.
            m_typedDelegate.setSyslogLocalUseFacility(syslogLocalUseFacility);
        }
        catch(WPSyncConfigurationException e) {
            throw new InvalidValueException(
                            e.getId(), e.getMessageArguments(), e);
        }
    }
    
    /**
     * Method to support the enum form.
     */
    public void setSyslogLocalUseFacility(SyslogLocalUseFacility fac) 
        throws InvalidValueException {
        if(fac == null) {
            throw new InvalidValueException(
                            ErrorID.CMM_NULL_ARGUMENT);
        }
        m_typedDelegate.setSyslogLocalUseFacility(fac);
    }

    public int getSyslogPort() {
        return m_typedDelegate.getSyslogPort();
    }

    public void setSyslogPort(int port)
        throws InvalidValueException {
        checkValidity(this, "SyslogPort", new Integer(port));
        m_typedDelegate.setSyslogPort(port);
    }
    
    public String getDefaultDirectoryLocation() {
        return m_typedDelegate.getDefaultDirectoryLocation();
    }
    
    public LoggerConfigurationModel getGlobalLoggerConfiguration() {
        LoggerConfigurationBean lcb = m_typedDelegate.getLoggerConfiguration();
        // The cast assumes ModelFactory.wrapBean maps a LoggerConfigurationBean to a
        // LoggerConfigurationModel; any other result throws ClassCastException.
        return (LoggerConfigurationModel)ModelFactory.wrapBean(lcb);
    }
    
    /** Builds the element from the central logger configuration of PSWConfigurationFacade;
      * returns null if that fails.
      */
    public Element generate() { 
        // The element comes from the PSWConfigurationFacade singleton, not from this model's
        // delegate.
        try {
            return PSWConfigurationFacade.getInstance().getCentralLoggerConfiguration();
        } catch (Exception ex) {
            // Any exception is logged as severe on the audit log. The fundamental cause's stack
            // trace is printed only when Flags.DBG is set. Callers must then handle the null
            // return.
            Log.audit.severe(ex.getMessage()); 
            if (Flags.DBG) {
                WPSyncException.getFundamentalCause(ex).printStackTrace();
            }
        }
        return null;
    }    
}
