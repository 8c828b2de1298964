/*
 * Copies chosen parts of one proxy server's configuration to a set of target servers and writes
 * its progress into a text area. run takes the ticked checkbox names and passes them, with the
 * source, the targets, the i18n bundle and the session, to the static copySettings. copySettings
 * opens a DataFacade on the source and on each target, then handles each chosen category in a
 * fixed order: policies, handlers, data sources, data source pools, data views, log settings,
 * alerts and certificates. For list-like categories it copies every source object to every target,
 * then deletes any target object the source lacks, unless it is a system or default object. The
 * OR-ed restart flag it returns lets run mark targets as needing a restart.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.web.admin.directory.dcc.dpcfg.ConfigurationObjectFilter;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.ProxyConfigurationObject;
import com.sun.web.admin.directory.dcc.dpcfg.ServerConfiguration;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCI18N;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.servlet.http.HttpSession;

/**
 * The instance part adds run, the close links and a server lookup. The static helpers work with
 * any AbstractOperation passed in as the reporter.
 */
public
class CopyProxyServerConfigurationOperation
        extends CopyServerConfigurationOperation {

    /**
     * Neither the restart need nor an error is returned; both end up in the progress model or the
     * text area.
     */
    public void run() {
        // Names of the ticked settings checkboxes. copySettings tests them by name, such as
        // "DataViewsCheckbox", so a category whose name is absent is skipped entirely.
        Set settingsToCopy = getSelectedSettingChildNames();

        // Copy settings

        try {
            // copySettings reports failures inside a category itself and throws OperationException
            // only when the source connection fails. Reaching the next line means every category
            // was attempted, even if some items failed.
            boolean restart = copySettings(this, settingsToCopy, getSource(),
                getTargetServers(), getI18n(), getSession());

            // Summarize if need to restart

            if (restart) {
                // Every target is flagged, not only those whose commit asked for a restart,
                // because copySettings returns one OR-ed flag covering all of them.
                Set targets = getTargetServers();
                for (Iterator iterator = targets.iterator();
                     iterator.hasNext();) {
                    ServerCacheEntry sce =
                        (ServerCacheEntry) iterator.next();
                    // Records the restart state in ServerStatusCache under this server's cache
                    // entry.
                    ServerStatusCache.addStatus(sce,
                        ServerStatus.REQUIRES_RESTART);
                    String serverDisplay =
                        ViewBeanUtils.getHostDisplay(sce, getI18n());
                    // Each restart warning starts on its own line of the text area.
                    startLineInTextArea();
                    reportWarning(getI18n().getMessage(
                            "copyproxyserverconfigurationwizardsummary." +
                            "progress." +
                            "needrestart", new Object[] { serverDisplay } ));
                }
            }

            // Only the success path calls reportFinished; the error path below sets the finishing
            // model keys itself.
            reportFinished();
        } catch (OperationException oe) {

            // An expected error occurred (source not running, etc);
            // display message in text area and set model to show error
            // and done

            startLineInTextArea();
            // The main text, the bar text and the "Operation Over with error" flag are set
            // together, so the page shows the error and treats the operation as over.
            addErrorInTextArea(oe);
            getModel().setValue("Page main text",
                getI18n().getMessage("copyproxyserverconfiguration.error" +
                        ".main"));
            getModel().setValue("Progress Bar text",
                    getI18n().getMessage("general.operation.error.bar"));
            getModel().setValue("Operation Over with error",
                    Boolean.TRUE);
        }
    }

    /**
     * The close links are written with getModel only after the superclass has handled the new
     * model.
     */
    public void setModel(ProgressModel model) {
        super.setModel(model);

        // Set the links to follow when the operation is closed: the
        // proxy tasks link and the proxy servers reload link

        Set closeListeners = new HashSet();
        // Two links are stored under "Close listeners": the "ProxyHref" link of TasksViewBean and
        // the "SimpleReloadHref" link of ProxyServersViewBean, both on the "Form" form.
        closeListeners.add(new PairFormLink("Form",
                TasksViewBean.class, "ProxyHref"));
        closeListeners.add(new PairFormLink("Form",
                ProxyServersViewBean.class, "SimpleReloadHref"));
        getModel().setValue("Close listeners", closeListeners);
    }

    /**
     * Runs the copy for the given checkbox names and returns true if any step reported that a
     * restart is needed. Each category sits in its own try block, so a failure in one is reported
     * and the next category still runs.
     */
    public static boolean copySettings(AbstractOperation reporter,
            Set settingsToCopy, ServerCacheEntry source, Set targets,
            CCI18N i18n, HttpSession session)
            throws OperationException {

        // Combined with |= across categories, so a single true from any step makes the result
        // true.
        boolean mustRestart = false;

        try {

            // Open source and target DataFacade objects

            DirContext sourceContext = ViewBeanUtils.
                    getDirContext(source, session);
            // The source is opened before any category runs. A NamingException here skips every
            // category and lands in the outer catch, which checks whether the source is running.
            DataFacade sourceConfig = DataFacade.getInstance(sourceContext,
                    source);

            // A target whose DataFacade cannot be built is reported and left out of this set, so
            // every later category skips it without further messages.
            Set targetConfigs = getTargetConfigurations(targets, reporter,
                    session);

            // Connection policies
            try {
                if (settingsToCopy.contains("ConnectionPoliciesCheckbox")) {
                    // The progress value comes from getProgressInt with the category's ordinal,
                    // from 1 for policies up to 8 for certificates.
                    reporter.setCurrentPhase(new AbstractOperation.
                            OperationPhase(
                                new Integer(getProgressInt(1)), ""));
                    String msg = i18n.getMessage(
                            "copyproxyserverconfigurationwizardsummary." +
                            "progress." +
                            "connectionpolicies");
                    reporter.startLineInTextArea();
                    reporter.addTextInTextArea(msg, true);
                    // The tab opened here is closed both at the end of the block and in the catch
                    // below, so later lines of the text area are not left indented.
                    reporter.startTabInTextArea();

                    // somethingCopied starts true if the source has any policies and turns true if
                    // any target has some. The nothing-to-copy message appears only when all of
                    // them are empty.
                    boolean somethingCopied =
                        (sourceConfig.getPolicies().size() > 0);

                    // Copy each policy to target

                    mustRestart |= copyProxyConfigObjects(
                            sourceConfig, sourceConfig.getPolicies(),
                            targetConfigs, reporter, i18n);

                    // Find any target policies that aren't on source; delete
                    // those

                    Set sourcePolicyNames = sourceConfig.getPolicyNames();
                    // The deletion pass runs after the copy and is checked against the source's
                    // names. A policy present on both sides is therefore overwritten, not removed.
                    for (Iterator iterator = targetConfigs.iterator();
                         iterator.hasNext();) {
                        DataFacade targetConfig = (DataFacade) iterator.next();

                        somethingCopied |=
                            (targetConfig.getPolicies().size() > 0);

                        removeObjectsFromTarget(targetConfig,
                                targetConfig.getPolicies(), sourcePolicyNames,
                                reporter, i18n);
                    }

                    // For example, with no policies on the source and none on two targets, the
                    // flag stays false and the message is printed once, not once per target.
                    if (!somethingCopied) {
                        msg = i18n.getMessage(
                                "copyproxyserverconfigurationwizardsummary." +
                                "progress." +
                                "noconnectionpoliciestocopy");
                        reporter.addTextInTextArea(msg, true);
                    }
                    reporter.closeTabInTextArea();
                }
            } catch (Exception e) {
                // This catches every exception, NamingException included. The outer
                // NamingException handler therefore only sees failures from opening the source or
                // the targets.
                reporter.reportError(getMsg(e));
                reporter.closeTabInTextArea();
            }

            // Connection Handlers
            try {
                if (settingsToCopy.contains("ConnectionHandlersCheckbox")) {
                    reporter.setCurrentPhase(new AbstractOperation.
                            OperationPhase(new Integer(
                            getProgressInt(2)), ""));

                    String msg = i18n.getMessage(
                            "copyproxyserverconfigurationwizardsummary." +
                            "progress." +
                            "connectionhandlers");
                    reporter.startLineInTextArea();
                    reporter.addTextInTextArea(msg, true);
                    reporter.startTabInTextArea();

                    // Copy each connection handler to targets

                    Set sourceConnectionHandlers =
                        sourceConfig.getConnectionHandlers();

                    // Uses the size of the handler objects, not of their names, to decide whether
                    // the source had any.
                    boolean somethingCopied = (sourceConnectionHandlers.
                            size() > 0);

                    mustRestart |= copyProxyConfigObjects(
                            sourceConfig, sourceConnectionHandlers,
                            targetConfigs, reporter, i18n);

                    // Find any target connection handlers that aren't on source; delete
                    // those

                    Set sourceConnectionHandlerNames =
                            sourceConfig.getConnectionHandlerNames(
                            ConfigurationObjectFilter.NO_SYSTEM);
                    // The source names come with ConfigurationObjectFilter.NO_SYSTEM.
                    // removeObjectsFromTarget skips system and default target objects anyway, so
                    // those handlers are not deleted here.
                    for (Iterator iterator = targetConfigs.iterator();
                         iterator.hasNext();) {
                        DataFacade targetConfig = (DataFacade) iterator.next();

                        somethingCopied |=
                                (targetConfig.getConnectionHandlers().size()>0);

                        removeObjectsFromTarget(targetConfig,
                                targetConfig.getConnectionHandlers(),
                                sourceConnectionHandlerNames, reporter, i18n);
                    }

                    if (!somethingCopied) {
                        msg = i18n.getMessage(
                                "copyproxyserverconfigurationwizardsummary." +
                                "progress." +
                                "noconnectionhandlerstocopy");
                        reporter.addTextInTextArea(msg, true);
                    }

                    reporter.closeTabInTextArea();
                }
            } catch (Exception e) {
                reporter.reportError(getMsg(e));
                reporter.closeTabInTextArea();
            }

            // Data Sources

            try {
                if (settingsToCopy.contains("DataSourcesCheckbox")) {
                    reporter.setCurrentPhase(new AbstractOperation.
                            OperationPhase(new Integer(
                            getProgressInt(3)), ""));
                    String msg = i18n.getMessage(
                            "copyproxyserverconfigurationwizardsummary." +
                            "progress." +
                            "datasources");
                    reporter.startLineInTextArea();
                    reporter.addTextInTextArea(msg, true);
                    reporter.startTabInTextArea();

                    // Copy data sources from source to targets

                    mustRestart |= copyProxyConfigObjects(
                        sourceConfig, sourceConfig.getDataSources(),
                        targetConfigs, reporter, i18n);

                    // Find any target data sources that aren't on source; delete
                    // those

                    Set sourceDataSourceNames =
                            sourceConfig.getDataSourceNames();
                    // For data sources, the emptiness test uses the source name set rather than
                    // the object set.
                    boolean somethingCopied = sourceDataSourceNames.size() > 0;
                    for (Iterator iterator = targetConfigs.iterator();
                         iterator.hasNext();) {
                        DataFacade targetConfig = (DataFacade) iterator.next();

                        somethingCopied |=
                            (targetConfig.getDataSources().size() > 0);

                        removeObjectsFromTarget(targetConfig,
                                    targetConfig.getDataSources(),
                                    sourceDataSourceNames, reporter, i18n);
                    }

                    if (!somethingCopied) {
                        msg = i18n.getMessage(
                                "copyproxyserverconfigurationwizardsummary." +
                                "progress." +
                                "nodatasourcestocopy");
                        reporter.addTextInTextArea(msg, true);
                    }

                    reporter.closeTabInTextArea();
                }
            } catch (Exception e) {
                reporter.reportError(getMsg(e));
                reporter.closeTabInTextArea();
            }

            // Data View Data Source Pools

            try {
                // Pools are read through the LDAP data source pool getters on both the source and
                // the targets.
                if (settingsToCopy.contains("DataSourcePoolsCheckbox")) {
                    reporter.setCurrentPhase(new AbstractOperation.
                        OperationPhase(new Integer(
                        getProgressInt(4)), ""));

                    String msg = i18n.getMessage(
                            "copyproxyserverconfigurationwizardsummary." +
                            "progress." +
                            "datasourcepools");
                    reporter.startLineInTextArea();
                    reporter.addTextInTextArea(msg, true);
                    reporter.startTabInTextArea();

                    // Copy data source pools from source to targets

                    mustRestart |= copyProxyConfigObjects(sourceConfig,
                            sourceConfig.getLdapDataSourcePools(), targetConfigs,
                            reporter, i18n);

                    // Find any target data source pools that aren't on source;
                    // delete those

                    Set sourceDataSourcePoolNames =
                        sourceConfig.getLdapDataSourcePoolNames();
                    // Same rule as the other categories: the nothing-to-copy message needs no pool
                    // on the source and none on any target.
                    boolean somethingCopied = sourceDataSourcePoolNames.
                            size() > 0;
                    for (Iterator iterator = targetConfigs.iterator();
                         iterator.hasNext();) {
                        DataFacade targetConfig = (DataFacade) iterator.next();

                        somethingCopied |=
                            (targetConfig.getLdapDataSourcePools().size() > 0);

                        removeObjectsFromTarget(targetConfig,
                                targetConfig.getLdapDataSourcePools(),
                                sourceDataSourcePoolNames,
                                reporter, i18n);
                    }

                    if (!somethingCopied) {
                        msg = i18n.getMessage(
                                "copyproxyserverconfigurationwizardsummary." +
                                "progress." +
                                "nodatasourcepoolstocopy");
                        reporter.addTextInTextArea(msg, true);
                    }

                    reporter.closeTabInTextArea();
                }
            } catch (Exception e) {
                reporter.reportError(getMsg(e));
                reporter.closeTabInTextArea();
            }

            // Data Views

            try {
                if (settingsToCopy.contains("DataViewsCheckbox")) {
                    reporter.setCurrentPhase(new AbstractOperation.
                        OperationPhase(new Integer(
                        getProgressInt(5)), ""));

                    String msg = i18n.getMessage(
                            "copyproxyserverconfigurationwizardsummary." +
                            "progress." +
                            "dataviews");
                    reporter.startLineInTextArea();
                    reporter.addTextInTextArea(msg, true);
                    reporter.startTabInTextArea();

                    // Copy data views from source to targets

                    mustRestart |= copyProxyConfigObjects(sourceConfig,
                            sourceConfig.getDataViews(), targetConfigs,
                            reporter, i18n);

                    // Find any target data views that aren't on source;
                    // delete those

                    Set sourceDataViewNames = sourceConfig.getDataViewNames();
                    // For data views, the emptiness test also uses the source's name set.
                    boolean somethingCopied = sourceDataViewNames.size() > 0;
                    for (Iterator iterator = targetConfigs.iterator();
                         iterator.hasNext();) {
                        DataFacade targetConfig = (DataFacade) iterator.next();

                        somethingCopied |=
                            (targetConfig.getDataViews().size() > 0);

                        removeObjectsFromTarget(targetConfig,
                                targetConfig.getDataViews(),
                                sourceDataViewNames, reporter, i18n);
                    }

                    if (!somethingCopied) {
                        msg = i18n.getMessage(
                                "copyproxyserverconfigurationwizardsummary." +
                                "progress." +
                                "nodataviewstocopy");
                        reporter.addTextInTextArea(msg, true);
                    }

                    reporter.closeTabInTextArea();
                }
            } catch (Exception e) {
                reporter.reportError(getMsg(e));
                reporter.closeTabInTextArea();
            }

            // Log Settings

            try {
                // Log settings are single objects, not lists, so no deletion pass follows. The
                // text area shows one line ending in points and done instead of an indented list.
                if (settingsToCopy.contains("LogSettingsCheckbox")) {
                    reporter.setCurrentPhase(new AbstractOperation.
                        OperationPhase(new Integer(
                        getProgressInt(6)), ""));

                    String msg = i18n.getMessage(
                            "copyproxyserverconfigurationwizardsummary." +
                            "progress." +
                            "logsettings");
                    reporter.startLineInTextArea();
                    reporter.addTextInTextArea(msg, true);
                    reporter.addPointsInTextArea();

                    // Copy log settings from source to targets

                    Set logSettings = new HashSet();
                    // The error and access log settings are put into a set so
                    // copyProxyConfigObjects can copy them like list items.
                    logSettings.add(sourceConfig.getErrorLogSettings());
                    logSettings.add(sourceConfig.getAccessLogSettings());

                    // Passing null as the reporter suppresses the per-object progress lines of
                    // copyProxyConfigObjects, leaving only the category line.
                    mustRestart |= copyProxyConfigObjects(sourceConfig,
                            logSettings, targetConfigs, null, i18n);

                    reporter.addDoneInTextArea();
                }
            } catch (Exception e) {
                // No tab was opened for this category, so there is no closeTabInTextArea here.
                reporter.reportError(getMsg(e));
            }

            // Administrative Alerts

            try {
                // Alert settings are fields of the server configuration object and are copied
                // field by field, not as one configuration object.
                if (settingsToCopy.contains("AlertSettingsCheckbox")) {
                    reporter.setCurrentPhase(
                            new AbstractOperation.
                            OperationPhase(new Integer(
                            getProgressInt(7)), ""));

                    String msg = i18n.getMessage(
                            "copyproxyserverconfigurationwizardsummary." +
                            "progress." +
                            "alertsettings");
                    reporter.startLineInTextArea();
                    reporter.addTextInTextArea(msg, true);
                    reporter.addPointsInTextArea();

                    mustRestart |= copyAdministrativeAlertConfiguration(
                            sourceConfig, targetConfigs, reporter, i18n);
                    reporter.addDoneInTextArea();
                }
            } catch (Exception e) {
                reporter.reportError(getMsg(e));
            }

            // CA Certificates and CRLs

            try {
                if (settingsToCopy.contains(
                        "CaCertificatesAndRclsCheckbox")) {
                    // Unlike the other phases, this one carries a localized label instead of an
                    // empty string.
                    reporter.setCurrentPhase(
                            new AbstractOperation.
                            OperationPhase(new Integer(
                            getProgressInt(8)), i18n.
                            getMessage(
                            "copyproxyserverconfigurationwizardsummary." +
                            "progress." +
                            "cacertandrcl")));
                }
            } catch (Exception e) {
                reporter.reportError(getMsg(e));
            }
        } catch (NamingException ne) {
            // Turns the naming failure into one of two OperationException messages: one saying the
            // source is not running, or a general communication error from ViewBeanUtils.
            if (!ViewBeanUtils.isServerRunning(source, false, session)) {
                String[] arg = { ViewBeanUtils.
                        getHostDisplay(source, i18n) };
                throw new OperationException(i18n.getMessage(
                        "copyproxyserverconfigurationwizardsummary." +
                        "sourcenotrunning", arg));
            } else {
                String instanceName = ViewBeanUtils.getHostDisplay(source,
                        i18n);
                String msg = ViewBeanUtils.
                        getErrorMessageCommunicatingWithServer(ne,
                        instanceName, i18n);
                // The NamingException is kept as the cause for the communication-error case only.
                throw new OperationException(msg, ne);
            }
        } catch (Exception e) {
            // Reachable only while the source or targets are being opened, before any category
            // ran, so the method then returns false.
            reporter.reportError(getMsg(e));
        }

        return mustRestart;
    }

    /**
     * Looks up an entry by ID among all directory servers known to the topology cache.
     */
    ServerCacheEntry getServerFromId(String id) {
        Set servers = getTopologyCache().getAllDSServers();
        return ViewBeanUtils.getDirectoryServerForID(id, servers);
    }

    /**
     * The division happens before the multiplication. If the array held 8 names, 100/8 = 12, so
     * ordinal 3 gives 36 and ordinal 8 gives 96.
     */
    private static int getProgressInt(int ordinal) {
        return 100/CopyProxyServerConfigurationWizardSettingsView.
                SETTINGS_TO_COPY.length*ordinal;
    }

    /**
     * Copies each object to each target, going object by object: every target gets the first
     * object before any gets the second. A NamingException from one copy is reported and the loops
     * go on. Any other exception ends both loops, and is then logged and reported.
     */
    private static boolean copyProxyConfigObjects(DataFacade sourceConfig,
            Set objects, Set targetConfigs, AbstractOperation reporter,
            CCI18N i18n) {
        boolean mustRestart = false;

        try {
            // isFirst is cleared only after a successful copy. So the "<br>" separator is added
            // before each progress line once any copy has succeeded, and not before lines that
            // follow only failures.
            boolean isFirst = true;
            for (Iterator iterator = objects.iterator();
                 iterator.hasNext();) {
                ProxyConfigurationObject co =
                        (ProxyConfigurationObject) iterator.next();
                for (Iterator iterator1 = targetConfigs.iterator();
                     iterator1.hasNext();) {
                    DataFacade targetConfig =
                            (DataFacade) iterator1.next();

                    // The reporter may be null, as for log settings. Then nothing is written, and
                    // copy failures are not reported either.
                    if (reporter != null) {
                        Object[] msgArgs = new Object[] { co.getName(),
                            getInstanceNameFromLDAPURL(targetConfig.getName())
                        };
                        String msg = i18n.getMessage(
                                "copyproxyserverconfigurationwizardsummary." +
                                "progress." +
                                "copyingobject", msgArgs);
                        if (!isFirst)
                            reporter.addTextInTextArea("<br>", false);
                        reporter.addTextInTextArea(msg, true);
                        reporter.addPointsInTextArea();
                    }

                    try {
                        sourceConfig.copy(co, targetConfig, true);

                        if (reporter != null) {
                            reporter.addDoneInTextArea();
                        }

                        isFirst = false;
                    } catch (NamingException ne) {
                        Object[] msgArgs = new Object[] { co.getName(),
                            getInstanceNameFromLDAPURL(
                                targetConfig.getName()), ne.getMessage() };
                        if (reporter != null) {
                            // The two leading spaces indent the failure message under the object's
                            // progress line.
                            String msg = "  " + i18n.getMessage(
                                    "copyproxyserverconfigurationwizardsummary."
                                    + "progress." +
                                    "copyfailed", msgArgs);
                            reporter.reportError(msg);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Traced for debugging, and also reported when a reporter is present.
            CCDebug.trace1("Error copying configuration", e);
            if (reporter != null) {
                reporter.reportError(getMsg(e));
            }
        }

        return mustRestart;
    }

    /**
     * Copies the alert method flags and the event list to every target. It then copies the syslog
     * host, mail parameters and script command only for methods enabled on the source, so a target
     * keeps its own values for methods the source has turned off. Each target is committed on its
     * own; a NamingException for one target is reported and the rest continue.
     */
    private static boolean copyAdministrativeAlertConfiguration(
            DataFacade sourceConfig, Set targetConfigs,
            AbstractOperation reporter, CCI18N i18n) {
        boolean mustRestart = false;

        try {
            // Read once before the loop. A failure here leaves through the outer catch before any
            // target is changed.
            ServerConfiguration sourceServer =
                    sourceConfig.getServerConfiguration();
            for (Iterator iterator1 = targetConfigs.iterator();
                 iterator1.hasNext();) {
                DataFacade targetConfig =
                        (DataFacade) iterator1.next();
                try {
                    ServerConfiguration targetServer =
                            targetConfig.getServerConfiguration();

                    // Enable/disable methods and events

                    targetServer.setAlertSyslogEnabled(sourceServer.
                            isAlertSyslogEnabled());
                    targetServer.setAlertScriptsEnabled(sourceServer.
                            isAlertScriptsEnabled());
                    targetServer.setAlertEmailsEnabled(sourceServer.
                            isAlertEmailsEnabled());
                    targetServer.setAlertEvents(sourceServer.getAlertEvents());

                    // If syslog, copy host

                    if (sourceServer.isAlertSyslogEnabled()) {
                        targetServer.setAlertSyslogHost(sourceServer.
                                getAlertSyslogHost());
                    }

                    // If email, copy mail parameters

                    if (sourceServer.isAlertEmailsEnabled()) {
                        targetServer.setAlertEmailSmtpMailHost(
                                sourceServer.getAlertEmailSmtpMailHost());
                        targetServer.setAlertEmailSmtpMailPort(
                                sourceServer.getAlertEmailSmtpMailPort());
                        targetServer.setAlertEmailFromAddress(
                                sourceServer.getAlertEmailFromAddress());
                        targetServer.setAlertEmailToAddress(
                                sourceServer.getAlertEmailToAddress());
                        targetServer.setAlertEmailSubject(
                                sourceServer.getAlertEmailSubject());
                        targetServer.setAlertEmailIncludeAlertCodeIncludedInSubject(
                                sourceServer.
                                isAlertEmailIncludeAlertCodeIncludedInSubject());
                    }

                    // If scripts, copy scripts command

                    if (sourceServer.isAlertScriptsEnabled()) {
                        targetServer.setAlertScriptCommand(
                                sourceServer.getAlertScriptCommand());
                    }

                    // Commit the attribute changes; if any restart is needed,
                    // add to set

                    targetConfig.commit(targetServer);
                    // Read after commit and OR-ed in, so any one target that needs a restart makes
                    // the result true.
                    mustRestart |= targetServer.isRestartRequired();
                } catch (NamingException ne) {
                    Object[] msgArgs = new Object[] {
                            getInstanceNameFromLDAPURL(targetConfig.getName()),
                            ne.getMessage() };
                    String msg = "  " + i18n.getMessage(
                            "copyproxyserverconfigurationwizardsummary." +
                            "progress." +
                            "copyadministrativealertsfailed", msgArgs);
                    // Unlike the outer catch, this line does not check reporter for null.
                    reporter.reportError(msg);
                }
            }
        } catch (Exception e) {
            CCDebug.trace1("Error copying configuration", e);
            if (reporter != null) {
                reporter.reportError(getMsg(e));
            }
        }

        return mustRestart;
    }

    // Returns a Set of DataFacades for the given Collection of
    // ServerCacheEntry objects

    private static Set getTargetConfigurations(Set targetContexts,
            AbstractOperation reporter, HttpSession session)
            throws NamingException {
        // A HashSet, so later passes visit the targets in its iteration order, not in the order of
        // targetContexts.
        Set targetConfigs = new HashSet();
        for (Iterator iterator = targetContexts.iterator();
             iterator.hasNext();) {
            ServerCacheEntry sce = (ServerCacheEntry) iterator.next();
            // A NamingException from getDirContext is not caught here and aborts the whole copy in
            // copySettings. A DataFacadeException only drops this one target.
            DirContext ctx = ViewBeanUtils.getDirContext(sce, session);
            try {
                targetConfigs.add(DataFacade.getInstance(ctx, sce));
            } catch (DataFacadeException e) {
                reporter.reportError(getMsg(e));
            }
        }
        return targetConfigs;
    }

    /**
     * Deletes each target object that is neither a system nor a default object and whose name is
     * missing from sourceObjectNames. For example, with source names {A, B} and target objects A,
     * C and a default D, only C is deleted. A failed delete is reported with the object and target
     * names, and the loop continues.
     */
    private static void removeObjectsFromTarget(DataFacade targetConfig,
                Set targetObjects, Set sourceObjectNames,
                AbstractOperation reporter, CCI18N i18n) {
        for (Iterator iterator1 = targetObjects.iterator();
            iterator1.hasNext();) {
            ProxyConfigurationObject object =
                    (ProxyConfigurationObject) iterator1.next();
            if (!object.isSystemObject() &&
                    !object.isDefaultObject()) {
                String objectName = object.getName();
                if (!sourceObjectNames.contains(objectName)) {
                    Object[] msgArgs = new Object[] {
                        objectName,
                        getInstanceNameFromLDAPURL(targetConfig.getName())
                    };
                    String msg = i18n.getMessage(
                            "copyproxyserverconfigurationwizardsummary." +
                            "progress." +
                            "deletingobject", msgArgs);
                    reporter.addTextInTextArea(msg, true);
                    reporter.addPointsInTextArea();
                    try {
                        targetConfig.delete(object);
                        reporter.addDoneInTextArea();
                    } catch (Exception e) {
                        String msg2 = i18n.getMessage(
                                "copyproxyserverconfigurationwizardsummary." +
                                "progress." +
                                "deleteobjectfailed", msgArgs);
                        reporter.reportError(msg2);
                    }
                }
            }
        }
    }

    private static String getInstanceNameFromLDAPURL(String ldapUrl) {
        String name;
        if (ldapUrl != null) {
            int index = ldapUrl.indexOf("//");
            if ((index > 0) && ((index + 2) < ldapUrl.length())) {
                name = ldapUrl.substring(index+2);
            } else {
                name = ldapUrl;
            }
        } else {
            name = null;
        }
        return name;
    }

    /**
     * Passes the exception to ViewBeanUtils.debug and returns its toString, which is the text
     * shown in the text area.
     */
    private static String getMsg(Exception e) {
        ViewBeanUtils.debug(e);
        return e.toString();
    }
}
