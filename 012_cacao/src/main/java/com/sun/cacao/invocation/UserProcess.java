package com.sun.cacao.invocation;

import com.sun.cacao.agent.audit.impl.Audit;
import com.sun.cacao.agent.audit.impl.AuditRecord;
import com.sun.cacao.agent.auth.CacaoCallbackHandler;
import com.sun.cacao.agent.auth.Credential;
import com.sun.cacao.agent.auth.Mechanism;
import com.sun.cacao.common.utils.impl.ContainerUtils;
import com.sun.cacao.container.impl.ContainerPrivate;
import com.sun.cacao.invocation.impl.UserProcessAuditRecord;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;

/**
 * A Utility class to spawn processes, allowing execution as a different user.
 */
public class UserProcess extends Process {

    /**
     * Executes the specified program with arguments.
     * 
     * @param argv Array of strings; each element is a part of the command, the first element is the program name, the
     *             rest are arguments to the command.
     * @exception IOException Throws an IOException if the program cannot be executed.
     */
    public UserProcess(String[] argv, String[] envp) throws IOException {
        this(argv, envp, true);
    }

    public UserProcess(String[] argv, String[] envp, boolean detachFromMonitoring) throws IOException {
        if (logger.isLoggable(Level.FINER)) {
            String message = "";

            for (int i = 0; i < argv.length; i++) {
                message = message.concat(argv[i] + " ");
            }

            logger.log(Level.FINER, "spawn process : {0}", message);
        }

        // Fetch the credentials of the current subject
        AccessControlContext acc = AccessController.getContext();
        Subject subject = Subject.getSubject(acc);

        String[] internalArgv = argv;
        String internalStdin = null;

        boolean useSuExec = true;

        if (subject == null || subject == ContainerPrivate.getContainerSubject()) {
            // This is a call from the container itself: the sub-process
            // is spawned directly without resorting to suexec.
            if (argv == null || argv.length == 0) {
                throw new RuntimeException("Spawning auth subprocess of container");
            }

            internalArgv = buildCommandLine(false, argv, detachFromMonitoring);
        } else {
            // Some other subject
            Set publicCreds =
                    subject.getPublicCredentials(credentialClass == null ? (credentialClass =
                            classForName("com.sun.cacao.agent.auth.Credential")) : credentialClass);
            Set privateCreds =
                    subject.getPrivateCredentials(credentialClass == null ? (credentialClass =
                            classForName("com.sun.cacao.agent.auth.Credential")) : credentialClass);

            // Extract password

            if (publicCreds.size() != 1 || privateCreds.size() != 1) {
                throw new SecurityException("Cannot get unique credentials");
            }

            String user = ((Credential) publicCreds.iterator().next()).getValue();
            String pass = ((Credential) privateCreds.iterator().next()).getValue();

            StringTokenizer tok = new StringTokenizer(user, "\u0001");
            Mechanism mechanism = (Mechanism) CacaoCallbackHandler.getMechanisms().get(tok.nextToken());
            if (mechanism.getName().equals("com.sun.cacao.assert")) {
                pass += "\u0001" + ContainerPrivate.getProperty("cacao.instance.name");
            }

            //
            // Build command line
            //
            internalArgv = buildCommandLine(true, argv, detachFromMonitoring);
            //
            // Build auth info
            //
            internalStdin = user + "\u0001" + pass + "\u0001";

        }

        boolean isPrintableRecordMade = ((argv.length != 0) || logger.isLoggable(Level.FINER));

        if (isPrintableRecordMade) {
            // audit & log this call
            StringBuffer cli = new StringBuffer();
            for (int i = 0; i < internalArgv.length; i++) {
                cli = cli.append(internalArgv[i]);
                cli = cli.append(" ");
            }

            if (logger.isLoggable(Level.FINER)) {
                logger.log(Level.FINER, "spawn real process : {0}", cli.toString());
            }

            if (argv.length != 0) {
                AuditRecord record = new UserProcessAuditRecord(subject, true, cli.toString());
                Audit.audit(record);
            }
        }

        if (envp == null) {
            envp = new String[0];
        }

        // Serialize process creation on the Runtime class
        Class c;
        if (runtimeClass == null) {
            c = classForName("java.lang.Runtime");
            runtimeClass = c;
        } else {
            c = runtimeClass;
        }
        synchronized (c) {
            underlyingProcess = Runtime.getRuntime().exec(internalArgv, envp);
        }

        // Write to stdin if necessary
        if (internalStdin != null) {
            underlyingProcess.getOutputStream().write(internalStdin.getBytes());
            underlyingProcess.getOutputStream().flush();
        }
    }

    private String[] buildCommandLine(boolean useSuExec, String[] cmd, boolean detach) {
        String[] newArgv = null;
        //
        // Build command line
        //
        int suexecStartIdx = 0;
        int arrayLength = cmd.length;
        int index = 0;

        if (subCommandPrefix != null && detach) {
            arrayLength += subCommandPrefix.length;
        }
        if (useSuExec) {
            arrayLength++;
        }

        newArgv = new String[arrayLength];

        if (subCommandPrefix != null && detach) {
            System.arraycopy(subCommandPrefix, index, newArgv, 0, subCommandPrefix.length);
            index += subCommandPrefix.length;
        }

        if (useSuExec) {
            newArgv[index] = ContainerPrivate.getProperty("suexec.path");
            index++;
        }
        System.arraycopy(cmd, 0, newArgv, index, cmd.length);
        return newArgv;
    }

    /************************************************************************
     ** 
     ** Implement java.lang.Process
     **
     ***********************************************************************/

    public void destroy() {
        underlyingProcess.destroy();
    }

    public int exitValue() {
        return underlyingProcess.exitValue();
    }

    public InputStream getErrorStream() {
        return underlyingProcess.getErrorStream();
    }

    public InputStream getInputStream() {
        return underlyingProcess.getInputStream();
    }

    public OutputStream getOutputStream() {
        return underlyingProcess.getOutputStream();
    }

    public int waitFor() throws InterruptedException {
        return underlyingProcess.waitFor();
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }

    /***********************************************************************
     ** 
     ** Member variables
     **
     ***********************************************************************/

    private static Logger logger = Logger.getLogger("com.sun.cacao.invocation");

    private Process underlyingProcess = null;
    public static final String MONITORING_SMF_CMD_PREFIX_BIN = "/usr/bin/ctrun";
    public static final String MONITORING_SMF_CMD_PREFIX = "-l child -o pgrponly";
    private static String[] subCommandPrefix = null;

    static {
        // detach sub process from monitoring if needed.
        boolean smfMonitoringMode = System.getProperty("cacao.monitoring.mode", "none").equals("smf");
        if (smfMonitoringMode) {
            File ctrunBin = new File(MONITORING_SMF_CMD_PREFIX_BIN);
            if (!ctrunBin.exists()) {
                logger.warning(MONITORING_SMF_CMD_PREFIX_BIN + " file not found, detach mode for sub process is disabled");
            } else {
                subCommandPrefix = ContainerUtils.stringSplit(MONITORING_SMF_CMD_PREFIX_BIN + " " + MONITORING_SMF_CMD_PREFIX, ' ');
            }
        }
    }

    // Lazily looked-up classes
    static Class credentialClass;
    static Class runtimeClass;
}
