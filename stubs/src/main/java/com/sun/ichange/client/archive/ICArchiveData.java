package com.sun.ichange.client.archive;

import com.sun.ichange.client.common.ICObjectInfo;
import java.util.Properties;

/** Stand-in for the change-manager server's client API (com.sun.ichange): a flash archive of the file store, with
    the boot image (media) it installs with, its header's keywords and its parameters. */
public class ICArchiveData extends ICObjectInfo {
    private String mediaName;
    String text = "";
    final Properties header;
    final ICArchiveParam[] params;

    public ICArchiveData(String path, String mediaName, Properties header, ICArchiveParam[] params) {
        super(path);
        this.mediaName = mediaName;
        this.header = header;
        this.params = params;
    }

    public String getMediaName() { return mediaName; }
    public void setMediaName(String mediaName) { this.mediaName = mediaName; }
}
