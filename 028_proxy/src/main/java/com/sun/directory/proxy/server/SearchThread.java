package com.sun.directory.proxy.server;

import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.SearchThreadStatCollector;
import com.sun.directory.proxy.util.DistributionThread;
import com.sun.directory.proxy.util.ErrorId;

/**
 * This class implements a thread that processes one search operation at a
 * time against a data view and hands the result back to the search
 * operation that requested it.
 */
public class
SearchThread
       extends DistributionThread
{
  // The maximum length of time to wait for a new request to be available.
  public static final int MAX_WAIT_TIME = 1000;



  // The mutex used to coordinate access to the pending request.
  Object requestMutex = new Object();

  // The data view context against which the search is processed.
  DataViewOpContext searchContext;

  // The search operation currently assigned to this thread.
  SearchOperation searchOperation;

  // The statistics collector for this search thread.
  SearchThreadStatCollector statCollector;

  // Indicates whether a new request is available for processing.
  boolean newRequestAvailable;

  // Indicates whether the search operation is currently being processed.
  boolean searchInProgress;


  /**
   * Creates a new instance of this search thread in its default state.
   */
  public SearchThread()
  {
    // Both flags start false, so runThread only waits until processSearchRequest hands over an
    // operation.
    newRequestAvailable = false;
    searchInProgress    = false;
  }



  /**
   * Performs any necessary initialization for this search thread.
   *
   * @param  distribServer            A reference to the distribution server to
   *                                  which this search thread is associated.
   * @param  threadName               The name to assign to this thread.
   * @param  threadType               The type of this thread.
   * @param  defaultByteBufferSize    The default byte buffer size.
   * @param  defaultStringBufferSize  The default string buffer size.
   */
  public void initializeThread(DistributionServer distribServer, String threadName,
                               String threadType, int defaultByteBufferSize,
			       int defaultStringBufferSize)
  {
    super.initializeThread(distribServer, threadName, threadType,
			   defaultByteBufferSize, defaultStringBufferSize);

    statCollector = new SearchThreadStatCollector(distribServer, this);
  }



  /**
   * Hands a new search operation to this thread for processing.
   *
   * @param  searchOperation  The search operation to perform in this search thread.
   * @param  searchContext    The data view context against which to search.
   */
  public void processSearchRequest(SearchOperation searchOperation, DataViewOpContext searchContext)
  {
    LDAPMessage responseMessage;
    String      message;

    if (! isRunning())
    {
      message = "Request to process a new search operation received by a thread that " +
                "is not running.";
      Log.warn(Category.BACKEND, ErrorId.UNDEFINED, message);


      // A thread that is not running never reaches the wait loop, so the caller is answered at
      // once with result code 1 rather than left waiting.
      SearchResultDone searchResultDone = new SearchResultDone(LDAPResultCode.OPERATIONS_ERROR,
						message);
      responseMessage = new LDAPMessage(searchOperation.messageID, searchResultDone);
      searchOperation.searchThreadDone(this, responseMessage, searchContext);
      return;
    }

    // Only one operation is held at a time; accepting a second would overwrite searchOperation and
    // searchContext before the first is answered.
    if (searchInProgress)
    {
      message = "Request to process a new search operation received by a search " +
		"thread that is already busy.";
      Log.warn(Category.BACKEND, ErrorId.UNDEFINED, message);

      SearchResultDone searchResultDone = new SearchResultDone(LDAPResultCode.OPERATIONS_ERROR,
						message);
      responseMessage = new LDAPMessage(searchOperation.messageID, searchResultDone);
      searchOperation.searchThreadDone(this, responseMessage, searchContext);
      return;
    }


    // Fields and flags are set under requestMutex so runThread never sees a new operation paired
    // with an old context, and notify wakes its timed wait early.
    synchronized (requestMutex)
    {
      // Get a reference to the search operation and notify the mutex.  This will cause
      // the search to be processed.
      this.searchOperation = searchOperation;
      this.searchContext   = searchContext;
      newRequestAvailable  = true;
      searchInProgress     = true;
      requestMutex.notify();
    }
  }



  /**
   * Executes the core logic for this distribution thread.  It waits for a
   * search request to become available, processes it against the data view
   * context and reports the result to the search operation.
   */
  public void runThread()
  {
    // The shutdown flag is checked once per pass, so a thread with no work notices shutdown within
    // about MAX_WAIT_TIME milliseconds.
    while (! distributionServer.shutdownRequested)
    {
      try
      {
        synchronized (requestMutex)
        {
          if (newRequestAvailable)
          {
            // The flag is cleared first so the same operation is not picked up again on the next
            // pass, even if processing throws.
            newRequestAvailable = false;

            LDAPMessage responseMessage;
	    int messageID = searchOperation.messageID;
      	    SearchRequest searchRequest = searchOperation.searchRequest;
            // A missing request is answered with result code 2, and continue skips the search.
            if (searchRequest == null)
	    {
              SearchResultDone searchResultDone = new SearchResultDone(LDAPResultCode.PROTOCOL_ERROR,
						"Unable to extract search request from LDAP message.");
    	      responseMessage = new LDAPMessage(messageID,searchResultDone);
              // searchInProgress is cleared before searchThreadDone in every branch, so the thread
              // can accept new work as soon as the operation is told it finished.
              searchInProgress = false;
              searchOperation.searchThreadDone(this, responseMessage, searchContext);
              continue;
	    }

	    try
            {
     	      // The search runs on a duplicate, so the operation's own request object is not
     	      // changed by the data view, and the new message always uses ID 1 with the client's
     	      // controls.
     	      searchRequest=searchRequest.duplicate();
              LDAPMessage requestMessage = new LDAPMessage(1, searchRequest, searchOperation.requestMessage.getControls());
              responseMessage = searchContext.processSearchRequest(requestMessage, searchOperation);
	      searchInProgress = false;
              searchOperation.searchThreadDone(this, responseMessage, searchContext);
	    }
	    catch (Exception e)
	    {
              Log.info(Category.EXCEPTION, "Server Error ", e);
              searchInProgress = false;
              responseMessage = new LDAPMessage(searchOperation.messageID, new SearchResultDone(LDAPResultCode.OPERATIONS_ERROR, "Server Error"));
              searchOperation.searchThreadDone(this, responseMessage, searchContext);
	    }
          }
          else
          {
            // There is no request ready to process, so we should wait for a while.
            try
            {
              // The timed wait releases requestMutex; with no notify it wakes after MAX_WAIT_TIME
              // milliseconds so the shutdown flag is rechecked.
              requestMutex.wait(MAX_WAIT_TIME);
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
      catch (Exception e)
      {
	if (Category.EXCEPTION.logsAtDebug())
	{
                Log.debug(Category.EXCEPTION, "", e);
	}

        Log.info(Category.PROCESSING,
                        "Uncaught exception handling search in backend server " +
                        searchContext.toString() +  " -- " + e);
      }
    }
  }

  /**
   * This method is called whenever a fatal uncaughtException is caught during the
   * execution of the <CODE>runThread</CODE> method.  It abandons the current
   * search operation and sends an error response to the client.
   *
   * @param  throwable  A reference to the exception that was caught.
   */
  public void onFatalException(Throwable throwable)
  {
    Log.error(Category.EXCEPTION, ErrorId.UNDEFINED,
		    "Fatal uncaughtException in " + getName() + "." +
		    "Abandon and send error response to the client.");

    // The operation is abandoned first, then answered with result code 1 and handed back through
    // searchThreadDone.
    searchOperation.abandon(-1, throwable.getMessage());
    searchInProgress = false;

    LDAPMessage responseMessage = new LDAPMessage(searchOperation.messageID, new SearchResultDone(LDAPResultCode.OPERATIONS_ERROR, "Server Error"));
    searchOperation.searchThreadDone(this, responseMessage, searchContext);
  }

}
