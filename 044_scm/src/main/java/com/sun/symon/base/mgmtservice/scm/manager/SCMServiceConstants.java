/*
 * Shared string constants for the container manager service: request and log channel names, agent
 * MIB table and action paths, and column names for the container and sysid tables. Implementing
 * classes such as SCMServiceController get them as inherited fields along with those of
 * SCMClientConstants.
 */
package com.sun.symon.base.mgmtservice.scm.manager;

import com.sun.symon.base.client.scm.manager.SCMClientConstants;

public interface SCMServiceConstants extends SCMClientConstants {

	public static final String REQUEST_CHANNEL = "container";
	/**
	 * Name of the log channel SCMServiceController reuses or creates for its writers.
	 */
	public static final String SCMLOG = "scmlog";

	//
	// MIB domain constants
	//

	public static final String SCM_DOMAIN = "solaris_container_manager_domain_";

	//
	// Table
	//

	public static final String CONTAINERTABLE = "scm-container/Containers/ContTable/ContEntry";

	//
	// Action
	//

	public static final String MOVE_PROCESS_ACTION = "scm-container/Action";

	/**
	 * One-element list of the field names used with MOVE_PROCESS_ACTION.
	 */
	public static final String[] MOVE_PROCESS_FIELDS = new String[] {
		"moveProcToContainer"};

	//
	// Table fields
	//

	public static final String CONTAINER_ID = "contID";
	public static final String CONTAINER_NAME = "contName";
	public static final String PROJECT_NAME = "projectName";
	public final static String RESOURCEPOOL_NAME = "poolName";
	public static final String CPU_RESERVATION = "cpuRes";
  public static final String MEMORY_CAP = "memCap";
  public static final String PRIMARY_USERS = "primaryUsers";
  public static final String OTHER_USERS = "users";
  public static final String OTHER_GROUPS = "groups";
  public static final String MATCH_EXPRESSION = "matchexpr";

	public static final String CONTAINER_ZONE = "zoneName";
	public static final String CONTAINER_MAX_SHARED_MEMORY = "maxSHMMemory";


	// sysidcfg table
	public final static String SYSIDTABLE = "scm-container/SysID/SysidTable/SysidEntry";

	public final static String SYSINFO_ZONENAME = "zoneName";

	public final static String SYSINFO_HOSTNAME = "hostName";

	public final static String LOCALE = "locale";

	public final static String ROOTPASSWD = "rootPasswd";

	public final static String TERMTYPE = "termType";

	public final static String NAMESERVICE = "nameService";
	public final static String TIMEZONE = "timeZone";
	public final static String GLOBAL_ZONE_NAME = "global";
}
