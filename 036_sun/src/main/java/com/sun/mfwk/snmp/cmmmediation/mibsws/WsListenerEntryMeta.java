/*
 * Answers SNMP requests for the six columns of a listener row by reading the row object most
 * recently given to setInstance. Column ids map to getters in get, every set and check is refused
 * as not writable, and column 1 is the index: it is a known variable but not readable, and it is
 * skipped. The request-level get, set and check hand the whole sub-request to the object server,
 * which calls back the per-column methods here. setInstance must run before any column read, since
 * node starts null.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpInt;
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

public class WsListenerEntryMeta extends SnmpMibEntry implements Serializable, SnmpStandardMetaServer {
    
    /**
     * The row being served; WsListenerTableMeta replaces it under its own lock before each
     * request.
     */
    protected WsListenerEntryMBean node;
    
    protected SnmpStandardObjectServer objectserver = null;
    
    public WsListenerEntryMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        objectserver = objserv;
        // Lists only the readable columns 2 to 6; sort leaves them ascending as {2,3,4,5,6}, and
        // the index column 1 is left out.
        varList = new int[5];
        varList[0] = 6 ;
        varList[1] = 5 ;
        varList[2] = 4 ;
        varList[3] = 3 ;
        varList[4] = 2 ;
        SnmpMibNode.sort(varList);
    }
    
    /**
     * Each column id calls one getter and wraps the result as SnmpInt or SnmpString; nothing is
     * cached, so each read hits the current row.
     */
    public SnmpValue get(long var, Object data) throws SnmpStatusException {
        switch((int)var) {
            case 6:
                return new SnmpInt(node.getWsListenerSecurity());
            case 5:
                return new SnmpInt(node.getWsListenerPort());
            case 4:
                return new SnmpString(node.getWsListenerAddress());
            case 3:
                return new SnmpInt(node.getWsListenerAddressType());
            case 2:
                return new SnmpString(node.getWsListenerId());
            case 1:
                // The index column is not accessible
                throw new SnmpStatusException(224);
            // Ids outside 1 to 6 fail with a status different from the one for the index column.
            default:
                throw new SnmpStatusException(225);
        }
    }
    
    /**
     * Every id, listed or not, is rejected as not writable, so no value can be changed through
     * this node.
     */
    public SnmpValue set(SnmpValue x, long var, Object data) throws SnmpStatusException {
        switch((int)var) {
            case 6:
            case 5:
            case 4:
            case 3:
            case 2:
            case 1:
                throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
            default:
                throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        }
    }
    
    /**
     * Mirrors set: the check phase fails for every id, so a SET never reaches set.
     */
    public void check(SnmpValue x, long var, Object data) throws SnmpStatusException {
        switch((int)var) {
            case 6:
            case 5:
            case 4:
            case 3:
            case 2:
            case 1:
                throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
            default:
                throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        }
    }
    
    protected void setInstance(WsListenerEntryMBean x) {
        node = x;
    }
    
    /**
     * The object server walks the sub-request and calls get(long, Object) here for each variable.
     */
    public void get(SnmpMibSubRequest req, int depth) throws SnmpStatusException {
        objectserver.get(this, req, depth);
    }
    
    public void set(SnmpMibSubRequest req, int depth) throws SnmpStatusException {
        objectserver.set(this, req, depth);
    }
    
    public void check(SnmpMibSubRequest req, int depth) throws SnmpStatusException {
        objectserver.check(this, req, depth);
    }
    
    /**
     * Column 1 counts as a variable but isReadable excludes it, so it exists yet cannot be read.
     */
    public boolean isVariable(long varid) {
        switch((int)varid) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return true;
            default:
                return false;
        }
    }
    
    public boolean isReadable(long varid) {
        switch((int)varid) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return true;
            default:
                return false;
        }
    }
    
    /**
     * Only the index column is skipped; data and nxtlvl are ignored.
     */
    public boolean skipVariable(long var, Object data, int nxtlvl) {
        switch((int)var) {
            case 1:
                return true;
            default:
                return false;
        }
    }
    
    /**
     * Names all six columns, including index column 1, which get refuses to read; other ids raise
     * the same status as get.
     */
    public String getAttributeName(long id) throws SnmpStatusException {
        switch((int)id) {
            case 6:
                return "WsListenerSecurity";
            case 5:
                return "WsListenerPort";
            case 4:
                return "WsListenerAddress";
            case 3:
                return "WsListenerAddressType";
            case 2:
                return "WsListenerId";
            case 1:
                return "WsListenerIndex";
            default:
                throw new SnmpStatusException(225);
        }
    }
    
}
