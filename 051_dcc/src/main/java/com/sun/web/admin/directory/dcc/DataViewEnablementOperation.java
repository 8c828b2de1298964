package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataView;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;

import java.util.HashSet;
import java.util.Set;

/**
 * This class enables or disables a set of DataViews.
 */
public class DataViewEnablementOperation
    extends GenericProxyOperation {
    /**
     * Defaults to enabling until setEnableOperation is called; getOperationName reads it, so it
     * decides the text the model shows.
     */
    boolean enable = true;
    /**
     * Shared by all instances; it also reloads the LDAP data view general page, so the page for a
     * single view shows the new state.
     */
    private static HashSet _closeListeners;

    /**
     * Gets the ProxyInstanceDataViewsViewBean as close listener.
     * @return the HashSet of listeners.
     */
    static public HashSet getCloseListeners() {
        if (_closeListeners == null) {
            _closeListeners = new HashSet();
            _closeListeners.add(
                    new PairFormLink("Form",
                        ProxyInstanceDataViewsViewBean.class,
                        "SimpleReloadHref"));
            _closeListeners.add(
                    new PairFormLink("Form",
                        ProxyLdapDataViewGeneralViewBean.class,
                        "SimpleReloadHref"));
        }
        return _closeListeners;
    }

    /**
     * Creates a new instance of the operation.
     * @param i18n internationalization object.
     * @param form Form name.
     * @param enable true to enable elements, false otherwise.
     */
    public DataViewEnablementOperation(InstanceGlobalViewBean bean,
              CCI18N i18n,
              String form,
              DPSServerCacheEntry server,
              boolean enable) {
        super(bean, i18n, server);
        // This must run before the close listeners are stored, because buildModel may rebuild the
        // model and drop values set earlier.
        setEnableOperation(enable);
        getModel().setValue("Close listeners",
            getCloseListeners());
    }

    /**
     * Creates a new instance of the operation.
     * @param i18n internationalization object.
     * @param targetSet target Set of elements.
     * @param form Form name.
     * @param enable true to enable elements, false otherwise.
     */
    public DataViewEnablementOperation(InstanceGlobalViewBean bean,
              CCI18N i18n,
              Set targetSet,
              String form,
              DPSServerCacheEntry server,
              boolean enable) {
        super(bean, i18n, targetSet, server);
        setEnableOperation(enable);
        getModel().setValue("Close listeners",
            getCloseListeners());
    }

    /**
     * Sets the enable mode. If true, we'll enable data views. Else we'll
     * disable them.
     * @param enable the enable mode of the operation.
     */
    public void setEnableOperation(boolean enable) {
        this.enable = enable;
        // The model is rebuilt so that the texts taken from getOperationName follow the new mode.
        buildModel();
    }

    /**
     * Returns whether the operation is enabling or disabling.
     * @return true if the operation is enabling data views.
     */
    public boolean isEnableOperation() {
        return enable;
    }

    /**
     * Enables or disables the specified data view.
     * @param operatedOnObject the data view id.
     */
    @Override
    public void doOperation(Object operatedOnObject)
            throws OperationException {
        DataFacade pd = null;

        try {
            String dataViewId = (String) operatedOnObject;

            pd = DataFacade.getInstance(getDirContext(), getServer());
            DataView dv = pd.getDataView(dataViewId);

            // A missing view is skipped without error; otherwise the new flag is changed locally
            // and only reaches the server through commit.
            if (dv != null) {
                dv.setEnabled(enable);
                pd.commit(dv);
            }
        } catch (Exception e) {
            String dsDisplay = ViewBeanUtils.getHostDisplay(getServer(), getI18n());
            String msg = ViewBeanUtils.getErrorMessageCommunicatingWithServer(e,
                    dsDisplay,
                    getI18n());


            OperationException oe = new OperationException(msg, e);
            startLineInTextArea();
            addErrorInTextArea(oe);
            throw oe;
        }
    }

    /**
     * Gets the section's name for this operation.
     *
     * @return the section's name for this operation
     */
    @Override
    public String getSection() {
        return "dataviewoperation";
    }

    /**
     * Gets the name of the operation.
     *
     * @return the name of the operation
     */
    @Override
    public String getOperationName() {
        // Returns "enable" or "disable", which serves as the message key part for this operation.
        if (enable) {
            return "enable";
        } 
        return "disable";
    }
}
