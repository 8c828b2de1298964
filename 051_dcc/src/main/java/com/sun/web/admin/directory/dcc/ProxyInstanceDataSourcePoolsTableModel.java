/*
 * Builds the rows of the proxy instance's data source pool table. getFilteredTableData loads each
 * LDAP data source pool that DataFacade names and keeps those the filter does not exclude.
 * populateTable clears the model and writes one row per pool. Besides the pool's own properties,
 * each row shows the data views that DataFacade links to the pool, which takes a second facade
 * lookup per row. Failures to read the configuration or a single pool are logged and become
 * alerts; the model binds only the New and Delete buttons.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataSourcePool;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContext;

/**
 * Table model for the data source pools of a proxy instance, with columns for name, description,
 * load balancing, data sources and data views.
 */
public class ProxyInstanceDataSourcePoolsTableModel
        extends InstanceConfigurationTableModel {

    /**
     * Prefix of every resource key this model binds.
     */
    private static final String SECTION = "proxyinstancedatasourcepools";

    public ProxyInstanceDataSourcePoolsTableModel() {
        this(RequestManager.getRequestContext().getServletContext(),
             ViewBeanUtils.getXMLPath() + "/proxyinstancedatasourcepoolstable.xml");
    }

    public ProxyInstanceDataSourcePoolsTableModel(ServletContext sc, String fileName) {
        super(sc, fileName);
        initModel();
    }

    protected void initModel() {
        // Col1 to Col5 get the keys SECTION + ".heading1" to ".heading5".
        for (int i = 1; i <= 5; i++) {
            setActionValue("Col" + i, SECTION + ".heading" + i);
        }
        setActionValue("NewButton", SECTION + ".NewButton");
        setActionValue("DeleteButton", SECTION + ".DeleteButton");
    }

    List getFilteredTableData(String filterName) {
        ArrayList list = new ArrayList();
        // A failure getting the facade or the pool names adds one configuration alert, and the
        // empty list is returned.
        try {
            DataFacade data = DataFacade.getInstance(this);
            Set names = data.getLdapDataSourcePoolNames();
            for (Iterator i = names.iterator(); i.hasNext();) {
                String name = (String)i.next();
                // Per-pool try: a pool that cannot be loaded adds an alert with its name, and the
                // loop goes on to the next pool.
                try {
                    LdapDataSourcePool pool = data.getLdapDataSourcePool(name);
                    if (!filterExcludesObject(pool, filterName)) {
                        list.add(pool);
                    }
                } catch (Exception e) {
                    ViewBeanUtils.debug(e);
                    addObjectAccessErrorAlert(name);
                }
            }
        } catch (Exception e) {
            ViewBeanUtils.debug(e);
            addConfigurationAccessErrorAlert();
        }
        return list;
    }

    void populateTable(List rows) {
        clearModelData();
        // index counts rows written without an exception; the first success reuses row 0 and later
        // ones append.
        int index = 0;
        for (Iterator i = rows.iterator(); i.hasNext();) {
            LdapDataSourcePool pool = (LdapDataSourcePool)i.next();
            try {
                if (index > 0) {
                    appendRow();
                } else {
                    setRowIndex(0);
                }
                setSelectionVisible(!isNonselectable(pool));
                String name = pool.getName();
                setValue("ColText1", getObjectDisplayName(pool));
                setValue("ColText2", getObjectDisplayDescription(pool));
                // String.valueOf turns the algorithm value into text for the load balancing
                // column.
                setValue("ColText3", String.valueOf(pool.getLoadBalancingAlgorithm()));
                DataFacade data = DataFacade.getInstance(this);
                // The data source names and the data view names that refer to this pool are each
                // joined with " , ", e.g. "ds1 , ds2".
                setValue("ColText4", ViewBeanUtils.toString(pool.getDataSourceNames(), " , "));
                setValue("ColText5", ViewBeanUtils.toString(
                    data.getDataViewNamesForDataSourcePool(name), " , "));
                setValue("NameHidden", name);
                try {
                    // The form-encoded name feeds both the hidden field and the edit link; the
                    // UTF-8 charset is always available, so the catch only satisfies the compiler.
                    String encoded = URLEncoder.encode(name, "UTF-8");
                    setValue("NameHiddenEncoded", encoded);
                    setValue("EditLinkHref", encoded);
                } catch (UnsupportedEncodingException e) {
                    ViewBeanUtils.debug(e);
                }
                index++;
            } catch (Exception e) {
                ViewBeanUtils.debug(e);
                addObjectAccessErrorAlert(pool.getName());
            }
        }
    }
}
