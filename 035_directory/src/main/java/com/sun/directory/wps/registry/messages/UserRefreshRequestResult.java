package com.sun.directory.wps.registry.messages;

import com.sun.directory.wps.error.ErrorID;

/**
 * The result of a user linking/refresh iteration, named by its refresh id.
 */
public class UserRefreshRequestResult extends ConsoleRequestResult {

    private final long m_refreshId;

    public UserRefreshRequestResult(long refreshId) {
        m_refreshId = refreshId;
    }

    /**
     * The error form; the refresh id is still carried so the failure can be matched to its
     * iteration.
     */
    public UserRefreshRequestResult(ErrorID errorID, Object[] errorArgs, long refreshId) {
        super(errorID, errorArgs);
        m_refreshId = refreshId;
    }

    public long getRefreshId() {
        return m_refreshId;
    }
}
