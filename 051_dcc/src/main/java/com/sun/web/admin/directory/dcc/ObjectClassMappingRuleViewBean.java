/*
 * Renders a popup form for entering a client object class and a source object class, and reports
 * through a hidden field whether the OK button was pressed. The constructor registers every child
 * by name, and createChild builds each one on demand from the same names. The OK handler sets a
 * flag, and beginDisplay copies that flag into the "OperationCompleted" hidden field just before
 * rendering. Proxy instance lookups read the instance ID from the page session and the topology
 * cache from the HTTP session, and keep the resolved entry for later calls such as getDirContext.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.directory.dcc.core.DirContextCache;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCPassword;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * <code>ObjectClassMappingRuleViewBean</code> is the popup page used to
 * define an object class mapping rule.
 *
 */
public class ObjectClassMappingRuleViewBean extends ViewBeanBase
        implements IViewBeanConstants {

    /**
     * The page session attribute key whose value indicates the ID of the
     * proxy server instance.
     */
    public static final String INSTANCE_ID = "instance id";

    /**
     * The cached <code>DPSServerCacheEntry</code> for the proxy server
     * instance.
     */
    private DPSServerCacheEntry _instance;

    /**
     * Set only by handleOKButtonRequest and read by beginDisplay, so it holds only for this view
     * bean instance during the request that pressed OK.
     */
    private boolean _isOperationComplete = false;
    /**
     * Built once, when the class loads, from the JSP directory that ViewBeanUtils reports.
     */
    private static final String DISPLAY_URL =
            ViewBeanUtils.getJSPPath() + "/ObjectClassMappingRule.jsp";
    /**
     * These child names must match the names in handleXxxRequest methods and the JSP, because JATO
     * routes a button press to handle<ChildName>Request, for example "OKButton" to
     * handleOKButtonRequest.
     */
    private static final String CHILD_MASTHEAD = "Masthead";
    private static final String CHILD_FORM = "Form";
    private static final String CHILD_PAGE_TITLE = "PageTitle";
    private static final String CHILD_OK_BUTTON = "OKButton";
    private static final String CHILD_CANCEL_BUTTON = "CancelButton";
    private static final String CHILD_LABEL = "Label";
    private static final String CHILD_CLIENT_OBJECT_CLASS_LABEL =
            "ClientObjectClassLabel";
    private static final String CHILD_CLIENT_OBJECT_CLASS_TEXTFIELD =
            "ClientObjectClassTextField";
    private static final String CHILD_SOURCE_OBJECT_CLASS_LABEL =
            "SourceObjectClassLabel";
    private static final String CHILD_SOURCE_OBJECT_CLASS_TEXTFIELD =
            "SourceObjectClassTextField";
    private static final String CHILD_HIDDEN_OPERATION_COMPLETED =
            "OperationCompleted";
    private static final String CHILD_HIDDEN_CLOSE_LISTENERS = "CloseListeners";

    /**
     * The page name comes from the class through ViewBeanUtils, and children are registered here
     * so they are known before createChild is asked for any of them.
     */
    public ObjectClassMappingRuleViewBean() {
        super("");
        setName(ViewBeanUtils.getPageName(getClass()));
        registerChildren();
    }

    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        // The field is always written as the string "true" or "false", never left empty.
        CCHiddenField operationCompleted = (CCHiddenField) getChild(
                CHILD_HIDDEN_OPERATION_COMPLETED);
        if (_isOperationComplete) {
            operationCompleted.setValue("true");
        } else {
            operationCompleted.setValue("false");
        }
        // The base display runs last so the hidden field already has its value when rendering
        // starts.
        super.beginDisplay(event);
    }

    /**
     * Only records the press; the text field values are not read here.
     */
    public void handleOKButtonRequest(RequestInvocationEvent event) {
        _isOperationComplete = true;
    }

    public void handleCancelButtonRequest(RequestInvocationEvent event) {
        System.out.println("Pressed cancel");
    }

    /**
     * Each name registered here also has its own branch in createChild; a name with no branch
     * falls through to the base class.
     */
    protected void registerChildren() {
        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_OK_BUTTON, CCButton.class);
        registerChild(CHILD_CANCEL_BUTTON, CCButton.class);
        registerChild(CHILD_HIDDEN_OPERATION_COMPLETED, CCHiddenField.class);
        registerChild(CHILD_HIDDEN_CLOSE_LISTENERS, CCHiddenField.class);
        registerChild(CHILD_CLIENT_OBJECT_CLASS_LABEL, CCLabel.class);
        registerChild(CHILD_SOURCE_OBJECT_CLASS_LABEL, CCLabel.class);
        registerChild(CHILD_LABEL, CCLabel.class);
        registerChild(CHILD_CLIENT_OBJECT_CLASS_TEXTFIELD, CCTextField.class);
        // Registered as a CCPassword, which is the same type createChild builds for this name.
        registerChild(CHILD_SOURCE_OBJECT_CLASS_TEXTFIELD, CCPassword.class);

    }

    /**
     * Creates the child view identified by the name.
     *
     * @param name the name of the child
     * @return the child view
     */
    protected View createChild(String name) {
        // Picks the component by comparing the name against each child constant in turn; the first
        // match wins.
        View child = null;
        if (name.equals(CHILD_MASTHEAD)) {
            child = new CCSecondaryMasthead(this, name);
        } else if (name.equals(CHILD_FORM)) {
            child = new CCForm(this, name);
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            // The page title model is created without a separator line under the title.
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            pageTitleModel.setShowPageTitleSeparator(false);
            child = new CCPageTitle(this, pageTitleModel, name);
        } else if (name.equals(CHILD_OK_BUTTON)) {
            // Both buttons start with a null value; their labels come from outside this method.
            child = new CCButton(this, name, null);
        } else if (name.equals(CHILD_CANCEL_BUTTON)) {
            child = new CCButton(this, name, null);
        } else if (name.equals(CHILD_CLIENT_OBJECT_CLASS_TEXTFIELD)) {
            child = new CCTextField(this, name, null);

        } else if (name.equals(CHILD_SOURCE_OBJECT_CLASS_TEXTFIELD)) {
            child = new CCPassword(this, name, null);
        } else if (name.equals(CHILD_CLIENT_OBJECT_CLASS_LABEL) ||
                name.equals(CHILD_SOURCE_OBJECT_CLASS_LABEL) ||
                name.equals(CHILD_LABEL ) ) {
            // The three label children share one branch because each starts with a null value.
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_HIDDEN_OPERATION_COMPLETED)) {
            child = new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_HIDDEN_CLOSE_LISTENERS)) {
            // The only child created with a fixed initial value, taken from
            // getCloseListenersValue.
            child = new CCHiddenField(this, name, getCloseListenersValue());
        } else {
            // Any name not handled above is passed to the base class unchanged.
            child = super.createChild(name);
        }

        return child;
    }

    private String getCloseListenersValue() {
        // A constant qualified name of a reload href; it becomes the value of the "CloseListeners"
        // hidden field.
        return "Form-ProxyInstanceClientAuthenticationConfiguration.SimpleReloadHref";
    }

    private TopologyCache getTopologyCache() {
        // Returns whatever the session holds under "Topology Cache", or null if nothing is stored
        // there.
        return (TopologyCache) getSession().getAttribute("Topology Cache");
    }

    /**
     * Returns the <code>DPSServerCacheEntry</code> for the proxy instance.
     *
     * @return the <code>DPSServerCacheEntry</code> for the proxy instance
     */
    private DPSServerCacheEntry getInstance() {
        // Resolved lazily; if the lookup returns null, it is tried again on the next call.
        if (_instance == null) {
            // The ID comes from the page session under INSTANCE_ID, so it must be set before this
            // page is shown.
            String id = (String) getPageSessionAttribute(INSTANCE_ID);
            _instance = ViewBeanUtils.getProxyServerForID(id,
                    getTopologyCache().getAllDPSServers());
        }
        return _instance;
    }

    /**
     * Returns the <code>DPSServerCacheEntry Id</code> for the proxy instance.
     *
     * @return the <code>DPSServerCacheEntry</code> Id for the proxy instance
     */
    protected String getInstanceID() {
        // Reads the page session each time and does not use the cached _instance.
        return (String) getPageSessionAttribute(INSTANCE_ID);
    }

    /**
     * Returns the <code>DirContextCache</code>.
     *
     * @return the <code>DirContextCache</code>
     */
    protected DirContextCache getDirContextCache() {
        // Read from the HTTP session under "Dir Context Cache" on every call.
        return (DirContextCache) getSession().getAttribute("Dir Context Cache");
    }

    /**
     * Returns the <code>DirContext</code> corresponding to the instance.
     *
     * @throws NamingException if the <code>DirContext</code> cannot be
     * obtained
     *
     * @return the <code>DirContext</code> corresponding to the instance
     */
    public DirContext getDirContext()
            throws NamingException {
        // The cache entry is resolved first because the DirContextCache looks up the context by
        // that entry; any NamingException from the cache reaches the caller.
        DPSServerCacheEntry entry = getInstance();
        DirContextCache cache = getDirContextCache();
        return cache.getDirContext(entry);
    }
}
