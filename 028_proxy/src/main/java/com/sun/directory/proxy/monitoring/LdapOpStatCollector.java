/*
 * Counts the outcomes of one LDAP operation type and exposes them as a monitoring entry named
 * after the operation. The constructor registers the collector under serviceStatBaseDN.
 * initializeStats sets the entry DN to "cn=<operation>,<base>". The increment methods update the
 * counters under a private lock, and getStatEntry builds the entry from the current values.
 */
package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.server.DistributionServer;

/**
 * Class to handle the statistics for an ldap operation type
 */
public class LdapOpStatCollector extends StatCollectorImpl implements StatCollector {

    /**
     * Becomes the entry's CN, e.g. "Search" gives "cn=Search,<base>".
     */
    private String operationName;
    /**
     * Operation names usable as opname.
     */
    public static final String ADD = "Add";
    public static final String DELETE = "Delete";
    public static final String MODIFY = "Modify";
    public static final String MODIFY_DN = "ModifyDN";
    public static final String SEARCH = "Search";
    public static final String COMPARE = "Compare";
    public static final String BIND = "Bind";
    private int nbOperations;
    private int nbSucceeded;
    private int nbFailed;
    private int nbAbandoned;

    /**
     * Guards every counter increment, so concurrent calls do not lose updates.
     */
    private Object statMutex = new Object();

    public LdapOpStatCollector(DistributionServer distribServer,
                               String opname) {
        // No config entry DN is passed, because this collector stands for an operation type and
        // not for a configured object.
        super(distribServer, null);
        operationName = opname;
        distribServer.registerStatCollector(this,
                                            distribServer.serviceStatBaseDN);
    }

    public void initializeStats(String statBaseDN) {
        statCollectorCN = operationName;
        statCollectorDN = "cn=" + statCollectorCN + "," + statBaseDN;
    }

    public ConfigEntry getStatEntry() {

        ConfigEntry statEntry = new ConfigEntry(statCollectorDN, null);

        ConfigAttribute attrs[] = {
            new ConfigAttribute(statEntry, "objectClass", defaultObjectClasses),
            new ConfigAttribute(statEntry, "cn", statCollectorCN),
            new ConfigAttribute(statEntry, "total", nbOperations),
            new ConfigAttribute(statEntry, "succeeded", nbSucceeded),
            new ConfigAttribute(statEntry, "failed", nbFailed),
            new ConfigAttribute(statEntry, "abandoned", nbAbandoned)
        };

        statEntry.setAttributes(attrs);
        return statEntry;
    }

    /**
     * Each of the four increment methods bumps the total, so total counts every call. For example,
     * one newOp and two succeeded calls give total 3 and succeeded 2.
     */
    public void newOp() {
        synchronized(statMutex) {
            nbOperations++;
        }
    }

    public void succeeded() {
        synchronized(statMutex) {
            nbSucceeded++;
            nbOperations++;
        }
    }

    public void failed() {
        synchronized(statMutex) {
            nbFailed++;
            nbOperations++;
        }
    }

    public void abandoned() {
        synchronized(statMutex) {
            nbAbandoned++;
            nbOperations++;
        }
    }
}
