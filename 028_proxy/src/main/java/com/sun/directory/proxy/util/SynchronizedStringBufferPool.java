package com.sun.directory.proxy.util;

import com.sun.directory.proxy.server.DistributionServer;

/**
 * A StringBufferPool whose methods are synchronized on a private mutex,
 * so that one pool can be shared safely by several threads.
 */
public class SynchronizedStringBufferPool extends StringBufferPool {

  /**
   * Uses a private lock so only the pool's own get and release serialize on it.
   */
  Object poolMutex;

  /**
   * Creates a new string buffer pool with the given buffer size.
   *
   * @param distribServer the distributionServer instance.
   * @param bufferSize the size of the pooled buffers.
   * @param threadName the name of the thread associated with this pool
   * @param threadType the type of thread associated with this pool
   */
  public SynchronizedStringBufferPool(DistributionServer distribServer, int bufferSize,
                                      String threadName, String threadType)
  {
    super(distribServer, bufferSize, threadName, threadType);

    poolMutex = new Object();
  }

  /**
   * Retrieves a buffer from this pool, creating a new one if
   * necessary.
   *
   * @return a new or existing pooled buffer.
   */
  public PooledStringBuffer getBuffer() {
    // The superclass updates availableBuffers and the vector in separate steps, so both calls need
    // the lock to keep those two consistent.
    synchronized (poolMutex) {
      return super.getBuffer();
    }
  }


  /**
   * Returns a buffer to this pool.
   *
   * @param buffer the buffer to return to the pool.
   */
  public void releaseBuffer(PooledStringBuffer buffer)
  {
    synchronized (poolMutex) {
      super.releaseBuffer(buffer);
    }
  }
}
