package com.sun.mfwk.snmp.cmmmediation.mib2789;

import com.sun.management.snmp.SnmpCounter;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpMibEntry;
import com.sun.management.snmp.agent.SnmpMibNode;
import com.sun.management.snmp.agent.SnmpMibSubRequest;
import com.sun.management.snmp.agent.SnmpStandardMetaServer;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import java.io.Serializable;

/**
 * Metadata for one row of the MTA group error table: columns 1 to 3 are error counters, and column
 * 4 is known but unreadable. As with MtaGroupEntryMeta, one instance serves every row through
 * setInstance.
 */
public class MtaGroupErrorEntryMeta extends SnmpMibEntry
                         implements Serializable, SnmpStandardMetaServer {

    /**
     * Variable for storing the mbean associated to the node if there is one.
     **/
    protected MtaGroupErrorEntryMBean node = null;

    protected SnmpStandardObjectServer objectserver = null;

    /**
     * Constructor. Initialise the varList attribute with the
     * list of supported SNMP variables.
     **/
    public MtaGroupErrorEntryMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        // Only columns 1 to 3 are listed; column 4 is left out of the walkable list.
        objectserver = objserv;
        // Allocation of the varList structure.
        //
        varList = new int[3];

        varList[0] = 3;
        varList[1] = 2;
        varList[2] = 1;

        //
        // Sort the variable list.
        //
        SnmpMibNode.sort(varList);
    }

    /**
     * Gets the SnmpValue associated to the specified variable.
     * @param var the variable OID
     * @return The variable value.
     **/
    public SnmpValue get(long var, Object data) throws SnmpStatusException {
        // node must have been bound by setInstance first; otherwise cases 1 to 3 throw
        // NullPointerException.
        switch((int)var) {
            case 1:
                 return new SnmpCounter(node.getMtaGroupInboundErrorCount());
            case 2:
                 return new SnmpCounter(node.getMtaGroupInternalErrorCount());
            case 3:
                 return new SnmpCounter(node.getMtaGroupOutboundErrorCount());
            case 4:
                 // Column 4 is known but unreadable, so it gets a status distinct from the
                 // unknown-id default. getMtaStatusCode on the MBean is never reached through this
                 // path.
                 throw new SnmpStatusException(224);
            default:
                 throw new SnmpStatusException(225);
        }
    }

    /**
     * Sets a new value for the specified variable.
     * @param value The variable value.
     * @param var The variable OID
     **/
    public SnmpValue set(SnmpValue value, long var, Object data) throws SnmpStatusException {
        // All ids are read-only; known and unknown ids alike get the same status.
        switch((int)var) {
            case 1:
                 throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
            case 2:
                 throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
            case 3:
                 throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
            case 4:
                 throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
            default:
                 throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        }
    }

    /**
     * Checks whether a new value can be assigned to the specified variable.
     * @param value the SnmpValue to check for
     * @param var the variable OID
     **/
    public void check(SnmpValue value, long var, Object data) throws SnmpStatusException {
        // Same rejection as set, applied at the check phase.
        switch((int)var) {
            case 1:
                 throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
            case 2:
                 throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
            case 3:
                 throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
            case 4:
                 throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
            default:
                 throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        }
    }

    /**
     * Associates this node to an mbean.
     * @param var The MBean to which the node is associated.
     */
    protected void setInstance(MtaGroupErrorEntryMBean var) {
        node = var;
    }

    public void get(SnmpMibSubRequest request, int depth)
        throws SnmpStatusException {
        objectserver.get(this, request, depth);
    }

    public void set(SnmpMibSubRequest request, int depth)
        throws SnmpStatusException {
        objectserver.set(this, request, depth);
    }

    public void check(SnmpMibSubRequest request, int depth)
        throws SnmpStatusException {
        objectserver.check(this, request, depth);
    }

    /**
     * Column 4 is known, so a request for it fails as unreadable, not as an unknown variable.
     */
    public boolean isVariable(long var) {
        switch((int)var) {
            case 1: return true;
            case 2: return true;
            case 3: return true;
            case 4: return true;
            default: return false;
        }
    }

    public boolean isReadable(long var) {
        switch((int)var) {
            case 1: return true;
            case 2: return true;
            case 3: return true;
            default: return false;
        }
    }

    /**
     * Unlike MtaGroupEntryMeta, the column skipped on walks here is 4, not 1.
     */
    public boolean skipVariable(long var, Object data, int pduVersion) {
        switch((int)var) {
            case 4: return true;
            default: return false;
        }
    }

    /**
     * Position 4 names MtaStatusCode even though get never returns its value.
     */
    public String getAttributeName(long pos) throws SnmpStatusException {
        switch((int)pos) {
            case 1: return "MtaGroupInboundErrorCount";
            case 2: return "MtaGroupInternalErrorCount";
            case 3: return "MtaGroupOutboundErrorCount";
            case 4: return "MtaStatusCode";
            default: throw new SnmpStatusException(225);
        }
    }

}
