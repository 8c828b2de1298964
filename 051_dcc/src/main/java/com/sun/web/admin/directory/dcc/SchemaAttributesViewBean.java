package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.common.schema.LDAPAttributeSchema;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCSelectableList;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.ServletException;

/**
 * ViewBean class.
 * Gets data related to the attribute schema from the server and displays
 *     that information.
 * (Attribute list).
 **/


public class SchemaAttributesViewBean extends DSInstancePropertySheetViewBean {
    
    //-------------------------------------------------------------
    //
    //  Members
    //
    //-------------------------------------------------------------
    
    /**
     * The displayable attributes
     **/
    private OptionList _coreAttrOptions;
    /**
     * Both lists are built once per view bean instance and then cached; a later schema change is
     * not shown by this instance.
     */
    private OptionList _userAttrOptions;
    
    /**
     * The last Exception that was caught when loading the schema
     **/
    private Exception _schemaLoadException;
    
    /**
     * Schema loaded from the server
     **/
    private LDAPSchema _schema;
    
    //-------------------------------------------------------------
    //
    //  Constants
    //
    //-------------------------------------------------------------
    
    // Specifies the display URL to use this viewbean
    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath()
            + "/SchemaAttributes.jsp";
    // If the server is not running
    private static final String DISPLAY_URL_NOT_RUNNING =
            ViewBeanUtils.getJSPPath() + "/SchemaAttributesNotRunning.jsp";
    // If the server is not accessible
    private static final String DISPLAY_URL_NOT_ACCESSIBLE =
            ViewBeanUtils.getJSPPath() + "/SchemaAttributesNotAccessible.jsp";
    // If the schema cannot be loaded
    private static final String DISPLAY_URL_COULD_NOT_LOAD_SCHEMA =
            ViewBeanUtils.getJSPPath() + "/SchemaAttributesCouldNotLoadSchema.jsp";
    
    // Specifies the name of the xml file that defines the property sheet model
    // containing the general information fields for this page
    private static final String PROPERTY_SHEET_MODEL_XML =
            ViewBeanUtils.getXMLPath() + "/schemaattributespropertysheet.xml";
    
    // Composite View for the list of Core attributes
    private static final String CHILD_CORE_ATTR_LIST = "CoreAttrList";
    // Composite View for the list of User attributes
    private static final String CHILD_USER_ATTR_LIST = "UserAttrList";
    
    // Composite View for confirmation script
    private static final String CHILD_CONFIRM_DELETE_HIDDEN = "ConfirmDelete";
    
    // New status to use within this page
    private static final Integer STATUS_COULD_NOT_LOAD_SCHEMA = new Integer(3);

   
    // Name of the help file associated to this page
    private static final String HELP_FILE_NAME = "proc-schema.html";
    
    //-------------------------------------------------------------
    //
    //  Constructor
    //
    //-------------------------------------------------------------
    
    public SchemaAttributesViewBean() {
        super(DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE,
                DISPLAY_URL_NOT_RUNNING);
    }
    
    /**
     * Upon the status, displays the correct page
     **/
    public String getDisplayURL() {
        String url;
        Object status = getInstanceStatus();
        // Comparison is by reference, so it matches only the exact constant objects; the status
        // stored under "status" after a failed schema load is read from the property itself.
        if (status == STATUS_STOPPED) {
            url = (String) getProperty("Display URL Not running");
        } else if (status == STATUS_NOT_ACCESSIBLE) {
            url = (String) getProperty("Display URL Not accessible");
        } else if (STATUS_COULD_NOT_LOAD_SCHEMA.equals(getProperty("status"))) {
            // This page has no matching property, so it cannot be overridden through
            // initializeProperties.
            url = DISPLAY_URL_COULD_NOT_LOAD_SCHEMA;
        } else {
            url = (String) getProperty("Display URL");
        }
        return url;
    }
    
    //-------------------------------------------------------------
    //
    //  Handle calls that correspond to a button in the page
    //
    //-------------------------------------------------------------
    
    public void handleViewCoreAttributeLauncherHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        
        // Get the data that we are passing to the new page.
        String serverID = getInstanceID();
        // The attribute name is passed through without checks; a missing parameter leads to a null
        // AttributeName.
        String attrName = ViewBeanUtils.getParameter("SelectedAttributeName",
                event.getRequestContext());
        
        // Forward to the view page
        ViewSchemaAttributeViewBean view = (ViewSchemaAttributeViewBean)
        getViewBean(ViewSchemaAttributeViewBean.class);
        // Making the two specific settings before the view page is shown
        view.setPageSessionAttribute("Server ID", serverID);
        view.setPageSessionAttribute("AttributeName", attrName);
        view.registerChildren();
        view.forwardTo(event.getRequestContext());
    }
    
    public void handleEditUserAttributeLauncherHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        
        // Get the data that we are passing to the new page.
        String serverID = getInstanceID();
        String attrName = ViewBeanUtils.getParameter("SelectedAttributeName",
                event.getRequestContext());
        
        // Forward to the view page
        EditSchemaAttributeViewBean view = (EditSchemaAttributeViewBean)
        getViewBean(EditSchemaAttributeViewBean.class);
        // Making the two specific settings before the view page is shown
        view.setPageSessionAttribute("Server ID", serverID);
        view.setPageSessionAttribute("AttributeName", attrName);
        view.registerChildren();
        view.forwardTo(event.getRequestContext());
    }
    
    public void handleNewUserAttributeLauncherHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        
        // Get the data that we are passing to the new page.
        String serverID = getInstanceID();
        // The value read here is not used; the new attribute page receives only the server ID.
        ViewBeanUtils.getParameter("SelectedAttributeName",
                event.getRequestContext());
        
        // Forward to the view page
        NewSchemaAttributeViewBean view = (NewSchemaAttributeViewBean)
        getViewBean(NewSchemaAttributeViewBean.class);
        view.setPageSessionAttribute("Server ID", serverID);
        view.registerChildren();
        view.forwardTo(event.getRequestContext());
    }
    
    public void handleDeleteUserAttributesLauncherHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        
        DSServerCacheEntry server = getDirectoryServerInstance();
        String attrName;
        LDAPAttributeSchema attr;
        // Get the server
        if ( server == null ) {
            // Server is no longer in the cache.  Error
            forwardToErrorMessage(event,
                    "general.serverdoesnotexist",
                    StartServerOperation.getCloseListeners());
        } else if (getSchema() == null) {
            // When the schema is null, _schemaLoadException holds the server's last load
            // exception; toString() would throw if that was also null.
            String[] args = {getInstanceName(), _schemaLoadException.toString()};
            String msg = getI18n().getMessage("general.errorloadingschema",
                    args);
            Set closeListeners = new HashSet();
            closeListeners.add(new PairFormLink("Form",
                                  "SchemaAttributes.SimpleReloadHref") );
            forwardToErrorMessage(event, msg, closeListeners);
        } else if ( getDirectoryServerInstance() != null ) {
            // Get the data that we are passing to the new page.
            int i = 0;
            HashSet attributes = new HashSet();
            
            // Selected names arrive as SelectedAttributeName0, SelectedAttributeName1 and so on.
            // The loop stops at the first missing index, so a gap in the numbering ends the list
            // early.
            attrName = ViewBeanUtils.getParameter("SelectedAttributeName" + i,
                    event.getRequestContext());
            while ( attrName != null ) {
                attr = getSchema().getAttribute(attrName);
                // Names that are not in the loaded schema are dropped silently. The operation can
                // therefore start with an empty set.
                if ( attr != null ) {
                    attributes.add(attr);
                }
                i++;
                attrName = ViewBeanUtils.getParameter(
                        "SelectedAttributeName" + i,
                        event.getRequestContext());
            }
            
            ProgressViewBean progressPage = (ProgressViewBean)getViewBean(ProgressViewBean.class);
            // Creates the specifications related to the model to use
            // to instantiate a progress view
            String progressModelName = "Progress Model" +
                    HtmlUtil.getUniqueValue();
            
            // Create the model
            ProgressModel progressModel = new ProgressModel();
            progressModel.setValue("Masthead Source",
                    "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt",
                    "schemaattributes.deleteattr.masthead.altText");
            progressModel.setValue("Window Title",
                                   "schemaattributes.deleteattr.progress.window.title");
            progressModel.setValue("Page Title",
                    "schemaattributes.deleteattr.progress.page.title");
            // Create and start the operation
            DeleteSchemaAttributesOperation op =
                    new DeleteSchemaAttributesOperation();
            op.setDirectoryServer(server);
            op.setAttributes(attributes);
            op.setSession(getSession());
            // The operation must be fully configured before start(), which runs it on another
            // thread.
            op.setModel(progressModel);
            op.setI18n(getI18n());
            
            op.start();
            // The progress model knows about the operation that it contains
            progressModel.setValue("Operation", op);
            // Store the name of the model in the datamodel so that
            // the progress page knows of it
            progressPage.setPageSessionAttribute(
                    "Model Name",
                    progressModelName);
            // The model is stored in the session under the unique name, and the progress page
            // finds it through the page session attribute.
            getSession().setAttribute(progressModelName,
                    progressModel);
            // Forward to the progress page
            progressPage.forwardTo(event.getRequestContext());
        }
    }
    
    //-------------------------------------------------------------
    //
    //  Child Views / Managing children of the view
    //
    //-------------------------------------------------------------
    
    /**
     * Register children
     **/
    public void registerChildren() {
        super.registerChildren();
        
        registerChild(CHILD_CONFIRM_DELETE_HIDDEN, CCHiddenField.class );
    }
    
    /**
     * Called before the display method is called
     * Sets the schema load error message and the delete confirmation text
     **/
    public void beginDisplay(DisplayEvent displayEvent) throws ModelControlException {
        DSServerCacheEntry server = getDirectoryServerInstance();
        
        if ( server != null ) {
            // This property is set by getInstanceStatus only after a failed load, so
            // _schemaLoadException is non-null here.
            if ( STATUS_COULD_NOT_LOAD_SCHEMA.equals(getProperty("status")) ) {
                String[] args = {getInstanceName(), _schemaLoadException.toString()};
                String msg = getI18n().getMessage(getSection() + ".couldnotloadschemaerror",
                        args);
                getPageTitleModel().setPageTitleHelpMessage(msg);
            }
            
            // Set the text in the HIDDEN field
            setDisplayFieldValue(CHILD_CONFIRM_DELETE_HIDDEN,
                    getI18n().getMessage(getSection() + ".confirmdeleteattr"));
            
        }
        // The superclass is called after the status-specific title message and the hidden
        // confirmation text are set.
        super.beginDisplay(displayEvent);
    }
    
    /**
     * Creates the children of the view
     **/
    protected View createChild( String name ) {
        View child;
        if ( name.equals(CHILD_CONFIRM_DELETE_HIDDEN) ) {
            // This field is created here, not by the superclass, because only this class registers
            // it.
            child = new CCHiddenField( this, name, null );
        } else {
            // Calls the mother class to do some of the settings
            child = super.createChild(name);
            // The superclass must create the list first; the options are then added, which
            // triggers the lazy schema load.
            if ( name.equals(CHILD_CORE_ATTR_LIST) ) {
                ((CCSelectableList)child).setOptions(
                        getDefinedCoreAttrOptions());
            } else if ( name.equals(CHILD_USER_ATTR_LIST) ) {
                ((CCSelectableList)child).setOptions(
                        getDefinedUserAttrOptions());
            }
        }
        return child;
    }
    
    //-------------------------------------------------------------
    //
    //  Initialization related functions
    //
    //-------------------------------------------------------------
    
    /**
     * Called at creation time.
     * Initialize all properties, or else!
     **/
    protected void initializeProperties() {
        super.initializeProperties();
        
        setProperty("section",
                "schemaattributes");
        
        // Set the xml file defining the property sheet
        setProperty("Property Sheet xml",
                PROPERTY_SHEET_MODEL_XML);
        
        setProperty("Display URL",
                DISPLAY_URL);
        setProperty("Display URL Not accessible",
                DISPLAY_URL_NOT_ACCESSIBLE);
        setProperty("Display URL Not running",
                DISPLAY_URL_NOT_RUNNING);
        
        setProperty("help file", HELP_FILE_NAME);
    }
    
    
    protected Integer getInstanceStatus() {
        // After a failed schema load, the could-not-load constant is stored under "status" and
        // returned by later calls.
        Integer status = (Integer)getProperty("status" );
        if ( status == null ) {
            status = super.getInstanceStatus();
            // The schema is loaded only when the instance is accessible, so stopped or unreachable
            // servers never trigger a load.
            if ( STATUS_ACCESSIBLE.equals(status) ) {
                // Make a trial to load the schema:  get the exception
                loadSchemaIfNecessary();
                if ( _schemaLoadException != null ) {
                    setProperty("status", STATUS_COULD_NOT_LOAD_SCHEMA);
                }
            }
        }
        return status;
    }
    
    /**
     * Used to read information from the server
     **/
    protected boolean initContentsOfPropertySheetModel(
            CCPropertySheetModel model) {
        // Returns true without reading anything; the lists are filled in createChild instead.
        return true;
    }
    
    /**
     * Local save of the data locally
     **/
    protected boolean commitToServer(CCPropertySheetModel propertySheet) {
        // All of the "user editable fields" are read-only, so there's no
        // need to actually commit anything.
        return false;
    }
    
    //-------------------------------------------------------------
    //
    //  Properties-related functions
    //
    //-------------------------------------------------------------
    
    protected CCPageTitleModel getPageTitleModel() {
        if (_pageTitleModel == null) {
            _pageTitleModel = new CCPageTitleModel();
        }
        return _pageTitleModel;
    }
    
    
    //-------------------------------------------------------------
    //
    //  Other functions
    //
    //-------------------------------------------------------------
    
    private OptionList getDefinedCoreAttrOptions() {
        if ( _coreAttrOptions == null ) {
            _coreAttrOptions = new OptionList();
            // A TreeSet sorts the names and removes duplicates, so the options appear in
            // alphabetical order.
            Set attrNames = new TreeSet();
            if ( getSchema() != null ) {
                Enumeration e = getSchema().getAttributes();
                while ( e.hasMoreElements() ) {
                    LDAPAttributeSchema attr =
                            (LDAPAttributeSchema)e.nextElement();
                    if ( ViewBeanUtils.isCoreSchemaElement(attr) ) {
                        attrNames.add(attr.getName());
                    }
                }
            }
            Iterator it = attrNames.iterator();
            String attrName;
            while ( it.hasNext() ) {
                attrName = (String)it.next();
                _coreAttrOptions.add(new CCOption(attrName, attrName));
            }
            // A separator with the value "ignore" is always appended, even when the list is empty
            // or the schema failed to load.
            _coreAttrOptions.add(new CCOption(
                    "-------------------",
                    "ignore"));
        }
        return _coreAttrOptions;
    }
    
    private OptionList getDefinedUserAttrOptions() {
        if ( _userAttrOptions == null ) {
            _userAttrOptions = new OptionList();
            Set attrNames = new TreeSet();
            if ( getSchema() != null ) {
                Enumeration e = getSchema().getAttributes();
                while ( e.hasMoreElements() ) {
                    LDAPAttributeSchema attr =
                            (LDAPAttributeSchema)e.nextElement();
                    // This list holds the complement of the core list: every schema attribute ends
                    // up in exactly one of the two.
                    if ( !ViewBeanUtils.isCoreSchemaElement(attr) ) {
                        attrNames.add(attr.getName());
                    }
                }
            }
            Iterator it = attrNames.iterator();
            String attrName;
            while ( it.hasNext() ) {
                attrName = (String)it.next();
                _userAttrOptions.add(new CCOption(attrName, attrName));
            }
            _userAttrOptions.add(new CCOption(
                    "-------------------",
                    "ignore"));
        }
        return _userAttrOptions;
    }
    
    private void loadSchemaIfNecessary() {
        // The previous error is cleared first, so a successful reload removes an earlier failure.
        _schemaLoadException = null;
        // Load the schema if necessary
        if ( ! getDirectoryServerInstance().isSchemaLoaded() ) {
            getDirectoryServerInstance().loadSchema();
        }
        // When getSchema() returns null, that counts as a load failure, and the entry's last
        // exception is recorded.
        _schema = getDirectoryServerInstance().getSchema();
        if ( _schema == null ) {
            _schemaLoadException =
                    getDirectoryServerInstance().getLastLoadException();
        }
    }
    
    private LDAPSchema getSchema() {
        // A null schema triggers a new load attempt on every call, so repeated failures mean
        // repeated server round trips.
        if ( _schema == null ) {
            loadSchemaIfNecessary();
        }
        return _schema;
    }
    
    
}
