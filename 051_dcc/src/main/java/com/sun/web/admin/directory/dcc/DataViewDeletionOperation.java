package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataView;
import com.sun.web.admin.directory.dcc.dpcfg.LdifDataView;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;

import java.util.HashSet;
import java.util.Set;

/**
 * This class deletes a set of data view.
 */
public class DataViewDeletionOperation extends GenericProxyOperation {
    /**
     * Shared by every instance and filled only once, on the first call to getCloseListeners.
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
        }
        return _closeListeners;
    }

    /**
     * Creates a new instance of the operation.
     * @param i18n internationalization object.
     * @param form Form name.
     */
    public DataViewDeletionOperation(InstanceGlobalViewBean bean,
            CCI18N i18n,
            String form,
            DPSServerCacheEntry server) {
        super(bean, i18n, server);
        getModel().setValue("Close listeners",
                getCloseListeners());
    }

    /**
     * Creates a new instance of the operation.
     * @param i18n internationalization object.
     * @param targetSet target Set of elements.
     * @param form Form name.
     */
    public DataViewDeletionOperation(InstanceGlobalViewBean bean,
            CCI18N i18n,
            Set targetSet,
            String form,
            DPSServerCacheEntry server) {
        super(bean, i18n, targetSet, server);
        getModel().setValue("Close listeners",
                getCloseListeners());
    }

    /**
     * Deletes a data view.
     * @param operatedOnObject the data view id.
     */
    @Override
    public void doOperation(Object operatedOnObject)
            throws OperationException {
        DataFacade pd = null;

        try {
            String dataViewId = (String) operatedOnObject;

            pd = DataFacade.getInstance(getDirContext(), getServer());
            // The view is looked up first because LDIF and LDAP data views are removed by
            // different calls.
            DataView dv = pd.getDataView(dataViewId);

            // An id with no matching data view is skipped without any error, so deleting an
            // already removed view counts as done.
            if (dv != null) {
                if (dv instanceof LdifDataView) {
                    pd.deleteLdifDataView(dataViewId);
                } else { 
                    pd.deleteLdapDataView(dataViewId);
                } 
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
        return "delete";
    }
}
