/*
 * Builds the help navigator page: a three-tab frame holding a table of contents tree, an index
 * tree and a search form with its results. The constructor resolves appName and pathPrefix from
 * request parameters or page session, builds a Help2Utils from them, then builds the tab model and
 * registers children; createChild later makes each child from that utils and tab model. Each
 * request handler first calls restoreStateData, which reloads the saved name, prefix and query
 * from the parent's page session and sets the show flags from the selected tab. The handler then
 * saves the state again and forwards so the page is shown again. The begin*Display methods hand
 * those flags to the JSP.
 */
package com.sun.web.ui.servlet.help2;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.ChildContentDisplayEvent;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.ui.common.CCClientSniffer;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCImage;
import com.sun.web.ui.common.CCStateData;
import com.sun.web.ui.common.CCSystem;
import com.sun.web.ui.model.CCNavNode;
import com.sun.web.ui.model.CCNavNodeInterface;
import com.sun.web.ui.model.CCTabsModel;
import com.sun.web.ui.model.CCTreeModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.tabs.CCNodeEventHandlerInterface;
import com.sun.web.ui.view.tabs.CCTabs;
import com.sun.web.ui.view.tree.CCClientSideTree;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.help.ServletHelpBroker;
import javax.help.TreeItem;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class NavigatorViewBean extends ViewBeanBase 
        implements CCNodeEventHandlerInterface, CCStateData {

    public static final String PAGE_NAME = "Navigator";
    public static final String DEFAULT_DISPLAY_URL =
            CCSystem.getURLPrefix() + "/jsp/help2/Navigator.jsp";

    public static final String CHILD_BROWSERTYPE = "BrowserType";
    public static final String CHILD_INDEXTREE = "IndexTree";
    public static final String CHILD_SEARCHBUTTON = "SearchButton";
    public static final String CHILD_SEARCHFIELD = "SearchField";
    public static final String CHILD_TABS = "Tabs";
    public static final String CHILD_TIPSHREF = "TipsHref";
    public static final String CHILD_TIPSTEXT = "TipsText";
    public static final String CHILD_TOCTREE = "TOCTree";

    public static final String CHILD_SEARCHRESULTSTILEDVIEW =
            "SearchResultsTiledView";

    /**
     * Hidden-field value used for browsers that the sniffer reports as both Nav4 and Sun.
     */
    private static final String SUN_NAV4_CLIENT = "sunnav4";

    public static final String TOC_VIEW_NAME = "TOC";
    public static final String INDEX_VIEW_NAME = "Index";
    public static final String SEARCH_VIEW_NAME = "Search";

    /**
     * Index of the table of contents tab.
     */
    public static final int TOC_TAB_INDEX = 1;

    /**
     * Index of the index tab.
     */
    public static final int INDEX_TAB_INDEX = 2;

    /**
     * Index of the search tab.
     */
    public static final int SEARCH_TAB_INDEX = 3;

    /**
     * Built in the constructor with TOC selected, then replaced in restoreStateData by the model
     * the Tabs child holds after restoring its own state.
     */
    private CCTabsModel tabsModel = null;

    /**
     * Display flags read by the begin*Display methods; setTabContentDisplay sets exactly one of
     * the first three, and showSearchResults is raised only on the search tab with a nonblank
     * query or by the search button.
     */
    private boolean showTOC = true;
    private boolean showIndex = false;
    private boolean showSearch = false;
    private boolean showSearchResults = false;

    private ServletHelpBroker helpBroker = null;

    private String id = null;

    private boolean merge = true;

    /**
     * Normalized URL of the helpFile parameter, set by setLoadURL; loadID is the TOC node index
     * whose URL matches it, and stays 0 when none matches.
     */
    private String loadURL;
    private int loadID = 0;

    // Navigator state data.
    private String appName = null;
    private String pathPrefix = null;
    private String helpFile = null;
    private String searchFieldValue = null;
    /**
     * Set by handleSearchButtonRequest before restoreStateData, so the query typed in the field
     * wins over the one saved in page session.
     */
    private boolean searchButtonClicked = false;
    private String hsPath = null;

    /**
     * Page-session key under which the state map is stored on the parent view bean; it depends on
     * this view's qualified name, so each instance computes its own.
     */
    private final String STATE_DATA = getQualifiedName() + ".stateData";

    private static final String SEARCH_FIELD_VALUE = "SearchFieldValue";

    private Help2Utils utils = null;

    /**
     * Order matters: appName and pathPrefix must be resolved before Help2Utils is built, and utils
     * and tabsModel must exist before any child is created.
     */
    public NavigatorViewBean(RequestContext rqContext) {
        super(PAGE_NAME);
        setRequestContext(rqContext);

        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);

        // Deserialize page attributes.
        deserializePageAttributes();

	// Obtain application name.
	RequestContext context = RequestManager.getRequestContext();
	HttpServletRequest request = context.getRequest();
	// A request parameter takes precedence and is stored in page session; otherwise the value
	// saved there by an earlier request is used.
	appName = request.getParameter("appName");
	if (appName == null) {
	    appName = (String) getPageSessionAttribute("appName");
	    if (appName != null) {
		setPageSessionAttribute("appName", appName);
	    }
	} else {
	    setPageSessionAttribute("appName", appName);
	}

	// Obtain path prefix.
	pathPrefix = request.getParameter("pathPrefix");
	if (pathPrefix == null) {
	    pathPrefix =
		    (String) getPageSessionAttribute("pathPrefix");
	    if (pathPrefix != null) {
		setPageSessionAttribute("pathPrefix", pathPrefix);
	    }
	} else {
	    setPageSessionAttribute("pathPrefix", pathPrefix);
	}

	// A blank or missing appName falls back to the context path without its leading slash, e.g.
	// "/docs" becomes "docs"; a null context path yields an empty name.
	if (appName == null || (appName.trim()).equals("")) {
	    appName = request.getContextPath();
	    if (appName == null) {
		CCDebug.trace1("Unable to obtain app name from request.");
		appName = "";
	    }
	    if (appName.startsWith("/")) { // strip off the leading "/"
		appName = appName.substring(1);
	    }
        }

	// Obtain helpFile parameter.
	helpFile = request.getParameter("helpFile");

	// Used below for the tree lists, the search, content URLs and the tips path.
	utils = new Help2Utils(context.getRequest(), appName, pathPrefix);

	createTabsModel();

        registerChildren();
    }

    /**
     * Tab ids are the same values tested in setTabContentDisplay; TOC starts selected, so a first
     * visit shows the contents tree.
     */
    private void createTabsModel() {
        // Configure the Tabs component.
        CCNavNode tocNode =
                new CCNavNode(TOC_TAB_INDEX, "help2.contentsTab",
                "help2.contentsTabTooltip", "help2.contentsTabStatus");
        CCNavNode indexNode =
                new CCNavNode(INDEX_TAB_INDEX, "help2.indexTab",
                "help2.indexTabTooltip", "help2.indexTabStatus");
        CCNavNode searchNode =
                new CCNavNode(SEARCH_TAB_INDEX, "help2.searchTab",
                "help2.searchTabTooltip", "help2.searchTabStatus");

        tabsModel = new CCTabsModel();
        tabsModel.addNode(tocNode);
        tabsModel.addNode(indexNode);
        tabsModel.addNode(searchNode);
        tabsModel.setSelectedNode(TOC_TAB_INDEX);
    }

    /**
     * Creates the tree model from the given list of tree nodes.
     */
    private CCTreeModel createTreeModel(String childName,
            HttpServletRequest request, ArrayList treeList) {
        // A null list yields a null model, which createChild still passes to the tree child.
        if (treeList == null) {
            CCDebug.trace3("treeList is null");
            return null;
        }

        // Only the TOC tree computes loadURL, because only it tracks loadID for the first-load
        // script.
        if (childName.equals(CHILD_TOCTREE)) {
            setLoadURL(request);
        }

        CCTreeModel model = new CCTreeModel();
        model.setSpacerWidth("10");

        // index counts only accepted nodes and becomes each node's id; map links a tree node's ID
        // string from utils.getID to that index so later children can find their parent.
        int index = -1;
        String idString;
        TreeNode parentNode;
        HashMap map = new HashMap();
        int size = treeList.size();

        for (int i = 0; i < size; i++) {
            DefaultMutableTreeNode treeNode =
                    (DefaultMutableTreeNode)treeList.get(i);
            // Null entries and entries without a TreeItem are skipped without using an index, so
            // ids stay consecutive.
            if (treeNode == null) {
                CCDebug.trace3("treeNode is null.");
                continue;
            }

            TreeItem item = (TreeItem) treeNode.getUserObject();
            if (item == null) {
                CCDebug.trace3("item is null.");
                continue;
            }

            // The parentID of the top node is set to -1.
            index++;
            idString = utils.getID(treeNode);
            map.put(idString, Integer.toString(index));

            parentNode = treeNode.getParent();
            idString = utils.getID(parentNode);
            int parentID = -1;

            // If the parent was not seen earlier in the list, map.get returns null,
            // Integer.valueOf throws NumberFormatException and parentID stays -1, so parents must
            // come before their children in treeList. Example: [A, B under A] gives A id 0 with
            // parentID -1, placed at top level, then B id 1 with parentID 0, placed under A.
            try {
                parentID =
                        (Integer.valueOf((String)map.get(idString))).intValue();
            } catch (NumberFormatException nfe) {
                CCDebug.trace3("Could not obtain parent ID for " +
                        "child node " + item.getName());
            }

            String displayName = item.getName();
            // The name serves as both label and tooltip; the node's value is the external URL of
            // its content.
            CCNavNode node = new CCNavNode(index, displayName,
                    displayName, null, false);
            node.setValue(utils.getExternalContentURL(item, request));
            node.setImage(CCImage.DOT);
            node.setImageWidth(1);

            CCNavNodeInterface parentCCNavNode = model.getNodeById(parentID);
            // A found parent is marked as accepting children and expanded; in the index tree
            // parents are also made not clickable, so only nodes without children open content.
            if (parentCCNavNode != null) {
                parentCCNavNode.setAcceptsChildren(true);
                parentCCNavNode.addChild(node);
                parentCCNavNode.setExpanded(true);
                if (childName.equals(CHILD_INDEXTREE)) {
                    ((CCNavNode)parentCCNavNode).setNotClickable(true);
                }
            } else {
                // No parent node found, so the node goes at the model's top level.
                model.addNode(node);
            }

            // Records the id of the TOC node whose URL equals loadURL; if several match, the last
            // one wins.
            if (childName.equals(CHILD_TOCTREE) && (loadURL != null)) {
                if (node.getValue().equals(loadURL)) {
                    loadID = index;
                }
            }
        }
        return model;
    }

    private void setLoadURL(HttpServletRequest request) {
        // Without a helpFile parameter loadURL stays null and no TOC node is matched.
        if (helpFile == null) {
            return;
        }
        try {
            int index = helpFile.indexOf("#");
            String url = (index != -1) ?
                    helpFile.substring(0, index) : helpFile;
            URL hfURL = new URL(url);
            String hfURLPath = (hfURL.getPath()).replaceAll("//*", "/");
            hfURL = new URL(request.getScheme(), request.getServerName(),
		    request.getServerPort(), hfURLPath);
            loadURL = hfURL.toString();
        } catch (MalformedURLException e) {}
    }

    public Help2Utils getUtils() {
        return utils;
    }

    /**
     * Names here must match the branches of createChild, which throws for any other name.
     */
    protected void registerChildren() {
        registerChild(CHILD_BROWSERTYPE, CCHiddenField.class);
        registerChild(CHILD_INDEXTREE, CCClientSideTree.class);
        registerChild(CHILD_SEARCHBUTTON, CCButton.class);
        registerChild(CHILD_SEARCHFIELD, CCTextField.class);
        registerChild(CHILD_TABS, CCTabs.class);
        registerChild(CHILD_TIPSHREF, CCHref.class);
        registerChild(CHILD_TIPSTEXT, CCStaticTextField.class);
        registerChild(CHILD_TOCTREE, CCClientSideTree.class);
        registerChild(CHILD_SEARCHRESULTSTILEDVIEW,
                SearchResultsTiledView.class);
    }

    protected View createChild(String name) {
        View child = null;

        if (name.equals(CHILD_BROWSERTYPE)) {
	    CCClientSniffer cs = new CCClientSniffer(
		    getRequestContext().getRequest());
            boolean isNav4 = cs.isNav4();
            boolean isSun = cs.isSun();
            if (isNav4 && isSun) {
                child = new CCHiddenField(this, name, SUN_NAV4_CLIENT);
            } else {
                child = new CCHiddenField(this, name, "");
            }
        } else if (name.equals(CHILD_SEARCHBUTTON)) {
            child = new CCButton(this, name, null);
        } else if (name.equals(CHILD_SEARCHFIELD)) {
            child = new CCTextField(this, name, null);
            ((CCTextField) child).setTitle("help2.searchFieldTitle");
        } else if (name.equals(CHILD_TABS)) {
            child = new CCTabs(this, tabsModel, name);
        } else if (name.equals(CHILD_TIPSHREF)) {
            child = new CCHref(this, name, null);
            ((CCHref) child).setTitle("help2.tips");
            ((CCHref) child).setExtraHtml("onClick=\""
                    + "javascript: window.parent.frames['contentFrame'].location = "
                    + "'" + utils.getTipsOnSearchingPath(
		        getRequestContext().getServletContext()) + "'; "
                    + "return false;\"");
        } else if (name.equals(CHILD_TIPSTEXT)) {
            child = new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_TOCTREE) ||
                name.equals(CHILD_INDEXTREE)) {
	    // The TOC and index trees share one builder; the child name picks the list and whether
	    // load tracking runs.
	    CCTreeModel treeModel = createTreeModel(name,
                getRequestContext().getRequest(),
                name.equals(CHILD_TOCTREE) ?
                utils.getTOCTreeList() : utils.getIndexTreeList());
            child = new CCClientSideTree(this, name, treeModel);
        } else if (name.equals(CHILD_SEARCHRESULTSTILEDVIEW)) {
            child = new SearchResultsTiledView(this, name);
        } else {
            // Invalid child name
            throw new IllegalArgumentException(
                    "Invalid child name [" + name + "]");
        }
        return child;
    }

    /**
     * Carries the helpFile parameter through to the JSP, e.g. helpFile=x gives DEFAULT_DISPLAY_URL
     * + "?helpFile=x"; with no parameter the bare JSP path is returned.
     */
    public String getDisplayURL() {
	NonSyncStringBuffer displayURL = new NonSyncStringBuffer();

	HttpServletRequest req =
		    getRequestContext().getRequest();

	String value = null;

	// helpFile
	value = req.getParameter("helpFile");
	if (value != null) {
	    displayURL.append((displayURL.length() == 0) ? "?" : "&").
		    append("helpFile").
		    append("=").
		    append(value);
	}
	return DEFAULT_DISPLAY_URL + displayURL.toString();
    }

    public String endChildDisplay(ChildContentDisplayEvent event)
	    throws ModelControlException {

	String content = null;
	String childName = event.getChildName();

	// Only the TOC tree gets extra markup; every other child renders as the superclass produces
	// it.
	if (!( childName.equals(CHILD_TOCTREE) )) {
	    return super.endChildDisplay(event);
	}
        HttpServletRequest req =
		    getRequestContext().getRequest();
	String firstLoad = req.getParameter("firstLoad");

	// On the first load a script after the tree calls its yokeToAndLoad with loadID, the node
	// matched in createTreeModel (0 when none matched).
	if (firstLoad != null && firstLoad.equals("true")) {
	    content = super.endChildDisplay(event) + "<script type=\"text/javascript\">" +
		    "Navigator_TOCTree.yokeToAndLoad(" + loadID + ");</script>";

	} else {
	    content = super.endChildDisplay(event);
	}
	return content;
    }

    /**
     * Returns the stateful data.
     *
     * @return The stateful data.
     */
    public Map getStateData() {
        // Callers cast the result to HashMap, which holds because a HashMap is returned; the three
        // entries are read back by restoreStateData.
        Map m = new HashMap(2);
        m.put("appName", appName);
        m.put("pathPrefix", pathPrefix);
        m.put(SEARCH_FIELD_VALUE, searchFieldValue);
        return m;
    }

    /**
     * This method sets the list of stateful data.
     *
     * @param m HashMap of stateful data
     */
    public void setStateData(Map m) {
        // The map is copied before storing, so later changes to the caller's map do not reach page
        // session; null clears the entry.
        getParentViewBean().setPageSessionAttribute(STATE_DATA,
                (m == null) ? null : new HashMap(m));
    }

    /**
     * Reset the stateful data. Clear the data stored
     * in STATE_DATA.
     */
    public void resetStateData() {
        getParentViewBean().setPageSessionAttribute(STATE_DATA,
                null);
    }

    /**
     * Restore the stateful data.
     */
    public void restoreStateData() {
        // Restore the stateful data.
        Map m = (Map) getParentViewBean().getPageSessionAttribute(STATE_DATA);
	// When state was saved, restore name, prefix and query; the query is read again from the field
	// when none was saved or the search button was pressed, so a new query replaces the old one.
	if (m != null) {
            appName = (String) m.get("appName");
            pathPrefix = (String) m.get("pathPrefix");
            searchFieldValue = ((String) m.get(SEARCH_FIELD_VALUE));
            if (searchFieldValue == null || searchButtonClicked) {
                searchFieldValue = getDisplayFieldStringValue(CHILD_SEARCHFIELD);
	    }
        } else {
            // First visit: take the query from the field and save the initial state.
            searchFieldValue = getDisplayFieldStringValue(CHILD_SEARCHFIELD);
            // Save our stateful data in the parent container.
            getParentViewBean().setPageSessionAttribute(STATE_DATA,
                                    (HashMap) getStateData());
	}

        //  Restore the contained component's state data.
        CCTabs tabs = (CCTabs)getChild(CHILD_TABS);
        // The Tabs child restores its own selection; its model then decides which panel shows.
        tabs.restoreStateData();
        tabsModel = (CCTabsModel)tabs.getCCTabsModel();

        // Get the selected tab's id.
        int selectedTabId = tabsModel.getSelectedNode().getId();
        // Set displays based on the tab's id.
        setTabContentDisplay(selectedTabId);
	// On the search tab a nonblank query is put back into the field and results are shown, so
	// returning to Search keeps the last results.
	if (selectedTabId == SEARCH_TAB_INDEX) {
	    if ((searchFieldValue != null) && !(searchFieldValue.trim().equals(""))) {
		((CCTextField)getDisplayField(CHILD_SEARCHFIELD)).
			setValue(searchFieldValue);
		showSearchResults = true;
	    }
	}
    }

    /**
     * Tab click: restoreStateData picks up the new tab selection and flags, then the state is
     * saved again and the page is shown again.
     */
    public void nodeClicked(RequestInvocationEvent event, int nodeIndex) {
        restoreStateData();

        // Save our stateful data in the parent container.
        getParentViewBean().setPageSessionAttribute(STATE_DATA,
                            (HashMap) getStateData());

        // Forward to our view bean parent for redisplay.
        forwardTo(getRequestContext());
    }

    /**
     * An id other than the three tab indexes leaves the flags unchanged.
     */
    public void setTabContentDisplay(int selectedTabIndex) {
        // Based on the selected tab's id, manage display.
        if (selectedTabIndex == TOC_TAB_INDEX) {
            showTOC = true;
            showIndex = false;
            showSearch = false;
        } else if (selectedTabIndex == INDEX_TAB_INDEX) {
            showTOC = false;
            showIndex = true;
            showSearch = false;
        } else if (selectedTabIndex == SEARCH_TAB_INDEX) {
            showTOC = false;
            showIndex = false;
            showSearch = true;
        }
    }

    public void handleSearchButtonRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        // Set before restoreStateData so it takes the field's query instead of the saved one;
        // showSearchResults is then forced true whichever tab is selected.
        searchButtonClicked = true;
        restoreStateData();
        showSearchResults = true;
        searchFieldValue = getDisplayFieldStringValue(CHILD_SEARCHFIELD);

        // Save our stateful data in the parent container.
        getParentViewBean().setPageSessionAttribute(STATE_DATA,
                (HashMap) getStateData());

        // Forward to our view bean parent for redisplay.
        forwardTo(getRequestContext());
    }

    public void handleTipsHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        restoreStateData();

        URL url = null;
        HttpServletRequest req = getRequestContext().getRequest();
        try {
            // Prefers the configured unsecure server name and port; a null name, or a port that is
            // missing, unparsable or below 1, falls back to the request's server and port. The
            // link is always built with the http scheme.
            String serverName = CCSystem.getUnsecureServerName();
            int port = -1;
            try {
                port = Integer.parseInt(CCSystem.getUnsecurePort());
            } catch (Exception e) {}

            if (serverName == null || port < 1) {
                serverName = req.getServerName();
                port = req.getServerPort();
            }

            url = new URL("http", serverName, port,
                utils.getTipsOnSearchingPath(
		    getRequestContext().getServletContext()));
        } catch (MalformedURLException mue) {
            CCDebug.trace3("url is null");
        }

        // url is null here when it could not be built.
        utils.setCurrentHelpPage(url);

        // Save our stateful data in the parent container.
        getParentViewBean().setPageSessionAttribute(STATE_DATA,
                                    (HashMap) getStateData());

        // Forward to our view bean parent for redisplay.
        forwardTo(getRequestContext());
    }

    // These methods control the display of component data.

    public boolean beginTocDisplay(ChildDisplayEvent event) {
        // Each flag decides whether its matching block of the page renders.
        return showTOC;
    }

    public boolean beginIndexDisplay(ChildDisplayEvent event) {
        return showIndex;
    }

    public boolean beginSearchDisplay(ChildDisplayEvent event) {
        return showSearch;
    }

    public boolean beginSearchResultsDisplay(ChildDisplayEvent event) {
        return showSearchResults;
    }

}
