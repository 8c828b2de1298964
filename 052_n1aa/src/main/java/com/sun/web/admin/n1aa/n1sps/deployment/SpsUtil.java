/*
 * Builds two fixed lookup tables once, when the class loads. Both are keyed first by a resource
 * type name and then by an action name. One table gives a plan path and the other gives a timeout
 * key string. Callers fetch either table through its getter and look up the resource first, then
 * the action; each getter returns the same map instance every time. A separate helper copies the
 * name/value pairs of a GeneratedVariableSettings into a new plain map. Nothing writes to the
 * tables after the static initializer, so they hold exactly the entries listed there unless a
 * caller changes them.
 */
package com.sun.web.admin.n1aa.n1sps.deployment;

import com.sun.n1.sps.model.component.GeneratedVariableSettings;

import java.util.HashMap;
import java.util.Map;

public class SpsUtil {
    /**
     * Outer map from a resource type name such as "AppServer" to an inner Map<String,String> from
     * an action name to a plan path. The field is a raw Map, so callers must cast each inner value
     * before calling get on it.
     */
    private static Map resourceToPlan = null;
    /**
     * Same two-level shape as resourceToPlan, but the inner values are timeout key strings rather
     * than plan paths. Its resource and action sets are smaller than those of the plan table.
     */
    private static Map planTimeoutMap = null;

    static {
        // Each resource block below assigns a fresh inner map before filling it. put stores the
        // reference, not a copy, so reusing one map would make every resource share the entries of
        // whichever block ran last.
        resourceToPlan = new HashMap();
        Map<String,String> actionToPlan = new HashMap<String,String>();
        // Most resources get all six actions: create, delete, start, stop, online and offline.
        // Group and AppServerWithDefaultExceptionFile get fewer, so a lookup of a missing action
        // returns null.
        actionToPlan.put("create", "/com/sun/sap/CreateAppServerPlan");
        actionToPlan.put("delete", "/com/sun/sap/DeleteAppServerPlan");
        actionToPlan.put("start", "/com/sun/sap/StartAppServerPlan");
        actionToPlan.put("stop", "/com/sun/sap/StopAppServerPlan");
        actionToPlan.put("online", "/com/sun/sap/IsAppServerOnlinePlan");
        actionToPlan.put("offline", "/com/sun/sap/IsAppServerOfflinePlan");
        resourceToPlan.put("AppServer", actionToPlan);

        actionToPlan = new HashMap<String,String>();
        actionToPlan.put("create", "/com/sun/sap/CreateCIPlan");
        actionToPlan.put("delete", "/com/sun/sap/DeleteCIPlan");
        actionToPlan.put("start", "/com/sun/sap/StartCIPlan");
        actionToPlan.put("stop", "/com/sun/sap/StopCIPlan");
        actionToPlan.put("online", "/com/sun/sap/IsCIOnlinePlan");
        actionToPlan.put("offline", "/com/sun/sap/IsCIOfflinePlan");
        resourceToPlan.put("CentralInstance", actionToPlan);

        actionToPlan = new HashMap<String,String>();
        actionToPlan.put("create", "/com/sun/sap/CreateEnqueueServerPlan");
        actionToPlan.put("delete", "/com/sun/sap/DeleteEnqueueServerPlan");
        actionToPlan.put("start", "/com/sun/sap/StartEnqueueServerPlan");
        actionToPlan.put("stop", "/com/sun/sap/StopEnqueueServerPlan");
        actionToPlan.put("online", "/com/sun/sap/IsEnqueueServerOnlinePlan");
        actionToPlan.put("offline", "/com/sun/sap/IsEnqueueServerOfflinePlan");
        resourceToPlan.put("EnqueueServer", actionToPlan);

        actionToPlan = new HashMap<String,String>();
        actionToPlan.put("create", "/com/sun/sap/CreateHASPlan");
        actionToPlan.put("delete", "/com/sun/sap/DeleteHASPlan");
        actionToPlan.put("start", "/com/sun/sap/StartHASPlan");
        actionToPlan.put("stop", "/com/sun/sap/StopHASPlan");
        actionToPlan.put("online", "/com/sun/sap/IsHASOnlinePlan");
        actionToPlan.put("offline", "/com/sun/sap/IsHASOfflinePlan");
        resourceToPlan.put("HAStoragePlus", actionToPlan);

        actionToPlan = new HashMap<String,String>();
        actionToPlan.put("create", "/com/sun/sap/CreateLogicalHostPlan");
        actionToPlan.put("delete", "/com/sun/sap/DeleteLogicalHostPlan");
        actionToPlan.put("start", "/com/sun/sap/StartLogicalHostPlan");
        actionToPlan.put("stop", "/com/sun/sap/StopLogicalHostPlan");
        actionToPlan.put("online", "/com/sun/sap/IsLogicalHostOnlinePlan");
        actionToPlan.put("offline", "/com/sun/sap/IsLogicalHostOfflinePlan");
        resourceToPlan.put("LogicalHost", actionToPlan);

        actionToPlan = new HashMap<String,String>();
        actionToPlan.put("create", "/com/sun/sap/CreateMessageServerPlan");
        actionToPlan.put("delete", "/com/sun/sap/DeleteMessageServerPlan");
        actionToPlan.put("start", "/com/sun/sap/StartMessageServerPlan");
        actionToPlan.put("stop", "/com/sun/sap/StopMessageServerPlan");
        actionToPlan.put("online", "/com/sun/sap/IsMessageServerOnlinePlan");
        actionToPlan.put("offline", "/com/sun/sap/IsMessageServerOfflinePlan");
        resourceToPlan.put("MessageServer", actionToPlan);

        actionToPlan = new HashMap<String,String>();
        actionToPlan.put("create", "/com/sun/sap/CreateNFSMountPlan");
        actionToPlan.put("delete", "/com/sun/sap/DeleteNFSMountPlan");
        actionToPlan.put("start", "/com/sun/sap/StartNFSMountPlan");
        actionToPlan.put("stop", "/com/sun/sap/StopNFSMountPlan");
        actionToPlan.put("online", "/com/sun/sap/IsNFSMountOnlinePlan");
        actionToPlan.put("offline", "/com/sun/sap/IsNFSMountOfflinePlan");
        resourceToPlan.put("NFSMount", actionToPlan);

        actionToPlan = new HashMap<String,String>();
        actionToPlan.put("create", "/com/sun/sap/CreateNFSPlan");
        actionToPlan.put("delete", "/com/sun/sap/DeleteNFSPlan");
        actionToPlan.put("start", "/com/sun/sap/StartNFSPlan");
        actionToPlan.put("stop", "/com/sun/sap/StopNFSPlan");
        actionToPlan.put("online", "/com/sun/sap/IsNFSShareOnlinePlan");
        actionToPlan.put("offline", "/com/sun/sap/IsNFSShareOfflinePlan");
        resourceToPlan.put("NFSShare", actionToPlan);

        actionToPlan = new HashMap<String,String>();
        actionToPlan.put("create", "/com/sun/sap/CreateOracleDBPlan");
        actionToPlan.put("delete", "/com/sun/sap/DeleteOracleDBPlan");
        actionToPlan.put("start", "/com/sun/sap/StartOracleDBPlan");
        actionToPlan.put("stop", "/com/sun/sap/StopOracleDBPlan");
        actionToPlan.put("online", "/com/sun/sap/IsOracleDBOnlinePlan");
        actionToPlan.put("offline", "/com/sun/sap/IsOracleDBOfflinePlan");
        // The outer key here is "Oracle", while the plan paths say OracleDB. Lookups must use the
        // key exactly as written.
        resourceToPlan.put("Oracle", actionToPlan);

        actionToPlan = new HashMap<String,String>();
        actionToPlan.put("create", "/com/sun/sap/CreateGroupPlan");
        actionToPlan.put("delete", "/com/sun/sap/DeleteGroupPlan");
        actionToPlan.put("start", "/com/sun/sap/StartGroupPlan");
        actionToPlan.put("stop", "/com/sun/sap/StopGroupPlan");
        // Group has no online or offline entries. For example, getSPSPlanInfo() then get("Group")
        // then get("online") yields null.
        resourceToPlan.put("Group", actionToPlan);

        actionToPlan = new HashMap<String,String>();
        // This resource maps only create and delete, to install and uninstall plans. It also has
        // no entry at all in planTimeoutMap.
        actionToPlan.put("create", "/com/sun/sap/InstallASWithDefaultExcptFilePlan");
        actionToPlan.put("delete", "/com/sun/sap/UninstallASWithDefaultExcptFilePlan");
        resourceToPlan.put("AppServerWithDefaultExceptionFile", actionToPlan);
            
        // Raw-typed maps, filled the same way as the plan table: one fresh inner map per resource.
        // No resource here has a "delete" entry. For example, a lookup of "delete" under "Oracle"
        // returns null from the inner map.
        planTimeoutMap=new HashMap();
        Map actionToTimeout = new HashMap();
        // AppServer is the only resource with a "create" timeout key. Every other resource's
        // timeout map starts at "start".
        actionToTimeout.put("create", "none.deployment.generaltimeout.SapAppServer.Install");
        actionToTimeout.put("start", "none.deployment.generaltimeout.SapAppServer.start");
        actionToTimeout.put("stop", "none.deployment.generaltimeout.SapAppServer.stop");
        actionToTimeout.put("online", "none.deployment.generaltimeout.SapAppServer.isonline");
        actionToTimeout.put("offline", "none.deployment.generaltimeout.SapAppServer.isoffline");
        planTimeoutMap.put("AppServer", actionToTimeout);
            
        actionToTimeout = new HashMap();
        actionToTimeout.put("start", "none.deployment.generaltimeout.SapCentralInstance.start");
        actionToTimeout.put("stop", "none.deployment.generaltimeout.SapCentralInstance.stop");
        actionToTimeout.put("online", "none.deployment.generaltimeout.SapCentralInstance.isonline");
        actionToTimeout.put("offline", "none.deployment.generaltimeout.SapCentralInstance.isoffline");
        planTimeoutMap.put("CentralInstance", actionToTimeout);

        actionToTimeout = new HashMap();
        actionToTimeout.put("start", "none.deployment.generaltimeout.SapEnqueueServer.start");
        actionToTimeout.put("stop", "none.deployment.generaltimeout.SapEnqueueServer.stop");
        actionToTimeout.put("online", "none.deployment.generaltimeout.SapEnqueueServer.isonline");
        actionToTimeout.put("offline", "none.deployment.generaltimeout.SapEnqueueServer.isoffline");
        planTimeoutMap.put("EnqueueServer", actionToTimeout);

        actionToTimeout = new HashMap();
        actionToTimeout.put("start", "none.deployment.generaltimeout.HAStoragePlus.start");
        actionToTimeout.put("stop", "none.deployment.generaltimeout.HAStoragePlus.stop");
        actionToTimeout.put("online", "none.deployment.generaltimeout.HAStoragePlus.isonline");
        actionToTimeout.put("offline", "none.deployment.generaltimeout.HAStoragePlus.isoffline");
        planTimeoutMap.put("HAStoragePlus", actionToTimeout);

        actionToTimeout = new HashMap();
        actionToTimeout.put("start", "none.deployment.generaltimeout.LogicalHost.start");
        actionToTimeout.put("stop", "none.deployment.generaltimeout.LogicalHost.stop");
        actionToTimeout.put("online", "none.deployment.generaltimeout.LogicalHost.isonline");
        actionToTimeout.put("offline", "none.deployment.generaltimeout.LogicalHost.isoffline");
        planTimeoutMap.put("LogicalHost", actionToTimeout);
            
        actionToTimeout = new HashMap();
        actionToTimeout.put("start", "none.deployment.generaltimeout.SapMessageServer.start");
        actionToTimeout.put("stop", "none.deployment.generaltimeout.SapMessageServer.stop");
        actionToTimeout.put("online", "none.deployment.generaltimeout.SapMessageServer.isonline");
        actionToTimeout.put("offline", "none.deployment.generaltimeout.SapMessageServer.isoffline");
        planTimeoutMap.put("MessageServer", actionToTimeout);

        actionToTimeout = new HashMap();
        actionToTimeout.put("start", "none.deployment.generaltimeout.NfsMount.start");
        actionToTimeout.put("stop", "none.deployment.generaltimeout.NfsMount.stop");
        actionToTimeout.put("online", "none.deployment.generaltimeout.NfsMount.isonline");
        actionToTimeout.put("offline", "none.deployment.generaltimeout.NfsMount.isoffline");
        planTimeoutMap.put("NFSMount", actionToTimeout);

        actionToTimeout = new HashMap();
        actionToTimeout.put("start", "none.deployment.generaltimeout.NfsShare.start");
        actionToTimeout.put("stop", "none.deployment.generaltimeout.NfsShare.stop");
        actionToTimeout.put("online", "none.deployment.generaltimeout.NfsShare.isonline");
        actionToTimeout.put("offline", "none.deployment.generaltimeout.NfsShare.isoffline");
        planTimeoutMap.put("NFSShare", actionToTimeout);

        actionToTimeout = new HashMap();
        actionToTimeout.put("start", "none.deployment.generaltimeout.Oracle.start");
        actionToTimeout.put("stop", "none.deployment.generaltimeout.Oracle.stop");
        actionToTimeout.put("online", "none.deployment.generaltimeout.Oracle.isonline");
        actionToTimeout.put("offline", "none.deployment.generaltimeout.Oracle.isoffline");
        planTimeoutMap.put("Oracle", actionToTimeout);

        actionToTimeout = new HashMap();
        // Group uses the Generic keys and maps only start and stop, matching the four-action plan
        // entry except that create has no timeout key.
        actionToTimeout.put("start", "none.deployment.generaltimeout.Generic.start");
        actionToTimeout.put("stop", "none.deployment.generaltimeout.Generic.stop");
        planTimeoutMap.put("Group", actionToTimeout);
	}

    /**
     * Returns the static map itself, so a put or remove by any caller changes what every later
     * caller sees. The outer get returns null for an unknown resource name; chaining get on that
     * result throws NullPointerException.
     */
    public static Map getSPSPlanInfo() {
        return resourceToPlan;
    }

    /**
     * Also returns the live static map. A resource present in the plan table can still be absent
     * here: get("AppServerWithDefaultExceptionFile") returns null, so callers must check the inner
     * map before reading an action from it.
     */
    public static Map getSPSPlanTimeouts() {
        return planTimeoutMap;
    }

    /**
     * Allocates a new map on each call, so later changes to the result do not touch varSet. A null
     * varSet, or a null array from getVarNames, throws NullPointerException before anything is
     * returned.
     */
    public static Map convertToMap(GeneratedVariableSettings varSet) {
        Map props = new HashMap();
        String[] varNames = varSet.getVarNames();
        // One entry per listed name, keyed by the name and valued with getVarValue for that name.
        // For example, names ["host","port"] give a two-entry map {host=…, port=…}. A name listed
        // twice just overwrites its own entry with the same lookup, so the map can hold fewer
        // entries than the array has.
        for (int i = 0; i < varNames.length; i ++) {
            props.put(varNames[i], varSet.getVarValue(varNames[i]));
        }
        // An empty name array yields an empty map rather than null, so callers can iterate the
        // result without a null check.
        return props;
    } 
}
