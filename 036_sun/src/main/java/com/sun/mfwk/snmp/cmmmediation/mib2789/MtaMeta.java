/*
 * Describes the MTA group of the MIB, whose arcs 1, 2, 3 and 5 are tables, not scalars. The scalar
 * callbacks reflect that: get and getAttributeName answer noSuchInstance for those arcs and
 * noSuchObject for others, while set and check reject every arc as not writable.
 * registerTableNodes must run to build the four table metas, give each its entry node and register
 * it with the MIB under its name; until then getTable returns null. Request handling goes through
 * the shared object server, which is given this group as its meta server.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2789;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpMibGroup;
import com.sun.management.snmp.agent.SnmpMibSubRequest;
import com.sun.management.snmp.agent.SnmpMibTable;
import com.sun.management.snmp.agent.SnmpStandardMetaServer;
import com.sun.management.snmp.agent.SnmpStandardObjectServer;

import java.io.Serializable;

import javax.management.MBeanServer;

public class MtaMeta extends SnmpMibGroup
	implements Serializable, SnmpStandardMetaServer	
{
	/**
	 * MBean bound through setInstance.
	 */
	protected MtaMBean node;
	/**
	 * Object server shared with every table meta built by the factory methods below.
	 */
	protected SnmpStandardObjectServer  objectserver=null ;

	

	// Variables for each table, if any .
	//--------------------------------------------------

	protected MtaGroupErrorTableMeta  tableMtaGroupErrorTable				= null;
	/**
	 * These table fields, like the one above, stay null until registerTableNodes assigns them, so
	 * getTable answers null for a table not yet built.
	 */
	protected MtaGroupAssociationTableMeta  tableMtaGroupAssociationTable				= null;
	protected MtaGroupTableMeta  tableMtaGroupTable				= null;
	protected MtaTableMeta  tableMtaTable				= null;
	

	// the object server is used to set or get the value of an object by its id
	public MtaMeta(SnmpMib myMib, SnmpStandardObjectServer  objectserver) {
		this.objectserver = objectserver;

		// Metadata for the MIB
		//--------------------------------------------------
				
				 
			  try {
					  // Declares each table arc with the base group. A refusal surfaces as an
					  // unchecked RuntimeException carrying only the message, so construction
					  // fails.
					  registerObject(5);
					  
				    		
					    registerObject(3);
		      
				    		
					    registerObject(2);
		      
				    		
					    registerObject(1);
		      
				    
				  } catch(IllegalAccessException e) {
				    throw new RuntimeException(e.getMessage());
				  }
				
	}

	// Management methods.
	//--------------------------------------------------
  
  
  
  public SnmpValue get(long var, Object userData) throws SnmpStatusException {
    // The arc is cast to int before switching. For example, var 2 is mtaGroupTable and ends in
    // noSuchInstance, since a table has no scalar value; var 4 matches no case and ends in
    // noSuchObject.
    switch((int) var) {
  
      	case 5: // mtaGroupErrorTable
      	  throw new SnmpStatusException(SnmpStatusException.noSuchInstance);
  
      	case 3: // mtaGroupAssociationTable
      	  throw new SnmpStatusException(SnmpStatusException.noSuchInstance);
  
      	case 2: // mtaGroupTable
      	  throw new SnmpStatusException(SnmpStatusException.noSuchInstance);
  
      	case 1: // mtaTable
      	  throw new SnmpStatusException(SnmpStatusException.noSuchInstance);
  
      default:
         throw new SnmpStatusException(SnmpStatusException.noSuchObject);

    }
  }
  
  
  
  public SnmpValue set( SnmpValue value, long var, Object userData)
      throws SnmpStatusException {
    // Every arc, known or not, is refused as not writable, so no value is ever returned.
    switch((int) var) {
  
      	case 5: // mtaGroupErrorTable
      	  throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
  
      	case 3: // mtaGroupAssociationTable
      	  throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
  
      	case 2: // mtaGroupTable
      	  throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
  
      	case 1: // mtaTable
      	  throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
  
      default:
          throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);

    }
  }
  
  public void check(SnmpValue value, long var, Object userData)
      throws SnmpStatusException {
    // Gives the same answers as set, so a write is already refused at the check phase.
    switch((int) var) {
  
      	case 5: // mtaGroupErrorTable
      	  throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
  
      	case 3: // mtaGroupAssociationTable
      	  throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
  
      	case 2: // mtaGroupTable
      	  throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
  
      	case 1: // mtaTable
      	  throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);
  
      default:
          throw new SnmpStatusException(SnmpStatusException.snmpRspNotWritable);

    }
  }
  
  // Bean construction.
  //---------------------------------------------------------------------------
  
  
  protected void setInstance(MtaMBean  var) {
      node=var;
  }
  
  
  
  
  
  
  
  
   public  void get(SnmpMibSubRequest req, int depth)
            throws SnmpStatusException {

		// Hands this group to the object server as the meta server, so variable values come from
		// this class's get(long, Object) above.
		objectserver.get(this,req,depth);
    }


    public  void set(SnmpMibSubRequest req, int depth)
            throws SnmpStatusException {
		objectserver.set(this,req,depth);
    }

    public  void check(SnmpMibSubRequest req, int depth)
            throws SnmpStatusException {
	      	objectserver.check(this,req,depth);
    }
 
  
  
  
  /**
   * No arc in this group is a scalar variable, so every id answers false.
   */
  public boolean isVariable(long var) {
    return false;
  }



  public boolean isReadable(long var) {
    // The switch holds only a default case, so each id is unreadable.
    switch ((int) var) {
      default: 
        return false;
    }
  }



  public boolean skipVariable(long var, Object userData, int depth) {
      return false;
  }


  
 
  /**
   * Mirrors get: table arcs give noSuchInstance, unknown arcs give noSuchObject, and no name is
   * ever returned.
   */
  public  String getAttributeName(long var) throws  SnmpStatusException{
    switch((int) var) {
      	case 5: // mtaGroupErrorTable
      	  throw new SnmpStatusException(SnmpStatusException.noSuchInstance);
  
      	case 3: // mtaGroupAssociationTable
      	  throw new SnmpStatusException(SnmpStatusException.noSuchInstance);
  
      	case 2: // mtaGroupTable
      	  throw new SnmpStatusException(SnmpStatusException.noSuchInstance);
  
      	case 1: // mtaTable
      	  throw new SnmpStatusException(SnmpStatusException.noSuchInstance);
  
         default:
            throw new SnmpStatusException(SnmpStatusException.noSuchObject);

    }
  }



  

  /**
   * Matches exactly the four arcs declared in the constructor.
   */
  public boolean isTable(long var) {
    switch((int) var) {
    	case 5: // mtaGroupErrorTable
    	  return true;

    	case 3: // mtaGroupAssociationTable
    	  return true;

    	case 2: // mtaGroupTable
    	  return true;

    	case 1: // mtaTable
    	  return true;

      default:
        return false;
    }
  }


  
  
 
  
  
  
  /**
   * Returns the field for the arc. It is null before registerTableNodes has run or if a factory
   * override returned null, and unknown arcs also give null.
   */
  public  SnmpMibTable  getTable(long var) {
    switch((int) var) {
    	case 5: // mtaGroupErrorTable
    		return tableMtaGroupErrorTable;

    	case 3: // mtaGroupAssociationTable
    		return tableMtaGroupAssociationTable;

    	case 2: // mtaGroupTable
    		return tableMtaGroupTable;

    	case 1: // mtaTable
    		return tableMtaTable;

      default:
        return null;
    }
  }
  

  // Instantiation for each table.
  //--------------------------------------------------

  
   public void registerTableNodes(SnmpMib myMib, MBeanServer server) {
   	

	    // Each table is built in the same order: created, given its entry node, then registered
	    // with the MIB under its name, so a table found through the MIB already has its node. A
	    // null result from an overridden factory method skips that table.
	    tableMtaGroupErrorTable			= createMtaGroupErrorTableMetaNode("MtaGroupErrorTable", "Mta", myMib, server);
  
	    if (tableMtaGroupErrorTable != null) {
      		tableMtaGroupErrorTable.registerEntryNode(myMib, server);
      		myMib.registerTableMeta("MtaGroupErrorTable", tableMtaGroupErrorTable);
    	}    
	    tableMtaGroupAssociationTable			= createMtaGroupAssociationTableMetaNode("MtaGroupAssociationTable", "Mta", myMib, server);
  
	    if (tableMtaGroupAssociationTable != null) {
      		tableMtaGroupAssociationTable.registerEntryNode(myMib, server);
      		myMib.registerTableMeta("MtaGroupAssociationTable", tableMtaGroupAssociationTable);
    	}    
	    tableMtaGroupTable			= createMtaGroupTableMetaNode("MtaGroupTable", "Mta", myMib, server);
  
	    if (tableMtaGroupTable != null) {
      		tableMtaGroupTable.registerEntryNode(myMib, server);
      		myMib.registerTableMeta("MtaGroupTable", tableMtaGroupTable);
    	}    
	    tableMtaTable			= createMtaTableMetaNode("MtaTable", "Mta", myMib, server);
  
	    if (tableMtaTable != null) {
      		tableMtaTable.registerEntryNode(myMib, server);
      		myMib.registerTableMeta("MtaTable", tableMtaTable);
    	}    
  }
  
  
  
  
  
  
  	
  	
	protected  MtaGroupErrorTableMeta createMtaGroupErrorTableMetaNode(String groupOid, String groupName, SnmpMib myMib, MBeanServer server){
    	// Only the object server and MIB are used; the name, group and server arguments are
    	// ignored, and each call yields a new table meta.
    	return new MtaGroupErrorTableMeta(myMib ,objectserver);
  	}
  	
  	
  	
	protected  MtaGroupAssociationTableMeta createMtaGroupAssociationTableMetaNode(String groupOid, String groupName, SnmpMib myMib, MBeanServer server){
    	return new MtaGroupAssociationTableMeta(myMib ,objectserver);
  	}
  	
  	
  	
	protected  MtaGroupTableMeta createMtaGroupTableMetaNode(String groupOid, String groupName, SnmpMib myMib, MBeanServer server){
    	return new MtaGroupTableMeta(myMib ,objectserver);
  	}
  	
  	
  	
	protected  MtaTableMeta createMtaTableMetaNode(String groupOid, String groupName, SnmpMib myMib, MBeanServer server){
    	return new MtaTableMeta(myMib ,objectserver);
  	}
  	
  	
 
}
