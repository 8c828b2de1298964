/*
 * Finds and changes the replication agreement entry, under a master's replica entry, that points
 * at a given consumer host and port. isSupplierOf searches for it, rejects agreements that use
 * partial replication, are disabled or have a restricting schedule, and caches the agreement DN in
 * baseReplAgreement. sendUpdatesNow and enableReplication call isSupplierOf first while that DN is
 * still null, then modify the entry over the master's connection. getSchedule reads from the
 * cached DN, so it relies on that earlier lookup. Failures are printed and reported as false, null
 * or 1.
 */
package com.sun.directory.replcheck;

import java.util.NoSuchElementException;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidSearchControlsException;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

//------------------------------------------------------------------------------
//
//	class ReplAgreement
//
//------------------------------------------------------------------------------

/**
 * This class represents a replication agreement between a master and a
 * consumer host.
 *
 * The agreement entry is searched below the replica entry of the master,
 * matching the consumer host name and port.
 */
public class ReplAgreement {

  private Host master;
  private Host consumer;
  /**
   * Full DN of the matched agreement; null until isSupplierOf finds one, then kept, so later
   * operations reuse it without searching again.
   */
  private String baseReplAgreement;
  /**
   * isSupplierOf accepts these two schedule values, and an absent schedule, as not restricting
   * replication; any other value makes it return false.
   */
  private final String SCHEDULE_ALLWAYS = "0000-2359 0123456";
  private final String SCHEDULE_STAR = "*";

  public ReplAgreement(Host master, Host consumer) {
    this.master = master;
    this.consumer = consumer;
    this.baseReplAgreement = null;
  }

  public Host getMaster() {
    return this.master;
  }

  public Host getConsumer() {
    return this.consumer;
  }

  public String getBaseReplAgreement() {
    return this.baseReplAgreement;
  }


  /**
   * Reads the first schedule value with a base-object search on the cached agreement DN; returns
   * null when there is no connection, no entry, no attributes, no schedule attribute, or any
   * naming error.
   */
  private String getSchedule() {
    NamingEnumeration answer = null;
    SearchControls ctls = new SearchControls();

    String attrIDs[] = {"nsDS5ReplicaUpdateSchedule"};
    ctls.setReturningAttributes(attrIDs);
    ctls.setSearchScope(SearchControls.OBJECT_SCOPE);
    ctls.setDerefLinkFlag(false);
    String filter = "(objectclass=nsDS5ReplicationAgreement)";

    try {
 
      DirContext ctx = master.getConnection();
      if (ctx == null) {
        return null;
      }
      answer = ctx.search(this.baseReplAgreement, filter, ctls);
      if (!answer.hasMore()) {
        return null;
      }
      SearchResult sr = (SearchResult)answer.next();
      Attributes attrs;
      if ((attrs = sr.getAttributes()) == null) {
        return null;
      }
      Attribute nsDS5ReplicaUpdateSchedule_attr = attrs.get("nsDS5ReplicaUpdateSchedule");
      if (nsDS5ReplicaUpdateSchedule_attr == null) {
        return null;
      }
      String sched = (String)nsDS5ReplicaUpdateSchedule_attr.get();
      return sched;
    } catch (InvalidSearchFilterException e) {
      System.err.println(e.getMessage());
    } catch (InvalidSearchControlsException e) {
      System.err.println(e.getMessage());
    } catch (NoSuchElementException e) {
      System.err.println(e.getMessage());
    } catch (NamingException e) {
      System.err.println("Error when retrieving replication agreement entry between " + this.master.getLabel() +
                         " and " + this.consumer.getLabel()  + "(" + this.master.getSuffixDN() + ") : " + e);
    }
    return null;
  }

  /**
   * Returns true when an agreement from master to consumer exists and passes the checks below, and
   * also when an earlier call cached a DN and this search finds nothing or fails.
   */
  public boolean isSupplierOf() {
    NamingEnumeration answer = null;
    SearchControls ctls = new SearchControls();

    String attrIDs[] = {"nsDS5ReplicaHost", 
                        "nsDS5ReplicaPort", 
                        "ds5AgreementEnable",
                        "nsDS5ReplicaUpdateSchedule", 
                        "dsFilterSPConfigChecksum"};
    ctls.setReturningAttributes(attrIDs);
    ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
    ctls.setDerefLinkFlag(false);
    // Matches the agreement on either consumer host form, getHostnameNotQualified() or getHost(),
    // plus the exact port, e.g. port 389 gives (nsDS5ReplicaPort=389); one-level scope keeps the
    // search to direct children of the replica entry.
    String filter = "(&(objectclass=nsDS5ReplicationAgreement)(|(nsDS5ReplicaHost="+this.consumer.getHostnameNotQualified()+")(nsDS5ReplicaHost="+this.consumer.getHost()+"))(nsDS5ReplicaPort="+String.valueOf(this.consumer.getPort())+"))";
 
    try {
      DirContext ctx = master.getConnection();
      if (ctx == null) {
        return false;
      }
      answer = ctx.search(master.baseReplica(), filter, ctls);
      // Only the first matching agreement is examined, even if several entries match.
      if (answer.hasMore()) {
        SearchResult sr = (SearchResult)answer.next();
        Attributes attrs;
        if ((attrs = sr.getAttributes()) != null) {
          Attribute ds5AgreementEnable_attr = attrs.get("ds5AgreementEnable");
          /* determine if we are or not verbose */
          int loglvl = Logging.DISPLAY_LOGFILE;
          if (CmdCheck.verbose == true) {
            loglvl = Logging.DISPLAY_ALL;
          }
          Attribute nsDS5ReplicaUpdateSchedule_attr = attrs.get("nsDS5ReplicaUpdateSchedule");
          // A checksum attribute marks partial replication, which rules the agreement out whatever
          // the other attributes say.
          if (attrs.get("dsFilterSPConfigChecksum") != null) {
            Logging.displayMsg(loglvl, master.getLabel() + " is not supplier of " + this.consumer.getLabel() + " because there is partial replication\n");
            return false;
          }
          String ds5AgreementEnable_attr_val;
          // A missing enable attribute or value counts as enabled; only a present value other than
          // "on", compared ignoring case, rejects the agreement.
          if (ds5AgreementEnable_attr != null && ((ds5AgreementEnable_attr_val = (String)ds5AgreementEnable_attr.get()) != null)) {
            if (! ds5AgreementEnable_attr_val.equalsIgnoreCase("on")) {
              Logging.displayMsg(loglvl, master.getLabel() + " is not supplier of " + this.consumer.getLabel() + " because replication agreement is not enabled\n");
              return false;
            }
          }
          String nsDS5ReplicaUpdateSchedule_attr_val;
          if (nsDS5ReplicaUpdateSchedule_attr != null
              && (nsDS5ReplicaUpdateSchedule_attr_val = (String)nsDS5ReplicaUpdateSchedule_attr.get()) != null
              && (!(nsDS5ReplicaUpdateSchedule_attr_val.equals(SCHEDULE_STAR) 
                    || nsDS5ReplicaUpdateSchedule_attr_val.equals(SCHEDULE_ALLWAYS)))) {
            Logging.displayMsg(loglvl, master.getLabel() + " is not supplier of " + this.consumer.getLabel() + " because there is schedule (" + nsDS5ReplicaUpdateSchedule_attr_val + ") replication\n");
            return false;
          }
        }
        // Reached even when the result had no attributes; getName() is relative to the search
        // base, so the base is appended to form the full DN. The early returns above leave any
        // previously cached DN untouched.
        if (this.baseReplAgreement == null) {
          try {
            this.baseReplAgreement = sr.getName() + "," + master.baseReplica();
          } catch (UnsupportedOperationException e) {
            System.err.println(e.getMessage());
          }
        }
      }
    } catch (InvalidSearchFilterException e) {
      System.err.println(e.getMessage());
    } catch (InvalidSearchControlsException e) {
      System.err.println(e.getMessage());
    } catch (NoSuchElementException e) {
      System.err.println(e.getMessage());
    } catch (NamingException e) {
      System.err.println("Error when retrieving replication agreement entry between " + this.master.getLabel() +
                         " and " + this.consumer.getLabel()  + "(" + this.master.getSuffixDN() + ") : " + e);
    }
    return this.baseReplAgreement != null;
  }
  
  //  This  method send update now by modifying the schedule
  public int sendUpdatesNow () {
    // Returns 0 once the modify succeeds, and 1 when there is no connection, no agreement passing
    // isSupplierOf, or a naming error.
    try {
      DirContext ctx = master.getConnection();
      if (ctx == null) {
        return 1;
      }
      if (this.baseReplAgreement == null) {
        if (!this.isSupplierOf())
          return 1;
      }
      Logging.displayMsg(Logging.DISPLAY_LOGFILE, "Send updates Now (" + this.baseReplAgreement + ")\n");
      // The schedule is replaced by the value just read, so the entry is rewritten with its
      // current schedule; when none can be read, "*" is written instead.
      String scheduleValue = this.getSchedule();
      if (scheduleValue == null) {
        scheduleValue = SCHEDULE_STAR;
      }
      ctx.modifyAttributes(this.baseReplAgreement,
                           DirContext.REPLACE_ATTRIBUTE,
                           new BasicAttributes("nsds5ReplicaUpdateSchedule", scheduleValue));
    } catch (AttributeModificationException e) { 
      System.out.println(e.getMessage());
      return 1;
    } catch (NamingException e) { 
      System.out.println(e.getMessage());
      return 1;
    } 
    return 0;
  }

  /**
   * Sets ds5AgreementEnable to "on", looking the DN up first if needed; returns 0 on success and 1
   * otherwise. isSupplierOf rejects disabled agreements, so with no cached DN a disabled agreement
   * makes this return 1 without modifying anything.
   */
  private int enableReplication() {
    try {
      DirContext ctx = master.getConnection();
      if (ctx == null)
        return 1;
      if (this.baseReplAgreement == null) {
        if (!this.isSupplierOf()) {
          return 1;
        }
      }
    
      ctx.modifyAttributes(this.baseReplAgreement, DirContext.REPLACE_ATTRIBUTE, new BasicAttributes("ds5AgreementEnable", "on"));
      return 0;
    } catch (AttributeModificationException e) {     
      System.out.println(e.getMessage());
      return 1;
    } catch (NamingException e) {
      System.out.println(e.getMessage());
      return 1;
    }
  }

  /**
   * Delegates to sendUpdatesNow and returns its status.
   */
  private int eliminateSchedule(Host t) {
    return this.sendUpdatesNow();
  }
}
