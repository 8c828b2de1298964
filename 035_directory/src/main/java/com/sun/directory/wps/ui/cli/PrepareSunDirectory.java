package com.sun.directory.wps.ui.cli;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.model.dao.LDAPConfigurationRegistryDAO;
import com.sun.directory.wps.registry.model.dao.LDAPOverSSLSocketFactory;
import com.sun.directory.wps.registry.util.BasicRegistryFacade;
import com.sun.directory.wps.registry.model.ConsoleConfigurationBean;
import com.sun.directory.wps.util.JSSEBlindTrustSocketFactory;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;

/**
 * idsync prepds: prepares a directory to hold the configuration registry:
 * the containers "ou=Services", "ou=IdentitySynchronization", "ou=1.1" and,
 * below it, "ou=Configurations", "ou=GlobalConfig" and "ou=Status" under the
 * root suffix, and the console configuration keeping the configuration
 * password's digest. Containers already there are kept.
 */
class PrepareSunDirectory extends CRCLIProgram {

    private static final String PREPARED_KEY = "PrepareSunDirectory.prepared";
    private static final String PREPARED_DEFAULT = "Prepared {0} on {1}:{2} for the configuration.";

    protected PrepareSunDirectory(String[] args) throws Exception {
        getOptions(args);
        readOptionProperties();
        checkRegistryArgs();
        if (useSSL()) {
            LDAPOverSSLSocketFactory.setFactory(new JSSEBlindTrustSocketFactory());
        }
        execute();
    }

    protected String getSubCommandName() {
        return "prepds";
    }

    protected void execute() throws CLIException {
        LDAPConnection ldc = LDAPOverSSLSocketFactory.getFactory() == null
            ? new LDAPConnection() : new LDAPConnection(LDAPOverSSLSocketFactory.getFactory());
        try {
            ldc.connect(3, getDirHostname(), getPort(), getBindDN(), getBindPwd());
            String dn = getRootSuffix();
            String[] containers = { "Services", "IdentitySynchronization", "1.1" };
            for (int k = 0; k < containers.length; k++) {
                dn = "ou=" + containers[k] + ", " + dn;
                addContainer(ldc, dn);
            }
            addContainer(ldc, "ou=Configurations, " + dn);
            addContainer(ldc, "ou=GlobalConfig, " + dn);
            addContainer(ldc, "ou=Status, ou=GlobalConfig, " + dn);
            LDAPConfigurationRegistryDAO dao = new LDAPConfigurationRegistryDAO(ldc, getRootSuffix());
            ConsoleConfigurationBean console = dao.getConsoleConfiguration();
            if (console == null) {
                console = new ConsoleConfigurationBean();
                console.setDeploymentPasswordDigest(BasicRegistryFacade.digest(getConfigPwd()));
                dao.updateConsoleConfiguration(console);
            }
            auditLog(java.util.logging.Level.INFO, getResourceString(PREPARED_KEY, PREPARED_DEFAULT,
                new Object[] { getRootSuffix(), getDirHostname(), String.valueOf(getPort()) }));
        } catch (LDAPException e) {
            handleLDAPException(new CLIException(ErrorID.CLI_WPS_EXCEPTION_EXCEPTION, e));
        } catch (com.sun.directory.wps.registry.error.WPSyncConfigurationException e) {
            throw new CLIException(ErrorID.CLI_REGISTRY_FACADE_EXCEPTION, e);
        } finally {
            try {
                ldc.disconnect();
            } catch (LDAPException ignore) {
            }
        }
    }

    private static void addContainer(LDAPConnection ldc, String dn) throws LDAPException {
        LDAPAttributeSet attrs = new LDAPAttributeSet();
        attrs.add(new LDAPAttribute("objectclass", new String[] { "top", "organizationalUnit" }));
        attrs.add(new LDAPAttribute("ou", dn.substring(3, dn.indexOf(',')).trim()));
        try {
            ldc.add(new LDAPEntry(dn, attrs));
        } catch (LDAPException e) {
            if (e.getLDAPResultCode() != LDAPException.ENTRY_ALREADY_EXISTS) {
                throw e;
            }
        }
    }
}
