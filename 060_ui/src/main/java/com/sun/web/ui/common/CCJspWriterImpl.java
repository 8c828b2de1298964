/*
 * A JSP writer buffering what is written; flush passes it on to the response (when one is given) and empties it.
 * Tags use it with no response to render another tag into a string.
 */
package com.sun.web.ui.common;

import java.io.IOException;
import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspWriter;

/**
 * Unlike a usual JspWriter, writes never flush by themselves whatever the buffer size or
 * autoFlush. The buffer grows until flush or close is called.
 */
public class CCJspWriterImpl extends JspWriter {
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    /**
     * The response may be null. In that case flush does nothing and the buffer keeps all the text,
     * which toString then returns.
     */
    private final ServletResponse response;
    private final StringBuilder buffer = new StringBuilder();

    /**
     * The bufferSize only feeds getRemaining. autoFlush is held by JspWriter but no method here
     * reads it.
     */
    public CCJspWriterImpl(ServletResponse response, int bufferSize, boolean autoFlush) {
        super(bufferSize, autoFlush);
        this.response = response;
    }

    public void newLine() throws IOException { write(LINE_SEPARATOR); }
    public void print(boolean b) throws IOException { write(String.valueOf(b)); }
    public void print(char c) throws IOException { write(String.valueOf(c)); }
    public void print(int i) throws IOException { write(String.valueOf(i)); }
    public void print(long l) throws IOException { write(String.valueOf(l)); }
    public void print(float f) throws IOException { write(String.valueOf(f)); }
    public void print(double d) throws IOException { write(String.valueOf(d)); }
    public void print(char[] s) throws IOException { write(s); }
    public void print(String s) throws IOException { write(String.valueOf(s)); }
    public void print(Object o) throws IOException { write(String.valueOf(o)); }
    public void println() throws IOException { newLine(); }
    public void println(boolean b) throws IOException { print(b); newLine(); }
    public void println(char c) throws IOException { print(c); newLine(); }
    public void println(int i) throws IOException { print(i); newLine(); }
    public void println(long l) throws IOException { print(l); newLine(); }
    public void println(float f) throws IOException { print(f); newLine(); }
    public void println(double d) throws IOException { print(d); newLine(); }
    public void println(char[] s) throws IOException { print(s); newLine(); }
    public void println(String s) throws IOException { print(s); newLine(); }
    public void println(Object o) throws IOException { print(o); newLine(); }
    public void write(char[] c, int off, int len) throws IOException { buffer.append(c, off, len); }
    public void clear() throws IOException { buffer.setLength(0); }
    public void clearBuffer() throws IOException { buffer.setLength(0); }
    /**
     * With a bufferSize of 8192 and 100 characters written, this returns 8092. Once the buffer
     * holds more than 8192 characters it returns 0, never a negative number.
     */
    public int getRemaining() { return Math.max(0, getBufferSize() - buffer.length()); }

    /**
     * The steps run in order: write, flush, then empty. If getWriter throws (for example,
     * IllegalStateException after getOutputStream was used), the buffer is kept, so nothing is
     * lost.
     */
    public void flush() throws IOException {
        if (response != null) {
            response.getWriter().write(buffer.toString());
            response.getWriter().flush();
            buffer.setLength(0);
        }
    }

    /**
     * Closing only flushes. Without a response, the text stays available to toString afterwards.
     */
    public void close() throws IOException { flush(); }

    /**
     * This returns the text not yet flushed. After a flush to a response it is "".
     */
    public String toString() { return buffer.toString(); }
}
