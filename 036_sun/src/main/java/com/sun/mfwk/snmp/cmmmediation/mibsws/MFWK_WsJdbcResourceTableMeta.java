/*
 * Makes the JDBC resource table build its row metadata with the wrapping subclass, so each row
 * read gets the null-on-failure get.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import javax.management.MBeanServer;

public class MFWK_WsJdbcResourceTableMeta extends WsJdbcResourceTableMeta {

    public MFWK_WsJdbcResourceTableMeta(SnmpMib myMib,
            SnmpStandardObjectServer objserv) {
        super(myMib, objserv);
    }
    
    /**
     * The object name, attribute name and server arguments are ignored; only the mib and the
     * inherited objectserver are passed on.
     */
    @Override
    protected WsJdbcResourceEntryMeta createWsJdbcResourceEntryMetaNode(
            String objectname,
            String attributename,
            SnmpMib myMib,
            MBeanServer server) {

        return new MFWK_WsJdbcResourceEntryMeta (myMib, objectserver);
    }  
}
