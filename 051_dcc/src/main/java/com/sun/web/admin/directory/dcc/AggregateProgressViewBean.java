/*
 * Shows the progress of several operations run together. A table has one row per operation, and a
 * text area and detail label show one selected operation. The progress model holds the operations
 * under OPERATION_MAP. The table model comes from the ModelManager under a name kept in page
 * session, so each request on the page gets the same instance. Before the parent display work,
 * beginDisplay checks whether every operation has ended; if so, it sets the ratio to 100, runs the
 * end callback and rebuilds the rows. After the parent display work, it fills the selected
 * operation's fields. The selection is the ID the row link stored, or by default the operation
 * whose detail label sorts first.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.table.CCActionTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class AggregateProgressViewBean
    extends ProgressViewBean {
    private CCActionTable _table;
    private AggregateOperationTableModel _tableModel;
    protected static final String CHILD_TABLE = "Table";
    protected static final String CHILD_TILED_VIEW = "TiledView";
    private static final String CHILD_DETAILS_LABEL = "DetailsLabel";

    /**
     * Page session key of the cached list of operation IDs.
     */
    private static final String AGGREGATE_ARRAYLIST =
        "aggregate arraylist";
    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() +
        "/AggregateProgress.jsp";

    /**
     * Get the page default display URL
     */
    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

    /**
     * Register children.
     */
    protected void registerChildren() {
        super.registerChildren();
        registerChild(
            CHILD_DETAILS_LABEL,
            CCLabel.class);
        registerChild(CHILD_TABLE, CCActionTable.class);
        registerChild(
            CHILD_TILED_VIEW,
            TableTiledView.class);
    }

    /**
     * Create view child.
     */
    protected View createChild(String name) {
        View child = null;

        if (name.equals(CHILD_DETAILS_LABEL)) {
            child = new CCLabel(
                this,
                name,
                null);
        } else if (name.equals(CHILD_TABLE)) {
            // The table is built once per bean and reused. It gets the tiled view that handles row
            // links, and the progress model's "Page Title" as its title and summary.
            if (_table == null) {
                _table = new CCActionTable(
                    this,
                    getTableModel(),
                    name);
                _table.setTiledView((ContainerView) getChild(CHILD_TILED_VIEW));
                if (getProgressModel() != null) {
                    String pageTitle = (String) getProgressModel().getValue(
                        "Page Title");
                    _table.getModel().setTitle(pageTitle);
                    _table.getModel().setSummary(pageTitle);
                }
            }
            child = _table;
        } else if (name.equals(CHILD_TILED_VIEW)) {
            child = createTiledView(name);
        } else if (getTableModel().isChildSupported(name)) {
            child = getTableModel().createChild(
                this,
                name);
        } else {
            child = super.createChild(name);
        }
        return child;
    }

    /**
     * This method is automatically executed before the display
     * @param event DisplayEvent
     * @throws ModelControlException if a model operation fails
     */
    public void beginDisplay(
        DisplayEvent event
    ) throws ModelControlException {
        // The ratio of 100 and the rebuilt rows are in place before super.beginDisplay runs. The
        // selected operation's fields are set after it.
        if (getProgressModel() != null) {
            updateAggregateModelIfNecessary();
        }
        super.beginDisplay(event);
        if (getProgressModel() != null) {
            updateAggregateDisplayFields();
        }

    }


    // Table Model ---------------------------------------------------------

    /**
     * Return the table model used for this table view.
     */
    private ActionTableModel getTableModel() {
        // Created on first use and kept for the rest of this bean's life.
        if (_tableModel == null) {
            createTableModel();
        }
        return _tableModel;
    }

    /**
     * Used both as the page session key and as the prefix of the generated model name.
     */
    private static String TABLE_MODEL_NAME = "Table Model Name";

    private void createTableModel() {
        String modelName = (String)
            getPageSessionAttribute(TABLE_MODEL_NAME);
        // On the first request of a page, a unique suffix is added and the name is saved. Later
        // requests reuse the name and so get the same model from the ModelManager.
        if (modelName == null) {
            modelName = TABLE_MODEL_NAME + HtmlUtil.getUniqueValue();
            setPageSessionAttribute(TABLE_MODEL_NAME, modelName);
        }
        ModelManager manager =
            RequestManager.getRequestContext().getModelManager();
        // The cast holds only if getTableModelClass returns an AggregateOperationTableModel
        // subclass.
        _tableModel = (AggregateOperationTableModel) manager.getModel(
            getTableModelClass(),
            modelName);
        // Without a progress model, the table stays empty.
        if (getProgressModel() != null) {
            Map operationMap = (Map) getProgressModel().getValue(
                AggregateProgressModelInterface.
                OPERATION_MAP);
            _tableModel.setOperationMap(operationMap);
            _tableModel.repopulateData();
        }
    }

    private RequestHandlingTiledViewBase createTiledView(String name) {
        return new AggregateOperationTiledView(
            this,
            getTableModel(),
            name);
    }

    /**
     * Once chosen, the default is saved in page session, so the same operation stays selected
     * until a row link replaces the ID.
     */
    private String getDisplayedProgressID() {
        String id = (String) getPageSessionAttribute(
            AggregateOperationTableModel.
            ID);
        if (id == null) {
            id = getFirstServerID();
            setPageSessionAttribute(
                AggregateOperationTableModel.
                ID,
                id);
        }
        return id;
    }

    /**
     * Picks the operation whose detail label is smallest under String.compareTo. For example,
     * labels "beta" and "alpha" give "alpha"'s ID. On equal labels, the first in iteration order
     * is kept. An empty map gives null.
     */
    private String getFirstServerID() {
        String id = null;
        String currentDisplay = null;
        ProgressModel aggregateModel = getProgressModel();
        Map hmOps = (Map) aggregateModel.getValue(
            AggregateProgressModelInterface.
            OPERATION_MAP);
        Iterator it = hmOps.keySet().iterator();
        ViewBeanUtils.get18N(getRequestContext());
        while (it.hasNext()) {
            String currentID = (String) it.next();
            AbstractOperation op = (AbstractOperation) hmOps.get(currentID);
            String display = op.getDetailLabel();
            if (id == null) {
                id = currentID;
                currentDisplay = display;
            } else {
                if (currentDisplay.compareTo(display) > 0) {
                    id = currentID;
                    currentDisplay = display;
                }
            }
        }

        return id;
    }

    /**
     * The text area takes the selected operation's "Text Area Text". The detail label is the i18n
     * message with the operation's detail label as its single argument.
     */
    private void updateAggregateDisplayFields() {
        if (isAggregateOperation()) {

            String displayedProgressID = getDisplayedProgressID();
            Map operationMap = (Map)
                getProgressModel().getValue(
                    AggregateProgressModelInterface.
                    OPERATION_MAP);
            AbstractOperation op = (AbstractOperation) operationMap.get(displayedProgressID);
            ProgressModel model = op.getModel();

            setDisplayFieldValue(
                "TextArea",
                model.getValue(
                    "Text Area Text"));

            CCI18N i18n = ViewBeanUtils.get18N(getRequestContext());
            String[] arg = new String[1];
            arg[0] = op.getDetailLabel();
            String detail = i18n.getMessage(
                "jmxauthenticationoperation.detail.label",
                arg);
            setDisplayFieldValue(
                CHILD_DETAILS_LABEL,
                detail);
        }
    }

    /**
     * The loop stops at the first operation that has neither reached the completed ratio nor been
     * flagged with an error. An empty map counts as all ended.
     */
    private void updateAggregateModelIfNecessary() {
        if (isAggregateOperation()) {
            boolean allOperationsOver = true;
            Map operationMap = (Map)
                getProgressModel().getValue(
                    AggregateProgressModelInterface.
                    OPERATION_MAP);
            Iterator it = operationMap.values().iterator();
            while (it.hasNext() &&
                allOperationsOver) {
                AbstractOperation op = (AbstractOperation) it.next();
                ProgressModel model = op.getModel();
                boolean operationOverWithError = Boolean.TRUE.equals(model.getValue(
                    "Operation Over with error"));
                boolean operationOver = AbstractOperation.
                    COMPLETED_BAR_RATIO.equals(model.getValue(
                        "Progress Bar ratio"));
                allOperationsOver = operationOver || operationOverWithError;
            }

            // Update the aggregate operation bar ratio
            if (allOperationsOver) {
                getProgressModel().setValue(
                    "Progress Bar ratio",
                    new Integer(100));

                // Callback to UI when all operations are finished
                Runnable runnable = (Runnable)
                    getProgressModel().getValue(
                        AggregateProgressModelInterface.
                        END_RUNNABLE);
                try {
                    if (runnable != null) {
                        runnable.run();
                    }
                } catch (Exception ex) {
                    ViewBeanUtils.debug(ex);
                }
                getTableModel().repopulateData();
            }
        }
    }

    /**
     * The ID list is taken from the map's keys on first call and cached in page session. Later
     * calls return the cached list even if the map has changed. Without a progress model, an empty
     * list is cached.
     */
    protected ArrayList getAggregateArray() {
        ArrayList ids = (ArrayList) getPageSessionAttribute(AGGREGATE_ARRAYLIST);
        if (ids == null) {
            if (getProgressModel() != null) {
                ProgressModel aggregateModel = getProgressModel();
                Map hmOps = (Map) aggregateModel.getValue(
                    AggregateProgressModelInterface.
                    OPERATION_MAP);
                ids = new ArrayList(hmOps.keySet());
            } else {
                ids = new ArrayList();
            }
            setPageSessionAttribute(AGGREGATE_ARRAYLIST, ids);
        }
        return ids;
    }

    /**
     * Other progress models fall back to the parent bean's behaviour in isOperationOver, while the
     * aggregate-only updates are skipped.
     */
    protected boolean isAggregateOperation() {
        return getProgressModel() instanceof AggregateProgressModelInterface;
    }

    /**
     * Get the class of the model used to populate the table
     * @return the class of the model
     */
    protected Class getTableModelClass() {
        // The default builds server rows, and subclasses override it for other kinds of operation.
        return AggregateServerOperationTableModel.class;
    }

    /**
     * Checks if the actual progress operation is over.
     * @return true if operation over.
     */
    protected boolean isOperationOver() {
        // An aggregate counts as over when each operation has completed or ended with an error.
        // The same test is used in updateAggregateModelIfNecessary.
        boolean isOperationOver = false;
        if (isAggregateOperation()) {
            boolean allOperationsOver = true;
            Map operationMap = (Map)
                getProgressModel().getValue(
                    AggregateProgressModelInterface.
                    OPERATION_MAP);
            Iterator it = operationMap.values().iterator();
            while (it.hasNext() &&
                allOperationsOver) {
                AbstractOperation op = (AbstractOperation) it.next();
                ProgressModel model = op.getModel();
                boolean operationOverWithError = Boolean.TRUE.equals(model.getValue(
                    "Operation Over with error"));
                boolean operationOver = AbstractOperation.
                    COMPLETED_BAR_RATIO.equals(model.getValue(
                        "Progress Bar ratio"));
                allOperationsOver = operationOver || operationOverWithError;
            }
            isOperationOver = allOperationsOver;
        } else {
            isOperationOver = super.isOperationOver();
        }
        return isOperationOver;
    }
}
