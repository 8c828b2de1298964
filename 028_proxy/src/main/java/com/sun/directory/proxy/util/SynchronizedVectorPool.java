package com.sun.directory.proxy.util;

import com.sun.directory.proxy.server.DistributionServer;

/**
 * A VectorPool whose methods are synchronized on a private mutex,
 * so that one pool can be shared safely by several threads.
 */
public class SynchronizedVectorPool extends VectorPool {

  /**
   * Uses a private lock so external code cannot hold the pool's monitor.
   */
  Object poolMutex;

  /**
   * Creates a new SynchronizedVectorPool.
   *
   * @param distribServer the distributionServer instance.
   * @param threadName the name of the thread associated with this pool
   * @param threadType the type of thread associated with this pool
   */
  public SynchronizedVectorPool(DistributionServer distribServer,
                                String threadName, String threadType)
  {
    super(distribServer, threadName, threadType);

    poolMutex = new Object();
  }

  /**
   * Retrieves a Vector from this pool, creating a new one if
   * necessary.
   *
   * @return a new or existing pooled Vector.
   */
  public PooledVector getVector() {
    // get and release share one lock, so the superclass's pool state is changed by one thread at a
    // time.
    synchronized (poolMutex) {
      return super.getVector();
    }
  }

  /**
   * Returns a vector to this pool.
   *
   * @param vector the vector to return to the pool.
   */
  public void releaseVector(PooledVector vector)
  {
    synchronized (poolMutex) {
      super.releaseVector(vector);
    }
  }
}
