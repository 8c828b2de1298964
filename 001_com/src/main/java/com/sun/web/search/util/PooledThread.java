package com.sun.web.search.util;

/**
 * Worker that waits for an object, processes it, then returns itself to its pool. setPool must be
 * called before the first object arrives.
 */
public abstract class PooledThread extends Thread {
  protected boolean terminateFlag;    
  protected ThreadPool pool;
  protected Object current = null;

  /**
   * Constructor for the subclass
   */
  public PooledThread() { terminateFlag = false; }

  /**
   * Set which thread pool we are associated with.  This must be
   * called as soon as the subclass instance has been constructed.
   */
  public void setPool(ThreadPool pool) {
    this.pool = pool;
  }

  /**
   * Set the current object to work on.
   */
  public void setCurrent(Object current) {
    this.current = current;
  }

  /**
   * Request that the thread be terminated.
   */
  public synchronized void terminate() {
    terminateFlag = true;
    // Wakes the thread if it is waiting, so it can notice the flag.
    notify();
  }

  /**
   * This method is encapsulated by the Thread class.
   */
  public void run() {
    while (true) {
      // enter block and get synchronized attention of the monitor
      // and work with object when received
      synchronized(this) {
        // A loop rather than a single wait, so a spurious wakeup waits again. An interrupt is
        // treated as a termination request.
        while ( !terminateFlag  && current == null ) {
          try { 
            wait();
          } 
          catch (Exception e) { 
            terminateFlag = true; 
          }
        }
      }

      // check whether a request has been made to terminate
      // if we fall through to this point, we must have an object to
      // work on
      if (terminateFlag) {
        terminateHandler();
        return;
      }

      // work on the object
      objectHandler();

      // done, put ourselves back in the pool
      current = null;
      pool.enqueue(this);
    }
  }

  /**
   * This is the abstract operation the subclass must implement
   * to process the stored object.
   */
  protected abstract void objectHandler();
  
  /**
   * Override this method in order to clean up before terminating
   */
  protected abstract void terminateHandler();
}
