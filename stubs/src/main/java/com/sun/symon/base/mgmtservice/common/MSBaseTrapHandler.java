package com.sun.symon.base.mgmtservice.common;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Sun Management Center server API (com.sun.symon): the server's trap dispatch: handlers subscribe to a trap type and get every such trap dispatched. */
public abstract class MSBaseTrapHandler {
    private static final List subscriptions = new ArrayList();

    public abstract String getName();

    public abstract void handleTrap(MSTrapData trap);

    protected void subscribe(String type) {
        synchronized (subscriptions) {
            subscriptions.add(new Object[] {type, this});
        }
    }

    /** Hands a trap to every handler subscribed to its type. */
    public static void dispatch(MSTrapData trap) {
        Object[] subs;
        synchronized (subscriptions) {
            subs = subscriptions.toArray();
        }
        for (int i = 0; i < subs.length; i++) {
            Object[] s = (Object[]) subs[i];
            if (s[0].equals(trap.getType())) ((MSBaseTrapHandler) s[1]).handleTrap(trap);
        }
    }
}
