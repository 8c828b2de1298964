/*
 * Runs a single user refresh operation through PSWConfigurationFacade and blocks until it finishes
 * or is canceled. doExecute builds a one-element operation list, registers an anonymous listener,
 * starts the operation, and then waits on the task's monitor in two-second slices. The listener
 * sets returnCode and done from the completion result and notifies the waiter; progress callbacks
 * are forwarded as status events and also wake it. activeListener ties callbacks to the current
 * run, so a listener from an earlier run cannot change this run's outcome. setOperation must
 * receive a non-null operation before the task is executable.
 */
package com.sun.directory.wps.ui.task;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.messages.ConsoleRequestToManagerCompleted;
import com.sun.directory.wps.registry.messages.ConsoleRequestToManagerListener;
import com.sun.directory.wps.registry.messages.ConsoleRequestToManagerProgress;
import com.sun.directory.wps.registry.messages.SULUserRefreshOperation;
import com.sun.directory.wps.registry.messages.SULUserRefreshOperationList;
import com.sun.directory.wps.registry.messages.UserRefreshRequestResult;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;

public class InitialLinkTask extends AbstractTask {


    public InitialLinkTask() {
        super(true);
    }

    public String getName() {
        return (PSWResourceSet.getString("ilode",
                                         "LINK"));
    }

    public String getDescription() {
        return (PSWResourceSet.getString("ilode",
                                         "DESC"));
    }

    public void setOperation(SULUserRefreshOperation operation) {
        this.operation = operation;
        setExecutability();
    }

    public SULUserRefreshOperation getOperation() {
        return operation;
    }

    protected int doExecute()
        throws TaskExecutionException {
        returnCode =  5;
        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();

        ConsoleRequestToManagerListener progressListener =
            new ConsoleRequestToManagerListener () {
                public void requestCompleted(ConsoleRequestToManagerCompleted x) {
                    // Callbacks from a listener that is no longer active, such as one arriving
                    // after resetTask, return before touching returnCode or done.
                    if (activeListener != this) {
                        return;
                    }
                    // establish return code
                    if (x instanceof UserRefreshRequestResult) {
                        UserRefreshRequestResult result = (UserRefreshRequestResult)x;
                        ErrorID error = (ErrorID)result.getParameter("consoleRequestResult.errorCode");
                        if (error != null) {
                            // figure out why we got an error.
                            // was it due to cancellation?
                            if (error.equals(ErrorID.SYSMGR_USER_LINKING_CANCELED_BY_USER_1)) {
                                returnCode =  4;
                            } else {
                                failureMessage = ErrorID.getLocalizedMessage(error);
                                returnCode =  3;
                            }
                        }
                        else {
                            returnCode =  2;
                        }
                    }
                    else {
                        Debug.println("ERROR console request completed object not of typ " +
                                      "UserRefreshRequestResult");
                        returnCode =  5;
                    }

                    // Setting done and notifying under the task's monitor wakes the wait in
                    // doExecute at once, instead of after its two-second timeout.
                    synchronized (InitialLinkTask.this) {
                        if (activeListener == this) {
                            done = true;
                        }
                        InitialLinkTask.this.notify();
                    }
                }

                public void requestProgress(ConsoleRequestToManagerProgress progress) {
                    // fire progress
                    fireTaskStatusChanged("",progress);
                    // Waking the waiter on progress lets it re-check isCanceled promptly.
                    synchronized (InitialLinkTask.this) {
                        InitialLinkTask.this.notify();
                    }
                }
            };

        // build the operation list
        SULUserRefreshOperationList list = new SULUserRefreshOperationList();
        list.addSULUserRefreshOperation(operation);

        fireTaskStatusChanged(PSWResourceSet.getString("ilode",
                                                       "BEGIN"));
        // now we run it
        activeListener = progressListener;
        // activeListener is assigned before starting, so callbacks that arrive immediately already
        // pass the identity check; the returned token is what cancellation needs.
        operationToken = facade.startUserRefreshOperation(list, progressListener);
        // we are going to wait up to 2 seconds then check to see if we're done.
       try {
            while(done == false) {
                if(isCanceled() == false) {
                    try {
                        System.out.println("try to wait...");
                        synchronized (this) {
                            System.out.println("wait...");
                            // The timeout bounds each wait, so isCanceled is polled at least every
                            // two seconds even when no callback arrives.
                            wait(2000);
                            System.out.println("unwait....");
                        }
                    } catch (InterruptedException e) {
                        System.out.println("interrupted...");
                    }
                } else {
                    System.out.println("cancelled...");
                    returnCode =  4;
                    fireTaskStatusChanged(PSWResourceSet.getString("ilode",
                                                       "CANCELING"));
                    // On cancel, doExecute sets done itself rather than waiting for a completion
                    // callback; a RegistryFacadeException from this call sets 3.
                    facade.cancelUserRefreshOperation(operationToken);
                    done = true;
                }
            }
            // Clearing the listener, done flag and token lets the task run again; a completion
            // that arrives later is ignored because activeListener is then null.
            resetTask();
        } catch (RegistryFacadeException e) {
            returnCode =  3;
            PSWDebug.logUnexpectedException(e, this.getClass());
        }
        return returnCode;
    }

    private void setExecutability() {
        setExecutable(operation != null);
    }

    private synchronized void resetTask() {
        this.activeListener = null;
        this.done = false;
        this.operationToken = -1;
    }

    public String getExecutionFailureMessage() {
        return failureMessage;
    }

    /**
     * Written from the listener callbacks and read by doExecute once the wait loop ends.
     */
    private int returnCode = 5;
    private boolean done = false;
    /**
     * Declared volatile so the listener's thread sees the value that doExecute assigns or
     * resetTask clears.
     */
    private volatile ConsoleRequestToManagerListener activeListener = null;
    private long operationToken = -1;
    private SULUserRefreshOperation operation = null;
    /**
     * Set only when the completion reports an error other than cancellation; otherwise it keeps
     * its last value across runs.
     */
    private String failureMessage = "";
}
