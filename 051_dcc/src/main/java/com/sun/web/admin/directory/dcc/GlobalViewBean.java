package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.ADSCacheException;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.DirContextCache;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCNavNode;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCTabsModel;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.masthead.CCPrimaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.tabs.CCNodeEventHandlerInterface;
import com.sun.web.ui.view.tabs.CCTabs;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.servlet.ServletException;

/**
 * Basic class for pages of the second level of the navigation tabs of DCC.
 * It provides al lthe fields and operations for a table and its actions, 
 * the standrad three buttons, page title, main title, tabs and navigation bar.
 * 
 */
public abstract class GlobalViewBean  
    extends DCCViewBeanBase
    implements CCNodeEventHandlerInterface
{    
    //////////////////////////////////////////////////////////////////////////
    // Instance Variables
    //////////////////////////////////////////////////////////////////////////
    /** The helper class that manages the tabs specific to the server type */
    private GlobalTabDelegate		 _delegate;
    /** The model for the navigation tabs. Created in createTabsModel() */
    private CCTabsModel		         _tabsModel;
    /** The reference to the ActionTable Component */
    private CCActionTable            _table;
    /** Table of nodeId, class of page to be navigated */
    private HashMap                  _hmVBClasses;
    /** Holds several items used during the JSP production,
     *  such as whether or not a table is presented.
     */
    private HashMap                  _hmProperties;
    
    private CCI18N                   _i18n;
    
    //////////////////////////////////////////////////////////////////////////
    // CONSTANTS
    //////////////////////////////////////////////////////////////////////////
    
    /** Id for HiddenField that identifies the info passer in session */
    protected static final String    INFO_PASSER_IN_SESSION = 
        "Info passer";
    
    /** Child view IDs. */  
    public static final String CHILD_MASTHEAD = "Masthead";
    public static final String CHILD_FORM = "Form";
    public static final String CHILD_TABS = "Tabs";
    public static final String CHILD_REFRESH_HREF = "RefreshHref";
    public static final String CHILD_ACTION_MENU = "ActionMenu";
    public static final String CHILD_ACTION_MENU_HREF = "ActionMenuHref";
    public static final String CHILD_FILTER_MENU = "FilterMenu";
    public static final String CHILD_FILTER_MENU_HREF = "FilterMenuHref";
    public static final String CHILD_TABLE = "Table";
    public static final String CHILD_TILED_VIEW = "TiledView";
    public static final String CHILD_PAGE_TITLE = "PageTitle";
    public static final String CHILD_TABLE_BUTTON =  "TableButton";
    public static final String CHILD_COLUMN =  "Col";
    public static final String CHILD_COLUMN_TEXT =  "ColText";
    public static final String CHILD_SIMPLE_RELOAD_HREF = "SimpleReloadHref";  

    public static final String TABLE_ACTION = "TableAction";
    public static final String TABLE_FILTER = "TableFilter";
    
    /** Property tells whether the view contains a table or not. */
    protected static final String CONTAINS_TABLE = "Use Table";
    /** Property tells whether the table is implemented as a tiled view. */
    protected static final String USE_TILED_VIEW = "Use tiled view";

    /** Property specifying the resources section related to this view. */
    protected static final String RESOURCES_SECTION = "section";
    /** Property tells the help file relative to this view */
    protected static final String HELP_FILE = "help file";

    /** Value for nodeId in DCC tabs */
    protected static final int TASKS_MAIN_ID = 1;
    protected static final int DIRECTORY_MAIN_ID = 2;
    protected static final int DIRECTORY_SUB_ID = 12;
    protected static final int ERROR_LOGS_ID = 22;
    protected static final int ACCESS_LOGS_ID = 32;
    protected static final int REPLICATION_MAIN_ID = 3;
    protected static final int SUFFIXES_ID = 13;
    protected static final int AGREMENTS_ID = 23;
    protected static final int PROXY_MAIN_ID = 4;
    protected static final int SERVER_GROUPS_MAIN_ID = 5;
    protected static final int CONSOLE_SETTINGS_MAIN_ID = 6;
    protected static final int CONSOLE_SETTINGS_SUB_ID = 16;
    protected static final int CONSOLE_SETTINGS_DCCADMINS_ID = 26;
    
    public static final String DEFAULT_HELP_FILE = "index.html";
    
    protected static final String TABLE_MODEL_NAME = "Table Model Name";
    ////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////
    /**
     * Basic constructor
     */
    protected GlobalViewBean()
    {
        // An empty display name is passed up; the real page name, derived from the concrete class,
        // is set right after.
        super("");
        setName(ViewBeanUtils.getPageName(getClass()));
        // Properties must be set before registering children, because registerChildren() reads
        // CONTAINS_TABLE and USE_TILED_VIEW to decide which children exist. Subclass fields are
        // not yet initialized here, so initializeProperties() may only rely on constants.
        initializeProperties();
        registerChildren();
    }
    ////////////////////////////////////////////////////////////////////////////
    // METHODS
    ////////////////////////////////////////////////////////////////////////////
    // NavNode handling methods ////////////////////////////////////////////////
    /**
    * The page navigation node has been clicked
    */
    public void nodeClicked(RequestInvocationEvent event, int id)
    {
        // Forward to the ViewBean corresponding to the id
        Integer theId = new Integer(id);
        // An id with no mapped class gives a null class here; nothing in this method guards
        // against it.
        Class vbClass = (Class) getVBClasses().get(theId);
        ViewBean targetView = getViewBean(vbClass);
        targetView.forwardTo(getRequestContext());
    }
    
    ///////////////////////////////////////
    //  Superclass Method Overrides
    ///////////////////////////////////////
    
    /**
     * This method is invoked during the process of populating
     * output HTML content.
     */
    public void beginDisplay(DisplayEvent event) 
        throws ModelControlException
    {
        // Store a unique posting identifier as a page session attribute.
        setPageSessionAttribute(INFO_PASSER_IN_SESSION, 
            String.valueOf(HtmlUtil.getUniqueValue()));
        try {
            // Set initial state for tabs
            int id = getTabId();
            // -1 means this page's class is not mapped to any tab, so the current tab selection is
            // left unchanged.
            if (id != -1)
            {
                getTabsModel().setSelectedNode(id);
            }
            String errorMessage = getErrorMessage();
            // With no error from the subclass, any stale alert may be cleared; otherwise the error
            // is shown as an alert with a generic localized summary.
            if ( errorMessage == null )
                conditionallyResetAlertMessage();
            else
            {
                setAlertMessage( "error",
                                 getI18n().getMessage("general.error.summary"),
                                 errorMessage );
            }
        }
        catch (Exception e) {
            // Any failure while setting tabs or alerts is wrapped so the display event fails as a
            // model exception, and the superclass display step is skipped.
            throw new ModelControlException( "Could not set selected tab", e );
        }
        // Runs after tabs and alerts are set, so the superclass display sees the final state.
        super.beginDisplay(event);
    }

    /**
     * Handler for the masthead refresh link.
     */
    public void handleRefreshHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException
    { 
        ViewBean targetView = null;
        try
        {
            // The page redisplays itself only if the cache refresh succeeds; an ADS cache failure
            // sends the user to DCCViewBean instead.
            ViewBeanUtils.doRefresh(getSession());
			updateContentsForRefresh();
            targetView = this;
        }
        catch ( ADSCacheException adsce )
        {
            targetView = getViewBean(DCCViewBean.class);
        }
        
        targetView.forwardTo(event.getRequestContext());
    }
    
    // Reloads the page contents without refreshing the caches.
    public void handleSimpleReloadHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException
    {
        updateContentsForRefresh();
        forwardTo(event.getRequestContext());
    }  
    
    /**
     * Worker method for refreshing the contents of the page.
     */
    protected void updateContentsForRefresh()
    {
        // If the view has a table, reload the table information
        if (Boolean.TRUE.equals( getProperty(CONTAINS_TABLE) ) )
        {
            getTableModel().repopulateData();
            // Table state is restored after repopulating so that the new data is shown with the
            // saved table settings, and then every row selection is cleared.
            restoreTableState();
            unselectTable();
        }
    }
    
    /**
     * Handler when an action menu item is chosen.  It is used to refresh the
     * page.
     */
    public void handleActionMenuHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException
    {             
        // Menu choices are handled by submitting the form and redisplaying the same page.
        forwardTo(getRequestContext());
    }
    
    /**
     * Handler when a filter menu item is chosen.  It is used to refresh the page.
     */
    public void handleFilterMenuHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException
    {       
        forwardTo(getRequestContext());
    }
    ///////////////////////////////////////
    //  Specialized Methods
    ///////////////////////////////////////
    
    /**
     * Called from the constructor; subclasses set here the
     * appropriate props for the <code>CONTAINS_TABLE</code>,
     * <code>RESOURCES_SECTION</code>, and <code>HELP_FILE</code> propeties.
     */
    protected abstract void initializeProperties();
    
    /**
     * Abstract method that must be implemented by subclasses to
     * create the appropriate GlobalTabDelegate.
     */
    protected abstract GlobalTabDelegate createTabDelegate();
    
    /**
     * Hook method for populating the ActionTableModel.  Default implementation
     * does nothing
     */
    protected void populateTableModel() throws ModelControlException
    {
    }
    
    /**
     * The delegate is created lazily on first use, so createTabDelegate() runs at most once unless
     * it returns null.
     */
    protected GlobalTabDelegate getTabDelegate()
    {
        if( _delegate == null )
        {
            _delegate = createTabDelegate();
        }
        return _delegate;
    }
    
    /**
     * Creates the CCActionTable's <code>TiledView</code> by subclasses.
     * By default, it returns a new instance of
     * <code>TableTiledView</code>.
     */
    protected RequestHandlingTiledViewBase createTiledView(
        String name)
    {
        return new TableTiledView(this, getTableModel(), name);
    }    
    
    /**
     * Returns the class of the TiledView to be created.
     * By default, it returns com.sun.web.admin.directory.dcc.TableTiledView.class.
     * Subclasses should create their tiledViews derived from TableTiledView and
     * override this method to return their tiledView class.
     */
    protected Class getTiledViewClass()
    {
        return  TableTiledView.class;
    }   

    /**
     * Useful to store properties "per instance" for viewbeans.
     * Used to be able to have more than one viewbean with tables.
     * It also allows to configure the behavior of several base viewbeans
     *  
     */
    protected void setProperty( Object key, Object aValue )
    {
        // The map is created on the first write, and reads before that return null. Each instance
        // has its own map, so several table pages can coexist with different settings.
        if ( _hmProperties == null )
            _hmProperties = new HashMap();
        _hmProperties.put( key, aValue );
    }
    protected Object getProperty( Object key )
    {
        Object property = null;
        if ( _hmProperties != null )
            property = _hmProperties.get( key );
        return property;
    }
    
    ///////////////////////////////////////
    //  Component-related Methods
    ///////////////////////////////////////
    protected void registerChildren()
    {
        // Frameworks Components
        super.registerChildren();
        
        // Display component
        registerChild(CHILD_FORM,CCForm.class);
        registerChild(CHILD_MASTHEAD,CCPrimaryMasthead.class);
        registerChild(CHILD_TABS,CCTabs.class);   
        registerChild(CHILD_REFRESH_HREF, CCHref.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class); 
        registerChild(CHILD_SIMPLE_RELOAD_HREF, CCHref.class);        
        
        // Table children are registered only when the subclass sets CONTAINS_TABLE to
        // Boolean.TRUE; any other value, including null, means the page has no table.
        if ( Boolean.TRUE.equals( getProperty(CONTAINS_TABLE) ) )
        {
             registerChild( CHILD_TABLE, CCActionTable.class );

            registerChild(CHILD_ACTION_MENU, CCDropDownMenu.class);
            registerChild(CHILD_FILTER_MENU, CCDropDownMenu.class);
            registerChild(CHILD_ACTION_MENU_HREF, CCHref.class);
            registerChild(CHILD_FILTER_MENU_HREF, CCHref.class);
            // The tiled view is registered only when the page also sets USE_TILED_VIEW.
            if ( Boolean.TRUE.equals( getProperty( USE_TILED_VIEW ) ) )
                registerChild( CHILD_TILED_VIEW,
                               getTiledViewClass() );
            
            // Register all the children in the TableModel
            getTableModel().registerChildren( this );
        }
    }
    
    protected View createChild(String name)
    { 
        View child = null;

        // The masthead uses the page's HELP_FILE property, or DEFAULT_HELP_FILE when that property
        // is not set.
        if( name.equals(CHILD_MASTHEAD)==true )
        {
            // Use the view's help file, or the default one
            String fileName = (String)getProperty(HELP_FILE);
            if( fileName == null )
            {
                fileName = DEFAULT_HELP_FILE;
            }
            CCPrimaryMasthead masthead = 
                ViewBeanUtils.createPrimaryMasthead(this, name, fileName);
            
            // Add navigation links
            masthead.getCCMastheadModel().addLink(CHILD_REFRESH_HREF,
                                                  "globalview.refreshLink.label",
                                                  "globalview.refreshLink.tooltip",
                                                  "globalview.refreshLink.status");
            child = masthead;
        }
        else if( name.equals(CHILD_FORM)==true )
        {
            child = new CCForm(this, name);              
        }
        else if( name.equals(CHILD_TABS) )
        {
            child = new CCTabs(this, getTabsModel(), name);
        }    
        else if ( name.equals( CHILD_PAGE_TITLE ) )
        {   
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            child = new CCPageTitle( this, pageTitleModel, name );
        }
        else if ( name.equals(CHILD_TABLE) )
        {
            // The table is cached, so repeated lookups of the table child return the same
            // instance.
            if ( _table == null )
            {
                _table = new CCActionTable ( this, getTableModel(), name );
                
                // The tiled view is obtained via getChild so the framework creates and caches it.
                // It must already be registered, which registerChildren() ensures when
                // USE_TILED_VIEW is set.
                if ( Boolean.TRUE.equals( getProperty( USE_TILED_VIEW ) ) )
                    _table.setTiledView( (ContainerView)getChild( CHILD_TILED_VIEW ) );
            }
            child = _table;
        }
        else if ( name.equals( CHILD_TILED_VIEW ) )
        {
            child = createTiledView( name );
        }
        else if ( name.equals(CHILD_ACTION_MENU) )
        {
            child = new CCDropDownMenu(this, name, null);
            ((CCDropDownMenu)child).setOptions(createTableActions());
            ((CCDropDownMenu)child).setLabelForNoneSelected(getSection()
                                                            + ".noactionselected");
        }        
        else if ( name.equals(CHILD_FILTER_MENU) )
        {
            child = new CCDropDownMenu(this, name, null);
            ((CCDropDownMenu)child).setOptions(createTableFilters());
        }        
        else if (  name.equals(CHILD_REFRESH_HREF)
                || name.equals(CHILD_ACTION_MENU_HREF)
                || name.equals(CHILD_FILTER_MENU_HREF)
                || name.equals(CHILD_SIMPLE_RELOAD_HREF) )
        {
            child = new CCHref( this, name, null );
            // Make the refresh link submit the form
            if ( name.equals(CHILD_REFRESH_HREF))
            {
                ((CCHref)child).setExtraHtml(
                                "onclick=\"javascript: "
                              + "var f=document.Form; "
                              + "if (f != null) {"
                              + "f.action=this.href;"
                              + "f.submit();"
                              + "return false;"
                              + "}\"" );
            }
        }
        else if ( getTableModel() != null
            && getTableModel().isChildSupported( name ) )
        {
            child = getTableModel().createChild( this, name );
        }
        else
        {
            child = super.createChild(name);  
        }  
        return child;
    }

    // The ActionTableModel must be created in the concrete classes
    protected ActionTableModel getTableModel()
    {
        // Returns null by default, so every table-related path must tolerate a null model unless
        // the subclass overrides this.
        return null;
    }
    
    /**
     * Default implementation does nothing.
     */
    protected void setTableModel( ActionTableModel tableModel )
    {
    }	
    
    // Tabs Model methods
    protected CCTabsModel getTabsModel()
    {
        // Building the tabs model also fills the id-to-class map via addTabs().
        if ( _tabsModel == null )
            createTabsModel();
        return _tabsModel;
    }
    
    protected void setTabsModel( CCTabsModel tabsModel )
    {
        _tabsModel = tabsModel;
    }
    
    /**
     * Creates the tab model, and adds the tabs that are common to all views.
     * If subclasses need to add additional nodes, the method addTabs() should
     * be overwritten.
     */
    protected void createTabsModel()
    {
        _tabsModel = new CCTabsModel();
        // addTabs() also rebuilds _hmVBClasses, so the tab nodes and the navigation map always
        // stay in step.
        addTabs(_tabsModel);
    }
    
    /**
     * Creates the list of links that are shown in the actions drop down menu
     * By default it returns an empty list. Subclasses that need actions must
     * override it.
     */
    protected OptionList createTableActions()
    {
        return new OptionList();
    }
    
    /**
     * Creates the list of links that are shown in the filters drop down menu
     * By default it returns an empty list. Subclasses that need filters must
     * override it.
     */
    protected OptionList createTableFilters()
    {
        return new OptionList();
    }
    
    /**
     * Allow subclasses to set an error message for which a global error alert
     * should be shown.
     */
    protected String getErrorMessage() 
    {
        return null;
    }
    
    /**
     * Adds the tabs that are common to all the main pages. The set of tabs
     * may vary depending on the server
     */
    protected void addTabs(CCTabsModel model) 
    {
        // Instantiate map of id to ViewBean class
        _hmVBClasses = new HashMap();
        // Create a node for each of the main tabs.
        CCNavNode tabTasks = new CCNavNode( TASKS_MAIN_ID,
            "globalview.tabTasks.label",
            "globalview.tabTasks.tooltip",
            "globalview.tabTasks.status" );
        model.addNode( tabTasks );
        _hmVBClasses.put( new Integer( TASKS_MAIN_ID ), TasksViewBean.class );
        
        CCNavNode tabDirectoryServers = new CCNavNode( DIRECTORY_MAIN_ID,
            "globalview.tabDirectoryServers.label",
            "globalview.tabDirectoryServers.tooltip",
            "globalview.tabDirectoryServers.status" );
        model.addNode(tabDirectoryServers );
        _hmVBClasses.put( new Integer( DIRECTORY_MAIN_ID ), 
                          DirectoryServersViewBean.class );
        
        CCNavNode tabProxyServers = new CCNavNode( PROXY_MAIN_ID,
            "globalview.tabProxyServers.label",
            "globalview.tabProxyServers.tooltip",
            "globalview.tabProxyServers.status" );
        model.addNode( tabProxyServers );
        _hmVBClasses.put( new Integer( PROXY_MAIN_ID ), 
                          ProxyServersViewBean.class );
        
        CCNavNode tabServerGroups = new CCNavNode( SERVER_GROUPS_MAIN_ID,
            "globalview.tabServerGroups.label",
            "globalview.tabServerGroups.tooltip",
            "globalview.tabServerGroups.status" );
        model.addNode( tabServerGroups );
        _hmVBClasses.put( new Integer( SERVER_GROUPS_MAIN_ID ), 
                          ServerGroupsViewBean.class );
        
        CCNavNode tabSettings = new CCNavNode( CONSOLE_SETTINGS_MAIN_ID,
            "globalview.tabConsoleSettings.label",
            "globalview.tabConsoleSettings.tooltip",
            "globalview.tabConsoleSettings.status" );
        model.addNode(tabSettings);
        _hmVBClasses.put( new Integer( CONSOLE_SETTINGS_MAIN_ID ) , 
                          ConsoleSettingsViewBean.class );
        
        // Add the server specific extra tabs
        GlobalTabDelegate delegate = getTabDelegate();
        // Nonnull confirms the delegate was created, so _delegate refers to the same object here.
        if ( delegate != null )
            _delegate.addTabs( model );
    }

    protected HashMap getVBClasses()
    {
        // Both lazy getters go through createTabsModel(), so whichever is called first builds the
        // tabs model and the map together.
        if ( _hmVBClasses == null )
            createTabsModel();
        return _hmVBClasses;
    } 

    /**
     *	Returns the id of the tab mapped to this view's class, or -1 if none.
     *  Remember it is used just for the "own" navigation tabs, not for a
     *  "pageLauncher"
     */
    private int getTabId()
    {
        // Linear search for the first key whose class equals this page's exact runtime class;
        // subclasses of a mapped class do not match.
        Integer tabId = null;
        Iterator keys = getVBClasses().keySet().iterator();
        while( keys.hasNext() == true && tabId == null )
        {
            Object key = keys.next();
            Object value = getVBClasses().get( key );
            if ( value.equals( this.getClass() ) == true )
                tabId = (Integer)key;
        }
        if ( tabId == null )
            tabId = new Integer(-1);
        return tabId.intValue();
    }
    
    protected String getSection()
    {
        return (String) getProperty( RESOURCES_SECTION );
    }
    
    /**
     * Helper method for forwarding to a new ErrorMessage page.
     */
    protected void forwardToErrorMessage( RequestInvocationEvent event,
                                          String errorMessageKey,
                                          Set closeListeners )
    {
        // Fowrard to an error page
        forwardToErrorMessage( event, errorMessageKey, null, closeListeners );
    }
    
    protected void forwardToErrorMessage( RequestInvocationEvent event,
                                          I18nMessage errorMessage,
                                          Set closeListeners )
    {
        // A null message is ignored silently, with no forward.
        if ( errorMessage != null)
            forwardToErrorMessage( event, errorMessage.getKey(),
                                   errorMessage.getArguments(), closeListeners );
    }
    
    protected void forwardToErrorMessage( RequestInvocationEvent event,
                                          String errorMessageKey,
                                          Object[] errorMessageArgs,
                                          Set closeListeners )
    {
        // Fowrard to an error page
        String errorMessage = null;
        // The arguments-based lookup is used only when arguments are given.
        if ( errorMessageArgs == null )
            errorMessage = getI18n().getMessage( errorMessageKey );
        else
            errorMessage = getI18n().getMessage( errorMessageKey, 
                                                 errorMessageArgs );
        
        ErrorMessageViewBean errorPage = (ErrorMessageViewBean)
            getViewBean(ErrorMessageViewBean.class);
        errorPage.setErrorMessage( errorMessage ); 
        if ( closeListeners != null )
        {
            // Every element must be a PairFormLink, otherwise the cast throws.
            Iterator it = closeListeners.iterator();
            while( it.hasNext() )
                errorPage.addCloseListener( (PairFormLink )it.next() );
        }
        errorPage.forwardTo( event.getRequestContext() );
    }

    /**
     * Obtain Dir Context Cache reference
     */
    protected DirContextCache getDirContextCache()
    {
        // Returns null if the session has no cache stored under DIR_CONTEXT_CACHE, and callers
        // below then fail.
        return (DirContextCache)getSession().getAttribute(IViewBeanConstants.DIR_CONTEXT_CACHE);
    }
    
    /**
     * Obtain the set of serverGroups.
     */
    protected Set getServerGroups()
    {
        return getTopologyCache().getAllServerGroups();
    }
    /**
     * Obtain a Context to the dserver
     */
    protected DirContext getDirContext( DSServerCacheEntry server ) 
        throws NamingException
    {
        return getDirContextCache().getDirContext(server);
    }
    /**
     * Obtain a context to the slapy interface.
     */
    protected SlapyContext getSlapyContext( DSServerCacheEntry server ) 
        throws NamingException
    {
        return new SlapyContext(getDirContext(server));
    }
    
    protected void restoreTableState()
    {
        // Expects the table child to be registered; a restore failure is logged and otherwise
        // ignored.
        CCActionTable table = (CCActionTable)getChild( CHILD_TABLE );
        try
        {
            table.restoreStateData();
        }
        catch ( ModelControlException mce )
        {
            ViewBeanUtils.debug( mce );
        }
    }
    
    /**
     * Convenience method for unselecting the rows of the view's table model.
     */
    protected void unselectTable()
    {
        unselectTable( getTableModel() );
    }
    
    /**
     * Convenience method to deselect any row selection.
     */
    protected void unselectTable( ActionTableModel model )
    {
        if ( model != null )
        {
            // The rows are Integer row indexes; a null array means no rows are selected.
            Integer[] rows = model.getSelectedRows();
            if ( rows != null )
            {
                for ( int i=0; i<rows.length; i++ )
                    model.setRowSelected( rows[i], false );
            }
        }
    }
}
