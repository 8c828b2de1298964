/*
 * Runs one replication-agreement initialization as a background operation and reports its progress
 * to a ProgressModel that a progress page reads. run() optionally checks for conflicting server or
 * replica tasks. It then asks the supplier's server, through a SlapyContext, to start initializing
 * the agreement's consumer. It polls the agreement's init properties every three seconds until the
 * run ends, then optionally reloads the target server and recomputes replication state for the
 * suffix. setAgreementToInitialize and setModel must be called before run(), which reads the
 * agreement and writes to the model straight away.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;

public class InitializeAgreementOperation extends AbstractReplicaOperation {
    /**
     * The agreement whose consumer side is initialized; every method reads it, so it must be set
     * before run().
     */
    private AgreementCacheEntry _agreement;
    /**
     * When true, run() skips doCheck; the caller sets this when it has already done the same
     * conflict checks itself.
     */
    private boolean _checkDone;

    /**
     * Besides storing the agreement, points the inherited replica and server at the agreement's
     * target side, so the base operation acts on the consumer, not the supplier.
     */
    public void setAgreementToInitialize(AgreementCacheEntry agreement) {
        _agreement = agreement;
        setReplica(ViewBeanUtils.getTargetReplicaForAgreement(_agreement));
        setServer(_agreement.getTargetServer());
    }

    public void setCheckDone(boolean checkDone) {
        _checkDone = checkDone;
    }

    /**
     * The close listeners are stored after the superclass has taken the model, since they are
     * written through getModel().
     */
    public void setModel(ProgressModel model) {
        super.setModel(model);
        getModel().setValue("Close listeners",DeleteSuffixOperation.getCloseListeners());
    }

    /**
     * Outcome is reported only through model values. Success sets the completed ratio and a
     * message naming the target replica. Any caught exception sets "Operation Over with error".
     * Only an OperationException also puts its message into the text area; other exceptions are
     * just logged. The end time is set after success or after any caught exception.
     */
    public void run() {
        getModel().setValue("Progress Bar text", ViewBeanUtils.getProgressMessage(
                STARTING_BAR_RATIO, _startTime, getI18n()));
        getModel().setValue("Progress Bar ratio", STARTING_BAR_RATIO);
        try {
            // A conflict found here throws OperationException, so initialization is never
            // launched.
            if (!_checkDone) {
                doCheck();
            }
            launchInitialization(_agreement);
            // After a successful run, the target server is reloaded and replication state is
            // recomputed, but only for this agreement's suffix, passed as a one-element set.
            if (doEndRefresh()){
                _agreement.getTargetServer().loadCompletely();
                Set suffixes = new HashSet();
                suffixes.add(_agreement.getReplica().getSuffix());
                getTopologyCache().computeReplStateInfos(suffixes);
            }
            getModel().setValue("Progress Bar text", ViewBeanUtils.getProgressMessage(
                    COMPLETED_BAR_RATIO, _startTime, getI18n()));
            getModel().setValue("Progress Bar ratio", COMPLETED_BAR_RATIO);
            getModel().setValue("Page main text", getI18n().getMessage(
                    "initializeagreement.succeeded",
                    new String[] {ViewBeanUtils.getReplicaDisplay(
                            ViewBeanUtils.getTargetReplicaForAgreement(_agreement),
                            getI18n())}));
        } catch (OperationException oe) {
            getModel().setValue("Page main text",
                    getI18n().getMessage("initializeagreement.error.main"));
            getModel().setValue("Progress Bar text",
                    getI18n().getMessage("general.operation.error.bar"));
            addFailedInTextArea(oe);
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        } catch (Exception ex) {
            ViewBeanUtils.debug(ex);
            getModel().setValue("Page main text",
                    getI18n().getMessage("initializeagreement.error.main"));
            getModel().setValue("Progress Bar text",
                    getI18n().getMessage("general.operation.error.bar"));
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }
        setEndTime(System.currentTimeMillis());
    }

    /**
     * The context is opened on the supplier, that is the server holding the agreement's source
     * replica, because the init request is issued on the agreement itself.
     */
    private SlapyContext getSlapyContext(AgreementCacheEntry agreement) throws NamingException {
        String suffixDN = agreement.getReplica().getSuffix().getDN();
        DSServerCacheEntry supplier = agreement.getReplica().getServer();
        return getSlapyContext(supplier);
    }

    /**
     * Works in three phases, each echoed in the text area: get a context, start the init, then
     * poll until it ends. Each failure is wrapped in an OperationException whose localized message
     * names the destination replica or the unreachable supplier host.
     */
    private void launchInitialization(AgreementCacheEntry agreement)
            throws OperationException {
        DSServerCacheEntry supplier = agreement.getReplica().getServer();
        ReplicaCacheEntry destinationReplica = ViewBeanUtils.getTargetReplicaForAgreement(agreement);
        String args[] = {
            ViewBeanUtils.getReplicaDisplay(destinationReplica, getI18n(), true),
            ViewBeanUtils.getReplicaDisplay(agreement.getReplica(), getI18n(), true)
        };
        startLineInTextArea();
        addTextInTextArea(getI18n().getMessage("initializeagreement.launching", args), true);
        addPointsInTextArea();
        SlapyContext ctx = null;
        try {
            // A NamingException here means the supplier could not be reached; the supplier's host
            // display goes into the message.
            ctx = getSlapyContext(agreement);
        } catch (NamingException ne) {
            String arg[] = {ViewBeanUtils.getHostDisplay(supplier, getI18n())};
            String msg = getI18n().getMessage("general.couldnotcontactserver", arg);
            throw new OperationException(msg, ne);
        }
        String suffixDN = agreement.getReplica().getSuffix().getDN();
        // Host and port from the agreement's properties, together with the suffix DN, identify the
        // agreement on the supplier for both the init request and the polling.
        String host = (String)ViewBeanUtils.getFirstValue(agreement.getProperties(), "host");
        String port = (String)ViewBeanUtils.getFirstValue(agreement.getProperties(), "port");
        try {
            ctx.initReplication(suffixDN, host, port);
        } catch (SlapyException se) {
            args = new String[] {
                ViewBeanUtils.getReplicaDisplay(destinationReplica,getI18n(), true), se.toString()
            };
            String msg = getI18n().getMessage("initializeagreement.errorlaunching", args);
            throw new OperationException(msg, se);
        }
        // Session flags that ask for initialization are cleared as soon as the init has been
        // accepted, before polling shows whether it succeeds.
        updateSession();
        addDoneInTextArea();
        startLineInTextArea();
        addTextInTextArea(getI18n().getMessage("initializeagreement.pooling"), true);
        startTabInTextArea();
        startServerLogsInTextArea();
        try {
            // The source replica's entry count is the expected total for the progress bar.
            doPooling(ctx, suffixDN, host, port,agreement.getReplica().getEntryCount());
        } catch (SlapyException se) {
            args = new String[] {
                ViewBeanUtils.getReplicaDisplay(destinationReplica, getI18n(), true),
                se.toString()
            };
            // On a polling failure, the context is released and the tab and server-log sections
            // are closed before throwing, just as on the success path, so the text area's nesting
            // stays matched.
            releaseSlapyContext(ctx);
            closeServerLogsInTextArea();
            closeTabInTextArea();
            String msg = getI18n().getMessage("initializeagreement.errorpooling", args);
            throw new OperationException(msg, se);
        }
        closeServerLogsInTextArea();
        closeTabInTextArea();
        releaseSlapyContext(ctx);
    }

    /**
     * Returns normally only when polling ends and the last init message is missing or starts with
     * "0 ". Any other final message throws OperationException. A SlapyException from a poll
     * propagates to the caller.
     */
    private void doPooling(SlapyContext ctx, String suffixDN, String host, String port,long totalEntries)
        throws OperationException, SlapyException {
        boolean initFinished = false;
        String lastInitMessage = null;
        Set propertyNames = new HashSet();
        propertyNames.add("init-in-progress");
        propertyNames.add("last-init-message");
        propertyNames.add("init-entry-count");
        Map properties = null;
        while (!initFinished) {
            properties = ctx.getReplAgmtProperties(suffixDN, host, port, propertyNames);
            String initState = (String)ViewBeanUtils.getFirstValue(properties, "init-in-progress");
            // Polling stops on any value other than "start", including a missing property, which
            // yields null.
            initFinished = !"start".equals(initState);
            String msg = (String)ViewBeanUtils.getFirstValue(properties, "last-init-message");
            if (msg != null) {
                // Each distinct message is shown once. Repeated polls that return the same text
                // add nothing, but a message that changes and later returns is shown again.
                if (lastInitMessage == null || !msg.equals(lastInitMessage)) {
                    lastInitMessage = msg;
                    addTextInTextArea(ViewBeanUtils.convertAgreementStatusMessage(msg, getI18n()), true);
                    addTextInTextArea("<br>", false);
                }
            }
            String currentEntries = (String)ViewBeanUtils.getFirstValue(properties, "init-entry-count");
            // The bar is only updated when a positive expected total and a non-empty count are
            // known; a count that fails to parse is logged and ignored for this poll.
            if (totalEntries > 0 && currentEntries != null && currentEntries.length() > 0) {
                try {
                    long curr = Long.parseLong(currentEntries);

                    // If above total, adjust total
                    if (totalEntries < curr && !initFinished) {
                        // For example, total 1000 and a count of 1200 while still running make the
                        // total 1201, so the ratio is 120000 / 1201 = 99 in integer division.
                        totalEntries = curr+1;
                    }
                    long ratio = ((100L * curr) / totalEntries);
                    // A ratio of exactly 100, such as count 1000 of total 1000, is not pushed, so
                    // the bar shows 100% only from run()'s completion step.
                    if(ratio != 100) {
                      updateProgressBar(curr, totalEntries, _startTime);
                    }
                } catch (Exception ex) {
                    ViewBeanUtils.debug(ex);
                }
            }
            // The sleep is skipped once finished; an interrupted sleep is swallowed and polling
            // simply resumes.
            if (!initFinished) {
                try {
                    Thread.sleep(3000);
                } catch (Exception ex) {
                }
            }
        }
        // The end state is judged by the last message shown, not by the entry count.
        if ((lastInitMessage != null) && (lastInitMessage.indexOf("0 ") != 0)) {
            throw new OperationException(getI18n().getMessage("initializeagreement.errorinitializing"),null);
        }
    }

    /**
     * The removed names are the target replica's ID joined with each REQUIRE_INITIALIZE suffix,
     * plus the agreement's "modified agreement partial" key. The replica part is skipped when the
     * target replica cannot be resolved.
     */
    private void updateSession() {
        ReplicaCacheEntry destReplica = ViewBeanUtils.getTargetReplicaForAgreement(_agreement);
        if (destReplica != null) {
            String replicaID = ViewBeanUtils.getReplicaID(destReplica);
            for (int i=0; i < IViewBeanConstants.REQUIRE_INITIALIZE.length; i++) {
                getSession().removeAttribute(replicaID+IViewBeanConstants.REQUIRE_INITIALIZE[i]);
            }
        }
        String agreementID = ViewBeanUtils.getAgreementID(_agreement);
        getSession().removeAttribute(agreementID + "modified agreement partial");
    }

    /**
     * Checks are made in a fixed order, and the first match decides the message. Restore and
     * backup are checked on the target server; export, import, reindex and initialization in
     * progress are checked on the target replica.
     */
    private void doCheck() throws OperationException {
        String msg = null;
        String section = "initializereplica";
        DSServerCacheEntry server = _agreement.getTargetServer();
        String instanceName = ViewBeanUtils.getHostDisplay(server, getI18n());
        ReplicaCacheEntry replica = ViewBeanUtils.getTargetReplicaForAgreement(_agreement);
        String replicaDisplay = ViewBeanUtils.getReplicaDisplay(replica, getI18n());
        String arg[] = {instanceName};
        try {
            if (ViewBeanUtils.isRunningRestore(server, getSession())) {
                msg = getI18n().getMessage(section+".restorerunningerror",arg);
            } else if (ViewBeanUtils.isRunningBackup(server, getSession())) {
                msg = getI18n().getMessage(section+".backuprunningerror",arg);
            } else if (ViewBeanUtils.isRunningExport(replica, getSession())) {
                arg = new String[] {replicaDisplay};
                msg = getI18n().getMessage(section+".exportrunningerror", arg);
            } else if (ViewBeanUtils.isRunningImport(replica, getSession())) {
                arg = new String[] {replicaDisplay};
                msg = getI18n().getMessage(section+".importrunningerror", arg);
            } else if (ViewBeanUtils.isRunningReindex(replica, getSession())) {
                arg = new String[] {replicaDisplay};
                msg = getI18n().getMessage(section+".reindexrunningerror", arg);
            } else if (ViewBeanUtils.isBeingInitializedFromAgreement(replica)) {
                arg = new String[] {replicaDisplay};
                msg = getI18n().getMessage(section+".initializefromagreementrunningerror", arg);
            }
        } catch (Exception ex) {
            // An exception raised during checking is only logged, and since no message was chosen
            // yet, the operation goes ahead.
            ViewBeanUtils.debug(ex);
        }
        if (msg != null) {
            throw new OperationException(msg, null);
        }
    }
}
