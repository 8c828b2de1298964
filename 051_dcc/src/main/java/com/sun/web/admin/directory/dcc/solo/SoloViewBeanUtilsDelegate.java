/*
 * Supplies the standalone console's version of the view bean helpers installed by DCCSoloServlet.
 * It returns no user name or password, and it builds two masthead variants from one model builder.
 * The main masthead shows the logout and help links and uses SoloLogoutCommand for logout, while
 * the login masthead shows neither link.
 */
package com.sun.web.admin.directory.dcc.solo;

import com.meltatra.jato.view.ContainerView;
import com.sun.web.admin.directory.dcc.DCCMastheadModel;
import com.sun.web.admin.directory.dcc.util.IViewBeanUtilsDelegate;
import com.sun.web.ui.model.CCMastheadModel;
import com.sun.web.ui.view.masthead.CCPrimaryMasthead;

class SoloViewBeanUtilsDelegate
  implements IViewBeanUtilsDelegate
{
  
  public String getLockhartUserName()
  { return(null); }
  
  public String getLockhartUserPwd()
  { return(null); }
  
  /**
   * Wires logout to SoloLogoutCommand, which clears the session and returns to the main page.
   */
  public CCPrimaryMasthead createPrimaryMasthead(ContainerView parent, String name, String helpFileName)
  {    
    CCPrimaryMasthead result = 
      new CCPrimaryMasthead(
        parent, 
        createMastheadModel(helpFileName, true), 
        name);
    
    result.setLogoutCommand(SoloLogoutCommand.class);
    
    return(result);
  }

  
  public CCPrimaryMasthead createLoginPrimaryMasthead(ContainerView parent, String name, String helpFileName)
  {    
    return(new CCPrimaryMasthead(parent, createMastheadModel(helpFileName, false), name));
  }
  
  /**
   * One flag controls both the logout link and the help link, so they are always shown or hidden
   * together. Of the help link attributes, only the help file name varies between calls; the rest
   * are fixed strings.
   */
  private CCMastheadModel createMastheadModel(String helpFileName, boolean showLogoutLink)
  {
    DCCMastheadModel result = new DCCMastheadModel();

    result.setAlt("masthead.altText");    
    result.setSrc("masthead.logo");    
    result.setVersionFileName("dcc_version.shtml");    
    result.setVersionProductNameSrc("masthead.versionlogo");    
    result.setVersionProductName("masthead.altText");    
    result.setShowLogoutLink(showLogoutLink);    
    result.setShowHelpLink(showLogoutLink);    
    result.setHelpType("help2");    
    result.setHelpLinkAttributes(
      null,
      null,
      null,
      helpFileName,
      "help.status",
      "help.helpTooltip",
      "help.mastheadTitle",
      "help.windowTitle",
      null,null
    );
    
    result.setLogoutMessage("masthead.logoutmessage");
    result.setLogoutTooltip("masthead.logouttooltip");
    result.setLogoutStatus("masthead.logouttooltip");
    
    return(result);
  }
}
