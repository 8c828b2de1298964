/*
 * Shows a pop-up page with a title, a form, OK and Cancel buttons, a label and text field for a
 * client object class, and two hidden fields. Before each display, beginDisplay writes the
 * _isOperationComplete flag into a hidden field, and the OK handler sets that flag, so the page
 * shown after OK reports "true". The close-listeners hidden field gets a fixed form and link value
 * when it is created. The proxy instance is found from an id kept in the page session, looked up
 * in the session's topology cache and kept in _instance. getDirContext passes that instance to the
 * directory context cache stored in the session.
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
import com.sun.web.ui.model.CCOrderableListModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.orderablelist.CCOrderableList;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class ObjectClassClassesToIgnoreViewBean extends ViewBeanBase implements IViewBeanConstants {
    /**
     * Page-session key for the proxy server id, read by both getInstanceID and getInstance.
     */
    public static final String INSTANCE_ID = "instance id";

    private DPSServerCacheEntry _instance;
    /**
     * Starts false and is set only by handleOKButtonRequest; beginDisplay turns it into a hidden
     * field value.
     */
    private boolean _isOperationComplete = false;

    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath()
            + "/ObjectClassClassesToIgnore.jsp";
    private static final String CHILD_MASTHEAD = "Masthead";
    private static final String CHILD_FORM = "Form";
    private static final String CHILD_PAGE_TITLE = "PageTitle";
    private static final String CHILD_OK_BUTTON = "OKButton";
    private static final String CHILD_CANCEL_BUTTON = "CancelButton";
    private static final String CHILD_LABEL = "Label";
    private static final String CHILD_CLIENT_OBJECT_CLASS_LABEL = "ClientObjectClassLabel";
    private static final String CHILD_CLIENT_OBJECT_CLASS_TEXTFIELD = "ClientObjectClassTextField";
    private static final String CHILD_HIDDEN_OPERATION_COMPLETED = "OperationCompleted";
    private static final String CHILD_HIDDEN_CLOSE_LISTENERS = "CloseListeners";

    private CCOrderableListModel _model = null;
    private CCOrderableList _orderedList = null;

    public ObjectClassClassesToIgnoreViewBean() {
        // The bean is built with an empty name and then renamed from its class, so its page name
        // follows the same rule as the other pages.
        super("");

        setName(ViewBeanUtils.getPageName(getClass()));
        registerChildren();
    }

    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        CCHiddenField operationCompleted
                = (CCHiddenField) getChild(CHILD_HIDDEN_OPERATION_COMPLETED);

        // The hidden field carries the string "true" or "false" to the rendered page.
        if (_isOperationComplete) {
            operationCompleted.setValue("true");
        } else {
            operationCompleted.setValue("false");
        }

        // The hidden value is set before the superclass display runs, so the rendered page already
        // shows the current flag.
        super.beginDisplay(event);
    }

    public void handleOKButtonRequest(RequestInvocationEvent event) {
        // Only the flag changes here; the "true" value shows up when beginDisplay runs for the
        // next display.
        _isOperationComplete = true;
    }

    public void handleCancelButtonRequest(
            RequestInvocationEvent event) {
        System.out.println("Pressed cancel");
    }

    protected void registerChildren() {
        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_OK_BUTTON, CCButton.class);
        registerChild(CHILD_CANCEL_BUTTON, CCButton.class);
        registerChild(CHILD_HIDDEN_OPERATION_COMPLETED, CCHiddenField.class);
        registerChild(CHILD_HIDDEN_CLOSE_LISTENERS, CCHiddenField.class);

        registerChild(CHILD_CLIENT_OBJECT_CLASS_LABEL, CCLabel.class);
        registerChild(CHILD_LABEL, CCLabel.class);
        registerChild(CHILD_CLIENT_OBJECT_CLASS_TEXTFIELD, CCTextField.class);
    }

    protected View createChild(String name) {
        // The masthead is built with no initial value argument and returned at once, unlike the
        // other children.
        if (name.equals(CHILD_MASTHEAD)) {
            View child = new CCSecondaryMasthead(this, name);
            return child;
        }

        View child = null;

        if (name.equals(CHILD_FORM)) {
            child = new CCForm(this, name);
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            // The page title model is created fresh for each page title child, with its separator
            // turned off.
            pageTitleModel.setShowPageTitleSeparator(false);
            child = new CCPageTitle(this, pageTitleModel, name);
        } else if (name.equals(CHILD_OK_BUTTON)) {
            child = new CCButton(this, name, null);
        } else if (name.equals(CHILD_CANCEL_BUTTON)) {
            child = new CCButton(this, name, null);
        } else if (name.equals(CHILD_CLIENT_OBJECT_CLASS_TEXTFIELD)) {
            child = new CCTextField(this, name, null);
        } else if (name.equals(CHILD_CLIENT_OBJECT_CLASS_LABEL)
        || name.equals(CHILD_LABEL)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_HIDDEN_OPERATION_COMPLETED)) {
            child = new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_HIDDEN_CLOSE_LISTENERS)) {
            // Unlike the other hidden field, this one starts with a value: the fixed string from
            // getCloseListenersValue.
            child = new CCHiddenField(this, name, getCloseListenersValue());
        } else {
            child = super.createChild(name);
        }
        return child;
    }

    private String getCloseListenersValue() {
        // The form name and the link name are joined into one string, split by a dash.
        return "Form-ProxyInstanceClientAuthenticationConfiguration"
                + ".SimpleReloadHref";
    }

    private TopologyCache getTopologyCache() {
        return (TopologyCache) getSession().getAttribute(
                "Topology Cache");
    }

    private DPSServerCacheEntry getInstance() {
        // The instance is looked up once for each bean instance; a later change to the
        // page-session id does not replace the cached entry.
        if (_instance == null) {
            String id = (String) getPageSessionAttribute(INSTANCE_ID);
            _instance = ViewBeanUtils.getProxyServerForID(id,
                    getTopologyCache().getAllDPSServers());
        }
        return _instance;
    }

    protected String getInstanceID() {
        return (String) getPageSessionAttribute(INSTANCE_ID);
    }

    protected DirContextCache getDirContextCache() {
        return (DirContextCache) getSession().getAttribute(
                "Dir Context Cache");
    }

    public DirContext getDirContext() throws NamingException {
        DPSServerCacheEntry entry = getInstance();
        DirContextCache cache = getDirContextCache();
        // The context comes from the session's cache for the instance resolved above, so both
        // session attributes must be present.
        return cache.getDirContext(entry);
    }
}
