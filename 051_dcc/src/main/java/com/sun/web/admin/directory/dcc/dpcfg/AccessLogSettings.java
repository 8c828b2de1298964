/*
 * Defines the access-log settings contract and the wrapper types that convert between proxy
 * configuration enumerations and UI values. Each wrapper class holds a fixed set of static
 * instances, each built from a configuration enumeration plus a message key for a short dropdown
 * label. fromDpcfg turns a configuration value into one of these instances. fromString turns a
 * posted string back into one by matching it against each instance's toString, which is the
 * enumeration's name. LogLevel also records, per thread, which server generation it last read, and
 * its fromString uses that to choose between its own constants and the LogLevel6x ones.
 */
package com.sun.web.admin.directory.dcc.dpcfg;

import com.sun.directory.proxy.dpcfg.context.AccessLogEntity;
import com.sun.directory.proxy.dpcfg.context.AccessLogLevel;
import com.sun.directory.proxy.dpcfg.context.AccessLogLevel70;
import com.sun.directory.proxy.dpcfg.generic.AbstractEnumeration;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;

/**
* Extension of LogSettings with settings specific to
* access logs.
*/
public interface AccessLogSettings extends LogSettings {
    
    public boolean getIncludeSearchFilters();

    /**
    * Sets whether search filters are included in the access log.
    
    * @param newLevel true to include search filters
    * @throws PropertyException
    */
    public void setIncludeSearchFilters(boolean newLevel)
        throws PropertyException;
    
    /**
     * The getter says DataSources and the setter says DataSource, so implementations and callers
     * must use each exact name.
     */
    LogLevel getLogLevelDataSourcesDetailed();
    void setLogLevelDataSourceDetailed(LogLevel newLevel)
        throws PropertyException;
    
    LogLevel getLogLevelDataSources();
    void setLogLevelDataSources(LogLevel newLevel)
        throws PropertyException;
    
    LogLevel getLogLevelConnectionHandlers();
    void setLogLevelConnectionHandlers(LogLevel newLevel)
        throws PropertyException;
    
    LogLevel getLogLevelClientOperations();
    void setLogLevelClientOperations(LogLevel newLevel)
        throws PropertyException;
    
    LogLevel getLogLevelClientDisconnections();
    void setLogLevelClientDisconnections(LogLevel newLevel)
        throws PropertyException;
    
    LogLevel getLogLevelClientConnections();
    void setLogLevelClientConnections(LogLevel newLevel)
        throws PropertyException;
    
    /**
     * Uses DefaultAccessLogLevel rather than LogLevel, so the default can never be set to the
     * inherited value.
     */
    DefaultAccessLogLevel getLogDefaultLogLevel();
    void setLogDefaultLogLevel(DefaultAccessLogLevel logLevel)
        throws PropertyException;
    
    /**
     * The buffer size can be set either as one string or as a separate value and unit;
     * getLogBufferSizeValueAndUnits reads it back split into an array.
     */
    void setLogBufferSize(String bufferSize)
        throws PropertyException;
    
    void setLogBufferSizeValueAndUnits(String value, String units)
        throws PropertyException;
    
    String getLogBufferSize();
    
    String[] getLogBufferSizeValueAndUnits();
     
    /**
    * All valid log levels, but not INHERITED (since defaultloglevel
    * must be one of these).
    */
    public static class DefaultAccessLogLevel
        extends DpcfgEnumWrapper
        implements LogSettings.DefaultLogLevel {
    
        /**
         * Each constant wraps the matching AccessLogEntity default level, so its name and LDAP
         * value come from that enumeration, while the key only selects the UI label.
         */
        public static final DefaultAccessLogLevel INFO
            = new DefaultAccessLogLevel(
                AccessLogEntity.DefaultLogLevel.INFO, 
                "loglevels.short.info");
        public static final DefaultAccessLogLevel ALL
            = new DefaultAccessLogLevel(AccessLogEntity.DefaultLogLevel.ALL, 
                "loglevels.short.all");
        public static final DefaultAccessLogLevel NONE
            = new DefaultAccessLogLevel(
                AccessLogEntity.DefaultLogLevel.NONE, 
                "loglevels.short.none");
        
        /**
         * The constant is on the left of equals, so a null argument returns null instead of
         * throwing; any value other than the three also returns null.
         */
        public static DefaultAccessLogLevel fromDpcfg(
            AccessLogEntity.DefaultLogLevel dpcfg) {
            
            if ((AccessLogEntity.DefaultLogLevel.INFO).equals(dpcfg)) {
                return INFO;
            } else if ((AccessLogEntity.DefaultLogLevel.ALL).equals(dpcfg)) {
                return ALL;
            } else if ((AccessLogEntity.DefaultLogLevel.NONE).equals(dpcfg)) {
                return NONE;
            } else {
                return null;
            }
        }

        /**
         * Null or unknown text returns null here, whereas LogLevel.fromString falls back to
         * DEFAULT.
         */
        public static DefaultAccessLogLevel fromString(String text) {
        
            if (INFO.toString().equals(text)) {
                return INFO;
            } else if (ALL.toString().equals(text)) {
                return ALL;
            } else if (NONE.toString().equals(text)) {
                return NONE;
            } else {
                return null;
            }
        }

        /**
         * The private constructor limits the type to the three constants above, so callers can
         * compare instances by identity.
         */
        private DefaultAccessLogLevel(
            AccessLogEntity.DefaultLogLevel dpcfg, 
            String key) {
            
            super(dpcfg, key);
        }
    }
    
    
    /**
    * Loglevels for log message categories: INFO, NONE, ALL, DEFAULT
    */
    public static class LogLevel extends DpcfgEnumWrapper {
    
        /**
         * These wrap the 7.0 enumeration; DEFAULT wraps INHERITED, meaning the category takes the
         * default log level.
         */
        public static final LogLevel INFO = new LogLevel(
            AccessLogLevel70.INFO, "loglevels.short.info");
        public static final LogLevel NONE = new LogLevel(
            AccessLogLevel70.NONE, "loglevels.short.none");
        public static final LogLevel ALL = new LogLevel(
            AccessLogLevel70.ALL, "loglevels.short.all");
        public static final LogLevel DEFAULT = new LogLevel(
            AccessLogLevel70.INHERITED, "loglevels.short.default");
            
            
        /**
         * Kept per thread: the last fromDpcfg call of this thread (a page reads the levels before
         * it decodes the posted ones) decides whether fromString decodes 7.x or 6.x names, so both
         * must be called in that order, and a request on another server does not change it.
         */
        private static final ThreadLocal<Integer> serverVersion = ThreadLocal.withInitial(() -> 7);
        
        /**
         * Example: AccessLogLevel70.ALL records 7 and returns ALL, while a plain
         * AccessLogLevel.NONE records 6 and returns LogLevel6x.NONE. Null fails the instanceof
         * test, so it records 6 and yields LogLevel6x.DEFAULT. Any other 7.0 value maps to
         * DEFAULT.
         */
        public static LogLevel fromDpcfg(AccessLogLevel dpcfg) {
            
            if (dpcfg instanceof AccessLogLevel70) {
                serverVersion.set(7);
                if ((AccessLogLevel70.INFO).equals(dpcfg)) {
                   return INFO;
                } else if ((AccessLogLevel70.ALL).equals(dpcfg)) {
                   return ALL;
                } else if ((AccessLogLevel70.NONE).equals(dpcfg)) {
                   return NONE;
                } else {
                   return DEFAULT;
                }
            } else {
                serverVersion.set(6);
                return LogLevel6x.fromDpcfg(dpcfg);
            }
        }

        /**
         * In 7.x mode, text that matches none of the three names, including null, returns DEFAULT,
         * so a mistyped value silently means inherited.
         */
        public static LogLevel fromString(String text) {
        
            if (serverVersion.get() == 7) {
                if (INFO.toString().equals(text)) {
                   return INFO;
                } else if (ALL.toString().equals(text)) {
                   return ALL;
                } else if (NONE.toString().equals(text)) {
                   return NONE;
                } else {
                   return DEFAULT;
                }
            } else { //6x
                return LogLevel6x.fromString(text);
            }
        }

        /**
         * Takes the generic AbstractEnumeration so that both 7.0 and 6.x enumerations fit, and so
         * the nested LogLevel6x subclass can call it.
         */
        private LogLevel(AbstractEnumeration dpcfg, String key) {
            super(dpcfg, key);
        }
    }
    
    /**
     * Extends LogLevel so its instances can be returned wherever a LogLevel is expected. It uses
     * the same label keys, but wraps the older AccessLogLevel enumeration.
     */
    public static class LogLevel6x extends LogLevel {
    
        public static final LogLevel6x INFO = new LogLevel6x(
            AccessLogLevel.INFO, "loglevels.short.info");
        public static final LogLevel6x NONE = new LogLevel6x(
            AccessLogLevel.NONE, "loglevels.short.none");
        public static final LogLevel6x ALL = new LogLevel6x(
            AccessLogLevel.ALL, "loglevels.short.all");
        public static final LogLevel6x DEFAULT = new LogLevel6x(
            AccessLogLevel.INHERITED, "loglevels.short.default");
        
        /**
         * Mirrors the 7.0 mapping against AccessLogLevel constants, with null or unmatched values
         * giving DEFAULT. It does not touch the per-thread version.
         */
        public static LogLevel fromDpcfg(AccessLogLevel dpcfg) {
            
            if ((AccessLogLevel.INFO).equals(dpcfg)) {
               return INFO;
            } else if ((AccessLogLevel.ALL).equals(dpcfg)) {
               return ALL;
            } else if ((AccessLogLevel.NONE).equals(dpcfg)) {
               return NONE;
            } else {
               return DEFAULT;
            }
        }

        public static LogLevel fromString(String text) {
        
            if (INFO.toString().equals(text)) {
               return INFO;
            } else if (ALL.toString().equals(text)) {
               return ALL;
            } else if (NONE.toString().equals(text)) {
               return NONE;
            } else {
               return DEFAULT;
            }
        }

        private LogLevel6x(AbstractEnumeration dpcfg, String key) {
            super(dpcfg, key);
        }
    }
                
    /**
    * Log rotation policies: NONE, SIZE, PERIODIC
    */
    public static class AccessLogRotationPolicy
        extends DpcfgEnumWrapper
        implements LogSettings.LogRotationPolicy { 
    
        /**
         * Built from plain strings, so getDpcfg returns null for NONE; no AccessLogEntity rotation
         * value maps to it.
         */
        public static final AccessLogRotationPolicy NONE
            = new AccessLogRotationPolicy("none", "none", "proxyinstancelogconfiguration.rotation.policy.none");
        public static final AccessLogRotationPolicy SIZE
            = new AccessLogRotationPolicy(
                AccessLogEntity.LogRotationPolicy.SIZE, 
                "proxyinstancelogconfiguration.rotation.policy.size");
        public static final AccessLogRotationPolicy PERIODIC
            = new AccessLogRotationPolicy(
                AccessLogEntity.LogRotationPolicy.PERIODIC, 
                "proxyinstancelogconfiguration.rotation.policy.time");
            
            
        /**
         * Never returns NONE: anything other than SIZE or PERIODIC, null included, yields null.
         */
        public static AccessLogRotationPolicy fromDpcfg(
            AccessLogEntity.LogRotationPolicy dpcfg) {
            
            if (AccessLogEntity.LogRotationPolicy.SIZE.equals(dpcfg)) {
                return SIZE;
            } else if (
                AccessLogEntity.LogRotationPolicy.PERIODIC.equals(dpcfg)) {
                return PERIODIC;
            } else {
                return null;
            }
        }

        /**
         * Matches on names, so the text "none" resolves to NONE; unknown or null text returns
         * null.
         */
        public static AccessLogRotationPolicy fromString(String text) {
        
            if (NONE.toString().equals(text)) {
                return NONE;
            } else if (SIZE.toString().equals(text)) {
                return SIZE;
            } else if (PERIODIC.toString().equals(text)) {
                return PERIODIC;
            } else {
                return null;
            }
        }

    
        /**
         * Used only by NONE, which has no configuration enumeration to wrap.
         */
        private AccessLogRotationPolicy(String name, String value, String key) {
            super(name, value, key);
        }
        
        private AccessLogRotationPolicy(
            AbstractEnumeration dpcfg, String key) {
            super(dpcfg, key);
        }
    }                
}
