/*
 * Holds a native handle: the class runs native init once when it loads, each instance opens a
 * handle when built, and finalize closes it.
 */
package com.sun.mfwk.cmmnative.solaris.kstat;

public final class KstatCtl {
    static {
        init();
    }

    private long kctl = open();

    public KstatCtl() throws KstatOpenException {
        // The field initializer has already called open(), and a zero handle means it failed, so
        // construction is refused.
        if (kctl == 0) {
            throw new KstatOpenException();
        }
    }

    public void finalize() {
        close(kctl);
        kctl = 0;
    }

    private native long open();
    private native int close(long handle);

    public native Kstat lookup(String module, int instance, String name);
    public native Kstat lookupRead(String module, int instance, String name);
    public native int chainUpdate() throws KstatChainUpdateException;

    private native static void init();
}
