/*
 * Receives management traps for the container manager and passes refresh traps to handler objects
 * looked up by the trap's variable value. One shared instance is made lazily. Its constructor gets
 * an SCMServiceImpl from the controller, loads the handler table from the trapOp configuration,
 * and then subscribes to refresh traps. A handler runs only if it is an SCMBaseHandler, through
 * emitOperation with the shared service and the trap.
 */
package com.sun.symon.base.mgmtservice.scm.manager;

import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.mgmtservice.common.MSBaseTrapHandler;
import com.sun.symon.base.mgmtservice.common.MSLogPrintWriter;
import com.sun.symon.base.mgmtservice.common.MSObjectHandles;
import com.sun.symon.base.mgmtservice.common.MSSecurity;
import com.sun.symon.base.mgmtservice.common.MSServiceException;
import com.sun.symon.base.mgmtservice.common.MSTrapData;
import com.sun.symon.base.server.common.ScSecurityCredential;

public class SCMTrapHandler extends MSBaseTrapHandler {
    public static MSLogPrintWriter logWriter;
    private static String SCMTRAPHANDLER = "scm_handler";
    private SMRawDataRequest rawDataRequest;
    private static SCMServiceImpl service = null;
    private static SCMServiceController controller = null;
    private static SCMTrapHandler instance = null;
	private MSObjectHandles trapHandleTable;
    private final String TrapCfgFile = "com.sun.symon.base.mgmtservice.scm.manager.traps.trapOp";

    static {
      controller = SCMServiceController.getInstance();
      logWriter = controller.getLogWriter();
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static SCMTrapHandler getInstance() {
      if (instance == null)
        instance = new SCMTrapHandler();

      return instance;
    }

    public SCMTrapHandler() {
      logWriter.println("SCMTrapHandler init");
      ScSecurityCredential sc = MSSecurity.getMasterUser();
      rawDataRequest = new SMRawDataRequest(sc);
      rawDataRequest.setGUIMode(false);
      try {
      	// Requested with an empty host name. If this fails, the constructor returns before init,
      	// so no handler table is loaded and no refresh subscription is made.
      	service = (SCMServiceImpl) controller.getService(sc, "");
      } catch (Exception e) {
        logWriter.println("Initiate trap handler failed");
        return;
      }
      init();
    }

    private void init() {
	  
      // A failed table load is only logged. The subscription below still happens, and
      // handleRefreshTrap then drops every trap because the table is null.
      trapHandleTable = null;
      logWriter.println("add trap handler for SCM: " + TrapCfgFile);
      try {
	  	trapHandleTable = new MSObjectHandles(TrapCfgFile);
      } catch (MSServiceException e) {
        logWriter.println(e.getMessage());
      }
      // subscribe the trap refresh trap
      subscribe(MSTrapData.REFRESH_TRAP);
    }

    public String getName() {
      return SCMTRAPHANDLER;
    }

    public void handleTrap(MSTrapData trap) {
      if (trap == null)
        return;
      logWriter.println("Got trap: "+trap.getType()+", "+trap.getVarValue());
      // Only refresh traps are acted on; other types are just logged.
      if (trap.isRefreshTrap()) {
      	handleRefreshTrap(trap);
	  }
    }

	
    private void handleRefreshTrap(MSTrapData trap) {
      logWriter.println("handle refresh trap");
      if (trapHandleTable == null)
        return;
      // The trap's variable value is the key into the handler table.
      String oid = trap.getVarValue();
      if (oid == null)
        return;
      logWriter.println("handle refresh trap: oid="+oid);
	
      Object handler = null;
      try {
	  	handler = trapHandleTable.getInstance(oid);
      } catch (MSServiceException e) {
        logWriter.println("No handler for refresh trap: " + e.getMessage());
        return;
      }
      if (handler == null) {
        logWriter.println("No handler for refresh trap from: " + oid);
        return;
      }
      // Source address and port are only logged; the handler receives the whole trap.
      String ip = trap.getSourceIp();
      int port = trap.getPort();
      logWriter.println("handleRefreshTrap :"+ip+":"+port);
      // Handlers of any other type are skipped without a log line.
      if (handler instanceof SCMBaseHandler) {
		((SCMBaseHandler)handler).emitOperation(service, trap);
      }
    }

}
