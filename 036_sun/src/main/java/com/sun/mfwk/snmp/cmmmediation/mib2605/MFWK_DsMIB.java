package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.comm.SnmpAdaptorServer;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.mfwk.util.log.MfLogService;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/* ========================================= */

public class MFWK_DsMIB extends DsMIB {

    /**
     * Hold a SnmpMib reference
     */
    private SnmpMib mib = null;

    /**
     * Hold the MBeanServer
     */
    private MBeanServer mbs = null;

    /**
     * Boolean to indicate if instances will be registered as MBeans or not
     */
    private boolean hasToBeRegisteredAsMBean = true; 

    /**
     * Logger
     */
    private static Logger logger =
                MfLogService.getLogger("snmp.cmmmediation.ds");


    /* tables to register info about ds instances that are registered */
    private Hashtable dsEntries = new Hashtable();
    /**
     * Both tables are keyed by the application ObjectName string and hold a Hashtable per
     * application, from access point ObjectName to its table entry.
     */
    private Hashtable applIfOpsEntries = new Hashtable();

    private Hashtable dsIntEntries = new Hashtable();

    /* ================================================= */
    /**
     * Constructor 
     * @param <code>mib</code> Hold a SnmpMib reference
     */
    public MFWK_DsMIB(SnmpMib mib) {
	
	// call super
	super(mib);
	this.mib = mib;

	// The maps are created empty just above, so these calls change nothing at construction time.
	dsEntries.clear();
	applIfOpsEntries.clear();
	dsIntEntries.clear();

    }

    /* ================================================= */
    /**
     * Constructor 
     * @param <code>mib</code> Hold a SnmpMib reference
     * @param <code>mbs</code> Hold a MBeanServer reference
     */
    public MFWK_DsMIB(SnmpMib mib, MBeanServer mbs) {
	
	// call super
	super(mib,mbs);
	this.mib = mib;
	this.mbs = mbs;

	dsEntries.clear();
	applIfOpsEntries.clear();
	dsIntEntries.clear();

    }

    /* ================================================= */
    /**
     * Method to set the MBeanServer
     * @param <code>mbs</code> Hold a MBeanServer reference
     */
    public void setMBeanServer(MBeanServer mbs) {
	this.mbs = mbs;
	// Setting the server through this method turns off MBean registration for every entry added
	// later, while the constructors leave it on.
	this.hasToBeRegisteredAsMBean = false;
    }

    /* ================================================= */
    /**
     * Deal with the notification of create instance of application
     * @param <code>appObjName</code> ObjectName of application instance
     */
    public boolean handleNewApplicationInstance(ObjectName appObjName, 
						int applicationIndex) {

	logger.info("MFWK_DsMIB handle new application instance : "+appObjName.toString());
	boolean wentOK = true;

	// create SNMP dsEntry
	try {

	    // check if dsEntry not already exists
	    if (dsEntries.containsKey(appObjName.toString())) {
		logger.info("entry already exist for : "+appObjName.toString());
		return wentOK;
	    } else {
		logger.info("entry not exist : "+appObjName.toString());
	    }
	    
	    MFWK_DsTableEntry dsTableEntry = new MFWK_DsTableEntry(mib, mbs,
								   appObjName,
								   applicationIndex);
	    if (dsTableEntry != null) {
		logger.info("dsTableEntry built");
	    }
	    // The entry goes into dsEntries before the table and MBean steps, so if any later step
	    // fails, a repeated call for the same application returns early with true.
	    dsEntries.put(appObjName.toString(), dsTableEntry);

	    if (this.hasToBeRegisteredAsMBean) {
		ObjectName entryObjName = getDsTableEntryObjectName(appObjName);
		logger.info("EntryObjectName = "+entryObjName);

		this.DsTable.addEntry(dsTableEntry, entryObjName);
		logger.info("added SNMP entry to DsTable as Mbean : "+entryObjName.toString());

		if (this.mbs == null) {
		    logger.severe("this.mbs is null");
		    
		}
		// This is reached even when mbs is null, since the branch above only logs; registerMBean
		// then throws and the catch returns false after the entry is already in dsEntries and
		// DsTable.
		mbs.registerMBean(dsTableEntry, entryObjName);
		wentOK = this.initDsApplIfOpsTable(appObjName, applicationIndex, true);
		if (wentOK == false) {
		    logger.info("cannot succeed in initializing DsApplIfOpsTable");
		    return false;
		}
		// The interface table must be built after the operations table, because it looks up
		// protocol indexes in the applIfOpsEntries map that the earlier step fills.
		wentOK = this.initDsIntTable(appObjName, applicationIndex, true);
		if (wentOK == false) {
		    logger.info("cannot succeed in initializing DsIntTable");
		    return false;
		}
				
	    } else {

		this.DsTable.addEntry(dsTableEntry);
		logger.info("add SNMP entry to DsTable : "+appObjName.toString());

		wentOK = this.initDsApplIfOpsTable(appObjName, applicationIndex, false);
		if (wentOK == false) {
		    logger.info("cannot succeed in initializing DsApplIfOpsTable");
		    return false;
		}
		wentOK = this.initDsIntTable(appObjName, applicationIndex, false);
		if (wentOK == false) {
		    logger.info("cannot succeed in initializing DsIntTable");
		    return false;
		}
	    }
	} catch (Exception e) {
	    logger.severe("Cannot succeed in adding DsTableEntry for "+appObjName+" .Got exception : "+e.getMessage());
	    return false;
	}
	return wentOK;
    }

    /* ================================================= */
    /**
     * Deal with the notification of remove instance of application
     * @param <code>appObjName</code> name of the remove application instance
     */
    public boolean handleRemoveApplicationInstance(ObjectName appObjName) {
	
	logger.info("MFWK_DsMIB handle remove application instance : "+appObjName.toString());
	boolean wentOK = true;
	DsTableEntryMBean entry = null;

	// remove SNMP dsEntry
	try {
	    // check if dsEntry  exists
	    if (!dsEntries.containsKey(appObjName.toString())) {
		logger.info("entry not exist in DsTable (cannot be removed): "+appObjName.toString());
		return wentOK;
	    } else {
		entry = (DsTableEntryMBean) dsEntries.get(appObjName.toString());
	    }
	    
	    if (this.hasToBeRegisteredAsMBean) {
		ObjectName entryObjName = getDsTableEntryObjectName(appObjName);
		
		// unregister MBean
		logger.info("remove SNMP DsTable entry Mbean : "+entryObjName.toString());
		// The MBean name is rebuilt from the application name in the same way as at creation, so
		// both must always derive it identically.
		mbs.unregisterMBean(entryObjName);
	    }
	    
	    logger.info("remove SNMP entry to DsTable : "+appObjName.toString());
	    this.DsTable.removeEntry(entry);
	    // The dsEntries key is dropped before the dependent tables are cleaned, so a failure below
	    // leaves their rows in place with no top entry pointing to them.
	    dsEntries.remove(appObjName.toString());
		
	    if (this.hasToBeRegisteredAsMBean) {
		// The operations rows are removed before the interface rows, matching the order they were
		// created in.
		wentOK = this.updateDsApplIfOpsTable(appObjName, true);
		if (wentOK == false) {
		    logger.info("cannot succeed in updating DsApplIfOpsTable");
		    return false;
		}
		wentOK = this.updateDsIntTable(appObjName, true);
		if (wentOK == false) {
		    logger.info("cannot succeed in updating DsIntTable");
		    return false;
		}
	    } else {

		wentOK = this.updateDsApplIfOpsTable(appObjName, false);
		if (wentOK == false) {
		    logger.info("cannot succeed in updating DsApplIfOpsTable");
		    return false;
		}
		wentOK = this.updateDsIntTable(appObjName, false);
		if (wentOK == false) {
		    logger.info("cannot succeed in updating DsIntTable");
		    return false;
		}
	    }
	} catch (Exception e) {
	    logger.severe("Cannot succeed in removing DsTableEntry for "+appObjName+" .Got exception : "+e.getMessage());
	    return false;
	}
	return wentOK;
    }

    /* ================================================= */
    /**
     * Create the ObjectName of the MBean to create and put in the dsTableEntry
     * @param <code>appObjName</code> ObjectName of the application instance
     */
    private ObjectName getDsTableEntryObjectName(ObjectName appObjName) {

	ObjectName entryObjName = null;

	try {

	    String keyPropName  = appObjName.getKeyProperty("name");
	    // use same "domain" as object appObjName
	    int mbeanPos = appObjName.getDomain().lastIndexOf('/');
	    String appdomain = appObjName.getDomain().substring(0, mbeanPos+1);
	    // add domain and full name
	    String dsTableEntryName = "com.sun.mfwk:type=snmp,name=DsMIB.DsTable.DsTableEntry"+appdomain+keyPropName+",mib="+mib.getMibName();


	    entryObjName = new ObjectName(dsTableEntryName);
	} catch (Exception e) {}

	return entryObjName;

    }

    /* ================================================= */
    /**
     * Create the ObjectName of the MBean to create and put in the dsApplIfOpsTableEntry
     * @param <code>appObjName</code> ObjectName of the application instance
     */
    private ObjectName getDsApplIfOpsEntryObjectName(ObjectName appObjName) {

	ObjectName entryObjName = null;

	try {
	    int mbeanPos = appObjName.getDomain().lastIndexOf('/');
	    String domainname = appObjName.getDomain();
	    String domainSuffix = domainname.substring(0, mbeanPos+1);
	    String entryName = "com.sun.mfwk:type=snmp,name=DsMIB.DsApplIfOpsTable.DsApplIfOpsTableEntry"+domainSuffix+appObjName.getKeyProperty("name")+",mib="+mib.getMibName();

	    entryObjName = new ObjectName(entryName);
	} catch (Exception e) {} 
	return entryObjName;
    }

    /* ================================================= */
    /**
     * Create the ObjectName of the MBean to create and put in the dsIntTableEntry
     * @param <code>appObjName</code> ObjectName of the application instance
     */
    private ObjectName getDsIntEntryObjectName(ObjectName appObjName) {

	ObjectName entryObjName = null;

	try {

	    String keyPropName  = appObjName.getKeyProperty("name");
	    // use same "domain" as object appObjName
	    int mbeanPos = appObjName.getDomain().lastIndexOf('/');
	    String appdomain = appObjName.getDomain().substring(0, mbeanPos+1);

	    // add domain and full name
	    String dsIntEntryName = "com.sun.mfwk:type=snmp,name=DsMIB.DsIntTable.DsIntEntry"+appdomain+keyPropName+",mib="+mib.getMibName();


	    entryObjName = new ObjectName(dsIntEntryName);
	} catch (Exception e) {}

	return entryObjName;

    }

    /* ================================================= */
    /**
     * Initialize the Ds Interface Table : build list of dsIntEntries to be built
     * and call other method to create the dsIntEntries
     * @param <code>appObjName</code> ObjectName of application instance
     * @param <code>applicationIndex</code> index of application
     * @param <code>mustBeRegisteredAsMBean</code> true if dsIntTableEntries must be registered as MBean
     * false otherwise.
     */
    private boolean initDsIntTable(ObjectName appObjName, int applicationIndex, 
				   boolean mustBeRegisteredAsMBean)
    {
	logger.info("MFWK_DsMIB handle new application instance and init DsIntTable : " +appObjName.toString());
	
	boolean wentOK = true;
	ObjectName entryObjName = null;
	DsIntEntry dsIntEntry = null;
	String hostedAccessPoint[] = null;
	String rsaps[] = null;
	int rsapIndex = 0;
	long sysUpTime = 0;
	// pcount counts the matches, so only the first pcount slots of rsaps are filled and the rest
	// stay null.
	int pcount = 0; // RemoteServiceAccessPoint count

	// get all attached Remote Service Access Points
	try {
	    
	    String paramSignature[] = null;
	 	    Object paramValues[] = null;

	    	    // get all attached access points
	    	    hostedAccessPoint =  (String[])mbs.invoke(appObjName,
					 "hostedAccessPoint_ServiceAccessPoint", 
					 paramValues, paramSignature);

	    	    logger.info("list of hosted AccessPoints for appli "+appObjName+
			" nb : " + hostedAccessPoint.length);


	    	    // keep only the remote service access points
	    	    rsaps = new String[hostedAccessPoint.length];
	    	    for (int i=0; i<hostedAccessPoint.length; i++) {
			logger.finest(hostedAccessPoint[i]);
			ObjectName appAccessPtName = new ObjectName(hostedAccessPoint[i]);
			String typeOfAPt = appAccessPtName.getKeyProperty("type");

			// check type of SAP : must be a CMM_RemoteServiceAccessPoint
			if (!typeOfAPt.equals("CMM_RemoteServiceAccessPoint")) {
			    continue;
			} else {
			    rsaps[pcount] = hostedAccessPoint[i];
			    pcount += 1;
			}
	    	    }
	  
	} catch (Throwable ex) {
	    logger.severe("Cannot retrieve RSAPs attached to the application "+appObjName.toString()+" in order to populate DsApplIfOpsTable.");
	    return false;
	}

	// Ds hashTable for current application instance 
	Hashtable dsRsaps = new Hashtable();

	// protocol index (kept from one access point to the next)
	int protocolIndex = 0;

	/* 
	 * loop over all the Remote Service Access Points of the
	 * application instance appObjName and create a Ds 
	 * interface table entry
	 */
	for (int i=0; i<pcount; i++) {
	    rsapIndex += 1;

	    try {

		logger.finest("rsapIndex = "+rsapIndex+", name = "+rsaps[i]);
		ObjectName rsapName = new ObjectName(rsaps[i]);
		// find the protocol corresponding to name attribute
		String nameAttr = rsapName.getKeyProperty("name");
		
		// protocol is at the end after the last space 
		String protocolName = nameAttr.substring(nameAttr.lastIndexOf(' ')).trim();
		logger.finest("protocolName= "+protocolName);
		
		// get the hashtable of DsApplIfOpsEntry for the application object (accesspoints already registered)
		Hashtable dsIfOpsTables = (Hashtable) applIfOpsEntries.get(appObjName.toString());
		// This throws if initDsApplIfOpsTable did not store a map for this application first.
		Enumeration entryENum = dsIfOpsTables.keys();
		
		// find the dsInterfaceTableEntry OName that have protocolOName
		while (entryENum.hasMoreElements()) {
		    ObjectName entryOName = (ObjectName) entryENum.nextElement();
		    logger.finest("entryOName="+entryOName);
		    // If several operations entries match the protocol suffix, the last one enumerated
		    // wins, and Hashtable order is not defined.
		    if (entryOName.getKeyProperty("name").endsWith(protocolName)) {
			logger.finest("find protocolName in "+entryOName.toString());
			
			DsApplIfOpsEntryMBean dsApplIfOpsEntry = (DsApplIfOpsEntryMBean) dsIfOpsTables.get(entryOName);
			
			// get protocol index
			protocolIndex = dsApplIfOpsEntry.getDsApplIfProtocolIndex();
			logger.finest("protocolIndex = "+protocolIndex);
		    }
		}

		// protocolIndex carries over between access points, so a later point with no match reuses
		// the previous index. Zero is only caught while nothing has matched yet.
		if (protocolIndex == 0) {
		    logger.severe("Cannot succeed in retrieving the Protocol Index");
		    return false;
		}

		// The system uptime is taken from the adaptor each time, so it is only valid when the
		// mib's adaptor is an SnmpAdaptorServer.
		sysUpTime = ((SnmpAdaptorServer)mib.getSnmpAdaptor()).getSysUpTime();
		   
		// build the dsInterfaceEntryMBean for the Remote Service Access point
		dsIntEntry  = new MFWK_DsIntEntry(mib, mbs, rsapName, 
						  applicationIndex,
						  rsapIndex,
						  protocolIndex, sysUpTime);

		// add the dsTableEntryInstance  to the DsIfTable
		if (mustBeRegisteredAsMBean) {

		    // DsIfTableEntryName
		    entryObjName = getDsIntEntryObjectName(rsapName);

		    this.DsIntTable.addEntry(dsIntEntry, entryObjName);
		    logger.info("add SNMP entry to DsIntTable as Mbean : "+entryObjName.toString());
		    mbs.registerMBean (dsIntEntry, entryObjName);

		} else {

		    this.DsIntTable.addEntry(dsIntEntry);
		    logger.info("add SNMP entry to DsIntTable : "+rsapName.toString());

		}
		dsRsaps.put(rsapName, dsIntEntry);

	    } catch (Throwable ex) {
		logger.severe("Cannot succeed in adding dsIntEntry in DsIntTable");
		return false;
	    }

	}

	// This stores only the rows built before any failure; an early return above leaves the rows
	// already added untracked here.
	dsIntEntries.put(appObjName.toString(), dsRsaps);

	return wentOK;
    }

    /* ================================================= */
    /**
     * Method to update the DsInterface table : build list of dsIntEntries to be unregistered
     * when appli instance is removed
     * @param <code>appObjName</code> ObjectName of application instance
     * @param <code>mustBeUnregisteredAsMBean</code> true if dsIntTableEntries must be unregistered as MBean
     * false otherwise.
     */
    private boolean updateDsIntTable(ObjectName appObjName, boolean mustBeUnregisteredAsMBean) {

	logger.info("MFWK_DsMIB handle remove application instance and update DsIntTable : "+appObjName.toString());

	boolean wentOK = true;

	// get the hashTable of interface table for this instance
	try {

	    if (dsIntEntries.containsKey(appObjName.toString())) {

		Hashtable dsRsaps = (Hashtable) dsIntEntries.get(appObjName.toString());

		// MBeans are unregistered first, in their own pass, and then the rows come out of the
		// table in a second pass.
		if (mustBeUnregisteredAsMBean) {
		    // unregister all MBeans (one for each accesspoint in the dsIntTable)
		    Enumeration rsapEntries = dsRsaps.keys();
		    // loop over all the dsIntMbean (one for each remote service access point)
		    // and remove it from the mbean server
		    while (rsapEntries.hasMoreElements()) {
			ObjectName rsapName = (ObjectName)rsapEntries.nextElement();
			ObjectName entryObjName = getDsIntEntryObjectName(rsapName);
			logger.info("remove SNMP DsIntTable entry Mbean : "+entryObjName.toString());
			mbs.unregisterMBean(entryObjName);
		    }

		}

		logger.info("remove SNMP entries to DsIntTable for application : "+appObjName.toString());
		Enumeration rsapEntries = dsRsaps.keys();
		// loop over all the dsIntMbean (one for each remote service access point)
		// and remove it from the dsIntTable
		while (rsapEntries.hasMoreElements()) {
		    ObjectName rsapName = (ObjectName)rsapEntries.nextElement();
		    DsIntEntryMBean dsIntMbean = (DsIntEntryMBean) dsRsaps.get(rsapName);
		    this.DsIntTable.removeEntry(dsIntMbean);
		}
		dsIntEntries.remove(appObjName.toString());
	    } else {
		logger.info("no dsIntEntry in DsIntTable for application (cannot be removed): "+appObjName.toString());
		return wentOK;
	    }
	} catch (Exception e) {
	    logger.severe("Cannot succeed in removing all dsIntEntry in DsIntTable for "+appObjName+" .Got exception : "+e.getMessage());
	    return false;
	}

	return wentOK;

    }

    /* ================================================= */
    /**
     * Method to init the Ds APpl If Ops table : build list of dsApplIfOpsEntries 
     * to be built and call other method to create the dsApplIfOpsEntries
     * @param <code>appObjName</code> ObjectName of application instance
     * @param <code>applicationIndex</code> index of application
     * @param <code>mustBeRegisteredAsMBean</code> true if dsApplIfOpsEntries must be registered as MBean
     * false otherwise.
     */
    private boolean initDsApplIfOpsTable(ObjectName appObjName, int applicationIndex, 
						  boolean mustBeRegisteredAsMBean) {

	logger.info("MFWK_DsMIB handle new application instance and init DsApplIfOpsTable : "+appObjName.toString());

	boolean wentOK = true;
	ObjectName entryObjName = null;
	DsApplIfOpsEntry dsApplIfOpsEntry = null;
	String hostedAccessPoint[] = null;
	String saps[] = null;
	// sapIndex starts at 1 and grows only after a row is added, so the rows are numbered 1, 2, 3
	// and so on, in the order the access points were found.
	int sapIndex = 1;
	int scount = 0; // ServiceAccessURI count

	// get all attached access points and keep the service access URIs
	try {

	    String paramSignature[] = null;
	 	    Object paramValues[] = null;

	    // get all attached access points
	    hostedAccessPoint =  (String[])mbs.invoke(appObjName,
			 "hostedAccessPoint_ServiceAccessPoint", 
			 paramValues, paramSignature);
	    logger.finest("list of hosted AccessPoints for appli "+appObjName+
		   " nb : " + hostedAccessPoint.length);

	   // keep only the service access URIs
	   saps = new String[hostedAccessPoint.length];
	   for (int i=0; i<hostedAccessPoint.length; i++) {
		logger.finest(hostedAccessPoint[i]);
	        // get type of SAP : must be a CMM_ServiceAccessURI
		ObjectName appAccessPtName = new ObjectName(hostedAccessPoint[i]);
		String typeOfAPt = appAccessPtName.getKeyProperty("type");
		// ignore if not a CMM_ServiceAccessURI
		if (!typeOfAPt.equals("CMM_ServiceAccessURI")) {
		    continue;
		} else {
		    saps[scount] = hostedAccessPoint[i];
		    scount += 1;
		}
	    }
	} catch (Throwable ex) {
	    logger.severe("Cannot retrieve SAPs attached to the application "+appObjName.toString()+" in order to populate DsApplIfOpsTable.");
	    return false;
	}

	// This logs the array length, which counts every hosted access point and not just the scount
	// URIs that were kept.
	logger.info("list of CMM_ServiceAccessURI for appli "+appObjName+
	    " nb : " + saps.length);


	// Ds application if hashTable
	Hashtable dsSaps = new Hashtable();

	// loop over all the ServiceAccessURI of the application instance appObjName 
	// and create a Ds application interface table entry
	 for (int i=0; i<scount; i++) {

	    try {
	
		logger.finest(saps[i]);
		ObjectName appAccessPtName = new ObjectName(saps[i]);

		// build the DsApplInterfaceInfo MBean
		dsApplIfOpsEntry  = new MFWK_DsApplIfOpsEntry(mib, mbs, appAccessPtName, 
							      applicationIndex,
							      sapIndex);

		// add the DsApplInterfaceInfo  to the DsApplIfOpsTable
		if (mustBeRegisteredAsMBean){

		    // DsApplIfOpsTableEntryName
		    entryObjName = getDsApplIfOpsEntryObjectName(appAccessPtName);

		    this.DsApplIfOpsTable.addEntry(dsApplIfOpsEntry, entryObjName); 
		    logger.info("add SNMP entry to DsApplIfOpsTable as Mbean : "+entryObjName.toString());
		    mbs.registerMBean(dsApplIfOpsEntry, entryObjName);

		} else {

		    this.DsApplIfOpsTable.addEntry(dsApplIfOpsEntry); 
		    logger.info("add SNMP entry to DsApplIfOpsTable : "+appAccessPtName.toString());
		}
		sapIndex += 1;
		logger.info("sapindex="+sapIndex);
		dsSaps.put(appAccessPtName, dsApplIfOpsEntry);

	    } catch (Throwable ex) {
		logger.severe("Cannot succeed in adding dsApplIfOpsEntry in DsApplIfOpsTable : "+ex.getMessage());
		return false;
	    }
	 }

	applIfOpsEntries.put(appObjName.toString(), dsSaps);

	return wentOK;
    }

    /* ================================================= */
    /**
     * Method to update the DsApplInterface table : build list of dsApplIfEntries to be removed
     * @param <code>appObjName</code> ObjectName of application instance
     * @param <code>mustBeUnregisteredAsMBean</code> true if dsApplTableEntries must be unregistered as MBean
     * false otherwise.
     */
    private boolean updateDsApplIfOpsTable(ObjectName appObjName,
						    boolean mustBeUnregisteredAsMBean) {

	logger.info("MFWK_DsMIB handle remove application instance and update DsApplIfOpsTable : "+appObjName.toString());

	boolean wentOK = true;

	// get the hashTable of interface table for this instance
	try {

	    if (applIfOpsEntries.containsKey(appObjName.toString())) {

		Hashtable dsSaps = (Hashtable) applIfOpsEntries.get(appObjName.toString());

		if (mustBeUnregisteredAsMBean) {
		    // unregister all MBeans (one for each accesspoint in the DsApplIfOpsTable)
		    Enumeration sapEntries = dsSaps.keys();
		    // loop over all the dsApplIfOpsMbean (one for each service access point)
		    // and remove it from the mbean server
		    while (sapEntries.hasMoreElements()) {
			ObjectName appAccessPtName  = (ObjectName)sapEntries.nextElement();
			ObjectName entryObjName = getDsApplIfOpsEntryObjectName(appAccessPtName);
			logger.info("remove SNMP DsApplIfOpsTable entry Mbean : "+entryObjName.toString());
			mbs.unregisterMBean(entryObjName);
		    }

		}

		logger.info("remove SNMP entries to DsApplIfOpsTable for application : "+appObjName.toString());
		Enumeration sapEntries = dsSaps.keys();
		// loop over all the dsApplIfOpsMbean (one for each service access point)
		// and remove it from the DsApplIfOpsTable
		while (sapEntries.hasMoreElements()) {
		    ObjectName appAccessPtName  = (ObjectName)sapEntries.nextElement();
		    DsApplIfOpsEntryMBean dsApplIfOpsMbean = (DsApplIfOpsEntryMBean) dsSaps.get(appAccessPtName);
		    this.DsApplIfOpsTable.removeEntry(dsApplIfOpsMbean);
		}
		applIfOpsEntries.remove(appObjName.toString());
	    } else {
		logger.info("no dsApplIfOpsEntry in DsApplIfOpsTable for application (cannot be removed): "+appObjName.toString());
		return wentOK;
	    }
	} catch (Exception e) {
	    logger.severe("Cannot succeed in removing all dsApplIfOpsEntry in DsApplIfOpsTable for "+appObjName+" .Got exception : "+e.getMessage());
	    return false;
	}

	return wentOK;
	
    }

}
