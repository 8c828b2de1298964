package com.sun.management.oss.fm.monitor;

/**
 * The alarm types (ITU-T X.733/X.736 event types). Each value is the name of its constant, the
 * form the web services carry (JAXBAlarmType).
 */
public interface AlarmType
{
  /**
   * Renaming a constant changes the value carried, so constant and value must stay in step.
   */
  public static final String COMMUNICATIONS_ALARM = "COMMUNICATIONS_ALARM";
  public static final String ENVIRONMENTAL_ALARM = "ENVIRONMENTAL_ALARM";
  public static final String EQUIPMENT_ALARM = "EQUIPMENT_ALARM";
  public static final String INTEGRITY_VIOLATION = "INTEGRITY_VIOLATION";
  public static final String OPERATIONAL_VIOLATION = "OPERATIONAL_VIOLATION";
  public static final String PHYSICAL_VIOLATION = "PHYSICAL_VIOLATION";
  public static final String PROCESSING_ERROR_ALARM = "PROCESSING_ERROR_ALARM";
  public static final String QUALITY_OF_SERVICE_ALARM = "QUALITY_OF_SERVICE_ALARM";
  public static final String SECURITY_VIOLATION = "SECURITY_VIOLATION";
  public static final String TIME_DOMAIN_VIOLATION = "TIME_DOMAIN_VIOLATION";
}
