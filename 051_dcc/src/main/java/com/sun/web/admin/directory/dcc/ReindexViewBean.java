/*
 * A page view that lets a user pick attributes to reindex on one or more replicas and then starts
 * one reindex operation per replica. Replica ids come from a page session attribute and are
 * resolved against the session's topology cache. The add/remove lists are built from the
 * attributes indexed on every chosen replica, with attributes recorded in the session as modified
 * going to the selected side. Before display, and again when OK is pressed, each replica's server
 * and running tasks are checked, and any failure forwards to an error page instead. On OK with a
 * non-empty selection, a progress model is stored in the session and a single or aggregate
 * progress page is shown.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.IndexCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.addremove.CCAddRemove;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.ServletException;

public class ReindexViewBean
  extends ViewBeanBase
  implements IViewBeanConstants
{
  /**
   * Set by the OK handler from getErrorMessage and copied by beginDisplay into the hidden error
   * field.
   */
  private String _errorMessage;
  private CCI18N _i18n;
  /**
   * Filled on the first getReplicas call and reused for the rest of this bean's life, even if the
   * page session ids change afterwards.
   */
  private Set _replicas;
  /**
   * Filled lazily by getAddRemoveModel.
   */
  private CCAddRemoveModel _addRemoveModel;

  /**
   * Child views.
   */
  private static final String CHILD_FORM = "Form";
  private static final String CHILD_MASTHEAD = "Masthead";
  private static final String CHILD_PAGE_TITLE = "PageTitle";
  private static final String CHILD_ADDREMOVE = "AddRemove";
  private static final String CHILD_PRESELECTED_LEGEND = "PreselectedLegend";
  private static final String CHILD_OK_BUTTON = "OKButton";
  private static final String CHILD_CANCEL_BUTTON = "CancelButton";
  private static final String CHILD_SUFFIX_LABEL = "SuffixLabel";
  private static final String CHILD_SUFFIX_TEXT = "SuffixText";
  /**
   * Hidden field that carries the validation message into the rendered page.
   */
  private static final String CHILD_HIDDEN_ERROR_MESSAGE = "ErrorMessage";
  /**
   * Model names
   */
  private static final String ADD_REMOVE_MODEL_NAME = "AddRemoveModelName";

  private static final String DISPLAY_URL =
      ViewBeanUtils.getJSPPath() + "/Reindex.jsp";
  private static final String SECTION = "reindex";

  /**
   * Name of local page parameter to store replica ids TreeSet.
   */
  public static final String REPLICA_IDS = "replica ids";

  /**
   * Default constructor.
   */
  public ReindexViewBean() {
    // The bean is built with an empty name and then renamed from its class, so the name depends on
    // ViewBeanUtils.getPageName.
    super("");
    setName( ViewBeanUtils.getPageName( getClass() ) );
    // Children are created lazily, so registering them does not read the replica ids yet.
    registerChildren();
  }

  /**
   * Gets display URL of this view.
   */
  public String getDefaultDisplayURL() {
    return DISPLAY_URL;
  }

  /**
   * Handles the cancel button.
   */
  public void handleCancelButtonRequest(RequestInvocationEvent event)
      throws ServletException, IOException {
    // No change has occured, so no reset.
  }

  /**
   * Handles the OK button.
   */
  public void handleOKButtonRequest(RequestInvocationEvent event)
      throws ServletException, IOException {
    // A false result from the check means the error page has already been forwarded to, so nothing
    // else may be sent. When the check passes, an empty selection re-displays this page with the
    // message, and a valid one starts the operations.
    Set replicas = getReplicas();
    if ( checkAndForwardIfNecessary(replicas, event.getRequestContext()) ) {
      _errorMessage = getErrorMessage();
      if ( _errorMessage == null ) {
        forwardToProgressPage(event.getRequestContext());
      } else {
        forwardTo(event.getRequestContext());
      }
    }
  }

  /**
   * beginDisplay implementation
   *
   */
  public void beginDisplay(DisplayEvent event)
       throws ModelControlException {
    Set replicas = getReplicas();
    // When the check fails, the error page has already been forwarded to, so the hidden field is
    // not set and super.beginDisplay is skipped.
    if ( checkAndForwardIfNecessary(replicas, getRequestContext()) ) {
      CCHiddenField errorMessage = (CCHiddenField)getChild(CHILD_HIDDEN_ERROR_MESSAGE);
      // A null message becomes an empty string in the hidden field.
      errorMessage.setValue( (_errorMessage == null) ? "" : _errorMessage );
      super.beginDisplay(event);
    }
  }

  /**
   * Register child views.
   */
  public void registerChildren() {
    registerChild(CHILD_FORM, CCForm.class);
    registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class );
    registerChild(CHILD_PAGE_TITLE, CCPageTitle.class );
    registerChild(CHILD_OK_BUTTON, CCButton.class);
    registerChild(CHILD_CANCEL_BUTTON, CCButton.class);
    registerChild(CHILD_ADDREMOVE, CCAddRemove.class);
    registerChild(CHILD_HIDDEN_ERROR_MESSAGE, CCHiddenField.class);
    registerChild(CHILD_PRESELECTED_LEGEND, CCLabel.class);
    registerChild(CHILD_SUFFIX_LABEL, CCLabel.class);
    registerChild(CHILD_SUFFIX_TEXT, CCStaticTextField.class);
  }

  /**
   * Create child views.
   */
  protected View createChild(String name) {
    View child = null;
    if( name.equals(CHILD_MASTHEAD) ) {
      child = new CCSecondaryMasthead( this, name );
    } else if ( name.equals(CHILD_FORM) ) {
      child = new CCForm(this, name);
    } else if ( name.equals(CHILD_PAGE_TITLE) ) {
      // The page title is shown without its separator line.
      CCPageTitleModel pageTitleModel = new CCPageTitleModel();
      pageTitleModel.setShowPageTitleSeparator( false );
      child = new CCPageTitle(this, pageTitleModel, name);
    } else if ( name.equals(CHILD_OK_BUTTON) || name.equals(CHILD_CANCEL_BUTTON) ) {
      child = new CCButton(this, name, null);
    } else if ( name.equals(CHILD_SUFFIX_TEXT) ) {
      // With no replicas the text stays null. Otherwise the display strings go through a TreeSet,
      // so they come out sorted with duplicates dropped before ViewBeanUtils.toString joins them.
      String value = null;
      if ( getReplicas().size() > 0 ) {
        Iterator it = getReplicas().iterator();
        TreeSet displays = new TreeSet();
        while (it.hasNext()) {
          ReplicaCacheEntry rep = (ReplicaCacheEntry)it.next();
          String replicaDisplay = ViewBeanUtils.getReplicaDisplay(rep, getI18n());
          displays.add(replicaDisplay);
        }
        value = ViewBeanUtils.toString(displays);
      }
      child = new CCStaticTextField(this, name, value);
    } else if ( name.equals(CHILD_HIDDEN_ERROR_MESSAGE) ) {
      child = new CCHiddenField(this, name, null);
    } else if ( name.equals(CHILD_ADDREMOVE) ) {
      // This reads or creates the page session model, so the add/remove lists reflect the state
      // from the first request.
      child = new CCAddRemove(this, getAddRemoveModel(), name);
      ((CCAddRemove)child).setSortOnAdd(true);
    } else if ( name.equals(CHILD_PRESELECTED_LEGEND) || name.equals(CHILD_SUFFIX_LABEL) ) {
      child = new CCLabel(this, name, null);
    } else {
      // Any name not registered in registerChildren ends up here.
      throw new IllegalArgumentException("ReindexViewBean.createChild unknown :"+name);
    }
    return child;
  }

  /*
   * Gets model for add remove
   */
  protected CCAddRemoveModel getAddRemoveModel() {
    // On the first request a unique model name is generated, saved in the page session and the
    // lists are filled. Later requests look up the same name and leave the lists as they are,
    // reapplying only the move up/down setting.
    if ( _addRemoveModel == null ) {
      ModelManager modelManager = getRequestContext().getModelManager();
      String modelName = (String)getPageSessionAttribute(ADD_REMOVE_MODEL_NAME);
      if (modelName == null ) {
        // The name is "AddRemoveModelName" followed by HtmlUtil.getUniqueValue(), which keeps
        // models from separate page instances apart.
        modelName = ADD_REMOVE_MODEL_NAME + HtmlUtil.getUniqueValue();
        setPageSessionAttribute(ADD_REMOVE_MODEL_NAME, modelName);
        _addRemoveModel = (CCAddRemoveModel)modelManager.getModel(CCAddRemoveModel.class, modelName );
        _addRemoveModel.setAvailableOptionList( createAvailableOptionList() );
        _addRemoveModel.setSelectedOptionList( createSelectedOptionList());
        _addRemoveModel.setAvailableLabel("reindex.available.label");
        _addRemoveModel.setSelectedLabel("reindex.selected.label");
        _addRemoveModel.setShowMoveUpDownButtons("false");
      } else {
        _addRemoveModel = (CCAddRemoveModel)modelManager.getModel(CCAddRemoveModel.class, modelName );
        _addRemoveModel.setShowMoveUpDownButtons("false");
      }
    }
    return _addRemoveModel;
  }

  /**
   * Returns topology cache from session.
   */
  protected TopologyCache getTopologyCache() {
    return (TopologyCache)getSession().getAttribute("Topology Cache");
  }

  /**
   * Returns replica cache entries for the replica ids stored in the page session
   */
  protected Set getReplicas() {
    // Ids not found among the topology cache's replicas are skipped, so the result can be smaller
    // than the id set, or empty when no ids are stored.
    if ( _replicas == null ) {
      _replicas = new HashSet();
      Set ids = (Set)getPageSessionAttribute(REPLICA_IDS);
      if ( ids != null ) {
        Iterator it = ids.iterator();
        while ( it.hasNext() ) {
          String id = (String)it.next();
          // Servers not yet fully loaded are loaded here, before the replica is used by the index
          // and state checks.
          ReplicaCacheEntry replica = ViewBeanUtils.getReplicaForID(id, getTopologyCache().getAllReplicas());
          if ( replica != null ) {
            if ( (replica != null) && !replica.getServer().isCompletelyLoaded() ) {
              replica.getServer().loadCompletely();
            }
            _replicas.add(replica);
          }
        }
      }
    }
    return _replicas;
  }

  /**
   * Returns i18n object
   */
  protected CCI18N getI18n() {
    if (_i18n == null) {
      _i18n = ViewBeanUtils.get18N(getRequestContext());
    }
    return _i18n;
  }

  /**
   * Gets validation error.
   * @return error message
   */
  protected String getErrorMessage() {
    // The only rule checked is that at least one attribute is on the selected side; the message
    // comes from addToErrorMessage starting from null.
    String errorMessage = null;
    CCAddRemove addRemove = (CCAddRemove)getChild(CHILD_ADDREMOVE);
    CCAddRemoveModel addRemoveModel = getAddRemoveModel();
    OptionList selectedOptions = addRemoveModel.getSelectedOptionList(addRemove);
    if ( (selectedOptions == null) || (selectedOptions.size() == 0) ) {
      errorMessage = ViewBeanUtils.addToErrorMessage(errorMessage, getI18n().getMessage("reindex.noattributeselected"));
    }
    return errorMessage;
  }

  /**
   * Creates options for available list.
   * Options = intersection of all attributes indexes for all replicas - selected index for current session.
   */
  protected OptionList createAvailableOptionList() {
    // Worked example: replica A indexes cn, uid and mail, and B indexes cn and mail, so the shared
    // names are cn and mail. If the session marks "Mail" as modified, its lowercase form removes
    // mail, leaving only cn available. The comparison ignores case because both sides are
    // lowercased.
    OptionList options = new OptionList();
    Iterator it = getIndexNames(false).iterator();
    Set sessionIndexNames = getSessionIndexNames(true);
    while (it.hasNext()) {
      String attrName = (String)it.next();
      if ( !sessionIndexNames.contains(attrName.toLowerCase()) ) {
        options.add( new CCOption(attrName, attrName) );
      }
    }
    return options;
  }

  /**
   * Creates options for selected list.
   * Options = intersection of selected attributes for current session and existing indexes for all replicas.
   */
  protected OptionList createSelectedOptionList() {
    // Worked example: session names Mail and sn, with every replica indexing cn and mail. Only
    // Mail matches, so one option is added with the "general.existing.option" label and the raw
    // value "Mail". sn is dropped because not all replicas index it.
    OptionList options = new OptionList();
    Iterator it = getSessionIndexNames(false).iterator();
    Set existingIndexes = getIndexNames(true);
    while (it.hasNext()) {
      String attrName = (String)it.next();
      if ( existingIndexes.contains(attrName.toLowerCase()) ) {
        String label = getI18n().getMessage("general.existing.option", new String[] {attrName});
        options.add( new CCOption(label, attrName) );
      }
    }
    return options;
  }

  /**
   * Forwards to error page and display a message
   * @param msg message to display
   */
  protected void forwardToErrorPage(String msg, RequestContext context) {
    // The error page receives every close listener returned by
    // DeleteSuffixOperation.getCloseListeners before it is shown.
    ErrorMessageViewBean errorPage = (ErrorMessageViewBean)getViewBean(ErrorMessageViewBean.class);
    errorPage.setErrorMessage(msg);
    Iterator it = DeleteSuffixOperation.getCloseListeners().iterator();
    while ( it.hasNext() ) {
      errorPage.addCloseListener( (PairFormLink)it.next() );
    }
    errorPage.forwardTo(context);
  }

  /**
   * Returns all attribute indexes available for this suffix
   * @param lowerCase flag to indicate if values have to be
   * converted to lower case
   */
  protected Set getIndexNames(boolean lowerCase) {
    // The first replica seeds the set and each later one is intersected with it, so only
    // attributes indexed on all replicas remain. With no replicas the result is empty. The TreeSet
    // keeps names sorted, and without lowerCase the match is exact, so "CN" on one replica and
    // "cn" on another do not match.
    Set indexNames = new TreeSet();
    boolean initialized = false;

    Iterator it = getReplicas().iterator();
    while ( it.hasNext() ) {
      ReplicaCacheEntry rep = (ReplicaCacheEntry)it.next();
      Set cIndexes = new HashSet();
      Iterator it2 = rep.getIndexes().iterator();
      while ( it2.hasNext() ) {
        IndexCacheEntry index = (IndexCacheEntry)it2.next();
        if ( lowerCase ) {
          cIndexes.add( index.getAttrName().toLowerCase() );
        } else {
          cIndexes.add( index.getAttrName() );
        }
      }
      if ( !initialized ) {
        indexNames.addAll(cIndexes);
        initialized = true;
      } else {
        indexNames.retainAll(cIndexes);
      }
    }
    return indexNames;
  }

  /**
   * Returns selected attributes for this session
   * @param lowerCase flag to indicate if values have to be
   * converted to lower case
   */
  protected Set getSessionIndexNames(boolean lowerCase) {
    // Union over all replicas of the session sets stored under replica id plus "Modified indexes";
    // replicas with no such attribute add nothing.
    Set returnValue = new HashSet();
    Iterator it = getReplicas().iterator();
    while ( it.hasNext() ) {
      String replicaID = ViewBeanUtils.getReplicaID((ReplicaCacheEntry)it.next());
      Set cIndexes = (Set)getSession().getAttribute(replicaID + "Modified indexes");
      if ( cIndexes != null ) {
        Iterator it2 = cIndexes.iterator();
        while ( it2.hasNext() ) {
          String attrName = (String)it2.next();
          if ( lowerCase ) {
            attrName = attrName.toLowerCase();
          }
          returnValue.add(attrName);
        }
      }
    }
    return returnValue;
  }

  /**
   * Forwards to progress page and go to it
   */
  protected void forwardToProgressPage(RequestContext context) {
    ProgressViewBean progressPage;
    // More than one replica selects the aggregate page and model; otherwise the plain ones are
    // used.
    boolean isMultiple = getReplicas().size() > 1;

    if (isMultiple) {
      progressPage = (AggregateReplicaProgressViewBean)getViewBean(AggregateReplicaProgressViewBean.class);
    } else {
      progressPage = (ProgressViewBean)getViewBean(ProgressViewBean.class);
    }

    // A unique name lets several progress models share one session; the progress page finds this
    // one through its "Model Name" page session attribute.
    String progressModelName = "Progress Model" + HtmlUtil.getUniqueValue();
    // Save the model instance in the session for the progress bar page.
    ProgressModel progressModel;
    if (isMultiple) {
      progressModel = new AggregateProgressModel();
    } else {
      progressModel = new ProgressModel();
    }
    progressModel.setValue( "Masthead Source", "general.dialog.masthead.logo" );
    progressModel.setValue( "Masthead Alt", "reindex.masthead.altText" );
    progressModel.setValue( "Window Title", "reindex.progress.window.title" );
    String msg;
    if (isMultiple) {
      msg = getI18n().getMessage("reindex.progress.page.title.multiple");
    } else {
      // Only one replica exists here: the check that ran before this path rejects an empty set,
      // and more than one would mean isMultiple.
      ReplicaCacheEntry replica = (ReplicaCacheEntry)getReplicas().iterator().next();
      String arg[] = { ViewBeanUtils.getReplicaDisplay(replica, getI18n()) };
      msg = getI18n().getMessage("reindex.progress.page.title", arg);
    }
    progressModel.setValue( "Page Title", msg);

    // Starts Operations
    Map hmOperations = new HashMap();
    // In the multi-replica case each operation gets its own ProgressModel, refresh at the end is
    // off, and the operation is put in a map keyed by replica id. The aggregate model then holds
    // that map. With one replica the shared model is used and end refresh is on.
    Iterator it = getReplicas().iterator();
    while (it.hasNext()) {
      ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();
      ProgressModel m;
      Set suffixes = new HashSet();
      ReindexOperation op = new ReindexOperation();
      op.setReplica(replica);
      // The selection is read again for each replica, so each operation gets its own sorted set.
      op.setAttributes( getSelectedAttributes() );
      op.setSession( getSession() );
      op.setModel(progressModel);
      op.setI18n(getI18n());
      if (isMultiple) {
        m = new ProgressModel();
        op.setDoEndRefresh(false);
        hmOperations.put(ViewBeanUtils.getReplicaID(replica), op );
      } else {
        op.setDoEndRefresh(true);
        m = progressModel;
      }

      // This replaces the model set above, so each operation reports to m, which is stored back in
      // m under "Operation".
      op.setModel(m);
      m.setValue( "Operation", op);
      op.start();
    }

    if (isMultiple) {
      progressModel.setValue("OperationMap", hmOperations);
    }

    progressPage.setPageSessionAttribute("Model Name",
                                    progressModelName);
    // The model is put in the session only after every operation has been started, and just before
    // the forward.
    getSession().setAttribute(progressModelName, progressModel);
    progressPage.forwardTo(context);

  }

  /**
   * Gets selected attributes
   */
  private Set getSelectedAttributes() {
    // A TreeSet sorts the selected values and removes duplicates. This runs only after
    // getErrorMessage has confirmed a non-empty selection.
    Set selectedAttributes = new TreeSet();
    CCAddRemove addRemove = (CCAddRemove)getChild(CHILD_ADDREMOVE);
    CCAddRemoveModel addRemoveModel = getAddRemoveModel();
    OptionList selectedOptions = addRemoveModel.getSelectedOptionList(addRemove);
    for (int i=0; i<selectedOptions.size(); i++) {
      selectedAttributes.add( selectedOptions.get(i).getValue() );
    }
    return selectedAttributes;
  }

  /**
   * Checks if the replicas can be reindexed and if not forward to an error page.
   * @return false if an error occurrs.
   */
  private boolean checkAndForwardIfNecessary(Set replicas, RequestContext context) {
    // An empty replica set gives the "suffix does not exist" message and skips the loop. Otherwise
    // checks run per replica in a fixed order and stop at the first message: server running,
    // accessible, frozen, then restore, backup, export, import, reindex, and initialization from
    // an agreement.
    String msg = null;

    if ( replicas.size() == 0) {
      msg = getI18n().getMessage("general.suffixdoesnotexists");
    }
    try {
      Iterator it = replicas.iterator();
      while (it.hasNext() && (msg == null)) {
        ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();
        DSServerCacheEntry server = null;
        String instanceName = null;
        String replicaDisplay = null;
        if ( replica != null) {
          server = replica.getServer();
          instanceName = ViewBeanUtils.getHostDisplay(server, getI18n());
          replicaDisplay = ViewBeanUtils.getReplicaDisplay(replica, getI18n());
        }
        // Server-level messages name the host, while the export, import, reindex and
        // initialization messages below replace the argument with the replica display.
        String arg[] = { instanceName };
        if ( replica == null) {
          msg = getI18n().getMessage("general.suffixdoesnotexists");
        } else if ( !ViewBeanUtils.isServerRunning(server, true, getSession()) ) {
          msg = getI18n().getMessage("general.serverstopped.msg", arg);
        } else if ( !ViewBeanUtils.isServerAccessible(server) ) {
          msg = getI18n().getMessage("general.servernotaccessible.msg", arg);
        } else if ( ViewBeanUtils.isFrozen(server) ) {
          msg = getI18n().getMessage("general.serverfrozen.msg", arg);
        } else if ( ViewBeanUtils.isRunningRestore(server, getSession()) ) {
          msg = getI18n().getMessage("reindex.restorerunningerror", arg);
        } else if ( ViewBeanUtils.isRunningBackup(server, getSession()) ) {
          msg = getI18n().getMessage("reindex.backuprunningerror", arg);
        } else if ( ViewBeanUtils.isRunningExport(replica, getSession()) ) {
          arg = new String[] { replicaDisplay };
          msg = getI18n().getMessage("reindex.exportrunningerror", arg);
        } else if ( ViewBeanUtils.isRunningImport(replica, getSession()) ) {
          arg = new String[] { replicaDisplay };
          msg = getI18n().getMessage("reindex.importrunningerror", arg);
        } else if ( ViewBeanUtils.isRunningReindex(replica, getSession()) ) {
          arg = new String[] { replicaDisplay };
          msg = getI18n().getMessage("reindex.reindexrunningerror", arg);
        } else if (ViewBeanUtils.isBeingInitializedFromAgreement(replica) ) {
          arg = new String[] { replicaDisplay };
          msg = getI18n().getMessage("reindex.initializefromagreementrunningerror", arg);
        } else if ( ViewBeanUtils.isRunningReindex(replica, getSession()) ) {
          arg = new String[] { replicaDisplay };
          msg = getI18n().getMessage("reindex.reindexrunningerror", arg);
        }
      }
    } catch (Exception ex) {
      // An exception is only logged. If no message had been set yet, the check counts as passed
      // and no error page is shown.
      ViewBeanUtils.debug(ex);
    }
    if (msg != null) {
      forwardToErrorPage(msg, context);
    }
    return (msg == null);
  }
}
