package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Base class for operations that modify the schema on a directory server.
 */
abstract class SchemaOperation extends AbstractOperation {

    private DSServerCacheEntry _server;

    /**
     * Sets the directory server for this operation.
     * @param server the directory server.
     */
    public void setDirectoryServer(DSServerCacheEntry server) {
        _server = server;
    }

    /**
     * Gets the directory server of this operation.
     * @return the directory server instance for this operation.
     */
    protected DSServerCacheEntry getDirectoryServer() {
        return _server;
    }

    protected void reloadSchema() throws OperationException {
        // Always reloads, unlike the view bean, which only loads when the schema is not yet
        // loaded.
        getDirectoryServer().loadSchema();
        // A null schema means the load failed; the error goes to the progress text area before the
        // exception is thrown, so the user sees it either way.
        if(getDirectoryServer().getSchema() == null) {
            String[] args = {
                ViewBeanUtils.getHostDisplay(getDirectoryServer(), getI18n()),
                getDirectoryServer().getLastLoadException().toString()};
            String msg = getI18n().getMessage("general.errorloadingschema", args);
            OperationException oe = new OperationException(msg, null);
            startLineInTextArea();
            addErrorInTextArea(oe);
            throw oe;
        }
    }

    /**
     * Contexts from getSchemaDirContext should be handed back through this method.
     */
    protected void releaseSchemaDirContext(DirContext ctx) {
        ViewBeanUtils.releaseSchemaDirContext(ctx);
    }

    /**
     * Get a schema directory context for the current directory server instance.
     * @return a schema directory context.
     */
    protected DirContext getSchemaDirContext()
        throws OperationException {

        DirContext ctx = null;
        try {
            ctx = ViewBeanUtils.getSchemaDirContext(
                getDirectoryServer(), getSession());
        } catch (NamingException ne) {
            String dsDisplay =
                ViewBeanUtils.getHostDisplay(getDirectoryServer(), getI18n());
            String msg = ViewBeanUtils.getErrorMessageUpdatingServer(
                ne, dsDisplay, getI18n());
            // The NamingException is kept as the cause; the message names the server by its host
            // display.
            OperationException oe = new OperationException(msg, ne);
            startLineInTextArea();
            addErrorInTextArea(oe);
            throw oe;
        }
        return ctx;
    }

    /**
     * Get a directory context for the current directory server instance.
     * @return a directory context.
     */
    protected DirContext getDirContext()
        throws OperationException {

        DirContext ctx = null;
        try {
            ctx = ViewBeanUtils.getDirContext(
                getDirectoryServer(), getSession());
        } catch (NamingException ne) {
            String dsDisplay =
                ViewBeanUtils.getHostDisplay(getDirectoryServer(), getI18n());
            String msg = ViewBeanUtils.getErrorMessageUpdatingServer(
                ne, dsDisplay, getI18n());
            OperationException oe = new OperationException(msg, ne);
            startLineInTextArea();
            addErrorInTextArea(oe);
            throw oe;
        }
        return ctx;
    }
}
