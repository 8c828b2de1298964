/*
 * Fills aggregate table rows for server operations. Each row shows the host display text and links
 * by the server ID, and headings come from the "aggregateservertablemodel" section.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

public class AggregateServerOperationTableModel
    extends AggregateOperationTableModel {

    private static final String SECTION = "aggregateservertablemodel";

    protected String getSection() {
        return SECTION;
    }

    /**
     * Each operation in the map must be an AbstractServerOperation, or the cast fails.
     */
    protected String getDisplay(AbstractOperation o) {
        AbstractServerOperation op = (AbstractServerOperation) o;
        ServerCacheEntry server = op.getServer();
        return ViewBeanUtils.getHostDisplay(
            server,
            getI18n());
    }

    protected String getAggregateHrefID(AbstractOperation o) {
        AbstractServerOperation op = (AbstractServerOperation) o;
        ServerCacheEntry server = op.getServer();
        return ViewBeanUtils.getServerID(server);
    }

}
