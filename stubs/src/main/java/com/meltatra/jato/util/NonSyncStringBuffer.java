/* Stand-in for the JATO web framework (com.meltatra.jato): an unsynchronised string buffer. */
package com.meltatra.jato.util;

public class NonSyncStringBuffer {
    private final StringBuilder b;

    public NonSyncStringBuffer() { b = new StringBuilder(); }
    public NonSyncStringBuffer(int capacity) { b = new StringBuilder(capacity); }
    public NonSyncStringBuffer(String s) { b = new StringBuilder(s); }

    public NonSyncStringBuffer append(Object o) { b.append(o); return this; }
    public NonSyncStringBuffer append(String s) { b.append(s); return this; }
    public NonSyncStringBuffer append(char c) { b.append(c); return this; }
    public NonSyncStringBuffer append(int i) { b.append(i); return this; }
    public NonSyncStringBuffer append(long l) { b.append(l); return this; }
    public NonSyncStringBuffer append(boolean v) { b.append(v); return this; }
    public NonSyncStringBuffer append(char[] c) { b.append(c); return this; }
    public NonSyncStringBuffer insert(int offset, String s) { b.insert(offset, s); return this; }
    public int length() { return b.length(); }
    public void setLength(int n) { b.setLength(n); }
    public char charAt(int i) { return b.charAt(i); }
    public String substring(int start) { return b.substring(start); }
    public String substring(int start, int end) { return b.substring(start, end); }
    public int indexOf(String s) { return b.indexOf(s); }
    public String toString() { return b.toString(); }
}
