package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.comm.SnmpAdaptorServer;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpTableSupport;
import com.sun.mfwk.snmp.cmmmediation.MFWK_RootGroup;
import com.sun.mfwk.snmp.mibregistration.MibRegistrationSoftwareComponent;
import com.sun.mfwk.util.log.MfLogService;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.Query;
import javax.management.QueryExp;

/**
 *This is the RootObject implementation of mib2605
 */
public class MFWK_DsMIB_StatesHandling extends DsMIB implements MFWK_RootGroup {
    
    private SnmpMib mib = null;
    
    /**
     *MBeanServer reference
     */
    private MBeanServer mbs = null;
    
    /**
     *Indicate if we have to register rows as MBeans or not
     */
    private boolean hasToBeRegisteredAsMBean = true;
    
    /**
     *Logger
     */
    private static Logger logger = MfLogService.getLogger("snmp.cmmmediation.ds");
    
    /**
     *Store the entries
     */
    private Hashtable entries = new Hashtable();
    
    /**
     *The applIfOps table entries index on the SNMP side
     */
    private int applIfOpsEntriesIndex = 1;
    
    /**
     *The dsInt table entries index on the SNMP side
     */
    private int dsIntEntriesIndex = 1;
    
    /**
     *Basic Constructor.
     */
    public MFWK_DsMIB_StatesHandling(SnmpMib mib) {
        // The entries table starts empty for each instance.
        super(mib);
        this.mib = mib;
        entries.clear();
    }
    
    /**
     *MBean Constructor.
     */
    public MFWK_DsMIB_StatesHandling(SnmpMib mib, MBeanServer mbs) {
        super(mib, mbs);
        this.mib = mib;
        this.mbs = mbs;
        entries.clear();
    }
    
    /**
     *Set the MBeanServer
     *At this step , rows aren't MBean
     */
    public void setMBeanServer(MBeanServer mbs)  {
        logger.entering(getClass().getName(), "setMBeanServer");
        this.mbs = mbs;
        hasToBeRegisteredAsMBean = false;
        logger.finest("Relation Server listener succesfully added ");
                
        logger.exiting(getClass().getName(), "setMBeanServer");
    }
    
    /**
     *Add a row in our SNMP table and register it as an MBean if necessary
     *@param table The SNMP table
     *@param name The row ObjectName
     */
    public boolean addRowInTable(SnmpTableSupport table, ObjectName name) {
        logger.entering(getClass().getName(), "addRowInTable");
        logger.finer("add row for : " + name.toString());
        
        boolean result = true;
        
        try {
            // The key is name.toString(), so adding the same ObjectName twice is a no-op that
            // still returns true.
            if (!entries.containsKey(name.toString())) {
                logger.finer("entry not exist, we have to build it : "+name.toString());
                
                //We have to know what kind of existing table we will get
                //### <TABLE>MFWK_dsTable
                if (table instanceof TableDsTable) {
                    
                    DsTableEntryMBean dsTableEntry = (DsTableEntryMBean)buildRow(table, name);
                    
                    if (dsTableEntry != null) {
                        //Add the new entry in the entries Table
                        entries.put(name.toString(), dsTableEntry);
                        
                        //We register the entry as an MBean if required
                        if (hasToBeRegisteredAsMBean) {
                            // The registered MBean name is derived from the table class and the
                            // row's name key. removeRowInTable rebuilds the same name to
                            // unregister it, so both sides must keep using getEntryObjectName.
                            ObjectName entryObjectName = getEntryObjectName(table, name);
                            ((TableDsTable)table).addEntry(dsTableEntry, entryObjectName);
                            
                            logger.finer("added SNMP row entry as Mbean : "+entryObjectName.toString());
                            
                            //Push it to the MBeans Server
                            mbs.registerMBean(dsTableEntry, entryObjectName);
                        }
                        //Rows aren't registered as MBeans, we add the entry without ObjectName
                        else {
                            ((TableDsTable)table).addEntry(dsTableEntry);
                            logger.finer("added SNMP row entry : "+name.toString());
                        }
                    } 
                }
                //### <TABLE>MFWK_dsApplIfOps
                else if (table instanceof TableDsApplIfOpsTable) {
                    
                    DsApplIfOpsEntryMBean dsApplIfOpsEntry = (DsApplIfOpsEntryMBean)buildRow(table, name);
                    
                    if (dsApplIfOpsEntry != null) {
                        
                        //Add the new entry in the entries Table
                        entries.put(name.toString(), dsApplIfOpsEntry);
                        
                        //We register the entry as an MBean if required
                        if (hasToBeRegisteredAsMBean) {
                            ObjectName entryObjectName = getEntryObjectName(table, name);
                            ((TableDsApplIfOpsTable)table).addEntry(dsApplIfOpsEntry, entryObjectName);
                            
                            logger.finer("added SNMP row entry as Mbean : "+entryObjectName.toString());
                            
                            //Push it to the MBeans Server
                            mbs.registerMBean(dsApplIfOpsEntry, entryObjectName);
                        }
                        //Rows aren't registered as MBeans, we add the entry without ObjectName
                        else {
                            ((TableDsApplIfOpsTable)table).addEntry(dsApplIfOpsEntry);
                            logger.finer("added SNMP row entry : "+name.toString());
                        }
                        
                        //We have to increment the private attribute
                        applIfOpsEntriesIndex++;
                    }
                    
                }
                //### <TABLE>MFWK_dsInt
                else if (table instanceof TableDsIntTable) {
                    
                    DsIntEntryMBean dsIntEntry = (DsIntEntryMBean)buildRow(table, name);
                    
                    if (dsIntEntry != null) {
                        //Add the new entry in the entries Table
                        entries.put(name.toString(), dsIntEntry);
                        
                        //We register the entry as an MBean if required
                        if (hasToBeRegisteredAsMBean) {
                            ObjectName entryObjectName = getEntryObjectName(table, name);
                            ((TableDsIntTable)table).addEntry(dsIntEntry, entryObjectName);
                            
                            logger.finer("added SNMP row entry as Mbean : "+entryObjectName.toString());
                            
                            //Push it to the MBeans Server
                            mbs.registerMBean(dsIntEntry, entryObjectName);
                        }
                        //Rows aren't registered as MBeans, we add the entry without ObjectName
                        else {
                            ((TableDsIntTable)table).addEntry(dsIntEntry);
                            logger.finer("added SNMP row entry : "+name.toString());
                        }
                        
                        //We have to increment the private attribute
                        dsIntEntriesIndex++;
                    }
                }
                //Cannot identify the table
                else {
                    logger.severe("Cannot add row in table : unsupported table");
                    
                    logger.exiting(getClass().getName(), "addRowInTable");
                    return false;
                }
            }
        }catch(Exception e) {
            logger.severe("Cannot succeed in adding row for "+name+" . Got exception : " +e.getMessage());
            logger.throwing(getClass().getName(), "addRowInTable", e);
            return false;
        }
        
        logger.exiting(getClass().getName(), "addRowInTable");
        return result;
    }
    
    /**
     *Remove a row in our SNMP table
     *@param table The SNMP table
     *@param name The row ObjectName
     */
    public boolean removeRowInTable(SnmpTableSupport table, ObjectName name) {
        logger.entering(getClass().getName(), "removeRowInTable");
        logger.finer("remove row for : " +name.toString());
        
        boolean result = true;
        
        try {
            if (entries.containsKey(name.toString())) {
                logger.finer("entry exists, we have to remove it");
                
                //Get the entry
                Object entry = entries.get(name.toString());
                
                if (entry != null) {
                    
                    //We remove it from the MBeans Server if it was registered
                    if (hasToBeRegisteredAsMBean) {
                        //Obtain the complete entry ObjectName
                        ObjectName entryObjectName = getEntryObjectName(table, name);
                        
                        logger.finer("remove SNMP row entry Mbean : "+entryObjectName.toString());
                        
                        // The MBean is unregistered before the row leaves the table. If this
                        // throws, the row stays in both the table and the entries table, and false
                        // is returned.
                        mbs.unregisterMBean(entryObjectName);
                    }
                    
                    //Verify the table instance
                    //### <TABLE>MFWK_dsTable
                    if (table instanceof TableDsTable) {
                        ((TableDsTable)table).removeEntry((DsTableEntryMBean)entry);
                    }
                    //### <TABLE>MFWK_dsApplIfOps
                    else if (table instanceof TableDsApplIfOpsTable) {
                        ((TableDsApplIfOpsTable)table).removeEntry((DsApplIfOpsEntryMBean)entry);
                    }
                    //### <TABLE>MFWK_dsInt
                    else if (table instanceof TableDsIntTable) {
                        ((TableDsIntTable)table).removeEntry((DsIntEntryMBean)entry);
                    }
                    //Cannot identify the table
                    else {
                        logger.severe("Cannot remove row in table : unsupported table");
                        
                        logger.exiting(getClass().getName(), "removeRowInTable");
                        return false;
                    }
                    
                    //Remove from the entries Table
                    entries.remove(name.toString());
                    
                }
            }
        }catch(Exception e) {
            logger.severe("Cannot succeed in removing row for "+name+" . Got exception : " +e.getMessage());
            logger.throwing(getClass().getName(), "removeRowInTable", e);
            return false;
        }
        
        logger.exiting(getClass().getName(), "removeRowInTable");
        return result;
    }
    
    /**
     *Initialize tables for a given JSR77 application Object
     *@param name The javax.management.j2ee.Domain Object
     *@return true or false
     */
    public boolean initializeTablesForApplication(ObjectName name) {
        logger.entering(getClass().getName(), "initializeTablesForApplication");
        logger.finer("initialize tables for application : "+name);
        
        boolean result = true;
        
        try {
            //Query object to identify the objects that support the right communication protocols for dsInt table
            ObjectName on = new ObjectName(name.getDomain() + ":*");
            QueryExp avail1 = Query.anySubString(Query.attr("InstanceID"), Query.value("CMM_ServiceAccessURI"));
            QueryExp avail2 = Query.anySubString(Query.attr("InstanceID"), Query.value("CMM_RemoteServiceAccessPoint"));
            // Every MBean in the domain that matches neither pattern goes into the third set.
            // getTable then keeps only the CMM_ApplicationSystem ones for dsTable and returns null
            // for the rest, which are skipped.
            QueryExp avail3 = Query.and(Query.not(avail1), Query.not(avail2));
            
            Set serviceAccessInstances = mbs.queryNames(on, avail1);
            Set remoteServiceAccessInstances = mbs.queryNames(on, avail2);
            Set softwareInstances = mbs.queryNames(on, avail3);
            
            
            ObjectName applIfOpsEntry = null;
            ObjectName dsIntEntry = null;
            ObjectName dsTableEntry = null;
            SnmpTableSupport table = null;
            
            //*******************dsApplIfOps entries
            //We get all service access MBeans
            Iterator i = serviceAccessInstances.iterator();
            
            while (i.hasNext()) {
                applIfOpsEntry = (ObjectName)i.next();
                
                //We have to retrieve the correct table instance
                table = getTable(applIfOpsEntry);
                
                //We add the row
                if (table != null) {
                    // The first row that fails stops initialization and returns false. Rows added
                    // before it stay in their tables and in the entries table.
                    if (!addRowInTable(table, applIfOpsEntry)) {
                        return false;
                    }
                }
            }
            
            //*******************dsInt entries
            Iterator j = remoteServiceAccessInstances.iterator();
            
            while (j.hasNext()) {
                dsIntEntry = (ObjectName)j.next();
                
                //We have to retrieve the correct table instance
                table = getTable(dsIntEntry);
                
                //We add the row
                if (table != null) {
                    if (!addRowInTable(table, dsIntEntry)) {
                        return false;
                    }
                }
            }
            
            //*******************dsTable entries
            Iterator k = softwareInstances.iterator();
            
            while (k.hasNext()) {
                dsTableEntry = (ObjectName)k.next();
                
                //We have to retrieve the correct table instance
                table = getTable(dsTableEntry);
                
                //We add the row
                if (table != null) {
                    if (!addRowInTable(table, dsTableEntry)) {
                        return false;
                    }
                }
            }
        } catch(Exception e) {
            logger.severe("Cannot succeed in initializing tables for "+name+" .Got exception : "+e.getMessage());
            logger.throwing(getClass().getName(), "initializeTablesForApplication", e);
            return false;
        }
        
        logger.exiting(getClass().getName(), "initializeTablesForApplication");
        
        return result;
    }
    
    /**
     *Remove all rows contained in all our tables for a given MBean
     */
    public boolean removeTablesForApplication(ObjectName name) {
        logger.entering(getClass().getName(), "removeTablesForApplication");
        logger.finer("remove tables for application : "+name);
        
        boolean result = true;
        
        try {
            //We extract the CMM object from the domain Object
            ObjectName cmmObjectName = new ObjectName(name.getDomain() + ":*");
            
            //We do not perform any check here, so no need to use the filter
            Set instances = mbs.queryNames(cmmObjectName, null);
            
            Iterator iterator = instances.iterator();
            
            while (iterator.hasNext()) {
                ObjectName objectName = (ObjectName)iterator.next();
                
                //We extract the right table
                SnmpTableSupport table = getTable(objectName);
                
                //We remove the element
                if ((table != null) && (table != DsTable)) {
                    removeRowInTable(table, objectName);
                }
            }
        } catch(Exception e) {
            logger.severe("Cannot succeed in removing tables instances for "+name+" .Got exception : "+e.getMessage());
            return false;
        }
        
        logger.exiting(getClass().getName(), "removeTablesForApplication");
        
        return result;
    }
    
    /**
     *Get the good SnmpTable instance for a given MBean
     *@param objectName The CMM object
     *@return The SnmpTable
     */
    public SnmpTableSupport getTable(ObjectName objectName) {
        logger.entering(getClass().getName(), "getTable");
        logger.finer("get table for cmm instance : "+objectName);
        
        try {
            String type = objectName.getKeyProperty("type");
            String name = objectName.getKeyProperty("name");
            String subtype = objectName.getDomain();
            
            // Any object whose domain holds no CMM_ApplicationSystem MBean gets no table, so it is
            // never added or removed.
            int appIndex = getApplIndex(objectName);
            
            //If no appIndex, we cannot manage it
            if (appIndex == -1) {
                return null;
            }
            
            //Table to manage objects that support a service access point
            if (type.endsWith("CMM_ServiceAccessURI")) {
                return DsApplIfOpsTable;
            }
            
            //Table to manage objects that support a remote service access point
            else if (type.endsWith("CMM_RemoteServiceAccessPoint")) {
                return DsIntTable;
            }
            
            //Table to manage software component instances (commun properties and monitoring entries
            else if (type.endsWith("CMM_ApplicationSystem")) {
                return DsTable;
            }
            
            return null;
        }catch(Exception e) {
            logger.severe("Cannot build ObjectName : caught exception : "+e.getMessage());
            logger.throwing(getClass().getName(), "getEntryObjectName", e);
            return null;
        }
    }
    
    /**
     *Build the row's representation (MFWk or simple SNMP)
     *@return The row Object
     */
    private Object buildRow(SnmpTableSupport table, ObjectName name) {
        logger.entering(getClass().getName(), "buildRowTable");
        logger.finer("build row for "+name.toString());
        Object entry = null;
        
        try {
            //We have to retrieve the applIndex
            int mibAppIndex = getApplIndex(name);
            
            //We have to construct the requested row
            //### dsTableEntry
            if (table instanceof TableDsTable) {
                entry = new MFWK_DsTableEntry(mib, mbs, name, mibAppIndex);
            }
            //### dsIntEntry
            else if (table instanceof TableDsIntTable) {
                //We have to retrieve the dsApplIfOpsProtocolIndex
                int protocolIndex = 0;
                String entryName = name.getKeyProperty("name");
                // The suffix runs from the last space in the "name" key to its end, trimmed. For
                // "ldap 389" it is "389". A name with no space makes substring(-1) throw, and
                // buildRow returns null.
                String suffix = entryName.substring(entryName.lastIndexOf(' ')).trim();
                
                //Iterate all entries
                Enumeration e = entries.keys();
                
                // This scans every stored entry and keeps the protocol index of the last
                // CMM_ServiceAccessURI row whose name ends with the same suffix. So the applIfOps
                // rows must already be in the entries table before the dsInt row that refers to
                // them is built.
                while(e.hasMoreElements()) {
                    ObjectName currentObjectName = new ObjectName((String)e.nextElement());
                    
                    if (currentObjectName.getKeyProperty("name").endsWith(suffix)) {
                        if (currentObjectName.getKeyProperty("type").endsWith("CMM_ServiceAccessURI")) {
                            DsApplIfOpsEntryMBean tmpEntry = (DsApplIfOpsEntryMBean)entries.get(currentObjectName.toString());
                            
                            protocolIndex = tmpEntry.getDsApplIfProtocolIndex();
                        }
                    }
                }
                
                // Zero is the only "not found" marker here. When no matching applIfOps row exists,
                // the dsInt row is never built and addRowInTable skips it.
                if (protocolIndex == 0) {
                    logger.severe("Cannot succeed in retrieving the Protocol Index");
                    return null;
                }
                
                // This assumes the MIB's adaptor is an SnmpAdaptorServer; any other adaptor throws
                // a ClassCastException and the row is not built. The agent's current sysUpTime is
                // captured when the row is created.
                SnmpAdaptorServer adaptorServer = (SnmpAdaptorServer)mib.getSnmpAdaptor();
                long currentAgentUpTime = adaptorServer.getSysUpTime();
                
                
                // The dsInt index passed here is the counter's current value. It is incremented
                // only after the row is added.
                entry = new MFWK_DsIntEntry(mib, mbs, name, mibAppIndex, dsIntEntriesIndex, protocolIndex, currentAgentUpTime);
            }
            //### dsApplIfOpsEntry
            else if (table instanceof TableDsApplIfOpsTable) {
                entry = new MFWK_DsApplIfOpsEntry(mib, mbs, name, mibAppIndex, applIfOpsEntriesIndex);
            }
            //Cannot identify the table
            else {
                logger.severe("Cannot build row : unsupported table");
            }
        }
        //Caught an exception. Stop
        catch(Exception e) {
            logger.severe("Caught exception in buildRow : "+e.getMessage());
            logger.throwing(getClass().getName(), "buildRowTable", e);
            return null;
        }
        
        logger.exiting(getClass().getName(), "buildRowTable");
        return entry;
    }
    
    /**
     *Retrieve the applIndex associated to the JSR77 Application
     */
    private int getApplIndex(ObjectName instanceObjectName) {
        logger.entering(getClass().getName(), "getApplIndex");
        logger.finer("retrieve applIndex for "+instanceObjectName.toString());
        
        try {
            //Create the ObjectName based on the instanceObjectName Domain
            ObjectName query = new ObjectName(instanceObjectName.getDomain()+ ":*");
            
            Set instances = mbs.queryNames(query, null);
            
            if ((instances == null) || (instances.size() == 0)) {
                logger.severe("Cannot retrieve applIndex");
                return -1;
            }
            
            Iterator iterator = instances.iterator();
            
            //Retrieve the ApplicationSystem
            while (iterator.hasNext()) {
                ObjectName objectName = (ObjectName)iterator.next();
                
                // An MBean in the domain without a type key throws here. The whole lookup then
                // returns -1.
                if (objectName.getKeyProperty("type").endsWith("CMM_ApplicationSystem")) {
                    
                    logger.finest("find applIndex "+MibRegistrationSoftwareComponent.getApplIndex(objectName)
                    +"for "+instanceObjectName.toString());
                    
                    return MibRegistrationSoftwareComponent.getApplIndex(objectName);
                }
            }
        }catch (Exception e) {
            logger.severe("Caught exception in getApplIndex : "+e.getMessage());
            logger.throwing(getClass().getName(), "getApplIndex", e);
            return -1;
        }
        
        return -1;
    }
    
    /**
     *Method that can construct the row instance ObjectName
     *@return The ObjectName
     */
    public ObjectName getEntryObjectName(SnmpTableSupport table, ObjectName name) {
        logger.entering(getClass().getName(), "getEntryObjectName");
        
        ObjectName result = null;
        
        //Get the table name
        String tableName = table.getClass().getName().substring(table.getClass().getName().lastIndexOf(".") + 1);
        
        try {
            // This keeps the domain up to and including its last '/'. For "a/b/c" it keeps "a/b/",
            // and a domain with no '/' gives an empty prefix.
            int index = name.getDomain().lastIndexOf('/') + 1;
            String domain =  name.getDomain().substring(0, index);
            
            // The row name is made from the table name, the domain prefix, the name key and the
            // MIB name. Two objects with equal values for these in the same table map to the same
            // MBean name.
            String stringName = new String("com.sun.mfwk:type=snmp,name="+ tableName +domain+name.getKeyProperty("name")+",mib="+mib.getMibName());
            
            result = new ObjectName(stringName);
            
        }catch(Exception e) {
            logger.severe("Cannot build ObjectName : caught exception : "+e.getMessage());
            logger.throwing(getClass().getName(), "getEntryObjectName", e);
            return null;
        }
        
        logger.exiting(getClass().getName(), "getEntryObjectName");
        return (result);
    }
}
