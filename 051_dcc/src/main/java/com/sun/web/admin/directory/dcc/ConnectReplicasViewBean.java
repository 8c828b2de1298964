/*
 * Backs the Connect Replicas page. It resolves the replica IDs stored as page session attributes
 * against the topology cache, shows the replicas' names, and on OK starts one
 * ConnectReplicasOperation per distinct supplier server before forwarding to a progress page. With
 * one supplier server, a plain progress page and model are used and the operation refreshes at its
 * end. With several, an aggregate page gets a map of operations keyed by server ID plus an end
 * refresher. The progress model is stored in the HTTP session under a unique name that is passed
 * to the progress page.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.ServletException;

/**
 * Class that manages the Connect Replicas page.
 */
public class ConnectReplicasViewBean extends NewAgreementViewBean {

  /**
   * Returns the URL to the JSP for <code>ConnectReplicas.jsp</code>.
   *
   * <p>
   * For jato framework.
   * </p>
   */
  public String getDefaultDisplayURL() {
    return DISPLAY_URL;
  }


  /**
   * beginDisplay
   *
   * @param event DisplayEvent
   * @throws ModelControlException
   */
  public void beginDisplay(DisplayEvent event) throws ModelControlException {
    // retrieveReplicas rebuilds _replicas before super.beginDisplay. If any stored ID no longer
    // resolves, the error page is shown instead.
    if (retrieveReplicas()) {
      super.beginDisplay(event);
    } else {
      String msg = getI18n().getMessage("general.suffixesdonotexist");
      forwardToErrorPage(msg, getRequestContext());
    }
  }

  /**
   * Displays the progress page or the error page.
   *
   * @param event the event.
   *
   * @throws IllegalStateException if the value is not recognized.
   * @throws ServletException if a problem occurs.
   * @throws IOException if a problems occurs.
   */
  public void handleOKButtonRequest(RequestInvocationEvent event)
  throws ServletException, IOException {
    // Replicas are resolved again from the page session IDs. If any is missing, the error page is
    // shown and no operation starts.
    if (!retrieveReplicas()) {
      String msg = getI18n().getMessage("general.suffixesdonotexist");
      forwardToErrorPage(msg, getRequestContext());
    } else {

      // Create an operation for each supplier server
      ReplicaCacheEntry rep;
      // Servers of all supplier replicas are collected into a HashSet, so two supplier replicas on
      // one server yield a single operation. With no supplier at all, no operation starts.
      Set /*ReplicaCacheEntry*/servers = new HashSet();
      for (Iterator it = _replicas.iterator(); it.hasNext();) {
        rep = (ReplicaCacheEntry) it.next();
        if (ViewBeanUtils.isSupplier(rep)) {
          servers.add(rep.getServer());
        }
      }
      boolean isMultiple = servers.size() > 1;
      ProgressViewBean progressPage;
      if (isMultiple) {
        progressPage = (AggregateProgressViewBean) getViewBean(
          AggregateProgressViewBean.class);
      } else {
        progressPage = (ProgressViewBean) getViewBean(
          ProgressViewBean.class);
      }

      // The unique suffix keeps several progress models in one session from overwriting each
      // other.
      String progressModelName = "Progress Model" + HtmlUtil.getUniqueValue();
      ProgressModel progressModel;
      if (isMultiple) {
        progressModel = new AggregateProgressModel();
      } else {
        progressModel = new ProgressModel();
      }
      progressModel.setValue("Masthead Source",
        "general.dialog.masthead.logo");
      progressModel.setValue("Masthead Alt",
        "connectreplicas.masthead.altText");
      progressModel.setValue("Window Title",
          "connectreplicas.progress.window.title");
      progressModel.setValue("Page Title",
          "connectreplicas.progress.page.title");

      Map hmOperations = new HashMap();
      DSServerCacheEntry server;
      for (Iterator it = servers.iterator(); it.hasNext();) {
        server = (DSServerCacheEntry)it.next();

        ConnectReplicasOperation op = new ConnectReplicasOperation();
        // Every operation gets the full replica set. In the multiple case, setServer limits its
        // suppliers to that server through getValidSuppliers. In the single case the server stays
        // unset and all valid suppliers are used.
        op.setReplicasToConnect(_replicas);

        if (isMultiple) {
          op.setServer(server);
        }

        // The radio value is the same for every server, so an unknown value throws on the first
        // iteration, before any operation is started.
        Object o = getDisplayFieldValue("RadioAuthentication");
        if ("newagreement.radiobutton.binddn".equals(o)) {
          op.setAgreementType(ConnectReplicasOperation.NON_SECURE);
        } else if ("newagreement.radiobutton.binddnssl".equals(o)) {
          op.setAgreementType(ConnectReplicasOperation.SECURE_BIND_DN);
        } else if ("newagreement.radiobutton.certificate".equals(o)) {
          op.setAgreementType(ConnectReplicasOperation.CERTIFICATE);
        } else {
          throw new IllegalStateException("Unknow value "+ o);
        }
        op.setSession(getSession());
        op.setI18n(getI18n());

        ProgressModel m;
        // With several servers, each operation gets its own model and skips the end refresh, and
        // is registered by server ID. With one server, the shared model is used and the operation
        // refreshes when it ends.
        if (isMultiple) {
          m = new ProgressModel();
          op.setDoEndRefresh(false);
          hmOperations.put(ViewBeanUtils.getServerID(server), op);
        } else {
          op.setDoEndRefresh(true);
          m = progressModel;
        }
        op.setModel(m);
        m.setValue("Operation", op);
        // The operation thread starts before the model is put into the session, so it may already
        // be writing to the model while forwarding proceeds.
        op.start();
      }
      if (isMultiple) {
        // The aggregate model gets the operation map and a refresher to run once the operations
        // are over.
        progressModel.setValue("OperationMap", hmOperations);
        progressModel.setValue("EndRunnable",
          ViewBeanUtils.createRefresher(getSession()));
      }
      progressPage.setPageSessionAttribute("Model Name", progressModelName);
      getSession().setAttribute(progressModelName, progressModel);

      progressPage.forwardTo(event.getRequestContext());
    }
  }

  /**
   * Registers children components for JATO framework.
   */
  protected void registerChildren() {
    super.registerChildren();

    registerChild(CHILD_LABEL_REPLICAS, CCLabel.class);
    registerChild(CHILD_TEXT_REPLICAS, CCStaticTextField.class);
  }

  /**
   * Creates children components for JATO framework.
   */
  protected View createChild(String name) {
    View child = null;

    if (name.equals(CHILD_LABEL_REPLICAS)) {
      child = new CCLabel(this, name, null);
    } else if (name.equals(CHILD_TEXT_REPLICAS)) {
      child = new CCStaticTextField(this, name, null);
    } else {
      child = super.createChild(name);
    }

    return child;
  }


  /**
   * Reads _replicas as filled by retrieveReplicas. The TreeSet sorts the display strings and drops
   * duplicate names before they are joined into the text field.
   */
  protected void initComponentsForDisplay() {
    Set /* String */replicaDisplays = new TreeSet();
    ReplicaCacheEntry rep;
    for(Iterator it = _replicas.iterator() ; it.hasNext();) {
      rep = (ReplicaCacheEntry)it.next();
      replicaDisplays.add(ViewBeanUtils.getReplicaDisplay(rep, getI18n(), true));
    }
    setDisplayFieldValue(CHILD_TEXT_REPLICAS,
      ViewBeanUtils.toString(replicaDisplays));
  }

  /**
   * Reads the attributes REPLICA_ID plus 0, then 1, and so on, such as "replica id0" and "replica
   * id1", until one is null. It stops at the first ID that does not resolve and returns false,
   * leaving _replicas with only the replicas found before it. With no IDs, the set is empty and
   * the result is true.
   */
  private boolean retrieveReplicas() {
    boolean allReplicasFound = true;
    if (_replicas == null) {
      _replicas = new HashSet();
    } else {
      _replicas.clear();
    }

    int i = 0;
    String replicaID = (String)getPageSessionAttribute(REPLICA_ID +i);
    while ((replicaID != null) && allReplicasFound) {
      ReplicaCacheEntry replica = ViewBeanUtils.getReplicaForID(replicaID,
        getTopologyCache().getAllReplicas());
      allReplicasFound = (replica != null);

      if (replica != null) {
        _replicas.add(replica);
      } else {
        // The replica is not there
        allReplicasFound = false;
      }
      i++;
      replicaID = (String)getPageSessionAttribute(REPLICA_ID +i);
    }
    return allReplicasFound;
  }

  private static final String CHILD_LABEL_REPLICAS = "LabelReplicas";
  private static final String CHILD_TEXT_REPLICAS = "TextReplicas";

  private Set /*ReplicaCacheEntry */_replicas;

  private static final String DISPLAY_URL =
    ViewBeanUtils.getJSPPath() + "/ConnectReplicas.jsp";
  /**
   * This public prefix must match the attribute names under which the IDs were stored, followed by
   * their index from 0.
   */
  public static final String REPLICA_ID = "replica id";

}
