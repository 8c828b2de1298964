package com.meltatra.ias.config;

import com.sun.web.admin.util.XmlConfig;
import com.sun.web.admin.util.XmlNode;

/**
 * An opened server configuration file (server.xml) and its parsed tree.
 */
public class ConfigContext {
    private String url;
    private XmlNode root;

    ConfigContext(String url, boolean autoCommit, boolean readOnly, boolean cache)
        throws ConfigException {
        this.url = url;
        try {
            root = new XmlConfig(url).parseConfig();
        } catch (Exception e) {
            throw new ConfigException("Cannot read " + url + ": " + e.getMessage(), e);
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * The document node of the configuration; its child SERVER is the server element.
     */
    public XmlNode getRootNode() {
        return root;
    }
}
