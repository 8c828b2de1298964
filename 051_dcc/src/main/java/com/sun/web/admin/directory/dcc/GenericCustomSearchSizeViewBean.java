/*
 * Runs a Jato page that edits one custom search size: a name, a size limit or the NO_LIMIT marker,
 * and a set of criteria, each a DN with a search level. Everything is kept in one Map in the page
 * session under SESSION_CUSTOM_SEARCH_SIZE_KEY. The add, delete and OK handlers read it through
 * retrieveCustomSearchSize and retrieveCustomSearchSizes, change it, write the entry set back, and
 * forward to the same page. On redraw, createChild fills the name and limit fields from the map
 * through setChildValue, and beginDisplay rebuilds the criteria list and sets the hidden
 * completion and error fields. A successful OK also copies the map into the HTTP session under the
 * same key.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.Option;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.directory.dcc.core.DirContextCache;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCSelectableList;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.servlet.http.HttpSession;

/**
 * This class is using Jato view bean.
 * 
 */

public class GenericCustomSearchSizeViewBean extends ViewBeanBase implements
        IViewBeanConstants {
    /**
     * The session key where the custom search size is saved as a Map. This
     * Map contains the NAME, the LIMIT and a Set named ENTRIES in which
     * elements are Maps containing 3 Strings: DN_LIMIT -> the DN, LEVEL -> the
     * search level, ID -> the entry id.
     */
    public static final String SESSION_CUSTOM_SEARCH_SIZE_KEY = "CUSTOM_SEARCH_SIZE_SESSION_KEY";

    /**
     * The general section
     */
    public static final String GENERAL_SECTION = "customsearchsize";

    /**
     * The instance id attribute
     */
    public static final String INSTANCE_ID = "instance id";

    /**
     * Resolved lazily by getInstance from the instance id in the page session, then reused for
     * every later call on this bean.
     */
    private DPSServerCacheEntry _instance;
    // is the operation completed
    private boolean _isOperationComplete = false;

    // The error Message
    private String _errorMessage;

    // The i18n instance
    private com.sun.web.ui.common.CCI18N _i18n;

    // All child names
    private static final String CHILD_MASTHEAD = "Masthead";

    private static final String CHILD_FORM = "Form";

    private static final String CHILD_PAGE_TITLE = "PageTitle";

    private static final String CHILD_OK_BUTTON = "OKButton";

    private static final String CHILD_CANCEL_BUTTON = "CancelButton";

    private static final String CHILD_LABEL = "Label";

    private static final String CHILD_HIDDEN_OPERATION_COMPLETED = "OperationCompleted";

    private static final String CHILD_HIDDEN_CLOSE_LISTENERS = "CloseListeners";

    /**
     * The subtree search
     */
    public static final String SUBTREE_SEARCH = "SUBTREE";

    /**
     * The one level search
     */
    public static final String ONE_LEVEL_SEARCH = "ONELEVEL";

    public static final String SUBTREE_SEARCH_TEXT = "customsearchsize.subtreesearch";

    public static final String ONE_LEVEL_SEARCH_TEXT = "customsearchsize.onelevelsearch";

    static final String TRUE = "true";

    static final String FALSE = "false";

    // Childs
    public static final String CHILD_NAME_LABEL = "NameLabel";

    public static final String CHILD_NAME_TEXTFIELD = "NameTextField";

    public static final String CHILD_SEARCH_SIZE_LIMIT_LABEL = "SearchSizeLimitLabel";

    public static final String CHILD_SEARCH_SIZE_LIMIT_TEXTFIELD = "SearchSizeLimitTextField";

    public static final String CHILD_SEARCH_SIZE_LIMIT_CHECKBOX = "SearchSizeLimitCheckbox";

    public static final String CHILD_APPLY_LIMIT_LABEL = "ApplyLimitLabel";

    public static final String CHILD_APPLY_LIMIT_DROPDOWN = "ApplyLimitSelect";

    public static final String CHILD_APPLY_LIMIT_TEXTFIELD = "ApplyLimitTextField";

    public static final String CHILD_APPLY_LIMIT_LIST = "ApplyLimitList";

    public static final String CHILD_APPLY_LIMIT_ADD_BUTTON = "ApplyLimitAddButton";

    public static final String CHILD_APPLY_LIMIT_EDIT_BUTTON = "ApplyLimitEditButton";

    public static final String CHILD_APPLY_LIMIT_DELETE_BUTTON = "ApplyLimitDeleteButton";

    public static final String SEARCH_SIZE_NO_LIMIT = "NO_LIMIT";

    public static final String CHILD_ERROR_MESSAGE_PROMPT_HIDDEN = "ErrorMessagePromptHidden";

    public static final String SEARCH_DN = "DN_LIMIT";

    public static final String SEARCH_LEVEL = "LEVEL";

    public static final String SEARCH_ID = "ID";

    public static final String SEARCH_LIMIT = "LIMIT";

    public static final String SEARCH_ENTRIES = "ENTRIES";

    public static final String SEARCH_NAME = "NAME";

    /**
     * Default constructor.
     */
    public GenericCustomSearchSizeViewBean() {
        // Children are registered during construction, so every name that createChild is asked for
        // already has a class registered against it.
        super("");
        setName(ViewBeanUtils.getPageName(this.getClass()));
        registerChildren();
    }

    /*******************************************************************************************
     * Event Handlers
     **************************************************************************/
    public void handleApplyLimitAddButtonRequest(RequestInvocationEvent event) {
        // When nothing is stored yet, both retrieve calls return new, unsaved objects, so the set
        // and the map must be written back below or the new criterion is lost.
        Map customSize = retrieveCustomSearchSize();
        Set entries = retrieveCustomSearchSizes(customSize);

        String applyLimitText = this
                .getDisplayFieldStringValue(CHILD_APPLY_LIMIT_TEXTFIELD);
        String applyLimitDrop = this
                .getDisplayFieldStringValue(CHILD_APPLY_LIMIT_DROPDOWN);

        // Each criterion is a plain HashMap holding the DN typed by the user and the SUBTREE or
        // ONELEVEL value chosen in the dropdown.
        HashMap entry = new HashMap();
        entry.put(SEARCH_DN, applyLimitText);
        entry.put(SEARCH_LEVEL, applyLimitDrop);

        // The id comes from DN plus level, so adding the same DN and level twice builds an equal
        // HashMap, and the HashSet keeps only one copy.
        entry.put(SEARCH_ID, generateId(entry));
        entries.add(entry);

        saveCustomSearchSizes(customSize, entries);
        // Stores the whole map in the page session, which covers the case where it was freshly
        // created by retrieveCustomSearchSize.
        saveCustomSearchSize((HashMap) customSize);

        forwardTo(event.getRequestContext());
    }

    public void handleApplyLimitEditButtonRequest(RequestInvocationEvent event) {
        forwardTo(event.getRequestContext());
    }

    public void handleApplyLimitDeleteButtonRequest(RequestInvocationEvent event) {
        Map customSize = retrieveCustomSearchSize();
        Set entries = retrieveCustomSearchSizes(customSize);

        // The selected value is an entry ID, because displayCustomSearchSizes uses each entry's
        // SEARCH_ID as its option value.
        CCSelectableList listField = (CCSelectableList) getDisplayField(CHILD_APPLY_LIMIT_LIST);
        String value = (String) listField.getValue();
        if (value != null) {
            // Search by ID rather than by map equality, because the list only gives back the ID
            // string.
            Map targetEntry = null;
            for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
                Map map = (Map) iterator.next();
                String id = (String) map.get(SEARCH_ID);
                if (id != null && id.equals(value)) {
                    targetEntry = map;
                    break;
                }
            }

            if (targetEntry != null) {
                entries.remove(targetEntry);
            }
        }

        // Runs even when nothing was selected or matched; the set is then put back into the map
        // unchanged.
        saveCustomSearchSizes(customSize, entries);

        forwardTo(event.getRequestContext());
    }

    /**
     * Begin display.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // The page reads this hidden field to learn whether the last OK press passed its checks.
        CCHiddenField operationCompleted = (CCHiddenField) getChild(CHILD_HIDDEN_OPERATION_COMPLETED);
        if (_isOperationComplete) {
            // tell the html page that operation is complete
            operationCompleted.setValue(TRUE);
        } else {
            operationCompleted.setValue(FALSE);
        }

        // Null when no error was found, so the hidden prompt field is cleared on a clean submit.
        setDisplayFieldValue(CHILD_ERROR_MESSAGE_PROMPT_HIDDEN, _errorMessage);
        // The criteria list is rebuilt from the page session on every render, so it shows adds and
        // deletes made by the handlers.
        displayCustomSearchSizes();

        super.beginDisplay(event);
    }

    /**
     * The OK Button Handler.
     */
    public void handleOKButtonRequest(RequestInvocationEvent event) {
        // Cleared first so errors from an earlier submit handled by this bean are not reported
        // again.
        _errorMessage = null;
        Map customSize = retrieveCustomSearchSize();

        Set entries = retrieveCustomSearchSizes(customSize);

        // Name, limit and entries are written into the map before validation, so they are in the
        // map even when a check then fails.
        String name = this.getDisplayFieldStringValue(CHILD_NAME_TEXTFIELD);
        customSize.put(SEARCH_NAME, name);

        String searchSizeLimit = null;
        String checkBoxValue = this
                .getDisplayFieldStringValue(CHILD_SEARCH_SIZE_LIMIT_CHECKBOX);
        // A checked box wins: NO_LIMIT is stored and the text field is ignored. Unchecked, the raw
        // text is stored without numeric checks.
        if (checkBoxValue != null && checkBoxValue.equalsIgnoreCase(TRUE)) {
            searchSizeLimit = SEARCH_SIZE_NO_LIMIT;
        } else {
            searchSizeLimit = this
                    .getDisplayFieldStringValue(CHILD_SEARCH_SIZE_LIMIT_TEXTFIELD);

        }
        customSize.put(SEARCH_LIMIT, searchSizeLimit);

        customSize.put(SEARCH_ENTRIES, entries);

        // Check for the errors
        if (name == null || name.trim().equals("")) {
            _errorMessage = ViewBeanUtils.addToErrorMessage(
                    _errorMessage, getI18n().getMessage(
                            "customsearchsize.nonameprovided"), "\n");
        }

        if (entries.size() == 0) {
            _errorMessage = ViewBeanUtils.addToErrorMessage(
                    _errorMessage, getI18n().getMessage(
                            "customsearchsize.nocriteriaprovided"), "\n");
        }

        // Complete only when neither check added a message.
        _isOperationComplete = (_errorMessage != null) ? false : true;

        if (_isOperationComplete) {
            // The map reaches the page session and the HTTP session only on success.
            saveCustomSearchSize((HashMap) customSize);
            saveIntoSession((HashMap) customSize);
        }

        forwardTo(event.getRequestContext());
    }

    /**
     * The Cancel Button Handler.
     */
    public void handleCancelButtonRequest(RequestInvocationEvent event) {
        System.out.println("Pressed cancel");
    }

    /**
     * Define the relation between children names and class
     */
    protected void registerChildren() {

        // Each name registered here is built by createChild; names it does not list fall through
        // to ViewBeanUtils.createChild.
        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);

        registerChild(CHILD_OK_BUTTON, CCButton.class);
        registerChild(CHILD_CANCEL_BUTTON, CCButton.class);

        registerChild(CHILD_HIDDEN_OPERATION_COMPLETED, CCHiddenField.class);
        registerChild(CHILD_HIDDEN_CLOSE_LISTENERS, CCHiddenField.class);
        registerChild(CHILD_ERROR_MESSAGE_PROMPT_HIDDEN, CCHiddenField.class);

        registerChild(CHILD_LABEL, CCLabel.class);

        registerChild(CHILD_NAME_LABEL, CCLabel.class);
        registerChild(CHILD_NAME_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_SEARCH_SIZE_LIMIT_LABEL, CCLabel.class);
        registerChild(CHILD_SEARCH_SIZE_LIMIT_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_SEARCH_SIZE_LIMIT_CHECKBOX, CCCheckBox.class);
        registerChild(CHILD_APPLY_LIMIT_LABEL, CCLabel.class);
        registerChild(CHILD_APPLY_LIMIT_DROPDOWN, CCDropDownMenu.class);
        registerChild(CHILD_APPLY_LIMIT_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_APPLY_LIMIT_ADD_BUTTON, CCButton.class);
        registerChild(CHILD_APPLY_LIMIT_DELETE_BUTTON, CCButton.class);
        registerChild(CHILD_APPLY_LIMIT_EDIT_BUTTON, CCButton.class);
        registerChild(CHILD_APPLY_LIMIT_LIST, CCSelectableList.class);
    }

    /**
     * Instantiate the children of this container.
     */
    protected View createChild(String name) {
        // The masthead is returned directly and skips setChildValue; every other child passes
        // through it so it can be preset from the stored map.
        if (name.equals(CHILD_MASTHEAD)) {
            View child = new CCSecondaryMasthead(this, name);
            return child;
        } else {
            Object o = null;
            if (name.equals(CHILD_FORM)) {
                o = new CCForm(this, name);
            } else if (name.equals(CHILD_PAGE_TITLE)) {
                CCPageTitleModel pageTitleModel = new CCPageTitleModel();
                pageTitleModel.setShowPageTitleSeparator(false);
                o = new CCPageTitle(this, pageTitleModel, name);
            } else if (name.equals(CHILD_OK_BUTTON)
                    || name.equals(CHILD_APPLY_LIMIT_ADD_BUTTON)
                    || name.equals(CHILD_APPLY_LIMIT_EDIT_BUTTON)
                    || name.equals(CHILD_APPLY_LIMIT_DELETE_BUTTON)) {
                // The OK button and the three criterion buttons get no initial value; their clicks
                // reach the matching handle...Request methods.
                o = new CCButton(this, name, null);
            } else if (name.equals(CHILD_CANCEL_BUTTON)) {
                o = new CCButton(this, name, null);
            } else if (name.equals(CHILD_NAME_TEXTFIELD)
                    || name.equals(CHILD_SEARCH_SIZE_LIMIT_TEXTFIELD)
                    || name.equals(CHILD_APPLY_LIMIT_TEXTFIELD)) {
                o = new CCTextField(this, name, null);
            } else if (name.equals(CHILD_NAME_LABEL)
                    || name.equals(CHILD_SEARCH_SIZE_LIMIT_LABEL)
                    || name.equals(CHILD_APPLY_LIMIT_LABEL)
                    || name.equals(CHILD_LABEL)) {
                o = new CCLabel(this, name, null);
            } else if (name.equals(CHILD_HIDDEN_OPERATION_COMPLETED)) {
                o = new CCHiddenField(this, name, null);
            } else if (name.equals(CHILD_HIDDEN_CLOSE_LISTENERS)) {
                // The close-listeners field starts with a fixed form reference taken from
                // getCloseListenersValue.
                o = new CCHiddenField(this, name, getCloseListenersValue());
            } else if (name.equals(CHILD_ERROR_MESSAGE_PROMPT_HIDDEN)) {
                o = new CCHiddenField(this, name, null);
            } else if (name.equals(CHILD_APPLY_LIMIT_DROPDOWN)) {
                // Options are built once when the dropdown is created: subtree and one-level
                // search.
                o = new CCDropDownMenu(this, name, null);
                ((CCDropDownMenu) o).setOptions(createApplyLimitOptions());
            } else if (name.equals(CHILD_SEARCH_SIZE_LIMIT_CHECKBOX)) {
                o = new CCCheckBox(this, name, TRUE, FALSE, true);
            } else if (name.equals(CHILD_APPLY_LIMIT_LIST)) {
                // Created without options; displayCustomSearchSizes fills it on each render.
                o = new CCSelectableList(this, name, null);
            } else {
                // Any other name is built by the shared utility.
                o = ViewBeanUtils.createChild(this, name);
            }

            View child = setChildValue((View) o, name);
            return child;
        }
    }

    private String getCloseListenersValue() {
        return "Form-ProxyInstanceEditResourcePolicy.SimpleReloadHref";
    }

    private TopologyCache getTopologyCache() {
        return (TopologyCache) getSession().getAttribute(
                "Topology Cache");
    }

    /**
     * The lookup runs only once per bean; later calls return the cached entry even if the
     * page-session id changes.
     */
    private DPSServerCacheEntry getInstance() {
        // if the instance has already been searched, return it, else search it
        if (_instance == null) {
            String id = (String) getPageSessionAttribute(INSTANCE_ID);
            // Matches the page-session id against every proxy server in the topology cache kept in
            // the HTTP session.
            _instance = ViewBeanUtils.getProxyServerForID(id,
                    getTopologyCache().getAllDPSServers());
        }
        return _instance;
    }

    protected String getInstanceID() {
        return (String) getPageSessionAttribute(INSTANCE_ID);
    }

    protected DirContextCache getDirContextCache() {
        DirContextCache cache = (DirContextCache) getSession().getAttribute(
                "Dir Context Cache");
        return cache;
    }

    /**
     * Gets a directory context for the resolved instance from the per-session context cache.
     */
    public DirContext getDirContext() throws NamingException {
        DPSServerCacheEntry entry = getInstance();
        DirContextCache cache = getDirContextCache();
        DirContext context = cache.getDirContext(entry);
        return context;
    }

    protected OptionList createApplyLimitOptions() {
        List availableOptions = new ArrayList();

        Option option1, option2;

        // Labels are message keys, and values are the level strings stored under LEVEL.
        // getDisplayName later maps any value other than SUBTREE to the one-level text.
        option1 = new Option(SUBTREE_SEARCH_TEXT, SUBTREE_SEARCH);
        option2 = new Option(ONE_LEVEL_SEARCH_TEXT, ONE_LEVEL_SEARCH);

        availableOptions.add(option1);
        availableOptions.add(option2);

        Option[] list = (Option[]) availableOptions
                .toArray(new Option[availableOptions.size()]);

        OptionList oList = new OptionList(list);
        return oList;
    }

    /**************************************************************************
     * OTHER UTILITY METHODS
     **************************************************************************/

    public Map retrieveCustomSearchSize() {
        // An empty stored map is treated like a missing one: a new HashMap is returned and is not
        // stored until saveCustomSearchSize is called.
        Map size = (Map) getPageSessionAttribute(SESSION_CUSTOM_SEARCH_SIZE_KEY);
        if (size != null && size.size() > 0) {
            return size;
        } else
            return new HashMap();
    }

    public Set retrieveCustomSearchSizes(Map map) {
        // As above, an empty or missing set gives a new HashSet that lives only in the caller
        // until it is put back into the map.
        Set entries = (Set) map.get(SEARCH_ENTRIES);
        if (entries != null && entries.size() > 0) {
            return entries;
        } else
            return new HashSet();

    }

    public void saveCustomSearchSizes(Map map, Set entries) {
        // Replaces whatever set was stored under ENTRIES; the map itself still has to be saved to
        // the page session to persist.
        map.put(SEARCH_ENTRIES, entries);
    }

    public void saveCustomSearchSize(HashMap search) {
        setPageSessionAttribute(SESSION_CUSTOM_SEARCH_SIZE_KEY, search);
    }

    public void saveIntoSession(HashMap search) {

        HttpSession session = getSession();
        // Overwrites any map saved earlier under this key in the HTTP session.
        session.setAttribute(SESSION_CUSTOM_SEARCH_SIZE_KEY, search);
    }

    public void removeFromSession() {

        HttpSession session = getSession();
        // Clears the key by setting it to null.
        session.setAttribute(SESSION_CUSTOM_SEARCH_SIZE_KEY, null);
    }

    public void displayCustomSearchSizes() {
        // Get the entries from the page session
        Map customSize = retrieveCustomSearchSize();
        Set entries = retrieveCustomSearchSizes(customSize);

        ArrayList oList = new ArrayList();
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map map = (Map) iterator.next();
            // Entries that arrive without an ID get one here, so every option value is non-null
            // and can match a later delete.
            if (map.get(SEARCH_ID) == null) {
                String id = generateId(map);
                map.put(SEARCH_ID, id);
            }

            // Option label from getDisplayName and value from the entry ID; the ID links the list
            // back to the entry set.
            CCOption option = new CCOption(getDisplayName(map),
                    (String) map.get(SEARCH_ID));
            oList.add(option);

        }
        CCSelectableList list = (CCSelectableList) getChild(CHILD_APPLY_LIMIT_LIST);

        list.setOptions(ViewBeanUtils.createOptionListFromCollection(oList,
                true, true));
    }

    /**
     * Builds the list label as the localized level text, " - ", then the DN. For example, DN
     * ou=people with level SUBTREE shows the subtree text followed by " - ou=people".
     */
    public String getDisplayName(Map entry) {
        String dn = (String) entry.get(SEARCH_DN);
        String level = (String) entry.get(SEARCH_LEVEL);

        String i18nLevel = null;
        // The level must be non-null here; any value other than SUBTREE, including unexpected
        // strings, is labelled as one-level.
        if (level.equals(SUBTREE_SEARCH)) {
            i18nLevel = getI18n().getMessage("customsearchsize.subtreesearch");
        } else {
            i18nLevel = getI18n().getMessage("customsearchsize.onelevelsearch");
        }

        return i18nLevel + " - " + dn;
    }

    public View setChildValue(View child, String name) {
        Map customSize = retrieveCustomSearchSize();
        // The name field is preset only when the stored map already holds a name; otherwise it
        // keeps the value it was created with.
        if (name.equals(CHILD_NAME_TEXTFIELD) && customSize != null
                && customSize.get(SEARCH_NAME) != null) {
            CCTextField nameField = (CCTextField) child;
            nameField.setValue(customSize.get(SEARCH_NAME));
        }

        if (name.equals(CHILD_SEARCH_SIZE_LIMIT_CHECKBOX)) {
            if (customSize != null && customSize.get(SEARCH_LIMIT) != null) {
                CCCheckBox noLimit = (CCCheckBox) child;
                String limit = (String) customSize.get(SEARCH_LIMIT);
                // The box is checked only for the exact NO_LIMIT marker; any other stored limit
                // unchecks it.
                if (limit != null && limit.equals(SEARCH_SIZE_NO_LIMIT)) {
                    noLimit.setValue(TRUE);
                } else {
                    noLimit.setValue(FALSE);
                }
            }
        } else if (name.equals(CHILD_SEARCH_SIZE_LIMIT_TEXTFIELD)) {
            if (customSize != null && customSize.get(SEARCH_LIMIT) != null) {
                CCTextField limitField = (CCTextField) child;
                String limit = (String) customSize.get(SEARCH_LIMIT);
                // The text field is filled only with a real, non-empty limit; when NO_LIMIT is
                // stored it keeps its default value.
                if (limit != null && limit.length() > 0
                        && !limit.equalsIgnoreCase(SEARCH_SIZE_NO_LIMIT)) {
                    if (limit.equalsIgnoreCase(SEARCH_SIZE_NO_LIMIT)) {
                        limitField.setValue("");
                    } else {
                        limitField.setValue(limit);
                    }
                }
            }
        }

        return child;
    }

    // the id is the hash code of DN + LEVEL
    private String generateId(Map customSize) {
        String id = null;
        String applyLimitText = (String) customSize.get(SEARCH_DN);
        String applyLimitDrop = (String) customSize.get(SEARCH_LEVEL);

        // Concatenation without a separator, so DN "ou=a" and level "ONELEVEL" hash the string
        // "ou=aONELEVEL". A null DN becomes the text "null".
        String tmp = applyLimitText + applyLimitDrop;

        int sid = new String(tmp).hashCode();

        // The id is the signed decimal form of the hash, so it may start with a minus sign.
        // Different DN and level pairs can share the same id.
        id = Integer.toString(sid);

        return id;
    }

    protected com.sun.web.ui.common.CCI18N getI18n() {
        // Resolved once from the current request context and reused for all later messages on this
        // bean.
        if (_i18n == null) {
            _i18n = ViewBeanUtils.get18N(getRequestContext());
        }
        return _i18n;
    }


}
