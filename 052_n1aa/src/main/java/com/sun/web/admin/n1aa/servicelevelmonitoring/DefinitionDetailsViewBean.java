/*
 * Drives the JATO page where a service-level definition is created, viewed and edited, deleted or
 * switched to active. The definition can be an availability type ('a') or a performance type
 * ('p'). Each display runs loadModels, which fills the breadcrumb, property sheet and five
 * criterion tables from the database, from a Properties snapshot, or from defaults, depending on
 * the entry mode kept in page session. Button handlers either read the sheet back into a
 * Definition and save it, or forward to the list, criterion or application pages. Before
 * forwarding, they copy the page-session state (server group, definition id, view mode, entry
 * mode, ranges) onto the target bean. The page-session Range array is shared state: it carries
 * criterion ranges across round trips and is written back at the end of every loadModels.
 */
package com.sun.web.admin.n1aa.servicelevelmonitoring;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.admin.n1aa.common.Application;
import com.sun.web.admin.n1aa.common.CriterionTimestamp;
import com.sun.web.admin.n1aa.common.DBMgrSLM;
import com.sun.web.admin.n1aa.common.Definition;
import com.sun.web.admin.n1aa.common.Range;
import com.sun.web.admin.n1aa.common.RangeItem;
import com.sun.web.admin.n1aa.common.SAPApplications;
import com.sun.web.admin.n1aa.common.SapDefinition;
import com.sun.web.admin.n1aa.common.Util;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.masthead.CCPrimaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletException;

/**
 * View bean for the definition details JSP; models are created and children registered in the
 * constructor, and are refilled on every display.
 */
public class DefinitionDetailsViewBean
    extends AppViewBeanBase
{
  /**
   * Page name; loadModels also uses it as the key prefix when reading snapshot properties, e.g.
   * "DefinitionDetails.Text44".
   */
  public static final String PAGE_NAME="DefinitionDetails";
  public static final String DEFAULT_DISPLAY_URL=
      "/jsp/servicelevelmonitoring/DefinitionDetails.jsp";
  public static final String CHILD_MASTHEAD="MastHead";
  public static final String CHILD_BREADCRUMB="BreadCrumb";
  public static final String CHILD_PAGETITLE="PageTitle";
  public static final String CHILD_PROPERTYSHEET="PropertySheet";
  public static final String CHILD_TEXT="StaticText";
  public static final String CHILD_TIME_TABLE="TimeTable";
  /**
   * Name of the link child whose request is handled by handleDefinitionTypeRequest, which
   * redisplays after the definition type changes.
   */
  public static final String COMMAND_CHILD_TYPE="DefinitionType";
  public static final String TEXT_SELECTION="SelectionNameText";
  public static final String TEXT_DISABLED="DisabledText";
  /**
   * Page buttons are named by appending a number to this prefix, so PAGE_CHILD_BUTTON+BACK is
   * "PageButton3" and is handled by handlePageButton3Request.
   */
  public static final String PAGE_CHILD_BUTTON="PageButton";
  /**
   * Sheet fields are named this prefix plus a field number below, e.g. SHEET_CHILD_TEXT+NAME gives
   * "Text1" and SHEET_CHILD_TEXT+TYPE_H gives "Text44".
   */
  public static final String SHEET_CHILD_TEXT="Text";
  public static final String SHEET_CHILD_IMAGE="Image";
  public static final String SHEET_LABEL_TEXT="LabelText";
  /**
   * Prefix for SAP performance checkboxes, combined with DIA..ALE, GUI or NET, e.g. "Check15".
   */
  public static final String SHEET_CHECK_TEXT="Check";
  public static final String SHEET_TABLE="ActionTable";
  /**
   * Each criterion table has an action button named this prefix plus its range index, e.g.
   * "ActionButton2" for online reports, routed to handleActionButton2Request.
   */
  public static final String TABLE_CHILD_BUTTON="ActionButton";
  public static final String TABLE_CHILD_COL="Col";
  public static final String TABLE_CHILD_TEXT="ColText";
  /**
   * Page-session keys shared with the list, application and criterion pages; forwarding methods
   * copy them onto the target bean.
   */
  public static final String SESS_SERVER_GROUP="serverGroup";
  public static final String SESS_DEFINITON_ID="definition";
  public static final String SESS_VIEW_MODE="viewMode";
  public static final String SESS_ENTRY_MODE="entryMode";
  public static final String SESS_RANGES="ranges";
  public static final String SAP="SAP";
  /**
   * Entry modes stored under SESS_ENTRY_MODE; EntryAPP and EntryCRIT mean the page is being
   * redisplayed after the application or criterion page, with the mode it started in held in
   * startentry.
   */
  public static final int EntryEXEC=1;
  public static final int EntryCREATE=2;
  public static final int EntryVIEW=3;
  public static final int EntryDELETE=4;
  public static final int EntryAPP=5;
  public static final int EntryCRIT=6;
  /**
   * Page button numbers: EDIT, SAVE and CREATE all share button 1, whose meaning depends on view
   * mode and entry mode.
   */
  public static final int EDIT=1;
  public static final int SAVE=1;
  public static final int CREATE=1;
  public static final int DELETE=2;
  public static final int BACK=3;
  /**
   * Field numbers appended to SHEET_CHILD_TEXT or SHEET_CHECK_TEXT; the *_H numbers are hidden
   * copies of TYPE and STATE, read back when the visible menu yields no value.
   */
  public static final int NAME=1;
  public static final int TYPE=2;
  public static final int INSTSID=3;
  public static final int INSTHOST=4;
  public static final int SELECT=5;
  public static final int STATE=6;
  public static final int SETACTIVE=7;
  public static final int PERIOD=8;
  public static final int TIME_B=11;
  public static final int AVAIL=12;
  public static final int BELOW=13;
  public static final int RESPONSE=14;
  public static final int DIA=15;
  public static final int BTC=16;
  public static final int RFC=17;
  public static final int SPO=18;
  public static final int UPD=19;
  public static final int UPD2=20;
  public static final int ENQ=21;
  public static final int AUTOABAP=22;
  public static final int BUFSYNC=23;
  public static final int CPIC=24;
  public static final int ALE=25;
  public static final int TCODE_B=28;
  public static final int OREPORT_B=31;
  public static final int BGJOB_B=34;
  public static final int BGREPORT_B=37;
  public static final int DESCRIPTION=38;
  public static final int APPLICATION=39;
  public static final int EXCLUDE=40;
  public static final int GUI=41;
  public static final int NET=42;
  public static final int APP_ID=43;
  public static final int TYPE_H=44;
  public static final int STATE_H=45;
  private CCBreadCrumbsModel breadCrumbsModel=null;
  private CCPageTitleModel pageTitleModel=null;
  private CCPropertySheetModel propertySheetModel=null;
  /**
   * One action-table model per criterion range, indexed by the Range* constants below.
   */
  private CCActionTableModel[] CritTableModels=new CCActionTableModel[5];
  /**
   * Criterion ranges for this request, loaded from and saved back to the SESS_RANGES page-session
   * attribute; a slot may be null until fillCritTab or FillSapDefinitions fills it.
   */
  private Range[] ranges=null;
  /**
   * Range indices; RangeTIME is the time frame of every definition, the other four are only used
   * for SAP definitions.
   */
  public static final int RangeCount=5;
  public static final int RangeTIME=0;
  public static final int RangeTCODE=1;
  public static final int RangeREP=2;
  public static final int RangeBGJOB=3;
  public static final int RangeBGREP=4;
  /**
   * Resource keys for the table titles, indexed by range index, so RangeText[RangeBGJOB] names the
   * background-job table.
   */
  public static final String[] RangeText={"servicelevelmonitoring.global.timeframe",
                                         "servicelevelmonitoring.global.transactioncodes",
                                         "servicelevelmonitoring.global.onlinereports",
                                         "servicelevelmonitoring.global.backgroundjobs",
                                         "servicelevelmonitoring.global.backgroundreports"
    };
  /**
   * Definition type character, 'a' for availability or 'p' for performance; defaults to 'a' until
   * set from the database, the snapshot or a submitted field.
   */
  private char defType='a';
  /**
   * Application id; zero means no application has been chosen, so loadModels skips loading one.
   */
  private int appID=0;
  /**
   * Entry mode the page started in before moving to the application or criterion page; zero means
   * there is nothing to restore.
   */
  private int startentry=0;
  /**
   * Field snapshot used only in EntryAPP and EntryCRIT modes; it must be supplied through
   * setProperties before such a display.
   */
  private Properties prop=null;
  
  /**
   * Models must exist before registerChildren, because it lets the page-title and property-sheet
   * models register their own children.
   */
  public DefinitionDetailsViewBean()
  {
    super(PAGE_NAME);
    setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
    initModels();
    registerChildren();
  }
  
  /**
   * Creates the models through the request's model manager and loads their XML layouts from the
   * servlet context. It also builds the five criterion tables and attaches each to the property
   * sheet as "ActionTable" plus its index.
   */
  protected void initModels()
  {
    // Message bundle used to localise the criterion table column headers.
    CCI18N i18n=new CCI18N(RequestManager.getRequestContext().getRequest(),
                           RequestManager.getRequestContext().getResponse(),
                           "com.sun.web.admin.n1aa.resources.Resources",
                           "com.sun.web.admin",
                           null);
    // Instantiate the sub-models using JATO Model Manager.
    breadCrumbsModel=
        (CCBreadCrumbsModel)RequestManager.getRequestContext().getModelManager().
        getModel(CCBreadCrumbsModel.class,
                 "DefinitionDetailsBreadCrumb");
    pageTitleModel=
        (CCPageTitleModel)RequestManager.getRequestContext().getModelManager().
        getModel(CCPageTitleModel.class,
                 "DefinitionDetailsPageTitle");
    pageTitleModel.setDocument(RequestManager.getRequestContext().
                               getServletContext(),
                               "jsp/servicelevelmonitoring/DefinitionDetailsPageTitle.xml");
    
    propertySheetModel=
        (CCPropertySheetModel)RequestManager.getRequestContext().getModelManager().
        getModel(CCPropertySheetModel.class,
                 "DefinitionDetailsPropertySheet");
    propertySheetModel.setDocument(RequestManager.getRequestContext().
                                   getServletContext(),
                                   "jsp/servicelevelmonitoring/DefinitionDetailsPropertySheet.xml");
    // Each range index gets its own table model and XML file, e.g. index 2 uses
    // "DefinitionDetailsActionTable2" and "DefinitionDetailsCriterionTable2.xml".
    for(int i=0;i<RangeCount;i++)
    {
      CritTableModels[i]=
          (CCActionTableModel)RequestManager.getRequestContext().
          getModelManager().
          getModel(CCActionTableModel.class,"DefinitionDetailsActionTable"+i);
      CritTableModels[i].setDocument(RequestManager.getRequestContext().
                                     getServletContext(),
                                     "jsp/servicelevelmonitoring/DefinitionDetailsCriterionTable"+
                                     i+".xml");
      // String concatenation builds the column name, so for i=2 this sets the header of "Col21";
      // fillCritTab uses the matching "ColText21" for cell values.
      CritTableModels[i].setActionValue(TABLE_CHILD_COL+i+1,
                                        i18n.getMessage("servicelevelmonitoring.criterion.sign"));
      CritTableModels[i].setActionValue(TABLE_CHILD_COL+i+2,
                                        i18n.getMessage("servicelevelmonitoring.criterion.type"));
      CritTableModels[i].setActionValue(TABLE_CHILD_COL+i+3,
                                        i18n.getMessage("servicelevelmonitoring.criterion.low"));
      CritTableModels[i].setActionValue(TABLE_CHILD_COL+i+4,
                                        i18n.getMessage("servicelevelmonitoring.criterion.high"));
      CritTableModels[i].setProductNameAlt("productName");
      // Binds the table to the sheet element "ActionTable"+i so the sheet renders it in place.
      propertySheetModel.setModel(SHEET_TABLE+i,CritTableModels[i]);
    }
  }
  
  /**
   * Fills all models for one display. It sets the breadcrumb, resolves view mode, and enables or
   * disables the buttons and fields. It then loads field values from the Properties snapshot
   * (APP/CRIT modes), from defaults (CREATE) or from the database (VIEW/DELETE), and finally adds
   * the SAP-specific parts when the application type is SAP.
   */
  protected void loadModels()
      throws ModelControlException
  {
    Definition def=null;
    Application app=null;
    Boolean viewMode;
    // Entry mode and definition id must already be in page session; a missing attribute makes the
    // unboxing throw NullPointerException.
    int entrymode=((Integer)getPageSessionAttribute(SESS_ENTRY_MODE)).intValue();
    int defID=((Integer)getPageSessionAttribute(SESS_DEFINITON_ID)).intValue();
    ranges=(Range[])getPageSessionAttribute(SESS_RANGES);
    boolean viewMode_b=false;
    // First display: no ranges yet, so start with five empty slots that fillCritTab fills lazily.
    if(ranges==null)
      ranges=new Range[RangeCount];
    switch(entrymode)
    {
      case EntryCREATE:
        breadCrumbsModel.setCurrentPageLabel("servicelevelmonitoring.action.new");
        break;
      case EntryVIEW:
        breadCrumbsModel.setCurrentPageLabel("servicelevelmonitoring.action.viewedit");
        break;
      case EntryDELETE:
        breadCrumbsModel.setCurrentPageLabel("servicelevelmonitoring.action.delete");
        break;
    }
    // A single breadcrumb row links back to the definitions list through PageButton3, with a
    // client-side discard confirmation.
    breadCrumbsModel.appendRow();
    breadCrumbsModel.setValue("commandField",
                              PAGE_CHILD_BUTTON+BACK);
    breadCrumbsModel.setValue("label",
                              "servicelevelmonitoring.definitions.title");
    breadCrumbsModel.
        setValue("status",
                 "servicelevelmonitoring.definitions.backtotitle");
    breadCrumbsModel.setValue("onClick",
                              "javascript: return confirmDiscard()");
    // View mode defaults to read-only for every mode except CREATE, and is stored so later
    // requests and createChild see the same value.
    viewMode=(Boolean)getPageSessionAttribute(SESS_VIEW_MODE);
    if(viewMode==null)
    {
      viewMode_b=entrymode!=EntryCREATE;
      viewMode=new Boolean(viewMode_b);
    }else
      viewMode_b=(Boolean)getPageSessionAttribute(SESS_VIEW_MODE);
    setPageSessionAttribute(SESS_VIEW_MODE,viewMode);
    CCI18N i18n=new CCI18N(RequestManager.getRequestContext().getRequest(),
                           RequestManager.getRequestContext().getResponse(),
                           "com.sun.web.admin.n1aa.resources.Resources",
                           "com.sun.web.admin",
                           null);
    // Update button
    CCButton button=(CCButton)getChild(PAGE_CHILD_BUTTON+1);
    String buttonText=null;
    // Button 1 reads "edit" when read-only; when editable it reads "create" or "save" by entry
    // mode. After the APP or CRIT pages, the original mode from startentry decides the label.
    if(viewMode_b)
      buttonText=i18n.getMessage("servicelevelmonitoring.action.edit");
    else
    {
      int entry=((Integer)getPageSessionAttribute(SESS_ENTRY_MODE)).intValue();
      if(entry==EntryAPP||entry==EntryCRIT)
        entry=startentry;
      switch(entry)
      {
        case EntryCREATE:
          buttonText=i18n.getMessage("servicelevelmonitoring.action.create");
          break;
        case EntryVIEW:
          buttonText=i18n.getMessage("servicelevelmonitoring.action.save");
          break;
      }
    }
    button.setValue(buttonText);
    button.setTitle(buttonText);
    // Button 1 is hidden on the delete page, where only the delete button shows.
    button.setVisible(entrymode!=EntryDELETE);
    // Delete button
    button=(CCButton)getChild(PAGE_CHILD_BUTTON+DELETE);
    button.setVisible(entrymode==EntryDELETE);
    // SetActive Button
    button=(CCButton)getChild(PAGE_CHILD_BUTTON+SETACTIVE);
    // The set-active button starts hidden and is shown below only for a loaded inactive
    // definition.
    button.setVisible(false);
    // Hide propertysheet elements
    propertySheetModel.setVisible("availdefinition",false);
    propertySheetModel.setVisible("perfdefinition",false);
    propertySheetModel.setVisible("perfdefinitionsap",false);
    //****************** NAME AND DESCRIPTION *******************
    CCTextField text=(CCTextField)getChild(SHEET_CHILD_TEXT+NAME);
    text.setDisabled(viewMode_b);
    text=(CCTextField)getChild(SHEET_CHILD_TEXT+DESCRIPTION);
    text.setDisabled(viewMode_b);
    button=(CCButton)getChild(PAGE_CHILD_BUTTON+SELECT);
    button.setDisabled(viewMode_b);
    CCDropDownMenu menu=
        (CCDropDownMenu)getChild(SHEET_CHILD_TEXT+PERIOD);
    menu.setDisabled(viewMode_b);
    //****************** AVAILABILITY MEASUREMENT *******************
    text=(CCTextField)getChild(SHEET_CHILD_TEXT+AVAIL);
    text.setDisabled(viewMode_b);
    //****************** PERFORMANCE MEASUREMENT *******************
    text=(CCTextField)getChild(SHEET_CHILD_TEXT+BELOW);
    text.setDisabled(viewMode_b);
    text=(CCTextField)getChild(SHEET_CHILD_TEXT+RESPONSE);
    text.setDisabled(viewMode_b);
    text=(CCTextField)getChild(SHEET_CHILD_TEXT+EXCLUDE);
    text.setDisabled(viewMode_b);
    
    // Returning from the application or criterion page: keys of the form "Page.Field" (exactly one
    // dot) are written back into the sheet under the field name. For example,
    // "DefinitionDetails.Text1" sets "Text1".
    if(entrymode==EntryAPP||entrymode==EntryCRIT)
    {
      Enumeration i=prop.propertyNames();
      while(i.hasMoreElements())
      {
        String propName=(String)i.nextElement();
        if(propName.split("\\.").length==2)
          propertySheetModel.setValue(propName.split("\\.")[1],
                                      prop.getProperty(propName));
        // The hidden type field in the snapshot restores defType from its first character.
        if(propName.equals(PAGE_NAME+"."+SHEET_CHILD_TEXT+
                           TYPE_H))
          setDefType(prop.getProperty(propName).charAt(0));
        // Only after the criterion page is the application id taken from the snapshot.
        if(entrymode==EntryCRIT)
          if(propName.equals(PAGE_NAME+"."+SHEET_CHILD_TEXT+
                             APP_ID))
            setApplicationID(new Integer(prop.getProperty(propName)).intValue());
      }
      // The time frame table is refilled from the session ranges, which the criterion page may
      // have changed.
      fillCritTab(i18n,RangeTIME,defID,viewMode_b);
    }else
    {
      if((entrymode!=EntryVIEW)&&(entrymode!=EntryDELETE))
      {
        // A new definition gets id 0 in session and the period menu preset to "m"; type and state
        // menus are editable only in this mode.
        if(entrymode==EntryCREATE){
          setPageSessionAttribute(SESS_DEFINITON_ID,new Integer(0));
          propertySheetModel.setValue(SHEET_CHILD_TEXT+PERIOD,"m");
          fillCritTab(i18n,RangeTIME,defID,viewMode_b);
          menu=(CCDropDownMenu)getChild(SHEET_CHILD_TEXT+TYPE);
          menu.setDisabled(viewMode);
          menu=(CCDropDownMenu)getChild(SHEET_CHILD_TEXT+STATE);
          menu.setDisabled(viewMode);
        }else
          throw new IllegalArgumentException("Invalid Entrymode ["+entrymode+
                                             "]");
      }else
      {
        // Database failures are rethrown as ModelControlException with the original exception's
        // text.
        try
        {
          def=DBMgrSLM.getDefinition(defID);
        }catch(Exception e)
        {
          throw new ModelControlException(e.toString());
        }
        setDefType(def.definitionType);
        if(app==null)
        {
          app=def.app;
          setApplicationID(def.app.id);
        }
        propertySheetModel.setValue(SHEET_CHILD_TEXT+NAME,def.name);
        propertySheetModel.setValue(SHEET_CHILD_TEXT+DESCRIPTION,
                                    def.description);
        // State is written to both the visible menu and its hidden copy as "a" or "i", so the save
        // handler can read it even when the menu returns null.
        if(def.active)
        {
          propertySheetModel.setValue(SHEET_CHILD_TEXT+STATE,"a");
          propertySheetModel.setValue(SHEET_CHILD_TEXT+STATE_H,"a");
        }else
        {
          propertySheetModel.setValue(SHEET_CHILD_TEXT+STATE,"i");
          propertySheetModel.setValue(SHEET_CHILD_TEXT+STATE_H,"i");
          button=(CCButton)getChild(PAGE_CHILD_BUTTON+SETACTIVE);
          button.setVisible(true);
        }
        propertySheetModel.
            setValue(SHEET_CHILD_TEXT+PERIOD,def.periodeType+"");
        // A loaded definition replaces any session time frame with the stored one.
        ranges[RangeTIME]=def.timeFrame;
        fillCritTab(i18n,RangeTIME,def.id,viewMode_b);
        // Only the fields of the definition's own type are filled; other types leave these fields
        // empty.
        if(defType=='a')
        {
          propertySheetModel.setValue(SHEET_CHILD_TEXT+AVAIL,
                                          def.percentageUptime);
        }else //Performance Definition
        {
          if(defType=='p')
          {
            propertySheetModel.
                setValue(SHEET_CHILD_TEXT+BELOW,def.percentageSteps);
            propertySheetModel.
                setValue(SHEET_CHILD_TEXT+RESPONSE,def.responseTimeLimit);
            propertySheetModel.
                setValue(SHEET_CHILD_TEXT+EXCLUDE,def.excludeTimeLimit);
          }
        }
      }
    }
    // Type is written to the visible menu and the hidden copy, which the save handler reads.
    propertySheetModel.
        setValue(SHEET_CHILD_TEXT+TYPE,defType+"");
    propertySheetModel.
        setValue(SHEET_CHILD_TEXT+TYPE_H,defType+"");
    if(defType=='a')
      propertySheetModel.setVisible("availdefinition",true);
    else
    {
      if(defType=='p')
        propertySheetModel.setVisible("perfdefinition",true);
    }
    // Stores the application id in a sheet field so later requests can read it back through
    // getPropertyInt.
    propertySheetModel.setValue(SHEET_CHILD_TEXT+APP_ID,
                                new Integer(appID));
    // In CREATE, APP and CRIT modes no application was loaded yet, so it is built from the id; id
    // 0 leaves app null and skips the SAP part.
    if(appID>0)
    {
      if(app==null)
        try{
          app=new Application(appID);
        }catch(Exception e)
        {
          throw new ModelControlException(e.toString());
        }
    }
    if(app!=null)
    {
      propertySheetModel.setValue(SHEET_CHILD_TEXT+APPLICATION,
                                  app.Type);
      // For SAP applications without a loaded definition, a shell SapDefinition is built so
      // FillSapDefinitions can read its type and application. In VIEW/DELETE the loaded definition
      // must be a SapDefinition for the cast to succeed.
      if(app.Type.equals(SAP))
      {
        if(def==null)
        {
          def=new SapDefinition();
          def.id=defID;
          def.app=app;
          def.definitionType=defType;
        }
        FillSapDefinitions(entrymode,viewMode_b,(SapDefinition)def);
      }
    }
    // Restores the original entry mode after an APP or CRIT return, so the next request is handled
    // as CREATE or VIEW again.
    if(startentry!=0)
    {
      setPageSessionAttribute(SESS_ENTRY_MODE,
                              new Integer(startentry));
      if(startentry==EntryCREATE)
      {
        menu=(CCDropDownMenu)getChild(SHEET_CHILD_TEXT+TYPE);
        menu.setDisabled(viewMode);
        menu=(CCDropDownMenu)getChild(SHEET_CHILD_TEXT+STATE);
        menu.setDisabled(viewMode);
      }
    }
    // Persists ranges, including empty Range objects created by fillCritTab, for the next request
    // and for the save handler.
    setPageSessionAttribute(SESS_RANGES,ranges);
  }
  
  /**
   * Registers the page-level children and lets the page-title and property-sheet models register
   * the buttons, fields and tables defined in their XML.
   */
  protected void registerChildren()
  {
    registerChild(CHILD_MASTHEAD,CCPrimaryMasthead.class);
    registerChild(CHILD_BREADCRUMB,CCBreadCrumbs.class);
    registerChild(CHILD_PAGETITLE,CCPageTitle.class);
    registerChild(CHILD_PROPERTYSHEET,CCPropertySheet.class);
    registerChild(CHILD_TEXT,CCStaticTextField.class);
    registerChild(TEXT_SELECTION,CCStaticTextField.class);
    registerChild(TEXT_DISABLED,CCStaticTextField.class);
    registerChild(COMMAND_CHILD_TYPE,CCHref.class);
    pageTitleModel.registerChildren(this);
    propertySheetModel.registerChildren(this);
  }
  
  /**
   * Explicit names are checked before model-supported names, so a name defined both here and in a
   * model's XML resolves to the explicit child.
   */
  protected View createChild(String name)
  {
    // Any name not matched by the branches below throws IllegalArgumentException.
    if(name.equals(CHILD_MASTHEAD))
      return new CCPrimaryMasthead(this,null,name);
    else if(name.equals(CHILD_BREADCRUMB))
      return new CCBreadCrumbs(this,breadCrumbsModel,name);
    else if(name.equals(CHILD_PAGETITLE))
      return new CCPageTitle(this,pageTitleModel,name);
    else if(pageTitleModel.isChildSupported(name))
      return pageTitleModel.createChild(this,name);
    else if(name.equals(CHILD_PROPERTYSHEET))
      return new CCPropertySheet(this,propertySheetModel,name);
    else if(propertySheetModel.isChildSupported(name))
      return propertySheetModel.createChild(this,name);
    else if(name.equals(CHILD_TEXT))
      return new CCStaticTextField(this,name,null);
    else if(name.equals(COMMAND_CHILD_TYPE))
      return new CCHref(this,name,null);
    else if(name.equals(TEXT_SELECTION))
      return new CCStaticTextField(this,name,getChild(SHEET_CHILD_TEXT+
                                                      NAME).getQualifiedName());
    else if(name.equals(TEXT_DISABLED))
      return new CCStaticTextField(this,name,
                                   (Boolean)getPageSessionAttribute(SESS_VIEW_MODE));
    else
      throw new IllegalArgumentException("Invalid child name ["+name+"]");
  }
  
  /**
   * Models are reloaded on every display, after the base class has done its own begin-display
   * work.
   */
  public void beginDisplay(DisplayEvent event)
      throws ModelControlException
  {
    super.beginDisplay(event);
    loadModels();
  }
  
  /**
   * Button 1 handler: in read-only mode it switches to edit mode and redisplays. Otherwise, in
   * CREATE or VIEW mode, it builds a Definition from the submitted fields, saves it through
   * DBMgrSLM and goes to the definitions list; other modes do nothing.
   */
  public void handlePageButton1Request(RequestInvocationEvent event)
      throws ServletException,IOException,ModelControlException
  {
    int entrymode=((Integer)getPageSessionAttribute(SESS_ENTRY_MODE)).intValue();
    ranges=(Range[])getPageSessionAttribute(SESS_RANGES);
    if(((Boolean)getPageSessionAttribute(SESS_VIEW_MODE)).booleanValue())
    {
      setPageSessionAttribute(SESS_VIEW_MODE,new Boolean(false));
      forwardTo(getRequestContext());
    }else
    {
      if((entrymode==EntryCREATE)||(entrymode==EntryVIEW))
      {
        Integer response=null;
        Integer exclude=null;
        Float avail=null;
        Float below=null;
        String sstate=null;
        Application app=null;
        Definition def=null;
        int defID=((Integer)getPageSessionAttribute(SESS_DEFINITON_ID)).intValue();
        boolean state=false;
        boolean update=false;
        sstate=(String)propertySheetModel.getValue(
        SHEET_CHILD_TEXT+STATE);
        // Falls back to the hidden state copy when the visible menu gives null; a value counts as
        // active only if its first character is 'a'.
        if(sstate==null)
          state=((String)propertySheetModel.getValue(SHEET_CHILD_TEXT+
                                                     STATE_H)).charAt(0)=='a';
        else
          state=sstate.charAt(0)=='a';
        // Type and application come from hidden fields, so a missing or non-numeric application id
        // throws NumberFormatException.
        setDefType(((String)propertySheetModel.getValue(
        SHEET_CHILD_TEXT+TYPE_H)).charAt(0));
        setApplicationID(getPropertyInt(propertySheetModel,
                                        SHEET_CHILD_TEXT+APP_ID));
        try
        {
          app=new Application(appID);
        }catch(Exception e)
        {
          throw new ModelControlException(e.toString());
        }
        // Decimal commas are accepted by turning them into dots, so "99,5" is saved as 99.5. An
        // empty field makes the Float constructor throw NumberFormatException.
        if(defType=='a')
          avail=new Float(((String)propertySheetModel.getValue(
                                                              SHEET_CHILD_TEXT+
                                                              AVAIL)).replace(',',
                                                                              '.'));
        else
        {
          response=new Integer((String)propertySheetModel.getValue(
                                                                  SHEET_CHILD_TEXT+
                                                                  RESPONSE));
          exclude=new Integer((String)propertySheetModel.getValue(
                                                                 SHEET_CHILD_TEXT+
                                                                 EXCLUDE));
          below=new Float(((String)propertySheetModel.getValue(
          SHEET_CHILD_TEXT+BELOW)).replace(',','.'));
        }
        // SAP applications get a SapDefinition so the SAP-specific fields below can be set.
        if(app.Type.equals(SAP))
          def=new SapDefinition();
        else
          def=new Definition();
        def.id=defID;
        def.app=app;
        def.name=(String)propertySheetModel.getValue(
        SHEET_CHILD_TEXT+NAME);
        def.description=(String)propertySheetModel.getValue(
        SHEET_CHILD_TEXT+DESCRIPTION);
        def.periodeType=((String)propertySheetModel.getValue(
                                                            SHEET_CHILD_TEXT+
                                                            PERIOD)).charAt(0);
        def.definitionType=defType;
        def.active=state;
        // The current user name is saved as the last editor.
        def.changedBy=
            Util.currentUserName();
        def.responseTimeLimit=response;
        def.percentageUptime=avail;
        def.percentageSteps=below;
        def.excludeTimeLimit=exclude;
        def.serverGroup=
            (Integer)getPageSessionAttribute(SESS_SERVER_GROUP);
        // The time frame comes from session ranges, so unsaved changes made on the criterion page
        // are included.
        def.timeFrame=ranges[RangeTIME];
        // Only SAP performance definitions take the checkboxes and the four extra ranges; each box
        // counts as true only when its value is the string "true".
        if(((app.Type.equals(SAP))&&(defType=='p')))
        {
          ((SapDefinition)def).DIA=
              getPropertyBoolean(propertySheetModel,
                                 SHEET_CHECK_TEXT+DIA);
          ((SapDefinition)def).BTC=
              getPropertyBoolean(propertySheetModel,
                                 SHEET_CHECK_TEXT+BTC);
          ((SapDefinition)def).RFC=
              getPropertyBoolean(propertySheetModel,
                                 SHEET_CHECK_TEXT+RFC);
          ((SapDefinition)def).SPO=
              getPropertyBoolean(propertySheetModel,
                                 SHEET_CHECK_TEXT+SPO);
          ((SapDefinition)def).UPD=
              getPropertyBoolean(propertySheetModel,
                                 SHEET_CHECK_TEXT+UPD);
          ((SapDefinition)def).UPD2=
              getPropertyBoolean(propertySheetModel,
                                 SHEET_CHECK_TEXT+UPD2);
          ((SapDefinition)def).ENQ=
              getPropertyBoolean(propertySheetModel,
                                 SHEET_CHECK_TEXT+ENQ);
          ((SapDefinition)def).AUTOABAP=
              getPropertyBoolean(propertySheetModel,
                                 SHEET_CHECK_TEXT+AUTOABAP);
          ((SapDefinition)def).BUFSYNC=
              getPropertyBoolean(propertySheetModel,
                                 SHEET_CHECK_TEXT+BUFSYNC);
          ((SapDefinition)def).CPIC=
              getPropertyBoolean(propertySheetModel,
                                 SHEET_CHECK_TEXT+CPIC);
          ((SapDefinition)def).ALE=
              getPropertyBoolean(propertySheetModel,
                                 SHEET_CHECK_TEXT+ALE);
          ((SapDefinition)def).GUI=
              getPropertyBoolean(propertySheetModel,
                                 SHEET_CHECK_TEXT+GUI);
          ((SapDefinition)def).NET=
              getPropertyBoolean(propertySheetModel,
                                 SHEET_CHECK_TEXT+NET);
          ((SapDefinition)def).TCode=ranges[RangeTCODE];
          ((SapDefinition)def).Report=ranges[RangeREP];
          ((SapDefinition)def).BatchReport=ranges[RangeBGREP];
          ((SapDefinition)def).BatchJob=ranges[RangeBGJOB];
        }
        // Save failures are rethrown as ModelControlException with the original exception's text.
        try
        {
          DBMgrSLM.saveDefinition(def);
        }catch(Exception e)
        {
          throw new ModelControlException(e.toString());
        }
        forwardToDefinition(PAGE_CHILD_BUTTON+"1",event);
      }
    }
  }
  
  /**
   * Deletes the definition whose id is in page session and returns to the list; a SQLException
   * from the delete propagates unchanged.
   */
  public void handlePageButton2Request(RequestInvocationEvent event)
      throws ServletException,IOException,ModelControlException,SQLException
  {
    int defID=((Integer)getPageSessionAttribute(SESS_DEFINITON_ID)).intValue();
    DBMgrSLM.deleteDefinition(defID);
    forwardToDefinition(PAGE_CHILD_BUTTON+"2",event);
  }
  
  /**
   * Back to the definitions list without saving.
   */
  public void handlePageButton3Request(RequestInvocationEvent event)
      throws ServletException,IOException,ModelControlException
  {
    forwardToDefinition(PAGE_CHILD_BUTTON+"3",event);
  }
  
  /**
   * Opens the application selection page, handing over this page's name, field names, all
   * page-session state and the current application id.
   */
  public void handlePageButton5Request(RequestInvocationEvent event)
      throws ServletException,IOException,ModelControlException
  {
    // Application selection
    ApplicationsViewBean target=
        (ApplicationsViewBean)getViewBean(ApplicationsViewBean.class);
    target.setCallingPageName(PAGE_NAME);
    target.setFieldNames(SHEET_CHILD_TEXT+NAME,SHEET_CHILD_TEXT+
                                               DESCRIPTION);
    target.setPageSessionAttribute(SESS_SERVER_GROUP,
                                   (Integer)getPageSessionAttribute(SESS_SERVER_GROUP));
    target.setPageSessionAttribute(SESS_DEFINITON_ID,
                                   (Integer)getPageSessionAttribute(SESS_DEFINITON_ID));
    target.setPageSessionAttribute(SESS_VIEW_MODE,
                                   (Boolean)getPageSessionAttribute(SESS_VIEW_MODE));
    target.setPageSessionAttribute(SESS_ENTRY_MODE,
                                   (Integer)getPageSessionAttribute(SESS_ENTRY_MODE));
    target.setPageSessionAttribute(SESS_RANGES,
                                   (Range[])getPageSessionAttribute(SESS_RANGES));
    target.setAppID(getPropertyInt(propertySheetModel,
                                   SHEET_CHILD_TEXT+APP_ID));
    target.forwardTo(getRequestContext());
  }
  
  /**
   * Marks the stored definition active and redisplays; loadModels then reloads it from the
   * database, so the set-active button is hidden again.
   */
  public void handlePageButton7Request(RequestInvocationEvent event)
      throws ServletException,IOException,ModelControlException
  {
    try
    {
      DBMgrSLM.setDefinitionActive((Integer)getPageSessionAttribute(
      SESS_DEFINITON_ID));
    }catch(Exception e)
    {
      throw new ModelControlException(e.toString());
    }
    forwardTo(getRequestContext());
  }
  
  /**
   * Action buttons 0 to 4 open the criterion editor for the range with the same index, e.g. button
   * 3 edits background jobs.
   */
  public void handleActionButton0Request(RequestInvocationEvent event)
      throws ServletException,IOException,ModelControlException
  {
    forwardToCriterion(RangeTIME,event);
  }
  
  public void handleActionButton1Request(RequestInvocationEvent event)
      throws ServletException,IOException,ModelControlException
  {
    forwardToCriterion(RangeTCODE,event);
  }
  
  public void handleActionButton2Request(RequestInvocationEvent event)
      throws ServletException,IOException,ModelControlException
  {
    forwardToCriterion(RangeREP,event);
  }
  
  public void handleActionButton3Request(RequestInvocationEvent event)
      throws ServletException,IOException,ModelControlException
  {
    forwardToCriterion(RangeBGJOB,event);
  }
  
  public void handleActionButton4Request(RequestInvocationEvent event)
      throws ServletException,IOException,ModelControlException
  {
    forwardToCriterion(RangeBGREP,event);
  }
  
  /**
   * Redisplays after the type is changed. The chosen type and the application id are kept on this
   * bean, so a CREATE display shows the matching measurement section; a VIEW display takes the
   * type from the database instead.
   */
  public void handleDefinitionTypeRequest(RequestInvocationEvent event)
      throws ServletException,IOException,ModelControlException
  {
    setApplicationID(getPropertyInt(propertySheetModel,
                                    SHEET_CHILD_TEXT+APP_ID));
    setDefType(((String)propertySheetModel.getValue(
    SHEET_CHILD_TEXT+TYPE)).charAt(0));
    forwardTo(getRequestContext());
  }
  
  /**
   * Goes to the definitions list, passing only the server group along.
   */
  protected void forwardToDefinition(String name,RequestInvocationEvent event)
      throws ServletException,IOException,ModelControlException
  {
    DefinitionsViewBean target=
        (DefinitionsViewBean)getViewBean(DefinitionsViewBean.class);
    target.setPageSessionAttribute(SESS_SERVER_GROUP,
                                   (Integer)getPageSessionAttribute(SESS_SERVER_GROUP));
    target.forwardTo(getRequestContext());
  }
  
  /**
   * Opens the criterion editor for range nr, passing all page-session state plus "rangeNr" so the
   * editor knows which range to change.
   */
  protected void forwardToCriterion(int nr,RequestInvocationEvent event)
      throws ServletException,IOException,ModelControlException
  {
    CriterionViewBean target=
        (CriterionViewBean)getViewBean(CriterionViewBean.class);
    target.setCallingPageName(PAGE_NAME);
    target.setFieldNames(SHEET_CHILD_TEXT+NAME,SHEET_CHILD_TEXT+
                                               DESCRIPTION);
    target.setPageSessionAttribute(SESS_SERVER_GROUP,
                                   (Integer)getPageSessionAttribute(SESS_SERVER_GROUP));
    target.setPageSessionAttribute(SESS_DEFINITON_ID,
                                   (Integer)getPageSessionAttribute(SESS_DEFINITON_ID));
    target.setPageSessionAttribute(SESS_VIEW_MODE,
                                   (Boolean)getPageSessionAttribute(SESS_VIEW_MODE));
    target.setPageSessionAttribute(SESS_ENTRY_MODE,
                                   (Integer)getPageSessionAttribute(SESS_ENTRY_MODE));
    target.setPageSessionAttribute(SESS_RANGES,
                                   (Range[])getPageSessionAttribute(SESS_RANGES));
    target.setPageSessionAttribute("rangeNr",new Integer(nr));
    target.forwardTo(getRequestContext());
  }
  
  /**
   * Parses a sheet value as an int; a null, empty or non-numeric value throws
   * NumberFormatException.
   */
  protected int getPropertyInt(CCPropertySheetModel pm,String name)
  {
    return new Integer((String)pm.getValue(name)).intValue();
  }
  
  /**
   * A sheet value is true only when it equals "true" ignoring case; null or any other text gives
   * false.
   */
  protected boolean getPropertyBoolean(CCPropertySheetModel pm,String name)
  {
    return new Boolean((String)pm.getValue(name)).booleanValue();
  }
  
  /**
   * Fills criterion table nr from ranges[nr] with one row per range item, and disables its action
   * button in read-only mode. An empty Range is created if the slot is null, so later saves and
   * forwards never see a null slot.
   */
  protected void fillCritTab(CCI18N i18n,int nr,int defID,boolean viewMode)
      throws ModelControlException
  {
    RangeItem ri=null;
    String title=i18n.getMessage("servicelevelmonitoring.global.filter")+" "+
                 i18n.getMessage(RangeText[nr]);
    ((CCButton)getChild(TABLE_CHILD_BUTTON+nr)).setDisabled(viewMode);
    CritTableModels[nr].setTitle(title);
    if(ranges[nr]==null)
      ranges[nr]=new Range();
    for(int i=0;i<ranges[nr].size();i++)
    {
      ri=ranges[nr].get(i);
      CritTableModels[nr].appendRow();
      // Sign "I" shows as include and any other sign as exclude; option "EQ" shows as a single
      // value and any other as a range.
      CritTableModels[nr].
          setValue(TABLE_CHILD_TEXT+nr+1,ri.getSign().equals("I")?
                                         i18n.
                                         getMessage("servicelevelmonitoring.criterion.include"):i18n.
          getMessage(
                     "servicelevelmonitoring.criterion.exclude"));
      CritTableModels[nr].
          setValue(TABLE_CHILD_TEXT+nr+2,ri.getOption().equals("EQ")?
                                         i18n.
                                         getMessage("servicelevelmonitoring.criterion.single"):i18n.
          getMessage(
                     "servicelevelmonitoring.criterion.range"));
      // For the time frame, low and high are CriterionTimestamp objects shown by their display
      // value; a missing high shows as empty. Other ranges show the raw values.
      CritTableModels[nr].
          setValue(TABLE_CHILD_TEXT+nr+3,
                   (nr==RangeTIME)?((CriterionTimestamp)ri.getLow()).getDisplayValue():
                   ri.getLow());
      CritTableModels[nr].
          setValue(TABLE_CHILD_TEXT+nr+4,
                   (nr==RangeTIME)?((ri.getHigh()==null)?"":((CriterionTimestamp)ri.getHigh()).
          getDisplayValue()):
                   ri.getHigh());
    }
  }
  
  public void setDefType(char deftype)
  {
    defType=deftype;
  }
  
  public void setApplicationID(int id)
  {
    appID=id;
  }
  
  /**
   * Zero means no restore; a non-zero value makes loadModels put this mode back into page session
   * at the end of the display.
   */
  public void setStartEntrymode(int entrymode)
  {
    startentry=entrymode;
  }
  
  public void setProperties(Properties p)
  {
    prop=p;
  }
  
  /**
   * Adds the SAP part of the sheet: it enables or disables the checkboxes, shows the central
   * instance SID and host, and handles checkbox values and ranges by entry mode. It finishes by
   * filling criterion tables 1 to 4; the caller has already filled the time frame table.
   */
  protected void FillSapDefinitions(int entrymode,boolean viewMode,
                                    SapDefinition def)
      throws ModelControlException
  {
    CCI18N i18n=new CCI18N(RequestManager.getRequestContext().getRequest(),
                           RequestManager.getRequestContext().getResponse(),
                           "com.sun.web.admin.n1aa.resources.Resources",
                           "com.sun.web.admin",
                           null);
    CCCheckBox id_check;
    // DIA through ALE are consecutive numbers 15 to 25, so this loop covers eleven checkboxes; GUI
    // and NET follow separately.
    for(int i=DIA;i<=ALE;i++)
    {
      id_check=(CCCheckBox)getChild(SHEET_CHECK_TEXT+i);
      id_check.setDisabled(viewMode);
    }
    id_check=(CCCheckBox)getChild(SHEET_CHECK_TEXT+GUI);
    id_check.setDisabled(viewMode);
    id_check=(CCCheckBox)getChild(SHEET_CHECK_TEXT+NET);
    id_check.setDisabled(viewMode);
    // SID and host come from the application identifier and are left unset when it is null.
    if(def.app.Identifier!=null)
    {
      propertySheetModel.setValue(SHEET_CHILD_TEXT+INSTSID,
                                  SAPApplications.GetSAPCISID(def.app.Identifier));
      propertySheetModel.setValue(SHEET_CHILD_TEXT+INSTHOST,
                                  SAPApplications.GetSAPCIHost(def.app.Identifier));
    }
    switch(entrymode)
    {
      // For a loaded definition, checkbox values are written as "true" or "false" strings, which
      // getPropertyBoolean reads back on save. The four SAP ranges are taken from the definition,
      // replacing the session ones.
      case EntryVIEW:
      case EntryDELETE:
        if(def.definitionType!='a')
        {
          if(def.definitionType=='p')
          {
            propertySheetModel.setVisible("perfdefinitionsap",true);
            propertySheetModel.setValue(SHEET_CHECK_TEXT+GUI,
                                        new Boolean(def.GUI).toString());
            propertySheetModel.setValue(SHEET_CHECK_TEXT+NET,
                                        new Boolean(def.NET).toString());
            propertySheetModel.setValue(SHEET_CHECK_TEXT+DIA,
                                        new Boolean(def.DIA).toString());
            propertySheetModel.setValue(SHEET_CHECK_TEXT+BTC,
                                        new Boolean(def.BTC).toString());
            propertySheetModel.setValue(SHEET_CHECK_TEXT+RFC,
                                        new Boolean(def.RFC).toString());
            propertySheetModel.setValue(SHEET_CHECK_TEXT+SPO,
                                        new Boolean(def.SPO).toString());
            propertySheetModel.setValue(SHEET_CHECK_TEXT+UPD,
                                        new Boolean(def.UPD).toString());
            propertySheetModel.setValue(SHEET_CHECK_TEXT+UPD2,
                                        new Boolean(def.UPD2).toString());
            propertySheetModel.setValue(SHEET_CHECK_TEXT+ENQ,
                                        new Boolean(def.ENQ).toString());
            propertySheetModel.setValue(SHEET_CHECK_TEXT+AUTOABAP,
                                        new Boolean(def.AUTOABAP).toString());
            propertySheetModel.setValue(SHEET_CHECK_TEXT+BUFSYNC,
                                        new Boolean(def.BUFSYNC).toString());
            propertySheetModel.setValue(SHEET_CHECK_TEXT+CPIC,
                                        new Boolean(def.CPIC).toString());
            propertySheetModel.setValue(SHEET_CHECK_TEXT+ALE,
                                        new Boolean(def.ALE).toString());
          }
        }
        ranges[RangeTCODE]=def.TCode;
        ranges[RangeREP]=def.Report;
        ranges[RangeBGREP]=def.BatchReport;
        ranges[RangeBGJOB]=def.BatchJob;
        break;
      // In the editing and return modes, only the section's visibility is set; checkbox values
      // come from the submitted or snapshot fields and ranges stay as they are in session.
      case EntryCRIT:
      case EntryCREATE:
      case EntryAPP:
        if(def.definitionType!='a')
        {
          if(def.definitionType=='p')
            propertySheetModel.setVisible("perfdefinitionsap",true);
        }
        break;
      default:
        throw new IllegalArgumentException("Invalid App Entrymode ["+
                                           entrymode+"]");
    }
    // Starts at 1 because the time frame table at index 0 is filled by loadModels.
    for(int i=1;i<RangeCount;i++)
      fillCritTab(i18n,i,def.id,viewMode);
  }
}
