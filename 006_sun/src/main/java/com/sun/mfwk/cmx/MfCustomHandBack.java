package com.sun.mfwk.cmx;

import javax.management.ObjectName;

/**
 * The handback registered with MfJmxNotifDispatcher: the caller's own handback together with the
 * ObjectName the listener was added on, so that notifications reach only the listeners of their source.
 */
class MfCustomHandBack {

    private final Object handback;
    private final ObjectName objectName;

    /**
     * The ObjectName may be a pattern, which the dispatcher matches with apply. Removal compares
     * it with equals against the name given here.
     */
    MfCustomHandBack(Object handback, ObjectName objectName) {
        this.handback = handback;
        this.objectName = objectName;
    }

    Object getHandback() {
        return handback;
    }

    ObjectName getObjectName() {
        return objectName;
    }
}
