package com.sun.mfwk.config;

/**
 * Read-only management interface over the configuration managed by the mfconfig service; it
 * declares getters only, so no attribute can be set through it. Getters named in pairs such as
 * getMultiCastGroup and getMultiCastPort apply only when the matching log type is in use, and the
 * Cms getters come in parallel sets for measurement and operational status.
 */
public interface MfConfigMBean {
  /**
   * configuration file version
   */
  public String getFileVersion();
  /**
   * Current date of configuration file update/reload
   */
  public long getCurrentDate();
  /**
   * configuration directory containing files managed by the mfconfig service
   */
  public String getConfDir();
  /**
   * Return the version of the Agent.
   */
  public String getAgentVersion();
  /**
   * Return the version of the instrumentation.
   */
  public String getInstrumVersion();
  /**
   * directory containing log if it's a file handler
   */
  public String getLogDir();
  /**
   * log type: file, console or socket
   */
  public String getLogType();
  /**
   * log level: OFF, SEVERE, WARNING, INFO, CONFIG, FINE, FINER, FINEST, ALL
   */
  public String getLogLevel();
  /**
   * maximum log size (byte)
   */
  public int getLogMaxSize();
  /**
   * number of log files (for rotation)
   */
  public int getLogNbFiles();
  /**
   * format of log files
   */
  public String getLogFormat();
  /**
   * filter applied when logging
   */
  public String getLogFilter();
  /**
   * multicast group if it's a multicast socket handler
   */
  public String getMultiCastGroup();
  /**
   * udp port if it's a multicast socket handler
   */
  public int    getMultiCastPort();
  /**
   * directory of background jobs
   */
  public String getJobToolDir();
  /**
   * Path to the working directory
   */
  public String getCmsMeasurementDataPath();
  /**
   * Report lifetime
   */
  public String getCmsMeasurementReportLifetime();
  /**
   * FTP URL
   */
  public String getCmsMeasurementFtpUrl();
  /**
   * Path to the working directory
   */
  public String getCmsOpStatusDataPath();
  /**
   * Report lifetime
   */
  public String getCmsOpStatusReportLifetime();
  /**
   * FTP URL
   */
  public String getCmsOpStatusFtpUrl();

  /**
   * Alarm repository
   */
  public String    getCmsAlarmRepository();
  
  /**
   * Value of the Persistence option for CMS service
   */
  public boolean getCmsPersistenceEnabled();
  /**
   * Value of the Keep State option for CMS service
   */
  public boolean getCmsPersistenceKeepState();
  
  /** 
   * 
   *  Return snmpEnabled 
   */
  public boolean getSnmpEnable();
  /** 
   *  32-bit library directory  
   */
  public String getDirLib32();
  /** 
   *  64-bit library directory  
   */
  public String getDirLib64();
  /**
   * Path to the source directory
   */
  public String getSourcePath();
  /**
   * Platform version
   */
  public String getVersion();
}
