package com.sun.web.admin.util;

/**
 * OutputStream into a process's stdin written through native calls; the ptr is set by
 * ProcessRunner after construction.
 */
public class ProcessOutputStream extends java.io.OutputStream {
    static {
        // Loaded before any native method can be called; if loading failed, the native calls throw
        // UnsatisfiedLinkError.
        Util.loadAdminJNILibrary();
    }

    /**
     * Zero means no native stream is attached; writes then throw IOException.
     */
    long ptr = 0;

    ProcessOutputStream() {
    }

    public void write(int b) throws java.io.IOException {
        // Only the low 8 bits of b are written, as the OutputStream contract requires.
        write(new byte[] { (byte) b }, 0, 1);
    }

    public void write(byte[] buf, int offset, int len) throws java.io.IOException {
        if (ptr == 0) {
            throw new java.io.IOException("No underlying stream to the process");
        }
        // A negative native result is the failure signal.
        if (jniWrite(ptr, buf, offset, len) < 0) {
            throw new java.io.IOException("Write to the process failed");
        }
    }

    public void close() throws java.io.IOException {
        // Unlike most streams, close also throws when no native stream is attached.
        if (ptr == 0) {
            throw new java.io.IOException("No underlying stream to the process");
        }
        jniClose(ptr);
    }

    private native int jniWrite(long ptr, byte[] bytes, int off, int len);
    private native boolean jniClose(long ptr);
}
