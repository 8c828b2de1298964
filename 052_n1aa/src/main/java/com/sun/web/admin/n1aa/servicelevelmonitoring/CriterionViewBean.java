/*
 * Drives the page where a user edits the criteria (sign, option EQ or BT, low and high values) of
 * one range list, chosen by the page-session range number, before returning to the
 * definition-details page. Every display runs beginDisplay, which calls loadModels: it reads the
 * range array, range number and criterion mode from the page session, works on a copy of the
 * chosen Range kept in the page session as the working list, and rebuilds the table or fills the
 * form for the row being edited. The table buttons only store a mode (DELETE, EDITROW) or an
 * index, which the next loadModels acts on. The insert/update button turns form fields into a
 * RangeItem; for time ranges these become CriterionTimestamp values built from weekday/hour/minute
 * menus or a date picker. PageButton1 writes the working list back into the range array before
 * forwarding; PageButton3 forwards without doing so.
 */
package com.sun.web.admin.n1aa.servicelevelmonitoring;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.admin.n1aa.common.CriterionTimestamp;
import com.sun.web.admin.n1aa.common.Range;
import com.sun.web.admin.n1aa.common.RangeItem;
import com.sun.web.admin.n1aa.common.Util;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCDateTimeModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.datetime.CCDateTime;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.util.Date;
import java.util.Properties;

import javax.servlet.ServletException;

/**
 * View Bean Class for Page:
 * /jsp/servicelevelmonitoring/Criterion.jsp
 */

public class CriterionViewBean extends ReqViewBeanBase {
    /**
     * Page name passed to the base class, plus the JSP set as default display URL in the
     * constructor.
     */
    public static final String PAGE_NAME = "Criterion";
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/servicelevelmonitoring/Criterion.jsp";
    
    /**
     * Child names. Several are suffixed with digits at run time, e.g. PAGE_CHILD_BUTTON+"5" gives
     * "PageButton5", whose requests reach handlePageButton5Request.
     */
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGETITLE = "PageTitle";
    public static final String CHILD_PROPERTYSHEET = "PropertySheet";
    public static final String CHILD_FILTERHREF = "FilterMenuHref";
    public static final String CHILD_HIDDEN = "Filter";
    public static final String TEXT_SELECTION = "SelectionNameText";
    public static final String TEXT_SELECTION_TABLE =
        "SelectionNameTextTable";
    public static final String TEXT_DISABLED = "DisabledText";
    public static final String STATIC_TEXT = "StaticText";
    public static final String DROP_DOWN = "DropDown";
    public static final String PAGE_CHILD_BUTTON = "PageButton";
    public static final String SHEET_CHILD_TEXT = "Text";
    public static final String SHEET_CHILD_HIDDEN = "Hidden";
    public static final String SHEET_CHILD_IMAGE = "Image";
    public static final String SHEET_CHILD_DATE = "Date";
    public static final String SHEET_CHILD_ALERT = "AlertT";
    public static final String SHEET_CHILD_LABEL = "Label";
    public static final String SHEET_CHECK_TEXT = "Check";
    public static final String SHEET_ACTIONTABLE = "tablevalue";
    public static final String TABLE_CHILD_BUTTON = "ActionButton";
    public static final String TABLE_CHILD_COL = "Col";
    public static final String TABLE_CHILD_TEXT = "ColText";
    public static final String TABLE_CHILD_HIDDEN = "ColHidden";
    
    /**
     * Page-session keys copied to DefinitionDetailsViewBean by forwardToDefinitionDeatil so that
     * page gets back its server group, definition, view mode and entry mode.
     */
    public static final String SESS_SERVER_GROUP = "serverGroup";
    public static final String SESS_DEFINITON_ID = "definition";
    public static final String SESS_VIEW_MODE = "viewMode";
    public static final String SESS_ENTRY_MODE = "entryMode";
    public static final String SESS_CRITERION_MODE = "criterionMode";
    
    /**
     * Keys for this page's own state: the Range array, the working copy of the edited Range, and
     * the position of that Range in the array.
     */
    public static final String SESS_RANGES ="ranges";
    public static final String SESS_WORKING_LIST = "workingList";
    public static final String SESS_RANGE_NR = "rangeNr";
    
    /**
     * Models are fetched once per instance in initModels and used by both loadModels and the
     * request handlers.
     */
    private CCBreadCrumbsModel breadCrumbsModel = null;
    private CCPageTitleModel pageTitleModel = null;
    private CCPropertySheetModel propertySheetModel = null;
    private CCActionTableModel  actionTableModel = null;
    /**
     * One date-time model per bound, indexed by TIME_LOW (0) and TIME_HIGH (1).
     */
    private CCDateTimeModel [] dateTimeModel = new CCDateTimeModel[2];
    /**
     * Filled from the page session by loadModels and the handlers; rangeNr is the position in
     * ranges being edited and also selects the time or non-time form.
     */
    private Range[] ranges = null;
    private Range workingList = null;
    private int rangeNr = -1;
    /**
     * Working-list position of the row chosen by ActionButton4; loadModels reads it when the mode
     * is EDITROW.
     */
    private int index = -1;
    /**
     * Starts at 5, the value of INSERT, so a fresh instance behaves as if adding a new criterion.
     */
    private int mode = 5;
    
    /**
     * Option codes of a RangeItem: EQ needs only a low value, BT needs low and high.
     */
    public static final String EQ = "EQ";
    public static final String BT = "BT";
    
    /**
     * Indexes into dateTimeModel and digits in the time child names, e.g. "TextT0..." for the low
     * bound and "TextT1..." for the high bound.
     */
    public static final int TIME_LOW = 0;
    public static final int TIME_HIGH = 1;
    /**
     * Enumeration range types
     */
    
    public static final int RangeTIME  = 0;
    /**
     * rangeNr values; only RangeTIME switches the page to date/time inputs.
     */
    public static final int RangeTCODE = 1;
    public static final int RangeREP   = 2;
    public static final int RangeBGJOB = 3;
    public static final int RangeBGREP = 4;
    
    /**
     * Resource keys indexed by rangeNr; loadModels appends the translated entry to the page title.
     */
    public static final String[] RangeText =
        DefinitionDetailsViewBean.RangeText;
    
    /**
     * Criterion modes kept under SESS_CRITERION_MODE. DELETE and EDITROW are set by the table
     * buttons and turned into INSERT and EDIT by loadModels.
     */
    public static final int OK      = 0X01;
    public static final int DELETE  = 0X02;
    public static final int CANCEL  = 0X03;
    public static final int EDITROW = 0X04;
    
    /**
     * INSERT is the default form mode; NEW is the entry mode handed to the definition-details
     * page.
     */
    public static final int INSERT = 0X05;
    public static final int NEW    = 0X06;
    
    /**
     * Mode in which PageButton5 replaces the item at the index held in Hidden7 instead of
     * appending one.
     */
    public static final int EDIT   = 0X80;
    
    /**
     * Column suffixes: "Col1".."Col4" get header text, "ColText1".."ColText4" hold each row's
     * sign, type, low and high.
     */
    public static final int C_SIGN = 0X01;
    public static final int C_TYPE = 0X02;
    public static final int C_LOW  = 0X03;
    public static final int C_HIGH = 0X04;
    
    /**
     * INDEX suffixes the hidden column "ColHidden7", which holds each row's position in the
     * working list.
     */
    public static final int NAME        = 0X01;
    public static final int DESCRIPTION = 0X02;
    public static final int SIGN        = 0X03;
    public static final int TYPE        = 0X04;
    public static final int LOW         = 0X05;
    public static final int HIGH        = 0X06;
    public static final int INDEX       = 0X07;
    
    /**
     * Suffixes of the time child names, e.g. "TextT" + 0 + D_HOUR gives "TextT04" and "TextT" +
     * D_TYPE gives "TextT7", the shared pattern/date switch.
     */
    public static final int D_WEEKDAY = 0X01;
    public static final int D_HOUR    = 0X04;
    public static final int D_MINUTE  = 0X05;
    public static final int D_DATE    = 0X06;
    public static final int D_TYPE    = 0X07;
    
    /**
     * Static text children labelled by other children; createChild passes them the qualified names
     * of "ActionButton4", "ActionButton2" and "Text6".
     */
    public static final String TEXT_BUTTON4  = "ActionButton4NameText";
    public static final String TEXT_BUTTON2  = "ActionButton2NameText";
    
    public static final String TEXT_TEXT6    = "Text6NameText";
    public static final String TEXT_TEXT4    = "Text4NameText";
    
    /**
     * Creates this ViewBean.
     */
    public CriterionViewBean() {
        // Models must exist before registerChildren, because it asks the page title and property
        // sheet models to register their children.
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        initModels();
        registerChildren();
    }
    
    /**
     * initialize the models
     */
    protected void initModels() {
        // Localised messages come from the admin resource bundle with the request's locale.
        CCI18N i18n = new CCI18N(
        RequestManager.getRequestContext().getRequest(),
        RequestManager.getRequestContext().getResponse(),
        "com.sun.web.admin.n1aa.resources.Resources", "com.sun.web.admin", null);
        // Each model is looked up in the model manager by instance name; the Class object is
        // resolved once and cached in a static field by the ternary.
        breadCrumbsModel =
            (CCBreadCrumbsModel)RequestManager.getRequestContext().
            getModelManager().
            getModel(breadCrumbsModelClass == null?
                breadCrumbsModelClass =
                    classForName("com.sun.web.ui.model.CCBreadCrumbsModel"):
                breadCrumbsModelClass,
            "CriterionBreadCrumb");
        
        breadCrumbsModel.setCurrentPageLabel(
            "servicelevelmonitoring.criterion.title");
        
        pageTitleModel =
            (CCPageTitleModel)RequestManager.getRequestContext().
            getModelManager().
            getModel(pageTitleModelClass == null?
                pageTitleModelClass =
                    classForName("com.sun.web.ui.model.CCPageTitleModel"):
                pageTitleModelClass,
            "CriterionPageTitle");
        // Page title and property sheet layouts come from XML documents in the servlet context.
        pageTitleModel.setDocument(
            RequestManager.getRequestContext().getServletContext(),
            "jsp/servicelevelmonitoring/CriterionPageTitle.xml");
        
        propertySheetModel =
            (CCPropertySheetModel)RequestManager.getRequestContext().
            getModelManager().
            getModel(propertySheetModelClass == null?
                propertySheetModelClass =
                    classForName(
                        "com.sun.web.ui.model.CCPropertySheetModel"):
                propertySheetModelClass,
            "CriterionPropertySheet");
        propertySheetModel.setDocument(
            RequestManager.getRequestContext().getServletContext(),
            "jsp/servicelevelmonitoring/CriterionPropertySheet.xml");
        
        // The table model's instance name is "Criterion" + "tablevalue" = "Criteriontablevalue".
        actionTableModel =
            (CCActionTableModel)RequestManager.getRequestContext().
            getModelManager().
            getModel(actionTableModelClass == null?
                actionTableModelClass =
                    classForName(
                        "com.sun.web.ui.model.CCActionTableModel"):
                actionTableModelClass,
            "Criterion"+SHEET_ACTIONTABLE);
        
        actionTableModel.setDocument(
            RequestManager.getRequestContext().getServletContext(),
            "jsp/servicelevelmonitoring/CriterionTable.xml");
        
        // Header texts of columns "Col1".."Col4" are set as action values from localised messages.
        actionTableModel.setActionValue(
            TABLE_CHILD_COL+C_SIGN,
            i18n.getMessage("servicelevelmonitoring.criterion.sign"));
        
        actionTableModel.setActionValue(
            TABLE_CHILD_COL+C_TYPE,
            i18n.getMessage("servicelevelmonitoring.criterion.type"));
        
        actionTableModel.setActionValue(
            TABLE_CHILD_COL+C_LOW,
            i18n.getMessage("servicelevelmonitoring.criterion.low"));
        
        actionTableModel.setActionValue(
            TABLE_CHILD_COL+C_HIGH,
            i18n.getMessage("servicelevelmonitoring.criterion.high"));
        
        // product name for mast head
        actionTableModel.setProductNameAlt("productName");
        
        // The table is nested in the property sheet under "tablevalue", the same name used with
        // getChild to reach the CCActionTable.
        propertySheetModel.setModel(SHEET_ACTIONTABLE, actionTableModel);
        
        // The low date model's instance name is "CriterionDateT06" and it is registered in the
        // sheet as "DateT06"; the high one likewise gets "DateT16". These sheet names match the
        // getChild calls in clearCriterion, fillDateCriterion and getDateCriterion.
        dateTimeModel[TIME_LOW] =
            (CCDateTimeModel)RequestManager.getRequestContext().
            getModelManager().
            getModel(dateTimeModelClass == null?
                dateTimeModelClass = classForName(
                    "com.sun.web.ui.model.CCDateTimeModel"):
                dateTimeModelClass,
            "Criterion"+SHEET_CHILD_DATE+'T'+TIME_LOW+D_DATE);
        dateTimeModel[TIME_LOW].setType(2);
        dateTimeModel[TIME_LOW].setStartDateLabel(
            "servicelevelmonitoring.global.date");
        dateTimeModel[TIME_LOW].setStartTimeLabel(
            "servicelevelmonitoring.global.time");
        dateTimeModel[TIME_LOW].setType(4);
        propertySheetModel.setModel(SHEET_CHILD_DATE+'T'+TIME_LOW+D_DATE,
            dateTimeModel[TIME_LOW]);
        
        dateTimeModel[TIME_HIGH] =
            (CCDateTimeModel)RequestManager.getRequestContext().
            getModelManager().
            getModel(dateTimeModelClass == null?
                dateTimeModelClass = classForName(
                    "com.sun.web.ui.model.CCDateTimeModel"):
                dateTimeModelClass,
            "Criterion"+SHEET_CHILD_DATE+'T'+TIME_HIGH+D_DATE);
        dateTimeModel[TIME_HIGH].setType(2);
        dateTimeModel[TIME_HIGH].setStartDateLabel(
            "servicelevelmonitoring.global.date");
        dateTimeModel[TIME_HIGH].setStartTimeLabel(
            "servicelevelmonitoring.global.time");
        dateTimeModel[TIME_HIGH].setType(4);
        propertySheetModel.setModel(SHEET_CHILD_DATE+'T'+TIME_HIGH+D_DATE,
            dateTimeModel[TIME_HIGH]);
    }
    
    /**
     * load the models
     */
    protected void loadModels() throws ModelControlException{
        // Rebuilds every model from page-session state; run on each display and also directly by
        // ActionButton2 and ActionButton4 before they read the selected table row.
        CCButton button = null;
        CCI18N i18n = new CCI18N(
        RequestManager.getRequestContext().getRequest(),
        RequestManager.getRequestContext().getResponse(),
        "com.sun.web.admin.n1aa.resources.Resources", "com.sun.web.admin", null);
        // SESS_RANGES and SESS_RANGE_NR must already be in the page session; without the range
        // number the cast gives null and intValue throws.
        ranges = (Range[])getPageSessionAttribute(SESS_RANGES);
        rangeNr = ((Integer)getPageSessionAttribute(SESS_RANGE_NR)).intValue();
        
        // With no stored mode the form starts in INSERT.
        if(getPageSessionAttribute(SESS_CRITERION_MODE) != null)
            mode = ((Integer)getPageSessionAttribute(SESS_CRITERION_MODE)).intValue();
        else
            mode = INSERT;
        // Title is the "general" message, a space, then the translated RangeText entry for
        // rangeNr.
        String title = new StringBuffer(
            i18n.getMessage("servicelevelmonitoring.criterion.general")).append(" ").
            append(i18n.getMessage(RangeText[rangeNr])).toString();
        propertySheetModel.setValue("table",title);
        // On a first display the two Text fields are saved and copied into Hidden1/Hidden2, and
        // the working list is taken from ranges[rangeNr].copy(). Later displays put the text
        // values back from the hidden fields and reuse the stored working list, so edits stay in
        // the working list until PageButton1 assigns it into ranges.
        if (!restore) {
            saveParameter(propertySheetModel, SHEET_CHILD_TEXT+'1',
            SHEET_CHILD_TEXT+'2');
            propertySheetModel.setValue(SHEET_CHILD_HIDDEN+'1',
                propertySheetModel.getValue(SHEET_CHILD_TEXT+'1'));
            propertySheetModel.setValue(SHEET_CHILD_HIDDEN+'2',
                propertySheetModel.getValue(SHEET_CHILD_TEXT+'2'));
                
            try {
                workingList = ranges[rangeNr].copy();
            } catch (CloneNotSupportedException e) {
                // A failed copy is wrapped so it propagates as the model exception loadModels
                // declares.
                throw new ModelControlException(e);
            }
            setPageSessionAttribute(SESS_WORKING_LIST, workingList);
        }
        else {
            propertySheetModel.setValue(SHEET_CHILD_TEXT+'1',
                propertySheetModel.getValue(SHEET_CHILD_HIDDEN+'1'));
            propertySheetModel.setValue(SHEET_CHILD_TEXT+'2',
                propertySheetModel.getValue(SHEET_CHILD_HIDDEN+'2'));
 
            workingList = (Range)getPageSessionAttribute(SESS_WORKING_LIST);   
        }
        
        // "PageButton5" is the insert/update button; its label and the section heading follow the
        // stored mode.
        button = (CCButton)getChild(PAGE_CHILD_BUTTON+"5");
        if (mode == EDIT) {
            propertySheetModel.setValue("criterion", i18n.getMessage(
                "servicelevelmonitoring.criterion.editsection"));
            button.setValue(i18n.getMessage(
                "servicelevelmonitoring.action.update"));
            button.setTitle(i18n.getMessage(
                "servicelevelmonitoring.action.update"));
        }
        else {
            propertySheetModel.setValue("criterion",i18n.getMessage(
                "servicelevelmonitoring.criterion.newsection"));
            button.setValue(
                i18n.getMessage("servicelevelmonitoring.action.insert"));
            button.setTitle(
                i18n.getMessage("servicelevelmonitoring.action.insert"));
        }
                
        // fill criterion if EDITROW was pressed
        switch (mode) {
            // After a delete the form returns to inserting; the table rows built before the
            // deletion are left as they are.
            case DELETE :
                mode = INSERT;
                break;
            case EDITROW :
                // EDITROW becomes EDIT, so the stored mode makes the next PageButton5 replace the
                // item instead of appending one.
                mode = EDIT;
                button = (CCButton)getChild(PAGE_CHILD_BUTTON+"5");
                // index was set by handleActionButton4Request from the selected row's hidden
                // column.
                RangeItem ri = workingList.get(index);
                // For time ranges the high inputs show only when the item is a BT range.
                if(rangeNr == RangeTIME) {
                    if (ri.getOption().equals(BT))
                        propertySheetModel.setVisible("timehigh", true);
                    else
                        propertySheetModel.setVisible("timehigh", false);
                }
                else {
                    // For other ranges the high text field Text6 is enabled only for BT; its
                    // submitted state is reset first.
                    if (ri.getOption().equals(BT)){
                        ((CCTextField)getChild(SHEET_CHILD_TEXT+'6')).
                            resetStateData();
                        ((CCTextField)getChild(SHEET_CHILD_TEXT+'6')).
                            setDisabled(false);
		  	}
                    else {
                        ((CCTextField)getChild(SHEET_CHILD_TEXT+'6')).
                            setDisabled(true);
		  	}
                }
                propertySheetModel.setValue("criterion", i18n.getMessage(
                "servicelevelmonitoring.criterion.editsection"));
                // Copies the item into the form and records index in Hidden7 for the later update.
                fillCriterion(ri, index);
                button.setValue(
                    i18n.getMessage("servicelevelmonitoring.action.update"));
                button.setTitle(
                    i18n.getMessage("servicelevelmonitoring.action.update"));
                break;
            default :
            // When the table model holds exactly one row it is removed, so the rows appended from
            // workingList are not preceded by it.
            if (actionTableModel.getNumRows() == 1)
                actionTableModel.removeRow(0);
            // Each row carries its working-list position i in the hidden index column.
            for (int i=0; i < workingList.size(); i++)
                newCritTabRow(i18n, actionTableModel,
                     workingList.get(i), i, rangeNr);
            break;
        }
        
        // Time ranges hide the plain low/high fields and use the time inputs instead.
        if(rangeNr == RangeTIME) {
            propertySheetModel.setVisible("low", false);
            propertySheetModel.setVisible("high", false);
            
            ((CCDropDownMenu)getChild(SHEET_CHILD_TEXT+'4')).
                setType("jump");
            ((CCDropDownMenu)getChild(SHEET_CHILD_TEXT+'4')).
                setCommandChild(DROP_DOWN);
            fillTimeDropDown();
            String s = (String)propertySheetModel.getValue(
                SHEET_CHILD_TEXT+'4');
            String dtype = (String)propertySheetModel.
                getValue(SHEET_CHILD_TEXT+'T'+D_TYPE);
            // The high bound shows only for BT; a null or EQ option hides it. dtype "T" shows the
            // date picker, null or "P" shows the pattern menus, and any other value leaves
            // visibility untouched.
            if(s != null && !s.equals(EQ)) {
                if (s.equals(BT)) { // compare time
                    propertySheetModel.setVisible("timehigh", true);
                    if (dtype != null && !dtype.equals("P")) {
                        if (dtype.equals("T")) {
                            propertySheetModel.setVisible("timehighpattern",false);
                            propertySheetModel.setVisible("timehighdate",true);
                        }
                    }
                    else {
                        propertySheetModel.setVisible("timehighpattern",true);
                        propertySheetModel.setVisible("timehighdate",false);
                     }
                }
            }
            else
                propertySheetModel.setVisible("timehigh", false);
   	    
            // The low bound follows the same dtype rule as the high bound, since both share the
            // single "TextT7" switch.
            if (dtype != null && !dtype.equals("P")) {
                if (dtype.equals("T")) {
                    propertySheetModel.setVisible("timelowpattern", false);
                    propertySheetModel.setVisible("timelowdate", true);
                }
            }
            else {
                propertySheetModel.setVisible("timelowpattern", true);
                propertySheetModel.setVisible("timelowdate", false);
            }
        }
        else {
            // Non-time ranges hide both time sections and the "method" row.
            propertySheetModel.setVisible("timelow", false);
            propertySheetModel.setVisible("timehigh", false);
            propertySheetModel.setVisible("method", false);
        }
            
        // The mode as rewritten above is stored, so EDITROW and DELETE take effect for one display
        // only.
        setPageSessionAttribute(SESS_CRITERION_MODE, new Integer(mode));
    }
    
    /**
     * register the children
     */
    protected void registerChildren() {
        // Each registration resolves its class once through the cached static field.
        registerChild(CHILD_BREADCRUMB, breadCrumbsClass == null?
            breadCrumbsClass = classForName(
                "com.sun.web.ui.view.breadcrumb.CCBreadCrumbs"):
            breadCrumbsClass);
        registerChild(CHILD_PAGETITLE, pageTitleClass == null?
            pageTitleClass = classForName(
                "com.sun.web.ui.view.pagetitle.CCPageTitle"):
            pageTitleClass);
        // Alert children "AlertT01" and "AlertT11" are the names displayAlertError builds for
        // bound 0 and 1.
        registerChild(SHEET_CHILD_ALERT+"01", alertInlineClass == null?
            alertInlineClass = classForName(
                "com.sun.web.ui.view.alert.CCAlertInline"):
            alertInlineClass);
        registerChild(SHEET_CHILD_ALERT+"11", alertInlineClass == null?
            alertInlineClass = classForName(
                "com.sun.web.ui.view.alert.CCAlertInline"):
            alertInlineClass);
        registerChild(CHILD_PROPERTYSHEET, propertySheetClass == null?
            propertySheetClass = classForName(
                "com.sun.web.ui.view.propertysheet.CCPropertySheet"):
            propertySheetClass);
        registerChild(TEXT_SELECTION, staticTextFieldClass == null?
            staticTextFieldClass = classForName(
                "com.sun.web.ui.view.html.CCStaticTextField"):
            staticTextFieldClass);
        registerChild(TEXT_SELECTION_TABLE, staticTextFieldClass == null?
            staticTextFieldClass = classForName(
                "com.sun.web.ui.view.html.CCStaticTextField"):
            staticTextFieldClass);
        registerChild(TEXT_BUTTON2, staticTextFieldClass == null?
            staticTextFieldClass = classForName(
                "com.sun.web.ui.view.html.CCStaticTextField"):
            staticTextFieldClass);
        registerChild(TEXT_BUTTON4, staticTextFieldClass == null?
            staticTextFieldClass = classForName(
                "com.sun.web.ui.view.html.CCStaticTextField"):
            staticTextFieldClass);
        registerChild(TEXT_TEXT6, staticTextFieldClass == null?
            staticTextFieldClass = classForName(
                "com.sun.web.ui.view.html.CCStaticTextField"):
            staticTextFieldClass);
        registerChild(DROP_DOWN, hrefClass == null?
            hrefClass = classForName(
                "com.sun.web.ui.view.html.CCHref"):
            hrefClass);
        
        // The page title and property sheet models register their own children, which createChild
        // later builds through isChildSupported.
        pageTitleModel.registerChildren(this);
        propertySheetModel.registerChildren(this);
    }
    
    /**
     * create the child views
     */
    protected View createChild(String name) {
        // Checks run in order, so a name the page title or property sheet model supports is built
        // by that model before the prefix and name checks below are tried.
        if (name.equals(CHILD_BREADCRUMB)) {
            return new CCBreadCrumbs(this, breadCrumbsModel, name);
        } else if (name.equals(CHILD_PAGETITLE)) {
            return new CCPageTitle(this, pageTitleModel, name);
        } else if (pageTitleModel.isChildSupported(name)) {
            return pageTitleModel.createChild(this, name);
        } else if (name.startsWith(SHEET_CHILD_ALERT)) {
            return new CCAlertInline(this, name, null);
        } else if (name.equals(CHILD_PROPERTYSHEET)) {
            return new CCPropertySheet(this, propertySheetModel, name);
        } else if (propertySheetModel.isChildSupported(name)) {
            return propertySheetModel.createChild(this, name);
        } else if (name.equals(TEXT_SELECTION)) {
            // These static text fields are bound to another child by passing its qualified name,
            // so getChild creates that child first.
            return new CCStaticTextField(this, name,
            getChild(SHEET_CHILD_HIDDEN+'1').getQualifiedName());
        } else if (name.equals(TEXT_SELECTION_TABLE)) {
            // The selection text points to the table's "SelectionRadiobutton" child.
            return new CCStaticTextField(this, name,
                ((CCActionTable)getChild(SHEET_ACTIONTABLE)).
                getChild("SelectionRadiobutton").getQualifiedName());
        } else if (name.equals(TEXT_BUTTON4)) {
            return new CCStaticTextField(this, name, 
               getChild(TABLE_CHILD_BUTTON+'4').getQualifiedName());
        } else if (name.equals(TEXT_BUTTON2)) {
            return new CCStaticTextField(this, name,
               getChild(TABLE_CHILD_BUTTON+'2').getQualifiedName());
        } else if (name.equals(TEXT_TEXT6)) {
            return new CCStaticTextField(this, name,
               getChild(SHEET_CHILD_TEXT+'6').getQualifiedName());
        } else if (name.startsWith(DROP_DOWN)) {
            return new CCHref(this, name, null);
        } else if ( name.equals(STATIC_TEXT) ) {
            return new CCStaticTextField(this, name, null);
        } else {
            // Names not matched above are rejected.
            throw new IllegalArgumentException("Invalid child name [" + name +
            "]");
        }
    }
    
    /**
     * setup the display
     */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        // Models are reloaded after the base setup on every display, so every change a handler
        // makes to the page session shows on the next forwardTo.
        super.beginDisplay(event);
        loadModels();
    }
    
    /**
     * handle events
     */
    public void handlePageButton1Request(RequestInvocationEvent event)
        throws ServletException,IOException,ModelControlException {
        // Commits the working list into ranges[rangeNr] and stores the array before returning to
        // the definition-details page.
        workingList = (Range)getPageSessionAttribute(SESS_WORKING_LIST);
        ranges = (Range[])getPageSessionAttribute(SESS_RANGES);
        rangeNr = ((Integer)getPageSessionAttribute(SESS_RANGE_NR)).intValue();
        ranges[rangeNr] = workingList;
        setPageSessionAttribute(SESS_RANGES, ranges);
        forwardToDefinitionDeatil(PAGE_CHILD_BUTTON+'1', event);
    }
    
    public void handlePageButton3Request(RequestInvocationEvent event)
        throws ServletException,IOException,ModelControlException {
        // Returns to the definition-details page without writing the working list into ranges.
        forwardToDefinitionDeatil(PAGE_CHILD_BUTTON+'3', event);
    }
    
    /**
     * Adds or updates one criterion from the form, then redisplays the page with the form cleared.
     */
    public void handlePageButton5Request(RequestInvocationEvent event)
        throws ServletException,IOException,ModelControlException {
        CCI18N i18n = new CCI18N(
            RequestManager.getRequestContext().getRequest(),
            RequestManager.getRequestContext().getResponse(),
            "com.sun.web.admin.n1aa.resources.Resources", "com.sun.web.admin", null);
        RangeItem ri = null;
        // The mode was stored by the last loadModels; EDIT means replace at the index in Hidden7,
        // anything else is handled as INSERT only when it equals INSERT.
        mode = ((Integer)getPageSessionAttribute(SESS_CRITERION_MODE)).intValue();
        if(actionTableModel.getNumRows() == 1)
            actionTableModel.removeRow(0);
        ((CCActionTable)getChild(SHEET_ACTIONTABLE)).resetStateData();
        workingList = (Range)getPageSessionAttribute(SESS_WORKING_LIST);
        rangeNr = ((Integer)getPageSessionAttribute(SESS_RANGE_NR)).intValue();
        if(rangeNr == RangeTIME) {
            // For time ranges the option is read from "Text4"; the high bound is converted only
            // for BT.
            String type = (String)propertySheetModel.getValue(SHEET_CHILD_TEXT+'4');
            CriterionTimestamp low = getDateCriterion(TIME_LOW);
            CriterionTimestamp high = null;
            if (type.equals(BT)) {
                high = getDateCriterion(TIME_HIGH);
            }
            if (mode == INSERT) {
                // An item is accepted only with a low value and, for BT, a high value;
                // getDateCriterion returns null when a date input fails validation.
                if(low != null && ((type.equals(EQ) ||
                        (type.equals(BT) && (low != null) && (high != null))))) {
                    workingList.add(
                        (String)propertySheetModel.getValue(SHEET_CHILD_TEXT+'3'),
                        type,
                        low,
                        high);
                }
                else {
                    // On rejected input the page is redrawn without clearCriterion, so the user's
                    // entries and the mode stay as they were.
                    forwardTo(getRequestContext());
                    return;
                }
            }else{
                // Hidden7 holds the position written by fillCriterion, as a string that is parsed
                // here.
                int idx = new Integer((String)
                    propertySheetModel.getValue(SHEET_CHILD_HIDDEN+'7')).intValue();
                if(low != null && ((type.equals(EQ) ||
                        (type.equals(BT) && (low != null) && (high != null))))) {
                    ri = new RangeItem(
                        (String)propertySheetModel.getValue(SHEET_CHILD_TEXT+'3'),
                        type,
                        low,
                        high);
                    workingList.set(idx, ri);
                }
                else {
                    forwardTo(getRequestContext());
                    return;
                }
            }
        }
        else{
            // Non-time items take sign, option, low and high straight from Text3..Text6.
            if (mode == INSERT) {
                workingList.add(
                    (String)propertySheetModel.getValue(SHEET_CHILD_TEXT+'3'),
                    (String)propertySheetModel.getValue(SHEET_CHILD_TEXT+'4'),
                    (String)propertySheetModel.getValue(SHEET_CHILD_TEXT+'5'),
                    (String)propertySheetModel.getValue(SHEET_CHILD_TEXT+'6'));
            } else {
                int idx = new Integer((String)
                    propertySheetModel.getValue(SHEET_CHILD_HIDDEN+'7')).intValue();
                ri = new RangeItem(
                    (String)propertySheetModel.getValue(SHEET_CHILD_TEXT+'3'),
                    (String)propertySheetModel.getValue(SHEET_CHILD_TEXT+'4'),
                    (String)propertySheetModel.getValue(SHEET_CHILD_TEXT+'5'),
                    (String)propertySheetModel.getValue(SHEET_CHILD_TEXT+'6'));
                workingList.set(idx, ri);
            }
        }
        // Only after a successful add or update does clearCriterion reset the form and mode to
        // INSERT.
        clearCriterion();
        forwardTo(getRequestContext());
    }
    /**
     * Removes the selected table row and its item from the working list.
     */
    public void handleActionButton2Request(RequestInvocationEvent event)
        throws ServletException,IOException,ModelControlException {
        CCI18N i18n = new CCI18N(
            RequestManager.getRequestContext().getRequest(),
            RequestManager.getRequestContext().getResponse(),
            "com.sun.web.admin.n1aa.resources.Resources", "com.sun.web.admin", null);
        workingList = (Range)getPageSessionAttribute(SESS_WORKING_LIST);
        if (actionTableModel.getNumRows() == 1)
            actionTableModel.removeRow(0);
        // loadModels rebuilds the rows before the table state is restored, so the selected row
        // index refers to those rows.
        loadModels();
        ((CCActionTable)getChild(SHEET_ACTIONTABLE)).restoreStateData();
        // Only the first selected row is handled.
        int row = actionTableModel.getSelectedRows()[0];
        actionTableModel.setRowIndex(row);
        // The row's hidden column gives its position in the working list, which can differ from
        // the table row number.
        int idx = ( (Integer)actionTableModel.getValue
            (TABLE_CHILD_HIDDEN+INDEX)).intValue();
        workingList.remove(idx);
        actionTableModel.removeRow(row);
        clearCriterion();
        // DELETE makes the next loadModels switch back to INSERT without appending the table rows
        // again.
        setPageSessionAttribute(SESS_CRITERION_MODE, new Integer(DELETE));
        forwardTo(getRequestContext());
    }
    
    /**
     * Selects a table row for editing; the form is filled on the following display.
     */
    public void handleActionButton4Request(RequestInvocationEvent event)
        throws ServletException,IOException,ModelControlException {
        if(actionTableModel.getNumRows() == 1)
            actionTableModel.removeRow(0);
        ((CCTextField)getChild(SHEET_CHILD_TEXT+'6')).setDisabled(false);
        clearCriterion();
        loadModels();
        ((CCActionTable)getChild(SHEET_ACTIONTABLE)).restoreStateData();
        actionTableModel.setRowIndex( actionTableModel.getSelectedRows()[0]);
        // Stored in the field for the EDITROW branch of loadModels during the forward that
        // follows.
        index = ((Integer)actionTableModel.getValue
            (TABLE_CHILD_HIDDEN+INDEX)).intValue(); 
        setPageSessionAttribute(SESS_CRITERION_MODE, new Integer(EDITROW));
        forwardTo(getRequestContext());
    }
    
    /**
     * Clears the form and resets the table state without changing the working list.
     */
    public void handleActionButton6Request(RequestInvocationEvent event)
        throws ServletException,IOException,ModelControlException {       
        // rangeNr is read first because clearCriterion uses it to pick the time or non-time
        // fields.
        rangeNr = ((Integer)getPageSessionAttribute(SESS_RANGE_NR)).intValue();
        if(actionTableModel.getNumRows() == 1)
            actionTableModel.removeRow(0);
        ((CCActionTable)getChild(SHEET_ACTIONTABLE)).resetStateData();
        clearCriterion();
        forwardTo(getRequestContext());
    }
    
    public void handleDropDownRequest(RequestInvocationEvent event)
        throws ServletException,IOException,ModelControlException {
     
        // Redisplay only; loadModels recomputes which time inputs are visible for the newly chosen
        // option.
        forwardTo(getRequestContext());
    }
    
    /**
     * forward to DefinitionDetails
     * @param name button name
     * @param event event reference
     */
    protected void forwardToDefinitionDeatil(String name,
        RequestInvocationEvent event)
        throws ServletException,IOException,ModelControlException {
        // The target page is obtained by class, resolved once and cached.
        DefinitionDetailsViewBean target =
            (DefinitionDetailsViewBean)
            getViewBean(definitionDetailsViewBeanClass == null?
                definitionDetailsViewBeanClass = classForName(
                    "com.sun.web.admin.n1aa.servicelevelmonitoring."+
                    "DefinitionDetailsViewBean"):
                definitionDetailsViewBeanClass);
        
        // The entry mode stored for this page is handed over through setStartEntrymode, while the
        // target's own page-session entry mode is set to NEW.
        target.setStartEntrymode((Integer)
            getPageSessionAttribute(SESS_ENTRY_MODE));
        
        target.setPageSessionAttribute(SESS_ENTRY_MODE, new Integer(NEW));
        // Server group, definition, view mode and ranges are copied unchanged; PageButton1 has
        // already written the working list into ranges.
        target.setPageSessionAttribute(SESS_SERVER_GROUP,
            (Integer)getPageSessionAttribute(SESS_SERVER_GROUP));
        target.setPageSessionAttribute(SESS_DEFINITON_ID,
            (Integer)getPageSessionAttribute(SESS_DEFINITON_ID));
        target.setPageSessionAttribute(SESS_VIEW_MODE,
            (Boolean)getPageSessionAttribute(SESS_VIEW_MODE));
        target.setPageSessionAttribute(SESS_RANGES,
            (Range[])getPageSessionAttribute(SESS_RANGES));
        // Properties under "savedAttributes" are handed back to the target page.
        target.setProperties((Properties)getPageSessionAttribute("savedAttributes"));
        target.forwardTo(getRequestContext());
    }
    
    /**
     *Build a table row in the criterion list box
     */
    protected void newCritTabRow(
        CCI18N i18n,
        CCActionTableModel t,
        RangeItem ri,
        int index,
        int listNr) {
            
        // Appends one row and fills its four visible columns and the hidden index. Sign "I" shows
        // as include and anything else as exclude; EQ shows as single and anything else as range.
        t.appendRow();
        t.setValue(
            TABLE_CHILD_TEXT + C_SIGN,
            ri.getSign().equals("I")?
                i18n.getMessage("servicelevelmonitoring.criterion.include") :
                i18n.getMessage("servicelevelmonitoring.criterion.exclude"));
            
        t.setValue(
            TABLE_CHILD_TEXT + C_TYPE,
            ri.getOption().equals(EQ)?
                i18n.getMessage("servicelevelmonitoring.criterion.single"):
                i18n.getMessage("servicelevelmonitoring.criterion.range"));
                
        // For time lists the low value is cast to CriterionTimestamp and its display value shown;
        // other lists show the raw value.
        t.setValue(
            TABLE_CHILD_TEXT + C_LOW,
            (listNr == RangeTIME) ? (Object)(((CriterionTimestamp)ri.getLow()).getDisplayValue()) : ri.getLow());
        // A time item with no high value, such as an EQ item, shows an empty string.
        t.setValue(
            TABLE_CHILD_TEXT + C_HIGH,
            (listNr == RangeTIME) ?
                (
                    (ri.getHigh() == null) ? (Object)("") :
                    (Object)(((CriterionTimestamp)ri.getHigh()).getDisplayValue())) :
                ri.getHigh());
        // The hidden index is the item's working-list position, later read by ActionButton2 and
        // ActionButton4.
        t.setValue( TABLE_CHILD_HIDDEN + INDEX,
            new Integer(index));
        }
    
    protected void clearCriterion() {
        // Resets the form to a new include/EQ criterion and the mode to INSERT.
        setPageSessionAttribute(SESS_CRITERION_MODE, new Integer(INSERT));
        propertySheetModel.setValue(SHEET_CHILD_TEXT+'3',"I");
        propertySheetModel.setValue(SHEET_CHILD_TEXT+'4',EQ);
                
        // Time form: pattern mode, empty weekday, hour and minute for both bounds ("TextT01",
        // "TextT04", "TextT05" and the "TextT1.." ones), and cleared date pickers.
        if(rangeNr == RangeTIME) {
            propertySheetModel.setValue(SHEET_CHILD_TEXT+'T'+D_TYPE,"P");
            for (int i = 0; i < 2; i++) {
                propertySheetModel.setValue
                    (SHEET_CHILD_TEXT+'T'+i+D_WEEKDAY,"");
                propertySheetModel.setValue
                    (SHEET_CHILD_TEXT+'T'+i+D_HOUR,"");
                propertySheetModel.setValue
                    (SHEET_CHILD_TEXT+'T'+i+D_MINUTE,"");
                // The model value is nulled and the picker's submitted state reset, so neither
                // value shows on redisplay.
                dateTimeModel[i].setStartDateTime(null);
                ((CCDateTime)getChild(SHEET_CHILD_DATE+'T'+i+D_DATE)).
                    resetStateData();
            }
        }
        else{
            // Non-time form: low, high and the edit index are emptied, and Text6 is disabled
            // because EQ needs no high value.
            propertySheetModel.setValue(SHEET_CHILD_TEXT+'5',"");
            propertySheetModel.setValue(SHEET_CHILD_TEXT+'6',"");
            propertySheetModel.setValue(SHEET_CHILD_HIDDEN+'7',"");       
            ((CCTextField)getChild(SHEET_CHILD_TEXT+'6')).setDisabled(true);
        }
    }
    
    /**
     * fill in the criterion if an entry in the table was chosen for editing
     */
    protected void fillCriterion(RangeItem ri, int index) {
        // Puts a RangeItem into the form; Hidden7 receives index so PageButton5 in EDIT mode can
        // replace the same item.
        String type = ri.getOption();
        propertySheetModel.setValue(SHEET_CHILD_HIDDEN+'7', new Integer(index));
        propertySheetModel.setValue(SHEET_CHILD_TEXT+'3', ri.getSign());
        propertySheetModel.setValue(SHEET_CHILD_TEXT+'4', type);
        // For time items the high bound is filled only for BT, so an EQ item leaves the high
        // inputs as they were.
        if(rangeNr == RangeTIME) {
             fillDateCriterion((CriterionTimestamp)ri.getLow(), TIME_LOW);
            if (type.equals(BT))
               fillDateCriterion((CriterionTimestamp)ri.getHigh(), TIME_HIGH);
        }
        else{
            propertySheetModel.setValue(SHEET_CHILD_TEXT+'5', ri.getLow());
            propertySheetModel.setValue(SHEET_CHILD_TEXT+'6', ri.getHigh());
        }
    }
    
    /**
     * Fills one bound's inputs (modelNr 0 low, 1 high) from a CriterionTimestamp.
     */
    protected void fillDateCriterion(CriterionTimestamp ct, int modelNr) {
        // types 1 and 2 are day and time patterns
        if (ct.getType() == 1 ||
                ct.getType() == 2) {
            // "TextT7" is shared by both bounds, so filling the high bound after the low one
            // leaves the high bound's kind in it.
            propertySheetModel.setValue(SHEET_CHILD_TEXT+'T'+D_TYPE,"P");
            propertySheetModel.setValue(
                SHEET_CHILD_TEXT+'T'+modelNr+D_WEEKDAY,
                new Integer(ct.getTimePatternDay()));
            propertySheetModel.setValue(
                SHEET_CHILD_TEXT+'T'+modelNr+D_HOUR,
                new Integer(ct.getHour()));
            propertySheetModel.setValue(
                SHEET_CHILD_TEXT+'T'+modelNr+D_MINUTE,
                new Integer(ct.getMinute()));
            // In pattern mode the bound's date picker is emptied so only the menus carry a value.
            dateTimeModel[modelNr].setStartDateTime(null);
            ((CCDateTime)getChild(SHEET_CHILD_DATE+'T'+modelNr+D_DATE)).
                resetStateData();
        }
        else{
            // Other types are shown as a date and time in the picker, with "TextT7" set to "T".
            propertySheetModel.setValue(SHEET_CHILD_TEXT+'T'+D_TYPE,"T");      
            dateTimeModel[modelNr].setStartDateTime(ct.getTime());
            ((CCDateTime)getChild(SHEET_CHILD_DATE+'T'+modelNr+D_DATE)).
                resetStateData();   
        }
    }
    
    /**
     * Turns one bound's inputs into a CriterionTimestamp in the current locale; the result depends
     * on the shared "TextT7" switch.
     */
    protected CriterionTimestamp getDateCriterion(int modelNr) {
        Date d = null;
        CriterionTimestamp ct =
            new CriterionTimestamp(Util.getLocale());
        String day = null;
        String hour = null;
        String min = null;
    
        String type = (String)propertySheetModel.
            getValue(SHEET_CHILD_TEXT+'T'+D_TYPE);
        // A missing switch value is handled as 'P'; a value starting with neither 'P' nor 'T'
        // returns the timestamp as constructed.
        switch (type == null ? 'P' : type.charAt(0)){
            case 'P' :
                day = (String)propertySheetModel.
                    getValue(SHEET_CHILD_TEXT+'T'+modelNr+D_WEEKDAY);
                hour = (String)propertySheetModel.
                    getValue(SHEET_CHILD_TEXT+'T'+modelNr+D_HOUR);
                min = (String)propertySheetModel.
                    getValue(SHEET_CHILD_TEXT+'T'+modelNr+D_MINUTE);
                // The weekday value is the position string from buildWeekdays, e.g. "2"; hour and
                // minute strings such as "07" parse to 7. A null hour or minute counts as 0.
                if (!day.equals("")) {
                    ct.setDayPattern(
                        new Integer(day),
                        hour == null ? 0 : (new Integer(hour)).intValue(),
                        min  == null ? 0 : (new Integer(min)).intValue());
                }
                else {
                    // An empty weekday, the blank first menu option, yields a time-of-day pattern
                    // with no day.
                    ct.setTimePattern(
                        hour == null ? 0 : (new Integer(hour)).intValue(),
                        min  == null ? 0 : (new Integer(min)).intValue());
                }
                break ;
            case 'T' :
                // If the date input fails validation, null is returned.
                if ( ((CCDateTime)getChild(SHEET_CHILD_DATE+'T'+modelNr+D_DATE)).
                        validateDataInput() ) {
                    // A valid date input takes the start date-time from the bound's date model.
                    ct.setTime(dateTimeModel[modelNr].
                        getStartDateTime());
                }
                else {
                    ct = null;
                }
                break;
            }
        return ct;
    }
    
    /**
     * Utility method to display a summary error in
     * the page alert field.
     * @param modelNr identifier 0=LOW,1=HIGH
     * @param detail detail message of error
     */
    private void displayAlertError(int modelNr, String detail) {
        // The alert child is "AlertT" + modelNr + "1", i.e. "AlertT01" for the low bound or
        // "AlertT11" for the high bound, matching the registered alerts.
        CCAlertInline alert = null;
        // Init Alert Handler
        alert = (CCAlertInline) getChild(SHEET_CHILD_ALERT + modelNr + "1");
        // Set color type to ERROR
        alert.setValue("error");
        // The summary argument is a resource key.
        displayAlert(alert, detail, "servicelevelmonitoring.global.inputerror");
    }
    
    /**
     * Utility method to display a summary error in
     * the page alert field.
     * @param detail detail message of error
     * @param summary summary message of error
     */
    private void displayAlert(CCAlertInline alert, String detail, String summary) {
        // Detail and summary are set on the given alert; its type is set by the caller.
        alert.setDetail(detail);
        // Set summary text
        alert.setSummary(summary);
    }

    /**
     * fill the drop down menu for time option
     */
    protected void fillTimeDropDown() {
	// hours
        OptionList optList;
        // The same OptionList object feeds both the low ("TextT0x") and high ("TextT1x") menus;
        // the names are built from chars, e.g. "TextT" + '0' + '4' gives "TextT04".
        optList = buildHour();
        ((CCDropDownMenu)getChild(SHEET_CHILD_TEXT+'T'+'0'+'4')).
            setOptions(optList);
        ((CCDropDownMenu)getChild(SHEET_CHILD_TEXT+'T'+'1'+'4')).
            setOptions(optList);

	// minutes
        optList = buildMinute();
        ((CCDropDownMenu)getChild(SHEET_CHILD_TEXT+'T'+'0'+'5')).
            setOptions(optList);
        ((CCDropDownMenu)getChild(SHEET_CHILD_TEXT+'T'+'1'+'5')).
            setOptions(optList);

	// weekdays
        optList = buildWeekdays();
        ((CCDropDownMenu)getChild(SHEET_CHILD_TEXT+'T'+'0'+'1')).
            setOptions(optList);
        ((CCDropDownMenu)getChild(SHEET_CHILD_TEXT+'T'+'1'+'1')).
            setOptions(optList);
    }

    /**
     * Options start with a blank entry, then one per entry of CriterionTimestamp.week, labelled
     * with the locale's weekday name and valued by position as a string.
     */
    public static OptionList buildWeekdays() {
        int[] week = CriterionTimestamp.week;
        DateFormatSymbols dfs =
            Util.getDateFormatSymbols();
        String[] weekdays = dfs.getWeekdays();
        OptionList optList = new OptionList();
        // The blank option lets getDateCriterion build a pattern without a day.
        optList.add("","");
        for (int i=0; i< week.length;i++) {
            // getWeekdays is indexed by the day numbers stored in week; the option value is the
            // position i, e.g. "0" for week[0], not the day number.
            optList.add(weekdays[week[i]],(new StringBuffer("").append(i)).toString());
        }
        return optList;
    }
	
    /**
     * 24 options "00".."23", label equal to value.
     */
    public static OptionList buildHour(){
        OptionList optList = new OptionList();
        for(int i=0; i < 24; i++) {
            // Values below 10 get a leading zero, e.g. 7 becomes "07".
            if (i > 9)
                optList.add( (new StringBuffer("").append(i)).toString(), 
                (new StringBuffer("").append(i)).toString());
            else 
                optList.add((new StringBuffer("0").append(i)).toString(), 
                (new StringBuffer("0").append(i)).toString());
        }
        return optList;
    }
	
    /**
     * Minutes run in steps of 5, giving "00".."55" (12 options).
     */
    public static OptionList buildMinute() {
        OptionList optList = new OptionList();
        for(int i=0; i < 60; i+=5) {
            if (i > 9)
                optList.add( (new StringBuffer("").append(i)).toString(), 
                    (new StringBuffer("").append(i)).toString());
            else 
                optList.add((new StringBuffer("0").append(i)).toString(), 
                    (new StringBuffer("0").append(i)).toString());
        }
        // A final "59" option is added after "55", making 13 options.
        optList.add("59","59");

        return optList;
    }
    
    /**
     * Class objects cached on first use by the ternaries in initModels, registerChildren and
     * forwardToDefinitionDeatil.
     */
    static Class breadCrumbsModelClass;
        static Class pageTitleModelClass;
        static Class propertySheetModelClass;
        static Class actionTableModelClass;
        static Class dateTimeModelClass;
        static Class breadCrumbsClass;
        static Class pageTitleClass;
        static Class alertInlineClass;
        static Class propertySheetClass;
        static Class staticTextFieldClass;
        static Class hrefClass;
        static Class definitionDetailsViewBeanClass;

    /**
     * Loads a class by name; ClassNotFoundException is rethrown as an unchecked
     * NoClassDefFoundError carrying it as the cause, so callers need no checked-exception
     * handling.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
