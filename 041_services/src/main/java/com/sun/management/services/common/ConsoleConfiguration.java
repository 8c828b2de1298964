package com.sun.management.services.common;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Interface to the configuration file.
 */
public class ConsoleConfiguration {

    /** The key for the property identifying the console home path.
     * A <strong>String</strong> value corresponding to the
     * java.lang.System property {@link #CONSOLE_HOME_PROP}.
     * @see #getConsoleHomePath()
     */
    private static final String CONSOLE_HOME_PROP = "com.sun.web.console.home";

    /** The key for the property identifying the console base path.
     * A <strong>String</strong> value corresponding to the
     * java.lang.System property {@link #CONSOLE_BASE_PROP}.
     * @see #getConsoleBasePath()
     */
    private static final String CONSOLE_BASE_PROP = "com.sun.web.console.base";

    /** The key for the property identifying the console config path.
     * A <strong>String</strong> value corresponding to the
     * java.lang.System property {@link #CONSOLE_CONF_PROP}.
     * @see #getConsoleConfPath()
     */
    private static final String CONSOLE_CONF_PROP = "com.sun.web.console.conf";

    /** The key for the property identifying the console log path.
     * A <strong>String</strong> value corresponding to the
     * java.lang.System property {@link #CONSOLE_LOG_PROP}.
     * @see #getConsoleLogPath()
     */
    private static final String CONSOLE_LOG_PROP = "com.sun.web.console.logdir";

    // Supported OS names
    public static final String SUNOS_NAME = "SunOS";
    public static final String LINUX_NAME = "Linux";
    public static final String WINDOWS_NT_NAME = "Windows NT";
    public static final String WINDOWS_2K_NAME = "Windows 2000";
    public static final String HPUX_NAME = "HP-UX";
    public static final String AIX_NAME = "AIX";

    // Properties containing service configuration data.
    private static Properties props = null;

    // Properties containing environment data.
    private static Properties envs = null;

    // Commands listing the environment variables for each OS.
    private static final String SUNOS_ENV_COMMAND = "env";
    private static final String LINUX_ENV_COMMAND = "env";
    private static final String HPUX_ENV_COMMAND = "env";
    private static final String AIX_ENV_COMMAND = "env";
    /**
     * The NT and 2000 variants differ only in the case of the switches. /A asks cmd.exe for ANSI
     * output so that the lines read back can be parsed.
     */
    private static final String WINDOWS_NT_ENV_COMMAND = "cmd.exe /a /c set";
    private static final String WINDOWS_2K_ENV_COMMAND = "cmd.exe /A /C set";

    /**
     * Set a system property
     *
     * @param propName name of the property
     * @param propValue value of the property
     */
    public static void setSystemProperty(String propName, String propValue) {

        // A null name or value is dropped silently, since System.setProperty would throw on
        // either.
        if ((propName == null) || (propValue == null)) {
            return;
        }

        try {
            System.setProperty(propName, propValue);
        } catch (Exception e) {
            Debug.trace1("Cannot set system property", e);
        }
    }

    /**
     * Get the specified property.
     * <br><b>Note</b>: WebConsole service properties can be defined in the
     * <strong>default.properties</strong> file or the
     * <strong>service.properties</strong> file.
     * Properties found in the <strong>service.properties</strong> file
     * override properties with the same name in the
     * <strong>default.properties</strong> file.
     * @param propName the prop to retrieve
     * @return the property value, or null if not found
     */
    public static String getProperty(String propName) {
        String val = null;
        // The files are read only on the first call. Later calls get the cached merged set, so
        // edits made to the files afterwards are not seen.
        Properties pr = ConsoleConfiguration.loadProperties();
        try {
            val = pr.getProperty(propName);
        } catch (Exception ex) {
        }
        return val;
    }

    /**
     * Get the values of the numbered properties prefix.1, prefix.2, ...
     * @param propNamePrefix prefix of the properties to retrieve
     * @return an array of strings containing the values of the named properties
     */
    public static String[] getPropertyList(String propNamePrefix) {
        Properties pr = ConsoleConfiguration.loadProperties();
        ArrayList arr = new ArrayList();
        // Numbering starts at 1 and stops at the first missing index. With prefix "x" and keys
        // x.1, x.2 and x.4, only the first two values are returned.
        int i = 1;
        if (propNamePrefix != null) {
            String name = propNamePrefix;
            // The dot is added only when it is missing, so "x" and "x." give the same keys.
            if (!name.endsWith(".")) {
                name = name.concat(".");
            }
            boolean sw = true;
            while (sw) {
                String str = name + i;
                try {
                    String val = pr.getProperty(str);
                    if (val == null) {
                        sw = false;
                    } else {
                        arr.add(val);
                    }
                } catch (Exception x) {
                    sw = false;
                }
                i++;
            }
        }
        // With no matches the result is an empty array, never null.
        String[] sar =  new String[arr.size()];
        if (arr.size() > 0) {
            arr.toArray(sar);
        }
        return sar;
    }

    /**
     * Get all the property names.
     * @return array of property name
     */
    public static String[] getPropertyNames() {
        Properties pr = ConsoleConfiguration.loadProperties();
        ArrayList arr = new ArrayList(pr.size());
        Enumeration en = pr.propertyNames();
        while (en.hasMoreElements()) {
            String name = new String((String)en.nextElement());
            arr.add(name);
        }
        String[] sar =  new String[arr.size()];
        if (arr.size() > 0) {
            arr.toArray(sar);
        }
        return sar;
    }

    /**
     * Get the specified prop. The property is searched for in
     * the set of environment variables first. If not found, then the
     * property is searched for in the props.
     * @param propName name of the property
     * @return property value found in the environment,
     * <strong>service.properties</strong> or
     * <strong>default.properties</strong>
     */
    public static String getEnvProperty(String propName) {
        String val = null;
        Properties pr = ConsoleConfiguration.loadEnvProperties();
        Properties pr2 = ConsoleConfiguration.loadProperties();
        try {
            // Environment values take precedence over file properties. On Windows the environment
            // names are stored in upper case, so lookups there must use upper case to match.
            val = pr.getProperty(propName);
            if (val == null) {
                val = pr2.getProperty(propName);
            }
        } catch (Exception ex) {
        }
        return val;
    }

    /**
     * Get the system property for the path of the console installation
     * location.
     * @return The console installation path.
     */
    public static String getConsoleHomePath() {
        return System.getProperty(CONSOLE_HOME_PROP);
    }

    /**
     * Get the system property for the path of the console configuration
     * root.
     * @return The console configuration root.
     */
    public static String getConsoleConfPath() {
        return System.getProperty(CONSOLE_CONF_PROP);
    }

    /**
     * Get the system property for the path of the console base data
     * location.
     * @return The console base data location.
     */
    public static String getConsoleBasePath() {
        return System.getProperty(CONSOLE_BASE_PROP);
    }

    /**
     * Get the system property for the path of the console log
     * location.
     * @return The console log location.
     */
    public static String getConsoleLogPath() {
        return System.getProperty(CONSOLE_LOG_PROP);

    }

    ////////////////////////////////////////////////////////////////////////
    // Private helper methods
    ////////////////////////////////////////////////////////////////////////

    /**
     * Get the operating system name.
     * @return operating system
     */
    private static String getOSName() {
        String os = null;
        try {
            os = System.getProperty("os.name");
        } catch (Exception ex) {
        }
        return os;
    }

    /**
     * Get the default property file name.
     * @return The default property file specified as a system property,
     * or default.properties in the configuration directory.
     */
    private static String getDefaultFileName() {
        String filename = null;
        try {
            filename = System.getProperty("webconsole.default.file");
        } catch (Exception ex) {
        }
        if (filename == null) {
            Debug.trace1("ConfigProps: using default config file name");
            filename = ConsoleConfiguration.getConsoleConfPath() +
                File.separator + "default.properties";
            if (filename == null) {
                Debug.trace1("ConfigProps: no default service properties");
            }
        }
        return filename;
    }

    /**
     * Get the property file name.
     * @return The property file specified as a system property,
     * or service.properties in the configuration directory.
     */
    private static String getConfigFileName() {
        String filename = null;
        try {
            filename = System.getProperty("webconsole.config.file");
        } catch (Exception ex) {
        }
        if (filename == null) {
            Debug.trace1("ConfigProps: using default config file name");
            filename = ConsoleConfiguration.getConsoleConfPath() +
                File.separator + "service.properties";
            if (filename == null) {
                Debug.trace1("ConfigProps: no OS name in system props");
            }
        }
        return filename;
    }

    /**
     * Load the props from the service.properties and default.properties file.
     * The default.properties file is loaded into memory first. Then,
     * service.properties is searched. Properties found in service.properties
     * override properties with the same name found in default.properties.
     * @return Properties Properties
     */
    private static synchronized Properties loadProperties() {
        // The cache check and the load are synchronized on the class, so concurrent first callers
        // read the files only once.
        if (props != null) {
            return props;
        }

        // Load the default properties file.
        String name = getDefaultFileName();
        // Defaults are loaded first so that the service file entries put below overwrite them. A
        // missing file gives an empty Properties rather than null.
        props = loadFileProperties(name);

        // Load the service properties file.
        // Properties found in service.properties file will override
        // properties with the same name in default.properties.
        name = getConfigFileName();
        if (name != null) {
            Properties tprops = loadFileProperties(name);
            if (tprops != null) {
                Enumeration en = tprops.propertyNames();
                while (en.hasMoreElements()) {
                    String pname = (String)en.nextElement();
                    String pval = (String)tprops.get(pname);
                    // A service.properties entry replaces any default.properties entry with the
                    // same name.
                    props.put(pname, pval);
                }
            }
        }
        return props;
    }

    /**
     * Load the specified props file.
     * @param filename Name of the file to load.
     * @return Properties Properties
     */
    private static synchronized Properties loadFileProperties(String filename) {
        boolean fnf = false;
        FileInputStream fin = null;
        BufferedInputStream bin = null;
        try {
            // When the file is missing, both streams stay null. The close calls below then throw,
            // and those exceptions are swallowed.
            fin = new FileInputStream(filename);
            bin = new BufferedInputStream(fin);
        } catch (FileNotFoundException fex) {
            fnf = true;
        }

        Properties props = new Properties();
        if (fnf == false) {
            try {
                props.load(bin);
                if (Debug.isOn()) {
                    debugProps(props);
                }
            } catch (IOException ex) {
                Debug.trace1("ConfigProps: error loading props" +
                    ex.getMessage());
            }
        } else {
            Debug.trace1("Configprops: props file " + filename + " not found");
        }

        try {
            // Closing bin would also close fin. The separate close covers the case where the
            // buffer was never created.
            fin.close();
        } catch (Exception ex) {
        }
        try {
            bin.close();
        } catch (Exception ex) {
        }
        return props;
    }

    /**
     * Load the environment properties by reading the output from the
     * OS command line.
     * @return Properties Properties
     */
    private static synchronized Properties loadEnvProperties() {
        // The environment is captured once per JVM. A failed read is cached as an empty set and
        // never retried.
        if (envs != null) {
            return envs;
        }

        String cmd = null;
        String os = getOSName();
        if (os != null) {
            // These are exact, case-sensitive matches on os.name. Any other name, including later
            // Windows releases, falls through to the plain "env" command below.
            if (os.equals(SUNOS_NAME)) {
                cmd = SUNOS_ENV_COMMAND;
            } else if (os.equals(LINUX_NAME)) {
                cmd = LINUX_ENV_COMMAND;
            } else if (os.equals(WINDOWS_NT_NAME)) {
                cmd = WINDOWS_NT_ENV_COMMAND;
            } else if (os.equals(WINDOWS_2K_NAME)) {
                cmd = WINDOWS_2K_ENV_COMMAND;
            } else if (os.equals(HPUX_NAME)) {
                cmd = HPUX_ENV_COMMAND;
            } else if (os.equals(AIX_NAME)) {
                cmd = AIX_ENV_COMMAND;
            }
        }

        if (cmd == null) {
            Debug.trace1("ConfigProps: no OS name in system props");
            cmd = LINUX_ENV_COMMAND; // use cmd to get env vars
        }
        InputStream is = null;
        Properties tprops = null;
        try {
            Runtime rt = Runtime.getRuntime();
            // Runtime.exec(String) splits the command on whitespace, which turns "cmd.exe /a /c
            // set" into separate arguments. Only stdout is read.
            Process proc = rt.exec(cmd);
            is = proc.getInputStream();
            tprops = readEnvProps(is, os);
        } catch (Exception ex) {
                Debug.trace1("ConfigProps: error reading env vars: " +
                    ex.getMessage());
        }
        if (is != null) {
            try {
                is.close();
            } catch (Exception ex) {
            }
        }

        if (tprops == null) {
            tprops = new Properties(); // empty properties
        }
        Debug.trace1(
            "ConfigProps: read " + tprops.size() + " environment properties");
        envs = tprops;
        return envs;
    }

    /**
     * Create a props from the output of the OS command line.
     * Enumerate through the lines and parse target name and value.
     * Break at the first = sign and stuff the
     * rest of the line in the value, so that URLs etc will
     * appear correctly.
     * @param is the InputStream
     * @return Properties Properties
     */
    private static Properties readEnvProps(InputStream is, String os) {
        InputStreamReader ir = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(ir);
        Properties eprops = new Properties();
        try {
            String line;
            while ((line = br.readLine()) != null) {
                int index = line.indexOf('=');
                // Lines without '=', or whose name would be empty, are skipped. The split happens
                // at the first '=', so "A=b=c" gives name "A" and value "b=c".
                if (index > 0 ) {
                    String name = new String(line.substring(0, index));
                    String value = new String(line.substring(index+1));

                    if ((os.equals(WINDOWS_NT_NAME)) ||
                        (os.equals(WINDOWS_2K_NAME)) ) {
                        // on Windows NT environment variables are NOT case
                        // sensitive, so to make it easy to search with a
                        // defined case, convert all name to UPPERCASE
                        String UPPERName = name.toUpperCase();
                        // toUpperCase uses the default locale for the conversion.
                        eprops.setProperty(UPPERName, value);
                    } else {
                        eprops.setProperty(name, value);
                    }
                }
            }
        } catch (Exception ex) {
            Debug.trace1("ConfigProps: error reading env stream: " +
                ex.getMessage());
        }

        if (br != null) {
            try {
                br.close();
            } catch (Exception ex) {
            }
        }
        if (ir != null) {
            try {
                ir.close();
            } catch (Exception ex) {
            }
        }
        return eprops;
    }

   /**
    * Dump the args and values of the configuration properties.
    * @param p properties
    */
    private static void debugProps(Properties p) {
        Debug.trace1("ConfigProps: " +  p.size() + " properties loaded");
        Enumeration en = p.propertyNames();
        while (en.hasMoreElements()) {
            String name = new String((String)en.nextElement());
            String val = p.getProperty(name);
            Debug.trace1("   " + name + "=" + (val == null ? "null" : val));
        }
    }
}
