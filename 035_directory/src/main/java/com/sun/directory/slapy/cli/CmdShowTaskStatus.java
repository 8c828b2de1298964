/*
 * Implements the show-task-status subcommand, which prints a table of the server's administrative
 * tasks of seven kinds. performSubCmd opens the context, then walks five steps in a fixed order;
 * each step asks _slapyContext.listTasks for a map from task name to property map. Each property
 * map is enriched in place with a Task label, a Start-time parsed from the task name by
 * getTaskStartDate and formatted by convertUTCDateInLocalDate, and a State derived from exit-code.
 * printColumnName then adds a header once per table, and listTaskInfo adds one row per task.
 * Without verbose mode all steps feed one TablePrinter that is flushed at the end; in verbose mode
 * each step flushes its own table, which has an extra column for that kind. A SlapyException turns
 * into a nonzero result, and that result skips every later step.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.slapy.context.SlapyException;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Class in charge of displaying status and result of Big Administrative Tasks.
 * The current tasks are :
 * <LI> import
 * <LI> export
 * <LI> backup
 * <LI> restore
 * <LI> index
 * <LI> PWP compatibility
 * <LI> log rotation
 */
class CmdShowTaskStatus extends CmdSlapy {
  private Vector _taskToStudy;

  /**
   * Column order for import and export rows. printColumnName and listTaskInfo both walk this list
   * in order and skip any name absent from the task's map, so it fixes both the order and the
   * candidate set of columns. The last two entries are only filled when verbose mode asks
   * listTasks for them.
   */
  private Vector _importExportPropToDisplay;
  /**
   * Column list shared by restore and backup rows; archive-dir is requested only in verbose mode.
   */
  private Vector _backupRestorePropToDisplay;
  /**
   * Column list for index rows; db-name is requested only in verbose mode.
   */
  private Vector _reindexPropToDisplay;
  /**
   * Column list for pwp_compat rows; new-mode is requested only in verbose mode.
   */
  private Vector _pwdCompatPropToDisplay;
  /**
   * Column list for log_rotate rows; log-to-rotate is requested only in verbose mode.
   */
  private Vector _rotateLogPropToDisplay;

  public CmdShowTaskStatus() {
    _taskToStudy = new Vector();
    _taskToStudy.addElement("1");
    _taskToStudy.addElement("2");
    _taskToStudy.addElement("3");
    _taskToStudy.addElement("4");
    _taskToStudy.addElement("5");
    _taskToStudy.addElement("6");
    _taskToStudy.addElement("7");
    
    // Every display list starts with the same five names in the same order: Task, State,
    // exit-code, task-status and Start-time. Each step always sets all five in every task map, so
    // in non-verbose mode rows of every kind line up under the single header printed for the first
    // task.
    _importExportPropToDisplay = new Vector();
    _importExportPropToDisplay.addElement("Task");
    _importExportPropToDisplay.addElement("State");
    _importExportPropToDisplay.addElement("exit-code");
    _importExportPropToDisplay.addElement("task-status");
    _importExportPropToDisplay.addElement("Start-time");
    _importExportPropToDisplay.addElement("db-name");
    _importExportPropToDisplay.addElement("ldif-file");

    _reindexPropToDisplay = new Vector();
    _reindexPropToDisplay.addElement("Task");
    _reindexPropToDisplay.addElement("State");
    _reindexPropToDisplay.addElement("exit-code");
    _reindexPropToDisplay.addElement("task-status");
    _reindexPropToDisplay.addElement("Start-time");
    _reindexPropToDisplay.addElement("db-name");
    
    _backupRestorePropToDisplay = new Vector();
    _backupRestorePropToDisplay.addElement("Task");
    _backupRestorePropToDisplay.addElement("State");
    _backupRestorePropToDisplay.addElement("exit-code");
    _backupRestorePropToDisplay.addElement("task-status");
    _backupRestorePropToDisplay.addElement("Start-time");
    _backupRestorePropToDisplay.addElement("archive-dir");

    _pwdCompatPropToDisplay = new Vector();
    _pwdCompatPropToDisplay.addElement("Task");
    _pwdCompatPropToDisplay.addElement("State");
    _pwdCompatPropToDisplay.addElement("exit-code");
    _pwdCompatPropToDisplay.addElement("task-status");
    _pwdCompatPropToDisplay.addElement("Start-time");
    _pwdCompatPropToDisplay.addElement("new-mode");

    _rotateLogPropToDisplay = new Vector();
    _rotateLogPropToDisplay.addElement("Task");
    _rotateLogPropToDisplay.addElement("State");
    _rotateLogPropToDisplay.addElement("exit-code");
    _rotateLogPropToDisplay.addElement("task-status");
    _rotateLogPropToDisplay.addElement("Start-time");
    _rotateLogPropToDisplay.addElement("log-to-rotate");
    
    // Min and max of zero: the command takes no operands.
    setOperandMinCount(0);
    setOperandMaxCount(0);
  }
  
  protected String getEntityName() {
    return "none";
  }

  public String getName() {
    return "show-task-status";
  }

  /**
   * Always reports success (0), because the command has no operands to check and no option of its
   * own is read here.
   */
  protected int initAndValidateOptionsAndOperands() {
    return 0;
  }

  /**
   * For each involved big tasks (import, export, index, pwdcompat, log rotation,
   * restore, backup) it displays the status, the result and the start time
   * for each instance of this task.
   */
  protected int performSubCmd() throws Exception {
    
    // Zero means carry on. Each later step is guarded by result == 0, so the first failure,
    // whether from opening the context or from a step, stops all later listings.
    int result = 0;
    
    // -----------------------------------------
    // Open SLAPY context
    // -----------------------------------------
    if (result == 0) { result = performSlapyContext(); }

    // --------------------------------------------------------
    // Creates a CLIP TablePrinter to display a table
    // --------------------------------------------------------
    boolean columnPrinted = false;
    // In non-verbose mode this one printer collects the rows of every step. In verbose mode it
    // serves only the import/export step, and later steps replace it.
    TablePrinter tp = new TablePrinter();
    // Column 0 is "Task", which every display list puts first and which every task map receives.
    tp.setSortColumnIndex(0);

    // The three localized State labels are looked up once and reused for every task of every kind.
    String runningState = I18N.getString("running-state");
    String successState = I18N.getString("finished-state");
    String failedState = I18N.getString("failed-state");

    // Any step that gets a non-empty listing clears this flag. It is read only at the end of the
    // backup/restore step, so the "no active tasks" message needs all seven listings to be empty.
    boolean noActiveTask = true;

    /* ***************************************
     * STEP0: Import/export tasks
     * ***************************************/
    if (result == 0) { 
    
      try {
        // Names the properties listTasks should return for each task; verbose mode adds the two
        // import/export-specific columns.
        HashSet hashset = new HashSet();
        
        hashset.add("exit-code");
        hashset.add("task-status");
        if (isVerboseModeRequired()) {
          hashset.add("db-name");
          hashset.add("ldif-file");
        }
        Map importTaskMap = _slapyContext.listTasks(1, hashset);
          hashset.add("task-status");
        // The export listing reuses the same property set as the import listing.
        Map exportTaskMap = _slapyContext.listTasks(2, hashset);
          
        // A null or empty map both mean there are no tasks of this kind; neither one prints a row
        // or a header.
        if (importTaskMap!=null && importTaskMap.size()>0) { 
          noActiveTask = false;
          Set importTaskNames = importTaskMap.keySet();
          Map taskInfoMap = null;
          String taskName = null;
          String[] taskInfo;
          Iterator itTaskNames = importTaskNames.iterator();
          Date startDate;
          String shortDate;
          String[] exitCodeValues;
          String[] dbName;
          String[] ldifFile;
          while (itTaskNames.hasNext()) {
            taskName = (String)itTaskNames.next();
            // The per-task map comes from the listing and is changed in place. Its values are
            // String arrays, as listTaskInfo expects when it casts them.
            taskInfoMap = (Map)importTaskMap.get(taskName);
            
            /* ---------------------------------------------                
             * - ADDS INFO/PROPS SPECIFIC TO TASK
             * --------------------------------------------- */
            // Adds task type information
            taskInfoMap.put("Task", new String[] {"import"});

            // Adds the start time, then the task state:
            // running, finished with success, finished with failure
            startDate = getTaskStartDate("import", taskName);
            // getTaskStartDate returns null when the name lacks the prefix or the rest is not a
            // number; the column then shows N/A instead of being left out.
            if (startDate!=null) {
              shortDate = convertUTCDateInLocalDate(startDate);
              String[] ds = new String[1];
              ds[0] = shortDate;
              taskInfoMap.put("Start-time", ds);
            } else taskInfoMap.put("Start-time", new String[] {"N/A"});

            exitCodeValues = (String[])taskInfoMap.get("exit-code");
            // State rule: a missing or blank exit code means still running, and exit-code is reset
            // to "" so the column still gets a cell. A trimmed "0" means finished with success,
            // and any other value, such as "3", means failed. Reading element 0 requires the
            // listing to give at least one value whenever the key is present.
            if (exitCodeValues==null || exitCodeValues[0].trim().equals("")) {
              taskInfoMap.put("State", new String[] {runningState});
              taskInfoMap.put("exit-code", new String[] {""});
            } else {
              if (exitCodeValues[0].trim().equals("0")) {
                taskInfoMap.put("State", new String[] {successState});
              }
              else {
                taskInfoMap.put("State", new String[] {failedState});
              }
              taskInfoMap.put("exit-code", exitCodeValues);
            }
            
            // Adds specific info on tasks
            // db name
            if (taskInfoMap.containsKey("db-name")) {
              dbName = (String[])taskInfoMap.get("db-name");
              taskInfoMap.put("db-name", dbName);
            }
            // ldif file
            if (taskInfoMap.containsKey("ldif-file")) {
              ldifFile = (String[])taskInfoMap.get("ldif-file");
              taskInfoMap.put("ldif-file", ldifFile);
            }
            
            // A missing task-status becomes "" so every row has a cell in that column.
            taskInfo = (String[])taskInfoMap.get("task-status");
            if (taskInfo==null) {
              taskInfoMap.put("task-status", new String[] {""});
            } else {
              // Import only: a status of 99 characters is shown as is, while one of 100 or more is
              // replaced by the localized message looked up under slapy-rec-op-read-logs. The
              // export loop below keeps the full text whatever its length.
              if (taskInfo[0].length() < 100) {
                taskInfoMap.put("task-status", taskInfo);
              } else {
                taskInfoMap.put("task-status",
                                new String[] {I18N.getString("slapy-rec-op-read-logs")});
              }
            }
            
            // The header is printed only once per table, and it is built from the keys of the
            // first task reached. Later tasks in the same table are assumed to carry the same
            // columns.
            if (!columnPrinted && taskInfoMap!=null) {
               printColumnName(tp, _importExportPropToDisplay, taskInfoMap);
               columnPrinted = true;  
            }

            // One row per task; listTaskInfo orders the cells by the display list, not by map
            // order.
            listTaskInfo(tp, _importExportPropToDisplay, taskInfoMap);
          }
        }
        
        // Export task
        if (exportTaskMap!=null && exportTaskMap.size()>0) { 
          noActiveTask = false;
          Set exportTaskNames = exportTaskMap.keySet();
          Map taskInfoMap = null;
          String taskName = null;
          String[] taskInfo = null;
          Iterator itTaskNames = exportTaskNames.iterator();
          Date startDate;
          String shortDate;
          String[] exitCodeValues;
          String[] dbName;
          String[] ldifFile;
          while (itTaskNames.hasNext()) {
            taskName = (String)itTaskNames.next();
            taskInfoMap = (Map)exportTaskMap.get(taskName);
            
            /* ---------------------------------------------                
             * - ADDS INFO/PROPS SPECIFIC TO TASK
             * --------------------------------------------- */
            // Adds task type information
            taskInfoMap.put("Task", new String[] { "export" });

            // Adds the start time, then the task state:
            // running, finished with success, finished with failure
            startDate = getTaskStartDate("export", taskName);
            if (startDate!=null) {
              shortDate = convertUTCDateInLocalDate(startDate);
              String[] ds = new String[1];
              ds[0] = shortDate;
              taskInfoMap.put("Start-time", ds);
            } else taskInfoMap.put("Start-time", new String[] {"N/A"});

            exitCodeValues = (String[])taskInfoMap.get("exit-code");
            if (exitCodeValues==null || exitCodeValues[0].trim().equals("")) {
              taskInfoMap.put("State", new String[] {runningState});
              taskInfoMap.put("exit-code", new String[] {""});
            } else {
              if (exitCodeValues[0].trim().equals("0")) {
                taskInfoMap.put("State", new String[] {successState});
              }
              else {
                taskInfoMap.put("State", new String[] {failedState});
              }
              taskInfoMap.put("exit-code", exitCodeValues);
            }
            
            // Adds specific info on tasks
            // db name            
            if (taskInfoMap.containsKey("db-name")) {
              dbName = (String[])taskInfoMap.get("db-name");
              taskInfoMap.put("db-name", dbName);
            }
            // ldif file
            if (taskInfoMap.containsKey("ldif-file")) {
              ldifFile = (String[])taskInfoMap.get("ldif-file");
              taskInfoMap.put("ldif-file", ldifFile);
            }
            
            taskInfo = (String[])taskInfoMap.get("task-status");
            if (taskInfo==null) {
              taskInfoMap.put("task-status", new String[] {""});
            } else {
               // Unlike import, an export status is never shortened, whatever its length.
               taskInfoMap.put("task-status", taskInfo);
            }

            if (!columnPrinted && taskInfoMap!=null) {
               printColumnName(tp, _importExportPropToDisplay, taskInfoMap);
               columnPrinted = true;  
            }

            listTaskInfo(tp, _importExportPropToDisplay, taskInfoMap);
          }
        }
      
        // Verbose mode only: the import/export table is flushed, and columnPrinted is reset so the
        // next step prints its own header. In non-verbose mode nothing is flushed here, rows keep
        // accumulating, and the header stays printed once.
        if (columnPrinted && isVerboseModeRequired()) {
           tp.flush();
           displayNonVerboseMessage("");
           columnPrinted = false;
        }
        
      } catch(SlapyException pe) {
          // Every exception id takes the default branch, so each SlapyException goes to
          // manageSlapyException.
          int exceptionId = pe.getExceptionId();
          switch(exceptionId) {
            default:
              result = manageSlapyException(pe);
              break;
          }
      }
      
    }    

    /* ***************************************
     * STEP1: Reindexing intances tasks
     * ***************************************/
    if (result == 0) { 
      
      try {
        HashSet hashset = new HashSet();
        String taskName = null;
        String[] taskInfo;
        Date startDate;
        String shortDate;
        String[] exitCodeValues;
        String[] dbName;
        
        hashset.add("exit-code");
        hashset.add("task-status");
        if (isVerboseModeRequired()) hashset.add("db-name");
        // The index listing asks for db-name only in verbose mode.
        Map taskMap = _slapyContext.listTasks(5, hashset);

        // Verbose mode starts a fresh printer, because the index table has a db-name column that
        // would not line up with the import/export columns. In non-verbose mode the shared printer
        // is kept.
        if (isVerboseModeRequired()) { 
          tp = new TablePrinter();
          tp.setSortColumnIndex(0);
        } 
        
        if (taskMap!=null && taskMap.size()>0) { 
          noActiveTask = false;
          Set reindexTaskNames = taskMap.keySet();
          Map taskInfoMap = null;
          Iterator itTaskNames = reindexTaskNames.iterator();
          while (itTaskNames.hasNext()) {
            taskName = (String)itTaskNames.next();
            taskInfoMap = (Map)taskMap.get(taskName);

            // Adds the start time and the task state
            startDate = getTaskStartDate("index", taskName);
            if (startDate!=null) {
              shortDate = convertUTCDateInLocalDate(startDate);
              String[] ds = new String[1];
              ds[0] = shortDate;
              taskInfoMap.put("Start-time", ds);
            } else taskInfoMap.put("Start-time", new String[] {"N/A"});

            exitCodeValues = (String[])taskInfoMap.get("exit-code");
            if (exitCodeValues==null || exitCodeValues[0].trim().equals("")) {
              taskInfoMap.put("State", new String[] {runningState});
              taskInfoMap.put("exit-code", new String[] {""});
            } else {
              if (exitCodeValues[0].trim().equals("0")) {
                taskInfoMap.put("State", new String[] {successState});
              }
              else {
                taskInfoMap.put("State", new String[] {failedState});
              }
              taskInfoMap.put("exit-code", exitCodeValues);
            }

            // Adds specific info on tasks
            // db
            if (taskInfoMap.containsKey("db-name")) {
              dbName = (String[])taskInfoMap.get("db-name");
              taskInfoMap.put("db-name", dbName);
            }
            
            taskInfo = (String[])taskInfoMap.get("task-status");
            if (taskInfo==null) {
               taskInfoMap.put("task-status", new String[] {""});
            } else {
               taskInfoMap.put("task-status", taskInfo);
            }

            // Task is added last here, but the position in the row is still first, because
            // listTaskInfo orders cells by _reindexPropToDisplay.
            taskInfoMap.put("Task", new String[] { "index" });
            
            if (!columnPrinted && taskInfoMap!=null) {
               printColumnName(tp, _reindexPropToDisplay, taskInfoMap);
               columnPrinted = true;  
            }

            listTaskInfo(tp, _reindexPropToDisplay, taskInfoMap);
          }
        }
        
        // Same verbose-only flush and header reset as in the import/export step.
        if (columnPrinted && isVerboseModeRequired()) {
           tp.flush();
           displayNonVerboseMessage("");
           columnPrinted = false;
        }
        
      } catch(SlapyException pe) {
          result = manageSlapyException(pe);
      }

    }    
    
    /* ***************************************
     * STEP2: Password policy compat. tasks
     * **************************************/
    if (result == 0) { 
      
      try {
        HashSet hashset = new HashSet();
        String taskName= null;
        String[] taskInfo;
        Date startDate;
        String shortDate;
        String[] exitCodeValues;
        String[] action;
        
        hashset.add("exit-code");
        hashset.add("task-status");
        if (isVerboseModeRequired()) hashset.add("new-mode");
        // The pwp_compat listing asks for new-mode only in verbose mode.
        Map taskMap = _slapyContext.listTasks(6, hashset);
        
        // In verbose mode a new printer is made for the pwp_compat table and its extra new-mode
        // column.
        if (isVerboseModeRequired()) { 
          tp = new TablePrinter();
          tp.setSortColumnIndex(0);
        } 
        
        if (taskMap!=null && taskMap.size()>0) { 
          noActiveTask = false;
          Set pwpCompatTaskNames = taskMap.keySet();
          Map taskInfoMap = null;
          Iterator itTaskNames = pwpCompatTaskNames.iterator();
          while (itTaskNames.hasNext()) {
            taskName = (String)itTaskNames.next();
            taskInfoMap = (Map)taskMap.get(taskName);
            
            // Adds the start time and the task state
            startDate = getTaskStartDate("pwp_compat", taskName);
            if (startDate!=null) {
              shortDate = convertUTCDateInLocalDate(startDate);
              String[] ds = new String[1];
              ds[0] = shortDate;           
              taskInfoMap.put("Start-time", ds);
            } else taskInfoMap.put("Start-time", new String[] {"N/A"});

            exitCodeValues = (String[])taskInfoMap.get("exit-code");
            if (exitCodeValues==null || exitCodeValues[0].trim().equals("")) {
              taskInfoMap.put("State", new String[] {runningState});
              taskInfoMap.put("exit-code", new String[] {""});
            } else {
              if (exitCodeValues[0].trim().equals("0")) {
                taskInfoMap.put("State", new String[] {successState});
              }
              else {
                taskInfoMap.put("State", new String[] {failedState});
              }
              taskInfoMap.put("exit-code", exitCodeValues);
            }

            // Adds specific info on tasks
            // new mode             
            if (taskInfoMap.containsKey("new-mode")) {
              action = (String[])taskInfoMap.get("new-mode");
              taskInfoMap.put("new-mode", action);
            }

            taskInfo = (String[])taskInfoMap.get("task-status");
            if (taskInfo==null) {
              taskInfoMap.put("task-status", new String[] {""});
            } else {
              taskInfoMap.put("task-status", taskInfo);
            }

            // The Task label and the getTaskStartDate prefix are the same string, pwp_compat.
            taskInfoMap.put("Task", new String[] { "pwp_compat" });       
            if (!columnPrinted && taskInfoMap!=null) {
               printColumnName(tp, _pwdCompatPropToDisplay, taskInfoMap);
               columnPrinted = true;  
            }

            listTaskInfo(tp, _pwdCompatPropToDisplay, taskInfoMap);
          }
        }
        
        // Verbose mode only: the pwp_compat table is flushed and the header flag is reset for the
        // next step.
        if (columnPrinted && isVerboseModeRequired()) {
           tp.flush();
           displayNonVerboseMessage("");
           columnPrinted = false;
        }
                
      } catch(SlapyException pe) {
          result = manageSlapyException(pe);
      }

    }
    
    /* ***************************************
     * STEP3: Log rotation tasks
     * ***************************************/
    if (result == 0) { 
      
      try {
        HashSet hashset = new HashSet();
        String taskName= null;
        String[] taskInfo;
        Date startDate;
        String shortDate;
        String[] exitCodeValues;
        String[] logsToRotate;
        
        hashset.add("exit-code");
        hashset.add("task-status");
        if (isVerboseModeRequired()) hashset.add("log-to-rotate");
        // The log rotation listing asks for log-to-rotate only in verbose mode.
        Map taskMap = _slapyContext.listTasks(7, hashset);
        
        // In verbose mode a new printer is made for the log rotation table.
        if (isVerboseModeRequired()) { 
          tp = new TablePrinter();
          tp.setSortColumnIndex(0);
        } 
        
        if (taskMap!=null && taskMap.size()>0) { 
          noActiveTask = false;
          Set rotateLogTaskNames = taskMap.keySet();
          Map taskInfoMap = null;
          Iterator itTaskNames = rotateLogTaskNames.iterator();
          while (itTaskNames.hasNext()) {
            taskName = (String)itTaskNames.next();
            taskInfoMap = (Map)taskMap.get(taskName);
            
            // Adds the start time and the task state
            startDate = getTaskStartDate("log_rotate", taskName);
            if (startDate!=null) {
              shortDate = convertUTCDateInLocalDate(startDate);
              String[] ds = new String[1];
              ds[0] = shortDate;
              taskInfoMap.put("Start-time", ds);
            } else taskInfoMap.put("Start-time", new String[] {"N/A"});

            exitCodeValues = (String[])taskInfoMap.get("exit-code");
            if (exitCodeValues==null || exitCodeValues[0].trim().equals("")) {
              taskInfoMap.put("State", new String[] {runningState});
              taskInfoMap.put("exit-code", new String[] {""});
            } else {
              if (exitCodeValues[0].trim().equals("0")) {
                taskInfoMap.put("State", new String[] {successState});
              }
              else {
                taskInfoMap.put("State", new String[] {failedState});
              }
              taskInfoMap.put("exit-code", exitCodeValues);
            }

            // Adds specific info on tasks
            // logs to rotate
            if (taskInfoMap.containsKey("log-to-rotate")) {
              logsToRotate = (String[])taskInfoMap.get("log-to-rotate");
              taskInfoMap.put("log-to-rotate", logsToRotate);
            }

            taskInfo = (String[])taskInfoMap.get("task-status");
            if (taskInfo==null) {
              taskInfoMap.put("task-status", new String[] {""});
            } else {
              taskInfoMap.put("task-status", taskInfo);
            }

            // The Task label and the start-date prefix are both log_rotate.
            taskInfoMap.put("Task", new String[] { "log_rotate" });       
            if (!columnPrinted && taskInfoMap!=null) {
               printColumnName(tp, _rotateLogPropToDisplay, taskInfoMap);
               columnPrinted = true;  
            }

            listTaskInfo(tp, _rotateLogPropToDisplay, taskInfoMap);
          }
        }
        
        // Verbose mode only: the log rotation table is flushed before the backup/restore step
        // begins.
        if (columnPrinted && isVerboseModeRequired()) {
           tp.flush();
           displayNonVerboseMessage("");
           columnPrinted = false;
        }
                
      } catch(SlapyException pe) {
          result = manageSlapyException(pe);
      }

    }
    
    /* ***************************************
     * STEP4: Backup/restore tasks
     * ***************************************/
    if (result == 0) { 
      
      try {

        HashSet hashset = new HashSet();
        String taskName = null;
        String[] taskInfo;
        Date startDate;
        String shortDate;
        String[] exitCodeValues;
        String[] archiveDir;
        
        hashset.add("task-status");
        hashset.add("exit-code");
        if (isVerboseModeRequired()) hashset.add("archive-dir");
        // This is the restore listing. The same property set is reused below for the backup
        // listing, so both see archive-dir exactly when verbose mode is on.
        Map taskMap =
          _slapyContext.listTasks(4, hashset);

        // In verbose mode one new printer serves both restore and backup, so they share a single
        // table and a single header.
        if (isVerboseModeRequired()) { 
          tp = new TablePrinter();
          tp.setSortColumnIndex(0);
        } 

        if (taskMap!=null && taskMap.size()>0) { 
          noActiveTask = false;
          Set restoreTaskNames = taskMap.keySet();
          Map taskInfoMap = null;
          Iterator itTaskNames = restoreTaskNames.iterator();
          while (itTaskNames.hasNext()) {
            taskName = (String)itTaskNames.next();
            taskInfoMap = (Map)taskMap.get(taskName);
            
            
            // Adds the start time and the task state
            startDate = getTaskStartDate("restore", taskName);
            if (startDate!=null) {
              shortDate = convertUTCDateInLocalDate(startDate);
              String[] ds = new String[1];
              ds[0] = shortDate;
              taskInfoMap.put("Start-time", ds);
            } else taskInfoMap.put("Start-time", new String[] {"N/A"});

            exitCodeValues = (String[])taskInfoMap.get("exit-code");
            if (exitCodeValues==null || exitCodeValues[0].trim().equals("")) {
              taskInfoMap.put("State", new String[] {runningState});
              taskInfoMap.put("exit-code", new String[] {""});
            } else {
              if (exitCodeValues[0].trim().equals("0")) {
                taskInfoMap.put("State", new String[] {successState});
              }
              else {
                taskInfoMap.put("State", new String[] {failedState});
              }
              taskInfoMap.put("exit-code", exitCodeValues);
            }

            
            // Adds specific info on tasks
            // archive dir
            if (taskInfoMap.containsKey("archive-dir")) {
              archiveDir = (String[])taskInfoMap.get("archive-dir");
              taskInfoMap.put("archive-dir", archiveDir);
            }

            taskInfo = (String[])taskInfoMap.get("task-status");
            
            if (taskInfo==null) {
               taskInfoMap.put("task-status", new String[] {""});
            } else {
              taskInfoMap.put("task-status", taskInfo);
            }
            taskInfoMap.put("Task", new String[] { "restore" });
          
            if (!columnPrinted && taskInfoMap!=null) {
               printColumnName(tp, _backupRestorePropToDisplay, taskInfoMap);
               columnPrinted = true;  
            }

            listTaskInfo(tp, _backupRestorePropToDisplay, taskInfoMap);
            
          }
        }
        
        // Listed after restore, and columnPrinted is not reset in between, so backup rows go under
        // the same header, whether in the shared table or in the verbose backup/restore table.
        taskMap =
          _slapyContext.listTasks(3, hashset);

        if (taskMap!=null && taskMap.size()>0) { 
          noActiveTask = false;
          Set backupTaskNames = taskMap.keySet();
          Map taskInfoMap = null;
          Iterator itTaskNames = backupTaskNames.iterator();
          while (itTaskNames.hasNext()) {
            taskName = (String)itTaskNames.next();
            taskInfoMap = (Map)taskMap.get(taskName);
            
            // Adds the start time and the task state
            startDate = getTaskStartDate("backup", taskName);
            if (startDate!=null) {
              shortDate = convertUTCDateInLocalDate(startDate);
              String[] ds = new String[1];
              ds[0] = shortDate;
              taskInfoMap.put("Start-time", ds);
            } else taskInfoMap.put("Start-time", new String[] {"N/A"});
            exitCodeValues = (String[])taskInfoMap.get("exit-code");
            if (exitCodeValues==null || exitCodeValues[0].trim().equals("")) {
              taskInfoMap.put("State", new String[] {runningState});
              taskInfoMap.put("exit-code", new String[] {""});
            } else {
              if (exitCodeValues[0].trim().equals("0")) {
                taskInfoMap.put("State", new String[] {successState});
              }
              else {
                taskInfoMap.put("State", new String[] {failedState});
              }
              taskInfoMap.put("exit-code", exitCodeValues);
            }

            
            // Adds specific info on tasks
            // archive dir
            if (taskInfoMap.containsKey("archive-dir")) {
              archiveDir = (String[])taskInfoMap.get("archive-dir");
              taskInfoMap.put("archive-dir", archiveDir);
            }

            taskInfo = (String[])taskInfoMap.get("task-status");
            
            if (taskInfo==null) {
              taskInfoMap.put("task-status", new String[] {""});
            } else {
              taskInfoMap.put("task-status", taskInfo);
            }
            taskInfoMap.put("Task", new String[] { "backup" });

            if (!columnPrinted && taskInfoMap!=null) {
               printColumnName(tp, _backupRestorePropToDisplay, taskInfoMap);
               columnPrinted = true;  
            }

            listTaskInfo(tp, _backupRestorePropToDisplay, taskInfoMap);
          }
        }
        
        // This is the only flush outside verbose mode, so the whole combined table is printed
        // here. In verbose mode it prints the backup/restore table.
        tp.flush();

        // Reached only when no step failed. It shows the localized message when all seven listings
        // were null or empty.
        if (noActiveTask) {
           displayNonVerboseMessage(I18N.getString("slapy-header-info-no-active-tasks"));
        }
      
      } catch(SlapyException pe) {
          result = manageSlapyException(pe);
      }

    }

    
    // Returns 0, the result of opening the context, or the value from manageSlapyException.
    // Exceptions other than SlapyException propagate to the caller.
    return result;
  }
  
  

  /**
   * Formats a date with the default date/time format of the local time zone.
   * @param startDate Date to format.
   * @return Formatted date.
   */
  private String convertUTCDateInLocalDate(Date startDate) {

    // getDateTimeInstance uses the default locale's date/time style and the JVM default time zone,
    // so the formatter itself renders the instant as local time.
    DateFormat dateformat = DateFormat.getDateTimeInstance();
    TimeZone currentTimeZone = dateformat.getTimeZone();
    long localtime = startDate.getTime()+currentTimeZone.getOffset(startDate.getTime());
    new Date(localtime);

    // A Date holds an absolute instant, so formatting the unmodified startDate already gives local
    // wall-clock time through the formatter's time zone.
    String shortDate = dateformat.format(startDate);
    return shortDate;
  }
  
  /**
   * Displays on terminal the different pair [properties name, properties value]
   * for each task
   * @param propToDisplay The list of properties to display.
   * @param propertiesValuesMap Map containing the pairs [properties name, properties value]
   */
  protected int listTaskInfo(TablePrinter tp,
                             Vector propToDisplay,
                             Map propertiesValuesMap)
  {
    // Always returns 0; the caller ignores the value anyway.
    int result = 0;
    // Holds the property name and the joined text for each displayed property found in the map; it
    // is built before anything is printed.
    Hashtable mapPropertiesForCli = new Hashtable();
    String propName;
    String propValue;
    if (propertiesValuesMap!=null) {
      String[] propValueArray;
      // noValue is never used below, so a displayed property missing from the map produces no cell
      // at all rather than a "-".
      String noValue = "-";
      for(int pos=0; pos<propToDisplay.size(); pos++) {
        propName = (String)propToDisplay.elementAt(pos);
        if (propertiesValuesMap.containsKey(propName)) {
          propValueArray = (String[])propertiesValuesMap.get(propName);
          // Multi-valued properties are joined with single spaces; for example, {"a", "b", "c"}
          // prints as "a b c".
          propValue = propValueArray[0];
          if (propValueArray.length > 1) {
            for (int valpos=1; valpos<propValueArray.length; valpos++) {
              propValue = propValue+" "+propValueArray[valpos];
            }
          }
          mapPropertiesForCli.put(propName, propValue);
        }
      }
    }
    
    propName = null;
    int pos;
    // The second pass prints cells in display-list order. A name missing from mapPropertiesForCli
    // adds nothing, so the following cells shift one column left.
    for(pos=0; pos<propToDisplay.size(); pos++) {
      propName = (String)propToDisplay.elementAt(pos);
      if (mapPropertiesForCli.containsKey(propName)) {
        // Just before the exit-code value is printed, the printer's current column is set to
        // alignment 1 if it isn't already. Every exit-code row repeats this check.
        if (propName.equals("exit-code")) {
          int columnIndex = tp.getCurrentColumnIndex();
          if (tp.getAlignment(columnIndex)!= 1) {
            tp.setAlignment(columnIndex, 1);
          }
        }
        tp.print((String)mapPropertiesForCli.get(propName));
      }
    }
    // Ends the row; each call adds exactly one table line.
    tp.println();

    return result;
  }

  private void printColumnName(TablePrinter tp,
                               Vector propToDisplay,
                               Map resultMap) {
    // columnNum counts every key of the map, including keys not in the display list. The maps
    // built in performSubCmd always hold at least the five common keys, so the header branch below
    // is always taken for them.
    Set propertiesSet = resultMap.keySet();
    int columnNum = propertiesSet.size();
    int pos;
    String propName;
    for(pos=0; pos<propToDisplay.size(); pos++) {
      propName = (String)propToDisplay.elementAt(pos);
      // Header cells follow the same filter as listTaskInfo: a display name prints only if the map
      // has it, so header and row cells stay aligned for that map.
      if (propertiesSet.contains(propName)) {
        tp.print(propName);
      }
    }
    if (columnNum > 1) {
      // Marks the first printed line as the header; it applies only when the map has more than one
      // key.
      tp.setHeaderSize(1);
      tp.println();
    }
  }
  
  /**
   * Returns the start date of a task. Each task is identified
   * by its name and its date (in milliseconds from 1970). This method
   * parses the string that contains these informations and computes
   * the corresponding date.
   * @param taskprefix Task prefix.
   * @param taskName Entire task name (taskPrefix+milliseconds date).
   * @return Task date, or null if it cannot be computed.
   */
  protected Date getTaskStartDate(String taskprefix, String taskName) {
  
    // Example: prefix "backup" (length 6) and name "backup1000" give the suffix "1000", which is a
    // Date 1000 ms after the epoch. A name with no "backup" in it returns null at once.
    int taskprefixlength = taskprefix.length();
    if (taskName.indexOf(taskprefix)==-1) return null;

    // The suffix always starts at the prefix length. A name equal to the prefix gives an empty
    // suffix, which fails to parse and so returns null.
    String dateMilliSecond = taskName.substring(taskprefixlength);
    long dateMilliSecondLong = 0;
    Date date = null;

    try {      
      // A value outside the long range, or any non-digit text such as "backupX", throws
      // NumberFormatException. That leaves date null, and the caller then shows N/A.
      dateMilliSecondLong = Long.parseLong(dateMilliSecond);
      date = new Date(dateMilliSecondLong);
    } catch(NumberFormatException nfe) {
      // not a date suffix: no start date
    }
    return date;
  }
  
}
