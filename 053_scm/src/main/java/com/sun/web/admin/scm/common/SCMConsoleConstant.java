/*
 * Holds shared constants that SCMDialogViewBean and SCMHandle pick up by implementing this
 * interface, so the names can be used without qualification. They fall into groups: status
 * severity codes, session handle keys, integer node-type and tab codes, session attribute keys,
 * monitoring URL paths, graph and report-period names, and task naming prefixes. No two int
 * constants here share a value (0–8, 10–17, 19, 28, 29, 38, 48, 58, 68), so one int can be
 * compared against both node types and tab codes without a clash.
 */
package com.sun.web.admin.scm.common;

public interface SCMConsoleConstant {

    /**
     * Short status codes, each a distinct string, so equals() comparisons can tell the five states
     * apart.
     */
    public static final String CRITICAL = "ERR";
    public static final String MAJOR = "WRN";
    public static final String MINOR = "INF";
    public static final String DOWN = "DWN";
    public static final String OK = "OK";

    public static final String SCM_HANDLE="scm_handle";
    public static final String RAW_HANDLE="rawdatarequest_handle";
    public static final String SCMSERVICE_HANDLE="scmservice_handle";

    /**
     * Node-type codes run densely from 0 to 8 with no gaps.
     */
    public static final int HOST = 0;
    public static final int HOSTGROUP = 1;
    public static final int SERVICE = 2;
    public static final int SERVICEGROUP = 3;
    public static final int HOSTROOT = 4;
    public static final int SERVICEROOT = 5;
    public static final int CONTAINER = 6;
    public static final int RESOURCEPOOL = 7;
    public static final int SOLARIS8_HOST = 8;

    /**
     * Attribute key names; SCMDialogViewBean.createChild uses SELECTED_TREE_NODE as the key into
     * the "scm_session" Hashtable to read the selected SCMTreeNode.
     */
    public final static String SELECTED_NODE_TYPE = "selectedNodeType";
    public final static String SELECTED_TREE_NODE = "selectedTreeNode";
    public final static String SELECTED_SUBTAB_NODE = "selectedSubTabNode";
    public final static String FILTER_LIST = "filterlist";
    public final static String SELECTED_CONTAINER = "_scm_selected_container" ;
    public final static String CURRENT_CONTEXT = "_currentContext" ;
    public final static String SELECTED_NODE_PROJECTID = "selectedContainerNodeProjectID" ;
    public final static String HOST_OPTION = "_hosts" ;
    public final static String SERVICE_OPTION = "_services" ;
    public final static String NODES_TO_MOVE = "_nodesToMove" ;

    public final static String CPU_USAGE_URL = "/mod/SCMContainer/SCMContTable/SCMContEntry/wloadCurrentUsed";
    public final static String PMEMORY_USAGE_URL = "/mod/SCMContainer/SCMContTable/SCMContEntry/wloadCurrentUsed";
    public final static String VMEMORY_USAGE_URL = "/mod/SCMContainer/SCMContTable/SCMContEntry/wloadCurrentUsed";

    public final static String CPU_GRAPH = "CPU";
    public final static String CPU_GRAPH_OTHER = "CPU_OTHER";
    public final static String MEM_GRAPH = "MEMORY";

    public final static String PERF_MEM="PERF_MEM_";
    public final static String PERF_CPU="PERF_CPU_";
    public final static String DAILY = "DAILY";
    public final static String WEEKLY = "WEEKLY";
    public final static String MONTHLY = "MONTHLY";
    public static final String DEFAULT_CONTAINER_FOLDER = "Default";

    /**
     * Tab codes 10–17 sit above the node-type range, so none of them can be mistaken for a node
     * type.
     */
    public final static int    CONFIG_TAB    = 10;
    public final static int    PROPERTY_TAB  = 11;
    public final static int    STATUS_TAB    = 12;
    public final static int    TASK_TAB      = 13;
    public final static int    ACCT_TAB      = 14;
    public final static int    PROCESS_TAB   = 15;
    public final static int    CONTAINER_TAB = 16;
    public final static int    ALARM_TAB     = 17;

    /**
     * Period codes step by 10 from 28 to 58, and the codes below use 68, 19 and 29, which also
     * avoid every earlier value.
     */
    public final static int    DAILY_TAB     = 28;
    public final static int    WEEKLY_TAB    = 38;
    public final static int    MONTHLY_TAB   = 48;
    public final static int    REAL_TIME     = 58;

    public final static int    GRAPH_TAB     = 68;
    public final static int    CSV_TAB       = 19;
    public final static int    EXPORT_TAB    = 29;

    public final static String SOLARIS8 = "5.8";

    public static final String SCM_TASK_REQ = "_SCM_RQ_";
    public static final String SCM_TASK = "_SCM_T_";
    public static final String SCM_OBJ_GR = "_SCM_OG_";
    public final static String SCM_DOMAIN = "_HIDDEN_solaris_container_manager_domain_";

    public final static String SCM_REQ_NAME = "taskRequestName";
    public final static String SCM_VISIBLE_REQ_NAME = "visibleTaskRequestName";

    public final static String TASK_CPURES_URL = "/mod/scm-container/Containers/ContTable/ContEntry/cpuRes#";
    public final static String TASK_MEMCAP_URL = "/mod/scm-container/Containers/ContTable/ContEntry/memCap#";

    public final static String CM_APP_BASE_NAME = "containers";

}
