/*
 * Exposes an access log configuration entity as AccessLogSettings, reading and writing its
 * properties through the wrapped entity. Getters turn stored numbers into display strings with
 * numberToString, and split sizes into a value and a unit. Setters parse strings back to longs
 * with numberStringToLong, write them to the entity and then report the change to the base class
 * through entityChanged or changed. Rotation is stored as two entity properties, an enable flag
 * and a policy, which the wrapper presents as one policy where NONE stands for disabled. Log
 * levels and rotation policies are translated between the settings enums and the entity's own
 * types through fromDpcfg and getDpcfg.
 */
package com.sun.web.admin.directory.dcc.dpcfg.wrapper;

import com.sun.directory.proxy.dpcfg.context.AccessLogEntity;
import com.sun.directory.proxy.dpcfg.context.AccessLogLevel;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.dpcfg.AccessLogSettings;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.LogSettings;

import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * An AccessLogSettings Wrapper class.  Used to represent and modify an
 * AccessLogSettings entity.
 */
public class AccessLogSettingsEntityWrapper extends AbstractEntityWrapper implements AccessLogSettings {

    /**
     * The same entity handed to the superclass, kept here under its concrete type so the accessors
     * can call its log-specific getters and setters.
     */
    AccessLogEntity accessLogEntity;

    /**
     * Create a wrapper that modifies the object passed in as a parameter.
     */
    public AccessLogSettingsEntityWrapper ( AccessLogEntity accessLogEntity, Set propertyExceptions, DataFacade facade) {
        // Passes false as the create flag, so the wrapped entity is handled as an existing one
        // rather than a new instance; propertyExceptions and facade go to the base class
        // unchanged.
        super (accessLogEntity, false, propertyExceptions, facade);
        this.accessLogEntity = accessLogEntity;
    }

    //Begin of Modify Access Log Configuration related methods
    public String getName() {
        return "";
    }

     public Class getEditorClass () {
        return null;
    }

    public boolean isAccessLogEnabled() { return false; };
    public boolean isLogEnabled() { return false; }

    public void setAccessLogEnabled(boolean enabled) {
    }

    public void setLogEnabled(boolean enabled) {
    }

    //get Access Log Settings
    public String getLogFileName() {
        return accessLogEntity.getLogFileName();
    }

    public String getLogFilePermissions() {
        return accessLogEntity.getLogFilePerm();
    }

    public String getLogBufferSize() {
        // A multiplier of 1 formats the stored long as-is, in bytes; getLogBufferSizeInBytes below
        // performs the same conversion.
        Long bufferSize = (Long)accessLogEntity.getLogBufferSize();
        return numberToString(bufferSize, 1);
    }

    public String getLogBufferSizeInBytes() {
        Long bufferSize = (Long)accessLogEntity.getLogBufferSize();
        return numberToString(bufferSize, 1);
    }


    /**
     * Returns a two-element {value, unit} pair. Formatted text "unlimited" becomes {"unlimited",
     * "b"}. The grouped form of Integer.MAX_VALUE becomes {"2", "gb"} without conversion. Any
     * other text goes through convertBytesToValueAndUnits. If a step throws, the exception is
     * swallowed and the array is returned as it stood, which may still hold two nulls.
     */
    public String[] getLogBufferSizeValueAndUnits() {
        String[] size = new String[2];
        try {
            String bValue = getLogBufferSizeInBytes();
            if (!"unlimited".equals(bValue)) {
                // Compared as text, so the match relies on the exact string numberToString
                // produces, commas included.
                if ("2,147,483,647".equals(bValue)){
                    size[0] = "2";
                    size[1] = "gb";
                } else {
                size = convertBytesToValueAndUnits(getLogBufferSizeInBytes());
                }
            } else {
                size[0] = "unlimited";
                size[1] = "b";
            }
        } catch (Exception e) { }
        return size;
    }

    public String getMaxLogFiles() {
        return accessLogEntity.getMaxLogFiles();
    }

    public AccessLogSettings.DefaultAccessLogLevel getLogDefaultLogLevel() {
        // Maps the entity's default level value to the matching settings enum constant.
        return AccessLogSettings.DefaultAccessLogLevel.fromDpcfg(accessLogEntity.getDefaultLogLevel());
    }

    public LogSettings.LogRotationPolicy getLogRotationPolicyFromString(String s){
        return AccessLogSettings.AccessLogRotationPolicy.fromString(s);
    }

    public void rotateNow(DirContext dirCtx) throws NamingException {
        accessLogEntity.rotateNow( dirCtx);
    }

    public LogSettings.LogRotationPolicy getLogRotationPolicy() {
        Boolean isEnabled = accessLogEntity.getEnableLogRotation();
        LogSettings.LogRotationPolicy policy =
            AccessLogSettings.AccessLogRotationPolicy.fromDpcfg(accessLogEntity.getLogRotationPolicy());
        // Only an explicit FALSE replaces the stored policy with NONE. When the enable flag is
        // null or TRUE, the policy read from the entity is returned.
        if (Boolean.FALSE.equals(isEnabled)) {
            policy = AccessLogSettings.AccessLogRotationPolicy.NONE;
        }
        return policy;
    }

    public String getLogRotationFileSizeInBytes() {
        Long rotationSize = accessLogEntity.getLogRotationSize();
        return numberToString(rotationSize, 1);
    }

    /**
     * Follows the same value/unit rules as getLogBufferSizeValueAndUnits, applied to the rotation
     * size.
     */
    public String[] getLogRotationFileSizeValueAndUnits() {
        String[] size = new String[2];
        try {
            String bValue = getLogRotationFileSizeInBytes();
            if (!"unlimited".equals(bValue)) {
                if ("2,147,483,647".equals(bValue)){
                    size[0] = "2";
                    size[1] = "gb";
                } else {
                size = convertBytesToValueAndUnits(getLogRotationFileSizeInBytes());
                }
            } else {
                size[0] = "unlimited";
                size[1] = "b";
            }
        } catch (Exception e) { }
        return size;
    }

    public String getLogFileMinSizeInBytes() {
        Long minSize = accessLogEntity.getLogMinSize();
        return numberToString(minSize, 1);
    }

    /**
     * Follows the same value/unit rules as getLogBufferSizeValueAndUnits, applied to the minimum
     * file size.
     */
    public String[] getLogFileMinSizeValueAndUnits() {
        String[] size = new String[2];
        try {
            String bValue = getLogFileMinSizeInBytes();
            if (!"unlimited".equals(bValue)) {
                if ("2,147,483,647".equals(bValue)){
                    size[0] = "2";
                    size[1] = "gb";
                } else {
                size = convertBytesToValueAndUnits(getLogFileMinSizeInBytes());
                }
            } else {
                size[0] = "unlimited";
                size[1] = "b";
            }
        } catch (Exception e) { }
        return size;
    }

    public String getLogRotationStartDay() {
        return (String)accessLogEntity.getLogRotationStartDay();
    }

    public String getLogRotationStartTime() {
        return (String)accessLogEntity.getLogRotationStartTime();
    }

    /**
     * Splits the stored start time with parseLogStartTime; setLogRotationStartTimeHoursAndMinutes
     * writes the combined form this reads.
     */
    public String[] getLogRotationStartTimeParsed(){
        return parseLogStartTime(getLogRotationStartTime());
    }

    // set Access Log Settings
    public void setLogFileName(String file) throws PropertyException {
        accessLogEntity.setLogFileName(file);
        entityChanged(accessLogEntity);
    }

    public void setLogFilePermissions(String permissions) throws PropertyException {
        accessLogEntity.setLogFilePerm(permissions);
        entityChanged(accessLogEntity);
    }

    public void setLogBufferSize(String logBufferSize) throws PropertyException {
        // Multiplier 1 parses the text as bytes, with the entity and property name passed along. A
        // PropertyException from parsing or from the entity setter propagates before entityChanged
        // runs, so a rejected value is not reported as a change.
        accessLogEntity.setLogBufferSize(numberStringToLong(logBufferSize,1, accessLogEntity, "log-buffer-size"));
        entityChanged(accessLogEntity);
    }

    public void setLogBufferSizeinBytes(String logBufferSize) throws PropertyException {
        accessLogEntity.setLogBufferSize(numberStringToLong(logBufferSize,1, accessLogEntity, "log-buffer-size"));
        entityChanged(accessLogEntity);
    }

    public void setLogBufferSizeValueAndUnits(String value, String units) throws PropertyException {
        // Converts value and units to a byte string first, then reuses the in-bytes setter, so
        // parsing and change reporting happen in one place.
        setLogBufferSizeinBytes(convertValueAndUnitsToBytes(value, units, accessLogEntity, "log-buffer-size"));
    }

    public void setMaxLogFiles(String max) throws PropertyException {
        accessLogEntity.setMaxLogFiles(max);
        entityChanged(accessLogEntity);
    }

    public void setLogDefaultLogLevel(AccessLogSettings.DefaultAccessLogLevel def) throws PropertyException{
        // A null level is ignored: the entity keeps its current value and no change is reported.
        if (def != null) {
            accessLogEntity.setDefaultLogLevel((AccessLogEntity.DefaultLogLevel)def.getDpcfg());
            entityChanged(accessLogEntity);
        }
    }

    public void setLogRotationPolicy(LogSettings.LogRotationPolicy policy) throws PropertyException {
        if (policy != null) {
            // NONE only clears the enable flag and leaves the stored policy untouched;
            // getLogRotationPolicy still reads back NONE because of the flag. Any other policy
            // sets the flag to TRUE before writing the policy, so the pair reads back as that
            // policy.
            if (AccessLogSettings.AccessLogRotationPolicy.NONE.equals(policy)){
                accessLogEntity.setEnableLogRotation(Boolean.FALSE);
            } else {
                accessLogEntity.setEnableLogRotation(Boolean.TRUE);
                accessLogEntity.setLogRotationPolicy((AccessLogEntity.LogRotationPolicy)policy.getDpcfg());
            }
            entityChanged(accessLogEntity);
        }
    }


    public void setLogRotationFileSizeInBytes(String size) throws PropertyException {
        accessLogEntity.setLogRotationSize(numberStringToLong(size,1, accessLogEntity, "log-rotation-size"));
        entityChanged(accessLogEntity);
    }

    public void setLogRotationFileSizeValueAndUnits(String value, String units) throws PropertyException {
        // The property name "log-rotation-size" is passed to both conversion steps, so both refer
        // to the same entity property.
        setLogRotationFileSizeInBytes(convertValueAndUnitsToBytes(value, units, accessLogEntity, "log-rotation-size"));
    }

    public void setLogFileMinSizeInBytes(String size) throws PropertyException {
        accessLogEntity.setLogMinSize(numberStringToLong(size,1, accessLogEntity, "log-min-size"));
        entityChanged(accessLogEntity);
    }

    public void setLogFileMinSizeValueAndUnits(String value, String units) throws PropertyException {
        setLogFileMinSizeInBytes(convertValueAndUnitsToBytes(value, units, accessLogEntity, "log-min-size"));
    }

    public void setLogRotationStartDay(String day) throws PropertyException {
        accessLogEntity.setLogRotationStartDay(day);
        entityChanged(accessLogEntity);
    }

    public void setLogRotationStartTimeHoursAndMinutes(String hours, String minutes) throws PropertyException {
        // Hours and minutes are joined with no separator, e.g. "02" and "30" are stored as "0230",
        // while unpadded "2" and "5" would be stored as "25".
        accessLogEntity.setLogRotationStartTime(hours+minutes);
        entityChanged(accessLogEntity);
    }

    public String getLogRotationFrequency() {
        return accessLogEntity.getLogRotationFrequency();
    }

    public String[] getLogRotationFrequencyParsed() {
        return parseFrequency(accessLogEntity.getLogRotationFrequency());
    }

    public void setLogRotationFrequencyValueAndUnits(String value, String unit) throws PropertyException {
        // Value and unit are concatenated without a separator; getLogRotationFrequencyParsed
        // splits the stored text back apart through parseFrequency.
        accessLogEntity.setLogRotationFrequency(value + unit);
        entityChanged(accessLogEntity);
    }

    public AccessLogSettings.LogLevel getLogLevelDataSourcesDetailed() {
        // Each level getter casts the entity's value to AccessLogLevel before mapping it to the
        // settings enum with fromDpcfg.
        return AccessLogSettings.LogLevel.fromDpcfg((AccessLogLevel)accessLogEntity.getLogLevelDataSourcesDetailed());
    }

    /**
     * The level setters here and below report through changed() rather than
     * entityChanged(accessLogEntity); a null level skips both the entity write and the change
     * call.
     */
    public void setLogLevelDataSourceDetailed (AccessLogSettings.LogLevel level) throws PropertyException{
        if (level != null) {
            accessLogEntity.setLogLevelDataSourcesDetailed( (AccessLogLevel) level.getDpcfg());
            changed();
        }
    }

    public AccessLogSettings.LogLevel getLogLevelDataSources() {
        return AccessLogSettings.LogLevel.fromDpcfg((AccessLogLevel)accessLogEntity.getLogLevelDataSources());
    }

    public void setLogLevelDataSources(AccessLogSettings.LogLevel level) throws PropertyException{
        if (level != null) {
            accessLogEntity.setLogLevelDataSources((AccessLogLevel) level.getDpcfg());
            changed();
        }
    }

    public AccessLogSettings.LogLevel getLogLevelConnectionHandlers(){
        return AccessLogSettings.LogLevel.fromDpcfg((AccessLogLevel)accessLogEntity.getLogLevelConnectionHandlers());
    }

    public void setLogLevelConnectionHandlers(AccessLogSettings.LogLevel level) throws PropertyException{
        if (level != null) {
            accessLogEntity.setLogLevelConnectionHandlers((AccessLogLevel) level.getDpcfg());
            changed();
        }
    }

    public AccessLogSettings.LogLevel getLogLevelClientOperations(){
        return AccessLogSettings.LogLevel.fromDpcfg((AccessLogLevel)accessLogEntity.getLogLevelClientOperations());
    }

    public void setLogLevelClientOperations(AccessLogSettings.LogLevel level) throws PropertyException {
         if (level != null) {
            accessLogEntity.setLogLevelClientOperations((AccessLogLevel) level.getDpcfg());
            changed();
         }
    }

    public AccessLogSettings.LogLevel getLogLevelClientDisconnections(){
        return AccessLogSettings.LogLevel.fromDpcfg((AccessLogLevel)accessLogEntity.getLogLevelClientDisconnections());
    }

    public void setLogLevelClientDisconnections(AccessLogSettings.LogLevel level) throws PropertyException {
         if (level != null) {
         accessLogEntity.setLogLevelClientDisconnections((AccessLogLevel) level.getDpcfg());
         changed();
         }
    }

    public AccessLogSettings.LogLevel getLogLevelClientConnections(){
        return AccessLogSettings.LogLevel.fromDpcfg((AccessLogLevel)accessLogEntity.getLogLevelClientConnections());
    }

    public void setLogLevelClientConnections(AccessLogSettings.LogLevel level) throws PropertyException{
         if (level != null) {
            accessLogEntity.setLogLevelClientConnections((AccessLogLevel) level.getDpcfg());
            changed();
         }
    }

    public boolean getIncludeSearchFilters() {
        return accessLogEntity.getLogSearchFilters();
    }

    public void setIncludeSearchFilters(boolean include) throws PropertyException {
        // Unlike the level setters, this one has no null guard, since it takes a primitive boolean
        // that is always written and always reported through entityChanged.
        accessLogEntity.setLogSearchFilters(include);
        entityChanged(accessLogEntity);
    }

}
