package com.sun.ichange.common;

/** Stand-in for the change-manager server's common names (com.sun.ichange): the server's paths. A file's path is
    its folder's path, "/", its name ("/" the root folder); a host's or group's path in the topology starts with its
    domain ("/lab/rack1/h1" is host h1 of group rack1 of domain lab). */
public class ICPathNames {
    public static String makeFilePath(String parent, String name) {
        if (parent == null || parent.length() == 0) parent = "/";
        return parent.endsWith("/") ? parent + name : parent + "/" + name;
    }

    public static String makeTopologyPath(String parent, String name) {
        return makeFilePath(parent, name);
    }

    /** The domain a topology path lies in: its first name ("lab" for "/lab/rack1/h1" or "lab/h1"). */
    public static String getDomainName(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        int i = p.indexOf('/');
        return i < 0 ? p : p.substring(0, i);
    }
}
