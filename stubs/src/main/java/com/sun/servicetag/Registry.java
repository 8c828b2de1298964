/*
 * Stand-in for Sun's Service Tag client API (com.sun.servicetag): the system registry of this
 * host's service tags, kept by ServiceTagHelper in its registry folder (servicetag.registry.dir).
 */
package com.sun.servicetag;

import java.io.IOException;

public class Registry {
    private final ServiceTagEnv env = new ServiceTagEnv();
    private final ServiceTagHelper helper = new ServiceTagHelper();

    /** True when the registry folder exists or can be made. */
    public static boolean isSupported() {
        try {
            getSystemRegistry();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static Registry getSystemRegistry() throws IOException {
        Registry r = new Registry();
        try {
            r.helper.initServiceTagEnv(r.env);
        } catch (ServiceTagException e) {
            throw new IOException(e.getMessage());
        }
        return r;
    }

    /** The tag registered under the instance URN, or null. */
    public ServiceTag getServiceTag(String instanceURN) {
        ServiceTag tag = new ServiceTag();
        tag.setInstanceURN(instanceURN);
        try {
            helper.getServiceTag(tag, env);
        } catch (ServiceTagException e) {
            return null;
        }
        return tag;
    }

    /** Registers the tag, stamped with the current time. */
    public ServiceTag addServiceTag(ServiceTag tag) throws IOException {
        tag.values().setProperty("timestamp", Long.toString(System.currentTimeMillis()));
        try {
            helper.addServiceTag(tag, env);
        } catch (ServiceTagException e) {
            throw new IOException(e.getMessage());
        }
        return tag;
    }

    public ServiceTag removeServiceTag(String instanceURN) throws IOException {
        ServiceTag tag = getServiceTag(instanceURN);
        if (tag == null) {
            throw new IOException("No service tag " + instanceURN);
        }
        try {
            helper.deleteServiceTag(tag, env);
        } catch (ServiceTagException e) {
            throw new IOException(e.getMessage());
        }
        return tag;
    }
}
