/*
 * Builds the directory browse panel that sits inside a parent view bean: a view-DN drop-down, a
 * level selector, filter inputs and an indented, selectable list of entries read from a directory
 * server over JNDI. Request handlers read the selected entry descriptor from a hidden field,
 * rebuild the list or combo, and either forward back to the parent or hand off to the search,
 * edit, new-entry and delete-progress pages. createListOptionList runs the recursive updateOptions
 * search on a worker thread bounded by time and size limits, and beginDisplay rebuilds whatever a
 * handler did not already rebuild in the same request.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.common.DN;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCOptionSeparator;
import com.sun.web.ui.view.html.CCSelectableList;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.wizard.CCWizardWindow;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.servlet.ServletException;

/**
 * Class to handle a big part of the browse view including the dropdown menu
 * and the entry list
 */
public class BrowseBaseView extends RequestHandlingViewBase
    implements IViewBeanConstants {

    /**
     * These widgets are created lazily by their getters and also returned from createChild.
     * Handlers and beginDisplay therefore change the same instances that the page renders.
     */
    private CCDropDownMenu _comboViewDN;
    private CCDropDownMenu _comboLevel;
    private CCDropDownMenu _comboFilter;
    private CCSelectableList _list;
    /**
     * Built once by getNewEntryModel and handed to the new-entry wizard button in createChild.
     */
    private CCWizardWindowModel _newEntryModel;

    /**
     * These cache values derived from the filter combo and text field. Each is assigned only while
     * still null, so it is read from the fields at most once per instance. getUserAttribute also
     * fills _userFilterField as a side effect.
     */
    private String _userFilter;
    private String _userAttribute;
    private String _userFilterField;
    /**
     * The attribute names requested in every entry search: MIN_ATTRIBUTES, plus the filter
     * attribute when one is in use.
     */
    private String[] _attributes;
    /**
     * The option list from the last createListOptionList call. After that call it holds at least
     * one option, because a final "ignore" option is always appended.
     */
    private OptionList _listOptions;
    /**
     * Written by the search worker thread. createListOptionList reads it after the searchState
     * handshake to decide which side returns it through releaseDirContext.
     */
    private DirContext _searchCtx;
    /**
     * The referral setting that getDirContext found before forcing "ignore". releaseDirContext
     * puts it back, or removes the property when it was null.
     */
    private Object _oldRefValue;
    /**
     * Set by the worker or by the time-limit path. beginDisplay shows it as a warning when
     * _isLimitError is set, and as an error otherwise.
     */
    private String _errorMessage;
    private boolean _isLimitError;
    /**
     * Set by handlers that already rebuilt the list or the view-DN combo in this request.
     * beginDisplay skips its own rebuild, and with it a second directory search.
     */
    private boolean _listUpdated;
    private boolean _comboViewDNUpdated;
    /**
     * Both sets are built lazily from the server's replica list. The first holds the getParent()
     * of every sub-suffix DN, and its entries have numsubordinates treated as unreliable. The
     * second holds the DNs of all non-sub-suffix replicas.
     */
    private Set _unreliableEntryList;
    private Set _rootSuffixes;
    /**
     * The last non-NameNotFound NamingException from updateOptions, and the base DN it was raised
     * for. populateOptions turns them into the "unexpectederror" message.
     */
    private String _lastBaseDNWithException;
    private NamingException _lastException;
    /**
     * The depth chosen for the current build. addToOptionList subtracts the remaining levels from
     * it to get the indentation of each option.
     */
    private int _nLevels;

    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/DSBrowse.jsp";
    private static final String DISPLAY_URL_NOT_RUNNING =
        ViewBeanUtils.getJSPPath() + "/DSBrowseNotRunning.jsp";
    private static final String DISPLAY_URL_NOT_ACCESSIBLE =
        ViewBeanUtils.getJSPPath() + "/DSBrowseNotAccessible.jsp";

    /**
     * Hidden fields that createChild fills with the descriptor marker strings, so the page
     * receives the same tags that getEntryDescription writes.
     */
    private static final String CHILD_DN_TAG_HIDDEN = "DNTag";
    private static final String CHILD_ACI_TAG_HIDDEN = "ACITag";
    private static final String CHILD_OC_TAG_HIDDEN = "OCTag";
    private static final String CHILD_NUM_SUBORDINATES_TAG_HIDDEN =
        "NumSubTag";
    private static final String CHILD_DELETE_CONFIRMATION_HIDDEN =
        "DeleteConfirmationHidden";
    private static final String CHILD_DELETE_LAUNCHER_HREF =
        "DeleteLauncherHref";
    private static final String CHILD_ALERT = "Alert";
    private static final String CHILD_INFO = "Info";
    private static final String CHILD_READ_WRITE_STATE = "ReadWriteState";
    private static final String CHILD_COMBO_VIEW_DN = "ViewDNCombo";
    private static final String CHILD_VIEW_DN_HREF = "ViewDNHref";
    private static final String CHILD_LIST = "List";
    private static final String CHILD_BUTTON_SET_AS_VIEW = "ButtonSetAsView";
    private static final String CHILD_BUTTON_NEW_ENTRY = "ButtonNewEntry";
    private static final String CHILD_BUTTON_SEARCH = "ButtonSearch";
    private static final String CHILD_BUTTON_EDIT = "ButtonEdit";
    private static final String CHILD_BUTTON_DELETE = "ButtonDelete";
    private static final String CHILD_LABEL_VIEWDN = "LabelViewDN";
    private static final String CHILD_LABEL_ENTRY_INFO = "LabelEntryInfo";
    private static final String CHILD_DN_LABEL = "LabelDN";
    private static final String CHILD_ACI_LABEL = "LabelACI";
    private static final String CHILD_OC_LABEL = "LabelOC";
    private static final String CHILD_NUM_SUB_LABEL = "LabelNumSub";
    private static final String CHILD_VIEW_OPTIONS_LABEL =
        "LabelViewOptions";
    private static final String CHILD_FILTER_LABEL =
        "LabelFilter";
    private static final String CHILD_DISPLAY_LABEL =
        "LabelDisplay";
    private static final String CHILD_FILTER_COMBO = "FilterCombo";
    private static final String CHILD_FILTER_TEXTFIELD = "FilterTextfield";
    private static final String CHILD_LEVEL_COMBO = "DisplayLevelCombo";
    private static final String CHILD_LOWEST_LEVEL_CHECKBOX =
        "ShowLowestLevelCheckBox";
    private static final String CHILD_CONFIGURATION_SUFFIXES_CHECKBOX =
        "ShowConfigurationSuffixesCheckBox";
    private static final String CHILD_REFRESH_VIEW = "RefreshView";
    private static final String CHILD_SELECTED_HIDDEN = "SelectedHidden";
    private static final String CHILD_DISPLAY_BUTTONS = "DisplayButtons";
    private static final String CHILD_FILTER_INLINE_HELP = "FilterInlinehelp";

    /**
     * Hidden field whose value holds NewDSEntryOperation.SEPARATOR followed by the new entry's DN.
     * handleNewEntryCreatedHrefRequest takes the text after the first separator.
     */
    public static final String CHILD_NEW_ENTRY_DN = "NewEntryDN";
    public static final String CHILD_NEW_ENTRY_CREATED_HREF =
        "NewEntryCreatedHref";
    /**
     * Page-session keys that carry the browse settings across navigation. handleButtonEditRequest
     * stores them on the entry page, and handleDSEntryBackHref reads them back into the fields.
     */
    public static final String LAST_SET_VIEW_DN = "LastSetViewDN";
    private static final String LAST_SET_COMBO_LEVEL =
        "Last Set Combo Level";
    private static final String LAST_SET_FILTER = "LastSetFilter";
    private static final String LAST_SET_FILTER_ATTRIBUTE =
        "LastSetAttributeFilter";
    private static final String LAST_SET_DISPLAY_CONFIG =
        "LastSetDisplayConfig";
    public static final String LAST_SET_SHOW_LEAFS = "LastSetShowLeafs";

    /**
     * Limits for list building. 1000 is the most options a list may hold. 20000 ms is the first
     * join wait, reported as 20 seconds. 10000 ms is the extra wait after interrupting the worker,
     * so a request can block for up to 30 seconds.
     */
    private static final int DEFAULT_SIZE_LIMIT = 1000;
    private static final int DEFAULT_TIME_LIMIT = 20000;
    private static final int BACKUP_JOIN_TIME = 10000;

    /**
     * Field initializers run after the superclass constructor has returned and before
     * registerChildren. getI18n can therefore already reach the parent view bean here.
     * NUMBER_OF_LEVELS is a compile-time constant, so it is usable even though it is declared
     * below.
     */
    private final OptionList _levelOptionList = createLevelOptionList();
    private static final int NUMBER_OF_LEVELS = 5;
    /**
     * The attributes that getEntryDescription reads from each search result to build the
     * objectclass, ACI-count and numsubordinates parts of a descriptor.
     */
    private static final String[] MIN_ATTRIBUTES = {
        "aci", "objectclass", "numsubordinates"
    };
    /**
     * The attribute choices offered in the filter combo. The combo also offers a raw LDAP filter
     * option.
     */
    static final String[] FILTER_ATTRIBUTES = {
        "cn", "givenname", "sn", "uid", "o", "ou"
    };

    /**
     * Markers that split an entry descriptor. Its layout is DN_TAG, dn, OC_TAG, objectclasses,
     * ACI_TAG, ACI count, NUM_SUBORDINATES_TAG, count, and optionally ADDITIONAL_TAG followed by
     * attr=value. getDN and getNumSubordinates rely on this order.
     */
    private static final String OC_TAG = "<*OC_TAG*>";
    private static final String ACI_TAG = "<*ACI_TAG*>";
    private static final String DN_TAG = "<*DN_TAG*>";
    private static final String NUM_SUBORDINATES_TAG = "<*NUM_SUB_TAG*>";
    private static final String ADDITIONAL_TAG = "<*ADDITIONAL_TAG*>";
    /**
     * One indentation step in option labels. Node and leaf entries are marked with these text
     * prefixes.
     */
    private static final String TAB = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
    private static final String NODE_SYMBOL = "[+]&nbsp;";
    private static final String LEAF_SYMBOL = "[_]&nbsp;";

    /**
     * Used as the label of the sole "ignore" option when a search produced no entries.
     */
    private static final String NO_ENTRIES_AVAILABLE =
        "dsbrowse.noentriesavailable";
    private static final String LDAP_FILTER = "dsbrowse.ldapfilter";

    /**
     * Page-session key whose value is a unique session-attribute name. beginDisplay creates a new
     * one on each display. The delete button stores the selected DNs under it, and the delete
     * launcher reads them.
     */
    private static final String INFO_PASSER_IN_SESSION = "Info passer";
    private static final String NEW_USER_WIZARD_NAME = "NewWizardUserName";
    /**
     * Page-session key for the session attribute name where the selected entry's DN is placed for
     * the new-entry wizard.
     */
    private static final String SELECTED_DN_IN_SESSION_PROPERTY =
        "Selected DN in session";

    public static final String TRUE = "true";
    public static final String FALSE = "false";

    /**
     * Selectors for getFilter. OBJECT matches any entry including ldapsubentry. CHILDREN_NODE
     * keeps only entries whose numsubordinates is at least 1. CHILDREN_LEAF also admits entries
     * that match the user filter.
     */
    private static final int OBJECT_FILTER = 1;
    private static final int CHILDREN_LEAF_FILTER = 2;
    private static final int CHILDREN_NODE_FILTER = 3;

    private static final String INSTANCE_ID = "instance id";
    private static final String CALLER = "Caller";

    public static final String DISPLAY_BUTTONS = "DisplayButtons";

    /**
     * Constructor
     */
    public BrowseBaseView(View parent, String name) {
        // Registration has to happen here, because the children set depends on whether the parent
        // currently has a directory server instance.
        super(parent, name);
        registerChildren();
    }

    /*
     * Event handler when the create new entry button is pressed.
     */
    public void handleButtonNewEntryRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        // The DN goes into the session under the key that getNewEntryModel passed to the wizard as
        // "parent DN property", so the wizard can see which entry was selected.
        putSelectedEntryDNInSession();
        forwardTo(event.getRequestContext());
    }

    /*
     * Event handler when the refresh button is pressed.
     */
    public void handleRefreshViewRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        // Refresh reuses the view-DN handler, which rebuilds the list from the current combo,
        // level and checkbox values.
        handleViewDNHrefRequest(event);
    }

    /*
     * Event handler when the view DN is changed: reloads the entry list
     */
    public void handleViewDNHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        if (getDirectoryServerInstance() != null) {
            // Rebuilds the list rooted at the DN chosen in the combo, using the posted level and
            // checkbox values. The combo options themselves are left as they are.
            String dn = (String) getDisplayFieldStringValue(CHILD_COMBO_VIEW_DN);
            String level = (String) getDisplayFieldStringValue(CHILD_LEVEL_COMBO);
            if (level == null) {
               // With no level posted, the first level option is used, whose value is "2".
               level = (String) getLevelOptionList().get(0).getValue();
            }
            CCSelectableList list = getList();
            list.resetStateData();
            list.setOptions(createListOptionList(dn, Integer.parseInt(level),
                showLeafs(), displayConfig()));
            // createListOptionList always appends an "ignore" option, so this branch is always
            // taken. The selected value becomes the first entry's descriptor, or "ignore" when no
            // entries were found.
            if (getListOptions().size() > 0) {
                list.setValue((String)getListOptions().get(0).getValue());
            } else {
                list.setValue(null);
            }
            // Tells beginDisplay that the list was already built in this request, so the search is
            // not run twice.
            _listUpdated = true;
        }
        forwardTo(getRequestContext());
    }

    /*
     * Event handler when the delete button is pressed.
     */
    public void handleButtonDeleteRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        if (getDirectoryServerInstance() != null) {
            // The selected DNs are handed over through the session rather than the page.
            // handleDeleteLauncherHrefRequest looks them up under the same generated key.
            ArrayList entryDNs = getSelectedDNs();
            String id = (String)getPageSessionAttribute(INFO_PASSER_IN_SESSION);
            getSession().setAttribute(id, entryDNs);
        }
        forwardTo(event.getRequestContext());
    }

    /**
     * Returns the selected dns
     *
     * @return the selected dns
     */
    public ArrayList getSelectedDNs() {
        // The hidden field holds one entry descriptor per line. Each line is cut down to its DN by
        // getDN, so the result keeps the same order.
        ArrayList entryDNs = new ArrayList();
        String selected = (String)
            getDisplayFieldStringValue(CHILD_SELECTED_HIDDEN);
        String[] entryDescriptions = selected.split("\n");
        for (int i=0; i<entryDescriptions.length; i++) {
            entryDNs.add(getDN(entryDescriptions[i]));
        }

        return entryDNs;
    }

    /**
     * Handles the delete request. It creates a ProgressViewBean and redirects
     * to it
     *
     * @param event the request invocation event
     * @throws ServletException if something is wrong
     * @throws IOException if something is wrong
     */
    public void handleDeleteLauncherHrefRequest(
        RequestInvocationEvent event)
        throws ServletException, IOException {

        // Wait for the list of selected entries to be stored
        String id = (String)getPageSessionAttribute(INFO_PASSER_IN_SESSION);
        // The list is written by handleButtonDeleteRequest in a separate request, so this loop
        // checks the session every 100 ms. It ends when the list appears, when the deadline passes
        // (leaving an empty list), or when the server instance goes away. The attribute is removed
        // once read, so a later launch cannot reuse it.
        ArrayList entries = null;
        // A list that is not stored within 30 seconds deletes nothing.
        long deadline = System.currentTimeMillis() + 30000;
        while (entries == null && getDirectoryServerInstance() != null) {
            entries = (ArrayList)getSession().getAttribute(id);
            if (entries != null) {
                getSession().removeAttribute(id);
            } else if (System.currentTimeMillis() >= deadline) {
                entries = new ArrayList();
            } else {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                }
            }
        }

        // The loop may end because the server instance disappeared. In that case no operation is
        // started and the parent's error page is shown.
        if (getDirectoryServerInstance() == null) {
            forwardToErrorMessage(event,
                "general.serverdoesnotexist",
                StartServerOperation.getCloseListeners());
        } else {
            ProgressViewBean progressPage =
                (ProgressViewBean)getViewBean(ProgressViewBean.class);
            // Each delete gets its own session key for its progress model. The progress page finds
            // it through the "Model Name" page-session attribute set below.
            String progressModelName =
                "Progress Model" + HtmlUtil.getUniqueValue();

            ProgressModel progressModel = new ProgressModel();
            progressModel.setValue(
                "Masthead Source",
                "general.dialog.masthead.logo");
            progressModel.setValue(
                "Masthead Alt",
                "general.deleteentries.masthead.altText");
            progressModel.setValue(
                "Window Title",
                "general.deleteentries.progress.window.title");
            // The page title is a localized message with the instance name as its single argument.
            String [] arg = new String[1];
            arg[0] = getInstanceName();
            progressModel.setValue(
                "Page Title",
                getI18n().getMessage(
                    "general.deleteentries.progress.page.title",
                    arg));

            // Upload the init parameters
            DeleteDSEntriesOperation op =
                new DeleteDSEntriesOperation();
            // The operation receives the DNs, the server, the shared progress model, the i18n and
            // the session before it is started. The model is stored in the session afterwards,
            // along with the operation.
            op.setEntries(entries);
            op.setDirectoryServer(getDirectoryServerInstance());
            op.setModel(progressModel);
            op.setI18n(getI18n());
            op.setSession(getSession());

            // Start the operation
            op.start();

            progressModel.setValue(
                "Operation", op);
            progressPage.setPageSessionAttribute(
                "Model Name",
                progressModelName);
            getSession().setAttribute(progressModelName, progressModel);
            progressPage.forwardTo(event.getRequestContext());
        }
    }

    /*
     * Event handler when the set as view button is pressed.
     */
    public void handleButtonSetAsViewRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        if (getDirectoryServerInstance() != null) {
            // The selected entry becomes the new view root. The level must be posted here, because
            // it is parsed without a fallback.
            String entryDescriptor = (String)
                getDisplayFieldStringValue(CHILD_SELECTED_HIDDEN);
            String dn = getDN(entryDescriptor);
            String level = (String)
                getDisplayFieldStringValue(CHILD_LEVEL_COMBO);
            CCSelectableList list = getList();
            list.resetStateData();
            list.setOptions(createListOptionList(dn, Integer.parseInt(level),
                showLeafs(), displayConfig()));
            // List values are entry descriptors, so the selection is set to the full descriptor,
            // not to the DN.
            list.setValue(entryDescriptor);
            _listUpdated = true;

            // The combo is rebuilt for the new DN so that it can list the ancestry between the
            // enclosing suffix and the entry. Recording the DN in LAST_SET_VIEW_DN lets later
            // displays rebuild the same combo.
            CCDropDownMenu menu = getComboViewDN();
            menu.resetStateData();
            menu.setOptions(createViewDNOptionList(dn));
            menu.setValue(getDN(entryDescriptor));
            setPageSessionAttribute(LAST_SET_VIEW_DN, dn);
            _comboViewDNUpdated = true;
        }
        forwardTo(event.getRequestContext());
    }

    /*
     * Event handler when the search button is pressed.
     */
    public void handleButtonSearchRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        if (getDirectoryServerInstance() != null) {
            // The selected entry's DN becomes the default base of the search page. The instance id
            // and caller are copied so that page addresses the same server.
            String entryDescriptor = (String)
                getDisplayFieldStringValue(CHILD_SELECTED_HIDDEN);
            String dn = getDN(entryDescriptor);

            DSSearchViewBean vb =
                (DSSearchViewBean)getViewBean(DSSearchViewBean.class);
            vb.setPageSessionAttribute("DefaultSuffix", dn);

            vb.setPageSessionAttribute(INSTANCE_ID,
                (String)getPageSessionAttribute(INSTANCE_ID));
            vb.setPageSessionAttribute(CALLER,
                (String)getPageSessionAttribute(CALLER));
            vb.registerChildren();
            vb.forwardTo(event.getRequestContext());
        } else {
            forwardTo(event.getRequestContext());
        }
    }

    /*
     * Event handler when the edit button is pressed.
     */
    public void handleButtonEditRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        if (getDirectoryServerInstance() != null) {
            String entryDescriptor = (String)
                getDisplayFieldStringValue(CHILD_SELECTED_HIDDEN);
            String dn = getDN(entryDescriptor);

            // Passes the entry DN and every current browse setting to the entry page. Coming back
            // through handleDSEntryBackHref can then restore the view exactly. CALLER + "2" tells
            // that page it was reached from browsing.
            DSEntryOverviewViewBean vb =
                (DSEntryOverviewViewBean)
                getViewBean(DSEntryOverviewViewBean.class);
            vb.setPageSessionAttribute("DN", dn);
            vb.setPageSessionAttribute(INSTANCE_ID,
                (String)getPageSessionAttribute(INSTANCE_ID));
            vb.setPageSessionAttribute(CALLER,
                (String)getPageSessionAttribute(CALLER));
            vb.setPageSessionAttribute(CALLER + "2", "BrowseCaller");
            vb.setPageSessionAttribute(LAST_SET_VIEW_DN,
                getDisplayFieldStringValue(CHILD_COMBO_VIEW_DN));
            vb.setPageSessionAttribute(LAST_SET_COMBO_LEVEL,
                getDisplayFieldStringValue(CHILD_LEVEL_COMBO));
            vb.setPageSessionAttribute(LAST_SET_FILTER,
                getDisplayFieldStringValue(CHILD_FILTER_TEXTFIELD));
            vb.setPageSessionAttribute(LAST_SET_FILTER_ATTRIBUTE,
                getDisplayFieldStringValue(CHILD_FILTER_COMBO));
            vb.setPageSessionAttribute(LAST_SET_DISPLAY_CONFIG,
                getDisplayFieldStringValue(CHILD_CONFIGURATION_SUFFIXES_CHECKBOX));
            vb.setPageSessionAttribute(LAST_SET_SHOW_LEAFS,
                getDisplayFieldStringValue(CHILD_LOWEST_LEVEL_CHECKBOX));
            vb.registerChildren();
            vb.forwardTo(event.getRequestContext());
        } else {
            forwardTo(event.getRequestContext());
        }
    }

    /*
     * Restores the last view settings from the page session and displays
     * the page again
     */
    public void handleDSEntryBackHref(RequestContext context) {
        // The settings are written back into the display fields from the page session.
        // beginDisplay then rebuilds the combo from LAST_SET_VIEW_DN and the list from the
        // restored combo, level and checkbox values.
        setDisplayFieldValue(CHILD_COMBO_VIEW_DN,
            getPageSessionAttribute(LAST_SET_VIEW_DN));
        setDisplayFieldValue(CHILD_LEVEL_COMBO,
            getPageSessionAttribute(LAST_SET_COMBO_LEVEL));
        setDisplayFieldValue(CHILD_FILTER_TEXTFIELD,
            getPageSessionAttribute(LAST_SET_FILTER));
        setDisplayFieldValue(CHILD_FILTER_COMBO,
            getPageSessionAttribute(LAST_SET_FILTER_ATTRIBUTE));
        setDisplayFieldValue(CHILD_CONFIGURATION_SUFFIXES_CHECKBOX,
            getPageSessionAttribute(LAST_SET_DISPLAY_CONFIG));
        setDisplayFieldValue(CHILD_LOWEST_LEVEL_CHECKBOX,
            getPageSessionAttribute(LAST_SET_SHOW_LEAFS));
        forwardTo(context);
    }

    /*
     * Event handler when the "New Entry Created" href is pressed.
     */
    public void handleNewEntryCreatedHrefRequest(
        RequestInvocationEvent event) throws ServletException, IOException {
        // Only the text after the first separator is used as the DN. If there is no separator, or
        // nothing follows it, the DN stays null and the view DN is stored as null.
        String entryDesc = getDisplayFieldStringValue(CHILD_NEW_ENTRY_DN);
        int index = entryDesc.indexOf(NewDSEntryOperation.SEPARATOR);
        String dn = null;
        if (index >= 0 &&
            entryDesc.length() > index+NewDSEntryOperation.SEPARATOR.length()) {
            dn = entryDesc.substring(
                index+NewDSEntryOperation.SEPARATOR.length());
        }

        // Let's keep the current settings
        setPageSessionAttribute(LAST_SET_VIEW_DN, dn);
        // The current settings are saved so that handleDSEntryBackHref can copy them straight back
        // into the fields, with the view DN replaced by the new entry's DN.
        setPageSessionAttribute(LAST_SET_COMBO_LEVEL,
            getDisplayFieldStringValue(CHILD_LEVEL_COMBO));
        setPageSessionAttribute(LAST_SET_FILTER,
            getDisplayFieldStringValue(CHILD_FILTER_TEXTFIELD));
        setPageSessionAttribute(LAST_SET_FILTER_ATTRIBUTE,
            getDisplayFieldStringValue(CHILD_FILTER_COMBO));
        setPageSessionAttribute(LAST_SET_DISPLAY_CONFIG,
            getDisplayFieldStringValue(CHILD_CONFIGURATION_SUFFIXES_CHECKBOX));
        setPageSessionAttribute(LAST_SET_SHOW_LEAFS,
            getDisplayFieldStringValue(CHILD_LOWEST_LEVEL_CHECKBOX));

        // Clearing the selection lets beginDisplay select the first list option on the next
        // display.
        setDisplayFieldValue(CHILD_SELECTED_HIDDEN, null);
        handleDSEntryBackHref(event.getRequestContext());
    }

    /*
     * This method is overridden in order to set the info passer and the
     * alert message in it
     */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        if (getDirectoryServerInstance() != null) {
            // A new session key is made on every display, so each rendered page has its own slot
            // for passing selected DNs to the delete launcher.
            setPageSessionAttribute(INFO_PASSER_IN_SESSION,
                String.valueOf(HtmlUtil.getUniqueValue()));

            String viewDN = (String)getDisplayFieldStringValue(
                CHILD_COMBO_VIEW_DN);
            String level = (String)getDisplayFieldStringValue(
                CHILD_LEVEL_COMBO);
            // The level is stored before the null fallback, so a missing level is stored as null.
            setPageSessionAttribute(LAST_SET_COMBO_LEVEL, level);

            if (viewDN == null) viewDN = "";
            if (level == null) level = (String)getLevelOptionList().get(0).getValue();

            // Unless a handler already rebuilt the combo, it is rebuilt from the DN last stored in
            // the page session, with an empty string standing for no DN.
            if (!_comboViewDNUpdated) {
                String dn = (String)getPageSessionAttribute(LAST_SET_VIEW_DN);
                if (dn == null) dn = "";
                getComboViewDN().setOptions(createViewDNOptionList(dn));
            }
            // Unless a handler already rebuilt the list, it is rebuilt here. This is where a plain
            // display pays the cost of the bounded directory search.
            if (!_listUpdated) {
                CCSelectableList list = getList();
                list.setOptions(createListOptionList(viewDN,
                    Integer.parseInt(level), showLeafs(), displayConfig()));
            }
            getComboLevel().setOptions(getLevelOptionList());

            if (_errorMessage == null) {
                resetAlertMessage();
            }  else {
                // A size-limit failure from the search is shown as a warning. Every other stored
                // message is shown as an error.
                if (_isLimitError) {
                    setAlertMessage(
                        "warning",
                        (String)getI18n().getMessage(
                        "general.displaylimiterror.summary"),
                        _errorMessage);
                } else {
                    setAlertMessage(
                        "error",
                        (String)getI18n().getMessage("general.error.summary"),
                        _errorMessage);
                }
            }
            // Frozen takes precedence over read-only. The chosen state is also written to a hidden
            // field as "frozen", "readonly" or "readwrite".
            if (ViewBeanUtils.isFrozen(getDirectoryServerInstance())) {
                setInfoMessage("info",
                    "general.search.frozen.summary",
                    "general.search.frozen.detail");
                setDisplayFieldValue(CHILD_READ_WRITE_STATE, "frozen");
            } else if (ViewBeanUtils.isReadOnly(getDirectoryServerInstance())) {
                setInfoMessage("info",
                    "general.search.readonly.summary",
                    "general.search.readonly.detail");
                setDisplayFieldValue(CHILD_READ_WRITE_STATE, "readonly");
            } else {
                resetInfoMessage();
                setDisplayFieldValue(CHILD_READ_WRITE_STATE, "readwrite");
            }

            // If the selected value is empty, then select the first option
            // (unless it is the ignore option)
            String sel = (String)getDisplayFieldStringValue(CHILD_SELECTED_HIDDEN);
            // options.get(0) is safe because the list built in this request always ends with an
            // "ignore" option. The first option is "ignore" only when no entries were found, and
            // then nothing is selected.
            if (sel == null || sel.length() == 0) {
                OptionList options = getListOptions();
                String firstValue = (String)options.get(0).getValue();
                if (!"ignore".equals(firstValue)) {
                    getList().setValue(firstValue);
                    setDisplayFieldValue(CHILD_SELECTED_HIDDEN, firstValue);
                }
            }
            // Passes the DISPLAY_BUTTONS page-session flag to the page as "true" or "false".
            setDisplayFieldValue("DisplayButtons",
                (displayButtons() ? "true": "false"));
        }

        // The superclass display runs last, after all widget values and options have been set.
        super.beginDisplay(event);
    }

    /*
     * This method is called in the constructor. Children need to be registered.
     */
    protected void registerChildren() {
        // Most children exist only while the parent has a server instance, and createChild is
        // asked only for registered names.
        if (getDirectoryServerInstance() != null) {
            registerChild(CHILD_ALERT, CCAlertInline.class);
            registerChild(CHILD_INFO, CCAlertInline.class);
            registerChild(CHILD_DELETE_CONFIRMATION_HIDDEN,
                CCHiddenField.class);
            registerChild(CHILD_SELECTED_HIDDEN, CCHiddenField.class);

            // Hidden
            registerChild(CHILD_DN_TAG_HIDDEN, CCHiddenField.class);
            registerChild(CHILD_ACI_TAG_HIDDEN, CCHiddenField.class);
            registerChild(CHILD_OC_TAG_HIDDEN, CCHiddenField.class);
            registerChild(CHILD_NUM_SUBORDINATES_TAG_HIDDEN,
                CCHiddenField.class);
            registerChild(CHILD_READ_WRITE_STATE, CCHiddenField.class);

            registerChild(CHILD_NEW_ENTRY_DN, CCHiddenField.class);
            registerChild(DISPLAY_BUTTONS, CCHiddenField.class);

            // CC drop down menu
            registerChild(CHILD_COMBO_VIEW_DN, CCDropDownMenu.class);
            registerChild(CHILD_LEVEL_COMBO, CCDropDownMenu.class);

            // View
            registerChild(CHILD_LIST, CCSelectableList.class);
            registerChild(CHILD_BUTTON_SET_AS_VIEW,
                CCButton.class);
            registerChild(CHILD_BUTTON_NEW_ENTRY,
                CCWizardWindow.class);
            registerChild(CHILD_BUTTON_SEARCH, CCButton.class);
            registerChild(CHILD_BUTTON_EDIT, CCButton.class);
            registerChild(CHILD_BUTTON_DELETE, CCButton.class);
            registerChild(CHILD_REFRESH_VIEW, CCButton.class);

            registerChild(CHILD_LABEL_VIEWDN, CCLabel.class);
            registerChild(CHILD_LABEL_ENTRY_INFO, CCStaticTextField.class);
            registerChild(CHILD_DN_LABEL, CCLabel.class);
            registerChild(CHILD_ACI_LABEL, CCLabel.class);
            registerChild(CHILD_OC_LABEL, CCLabel.class);
            registerChild(CHILD_NUM_SUB_LABEL, CCLabel.class);

            registerChild(CHILD_VIEW_OPTIONS_LABEL, CCStaticTextField.class);
            registerChild(CHILD_FILTER_LABEL, CCLabel.class);
            registerChild(CHILD_DISPLAY_LABEL, CCLabel.class);

            registerChild(CHILD_LOWEST_LEVEL_CHECKBOX, CCCheckBox.class);
            registerChild(CHILD_CONFIGURATION_SUFFIXES_CHECKBOX,
                CCCheckBox.class);
            registerChild(CHILD_FILTER_TEXTFIELD, CCTextField.class);
            registerChild(CHILD_FILTER_COMBO, CCDropDownMenu.class);
            registerChild(CHILD_FILTER_INLINE_HELP, CCStaticTextField.class);
        }

        // The href
        registerChild(CHILD_VIEW_DN_HREF, CCHref.class);
        registerChild(CHILD_DELETE_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_NEW_ENTRY_CREATED_HREF, CCHref.class);
    }

    /*
     * This method creates and registers the corresponding child.
     */
    protected View createChild(String name) {
        // Drop-downs and the list come from their cached getters, not from new instances, so
        // options set by handlers or beginDisplay stay on the rendered widgets. Names that match
        // no branch give null.
        View child = null;
        if (name.equals(CHILD_DELETE_CONFIRMATION_HIDDEN)) {
            child = new CCHiddenField(this, name,
                getI18n().getMessage("general.confirmdeleteentries"));
        } else if (name.equals(CHILD_DN_TAG_HIDDEN)) {
            // The tag hidden fields start with the descriptor marker strings as their values.
            child = new CCHiddenField(this, name, DN_TAG);
        } else if (name.equals(CHILD_OC_TAG_HIDDEN)) {
            child = new CCHiddenField(this, name, OC_TAG);
        } else if (name.equals(CHILD_ACI_TAG_HIDDEN)) {
            child = new CCHiddenField(this, name, ACI_TAG);
        } else if (name.equals(CHILD_NUM_SUBORDINATES_TAG_HIDDEN)) {
            child = new CCHiddenField(this, name, NUM_SUBORDINATES_TAG);
        } else if (name.equals(CHILD_SELECTED_HIDDEN) ||
            name.equals(CHILD_READ_WRITE_STATE) ||
            name.equals(CHILD_NEW_ENTRY_DN) ||
            name.equals(DISPLAY_BUTTONS)) {
            child = new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_DELETE_LAUNCHER_HREF) |
            name.equals(CHILD_VIEW_DN_HREF) |
            name.equals(CHILD_NEW_ENTRY_CREATED_HREF)) {
            child = new CCHref(this, name, null);
        } else if (name.equals(CHILD_COMBO_VIEW_DN)) {
            child = getComboViewDN();
        } else if (name.equals(CHILD_LEVEL_COMBO)) {
            child = getComboLevel();
        } else if (name.equals(CHILD_LEVEL_COMBO)) {
            child = getComboLevel();
        } else if (name.equals(CHILD_FILTER_COMBO)) {
            child = getComboFilter();
        } else if (name.equals(CHILD_FILTER_TEXTFIELD)) {
            child = new CCTextField(this, name, null);
        } else if (name.equals(CHILD_LIST)) {
            child = getList();
        } else if (name.equals(CHILD_BUTTON_SET_AS_VIEW) ||
            name.equals(CHILD_BUTTON_SEARCH) ||
            name.equals(CHILD_BUTTON_EDIT) ||
            name.equals(CHILD_BUTTON_DELETE) ||
            name.equals(CHILD_REFRESH_VIEW)) {
            child = new CCButton(this, name, null);
        } else if (name.equals(CHILD_BUTTON_NEW_ENTRY)) {
            // The new-entry button is a wizard window driven by the model from getNewEntryModel.
            child = new CCWizardWindow(this, getNewEntryModel(), name);
        } else if (name.equals(CHILD_LABEL_VIEWDN) ||
            name.equals(CHILD_DN_LABEL) ||
            name.equals(CHILD_ACI_LABEL) ||
            name.equals(CHILD_OC_LABEL) ||
            name.equals(CHILD_NUM_SUB_LABEL) ||
            name.equals(CHILD_FILTER_LABEL) ||
            name.equals(CHILD_DISPLAY_LABEL)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_LOWEST_LEVEL_CHECKBOX)) {
            // The two checkboxes post TRUE or FALSE, which showLeafs and displayConfig compare
            // against. They differ only in their last constructor argument.
            child = new CCCheckBox(this, name, TRUE, FALSE, true);
        } else if (name.equals(CHILD_CONFIGURATION_SUFFIXES_CHECKBOX)) {
            child = new CCCheckBox(this, name, TRUE, FALSE, false);
        } else if (name.equals(CHILD_FILTER_INLINE_HELP) ||
            name.equals(CHILD_LABEL_ENTRY_INFO) ||
            name.equals(CHILD_VIEW_OPTIONS_LABEL)) {
            child = new CCStaticTextField(this, name, null);
        }

        return child;
    }

    /*
     * Getter to get the view DN CC drop down menu. Creates it if null.
     */
    private CCDropDownMenu getComboViewDN() {
        // Returned by createChild and used directly by the handlers, so both paths share one
        // instance.
        if (_comboViewDN == null) {
            _comboViewDN = new CCDropDownMenu(this, CHILD_COMBO_VIEW_DN, null);
        }
        return _comboViewDN;
    }

    /*
     * Getter to get the "Combo" CC drop down menu. Creates it if null.
     */
    private CCDropDownMenu getComboLevel() {
        if (_comboLevel == null) {
            _comboLevel = new CCDropDownMenu(this, CHILD_LEVEL_COMBO, null);
        }
        return _comboLevel;
    }

    /*
     * Getter to get the "Combo" CC drop down menu. Creates it if null.
     */
    private CCDropDownMenu getComboFilter() {
        // Options are the FILTER_ATTRIBUTES with labels from NewDSEntryAttributesView, then a
        // separator, then LDAP_FILTER, which uses the key string as both label and value.
        // getUserAttribute and getLDAPFilter treat the LDAP_FILTER value as a raw filter.
        if (_comboFilter == null) {
            _comboFilter =
                new CCDropDownMenu(this, CHILD_FILTER_COMBO, null);
            OptionList options = new OptionList();
            for (int i = 0; i < FILTER_ATTRIBUTES.length; i++) {
                String attrName = FILTER_ATTRIBUTES[i];
                String l = NewDSEntryAttributesView.getLabelForAttribute(
                    attrName);
                options.add(new CCOption(l, attrName));
            }
            options.add(new CCOptionSeparator());
            options.add(LDAP_FILTER, LDAP_FILTER);
            _comboFilter.setOptions(options);
        }
        return _comboFilter;
    }

    /**
     * Getter to get the "List" CC selectable list. Creates it if null.
     *
     * @return the selectable list
     */
    public CCSelectableList getList() {
        // When the action buttons are not shown, the list gets a size of 20.
        if (_list == null) {
            _list = new CCSelectableList(this, CHILD_LIST, null);
            if (!displayButtons())
                _list.setSize(20);
        }
        return _list;
    }

    /*
     * Returns the level option list.
     */
    private OptionList getLevelOptionList() {
        return _levelOptionList;
    }

    /*
     * Creates the level option list.
     */
    private OptionList createLevelOptionList() {
        // Options run from 2 to NUMBER_OF_LEVELS, giving values "2", "3", "4" and "5". The value
        // is the depth handed to createListOptionList, and the label is the localized
        // "dsbrowse.levels" message with that number.
        OptionList options = new OptionList();
        for (int i = 2; i <= NUMBER_OF_LEVELS; i++) {
            String[] arg = {String.valueOf(i)};
            options.add(new CCOption(getI18n().getMessage("dsbrowse.levels",
                arg), arg[0]));
        }
        return options;
    }

    /*
     * Creates the option list for the view combo box.
     */
    private OptionList createViewDNOptionList(String dn) {
        // Lists an optional root option, then every non-sub-suffix replica suffix in sorted order
        // with its entry count, then the internal-use suffixes when configuration display is on.
        // If the given DN lies below one of these, the existing entries between that suffix and
        // the DN are inserted after it.
        OptionList options = new OptionList();
        boolean isFrozen = ViewBeanUtils.isFrozen(getDirectoryServerInstance());
        if (displayConfig()) {
            options.add(new CCOption(
                getI18n().getMessage("general.rootdn"), ""));
        }

        TreeSet userSuffixes = new TreeSet();
        HashMap hmReplicas = new HashMap();
        boolean lookForSuffix = true;
        DN theDN = null;
        // An empty or null DN means there is no entry to place, so the ancestry search is switched
        // off.
        if (dn != null && !dn.equals("")) {
            theDN = new DN(dn);
        } else {
            lookForSuffix = false;
        }
        DN lastFoundSuffix = null;
        // A frozen server contributes no replica suffixes to the combo.
        if (!isFrozen){
            Iterator it =
                getDirectoryServerInstance().getReplicas().iterator();
            while (it.hasNext()){
                ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();
                if (!isSubSuffix(replica)) {
                    String suffixDN = replica.getSuffix().getDN();
                    userSuffixes.add(suffixDN);
                    hmReplicas.put(suffixDN, replica);
                }
            }
        }
        Iterator it = userSuffixes.iterator();

        while (it.hasNext()){
            String suffixDN = (String)it.next();
            String label;
            ReplicaCacheEntry replica = (ReplicaCacheEntry)
                hmReplicas.get(suffixDN);
            // The label is the localized "general.suffixentries" message with the HTML-escaped
            // suffix and the replica's entry count. It is indented by one TAB when the root option
            // is shown above it.
            String numberOfEntries = String.valueOf(
                replica.getEntryCount());
            String args[] = {HtmlUtil.escape(suffixDN),
                numberOfEntries};
            if (displayConfig()) {
                label = TAB +
                    getI18n().getMessage("general.suffixentries", args);
            } else {
                label = getI18n().getMessage("general.suffixentries", args);
            }
            options.add(new CCOption(label, suffixDN));

            // The search stops once the DN equals a listed suffix. Otherwise lastFoundSuffix keeps
            // the deepest suffix that theDN.isDescendantOf accepts, replacing an earlier match
            // only when the new suffix is a descendant of it. Suffixes are visited in sorted
            // string order, not by depth.
            if (lookForSuffix) {
                DN currentDN = new DN(suffixDN);
                if (theDN.equals(currentDN)) {
                    lookForSuffix = false;
                } else if (theDN.isDescendantOf(currentDN)) {
                    if (lastFoundSuffix != null) {
                        if (currentDN.isDescendantOf(lastFoundSuffix)) {
                            lastFoundSuffix = currentDN;
                        }
                    } else {
                        lastFoundSuffix = currentDN;
                    }
                }
            }
        }

        for (int i=0; i<INTERNAL_USE_SUFFIXES.length && displayConfig(); i++) {
            String s = INTERNAL_USE_SUFFIXES[i];
            String label = TAB + HtmlUtil.escape(s);
            options.add(new CCOption(label, s));

            // Internal-use suffixes are matched only when no user suffix enclosed the DN.
            if (lookForSuffix && lastFoundSuffix == null) {
                DN currentDN = new DN(s);
                if (theDN.equals(currentDN)) {
                    lookForSuffix = false;
                } else if (theDN.isDescendantOf(currentDN)) {
                    lastFoundSuffix = currentDN;
                }
            }
        }

        // Add the hierarchy in the case where the desired entry is inside the
        // current tree
        if (lookForSuffix && lastFoundSuffix != null) {
            // The ancestry is inserted right after the enclosing suffix's option. If that suffix
            // is not among the options, nothing is inserted.
            int index = options.getValueIndex(lastFoundSuffix.toString());
            if (index >= 0) {
                boolean done = false;
                String[] rdns = theDN.explodeDN(false);
                DN parent = theDN;
                int nAdded = 0;
                // The walk starts at the DN itself and moves to getParent() each step, labelling
                // step i with rdns[i]. Every insert goes to index+1, so earlier inserts move down
                // and the final order runs from just below the suffix down to the DN. The walk
                // stops at the suffix, at a null parent, or at the first DN for which entryExists
                // fails.
                for (int i=0; i<rdns.length && !done; i++) {
                    if (entryExists(parent.toString())) {
                        options.add(
                            index+1, new CCOption(
                            HtmlUtil.escape(rdns[i]), parent.toString()));
                        parent = parent.getParent();
                        done = (parent == null || lastFoundSuffix.equals(parent));
                        nAdded++;
                    } else {
                        done = true;
                    }
                }

                // Each inserted option is indented by its position: the first gets one TAB, the
                // second two, and so on, with one more when the root option is shown. With two
                // inserted levels and configuration on, the labels get 2 and 3 TABs.
                for (int i=0; i<nAdded; i++) {
                    int nTabs = 1+i;
                    if (displayConfig()) {
                        nTabs++;
                    }
                    CCOption option =
                        (CCOption)options.get(index + 1 + i);
                    StringBuffer buf = new StringBuffer();
                    for (int j=0; j<nTabs; j++) {
                        buf.append(TAB);
                    }
                    buf.append(option.getLabel());
                    option.setLabel(buf.toString());
                }
            }
        }

        // A single option with an empty value is shown when there are no suffixes and no root
        // option.
        if (options.size() == 0) {
            options.add(new CCOption(
                getI18n().getMessage(getSection() + ".viewdnempty"), ""));
        }

        return options;
    }

    /*
     * Creates the option list for a tree view.
     */
    private OptionList createListOptionList(final String baseDN,
        final int level, final boolean showLeafs, final boolean displayConfig) {
        // The previous message is cleared up front. After this call _errorMessage holds only this
        // build's size, connection, unexpected-error or time-limit message.
        _errorMessage = null;
        _listOptions = new OptionList();
        // The worker fills this list, which is dropped if the caller stops waiting.
        final OptionList options = _listOptions;
        _searchCtx = null;
        // [0]: caller stopped waiting, [1]: search finished
        final boolean[] searchState = {false, false};
        // The search runs on its own thread so that the request can stop waiting after the time
        // limits. The worker records size-limit and connection failures as messages, and only logs
        // any other exception.
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    _searchCtx = getDirContext();
                    populateOptions(_searchCtx, baseDN, level, showLeafs,
                        displayConfig, options);
                } catch (SizeLimitExceededException sle) {
                    String[] arg = {String.valueOf(DEFAULT_SIZE_LIMIT)};
                    _errorMessage = getI18n().getMessage(
                        getSection() + ".errorsizelimit", arg);
                    _isLimitError = true;
                } catch (NamingException ne) {
                    _errorMessage = getI18n().getMessage(
                        getSection() + ".couldnotconnect");
                } catch (Exception ex) {
                    ViewBeanUtils.debug(ex);
                } finally {
                    // Handshake with the caller. The worker marks itself done, and if the caller
                    // already gave up it returns the context itself. The caller otherwise does
                    // this, so under the lock exactly one side releases a non-null context.
                    synchronized (searchState) {
                        searchState[1] = true;
                        if (searchState[0] && _searchCtx != null) {
                            releaseDirContext(_searchCtx);
                        }
                    }
                }
            }
        });

        try {
            t.start();
            t.join(DEFAULT_TIME_LIMIT);
        } catch (InterruptedException x) {
            ViewBeanUtils.debug(x);
        }

        // If the search is still running after the time limit, interrupt it
        // and give the thread some more time to finish
        boolean interruptedSearch = false;
        // After 20 s the worker is interrupted. The search loops check the interrupt flag, so the
        // worker gets another 10 s to stop.
        if (t.isAlive()) {
            t.interrupt();
            interruptedSearch = true;
            try {
                t.join(BACKUP_JOIN_TIME);
            } catch (InterruptedException x) {
                ViewBeanUtils.debug(x);
            }
        }

        boolean searchDone;
        // Under the same lock as the worker, the caller reads the done flag and, if not done,
        // marks itself gone. A worker that finishes later sees this and releases the context.
        synchronized (searchState) {
            searchDone = searchState[1];
            searchState[0] = !searchDone;
        }
        // Results from an unfinished search are dropped by swapping in a fresh list. The worker
        // may still be adding to the old one.
        if (!searchDone) {
            _listOptions = new OptionList();
        } else if (_searchCtx != null) {
            // A finished search has its options pruned against the user filter, while the context
            // is still held, and then the context is returned.
            if (_listOptions.size() > 0) {
                filterOptions(_searchCtx, _listOptions);
            }
            releaseDirContext(_searchCtx);
        }

        // The time-limit message replaces any other message whenever the worker had to be
        // interrupted, even if it finished during the extra wait and its results were kept. The
        // argument is 20000 / 1000, which is "20".
        if (interruptedSearch) {
            String[] arg = {String.valueOf(DEFAULT_TIME_LIMIT/1000)};
            _errorMessage =
                getI18n().getMessage(getSection() + ".errortimelimit", arg);
        }

        // An "ignore" option is always appended, labelled as an ignore value after real entries or
        // with NO_ENTRIES_AVAILABLE when alone. beginDisplay and the handlers rely on the list
        // never being empty.
        if (_listOptions.size() > 0) {
            _listOptions.add(new CCOption(
                getI18n().getMessage("dsbrowse.ignorevalue"),
                "ignore"));
        } else {
            _listOptions.add(new CCOption(
                NO_ENTRIES_AVAILABLE,
                "ignore"));
        }
        return _listOptions;
    }

    private void populateOptions(DirContext ctx, String baseDN, int nLevel,
        boolean showLeafs, boolean displayConfig, OptionList options)
        throws SizeLimitExceededException {
        // With a base DN, one subtree of nLevel levels is built from it. With no base DN, the root
        // entry and all suffixes are listed.
        _nLevels = nLevel;
        if (baseDN != null && !baseDN.equals("")) {
            if (!Thread.currentThread().isInterrupted()) {
                updateOptions(ctx, baseDN, _nLevels, showLeafs, options);
            }
        } else {
            // When the root entry is shown at the top, it takes up one level. Example: with level
            // 3 and configuration shown, the root is listed with depth 1 and each suffix is
            // searched with depth 2. addToOptionList still indents against _nLevels = 3, so
            // suffixes get one TAB and their children two.
            int nLevels = (displayConfig ? _nLevels-1 : _nLevels);

            if (displayConfig) {
                updateOptions(ctx, "", 1, showLeafs, options);
            }

            boolean isFrozen =
                ViewBeanUtils.isFrozen(getDirectoryServerInstance());
            Iterator it;
            TreeSet userSuffixes = new TreeSet();
            // Suffixes are gathered from non-sub-suffix replicas in sorted string order. A frozen
            // server gives none, so only the root and internal suffixes can appear.
            if (!isFrozen) {
                it = getDirectoryServerInstance().getReplicas().iterator();
                while (it.hasNext()) {
                    ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();
                    if (!isSubSuffix(replica)) {
                        userSuffixes.add(replica.getSuffix().getDN());
                    }
                }
            }

            it = userSuffixes.iterator();
            // Each suffix gets its own subtree. A SizeLimitExceededException from any of them ends
            // the whole build and reaches the worker's handler.
            while (it.hasNext() && !Thread.currentThread().isInterrupted()) {
                String dn = (String)it.next();
                updateOptions(ctx, dn, nLevels, showLeafs, options);
            }
            for (int i=0; i<INTERNAL_USE_SUFFIXES.length && displayConfig &&
                !Thread.currentThread().isInterrupted(); i++) {
                String dn = INTERNAL_USE_SUFFIXES[i];
                updateOptions(ctx, dn, nLevels, showLeafs, options);
            }
        }

        // A NamingException recorded on any subtree becomes the error message unless the thread
        // was interrupted. In that case the caller's time-limit message is used.
        if (_lastException != null && !Thread.currentThread().isInterrupted()) {
            String[] args = {_lastBaseDNWithException, _lastException.toString()};
            _errorMessage =
                getI18n().getMessage(getSection() + ".unexpectederror", args);
        }

    }

    private OptionList getListOptions() {
        return _listOptions;
    }

    /**
     * This method takes baseDN as a parameter and fills the options list with
     * dns found from the baseDN with maximum levels below the baseDN. Expensive
     * to call. Throws a SizeLimitExceededException if the number of entries
     * exceeded the size limit.
     */
    private void updateOptions(DirContext ctx, final String baseDN,
        final int remainingLevels, final boolean showLeafs,
        final OptionList options) throws SizeLimitExceededException {
        // Top-level calls also search the base entry itself, so it appears as the first option of
        // its subtree.
        updateOptions(ctx, baseDN, remainingLevels, showLeafs, options, true);
    }

    /**
     * This method takes baseDN as a parameter and fills the options list with
     * dns found from the baseDN with maximum levels below the baseDN. Expensive
     * to call. Throws a SizeLimitExceededException if the number of entries
     * exceeded the size limit.
     */
    private void updateOptions(DirContext ctx, final String baseDN,
        int remainingLevels, final boolean showLeafs,
        final OptionList options, final boolean searchForBase)
        throws SizeLimitExceededException {
        SearchControls searchControls;
        String filter;
        int filterType;
        // First phase, taken only for top-level calls: an object-scope search on the base. The
        // root DN uses the plain object filter. Otherwise the leaf or node filter is used, so with
        // leaves hidden a base without children is omitted.
        if (searchForBase && remainingLevels > 0) {
            searchControls = getSearchControls(1,
                SearchControls.OBJECT_SCOPE, getAttributes());
            if (baseDN.equals("")) {
                filterType = OBJECT_FILTER;
            } else if (showLeafs) {
                filterType = CHILDREN_LEAF_FILTER;
            } else {
                filterType = CHILDREN_NODE_FILTER;
            }
            filter = getFilter(filterType);

            SortedSet entries = new TreeSet();
            SizeLimitExceededException sle = null;
            try {
                // The level is spent before adding, so the base is indented by _nLevels -
                // remaining - 1. Example: level 3 from a non-empty base leaves 2, giving 0 TABs.
                remainingLevels--;
                addEntries(entries, ctx, baseDN, searchControls, filter);
                // With leaves hidden, a base with numsubordinates of 0 is still added when it is
                // in the unreliable list and a search shows it has children.
                if (entries.size() == 0 && !showLeafs) {
                    addHackNumSubordinateEntriesForBase(entries, ctx, baseDN);
                }

            } catch (SizeLimitExceededException ex) {
                sle = ex;
            } catch (NameNotFoundException nfe) {
                // Nothing to do here
            } catch (NamingException ne) {
                _lastBaseDNWithException = baseDN;
                _lastException = ne;
            }

            // The 1000-option cap is checked before each add, so the list never grows past
            // DEFAULT_SIZE_LIMIT. The entry must also pass mustAddEntry when a user filter is set.
            if (entries.size() > 0) {
                if (options.size() >= DEFAULT_SIZE_LIMIT) {
                    throw new SizeLimitExceededException();
                }
                String entryDescriptor = (String)entries.first();
                if (mustAddEntry(ctx, entryDescriptor)) {
                    addToOptionList(options, entryDescriptor, remainingLevels);
                }
            }
            if (sle != null) {
                throw sle;
            }
        }

        // Second phase: a one-level search for the children. The count limit is one more than the
        // space left. Example: with 990 options it is 11, and the 11th child hits the 1000-option
        // check and throws.
        if (remainingLevels > 0) {
            searchControls = getSearchControls(
                DEFAULT_SIZE_LIMIT - options.size() + 1,
                SearchControls.ONELEVEL_SCOPE, getAttributes());
            filter = getFilter(showLeafs ? CHILDREN_LEAF_FILTER : CHILDREN_NODE_FILTER);
            SortedSet entries = new TreeSet();
            SizeLimitExceededException sle = null;
            try {
                // Children are indented one level deeper than their base. With level 3 from a
                // non-empty base, children get 1 TAB and grandchildren 2.
                remainingLevels--;
                addEntries(entries, ctx, baseDN, searchControls, filter);
                // Children that the numsubordinates filter dropped but that sit in the unreliable
                // list are checked and added back when they really have children.
                if (!showLeafs) {
                    // Sometimes, numsubordinates is not reliable
                    addHackNumSubordinateEntries(entries, ctx, baseDN);
                }
            } catch (SizeLimitExceededException ex) {
                sle = ex;
            } catch (NameNotFoundException nfe) {
                // Nothing to do
            } catch (NamingException ne) {
                _lastBaseDNWithException = baseDN;
                _lastException = ne;
            }

            // Entries are walked in the TreeSet's order. Descriptors start with DN_TAG and then
            // the DN, so this is sorted DN-string order.
            Iterator it = entries.iterator();
            while (it.hasNext()) {
                String entryDescriptor = (String)it.next();

                if (options.size() >= DEFAULT_SIZE_LIMIT) {
                    throw new SizeLimitExceededException();
                }
                if (mustAddEntry(ctx, entryDescriptor)) {
                    addToOptionList(options, entryDescriptor, remainingLevels);
                }

                // Recursion only happens while levels remain and the entry can have children. It
                // passes searchForBase = false, because the child was already listed here.
                if (remainingLevels > 0) {
                    if (canHaveChildren(entryDescriptor)) {
                        String dn = getDN(entryDescriptor);
                        updateOptions(ctx, dn, remainingLevels, showLeafs,
                            options, false);
                    }
                }
            }
            if (sle != null) {
                throw sle;
            }
        }
    }

    /**
     * Example for the leaf filter with attribute sn and text "adm":
     * "(|(&(numsubordinates=*)(numsubordinates>=1))(sn=*adm*))". Entries with children always
     * pass, so matching descendants below them can still be reached. With no user filter, the leaf
     * filter matches every entry.
     */
    private String getFilter(int filterType) {
        String filter;
        if (filterType == OBJECT_FILTER) {
            filter = "(|(objectclass=*)(objectclass=ldapsubentry))";
        } else if (filterType == CHILDREN_LEAF_FILTER) {
            String f = getUserFilter();
            if (!"".equals(f)) {
                filter =
                    "(|" + "(&" +
                    "(numsubordinates=*)" +
                    "(numsubordinates>=1)" +
                    ")" +
                    f +
                    ")";
            } else {
                filter = "(|(objectclass=*)(objectclass=ldapsubentry))";
            }
        } else if (filterType == CHILDREN_NODE_FILTER){
            filter =
                "(|" + "(&" +
                "(numsubordinates=*)" +
                "(numsubordinates>=1)" +
                "(|(objectclass=*)(objectclass=ldapsubentry))" +
                ")" +
                ")";
        } else {
            throw new IllegalArgumentException("Unknown filter type: "+filterType);
        }
        return filter;
    }

    /**
     * The count limit caps how many results one search returns. scope is one of the SearchControls
     * scope constants.
     */
    private SearchControls getSearchControls(int countLimit, int scope,
        String[] attributes) {
        SearchControls controls = new SearchControls();
        controls.setCountLimit(countLimit);
        controls.setSearchScope(scope);
        controls.setReturningAttributes(attributes);
        return controls;
    }
    /**
     * A filter attribute counts only when the combo is not on the raw LDAP filter option and the
     * text field is non-empty. It is then stored together with the text. In every other case "" is
     * cached, which means no attribute.
     */
    private String getUserAttribute() {
        if (_userAttribute == null) {
            String attr = (String)getDisplayFieldStringValue(CHILD_FILTER_COMBO);
            if (!LDAP_FILTER.equals(attr)) {
                String s = (String)getDisplayFieldStringValue(CHILD_FILTER_TEXTFIELD);
                if (s != null && s.length() > 0) {
                    _userAttribute = attr;
                    _userFilterField = s;
                }
            }
            if (_userAttribute == null) {
                _userAttribute = "";
            }
        }
        return _userAttribute;
   }

    /**
     * When no filter attribute was chosen, this reads the raw text field, which may be null.
     */
    private String getUserFilterField() {
        if (_userFilterField == null) {
            _userFilterField = (String)getDisplayFieldStringValue(CHILD_FILTER_TEXTFIELD);
        }
        return _userFilterField;
   }

    /**
     * The array is built once. Example: with filter attribute "uid" it holds aci, objectclass,
     * numsubordinates and uid. Without one, MIN_ATTRIBUTES itself is returned.
     */
    private String[] getAttributes() {
        if (_attributes == null) {
            boolean useAttr = (getUserAttribute().length() > 0);
            if (!useAttr) {
                _attributes = MIN_ATTRIBUTES;
            } else {
                _attributes = new String[MIN_ATTRIBUTES.length + 1];
                for (int i = 0; i < MIN_ATTRIBUTES.length; i++) {
                    _attributes[i] = MIN_ATTRIBUTES[i];
                }
                _attributes[_attributes.length-1] = getUserAttribute();
            }
        }
        return _attributes;
    }

    /**
     * Expects a descriptor that starts with DN_TAG. The DN is the text between that prefix and the
     * last OC_TAG.
     */
    private String getDN(String entryDescriptor) {
        int index = entryDescriptor.lastIndexOf(OC_TAG);
        return entryDescriptor.substring(DN_TAG.length(), index);
    }

    /**
     * Reads the text after the last NUM_SUBORDINATES_TAG, up to ADDITIONAL_TAG if present. A
     * non-numeric value, such as the localized "not available" text written for unreliable
     * entries, counts as 0.
     */
    private int getNumSubordinates(String entryDescriptor) {
        int n;
        int index = entryDescriptor.lastIndexOf(NUM_SUBORDINATES_TAG);
        int index2 = entryDescriptor.lastIndexOf(ADDITIONAL_TAG);
        String s;
        if (index2 == -1) {
            s = entryDescriptor.substring(index + NUM_SUBORDINATES_TAG.length());
        } else {
            s = entryDescriptor.substring(index + NUM_SUBORDINATES_TAG.length(),
                index2);
        }
        try {
            n = Integer.parseInt(s);
        } catch (NumberFormatException nfe) {
            n = 0;
        }
        return n;
    }

    private void addToOptionList(OptionList options, String entryDescriptor,
        int remainingLevels) {
        StringBuffer buffer = new StringBuffer();
        // Indentation depth equals levels used so far minus one. Example: _nLevels 4 and
        // remainingLevels 1 give 2 TABs.
        int n = _nLevels - remainingLevels-1;
        String rdn;
        String dn = getDN(entryDescriptor);

        if (!dn.equals("")) {
            try {
                DN theDN = new DN(dn);
                // Root suffixes are labelled with their whole DN. Other entries are labelled with
                // explodeDN(false)[0]. If the DN cannot be handled, "???" is used and the error is
                // logged.
                if (isRootSuffix(theDN)) {
                    rdn = dn;
                } else {
                    rdn = theDN.explodeDN(false)[0];
                }
            } catch (Exception ex) {
                ViewBeanUtils.debug("dn: " + dn);
                ViewBeanUtils.debug(ex);
                rdn = "???";
            }

            for (int i=0; i<n; i++) {
                buffer.append(TAB);
            }

            // The prefix is NODE_SYMBOL when canHaveChildren holds and LEAF_SYMBOL otherwise. The
            // empty DN is the root, labelled with the localized root name and no indentation.
            if (canHaveChildren(entryDescriptor)) {
                buffer.append(NODE_SYMBOL);
            } else {
                buffer.append(LEAF_SYMBOL);
            }
        } else {
            buffer.append(NODE_SYMBOL);
            rdn = getI18n().getMessage("general.rootdn");
        }


        // When a matched filter value is present, it becomes the label in place of the RDN. It is
        // then cut off the descriptor, so option values never contain ADDITIONAL_TAG.
        int index = entryDescriptor.indexOf(ADDITIONAL_TAG);
        if (index != -1) {
            String additional =
                entryDescriptor.substring(index + ADDITIONAL_TAG.length());
            String escaped = HtmlUtil.escape(additional);
            buffer.append(escaped);
            entryDescriptor = entryDescriptor.substring(0, index);
        } else {
            buffer.append(HtmlUtil.escape(rdn));
        }
        String label = buffer.toString();
        CCOption option = new CCOption(label, entryDescriptor);

        options.add(option);
    }

    private void addEntries(final SortedSet entries, final DirContext ctx,
        final String baseDN, final SearchControls searchControls,
        final String filter) throws NamingException {

        // The interrupt flag is checked before the search and for each result, so a timed-out
        // worker stops adding entries as soon as it is interrupted. Results go into a sorted set,
        // and identical descriptors collapse.
        if (!Thread.currentThread().isInterrupted()) {
            NamingEnumeration en = ctx.search(DN.getJNDIName(baseDN), filter,
                searchControls);

            while (en.hasMore() && !Thread.currentThread().isInterrupted()) {
                SearchResult sr = (SearchResult)en.next();

                if (!Thread.currentThread().isInterrupted()) {
                    entries.add(getEntryDescription(sr, baseDN));
                }
            }
        }
    }

    private String getEntryDescription(SearchResult sr, String baseDN)
        throws NamingException {
        StringBuffer buffer = new StringBuffer();
        // The DN comes from DSSearchResult, built from the result and the search base.
        DSSearchResult res = new DSSearchResult(sr, baseDN);
        String dn = res.getDN();
        buffer.append(DN_TAG).append(dn).append(OC_TAG);

        Attributes attributes = sr.getAttributes();
        Attribute oc = attributes.get("objectclass");
        // Objectclasses are joined with ", ", and the ACI part holds only the number of aci
        // values, 0 when the attribute is absent.
        if (oc != null) {
            for (int i = 0; i < oc.size(); i++) {
                if (i > 0) {
                    buffer.append(", ");
                }
                buffer.append((String)oc.get(i));
            }
        }
        buffer.append(ACI_TAG);
        Attribute aci = attributes.get("aci");
        if (aci != null) {
            buffer.append(String.valueOf(aci.size()));
        } else {
            buffer.append("0");
        }

        buffer.append(NUM_SUBORDINATES_TAG);
        Attribute numSubordinates =
            attributes.get("numsubordinates");
         // Entries in the unreliable list get the localized "not available" text instead of a
         // count. getNumSubordinates reads that as 0, and canHaveChildren then falls back to the
         // unreliable list.
         if (numSubordinatesUnreliable(dn)) {
            buffer.append(getI18n().getMessage("general.notavailable"));
         } else {
             if (numSubordinates != null && numSubordinates.size() > 0) {
                 buffer.append((String)numSubordinates.get(0));
             } else {
                 buffer.append("0");
             }
         }

         String userAttr = getUserAttribute();
         String userField = getUserFilterField();
         // The filter text is split on '*', and the first value containing every piece (ignoring
         // case) is kept in lowercase. Example: text "sm*th" gives pieces "sm" and "th", and value
         // "Smith" yields the label part "sn=smith".
         if (!userAttr.equals("")) {
             String value = null;
             Attribute attr = attributes.get(userAttr);
             if (attr != null) {
                 String[] vs = userField.split("\\*");
                 for (int i=0; i<attr.size() && value == null; i++) {
                     String v = ((String)attr.get(i)).toLowerCase();
                     boolean isValue = true;
                     for (int j=0; j<vs.length && isValue; j++) {
                         isValue = (v.indexOf(vs[j].toLowerCase()) != -1);
                     }
                     if (isValue) {
                         value = v;
                     }
                 }
             }
             // Add the matching attribute value to be shown as the label
             if (value != null) {
                 buffer.append(ADDITIONAL_TAG);
                 buffer.append(userAttr + "=" + value);
             }
         }

         return buffer.toString();
    }

    private void addHackNumSubordinateEntries(final SortedSet entries,
        final DirContext ctx, final String baseDN) throws NamingException {
        // Candidates are unreliable DNs whose getParent() equals the base. Each one that a
        // one-level probe shows has children is added through an object-scope search.
        DN theDN = new DN(baseDN);
        Set candidates = new HashSet();
        //Find all entries in unreliableEntryList with the parent
        //as current
        Iterator it = getUnreliableEntryList().iterator();
        while (it.hasNext()) {
            DN unreliableDN = (DN)it.next();
            DN parentDN = unreliableDN.getParent();
            if (parentDN != null && parentDN.equals(theDN)) {
                candidates.add(unreliableDN.toString());
            }
        }

        it = candidates.iterator();
        while (it.hasNext()) {
            String dn = (String)it.next();
            try {
                if (hasChildren(ctx, dn)) {
                    SearchControls searchControls = getSearchControls(
                        1, SearchControls.OBJECT_SCOPE, getAttributes());
                    String filter = getFilter(OBJECT_FILTER);
                    addEntries(entries, ctx, dn, searchControls, filter);
                }
            } catch (NameNotFoundException nfe) {
                // This shouldn't happen
            }
        }
    }

    private void addHackNumSubordinateEntriesForBase(
        final SortedSet entries, final DirContext ctx, final String baseDN)
        throws NamingException {
        // Used for a base that the node filter dropped. If the base is in the unreliable list and
        // has children, it is fetched again with the plain object filter so that it still appears.
        boolean isUnreliable = numSubordinatesUnreliable(baseDN);
        if (isUnreliable) {
            try {
                if (hasChildren(ctx, baseDN)) {
                    SearchControls searchControls = getSearchControls(1,
                        SearchControls.OBJECT_SCOPE, getAttributes());
                    String filter = getFilter(BrowseBaseView.OBJECT_FILTER);
                    addEntries(entries, ctx, baseDN, searchControls, filter);
                }
            } catch (NameNotFoundException nfe) {
                // This shouldn't happen
            }
        }
    }


    private Set getUnreliableEntryList() {
        // Built once from the replica list. It holds the getParent() of every sub-suffix's DN, the
        // entries where sub-suffixes are mounted.
        if (_unreliableEntryList == null) {
            _unreliableEntryList = new HashSet();
            Iterator it =
                getDirectoryServerInstance().getReplicas().iterator();
            while (it.hasNext()){
                ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();
                if (isSubSuffix(replica)) {
                    DN suffixDN = new DN(replica.getSuffix().getDN());
                    _unreliableEntryList.add(suffixDN.getParent());
                }
            }
        }
        return _unreliableEntryList;
    }

    /**
      checks whether  the entry in the Directory
      Server has substrees or not
    */
    private boolean hasChildren(final DirContext ctx, final String baseDN)
         throws NamingException {
         // Probes one level below the base with a count limit of 1 and only the "dn" attribute.
         // Any child, ldapsubentry included, makes the result true. A missing base gives false.
         boolean hasChildren = false;
         SearchControls searchControls = getSearchControls(1,
             SearchControls.ONELEVEL_SCOPE, new String[]{"dn"});
         String filter = getFilter(OBJECT_FILTER);
          try {
             NamingEnumeration en =
                 ctx.search(DN.getJNDIName(baseDN), filter, searchControls);
             hasChildren = en.hasMore();
          } catch (NameNotFoundException nfe) {
              // This shouldn't happen
          }

          return hasChildren;
    }

    private boolean isSubSuffix(ReplicaCacheEntry replica){
        return ViewBeanUtils.isSubSuffix(replica);
    }

    private CCWizardWindowModel getNewEntryModel() {
        if (_newEntryModel == null) {
            // The wizard window settings are fixed strings and sizes. The parent-DN session key is
            // created once per page session and shared with putSelectedEntryDNInSession. The
            // wizard name gets a unique suffix each time the model is built.
            String section = getSection();
            _newEntryModel = new CCWizardWindowModel();
            _newEntryModel.setValue(
                "wizWinMsthdSrc",
                "general.dialog.masthead.logo");
            _newEntryModel.setValue(
                "wizWinMsthdAlt",
                section + ".newentry.masthead.altText");
            _newEntryModel.setValue(
                "wizWinBaseName",
                "com.sun.web.admin.directory.dcc.resources.Resources");
            _newEntryModel.setValue(
                "wizPassPageSession",
                "false");
            _newEntryModel.setValue(
                "wizWinBundleId",
                "bundle");
            _newEntryModel.setValue(
                "wizWinTitle",
                section + ".newentry.title");
            _newEntryModel.setValue(
                "wizWinHeight", new Integer(625));
            _newEntryModel.setValue(
                "wizWinWidth", new Integer(900));
            _newEntryModel.setValue(
                "wizClassName",
                "com.sun.web.admin.directory.dcc.NewDSEntryWizardImpl");
            _newEntryModel.setValue(NewDSEntryWizardImpl.INSTANCE_ID,
                getInstanceID());
            if (getPageSessionAttribute(SELECTED_DN_IN_SESSION_PROPERTY) ==
                null) {
                setPageSessionAttribute(SELECTED_DN_IN_SESSION_PROPERTY,
                    SELECTED_DN_IN_SESSION_PROPERTY +
                    HtmlUtil.getUniqueValue());
            }
            _newEntryModel.setValue("parent DN property",
                getPageSessionAttribute(SELECTED_DN_IN_SESSION_PROPERTY));
            _newEntryModel.setValue("wizName",
                NEW_USER_WIZARD_NAME + HtmlUtil.getUniqueValue());
        }
        return _newEntryModel;
    }

    private void putSelectedEntryDNInSession() {
        String dn;
        // With no server or no selection the empty DN is stored. Nothing is stored until
        // getNewEntryModel has created the session key.
        if (getDirectoryServerInstance() != null) {
            String entryDescriptor = (String)
                getDisplayFieldStringValue(CHILD_SELECTED_HIDDEN);
            if (entryDescriptor != null && entryDescriptor.length() != 0) {
                dn = getDN(entryDescriptor);
            } else {
                dn = "";
            }
        } else {
            dn = "";
        }
        String pageSession =
            (String)getPageSessionAttribute(SELECTED_DN_IN_SESSION_PROPERTY);
        if (pageSession != null) {
            getSession().setAttribute(pageSession, dn);
        }
    }

    private boolean canHaveChildren(String entryDescriptor) {
        // An entry can have children if its numsubordinates is above 0, if it is in the unreliable
        // list, or if it is the root (empty DN).
        boolean canHaveChildren = (getNumSubordinates(entryDescriptor) > 0);

        if (!canHaveChildren) {
            String dn = getDN(entryDescriptor);
            canHaveChildren =
                numSubordinatesUnreliable(dn) || dn.equals("");
        }

        return canHaveChildren;
    }

    private boolean numSubordinatesUnreliable(String baseDN) {
        boolean isUnreliable = false;
        // Compares the given DN with each unreliable entry using equals, stopping at the first
        // match.
        DN theDN = new DN(baseDN);
        Iterator it = getUnreliableEntryList().iterator();
        while (it.hasNext() && !isUnreliable) {
            DN unreliableDN = (DN)it.next();
            if(unreliableDN.equals(theDN)) {
                isUnreliable = true;
            }
        }

        return isUnreliable;
    }

    private boolean isRootSuffix(DN dn) {
        boolean isRootSuffix = false;
        // Compares against the non-sub-suffix replica DNs. addToOptionList uses this to show root
        // suffixes with their full DN.
        Iterator it = getRootSuffixes().iterator();
        while (it.hasNext() && !isRootSuffix) {
            isRootSuffix = dn.equals(it.next());
        }

        return isRootSuffix;
    }

    private Set getRootSuffixes() {
        if (_rootSuffixes == null) {
            _rootSuffixes = new HashSet();
            Iterator it =
                getDirectoryServerInstance().getReplicas().iterator();
            while (it.hasNext()){
                ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();
                if (!isSubSuffix(replica)) {
                    DN suffixDN = new DN(replica.getSuffix().getDN());
                    _rootSuffixes.add(suffixDN);
                }
            }
        }

        return _rootSuffixes;
    }

     private boolean showLeafs() {
        // Both flags compare the posted checkbox value with TRUE, so an unposted checkbox counts
        // as off.
        return TRUE.equals(getDisplayFieldValue(CHILD_LOWEST_LEVEL_CHECKBOX));
    }

    private boolean displayConfig() {
        return TRUE.equals(getDisplayFieldValue(
            CHILD_CONFIGURATION_SUFFIXES_CHECKBOX));
    }

    /**
     * The text must be non-empty; getUserFilter trims it and passes only non-empty text. For the
     * raw filter option, missing outer parentheses are added: "uid=a*" becomes "(uid=a*)".
     * Otherwise text without '*' is wrapped in wildcards: attribute cn with "adm" gives
     * "(cn=*adm*)".
     */
    private String getLDAPFilter(final String attr, final String f) {
        StringBuffer filter = new StringBuffer();
        if (attr.equals(LDAP_FILTER)) {
            if (f.charAt(0) != '(') {
                filter.append('(');
            }
            filter.append(f);
            if (f.charAt(f.length()-1) != ')') {
                filter.append(')');
            }
        } else {
            StringBuffer v = new StringBuffer();
            if (f.indexOf('*') == -1) {
                v.append('*');
                v.append(f);
                v.append('*');
            } else {
                v.append(f);
            }
            filter.append("(" + attr + "=" + v + ")");
        }
        return filter.toString();
    }

    /*
     * Where the last part of the code is exectuted, the entry we want to
     * insert as an option will have children. If this is the case and if there
     * is a filter, we need to check to see if at least one of the children
     * can be inserted. If so, we return true.
     */
    private boolean mustAddEntry(final DirContext ctx,
        final String entryDescriptor) {
        boolean mustAddEntry = true;

        String dn = getDN(entryDescriptor);
        String filter = getUserFilter();
        // The check applies only with a user filter, a non-root DN, and an entry that can have
        // children. A subtree search with a count limit of 1 decides the result, and any
        // NamingException leaves the entry excluded.
        if (!"".equals(dn) && !"".equals(filter) && canHaveChildren(entryDescriptor)) {
            mustAddEntry = false;
            SearchControls searchControls = getSearchControls(1,
                SearchControls.SUBTREE_SCOPE, new String[]{"dn"});
            try {
                NamingEnumeration en =
                    ctx.search(DN.getJNDIName(dn), filter, searchControls);
                // There is at least one entry that satisfies the filter
                mustAddEntry = en.hasMore();
            } catch (NamingException ne) {
            }
        }

        return mustAddEntry;
    }

    private String getUserFilter() {
        // Computed once. A missing or blank text field yields "", which every caller treats as no
        // filter.
        if (_userFilter == null) {
            String attr = (String)getDisplayFieldStringValue(CHILD_FILTER_COMBO);
            String s = (String)getDisplayFieldStringValue(CHILD_FILTER_TEXTFIELD);
            if (s == null) {
                _userFilter = "";
            } else {
                s = s.trim();
                if (!"".equals(s)) {
                    _userFilter = getLDAPFilter(attr, s);
                } else {
                    _userFilter = s;
                }
            }
        }
        return _userFilter;
    }

   /*
    * Filter entries that don't have children that match the filter
    */
    private void filterOptions(DirContext ctx, OptionList options) {
        String filter = getUserFilter();
        if (!"".equals(filter)) {
            ArrayList toAdd = new ArrayList();
            DN lastDN = null;
            // Options are walked from last to first, so each entry is seen after the entries
            // listed below it. A leaf option is kept and becomes lastDN. A node option is kept
            // without a search when lastDN.isDescendantOf it. Otherwise it is kept only if an
            // object-scope search shows the node itself matches the filter, and a search error
            // removes it.
            for (int i=options.size()-1; i>=0; i--) {
                boolean remove = false;
                CCOption op = (CCOption)options.get(i);
                String descriptor = (String)op.getValue();
                String dn = getDN(descriptor);
                if (canHaveChildren(descriptor)) {
                    // It can have children but it might already match the filter
                    boolean testFilter = false;
                    if (lastDN != null) {
                        if (!lastDN.isDescendantOf(new DN(dn))) {
                            testFilter = true;
                        }
                    } else {
                        testFilter = true;
                    }

                    if (testFilter) {
                        SearchControls searchControls = getSearchControls(
                            1, SearchControls.OBJECT_SCOPE, new String[]{"dn"});
                        try {
                            NamingEnumeration en =
                                ctx.search(DN.getJNDIName(dn), filter, searchControls);
                            // There is at least one entry that satisfies the
                            // filter
                            remove = !en.hasMore();
                            if (!remove) {
                                lastDN = new DN(dn);
                            }
                        } catch (NamingException ne) {
                            remove = true;
                        }
                    }
                } else {
                    // This entry matches the filter
                    lastDN = new DN(dn);
                }
                if (!remove) {
                    toAdd.add(op);
                }
            }
            // The kept options were collected in reverse, so they are added back from the end to
            // restore list order. The list is left untouched when nothing was removed.
            if (toAdd.size() != options.size()) {
                options.clear();
                for (int i=toAdd.size()-1; i>=0; i--) {
                    options.add((CCOption)toAdd.get(i));
                }
            }
        }
    }


    /**
     * Page session, forwarding, server, i18n, messages and contexts are all delegated to the
     * parent view bean. Every cast to IBrowseParentView requires the parent to implement it.
     */
    public void setPageSessionAttribute(String name, Serializable value) {
        getParentViewBean().setPageSessionAttribute(name, value);
    }

    public Object getPageSessionAttribute(String name) {
        return getParentViewBean().getPageSessionAttribute(name);
    }

    public void forwardTo(RequestContext context) {
        getParentViewBean().forwardTo(context);
    }

    private DSServerCacheEntry getDirectoryServerInstance(){
        return
            ((IBrowseParentView)getParentViewBean()).getDirectoryServerInstance();
    }

    private CCI18N getI18n() {
        return ((IBrowseParentView)getParentViewBean()).getI18n();
    }

    private void forwardToErrorMessage(RequestInvocationEvent event,
        final String section, final Set closeListeners) {
        ((IBrowseParentView)getParentViewBean()).forwardToErrorMessage(
            event, section, closeListeners);
    }

    private String getInstanceName() {
        return ((IBrowseParentView)getParentViewBean()).getInstanceName();
    }

    private String getSection() {
        return "dsbrowse";
    }

    private String getInstanceID() {
        return ((IBrowseParentView)getParentViewBean()).getInstanceID();
    }

    private void setAlertMessage(String type, String summary, String detail) {
        ((IBrowseParentView)getParentViewBean()).setAlertMessage(
            type, summary, detail);
    }

    private void resetAlertMessage() {
        ((IBrowseParentView)getParentViewBean()).resetAlertMessage();
    }

    private void setInfoMessage(String type, String summary, String detail) {
        ((IBrowseParentView)getParentViewBean()).setInfoMessage(
            type, summary, detail);
    }

    private void resetInfoMessage() {
        ((IBrowseParentView)getParentViewBean()).resetInfoMessage();
    }

    private DirContext getDirContext() throws NamingException {
        DirContext ctx =
            ((IBrowseParentView)getParentViewBean()).getDirContext();
        // The JNDI referral property is forced to "ignore" for browsing, and the previous value is
        // kept so releaseDirContext can restore it before the context goes back to the parent.
        _oldRefValue = ctx.getEnvironment().get("java.naming.referral");
        ctx.addToEnvironment("java.naming.referral", "ignore");
        return ctx;
    }

    private void releaseDirContext(DirContext ctx) {
        // A failure while restoring the referral setting is ignored, so the context is still
        // handed back to the parent.
        try {
            if (_oldRefValue != null) {
                ctx.addToEnvironment("java.naming.referral", _oldRefValue);
            } else {
                ctx.removeFromEnvironment("java.naming.referral");
            }
        } catch (NamingException ne) {
        }
        ((IBrowseParentView)getParentViewBean()).releaseDirContext(ctx);
    }

    private boolean displayButtons() {
        // True only when the page-session attribute equals "true". getList uses this to size the
        // list and beginDisplay to fill the hidden DisplayButtons field.
        return TRUE.equals(getPageSessionAttribute(DISPLAY_BUTTONS));
    }

    private boolean entryExists(String dn) {
        // Takes and returns its own context on each call. A NamingException from getting the
        // context or from the lookup counts as "does not exist".
        boolean entryExists = false;
        DirContext ctx = null;
        try {
            ctx = getDirContext();
            entryExists = ViewBeanUtils.entryExists(dn, ctx);
        } catch (NamingException ne) {
        }
        if (ctx != null) {
            releaseDirContext(ctx);
        }
        return entryExists;
    }
}
