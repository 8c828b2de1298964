/*
 * Holds one Properties loaded from mfwk.properties, along with the directory it came from and the
 * time loading finished. getConfig builds the single instance under the class lock and keeps it,
 * so later edits to the file are not seen. Each remaining getter reads one mfwk.* key. The numeric
 * and boolean getters convert the text and fall back to a default when the key is absent.
 */
package com.sun.mfwk.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * The framework's common configuration: the mfwk.* properties of the file mfwk.properties in the
 * configuration directory. That directory is the system property mfwk.config.dir when set, else
 * /etc/opt/sun/mfwk/config on Linux and /etc/opt/SUNWmfwk/config on SunOS. One instance is
 * loaded on first use; getConfig() returns null while the file cannot be read.
 */
public class MfConfig implements MfConfigMBean {

    public static final ObjectName objectName;
    static {
        try {
            objectName = new ObjectName("com.sun.mfwk:type=MfConfig");
        } catch (MalformedObjectNameException e) {
            // The name is a constant, so this only turns the checked exception into one the static
            // initialiser may throw, which lets the final field be assigned.
            throw new IllegalStateException(e.getMessage());
        }
    }

    /**
     * Stays null until a load succeeds; a failed load is not cached, so each later getConfig call
     * tries the file again.
     */
    private static MfConfig config = null;

    private final String confDir;
    private final Properties properties = new Properties();
    private final long currentDate;

    private MfConfig(String confDir) throws IOException {
        this.confDir = confDir;
        // A missing or unreadable file makes the constructor throw IOException. The finally block
        // closes the stream even when load fails.
        InputStream in = new FileInputStream(new File(confDir, "mfwk.properties"));
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        // Milliseconds since the epoch at which this instance finished loading, not a date read
        // from the file.
        currentDate = System.currentTimeMillis();
    }

    public static synchronized MfConfig getConfig() {
        if (config == null) {
            String dir = System.getProperty("mfwk.config.dir");
            if (dir == null) {
                // os.name must equal "SunOS" exactly; every other system, Linux included, gets the
                // /etc/opt/sun path.
                dir = "SunOS".equals(System.getProperty("os.name")) ? "/etc/opt/SUNWmfwk/config" : "/etc/opt/sun/mfwk/config";
            }
            try {
                config = new MfConfig(dir);
            } catch (IOException e) {
                return null;
            }
        }
        return config;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public Properties getProperties() {
        // Returns the live Properties object, so a change made through it is seen by every getter.
        return properties;
    }

    public String getConfDir() {
        return confDir;
    }

    public long getCurrentDate() {
        return currentDate;
    }

    public String getFileVersion() {
        // The String getters return null when their key is absent.
        return properties.getProperty("mfwk.file.version");
    }

    public String getAgentVersion() {
        return properties.getProperty("mfwk.agent.version");
    }

    public String getInstrumVersion() {
        return properties.getProperty("mfwk.instrum.version");
    }

    public String getLogDir() {
        return properties.getProperty("mfwk.log.dir");
    }

    public String getLogType() {
        return properties.getProperty("mfwk.log.type");
    }

    public String getLogLevel() {
        return properties.getProperty("mfwk.log.level");
    }

    public int getLogMaxSize() {
        // An absent key parses as "0", and trim lets " 1024 " parse. Text that is not an integer
        // makes parseInt throw NumberFormatException to the caller. getLogNbFiles and
        // getMultiCastPort follow the same rule.
        return Integer.parseInt(properties.getProperty("mfwk.log.maxsize", "0").trim());
    }

    public int getLogNbFiles() {
        return Integer.parseInt(properties.getProperty("mfwk.log.nbfiles", "0").trim());
    }

    public String getLogFormat() {
        return properties.getProperty("mfwk.log.format");
    }

    public String getLogFilter() {
        return properties.getProperty("mfwk.log.filter");
    }

    public String getMultiCastGroup() {
        return properties.getProperty("mfwk.log.multicast.group");
    }

    public int getMultiCastPort() {
        return Integer.parseInt(properties.getProperty("mfwk.log.multicast.port", "0").trim());
    }

    public String getJobToolDir() {
        return properties.getProperty("mfwk.agent.jobtool.dir");
    }

    public String getCmsMeasurementDataPath() {
        return properties.getProperty("mfwk.agent.cms.measurement.datapath");
    }

    public String getCmsMeasurementReportLifetime() {
        // Returned as the raw text; nothing here parses the lifetime.
        return properties.getProperty("mfwk.agent.cms.measurement.reportlifetime");
    }

    public String getCmsMeasurementFtpUrl() {
        return properties.getProperty("mfwk.agent.cms.measurement.ftpurl");
    }

    public String getCmsOpStatusDataPath() {
        return properties.getProperty("mfwk.agent.cms.opstatus.datapath");
    }

    public String getCmsOpStatusReportLifetime() {
        return properties.getProperty("mfwk.agent.cms.opstatus.reportlifetime");
    }

    public String getCmsOpStatusFtpUrl() {
        return properties.getProperty("mfwk.agent.cms.opstatus.ftpurl");
    }

    public String getCmsAlarmRepository() {
        return properties.getProperty("mfwk.agent.cms.alarm.repository");
    }

    public boolean getCmsPersistenceEnabled() {
        // Boolean.valueOf is true only for "true" in any letter case, so "yes", "1" or an absent
        // key all read as false. The other boolean getters use the same rule.
        return Boolean.valueOf(properties.getProperty("mfwk.agent.cms.persistence.enable", "false").trim()).booleanValue();
    }

    public boolean getCmsPersistenceKeepState() {
        return Boolean.valueOf(properties.getProperty("mfwk.agent.cms.persistence.keepState", "false").trim()).booleanValue();
    }

    public boolean getSnmpEnable() {
        return Boolean.valueOf(properties.getProperty("mfwk.snmp.enable", "false").trim()).booleanValue();
    }

    public String getDirLib32() {
        return properties.getProperty("mfwk.lib32.dir");
    }

    public String getDirLib64() {
        return properties.getProperty("mfwk.lib64.dir");
    }

    public String getSourcePath() {
        return properties.getProperty("mfwk.source.path");
    }

    public String getVersion() {
        return properties.getProperty("mfwk.version");
    }

    public String getBaseDir() {
        return properties.getProperty("mfwk.base.dir");
    }

    public boolean getServiceTagEnable() {
        return Boolean.valueOf(properties.getProperty("mfwk.servicetag.enable", "false").trim()).booleanValue();
    }

}
