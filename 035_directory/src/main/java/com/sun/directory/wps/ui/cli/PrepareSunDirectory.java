/*
 * Connects to each host in turn and creates the identity synchronization container tree below the
 * root suffix. It can also create the console configuration with a password digest and the uid
 * equality index. Hosts come either from a caller's list of maps or from the command-line options,
 * and execute hands each one to prepare. Every creation goes through add, which ignores
 * entry-already-exists, so running the command again on a prepared directory adds only what is
 * missing. Progress and LDAP errors go to a PrepDSAuditor, which writes to a console status view
 * when it has one and to the audit log otherwise.
 */
package com.sun.directory.wps.ui.cli;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.ConsoleConfigurationBean;
import com.sun.directory.wps.registry.model.dao.LDAPConfigurationRegistryDAO;
import com.sun.directory.wps.registry.model.dao.LDAPOverSSLSocketFactory;
import com.sun.directory.wps.registry.util.BasicRegistryFacade;
import com.sun.directory.wps.ui.gui.components.ProgressiveStatusView;
import com.sun.directory.wps.util.JSSEBlindTrustSocketFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;

/**
 * idsync prepds: prepares a Sun directory (and, from the console, each of
 * its replicated masters) for identity synchronization: below the root
 * suffix (-s) the containers "ou=Services", "ou=IdentitySynchronization",
 * "ou=1.1" and, below it, "ou=Configurations", "ou=GlobalConfig" and
 * "ou=Status"; with a configuration password (-q) the console configuration
 * keeping its digest; unless -x, an equality index of the user id
 * (uid) for the suffix's database. Entries already there are kept. Each
 * step is reported to the auditor.
 */
public class PrepareSunDirectory extends CRCLIProgram {

    private static final String PREPARED_KEY = "PrepareSunDirectory.prepared";
    /**
     * Pattern shared by both report messages: 0 is the root suffix, 1 the host and 2 the port,
     * filled from the where array built in prepare.
     */
    private static final String PREPARED_DEFAULT = "Prepared {0} on {1}:{2}.";
    private static final String INDEX_KEY = "PrepareSunDirectory.index";
    private static final String INDEX_DEFAULT = "Indexing uid for {0} on {1}:{2}.";
    private static final String OPTS_DESC_STRING_KEY = "PrepareSunDirectory.options-description";
    private static final String OPTS_DESC_STRING_DEFAULT = "[-x]";

    /** Reports the steps of the preparation, to the console's status view or the terminal. */
    public static class PrepDSAuditor {
        /**
         * Null makes report write to the audit log; the command-line constructor passes null.
         */
        private final ProgressiveStatusView m_view;

        public PrepDSAuditor(ProgressiveStatusView view) {
            m_view = view;
        }

        /**
         * isError selects the SEVERE log level instead of INFO, and is passed to the view as its
         * error flag.
         */
        public void report(String line, boolean isError) {
            if (m_view != null) {
                m_view.reportProgressiveTextualStatus(line, isError, false);
            } else {
                auditLog(isError ? Level.SEVERE : Level.INFO, line);
            }
        }
    }

    private final PrepDSAuditor m_auditor;
    /**
     * Each element is a Map with string values under HostName, Port, BindDN and BindPWD; Port must
     * parse as an int in execute.
     */
    private final List m_hosts;

    protected PrepareSunDirectory(String[] args) throws Exception {
        // From the command line there is no status view and no host list, so the single host comes
        // from the options.
        this(args, new PrepDSAuditor(null), true, null);
    }

    /**
     * Prepares the hosts of the list (maps of HostName, Port, BindDN,
     * BindPWD; all with the options' suffix), or the host of the options
     * when there is no list.
     */
    public PrepareSunDirectory(String[] args, PrepDSAuditor auditor, boolean fromCommandLine, List hosts)
        throws Exception {
        m_auditor = auditor;
        getOptions(args);
        readOptionProperties();
        // Checked before the options are used, so a missing bind DN, bind password or root suffix
        // fails with the usage text.
        if (!requiredArgsArePresent()) {
            throw new CLIException(ErrorID.CLI_PSD_INVALID_USAGE_1, getUsage());
        }
        if (useSSL()) {
            // The socket factory is registered statically before any connection is made; prepare
            // falls back to a plain connection when no factory is registered.
            LDAPOverSSLSocketFactory.setFactory(new JSSEBlindTrustSocketFactory());
        }
        // Without a list, one map is built from the options, using the same keys and the string
        // form of the port that execute expects.
        if (hosts == null) {
            Map map = new HashMap();
            map.put("HostName", getDirHostname());
            map.put("Port", String.valueOf(getPort()));
            map.put("BindDN", getBindDN());
            map.put("BindPWD", getBindPwd());
            hosts = new ArrayList();
            hosts.add(map);
        }
        m_hosts = hosts;
        execute();
    }

    protected String getSubCommandName() {
        return "prepds";
    }

    protected String getExtraOptionsDescription() {
        return super.getExtraOptionsDescription() + getResourceString(OPTS_DESC_STRING_KEY, OPTS_DESC_STRING_DEFAULT) + " ";
    }

    protected boolean isValidOption(String arg) {
        return arg.equals("-x") || super.isValidOption(arg);
    }

    protected boolean optionHasValue(String option) {
        return !option.equals("-x") && super.optionHasValue(option);
    }

    /** The configuration password is not needed here. */
    protected boolean requiredArgsArePresent() {
        return getBindDN() != null && getBindPwd() != null && getRootSuffix() != null;
    }

    protected void execute() throws CLIException {
        // Hosts are prepared in list order; a CLIException thrown by prepare ends the loop, so
        // later hosts are not prepared.
        for (Iterator it = m_hosts.iterator(); it.hasNext();) {
            Map host = (Map) it.next();
            prepare((String) host.get("HostName"), Integer.parseInt((String) host.get("Port")),
                    (String) host.get("BindDN"), (String) host.get("BindPWD"));
        }
    }

    private void prepare(String host, int port, String bindDN, String password) throws CLIException {
        // SSL is used only when it is requested and a factory is registered; otherwise a plain
        // connection is opened.
        LDAPConnection ldc = !useSSL() || LDAPOverSSLSocketFactory.getFactory() == null
            ? new LDAPConnection() : new LDAPConnection(LDAPOverSSLSocketFactory.getFactory());
        Object[] where = new Object[] { getRootSuffix(), host, String.valueOf(port) };
        try {
            // The first argument selects LDAP protocol version 3.
            ldc.connect(3, host, port, bindDN, password);
            String dn = getRootSuffix();
            // Each container is added under the previous one. With suffix dc=example,dc=com, the
            // loop adds ou=Services, dc=example,dc=com, then ou=IdentitySynchronization above
            // that, and leaves dn at the ou=1.1 entry.
            String[] containers = { "Services", "IdentitySynchronization", "1.1" };
            for (int k = 0; k < containers.length; k++) {
                dn = "ou=" + containers[k] + ", " + dn;
                addContainer(ldc, dn);
            }
            // Parents are added before children: ou=Status can only be added once ou=GlobalConfig
            // exists.
            addContainer(ldc, "ou=Configurations, " + dn);
            addContainer(ldc, "ou=GlobalConfig, " + dn);
            addContainer(ldc, "ou=Status, ou=GlobalConfig, " + dn);
            // The console configuration is written only when -q is given and none exists yet, so a
            // digest stored earlier is kept.
            if (getConfigPwd() != null) {
                LDAPConfigurationRegistryDAO dao = new LDAPConfigurationRegistryDAO(ldc, getRootSuffix());
                if (dao.getConsoleConfiguration() == null) {
                    ConsoleConfigurationBean console = new ConsoleConfigurationBean();
                    console.setDeploymentPasswordDigest(BasicRegistryFacade.digest(getConfigPwd()));
                    dao.updateConsoleConfiguration(console);
                }
            }
            // -x skips the index step; the index message is reported before the index is added.
            if (getOption("-x") == null) {
                m_auditor.report(getResourceString(INDEX_KEY, INDEX_DEFAULT, where), false);
                addIndex(ldc);
            }
            m_auditor.report(getResourceString(PREPARED_KEY, PREPARED_DEFAULT, where), false);
        } catch (LDAPException e) {
            // The error is reported first, then handleLDAPException receives it wrapped in a
            // CLIException.
            m_auditor.report(e.toString(), true);
            handleLDAPException(new CLIException(ErrorID.CLI_WPS_EXCEPTION_EXCEPTION, e));
        } catch (WPSyncConfigurationException e) {
            throw new CLIException(ErrorID.CLI_REGISTRY_FACADE_EXCEPTION, e);
        } finally {
            try {
                // Errors while disconnecting are ignored so they cannot replace the outcome of the
                // preparation.
                ldc.disconnect();
            } catch (LDAPException ignore) {
            }
        }
    }

    /**
     * Adds the uid equality index to the database of the suffix (the
     * server's mapping tree names it); a server without that configuration
     * keeps its own indexes.
     */
    private void addIndex(LDAPConnection ldc) throws LDAPException {
        // The mapping tree entry's RDN quotes the suffix: dc=example,dc=com gives
        // cn="dc=example,dc=com", cn=mapping tree, cn=config.
        String tree = "cn=\"" + getRootSuffix() + "\", cn=mapping tree, cn=config";
        LDAPEntry mapping;
        try {
            mapping = ldc.read(tree, new String[] { "nsslapd-backend" });
        } catch (LDAPException e) {
            // A missing mapping entry means no index is added, not an error; any other failure
            // propagates.
            if (e.getLDAPResultCode() == LDAPException.NO_SUCH_OBJECT) {
                return;
            }
            throw e;
        }
        LDAPAttribute backend = mapping == null ? null : mapping.getAttribute("nsslapd-backend");
        if (backend == null) {
            return;
        }
        // Only the first nsslapd-backend value is used to name the backend's index entry.
        String dn = "cn=uid, cn=index, cn=" + backend.getStringValueArray()[0] + ", cn=ldbm database, cn=plugins, cn=config";
        LDAPAttributeSet attrs = new LDAPAttributeSet();
        attrs.add(new LDAPAttribute("objectclass", new String[] { "top", "nsIndex" }));
        attrs.add(new LDAPAttribute("cn", "uid"));
        attrs.add(new LDAPAttribute("nsSystemIndex", "false"));
        attrs.add(new LDAPAttribute("nsIndexType", "eq"));
        // An existing uid index entry is left unchanged, because add ignores entry-already-exists.
        add(ldc, new LDAPEntry(dn, attrs));
    }

    private static void addContainer(LDAPConnection ldc, String dn) throws LDAPException {
        LDAPAttributeSet attrs = new LDAPAttributeSet();
        attrs.add(new LDAPAttribute("objectclass", new String[] { "top", "organizationalUnit" }));
        // The ou value is the first RDN's value, from index 3 (past "ou=") up to the first comma:
        // "ou=Status, ou=GlobalConfig, ..." gives Status. Every dn passed in must therefore start
        // with ou= and contain a comma.
        attrs.add(new LDAPAttribute("ou", dn.substring(3, dn.indexOf(',')).trim()));
        add(ldc, new LDAPEntry(dn, attrs));
    }

    private static void add(LDAPConnection ldc, LDAPEntry entry) throws LDAPException {
        try {
            ldc.add(entry);
        } catch (LDAPException e) {
            // Only ENTRY_ALREADY_EXISTS is swallowed, which makes repeated adds harmless; any
            // other result code is rethrown.
            if (e.getLDAPResultCode() != LDAPException.ENTRY_ALREADY_EXISTS) {
                throw e;
            }
        }
    }
}
