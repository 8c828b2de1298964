/*
 * Builds the rows of the proxy instance data sources table. getFilteredTableData asks the
 * DataFacade for every data source name, looks each one up and keeps those the filter does not
 * exclude. populateTable then clears the model and writes one row per non-null data source, with
 * name, server, description, state, status and pool columns. Status and pool text are fetched per
 * row through the DataFacade, so a failure there puts error text in just that cell, while a
 * failure elsewhere in a row raises an access alert naming that object. The constructor loads the
 * table layout from XML and sets localized column headings and button labels.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataSource;
import com.sun.web.admin.directory.dcc.dpcfg.DataSourceStatus;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataSource;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContext;

public class ProxyInstanceDataSourcesTableModel
        extends InstanceConfigurationTableModel {

    /*****************************************
     * CONSTANTS
     *****************************************/

    // The section in which this table resides.
    private static final String SECTION = "proxyinstancedatasources";

    // Table column/row constants
    private static final int CHECK_COLUMN = 0;
    /**
     * Each index is appended to "ColText" to name the cell child, so NAME_COLUMN writes ColText1
     * and DATA_SOURCE_POOLS_COLUMN writes ColText6.
     */
    private static final int NAME_COLUMN = 1;
    private static final int SERVER_COLUMN = 2;
    private static final int DESCRIPTION_COLUMN = 3;
    private static final int STATE_COLUMN = 4;
    private static final int STATUS_COLUMN = 5;
    private static final int DATA_SOURCE_POOLS_COLUMN = 6;


    /*****************************************
     * CONSTRUCTOR
     *****************************************/

    /**
     * Create a new <code>ProxyInstanceDataSourcesTableModel</code>.
     */
    public ProxyInstanceDataSourcesTableModel() {
        // Takes the servlet context from the current request's context, and the layout from
        // proxyinstancedatasourcestable.xml under the configured XML path.
        this(RequestManager.getRequestContext().getServletContext(),
                ViewBeanUtils.getXMLPath() + "/proxyinstancedatasourcestable.xml");
    }

    /**
     * Abstract method to return information appropriate for the table given
     * the to be rendered filter.
     *
     * @param   filterName        The to be displayed filter name.
     *
     * @return  List of objects representing the table's data.
     */
    List getFilteredTableData(String filterName) {
        ArrayList list = new ArrayList();
        getDirContext();

        try {
            DataFacade data = DataFacade.getInstance(this);
            Set nameList = data.getDataSourceNames();
            
            // A null name set gives an empty list rather than an alert.
            if (nameList != null) {
                Iterator iterator = nameList.iterator();
                
                while (iterator.hasNext()) {
                    String name = (String)iterator.next();
                    
                    try {
                        // Null names are skipped silently. A failure looking up one name raises an
                        // alert with that name, and the loop goes on to the next name.
                        if (name != null) {
                            DataSource ds = data.getDataSource(name);
                            // filterExcludesObject returns true for objects the chosen filter
                            // hides, so only the rest are kept.
                            if (!filterExcludesObject(ds, filterName)) {
                                list.add(ds);
                            }
                            
                        }
                    } catch (Exception ex) {
                        ViewBeanUtils.debug(ex);
                        addObjectAccessErrorAlert(name);
                    }
                }
            }
        } catch (Exception e) {
            // Only failures outside the per-name block land here, such as getting the facade or
            // the name set. They end the scan with one configuration alert, and the names gathered
            // so far are still returned.
            ViewBeanUtils.debug(e);
            addConfigurationAccessErrorAlert();
        }
        return list;
    }

    /**
     * Populates the model data with the supplied list of data sources.
     *
     * @param rows a List of data to populate (each elment is a <code>DataSource</code.>
     */
    void populateTable(List rows) {
        // Existing rows are dropped first, so each call rebuilds the table from rows alone.
        clearModelData();

        Iterator iterator = rows.iterator();
        int instanceIndex = 0;

        while (iterator.hasNext()) {
            DataSource ds = (DataSource)iterator.next();
            if (ds != null) {
                try {
                    // The first data source reuses row 0 and each later one appends a row.
                    // instanceIndex rises only after a row is fully written, so if the first data
                    // source fails part way, the next one writes row 0 again.
                    if (instanceIndex > 0) {
                        appendRow();
                    } else {
                        setRowIndex(0);
                    }
                    // Data sources marked nonselectable get no selection checkbox in their row.
                    setSelectionVisible(!isNonselectable(ds));

                    int col = NAME_COLUMN;
                    String name = ds.getName();

                    // Set the name hidden field with the unCooked name.
                    String i18nName = getObjectDisplayName(ds);
                    // The localized display name is what the user sees, while NameHidden keeps the
                    // raw name for handlers.
                    setValue("ColText" + col, i18nName);
                    setValue("NameHidden", name);

                    try {
                        // The raw name is URL-encoded for both the encoded hidden field and the
                        // edit link; for example "my source" becomes "my+source". If UTF-8 is
                        // unavailable, both fields are left unset.
                        String encoded =
                                URLEncoder.encode(name, "UTF-8");
                        setValue("NameHiddenEncoded", encoded);
                        setValue("EditLinkHref", encoded);
                    } catch(UnsupportedEncodingException e) {
                        ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                        ViewBeanUtils.debug(e);
                    }

                    // Set enable/disable
                    setValue("EnabledHidden",
                            Boolean.toString(ds.isEnabled()));
                    setValue("NameHidden", name);

                    // Only LDAP data sources fill the server column; other kinds leave it empty.
                    if (ds instanceof LdapDataSource) {
                        col = SERVER_COLUMN;
                        setValue("ColText" + col, 
                                getServerDisplay( (LdapDataSource)ds));
                    }

                    // Description
                    col = DESCRIPTION_COLUMN;
                    setValue("ColText" + col,
                            getObjectDisplayDescription(ds));

                    // Set the enable/disable flag
                    col = STATE_COLUMN;
                    setValue("ColText" + col, ds.isEnabled()?
                            getI18n().getMessage("general.enabled"):
                        getI18n().getMessage("general.disabled"));

                    // Status
                    col = STATUS_COLUMN;
                    try {
                        DataFacade df = DataFacade.getInstance(this);
                        // Status is asked for against this model's instance, cast to a
                        // DPSServerCacheEntry. Several status values may come back, and
                        // priorityStatus reduces them to the one to show.
                        Set dsStatusSet = df.getDataSourceStatus(
                                ds,
                                (DPSServerCacheEntry)getInstance(),
                                null);
                        DataSourceStatus priorityStatus =
                            DataSourceStatus.priorityStatus(dsStatusSet);
                        // A null priority status still gets text (shown as ERROR_SEARCHING by
                        // getStatusString) but no status image.
                        setValue("ColText" + col,
                                getStatusString(priorityStatus));
                        if (priorityStatus != null) {
                            setValue(
                                ProxyInstanceDataSourcePoolsViewBean.CHILD_STATUS_IMAGE,
                                priorityStatus.getImagePath());
                        }
                    } catch (Exception e) {
                        // Any failure in the status lookup shows the localized error text with the
                        // failed icon. The row then goes on to the pools column.
                        ViewBeanUtils.debug(e);
                        setValue("ColText" + col,
                                getI18n().getMessage("proxyinstancedatasources.error"));
                        // The image child name comes from the pools view bean, whose
                        // CHILD_STATUS_IMAGE has the same "StatusImage" value as the data sources
                        // view bean.
                        setValue(ProxyInstanceDataSourcePoolsViewBean.CHILD_STATUS_IMAGE,
                        	"../images/failed_small.gif");
                    }
                    

                    // Data source pools
                    col = DATA_SOURCE_POOLS_COLUMN;
                    setValue("ColText" + col,
                            getDataSourcePoolsString(ds));

                    instanceIndex ++;
                } catch (Exception e) {
                    // A failure elsewhere in the row raises an object access alert with the data
                    // source name, and the loop moves to the next one.
                    ViewBeanUtils.debug(e);
                    addObjectAccessErrorAlert(ds.getName());
                }
            }
        }
    }
    
    /**
     * Obtains the server associated with this object.
     */
    private String getServerDisplay(LdapDataSource ds) {
        // Builds "host:port", using the secure port only when the SSL policy is ALWAYS. For
        // example, host ldap1 with port 389 and secure port 636 gives "ldap1:636" under ALWAYS and
        // "ldap1:389" under any other policy.
        StringBuffer sb = new StringBuffer();

        sb.append(ds.getHostName());
        sb.append(":");
        LdapDataSource.SSLPolicy policy = ds.getSslPolicy();
        if (policy.equals(LdapDataSource.SSLPolicy.ALWAYS)) {
            sb.append(ds.getSecurePort());
        } else {
            sb.append(ds.getPort());
        }
            
        return sb.toString();
    }
    
    
    /*****************************************
     * PROTECTED METHODS
     *****************************************/

    public ProxyInstanceDataSourcesTableModel(ServletContext sc,
            String fileName) {
        super(sc, fileName);

        // Runs after the superclass has loaded the XML layout, so the heading and button children
        // it labels already exist.
        initModel();
    }

    protected void initModel () {
        // Six headings, Col1 to Col6, keyed proxyinstancedatasources.heading1 to heading6, one per
        // data column after the check column.
        int nCols = 6;

        for (int i = 1; i <= nCols; i++) {
            setActionValue("Col" + i, "proxyinstancedatasources.heading" + i);
        }

        setActionValue("NewButton", "proxyinstancedatasources.NewButton");
        setActionValue("DeleteButton", "proxyinstancedatasources.DeleteButton");
        setActionValue("EnableButton", "proxyinstancedatasources.EnableButton");
        setActionValue("DisableButton", "proxyinstancedatasources.DisableButton");
    }

    private String getStatusString(DataSourceStatus status) {
        // A missing status is shown as ERROR_SEARCHING, so the cell is never left blank.
        if (status == null) {
            status = DataSourceStatus.ERROR_SEARCHING;
        }
        return status.toString(getI18n());
    }

    private String getDataSourcePoolsString(DataSource ds) {
        String dataSourcePoolsString = null;

        try {
            DataFacade data = DataFacade.getInstance(this);
            // Names of the pools this data source belongs to, passed to ViewBeanUtils.toString
            // with the separator " , ".
            Set dataViewNames = data.getLdapDataSourcePoolNamesForDataSource(
                    ds.getName());
            dataSourcePoolsString = ViewBeanUtils.toString(dataViewNames, " , ");
        } catch (Exception e) {
            // On any failure the cell shows the localized error text instead of pool names.
            dataSourcePoolsString =
                    getI18n().getMessage("proxyinstancedatasources.error");
            ViewBeanUtils.debug(e);
        }

        return dataSourcePoolsString;
    }
}
