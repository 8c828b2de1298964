/*
 * Loads a proxy server's global configuration into its server entry. It also records the server's
 * LDAP and LDAPS listen ports on the matching ADS entry, so that entry's URL methods reflect the
 * live listeners.
 */
package com.sun.directory.dcc.core;

import com.sun.directory.proxy.dpcfg.context.LDAPListenerEntity;
import com.sun.directory.proxy.dpcfg.context.LDAPSListenerEntity;
import com.sun.directory.proxy.dpcfg.context.ServerEntity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.PropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

class DPSLoader extends ServerLoader
{
    static {
        // Runs once at class initialisation. It names the dpcfg property definitions provider
        // before any entity below is constructed.
        System.setProperty("com.sun.directory.proxy.dpcfg.propertyProviderClassName",
                           "com.sun.directory.proxy.dpcfg.context.DpcfgPropertyDefinitionsProvider");
    }

    public DPSLoader(TopologyLoader topoLoader, DPSServerCacheEntryImpl serverEntry)
    {
        super(topoLoader, serverEntry);
        setName("DPSLoader[" + serverEntry.getHostnameAndPort() + "]");
    }

    public void
    loadServer(DirContext dc)
        throws Exception
    {
        scanServerGlobalAttributes(dc);
    }

    void
    scanServerGlobalAttributes(DirContext dc)
        throws EntityReadFailureException, PropertyException, NamingException, VersionException
    {
        ServerEntity globalEntity;
        Map globalConfig;
        Collection c;
        Iterator iterator;
        PropertyDefinition propDef;
        String propName;
        Object propValue;

        // Each property definition of the global entity is read by name. The results are merged
        // into the entry's properties, replacing any existing keys of the same name.
        globalEntity = new ServerEntity( dc );
        if (globalEntity != null) {
            globalConfig = new HashMap();
            c = globalEntity.getPropertyDefinitions();
            iterator = c.iterator();
            while (iterator.hasNext()) {
                propDef = (PropertyDefinition)( iterator.next() );
                propName = propDef.getName();
                propValue = globalEntity.getProperty( propName );
                globalConfig.put(propName, propValue);
            }

            _serverEntry.getProperties().putAll( globalConfig );
            // The restart flag is stored as the string "true" or "false", not as a Boolean.
            _serverEntry.getProperties().put(
                "requiresrestart", globalEntity.getIsRestartRequired().booleanValue() ? "true" : "false" );
        }

        // keep it in mind to set the listen ports of this server
        LDAPSListenerEntity ldapsEntity = new LDAPSListenerEntity( dc );
        if (ldapsEntity != null) {
            if (ldapsEntity.getIsEnabled()) {
                _serverEntry.getProperties().put("ssl-enabled", "on");
                // Ports are written to the ADS entry, not to the server entry, because
                // ADSServerCacheEntryImpl builds its URLs from "port" and "secureport".
                _serverEntry.getADSEntry().getProperties().put(
                    "secureport", transformLdapPortAlias(ldapsEntity.getListenPort()));
            } else {
                _serverEntry.getProperties().put("ssl-enabled", "off");
                // "0" marks the port as disabled, so the property is never missing
                _serverEntry.getADSEntry().getProperties().put("secureport", "0");
            }
        }

        LDAPListenerEntity ldapEntity = new LDAPListenerEntity( dc );
        if (ldapEntity != null) {
            if (!ldapEntity.getIsEnabled()) {
                // "0" tells getNonSecureURL that plain LDAP is disabled, so getURL falls back to
                // the LDAPS URL.
                _serverEntry.getADSEntry().getProperties().put("port", "0");
            } else {
                _serverEntry.getADSEntry().getProperties().put(
                    "port", transformLdapPortAlias(ldapEntity.getListenPort()));
            }
        }
    }

    protected String
    transformLdapPortAlias(String port)
    {
        // Matching is case-insensitive: "LDAP" becomes "389" and "ldaps" becomes "636". Anything
        // else, e.g. "1389", is returned unchanged, and null stays null.
        if ("ldap".equalsIgnoreCase(port))
            port = "389";
        else if ("ldaps".equalsIgnoreCase(port))
            port = "636";
        // else: no transformation

        return port;
    }
}
