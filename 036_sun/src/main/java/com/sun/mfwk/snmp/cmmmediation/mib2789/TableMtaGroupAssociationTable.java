package com.sun.mfwk.snmp.cmmmediation.mib2789;

import com.sun.management.snmp.SnmpInt;
import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpIndex;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpMibSubRequest;
import com.sun.management.snmp.agent.SnmpMibTable;
import com.sun.management.snmp.agent.SnmpTableSupport;

import java.io.Serializable;
import java.util.Vector;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Row storage for the association table, indexed by ApplIndex, MtaGroupIndex and
 * MtaGroupAssociationIndex, in that order.
 */
public class TableMtaGroupAssociationTable extends SnmpTableSupport  implements Serializable 
{
	/**
	 * When null, rows are kept only in the table and no ObjectName is built or registered.
	 */
	protected MBeanServer	server;
	  
	public TableMtaGroupAssociationTable(SnmpMib myMib) {
	    super(myMib);
	}
	
	public TableMtaGroupAssociationTable(SnmpMib myMib, MBeanServer server) {
	    this(myMib);
	    this.server	= server;
	}
	


	
	/**
	 * Creates a row from a remote request: index, optional MBean name, entry bean, MBean
	 * registration, then the metadata entry.
	 */
	public void createNewEntry(SnmpMibSubRequest req, SnmpOid rowOid, int depth,  SnmpMibTable meta) throws SnmpStatusException {
	    // Build the index from the row Oid and return an index array
		 SnmpIndex index = buildSnmpIndex(rowOid);

		 Vector components = index.getComponents();
		 
		    try {
		        // A row OID with fewer than three index parts fails here and is reported as
		        // wrongValue.
		        SnmpOid index0 = (SnmpOid)components.elementAt(0);
		        SnmpOid index1 = (SnmpOid)components.elementAt(1);
		        SnmpOid index2 = (SnmpOid)components.elementAt(2);
				
		        ObjectName instanceName = null;
		        if (server != null) {
		                instanceName = buildNameFromIndex(index);
		        }	
	
		            // Call user's callback entry
		        Object  entry = createMtaGroupAssociationEntryMBean(req,rowOid,depth,instanceName,  meta, (Integer) index0.toInteger(), (Integer) index1.toInteger(), (Integer) index2.toInteger());
		 
		
		        // Registration happens before addEntry, so a registration failure leaves no row in
		        // the metadata.
		        if (server != null) {
		        	server.registerMBean(entry, instanceName);
		        }
		        meta.addEntry(rowOid, instanceName, entry);	
				
		      }
			
		    catch (SnmpStatusException x) {
		    	throw x;
    		}
    		
		    catch (ArrayIndexOutOfBoundsException x) {
		        throw new SnmpStatusException(SnmpStatusException.snmpRspWrongValue);
	    	}
	    	
	    	catch (Exception y) {
	        // Any other failure, such as an MBean registration error, is reported with only its
	        // message.
	        throw new SnmpStatusException(y.getMessage());
	    	}

	}

	protected SnmpMibTable getRegisteredTableMeta(SnmpMib meta) {
	    return meta.getRegisteredTableMeta("MtaGroupAssociationTable");
	}
	
	 /**
	  * Exceptions from row removal or MBean unregistration are swallowed, so removal never reports
	  * failure.
	  */
	 public void removeEntryCb(int pos,SnmpOid rowOid, ObjectName instanceName,  Object entry, SnmpMibTable meta) throws  SnmpStatusException {
			 try {
		    		super.removeEntryCb(pos, rowOid,instanceName, entry,  meta); 

				if (server != null && instanceName != null) {
	                		server.unregisterMBean(instanceName);
	                	
	        		}
	    		}
	    		catch (Exception x) {
	     		   // don't process this exception
				;
    		}
	  }
	


	    /**
	     * Add an entry to this table. If the entry is already present,
	     * it will be replaced by the new value.
	     */
	    public synchronized void addEntry(MtaGroupAssociationEntryMBean value)
		throws SnmpStatusException {
		// Build the index from the entry's index values
		//
		super.addEntry(buildSnmpIndex(value), value);
	    }
	    

    /**
     * Add an entry to this table. If the entry is already present,
     * it will be replaced by the new value.
     * The <i>instanceName</i> will be associated to the entry.
     */
    public synchronized void addEntry(MtaGroupAssociationEntryMBean value, ObjectName instanceName)
	throws SnmpStatusException {
	// Build the index from the entry's index values
	//
	super.addEntry(buildSnmpIndex(value),  instanceName, value);
    }

    /**
     * Copies the stored rows into a typed array; the store holds only entry beans, so the copy
     * does not fail.
     */
    public synchronized MtaGroupAssociationEntryMBean [] getEntries() {
	Object[] noids = getBasicEntries();
	MtaGroupAssociationEntryMBean values [] = new MtaGroupAssociationEntryMBean[noids.length];
	System.arraycopy(noids, 0, values, 0, noids.length);
	return values;
    }
    
    
    
    public void removeEntry(MtaGroupAssociationEntryMBean value) throws SnmpStatusException  {
    	super.removeEntry( buildSnmpIndex(value), value);
    }
    
    

    public ObjectName buildNameFromIndex(SnmpIndex var) throws SnmpStatusException {

        Vector components = var.getComponents();
        // For indexes 1, 2, 3 the name is
        // TableMtaGroupAssociationTable:name=...MtaGroupAssociationEntry,ApplIndex=1,MtaGroupIndex=2,MtaGroupAssociationIndex=3.
        String name = "TableMtaGroupAssociationTable" + ":" + "name=com.sun.mfwk.snmp.cmmmediation.mib2789.MtaGroupAssociationEntry";

        try {
            String indexName0 = ((SnmpOid)components.elementAt(0)).toInteger().toString();
            name=name+",ApplIndex="+indexName0;

            String indexName1 = ((SnmpOid)components.elementAt(1)).toInteger().toString();
            name=name+",MtaGroupIndex="+indexName1;

            String indexName2 = ((SnmpOid)components.elementAt(2)).toInteger().toString();
            name=name+",MtaGroupAssociationIndex="+indexName2;
            
        }
       catch (ArrayIndexOutOfBoundsException x) {
           throw new SnmpStatusException(SnmpStatusException.snmpRspWrongValue);
       }
       catch (Exception y) {
           throw new SnmpStatusException(y.getMessage());
       }

        try {
            ObjectName objname = new ObjectName(name);
            return objname;
        }
        catch (Exception x) {
                throw new SnmpStatusException(x.getMessage());
        }

       
    }
    


    /**
     * Helper method that builds an index from an object whose correct type is
     *<CODE>MtaGroupAssociationEntryMBean</CODE>. <p>
     * The implementation should be coherent with <CODE>buildOidFromIndex</CODE>
     * and <CODE>buildSnmpIndex</CODE> implementations.
     * @param var the entry whose index values are used.
     * @return an SnmpIndex instance for the index corresponding to the object.
     * @exception SnmpStatusException Status error code.
     * @see MtaGroupAssociationEntry
     * @see SnmpIndex
     */
 public SnmpIndex buildSnmpIndex(MtaGroupAssociationEntryMBean var) throws SnmpStatusException {

        // Each index becomes one integer arc, so (1, 2, 3) yields the sub-OID 1.2.3.
        SnmpOid components[] = new SnmpOid[3];

   
        // A null index value throws NullPointerException at longValue.
        Integer index0 = var.getApplIndex();
    

        SnmpInt s0 = new SnmpInt(index0.longValue());
        components[0]=s0.toOid();
        

   
        Integer index1 = var.getMtaGroupIndex();
    

        SnmpInt s1 = new SnmpInt(index1.longValue());
        components[1]=s1.toOid();
        

   
        Integer index2 = var.getMtaGroupAssociationIndex();
    

        SnmpInt s2 = new SnmpInt(index2.longValue());
        components[2]=s2.toOid();
        
 
        return new SnmpIndex(components);
    }

   

 public  SnmpOid buildOidFromIndex(SnmpIndex var) throws SnmpStatusException {

        SnmpOid oid = new SnmpOid();
        int index =0;
        // Anything but exactly three components is reported as noSuchInstance.
        if (var.getNbComponents() != 3) throw new SnmpStatusException(SnmpStatusException.noSuchInstance);


        try {
            Vector components = var.getComponents();

            SnmpOid index0 = (SnmpOid)components.elementAt(index++);
            SnmpInt.appendToOid(index0,oid);

            SnmpOid index1 = (SnmpOid)components.elementAt(index++);
            SnmpInt.appendToOid(index1,oid);

            SnmpOid index2 = (SnmpOid)components.elementAt(index++);
            SnmpInt.appendToOid(index2,oid);

       	}
        catch (ArrayIndexOutOfBoundsException x) {
            
		throw new SnmpStatusException(SnmpStatusException.noSuchInstance);
		}

        return oid;
    
    }
    
    
    /**
     * Helper method that builds an SnmpOid from the index values
     *<CODE> ApplIndex, MtaGroupIndex, MtaGroupAssociationIndex</CODE>.
     *<p>
     * The implementation should be coherent with <CODE>buildOidFromIndex</CODE>
     * and <CODE>buildSnmpIndex</CODE> implementations.
     *
     * @return an Oid instance for the index values.
     * @exception SnmpStatusException Status error code.
     * @see SnmpIndex
     */
 public  SnmpOid buildOidFromIndexVal(Integer ApplIndex, Integer MtaGroupIndex, Integer MtaGroupAssociationIndex) throws SnmpStatusException {

    	
        SnmpOid indexOid = new SnmpOid();
        try {
        
        	// Null arguments are not caught and throw NullPointerException.
        	SnmpInt newindex0=new SnmpInt(ApplIndex.longValue());
        
        	SnmpOid index0 = newindex0.toOid();
        	SnmpInt.appendToOid(index0,indexOid);
        
        	SnmpInt newindex1=new SnmpInt(MtaGroupIndex.longValue());
        
        	SnmpOid index1 = newindex1.toOid();
        	SnmpInt.appendToOid(index1,indexOid);
        
        	SnmpInt newindex2=new SnmpInt(MtaGroupAssociationIndex.longValue());
        
        	SnmpOid index2 = newindex2.toOid();
        	SnmpInt.appendToOid(index2,indexOid);
        	



        }catch (ArrayIndexOutOfBoundsException x) {
        
            throw new SnmpStatusException(SnmpStatusException.noSuchInstance);
        }
        return indexOid;
    }



    
    /**
     * Initializes the entry's OID index part from an array of OID arcs.<p>
     * The input <CODE> var</CODE> starting at <CODE>depth</CODE> contains, in order,
     * <i>ApplIndex</i>, <i>MtaGroupIndex</i> and <i>MtaGroupAssociationIndex</i>.<p>
     * The implementation should be coherent with <CODE>buildOidFromIndex</CODE>
     * and <CODE>buildSnmpIndex</CODE> implementations.
     *
     * @param var an array of OID arcs.
     * @param depth the position of the first index arc.
     * @return an SnmpIndex instance.
     * @exception SnmpStatusException Status error code.
     * @see SnmpIndex
     */
    public SnmpIndex buildSnmpIndex(long[] var, int depth) throws SnmpStatusException {
	int index=depth;

        SnmpOid indexOid[] = new SnmpOid[3];
        // Reads three consecutive integer arcs from depth; too few arcs makes SnmpInt throw.
        indexOid[0] = SnmpInt.toOid(var,index);
        index = SnmpInt.nextOid(var,index);
        indexOid[1] = SnmpInt.toOid(var,index);
        index = SnmpInt.nextOid(var,index);
        indexOid[2] = SnmpInt.toOid(var,index);

        return new SnmpIndex(indexOid);
    }

    public Object createMtaGroupAssociationEntryMBean(SnmpMibSubRequest  data, SnmpOid rowOid, int depth,ObjectName instanceName, SnmpMibTable meta,  Integer ApplIndex, Integer MtaGroupIndex, Integer MtaGroupAssociationIndex) throws SnmpStatusException {
        // The entry is built with the index values only; other columns keep their defaults.
        MtaGroupAssociationEntry  newEntry = new MtaGroupAssociationEntry(this.theMib );
	newEntry.ApplIndex=ApplIndex;
	newEntry.MtaGroupIndex=MtaGroupIndex;
	newEntry.MtaGroupAssociationIndex=MtaGroupAssociationIndex;
	
        return  newEntry;
    }

	   

	
 
  
     
}
