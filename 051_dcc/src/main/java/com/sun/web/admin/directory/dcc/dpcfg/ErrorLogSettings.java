package com.sun.web.admin.directory.dcc.dpcfg;

import com.sun.directory.proxy.dpcfg.context.ErrorLogEntity;
import com.sun.directory.proxy.dpcfg.context.LogLevel70;
import com.sun.directory.proxy.dpcfg.generic.AbstractEnumeration;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;

/**
 * ProxyConfigurationObject representing error log settings.
 *
 */
public interface ErrorLogSettings extends LogSettings {

    /**
     * Get the log level configuration.
     */
    public LogLevel getLogLevelConfiguration();

    /**
     * Set the log level configuration.
     */
    public void setLogLevelConfiguration(
            LogLevel logLevelConfiguration)
            throws PropertyException;

    /**
     * Get the log level data source.
     */
    public LogLevel getLogLevelDataSource();

    /**
     * Set the log level data source.
     */
    public void setLogLevelDataSource(LogLevel logLevelDataSource)
            throws PropertyException;

    /**
     * Get the log level internal.
     */
    public LogLevel getLogLevelInternal();

    /**
     * Set the log level internal.
     */
    public void setLogLevelInternal(LogLevel logLevelInternal)
            throws PropertyException;

    /**
     * Get the log level operation decode.
     */
    public LogLevel getLogLevelOperationDecode();

    /**
     * Set the log level operation decode.
     */
    public void setLogLevelOperationDecode(
            LogLevel logLevelOperationDecode)
            throws PropertyException;

    /**
     * Get the log level operation processing.
     */
    public LogLevel getLogLevelOperationProcessing();

    /**
     * Set the log level operation processing.
     */
    public void setLogLevelOperationProcessing(
            LogLevel logLevelOperationProcessing)
            throws PropertyException;

    /**
     * Get the log level plugin.
     */
    public LogLevel getLogLevelPlugin();

    /**
     * Set the log level plugin.
     */
    public void setLogLevelPlugin(LogLevel logLevelPlugin)
            throws PropertyException;

    /**
     * Get the log level startup.
     */
    public LogLevel getLogLevelStartup();

    /**
     * Set the log level startup.
     */
    public void setLogLevelStartup(LogLevel logLevelStartup)
            throws PropertyException;

    /**
     * Get the log level shutdown.
     */
    public LogLevel getLogLevelShutdown();

    /**
     * Set the log level shutdown.
     */
    public void setLogLevelShutdown(LogLevel logLevelShutdown)
            throws PropertyException;

    /**
     * Get the log default log level.
     */
    public DefaultErrorLogLevel getLogDefaultLogLevel();

    /**
     * Set the log default log level.
     */
    public void setLogDefaultLogLevel(
            DefaultErrorLogLevel logDefaultLogLevel)
            throws PropertyException;

    /**
     * The DefaultLogLevel enumeration.
     */
    public static class DefaultErrorLogLevel extends DpcfgEnumWrapper
            implements LogSettings.DefaultLogLevel {

        /**
         * Each constant pairs a backend value with a resource key used for its label; WARNING uses
         * the key suffix "warn", not "warning".
         */
        public static final DefaultErrorLogLevel ERROR =
                new DefaultErrorLogLevel(
                        ErrorLogEntity.DefaultLogLevel.ERROR,
                        "loglevels.short.error");

        public static final DefaultErrorLogLevel WARNING =
                new DefaultErrorLogLevel(
                        ErrorLogEntity.DefaultLogLevel.WARNING,
                        "loglevels.short.warn"
                );

        public static final DefaultErrorLogLevel INFO =
                new DefaultErrorLogLevel(
                        ErrorLogEntity.DefaultLogLevel.INFO,
                        "loglevels.short.info");

        public static final DefaultErrorLogLevel ALL =
                new DefaultErrorLogLevel(
                        ErrorLogEntity.DefaultLogLevel.ALL,
                        "loglevels.short.all");

        public static final DefaultErrorLogLevel NONE =
                new DefaultErrorLogLevel(
                        ErrorLogEntity.DefaultLogLevel.NONE,
                        "loglevels.short.none");

        /**
         * Maps each ErrorLogEntity default level to the matching constant by equals; the constants
         * are shared singletons, so identity comparison on the result is possible.
         */
        public static DefaultErrorLogLevel fromDpcfg(
                ErrorLogEntity.DefaultLogLevel dpcfg) {
            if (ErrorLogEntity.DefaultLogLevel.ERROR.equals(dpcfg)) {
                return ERROR;
            }
            if (ErrorLogEntity.DefaultLogLevel.WARNING.equals(dpcfg)) {
                return WARNING;
            }
            if (ErrorLogEntity.DefaultLogLevel.INFO.equals(dpcfg)) {
                return INFO;
            }
            if (ErrorLogEntity.DefaultLogLevel.ALL.equals(dpcfg)) {
                return ALL;
            }
            if (ErrorLogEntity.DefaultLogLevel.NONE.equals(dpcfg)) {
                return NONE;
            }
            // Returns null for null or for any value not listed, so callers must handle a missing
            // level.
            return null;
        }

        /**
         * Get the DefaultLogLevel object that has the specified nonlocalized
         * string representation.
         *
         * @param   text  nonlocalized string representation of DefaultLogLevel
         *                object sought.
         */
        public static DefaultErrorLogLevel fromString(String text) {
            if (ERROR.toString().equals(text)) {
                return ERROR;
            }
            if (WARNING.toString().equals(text)) {
                return WARNING;
            }
            if (INFO.toString().equals(text)) {
                return INFO;
            }
            if (ALL.toString().equals(text)) {
                return ALL;
            }
            if (NONE.toString().equals(text)) {
                return NONE;
            }
            // Text is matched against the toString of each constant, so it must be the
            // nonlocalized form; unknown or null text gives null.
            return null;
        }

        private DefaultErrorLogLevel(ErrorLogEntity.DefaultLogLevel dpcfg, String key) {
            super(dpcfg, key);
        }

    }

    /**
     * The LogRotationPolicy enumeration.
     */
    public static class ErrorLogRotationPolicy extends DpcfgEnumWrapper
            implements LogRotationPolicy {

        /**
         * NONE has no counterpart in ErrorLogEntity.LogRotationPolicy, so it is built from plain
         * name and value strings, and fromDpcfg can never return it.
         */
        public static final ErrorLogRotationPolicy NONE =
                new ErrorLogRotationPolicy(
                        "none",
                        "none",
                        "proxyinstancelogconfiguration.rotation.policy.none"
                        );

        public static final ErrorLogRotationPolicy SIZE =
                new ErrorLogRotationPolicy(
                        ErrorLogEntity.LogRotationPolicy.SIZE,
                        "proxyinstancelogconfiguration.rotation.policy.size"
                        );

        public static final ErrorLogRotationPolicy PERIODIC =
                new ErrorLogRotationPolicy(
                        ErrorLogEntity.LogRotationPolicy.PERIODIC,
                        "proxyinstancelogconfiguration.rotation.policy.time"
                        );


        public static ErrorLogRotationPolicy fromDpcfg(
                ErrorLogEntity.LogRotationPolicy dpcfg) {
            if (ErrorLogEntity.LogRotationPolicy.SIZE.equals(dpcfg)) {
                return SIZE;
            }
            if (ErrorLogEntity.LogRotationPolicy.PERIODIC.equals(dpcfg)) {
                return PERIODIC;
            }
            // A policy other than SIZE or PERIODIC, or null, gives null, so callers must treat
            // null as no rotation.
            return null;
        }

        /**
         * Get the LogRotationPolicy object that has the specified nonlocalized
         * string representation.
         *
         * @param   text  Nonlocalized string representation of
         *                LogRotationPolicy object sought.
         */
        public static ErrorLogRotationPolicy fromString(String text) {
            if (NONE.toString().equals(text)) {
                return NONE;
            }
            if (SIZE.toString().equals(text)) {
                return SIZE;
            }
            if (PERIODIC.toString().equals(text)) {
                return PERIODIC;
            }
            return null;
        }

        private ErrorLogRotationPolicy(String name, String value, String key) {
            super(name, value, key);
        }

        private ErrorLogRotationPolicy(AbstractEnumeration dpcfg, String key) {
            super(dpcfg, key);
        }

    }

    /**
     * This is the LogLevel enumeration
     */
    public static class LogLevel extends DpcfgEnumWrapper {

        public static final LogLevel ERROR =
                new LogLevel(
                        LogLevel70.ERROR,
                        "loglevels.short.error");

        public static final LogLevel WARNING =
                new LogLevel(
                    LogLevel70.WARNING,
                    "loglevels.short.warn");

        public static final LogLevel INFO =
                new LogLevel(
                    LogLevel70.INFO,
                    "loglevels.short.info");

        public static final LogLevel ALL =
                new LogLevel(
                    LogLevel70.ALL,
                    "loglevels.short.all");

        public static final LogLevel NONE =
                new LogLevel(
                    LogLevel70.NONE,
                    "loglevels.short.none");

        /**
         * DEFAULT wraps INHERITED, meaning the level is taken from the default error log level
         * rather than set for this category.
         */
        public static final LogLevel DEFAULT =
                new LogLevel(
                    LogLevel70.INHERITED,
                    "loglevels.short.default");

        /**
         * Kept per thread; it holds 7 or 6 and is set only as a side effect of fromDpcfg.
         */
        private static final ThreadLocal<Integer> serverVersion = ThreadLocal.withInitial(() -> 7);

        public static LogLevel fromDpcfg(com.sun.directory.proxy.dpcfg.context.LogLevel dpcfg) {

            // Records which model the last converted value of this thread came from; fromString
            // reads it to choose its lookup table, so a page reads the levels before it decodes the
            // posted ones, and a request on another server does not change it.
            if (dpcfg instanceof LogLevel70) {
                serverVersion.set(7);
                if (LogLevel70.ERROR.equals(dpcfg)) {
                    return ERROR;
                }
                if (LogLevel70.WARNING.equals(dpcfg)) {
                    return WARNING;
                }
                if (LogLevel70.INFO.equals(dpcfg)) {
                    return INFO;
                }
                if (LogLevel70.ALL.equals(dpcfg)) {
                    return ALL;
                }
                if (LogLevel70.NONE.equals(dpcfg)) {
                    return NONE;
                }
                // Any LogLevel70 value not matched above, including null cast to LogLevel70, maps
                // to DEFAULT; the version is still recorded as 7.
                return DEFAULT;
            } else {
                // Anything that is not a LogLevel70, null included, is treated as the older model,
                // and later fromString calls follow it.
                serverVersion.set(6);
                return LogLevel6x.fromDpcfg(dpcfg);
            }
        }

        /**
         * Get the LogLevel object that has the specified nonlocalized string
         * representation.
         *
         * @param   text  nonlocalized string representation of a LogLevel
         *                object.
         */
        public static LogLevel fromString(String text) {
            // The result depends on the last fromDpcfg call of this thread: before any call, or
            // after a LogLevel70 input, the version 7 constants are used; after any other input,
            // the lookup goes to LogLevel6x.
            if (serverVersion.get() == 7) {
                if (ERROR.toString().equals(text)) {
                    return ERROR;
                }
                if (WARNING.toString().equals(text)) {
                    return WARNING;
                }
                if (INFO.toString().equals(text)) {
                    return INFO;
                }
                if (ALL.toString().equals(text)) {
                    return ALL;
                }
                if (NONE.toString().equals(text)) {
                    return NONE;
                }
                // Unmatched text, including null, yields DEFAULT rather than null, unlike the
                // other fromString methods in this file.
                return DEFAULT;
            } else {
                return LogLevel6x.fromString(text);
            }
        }

        private LogLevel(AbstractEnumeration dpcfg, String key) {
            super(dpcfg, key);
        }
    }

    /**
     * Extends LogLevel so that the version 6 constants can be returned wherever a LogLevel is
     * expected; the constants here hide the ones of the same names in LogLevel.
     */
    public static class LogLevel6x extends LogLevel {

        public static final LogLevel6x ERROR =
                new LogLevel6x(
                        com.sun.directory.proxy.dpcfg.context.LogLevel.ERROR,
                        "loglevels.short.error");

        public static final LogLevel6x WARNING =
                new LogLevel6x(
                        com.sun.directory.proxy.dpcfg.context.LogLevel.WARNING,
                        "loglevels.short.warn");

        public static final LogLevel6x INFO =
                new LogLevel6x(
                        com.sun.directory.proxy.dpcfg.context.LogLevel.INFO,
                        "loglevels.short.info");

        public static final LogLevel6x ALL =
                new LogLevel6x(
                        com.sun.directory.proxy.dpcfg.context.LogLevel.ALL,
                        "loglevels.short.all");

        public static final LogLevel6x NONE =
                new LogLevel6x(
                        com.sun.directory.proxy.dpcfg.context.LogLevel.NONE,
                        "loglevels.short.none");

        public static final LogLevel6x DEFAULT =
                new LogLevel6x(
                    com.sun.directory.proxy.dpcfg.context.LogLevel.INHERITED,
                    "loglevels.short.default");

        /**
         * This static method hides LogLevel.fromDpcfg and does not touch serverVersion; unmatched
         * input, including null, returns DEFAULT.
         */
        public static LogLevel fromDpcfg(
                com.sun.directory.proxy.dpcfg.context.LogLevel dpcfg) {
            if (com.sun.directory.proxy.dpcfg.context.LogLevel.ERROR.
                    equals(dpcfg)) {
                return ERROR;
            }
            if (com.sun.directory.proxy.dpcfg.context.LogLevel.WARNING.
                    equals(dpcfg)) {
                return WARNING;
            }
            if (com.sun.directory.proxy.dpcfg.context.LogLevel.INFO.
                    equals(dpcfg)) {
                return INFO;
            }
            if (com.sun.directory.proxy.dpcfg.context.LogLevel.ALL.
                    equals(dpcfg)) {
                return ALL;
            }
            if (com.sun.directory.proxy.dpcfg.context.LogLevel.NONE.
                    equals(dpcfg)) {
                return NONE;
            }
            return DEFAULT;
        }

        /**
         * Get the LogLevel object that has the specified nonlocalized string
         * representation.
         *
         * @param   text  nonlocalized string representation of a LogLevel
         *                object.
         */
        public static LogLevel fromString(String text) {
            if (ERROR.toString().equals(text)) {
                return ERROR;
            }
            if (WARNING.toString().equals(text)) {
                return WARNING;
            }
            if (INFO.toString().equals(text)) {
                return INFO;
            }
            if (ALL.toString().equals(text)) {
                return ALL;
            }
            if (NONE.toString().equals(text)) {
                return NONE;
            }
            // As in LogLevel, unmatched or null text falls back to DEFAULT, never null.
            return DEFAULT;
        }

        private LogLevel6x(AbstractEnumeration dpcfg, String key) {
            super(dpcfg, key);
        }

    }

}
