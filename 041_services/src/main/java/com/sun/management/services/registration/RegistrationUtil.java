package com.sun.management.services.registration;

import com.sun.management.services.common.Debug;

import java.io.File;
import java.io.FileOutputStream;

/**
 * This is a static class containing utils for application registration.
 *
 */

public final class RegistrationUtil {

    /**
     * Registrations minus unregistrations since class load; it never drops below 0.
     */
    private static int regCounter = 0;
    private static final String SERVER_STARTED_FILE =
        "com.sun.web.console.startfile";
    private static String serverStartFile = null;
    static {
        try {
            // Read once at class load. If it fails or is unset, the value stays null and
            // updateRegFile does nothing.
            serverStartFile = System.getProperty(SERVER_STARTED_FILE);
        } catch (Exception ex) {}
    }

    /**
     * Gets the class loader used for a registered application.
     *
     * @param plugin string containing application plugin name
     * @return ClassLoader class loader for application (null if none)
     */
    public static ClassLoader getAppLoader(String plugin) {
        ClassLoader loader = null;
        // Assumes the factory returns this implementation; any other type throws
        // ClassCastException.
        MgmtAppRegistrationServiceImpl svc =
            (MgmtAppRegistrationServiceImpl)
                MgmtAppRegistrationServiceFactory.getRegistrationService();
        if (svc != null) {
            loader = svc.getAppLoader(plugin);
        }
        return loader;
    }

    /**
     * Sets the class loader used for a registered application.
     * If the loader is null or no registration service exists,
     * nothing happens.
     *
     * @param plugin string containing application plugin name
     * @param loader class loader for application
     */
    public static void setAppLoader(String plugin, ClassLoader loader) {
        MgmtAppRegistrationServiceImpl svc =
            (MgmtAppRegistrationServiceImpl)
                MgmtAppRegistrationServiceFactory.getRegistrationService();
        if (loader != null && svc != null) {
            svc.setAppLoader(plugin, loader);
        }
    }

    /**
     * Updates the registration counter and writes it as a four digit
     * string to the console start file.
     */
    protected static synchronized void updateRegFile(boolean isRegistering) {
        // Without the property the counter is not changed either.
        if (serverStartFile == null) {
            Debug.trace1("Error reading console start file property");
            return;
        }

        if (isRegistering) {
            regCounter++;
        } else { // unregistering
            if (regCounter > 0)
                regCounter--;
        }

        FileOutputStream fos = null;
        try {
            File fStart = new File(serverStartFile);
            // Opened without append, so the file holds only the current value.
            fos = new FileOutputStream(fStart, false);
            
            // 7 gives "00007", cut to "0007". 12345 gives "000012345", cut to "2345", keeping only
            // the last four digits.
            String str = "0000" + Integer.toString(regCounter);
            int i = str.length();
            str = str.substring(i - 4);
            fos.write(str.getBytes("UTF-8"));
        } catch (Exception ex) {}

        // Reached after write failures too; close errors are ignored.
        if (fos != null) {
            try {
                fos.close();
            } catch (Exception ex) {}
        }
    }
}
