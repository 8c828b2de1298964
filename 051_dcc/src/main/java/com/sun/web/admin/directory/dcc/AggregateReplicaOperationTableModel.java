/*
 * Fills aggregate table rows for replica operations. Each row shows the replica's display text and
 * links by its replica ID, and headings come from the "aggregatereplicatablemodel" section.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

public class AggregateReplicaOperationTableModel
    extends AggregateOperationTableModel {

    private static final String SECTION = "aggregatereplicatablemodel";

    protected String getSection() {
        return SECTION;
    }

    /**
     * Each operation in the map must be an AbstractReplicaOperation, or the cast fails.
     */
    protected String getDisplay(AbstractOperation o) {
        AbstractReplicaOperation op = (AbstractReplicaOperation) o;
        ReplicaCacheEntry replica = op.getReplica();
        return ViewBeanUtils.getReplicaDisplay(
            replica,
            getI18n());
    }

    protected String getAggregateHrefID(AbstractOperation o) {
        AbstractReplicaOperation op = (AbstractReplicaOperation) o;
        ReplicaCacheEntry replica = op.getReplica();
        return ViewBeanUtils.getReplicaID(replica);
    }

}
