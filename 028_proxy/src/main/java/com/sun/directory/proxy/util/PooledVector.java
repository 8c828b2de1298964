package com.sun.directory.proxy.util;

import java.util.Vector;

/**
 * A PooledVector is a Vector for which from where it was allocated is
 * known so that it can be recycled back to the pool.
 */
public class PooledVector {
    /**
     * Holds the pool the vector came from so it can be handed back.
     */
    public java.util.Vector vector;
    public VectorPool vectorPool;
    String checkerOuter;
    public PooledVector(Vector vector,
                            VectorPool vectorPool) {
        this.vector = vector;
        this.vectorPool = vectorPool;
    }
}
