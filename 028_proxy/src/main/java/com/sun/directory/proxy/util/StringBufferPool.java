package com.sun.directory.proxy.util;

import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.StringBufferPoolStatCollector;
import com.sun.directory.proxy.server.DistributionServer;

import java.util.Vector;

/**
 * A StringBufferPool implements pooling of string buffers, i.e. it
 * allows previously created string buffers to be reused, and it
 * allocates new buffers only when an existing one is not available.
 */
public class StringBufferPool {
  /**
   * The number of buffers available for use in this pool.
   */
  public int availableBuffers;

  /**
   * The default size for the buffers that make up this pool.
   */
  int bufferSize;

  /**
   * The statistics collector for this string buffer pool.
   */
  StringBufferPoolStatCollector statCollector;

  /**
   * The vector of buffers (really PooledStringBuffer objects) that
   * comprise this pool.
   */
  Vector bufferVector;

  /**
   * Creates a new string buffer pool with the given buffer size.
   *
   * @param distribServer the distributionServer instance.
   * @param bufferSize the size of the pooled buffers.
   * @param threadName the name of the thread associated with this pool
   * @param threadType the type of thread associated with this pool
   */
  public StringBufferPool(DistributionServer distribServer, int bufferSize,
                          String threadName, String threadType)
  {
    // The pool starts empty; buffers are created on demand by getBuffer.
    this.bufferSize    = bufferSize;
    bufferVector       = new Vector();
    availableBuffers   = 0;

    statCollector =
         new StringBufferPoolStatCollector(distribServer, this, threadName, threadType);
  }

  /**
   * Retrieves a buffer from this pool, creating a new one if
   * necessary.
   *
   * @return a new or existing pooled buffer.
   */
  public PooledStringBuffer getBuffer() {
    PooledStringBuffer pooledBuffer;
    statCollector.numTries++;

    // On a miss the new buffer is not stored in the pool; it joins the pool only when it is
    // released.
    if (availableBuffers <= 0) {
      statCollector.numMisses++;
      pooledBuffer = new PooledStringBuffer(new StringBuffer(bufferSize), this);

      if (Category.MEMORY.logsAtDebug()) { // Record who checked the buffer out.
        pooledBuffer.checkerOuter =
             Log.stackTraceToString(new Throwable());
      }
      return pooledBuffer;
    }
    statCollector.numHits++;
    // Buffers are taken from the end of the vector, so the most recently released buffer is reused
    // first and no elements are shifted.
    pooledBuffer = (PooledStringBuffer) bufferVector.remove(--availableBuffers);

    if (Category.MEMORY.logsAtDebug()) { // Record who checked the buffer out.
      pooledBuffer.checkerOuter =
           Log.stackTraceToString(new Throwable());
    }
    return pooledBuffer;
  }

  /**
   * Returns a buffer to this pool.
   *
   * @param buffer the buffer to return to the pool.
   */
  public void releaseBuffer(PooledStringBuffer buffer)
  {
    statCollector.numReleases++;
    if (Category.MEMORY.logsAtDebug()) {
      // The recorded checkout trace is only cleared when MEMORY debug logging is on, matching when
      // it is set.
      buffer.checkerOuter = null;   // Drop the recorded checkout stack trace.
    }
    // Releasing the same buffer twice would put it in the vector twice, and two callers could
    // later receive it together.
    buffer.buffer.setLength(0); // Clear the contents before reuse.
    bufferVector.addElement(buffer);
    availableBuffers++;
  }

  /**
   * Retrieves the appropriate string buffer pool from which to get
   * buffers for the calling thread. A distribution thread gets its own
   * pool; any other thread gets the pool shared by the server.
   *
   * @return the string buffer pool appropriate for the requester
   *         thread.
   */
  public static StringBufferPool getBufferPool() {

    Thread currentThread = Thread.currentThread();
    if (currentThread instanceof DistributionThread) {
      // The request is coming from a distribution thread, which owns
      // its own pool.
      return ((DistributionThread)currentThread).stringBufferPool;
    } else {
      // Other threads use the shared static buffer pool. Log a debug
      // message because the caller has no per-thread buffer pool.
      if (Category.MEMORY.logsAtDebug()) {
        Log.debug(Category.MEMORY, "Request to get buffer pool from " +
                  "non-distribution thread " + Thread.currentThread().getName() +
                  " -- " + Log.stackTraceToString(new Throwable()));
      }
      // The shared pool is used by every non-distribution thread, so it must tolerate concurrent
      // access.
      return DistributionServer.stringBufferPool;
    }
  }

  /**
   * Retrieves the appropriate string buffer pool from which to get
   * buffers for the calling thread. A distribution thread gets its own
   * pool; any other thread gets the pool shared by the server.
   * Unlike getBufferPool, this method never writes a debug message.
   *
   * @return the string buffer pool appropriate for the requester
   *         thread.
   */
  public static StringBufferPool getBufferPoolNoDebug() {

    Thread currentThread = Thread.currentThread();
    if (currentThread instanceof DistributionThread) {
      // The request is coming from a distribution thread, which owns
      // its own pool.
      return ((DistributionThread)currentThread).stringBufferPool;
    } else {
      // Other threads use the shared static buffer pool.
      return DistributionServer.stringBufferPool;
    }
  }
}
