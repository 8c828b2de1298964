package com.sun.symon.base.mgmtservice.framework;

import com.sun.symon.base.server.common.ScSecurityCredential;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Sun Management Center server (com.sun.symon): its table of management services by name,
 * each service's locator started (made with its name and registered) on its first lookup. */
public class MSServices {
    private static final String[][] SERVICES = {
        {"SunContainerService", "com.sun.symon.base.mgmtservice.scm.manager.SCMServiceController"}};
    private static final Map started = new HashMap();

    /** The named service for the user's credential. */
    public static synchronized MSBaseServiceInterface getService(String name, ScSecurityCredential user, String credURL) throws Exception {
        MSServiceLocator locator = (MSServiceLocator) started.get(name);
        for (int i = 0; locator == null && i < SERVICES.length; i++) {
            if (SERVICES[i][0].equals(name)) {
                Object provider = Class.forName(SERVICES[i][1]).getConstructor(new Class[] {String.class}).newInstance(new Object[] {name});
                locator = (MSServiceLocator) ((MSServiceProvider) provider).register();
                started.put(name, locator);
            }
        }
        if (locator == null) throw new IllegalArgumentException("no such service: " + name);
        return locator.getService(user, credURL);
    }
}
