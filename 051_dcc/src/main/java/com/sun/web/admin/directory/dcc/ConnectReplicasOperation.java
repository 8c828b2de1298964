/*
 * Runs in the background and reports through a progress model while it creates replication
 * agreements among a chosen set of replicas. run calls connectReplicas, which sorts the replicas
 * by role and reports those that cannot be connected. It then filters suppliers and consumers
 * through SSL and frozen-server checks. It creates agreements first from hubs to consumers, then
 * from masters to every valid master, hub and consumer. Each per-replica failure is written to the
 * text area and kept in _lastNotCriticalException, which run reads afterwards to choose the final
 * message. setReplicasToConnect and setAgreementType must be called before run, because
 * connectReplicas iterates _replicas and both checks read _agreementType.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ADSCacheException;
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
 * Class that manages the connection of replicas.
 */
public class ConnectReplicasOperation extends AbstractServerOperation {

  /**
   * Specifies the agreement type.
   *
   * @param type the type.
   * @see #CERTIFICATE
   * @see #NON_SECURE
   * @see #SECURE_BIND_DN
   */
  public void setAgreementType(int type) {
    // The value is stored unchecked. getProperties uses a clear bind for anything but CERTIFICATE
    // or SECURE_BIND_DN, while createAgreement and checkConsumer treat anything but NON_SECURE as
    // secure.
    _agreementType = type;
  }

  /**
   * Sets the replicas to connect.
   *
   * @param replicas the replicas to connect.
   */
  public void setReplicasToConnect(Set /* ReplicaCacheEntry */replicas) {
    // The set is kept by reference, so connectReplicas iterates whatever the caller's set holds
    // when run executes.
    _replicas = replicas;
  }


  /* (non-Javadoc)
   * @see com.sun.web.admin.directory.dcc.AbstractServerOperation#setModel(com.sun.web.admin.directory.dcc.ProgressModel)
   */
  public void setModel(ProgressModel model) {
    super.setModel(model);
    // super.setModel runs first so that getModel returns the new model before the close listeners
    // are stored in it.
    HashSet closeListeners = DeleteSuffixOperation.getCloseListeners();
    getModel().setValue("Close listeners", closeListeners);
  }

  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  public void run() {
    try {
      getModel().setValue("Progress Bar text",
        ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO,
          _startTime, getI18n()));
      getModel().setValue("Progress Bar ratio",
        STARTING_BAR_RATIO);
      try {

        // Per-replica problems are recorded inside connectReplicas and are not thrown; only
        // exceptions escaping it or the refresh reach the catch blocks below.
        connectReplicas();

        // When several operations run together, the view bean turns this off and refreshes once
        // through an end runnable instead.
        if (doEndRefresh()) {
          ViewBeanUtils.doRefresh(getSession());
        }

        // Sets the message for the page
        if (_lastNotCriticalException == null) {
          // A null value means no replica was skipped or failed, so the bar is set to completed.
          // Otherwise the bar is left as it is and the run is flagged as over with error.
          getModel().setValue("Page main text",
            getI18n().getMessage("connectreplicas.succeeded"));
          // Sets the Progress Bar
          getModel().setValue("Progress Bar text",
            ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO,
              _startTime, getI18n()));
          getModel().setValue("Progress Bar ratio",
            COMPLETED_BAR_RATIO);
        } else {
          getModel().setValue("Page main text",
            getI18n().getMessage("general.operation.notcritical.error"));
          getModel().setValue("Operation Over with error",
            Boolean.TRUE);
        }

      } catch (ADSCacheException adsce) {
        getModel().setValue("Page main text",
          getI18n().getMessage("general.operation.errorrefreshing.summary"));
        startLineInTextArea();
        String[] arg = { adsce.toString() };
        addErrorInTextArea(
          getI18n().getMessage("general.operation.errorrefreshing.detail", arg));
        getModel().setValue("Operation Over with error",
          Boolean.TRUE);
      }
    } catch (Exception ex) {
      // Any other exception, including the IllegalStateException for an unknown role, replaces the
      // bar text with an error text.
      ViewBeanUtils.debug(ex);
      String[] arg = {ex.toString()};
      getModel().setValue("Page main text",
          getI18n().getMessage("general.operation.exceptionexecuting.error", arg));
      getModel().setValue("Progress Bar text",
          getI18n().getMessage("general.operation.error.bar"));
      getModel().setValue("Operation Over with error", Boolean.TRUE);
    }

    // This sits outside the outer try, so the end time is recorded on every path.
    setEndTime(System.currentTimeMillis());
  } // run()


  protected void connectReplicas() {
    // First we divide the replicas by role

    Set /*ReplicaCacheEntry*/masters = new HashSet();
    Set /*ReplicaCacheEntry*/hubs = new HashSet();
    Set /*ReplicaCacheEntry*/consumers = new HashSet();
    Set /*ReplicaCacheEntry*/notReplicated =  new HashSet();
    Set /*ReplicaCacheEntry*/orphan = new HashSet();
    Set /*ReplicaCacheEntry*/notAccessible = new HashSet();

    int role;
    ReplicaCacheEntry rep;
    for (Iterator it = _replicas.iterator(); it.hasNext();) {
      rep = (ReplicaCacheEntry)it.next();
      role = rep.getRole();
      // Roles are sorted into sets by the value from getRole: 1 into masters, 2 into hubs, 4 into
      // orphan, 3 into consumers and 0 into notReplicated. Any other value aborts the whole
      // operation through IllegalStateException.
      if (role == 1) {
         masters.add(rep);
      } else if (role == 2) {
         hubs.add(rep);
      } else if (role == 4) {
         orphan.add(rep);
      } else if (role == 3) {
         // Only accessible consumers are kept
         if (ViewBeanUtils.isServerAccessible(rep.getServer())) {
           // Only consumers get this accessibility check; masters and hubs go straight into their
           // sets.
           consumers.add(rep);
         } else {
           notAccessible.add(rep);
         }
      } else if (role == 0) {
         notReplicated.add(rep);
      } else {
        throw new IllegalStateException("Unknown role: "+ role);
      }
    }

    // Now we display the message for the replicas that cannot be connected

    displayMessageCannotConnect(notReplicated, "connectreplicas.cannotconnectnotreplicated");
    displayMessageCannotConnect(notAccessible, "connectreplicas.cannotconnectnotaccessible");
    displayMessageCannotConnect(orphan, "connectreplicas.cannotconnectorphan");

    // Hubs act as suppliers in the first pass. Hubs failing the supplier check are reported here,
    // and hubs failing the consumer check are reported again at the getValidConsumers(hubs) call
    // below.
    Set validHubsAsSuppliers = getValidSuppliers(hubs);
    Set validConsumers = getValidConsumers(consumers);

    // Now we set the replication agreements between hubs and consumers
    if ((validHubsAsSuppliers.size() > 0) && (validConsumers.size() > 0)) {
      // Example: with one valid hub H and consumers C1 and C2, this pass attempts H to C1 and H to
      // C2.
      connectReplicas(validHubsAsSuppliers, validConsumers);
    }

    // Masters are validated as both suppliers and consumers so that master-to-master agreements
    // are attempted. The identity check in the per-supplier loop skips pairing a master with
    // itself.
    Set validMastersAsSuppliers = getValidSuppliers(masters);
    Set validMastersAsConsumers = getValidConsumers(masters);
    Set validHubsAsConsumers = getValidConsumers(hubs);
    // The HashSet union holds each replica once, even if it came from several of the filtered
    // sets.
    Set allValidConsumers = new HashSet();

    allValidConsumers.addAll(validMastersAsConsumers);
    allValidConsumers.addAll(validHubsAsConsumers);
    allValidConsumers.addAll(validConsumers);

    // Now we set the replication agreements between masters and hubs/consumers
    if ((validMastersAsSuppliers.size() > 0) && (allValidConsumers.size() > 0)) {
      // Example: with valid master M, hub H and consumer C, this pass tries M to M (skipped as the
      // same object), M to H and M to C, after H to C was done above.
      connectReplicas(validMastersAsSuppliers, allValidConsumers);
    }

  }

  /**
   * Each replica adds one error line and overwrites _lastNotCriticalException. Only the last
   * exception is kept, but any non-empty set makes run report the non-critical error.
   */
  private void displayMessageCannotConnect(Set replicas, String section) {
    ReplicaCacheEntry rep;
    String msg;
    for (Iterator it = replicas.iterator(); it.hasNext();) {
      rep = (ReplicaCacheEntry)it.next();
      String[] arg = { ViewBeanUtils.getReplicaDisplay(rep, getI18n()) };
      msg = getI18n().getMessage(section, arg);
      startLineInTextArea();
      addErrorInTextArea(msg);
      _lastNotCriticalException = new OperationException(msg, null);
    }
  }

  /**
   * @param suppliers Set of ReplicaCacheEntry
   * @param consumers Set of ReplicaCacheEntry
   */
  protected void connectReplicas(Set suppliers, Set consumers) {
    // Every supplier is paired with every consumer, so 2 suppliers and 3 consumers give up to 6
    // attempts, minus self-pairs.
    ReplicaCacheEntry supplier;
    for (Iterator it = suppliers.iterator(); it.hasNext();) {
      supplier = (ReplicaCacheEntry)it.next();
      connectReplicas(supplier, consumers);
    }
  }

  private void connectReplicas(ReplicaCacheEntry supplier, Set consumers) {
    ReplicaCacheEntry consumer;
    Iterator it = consumers.iterator();
    SlapyContext ctxSupplier = null;

    // If the supplier cannot be contacted, the error is recorded and ctxSupplier stays null. The
    // loop below then attempts no consumer for this supplier, while the other suppliers still
    // proceed.
    try {
      ctxSupplier = getSlapyContext(supplier.getServer());
    } catch (NamingException ne) {
      String[] arg = {
        ViewBeanUtils.getHostDisplay(supplier.getServer(), getI18n())
      };
      _lastNotCriticalException =
        new OperationException(
        getI18n().getMessage("general.couldnotcontactserver", arg), ne);
      startLineInTextArea();
      addErrorInTextArea(_lastNotCriticalException);
    }

    while (it.hasNext() && (ctxSupplier != null)) {
      consumer = (ReplicaCacheEntry)it.next();
      // A replica is not connected to itself.
      if (supplier != consumer) {
        try {
          connectReplicas(supplier, consumer, ctxSupplier);
        } catch (OperationException oex) {
          // A failed pair is recorded and the loop moves on to the next consumer.
          // addFailedInTextArea finishes the line that createAgreement started.
          _lastNotCriticalException = oex;
          addFailedInTextArea(oex);
        }
      }
    }
  }

  private void connectReplicas(
    ReplicaCacheEntry supplier, ReplicaCacheEntry consumer,
    SlapyContext ctxSupplier) throws OperationException {

    // An existing agreement is written as plain text and does not set _lastNotCriticalException,
    // so it does not count as a failure.
    if (ViewBeanUtils.agreementExists(supplier, consumer)) {
      String[] args =
        {
          ViewBeanUtils.getReplicaDisplay(supplier, getI18n()),
          ViewBeanUtils.getReplicaDisplay(consumer, getI18n())
        };
      String msg =
        getI18n().getMessage("connectreplicas.agreementexists", args);

      startLineInTextArea();
      addTextInTextArea(msg, true);
    } else {
      createAgreement(supplier, consumer, _agreementType, ctxSupplier);
    }
  }

  /**
   * Only certificate agreements require SSL on the supplier. The frozen message is appended
   * through addToErrorMessage, so a frozen certificate supplier without SSL gets both reasons in
   * one exception.
   */
  private void checkSupplier(DSServerCacheEntry supplier, int agreementType)
  throws OperationException {
    String errorMsg = null;
    if ((agreementType == CERTIFICATE) &&
        (!ViewBeanUtils.isSSLConfigured(supplier))) {
      String[] arg = { ViewBeanUtils.getHostDisplay(supplier, getI18n()) };
      errorMsg = getI18n().getMessage ("connectreplicas.certsslinsupplierrequired", arg);
    }

    if (ViewBeanUtils.isFrozen(supplier)) {
      String[] arg = { ViewBeanUtils.getHostDisplay(supplier, getI18n()) };
      errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg,
        getI18n().getMessage ("general.serverfrozen.msg", arg));
    }

    if (errorMsg != null) {
      throw new OperationException(errorMsg, null);
    }
  }

  /**
   * Every type other than NON_SECURE requires SSL on the consumer, matching createAgreement's use
   * of ldap-secure-port for those types.
   */
  private void checkConsumer(DSServerCacheEntry consumer, int agreementType)
  throws OperationException {
    String errorMsg = null;
    if ((agreementType != NON_SECURE) &&
        (!ViewBeanUtils.isSSLConfigured(consumer))) {
      String[] arg = { ViewBeanUtils.getHostDisplay(consumer, getI18n()) };
      errorMsg = getI18n().getMessage ("connectreplicas.sslinconsumerrequired", arg);
    }

    if (ViewBeanUtils.isFrozen(consumer)) {
      String[] arg = { ViewBeanUtils.getHostDisplay(consumer, getI18n()) };
      errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg,
        getI18n().getMessage ("general.serverfrozen.msg", arg));
    }

    if (errorMsg != null) {
      throw new OperationException(errorMsg, null);
    }
  }


  /**
   * Returns a new set of the consumers that pass checkConsumer; the input set is left as it is and
   * each failure is logged and recorded.
   */
  private Set /*ReplicaCacheEntry*/getValidConsumers(Set consumers) {
    ReplicaCacheEntry cons;
    Set valid = new HashSet();

    for (Iterator it = consumers.iterator(); it.hasNext();) {
      cons = (ReplicaCacheEntry)it.next();
      try {
        checkConsumer(cons.getServer(), _agreementType);
        valid.add(cons);
      } catch (OperationException oex) {
        _lastNotCriticalException = oex;
        startLineInTextArea();
        addErrorInTextArea(oex);
      }
    }

    return valid;
  }


  private Set /*ReplicaCacheEntry*/getValidSuppliers(Set suppliers) {
    ReplicaCacheEntry sup;
    Set valid = new HashSet();

    for (Iterator it = suppliers.iterator(); it.hasNext();) {
      sup = (ReplicaCacheEntry) it.next();
      try {
        checkSupplier(sup.getServer(), _agreementType);
         // getServer() is non-null only when the view bean calls setServer for runs over several
         // supplier servers. Servers are compared by reference. checkSupplier runs before this
         // filter, so a failing supplier on another server is also reported by this operation.
         if (getServer() != null) {
           // We will only consider the server if this server is specified
           // If no server is specified then all servers
           // are considered
           if (getServer() == sup.getServer()) {
             valid.add(sup);
           }
         } else {
           valid.add(sup);
         }
      } catch (OperationException oex) {
        _lastNotCriticalException = oex;
        startLineInTextArea();
        addErrorInTextArea(oex);
      }
    }
    return valid;
  }


  /**
   * The agreement is created disabled, harmonized with the consumer, and then enabled through a
   * separate map holding only "enabled". The consumer's ldap-port is used for NON_SECURE and its
   * ldap-secure-port for every other type. The agreementCreated flag decides whether a
   * SlapyException is worded as a creation error or as a harmonizing error; the harmonizing
   * wording also covers a failure in the enabling step.
   */
  private void createAgreement(ReplicaCacheEntry supplier,
      ReplicaCacheEntry consumer, int agreementType, SlapyContext ctx)
      throws OperationException {
    Map properties = getProperties(agreementType);
    properties.put("enabled", "off");
    String host = ViewBeanUtils.getHostName(consumer.getServer());
    String port;
    if (agreementType == NON_SECURE) {
      port = (String)ViewBeanUtils.
        getBestEffortFirstValue(consumer.getServer(), "ldap-port");
    } else {
      port = (String)ViewBeanUtils.
        getBestEffortFirstValue(consumer.getServer(), "ldap-secure-port");
    }
    String suffixDN = supplier.getSuffix().getDN();
    String msg;
    boolean agreementCreated = false;

    String[] args =
      {
        ViewBeanUtils.getReplicaDisplay(supplier, getI18n()),
        ViewBeanUtils.getReplicaDisplay(consumer, getI18n())
      };
    // The line started here ends with addDoneInTextArea on success, or with the caller's
    // addFailedInTextArea when an OperationException is thrown.
    startLineInTextArea();
    addTextInTextArea(getI18n().getMessage("connectreplicas.creatingagreement",
      args), true);
    addPointsInTextArea();

    try {
      ctx.createReplAgmt(suffixDN, host, port, properties);
      agreementCreated = true;

      // Now that we have created the agreement we harmonize it
      // with the consumer if needed
      ViewBeanUtils.harmonizeAgreementIfNeeded(suffixDN,
        host, port, properties, ctx,
        supplier.getServer(),
        consumer.getServer(),
        getSession());

      // Once the check of the agreement has been done, we enable the agreement
      properties = new HashMap();
      properties.put("enabled", "on");
      ctx.setReplAgmtProperties(suffixDN, host, port, properties);
    } catch (SlapyException se) {
      ViewBeanUtils.debug(se);
      // The extra true argument selects another form of the replica display for the error, and the
      // exception text is passed as the third message argument.
      args =
        new String[] {
          ViewBeanUtils.getReplicaDisplay(supplier, getI18n(), true),
          ViewBeanUtils.getReplicaDisplay(consumer, getI18n(), true),
          se.toString()
        };
      if (agreementCreated) {
        msg =
          getI18n().getMessage("connectreplicas.errorharmonizingagreement",
            args);
      } else {
        msg = getI18n().getMessage("connectreplicas.errorcreatingagreement",
          args);
      }
      throw new OperationException(msg, se);
    } catch (NamingException ne) {
      ViewBeanUtils.debug(ne);
      args =
        new String[] {
          ViewBeanUtils.getHostDisplay(supplier.getServer(), getI18n()),
          ViewBeanUtils.getHostDisplay(consumer.getServer(), getI18n()),
          ne.toString()
      };
      // The message is built here and thrown, so the agreement is not logged as done.
      msg = getI18n().getMessage("connectreplicas.namingerrorharmonizingagreement",
        args);
      throw new OperationException(msg, ne);
    }
    // This is reached only when creating, harmonizing and enabling all succeeded.
    addDoneInTextArea();
  }


  /**
   * CERTIFICATE uses ssl-client with no bind DN. SECURE_BIND_DN uses ssl-simple with the
   * replication manager bind DN, and every other value uses clear with that DN. Each result also
   * carries the "*" schedule. A new mutable map is returned so that createAgreement can add
   * "enabled".
   */
  private Map getProperties(int agreementType) {
    Map properties = new HashMap();
    if (CERTIFICATE == agreementType) {
      properties.put("auth-protocol", "ssl-client");
    } else {
      properties.put("auth-bind-dn",
        "cn=replication manager,cn=replication,cn=config");
      if (SECURE_BIND_DN == agreementType) {
        properties.put("auth-protocol", "ssl-simple");
      } else {
        properties.put("auth-protocol", "clear");
      }
    }
    // Default schedule
      properties.put("repl-schedule", new String[] { "*"});
    return properties;
  }

  private Set /* ReplicaCacheEntry */_toHarmonize;
  private Set /* ReplicaCacheEntry */_replicas;
  /**
   * Holds the last non-fatal failure; null after run means nothing was skipped or failed.
   */
  private OperationException _lastNotCriticalException = null;
  int _agreementType;
  /**
   * These values are set by the view bean from the selected authentication radio button.
   */
  public static final int NON_SECURE = 0;
  public static final int SECURE_BIND_DN = 1;
  public static final int CERTIFICATE = 2;

}
