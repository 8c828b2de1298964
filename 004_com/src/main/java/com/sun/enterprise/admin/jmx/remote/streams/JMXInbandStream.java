package com.sun.enterprise.admin.jmx.remote.streams;

import java.io.InputStream;

/**
 * The JMX in-band stream of an upload: holds the stream (and its length)
 * that goes along with the next MBean call of this thread, for the server side to read.
 */
public class JMXInbandStream {
    /**
     * Per thread, so concurrent uploads never see each other's stream. A value stays until this
     * thread sets it again.
     */
    private static final ThreadLocal<InputStream> _out = new ThreadLocal<InputStream>();
    private static final ThreadLocal<Long> _length = new ThreadLocal<Long>();

    public static void setOutputStream(InputStream in, long length) {
        _out.set(in);
        _length.set(length);
    }

    public static InputStream getOutputStream() { return _out.get(); }

    public static long getOutputStreamLength() {
        Long l = _length.get();
        // -1 when this thread has set no length.
        return l == null ? -1 : l;
    }
}
