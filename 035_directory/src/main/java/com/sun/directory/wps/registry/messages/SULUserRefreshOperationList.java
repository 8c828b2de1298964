/*
 * Collects user refresh operations in insertion order under one refresh id.
 * StartUserRefreshIteration reports that id, and CancelUserRefreshIteration matches against it.
 */
package com.sun.directory.wps.registry.messages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user refresh operations of one iteration, under its refresh id.
 */
public class SULUserRefreshOperationList implements Serializable {

    /**
     * Stays -1 until set, the same value StartUserRefreshIteration reports when it has no list.
     */
    private long m_refreshId = -1;
    private final List m_operations = new ArrayList();

    public long getRefreshId() {
        return m_refreshId;
    }

    public void setRefreshId(long refreshId) {
        m_refreshId = refreshId;
    }

    public void addSULUserRefreshOperation(SULUserRefreshOperation operation) {
        m_operations.add(operation);
    }

    public SULUserRefreshOperation[] getSULUserRefreshOperations() {
        // Builds a new array on each call, so adding to or reordering the returned array leaves
        // the list unchanged.
        return (SULUserRefreshOperation[]) m_operations.toArray(new SULUserRefreshOperation[m_operations.size()]);
    }
}
