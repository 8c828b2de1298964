/*
 * Keeps a data source's name, server, description, status, type, enabled flag and data-view set in
 * fields that simple setters fill, and reports no editor class and no property exceptions. Every
 * other DataSource property, from read-only and host or port through credentials, proxy auth,
 * timeouts, the bind, read and write connection counts and monitoring, returns a fixed null or
 * false, and its setter ignores the argument. A value written to one of those properties therefore
 * never reads back.
 */
package com.sun.web.admin.directory.dcc.dpcfg.test;

import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.dpcfg.AbstractProxyConfigurationObject;
import com.sun.web.admin.directory.dcc.dpcfg.DataSource;

import java.util.Set;

public class DataSourceTestData
    extends AbstractProxyConfigurationObject
    implements DataSource {

    /**
     * These seven fields are the whole state; no other accessor in the class touches them.
     */
    private String name;
    private String server;
    private String description;
    private String status;
    private String type;
    private boolean enabled;
    private Set dataViews;

    public DataSourceTestData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null, so any caller that opens an editor from this object gets no class to
     * instantiate.
     */
    public Class getEditorClass() {
        return null;
    }
    
    /**
     * Null rather than an empty set; callers must test before iterating.
     */
    public Set getPropertyExceptions() {
        return null;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServer() {
        return server;
    }

    /**
     * Unlike the setters further down, these declare no PropertyException and store the value
     * unchecked, null included.
     */
    public void setServer(String server) {
        this.server = server;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Set getDataViews() {
        return dataViews;
    }

    /**
     * Keeps the caller's set reference, so later changes to that set are visible through
     * getDataViews.
     */
    public void setDataViews(Set dataViews) {
        this.dataViews = dataViews;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Always false. setReadOnly(true) is ignored, so a following getReadOnly still returns false.
     */
    public boolean getReadOnly() {
        return false;
    }

    public void setReadOnly(boolean readOnly)
        throws PropertyException {
    }

    /**
     * Host and port are always null here, so code that builds an address from them must handle
     * null.
     */
    public String getPort() {
        return null;
    }

    public void setPort(String port)
        throws PropertyException {
    }

    public String getHostName() {
        return null;
    }

    public void setHostName(String hostName)
        throws PropertyException {
    }

    public boolean getSecure() {
        return false;
    }

    public void setSecure(boolean secure)
        throws PropertyException {
    }

    /**
     * Credential mode, bind DN and password are not kept; each getter returns null whatever was
     * set.
     */
    public String getClientCredMode() {
        return null;
    }

    public void setClientCredMode(String credMode)
        throws PropertyException {
    }

    public String getClientCredBindDN() {
        return null;
    }

    public void setClientCredBindDN(String bindDN)
        throws PropertyException {
    }

    public String getClientCredPassword() {return null;}

    public void setClientCredPassword(String password)
        throws PropertyException {
    }

    /**
     * Always false; the setter discards its argument.
     */
    public boolean getUseProxyAuthV1() {
        return false;
    }

    public void setUseProxyAuthV1(boolean use)
        throws PropertyException {
    }

    /**
     * Timeout and the connection counts below are strings, and every one of them reads back as
     * null.
     */
    public String getConnectionTimeout() {
        return null;
    }

    public void setConnectionTimeout(String time)
        throws PropertyException {
    }

    /**
     * The initial, increment and max counts for binds, reads and writes all follow one pattern:
     * the getter returns null and the setter does nothing.
     */
    public String getBindsInitialConnections() {
        return null;
    }

    public void setBindsInitialConnections(String initial)
        throws PropertyException {
    }

    public String getBindsIncrementConnections() {
        return null;
    }

    public void setBindsIncrementConnections(String increment)
        throws PropertyException {
    }

    public String getBindsMaxConnections() {
        return null;
    }

    public void setBindsMaxConnections(String max)
        throws PropertyException {
    }

    public String getReadsInitialConnections() {
        return null;
    }

    public void setReadsInitialConnections(String initial)
        throws PropertyException {
    }

    public String getReadsIncrementConnections() {
        return null;
    }

    public void setReadsIncrementConnections(String increment)
        throws PropertyException {
    }

    public String getReadsMaxConnections() {
        return null;
    }

    public void setReadsMaxConnections(String max)
        throws PropertyException {
    }

    public String getWritesInitialConnections() {
        return null;
    }

    public void setWritesInitialConnections(String initial)
        throws PropertyException {
    }

    public String getWritesIncrementConnections() {
        return null;
    }

    public void setWritesIncrementConnections(String increment)
        throws PropertyException {
    }

    public String getWritesMaxConnections() {
        return null;
    }

    public void setWritesMaxConnections(String max)
        throws PropertyException {
    }

    /**
     * Monitoring entry DN, filter, interval, the three timeouts and mode are likewise never stored
     * and always read as null.
     */
    public String getMonitoringEntryDN() {
        return null;
    }

    public void setMonitoringEntryDN(String entryDN)
        throws PropertyException {
    }

    public String getMonitoringFilter() {
        return null;
    }

    public void setMonitoringFilter(String filter)
        throws PropertyException {
    }

    public String getMonitoringInterval() {
        return null;
    }

    public void setMonitoringInterval(String interval)
        throws PropertyException {
    }

    public String getMonitoringEntryTimeout() {
        return null;
    }

    public void setMonitoringEntryTimeout(String timeout)
        throws PropertyException {
    }

    public String getMonitoringBindTimeout() {
        return null;
    }

    public void setMonitoringBindTimeout(String timeout)
        throws PropertyException {
    }

    public String getMonitoringInactivityTimeout() {
        return null;
    }

    public void setMonitoringInactivityTimeout(String timeout)
        throws PropertyException {
    }

    public String getMonitoringMode() {
        return null;
    }

    public void setMonitoringMode(String mode)
        throws PropertyException {
    }
}
