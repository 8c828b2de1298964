/*
 * Shows and processes the page for changing one console administrator's password. The
 * administrator is looked up by matching the page-session attribute NAME against the names in the
 * session's ADS cache, and most steps branch on whether that lookup succeeds: display, child
 * registration and the OK handler go back to the administrators list page when it fails. On OK,
 * the two password fields must be non-empty and equal. updateServer then writes the new password
 * through the ADS context, and if the edited administrator is the one this session is logged in
 * as, updateCaches rebinds the cached connections and session credentials. Any error is kept in
 * _errorMessage and this page is shown again.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.ads.ADSContextException;
import com.sun.directory.dcc.core.ADSCache;
import com.sun.directory.dcc.core.ADSCacheException;
import com.sun.directory.dcc.core.AdministratorCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCPassword;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;
import javax.servlet.ServletException;

public class ConsoleAdministratorViewBean extends GlobalViewBean {
    /**
     * Localized error from the last OK request. Null means validation and the server update both
     * passed; getErrorMessage hands this value out for display.
     */
    private String _errorMessage;
    /**
     * Resolved on first use by getAdministrator and then reused. It stays null when no cache entry
     * matches, so every later call scans the cache again.
     */
    private AdministratorCacheEntry _administrator;
    /**
     * Created on first use by getPageTitleModel, then shared by createChild and registerChildren.
     */
    private CCPageTitleModel _pageTitleModel;

    // Breadcrumbs model

    protected CCBreadCrumbsModel _breadCrumbsModel = null;
    /**
     * Layout file read when getPageTitleModel first builds the title model.
     */
    private static final String TITLE_MODEL_XML = ViewBeanUtils.getXMLPath() + "/okcanceltitle.xml";
    private static final String CHILD_LABEL_NAME = "LabelName";
    private static final String CHILD_LABEL_PWD = "LabelPwd";
    private static final String CHILD_LABEL_CONFIRM_PWD = "LabelConfirmPwd";
    private static final String CHILD_TEXT_NAME = "TextName";
    private static final String CHILD_PASSWORD = "Password";
    private static final String CHILD_CONFIRM_PASSWORD = "ConfirmPassword";
    private static final String CHILD_BREADCRUMB = "BreadCrumb";
    private static final String CHILD_CALLER_HREF = "CallerHref";

    /**
     * Page-session key holding the administrator name. The tiled view sets it before forwarding
     * here, and getAdministrator reads it.
     */
    public static final String NAME = "Administrator Name";
    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() + "/ConsoleAdministrator.jsp";

    public String getDefaultDisplayURL() {
	return DISPLAY_URL;
    }

    protected void initializeProperties() {
	    setProperty("section",	 "consoleadministrator");
    }

    protected GlobalTabDelegate createTabDelegate() {
	    return new ConsoleSettingsTabDelegate(this);
    }

    // Create the breadcrumbs model
    protected CCBreadCrumbsModel getBreadCrumbsModel() {
	    // Built once per instance. An unresolved administrator gives an empty crumb label. The
	    // single row's command field is CallerHref, so clicking the crumb runs
	    // handleCallerHrefRequest, which returns to the list. The keys are prefixed with the
	    // section, e.g. "consoleadministrator.breadcrumb.label".
	    if (_breadCrumbsModel == null) {
	        String name;
	        if (getAdministrator() != null) {
                name = getAdministrator().getName();
            } else {
                name = "";
            }
	        _breadCrumbsModel = new CCBreadCrumbsModel(name);
	        _breadCrumbsModel.setUseGrayBg("true");
	        _breadCrumbsModel.appendRow();
	        _breadCrumbsModel.setValue("commandField", CHILD_CALLER_HREF);
	        _breadCrumbsModel.setValue("label", getSection() + ".breadcrumb.label");
	        _breadCrumbsModel.setValue("status", getSection() + ".breadcrumb.title");
	    }
	    return _breadCrumbsModel;
    }

    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // Without a resolvable administrator there is nothing to edit, so the list page is shown
        // instead and super.beginDisplay is not run.
        if (getAdministrator() == null) {
            forwardToAdministrators(getRequestContext());
        } else {
            super.beginDisplay(event);
        }
    }

    public void handleCallerHrefRequest(RequestInvocationEvent event)
	throws ServletException, IOException {
    forwardToAdministrators(event.getRequestContext());
    }

    public void handleOKButtonRequest(RequestInvocationEvent event)
	throws ServletException, IOException {
        if (getAdministrator() != null) {
            // Error state is cleared first so that a mistake from an earlier submission does not
            // stay after the user corrects it.
            _errorMessage = null;
            ViewBeanUtils.setShowLabelError(this, CHILD_LABEL_PWD, false);
            ViewBeanUtils.setShowLabelError(this, 
                    CHILD_LABEL_CONFIRM_PWD, false);
           
            String pwd1 = getDisplayFieldStringValue(CHILD_PASSWORD);
            String pwd2 = getDisplayFieldStringValue(CHILD_CONFIRM_PASSWORD);

            // An empty or missing first field flags both labels. A non-empty mismatch flags only
            // the confirmation label; for example "abc" against "abd" gives the pwdnotequal
            // message.
            if ((pwd1 != null) && (pwd1.length() != 0)) {
                if (!pwd1.equals(pwd2)) {
                    _errorMessage = getI18n().getMessage(
                            getSection() + ".pwdnotequal");
                    ViewBeanUtils.setShowLabelError(this, 
                            CHILD_LABEL_CONFIRM_PWD, true);
                }
            } else {
                _errorMessage = getI18n().getMessage(getSection() + ".emptypwd");
                ViewBeanUtils.setShowLabelError(this, CHILD_LABEL_PWD, true);
                ViewBeanUtils.setShowLabelError(this, 
                        CHILD_LABEL_CONFIRM_PWD, true);
            }

            // On success the list page is shown. If updateServer throws, the exception text
            // becomes the single argument of the error message.
            if (_errorMessage == null) {
                try {
                    updateServer();
                    forwardToAdministrators(event.getRequestContext());
                } catch (NamingException e) {
                    ViewBeanUtils.debug("Error communicating with ADS");
                    ViewBeanUtils.debug(e);
                    _errorMessage = 
                            getI18n().getMessage(
                                getSection() + ".adserror", 
                                new String[] {e.toString()});
                } catch (ADSContextException e) {
                    ViewBeanUtils.debug("Error modifying administrator");
                    ViewBeanUtils.debug(e);
                    _errorMessage = 
                            getI18n().getMessage(
                                getSection() + ".modificationerror", 
                                new String[] {e.toString()});
                }

                // This is set only when one of the catches ran; otherwise the forward to the list
                // has already happened.
                if (_errorMessage != null) {
                    forwardTo(event.getRequestContext());
                }

            } else {
                forwardTo(event.getRequestContext());
            }
        } else {
            // The page-session name no longer matches a cached administrator, so the user is sent
            // back to the list.
            forwardToAdministrators(event.getRequestContext());
        }
    }

    public void handleCancelButtonRequest(RequestInvocationEvent event)
    throws ServletException, IOException
    {
        forwardToAdministrators(event.getRequestContext());

    }

    public void registerChildren() {
        // Form fields are registered only when the administrator resolves. If a name is in the
        // page session but matches nothing, only the inherited children, the breadcrumb and the
        // title children are registered, so beginDisplay can still run and forward away. With no
        // name at all, nothing is registered, not even the inherited children.
        if (getAdministrator() != null) {
            super.registerChildren();
            registerChild(CHILD_LABEL_NAME, CCLabel.class);
            registerChild(CHILD_LABEL_PWD, CCLabel.class);
            registerChild(CHILD_LABEL_CONFIRM_PWD, CCLabel.class);
            registerChild(CHILD_TEXT_NAME, CCStaticTextField.class);
            registerChild(CHILD_PASSWORD, CCPassword.class);
            registerChild(CHILD_CONFIRM_PASSWORD, CCPassword.class);

            // Needed for breadcrumbs
            registerChild(CHILD_BREADCRUMB, CCBreadCrumbs.class);
            registerChild(CHILD_CALLER_HREF, CCHref.class);
            getPageTitleModel().registerChildren(this);
        } else {
            if (getPageSessionAttribute(NAME) != null) {
                super.registerChildren();
                registerChild(CHILD_BREADCRUMB, CCBreadCrumbs.class);
                registerChild(CHILD_CALLER_HREF, CCHref.class);
                getPageTitleModel().registerChildren(this);
            }
        }
    }

    protected View createChild(String name) {
        View child = null;
        if (name.equals("PageTitle")) {
            child = new CCPageTitle(this, getPageTitleModel(), name);
            if (getAdministrator() != null) {
                // The name is passed as the title message argument. With no administrator, the
                // model keeps its own title text.
                String[] arg = new String[] {getAdministrator().getName()};
                String title = getI18n().getMessage(getSection() + ".pagetitle", arg);
                getPageTitleModel().setPageTitleText(title);
            }
        } else if (name.equals(CHILD_LABEL_NAME)
            || name.equals(CHILD_LABEL_PWD)
            || name.equals(CHILD_LABEL_CONFIRM_PWD)
        ) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_TEXT_NAME)) {
            Object value = null;
            if (getAdministrator() != null) {
                // With no administrator the field is created with a null value.
                value = getAdministrator().getName();
            }

            child = new CCStaticTextField(this, name, value);
        } else if (name.equals(CHILD_PASSWORD)
            || name.equals(CHILD_CONFIRM_PASSWORD)
        ) {
            // Both password fields start out holding the stored password. An untouched submit
            // therefore passes validation, and updateServer sees no change and writes nothing.
            child = new CCPassword(this, name, getPassword());
        } else if (name.equals(CHILD_CALLER_HREF)) {
            child = new CCHref(this, name, null);
        } else if (name.equals(CHILD_BREADCRUMB)) {
            child = new CCBreadCrumbs(this, getBreadCrumbsModel(), name);
        } else if (getPageTitleModel().isChildSupported(name)) {
	       child = getPageTitleModel().createChild(this, name);
        } else {
            child = super.createChild(name);
        }

        return child;
    }

    private CCPageTitleModel getPageTitleModel() {
	    if (_pageTitleModel == null) {
	        // Takes the servlet context from the current request, so the first call has to happen
	        // while a request is being handled.
	        _pageTitleModel = new CCPageTitleModel(RequestManager.getRequestContext().getServletContext(), TITLE_MODEL_XML);
	    }
	    return _pageTitleModel;
    }


    protected AdministratorCacheEntry getAdministrator() {
        // Linear scan of every cached administrator that stops at the first name equal to the
        // page-session NAME. A missing NAME matches no entry, so null is returned.
        if (_administrator == null) {
            String adminName = (String) getPageSessionAttribute(NAME);

            Iterator it = getADSCache().getAllAdministratorEntries().iterator();

            while (it.hasNext() && (_administrator == null)) {
                AdministratorCacheEntry ad = 
                        (AdministratorCacheEntry) it.next();
                if (ad.getName().equals(adminName)) {
                    _administrator = ad;
                }
            }
        }

        return _administrator;
    }

    private void updateServer() 
            throws NamingException, ADSContextException {
        // The OK handler has already checked that this field is non-empty. Comparing it with the
        // stored password skips the directory write when nothing changed.
        String newPwd = getDisplayFieldStringValue(CHILD_PASSWORD);

        
        if (!newPwd.equals(getPassword())) {
            // The cache entry's properties are copied into a new map before admin-password is
            // replaced, so the map handed to updateAdministrator is separate from the entry's own.
            Map props = new HashMap();
            props.putAll(getAdministrator().getProperties());
            props.put("admin-password", newPwd);
            
            ADSContext ctx = ViewBeanUtils.getADSContext(getSession());
            ctx.updateAdministrator(props);
            
            // Live credentials are refreshed only when the edited administrator is the manager
            // this session logged in as. A failure there is logged and dropped, after the
            // directory update above has already succeeded.
            if (ViewBeanUtils.getDSCCManagerUID(getSession()).equals(
                    getAdministrator().getName())) {
                try {
                    updateCaches(getAdministrator().getName(), newPwd);
                } catch (Exception ne) {
                    ViewBeanUtils.debug(ne);
                }
            }
        }
    }

    protected String getErrorMessage() {
        return _errorMessage;
    }

    private void forwardToAdministrators(RequestContext requestContext) {
	  ViewBean targetView = 
            getViewBean(ConsoleSettingsAdministratorsViewBean.class);
      targetView.forwardTo(requestContext);
    }

    /**
     * Reads the first admin-password value. A byte array is decoded as UTF-8, and anything else is
     * converted with toString. Returns null when there is no administrator or no value.
     */
    private String getPassword() {
        String value;
        if (getAdministrator() != null) {
            Object pwd = ViewBeanUtils.getFirstValue(
                getAdministrator().getProperties(), "admin-password");
            if (pwd != null) {
                if (pwd instanceof byte[]) {
                    try {
                        value = new String((byte[]) pwd, "UTF-8");
                    } catch(UnsupportedEncodingException e) {
                        ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                        ViewBeanUtils.debug(e);                 
                        value = pwd.toString();
                    }
                } else {
                    ViewBeanUtils.debug("ConsoleAdministratorViewBean.getPassword() password is not a byte[]");
                    value = pwd.toString();
                }
            } else {
                value = null;
            }
        } else {
            value = null;
        }
        return value;
    }

    private void updateCaches(String uid, String pwd)
	throws ADSCacheException, NamingException
    {

		// The ADS connection is rebound with the new principal DN and password, then reconnected.
		// If reconnect throws, the directory context cache, the session attributes and the refresh
		// below are not updated.
		getADSCache().getADSDirContext().addToEnvironment("java.naming.security.principal", ADSContext.getCentralAdminDN(uid));
		getADSCache().getADSDirContext().addToEnvironment("java.naming.security.credentials", pwd);
		((InitialLdapContext)getADSCache().getADSDirContext()).reconnect(null);
    
		getDirContextCache().setAdminDN(ADSContext.getCentralAdminDN(uid));
		getDirContextCache().setAdminPassword(pwd);


		// The session's stored manager UID and password are replaced, so later lookups in this
		// session use the new password.
		getSession().setAttribute("Console Manager UID", uid);
		getSession().setAttribute("Console Manager Password", pwd);
		ViewBeanUtils.doRefresh(getSession());
    }
    
    private ADSCache getADSCache() {
        // The cache is held per session, so every lookup above sees this session's copy.
        return ViewBeanUtils.getADSCache(getSession());
    }
}
