package com.sun.web.admin.directory.dcc.dpcfg;

import com.sun.directory.proxy.dpcfg.generic.PropertyException;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
  * Interface definition for LogSettings
**/
public interface LogSettings extends ProxyConfigurationObject {

    /**
     * Daily log rotation frequency
     */
    final public static String FREQUENCY_DAILY = "d";

    /**
     * Hourly log rotation frequency
     */
    final public static String FREQUENCY_HOURLY = "h";

    /**
     * Weekly log rotation frequency
     */
    final public static String FREQUENCY_WEEKLY = "w";

    /**
     * Monthly log rotation frequency
     */
    final public static String FREQUENCY_MONTHLY = "m";

    /**
     * Bytes
     */
    final public static String BYTES = "b";

    /**
     * Kilobytes
     */
    final public static String KILOBYTES = "kb";

    /**
     * Megabytes
     */
    final public static String MEGABYTES = "mb";

    /**
     * Gigabytes
     */
    final public static String GIGABYTES = "gb";

    /**
     * Sometimes we have to deal with 2,147,483,647
     */
    final public static String CORNER_CASE_SIZE = "2,147,483,647";

    // Interface "enums"

    /**
     * LogRotationPolicy is a tagging interface for the various enums used by
     * LogSettings
     */
    public interface LogRotationPolicy extends DpcfgEnum {
    }

    /**
     * DefaultLogLevel is a tagging interface for the various enums used by
     * LogSettings
     */
    public interface DefaultLogLevel extends DpcfgEnum {
    }

    /**
     * Get the log rotation policy.
     * @return  log rotation policy.
     */
    LogRotationPolicy getLogRotationPolicy();

    /**
     * Set the log rotation policy.
     * @param newPolicy     the new value.
     * @throws dpcfg.PropertyException if dpcfg rejects the change
     */
    void setLogRotationPolicy(LogRotationPolicy newPolicy) throws PropertyException;

    /**
     * Get the log rotation file size, in bytes.
     * @return  log rotation file size, in bytes
     */
    String getLogRotationFileSizeInBytes();

    /**
     * Get the log rotation file size as the tuple (value, units).
     * The units part is ordinary english, for example:<br>
     * <ul compact>
     * <li>"Bytes"
     * <li>"Kilobytes"
     * <li>"Megabytes"
     * <li>"Gigabytes".
     * </ul>
     * @return  log rotation file size as the tuple (value, units)
     */
    String[] getLogRotationFileSizeValueAndUnits();
    /**
     * Set the log rotation file size from a string of bytes, there presumably
     * having been a parsing.
     * @param  newFileSizeString    the log rotation file size, setting.
     * @throws dpcfg.PropertyException if dpcfg rejects the change
     */

    void setLogRotationFileSizeInBytes(String newFileSizeString) throws PropertyException;

    /**
     * Set the log rotation file size as the tuple (value, units).
     * The units part is ordinary english, for example:<br>
     * <ul compact>
     * <li>"Bytes"
     * <li>"Kilobytes"
     * <li>"Megabytes"
     * <li>"Gigabytes"
     * </ul>
     * @param fileSize  the new value.
     * @param units     the new units - one of:
     * @throws dpcfg.PropertyException if dpcfg rejects the change
     * @see #BYTES
     * @see #KILOBYTES
     * @see #MEGABYTES
     * @see #GIGABYTES
     */
    void setLogRotationFileSizeValueAndUnits(String fileSize, String units)
     throws PropertyException;

    /**
     * Get the minimum log rotation file size, in bytes.
     * @return  minimum log rotation file size, in bytes
     */
    String getLogFileMinSizeInBytes();

    /**
     * Get the minimum log rotation file size as the tuple (value, units).
     * The units part is ordinary english, for example:<br>
     * <ul compact>
     * <li>"Bytes"
     * <li>"Kilobytes"
     * <li>"Megabytes"
     * <li>"Gigabytes".
     * </ul>
     * @return  minimum log rotation file size as the tuple (value, units)
     */
    String[] getLogFileMinSizeValueAndUnits();
    /**
     * Set the minimum log rotation file size from a string of bytes, there
     * presumably having been a parsing.
     * @param  newFileSizeString    the minimum log rotation file size, setting.
     * @throws dpcfg.PropertyException if dpcfg rejects the change
     */

    void setLogFileMinSizeInBytes(String newFileSizeString)
     throws PropertyException;

    /**
     * Set the minimum log rotation file size as the tuple (value, units).
     * The units part is ordinary english, for example:<br>
     * <ul compact>
     * <li>"Bytes"
     * <li>"Kilobytes"
     * <li>"Megabytes"
     * <li>"Gigabytes"
     * </ul>
     * @param fileSize  the new value.
     * @param units     the new units - one of:
     * @throws dpcfg.PropertyException if dpcfg rejects the change
     * @see #BYTES
     * @see #KILOBYTES
     * @see #MEGABYTES
     * @see #GIGABYTES
     */
    void setLogFileMinSizeValueAndUnits(String fileSize, String units)
     throws PropertyException;

    /**
     * Get the day on which rotation should start.
     * @return  the day on which rotation should start.
     */
    String getLogRotationStartDay();

    /**
     * Set the day on which rotation should start.
     * @param newStartDay     the new value.
     * @throws dpcfg.PropertyException if dpcfg rejects the change
     */

    void setLogRotationStartDay(String newStartDay)
     throws PropertyException;

    /**
     * Get the rotation start time.
     * @return  the rotation start time.
     */
    String getLogRotationStartTime();

    /**
     * Get the rotation start time as the tuple (hour, mmminutes)
     * @return  the tuple (hour, minute)
     */
    String[] getLogRotationStartTimeParsed();
    /**
     * Set the rotation start time as the tuple (hour, minute)
     * @throws dpcfg.PropertyException if dpcfg rejects the change
     */

    void setLogRotationStartTimeHoursAndMinutes(String hour, String min)
     throws PropertyException;

    /**
     * Get the rotation frequency.  The rotation frequency is a string on the
     * form <digits><frequencyLetter>, where the digits are a positive integer
     * and frequencyLetter denotes days, weeks, months, etc.
     * @return  the rotation frequency.
     */
    String getLogRotationFrequency();

    /**
     * Get the rotation frequency as the (parsed) tuple (value, units).
     * The units part is ordinary english, for example:<br>
     * <ul compact>
     * <li>"Hours"
     * <li>"Days"
     * <li>"Weeks"
     * <li>"Months".
     * </ul>
     * @return  log rotation frequency as the tuple (value, units).
     */
    String[] getLogRotationFrequencyParsed();

    /**
     * Set the rotation frequency as the tuple (value, units).
     * @param  freqValue    rotation frequency as the tuple value part
     * @param  units        rotation frequency as the tuple units part
     * @throws dpcfg.PropertyException if dpcfg rejects the change
     */
    void setLogRotationFrequencyValueAndUnits(String freqValue, String units)
     throws PropertyException;

    /**
     * Returns true if this object is enabled.
     */
    public boolean isLogEnabled();

    /**
     * Passing true enables this object.
     */
    public void setLogEnabled(boolean enable);

    /**
     * Get the location of the log file.
     * @return  the location of the log file.
     */
    String getLogFileName();

    /**
     * Set the location of the log file.
     * @throws dpcfg.PropertyException if dpcfg rejects the change
     */

    void setLogFileName(String fileName)
     throws PropertyException;

    /**
     * Get the log file permissions.
     * @return  the log file permissions.
     */
    String getLogFilePermissions();

    /**
     * Set the log file permissions.
     * @throws dpcfg.PropertyException if dpcfg rejects the change
     */

    void setLogFilePermissions(String newPermissions)
     throws PropertyException;

    /**
     * Get the maximum number of log files.
     * @return  the maximum number of log files.
     */
    String getMaxLogFiles();

    /**
     * Set the maximum number of log file.
     * @throws dpcfg.PropertyException if dpcfg rejects the change
     */

    void setMaxLogFiles(String str)
     throws PropertyException;

    /**
     * Convert a string to the corresponding log rotation policy.
     * @return the policy
     */
    LogRotationPolicy getLogRotationPolicyFromString(String s);

    /**
     * Force the logs to rotate
     */
    void rotateNow(DirContext systemConfigurationContext)
     throws NamingException;

}
