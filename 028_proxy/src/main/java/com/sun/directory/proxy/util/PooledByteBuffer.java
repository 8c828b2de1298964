package com.sun.directory.proxy.util;

import java.nio.ByteBuffer;

/**
 * A PooledByteBuffer is a ByteBuffer for which from where it was allocated is
 * known so that it can be recycled back to the pool.
 */
public class PooledByteBuffer {
    /**
     * The pool the buffer came from, kept so the buffer can be returned to it.
     */
    public java.nio.ByteBuffer buffer;
    public ByteBufferPool bufferPool;
    String checkerOuter;
    String releaser;
    public PooledByteBuffer(ByteBuffer buffer,
                            ByteBufferPool bufferPool) {
        this.buffer = buffer;
        this.bufferPool = bufferPool;
    }
}
