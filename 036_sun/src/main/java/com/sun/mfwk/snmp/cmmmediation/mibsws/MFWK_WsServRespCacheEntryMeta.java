/*
 * Wraps the cache-row metadata so that any error raised while reading a column, including
 * SnmpStatusException from an entry getter, is caught. The SNMP get is then answered with SnmpNull
 * instead of an error.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpNull;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

public class MFWK_WsServRespCacheEntryMeta extends WsServRespCacheEntryMeta
{
    public MFWK_WsServRespCacheEntryMeta(final SnmpMib myMib, final SnmpStandardObjectServer objectserver)
    {
        super(myMib, objectserver);
    }

    public SnmpValue get(final long id, final Object userData)
        throws SnmpStatusException
    {
        try
        {
            return super.get(id, userData);
        }
        catch(Throwable pt) {}

        return new SnmpNull();
    }
}
