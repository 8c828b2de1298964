package com.sun.ichange.client.manifest;

import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICManager;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.client.job.ICJobData;
import com.sun.symon.base.client.SMRawDataRequest;

/** Stand-in for the change-manager server's client API (com.sun.ichange): ICManifestManager, the file inventories
    (BART manifests) of the file store, their text held in memory. */
public class ICManifestManager extends ICManager {
    public ICManifestManager(SMRawDataRequest request) {
        super(request);
    }

    public ICJobData importManifest(String path, String url, String description, String host) throws ICAPIException {
        return importObject(new ICManifestData(path, read(url)), url);
    }

    private ICManifestData manifest(String path) throws ICAPIException {
        if (!(load(path) instanceof ICManifestData)) throw new ICSoftException("Not a file inventory: " + path);
        return (ICManifestData) load(path);
    }

    public String[] getLinesOfManifest(String path, int start, int count) throws ICAPIException {
        return lines(manifest(path).contents, start, count);
    }

    public int getTotalLines(String path) throws ICAPIException {
        return lines(manifest(path).contents, 0, Integer.MAX_VALUE).length;
    }

    public String exportManifest(String path, String url) throws ICAPIException {
        return write(url, manifest(path).contents);
    }
}
