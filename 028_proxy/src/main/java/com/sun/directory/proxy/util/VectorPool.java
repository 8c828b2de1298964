package com.sun.directory.proxy.util;

import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.VectorPoolStatCollector;
import com.sun.directory.proxy.server.DistributionServer;

import java.util.Vector;

/**
 * A VectorPool implements pooling of vectors, i.e. it allows previously
 * created vectors to be reused, and it allocates new vectors only when an
 * existing one is not available.
 */
public class VectorPool {
  /**
   * The number of vectors available for use in this pool.
   */
  public int availableVectors;

  /**
   * The statistics collector for this vector pool.
   */
  public VectorPoolStatCollector statCollector;

  /**
   * The pooled vectors (PooledVector objects) that are free for reuse.
   */
  Vector pool;

  public VectorPool(DistributionServer distribServer,
                    String threadName, String threadType)
  {
    pool = new Vector();
    availableVectors = 0;
    statCollector =
         new VectorPoolStatCollector(distribServer, this, threadName, threadType);
  }

  /**
   * Retrieves a vector from this pool, creating a new one if necessary.
   */
  public PooledVector getVector() {
    PooledVector pooledVector;
    statCollector.numTries++;
    // The pool size always equals availableVectors. Taking the last element avoids shifting the
    // rest.
    if (availableVectors <= 0) {
      statCollector.numMisses++;
      pooledVector = new PooledVector(new Vector(), this);
    } else {
      statCollector.numHits++;
      pooledVector = (PooledVector) pool.remove(--availableVectors);
    }
    if (Category.MEMORY.logsAtDebug()) {
      // Records the taker's stack so a vector that is never released can be traced.
      pooledVector.checkerOuter = Log.stackTraceToString(new Throwable());
    }
    return pooledVector;
  }

  /**
   * Returns a vector, emptied, to this pool.
   */
  public void releaseVector(PooledVector vector)
  {
    statCollector.numReleases++;
    // Cleared on the same condition under which it was set.
    if (Category.MEMORY.logsAtDebug()) {
      vector.checkerOuter = null;
    }
    // Emptied before pooling, so the next taker gets an empty vector and the old elements can be
    // collected.
    vector.vector.clear();
    pool.addElement(vector);
    availableVectors++;
  }

  /**
   * Retrieves the vector pool of the calling distribution thread, or the
   * pool shared by the server for any other thread.
   */
  public static VectorPool getVectorPool() {
    Thread currentThread = Thread.currentThread();
    // Each distribution thread owns its pool. Every other thread shares the server's pool.
    if (currentThread instanceof DistributionThread) {
      return ((DistributionThread) currentThread).vectorPool;
    }
    if (Category.MEMORY.logsAtDebug()) {
      Log.debug(Category.MEMORY, "Request to get vector pool from " +
                "non-distribution thread " + currentThread.getName());
    }
    return DistributionServer.vectorPool;
  }
}
