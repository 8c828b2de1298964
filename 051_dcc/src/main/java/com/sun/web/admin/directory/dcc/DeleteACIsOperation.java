package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ServerCacheEntry;

import java.util.HashSet;
import java.util.Set;

/**
 * This class deletes a set of ACIs
 */
public abstract class DeleteACIsOperation
        extends AbstractOperation {
    /**
     * Set by setServer; getServer returns null until it is called.
     */
    private ServerCacheEntry _server;
    /**
     * Left null until setACIIDs is called, so subclasses that iterate it need it set first.
     */
    private Set _acis;

    protected abstract ACICache getACICache();

    /**
     * Sets the server where to act.
     * @param server the server where to act.
     */
    public void setServer(ServerCacheEntry server) {
        _server = server;
    }

    protected ServerCacheEntry getServer() {
        return _server;
    }

    /**
     * Sets the Set of ACIs' IDs to delete.
     * @param acis the set of ACIs' IDs to delete.
     */
    public void setACIIDs(Set acis) {
        _acis = acis;
    }

    /**
     * Sets the model.
     * @param model model of the view.
     */
    @Override
    public void setModel(ProgressModel model) {
        // The close listeners are stored only after super.setModel, so they go into the model that
        // was just installed.
        super.setModel(model);
        // A new set is built on each call, unlike the shared static sets used by other operations.
        Set closeListeners = new HashSet();
        closeListeners.add(
                new PairFormLink("Form",
                        DSAccessControlViewBean.class,
                        "SimpleReloadHref"));
        getModel().setValue("Close listeners",
                closeListeners);
    }

    /**
     * Gets the set of ACIs' IDs to delete.
     * @return the Set of IDs.
     */
    protected Set getACIIDs() {
        return _acis;
    }
}
