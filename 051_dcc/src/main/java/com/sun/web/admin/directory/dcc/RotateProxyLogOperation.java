package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.web.admin.directory.dcc.dpcfg.LogSettings;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCI18N;

import java.util.HashSet;
import java.util.Set;

/**
 * Implementation of a Generic operation.
 * It implements the "rotate now" operation for Directory Proxy Server
 * Error and Access log.
 **/

public class RotateProxyLogOperation extends GenericProxyOperation implements Runnable {

    /**
     * The name of the command to show that we want to rotate the error
     * log file
     **/
    public static final String LOG_TYPE_ERROR = "error";

    /**
     * The name of the command to show that we want to rotate the access
     * log file
     **/
    public static final String LOG_TYPE_ACCESS = "access";

    /**
     * The type of resource (e.g. access or error log) being worked upon
     */
    private String logType;

    /**
     * Some generic close listeners that can be used in this operation
     **/
    private static HashSet _closeListeners = null;

    /**
     * The listeners are set in the model before logType is assigned; the listener set does not
     * depend on the log type.
     */
    public RotateProxyLogOperation(InstanceGlobalViewBean view,
                                   CCI18N i18n,
                                   Set targetSet,
                                   DPSServerCacheEntry server,
                                   String logType) {
        super(view, i18n, targetSet, server);
        // Every instance is given the same shared static set.
        getModel().setValue("Close listeners", getCloseListeners());
        this.logType = logType;
    }

    //-------------------------------------------------------------
    //
    //  Load methods
    //
    //-------------------------------------------------------------

    /**
     * Returns the localization section
     **/
    public String getSection() {
        return "rotatelog";
    }

    /**
     * The log type string, "error" or "access", serves as the operation name; it is combined with
     * the "rotatelog" section.
     */
    public String getOperationName() {
        return logType;
    }

    //-------------------------------------------------------------
    //
    //  Deal with the target of the operation
    //
    //-------------------------------------------------------------

    /**
     * Deal with the specified target
     **/
    public void doOperation(Object o) throws OperationException {
        
        //In this Operation, all the targets SHOULD be instances of LogSettings
        try {
            // A target that is not LogSettings is only traced; no exception is thrown, so it
            // counts as success.
            if (o instanceof LogSettings) {
                LogSettings logSettings = (LogSettings)o;
                logSettings.rotateNow(getDirContext());
            } else {
                CCDebug.trace1("ERROR:  incorrect target for proxy log rotation");
            }
            
        } catch (Exception e) {
            String dsDisplay = ViewBeanUtils.getHostDisplay(getServer(), getI18n());
            String msg =
                    ViewBeanUtils.getErrorMessageCommunicatingWithServer(e,
                                                                        dsDisplay, getI18n());
            
            OperationException oe = new OperationException(msg , e);
            startLineInTextArea();
            addErrorInTextArea(oe);
            throw oe;
        }
    }

    /**
     * The list of views that will be notified if there is a close of this page
     **/
    private static HashSet getCloseListeners() {
        // Lazy creation without synchronization: two threads racing here may each build a set, and
        // the last one assigned is kept.
        if ( _closeListeners == null ) {
            _closeListeners = new HashSet();

            _closeListeners.add(new PairFormLink("Form",
                    ProxyInstanceErrorLogConfigurationViewBean.class,
                    "SimpleReloadHref")
            );
            _closeListeners.add(new PairFormLink("Form",
                    ProxyInstanceAccessLogConfigurationViewBean.class,
                    "SimpleReloadHref")
            );
        }
        // The same mutable set is returned to every caller.
        return _closeListeners;
    }
}
