/*
 * Runs in the background to apply index property changes, attribute by attribute, to one replica's
 * suffix, and reports progress by setting values on a ProgressModel that a progress page reads.
 * setReplica, setMods and setModel must all be called before run. If the directory context cannot
 * be obtained, the whole operation stops with an error. If one attribute fails, the error is noted
 * in the text area and the loop moves on to the next attribute. After the loop the server entry is
 * reloaded and the changed attribute names are recorded in the session under the replica ID.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;

public class ModifyIndexesOperation extends AbstractOperation 
    implements Runnable {

    //////////////////////////////////////////////
    // Fields
    //////////////////////////////////////////////
    private Set _modifiedIndexes = new HashSet();
    /**
     * Becomes true once any successful update includes an all-ids-threshold property, and stays
     * true for the rest of the run.
     */
    private boolean _allIdThresoldModified;
    /**
     * Keys are attribute names; each value is a map of index property to new value, passed
     * unchanged to setIndexProperties.
     */
    private Map _mods;
    private ReplicaCacheEntry _replica;

    //////////////////////////////////////////////
    // Private Fields
    //////////////////////////////////////////////
    private OperationException _lastNotCriticalException = null;
    
    //////////////////////////////////////////////
    // Setters
    //////////////////////////////////////////////
    public void setReplica(ReplicaCacheEntry replica) {
        _replica = replica;
    }

    /**
     * After the model is set, stores under "Close listeners" a set with one form/link pair, the
     * "Indexes.SimpleReloadHref" link in "Form".
     */
    public void setModel(ProgressModel model) {
        super.setModel(model);
        // Set listenenrs (OK link)
        Set closeListeners = new HashSet();
        closeListeners.add(
            new PairFormLink("Form", "Indexes.SimpleReloadHref") );
        getModel().setValue("Close listeners", closeListeners);
    }
    
    public void setMods(Map mods) {
        _mods = mods;
    }
    
    public void run() {
        try {
            // Shows the starting ratio and elapsed time before any attribute is processed.
            getModel().setValue(
                "Progress Bar text", 
                ViewBeanUtils.getProgressMessage(
                    STARTING_BAR_RATIO, _startTime, getI18n()
                )
            );
            getModel().setValue(
                "Progress Bar ratio", STARTING_BAR_RATIO);    

            // The total number of attributes, used as the denominator for progress updates.
            int n = _mods.size();
            // Variable used for progress bar, to keep track of progression.
            int currentIndex = 0;
            // Main try, for critical errors, if any
            try {
                SlapyContext ctx = getSlapyContext();
                Iterator it = _mods.keySet().iterator();
                while (it.hasNext()) {
                    String attrName = (String) it.next();
                    Map indexMods = (Map) _mods.get(attrName);
                    // Progress is updated before each attribute with the count already handled, so
                    // with 3 attributes the calls get 0, 1 and 2.
                    updateProgressBar(currentIndex, n, _startTime);
                    currentIndex++;
                    
                    // Secondary try, for Not Critical errors.
                    try {
                        // An OperationException here is caught inside the loop, so the remaining
                        // attributes are still processed.
                        updateIndex(ctx, attrName, indexMods);
                    }
                    // Not critical errors
                    catch (OperationException oe) {
                        // Only the last such error is kept; whether it is null decides between the
                        // success message and the partial-error message.
                        _lastNotCriticalException = oe;
                        addFailedInTextArea(oe);
                    }
                }
                // Finally, reload the server entry
                _replica.getServer().loadCompletely();
                
                // No index failed
                if (_lastNotCriticalException == null) {
                    // Every attribute succeeded, so the bar is set to the completed ratio.
                    getModel().setValue("Page main text", 
                        getI18n().getMessage("indexes.succeeded"));
                    getModel().setValue(
                        "Progress Bar text", 
                            ViewBeanUtils.getProgressMessage(
                                COMPLETED_BAR_RATIO, _startTime, getI18n()
                            )
                        );
                    getModel().setValue(
                        "Progress Bar ratio", COMPLETED_BAR_RATIO);
                }
                // Error: a least one index failed
                else {
                    getModel().setValue(
                        "Page main text", 
                        getI18n().getMessage("general.operation.notcritical.error")
                    );
                    getModel().setValue(
                        "Progress Bar text",
                        getI18n().getMessage("general.operation.notcritical.bar")
                    );
                    // At least one attribute failed; the bar keeps its last ratio and the model is
                    // marked as finished with an error.
                    getModel().setValue("Operation Over with error", 
                        Boolean.TRUE);
                }                
            } 
            // Error: critical
            catch (OperationException oe) {
                // For the page main text
                getModel().setValue("Page main text", 
                    getI18n().getMessage("indexes.error.main"));
                // For the progress bar
                getModel().setValue(
                    "Progress Bar text",
                    getI18n().getMessage("general.operation.error.bar"));
                // For the text area
                startLineInTextArea();
                // The critical error is written on its own new line in the text area.
                addErrorInTextArea(oe);
                // Mark the operation as over with an error
                getModel().setValue("Operation Over with error", 
                    Boolean.TRUE);
            }
            // Skipped when a non-OperationException escapes; such errors are logged, and the
            // model is then marked as over with an error.
            updateSession();
        }
        catch (Exception ex) {
            // Any other exception is logged and shown as the general index error, without updating
            // the session.
            ViewBeanUtils.debug(ex);
            getModel().setValue("Page main text", 
                getI18n().getMessage("indexes.error.main"));
            getModel().setValue(
                "Progress Bar text",
                getI18n().getMessage("general.operation.error.bar"));
            getModel().setValue("Operation Over with error", 
                Boolean.TRUE);
        }
    }

    //////////////////////////////////////////////
    // Private Methods
    //////////////////////////////////////////////    
    private SlapyContext getSlapyContext() throws OperationException {
        // A NamingException is turned into an OperationException. Because this call is outside the
        // per-attribute try, that error stops the whole operation.
        DSServerCacheEntry server = _replica.getServer();
        try {
            SlapyContext context = getSlapyContext(server);
            return context;
        } catch (NamingException ne) {
            String instanceName = 
                ViewBeanUtils.getHostDisplay(server, getI18n());
            String msg = 
                ViewBeanUtils.getErrorMessageUpdatingServer(ne, instanceName, getI18n());
            throw new OperationException(msg, ne);
        }       
    }
    
    private void updateIndex(
        SlapyContext ctx, 
        String attrName, 
        Map mods) 
    throws OperationException {
        String[] args = new String[] { 
            attrName, 
            ViewBeanUtils.getReplicaDisplay(_replica, getI18n()) 
        };
        // Writes a bold "updating index" line followed by dots; addDoneInTextArea ends the line on
        // success, and the caller adds the failure text otherwise.
        startLineInTextArea();
        addTextInTextArea(getI18n().getMessage("indexes.updatingindex", args), true /* bold */);
        addPointsInTextArea();
        
        try {
            // Applies all property changes for this attribute to the index under the replica's
            // suffix DN in one call.
            ctx.setIndexProperties(_replica.getSuffix().getDN(), attrName, mods);
        } 
        // Set Index Exception
        catch (SlapyException se) {
            // Wraps the Slapy error together with the attribute and replica names, so the caller
            // can show it as a per-attribute failure.
            args = new String[] { 
                attrName, 
                ViewBeanUtils.getReplicaDisplay(_replica, getI18n()),
                se.toString()
            };
            String msg = 
                getI18n().getMessage("indexes.errorupdatingindex", args);
            throw new OperationException(msg, se);
        }        
        // Keep track, to set the model thing in the session, in updateSession
        _modifiedIndexes.add(attrName);
        String[] slapyProperties = {
            "all-ids-threshold-eq",
            "all-ids-threshold-pres",
            "all-ids-threshold-sub"
        };
        // for each property, if it is changed, set "_allIdThresoldModified"
        for (int i=0; i<slapyProperties.length && !_allIdThresoldModified; i++) {
            // The loop condition stops the loop once the flag is true, so a later attribute
            // without threshold changes cannot set it back to false.
            _allIdThresoldModified = mods.get(slapyProperties[i]) != null;
        }        
        addDoneInTextArea();
    }

    /**
     * If some indexes were modified, record them in the session under the
     * replica ID.
     */
    private void updateSession() {
        // Nothing is recorded when no attribute was updated successfully.
        String replicaID = ViewBeanUtils.getReplicaID(_replica);
        if (_modifiedIndexes.size() > 0) {
            // For 6.x servers, names from this run are added to any set already in the session,
            // and the set is created on first use. Other releases replace the attribute with the
            // replica's own reindex set.
            if (_replica.getServer().is6xRelease()) {
                // If the attribute does not already exist in the session, add
                // it. If it exists, just add the new stuff to it
                Set modifiedIndexes = 
                    (Set) getSession().getAttribute(
                        replicaID + "Modified indexes");
                if (modifiedIndexes == null) {
                    modifiedIndexes = new HashSet();
                    getSession().setAttribute(
                        replicaID + "Modified indexes", 
                        modifiedIndexes);
                }
                modifiedIndexes.addAll(_modifiedIndexes);
                
                if (_allIdThresoldModified) {
                    getSession().setAttribute(
                        replicaID + "All thresold id modified", 
                        Boolean.TRUE);
                }
            } else {
                Set attrToReindex = _replica.getAttributetoReindex();
                getSession().setAttribute(
                    replicaID + "Modified indexes", attrToReindex);
            }
        }
    }
}
