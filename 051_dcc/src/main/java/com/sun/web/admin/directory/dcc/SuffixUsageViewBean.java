/*
 * Shows a directory server instance's suffix usage page with three action tables (entry access,
 * entry cache and index access) and a drop-down that filters the index table by suffix DN or index
 * attribute name. Each table model is fetched on demand from the request's ModelManager under a
 * name kept in page session, then bound to the current server and populated. Refresh, filter and
 * preference requests repopulate the models and restore table state before forwarding back to the
 * page. beginDisplay then settles the filter choice and shows any threshold error. Hit-ratio
 * thresholds are stored as strings in the HTTP session. With no server instance, only the update
 * button and filter link are registered.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.IndexCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCOptionGroup;
import com.sun.web.ui.view.html.CCOptionSeparator;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.servlet.ServletException;

public class SuffixUsageViewBean extends DSInstanceGlobalViewBean {
  
  /////////////////////////////////////////////////////////////////////////////
  // Instance Variables
  /////////////////////////////////////////////////////////////////////////////
  
  private EntryAccessUsageTableModel _entryAccessTableModel;
  /**
   * The table models stay null until their getter first runs, which creates, binds and populates
   * them.
   */
  private EntryCacheUsageTableModel 	 _entryCacheTableModel;
  private IndexAccessTableModel 		 _indexAccessTableModel;
  /**
   * Options of the FilterMenu drop-down, built once per bean instance by createIndexFilter from
   * the server's replicas and their indexes.
   */
  private OptionList 				 		 _indexFilter;

  /**
   * Set when a submitted threshold is not an integer; beginDisplay shows it as an error alert, and
   * when it is null the alert is reset instead.
   */
  private String 					 _errorMessage;
  
  private static final String CHILD_ENTRY_CACHE_TABLE 	   = "EntryCacheTable";
  private static final String CHILD_INDEX_TABLE 			 = "IndexTable";
  private static final String CHILD_ENTRY_ACCESS_TABLE  = "EntryAccessTable";
  private static final String CHILD_UPDATE_BUTTON 	   = "UpdateButton";
  /**
   * Page-session keys whose values are the unique ModelManager names of the three table models, so
   * later requests on the same page look up models under the same names.
   */
  private static final String ENTRY_CACHE_TABLE_MODEL_NAME = "EntryCacheTableModelName";
  private static final String INDEX_TABLE_MODEL_NAME 		 = "IndexTableModelName";
  private static final String ENTRY_ACCESS_TABLE_MODEL_NAME = "EntryAccessTableModelName";
  
  /**
   * Names of the two links that submit the index and entry threshold preferences.
   */
  private static final String CHILD_INDEX_ACCESS_PREFERENCES_HREF 				= "IndexAccessPreferencesHref";
  private static final String CHILD_ENTRY_ACCESS_PREFERENCES_HREF 				= "EntryAccessPreferencesHref";
  
  /**
   * Names of the two preference views; both are built as HitRatioPreferencesView.
   */
  static final String CHILD_INDEX_ACCESS_PREFERENCES_VIEW 	= "IndexAccessPreferencesView";
  static final String CHILD_ENTRY_ACCESS_PREFERENCES_VIEW 		= "EntryAccessPreferencesView";
  
  /**
   * Prefix of every suffix option value and the suffix group label, e.g. value "Suffix -
   * dc=example,dc=com" for that DN, so a suffix choice and an index choice never share a value
   * even if a DN equals an attribute name.
   */
  static final String SUFFIX_FILTER = "Suffix - ";
  
  /**
   * Prefix of every index option value and the index group label, e.g. "Index - cn".
   */
  static final String INDEX_FILTER = "Index - ";
  
  /**
   * Three JSPs for the normal, not-running and not-accessible states, passed to the superclass
   * constructor.
   */
  private static final String DISPLAY_URL =
    ViewBeanUtils.getJSPPath() + "/SuffixUsage.jsp";
  
  private static final String DISPLAY_URL_NOT_RUNNING =
    ViewBeanUtils.getJSPPath() + "/SuffixUsageNotRunning.jsp";
  
  private static final String DISPLAY_URL_NOT_ACCESSIBLE =
    ViewBeanUtils.getJSPPath() + "/SuffixUsageNotAccessible.jsp";
  
  private static final String HELP_FILE_NAME = "proc-server.html";
  
  private static final String CHILD_ALERT = "Alert";
  private static final String NO_INDEXES_FOUND =
    "suffixusage.noindexesfound";	
  
  /**
   * Threshold used when the session holds no value for a table.
   */
  static final int DEFAULT_THRESOLD = 90;
  
  /**
   * HTTP session attribute names holding each table's threshold as a decimal string.
   */
  private static final String INDEX_ACCESS_THRESOLD_VALUE = "Index Thresold";
  private static final String ENTRY_ACCESS_THRESOLD_VALUE = "Entry Thresold";
  
  /*
   * Standard constructor
   */
  public SuffixUsageViewBean() {
    
    super(DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE, DISPLAY_URL_NOT_RUNNING );
  }
  
  /**
   * Called when the Refresh button is clicked.
   */
  public void handleUpdateButtonRequest(RequestInvocationEvent event) {
    // Monitoring counters are reloaded before the tables are repopulated so the rows show fresh
    // values; without a server the request goes back to the caller page.
    DSServerCacheEntry server = getDirectoryServerInstance();
    
    if (server != null) {
      server.loadMonitoringCounters();
      updateContentsForRefresh();
      forwardTo(event.getRequestContext());
    } else {
      forwardToCaller(event.getRequestContext());
    }
  }
  
  /**
   * Handles the request for HREF "FilterMenuHref" (Filter)
   */
  @Override
  public void handleFilterMenuHrefRequest(RequestInvocationEvent event)
    throws ServletException, IOException {
    
    // Repopulates all three tables with their current filter; the newly chosen filter is applied
    // later in beginDisplay, which compares it with the index model's filter and reloads again on
    // a change.
    updateContentsForRefresh();
    forwardTo(getRequestContext());
  }
  
  /*
   * Called when the Preferences HREF "IndexAccessPreferencesHref" is clicked.
   */
  public void handleIndexAccessPreferencesHrefRequest(
                                                      RequestInvocationEvent event
                                                      ) throws ServletException, IOException, ModelControlException {
    // Get thresold value (set in session) and pass it down to
    // table model
    String thresold = ViewBeanUtils.getParameter(
                                                 "Thresold", event.getRequestContext());
    // A missing or non-numeric "Thresold" parameter leaves the session untouched and shows the
    // threshold error message on the page.
    try {
      setIndexAccessThresoldValue(
                                  Integer.parseInt(thresold)
                                  );
    } catch (NumberFormatException nfe) {
      _errorMessage = getI18n().getMessage("thresoldpreferences.hitratio.errormessage");
    }
    // Read back from the session, so a rejected input falls back to the previously stored value,
    // or to DEFAULT_THRESOLD if none was stored.
    int value = getIndexAccessThresoldValue();	// This will return default thresold value
    // if the thresold value is not set in session
    if (value != -1) {
      IndexAccessTableModel model = getIndexAccessTableModel();
      
      // Repopulates only when the threshold changed, e.g. stored 90 and submitted 90 skips the
      // reload.
      if (model.getThresold() != value) {
        model.setThresold(value);
        model.repopulateData();
      }
    }
    
    forwardTo(getRequestContext());
  }
  
  /*
   * Called when the Preferences HREF "EntryAccessPreferencesHref" is clicked.
   */
  public void handleEntryAccessPreferencesHrefRequest(
                                                      RequestInvocationEvent event
                                                      ) throws ServletException, IOException, ModelControlException {
    // Get thresold value (set in session) and pass it down to
    // table model
    String thresold = ViewBeanUtils.getParameter(
                                                 "Thresold", event.getRequestContext());
    // Same flow as the index preferences handler, but on the entry-access session attribute and
    // table model; a non-integer value keeps the previous threshold and sets the error message.
    try {
      setEntryAccessThresoldValue(
                                  Integer.parseInt(thresold)
                                  );
    } catch (NumberFormatException nfe) {
      _errorMessage = getI18n().getMessage("thresoldpreferences.hitratio.errormessage");
    }
    int value = getEntryAccessThresoldValue();	// This will return default thresold value
    // if the thresold value is not set in session
    if (value != -1) {
      EntryAccessUsageTableModel model = getEntryAccessTableModel();
      
      if (model.getThresold() != value) {
        model.setThresold(value);
        model.repopulateData();
      }
    }
    
    forwardTo(getRequestContext());
  }
  
  @Override
  public void beginDisplay(DisplayEvent event)
    throws ModelControlException {
    
    // Alert and filter handling apply only with a server instance, matching registerChildren,
    // which registers the alert and menu only then.
    DSServerCacheEntry server = getDirectoryServerInstance();
    
    if (server != null) {
      if (_errorMessage == null) {
        resetAlertMessage();
      } else {
        setAlertMessage("error",
                        getI18n().getMessage("general.error.summary"),
                        _errorMessage);
      }
      
      // A missing value means allItemsOption; a value not among the current options is also
      // replaced by allItemsOption and written back, so the menu shows the same choice the table
      // uses.
      String filterValue = (String)getDisplayFieldStringValue("FilterMenu");
      if (filterValue == null) {
        filterValue = "allItemsOption";
      } else if (!(ViewBeanUtils.isValueInOptions(filterValue,
                                                  getIndexFilter()))) {
        filterValue = "allItemsOption";
        setDisplayFieldValue("FilterMenu", filterValue);
      }
      // Reloads index rows only when the filter differs from the model's, then restores the index
      // table's saved state as after every repopulation here.
      if (!(filterValue.equals(getIndexAccessTableModel().getFilter()))) {
        getIndexAccessTableModel().setFilter(filterValue);
        getIndexAccessTableModel().repopulateData();
        restoreTableState(CHILD_INDEX_TABLE);
      }
    }
    
    super.beginDisplay(event);
  }
  
  /*
   * Refreshes the contents (called to reload the data)
   */
  @Override
  protected void updateContentsForRefresh() {
    
    // Each repopulation is followed by restoreTableState for the table bound to that model; the
    // getters create any model not yet fetched, and such a model is populated once on creation and
    // again here.
    getEntryAccessTableModel().repopulateData();
    restoreTableState(CHILD_ENTRY_ACCESS_TABLE);
    
    getEntryCacheTableModel().repopulateData();
    restoreTableState(CHILD_ENTRY_CACHE_TABLE);
    
    getIndexAccessTableModel().repopulateData();
    restoreTableState(CHILD_INDEX_TABLE);
  }
  
  /*
   * Create child views
   */
  @Override
  protected View createChild(String name) {
    
    // Table, menu and button names are tested before the table models' own children, so these
    // names are built here even if a model also supports them; names matched by nothing go to the
    // superclass.
    View o;
    
    // Table
    if (name.equals(CHILD_INDEX_TABLE)) {
      o = new CCActionTable(this, getIndexAccessTableModel(), name);
      
    } else 	if (name.equals(CHILD_ENTRY_ACCESS_TABLE)) {
      o = new CCActionTable(this, getEntryAccessTableModel(), name);
      
    } else if (name.equals(CHILD_ENTRY_CACHE_TABLE)) {
      o = new CCActionTable(this, getEntryCacheTableModel(), name);
      
    } 
    
    // CCDropDownMenu
    else if (name.equals("FilterMenu")) {
      // Options come from getIndexFilter, so the menu lists the suffixes and indexes of the
      // server's replicas.
      o = new CCDropDownMenu(this, name, null);
      ((CCDropDownMenu)o).setOptions(getIndexFilter());
    } 
    
    // CCButtons
    else if (name.equals(CHILD_UPDATE_BUTTON)) {
      o = new CCButton(this, name, null);
      
    }
    
    // Tiled Views
    else if (getEntryAccessTableModel().isChildSupported(name)) {
      o = getEntryAccessTableModel().createChild(this, name);
      
    } else if (getEntryCacheTableModel().isChildSupported(name)) {
      o = getEntryCacheTableModel().createChild(this, name);
      
    } else if (getIndexAccessTableModel().isChildSupported(name)) {
      o = getIndexAccessTableModel().createChild(this, name);
      
    }
    
    // CCHrefs
    else if (name.equals(CHILD_INDEX_ACCESS_PREFERENCES_HREF) ||
             name.equals(CHILD_ENTRY_ACCESS_PREFERENCES_HREF)) {
      o = new CCHref(this, name, null);
      
    } else if (name.equals(CHILD_INDEX_ACCESS_PREFERENCES_VIEW) ||
               name.equals(CHILD_ENTRY_ACCESS_PREFERENCES_VIEW)) {
      o = new HitRatioPreferencesView(this, name);
      
    } else {
      
      o = super.createChild (name);
    }
    
    return o;
  }
  
  /**
   * Initializes the properties (section, title, and such).
   */
  @Override
  protected void initializeProperties() {
    super.initializeProperties();
    
    setProperty("section", "suffixusage");
    setProperty("Use Table", Boolean.FALSE);
    setProperty("help file", HELP_FILE_NAME);	
  }
  
  /**
   * Register children
   */
  @Override
  public void registerChildren() {
    super.registerChildren();
    
    // With no server instance only the update button and filter link are registered, which keeps
    // their request handlers reachable while the tables, alert, menu and preference views are left
    // out.
    if (getDirectoryServerInstance() != null)	{
      // Table
      registerChild(CHILD_ENTRY_ACCESS_TABLE, CCActionTable.class);
      registerChild(CHILD_ENTRY_CACHE_TABLE, CCActionTable.class);
      registerChild(CHILD_INDEX_TABLE, CCActionTable.class);
      
      // Button
      registerChild(CHILD_UPDATE_BUTTON, CCButton.class);   
      
      registerChild(CHILD_ALERT, CCAlertInline.class);
      
      registerChild("FilterMenu", CCDropDownMenu.class);
      registerChild("FilterMenuHref", CCHref.class);
      
      // CCHRefs
      registerChild(CHILD_INDEX_ACCESS_PREFERENCES_HREF, CCHref.class);
      registerChild(CHILD_ENTRY_ACCESS_PREFERENCES_HREF, CCHref.class);
      
      registerChild(CHILD_INDEX_ACCESS_PREFERENCES_VIEW, HitRatioPreferencesView.class);
      registerChild(CHILD_ENTRY_ACCESS_PREFERENCES_VIEW, HitRatioPreferencesView.class);
      
      // These calls go through the getters, so registering children also creates, binds and
      // populates each model.
      getEntryAccessTableModel().registerChildren(this);
      getEntryCacheTableModel().registerChildren(this);
      getIndexAccessTableModel().registerChildren(this);
    } else {
      registerChild(CHILD_UPDATE_BUTTON, CCButton.class);
      registerChild("FilterMenuHref", CCHref.class);
    }
  }
  
  /**
   * First call creates the model; later calls return the same object held in the field.
   */
  private EntryCacheUsageTableModel getEntryCacheTableModel() {
    if (_entryCacheTableModel == null) {
      createEntryCacheTableModel();
    }
    return _entryCacheTableModel;
  }
  
  private EntryAccessUsageTableModel getEntryAccessTableModel() {
    if (_entryAccessTableModel == null) {
      createEntryAccessTableModel();
    }
    return _entryAccessTableModel;
  }
  
  private IndexAccessTableModel getIndexAccessTableModel() {
    if (_indexAccessTableModel == null) {
      createIndexAccessTableModel();
    }
    return _indexAccessTableModel;
  }
  
  private void createEntryCacheTableModel(){
    // Look in session to see if model needs to be created
    String modelName = (String)
      getPageSessionAttribute(ENTRY_CACHE_TABLE_MODEL_NAME);
    // First use on a page stores the key plus HtmlUtil.getUniqueValue() as the model name; later
    // requests in that page session find the stored name and look up the model under it.
    if (modelName == null) {
      modelName = ENTRY_CACHE_TABLE_MODEL_NAME + HtmlUtil.getUniqueValue();
      setPageSessionAttribute(ENTRY_CACHE_TABLE_MODEL_NAME, modelName);
    }
    ModelManager manager = RequestManager.getRequestContext().
      getModelManager();
    _entryCacheTableModel = (EntryCacheUsageTableModel)
      manager.getModel(EntryCacheUsageTableModel.class, modelName);
    // The current server is bound each time the model is created here, before it is populated.
    _entryCacheTableModel.setInstance(getDirectoryServerInstance());
    _entryCacheTableModel.repopulateData();
  }
  
  private void createEntryAccessTableModel(){
    // Look in session to see if model needs to be created
    String modelName = (String)
      getPageSessionAttribute(ENTRY_ACCESS_TABLE_MODEL_NAME);
    if (modelName == null) {
      modelName = ENTRY_ACCESS_TABLE_MODEL_NAME + HtmlUtil.getUniqueValue();
      setPageSessionAttribute(ENTRY_ACCESS_TABLE_MODEL_NAME, modelName);
    }
    ModelManager manager = RequestManager.getRequestContext().
      getModelManager();
    _entryAccessTableModel = (EntryAccessUsageTableModel)
      manager.getModel(EntryAccessUsageTableModel.class, modelName);
    _entryAccessTableModel.setInstance(getDirectoryServerInstance());
    // The entry access model takes the session threshold before its first population; the entry
    // cache model is given none.
    _entryAccessTableModel.setThresold(getEntryAccessThresoldValue());
    _entryAccessTableModel.repopulateData();
  }
  
  private void createIndexAccessTableModel(){
    // Look in session to see if model needs to be created
    String modelName = (String)
      getPageSessionAttribute(INDEX_TABLE_MODEL_NAME);
    if (modelName == null) {
      modelName = INDEX_TABLE_MODEL_NAME + HtmlUtil.getUniqueValue();
      setPageSessionAttribute(INDEX_TABLE_MODEL_NAME, modelName);
    }
    ModelManager manager = RequestManager.getRequestContext().
      getModelManager();
    _indexAccessTableModel = (IndexAccessTableModel)
      manager.getModel(IndexAccessTableModel.class, modelName);
    _indexAccessTableModel.setInstance(getDirectoryServerInstance());
    // The index model starts with the submitted menu value, or allItemsOption when none; if that
    // value is among the options, beginDisplay finds it matching and skips another reload.
    String filterValue = (String)getDisplayFieldStringValue("FilterMenu");
    if (filterValue == null) {
      filterValue = "allItemsOption";
    } 
    _indexAccessTableModel.setFilter(filterValue);
    _indexAccessTableModel.setThresold(getIndexAccessThresoldValue());
    _indexAccessTableModel.repopulateData();
  }
  
  /**
   * Gets the index filter and creates it if it is null
   *
   * @return the index filter
   */
  private OptionList getIndexFilter() {
    if (_indexFilter == null) {
      createIndexFilter();
    }
    return _indexFilter;
  }
  
  /**Creates the filter
   */
  private void createIndexFilter() {
    // Resulting layout: separator, suffix group, separator, index group.
    _indexFilter = new OptionList();
    _indexFilter.add(new CCOptionSeparator());
    
    
    // TreeSets sort the DNs and attribute names and drop duplicates, so an index defined on
    // several replicas, e.g. cn on two suffixes, yields a single option.
    SortedSet suffixDNs = new TreeSet();
    SortedSet indexNames = new TreeSet();
    
    Iterator it = null;
    Iterator it2 = null;
    
    ReplicaCacheEntry  replica = null;
    IndexCacheEntry  index = null;
    
    DSServerCacheEntry  server = getDirectoryServerInstance();
    // With no server the iterator stays null, the loop is skipped and both groups fall back to
    // their none-defined label keys.
    if (server != null) {
      // Gets all replicas in document
      it = server.getReplicas().iterator();
    }
    // Parsing replicas
    while ((it != null) && (it.hasNext())) {
      replica = (ReplicaCacheEntry)(it.next());
      
      // gets replica suffix and adds it to the treeset
      suffixDNs.add(replica.getSuffix().getDN());
      
      // gets all indexes of the replica
      it2 = replica.getIndexes().iterator();
      
      // Parsing indexes
      while(it2.hasNext()) {
        index = (IndexCacheEntry)(it2.next());
        
        // Gets the index attribute name and adds it to the treeset
        indexNames.add(index.getAttrName());
      }
    }
    
    // Builds the suffixes option group or a fake one
    CCOptionGroup suffixOption;
    if (suffixDNs.size() > 0) {
      
      suffixOption = new CCOptionGroup(
                                       getSection() + ".suffixfilter", SUFFIX_FILTER);
      it = suffixDNs.iterator();
      String suffixDN;
      
      // Parsing the suffixes
      while(it.hasNext()) {
        suffixDN = (String)(it.next());
        
        // Add the suffix to the option group
        suffixOption.add(new CCOption(suffixDN,SUFFIX_FILTER + suffixDN));
      }
      
    } else {
      // An empty suffix set gets a group under the suffixnonedefined key and with no options.
      suffixOption = new CCOptionGroup(
                                       getSection() + ".suffixnonedefined", SUFFIX_FILTER);
    }
    
    // Adds the suffix option group to the option list
    _indexFilter.add(suffixOption);
    _indexFilter.add(new CCOptionSeparator());
    
    // Builds the indexes option group or a fake one
    CCOptionGroup indexOption;
    if (indexNames.size() > 0) {
      
      indexOption = new CCOptionGroup(
                                      getSection() + ".indexfilter", INDEX_FILTER);
      it = indexNames.iterator();
      String attrName;
      
      // Parsing the attribute names
      while(it.hasNext()) {
        attrName=(String)(it.next());
        
        // Add the index to the option group
        indexOption.add(new CCOption(attrName,INDEX_FILTER + attrName));
      }
      
    } else {
      indexOption = new CCOptionGroup(
                                      getSection() + ".indexnonedefined", INDEX_FILTER);
    }
    
    // Adds the index option group to the option list
    _indexFilter.add(indexOption);
  }
  
  /**
   * Stored as a string in the HTTP session, so the value outlives this page and is shared by every
   * page of the session.
   */
  private void setIndexAccessThresoldValue(int value) {
    getSession().setAttribute(INDEX_ACCESS_THRESOLD_VALUE, String.valueOf(value));
  }
  
  /**
   * Absent attribute gives DEFAULT_THRESOLD (90); an attribute that fails to parse gives 100;
   * otherwise the stored integer, e.g. "75" gives 75.
   */
  int getIndexAccessThresoldValue() {
    String thresold = (String)getSession().getAttribute(INDEX_ACCESS_THRESOLD_VALUE);
    int value = 100;
    if (thresold != null) {
      try {
        value = Integer.parseInt(thresold);
      } catch (NumberFormatException nfe) {
      }
    } else {
      // no value in session: use default thresold
      value = DEFAULT_THRESOLD;
    }
    return value;
  }
  
  
  private void setEntryAccessThresoldValue(int value) {
    getSession().setAttribute(ENTRY_ACCESS_THRESOLD_VALUE, String.valueOf(value));
  }
  
  /**
   * Same rules as the index getter on the entry-access attribute: absent gives 90, unparsable
   * gives 100, "80" gives 80.
   */
  int getEntryAccessThresoldValue() {
    String thresold = (String)getSession().getAttribute(ENTRY_ACCESS_THRESOLD_VALUE);
    int value = 100;
    if (thresold != null) {
      try {
        value = Integer.parseInt(thresold);
      } catch (NumberFormatException nfe) {
      }
    } else {
      // no value in session: use default thresold
      value = DEFAULT_THRESOLD;
    }
    return value;
  }
  
}
