package com.sun.mfwk.snmp.cmmmediation.mib2788;

import com.sun.management.snmp.SnmpStatusException;

/**
 * The class is used for representing "ApplEntry".
 * You will find here the definition of the attributes for "ApplEntry".
 */
public interface ApplEntryMBean {

// Here follow the attributes definitions.
    /**
     * Getter for the scalar readable variable "ApplOutboundAssociations".
     * This is the Number of current outgoing associations.:
     *
     */
    public Long getApplOutboundAssociations() throws SnmpStatusException;
    /**
     * Getter for the scalar readable variable "ApplURL".
     * The application s URL.:
     *
     */
    public String getApplURL() throws SnmpStatusException;
    /**
     * Getter for the scalar readable variable "ApplInboundAssociations".
     * This is the Number of current incoming associations.:
     *
     */
    public Long getApplInboundAssociations() throws SnmpStatusException;
    /**
     * Getter for the scalar readable variable "ApplDescription".
     * A description of this application.:
     *
     */
    public String getApplDescription() throws SnmpStatusException;
    /**
     * Getter for the scalar readable variable "ApplLastChange".
     * The value of MIB-II s sysUpTime object at
     * the time any of the associations for this application
     * last changed state. If no change has ever occurred, or
     * if this information is unavailable, then this object
     * contains a 0 value.:
     *
     */
    public Long getApplLastChange() throws SnmpStatusException;
    /**
     * Getter for the scalar readable variable "ApplOperStatus".
     * The current operational status of the application.:
     *
     */
    public EnumApplOperStatus getApplOperStatus() throws SnmpStatusException;
    /**
     * Getter for the scalar readable variable "ApplFailedOutboundAssociations".
     * This is the Number of failed outbound associations.:
     *
     */
    public Long getApplFailedOutboundAssociations() throws SnmpStatusException;
    /**
     * Getter for the scalar readable variable "ApplUptime".
     * The value of MIB-II s sysUpTime object at
     * the time at which the application last initialized. If the
     * application has not yet initialized, or if this information
     * is unavailable, then then this object value will be zero.:
     *
     */
    public Long getApplUptime() throws SnmpStatusException;
    /**
     * Getter for the scalar readable variable "ApplRejectedInboundAssociations".
     * This is the Number of rejected incoming associations.:
     *
     */
    public Long getApplRejectedInboundAssociations() throws SnmpStatusException;
    /**
     * Getter for the scalar readable variable "ApplLastOutboundActivity".
     * The value of MIB-II s sysUpTime object at
     * the time an outgoing or outgoing association last
     * started or stopped. If no such association has ever
     * existed, or if this information is unavailable, then this
     * object contains a zero.:
     *
     */
    public Long getApplLastOutboundActivity() throws SnmpStatusException;
    /**
     * Getter for the scalar readable variable "ApplVersion".
     * The application s version number.:
     *
     */
    public String getApplVersion() throws SnmpStatusException;
    /**
     * Getter for the scalar readable variable "ApplLastInboundActivity".
     * The value of MIB-II s sysUpTime object at
     * the time an incoming or incoming association last
     * started or stopped. If no such association has ever
     * existed, or if this information is unavailable, then this
     * object contains a zero.:
     *
     */
    public Long getApplLastInboundActivity() throws SnmpStatusException;
    /**
     * Getter for the scalar readable variable "ApplDirectoryName".
     * The name of the directory containing the application.:
     *
     */
    public String getApplDirectoryName() throws SnmpStatusException;
    /**
     * Getter for the scalar readable variable "ApplName".
     * The application s name.:
     *
     */
    public String getApplName() throws SnmpStatusException;
    /**
     * Getter for the scalar readable variable "ApplAccumulatedOutboundAssociations".
     * This is the total number of accumulated outgoing associations.:
     *
     */
    public Long getApplAccumulatedOutboundAssociations() throws SnmpStatusException;
    /**
     * Getter for the scalar readable variable "ApplIndex".
     * This is the appl s own index value. This is an arbitrarily
     * chosen value.:
     *
     */
    public Integer getApplIndex() throws SnmpStatusException;
    /**
     * Getter for the scalar readable variable "ApplAccumulatedInboundAssociations".
     * This is the total number of accumulated incoming associations.:
     *
     */
    public Long getApplAccumulatedInboundAssociations() throws SnmpStatusException;
// End of the attributes definition.
}
