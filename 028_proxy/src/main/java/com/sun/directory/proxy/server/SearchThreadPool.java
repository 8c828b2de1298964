package com.sun.directory.proxy.server;

import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;

import java.util.LinkedList;

/**
 * This class implements a fixed pool of search threads.  All threads are
 * created when the pool is built.  A caller asking for a thread waits up to
 * the configured maximum wait time for one to become available, and gets
 * null if none does.  The number of threads usable for persistent searches
 * is limited separately.
 */
public class SearchThreadPool
{
  // The number of threads currently available for use in processing searches.
  int numAvailableThreads;
  /**
   * How many more threads may still be handed out for persistent searches; only getThread and
   * releaseThread change it.
   */
  int numAvailablePSearchThreads;

  // The distribution server with which this thread manager is associated.
  DistributionServer distributionServer;

  // The list of threads currently available.
  LinkedList availableThreads;

  // The list of threads currently in use.
  LinkedList busyThreads;

  // The object that will be used to synchronize access to this thread
  // manager between threads.
  Object threadMutex;


  /**
   * Creates a new instance of this search thread manager.  This will
   * initialize all the necessary threads so that they will be available for use
   * when they are needed.
   *
   * @param  distributionServer    The distribution server the threads belong to.
   * @param  numThreads            The number of threads to start immediately.
   * @param  maxNumPSearchThreads  The maximum number of threads usable for
   *                               persistent searches.
   */
  public
  SearchThreadPool(DistributionServer distributionServer, int numThreads,
                                   int maxNumPSearchThreads)
  {
    // First, set the references the global objects.
    this.distributionServer = distributionServer;


    // Create the lists that will be used to hold the threads.
    availableThreads = new LinkedList();
    busyThreads      = new LinkedList();
    threadMutex      = new Object();


    // Create the initial set of available threads.
    numAvailableThreads = 0;
    // Threads are numbered from 0 in their names, and all are started before the pool is used.
    while (numAvailableThreads < numThreads)
    {
      SearchThread searchThread = new SearchThread();
      searchThread.initializeThread(distributionServer,
                                "Search thread " + numAvailableThreads,
                                "Search Thread",
				distributionServer.defaultByteBufferSize,
				distributionServer.defaultStringBufferSize);

      searchThread.start();

      availableThreads.add(searchThread);
      numAvailableThreads++;
    }

    // This limit is separate from numThreads, so persistent searches can take at most this many of
    // the pool's threads at once.
    numAvailablePSearchThreads = maxNumPSearchThreads;
  }

  /**
   * Retrieves a reference to the next available search thread in this
   * thread manager.
   *
   * @param  psearch  Whether the thread is needed for a persistent search.
   *
   * @return  A reference to the next available search thread, or null if
   *          none became available in time or the server is shutting down.
   */
  public SearchThread getThread(boolean psearch)
  {
    // First, make sure that the server is not in the process of shutting down.
    // If so, then we should return null.
    if (distributionServer.shutdownRequested)
    {
      return null;
    }


    // Next, grab the thread lock that we will need to allocate the thread.
    boolean firstTry   = true;
    long    timeoutTime = 0;
    while (true)
    {
      if (distributionServer.shutdownRequested)
      {
	return null;
      }

      synchronized (threadMutex)
      {
        // A persistent search needs both a free thread and a free persistent-search slot, so it
        // can wait even while plain searches still get threads.
        if ((numAvailableThreads > 0) && (!psearch || (numAvailablePSearchThreads > 0)))
        {
	  if (psearch)
          {
            numAvailablePSearchThreads--;
	  }

          numAvailableThreads--;
          // Threads are taken from the tail, the end releaseThread adds to, so the most recently
          // released thread is reused first.
          SearchThread searchThread = (SearchThread) availableThreads.removeLast();
          busyThreads.add(searchThread);
          return searchThread;
        }

        if (firstTry)
        {
          // We didn't find one the first time through.  We should wait a while
          // to see if one becomes available.  To do this, mark the fact that we
          // didn't find one the first time, then set the time at which we should
          // time out, and finally do the wait.
          firstTry    = false;
          // The deadline is fixed at the first miss, so wakeups and interrupts never extend the
          // total wait past maxSearchThreadWaitTime.
          timeoutTime = System.currentTimeMillis() +
                        distributionServer.maxSearchThreadWaitTime;
          try
          {
            threadMutex.wait(distributionServer.maxSearchThreadWaitTime);
          } catch (InterruptedException ie)
	  {
	    if (Category.EXCEPTION.logsAtDebug())
	    {
              Log.debug(Category.EXCEPTION, "", ie);
	    }
	  }
        }
        else
        {
          // We've waited for a search thread to become available and it didn't,
          // so we should give up.  Get the current time and see if it's time to
          // time out.  If not, then wait until it is time.
          long now = System.currentTimeMillis();
          // A later pass only waits for what is left; for example, with a 3000 ms limit and a
          // wakeup after 1000 ms, the next wait is about 2000 ms.
          if (now >= timeoutTime)
          {
            // It's time to time out.  Return null.
            return null;
          }
          else
          {
            // It's not time to time out yet.  Wait until it is.
            try
            {
              threadMutex.wait(timeoutTime - now);
            } catch (InterruptedException ie)
	    {
	      if (Category.EXCEPTION.logsAtDebug())
	      {
                Log.debug(Category.EXCEPTION, "", ie);
	      }
	    }
          }
        }
      }
    }
  }


  /**
   * Releases the provided search thread back to this thread manager
   * so that it will be available to handle other searches.
   *
   * @param  searchThread  The search thread that is to be released.
   * @param  psearch       Whether the thread was used for a persistent search.
   */
  public void releaseThread(SearchThread searchThread, boolean psearch)
  {
    synchronized (threadMutex)
    {
      // Remove the search thread from the busy list and add it to the
      // available list.
      busyThreads.remove(searchThread);
      availableThreads.add(searchThread);

      // Increment the number of available threads and notify the threadMutex.
      numAvailableThreads++;
      // The caller must pass the same psearch value it used in getThread, or the persistent-search
      // count drifts.
      if (psearch)
      {
	numAvailablePSearchThreads++;
      }

      // One notify wakes a single waiter, matching the one thread just returned.
      threadMutex.notify();
    }
  }


}
