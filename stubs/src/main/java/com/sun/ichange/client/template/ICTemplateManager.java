package com.sun.ichange.client.template;

import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICManager;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.client.job.ICJobData;
import com.sun.symon.base.client.SMRawDataRequest;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;

/** Stand-in for the change-manager server's client API (com.sun.ichange): ICTemplateManager, the host profiles
    (templates) of the file store, their attributes held in memory (imported and exported as properties text). */
public class ICTemplateManager extends ICManager {
    public ICTemplateManager(SMRawDataRequest request) {
        super(request);
    }

    /** Creates the host profile at path, or replaces its attributes. */
    public void saveTemplate(String path, Properties attributes) throws ICAPIException {
        Properties copy = new Properties();
        copy.putAll(attributes);
        if (store().exists(path)) template(path).attributes = copy;
        else add(new ICTemplateData(path, copy));
    }

    private ICTemplateData template(String path) throws ICAPIException {
        if (!(load(path) instanceof ICTemplateData)) throw new ICSoftException("Not a host profile: " + path);
        return (ICTemplateData) load(path);
    }

    /** A copy of a host profile's attributes. */
    public Properties getTemplateAttributes(String path) throws ICAPIException {
        Properties p = new Properties();
        p.putAll(template(path).attributes);
        return p;
    }

    public ICJobData importProfile(String path, String url) throws ICAPIException {
        Properties attributes = new Properties();
        try {
            attributes.load(new StringReader(read(url)));
        } catch (java.io.IOException e) {
            throw new ICSoftException(e.toString());
        }
        return importObject(new ICTemplateData(path, attributes), url);
    }

    public String exportTemplate(String path, String url) throws ICAPIException {
        StringWriter w = new StringWriter();
        try {
            template(path).attributes.store(w, null);
        } catch (java.io.IOException e) {
            throw new ICSoftException(e.toString());
        }
        return write(url, w.toString());
    }
}
