package com.sun.directory.wps.ui.cli;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.registry.model.dao.LDAPOverSSLSocketFactory;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.util.JSSEBlindTrustSocketFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import netscape.ldap.LDAPException;

/**
 * Base of the programs that work on the configuration registry: the options
 * naming the configuration directory and the configuration password
 * ("-D bind DN -w bind password [-h host] [-p port] -s root suffix [-Z]
 * -q configuration password", a password given as "-" is asked on the
 * terminal; with -Z the connection is over SSL, port 636 by default, else
 * 389; -P and -m name the certificate and module databases), and opening
 * the registry through the configuration facade.
 */
public abstract class CRCLIProgram extends CLIProgram {

    private static final String OPTS_DESC_STRING_KEY = "CRCLIProgram.options-description";
    private static final String OPTS_DESC_STRING_DEFAULT =
        "-D <bind DN> -w <bind password | -> [-h <CD hostname>] [-p <CD port no>] -s <rootsuffix> "
        + "[-Z [-P <cert db path>] [-m <secmod db path>]] -q <configuration password | ->";
    private static final String PASSWORD_PROMPT_KEY = "CRCLIProgram.passwordPrompt";
    private static final String PASSWORD_PROMPT_DEFAULT = "Enter the password for {0}: ";

    private static final String[] VALUE_OPTIONS = { "-D", "-w", "-h", "-p", "-s", "-q", "-P", "-m" };

    /** The one reader of the standard input, shared by all the prompts. */
    private static final BufferedReader STDIN = new BufferedReader(new InputStreamReader(System.in));

    /** The options given, by name; "-Z" is there with value "true". */
    private final Map m_options = new HashMap();

    protected String getUsage() {
        return getSubCommandName() + " " + getExtraOptionsDescription();
    }

    protected String getExtraOptionsDescription() {
        return getResourceString(OPTS_DESC_STRING_KEY, OPTS_DESC_STRING_DEFAULT) + " ";
    }

    protected boolean isValidOption(String arg) {
        if (arg.equals("-Z")) {
            return true;
        }
        for (int k = 0; k < VALUE_OPTIONS.length; k++) {
            if (VALUE_OPTIONS[k].equals(arg)) {
                return true;
            }
        }
        return super.isValidOption(arg);
    }

    protected boolean optionHasValue(String option) {
        return !option.equals("-Z") && super.optionHasValue(option);
    }

    /**
     * Reads the options: each must be valid, given once, and followed by its
     * value when it takes one. Returns how many arguments were read.
     */
    protected int getOptions(String[] args) throws CLIException {
        lookForHelpOption(args);
        for (int k = 0; k < args.length; k++) {
            String arg = args[k];
            if (!isValidOption(arg)) {
                throw new CLIException(ErrorID.CLI_OPTION_PROVIDED_IS_INVALID_1, arg);
            }
            if (m_options.containsKey(arg)) {
                throw new CLIException(ErrorID.CLI_WPS_REPEATED_ARGUMENT_1, arg);
            }
            String value = "true";
            if (optionHasValue(arg)) {
                if (k + 1 >= args.length) {
                    throw new CLIException(ErrorID.CLI_WPS_INVALID_ARGUMENT_VALUE_2, new Object[] { arg, "" });
                }
                value = args[++k];
            }
            m_options.put(arg, value);
        }
        return args.length;
    }

    protected String getOption(String name) {
        return (String) m_options.get(name);
    }

    /**
     * Completes the options: asks for the passwords given as "-", and sets
     * the host and port to their defaults when not given.
     */
    protected void readOptionProperties() throws CLIException {
        if ("-".equals(getOption("-w"))) {
            m_options.put("-w", promptForPassword(getBindDN()));
        }
        if ("-".equals(getOption("-q"))) {
            m_options.put("-q", promptForPassword("configuration"));
        }
        if (getOption("-h") == null) {
            m_options.put("-h", "localhost");
        }
        if (getOption("-p") == null) {
            m_options.put("-p", useSSL() ? "636" : "389");
        }
        try {
            Integer.parseInt(getOption("-p"));
        } catch (NumberFormatException e) {
            throw new CLIException(ErrorID.CLI_WPS_INVALID_ARGUMENT_VALUE_2, new Object[] { "-p", getOption("-p") });
        }
    }

    private String promptForPassword(String who) throws CLIException {
        String prompt = getResourceString(PASSWORD_PROMPT_KEY, PASSWORD_PROMPT_DEFAULT, new Object[] { who });
        if (System.console() != null) {
            return new String(System.console().readPassword("%s", prompt));
        }
        System.out.print(prompt);
        return readLine();
    }

    private static String readLine() throws CLIException {
        try {
            String line = STDIN.readLine();
            return line == null ? "" : line;
        } catch (IOException e) {
            throw new CLIException(ErrorID.CLI_WPS_EXCEPTION_EXCEPTION, e);
        }
    }

    /** Prints the prompt of the key and returns the line the user answers. */
    protected String promptForString(String key, String defaultPrompt) throws CLIException {
        System.out.print(getResourceString(key, defaultPrompt) + " ");
        return readLine().trim();
    }

    /** Whether the value is one of the affirmative answers (the key's, comma-separated, or the defaults). */
    protected boolean isAffirmativeValue(String value, String key, String[] defaults) {
        String listed = getResourceString(key, (String) null);
        String[] answers = listed == null ? defaults : listed.split("\\s*,\\s*");
        for (int k = 0; k < answers.length; k++) {
            if (answers[k].equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    protected boolean requiredArgsArePresent() {
        return getBindDN() != null && getBindPwd() != null && getRootSuffix() != null && getConfigPwd() != null;
    }

    protected void checkRegistryArgs() throws CLIException {
        if (!requiredArgsArePresent()) {
            throw new CLIException(ErrorID.CLI_PSD_INVALID_USAGE_1, getUsage());
        }
    }

    protected String getDirHostname() {
        return getOption("-h");
    }

    protected int getPort() {
        return Integer.parseInt(getOption("-p"));
    }

    protected String getBindDN() {
        return getOption("-D");
    }

    protected String getBindPwd() {
        return getOption("-w");
    }

    protected String getRootSuffix() {
        return getOption("-s");
    }

    protected String getConfigPwd() {
        return getOption("-q");
    }

    protected boolean useSSL() {
        return getOption("-Z") != null;
    }

    protected String getCertificateDatabasePath() {
        return getOption("-P");
    }

    protected String getModuleDatabasePath() {
        return getOption("-m");
    }

    /** The configuration facade, with the registry the options name opened. */
    protected PSWConfigurationFacade getConfigurationFacade() throws CLIException {
        checkRegistryArgs();
        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
        if (useSSL()) {
            LDAPOverSSLSocketFactory.setFactory(new JSSEBlindTrustSocketFactory());
        }
        try {
            facade.openRegistry(getDirHostname(), getPort(), getBindDN(), getBindPwd(), getRootSuffix(),
                                getConfigPwd());
        } catch (RegistryFacadeException e) {
            throw new CLIException(ErrorID.CLI_REGISTRY_FACADE_EXCEPTION, e);
        }
        return facade;
    }

    /**
     * Reports an exception whose cause is an LDAP error with the LDAP
     * result, and passes it on.
     */
    protected void handleLDAPException(CLIException e) throws CLIException {
        Throwable cause = WPSyncException.getFundamentalCause(e);
        if (cause instanceof LDAPException) {
            auditLog(java.util.logging.Level.SEVERE, cause.toString());
        }
        throw e;
    }
}
