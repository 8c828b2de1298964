/*
 * Deletes one server instance as a background task. If the instance still exists, the "delete"
 * MBean operation runs. For directory servers, replication agreements on other servers that target
 * this server's replicas are then removed. Finally the server is unregistered from ADS, its
 * session flags and cached status are cleared, and an optional refresh runs. Progress, step text
 * and the final result go to the progress model. The rights hooks require system administrator
 * (root) rights when the instance is set to autostart or belongs to a cluster resource group.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.cacao.invocation.InvocationException;
import com.sun.cacao.invocation.InvocationStatus;
import com.sun.directory.common.slapx.ServerInfo;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.ads.ADSContextException;
import com.sun.directory.dcc.core.ADSCacheException;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.nquick.NquickException;
import com.sun.directory.nquick.ServerMBean;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;

public class DeleteServerOperation extends JMXAuthenticationOperation implements Runnable {
    
    /**
     * Fixed answers for this operation: a path check is wanted and, if the server is already gone,
     * the user is asked whether to continue. There is no such prompt when the agent is
     * unreachable, and no directory authentication or password database is asked for.
     */
    public boolean requirePathCheck() {
        return true;
    }
    
    public boolean requiresDSAuthentication() {
        return false;
    }
    
    public boolean askForPasswordDB() {
        return false;
    }
    
    public boolean askForContinuationIfAgentUnreachable() {
        return false;
    }
    
    public boolean askForContinuationIfServerDoesNotExist() {
        return true;
    }
    
    /**
     * Rights are required when "autostart" is "on" or "cluster-resource-group" is non-empty. For
     * example, autostart "off" with an empty group gives false.
     */
    public boolean requiresSystemAdministratorRights(ServerMBean mBean) {
        boolean returnValue = true;
        try {
            ServerInfo info = getServerInfo(mBean);
            
            // Calling equals on the literal keeps a missing autostart value from throwing; it just
            // counts as not "on".
            returnValue = "on".equals(info.getInfo("autostart"));
            if (!returnValue) {
                String clusters = info.getInfo("cluster-resource-group");
                // A null group and an empty group both count as no cluster membership.
                if ((clusters != null) && (clusters.length() > 0)) {
                    returnValue = true;
                }
            }
        } 
        /*
         * Should not happen as the arguments path and command name should be valid for 
         * getServerInfo 
         */
        catch (NquickException ex) {
            ViewBeanUtils.debug(ex);
        } 
        /*
         * Should not happen as we would have
         * detected the path did not exist
         */
        catch (InvocationException ex) {
            ViewBeanUtils.debug(ex);
        }
        // Still true if getServerInfo threw, so failing to read the server info errs toward
        // requiring rights.
        return returnValue;
    }
    
    /**
     * Only the user id "root" passes; the password is not checked in this method.
     */
    public void testAdministratorRights(ServerMBean mBean, String uid, String pwd)
    throws OperationException {
        if (!"root".equals(uid)) {
            String[] arg = { getHostName() };
            throw new OperationException(getI18n().getMessage("deleteserver.systemrightserror", arg), null);
        }
    }
    
    public String getAdministrationRightsHelpMessage() {
        String[] arg = { getHostName() };
        return getI18n().getMessage("deleteserver.systemrightsrequired", arg);
    }
    
    /**
     * The order matters. The instance is deleted first, then agreements that point at it, then its
     * ADS registration, and only then is local state cleared.
     */
    public void run() {
        getModel().setValue("Progress Bar text", ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO, _startTime, getI18n()));
        getModel().setValue("Progress Bar ratio", STARTING_BAR_RATIO);
        ServerMBean mBean = getServerMBean();
        try {
            // If the instance is already gone (exit code 26 or 154), the MBean delete is skipped
            // but the ADS and session cleanup still run.
            if (pathExists(mBean)) {
                deleteServer(mBean);
            }
            if (isDirectoryOperation()) {
                deleteIncomingAgreements();
            }
            // A fixed 80 is shown before the ADS step, whatever the earlier steps took.
            updateProgressBar(new Integer(80), _startTime);
            modifyADS();
            updateSession();
            if (doEndRefresh()) {
                ViewBeanUtils.doRefresh(getSession());
            }
            getModel().setValue("Progress Bar text", ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO, _startTime, getI18n()));
            getModel().setValue("Progress Bar ratio", COMPLETED_BAR_RATIO);
            getModel().setValue("Page main text", getI18n().getMessage("deleteserver.succeeded", new String[]{ getDirectoryDisplay() }));
        } catch (OperationException oe) {
            String[] arg = { getDirectoryDisplay() };
            getModel().setValue("Page main text", getI18n().getMessage("deleteserver.error.main", arg));
            getModel().setValue("Progress Bar text", getI18n().getMessage("general.operation.error.bar"));
            startLineInTextArea();
            addErrorInTextArea(oe);
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        } catch (ADSCacheException adsce) {
            getModel().setValue("Page main text", getI18n().getMessage("general.operation.errorrefreshing.summary"));
            startLineInTextArea();
            String[] arg ={ adsce.toString() };
            addErrorInTextArea(getI18n().getMessage("general.operation.errorrefreshing.detail", arg));
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        } catch (Exception ex) {
            ViewBeanUtils.debug(ex);
            String[] arg = { getDirectoryDisplay() };
            getModel().setValue("Page main text", getI18n().getMessage("deleteserver.error.main", arg));
            getModel().setValue("Progress Bar text", getI18n().getMessage("general.operation.error.bar"));
            startLineInTextArea();
            addErrorInTextArea(ex.toString());
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }
        // Reached after any caught Exception as well as on success, so the pooled MBean is
        // returned and the end time is set on every one of those paths.
        getNquickPool().releaseServerMBean(mBean);
        setEndTime(System.currentTimeMillis());
    }
    
    /**
     * Writes a heading, then opens a tab and a server-log section around the MBean call. Both are
     * closed in reverse order on failure before the exception is rethrown, and again on success,
     * so the text area stays balanced.
     */
    protected void deleteServer(ServerMBean mBean)
    throws OperationException {
        String[] arg = { getDirectoryDisplay() };
        startLineInTextArea();
        addTextInTextArea(getI18n().getMessage("deleteserver.deleting", arg), true);
        startTabInTextArea();
        startServerLogsInTextArea();
        try {
            doMBeanOperation(mBean, "delete", /* args */ new String[] { getPath() }, new int[] { 0 }, null, getLocale());
        } catch (OperationException oe) {
            closeServerLogsInTextArea();
            closeTabInTextArea();
            throw oe;
        }
        closeServerLogsInTextArea();
        closeTabInTextArea();
    }
    
    /**
     * Gathers incoming agreements from every replica into one HashSet, so an entry reported for
     * more than one replica is deleted once. A failed deletion is stored and shown, but the loop
     * goes on and run is not aborted.
     */
    protected void deleteIncomingAgreements() {
        DSServerCacheEntry server = getDirectoryServer();
        Set incomingAgreements = new HashSet();
        Iterator it = server.getReplicas().iterator();
        while (it.hasNext()) {
            ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();
            incomingAgreements.addAll(ViewBeanUtils.getIncomingAgreements(replica));
        }
        it = incomingAgreements.iterator();
        while (it.hasNext()) {
            AgreementCacheEntry agreement = (AgreementCacheEntry)it.next();
            startTabInTextArea();
            try {
                deleteAgreement(agreement);
            } catch (OperationException oe) {
                _lastNotCriticalException = oe;
                addFailedInTextArea(oe);
            }
            closeTabInTextArea();
        }
    }
    
    /**
     * The agreement is deleted on the server that holds it, which is its own replica's server. The
     * message names the target replica found through getTargetReplicaForAgreement. "Done" is
     * appended only when the deletion succeeds.
     */
    private void deleteAgreement(AgreementCacheEntry agreement)
    throws OperationException {
        SlapyContext ctx = null;
        DSServerCacheEntry server = agreement.getReplica().getServer();
        ReplicaCacheEntry replica = ViewBeanUtils.getTargetReplicaForAgreement(agreement);
        String[] args ={ ViewBeanUtils.getHostDisplay(server, getI18n()),
        ViewBeanUtils.getReplicaDisplay(replica, getI18n()) };
        addTextInTextArea(getI18n().getMessage("general.operation.deletingagreement", args), true);
        addPointsInTextArea();
        try {
            ctx = getSlapyContext(server);
        } catch (NamingException ne) {
            String[] arg ={ ViewBeanUtils.getHostDisplay(server, getI18n()) };
            String msg = getI18n().getMessage("general.couldnotcontactserver", arg);
            throw new OperationException(msg, ne);
        }
        
        // On its source server the agreement is identified by the source suffix DN plus the first
        // "host" and "port" values from its properties.
        String suffixDN = agreement.getReplica().getSuffix().getDN();
        String host = (String)ViewBeanUtils.getFirstValue(agreement.getProperties(), "host");
        String port = (String)ViewBeanUtils.getFirstValue(agreement.getProperties(), "port");
        try {
            ctx.deleteReplAgmt(suffixDN, host, port);
        } catch (SlapyException se) {
            args =new String[] { ViewBeanUtils.getHostDisplay(server, getI18n()), se.toString() };
            String msg =getI18n().getMessage("general.operation.errordeletingagreement", args);
            throw new OperationException(msg, se);
        }
        addDoneInTextArea();
    }
    
    /**
     * Unregisters the server using its ADS entry properties, then removes it from server groups
     * with the same context. Group removal runs only if unregistering did not throw, and any
     * ADSContextException becomes an OperationException.
     */
    private void modifyADS()
    throws OperationException {
        startLineInTextArea();
        addTextInTextArea(getI18n().getMessage("general.operation.updatingads"), true);
        addPointsInTextArea();
        // This line is outside the try, so a failure here is not wrapped as an ADS update error.
        Map properties = getServer().getADSEntry().getProperties();
        try {
            ADSContext adsContext = getADSContext();
            adsContext.unregisterServer(properties);
            removeFromServerGroups(adsContext);
        } catch (ADSContextException adsce) {
            String[] arg ={ adsce.toString() };
            throw new OperationException(getI18n().getMessage("general.operation.errorupdatingads", arg), adsce);
        }
        addDoneInTextArea();
    }
    
    /**
     * Treats exit code 26 or 154 from the server-info call as "path does not exist". Both branches
     * of the condition test the same codes, so whether this is a directory operation does not
     * change the result. Any other invocation failure is rethrown, and run() then reports it as an error.
     */
    private boolean pathExists(ServerMBean mBean)
    throws InvocationException, NquickException {
        boolean pathExists;
        try {
            // A null server info is reported as a missing path without any exception.
            pathExists = getServerInfo(mBean) != null;
        } catch (InvocationException ie) {
            /*
             * Exit codes 26 and 154 are treated as "the instance does not exist";
             * any other failure is rethrown
             */
            InvocationStatus ret = ie.getInvocationStatusArray()[0];
            boolean isDS = isDirectoryOperation();
            int code = ret.getExitValue();
            if  ((isDS && ((code == 26) || (code == 154))) ||
            ((!isDS) && ((code == 26) || (code == 154)))) {
                pathExists = false;
            } else {
                throw ie;
            }
        }
        
        return pathExists;
    }
    
    /**
     * For directory operations, server-level restart flags are removed first (each name is the
     * server ID plus one REQUIRE_RESTART_MODIFIED suffix), then each replica's flags. Cached
     * status is cleared for every kind of server.
     */
    private void updateSession() {
        if (isDirectoryOperation()) { 
            String serverID = ViewBeanUtils.getServerID(getServer());            
            for (int i = 0; i < IViewBeanConstants.REQUIRE_RESTART_MODIFIED.length; i++) {
                getSession().removeAttribute(serverID + IViewBeanConstants.REQUIRE_RESTART_MODIFIED[i]);
            }
            Iterator it = getDirectoryServer().getReplicas().iterator();
            while (it.hasNext()) {
                ReplicaCacheEntry rep = (ReplicaCacheEntry)it.next();
                updateSession(rep);
            }
        }
        ServerStatusCache.removeAllStatus(getServer());
    }
    
    /**
     * Removes the replica's REQUIRE_INITIALIZE and REQUIRE_RESTART_SUFFIX_MODIFIED attributes,
     * each named as the replica ID followed by the constant.
     */
    private void updateSession(ReplicaCacheEntry replica) {
        String replicaID = ViewBeanUtils.getReplicaID(replica);
        
        for (int i = 0; i < IViewBeanConstants.REQUIRE_INITIALIZE.length; i++) {
            getSession().removeAttribute(replicaID + IViewBeanConstants.REQUIRE_INITIALIZE[i]);
        }
        
        for (int i = 0; i < IViewBeanConstants.REQUIRE_RESTART_SUFFIX_MODIFIED.length; i++) {
            getSession().removeAttribute(replicaID + IViewBeanConstants.REQUIRE_RESTART_SUFFIX_MODIFIED[i]);
        }
    }
    
    /**
     * Holds the latest agreement deletion failure from deleteIncomingAgreements; a later failure
     * overwrites it.
     */
    private OperationException _lastNotCriticalException;
}
