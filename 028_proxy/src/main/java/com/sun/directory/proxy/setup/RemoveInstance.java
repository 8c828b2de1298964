/*
 * Removes an instance's files from disk. The only input is a properties file naming the instance
 * root and install directory. main loads that file and requires both keys. It then deletes the
 * configuration file, the environment file, the command scripts and the password file, and next
 * empties and removes the tmp, etc, config, logs and alias directories, finishing with the
 * instance root itself. Whenever a stage throws, main prints an ERROR line and exits with status
 * 1, so later stages never run.
 */
package com.sun.directory.proxy.setup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Only static members; main is the entry point.
 */
public class RemoveInstance
{
    /**
     * Public static and filled in by main, so it holds the most recently loaded file for the life
     * of the JVM.
     */
    public static Properties theProperties;


    // Empties the given directory; the directory itself is left in place
    public static void rmdir( File fl )
    {
        // listFiles returns null for a path that does not exist, is not a directory, or cannot be
        // read, and that makes the whole call a no-op.
        File[] fls = fl.listFiles();
        if ( fls != null )
            for ( File f : fls )
            {
                // The boolean result of delete is ignored, so a file that cannot be removed is
                // left in place without any error.
                if ( f.isFile() )
                    f.delete();
                else if ( f.isDirectory() )
                {
                    // The recursion comes first because File.delete only removes a directory that
                    // is already empty.
                    rmdir( f );
                    f.delete();
                }
            }
    }


    /**
     * args[0] is the path of the properties file. Any further arguments are ignored.
     */
    public static void main(String[] args)
    {
        // System.exit stops the JVM, so nothing below runs when no argument is given.
        if ( args.length < 1 )
        {
            System.err.println("Usage:  java RemoveInstance {propertyFile}");
            System.exit(1);
        }
        theProperties = new Properties();
        String instancePath = null;
        String installDir = null;
        try {
            // Each failure to load the file is reported with its own message, and every one of
            // them ends with exit status 1.
            theProperties.load(new FileInputStream(args[0]));
        } catch (FileNotFoundException e1) {
            System.err.println("ERROR:  Specified property file " + args[0] + " could not be opened for reading.");
            System.err.println("Usage:  java RemoveInstance {propertyFile}");
            System.exit(1);
        } catch (SecurityException e2) {
            System.err.println("ERROR:  Specified property file : read access denied.");
            System.exit(1);
        } catch (IOException e3) {
            System.err.println("ERROR:  Specified property file : I/O exception " + e3.getMessage());
            System.exit(1);
        }
        // getProperty returns null only when a key is absent. An empty value passes the checks
        // below.
        instancePath = theProperties.getProperty(Constants.PROPERTY_INSTANCE_ROOT_DIR);
        installDir   = theProperties.getProperty(Constants.PROPERTY_INSTALL_DIR);

        if ( instancePath == null )
        {
            System.err.println("ERROR:  property " + Constants.PROPERTY_INSTANCE_ROOT_DIR + " missing.");
            System.exit(1);
        }
        if ( installDir == null )
        {
            System.err.println("ERROR:  property " + Constants.PROPERTY_INSTALL_DIR + " missing.");
            System.exit(1);
        }
        String instanceEnv = instancePath + File.separator + Constants.INSTANCE_ENV_FILE;

        System.out.println("Removing configuration...");
        try
        {
            // For example, an instanceDir of /opt/inst resolves here to
            // /opt/inst/config/conf.ldif.
            File cf = new File(instancePath + File.separator + Constants.INSTANCE_CONF_DIR + File.separator + Constants.INSTANCE_CONF_FILE);
            // A missing file is skipped. Since the delete result is ignored, only a thrown
            // exception, such as a SecurityException, reaches the catch.
            if ( cf.exists() )
                cf.delete();
        } catch (Exception ex) {
            System.err.println("ERROR:  can't remove configuration file. ( " + ex.getMessage() + " )");
            System.exit(1);
        }

        try
        {
            File ef = new File(instancePath + File.separator + Constants.INSTANCE_ENV_FILE);
            if ( ef.exists() )
                ef.delete();
        } catch (Exception ex) {
            System.err.println("ERROR:  can't remove environment file. ( " + ex.getMessage() + " )");
            System.exit(1);
        }

        System.out.println("Removing command lines...");
        try
        {
            // The same variable is reused for each script, and each script is checked and deleted
            // on its own, so missing scripts are skipped one by one.
            File sf = new File(instancePath + File.separator + Constants.INSTANCE_START_FILE);
            if ( sf.exists() )
                sf.delete();

            sf = new File(instancePath + File.separator + Constants.INSTANCE_ENCRYPT_FILE);
            if ( sf.exists() )
                sf.delete();

            sf = new File(instancePath + File.separator + Constants.INSTANCE_SPLITLDIF_FILE);
            if ( sf.exists() )
                sf.delete();

            sf = new File(instancePath + File.separator + Constants.INSTANCE_STOP_FILE);
            if ( sf.exists() )
                sf.delete();

            sf = new File(instancePath + File.separator + Constants.INSTANCE_STATUS_FILE);
            if ( sf.exists() )
                sf.delete();

            sf = new File(instancePath + File.separator + Constants.INSTANCE_RESTART_FILE);
            if ( sf.exists() )
                sf.delete();

            sf = new File(instancePath + File.separator + Constants.INSTANCE_HUP_FILE);
            if ( sf.exists() )
                sf.delete();

            // The password file is resolved under the etc subdirectory.
            sf = new File(instancePath + File.separator + Constants.INSTANCE_ETC_DIR + File.separator + Constants.INSTANCE_PASS_FILE);
            if ( sf.exists() )
                sf.delete();

        } catch (Exception ex) {
            System.err.println("ERROR:  can't remove command line tools. ( " + ex.getMessage() + " )");
            System.exit(1);
        }


        System.out.println("Removing instance directories ... " + instancePath);
        try { 
            // Every directory is emptied before any removal is tried, because File.delete succeeds
            // on a directory only when it is empty.
            rmdir( new File( instancePath + File.separator + Constants.INSTANCE_TMP_DIR ));
            rmdir( new File( instancePath + File.separator + Constants.INSTANCE_ETC_DIR ));
            rmdir( new File( instancePath + File.separator + Constants.INSTANCE_CONF_DIR ));
            rmdir( new File( instancePath + File.separator + Constants.INSTANCE_LOG_DIR ));
            rmdir( new File( instancePath + File.separator + Constants.INSTANCE_ALIAS_DIR ));

            // Apart from logs, the results of these deletes are ignored.
            new File( instancePath + File.separator + Constants.INSTANCE_TMP_DIR ).delete();
            new File( instancePath + File.separator + Constants.INSTANCE_ETC_DIR ).delete();
            new File( instancePath + File.separator + Constants.INSTANCE_CONF_DIR ).delete();
            new File( instancePath + File.separator + Constants.INSTANCE_ALIAS_DIR ).delete();
            // The exception message is the logs path, so it shows up in the ERROR line. Throwing
            // here also means the instance root is never attempted.
            if ( ! new File( instancePath + File.separator + Constants.INSTANCE_LOG_DIR ).delete() )
                throw new Exception (instancePath + File.separator + Constants.INSTANCE_LOG_DIR );
            // Succeeds only when nothing else is left in the root. The result is ignored, so
            // "Done." is printed even if the root remains.
            new File( instancePath                                  ).delete();
        } catch (Exception ex) {
            System.err.println("ERROR:  can't remove instance directories. ( " + ex.getMessage() + " )");
            System.exit(1);
        }

        System.out.println("Done.");

    }
}
