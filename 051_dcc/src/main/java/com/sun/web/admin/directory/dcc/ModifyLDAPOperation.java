/*
 * Applies a map of property changes to a directory server as a background task, then follows up on
 * any change to the LDAP or secure LDAP port. After writing the changes, run re-registers the
 * server in ADS when either port key is present, renames or deletes the incoming replication
 * agreements that use a changed port, restarts the server, and then harmonizes those agreements
 * from each supplier. Each step posts a message and a progress ratio to the shared page model and
 * text area, indexed by the status constants. setMods must be called before run, since most
 * methods read _mods.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.ads.ADSContextException;
import com.sun.directory.dcc.core.ADSCacheException;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.nquick.ServerMBean;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;

public class ModifyLDAPOperation extends JMXAuthenticationOperation
    implements Runnable {
  /**
   * Property changes to apply, keyed by property name; the "ldap-port" and "ldap-secure-port" keys
   * also decide which follow-up steps run.
   */
  private Map _mods;

  /**
   * Status values double as indexes into PROGRESS_MESSAGE, ERROR_MESSAGE and PROGRESS_BAR_RATIO,
   * so reordering them means reordering those arrays.
   */
  private final static int MODIFYING_SERVER = 0;
  private final static int UPDATING_ADS = 1;
  private final static int UPDATING_AGREMENTS = 2;
  private final static int RESTARTING = 3;
  private final static int COMPLETED = 4;
  private final static int HARMONIZING_AGREMENTS = 5;

  private static final String [] PROGRESS_MESSAGE = {
      "ldap.modifyingserver.progress",
      "ldap.updatingads.progress",
      "ldap.updatingagreements.progress",
      "ldap.restarting.progress",
      "ldap.completed",
      "ldap.harmonizeagreements.progress"};
  /**
   * Only indexes 0 and 3 hold keys. In run, ADS, agreement and harmonizing failures are caught
   * inside their own steps and the run goes on to COMPLETED, so only a failure while modifying the
   * server or restarting reaches this table.
   */
  private static final String [] ERROR_MESSAGE = {
      "ldap.modifyingserver.error",
      null,
      null,
      "ldap.restarting.error"};
  /**
   * Percent shown per status, in the same index order as PROGRESS_MESSAGE; HARMONIZING_AGREMENTS
   * is last in the array but shows 80, after the restart at 40.
   */
  private static final Integer [] PROGRESS_BAR_RATIO = {
      new Integer(0),
      new Integer(5),
      new Integer(10),
      new Integer(40),
      new Integer(100),
      new Integer(80)};

  public ModifyLDAPOperation() {
  }

  public void setMods(Map mods) {
    _mods = mods;
  }

  public boolean requirePathCheck() {
    return true;
  }

  public boolean requiresDSAuthentication() {
    return false;
  }

  public boolean askForPasswordDB() {
    return true;
  }

  public boolean askForContinuationIfAgentUnreachable() {
    return false;
  }

  public boolean askForContinuationIfServerDoesNotExist() {
    return false;
  }

  public boolean requiresSystemAdministratorRights(ServerMBean mBean) {
    return false;
  }

  /**
   * Steps run in a fixed order: server update, ADS, agreements, restart, harmonizing, refresh. A
   * failed server update or restart ends the sequence. Failures in the ADS, agreement or
   * harmonizing steps are stored in ex and the sequence continues, so the last stored exception
   * decides the final message.
   */
  public void run() {
    try {
      OperationException ex=null;
      int status;
      status = MODIFYING_SERVER;
      // Evaluated once, before the server is modified, so whether agreements are updated is fixed
      // at the start.
      boolean modifyAgreements = mustModifyAgreements();
      // The MBean taken here is handed back to the pool at the end of the outer try.
      ServerMBean mBean = getServerMBean();
      try {
        status = MODIFYING_SERVER;
        updateProgress(status, _startTime);
        // An OperationException here skips every later step and leaves status at MODIFYING_SERVER.
        updateServer(getDirectoryServer(), _mods);
        if (isLDAPPortModified() || isLDAPSecurePortModified()) {
          status = UPDATING_ADS;
          updateProgress(status, _startTime);
          try {
            updateADS();
          } catch (OperationException oe) {
            ex=oe;
            addFailedInTextArea(oe);
          }
        }

        // Stays false if any single agreement failed, because modifyAgreements then throws;
        // harmonizing runs only when it is true.
        boolean modifyAgreementsCompleted = false;
        if (modifyAgreements) {
          status = UPDATING_AGREMENTS;
          updateProgress(status, _startTime);
          try {
            modifyAgreements();
            modifyAgreementsCompleted = true;
          } catch (OperationException oe) {
            ex=oe;
            addFailedInTextArea(oe);
          }
        }

        // The restart runs even after an ADS or agreement failure; its own OperationException goes
        // to the outer catch with status still RESTARTING.
        status = RESTARTING;
        updateProgress(status, _startTime);
        startLineInTextArea();
        restartServer(mBean);
        // Cleared only after restartServer returns without throwing.
        ServerStatusCache.removeStatus(getServer(), ServerStatus.REQUIRES_RESTART);

        if (modifyAgreementsCompleted) {
          status = HARMONIZING_AGREMENTS;
          updateProgress(status, _startTime);
          try {
            harmonizeAgreements();
          } catch (OperationException oe) {
            ex=oe;
            addFailedInTextArea(oe);
          }
        }

        // From here on, any failure is reported as not critical because status no longer changes.
        status = COMPLETED;
        updateProgress(status, _startTime);
        try {
          ViewBeanUtils.doRefresh(getSession());
        } catch (ADSCacheException adsce) {
          String [] arg = {adsce.toString()};
          String msg = getI18n().getMessage(
              "general.errorrefreshingads", arg);
          throw new OperationException(msg, adsce);
        }
        getDirectoryServer().loadCompletely();
      } catch (OperationException oe) {
        ex=oe;
      }

      // ex holds the last recorded failure; earlier ones were already written to the text area by
      // addFailedInTextArea.
      if (ex != null) {
        String [] arg = {getInstanceName(getDirectoryServer())};
        if (status != COMPLETED) {
          getModel().setValue("Page main text",
                              getI18n().getMessage(
              ERROR_MESSAGE[status], arg));
          getModel().setValue("Progress Bar text",
                              ViewBeanUtils.getProgressMessage(
              PROGRESS_BAR_RATIO[status], _startTime,
              getI18n(), true));
          getModel().setValue("Progress Bar ratio",
                              PROGRESS_BAR_RATIO[status]);
          getModel().setValue("Operation Over with error", Boolean.TRUE);
          // For MODIFYING_SERVER the line opened by updateServer is still unfinished, so the
          // failure is appended to it; later statuses start a new line for the error.
          if (status != MODIFYING_SERVER) {
            startLineInTextArea();
            addErrorInTextArea(ex);
          } else {
            addFailedInTextArea(ex);
          }
        } else {
          // Reached when the failure came from ADS, agreements, harmonizing or the final refresh,
          // after the server update and restart had finished, so only the main text changes.
          getModel().setValue("Page main text",
                              getI18n().getMessage(
              "ldap.notcritical.error", arg));
        }
      }
      // Skipped if an unchecked exception escapes above; the outer catch reports it.
      getNquickPool().releaseServerMBean(mBean);
    } catch (Exception ex) {
      // Any other exception, unchecked ones included, ends here and is shown with a generic
      // message and the error flag.
      ViewBeanUtils.debug(ex);
      String[] arg = {ex.toString()};
      getModel().setValue("Page main text",
          getI18n().getMessage("general.operation.exceptionexecuting.error", arg));
      getModel().setValue("Progress Bar text",
          getI18n().getMessage("general.operation.error.bar"));
      getModel().setValue("Operation Over with error", Boolean.TRUE);
    }
  }

  private String getInstanceName(DSServerCacheEntry server) {
    return ViewBeanUtils.getHostDisplay(server, getI18n());
  }

  /**
   * Writes all of mods to the server in one setProperties call under a progress line.
   * NamingException and SlapyException become an OperationException with a localized message. The
   * finally block releases the context whether or not the write fails, and the done mark is added
   * only on success.
   */
  private void updateServer(DSServerCacheEntry server,
                            Map mods)
      throws OperationException{
    String [] arg = {getDirectoryDisplay()};
    startLineInTextArea();
    addTextInTextArea(getI18n().getMessage("ldap.updatingserver",
        new String[] {getInstanceName(server)}), true);
    addPointsInTextArea();
    SlapyContext context = null;
    try {
      context = getSlapyContext(server);
      context.setProperties(mods);
    } catch (NamingException ne) {
      String msg = ViewBeanUtils.getErrorMessageUpdatingServer(ne,
          getInstanceName(server), getI18n());
      throw new OperationException(msg, ne);
    } catch (SlapyException sc) {
      String msg = ViewBeanUtils.getErrorMessageUpdatingServer(sc,
          getInstanceName(server), getI18n());
      throw new OperationException(msg, sc);
    } finally {
      if (context != null)
        releaseSlapyContext(context);
    }
    addDoneInTextArea();
  }

  private boolean mustModifyAgreements() {
    // The set is empty when neither port key is present, so no agreement step runs.
    return getAgreementsToModify().size() > 0;
  }

  /**
   * Collects the incoming agreements that use a changed port: plain agreements when "ldap-port" is
   * present, secure ones when "ldap-secure-port" is present. For example, with only
   * "ldap-secure-port" in _mods, a plain agreement fails both tests and is left out. The set is
   * rebuilt from the cache on every call.
   */
  private Set getAgreementsToModify() {
    HashSet agreementsToModify = new HashSet();
    boolean ldapPortModified = isLDAPPortModified();
    boolean secureLdapPortModified = isLDAPSecurePortModified();
    if (ldapPortModified || secureLdapPortModified) {
      Set agreements = ViewBeanUtils.getIncomingAgreements(
          getDirectoryServer());
      Iterator it = agreements.iterator();
      while (it.hasNext()) {
        AgreementCacheEntry ag = (AgreementCacheEntry)it.next();
        if (ldapPortModified &&
            !ViewBeanUtils.isAgreementSecure(ag))
          agreementsToModify.add(ag);
        else if (secureLdapPortModified &&
            ViewBeanUtils.isAgreementSecure(ag))
          agreementsToModify.add(ag);
      }
    }
    return agreementsToModify;
  }

  private boolean isLDAPPortModified() {
    // Any non-null value counts as modified, including "0", which modifyAgreements treats as
    // disabling the plain port.
    return _mods.get("ldap-port") != null;
  }

  private boolean isLDAPSecurePortModified() {
    return _mods.get("ldap-secure-port") != null;
  }

  /**
   * Posts the message, ratio and timed bar text for state, which must be a valid status index; for
   * example, RESTARTING gives the restart message and 40.
   */
  private void updateProgress(int state, long startTime) {
    String [] arg = {getInstanceName(getDirectoryServer())};
    getModel().setValue("Page main text",
        getI18n().getMessage(PROGRESS_MESSAGE[state], arg));
    getModel().setValue("Progress Bar ratio",
        PROGRESS_BAR_RATIO[state]);
    getModel().setValue("Progress Bar text",
        ViewBeanUtils.getProgressMessage(PROGRESS_BAR_RATIO[state],
        startTime, getI18n()));
  }

  /**
   * Replaces the server's ADS registration: the old property map is unregistered and a copy
   * carrying the new "port" and/or "secureport" is registered. The copy leaves oldProperties
   * unchanged, so unregisterServer still receives the entry as it was.
   */
  private void updateADS()
      throws OperationException  {
    try {
      startLineInTextArea();
      addTextInTextArea(getI18n().getMessage(
          "general.operation.updatingads"), true);
      addPointsInTextArea();

      Map oldProperties =
          getDirectoryServer().getADSEntry().getProperties();
      //Make a copy
      Map newProperties = new HashMap(oldProperties);


      // Only keys present in _mods are overwritten; the other port keeps its old value.
      if (isLDAPPortModified()) {
        String newPort = (String)_mods.get("ldap-port");
        newProperties.put("port", newPort);
      }
      if (isLDAPSecurePortModified()) {
        String newPort = (String)_mods.get("ldap-secure-port");
        newProperties.put("secureport", newPort);
      }
      ADSContext adsContext = getADSContext();
      adsContext.unregisterServer(oldProperties);
      adsContext.registerServer(newProperties);
    } catch (ADSContextException adc) {
      String msg = ViewBeanUtils.getErrorMessageUpdatingServer(adc,
          getI18n());
      throw new OperationException(msg, adc);
    }
    addDoneInTextArea();
  }

  /**
   * For each agreement from getAgreementsToModify, connects to its supplier and renames the
   * agreement from the current port to the new one, or deletes it when it is plain and the new
   * LDAP port is "0". A failure on one supplier does not stop the loop; only the last failure is
   * thrown once all agreements are handled.
   */
  private void modifyAgreements()
      throws OperationException {
    OperationException lastException = null;
    boolean ldapPortModified = _mods.get("ldap-port") != null;
    boolean secureLdapPortModified = _mods.get("ldap-secure-port") != null;
    Set agreements = getAgreementsToModify();
    Iterator it = agreements.iterator();
    String hostName = ViewBeanUtils.getHostName(getDirectoryServer());
    // Current ports are read from the directory server entry and passed with hostName as each
    // agreement's existing target.
    String currentPort = (String)ViewBeanUtils.getBestEffortFirstValue(
        getDirectoryServer(), "ldap-port");
    String currentSecurePort = (String)ViewBeanUtils.getBestEffortFirstValue(
        getDirectoryServer(), "ldap-secure-port");
    String newPort = (String)_mods.get("ldap-port");
    String newSecurePort = (String)_mods.get("ldap-secure-port");
    // A new LDAP port of "0" means plain agreements are deleted rather than renamed; secure
    // agreements are still renamed.
    boolean currentLDAPAgreementDisabled = "0".equals(newPort);
    while (it.hasNext()) {
      AgreementCacheEntry agreement = (AgreementCacheEntry)it.next();
      DSServerCacheEntry supplier = agreement.getReplica().getServer();
      String suffixDN = agreement.getReplica().getSuffix().getDN();
      startLineInTextArea();
      String [] args = {getInstanceName(supplier), suffixDN};
      addTextInTextArea(getI18n().getMessage("ldap.updatingsupplier", args),
                        true);
      addTextInTextArea("<br>", false);
      SlapyContext ctx = null;
      try {
        ctx = getSlapyContext(supplier);
        if (ViewBeanUtils.isAgreementSecure(agreement)) {
          addTextInTextArea(getI18n().getMessage("ldap.modifyingagreement",
              args), true);
          addPointsInTextArea();
          ctx.renameReplAgmt(suffixDN, hostName,
              currentSecurePort,
              newSecurePort);
        }
        else {
          if (!currentLDAPAgreementDisabled) {
            addTextInTextArea(getI18n().getMessage("ldap.modifyingagreement",
                        args), true);
            addPointsInTextArea();
            ctx.renameReplAgmt(suffixDN, hostName,
                               currentPort,
                               newPort);
          } else {
            addTextInTextArea(getI18n().getMessage("ldap.deletingagreement",
                                                   args), true);
            addPointsInTextArea();
            ctx.deleteReplAgmt(suffixDN, hostName, currentPort);
          }
        }
        addDoneInTextArea();
      } catch (NamingException ne) {
        String msg = ViewBeanUtils.getErrorMessageUpdatingServer(ne,
            getInstanceName(supplier), getI18n());
        lastException = new OperationException(msg, ne);
      } catch (SlapyException sc) {
        String msg = ViewBeanUtils.getErrorMessageUpdatingServer(sc,
            getInstanceName(supplier), getI18n());
        lastException = new OperationException(msg, sc);
      }
      // Released once per agreement, after any catch and before the next supplier is contacted.
      if (ctx != null)
        releaseSlapyContext(ctx);
    }
    if (lastException != null)
      throw lastException;
  }


  /**
   * Runs after the restart, and only when modifyAgreements succeeded for every agreement. For each
   * agreement it calls harmonizeAgreementIfNeeded on the supplier with the new port, this server
   * as consumer and the session. Plain agreements are skipped when the LDAP port became "0", since
   * they were deleted. Like modifyAgreements, it continues past failures and throws the last one.
   */
  private void harmonizeAgreements()
      throws OperationException {
    OperationException lastException = null;
    Set agreements = getAgreementsToModify();
    Iterator it = agreements.iterator();
    String hostName = ViewBeanUtils.getHostName(getDirectoryServer());
    String newPort = (String)_mods.get("ldap-port");
    String newSecurePort = (String)_mods.get("ldap-secure-port");
    String path = (String)_mods.get("ldap-secure-port");
    boolean currentLDAPAgreementDisabled = "0".equals(newPort);
    // The server this operation targets is the consumer for every incoming agreement in the set.
    DSServerCacheEntry consumer = (DSServerCacheEntry)getServer();
    while (it.hasNext()) {
      AgreementCacheEntry agreement = (AgreementCacheEntry)it.next();
      DSServerCacheEntry supplier = agreement.getReplica().getServer();
      String suffixDN = agreement.getReplica().getSuffix().getDN();
      startLineInTextArea();
      // The third argument shows the consumer as host:port, with the secure port for secure
      // agreements; for example, host "h" and new LDAP port 1389 give "h:1389".
      String [] args = {getInstanceName(supplier), suffixDN,
                        hostName + ":" + newPort};
      if (ViewBeanUtils.isAgreementSecure(agreement)) {
        args = new String[] {getInstanceName(supplier), suffixDN,
               hostName + ":" + newSecurePort};
      }
      addTextInTextArea(getI18n().getMessage(
          "ldap.ensuringauthconfsupplier", args), true);
      addTextInTextArea("<br>", false);
      SlapyContext ctxSupplier = null;
      try {
        ctxSupplier = getSlapyContext(supplier);
        Map agreementProperties = agreement.getProperties();
        if (ViewBeanUtils.isAgreementSecure(agreement)) {
          addTextInTextArea(getI18n().getMessage("ldap.harmonizingagreement",
              args), true);
          addPointsInTextArea();
          ViewBeanUtils.harmonizeAgreementIfNeeded(suffixDN,
              hostName, newSecurePort, agreementProperties, ctxSupplier,
              supplier, consumer, getSession());
        }
        else {
          if (!currentLDAPAgreementDisabled) {
            addTextInTextArea(getI18n().getMessage("ldap.harmonizingagreement",
                        args), true);
            addPointsInTextArea();
            ViewBeanUtils.harmonizeAgreementIfNeeded(suffixDN,
                               hostName, newPort,
                               agreementProperties, ctxSupplier,
                               supplier, consumer, getSession());
          }
        }
        addDoneInTextArea();
      } catch (NamingException ne) {
        String msg = ViewBeanUtils.getErrorMessageUpdatingServer(ne,
            getInstanceName(supplier), getI18n());
        lastException = new OperationException(msg, ne);
      } catch (SlapyException sc) {
        String msg = ViewBeanUtils.getErrorMessageUpdatingServer(sc,
            getInstanceName(supplier), getI18n());
        lastException = new OperationException(msg, sc);
      }
      if (ctxSupplier != null)
        releaseSlapyContext(ctxSupplier);
    }
    if (lastException != null)
      throw lastException;
  }

}
