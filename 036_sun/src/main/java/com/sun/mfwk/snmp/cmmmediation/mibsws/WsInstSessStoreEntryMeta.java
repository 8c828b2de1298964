/*
 * Maps the column ids of a session-store row to the getters of a WsInstSessStoreEntryMBean. A
 * caller installs the row with setInstance, then calls the request-level get, set or check, which
 * hand off to the object server; the server calls back into the per-variable methods. Column 2 is
 * the one readable string, column 1 is the index and cannot be read, and nothing can be written.
 * The node field is shared state, so setInstance and the request that follows must run under the
 * caller's lock.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpString;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpMibEntry;
import com.sun.management.snmp.agent.SnmpMibNode;
import com.sun.management.snmp.agent.SnmpMibSubRequest;
import com.sun.management.snmp.agent.SnmpStandardMetaServer;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import java.io.Serializable;

public class WsInstSessStoreEntryMeta extends SnmpMibEntry implements Serializable, SnmpStandardMetaServer {

    /**
     * The row being served; it is replaced before each request and stays null until setInstance is
     * first called.
     */
    protected WsInstSessStoreEntryMBean node;
    protected SnmpStandardObjectServer objectserver;
 
    public WsInstSessStoreEntryMeta(SnmpMib myMib, SnmpStandardObjectServer objserv)  {

        objectserver = null;
        objectserver = objserv;
 
        // column id 2: WsInstSessStoreInstanceId
        varList = new int[1];
        // Only column 2 is listed, because the index column 1 is never read.
        varList[0] = 2;
        SnmpMibNode.sort(varList);

    }

    public SnmpValue get(long var, Object data) throws SnmpStatusException {

        switch((int) var) {
            case 2: // WsInstSessStoreInstanceId
                // The getter's string is wrapped in an SnmpString, and getter exceptions pass
                // straight to the caller.
                return new SnmpString(node.getWsInstSessStoreInstanceId());


            case 1: // WsInstSessStoreIndex
                // The index column cannot be read and fails with status 224, while unknown ids
                // fail with 225.
                throw new SnmpStatusException(224);
 
            default:
                throw new SnmpStatusException(225);
        }
    }
 
    public SnmpValue set(SnmpValue value, long var, Object data) throws SnmpStatusException {

        // Every id is refused as snmpRspNotWritable, so the row cannot be changed.
        switch((int) var) {
            case 2:
                throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);

            case 1:
                throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);

            default:
                throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        }
    }
 
    public void check(SnmpValue value, long var, Object data) throws SnmpStatusException {

        // Refuses in the same way as set, so writes already fail during the check phase.
        switch((int) var) {
            case 2:
                throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);

            case 1:
                throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);

            default:
                throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        }
    }
 
    protected void setInstance(WsInstSessStoreEntryMBean inst) {

	node = inst;
    }

    public void get(final SnmpMibSubRequest req, final int depth) throws SnmpStatusException {

        // The object server calls back into get(long, Object), which reads node, so setInstance
        // must run first.
        objectserver.get(this, req, depth);
    }

    public void set(final SnmpMibSubRequest req, final int depth) throws SnmpStatusException {

        objectserver.set(this, req, depth);
    }

    public void check(final SnmpMibSubRequest req, final int depth) throws SnmpStatusException {

        objectserver.check(this, req, depth);
    }

    public boolean isVariable(long var) {

        // Only ids 1 and 2 are columns of this entry.
        switch((int) var) {
            case 2:
                return true;

            case 1:
                return true;

            default:
                return false;
        }
    }

    public boolean isReadable(long var) {

        // Column 1 is known but not readable, so a walk over the table returns only column 2.
        switch((int) var) {
            case 2:
                return true;

            case 1:
                return false;

            default:
                return false;
        }
    }

    public boolean skipVariable(long var, Object data, int pduVersion) {

        // Only the index column is skipped; unknown ids are not skipped here.
        switch((int) var) {

            case 2:
                return false;

            case 1:
                return true;

            default:
                return false;
        }
    }
 
    /**
     * <p>Returns the name of the attribute corresponding to the variable identified by "id" in the mib tree.</p>
     * <p>This name is the one used in the ModelMBeanInfo of the corresponding model mbean</p>
     *
     * @param id The variable identifier.
     * 
     * @return The name of the MBean attribute.
     **/
    public String getAttributeName(long id) throws SnmpStatusException {

        // Also names the index column 1, which get refuses; unknown ids throw status 225.
        switch((int) id) {

            case 2:
                return "WsInstSessStoreInstanceId";

            case 1:
                return "WsInstSessStoreIndex";

            default:
                throw new SnmpStatusException(225);
        }
    }
}
