/*
 * Holds one connection handler's resource-limit policy, read from a configuration entry, and
 * enforces it on connections, operations and search filters. handleConfigUpdate parses each
 * attribute into local values and, unless only checking, commits them to the fields and registers
 * itself for later changes; -2 (and -1 for the substring minimum) means a limit is off. onEntry
 * and onDisconnect keep the global and per-IP connection counts under connMutex, and
 * checkNewConnection compares those counts against the limits. checkNewOperationLimit applies
 * per-connection limits, a fixed-window rate limit and a periodic average, and checkIfPermitted
 * walks a search filter. A nested policy type maps scope and exact base DN to custom search size
 * limits.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.ResourceLimitPropertyStatCollector;
import com.sun.directory.proxy.util.Constants;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * This class represents the resource property for each connection handler
 */

public class ResourceLimitProperty implements ConfigChangeListener {

    public static final String OBJECTCLASS = "ResourceLimitPolicy";

    DistributionServer _distributionServer;
    public ResourceLimitPropertyStatCollector statCollector;
    
    /**
     * Entry last committed by handleConfigUpdate; stays null until a non-check update runs.
     */
    ConfigEntry _configEntry;
    /**
     * Limits below hold -2 when not configured, and the checks test for that exact value rather
     * than for a sign.
     */
    public int maxConnections;
    public int maxSimultaneousConnectionsFromIp;
    /**
     * Stored in seconds: handleConfigUpdate divides the configured millisecond value by 1000, so
     * 5500 becomes 5.
     */
    public int searchMaxTimeLimit;
    int searchMaxSizeLimit;
    public int referralHopLimit;
    public int referralPolicy;
    public int referralBindPolicy;
    public int maxOperations;
    public int maxConcurrentOperations;
    /**
     * CustomSizeLimit entries in the order listed in customSearchSizeLimitPolicy, or null when
     * none resolved; that order decides which match wins.
     */
    LinkedList customSearchSizeLimits;
    /**
     * -1 disables the substring length check; any other value is the minimum length of each
     * substring piece.
     */
    int minFilterSubString;
    boolean denyPresenceFilter;
    /**
     * Attributes on which presence filters are refused; when the attribute is absent this is the
     * Constants default array itself, which checkIfPermitted detects by identity.
     */
    String[] deniedPresenceFilterAttrs;
    /**
     * Incremented and decremented only under connMutex, and only while maxConnections is not -2.
     */
    int connectionCount;
    /**
     * Maps a client IP string to an Integer count of its open connections, removing an IP when its
     * count reaches zero. Created or cleared by handleConfigUpdate whenever the per-IP limit
     * changes to a set value, so it exists whenever that limit is not -2.
     */
    HashMap connectionPerIpMap;
    /**
     * Lock for connectionCount and connectionPerIpMap; the rate window state uses the instance
     * monitor instead.
     */
    Object connMutex;
    
    DistributionServer distributionServer;

    /**
     * Length in milliseconds of each fixed rate window.
     */
    long ratePeriod;
    /**
     * Operations allowed per window; -2 turns rate checking off.
     */
    long rateCount;
    /**
     * Count above which a warning alert is sent; handleConfigUpdate keeps it below rateCount or
     * sets it to -2.
     */
    long warningRateCount;
    /**
     * Average interval in milliseconds, or -2 when no periodic average is computed.
     */
    long rateAverageInterval;
    long rateAverageIntervalInSeconds;
    /**
     * Atomic because it is incremented outside the synchronized block; null until an average
     * interval is configured.
     */
    AtomicLong rateAverageCurrentOpCount;
    /**
     * Allows one admin alert per window; cleared after an alert and set again when a window opens
     * or the rate configuration changes.
     */
    boolean sendRateAlert;
    boolean sendWarningRateAlert;
    /**
     * Start of the current rate window; it begins at 0, so the first operation always opens a new
     * window.
     */
    long rateStartInterval;
    long rateAverageStartInterval;
    /**
     * Operations counted in the current window, including ones that were dropped.
     */
    long rateOperationCount;

    /**
     * Starts with every limit off and a 1000 ms rate window; connectionPerIpMap is left null
     * because it is created only when handleConfigUpdate sets a per-IP limit.
     */
    public ResourceLimitProperty(DistributionServer theServer) {
        distributionServer = theServer;
        // -2 marks an undefined (unlimited) value
        maxConnections = -2;
        maxSimultaneousConnectionsFromIp = -2;
        referralHopLimit = -2;
        referralPolicy = -2;
        referralBindPolicy = -2;
        searchMaxTimeLimit = -2;
        searchMaxSizeLimit = -2;
        maxOperations = -2;
        maxConcurrentOperations = -2;
        minFilterSubString = -1;
        ratePeriod = 1000L;
        rateCount = -2L;
        warningRateCount = -2L;
        rateAverageCurrentOpCount = null;
        rateOperationCount = 0L;
        // statCollector receives this instance and carries the drop counters and rate statistics
        // updated below.
        statCollector = new ResourceLimitPropertyStatCollector(theServer, this);
        connMutex = new Object();
    }

    public ConfigEntry getConfigEntry() {
        return _configEntry;
    }

    /**
     * Adds a new connection to each counter whose limit is enabled; a limit of -2 leaves its
     * counter untouched.
     */
    public void onEntry(ClientConnection connection) {
        if (this.maxConnections != -2) {
            // Update the max connection handler counter only if this policy actually
            // enforces connection count
            synchronized (connMutex) {
                connectionCount++;
            }
        }
        if (this.maxSimultaneousConnectionsFromIp != -2) {
            // IP to connection mapping
            String ip = connection.getConnectFromIP();
            synchronized (connMutex) {
                // The first connection from an IP stores 1; later ones replace the boxed count
                // with one more, so 2 becomes 3.
                Object currentCount = connectionPerIpMap.get(ip);
                if (currentCount == null) {
                    connectionPerIpMap.put(ip, new Integer(1));
                } else {
                    int theValue = ((java.lang.Integer)currentCount).intValue();
                    theValue++;
                    connectionPerIpMap.put(ip, new Integer(theValue));
                }
            }
        }
    }

    /**
     * Returns false and records a drop when either count is over its limit. Both tests use strict
     * >, so with maxConnections 10 a count of 10 passes and 11 fails; if onEntry has already
     * counted the arriving connection, the eleventh is the first refused. Each refusal raises an
     * admin alert with code 5000 and updates the drop counter and time in statCollector.
     */
    public boolean checkNewConnection(ClientConnection connection) {
        if (this.maxConnections != -2) {
            if (connectionCount > maxConnections) {
            // Max connection count reached.
            String msg = "Max connection count reached for connection handler " +
                        connection.getNetworkGroup().toString() + " " +
                       "Dropping connection " + connection.toString();
            connection.distributionServer.adminAlert(5000, msg);
            Log.warn(Category.PROFILE, ErrorId.UNDEFINED, msg);
            statCollector.numDroppedConnections.incrementAndGet();
            statCollector.lastDroppedConnectionTime = System.currentTimeMillis();
            return false;
            }
        }
        // Check the maxSimulConnectionsFromIP
        boolean result = true;
        if (this.maxSimultaneousConnectionsFromIp != -2) {
            // IP to connection mapping
            String ip = connection.getConnectFromIP();
            // Only the lookup is locked; the alert and logging below run after the lock is
            // released.
            synchronized (connMutex) {
                Object currentCount = connectionPerIpMap.get(ip);
                // An IP absent from the map has no counted connections and passes.
                if (currentCount != null) {
                    int theValue = ((java.lang.Integer)currentCount).intValue();
                    if (theValue > maxSimultaneousConnectionsFromIp) {
                        result = false;
                    }
                }
            }
            
            if (!result) {
                String msg ="Max connection count per IP address reached for address " + 
                            ip + " in connection handler " +
                            connection.getNetworkGroup().toString() + " " +
                            "Dropping connection " + connection.toString();
                connection.distributionServer.adminAlert(5000, msg);
                Log.warn(Category.PROFILE, ErrorId.UNDEFINED, msg);
                statCollector.numDroppedConnections.incrementAndGet();
                statCollector.lastDroppedConnectionTime = System.currentTimeMillis();
                return false;
            }
        }
        return true;
    }

    /**
     * Reverses onEntry for each enabled counter; which counters change depends on the limits in
     * force at disconnect time, not at connect time.
     */
    public void onDisconnect(ClientConnection connection) {
        if (this.maxConnections != -2) {
            // Update the max connection handler counter only if this policy actually
            // enforces connection count
            synchronized (connMutex) {
                connectionCount--;
            }
        }
        if (this.maxSimultaneousConnectionsFromIp != -2) {
            // IP to connection mapping
            synchronized (connMutex) {
                String ip = connection.getConnectFromIP();
                Object currentCount = connectionPerIpMap.get(ip);
                if (currentCount != null) {
                    int newValue = ((java.lang.Integer)currentCount).intValue();
                    newValue--;
                    // At zero or below the IP is removed, so the map holds only IPs with open
                    // connections.
                    if (newValue > 0) {
                        connectionPerIpMap.put(ip, new Integer(newValue));
                    } else {
                        connectionPerIpMap.remove(ip);
                    }
                }
            }
        }
    }

    /**
     * Parses each attribute into local variables first, so a bad value leaves the current policy
     * untouched; any exception, including a NumberFormatException, is rethrown as a
     * ConfigException. With checkOnly true it returns after parsing; otherwise it commits all
     * values and registers itself so later changes to the entry call it again.
     */
    public void handleConfigUpdate(ConfigEntry configEntry, boolean checkOnly)
    	throws ConfigException {

        ConfigAttribute attr = configEntry.getAttribute("maxConnections");
        int newMaxConnections;
        int newMaxSimultaneousConnectionsFromIp;
        int newSearchMaxTimeLimit;
        int newSearchMaxSizeLimit;
        LinkedList newCustomSearchSizeLimits = null;
        // Rate locals start at their off values, with 1000 ms as the default window.
        long newRateCount = -2L;
        long newWarningRateCount = -2L;
        long newRatePeriod = 1000L;
        long newRateAverageInterval = -2L;
        int newMaxOperations;
        int newMaxConcurrentOperations;
        int newReferralPolicy;
        int newReferralBindPolicy;
        int newReferralHopLimit;
        int newMinFilterSubString;
        boolean newDenyPresenceFilter;
        String[] newDeniedPresenceFilterAttrs;

        try {
            if (attr != null)
                newMaxConnections = Integer.parseInt(attr.getValue());
            else
                newMaxConnections = -2;

            // get the max Simultaneous Connection From IP value
            attr = configEntry.getAttribute("maxSimultaneousConnectionsFromIp");
            if (attr != null)
                newMaxSimultaneousConnectionsFromIp = Integer.parseInt(attr.getValue());
            else
                newMaxSimultaneousConnectionsFromIp = -2;
            
            attr = configEntry.getAttribute("searchMaxTimeLimitInMilliSec");
            if (attr != null)
                newSearchMaxTimeLimit = Integer.parseInt(attr.getValue());
            else
                newSearchMaxTimeLimit = -2;

            attr = configEntry.getAttribute("searchMaxSizeLimit");
            if (attr != null)
                newSearchMaxSizeLimit = Integer.parseInt(attr.getValue());
            else
                newSearchMaxSizeLimit = -2;

            attr = configEntry.getAttribute("maxOperationPerInterval");
            if (attr != null)
                newRateCount = Long.parseLong(attr.getValue());
            else
                newRateCount = -2L;

            attr = configEntry.getAttribute("warningOperationPerInterval");
            if (attr != null) {
                newWarningRateCount = Long.parseLong(attr.getValue());
                // The warning level must be strictly below an enabled rate limit: with
                // maxOperationPerInterval 100, a warning of 100 or more is logged and switched
                // off, and so is any warning when no rate limit is set.
                if ((newWarningRateCount >= newRateCount) || (newRateCount == -2L)) {
                    Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Invalid value provided for attribute " +
                        "warningOperationPerInterval" + " in entry " + configEntry.getDN() +
                        " -- attribute ignored. ");
                    newWarningRateCount = -2L;
                }
            } else
                newWarningRateCount = -2L;

            attr = configEntry.getAttribute("operationRateCheckInterval");
            if (attr != null)
                newRatePeriod = Long.parseLong(attr.getValue());
            else
                newRatePeriod = 1000L;

            attr = configEntry.getAttribute("operationRateAverageIntervalInSec");
            if (attr != null)
                newRateAverageInterval = Long.parseLong(attr.getValue());
            else
                newRateAverageInterval = -2L;

            attr = configEntry.getAttribute("maxOperationsPerConnection");
            if (attr != null)
                newMaxOperations = Integer.parseInt(attr.getValue());
            else
                newMaxOperations = -2;

            attr = configEntry.getAttribute("maxSimultaneousOperationsPerConnection");
            if (attr != null)
                newMaxConcurrentOperations = Integer.parseInt(attr.getValue());
            else
                newMaxConcurrentOperations = -2;

            attr = configEntry.getAttribute("referralPolicy");
            if (attr != null) {
                String value = attr.getValue();
                // Matched without case; discard, follow and forward map to 0, 1 and 2, and
                // anything else falls back to the Constants default.
                if (value.equalsIgnoreCase("discard"))
                    newReferralPolicy = 0;
                else if (value.equalsIgnoreCase("follow"))
                    newReferralPolicy = 1;
                else if (value.equalsIgnoreCase("forward"))
                    newReferralPolicy = 2;
                else {
                    Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Invalid value provided for " +
                        "attribute " + "referralPolicy" + " in entry " + configEntry.getDN() +
                            " -- Referrals policy set to " + "follow");
                    newReferralPolicy = Constants.DEFAULT_REFERRAL_POLICY;
                }
            } else
                newReferralPolicy = Constants.DEFAULT_REFERRAL_POLICY;

            // 0 = always anonymous, 1 = original user identity
            attr = configEntry.getAttribute("referralBindPolicy");
            // Absent and unrecognised values both yield 1.
            if (attr == null)
                newReferralBindPolicy = 1;
            else {
                String value = attr.getValue();
                if (value.equalsIgnoreCase("alwaysAnonymous"))
                    newReferralBindPolicy = 0;
                else if (value.equalsIgnoreCase("originalUserIdentity"))
                    newReferralBindPolicy = 1;
                else {
                        Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Invalid value " +
                            "provided for attribute " + "referralBindPolicy" + " in entry " +
                                configEntry.getDN() + " -- Referrals bind policy set to " +
                                "originalUserIdentity");
                    newReferralBindPolicy = 1;
                }
            }

            attr = configEntry.getAttribute("referralHopLimit");
            if (attr == null)
                newReferralHopLimit = Constants.DEFAULT_REFERRAL_HOP_LIMIT;
            else
                newReferralHopLimit = attr.getIntValue(Constants.DEFAULT_REFERRAL_HOP_LIMIT, 1, false);

            attr = configEntry.getAttribute("customSearchSizeLimitPolicy");
            if (attr != null) {
                String[] values = attr.getValues();
                if (values != null) {
                    CustomSizeLimit aLimit;
                    ConfigEntry theEntry;
                    for (int i = 0; i < values.length; i++) {
                        // Each value names another configuration entry, looked up by normalized
                        // DN; a name that does not resolve is logged and skipped rather than
                        // failing the update.
                        theEntry = distributionServer.configHandler.getConfigEntry(DN.normalize(values[i]));
                        if (theEntry == null) {
                            Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Invalid value <" + values[i] + ">" +
                                "provided for attribute " + "customSearchSizeLimitPolicy" +
                                " in entry " + configEntry.getDN() + ". Policy ignored.");
                        } else {
                            aLimit = new CustomSizeLimit();
                            // Parsed with the same checkOnly flag, so a check also validates the
                            // referenced entries; a bad limit there throws inside this try and is
                            // reported against customSearchSizeLimitPolicy.
                            aLimit.handleConfigUpdate(theEntry, checkOnly);
                            if (newCustomSearchSizeLimits == null ) {
                                newCustomSearchSizeLimits = new LinkedList();
                            }
                            // The list stays null when no entry resolves, which
                            // getCustomSearchSizeLimit treats as no custom policy.
                            newCustomSearchSizeLimits.add(aLimit);
                        }
                    }
                }
            }

            attr = configEntry.getAttribute("searchFilterMinSubstring");
            if (attr != null)
                newMinFilterSubString = Integer.parseInt(attr.getValue());
            else
                newMinFilterSubString = -1;

            attr = configEntry.getAttribute("denyPresenceFilter");
            if (attr != null)
                newDenyPresenceFilter = attr.getBooleanValue(false);
            else
                newDenyPresenceFilter = false;

            attr = configEntry.getAttribute("deniedPresenceFilterAttr");
            if (attr != null)
                newDeniedPresenceFilterAttrs = attr.getValues();
            else
                newDeniedPresenceFilterAttrs = Constants.DEFAULT_DENIED_PRESENCE_FILTER_ATTR;

        } catch (Exception e) {
            // attr here is whichever attribute was fetched last, which is the one whose value
            // failed to parse.
            throw new ConfigException("Attribute " + attr.getName() +
                            " in entry " + configEntry.getDN() +
                            " contains an invalid value.");
        }

        if (checkOnly)
            return;

        // Commit phase, reached only after every value has parsed.
        _configEntry = configEntry;
        maxConnections = newMaxConnections;
        // Per-IP tracking restarts only when this limit changes to a set value: the map is created
        // or emptied, so connections already open no longer count against their IP. Changing the
        // limit to -2 stops updates but keeps the map.
        if (newMaxSimultaneousConnectionsFromIp !=
                maxSimultaneousConnectionsFromIp) {
            // max simulConnectionFromIP config has changed
            if (newMaxSimultaneousConnectionsFromIp != -2) {
                // the policy supports max simultaneous connection from IPs
                if (connectionPerIpMap == null) {
                    connectionPerIpMap = new HashMap();
                } else if (connectionPerIpMap != null) {
                    synchronized (connMutex) {
                        connectionPerIpMap.clear();
                    }
                }
            }
            maxSimultaneousConnectionsFromIp = newMaxSimultaneousConnectionsFromIp;
        }
        searchMaxTimeLimit = newSearchMaxTimeLimit / 1000;
        searchMaxSizeLimit = newSearchMaxSizeLimit;
        customSearchSizeLimits = newCustomSearchSizeLimits;
        referralPolicy = newReferralPolicy;
        referralBindPolicy = newReferralBindPolicy;
        referralHopLimit = newReferralHopLimit;
        maxOperations = newMaxOperations;
        maxConcurrentOperations = newMaxConcurrentOperations;
        minFilterSubString = newMinFilterSubString;
        denyPresenceFilter = newDenyPresenceFilter;
        deniedPresenceFilterAttrs = newDeniedPresenceFilterAttrs;
        // Rate configuration can be changed at runtime,
        // the new rate will be enforced as soon as any of the value is changed.
        if ((rateCount != newRateCount) || (ratePeriod != newRatePeriod)) {
            // reset max operation count -- new rate is [re]configured.
            statCollector.maxOperationPerInterval = 0L;
            // A reconfigured rate gets its own alert even within the current window.
            sendRateAlert = true;
        }
        if (warningRateCount != newWarningRateCount) {
            // Likewise, a changed warning level re-arms the warning alert.
            sendWarningRateAlert = true;
        }
        rateCount = newRateCount;
        warningRateCount = newWarningRateCount;
        ratePeriod = newRatePeriod;
        // Seconds to milliseconds for comparison with currentTimeMillis, so 60 becomes 60000; -2
        // stays -2.
        rateAverageInterval = (newRateAverageInterval != -2L) ? newRateAverageInterval * 1000L : -2L;
        // This copy of the interval, in seconds, is used for the periodic average and its log message.
        rateAverageIntervalInSeconds = newRateAverageInterval;
        // rateAverageCurrentOpCount is allocated only if the average interval is configured.
        if (rateAverageInterval != -2L) {
            // A fresh counter and start time on each committed update, so any average in progress
            // is discarded.
            rateAverageCurrentOpCount = new AtomicLong();
            rateAverageStartInterval = System.currentTimeMillis();
        }

        // Registered only after a committed update, never after a check.
        configEntry.registerChangeListener(this);
    }


    /**
     * Returns a custom search size limit based on the search scope and
     * search baseDN. If no values are configured or no match are found,
     * a default global size limit is returned.
     */
    public int getCustomSearchSizeLimit(SearchRequest searchRequest) {
        // With no custom entries the global searchMaxSizeLimit is returned as is, including -2.
        if (customSearchSizeLimits == null )
            return searchMaxSizeLimit;

        CustomSizeLimit aLimit;
        // Base-scope searches and any other scope match no entry and get the global limit.
        int scope = searchRequest.getSearchScope();
        String base = searchRequest.getNormalizedBase();

        // Entries are tried in configuration order and the first DN match wins. A DN matches only
        // a search whose normalized base equals it, ignoring case, so a search on an entry below a
        // listed DN falls through to the global limit.
        for (int j = 0; j < customSearchSizeLimits.size(); j++) {
            aLimit = (CustomSizeLimit)customSearchSizeLimits.get(j);
            switch (scope) {
            case SearchRequest.SCOPE_ONELEVEL:
                // one level scope
                if (aLimit.dnOne != null) {
                    for (int i = 0; i < aLimit.dnOne.length; i++) {
                        if (base.equalsIgnoreCase(aLimit.dnOne[i]))
                            return aLimit.scopeSearchMaxSizeLimit;
                    }
                }
                break;
            case SearchRequest.SCOPE_SUBTREE:
                // subtree scope
                if (aLimit.dnSub != null) {
                    for (int i = 0; i < aLimit.dnSub.length; i++) {
                        if (base.equalsIgnoreCase(aLimit.dnSub[i]))
                            return aLimit.scopeSearchMaxSizeLimit;
                    }
                }
                break;
            default:
                //no custom policy for other scopes
                break;
            }
        }
        return searchMaxSizeLimit;
    }
    
    /**
     * One custom size-limit entry: a size limit and the subtree and one-level base DNs it applies
     * to. The outer handleConfigUpdate creates and fills it, and getCustomSearchSizeLimit reads
     * it.
     */
    private class CustomSizeLimit implements ConfigChangeListener {
        public static final String OBJECTCLASS = "CustomSearchSizeLimitPolicy";

        String dnSub[];
        String dnOne[];
        int scopeSearchMaxSizeLimit;

        public CustomSizeLimit() {
            dnSub = null;
            dnOne = null;
            // Stays -2 when searchMaxSizeLimitByScopeAndDN is absent, and that value is then
            // returned for matches.
            scopeSearchMaxSizeLimit = -2;
        }

        /**
         * Unlike the outer method, parse errors are not caught here; they propagate to the
         * caller's try block. Values are committed and DNs normalized only when checkOnly is
         * false.
         */
        public void handleConfigUpdate(ConfigEntry configEntry, boolean checkOnly)
        	throws ConfigException {

            ConfigAttribute attr = configEntry.getAttribute("searchMaxSizeLimitByScopeAndDN");
            int newScopeSearchMaxSizeLimit;
            String newDnSub[];
            String newDnOne[];

            if (attr != null)
                newScopeSearchMaxSizeLimit = Integer.parseInt(attr.getValue());
            else
                newScopeSearchMaxSizeLimit = -2;

            attr = configEntry.getAttribute("searchDnSub");
            if (attr != null) {
                newDnSub = attr.getValues();
            }else
                newDnSub = null;

            attr = configEntry.getAttribute("searchDnOneLevel");
            if (attr != null) {
                newDnOne = attr.getValues();
            }else
                newDnOne = null;

            if (checkOnly)
                return;

            scopeSearchMaxSizeLimit = newScopeSearchMaxSizeLimit;
            dnSub = newDnSub;
            // DNs are normalized in place so getCustomSearchSizeLimit can compare them with the
            // request's normalized base.
            if (dnSub != null) {
                for (int i = 0; i < dnSub.length; i++) {
                    dnSub[i] = DN.normalize(dnSub[i]);
                }
            }
            dnOne = newDnOne;
            if (dnOne != null) {
                for (int i = 0; i < dnOne.length; i++) {
                    dnOne[i] = DN.normalize(dnOne[i]);
                }
            }
            // Registers so that later edits to the referenced entry reach this object directly.
            configEntry.registerChangeListener(this);
        }
    }

    /**
     * Returns CHECK_OK at once when fullCheck is false, without counting the operation. Otherwise
     * the checks run in order and the first failure returns: total operations on the connection
     * (CHECK_DROP_CONNECTION), then pending operations (CHECK_DROP_OPERATION), then the rate
     * window, which may also send a warning and log a periodic average.
     */
    public NetworkGroup.OperationCheckStatus checkNewOperationLimit(
                    ClientConnection connection, ClientOperation op, boolean fullCheck) {
        NetworkGroup.OperationCheckStatus result = NetworkGroup.OperationCheckStatus.CHECK_OK;
        if (fullCheck) {
            statCollector.receivedOperation.incrementAndGet();
            // Check the max operations per connection
            if (this.maxOperations != -2) {
                // Compares the value returned by operationStarted() with the limit using strict >,
                // so with a limit of 50 the value 51 is the first to return CHECK_DROP_CONNECTION.
                if (connection.operationStarted() > maxOperations) {
                    // Max operations count per connection reached.
                    String msg = "Max operation count per connection reached in " +
                        "connection handler " + connection.getNetworkGroup().toString() +
                        " " + "Dropping connection " + connection.toString();
                    connection.distributionServer.adminAlert(5000, msg);
                    Log.warn(Category.PROFILE, ErrorId.UNDEFINED, msg);
                    statCollector.numDroppedConnections.incrementAndGet();
                    statCollector.lastDroppedConnectionTime = System.currentTimeMillis();
                    return NetworkGroup.OperationCheckStatus.CHECK_DROP_CONNECTION;
                }
            }
            // Check the max Concurrent operations per connection
            if (this.maxConcurrentOperations != -2) {
                // Uses the current size of the connection's pending-operation vector.
                if (connection.pendingOperations.vector.size() > maxConcurrentOperations) {
                    // Max concurrent operations count per connection reached.
                    String msg = "Max concurrent operation count per connection reached " +
                        "in connection handler " + connection.getNetworkGroup().toString() +
                        " " + " in connection " + connection.toString() + " " +
                        "Dropping operation " + op.toString();
                    connection.distributionServer.adminAlert(5000, msg);
                    Log.warn(Category.PROFILE, ErrorId.UNDEFINED, msg);
                    statCollector.numDroppedOperations.incrementAndGet();
                    statCollector.lastDroppedOperationTime = System.currentTimeMillis();
                    return NetworkGroup.OperationCheckStatus.CHECK_DROP_OPERATION;
                }
            }

            // Check the operation rate
            if (rateCount == -2L)
                return NetworkGroup.OperationCheckStatus.CHECK_OK;

            // Counted before the rate test, so operations dropped for rate still enter the
            // average.
            if (rateAverageInterval != -2L)
                rateAverageCurrentOpCount.incrementAndGet();

            boolean warning = false;
            boolean dropped = false;
            boolean stats = false;
            long now;
            // Window state changes under this instance's lock; alerts and logging happen after the
            // lock is released, using the flags captured inside it.
            synchronized (this) {
                now = System.currentTimeMillis();

                // Fixed window: with ratePeriod 1000 and rateCount 100, the first operation 1000
                // ms or more after the window start opens a new window at count 1. Counts 2 to 100
                // pass, and the 101st and later operations in that window are dropped, since the
                // count rises even for dropped ones.
                if ((now - rateStartInterval) < ratePeriod) {
                    rateOperationCount++;
                    // update the current max rate (if exceeded).
                    if (statCollector.maxOperationPerInterval < rateOperationCount) {
                        // Highest per-window count seen since the rate was last reconfigured.
                        statCollector.maxOperationPerInterval = rateOperationCount;
                    }
                    // A warning needs a configured level, a count above it and the alert still
                    // armed, so there is at most one warning per window.
                    warning =  (warningRateCount != -2L) && (rateOperationCount > warningRateCount) && sendWarningRateAlert;
                    dropped = (rateOperationCount > rateCount);
                } else {
                    // new period: alert again when rate exceeded
                    // The average has its own start, as a rate window is much shorter than it.
                    stats =
                        (rateAverageInterval != -2L) &&
                        ((now - rateAverageStartInterval) >= rateAverageInterval);
                    // The average is examined only when a window opens, so it is logged at the
                    // first window start after the interval has elapsed.
                    if (stats)
                        rateAverageStartInterval = now;
                    rateStartInterval = now;
                    // The operation that opens the window counts as 1 and is never dropped or
                    // warned about.
                    rateOperationCount = 1;
                    sendRateAlert = true;
                    sendWarningRateAlert = true;
                }
            }

            if (warning) {
                // warning limit reached for this connection handler
                String msg = "Operation rate warning limit reached for " +
                    "connection handler " + connection.getNetworkGroup().toString() +
                        " " + " in connection " + connection.toString();
                connection.distributionServer.adminAlert(5100, msg);
                // Disarmed so later operations in this window do not raise the warning again.
                sendWarningRateAlert = false;
                Log.warn(Category.PROFILE, ErrorId.UNDEFINED, msg);
            }
            if (dropped) {
                // Max rate reached for this connection handler
                String msg = "Max operation rate reached for " +
                    "connection handler " + connection.getNetworkGroup().toString() +
                        " " + " in connection " + connection.toString() + " " +
                        "Dropping operation " + op.toString();

                // Only the first drop in a window raises an admin alert; every drop is still
                // logged and counted.
                if (sendRateAlert) {
                    connection.distributionServer.adminAlert(5000, msg);
                    sendRateAlert = false;
                }
                Log.warn(Category.PROFILE, ErrorId.UNDEFINED, msg);
                statCollector.numDroppedOperations.incrementAndGet();
                // Reuses the time read inside the lock rather than reading the clock again.
                statCollector.lastDroppedOperationTime = now;
                result = NetworkGroup.OperationCheckStatus.CHECK_DROP_OPERATION;
            }
            if (stats) {
                // The average is the operations counted since the last reset divided by
                // rateAverageIntervalInSeconds. For example, 600 operations with an interval of 60 gives
                // 10.0. The counter is then reset to start the next averaging period.
                statCollector.lastRateAverage =
                    ((double)rateAverageCurrentOpCount.get()) /
                        ((double)rateAverageIntervalInSeconds);
                if (statCollector.lastRateAverage < 0)
                    statCollector.lastRateAverage = -statCollector.lastRateAverage;
                rateAverageCurrentOpCount.set(0);
                String msg = "Operation rate for connection handler " + connection.getNetworkGroup().toString() +
                    " over last " + rateAverageIntervalInSeconds + " seconds: " + statCollector.lastRateAverage + " ops/s";
                Log.info(Category.PROFILE, msg);
            }
        }
        return result;
    }
    /* Check if minimum substring length or disallowed operator are
       configured.
       Return error if they are set and filter don't comply with them.
    */
    public String checkIfPermitted(SearchOperation op) {
        // Returns null when the filter is allowed and an error message otherwise; with both checks
        // off, the filter is not examined at all.
        if ((minFilterSubString == -1) && (!denyPresenceFilter))
            return null;
        return checkIfPermitted(op.searchRequest.getSearchFilter());
    }

    /**
     * Scans one level of components and recurses into composite ones, returning the first error
     * found depth-first. A filter with no components, meaning a simple filter, is checked as a
     * one-element array.
     */
    private String checkIfPermitted(SearchFilter filter) {
        SearchFilter[] filterComponents = filter.getFilterComponents();
        if (filterComponents == null) {
            filterComponents = new SearchFilter[1];
            filterComponents[0] = filter;
        }
        for (SearchFilter filterComponent : filterComponents) {
            // type 4: substring filter
            if ((filterComponent.getTypeWithoutFlags() == 4) && (minFilterSubString != -1)) {
                String val1 = filterComponent.getSubInitialValue();
                String[] vals = filterComponent.getSubAnyValues();
                String val2 = filterComponent.getSubFinalValue();

                // Each piece that is present must reach the minimum: with minFilterSubString 3, an
                // initial piece "ab" of length 2 is refused while "abc" passes, and absent pieces
                // are not checked.
                if (((val1 != null) && (val1.length() < minFilterSubString)) ||
                        ((val2 != null) && (val2.length() < minFilterSubString)))
                    return "Search filter not permitted (substring too short)";
                for (int k = 0; (vals != null) && (k < vals.length); k++) {
                    if (vals[k].length() < minFilterSubString)
                        return "Search filter not permitted (substring too short)";
                }
            } else if (filterComponent.getTypeWithoutFlags() == 7) {
                // type 7: presence filter
                if (denyPresenceFilter) {
                    // A reference comparison that is true only when no deniedPresenceFilterAttr
                    // attribute was configured, in which case every presence filter is refused.
                    if (deniedPresenceFilterAttrs == Constants.DEFAULT_DENIED_PRESENCE_FILTER_ATTR) {
                        return "Search filter not permitted because it contains presence filter";
                    }
                    // Otherwise only the listed attributes are refused, compared without case.
                    for (String deniedAttr : deniedPresenceFilterAttrs) {
                        if (deniedAttr.equalsIgnoreCase(filterComponent.getAttributeName()))
                            return "Search filter not permitted (presence filter not allowed on attribute - '" +
                                    filterComponent.getAttributeName() + "')";
                    }
                }
            } else if ((filterComponent.getTypeWithoutFlags() == 0) ||
                       (filterComponent.getTypeWithoutFlags() == 1) ||
                       (filterComponent.getTypeWithoutFlags() == 2)) {
                // types 0, 1, 2: composite filters, checked recursively
                String err = checkIfPermitted(filterComponent);
                // An error from a nested component stops the scan immediately.
                if (err != null)
                    return err;
            }
        }
        // No component failed, so the filter is permitted.
        return null;
    }

}
