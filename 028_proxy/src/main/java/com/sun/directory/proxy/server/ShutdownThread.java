package com.sun.directory.proxy.server;

import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;

/**
 * This class implements a thread that should be started if a shutdown does
 * not proceed smoothly.  It will wait for a specified period of time, and
 * if the server has not exited by that time, it will begin interrupting
 * or destroying threads to force the server to exit.
 */
public class
ShutdownThread
        extends Thread
{
  /**
   * Creates a new instance of this shutdown thread that may be used to shutdown
   * the server if necessary.
   */
  public
  ShutdownThread()
  {
    // As a daemon, this monitor does not itself keep the JVM alive once the other threads end.
    setDaemon(true);
    setName("Shutdown Monitor Thread");
  }



  /**
   * Performs the processing for this thread.  It will try to interrupt
   * everything that might still be running, and finally call System.exit if
   * everything else fails.
   */
  public void run()
  {
    int             numThreads;
    Thread[]        threadArray;


    // Allow five seconds for the server to stop.
    try
    {
      Thread.sleep(5000);
    } catch (InterruptedException ie) {}



    // It didn't exit, so start interrupting threads.
    numThreads = Thread.activeCount();
    // The array is sized from an estimate, so threads started in between may be left out and empty
    // slots stay null.
    threadArray = new Thread[numThreads];
    Thread.enumerate(threadArray);
    for (int i=0; i < threadArray.length; i++)
    {
      // Threads are matched by name so the monitor never interrupts itself; other threads with
      // this name are skipped too.
      if ((threadArray[i] != null) &&
          (! threadArray[i].getName().equals("Shutdown Monitor Thread")))
      {
        Log.debug(Category.SHUTDOWN, "Interrupting thread " + threadArray[i].getName());
        try
        {
          threadArray[i].interrupt();
        }  catch (Exception e) {}
      }
    }


    // Allow five more seconds for the server to stop.
    try
    {
      // This is the second grace period of five seconds, so forced exit comes about ten seconds
      // after start.
      Thread.sleep(5000);
    } catch (InterruptedException ie) {}


    // It didn't exit, so start destroying threads.
    numThreads = Thread.activeCount();
    threadArray = new Thread[numThreads];
    Thread.enumerate(threadArray);
    for (int i=0; i < threadArray.length; i++)
    {
      if ((threadArray[i] != null) &&
          (! threadArray[i].getName().equals("Shutdown Monitor Thread")))
      {
        Log.debug(Category.SHUTDOWN, "Destroying thread " + threadArray[i].getName());
        try
        {
          // Failures are swallowed so one thread that cannot be destroyed does not stop the rest.
          threadArray[i].destroy();
        } catch (Throwable e) {}
      }
    }


    // It still hasn't exited, so fall through to System.exit.
    Log.debug(Category.SHUTDOWN, "Destroying JVM.");
    Log.info(Category.SHUTDOWN, "Directory Proxy Server stopped.");
    // Reaching this point ends the JVM with status 0 whatever state the threads are in.
    System.exit(0);
  }
}
