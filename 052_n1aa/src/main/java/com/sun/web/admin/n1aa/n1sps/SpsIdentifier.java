/*
 * Holds the string keys shared by the SPS plan and execution code. They cover general parameters
 * for resources, server groups, hosts and logging, plus plan interface keys, SAP keys, plan
 * parameters, plan builder parameters and environment names. Every member is a public static
 * String field with a literal value, and the class has no methods.
 */
package com.sun.web.admin.n1aa.n1sps;

/**
 * Class that holds all sps plan and execution global public constants.
 */
public class SpsIdentifier {

    /** Parameter keys ****************************** */
    public static String PARAM_RESOURCE_GROUP = "resourcegroup";
    public static String PARAM_RESOURCE_GROUPID = "resourcegroupid";
    public static String PARAM_RESOURCE = "resource";
    public static String PARAM_RESOURCEID = "resourceid";
    public static String PARAM_RESOURCEID_LIST = "resourceidlist";
    public static String PARAM_SERVER_GROUP = "servergroup";
    public static String PARAM_SERVER_GROUP_NAME = "servergroupname";
    public static String PARAM_REMOVABLE = "removable";
    public static String PARAM_FORCE = "force";
    public static String PARAM_TARGET_HOST = "targethost";
    public static String PARAM_LOGICAL_HOST = "logicalhost";
    public static String PARAM_LOGLEVEL = "loglevel";
    public static String PARAM_UNDO = "undo";
    public static String PARAM_COMMAND = "command";
    // sps plan related keys
    public static String PARAM_INTERFACE = "interface";
    public static String PARAM_INTERFACETYPE = "interfacetype";
    // SAP related keys
    public static String PARAM_SAP_GROUPTYPE = "grouptyp";
    public static String PARAM_SAP_SYSNUM = "sysnum";
    public static String PARAM_SAP_PROFILE = "profile";
    public static String PARAM_SAP_SRMPROJECT = "srmproject";
    public static String PARAM_SAP_INSTANCE = "instance";
    public static String PARAM_SAP_SERVERGROUP = "sapservergroup";
    public static String PARAM_SAP_LOGONGROUP_LIST = "saplogongrouplist";
    public static String PARAM_SAP_SERVERGROUP_LIST = "sapservergrouplist";
    public static String PARAM_SAP_EXCEPTIONFILE = "exceptionfile";

    // sps plan related parameters
    public static String SPS_PARAM_ID = "ID";
    public static String SPS_PARAM_COMP = "comp";

    // sps plan builder related parameters
    public static String BUILDER_PARAM_PLANNAME = "plan_names";
    /**
     * The builder keys contain underscores and none of the parameter keys above do, so the two
     * sets can never share a key.
     */
    public static String BUILDER_PARAM_PLANTIMEOUT = "p_timeout";
    public static String BUILDER_PARAM_NATIVETIMEOUT = "n_timeout";
    public static String BUILDER_PARAM_PROFILENAME = "profile_name";
    public static String BUILDER_PARAM_PROFILETYPE = "profile_type";
    public static String BUILDER_PARAM_VARSETNAME = "varset_name";

    // sps environments
    public static String SPS_ENV_SPS = "default";
    /**
     * Environment names are plain strings, and the SPS environment above is named "default" rather
     * than "SPS".
     */
    public static String SPS_ENV_SC = "SC";
    public static String SPS_ENV_AC = "AC";
}
