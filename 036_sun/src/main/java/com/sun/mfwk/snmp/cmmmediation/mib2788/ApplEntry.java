package com.sun.mfwk.snmp.cmmmediation.mib2788;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;

import java.io.Serializable;

/**
 * The class is used for representing "ApplEntry".
 * You will find here the definition of the attributes for "ApplEntry".
 */
public class ApplEntry implements ApplEntryMBean, Serializable {

    /**
     * Constructor for the class ApplEntry
     */
    public ApplEntry(SnmpMib myMib) {
    }
    /* Getter for the readable attribute scalar ApplOutboundAssociations */
    public Long getApplOutboundAssociations() throws SnmpStatusException {
        // Every getter returns the stored field as is, so a subclass or caller that overwrites the
        // protected field changes what SNMP reads; the SnmpStatusException is never thrown here.
        return ApplOutboundAssociations;
    }
    /* Getter for the readable attribute scalar ApplURL */
    public String getApplURL() throws SnmpStatusException {
        // Until something replaces it, this reads back the same placeholder text given to every
        // string attribute of this class.
        return ApplURL;
    }
    /* Getter for the readable attribute scalar ApplInboundAssociations */
    public Long getApplInboundAssociations() throws SnmpStatusException {
        // Starts at 1, not 0, so a fresh entry reports one current incoming association.
        return ApplInboundAssociations;
    }
    /* Getter for the readable attribute scalar ApplDescription */
    public String getApplDescription() throws SnmpStatusException {
        return ApplDescription;
    }
    /* Getter for the readable attribute scalar ApplLastChange */
    public Long getApplLastChange() throws SnmpStatusException {
        // The attribute text says 0 means no change or unknown, but the field starts at 1, so a
        // fresh entry reads as one tick rather than as "never changed".
        return ApplLastChange;
    }
    /* Getter for the readable attribute scalar ApplOperStatus */
    public EnumApplOperStatus getApplOperStatus() throws SnmpStatusException {
        // ApplEntryMeta wraps this in an SnmpInt, so the enumerated value must keep converting to
        // an integer.
        return ApplOperStatus;
    }
    /* Getter for the readable attribute scalar ApplFailedOutboundAssociations */
    public Long getApplFailedOutboundAssociations() throws SnmpStatusException {
        return ApplFailedOutboundAssociations;
    }
    /* Getter for the readable attribute scalar ApplUptime */
    public Long getApplUptime() throws SnmpStatusException {
        // Like the other timestamps, this starts at 1, not the documented 0 for "not yet
        // initialized".
        return ApplUptime;
    }
    /* Getter for the readable attribute scalar ApplRejectedInboundAssociations */
    public Long getApplRejectedInboundAssociations() throws SnmpStatusException {
        // ApplEntryMeta exposes this as a Counter, so any value set here should only grow.
        return ApplRejectedInboundAssociations;
    }
    /* Getter for the readable attribute scalar ApplLastOutboundActivity */
    public Long getApplLastOutboundActivity() throws SnmpStatusException {
        return ApplLastOutboundActivity;
    }
    /* Getter for the readable attribute scalar ApplVersion */
    public String getApplVersion() throws SnmpStatusException {
        return ApplVersion;
    }
    /* Getter for the readable attribute scalar ApplLastInboundActivity */
    public Long getApplLastInboundActivity() throws SnmpStatusException {
        // Exposed as Timeticks, so the value is read in hundredths of a second.
        return ApplLastInboundActivity;
    }
    /* Getter for the readable attribute scalar ApplDirectoryName */
    public String getApplDirectoryName() throws SnmpStatusException {
        return ApplDirectoryName;
    }
    /* Getter for the readable attribute scalar ApplName */
    public String getApplName() throws SnmpStatusException {
        return ApplName;
    }
    /* Getter for the readable attribute scalar ApplAccumulatedOutboundAssociations */
    public Long getApplAccumulatedOutboundAssociations() throws SnmpStatusException {
        return ApplAccumulatedOutboundAssociations;
    }
    /* Getter for the readable attribute scalar ApplIndex */
    public Integer getApplIndex() throws SnmpStatusException {
        // ApplEntryMeta rejects reads of column 1, so this value is reachable through JMX but
        // never returned over SNMP.
        return ApplIndex;
    }
    /* Getter for the readable attribute scalar ApplAccumulatedInboundAssociations */
    public Long getApplAccumulatedInboundAssociations() throws SnmpStatusException {
        // Exposed as a Counter, like the other accumulated and rejected or failed totals.
        return ApplAccumulatedInboundAssociations;
    }

// Here follow the attributes definitions.
    /**
     * Value of the scalar readable variable "ApplOutboundAssociations".
     * This is the Number of current outgoing associations.:
     *
     */
    protected Long ApplOutboundAssociations = new Long(1L);
    /**
     * Value of the scalar readable variable "ApplURL".
     * The application s URL.:
     *
     */
    protected String ApplURL = new String("JDMK 5.1");
    /**
     * Value of the scalar readable variable "ApplInboundAssociations".
     * This is the Number of current incoming associations.:
     *
     */
    protected Long ApplInboundAssociations = new Long(1L);
    /**
     * Value of the scalar readable variable "ApplDescription".
     * A description of this application.:
     *
     */
    protected String ApplDescription = new String("JDMK 5.1");
    /**
     * Value of the scalar readable variable "ApplLastChange".
     * The value of MIB-II s sysUpTime object at
     * the time any of the associations for this application
     * last changed state. If no change has ever occurred, or
     * if this information is unavailable, then this object
     * contains a 0 value.:
     *
     */
    protected Long ApplLastChange = new Long(1L);
    /**
     * Value of the scalar readable variable "ApplOperStatus".
     * The current operational status of the application.:
     *
     */
    protected EnumApplOperStatus ApplOperStatus = new EnumApplOperStatus();
    /**
     * Value of the scalar readable variable "ApplFailedOutboundAssociations".
     * This is the Number of failed outbound associations.:
     *
     */
    protected Long ApplFailedOutboundAssociations = new Long(1L);
    /**
     * Value of the scalar readable variable "ApplUptime".
     * The value of MIB-II s sysUpTime object at
     * the time at which the application last initialized. If the
     * application has not yet initialized, or if this information
     * is unavailable, then then this object value will be zero.:
     *
     */
    protected Long ApplUptime = new Long(1L);
    /**
     * Value of the scalar readable variable "ApplRejectedInboundAssociations".
     * This is the Number of rejected incoming associations.:
     *
     */
    protected Long ApplRejectedInboundAssociations = new Long(1L);
    /**
     * Value of the scalar readable variable "ApplLastOutboundActivity".
     * The value of MIB-II s sysUpTime object at
     * the time an outgoing or outgoing association last
     * started or stopped. If no such association has ever
     * existed, or if this information is unavailable, then this
     * object contains a zero.:
     *
     */
    protected Long ApplLastOutboundActivity = new Long(1L);
    /**
     * Value of the scalar readable variable "ApplVersion".
     * The application s version number.:
     *
     */
    protected String ApplVersion = new String("JDMK 5.1");
    /**
     * Value of the scalar readable variable "ApplLastInboundActivity".
     * The value of MIB-II s sysUpTime object at
     * the time an incoming or incoming association last
     * started or stopped. If no such association has ever
     * existed, or if this information is unavailable, then this
     * object contains a zero.:
     *
     */
    protected Long ApplLastInboundActivity = new Long(1L);
    /**
     * Value of the scalar readable variable "ApplDirectoryName".
     * The name of the directory containing the application.:
     *
     */
    protected String ApplDirectoryName = new String("JDMK 5.1");
    /**
     * Value of the scalar readable variable "ApplName".
     * The application s name.:
     *
     */
    protected String ApplName = new String("JDMK 5.1");
    /**
     * Value of the scalar readable variable "ApplAccumulatedOutboundAssociations".
     * This is the total number of accumulated outgoing associations.:
     *
     */
    protected Long ApplAccumulatedOutboundAssociations = new Long(1L);
    /**
     * Value of the scalar readable variable "ApplIndex".
     * This is the appl s own index value. This is an arbitrarily
     * chosen value.:
     *
     */
    protected Integer ApplIndex = new Integer(1);
    /**
     * Value of the scalar readable variable "ApplAccumulatedInboundAssociations".
     * This is the total number of accumulated incoming associations.:
     *
     */
    protected Long ApplAccumulatedInboundAssociations = new Long(1L);
// End of the attributes definition.
}
