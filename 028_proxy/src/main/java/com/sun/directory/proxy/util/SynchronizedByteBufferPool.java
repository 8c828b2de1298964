package com.sun.directory.proxy.util;

import com.sun.directory.proxy.server.DistributionServer;

/**
 * A ByteBufferPool whose methods are synchronized on a private mutex,
 * so that one pool can be shared safely by several threads.
 */
public class SynchronizedByteBufferPool extends ByteBufferPool {

  /**
   * The lock is a private object, so outside code cannot synchronize on the pool itself and block
   * it or deadlock with it.
   */
  Object poolMutex;

  /**
   * Creates a new byte buffer pool with the given buffer size.
   *
   * @param distribServer the distributionServer instance.
   * @param bufferSize the size of the pooled buffers.
   * @param threadName the name of the thread associated with this pool
   * @param threadType the type of thread associated with this pool
   */
  public SynchronizedByteBufferPool(DistributionServer distribServer, int bufferSize,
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
  public PooledByteBuffer getBuffer() {
    // Each call holds the lock only for the one operation; a get followed by a release is not
    // atomic as a pair.
    synchronized (poolMutex) {
      return super.getBuffer();
    }
  }

  /**
   * Retrieves a buffer with at least the specified size, creating a new one if
   * necessary.
   *
   * @param size the requested size of the buffer to be returned.
   *
   * @return a new or existing pooled buffer.
   */
  public PooledByteBuffer getBuffer(int size) {
    synchronized (poolMutex) {
      return super.getBuffer(size);
    }
  }

  /**
   * Returns a buffer to this pool.
   *
   * @param buffer the buffer to return to the pool.
   */
  public void releaseBuffer(PooledByteBuffer buffer)
  {
    synchronized (poolMutex) {
      super.releaseBuffer(buffer);
    }
  }
}
