/*
 * Edits the proxy cache section of an instance's configuration through an XmlNodeWrapper: one
 * CACHE element and its partitions, which are looked up by name again on every call. init sets the
 * root, the instance and the target path, and the create, update and delete methods change only
 * the in-memory tree. saveXMLConfiguration then writes the whole tree to conf_bk/server.xml. Every
 * partition method reaches the CACHE element through getCacheNode, so a cache must exist, for
 * example one made by createNewCachingNode, before partitions are handled.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

/**
 * The proxy cache settings of an instance: SERVER/CACHE (enabled, cachedir, cachecapacity) and
 * its PARTITION elements (partitionname, partitiondir, maxsize, minspace, enabled), written to
 * conf_bk/server.xml.
 */
public class CacheBean {
    private XmlNodeWrapper wrapperXmlNode_ = null;
    private String serverXml_ = null;
    private String serverRoot_ = null;
    private String referer_ = null;
    private PrintWriter out_ = null;

    public void init(String serverRoot, String instanceName, String referer, PrintWriter out)
        throws Exception {
        serverRoot_ = serverRoot.trim();
        referer_ = referer;
        out_ = out;
        serverXml_ = serverRoot_ + File.separator + instanceName.trim() + File.separator
            + "conf_bk" + File.separator + "server.xml";
        wrapperXmlNode_ = new XmlNodeWrapper(AdminConfig.getInstance(serverRoot_, instanceName.trim()));
    }

    /**
     * Adds the CACHE element with one partition, "part1", in the cache folder.
     */
    public void createNewCachingNode(String enabled, String capacity, String cacheDir,
        String maxSize) {
        XmlNode cache = wrapperXmlNode_.createElement(wrapperXmlNode_.getServerRootNode(),
            AdminConstants.CACHE_ELEMENT);
        // A null enabled flag is written as false, while a null folder or capacity leaves that
        // attribute out.
        cache.setAttribute(AdminConstants.CACHE_ENABLED, enabled == null ? "false" : enabled);
        if (cacheDir != null) cache.setAttribute(AdminConstants.CACHE_DIR, cacheDir);
        if (capacity != null) cache.setAttribute(AdminConstants.CACHE_CAPACITY, capacity);
        // The first partition shares the cache folder and gets the given maximum size but no
        // minimum free space.
        createPartition("part1", cacheDir, maxSize, null);
    }

    public void updateCachingConfigData(String instanceName, String enabled, String cacheDir,
        String capacity, String maxSize) {
        // Only non-null arguments are written; null keeps the stored value.
        XmlNode cache = wrapperXmlNode_.getCacheNode();
        if (enabled != null) cache.setAttribute(AdminConstants.CACHE_ENABLED, enabled);
        if (cacheDir != null) cache.setAttribute(AdminConstants.CACHE_DIR, cacheDir);
        if (capacity != null) cache.setAttribute(AdminConstants.CACHE_CAPACITY, capacity);
        // Takes the first PARTITION in document order, and maxSize is applied to that partition
        // only.
        XmlNode first = partitions().hasNext() ? (XmlNode) partitions().next() : null;
        if (first != null && maxSize != null) {
            first.setAttribute(AdminConstants.PARTITION_MAXSIZE, maxSize);
        }
    }

    public int getNumOfPartitions() {
        int n = 0;
        for (Iterator it = partitions(); it.hasNext(); it.next()) {
            n++;
        }
        return n;
    }

    /**
     * A new partition is always enabled, and a null dir, maxSize or minSpace leaves that attribute
     * unset.
     */
    public void createPartition(String name, String dir, String maxSize, String minSpace) {
        XmlNode cache = wrapperXmlNode_.getCacheNode();
        XmlNode p = wrapperXmlNode_.createElement(cache, AdminConstants.PARTITION_ELEMENT);
        p.setAttribute(AdminConstants.PARTITION_NAME, name);
        setPartition(p, dir, maxSize, minSpace);
        p.setAttribute(AdminConstants.PARTITION_ENABLED, "true");
    }

    public void updatePartitionConfigData(String oldName, String name, String dir,
        String maxSize, String minSpace) {
        // An unknown oldName changes nothing; if the new name is already taken, later lookups by
        // that name find whichever of the two comes first.
        XmlNode p = getPartition(oldName);
        if (p != null) {
            p.setAttribute(AdminConstants.PARTITION_NAME, name);
            setPartition(p, dir, maxSize, minSpace);
        }
    }

    private void setPartition(XmlNode p, String dir, String maxSize, String minSpace) {
        if (dir != null) p.setAttribute(AdminConstants.PARTITION_DIR, dir);
        if (maxSize != null) p.setAttribute(AdminConstants.PARTITION_MAXSIZE, maxSize);
        if (minSpace != null) p.setAttribute(AdminConstants.PARTITION_MINSPACE, minSpace);
    }

    public void deletePartition(String name) {
        XmlNode p = getPartition(name);
        if (p != null) {
            wrapperXmlNode_.getCacheNode().removeChild(p);
        }
    }

    /**
     * The folder of the named partition, or null for an unknown name.
     */
    public String getPartitionLocation(String name) {
        XmlNode p = getPartition(name);
        // A partition that has no folder attribute also gives null.
        return p == null ? null : p.getString(AdminConstants.PARTITION_DIR, null);
    }

    public void setCacheCapacity(int capacity) {
        wrapperXmlNode_.getCacheNode().setAttribute(AdminConstants.CACHE_CAPACITY,
            String.valueOf(capacity));
    }

    /**
     * A fresh iterator over the current CACHE element on each call, so it reflects additions and
     * removals made since the last call.
     */
    private Iterator partitions() {
        return wrapperXmlNode_.getCacheNode().iterate(AdminConstants.PARTITION_ELEMENT);
    }

    /**
     * Returns the first partition with that name, so later duplicates cannot be reached by name.
     */
    private XmlNode getPartition(String name) {
        for (Iterator it = partitions(); it.hasNext();) {
            XmlNode p = (XmlNode) it.next();
            if (p.getString(AdminConstants.PARTITION_NAME, "").equals(name)) {
                return p;
            }
        }
        return null;
    }

    public boolean saveXMLConfiguration() throws IOException {
        AdminConfig.writeXmlToFile(wrapperXmlNode_.getServerRootNode(), serverRoot_, serverXml_);
        return true;
    }
}
