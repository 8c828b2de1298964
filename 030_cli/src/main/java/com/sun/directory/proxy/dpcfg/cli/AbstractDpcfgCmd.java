/*
 * Common base for configuration subcommands that talk to a proxy server over LDAP. perform()
 * registers the command as the password callback, then runs validateCmdOptions,
 * validateCmdOperands and doSubcommand in that order. On a CmdException it prints details by
 * exception type, then a failure line naming the host and port, and returns the exception's result
 * code; on success it prints a verbose completion line and returns 0. The LDAP context is opened
 * lazily and cached, and checkRequest reads the server version and compat flags once. Defaults for
 * host, port and bind DN come from Java system properties, falling back to constants.
 */
package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.clip.util.PasswordUtils;
import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.common_cfg.LDAPClientClipSubcommand;
import com.sun.directory.proxy.dpcfg.context.ServerEntity;
import com.sun.directory.proxy.dpcfg.generic.CompatFlagAttr;
import com.sun.directory.proxy.dpcfg.generic.DurationPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DurationUnit;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.PasswordCallback;
import com.sun.directory.proxy.dpcfg.generic.PasswordPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.PropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyHasInvalidSyntaxException;
import com.sun.directory.proxy.dpcfg.generic.PropertyInteractionRequiredException;
import com.sun.directory.proxy.dpcfg.generic.PropertyOption;
import com.sun.directory.proxy.dpcfg.generic.SizePropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.SizeUnit;
import com.sun.directory.proxy.dpcfg.generic.SuitableVersions;
import com.sun.directory.proxy.dpcfg.generic.VendorVersion;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public abstract class AbstractDpcfgCmd extends LDAPClientClipSubcommand
                                       implements PasswordCallback {

    public static final String SERVER_MAPPING_CONFIG_VERSION = "11.1.1.3.0";

    public static final String ENV_PROXY_HOST = "DIR_PROXY_HOST";

    public static final String ENV_PROXY_PORT = "DIR_PROXY_PORT";
    
    public static final String ENV_PROXY_CERTIF_DB_PATH = "DIR_PROXY_CERTIF_DB_PATH";

    public static final String ENV_LDAP_ADMIN_PWF = "LDAP_ADMIN_PWF";

    public static final String ENV_LDAP_ADMIN_USER = "LDAP_ADMIN_USER";

    public static final String ENV_UNSECURED_OPT_ENABLED = "DIR_PROXY_UNSECURED";
    
    /**
     * These system property names are read by the default getters further down; a set property
     * overrides the matching DEFAULT_ constant.
     */
    public static final String JAVA_PROPERTY_PROXY_HOST = "sun.directory.proxy.host";

    public static final String JAVA_PROPERTY_PROXY_PORT = "sun.directory.proxy.port";

    public static final String JAVA_PROPERTY_PROXY_CERTIF_DB_PATH = "sun.directory.proxy.certifdb.path";

    public static final String JAVA_PROPERTY_LDAP_ADMIN_PWF = "sun.directory.ldap.admin.pwf";

    public static final String JAVA_PROPERTY_LDAP_ADMIN_USER = "sun.directory.ldap.admin.user";

    public static final String JAVA_PROPERTY_UNSECURED_OPT_ENABLED = "sun.directory.ldap.dps.unsecured-opt-enabled";

    /**
     * Localized placeholder labels for the unit options, resolved once at class load.
     */
    protected static final String OPTION_VALUE_NAME_UNIT_SIZE =
	I18N.getString("help-option-arg-unit-size");

    protected static final String OPTION_VALUE_NAME_UNIT_TIME =
	I18N.getString("help-option-arg-unit-time");

    public static final String OPTION_RECORD = "--record";

    public static final String OPTION_UNIT_SIZE = "--unit-size";

    public static final String OPTION_UNIT_TIME = "--unit-time";

    public static final String ALIAS_UNIT_SIZE = "-Z";

    public static final String ALIAS_UNIT_TIME = "-M";

    public static final String DEFAULT_HOSTNAME = "localhost";

    public static final String DEFAULT_PORT = "389";

    public static final String DEFAULT_USER_DN = "cn=Proxy Manager";
    
    /**
     * Only part 0 yields text: command name, subcommand name, then options and operands, each
     * added only if non-null and non-empty. With options "-a" and no operands the result is "<cmd>
     * <sub> -a". Any other part returns null.
     */
    protected final String getHelpSynopsis(int part) {
	switch (part) {
          case 0:
            StringBuffer synopsis = new StringBuffer();
            synopsis.append(getClipParser().getCommandName());
	    synopsis.append(" ").append(getName());
	    String options = getSynopsisOptions();
	    if (options != null && !options.equals(""))
		synopsis.append(" ").append(options);
            String operands = getSynopsisOperands();
            if (operands != null && !operands.equals(""))
		synopsis.append(" ").append(operands);
	    return synopsis.toString();
	  default:
	    return null;
	}
    }

    protected abstract String getSynopsisOperands();
    
    protected abstract String getSynopsisOptions();

    /**
     * result is still 0 here, so the guarded block always runs.
     */
    protected final int perform() {
	int result = 0;
	
	try {
            if (result == 0) {
                // Registered before validation so that password properties parsed during
                // validation or the subcommand can prompt or read files through this command.
                PasswordPropertyDefinition.setPasswordCallback(this);
                validateCmdOptions();
                validateCmdOperands();
                doSubcommand();
            }
        } catch (CmdException cfe) {
            // Rethrowing inside a new try dispatches on the exception's runtime subtype: the first
            // matching catch handles it, and the last clause takes any other CmdException.
            try { throw cfe; }
            catch (CmdPropertyException e) {
                PropertyException pe = e.getPropertyException();
                // A property error is dispatched the same way, on the wrapped PropertyException's
                // subtype.
                try { throw pe; }
                catch (PropertyHasInvalidSyntaxException se) {
                    // A syntax error prints the error and then the expected syntax of that
                    // property for that entity.
                    PropertyDefinitionSyntaxHelp syntaxHelp = new PropertyDefinitionSyntaxHelp();
                    String usage =
                        syntaxHelp.getPropertyDefinitionSyntax(se.getEntity().getEntityID(),
                                                               se.getPropertyDefinition());
                    String msg = I18N.getString("exception-syntax-property-usage-info", usage);
                    displayNonVerboseErrorMessage(e.getMessage());
                    displayNonVerboseErrorMessage(msg);
                } catch (PropertyInteractionRequiredException ire) {
                    // A password property that needs a prompt gets a hint naming "--no-inter" and
                    // the property; other properties print the plain message.
                    if (ire.getPropertyDefinition() instanceof PasswordPropertyDefinition) {
                        String msg = I18N.getString("exception-syntax-password-requires-interaction",
                                                    "--no-inter", ire.getPropertyDefinition().getName());
                        displayNonVerboseErrorMessage(msg);
                    } else {
                        displayNonVerboseErrorMessage(e.getMessage());
                    }
                } catch (PropertyException pe2) {
                    displayNonVerboseErrorMessage(e.getMessage());
                }
            } catch (CmdEntityReadFailureException e) {
                // Read failures are listed on stderr as a table sorted by property name, with one
                // row per failing property and its localized message.
                displayNonVerboseErrorMessage(e.getMessage());
                displayNonVerboseErrorMessage("");
                TablePrinter tp = new TablePrinter(System.err);
                tp.setSortColumnIndex(0);
                Iterator iterator =
                    e.getEntityReadFailureException().getPropertyExceptions().iterator();
                while (iterator.hasNext()) {
                    PropertyException pe = (PropertyException)iterator.next();
                    tp.print(pe.getPropertyDefinition().getName());
                    tp.print(pe.getLocalizedMessage());
                    tp.println();
                }
                tp.flush();
                displayNonVerboseErrorMessage("");
            } catch (CmdEntityPropertyDependencyException e) {
                displayNonVerboseErrorMessage(e.getMessage());
                displayNonVerboseErrorMessage("");
                TablePrinter tp = new TablePrinter(System.err);
                tp.setSortColumnIndex(0);
                // Dependency errors form a chain linked by next(), and each link prints as a
                // bullet row.
                for (EntityPropertyDependencyException ec = e.getEntityPropertyDependencyException();
                     ec != null; ec=ec.next()) {
                    tp.print("  * ");
                    tp.print(ec.getLocalizedMessage());
                    tp.println();
                }
                tp.flush();
                displayNonVerboseErrorMessage("");
            } catch (CmdException e) {
                // An exception without a message prints no detail line, but the failure line below
                // is still printed.
                if (e.getMessage() != null) {
                    displayNonVerboseErrorMessage(e.getMessage());
                }
            }
            
            // If either host or port is unknown, both are replaced by guessed values, so the pair
            // stays consistent.
            String hostName = getHostName();
            String portNumber = getPortNumber();
            if ((hostName == null) || (portNumber == null)) {
                hostName = guessHostNameToPerformConnection();
                portNumber = guessPortNumberToPerformConnection();
            }

            // A host containing ':' is bracketed, e.g. "::1" becomes "[::1]", so the host:port
            // message reads unambiguously.
            if ((hostName != null) && (hostName.indexOf(":") != -1)) {
                hostName = "["+hostName+"]";
            }

            String msg = "";
            // The host/port form is used only when both are known; otherwise only the subcommand
            // name is given.
            if ((hostName != null) && (portNumber != null)) {
		msg = I18N.getString("error-subcommand-failed-on-host-port", getName(), hostName, portNumber);
			
            } else {
		msg = I18N.getString("error-subcommand-failed", getName());
            }
            displayNonVerboseErrorMessage(msg);
            // When unsecured mode was turned on by the system property, a reminder naming the
            // environment variable follows the failure line.
            if (System.getProperty(JAVA_PROPERTY_UNSECURED_OPT_ENABLED) != null) {
                displayNonVerboseErrorMessage(I18N.getString("info-op-unsecured-variable-set", ENV_UNSECURED_OPT_ENABLED));
            }
            // The process result is the code carried by the exception, not the local result.
            return cfe.getResultCode();
        }

        // The success line uses the host and port as given, without guessing, and is shown only in
        // verbose mode.
        String successmsg = "";
        if ((getHostName() != null) && (getPortNumber() != null)) {
	    successmsg = I18N.getString("info-op-completed-host-port", getName(), getHostName(), getPortNumber());
        } else {
	    successmsg = I18N.getString("info-op-completed", getName());
        }
        displayVerboseMessage(successmsg);
        if (System.getProperty(JAVA_PROPERTY_UNSECURED_OPT_ENABLED) != null) {
            displayVerboseErrorMessage(I18N.getString("info-op-unsecured-variable-set", ENV_UNSECURED_OPT_ENABLED));
        }
	
	return result;
    }
    
    /**
     * Called by perform after validateCmdOptions and before doSubcommand; throwing here skips
     * doSubcommand.
     */
    protected abstract void validateCmdOperands() throws CmdException;

    protected abstract void validateCmdOptions() throws CmdException;

    protected abstract void doSubcommand() throws CmdException;
    
    /**
     * Used as the middle part of the entity-specific help resource keys.
     */
    protected abstract String getEntityName();

    // Derivate connection context which would be associated to proxy server
    private DirContext dirContext;
    
    /**
     * The first call opens the connection and caches it. A non-zero result throws
     * CmdConnectionException with that code and caches nothing, so a later call tries again.
     */
    protected final DirContext getLDAPConnectionContext() throws CmdException {
        if (dirContext == null) {
            int result = performLdapConnection();
            
            if (result == 0) {
                dirContext = getLdapConnection();
                try {
                    // With referrals set to "throw", JNDI raises a referral exception instead of
                    // following or ignoring referrals.
                    dirContext.addToEnvironment("java.naming.referral", "throw");
                } catch (NamingException e) {
                    // A failure here leaves as an unchecked exception, which perform's
                    // CmdException handling does not catch.
                    throw new RuntimeException(e);
                }
            } else {
                
                throw new CmdConnectionException(result);
            }
        }
        return dirContext;
    }

    // Looks up the help text per subcommand, then per entity, then generic,
    // and falls back to the parent implementation.
    @Override
    protected final String getOptionHelpArgument(String optionName) {
        String msg = null;
        // substring(2) strips the leading "--": for "--unit-size" the first key tried is
        // "help-option-arg-<subcommand>-unit-size".
        String messageName = "help-option-arg-" + getName() + "-" + optionName.substring(2);
        try {
            msg = I18N.getString(messageName);
        } catch (MissingResourceException mre) {
            msg = null;
        }
        // A result equal to "XXX" plus the key counts as missing, the same as a
        // MissingResourceException.
        if ((msg == null) || msg.equals("XXX" + messageName)) {
            messageName = "help-option-arg-" + getEntityName() + "-" + optionName.substring(2);
            try {
                msg = I18N.getString(messageName);
            } catch (MissingResourceException mre) {
                msg = null;
            }
        }
        if ((msg == null) || msg.equals("XXX" + messageName)) {
            messageName = "help-option-arg-" + optionName.substring(2);
            try {
                msg = I18N.getString(messageName);
            } catch (MissingResourceException mre) {
                msg = null;
            }
        }
        if ((msg == null) || msg.equals("XXX" + messageName)) {
            // When no resource key matches, the parent class supplies the text.
            msg = super.getOptionHelpArgument(optionName);
        }
        return msg;
    }

    /**
     * Uses the same four-step search as getOptionHelpArgument, with "help-option-desc-" keys.
     */
    @Override
    protected final String getOptionHelpDescription(String optionName) {
        String msg = null;
        String messageName = "help-option-desc-" + getName() + "-" + optionName.substring(2);
        try {
            msg = I18N.getString(messageName);
        } catch (MissingResourceException mre) {
            msg = null;
        }
        if ((msg == null) || msg.equals("XXX" + messageName)) {
            messageName = "help-option-desc-" + getEntityName() + "-" + optionName.substring(2);
            try {
                msg = I18N.getString(messageName);
            } catch (MissingResourceException mre) {
                msg = null;
            }
        }
        if ((msg == null) || msg.equals("XXX" + messageName)) {
            messageName = "help-option-desc-" + optionName.substring(2);
            try {
                // Only the generic key for a unit option receives the accepted unit letters as
                // arguments: ms, s, m, h, d, w for time, and b, k, m, g for size.
                if (optionName.equals(OPTION_UNIT_TIME)) {
                    msg = I18N.getString(messageName, new String[] {"ms", "s", "m", "h", "d", "w"});
                } else if (optionName.equals(OPTION_UNIT_SIZE)) {
                    msg = I18N.getString(messageName, new String[] {"b", "k", "m", "g"});
                } else {
                    msg = I18N.getString(messageName);
                }
            } catch (MissingResourceException mre) {
                msg = null;
            }
        }
        if ((msg == null) || msg.equals("XXX" + messageName)) {
            msg = super.getOptionHelpDescription(optionName);
        }
        return msg;
    }
    
    /**
     * Derivative must call this method before working on the proxy server,
     * to check that the server version is suitable for the dpcfg subcommand.
     */
    protected void checkRequest(BasicEntitySubCommandImpl pimpl) throws CmdSyntaxException,
            CmdInvalidEntityStateException, CmdEntityReadFailureException, CmdNamingException, CmdVersionException {
        // The version is read through the cached dirContext field, so getLDAPConnectionContext
        // must have run first; later calls reuse _serverVersion without another read.
        SuitableVersions suitableVersions = pimpl.getSuitableVersions();
        
        if (_serverVersion == null) {
            try {
                initServerVersion(dirContext);
            } catch (EntityReadFailureException e) {
                throw new CmdEntityReadFailureException(e);
            } catch (NamingException e) {
                throw new CmdNamingException(e, getHostName(), getPortNumber());
            } catch (VersionException e) {
                throw new CmdVersionException(e, getHostName(), getPortNumber());
            }
        }
        
        // If the subcommand's version range does not cover the server, the message has three
        // lines: the server's version, the first release the entity needs, and an upgrade hint; it
        // is then thrown as an invalid state.
        if (!suitableVersions.cover(getServerVersionNumber())) {
            String msg = I18N.getString("state-server-version-is",
                                            getHostName() + ":" + getPortNumber(), _serverVersion);
            msg += "\n";
            msg += I18N.getString("info-entity-requires-a-version",
                                  pimpl.getEntityName(), "Directory Proxy Server " + suitableVersions.getFirstRelease());
            msg += "\n";
            msg += I18N.getString("guide-upgrade-server",
                                        getHostName() + ":" + getPortNumber());
            throw new CmdInvalidEntityStateException(msg);
        }
    }
    
    // vendorversion and compatFlag attributes are read the first time
    // they are needed and kept for later uses.
    protected String _serverVersion = null;
    /**
     * Stays null until initServerVersion runs; after that it is the server's flags or an empty
     * set.
     */
    protected Set _compatFlags = null;
    
    /**
     * The version must be stored first, because the compat-flag range check below reads it through
     * getServerVersionNumber.
     */
    protected void initServerVersion(DirContext dirContext) throws EntityReadFailureException, 
        NamingException, VersionException {
        // get server version
        _serverVersion = VendorVersion.getValue(dirContext);
        
        // get compat-flag if the server version supports it
        PropertyDefinition compatFlagPd = (PropertyDefinition)ServerEntity.getPropertyDefinitionMap().get("compat-flag");
        SuitableVersions compatFlagSV = compatFlagPd.getSuitableVersions();
        
        // Servers outside compat-flag's own version range get an empty set and are not queried for
        // the attribute.
        if (compatFlagSV.cover(getServerVersionNumber())) {
            _compatFlags = CompatFlagAttr.getValue(dirContext);
        } else {
            _compatFlags = new HashSet();
        }
    }
    
    /**
     * Returns the server version read by checkRequest, or null if it was not read yet.
     */
    protected String getServerVersion() {
        return _serverVersion;
    }
    
    /**
     * Null until checkRequest or initServerVersion has run.
     */
    protected Set getCompatFlagsEnabled() {
        return _compatFlags;
    }
    
    /**
     * Extracts the version number from the raw vendor version attribute; it returns null while the
     * version has not been read.
     */
    protected String getServerVersionNumber() {
        if (_serverVersion != null) {
            return VendorVersion.extractVersionNumFromLdapAttr(_serverVersion);
        } else {
            return _serverVersion;
        }
    }
    
    // Resolves the bind password for the --user-dn value, or for the default bind DN.
    protected final String getDefaultBindPassword() {
        // Without --user-dn the password is looked up for the default bind DN, which may itself
        // come from a system property.
        String bindDN = getRegularOptionArg("--user-dn");
        if (bindDN == null)
            bindDN = getDefaultBindDN();
        return getDefaultBindPassword(bindDN, JAVA_PROPERTY_LDAP_ADMIN_PWF);
    }

    /**
     * The default connection mode is StartTLS over the plain LDAP port.
     */
    protected String getDefaultLdapProtocol() {
	return "ldap-start-tls";
    }

    protected boolean getDefaultUnsecuredMode() {
        boolean UnsecuredMode = false;
        // Only the property's presence matters; any value, even empty, turns unsecured mode on.
        if (System.getProperty(JAVA_PROPERTY_UNSECURED_OPT_ENABLED) != null) {
            UnsecuredMode = true;
        }
        return UnsecuredMode;
    }

    protected String getDefaultHostName() {
        String hostName = System.getProperty(JAVA_PROPERTY_PROXY_HOST);
        if (hostName == null) {
            hostName = DEFAULT_HOSTNAME;
        }
        return hostName;
    }

    protected String getDefaultPortNumber() {
        // The port stays a string here and is not checked to be numeric.
        String port = System.getProperty(JAVA_PROPERTY_PROXY_PORT);
        if (port == null) {
            port = DEFAULT_PORT;
        }
        return port;
    }

    protected String getDefaultBindDN() {
        String bindDN = System.getProperty(JAVA_PROPERTY_LDAP_ADMIN_USER);
        if (bindDN == null) {
            bindDN = DEFAULT_USER_DN;
        }
        return bindDN;
    }

    protected String getTrustStoreFilePath() {
        // The truststore path may be given with the certificate-database system property.
        return getTrustStoreFilePath(JAVA_PROPERTY_PROXY_CERTIF_DB_PATH);
    }
    
    
    public String getPasswordFromConsole(PasswordPropertyDefinition ppd,
                                         boolean withConfirm)
            throws IOException, UnsupportedOperationException {
        // In non-interactive mode no prompt is made; the UnsupportedOperationException tells the
        // caller a console password is not allowed.
        if (isNonInteractiveRequested()) {
            throw new UnsupportedOperationException();
        }
        
        String password = null;
        String password2 = null;
        
        // A null reply repeats the prompt. With confirmation, the second prompt also repeats until
        // it is non-null. A mismatch prints an error and clears both entries, so the whole
        // exchange starts again.
        while (password == null) {
            try {
                password = PasswordUtils.getPassword(I18N.getString("prompt-password-property",
                                                                    ppd.getName()));
                
                if (withConfirm) {
                    while (password2 == null) {
                        password2 = PasswordUtils.getPassword(I18N.getString("prompt-confirm-password-property",
                                                                             ppd.getName()));
                    }
                    if (!password.equals(password2)) {
                        displayNonVerboseErrorMessage(I18N.getString("error-password-mismatch"));
                        password = null;
                        password2 = null;
                    }
                }
            } catch (IOException e) {
                // A terminal read error is rethrown as an IOException with a localized message.
                throw new IOException(I18N.getString("error-password-not-read-from-terminal"));
            }
        }
        
        return password;
    }
    
    
    public String getPasswordFromFile(PasswordPropertyDefinition ppd,
                                      String fileName)
            throws FileNotFoundException, IOException {
        String password = readPasswordInFile(fileName);
        // A null result from readPasswordInFile is reported as an IOException.
        if (password == null) {
            throw new IOException("Password file content was not read");
        }
        return password;
    }
    
    

    // Converts property values to strings; durations and sizes use the unit
    // requested with --unit-time or --unit-size, if any.
    protected String[] getPropertyStringValues(Entity entity,
                                               PropertyDefinition pd,
                                               Object value)
            throws CmdSyntaxException {
        // Duration values become strings in the unit asked for with --unit-time. When that option
        // is absent, the unit comes from getDurationUnit(null) and is passed to durationToString
        // as is.
        if (pd instanceof DurationPropertyDefinition) {
            DurationPropertyDefinition dpd = (DurationPropertyDefinition) pd;
            DurationUnit requiredUnit =
                    DpcfgUtil.getDurationUnit(getRegularOptionArg(OPTION_UNIT_TIME));
            DurationUnit actualUnit = dpd.getUnit();
            // If we request a string for a property that is multi-valued, then we get a set
            ArrayList valueSet;
            // MULTI_VALUED values arrive as a Set and are copied into a list in set iteration
            // order. Ordered kinds arrive as an ArrayList and are used directly; a single value is
            // wrapped in a one-element list.
            if (pd.isOptionSet(PropertyOption.MULTI_VALUED)) {
                valueSet = new ArrayList();
                valueSet.addAll((Set) value);
            } else if (pd.isOptionSet(PropertyOption.ORDER_MULTI_VALUED) ||
                    pd.isOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED)) {
                valueSet = (ArrayList) value;
            } else {
                valueSet = new ArrayList();
                valueSet.add(value);
            }
            Vector strings = new Vector();
            for (int i=0; i<valueSet.size(); i++) {
                int duration = ((Integer)valueSet.get(i)).intValue();
                // -1 means no limit and prints as "unlimited" whatever unit was requested.
                if (duration == -1) {
                    strings.add("unlimited");
                } else {
                    if (requiredUnit == null) {
                        strings.add(DurationUnit.durationToString(duration,
                                                                  actualUnit,
                                                                  null));
                    } else {
                        strings.add(DurationUnit.durationToString(duration,
                                                                  actualUnit,
                                                                  requiredUnit));
                    }
                }
            }
            return (String[]) strings.toArray(new String[strings.size()]);
        } else if (pd instanceof SizePropertyDefinition) {
            SizePropertyDefinition spd = (SizePropertyDefinition) pd;
            SizeUnit requiredUnit =
                    DpcfgUtil.getSizeUnit(getRegularOptionArg(OPTION_UNIT_SIZE));
            SizeUnit actualUnit = spd.getUnit();
            // If we request a string for a property that is multi-valued, then we get a set
            ArrayList valueSet;
            if (pd.isOptionSet(PropertyOption.MULTI_VALUED)) {
                valueSet = new ArrayList();
                valueSet.addAll((Set) value);
            } else if (pd.isOptionSet(PropertyOption.ORDER_MULTI_VALUED) ||
                    pd.isOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED)) {
                valueSet = (ArrayList) value;
            } else {
                valueSet = new ArrayList();
                valueSet.add(value);
            }
            Vector strings = new Vector();
            for (int i=0; i<valueSet.size(); i++) {
                long size = ((Long)valueSet.get(i)).longValue();
                if (size == -1) {
                    strings.add("unlimited");
                } else {
                    if (requiredUnit == null) {
                        strings.add(SizeUnit.sizeToString(size,
                                                          actualUnit,
                                                          null));
                    } else {
                        strings.add(SizeUnit.sizeToString(size,
                                                          actualUnit,
                                                          requiredUnit));
                    }
                }
            }
            return (String[]) strings.toArray(new String[strings.size()]);
        } else {
            // Any other property type uses its definition's own conversion.
            return pd.convertValueToString(value);
        }
    }

}
