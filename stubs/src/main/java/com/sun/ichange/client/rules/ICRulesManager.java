package com.sun.ichange.client.rules;

import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICManager;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.client.job.ICJobData;
import com.sun.symon.base.client.SMRawDataRequest;

/** Stand-in for the change-manager server's client API (com.sun.ichange): ICRulesManager, the audit (BART) rules
    of the file store, their text held in memory. */
public class ICRulesManager extends ICManager {
    public ICRulesManager(SMRawDataRequest request) {
        super(request);
    }

    public void createRules(String path, String description, String contents) throws ICAPIException {
        add(new ICRulesData(path, contents));
    }

    private ICRulesData rules(String path) throws ICAPIException {
        if (!(load(path) instanceof ICRulesData)) throw new ICSoftException("Not audit rules: " + path);
        return (ICRulesData) load(path);
    }

    public String getContentsOfRules(String path) throws ICAPIException {
        return rules(path).contents;
    }

    public void setContentsOfRules(String path, String contents) throws ICAPIException {
        rules(path).contents = contents;
    }

    public ICJobData importRules(String path, String url, String description) throws ICAPIException {
        return importObject(new ICRulesData(path, read(url)), url);
    }

    public String exportRules(String path, String url) throws ICAPIException {
        return write(url, rules(path).contents);
    }
}
