package com.sun.ichange.client.media;

import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICManager;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.client.job.ICJobData;
import com.sun.symon.base.client.SMRawDataRequest;
import java.io.StringReader;
import java.util.Properties;

/** Stand-in for the change-manager server's client API (com.sun.ichange): ICMediaManager, the boot images
    (miniroots) of the file store, held in memory: an image's attributes are the key=value lines read from its URL
    (OSManufacturer, OSName, OSRelease, OSISA) and the version given. */
public class ICMediaManager extends ICManager {
    public ICMediaManager(SMRawDataRequest request) {
        super(request);
    }

    public ICJobData importMedia(String path, String url, String description, String version)
            throws ICAPIException {
        Properties attributes = new Properties();
        try {
            attributes.load(new StringReader(read(url)));
        } catch (java.io.IOException e) {
            throw new ICSoftException(e.toString());
        }
        attributes.setProperty("OSVersion", version == null ? "" : version);
        return importObject(new ICMediaData(path, attributes), url);
    }

    public Properties getMediaAttributes(String path) throws ICAPIException {
        if (!(load(path) instanceof ICMediaData)) throw new ICSoftException("Not a boot image: " + path);
        return ((ICMediaData) load(path)).attributes;
    }
}
