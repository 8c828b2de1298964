/*
 * Drives the JSP page for creating, viewing, editing or deleting one analysis record. The
 * constructor builds the breadcrumb, page title and property sheet models and then registers the
 * child views that use them. On each display, loadModels reads the page session attributes (entry
 * mode, view mode, analysis id) to set labels, button visibility and field editing, and fills the
 * fields from DatabaseManager. PageButton1 either switches from view to edit or writes the record;
 * PageButton2 deletes it. Both write paths then forward to AnalysesViewBean, carrying the server
 * group along.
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
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextArea;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.io.IOException;
import java.sql.ResultSet;

import javax.servlet.ServletException;

/**
 * Page session attributes hold this page's state between requests, so the entry mode must be set
 * as an Integer before the page is displayed or a button is handled.
 */
public class AnalyseDetailsViewBean extends AppViewBeanBase {
	
    /**
     * Name passed to the base view bean; DEFAULT_DISPLAY_URL is the JSP rendered for it.
     */
    public static final String PAGE_NAME = "AnalyseDetails";
    public static final String DEFAULT_DISPLAY_URL = "/jsp/analyzer/AnalyseDetails.jsp";

    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGETITLE = "PageTitle";
    public static final String CHILD_PROPERTYSHEET = "PropertySheet";
    public static final String CHILD_STATICTEXT = "StaticText";
	
    /**
     * Static text children created directly in createChild rather than through the XML-backed
     * models.
     */
    public static final String TEXT_SELECTION = "SelectionNameText";
    public static final String TEXT_DISABLED = "DisabledText";
    /**
     * Prefix joined with a digit, so "PageButton" + 1 gives "PageButton1"; the Text fields are
     * named the same way.
     */
    public static final String PAGE_CHILD_BUTTON = "PageButton";
    public static final String SHEET_CHILD_TEXT = "Text";
    
    /**
     * Keys of page session attributes: serverGroup and analyse are Integer ids, entryMode is 1
     * create, 2 view/edit, 3 delete, and viewMode is a Boolean that is true while fields are
     * read-only.
     */
    public static final String SESS_SERVER_GROUP = "serverGroup";
    public static final String SESS_ENTRY_MODE = "entryMode";
    public static final String SESS_ANALYSE = "analyse";
    public static final String SESS_VIEW_MODE = "viewMode";
    
    /**
     * Looked up from the request's model manager under fixed names in initModels, never created
     * here.
     */
    private CCBreadCrumbsModel breadCrumbsModel = null;
    private CCPageTitleModel pageTitleModel = null;
    private CCPropertySheetModel propertySheetModel = null;
    
    
    /**
     * Constructor.
     */
    public AnalyseDetailsViewBean() {
        // initModels must run before registerChildren, since registration calls into
        // pageTitleModel and propertySheetModel and would fail on null models.
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        initModels();
	    registerChildren();
    }

    /**
     * This method initializes the models.
     */
    protected void initModels() {
        // The model class is resolved once through loadClass and cached in a static field; later
        // calls reuse it.
        breadCrumbsModel = (CCBreadCrumbsModel) RequestManager.getRequestContext()
            .getModelManager()
                .getModel((breadCrumbsModelClass == null) ? breadCrumbsModelClass = loadClass("com.sun.web.ui.model.CCBreadCrumbsModel") : breadCrumbsModelClass, "AnalyseDetailsBreadCrumb");
                pageTitleModel = (CCPageTitleModel) RequestManager.getRequestContext()
            .getModelManager()
                .getModel((pageTitleModelClass == null) ? pageTitleModelClass = loadClass("com.sun.web.ui.model.CCPageTitleModel") : pageTitleModelClass, "AnalyseDetailsPageTitle");
	    
	        // The XML document defines the page title children; any child name not matched by a
	        // constant in createChild has to come from this document or the property sheet one.
	        pageTitleModel.setDocument(
	            RequestManager.getRequestContext().
                    getServletContext(),
                    "jsp/analyzer/AnalyseDetailsPageTitle.xml");
	    
	        propertySheetModel = (CCPropertySheetModel) RequestManager.getRequestContext()
            .getModelManager()
                .getModel((propertySheetModelClass == null) ? propertySheetModelClass = loadClass("com.sun.web.ui.model.CCPropertySheetModel") : propertySheetModelClass, "AnalyseDetailsPropertySheet");
	    
	        propertySheetModel.setDocument(
	            RequestManager.getRequestContext().
                    getServletContext(),
                    "jsp/analyzer/AnalyseDetailsPropertySheet.xml");
    
    } // end of initModels
    
    /**
     * This method is used to load Models data.
     */
    public void loadModels() throws ModelControlException {
        
        // entry modes: 1 = create, 2 = view/edit, 3 = delete
        switch ((Integer) getPageSessionAttribute(SESS_ENTRY_MODE)) {
	        // Only modes 1 to 3 set a label; any other Integer leaves the breadcrumb's current
	        // label unchanged.
	        case 1:
                breadCrumbsModel.setCurrentPageLabel("analyzer.analyses.create");
                break;
            case 2:
                breadCrumbsModel.setCurrentPageLabel("analyzer.analyses.viewedit");
                break;
            case 3:
                breadCrumbsModel.setCurrentPageLabel("analyzer.analyses.delete");
                break;
        }
        
        // Adds a link back to the analyses list; the command field "PageButton3" comes from string
        // concatenation, and the onClick script result decides whether the link proceeds.
        breadCrumbsModel.appendRow();
        breadCrumbsModel.setValue("commandField", PAGE_CHILD_BUTTON + 3);
        breadCrumbsModel.setValue("label","analyzer.analyses.title");
        breadCrumbsModel.setValue("status","analyzer.analyses.backtotitle");
        breadCrumbsModel.setValue("onClick", "return confirmDiscard()");
        
        // When no view mode is stored yet it is derived from the entry mode: mode 1 gives false
        // (editable), modes 2 and 3 give true; storing it keeps the choice across later requests.
        Boolean viewMode = (getPageSessionAttribute(SESS_VIEW_MODE) == null ? new Boolean((Integer) getPageSessionAttribute(SESS_ENTRY_MODE) != 1) : (Boolean) getPageSessionAttribute(SESS_VIEW_MODE));
		setPageSessionAttribute(SESS_VIEW_MODE, viewMode);
		
        // Messages are looked up in the application's own resource bundle rather than the base
        // class's.
        CCI18N customI18N = new CCI18N(
            RequestManager.getRequestContext().getRequest(),
            RequestManager.getRequestContext().getResponse(),
            "com.sun.web.admin.n1aa.resources.Resources",
            "com.sun.web.admin",
            null
        );
        
        CCButton button = (CCButton) getChild(PAGE_CHILD_BUTTON + "1");
	    // Example: entry mode 2 opens read-only, so the button reads "edit"; after it is clicked
	    // view mode is false and the same button reads "save", while mode 1 shows "create".
	    String buttonText = (viewMode.booleanValue() ? customI18N.getMessage("analyzer.analysedetails.edit") : ((Integer) getPageSessionAttribute(SESS_ENTRY_MODE) == 1 ? customI18N.getMessage("analyzer.analysedetails.create") : customI18N.getMessage("analyzer.analysedetails.save")));
	    button.setValue(buttonText);
	    button.setTitle(buttonText);
        // The create/save/edit button is hidden in delete mode and the delete button shows only
        // there, so each mode offers one action.
        button.setVisible((Integer) getPageSessionAttribute(SESS_ENTRY_MODE) != 3);
        
        button = (CCButton) getChild(PAGE_CHILD_BUTTON + "2");
        button.setVisible((Integer) getPageSessionAttribute(SESS_ENTRY_MODE) == 3);
	    
        ((CCTextField)getChild(SHEET_CHILD_TEXT + "1")).setDisabled(viewMode.booleanValue());
        ((CCTextArea)getChild(SHEET_CHILD_TEXT + "2")).setDisabled(viewMode.booleanValue());
        ((CCTextArea)getChild(SHEET_CHILD_TEXT + "3")).setDisabled(viewMode.booleanValue());
	    ((CCTextArea)getChild(SHEET_CHILD_TEXT + "4")).setDisabled(viewMode.booleanValue());
	    
        // Runs after the Text fields are disabled for view mode; for view/edit and delete the
        // stored record is read by its id, while create starts with empty fields.
        if ((Integer)getPageSessionAttribute(SESS_ENTRY_MODE) != 1) {
            ResultSet result = null;
            try {
                result = DatabaseManager.getAnalyse((Integer) getPageSessionAttribute(SESS_ANALYSE));
                if (result!= null) {
                
                    // Only the first row is used; columns 1 to 4 go to Text1 to Text4, and a 0 in
                    // column 5 disables both action buttons.
                    if (result.next()) {
                       propertySheetModel.setValue(SHEET_CHILD_TEXT + "1", result.getString(1));
                       propertySheetModel.setValue(SHEET_CHILD_TEXT + "2", result.getString(2));
                       propertySheetModel.setValue(SHEET_CHILD_TEXT + "3", result.getString(3));
                       propertySheetModel.setValue(SHEET_CHILD_TEXT + "4", result.getString(4));
                       
                        // disabled case 
                        if (result.getInt(5) == 0) {
                            ((CCButton)getChild(PAGE_CHILD_BUTTON + "1")).setDisabled(true);
                            ((CCButton)getChild(PAGE_CHILD_BUTTON + "2")).setDisabled(true);
                        }
                    }
                    // Closed only after a non-null result set has been read.
                    result.close();
                }
            
            } catch (Exception e) {
                // Any failure, SQL or cast, is rethrown as ModelControlException carrying only the
                // text of the original exception.
                throw new ModelControlException(e.toString());
            }
            
        }
        
    }


    /**
     * This method is used to register childs.
     */
    protected void registerChildren() {
        // Each registered name must have a matching branch in createChild, otherwise that method
        // throws IllegalArgumentException.
        registerChild(CHILD_BREADCRUMB, breadCrumbsViewClass == null ? breadCrumbsViewClass = loadClass("com.sun.web.ui.view.breadcrumb.CCBreadCrumbs") : breadCrumbsViewClass);
	    registerChild(CHILD_PAGETITLE, pageTitleViewClass == null ? pageTitleViewClass = loadClass("com.sun.web.ui.view.pagetitle.CCPageTitle") : pageTitleViewClass);
        registerChild(CHILD_STATICTEXT, staticTextFieldClass == null ? staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField") : staticTextFieldClass);
        registerChild(CHILD_PROPERTYSHEET, propertySheetViewClass == null ? propertySheetViewClass = loadClass("com.sun.web.ui.view.propertysheet.CCPropertySheet") : propertySheetViewClass);
        registerChild(TEXT_SELECTION, staticTextFieldClass == null ? staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField") : staticTextFieldClass);
	    registerChild(TEXT_DISABLED, staticTextFieldClass == null ? staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField") : staticTextFieldClass);
	    
        // Lets each model register the children described by its XML document under this view.
        pageTitleModel.registerChildren(this);
	    propertySheetModel.registerChildren(this);
    }
    
    /**
     * This method is used to create childs.
     */
    protected View createChild(String name) {
        // Checks run in order and the first match wins, so a name defined by a model's XML takes
        // precedence over later explicit names.
        if (name.equals(CHILD_BREADCRUMB))
            return new CCBreadCrumbs(this, breadCrumbsModel, name);
        if (name.equals(CHILD_PAGETITLE))
	        return new CCPageTitle(this, pageTitleModel, name);
	    if (pageTitleModel.isChildSupported(name))
	        return pageTitleModel.createChild(this, name);
	    if (name.equals(CHILD_STATICTEXT))
            return new CCStaticTextField(this, name, null);
        if (name.equals(CHILD_PROPERTYSHEET))
	        return new CCPropertySheet(this, propertySheetModel, name);
	    if (propertySheetModel.isChildSupported(name))
	        return propertySheetModel.createChild(this, name);
	    // The selection text's initial value is the qualified name of the Text1 field, which
	    // requires Text1 to be creatable through the property sheet model.
	    if (name.equals(TEXT_SELECTION))
            return new CCStaticTextField(this, name, getChild(SHEET_CHILD_TEXT + "1").getQualifiedName());
        // Initial value is the stored view mode, which is null if the child is created before
        // loadModels stores it.
        if (name.equals(TEXT_DISABLED))
            return new CCStaticTextField(this, name, ((Boolean)getPageSessionAttribute(SESS_VIEW_MODE)));
        throw new IllegalArgumentException("Invalid child name ["+name+"]");
    }

    /**
     * This method is invoked when the JSP page containing that
     * <code>ViewBean</code> is about to be displayed. Used to load data
     * for children of the view if required.
     *
     * @param event ui display event.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // Base display handling runs first; loadModels then refreshes labels, buttons and field
        // values on every display.
        super.beginDisplay(event);
        loadModels();
    }
    
    /**
     * This method is used to handle buttonPage(Save OR Create OR Edit) button request.
     *
     * @param event ui request invocation event.
     */
    public void handlePageButton1Request(RequestInvocationEvent event) throws ServletException, IOException,ModelControlException {

        // In view mode the click performs no database write: it clears view mode and redisplays
        // this page, where loadModels enables the fields and relabels the button "save".
        if (((Boolean)getPageSessionAttribute(SESS_VIEW_MODE)).booleanValue()) {
            setPageSessionAttribute(SESS_VIEW_MODE, new Boolean(false));
            forwardTo(getRequestContext());
        
        } else {
            try {
                // Mode 2 updates the existing record by its id; otherwise a new record is added
                // under the server group. In mode 3 this button is hidden.
                if ((Integer)getPageSessionAttribute(SESS_ENTRY_MODE) == 2) {
	                DatabaseManager.setAnalyse
	                    ((Integer) getPageSessionAttribute(SESS_ANALYSE),
	                    (Integer) getPageSessionAttribute(SESS_SERVER_GROUP),
	                    (String) propertySheetModel.getValue(SHEET_CHILD_TEXT + "1"),
                        (String) propertySheetModel.getValue(SHEET_CHILD_TEXT + "2"),
                        (String) propertySheetModel.getValue(SHEET_CHILD_TEXT + "3"),
                        (String) propertySheetModel.getValue(SHEET_CHILD_TEXT + "4"),
	                    Util.currentUserName());
                } else {
                    DatabaseManager.addAnalyse
                        ((Integer) getPageSessionAttribute(SESS_SERVER_GROUP),
                        (String) propertySheetModel.getValue(SHEET_CHILD_TEXT + "1"),
                        (String) propertySheetModel.getValue(SHEET_CHILD_TEXT + "2"),
                        (String) propertySheetModel.getValue(SHEET_CHILD_TEXT + "3"),
                        (String) propertySheetModel.getValue(SHEET_CHILD_TEXT + "4"),
                        Util.currentUserName());
                }
            
            } catch (Exception e) {
                throw new ModelControlException(e.toString());
            }

	    // View mode is reset to true so the page opens read-only when it is shown again.
	    setPageSessionAttribute(SESS_VIEW_MODE, new Boolean(true));
            forwardToAnalyses(PAGE_CHILD_BUTTON + "1", event);
        
        }
    }
    
    /**
     * This method is used to handle buttonPage(Delete) button request.
     *
     * @param event ui request invocation event.
     */
    public void handlePageButton2Request(RequestInvocationEvent event) throws ServletException, IOException,ModelControlException {
        // Deletes by the analysis id stored in the page session; failures are wrapped like the
        // other database calls.
        try {
            DatabaseManager.removeAnalyse((Integer) getPageSessionAttribute(SESS_ANALYSE));
        
        } catch (Exception e) {
            throw new ModelControlException(e.toString());
        }
        forwardToAnalyses(PAGE_CHILD_BUTTON + "2", event);
    }

    /**
     * This method is used to forward to the analyses page.
     *
     * @param buttontype name of the button that triggered the forward.
     * @param event RequestInvocationEvent event.
     */
    protected void forwardToAnalyses(String buttontype,RequestInvocationEvent event) throws ServletException, IOException,ModelControlException {
        // The list page is looked up by class, and the server group is copied into its page
        // session so it shows the same group.
        AnalysesViewBean nextPage = (AnalysesViewBean) getViewBean(
                analysesViewBeanClass == null ? analysesViewBeanClass = loadClass("com.sun.web.admin.n1aa.analyzer.AnalysesViewBean") : analysesViewBeanClass);
	     
        nextPage.setPageSessionAttribute(SESS_SERVER_GROUP, (Integer) getPageSessionAttribute(SESS_SERVER_GROUP));
        nextPage.forwardTo(getRequestContext());        
    }

	    /**
	     * Class caches filled lazily by loadClass and shared by all instances.
	     */
	    static Class breadCrumbsModelClass;
	
	    static Class pageTitleModelClass;
	
	    static Class propertySheetModelClass;
	
	    static Class breadCrumbsViewClass;
	
	    static Class pageTitleViewClass;
	
	    static Class staticTextFieldClass;
	
	    static Class propertySheetViewClass;
	
	    static Class analysesViewBeanClass;
	    
        /**
         * Resolves a class by name for registration and model lookup.
         */
        static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            // A missing class becomes NoClassDefFoundError, with the ClassNotFoundException kept
            // as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
