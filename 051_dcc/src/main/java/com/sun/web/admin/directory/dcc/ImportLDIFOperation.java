package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.util.HtmlUtil;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;

/**
 * Operation in charge of passing the Importing into the appropriate Backend.
 * First it creates an import task through Slapy and then it pools on the
 * status.
 */
public class ImportLDIFOperation extends AbstractReplicaOperation {
  // File to import into the appropriate suffix.
  private String _path;

  // Generation ID to use for the import.
  private String _generationID;

  // True if the Check Operation has already been done.
  private boolean _checkDone;

  /**
   * Constructor.
   * Instantiates a ImportLDIFOperation object.
   */
  public ImportLDIFOperation() {
    super();
  }

  /**
   * Sets the file to import from.
   * @param path file to use to import from.
  */
  public void setPath(final String path) {
    _path = path;
  }

  /**
   * Sets the Generation ID.
   * @param generationID generation ID in use.
   */
  public void setGenerationID(final String generationID) {
    _generationID = generationID;
  }

  /**
   * Returns the Generation ID in use.
   * @return the Generation ID in use or null if no Generation ID was set.
   */
  protected String getGenerationID() {
    return _generationID;
  }

  /**
   * Sets to true if the Check operation has already been done.
   * @param checkDone True if the Check operation has already been done.
   */
  public void setCheckDone(final boolean checkDone) {
    _checkDone = checkDone;
  }

  /**
   * Returns the server this SERVER/REPLICA belongs to.
   * @return the server this SERVER/REPLICA belongs to.
   */
  public ServerCacheEntry getServer() {
    ServerCacheEntry server = super.getServer();

    // An operation built for a replica may have no server set; the replica's server is used in
    // that case.
    if ((server == null) && (getReplica() != null)) {
      server = getReplica().getServer();
    }

    return server;
  }

  /**
   * Overrides method to store the Close listeners to the page.
   * @param model ProgressModel object that will contain the values of the page.
   */
  public void setModel(ProgressModel model) {
    super.setModel(model);

    HashSet closeListeners = new HashSet();
    closeListeners.add(new PairFormLink(
        "Form", "Suffixes.SimpleReloadHref"));
    closeListeners.add(new PairFormLink(
        "Form", "DSInstanceSuffixes.SimpleReloadHref"));
    closeListeners.add(new PairFormLink(
        "Form", "Indexes.SimpleReloadHref"));
    closeListeners.add(new PairFormLink(
        "Form", "EncryptedAttributes.SimpleReloadHref"));

    getModel().setValue("Close listeners", closeListeners);
  }

  /**
   * Runs the operation. This operation does not work on SERVERs but
   * on REPLICAs so it has to override the default behavior.
   */
  public void run() {
    try {
      // Sets the starting text and ratio of the progress bar.
      getModel().setValue("Progress Bar text",
                          ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO,
                                                           _startTime,
                                                           getI18n()));
      getModel().setValue("Progress Bar ratio",
                          STARTING_BAR_RATIO);

      // Check for any obvious errors before the operation.
      if (!_checkDone) {
      doCheck();
      }

      // Launch the request.
      launchImport(getReplica(), _path);

      // Refresh the information about this server/replica.
      if (doEndRefresh()) {
        // Reload the server information.
        getReplica().getServer().loadCompletely();

        // If the replica is replicated we need to update the ReplState
        // information for this Suffix.
        if (ViewBeanUtils.isReplicated(getReplica())) {
          // Compute the ReplState information again.
          Set suffixes = new HashSet();
          // Only this replica's suffix is recomputed, not the whole topology.
          suffixes.add(getReplica().getSuffix());
          getTopologyCache().computeReplStateInfos(suffixes);
        }
      }

      // Put the appropriate messages here.
      getModel().setValue("Progress Bar text",
                          ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO,
                                                           _startTime,
                                                           getI18n()));
      getModel().setValue("Progress Bar ratio",
                          COMPLETED_BAR_RATIO);

      getModel().setValue("Page main text",
                          getI18n().getMessage("importldif.succeeded",
                                               new String[]{
         ViewBeanUtils.getReplicaDisplay(getReplica() , getI18n())
                          }));
    } catch (OperationException oe) {
      // If we are here we catched an OperationException.
      getModel().setValue("Page main text",
                          getI18n().getMessage("importldif.error.main"));

      getModel().setValue("Progress Bar text",
                          getI18n().getMessage("general.operation.error.bar"));

      startLineInTextArea();

      // Now, adds the Error information in the text area.
      addErrorInTextArea(oe);

      // Stores the fact that the operation ends with an error.
      getModel().setValue("Operation Over with error", Boolean.TRUE);
    } catch (Exception ex) {
      ViewBeanUtils.debug(ex);
      getModel().setValue("Page main text",
          getI18n().getMessage("importldif.error.main"));
      getModel().setValue("Progress Bar text",
          getI18n().getMessage("general.operation.error.bar"));
      getModel().setValue("Operation Over with error", Boolean.TRUE);
    }

    // Sets the end time of the operation.
    setEndTime(System.currentTimeMillis());
  }

  /**
   * Launch the Importing. Launch the task on the server and enters a loop
   * until the task is finished.
   * @param replica REPLICA the import will be executed on.
   * @param path File to import from.
   * @exception OperationException whenever there was a problem while
   * launching the import or during the import.
   */
  private void launchImport(final ReplicaCacheEntry replica,
                            final String path)
      throws OperationException {
    // Determines the server on which we must import.
    DSServerCacheEntry server = replica.getServer();

    String[] args = {
        ViewBeanUtils.getReplicaDisplay(replica, getI18n()),
        path
    };

    // Adds the text in the message area.
    addTextInTextArea(getI18n().getMessage("importldif.launching", args),
                      true);

    // Adds points.
    addPointsInTextArea();

    SlapyContext ctx = null;

    // Get a Slap Context.
    try {
      // No context exists yet, so a failure here is rethrown without a release.
      ctx = getSlapyContext(server);
    } catch (NamingException ne) {
      // Exits, the server could not be contacted.
      String msg = getI18n().getMessage(
          "general.couldnotcontactserver",
          new String[] {
               ViewBeanUtils.getHostDisplay(server , getI18n())
          });

      throw new OperationException(msg, ne);
    }

    // Passes the information to the server.
    Map properties = new HashMap();
    String[] files = {
      path
    };

    properties.put("ldif-file", files);
    // The backend is named by the replica's first "db-name" value.
    properties.put("db-name", ViewBeanUtils.getFirstValue(replica.getProperties(),
                                                          "db-name"));
    properties.put("task-ttl", "7200");

    String generationID = getGenerationID();

    // A generation ID is passed only together with deterministic unique-ID generation. Without an
    // ID, neither property is sent.
    if (generationID != null) {
      properties.put("import-generation-id", generationID);
      properties.put("unique-id-generator-mode", "deterministic");
    }

    // The unique task name is needed again later to poll this same task.
    String name = "ImportLDIF" + HtmlUtil.getUniqueValue();

    // Create the import task.
    try {
      // The value 1 here matches the 1 later passed to doPooling.
      ctx.createTask(name, 1, properties);
    } catch (SlapyException se) {
      String msg;

      // Sees the exit code of the task (if any).
      if (se.toString().indexOf("error code 1 - ") != -1) {
        // Maybe file not found.
        String[] arg = {
        ViewBeanUtils.getReplicaDisplay(replica, getI18n())
        };

        msg = getI18n().getMessage("importldif.errorlaunching.maybefile",
                                   arg);
      } else {
        // Sets the i18n'd String and the arguments.
        args = new String[] {
            ViewBeanUtils.getReplicaDisplay(replica, getI18n()),
            se.toString()
        };

        msg = getI18n().getMessage("importldif.errorlaunching", args);
      }

      // Releases the Slapy Context and throws exception.
      releaseSlapyContext(ctx);
      throw new OperationException(msg, se);
    }

    // Updates the session.
    updateSession();

    // Adds some text in the message area.
    addDoneInTextArea();
    addTextInTextArea("<br>", false);
    addTextInTextArea(getI18n().getMessage("importldif.pooling"), true);

    // This is the pooling loop. It waits for the task to be succeeded or
    // an error.
    startTabInTextArea();
    startServerLogsInTextArea();

    // Pooling.
    try {
      // The server-log and tab sections opened above must be closed on both the success and the
      // failure path.
      doPooling(ctx,
                name,
                1,
                getI18n().getMessage("importldif.errorimporting"));
    } catch (SlapyException se) {
      // Sets the i18n'd String and the arguments.
      args = new String[] {
          ViewBeanUtils.getReplicaDisplay(replica, getI18n()),
          se.toString()
      };

      String msg = getI18n().getMessage("importldif.errorpooling", args);

      // Releases the Slapy Context and throws exception.
      releaseSlapyContext(ctx);
      // Closed in reverse order of opening: server logs first, then the tab.
      closeServerLogsInTextArea();
      closeTabInTextArea();
      throw new OperationException(msg, se);
    }

    // Frees the context.
    closeServerLogsInTextArea();
    closeTabInTextArea();
    releaseSlapyContext(ctx);
 }

  // Update the session with the new import.
  private void updateSession() {
    // Get the REPLICA ID.
    String replicaID = ViewBeanUtils.getReplicaID(getReplica());

    // Remove the following information from session so it will be recomputed.
    for (int i = 0; i < IViewBeanConstants.REQUIRE_INITIALIZE.length; i++) {
      // Removing these per-replica attributes makes them get recomputed after the import.
      getSession().removeAttribute(replicaID + IViewBeanConstants.REQUIRE_INITIALIZE[i]);
    }
  }

  // Check that there is no operation that could mess up with the import.
  private void doCheck() throws OperationException {
    String msg = null;
    String section = "importldif";

    // Get some information.
    DSServerCacheEntry server = getReplica().getServer();
    String instanceName = ViewBeanUtils.getHostDisplay(server, getI18n());
    String replicaDisplay = ViewBeanUtils.getReplicaDisplay(getReplica(), getI18n());

    // Builds the arguments of the messages.
    String[] arg = { instanceName };

    // Check if the server or replica is already running a conflicting task.
    try {
      // The first matching conflict wins, so only one message is reported even if several tasks
      // are running.
      if (ViewBeanUtils.isRunningRestore(server, getSession())) {
        // There is a restore task running. Import is forbidden. Exits.
        msg = getI18n().getMessage(section + ".restorerunningerror", arg);
      } else if (ViewBeanUtils.isRunningBackup(server, getSession())) {
        // There is a backup task running. Import is forbidden. Exits.
        msg = getI18n().getMessage(section + ".backuprunningerror", arg);
      } else if (ViewBeanUtils.isRunningExport(getReplica(), getSession())) {
        // There is an export task running. Import is forbidden. Exits.
        arg = new String[] {replicaDisplay};

        msg = getI18n().getMessage(section + ".exportrunningerror", arg);
      } else if (ViewBeanUtils.isRunningImport(getReplica(), getSession())) {
        // There is an import task running. Import is forbidden. Exits.
        arg = new String[] {replicaDisplay};

        msg = getI18n().getMessage(section + ".importrunningerror", arg);
      } else if (ViewBeanUtils.isRunningReindex(getReplica(), getSession())) {
        // There is a Reindex task running. Import is forbidden. Exits.
        arg = new String[] {replicaDisplay};

        msg = getI18n().getMessage(section + ".reindexrunningerror", arg);
      } else if (ViewBeanUtils.isBeingInitializedFromAgreement(getReplica())) {
        // There is an init running. Import is forbidden. Exits.
        arg = new String[] {replicaDisplay};

        msg = getI18n().getMessage(section + ".initializefromagreementrunningerror", arg);
      }

    } catch (Exception ex) {
      // A failure while checking is logged and treated as no conflict, so the import goes ahead.
      ViewBeanUtils.debug(ex);
    }

    if (msg != null) {
      throw new OperationException(msg, null);
    }
  }
}
