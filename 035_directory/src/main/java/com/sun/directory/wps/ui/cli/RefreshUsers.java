/*
 * Command-line base that starts a user refresh operation through the configuration facade and then
 * blocks, printing progress, until the operation reports completion. execute gets the operation
 * list from the subclass and hands the facade a listener that puts both progress and completion
 * messages on one queue. The main thread drains that queue, printing progress to stderr and
 * stopping at the first completion message, which checkResult turns into a CLIException on
 * failure. A shutdown hook shares the cancel token and running flag with execute, so a JVM
 * shutdown during the operation sends a cancel request. The -n option sets safe mode and -a sets
 * an LDAP filter.
 */
package com.sun.directory.wps.ui.cli;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.registry.messages.ConsoleRequestResult;
import com.sun.directory.wps.registry.messages.ConsoleRequestToManagerCompleted;
import com.sun.directory.wps.registry.messages.ConsoleRequestToManagerListener;
import com.sun.directory.wps.registry.messages.ConsoleRequestToManagerProgress;
import com.sun.directory.wps.registry.messages.SULUserRefreshOperationList;
import com.sun.directory.wps.registry.messages.UserRefreshProgress;
import com.sun.directory.wps.registry.messages.UserRefreshRequestResult;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.task.BasicQueue;
import com.sun.directory.wps.task.DequeueInterruptedException;
import com.sun.directory.wps.task.Queue;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

abstract public class RefreshUsers extends SingleFileCLIProgram {

    private static final String ABORTING_WAIT_KEY = "RefreshUsers.abortingOperation";
    private static final String ABORTING_WAIT_DEFAULT = "Aborting the operation.  Please wait.";

    private static final String OPTS_DESC_STRING_KEY = "RefreshUsers.options-description";
    private static final String OPERATION_STARTED_WITH_ID =
        "RefreshUsers.operation-started";

    /**
     * Token returned by startUserRefreshOperation and passed to the facade's cancel call; stays -1
     * until an operation has started.
     */
    private long m_cancelToken = -1;
    /**
     * Set at the start of execute; while it is null, cancelUserRefreshOperation does nothing.
     */
    PSWConfigurationFacade m_facade = null;

    private static final String PROGRESS_QUEUE_NAME =
        "User Refresh Progress Queue";

    private boolean m_safeMode = false;
    /**
     * Written by execute and read by the shutdown hook thread; true only between a successful
     * start and the end of execute.
     */
    private boolean m_operationIsRunning = false;
    private String m_ldapFilter = null;

    public boolean operationIsRunning() {
        return m_operationIsRunning;
    }

    public void setOperationIsRunning(boolean operationIsRunning) {
        m_operationIsRunning = operationIsRunning;
    }

    protected boolean getSafeMode() {
        return m_safeMode;
    }

    protected void setSafeMode(boolean safeMode) {
        m_safeMode = safeMode;
    }

    protected void setLDAPFilter(String ldapFilter) {
        m_ldapFilter = ldapFilter;
    }

    protected String getLDAPFilter() {
        return m_ldapFilter;
    }

    /**
     * Accepts everything the parent accepts, plus -n and -a.
     */
    protected boolean isValidOption(String arg){
        boolean value = super.isValidOption(arg);
        if ( value ){
            return value;
        }

        if (arg.equals("-n") ) return true;
        if (arg.equals("-a") ) return true;

        return false;
    }

    /**
     * Walks all arguments again after the parent has parsed them. Any option that optionHasValue
     * reports as taking a value consumes the next argument, so "-a (uid=x) -n" sets the filter to
     * "(uid=x)" and turns on safe mode. Returns the parent's count unchanged.
     */
    protected int getOptions(String[] args) throws CLIException {

        int numArgs = super.getOptions(args);

        String arg = null;
        for ( int k = 0; k < args.length; k++ ){
            arg = args[k];
            String argValue = null;
            if ( optionHasValue(arg) ) {
                // A value-taking option in last place has no value, e.g. {"-a"} gives k+1 = 1 >=
                // length 1, which throws an invalid-value error with an empty value.
                if ( k+1 >= args.length ) {
                    String[] argv = { arg, ""};
                    throw new CLIException(
                        ErrorID.CLI_WPS_INVALID_ARGUMENT_VALUE_2, argv);
                }
                k++;
                argValue = args[k];
            }

            if (arg.equals("-n") ) {
                setSafeMode(true);
            } else if (arg.equals("-a") ) {
                // A second -a with a filter already set throws a repeated-argument error instead
                // of overwriting the first filter.
                if ( getLDAPFilter() != null ){
                    throw new CLIException(
                        ErrorID.CLI_WPS_REPEATED_ARGUMENT_1, arg );
                }
                setLDAPFilter(argValue);
            }
        }
        return numArgs;
    }

    /**
     * The assert runs only when assertions are enabled. The real check accepts any
     * ConsoleRequestResult: it returns on success and otherwise rethrows the result's error ID and
     * message arguments as a CLIException. Results of other types pass without error.
     */
    protected void checkResult(ConsoleRequestToManagerCompleted result )
        throws CLIException {

        assert( result instanceof UserRefreshRequestResult);

        if ( result instanceof ConsoleRequestResult) {
            ConsoleRequestResult requestResult =(ConsoleRequestResult) result;
            if ( requestResult.isSuccess() ) return;

            throw new CLIException( requestResult.getErrorID(),
                                    requestResult.getErrorMessageArgs() );
        }
    }

    /**
     * Prints an aborting notice to stderr, asks the facade to cancel the operation named by
     * m_cancelToken, and validates the reply with checkResult. Facade errors become a
     * CLIException.
     */
    protected void cancelUserRefreshOperation() throws CLIException {

        if ( m_facade == null ) return;

        try {
            System.err.println(
                getResourceString(
                    ABORTING_WAIT_KEY,
                    ABORTING_WAIT_DEFAULT));

            UserRefreshRequestResult result =
                m_facade.cancelUserRefreshOperation(m_cancelToken);

            if ( result instanceof ConsoleRequestToManagerCompleted ) {
                checkResult((ConsoleRequestToManagerCompleted)result);
            }
        } catch (RegistryFacadeException e) {
            throw new CLIException(ErrorID.CLI_REGISTRY_FACADE_EXCEPTION, e);
        }
    }


    /**
     * Looks up a localized label for the key in the refreshProgress resources and falls back to
     * the raw key, then appends the value after a space. For example, key "added" with value 5 and
     * no resource gives "added 5".
     */
    private String getProgressString(String progressKey, Object progressValue){
        String progressStr = PSWResourceSet.getString("refreshProgress",
                                                      progressKey);

        if ( progressStr == null ) {
            progressStr = progressKey;
        }

        return progressStr + " " + progressValue;
    }

    /**
     * Builds a multi-line block: a localized PROGRESS header, then one indented line for each
     * property key, in the order the progress object lists its keys.
     */
    private String getProgressString(
        UserRefreshProgress refreshProgress){

        String progress =
            PSWResourceSet.getString("cli", "PROGRESS") + "\n";

        List progressKeys = refreshProgress.getProgressPropertyKeys();

        Iterator progressKeyIter = progressKeys.iterator();

        while ( progressKeyIter.hasNext() ){
            String progressKey = (String)progressKeyIter.next();
            Object progressValue =
                refreshProgress.getProgressProperty(progressKey);

            String progressStr = getProgressString(progressKey, progressValue);
            if ( progressStr.length() > 0 ) {
                progress += "  " + progressStr + "\n";
            }
        }

        return progress;
    }


    /**
     * -n is a flag, so it must not consume the next argument. The match ignores case, so -N is
     * also treated as a flag; every other option defers to the parent.
     */
    protected boolean optionHasValue(String option){
        if ( option.equalsIgnoreCase("-n") ) return false;

        return super.optionHasValue(option);
    }


    protected String getExtraOptionsDescription(){
        return super.getExtraOptionsDescription() +
            getResourceString(OPTS_DESC_STRING_KEY) + " ";
    }


    protected abstract SULUserRefreshOperationList getRefreshOperationList()
        throws IOException, WPSyncException;

    /**
     * Any CLIException is discarded because the hook thread has no caller to report it to.
     */
    void cancelUserRefreshOperationAtShutdown() {
        // Cancel user refresh operation only if the operation is in progress.
        if ( operationIsRunning() ) {
            try {
                cancelUserRefreshOperation();
            } catch ( CLIException e ) {}
        }
    }

    private void registerShutdownHook() {
        Runtime.getRuntime().addShutdownHook(
            new Thread(){
                public void run() {
                    cancelUserRefreshOperationAtShutdown();
                }
            });
    }

    protected void execute() throws CLIException {

        // The hook is registered before the operation starts. Because it checks the running flag,
        // it does nothing if shutdown comes before the start or after the end.
        registerShutdownHook();

        m_facade = getConfigurationFacade();

        try {

            SULUserRefreshOperationList refreshOperationList =
                getRefreshOperationList();

            Queue progressQueue =
                new BasicQueue(PROGRESS_QUEUE_NAME, null);

            UserLinkingListener userLinkingListener =
                new UserLinkingListener(progressQueue );

            // The listener feeds progressQueue. The returned token is kept so that a cancel and
            // the audit entry can name this operation.
            m_cancelToken = m_facade.startUserRefreshOperation(
                refreshOperationList,
                userLinkingListener);

            // Set only after the start call returns, so a failed start never triggers a cancel at
            // shutdown.
            setOperationIsRunning(true);

            auditLog(Level.INFO, getResourceString(
                         OPERATION_STARTED_WITH_ID,
                         new Object [] { m_cancelToken + "" }));

            Object result = null;
            while ( true ) {
                try {
                    result = progressQueue.deQueueWait();
                } catch ( DequeueInterruptedException e ) {
                    // An interrupted dequeue leaves a null result, which matches neither branch,
                    // so the loop simply waits again.
                    result = null;
                }

                if ( result instanceof ConsoleRequestToManagerCompleted ) {
                    // checkResult throws if the operation failed. The finally block still clears
                    // the running flag on either path.
                    checkResult((ConsoleRequestToManagerCompleted)result);
                    break;
                } else if ( result instanceof UserRefreshProgress ) {
                    System.err.println(
                        getProgressString((UserRefreshProgress) result));
                }
                result = null;
            }

        } catch ( java.io.IOException e ) {
            throw new CLIException(ErrorID.CLI_WPS_EXCEPTION_EXCEPTION, e);
        } catch ( RegistryFacadeException e ) {
            throw new CLIException(ErrorID.CLI_REGISTRY_FACADE_EXCEPTION, e);
        } catch ( WPSyncException e ) {
            throw new CLIException(ErrorID.CLI_WPS_EXCEPTION_EXCEPTION, e);
        } finally {
            // Cleared on every exit path, so the shutdown hook never cancels an operation that has
            // already ended.
            setOperationIsRunning(false);
        }
    }

    /**
     * Bridges facade callbacks to the queue that execute drains. Progress and completion share one
     * queue, so they are read in the order the callbacks were made.
     */
    private static class UserLinkingListener
        implements ConsoleRequestToManagerListener {

        private Queue m_progressQueue;

        UserLinkingListener(Queue progressQueue) {
            m_progressQueue = progressQueue;
        }

        public void requestProgress(ConsoleRequestToManagerProgress progress){
            if ( null != m_progressQueue ) {
                m_progressQueue.enQueue(progress);
            }
        }

        public void requestCompleted(ConsoleRequestToManagerCompleted result) {
            if ( null != m_progressQueue ) {
                m_progressQueue.enQueue(result);
            }
        }
    }

}
