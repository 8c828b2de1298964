/*
 * Wraps the generated session replication entry metadata so reading a column never fails: any
 * Throwable raised while the superclass fetches the value, including SnmpStatusException and
 * errors, is replaced by an SnmpNull.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpNull;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

public class MFWK_WsSessReplEntryMeta extends WsSessReplEntryMeta {

	public MFWK_WsSessReplEntryMeta(SnmpMib myMib,
			SnmpStandardObjectServer myObjectServer) {

		super(myMib, myObjectServer);

	}

	@Override
	public SnmpValue get(long var, Object userData) throws SnmpStatusException {

		try {
			return super.get(var, userData);
		} catch (Throwable t) {
			return new SnmpNull();
		}

	}

}
