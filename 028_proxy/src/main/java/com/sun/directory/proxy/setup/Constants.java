/*
 * Holds the string constants used by the proxy setup tools. These are the property keys read from
 * setup property files, the relative directory and file names that make up an instance's layout,
 * and fragments of shell script text. RemoveInstance joins the instanceDir property value with
 * these names, using File.separator, to find what it deletes. The PF_ fragments depend on each
 * other: PF_SET defines SYS_OS, and PF_TEST and PF_EXPR test it, so PF_SET has to be written out
 * ahead of them.
 */
package com.sun.directory.proxy.setup;

import java.io.File;

/**
 * Only static final fields, so the class is used without creating an instance.
 */
public class Constants
{

    /**
     * Keys looked up in a java.util.Properties file. RemoveInstance requires both instanceDir and
     * installDir and exits with status 1 when either key is absent.
     */
    public static final String PROPERTY_INSTALL_DIR              = "installDir";
    public static final String PROPERTY_INSTANCE_ROOT_DIR        = "instanceDir";
    public static final String PROPERTY_JRE_HOME                 = "jreHome";
    public static final String PROPERTY_KEYTOOL_PATH             = "keytoolpath";
    public static final String PROPERTY_CLASSPATH                = "classPath";
    public static final String PROPERTY_LIBRARYPATH              = "libraryPath";
    public static final String PROPERTY_DEFAULT_SUFFIX           = "defaultSuffix";
    public static final String PROPERTY_DEFAULT_DIRECTORY_HOST   = "defaultDirectoryHost";
    public static final String PROPERTY_DEFAULT_ROOT_DN          = "defaultRootDn";
    public static final String PROPERTY_DEFAULT_DIRECTORY_PORT   = "defaultDirectoryPort";

    /**
     * The key strings are "ldapPort" and "ldapsPort", so a property file has to use those names
     * and not the constant names.
     */
    public static final String PROPERTY_DEFAULT_PORT             = "ldapPort";
    public static final String PROPERTY_DEFAULT_SSL_PORT         = "ldapsPort";

    //  These are relative directory names
    public static final String INSTALL_ETC_DIR                   = "resources" + File.separator + "install";

    /**
     * A bare file name with no directory part.
     */
    public static final String INSTANCE_PROP_FILE                = "uninstallContext.properties";

    //  These are all relative directory names
    public static final String INSTANCE_TMP_DIR                  = "tmp";
    /**
     * Each name is relative to the instance root. For example, an instanceDir of /opt/inst
     * resolves this one to /opt/inst/etc on a Unix separator.
     */
    public static final String INSTANCE_ETC_DIR                  = "etc";
    /**
     * RemoveInstance looks for INSTANCE_CONF_FILE inside this directory.
     */
    public static final String INSTANCE_CONF_DIR                 = "config";
    public static final String INSTANCE_ALIAS_DIR                = "alias";
    /**
     * Of the instance subdirectories, this is the only one whose failed deletion RemoveInstance
     * treats as a fatal error.
     */
    public static final String INSTANCE_LOG_DIR                  = "logs";
    /**
     * Log names are given without any extension or directory.
     */
    public static final String INSTANCE_ERROR_LOG                = "errors";
    public static final String INSTANCE_ACCESS_LOG               = "access";
    public static final String INSTANCE_ADMIN_ALERT_LOG          = "alerts";

    /**
     * Script names that sit directly in the instance root, not in a subdirectory, which is where
     * RemoveInstance deletes them from.
     */
    public static final String INSTANCE_ENV_FILE                 = "environment-dds";
    public static final String INSTANCE_START_FILE               = "start-dds";
    public static final String INSTANCE_ENCRYPT_FILE             = "encrypt-config";
    public static final String INSTANCE_SPLITLDIF_FILE           = "split-ldif";
    public static final String INSTANCE_HUP_FILE                 = "hup-dds";
    public static final String INSTANCE_STOP_FILE                = "stop-dds";
    public static final String INSTANCE_RESTART_FILE             = "restart-dds";
    public static final String INSTANCE_STATUS_FILE              = "status-dds";

    /**
     * Three PID-related file names that differ only in their suffix.
     */
    public static final String INSTANCE_PID_FILE                 = "DPS.pid";
    public static final String INSTANCE_PID_FILE_STARTED         = "DPS.started";
    public static final String INSTANCE_PID_FILE_NOT_STARTED     = "DPS.not_started";

    /**
     * RemoveInstance resolves this file under the etc directory, not the instance root.
     */
    public static final String INSTANCE_PASS_FILE                = "pass.txt";
    public static final String INSTANCE_CONF_FILE                = "conf.ldif";
    public static final String INSTANCE_LOG_FILE                 = "server.log";
    public static final String INSTANCE_CERT_KS                  = "cert.jks";
    public static final String INSTANCE_KEY_KS                   = "key.jceks";
    public static final String INSTANCE_ACI_FILE                 = "access_controls.ldif";

    // Paths for program executables
    public static final String SH = "#!/bin/sh";
    /**
     * Each executable path is paired with a DDS_ name, following the same pattern as the DDS_TEST
     * and DDS_EXPR variables that PF_TEST and PF_EXPR assign.
     */
    public static final String CAT = "/bin/cat";
    public static final String PROPERTY_CAT = "DDS_CAT";
    public static final String ECHO = "/bin/echo";
    public static final String PROPERTY_ECHO = "DDS_ECHO";
    public static final String EXPR = "/bin/expr";
    public static final String PROPERTY_EXPR = "DDS_EXPR";
    public static final String GREP = "/bin/grep";
    public static final String PROPERTY_GREP = "DDS_GREP";
    public static final String KILL = "/bin/kill";
    public static final String PROPERTY_KILL = "DDS_KILL";
    public static final String PS = "/bin/ps";
    public static final String PROPERTY_PS = "DDS_PS";
    public static final String RM = "/bin/rm";
    public static final String PROPERTY_RM = "DDS_RM";
    public static final String SED = "/bin/sed";
    public static final String PROPERTY_SED = "DDS_SED";
    public static final String SLEEP = "/bin/sleep";
    public static final String PROPERTY_SLEEP = "DDS_SLEEP";
    /**
     * TEST matches only the non-Linux branch of PF_TEST, which picks /usr/bin/test when SYS_OS is
     * "Linux".
     */
    public static final String TEST = "/bin/test";
    public static final String PROPERTY_TEST = "DDS_TEST";

    /**
     * Upper-case names in the same form as the DDS_TEST and DDS_EXPR variables that the PF_
     * fragments assign.
     */
    public static final String PROPERTY_CID = "DDS_CID";
    public static final String PROPERTY_ROOT = "ROOT";
    public static final String PROPERTY_INSTANCE = "INSTANCE";
    public static final String PROPERTY_ROOT_INSTANCE = "ROOT_INSTANCE";
    public static final String PROPERTY_PID_FILE = "PID_FILE";
    public static final String PROPERTY_PID_FILE_STARTED = "PID_FILE_STARTED";
    public static final String PROPERTY_KEY_FILE = "KEY_FILE";
    public static final String PROPERTY_CONF_FILE = "CONF_FILE";
    public static final String PROPERTY_JRE = "JRE_HOME";
    public static final String PROPERTY_KEYTOOL = "KEYTOOL_PATH";
    public static final String PROPERTY_DDS_CLASSPATH = "DDS_CLASSPATH";
    public static final String PROPERTY_DDS_LIBRARYPATH = "DDS_LIBRARY_PATH";


    public static final String GENERIC_PASSWORD = "This is the default password used for key management";
    public static final String VIRTUAL_ACCESS_CONTROLS = "virtual access controls";

    /**
     * Begins with a newline and captures the output of uname -s in SYS_OS, which PF_TEST and
     * PF_EXPR read afterwards.
     */
    public final static String PF_SET =
        "\nSYS_OS=`uname -s`\n";

    /**
     * The comparison is quoted, so an empty or unset SYS_OS takes the else branch. An output of
     * "Linux" gives DDS_TEST=/usr/bin/test, and anything else, for example "SunOS", gives
     * /bin/test.
     */
    public final static String PF_TEST =
        "if [ \"$SYS_OS\" = \"Linux\" ]; then\nDDS_TEST=/usr/bin/test\nelse\nDDS_TEST=/bin/test\nfi\n";

    /**
     * Same selection as PF_TEST, choosing between /usr/bin/expr and /bin/expr from the value of
     * SYS_OS.
     */
    public final static String PF_EXPR =
        "if [ \"$SYS_OS\" = \"Linux\" ]; then\nDDS_EXPR=/usr/bin/expr\nelse\nDDS_EXPR=/bin/expr\nfi\n";

}
