/*
 * Deploys an SAP application server into a new resource group on a target host, linked to an
 * installed central instance or message server. The map-based execute unpacks its arguments and
 * hands them to the typed execute, which validates each one and reads the SID, logical host and
 * instance name from the referenced component's variable settings. It then creates three component
 * variable settings in order (group, logical host, and app server with exception file) and creates
 * the group on the target host. Next it runs the logical host plan and the app server install
 * plan, finds the installed group on that host, and starts and refreshes it. A failure after the
 * group exists deletes the group, and every failure path calls setError and returns false.
 */
package com.sun.web.admin.n1aa.n1sps.deployment;

import com.sun.n1.sps.model.component.ComponentVariableSettings;
import com.sun.n1.sps.model.component.GeneratedVariableSettings;
import com.sun.n1.sps.model.component.SummaryComponent;
import com.sun.n1.sps.model.install.InstalledComponent;
import com.sun.n1.sps.model.install.InstalledComponentBean;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;

import java.util.HashMap;
import java.util.Map;

/**
 * Inherits from SpsAbstractFunction the logging (appendLog), error reporting (setError), the SPS
 * manager and the helpers that create, run and delete groups and plans; the class keeps no fields
 * of its own.
 */
public class DeploySAPAppServer extends SpsAbstractFunction
{

    /**
     * Main executor function
     * 
     * @param args -- key/value pairs keyed by the SpsIdentifier PARAM_* names:
     *	resource id, logical host, target host, SAP system number, SAP profile,
     *	interface, interface type, SRM project and exception file
     * @return true if execution successful
     * @see com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction.execute
     */
    public boolean execute( Map args )
    {
	appendLog(LogManager.LOG_DEBUG, "DeploySAPAppServer");
        // Each value is a plain cast from the map, so a missing key gives null, and a non-String
        // value throws ClassCastException here, since this method has no try block.
        String resourceID = (String) args.get(SpsIdentifier.PARAM_RESOURCEID);
        String asLogicalHost = (String)
            args.get(SpsIdentifier.PARAM_LOGICAL_HOST);
        String targetHost = (String) args.get(SpsIdentifier.PARAM_TARGET_HOST);
        String asSysInstNum = (String) args.get(SpsIdentifier.PARAM_SAP_SYSNUM);
        String instanceSize = (String) args.get(SpsIdentifier.PARAM_SAP_PROFILE);
        String interfaceName = (String) args.get(SpsIdentifier.PARAM_INTERFACE);
        String interfaceType = (String) args.
            get(SpsIdentifier.PARAM_INTERFACETYPE);
        String srmProject = (String) args.
            get(SpsIdentifier.PARAM_SAP_SRMPROJECT);
        String exceptionFile = (String) args.
            get(SpsIdentifier.PARAM_SAP_EXCEPTIONFILE);

	// The values go in the typed signature's order, so srmProject comes before interfaceName even
	// though the map reads them in a different order.
	boolean ret = execute(resourceID, asLogicalHost, targetHost, asSysInstNum,
				instanceSize, srmProject, interfaceName,
				interfaceType, exceptionFile);
	return ret;
    }

    /**
     * Executor for DeploySAPAppServer
     *    Creates an app server resource group for the SAP CI or message server
     *        whose resource id is passed in, and installs the app server in it.
     * @param resourceID - id of the CI or message server resource.
     * @param asLogicalHost - Name used for logical host for AS.
     * @param targetHost - host to install app server.
     * @param asSysInstNum - instance no. (0..99)
     * @param instanceSize - instance size (values -- small|medium|large)
     * @param srmProject - SRM project name
     * @param interfaceName - interface or IPMP group name for the logical host of the AS
     * @param interfaceType - C for an interface, M for an IPMP group
     * @param exceptionFile - exception file name, or null for the default one
     * @return true if the app server group was created
     */
    public boolean execute( String resourceID, String asLogicalHost,
    			    String targetHost, String asSysInstNum,
    			    String instanceSize, String srmProject,
                            String interfaceName, String interfaceType,
                            String exceptionFile ) {
	appendLog(LogManager.LOG_DEBUG, "Deploying AppServer");
        // Everything sits in one try block, so any exception, including a NumberFormatException
        // from a non-numeric instance number or a failure in an SPS call, ends with the exception
        // message passed to setError and a false result, with no cleanup.
        try {
            // Validate parameters
            if ( resourceID == null ) {
                setError(SpsIdentifier.PARAM_RESOURCEID + " not set");
                return false;
            }
	    appendLog(LogManager.LOG_DEBUG,
			SpsIdentifier.PARAM_RESOURCEID + "=" + resourceID);

            if ( asLogicalHost == null ) {
                setError(SpsIdentifier.PARAM_LOGICAL_HOST + " not set");
                return false;
            }
	    appendLog(LogManager.LOG_DEBUG,
			SpsIdentifier.PARAM_LOGICAL_HOST + "=" + asLogicalHost);

            if ( targetHost == null ) {
                setError(SpsIdentifier.PARAM_TARGET_HOST + " not set");
                return false;
            }
	    appendLog(LogManager.LOG_DEBUG,
			SpsIdentifier.PARAM_TARGET_HOST + "=" + targetHost);

            if ( asSysInstNum == null ) {
                setError(SpsIdentifier.PARAM_SAP_SYSNUM + " not set");
                return false;
            } else {
                // parseInt accepts a sign and leading zeros, so "7", "07" and "+7" all pass as 7;
                // later steps use the original string, so "7" and "07" produce different group
                // names.
                int iInst = Integer.parseInt(asSysInstNum);
                if (iInst < 0 || iInst > 99 ) {
                    setError(SpsIdentifier.PARAM_SAP_SYSNUM + " not IN Range 0..99");
                    return false;
                }
            }
	    appendLog(LogManager.LOG_DEBUG,
			SpsIdentifier.PARAM_SAP_SYSNUM + "=" + asSysInstNum);

            if ( instanceSize == null ) {
                setError(SpsIdentifier.PARAM_SAP_PROFILE + " not set");
                return false;
            } else {
                // Matching ignores case but keeps the caller's spelling, so "Large" is accepted
                // and written as "Large" into the app server variables.
                if (instanceSize.equalsIgnoreCase("small") ||
                    instanceSize.equalsIgnoreCase("medium") ||
                    instanceSize.equalsIgnoreCase("large")) {
                    // Accepted instance sizes
                } else {
                    setError(SpsIdentifier.PARAM_SAP_PROFILE + ": \"" +
                        instanceSize + "\" unkown");
                    return false;
                }
            }
	    appendLog(LogManager.LOG_DEBUG,
			SpsIdentifier.PARAM_SAP_PROFILE + "=" + instanceSize);

	    // The SRM project is optional; both null and the empty string become "default", which is
	    // later written into the app server variables.
	    if (srmProject == null) {
		appendLog(LogManager.LOG_INFO,
                        "DeploySAPAppServer: srmProject is null. " +
                        "Assuming default as the value");
                srmProject = "default";
            } else if(srmProject.equals("")) {
                appendLog(LogManager.LOG_INFO,
                        "DeploySAPAppServer: srmProject is either null or empty. " +
                        "Assuming default as the value");
                srmProject = "default";
            }
	    appendLog(LogManager.LOG_DEBUG,
			SpsIdentifier.PARAM_SAP_SRMPROJECT +
			"=" + srmProject);

            if ( interfaceName == null ) {
                setError(SpsIdentifier.PARAM_INTERFACE + " not set");
                return false;
            }
	    appendLog(LogManager.LOG_DEBUG,
			SpsIdentifier.PARAM_INTERFACE + "=" + interfaceName);

            // Only C or M is accepted, in either case; later, C selects the interface variable and
            // any other accepted value selects ipmpgroup.
            if ( interfaceType == null ) {
                setError(SpsIdentifier.PARAM_INTERFACETYPE + " not set");
                return false;
            } else if (interfaceType.equalsIgnoreCase("c") ||
                       interfaceType.equalsIgnoreCase("m")) {
            } else {
                setError(SpsIdentifier.PARAM_INTERFACETYPE + ": \"" +
                    interfaceType + "\" unkown");
                return false;
            }
	    appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_INTERFACETYPE +
			"=" + interfaceType);

     /*
      * If there is no exceptionFile then deploy using the default
      * exception file component and plan.
      * */

      if (exceptionFile == null) {
        appendLog(LogManager.LOG_DEBUG,
            SpsIdentifier.PARAM_SAP_EXCEPTIONFILE + " not set");
      } else if(exceptionFile.equals("")) {
          // An empty name becomes null, so the default exception file component and plan are
          // chosen below, the same as when no name is given.
          appendLog(LogManager.LOG_INFO,
                  "DeploySAPAppServer: exceptionFile is either null or empty. " +
                  "Removing the value");
          exceptionFile = null;
      } else {
        appendLog(LogManager.LOG_DEBUG,
            SpsIdentifier.PARAM_SAP_EXCEPTIONFILE + "=" + exceptionFile);
      }

          // Set only when a step fails after the group was created on the target host; it triggers
          // deletion of that group at the end.
          boolean cleanup = false;
          //Get the appropriate CI/MessageServer component varset for the 
          //resource ID and read SID, logical host and instance name from it.
          GeneratedVariableSettings ciMsVarset = spsGetInstalledComponentVarset(resourceID);
          String sapSid = "";
          String ciMsLhName = "";
          String ciMsInstanceName = "";
          // The sys.name variable decides which fields to read: for a central instance the
          // instance name is DVEBMGS plus its system instance number, e.g. number 00 gives
          // DVEBMGS00, while a message server stores its instance name directly.
          if (ciMsVarset.getVarValue("com.sun.sap#Generic:sys.name").
                equals("CentralInstance")) {
             sapSid = ciMsVarset.getVarValue("com.sun.sap#Generic:sapSid");
             ciMsLhName = ciMsVarset.getVarValue("com.sun.sap#Generic:ciLhName");
             String ciSysInstNum = ciMsVarset.getVarValue("com.sun.sap#Generic:systemInstanceNumber");
             ciMsInstanceName = (new StringBuffer()).append("DVEBMGS").append(ciSysInstNum).toString();
         } else if (ciMsVarset.getVarValue("com.sun.sap#Generic:sys.name").
                         equals("MessageServer")) {
             sapSid = ciMsVarset.getVarValue("com.sun.sap#Generic:sapSid");
             ciMsLhName = ciMsVarset.getVarValue("com.sun.sap#Generic:msgLhName");
             ciMsInstanceName = ciMsVarset.getVarValue("com.sun.sap#Generic:instanceName");
         } else {
             // An unknown component type is an error, as the names below need the SID, logical
             // host and instance name.
             setError(
                      "Error: Invalid resourceID. It should be "+
                      "either CI resource id or MessageServer resource id");
             return false;
         }

            String groupName, asResourceName, vars;
            // For example, SID ABC, instance number 02 and logical host ashost give group
            // ABC_02_ashost_RG and, below, resource ABC_02_ashost_AP.
            groupName = new StringBuffer().append(sapSid).append("_").
                  append(asSysInstNum).append("_").append(asLogicalHost).
                  append("_RG").toString();

            asResourceName = new StringBuffer().append(sapSid).append("_").
                  append(asSysInstNum).append("_").append(asLogicalHost).
                  append("_AP").toString();

            // Build params
            vars = (new StringBuffer()).append("groupName").
                  append("=").append(groupName).append(";").toString();

            // Variables are name=value pairs joined by semicolons with no trailing separator, here
            // groupName=ABC_02_ashost_RG;createdBy=N1AA for the example above.
            vars = (new StringBuffer()).append(vars).append("createdBy").
                  append("=").append("N1AA").toString();

            Map vsargs = new HashMap();
             // vsargs carries comp, name and vars for each cdb.vs.add call, and it is cleared and
             // refilled before each later use.
             vsargs.put("comp", "NM:/com/sun/sap/resourcetypes/Group");
             String groupCompVarset = groupName;
             boolean varsetExists = true;
             int count = 1;
             //Check if the name exists as varset. If it exists, create a new name
             // by adding a number to the groupName
    	     while(varsetExists) {
		// Tries names until one is free for this component: groupName first, then groupName1,
		// groupName2 and so on. If groupName and groupName1 already exist, the varset gets
		// groupName2; the loop ends only when existsCompVarset returns false.
		varsetExists = existsCompVarset(groupCompVarset,
			"/com/sun/sap/resourcetypes/Group");
		if (varsetExists == true) {
			groupCompVarset = groupName + String.valueOf(count);
			count++;
		}
	     }

             // createGroup later receives this possibly suffixed varset name, while the unsuffixed
             // groupName goes into the variables and is used to find the installed group.
             vsargs.put("name", groupCompVarset);
             vsargs.put("vars", vars);

             // A null result from cdb.vs.add stops the deploy before anything is installed on the
             // target host, so no cleanup is needed at this point.
             ComponentVariableSettings varset = (ComponentVariableSettings) getSpsManager().
                    sps_execute("cdb.vs.add", vsargs);
                if (varset == null) {
                    setError("DeploySAPAppServer: Error in creating the LogicalHost component varset");
                    return false;
                }

            // Build params
            vars = (new StringBuffer()).append("groupName").
                  append("=").append(groupName).append(";").toString();

            vars = (new StringBuffer()).append(vars).append("resourceName").
                  append("=").append(asLogicalHost).append(";").toString();

             // interfaceType was already limited to C or M, so the else branch handles M.
             if (interfaceType.equalsIgnoreCase("C")) {
                vars = (new StringBuffer()).append(vars).append("interface").
                append("=").append(interfaceName).append(";").toString();
            } else {
                vars = (new StringBuffer()).append(vars).append("ipmpgroup").
                append("=").append(interfaceName).append(";").toString();

            }

            vars = (new StringBuffer()).append(vars).append("createdBy").
                  append("=").append("N1AA").toString();

             vsargs.clear();
                 vsargs.put("comp",
                                    "NM:/com/sun/sap/resourcetypes/LogicalHost");

                 // Each of the three varsets runs its own name search against its own component
                 // path, so the group, logical host and app server varsets can end up with
                 // different suffixes.
                 String lhCompVarset = groupName;
                 varsetExists = true;
                  count = 1;
                 //Check if the name exists as varset. If it exists, create a new name
                 // by adding a number to the groupName
	     while(varsetExists) {
		varsetExists = existsCompVarset(lhCompVarset,
			"/com/sun/sap/resourcetypes/LogicalHost");
		if (varsetExists == true) {
			lhCompVarset = groupName + String.valueOf(count);
			count++;
		}
	     }
                 vsargs.put("name", lhCompVarset);
                 vsargs.put("vars", vars);

             varset = (ComponentVariableSettings) getSpsManager().
                sps_execute("cdb.vs.add", vsargs);
                if (varset == null) {
                    setError("DeploySAPAppServer: Error in creating the group component varset");
                    return false;
                }

            // Build params
            vars = (new StringBuffer()).append("groupName").
                  append("=").append(groupName).append(";").toString();

            // The app server variables tie the new server to the central instance or message
            // server through ciLhName, sapSid and ciInstanceName, and also carry its own logical
            // host, instance number, size and SRM project.
            vars = (new StringBuffer()).append(vars).append("resourceName").
                  append("=").append(asResourceName).append(";").toString();

            vars = (new StringBuffer()).append(vars).append("ciLhName").
                  append("=").append(ciMsLhName).append(";").toString();

            vars = (new StringBuffer()).append(vars).append("asLhName").
                  append("=").append(asLogicalHost).append(";").toString();

            vars = (new StringBuffer()).append(vars).append("sapSid").
                  append("=").append(sapSid).append(";").toString();

            vars = (new StringBuffer()).append(vars).append("asSystemInstanceNumber").
                  append("=").append(asSysInstNum).append(";").toString();

            vars = (new StringBuffer()).append(vars).append("ciInstanceName").
                  append("=").append(ciMsInstanceName).append(";").toString();

            vars = (new StringBuffer()).append(vars).append("instanceSize").
                  append("=").append(instanceSize).append(";").toString();

            vars = (new StringBuffer()).append(vars).append("srmProject").
                  append("=").append(srmProject).append(";").toString();

            vars = (new StringBuffer()).append(vars).append("createdBy").
                  append("=").append("N1AA").toString();

            vsargs.clear();

            String aswefComp = null;
            String aswefPlan = null;
            // Without an exception file, the fixed default component and plan are used. Otherwise
            // both paths are built from the name: exception file Foo gives component
            // /com/sun/n1aa/exceptionfiles/ASWithFoo and plan
            // /com/sun/n1aa/exceptionfiles/InstallASWithFooPlan.
            if (exceptionFile == null) {
              aswefComp = "/com/sun/sap/components/AppServerWithDefaultExceptionFile";
              aswefPlan = "/com/sun/sap/InstallASWithDefaultExcptFilePlan";
            } else {
              aswefComp =
                  (new StringBuffer()).append("/com/sun/n1aa/exceptionfiles/ASWith").append(exceptionFile).toString();
              aswefPlan =
                  (new StringBuffer()).append("/com/sun/n1aa/exceptionfiles/InstallASWith").append(exceptionFile).append("Plan").toString();
            }

                 // The component reference gets an NM: prefix here, while existsCompVarset below
                 // receives the bare path.
                 vsargs.put("comp",
                                    (new StringBuffer()).append("NM:").append(aswefComp).toString());;

                 String aswdefCompVarset = groupName;
                  varsetExists = true;
                   count = 1;
                  //Check if the name exists as varset. If it exists, create a new name
                  // by adding a number to the groupName
	     while(varsetExists) {
		varsetExists = existsCompVarset(aswdefCompVarset, aswefComp);
		if (varsetExists == true) {
			aswdefCompVarset = groupName + String.valueOf(count);
			count++;
		}
	     }
                 vsargs.put("name", aswdefCompVarset);
                 vsargs.put("vars", vars);

             varset = (ComponentVariableSettings) getSpsManager().
                sps_execute("cdb.vs.add", vsargs);
                if (varset == null) {
                    setError("DeploySAPAppServer: Error in creating the AppServer with exception file component varset");
                    return false;
                }



	    // Create the outer group in offline state.
	    boolean ret = createGroup(groupCompVarset, null, null, null, targetHost, targetHost);
	    // This failure returns at once without setting cleanup, so no delete of the group is
	    // attempted.
	    if (ret == false) {
		setError("DeploySAPAppServer: Error in creating the group component for group" + groupName);
                return false;
            }

             try {
                    // Runs the logical host plan on the target host with the logical host varset;
                    // an exception is logged and treated the same as a false result.
                    ret = spsRunPlan("/com/sun/sap/CreateLogicalHostPlan",
		    		null,
		    		null,
				null,
				null,
				lhCompVarset,
				targetHost,
				true);

		} catch (Exception e) {
		    ret = false;

		    appendLog(LogManager.LOG_ERROR,
			"DeploySAPAppServer: Error in creating Logical Host" + 
                        "group = " + groupName + " host = " + targetHost);
		    appendLog(LogManager.LOG_ERROR, e.getMessage());
		}


           // From here on a failure sets cleanup instead of returning, so the group created above
           // is deleted at the end.
           if (ret == false) {
			appendLog(LogManager.LOG_ERROR,
				"DeploySAPAppServer: Error in creating logical host" +
                                "component for group" + groupName + " on host " + targetHost);
			cleanup = true;
           }
           else {
  	  // SUCCESS now deploy the APP Server Plan.
  	    try {
  	        // Run plan
  	        ret = spsRunPlan(aswefPlan,
		    		null,
		    		null,
		    		null,
		    		null,
		    		aswdefCompVarset,
		    		targetHost,
				true);
  	      } catch (Exception e) {
  		ret = false;
  		appendLog(LogManager.LOG_ERROR,
			"DeploySAPAppServer: Error in installing AppServer" + 
                        "group = " + groupName + " host = " + targetHost);
  		appendLog(LogManager.LOG_ERROR, e.getMessage());
                }
        
                if (ret == false) {
  		    cleanup = true;
  		    }
                else {
        // Find the installed group component on the target host and start it
        String dstHostInstGrpCmpID = null;
        GeneratedVariableSettings varSet;

        vsargs.clear();
        // Lists the installed components on the target host through cdb.ic.lbh and looks for one
        // named Group whose groupName variable equals groupName; the first match supplies the
        // installed ID used to start the group.
        vsargs.put("host", "NM:" + targetHost);
        InstalledComponentBean[] inComps = (InstalledComponentBean[])getSpsManager().sps_execute("cdb.ic.lbh",vsargs);
        if ((inComps != null) && (inComps.length > 0)) {
            for(int x= 0; x< inComps.length; x++){
                InstalledComponentBean icb = inComps[x];
                InstalledComponent ic = icb.getInstalledComponent();
                SummaryComponent sc = icb.getComponent();
                if (sc.getName().equals("Group")){
                    // Each Group component's varset is fetched by its installed ID, and components
                    // without a varset are skipped.
                    varSet = spsGetInstalledComponentVarset(ic.getID().toString());
                    if(varSet != null){
			String curGroupName = varSet.getVarValue("com.sun.sap#Generic:groupName");
			// If several installed groups on the host carry the same groupName, the first one in
			// the returned order is used.
			if(curGroupName.equals(groupName)){
                            dstHostInstGrpCmpID = ic.getID().toString();
                            break;
                        }
                    }
                }
            }
        }

	    // ret is reset so that not finding the installed group counts as a failure and leads to
	    // cleanup.
	    ret = false;
            if (dstHostInstGrpCmpID != null) { 
                ModifyResourceGroup mrGroup = new ModifyResourceGroup();
                try {
		  // The log messages around this call describe mode 1 as starting the group.
		  ret = mrGroup.execute(dstHostInstGrpCmpID, 1);
		} catch(Exception e){
		    appendLog(LogManager.LOG_ERROR,
			"DeploySAPAppServer: Error in starting the group: " + groupName +
                        " on destination host: " + targetHost);
	            ret = false;
		}
                if(ret == false){		
		    appendLog(LogManager.LOG_DEBUG,
			"DeploySAPAppServer:Error in starting group: " + groupName +
                                " on destination host " + targetHost);
		    // After a failed start, the same group is called with mode 0 and the result is
		    // ignored; ret stays false so cleanup follows. This call is outside the inner try, so
		    // an exception from it goes to the outer catch.
		    mrGroup.execute(dstHostInstGrpCmpID, 0);
		} else {
                    boolean ret1 = false;
		    try {
                          // A failed or throwing refresh (mode 2 in the log messages) is only
                          // logged; ret stays true and the deploy still counts as successful.
                          ret1 = mrGroup.execute(dstHostInstGrpCmpID, 2);
                          if (ret1) {
			      appendLog(LogManager.LOG_INFO,
				"DeploySAPAppServer: Successfully refreshed the resource group " + groupName +
                                " on host " + targetHost);
                          } else {
			      appendLog(LogManager.LOG_ERROR,
				"DeploySAPAppServer: Error in refreshing the resource group " + groupName +
                                " on host " + targetHost + ". Making the deploy operation successful by ignoring" +
                                " this error. Refresh the group to update the status");
                          }

		    } catch(Exception e){
		        appendLog(LogManager.LOG_ERROR, 
				"DeploySAPAppServer: Exception during refresh of group " + groupName +
					" on host " + targetHost);
			appendLog(LogManager.LOG_INFO, 
				"DeploySAPAppServer: Ignore this error to make deploy successfull. Refresh the group to update the status");
			e.printStackTrace();
		    }                        
                }
	    }
	    else {
		appendLog(LogManager.LOG_DEBUG, 
			"DeploySAPAppServer:Error in getting the installed component ID of the group " 
                        + groupName + " on destination host " +  targetHost);
	    }
            // This is the only place the method returns true; every other outcome past this point
            // ends in false.
            if(ret){
		appendLog(LogManager.LOG_INFO, "DeploySAPAppServer: Successfully created application server group " + groupName + " on host " + targetHost);
                return true;
	    }
	    else {
		cleanup = true;
	    }
           }
        }

       // The delete result is only logged; whether or not the group could be removed, setError is
       // called and the method returns false.
       if (cleanup) {
           // Remove the partly created group
	   ret = startStopDeleteGroup(3, groupName, null, null, null,targetHost, false);

	   if (ret == false) {
		appendLog(LogManager.LOG_ERROR,
			"DeploySAPAppServer: Unable to delete group from targetHost " + 
                        targetHost + " as part of cleanup operation");
            } else {
		appendLog(LogManager.LOG_INFO,
			"DeploySAPAppServer: Cleaned up application server group " + groupName +
                        " on host " + targetHost);
            }
	    setError("DeploySAPAppServer: Error occured in deploying application server.");
        }
            // Reached only after the cleanup branch, because the success path returns earlier and
            // each failure before the group exists returns on its own.
            return false;
        } catch (Exception e) {
            setError(e.getMessage());
            e.printStackTrace();
            return false;
        }
    }
}
