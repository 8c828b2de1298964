/*
 * Stand-in for Sun's Service Tag client API (com.sun.servicetag, as used by the monitoring
 * framework): where the service tag registry of this host lives. The folder is the system
 * property servicetag.registry.dir, else .servicetag in the user's home.
 */
package com.sun.servicetag;

import java.io.File;

public class ServiceTagEnv {

    private File registry;
    private boolean initialized;

    public String getRegistry() {
        return (registry == null) ? null : registry.getPath();
    }

    File getRegistryDir() {
        return registry;
    }

    void setRegistry(File dir) {
        this.registry = dir;
        this.initialized = (dir != null);
    }

    public boolean getInitializedFlag() {
        return initialized;
    }

    public String toString() {
        return "ServiceTagEnv[registry=" + getRegistry() + ", initialized=" + initialized + "]";
    }
}
