/*
 * Runs administrative commands on a directory or proxy server through its ServerMBean and shows
 * their progress in the operation's text area. setMBean registers the operation as a listener on
 * the bean. doMBeanOperation starts an asynchronous slapx or dpadm command, stores its id and
 * waits on this object's monitor. handleNotification, running on the notifying thread, appends
 * that command's stdout and stderr lines and wakes the waiter when a return code, an exception or
 * an unknown type arrives. The waiter then turns an exception or a non-zero return code into an
 * OperationException with a localized message. Start, restart and stop wrap this in text-area
 * framing; other helpers build error texts, clear restart flags in the session, update server
 * groups and poll until the server is reachable.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.cacao.invocation.InvocationException;
import com.sun.cacao.invocation.InvocationStatus;
import com.sun.directory.common.slapx.ServerInfo;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.ads.ADSContextException;
import com.sun.directory.dcc.ads.ProxyServerInfo;
import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.dcc.core.ServerGroupCacheEntry;
import com.sun.directory.nquick.DPSMBean;
import com.sun.directory.nquick.DSMBean;
import com.sun.directory.nquick.DdxNotification;
import com.sun.directory.nquick.NquickException;
import com.sun.directory.nquick.ServerMBean;
import com.sun.directory.nquick.SlapxNotification;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import javax.management.Notification;
import javax.management.NotificationListener;

/**
 * Superclass of operations requiring MBean connection abilities.
 *
 */
abstract public class JMXAuthenticationOperation extends AbstractServerOperation 
    implements NotificationListener, Runnable 
{

    abstract public boolean requirePathCheck();
    abstract public boolean requiresDSAuthentication();
    abstract public boolean askForPasswordDB();
    abstract public boolean askForContinuationIfAgentUnreachable();
    abstract public boolean askForContinuationIfServerDoesNotExist();

    /**
     * Default answer; subclasses override it to ask before going on when login to the agent fails.
     */
    public boolean askForContinuationIfCannotLogToAgent() {
        return false;
    }

    public void setModel(ProgressModel model) {
        super.setModel(model);
        // Runs after the superclass has stored the model, so the close listeners are set on the
        // model this operation actually uses.
        getModel().setValue("Close listeners", StartServerOperation.getCloseListeners());
    }

    //mbean manipulation
    private int _lastCommandId;
    /**
     * Reset to -1 before each command and set when a return-code notification arrives.
     */
    private int _lastReturnCode;
    /**
     * False until the first output line of the current command has been written. From the second
     * line on, a "<br>" is written first, so outputs "a" then "b" appear as "a<br>b".
     */
    private boolean _lineAdded;
    /**
     * End flag for the current command. It is cleared at launch and set under the monitor by
     * handleNotification.
     */
    private boolean _commandOver;
    private Exception _lastException;
    private String _authenticationDN;
    private String _authenticationPwd;
    public static final String TESTING_ADMINISTRATOR_RIGHTS = "Testing administrator rights";

    abstract public boolean requiresSystemAdministratorRights(ServerMBean mBean);

    /**
     * Removing this listener before adding it keeps the operation registered once, even when the
     * same bean is set twice. The removal throws when no listener is registered, and that is
     * ignored. The server ID passed as handback is not read by handleNotification.
     */
    public void setMBean(ServerMBean mBean) {
        _mBean = mBean;
        if (_mBean != null) {
            try {
                _mBean.removeNotificationListener(this);
            } catch (Exception ex) {
                //no notif listener
            }
            _mBean.addNotificationListener(this, null, getServerID());
        }
    }

    /**
     * When set and not null, start and restart pass this password with the -W option.
     */
    public void setCertDBPwd(String certDBPwd) {
        _certDBPwd = certDBPwd;
    }

    //thread methods
    public void startOperation() {
        start();
    }

    //mbean manipulation
    public boolean isProxyOperation() {
        return "DPS".equals(getServerType());
    }

    public boolean isDirectoryOperation() {
        return "DS".equals(getServerType());
    }

    /**
     * Returns null when there is no server or when it is neither a DS nor a DPS entry. In that
     * case both isDirectoryOperation and isProxyOperation return false.
     */
    public String getServerType() {
        String type = null;
        ServerCacheEntry sce = getServer();

        if (sce instanceof DSServerCacheEntry) {
            type = "DS";
        }
        else if (sce instanceof DPSServerCacheEntry) {
            type = "DPS";
        }
    
        return type;
    }

    /**
     * Null unless the current server is a directory server entry.
     */
    public DSServerCacheEntry getDirectoryServer() {
        ServerCacheEntry sce = getServer();

        if (sce instanceof DSServerCacheEntry) {
            return (DSServerCacheEntry)sce;
        }

        return null;
    }

    public void setAuthenticationDN(String dsAuthenticationDN) {
        _authenticationDN = dsAuthenticationDN;
    }

    public String getAuthenticationDN() {
        return _authenticationDN;
    }

    public void setAuthenticationPwd(String dsAuthenticationPwd) {
        _authenticationPwd = dsAuthenticationPwd;
    }

    public String getAuthenticationPwd() {
        return _authenticationPwd;
    }

    /**
     * Performs no check by default; subclasses that test rights override it.
     */
    public void testAdministratorRights(ServerMBean mBean, String uid, String pwd) throws OperationException {
    }

    public String getAdministrationRightsHelpMessage() {
        return null; 
    }

    /**
     * Handles two notification families: Slapx types use the long "com.sun.directory.nquick."
     * names, and Ddx types use short names with no exception field. A notification of any other
     * class is only logged, so a command still waiting is not ended by it.
     */
    public void handleNotification(Notification notif, Object handback) {
        Exception exception = null;
        boolean isOver = false;
        try {
            int id;
            String type;
            String message;
            int rc;
            if (notif instanceof SlapxNotification) {
                SlapxNotification notification = (SlapxNotification)notif;
                id = notification.getSlapxCommandId();
                type = notification.getType();
                message = notification.getSlapxCommandoutputString();
                rc = notification.getSlapxCommandReturnCode();
                exception = notification.getSlapxCommandException();
            }
            else if (notif instanceof DdxNotification) {
                DdxNotification notification = (DdxNotification)notif;
                id = notification.getDdxCommandId();
                type = notification.getType();
                message = notification.getDdxCommandoutputString();
                rc = notification.getDdxCommandReturnCode();
            }
            else {
                ViewBeanUtils.debug("Unknow notification : " + notif);
                ViewBeanUtils.printStackTrace();
                return;
            }


            // Drops notifications left over from an earlier command. Because doMBeanOperation
            // holds the monitor from launch until it waits, this check blocks until the new
            // command's id has been stored.
            synchronized (this) {
                if (id != _lastCommandId) {
                    return;
                }
            }

            if (notif instanceof SlapxNotification) {
                // Standard output is appended as plain text, while stderr below is wrapped in
                // bold.
                if (type.equals("com.sun.directory.nquick.stdout")) {
                    if (_lineAdded)
                        addTextInTextArea("<br>", false);
                    else
                        _lineAdded = true;
                    addTextInTextArea(message, true);
                }
                else if (type.equals("com.sun.directory.nquick.stderr")) {
                    if (_lineAdded)
                        addTextInTextArea("<br>", false);
                    else
                        _lineAdded = true;
                    startBoldInTextArea();
                    addTextInTextArea(message, true);
                    closeBoldInTextArea();
                }
                else if (type.equals("com.sun.directory.nquick.returnCode")) {
                    _lastReturnCode = rc;
                    isOver = true;
                }
                else if (type.equals("com.sun.directory.nquick.exception")) {
                    _lastException = exception;
                    isOver = true;
                }
                else {
                    // Any other Slapx type also ends the command, through an
                    // IllegalArgumentException that names the type, so the waiter is not left
                    // blocked.
                    String[] arg = {type};
                    String msg = getI18n().getMessage("general.operation.unexpectedtype.error", arg);
                    _lastException = new IllegalArgumentException(msg);
                    isOver = true;
                }
            }
            else {
                if (type.equals("stdout")) {
                    if (_lineAdded)
                        addTextInTextArea("<br>", false);
                    else
                        _lineAdded = true;
                    addTextInTextArea(message, true);
                }
                else if (type.equals("stderr")) {
                    if (_lineAdded)
                        addTextInTextArea("<br>", false);
                    else
                        _lineAdded = true;
                    startBoldInTextArea();
                    addTextInTextArea(message, true);
                    closeBoldInTextArea();
                }
                else if (type.equals("ret")) {
                    _lastReturnCode = rc;
                    isOver = true;
                }
                else {
                    String[] arg = {type};
                    String msg = getI18n().getMessage("general.operation.unexpectedtype.error", arg);
                    _lastException = new IllegalArgumentException(msg);
                    isOver = true;
                }
            }
        } catch (Exception ex) {
            // A failure while handling a notification also ends the command, so the waiting thread
            // is released and reports this exception.
            _lastException = ex;
            ex.printStackTrace();
            isOver = true;
        }

        // Fields are written before notify inside the monitor, so the woken thread sees the final
        // code or exception. The end flag is kept, so an end reported before wait is not lost.
        if (isOver) {
            synchronized (this) {
                _commandOver = true;
                notify();
            }
        }
    }


    /**
     * Bean for the current server, used by subclasses through getServerMBean.
     */
    private ServerMBean _mBean;

    private String _certDBPwd;

    protected ServerMBean getServerMBean() {
        return _mBean;
    }

    protected String getCertificateDatabasePassword() {
        return _certDBPwd;
    }

    //common mbean operation


    protected void startServer(ServerMBean mBean) throws OperationException {
        // The server-logs block and the tab are closed on both the failure path and the success
        // path, so the text-area markup stays balanced. Session restart flags are cleared only
        // when the start succeeds.
        String[] arg = {getDirectoryDisplay()};
        addTextInTextArea(getI18n().getMessage("general.operation.starting", arg), true);
        startTabInTextArea();
        startServerLogsInTextArea();

        try {
            startRestart(mBean, "start");

        } catch (OperationException oe) {

            closeServerLogsInTextArea();
            closeTabInTextArea();
            throw oe;
        }
        closeServerLogsInTextArea();
        closeTabInTextArea();

        removeSessionPropertiesForStart();
    }

    /**
     * Same framing as startServer. A successful restart also clears the pending-restart flags.
     */
    protected void restartServer(ServerMBean mBean) throws OperationException {
        String[] arg = {getDirectoryDisplay()};
        addTextInTextArea(getI18n().getMessage("general.operation.restarting", arg), true);
        startTabInTextArea();
        startServerLogsInTextArea();

        try {
            startRestart(mBean, "restart");

        } catch (OperationException oe) {

            closeServerLogsInTextArea();
            closeTabInTextArea();
            throw oe;
        }

        closeServerLogsInTextArea();
        closeTabInTextArea();

        removeSessionPropertiesForStart();
    }


    /**
     * Stopping passes only the server path, with type 0, and leaves the session restart flags
     * untouched.
     */
    protected void stopServer(ServerMBean mBean) throws OperationException {
        String[] arg = {getDirectoryDisplay()};
        addTextInTextArea(getI18n().getMessage("general.operation.stopping", arg), true);
        startTabInTextArea();
        startServerLogsInTextArea();

        try {
            doMBeanOperation(mBean, 
                             "stop", 
                             new String[] {getPath()}, 
                             new int[] {0},
                             null,
                             getLocale());

        } catch (OperationException oe) {

            closeServerLogsInTextArea();
            closeTabInTextArea();
            throw oe;
        }

        closeServerLogsInTextArea();
        closeTabInTextArea();
    }

    /**
     * Builds the option and type arrays side by side. With a certificate database password the
     * result is options {"-W", password, path} and types {0, 1, 0}. Without one it is options
     * {path} and types {0}. Only the password entry gets type 1.
     */
    private void startRestart(ServerMBean mBean, String cmd) 
        throws OperationException {

        String[] options;
        int[] types;

        if (getCertificateDatabasePassword() == null) {
            options = new String[1];
            types = new int[1];
        }
        else {
            options = new String[3];
            types = new int[3];
        }

        int index = 0;
        if (getCertificateDatabasePassword() != null) {
            options[index] = "-W";
            types[index] = 0;
        
            index = index + 1;
            options[index] = getCertificateDatabasePassword();
            types[index] = 1;
            index = index + 1;
        }

        options[index] = getPath();
        types[index] = 0;

        doMBeanOperation(mBean, cmd, options, types, null, getLocale());
    }

    protected void doMBeanOperation(ServerMBean mBean, 
                                    String cmd, 
                                    String[] options, 
                                    int[] types, 
                                    String input,
                                    Locale locale) throws OperationException {
        // Results of the previous command are reset before launch, so old output and codes never
        // leak into this one.
        _lastReturnCode = -1;
        _lastException = null;
        _lineAdded = false;

        // The monitor is held until the wait, so notifications of the new command are handled
        // only once its id is stored.
        synchronized (this) {
            _commandOver = false;
            try {
                if (mBean instanceof DSMBean) {
                    _lastCommandId = ((DSMBean)mBean).slapx_async(cmd, options, types, null, locale);
                }
                else if (mBean instanceof DPSMBean) {
                    _lastCommandId = ((DPSMBean)mBean).dpadm_async(cmd, options, types, null, locale);
                }
            }
            catch (NquickException e) {
                // A failure to launch is reported at once, with a message chosen from the
                // NquickException status. Nothing is waited for in that case.
                throw new OperationException(getErrorMessageForNquick(e), e);
            }

            // wait until handleNotification reports the end of the command
            try {
                // The loop guards against spurious wakeups. If the end was already reported,
                // _commandOver is true and the method does not wait at all.
                while (!_commandOver) {
                    this.wait();
                }
            } catch (InterruptedException ie) {
                ViewBeanUtils.debug(ie);
            }
        }

        // A reported exception takes priority over any return code.
        if (_lastException != null) {
            String[] arg = {_lastException.toString()};
            String msg = getI18n().getMessage("general.operation.exceptionexecuting.error", arg);
            throw new OperationException(msg, _lastException);
        }

        String msg = null;
        // Maps return codes to messages. Codes 26 and 154 give the path-test message, and 20 gives
        // the path-creation message. Code 110 gives the path-creation message only for a DS; for a
        // DPS, 110 falls to the generic message. Code 60 reports an agent authentication failure,
        // 22 a read error (DS only), and 64 that the server is already stopped. Every other
        // non-zero code gives the generic message containing the code.
        if (_lastReturnCode != 0) {
            boolean isDS = isDirectoryOperation();

            if ((isDS && _lastReturnCode == 26) ||
                ((!isDS) && _lastReturnCode == 26)) {
                String[] args = {getHostName(), getPath()};
                msg = getI18n().getMessage("jmxauthenticationoperation.errortestingpath", args);
            }

            else if ((isDS && _lastReturnCode == 154) ||
                     ((!isDS) && _lastReturnCode == 154)) {
                String[] args = {getHostName(), getPath()};
                msg = getI18n().getMessage("jmxauthenticationoperation.errortestingpath", args);
            }

            else if ((isDS && _lastReturnCode == 110) || 
                     (isDS && _lastReturnCode == 20 ) ||
                     ((!isDS) && _lastReturnCode == 20)) {
                String[] args = {getHostName(), getPath()};
                msg = getI18n().getMessage("jmxauthenticationoperation.errorpathcreation", args);
            }

            else if ((isDS && _lastReturnCode == 60) ||
                     ((!isDS) && _lastReturnCode == 60)) {
                String[] arg = {getHostName()};
                msg = getI18n().getMessage("general.operation.errorauthenticatingtoagent", arg);
            }

            else if (isDS && _lastReturnCode == 22) {
                String[] arg = {String.valueOf(_lastReturnCode)};
                msg = getI18n().getMessage("jmxauthenticationoperation.errorread", arg);
            }

            else if ((isDS && _lastReturnCode == 64) || 
                     ((!isDS) && _lastReturnCode == 64)) {
                String[] arg = {String.valueOf(_lastReturnCode)};
                msg = getI18n().getMessage("jmxauthenticationoperation.alreadystopped", arg);
            }

            else {
                String[] arg = {String.valueOf(_lastReturnCode)};
                msg = getI18n().getMessage("general.operation.errorexecuting", arg);
            }

            // The return code is attached so callers can tell the failure cases apart, for example
            // 64 for a server that is already stopped.
            OperationException oe = new OperationException(msg, null);
            oe.setReturnCode(_lastReturnCode);
            throw oe;
        }
    }

    protected boolean isServerRunning() {
        return ViewBeanUtils.isServerRunning(getServer(), false, getSession());
    }


    protected String getServerID() {
        return ViewBeanUtils.getServerID(getServer());
    }


    protected String getHostName() {
        return ViewBeanUtils.getHostName(getServer());
    }


    protected int getAgentPort() {
        return ViewBeanUtils.getAgentPortForServer(getServer(), getTopologyCache());
    }


    protected String getDirectoryDisplay() {
        return ViewBeanUtils.getHostDisplay(getServer(), getI18n());
    }


    /**
     * Runs the "info" command synchronously with "=" as the separator and parses its stdout. A DPS
     * bean yields a ProxyServerInfo. For any other bean type the method returns null. English is
     * requested regardless of the operation's locale.
     */
    protected ServerInfo getServerInfo(ServerMBean mBean) 
        throws InvocationException, NquickException {
        String cmd = "info";
        String options[] = { 
            "--separator", "=",
            getPath(),
        };
        int types[] = { 
            0, 0, 
            0,
        };

        InvocationStatus ret = null;
        ServerInfo info = null;
        if (mBean instanceof DSMBean) {
            ret = ((DSMBean)mBean).slapx_sync(cmd, options, types, null, Locale.ENGLISH);
            String val = ret.getStdout();
            info = new ServerInfo(val);
        }
        else if (mBean instanceof DPSMBean) {
            ret = ((DPSMBean)mBean).dpadm_sync(cmd, options, types, null, Locale.ENGLISH);
            String val = ret.getStdout();
            info = new ProxyServerInfo(val);
        }

        return info;
    }

    /**
     * File-not-found and charset-encoding failures get their own messages. Every other status
     * reports the wrapped exception's text.
     */
    protected String getErrorMessageForNquick(NquickException e) {
        String msg = "";

        switch(e.getErrorStatus()) {
        case NquickException.FILE_NOT_EXISTS_ERROR:
            msg = getI18n().getMessage("general.operation.erroraccess");
            break;
        
        case NquickException.OPTIONS_CANNOT_BE_ENCODED:
            msg = getI18n().getMessage("general.operation.errorcharset");
            break;
        
        default:
            String[] arg = {e.getException().toString()};
            msg = getI18n().getMessage("general.operation.exceptionexecuting.error", arg);
        }

        return msg;
    }

    /**
     * Only the first invocation status is examined. Exit code 60 gives the agent-authentication
     * message, and everything else is delegated to ViewBeanUtils.
     */
    protected String getErrorMessageForInvocation(InvocationException ie) {
        String msg;
        InvocationStatus[] rets = ie.getInvocationStatusArray();

        InvocationStatus ret = rets[0];
        int code = ret.getExitValue();
        
        boolean isDS = isDirectoryOperation();

        if ((isDS && code == 60) ||
            ((!isDS) && code == 60)) {
            String[] arg = {getHostName()};
            msg = getI18n().getMessage("general.operation.errorauthenticatingtoagent", arg);
        }

        else {
            msg = ViewBeanUtils.getMsgForInvocationException(ie, getHostName(), getI18n());
        }
        return msg;
    }


    /**
     * @param ie: the exception thrown by the Cacao method
     * @return String msg:  a generic message for IOException according to the server. 
     */
    protected String getErrorMessageForIO(IOException ie) {
        // The message names both the host and the agent port for the current server.
        String hostName = getHostName();
        int agentPort = getAgentPort();

        String[] args = {hostName, String.valueOf(agentPort)};
        String msg = getI18n().getMessage("general.operation.errorconnectingtoagent", 
                                          args);
        return msg;
    }


    /**
     * Session attributes are keyed by the server ID followed by each REQUIRE_RESTART_MODIFIED
     * suffix. For a directory server, each replica's ID combined with each
     * REQUIRE_RESTART_SUFFIX_MODIFIED suffix is removed as well.
     */
    protected void removeSessionPropertiesForStart() {
        // Remove the check for restart
        String serverID = getServerID();
        String[] vs = IViewBeanConstants.REQUIRE_RESTART_MODIFIED;
        for (int i=0; i < vs.length; i++) {
            getSession().removeAttribute(serverID + vs[i]);
        }

        // Remove the per-suffix restart checks
        if ((getServer() != null) && isDirectoryOperation()) {
        // The cast holds because isDirectoryOperation returned true only for a DSServerCacheEntry.
        Iterator it = ((DSServerCacheEntry)getServer()).getReplicas().iterator();
            while (it.hasNext()) {
                ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();
                String replicaID = ViewBeanUtils.getReplicaID(replica);
                for (int i=0; i<IViewBeanConstants.REQUIRE_RESTART_SUFFIX_MODIFIED.length; i++) {
                    getSession().removeAttribute(replicaID + IViewBeanConstants.REQUIRE_RESTART_SUFFIX_MODIFIED[i]);
                }
            }
        }
    }


    /**
     * For every cached group that lists the current server, the server is removed from the member
     * set returned by getMembers. The remaining members' server IDs are then written to the ADS.
     * If the server was the only member, an empty ID set is written. Groups without members are
     * skipped.
     */
    protected void removeFromServerGroups(ADSContext adsContext) throws ADSContextException {
        Set serverGroups = getTopologyCache().getAllServerGroups();

        Iterator it = serverGroups.iterator();
        while(it.hasNext()) {
            ServerGroupCacheEntry group = (ServerGroupCacheEntry)it.next();
            Set members = group.getMembers();
            if ((members != null) && members.contains(getServer())) {
                members.remove(getServer());

                Set ids = new HashSet();

                Iterator it2 = members.iterator();
                while (it2.hasNext()) {
                    ServerCacheEntry server = (ServerCacheEntry)it2.next();                   
                    ids.add(ViewBeanUtils.getServerID(server));
                }

                Properties properties = new Properties();
                properties.put("servergroup-name", group.getName());
                properties.put("servergroup-description", group.getDescription());
                properties.put("servergroup-member", ids);

                adsContext.updateServerGroup(properties);
            }
        }
    }

    /**
     * Polls about once a second while timeLeft stays at or above zero. For example, 3000 ms gives
     * checks at 3000, 2000, 1000 and 0 ms left, so up to four sleeps of about 4 s in all.
     * Interrupts are ignored and the loop continues. With no server the method returns false and
     * writes no warning.
     */
    protected boolean waitForServer(int timeToWait) {
        boolean accessible = false;

        // Poll the server state
        int timeLeft = timeToWait;
        ServerCacheEntry server = getServer();
        if (server != null) {
            getTopologyCache().loadServer(server);
            // wait timeToWait ms for server UP
            while (!ViewBeanUtils.isServerAccessible(server) && timeLeft >= 0) {
                try {
                    Thread.sleep(1000); // sleep 1s
                } catch (InterruptedException e) {
                }
                timeLeft = timeLeft - 1000; // decrement timeout
                // refresh server status
                getTopologyCache().loadServer(server);
            }
            if (!ViewBeanUtils.isServerAccessible(server)) {
                startLineInTextArea();
                addWarningInTextArea(getI18n().getMessage("general.operation.inaccessible", 
                                                          new Object[] {getDirectoryDisplay()}));
            } else {
                accessible = true;
            }
        }
        return accessible;
    }
}
