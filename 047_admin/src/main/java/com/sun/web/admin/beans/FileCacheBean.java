/*
 * Edits the file cache settings of one instance in its configuration tree and writes the tree to
 * the instance's conf_bk/server.xml. init must run first: it fixes the output path and wraps the
 * instance's AdminConfig, which the other methods read and change. setFileCacheParams finds or
 * creates the file cache element under the server root, then adds, updates or removes each
 * attribute through set. Nothing reaches disk until saveXMLConfiguration runs.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.io.File;
import java.io.IOException;

/**
 * The file cache settings of an instance (SERVER/FILECACHE attributes), written to
 * conf_bk/server.xml.
 */
public class FileCacheBean {
    /**
     * Null until init runs, so every other method needs init first.
     */
    private XmlNodeWrapper wrapperXmlNode_ = null;
    private String serverXml_ = null;
    private String serverRoot_ = null;

    public void init(String serverRoot, String instanceName) throws Exception {
        serverRoot_ = serverRoot.trim();
        // Root and instance name are trimmed, so root "/srv " and instance " web1" give
        // /srv/web1/conf_bk/server.xml, using the platform separator.
        serverXml_ = serverRoot_ + File.separator + instanceName.trim() + File.separator
            + "conf_bk" + File.separator + "server.xml";
        wrapperXmlNode_ = new XmlNodeWrapper(AdminConfig.getInstance(serverRoot_, instanceName.trim()));
    }

    /**
     * Sets each given value; a null or empty value removes the attribute so the server default
     * applies.
     */
    public void setFileCacheParams(String enabled, String transmitFile, String contentCache,
        String hashInitSize, String maxAge, String maxFiles, String mediumFileSizeLimit,
        String smallFileSizeLimit, String mediumFileSpace, String smallFileSpace, String tempDir) {
        XmlNode node = wrapperXmlNode_.getFileCacheNode();
        // A missing element is created under the server root, so the attributes below always have
        // a node to land on.
        if (node == null) {
            node = wrapperXmlNode_.createElement(wrapperXmlNode_.getServerRootNode(),
                AdminConstants.FILE_CACHE_ELEMENT);
        }
        set(node, AdminConstants.FILE_CACHE_ENABLED, enabled);
        set(node, AdminConstants.TRANSMIT_FILE_ENABLED, transmitFile);
        set(node, AdminConstants.CACHE_FILE_CONTENT_ENABLED, contentCache);
        set(node, AdminConstants.HASH_INIT_SIZE, hashInitSize);
        set(node, AdminConstants.MAX_AGE, maxAge);
        set(node, AdminConstants.MAX_FILES, maxFiles);
        set(node, AdminConstants.MEDIUM_FILE_SIZE_LIMIT, mediumFileSizeLimit);
        set(node, AdminConstants.SMALL_FILE_SIZE_LIMIT, smallFileSizeLimit);
        set(node, AdminConstants.MEDIUM_FILE_SPACE, mediumFileSpace);
        set(node, AdminConstants.SMALL_FILE_SPACE, smallFileSpace);
        set(node, AdminConstants.TEMP_DIR, tempDir);
    }

    private void set(XmlNode node, String name, String value) {
        // A whitespace-only value counts as empty; a kept value is trimmed, so " 30 " is stored as
        // "30".
        if (value == null || value.trim().length() == 0) {
            wrapperXmlNode_.removeAttribute(node, name);
        } else {
            wrapperXmlNode_.updateOrCreateAttribute(node, name, value.trim());
        }
    }

    public boolean saveXMLConfiguration() throws IOException {
        // Writes the whole server root tree, so any other unsaved change in it goes out too; it
        // returns true on success, and a failed write surfaces as IOException.
        AdminConfig.writeXmlToFile(wrapperXmlNode_.getServerRootNode(), serverRoot_, serverXml_);
        return true;
    }
}
