package com.sun.directory.wps.ui.shell.impl.uri;

/**
 * A URI of the form scheme://path as the shell's XML documents name their DTDs
 * ("jar://com/sun/.../x.dtd"): everything after "scheme://" is the resource path.
 */
public class URI {
    private final String path;

    public URI(String aURI) {
        String rest = aURI.substring(aURI.indexOf(':') + 1);
        while (rest.startsWith("/")) {
            rest = rest.substring(1);
        }
        path = rest;
    }

    public String getPath() {
        return path;
    }
}
