/*
 * Applies one schema element change to a directory server as a progress-page task, reporting
 * through the shared progress model and text area. The run method sets the progress bar, then
 * doOperation takes the element from the subclass, logs a starting line, opens a schema directory
 * context, lets the subclass modify the server and releases the context. After a successful change
 * the schema is reloaded. Subclasses supply the localization section, the element and the
 * modification, and every section-specific message key is built as getSection() plus a suffix.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.common.schema.LDAPSchemaElement;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Operation class.
 * Takes care of all the underlying code related to updating the information
 *     in the server.
 **/

abstract class SchemaElementOperation extends SchemaOperation implements Runnable {
    
    /**
     * Name of the wizard model property
     **/
    public static String    WIZARD_MODEL="wizard_model_property";
    
    //-------------------------------------------------------------
    //
    //  Constructor
    //
    //-------------------------------------------------------------
    
    public SchemaElementOperation() {
    }
    
    // Methods that have to be taken care by the subclasses
    
    protected abstract String getSection();
    
    /**
     * Its name feeds the progress and error messages, so it must not return null; a null here
     * escapes doOperation as a plain exception and ends in run's outer catch.
     */
    protected abstract LDAPSchemaElement getNewSchemaElement();
    
    /**
     * Does the modification onto the server
     **/
    protected abstract void modifyServer(LDAPSchemaElement elt, DirContext ctx)
    throws NamingException;
    
    //-------------------------------------------------------------
    //
    //  Execution of the operation
    //
    //-------------------------------------------------------------
    
    /**
     * Launches the full operation
     **/
    public void run() {
        try {
            // Set the progress bar
            getModel().setValue("Progress Bar text",
                    ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO,
                    _startTime, getI18n()));
            getModel().setValue("Progress Bar ratio",
                    STARTING_BAR_RATIO);
            // Separates a failed server change from a failure that happens after the change was
            // already applied.
            boolean operationWorked = false;
            try {
                doOperation();
                operationWorked = true;
                // If this throws an OperationException, operationWorked is already true, so the
                // page reports a not-critical error rather than the section's main error.
                reloadSchema();
                getModel().setValue("Page main text",
                        getI18n().getMessage(getSection() + ".succeeded"));
                
                getModel().setValue("Progress Bar text",
                        ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO,
                        _startTime, getI18n()));
                getModel().setValue("Progress Bar ratio",
                        COMPLETED_BAR_RATIO);
            } catch (OperationException oe) {
                // False means doOperation itself failed, and the server was not changed.
                if (!operationWorked) {
                    getModel().setValue("Page main text",
                            getI18n().getMessage(getSection() + ".error.main"));
                    getModel().setValue("Progress Bar text",
                            getI18n().getMessage("general.operation.error.bar"));
                } else {
                    getModel().setValue("Page main text",
                            getI18n().getMessage("general.operation.notcritical." +
                            "error"));
                    getModel().setValue("Progress Bar text",
                            getI18n().getMessage("general.operation.notcritical.bar"));
                }
                getModel().setValue("Operation Over with error",
                        Boolean.TRUE);
            }
        } catch (Exception ex) {
            // Any other exception, including runtime errors from subclass code, gets the section's
            // main error message without a not-critical distinction.
            ViewBeanUtils.debug(ex);
            getModel().setValue("Page main text",
                getI18n().getMessage(getSection() + ".error.main"));
            getModel().setValue("Progress Bar text",
                getI18n().getMessage("general.operation.error.bar"));
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }
    }
    
    /**
     * Does the full operation
     **/
    private void doOperation() throws OperationException {
        OperationException oe = null;
        String[] args;
        LDAPSchemaElement element = getNewSchemaElement();
        startLineInTextArea();
        // The two arguments are the element name and the server's display name, used by the
        // section's ".startingupdate" message.
        args = new String[] {element.getName(),
                ViewBeanUtils.getHostDisplay(getDirectoryServer(), getI18n())};
        addTextInTextArea(
                getI18n().getMessage(getSection() + ".startingupdate", args),
                true);
        addPointsInTextArea();
        DirContext ctx = getSchemaDirContext();
        try {
            modifyServer(element, ctx);
        } catch (NamingException ne) {
            args = new String[] {
                element.getName(),
                ViewBeanUtils.getHostDisplay(getDirectoryServer(), getI18n()),
                ne.toString()
            };
            String msg = getI18n().getMessage(getSection() +
                    ".errorupdatingserver", args);
            // The exception is held rather than thrown so the context release below runs first.
            oe = new OperationException(msg, ne);
            addFailedInTextArea(oe);
        }
        // The context is released on both success and NamingException before any rethrow.
        if ( ctx != null ) releaseSchemaDirContext(ctx);
        // If necessary, throw the exception
        if (oe != null) {
            throw oe;
        }
        // Reached only when modifyServer completed without a NamingException.
        addDoneInTextArea();
    }
    
}
