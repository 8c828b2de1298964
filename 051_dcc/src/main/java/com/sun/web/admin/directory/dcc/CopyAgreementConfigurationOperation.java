package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;

/**
 * Operation used to copy the configuration of an Agreement to other
 * Agreements.
 *
 *
 */
public class CopyAgreementConfigurationOperation extends AbstractServerOperation {

  /**
   * The last operation exception
   */
  private OperationException _lastNotCriticalException = null;


  /**
   * Operation parameters.
   */
  private AgreementCacheEntry _source;
  private Set _destination;

  /**
   * Wizard model.
   */
  public final static String WIZARD_MODEL = "Wizard Model";


  /**
   * Set Model.  Add Close listeners
   */
  public void setModel(ProgressModel model) {
    super.setModel(model);
    Set closeListeners = new HashSet();
    // Closing the progress page reloads the agreement page through its SimpleReloadHref link.
    closeListeners.add(new PairFormLink("Form",
      AgreementViewBean.class, "SimpleReloadHref"));

    getModel().setValue("Close listeners", closeListeners);
  }


  /**
   * Sets the source Agreement
   * @param ag The {@link AgreementCacheEntry}
   */
  public void setSourceAgreement(AgreementCacheEntry ag) {
    _source = ag;
  }

  /**
   * Returns the source Agreement
   * @return the source
   */
  public AgreementCacheEntry getSourceAgreement() {
    return _source;
  }


  /**
   * Sets the destination Agreements
   * @param ag The Set of {@link AgreementCacheEntry}s
   */
  public void setDestinationAgreements(Set ag) {
    _destination = ag;
  }

  /**
   * Returns the destination Agreements
   * @return the destination
   */
  public Set getDestinationAgreements() {
    return _destination;
  }

  /**
   * Runs thru Agreements.Updating them if necessary
   */
  public void run() {

    try{
      // Initialize the progress bar and text
      getModel().setValue("Progress Bar text",
        ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO,
                                         _startTime, getI18n()));
      getModel().setValue("Progress Bar ratio", STARTING_BAR_RATIO);

      /*
       * Get the source and destination agreements
       */
      AgreementCacheEntry agreement = getSourceAgreement();
      Set destination = getDestinationAgreements();

      // Per-agreement failures do not escape this call; they are recorded in
      // _lastNotCriticalException so the loop can go on with the rest.
      updateAgreementConfiguration(agreement, destination);

      // Any recorded failure or partial-replication warning makes the whole run end as "over with
      // error", even if other agreements were updated.
      if (_lastNotCriticalException != null){
        getModel().setValue("Page main text",
          getI18n().getMessage("general.operation.notcritical.error"));
        getModel().setValue("Progress Bar text",
          getI18n().getMessage("general.operation.notcritical.bar"));
        getModel().setValue("Operation Over with error", Boolean.TRUE);
      } else {
        getModel().setValue("Page main text",
          getI18n().getMessage("copyagreementconfiguration.succeeded"));
        getModel().setValue("Progress Bar text",
          ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO,
                                           _startTime, getI18n()));
        getModel().setValue("Progress Bar ratio", COMPLETED_BAR_RATIO);
      }

    } catch (Exception ex) {
      ViewBeanUtils.debug(ex);
      String[] arg = {ex.toString()};
      getModel().setValue("Page main text",
          getI18n().getMessage("general.operation.exceptionexecuting.error", arg));
      getModel().setValue("Progress Bar text",
          getI18n().getMessage("general.operation.error.bar"));
      getModel().setValue("Operation Over with error", Boolean.TRUE);
    }
  }

  /*
   * Returns the wizard model stored as a value of the progress model.
   */
  private Model getWizardModel() {
    return (Model)getModel().getValue(WIZARD_MODEL);
  }

  /**
   * Updates the Agreement configuration.
   * Errors are set in _lastNotCriticalException field
   * @param source the source {@link AgreementCacheEntry}
   * @param destination the Set of destination {@link AgreementCacheEntry}
   */
  private void updateAgreementConfiguration(AgreementCacheEntry source,
    Set destination) {
    Map properties = getPropertiesToCopy(source);

    String[] arg = {ViewBeanUtils.getAgreementDisplay(source, getI18n())};
    startLineInTextArea();
    addTextInTextArea(getI18n().getMessage(
      "copyagreementconfiguration.copyingfrom", arg), true);

    int n = destination.size();
    int currentIndex = 0;
    Iterator it = destination.iterator();
    while (it.hasNext()) {
      AgreementCacheEntry dest = (AgreementCacheEntry)it.next();
      // Update the progress bar according to the position in the list of
      // servers
      updateProgressBar(currentIndex, n, _startTime);
      currentIndex++;

      /*
       * Set the desired properties
       */
      try {
        setProperties(dest, properties);
      } catch (OperationException oe) {
        addFailedInTextArea(oe);
        _lastNotCriticalException = oe;
      }
    }
  }

  private Map getPropertiesToCopy(AgreementCacheEntry source) {
    Map properties = new HashMap();

    /*
     * Get the schedule
     * If checkbox is not checked, the schedule is not copied.
     * If checkbox is checked and the value of repl-schedule attribute is
     * NULL, then use "*", else use the value of repl-schedule.
     */
    boolean copySchedule = "true".equals(getWizardModel().getValue(
      CopyAgreementConfigurationSettingsView.CHILD_CHECKBOX_SCHEDULE));
    if (copySchedule) {
      String[] values = (String[])source.getProperties().get("repl-schedule");
      // A missing schedule is copied as "*" rather than left unset on the destinations.
      if (values == null) {
        values = new String[] {"*"};
      }
      properties.put("repl-schedule", values);
    }

    if (copyPartial()) {
      String attrName = "repl-fractional-include-attr";
      String[] value = (String[])source.getProperties().get(attrName);
      // A missing include or exclude list becomes a single empty string; setProperties relies on
      // both keys being present and on index 0 existing.
      if (value == null || value.length == 0) {
        value = new String[] {""};
      }
      properties.put(attrName, value);


      attrName = "repl-fractional-exclude-attr";
      value = (String[])source.getProperties().get(attrName);
      if (value == null || value.length == 0) {
        value = new String[] {""};
      }
      properties.put(attrName, value);
    }

    /*
     * Get the transport-window-size
     * If checkbox is not checked, the transport-window-size is not copied.
     * If checkbox is checked and the value of transport-window-size attribute
     * is NULL or empty, then set the default value of the
     * transport-window-size (10), else use the value of transport-window-size.
     */
    boolean copyWindowSize = "true".equals(getWizardModel().getValue(
      CopyAgreementConfigurationSettingsView.CHILD_CHECKBOX_WINDOW_SIZE));
    if (copyWindowSize) {
      String value = (String)ViewBeanUtils.getFirstValue(
          source.getProperties(), "transport-window-size");
      // With window size 10 and group size 1 as defaults, an agreement with no value still gets an
      // explicit one.
      if (value == null || (value.length() == 0)) {
        value = String.valueOf(10);
      }
      properties.put("transport-window-size", value);
    }

    /*
     * Get the transport-group-size
     * If checkbox is not checked, the transport-group-size is not copied.
     * If checkbox is checked and the value of transport-group-size attribute
     * is NULL or empty, then set the default value of the
     * transport-group-size (1), else use the value of transport-group-size.
     */
    boolean copyGroupSize = "true".equals(getWizardModel().getValue(
      CopyAgreementConfigurationSettingsView.CHILD_CHECKBOX_GROUP_SIZE));
    if (copyGroupSize) {
      String value = (String)ViewBeanUtils.getFirstValue(
          source.getProperties(), "transport-group-size");
      if (value == null || (value.length() == 0)) {
        value = String.valueOf(1);
      }
      properties.put("transport-group-size", value);
    }

    return properties;
  }

  /**
   * Sets the properties of the given Replication Agreement
   * @param agreement The {@link AgreementCacheEntry}
   * @param properties The Map of properties of the form Map (String attrName,
   * values)
   * @throws OperationException if an error occurs.
   */
  private void setProperties(AgreementCacheEntry agreement, Map properties)
  throws OperationException {
    SlapyContext ctx = null;

    // Notify the start of the setting of properties
    String[] arg = {ViewBeanUtils.getAgreementDisplay(agreement, getI18n())};
    startLineInTextArea();
    addTextInTextArea(getI18n().getMessage(
      "copyagreementconfiguration.copying", arg), true);
    addPointsInTextArea();

    /*
     * Connect to the source server
     */
    DSServerCacheEntry server = agreement.getReplica().getServer();
    // Try to retrieve the SlapyContext specified in this cache
    try {
      ctx = getSlapyContext(server);
    } catch (NamingException ne) {
      arg = new String[] {ViewBeanUtils.getHostDisplay(server, getI18n())};
      String msg = getI18n().getMessage("general.couldnotcontactserver", arg);
      throw new OperationException(msg, ne);
    }

    /*
     * Store some data used when setting the properties
     */
    String suffixDN = agreement.getReplica().getSuffix().getDN();
    String host = (String)ViewBeanUtils.getFirstValue(
        agreement.getProperties(), "host");
    String port = (String)ViewBeanUtils.getFirstValue(
        agreement.getProperties(), "port");

    Map copyProperties = new HashMap();
    // A copy is used because entries are removed per agreement; the shared map must stay intact
    // for the next destination.
    copyProperties.putAll(properties);
    boolean partialError = false;
    boolean isDestMasterError = false;

    /*
     * If copyPartial is true then check if the destination replica
     * (the one receiving updates) is a master, if it is then do not
     * copy the partial replication attributes. Add an error to
     * the last not critical exception and continue with the rest of the
     * properties if any one.
     * Also validate that the current replicated attrs of the agreement are
     * the same as selected, else skip these attributes and register an error.
     */
    boolean copiedPartial = false;
    if (copyPartial()) {

      ReplicaCacheEntry dest = ViewBeanUtils.getTargetReplicaForAgreement(
          agreement);
      // role 1 is the master role
      boolean isDestMaster = dest.getRole() == ReplicaCacheEntry.ROLE_MASTER;

      // See if any of the selected attr is replicated
      boolean usePartial = false;
      boolean ignorePartial = true;

      // assume the current replication of attributes is the same as
      // selected
      boolean areEqual = true;

      String[] attrs = {"repl-fractional-exclude-attr",
                        "repl-fractional-include-attr"};
      for (int i=0; i<attrs.length; i++) {
        String[] partialValue = (String[])copyProperties.get(attrs[i]);
        String[] currentValue = (String[])
            agreement.getProperties().get(attrs[i]);
        // A null or empty current list is treated as {""} so it matches the {""} default built in
        // getPropertiesToCopy.
        if (currentValue == null || currentValue.length == 0) {
          // replace null by empty string
          currentValue = new String[] {""};
        }

        /*
         * Compare the partial replication values to see if the user has
         * selected same replication from source
         */
        // current value
        Set set1 = new HashSet();
        for (int j=0; j<currentValue.length; j++) {
          set1.add(currentValue[j]);
        }

        // partial value
        Set set2 = new HashSet();
        for (int j=0; j<partialValue.length; j++) {
          set2.add(partialValue[j]);
        }

        // Values are compared as sets, so order and duplicates do not count as a difference.
        if (!set1.equals(set2)) {
          // select attr are not the same in source & dest so we need to skip
          areEqual = false;

        } else {
          // For both exclude and include, if they are same then no need to
          // send to change so remove it
          copyProperties.remove(attrs[i]);
        }

        // Only the first value is checked, so any non-empty first entry counts as applying partial
        // replication.
        if (!partialValue[0].equals("")) {
          // We need to apply some partial replication of attributes
          usePartial = true;
        }
      }

      // When the lists differ on a master destination or on an enabled agreement, both partial
      // attributes are dropped and a warning is raised; otherwise the differing lists are written.
      if (!areEqual) {
        /*
         * Partial replication of attributes selected from consumer is not
         * same as the source supplier so we need to skip.
         */
        if (isDestMaster && usePartial) {
          // Remove all values and skip
          isDestMasterError = true;
          copyProperties.remove(attrs[0]);
          copyProperties.remove(attrs[1]);
          ignorePartial = true;
          partialError = true;

        } else if (ViewBeanUtils.isAgreementEnabled(agreement)) {
          // Remove all values and skip
          copyProperties.remove(attrs[0]);
          copyProperties.remove(attrs[1]);
          ignorePartial = true;
          partialError = true;
        }

      } else {
        ignorePartial = true;
      }

    }

    try {
      /*
       * Set the desired properties if any
       */
      if (copyProperties.size() > 0) {
        // The cache is updated only after the server write succeeds, so a SlapyException leaves
        // the cached properties unchanged.
        ctx.setReplAgmtProperties(suffixDN, host, port,
          copyProperties);
        // update the cache
        agreement.getProperties().putAll(copyProperties);
      }

      /*
       * Report the result: a warning if partial replication was skipped,
       * done otherwise
       */
      if (partialError) {
        String partialErrorMsg;
        // The message depends on whether other properties were still written in the same step.
        if (copyProperties.size() > 0) {
          if (isDestMasterError) {
            partialErrorMsg = getI18n().getMessage(
              "copyagreementconfiguration.partialdestmastererrormsg.attributescopied",
              arg);
          } else {
            partialErrorMsg = getI18n().getMessage(
              "copyagreementconfiguration.partialerrormsg.attributescopied", arg);
          }
        } else {
          if (isDestMasterError) {
            partialErrorMsg = getI18n().getMessage(
              "copyagreementconfiguration.partialdestmastererrormsg",
              arg);
          } else {
            partialErrorMsg = getI18n().getMessage(
              "copyagreementconfiguration.partialerrormsg", arg);
          }
        }
        // A warning is stored as a non-critical exception, so run reports the operation as ended
        // with errors.
        _lastNotCriticalException = new OperationException(partialErrorMsg, null);
        addWarningInTextArea(partialErrorMsg);
      } else {
        addDoneInTextArea();

        // Check if partial replication was changed or not
        copiedPartial = (copyProperties.get("repl-fractional-exclude-attr")
                    != null) ||
            (copyProperties.get("repl-fractional-include-attr") != null);
        if (copiedPartial) {
          String agreementID = ViewBeanUtils.getAgreementID(agreement);
          // The session flag is keyed by agreement ID so other pages can tell this agreement's
          // partial settings were modified.
          getSession().setAttribute(agreementID + "modified agreement partial",
              Boolean.TRUE);
        }

      }
    } catch (SlapyException se) {
      String[] args = {ViewBeanUtils.getHostDisplay(server, getI18n()),
        se.toString()};
      String msg = getI18n().getMessage("copyagreementconfiguration.errorcopying", args);
      throw new OperationException(msg, se);
    }

    /*
     * If we copied partial replication, then
     * check if the schema is also replicated to consumer
     */
    if (copiedPartial) {
      // The consumer whose schema replication is checked is the agreement's target server, not the
      // server that was written to.
      DSServerCacheEntry cons = agreement.getTargetServer();
      if (ViewBeanUtils.isSchemaEnabled(cons)) {
        String[] args = { ViewBeanUtils.getAgreementDisplay(agreement, getI18n()),
            ViewBeanUtils.getHostDisplay(cons, getI18n())};
        String msg = getI18n().getMessage(
            "copyagreementconfiguration.partialandschemaenabled", args);
        addTextInTextArea("<br>", false);
        addWarningInTextArea(msg);
      }
    }
  }

  /**
   * Utility method to determine if partial replication should
   * be copied or not.
   */
  private boolean copyPartial() {
    // All wizard checkboxes use the string "true" when checked, so a null value counts as
    // unchecked.
    return "true".equals(getWizardModel().getValue(
      CopyAgreementConfigurationSettingsView.CHILD_CHECKBOX_REPLICATED_ATTRIBUTES));
  }

}
