package com.sun.directory.wps.registry.messages;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Asks the system manager to stop synchronization, of the connectors named,
 * or of all when none is named.
 */
public class StopSynchronization extends ConsoleMessageToManager {

    private Collection m_connectorIDs = new ArrayList();

    public Collection getConnectorIDs() {
        return m_connectorIDs;
    }

    public void setConnectorIDs(Collection connectorIDs) {
        // Copied, so the caller's later changes do not reach the message. A null collection throws
        // NullPointerException, and an empty one means all connectors.
        m_connectorIDs = new ArrayList(connectorIDs);
    }

    public String toString() {
        return super.toString() + m_connectorIDs;
    }
}
