/*
 * A wizard page that shows the load-balancing algorithm already set on the pool and lets the user
 * give each data source in the pool a read weight and a write weight. It works through the shared
 * default model: "ACTIVEDATASOURCEPOOL" holds the pool, "ACTIVEDATASOURCESINPOOL" holds the set of
 * names, and "ASSOCIATIONS" holds one map of weights per row. The table model is kept in that
 * default model under PROPERTY_TABLE_MODEL, so it outlives this page object. beginComponentDisplay
 * fills the algorithm labels and the table. onNextStep reads the rows back into "ASSOCIATIONS",
 * and the next display reads that list through getReadWeightMap and getWriteWeightMap.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.TiledView;
import com.meltatra.jato.view.TiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataSourcePool;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public
class NewProxyDataSourcePoolWizardLoadBalancingConfigView
    extends AbstractProxyWizardPage
    implements CCWizardPage, IViewBeanConstants
{
    /**
     * the table of data source weights
     */
    protected CCActionTable
        _table = null;
    /**
     * the tableModel for the table
     */
    protected NewProxyDataSourcePoolWizardLoadBalancingConfigTableModel
        _tableModel = null;
    /**
     * the tiled view bound to the table
     */
    protected TiledViewBase _tiledView = null;

    protected static final String TABLE_MODEL_NAME = "Table Model Name";

    /**
     * Key in the default model under which the shared table model is stored.
     */
    protected static final String PROPERTY_TABLE_MODEL =
        "PropertyTableModel";

    /**
     * section in display messages
     */
    public static final String SECTION =
        "newproxydatasourcepoolwizard";
    public static final String CHILD_ALGO_NAME_VALUE_LABEL =
        "AlgoNameValueLabel";
    public static final String CHILD_ALGO_HIDDEN =
        "AlgoHidden";
    public static final String CHILD_ALGO_DESCRIPTION_VALUE_LABEL =
        "AlgoDescriptionValueLabel";
    public static final String CHILD_TILED_VIEW = "TiledView";
    public static final String CHILD_TABLE = "Table";
    public static final String CHILD_TABLE_BUTTON = "TableButton";
    public static final String CHILD_COLUMN = "Col";
    public static final String CHILD_COLUMN_TEXT = "ColText";
    public static final String TABLE_ACTION = "TableAction";
    public static final String TABLE_FILTER = "TableFilter";

    /**
     * Message keys written into the algorithm name label; the ALGO_DESCRIPTION_* keys below go
     * into the description label.
     */
    public static final String ALGO_NAME_HASH =
        SECTION + "." + "loadbalconfig.algo.name.hash";
    public static final String ALGO_NAME_SAT =
        SECTION + "." + "loadbalconfig.algo.name.sat";
    public static final String ALGO_NAME_PROP =
        SECTION + "." + "loadbalconfig.algo.name.prop";
    public static final String ALGO_NAME_FAIL =
        SECTION + "." + "loadbalconfig.algo.name.fail";

    public static final String ALGO_DESCRIPTION_HASH =
        SECTION + "." + "loadbalconfig.algo.description.hash";
    public static final String ALGO_DESCRIPTION_SAT =
        SECTION + "." + "loadbalconfig.algo.description.sat";
    public static final String ALGO_DESCRIPTION_PROP =
        SECTION + "." + "loadbalconfig.algo.description.prop";
    public static final String ALGO_DESCRIPTION_FAIL =
        SECTION + "." + "loadbalconfig.algo.description.fail";

    /**
     * Keys of each per-row map in the "ASSOCIATIONS" list.
     */
    public static final String READ_OP_WEIGHT = "READ_OP_WEIGHT";
    public static final String WRITE_OP_WEIGHT = "WRITE_OP_WEIGHT";
    public static final String DATA_SOURCE_NAME = "DATA_SOURCE_NAME";

    static final String TRUE = "true";
    static final String FALSE = "false";


    // URL of the HTML for this view bean
    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath()
        + "/NewProxyDataSourcePoolWizardLoadBalancingConfigView.jsp";

    public
    NewProxyDataSourcePoolWizardLoadBalancingConfigView(
        View parent,
        Model model
        )
    {
        super(parent, model,
            ViewBeanUtils.getPageName(
                NewProxyDataSourcePoolWizardLoadBalancingConfigView.class));
        // Must come before getTableModel, because createTableModel reads and writes the default
        // model.
        setDefaultModel(model);
        // Creates the table model and stores it in the default model if none is there yet.
        getTableModel();
        // register children
        registerChildren();
    }

    public String
    getPageletUrl() {
        return PAGELET_URL;
    }

    /**
     * Get the error message.
     */
    public String
    getErrorMsg() {
        return null;
    }

    // register the components
    protected void
    registerChildren()
    {
        registerChild(CHILD_TABLE, CCActionTable.class);
        registerChild(CHILD_TILED_VIEW, TiledView.class);

        if (getTableModel() != null) {
            // The table model registers its own column children on this view, and createChild
            // later hands those names back to it.
            getTableModel().registerChildren(this);
        }

    }

    protected View
    createChild(String name)
    {
        Object result = null;

        if (name.equals(CHILD_TABLE)) {
            // The table is built once per page object and bound to the tiled view, which is itself
            // created through getChild.
            if (_table == null) {
                _table = new CCActionTable(this, getTableModel(), name);
                _table.setTiledView(
                    (ContainerView)getChild(CHILD_TILED_VIEW));
            }
            result = _table;
        } else if (name.equals(CHILD_TILED_VIEW)) {
            result = getTiledView(name);
        } else {
            if (getTableModel() != null) {
                // Names the table model knows are created by it; any other name falls through to
                // the superclass.
                if (getTableModel().isChildSupported(name)) {
                    result = getTableModel().createChild(this, name);
                }
            }
            if (result == null) {
                result = super.createChild(name);
            }
        }
        return (View)result;
    }

    public void
    beginComponentDisplay(DisplayEvent event)
        throws ModelControlException
    {
        // Used only when "ASSOCIATIONS" is empty; it is filled only for the proportional
        // algorithm.
        Map defaultReadWeightMap = new HashMap();
        Model dm = getDefaultModel();

        if (dm != null) {
            // get algorithm
            LdapDataSourcePool pool = (LdapDataSourcePool)dm.getValue("ACTIVEDATASOURCEPOOL");
            if (pool != null) {
                LdapDataSourcePool.LoadBalancingAlgorithm lbAlgo = pool.getLoadBalancingAlgorithm();
                if (lbAlgo != null) {
                // get the choice string from the matching label
                    CCLabel algoNameLabel =
                        (CCLabel)getChild(CHILD_ALGO_NAME_VALUE_LABEL);
                    CCLabel algoDescriptionLabel =
                        (CCLabel)getChild(CHILD_ALGO_DESCRIPTION_VALUE_LABEL);
                    CCHiddenField algoHidden =
                        (CCHiddenField)getChild(CHILD_ALGO_HIDDEN);


                    // Algorithms are compared by reference against the LoadBalancingAlgorithm
                    // constants; an algorithm not matched here leaves the labels unset, but the
                    // hidden field is still set.
                    if (lbAlgo == LdapDataSourcePool.LoadBalancingAlgorithm.PROPORTIONAL) {
                        algoNameLabel.setValue(ALGO_NAME_PROP);
                        algoDescriptionLabel.setValue(ALGO_DESCRIPTION_PROP);

                        Set datasourceNames = getDataSourceNames();
                        for (Iterator i = datasourceNames.iterator();
                            i.hasNext();) {
                            String name = (String)i.next();
                            // set default weight as 1

                            String w = Integer.toString(1);
                            // For example, names {a, b} give {a="1", b="1"}, so with no saved
                            // weights every data source starts at 1.
                            defaultReadWeightMap.put(name, w);
                        }

                    } else if (lbAlgo == LdapDataSourcePool.LoadBalancingAlgorithm.SATURATION) {
                        algoNameLabel.setValue(ALGO_NAME_SAT);
                        algoDescriptionLabel.setValue(ALGO_DESCRIPTION_SAT);
                    } else if (lbAlgo == LdapDataSourcePool.LoadBalancingAlgorithm.
                        OPERATIONAL_AFFINITY) {
                        algoNameLabel.setValue(ALGO_NAME_HASH);
                        algoDescriptionLabel.setValue(ALGO_DESCRIPTION_HASH);
                    } else if (lbAlgo == LdapDataSourcePool.LoadBalancingAlgorithm.FAILOVER) {
                        algoNameLabel.setValue(ALGO_NAME_FAIL);
                        algoDescriptionLabel.setValue(ALGO_DESCRIPTION_FAIL);
                    }
                    // Sets the hidden field to the algorithm object itself, not to a message key.
                    algoHidden.setValue(lbAlgo);

                }
            }
        }

        // The names and weight maps must be set before repopulateData so that the rows are rebuilt
        // from them; sorting follows.
        if (getTableModel() != null) {
            getTableModel().setDataSourceNames(getDataSourceNames());
            getTableModel().setReadWeights(
                getReadWeightMap(dm, defaultReadWeightMap));
            getTableModel().setWriteWeights(
                getWriteWeightMap(dm, defaultReadWeightMap));
            getTableModel().repopulateData();
            getTableModel().sort();
        }


        super.beginComponentDisplay(event);
    }

    public java.util.List
    onNextStep(CCI18N ccI18n, Model model) {

        java.util.List errorMessages =
            super.onNextStep(ccI18n, model);

        LdapDataSourcePool pool = getDataSourcePool();
        ArrayList associationList = new ArrayList();

        if (getTableModel() != null) {
            NewProxyDataSourcePoolWizardLoadBalancingConfigTableModel tableModel
                = getTableModel();

            // Each row is made current before the getters are called, because the getters read the
            // current row.
            for (int x = 0; x < tableModel.getNumRows(); x++) {

                tableModel.setRowIndex(x);
                String readOpWeight = tableModel.getReadOpWeight();
                String writeOpWeight = tableModel.getWriteOpWeight();
                String dataSourceName = tableModel.getDataSourceName();
                HashMap association = new HashMap();
                association.put(READ_OP_WEIGHT, readOpWeight);
                association.put(WRITE_OP_WEIGHT, writeOpWeight);
                association.put(DATA_SOURCE_NAME, dataSourceName);

                // A row gives a map such as {READ_OP_WEIGHT="1", WRITE_OP_WEIGHT="0",
                // DATA_SOURCE_NAME="a"}.
                associationList.add(association);

            }

        }

        // The pool is stored back unchanged; the new list replaces any earlier "ASSOCIATIONS"
        // value, and getReadWeightMap reads it when the page is shown again.
        model.setValue("ACTIVEDATASOURCEPOOL", pool);
        model.setValue("ASSOCIATIONS", associationList);


        return errorMessages;
    }

    protected LdapDataSourcePool getDataSourcePool() {
        Model m = getDefaultModel();
        LdapDataSourcePool pool  = (LdapDataSourcePool)
            m.getValue("ACTIVEDATASOURCEPOOL");
        return pool;
    }

    protected Set getDataSourceNames() {
        Model m = getDefaultModel();
        Set dataSourceNames =
            (Set)m.getValue("ACTIVEDATASOURCESINPOOL");
        return dataSourceNames;
    }

    protected NewProxyDataSourcePoolWizardLoadBalancingConfigTableModel
    getTableModel() {
        // Every call goes back to the default model, so all callers share the one stored instance.
        return createTableModel();
    }

    protected NewProxyDataSourcePoolWizardLoadBalancingConfigTableModel
    createTableModel() {
        // Overwrites _tableModel on each call with whatever instance the default model holds.
        _tableModel = (NewProxyDataSourcePoolWizardLoadBalancingConfigTableModel)
            getDefaultModel().getValue(PROPERTY_TABLE_MODEL);
        if (_tableModel == null) {
            _tableModel = new NewProxyDataSourcePoolWizardLoadBalancingConfigTableModel();
            getDefaultModel().setValue(PROPERTY_TABLE_MODEL, _tableModel);
        }
        return _tableModel;
    }

    protected TiledViewBase
    getTiledView(String name) {
        // The tiled view is created on first request and then reused for this page object.
        if (_tiledView == null) {
            _tiledView = createTiledView(name);
        }
        return _tiledView;
    }

    protected TiledViewBase
    createTiledView(String name) {
        return new LoadBalanceTableTiledView(this, getTableModel(), name);
    }

    protected Map getReadWeightMap(Model m, Map defaultMap) {

        // This function creates a map that matches the datasourcename to
        // the weight.


        List weights =
            (List)m.getValue("ASSOCIATIONS");

        HashMap weightMap = new HashMap();

        // A null or empty list returns defaultMap itself; otherwise entries with no name or no
        // read weight are skipped, and for a repeated name the later entry wins.
        if (weights != null && weights.size() > 0) {

            for (Iterator i = weights.iterator(); i.hasNext();) {
                Map row = (Map)i.next();
                String datasourceName = (String)row.get(DATA_SOURCE_NAME);
                String readWeight = (String)row.get(READ_OP_WEIGHT);

                if (datasourceName != null && readWeight != null) {
                    weightMap.put(datasourceName, readWeight);
                }
            }
        } else {
            // Returns the caller's map rather than a copy.
            return defaultMap;
        }

        return weightMap;
    }

    protected Map getWriteWeightMap(Model m, Map defaultMap) {

        // This function creates a map that matches the datasourcename to
        // the weight.


        List weights =
            (List)m.getValue("ASSOCIATIONS");

        HashMap weightMap = new HashMap();

        // Same rules as the read map, but using WRITE_OP_WEIGHT.
        if (weights != null && weights.size() > 0) {

            for (Iterator i = weights.iterator(); i.hasNext();) {
                Map row = (Map)i.next();
                String datasourceName = (String)row.get(DATA_SOURCE_NAME);
                String writeWeight = (String)row.get(WRITE_OP_WEIGHT);

                if (datasourceName != null && writeWeight != null) {
                    weightMap.put(datasourceName, writeWeight);
                }
            }
        } else {
            return defaultMap;
        }

        return weightMap;
    }

}
