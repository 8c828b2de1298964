package com.sun.web.admin.lifecycle;

/**
 * Gives the service manager of an instance on this platform; Windows services are not managed
 * here (null).
 */
public class ServiceManagerFactory {
    public static ServiceManager getServiceManager(String instanceName) {
        // A backslash separator stands for Windows; callers must handle null there.
        if (java.io.File.separatorChar == '\\') {
            return null;
        }
        return new ServiceManager(instanceName);
    }
}
