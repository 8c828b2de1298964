package com.sun.directory.replcheck;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

//------------------------------------------------------------------------------
//
//	class RUVComparison
//
//	This class receives the reference to source host and a target host
//
//	The methods provide the ability to compare the RUVs
//------------------------------------------------------------------------------

public class RUVComparison {
  private Host target;
  private Host source;
  private String srcClass;
  private ArrayList previousTargetRuv;

  //  Constructor

  public RUVComparison(Host source, Host target) {
    this.target = target;
    this.source = source;
    this.srcClass = new String("replck.RUVComparison");
    this.previousTargetRuv = null;
  }

  /**
   * Each entry is split on spaces and its second token is compared with "65535", so an entry needs
   * at least two space-separated tokens or nextToken throws. Removing at index i shifts the next
   * entry into slot i, and the loop then moves past it without checking it.
   */
  private void eliminate_65535(ArrayList rids_csns) {
    for (int i = 0; i < rids_csns.size(); i++) {
      String aux = (String)rids_csns.get(i);
      // here we have a csn !
      StringTokenizer st = new StringTokenizer(aux," ");
      aux = st.nextToken();
      aux = st.nextToken();
      if (aux.equals("65535")) {
        // the entry must be removed form the List
        rids_csns.remove(i);
      }
    }
  }

  /**
   * Entries have the form [minCSN]*[maxCSN]*[rid]. Only the first entry whose rid matches is used.
   * The result is null when no rid matches, and also when the list is empty.
   */
  private Csn findMaxCsnForID (ArrayList source_rids_csns, String target_replica_id) {
    String source_min_csn = null;
    String source_max_csn = null;
    String source_replica_id = null;
    StringTokenizer st = null;

    Csn maxCsn = null;
    boolean done = false;
    Iterator iterator = source_rids_csns.iterator();
    while( iterator.hasNext() && !done ) {
      String line = (String)iterator.next();
      st = new StringTokenizer(line, "*");
      source_min_csn = st.nextToken();
      source_max_csn = st.nextToken();
      source_replica_id = st.nextToken();
      if (source_replica_id.equals(target_replica_id)) {
        maxCsn = new Csn(source_max_csn);
        done = true;
      }
    }
    return maxCsn;
  }

  /**
   * The result is the smallest target max CSN among the rids where the source is ahead of the
   * target. It is null when no rid lags. A broken CSN, rid 65535, or a rid unknown to the source
   * is logged and skipped.
   */
  private Csn getLastKnownCSNByComparingRUVs(ArrayList source_rids_csns, ArrayList target_rids_csns) {
    //  target_rids_csns for consumer is a ArrayList of [minCSN]*[maxCSN]*[rid]
    //
    //  for each rid in target_rids_csns
    //    if there's a replica-id for that consumer in the source_rids_csns
    //    than compare the max CSN of the source with the one of the target
    //
    //  Look which of the maxCSN from the reference consumer is the smallest number
    //

    Csn T_min_csn = null;
    Csn S_max_csn = null;
    Csn T_max_csn = null;
    String T_rid = null;

    // min_csn starts at the maximum value so that the first lagging CSN always replaces it. For
    // example, with lagging targets at CSNs B and A where A < B, the result is A.
    Csn min_csn = new Csn();

    // We want the smallest lagging csn of the target:
    //    therefore we init min_csn with the biggest possible value
    //    we then explore the list to find the csn smaller than our current value
    min_csn.setCsnMaxValue();

    String msg = null;
    String aux = new String ("getLastKnownCSNByComparingRUVs");

    try {
      for (int i = 0; i < target_rids_csns.size(); i++) {
        aux = (String)target_rids_csns.get(i);
        StringTokenizer target_st = new StringTokenizer(aux, "*");
        T_min_csn = new Csn(target_st.nextToken());
        T_max_csn = new Csn(target_st.nextToken());
        T_rid = target_st.nextToken();

        if (!T_max_csn.isValidCsn()) {
          msg = "ERROR: target RUV contains a broken csn " +
                     T_max_csn.toString() + "\n";
          Logging.displayMsg(Logging.DISPLAY_LOGFILE, msg);
        } else {
          if (T_rid.equals("65535")) {
            msg = "ERROR: replica RUV contains" +
                              " replicaId 65535\n This needs to be fixed\n" +
                              "Stop replica " + target.getHost() + ":" + target.getPort() + " and apply fix\n" +
                              "for bug 5103276, then restart replica\n" ;
           Logging.displayMsg(Logging.DISPLAY_LOGFILE, msg);
          } else {
            S_max_csn = findMaxCsnForID (source_rids_csns, T_rid);
            if (T_max_csn.getCsn() != null) {
        	if (S_max_csn == null || S_max_csn.getCsn() == null) {
                  // It should be an error in topology: the source should take changes from the consumer if it masters the replicaId
                  // we could try to force the value but it is not clean
        	  msg = "Supplier " + source.getHost() + ":" + source.getPort() + "\n" +
                     "does not contain all the replicaIds included in the consumer\n" +
                     target.getHost() + ":" + target.getPort() + " RUV: why is that happening?\n " +
                     "This needs deeper analysis... \n";
        	  Logging.displayMsg(Logging.DISPLAY_LOGFILE, msg);
        	} else {
        	  Logging.displayMsg(Logging.DISPLAY_LOGFILE, "Compare Csn\n\t" +
                                "Source: " + S_max_csn.getCsn() + "\n\t" +
                                "Target: " + T_max_csn.getCsn()+ "\n");
                  // Only a strictly greater source CSN counts as lag. Equal CSNs mean this rid is
                  // in sync.
                  if (S_max_csn.compareTo(T_max_csn) > 0) {
                    Logging.displayMsg(Logging.DISPLAY_LOGFILE, "\n\tSource > Target\n");
                    if (T_max_csn.compareTo(min_csn) < 0) {
                      Logging.displayMsg(Logging.DISPLAY_LOGFILE, "\n\tmin_csn -> " + T_max_csn.getCsn() + "\n");
                      min_csn = T_max_csn;
                    }
                  }
        	}
             }
          }
        } // Is the maxCsn valid
      }
      // If the sentinel is still in place, nothing lagged, and the caller sees null rather than
      // the max value.
      if (min_csn.isCsnMaxValue()) {
        min_csn = null;
      }

    } catch (Exception e) {
      System.out.println("Error while comparing ruvs: " + e.toString());
      // Any parse or compare failure ends the whole process with exit code 2 instead of returning.
      System.exit(2);
    }
   return min_csn;
  }

  // True if the server ruv covers the csn
  public boolean ruvCovers(Host server, Csn csn) {
    ArrayList csns = new ArrayList();
    String aux = "";

    csns = server.getRuv();

    // The CSN's rid is parsed as hexadecimal, but the rid in the RUV is parsed as decimal. Both
    // sides must use these bases for the equality test to match.
    int csnRid = Integer.parseInt(csn.getRid(),16);

    for (int i = 0 ; i < csns.size(); i++ ) {
        aux = (String)csns.get(i);
        StringTokenizer st = new StringTokenizer(aux, "*");
        Csn minCsn = new Csn(st.nextToken());
        Csn maxCsn = new Csn(st.nextToken());
        int ruvRid = Integer.parseInt(st.nextToken());

        if (ruvRid == csnRid) {
          // A max CSN equal to the CSN still covers it, so the test is >=.
          if (maxCsn.compareTo(csn) >= 0) {
            Logging.displayMsg(Logging.DISPLAY_LOGFILE,
             "\t" + target.getLabel() + " RUV " + maxCsn.getCsn() + " covers " + csn.getCsn() + "\n");
            return true;
          } else {
            Logging.displayMsg(Logging.DISPLAY_LOGFILE,
             "\t" + target.getLabel() + " RUV " + maxCsn.getCsn() + " does *NOT* cover " + csn.getCsn() + "\n");
              return false;
          }
        }
    }

    Logging.displayMsg(Logging.DISPLAY_LOGFILE,
             "\t" + target.getLabel() + " RUV does *NOT* contain replica " + csn.getRid() + "\n");
    return false;
  }

  /**
   * This must run before isTargetRuvChanging. Otherwise previousTargetRuv is null when that method
   * reads it.
   */
  public void initTargetRuvChanging() {
    this.previousTargetRuv = this.target.getRuv();
  }

   /**
    * The method compares the target RUV with the snapshot taken by the previous call and always
    * stores the new RUV as the next baseline. It returns true at the first rid that is new or
    * whose max CSN differs. A rid that disappears from the new RUV is not detected.
    */
   public boolean isTargetRuvChanging() {
    ArrayList newTargetRuv = target.getRuv();
    String aux = "isTargetRuvChanging";
    int loglvl = Logging.DISPLAY_LOGFILE;
    if (CmdCheck.verbose == true) {
      loglvl = Logging.DISPLAY_ALL;
    }

    try {
      Logging.logDate();
      Logging.displayMsg(loglvl, "\t-> Is target RUV changing ?\n");

      dumpRuv("\tCompare previous RUV \n",previousTargetRuv, loglvl);
      dumpRuv("\tWith new RUV \n",newTargetRuv, loglvl);

      for (int i = 0; i < newTargetRuv.size(); i++) {
        aux = (String)newTargetRuv.get(i);
        StringTokenizer newTargetRuv_st = new StringTokenizer(aux, "*");
        Csn newMinCsn = new Csn(newTargetRuv_st.nextToken());
        Csn newMaxCsn = new Csn(newTargetRuv_st.nextToken());
        String newRid = newTargetRuv_st.nextToken();

        if (newMaxCsn == null) {
          Logging.displayMsg(loglvl, "\n\t<- Error maxCsn for replicaId " + newRid + " invalid\n");
          previousTargetRuv = newTargetRuv;
          return true;
        } else {
          // A rid absent from the previous snapshot counts as a change.
          Csn previousMaxCsn = findMaxCsnForID (previousTargetRuv, newRid);

          if (previousMaxCsn == null) {
            Logging.displayMsg(loglvl, "\n\t<- replicaId " + newRid + " appears in the new RUV\n");
            previousTargetRuv = newTargetRuv;
            return true;
          } else {
            if (!previousMaxCsn.equals(newMaxCsn)) {
              Logging.displayMsg(loglvl, "\n\t<- RUV changed for replicaId " + newRid + "\n");
              previousTargetRuv = newTargetRuv;
              return true;
            }
          }
        }
      }
    } catch (Exception e) {
      System.out.println("Error while comparing ruvs: " + e.toString());
      // A failure while comparing ends the process with exit code 2.
      System.exit(2);
    }
    Logging.displayMsg(loglvl, "\n\t<- RUV did not changed");
    previousTargetRuv = newTargetRuv;
    return false;
  }


  /**
   * The result is the largest max CSN over all rids except 65535. It is null if the RUV is empty,
   * holds only rid 65535, or the largest CSN is invalid.
   */
  private Csn lastUpdateReceived(Host server) {
    //  We look in the RUV to get the latest update
    //  Therefore we ignore the replica id from 65535

    //  target s_rids_csns for consumer is a ArrayList of [minCSN]*[maxCSN]*[rid]
    ArrayList csns = new ArrayList();
    String aux = "";
    Csn minCsn = null;
    Csn maxCsn = null;
    Csn resultCsn = null;
    String rid = null;
    aux = new String ("lastUpdateReceived");

    csns = server.getRuv();

    int loglvl = Logging.DISPLAY_LOGFILE;
    if (CmdCheck.verbose == true) {
      loglvl = Logging.DISPLAY_ALL;
    }
    Logging.logDate();
    dumpRuv("Source " + source.getLabel() + " RUV\n",csns, loglvl);

    for (int i = 0; i < csns.size(); i++) {
      aux = (String)csns.get(i);
      StringTokenizer st = new StringTokenizer(aux, "*");
      minCsn = new Csn(st.nextToken());
      maxCsn = new Csn(st.nextToken());
      rid = st.nextToken();
      if (!rid.equals("65535")) {
        // if the resultCsn is null it is the first item returned
        // otherwise we compare the values : keep the bigger
        if (resultCsn == null) {
          resultCsn = maxCsn;
        } else {
          if (resultCsn.compareTo(maxCsn) < 0) {
            resultCsn = maxCsn;
          }
        }
      }
    }

    // Validity is checked only on the winning CSN, after the comparison loop has finished.
    if (resultCsn != null && !resultCsn.isValidCsn()) {
      resultCsn = null;
    }
    return (resultCsn) ;
  }

  // get the last update received by the consumer
  public Csn lastUpdateReceivedByTarget() {
    Csn result = null;
    if (target != null) {
      result = lastUpdateReceived (target);
    }
    return result;
  }
  // get the last update received by the supplier
  public Csn lastUpdateReceivedBySource() {
    Csn result = null;
    if (source != null) {
      result = lastUpdateReceived (source);
    }
    return result;
  }

  private void dumpRuv(String title, ArrayList ruv, int loglvl) {
    String ss = null;

    Logging.displayMsg(loglvl, title);

    for (int i=0; i <ruv.size(); i++) {
      ss = (String)ruv.get(i);
      Logging.displayMsg(loglvl, "\t\t\t" + ss + "\n");
    }
  }

  /**
   * The method returns null if either host is missing. Otherwise it returns the lowest target CSN
   * from which the source holds changes the target lacks.
   */
  public Csn nextUpdateNotInSync() {
    //  We compare the RUVs: source with consumer
    //  source: rid_source: [minCSN]*[maxCSN]*[rid_source]
    //  consumer: rid_consumer: [minCSN]*[maxCSN]*[rid_consumer]

    Csn notInSyncMinCsn = null;
    ArrayList source_csns_rids = new ArrayList();
    ArrayList target_csns_rids = new ArrayList();
    if ((source == null) || (target == null)) {
      return null;
    }

    source_csns_rids = source.getRuv();

    target_csns_rids = target.getRuv();

    int loglvl = Logging.DISPLAY_LOGFILE;
    if (CmdCheck.verbose == true) {
      loglvl = Logging.DISPLAY_ALL;
    }
    Logging.logDate();
    dumpRuv("Source " + source.getLabel() + " RUV\n",source_csns_rids , loglvl);
    dumpRuv("Target " + target.getLabel() + " RUV\n",target_csns_rids, loglvl);

    notInSyncMinCsn = getLastKnownCSNByComparingRUVs(source_csns_rids, target_csns_rids);
    
    if (notInSyncMinCsn != null) {
      Logging.displayMsg(loglvl, source.getLabel() + " not insync with " + target.getLabel() +
                                                       " starting at : " + notInSyncMinCsn.getCsn() + "\n");
    }
    return notInSyncMinCsn;
  }
}
