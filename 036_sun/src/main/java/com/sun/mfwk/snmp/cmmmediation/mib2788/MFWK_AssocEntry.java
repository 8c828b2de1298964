package com.sun.mfwk.snmp.cmmmediation.mib2788;

import com.sun.cacao.snmpv3adaptor.SnmpV3AdaptorModule;
import com.sun.management.comm.SnmpAdaptorServer;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.mfwk.util.log.MfLogService;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * This MFWK_AssocEntry class is a customization of AssocEntry.
 * It is built by MFWK_Application for the rows of the assocTable.
 */
public class MFWK_AssocEntry extends AssocEntry {


    private MBeanServer server = null;
    private ObjectName assocTableOName = null;
    private final String sourceClass = getClass().getName(); // ClassName to use for logger
    private String instanceName = null; // instance name that we have to get attributes from
    private long initSystemTime = 0;

    // logger
    private static Logger logger = MfLogService.getLogger("snmp.cmmmediation.rfc2788");

    public MFWK_AssocEntry(SnmpMib mib, MBeanServer server, ObjectName objectName, int assocIndex, int applIndex) {
        super(mib);
        this.server = server;
        this.ApplIndex = new Integer(applIndex);
        this.AssocIndex = new Integer(assocIndex);

        // keep the ObjectName of the CMM_RFC2788AssocTable MBean
        try {
            this.assocTableOName = new ObjectName(objectName.getDomain() + ":" + "type=" +
                                                  objectName.getKeyProperty("type") + "," + "name=" +
                                                  objectName.getKeyProperty("name"));
            logger.info("assocTableOName=" + assocTableOName);
            // we save the instance name
            this.instanceName = objectName.getKeyProperty("entry");

        } catch (Exception exc) {
            logger.severe("unable to retrieve the ObjectName of the CMM_RFC2788AssocTable");
        }

        // retrieve first the system uptime
        long myUpTime = ((SnmpAdaptorServer) mib.getSnmpAdaptor()).getSysUpTime() * 10;
        // The system init system is the current system time - the uptime
        this.initSystemTime = System.currentTimeMillis() - myUpTime;

    }

    public Long getAssocDuration()
            throws SnmpStatusException {
        logger.entering(sourceClass, "getAssocDuration");
        // the Duration attribute from the CMM_RFC2788AssocTable is a date value that has to be converted
        Date datetmp = null;
        try {
            // A missing attribute returns null rather than throwing, and getTime() below then
            // throws NullPointerException.
            datetmp = (java.util.Date) getAttribute("Duration");
        } catch (Throwable thex) {
            logger.warning("Cannot retrieve duration : " + thex.getMessage());
            throw new SnmpStatusException("Cannot retrieve duration : " + thex.getMessage());
        }

        // A Duration earlier than adaptor start is reported as 0. Otherwise the value is in
        // hundredths of seconds since adaptor start; for example, a start at 1000 and a Duration
        // of 4000 give 300.
        if (datetmp.getTime() < this.initSystemTime) {
            this.AssocDuration = new Long(0);
        } else {
            long ctime = (datetmp.getTime() - this.initSystemTime) / 10;
            this.AssocDuration = new Long(ctime);
        }

        logger.exiting(sourceClass, "getAssocDuration");
        return this.AssocDuration;
    }

    public EnumAssocApplicationType getAssocApplicationType()
            throws SnmpStatusException {
        logger.entering(sourceClass, "getAssocApplicationType");

        // This cast and the enum constructor assume the attribute is present and holds a valid
        // enum code.
        Integer appTypeVal = (Integer) getAttribute("ApplicationType");
        this.AssocApplicationType = new EnumAssocApplicationType(appTypeVal);

        logger.exiting(sourceClass, "getAssocApplicationType");
        return this.AssocApplicationType;
    }

    public String getAssocApplicationProtocol()
            throws SnmpStatusException {
        logger.entering(sourceClass, "getAssocApplicationProtocol");
        this.AssocApplicationProtocol = (String) getAttribute("ApplicationProtocol");
        logger.exiting(sourceClass, "getAssocApplicationProtocol");
        return this.AssocApplicationProtocol;
    }

    public String getAssocRemoteApplication()
            throws SnmpStatusException {
        logger.entering(sourceClass, "getAssocRemoteApplication");
        this.AssocRemoteApplication = (String) getAttribute("RemoteApplication");
        logger.exiting(sourceClass, "getAssocRemoteApplication");
        return this.AssocRemoteApplication;
    }

    public Integer getAssocIndex()
            throws SnmpStatusException {
        return this.AssocIndex;
    }

    public Integer getApplIndex()
            throws SnmpStatusException {
        return this.ApplIndex;
    }

    // -------------------------
    // --- Private Methods -----
    // -------------------------

    /**
     * Retrieve an attribute value
     *
     * @param (String) attributeName attribute name
     *
     * @return (Object) attribute value
     */
    private Object getAttribute(String attributeName) {

        final String method = "getAttribute";
        logger.entering(sourceClass, method);

        // retrieve all instances of environment
        HashMap instances = retrieveInstances();
        // retrieve the instances of the correct instance name
        HashMap secondDimMap = (HashMap) instances.get(this.instanceName);
        // return the attribute
        if (secondDimMap == null) {
            return null;
        } else {
            return secondDimMap.get(attributeName);
        }
    }

    /**
     * Retrieve instances of environment
     * We check if instances is initialized in the adaptor context user data. Otherwise we build it.
     *
     * @return (HashMap) instances
     */
    public HashMap retrieveInstances() {

        final String method = "retrieveInstances";
        logger.entering(sourceClass, method);

        HashMap instances = null;
        Map map = SnmpV3AdaptorModule.getContextUserData("mfwk");

        // When the context map is absent, instances are rebuilt on every call and not cached. When
        // it is present but empty, the result is stored in it.
        if ((map == null) || (map.isEmpty())) {
            try {
                instances = buildInstances();
                if (map != null) {
                    map.put("instances", instances);
                }
            } catch (Throwable x) {
                logger.warning("Cannot retrieve instances");
                logger.throwing(sourceClass, method, x);
            }
        } else {
            if (map.containsKey("instances")) {
                instances = (HashMap) map.get("instances");
            } else {
                // build instances
                try {

                    instances = buildInstances();
                    map.put("instances", instances);
                } catch (Throwable x) {
                    logger.warning("Cannot retrieve instances");
                    logger.throwing(sourceClass, method, x);
                }
            }
        }
        logger.exiting(sourceClass, method);
        return instances;
    }

    /**
     * Build instances of environment
     *
     * @return (HashMap) instances
     */
    private HashMap buildInstances() {

        final String method = "buildInstances";
        logger.entering(sourceClass, method);

        HashMap instances = new HashMap();

        // retrieve table
        Object[] table = null;
        Class virtualClass = null;
        try {
            // If this fails, table stays null and the loop below throws NullPointerException,
            // which the caller's Throwable handler catches.
            table = (Object[]) server.getAttribute(this.assocTableOName, "Table");
            if (table == null) {
                logger.severe(">>> table is null");
            }
        } catch (Exception x) {
            logger.severe("Cannot retrieve Table");
            logger.throwing(sourceClass, "Cannot retrieve Table", x);
        }

        // for each table entry
        for (int i = 0; i < table.length; i++)
        // for each property
        {
            Object virtualClass_object = table[i];

            if (virtualClass_object == null) {
                logger.severe(">>> virtualClass_object is null");
            }
            HashMap secondDimMap = new HashMap();

            // retrieve class
            try {
                // Getters are taken from the association interface rather than the entry's own
                // class. Each entry object is assumed to implement it, or invoke fails for every
                // method.
                virtualClass = Class.forName("com.sun.cmm.RFC2788Association");
            } catch (ClassNotFoundException x) {
            }

            Method[] methods = virtualClass.getMethods();
            Object value = null;
            for (int j = 0; j < methods.length; j++) {
                Method method1 = methods[j];
                String name = method1.getName();
                Class
                returnType = method1.getReturnType();
                // accessor method (only get and is)
                if (!name.equals("getClass") &&
                    ((name.startsWith("get") && (name.length() > 3) && !returnType.equals(Void.TYPE)) ||
                     (name.startsWith("is") && (name.length() > 2) && returnType.equals(Boolean.TYPE))) &&
                    ((method1.getParameterTypes()).length == 0)) {
                    int get = 3;
                    if (name.startsWith("is")) {
                        get = 2;
                    }
                    // The accessor prefix is stripped to form the attribute name. For example,
                    // getDuration gives "Duration" and isX gives "X".
                    name = name.substring(get, name.length());

                    value = null;
                    try {
                        logger.info(">>> method.invoke(virtualClass_object, null) on " + method1.getName());
                        value = method1.invoke(virtualClass_object, null);
                        if (value == null) {
                            logger.info(">>>> value is null");
                        } else {
                            logger.info(">>>> value is : " + value.toString());
                        }

                    } catch (Exception x) {
                        logger.info(">>>> caught exception :" + x.getClass().getName());
                    }

                    // Null values are skipped, and so are values of the interface type itself, so
                    // they never reach the map.
                    if ((value != null) && !(value.getClass().equals(virtualClass))) {
                        secondDimMap.put(name, value);
                    }
                }
            }
            // add the property map into the instances map
            try {
                // Each entry's property map is keyed by that entry's own getKey() result.
                // getAttribute matches this key against the "entry" key property.
                instances.put((String) table[i].getClass().getMethod("getKey", null).invoke(table[i], null),
                              secondDimMap);
            } catch (Exception x) {
                logger.severe("Cannot build instances");
                logger.throwing(sourceClass, "buildInstances", x);
            }
        }

        return instances;
    }


}
