/*
 * Acts as the cacao module that sets up the command-running MBeans. start creates the Nquick, DS
 * and DPS MBeans and registers the two authentication mechanisms and the access controller. It
 * then picks the charset and environment for child commands and registers the MBeans with the
 * MBean server; stop undoes each registration. Deployment descriptor parameters supply the command
 * paths, locale and charset. Temporary input files are made with the JDK temp-file API, or by
 * running the nquickcat helper with prepare, create and delete when its path is configured.
 */
package com.sun.directory.nquick;

import com.sun.cacao.DeploymentDescriptor;
import com.sun.cacao.Module;
import com.sun.cacao.agent.auth.AccessControlDispatcher;
import com.sun.cacao.agent.auth.CacaoCallbackHandler;
import com.sun.cacao.invocation.InvocationException;
import com.sun.cacao.invocation.InvocationStatus;
import com.sun.cacao.invocation.InvokeCommand;
import com.sun.directory.common.RuntimeUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.logging.Level;

import javax.management.ObjectName;
import javax.security.auth.Subject;

public class NquickModule extends Module {
    private static java.util.logging.Logger logger = java.util.logging.Logger.getLogger("com.sun.directory.nquick");
    private static String sourceClass = "com.sun.directory.nquick.NquickModule";

    /**
     * Built in the constructor. If building fails, these names stay null.
     */
    private ObjectName      nquickObjectName = null;
    private NquickMBean     nquickMbean = null;
    private ObjectName      dsObjectName = null;
    private ObjectName      dpsObjectName = null;
    private DSMBean         dsMbean = null;
    private DPSMBean        dpsMbean = null;

    private NquickAuthenticationServer nquickAuthentication = null;
    private NquickAuthenticationServerAssert nquickAuthenticationAssert = null;

    private NquickAccessController nquickAccessController = null;
    /**
     * Built by start from an environment map and null until start runs.
     */
    private String[]               commandEnvironment = null;
    /**
     * Set by start and null until then.
     */
    private Charset                commandCharset = null;
    /**
     * Set by createTmpFile only after prepareTmpFolder returns normally. A failed prepare leaves
     * it false, so the next call tries again.
     */
    private boolean                isTmpFolderPrepared = false;

    public NquickModule(DeploymentDescriptor descriptor) {
        super(descriptor);

        // ObjectName construction fails only on a malformed name. Any failure is logged and
        // construction still completes.
        try {
            nquickObjectName = new ObjectName("com.sun.directory.dscc7:name=NquickMBean");
            dsObjectName = new ObjectName("com.sun.directory.dscc7:name=DSMBean");
            dpsObjectName = new ObjectName("com.sun.directory.dscc7:name=DPSMBean");
        } catch (Exception e) {
            logger.log(java.util.logging.Level.WARNING, "caught exception", e);
        }
    }

    /**
     * Each parameter getter returns the raw descriptor value, or null when the parameter is not
     * set.
     */
    protected String getSlapxPath() {
        return ((String)(getDeploymentDescriptor().getParameters().get("com.sun.directory.nquick.slapxpath")));
    }

    protected String getDpxPath() {
        return ((String)(getDeploymentDescriptor().getParameters().get("com.sun.directory.nquick.dpxpath")));
    }

    protected String getInstallDir() {
        return ((String)(getDeploymentDescriptor().getParameters().get("com.sun.directory.nquick.installdir")));
    }

    /**
     * A null result selects the JDK code paths in createTmpFile and deleteTmpFile and turns
     * prepareTmpFolder into a no-op.
     */
    String getNquickCatPath() {
        return ((String)(getDeploymentDescriptor().getParameters().get("com.sun.directory.nquick.nquickcatpath")));
    }

    /**
     * start uses this value for both LC_ALL and LANG in the non-Windows child environment.
     */
    String getLCALL() {
        return ((String)(getDeploymentDescriptor().getParameters().get("com.sun.directory.nquick.LCALL")));
    }

    public Charset getCommandCharset() {
        return commandCharset;
    }

    public String[] getCommandEnvironment() {
        return commandEnvironment;
    }

    /**
     * Returns a file holding fileContents and prepares the temp folder before the first file is
     * made. With no helper path, the JDK creates the file in the default temp directory with
     * prefix tmp and suffix .nquick.
     */
    public File createTmpFile(String fileContents)
        throws NquickException
    {
        String nquickCatPath = getNquickCatPath();
        File result;

        if (isTmpFolderPrepared == false) {
            prepareTmpFolder();
            isTmpFolderPrepared = true;
        }

        if (nquickCatPath == null) {
            try {
                result = File.createTempFile("tmp", ".nquick");
                // FileWriter encodes the contents with the platform default charset, not
                // commandCharset.
                FileWriter fileWriter = new FileWriter(result);
                fileWriter.write(fileContents);
                fileWriter.close();
                logger.logp(java.util.logging.Level.FINEST, sourceClass, "createTmpFile",
                            "File.createTempFile() created "+result.getPath());
            } catch (IOException x) {
                logger.log(Level.SEVERE, "File.createTempFile() failed and throw "+x);
                throw new NquickException(0, x);
            }
        } else {
            try {
                String[] cmd = new String[] { nquickCatPath, "create" };
                // With the helper, the contents go to its standard input and the helper reports
                // the path it created on standard output.
                InvocationStatus is = InvokeCommand.execute(cmd, null, fileContents);
                // A non-zero exit becomes NquickException(0) after it is logged.
                if (is.getExitValue().intValue() != 0) {
                    logger.log(Level.SEVERE, nquickCatPath+" exited with error "+is.getExitValue());
                    throw new NquickException(0);
                }
                // Trimming removes the line end. For example, output "/a/b\n" gives the path /a/b,
                // while null or blank output fails below.
                String filePath = is.getStdout() == null ? "" : is.getStdout().trim();
                if (filePath.length() == 0) {
                    logger.log(Level.SEVERE, nquickCatPath+" did not print the file path");
                    throw new NquickException(0);
                }
                result = new File(filePath);
                logger.logp(java.util.logging.Level.FINEST, sourceClass, "createTmpFile",
                            nquickCatPath+" created "+result.getPath());
            } catch (InvocationException x) {
                logger.log(Level.SEVERE, "InvokeCommand.execute() failed to run "+nquickCatPath);
                logger.log(Level.SEVERE, "InvokeCommand.execute() throw "+x);
                throw new NquickException(0, x);
            }
        }
        return result;
    }

    /**
     * Uses the same mechanism createTmpFile chose from the same parameter. Failures from
     * File.delete or from starting the helper are logged rather than thrown.
     */
    public void deleteTmpFile(File filePath) {
        String nquickCatPath = getNquickCatPath();

        if (nquickCatPath == null) {
            if (filePath.delete() == false) {
                logger.log(Level.SEVERE, "File.delete() failed to delete "+filePath.getPath());
            }
        } else {
            try {
                String[] cmd = new String[] { nquickCatPath, "delete", filePath.getPath() };
                InvokeCommand.execute(cmd, null);
            } catch (InvocationException x) {
                logger.log(Level.SEVERE, "InvokeCommand.execute() failed to run "+nquickCatPath);
                logger.log(Level.SEVERE, "InvokeCommand.execute() throw "+x);
            }
        }
    }

    /**
     * Does nothing when no helper path is set. Otherwise it runs the helper with prepare through
     * RuntimeUtils.exec, passing buffers for output and error. It logs the command line and throws
     * NquickException(0) on a non-zero exit or an IOException.
     */
    void prepareTmpFolder()
        throws NquickException
    {
        String nquickCatPath = getNquickCatPath();

        if (nquickCatPath != null) {
            String[] cmd = new String[] { nquickCatPath, "prepare" };
            StringBuffer output = new StringBuffer();
            StringBuffer error = new StringBuffer();
            try {
                int exitCode = RuntimeUtils.exec(cmd, output, error);
                if (exitCode != 0) {
                    logger.log(Level.SEVERE, nquickCatPath+" exited with error "+exitCode);
                    logger.log(Level.SEVERE, "Command was: "+RuntimeUtils.makeStringFromArgArray(cmd));
                    throw new NquickException(0);
                }
            } catch (IOException x) {
                logger.log(Level.SEVERE, "RuntimeUtils.exec() throws "+x);
                logger.log(Level.SEVERE, "Command was: "+RuntimeUtils.makeStringFromArgArray(cmd));
                throw new NquickException(0, x);
            }
        }
    }

    /**
     * The charset and environment are set before the MBeans are registered, so the MBeans only
     * become reachable through the MBean server after commandEnvironment and commandCharset are
     * ready.
     */
    protected void start() {
        // Stays null, so both mechanisms are built with a null master subject.
        Subject subject = null;
        logger.logp(java.util.logging.Level.FINEST, sourceClass, "Start", "Create the Nquick Mbean");
        nquickMbean = new Nquick();

        logger.logp(java.util.logging.Level.FINEST, sourceClass, "Start", "Create the DS Mbean");
        dsMbean = new DS(this);

        logger.logp(java.util.logging.Level.FINEST, sourceClass, "Start", "Create the DPS Mbean");
        dpsMbean = new DPS(this);

        logger.logp(java.util.logging.Level.FINEST, sourceClass, "Start", "Create a new NquickAuthenticationServer object");
        nquickAuthentication = new NquickAuthenticationServer(nquickMbean, subject);

        logger.logp(java.util.logging.Level.FINEST, sourceClass, "Start", "add the new NquickAuthenticationServer into mechanism map");
        // Keyed by getName so stop can remove the entry by the same name. Map.put replaces any
        // mechanism already stored under that name.
        CacaoCallbackHandler.getMechanisms().put(nquickAuthentication.getName(), nquickAuthentication);

        logger.logp(java.util.logging.Level.FINEST, sourceClass, "Start", "Create a new NquickAuthenticationServerAssert object");
        nquickAuthenticationAssert = new NquickAuthenticationServerAssert(nquickMbean, subject);

        logger.logp(java.util.logging.Level.FINEST, sourceClass, "Start", "add the new NquickAuthenticationServerAssert into mechanism map");
        CacaoCallbackHandler.getMechanisms().put(nquickAuthenticationAssert.getName(), nquickAuthenticationAssert);

        logger.logp(java.util.logging.Level.FINEST, sourceClass, "Start", "Create a new NquickAccessController object");
        nquickAccessController = new NquickAccessController();
        
        logger.logp(java.util.logging.Level.FINEST, sourceClass, "Start", "add the new NquickAccessController into AccessControlDispatcher map");
        Map principalMap = AccessControlDispatcher.getPrincipalMap();
        // Holds the map's lock while reading and changing the list, as stop does, so registrations
        // and removals do not interleave.
        synchronized(principalMap) {
            // Access controllers are kept in a list per principal class. The first registration
            // for NquickUnixPrincipal creates the list, and later ones append to it.
            LinkedList l = (LinkedList)principalMap.get(NquickUnixPrincipal.class);
            if (l == null) {
                l = new LinkedList();
                l.addLast(nquickAccessController);
                principalMap.put(NquickUnixPrincipal.class, l);
            } else {
                l.addLast(nquickAccessController);
            }
        }

        String charsetName = (String)getDeploymentDescriptor().getParameters().get("com.sun.directory.nquick.charset");
        // Without the charset parameter, falls back to the JVM's file.encoding property.
        if (charsetName == null) {
            logger.log(Level.WARNING, "Cannot find com.sun.directory.nquick.charset parameter.");
            logger.log(Level.WARNING, "The DSCC Agent must be unregistered and register again in Cacao.");
            logger.log(Level.WARNING, "Use dsccsetup cacao-unreg/cacao-reg subcommands.");
            charsetName = System.getProperty("file.encoding");
        }
        try {
            commandCharset = Charset.forName(charsetName);
        } catch (IllegalCharsetNameException x) {
            logger.log(Level.WARNING, "Illegal charset "+charsetName);
            commandCharset = RuntimeUtils.defaultCharset();
        } catch (UnsupportedCharsetException x) {
            logger.log(Level.WARNING, "Unsupported charset "+charsetName);
            commandCharset = RuntimeUtils.defaultCharset();
        }

        try {
            Map environmentMap;
            // Windows children get the system environment read by NquickUtils. Elsewhere the map
            // holds only the three entries below.
            if (NquickUtils.isWindows()) {
                try {
                    environmentMap = com.sun.directory.nquick.NquickUtils.getWindowsSystemEnv();
                } catch (IOException x) { 
                    // Wrapped so the single catch below handles it. In that case
                    // commandEnvironment stays null and none of the MBeans is registered.
                    throw new NquickException(0, x); 
                }
            } else {
                environmentMap = new HashMap();
                environmentMap.put("LC_ALL", getLCALL());
                environmentMap.put("LANG", getLCALL());
                environmentMap.put("SHOULD_DECODE_UTF8_ARGS", "YES");
            }
            commandEnvironment = NquickUtils.convertEnvMapToTable(environmentMap);
            logger.logp(java.util.logging.Level.FINEST, sourceClass, "Start", "Register the Nquick Mbean");
            // One catch covers all three registrations. If one fails, the later ones are skipped
            // and only a warning is logged.
            getMbs().registerMBean(nquickMbean, nquickObjectName);
            logger.logp(java.util.logging.Level.FINEST, sourceClass, "Start", "Register the DS Mbean");
            getMbs().registerMBean(dsMbean, dsObjectName);
            logger.logp(java.util.logging.Level.FINEST, sourceClass, "Start", "Register the DPS Mbean");
            getMbs().registerMBean(dpsMbean, dpsObjectName);
        } catch (Exception e) {
            logger.log(java.util.logging.Level.WARNING, "caught exception", e);
        }
        logger.logp(java.util.logging.Level.FINEST, sourceClass, "Start", "Path of nquickcat is "+getNquickCatPath());
        logger.logp(java.util.logging.Level.FINEST, sourceClass, "Start", "LC_ALL for dsadm and dpadm is "+getLCALL());
        logger.logp(java.util.logging.Level.FINEST, sourceClass, "Start", "Charset for dsadm and dpadm is "+getCommandCharset());
    }

    /**
     * Reverses start: it removes this module's controller from the list under the same lock, drops
     * both mechanisms by name, then unregisters the three MBeans. It needs start to have run,
     * since it reads the names from the mechanism objects start created.
     */
    protected void stop() {
        logger.logp(java.util.logging.Level.INFO, sourceClass, "Stop", "remove the NquickAccessController from AccessControlDispatcher map");
        Map principalMap = AccessControlDispatcher.getPrincipalMap();
        synchronized(principalMap) {
            LinkedList l = (LinkedList)principalMap.get(NquickUnixPrincipal.class);
            // The list stays in the map even when this removal empties it.
            if (l != null) {
	            l.remove(nquickAccessController);
            }
        }
        
        logger.logp(java.util.logging.Level.INFO, sourceClass, "Stop", "remove the NquickAuthenticationServer from mechanism map");
        CacaoCallbackHandler.getMechanisms().remove(nquickAuthentication.getName());

        logger.logp(java.util.logging.Level.INFO, sourceClass, "Stop", "remove the NquickAuthenticationServerAssert from mechanism map");
        CacaoCallbackHandler.getMechanisms().remove(nquickAuthenticationAssert.getName());

        try {
            // One catch covers all three calls, so a failure skips the remaining unregistrations
            // and is only logged.
            getMbs().unregisterMBean(nquickObjectName);
            getMbs().unregisterMBean(dsObjectName);
            getMbs().unregisterMBean(dpsObjectName);
        } catch (Exception e) {
            logger.log(java.util.logging.Level.WARNING, "caught exception", e);
        }

    }

}
