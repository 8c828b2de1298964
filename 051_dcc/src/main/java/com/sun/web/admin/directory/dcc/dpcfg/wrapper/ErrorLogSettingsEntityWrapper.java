/*
 * Presents the proxy's error log entity through the ErrorLogSettings interface. Getters read the
 * entity and convert dpcfg values into interface forms: log levels through LogLevel.fromDpcfg,
 * rotation policy through ErrorLogRotationPolicy, and sizes through the inherited numberToString
 * and convertBytesToValueAndUnits. Setters convert values back, write them to the entity and then
 * report the change. Rotation is stored as two entity properties, an enable flag and a policy,
 * which getLogRotationPolicy and setLogRotationPolicy fold into one policy value where NONE means
 * rotation is off.
 */
package com.sun.web.admin.directory.dcc.dpcfg.wrapper;

import com.sun.directory.proxy.dpcfg.context.ErrorLogEntity;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.ErrorLogSettings;
import com.sun.web.admin.directory.dcc.dpcfg.LogSettings;

import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
* provides wrapper around ErrorlogEntity
*/
public class ErrorLogSettingsEntityWrapper 
  extends AbstractEntityWrapper
  implements ErrorLogSettings {

  /**
   * The wrapped entity, also handed to the superclass; every getter and setter below reads or
   * writes through it.
   */
  ErrorLogEntity errorLogEntity;

  public ErrorLogSettingsEntityWrapper(
             ErrorLogEntity errorLogEntity,
             Set propertyExceptions,
             DataFacade facade) {

    // newInstance is fixed at false, so the superclass is never told this is a new error log.
    super(errorLogEntity, 
          false, /* newInstance */
          propertyExceptions, 
          facade);

    this.errorLogEntity = errorLogEntity;
  }


  public String getName() {
    // the error log has no name
    return "";
  }

  public Class getEditorClass() {
    return null;
  }

  public boolean isLogEnabled() {
    // always show as true
    return true;
  }

  /**
   * Neither writes to the entity nor reports a change, so calling it leaves the wrapper unchanged.
   */
  public void setLogEnabled(boolean enabled) {
    // the error log cannot be disabled
    return;
  }

  public String getLogFileName() {
    return errorLogEntity.getLogFileName();
  }

  public String getLogFilePermissions() {
    return errorLogEntity.getLogFilePerm();
  }

  public String getMaxLogFiles() {
    return errorLogEntity.getMaxLogFiles();
  }

  public LogLevel getLogLevelConfiguration() {
    // Each per-area getter casts the entity's value to the dpcfg LogLevel type before converting;
    // a value of another type throws ClassCastException.
    return LogLevel.fromDpcfg((com.sun.directory.proxy.dpcfg.context.LogLevel)errorLogEntity.getLogLevelConfiguration());
  }

  public LogLevel getLogLevelDataSource() {
    return LogLevel.fromDpcfg((com.sun.directory.proxy.dpcfg.context.LogLevel)errorLogEntity.getLogLevelDataSource());
  }

  public LogLevel getLogLevelInternal() {
    return LogLevel.fromDpcfg((com.sun.directory.proxy.dpcfg.context.LogLevel)errorLogEntity.getLogLevelInternal());
  }

  public LogLevel getLogLevelOperationDecode() {
    return LogLevel.fromDpcfg((com.sun.directory.proxy.dpcfg.context.LogLevel)errorLogEntity.getLogLevelOperationDecode());
  }

  public LogLevel getLogLevelOperationProcessing() {
    return LogLevel.fromDpcfg((com.sun.directory.proxy.dpcfg.context.LogLevel)errorLogEntity.getLogLevelOperationProcessing());
  }

  public LogLevel getLogLevelPlugin() {
    return LogLevel.fromDpcfg((com.sun.directory.proxy.dpcfg.context.LogLevel)errorLogEntity.getLogLevelPlugin());
  }

  public LogLevel getLogLevelShutdown() {
    return LogLevel.fromDpcfg((com.sun.directory.proxy.dpcfg.context.LogLevel)errorLogEntity.getLogLevelShutdown());
  }

  public LogLevel getLogLevelStartup() {
    return LogLevel.fromDpcfg((com.sun.directory.proxy.dpcfg.context.LogLevel)errorLogEntity.getLogLevelStartup());
  }

  public DefaultErrorLogLevel getLogDefaultLogLevel() {
    // The default level goes to DefaultErrorLogLevel.fromDpcfg without a cast, unlike the per-area
    // levels above.
    return DefaultErrorLogLevel.fromDpcfg(errorLogEntity.getDefaultLogLevel());
  }

  /**
   * Delegates to ErrorLogRotationPolicy, the same policy type that getLogRotationPolicy returns
   * and setLogRotationPolicy expects.
   */
  public LogSettings.LogRotationPolicy getLogRotationPolicyFromString(String s) { 
    return ErrorLogRotationPolicy.fromString(s);
  }

  public void rotateNow(DirContext dirCtx)
    throws NamingException {
    // Passes the caller's directory context through to the entity; a NamingException from it
    // reaches the caller unchanged.
    errorLogEntity.rotateNow(dirCtx);
  } 


  public LogSettings.LogRotationPolicy getLogRotationPolicy() {
    Boolean isEnabled = errorLogEntity.getEnableLogRotation();
    LogSettings.LogRotationPolicy policy = 
      ErrorLogRotationPolicy.fromDpcfg(errorLogEntity.getLogRotationPolicy());

    // The enable flag overrides the stored policy: when it is FALSE, NONE is returned whatever
    // policy the entity still holds, while a null or TRUE flag keeps the converted policy.
    if (Boolean.FALSE.equals(isEnabled)) {
      policy = ErrorLogRotationPolicy.NONE;
    }
    return policy; 
  }

  public String getLogRotationFileSizeInBytes() {
    Long i = errorLogEntity.getLogRotationSize();
    return numberToString(i, 1);
  }

  public String[] getLogRotationFileSizeValueAndUnits() {
    String[] size = new String[2];
    try {
      String bValue = getLogRotationFileSizeInBytes();
      // The string from numberToString is matched as text: "unlimited" gives {"unlimited", "b"},
      // "2,147,483,647" gives {"2", "gb"}, and everything else goes to
      // convertBytesToValueAndUnits.
      if ("unlimited".equals(bValue)) {
        size[0] = "unlimited";
        size[1] = "b";
      } else if ("2,147,483,647".equals(bValue)) {
        // 2gb is treated as val 2,147,483,647
        size[0] = "2";
        size[1] = "gb";
      } else {
        size = convertBytesToValueAndUnits(getLogRotationFileSizeInBytes());
      }
    } catch (Exception e) {
      // dont crash on an invalid number
    }
    // Any exception above is swallowed and the caller gets the initial two-element array of nulls,
    // so callers must allow null entries.
    return size;
  }

  public String getLogFileMinSizeInBytes() {
    Long i = errorLogEntity.getLogMinSize();
    return numberToString(i, 1);
  }

  /**
   * Same mapping and failure behaviour as getLogRotationFileSizeValueAndUnits, applied to the
   * log-min-size property.
   */
  public String[] getLogFileMinSizeValueAndUnits() {
     String[] size = new String[2];
     try {
       String bValue =  getLogFileMinSizeInBytes();
       if ("unlimited".equals(bValue)) {
         size[0] = "unlimited";
         size[1] = "b";
       } else if ("2,147,483,647".equals(bValue)) {
         // 2gb is treated as val 2,147,483,647
         size[0] = "2";
         size[1] = "gb";
       } else {
         size = convertBytesToValueAndUnits(getLogFileMinSizeInBytes());
       }
     } catch (Exception e) {
       // dont crash on an invalid number
	}
     return size;
  }

  public String getLogRotationStartDay() {
    // The start day and time are cast to String, so the entity must hold strings, or null, for
    // these properties.
    return (String)errorLogEntity.getLogRotationStartDay();
  }

  public String getLogRotationStartTime() {
    return (String)errorLogEntity.getLogRotationStartTime();
  }

  /**
   * Reads the stored start time and hands it, possibly null, to the inherited parseLogStartTime.
   */
  public String[] getLogRotationStartTimeParsed() {
    String time = getLogRotationStartTime();
    return parseLogStartTime(time);
  }


  public void setLogFileName(String file)
    throws PropertyException {
    errorLogEntity.setLogFileName(file);
    changed();
  }

  public void setLogFilePermissions(String permissions) 
    throws PropertyException {
    errorLogEntity.setLogFilePerm(permissions);
    changed();
  }

  public void setMaxLogFiles(String max) 
    throws PropertyException {
    errorLogEntity.setMaxLogFiles(max);
    changed();
  }

  public void setLogLevelConfiguration(LogLevel level)
    throws PropertyException {
    // A null level is ignored and no change is reported; each level setter below and
    // setLogDefaultLogLevel follow the same rule.
    if (level != null) {
      errorLogEntity.setLogLevelConfiguration(
         (com.sun.directory.proxy.dpcfg.context.
		    LogLevel)level.getDpcfg());
      entityChanged(errorLogEntity);
    }
  }

  public void setLogLevelDataSource(LogLevel level)
    throws PropertyException {
    if (level != null) {
      errorLogEntity.setLogLevelDataSource(
         (com.sun.directory.proxy.dpcfg.context.
		    LogLevel)level.getDpcfg());
      entityChanged(errorLogEntity);
    }
  }

  public void setLogLevelInternal(LogLevel level)
    throws PropertyException {
    if (level != null) {
      errorLogEntity.setLogLevelInternal(
         (com.sun.directory.proxy.dpcfg.context.
		    LogLevel)level.getDpcfg());
      entityChanged(errorLogEntity);
    }
  }

  public void setLogLevelOperationDecode(LogLevel level)
    throws PropertyException {
    if (level != null) {
      errorLogEntity.setLogLevelOperationDecode(
         (com.sun.directory.proxy.dpcfg.context.
		    LogLevel)level.getDpcfg());
      entityChanged(errorLogEntity);
    }
  }

  public void setLogLevelOperationProcessing(LogLevel level)
    throws PropertyException {
    if (level != null) {
      errorLogEntity.setLogLevelOperationProcessing(
         (com.sun.directory.proxy.dpcfg.context.
		    LogLevel)level.getDpcfg());
      entityChanged(errorLogEntity);
    }
  }

  public void setLogLevelPlugin(LogLevel level)
    throws PropertyException {
    if (level != null) {
      errorLogEntity.setLogLevelPlugin(
         (com.sun.directory.proxy.dpcfg.context.
		    LogLevel)level.getDpcfg());
      entityChanged(errorLogEntity);
    }
  }

  public void setLogLevelShutdown(LogLevel level)
    throws PropertyException {
    if (level != null) {
      errorLogEntity.setLogLevelShutdown(
         (com.sun.directory.proxy.dpcfg.context.
		    LogLevel)level.getDpcfg());
      entityChanged(errorLogEntity);
    }
  }

  public void setLogLevelStartup(LogLevel level) 
    throws PropertyException {
    if (level != null) {
      errorLogEntity.setLogLevelStartup(
         (com.sun.directory.proxy.dpcfg.context.
		    LogLevel)level.getDpcfg());
      entityChanged(errorLogEntity);
    }
  }


  public void setLogDefaultLogLevel(DefaultErrorLogLevel def) 
    throws PropertyException{
    if (def != null) {
      errorLogEntity.setDefaultLogLevel(
         (com.sun.directory.proxy.dpcfg.context.
		    ErrorLogEntity.DefaultLogLevel)def.getDpcfg());
      entityChanged(errorLogEntity); 
    }
  }

  public void setLogRotationPolicy(LogSettings.LogRotationPolicy policy) 
    throws PropertyException{
      if (policy != null) {
        // NONE only clears the enable flag and leaves the stored policy as it was; any other
        // policy sets the flag and stores the policy's dpcfg value, so getLogRotationPolicy reads
        // it back.
        if (ErrorLogRotationPolicy.NONE.equals(policy)) {

          errorLogEntity.setEnableLogRotation(Boolean.FALSE);

        } else {
          // some rotationPolicy is selected so set the value according to
          // selected policy.

          errorLogEntity.setEnableLogRotation(Boolean.TRUE);

          errorLogEntity.setLogRotationPolicy(
            (com.sun.directory.proxy.dpcfg.context.
              ErrorLogEntity.LogRotationPolicy)policy.getDpcfg());
        }
        entityChanged(errorLogEntity); 
      }
  }

  public void setLogRotationFileSizeInBytes(String size) 
    throws PropertyException {
    // The inherited numberStringToLong converts the string and receives the entity and the
    // property name "log-rotation-size".
    errorLogEntity.setLogRotationSize(
      numberStringToLong(size, 1, errorLogEntity, "log-rotation-size"));
    entityChanged(errorLogEntity);
  } 

  public void setLogRotationFileSizeValueAndUnits
                              (String value, String units) 
    throws PropertyException {
      // Value and units are first combined into a byte string, then stored through the bytes
      // setter, so both paths share its conversion and change reporting.
      setLogRotationFileSizeInBytes(convertValueAndUnitsToBytes
                (value, units, errorLogEntity, "log-rotation-size"));
  } 

  public void setLogFileMinSizeInBytes(String size) 
    throws PropertyException {
    errorLogEntity.setLogMinSize(
        numberStringToLong(size, 1, errorLogEntity, "log-min-size"));
    entityChanged(errorLogEntity);
  } 

  public void setLogFileMinSizeValueAndUnits
                          (String value, String units) 
    throws PropertyException {
    setLogFileMinSizeInBytes(convertValueAndUnitsToBytes
                    (value, units, errorLogEntity, "log-min-size"));
  }

  public void setLogRotationStartDay(String day)
    throws PropertyException {
    errorLogEntity.setLogRotationStartDay(day);
    entityChanged(errorLogEntity);

  }

  public void setLogRotationStartTimeHoursAndMinutes
                                 (String hours, String minutes)
    throws PropertyException {
    // Hours and minutes are joined with no separator, e.g. "02" and "30" give "0230"; nothing pads
    // them here, so "2" and "30" give "230".
    errorLogEntity.setLogRotationStartTime(hours+minutes);
    entityChanged(errorLogEntity);
  }

  public String getLogRotationFrequency() {
    return errorLogEntity.getLogRotationFrequency();
  }

  public String[] getLogRotationFrequencyParsed() {
    String freq = errorLogEntity.getLogRotationFrequency();
    // Reads the entity directly, with the same result as getLogRotationFrequency, then hands the
    // string to the inherited parseFrequency.
    return parseFrequency(freq);
  }

  public void setLogRotationFrequencyValueAndUnits
                  (String value, String units)
  throws PropertyException {
    // Value and units are concatenated as given, e.g. "7" and "h" give "7h"; any checking of the
    // combined string is left to the entity setter.
    errorLogEntity.setLogRotationFrequency(value+units);
    entityChanged(errorLogEntity);
  }
}
