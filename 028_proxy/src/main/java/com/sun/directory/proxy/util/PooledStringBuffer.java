package com.sun.directory.proxy.util;

import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;

/**
 * A PooledStringBuffer is a StringBuffer for which from where it was allocated is
 * known so that it can be recycled back to the pool.
 */
public class PooledStringBuffer {
    public StringBuffer buffer;
    public StringBufferPool bufferPool;
    String checkerOuter;
    public PooledStringBuffer(StringBuffer buffer,
                            StringBufferPool bufferPool) {
        this.buffer = buffer;
        this.bufferPool = bufferPool;
    }
    @Override
    public String toString() {
                // When memory debugging is on, logs the caller's stack, since callers usually want
                // buffer.toString() directly.
                if (Category.MEMORY.logsAtDebug()) {
                        Log.debug(Category.MEMORY,
                           "PooledStringBuffer.toString() called by " + Log.stackTraceToString(new Throwable()) +
                           " -- should it have been PooledStringBuffer.buffer.toString()?");
                }
                return buffer.toString();
        }
}
