/*
 * Copies suffix settings from one source replica to a set of destination replicas, driven by
 * checkbox values that a copy wizard stored in its Model. The caller sets the wizard model, the
 * source and the destinations, then calls run. run checks the source server, then calls
 * copyConfiguration for each destination. copyConfiguration opens a SlapyContext on the
 * destination's server and applies, in order, indexes, encrypted attributes, replication rules and
 * the remaining suffix properties. After that, run reloads every touched server and writes the
 * final texts into the progress model. The static helpers only report through the
 * AbstractOperation passed to them, so other operations in the package can reuse them.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.EncryptedAttributeCacheEntry;
import com.sun.directory.dcc.core.IndexCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.ReplicationRuleCacheEntry;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.servlet.http.HttpSession;

/**
 * This operation copies additional suffix properties, indexes, encrypted
 * attributes and replication rules from the source replica to the
 * destination replicas.
 * 
 *  The wizard Model passed to this operation must have the following
 *  variables set :
 *  - "Page2CheckboxChangelog"
 *  - "Page2CheckboxBindSettings"
 *  - "Page2CheckboxReferrals"
 *  - "Page2CheckboxPurgeDelay"
 *  - "Page2CheckboxCacheSize"
 *  - "Page2CheckboxEntryCache"
 *  - "Page2CheckboxModDn"
 *  - "Page2CheckboxIndexes"
 *  - "Page2CheckboxEncryptedAttributes"
 *  - "Page2CheckboxReplicationRules"
 */
public class CopySuffixConfigurationOperation extends AbstractServerOperation {

    /**
     * Replica whose server is checked in doSourceChecks and whose cached properties, indexes,
     * encrypted attributes and replication rules supply every value written to the destinations;
     * it must be set before run.
     */
    private ReplicaCacheEntry _source;

    /**
     * Raw set whose elements run casts to ReplicaCacheEntry; if it is null, the iterator call
     * throws a NullPointerException that run's generic Exception handler reports as an error.
     */
    private Set /* ReplicaCacheEntry */_destinationReplicas;

    // Actually a copy suffix configuration wizard
    private Model _wizardModel;

    /**
     * Holds the most recent failure from a single destination; when it is non-null after the loop
     * in run, the "not critical" ending is shown instead of the success text.
     */
    private OperationException _lastNotCriticalException = null;

    /**
     * Overwritten from the parent class to add "Close listeners"
     */
    @Override
    public void setModel(ProgressModel model) {
        // The parent must store the model first, because getModel is read on the next line to add
        // the extra key to that same model.
        super.setModel(model);
        getModel().setValue("Close listeners",
                DeleteSuffixOperation.getCloseListeners());
    }

    /**
     * Pass the wizard corresponding to the operation. All pages must have been
     * passed to the wizard.
     */
    public void setWizardModel(Model model) {
        // Every copy decision in this class reads a checkbox value from this model and treats it
        // as set only when it equals the string "true".
        _wizardModel = model;
    }

    public Model getWizardModel() {
        return _wizardModel;
    }

    /**
     * Source replica we want to copy the properties from.
     */
    public void setSourceReplica(ReplicaCacheEntry replica) {
        _source = replica;
    }

    protected ReplicaCacheEntry getSourceReplica() {
        return _source;
    }

    /**
     * List of destination replicas we want to copy the properties to.
     */
    public void setDestinationReplicas(Set destinationReplicas) {
        _destinationReplicas = destinationReplicas;
    }

    protected Set getDestinationReplicas() {
        return _destinationReplicas;
    }

    /**
     * Runs the operation. This method updates the model.
     */
    public void run() {
        // The outer try ends the whole operation with an error only for failures outside the
        // per-destination loop, such as a failed source check or an exception while reloading
        // servers.
        try {

            // Step 1: Check source replica
            doSourceChecks();

            // Step 2: Copy the configuration to each destination replica
            Set servers = new HashSet();
            // Destinations are processed one after another, and each gets its own SlapyContext
            // inside copyConfiguration.
            Iterator it = getDestinationReplicas().iterator();
            while (it.hasNext()) {
                ReplicaCacheEntry rep = (ReplicaCacheEntry) it.next();
                // A failure on one destination is written to the text area and remembered, and the
                // loop then moves on to the next destination instead of aborting.
                try {
                    copyConfiguration(rep);
                } catch (OperationException oe) {
                    _lastNotCriticalException = oe;
                    addFailedInTextArea(oe);
                }
                // The server is recorded even when the copy failed, because steps before the
                // exception may already have changed it; the HashSet collapses repeated references
                // to the same server, so that server is reloaded only once.
                servers.add(rep.getServer());

            }

            // Step 3 : Reload the servers where the modification took place
            it = servers.iterator();
            while (it.hasNext()) {
                DSServerCacheEntry server = (DSServerCacheEntry) it.next();
                // Reloading refreshes the cached indexes, encrypted attributes, rules and
                // properties, so that later screens and operations see what was written.
                server.loadCompletely();
            }

            // Step 4 : Set the title of the page & progress bar

            if (_lastNotCriticalException == null) {
                getModel()
                        .setValue(
                                "Page main text",
                                getI18n()
                                        .getMessage(
                                                "copysuffixconfiguration.succeeded",
                                                new String[] { ViewBeanUtils
                                                        .getReplicaDisplay(
                                                                getSourceReplica(),
                                                                getI18n()) }));
                getModel().setValue(
                        "Progress Bar text",
                        ViewBeanUtils.getProgressMessage(
                                COMPLETED_BAR_RATIO, _startTime, getI18n()));
                getModel().setValue("Progress Bar ratio",
                        COMPLETED_BAR_RATIO);
            } else {
                // At least one destination failed, so a partial-failure text is shown and the
                // operation is flagged as over with error; each failure's details were already
                // added to the text area in the loop.
                getModel().setValue("Page main text",
                        getI18n().getMessage(
                                "general.operation.notcritical.error"));
                getModel().setValue(
                        "Progress Bar text",
                        getI18n().getMessage(
                                "general.operation.notcritical.bar"));
                // _lastNotCriticalException is non null because it was set for
                // at least one destination
                getModel().setValue("Operation Over with error",
                        Boolean.TRUE);
            }

        } catch (OperationException oe) {
            // Reached when a source check fails, for example when the source server is not
            // running; no destination has been modified at that point.
            getModel().setValue("Page main text",
                    getI18n().getMessage("copysuffixconfiguration.error.main"));
            getModel().setValue("Progress Bar text",
                    getI18n().getMessage("general.operation.error.bar"));
            startLineInTextArea();
            addErrorInTextArea(oe);
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        } catch (Exception ex) {
            // Any other exception, including runtime ones, is logged through ViewBeanUtils.debug
            // and shown as its raw toString, because no localized message exists for it.
            ViewBeanUtils.debug(ex);
            getModel().setValue("Page main text",
                    getI18n().getMessage("copysuffixconfiguration.error.main"));
            getModel().setValue("Progress Bar text",
                    getI18n().getMessage("general.operation.error.bar"));
            startLineInTextArea();
            addTextInTextArea(ex.toString(), true);
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }
    }

    /**
     * Checks to be done before trying to copy from the source replica.
     */
    private void doSourceChecks() throws OperationException {
        // The checks run in a fixed order (running, not orphan, accessible, no error on last
        // load), and the first one that fails throws, so only one reason is ever reported.
        DSServerCacheEntry source = getSourceReplica().getServer();
        if (!ViewBeanUtils.isServerRunning(source, false, getSession())) {
            String[] arg = { ViewBeanUtils.getHostDisplay(source, getI18n()) };
            throw new OperationException(getI18n().getMessage(
                    "copysuffixconfiguration.sourcenotrunning", arg));
        }
        if (ViewBeanUtils.isOrphanServer(source)) {
            String[] arg = { ViewBeanUtils.getHostDisplay(source, getI18n()) };
            throw new OperationException(getI18n().getMessage(
                    "copysuffixconfiguration.sourceorphan", arg));
        }
        if (!ViewBeanUtils.isServerAccessible(source)) {
            String[] arg = { ViewBeanUtils.getHostDisplay(source, getI18n()) };
            throw new OperationException(getI18n().getMessage(
                    "copysuffixconfiguration.sourcenotaccessible", arg));
        }
        // Make sure the server did not throw any exception last time it was
        // loaded
        Exception lle = source.getLastLoadException();
        // A load error means the cached source data may be incomplete, so copying from it is
        // refused.
        if (lle != null) {
            String[] args = {
                    ViewBeanUtils.getHostDisplay(source, getI18n()),
                    lle.toString() };
            throw new OperationException(getI18n().getMessage(
                    "copysuffixconfiguration.sourcewithexception", args));
        }
    }

    /**
     * Copy in 1 go (no watchdog bar) the 4 kinds of properties : values of the
     * suffix's attributes, indexes, encrypted attributes and replication rules.
     */
    private void copyConfiguration(ReplicaCacheEntry rep)
            throws OperationException {
        // Declared outside the try so the context obtained in step 2 can be reused by every later
        // step for this destination.
        SlapyContext ctx = null;
        // Step 1 : Set the status of text of the operation to copying
        String[] args = { ViewBeanUtils.getReplicaDisplay(getSourceReplica(),
                getI18n()), ViewBeanUtils.getReplicaDisplay(rep, getI18n()) };
        // Starts a new line in the text area with the "copying from source to destination" message
        // before any write is attempted.
        startLineInTextArea();
        addTextInTextArea(getI18n().getMessage(
                "copysuffixconfiguration.copying", args), true);
        try {
            // Step 2, copy indexes
            ctx = getSlapyContext(rep.getServer());
            // Each of the three special kinds of data is copied only when its own checkbox is
            // "true"; they are handled outside getSuffixModificationsAndLabels, which skips them.
            if (mustCopyIndexes()) {
                startLineInTextArea();
                copyIndexes(ctx, getSourceReplica(), rep, rep.getSuffix()
                        .getDN(), this);
            }
            // Step 3, copy encrypted attributes
            if (mustCopyEncryptedAttributes()) {
                startLineInTextArea();
                copyEncryptedAttributes(ctx, getSourceReplica(), rep, rep
                        .getSuffix().getDN(), this);
            }
            // Step 4, copy replication rules
            if (mustCopyReplicationRules()) {
                startLineInTextArea();
                // Replication rules are copied only when both replicas have the master role;
                // otherwise a warning is written and the other steps still run, so this is not a
                // failure.
                if (!isMaster(rep)) {
                    String[] arg = { ViewBeanUtils.getReplicaDisplay(rep,
                            getI18n()) };
                    String msg = getI18n().getMessage(
                            "copysuffixconfiguration."
                                    + "cannotcopyreplrulesdestnotmaster", arg);
                    addWarningInTextArea(msg);
                } else if (!isMaster(getSourceReplica())) {
                    String[] arg = { ViewBeanUtils.getReplicaDisplay(
                            getSourceReplica(), getI18n()) };
                    String msg = getI18n()
                            .getMessage(
                                    "copysuffixconfiguration."
                                            + "cannotcopyreplrulessourcenotmaster",
                                    arg);
                    addWarningInTextArea(msg);
                } else {
                    copyReplicationRules(ctx, getSourceReplica(), rep, this);
                }
            }
            // Step 5, copy other properties
            ArrayList suffixModsAndLabels = getSuffixModificationsAndLabels(rep);
            Iterator it = suffixModsAndLabels.iterator();
            while (it.hasNext()) {
                startLineInTextArea();
                ModsAndLabel m = (ModsAndLabel) it.next();
                addTextInTextArea(m.getLabel(), true);
                addPointsInTextArea();
                ctx.setSuffixProperties(rep.getSuffix().getDN(), m.getMods());
                addDoneInTextArea();
            }

        } catch (NamingException ne) {
            String instanceName = ViewBeanUtils.getHostDisplay(
                    rep.getServer(), getI18n());
            String msg = ViewBeanUtils.getErrorMessageUpdatingServer(ne,
                    instanceName, getI18n());
            throw new OperationException(msg, ne);
        } catch (SlapyException se) {
            args = new String[] { ViewBeanUtils.getReplicaDisplay(rep,
                    getI18n()), se.toString() };
            String msg = getI18n().getMessage(
                    "copysuffixconfiguration.errorcopying", args);
            throw new OperationException(msg, se);
        }
    }

    /**
     * Return an arrayList filled with ModsAndLabels. One ModsAndLabel is
     * returned for each checked checkbox of page2 except for indexes,
     * encrypted attributes and replication rules properties that are handled
     * separately.
     */
    private ArrayList getSuffixModificationsAndLabels(ReplicaCacheEntry rep) {
        // Each ModsAndLabel pairs one property map, later passed to setSuffixProperties, with the
        // localized text shown while it is applied.
        ArrayList modsAndLabels = new ArrayList();
        // Values always come from the source replica's cached property map; the destination's map
        // is read only for the bind DN and referral checks.
        Map sourceProps = getSourceReplica().getProperties();
        String tValue = "true";

        // cbs, slapyProps and labels are parallel arrays indexed by i and must keep the same
        // length and order; for example i=0 ties the changelog checkbox to repl-cl-max-entry-count
        // and repl-cl-max-age.
        String[] cbs = { "Page2CheckboxChangelog", "Page2CheckboxBindSettings",
                "Page2CheckboxReferrals", "Page2CheckboxPurgeDelay",
                "Page2CheckboxCacheSize", "Page2CheckboxEntryCache",
                "Page2CheckboxModDn" };
        String[][] slapyProps = {
                { "repl-cl-max-entry-count", "repl-cl-max-age" },
                { "repl-manager-bind-dn" },
                { "repl-referral-url", "repl-rewrite-referrals-enabled" },
                { "repl-purge-delay" }, { "entry-cache-size" },
                { "entry-cache-count" }, { "moddn-enabled" } };
        String[] labels = {
                "copysuffixconfigurationwizardpage2.changelog.label",
                "copysuffixconfigurationwizardpage2.binddn.label",
                "copysuffixconfigurationwizardpage2.referrals.label",
                "copysuffixconfigurationwizardpage2.purgedelay.label",
                "copysuffixconfigurationwizardpage2.cachesize.label",
                "copysuffixconfigurationwizardpage2.entrycache.label",
                "copysuffixconfigurationwizardpage2.moddn.label", };

        // Ensures that at most one "cannot copy, not replicated" warning is written per
        // destination, even when several of the four replication-related checkboxes are set.
        boolean cannotCopyMsgSet = false;

        for (int i = 0; i < cbs.length; i++) {
            // A missing or unchecked value compares unequal to "true", so that group is skipped.
            boolean copy = tValue.equals(getWizardModel().getValue(cbs[i]));

            // The first four groups (changelog, bind settings, referrals, purge delay) need both
            // replicas to be replicated; the cache size, entry cache and moddn groups are copied
            // whatever the replication state.
            if (copy
                    && (!ViewBeanUtils.isReplicated(rep) || !ViewBeanUtils
                            .isReplicated(getSourceReplica()))) {
                if (cbs[i].equals("Page2CheckboxChangelog")
                        || cbs[i].equals("Page2CheckboxBindSettings")
                        || cbs[i].equals("Page2CheckboxReferrals")
                        || cbs[i].equals("Page2CheckboxPurgeDelay")) {
                    copy = false;
                    if (!cannotCopyMsgSet) {
                        String msg;
                        // If the source is replicated, the destination must be the one that is
                        // not, so the warning names the destination; otherwise it names the
                        // source, even when neither replica is replicated.
                        if (ViewBeanUtils.isReplicated(getSourceReplica())) {
                            String[] arg = { ViewBeanUtils.getReplicaDisplay(
                                    rep, getI18n()) };
                            msg = getI18n().getMessage(
                                    "copysuffixconfiguration."
                                            + "cannotcopydestnotreplicated", arg);
                        } else {
                            String[] arg = { ViewBeanUtils.getReplicaDisplay(
                                    getSourceReplica(), getI18n()) };
                            msg = getI18n().getMessage(
                                    "copysuffixconfiguration."
                                            + "cannotcopysourcenotreplicated",
                                    arg);
                        }
                        startLineInTextArea();
                        addWarningInTextArea(msg);
                        cannotCopyMsgSet = true;
                    }
                }
            }
            if (copy) {
                Map mods = new HashMap();

                // Builds one modification map holding every property of group i that passes its
                // own copy rule.
                for (int j = 0; j < slapyProps[i].length; j++) {
                    String prop = slapyProps[i][j];
                    // The bind DN and the referral URL follow a stricter rule and go to the else
                    // branch; every other property is always copied.
                    if (!prop.equals("repl-manager-bind-dn")
                            && !prop.equals("repl-referral-url")) {
                        // For moddn-enabled, a source suffix value of "inherited" or "undefined"
                        // is replaced by the source server's moddn-enabled value, so the
                        // destination gets the value the source actually uses.
                        if (prop.equals("moddn-enabled")) {
                            Object v = ViewBeanUtils.getFirstValue(sourceProps,
                                    prop);
                            boolean inherited = "inherited".equals(v)
                                    || "undefined".equals(v);
                            if (inherited) {
                                // Use the value of the source server
                                mods
                                        .put(
                                                prop,
                                                ViewBeanUtils
                                                        .getFirstValue(
                                                                getSourceReplica()
                                                                        .getServer()
                                                                        .getProperties(),
                                                                "moddn-enabled"));

                            } else {
                                mods.put(prop, ViewBeanUtils.getFirstValue(
                                        sourceProps, prop));
                            }
                        } else {
                            // Stores the single value that ViewBeanUtils.getFirstValue returns for
                            // the property from the source map.
                            mods.put(prop, ViewBeanUtils.getFirstValue(
                                    sourceProps, prop));
                        }
                    } else {
                        // These 2 properties are copied only if they have a
                        // value both in the source and in the destination.
                        // An array containing only 1 empty string counts as
                        // no value.
                        String[] v = (String[]) sourceProps.get(prop);
                        // Null and a one-element array holding an empty string are both normalized
                        // to an empty array. For example, source {""} and destination {"x"} give
                        // lengths 0 and 1, so the property is not copied.
                        if (v == null) {
                            v = new String[0];
                        }
                        if (v.length == 1 && v[0].length() == 0) {
                            v = new String[0];
                        }
                        String[] v2 = (String[]) rep.getProperties().get(prop);
                        if (v2 == null) {
                            v2 = new String[0];
                        }
                        if (v2.length == 1 && v2[0].length() == 0) {
                            v2 = new String[0];
                        }
                        if (v.length != 0 && v2.length != 0) {
                            // When both sides have a value, the whole source array is copied
                            // rather than just its first element.
                            mods.put(prop, sourceProps.get(prop));
                        }
                    }
                }
                // A group whose properties were all skipped adds no entry, so no empty
                // modification is sent and no label line is printed.
                if (mods.size() > 0) {
                    // Put the value
                    String[] args = { getI18n().getMessage(labels[i]) };
                    modsAndLabels.add(new ModsAndLabel(mods, getI18n()
                            .getMessage("copysuffixconfiguration.copyingshort",
                                    args)));
                }
            }
        }

        return modsAndLabels;
    }

    private boolean mustCopyIndexes() {
        // True only when the indexes checkbox holds the string "true"; used by copyConfiguration
        // before calling copyIndexes.
        return "true".equals(getWizardModel().getValue("Page2CheckboxIndexes"));
    }

    private boolean mustCopyEncryptedAttributes() {
        // True only when the encrypted attributes checkbox holds the string "true";
        // copyConfiguration checks it before calling copyEncryptedAttributes.
        return "true".equals(getWizardModel().getValue(
                "Page2CheckboxEncryptedAttributes"));
    }

    private boolean mustCopyReplicationRules() {
        // True only when the replication rules checkbox holds the string "true"; copyConfiguration
        // still requires both replicas to be masters.
        return "true".equals(getWizardModel().getValue(
                "Page2CheckboxReplicationRules"));
    }

    /*
     * Static methods to do the work for indexes, encrypted attributes and
     * replication rules. The destination replica can be null for indexes and
     * encrypted attributes: the given suffix DN is then used.
     */

    static void copyIndexes(SlapyContext ctx, ReplicaCacheEntry sourceReplica,
            ReplicaCacheEntry rep, String suffixDn, AbstractOperation op)
            throws SlapyException {
        // The destination server is fully loaded first, so that its cached indexes reflect the
        // server before the difference is computed; when rep is null the destination counts as
        // having no indexes.
        if (rep != null && !rep.getServer().isCompletelyLoaded()) {
            rep.getServer().loadCompletely();
        }

        CCI18N i18n = op.getI18n();
        HttpSession session = op.getSession();

        Set toAdd, toDelete, toModify;
        toAdd = new HashSet();
        toDelete = new HashSet();
        toModify = new HashSet();
        Iterator itSource = sourceReplica.getIndexes().iterator();
        // Keep in mind indexes that had been modified.
        Set modifiedIndexes = null;
        if (rep != null) {
            String replicaID = ViewBeanUtils.getReplicaID(rep);
            // The set is stored in the HTTP session under the destination's replica ID plus
            // "Modified indexes", is created on first use and then gains attribute names across
            // calls; names of deleted indexes are never added to it.
            modifiedIndexes = (Set) session
                    .getAttribute(replicaID + "Modified indexes");
            if (modifiedIndexes == null) {
                modifiedIndexes = new HashSet();
                session
                        .setAttribute(replicaID + "Modified indexes",
                                modifiedIndexes);
            }
        } else {
            // With no destination replica, a throwaway set is used, so nothing is recorded in the
            // session.
            modifiedIndexes = new HashSet();
        }

        // Step 1 : Compute difference between the indexes
        while (itSource.hasNext()) {
            // Each source index is matched by attribute name, ignoring case. For example, source
            // {cn, uid} against destination {CN with other settings, sn} gives toModify {cn},
            // toAdd {uid} and, in the next loop, toDelete {sn}.
            IndexCacheEntry i1 = (IndexCacheEntry) itSource.next();
            String name = i1.getAttrName();
            boolean found = false;
            if (rep != null) {
                Iterator itDest = rep.getIndexes().iterator();
                // The scan stops at the first name match, so only that destination index is
                // compared with areIndexesDifferent.
                while (itDest.hasNext() && !found) {
                    IndexCacheEntry i2 = (IndexCacheEntry) itDest.next();
                    found = name.equalsIgnoreCase(i2.getAttrName());
                    if (found && areIndexesDifferent(i1, i2)) {
                        toModify.add(i1);
                    }
                }
            }
            if (!found) {
                toAdd.add(i1);
            }
        }
        if (rep != null) {
            // Destination indexes with no source index of the same name are scheduled for
            // deletion, which makes the destination's index set mirror the source's.
            Iterator itDest = rep.getIndexes().iterator();
            while (itDest.hasNext()) {
                IndexCacheEntry i1 = (IndexCacheEntry) itDest.next();
                String name = i1.getAttrName();
                boolean found = false;
                itSource = sourceReplica.getIndexes().iterator();
                while (itSource.hasNext() && !found) {
                    IndexCacheEntry i2 = (IndexCacheEntry) itSource.next();
                    found = name.equalsIgnoreCase(i2.getAttrName());
                }
                if (!found) {
                    toDelete.add(i1);
                }
            }
        }
        // Step 2 : Apply changes required in the destination
        String[] args;
        // The second message argument names the destination replica, or the raw suffix DN when no
        // replica object was given.
        if (rep != null)
            args = new String[] { ViewBeanUtils.getReplicaDisplay(sourceReplica,
                    i18n), ViewBeanUtils.getReplicaDisplay(rep, i18n) };
        else
            args = new String[] { ViewBeanUtils.getReplicaDisplay(sourceReplica,
                    i18n), suffixDn };

        // Prints "identical" when there is nothing to do; otherwise prints the updating message
        // followed by progress points, which the done marker at the end closes.
        if (toAdd.size() <= 0 && toModify.size() <= 0 && toDelete.size() <= 0) {
            op.addTextInTextArea(i18n.getMessage(
                    "copysuffixconfiguration.indexconfidentical", args), true);
        } else {
            op.addTextInTextArea(i18n
                    .getMessage("copysuffixconfiguration.updatingindexes"),
                    true);
            op.addPointsInTextArea();
        }
        // Step 3 : Apply changes
        Iterator it = toAdd.iterator();
        while (it.hasNext()) {
            IndexCacheEntry index = (IndexCacheEntry) it.next();
            // toModify=false keeps the "system" property, which can only be set when an index is
            // created.
            Map props = getIndexMods(index, false);
            String attrName = index.getAttrName();
            ctx.createIndex(suffixDn, attrName, props);
            modifiedIndexes.add(attrName);
        }
        it = toModify.iterator();
        while (it.hasNext()) {
            IndexCacheEntry index = (IndexCacheEntry) it.next();
            // toModify=true drops "system", because it cannot be set on an existing index.
            Map mods = getIndexMods(index, true);
            String attrName = index.getAttrName();
            ctx.setIndexProperties(suffixDn, attrName, mods);
            modifiedIndexes.add(attrName);
        }
        it = toDelete.iterator();
        while (it.hasNext()) {
            IndexCacheEntry index = (IndexCacheEntry) it.next();
            ctx.deleteIndex(suffixDn, index.getAttrName());
        }
        if (toAdd.size() > 0 || toModify.size() > 0 || toDelete.size() > 0) {
            op.addDoneInTextArea();
        }
    }

    /**
     * Builds the property map for creating or modifying an index from the source index's cached
     * properties, filtering out the entries that must not or cannot be written.
     */
    static Map getIndexMods(IndexCacheEntry index, boolean toModify) {
        Map mods = new HashMap();
        Map props = index.getProperties();
        Iterator it = props.keySet().iterator();
        while (it.hasNext()) {
            String propName = (String) it.next();
            // matching-rule is copied as a whole array, and only when it is non-empty after
            // normalizing null and a single empty string.
            if ("matching-rule".equals(propName)) {
                String[] v = (String[]) props.get(propName);
                if (v == null) {
                    v = new String[0];
                }
                if (v.length == 1 && v[0].length() == 0) {
                    v = new String[0];
                }
                if (v.length > 0) {
                    mods.put(propName, props.get(propName));
                }
            } else if (propName.equals("all-ids-threshold")) {
                // Not copied
                continue;
            } else if (propName.equals("desc")) {
                // The description is copied only when its first value is a non-empty string.
                String v = (String) ViewBeanUtils.getFirstValue(props, propName);
                if (v == null) {
                    v = "";
                }
                if (v.length() > 0) {
                    mods.put(propName, v);
                }
            } else if (toModify && propName.equals("system")) {
                // Cannot set property system for modifications
                continue;
            } else if (isAllIDProperty(propName)) {
                // The three all-ids threshold properties take their value from
                // ViewBeanUtils.getAllIdValueForAttribute instead of the raw cached property.
                mods.put(propName, ViewBeanUtils
                        .getAllIdValueForAttribute(index, propName));
            } else {
                // Index counters are not copied
                if (!isIndexCounterProperty(propName)) {
                    // Any remaining property that SlapyContext does not list as an index counter
                    // is copied with its first value.
                    mods.put(propName, ViewBeanUtils.getFirstValue(props,
                            propName));
                }
            }
        }
        return mods;
    }

    /**
     * Case-insensitive check against the three all-ids threshold property names; the loop stops at
     * the first match.
     */
    private static boolean isAllIDProperty(String slapyProperty) {
        boolean isAllID = false;
        String[] props = { "all-ids-threshold-eq", "all-ids-threshold-pres",
                "all-ids-threshold-sub" };
        for (int i = 0; i < props.length && !isAllID; i++) {
            isAllID = props[i].equalsIgnoreCase(slapyProperty);
        }
        return isAllID;
    }

    private static boolean areIndexesDifferent(IndexCacheEntry i1,
            IndexCacheEntry i2) throws SlapyException {
        // Starts as different when the names differ, then compares every property name
        // SlapyContext lists for index configuration, and stops at the first difference.
        boolean diff = !i1.getAttrName().equalsIgnoreCase(i2.getAttrName());
        // Check other properties :
        Set props = SlapyContext
                .getAllPropertyNamesForEntity(SlapyContext.HELP_INDEX_CONFIG);
        Iterator it = props.iterator();
        while (it.hasNext() && !diff) {
            String prop = (String) it.next();
            String[] v1, v2;
            if (isAllIDProperty(prop)) {
                // All-ids thresholds are compared through the same helper that getIndexMods uses
                // to copy them, so the comparison matches what would be written.
                v1 = new String[] { ViewBeanUtils.getAllIdValueForAttribute(
                        i1, prop) };
                v2 = new String[] { ViewBeanUtils.getAllIdValueForAttribute(
                        i2, prop) };
            } else {
                v1 = (String[]) i1.getProperties().get(prop);
                v2 = (String[]) i2.getProperties().get(prop);
                if (v1 == null) {
                    v1 = new String[0];
                }
                if (v2 == null) {
                    v2 = new String[0];
                }
            }
            // Values match only when they have the same length and are equal position by position,
            // ignoring case; {"a","b"} against {"b","a"} counts as different, because order
            // matters.
            diff = v1.length != v2.length;
            for (int i = 0; i < v1.length && !diff; i++) {
                diff = !v1[i].equalsIgnoreCase(v2[i]);
            }
        }
        return diff;
    }

    static void copyEncryptedAttributes(SlapyContext ctx,
            ReplicaCacheEntry sourceReplica, ReplicaCacheEntry rep,
            String suffixDN, AbstractOperation op) throws SlapyException {
        // Same loading rule as copyIndexes: a null destination is treated as having no encrypted
        // attributes, so every source attribute is added.
        if (rep != null && !rep.getServer().isCompletelyLoaded()) {
            rep.getServer().loadCompletely();
        }

        CCI18N i18n = op.getI18n();
        HttpSession session = op.getSession();

        Set toAdd, toDelete, toModify;
        toAdd = new HashSet();
        toDelete = new HashSet();
        toModify = new HashSet();
        Iterator itSource = sourceReplica.getEncryptedAttributes().iterator();
        // Keep in mind encrypted attributes that had been modified.
        Set modifiedEncAttrs = null;
        if (rep != null) {
            String replicaID = ViewBeanUtils.getReplicaID(rep);
            // Session set keyed by replica ID plus "Modified encrypted attributes", shared across
            // calls; created and re-created attributes are recorded in it, deleted ones are not.
            modifiedEncAttrs = (Set) session
                    .getAttribute(replicaID + "Modified encrypted attributes");
            if (modifiedEncAttrs == null) {
                modifiedEncAttrs = new HashSet();
                session.setAttribute(replicaID
                        + "Modified encrypted attributes", modifiedEncAttrs);
            }
        } else {
            modifiedEncAttrs = new HashSet();
        }

        // Step 1 : Compute difference between encrypted attributes
        while (itSource.hasNext()) {
            // Same matching as for indexes: case-insensitive name match, with differing properties
            // going to toModify and unmatched source attributes going to toAdd.
            EncryptedAttributeCacheEntry ea1 = (EncryptedAttributeCacheEntry) itSource
                    .next();
            String name = ea1.getAttrName();
            boolean found = false;
            if (rep != null) {
                Iterator itDest = rep.getEncryptedAttributes().iterator();
                while (itDest.hasNext() && !found) {
                    EncryptedAttributeCacheEntry ea2 = (EncryptedAttributeCacheEntry) itDest
                            .next();
                    found = name.equalsIgnoreCase(ea2.getAttrName());
                    if (found && areEncryptedAttrsDifferent(ea1, ea2)) {
                        toModify.add(ea1);
                    }
                }
            }
            if (!found) {
                toAdd.add(ea1);
            }
        }
        if (rep != null) {
            Iterator itDest = rep.getEncryptedAttributes().iterator();
            // Encrypted attributes present only on the destination are scheduled for deletion.
            while (itDest.hasNext()) {
                EncryptedAttributeCacheEntry ea1 = (EncryptedAttributeCacheEntry) itDest
                        .next();
                String name = ea1.getAttrName();
                boolean found = false;
                itSource = sourceReplica.getEncryptedAttributes().iterator();
                while (itSource.hasNext() && !found) {
                    EncryptedAttributeCacheEntry ea2 = (EncryptedAttributeCacheEntry) itSource
                            .next();
                    found = name.equalsIgnoreCase(ea2.getAttrName());
                }
                if (!found) {
                    toDelete.add(ea1);
                }
            }
        }
        // Step 2 : Apply changes required in the destination
        String[] args;
        if (rep != null) {
            args = new String[] { ViewBeanUtils.getReplicaDisplay(sourceReplica,
                    i18n), ViewBeanUtils.getReplicaDisplay(rep, i18n) };
        } else {
            args = new String[] { ViewBeanUtils.getReplicaDisplay(sourceReplica,
                    i18n), suffixDN };
        }
        // Unlike the index version, the updating message here also receives the source and
        // destination arguments.
        if (toAdd.size() <= 0 && toModify.size() <= 0 && toDelete.size() <= 0) {
            op
                    .addTextInTextArea(
                            i18n
                                    .getMessage(
                                            "copysuffixconfiguration.encryptedattrsconfidentical",
                                            args), true);
        } else {
            op.addTextInTextArea(i18n.getMessage(
                    "copysuffixconfiguration.updatingencryptedattrs", args),
                    true);
            op.addPointsInTextArea();
        }
        // Step 3 : Apply changes
        Iterator it = toAdd.iterator();
        while (it.hasNext()) {
            EncryptedAttributeCacheEntry encAttr = (EncryptedAttributeCacheEntry) it
                    .next();
            // Every cached property of the source attribute is copied with its first value.
            Map props = getEncryptedAttrMods(encAttr);
            String attrName = encAttr.getAttrName();
            ctx.createEncryptedAttr(suffixDN, attrName, props);
            modifiedEncAttrs.add(attrName);
        }
        it = toModify.iterator();
        while (it.hasNext()) {
            EncryptedAttributeCacheEntry encAttr = (EncryptedAttributeCacheEntry) it
                    .next();
            Map props = getEncryptedAttrMods(encAttr);
            String attrName = encAttr.getAttrName();
            // Modified by deleting and creating again
            ctx.deleteEncryptedAttr(suffixDN, encAttr.getAttrName());
            ctx.createEncryptedAttr(suffixDN, attrName, props);
            modifiedEncAttrs.add(attrName);
        }
        it = toDelete.iterator();
        while (it.hasNext()) {
            EncryptedAttributeCacheEntry encAttr = (EncryptedAttributeCacheEntry) it
                    .next();
            // Deletions run last, after all additions and re-creations have succeeded.
            ctx.deleteEncryptedAttr(suffixDN, encAttr.getAttrName());
        }
        if (toAdd.size() > 0 || toModify.size() > 0 || toDelete.size() > 0) {
            op.addDoneInTextArea();
        }
    }

    private static boolean areEncryptedAttrsDifferent(
            EncryptedAttributeCacheEntry ea1, EncryptedAttributeCacheEntry ea2)
            throws SlapyException {
        // Same comparison as areIndexesDifferent over the encrypted-attribute property names, with
        // no special case for all-ids values.
        boolean diff = !ea1.getAttrName().equalsIgnoreCase(ea2.getAttrName());
        // Check other properties :
        Set props = SlapyContext
                .getAllPropertyNamesForEntity(SlapyContext.HELP_ENCRYPTED_ATTR_CONFIG);
        Iterator it = props.iterator();
        while (it.hasNext() && !diff) {
            String prop = (String) it.next();
            String[] v1 = (String[]) ea1.getProperties().get(prop);
            String[] v2 = (String[]) ea2.getProperties().get(prop);
            if (v1 == null) {
                v1 = new String[0];
            }
            if (v2 == null) {
                v2 = new String[0];
            }

            diff = v1.length != v2.length;
            for (int i = 0; i < v1.length && !diff; i++) {
                diff = !v1[i].equalsIgnoreCase(v2[i]);
            }
        }
        return diff;
    }

    /**
     * Builds a creation map holding the first value of every property in the attribute's cache
     * entry, with no filtering.
     */
    private static Map getEncryptedAttrMods(EncryptedAttributeCacheEntry encAttr) {
        Map mods = new HashMap();
        Map props = encAttr.getProperties();
        Iterator it = props.keySet().iterator();
        while (it.hasNext()) {
            String propName = (String) it.next();
            mods.put(propName, ViewBeanUtils.getFirstValue(props, propName));
        }
        return mods;
    }

    static void copyReplicationRules(SlapyContext ctx,
            ReplicaCacheEntry sourceReplica, ReplicaCacheEntry rep,
            AbstractOperation op) throws SlapyException {
        // Rules are replaced, not merged: every destination rule is deleted and each source rule
        // is then created again.
        CCI18N i18n = op.getI18n();
        String[] args = { ViewBeanUtils.getReplicaDisplay(sourceReplica, i18n),
                ViewBeanUtils.getReplicaDisplay(rep, i18n) };
        op.addTextInTextArea(i18n.getMessage(
                "copysuffixconfiguration.updatingreplicationrules", args), true);
        op.addPointsInTextArea();

        // Loads the destination fully so that its cached rule list is current before the rules are
        // deleted.
        if (rep != null && !rep.getServer().isCompletelyLoaded()) {
            rep.getServer().loadCompletely();
        }
        // Delete replication rules.
        if (rep != null) {
            Iterator itDest = rep.getReplicationRules().iterator();
            while (itDest.hasNext()) {
                ReplicationRuleCacheEntry r = (ReplicationRuleCacheEntry) itDest
                        .next();
                // Rules are deleted by name under the destination suffix DN.
                ctx.deleteReplRule(rep.getSuffix().getDN(), r.getRuleName());
            }
        }
        Iterator itSource = sourceReplica.getReplicationRules().iterator();
        while (itSource.hasNext()) {
            ReplicationRuleCacheEntry r = (ReplicationRuleCacheEntry) itSource
                    .next();
            // The properties used for creation come from
            // ViewBeanUtils.getReplicationRulePropsForID using the rule's ID, not from the cached
            // entry itself.
            String id = ViewBeanUtils.getReplicationRuleID(r);
            Map props = ViewBeanUtils.getReplicationRulePropsForID(id);
            ctx.createReplRule(rep.getSuffix().getDN(), r.getRuleName(), props);
        }
        op.addDoneInTextArea();
    }

    private boolean isMaster(ReplicaCacheEntry rep) {
        // Compares the replica's role value with the ROLE_MASTER constant using ==.
        return rep.getRole() == ReplicaCacheEntry.ROLE_MASTER;
    }

    private static boolean isIndexCounterProperty(String propName) {
        boolean isIndexCounterProperty = false;
        try {
            // Counter names for index configuration are fetched from SlapyContext on every call;
            // any exception is logged and the property is treated as not a counter, so
            // getIndexMods then copies it.
            Set indexPropNameSet = SlapyContext
                    .getAllCounterNamesForEntity(SlapyContext.HELP_INDEX_CONFIG);
            isIndexCounterProperty = indexPropNameSet.contains(propName);
        } catch (Exception ex) {
            ViewBeanUtils.debug(ex);
        }
        return isIndexCounterProperty;
    }

}
