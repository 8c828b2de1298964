package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * This class handles common code to the command line commands manipulating
 * tasks
 */
abstract class CmdTask extends CmdSlapy {
  protected final static String OPTION_VALUE_NAME_DN =
    I18N.getString("help-token-option-value-name-dn");

  protected final static String OPTION_BACKEND = "--backend";
  protected final static String ALIAS_BACKEND = "-b";

  protected String TASK_PREFIX;

  protected int TASK_TTL = 60 * 60 * 2;// Default taskTTL ( 2h)

  protected String getEntityName() {
    return "task";
  }

  protected String generateTaskName() {
    /* Generate the task name */
    String taskName = TASK_PREFIX + System.currentTimeMillis();

    return(taskName);
  }

  protected abstract int getTaskType();

  /*
   * Follows the progression of a task until it is completed, displaying
   * its log.
   * Returns 0 if the task completed successfully, 7 otherwise.
   */
  protected int followTaskProcess(
    SlapyContext slapyCtx, String taskName, int ttl) throws SlapyException {
    /*
     * The sleep time increase by MILI_STEPSLEEP value until it is over
     * MAX_SLEEP and stay at MAX_SLEEP
     */
    final int MILI_STEPSLEEP = 1000;
    final int MAX_SLEEP = 26000;
    int timeToSleep = MILI_STEPSLEEP;
    int timeToSleepMax = MAX_SLEEP;

    // Specific initial values
    final int VAL_NOTSET = -5000;
    // Last total number of item to process
    int lastTotalItems = VAL_NOTSET;
    // Last number of item already processed
    int lastCompletedItems = VAL_NOTSET;
    // Exit code status
    int lastExitCodeStatus = VAL_NOTSET;
    // String containing all the log already displayed
    String lastLogs = "";

    int exitCode = 0;

    // task state properties we're interested in
    HashSet propertyNames = new HashSet();
    propertyNames.add("total-task-item");
    propertyNames.add("completed-task-item");
    propertyNames.add("exit-code");
    propertyNames.add("task-log");

    Map resultMap;
    
    // define is we are starting for the first time
    boolean first=true;
    boolean firstStateDisplayed = false;
    // tells if the task is in progress or not
    boolean taskInProgress = false;

    int index = 0;

    try {
      // The initial one-second wait gives the task time to appear before its state is first read.
      // An interruption is wrapped in a SlapyException with code 8.
      Thread.sleep(timeToSleep);
    } catch (InterruptedException ie) {
      SlapyException se =
        new SlapyException(
                8,
                new Vector());
      se.setAssociatedException(ie);
      throw se;
    }

    // loop while the task is running
    while (true) {
      // The loop keeps polling while the first state has not been seen, even if the task is not
      // yet in progress. Once that state is seen, it exits as soon as taskInProgress becomes
      // false.
      if (!first && !taskInProgress) {
        break;
      }

      try {
        int taskType = getTaskType();
        
        // retrieve the state of the task
        resultMap =
          slapyCtx.getTaskStateProperties(taskName, taskType, propertyNames);
        // look first after total-task-item property
        if (resultMap.containsKey("total-task-item")) {
          String[] values =
            (String[]) resultMap.get("total-task-item");
          // A missing value leaves the in-progress flag unchanged. A multi-valued total stops the
          // loop.
          if (values == null) {
          } else if (values.length == 1) {
            // A non-numeric value throws NumberFormatException, which is rethrown below as
            // SlapyException code 8.
            lastTotalItems = Integer.parseInt(values[0]);
            taskInProgress = true;
          } else {
            taskInProgress = false;
          }
        }

        int previousCompletedItems = lastCompletedItems;
        if (resultMap.containsKey("completed-task-item")) {
          String[] values =
            (String[]) resultMap.get("completed-task-item");
          if (values != null) {
            if (values.length == 1) {
              lastCompletedItems = Integer.parseInt(values[0]);
            }
          }
        }

        if (resultMap.containsKey("exit-code")) {
          String[] values = (String[]) resultMap.get("exit-code");
          if (values != null) {
            if (values.length == 1) {
              lastExitCodeStatus = Integer.parseInt(values[0]);
            }
          }
        }

        String previousLastLogs = "" + lastLogs;
        if (resultMap.containsKey("task-log")) {
          String[] values = (String[]) resultMap.get("task-log");
          if (values != null) {
            if (values.length == 1) {
              lastLogs = values[0];
            }
          }
        }

        if (taskInProgress) {
          if (first) {
            if (lastTotalItems != VAL_NOTSET) {
              first = false;
            }
          }

          // Back-off grows by one second per poll and stays below 26 s, so the wait tops out at 25
          // s.
          if ( (timeToSleep + MILI_STEPSLEEP) < timeToSleepMax) {
            timeToSleep += MILI_STEPSLEEP;
          }

          /*
           * If the lastLogs is not equal to the new one but new one
           * contains the last one
           * then display the text from the last position where the
           * previous lastLogs was
           */
          if (!lastLogs.equalsIgnoreCase(previousLastLogs)) {
            String newLog = lastLogs;
            // If the new log contains the old one, only the tail past the old length is printed.
            // This assumes the old text is a prefix; otherwise the whole log is printed again.
            if (lastLogs.indexOf(previousLastLogs) != -1) {
              newLog = lastLogs.substring(previousLastLogs.length());
            }
            if (newLog.indexOf("\n") != -1) {
              String[] splitedMsgs = newLog.split("\n");
              for (int pos=0; pos < splitedMsgs.length; pos++) {
                if (!splitedMsgs[pos].trim().equals("")) {
                  displayNonVerboseMessage("## " + splitedMsgs[pos]);
                }
              }
            } else {
              displayNonVerboseMessage("## " + newLog);
            }
          }
          if (lastExitCodeStatus != VAL_NOTSET) {
            displayNonVerboseMessage("\n"
                + I18N.getString1(
                    "slapy-task-completed", 
                    lastExitCodeStatus + ""));
            taskInProgress=false;
            // A nonzero task exit code is recorded as 2 and turned into a return of 7 after the
            // loop.
            exitCode = lastExitCodeStatus==0?0:2;
          }
        } else if (lastExitCodeStatus != VAL_NOTSET) {
          displayNonVerboseMessage("\n"
              + I18N.getString1(
                  "slapy-task-completed", 
                  lastExitCodeStatus + ""));
          first = false;
          exitCode = lastExitCodeStatus==0?0:2;
        }
        index++;
      } catch (NumberFormatException nfe) {
        SlapyException se =
          new SlapyException(
              8,
              new Vector());
        se.setAssociatedException(nfe);
        throw se;
      }

      /*
       * while the task has not reported an exit code, sleep the timeToSleep
       */
      if (lastExitCodeStatus == VAL_NOTSET) {// task not finished
        try {
          Thread.sleep(timeToSleep);
        } catch (InterruptedException ie) {
          SlapyException se =
            new SlapyException(
                  8,
                  new Vector());
          se.setAssociatedException(ie);
          throw se;
        }
      }
    }

    if (exitCode != 0) {
      return(7);
    } else {
      return(0);
    }
  }

  /*
   * Returns the suffix dn associated to the given db name, or null if none
   */
  protected String getSuffixDNFromCnConfig(String dbName, Map suffixesInfoMap) {
    Set suffixDNs = suffixesInfoMap.keySet();// suffixDNs
    Iterator suffixesIterator = suffixDNs.iterator();
    // For each suffix, retrieve the associated dbname
    while (suffixesIterator.hasNext()) {
      String suffixDn = (String) (suffixesIterator.next());
      Map suffixInfoMap = (Map) getMapKeyValue(suffixesInfoMap, suffixDn);
      // Every suffix entry is assumed to have at least one db-name value. The first value is the
      // one compared.
      String associatedDbName = ( (String[]) suffixInfoMap.get(
        "db-name"))[0];
      if (associatedDbName.equals(dbName)) {
        return(suffixDn);
      }
    }/* while */
    return(null);
  }

}
