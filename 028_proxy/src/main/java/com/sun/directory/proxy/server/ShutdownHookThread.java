package com.sun.directory.proxy.server;

/**
 * This class provides the logic that should be executed by the Java virtual
 * machine when it is signalled by the OS to shutdown.  It is essentially a
 * shortcut to call the stopServer method.
 */
public class
ShutdownHookThread
        extends Thread
{
  // The distribution server to be stopped.
  DistributionServer distributionServer;


  /**
   * Creates a new instance of this hook thread that may be used to trigger
   * a stop of the provided distribution server when a signal is received
   * from the OS.
   *
   * @param  distributionServer  The distribution server to be shutdown by
   *                             this thread.
   */
  public
  ShutdownHookThread(DistributionServer distributionServer)
  {
    // The hook does nothing until the JVM runs it at shutdown.
    this.distributionServer = distributionServer;
    setName("Shutdown Hook Thread");
  }



  /**
   * Performs the processing for this thread.  It should stop the target
   * distribution server.
   */
  public void run()
  {
    // The first argument is false and the reason string names the trigger in the stop log.
    distributionServer.stopServer(false, "external signal (caught by shutdown hook)");
  }
}
