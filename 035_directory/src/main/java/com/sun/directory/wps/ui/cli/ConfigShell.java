/*
 * Runs an interactive configuration shell on the standard input, output and error streams, driven
 * by the "/ConfigShellSpec.xml" specification. The constructor parses and validates the
 * command-line options, then execute builds the shell and exits the JVM with the code returned by
 * run. During shell initialization the inner application copies the host, port, bind DN and
 * password, root suffix and configuration password into shell properties under the CR_ keys. It
 * also feeds the same values to the shared RegistryInitializer, runs it, and stores the resulting
 * LDAP connection for shell commands to use.
 */
package com.sun.directory.wps.ui.cli;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.ui.shell.Application;
import com.sun.directory.wps.ui.shell.Shell;
import com.sun.directory.wps.ui.shell.ShellException;
import com.sun.directory.wps.ui.task.RegistryInitializer;
import com.sun.directory.wps.ui.task.Task;
import com.sun.directory.wps.ui.task.TaskExecutionException;

public class ConfigShell extends CRCLIProgram {

    /**
     * Keys under which initialize stores connection settings as shell properties; the key strings
     * are used as they stand.
     */
    public static final String CR_HOST = "CR_HOST";
    public static final String CR_PORT = "CR_PORT";
    public static final String CR_ADMIN_DN = "CR_ADMIN_DN";
    public static final String CR_ADMIN_PW = "CR_ADMIN_PW";
    public static final String CR_SUFFIX = "CR_SUFFIX";
    public static final String CR_ENC_PW = "CR_ENC_PWT";
    public static final String CR_LDAP_CONN = "CR_LDAP_CONN";

    /**
     * Construct a ConfigShell with command line options
     * @param p_args the command line options.
     */
    public ConfigShell(final String[] p_args) throws CLIException {
        getOptions(p_args);
        readOptionProperties();

        // Options are read from both the arguments and the option properties before the
        // required-argument check.
        if (!requiredArgsArePresent()) {
            throw new CLIException(ErrorID.CLI_PSD_INVALID_USAGE_1, getUsage());
        }

        execute();
    }

    /**
     * Return the portion of the command-line used to invoke the subclass implementation.
     */
    protected String getSubCommandName() {
        return "xconfig";
    }

    /**
     * Do whatever subclass-specific work is required: connect to
     * registry, read registry configs, do work, write registry configs, etc.
     */
    protected void execute() throws CLIException {
        try {
            Shell shell = new Shell(
                new ConfigShellApplication(),
                System.in,
                System.out,
                System.err);
            ExitCode exitCode = shell.run();
            // The process exits here with the shell's code, so when run returns the constructor
            // never completes normally.
            System.exit(exitCode.getValue());
        } catch (ShellException se) {
            // Shell construction or initialization failures, including those thrown by initialize,
            // surface as a CLI initialization error.
            throw new CLIException(ErrorID.CLI_CS_INITIALIZATION_ERROR, se);
        }
    }

    /**
     * Inner class, so initialize can read the enclosing program's parsed options through
     * ConfigShell.this.
     */
    private class ConfigShellApplication extends Application {

        public ConfigShellApplication() throws ShellException {
            super("/ConfigShellSpec.xml");
        }

        public void initialize(Shell shell) throws ShellException {
            shell.setShellProperty(CR_HOST, ConfigShell.this.getDirHostname());
            shell.setShellProperty(CR_PORT, new Integer(ConfigShell.this.getPort()));
            shell.setShellProperty(CR_ADMIN_DN, ConfigShell.this.getBindDN());
            shell.setShellProperty(CR_ADMIN_PW, ConfigShell.this.getBindPwd());
            shell.setShellProperty(CR_SUFFIX, ConfigShell.this.getRootSuffix());
            shell.setShellProperty(CR_ENC_PW, ConfigShell.this.getConfigPwd());

            RegistryInitializer init = RegistryInitializer.getInstance();
            // The initializer is a shared instance; each setter below changes that shared state
            // before doExecute runs.
            init.setLightweight(true);
            init.setHost(ConfigShell.this.getDirHostname());
            init.setPort(ConfigShell.this.getPort());
            init.setDn(ConfigShell.this.getBindDN());
            init.setPassword(ConfigShell.this.getBindPwd());
            init.setConfigurationBaseDn(ConfigShell.this.getRootSuffix());
            init.setEncryptorPassword(ConfigShell.this.getConfigPwd());
            try {
                init.doExecute();
                // The LDAP connection is stored before the status is checked, so the property is
                // set even when initialization then fails.
                shell.setShellProperty(CR_LDAP_CONN,
                                       init.getLdapConnection());
                // 3 is the error execution status of the initializer
                if (init.getExecutionStatus() == Task.FAILURE) {
                    throw new ShellException(ExitCode.ERROR_2,
                                             getResourceString("init-failure"));
                }
            } catch (TaskExecutionException tee) {
                // An initializer that throws maps to exit code ERROR_1, while one that ends in
                // FAILURE status maps to ERROR_2.
                throw new ShellException(ExitCode.ERROR_1, tee);
            }
        }
    }

}
