package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.wizard.CCWizardWindow;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Represents the Tasks page
 */
public class TasksViewBean
extends GlobalViewBean {

    /* --- CLASS-WIDE CONSTANTS ---------------------------------------- */

    // Location of the corresponding JSP file
    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/Tasks.jsp";

    // Child-view name: Title
    private static final String CHILD_TITLE = "Title";

    // Child-view name: DS section
    private static final String CHILD_DS_SECTION = "DSSection";

    // Child-view name: Proxy section
    private static final String CHILD_PROXY_SECTION = "ProxySection";

    /**  Child-view name: Documentation section. */
    private static final String CHILD_DOCUMENTATION_SECTION =
        "DocumentationSection";

    /**  Child-view name: Entry Management section. */
    private static final String CHILD_ENTRY_MANAGEMENT_SECTION =
        "EntryManagementSection";

    /**  Child-view name: Deployment section. */
    private static final String CHILD_DEPLOYMENT_SECTION =
        "DeploymentSection";

    // Child-view name: Manage DS Href
    static final String CHILD_DS_HREF = "DSHref";

    // Child-view name: Suffixes Href
    static final String CHILD_SUFFIXES_HREF = "SuffixesHref";

    // Child-view name: View Topology Href
    private static final String CHILD_VIEW_TOPOLOGY_LAUNCHER_HREF =
        "ViewTopologyLauncherHref";

    // Child-view name: Manage Proxy Href
    static final String CHILD_PROXY_HREF = "ProxyHref";

    // Child-view name: View DS Logs
    private static final String CHILD_VIEW_DS_LOGS =
        "ViewDSLogs";

    // Child-view name: View DS Logs Href
    private static final String CHILD_DS_LOGS_HREF =
        "ViewDSLogsHref";

    // Child-view name: View Proxy Logs
    private static final String CHILD_VIEW_PROXY_LOGS =
        "ViewProxyLogs";

    // Child-view name: Proxy Logs Href
    private static final String CHILD_PROXY_LOGS_HREF =
        "ViewProxyLogsHref";

    /**  Child-view name: Search. */
    private static final String CHILD_SEARCH =
        "Search";

    // Child-view name: Search DS Href
    private static final String CHILD_SEARCH_HREF =
        "SearchHref";

    /**  Child-view name: Browse. */
    private static final String CHILD_BROWSE =
        "Browse";

    // Child-view name: Browse DS Href
    private static final String CHILD_BROWSE_HREF =
        "BrowseHref";

    /**  Child-view name: NewDSServer. */
    private static final String CHILD_NEW_DS_SERVER =
        "NewDSServer";

    /**  Child-view name: CopyDSServerConfiguration. */
    private static final String CHILD_COPY_DS_SERVER_CONFIGURATION =
        "CopyDSServerConfiguration";

    /**  Child-view name: NewProxyServer. */
    private static final String CHILD_NEW_PROXY_SERVER =
        "NewProxyServer";

    /**  Child-view name: NewSuffix. */
    private static final String CHILD_NEW_SUFFIX =
        "NewSuffix";

    /**  Child-view name: NewEntry. */
    private static final String CHILD_NEW_ENTRY =
        "NewEntry";

    /**  Child-view name: CopyProxyConfiguration. */
    private static final String CHILD_COPY_PROXY_CONFIGURATION =
        "CopyProxyConfiguration";

    /**  Child-view name: CopySuffixConfiguration. */
    private static final String CHILD_COPY_SUFFIX_CONFIGURATION =
        "CopySuffixConfiguration";

    // Child-view name: Selected ID, a hidden field
    private static final String CHILD_SELECTED_ID = "SelectedID";

    /** Child-view name for the DN of the entry created.  This is a hidden field. */
    public static final String CHILD_NEW_ENTRY_DN = "NewEntryDN";

    /** Child-view name for the href to view the new entry. */
    public static final String CHILD_NEW_ENTRY_CREATED_HREF = "NewEntryCreatedHref";

    // Section IDs for tasks

    // Manage DS
    private static final String MANAGE_DS_ID =
        "1";

    // View Topology
    private static final String MANAGE_VIEW_TOPOLOGY_ID =
        "2";

    // Manage Suffixes
    private static final String MANAGE_SUFFIXES_ID =
        "3";

    // View DS Logs
    private static final String VIEW_DS_LOGS_ID =
        "4";

    // Manage Proxy
    private static final String MANAGE_PROXY_ID =
        "5";

    // View Proxy Logs
    private static final String VIEW_PROXY_LOGS_ID =
        "6";

    // Online Help
    private static final String ONLINE_HELP_ID =
        "7";

    // Docs.sun.com
    private static final String DOCS_SUN_ID =
        "8";

    /**  New Entry. */
    private static final String NEW_ENTRY_ID =
        "9";

    /**  Search. */
    private static final String SEARCH_ID =
        "10";

    /**  Browse. */
    private static final String BROWSE_ID =
        "11";

    /**  New DSServer. */
    private static final String NEW_DS_SERVER_ID =
        "12";

    /**  CopyDSConfiguration. */
    private static final String COPY_DS_SERVER_CONFIGURATION_ID =
        "13";

    /**  New Proxy Server. */
    private static final String NEW_PROXY_SERVER_ID =
        "14";

    /**  CopyProxyConfiguration. */
    private static final String COPY_PROXY_CONFIGURATION_ID =
        "15";

    /**  New Suffix. */
    private static final String NEW_SUFFIX_ID =
        "16";

    /**  CopySuffixConfiguration. */
    private static final String COPY_SUFFIX_CONFIGURATION_ID =
        "17";
    
    /**  Wizard key for the new DS Server wizard.  */
    private static final String NEW_DS_SERVER_WIZARD_NAME =
            "NewDSServerWizardName";

    /**  Wizard key for the copy DS Server Configuration wizard.  */
    private static final String COPY_DS_SERVER_CONFIGURATION_WIZARD_NAME =
            "CopyDSServerConfigurationWizardName";

    /**  Wizard key for the copy Proxy Configuration wizard.  */
    private static final String COPY_PROXY_CONFIGURATION_WIZARD_NAME =
            "CopyProxyConfigurationWizardName";

    /**  Wizard key for the new Proxy Server wizard.  */
    private static final String NEW_PROXY_SERVER_WIZARD_NAME =
            "NewProxyServerWizardName";
    
    /**  Wizard key for the new Suffix wizard.  */
    private static final String NEW_SUFFIX_WIZARD_NAME =
            "NewSuffixWizardName";
    
    /**  Wizard key for the copy Suffix Configuration wizard.  */
    private static final String COPY_SUFFIX_CONFIGURATION_WIZARD_NAME =
            "CopySuffixConfigurationWizardName";
    
    /**  Wizard key for the new User wizard.  */
    private static final String NEW_USER_WIZARD_NAME =
            "NewUserWizardName";
    
    // Help file name
    private static final String HELP_FILE_NAME =
        "proc-starting.html";


    /* --- CONSTRUCTOR ------------------------------------------------- */

    /**
     * Principal constructor.
     */
    public TasksViewBean() {

        // Do the superclass's work.
        super();
    }


    /* --- PUBLIC METHODS ---------------------------------------------- */

    /**
     * @{inheritDoc}
     */
    public String getDefaultDisplayURL() {

        // Return the location of the JSP file.
        return DISPLAY_URL;
    }


    /**
     * Handles a request to launch the new DS Server wizard.
     */
    public void handleNewDSServerRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        // Simply redisplay this page
        forwardTo(event.getRequestContext());
    }


    /**
     * Handles a request to launch the copy DS Server Configuration wizard.
     */
    public void handleCopyDSServerConfigurationRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        // Simply redisplay this page
        forwardTo(event.getRequestContext());
    }


    /**
     * Handles a request to launch the copy Proxy Configuration wizard.
     */
    public void handleCopyProxyConfigurationRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        // Simply redisplay this page
        forwardTo(event.getRequestContext());
    }


    /**
     * Handles a request to launch the new Proxy Server wizard.
     */
    public void handleNewProxyServerRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        // Simply redisplay this page
        forwardTo(event.getRequestContext());
    }


    /**
     * Handles a request to launch the new Suffix wizard.
     */
    public void handleNewSuffixRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        // Simply redisplay this page
        forwardTo(event.getRequestContext());
    }


    /**
     * Handles a request to launch the copy Suffix Configuration wizard.
     */
    public void handleCopySuffixConfigurationRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        // Simply redisplay this page
        forwardTo(event.getRequestContext());
    }


    /**
     * Handles a request to launch the new Entry wizard.
     */
    public void handleNewEntryRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        // Simply redisplay this page
        forwardTo(event.getRequestContext());
    }


    /**
     * Handles href for manage directory servers.
     */
    public void handleDSHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        // Forward to the Directory Servers page
        final DirectoryServersViewBean vb =
            (DirectoryServersViewBean)getViewBean(
                DirectoryServersViewBean.class);
        vb.forwardTo(event.getRequestContext());
    }


    /**
     * Handles href for suffixes.
     */
    public void handleSuffixesHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        // Forward to the Suffixes page
        final SuffixesViewBean vb =
            (SuffixesViewBean)getViewBean(SuffixesViewBean.class);
        vb.forwardTo(event.getRequestContext());
    }


    /**
     * Handles href for view topology launcher.
     */
    public void handleViewTopologyLauncherHrefRequest(
        RequestInvocationEvent event)
        throws ServletException, IOException {

        // Forward to the Replication Topology page
        final ReplicationTopologyViewBean vb =
            (ReplicationTopologyViewBean)getViewBean(
                ReplicationTopologyViewBean.class);
        vb.forwardTo(event.getRequestContext());
    }


    /**
     * Handles href to view Directory Server logs.
     */
    public void handleViewDSLogsRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        // Do the real work
        handleViewLogs(event, true);
    }


    /**
     * Handles href to view Proxy Server logs.
     */
    public void handleViewProxyLogsRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        // Do the real work
        handleViewLogs(event, false);
    }


    /**
     * Handles href to view either Directory Server or Proxy Server logs.
     *
     * @param event A Jato request invocation event.
     * @param isDS Flag indicating whether the href refers to Directory Server,
     * or to Proxy Server logs.
     */
    private void handleViewLogs(final RequestInvocationEvent event,
                                final boolean isDS) {

        // Get the child-view name of the href to invoke once a server is chosen
        final String href;
        if (isDS) {
            // The full name is qualified with this view bean's name, so that the chooser page can
            // invoke the href on this page once a server has been picked. A bare child name would
            // not be resolved from the other page.
            href = getName() + "." + CHILD_DS_LOGS_HREF;
        } else {
            href = getName() + "." + CHILD_PROXY_LOGS_HREF;
        }

        // The DS and proxy logs share a single chooser flow. Only the server type and the href
        // that follows it differ.
        handleServerChooser(event, isDS, href);
    }


    /**
     * Handles request for searching.
     *
     * @param event A Jato request invocation event.
     */
    public void handleSearchRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        // Search always chooses among Directory Servers, and then continues at SearchHref.
        handleServerChooser(event, true, getName() + "." + CHILD_SEARCH_HREF);
    }


    /**
     * Handles request for browsing.
     *
     * @param event A Jato request invocation event.
     */
    public void handleBrowseRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        // Browse always chooses among Directory Servers, and then continues at BrowseHref.
        handleServerChooser(event, true, getName() + "." + CHILD_BROWSE_HREF);
    }


    /**
     * Forwards to the server-selection page.
     * @param event Request invocation event.
     * @param isDS Is this the end task a directory server?
     * @param hrefName Name of the href to invoke once a server is chosen;
     * may be null.
     */
    private void handleServerChooser(final RequestInvocationEvent event,
                                     final boolean isDS,
                                     final String hrefName) {

        // Forward to the server-selection page.  Set page session
        // attributes before doing so, to tell it where we came from
        final ServerSelectionViewBean vb =
            (ServerSelectionViewBean)getViewBean(
                ServerSelectionViewBean.class);
        // These attributes must be set before the forward, because the chooser bean reads them
        // from its page session while it is displayed.
        vb.setPageSessionAttribute("IsDSServer",
                                   ((isDS) ? Boolean.TRUE : Boolean.FALSE));

        // Pass on the name of the parent form and field to the
        // server-selection view bean
        vb.setPageSessionAttribute("parent form", "Form");
        // The chosen server ID is written back into this page's SelectedID hidden field, which
        // lives in the form named "Form". The href handlers later read the ID from that field.
        vb.setPageSessionAttribute("parent field",
            getName() + "." + CHILD_SELECTED_ID);

        // Pass on the name of the parent href if any
        if (hrefName != null) {
            // When hrefName is null the attribute is not set at all, so any value left over from
            // an earlier request stays in place.
            vb.setPageSessionAttribute("parent href", hrefName);
        }

        // The forward...
        vb.forwardTo(event.getRequestContext());
    }


    /**
     * Handles href to view Directory Server logs for a specified
     * Directory Server instance.
     *
     * @param event A Jato request invocation event.
     */
    public void handleViewDSLogsHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        // Get the currently selected ID
        final String serverID = getDisplayFieldStringValue(CHILD_SELECTED_ID);

        // Check if that ID is bogus; this could be because the user selected
        // the "Select a Server" option from the dropdown list
        final DSServerCacheEntry directoryServer = 
            ViewBeanUtils.getDirectoryServerForID(serverID,
                this.getTopologyCache().getAllDSServers());
        // A null result covers an empty selection, the "Select a Server" placeholder, and a server
        // that is no longer in the topology cache. In every one of these cases the page is only
        // redisplayed.
        if (directoryServer == null) {

            // Server is invalid, simply refresh the page, and return
            forwardTo(event.getRequestContext());
        } else { 
            /* 
             * Set up a page session attribute, 'instance id', to tell the
             * Directory Server instance error log view bean.  Also, set a
             * caller page attribute to refer to the common tasks page, so
             * the breadcrumb link will be correct.
             */
            final DSInstanceErrorLogViewBean vb =
                (DSInstanceErrorLogViewBean)getViewBean(
                    DSInstanceErrorLogViewBean.class);
            vb.setPageSessionAttribute("instance id",
                                       serverID);
            vb.setPageSessionAttribute("Caller",
                                       "commonTaskPage");
            // The children are registered before forwarding, so the target bean's fields exist
            // when it reads the page session attributes set above.
            vb.registerChildren();
            vb.forwardTo(event.getRequestContext());
        }
    }


    /**
     * Handles href to view Proxy Server logs for a specified Proxy Server
     * instance.
     *
     * @param event A Jato request invocation event.
     */
    public void handleViewProxyLogsHrefRequest(final RequestInvocationEvent event)
        throws ServletException, IOException {

        // Get the currently selected ID
        final String serverID = getDisplayFieldStringValue(CHILD_SELECTED_ID);

        // Check if that ID is bogus; this could be because the user selected
        // the "Select a Server" option from the dropdown list
        final DPSServerCacheEntry proxyServer = 
            ViewBeanUtils.getProxyServerForID(serverID,
                this.getTopologyCache().getAllDPSServers());
        // The ID is checked against the proxy servers only, so a DS ID that ends up here is
        // treated as invalid.
        if (proxyServer == null) { 
            // Server is invalid, simply refresh the page, and return
            forwardTo(event.getRequestContext());
        } else {
            /* 
             * This is a valid server, proceed.  Set up a page session
             * attribute, 'instance id', to tell the Proxy Server
             * instance error log view bean.  Also, set a caller page
             * attribute to refer to our page, so the breadcrumb link will be
             * correct.
             */
            final ProxyInstanceErrorLogViewBean vb =
                (ProxyInstanceErrorLogViewBean)getViewBean(
                    ProxyInstanceErrorLogViewBean.class);
            vb.setPageSessionAttribute("instance id",
                                       serverID);
            vb.setPageSessionAttribute("Caller",
                                       "commonTasksPage");
            vb.registerChildren();
            vb.forwardTo(event.getRequestContext());
        }
    }


    /**
     * Handles href for managing proxy servers.
     *
     * @param event A Jato request invocation event.
     */
    public void handleProxyHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        // Simply forward to the Proxy Servers page
        final ProxyServersViewBean vb =
            (ProxyServersViewBean)getViewBean(ProxyServersViewBean.class);
        vb.forwardTo(event.getRequestContext());
    }


    /**
     * Handles href to launch a search page for a specified
     * Directory Server instance.
     *
     * @param event A Jato request invocation event.
     */
    public void handleSearchHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        // Get the currently selected ID.
        final String serverID = getDisplayFieldStringValue(CHILD_SELECTED_ID);
        
        // Check if that ID is bogus; this could be because the user selected
        // the "Select a Server" option from the dropdown list.
        final DSServerCacheEntry directoryServer = 
            ViewBeanUtils.getDirectoryServerForID(serverID,
                this.getTopologyCache().getAllDSServers());
        // An empty or stale ID leads back to this page rather than to a search page with no
        // instance set.
        if (directoryServer == null) { 
            // Server is invalid, simply refresh the page, and return.
            forwardTo(event.getRequestContext());
        } else { 
            /* 
             * This is a valid server, proceed.  Set up a page session attribute,
             * 'instance id', to tell the search view bean. Also, set a caller
             * page attribute to refer to our page, so the breadcrumb link will
             * be correct. 
             */
            final DSSearchViewBean vb =
                (DSSearchViewBean)getViewBean(DSSearchViewBean.class);
            vb.setPageSessionAttribute(
                "instance id",
                serverID);
            vb.setPageSessionAttribute(
                "Caller",
                "commonTaskPage");
            vb.registerChildren();
            vb.forwardTo(event.getRequestContext());
        }
    }


    /**
     * Handles href to launch a browse page for a specified
     * Directory Server instance.
     *
     * @param event A Jato request invocation event.
     */
    public void handleBrowseHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        // Get the currently selected ID.
        final String serverID = getDisplayFieldStringValue(CHILD_SELECTED_ID);
        
        // Check if that ID is bogus; this could be because the user selected
        // the "Select a Server" option from the dropdown list.
        final DSServerCacheEntry directoryServer = 
            ViewBeanUtils.getDirectoryServerForID(serverID,
                this.getTopologyCache().getAllDSServers());
        // An unknown ID never reaches the browse page, so that page is always given an instance
        // that exists in the cache.
        if (directoryServer == null) { 
            // Server is invalid, simply refresh the page, and return.
            forwardTo(event.getRequestContext());
        } else { 
            /* 
             * This is a valid server, proceed.  Set up a page session attribute,
             * 'instance id', to tell the browse view bean. Also, set a caller
             * page attribute to refer to our page, so the breadcrumb link will
             * be correct. 
             */
            final DSBrowseViewBean vb =
                (DSBrowseViewBean)getViewBean(DSBrowseViewBean.class);
            vb.setPageSessionAttribute(
                "instance id",
                serverID);
            vb.setPageSessionAttribute(
                "Caller",
                "commonTaskPage");
            vb.registerChildren();
            vb.forwardTo(event.getRequestContext());
        }
    }


    /**
     * Handles href to the new Entry that was just created via the New DS Entry
     * wizard.
     *
     * @param event A Jato request invocation event.
     */
    public void handleNewEntryCreatedHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        // Get the specification of this immediately created entry.
        final String entryDesc = getDisplayFieldStringValue(CHILD_NEW_ENTRY_DN);
        
        // The hidden field holds the server ID, then NewDSEntryOperation.SEPARATOR, then the DN.
        // If the separator were "::", the value "7::cn=a" gives index 1, server ID "7", and the DN
        // starting at 1 + 2 = 3, which is "cn=a". Only the first occurrence of the separator
        // splits the value, so a DN that contains the separator text is still kept whole.
        int index = entryDesc.indexOf(NewDSEntryOperation.SEPARATOR);
        // These three stay null when no separator is found, and the null directoryServer then
        // sends the request back to this page.
        DSServerCacheEntry directoryServer = null;
        String dn = null;
        String serverID = null;
        // An index of 0 is accepted and gives an empty server ID. That ID is then looked up like
        // any other and simply fails to match when no server has it.
        if (index >= 0 ) {
            // The serverID is all before the separator
            serverID = entryDesc.substring(0, index);            
            directoryServer =
                ViewBeanUtils.getDirectoryServerForID(serverID,
                        this.getTopologyCache().getAllDSServers());
            // The DN is read only when at least one character follows the separator. A value that
            // ends with the separator keeps dn null, and that null is passed on as
            // "LastSetViewDN".
            if (entryDesc.length() >
                index + NewDSEntryOperation.SEPARATOR.length()) { 
                // The dn is all after the separator
                dn = entryDesc.substring(
                        index + NewDSEntryOperation.SEPARATOR.length());
            }            
        }
        // Check if the entry description named a known server.
        if (directoryServer == null) { 
            // Server is invalid, simply refresh the page, and return.
            forwardTo(event.getRequestContext());
        } else { 
            // This is a valid server, proceed.  Set up a page session
            // attributes,
            // 'instance id', the caller page, the starting entry.
            // Setting the caller page
            // will make sure that when we return we return to the current page. 
            final DSBrowseViewBean vb =
                (DSBrowseViewBean) getViewBean(DSBrowseViewBean.class);
            vb.setPageSessionAttribute(
                    "instance id",
                    serverID);
            vb.setPageSessionAttribute(
                    "Caller",
                    "commonTaskPage");
            // The browse page starts at this DN, which is the newly created entry. This value may
            // be null, as described above.
            vb.setPageSessionAttribute(
                    "LastSetViewDN",
                    dn);
            // Set the show leafs flag explicitly, else the one for
            // another caller might show here.
            vb.setPageSessionAttribute(
                    "LastSetShowLeafs",
                    "true");
            vb.registerChildren();
            // This calls the browse bean's back-href handler instead of forwardTo, so the page is
            // shown through the same path its own back link uses, with the page session attributes
            // set above. registerChildren must run first, as in the other handlers.
            vb.handleDSEntryBackHref(event.getRequestContext());
        }
    }


    /**
     * @{inheritDoc}
     */
    @Override
    public void beginDisplay(final DisplayEvent event)
        throws ModelControlException {

        // Reset the selected ID, so that a previous selection is not
        // retained on this page.
        setDisplayFieldValue(CHILD_SELECTED_ID, null);

        // Do the superclass's work
        super.beginDisplay(event);
    }


    /**
     * @{inheritDoc}
     */
    @Override
    protected void initializeProperties() {

        // Set view-bean-wide properties
        setProperty("section", "tasks");
        // These properties are read by GlobalViewBean. The value "section" also forms the prefix
        // of every message key built through getSection() in the model builders below.
        setProperty("Use Table", Boolean.FALSE);
        // The help link on this page opens this file.
        setProperty("help file", HELP_FILE_NAME);
    }


    /**
     * @{inheritDoc}
     */
    @Override
    protected void registerChildren() {

        // Do the work of the superclass
        super.registerChildren();

        // Register children.

        // Static text field: Page title
        registerChild(CHILD_TITLE, CCStaticTextField.class);

        // View topology href
        registerChild(CHILD_VIEW_TOPOLOGY_LAUNCHER_HREF, CCHref.class);

        // Manage DS href
        registerChild(CHILD_DS_HREF, CCHref.class);

        // Manage suffixes href
        registerChild(CHILD_SUFFIXES_HREF, CCHref.class);

        // Manage proxy href
        registerChild(CHILD_PROXY_HREF, CCHref.class);

        // View DS logs (popup href)
        registerChild(CHILD_VIEW_DS_LOGS, CCHref.class);

        // View DS logs href
        registerChild(CHILD_DS_LOGS_HREF, CCHref.class);

        // View Proxy logs (popup href)
        registerChild(CHILD_VIEW_PROXY_LOGS, CCHref.class);

        // View Proxy logs href
        registerChild(CHILD_PROXY_LOGS_HREF, CCHref.class);

        // Search (popup href)
        registerChild(CHILD_SEARCH, CCHref.class);

        // Search href
        registerChild(CHILD_SEARCH_HREF, CCHref.class);

        // Browse (popup href)
        registerChild(CHILD_BROWSE, CCHref.class);

        // Browse href
        registerChild(CHILD_BROWSE_HREF, CCHref.class);

        // Get the href to the new entry created via the New DS Entry wizard.
        registerChild(CHILD_NEW_ENTRY_CREATED_HREF, CCHref.class);

        // Hidden field: Selected ID (used both for DS and Proxy)
        registerChild(CHILD_SELECTED_ID, CCHiddenField.class);

        // Hidden field: The newly-created entry DN
        registerChild(CHILD_NEW_ENTRY_DN, CCHiddenField.class);

        // New DS Server wizard
        registerChild(CHILD_NEW_DS_SERVER, CCWizardWindow.class);

        // New Proxy Server wizard
        registerChild(CHILD_NEW_PROXY_SERVER, CCWizardWindow.class);

        // New Suffix wizard
        registerChild(CHILD_NEW_SUFFIX, CCWizardWindow.class);

        // New Entry wizard
        registerChild(CHILD_NEW_ENTRY, CCWizardWindow.class);

        // Copy DS Server Configuration wizard
        registerChild(CHILD_COPY_DS_SERVER_CONFIGURATION, CCWizardWindow.class);

        // Copy Proxy Configuration wizard
        registerChild(CHILD_COPY_PROXY_CONFIGURATION, CCWizardWindow.class);

        // Copy Suffix Configuration wizard
        registerChild(CHILD_COPY_SUFFIX_CONFIGURATION, CCWizardWindow.class);
    }


    /**
     * @{inheritDoc}
     */
    @Override
    protected View createChild(final String name) {

        // The work that we will do
        final View o;

        // The wizard children are built each time createChild runs for them, and each build cuts a
        // new unique wizard name. This makes every rendering of the page launch its own wizard
        // instance.
        if (name.equals(CHILD_NEW_DS_SERVER)) {
            // New DS Server wizard
            final CCWizardWindowModel newDSModel = createNewDSServerModel();
            // Unlike the other wizards, this one is created with an extra empty-string argument.
            o = new CCWizardWindow(this, newDSModel, name, "");
        } else if (name.equals(CHILD_NEW_PROXY_SERVER)) {
            // New Proxy Server wizard
            final CCWizardWindowModel newProxyModel =
                createNewProxyServerModel();
            o = new CCWizardWindow(this, newProxyModel, name);
        } else if (name.equals(CHILD_NEW_SUFFIX)) {
            // New Suffix wizard
            final CCWizardWindowModel newSuffixModel = createNewSuffixModel();
            o = new CCWizardWindow(this, newSuffixModel, name);
        } else if (name.equals(CHILD_NEW_ENTRY)) {
            // New Entry wizard
            final CCWizardWindowModel newEntryModel = createNewEntryModel();
            o = new CCWizardWindow(this, newEntryModel, name);
        } else if (name.equals(CHILD_COPY_DS_SERVER_CONFIGURATION)) {
            // Copy DS Server Configuration wizard
            final CCWizardWindowModel copyConfigurationModel =
                createCopyDSServerConfigurationModel();
            o = new CCWizardWindow(this, copyConfigurationModel, name);
        } else if (name.equals(CHILD_COPY_PROXY_CONFIGURATION)) {
            // Copy Proxy Configuration wizard
            final CCWizardWindowModel copyConfigurationModel =
                createCopyProxyConfigurationModel();
            o = new CCWizardWindow(this, copyConfigurationModel, name);
        } else if (name.equals(CHILD_COPY_SUFFIX_CONFIGURATION)) {
            // Copy Suffix Configuration wizard
            final CCWizardWindowModel copyConfigurationModel =
                createCopySuffixConfigurationModel();
            o = new CCWizardWindow(this, copyConfigurationModel, name);
        } else if (name.equals(CHILD_TITLE)) {
            // Page title
            o = new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_DS_SECTION)) {
            // DS section
            o = new TasksSection(getDSModel());
        } else if (name.equals(CHILD_PROXY_SECTION)) {
            // Proxy section
            o = new TasksSection(getProxyModel());
        } else if (name.equals(CHILD_DOCUMENTATION_SECTION)) {
            // Documentation section
            o = new TasksSection(getDocumentationModel());
        } else if (name.equals(CHILD_ENTRY_MANAGEMENT_SECTION)) {
            // Entry Management section
            o = new TasksSection(getEntryManagementModel());
        } else if (name.equals(CHILD_DEPLOYMENT_SECTION)) {
            // Deployment section
            o = new TasksSection(getDeploymentModel());
        } else if (name.equals(CHILD_DS_HREF)
            || name.equals(CHILD_SUFFIXES_HREF) 
            || name.equals(CHILD_PROXY_HREF)
            || name.equals(CHILD_DS_LOGS_HREF)
            || name.equals(CHILD_PROXY_LOGS_HREF)
            || name.equals(CHILD_SEARCH_HREF)
            || name.equals(CHILD_BROWSE_HREF)
            || name.equals(CHILD_NEW_ENTRY_CREATED_HREF)) {
            // Plain href
            o = new CCHref(this, name, null);
        } else if (name.equals(CHILD_VIEW_TOPOLOGY_LAUNCHER_HREF)
                   || name.equals(CHILD_VIEW_DS_LOGS)
                   || name.equals(CHILD_SEARCH)
                   || name.equals(CHILD_VIEW_PROXY_LOGS)
                   || name.equals(CHILD_BROWSE)) {
            // These hrefs open the chooser or the topology view in a popup. Their non-popup
            // counterparts in the branch above carry on the flow once a server has been chosen.
            o = new CCHref(this, name, null);

            // This is a popup href
            ((CCHref)o).setIsPopup(true);
        } else if (name.equals(CHILD_SELECTED_ID)
                || name.equals(CHILD_NEW_ENTRY_DN)) {
            // Hidden fields: Selected ID and new entry DN
            o = new CCHiddenField(this, name, null);
        } else {
            // Defer to superclass
            o = super.createChild(name);
        }

        // Every branch assigns o, so the cast only widens the type of the superclass result.
        return o;
    }


    /**
     * @{inheritDoc}
     */
    @Override
    protected GlobalTabDelegate createTabDelegate() {

        // Returning null will cause no navigation tabs to appear.
        return null;
    }


    /* --- PRIVATE METHODS --------------------------------------------- */


    /**
     * Returns the DS model.
     *
     * @return The (scripted) DS model.
     */
    private TasksSectionModel getDSModel() {

        // Method-scoped variables
        final TasksSectionModel model;
        TaskSubsection subsection;

        model = new TasksSectionModel();
        // Each message key is the section prefix followed by a suffix, for example
        // "tasks.manageds" when getSection() returns "tasks".
        model.setName(getI18n().getMessage(getSection() + ".dsadministration"));

        // Manage DS
        subsection = new TaskSubsection(MANAGE_DS_ID);
        // The onClick string names a script function on the JSP page. That function must exist
        // there under this exact name, or the link does nothing.
        subsection.setOnClick("return manageDSClicked();");
        subsection.setName(getI18n().getMessage(getSection() + ".manageds"));
        subsection.setHelp(getI18n().getMessage(getSection() + ".manageds.help.title"),
                           getI18n().getMessage(getSection() + ".manageds.help.content"));
        // Subsections are shown in the order they are added.
        model.addSubsection(subsection);

        // View topology
        subsection = new TaskSubsection(MANAGE_VIEW_TOPOLOGY_ID);
        subsection.setOnClick("return viewTopologyClicked();");
        subsection.setName(getI18n().getMessage(getSection() + ".viewtopology"));
        subsection.setHelp(getI18n().getMessage(getSection() + ".viewtopology.help.title"),
                           getI18n().getMessage(getSection() + ".viewtopology.help.content"));
        model.addSubsection(subsection);

        // Check Replication Status
        subsection = new TaskSubsection(MANAGE_SUFFIXES_ID);
        // This entry reuses MANAGE_SUFFIXES_ID while its label and script refer to replication
        // status. The ID has to stay matched to whatever the JSP expects for it.
        subsection.setOnClick("return replicationStatusClicked();");
        subsection.setName(getI18n().getMessage(getSection() + ".replicationstatus"));
        subsection.setHelp(getI18n().getMessage(getSection() + ".replicationstatus.help.title"),
                           getI18n().getMessage(getSection() + ".replicationstatus.help.content"));
        model.addSubsection(subsection);

        // View DS Logs
        subsection = new TaskSubsection(VIEW_DS_LOGS_ID);
        subsection.setOnClick("return viewDSLogsClicked();");
        subsection.setName(getI18n().getMessage(getSection() + ".viewdslogs"));
        // This subsection, like several others, has no help text, because setHelp is never called
        // for it.
        model.addSubsection(subsection);

        return model;
    }


    /**
     * Returns the Proxy model.
     *
     * @return The (scripted) Proxy model.
     */
    private TasksSectionModel getProxyModel() {

        // Method-scoped variables
        final TasksSectionModel model;
        TaskSubsection subsection;

        model = new TasksSectionModel();
        model.setName(getI18n().getMessage(getSection() + ".proxyadministration"));

        // Manage Proxy
        subsection = new TaskSubsection(MANAGE_PROXY_ID);
        subsection.setOnClick("return manageProxyClicked();");
        subsection.setName(getI18n().getMessage(getSection() + ".manageproxy"));
        subsection.setHelp(getI18n().getMessage(getSection() + ".manageproxy.help.title"),
                           getI18n().getMessage(getSection() + ".manageproxy.help.content"));
        model.addSubsection(subsection);

        // View Proxy Logs
        subsection = new TaskSubsection(VIEW_PROXY_LOGS_ID);
        subsection.setOnClick("return viewProxyLogsClicked();");
        subsection.setName(getI18n().getMessage(getSection() + ".viewproxylogs"));
        model.addSubsection(subsection);

        return model;
    }


    /**
     * Returns the Documentation model.
     *
     * @return The (scripted) Documentation model.
     */
    private TasksSectionModel getDocumentationModel() {

        // Method-scoped variables
        final TasksSectionModel model;
        TaskSubsection subsection;

        model = new TasksSectionModel();
        model.setName(getI18n().getMessage(getSection() + ".documentation"));

        // Online Help
        subsection = new TaskSubsection(ONLINE_HELP_ID);
        subsection.setName(getI18n().getMessage(getSection() + ".onlinehelp"));
        // Online help is handled entirely by the script function and sets no URL.
        subsection.setOnClick("return onlineHelpClicked();");
        model.addSubsection(subsection);

        // Docs.sun.com
        subsection = new TaskSubsection(DOCS_SUN_ID);
        subsection.setName(getI18n().getMessage(getSection() + ".docssun"));
        // This link opens its URL directly in a new window. An onClick that returns true lets the
        // browser follow the link as usual.
        subsection.setURL(getDocsURL());
        subsection.setTarget("_blank");
        // Returning true from the handler lets the browser follow the link normally.
        subsection.setOnClick("return true;");
        model.addSubsection(subsection);

        return model;
    }


    /**
     * Returns the Deployment model.
     *
     * @return The (scripted) Deployment model.
     */
    private TasksSectionModel getDeploymentModel() {

        // Method-scoped variables
        final TasksSectionModel model;
        TaskSubsection subsection;

        model = new TasksSectionModel();
        model.setName(getI18n().getMessage(getSection() + ".deployment"));

        // New DS Server
        subsection = new TaskSubsection(NEW_DS_SERVER_ID);
        subsection.setName(getI18n().getMessage(getSection() + ".newdsserver"));
        subsection.setOnClick("return newDSServerClicked();");
        model.addSubsection(subsection);

        // Copy DS Server Configuration
        subsection = new TaskSubsection(COPY_DS_SERVER_CONFIGURATION_ID);
        subsection.setName(getI18n().getMessage(getSection() + ".copydsserverconfiguration"));
        subsection.setHelp(getI18n().getMessage(getSection() + ".copydsserverconfiguration.help.title"),
                           getI18n().getMessage(getSection() + ".copydsserverconfiguration.help.content"));
        subsection.setOnClick("return copyDSServerConfigurationClicked();");
        model.addSubsection(subsection);

        // New Proxy Server
        subsection = new TaskSubsection(NEW_PROXY_SERVER_ID);
        subsection.setName(getI18n().getMessage(getSection() + ".newproxyserver"));
        subsection.setOnClick("return newProxyServerClicked();");
        model.addSubsection(subsection);
        
        // Copy Proxy Configuration
        subsection = new TaskSubsection(COPY_PROXY_CONFIGURATION_ID);
        subsection.setName(getI18n().getMessage(getSection() + ".copyproxyconfiguration"));
        subsection.setHelp(getI18n().getMessage(getSection() + ".copyproxyconfiguration.help.title"),
                           getI18n().getMessage(getSection() + ".copyproxyconfiguration.help.content"));
        subsection.setOnClick("return copyProxyConfigurationClicked();");
        model.addSubsection(subsection);
        
        // New Suffix
        subsection = new TaskSubsection(NEW_SUFFIX_ID);
        subsection.setName(getI18n().getMessage(getSection() + ".newsuffix"));
        subsection.setHelp(getI18n().getMessage(getSection() + ".newsuffix.help.title"),
                           getI18n().getMessage(getSection() + ".newsuffix.help.content"));
        subsection.setOnClick("return newSuffixClicked();");
        model.addSubsection(subsection);
        
        // Copy Suffix Configuration
        subsection = new TaskSubsection(COPY_SUFFIX_CONFIGURATION_ID);
        subsection.setName(getI18n().getMessage(getSection() + ".copysuffixconfiguration"));
        subsection.setHelp(getI18n().getMessage(getSection() + ".copysuffixconfiguration.help.title"),
                           getI18n().getMessage(getSection() + ".copysuffixconfiguration.help.content"));
        subsection.setOnClick("return copySuffixConfigurationClicked();");
        model.addSubsection(subsection);

        return model;
    }


    /**
     * Returns the Entry Managements model.
     *
     * @return The (scripted) Entry Management model.
     */
    private TasksSectionModel getEntryManagementModel() {

        // Method-scoped variables
        final TasksSectionModel model;
        TaskSubsection subsection;

        model = new TasksSectionModel();
        model.setName(getI18n().getMessage(getSection() + ".entrymanagement"));

        // New Entry
        subsection = new TaskSubsection(NEW_ENTRY_ID);
        subsection.setName(getI18n().getMessage(getSection() + ".newentry"));
        subsection.setOnClick("return newEntryClicked();");
        model.addSubsection(subsection);
        
        // Search
        subsection = new TaskSubsection(SEARCH_ID);
        subsection.setName(getI18n().getMessage(getSection() + ".search"));
        subsection.setOnClick("return searchClicked();");
        model.addSubsection(subsection);
        
        // Browse
        subsection = new TaskSubsection(BROWSE_ID);
        subsection.setName(getI18n().getMessage(getSection() + ".browse"));
        subsection.setOnClick("return browseClicked();");
        model.addSubsection(subsection);
        
        return model;
    }


    /**
     * Returns URL for the documentation.
     *
     * @return The URL for the documentation.
     */
    private String getDocsURL() {

        // The documentation URL is fixed in code rather than read from a resource bundle.
        return "http://docs.sun.com/doc/821-1507";
    }


    /**
     * Creates and returns the new DS Server wizard model.
     *
     * @return New DS Server wizard model.
     */
    private CCWizardWindowModel createNewDSServerModel() {

        // Use the directory servers resource bundle
        final String section = "directoryservers";

        // Method-scoped variables
        final CCWizardWindowModel newServerModel;
        // A new unique name is cut each time this model is built. Two open wizards therefore never
        // share a name.
        final String uniqueName;

        newServerModel = new CCWizardWindowModel();
 
        // Masthead.
        newServerModel.setValue("wizWinMsthdSrc",
            "general.dialog.masthead.logo");
        // These values are resource keys, not display text. The wizard window resolves them
        // through the bundle that is set next.
        newServerModel.setValue("wizWinMsthdAlt",
            section + ".newserverwizard.masthead.altText");
 
        // Resource bundle.
        newServerModel.setValue("wizWinBaseName",
            "com.sun.web.admin.directory.dcc.resources.Resources");
        // The bundle ID binds the base name above to the keys used in this model.
        newServerModel.setValue("wizWinBundleId",
            "bundle");
 
        // Window title and dimensions.
        newServerModel.setValue("wizWinTitle",
            section + ".newserverwizard.title");
        // The window sizes are given in pixels and are boxed, because setValue takes an Object.
        newServerModel.setValue("wizWinHeight",
            new Integer(700));
        newServerModel.setValue("wizWinWidth",
            new Integer(935));
 
        // Wizard window implementation class.
        newServerModel.setValue("wizClassName",
            "com.sun.web.admin.directory.dcc.NewDirectoryServerWizard");
 
        // The name of the wizard is a value of the form:
        // NewDSServerWizardName<'unique value'>; a new one is cut each
        // time the wizard is invoked
        uniqueName = NEW_DS_SERVER_WIZARD_NAME + HtmlUtil.getUniqueValue();
        // HtmlUtil.getUniqueValue() changes with every call, so the name comes out as
        // "NewDSServerWizardName" followed by a fresh value each time.
        newServerModel.setValue("wizName",
                                uniqueName);

        return newServerModel;
    }


    /**
     * Creates and returns the new Proxy Server wizard model.
     *
     * @return New Proxy Server wizard model.
     */
    private CCWizardWindowModel createNewProxyServerModel() {

        // Use the proxy servers resource bundle
        final String section = "proxyservers";

        // Method-scoped variables
        final CCWizardWindowModel newServerModel;
        // This is built in the same way as the DS server wizard, with the proxy bundle section and
        // wizard class swapped in.
        final String uniqueName;

        newServerModel = new CCWizardWindowModel();
 
        // Masthead.
        newServerModel.setValue("wizWinMsthdSrc",
            "general.dialog.masthead.logo");
        newServerModel.setValue("wizWinMsthdAlt",
            section + ".newserverwizard.masthead.altText");
 
        // Resource bundle.
        newServerModel.setValue("wizWinBaseName",
            "com.sun.web.admin.directory.dcc.resources.Resources");
        newServerModel.setValue("wizWinBundleId",
            "bundle");
 
        // Window title and dimensions.
        newServerModel.setValue("wizWinTitle",
            section + ".newserverwizard.title");
        newServerModel.setValue("wizWinHeight",
            new Integer(700));
        newServerModel.setValue("wizWinWidth",
            new Integer(935));
 
        // Wizard window implementation class.
        newServerModel.setValue("wizClassName",
            "com.sun.web.admin.directory.dcc.NewProxyServerWizard");
 
        // The name of the wizard is a value of the form:
        // NewProxyServerWizardName<'unique value'>; a new one is cut each
        // time the wizard is invoked.
        uniqueName = NEW_PROXY_SERVER_WIZARD_NAME + HtmlUtil.getUniqueValue();
        // Each build gets a fresh name, built the same way as for the DS wizard.
        newServerModel.setValue("wizName",
                                uniqueName);

        return newServerModel;
    }


    /**
     * Creates and returns the copy DS Server Configuration wizard model.
     *
     * @return Copy DS Server Configuration wizard model.
     */
    private CCWizardWindowModel createCopyDSServerConfigurationModel() {

        // Use the directory servers resource bundle
        final String section = "directoryservers";

        // Method-scoped variables
        final CCWizardWindowModel copyConfigurationModel;
        final String uniqueName;

        copyConfigurationModel = new CCWizardWindowModel();
 
        // Masthead.
        copyConfigurationModel.setValue("wizWinMsthdSrc",
            "general.dialog.masthead.logo");
        copyConfigurationModel.setValue("wizWinMsthdAlt",
            section + ".copyserverconfigurationwizard.masthead.altText");
 
        // Resource bundle.
        copyConfigurationModel.setValue("wizWinBaseName",
            "com.sun.web.admin.directory.dcc.resources.Resources");
        copyConfigurationModel.setValue("wizWinBundleId",
            "bundle");
 
        // Window title and dimensions.
        copyConfigurationModel.setValue("wizWinTitle",
            section + ".copyserverconfigurationwizard.title");
        copyConfigurationModel.setValue("wizWinHeight",
            new Integer(540));
        copyConfigurationModel.setValue("wizWinWidth",
            new Integer(700));
 
        // The page session is not passed on to the wizard; then the
        // wizard window implementation class.
        copyConfigurationModel.setValue("wizPassPageSession",
            "false");
        copyConfigurationModel.setValue("wizClassName",
            "com.sun.web.admin.directory.dcc.CopyDirectoryServerConfigurationWizard");
 
        // The name of the wizard is a value of the form:
        // CopyDSServerConfigurationWizardName<'unique value'>; a new one is
        // cut each time the wizard is invoked.
        uniqueName = COPY_DS_SERVER_CONFIGURATION_WIZARD_NAME + HtmlUtil.getUniqueValue();
        // A fresh unique name is cut on each build.
        copyConfigurationModel.setValue("wizName",
                                        uniqueName);

        return copyConfigurationModel;
    }


    /**
     * Creates and returns the copy Proxy Configuration wizard model.
     *
     * @return Copy Proxy Configuration wizard model.
     */
    private CCWizardWindowModel createCopyProxyConfigurationModel() {

        // Use the proxy servers resource bundle
        final String section = "proxyservers";

        // Method-scoped variables
        final CCWizardWindowModel copyConfigurationModel;
        final String uniqueName;

        copyConfigurationModel = new CCWizardWindowModel();
 
        // Masthead.
        copyConfigurationModel.setValue("wizWinMsthdSrc",
            "general.dialog.masthead.logo");
        // The key reuses the ".copyserverconfigurationwizard" suffix under the proxy section.
        copyConfigurationModel.setValue("wizWinMsthdAlt",
            section + ".copyserverconfigurationwizard.masthead.altText");
 
        // Resource bundle.
        copyConfigurationModel.setValue("wizWinBaseName",
            "com.sun.web.admin.directory.dcc.resources.Resources");
        copyConfigurationModel.setValue("wizWinBundleId",
            "bundle");
 
        // Window title and dimensions.
        copyConfigurationModel.setValue("wizWinTitle",
            section + ".copyserverconfigurationwizard.title");
        copyConfigurationModel.setValue("wizWinHeight",
            new Integer(540));
        copyConfigurationModel.setValue("wizWinWidth",
            new Integer(700));
 
        // The page session is not passed on to the wizard; then the
        // wizard window implementation class.
        copyConfigurationModel.setValue("wizPassPageSession",
            "false");
        copyConfigurationModel.setValue("wizClassName",
            "com.sun.web.admin.directory.dcc.CopyProxyServerConfigurationWizard");
 
        // The name of the wizard is a value of the form:
        // CopyProxyConfigurationWizardName<'unique value'>; a new one is cut
        // each time the wizard is invoked.
        uniqueName = COPY_PROXY_CONFIGURATION_WIZARD_NAME + HtmlUtil.getUniqueValue();
        copyConfigurationModel.setValue("wizName",
                                        uniqueName);

        return copyConfigurationModel;
    }


    /**
     * Creates and returns the new Suffix wizard model.
     *
     * @return New Suffix wizard model.
     */
    private CCWizardWindowModel createNewSuffixModel() {

        // Use the suffixes resource bundle
        final String section = "suffixes";

        // Method-scoped variables
        final CCWizardWindowModel newSuffixModel;
        final String uniqueName;

        newSuffixModel = new CCWizardWindowModel();
 
        // Masthead.
        newSuffixModel.setValue("wizWinMsthdSrc",
            "general.dialog.masthead.logo");
        newSuffixModel.setValue("wizWinMsthdAlt",
            section + ".newsuffixwizard.masthead.altText");
 
        // Resource bundle.
        newSuffixModel.setValue("wizWinBaseName",
            "com.sun.web.admin.directory.dcc.resources.Resources");
        newSuffixModel.setValue("wizWinBundleId",
            "bundle");
 
        // Window title and dimensions.
        newSuffixModel.setValue("wizWinTitle",
            section + ".newsuffixwizard.title");
        newSuffixModel.setValue("wizWinHeight",
            new Integer(625));
        newSuffixModel.setValue("wizWinWidth",
            new Integer(685));
 
        // Wizard window implementation class.
        newSuffixModel.setValue("wizClassName",
            "com.sun.web.admin.directory.dcc.NewSuffixWizardImpl");
        // This wizard also runs without this page's page session.
        newSuffixModel.setValue("wizPassPageSession",
            "false");
 
        // The name of the wizard is a value of the form:
        // NewSuffixWizardName<'unique value'>; a new one is cut each
        // time the wizard is invoked.
        uniqueName = NEW_SUFFIX_WIZARD_NAME + HtmlUtil.getUniqueValue();
        newSuffixModel.setValue("wizName",
                                uniqueName);

        return newSuffixModel;
    }


    /**
     * Creates and returns the copy Suffix Configuration wizard model.
     *
     * @return Copy Suffix Configuration wizard model.
     */
    private CCWizardWindowModel createCopySuffixConfigurationModel() {

        // Method-scoped variables
        final CCWizardWindowModel copyConfigurationModel;
        final String uniqueName;

        copyConfigurationModel = new CCWizardWindowModel();
 
        // Masthead.
        copyConfigurationModel.setValue("wizWinMsthdSrc",
            "general.dialog.masthead.logo");
        // These keys have no section prefix, unlike those in the other wizard models, and must
        // appear in the bundle exactly as written.
        copyConfigurationModel.setValue("wizWinMsthdAlt",
            "copysuffixconfigurationwizard.masthead.altText");
 
        // Resource bundle.
        copyConfigurationModel.setValue("wizWinBaseName",
            "com.sun.web.admin.directory.dcc.resources.Resources");
        copyConfigurationModel.setValue("wizWinBundleId",
            "bundle");
 
        // Window title and dimensions.
        copyConfigurationModel.setValue("wizWinTitle",
            "copysuffixconfigurationwizard.progress.window.title");
        copyConfigurationModel.setValue("wizWinHeight",
            new Integer(540));
        copyConfigurationModel.setValue("wizWinWidth",
            new Integer(700));
 
        // The page session is not passed on to the wizard; then the
        // wizard window implementation class.
        copyConfigurationModel.setValue("wizPassPageSession",
            "false");
        copyConfigurationModel.setValue("wizClassName",
            "com.sun.web.admin.directory.dcc.CopySuffixConfigurationWizardImpl");
 
        // The name of the wizard is a value of the form:
        // CopySuffixConfigurationWizardName<'unique value'>; a new one is cut
        // each time the wizard is invoked.
        uniqueName = COPY_SUFFIX_CONFIGURATION_WIZARD_NAME + HtmlUtil.getUniqueValue();
        copyConfigurationModel.setValue("wizName",
                                        uniqueName);

        return copyConfigurationModel;
    }


    /**
     * Creates and returns the new Entry wizard model.
     *
     * @return New Entry wizard model.
     */
    private CCWizardWindowModel createNewEntryModel() {

        // Use the DS Browse resource bundle
        final String section = "dsbrowse";

        // Method-scoped variables
        final CCWizardWindowModel newEntryModel;
        final String uniqueName;

        newEntryModel = new CCWizardWindowModel();
 
        // Masthead.
        newEntryModel.setValue("wizWinMsthdSrc",
            "general.dialog.masthead.logo");
        newEntryModel.setValue("wizWinMsthdAlt",
            section + ".newentry.masthead.altText");

        // Resource bundle.
        newEntryModel.setValue("wizWinBaseName",
            "com.sun.web.admin.directory.dcc.resources.Resources");
        // The page session is kept from the entry wizard. The result of that wizard comes back
        // through the NewEntryDN hidden field instead.
        newEntryModel.setValue("wizPassPageSession",
        "false");
        newEntryModel.setValue("wizWinBundleId",
            "bundle");

        // Window title and dimensions.
        newEntryModel.setValue("wizWinTitle",
            section + ".newentry.title");
        newEntryModel.setValue("wizWinHeight",
            new Integer(625));
        newEntryModel.setValue("wizWinWidth",
            new Integer(900));

        // Wizard window implementation class.
        newEntryModel.setValue("wizClassName",
            "com.sun.web.admin.directory.dcc.NewDSEntryFromTaskWizardImpl");
 
        // The name of the wizard is a value of the form:
        // NewUserWizardName<'unique value'>; a new one is cut each
        // time the wizard is invoked.
        uniqueName = NEW_USER_WIZARD_NAME + HtmlUtil.getUniqueValue();
        // This uses the "NewUserWizardName" prefix even though the wizard creates an entry.
        newEntryModel.setValue("wizName",
                                uniqueName);

        return newEntryModel;
    }


}
