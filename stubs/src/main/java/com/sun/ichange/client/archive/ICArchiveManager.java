package com.sun.ichange.client.archive;

import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICManager;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.client.job.ICJobData;
import com.sun.symon.base.client.SMRawDataRequest;
import java.util.Properties;

/** Stand-in for the change-manager server's client API (com.sun.ichange): ICArchiveManager, the flash archives of
    the file store (held in memory, their text as imported). An archive's header is the key=value lines of its
    identification section; the stand-in's archives ask for no install parameters. */
public class ICArchiveManager extends ICManager {
    public ICArchiveManager(SMRawDataRequest request) {
        super(request);
    }

    public String getFileExtension() {
        return ".flar";
    }

    public ICJobData importArchive(String path, String url, String description, String mediaName)
            throws ICAPIException {
        String text = read(url);
        Properties header = new Properties();
        boolean in = false;
        String[] l = text.split("\r?\n");
        for (int i = 0; i < l.length; i++) {
            if (l[i].equals("section_begin=identification")) in = true;
            else if (l[i].equals("section_end=identification")) break;
            else if (in && l[i].indexOf('=') > 0) header.setProperty(l[i].substring(0, l[i].indexOf('=')),
                l[i].substring(l[i].indexOf('=') + 1));
        }
        ICArchiveData data = new ICArchiveData(path, mediaName, header, new ICArchiveParam[0]);
        data.text = text;
        return importObject(data, url);
    }

    private ICArchiveData archive(String path) throws ICAPIException {
        if (!(load(path) instanceof ICArchiveData)) throw new ICSoftException("Not an archive: " + path);
        return (ICArchiveData) load(path);
    }

    public Properties getArchiveHeader(String path) throws ICAPIException {
        return archive(path).header;
    }

    public ICArchiveParam[] getArchiveParams(String path) throws ICAPIException {
        return archive(path).params;
    }

    public String exportArchive(String path, String url) throws ICAPIException {
        return write(url, archive(path).text);
    }
}
