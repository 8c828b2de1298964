package com.sun.directory.wps.registry.messages;

/**
 * Asks the system manager to link/refresh the users of the operations listed.
 */
public class StartUserRefreshIteration extends ConsoleMessageToManager {

    private SULUserRefreshOperationList m_operations;

    public SULUserRefreshOperationList getSULUserRefreshOperationList() {
        return m_operations;
    }

    public void setSULUserRefreshOperationList(SULUserRefreshOperationList operations) {
        m_operations = operations;
    }

    public long getRefreshId() {
        // -1 when no list is set, so a cancel for -1 matches this request.
        return m_operations == null ? -1 : m_operations.getRefreshId();
    }
}
