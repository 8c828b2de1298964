/*
 * Copies the configuration of one source directory server to each selected target server, driven
 * by the wizard's checkbox values. run checks the source once, then calls copyConfiguration for
 * every target; that method opens a context and applies, in order, schema definitions, the
 * schema-checking flag, server setting sections, log settings and suffix settings. Each section's
 * changes are first built from the wizard model and the source's cached properties into
 * ModsAndLabel lists, then sent, with progress lines written to the operation page's text area. A
 * failure on one target is remembered in _lastNotCriticalException and the loop moves on, while a
 * failed source check ends the whole run. Dummy destinations are reached through a DirContext
 * opened from the target's config URL with the manager credentials, and their cache entries are
 * not reloaded.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.sun.directory.common.schema.LDAPAttributeSchema;
import com.sun.directory.common.schema.LDAPObjectClassSchema;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.directory.slapy.context.SlapyUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCActionTableModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Copies the selected configuration (schema, server settings, logs and
 * suffixes) of a source directory server to the target directory servers.
 */
public class CopyDirectoryServerConfigurationOperation extends
        CopyServerConfigurationOperation implements IViewBeanConstants {
    /**
     * Holds the most recent failure for a single target or suffix; set by run and by copySuffixes,
     * and read at the end of run to choose the partial-error page text over the success text.
     * Nothing in this class clears it once it is set.
     */
    private OperationException _lastNotCriticalException = null;

    /**
     * When true, targets are reached through a freshly opened DirContext, comparisons against the
     * target's cached schema are skipped, and no cache reload, restart status or restart warning
     * is recorded.
     */
    private boolean _dummyDestinations;

    @Override
    public void setModel(ProgressModel model) {
        // The superclass call comes first so that getModel() returns the new model before the
        // close listeners are stored in it.
        super.setModel(model);
        // Gathers the links used when the progress page closes: the tasks view's DS link plus
        // those from StartServerOperation; being a set, equal entries collapse into one.
        HashSet closeListeners = new HashSet();
        closeListeners.add(new PairFormLink("Form", TasksViewBean.class,
                "DSHref"));
        closeListeners.addAll(StartServerOperation.getCloseListeners());
        getModel().setValue("Close listeners", closeListeners);
    }

    /**
     * Must be set before run, because copyConfiguration, the schema comparisons and
     * getServerModificationsAndLabels all read it while they work.
     */
    public void setDummyDestinations(boolean dummy) {
        _dummyDestinations = dummy;
    }

    protected boolean isDummyDestinations() {
        return _dummyDestinations;
    }

    @Override
    public void run() {
        // The no-argument form always writes the final page text, bar text and error flag.
        run(true);
    }

    /**
     * With endOperation false, the copy can run as one step of a larger operation: progress lines
     * are still written, but page main text, bar text and the error flag are left to the caller.
     */
    public void run(boolean endOperation) {
        try {
            // A failed source check throws OperationException before any target is touched and
            // lands in the first outer catch.
            doSourceChecks();
            Iterator it = getTargetServers().iterator();
            while (it.hasNext()) {
                // Each target is cast to DSServerCacheEntry, so the target list may hold only
                // directory server entries.
                DSServerCacheEntry server = (DSServerCacheEntry) it.next();
                try {
                    // Only OperationException is caught per target; copyConfiguration converts
                    // naming and Slapy errors into it, so those also let the loop continue.
                    copyConfiguration(server);
                } catch (OperationException oe) {
                    // keep executing because an exception during copy to some
                    // servers does not prevent copying to other servers;
                    // remember the exception so that the operation page
                    // reflects that an error happened
                    _lastNotCriticalException = oe;
                    addFailedInTextArea(oe);
                }
                // Real targets are reloaded after each attempt, whether it succeeded or failed, so
                // the cache reflects what was actually applied.
                if (!isDummyDestinations()) {
                    server.loadCompletely();
                }
            }
            // doEndRefresh decides whether the session's views are refreshed once, after all
            // targets.
            if (doEndRefresh()) {
                ViewBeanUtils.doRefresh(getSession());
            }
            if (endOperation) {
                // Success text and a full bar are shown only when no target or suffix recorded an
                // error; otherwise the bar ratio is left as it was and the operation is flagged as
                // over with error.
                if (_lastNotCriticalException == null) {
                    getModel().setValue(
                            "Page main text",
                            getI18n().getMessage(
                                    "copydirectoryserverconfiguration.succeeded"));
                    getModel().setValue(
                            "Progress Bar text",
                            ViewBeanUtils.getProgressMessage(
                                    COMPLETED_BAR_RATIO, _startTime, getI18n()));
                    getModel().setValue("Progress Bar ratio",
                            COMPLETED_BAR_RATIO);
                } else {
                    getModel().setValue(
                            "Page main text",
                            getI18n().getMessage(
                                    "general.operation.notcritical.error"));
                    getModel().setValue(
                            "Progress Bar text",
                            getI18n().getMessage(
                                    "general.operation.notcritical.bar"));
                    getModel().setValue("Operation Over with error",
                            Boolean.TRUE);
                }
            }
        } catch (OperationException oe) {
            // A critical error, such as a failed source check, gets a fresh error line and the
            // page reports overall failure.
            startLineInTextArea();
            addErrorInTextArea(oe);
            if (endOperation) {
                getModel().setValue(
                        "Page main text",
                        getI18n().getMessage(
                                "copydirectoryserverconfiguration.error.main"));
                getModel().setValue("Progress Bar text",
                        getI18n().getMessage("general.operation.error.bar"));
                getModel().setValue("Operation Over with error", Boolean.TRUE);
            }
        } catch (Exception ex) {
            // Any other exception is only sent to debug output; the page still shows the generic
            // failure text.
            ViewBeanUtils.debug(ex); // unexpected;
            if (endOperation) {
                getModel().setValue("Page main text",
                    getI18n().getMessage("copydirectoryserverconfiguration.error.main"));
                getModel().setValue("Progress Bar text",
                    getI18n().getMessage("general.operation.error.bar"));
                getModel().setValue("Operation Over with error", Boolean.TRUE);
            }
        }
    }

    /**
     * Checks the source in order: running, not orphan, accessible, loaded without error. The first
     * failed check throws, with the host display name as the message argument.
     */
    private void doSourceChecks() throws OperationException {
        ServerCacheEntry server = getSource();
        if (!ViewBeanUtils.isServerRunning(server, false, getSession())) {
            String[] arg = { ViewBeanUtils.getHostDisplay(server, getI18n()) };
            throw new OperationException(getI18n().getMessage(
                    "copydirectoryserverconfiguration.sourcenotrunning", arg));
        }
        if (ViewBeanUtils.isOrphanServer(server)) {
            // unexpected, but we check it anyway
            String[] arg = { ViewBeanUtils.getHostDisplay(server, getI18n()) };
            throw new OperationException(getI18n().getMessage(
                    "copydirectoryserverconfiguration.sourceorphan", arg));
        }
        if (!ViewBeanUtils.isServerAccessible(server)) {
            String[] arg = { ViewBeanUtils.getHostDisplay(server, getI18n()) };
            throw new OperationException(getI18n().getMessage(
                    "copydirectoryserverconfiguration.sourcenotaccessible",
                    arg));
        }
        // Check loading
        Exception lle = server.getLastLoadException();
        // A stored load exception stops the copy before any target is touched; its text is passed
        // as the second message argument.
        if (lle != null) {
            String[] args = { ViewBeanUtils.getHostDisplay(server, getI18n()),
                    lle.toString() };
            throw new OperationException(getI18n().getMessage(
                    "copydirectoryserverconfiguration.sourcewithexception",
                    args));
        }
    }

    /**
     * Copies to one target in this order: schema, schema enabling, server settings, logs,
     * suffixes. Naming and Slapy errors become an OperationException after the context is closed
     * or released. On success the context is closed or released here as well.
     */
    private void copyConfiguration(DSServerCacheEntry server)
            throws OperationException {
        // ctx carries the property, log and suffix writes; dummyCtx is non-null only for dummy
        // destinations, and releaseContexts closes it instead of releasing ctx.
        SlapyContext ctx = null;
        DirContext dummyCtx = null;

        try {
            if (!isDummyDestinations()) {
                ctx = getSlapyContext(server);
            } else {
                dummyCtx = ViewBeanUtils.createDirContext(
                        server.getConfigURL(), getDirectoryManagerDN(),
                        getDirectoryManagerPwd(), getSession());
                // For dummy destinations the SlapyContext wraps the DirContext opened just above,
                // so both use the same connection.
                ctx = new SlapyContext(dummyCtx);
            }

            // The schema heading and tab are opened once for both schema parts and closed after
            // both, or by the catch blocks below on failure, so opens and closes stay balanced.
            if ((mustCopySchemaOcsAndAttrs()) || (mustCopySchemaEnabling())) {
                startLineInTextArea();
                addTextInTextArea(
                        getI18n().getMessage(
                                "copydirectoryserverconfiguration.copying",
                                new String[] {
                                        getI18n()
                                                .getMessage(
                                                        "copydirectoryserverconfigurationwizardsettings.schema.label"),
                                        ViewBeanUtils.getHostDisplay(
                                                getSource(), getI18n()),
                                        ViewBeanUtils.getHostDisplay(server,
                                                getI18n()) }), true);
                startTabInTextArea();
            }

            if (mustCopySchemaOcsAndAttrs()) {
                DirContext sctx = null;
                try {
                    if (!isDummyDestinations()) {
                        // Real targets use the session's schema context; once it is released the
                        // target's schema is reloaded, so its cache holds the definitions just
                        // written.
                        sctx = ViewBeanUtils.getSchemaDirContext(server,
                                getSession());
                        copySchema(sctx, server);
                        ViewBeanUtils.releaseSchemaDirContext(sctx);
                        // Refresh the schema associated with the server
                        server.loadSchema();
                    } else {
                        // Dummy targets read the schema of the root name through the connection
                        // opened above.
                        sctx = dummyCtx.getSchema("");
                        copySchema(sctx, server);
                        ViewBeanUtils.releaseSchemaDirContext(sctx);
                    }
                } catch (NamingException ne) {
                    // The schema context is released and the tab closed before rethrowing, leaving
                    // the outer handler to release only the main contexts.
                    if (sctx != null) {
                        ViewBeanUtils.releaseSchemaDirContext(sctx);
                    }
                    closeTabInTextArea();
                    throw ne;
                } catch (OperationException oe) {
                    if (sctx != null) {
                        ViewBeanUtils.releaseSchemaDirContext(sctx);
                    }
                    closeTabInTextArea();
                    throw oe;
                }
            }

            if (mustCopySchemaEnabling()) {
                try {
                    // Sends only the source's check-schema-enabled value; see copyEnablingSchema.
                    copyEnablingSchema(ctx);
                } catch (SlapyException se) {
                    closeTabInTextArea();
                    throw se;
                }
            }

            if ((mustCopySchemaOcsAndAttrs()) || (mustCopySchemaEnabling())) {
                closeTabInTextArea();
            }

            // Sections come back in a fixed order (password policy, LDAP client control, DSML
            // client control, cache, resource usage), each holding only the checked groups.
            ArrayList l = getServerModificationsAndLabels(server);
            Iterator it = l.iterator();
            while (it.hasNext()) {
                SectionModsAndLabel sec = (SectionModsAndLabel) it.next();
                String section = sec.getSection();
                ArrayList modsAndLabels = sec.getModsAndLabels();

                startLineInTextArea();
                addTextInTextArea(
                        getI18n().getMessage(
                                "copydirectoryserverconfiguration.copying",
                                new String[] {
                                        getI18n().getMessage(section),
                                        ViewBeanUtils.getHostDisplay(
                                                getSource(), getI18n()),
                                        ViewBeanUtils.getHostDisplay(server,
                                                getI18n()) }), true);

                startTabInTextArea();
                Iterator it2 = modsAndLabels.iterator();
                while (it2.hasNext()) {
                    try {
                        ModsAndLabel mAndLabel = (ModsAndLabel) it2.next();
                        addTextInTextArea(mAndLabel.getLabel(), true);
                        addPointsInTextArea();
                        Map mods = mAndLabel.getMods();
                        // Each group goes out in one setProperties call; a SlapyException stops
                        // this target, but groups already written stay applied.
                        ctx.setProperties(mods);
                        addDoneInTextArea();
                        addTextInTextArea("<br>", false);
                        // flag in the session the modified settings that
                        // require a restart, and warn about the restart
                        boolean mustRestart = false;
                        // Session flags are keyed by server ID plus a fixed suffix; for example an
                        // ID "srv1" gives the attribute "srv1Idle Timeout modified".
                        String serverID = ViewBeanUtils.getServerID(server);
                        // modified compares against the target's cached properties, so sending a
                        // value equal to the current one flags no restart.
                        if (modified(mods, "idle-timeout", server)) {
                            getSession().setAttribute(
                                    serverID + "Idle Timeout modified",
                                    Boolean.TRUE);
                            mustRestart = true;
                            // Idle Timeout is not dynamic, restart is needed
                        }
                        if (modified(mods, "dsml-buffer-size", server)
                                || modified(mods, "dsml-request-max-size",
                                        server)
                                || modified(mods, "dsml-answer-size", server)
                                || modified(mods, "dsml-min-parser-count",
                                        server)
                                || modified(mods, "dsml-max-parser-count",
                                        server)) {
                            getSession().setAttribute(
                                    serverID + "DSML modified", Boolean.TRUE);
                            mustRestart = true;
                        }
                        if (modified(mods, "db-cache-size", server)) {
                            getSession().setAttribute(
                                    serverID + "Db cache modified",
                                    Boolean.TRUE);
                            mustRestart = true;
                        }
                        // Strong checking flags a restart only when the new value is "on"; since
                        // getServerModsAndLabels drops the property when source and target are
                        // both "on", reaching this with "on" means the cache did not show it on at
                        // the target.
                        if ((mods.get("pwd-strong-check-enabled") != null)
                                && ("on".equals(ViewBeanUtils.getFirstValue(
                                        mods, "pwd-strong-check-enabled")))) {
                            getSession()
                                    .setAttribute(
                                            serverID
                                                    + "Strong Check Enabled",
                                            Boolean.TRUE);
                            mustRestart = true;
                        }
                        // Dummy destinations get the session flags but no restart status and no
                        // warning.
                        if (mustRestart && !isDummyDestinations()) {
                            ServerStatusCache.addStatus(server,
                                    ServerStatus.REQUIRES_RESTART);
                            reportWarning(getI18n()
                                    .getMessage(
                                            "copydirectoryserverconfiguration.needrestart",
                                            new Object[] { ViewBeanUtils
                                                    .getHostDisplay(server,
                                                            getI18n()) }));
                        }
                    } catch (SlapyException se) {
                        // Closing the tab before rethrowing keeps the text area's indentation
                        // balanced when the outer handler writes the error.
                        closeTabInTextArea();
                        throw se;
                    }
                }
                closeTabInTextArea();
            }

            // Logs
            ArrayList logModsAndLabels = getLogModificationsAndLabels(server);
            // The logs heading is written only if some log group was selected, but the tab below
            // is opened and closed either way.
            it = logModsAndLabels.iterator();
            if (it.hasNext()) {
                String[] args = {
                        getI18n().getMessage(
                                "copydirectoryserverconfigurationwizardsettings.logs.label"),
                        ViewBeanUtils.getHostDisplay(getSource(), getI18n()),
                        ViewBeanUtils.getHostDisplay(server, getI18n()) };
                startLineInTextArea();
                addTextInTextArea(getI18n().getMessage(
                        "copydirectoryserverconfiguration.copying", args),
                        true);
            }
            startTabInTextArea();
            try {
                while (it.hasNext()) {
                    ModsAndLabel m = (ModsAndLabel) it.next();
                    addTextInTextArea(m.getLabel(), true);
                    addPointsInTextArea();
                    // Log groups are written through setLogProperties rather than setProperties.
                    ctx.setLogProperties(m.getMods());
                    addDoneInTextArea();
                    addTextInTextArea("<br>", false);
                }
            } catch (SlapyException se) {
                closeTabInTextArea();
                throw se;
            }
            closeTabInTextArea();

            // Suffixes and indexes
            copySuffixes(ctx, server);
        } catch (NamingException ne) {
            // Naming errors get a message built from the exception and the target's display name;
            // contexts are released before the new OperationException is thrown.
            String instanceName = ViewBeanUtils.getHostDisplay(server,
                    getI18n());
            String msg = ViewBeanUtils.getErrorMessageUpdatingServer(ne,
                    instanceName, getI18n());
            releaseContexts(ctx, dummyCtx);
            throw new OperationException(msg, ne);
        } catch (SlapyException se) {
            // Slapy errors use the generic copy error message, with the target name and the
            // exception text as arguments.
            String[] args = { ViewBeanUtils.getHostDisplay(server, getI18n()),
                    se.toString() };
            String msg = getI18n().getMessage(
                    "copydirectoryserverconfiguration.errorcopying", args);
            releaseContexts(ctx, dummyCtx);
            throw new OperationException(msg, se);
        } catch (OperationException oe) {
            releaseContexts(ctx, dummyCtx);
            throw oe;
        }
        // Release on the success path, matching the release in each catch above.
        releaseContexts(ctx, dummyCtx);
    }

    private void releaseContexts(SlapyContext ctx, DirContext dummyCtx) {
        // For dummy targets only dummyCtx is closed; the SlapyContext wrapping it is not released
        // separately.
        if (dummyCtx != null) { // dummy destination context. close it
            try {
                dummyCtx.close();
            } catch (Exception ex) {
                // A close failure is only logged, so it never replaces the exception being thrown
                // or turns success into failure.
                ViewBeanUtils.debug(ex); // unexpected
            }
        } else if (ctx != null) {
            // A real target's context came from getSlapyContext and goes back through
            // releaseSlapyContext.
            releaseSlapyContext(ctx);
        }
    }

    // schema section defining methods

    private boolean mustCopySchemaOcsAndAttrs() {
        // A checked wizard box holds the string "true"; any other value, null included, counts as
        // unchecked.
        return "true".equals(getWizardModel().getValue("CheckBoxSchemaOCsAndAttrs"));
    }

    private boolean mustCopySchemaEnabling() {
        return "true".equals(getWizardModel().getValue("CheckBoxSchemaEnabling"));
    }

    /**
     * Loads the source and target schemas when they are not yet loaded and refuses to go on if
     * either is missing, then replaces attribute types before object classes, because object
     * classes refer to attribute types.
     */
    private void copySchema(DirContext ctx, DSServerCacheEntry server)
            throws NamingException, OperationException {
        LDAPSchema sourceSchema = null;

        // Getting source schema
        if (!((DSServerCacheEntry) getSource()).isSchemaLoaded()) {
            ((DSServerCacheEntry) getSource()).loadSchema();
        }
        sourceSchema = ((DSServerCacheEntry) getSource()).getSchema();
        // A null schema after loading means the load failed; the stored load exception supplies
        // both the message text and the cause.
        if (sourceSchema == null) {
            String[] args = {
                    ViewBeanUtils.getHostDisplay(getSource(), getI18n()),
                    getSource().getLastLoadException().toString() };
            String msg = getI18n().getMessage(
                    "copydirectoryserverconfiguration.errorloadingschema",
                    args);
            throw new OperationException(msg,
                    getSource().getLastLoadException());
        }
        // getting destination schema
        LDAPSchema destSchema = null;
        // Dummy targets keep whatever schema their cache entry holds, possibly none;
        // copyAttributes and copyObjectclasses do not read it for them.
        if (!server.isSchemaLoaded() && !isDummyDestinations()) {
            server.loadSchema();
        }
        destSchema = server.getSchema();
        if ((destSchema == null) && !isDummyDestinations()) {
            String[] args = { ViewBeanUtils.getHostDisplay(server, getI18n()),
                    server.getLastLoadException().toString() };
            String msg = getI18n().getMessage(
                    "copydirectoryserverconfiguration.errorloadingschema",
                    args);
            throw new OperationException(msg,
                    server.getLastLoadException());
        }

        copyAttributes(ctx, sourceSchema, server);

        copyObjectclasses(ctx, sourceSchema, server);
    }

    /**
     * First decides whether anything differs; if so, it deletes every non-core attribute type at
     * the target and adds every non-core source one, rather than patching single definitions. Core
     * schema elements are never removed or added.
     */
    private void copyAttributes(DirContext ctx, LDAPSchema sourceSchema,
            DSServerCacheEntry server) throws NamingException {
        LDAPSchema destSchema = server.getSchema();
        // find out whether the destination attributes differ from the source
        // ones
        boolean somethingDifferent = false;
        LDAPAttributeSchema attr;
        LDAPAttributeSchema attr2;
        Set sourceNonCoreAttrs = new HashSet();
        Enumeration e = sourceSchema.getAttributes();
        while (e.hasMoreElements()) {
            attr = (LDAPAttributeSchema) e.nextElement();
            if (!isDummyDestinations()) {
                attr2 = destSchema.getAttribute(attr.getName());
                // An attribute type missing at the target counts as a difference, core or not.
                if (attr2 == null) {
                    somethingDifferent = true;
                } else if (ViewBeanUtils.isCoreSchemaElement(attr)) {
                    // do not do anything, they are the same
                } else if (!areAttributesEqual(attr, attr2)) {
                    somethingDifferent = true;
                }
            }
            // Only non-core source attribute types are recreated; for a dummy target any such type
            // forces the rewrite, since nothing was compared.
            if (!ViewBeanUtils.isCoreSchemaElement(attr)) {
                sourceNonCoreAttrs.add(attr.getName());
                if (isDummyDestinations()) {
                    // dummy destinations always get the source attributes
                    somethingDifferent = true;
                }
            }
        }
        Set destNonCoreAttrs = new HashSet();
        if (!isDummyDestinations()) {
            e = destSchema.getAttributes();
            while (e.hasMoreElements()) {
                attr = (LDAPAttributeSchema) e.nextElement();
                attr2 = sourceSchema.getAttribute(attr.getName());
                // A type present at the target but absent from the source also forces the rewrite,
                // so that it gets deleted.
                if (attr2 == null) {
                    somethingDifferent = true;
                }
                if (!ViewBeanUtils.isCoreSchemaElement(attr)) {
                    destNonCoreAttrs.add(attr.getName());
                }
            }
        }

        String[] args = { ViewBeanUtils.getHostDisplay(getSource(), getI18n()),
                ViewBeanUtils.getHostDisplay(server, getI18n()) };
        if (somethingDifferent) {
            addTextInTextArea(getI18n().getMessage(
                    "copydirectoryserverconfiguration.updatingattrs", args),
                    true);
            addPointsInTextArea();
            // Delete destination attrs. Sort names using hierarchy tree and
            // follow the list backwards
            ArrayList names = getHierarchyList(destNonCoreAttrs, false,
                    destSchema);
            for (int i = names.size() - 1; i >= 0; i--) {
                String name = (String) names.get(i);
                // Names come from destNonCoreAttrs, built from this same destSchema, so each
                // lookup finds its element.
                attr = destSchema.getAttribute(name);
                attr.remove(ctx);
            }
            // Create source attrs. Sort names using hierarchy tree and follow
            // the list forwards
            names = getHierarchyList(sourceNonCoreAttrs, false, sourceSchema);
            for (int i = 0; i < names.size(); i++) {
                String name = (String) names.get(i);
                attr = sourceSchema.getAttribute(name);
                attr.add(ctx);
            }
            addDoneInTextArea();
        } else {
            // Nothing differs, so no definition is removed or added and only an "identical" line
            // is written.
            addTextInTextArea(getI18n().getMessage(
                    "copydirectoryserverconfiguration.attrconfidentical", args),
                    true);
        }
        addTextInTextArea("<br>", false);
    }

    /**
     * Same compare, delete-then-add approach as copyAttributes, applied to object classes, which
     * may have several superiors.
     */
    private void copyObjectclasses(DirContext ctx, LDAPSchema sourceSchema,
            DSServerCacheEntry server) throws NamingException {
        LDAPSchema destSchema = server.getSchema();
        // find out whether the destination objectclasses differ from the
        // source ones
        boolean somethingDifferent = false;
        LDAPObjectClassSchema oc;
        LDAPObjectClassSchema oc2;
        Set sourceNonCoreOcs = new HashSet();
        Enumeration e = sourceSchema.getObjectClasses();
        while (e.hasMoreElements()) {
            oc = (LDAPObjectClassSchema) e.nextElement();
            if (!isDummyDestinations()) {
                // A class missing at the target counts as a difference, core or not; non-core
                // classes present on both sides are compared with equals.
                oc2 = destSchema.getObjectClass(oc.getName());
                if (oc2 == null) {
                    somethingDifferent = true;
                } else if (ViewBeanUtils.isCoreSchemaElement(oc)) {
                    // do not do anything, they are the same
                } else if (!areObjectclassesEqual(oc, oc2)) {
                    somethingDifferent = true;
                }
            }
            if (!ViewBeanUtils.isCoreSchemaElement(oc)) {
                sourceNonCoreOcs.add(oc.getName());
                if (isDummyDestinations()) {
                    // dummy destinations always get the source ocs
                    somethingDifferent = true;
                }
            }
        }
        Set destNonCoreOcs = new HashSet();
        if (!isDummyDestinations()) {
            e = destSchema.getObjectClasses();
            while (e.hasMoreElements()) {
                oc = (LDAPObjectClassSchema) e.nextElement();
                // A class present only at the target forces the rewrite so it gets deleted.
                oc2 = sourceSchema.getObjectClass(oc.getName());
                if (oc2 == null) {
                    somethingDifferent = true;
                }
                if (!ViewBeanUtils.isCoreSchemaElement(oc)) {
                    destNonCoreOcs.add(oc.getName());
                    if (isDummyDestinations()) {
                        somethingDifferent = true;
                    }
                }
            }
        }
        String[] args = { ViewBeanUtils.getHostDisplay(getSource(), getI18n()),
                ViewBeanUtils.getHostDisplay(server, getI18n()) };
        if (somethingDifferent) {
            addTextInTextArea(getI18n().getMessage(
                    "copydirectoryserverconfiguration.updatingocs", args), true);
            addPointsInTextArea();
            // Delete destination ocs. Sort names using hierarchy tree and follow
            // the list backwards
            ArrayList names = getHierarchyList(destNonCoreOcs, true, destSchema);
            for (int i = names.size() - 1; i >= 0; i--) {
                String name = (String) names.get(i);
                oc = destSchema.getObjectClass(name);
                oc.remove(ctx);
            }
            // Create source ocs. Sort names using hierarchy tree and follow the
            // list forwards
            names = getHierarchyList(sourceNonCoreOcs, true, sourceSchema);
            for (int i = 0; i < names.size(); i++) {
                String name = (String) names.get(i);
                oc = sourceSchema.getObjectClass(name);
                oc.add(ctx);
            }
            addDoneInTextArea();
        } else {
            addTextInTextArea(getI18n().getMessage(
                    "copydirectoryserverconfiguration.occonfidentical", args),
                    true);
        }
        addTextInTextArea("<br>", false);
    }

    // suffixes and indexes section defining methods

    private boolean mustCreateSuffix() {
        // Page 3 checkbox that allows creating suffixes not yet present at the target; without it
        // such suffixes are skipped without a message.
        return "true".equals(getWizardModel().getValue("Page3CheckBox"));
    }

    private boolean suffixExists(DSServerCacheEntry server, String suffixDn) {
        // A suffix exists when the target's cache has a replica for that DN, so the answer is only
        // as current as the cache.
        return ViewBeanUtils.getReplicaForDn(server, suffixDn) != null;
    }

    private void copySuffixes(SlapyContext ctx, DSServerCacheEntry server)
            throws SlapyException {
        // The selected rows of the wizard's page 3 table choose the suffixes; with no table, the
        // empty array makes this method do nothing.
        CCActionTableModel tableModel = (CCActionTableModel) getWizardModel().getValue(
                "Page3PropertyTableModel");
        Integer[] selectedRows = { };
        if (tableModel != null) {
            selectedRows = tableModel.getSelectedRows();
        }
        for (int i = 0; i < selectedRows.length; i++) {
            // Moving the row index makes later getValue calls, including those in copySuffix, read
            // this row's cells.
            tableModel.setRowIndex(selectedRows[i]);
            String suffixDn = (String) tableModel.getValue("Page3Suffix");
            ReplicaCacheEntry sourceReplica = ViewBeanUtils.getReplicaForDn(
                    (DSServerCacheEntry) getSource(), suffixDn);
            // A suffix selected in the wizard but absent from the source cache is reported and
            // remembered as a non-critical error, and the loop continues.
            if (sourceReplica == null) {
                String[] args = { suffixDn,
                        ViewBeanUtils.getHostDisplay(server, getI18n()) };
                String msg = getI18n()
                        .getMessage(
                                "copydirectoryserverconfiguration.sourcesuffixnotfound",
                                args);
                _lastNotCriticalException = new OperationException(msg);
                startLineInTextArea();
                addErrorInTextArea(msg);
                // Do not throw it immediately because there may be more
                // suffixes to copy. Just register the last exception to
                // record the error situation at the operation page.
            } else {
                boolean suffixExists = suffixExists(server, suffixDn);
                // A suffix is copied when it already exists at the target or may be created;
                // otherwise it is skipped.
                if (suffixExists || (mustCreateSuffix())) {
                    startLineInTextArea();
                    String msg = getI18n().getMessage(
                            "copydirectoryserverconfiguration.copying",
                            new String[] {
                                    suffixDn,
                                    ViewBeanUtils.getHostDisplay(getSource(),
                                            getI18n()),
                                    ViewBeanUtils.getHostDisplay(server,
                                            getI18n()) });
                    addTextInTextArea(msg, true);
                    startTabInTextArea();
                    try {
                        // A SlapyException closes the tab and ends the suffix loop, leaving later
                        // suffixes of this target uncopied.
                        copySuffix(ctx, sourceReplica, server, tableModel);
                    } catch (SlapyException se) {
                        closeTabInTextArea();
                        throw se;
                    }
                    closeTabInTextArea();
                }
            }
        }
    }

    /**
     * Reads this row's checkboxes, creates the suffix if needed and allowed, then applies indexes,
     * encrypted attributes, the per-suffix property groups and finally replication rules, in that
     * order.
     */
    private void copySuffix(SlapyContext ctx, ReplicaCacheEntry sourceReplica,
            DSServerCacheEntry server, Model tableModel) throws SlapyException {
        String suffixDn = (String) tableModel.getValue("Page3Suffix");
        Object v = tableModel.getValue("Page3CheckboxIndexes");
        boolean copyIndexes = "true".equals(v);
        v = tableModel.getValue("Page3CheckboxEncryptedAttributes");
        boolean copyEncryptedAttributes = "true".equals(v);
        v = tableModel.getValue("Page3CheckboxReplication");
        boolean copyReplication = "true".equals(v);

        // create suffix if not existent. This operation ends with the target
        // suffix dn and dbname present
        boolean suffixExists = suffixExists(server, suffixDn);
        // props carry a db name derived for the target and, when indexes are copied, a flag asking
        // creation to clone the suffix indexes.
        if (!suffixExists && mustCreateSuffix()) {
            String[] arg = new String[] { suffixDn };
            Map props = new HashMap();
            props.put("db-name", ViewBeanUtils.getNewDbName(server, suffixDn));
            if (copyIndexes) {
                props.put("suffix-indexes-to-clone", "on");
            }
            String[] args = { suffixDn,
                    ViewBeanUtils.getHostDisplay(server, getI18n()) };
            addTextInTextArea(getI18n().getMessage(
                    "copydirectoryserverconfiguration.creatingsuffix", args),
                    true);
            addPointsInTextArea();
            // Every suffix DN already at the target is collected from its cached replicas and
            // passed along with the new DN.
            Set suffixDns = new HashSet();
            Iterator it = server.getReplicas().iterator();
            while (it.hasNext()) {
                ReplicaCacheEntry rep = (ReplicaCacheEntry) it.next();
                suffixDns.add(rep.getSuffix().getDN());
            }
            SlapyUtils.createSuffix(ctx, suffixDn, props, suffixDns, true);
            addDoneInTextArea();
            addTextInTextArea("<br>", false);
            // Set so that the configuration steps below also run on the newly created suffix.
            suffixExists = true;
        }
        if (suffixExists) {
            // rep can be null, for instance right after creation if the cache does not yet hold
            // the new suffix; getSuffixModificationsAndLabels and the replication check both
            // accept null.
            ReplicaCacheEntry rep = ViewBeanUtils.getReplicaForDn(server,
                    suffixDn);

            if (copyIndexes) {
                // Index and encrypted-attribute copying is shared with
                // CopySuffixConfigurationOperation, which writes its progress through this
                // operation.
                CopySuffixConfigurationOperation.copyIndexes(ctx, sourceReplica,
                        rep, suffixDn, this);
                addTextInTextArea("<br>", false);
            }
            if (copyEncryptedAttributes) {
                CopySuffixConfigurationOperation.copyEncryptedAttributes(ctx,
                        sourceReplica, rep, suffixDn, this);
                addTextInTextArea("<br>", false);
            }
            ArrayList suffixModsAndLabels = getSuffixModificationsAndLabels(
                    sourceReplica, rep, suffixDn, tableModel);
            Iterator it = suffixModsAndLabels.iterator();
            while (it.hasNext()) {
                ModsAndLabel m = (ModsAndLabel) it.next();
                addTextInTextArea(m.getLabel(), true);
                addPointsInTextArea();
                // Each property group is written with its own setSuffixProperties call for this
                // suffix DN.
                ctx.setSuffixProperties(suffixDn, m.getMods());
                addDoneInTextArea();
                addTextInTextArea("<br>", false);
            }
            // Replication rules need a known target replica, replication on both sides and both
            // sides in the master role; otherwise a warning is written and the suffix copy goes
            // on.
            if (copyReplication && (rep != null)
                    && ViewBeanUtils.isReplicated(rep)
                    && ViewBeanUtils.isReplicated(sourceReplica)) {
                if (!isMaster(rep)) {
                    String[] arg = {ViewBeanUtils.getReplicaDisplay(rep,
                            getI18n())};
                    String msg = getI18n()
                            .getMessage(
                                    "copysuffixconfiguration.cannotcopyreplrulesdestnotmaster",
                                    arg);
                    // replication rules cannot be copied to non-Master
                    // already replicated suffix
                    addWarningInTextArea(msg);
                    addTextInTextArea("<br>", false);
                } else if (!isMaster(sourceReplica)) {
                    String[] arg = { ViewBeanUtils.getReplicaDisplay(
                            sourceReplica, getI18n()) };
                    String msg = getI18n()
                            .getMessage(
                                    "copysuffixconfiguration.cannotcopyreplrulessourcenotmaster",
                                    arg);
                    // replication rules cannot be copied if source is not the
                    // master
                    addWarningInTextArea(msg);
                    addTextInTextArea("<br>", false);
                } else {
                    CopySuffixConfigurationOperation.copyReplicationRules(ctx,
                            sourceReplica, rep, this);
                    addTextInTextArea("<br>", false);
                }
            }
        }
    }

    /**
     * Builds one ModsAndLabel per checked page 3 group from the source replica's properties; cbs,
     * slapyProps and labels are parallel arrays indexed by group.
     */
    private ArrayList getSuffixModificationsAndLabels(
            ReplicaCacheEntry sourceReplica, ReplicaCacheEntry destReplica,
            String suffixDn, Model tableModel) {
        ArrayList modsAndLabels = new ArrayList();
        Map sourceProps = sourceReplica.getProperties();

        String tValue = "true";
        String[] cbs = { "Page3CheckboxReplication", "Page3CheckboxDBCache",
                "Page3CheckboxEntryCache", "Page3CheckboxModdn" };

        // Row i lists the properties sent when checkbox i is checked; for example a checked
        // Page3CheckboxModdn sends only moddn-enabled.
        String[][] slapyProps = {
                { "repl-cl-max-entry-count", "repl-cl-max-age",
                        "repl-manager-bind-dn", "repl-referral-url",
                        "repl-rewrite-referrals-enabled", "repl-purge-delay" },
                { "entry-cache-size" }, { "entry-cache-count" },
                { "moddn-enabled" } };

        String[] labels = {
                "copyserverconfigurationwizardpage3.heading3",
                "copyserverconfigurationwizardpage3.heading5",
                "copyserverconfigurationwizardpage3.heading6",
                "copyserverconfigurationwizardpage3.heading7" };

        boolean isSourceReplicated = ViewBeanUtils.isReplicated(sourceReplica);
        boolean isDestReplicated = ((destReplica != null) && ViewBeanUtils
                .isReplicated(destReplica));
        // Keeps the not-replicated warning to at most one per suffix.
        boolean cannotCopyReplMsgSet = false;
        for (int i = 0; i < cbs.length; i++) {
            // The checkbox value is read from the table row chosen by copySuffixes.
            boolean copy = tValue.equals(tableModel.getValue(cbs[i]));
            // We must try to not set replication if it isn't legal
            if (copy && (!isSourceReplicated || !isDestReplicated)) {
                // do not allow to copy replication settings if the suffix is
                // not replicated on both sides
                if (cbs[i].equals("Page3CheckboxReplication")) {
                    copy = false;
                    if (!cannotCopyReplMsgSet) {
                        String msg;
                        // The warning names the side that lacks replication: if the source is
                        // replicated the target is at fault, shown by its replica or, when it has
                        // none, by the suffix DN.
                        if (isSourceReplicated) {
                            String[] arg;
                            if (destReplica != null) {
                                arg = new String[] { ViewBeanUtils
                                        .getReplicaDisplay(destReplica,
                                                getI18n()) };
                            } else {
                                arg = new String[] { suffixDn };
                            }
                            msg = getI18n()
                                    .getMessage(
                                            "copysuffixconfiguration.cannotcopydestnotreplicated",
                                            arg);
                        } else {
                            String[] arg = { ViewBeanUtils.getReplicaDisplay(
                                    sourceReplica, getI18n()) };
                            msg = getI18n().getMessage(
                                    "copysuffixconfiguration.cannotcopysourcenotreplicated",
                                    arg);
                        }
                        addWarningInTextArea(msg);
                        addTextInTextArea("<br>", false);
                        cannotCopyReplMsgSet = true;
                    }
                }
            }
            if (copy) {
                Map mods = new HashMap();
                for (int j = 0; j < slapyProps[i].length; j++) {
                    String prop = slapyProps[i][j];
                    if (prop.equals("repl-manager-bind-dn")
                            || prop.equals("repl-referral-url")) {
                        // Only copy the dn/url values if both source and
                        // destination have a value
                        String[] v = (String[]) sourceProps.get(prop);
                        // A missing value and a one-element array holding an empty string are both
                        // treated as having no value.
                        if (v == null) {
                            v = new String[0];
                        }
                        if ((v.length == 1) && (v[0].length() == 0)) {
                            v = new String[0];
                        }
                        String[] v2;
                        if (destReplica != null) {
                            v2 = (String[]) destReplica.getProperties().get(
                                    prop);
                            if (v2 == null) {
                                v2 = new String[0];
                            }
                        } else {
                            v2 = new String[0];
                        }
                        if ((v2.length == 1) && (v2[0].length() == 0)) {
                            v2 = new String[0];
                        }
                        // When both sides have a value, the whole source array is sent rather than
                        // only its first value.
                        if ((v.length == 0) || (v2.length == 0)) {
                            // do not set this, it is invalid
                        } else {
                            mods.put(prop, sourceProps.get(prop));
                        }
                    } else if (prop.equals("moddn-enabled")) {
                        // note that if source is "inherited"/"undefined" we
                        // need to use instead the value at the server
                        Object v = ViewBeanUtils.getFirstValue(sourceProps,
                                prop);
                        // Example: a source value of "inherited" with a server-level moddn-enabled
                        // of "on" sends "on".
                        boolean inherited = ("inherited".equals(v))
                                || ("undefined".equals(v));
                        if (inherited) {
                            mods
                                    .put(
                                            prop,
                                            ViewBeanUtils
                                                    .getFirstValue(sourceReplica
                                                            .getServer()
                                                            .getProperties(),
                                                            "moddn-enabled"));
                        } else {
                            mods.put(prop, ViewBeanUtils.getFirstValue(
                                    sourceProps, prop));
                        }
                    } else {
                        // Every other property sends the source's first value as is.
                        mods.put(prop, ViewBeanUtils.getFirstValue(sourceProps,
                                prop));
                    }
                }
                if (mods.size() > 0) {
                    String[] arg = { getI18n().getMessage(labels[i]) };
                    modsAndLabels.add(new ModsAndLabel(mods, getI18n()
                            .getMessage(
                                    "copydirectoryserverconfiguration.copyingshort",
                                    arg)));
                }
            }
        }
        return modsAndLabels;
    }

    // logs section defining methods

    private ArrayList getLogModificationsAndLabels(DSServerCacheEntry server) {
        // Builds one ModsAndLabel per checked log checkbox (error, access, audit); cbs, slapyProps
        // and labels are parallel arrays indexed by log type.
        ArrayList modsAndLabels = new ArrayList();
        Map sourceProps = getSource().getProperties();

        String tValue = "true";
        String[] cbs = { "CheckBoxErrorLogs", "CheckBoxAccessLogs",
                "CheckBoxAuditLogs" };

        String[][] slapyProps = {
                { "error-max-file-count", "error-rotation-time-info",
                        "error-rotation-time-unit", "error-max-size",
                        "error-perm", "error-max-disk-space-size",
                        "error-min-free-disk-space-size", "error-max-age",
                        "error-max-file-age-before-removal-time-unit",
                        "error-enabled", "error-level",
                        "error-verbose-enabled" },
                { "access-max-file-count", "access-rotation-time-info",
                        "access-rotation-time-unit", "access-max-size",
                        "access- perm", "access-max-disk-space-size",
                        "access-min-free-disk-space-size", "access-max-age",
                        "access-max-file-age-before-removal-time-unit",
                        "access-enabled", "access-level" },
                { "audit-max-file-count", "audit-rotation-time-info",
                        "audit-rotation-time-unit", "audit-max-size",
                        "audit-perm", "audit-max-disk-space-size",
                        "audit-min-free-disk-space-size", "audit-max-age",
                        "audit-max-file-age-before-removal-time-unit",
                        "audit-enabled", } };

        String s = "copydirectoryserverconfigurationwizardsettings";
        String[] labels = { s + ".errorlogs.label", s + ".accesslogs.label",
                s + ".auditlogs.label", };

        for (int i = 0; i < cbs.length; i++) {
            boolean copy = tValue.equals(getWizardModel().getValue(cbs[i]));
            if (copy) {
                Map mods = new HashMap();
                for (int j = 0; j < slapyProps[i].length; j++) {
                    String prop = slapyProps[i][j];
                    // Every listed property is put, whatever getFirstValue returns for it, so a
                    // checked log type always yields a non-empty map.
                    mods
                            .put(prop, ViewBeanUtils.getFirstValue(
                                    sourceProps, prop));
                }
                String[] args = {
                        getI18n().getMessage(labels[i]),
                        ViewBeanUtils.getHostDisplay(getSource(), getI18n()),
                        ViewBeanUtils.getHostDisplay(server, getI18n()) };
                if (mods.size() > 0) {
                    modsAndLabels
                            .add(new ModsAndLabel(mods, getI18n().getMessage(
                                    "copydirectoryserverconfiguration.copyingshort",
                                    args)));
                }
            }
        }
        return modsAndLabels;
    }

    // server configuration section defining methods

    /**
     * Returns a list of SectionModsAndLabel, one per server configuration
     * section (password policy, LDAP client control, DSML client control,
     * cache and resource usage) that has settings to copy to the given
     * server.
     */
    private ArrayList getServerModificationsAndLabels(DSServerCacheEntry server) {
        // Builds one SectionModsAndLabel per section; a section with no checked group adds
        // nothing.
        ArrayList arr = new ArrayList();

        getSource().getProperties();

        String tValue = "true";

        // cbs, slapyProps and labels are parallel: a checked cbs[i][k] sends slapyProps[i][k]
        // labelled labels[i][k]. Example: CheckBoxIdleTimeout is section 1, group 3, so it sends
        // idle-timeout with the idletimeout label.
        String[][] cbs = {
                { "CheckBoxPasswordChange", "CheckBoxPasswordExpiration",
                        "CheckBoxPasswordContent", "CheckBoxAccountLockout" },
                { "CheckBoxSizeLimit", "CheckBoxTimeLimit",
                        "CheckBoxLookthroughLimit", "CheckBoxIdleTimeout",
                        "CheckBoxDefaultModdn" },
                { "CheckBoxDSMLBufferSize", "CheckBoxDSMLRequestSize",
                        "CheckBoxDSMLResponseSize", "CheckBoxDSMLInitialOps",
                        "CheckBoxDSMLConcurrentOps" },
                { "CheckBoxDatabaseCache", "CheckBoxInitializeCache" },
                { "CheckBoxFileDescriptors", "CheckBoxThreads",
                        "CheckBoxPSearches", "CheckBoxEntryModificationTracking" } };

        String[][][] slapyProps = {
                {
                        { "pwd-max-history-count", "pwd-must-change-enabled",
                                "pwd-min-age", "pwd-user-change-enabled",
                                "pwd-safe-modify-enabled" },
                        { "pwd-expire-warning-delay",
                                "pwd-expire-no-warning-enabled", "pwd-max-age",
                                "pwd-grace-login-limit" },
                        { "pwd-storage-scheme", "pwd-min-length",
                                "pwd-root-dn-bypass-enabled",
                                "pwd-check-quality-mode",
                                "pwd-strong-check-enabled",
                                "pwd-strong-check-require-charset",
                                "pwd-strong-check-dictionary-path", },
                        { "pwd-lockout-enabled", "pwd-max-failure-count",
                                "pwd-failure-count-interval",
                                "pwd-lockout-duration" }, },
                { { "search-size-limit" }, { "search-time-limit" },
                        { "look-through-limit" }, { "idle-timeout" },
                        { "moddn-enabled" } },
                { { "dsml-buffer-size" }, { "dsml-request-max-size" },
                        { "dsml-answer-size" }, { "dsml-min-parser-count" },
                        { "dsml-max-parser-count" } },
                { { "db-cache-size" }, { "import-cache-size" } },
                { { "file-descriptor-count" }, { "max-thread-count" },
                        { "max-psearch-count" }, { "mod-tracking-enabled" } }, };

        String s = "copydirectoryserverconfigurationwizardsettings";
        String[] sections = {
                "copydirectoryserverconfigurationwizardsettings.passwordpolicy.label",
                "copydirectoryserverconfigurationwizardsettings.ldapclientcontrol.label",
                "copydirectoryserverconfigurationwizardsettings.dsmlclientcontrol.label",
                "copydirectoryserverconfigurationwizardsettings.cache.label",
                "copydirectoryserverconfigurationwizardsettings.resourceusage.label" };

        String[][] labels = {
                { s + ".passwordchange.label", s + ".passwordexpiration.label",
                        s + ".passwordcontent.label", s + ".accountlockout.label" },
                { s + ".sizelimit.label", s + ".timelimit.label",
                        s + ".lookthroughlimit.label", s + ".idletimeout.label",
                        s + ".defaultmoddn.label" },
                { s + ".dsmlbuffersize.label", s + ".dsmlrequestsize.label",
                        s + ".dsmlresponsesize.label", s + ".dsmlinitialops.label",
                        s + ".dsmlconcurrentops.label", },
                { s + ".databasecache.label", s + ".initializecache.label" },
                { s + ".filedescriptors.label", s + ".threads.label",
                        s + ".psearches.label", s + ".entrymodtracking.label" } };

        // Real targets are fully loaded first because getServerModsAndLabels compares source
        // values with the target's cached properties.
        if (!server.isCompletelyLoaded() && !isDummyDestinations()) {
            server.loadCompletely();
        }

        // The password-policy mode decides whether three properties that apply only in that mode
        // are sent.
        boolean isDS60PwdPolicyMode = ViewBeanUtils.isDS60PwdPolicyMode(server);
        for (int i = 0; i < sections.length; i++) {
            ArrayList modsAndLabels = getServerModsAndLabels(server,
                    isDS60PwdPolicyMode, slapyProps[i], labels[i], cbs[i]);
            if (modsAndLabels.size() > 0) {
                arr.add(new SectionModsAndLabel(modsAndLabels, sections[i]));
            }
        }
        return arr;
    }

    /**
     * Builds the list for one section, one entry per checked group, dropping properties that the
     * target's mode or current values rule out.
     */
    private ArrayList getServerModsAndLabels(DSServerCacheEntry server,
            boolean isDS60PwdPolicyMode, String slapyProps[][], String labels[],
            String[] cbs) {
        String tValue = "true";
        Map sourceProps = getSource().getProperties();

        ArrayList arr = new ArrayList();
        for (int i = 0; i < cbs.length; i++) {
            // Checkbox values come from the wizard model, not from the page 3 table.
            boolean copy = tValue.equals(getWizardModel().getValue(cbs[i]));
            if (copy) {
                Map mods = new HashMap();
                for (int j = 0; j < slapyProps[i].length; j++) {
                    String prop = slapyProps[i][j];
                    boolean ignore = false;
                    // these properties only apply in DS 6.0 password policy
                    // mode
                    if (!isDS60PwdPolicyMode) {
                        if ("pwd-grace-login-limit".equals(prop)) {
                            ignore = true;
                        }
                        if ("pwd-safe-modify-enabled".equals(prop)) {
                            ignore = true;
                        }
                        if ("pwd-check-quality-mode".equals(prop)) {
                            ignore = true;
                        }
                    }
                    // Strong checking already "on" at both ends is not resent, which also keeps
                    // run from flagging a restart for it.
                    if ("pwd-strong-check-enabled".equals(prop)
                            && "on".equals(ViewBeanUtils.getFirstValue(
                                    sourceProps, prop))
                            && "on".equals(ViewBeanUtils.getFirstValue(server
                                    .getProperties(), prop))) {
                        ignore = true;
                    }
                    // A non-empty source dictionary path is never sent; an empty or missing one is
                    // sent as is.
                    if ("pwd-strong-check-dictionary-path".equals(prop)) {
                        String newValue = (String) ViewBeanUtils
                                .getFirstValue(sourceProps, prop);
                        if ((newValue != null) && (newValue.length() > 0)) {
                            ignore = true;
                            if (!newValue.equals(ViewBeanUtils.getFirstValue(
                                    server.getProperties(), prop))) {
                                // The warning is written while lists are built, so it appears
                                // before the section heading that copyConfiguration writes
                                // afterwards.
                                addWarningInTextArea(getI18n()
                                        .getMessage(
                                                "copydirectoryserverconfiguration.ignoringdictionarypath"));
                                addTextInTextArea("<br>", false);
                            }
                        }
                    }
                    if (!ignore) {
                        mods.put(prop, ViewBeanUtils.getFirstValue(sourceProps,
                                prop));
                    }
                }
                // A group whose properties were all dropped adds no entry, so no label is shown
                // for it.
                if (mods.size() > 0) {
                    String[] args = {
                            getI18n().getMessage(labels[i]),
                            ViewBeanUtils.getHostDisplay(getSource(), getI18n()),
                            ViewBeanUtils.getHostDisplay(server, getI18n()) };
                    arr.add(new ModsAndLabel(mods, getI18n().getMessage(
                            "copydirectoryserverconfiguration.copyingshort",
                            args)));
                }
            }
        }
        return arr;
    }

    // schema comparison helpers

    /**
     * Two attribute definitions are equal when all their properties are
     * identical.
     */
    private boolean areAttributesEqual(LDAPAttributeSchema attr1,
            LDAPAttributeSchema attr2) {
        return attr1.equals(attr2);
    }

    private boolean areObjectclassesEqual(LDAPObjectClassSchema oc1,
            LDAPObjectClassSchema oc2) {
        // Delegates to the schema class's equals, as areAttributesEqual does.
        return oc1.equals(oc2);
    }

    /**
     * Orders names so each one follows every superior also in the set; superiors outside the set
     * are ignored. Example: with {B, C}, C's superior B and B's superior a core A, the result is
     * [B, C] whatever order the set yields.
     */
    private ArrayList getHierarchyList(Set set, boolean ocs, LDAPSchema schema) {
        ArrayList list = new ArrayList();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            updateOcList(list, name, set, ocs, schema);
        }
        return list;
    }

    /**
     * Depth-first: first places the superiors that are in the set, then appends the name if it is
     * not listed yet, so a name reached twice keeps its first position.
     */
    private void updateOcList(ArrayList list, String name, Set set,
            boolean ocs, LDAPSchema schema) {
        String[] sups;
        String sup;
        if (ocs) {
            LDAPObjectClassSchema oc = schema.getObjectClass(name);
            // Object classes may have several superiors, each visited in array order; a null array
            // means no superior.
            sups = oc.getSuperiors();
            if (sups != null) {
                for (int i = 0; i < sups.length; i++) {
                    sup = sups[i];
                    if (set.contains(sup)) { // superiors not in the set are
                        // ignored
                        updateOcList(list, sup, set, ocs, schema);
                    }
                }
            }
        } else { // attributes have a single superior
            LDAPAttributeSchema attr = schema.getAttribute(name);
            // Attribute types have at most one superior; a null superior stops the walk.
            sup = attr.getSuperior();
            if (sup != null) {
                if (set.contains(sup)) {
                    updateOcList(list, sup, set, ocs, schema);
                }
            }
        }
        if (!list.contains(name)) { // Only updates the list if I was not in it
            // yet
            list.add(name);
        }
    }

    // misc

    private boolean isMaster(ReplicaCacheEntry rep) {
        // role 1 is the master role
        return (rep.getRole() == ReplicaCacheEntry.ROLE_MASTER);
    }

    private String getDirectoryManagerDN() {
        // The manager DN and password come from getServer()'s properties and are used only to open
        // the dummy destination context.
        return (String) getServer().getProperties().get("manager dn");
    }

    private String getDirectoryManagerPwd() {
        return (String) getServer().getProperties().get("manager pwd");
    }

    // schema-enabling section defining methods

    private void copyEnablingSchema(SlapyContext ctx) throws SlapyException {
        // Writes the label and dots, sends only the source's first check-schema-enabled value,
        // then marks it done; the closing line break comes from the caller's closeTabInTextArea.
        String[] arg = { getI18n().getMessage(
                "copydirectoryserverconfigurationwizardsettings.schemaenabling.label") };
        addTextInTextArea(getI18n().getMessage(
                "copydirectoryserverconfiguration.copyingshort", arg), true);
        addPointsInTextArea();
        Map mods = new HashMap();
        mods.put("check-schema-enabled", ViewBeanUtils.getFirstValue(
                getSource().getProperties(), "check-schema-enabled"));
        ctx.setProperties(mods);
        addDoneInTextArea();
    }

    /**
     * Returns true if mods contains a value for the given Slapy property and
     * that value differs from the one currently known for the server.
     * Multi-valued properties are compared ignoring the order of the values;
     * a missing value at the server counts as modified.
     */
    private boolean modified(Map mods, String slapyProperty,
            DSServerCacheEntry server) {
        boolean modified = false;
        Object vs = mods.get(slapyProperty);
        if (vs != null) {
            if (vs instanceof String[]) {
                String[] newValues = (String[]) vs;
                String[] oldValues = (String[]) server.getProperties().get(
                        slapyProperty);
                // No cached value at the server counts as modified.
                if (oldValues == null) {
                    modified = true;
                } else if ((oldValues.length == 1) && (oldValues[0].equals(""))) {
                    modified = newValues.length > 0;
                } else {
                    // With equal lengths, every old value must appear among the new ones; for
                    // example old {a, b} and new {b, a} read as unchanged.
                    modified = (oldValues.length != newValues.length);
                    if (!modified) {
                        for (int i = 0; (i < oldValues.length) && !modified; i++) {
                            boolean found = false;
                            for (int j = 0; (j < newValues.length) && !found; j++) {
                                found = oldValues[i].equals(newValues[j]);
                            }
                            modified = !found;
                        }
                    }
                }
            } else {
                // Other values are compared by string form with the server's first cached value.
                String newValue = vs.toString();
                modified = !newValue
                        .equals(ViewBeanUtils.getFirstValue(server
                                .getProperties(), slapyProperty));
            }
        }
        return modified;
    }
}
