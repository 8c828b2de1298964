/*
 * Gives access to the four tables of the MTA group (error, association, group and MTA tables), and
 * any accessor may fail with an SnmpStatusException.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2789;

import com.sun.management.snmp.SnmpStatusException;

public interface MtaMBean 
{
	public com.sun.mfwk.snmp.cmmmediation.mib2789.TableMtaGroupErrorTable  accessMtaGroupErrorTable()
		throws SnmpStatusException;
	
	public com.sun.mfwk.snmp.cmmmediation.mib2789.TableMtaGroupAssociationTable  accessMtaGroupAssociationTable()
		throws SnmpStatusException;
	
	public com.sun.mfwk.snmp.cmmmediation.mib2789.TableMtaGroupTable  accessMtaGroupTable()
		throws SnmpStatusException;
	
	public com.sun.mfwk.snmp.cmmmediation.mib2789.TableMtaTable  accessMtaTable()
		throws SnmpStatusException;
	
}
