package com.sun.mfwk.snmp.cmmmediation.mib2788;

import com.sun.management.snmp.agent.SnmpMib;
import com.sun.management.snmp.agent.SnmpTableSupport;
import com.sun.mfwk.snmp.cmmmediation.MFWK_RootGroup;
import com.sun.mfwk.snmp.cmmmediation.MFWK_Utils;
import com.sun.mfwk.snmp.mibregistration.MibRegistrationSoftwareComponent;
import com.sun.mfwk.util.log.MfLogService;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

/**
 * This MFWK_Application class customizes Application: it maintains the rows of the
 * applTable and assocTable for the CMM MBeans.
 */
public class MFWK_Application
        extends Application implements MFWK_RootGroup {

    private SnmpMib mib = null;
    private MBeanServer mbs = null;

    // we declare MFWK_ApplEntry and MFWK_AssocEntry as MBean by default
    // once setMBeanServer has been called, we declare MFWK_ApplEntry and MFWK_AssocEntry as POJO
    private boolean hasToBeRegisteredAsMBean = true;

    // logger
    private static Logger logger = MfLogService.getLogger("snmp.cmmmediation.rfc2788");

    // We keep the SNMP tables entries in a table
    private Hashtable entries = new Hashtable();

    // we manage the AssocIndex by ourselves
    private int assocEntriesIndex = 1;

    /**
     * Both class fields are resolved lazily by the stats and settings checks, on first use, and
     * are then shared by every instance. Only their getName() is compared, against composite type
     * names.
     */
    static Class applicationSystemStatsClass;
    static Class applicationSystemSettingClass;

    /**
     * Without an MBean server, entries default to MBean registration, so setMBeanServer must be
     * called before any row is added. Otherwise registerMBean would be invoked on a null server.
     */
    public MFWK_Application(SnmpMib mib) {
        super(mib);
        this.mib = mib;
        this.entries.clear();
    }

    public MFWK_Application(final SnmpMib mib, final MBeanServer mbs) {
        super(mib, mbs);
        this.mib = mib;
        this.mbs = mbs;
        this.entries.clear();
    }

    /**
     * Set the MBean server. From then on the table entries are added as POJO
     * instead of being registered as MBeans.
     *
     * @param mbs the MBean server
     */
    public void setMBeanServer(MBeanServer mbs) {

        final String method = "setMBeanServer";
        logger.entering(getClass().getName(), method);

        this.mbs = mbs;

        // Once this is cleared, rows are added as plain objects and never registered. The flag is
        // never set back, so the mode is fixed from the first call on.
        this.hasToBeRegisteredAsMBean = false;

        logger.finest("Relation Server listener succesfully added ");

        logger.exiting(getClass().getName(), method);

    } // end of setMBeanServer

    /**
     * Add a row in a SNMP table
     *
     * @param (SnmpTableSupport) table : the Mib SNMP table
     * @param (ObjectName) name : the CMM MBean name
     *                          <p/>
     *                          First case : TableApplTable
     *                          ---> we add an entry if the CMM MBean :
     *                          - has CMM_ApplicationSystemStats Statistics ;
     *                          - has CMM_ApplicationSystemSetting Settings ;
     *                          <p/>
     *                          Second case : TableAssocTable
     *                          ---> We do not check anything
     */
    public boolean addRowInTable(SnmpTableSupport table, ObjectName name) {

        final String method = "addRowInTable";

        logger.entering(getClass().getName(), method);
        logger.finer("add row for : " + name.toString());

        boolean result = true;

        Object entryObject = null;
        ObjectName entryObjectName = null;

        try {
            // build the entry only if it does not exist yet
            if (!(this.entries.containsKey(name.toString()))) {

                logger.finer("entry not exist, we have to build it : " + name.toString());

                if (table instanceof TableApplTable) {
                    // we create the row only if the CMM Mbean has Statistics and Settings
                    if (isApplicationStatsConformant(name) && isApplicationSettingsConformant(name)) {
                        // If buildRow fails it returns null, and this method still returns true
                        // with no row added.
                        entryObject = (ApplEntryMBean) buildRow(table, name);
                        if (entryObject != null) {

                            // added this entry in the 'entries' Hashtable
                            this.entries.put(name.toString(), entryObject);

                            if (this.hasToBeRegisteredAsMBean) {
                                entryObjectName = getEntryObjectName(table, name);
                                // added the row in the table with an objectname, as a MBean
                                ((TableApplTable) table).addEntry((ApplEntryMBean) entryObject, entryObjectName);
                                logger.finer("added SNMP row entry as Mbean : " + entryObjectName.toString());
                                // register the row entry
                                this.mbs.registerMBean(entryObject, entryObjectName);
                            } else {
                                // we added the row in the table as a POJO
                                ((TableApplTable) table).addEntry((ApplEntryMBean) entryObject);
                                logger.finer("added SNMP row entry : " + name.toString());
                            }
                        }
                    }
                } else if (table instanceof TableAssocTable) {
                    // we do not check anything
                    entryObject = (AssocEntryMBean) buildRow(AssocTable, name);
                    if (entryObject != null) {

                        // added this entry in the 'entries' Hashtable
                        this.entries.put(name.toString(), entryObject);

                        if (this.hasToBeRegisteredAsMBean) {
                            entryObjectName = getEntryObjectName(AssocTable, name);
                            // added the row in the table with an objectname, as a MBean
                            ((TableAssocTable) table).addEntry((AssocEntryMBean) entryObject, entryObjectName);
                            logger.finer("added SNMP row entry as Mbean : " + entryObjectName.toString());
                            // register the row entry
                            this.mbs.registerMBean(entryObject, entryObjectName);
                        } else {
                            // we added the row in the table as a POJO
                            ((TableAssocTable) table).addEntry((AssocEntryMBean) entryObject);
                            logger.finer("added SNMP row entry : " + name.toString());
                        }

                        // The index only moves forward when a row is actually built, so assoc
                        // indexes run 1, 2, 3… over this object's life and are never reused after
                        // a removal.
                        assocEntriesIndex++;
                    }
                } else {
                    logger.severe("Cannot add row in table : unsupported table");
                    logger.exiting(getClass().getName(), method);
                    return false;
                }
            }
        } catch (Exception x) {
            logger.severe("Cannot succeed in adding row for " + name + " . Got exception : " + x.getMessage());
            logger.throwing(getClass().getName(), method, x);
            return false;
        }

        logger.exiting(getClass().getName(), method);
        return result;
    }

    //addRowInTable

    /**
     * Remove a row in a SNMP table
     *
     * @param (SnmpTableSupport) table : the SNMP table
     * @param (ObjectName) name : the CMM MBean name
     */
    public boolean removeRowInTable(SnmpTableSupport table, ObjectName name) {

        final String method = "removeRowInTable";

        logger.entering(getClass().getName(), method);
        logger.finer("remove row for : " + name.toString());

        boolean result = true;

        Object entryObject = null;

        try {
            // is the entry exists ?
            if (this.entries.containsKey(name.toString())) {
                logger.finer("entry exists, we have to remove it");
                entryObject = this.entries.get(name.toString());
                if (entryObject != null) {
                    // While rows are MBeans, the entry ObjectName is rebuilt here from the same
                    // table and name used by addRowInTable. It has to come out identical, or the
                    // unregister fails and the row stays in the table.
                    if (this.hasToBeRegisteredAsMBean) {
                        // unregister the row entry
                        ObjectName entryObjectName = getEntryObjectName(table, name);
                        logger.finer("remove SNMP row entry Mbean : " + entryObjectName.toString());
                        this.mbs.unregisterMBean(entryObjectName);
                    }

                    if (table instanceof TableApplTable) {
                        ((TableApplTable) table).removeEntry((ApplEntryMBean) entryObject);
                    } else if (table instanceof TableAssocTable) {
                        ((TableAssocTable) table).removeEntry((AssocEntryMBean) entryObject);
                    } else {
                        logger.severe("Cannot remove row in table : unsupported table");
                        logger.exiting(getClass().getName(), method);
                        return false;
                    }

                    // The map entry is dropped only after the table removal succeeds. If that
                    // throws, the name remains, and later adds for it are skipped.
                    this.entries.remove(name.toString());
                }
            }
        } catch (Exception x) {
            logger.severe("Cannot succeed in removing row for " + name + " . Got exception : " + x.getMessage());
            logger.throwing(getClass().getName(), method, x);
            return false;
        }

        logger.exiting(getClass().getName(), method);
        return result;
    } //removeRowInTable

    /**
     * Initialize the instances of Tables (TableApplTable & TableAssocTable) for an application
     *
     * @param (ObjectName) appName : the application name (CMM MBean)
     */
    public boolean initializeTablesForApplication(ObjectName appName) {

        final String method = "initializeTablesForApplication";

        logger.entering(getClass().getName(), method);
        logger.finer("initialize tables for application : " + appName);

        boolean result = true;

        try {

            // boolean : add the entry in TableApplTable
            boolean instanceAdded = true;

            // constructs a new ObjectName made of the same domain.
            // Properties of this new ObjectName is empty.
            ObjectName pattern = new ObjectName(appName.getDomain() + ":*");
            // Every MBean in the application's domain is scanned, not just the application itself.
            // The application row and each assoc entry MBean are added in one pass, in whatever
            // order queryNames returns them.
            Set mbeanNames = this.mbs.queryNames(pattern, null);
            for (Iterator iter = mbeanNames.iterator(); iter.hasNext();) {
                ObjectName mbeanName = (ObjectName) iter.next();

                SnmpTableSupport table = getTable(mbeanName);
                if (table != null) {
                    // Names that already have an entry return true, so calling this again for the
                    // same application only adds rows that are missing.
                    instanceAdded = addRowInTable(table, mbeanName);
                    if (!instanceAdded) {
                        // by now, if something goes wrong during one entry insertion
                        // all subsequent insertion will be stopped.
                        return false;
                    }
                }
            }

        } catch (Exception x) {
            logger.severe("Cannot succeed in initializing tables for " + appName + " .Got exception : " +
                          x.getMessage());
            logger.throwing(getClass().getName(), method, x);
            return false;
        }
        logger.exiting(getClass().getName(), method);
        return result;

    } // end of initializeTablesForApplication

    /**
     * Remove all instances of Tables (TableApplTable & TableAssocTable) for an application
     *
     * @param (ObjectName) appName : the application name (CMM MBean)
     */

    public boolean removeTablesForApplication(ObjectName appName) {

        final String method = "removeTablesForApplication";

        logger.entering(getClass().getName(), method);
        logger.finer("remove tables for application : " + appName);

        boolean result = true;

        try {

            // constructs a new ObjectName made of the same domain.
            // Properties of this new ObjectName is empty.
            ObjectName pattern = new ObjectName(appName.getDomain() + ":*");
            Set mbeanNames = this.mbs.queryNames(pattern, null);
            for (Iterator iter = mbeanNames.iterator(); iter.hasNext();) {
                ObjectName mbeanName = (ObjectName) iter.next();

                SnmpTableSupport table = getTable(mbeanName);
                // The appl row is deliberately left in place, and only assoc rows are removed. The
                // return value of removeRowInTable is ignored, so this method reports true even
                // when individual removals failed.
                if ((table != null) && (table != accessApplTable())) {
                    removeRowInTable(table, mbeanName);
                }
            }

        } catch (Exception x) {
            logger.severe("Cannot succeed in removing tables instances for " + appName + " .Got exception : " +
                          x.getMessage());
            return false;
        }
        logger.exiting(getClass().getName(), method);
        return result;

    } // end of removeTablesForApplication

    /**
     * Get the SNMP table to which a CMM Mbean belongs
     *
     * @param name ObjectName
     */

    public SnmpTableSupport getTable(ObjectName name) {

        final String method = "getTable";

        logger.entering(getClass().getName(), method);
        logger.finer("get table for cmm instance : " + name);

        try {

            // A name without a "type" key makes endsWith throw. That is caught below, and null is
            // returned as if the MBean were unsupported.
            String type = name.getKeyProperty("type");
            String cmName = name.getKeyProperty("name");
            String namespace = name.getDomain();

            // TableApplTable
            if (type.endsWith("CMM_ApplicationSystem") || type.endsWith("CMM_J2eeServer")) {
                logger.finest("type.endsWith MFWK_Utils.CMM_APPLICATION_TYPE");
                return accessApplTable();
            }
            // TableAssocTable : entry key property exists
            else if (type.endsWith("CMM_RFC2788AssocTable") && name.getKeyProperty("entry") != null) {
                logger.finest("type.endsWith MFWK_Utils.CMM_RFC2788_ASSOC_TABLE and entry key property exists");
                return accessAssocTable();
            }
            // if none type matches --------> return null
            else {
                return null;
            }

        } catch (Exception x) {
            logger.severe("Cannot build ObjectName : caught exception : " + x.getMessage());
            logger.throwing(getClass().getName(), "getEntryObjectName", x);
            return null;
        }
    } // end of getTable

    // ------------------------
    // --- private methods ----
    // ------------------------

    /**
     * Customize ApplEntry
     *
     * @param (SnmpTableSupport) table : table
     * @param (ObjectName) name : object name
     *
     * @return ApplEntry as a POJO
     */
    private Object buildRow(SnmpTableSupport table, ObjectName name) {

        final String method = "buildRowTable";

        logger.entering(getClass().getName(), method);
        logger.finer("build row for " + name.toString());

        try {

            // This is computed for every table but only used by assoc rows. Appl rows take a fresh
            // index from the registration component instead.
            int applIndex = getApplIndex(name);

            if (table instanceof TableApplTable) {

                ApplEntry applEntry = new MFWK_ApplEntry(mib,
                                                         this.mbs,
                                                         name,
                                                         MibRegistrationSoftwareComponent.getNewApplIndex(name));
                logger.exiting(getClass().getName(), method);
                return applEntry;

            } else if (table instanceof TableAssocTable) {

                AssocEntry assocEntry = new MFWK_AssocEntry(mib, this.mbs, name, this.assocEntriesIndex, applIndex);
                logger.exiting(getClass().getName(), method);
                return assocEntry;
            } else {
                logger.severe("Cannot build row : unsupported table");
                logger.exiting(getClass().getName(), method);
                return null;
            }

        } catch (Exception x) {
            logger.severe("Caught exception in buildRow : " + x.getMessage());
            logger.throwing(getClass().getName(), method, x);
        }

        return null;
    }

    /**
     * Check is the Statistics of the CMM MBean are conformant for the SNMP table TableApplTable
     * i.e: TableApplTable maps only CMM MBeans that have CompositeData Statistics
     * Statistics: CMM_ApplicationSystemStats
     *
     * @param name the CMM MBean
     *
     * @return true if the statistics are conformant
     */
    private boolean isApplicationStatsConformant(ObjectName name) {

        boolean result = false;

        // retrieve statistics of the MBean
        CompositeData cdStats;
        try {
            // Any failure to read statistics counts as non-conformant, so no appl row is created
            // for this MBean.
            cdStats = MFWK_Utils.getStats(this.mbs, name);
        } catch (Exception exc) {
            // do nothing = so false
            return false;
        }

        // for CMM MBeans which implement the CMM_Application and CMM_ApplicationInstance IM
        if (cdStats.getCompositeType().getTypeName().equals((applicationSystemStatsClass == null ? (applicationSystemStatsClass = loadClass(
            "com.sun.cmm.statistics.CMM_ApplicationSystemStats")) : applicationSystemStatsClass).getName())) {
            result = true;
        }
        // for CMM MBeans which implement the CMM_J2eeApplication and CMM_J2eeServer IM
        else {
            // get all statistics
            Collection stats = cdStats.values();
            // test if the CMM_ApplicationSystemStats is in the collection
            for (Iterator iterator = stats.iterator(); iterator.hasNext();) {
                CompositeData composite = (CompositeData) iterator.next();
                if (composite.getCompositeType().getTypeName().equals((applicationSystemStatsClass == null ? (
                                                                             applicationSystemStatsClass = loadClass(
                                                                                 "com.sun.cmm.statistics.CMM_ApplicationSystemStats")) : applicationSystemStatsClass)
                                                               .getName())) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Check is the Settings of the CMM MBean are conformant for the SNMP table TableApplTable
     * i.e: TableApplTable maps only CMM MBeans that have CompositeData Settings
     * Settings: CMM_ApplicationSystemSetting
     *
     * @param name the CMM MBean
     *
     * @return true if the settings are conformant
     */
    private boolean isApplicationSettingsConformant(ObjectName name) {

        boolean result = false;

        // retrieve settings of the MBean
        CompositeData cdSettings;
        try {
            // Any failure to read settings counts as non-conformant, so no appl row is created for
            // this MBean.
            cdSettings = MFWK_Utils.getSettings(this.mbs, name);
        } catch (Exception exc) {
            // do nothing = so false
            return false;
        }

        // for CMM MBeans which implement the CMM_Application and CMM_ApplicationInstance IM
        if (cdSettings.getCompositeType().getTypeName().equals((applicationSystemSettingClass == null ? (
                                                                    applicationSystemSettingClass =
                                                                            loadClass("com.sun.cmm.settings.CMM_ApplicationSystemSetting")) : applicationSystemSettingClass)
                                                               .getName())) {
            result = true;
        }
        // for CMM MBeans which implement the CMM_J2eeApplication and CMM_J2eeServer IM
        else {
            // get all settings
            Collection setting = cdSettings.values();
            // test if the CMM_ApplicationSystemSetting is in the collection
            for (Iterator iterator = setting.iterator(); iterator.hasNext();) {
                CompositeData composite = (CompositeData) iterator.next();
                if (composite.getCompositeType().getTypeName().equals((applicationSystemSettingClass == null ? (
                                                                           applicationSystemSettingClass =
                                                                                   loadClass("com.sun.cmm.settings.CMM_ApplicationSystemSetting")) : applicationSystemSettingClass)
                                                               .getName())) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Get the application instance identifier
     *
     * @param (ObjectName) name CMM MBean name
     *
     * @return the application instance if found, -1 otherwise
     */

    private int getApplIndex(ObjectName name) {

        final String method = "getApplIndex";

        logger.entering(getClass().getName(), method);
        logger.finer("retrieve applIndex for " + name.toString());

        try {

            // constructs a new ObjectName made of the same domain.
            // Properties of this new ObjectName is empty.
            ObjectName pattern = new ObjectName(name.getDomain() + ":*");
            Set mbeanNames = this.mbs.queryNames(pattern, null);
            if ((mbeanNames != null) && (mbeanNames.size() != 0)) {
                for (Iterator iter = mbeanNames.iterator(); iter.hasNext();) {
                    ObjectName mbeanName = (ObjectName) iter.next();
                    // Only the first CMM_ApplicationSystem MBean in the domain is used. If a
                    // domain holds several, the one chosen depends on queryNames iteration order.
                    // An MBean with no "type" key throws, which yields -1.
                    if (mbeanName.getKeyProperty("type").endsWith("CMM_ApplicationSystem")) {
                        logger.finest(
                            "find applIndex " + MibRegistrationSoftwareComponent.getApplIndex(mbeanName) + "for " +
                            name.toString());
                        return MibRegistrationSoftwareComponent.getApplIndex(mbeanName);
                    }
                }
            } else {
                logger.severe("Cannot retrieve applIndex");
                return -1;
            }

        } catch (Exception x) {
            logger.severe("Caught exception in getApplIndex : " + x.getMessage());
            logger.throwing(getClass().getName(), method, x);
            return -1;
        }

        // no CMM_ApplicationSystem MBean found in the domain
        return -1;
    }

    /**
     * Build the ObjectName of an entry of a TableSupport.
     *
     * @param table : the table (i.e TableApplTable or TableAssocTable)
     * @param name: the CMM MBean
     */
    public ObjectName getEntryObjectName(SnmpTableSupport table, ObjectName name) {

        ObjectName objectName = null;

        final String method = "getEntryObjectName";
        logger.entering(getClass().getName(), method);

        String tableSupportClass = table.getClass().getName();
        tableSupportClass = tableSupportClass.substring(tableSupportClass.lastIndexOf(".") + 1);

        try {
            // retrieve domain name up to and including its last '/'
            String domain = name.getDomain();
            // This keeps the domain up to and including its last '/'. For example, "a/b/c" becomes
            // "a/b/", and a domain without '/' becomes "".
            domain = domain.substring(0, domain.lastIndexOf("/") + 1);

            String sObjectName = "";

            //  IF entry key property exists: construct the OBJECTNAME corresponding to the TableEntry
            if (name.getKeyProperty("entry") != null) {
                // The table class simple name, the domain prefix, the name and the entry are
                // concatenated with no separator. Example: "TableAssocTable" + "a/b/" + "n" + "/"
                // + "e".
                sObjectName = new String("com.sun.mfwk" + ":" + "type=snmp" + "," + "name=" + tableSupportClass +
                                         domain + name.getKeyProperty("name") + "/" + name.getKeyProperty("entry") +
                                         "," + "mib=" + mib.getMibName());

            }
            //  IF NO entry key property exists: construct the OBJECTNAME corresponding to the Table
            else {
                sObjectName = new String("com.sun.mfwk" + ":" + "type=snmp" + "," + "name=" + tableSupportClass +
                                         domain + name.getKeyProperty("name") + "," + "mib=" + mib.getMibName());
            }
            objectName = new ObjectName(sObjectName);
            logger.exiting(getClass().getName(), method);
            return objectName;

        } catch (Exception x) {
            logger.severe("Cannot build ObjectName : caught exception : " + x.getMessage());
            logger.throwing(getClass().getName(), method, x);
        }

        return null;
    }

    /**
     * Any failure to load the class, wrapped as NoClassDefFoundError, is rethrown unchecked
     * through rethrow, so callers see an Error rather than a checked exception.
     */
    static Class loadClass(String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException cause) {
                throw new NoClassDefFoundError().initCause(cause);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The unchecked generic cast lets any Throwable be thrown without declaring it. The declared
     * return type only allows "throw rethrow(t)" at call sites.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

}
