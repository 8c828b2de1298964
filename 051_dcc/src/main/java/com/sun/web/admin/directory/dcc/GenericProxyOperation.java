package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ADSCacheException;
import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.web.admin.directory.dcc.dpcfg.DirContextProvider;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.servlet.http.HttpSession;

/**
 * Base class for operations run on a proxy instance for a set of target
 * objects, with progress reporting.
 */

public abstract class GenericProxyOperation extends AbstractOperation implements
        Runnable {

    // the original set of object to process
    private Set _targetSet = null;

    // the last non critical exception
    private OperationException _lastNotCriticalException = null;

    private DPSServerCacheEntry server;

    private static HashSet _closeListeners;

    protected InstanceGlobalViewBean bean = null;
    
	protected DirContextProvider _provider = null;
	
    public static final String FORM = "Form";
   
    /**
     * Creates the progress model.
     * 
     * @param provider
     *            the dir context provider
     * @param cci18n
     *            the i18n instance
     * @param session
     *            Http Session
     */
    public GenericProxyOperation(DirContextProvider provider, CCI18N cci18n, HttpSession session) {
        // The model must exist before buildModel writes keys into it.
        setModel(new ProgressModel());
        setSession(session);
        setI18n(cci18n);
        // This constructor sets no server or target set; until they are set, run processes nothing
        // and getDirContext gets a null server.
        _provider = provider;
        // buildModel calls the abstract getSection and getOperationName while the subclass is
        // still being built, so they must not rely on subclass fields.
        buildModel();

    }

    /**
     * Creates the progress model.
     * 
     * @param bean
     *            the instance view bean
     * @param cci18n
     *            the i18n instance
     * @param server
     *            the proxy server
     */
    public GenericProxyOperation(InstanceGlobalViewBean bean,
            com.sun.web.ui.common.CCI18N cci18n, DPSServerCacheEntry server) {

        // With a null target set, run does no per-object work unless setTargetSet is called first.
        this(bean, cci18n, null, server);
    }

    /**
     * Creates the progress model.
     * 
     * @param bean
     *            the instance view bean
     * @param cci18n
     *            the i18n instance
     * @param targetSet
     *            set of objects to process
     * @param server
     *            the proxy server
     */
    public GenericProxyOperation(InstanceGlobalViewBean bean,
            com.sun.web.ui.common.CCI18N cci18n, Set targetSet,
            DPSServerCacheEntry server) {

        this._targetSet = targetSet;
        setModel(new ProgressModel());
        setSession(bean.getSession());
        setI18n(cci18n);
        setServer(server);
        this.bean = bean;
        // The bean also serves as the dir context provider.
        _provider = bean;
        buildModel();
    }

    /**
     * set the new target set
     * 
     * @param targetSet
     *            set of new object to process
     */
    public void setTargetSet(Set targetSet) {
        this._targetSet = targetSet;
    }

    /**
     * The method that actually do the operation for one object.
     * 
     * @param targetObject
     *            The object to process
     * @exception OperationException
     *                The exception encountered
     */
    public abstract void doOperation(Object targetObject)
            throws OperationException;

    public abstract String getSection();

    public abstract String getOperationName();

    /*******************************************************************************************
     * Runnable interface implementation
     ******************************************************************************************/

    /**
     * Runnable interface implementation
     */
    public void run() {

        // Any unexpected exception ends the progress updates early and marks the operation over
        // with error; the dir context is still released below.
        try {
            // Update Progress bar part
            getModel().setValue(
                    "Progress Bar text",
                    ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO,
                            _startTime, getI18n()));

            getModel().setValue("Progress Bar ratio",
                    STARTING_BAR_RATIO);

            // For each object, do the operation; an OperationException is
            // recorded as not critical.
            if (_targetSet != null) {
                for (Iterator i = _targetSet.iterator(); i.hasNext();) {
                    Object targetObject = i.next();

                    try {
                        // One failing object does not stop the loop; only the last
                        // OperationException is kept for display.
                        doOperation(targetObject);

                    } catch (OperationException e) {
                        // We can accept not critical exception - we must
                        // propagate the trace
                        // and signal it.
                        _lastNotCriticalException = e;
                    }
                }
            }

            // If the operation is over with not critical error
            if (_lastNotCriticalException != null) {
                // These texts are set before the refresh; a refresh failure below replaces the
                // main text.
                getModel().setValue(
                        "Page main text",
                        getI18n().getMessage(
                                "general.operation.notcritical.error"));
                getModel().setValue("Progress Bar text",
                        getI18n().getMessage("general.operation.notcritical.bar"));
            }

            // At the end we want to refresh the cache - so HTML pages are
            // updated
            try {
                // Refresh runs whether or not any object failed.
                ViewBeanUtils.doRefresh(getSession());

                // if there was no not critical exception, display a succeeded
                // message - otherwise flag the error.
                if (_lastNotCriticalException == null) {
                    // The success message key is built from section and operation name plus
                    // ".succeeded".
                    getModel()
                            .setValue(
                                    "Page main text",
                                    this.getI18n()
                                            .getMessage(
                                                    getSection() + "."
                                                            + getOperationName()
                                                            + ".succeeded"));
                    getModel()
                            .setValue(
                                    "Progress Bar text",
                                    ViewBeanUtils.getProgressMessage(
                                            COMPLETED_BAR_RATIO, _startTime,
                                            getI18n()));
                } else {
                    getModel().setValue("Operation Over with error", Boolean.TRUE);
                    getModel().setValue("Text Area Text",
                            _lastNotCriticalException.toString());
                }
            } catch (ADSCacheException adsce) {
                //Problem refreshing Cache
                //Setting general error page main text.
                getModel().setValue(
                        "Page main text",
                        this.getI18n().getMessage(
                                "general.operation.errorrefreshing.summary"));

                //Create message for text area
                String[] arg = {
                        adsce.toString()
                };

                //Set up text area
                startLineInTextArea();
                addErrorInTextArea(this.getI18n().getMessage(
                        "general.operation.errorrefreshing.detail", arg));
                // A refresh failure also marks the operation as ended with an error.
                getModel().setValue("Operation Over with error", Boolean.TRUE);
            }

            // set the refresh finished in the model
            getModel().setValue("Progress Bar ratio",
                    COMPLETED_BAR_RATIO);

        } catch (Exception ex) {
            // this should not happen normally
            // but for debug purpose
            ViewBeanUtils.debug(ex);
            String[] arg = {ex.toString()};
            getModel().setValue("Page main text",
                getI18n().getMessage("general.operation.exceptionexecuting.error", arg));
            getModel().setValue("Progress Bar text",
                getI18n().getMessage("general.operation.error.bar"));
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }

        // finally close the dircontext
        try {
            // Runs even after a failure above; if getting the context fails, the error is only
            // logged.
            this.releaseDirContext(this.getDirContext());
        } catch (Exception ex) {
            // this should not happen normally
            // but for debug purpose
            ViewBeanUtils.debug(ex);
        }

    }

    protected void buildModel() {

        // Set general model information
        getModel().setValue("Masthead Source",
                "general.dialog.masthead.logo");
        // These values are message keys built from section and operation name, not resolved text.
        getModel().setValue("Masthead Alt",
                getSection() + "." + getOperationName() + ".masthead.altText");
        getModel().setValue("Window Title",
                getSection() + "." + getOperationName()
                        + ".progress.window.title");
        getModel().setValue("Page Title",
                getSection() + "." + getOperationName() + ".progress.page.title");

        // Set the operation in the model
        getModel().setValue("Operation", this);
    }

    public DPSServerCacheEntry getServer() {
        return server;
    }

    public void setServer(DPSServerCacheEntry server) {
        this.server = server;
    }

    public DirContext getDirContext() throws NamingException {
        // Uses the server field, so a context is found only after a server was set.
        return ViewBeanUtils.getDirContext(server, getSession());
    }

    public InstanceGlobalViewBean getBean(){
    	return bean;
    }
        
}
