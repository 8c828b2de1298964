/*
 * Moves a resource group from the host where it is installed to a destination host by driving SPS
 * lookups, plans and group operations. execute(Map) reads and checks the request parameters, then
 * hands off to the five-argument execute. That method first checks the source host and its remote
 * agent, creates the group on the destination and runs a create plan there for each of the group's
 * resources. It then finds the new group's installed component and switches the group over, either
 * with a relocate plan or by stopping it on the source and starting it on the destination. Finally
 * it either deletes the destination group after a failure, or clears the source virtual host's
 * groupLocation, deletes the source group and refreshes the new one. The args map, params vector
 * and result flag are reused from step to step, so each step clears or resets them before use.
 */
package com.sun.web.admin.n1aa.n1sps.deployment;

import com.sun.n1.sps.model.component.ComponentVariableSettings;
import com.sun.n1.sps.model.component.GeneratedVariableSettings;
import com.sun.n1.sps.model.component.SummaryComponent;
import com.sun.n1.sps.model.host.AppInstance;
import com.sun.n1.sps.model.host.Host;
import com.sun.n1.sps.model.install.InstalledComponent;
import com.sun.n1.sps.model.install.InstalledComponentBean;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * This class will do the work for a move resource group request.
 * The goal is to re-create the group on the destination host
 * (and destroy all knowledge of it on the source host).
 * So if migration does not go as planned, and there is a failure, an attempt will be made 
 * to attempt to rollback the changes made.
 */
public class MoveResourceGroup extends SpsAbstractFunction {

    public static String INFO = "Move Resource Group";
    /**
     * Local codes that getResourceType returns and the per-resource switch tests; an unrecognised
     * type maps to 0, which matches no case and goes to the default branch.
     */
    private final int FILESYSTEM_RTYPE = 1;
    private final int LOGICALHOST_RTYPE = 2;
    private final int NFSSHARE_RTYPE = 3;
    private final int NFSMOUNT_RTYPE = 4;
    private final int CI_RTYPE = 5;
    private final int ORADB_RTYPE = 6;
    private final int APPSERVER_RTYPE = 7;
    private final int HAS_RTYPE = 8;
    private final int GROUP_RTYPE = 9;
    private final int ASWDEF_RTYPE = 10;
    private final int ENQSVR_RTYPE = 11;
    private final int MSGSVR_RTYPE = 12;


    /**
     * The function execute will handle the resource group specific work.
     */
    public boolean execute(Map s) {
	// Entry point for a request map: the group's installed component ID and the target host are
	// required, while force is optional; a missing required value sets an error and returns false
	// before any SPS call is made.
	String  resourceGroupID = null;
	String    resourceGroup = null;

	/** check the resource group id to move. */
	resourceGroupID = (String) s.get(SpsIdentifier.PARAM_RESOURCE_GROUPID);
	if (resourceGroupID == null) {
	    setError(SpsIdentifier.PARAM_RESOURCE_GROUPID + " not set");
	    return false;
	}
	appendLog(LogManager.LOG_DEBUG,SpsIdentifier.PARAM_RESOURCE_GROUPID + "=" + resourceGroupID);

	/** target host to move the group to. */
	String targetHost = (String) s.get(SpsIdentifier.PARAM_TARGET_HOST);
	if (targetHost == null) {
	    setError(SpsIdentifier.PARAM_TARGET_HOST + " not set");
	    return false;
	}
	appendLog(LogManager.LOG_DEBUG,SpsIdentifier.PARAM_TARGET_HOST + "=" + targetHost);

	/** metadata force flag (default false) */
	boolean force = false;
	// Boolean(String) yields true only for "true" in any letter case, so a value such as "yes" or
	// "1" leaves force false.
	String force_s = (String) s.get(SpsIdentifier.PARAM_FORCE);
	if (force_s != null) {
	    force = (new Boolean(force_s)).booleanValue();
	}
	appendLog(LogManager.LOG_DEBUG,SpsIdentifier.PARAM_FORCE + "=" + force);

	/** metadata undo flag (default false) */
	boolean undo = false; // without the user explicitly specifying it, by default undo will be false
	String undo_s = (String) s.get(SpsIdentifier.PARAM_UNDO);
	if (undo_s != null) {
	    undo = (new Boolean(undo_s)).booleanValue();
	}
	appendLog(LogManager.LOG_DEBUG,SpsIdentifier.PARAM_UNDO + "=" + undo);

	// execute the request
	return execute(resourceGroupID,targetHost,force,true,false);
    }

    /**
     * Same as the five-argument form with fakeMove false, so the remote agent check and the group
     * switch-over both run.
     */
    public boolean execute(String resourceGroupID, String destHost, boolean force, boolean undoOnError) {
        return execute(resourceGroupID, destHost, force, undoOnError, false);

    }

    /**
     * Returns true only when every resource was created on destHost and, for a real move, the
     * group was switched over; any unexpected exception is caught at the end and turned into
     * false. A fake move skips the source remote agent check and the relocate or stop/start step,
     * but still creates the resources and cleans up the source host.
     */
    public boolean execute(String srcHostInstGrpCmpID, String destHost, boolean force,
			   boolean undoOnError, boolean fakeMove) {
        boolean        result = false;
	boolean srcHostGrpStopped = false;

	try {	
	    appendLog(LogManager.LOG_DEBUG,"MoveResourceGroup: Group installed component ID = "
		      + srcHostInstGrpCmpID);

	    // Get the host on which the group is installed
	    Host srcHost = spsGetInstalledComponentHost(srcHostInstGrpCmpID);

	    // An ID that resolves to no host is treated as an invalid group ID.
	    if (srcHost == null) {
		appendLog(LogManager.LOG_ERROR,"MoveResourceGroup: Invalid resource group id");
		return false;
	    }

	    String srcHostName = srcHost.getName();
	    
	    // The comparison ignores case, so "NodeA" and "nodea" count as the same host and the
	    // method returns true without changing anything.
	    if (srcHostName.equalsIgnoreCase(destHost)) {
		appendLog(LogManager.LOG_INFO,"MoveResourceGroup: Source and Destination "
			      + "hosts are the same. Group already exists on host "
			      + destHost);
		return true;
	    }
	    // check the remote agent of the source host unless this is a fake move
		if(!fakeMove) {
	    AppInstance srcHostRA = srcHost.getAppRA();
	    
	    // A missing remote agent aborts the move unless force is set; with force, the ping below
	    // is skipped and the move continues.
	    if (srcHostRA == null) {
			appendLog(LogManager.LOG_ERROR,
				  "MoveResourceGroup: Invalid resource group id: "
				  + srcHostInstGrpCmpID + ".");
			appendLog(LogManager.LOG_ERROR,
				  ".The RA does not exists on the host where resource group is installed");
		if (!force)	{
		    appendLog(LogManager.LOG_ERROR, "MoveResourceGroup: Source host RA not found");
		    return false;
		}

	    }

	    if (srcHostRA != null) {
	    int srcHostRAPort = srcHostRA.getPort();
	    appendLog(LogManager.LOG_DEBUG,"MoveResourceGroup:Source host is = "
		      + srcHostName + "Source host port is = "
			  + String.valueOf(srcHostRAPort));

	    // An unreachable agent is tolerated only under force, in which case the move goes on even
	    // though the source host cannot be contacted.
	    boolean raReachable = spsPingRemoteAgent(srcHostRA.getIPAddress(),String.valueOf(srcHostRAPort));

	    if (!raReachable) {
		if (!force) {
			    appendLog(LogManager.LOG_ERROR,"MoveResourceGroup: Source host not reachable");
			    appendLog(LogManager.LOG_ERROR,"MoveResourceGroup: Force move not true, quitting");
		    return false;
		}
	    }
	    }
	}
	    // Get the group name of the group to move
	    GeneratedVariableSettings srcHostGrpVarset = spsGetInstalledComponentVarset(srcHostInstGrpCmpID);
	    // Without the group's variable settings there is no group name or virtual host to work
	    // from, so the move stops here.
	    if (srcHostGrpVarset == null) {
		appendLog(LogManager.LOG_ERROR,"MoveResourceGroup: Variable settings for group id "
			  + srcHostInstGrpCmpID + " is missing");
		return false;
	    }
	    
	    String groupName = srcHostGrpVarset.getVarValue("com.sun.sap#Generic:groupName");
		// envType later decides between the relocate plan (value "sc", compared ignoring case) and
		// the stop-then-start sequence.
		String envType = srcHostGrpVarset.getVarValue("com.sun.sap#Generic:envType");
	    
	    appendLog(LogManager.LOG_DEBUG,"MoveResourceGroup: Group name to move is = "
		      + groupName);

	    appendLog(LogManager.LOG_DEBUG,"MoveResourceGroup: Source host is reachable");

	    Map args = new HashMap();
	    
	    String grpVirtualHostName = srcHostGrpVarset.getVarValue("com.sun.sap#Generic:targetRefName");
	    
	    appendLog(LogManager.LOG_DEBUG,"MoveResourceGroup: group's virtual host name = "
		      + grpVirtualHostName);
	    // The virtual host is looked up by name through "hdb.h.lo" with an "NM:" prefix; its
	    // nodeList variable is the node list passed to createGroup.
	    args.put("ID", "NM:" + grpVirtualHostName);
	    Host vHost = (Host) getSpsManager().sps_execute("hdb.h.lo", args);

	    String nodeList = vHost.getVarValue("nodeList");

	    appendLog(LogManager.LOG_DEBUG,"MoveResourceGroup: Node list = " + nodeList);

	    appendLog(LogManager.LOG_DEBUG,"MoveResourceGroup: Creating group ("
		      + groupName + ") on dest host = " + destHost);
	    
	    // Any failure in creating the group returns false at once; nothing has been installed yet,
	    // so no undo is needed.
	    try {
		result = createGroup(srcHostGrpVarset.getName(), 
				     null, null, null,
				     nodeList, destHost);
	    } catch (Exception e) {
			appendLog(LogManager.LOG_DEBUG,"MoveResourceGroup:Exception occured "
			    + "during creation of group on " + destHost);
			setError("Exception: createGroup on " + destHost + " failed");
			return false;
	    }

	    if (!result) {
		appendLog(LogManager.LOG_ERROR,"MoveResourceGroup: Error in creating group " + groupName + " on dest"
			  + " host = " + destHost);
		return false;
	    }

	    appendLog(LogManager.LOG_DEBUG,"MoveResourceGroup: Successfully created group on "  + destHost);
	    
	    // we assume this operation will succeed.

	    // Get all the resources related to the group
	    ListResources groupRsrcs = new ListResources();
	    // Collects the resources belonging to the group on the source host; each one is recreated
	    // on destHost in the loop below.
	    groupRsrcs.execute(srcHostInstGrpCmpID, srcHost,true);

	    Resource[] rsrcs = groupRsrcs.getResources();
	    
	    String        createPlanParamFile = null;
	    // Stays true unless a create plan fails; it also stays true when the group has no
	    // resources at all, so an empty group goes straight to the switch-over.
	    boolean moveSucceeded = true;
	    Vector        params = new Vector();

	    appendLog(LogManager.LOG_DEBUG,"Creating the resources on the dest host");

	    if (rsrcs != null) {
		appendLog(LogManager.LOG_DEBUG,"MoveResourceGroup: Found resources for group "
			  + groupName);
		for (int i = 0; i < rsrcs.length; ++i) {

		    Resource rsrc = rsrcs[i];

		    String rsrcVarsetName = rsrc.getVarSetName();
		    
		    // An appserver bundled with an exception file and a separate
		    // exception file are not installed themselves.
		    if(rsrc.getExtendedType().equals("com.sun.sap#AppServerWithExceptionFile"))
		    {
			appendLog(LogManager.LOG_DEBUG, "Found Appserver With either default"
				  + " exception file or a custom exception file. "
				  + "We will not install this component, instead we will "
				  + "install the Appserver component contained in it.");
		    }
		    else if(rsrc.getExtendedType().equals("com.sun.sap#ExceptionFile")){
			appendLog(LogManager.LOG_DEBUG,"MoveResourceGroup: Ignoring exception file");
		    }
		    else
		    {

			Map           resVarset = rsrc.getResourceProperties();
			
			appendLog(LogManager.LOG_DEBUG,"MoveResourceGroup:Resource type = "
			      + rsrc.getResourceType());
			
			appendLog(LogManager.LOG_DEBUG,"MoveResourceGroup:Resource varset = "
				  + rsrcVarsetName);

			
			// The plan info maps each resource type to a map of plan names; only its "create"
			// entry is used here. A type with no entry leaves planToRun null for the default
			// branch to fill in.
			Map allPlans = SpsUtil.getSPSPlanInfo();
			// Now get the plans for the resource type
			
			Map resourcePlans = (HashMap) allPlans.get(rsrc.getResourceType());
			
			String planToRun = null;
			if (resourcePlans != null) {
			    planToRun = (String) resourcePlans.get("create");
			    appendLog(LogManager.LOG_DEBUG,"MoveResourceGroup:Plan to Run = " + planToRun );
			}
			
			createPlanParamFile = null;
			String nfsShareVHostName;
			String nfsSharePath;
			String nfsShareOptions;
			String deviceGroup;
			String hasVHostName;
			
			// Types whose case holds only a break run the create plan with no parameter file.
			// FILESYSTEM_RTYPE and GROUP_RTYPE have no case, so they reach the default branch, as
			// does any unknown type.
			switch (getResourceType(rsrc.getResourceType())) {
			    
			case LOGICALHOST_RTYPE:
			    break;


			case NFSMOUNT_RTYPE:
			    break;


			case CI_RTYPE:
			    break;


			case ORADB_RTYPE:
			    break;


			case ASWDEF_RTYPE:
			    // if we find an appserver with a default exception file, just skip it 
			    appendLog(LogManager.LOG_DEBUG, "MoveResourceGroup: Control should not"
				      + " reach the case appserver with default exception file.");
			    // continue skips both the plan run and the parameter file deletion for this
			    // resource.
			    continue;


			case APPSERVER_RTYPE:
			    
			    // For an appserver with the varset compRef a new component
			    // varset is created from the resource properties and used
			    // for the installation.
			    if(rsrcVarsetName.equals("compRef"))
			    {
				appendLog(LogManager.LOG_DEBUG, "MoveResourceGroup: Found an appserver with "
					  + "a varset compRef");
				String vars = "groupName=" + resVarset.get("com.sun.sap#Generic:groupName") + ";";
				if(resVarset.get("com.sun.sap#Generic:groupDescription") != null)
				    vars+= "groupDescription=" + resVarset.get("com.sun.sap#Generic:groupDescription") + ";";
				vars+= "resourceName=" + resVarset.get("com.sun.sap#Generic:resourceName") + ";";
				vars+= "envType=" + resVarset.get("com.sun.sap#Generic:envType") + ";";
				
				// Now add all the optional variables.

				if(resVarset.get("com.sun.sap#Generic:preStartUserExit") != null)
				    vars += "preStartUserExit=" + resVarset.get("com.sun.sap#Generic:preStartUserExit") + ";";
				
				if(resVarset.get("com.sun.sap#Generic:postStartUserExit") != null)
				    vars += "postStartUserExit=" + resVarset.get("com.sun.sap#Generic:postStartUserExit") + ";";
				
				if(resVarset.get("com.sun.sap#Generic:preStopUserExit") != null)
				    vars += "preStopUserExit=" + resVarset.get("com.sun.sap#Generic:preStopUserExit") + ";";

				if(resVarset.get("com.sun.sap#Generic:postStopUserExit") != null)
				    vars += "postStopUserExit=" + resVarset.get("com.sun.sap#Generic:postStopUserExit") + ";";

				if(resVarset.get("com.sun.sap#Generic:preRelocateUserExit") != null)
				    vars += "preRelocateUserExit=" + resVarset.get("com.sun.sap#Generic:preRelocateUserExit") + ";";

				if(resVarset.get("com.sun.sap#Generic:postRelocateUserExit") != null)
				    vars += "postRelocateUserExit=" + resVarset.get("com.sun.sap#Generic:postRelocateUserExit") + ";";

				if(resVarset.get("com.sun.sap#Generic:createdBy") != null)
				    vars += "createdBy=" + resVarset.get("com.sun.sap#Generic:createdBy") + ";";

				if(resVarset.get("com.sun.sap#Generic:ciLhName") != null)
				    vars += "ciLhName=" + resVarset.get("com.sun.sap#Generic:ciLhName") + ";";

				if(resVarset.get("com.sun.sap#Generic:asLhName") != null)
				    vars += "asLhName=" + resVarset.get("com.sun.sap#Generic:asLhName") + ";";

				if(resVarset.get("com.sun.sap#Generic:sapSid") != null)
				    vars += "sapSid=" + resVarset.get("com.sun.sap#Generic:sapSid") + ";";

				if(resVarset.get("com.sun.sap#Generic:asSystemInstanceNumber") != null)
				    vars += "asSystemInstanceNumber=" + resVarset.get("com.sun.sap#Generic:asSystemInstanceNumber") + ";";

				if(resVarset.get("com.sun.sap#Generic:instanceSize") != null)
				    vars += "instanceSize=" + resVarset.get("com.sun.sap#Generic:instanceSize") + ";";

				if(resVarset.get("com.sun.sap#Generic:accServiceID") != null)
				    vars += "accServiceID=" + resVarset.get("com.sun.sap#Generic:accServiceID") + ";";

				if(resVarset.get("com.sun.sap#Generic:srmProject") != null)
				    vars += "srmProject=" + resVarset.get("com.sun.sap#Generic:srmProject") + ";";

				if(resVarset.get("com.sun.sap#Generic:ciInstanceName") != null)
					vars += "ciInstanceName=" + resVarset.get("com.sun.sap#Generic:ciInstanceName") + ";";
				// isNewSapVersion is the last entry and, unlike the others, carries no trailing
				// semicolon.
				if(resVarset.get("com.sun.sap#Generic:isNewSapVersion") != null)
					vars += "isNewSapVersion=" + resVarset.get("com.sun.sap#Generic:isNewSapVersion");

				args.clear();
				args.put("comp","NM:/com/sun/sap/resourcetypes/AppServer");

				appendLog(LogManager.LOG_DEBUG, "MoveResourceGroup: Vars for the appserver are:" 
					  + "\n" + vars);
				
				// Picks a varset name not yet used on the AppServer component. For group G1 the
				// candidates are G1, then G11, G12 and so on, because the counter is appended to
				// the group name.
				String ascompVarsetName = groupName;

				int count = 1;
				while(existsCompVarset(ascompVarsetName, "/com/sun/sap/resourcetypes/AppServer")) {
				    ascompVarsetName = groupName + String.valueOf(count);
					count++; 
				}

				args.put("name", ascompVarsetName);
				args.put("vars", vars);

				appendLog(LogManager.LOG_DEBUG, "MoveResourceGroup: Create a new varset " + ascompVarsetName + 
					  " for the appserver.");
				
				// A null result only records an error; the plan below still runs with the new
				// varset name.
				ComponentVariableSettings varset = (ComponentVariableSettings) getSpsManager().sps_execute("cdb.vs.add", args);
				
				if (varset == null) {
						setError("MoveResourceGroup: Error in creating the appserver component varset");

				}
				
				appendLog(LogManager.LOG_DEBUG, "MoveResourceGroup: Using " + ascompVarsetName +
					  " for the appserver creation");
				// The plan below installs the appserver with the newly created varset instead of
				// compRef.
				rsrcVarsetName = ascompVarsetName;
					
			    }
			    break;
			 
			case NFSSHARE_RTYPE:
			    // The share path and share options are read from the share's virtual host and
			    // written to the plan's parameter file in that order.
			    nfsShareVHostName = (String) resVarset.get("com.sun.sap#Generic:targetRefName");
			    args.clear();
			    args.put("ID", "NM:" + nfsShareVHostName);
			    vHost = (Host) getSpsManager().sps_execute("hdb.h.lo", args);
			    nfsSharePath = vHost.getVarValue("nfsSharePath");
			    nfsShareOptions = vHost.getVarValue("nfsShareOptions");
			    params.clear();
			    params.add(nfsSharePath);
			    params.add(nfsShareOptions);
			    // Now construct the paramfile
			    createPlanParamFile = spsConstructPlanParamFile(planToRun, params);
			    break;

			case HAS_RTYPE:
			    hasVHostName = (String) resVarset.get("com.sun.sap#Generic:targetRefName");
			    args.clear();
			    args.put("ID","NM:" + hasVHostName);
			    vHost = (Host) getSpsManager().sps_execute("hdb.h.lo", args);
			    // An empty string stands in for a missing device group, so the parameter file
			    // always holds exactly one value.
			    deviceGroup = vHost.getVarValue("deviceGroup");

			    params.clear();

			    if (deviceGroup != null)
				params.add(deviceGroup);
			    else
				params.add("");
			    createPlanParamFile = spsConstructPlanParamFile(planToRun, params);
			    break;
			    
			case ENQSVR_RTYPE:
			    break;
			    
			case MSGSVR_RTYPE:
			    break;
			    
			default:
			    // Only when no create plan was configured for this type is a plan asked of
			    // getGDSResPlan; a configured plan is kept as it is.
			    if (planToRun == null) {
							appendLog(LogManager.LOG_INFO,"MoveResourceGroup: GDS resource type "
						              + rsrc.getResourceType());
				    planToRun = getGDSResPlan(rsrc.getResourceType(), 1);
				}
			    break;
			}
			
			// Now run the plan
			result = false;
			// Runs the create plan on destHost with the resource's varset and any parameter file;
			// a thrown exception is logged and counts as a failed run.
			try {
			    result = spsRunPlan(planToRun,
						null,null,null,
						createPlanParamFile,
						rsrcVarsetName,
						destHost,
						true);
			}
			catch (Exception e) {
			    appendLog(LogManager.LOG_ERROR,"MoveResourceGroup: Error in running plan "
				    + planToRun + " on host " + destHost);
			    appendLog(LogManager.LOG_ERROR,e.getMessage());
			    result = false;
			}

			// The parameter file is deleted after every run, whether the plan succeeded or not; it
			// is null for types that built no file.
			spsDeleteFile(createPlanParamFile);

			// see if the result from running the plan was an error
			if (!result) {
			    appendLog(LogManager.LOG_ERROR,"MoveResourceGroup:Error running plan "
				      + planToRun + "on host " + destHost);
			} else {
			    appendLog(LogManager.LOG_INFO,"MoveResourceGroup: Successfully installed resource "
				      + resVarset.get("com.sun.sap#Generic:resourceName"));
			}
			
			// The first failing resource ends the loop, so the remaining resources are never
			// created; those already created stay in place until the undo path deletes the
			// destination group.
			if (!result)    {
			    moveSucceeded = false;
			    break;
			}
		    }
		}
	    }
	    GeneratedVariableSettings dstHostGrpVarset = null;
	    String dstHostInstGrpCmpID = null;
	    // Set only when the source stop failed and force let the move continue; the stop is then
	    // tried once more after the move succeeds.
	    boolean grpStopAttemptedOnSrcHost = false;
	    boolean grpStoppedOnSrcHost = false;
	    if (moveSucceeded)	{
		appendLog(LogManager.LOG_DEBUG,"MoveResourceGroup: Move succeeded, Start the group");

		args.clear();
		// Lists the installed components on destHost and keeps the first one whose component is
		// named "Group" and whose groupName matches the moved group.
		args.put("host","NM:" + destHost);
		InstalledComponentBean[] icompbeans = 
		    (InstalledComponentBean[]) getSpsManager().sps_execute("cdb.ic.lbh", args);

		for (int i = 0; i < icompbeans.length; ++i) {
		    InstalledComponentBean icb = icompbeans[i];
		    InstalledComponent ic  = icb.getInstalledComponent();
		    SummaryComponent sc = icb.getComponent();

		    if (sc.getName().equals("Group")) {
			GeneratedVariableSettings varset = spsGetInstalledComponentVarset(ic.getID().toString());
			if (varset.getVarValue("com.sun.sap#Generic:groupName").equals(groupName)) {
			    dstHostInstGrpCmpID = ic.getID().toString();
			    dstHostGrpVarset = varset;
			    break;
			}
		    }

		}
		// a fake move has no group to relocate or start
		if (fakeMove)
		    result = true;
		else
		    result = false;
		appendLog(LogManager.LOG_DEBUG,"MoveResourceGroup: Got the installed componentID of the new group = "
			  + dstHostInstGrpCmpID);

		// When the new group's component is not found on a real move, result stays false and the
		// move is treated as failed.
		if (dstHostInstGrpCmpID != null && !fakeMove) {
			// For "sc" environments a single relocate plan with the group name, destHost and
			// "FALSE" moves the group, and the source group is not stopped separately.
			if(envType.equalsIgnoreCase("sc"))	{
			    params.clear();
                params.add(groupName);
				params.add(destHost);
				params.add("FALSE");
				createPlanParamFile = spsConstructPlanParamFile("/com/sun/sap/RelocateGroupPlan", params);
				try	{
					result = spsRunPlan("/com/sun/sap/RelocateGroupPlan",
								null,null,null,
								createPlanParamFile,
								null,
								destHost,
								           false);
				}
				catch (Exception e) {
				    appendLog(LogManager.LOG_ERROR,"MoveResourceGroup: Error in running plan "
					      + "/com/sun/sap/RelocateGroupPlan" + " on host " + destHost);
				    appendLog(LogManager.LOG_ERROR,e.getMessage());
				    result = false;
				}
				
				spsDeleteFile(createPlanParamFile);
				// see if the result from running the plan was an error
				if (!result) {
				    appendLog(LogManager.LOG_ERROR,"MoveResourceGroup:Error running plan "
					      + "/com/sun/sap/RelocateGroupPlan" + "on host " + srcHostName);
				} else {
				    appendLog(LogManager.LOG_INFO,"MoveResourceGroup: Successfully relocated the group "
					      + groupName + " from host " + srcHostName + " to host " + destHost);
				}
			}
			else	{
			    // The ModifyResourceGroup operation codes used here line up with the log text: 0
			    // goes with stopping, 1 with starting and 2 with refreshing.
			    ModifyResourceGroup mrgroup = new ModifyResourceGroup();
			    result = mrgroup.execute(srcHostInstGrpCmpID, 0);
			    
			    if (!result) {
				appendLog(LogManager.LOG_ERROR,"MoveResourceGroup: Error in stopping"
					  + "group " + groupName + " on host " + srcHostName); 
				// With force, the failed stop is bypassed and remembered for a later retry.
				// Without force, the group is optionally restarted on the source, and result is
				// set to false whatever the restart returns.
				if (force) {
				    appendLog(LogManager.LOG_INFO,"MoveResourceGroup: Force option "
					      + "set Continuing with group move");
				    result = true;
				    grpStopAttemptedOnSrcHost = true;
				} else {
				    appendLog(LogManager.LOG_INFO,"MoveResourceGroup: Force option not"
					      + " set aborting group move due to error in stopping"
					      + " group on  source host " + srcHostName);
				    if (undoOnError) {
					appendLog(LogManager.LOG_INFO, "MoveResourceGroup: Undo flag set"
						  + " restarting the group on source host"  + srcHostName);
					result = mrgroup.execute(srcHostInstGrpCmpID, 1);
					if (!result) {
							appendLog(LogManager.LOG_ERROR, "MoveResourceGroup: "
						          + "Error in starting the resource on source host "
						          + srcHostName);
					}
					result = false;
					
				    }
				}
			    
			    } else {
				grpStoppedOnSrcHost = true;
			    }
		    	
			    // Starts the new group with the force flag. If that fails and undo is on, the new
			    // group is stopped and the source group restarted; the move is then reported as
			    // failed whatever those steps return.
			    if (result) {
					result = mrgroup.execute(dstHostInstGrpCmpID,
					                         1,
							                 force);
					appendLog(LogManager.LOG_DEBUG, "MoveResourceGroup: ModifyResourceGroup for start result is " + result);
					if (!result)  {
							appendLog(LogManager.LOG_DEBUG, "MoveResourceGroup: Error in starting the group "
							          + groupName + " on destination host " + destHost);
						   
					    if (undoOnError) {
						result = mrgroup.execute(dstHostInstGrpCmpID, 0);
						if (!result) {
								appendLog(LogManager.LOG_ERROR, "MoveResourceGroup: Unable to stop the"
								          + " group as part of undo on dest host " + destHost);
						}
						
						appendLog(LogManager.LOG_DEBUG, "MoveResourceGroup: Restarting the group on"
							  + " source host");
						result = mrgroup.execute(srcHostInstGrpCmpID, 1);
					    
						if (!result) {
								appendLog(LogManager.LOG_ERROR, "MoveResourceGroup: Error in starting the" 
								          + " group on source host");
						}
				    }
				    
				    
					result = false;
			    	}                                     
		    	}
	    	}
		} else {
			    // Only logged here; for a real move result is already false, and for a fake move
			    // result stays true even without an ID.
			    if(dstHostInstGrpCmpID == null) {
				appendLog(LogManager.LOG_DEBUG,"MoveResourceGroup: Error in getting the installed "
					  + " component ID of the group " + groupName + " on destination host " + destHost);
			    }
				    
		}
		
		if (!result) {
		    moveSucceeded = false;
		} 
	    }

	    // If the move failed, the group is deleted from the destination host when undo is set.
	    // Otherwise the groupLocation attribute of the source virtual host is cleared, the group
	    // is deleted from the source host and refreshed on the destination host.

	    appendLog(LogManager.LOG_DEBUG, "MoveResourceGroup: Analyze moveSucceeded");
	    
	    // Without undo, the components already created on destHost are left in place and the
	    // method returns false.
	    if(!moveSucceeded)  {
		
		if (!undoOnError) {
			appendLog(LogManager.LOG_DEBUG, "MoveResourceGroup: Failed. Undo not set There may be some" 
				  + " component installed on target host ");
		    return false;
		}
		// delete the group from the destination host

		appendLog(LogManager.LOG_DEBUG, "MoveResourceGroup: Deleting group on " + destHost);
		// since we have gone to the trouble of creating this group here, destHost, we will go ahead
		// and delete it
		startStopDeleteGroup(3,
					  groupName, null,null,null,
					  destHost, true);

		// Now set the status of the earlier created group to STATUS_UNKOWN

		ResourceCache c = new ResourceCache();
		// Marks the destination group's cached status as 0, which the log calls STATUS_UNKNOWN. If
		// the failure happened during resource creation, the component lookup never ran and this
		// ID is still null.
		c.setComponentID(dstHostInstGrpCmpID);
		c.setStatus(0);
		// A database error is only logged; the method still returns false for the failed move.
		try {
			appendLog(LogManager.LOG_DEBUG, "MoveResourceGroup: Updating status of " + groupName + 
				  " group with groupID " + dstHostInstGrpCmpID + " to STATUS_UNKNOWN");
				DatabaseManager.setResourceState(c);
		    
		} catch (SQLException e) {
			appendLog(LogManager.LOG_ERROR, "MoveResourceGroup: SQL Exception occured"
				      + " while updating the status");
			appendLog(LogManager.LOG_ERROR, "MoveResourceGroup: Making Group move"
				      + " success without proper status");
		}

	    } else {
		// set the groupLocation variable of the source host's virtual host to blank

		String groupVhostName = srcHostGrpVarset.getVarValue("com.sun.sap#Generic:targetRefName");

		// "hdb.h.mod" sets groupLocation to an empty value on the group's virtual host, and the
		// host it returns is read back to confirm the attribute is now "".
		args.clear();
		args.put("ID","NM:" + groupVhostName);
		args.put("attr","groupLocation=");
		vHost = (Host) getSpsManager().sps_execute("hdb.h.mod", args);

		String groupLoc = vHost.getVarValue("groupLocation");

		if (groupLoc.equals(""))
		    appendLog(LogManager.LOG_INFO, "MoveResourceGroup: " +
			      "Successfully cleared the" + "groupLocation attribute on the source host");
		else
		    appendLog(LogManager.LOG_WARNING,
			      "MoveResourceGroup: " +
			      "source host groupLocation" + "attribute cannot be cleared");

		
		// Stop the group on the source host again if the earlier stop failed
		
		if (!fakeMove && !envType.equalsIgnoreCase("sc")) {

			// Retries the stop only when the earlier stop on the source failed and force let the
			// move proceed; the retry's outcome is logged and does not change the return value.
			if(grpStopAttemptedOnSrcHost) {
			    ModifyResourceGroup mrgroup = new ModifyResourceGroup();
				result = mrgroup.execute(srcHostInstGrpCmpID, 0);
				if (!result) {
				    appendLog(LogManager.LOG_DEBUG, "MoveResourceGroup: " + 
					      "Error in stopping the group on "  + srcHostName);
				}
				else  {
				    appendLog(LogManager.LOG_DEBUG, "MoveResourceGroup: " + 
					      "Successfully stopped the group on "  + srcHostName);
				}
			}
		}

		// delete the group from the source host
		appendLog(LogManager.LOG_DEBUG, "MoveResourceGroup: Deleting group on " + srcHostName);
		
		// The source group is deleted and its cached status reset even if the retried stop above
		// failed.
		startStopDeleteGroup(3,
					  groupName, null,null,null,
					  srcHostName, true);
		// Now set the status of the created group to STATUS_UNKOWN
		ResourceCache c = new ResourceCache();
		c.setComponentID(srcHostInstGrpCmpID);
		c.setStatus(0);
		try {
			appendLog(LogManager.LOG_DEBUG, "MoveResourceGroup: Updating status of group " + groupName + 
				  "with groupID " + srcHostInstGrpCmpID + " to STATUS_UNKNOWN");
				DatabaseManager.setResourceState(c);
		    
		} catch (SQLException e) {
			appendLog(LogManager.LOG_ERROR, "MoveResourceGroup: SQL Exception occured"
				      + " while updating the status");
		}
		
		// refresh the group on destination host so that it knows that is installed on the
		// destination host
		appendLog(LogManager.LOG_INFO, "MoveResourceGroup: Refreshing the group "
			  + groupName + " with ID " + dstHostInstGrpCmpID+ " after move to " + destHost);
		ModifyResourceGroup mrgroup = new ModifyResourceGroup();
		// A failed refresh is logged at info level only; the move is still reported as successful.
		if(mrgroup.execute(dstHostInstGrpCmpID, 2)) {
		    appendLog(LogManager.LOG_INFO, "MoveResourceGroup: Successfully refreshed "
			      + "the resource group " + groupName + " on host " + destHost); 
		} else {
		    appendLog(LogManager.LOG_INFO, "MoveResourceGroup: Error in refreshing " +
			      "the resource group " + groupName + " on host " + destHost);
		    appendLog(LogManager.LOG_INFO, "MoveResourceGroup: Making move operation" +
			      " successfull.");
		    appendLog(LogManager.LOG_INFO, "MoveResourceGroup: Perform refresh operation" +
			      " to refresh the group");		    
		}
		appendLog(LogManager.LOG_INFO, "MoveResourceGroup: Succeeded");
	    }
	    // True only if resource creation and the switch-over both succeeded; the cleanup steps
	    // above do not affect it.
	    return moveSucceeded;
        }
	catch (Exception e) {
	    // Any exception thrown along the way, including from a null lookup result, ends here and
	    // returns false, with no rollback of the steps already done.
	    appendLog(LogManager.LOG_ERROR, e.getMessage());
	    e.printStackTrace();
	    return false;
	}
    }
    /**
     * Compares the type string with the Resource constants in turn and returns the matching local
     * code; a null or unrecognised string returns 0.
     */
    private int getResourceType(String rtype)
    {
        if (rtype != null) {
			if (rtype.equals(Resource.RESOURCE_TYPE_FILESYSTEM)) {
				return FILESYSTEM_RTYPE;
        }
			else if (rtype.equals(Resource.RESOURCE_TYPE_LOGICALHOST)) {
				return LOGICALHOST_RTYPE;
        }
			else if (rtype.equals(Resource.RESOURCE_TYPE_NFSSHARE)) {
				return NFSSHARE_RTYPE;
        }
			else if (rtype.equals(Resource.RESOURCE_TYPE_NFSMOUNT)) {
				return NFSMOUNT_RTYPE;
        }
			else if (rtype.equals(Resource.RESOURCE_TYPE_SAPCI)) {
				return CI_RTYPE;
        }
			else if (rtype.equals(Resource.RESOURCE_TYPE_ORADB)) {
				return ORADB_RTYPE;
        }
			else if (rtype.equals(Resource.RESOURCE_TYPE_APPSERVER)) {
				return APPSERVER_RTYPE;
        }
			else if(rtype.equals(Resource.RESOURCE_TYPE_HAS)) {
				return HAS_RTYPE;
			}
			else if(rtype.equals(Resource.RESOURCE_TYPE_GROUP)) {
				return GROUP_RTYPE;
			}
			else if(rtype.equals(Resource.RESOURCE_TYPE_ASWDEF)) {
				return ASWDEF_RTYPE;
			}
			else if(rtype.equals(Resource.RESOURCE_TYPE_ENQSVR)) {
				return ENQSVR_RTYPE;
			}
			else if(rtype.equals(Resource.RESOURCE_TYPE_MSGSVR)) {
				return MSGSVR_RTYPE;
			}
		}
		return 0;
    }
}
