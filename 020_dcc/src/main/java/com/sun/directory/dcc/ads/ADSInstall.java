package com.sun.directory.dcc.ads;

import com.sun.directory.common.slapx.AdmCmdCrashException;
import com.sun.directory.common.slapx.AdmCmdErrorException;
import com.sun.directory.common.slapx.ServerInfo;
import com.sun.directory.common.slapx.SlapxCmd;
import com.sun.directory.common.ssl.LdapContextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.security.auth.Subject;

/**
 * A class to handle the creation and deletion of the ADS-instance.
 */
public class ADSInstall {

    // The one and only ADSInstall object
    private static ADSInstall _sharedInstance = new ADSInstall();
    
    /**
     * When non-null, this takes precedence over the system property. It is static, so it changes
     * the path for every caller of the shared instance.
     */
    private static String _defaultVarPath;

    /**
     * Only start and createADSInstance hand these writers to slapx. Stop and info runs do not use
     * them.
     */
    PrintWriter _errWriter = new PrintWriter(System.err);
    PrintWriter _outWriter = new PrintWriter(System.out);
    
    /** Returns the shared instance of ADSInstall */
    public static ADSInstall getInstance() { return _sharedInstance; }
    
    /**
     * Private, so getInstance is the only way to obtain an ADSInstall.
     */
    private ADSInstall() {}
    
    public static void setDefaultVarPath(String varPath){
        _defaultVarPath = varPath;
    }
    /**
     * Set the value of outWriter.
     * @param pw  Value to assign to outWriter.
     */
    public void setOutWriter(PrintWriter pw) {  _outWriter = pw; }


    /** Sets the output writer for writing out error message of exceptions thrown.
     */    
    public void setErrWriter(PrintWriter pw){
        _errWriter = pw;
    }
    
    /**
     * Return whether there is an instance created at the instance path.
     */
    public boolean exists(){
        File ipathFile = new File(getInstancePath());
        return ipathFile.exists();
    }
    
    /**
     * Return whether a new instance can be created at the instance path.
     */
    public boolean canCreate() {
        // A missing parent directory reports false, because canWrite is false for a path that does
        // not exist.
        File parentFile = new File(getInstancePath()).getParentFile();
        return parentFile.canWrite();
    }
    
    /**
     * Return whether a new instance can be created by a specified Subject. 
     */
    public boolean canCreateAsSubject(Subject s) {
        boolean result;
        try {
            // The check runs as the given Subject. A SecurityException raised by doAs is reported
            // as false rather than propagated.
            Object ok = Subject.doAs(s, new PrivilegedAction() {
                    public Object run() {
                        return new Boolean(canCreate());
                    }
                });
            result = ((Boolean) ok).booleanValue();
        } catch (SecurityException x ) {
            result = false;
        }
        return result;
    }
    
    /** Returns the name of the user that will be checked if it can create an instance.
     */
    public String getCreatorSubjectName() {
        return (isWindows() ? "Administrator" : "root");
    }
    
    public static boolean isWindows(){
      // Windows is detected only by the file separator being a backslash.
      return System.getProperty("file.separator").equals("\\");
    }
    
    /**
     * A convenience function that calls createADSInstance(), start() and configADSInstance().
     */
    public void create(
        String consoleMgrPW, 
        String owner, 
        String group,                                    
        String hostname,                                    
        int port, 
        int securePort
    ) throws ADSInstallException {                    
        // The server must be running before configuration, because configADSInstance opens an LDAP
        // connection to it. The console password also serves as the Directory Manager password.
        createADSInstance(consoleMgrPW, owner, group, hostname, port, securePort);
        start();
        configADSInstance(consoleMgrPW, consoleMgrPW);            
    }
    
    /**
     * A convenience function that calls create() with ports = -1
     */
    public void create(
        String consoleMgrPW
    ) throws ADSInstallException {                    
        // Null owner, group and hostname are left off the slapx command line. Ports of -1 trigger
        // the free-port lookup.
        create(consoleMgrPW, null, null,null, -1, -1);
    }    
    /**
     * The server is stopped before its files are removed. A missing instance makes isRunning throw
     * ERROR_DOES_NOT_EXIST.
     */
    public void delete() throws ADSInstallException {
        if (isRunning()) {
            stop();
        }
        // Deletion stops at the first file that cannot be removed, so a partial tree may remain
        // behind.
        if (!deleteFileRecursively(new File(getInstancePath())))
            throw new ADSInstallException(ADSInstallException.ERROR_UNEXPECTED);
    }
    
    public void start() throws ADSInstallException {
        if (exists()) {
	    SlapxCmd slapxStartCmd = new SlapxCmd("start", getInstancePath());
            slapxStartCmd.setOutputWriter(_outWriter);
            slapxStartCmd.setErrorWriter(_errWriter);
            try {
                slapxStartCmd.run();
            } catch (AdmCmdCrashException x) {
                throw new ADSInstallException(ADSInstallException.ERROR_UNEXPECTED);            
            } catch (AdmCmdErrorException x) {
                throw new ADSInstallException(ADSInstallException.ERROR_UNEXPECTED);  
            }
        } else {
            throw new ADSInstallException(ADSInstallException.ERROR_DOES_NOT_EXIST);            
        }
    }
    
    public void stop() throws ADSInstallException {
        if (exists()) {
            SlapxCmd slapxCmd = new SlapxCmd("stop", getInstancePath());            
            try {
                // An error exit from stop is only printed as a warning. Callers cannot assume the
                // server has stopped.
                slapxCmd.run();       
            } catch (AdmCmdCrashException x) {
                throw new ADSInstallException(ADSInstallException.ERROR_UNEXPECTED);
            } catch (AdmCmdErrorException x) {
                // Ignore any error from 'stop' command.
                // A 'slapx -i' should be performed to retrieve the running status.
                System.err.println("Warning: slapx failed to stop " + getInstancePath());
            }           
        } else {
            throw new ADSInstallException(ADSInstallException.ERROR_DOES_NOT_EXIST);
        }
    }
    
    public boolean isRunning() throws ADSInstallException {
        boolean result;
        if (exists()) {
            result = getSlapxInfo().isStarted();
        } else {
            throw new ADSInstallException(ADSInstallException.ERROR_DOES_NOT_EXIST);
        }
        return result;        
    }    
    
    /**
     * Return the path for the DCC's ADS instance.
     */    
    public String getInstancePath() {
        // Precedence is setDefaultVarPath, then this property, then the fixed default. For
        // example, "/var/x" gives "/var/x/dcc/ads".
        final String property = "sun.directory.dcc.path.var";
        String result = _defaultVarPath;
        if (result == null) {
            result = System.getProperty(property);
        }
        if (result == null) {
            result = "/var/opt/SUNWdsee7";
            System.out.println("ADSInstall.getInstancePath() : property " + property + " is not set !!!");
            System.out.println("Trying with " + result);
        }
        return result + "/dcc/ads";
    }
    
/** Run slapx info on the instance path and return the resulting server info object.
     */    
    public ServerInfo getSlapxInfo() throws ADSInstallException {
        if (exists()) {
            try {
                return SlapxCmd.runInfo(getInstancePath());
            } catch (AdmCmdErrorException x) {
                // Exit codes map to ERROR_PERMISSION_DENIED, ERROR_INCOMPATIBLE or
                // ERROR_UNEXPECTED, with the slapx exception kept as the cause in each case.
                if (x.getExitCode() == DpadmError.DDX_CMD_DENIED_ERROR) {
                    throw new ADSInstallException(ADSInstallException.ERROR_PERMISSION_DENIED, x);        
                } else if (x.getExitCode() == 167) {
                    throw new ADSInstallException(ADSInstallException.ERROR_INCOMPATIBLE, x);
                } else {
                    throw new ADSInstallException(ADSInstallException.ERROR_UNEXPECTED, x);
                }
            } catch (AdmCmdCrashException x) {
                throw new ADSInstallException(ADSInstallException.ERROR_UNEXPECTED, x);
            } 
        } else {
            throw new ADSInstallException(ADSInstallException.ERROR_DOES_NOT_EXIST);
        } 
    }
    
    /**
     * Return the URL used to access the ADS instance.
     */    
    public String getLDAPURL() throws ADSInstallException {
        String hostName;
        ServerInfo slapxInfo = getSlapxInfo();
        try {
            // The local canonical host name is used only when the server reports no listen address
            // for the chosen port.
            InetAddress addr = InetAddress.getLocalHost();    
            hostName = addr.getCanonicalHostName();
        } catch (UnknownHostException x) {
            throw new ADSInstallException(ADSInstallException.ERROR_UNEXPECTED, x);
        }
        String clearPort = slapxInfo.getPort();
        String securePort = slapxInfo.getSecurePort();
        String listenAddress = slapxInfo.getListenAddress();
        String secureListenAddress = slapxInfo.getSecureListenAddress();
        
        String protocol;
        String port;
        String hostAddress;
        
        if (!clearPort.equals("0")){
            protocol = "ldap";
            port = clearPort;
            if (listenAddress == null)    
                hostAddress = hostName;
            else
                hostAddress = listenAddress;
        } else {
            if (securePort.equals("0"))
                throw new ADSInstallException(ADSInstallException.ERROR_UNEXPECTED);    
            protocol = "ldaps";
            port = securePort;
            if (secureListenAddress == null)    
                hostAddress = hostName;
            else
                hostAddress = secureListenAddress;
        }
        return protocol + "://" + hostAddress + ":" + port;                
    }
    
    /**
     * Create a new DirContext that is ready to be passed into a ADSContext
     * constructor for further ADS-related operations.
     */    
    public DirContext createDirContext(String bindDN, String bindPW) 
        throws ADSInstallException, NamingException {
        
        final int DEFAULT_TIME_OUT = 4000;
            
        DirContext result;
        Hashtable env = new Hashtable();
        String ldapURL = getLDAPURL();
        // The SSL helper is chosen from the scheme returned by getLDAPURL, so the protocol follows
        // whichever port the server has enabled.
        if (ldapURL.startsWith("ldaps")) {
            result = LdapContextUtils.createLdapsContext(
                ldapURL,
                bindDN,
                bindPW,
                DEFAULT_TIME_OUT,
                env,
                null
            );
        } else {
            result = LdapContextUtils.createLdapContext(
                ldapURL,
                bindDN,
                bindPW,
                DEFAULT_TIME_OUT,
                env
            );
        }        
        return result;        
    }
    
    public String signCertRequest(String certRequest) throws ADSInstallException {
        //TBD
        return null;
    }

    /**
     * Create a new instance of the DCC's ADS server using slapx.  The
     * owner, group and hostname parameters may be null.  A port or
     * secure port parameter of -1 means a free port will be looked up.
     */
    void createADSInstance(String directoryMgrPW, 
			   String owner, 
			   String group,
			   String hostname, 
			   int clearPort, 
			   int securePort) 
	throws ADSInstallException {

	// The password reaches slapx through a file named by --pwd-file rather than as a command
	// argument.
	File pwFile = null;

	// If any one of the ports are not given, find two free ports.
	if (clearPort == -1) {
	    // The preferred clear port is 3998 and the secure port 3999. If either is taken, the first
	    // free port from 4000 upward is used instead.
	    clearPort = findFreePort(3998, 4000);
	}
	if (securePort == -1) {
	    securePort = findFreePort(3999, Math.max(4000, clearPort + 1));
	}
        // A result of -1 means no port up to 65535 was found free.
        if ((clearPort == -1) || (securePort == -1)) {
	    throw new ADSInstallException(ADSInstallException.ERROR_NO_PORT_AVAILABLE); 
        }
        
	try {
	    // Create a temporary file to store the Directory Manager password
	    pwFile = File.createTempFile("ads", null);
	    // Restrict access to the owner before the password is written
	    pwFile.setReadable(false, false);
	    pwFile.setReadable(true, true);
	    pwFile.setWritable(false, false);
	    pwFile.setWritable(true, true);
	    // This is only a fallback. The finally block below deletes the file as soon as slapx has
	    // run.
	    pwFile.deleteOnExit();
	    PrintStream ps = new PrintStream(new FileOutputStream(pwFile));
	    ps.println(directoryMgrPW);
	    ps.close();
	} catch (IOException x) {
            // pwFile is still null here if createTempFile itself failed.
            if (pwFile != null){
                pwFile.delete();
            }
	    // Clean up and rethrow the exception
	    throw new ADSInstallException(ADSInstallException.ERROR_UNEXPECTED, x); 
	}

        // Options come first and the instance path is added last.
        SlapxCmd slapxCreateCmd = new SlapxCmd("create");
	slapxCreateCmd.addArg("--dscc");
        slapxCreateCmd.addArg("-p");
        slapxCreateCmd.addArg(String.valueOf(clearPort));
        slapxCreateCmd.addArg("-P");
        slapxCreateCmd.addArg(String.valueOf(securePort));
        slapxCreateCmd.addArg("--pwd-file");
        slapxCreateCmd.addArg(pwFile.toString());
	if (owner != null){
            slapxCreateCmd.addArg("--username");
            slapxCreateCmd.addArg(owner);    
        }
	if (group != null){
            slapxCreateCmd.addArg("--groupname");
            slapxCreateCmd.addArg(group);
        }            
        if (hostname != null){
            slapxCreateCmd.addArg("--hostname");
            slapxCreateCmd.addArg(hostname);    
        }
        slapxCreateCmd.addArg(getInstancePath());
        slapxCreateCmd.setOutputWriter(_outWriter);
        slapxCreateCmd.setErrorWriter(_errWriter);
        try{
            slapxCreateCmd.run();
        } catch (AdmCmdErrorException x){
            int rc = x.getExitCode();
            // Exit code 110 maps to ERROR_ALREADY_EXISTS, and mkdir or denied errors map to
            // ERROR_PERMISSION_DENIED. An exception carrying exit code 0 is treated as success.
            if (rc == 110) {
                throw new ADSInstallException(ADSInstallException.ERROR_ALREADY_EXISTS);                    
            }
            else 
                if ((rc == DpadmError.DDX_MKDIR_ERROR) || (rc == DpadmError.DDX_CMD_DENIED_ERROR)) {
                throw new ADSInstallException(ADSInstallException.ERROR_PERMISSION_DENIED);
            }
            else if (rc != 0){
                System.out.println("rc = " + rc);                
                throw new ADSInstallException(ADSInstallException.ERROR_UNEXPECTED, x);                   
            }    
        } catch (AdmCmdCrashException x) {
            throw new ADSInstallException(ADSInstallException.ERROR_UNEXPECTED, x);
        } finally {
            // Make sure the password file gets cleaned up
            pwFile.delete();            
        }
    }
    
    
    /** 
     * Initialize the newly instantiated ADS instance for use by the DCC.
     * Builds the DCC registry and registers the DCC's ADS server as the
     * first server in the console's registry.
     */     
     void configADSInstance(String directoryMgrPW, String consoleMgrPW) 
        throws ADSInstallException {
        try{
            DirContext dirCtx = createDirContext("cn=Directory Manager", directoryMgrPW);

            ADSContext adsCtx = new ADSContext(dirCtx);
            // The registry is built first, so registering the ADS server has somewhere to go.
            adsCtx.install(consoleMgrPW);
            // register the ADS server itself
            Map serverProperty = makeADSProperty(adsCtx.getHostName());
            adsCtx.registerServer(serverProperty);
            dirCtx.close();
        } catch (ADSContextException x){
            throw new ADSInstallException(ADSInstallException.ERROR_UNEXPECTED, x);
        } catch (NamingException x){
            throw new ADSInstallException(ADSInstallException.ERROR_UNEXPECTED, x);            
        }
     } 
     
    /** Returns false only if there is a failure in deleting the file. */
    private boolean deleteFileRecursively(File f){
        // Children are deleted before their directory. A plain file has a null listFiles result
        // and is deleted directly.
        boolean result = true;
        File[] children = f.listFiles();
        if (children !=null){
            for (int i=0; (i<children.length) && result; i++){
                result = deleteFileRecursively(children[i]);
            }
        }
        if (result){
            result = f.delete();    
         }
        return result;
    }

    /** Return preferredPort if nothing listens on it, otherwise the first
     * free port from randomStart up to 65535, or -1 if no such port.
     */    
    private int findFreePort(int preferredPort, int randomStart)
        throws ADSInstallException {
 	// A successful connect means something is listening, so the port is busy. Any connect failure
 	// counts as free. Only the address of getLocalHost is probed.
 	int result;
        try {
	    Socket socket = new Socket(java.net.InetAddress.getLocalHost(), preferredPort);
            try {
                socket.close();
                result = -1;
                // The scan stops at the first free port. If none is found it passes 65535 and
                // leaves -1.
                for (int p = randomStart; (result == -1) && (p <= 65535); p++) {
                    try {
                        socket = new Socket(java.net.InetAddress.getLocalHost(), p);
                        try {
                            socket.close();
                        } catch (IOException x) {
                            // A failure to close a probe socket aborts the whole search.
                            throw new ADSInstallException(ADSInstallException.ERROR_UNEXPECTED, x);
                        }
                    } catch (IOException consumed) {
                        result = p;
                    }
                }
            } catch (IOException x) {
                throw new ADSInstallException(ADSInstallException.ERROR_UNEXPECTED, x);
            }
        } catch (IOException consumed) {
            result = preferredPort;
	}
        return result;
    }
    
    private Map makeADSProperty(String hostname) throws ADSInstallException{
        // Port values are the strings reported by slapx info, not numbers.
        ServerInfo slapxInfo = getSlapxInfo();
        Map result = new HashMap();
        result.put("hostname", hostname);
        result.put("ipath", slapxInfo.getPath());
        result.put("servertype", "ADS");
        result.put("instanceowner", slapxInfo.getOwner());
        result.put("port", slapxInfo.getPort());
        result.put("secureport", slapxInfo.getSecurePort());
        result.put("description", "DS instance used as the DSCC registry");
        return result;
    }
}
