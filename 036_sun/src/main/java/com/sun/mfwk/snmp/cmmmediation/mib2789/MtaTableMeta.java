/*
 * Serves SNMP requests on rows of the MTA table. It looks up each row's MtaEntryMBean through its
 * OID and lets a single MtaEntryMeta node, bound to that bean, answer the get, set, check or
 * variable walk. registerEntryNode creates that node, so it has to run before any row operation.
 * Binding and use share the table's lock because the node is reused across rows. New rows come
 * from the inherited factory, and only MtaEntryMBean entries may be added.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2789;

import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpMibSubRequest;
import com.sun.management.snmp.agent.SnmpMibTable;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import java.io.Serializable;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class MtaTableMeta extends SnmpMibTable implements Serializable 
{
	
	// used to set or get the value of an object by its id
		protected SnmpStandardObjectServer objectserver;
	
	
	/**
	 * Rebound to the target row's bean before every use.
	 */
	private MtaEntryMeta node;

	// Constructor
		public MtaTableMeta(SnmpMib myMib, SnmpStandardObjectServer objectserver) {
		super(myMib);

		this.objectserver = objectserver;
	}
	

	// Bean construction.
	//---------------------------------------------------------------------------
	
	
	
	protected  MtaEntryMeta createMtaEntryMetaNode(String groupOid, String groupName, SnmpMib myMib, MBeanServer server)
    {
       // Builds a fresh entry meta from the MIB and object server; the remaining arguments are not
       // used.
       return new MtaEntryMeta(myMib ,objectserver);
    }
	
	

	public void createNewEntry( SnmpMibSubRequest req, SnmpOid oid, int depth)
    	throws SnmpStatusException {

		// If no factory is set, row creation fails with snmpRspNoAccess; otherwise the factory
		// receives this table so it can add the row.
		if (factory != null) {
		    factory.createNewEntry(req,oid,depth,this);
		    return;
		}
		throw new SnmpStatusException(SnmpStatusException.snmpRspNoAccess);
    }
	
	
	 public boolean isRegistrationRequired() { return false; }
	
//---------------------------------------------------------------------------
	 public void registerEntryNode(SnmpMib myMib, MBeanServer server) {
		 node =  createMtaEntryMetaNode("MtaEntry", "MtaTable", myMib, server);
	 }
	 
	 //necessary for table Meta--------------------------------------
	  
	    public synchronized void addEntry(SnmpOid oid, ObjectName name, Object entry)
                throws SnmpStatusException {
            // The type check keeps every stored entry castable to MtaEntryMBean for the row
            // operations below.
            if (entry instanceof MtaEntryMBean)
                super.addEntry(oid,name,entry);
            else {
                final String msg =
                    "Entries for Table \"MtaTable\" "+
                    "must implement the \"MtaEntryMBean\" interface.";
                throw new ClassCastException(msg);
            }
        }
	
   
	public void get(SnmpMibSubRequest req, SnmpOid rowOid, int depth)
			throws SnmpStatusException {

		MtaEntryMBean bean = (MtaEntryMBean) getEntry(rowOid);

		// Without the lock, two requests could interleave and one would read through a node bound
		// to the other's row.
		synchronized(this) {
		    node.setInstance(bean);
		    node.get(req,depth);
		}
	    }


	public void set(SnmpMibSubRequest req, SnmpOid rowOid, int depth)
			throws SnmpStatusException {

		if (req.getSize() == 0) return; // nothing to do...
		MtaEntryMBean bean = (MtaEntryMBean) getEntry(rowOid);

		synchronized(this) {
		    node.setInstance(bean);
		    node.set(req,depth);
		}
	    }

	public void check(SnmpMibSubRequest req, SnmpOid rowOid, int depth)
			throws SnmpStatusException {

		if (req.getSize() == 0) return; // nothing to do...

		MtaEntryMBean bean = (MtaEntryMBean) getEntry(rowOid);

		synchronized(this) {
		    node.setInstance(bean);
		    node.check(req,depth);
		}
	}
	      
          public void validateVarEntryId(SnmpOid rowOid, long var, Object data)
                throws SnmpStatusException {
            node.validateVarId(var,data);
        }

        public boolean isReadableEntryId(SnmpOid rowOid, long var, Object data)
                throws SnmpStatusException {
            return node.isReadable(var);
        }


        public long getNextVarEntryId(SnmpOid rowOid, long var, Object data)
                throws SnmpStatusException {
            // For example, if the node gives 3 after var and 3 is unreadable, the loop asks again
            // from 3 and returns the first readable id found; termination rests on the node.
            long next = node.getNextVarId(var,data);
            while (! isReadableEntryId(rowOid, next, data))
                next = node.getNextVarId(next,data);
            return next;
        }

        /**
         * A failed row lookup returns false instead of passing the exception on.
         */
        public boolean skipEntryVariable(SnmpOid rowOid,long var,Object data,int depth) {
            try {
                final MtaEntryMBean bean =
                        (MtaEntryMBean) getEntry(rowOid);
                synchronized(this) {
                    node.setInstance(bean);
                    return node.skipVariable(var,data,depth);
                }
            } catch (SnmpStatusException x) {
                return false;
            }
        }
	 
  
    
}
