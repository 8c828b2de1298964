package com.meltatra.ias.config;

import com.sun.web.admin.util.XmlConfig;
import com.sun.web.admin.util.XmlNode;

import java.io.File;

import org.netbeans.modules.schema2beans.BaseBean;

/**
 * An opened server configuration file (server.xml) and its parsed tree.
 */
public class ConfigContext {
    private String url;
    private XmlNode root;
    private BaseBean rootBean;   // the server beans read from the file, if read

    ConfigContext(String url, boolean autoCommit, boolean readOnly, boolean cache)
        throws ConfigException {
        this.url = url;
        // Parses at once, so a missing or malformed file fails construction with a
        // ConfigException.
        refresh(true);
    }

    /**
     * Rereads the file, dropping the server beans read before.
     */
    public void refresh(boolean force) throws ConfigException {
        // Cleared before parsing, so a failed reread also leaves no server beans from the earlier
        // tree.
        rootBean = null;
        try {
            root = new XmlConfig(url).parseConfig();
        } catch (Exception e) {
            throw new ConfigException("Cannot read " + url + ": " + e.getMessage(), e);
        }
    }

    /**
     * Writes the server beans back to the file.
     */
    public void flush() throws ConfigException {
        try {
            // With no server beans set, nothing is written and the file stays as it is.
            if (rootBean != null) {
                rootBean.write(new File(url));
            }
        } catch (Exception e) {
            throw new ConfigException("Cannot write " + url + ": " + e.getMessage(), e);
        }
    }

    public BaseBean getRootBean() {
        return rootBean;
    }

    public void setRootBean(BaseBean bean) {
        rootBean = bean;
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
