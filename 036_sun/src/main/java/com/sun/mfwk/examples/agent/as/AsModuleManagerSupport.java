package com.sun.mfwk.examples.agent.as;

import com.sun.mfwk.CMM_MBean;
import com.sun.mfwk.MfModuleManagerSupport;

import java.util.HashMap;
import java.util.Map;

/**
 * The manager of one discovered application server instance of the example module: it mirrors
 * the instance's CMM objects, reached at its JMX URI with the given credentials, through a module
 * manager named after that URI. One manager exists per URI.
 */
public class AsModuleManagerSupport {

    private static final Map MANAGERS = new HashMap();

    private final MfModuleManagerSupport manager;

    private AsModuleManagerSupport(MfModuleManagerSupport manager) {
        this.manager = manager;
    }

    public static synchronized AsModuleManagerSupport getManagedElementManager(String moduleName, String uri,
                                                                              Map connectionKeys,
                                                                              CMM_MBean installedProduct) {
        // One manager per URI: a later call with the same URI returns it and ignores the other
        // arguments.
        AsModuleManagerSupport m = (AsModuleManagerSupport) MANAGERS.get(uri);
        if (m == null) {
            m = new AsModuleManagerSupport(MfModuleManagerSupport.getManagedElementManager(
                    moduleName, uri, uri, connectionKeys, null, installedProduct));
            MANAGERS.put(uri, m);
        }
        return m;
    }

    public void start() throws Exception {
        manager.start();
    }

    public synchronized void stop() {
        manager.stop();
        synchronized (AsModuleManagerSupport.class) {
            // Removes this manager's entry, so the next call for its URI builds a new one. Locks
            // are taken instance then class, while getManagedElementManager takes only the class
            // lock.
            MANAGERS.values().remove(this);
        }
    }
}
