/*
 * Serves SNMP get, set and check requests for mtaGroupAssociationTable entries, with one read-only
 * column, number 1. The sub-request methods pass the work to the shared SnmpStandardObjectServer,
 * handing it this object. The per-variable methods answer from the MtaGroupAssociationEntryMBean
 * given to setInstance, so setInstance must be called before any get, since node starts null.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2789;

import com.sun.management.snmp.SnmpInt;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpMibEntry;
import com.sun.management.snmp.agent.SnmpMibNode;
import com.sun.management.snmp.agent.SnmpMibSubRequest;
import com.sun.management.snmp.agent.SnmpStandardMetaServer;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import java.io.Serializable;

public class MtaGroupAssociationEntryMeta extends SnmpMibEntry implements Serializable, SnmpStandardMetaServer {
    
    protected MtaGroupAssociationEntryMBean node;    
    
    protected SnmpStandardObjectServer objectserver = null;
    
    public MtaGroupAssociationEntryMeta(SnmpMib myMib, SnmpStandardObjectServer server) {
        objectserver = server;
        
        // varList lists the column numbers this entry serves. With only column 1 the sort changes
        // nothing, but it keeps the array ordered for binary search if columns are added.
        varList = new int[1];
        
        
        
        // Add mtaGroupAssociationIndex value
        varList[0] = 1;
        
        
        // To ensure we have an ordered array for binary search.
        //
        SnmpMibNode.sort(varList);
    }
    
    
    // GETTER/SETTERS
    //-----------------------------
    
    public SnmpValue get(long var, Object userData)
    throws SnmpStatusException {
        switch((int)var) {
            
            
        // Reads the index from the bound node and wraps it in an SnmpInt; if node is still null,
        // this line throws NullPointerException.
        case 1: return new SnmpInt(node.getMtaGroupAssociationIndex());
            
            
        default : break;
        }
        // Any column other than 1 falls out of the switch and ends here with status 225.
        throw new SnmpStatusException(225);
    }
    
    public SnmpValue set(SnmpValue x, long var, Object userData)
    throws SnmpStatusException {
        switch((int)var) {
            
            
        case 1: break;
            
            
        default : break;
        }
        // Column 1 also just breaks out of the switch, so every set ends in snmpRspNotWritable.
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
    }
    
    public void check(SnmpValue x, long var, Object userData)
    throws SnmpStatusException {
        switch((int)var) {
            
            
        case 1: break;
            
            
        default : break;
        }
        // check rejects every value with the same not-writable status, for column 1 and for
        // unknown columns alike.
        throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
    }
    
    // SUBREQUESTS
    //------------
    
    // sets current instance node
    //---------------------------
    
    protected void setInstance(MtaGroupAssociationEntryMBean node) {
        this.node=node;
    }
    
    public void get(SnmpMibSubRequest subreq, int depth)
    throws SnmpStatusException {
        objectserver.get(this, subreq, depth);
    }
    
    public void set(SnmpMibSubRequest subreq, int depth)
    throws SnmpStatusException {
        objectserver.set(this, subreq, depth);
    }
    
    public void check(SnmpMibSubRequest subreq, int depth)
    throws SnmpStatusException {
        objectserver.check(this, subreq, depth);
    }
    
    public boolean isVariable(long var) {
        switch((int)var) {
            
            
        case 1: return true;
            
            
        default: return false;
        }
    }
    
    public boolean isReadable(long var) {
        switch((int)var) {
            
            
        case 1: return true;
            
            
        default: return false;
        }
    }
    
    public boolean skipVariable(long var, Object userData, int pduVersion) {
        // Returns false for any variable and any PDU version.
        return false;
    }
    
    // GET ATTRIBUTE NAME
    //-------------------
    
    public String getAttributeName(long pos) throws SnmpStatusException {
        switch((int)pos) {
            
            
        // The name is the getter's name without its get prefix: getMtaGroupAssociationIndex gives
        // MtaGroupAssociationIndex.
        case 1: return "MtaGroupAssociationIndex";
            
            
        default: break;
        }
        throw new SnmpStatusException(225);
    }
}
