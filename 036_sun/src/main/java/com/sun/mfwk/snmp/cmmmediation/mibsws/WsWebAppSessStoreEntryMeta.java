/*
 * Serves SNMP requests for one row of a session-store table by reading values from the MBean held
 * in node. The table meta calls setInstance to bind a row, then calls one of the request-level
 * get, set or check methods. Each of these passes the request to the shared object server, which
 * works through this class's per-column methods. Columns 2 to 4 are read-only values. Column 1 is
 * an index that is never returned, and every write is refused.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpGauge;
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

public class WsWebAppSessStoreEntryMeta
     extends SnmpMibEntry  implements Serializable, SnmpStandardMetaServer {
    /**
     * Row MBean whose getters supply the column values; it stays null until setInstance runs, so
     * it must be bound before get(long, Object) is called.
     */
    protected WsWebAppSessStoreEntryMBean node;


    protected SnmpStandardObjectServer objectserver = null;
    
    public WsWebAppSessStoreEntryMeta(SnmpMib myMib, SnmpStandardObjectServer objectserver) {
	    this.objectserver = objectserver; 	
        // Lists only the served columns 2 to 4 and leaves out index column 1.
        varList = new int[3];
	varList[0] = 4; // WsWebAppSessStoreCountSessions(4)
	varList[1] = 3; // WsWebAppSessStoreUri(3)
	varList[2] = 2; // WsWebAppSessStoreVsId(2)
        // Sorting makes the list ascend whatever the insertion order, so {4,3,2} becomes {2,3,4}.
        SnmpMibNode.sort(varList);
    }


    public SnmpValue get(long var, Object userData) throws SnmpStatusException {
	// Maps a column number to a typed value: strings for columns 2 and 3 and a gauge for column 4.
	// Column 1 and unknown ids each throw a status exception, with different codes.
	switch((int)var) {

        case 1: // WsWebAppSessStoreIndex(1)
                throw new SnmpStatusException(224);

        case 2: // WsWebAppSessStoreVsId(2)
                return new SnmpString(node.getWsWebAppSessStoreVsId());

        case 3: // WsWebAppSessStoreUri(3)
                return new SnmpString(node.getWsWebAppSessStoreUri());

        case 4: // WsWebAppSessStoreCountSessions(4)
                return new SnmpGauge(node.getWsWebAppSessStoreCountSessions());

	default: 
		throw new SnmpStatusException(225); 
       }
   }


    public SnmpValue set(SnmpValue x, long var, Object userData) throws SnmpStatusException {
	// Every branch, the default included, throws not-writable, so this method never returns a
	// value.
	switch((int)var) {

    case 1: // WsWebAppSessStoreIndex(1)
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);

    case 2: // WsWebAppSessStoreVsId(2)
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);

    case 3: // WsWebAppSessStoreUri(3)
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);

    case 4: // WsWebAppSessStoreCountSessions(4)
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);

	default: 
		throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable); 
       }
   }


    public void check(SnmpValue x, long var, Object userData) throws SnmpStatusException {
	// Mirrors set, so every column, and any unknown id, fails the check with not-writable.
	switch((int)var) {

    case 1: // WsWebAppSessStoreIndex(1)
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);

    case 2: // WsWebAppSessStoreVsId(2)
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);

    case 3: // WsWebAppSessStoreUri(3)
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);

    case 4: // WsWebAppSessStoreCountSessions(4)
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);

	default: 
		throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable); 
       }
   }

    /**
     * The table meta calls this while holding its own lock, just before get, set, check or
     * skipVariable.
     */
    protected void setInstance(WsWebAppSessStoreEntryMBean inst) {
        node= inst;
    }




    public void get(SnmpMibSubRequest req, int depth) throws SnmpStatusException {
    // Passes this object to the object server so that it can call back into the per-column
    // methods.
    objectserver.get(this,req,depth);  }

    public void set(SnmpMibSubRequest req, int depth) throws SnmpStatusException {
    objectserver.set(this,req,depth);  }

    public void check(SnmpMibSubRequest req, int depth) throws SnmpStatusException {
    objectserver.check(this,req,depth);  }


    // verify whether var is a valid column in the current Entry
    public boolean isVariable(long var) {
	// Accepts the index column 1 as well, even though isReadable rejects it.
	switch((int)var) {
	case 1: // WsWebAppSessStoreIndex(1)
	case 2: // WsWebAppSessStoreVsId(2)
	case 3: // WsWebAppSessStoreUri(3)
	case 4: // WsWebAppSessStoreCountSessions(4)
        return true;
	default:
        return false;
        }
    }

    // verify whether var is a valid column in the current Entry
    //and is readable.
    //

    public boolean isReadable(long var) {
	// Column 1 is left out here, so the table's getNextVarEntryId steps past it when walking the
	// columns.
	switch((int)var) {
	case 2: // WsWebAppSessStoreVsId(2)
	case 3: // WsWebAppSessStoreUri(3)
	case 4: // WsWebAppSessStoreCountSessions(4)

        return true;
	default:
        return false;
        }
    }

    // Skip the variable if it is not implemented
    //

    public boolean skipVariable(long var, Object userData, int pduVersion) {
	// Only the index column is skipped; userData and pduVersion do not affect the result.
	switch((int)var) {
        case 1: // WsWebAppSessStoreIndex(1)
        return true;
	default:
        return false;
        }
    }


    public String getAttributeName(long var) throws SnmpStatusException {
	// Covers column 1 as well, and an unknown id throws the same code as the default branch in
	// get.
	switch((int)var) {
        case 1: // WsWebAppSessStoreIndex(1)
        return "WsWebAppSessStoreIndex";
	case 2: // WsWebAppSessStoreVsId(2)
        return "WsWebAppSessStoreVsId";
	case 3: // WsWebAppSessStoreUri(3)
        return "WsWebAppSessStoreUri";
	case 4: // WsWebAppSessStoreCountSessions(4)
        return "WsWebAppSessStoreCountSessions";
	default: 
		throw new SnmpStatusException(225); 
        }
    }

}
