/*
 * Sets up a new proxy server instance on disk from a set of properties. The properties come either
 * from a file named on the command line or, when sun.proxy.dpadm is set, from system properties.
 * main gathers those properties and the root password into the static rootPassword, then hands
 * control to doit. doit runs a fixed sequence: create the instance directory tree, copy the access
 * control LDIF, build environment values, generate a Triple DES key, write config/conf.ldif,
 * create a self-signed server certificate with keytool, store the secret key in a JCEKS store, and
 * write etc/pass.txt. The config password is encrypted with the key generated just before it, and
 * both key stores use the random password later saved in pass.txt. Most failures print an error
 * and end the JVM with a step-specific exit code, while failures in the last two steps are only
 * printed.
 */
package com.sun.directory.proxy.setup;

import com.sun.directory.proxy.util.Base64;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.PasswordManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Properties;
import java.util.Vector;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Creates a proxy server instance.
 */
public class CreateInstance
{
  // Constants and fields
  boolean isWin = System.getProperties().getProperty("os.name").startsWith("Win");

  /**
   * Normalized once per instance. doit writes it as configManagerDN when a root password was read
   * but no defaultRootDn property was given, and then also uses it as a view exclusion base.
   */
  private final String PROXY_MANAGER_DN = DN.normalize("cn=Proxy Manager");

  /**
   * Set by doit from its argument and read throughout it for directories, ports, class and library
   * paths and KEYTOOL_PATH.
   */
  public Properties theProperties;
  private PasswordManager passwordManager;

  /**
   * Cache for getJavaVersion, where -1 marks it as not yet computed, so the version string is
   * parsed at most once per run.
   */
  private static double javaVersion     = -1;

  /**
   * Takes the first three characters of java.version and parses them as a double: "1.8.0_292"
   * gives "1.8" and 1.8, while "11.0.2" gives "11." and 11.0. Any exception, including one from a
   * string shorter than three characters, prints the message and exits with code 1. doit compares
   * the result against 1.5 to decide how many answers keytool is fed.
   */
  private static double getJavaVersion() {
    if (javaVersion == -1) {
      try {
        String javaRelease = System.getProperty("java.version");
        String majorRelease = javaRelease.substring(0,3);
        javaVersion = Double.valueOf(majorRelease);
      } catch (Exception e) {
        System.err.println("Cannot get the java version: "+e.getMessage());
        System.exit(1);
      }
    }
    return javaVersion;
  }

  /**
   * Filled by main from the first line of standard input before doit runs. It stays null when the
   * input is already at end of stream, in which case conf.ldif gets no manager DN or password
   * lines.
   */
  private static String rootPassword = null;

  /**
   * Chooses the property source, reads the root password, then runs doit on a fresh instance.
   * Every error in this phase exits with code 1.
   */
  public static void main( String[] args) {
    Properties props = new Properties();

    /*
     * If we have something in sun.proxy.dpadm (e.g. not equals to null)
     * that means we are run from dpadm and don't require a property
     * file.
     */
    if (System.getProperty("sun.proxy.dpadm") == null) {

      // Outside dpadm mode the first argument must name a properties file; further arguments are
      // ignored.
      if ( args.length < 1) {
        System.err.println( "Usage:  java CreateInstance {propertyFile}");
        System.exit(1);
      }

      // Load properties from the given file
      try {
        // Read in the standard java.util.Properties key=value format.
        props.load(new FileInputStream(args[0]));
      } catch (FileNotFoundException e) {
        System.err.println ("ERROR:  Specified property file [" + args[0] + "] could not be opened for reading.");
        System.err.println( "Usage:  java CreateInstance {propertyFile}");
        System.exit(1);
      } catch (SecurityException e) {
        System.err.println ("ERROR:  Specified property file : read access denied.");
        System.exit(1);
      } catch (IOException e) {
        System.err.println ("ERROR:  Specified property file : I/O exception " + e.getMessage());
        System.exit(1);
      }
    } else {
      /*
       * Seed the properties - the system provides properties for what
       * is critical during the creation phase.
       */
      String installDir = System.getProperty("sun.proxy.dpsoptpath");
      // In dpadm mode each of these four system properties must be set, because Properties is a
      // Hashtable and rejects a null value with a NullPointerException.
      props.setProperty("installDir",installDir);
      props.setProperty("instanceDir",System.getProperty("sun.proxy.instancedir"));
      props.setProperty("ldapPort",System.getProperty("sun.proxy.ldapPort"));
      props.setProperty("ldapsPort", System.getProperty("sun.proxy.ldapsPort"));

      // The root DN is optional here; when it is absent, doit falls back to the fixed proxy
      // manager DN.
      if (System.getProperty("sun.proxy.rootdn") != null) {
        String rootDn = System.getProperty("sun.proxy.rootdn");
        props.setProperty("defaultRootDn",rootDn);
        // Check for a valid normalized DN, parse quoted values, and accept single values.
        String normalizedRootDn = DN.normalize(rootDn, null, true);

        // DN.normalize returns null for a value it cannot parse, which ends the run. The stored
        // defaultRootDn keeps the raw form, and doit normalizes it again before writing it.
        if (normalizedRootDn == null) {
          System.err.println ("ERROR: The given value [" + rootDn + "] is not a valid DN.");
          System.exit(1);
        }
      }
      // Hard-coded defaults for the directory host and library paths
      props.setProperty("defaultDirectoryHost", "localhost");
      // These replace what a property file would supply, and classPath and libraryPath become
      // DDS_CLASSPATH and DDS_LIBRARY_PATH in doit. With sun.proxy.dpsoptpath set to /opt/dps on a
      // Unix system, classPath is /opt/dps/lib/dps.jar.
      props.setProperty("defaultDirectoryPort","389");
      props.setProperty("classPath",installDir+File.separator+"lib"+File.separator+"dps.jar");
      props.setProperty("libraryPath",installDir+File.separator+"lib");

    }

    try {
      // Only the first line is read, without its line terminator. An empty line gives an empty,
      // non-null password, which is still encrypted and written.
      rootPassword = new BufferedReader(new InputStreamReader(System.in)).readLine();
    } catch(Exception e) {
      System.err.println("ERROR: Unable to get root dn password. ");
      System.exit(1);
    }

    // Created only after rootPassword is set, because doit reads that static field.
    CreateInstance createInstance = new CreateInstance();
    createInstance.doit(props);
  }

  /**
   * Runs the executable named by the sun.proxy.chmod_exe system property with the mode and path as
   * separate arguments, so no shell parses them. On hosts whose os.name starts with "Win" it does
   * nothing.
   */
  public void chmod(String rights, String path) {
    boolean _isWin = System.getProperties().getProperty("os.name").startsWith("Win");

    if (!_isWin) {
      Vector cmdVect = new Vector();

      // The executable path comes from a system property rather than a PATH lookup. If that
      // property is unset, the null first element makes exec throw, which prints the command and
      // exits with code 1.
      cmdVect.addElement(System.getProperty("sun.proxy.chmod_exe"));
      cmdVect.addElement(rights);
      cmdVect.addElement(path);

      String[] cmd = new String[cmdVect.size()];
      cmdVect.toArray(cmd);

      try {
        Runtime.getRuntime().exec(cmd);
      } catch (Exception e) {
        System.err.println("ERROR:  Cannot chmod. ( " + e.getMessage() + " )");
        System.err.println("ERROR:  cmd  = " + cmdVect);
        System.exit(1);
      }
    }
  }

  /**
   * Copies src to dst through a 1 KB buffer until read signals end of stream with -1, creating or
   * truncating dst. Exceptions from opening, reading or writing propagate to the caller, which in
   * doit ends in exit code 3.
   */
  public void copyFile (File src, File dst) throws IOException {
    InputStream in = new FileInputStream(src);
    OutputStream out = new FileOutputStream(dst);

    byte[] buf = new byte[1024];
    int len;

    while ((len = in.read(buf)) > 0){
      out.write(buf, 0, len);
    }

    in.close();
    out.close();
  }

  /**
   * Builds the whole instance under instanceDir in a fixed order, and the exit code names the step
   * that failed. Code 2 means the instance directory already exists, 3 covers the directories and
   * the ACL copy, 4 the environment values and conf.ldif, 8 the certificate, and 1 key generation.
   */
  public void doit(Properties properties) {
    String platform = System.getProperty("os.name");

    // The fallback only keeps the later startsWith("Windows") test from failing; any non-Windows
    // name would have the same effect.
    if ( platform == null)
      platform = "SunOS"; // pick one, whatever
    // Terminates each answer written to keytool's standard input.
    String lineSeparator = System.getProperty("line.separator");

    theProperties = properties;

    String canonicalHostName = "localhost" ;

    try {
      // The host name is used only in the certificate subject below; if the local host cannot be
      // resolved, the subject keeps localhost.
      canonicalHostName = InetAddress.getLocalHost().getCanonicalHostName() ;
    }
    catch(UnknownHostException u) {
      // default to localhost.
    }

    // Important paths, for easier reading later.
    String instancePath = theProperties.getProperty( "instanceDir");
    // installDir is checked below, while instanceDir is used as given; every path built in this
    // method hangs off one of the two.
    String installDir = theProperties.getProperty( "installDir");

    String rootDn = theProperties.getProperty("defaultRootDn");

    // Make sure the install directory property is set.
    if ( installDir == null) {
      System.err.println( "ERROR:  property installDir missing.");
      System.exit(1);
    }

    // For instanceDir /var/dps1 these give /var/dps1/alias/cert.jks and /var/dps1/alias/key.jceks,
    // with access_controls.ldif under /var/dps1/config.
    String instanceEnv  = instancePath + File.separator + "environment-dds";
    String theAliasDir = instancePath + File.separator + "alias";
    String certKeyStore = theAliasDir + File.separator + "cert.jks";
    String keyKeyStore = theAliasDir + File.separator + "key.jceks";
    // Resolved in the environment step and reused to run keytool; it stays null only if that step
    // exits.
    String keytoolPath = null;
    String aciContainer = instancePath + File.separator + "config" + File.separator + "access_controls.ldif";

    // Create needed directories
    try {
      File         instancePathFile = new File(instancePath);

      // An existing instance directory, even an empty one, stops the run with exit code 2 before
      // anything is written.
      if (instancePathFile.exists()) {
        System.err.println("ERROR:  File/Directory '" + instancePath + "' already exits - exit 2 -");
        System.exit(2);
      } else {
        // mkdirs also creates any missing parents of the instance directory.
        instancePathFile.mkdirs();
      }

      // Created as direct children of the instance directory that mkdirs has just made.
      new File(instancePath + File.separator + "tmp"   ).mkdir();
      new File(instancePath + File.separator + "etc"   ).mkdir();
      new File(instancePath + File.separator + "config").mkdir();
      new File(instancePath + File.separator + "alias" ).mkdir();

      // Only this mkdir result is tested. A failure throws with the path as its message, which the
      // catch below prints along with the stack trace before exiting with code 3.
      if (!new File(instancePath+File.separator+"logs").mkdir()) {
        throw new Exception(instancePath + File.separator + "logs");
      }

      // Copy access control container LDIF
      File src = new File(installDir + File.separator + Constants.INSTALL_ETC_DIR + File.separator + "access_controls.ldif");
      // The copy target is the same config/access_controls.ldif that the virtual access controls
      // data view later names as its ldifFile.
      File dst = new File(aciContainer);
      copyFile(src, dst);

      // Directories get mode 755 and the copied ACL file 600. The same 600 mode is applied later
      // to conf.ldif, both key stores and pass.txt.
      if (!isWin) {
        chmod( "755", instancePath);
        chmod( "755", instancePath+File.separator+"logs");
        chmod( "755", instancePath+File.separator+"etc");
        chmod( "755", instancePath+File.separator+"tmp");
        chmod( "755", instancePath+File.separator+"config");
        chmod( "755", instancePath+File.separator+"alias");
        chmod( "600", aciContainer);
      }

    } catch (Exception e) {
      System.err.println("ERROR:  can't create instance directories. ( " + e.getMessage() + " )");
      e.printStackTrace();
      System.exit(3);
    }

    // Build environment properties.
    String quote = "";

    // On non-Windows platforms every value except the fixed tool paths is wrapped in double
    // quotes; on Windows only the class and library paths are. For installDir /opt/dps on Unix,
    // DDS_CID is "/opt/dps" including the quote characters.
    if ( ! platform.startsWith("Windows")) {
      quote = "\"";
    }

    try {
      // Collects environment values for the instance, with the command tools given as fixed /bin
      // paths.
      Properties theProp = new Properties();

      theProp.setProperty( "DDS_CAT"              , "/bin/cat");
      theProp.setProperty( "DDS_ECHO"             , "/bin/echo");
      theProp.setProperty( "DDS_GREP"             , "/bin/grep");
      theProp.setProperty( "DDS_KILL"             , "/bin/kill");
      theProp.setProperty( "DDS_PS"               , "/bin/ps");
      theProp.setProperty( "DDS_RM"               , "/bin/rm");
      theProp.setProperty( "DDS_SED"              , "/bin/sed");
      theProp.setProperty( "DDS_SLEEP"            , "/bin/sleep");
      theProp.setProperty( "DDS_CID"              , quote + installDir + quote);
      theProp.setProperty( "ROOT_INSTANCE"        , quote + instancePath + quote);
      // The PID, key and config file locations sit in the tmp, etc and config directories created
      // above.
      theProp.setProperty( "PID_FILE"             , quote + instancePath + File.separator + "tmp" + File.separator + "DPS.pid" + quote);
      theProp.setProperty( "PID_FILE_STARTED"     , quote + instancePath + File.separator + "tmp" + File.separator + "DPS.started" + quote);
      // Points at etc/pass.txt, the file written at the end of doit with the encoded key store
      // password.
      theProp.setProperty( "KEY_FILE"             , quote + instancePath + File.separator + "etc" + File.separator + "pass.txt" + quote);
      theProp.setProperty( "CONF_FILE"            , quote + instancePath + File.separator + "config" + File.separator + "conf.ldif" + quote);
      theProp.setProperty( "JRE_HOME"             , quote + System.getProperty("java.home") + quote);

      // Use the configured keytool if it exists, otherwise the one of the running JRE.
      keytoolPath = theProperties.getProperty("KEYTOOL_PATH");

      // A configured path that does not exist falls back without notice to java.home/bin/keytool,
      // the same result as when none is configured.
      if (keytoolPath != null) {
        File keytool = new File(keytoolPath);

        if (! keytool.exists()) {
          keytoolPath = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        }
      } else {
        keytoolPath = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
      }

      theProp.setProperty( "KEYTOOL_PATH", quote + keytoolPath + quote);
      // These two are quoted on every platform, unlike the values above.
      theProp.setProperty( "DDS_CLASSPATH"        , "\"" + theProperties.getProperty("classPath") + "\"");
      theProp.setProperty( "DDS_LIBRARY_PATH"     , "\"" + theProperties.getProperty("libraryPath") + "\"");
    } catch ( Exception e) {
      System.err.println( "ERROR:  can't create environment file. ( " + e.getMessage() + " )");
      System.exit(4);
    }

    // generate secret key for encryption
    SecretKey key = null;
    // The encoded bytes of this Triple DES key seed the PasswordManager that encrypts
    // configManagerPW. The same key object is saved to key.jceks later, so the encrypted value in
    // conf.ldif can only be read back with that store.
    PasswordManager pmgr = null;
    try {
      key = KeyGenerator.getInstance("DESede").generateKey();
      pmgr = new PasswordManager(key.getEncoded());
    } catch (Exception e) {
      System.err.println("ERROR: Unable to generate secrey key to encrypt configuration. " + e.getMessage());
      System.exit(1);
    }

    // Create initial configuration file
    try {
      // Written fresh, since the instance directory was created empty in the first step.
      BufferedWriter theWriter = new BufferedWriter(new FileWriter(instancePath + File.separator + "config" + File.separator +"conf.ldif"));
      theWriter.write("dn: cn=config"); theWriter.newLine();
      theWriter.write("objectClass: top"); theWriter.newLine();
      theWriter.write("objectClass: configEntry"); theWriter.newLine();
      theWriter.write("objectClass: topConfigEntry"); theWriter.newLine();
      theWriter.write("cn: config"); theWriter.newLine();
      theWriter.write("configAvailable: true"); theWriter.newLine();
      // This nickname matches the alias defaultServerCert given to keytool when cert.jks is
      // created further down.
      theWriter.write("serverCertificateNickName: defaultServerCert"); theWriter.newLine();
      // pass through controls
      theWriter.write("passThroughControlOID: 2.16.840.1.113730.3.4.18"); theWriter.newLine();	// proxied auth
      theWriter.write("passThroughControlOID: 2.16.840.1.113730.3.4.2"); theWriter.newLine();	// manage dsait
      theWriter.write("passThroughControlOID: 2.16.840.1.113730.3.4.17");theWriter.newLine();
      theWriter.write("passThroughControlOID: 2.16.840.1.113730.3.4.16");theWriter.newLine();
      theWriter.write("passThroughControlOID: 2.16.840.1.113730.3.4.12");theWriter.newLine();
      theWriter.write("passThroughControlOID: 2.16.840.1.113730.3.4.19");theWriter.newLine();
      theWriter.write("passThroughControlOID: 2.16.840.1.113730.3.4.3"); theWriter.newLine();	  // persistent search
      theWriter.write("passThroughControlOID: 1.2.840.113556.1.4.473");  theWriter.newLine();

      theWriter.write("configMagic: P-A00"); theWriter.newLine();

      // Write manager dn and encrypted password into configuration
      if (rootPassword != null) {
        // With a password but no defaultRootDn, the fixed proxy manager DN is written and also
        // copied into rootDn, so the root data view below excludes it.
        if (rootDn == null) {
          theWriter.write("configManagerDN: " + PROXY_MANAGER_DN);
          rootDn = PROXY_MANAGER_DN;
        } else {
          // Check for a valid normalized DN, parse quoted values, and accept single values.
          rootDn = DN.normalize(rootDn, null, true);

          // An invalid DN aborts the config step with exit code 4. In dpadm mode, main has already
          // rejected such a value with exit code 1.
          if (rootDn == null) {
            throw new Exception("Invalid proxy manager dn.");
          }

          // A normalized DN that comes back wrapped in double quotes is written without them, so
          // "cn=admin" becomes cn=admin.
          if (rootDn.startsWith("\"") && rootDn.endsWith("\"")) {
            rootDn = rootDn.substring(1, rootDn.length() - 1);
          }
          theWriter.write("configManagerDN: " + rootDn); 
        }
        theWriter.newLine();
        // The password is encrypted with pmgr, whose key ends up in key.jceks. No line break
        // follows this line.
        theWriter.write("configManagerPW: " + pmgr.encrypt(rootPassword));
      }

      // The first newline ends the password line when one was written, and the second leaves the
      // blank line that separates LDIF entries. Without a password, both come out as blank lines
      // after configMagic.
      theWriter.newLine(); theWriter.newLine();
      // From here on, each entry is preceded by a blank line and starts with its DN. Each parent
      // container is written before its children, for example cn=DataSource Pools before
      // cn=defaultDataSourcePool.
      theWriter.write("dn: cn=virtual access controls,cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("objectClass: aciGlobalConfig");
      theWriter.newLine();
      theWriter.write("cn: virtual access controls");
      theWriter.newLine();
      // Names the data view with the same cn that is defined under cn=Data Views further down.
      theWriter.write("aciDataView: virtual access controls");
      theWriter.newLine();

      // data source pool
      theWriter.newLine();
      theWriter.write("dn: cn=DataSource Pools,cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("cn: DataSource Pools");
      theWriter.newLine();

        // default data source pool
      theWriter.newLine();
      // The pool is written with no data sources, and the root data view below refers to it by
      // this cn.
      theWriter.write("dn: cn=defaultDataSourcePool,cn=DataSource Pools,cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("objectClass: dataSourcePool");
      theWriter.newLine();
      theWriter.write("objectClass: ldapDataSourcePool");
      theWriter.newLine();
      theWriter.write("cn: defaultDataSourcePool");
      theWriter.newLine();
      theWriter.write("description: data source pool example");
      theWriter.newLine();

      theWriter.newLine();
      theWriter.write("dn: cn=data sources,cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("cn: data sources");
      theWriter.newLine();
      theWriter.write("description: container for data sources");
      theWriter.newLine();

      theWriter.newLine();
      theWriter.write("dn: cn=jdbc tables,cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("cn: jdbc tables");
      theWriter.newLine();
      theWriter.write("description: container for jdbc tables");
      theWriter.newLine();

      theWriter.newLine();
      theWriter.write("dn: cn=Client Listeners,cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("cn: Client Listeners");
      theWriter.newLine();

        // Let's build a default LDAPListener - cn=LDAP Listener
      theWriter.newLine();
      theWriter.write("dn: cn=LDAP Listener,cn=Client Listeners,cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("objectClass: ldapListener");
      theWriter.newLine();
      theWriter.write("cn: LDAP Listener");
      theWriter.newLine();
      // Falls back to 1389 when ldapPort is absent, which can only happen with a property file.
      // The certificate subject below uses the same lookup and default.
      theWriter.write("listenPort: " + theProperties.getProperty("ldapPort","1389" ));
      theWriter.newLine();
      theWriter.write("enabled: true");
      theWriter.newLine();
      theWriter.write("configAvailable: true");
      theWriter.newLine();
      theWriter.write("certMappingDataViewPolicy: ALL_DATA_VIEW");
      theWriter.newLine();

        // Let's build a default SSL Listener - cn=LDAPS Listener
      theWriter.newLine();
      theWriter.write("dn: cn=LDAPS Listener,cn=Client Listeners,cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("objectClass: ldapListener");
      theWriter.newLine();
      theWriter.write("cn: LDAPS Listener");
      theWriter.newLine();
      theWriter.write("useSSL: true");
      theWriter.newLine();
      // Same pattern as the LDAP listener, with ldapsPort and a default of 1636, plus useSSL:
      // true.
      theWriter.write("listenPort: " + theProperties.getProperty("ldapsPort","1636"));
      theWriter.newLine();
      theWriter.write("enabled: true");
      theWriter.newLine();
      theWriter.write("configAvailable: true");
      theWriter.newLine();

      //logger
      theWriter.newLine();
      theWriter.write("dn: cn=Loggers, cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("cn: Loggers");
      theWriter.newLine();

      // error logger
      theWriter.newLine();
      theWriter.write("dn: cn=Error Logger,cn=Loggers,cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("objectClass: logger");
      theWriter.newLine();
      theWriter.write("objectClass: extensibleObject");
      theWriter.newLine();
      theWriter.write("cn: Error Logger");
      theWriter.newLine();
      theWriter.write("logLevel: INFO");
      theWriter.newLine();
      theWriter.write("loggerType: File");
      theWriter.newLine();
      // The file name is relative and joined with the platform separator, for example logs/errors
      // on Unix, inside the logs directory created at the start.
      theWriter.write("file_logFileName: logs" + File.separator + "errors");
      theWriter.newLine();
      theWriter.write("file_enableRotation: true");
      theWriter.newLine();
      theWriter.write("file_rotationType: Size");
      theWriter.newLine();
      theWriter.write("file_rotationSize: 100M");
      theWriter.newLine();
      theWriter.write("file_maxLogFiles: 10");
      theWriter.newLine();
      // The error log has a buffer size of 0b while the access log below uses 1M; the two loggers'
      // rotation settings are otherwise identical.
      theWriter.write("file_bufferSize: 0b");
      theWriter.newLine();

      //access logger
      theWriter.newLine();
      theWriter.write("dn: cn=Access Logger,cn=Loggers,cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("objectClass: logger");
      theWriter.newLine();
      theWriter.write("objectClass: extensibleObject");
      theWriter.newLine();
      theWriter.write("cn: Access Logger");
      theWriter.newLine();
      theWriter.write("logLevel: INFO");
      theWriter.newLine();
      theWriter.write("loggerType: File");
      theWriter.newLine();
      theWriter.write("file_logFileName: logs" + File.separator + "access");
      theWriter.newLine();
      theWriter.write("file_enableRotation: true");
      theWriter.newLine();
      theWriter.write("file_rotationType: Size");
      theWriter.newLine();
      theWriter.write("file_rotationSize: 100M");
      theWriter.newLine();
      theWriter.write("file_maxLogFiles: 10");
      theWriter.newLine();
      theWriter.write("file_bufferSize: 1M");
      theWriter.newLine();

      // adminAlertLogger
      theWriter.newLine();
      theWriter.write("dn: cn=AdminAlert Logger,cn=Loggers,cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("objectClass: logger");
      theWriter.newLine();
      theWriter.write("objectClass: extensibleObject");
      theWriter.newLine();
      theWriter.write("cn: AdminAlert Logger");
      theWriter.newLine();
      theWriter.write("logLevel: INFO");
      theWriter.newLine();
      // Unlike the two file loggers, this one is configured for syslog on localhost with the USER
      // facility.
      theWriter.write("loggerType: Syslog");
      theWriter.newLine();
      theWriter.write("syslog_hostname: localhost");
      theWriter.newLine();
      theWriter.write("syslog_facility: USER");
      theWriter.newLine();

      //plugins
      theWriter.newLine();
      theWriter.write("dn: cn=Plugins,cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("cn: Plugins");
      theWriter.newLine();

        //Who Am I extended operation plugin
      theWriter.newLine();
      // Each extended-operation plugin repeats one OID in both its DN and its cn attribute.
      theWriter.write("dn: cn=1.3.6.1.4.1.4203.1.11.3,cn=Plugins,cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("objectClass: plugin");
      theWriter.newLine();
      theWriter.write("cn: 1.3.6.1.4.1.4203.1.11.3");
      theWriter.newLine();
      theWriter.write("description: who am i extended operation plugin");
      theWriter.newLine();
      theWriter.write("enabled: true");
      theWriter.newLine();
      theWriter.write("pluginClassName: com.sun.directory.proxy.extensions.WhoAmIExtendedOpPlugin");
      theWriter.newLine();
      theWriter.write("pluginType: extended operation");
      theWriter.newLine();

        //start TLS extended operation plugin
      theWriter.newLine();
      theWriter.write("dn: cn=1.3.6.1.4.1.1466.20037,cn=Plugins,cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("objectClass: plugin");
      theWriter.newLine();
      theWriter.write("cn: 1.3.6.1.4.1.1466.20037");
      theWriter.newLine();
      theWriter.write("description: start TLS extended operation plugin");
      theWriter.newLine();
      theWriter.write("enabled: true");
      theWriter.newLine();
      theWriter.write("pluginClassName: com.sun.directory.proxy.extensions.StartTLSExtendedOpPlugin");
      theWriter.newLine();
      theWriter.write("pluginType: extended operation");
      theWriter.newLine();

        //Modify Password extended operation plugin
      theWriter.newLine();
      theWriter.write("dn: cn=1.3.6.1.4.1.4203.1.11.1,cn=Plugins,cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("objectClass: plugin");
      theWriter.newLine();
      theWriter.write("cn: 1.3.6.1.4.1.4203.1.11.1");
      theWriter.newLine();
      theWriter.write("description: Modify Password extended operation plugin");
      theWriter.newLine();
      theWriter.write("enabled: true");
      theWriter.newLine();
      theWriter.write("pluginClassName: com.sun.directory.proxy.extensions.ModifyPasswordExtendedOpPlugin");
      theWriter.newLine();
      theWriter.write("pluginType: extended operation");
      theWriter.newLine();

        //sha password storage scheme
      theWriter.newLine();
      // The three password storage scheme plugins differ only in cn, description and
      // pluginClassName, and all are enabled.
      theWriter.write("dn: cn=sha password storage scheme,cn=Plugins,cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("objectClass: plugin");
      theWriter.newLine();
      theWriter.write("cn: sha password storage scheme");
      theWriter.newLine();
      theWriter.write("description: {SHA} password storage scheme");
      theWriter.newLine();
      theWriter.write("enabled: true");
      theWriter.newLine();
      theWriter.write("pluginClassName: com.sun.directory.proxy.extensions.PasswordStorageScheme_SHA");
      theWriter.newLine();
      theWriter.write("pluginType: password storage scheme");
      theWriter.newLine();

        //ssha password storage scheme
      theWriter.newLine();
      theWriter.write("dn: cn=ssha password storage scheme,cn=Plugins,cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("objectClass: plugin");
      theWriter.newLine();
      theWriter.write("cn: ssha password storage scheme");
      theWriter.newLine();
      theWriter.write("description: {SSHA} password storage scheme");
      theWriter.newLine();
      theWriter.write("enabled: true");
      theWriter.newLine();
      theWriter.write("pluginClassName: com.sun.directory.proxy.extensions.PasswordStorageScheme_SSHA");
      theWriter.newLine();
      theWriter.write("pluginType: password storage scheme");
      theWriter.newLine();

        //void password storage scheme
      theWriter.newLine();
      theWriter.write("dn: cn=void password storage scheme,cn=Plugins,cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("objectClass: plugin");
      theWriter.newLine();
      theWriter.write("cn: void password storage scheme");
      theWriter.newLine();
      theWriter.write("description: clear password storage scheme (no prefix)");
      theWriter.newLine();
      theWriter.write("enabled: true");
      theWriter.newLine();
      theWriter.write("pluginClassName: com.sun.directory.proxy.extensions.PasswordStorageScheme_PLAIN");
      theWriter.newLine();
      theWriter.write("pluginType: password storage scheme");
      theWriter.newLine();

        //email alert plugin
      theWriter.newLine();
      // All three admin alert plugins that follow are written with enabled: false.
      theWriter.write("dn: cn=email alert plugin ,cn=Plugins,cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("objectClass: plugin");
      theWriter.newLine();
      theWriter.write("objectClass: emailAlertPlugin");
      theWriter.newLine();
      theWriter.write("cn: email alert plugin");
      theWriter.newLine();
      theWriter.write("description: email alert plugin");
      theWriter.newLine();
      theWriter.write("enabled: false");
      theWriter.newLine();
      theWriter.write("pluginClassName: com.sun.directory.proxy.extensions.MailAlertPlugin");
      theWriter.newLine();
      theWriter.write("pluginType: admin alert");
      theWriter.newLine();

        //syslog alert plugin
      theWriter.newLine();
      theWriter.write("dn: cn=syslog alert plugin ,cn=Plugins,cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("objectClass: plugin");
      theWriter.newLine();
      theWriter.write("objectClass: syslogAlertPlugin");
      theWriter.newLine();
      theWriter.write("cn: syslog alert plugin");
      theWriter.newLine();
      theWriter.write("description: syslog alert plugin");
      theWriter.newLine();
      theWriter.write("enabled: false");
      theWriter.newLine();
      theWriter.write("pluginClassName: com.sun.directory.proxy.extensions.SyslogAlertPlugin");
      theWriter.newLine();
      theWriter.write("pluginType: admin alert");
      theWriter.newLine();

        // scriptable alert plugin
      theWriter.newLine();
      theWriter.write("dn: cn=scriptable alert plugin ,cn=Plugins,cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("objectClass: plugin");
      theWriter.newLine();
      theWriter.write("objectClass: scriptableAlertPlugin");
      theWriter.newLine();
      theWriter.write("cn: scriptable alert plugin");
      theWriter.newLine();
      theWriter.write("description: scriptable alert plugin");
      theWriter.newLine();
      theWriter.write("enabled: false");
      theWriter.newLine();
      theWriter.write("pluginClassName: com.sun.directory.proxy.extensions.ScriptAlertPlugin");
      theWriter.newLine();
      theWriter.write("pluginType: admin alert");
      theWriter.newLine();
      // The scriptable alert plugin is given echo as its command.
      theWriter.write("command: echo");
      theWriter.newLine();

        // log rotate now plugin
      theWriter.newLine();
      theWriter.write("dn: cn=log_rotate,cn=Plugins,cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("objectClass: plugin");
      theWriter.newLine();
      theWriter.write("objectClass: rotateNowPlugin");
      theWriter.newLine();
      theWriter.write("cn: log_rotate");
      theWriter.newLine();
      theWriter.write("description: plugin to rotate now log files");
      theWriter.newLine();
      theWriter.write("enabled: true");
      theWriter.newLine();
      theWriter.write("pluginClassName: com.sun.directory.proxy.extensions.RotateNowTaskPlugin");
      theWriter.newLine();
      theWriter.write("pluginType: task");
      theWriter.newLine();

      // user mapping container
      theWriter.newLine();
      theWriter.write("dn: cn=User Mapping,cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("objectClass: userMappingContainer");
      theWriter.newLine();
      theWriter.write("cn: User Mapping");
      theWriter.newLine();

      // data views
      theWriter.newLine();
      theWriter.write("dn: cn=Data Views,cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("cn: Data Views");
      theWriter.newLine();

      // default data view
      theWriter.newLine();
      // The root data view is an LDAP view at the empty base over defaultDataSourcePool. Its
      // ldapDataView object class comes after cn, which LDIF allows because attribute order within
      // an entry is free.
      theWriter.write("dn: cn=root data view, cn=Data Views,cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("objectClass: dataView");
      theWriter.newLine();
      theWriter.write("cn: root data view");
      theWriter.newLine();

        theWriter.write("objectClass: ldapDataView");
        theWriter.newLine();
        theWriter.write("viewBase: \"\"");
        theWriter.newLine();
        theWriter.write("dataSourcePool: defaultDataSourcePool");
        theWriter.newLine();

        // Exclude the empty base and, if known, the root dn from the root data view.
        theWriter.write("viewExclusionBase:\"\"");
        // rootDn is null only when no defaultRootDn was given and no root password was read. With
        // a password it holds the normalized, unquoted DN; without one it holds the raw
        // defaultRootDn value.
        theWriter.newLine();
        if (rootDn != null) {
          theWriter.write("viewExclusionBase: " + rootDn);
          theWriter.newLine();
        }

      theWriter.write("enabled: true");
      theWriter.newLine();
      theWriter.write("description: Automatically-generated data view able to route client operations independently of the operation base dn");
      theWriter.newLine();

      theWriter.newLine();
      // This LDIF view exposes the ACL file copied at the start under the base cn=virtual access
      // controls, the name referred to by aciDataView in the top-level ACL entry.
      theWriter.write("dn: cn=virtual access controls, cn=Data Views,cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("objectClass: dataView");
      theWriter.newLine();
      theWriter.write("cn: virtual access controls");
      theWriter.newLine();
      theWriter.write("objectClass: ldifDataView");
      theWriter.newLine();
      theWriter.write("viewBase: cn=virtual access controls");
      theWriter.newLine();
      // This relative path matches the copy target config/access_controls.ldif from the directory
      // step.
      theWriter.write("ldifFile: config" + File.separator + "access_controls.ldif");
      theWriter.newLine();
      theWriter.write("description: Automatically-generated data view able to route requests to the virtualization access controls repository");
      theWriter.newLine();

      theWriter.newLine();
      theWriter.write("dn: cn=tasks, cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("cn: tasks");
      theWriter.newLine();

      theWriter.newLine();
      theWriter.write("dn: cn=attribute rules, cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("cn: attribute rules");
      theWriter.newLine();

      // Connection Handlers
      theWriter.newLine();
      theWriter.write("dn: cn=connection handlers, cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("cn: connection handlers");
      theWriter.newLine();

       //anonymous connection handler
      theWriter.newLine();
      // The anonymous handler is written disabled with priority 99, while the default handler
      // below is enabled with priority 100.
      theWriter.write("dn: cn=anonymous, cn=connection handlers, cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("objectClass: connectionHandler");
      theWriter.newLine();
      theWriter.write("cn:anonymous");
      theWriter.newLine();
      theWriter.write("description: unauthenticated connections");
      theWriter.newLine();
      theWriter.write("enabled: false");
      theWriter.newLine();
      theWriter.write("priority: 99");
      theWriter.newLine();
      theWriter.write("authenticationMethodCriteria: NONE");
      theWriter.newLine();
      theWriter.write("dataViewPolicy: ALL_DATA_VIEW");
      theWriter.newLine();

        //default connection handler
      theWriter.newLine();
      theWriter.write("dn: cn=default connection handler, cn=connection handlers, cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("objectClass: connectionHandler");
      theWriter.newLine();
      theWriter.write("cn:default connection handler");
      theWriter.newLine();
      theWriter.write("description: default connection handler");
      theWriter.newLine();
      theWriter.write("enabled: true");
      theWriter.newLine();
      theWriter.write("dataViewPolicy: ALL_DATA_VIEW");
      theWriter.newLine();
      theWriter.write("priority: 100");
      theWriter.newLine();

      // Policies
      theWriter.newLine();
      theWriter.write("dn: cn=policies,cn=config");
      theWriter.newLine();
      theWriter.write("objectClass: top");
      theWriter.newLine();
      theWriter.write("objectClass: configEntry");
      theWriter.newLine();
      theWriter.write("cn: policies");
      theWriter.newLine();

      theWriter.newLine();

      // Any IOException up to here, or the invalid-DN exception above, exits with code 4 and
      // leaves whatever was already written in conf.ldif.
      theWriter.flush();
      theWriter.close();
    } catch ( Exception e) {
      System.err.println( "ERROR:  can't create configuration file. ( " + e.getMessage() + " )");
      System.exit(4);
    }
    // Restricted to the owner after writing, since the file holds the encrypted manager password.
    chmod( "600", instancePath + File.separator + "config" + File.separator +"conf.ldif");

    String passString = ""; // Base64 encoded random key store password
    String storedPassword = ""; // the double encoded version

    // generate a random key store password
    byte[] passBytes = new byte[12];
    // Twelve random bytes from SecureRandom, Base64-encoded, become the password of both cert.jks
    // and key.jceks. It is never printed and is saved only in pass.txt, in a further encoded form.
    SecureRandom random = new SecureRandom();
    random.nextBytes(passBytes);
    passString = Base64.encode(passBytes);

    // Generate default certificate and key store.
    try {
      Process process = null;
      Vector          cmdVect;

      // keytool options go in as separate array elements, so paths containing spaces need no
      // quoting.
      cmdVect = new Vector();
      cmdVect.addElement(keytoolPath);
      cmdVect.addElement("-keystore");
      cmdVect.addElement(certKeyStore);
      // The server reads it as a JKS store whose key has its own password (keytool's default
      // type is PKCS12 from Java 9 on, where the key takes the store password).
      cmdVect.addElement("-storetype");
      cmdVect.addElement("jks");
      cmdVect.addElement("-genkey");
      cmdVect.addElement("-alias");
      cmdVect.addElement("defaultServerCert");
      cmdVect.addElement("-dname");
      // The subject is cn=host:port, built from the canonical host name and the LDAP port, for
      // example cn=myhost:1389.
      cmdVect.addElement("cn=" + canonicalHostName + ":" + theProperties.getProperty("ldapPort","1389" ));
      cmdVect.addElement("-keyalg");
      cmdVect.addElement("RSA");
      cmdVect.addElement("-validity");
      // keytool's -validity is given in days, so 730 is about two years.
      cmdVect.addElement("730");

      String[] cmd = new String[cmdVect.size()];
      cmdVect.toArray(cmd);

      try {
        // No passwords are on the command line, so keytool reads them from standard input, and the
        // answers below must be written in the order it asks for them.
        process = Runtime.getRuntime().exec(cmd);

        OutputStream out = process.getOutputStream();

        // The store password goes first; on runtimes above 1.5 keytool also asks to re-enter it,
        // so it is sent a second time.
        out.write(passString.getBytes());
        out.write(lineSeparator.getBytes());
        out.flush();

        if (getJavaVersion() > 1.5) {
          out.write(passString.getBytes());
          out.write(lineSeparator.getBytes());
          out.flush();
        }

        // The key password comes next. It is a fixed literal that also protects the secret key
        // entry in key.jceks, and it is doubled under the same version test.
        out.write("This is the default password used for key management".getBytes());
        out.write(lineSeparator.getBytes());
        out.flush();

        if (getJavaVersion() > 1.5) {
          out.write("This is the default password used for key management".getBytes());
          out.write(lineSeparator.getBytes());
          out.flush();
        }

        // Waits for keytool to finish before chmod, so the store file exists; exitValue below may
        // only be called after the process has ended.
        process.waitFor();

        chmod( "600", certKeyStore);
      } catch(Exception e) {
        System.err.println("ERROR:  can't generate default server certificate. ( " + e.getMessage() + " )");
        System.exit(8);
      }

      // process is non-null here, because a failed exec has already exited with code 8. A non-zero
      // keytool status prints the full command, which contains no password, and also exits with
      // code 8.
      if (process.exitValue() != 0) {
        System.err.print("ERROR:  can't generate default server certificate. Command is <");

        for (int i = 0; i < cmd.length; i++) {
          System.err.print(" " + cmd[i]);
        }

        System.err.println("> Native errno is " + Integer.toString(process.exitValue()));
        System.exit(8);
      }
    } catch ( Exception e) {
      System.err.println( "ERROR:  can't generate certificate database. ( " + e.getMessage() + " )");
      System.exit(8);
    }

    try{
      // JCEKS is used because it can hold a secret key entry, which JKS cannot; loading from null
      // creates an empty store.
      KeyStore ks = KeyStore.getInstance("jceks");
      ks.load(null, passString.toCharArray());
      // A null certificate chain is accepted for a secret key. The entry is protected by the fixed
      // key password literal, and the store as a whole by passString.
      ks.setKeyEntry("configEncryptionKey",key, "This is the default password used for key management".toCharArray(), null);
      FileOutputStream kksfs = new FileOutputStream(keyKeyStore);
      ks.store(kksfs, passString.toCharArray());
      chmod( "600", keyKeyStore);
      kksfs.close();
    } catch(Exception e) {
      // Errors in this step are only printed, so doit still writes pass.txt and returns normally.
      System.err.println("error generating encryption key " + e);
    }

    // Create pass.txt holding the key store password.
    try {// Generate the second form of the encoded string.
      // passString, already Base64 text, is encoded a second time from its default-charset bytes.
      storedPassword = Base64.encode(passString.getBytes());
      // Swap the first two characters to obscure the password.
      char[] shiftPass = storedPassword.toCharArray();
      // Reading the file back means swapping positions 0 and 1 again and then decoding twice.
      char tmp = shiftPass[1];
      shiftPass[1] = shiftPass[0];
      shiftPass[0] = tmp;
      storedPassword = new String( shiftPass);
      String passFile = instancePath + File.separator + "etc" + File.separator + "pass.txt";
      FileOutputStream output = new FileOutputStream(new File(passFile));
      // Written without a line terminator, using the platform default charset.
      output.write(new String(storedPassword).getBytes());
      output.close();

      // Owner-only like the key stores, since its content leads back to the password of both of
      // them.
      chmod( "600", passFile);
    } catch(Exception e) {
      // As in the key store step, a failure here is printed and does not end the run with an error
      // code.
      System.err.println("error generating password file" + e);
    }
  }


} // end of CreateInstance class
