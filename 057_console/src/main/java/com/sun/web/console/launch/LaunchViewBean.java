/*
 * Builds the launch page: a primary masthead, a tiled view of the apps the user can launch, an
 * inline alert, and three hidden fields that LaunchTiledView fills when a tile is clicked. The
 * registered-app count is computed lazily, at most once per bean, and cached in nRegApps. The
 * alert child and the display-condition methods share it, along with showAlert. Call order
 * matters: nRegApps and showAlert are set only when the Alert child is created, so
 * beginRegAppsDisplay and beginShowAlertDisplay give different results before and after that
 * creation.
 */
package com.sun.web.console.launch;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HREF;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.management.services.common.ConsoleInfo;
import com.sun.management.services.registration.MgmtAppRegistrationService;
import com.sun.management.services.registration.MgmtAppRegistrationServiceFactory;
import com.sun.web.ui.model.CCMastheadModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.masthead.CCPrimaryMasthead;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class LaunchViewBean extends ViewBeanBase {
  public static final String PAGE_NAME = "Launch";
  public static final String DEFAULT_DISPLAY_URL = "/jsp/launch/Launch.jsp";
  public static final String CHILD_MASTHEAD = "Masthead";
  public static final String CHILD_BIGADMINHREF = "BigAdminHref";
  public static final String WEBCONSOLEDESCRIPTION = "WebConsoleDescription";
  public static final String CHILD_TILEDVIEW = "TiledView1";
  public static final String CHILD_ALERT = "Alert";
  public static final String SESSION_ALERT = "SessionAlert";
  public static final String CHILD_NEWURL = "newurl";
  public static final String CHILD_WINNAME = "winname";
  public static final String CHILD_LAUNCH_WINNAME = "launchwin";
  // This is set to -1 when the getRegApps method has not been called. This
  // optimizes the number of calls made to getRegApps methods.
  private int nRegApps = -1;
  /**
   * Set only in createChild for the Alert child, when it fills in an error message. It is read by
   * beginShowAlertDisplay.
   */
  private boolean showAlert = false;


  public LaunchViewBean() {
    super(PAGE_NAME);
    setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
    registerChildren();
  }

  /**
   * register the child views of this page.
   */
  protected void registerChildren() {
    registerChild(CHILD_MASTHEAD, CCPrimaryMasthead.class);

    registerChild(CHILD_BIGADMINHREF, HREF.class);

    registerChild(WEBCONSOLEDESCRIPTION, StaticTextField.class);

    registerChild(CHILD_TILEDVIEW, LaunchTiledView.class);

    registerChild(CHILD_ALERT, CCAlertInline.class);

    registerChild(CHILD_NEWURL, HiddenField.class);

    registerChild(CHILD_WINNAME, HiddenField.class);

    registerChild(CHILD_LAUNCH_WINNAME, HiddenField.class);
  }

  /**
   * create view objects of the registered children views.
   * @pre parameter name needs to be one of the registered names
   * @param name name of the child to be created.
   * @return view object.
   */
  protected View createChild(String name) {
    if(name.equals(CHILD_MASTHEAD)) {
      CCMastheadModel model = new CCMastheadModel();
      // The link name matches CHILD_BIGADMINHREF, whose click is handled by
      // handleBigAdminHrefRequest.
      model.addLink(CHILD_BIGADMINHREF,"masthead.bigadminlabel", "masthead.bigadmin", "masthead.bigadmin");
      model.setHasClose(true);
      model.setVersionNumber(ConsoleInfo.getDisplayVersion());
      // the masthead's help window shows the console's help page
      model.setHelpPathPrefix(getRequestContext().getRequest().getContextPath() + "/html/en/help");
      model.setHelpFileName("intro.html");

      CCPrimaryMasthead cp = new CCPrimaryMasthead(this, model, name);
      return cp;
    } else if(name.equals(CHILD_BIGADMINHREF)) {
      HREF href = new HREF(this, name, "");
      href.setExtraHtml("target=\"_blank\"");
      return href;
    } else if(name.equals(WEBCONSOLEDESCRIPTION)) {
      return new StaticTextField(this, "WebConsoleDescription", null);
    } else if(name.equals(CHILD_TILEDVIEW)) {
      // The literal equals CHILD_TILEDVIEW, so the tiled view's own name matches its registered
      // child name.
      return new LaunchTiledView(this, "TiledView1");
    } else if(name.equals(CHILD_ALERT)) {
      // show an alert on the panel if there are no registered apps.
      CCAlertInline alert = new CCAlertInline(this, "Alert", "error");
      if (nRegApps < 0) { // app count not computed yet
	nRegApps = getRegApps();
      }
      // With no registered apps, the no-apps error is returned at once and the request parameters
      // are not checked.
      if (nRegApps < 1) {
	alert.setSummary("noapps_summary");
	alert.setDetail("noapps_detail");
	showAlert = true;
	return alert;
      }
      // Check if there is an error in the request indicating
      // application was not available or user was not authorized
      RequestContext rc = getRequestContext();
      HttpServletRequest req = rc.getRequest();
      // Only whether the parameter is present matters, not its value. When both parameters are
      // present, app_not_avail wins over user_not_auth.
      String notAvailable = req.getParameter("app_not_avail");
      if (notAvailable != null) {
	alert.setSummary("appnotavailable_summary");
	alert.setDetail("appnotavailable_detail");
	showAlert = true;
	return alert;
      }
      String notAuthorized = req.getParameter("user_not_auth");
      // With neither parameter present, the alert comes back with no summary or detail and
      // showAlert stays false.
      if (notAuthorized != null) {
	alert.setSummary("usernotauthorized_summary");
	alert.setDetail("usernotauthorized_detail");
	showAlert = true;
      }
      return alert;

    } else if(name.equals(SESSION_ALERT)) {
      // Uses the same view name, "Alert", as the error alert, but with the info type and the
      // session-exists messages.
      CCAlertInline alert = new CCAlertInline(this, "Alert", "info");
      alert.setSummary("webconsole.sessionexists");
      alert.setDetail("webconsole.sessionexists.detail");
      return alert;
    } else if(name.equals(CHILD_NEWURL)) {
      return new HiddenField(this, CHILD_NEWURL, "");
    } else if(name.equals(CHILD_WINNAME)) {
      return new HiddenField(this, CHILD_WINNAME, "");
    } else if(name.equals(CHILD_LAUNCH_WINNAME)) {
      return new HiddenField(this, CHILD_LAUNCH_WINNAME, "");
    } else {
      throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

  }

  public void handleBigAdminHrefRequest(RequestInvocationEvent event)
  throws ServletException, IOException {
    RequestContext rc = getRequestContext();
    // Sends the browser a redirect to a fixed absolute external address instead of forwarding
    // within the application.
    rc.getResponse().sendRedirect( "http://www.admin-portal.example/products/management/index.html");
  }

  public boolean beginRegAppsDisplay(ChildDisplayEvent event) {
    // Until the Alert child is created, nRegApps is still -1 and this returns false. After that it
    // returns true only when at least one app is registered.
    if (nRegApps > 0) {
      return true;
    } else {
      return false;
    }
  }

  public boolean beginInSessionInfoDisplay(ChildDisplayEvent event) {
    RequestContext rc = getRequestContext();
    HttpSession s = rc.getRequest().getSession();
    String sessionExists = (String)s.getAttribute("session_exists");
    String firstTimeLaunch = (String)s.getAttribute("first_time_launch");
    // Returns true only when session_exists is exactly "true" and a first_time_launch marker
    // exists. It then removes session_exists so the notice shows once. The else branch sets that
    // marker, so a later call with session_exists equal to "true" will return true.
    if (sessionExists != null && sessionExists.equals("true") &&
        firstTimeLaunch != null) {
      s.removeAttribute("session_exists");
      return true;
    } else {
      s.setAttribute("first_time_launch", "false");
      return false;
    }
  }

  public boolean beginShowAlertDisplay(ChildDisplayEvent event) {
    // A count that is not yet computed (-1) falls through to true, just as zero does, so the alert
    // area shows.
    if (showAlert) {
      return true;
    } else if (nRegApps > 0) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Counts every listed app without the registration and per-user permission filters that
   * LaunchTiledView applies. The result can therefore exceed the number of tiles shown.
   */
  private int getRegApps() {
    MgmtAppRegistrationService svc =
          MgmtAppRegistrationServiceFactory.getRegistrationService();
    String[] apps = svc.getAllRegisteredApps();
    return apps.length;
  }

}
