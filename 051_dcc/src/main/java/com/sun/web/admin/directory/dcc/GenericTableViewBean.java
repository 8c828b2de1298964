/*
 * Abstract base for proxy-server list pages that show a table of servers, a page title and a
 * configuration-assistant wizard window. Before display, beginDisplay gets the table model through
 * getTableModel and repopulates it. getTableModel builds the model once per bean and stores its
 * name in the page session, so later requests of the page ask the ModelManager for the same name.
 * createChild builds the page title from a lazily created title model, and sets the title text
 * when an instance name is known. It builds the wizard window from a newly filled model and passes
 * other names to the superclass, while several hooks return null by default for a subclass to
 * supply.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.wizard.CCWizardWindow;

/*
 * This class represents the _generic list page_ of the proxy server's common tasks
 * It contains table information and actions specific to this page
 *
 */
public abstract class GenericTableViewBean extends InstanceGlobalViewBean {

  // table model
  protected ActionTableModel _tableModel = null;

  // select-table-filter options
  protected OptionList _tableFilters = null;


  // Title Model
  protected CCPageTitleModel _pageTitleModel = null;

  // child names
  public static final String CHILD_ALARM =
    "Alarm";

  public static final String CHILD_INSTANCE_HREF =
    "DirectoryInstanceHref";

  public static final String CHILD_SERVER_NAME_HIDDEN =
    "ServerNameHidden";

  public static final String CHILD_SERVER_ID_HIDDEN =
    "ServerIDHidden";

  public static final String CHILD_IS_SERVER_ORPHAN_HIDDEN =
    "IsServerOrphanHidden";

  public static final String CHILD_IS_SERVER_STARTED_HIDDEN =
    "IsServerStartedHidden";
  // ServerGroup Filter
  protected static final String SERVER_GROUP_FILTER = "ServerGroupFilter";

  // Suffix Filter
  protected static final String SUFFIX_FILTER =  "SuffixFilter";

  // Filter for the type all|standalone|replicated servers
  protected static final String REPLICATED_STANDALONE_FILTER =  "Replicated-StandaloneFilter";

  //launchings
  protected static final String CHILD_START_LAUNCHER_HREF =
    "StartLauncherHref";

  protected static final String CHILD_STOP_LAUNCHER_HREF  =
    "StopLauncherHref";

  protected static final String CHILD_RESTART_LAUNCHER_HREF =
    "RestartLauncherHref";

  protected static final String CHILD_DELETE_LAUNCHER_HREF =
    "DeleteLauncherHref";

  protected static final String CHILD_NEW_BACKUP_LAUNCHER_HREF =
    "NewBackupLauncherHref";

  protected static final String CHILD_RESTORE_LAUNCHER_HREF =
    "RestoreLauncherHref";

  protected static final String CHILD_UNREGISTER_LAUNCHER_HREF =
    "UnregisterLauncherHref";

  protected static final String CHILD_ERROR_LINK_HIDDEN =
    "ErrorLinkHidden";

  protected static final String CHILD_PROXY_CONFIGURATION_ASSISTANT =
	    "ProxyConfigurationAssistant";

  //names of the wizard instances
  protected static final String NEW_SERVER_WIZARD_NAME =
		"NewServerWizardName";

  protected static final String NEW_DATA_VIEW_WIZARD_NAME =
	    "NewDataViewWizardName";

  protected static final String NEW_DATA_SOURCE_WIZARD_NAME =
	    "NewDataSourceWizardName";

  protected static final String NEW_DATA_SOURCE_POOL_WIZARD_NAME =
		"NewDataSourcePoolWizardName";

  protected static final String NEW_POLICY_WIZARD_NAME =
		"NewPolicyWizardName";


protected static final String NEW_CONNECTION_WIZARD_NAME = "NewConnectionWizardName";

  protected static final String COPY_SERVER_CONFIGURATION_WIZARD_NAME =
   "CopyServerConfigurationWizardName";

 protected static final String REGISTER_SERVER_WIZARD_NAME =
"RegisterserverWizardName";

 protected static final String CHANGE_ORDER_WIZARD_NAME =
 "ChangeOrderWizardName";

  /**
   * The path is computed once, when the class is initialized, from ViewBeanUtils.getXMLPath, and
   * getTitleModelXmlFileName returns it.
   */
  protected static final String TITLE_MODEL_XML =

    ViewBeanUtils.getXMLPath() + "/proxyinstancegenerictabletitle.xml";
  /**
   * getNotAccessibleTitleModelXmlFileName returns this path.
   */
  protected static final String NOT_ACCESSIBLE_TITLE_MODEL_XML =

      ViewBeanUtils.getXMLPath() + "/proxyinstancemainnotaccessibletitle.xml";

  /**
   * Creates a <code>GenericTableViewBean</code> object.
   *
   * @param defaultDisplayURL a <code>String</code> value
   * @param notAccessibleURL a <code>String</code> value
   * @param notRunningURL a <code>String</code> value
   */
  protected GenericTableViewBean(String defaultDisplayURL,
		  String notAccessibleURL,
								 String notRunningURL)
  {
    super(defaultDisplayURL, notAccessibleURL, notRunningURL);
  }

  /**
   * Method beginDisplay
   *
   * @param event a <code>DisplayEvent</code> value
   * @throws ModelControlException exc
   */
  public void beginDisplay(DisplayEvent event)
    throws ModelControlException
  {
    //
    // Ensure the table model is populated BEFORE super.beginDisplay
    // is called as the super.beginDisplay() calls super.beginDisplay()
    // on columns containing TextFields/etc which need populated data.
    //
    ActionTableModel tableModel = getTableModel();
    tableModel.repopulateData();
    super.beginDisplay(event);
  }

  /**
   * Method initializeProperties.
   */
  protected void initializeProperties()
  {
    super.initializeProperties();
  }

  /**
   * Method createTableActions
   *
   * @return OptionList
   */
  protected OptionList createTableActions()
  {
    // The default gives no table actions; a subclass can return its own OptionList.
    return null;
  }

  /**
   * Method getTableFilters.
   *
   * @return OptionList
   */
  protected OptionList getTableFilters()
  {
    // The default gives no filter options and neither reads nor fills _tableFilters.
    return null;
  }

  protected String createConfirmationJavascriptForActionMenu()
  {
    // The default gives no confirmation script for the action menu.
    return null;
  }

  /**
   * Method createTiledView
   *
   * @param name a <code>String</code> value
   * @return RequestHandlingTiledViewBase
   */
  protected abstract RequestHandlingTiledViewBase createTiledView(String name);

  /**
   * Method createChild
   *
   * @param name a <code>String</code> value
   * @return View
   */
  protected View createChild(String name)
  {
	  View child ;
	  // Names are matched exactly, and "PageTitle" is a literal here rather than one of the
	  // constants above.
	  if ( name.equals("PageTitle") ) {
    	  child = new CCPageTitle( this, getPageTitleModel(), name);
    	  // OVERRIDE THE DEFAULT TITLE
    	  if ( getInstanceName() != null ) {
    	    // The instance name is the only argument to the message under the section's .pagetitle
    	    // key. The result replaces the XML title on the cached title model, so later callers
    	    // of getPageTitleModel see it too.
    	    String[] arg = { getInstanceName() };
    	    String title = getI18n().getMessage( 
    	        getSection() + ".pagetitle", arg );
    	    getPageTitleModel().setPageTitleText( title );
    	  }
      }
      else if(name.equals(CHILD_PROXY_CONFIGURATION_ASSISTANT))
      {
	   // Each creation fills a new window model with its own unique wizard name; the window's
	   // message key is the section followed by .proxyconfigurationassistant.
	   CCWizardWindowModel newConnectionModel =
	      createProxyConfigurationAssistantModel();
       child =
	  new CCWizardWindow(this, newConnectionModel, name,
	     getSection() + ".proxyconfigurationassistant");
	  }
	  else {
		  // Any other name is left to InstanceGlobalViewBean to create.
		  child = super.createChild( name );  
	  }
      return child;
  }

  /**
   * Method getTableModel
   *
   * @return ActionTableModel
   */
  protected ActionTableModel getTableModel()
  {
    // Only the first call on a bean builds the model; later calls return the cached field.
    if ( _tableModel == null )
    {
      // create table model
      createTableModel();
    }

    return _tableModel;
  }

  protected void createTableModel()
  {
    // Get name
    String modelName = (String)getPageSessionAttribute("Table Model Name");

    // The page session keeps the name across requests of the same page, so only the first request
    // makes one. For example, a first visit stores "Table Model Name" plus a unique value, and a
    // later postback reads that value back.
    if ( modelName == null )
    {
      modelName = "Table Model Name" + HtmlUtil.getUniqueValue();
      setPageSessionAttribute("Table Model Name", modelName);
    }
    ModelManager manager = RequestManager.getRequestContext().getModelManager();
// The model is always requested as DirectoryServersTableModel under that name and then cast to
// ActionTableModel.
_tableModel = (ActionTableModel)manager.getModel(DirectoryServersTableModel.class, modelName);
	}

  protected GlobalTabDelegate createTabDelegate() {
	  // The default gives no tab delegate.
	  return null;
  }

  protected CCPageTitleModel getPageTitleModel()
  {
   // The title model is built on first use only, and the XML comes from getTitleModelXmlFileName,
   // so a subclass can change the title layout by overriding that method.
   if ( _pageTitleModel == null )
   {
     String titleXmlFile = getTitleModelXmlFileName();

_pageTitleModel = new CCPageTitleModel(getServletContext(), titleXmlFile);
   }
   return _pageTitleModel;
 }

  protected String getTitleModelXmlFileName() {
    return TITLE_MODEL_XML;
  }

  /**
   * The title XML for the not-accessible case can be overridden just like
   * getTitleModelXmlFileName.
   */
  protected String getNotAccessibleTitleModelXmlFileName()
  {
    return NOT_ACCESSIBLE_TITLE_MODEL_XML;
  }

  /** creates the model object
   *  used in configuring the pop window
   *  @return CCWizardWindowModel
   */
  private CCWizardWindowModel createProxyConfigurationAssistantModel(){
	// The masthead alt text and window title keys are the section plus .newserverwizard; for
	// example, section foo gives foo.newserverwizard.title.
	String section = getSection();
	// creates the wizard window model
	CCWizardWindowModel newServerModel = new CCWizardWindowModel();
    newServerModel.setValue("wizWinMsthdSrc",
                            "general.dialog.masthead.logo");
    newServerModel.setValue("wizWinMsthdAlt",
                            section + ".newserverwizard.masthead.altText");
    // The resource bundle base name and bundle id go with the message keys set in this model.
    newServerModel.setValue("wizWinBaseName",
                            "com.sun.web.admin.directory.dcc.resources.Resources");
    newServerModel.setValue("wizWinBundleId",
                            "bundle");
    newServerModel.setValue("wizWinTitle",
                            section + ".newserverwizard.title");
    // The window size is fixed at 625 high by 725 wide.
    newServerModel.setValue("wizWinHeight",
                            new Integer(625));
    newServerModel.setValue("wizWinWidth",
                            new Integer(725));
    // The wizard class shown in the window is given by its fully qualified name.
    newServerModel.setValue("wizClassName",
    		"com.sun.web.admin.directory.dcc.NewProxyServerWizard");
    // The unique suffix keeps two models built for the same page from sharing a wizard name.
    String uniqueName  = NEW_SERVER_WIZARD_NAME +
    HtmlUtil.getUniqueValue();
    newServerModel.setValue("wizName", uniqueName);
    return newServerModel;
  }
}
