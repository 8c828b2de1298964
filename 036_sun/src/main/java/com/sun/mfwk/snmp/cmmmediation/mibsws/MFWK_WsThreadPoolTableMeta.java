/*
 * Table metadata for the thread pool table that builds each row's metadata as
 * MFWK_WsThreadPoolEntryMeta from the MIB and the table's objectserver field, giving every row the
 * SnmpNull-on-failure read.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import javax.management.MBeanServer;

public class MFWK_WsThreadPoolTableMeta extends WsThreadPoolTableMeta {

	public MFWK_WsThreadPoolTableMeta(SnmpMib myMib,
			SnmpStandardObjectServer myObjectServer) {

		super(myMib, myObjectServer);

	}

	@Override
	protected WsThreadPoolEntryMeta createWsThreadPoolEntryMetaNode(
			String s1, String s2, SnmpMib mib, MBeanServer server) {

		return new MFWK_WsThreadPoolEntryMeta(mib, objectserver);

	}

}
