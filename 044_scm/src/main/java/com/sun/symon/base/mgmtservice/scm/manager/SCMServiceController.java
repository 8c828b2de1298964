/*
 * Serves as both service locator and provider for the container manager, and each getService call
 * returns a new SCMServiceImpl for the caller's credential and host name. Construction records the
 * instance in a static field, sets up the scmlog writers and a raw data request under the master
 * user, and then starts the trap handler. The trap handler reads this instance back through
 * getInstance.
 */
package com.sun.symon.base.mgmtservice.scm.manager;

import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.mgmtservice.common.MSLogPrintWriter;
import com.sun.symon.base.mgmtservice.common.MSSecurity;
import com.sun.symon.base.mgmtservice.framework.MSBaseServiceInterface;
import com.sun.symon.base.mgmtservice.framework.MSServiceLocator;
import com.sun.symon.base.mgmtservice.framework.MSServiceProvider;
import com.sun.symon.base.server.common.ScSecurityCredential;

public class SCMServiceController implements MSServiceLocator, MSServiceProvider, SCMServiceConstants  {
    private String serviceName = null;
    private MSLogPrintWriter logWriter = null;
    private MSLogPrintWriter errorWriter = null;
    static private SCMServiceController controller = null;
    static private SMRawDataRequest rawDataRequest = null;

    /**
     * Returns null until the constructor has run; if several are constructed, the last one wins.
     */
    static public SCMServiceController getInstance() {
      return controller;
    }

    public SCMServiceController(String serviceName) {
      this.serviceName = serviceName;
      controller = this;

      // Writers are chosen in three steps: reuse an existing scmlog channel, else create it, else
      // fall back to the MSLogPrintWriter default info and error writers, which are then separate
      // objects.
      try {
        logWriter = MSLogPrintWriter.getChannel(SCMLOG);
        errorWriter = logWriter;
      } catch (Exception e) {
        try {
          logWriter = MSLogPrintWriter.createChannel(SCMLOG);
          errorWriter = logWriter;
        } catch (Exception e2) {
          System.out.println("CANNOT CREATE SCMLOG: " + e2.getMessage());
          logWriter = MSLogPrintWriter.getInfoWriter();
          errorWriter = MSLogPrintWriter.getErrorWriter();
        }
      }
      Object impl = null;
      try {
        ScSecurityCredential sc = MSSecurity.getMasterUser();
        rawDataRequest = new SMRawDataRequest(sc);
        rawDataRequest.setGUIMode(false);
        logWriter.println("RawDataRequest: " + rawDataRequest);
		logWriter.println("createSCMHiddenDomain");
      } catch (Exception e) {
        logWriter.println("Error in creating SMRawDataRequest");
      }

      // Must stay after controller = this and the writer setup, because SCMTrapHandler's static
      // initializer calls getInstance and getLogWriter on this controller.
      SCMTrapHandler trapHandler = SCMTrapHandler.getInstance();
    }

    public MSLogPrintWriter getLogWriter() {
      return logWriter;
    }

    public MSLogPrintWriter getErrorWriter() {
      return errorWriter;
    }

  /**
   * For MSServiceProvider
   */
    public MSServiceProvider register() {
      return this;
    }
  /**
   * For MSServiceLocator
   */
	   public MSBaseServiceInterface getService(ScSecurityCredential uc, String hostName) throws Exception {
     // Builds a fresh service object on every call; nothing is cached.
     return new SCMServiceImpl(uc, hostName);
       }

}
