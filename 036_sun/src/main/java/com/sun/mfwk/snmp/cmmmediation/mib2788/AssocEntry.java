package com.sun.mfwk.snmp.cmmmediation.mib2788;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;

import java.io.Serializable;

/**
 * The class is used for representing "AssocEntry".
 * You will find here the definition of the attributes for "AssocEntry".
 */
public class AssocEntry implements AssocEntryMBean, Serializable {

    /**
     * Constructor for the class AssocEntry
     */
    public AssocEntry(SnmpMib myMib) {
    }
    /* Getter for the readable attribute scalar AssocDuration */
    public Long getAssocDuration() throws SnmpStatusException {
        // A plain Long; any mapping to an SNMP type happens outside this class.
        return AssocDuration;
    }
    /* Getter for the readable attribute scalar AssocApplicationType */
    public EnumAssocApplicationType getAssocApplicationType() throws SnmpStatusException {
        // A fresh entry has the default value of the enumeration.
        return AssocApplicationType;
    }
    /* Getter for the readable attribute scalar AssocApplicationProtocol */
    public String getAssocApplicationProtocol() throws SnmpStatusException {
        // The placeholder is an OID in dotted text form, kept as a String.
        return AssocApplicationProtocol;
    }
    /* Getter for the readable attribute scalar AssocRemoteApplication */
    public String getAssocRemoteApplication() throws SnmpStatusException {
        return AssocRemoteApplication;
    }
    /* Getter for the readable attribute scalar AssocIndex */
    public Integer getAssocIndex() throws SnmpStatusException {
        // AssocIndex and ApplIndex both start at 1, so a fresh association points at application
        // row 1.
        return AssocIndex;
    }
    /* Getter for the readable attribute scalar ApplIndex */
    public Integer getApplIndex() throws SnmpStatusException {
        // Links this association to an application row by that row's ApplIndex value.
        return ApplIndex;
    }

// Here follow the attributes definitions.
    /**
     * Value of the scalar readable variable "AssocDuration".
     * The period of time since this association was formed. :
     *
     */
    protected Long AssocDuration = new Long(1L);
    /**
     * Value of the scalar readable variable "AssocApplicationType".
     * The type of remote application that this
     * association connects to. Included in the enumeration
     * are other appl and mgmt.:
     *
     */
    protected EnumAssocApplicationType AssocApplicationType = new EnumAssocApplicationType();
    /**
     * Value of the scalar readable variable "AssocApplicationProtocol".
     * The protocol of the remote
     * application for this association.:
     *
     */
    protected String AssocApplicationProtocol = new String("1.3.6.1.4.1.42");
    /**
     * Value of the scalar readable variable "AssocRemoteApplication".
     * The name of the remote proxy
     * application for this association.:
     *
     */
    protected String AssocRemoteApplication = new String("JDMK 5.1");
    /**
     * Value of the scalar readable variable "AssocIndex".
     * This is the assoc s own index value. This is an arbitrarily
     * chosen value.:
     *
     */
    protected Integer AssocIndex = new Integer(1);
    /**
     * Value of the scalar readable variable "ApplIndex".
     * This is the Application index.:
     *
     */
    protected Integer ApplIndex = new Integer(1);
// End of the attributes definition.
}
