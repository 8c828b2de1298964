/*
 * Deletes LDAP data source pools on a proxy server, one pool id per doOperation call. Both
 * constructors store a lazily built, shared set of close listeners in the progress model under
 * "Close listeners". doOperation gets a DataFacade for the directory context and server and
 * deletes the pool by id. Any exception becomes an OperationException with a localized message
 * about communicating with the server; it is written to the text area and then rethrown.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;

import java.util.HashSet;
import java.util.Set;

/**
 * This class deletes a set of Data source pools.
 */
public class DataSourcePoolDeletionOperation  
    extends GenericProxyOperation {
    /**
     * Created on the first getCloseListeners call and then shared by every instance of this class.
     */
    private static HashSet _closeListeners;
  
    /**
     * Creates a new instance of the operation.
     * @param i18n internationalization object.
     * @param form Form name.
     */
    public DataSourcePoolDeletionOperation(InstanceGlobalViewBean bean,
                                            CCI18N i18n,
                                            String form,
                                            DPSServerCacheEntry server) {
       super(bean, i18n, server);
       // Stores the shared set, which names the data source pools view and its SimpleReloadHref,
       // under the model key "Close listeners".
       getModel().setValue("Close listeners",
                      getCloseListeners());
    }

    public DataSourcePoolDeletionOperation(InstanceGlobalViewBean bean,
                                      CCI18N i18n,
                                      Set targetSet,
                                      String form,
                                      DPSServerCacheEntry server) {
        super(bean, i18n, targetSet, server);
        getModel().setValue("Close listeners",
                          getCloseListeners());
    }
    
    static public HashSet getCloseListeners() {
        if (_closeListeners == null) {
            _closeListeners = new HashSet();
            _closeListeners.add(
                    new PairFormLink("Form",
                    ProxyInstanceDataSourcePoolsViewBean.class,
                    "SimpleReloadHref"));
        }
        return _closeListeners;
    }


   @Override
   public void doOperation (Object dataSourcePoolId)
   throws OperationException {
        DataFacade pd = null;

        try {
            pd = DataFacade.getInstance(getDirContext(),getServer());  
	    // The id is cast to String, so a non-String argument raises ClassCastException, which the
	    // catch below reports like any server error.
	    pd.deleteLdapDataSourcePool((String)dataSourcePoolId);
        } catch (Exception e) {
            String dsDisplay = ViewBeanUtils.getHostDisplay(getServer(),getI18n());
            String msg =
                    ViewBeanUtils.getErrorMessageCommunicatingWithServer(e,
                    dsDisplay,
                    getI18n());


            OperationException oe = new OperationException(msg, e);
            // The error goes on a new line of the progress text area before it is rethrown to the
            // caller.
            startLineInTextArea();
            addErrorInTextArea(oe);
            throw oe;
        }

    }

    @Override
    public String getSection() {
        return "datasourcepooloperation";
    }

    @Override
    public String getOperationName() {
        return "delete";
    }


}
