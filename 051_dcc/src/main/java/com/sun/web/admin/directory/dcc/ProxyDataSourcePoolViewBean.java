/*
 * Edits an LDAP data source pool of a proxy instance: its description, load-balancing algorithm,
 * per-data-source operation weights and client affinity. The pool is loaded through DataFacade
 * once and cached in the HTTP session under DATA_SOURCE_POOL_SESSION_KEY, so values stored by the
 * two buttons stay in the pool across requests. resetState drops the cached pool when the user
 * leaves the page or a different item is edited. The weights table model is built lazily and
 * refilled from the cached pool's associations. On save, setModelStateFromUi copies the fields and
 * table rows into the pool, then commitToServer commits it and reports whether a restart is
 * needed.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.TiledView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataSourceDataSourcePoolAssociation;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataSourcePool;
import com.sun.web.admin.directory.dcc.dpcfg.ProxyConfigurationObject;
import com.sun.web.admin.directory.dcc.dpcfg.UiPropertyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import javax.naming.NamingException;
import javax.servlet.ServletException;

public class ProxyDataSourcePoolViewBean extends ProxyInstanceGenericEditViewBean {
    // Section name for this page
    public static final String SECTION = "proxyinstanceeditdatasourcepool";

    // XML models for this view
    private static final String PROPERTY_SHEET_MODEL =
            ViewBeanUtils.getXMLPath() +
            "/proxyinstanceeditdatasourcepoolpropertysheet.xml";

    // JSP pages for this view
    private static final String DISPLAY_URL =
            ViewBeanUtils.getJSPPath() + "/ProxyDataSourcePool.jsp";
    private static final String NOT_ACCESSIBLE_DISPLAY_URL =
            ViewBeanUtils.getJSPPath() + "/ProxyDataSourcePoolNotAccessible.jsp";
    private static final String NOT_RUNNING_DISPLAY_URL =
            ViewBeanUtils.getJSPPath() + "/ProxyDataSourcePoolNotRunning.jsp";

    // Widgets on the Properties sheet 
    public static final String CHILD_GENERAL_NAME_LABEL =
            "GeneralNameValueLabel";
    public static final String CHILD_GENERAL_DESCRIPTION_TEXTFIELD =
            "GeneralDescriptionValueTextField";
    public static final String CHILD_LOAD_BALANCE_ALGORITHM_DROPDOWN =
            "LoadBalancingAlgorithmDropDown";
    public static final String CHILD_LOAD_BALANCE_WEIGHTS_TABLE =
            "LoadBalancingWeightsTable";
    public static final String CHILD_LOAD_BALANCE_WEIGHTS_TILED_VIEW =
            "LoadBalancingWeightsTiledView";
    public static final String CHILD_CHOOSE_DATASOURCES_BUTTON =
            "ChooseDataSourcesButton";
    public static final String CHILD_CHOOSE_DATASOURCES_LAUNCHER_HREF =
            "ChooseDataSourcesLauncherHref";
    public static final String CHILD_DISTRIBUTE_WEIGHTS_BUTTON =
            "DistributeWeightButton";
    public static final String CHILD_DISTRIBUTE_WEIGHTS_LAUNCHER_HREF =
            "DistributeWeightsLauncherHref";
    public static final String CHILD_AFFINITY_CHECKBOX =
            "AffinityCheckbox";
    public static final String CHILD_AFFINITY_POLICY_DROPDOWN =
            "AffinityPolicyDropDown";
    public static final String CHILD_AFFINITY_DURATION_TEXTFIELD =
            "AffinityDurationTextField";
    public static final String CHILD_AFFINITY_DURATION_NO_LIMIT_CHECKBOX =
            "AffinityDurationNoLimitCheckBox";

    // The session key for the DataSourcePool object
    public static final String DATA_SOURCE_POOL_SESSION_KEY = "DataSourcePool";
    
    ////////////////////////////////////////////////////////////////////////////
    // Instance variables
    ////////////////////////////////////////////////////////////////////////////

    // The table model for the datasource weight table
    private DataSourcesTableModel dataSourcesTableModel;

    public ProxyDataSourcePoolViewBean() {
        super(DISPLAY_URL, NOT_ACCESSIBLE_DISPLAY_URL, NOT_RUNNING_DISPLAY_URL);
    }

    public void registerChildren() {
        super.registerChildren();
        registerChild(CHILD_CHOOSE_DATASOURCES_BUTTON, CCButton.class);
        registerChild(CHILD_DISTRIBUTE_WEIGHTS_BUTTON, CCButton.class);
        registerChild(CHILD_CHOOSE_DATASOURCES_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_DISTRIBUTE_WEIGHTS_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_LOAD_BALANCE_WEIGHTS_TABLE, CCActionTable.class);
        registerChild(CHILD_LOAD_BALANCE_WEIGHTS_TILED_VIEW,
                LoadBalanceTableTiledView.class);
        // Calling getLoadBalanceWeightTableModel here builds the table model on first use. That
        // needs a current request context and also reads the pool from the session or DataFacade.
        // The model then registers its own column children.
        getLoadBalanceWeightTableModel().registerChildren(this);
    }

    public void beginDisplay(DisplayEvent event) 
        throws ModelControlException {
        super.beginDisplay(event);
        // Re-populate the table data.
        boolean repopulate = true;
        DataSourcesTableModel tm = getLoadBalanceWeightTableModel();
        // always start from the first row
        tm.setRowIndex(0);
        // repopulate is always true, so every display rebuilds the table from the cached pool,
        // picking up weights stored earlier by saveState.
        if (repopulate) {
            getLoadBalanceWeightTableModel().repopulateData();
        }

        try {
            LdapDataSourcePool dsp = getDataSourcePool();

            // A pool with a special description key shows a localized message as its description,
            // so the field is disabled. Any failure here is only printed and the page still
            // displays.
            if (dsp.getSpecialDescriptionKey() != null) {
                CCTextField tf =
                        (CCTextField) getChild(CHILD_GENERAL_DESCRIPTION_TEXTFIELD);
                tf.setDisabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both buttons only store the entered values into the cached pool and redisplay this page;
     * nothing is committed to the server.
     */
    public void handleChooseDataSourcesButtonRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        // store the entered values in the pool and redisplay the page
        saveState();
    }

    public void handleDistributeWeightButtonRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        // store the entered values in the pool and redisplay the page
        saveState();
    }

    /**
     * The launcher hrefs are created as popups in createChild; each one forwards to its dialog
     * view bean.
     */
    public void handleChooseDataSourcesLauncherHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        forwardToDialog(AddDataSourcePoolDataSourcesViewBean.class, event);
    }

    public void handleDistributeWeightsLauncherHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        forwardToDialog(DistributeDataSourcePoolWeightViewBean.class, event);
    }

    /**
     * The dialog receives this page's instance id and object id as page session attributes before
     * the forward.
     */
    protected void forwardToDialog(Class dialogViewBeanClazz,
            RequestInvocationEvent event) {
        ViewBean view = getViewBean(dialogViewBeanClazz);
        view.setPageSessionAttribute("instance id",
                getInstanceID());
        view.setPageSessionAttribute("object id", getObjectId());
        view.forwardTo(event.getRequestContext());
    }

    /**
     * The section name, the property sheet XML and the inherited title XML are stored as
     * properties after the base class sets its own.
     */
    protected void initializeProperties() {
        super.initializeProperties();
        setProperty("section", SECTION);
        setProperty("Property Sheet xml", PROPERTY_SHEET_MODEL);
        setProperty("Title xml", TITLE_MODEL_XML);
    }

    /**
     * If a pool is cached under a different name than itemId, the cache is dropped so the next
     * getDataSourcePool call loads afresh; e.g. cached "poolA" with itemId "poolB" resets, while
     * "poolB" keeps edits. getObject itself loads and caches the pool when nothing is cached.
     * Lookup errors are ignored, which leaves the cache as it was.
     */
    protected void initializeEditSession(String itemId) {
        super.initializeEditSession(itemId);

        // reset the cached state if the objectId has changed
        if (itemId != null) {
            try {
                ProxyConfigurationObject pObject = getObject();
                if (pObject != null) {
                    String pObjectName = pObject.getName();
                    if (pObjectName != null && !pObjectName.equals(itemId)) {
                        resetState();
                    }
                }
            } catch (NamingException e) {
            } catch (VersionException e) {
            } catch (DataFacadeException e) {
            }
        }
    }

    // Create the child and register it with the container.
    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_LOAD_BALANCE_WEIGHTS_TABLE)) {
            child = new CCActionTable(this, getLoadBalanceWeightTableModel(), name);
            TiledView tv =
                    (TiledView) getChild(CHILD_LOAD_BALANCE_WEIGHTS_TILED_VIEW);
            ((CCActionTable) child).setTiledView(tv);
        } else if (name.equals(CHILD_LOAD_BALANCE_WEIGHTS_TILED_VIEW)) {
            child =
                    new LoadBalanceTableTiledView(this, getLoadBalanceWeightTableModel(),
                    name);
        } else if (getLoadBalanceWeightTableModel().isChildSupported(name)) {
            child =
                    getLoadBalanceWeightTableModel().createChild(this, name);
        } else if (name.equals(CHILD_CHOOSE_DATASOURCES_LAUNCHER_HREF)
                || name.equals(CHILD_DISTRIBUTE_WEIGHTS_LAUNCHER_HREF)) {
            child = new CCHref(this, name, null);
            ((CCHref) child).setIsPopup(true);
        } else {
            child = super.createChild(name);
        }
        return child;
    }

    /**
     * The model lives in this view bean instance while the pool lives in the session. The first
     * call constructs the model and fills it from the pool.
     */
    private DataSourcesTableModel getLoadBalanceWeightTableModel() {
        if (dataSourcesTableModel == null) {
            dataSourcesTableModel = new DataSourcesTableModel();
            dataSourcesTableModel.repopulateData();
        }
        return dataSourcesTableModel;
    }

    protected ProxyConfigurationObject getObject()
            throws NamingException, VersionException, DataFacadeException {
        return getDataSourcePool();
    }

    /**
     * Fields are filled only while the name label has no value, so later calls keep whatever the
     * model already holds. Special name and description keys are replaced by their localized
     * messages. An unlimited timeout sets the no-limit checkbox and leaves the duration field
     * untouched; otherwise the checkbox is "false" and the duration is filled in seconds. The
     * method always returns true.
     */
    protected boolean initContentsOfPropertySheetModel(CCPropertySheetModel model)
            throws ModelControlException, NamingException, VersionException,
            DataFacadeException {
        LdapDataSourcePool dsp = getDataSourcePool();
        Object o =
                model.getValue(CHILD_GENERAL_NAME_LABEL);
        if (o == null) {
            String nameKey = dsp.getSpecialNameKey();
            String descKey = dsp.getSpecialDescriptionKey();
            String name = (nameKey != null ? getI18n().getMessage(nameKey) : dsp.getName());
            String description = (descKey != null ? getI18n().getMessage(descKey) : dsp.getDescription());
            model.setValue(CHILD_GENERAL_NAME_LABEL, name);
            model.setValue(CHILD_GENERAL_DESCRIPTION_TEXTFIELD, description);
            model.setValue(CHILD_LOAD_BALANCE_ALGORITHM_DROPDOWN,
                    dsp.getLoadBalancingAlgorithm().toString());
            model.setValue(CHILD_AFFINITY_CHECKBOX,
                    Boolean.toString(dsp.isAffinityEnabled()));
            model.setValue(CHILD_AFFINITY_POLICY_DROPDOWN,
                    dsp.getClientAffinityPolicy().toString());
            if (dsp.isClientAffinityTimeoutUnlimited()) {
                model.setValue(CHILD_AFFINITY_DURATION_NO_LIMIT_CHECKBOX,
                        "true");
            } else {
                model.setValue(CHILD_AFFINITY_DURATION_NO_LIMIT_CHECKBOX,
                        "false");
                model.setValue(CHILD_AFFINITY_DURATION_TEXTFIELD,
                        dsp.getClientAffinityTimeoutInSeconds());
            }
        }
        return true;
    }

    /**
     * Writes only into the session-cached pool; nothing reaches the server until commitToServer
     * commits it.
     */
    protected void setModelStateFromUi()
            throws NamingException, SlapyException,
            PropertyException, VersionException,
            DataFacadeException, UiPropertyException,
            EntityPropertyDependencyException {
        LdapDataSourcePool dsp = getDataSourcePool();
        String s = getDisplayFieldStringValue(CHILD_GENERAL_DESCRIPTION_TEXTFIELD);
        dsp.setDescription(s);
        s = getDisplayFieldStringValue(CHILD_LOAD_BALANCE_ALGORITHM_DROPDOWN);
        LdapDataSourcePool.LoadBalancingAlgorithm lba =
                LdapDataSourcePool.LoadBalancingAlgorithm.fromString(s);
        dsp.setLoadBalancingAlgorithm(lba);
        // weights
        DataSourcesTableModel tableModel =
                getLoadBalanceWeightTableModel();
        // Each table row is matched to an association by data source name, and a missing
        // association is created. All seven weights are copied as strings. Associations without a
        // table row are left unchanged.
        for (int i = 0; i < tableModel.getNumRows(); i++) {
            tableModel.setRowIndex(i);
            String name = tableModel.getDataSourceName();
            LdapDataSourceDataSourcePoolAssociation association =
                    dsp.getDataSourceAssociation(name);
            if (association == null) {
                association = dsp.createDataSourceAssociation(name);
            }
            association.setAddWeight(tableModel.getAddWeight());
            association.setBindWeight(tableModel.getBindWeight());
            association.setCompareWeight(tableModel.getCompareWeight());
            association.setDeleteWeight(tableModel.getDeleteWeight());
            association.setModifyDnWeight(tableModel.getModifyDnWeight());
            association.setModifyWeight(tableModel.getModifyWeight());
            association.setSearchWeight(tableModel.getSearchWeight());
        }
        s =
                getDisplayFieldStringValue(CHILD_AFFINITY_CHECKBOX);
        // Only a case-insensitive "true" enables affinity; e.g. "TRUE" enables, while null or any
        // other text disables.
        dsp.setAffinityEnabled(Boolean.TRUE.toString().equalsIgnoreCase(s));
        s =
                getDisplayFieldStringValue(CHILD_AFFINITY_POLICY_DROPDOWN);
        LdapDataSourcePool.ClientAffinityPolicy cap =
                LdapDataSourcePool.ClientAffinityPolicy.fromString(s);
        dsp.setClientAffinityPolicy(cap);
        s =
                getDisplayFieldStringValue(CHILD_AFFINITY_DURATION_NO_LIMIT_CHECKBOX);
        // When no-limit is checked the duration field is ignored; otherwise its raw text is passed
        // to the pool as the timeout in seconds.
        if (Boolean.TRUE.toString().equalsIgnoreCase(s)) {
            dsp.setClientAffinityTimeoutUnlimited(true);
        } else {
            s = getDisplayFieldStringValue(CHILD_AFFINITY_DURATION_TEXTFIELD);
            dsp.setClientAffinityTimeoutInSeconds(s);
        }
    }

    /**
     * The UI values are applied first, and the restart flag is read before the commit. The return
     * value is that flag, not a success indicator; commit failures propagate as exceptions.
     */
    protected boolean commitToServer(CCPropertySheetModel model)
            throws NamingException, SlapyException,
            PropertyException, VersionException,
            DataFacadeException, UiPropertyException,
            EntityPropertyDependencyException {
        boolean restart = false;
        setModelStateFromUi();
        LdapDataSourcePool dsp = getDataSourcePool();
        restart = dsp.isRestartRequired();
        DataFacade df = DataFacade.getInstance(this);
        df.commit(dsp);
        return restart;
    }

    public String getPropertySheetModelXml() {
        return PROPERTY_SHEET_MODEL;
    }

    /**
     * The session key is fixed, so the session holds one pool at a time. A cache miss loads the
     * pool by getObjectId, stores it, and refills the weights table from it.
     */
    public LdapDataSourcePool getDataSourcePool()
            throws NamingException, VersionException, DataFacadeException {
        LdapDataSourcePool pool =
                (LdapDataSourcePool) getSession().getAttribute(DATA_SOURCE_POOL_SESSION_KEY);
        if (pool == null) {
            DataFacade pd = DataFacade.getInstance(this);
            pool = pd.getLdapDataSourcePool(getObjectId());
            getSession().setAttribute(DATA_SOURCE_POOL_SESSION_KEY, pool);
            getLoadBalanceWeightTableModel().repopulateData();
        }
        return pool;
    }

    /////////////////////////////////////////////////////////////////////////////
    // Inner Classes
    /////////////////////////////////////////////////////////////////////////////

    // DataSourcesTableModel
    ///////////////////////////////////////////////////////////////////////
    private class DataSourcesTableModel extends ActionTableModel {

        /**
         * Column numbers form the value keys "ColText1" to "ColText8": column 1 holds the data
         * source name and columns 2 to 8 the bind, compare, search, add, delete, modify and modify
         * DN weights.
         */
        public int DATA_SOURCE_COLUMN = 1;
        public int BIND_COLUMN = 2;
        public int COMPARE_COLUMN = 3;
        public int SEARCH_COLUMN = 4;
        public int ADD_COLUMN = 5;
        public int DELETE_COLUMN = 6;
        public int MODIFY_COLUMN = 7;
        public int MODIFY_DN_COLUMN = 8;

        public DataSourcesTableModel() {

            // The table layout is read from XML through the servlet context of the current
            // request, so construction needs an active request context.
            super(RequestManager.getRequestContext().getServletContext(),
                    ViewBeanUtils.getXMLPath() +
                    "/proxydatasourcepoolweighttable.xml");
            initModel();
        }

        protected void initModel() {

            // Maps heading keys Col1 to Col8 to message keys; e.g. Col3 maps to SECTION followed
            // by ".seciton.sources.table.heading3".
            int nCols = 8;
            for (int i = 1; i <= nCols; i++) {
                setActionValue("Col" + i, SECTION + ".seciton.sources.table.heading" + i);
            }
        }

        /**
         * After clearing, one row is filled per association in the set's iteration order. When the
         * pool is not yet cached, getDataSourcePool calls repopulateData on this model itself
         * before returning. An exception is only traced, leaving the rows filled so far; an empty
         * association set leaves no filled rows.
         */
        public void repopulateData() {
            this.clearModelData();
            try {
                LdapDataSourcePool dsp = ProxyDataSourcePoolViewBean.this.getDataSourcePool();
                Set associations = dsp.getDataSourceAssociations();
                int instanceIndex = 0;
                Iterator iterator = associations.iterator();
                while (iterator.hasNext()) {
                    // the first row already exists; a new row is appended for each further association
                    if (instanceIndex > 0) {
                        appendRow();
                    } else {
                        setRowIndex(0);
                    }
                    LdapDataSourceDataSourcePoolAssociation assoc =
                            (LdapDataSourceDataSourcePoolAssociation) iterator.next();
                    int col = DATA_SOURCE_COLUMN;
                    setValue("ColText" + col, assoc.getDataSourceName());
                    col = BIND_COLUMN;
                    setValue("ColText" + col, assoc.getBindWeight());
                    col = COMPARE_COLUMN;
                    setValue("ColText" + col, assoc.getCompareWeight());
                    col = SEARCH_COLUMN;
                    setValue("ColText" + col, assoc.getSearchWeight());
                    col = ADD_COLUMN;
                    setValue("ColText" + col, assoc.getAddWeight());
                    col = DELETE_COLUMN;
                    setValue("ColText" + col, assoc.getDeleteWeight());
                    col = MODIFY_COLUMN;
                    setValue("ColText" + col, assoc.getModifyWeight());
                    col = MODIFY_DN_COLUMN;
                    setValue("ColText" + col, assoc.getModifyDnWeight());
                    instanceIndex++;
                }
            } catch (Exception e) {
                CCDebug.trace1("Error generating data source table", e);
            }
        }

        /**
         * The getters read the current row, so callers set the row index first, as
         * setModelStateFromUi does for each row.
         */
        public String getDataSourceName() {
            return (String) getValue("ColText" + DATA_SOURCE_COLUMN);
        }

        public String getBindWeight() {
            return (String) getValue("ColText" + BIND_COLUMN);
        }

        public String getCompareWeight() {
            return (String) getValue("ColText" + COMPARE_COLUMN);
        }

        public String getSearchWeight() {
            return (String) getValue("ColText" + SEARCH_COLUMN);
        }

        public String getAddWeight() {
            return (String) getValue("ColText" + ADD_COLUMN);
        }

        public String getDeleteWeight() {
            return (String) getValue("ColText" + DELETE_COLUMN);
        }

        public String getModifyWeight() {
            return (String) getValue("ColText" + MODIFY_COLUMN);
        }

        public String getModifyDnWeight() {
            return (String) getValue("ColText" + MODIFY_DN_COLUMN);
        }
    }

    /**
     * Leaving the page drops the cached pool, so uncommitted edits are discarded and the next
     * visit reloads from the server.
     */
    @Override
    protected void userLeavingPage() {
        super.userLeavingPage();
        resetState();
    }

    /**
     * Removes this object's state from the session.
     */
    protected void resetState() {
        getSession().removeAttribute(DATA_SOURCE_POOL_SESSION_KEY);
    }

    /**
     * A failure while applying the UI is only printed; fields set before the failing one stay in
     * the pool, and the page is redisplayed regardless.
     */
    private void saveState() {
        try {
            setModelStateFromUi();
        } catch (Exception e) {
            e.printStackTrace();
        }
        forwardTo();
    }
}
