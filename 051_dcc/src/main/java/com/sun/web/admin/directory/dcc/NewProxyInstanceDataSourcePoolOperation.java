/*
 * Saves a new proxy data source pool, and optionally its data source associations, as a background
 * operation. The constructor puts a shared set of close listeners into the operation's model; the
 * set holds one link that reloads the data source pools page. doOperation accepts either the pool
 * itself or a map carrying the pool and a list of association maps. It commits the pool, re-reads
 * the stored pool by name, attaches one association per map with its read and write weights, and
 * commits again. Any failure in these steps becomes an OperationException, which is written to the
 * operation's text area and rethrown.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DirContextProvider;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataSourceDataSourcePoolAssociation;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataSourcePool;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class NewProxyInstanceDataSourcePoolOperation extends GenericProxyOperation implements Runnable {
    /**
     * Created on the first call to getCloseListeners and then shared by every instance of this
     * class.
     */
    private static HashSet _closeListeners;

    public NewProxyInstanceDataSourcePoolOperation(
        DirContextProvider provider,
        CCI18N cci18n,
        HttpSession session) {
        super(provider, cci18n, session);
        getModel().setValue("Close listeners", getCloseListeners());
    }

    public static HashSet getCloseListeners() {
        if (_closeListeners == null) {
            _closeListeners = new HashSet();
            // This will reload
            _closeListeners.add(new PairFormLink("Form", ProxyInstanceDataSourcePoolsViewBean.class, "SimpleReloadHref"));
        }
        return _closeListeners;
    }

    public String getSection() {
        return "proxyinstancedatasourcepool";
    }

    public String getOperationName() {
        return "newdatasourcepool";
    }

    /**
     * A map argument uses key POOL for the pool and SOURCES for a list of maps. Any other argument
     * type, or a map without a pool, makes the call do nothing.
     */
    public void doOperation(Object oDataSourcePool) throws OperationException {
        LdapDataSourcePool dataSourcePool = null;
        ArrayList assocs = null;
        if (oDataSourcePool instanceof LdapDataSourcePool) {
            dataSourcePool = (LdapDataSourcePool)oDataSourcePool;
        } else if (oDataSourcePool instanceof Map) {
            Map m = (Map)oDataSourcePool;
            dataSourcePool = (LdapDataSourcePool)m.get("POOL");
            assocs = (ArrayList)m.get("SOURCES");
        }

        if (dataSourcePool != null) {
            try {
                String sourcePoolName = dataSourcePool.getName();
                DataFacade data = DataFacade.getInstance(_provider);
                data.commit(dataSourcePool);
                if (assocs != null) {
                    // synch with stored copy
                    dataSourcePool = data.getLdapDataSourcePool(sourcePoolName);
                    Map assoc = null;
                    Iterator iterator = assocs.iterator();
                    while (iterator.hasNext()) {
                        // Casts inside the try, such as a non-Map entry or a non-String weight,
                        // are reported through the same OperationException path as commit
                        // failures.
                        assoc = (Map)iterator.next();
                        String assocName = (String)assoc.get("DATA_SOURCE_NAME");
                        String assocReadOpWeight = (String)assoc.get("READ_OP_WEIGHT");
                        String assocWriteOpWeight = (String)assoc.get("WRITE_OP_WEIGHT");
                        LdapDataSourceDataSourcePoolAssociation ldapAssoc = dataSourcePool.createDataSourceAssociation(assocName);
                        // One read weight is copied to search, bind and compare, and one write
                        // weight to delete, modify, modify DN and add. For example, READ_OP_WEIGHT
                        // "2" sets all three read weights to "2". A missing weight leaves those
                        // settings as createDataSourceAssociation made them.
                        if (assocReadOpWeight != null) {
                            ldapAssoc.setSearchWeight(assocReadOpWeight);
                            ldapAssoc.setBindWeight(assocReadOpWeight);
                            ldapAssoc.setCompareWeight(assocReadOpWeight);
                        }
                        if (assocWriteOpWeight != null) {
                            ldapAssoc.setDeleteWeight(assocWriteOpWeight);
                            ldapAssoc.setModifyWeight(assocWriteOpWeight);
                            ldapAssoc.setModifyDnWeight(assocWriteOpWeight);
                            ldapAssoc.setAddWeight(assocWriteOpWeight);
                        }
                        dataSourcePool.addDataSourceAssociation(ldapAssoc);
                    }
                    data.commit(dataSourcePool);
                }
            } catch(Exception e) {
                String dsDisplay = ViewBeanUtils.getHostDisplay(getServer(), getI18n());
                String msg = ViewBeanUtils.getErrorMessageCommunicatingWithServer(e, dsDisplay, getI18n());
                OperationException oe = new OperationException(msg, e);
                startLineInTextArea();
                addErrorInTextArea(oe);
                throw oe;
            }
        }
    }
}
