/*
 * Backs the admin page that lists a replica's system and user indexes, lets the user edit
 * per-index settings, delete selected indexes, or open the add-indexes dialog. Two
 * IndexesTableModel instances feed two action tables through tiled views; each model is fetched
 * from the request's ModelManager under a name kept in page session. Saving takes two requests:
 * the Save request collects the changed values and stores them in the HTTP session under a
 * per-page key created in beginDisplay, and the later Confirm request takes that map out and hands
 * it to a ModifyIndexesOperation. Delete and modify both build a ProgressModel, store it in
 * session under a unique name and forward to ProgressViewBean, while missing replicas send the
 * user back to the caller or to an error page.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.core.IndexCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;

/**
*The ViewBean class for this JSPViewBean. IndexesViewBean defines
*View-specific behavior associated with the backing model retrieved from the
*model manager.
*/
public class IndexesViewBean extends DSInstanceSuffixGlobalViewBean {
    //true if save button is clicked on this view, false otherwise
    private boolean _saveButtonClicked = false;

    //system indexes table model
    private IndexesTableModel _systemIndexesTableModel;
    //user indexes table model
    private IndexesTableModel _userIndexesTableModel;

    private static final String CHILD_SYSTEM_INDEXES_TABLE =
        "SystemIndexesTable";
    private static final String CHILD_USER_INDEXES_TABLE =
        "UserIndexesTable";
    private static final String CHILD_SYSTEM_INDEXES_TILED_VIEW =
        "SystemIndexesTiledView";
    private static final String CHILD_USER_INDEXES_TILED_VIEW =
        "UserIndexesTiledView";
    private static final String CHILD_INFO =
        "Info";
    private static final String CHILD_ERROR_MESSAGE =
        "ErrorMessage";
    private static final String CHILD_ERROR_NO_TYPE_CHECKED =
        "ErrorNoIndexTypeChecked";
    private static final String CHILD_MIN_ALLIDTHRESOLD =
        "MinAllIdThresold";
    private static final String CHILD_MAX_ALLIDTHRESOLD =
        "MaxAllIdThresold";
    private static final String CHILD_ERROR_ALLIDTHRESOLD_EQUALITY =
        "InvalidAllIdThresoldEquality";
    private static final String CHILD_ERROR_ALLIDTHRESOLD_PRESENCE =
        "InvalidAllIdThresoldPresence";
    private static final String CHILD_ERROR_ALLIDTHRESOLD_SUBSTRING =
        "InvalidAllIdThresoldSubstring";
    private static final String CHILD_ERROR_MATCHING_RULE =
        "InvalidOID";
    private static final String CHILD_CONFIRM_MODIFY_SYSTEM_ALLIDTHRESOLD =
        "ConfirmSystemAllIdThresoldModified";
    private static final String CHILD_CONFIRM_MODIFY_ALLIDTHRESOLD =
        "ConfirmAllIdThresoldModified";
    private static final String CHILD_CONFIRM_MODIFY_INDEX =
        "ConfirmIndexModified";
    private static final String CHILD_CONFIRM_DELETE_INDEXES =
        "ConfirmDeleteIndexes";
    private static final String CHILD_DELETE_INDEXES_LAUNCHER_HREF =
        "DeleteIndexesLauncherHref";
    private static final String CHILD_ADD_INDEXES_LAUNCHER_HREF =
        "AddIndexesLauncherHref";


    static final String CHILD_ATTR_NAME = "AttributeName";
    static final String CHILD_ATTR_STATUS = "AttributeStatus";
    static final String CHILD_STATUS_IMAGE = "StatusImage";
    static final String CHILD_SORT_STRING_HIDDEN = "SortString";
    static final String CHILD_ATTR_NAME_HIDDEN = "AttributeNameHidden";

    static final String CHILD_APPROXIMATE = "Approximate";
    static final String CHILD_EQUALITY = "Equality";
    static final String CHILD_PRESENCE = "Presence";
    static final String CHILD_SUBSTRING = "Substring";
    static final String CHILD_MATCHING_RULE = "MatchingRule";
    static final String CHILD_ALLIDTHRESOLD_EQUALITY =
        "AllIdThresoldEquality";
    static final String CHILD_ALLIDTHRESOLD_PRESENCE =
        "AllIdThresoldPresence";
    static final String CHILD_ALLIDTHRESOLD_SUBSTRING =
        "AllIdThresoldSubstring";
    static final String CHILD_OLD_APPROXIMATE = "OldApproximate";
    static final String CHILD_OLD_EQUALITY = "OldEquality";
    static final String CHILD_OLD_PRESENCE = "OldPresence";
    static final String CHILD_OLD_SUBSTRING = "OldSubstring";
    static final String CHILD_OLD_ALLIDTHRESOLD_EQUALITY =
        "OldAllIdThresoldEquality";
    static final String CHILD_OLD_ALLIDTHRESOLD_PRESENCE =
        "OldAllIdThresoldPresence";
    static final String CHILD_OLD_ALLIDTHRESOLD_SUBSTRING =
        "OldAllIdThresoldSubstring";
    static final String CHILD_OLD_MATCHING_RULE = "OldMatchingRule";

    private static final String CHILD_SAVE_BUTTON = "SaveButton";
    private static final String CHILD_CONFIRMED_HREF = "ConfirmHref";
    

    /**
     * Cached only while a replica exists: createChild builds each table once from the property
     * sheet model and reuses it, so its tiled view is attached a single time.
     */
    private CCActionTable _systemIndexesTable;
    private CCActionTable _userIndexesTable;

    /**
     * Page-session key whose value is itself a session attribute name, made unique per page in
     * beginDisplay; Save writes the mods map under that name and Confirm reads and removes it.
     */
    private static final String MODS_PROPERTY = "mods holder";

    //constants used in model
    private static final String SYSTEM_INDEXES_TABLE_MODEL_NAME =
        "SystemIndexesTableModel";
    private static final String USER_INDEXES_TABLE_MODEL_NAME =
        "UserIndexesTableModel";

    //url for this view bean
    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/Indexes.jsp";

    //url for this view bean when the server is not running
    private static final String DISPLAY_URL_NOT_RUNNING =
        ViewBeanUtils.getJSPPath() + "/IndexesNotRunning.jsp";
    
    //url for this view bean when the server is not accessible
    private static final String DISPLAY_URL_NOT_ACCESSIBLE =
        ViewBeanUtils.getJSPPath() + "/IndexesNotAccessible.jsp";
 
    //xml file for property sheet model
    private static final String PROPERTY_SHEET_MODEL_XML =
        ViewBeanUtils.getXMLPath() + "/indexespropertysheet.xml";

    //xml file for title model
    private static final String TITLE_MODEL_XML =
        ViewBeanUtils.getXMLPath() + "/saveresettitle.xml";

    //help file
    private static final String HELP_FILE_NAME = "proc-suffixes.html";

    //max allIdThresold
    public static final int MAX_ALLIDTHRESOLD = Integer.MAX_VALUE;
    //min allIdThresold
    public static final int MIN_ALLIDTHRESOLD = 1;
    //default allIdThresold
    public static final int DEFAULT_ALLIDTHRESOLD = 4000;

    /**
     *Constructor.
     */
    public IndexesViewBean() {
        // Passes the normal, not-accessible and not-running JSP paths to the parent constructor,
        // in that order.
        super(DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE, DISPLAY_URL_NOT_RUNNING);
    }

    /**
     *Handle delete indexes button clicked.
     */
    public void handleDeleteIndexesLauncherHrefRequest(
        RequestInvocationEvent event) throws ServletException, IOException {
        // Without a replica nothing can be deleted, so the else branch shows an error dialog
        // instead.
        if (getReplica() != null) {
            int i = 0;
            HashSet attributes = new HashSet();
            // Selected names arrive as numbered parameters SelectedAttributeName0,
            // SelectedAttributeName1 and so on; the loop stops at the first missing index, so a
            // gap hides every later name.
            String attrName = ViewBeanUtils.getParameter("SelectedAttributeName" + i, event.getRequestContext());
            while (attrName != null) {
                // A set keeps each attribute once: parameters 0="cn", 1="sn", 2="cn" give {cn,
                // sn}, and the loop ends when parameter 3 is absent.
                attributes.add(attrName);
                i++;
                attrName = ViewBeanUtils.getParameter("SelectedAttributeName" + i, event.getRequestContext());
            }

            //forward to progress page
            ProgressViewBean progressPage = (ProgressViewBean)
                getViewBean(ProgressViewBean.class);
            // A unique suffix keeps each progress dialog's model under its own session key, so two
            // operations in one session do not overwrite each other's models.
            String progressModelName = "Progress Model" + 
                HtmlUtil.getUniqueValue(); 
            ProgressModel progressModel = new ProgressModel();
            progressModel.setValue("Masthead Source",
                                   "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt",
                                   "indexes.deleteindex.masthead.altText");
            progressModel.setValue("Window Title",
                                   "indexes.deleteindex.progress.window.title");
            progressModel.setValue("Page Title",
                                   "indexes.deleteindex.progress.page.title");

            DeleteIndexesOperation op = new DeleteIndexesOperation();
            op.setReplica(getReplica());
            op.setAttributes(attributes);
            op.setSession(getSession());
            op.setModel(progressModel);
            op.setI18n(getI18n());
            // The operation gets the replica, the selected attribute set, the session, the
            // progress model and the i18n object before start is called; it is then stored in the
            // model so the progress page can reach it.
            op.start();

            progressModel.setValue("Operation", op);
            // The progress page finds its model by reading this page-session name and then the
            // session attribute of the same name.
            progressPage.setPageSessionAttribute("Model Name",
                                                 progressModelName);
            getSession().setAttribute(progressModelName, progressModel);
            progressPage.forwardTo(event.getRequestContext());
        } else {
            // Reuses the close listeners of DeleteSuffixOperation for the error dialog.
            forwardToErrorMessage(event, "general.suffixdoesnotexist",
                                  DeleteSuffixOperation.getCloseListeners());
        }
    }

    /**
     *Handle add indexes button clicked.
     */
    public void handleAddIndexesLauncherHrefRequest(
        RequestInvocationEvent event) throws ServletException, IOException {
        String replicaId = getReplicaID();
        NewIndexesViewBean view = (NewIndexesViewBean) getViewBean(
            NewIndexesViewBean.class);
        // The new-index dialog learns which replica to work on only through this page-session
        // attribute, which is set before its children are registered.
        view.setPageSessionAttribute("replica id", replicaId);
        view.registerChildren();
        view.forwardTo(event.getRequestContext());
    }

    /**
     *Handle "Save" button request.
     */
    public void handleSaveButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        // Tells beginDisplay to keep the error message computed here instead of reading it again.
        _saveButtonClicked = true;
        if (getReplica() != null) {
            // The form posts any client-side validation error in the hidden ErrorMessage field; an
            // empty value counts as no error.
            _errorMessage = getErrorMessage();
            if (_errorMessage == null) {
                // get mods from model and store it into session
                Map mods = getModifications();
                // Mods are stored only when there is no error, under the per-page key created in
                // beginDisplay; the Confirm request later waits for this entry.
                getSession().setAttribute(
                                (String) getPageSessionAttribute(MODS_PROPERTY),
                                mods);
            }
            
            // Redisplays this page, showing either the error alert or the unchanged tables.
            forwardTo(event.getRequestContext());
        } else {
            // With no replica left there is nothing to save, so control returns to the calling
            // page.
            forwardToCaller2(event.getRequestContext());
        }
    }

    /**
     *Handle confirm href request.
     */
    public void handleConfirmHrefRequest(RequestInvocationEvent event) {
        ReplicaCacheEntry replica = getReplica();
        if (replica != null) {
            //forward to progress page
            ProgressViewBean progressPage = (ProgressViewBean)
                getViewBean(ProgressViewBean.class);
            String progressModelName = "Progress Model" +
                HtmlUtil.getUniqueValue();
            ProgressModel progressModel = new ProgressModel();
            progressModel.setValue("Masthead Source",
                                   "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt",
                                   "indexes.modify.masthead.altText");
            progressModel.setValue("Window Title",
                                   "indexes.modify.progress.window.title");
            progressModel.setValue("Page Title",
                                   "indexes.modify.progress.page.title");

            ModifyIndexesOperation op = new ModifyIndexesOperation();
            op.setReplica(replica);
            op.setModel(progressModel);
            op.setI18n(getI18n());
            // This call can block this request for up to 30 seconds while it waits for the Save
            // request to put the mods in session.
            op.setMods(getModificationsFromSession());
            op.setSession(getSession());

            progressModel.setValue("Operation", op);
            progressPage.setPageSessionAttribute("Model Name",
                                                 progressModelName);
            // The progress model is in session before start is called, so the progress page can
            // find it as soon as it is forwarded to.
            getSession().setAttribute(progressModelName, progressModel);

            op.start();

            progressPage.forwardTo(event.getRequestContext());
        } else {
            forwardToErrorMessage(event, "general.suffixdoesnotexist",
                                  DeleteSuffixOperation.getCloseListeners());
        }
    }

    /**
     *Handle "Reset" button request.
     */
    public void handleResetButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        if (getReplica() != null) {
            // Reloads both tables from the replica and clears selections and the error field
            // before the page is shown again.
            updateContentsForRefresh();
            forwardTo(event.getRequestContext());
        } else {
            forwardToCaller2(event.getRequestContext());
        }
    }

    /**
     *Override.
     */
    @Override
    public void handleSuffixActionMenuHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        //refresh the system indexes table model
        getSystemIndexesTableModel().repopulateData();
        
        // Only the system indexes model is repopulated before the page is redisplayed.
        forwardTo(event.getRequestContext());
    }

    /**
     * Begin display. Check error message if page is displayed for
     * the first time.
     */
    @Override
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        if (getReplica() != null) {
            // Created once per page: later displays keep the same key, so Save and Confirm from
            // this page agree on where the mods live.
            if (getPageSessionAttribute(MODS_PROPERTY) == null) {
                setPageSessionAttribute(MODS_PROPERTY,
                                        MODS_PROPERTY + HtmlUtil.getUniqueValue());
            }

            CCButton saveButton = (CCButton) getChild(CHILD_SAVE_BUTTON);
            // Clicking Save first runs the page's saveClicked script, and the submit goes ahead
            // only if that script returns true.
            saveButton.setExtraHtml("onclick=\"javascript: return saveClicked();\"");

            // After a Save the message from handleSaveButtonRequest is used; on other displays it
            // is read from the posted hidden field.
            if (!_saveButtonClicked) {
                _errorMessage = getErrorMessage();
            }

            if (_errorMessage == null) {
                resetAlertMessage();
            } else {
                // A non-null message becomes an error alert with the localized general summary as
                // its title.
                setAlertMessage("error",
                                getI18n().getMessage("general.error.summary"),
                                _errorMessage);
            }

            //update info
            updateInfo();
            
            //set message titles for hidden fields
            setDisplayFieldValue(CHILD_ERROR_NO_TYPE_CHECKED, getI18n().getMessage(getSection() + ".notypechecked.error"));
            // Each hidden field holds a localized text whose key is the section name followed by a
            // fixed suffix, so the page script can show it without another request.
            setDisplayFieldValue(CHILD_ERROR_ALLIDTHRESOLD_EQUALITY, getI18n().getMessage(getSection() + ".invalidallidthresoldequality.error"));
            setDisplayFieldValue(CHILD_ERROR_ALLIDTHRESOLD_PRESENCE, getI18n().getMessage(getSection() + ".invalidallidthresoldpresence.error"));
            setDisplayFieldValue(CHILD_ERROR_ALLIDTHRESOLD_SUBSTRING, getI18n().getMessage(getSection() + ".invalidallidthresoldsubstring.error"));
            setDisplayFieldValue(CHILD_ERROR_MATCHING_RULE, getI18n().getMessage(getSection() + ".invalidoid.error"));
            setDisplayFieldValue(CHILD_CONFIRM_MODIFY_SYSTEM_ALLIDTHRESOLD, getI18n().getMessage(getSection() + ".confirmmodifysystemallidthresold"));
            setDisplayFieldValue(CHILD_CONFIRM_MODIFY_ALLIDTHRESOLD, getI18n().getMessage(getSection() + ".confirmmodifyallidthresold"));
            setDisplayFieldValue(CHILD_CONFIRM_MODIFY_INDEX, getI18n().getMessage(getSection() + ".confirmmodifyindex"));
            setDisplayFieldValue(CHILD_CONFIRM_DELETE_INDEXES, getI18n().getMessage(getSection() + ".confirmdeleteindexes"));

            //set min and max all id thresold values for hidden fields
            setDisplayFieldValue(CHILD_MIN_ALLIDTHRESOLD,
                                 String.valueOf(MIN_ALLIDTHRESOLD));
            // The limits go to the page as text, here "1" and "2147483647", so the page can
            // range-check threshold entries.
            setDisplayFieldValue(CHILD_MAX_ALLIDTHRESOLD,
                                 String.valueOf(MAX_ALLIDTHRESOLD));
        }
            
        // The parent display logic runs whether or not a replica exists.
        super.beginDisplay(event);
    }

    /**
     *Override to register children specific to this class.
     */
    @Override
    public void registerChildren() {
        super.registerChildren();

        // Table, hidden-field and launcher children exist only when a directory server instance is
        // present; ConfirmHref below is registered in every case.
        if (getDirectoryServerInstance() != null) {
            registerChild(CHILD_SYSTEM_INDEXES_TILED_VIEW,
                          TableTiledView.class);
            registerChild(CHILD_USER_INDEXES_TILED_VIEW,
                          TableTiledView.class);
            registerChild(CHILD_ERROR_MESSAGE, CCAlertInline.class);
            registerChild(CHILD_ERROR_NO_TYPE_CHECKED, CCHiddenField.class);
            registerChild(CHILD_MIN_ALLIDTHRESOLD, CCHiddenField.class);
            registerChild(CHILD_MAX_ALLIDTHRESOLD, CCHiddenField.class);
            registerChild(CHILD_ERROR_ALLIDTHRESOLD_EQUALITY, CCHiddenField.class);
            registerChild(CHILD_ERROR_ALLIDTHRESOLD_PRESENCE, CCHiddenField.class);
            registerChild(CHILD_ERROR_ALLIDTHRESOLD_SUBSTRING, CCHiddenField.class);
            registerChild(CHILD_ERROR_MATCHING_RULE, CCHiddenField.class);
            registerChild(CHILD_CONFIRM_MODIFY_SYSTEM_ALLIDTHRESOLD, CCHiddenField.class);
            registerChild(CHILD_CONFIRM_MODIFY_ALLIDTHRESOLD, CCHiddenField.class);
            registerChild(CHILD_CONFIRM_MODIFY_INDEX, CCHiddenField.class);
            registerChild(CHILD_CONFIRM_DELETE_INDEXES, CCHiddenField.class);
            registerChild(CHILD_DELETE_INDEXES_LAUNCHER_HREF, CCHref.class);
            registerChild(CHILD_ADD_INDEXES_LAUNCHER_HREF, CCHref.class);
            registerChild(CHILD_INFO, CCAlertInline.class);
        }
        registerChild(CHILD_CONFIRMED_HREF, CCHref.class);
    }

    /**
     *Override.
     */
    @Override
    protected void updateContentsForRefresh() {
        // Points both models at the current replica again before reloading, since the replica may
        // differ from the one the models were built with.
        super.updateContentsForRefresh();

        getSystemIndexesTableModel().setReplica(getReplica());
        getSystemIndexesTableModel().repopulateData();
        getUserIndexesTableModel().setReplica(getReplica());
        getUserIndexesTableModel().repopulateData();
        restoreTablesState();

        // Restoring state may reselect rows, so selections are cleared after it, leaving both
        // tables with nothing selected.
        unselectTable(getSystemIndexesTableModel());
        unselectTable(getUserIndexesTableModel());

        //reset error message
        setDisplayFieldValue(CHILD_ERROR_MESSAGE, null);
    }

    /**
     * Restore the selected rows and sorted column in table.
     */
    protected void restoreTablesState() {
        restoreTableState(CHILD_SYSTEM_INDEXES_TABLE);
        restoreTableState(CHILD_USER_INDEXES_TABLE); 
    }   
    
    protected String getErrorMessage() {
        // A blank field is turned into null, so "" and a missing value both mean no error.
        String errorMessage = (String) getDisplayFieldStringValue(CHILD_ERROR_MESSAGE);
        if (errorMessage != null && errorMessage.length() == 0) {
            errorMessage = null;
        }
        ViewBeanUtils.debug("errorMessage: "+errorMessage);
              
        return errorMessage;
    }
    
    @Override
    protected String getPropertySheetModelXML() {
        // Supplies the XML that describes this page's property sheet.
        return PROPERTY_SHEET_MODEL_XML;
    }

    /**
     * Get the modifications from the user indexes table model. This is only used
     * when user clicks the Save button.
     */
    protected Map getModifications() {
        //restore table state before reading the values
        restoreTablesState();
        
        // Keys are attribute names and values are maps of changed index properties, as built by
        // updateMods.
        Map mods = new HashMap();        
        
        //only user indexes are editable
        updateMods(mods, getUserIndexesTableModel()); 
        
        return mods;
    }

    //invoked by property sheet models
    @Override
    protected void initContentsOfPropertySheetModel() {
        // Binds each table name in the property sheet to its model, creating the models on first
        // use.
        _propertySheetModel.setModel(CHILD_USER_INDEXES_TABLE,
                                     getUserIndexesTableModel());
        _propertySheetModel.setModel(CHILD_SYSTEM_INDEXES_TABLE,
                                     getSystemIndexesTableModel());
    }

    @Override
    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_SYSTEM_INDEXES_TILED_VIEW)) {
            child = new TableTiledView(this, getSystemIndexesTableModel(), name);
        } else if (name.equals(CHILD_USER_INDEXES_TILED_VIEW)) {
            child = new TableTiledView(this, getUserIndexesTableModel(), name);
        } else if (getPropertySheetModel().isChildSupported(name)) {
            if (name.equals(CHILD_SYSTEM_INDEXES_TABLE)) {
                // Without a replica a new table is built straight on the model on every call and
                // is not attached to a tiled view.
                if (getReplica() == null) {
                    _systemIndexesTable = new CCActionTable(
                        this, getSystemIndexesTableModel(), name);
                } else if (_systemIndexesTable == null) {
                    // With a replica the table is built from the property sheet model only once,
                    // then reused, and its rows are rendered through the matching tiled view.
                    _systemIndexesTable = (CCActionTable)
                        getPropertySheetModel().createChild(this, name);
                    _systemIndexesTable.setTiledView(
                        (ContainerView) getChild(CHILD_SYSTEM_INDEXES_TILED_VIEW));
                }
                child = _systemIndexesTable;
            } else if (name.equals(CHILD_USER_INDEXES_TABLE)) {
                if (getReplica() == null) {
                    _userIndexesTable = new CCActionTable(
                        this, getUserIndexesTableModel(), name);
                } else if (_userIndexesTable == null) {
                    _userIndexesTable = (CCActionTable)
                        getPropertySheetModel().createChild(this, name);
                    _userIndexesTable.setTiledView(
                        (ContainerView) getChild(CHILD_USER_INDEXES_TILED_VIEW));
                }
                child = _userIndexesTable;                
            }  else {
                // Any other property sheet child is built by the property sheet model itself.
                child = getPropertySheetModel().createChild(this, name);
            }
        } else if (name.equals(CHILD_CONFIRMED_HREF)) {
            // ConfirmHref has no initial value; its click is handled by handleConfirmHrefRequest.
            child = new CCHref(this, name, null);
        } else if (name.equals(CHILD_DELETE_INDEXES_LAUNCHER_HREF) ||
                   name.equals(CHILD_ADD_INDEXES_LAUNCHER_HREF)) {
            // Delete and add launchers are marked as popups, so their handlers run in a separate
            // window.
            child = new CCHref(this, name, null);
            ((CCHref) child).setIsPopup(true);
        } else if (name.equals(CHILD_ERROR_MESSAGE) ||
                   name.equals(CHILD_ERROR_NO_TYPE_CHECKED) ||
                   name.equals(CHILD_MIN_ALLIDTHRESOLD) ||
                   name.equals(CHILD_MAX_ALLIDTHRESOLD) ||
                   name.equals(CHILD_ERROR_ALLIDTHRESOLD_EQUALITY) ||
                   name.equals(CHILD_ERROR_ALLIDTHRESOLD_PRESENCE) ||
                   name.equals(CHILD_ERROR_ALLIDTHRESOLD_SUBSTRING) ||
                   name.equals(CHILD_ERROR_MATCHING_RULE) ||
                   name.equals(CHILD_CONFIRM_MODIFY_SYSTEM_ALLIDTHRESOLD) ||
                   name.equals(CHILD_CONFIRM_MODIFY_ALLIDTHRESOLD) ||
                   name.equals(CHILD_CONFIRM_MODIFY_INDEX) ||
                   name.equals(CHILD_CONFIRM_DELETE_INDEXES)) {
            // Each of these hidden fields starts with no value; beginDisplay or the page fills
            // them in.
            child = new CCHiddenField(this, name, null);
        } else {
            child = super.createChild(name);
        }

        return child;
    }

    @Override
    protected void initializeProperties() {
        super.initializeProperties();

        // Sets the section name, turns off the "Use Table" property and names the help page.
        setProperty("section", "indexes");
        setProperty("Use Table", Boolean.FALSE);
        setProperty("help file", HELP_FILE_NAME);
    }

    @Override
    protected String getTitleModelXML() {
        // Supplies the XML for the page title model.
        return TITLE_MODEL_XML;
    }

    /**
     *Get the system indexes table model.
     *@return system indexes table model
     */
    private IndexesTableModel getSystemIndexesTableModel() {
        // Lazy creation: the first caller builds, configures and fills the model, and later calls
        // reuse the same instance for this view.
        if (_systemIndexesTableModel == null) {
            createSystemIndexesTableModel();
        }

        return _systemIndexesTableModel;
    }

    /**
     *Get the user indexes table model.
     *@return user indexes table model
     */
    private IndexesTableModel getUserIndexesTableModel() {
        if (_userIndexesTableModel == null) {
            createUserIndexesTableModel();
        }

        return _userIndexesTableModel;
    }

    /**
     *Create the system indexes table model.
     */
    private void createSystemIndexesTableModel() {
        // The model name is kept in page session, so every request from the same page asks the
        // ModelManager for the same name.
        String modelName =
            (String) getPageSessionAttribute(SYSTEM_INDEXES_TABLE_MODEL_NAME);
        if (modelName ==  null) {
            modelName = SYSTEM_INDEXES_TABLE_MODEL_NAME +
                HtmlUtil.getUniqueValue();
            setPageSessionAttribute(SYSTEM_INDEXES_TABLE_MODEL_NAME, modelName);
        }
        ModelManager manager =
            RequestManager.getRequestContext().getModelManager();
        // The model is obtained by class and name, then flagged as system, bound to the replica,
        // initialised and filled, in that order.
        _systemIndexesTableModel = (IndexesTableModel)
            manager.getModel(IndexesTableModel.class, modelName);
        _systemIndexesTableModel.setIsSystemIndexes(true);
        _systemIndexesTableModel.setReplica(getReplica()); 
        _systemIndexesTableModel.initModel();
        _systemIndexesTableModel.repopulateData();
    }

    /**
     *Create the user indexes table model.
     */
    private void createUserIndexesTableModel() {
        // Same steps as the system model, but with its own page-session name and the system flag
        // cleared.
        String modelName =
            (String) getPageSessionAttribute(USER_INDEXES_TABLE_MODEL_NAME);        
        if (modelName ==  null) {
            modelName = USER_INDEXES_TABLE_MODEL_NAME +
                HtmlUtil.getUniqueValue();
            setPageSessionAttribute(USER_INDEXES_TABLE_MODEL_NAME, modelName);
        }
        ModelManager manager =
            RequestManager.getRequestContext().getModelManager();
        _userIndexesTableModel = (IndexesTableModel)
            manager.getModel(IndexesTableModel.class, modelName);
        // Marked as not holding system indexes.
        _userIndexesTableModel.setIsSystemIndexes(false);
        _userIndexesTableModel.setReplica(getReplica());
        _userIndexesTableModel.initModel();
        _userIndexesTableModel.repopulateData();
    }

    /**
     * Wait until the modifications stored by the Save request are in session,
     * then take them out of it.
     */
    private Map getModificationsFromSession() {
        // Polls the session every 200 ms until the Save request has stored the mods map under this
        // page's key; mods not stored within 30 seconds are taken as none. Interruptions are
        // swallowed, so the loop keeps waiting.
        String propertyKey = (String) getPageSessionAttribute(MODS_PROPERTY);
        Map mods = null;
        long deadline = System.currentTimeMillis() + 30000;
        while (mods == null) {
            mods = (Map) getSession().getAttribute(propertyKey);
            if (mods == null) {
                if (System.currentTimeMillis() >= deadline) {
                    // An empty map means the Confirm request runs the modify operation with no
                    // changes.
                    return new HashMap();
                }
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    //empty, do nothing
                }
            }
        }
        // The mods are removed once read, so each Save is applied at most once. A second confirm
        // on the same page would wait in the loop above, at most 30 seconds, for another Save.
        getSession().removeAttribute(propertyKey);
        return mods;
    }

    private void updateMods(Map mods, IndexesTableModel tableModel) {
        // Walks every row by moving the model's row index, so getValue below reads the fields of
        // that row.
        for (int i = 0; i < tableModel.getNumRows(); i++) {
            tableModel.setRowIndex(i);
            Map indexMods = new HashMap();
       
            String[] slapyProperties;
            String[] newValues;
            String[] oldValues;
            // Reference comparison against the cached system model picks which settings a row may
            // change: all of them for user indexes, only the three thresholds for system indexes.
            if (tableModel != _systemIndexesTableModel) {
                //only value with different old and new value will be added to mods map
                slapyProperties = new String[] {
                    "approx-enabled",
                    "eq-enabled",
                    "pres-enabled",
                    "sub-enabled",
                    "all-ids-threshold-eq",
                    "all-ids-threshold-pres",
                    "all-ids-threshold-sub",
                    "matching-rule"
                };
                // The property, new-field and old-field arrays are parallel: index j names one
                // setting in all three, so adding a setting means adding it at the same position
                // in each array.
                newValues = new String[] {
                    CHILD_APPROXIMATE,
                    CHILD_EQUALITY,
                    CHILD_PRESENCE,
                    CHILD_SUBSTRING,
                    CHILD_ALLIDTHRESOLD_EQUALITY,
                    CHILD_ALLIDTHRESOLD_PRESENCE,
                    CHILD_ALLIDTHRESOLD_SUBSTRING,
                    CHILD_MATCHING_RULE
                };
                oldValues = new String[] {
                    CHILD_OLD_APPROXIMATE,
                    CHILD_OLD_EQUALITY,
                    CHILD_OLD_PRESENCE,
                    CHILD_OLD_SUBSTRING,
                    CHILD_OLD_ALLIDTHRESOLD_EQUALITY,
                    CHILD_OLD_ALLIDTHRESOLD_PRESENCE,
                    CHILD_OLD_ALLIDTHRESOLD_SUBSTRING,
                    CHILD_OLD_MATCHING_RULE
                };
            } else {
                //only value with different old and new value will be added to mods map
                slapyProperties = new String[] {
                    "all-ids-threshold-eq",
                    "all-ids-threshold-pres",
                    "all-ids-threshold-sub"
                };
                newValues = new String[] {
                    CHILD_ALLIDTHRESOLD_EQUALITY,
                    CHILD_ALLIDTHRESOLD_PRESENCE,
                    CHILD_ALLIDTHRESOLD_SUBSTRING
                };
                oldValues = new String[] {
                    CHILD_OLD_ALLIDTHRESOLD_EQUALITY,
                    CHILD_OLD_ALLIDTHRESOLD_PRESENCE,
                    CHILD_OLD_ALLIDTHRESOLD_SUBSTRING
                };
            }
            
            for (int j = 0; j < oldValues.length; j++) {
                // Each changed setting is read from both the new field and the old field; a value
                // that is unchanged adds nothing to the map.
                Object newValue = tableModel.getValue(newValues[j]);
                String oldValue = (String) tableModel.getValue(oldValues[j]);

                if (!oldValue.equals(newValue)) {
                    // Checkbox values "true" and "false" are sent as "on" and "off"; for example
                    // an old "false" and a new "true" on Equality gives eq-enabled -> "on".
                    if (newValue.equals("true")) {
                        newValue = "on";
                    } else if (newValue.equals("false")) {
                        newValue = "off";
                    } else if (newValues[j] == CHILD_MATCHING_RULE) {
                        String[] vs = ((String) newValue).split(",");
                        for (int k = 0; k < vs.length; k++) {
                            vs[k] = vs[k].trim();
                        }
                        newValue = vs;
                    }
                    // Threshold text passes through as is: old "4000" and new "5000" on the
                    // equality threshold give all-ids-threshold-eq -> "5000".
                    indexMods.put(slapyProperties[j], newValue);
                }
            }

            // Rows with no changes are left out, and a row's map is stored under its attribute
            // name, so a later row with the same name replaces it.
            if (indexMods.size() > 0) {
                String attrName = (String)
                    tableModel.getValue(CHILD_ATTR_NAME);
                mods.put(attrName, indexMods);

                ViewBeanUtils.debug("attrName: "+attrName);
                ViewBeanUtils.debug("indexMods: "+indexMods);
            }
        }
    }

    /**
     * Set info message especially after an operation is done.
     */
    private void updateInfo() {
        String infoSummary = null;
        String infoDetail = null;

        // Called only from beginDisplay after a replica check, so the replica here is not null.
        ReplicaCacheEntry replica = getReplica();
        //servers other than 6.x provide the attributes to reindex themselves
        if (!replica.getServer().is6xRelease()) {
            //store the attributes to reindex in session
            Set attributesToReindex = replica.getAttributetoReindex();
            // For these servers the replica reports which attributes need reindexing, and that set
            // replaces the session entry under the replica ID plus "Modified indexes"; no info
            // message is set on this path.
            getSession().setAttribute(getReplicaID() + "Modified indexes", attributesToReindex);
            //repopulate model data and set table state to restore for
            //the specific parent entry
            getUserIndexesTableModel().repopulateData();
            restoreTablesState();           
        } else {
            // For 6.x servers the set kept in session is the record of indexes changed earlier.
            Set modifiedIndexes = (Set) getSession().getAttribute(getReplicaID() + "Modified indexes");
            if (modifiedIndexes != null) {
                //update modifiedIndexes by removing the index that doesn't exist anymore
                updateIndexesInSession(modifiedIndexes);
                if (modifiedIndexes.size() > 0) {
                    // A session flag chooses between the all-IDs threshold warning and the general
                    // index warning.
                    if (Boolean.TRUE.equals(getSession().getAttribute(
                                getReplicaID() +
                                "All thresold id modified"))) {
                        infoSummary = getSection() + ".info.allthresoldid.summary";
                        infoDetail = getSection() + ".info.allthresoldid.detail";
                    } else {
                        infoSummary = getSection() + ".info.index.summary";
                        infoDetail = getSection() + ".info.index.detail";
                    }
                } else {
                    // Once no modified index remains, both session entries for this replica are
                    // removed, so the warning does not come back.
                    getSession().removeAttribute(getReplicaID() +
                                                 "All thresold id modified");
                    getSession().removeAttribute(getReplicaID() +
                                                 "Modified indexes");
                }
            }

            //repopulate model data and set table state to restore for
            //the specific parent entry
            getUserIndexesTableModel().repopulateData();
            restoreTablesState();

            // A null type and summary are passed when no warning applies, which happens when the
            // session holds no set or the pruned set is empty.
            setInfoMessage(infoSummary != null ? "warning" : null,
                           infoSummary, infoDetail);
        }        
    }

    /**
     * Update the index names in the specified session property
     * to remove the indexes that have been deleted.
     */
    private void updateIndexesInSession(Set indexesInSession) {
        // Names to drop are collected first and removed after the loop, so the set is not changed
        // while it is being iterated.
        Set toRemove = new HashSet();
        Iterator it = indexesInSession.iterator();
        Set definedIndexes = getIndexNamesLowerCase();
        while (it.hasNext()){
            String attrName = (String) it.next();
            // The match ignores case: a session name "CN" is kept when the replica defines an
            // index on "cn".
            if (!definedIndexes.contains(attrName.toLowerCase())) {
                toRemove.add(attrName);
            }
        }
        if (toRemove.size() > 0) {
            // The passed set is changed in place, so the caller sees the pruned contents in the
            // same object.
            indexesInSession.removeAll(toRemove);
        }
    }

    /**
     * Get the index names of the replica in lower case.
     */
    protected Set getIndexNamesLowerCase() {
        // Builds a fresh set from the replica's index entries, with each attribute name lowercased
        // so that callers can match names without regard to case.
        Set indexNames = new HashSet();
        Iterator it = getReplica().getIndexes().iterator();
        while (it.hasNext()) {
            IndexCacheEntry index = (IndexCacheEntry) it.next();
            String attrName = index.getAttrName();
            // Names that differ only in case, such as "CN" and "cn", collapse into one entry.
            indexNames.add(attrName.toLowerCase());
        }
 
        return indexNames;
    }
}
