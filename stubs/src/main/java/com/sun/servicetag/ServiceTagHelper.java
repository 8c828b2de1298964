/*
 * Stand-in for Sun's Service Tag client API (com.sun.servicetag, as used by the monitoring
 * framework): adds, reads, lists and deletes the service tags of this host, kept one file per
 * tag (named by its instance URN) in the registry folder of a ServiceTagEnv.
 */
package com.sun.servicetag;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stores each tag as a Java properties file in the folder that initServiceTagEnv makes, named
 * after its instance URN with colons turned into underscores. Every other call needs that folder
 * set on the env first, and close clears it. Listing reads each .properties file there and skips
 * any it cannot read.
 */
public class ServiceTagHelper {

    /** A new URN of the given kind, e.g. "urn:st:1b4e28ba-2fa1-11d2-883f-0016d3cca427". */
    public static String generateURN(String kind) {
        return "urn:" + kind + ":" + UUID.randomUUID();
    }

    public void initServiceTagEnv(ServiceTagEnv env) throws ServiceTagException {
        String dir = System.getProperty("servicetag.registry.dir",
                                        new File(System.getProperty("user.home"), ".servicetag").getPath());
        File registry = new File(dir);
        if (!registry.isDirectory() && !registry.mkdirs()) {
            throw new ServiceTagException("Cannot create the service tag registry " + registry);
        }
        env.setRegistry(registry);
    }

    private static File file(ServiceTagEnv env, String instanceURN) throws ServiceTagException {
        if (env == null || env.getRegistryDir() == null) {
            throw new ServiceTagException("Service tag registry not initialized");
        }
        if (instanceURN == null) {
            throw new ServiceTagException("Service tag without instance URN");
        }
        return new File(env.getRegistryDir(), instanceURN.replace(':', '_') + ".properties");
    }

    public void addServiceTag(ServiceTag tag, ServiceTagEnv env) throws ServiceTagException {
        File f = file(env, tag.getInstanceURN());
        if (f.exists()) {
            throw new ServiceTagException("Service tag already registered: " + tag.getInstanceURN());
        }
        try {
            OutputStream out = new FileOutputStream(f);
            try {
                tag.values().store(out, "service tag");
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new ServiceTagException(e.getMessage());
        }
    }

    /** Fills the tag, known by its instance URN, from the registry. */
    public void getServiceTag(ServiceTag tag, ServiceTagEnv env) throws ServiceTagException {
        File f = file(env, tag.getInstanceURN());
        try {
            InputStream in = new FileInputStream(f);
            try {
                tag.values().load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new ServiceTagException("No service tag " + tag.getInstanceURN());
        }
    }

    public void deleteServiceTag(ServiceTag tag, ServiceTagEnv env) throws ServiceTagException {
        File f = file(env, tag.getInstanceURN());
        if (!f.delete()) {
            throw new ServiceTagException("No service tag " + tag.getInstanceURN());
        }
    }

    /** The instance URNs of the tags registered for the product URN. */
    public String[] getProductInstances(String productURN, ServiceTagEnv env) throws ServiceTagException {
        if (env == null || env.getRegistryDir() == null) {
            throw new ServiceTagException("Service tag registry not initialized");
        }
        List urns = new ArrayList();
        File[] files = env.getRegistryDir().listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (!files[i].getName().endsWith(".properties")) {
                continue;
            }
            ServiceTag tag = new ServiceTag();
            try {
                InputStream in = new FileInputStream(files[i]);
                try {
                    tag.values().load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                continue;
            }
            if (productURN != null && productURN.equals(tag.getProductURN())) {
                urns.add(tag.getInstanceURN());
            }
        }
        return (String[]) urns.toArray(new String[urns.size()]);
    }

    public void close(ServiceTagEnv env) {
        env.setRegistry(null);
    }
}
