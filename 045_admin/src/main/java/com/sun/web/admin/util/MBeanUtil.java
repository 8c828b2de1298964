package com.sun.web.admin.util;

import com.sun.web.admin.AdminEnvironment;
import com.sun.web.admin.configlib.ConfigTOC;
import com.sun.web.admin.configlib.Configuration;
import com.sun.web.admin.exceptions.AdminException;
import com.sun.web.admin.mbeans.ServerXmlHandler;
import com.sun.webserver.config.serverbeans.Pkcs11Type;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.management.JMException;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;

/**
 * Utility methods used to work with MBean objects.
 */
public class MBeanUtil
{

    /**
    * Get instance state string. True=="started", false=="stopped", null=="unknown"
    *
    * @param isRunning is server running?
    * @return instance state
    */
    static public String getInstanceStateStr(Boolean isRunning) {
        // A null state is reported as "unknown" rather than "stopped".
        if (null == isRunning)
            return "unknown";

        return isRunning.booleanValue() ?
                "started" :
                "stopped";
    }

    /**
     * Read crl configuration
     *
     * @param cfg
     * @param adminEnv
     * @return the crl path.
     */
    static public String getCrlPath(Configuration cfg, AdminEnvironment adminEnv) 
        throws AdminException
    {
        try {
            String configurationName = cfg.getConfigurationName();
            // Only the first PKCS#11 element and its first CRL path are consulted.
            Pkcs11Type pkcs11 = cfg.getServerXmlHandle().getPkcs11(0);
            String realCrlPath = null;
            if (pkcs11 != null)
                realCrlPath = pkcs11.getCrlPath(0);
            // if it is not set, use the default crl path
            if (realCrlPath == null)
                return adminEnv.getDefaultCRLPath(configurationName);

            // A configured path is resolved relative to the configuration directory.
            String crlPath = adminEnv.getRelToConfigPath(configurationName, realCrlPath);
            return crlPath;

       } catch(Exception e) {
            // Any failure, including a missing handle, is wrapped as code 44.
            throw new AdminException(44, e);
       }
    }

    static public String getTempDir(String config, AdminEnvironment adminEnv) throws AdminException {
        return getTempDir(new Configuration(config, adminEnv));
    }

    /**
     *  Get the location of the temp directory.
     *
     * @param conf configuration
     * @return the temp dir.
     */
    static public String getTempDir(Configuration conf) throws AdminException {
        ServerXmlHandler serverXmlHdl = new ServerXmlHandler(conf);
        return serverXmlHdl.getTempPath();
    }

    static public HashMap getConfigFileChanges(String configurationName, AdminEnvironment adminEnv) {
        ConfigTOC cfgToc = null;
        try {
            cfgToc = new ConfigTOC(configurationName, adminEnv);
            cfgToc.loadTOC();
        } catch (FileNotFoundException fnfe) {
            // no TOC on disk yet, start with an empty one
            try {
                // A missing TOC file yields a fresh ConfigTOC that has not been loaded.
                cfgToc = new ConfigTOC(configurationName, adminEnv);
            } catch (AdminException ex) {}
        } catch (Exception e) {
            // Other exceptions are logged and not rethrown.
            Util.logit(e);
        }
        return cfgToc.getConfigChanges();
    }

   /**
    * Obtain server version through the MBean interface.
    * @param mbsc MBeanServerConnection associated with particular admin server
    * @return ServerVersion object corresponding to particular server version
    */
    static public ServerVersion getServerVersion(MBeanServerConnection mbsc)
            throws AdminException, JMException, IOException
    {
        ServerVersion otherVersion = null;

        try {
            // Null params and signature invoke the no-argument operation. The result must
            // deserialize as this ServerVersion class.
            otherVersion = (ServerVersion) mbsc.invoke(ObjectNameUtil.SERVERCONFIG_OBJ, "getServerVersionObj", null, null);
            return otherVersion;

        } catch (MBeanException mbee) {
            Throwable wrappedException = mbee.getCause();

            // A server without getServerVersionObj() is not compatible.
            if (wrappedException instanceof NoSuchMethodException)
                throw new AdminException(57, "common.incompatible_server");
            // Any other MBeanException is rethrown unchanged.
            throw mbee;
        }
    }

    static public void checkVersionCompatible(MBeanServerConnection mbsc)
            throws AdminException, JMException, IOException
    {
        ServerVersion otherVersion = getServerVersion(mbsc);

        // An exact match is required. Any difference, older or newer, is rejected.
        if (ServerVersion.getVersion().compareTo(otherVersion) != 0)
            throw new AdminException(57, "common.incompatible_server");

        // versions match, do nothing and return.
    }

    /**
     * Return a list of all nodes belonging to the specified cluster
     * configuration.
     */
    public static ArrayList getMemberNodesForConfig(Configuration cfg)
            throws AdminException
    {
        return new ServerXmlHandler(cfg).getMemberNodesForConfig();
    }

    /**
     * Extract basedn from a directory url.
     * Ex - The basedn is "dc=example,dc=com".
     * "ldap://ldaphost:ldapport/dc=example,dc=com"
     */
    static public String extractBaseDN(String url) throws AdminException {
        int start = 0;
        int end = 0;
        start = url.indexOf("://") + "://".length();
        end = url.indexOf("/", start);
        if (end < 0)
            return "";
        return url.substring(end + 1);
    }
}
