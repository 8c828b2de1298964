package com.sun.ichange.client.media;

import com.sun.ichange.client.common.ICObjectInfo;
import java.util.Properties;

/** Stand-in for the change-manager server's client API (com.sun.ichange): a boot image (Solaris miniroot) of the
    file store, with its attributes (OSManufacturer, OSName, OSRelease, OSVersion, OSISA). */
public class ICMediaData extends ICObjectInfo {
    final Properties attributes;

    public ICMediaData(String path, Properties attributes) {
        super(path);
        this.attributes = attributes;
    }

    public String getOSVersion() { return attributes.getProperty("OSVersion"); }
    public void setOSVersion(String version) { attributes.setProperty("OSVersion", version); }
}
