/*
 * Shows a timeout page made of a full-page warning alert, a secondary masthead and a page title
 * whose OK button forwards the request back to this same page. The constructor builds the title
 * model from an XML descriptor before registering children, because both registerChildren and
 * createChild read it. Any child name this class does not handle itself is passed to that model.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertFullPage;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * The timeout screen
 * 
 */
public class SoloTimeoutViewBean extends ViewBeanBase {
  public static final String PAGE_NAME = "SoloTimeout";
  public static final String DEFAULT_DISPLAY_URL = "/jsp/SoloTimeout.jsp";

  public static final String CHILD_ALERT_FULLPG = "AlertFullPage";
  public static final String CHILD_PAGE_TITLE = "PageTitle";
  public static final String CHILD_PAGE_VIEW_MENU = "PageViewMenu";
  public static final String CHILD_MASTHEAD = "Masthead";
  
  /**
   * Static, so every instance reads the same model, and each new instance replaces it in its
   * constructor.
   */
  private static CCPageTitleModel pageTitleModel = null;
  
  /**
   * View Bean Constructor to set page name
   */

  public SoloTimeoutViewBean() {
    super(PAGE_NAME);
    setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
    // This must run before registerChildren, which calls pageTitleModel.registerChildren and would
    // fail on null for the first instance.
    pageTitleModel = createModel();
    registerChildren();
  }
  
  private CCPageTitleModel createModel() {
    CCPageTitleModel model = new CCPageTitleModel(
        RequestManager.getRequestContext().getServletContext(),
        "/jsp/solotimeout.xml");

    // Set the Button labels
    model.setValue("PageButton0", "general.okbutton.label");

    return model;
  }
  
  protected void registerChildren() {
    registerChild(CHILD_ALERT_FULLPG, CCAlertFullPage.class);
    registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
    registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
    pageTitleModel.registerChildren(this);
  }

  protected View createChild(String name) {
    if (name.equals(CHILD_MASTHEAD)) {
      // Masthead Component
      CCSecondaryMasthead child = new CCSecondaryMasthead(this, name);
      child.setAlt("masthead.altText");
      child.setSrc("masthead.logo");
      return child;
    } else if (name.equals(CHILD_ALERT_FULLPG)) {
      CCAlertFullPage child = new CCAlertFullPage(this, name, null);
      child.setValue("warning");
      child.setSummary("timeout.summary");
      child.setDetail("timeout.detail");
      return child;
    } else if (name.equals(CHILD_PAGE_TITLE)) {
      CCPageTitle child = new CCPageTitle(this, pageTitleModel, name);
      return child;
    } else if (pageTitleModel.isChildSupported(name)) {
      return pageTitleModel.createChild(this, name);
    } else {
      throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }
  }

  /**
   * handle pressing of the OK button
   * 
   */
  public void handlePageButton0Request(RequestInvocationEvent event)
      throws ServletException, IOException {
    // The OK handler forwards to the current request context, which displays this view bean again.
    forwardTo(getRequestContext());
  }
}
