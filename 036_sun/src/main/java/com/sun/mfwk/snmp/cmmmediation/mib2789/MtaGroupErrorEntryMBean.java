/*
 * Declares the read-only view of an MTA group error row: six getters returning boxed numbers, each
 * allowed to throw SnmpStatusException. The error table meta accepts only entries that implement
 * it.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2789;

import com.sun.management.snmp.SnmpStatusException;

public interface MtaGroupErrorEntryMBean {


    public java.lang.Integer getMtaStatusCode() throws SnmpStatusException;


    public java.lang.Long getMtaGroupOutboundErrorCount() throws SnmpStatusException;


    public java.lang.Long getMtaGroupInternalErrorCount() throws SnmpStatusException;


    public java.lang.Long getMtaGroupInboundErrorCount() throws SnmpStatusException;


    public java.lang.Integer getApplIndex() throws SnmpStatusException;


    public java.lang.Integer getMtaGroupIndex() throws SnmpStatusException;

}
