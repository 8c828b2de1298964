package com.sun.mfwk.snmp.cmmmediation.mib2788;

import com.sun.management.snmp.SnmpStatusException;

/**
 * The class is used for representing "AssocEntry".
 * You will find here the definition of the attributes for "AssocEntry".
 */
public interface AssocEntryMBean {

// Here follow the attributes definitions.
    /**
     * Getter for the scalar readable variable "AssocDuration".
     * The period of time since this association was formed. :
     *
     */
    public Long getAssocDuration() throws SnmpStatusException;
    /**
     * Getter for the scalar readable variable "AssocApplicationType".
     * The type of remote application that this
     * association connects to. Included in the enumeration
     * are other appl and mgmt.:
     *
     */
    public EnumAssocApplicationType getAssocApplicationType() throws SnmpStatusException;
    /**
     * Getter for the scalar readable variable "AssocApplicationProtocol".
     * The protocol of the remote
     * application for this association.:
     *
     */
    public String getAssocApplicationProtocol() throws SnmpStatusException;
    /**
     * Getter for the scalar readable variable "AssocRemoteApplication".
     * The name of the remote proxy
     * application for this association.:
     *
     */
    public String getAssocRemoteApplication() throws SnmpStatusException;
    /**
     * Getter for the scalar readable variable "AssocIndex".
     * This is the assoc s own index value. This is an arbitrarily
     * chosen value.:
     *
     */
    public Integer getAssocIndex() throws SnmpStatusException;
    /**
     * Getter for the scalar readable variable "ApplIndex".
     * This is the Application index.:
     *
     */
    public Integer getApplIndex() throws SnmpStatusException;
// End of the attributes definition.
}
