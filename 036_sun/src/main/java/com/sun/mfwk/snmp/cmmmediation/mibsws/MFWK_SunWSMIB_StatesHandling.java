package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.cacao.snmpv3adaptor.SnmpV3AdaptorModule;
import com.sun.management.snmp.SnmpInt;
import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpVarBind;
import com.sun.management.snmp.SnmpVarBindList;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpTableSupport;
import com.sun.mfwk.CMM_MBean;
import com.sun.mfwk.relations.RelationServiceImpl;
import com.sun.mfwk.snmp.cmmmediation.MFWK_RootGroup;
import com.sun.mfwk.snmp.mibregistration.MibRegistrationSoftwareComponent;
import com.sun.mfwk.util.log.MfLogService;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import javax.management.AttributeChangeNotification;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.Query;
import javax.management.QueryExp;

/**
 * This class implements MFWK_RootGroup.
 * <p>It provides implementations of <code>addRowInTable</code> and <code>removeRowInTable</code> 
 * methods defined in this interface.</p>
 * <p>It also implements <code>initializeTablesForApplication</code> and <code>removeTablesForApplication</code> methods
 * that fill or clean the tables for a given application.</p>
 * <p>Table entries are registered as MBeans within the MBean server associated to the concerned MIB unless 
 * <code>setMBeanServer</code> has been called.</p>
 * <p>It implements NotificationListener and listens to the virtual servers MBeans. 
 */
public class MFWK_SunWSMIB_StatesHandling extends SunWSMIB implements MFWK_RootGroup, NotificationListener {

    /**
     * Reference on relation service.
     */
    private static RelationServiceImpl relService = RelationServiceImpl.getRelationService();
    
    /**
     * Reference on snmp mib.
     */
    private SnmpMib mib = null;
    
    /**
     * Reference on the MBeanserver associated to the Mib.
     */
     private MBeanServer mbs = null;
     
    /**
     * True when table rows are also registered as MBeans in mbs under the name built by
     * getEntryObjectName. setMBeanServer switches it off for good, and removeRowInTable reads the
     * same flag, so rows are unregistered the same way they were registered.
     */
    private boolean hasToBeRegisteredAsMBean = true;

    /**
     * @see MfLogService
     */
    private static Logger logger = MfLogService.getLogger("snmp.cmmmediation.sws");
    
    /**
     * Entries so far initialized.
     * Key == ObjectName string of the CMM instance, value == entry Object.
     */
    private Hashtable entries = new Hashtable();
    
    /**
     * Indexes of Table entries ; incremented at the same time than adding respective tables entries in the tables.
     */
    private int vsIndex = 1;
    private int tpIndex = 1;
    private int cpuIndex = 1;
    private int wmIndex = 1;
    private int svIndex = 1;
    private int listenIndex = 1;
    private int processIndex = 1;
    private int jdbcResourceIndex = 1;
    private int servletRespCacheIndex = 1;
    private int jvmIndex = 1;
    
    /**
     * Creates a new instance of MFWK_SunWSMIB_StatesHandling
     * @param mib the mib associated to these MFWK extensions.
     */
    public MFWK_SunWSMIB_StatesHandling(SnmpMib mib) {
        super(mib);
        this.mib = mib;
        // This constructor leaves mbs null until setMBeanServer is called. Every query, invoke and
        // listener call in this class goes through mbs.
        entries.clear();
    }

    /**
     * Creates a new instance of MFWK_SunWSMIB_StatesHandling.
     * @param mib the mib associated to these MFWK extensions.
     * @param mbs MBean server in which this group may be registered as MBean.
     */
    public MFWK_SunWSMIB_StatesHandling(SnmpMib mib, MBeanServer mbs) {
        // Keep this server so entries built later can be registered as MBeans.
        super(mib, mbs);
        this.mib = mib;
        // get reference on MBeanserver so that we will be able to register/unregister entries representing
        // a table row as MBeans
        this.mbs = mbs;
        entries.clear();
    }
    
    /**
     * Sets the MBeanServer used to query CMM instances and to get notifications from them.
     * Once called, table entries are no longer registered as MBeans.
     * @param mbs The MBeanserver to use.
     */
    public void setMBeanServer(MBeanServer mbs) {
      
      logger.entering(this.getClass().getName(), "setMBeanServer");
      // This server is used for the CMM queries and the listener calls from here on.
      this.mbs = mbs;
      // if this is called it means that the entries will not be registered as MBeans
      this.hasToBeRegisteredAsMBean = false;
      logger.exiting(this.getClass().getName(), "setMBeanServer");    
    }
    /**
     * Add a row in the given table.
     * @param table the table to which the row has to be added.
     * @param objectName name of the corresponding CMM instance.
     * @return true if succeeded.
     */
    public boolean addRowInTable(SnmpTableSupport table, ObjectName objectName) {
        logger.entering(this.getClass().getName(), "addRowInTable");
        logger.finer("add row for : " + objectName.toString() 
                     + "in table" + table.toString());
        boolean ret = true;   
        try {
            // check if we already have an entry for this corresponding cmminstance 
            if (!entries.containsKey(objectName.toString())) {
                logger.finer("entry not exist, we have to build it : " + objectName.toString());
            
                if (table instanceof TableWsInstanceTable) {
                    WsInstanceEntryMBean entry = (WsInstanceEntryMBean)
                                buildRow(table, objectName); 
                    // A null entry from buildRow is not added. No index is incremented and the
                    // method still returns true, so a missing parent or appl index drops the row
                    // without failing the caller.
                    if (entry != null) {
                        // The entry goes into entries before it is added to the table. If addEntry
                        // or registerMBean throws after this, the catch below returns false while
                        // the key stays in entries.
                        entries.put(objectName.toString(), entry);
                        if (hasToBeRegisteredAsMBean) {
                            // add entry in the table as MBean
                            ObjectName entryObjName = getEntryObjectName(table, objectName);
                            ((TableWsInstanceTable)table).addEntry(entry, entryObjName);
                            logger.finer("added SNMP row entry as Mbean : " + 
                                          entryObjName.toString());
                            mbs.registerMBean(entry, entryObjName);
                       
                        } else {
                            // add entry in the table
                            ((TableWsInstanceTable)table).addEntry(entry);
                            logger.finer("added SNMP row entry : " + 
                                          objectName.toString());
                        }
                    }
                } else if (table instanceof TableWsVsTable ) {
                    
                    WsVsEntryMBean entry = (WsVsEntryMBean)
                                buildRow(table, objectName);
      
                    if (entry != null) {
                        entries.put(objectName.toString(), entry);
                        // add a Notification listener on the corresponding MBean for the VS
                        mbs.addNotificationListener(objectName, this, null, null);
                        if (hasToBeRegisteredAsMBean) {
                           // add entry in the table as MBean
                           ObjectName entryObjName = getEntryObjectName(table, objectName);
                           ((TableWsVsTable)table).addEntry(entry, entryObjName);
                           logger.finer("added SNMP row entry as Mbean : " +
                                        entryObjName.toString());
                           mbs.registerMBean(entry, entryObjName);
                        } else {
                           // add entry in the table
                           ((TableWsVsTable)table).addEntry(entry);
                           logger.finer("added SNMP row entry : " +
                                        objectName.toString());
                           
                        }
                        // The entry was built with the old vsIndex, so the increment prepares the
                        // index for the next virtual server row.
                        vsIndex ++;
                    }
                } else if (table instanceof TableWsJvmTable ) {
                    WsJvmEntryMBean entry = (WsJvmEntryMBean)
                                buildRow(table, objectName);
                    if (entry != null) {
                        entries.put(objectName.toString(), entry);
                        if (hasToBeRegisteredAsMBean) {
                           // add entry in the table as MBean
                           ObjectName entryObjName = getEntryObjectName(table, objectName);
                           ((TableWsJvmTable)table).addEntry(entry, entryObjName);
                           logger.finer("added SNMP row entry as Mbean : " + 
                                        entryObjName.toString());
                           mbs.registerMBean(entry, entryObjName);
                        } else {
                           // add entry in the table
                           ((TableWsJvmTable)table).addEntry(entry);
                           logger.finer("added SNMP row entry : " + 
                                        objectName.toString());
                        }
                        jvmIndex ++;
                    }
                } else if (table instanceof TableWsListenerTable) {
                    WsListenerEntryMBean entry = (WsListenerEntryMBean)
                                buildRow(table, objectName);
                    if (entry != null) {
                        entries.put(objectName.toString(), entry);
                        if (hasToBeRegisteredAsMBean) {
                           // add entry in the table as MBean
                           ObjectName entryObjName = getEntryObjectName(table, objectName);
                           ((TableWsListenerTable)table).addEntry(entry, entryObjName);
                           logger.finer("added SNMP row entry as Mbean : " + 
                                        entryObjName.toString());
                           mbs.registerMBean(entry, entryObjName);
                        } else {
                           // add entry in the table
                           ((TableWsListenerTable)table).addEntry(entry);
                           logger.finer("added SNMP row entry : " + 
                                        objectName.toString());
                        }                        
                        listenIndex ++;
                   }
                } else if (table instanceof TableWsJdbcResourceTable) {
                    WsJdbcResourceEntryMBean entry = (WsJdbcResourceEntryMBean)
                                buildRow(table, objectName);
                    if (entry != null) {
                        entries.put(objectName.toString(), entry);
                       if (hasToBeRegisteredAsMBean) {
                           // add entry in the table as MBean
                           ObjectName entryObjName = getEntryObjectName(table, objectName);
                           ((TableWsJdbcResourceTable)table).addEntry(entry, entryObjName);
                           logger.finer("added SNMP row entry as Mbean : " + 
                                        entryObjName.toString());
                           mbs.registerMBean(entry, entryObjName);
                       } else {
                           // add entry in the table
                           ((TableWsJdbcResourceTable)table).addEntry(entry);
                           logger.finer("added SNMP row entry : " + 
                                        objectName.toString());
                       }
                       jdbcResourceIndex ++;
                   }
                } else if (table instanceof TableWsServRespCacheTable) {
                    WsServRespCacheEntryMBean entry = (WsServRespCacheEntryMBean) 
                                buildRow(table, objectName);
                    if (entry != null) {
                        entries.put(objectName.toString(), entry);
                       if (hasToBeRegisteredAsMBean) {
                           // add entry in the table as MBean
                           ObjectName entryObjName = getEntryObjectName(table, objectName);
                           ((TableWsServRespCacheTable)table).addEntry(entry, entryObjName);
                           logger.finer("added SNMP row entry as Mbean : " + 
                                        entryObjName.toString());
                           mbs.registerMBean(entry, entryObjName);
                       } else {
                           // add entry in the table
                           ((TableWsServRespCacheTable)table).addEntry(entry);
                           logger.finer("added SNMP row entry : " + 
                                        objectName.toString());
                       }
                       servletRespCacheIndex ++;
                    }
                } else if (table instanceof TableWsCpuTable) {
                    WsCpuEntryMBean entry = (WsCpuEntryMBean)
                                buildRow(WsCpuTable, objectName); 
                    if (entry != null) {
                        entries.put(objectName.toString(), entry);
                        if (hasToBeRegisteredAsMBean) {
                            // add entry in the table as MBean
                            ObjectName entryObjName = getEntryObjectName(table, objectName);
                           ((TableWsCpuTable)table).addEntry(entry, entryObjName);
                            logger.finer("added SNMP row entry as Mbean : " + 
                                          entryObjName.toString());
                           mbs.registerMBean(entry, entryObjName);
                        } else {
                            // add entry in the table
                            ((TableWsCpuTable)table).addEntry(entry);
                            logger.finer("added SNMP row entry : " + 
                                          objectName.toString());
                        }
                        cpuIndex ++;
                    }
                } else if (table instanceof TableWsProcessTable) {
                    WsProcessEntryMBean entry = (WsProcessEntryMBean)
                                buildRow(WsProcessTable, objectName); 
                    if (entry != null) {
                        entries.put(objectName.toString(), entry);
                        if (hasToBeRegisteredAsMBean) {
                            // add entry in the table as MBean
                            ObjectName entryObjName = getEntryObjectName(table, objectName);
                           ((TableWsProcessTable)table).addEntry(entry, entryObjName);
                            logger.finer("added SNMP row process entry as Mbean : " + 
                                          entryObjName.toString());
                           mbs.registerMBean(entry, entryObjName);
                        } else {
                            // add entry in the table
                            ((TableWsProcessTable)table).addEntry(entry);
                            logger.finer("added SNMP row process entry : " + 
                                          objectName.toString());
                        }
                        processIndex ++;
                    }
                }  else if (table instanceof TableWsServletTable) {
                     WsServletEntryMBean entry = (WsServletEntryMBean) 
                                buildRow(WsServletTable, objectName); 
                     if (entry != null) {
                         entries.put(objectName.toString(), entry);
                         if (hasToBeRegisteredAsMBean) {
                             // add entry in the table as MBean
                             ObjectName entryObjName = getEntryObjectName(table, objectName);
                           ((TableWsServletTable)table).addEntry(entry, entryObjName);
                             logger.finer("added SNMP row entry as Mbean : " + 
                                           entryObjName.toString());
                           mbs.registerMBean(entry, entryObjName);
                         } else {
                             // add entry in the table
                             ((TableWsServletTable)table).addEntry(entry);
                             logger.finer("added SNMP row entry : " + 
                                           objectName.toString());
                         }
                         svIndex ++;
                     }
                } else if (table instanceof TableWsThreadPoolTable) {
                    WsThreadPoolEntryMBean entry = (WsThreadPoolEntryMBean) 
                                buildRow(WsThreadPoolTable, objectName); 
                    if (entry != null) {
                        entries.put(objectName.toString(), entry);
                        if (hasToBeRegisteredAsMBean) {
                            // add entry in the table as MBean
                            ObjectName entryObjName = getEntryObjectName(table, objectName);
                           ((TableWsThreadPoolTable)table).addEntry(entry, entryObjName);
                            logger.finer("added SNMP row entry as Mbean : " + 
                                          entryObjName.toString());
                           mbs.registerMBean(entry, entryObjName);
                        } else {
                           // add entry in the table
                            ((TableWsThreadPoolTable)table).addEntry(entry);
                            logger.finer("added SNMP row entry : " + 
                                          objectName.toString());
                        }
                        tpIndex ++;
                    }
               } else if (table instanceof TableWsWebAppTable ) {
                   WsWebAppEntryMBean entry = (WsWebAppEntryMBean) 
                                buildRow(WsWebAppTable, objectName); 
                   if (entry != null) {
                       entries.put(objectName.toString(), entry);
                       if (hasToBeRegisteredAsMBean) {
                           // add entry in the table as MBean
                           ObjectName entryObjName = getEntryObjectName(table, objectName);
                           ((TableWsWebAppTable)table).addEntry(entry, entryObjName);
                           logger.finer("added SNMP row entry as Mbean : " + 
                                        entryObjName.toString());
                           mbs.registerMBean(entry, entryObjName);
                       } else {
                           // add entry in the table
                           ((TableWsWebAppTable)table).addEntry(entry);
                           logger.finer("added SNMP row entry : " + 
                                        objectName.toString());
                       }
                       wmIndex ++;
                   }
               } else {
                   // Table classes not listed above return false without touching entries.
                   logger.severe("Cannot add row in table : unsupported table");
                   logger.exiting(this.getClass().getName(), "addRowInTable");  
                   return false;
              }
            }    
        } catch (Exception e) {
            logger.severe("Cannot succeed in adding row for " + objectName +
                    " . Got exception : " + e.getMessage());
            logger.throwing(this.getClass().getName(), "addRowInTable", e);  
            return false;
        } 
        logger.exiting(this.getClass().getName(), "addRowInTable");  
        return ret;
    }
    
    /**
     * Remove a row in the given table.
     * @param table the table from which row has to be removed.
     * @param objectName the CMM instance name.
     * @return true if succeeded.
     */
    public boolean removeRowInTable(SnmpTableSupport table, ObjectName objectName) {
        logger.entering(this.getClass().getName(), "removeRowInTable");
        logger.finer("remove row for : " + objectName.toString());
        boolean ret = true;
        try {
            // get the entry
            if (entries.containsKey(objectName.toString())) {
                logger.finer("entry exists, we have to remove it");
                Object entry = entries.get(objectName.toString());
                if (entry != null) {
                    // The entry MBean is unregistered before the row leaves the table. If
                    // unregistering throws, the row stays both in the table and in entries, and
                    // false is returned.
                    if (hasToBeRegisteredAsMBean) {
                        ObjectName entryObjName = getEntryObjectName(table, objectName);
                        logger.finer("remove SNMP row entry Mbean : " +
                                      entryObjName.toString());
                        mbs.unregisterMBean(entryObjName); 
                    }
                    if (table instanceof TableWsInstanceTable ) {
                        ((TableWsInstanceTable)table).removeEntry((WsInstanceEntryMBean) entry);
                    } else if (table instanceof TableWsVsTable )  {
                        ((TableWsVsTable)table).removeEntry((WsVsEntryMBean) entry);
                        // stop listening to the virtual server MBean
                        mbs.removeNotificationListener(objectName, this);
                    } else if (table instanceof TableWsJvmTable)  {
                        ((TableWsJvmTable)table).removeEntry((WsJvmEntryMBean) entry);
                    } else if (table instanceof TableWsListenerTable)  {
                        ((TableWsListenerTable)table).removeEntry((WsListenerEntryMBean) entry);
                    } else if (table instanceof TableWsCpuTable)  {
                        ((TableWsCpuTable)table).removeEntry((WsCpuEntryMBean) entry);
                    } else if (table instanceof TableWsProcessTable)  {
                        ((TableWsProcessTable)table).removeEntry((WsProcessEntryMBean) entry);
                    } else if (table instanceof TableWsServletTable)  {
                        ((TableWsServletTable)table).removeEntry((WsServletEntryMBean) entry);
                    } else if (table instanceof TableWsThreadPoolTable)  {
                        ((TableWsThreadPoolTable)table).removeEntry((WsThreadPoolEntryMBean) entry);
                    } else if (table instanceof TableWsWebAppTable)  {
                        ((TableWsWebAppTable)table).removeEntry((WsWebAppEntryMBean) entry);
                    } else if (table instanceof TableWsJdbcResourceTable) {
                        ((TableWsJdbcResourceTable)table).removeEntry((WsJdbcResourceEntryMBean) entry);
                    } else if (table instanceof TableWsServRespCacheTable) {
                        ((TableWsServRespCacheTable)table).removeEntry((WsServRespCacheEntryMBean) entry);
                    } else {
                        logger.severe("Cannot remove row in table : unsupported table");
                        logger.exiting(this.getClass().getName(), "removeRowInTable");  
                        return false;
                    }
                    // The key is removed only after the table accepted the removal, so a later
                    // addRowInTable for the same instance builds a new row with the next index.
                    entries.remove(objectName.toString());
                }
            }
        } catch (Exception e) {
            logger.severe("Cannot succeed in removing row for " + objectName +
                    " . Got exception : " + e.getMessage());
            logger.throwing(this.getClass().getName(), "removeRowInTable", e);
            return false;
        } 
        logger.exiting(this.getClass().getName(), "removeRowInTable");  
        return ret;
    }
    
   /**
     * Initializes so far tables related to some application (application in this context is the LogicalHost)
     * in the application server associated to the MIB.
     * @param application the ObjectName of the application.
     * @return true upon success of the initialization.
     */
    public boolean initializeTablesForApplication(ObjectName application) {
        
        logger.entering(this.getClass().getName(), "initializeTablesForApplication");
        logger.finer("initialize tables for application : " + application);
        boolean ret = true;

        try {
            // This pattern matches every MBean in the application's domain.
            ObjectName objName = new ObjectName(application.getDomain() + ":*"); 
            
            // The queries split the domain by InstanceID substring so parents are added before
            // children. buildRow looks up parent indexes in entries and falls back to 0 when the
            // parent is not there yet.
            QueryExp isVs = Query.anySubString(Query.attr("InstanceID"), 
                                          Query.value("CMM_VirtualServer"));
            QueryExp isWebMod = Query.anySubString(Query.attr("InstanceID"), 
                                          Query.value("CMM_J2eeWebModule"));
            
            QueryExp isServ = Query.anySubString(Query.attr("InstanceID"), 
                                          Query.value("CMM_J2eeServlet"));
            
            QueryExp isProcess = Query.anySubString(Query.attr("InstanceID"), 
                                          Query.value("Process"));
            
            // "others" is the complement of the four sets above, so each MBean falls into exactly
            // one pass.
            QueryExp others = Query.not(isVs);
            others = Query.and(others, Query.not(isWebMod));
            others = Query.and(others, Query.not(isServ));
            others = Query.and(others, Query.not(isProcess));
            
            // Virtual servers first, since web module rows take their virtual server index.
            Set vsVector = mbs.queryNames(objName, isVs);
            
            // Web modules next, since servlet and response cache rows take their web module and
            // virtual server indexes.
            Set webModuleVector = mbs.queryNames(objName, isWebMod);
            
            Set servletVector = mbs.queryNames(objName, isServ);
            
            // Processes come before "others", since JVM, listener, thread pool and JDBC rows take
            // their process index.
            Set processVector = mbs.queryNames(objName, isProcess);
            
            Set othersVector = mbs.queryNames(objName, others);
            
            SnmpTableSupport table = null;
            ObjectName curObjName = null;
            
            // register all virtual servers
            Iterator i = vsVector.iterator();
            while (i.hasNext()) {
              curObjName = (ObjectName)i.next();
              table = getTable(curObjName);
              // A null table means either a type with no table here, or an MBean whose domain has
              // no appl index in this MIB. Such MBeans are skipped, not treated as an error.
              if (table != null) {
                  // The first failing row stops initialization. Rows already added stay in place.
                  if (!addRowInTable(table, curObjName)) {
                      return false;
                  }
              }
            }
            
            // register all web applications
            i = webModuleVector.iterator(); 
            while (i.hasNext()) {
              curObjName = (ObjectName) i.next();
              table = getTable(curObjName);
              if (table != null) {
                if (!addRowInTable(table, curObjName)) {
                  return false;
                }
              }
            }
            
            // register all servlets
            i = servletVector.iterator();
            while (i.hasNext()) {
              curObjName = (ObjectName) i.next();
              table = getTable(curObjName);
              if (table != null) {
                if (!addRowInTable(table, curObjName)) {
                  return false;
                }
              }
            }
            
            // register all processes
            i = processVector.iterator();
            while (i.hasNext()) {
              curObjName = (ObjectName)i.next();
              table = getTable(curObjName);
              if (table != null) {
                if (!addRowInTable(table, curObjName)) {
                  return false;
                }
              }
            }
            
            // register all others
            i = othersVector.iterator();
            while (i.hasNext()) {
              curObjName = (ObjectName)i.next();
              table = getTable(curObjName);
              if (table != null) {
                if (!addRowInTable(table, curObjName)) {
                  return false;
                }
              }
            }
            
            // CPU rows are not found through the application domain. They come from every computer
            // system in the fixed domain below, so the same processors are seen for every
            // application.
            logger.finer("START SPECIAL CASE");
           // special case for CPU table : processors are found through the computer systems
            Iterator j = mbs.queryNames(new  ObjectName("com.sun.cmm.mfwk:*"), null).iterator();
            while (j.hasNext()) {
                ObjectName objectName = (ObjectName)j.next();
                // register processors : 1rst browse computersystems
                if ((objectName.getKeyProperty("type")).endsWith("ComputerSystem")) {
                    // now iterate on processors from system
                    String processorsNames[] = (String[]) mbs.invoke(objectName, "computerSystemProcessor_Processor", null, null);
                    for (int i1 = 0; i1 < processorsNames.length; i1 ++) {
                        // add the processor name   
                        if (!addRowInTable(WsCpuTable, new ObjectName(processorsNames[i1]))) {
                            return false;
                        }
                    }
                }
            }
        }  catch (Exception e) {
            logger.severe("Cannot succeed in initializing tables for " + application +
                    " .Got exception : " + e.getMessage());
            logger.throwing(this.getClass().getName(), "initializeTablesForApplication", e);
            return false;
        } 
        logger.exiting(this.getClass().getName(), "initializeTablesForApplication");  
        return ret;
    }
    
    
    
    /**
     * Delete tables related to some application (application in this context is the LogicalHost) 
     * of the application server associated to the MIB.
     * @param application the ObjectName of the application.
     * @return true upon success of the removal.
     */
    public boolean removeTablesForApplication(ObjectName application) {
        logger.entering(this.getClass().getName(), "removeTablesForApplication");
        logger.finer("remove tables for application : " + application);
        boolean ret = true;
        try {
            // Same domain pattern as in initialization, but one unfiltered query. getTable picks
            // the table for each MBean, so the order of removal does not matter.
            ObjectName objName = new ObjectName(application.getDomain() + ":*"); 
            // browse the whole CMM and filter on the objectnames
            Set others = mbs.queryNames(objName, null);
            for (Iterator i = others.iterator(); i.hasNext();) {
                ObjectName curObjName = (ObjectName) i .next();
                SnmpTableSupport table = getTable(curObjName);
                
                if (table != null) {
                      // clean it up, except the instance table
                      if (table != WsInstanceTable ) {
                              // A failed removal is ignored here, and the method still returns
                              // true.
                              removeRowInTable(table, curObjName);
                      }
                }
            }
            
        } catch (Exception e) {
            logger.severe("Cannot succeed in removing tables instances for " + application +
                    " .Got exception : " + e.getMessage());
            // Unlike the other methods, this path does not log the throw, and it returns before
            // logging the exit.
            return false;
        }
        logger.exiting(this.getClass().getName(), "removeTablesForApplication");  
        return ret;
    }
    
    /** 
     * Re-implementation of handleNotification as we add ourselves as a notification listener on every new 
     * virtual server. The goal is to intercept notification of type <code>jmx.attribute.change</code> of
     * attribute OperationalStatus of the Web Server instance (<code>CMM_ApplicationSystem</code>),
     * and to send a trap in that case.
     */
    public void handleNotification(Notification notification, Object handback) {
       logger.entering(this.getClass().getName(), "handleNotification");
       try {
            // Only attribute change notifications are handled. Other types pass through untouched.
            if (notification.getType().equals("jmx.attribute.change")) {
                AttributeChangeNotification notif = (AttributeChangeNotification) notification;
                String attributeName = notif.getAttributeName();
                // The source must be a CMM_MBean. Any other source makes the cast throw, and the
                // exception is logged and dropped below.
                CMM_MBean mbean = (CMM_MBean)notif.getSource();
                 // get the triggering object name
                ObjectName objectName = new ObjectName(mbean.getInstanceID());
                // A trap goes out only for the OperationalStatus attribute of a
                // CMM_ApplicationSystem. Changes on other types are ignored even though the
                // listener is on virtual servers.
                if ((objectName.getKeyProperty("type")).equals("CMM_ApplicationSystem")) {
                    if (attributeName.equals("OperationalStatus")) {
                          // send a WsInstanceStatusChange trap
                          sendWsInstanceStatusChangeTrap(getApplIndex(objectName));
                    }
                }
            }
            
        } catch  (Exception e) {
               // Exceptions are never rethrown to the MBean server, so one bad notification does
               // not affect other listeners.
               logger.severe(" Cannot handle notification of type : " + 
                          notification.getType());
               logger.throwing(this.getClass().getName(), "handleNotification", e);
        }
        logger.exiting(this.getClass().getName(), "handleNotification");
   }      
    
    /**
     * Get the SNMP table in which we want to add the entry.
     * @param objectName the CMM instance name.
     * @return the table to which the row corresponding to objectName has to be added.
     */
    public SnmpTableSupport getTable(ObjectName objectName) {
       logger.entering(this.getClass().getName(), "getTable");
       logger.finer("get table for cmm instance : " + objectName); 
        try {
            // A missing "type" key leaves type null. The endsWith calls below then throw, and the
            // catch returns null.
            String type = objectName.getKeyProperty("type");
            String name = objectName.getKeyProperty("name");
            String domain  = objectName.getDomain();
            
            // table depends on the type, and on the name for CMM_SWRQueue.
            // first check if object belongs to the MBeanserver whose underlying SNMP agent is 
            // the current one, otherwise return null as the corresponding tables cannot be
            // found in the current MIB.
            if (getApplIndex(objectName) == -1) {
                return null;
            }
            // The checks use endsWith, so prefixed type names also match. Their order matters: any
            // type ending in "Process" goes to the process table before the later checks run.
            if (type.endsWith("CMM_VirtualServer")) {
                return WsVsTable;
            } else if (type.endsWith("CMM_ServiceAccessURI")) {
                return WsListenerTable;
            } else if (type.endsWith("CMM_JVM")) {
                return WsJvmTable;
            } else if (type.endsWith("Process"))  {
                return WsProcessTable;
            } else if (type.endsWith("CMM_SWRQueue") && name.startsWith("NativeThreadPoolQueue")) {
                return WsThreadPoolTable;
            } else if (type.endsWith("CMM_J2eeWebModule")) {
                return WsWebAppTable;
            } else if (type.endsWith("CMM_J2eeServlet")) {
                return WsServletTable;
            } else if (type.endsWith("CMM_Processor")) {
                return WsCpuTable;
            } else if (type.endsWith("CMM_ApplicationSystem")) {
                return WsInstanceTable;
            } else if (type.endsWith("CMM_ConnectionPool")) {
                return WsJdbcResourceTable;
            } else if (type.endsWith("CMM_SWRCache")) {
                return WsServRespCacheTable;
            }
       } catch (Exception e) {
               // This message and the throwing record name getEntryObjectName, but they come from
               // getTable.
               logger.severe("Cannot build ObjectName : caught exception : " + 
                          e.getMessage());
               logger.throwing(this.getClass().getName(), "getEntryObjectName", e);
               return null;
       }
     // Types not listed above have no table and return null.
     return null;
    }
    
    
    /**
     * Build the corresponding row, including attributes such as index when relevant.
     * @param table the table in which the row has to be added.
     * @param objectName the CMM name of the concerned instance.
     * @return the created entry or null if fail.
     */
     private Object buildRow(SnmpTableSupport table, ObjectName objectName) {
        logger.entering(this.getClass().getName(), "buildRowTable");
        logger.finer("build row for " + objectName.toString());
        Object entry = null;
        try {
            int applIndex = getApplIndex(objectName);
            // The CPU table is exempt because processors come from computer systems outside the
            // application domain. Every other row needs a valid appl index.
            if ((!(table  instanceof TableWsCpuTable)) && (applIndex == -1)) {
                logger.severe("Cannot retrieve applIndex of : " + objectName.toString()); 
                return null;
            }
            if (table  instanceof TableWsInstanceTable) {
                
                entry = new MFWK_WsInstanceEntry(mib, mbs, objectName, applIndex);
            
            } else if (table  instanceof TableWsVsTable) {
                
                // Every row takes the current counter of its table. The counter is advanced by
                // addRowInTable only after the entry is added.
                entry = new MFWK_WsVsEntry(mib, mbs, objectName, vsIndex, applIndex);
            
            } else if (table instanceof TableWsCpuTable) {
                entry = new MFWK_WsCpuEntry(mib, mbs, objectName, cpuIndex, 0);
            
            } else if (table instanceof TableWsProcessTable) {
                entry = new MFWK_WsProcessEntry(mib, mbs, objectName, processIndex, applIndex);
            
            } else if (table instanceof TableWsServletTable) {
                // retrieve indexes of the parent web module from entries hashtable, if already registered
                int wsWebAppIndex = 0;
                int wsVsIndex = 0;
                Object[] params = new Object[1];
                // The single Boolean.TRUE argument must match the java.lang.Boolean signature, or
                // invoke fails and the catch returns null.
                params[0] = Boolean.TRUE;
                String[] signature = new String[1];
                signature[0] = "java.lang.Boolean";
                String[] webModules = (String[]) mbs.invoke(objectName, "serviceComponent_Service", params, signature);
                // The servlet row is built only when it has exactly one parent web module. Zero or
                // several parents give no row.
                if (webModules.length != 1) {
                    logger.severe("we cannot retrieve Web Module index linked to this servlet");
                    return null;
                }
                ObjectName webModule = new ObjectName(webModules[0]);
                // If the web module has no row yet, both parent indexes stay 0. The servlet row is
                // still built with those zeros.
                if (entries.containsKey(webModule.toString())) {
                    // we already initialized the corresponding web module entry, we can retrieve indexes
                    WsWebAppEntryMBean webAppEntry = (WsWebAppEntryMBean) entries.get(webModule.toString());
                    wsWebAppIndex = webAppEntry.getWsWebAppIndex();
                    wsVsIndex = webAppEntry.getWsVsIndex();
                }
                entry = new MFWK_WsServletEntry(mib, mbs, objectName, svIndex, wsWebAppIndex, wsVsIndex, applIndex);
            } else if (table instanceof TableWsServRespCacheTable) {
                int wsWebAppIndex = 0;
                int wsVsIndex = 0;
                Object[] params = new Object[1];
                String[] reverseServices = (String[]) mbs.invoke(objectName, "serviceResource_Service", null, null);
                // The response cache row needs exactly one owning service. That service is looked
                // up as a web module row.
                if (reverseServices.length != 1) {
                    logger.severe("we cannot retrieve Web Module index linked to this servlet");
                    return null;
                }
                ObjectName webModule = new ObjectName(reverseServices[0]);
                if (entries.containsKey(webModule.toString())) {
                    // we already initialized the corresponding web module entry, we can retrieve indexes
                    WsWebAppEntryMBean webAppEntry = (WsWebAppEntryMBean) entries.get(webModule.toString());
                    wsWebAppIndex = webAppEntry.getWsWebAppIndex();
                    wsVsIndex = webAppEntry.getWsVsIndex();
                }
                // The argument order here differs from the servlet entry: appl, virtual server and
                // web module indexes come first, and the row's own index comes last.
                entry = new MFWK_WsServRespCacheEntry(mib, mbs, objectName, applIndex, wsVsIndex, wsWebAppIndex, servletRespCacheIndex);
           
            } else if (table instanceof TableWsJdbcResourceTable) {
                // get process index
                int processIndex2 = 0;
                // get reverse Services
                String[] jdbcServices = (String[]) mbs.invoke(objectName, "serviceResource_Service", null, null);
                // JDBC resource goes to its service and then to the process. Each hop must give
                // exactly one name, or no row is built.
                if (jdbcServices.length != 1) {
                    logger.severe("we cannot retrieve processID linked to the jdbc connection pool");
                    return null;
                }
                ObjectName jdbcService = new ObjectName(jdbcServices[0]);
                // now get the process
                String[] processes = (String[]) mbs.invoke(jdbcService, "serviceProcess_Process", null, null);
                if (processes.length != 1) {
                    logger.severe("we cannot retrieve processID linked to the jdbc connection pool");
                    return null;
                }
                ObjectName process = new ObjectName(processes[0]);
                // Without a process row, the process index is 0.
                if (entries.containsKey(process.toString())) {
                    WsProcessEntryMBean jdbcEntry = (WsProcessEntryMBean) entries.get(process.toString());
                    processIndex2 = jdbcEntry.getWsProcessIndex();
                }
                entry = new MFWK_WsJdbcResourceEntry(mib, mbs, objectName, jdbcResourceIndex, processIndex2, applIndex);    
            } else if (table instanceof TableWsJvmTable) {
              int processIndex2 = 0;
              
              // The JVM goes to its service through serviceUsesJVM_Service, then to the process,
              // and each hop must be unique.
              String[] jvmServices = (String[]) mbs.invoke(objectName, "serviceUsesJVM_Service", null, null);
              logger.finer("Doing JvmTable");
            if (jvmServices.length != 1) {
              logger.severe("we cannot retrieve processID linked to the jvm");
              return null;
            }
            ObjectName jvmService = new ObjectName(jvmServices[0]);
            String[] processes = (String[]) mbs.invoke(jvmService, "serviceProcess_Process", null, null);
                logger.finer("finding processes");
            if (processes.length != 1) {
              logger.severe("we cannot retrieve processID linked to the thread pool");
              return null;
            }
            ObjectName process = new ObjectName(processes[0]);
            if (entries.containsKey(process.toString())) {
              WsProcessEntryMBean processEntry = (WsProcessEntryMBean) entries.get(process.toString());
                  processIndex2 = processEntry.getWsProcessIndex();
            logger.finer("setting procindex to " + processIndex2 + " for " + process.toString());
            } else {
              logger.finer("this process not yet added to tables " + process.toString());
            }
            // The JVM row's own index is the last argument, not the first as in the other tables.
            entry = new MFWK_WsJvmEntry(mib, mbs, objectName, processIndex2, applIndex, jvmIndex);
            
        }  else if (table instanceof TableWsListenerTable) {
          int processIndex2 = 0;
          
          // The listener goes to its service through serviceAccessBySAP_Service, then to the
          // process, and each hop must be unique.
          String[] listenServices = (String[]) mbs.invoke(objectName, "serviceAccessBySAP_Service", null, null);
          logger.finer("Doing ListenTable");
            if (listenServices.length != 1) {
              logger.severe("we cannot retrieve processID linked to the sap");
              return null;
            }
            ObjectName listenService = new ObjectName(listenServices[0]);
            String[] processes = (String[]) mbs.invoke(listenService, "serviceProcess_Process", null, null);
                logger.finer("finding processes");
            if (processes.length != 1) {
              logger.severe("we cannot retrieve processID linked to the thread pool");
              return null;
            }
            ObjectName process = new ObjectName(processes[0]);
            if (entries.containsKey(process.toString())) {
              WsProcessEntryMBean processEntry = (WsProcessEntryMBean) entries.get(process.toString());
                  processIndex2 = processEntry.getWsProcessIndex();
            logger.finer("setting procindex to " + processIndex2 + " for " + process.toString());
            } else {
              logger.finer("this process not yet added to tables " + process.toString());
            }
            entry = new MFWK_WsListenerEntry(mib, mbs, objectName, listenIndex, processIndex2, applIndex);  
            
        } else if (table instanceof TableWsThreadPoolTable) {
                // get process index
                int processIndex2 = 0;
                // get reverse Services 
                String[] tpServices = (String[]) mbs.invoke(objectName, "serviceResource_Service", null, null);
                if (tpServices.length != 1) {
                    logger.severe("we cannot retrieve processID linked to the thread pool");
                    return null;
                }
                ObjectName tpService = new ObjectName(tpServices[0]);
                // now get the process
                String[] threadPoolProcesses = (String[]) mbs.invoke(tpService, "serviceProcess_Process", null, null);
                if (threadPoolProcesses.length != 1) {
                    logger.severe("we cannot retrieve processID linked to the thread pool");
                    return null;
                }
                ObjectName tpProcess = new ObjectName(threadPoolProcesses[0]);
                if (entries.containsKey(tpProcess.toString())) {
                    WsProcessEntryMBean tpEntry = (WsProcessEntryMBean) entries.get(tpProcess.toString());
                    processIndex2 = tpEntry.getWsProcessIndex();
                }
                entry = new MFWK_WsThreadPoolEntry(mib, mbs, objectName, tpIndex, processIndex2, applIndex);       
            } else if (table instanceof TableWsWebAppTable) {
                // get reverse service from the web module
                int virtualServerIdx = 0;
                Object[] params = new Object[1];
                params[0] = Boolean.TRUE;
                String[] signature = new String[1];
                signature[0] = "java.lang.Boolean";
                // The web module's parent service is the virtual server service. Its logical
                // component is the CMM_VirtualServer whose row holds the virtual server index.
                String[] virtualServers = (String[]) mbs.invoke(objectName, "serviceComponent_Service", params, signature);
               
                if (virtualServers.length != 1) { 
                    logger.severe("we cannot retrieve Web Module parent service and by consequence VS index linked to the web module");
                    return null;
                }
                ObjectName virtualServer = new ObjectName(virtualServers[0]);
                // now get logical component associated to this service
                String[] virtualServerLogicalHosts = (String[]) mbs.invoke(virtualServer, "serviceLogicalComponent_LogicalComponent", null, null);
               if (virtualServerLogicalHosts.length != 1) {
                   logger.severe("we cannot retrieve VS index linked to the web module");
                    return null;
                }
                ObjectName vsName = new ObjectName(virtualServerLogicalHosts[0]);
                // If that virtual server has no row yet, the index stays 0.
                if (entries.containsKey(vsName.toString())) {
                    WsVsEntryMBean wsVsEntry = (WsVsEntryMBean) entries.get(vsName.toString());
                    virtualServerIdx = wsVsEntry.getWsVsIndex();
                }
               entry = new MFWK_WsWebAppEntry(mib, mbs, objectName, wmIndex, virtualServerIdx, applIndex);
            } else {
                logger.severe("Cannot build row : unsupported table");
                logger.exiting(this.getClass().getName(), "buildRowTable"); 
                return null;
             }
        } catch (Exception e) {
            // Any invoke, cast or ObjectName failure gives a null entry, which addRowInTable then
            // skips.
            logger.severe("Caught exception in buildRow : " + e.getMessage());
            logger.throwing(this.getClass().getName(), "buildRowTable", e);
            return null;
        }
        logger.exiting(this.getClass().getName(), "buildRowTable");
        return entry;
    }
     
    
   /**
    * Send a WsInstanceStatusChange trap as SNMP V1, V2 and V3 traps.
    * @param applIndex index of web server instance (application) whose status changed
    */
    private void sendWsInstanceStatusChangeTrap(int applIndex) {
    logger.entering(this.getClass().getName(), "sendWsInstanceStatusChangeTrap");
    try  {
        // create variable bindings
        SnmpVarBindList snmpVarBindList = new SnmpVarBindList();
        // The single varbind OID is the fixed prefix followed by applIndex, and the value is
        // applIndex as well. For example, applIndex 3 gives the suffix ".3" with the value 3.
        SnmpOid oid =  new SnmpOid("1.3.6.1.4.1.42.1.60.1.1.1." + applIndex);
        SnmpInt applIndexValue = new SnmpInt(applIndex);
        snmpVarBindList.addVarBind(new SnmpVarBind(oid, applIndexValue)); 
        // SNMP V1 trap : enterprise specific code 1
        logger.finer("send SNMP V1 WsInstanceStatusChange trap.");
        // In SNMP v1, generic trap 6 means enterpriseSpecific, and 1 is the specific code.
        SnmpV3AdaptorModule.getSnmpV3AdaptorServer().snmpV1Trap(6, 1, snmpVarBindList);
        // create trap oid
        SnmpOid trapOid = new SnmpOid("1.3.6.1.4.1.42.1.60.0.1");
        // SNMP V2 trap
        logger.finer("send SNMP V2 WsInstanceStatusChange trap.");
        // The v2 and v3 traps share this trap OID and the same varbind list.
        SnmpV3AdaptorModule.getSnmpV3AdaptorServer().snmpV2Trap(trapOid, snmpVarBindList);
        // SNMP V3 USM trap
        logger.finer("send SNMP V3 WsInstanceStatusChange trap.");
        // The v3 trap goes to the fixed USM user "defaultUser".
        SnmpV3AdaptorModule.getSnmpV3AdaptorServer().snmpV3UsmTrap("defaultUser", 0, "", trapOid, snmpVarBindList);
    } catch  (Exception e) {
        // A failed send is only logged. The notification that triggered it is not affected.
        logger.severe("MFWK_WsMIB unable to send IwsInstanceStatusChange trap");
        logger.throwing(this.getClass().getName(), "sendWsInstanceStatusChangeTrap", e);
    }
        logger.exiting(this.getClass().getName(), "sendWsInstanceStatusChangeTrap");
    }
     
    /**
     * Get application index from an objectname.
     */
    private int getApplIndex(ObjectName objectName) {
        logger.entering(this.getClass().getName(), "getApplIndex");
        logger.finer("retrieve applIndex for " + objectName.toString());
        try {
             // retrieve application index
             ObjectName objName = new ObjectName(objectName.getDomain() + ":*"); 
             // browse all instances of the domain and use the first CMM_ApplicationSystem found
             Set others = mbs.queryNames(objName, null);
             // An empty domain gives -1.
             if ((others == null) || (others != null && others.size() == 0)) {
                 logger.severe("Cannot retrieve applIndex");
                 return -1;
             }
             for (Iterator i = others.iterator(); i.hasNext();) {
                ObjectName curObjName = (ObjectName) i.next();
                // The first CMM_ApplicationSystem found decides the index. Set order is not
                // defined, so a domain with several gives one of them. An MBean with no "type" key
                // throws here, and the method returns -1.
                if ((curObjName.getKeyProperty("type")).endsWith("CMM_ApplicationSystem")) {
                   logger.finer("find applIndex for " + curObjName.toString());
                   return MibRegistrationSoftwareComponent.getApplIndex(curObjName);
                }
             }
            
        } catch (Exception e) {
            logger.severe("Caught exception in getApplIndex : " + e.getMessage());
            logger.throwing(this.getClass().getName(), "getApplIndex", e);
            return -1;
        }
        // A domain without a CMM_ApplicationSystem also gives -1.
        return -1;   
    }
    
    /**
     * Get the entry ObjectName that will be registered as an Mbean.
     * The pattern is :
     * com.sun.mfwk:type=snmp,name=TableClassName + domain prefix up to the last '/' + name,mib=MibName
     * @param table table to which entry as to be added.
     * @param objectName name of the corresponding CMM instance.
     * @return the ObjectName of the entry MBean, or null if it cannot be built.
     */
    public ObjectName getEntryObjectName(SnmpTableSupport table, ObjectName objectName) {
      logger.entering(this.getClass().getName(), "getEntryObjectName");
      // This is the simple class name. For example, "a.b.TableWsVsTable" gives "TableWsVsTable".
      String tableName  = table.getClass().getName().substring(table.getClass().getName().lastIndexOf(".")+1);
      ObjectName entryObjectName = null;
      try {
          // The domain is kept up to and including its last '/'. For example, "x/y/z" gives
          // "x/y/". A domain without '/' gives an empty prefix, because -1 plus 1 is 0.
          String domain = objectName.getDomain().substring(0, objectName.getDomain().lastIndexOf('/')+1);
          String name = objectName.getKeyProperty("name");
          // Example: table TableWsVsTable, domain "x/y/z", name "vs1" and MIB "M" give
          // com.sun.mfwk:type=snmp,name=TableWsVsTablex/y/vs1,mib=M. Two instances that share the
          // domain prefix and name get the same entry name.
          String entryObjectNameString = new String("com.sun.mfwk:type=snmp,name=" + tableName + domain + name + 
                                                    ",mib=" + mib.getMibName());
          entryObjectName = new ObjectName(entryObjectNameString);
          logger.exiting(this.getClass().getName(), "getEntryObjectName");
      } catch (Exception e) {
           logger.severe("Cannot build ObjectName : caught exception : " + 
                          e.getMessage());
           logger.throwing(this.getClass().getName(), "getEntryObjectName", e);
           // Callers use the result without checking it, so a null here makes their next call
           // throw, and they return false.
           return null;
      }
      return entryObjectName;
    }
}
