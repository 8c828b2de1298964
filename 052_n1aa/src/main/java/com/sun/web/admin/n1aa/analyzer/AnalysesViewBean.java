/*
 * Builds a page that lists the analyses of one server group in an action table and sends the user
 * on to a details page or a result page for a chosen analysis. The constructor fetches the
 * breadcrumb, page title and table models and registers the children, so createChild can later
 * build each view from those models when it is first asked for. Before each display, beginDisplay
 * calls loadModels. loadModels reads the server group from the request parameter or the page
 * session, refills the table from the database and writes the listed analysis IDs, separated by
 * spaces, into a hidden field. The button and embedded-action handlers call
 * forwardToAnalyseDetails or forwardToAnalyseResult, which pass the server group and an analysis
 * ID to the target page through its page session. For table buttons, that ID is picked from the
 * hidden list using the selected radio-button row.
 */
package com.sun.web.admin.n1aa.analyzer;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.Util;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.sql.ResultSet;

import javax.servlet.ServletException;

/**
 * Analyses view bean.
 */
public class AnalysesViewBean extends AppViewBeanBase {
    /** Page name */
    public static final String PAGE_NAME = "Analyses";

    /** Default diplay url */
    public static final String DEFAULT_DISPLAY_URL =
            "/jsp/analyzer/Analyses.jsp";

    // Basic child names
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGETITLE = "PageTitle";
    public static final String CHILD_STATICTEXT = "StaticText";
    public static final String CHILD_TABLE = "ActionTable";
    /**
     * The name matches handleFilterMenuHrefRequest below, which redisplays this page.
     */
    public static final String CHILD_FILTERHREF = "FilterMenuHref";

    // Extra child names
    public static final String TEXT_BUTTON1 = "ActionButton1NameText";
    /**
     * Static texts for table buttons 1, 3 and 4 whose values are those buttons' qualified names,
     * set up in createChild.
     */
    public static final String TEXT_BUTTON3 = "ActionButton3NameText";
    public static final String TEXT_BUTTON4 = "ActionButton4NameText";
    public static final String TEXT_SELECTION = "SelectionNameText";
    /**
     * Hidden field with the IDs of the listed analyses in row order; the button handlers read it
     * back and index it by the selected row.
     */
    public static final String TEXT_IDS = "Ids";

    // Action table child names
    public static final String TABLE_CHILD_BUTTON = "ActionButton";
    /**
     * Read in loadModels as the basic filter value, where "allItemsOption" means no filtering.
     */
    public static final String TABLE_CHILD_FILTER = "FilterMenu";
    public static final String TABLE_CHILD_COL = "Col";
    /**
     * Suffixed with a column number 1 to 8 to name the table's text cells, as in Text1 for the
     * analysis name.
     */
    public static final String TABLE_CHILD_TEXT = "Text";
    /**
     * Suffixed with 1 to 3; every embedded action in a row holds that row's analysis ID, and the
     * suffix picks the target page and entry mode in the handlers.
     */
    public static final String TABLE_CHILD_ACTION = "EmbeddedAction";

    // Session key for server group ID
    public static final String SESS_SERVER_GROUP = "serverGroup";

    // Models
    private CCBreadCrumbsModel breadCrumbsModel = null;
    private CCPageTitleModel pageTitleModel = null;
    /**
     * Filled by loadModels and bound to the table and its cells by createChild, so it must be set
     * before registerChildren runs.
     */
    private CCActionTableModel actionTableModel = null;

    /*
     * Constructor
     */
    public AnalysesViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // initModels must come before registerChildren, which calls registerChildren on the page
        // title and table models held in these fields.
        initModels();
        registerChildren();
    }

    /*
     * Initialize models.
     */
    protected void initModels() {
        // Localizer over the current request and response for the application's resource bundle,
        // used here to resolve the column header labels.
        CCI18N i18n = new CCI18N(
                RequestManager.getRequestContext().getRequest(),
                RequestManager.getRequestContext().getResponse(),
                "com.sun.web.admin.n1aa.resources.Resources",
                "com.sun.web.admin",
                null);

        // Each model is fetched from the request context's model manager by class and instance
        // name.
        breadCrumbsModel = (CCBreadCrumbsModel)RequestManager
                .getRequestContext()
                .getModelManager()
                .getModel(CCBreadCrumbsModel.class, 
                "AnalysesBreadCrumb");
        breadCrumbsModel.setCurrentPageLabel(
                "analyzer.analyses.title");
        pageTitleModel = (CCPageTitleModel)RequestManager
                .getRequestContext().getModelManager()
                .getModel(CCPageTitleModel.class, 
                "AnalysesPageTitle");
        actionTableModel = (CCActionTableModel)RequestManager
                .getRequestContext().getModelManager()
                .getModel(CCActionTableModel.class, 
                "AnalysesActionTable");

        // Loads the table layout from an XML document in the web application; the header labels
        // below address its columns by the names Col1 to Col7.
        actionTableModel.setDocument(
                RequestManager.getRequestContext()
                .getServletContext(), "jsp/analyzer/AnalysesTable.xml");
        actionTableModel.setActionValue("Col1", 
                i18n.getMessage("analyzer.analyses.analysename"));
        actionTableModel.setActionValue("Col2", 
                i18n.getMessage("analyzer.analyses.measurementtype"));
        actionTableModel.setActionValue("Col3", 
                i18n.getMessage("analyzer.analyses.charttype"));
        actionTableModel.setActionValue("Col4", 
                i18n.getMessage("analyzer.analyses.state"));
        actionTableModel.setActionValue("Col5", 
                i18n.getMessage("analyzer.analyses.changedby"));
        actionTableModel.setActionValue("Col6", 
                i18n.getMessage("analyzer.analyses.changedon"));
        actionTableModel.setActionValue("Col7", 
                i18n.getMessage("analyzer.analyses.action"));

        actionTableModel.setProductNameAlt("productName");
    }

    /*
     * Load models.
     */
    public void loadModels() throws ModelControlException {
        // Cache current server group ID or retrieve cached ID
        Integer serverGroup = null;

        // A serverGroup request parameter takes priority and is stored in the page session, so
        // later submits of this page without the parameter fall back to it; a non-numeric value
        // makes new Integer throw NumberFormatException.
        if (RequestManager.getRequest().getParameter(SESS_SERVER_GROUP) 
                != null) {
            serverGroup = new Integer(RequestManager.getRequest()
                    .getParameter(SESS_SERVER_GROUP));
            setPageSessionAttribute(SESS_SERVER_GROUP, serverGroup);
        }
        else {
            serverGroup = (Integer)getPageSessionAttribute(SESS_SERVER_GROUP);
        }

        // With no server group from either source, the table is left unchanged and the ID field is
        // not set.
        if (serverGroup != null) {
            String ids = "";
            CCI18N i18n = new CCI18N(
                    RequestManager.getRequestContext().getRequest(),
                    RequestManager.getRequestContext().getResponse(),
                    "com.sun.web.admin.n1aa.resources.Resources",
                    "com.sun.web.admin",
                    null);

            // Clear table
            actionTableModel.clear();

            // Filter
            String basicFilter = (String)getDisplayFieldValue(
                    TABLE_CHILD_FILTER);
            // When the filter field holds no value, the model's filter state from before is left
            // as it is.
            if (basicFilter != null) {
                // Any option other than allItemsOption turns filtering on and becomes the label;
                // the row loop below only tests whether filtering is active, not which option was
                // chosen.
                if (!basicFilter.equals("allItemsOption")) {
                    actionTableModel.setBasicFilterActive(true);
                    actionTableModel.setBasicFilterLabel(basicFilter);
                }
                else {
                    actionTableModel.setBasicFilterActive(false);
                    actionTableModel.setBasicFilterLabel("allItemsOption");
                }
            }
            
            try {
                // Fetch Analyses for serverGroup
                ResultSet resultSet = DatabaseManager.getAnalyses(serverGroup);
                // A null result set leaves the table empty and the ID list blank.
                if (resultSet != null) {
                    // Set table rows, skipping inactive analyses while
                    // the basic filter is active.
                    while (resultSet.next()) {
                        // Result-set column 4 is the active flag; skipped rows also stay out of
                        // the ID list, so list positions keep matching the visible rows.
                        if (actionTableModel.isBasicFilterActive() 
                                && !resultSet.getBoolean(4)) {
                            continue;
                        }

                        // Append row to table
                        actionTableModel.appendRow();

                        // Set name in column 1
                        actionTableModel.setValue(TABLE_CHILD_TEXT + "1", 
                                resultSet.getString(1));

                        // Set measurement type in column 2
                        actionTableModel.setValue(TABLE_CHILD_TEXT + "2", 
                                Util.measurementType(resultSet.getString(2)));

                        // Set chart type in column 3
                        actionTableModel.setValue(TABLE_CHILD_TEXT + "3", 
                                Util.chartType(resultSet.getString(3)));

                        // Set active/inactive in column 4
                        actionTableModel.setValue(TABLE_CHILD_TEXT + "4", 
                                resultSet.getBoolean(4) 
                                ? i18n.getMessage("analyzer.analyses.active")
                                : i18n.getMessage("analyzer.analyses.inactive"));

                        // Set change by in column 5
                        actionTableModel.setValue(TABLE_CHILD_TEXT + "5", 
                                resultSet.getString(6));

                        // Set changed in column 6
                        actionTableModel.setValue(TABLE_CHILD_TEXT + "6",
                                DatabaseManager.parseDate(resultSet.getString(5)));

                        // Text7 and Text8 hold fixed localized link labels that are the same in
                        // every row; result-set columns 5 and 6 appear in reverse order above,
                        // with the changer in Text5 and the date in Text6.
                        actionTableModel.setValue(TABLE_CHILD_TEXT + "7",
                                i18n.getMessage("analyzer.analyses.execute"));

                        actionTableModel.setValue(TABLE_CHILD_TEXT + "8",
                                i18n.getMessage("analyzer.analyses.delete"));

                        // Set analyse ID in embedded actions
                        actionTableModel.setValue(TABLE_CHILD_ACTION + "1",
                                new Integer(resultSet.getInt(7)));
                        // Result-set column 7 is the analysis ID, stored in all three embedded
                        // actions and appended to ids; for example, IDs 4 and 9 build "4 9 ",
                        // which is trimmed to "4 9".
                        actionTableModel.setValue(TABLE_CHILD_ACTION + "2",
                                new Integer(resultSet.getInt(7)));
                        actionTableModel.setValue(TABLE_CHILD_ACTION + "3",
                                new Integer(resultSet.getInt(7)));
                        
                        // Store ID
                        ids += resultSet.getInt(7) + " ";
                    }

                    // Close result set
                    resultSet.close();
                }
            }
            catch (Exception e) {
                // Any database or conversion failure is rethrown as a ModelControlException that
                // carries only the exception's text.
                throw new ModelControlException(e.toString());
            }
            
            // Set IDs
            setDisplayFieldValue(TEXT_IDS, ids.trim());
        }
    }

    /*
     * Register children.
     */
    protected void registerChildren() {
        // Each name registered here needs a matching branch in createChild, which throws
        // IllegalArgumentException for names it does not know.
        registerChild(CHILD_BREADCRUMB, CCBreadCrumbs.class);
        registerChild(CHILD_PAGETITLE, CCPageTitle.class);
        registerChild(CHILD_STATICTEXT, CCStaticTextField.class);
        registerChild(CHILD_TABLE, CCActionTable.class);
        registerChild(CHILD_FILTERHREF, CCHref.class);
        registerChild(TEXT_BUTTON1, CCStaticTextField.class);
        registerChild(TEXT_BUTTON3, CCStaticTextField.class);
        registerChild(TEXT_BUTTON4, CCStaticTextField.class);
        registerChild(TEXT_SELECTION, CCStaticTextField.class);
        registerChild(TEXT_IDS, CCHiddenField.class);
        // The page title and table models register their own child names; createChild hands those
        // names back to the models.
        pageTitleModel.registerChildren(this);
        actionTableModel.registerChildren(this);
    }

    /** 
     * Create child.
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_BREADCRUMB)) {
            return new CCBreadCrumbs(this, breadCrumbsModel, name);
        }
        else if (name.equals(CHILD_PAGETITLE)) {
            return new CCPageTitle(this, pageTitleModel, name);
        }
        else if (pageTitleModel.isChildSupported(name)) {
            return pageTitleModel.createChild(this, name);
        }
        else if (name.equals(CHILD_STATICTEXT)) {
            return new CCStaticTextField(this, name, null);
        }
        else if (name.equals(CHILD_TABLE)) {
            CCActionTable child = new CCActionTable(
                    this, actionTableModel, name);
            try {
                // Restores the table's saved state data; any failure is ignored and the table is
                // returned as created.
                child.restoreStateData();
            }
            catch (Exception e) {
                // ignore
            }
            return child;
        }
        else if (actionTableModel.isChildSupported(name)) {
            // Text6 holds the change date, so its display uses the pattern of the application's
            // date format as a format mask.
            if (name.equals(TABLE_CHILD_TEXT + "6")) {
                CCStaticTextField child = (CCStaticTextField)
                    actionTableModel.createChild(this, name);
                child.setFormatMask(Util.getDateFormat().toPattern());
                return child;
            }
            else {
                return actionTableModel.createChild(this, name);
            }
        }
        else if (name.equals(CHILD_FILTERHREF)) {
            return new CCHref(this, name, null);
        }
        else if (name.equals(TEXT_BUTTON1)) {
            // The value is the qualified name of table button 1, obtained by creating or fetching
            // that child through getChild.
            return new CCStaticTextField(
                    this, name, getChild(TABLE_CHILD_BUTTON + "1")
                    .getQualifiedName());
        }
        else if (name.equals(TEXT_BUTTON3)) {
            return new CCStaticTextField(
                    this, name, getChild(TABLE_CHILD_BUTTON + "3")
                    .getQualifiedName());
        }
        else if (name.equals(TEXT_BUTTON4)) {
            return new CCStaticTextField(
                    this, name, getChild(TABLE_CHILD_BUTTON + "4")
                    .getQualifiedName());
        }
        else if (name.equals(TEXT_SELECTION)) {
            // Fetches the table first and then its SelectionRadiobutton child, so the value is
            // that radio button's qualified name.
            return new CCStaticTextField(
                    this, name, ((CCActionTable)getChild(CHILD_TABLE))
                    .getChild("SelectionRadiobutton")
                    .getQualifiedName());
        }
        else if (name.equals(TEXT_IDS)) {
            return new CCHiddenField(this, name, null);
        }
        else {
            throw new IllegalArgumentException("Invalid child name [" +
                    name + "]");
        }
    }

    /**
     * Before display.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);
        // The table and ID list are rebuilt from the database each time the page is displayed.
        loadModels();
    }

    /**
     * Handle action1 button request.
     */
    public void handleActionButton1Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        // Button 1 opens the result page for the analysis in the selected row.
        forwardToAnalyseResult(TABLE_CHILD_BUTTON + "1", event);
    }
    
    /**
     * Handle action2 button request.
     */
    public void handleActionButton2Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        // Buttons 2 to 4 open the details page, where entry modes 1 to 3 follow from the button
        // number.
        forwardToAnalyseDetails(TABLE_CHILD_BUTTON + "2", event);
    }
    
    /**
     * Handle action3 button request.
     */
    public void handleActionButton3Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        forwardToAnalyseDetails(TABLE_CHILD_BUTTON + "3", event);
    }

    /**
     * Handle action4 button request.
     */
    public void handleActionButton4Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        forwardToAnalyseDetails(TABLE_CHILD_BUTTON + "4", event);
    }

    /**
     * Handle filter href request.
     */
    public void handleFilterMenuHrefRequest(RequestInvocationEvent event) 
            throws ServletException, IOException, ModelControlException {
        // Redisplays this page so beginDisplay reloads the table with the submitted filter value.
        forwardTo(getRequestContext());
    }

    /**
     * Handle embedded action 1 request.
     */
    public void handleEmbeddedAction1Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        // Embedded actions 1 and 3 open details in entry modes 2 and 3, and action 2 opens the
        // result page.
        forwardToAnalyseDetails(TABLE_CHILD_ACTION + "1", event);
    }
    
    /**
     * Handle embedded action 2 request.
     */
    public void handleEmbeddedAction2Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        forwardToAnalyseResult(TABLE_CHILD_ACTION + "2", event);
    }
    
    /**
     * Handle embedded action 3 request.
     */
    public void handleEmbeddedAction3Request(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        forwardToAnalyseDetails(TABLE_CHILD_ACTION + "3", event);
    }

    /**
     * Forward to AnalyseDetailsViewBean.
     */
    protected void forwardToAnalyseDetails(String name, 
            RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        AnalyseDetailsViewBean target = 
                (AnalyseDetailsViewBean)getViewBean(
                AnalyseDetailsViewBean.class);

        // The server group is copied so the target page works on the same group; it is null if
        // this page never received one.
        target.setPageSessionAttribute(SESS_SERVER_GROUP,
                (Integer)getPageSessionAttribute(SESS_SERVER_GROUP));

        if (name.startsWith(TABLE_CHILD_ACTION)) {
            // Embedded action 3 selects entry mode 3, the others mode 2
            target.setPageSessionAttribute(
                    "entryMode", 
                    new Integer(
                    Integer.parseInt(name.substring(TABLE_CHILD_ACTION
                    .length())) == 3 ? 3 : 2));
            // The clicked action's own value is the row's analysis ID that loadModels set.
            target.setPageSessionAttribute(
                    "analyse", 
                    new Integer(getDisplayFieldIntValue(name)));
        }
        else if (name.startsWith(TABLE_CHILD_BUTTON)) {
            // Entry mode is the button number minus one
            target.setPageSessionAttribute(
                    "entryMode", 
                    new Integer(
                    Integer.parseInt(name.substring(TABLE_CHILD_BUTTON
                    .length())) - 1));
            // The selected radio button's value indexes the list parsed from the hidden ID string;
            // if that list is [4, 9, 12] and the value is 1, ActionButton3 opens analysis 9 in
            // entry mode 2.
            target.setPageSessionAttribute(
                    "analyse", 
                    new Integer(((String)DatabaseManager.parseLine(
                    getDisplayFieldStringValue(TEXT_IDS))
                    .get(((CCActionTable)getChild(CHILD_TABLE))
                    .getDisplayFieldIntValue(
                    "SelectionRadiobutton")))));
        }
        else {
            // Only names starting with one of the two prefixes are accepted.
            throw new IllegalArgumentException("Invalid child name [" +
                    name + "]");
        }

        // The target is displayed within this request, so its page session attributes must be set
        // before this call.
        target.forwardTo(getRequestContext());
    }

    /**
     * Forward to AnalyseResultViewBean.
     */
    protected void forwardToAnalyseResult(String name, 
            RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        AnalyseResultViewBean target = 
                (AnalyseResultViewBean)getViewBean(
                AnalyseResultViewBean.class);

        // Carries the server group over to the result page, as for the details page.
        target.setPageSessionAttribute(SESS_SERVER_GROUP,
                (Integer)getPageSessionAttribute(SESS_SERVER_GROUP));

        // Only EmbeddedAction2 and ActionButton1 lead here, and the result page gets an analysis
        // but no entry mode.
        if (name.equals(TABLE_CHILD_ACTION + "2")) {
                target.setPageSessionAttribute(
                        "analyse", 
                        new Integer(getDisplayFieldIntValue(name)));
        }
        else if (name.equals(TABLE_CHILD_BUTTON + "1")) {
            // Same row-to-ID lookup through the hidden ID list as in forwardToAnalyseDetails.
            target.setPageSessionAttribute(
                    "analyse", 
                    new Integer(((String)DatabaseManager.parseLine(
                    getDisplayFieldStringValue(TEXT_IDS))
                    .get(((CCActionTable)getChild(CHILD_TABLE))
                    .getDisplayFieldIntValue(
                    "SelectionRadiobutton")))));

        }
        else {
            throw new IllegalArgumentException("Invalid child name [" +
                    name + "]");
        }

        target.forwardTo(getRequestContext());
    }
}
