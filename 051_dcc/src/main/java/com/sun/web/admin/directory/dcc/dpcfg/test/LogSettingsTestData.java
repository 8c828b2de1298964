/*
 * Implements the error-log settings contract, covering access-log, error-log, generic log and
 * rotation accessors, with fixed answers and no state. Every getter returns null, false or a
 * zero-length String array. Every setter returns without storing or throwing, and rotateNow does
 * nothing. Because no field is kept, calls may come in any order, and a value read after any
 * setter is the same as before it.
 */
package com.sun.web.admin.directory.dcc.dpcfg.test;

import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.dpcfg.AbstractProxyConfigurationObject;
import com.sun.web.admin.directory.dcc.dpcfg.AccessLogSettings;
import com.sun.web.admin.directory.dcc.dpcfg.ErrorLogSettings;
import com.sun.web.admin.directory.dcc.dpcfg.LogSettings;

import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Adds no fields of its own, so every answer given by the methods below is the same for every
 * instance.
 */
public class LogSettingsTestData 
	extends AbstractProxyConfigurationObject
	implements ErrorLogSettings {

	/**
	 * Returns the name of this object.
	 */
	public String getName() {
		// The name is null, so a caller that calls equals on a child's name, as getChild in
		// ParentObjectTestData does, would throw NullPointerException on reaching this object.
		return null;
	}
 	
	/**
	 * Returns the Class of the editor associated with this object
	 * type.  If there is an editor associated with this object
	 * and a method is called on the object and Exception is thrown,
	 * that Exception will automatically be entered into the error
	 * summary panel.
	 */
	public Class getEditorClass() {
		// Null, not a Class, so callers must check before instantiating or comparing an editor
		// class.
		return null;
	}

	/**
	 * Returns any special PropertyExceptions that need to be handled
	 * by this object type or its children.
	 * Note that generic PropertyExceptions do not need to be handled
	 * by the object, and do not need to be returned by this method.
	 * Returns null if there are no special PropertyExceptions.
	 */
	public Set getPropertyExceptions() {
		// Null rather than an empty Set, matching the documented meaning of no special exceptions;
		// callers that iterate the result need a null check first.
		return null;
	}

    /**
     * Reported as disabled whatever setAccessLogEnabled is given, since that setter keeps nothing.
     */
    public boolean isAccessLogEnabled() { return false; }

    public String getAccessLogFileName() { return null; }

    public String getAccessLogFilePermissions() { return null; }

    public String getAccessLogMaxLogFiles() { return null; }

    /**
     * The default access level uses AccessLogSettings.DefaultAccessLogLevel, while the
     * per-category access getters that follow use ErrorLogSettings.LogLevel; all of them return
     * null here.
     */
    public AccessLogSettings.DefaultAccessLogLevel getAccessLogDefaultLogLevel() { return null; }

    public ErrorLogSettings.LogLevel getAccessLogLogLevelDataSourcesDetailed() { return null; }
    
    public ErrorLogSettings.LogLevel getAccessLogLogLevelDataSources() { return null; }
    
    public ErrorLogSettings.LogLevel getAccessLogLogLevelConnectionHandlers() { return null; }

    public ErrorLogSettings.LogLevel getAccessLogLogLevelClientOperations() { return null; }

    public ErrorLogSettings.LogLevel getAccessLogLogLevelClientDisconnections() { return null; }

    public ErrorLogSettings.LogLevel getAccessLogLogLevelClientConnections() { return null; }

    /**
     * The error log reads as disabled regardless of setErrorLogEnabled.
     */
    public boolean isErrorLogEnabled() { return false; }
    
    public String getErrorLogFileName() { return null; }
    
    public String getErrorLogFilePermissions() { return null; }
    
    public String getErrorLogMaxLogFiles() { return null; }
    
    /**
     * Each of the eight error-log category getters from here to getErrorLogLogLevelShutdown
     * returns null, so no category has a level.
     */
    public ErrorLogSettings.LogLevel getErrorLogLogLevelConfiguration() { return null; }
    
    public ErrorLogSettings.LogLevel getErrorLogLogLevelDataSource() { return null; }
    
    public ErrorLogSettings.LogLevel getErrorLogLogLevelInternal() { return null; }
    
    public ErrorLogSettings.LogLevel getErrorLogLogLevelOperationDecode() { return null; }
    
    public ErrorLogSettings.LogLevel getErrorLogLogLevelOperationProcessing() { return null; }
    
    public ErrorLogSettings.LogLevel getErrorLogLogLevelPlugin() { return null; }
    
    public ErrorLogSettings.LogLevel getErrorLogLogLevelStartup() { return null; }
    
    public ErrorLogSettings.LogLevel getErrorLogLogLevelShutdown() { return null; }

    public ErrorLogSettings.DefaultErrorLogLevel getErrorLogDefaultLogLevel() { return null; }

    /**
     * Access-log setters discard their argument, so a following getter still returns false or
     * null.
     */
    public void setAccessLogEnabled(boolean access) { }

    /**
     * PropertyException is declared but never thrown here, so code using this object never sees a
     * rejected value, even for null or malformed input.
     */
    public void setAccessLogFileName(String access) throws PropertyException { }

    public void setAccessLogFilePermissions(String access) throws PropertyException { }

    public void setAccessLogMaxLogFiles(String access) throws PropertyException { }

    public void setAccessLogDefaultLogLevel(AccessLogSettings.DefaultAccessLogLevel access) throws PropertyException { }

    public void setAccessLogLogLevelDataSourceDetailed(ErrorLogSettings.LogLevel access) throws PropertyException { }
    
    public void setAccessLogLogLevelDataSources(ErrorLogSettings.LogLevel access) throws PropertyException { }
    
    public void setAccessLogLogLevelConnectionHandlers(ErrorLogSettings.LogLevel access) throws PropertyException { }
    
    public void setAccessLogLogLevelClientOperations(ErrorLogSettings.LogLevel access) throws PropertyException { }
    
    public void setAccessLogLogLevelClientDisconnections(ErrorLogSettings.LogLevel logLevel) throws PropertyException { }

    public void setAccessLogLogLevelClientConnections(ErrorLogSettings.LogLevel access) throws PropertyException { }
    
    /**
     * Error-log setters likewise keep nothing.
     */
    public void setErrorLogEnabled(boolean error){ }
    
    public void setErrorLogFileName(String error) throws PropertyException { }
    
    public void setErrorLogFilePermissions(String error) throws PropertyException { }
    
    public void setErrorLogMaxLogFiles(String error) throws PropertyException { }
    
    public void setErrorLogLogLevelConfiguration(ErrorLogSettings.LogLevel error) throws PropertyException { }
    
    public void setErrorLogLogLevelDataSource(ErrorLogSettings.LogLevel error) throws PropertyException { }
    
    public void setErrorLogLogLevelInternal(ErrorLogSettings.LogLevel error) throws PropertyException { }
    
    public void setErrorLogLogLevelOperationDecode(ErrorLogSettings.LogLevel error) throws PropertyException { }
    
    public void setErrorLogLogLevelOperationProcessing(ErrorLogSettings.LogLevel error) throws PropertyException { }
    
    public void setErrorLogLogLevelPlugin(ErrorLogSettings.LogLevel error) throws PropertyException { }
    
    public void setErrorLogLogLevelStartup(ErrorLogSettings.LogLevel error) throws PropertyException { }
    
    public void setErrorLogLogLevelShutdown(ErrorLogSettings.LogLevel error) throws PropertyException { }
    
    public void setErrorLogDefaultLogLevel(ErrorLogSettings.DefaultErrorLogLevel error) throws PropertyException { }

    /**
     * These unprefixed getLogLevel and setLogLevel pairs parallel the ErrorLog-prefixed ones, but
     * the two groups share no state; each getter returns null on its own.
     */
    public ErrorLogSettings.LogLevel getLogLevelConfiguration() { return null; }

    public void setLogLevelConfiguration(ErrorLogSettings.LogLevel logLevel) throws PropertyException { }

    public ErrorLogSettings.LogLevel getLogLevelDataSource() { return null; }

    public void setLogLevelDataSource(ErrorLogSettings.LogLevel logLevel) throws PropertyException { }

    public ErrorLogSettings.LogLevel getLogLevelInternal() { return null; }

    public void setLogLevelInternal(ErrorLogSettings.LogLevel logLevel) throws PropertyException { }

    public ErrorLogSettings.LogLevel getLogLevelOperationDecode() { return null; }

    public void setLogLevelOperationDecode(ErrorLogSettings.LogLevel logLevel) throws PropertyException { }

    public ErrorLogSettings.LogLevel getLogLevelOperationProcessing() { return null; }

    public void setLogLevelOperationProcessing(ErrorLogSettings.LogLevel logLevel) throws PropertyException { }

    public ErrorLogSettings.LogLevel getLogLevelPlugin() { return null; }

    public void setLogLevelPlugin(ErrorLogSettings.LogLevel logLevel) throws PropertyException { }

    public ErrorLogSettings.LogLevel getLogLevelStartup() { return null; }

    public void setLogLevelStartup(ErrorLogSettings.LogLevel logLevel) throws PropertyException { }

    public ErrorLogSettings.LogLevel getLogLevelShutdown() { return null; }

    public void setLogLevelShutdown(ErrorLogSettings.LogLevel logLevel) throws PropertyException { }
    
    /**
     * No rotation policy is reported, and setLogRotationPolicy does not change that.
     */
    public LogSettings.LogRotationPolicy getLogRotationPolicy() { return null; }

    public void setLogRotationPolicy(LogSettings.LogRotationPolicy policy) throws PropertyException { }

    public String getLogRotationFileSizeInBytes() { return null; }

    /**
     * Returns a new zero-length array, not null: iterating it does nothing, while reading index 0
     * or 1 throws ArrayIndexOutOfBoundsException.
     */
    public String[] getLogRotationFileSizeValueAndUnits() { return new String[0]; }

    /**
     * Neither the byte-count setter nor the value-and-units setter stores anything, so both size
     * views stay empty.
     */
    public void setLogRotationFileSizeInBytes(String fileSizeInBytes) throws PropertyException { }

    public void setLogRotationFileSizeValueAndUnits(String value, String units) throws PropertyException { }
    
    public String getLogFileMinSizeInBytes() { return null; }

    /**
     * Gives the same zero-length result as the rotation size view; setLogFileMinSizeValueAndUnits
     * does not fill it.
     */
    public String[] getLogFileMinSizeValueAndUnits() { return new String[0]; }

    public void setLogFileMinSizeInBytes(String size) throws PropertyException { }

    public void setLogFileMinSizeValueAndUnits(String value, String units) throws PropertyException { }

    public String getLogRotationStartDay() { return null; }

    public void setLogRotationStartDay(String startDay) throws PropertyException { }

    public String getLogRotationStartTime() { return null; }

    /**
     * Stays zero-length even after setLogRotationStartTimeHoursAndMinutes, and
     * getLogRotationStartTime stays null.
     */
    public String[] getLogRotationStartTimeParsed() { return new String[0]; }

    public void setLogRotationStartTimeHoursAndMinutes(String hours, String minutes) throws PropertyException { }

    public String getLogRotationFrequency() { return null; }

    /**
     * Zero-length array; the frequency string from getLogRotationFrequency stays null as well.
     */
    public String[] getLogRotationFrequencyParsed() { return new String[0]; }

    public void setLogRotationFrequencyValueAndUnits(String value, String units) throws PropertyException { }
    
    /**
     * Generic log enablement reads false; setLogEnabled keeps nothing.
     */
    public boolean isLogEnabled() { return false; }

    public void setLogEnabled(boolean newEnabled) { }
    
    public String getLogFileName() { return null; }

    public void setLogFileName(String newFileName) throws PropertyException { }
    
    public String getLogFilePermissions() { return null; }

    public void setLogFilePermissions(String newPermissions) throws PropertyException { }
    
    public String getMaxLogFiles() { return null; }

    public void setMaxLogFiles(String newMaxLogFiles) throws PropertyException { }

    /**
     * Returns the error-log default type, not the access-log one, and the value is null.
     */
    public ErrorLogSettings.DefaultErrorLogLevel getLogDefaultLogLevel() { return null; }

    /**
     * Every input string, including null or a valid policy name, yields null.
     */
    public LogSettings.LogRotationPolicy getLogRotationPolicyFromString(String ost) { return null; }

    /**
     * The context is never used, so a null ctx is accepted, and no NamingException is raised and
     * no rotation takes place.
     */
    public void rotateNow(DirContext ctx) throws NamingException { }

    /**
     * Discards the new default; getLogDefaultLogLevel still returns null.
     */
    public void setLogDefaultLogLevel(ErrorLogSettings.DefaultErrorLogLevel newDefault) throws PropertyException { }
}
