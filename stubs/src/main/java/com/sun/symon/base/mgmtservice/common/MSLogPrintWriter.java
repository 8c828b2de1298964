package com.sun.symon.base.mgmtservice.common;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a named log channel; written to the standard error stream. */
public class MSLogPrintWriter extends PrintWriter {
    private static final Map channels = new HashMap();
    private static final MSLogPrintWriter info = new MSLogPrintWriter("info");
    private static final MSLogPrintWriter error = new MSLogPrintWriter("error");
    private final String name;

    private MSLogPrintWriter(String name) {
        super(System.err, true);
        this.name = name;
    }

    public static synchronized MSLogPrintWriter getChannel(String name) throws MSServiceException {
        MSLogPrintWriter w = (MSLogPrintWriter) channels.get(name);
        if (w == null) throw new MSServiceException("no log channel " + name);
        return w;
    }

    public static synchronized MSLogPrintWriter createChannel(String name) {
        MSLogPrintWriter w = new MSLogPrintWriter(name);
        channels.put(name, w);
        return w;
    }

    public static MSLogPrintWriter getInfoWriter() { return info; }

    public static MSLogPrintWriter getErrorWriter() { return error; }

    public void println(String s) { super.println("[" + name + "] " + s); }

    public void println(Object o) { println(String.valueOf(o)); }
}
