/*
 * Deletes a list of directory entries, each together with its whole subtree, as a background job
 * that reports progress through the shared progress model. run drives the job: it sets the
 * starting bar and calls deleteEntries, which opens one directory context and walks the list from
 * last to first. deleteSubtree recurses depth first, so children are removed before their parent.
 * A failure on one listed entry is recorded as a non-critical error and the loop moves on, while
 * failing to get a context aborts the job. When anything was deleted, the server cache is reloaded
 * and that server's ACI and password-policy caches are cleared.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.common.DN;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class DeleteDSEntriesOperation extends AbstractOperation 
                                      implements Runnable {
    /**
     * Server whose entries are deleted; setDirectoryServer must be called before run, because each
     * step of the job dereferences it.
     */
    private DSServerCacheEntry _server;
    /**
     * DN strings to delete, read by index in reverse order by deleteEntries.
     */
    private ArrayList _entries;
    /**
     * Last per-entry failure; when non-null, run reports the job as finished with a non-critical
     * error instead of success.
     */
    private OperationException _lastNotCriticalException;
    /**
     * Count of entries actually destroyed, subtree descendants included; it is reset to zero once
     * deleteEntries has obtained a context.
     */
    private int _nDeleted;
    /**
     * DN most recently handed to deleteSubtree. The per-entry error message uses it, so the
     * message names the entry being processed when the failure escaped, which can be a descendant
     * rather than the listed DN.
     */
    private String _lastDn;

    public void setDirectoryServer(DSServerCacheEntry server) {
        _server = server;
    }
    private DSServerCacheEntry getDirectoryServer() {
        return _server;
    }

    public void setEntries(ArrayList entries) {
        _entries = entries;
    }
    
    public void setModel(ProgressModel model)
    {
        super.setModel(model);

        // The Form SimpleReloadHref links of the browse, search, access-control and
        // password-policy view beans are stored in the model under Close listeners.
        Set closeListeners = new HashSet();
        closeListeners.add(new PairFormLink("Form", DSBrowseViewBean.class, 
                                            "SimpleReloadHref"));
        closeListeners.add(new PairFormLink("Form", DSSearchViewBean.class,
                                            "SimpleReloadHref"));
        closeListeners.add(new PairFormLink("Form", 
                                   DSAccessControlViewBean.class, 
                                            "SimpleReloadHref"));
        closeListeners.add(new PairFormLink("Form", 
                                  PasswordPoliciesViewBean.class,
                                            "SimpleReloadHref"));
        getModel().setValue("Close listeners", closeListeners);
    }

    private ArrayList getEntries() {
        return _entries;
    }

    public void run() {
        try {

            // The bar starts at STARTING_BAR_RATIO and is moved to COMPLETED_BAR_RATIO only if
            // deleteEntries returns normally.
            getModel().setValue("Progress Bar text", 
                ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO, _startTime, getI18n()));
            getModel().setValue("Progress Bar ratio", STARTING_BAR_RATIO);

            try {
                deleteEntries();

                // Reload and cache clearing happen only when something was destroyed, so a run in
                // which every deletion failed leaves the caches untouched.
                if(_nDeleted > 0) {
                    getDirectoryServer().loadCompletely();
                    getACICache().clearCache(getDirectoryServer());
                    getPasswordPolicyCache().clearCache(getDirectoryServer());
                }

                // Partial failure: some entries may already be gone, yet the texts and the error
                // flag report a non-critical error.
                if(_lastNotCriticalException != null) {
                    getModel().setValue("Page main text", 
                        getI18n().getMessage("general.operation.notcritical.error"));
                    getModel().setValue("Progress Bar text", 
                        getI18n().getMessage("general.operation.notcritical.bar"));
                    getModel().setValue("Operation Over with error", Boolean.TRUE);
                } else {
                    getModel().setValue("Page main text", 
                        getI18n().getMessage("deletedsentries.succeeded"));
                    getModel().setValue("Progress Bar text", 
                        ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO, _startTime, getI18n()));

               }
                
                getModel().setValue("Progress Bar ratio", COMPLETED_BAR_RATIO);
                
            } catch (OperationException oe) {
                getModel().setValue("Operation Over with error", Boolean.TRUE);
                getModel().setValue("Page main text", 
                                    getI18n().getMessage("deletedsentries.error.main"));
                getModel().setValue("Progress Bar text", 
                                    getI18n().getMessage("general.operation.error.bar"));
            }
        } catch (Exception ex) {
            // Any other exception, such as a NullPointerException when no entry list was set, is
            // logged and reported with the same error texts.
            ViewBeanUtils.debug(ex);
            getModel().setValue("Page main text",
                getI18n().getMessage("deletedsentries.error.main"));
            getModel().setValue("Progress Bar text",
                getI18n().getMessage("general.operation.error.bar"));
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }
    }
    
    private void deleteEntries() throws OperationException {
        DirContext ctx = null;
        int n = getEntries().size();
        int currentIndex = 0;

        try {
            ctx = ViewBeanUtils.getDirContext(getDirectoryServer(), getSession());
        
            _nDeleted = 0;
                   
            // Walks from the end of the list toward index 0, so for entries [a, b, c] the order is
            // c, b, a.
            for (int i = (n - 1); i >= 0; i--) {
                String dn = (String)getEntries().get(i);
                
                String arg[] = { dn };
            
                try {
                    deleteSubtree(ctx, dn);
                } catch (NamingException ne) {
                    String args[] = { _lastDn, ne.toString() };
                    String msg = getI18n().getMessage("deletedsentries.errordeleting", args);
                    _lastNotCriticalException = new OperationException(msg, ne);
                    addFailedInTextArea(msg);
                }
            }
        } catch (NamingException ne) {

            String dsDisplay = ViewBeanUtils.getHostDisplay(getDirectoryServer(), getI18n());
            String msg = ViewBeanUtils.getErrorMessageUpdatingServer(ne, dsDisplay, getI18n());
            OperationException oe = new OperationException(msg, ne);
            
            startLineInTextArea();
            addErrorInTextArea(oe);

            if (ctx != null) {
                releaseDirContext(ctx);
            }
            throw oe;
        }

        // The summary uses the plural message with the count for zero or several entries (for
        // example 0 or 250), and the singular message for exactly one.
        if ( _nDeleted != 1 ) {
            String arg[] = { String.valueOf(_nDeleted) };
            String msg = getI18n().getMessage("deletedsentries.entriesdeleted", arg);
            startLineInTextArea();
            addTextInTextArea(msg, true);
        } else if ( _nDeleted == 1) {
            String msg = getI18n().getMessage("deletedsentries.entrydeleted");
            startLineInTextArea();
            addTextInTextArea(msg, true);
        }

        // This release covers the normal path; the error path above releases the context before
        // throwing.
        if (ctx != null) {
            releaseDirContext(ctx);
        }

    }

    /**
     * Removes dnToRemove and its descendants depth first, since an LDAP server rejects deleting an
     * entry that still has children.
     */
    private void deleteSubtree(DirContext ctx, String dnToRemove) throws NamingException {
        _lastDn = dnToRemove;

        try {
            SearchControls ctls = new SearchControls();
            // A one-level search lists only immediate children. The filter names ldapsubentry
            // explicitly, so those entries are also listed and removed.
            ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            String filter = "(|(objectClass=*)(objectclass=ldapsubentry))";
            // Only names are needed to recurse, so just dn is requested.
            ctls.setReturningAttributes(new String[] { "dn" } );
            NamingEnumeration entryDNs = ctx.search(DN.getJNDIName(dnToRemove), filter, ctls);
            String entryDNFound = dnToRemove;
            
            while (entryDNs.hasMore()) {
                SearchResult sr = (SearchResult) entryDNs.next();
                // Skip results with an empty relative name
                if (!sr.getName().equals("")) {
                    // The DN that DSSearchResult yields for this result under dnToRemove is what
                    // the recursion deletes.
                    DSSearchResult res = new DSSearchResult(sr, dnToRemove);
                    entryDNFound = res.getDN();
                    deleteSubtree(ctx, entryDNFound);
                }
            }
        } catch (NameNotFoundException nnfe) { 
            // The entry no longer exists
        }
        
        try {
            // This still runs when the child search found the entry missing. A
            // NameNotFoundException here is ignored too, so an entry that has already vanished
            // counts neither as a failure nor as deleted.
            ctx.destroySubcontext(DN.getJNDIName(dnToRemove));
            ++_nDeleted;

            // Every 100th deletion (100, 200, ...) writes an interim count, so long subtree
            // deletions show progress.
            if ( _nDeleted % 100 == 0 ) {
                startLineInTextArea();
                String arg[] = { String.valueOf(_nDeleted) };
                String msg = getI18n().getMessage("deletedsentries.entriesdeleted", arg);
                addTextInTextArea(msg, true);
            }
        } catch (NameNotFoundException nnfe) {
            // The entry no longer exists
        }
    }

    /**
     * Session-held cache; run clears it for this server after any deletion.
     */
    private PasswordPolicyCache getPasswordPolicyCache() {
        return (PasswordPolicyCache)getSession().getAttribute("Password Policy Cache");
    }

    private ACICache getACICache() {
        return (ACICache)getSession().getAttribute("DS ACI Cache");
    }
    
}
