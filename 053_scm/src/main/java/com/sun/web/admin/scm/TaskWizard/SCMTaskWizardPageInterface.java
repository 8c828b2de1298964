/*
 * Declares the keys the wizard pages and SCMTaskWizardImpl use to store and read answers in the
 * shared model. It also declares default STEP, INSTRUCTION and HELP values and the getErrorMsg
 * check that nextStep calls on every page.
 */
package com.sun.web.admin.scm.TaskWizard;

public interface SCMTaskWizardPageInterface {
  /**
   * The names of these three fields are the ones SCMTaskWizardImpl.initData looks up by reflection
   * on each page class.
   */
  public static String STEP = "";
  public static String INSTRUCTION = "";
  public static String HELP = null;

  /**
   * finishStep reads these keys through getWizardValue, so a page must store its answers under the
   * same names.
   */
  public static String TASK_NAME ="taskName";
  public static String TASK_DESC ="taskDesc";
  public static String MIN_CPU ="cpuMinValue";
  public static String MAX_MEM = "memMaxValue";
  public static String HOSTNAME = "nodeName";
  public static String HOSTID = "_hostID";
  public static String PROJECT = "_project";
  public static String RAWHANDLE = "_rawhandle";
  public static String SCMSERVICE = "_scmservice";
  public static String SCHEDULE = "isScheduled"; //once or schedule
  public static String START_DATE = "startDate"; //decides launch time
  public static String REPEAT_INTERVAL = "repeatInterval"; //period
  public static String REPEAT_INTERVAL_UNIT = "repeatIntervalUnit";
  public static String PROJ_ID = "projectID"; //projectID
  public static String ID = "sessionID"; //sessionID
  public static String REQ_CON = "requestContext"; //request context
  public static String TASK_OBJ_ID = "taskObjectID";
  public static String OBJGR_OBJ_ID = "objectGroupID";
  public static String TASK_REQ_OBJ_ID = "taskRequestObjectID";

  /* Returns the error message - null if no error occurred */
  public String getErrorMsg ();
}
