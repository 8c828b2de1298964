package com.sun.mfwk.snmp.cmmmediation.mib2788;

import com.sun.management.snmp.SnmpInt;
import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpString;
import com.sun.management.snmp.SnmpTimeticks;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpMibEntry;
import com.sun.management.snmp.agent.SnmpMibNode;
import com.sun.management.snmp.agent.SnmpMibSubRequest;
import com.sun.management.snmp.agent.SnmpStandardMetaServer;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import java.io.Serializable;

/**
 * The class is used for implementing the "AssocEntry" group.
 */
public class   
AssocEntryMeta 
    extends SnmpMibEntry 
    implements Serializable, SnmpStandardMetaServer 
{

    
    /**
     * Variable for storing the mib node bean.
     */
    protected AssocEntryMBean node;

    /**
     * Variable for storing the mib object server.
     */
    protected SnmpStandardObjectServer objectserver = null;

    /**
     * Constructor for the "AssocEntry" group.
     * If the group is contained in a table, the meta data (metaData and varList attributes) 
     * should be initialized in the constructor.
     */
    public AssocEntryMeta(SnmpMib myMib, SnmpStandardObjectServer objserv) {
        // The object server is kept rather than used here; the three request-level get, set and
        // check methods below hand this node to it.
        objectserver = objserv;        
        // varList holds only the readable columns, arcs 2 to 5. AssocIndex (arc 1) is left out, so
        // the generic walk never offers the not-accessible index as a variable.
        varList = new int[ 4 ];
        varList[0] = 5 ;
        varList[1] = 4 ;
        varList[2] = 3 ;
        varList[3] = 2 ;       
        // The entries are written in descending order, so this sort is needed. Next-variable
        // lookups on varList assume ascending order, and after sorting it reads {2, 3, 4, 5}.
        SnmpMibNode.sort(varList);
    }

    /**
     * Get the value of a scalar variable.
     * It returns the value of one of these variables:
     * 	<BR>- "AssocIndex" (arc 1).
	 * <BR>- "AssocRemoteApplication" (arc 2).
	 * <BR>- "AssocApplicationProtocol" (arc 3).
	 * <BR>- "AssocApplicationType" (arc 4).
	 * <BR>- "AssocDuration" (arc 5).
     *
     * @param var The arc of the desired variable (without the leading zero).
     * @param data A user-specific parameter. This parameter is set in 
     * the method that originated the request processed by this node
     *
     * @return The SnmpValue describing this variable's value
     *
     * @exception SnmpStatusException if the specified object is not readable
     * (VACM can actually disallow read access for a while, e.g. because the 
     * community string is unknownn for a given request).
     */
    public SnmpValue get(long var, Object data) throws SnmpStatusException {
            
        // The arc is narrowed to int before the switch. An arc above Integer.MAX_VALUE wraps, and
        // it only maps to a column if the wrapped value lands on 1 to 5.
        switch((int)var) {

        // This and the cases below read through node, which the table sets just before delegating.
        // If node is null, the call throws NullPointerException.
        case 5 : // AssocDuration
             return new SnmpTimeticks( node.getAssocDuration()) ;
            
        case 4 : // AssocApplicationType
             return new SnmpInt( node.getAssocApplicationType()) ;
            
        case 3 : // AssocApplicationProtocol
             return new SnmpOid( node.getAssocApplicationProtocol()) ;
            
        case 2 : // AssocRemoteApplication
             return new SnmpString( node.getAssocRemoteApplication()) ;
            
        // The index column exists but is not-accessible. It therefore answers noSuchInstance, not
        // noSuchObject, which is kept for arcs outside the row.
        case 1 : // AssocIndex
             throw new SnmpStatusException(SnmpStatusException.noSuchInstance) ;
            
        default :
            throw new SnmpStatusException(SnmpStatusException.noSuchObject) ;
        }
    }
    
    /** 
     * Set the value of a scalar variable.
     * None of these variables is writable:
     * 	<BR>- "AssocIndex" (arc 1).
	 * <BR>- "AssocRemoteApplication" (arc 2).
	 * <BR>- "AssocApplicationProtocol" (arc 3).
	 * <BR>- "AssocApplicationType" (arc 4).
	 * <BR>- "AssocDuration" (arc 5).
     *
     * @param x The SnmpValue describing the attempted new value
     *	 of the variable.
     * @param var The arc of the desired variable (without the leading zero).
     * @param data A user-specific parameter. This parameter is set in 
     * the method that originated the request processed by this node.
     *
     * @return never returns normally.
     *
     * @exception SnmpStatusException always, since no variable is writable.
     */
    public SnmpValue set(SnmpValue x, long var, Object data) throws SnmpStatusException {
            
        // Every column is read-only, and an unknown arc gets the same notWritable status rather
        // than noSuchObject.
        switch((int)var) {

        case 5 : // AssocDuration
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
            
        case 4 : // AssocApplicationType
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
            
        case 3 : // AssocApplicationProtocol
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
            
        case 2 : // AssocRemoteApplication
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
            
        case 1 : // AssocIndex
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
            
        default:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        }
    }

    /**
     * Check the value of a variable before it is set.
     * None of these variables is writable:
     * 	<BR>- "AssocIndex" (arc 1).
	 * <BR>- "AssocRemoteApplication" (arc 2).
	 * <BR>- "AssocApplicationProtocol" (arc 3).
	 * <BR>- "AssocApplicationType" (arc 4).
	 * <BR>- "AssocDuration" (arc 5).
     *   
     * @param x The SnmpValue describing the attempted new value of the variable.
     * @param var The arc for the desired variable (without the leading zero).
     * @param data A user-specific parameter. This parameter is set in 
     * the method that originated the request processed by this node.
     *  
     * @exception SnmpStatusException always, since no variable is writable.
     */
    public void check(SnmpValue x, long var, Object data) throws SnmpStatusException {
        // check rejects every arc with notWritable, so a set request is refused before set(...) is
        // ever reached.
        switch((int)var) {

        case 5 : // AssocDuration
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
            
        case 4 : // AssocApplicationType
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
            
        case 3 : // AssocApplicationProtocol
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
            
        case 2 : // AssocRemoteApplication
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
            
        case 1 : // AssocIndex
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
            
        default:
            throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
        }
    }
    
    /**
     * Set the Mbean node to be handled by this meta node.
     *
     * @param mbean the {@link AssocEntryMBean} node. 
     * 
     */
    protected void setInstance(AssocEntryMBean mbean) {
        // Only one node slot is shared by all rows. Callers must set it and use it under the
        // table's lock, or a concurrent request could read another row.
        node = mbean;
    }

    /**
     * Get the values of the Mbean node linked to this meta node.
     * @param req The SnmpMibSubRequest with the list of the Mib 
     * nodes to get.
     * @param depth Depth, in the OID tree, to which the request should be 
     * propagated. If <CODE>depth</CODE> is <CODE>Integer.MAX_VALUE</CODE>
     * then it applies to the whole sub-tree.
     */
    public void get(SnmpMibSubRequest req, int depth) throws SnmpStatusException { 
	// This is pure delegation. The object server calls back into get(long, Object) for each
	// variable in req.
	objectserver.get(this,req,depth);
    }   

    /**
     * Set the Mbean node linked to this meta node.
     * @param req The SnmpMibSubRequest with the list of the Mib 
     * nodes to set, and their associated new values.
     * @param depth Depth, in the OID tree, to which the request should be 
     * propagated. If <CODE>depth</CODE> is <CODE>Integer.MAX_VALUE</CODE>
     * then it applies to the whole sub-tree.
     */
    public void set(SnmpMibSubRequest req, int depth) throws SnmpStatusException { 
	objectserver.set(this,req,depth);
    }   

    /**
     * Check the Mbean node linked to this meta node.
     * @param req The SnmpMibSubRequest with the list of the Mib 
     * nodes to check, and their associated new values.
     * @param depth Depth, in the OID tree, to which the request should be 
     * propagated. If <CODE>depth</CODE> is <CODE>Integer.MAX_VALUE</CODE>
     * then it applies to the whole sub-tree.
     */
    public void check(SnmpMibSubRequest req, int depth) throws SnmpStatusException { 
	objectserver.check(this,req,depth);
    }   

    /**
     * Check whether the variable identified by the arc <CODE>id</CODE> is knwon or not.
     * @param id The identification for the desired variable.
     * @return <CODE>true</CODE> if the variable exists, <CODE>false</CODE> otherwise.
     */

    public boolean isVariable(long id) { 
        // Unlike isReadable, this answers true for AssocIndex, so the index counts as a known
        // column that cannot be read.
        switch((int)id) { 
	        
 	    case 5 : // AssocDuration
 	    case 4 : // AssocApplicationType
 	    case 3 : // AssocApplicationProtocol
 	    case 2 : // AssocRemoteApplication
 	    case 1 : // AssocIndex
	   return true ; 
	default:
	   return false ;
	}
    }

    /**
     * Check whether the variable identified by <CODE>id</CODE> 
     * is knwon or not and whether it is readable (at least) or not.
     * @param id The identification for the desired variable.
     * @return <CODE>true</CODE> if the variable exists and is readable, 
     * <CODE>false</CODE> otherwise. 
     */
    public boolean isReadable(long id) { 
        switch((int)id) { 
	        
 	    case 5 : // AssocDuration
 	    case 4 : // AssocApplicationType
 	    case 3 : // AssocApplicationProtocol
 	    case 2 : // AssocRemoteApplication
	        return true ; 
            // The index is known but not readable. The table's getNextVarEntryId relies on this to
            // step past it.
            case 1 : // AssocIndex
	        return false ;
	default:
	   return false ;
	}
    }


    /**
     * Check whether the variable identified by <CODE>id</CODE> 
     * should be skipped; only the not-accessible index is skipped.
     * @param id The identification for the desired variable.
     * @param userData A user-specific parameter.
     * @param pduVersion the SNMP version of the underlying PDU.
     * @return <CODE>true</CODE> if the variable should be skipped, 
     * <CODE>false</CODE> otherwise. 
     */

    public boolean skipVariable(long id, Object userData, int pduVersion) { 
        // Only the index is skipped, whatever the PDU version. Every other arc, including unknown
        // ones, returns false.
        switch((int)id) { 
	        
	    case 1 : // AssocIndex
	        return true ;
	    default:
	        return false ;
	 }
    }

        /**
         * get the name of the attribute
         * @param id The identification for the desired variable.
         * @return <CODE>String</CODE> atribute name
         *
         * @exception SnmpStatusException for unknown attribute
         */
    public String getAttributeName(long id) throws SnmpStatusException { 
        String attname = null;
        // The names must match the attribute names of AssocEntryMBean. An arc outside 1 to 5
        // throws noSuchObject rather than returning null.
        switch((int)id) { 	        
 	    case 5 :
                attname = "AssocDuration";
                break;
 	    case 4 :
                attname = "AssocApplicationType";
                break;
 	    case 3 :
                attname = "AssocApplicationProtocol";
                break;
 	    case 2 :
                attname = "AssocRemoteApplication";
                break;
 	    case 1 :
                attname = "AssocIndex";
                break;
        default:
            throw new SnmpStatusException(SnmpStatusException.noSuchObject) ;
	}
        return attname;
    }
        

}
