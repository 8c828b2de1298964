/*
 * Shared string constants for the agent. The first part pairs each of four monitor session types
 * with an ObjectName key property and a JMX query pattern built from it. The rest are property key
 * names grouped by area under a common "mfwk.agent.cms." prefix: common DTD and persistence
 * settings, then measurement, threshold, operational status and alarm. Each area repeats a similar
 * set of suffixes such as application_dn, default_model, default_domain and persistence_path,
 * though not every area has every one.
 */
package com.sun.management.oss.impl.tools;

public interface CmsConfig
{
   //JMX_OSSJ Service Policy
   public static final String PM_FACTORY_ON_KEYS="type=JmxJVTPerformanceMonitorSession";
   /**
    * Expands to "*:type=JmxJVTPerformanceMonitorSession,*": any domain, this key property, and any
    * further keys. The three patterns below are built the same way.
    */
   public static final String PM_FACTORY_JMX_QUERY_PATTERN="*:"+CmsConfig.PM_FACTORY_ON_KEYS+",*";

   public static final String TM_FACTORY_ON_KEYS="type=JmxJVTThresholdMonitorSession";
   public static final String TM_FACTORY_JMX_QUERY_PATTERN="*:"+CmsConfig.TM_FACTORY_ON_KEYS+",*";

   public static final String OS_FACTORY_ON_KEYS="type=JmxJVTOperationalStatusMonitorSession";
   public static final String OS_FACTORY_JMX_QUERY_PATTERN="*:"+CmsConfig.OS_FACTORY_ON_KEYS+",*";

   public static final String FM_FACTORY_ON_KEYS="type=JmxJVTAlarmMonitorSession";
   public static final String FM_FACTORY_JMX_QUERY_PATTERN="*:"+CmsConfig.FM_FACTORY_ON_KEYS+",*";

   //CMS Properties
   public static final String CM_COMMON_DTD_PROPERTY_KEY="mfwk.agent.cms.common_dtd_fileurl";
   /**
    * The common and file DTD keys both end in _fileurl, so their values appear to be URLs naming
    * DTD files rather than paths.
    */
   public static final String CM_FILE_DTD_PROPERTY_KEY="mfwk.agent.cms.file_dtd_fileurl";
   public static final String CM_PERSISTENCE_ENABLE_PROPERTY_KEY="mfwk.agent.cms.persistence.enable";
   public static final String CM_PERSISTENCE_KEEP_STATE_PROPERTY_KEY="mfwk.agent.cms.persistence.keepState";

   /**
    * Measurement and operational-status keys share data_path, ftp_url and report_lifetime
    * suffixes, while threshold keys have no DTD, data or report entries.
    */
   public static final String PM_APPLICATION_DN_PROPERTY_KEY="mfwk.agent.cms.measurement.application_dn";
   public static final String PM_PERF_DTD_PROPERTY_KEY="mfwk.agent.cms.measurement.perf_dtd_fileurl";
   public static final String PM_FTP_URL_PROPERTY_KEY="mfwk.agent.cms.measurement.ftp_url";
   public static final String PM_DATA_PATH_PROPERTY_KEY="mfwk.agent.cms.measurement.data_path";
   public static final String PM_REPORT_LIFETIME_PROPERTY_KEY="mfwk.agent.cms.measurement.report_lifetime";
   public static final String PM_DEFAULT_MODEL_CLASS_PROPERTY_KEY="mfwk.agent.cms.measurement.default_model";
   public static final String PM_DEFAULT_DOMAIN_PROPERTY_KEY="mfwk.agent.cms.measurement.default_domain";
   public static final String PM_PERSISTENCE_PATH_PROPERTY_KEY="mfwk.agent.cms.measurement.persistence_path";

   public static final String TM_APPLICATION_DN_PROPERTY_KEY="mfwk.agent.cms.threshold.application_dn";
   public static final String TM_DEFAULT_MODEL_CLASS_PROPERTY_KEY="mfwk.agent.cms.threshold.default_model";
   public static final String TM_DEFAULT_DOMAIN_PROPERTY_KEY="mfwk.agent.cms.threshold.default_domain";
   public static final String TM_PERSISTENCE_PATH_PROPERTY_KEY="mfwk.agent.cms.threshold.persistence_path";

   public static final String OS_APPLICATION_DN_PROPERTY_KEY="mfwk.agent.cms.opstatus.application_dn";
   public static final String OS_OPSTATUS_DTD_PROPERTY_KEY="mfwk.agent.cms.opstatus.opstatus_dtd_fileurl";
   public static final String OS_FTP_URL_PROPERTY_KEY="mfwk.agent.cms.opstatus.ftp_url";
   public static final String OS_DATA_PATH_PROPERTY_KEY="mfwk.agent.cms.opstatus.data_path";
   public static final String OS_REPORT_LIFETIME_PROPERTY_KEY="mfwk.agent.cms.opstatus.report_lifetime";
   public static final String OS_DEFAULT_MODEL_CLASS_PROPERTY_KEY="mfwk.agent.cms.opstatus.default_model";
   public static final String OS_DEFAULT_DOMAIN_PROPERTY_KEY="mfwk.agent.cms.opstatus.default_domain";
   public static final String OS_PERSISTENCE_PATH_PROPERTY_KEY="mfwk.agent.cms.opstatus.persistence_path";

   /**
    * The alarm group has only a default domain and a repository location.
    */
   public static final String FM_DEFAULT_DOMAIN_PROPERTY_KEY="mfwk.agent.cms.alarm.default_domain";
   public static final String FM_REPOSITORY_LOCATION_PROPERTY_KEY="mfwk.agent.cms.alarm.repository";
}
