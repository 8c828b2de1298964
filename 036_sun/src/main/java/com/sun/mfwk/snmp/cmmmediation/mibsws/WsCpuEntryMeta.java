/*
 * Maps the column ids of one CPU table row to the getters of a WsCpuEntryMBean. The table meta
 * installs the row with setInstance and then calls the request-level get, set or check. Those
 * calls hand off to the object server, which calls back into the per-variable methods here.
 * Columns 2 to 5 are readable strings, column 1 is the index and cannot be read, and no column can
 * be written. The node field is shared by all rows, so callers must hold a lock from setInstance
 * until the request is done; WsCpuTableMeta does this.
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

public class WsCpuEntryMeta extends SnmpMibEntry implements Serializable, SnmpStandardMetaServer {

    /**
     * The row being served right now; it is replaced before each request and stays null until
     * setInstance is first called.
     */
    protected WsCpuEntryMBean node;
    protected SnmpStandardObjectServer objectserver;
 
    public WsCpuEntryMeta(SnmpMib myMib, SnmpStandardObjectServer objserv)  {

        objectserver = null;
        objectserver = objserv;
 
        // column ids: 5 KernelTime, 4 UserTime, 3 IdleTime, 2 Id
        varList = new int[4];
        // Only the readable columns 2 to 5 are listed; the index column 1 is left out.
        varList[0] = 5;
		varList[1] = 4;
		varList[2] = 3;
		varList[3] = 2;
        // Sorting makes the order of the list independent of the order in which the ids were
        // written above.
        SnmpMibNode.sort(varList);

    }

    public SnmpValue get(long var, Object data) throws SnmpStatusException {

        switch((int) var) {
            case 5: // WsCpuKernelTime
                // Each string column wraps the getter result in an SnmpString; an
                // SnmpStatusException thrown by the getter passes straight to the caller.
                return new SnmpString(node.getWsCpuKernelTime());


            case 4: // WsCpuUserTime
                return new SnmpString(node.getWsCpuUserTime());


            case 3: // WsCpuIdleTime
                return new SnmpString(node.getWsCpuIdleTime());


            case 2: // WsCpuId
                return new SnmpString(node.getWsCpuId());


            case 1: // WsCpuIndex
                // The index column has no readable value, so a request for it fails with status
                // 224, while unknown ids fail with 225.
                throw new SnmpStatusException(224);
 
            default:
                throw new SnmpStatusException(225);
        }
    }
 
    public SnmpValue set(SnmpValue value, long var, Object data) throws SnmpStatusException {

        // Every id, known or not, is refused as snmpRspNotWritable, so no value of a row can
        // change through SNMP.
        switch((int) var) {
            case 5:
                throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);

            case 4:
                throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);

            case 3:
                throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);

            case 2:
                throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);

            case 1:
                throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);

            default:
                throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        }
    }
 
    public void check(SnmpValue value, long var, Object data) throws SnmpStatusException {

        // Check refuses in the same way as set, so a write is already rejected during the check
        // phase.
        switch((int) var) {
            case 5:
                throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);

            case 4:
                throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);

            case 3:
                throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);

            case 2:
                throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);

            case 1:
                throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);

            default:
                throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        }
    }
 
    protected void setInstance(WsCpuEntryMBean inst) {

	node = inst;
    }

    public void get(final SnmpMibSubRequest req, final int depth) throws SnmpStatusException {

        // The object server calls back into get(long, Object) for each variable, which reads node,
        // so setInstance must run first.
        objectserver.get(this, req, depth);
    }

    public void set(final SnmpMibSubRequest req, final int depth) throws SnmpStatusException {

        objectserver.set(this, req, depth);
    }

    public void check(final SnmpMibSubRequest req, final int depth) throws SnmpStatusException {

        objectserver.check(this, req, depth);
    }

    public boolean isVariable(long var) {

        // Ids 1 to 5 exist as columns; any other id is not a variable of this entry.
        switch((int) var) {
            case 5:
                return true;

            case 4:
                return true;

            case 3:
                return true;

            case 2:
                return true;

            case 1:
                return true;

            default:
                return false;
        }
    }

    public boolean isReadable(long var) {

        // Column 1 is known but not readable, which keeps it out of get replies and lets
        // getNextVarEntryId step over it.
        switch((int) var) {
            case 5:
                return true;

            case 4:
                return true;

            case 3:
                return true;

            case 2:
                return true;

            case 1:
                return false;

            default:
                return false;
        }
    }

    public boolean skipVariable(long var, Object data, int pduVersion) {

        // Only the index column is skipped; unknown ids return false here and are rejected
        // elsewhere.
        switch((int) var) {

            case 5:
                return false;

            case 4:
                return false;

            case 3:
                return false;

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

        // Unlike get, this also names the index column 1; unknown ids throw status 225.
        switch((int) id) {

            case 5:
                return "WsCpuKernelTime";

            case 4:
                return "WsCpuUserTime";

            case 3:
                return "WsCpuIdleTime";

            case 2:
                return "WsCpuId";

            case 1:
                return "WsCpuIndex";

            default:
                throw new SnmpStatusException(225);
        }
    }
}
