package com.sun.web.admin.n1aa.servicelevelmonitoring;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.admin.n1aa.common.DBMgrSLM;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.SAPApplications;
import com.sun.web.admin.n1aa.common.Util;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.masthead.CCPrimaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;

import javax.servlet.ServletException;

/**
 * Lists the service level definitions of one server group in an action table and forwards row or
 * button actions to the definition details page with an entry mode and definition ID.
 */
public class DefinitionsViewBean extends AppViewBeanBase
{
  // Entry Mode codes for Definition Details
  public static final int EXEC = 1;           // execute existing definition
	public static final int CREATE = 2;         // create definition
	public static final int VIEW = 3;           // view/edit existing definition
	public static final int DELETE = 4;         // delete existing definition

  //component application types
  public static final String SAP = "SAP";

	//Constants related to page component
  public static final String PAGE_NAME = "Definitions";
  public static final String DEFAULT_DISPLAY_URL = "/jsp/servicelevelmonitoring/Definitions.jsp";

  // The different CC Components of this page
  public static final String CHILD_MASTHEAD = "MastHead";
  public static final String CHILD_BREADCRUMB = "BreadCrumb";
  public static final String CHILD_PAGETITLE = "PageTitle";
  public static final String CHILD_TABLE = "ActionTable";
	public static final String CHILD_FILTERHREF = "FilterMenuHref";
  public static final String TEXT_BUTTON1 = "ActionButton1NameText";
  public static final String TEXT_BUTTON3 = "ActionButton3NameText";
  public static final String TEXT_BUTTON4 = "ActionButton4NameText";
  public static final String TEXT_SELECTION = "SelectionNameText";

  // suffixes for components that are subelements of a ccaction element
  public static final String TABLE_CHILD_BUTTON = "ActionButton";
	public static final String TABLE_CHILD_FILTER = "FilterMenu";
	public static final String TABLE_CHILD_COL = "Col";
	public static final String TABLE_CHILD_TEXT = "Text";
	public static final String TABLE_CHILD_ACTION = "EmbeddedAction";

  // Some session variables
  public static final String SESS_SERVER_GROUP = "serverGroup";

	private CCBreadCrumbsModel breadCrumbsModel = null;

  private CCPageTitleModel pageTitleModel = null;

  private CCActionTableModel actionTableModel = null;

  public DefinitionsViewBean()
  {
    super(PAGE_NAME);
    setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
	  initModels();
    registerChildren();
  }

	protected void initModels()
	{
    CCI18N localizer = new CCI18N(RequestManager.getRequestContext().getRequest(),
    RequestManager.getRequestContext().getResponse(), "com.sun.web.admin.n1aa.resources.Resources",
    "com.sun.web.admin", null);
    breadCrumbsModel = (CCBreadCrumbsModel)RequestManager.getRequestContext().getModelManager().getModel(CCBreadCrumbsModel.class, "DefinitionsBreadCrumb");
    breadCrumbsModel.setCurrentPageLabel("servicelevelmonitoring.definitions.title");

    pageTitleModel = (CCPageTitleModel)RequestManager.getRequestContext().getModelManager().getModel(CCPageTitleModel.class, "DefinitionsPageTitle");

		actionTableModel = ( CCActionTableModel)RequestManager.getRequestContext().getModelManager().getModel(CCActionTableModel.class, "DefinitionsActionTable");
		actionTableModel.setDocument(RequestManager.getRequestContext().getServletContext(),
                                             "jsp/servicelevelmonitoring/DefinitionsTable.xml");


    actionTableModel.setActionValue("Col1", localizer.getMessage("servicelevelmonitoring.global.definitionname"));
    actionTableModel.setActionValue("Col10", localizer.getMessage("servicelevelmonitoring.global.application"));
    actionTableModel.setActionValue("Col2", localizer.getMessage("servicelevelmonitoring.global.instsid"));
    actionTableModel.setActionValue("Col3", localizer.getMessage("servicelevelmonitoring.global.insthost"));
    actionTableModel.setActionValue("Col4", localizer.getMessage("servicelevelmonitoring.global.definitiontype"));
    actionTableModel.setActionValue("Col5", localizer.getMessage("servicelevelmonitoring.global.period"));
    actionTableModel.setActionValue("Col6", localizer.getMessage("servicelevelmonitoring.global.state"));
    actionTableModel.setActionValue("Col7", localizer.getMessage("servicelevelmonitoring.definitions.changedon"));
    actionTableModel.setActionValue("Col8", localizer.getMessage("servicelevelmonitoring.definitions.changedby"));
    actionTableModel.setActionValue("Col9", localizer.getMessage("servicelevelmonitoring.global.action"));

		actionTableModel.setProductNameAlt("productName");
  }

  public void loadModels()
    throws ModelControlException
  {
    ResultSet Definitions ;
    Integer serverGroup = null;
    String AppIdentifier = null;
    
    // store server group in the session, since it should not change
    // for 1 set up of subpages
    if ( RequestManager.getRequest().getParameter(SESS_SERVER_GROUP)
                                                           != null )
    {
      // A non-numeric request parameter throws NumberFormatException here, outside the try block
      // below.
      serverGroup =
        new Integer(RequestManager.getRequest(
                                ).getParameter(SESS_SERVER_GROUP));
      setPageSessionAttribute(SESS_SERVER_GROUP, serverGroup);
    }
    else
    { // ancestor has been here, too
      serverGroup = ( Integer )getPageSessionAttribute(
                                                     SESS_SERVER_GROUP);
    }

    // Without a server group the table is left as the model holds it and nothing is read from the
    // database.
    if ( serverGroup != null )
    {
			CCI18N localizer = new CCI18N(RequestManager.getRequestContext().getRequest(),
			RequestManager.getRequestContext().getResponse(), "com.sun.web.admin.n1aa.resources.Resources",
			"com.sun.web.admin", null);
			// clear table
			actionTableModel.clear();

			// The filter menu value decides whether only active definitions are listed; when the
			// field is null the filter state from the model is kept unchanged.
			String filterValue = (String)getDisplayFieldValue(TABLE_CHILD_FILTER);
			if (filterValue != null)
			{
				if(!filterValue.equals("allItemsOption"))
				{
					actionTableModel.setBasicFilterActive(true);
					actionTableModel.setBasicFilterLabel(filterValue);
				}
				else
				{
					actionTableModel.setBasicFilterActive(false);
					actionTableModel.setBasicFilterLabel("allItemsOption");
				}
			}

      try{
        Definitions = DBMgrSLM.getDefinitions( serverGroup ) ;
        // loop through all definitions, and extract the name, application type, instance, definiton type/period and
				// the status, the last change and the change user
				if (Definitions!= null)
			  {
					 SimpleDateFormat dateFormat = Util.getDateFormat( 3 );
					 String ids = "";
					 while ( Definitions.next() )
					 {
                // an active filter shows only the active definitions
                if((actionTableModel.isBasicFilterActive() && (Definitions.getBoolean("DefinitionActive") == true)) ||
								   !actionTableModel.isBasicFilterActive())
								{
							  actionTableModel.appendRow();

							  actionTableModel.setValue(TABLE_CHILD_TEXT+"1", Definitions.getString("Name"));

								// application type is of type
								//     String as	DB is of type varchar

								AppIdentifier = Definitions.getString("Identifier");
								actionTableModel.setValue(TABLE_CHILD_TEXT + "10", Definitions.getString("Applicationtype"));

								// Instance SID and host are only resolved for SAP components;
								// other application types get empty cells so the columns stay
								// aligned. A null Applicationtype throws here and ends up as a
								// ModelControlException.
								if ( Definitions.getString("Applicationtype").equals(SAP))
								{
					        // component identifier is of type
 								    //String as SID is of type varchar

								 	actionTableModel.setValue( TABLE_CHILD_TEXT +"2", SAPApplications.GetSAPCISID(AppIdentifier));
								 	actionTableModel.setValue( TABLE_CHILD_TEXT +"3", SAPApplications.GetSAPCIHost(AppIdentifier));
								}
								else
								{
								 	actionTableModel.setValue( TABLE_CHILD_TEXT +"2", "");
								 	actionTableModel.setValue( TABLE_CHILD_TEXT +"3", "");
								}

								// definition type is of type
								//     char	DB is of type char

							  actionTableModel.setValue( TABLE_CHILD_TEXT +"4", GetLongDefinitionType(localizer, Definitions.getString("DefinitionType").charAt(0)));

								// period is of type
								//     char	DB is of type char
							  actionTableModel.setValue( TABLE_CHILD_TEXT +"5", GetLongDefinitionPeriod(localizer, Definitions.getString("PeriodType").charAt(0)));

								// state is read as a boolean: active or inactive
						  	actionTableModel.setValue( TABLE_CHILD_TEXT +"6",
									  Definitions.getBoolean("DefinitionActive")?localizer.getMessage("servicelevelmonitoring.global.active"):localizer.getMessage("servicelevelmonitoring.global.inactive"));

								// The stored change date is parsed back into a date and then
								// formatted with the display format selected by
								// Util.getDateFormat(3).
								actionTableModel.setValue( TABLE_CHILD_TEXT +"7", dateFormat.format( DatabaseManager.parseDate(Definitions.getString("ChangedDate"))));
							  actionTableModel.setValue( TABLE_CHILD_TEXT +"8", Definitions.getString("ChangedBy"));

								actionTableModel.setValue( TABLE_CHILD_TEXT +"9", localizer.getMessage("servicelevelmonitoring.action.viewedit"));

								// The row's definition ID is kept as the embedded action value so
								// that the row link can pass it on without another query, and in
								// the page session list the buttons resolve the selected row with.
								actionTableModel.setValue( TABLE_CHILD_ACTION +"3", new Integer(Definitions.getInt("ID_Definition")));
								ids += Definitions.getInt("ID_Definition") + " ";
	                }
					 }
					 setPageSessionAttribute("definitions", ids);
					 // The result set is only closed when the loop finishes; an exception thrown
					 // while reading rows skips this close.
					 Definitions.close(); // free resources
				 }
      }
      catch (Exception e)
      {
        // Every database or parsing failure is wrapped so that display reports it as a model
        // error; only the message text of the cause is kept.
        throw new ModelControlException(e.toString());
      }
    }
  }


  protected void registerChildren()
  {
    registerChild(CHILD_MASTHEAD, CCPrimaryMasthead.class);
    registerChild(CHILD_BREADCRUMB, CCBreadCrumbs.class);
    registerChild(CHILD_PAGETITLE, CCPageTitle.class);
		registerChild(CHILD_TABLE, CCActionTable.class);
		registerChild(CHILD_FILTERHREF, CCHref.class);
		registerChild(TEXT_BUTTON3, CCStaticTextField.class);
		registerChild(TEXT_BUTTON4, CCStaticTextField.class);
		registerChild(TEXT_SELECTION, CCStaticTextField.class);

    pageTitleModel.registerChildren(this);
		actionTableModel.registerChildren( this );
  }

  protected View createChild( String name )
  {
    if (name.equals(CHILD_MASTHEAD))
    {
      View child = new CCPrimaryMasthead(this, null, name);
      return child;
    }
    else if (name.equals(CHILD_BREADCRUMB))
    {
      CCBreadCrumbs child = new CCBreadCrumbs(this, breadCrumbsModel, name);
      return child;
    }
    else if (name.equals(CHILD_PAGETITLE))
    {
      CCPageTitle child = new CCPageTitle( this,
                                            pageTitleModel,
                                            name
                                          );
      return child;
    }

    // Page title children are checked before the table name, so a title child named like the table
    // would take precedence.
    if ( pageTitleModel.isChildSupported(name) == true )
    {
      View child = pageTitleModel.createChild( this, name );
      return child;
    }
     else if (name.equals(CHILD_TABLE))
    {
      CCActionTable child = new CCActionTable( this,
                                                actionTableModel,
                                                name
                                              );
      return child;
    }
    // table column child views
    // see if the model recognizes the child
    if (actionTableModel.isChildSupported(name))
    {
      View child = actionTableModel.createChild(this, name);
      return child;
    }

    else if (name.equals(CHILD_FILTERHREF))
    {
    	CCHref child = new CCHref(this, name, null);
    	return child;
    }

    else if (name.equals(TEXT_BUTTON1))	
		{
    	// Each label field is bound to the qualified name of its button, which forces that button
    	// child to be created first.
    	CCStaticTextField child = new CCStaticTextField( this,
                                                	 name,
                                         					 getChild("ActionButton1").getQualifiedName());
    	return child;
		}
    else if (name.equals(TEXT_BUTTON3))	
		{
    	CCStaticTextField child = new CCStaticTextField( this,
                                                	 name,
                                         					 getChild("ActionButton3").getQualifiedName());
    	return child;
		}
    else if (name.equals(TEXT_BUTTON4))	
		{
    	CCStaticTextField child = new CCStaticTextField( this,
                                                	 name,
                                         					 getChild("ActionButton4").getQualifiedName());
    	return child;
		}
    else if (name.equals(TEXT_SELECTION))	
		{
    	CCStaticTextField child = new CCStaticTextField( this,
                                                	 name,
                                         	 (((CCActionTable)getChild(CHILD_TABLE)).getChild("SelectionRadiobutton")).getQualifiedName());
    	return child;
		}

    // Any name not handled above is a programming error, since every registered child must be
    // creatable.
    throw new IllegalArgumentException("Invalid child name [" + name + "]");
  }

  public void beginDisplay(DisplayEvent event)
    throws ModelControlException
	{
    super.beginDisplay(event);
    // The table is refilled on every display so it always shows the current database content.
    loadModels();
	}

	/** 
	 * This method is triggered when the button 2 is clicked.
	 */
	public void handleActionButton2Request(RequestInvocationEvent event)
  throws ServletException,
  IOException,
  ModelControlException
	{
	  forwardToDefinitionDetails("ActionButton2", event);
	}

	/** 
	 * This method is triggered when the button 3 is clicked.
	 */
	public void handleActionButton3Request(RequestInvocationEvent event)
  throws ServletException,
  IOException,
  ModelControlException
	{
	  forwardToDefinitionDetails("ActionButton3", event);
	}

	/** 
	 * This method is triggered when the button 4 is clicked.
	 */
	public void handleActionButton4Request(RequestInvocationEvent event)
  throws ServletException,
  IOException,
  ModelControlException
	{
	  forwardToDefinitionDetails("ActionButton4", event);
	}

	/**
	 * Handles filtering events for the table. This method refreshes the table's contents
	 * based on the user's selection.
	 */
	public void handleFilterMenuHrefRequest(RequestInvocationEvent event)
  throws ServletException,
  IOException,
  ModelControlException
	{
		// Redisplaying the page runs loadModels again, which reads the chosen filter value and
		// applies it.
		forwardTo(getRequestContext());
	}

	// ================================================================
  // Table action handler
  // ================================================================

  public void handleEmbeddedAction3Request( RequestInvocationEvent event )
    throws ServletException, IOException, ModelControlException
  {
    forwardToDefinitionDetails("EmbeddedAction3", event);
  }

	// ================================================================
  // Other Handlers
  // ================================================================

  /*
   *  Forwards to Definition Details page
   *  If a button other than create is used, the definition id
	 *  is taken from the embedded action value of the selected
	 *  table row, so the table model is reloaded first.
	 */
	protected void forwardToDefinitionDetails( String urlParam,
																						 RequestInvocationEvent event)
		throws ServletException, IOException, ModelControlException
	{
    DefinitionDetailsViewBean vb =
				( DefinitionDetailsViewBean ) getViewBean(DefinitionDetailsViewBean.class);

    // The server group is handed on so the details page works on the same group; it is null if
    // this page never received one.
    vb.setPageSessionAttribute(SESS_SERVER_GROUP, ( Integer )getPageSessionAttribute(
           																						  SESS_SERVER_GROUP));

		if ( urlParam.equals("EmbeddedAction3"))
		{
	  	// no DB access, get the values from the current screen state
			vb.setPageSessionAttribute("entryMode", new Integer(VIEW));
			// The embedded action value is the definition ID that loadModels stored for the
			// clicked row, read back from the submitted field; a non-numeric value makes the
			// Integer constructor throw NumberFormatException.
			vb.setPageSessionAttribute("definition",
					new Integer(getDisplayFieldStringValue(urlParam)));
		}
		else if (urlParam.equals("ActionButton2"))
		{
			// called from create button
			vb.setPageSessionAttribute("entryMode",new Integer(CREATE));
			// Zero stands for "no definition yet" in create mode.
			vb.setPageSessionAttribute("definition", new Integer(0));
		}
		else if (urlParam.startsWith("ActionButton"))
		{
			// The selected row is looked up among the definition IDs of the rows the user saw, which
			// loadModels kept in the page session, so definitions added or removed in between do not
			// shift it; with no row selected parseInt throws, which the framework then reports as a
			// request failure.
			vb.setPageSessionAttribute("definition", new Integer((String)DatabaseManager.parseLine(
					(String)getPageSessionAttribute("definitions")).get(Integer.parseInt(((CCActionTable)
					getChild(CHILD_TABLE)).getDisplayFieldStringValue("SelectionRadiobutton")))));
			// The entry mode is the digits after "ActionButton", so ActionButton3 opens as VIEW
			// (3) and ActionButton4 as DELETE (4); renaming a button or renumbering these
			// constants changes which mode the details page gets.
			vb.setPageSessionAttribute("entryMode",
					new Integer(Integer.parseInt(
							urlParam.substring("ActionButton".length()))));
		}
		else
		{
			// should not happen
			throw new IllegalArgumentException("Invalid child name [" + urlParam + "]");
		}

    vb.forwardTo(getRequestContext());
	  return;
	} // forwardToDefinitionDetails


	//
	// get the JSP displayed Name of definition type
	//
	 public static String GetLongDefinitionType(CCI18N localizer, char Type)
	 {
	   // Maps the stored one-letter type code to a localized label; any unrecognized code shows as
	   // unknown rather than failing.
	   switch( Type )
		 {
		   case 'a':
					return localizer.getMessage("servicelevelmonitoring.global.avail");
				case 'p':
					return localizer.getMessage("servicelevelmonitoring.global.perf");
			 default:
					return localizer.getMessage("servicelevelmonitoring.global.unknown");
     }
		// never reached
	 }

	 //
	 // get the JSP displayed Name of the period
	 //
	 public static String GetLongDefinitionPeriod(CCI18N localizer, char Type)
	 {
	   // Maps the stored one-letter period code to a localized label; 'a' here means annual, while
	   // in the type code it means availability.
	   switch( Type )
		 {
		   case 'd':
					return localizer.getMessage("servicelevelmonitoring.global.daily");
				case 'w':
					return localizer.getMessage("servicelevelmonitoring.global.weekly");
				case 'm':
					return localizer.getMessage("servicelevelmonitoring.global.monthly");
				case 'q':
					return localizer.getMessage("servicelevelmonitoring.global.quarterly");
				case 'a':
					return localizer.getMessage("servicelevelmonitoring.global.annual");
			 default:
					return localizer.getMessage("servicelevelmonitoring.global.unknown");
     }
     // never reached
	 }
}
