/*
 * Cancels the user refresh iteration that carries one refresh id. requestIsCancelled matches only
 * StartUserRefreshIteration requests with the same id. getRequestResult gives each matched request
 * a canceled-by-user error result that names that id. Two cancellations of the same id are equal.
 */
package com.sun.directory.wps.registry.messages;

import com.sun.directory.wps.error.ErrorID;

/**
 * Cancels the user linking/refresh iteration of a refresh id.
 */
public class CancelUserRefreshIteration extends CancelConsoleRequestMessage {

    private final long m_refreshId;

    public CancelUserRefreshIteration(long refreshId) {
        m_refreshId = refreshId;
    }

    public long getRefreshId() {
        return m_refreshId;
    }

    public boolean requestIsCancelled(ConsoleMessageToManager request) {
        return request instanceof StartUserRefreshIteration
            && ((StartUserRefreshIteration) request).getRefreshId() == m_refreshId;
    }

    public ConsoleRequestResult getRequestResult(ConsoleMessageToManager request) {
        return new UserRefreshRequestResult(ErrorID.SYSMGR_USER_LINKING_CANCELED_BY_USER_1,
                                            new Object[] { String.valueOf(m_refreshId) }, m_refreshId);
    }

    public boolean equals(Object o) {
        return o instanceof CancelUserRefreshIteration && ((CancelUserRefreshIteration) o).m_refreshId == m_refreshId;
    }

    public int hashCode() {
        // Folds the long's high and low 32 bits together, as Long.hashCode does, so equal ids give
        // equal hashes, matching equals.
        return (int) (m_refreshId ^ (m_refreshId >>> 32));
    }
}
