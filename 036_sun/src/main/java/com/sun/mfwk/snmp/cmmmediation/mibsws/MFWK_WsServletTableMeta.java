/*
 * Table metadata for the servlet table that builds each row's metadata as MFWK_WsServletEntryMeta
 * from the MIB and the table's objectserver field, so every row reads values with the
 * SnmpNull-on-failure behaviour.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import javax.management.MBeanServer;

public class MFWK_WsServletTableMeta extends WsServletTableMeta {

	public MFWK_WsServletTableMeta(SnmpMib myMib,
			SnmpStandardObjectServer myObjectServer) {

		super(myMib, myObjectServer);

	}

	@Override
	protected WsServletEntryMeta createWsServletEntryMetaNode(String s1,
			String s2, SnmpMib mib, MBeanServer server) {

		return new MFWK_WsServletEntryMeta(mib, objectserver);

	}

}
