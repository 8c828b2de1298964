/*
 * Renders one tile per management application the current user may open, and handles a click on a
 * tile's link. The constructor builds the primary model right away through createAppDataModel.
 * That method asks the registration service for every app, drops any that are unregistered or that
 * the user lacks permission for, and logs each denial. For each remaining app it fills one model
 * row with a localized icon, name and description plus the launch URL, and the children read these
 * values by field name. handleHrefRequest moves the model to the clicked tile, reads that tile's
 * URL, adds a generated window key to the session's "open_windows" list, puts the URL and key into
 * the parent LaunchViewBean's hidden fields, and forwards to that page.
 */
package com.sun.web.console.launch;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.TiledView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.event.TiledViewRequestInvocationEvent;
import com.meltatra.jato.view.html.HREF;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.sso.SSOTokenManager;
import com.sun.management.services.authentication.SessionRepository;
import com.sun.management.services.authentication.UserRolePrincipal;
import com.sun.management.services.common.Debug;
import com.sun.management.services.logging.ConsoleLogService;
import com.sun.management.services.registration.AppFilter;
import com.sun.management.services.registration.Icon;
import com.sun.management.services.registration.LocalizableElement;
import com.sun.management.services.registration.ManagementApp;
import com.sun.management.services.registration.MgmtAppRegistrationService;
import com.sun.management.services.registration.MgmtAppRegistrationServiceFactory;
import com.sun.management.services.registration.Name;
import com.sun.management.services.registration.RegistrationException;
import com.sun.management.services.registration.RegistrationInfo;
import com.sun.management.services.registration.ShortDescription;
import com.sun.web.ui.common.CCI18N;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class LaunchTiledView
    extends RequestHandlingTiledViewBase implements TiledView {
    //--> Logger
    private static final String RESOURCE_FILE =
	"com.sun.web.console.resources.Resources";
    /**
     * Used only to record, at INFO level and through the resource bundle, each application the
     * user is denied.
     */
    private Logger logger = ConsoleLogService.getConsoleLogger();
    public static final String CHILD_IMG_URL = "ImageURL";
    public static final String CHILD_IMG_ALTTEXT = "ImageAltText";
    public static final String CHILD_TEXT1 = "Text1";
    public static final String CHILD_HREF = "Href";
    public static final String CHILD_DESC = "Desc";


    public LaunchTiledView(View parent, String name) {
	super(parent, name);
	setMaxDisplayTiles(-1);
	// The model is built during construction, so the registry and permission checks need a request
	// context that is already available at that point.
	setPrimaryModel(createAppDataModel());
	registerChildren();
    }

    /**
     * register the child views of this page.
     */
    protected void registerChildren() {
	registerChild(CHILD_IMG_URL, StaticTextField.class);
	registerChild(CHILD_IMG_ALTTEXT, StaticTextField.class);
	registerChild(CHILD_TEXT1, StaticTextField.class);
	registerChild(CHILD_HREF, HREF.class);
	registerChild(CHILD_DESC, StaticTextField.class);
    }

    /**
     * create view objects of the registered children views.
     * @pre parameter name needs to be one of the registered names
     * @param name name of the child to be created.
     * @return view object.
     */
    protected View createChild(String name) {
	// Every child is bound to the primary model under its own name. The values createAppDataModel
	// sets per row under these same constants are what each tile shows.
	if(name.equals(CHILD_IMG_URL)) {
	    return new StaticTextField(this, getPrimaryModel(), name, "");
	} else if(name.equals(CHILD_IMG_ALTTEXT)) {
	    return new StaticTextField(this, getPrimaryModel(), name, "");
	} else if(name.equals(CHILD_TEXT1)) {
	    return new StaticTextField(this, getPrimaryModel(), name, "");
	} else if(name.equals(CHILD_HREF)) {
	    return new HREF(this, getPrimaryModel(), name, "");
	} else if(name.equals(CHILD_DESC)) {
	    return new StaticTextField(this, getPrimaryModel(), name, "");
	} else {
	    // Reached for any name that is not one of the five registered children.
	    throw new IllegalArgumentException("Invalid child name [" + name + "]");
	}
    }

    public void beginDisplay(DisplayEvent event)
	throws ModelControlException {
	// Every tile reads from the primary model, so display is refused with an exception rather than
	// rendering from no data.
	if(getPrimaryModel() == null) {
	    throw new ModelControlException("Primary model is null");
	}

	super.beginDisplay(event);
    }

    public void handleHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
	try {
	    // The event's tile number selects the clicked tile's row, so the HREF value read next is
	    // that app's URL. If positioning fails, the trace is printed and the currently positioned
	    // row is used.
	    getPrimaryModel().setLocation(
				  ((TiledViewRequestInvocationEvent)event).getTileNumber());
	} catch(ModelControlException e) {
	    e.printStackTrace();
	}
	String newurl = (String)getDisplayFieldStringValue(CHILD_HREF);

	//-->Session
	RequestContext rc = event.getRequestContext();
	HttpSession session = rc.getRequest().getSession();
	ViewBean launchViewBean = getParentViewBean();
	// Name of the launch page's own window, as submitted in its hidden field.
	String launchwin = (String)launchViewBean.getDisplayFieldValue(
                                   LaunchViewBean.CHILD_LAUNCH_WINNAME);

        Vector openwins = null;
        // Window bookkeeping runs only when the repository has a session for this HTTP session id.
        // Otherwise the parent page is forwarded to with no new URL or window name set.
        Object jatoSession = SessionRepository.getSession(
                session.getId());
        if (jatoSession != null) {
            long dTime = (new Date()).getTime();
            // The key is a fixed prefix plus the current time in milliseconds; for example, a time
            // of 1000 gives LKHRTWIN_1000.
            String launch_key = "LKHRTWIN_"+String.valueOf(dTime);
	    launchViewBean.setDisplayFieldValue(LaunchViewBean.CHILD_WINNAME, launch_key);
            // On the first launch in a session the list starts with the launch window's name and
            // then the new key. Later launches only append, so the list holds the launch window
            // first, followed by keys in click order.
            if ((openwins = (Vector)session.getAttribute("open_windows")) == null) {
                openwins = new Vector();
                openwins.addElement(launchwin);
                openwins.addElement(launch_key);
            } else {
                openwins.addElement(launch_key);
            }
            // The attribute is written back each time, so a list created just now is stored in the
            // session.
            session.setAttribute("open_windows", openwins);
	    launchViewBean.setDisplayFieldValue(LaunchViewBean.CHILD_NEWURL, newurl);
	}
	// This forward runs whether or not a session was found, and it shows the launch page again
	// with whatever hidden fields were set.
	launchViewBean.forwardTo(rc);
    }

    public DefaultModel createAppDataModel() {
	HttpServletRequest request = getRequestContext().getRequest();
	MgmtAppRegistrationService svc =
	    MgmtAppRegistrationServiceFactory.getRegistrationService();
	AppFilter filter = new AppFilter();

	DefaultModel appModel = new DefaultModel();
	String apps[] = svc.getAllRegisteredApps();

	RegistrationInfo info;
	ManagementApp mgmtApp;
	boolean isRegistered = false;
	// If no apps are listed, the loop does nothing and the model has no rows, so no tiles are
	// shown.
	for(String thisApp : apps) {
            info = svc.getRegistrationInfo(thisApp);
            mgmtApp = info.getManagementApp();
            // Registration is checked again by plugin name for each app that the service lists.
            isRegistered = svc.isAppRegistered(mgmtApp.getPluginName());
            boolean isUser = false;
            try {
                // The non-short-circuit & calls checkUserPermission even for unregistered apps. A
                // RegistrationException counts as no access.
                isUser = isRegistered & filter.checkUserPermission(request, info);
            } catch (RegistrationException e) {
                isUser = false;
            }

            if (!isUser) {
                try {
                    // The denial log carries the user's role or name (an empty string when
                    // unknown) and the plugin name. A failure while logging is only traced, so the
                    // loop goes on.
                    String name = getName(request);
                    Object[] params = {(name != null) ? name : "",
					       new String(mgmtApp.getPluginName()) };
                    logger.logrb(Level.INFO, "LaunchViewBean",
                                 "createChild", RESOURCE_FILE, "log_noaccess",
                                 params);
                } catch (Exception e) {
                    Debug.trace1("Error while logging: "+e.getLocalizedMessage());
                }
            } else {
                // The row is appended first, so each setValue below writes into this app's row.
                appModel.appendRow();
                // Built per app from its own bundle name, registered directory and bundle jar, so
                // its keys resolve against that app's resources.
                CCI18N i18n = new CCI18N(getRequestContext(),
                        mgmtApp.getBundle(),
                        svc.getRegisteredAppDir(mgmtApp.getPluginName()),
                        mgmtApp.getBundleJar());

                // Set values on the model
                Icon icon = mgmtApp.getIcon();
                appModel.setValue(CHILD_IMG_URL,
                        getLocalizedValue(icon, icon.getIconContent(), i18n));
                Name nameLbl = mgmtApp.getName();
                String localizedName =
                    getLocalizedValue(nameLbl, nameLbl.getNameContent(), i18n);
                appModel.setValue(CHILD_TEXT1, localizedName);
                // The localized name also serves as the image's alt text.
                appModel.setValue(CHILD_IMG_ALTTEXT, localizedName);
                appModel.setValue(CHILD_HREF, info.getUrlDesc().getUrl());
                ShortDescription desc = mgmtApp.getShortDescription();
                appModel.setValue(CHILD_DESC, getLocalizedValue(desc,
                        desc.getShortDescriptionContent(), i18n));
            }
	}

	// move to first row in the model
	try {
            // Moves the model before its first row so tile iteration starts at row one. An
            // exception here is ignored and the model is returned as it is.
            appModel.beforeFirst();
	} catch (ModelControlException e) {}

	return appModel;
    }

    /**
     * Returns the role name when the token's principal is a UserRolePrincipal with a role, and
     * that principal's name when it has none. It returns null for any other principal type, or
     * when creating the token or any later step throws.
     */
    private String getName(HttpServletRequest request) {
        String name = null;
	com.meltatra.sso.SSOToken token = null;
	try {
	    SSOTokenManager manager = SSOTokenManager.getInstance();
	    token = manager.createSSOToken(request);
	    java.security.Principal principal = token.getPrincipal();
	    UserRolePrincipal userRole =
		    (principal instanceof UserRolePrincipal)
                    ? (UserRolePrincipal) principal : null;

	    if (userRole != null) {
                name = (userRole.getRoleName() != null) ? userRole.getRoleName() :
                        userRole.getName();
	    }
	} catch (Exception e) {
            name = null;
	}

        return name;
    }

    private String getLocalizedValue(LocalizableElement objToBeLocalized,
            String key, CCI18N i18n) {
        // A localizable element's content is used as a bundle key. Otherwise the content is
        // returned as literal text.
        return (objToBeLocalized.isLocalizable()) ?
                i18n.getMessage(key) : key;
    }

}
