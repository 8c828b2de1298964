/*
 * Base for handlers that react to incoming trap data: each subclass implements emitOperation, and
 * the protected helpers pass system, container, resource pool and zone updates to one shared
 * SCMSynchronizer. Errors go through handleErrors, which logs the message and usually throws it as
 * an SCMAPIException.
 */
package com.sun.symon.base.mgmtservice.scm.manager;

import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.scm.common.SCMAPIException;
import com.sun.symon.base.mgmtservice.common.MSLogPrintWriter;
import com.sun.symon.base.mgmtservice.common.MSTrapData;

public abstract class SCMBaseHandler {
 
        
        protected static MSLogPrintWriter logWriter = null;
        protected static SCMSynchronizer syncHandler = null;
        
        
        static {
            // Runs once, when the class is first initialized, so both singletons must already be
            // available then; every subclass shares these two references.
            logWriter = SCMServiceController.getInstance().getLogWriter();
            syncHandler = SCMSynchronizer.getInstance();            
        }
        
        public abstract void emitOperation(SCMServiceImpl scmi, MSTrapData trapData);
        
        protected boolean updateSystem(SCMServiceImpl scmi, String msgType, int id) throws SCMAPIException {
                // Returns the synchronizer's result unchanged.
                return syncHandler.updateSystem(scmi, msgType, id);
            
        }
        protected void updateContainers(SCMServiceImpl scmi, String msgType, int id) throws SCMAPIException, SMAPIException {
            syncHandler.updateContainers(scmi, msgType, id);
        } 
        protected void updateResourcePools(SCMServiceImpl scmi, String msgType, int id) throws SCMAPIException {
            syncHandler.updateResourcePools(scmi, msgType, id);
        } 
        protected void updateZones(SCMServiceImpl scmi, String msgType, int id) throws SCMAPIException {
            syncHandler.updateZones(scmi, msgType, id);
        }
        protected void handleErrors(String message) throws SCMAPIException {
            this.handleErrors(message, true);
        }
        /**
         * Logs the message before any throw, so it is recorded even when a caller catches the
         * exception; with false, the caller just continues.
         */
        protected void handleErrors(String message, boolean throwException) throws SCMAPIException {
            logWriter.println(message);
            if (throwException) {
                throw new SCMAPIException(message);
            }            
        }
}
