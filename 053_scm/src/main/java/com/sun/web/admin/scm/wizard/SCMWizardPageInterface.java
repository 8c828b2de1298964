package com.sun.web.admin.scm.wizard;

/**
 * interface for the wizard pages
 */
public interface SCMWizardPageInterface
{

  /**
   * Indicate which step it is in the wizard navigation
   */
  public static final String STEP = "";

  /**
   * Page Title
   */
  public static final String PAGETITLE = "";

  /**
   * Page instruction
   */
  public static final String INSTRUCTION = "";

  /**
   * Page help information
   */
  public static final String HELP = null;

  /**
   * The tpName field
   */
  public static final String CONTAINER_NAME = "tpName";

  /**
   * The tpDescription field
   */
  public static final String CONTAINER_DESCRIPTION = "tpDescription";

  /**
   * The project type field
   */
  public static final String PROJECT_TYPE = "projectRadio";

  /**
   * Model key for the generated project name, such as "user.alice" from the user project page. The
   * leading underscore marks a value the code computes, as with PROJECT, POOL_NAME and HOSTID,
   * rather than the name of a form field. Keys here must stay distinct unless the sharing is
   * intended: USER_PUSER and GROUP_PGROUP, and SELECTED_POOL and POOL_LIST, already share one
   * string, so they read and write the same model value.
   */
  public static final String PROJECT_NAME = "_projectName";

  /**
   * User-type project
   */
  public static final String USER_TYPE = "0";
  
  /**
   * Group-type project
   */
  public static final String GROUP_TYPE = "1";
  
  /**
   * Process-type project
   */
  public static final String PROCESS_TYPE = "2";

  /**
   * The primary group field for user-type project
   * The effective group field for group-type project
   * The inheritor group field for process-type project
   */
  public static final String GROUP_PGROUP = "pgroup";

  /**
   * The other groups field for group-type project
   * The other groups field for process-type project
   */
  public static final String GROUP_OGROUP = "gOtherGroup";

  /**
   * The other users field for group-type project
   */
  public static final String GROUP_OUSER = "gOtherUser";

  /**
   * The primary user field for user-type project
   */
  public static final String USER_PUSER = "pgroup";

  /**
   * The other groups field for user-type project
   */
  public static final String USER_OGROUP = "gOtherGroup";
  
  /**
   * The other users field for user-type project
   */
  public static final String USER_OUSER = "gOtherUser";

  /**
   * The expression field for process-type project
   */
  public static final String PROCESS_EXPRESSION = "pExpression";

  /**
   * The other groups field for process-type project
   */
  public static final String PROCESS_OGROUP = "pOtherGroup";

  /**
   * The other users field for process-type project
   */
  public static final String PROCESS_OUSER = "pOtherUser";

  /**
   * The deploy selection field
   */
  public static final String DEPLOY_SELECTION = "deployRadio";

  /**
   * The deploy pool selection
   */
  public static final String SELECTED_POOL = "selectedPool";

  /**
   * The list of pools that the host can be deployed
   */
  public static final String POOL_LIST = "selectedPool";

  /**
   * Model key for the derived pool name, kept apart from SELECTED_POOL, which is the name of the
   * selection field. Changing any key string means every page that reads or writes that key must
   * change with it, because the model finds values by string only. The compiler will not catch a
   * mismatch, so the value simply comes back missing.
   */
  public static final String POOL_NAME = "_poolName";

  /**
   * The minimum cpu field for the resource limitations
   */
  public static final String CPU_VALUE = "cpuMinValue";

  /**
   * The maximum cpu field for the resource limitations
   */
  public static final String CPU_MAX = "cpuMaxValue";

  /**
   * The maximum memory field for the resource limitations
   */
  public static final String MEM_VALUE = "memMaxValue";

  /**
   * The hostname field
   */
  public static final String HOSTNAME = "nodeName";

  /**
   * The host id field
   */
  public static final String HOSTID = "_hostID";

  /**
   * The Project being created
   */
  public static final String PROJECT = "_project";

  /**
   * The SCMRawHandle instance
   */
  public static final String RAWHANDLE = "_rawhandle";

  /**
   * The SCMService instance
   */
  public static final String SCMSERVICE = "_scmservice";

  /**
   * The Pool Object being used
   */
  public static final String POOL_OBJECT = "_poolObject";

  /**
   * The name of the template that builds the pool
   */
  public static final String TEMPLATE_NAME = "_tempname";

  /**
   * The SCMRPCContext to be retained
   */
  public static final String CONTEXT_OBJECT ="_contextObject";

  /**
   * The SCMMaster being used
   */
  public static final String MASTER_OBJECT = "_masterObject";

  /**
   * The list of hosts that are in either created or failed state
   */
  public static final String HOSTLISTS = "_hostLists";

  public static final String ZONE_ID = "_zoneID";

  public static final String ZONE_NAME = "_zoneName";

  public static final String ZONE_TABLE_ID = "_zoneTableID";

  public static final String ZONE_AVAIL_CPU_SHARES = "_zoneAvailCPUShares";

  /*
   * Get error message associated with the entered wizard page
   */
  public String getErrorMsg();
}
