package com.sun.web.admin.n1aa.n1sps.builder;

import com.sun.n1.sps.client.IllegalArgumentsException;
import com.sun.n1.sps.model.executor.TaskID;
import com.sun.n1.sps.model.user.AuthenticationException;
import com.sun.n1.sps.model.util.ClientException;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Class object for OS provisioning support
 */
public class ProvisionOS extends SpsAbstractFunction {

    /** the task ID for the executing plan */
    private TaskID planID;

    /** the profile name parameter */
    public static String PARAM_PROFILENAME = SpsIdentifier.BUILDER_PARAM_PROFILENAME;

    /** the profile type parameter */
    public static String PARAM_PROFILETYPE = SpsIdentifier.BUILDER_PARAM_PROFILETYPE;

    /** the plan timeout parameter */
    public static String PARAM_PLANTIMEOUT = SpsIdentifier.BUILDER_PARAM_PLANTIMEOUT;

    /** the "native" timeout parameter for native commands in a plan */
    public static String PARAM_NATIVETIMEOUT = SpsIdentifier.BUILDER_PARAM_NATIVETIMEOUT;

    /** the variable settings parameter */
    public static String PARAM_VARSETNAME = SpsIdentifier.BUILDER_PARAM_VARSETNAME;

    /** the hostname of the machine to provision */
    public static String PARAM_TARGET_HOST = SpsIdentifier.PARAM_TARGET_HOST;

    /** the DBM config parameter prefix */
    private String n1aaConfigParamPrefix = "none.builder.OSProvisioning.";

    /** the OSP component type prefix */
    private String os_profile_type_prefix = "com.sun.n1osp#";

    /** the string with the plan status on successful provisioning */
    private String planStatus = "";

    /**
     * executes the action
     *
     * @parameter param  a map containing parameters
     * @return    true if the plan completed, false otherwise
     */
    public boolean execute(Map param) {
  String name = "ProvisionOS.execute(): ";    // for logging purposes
  String profile_name = (String)param.get(this.PARAM_PROFILENAME);
  String profile_type = (String)param.get(this.PARAM_PROFILETYPE);
  String target_host = (String)param.get(this.PARAM_TARGET_HOST);
  String varset_name = (String)param.get(this.PARAM_VARSETNAME);
  String plan_timeout = (String)param.get(this.PARAM_PLANTIMEOUT);
  String native_timeout = (String)param.get(this.PARAM_NATIVETIMEOUT);

  // check the parameters, fail if unset
  if (profile_name == null) {
      // Every missing parameter is reported before returning, so the error collects all of them;
      // execution only continues when no error was set.
      setError(this.PARAM_PROFILENAME + " not set");
  }
  if (profile_type == null) {
      setError(this.PARAM_PROFILETYPE + " not set");
  }
  if (target_host == null) {
      setError(this.PARAM_TARGET_HOST + " not set");
  }

  // call the real execute method
  if (getError() == null) {
      appendLog(LogManager.LOG_INFO, name + "executing OS Profile: " + profile_name +
          " type: " + profile_type + " on host " + target_host +
          ", plan timeout: " + plan_timeout +
          ", native timeout: " + native_timeout);
      // Component version "+" is passed for every run started through the parameter map.
      return(execute(profile_name, profile_type, varset_name, target_host,
               "+", plan_timeout, native_timeout));
  } else {
      return(false);
  }
    }

    /**
     * executes the provisioning plan of the OS profile on the target host
     * and waits for its output.
     *
     * @parameter profile_name the name of the OS profile
     * @parameter profile_type the type of the OS profile
     * @parameter varset_name the variable settings
     * @parameter target_host the host on which to deploy the OS profile
     * @parameter component_version the component version to use
     * @parameter plan_timeout the plan timeout
     * @parameter native_timeout the native command timeout
     * @return    true if the plan completed, false otherwise
     */
    public boolean execute(String profile_name, String profile_type,
         String varset_name, String target_host,
         String component_version,
         String plan_timeout, String native_timeout ) {
  String name = "ProvisionOS.execute(): ";
  boolean retval = true;
  GetOSProvisioningHosts ospHosts = new GetOSProvisioningHosts();

  // check host for OS provisioning
  if (!ospHosts.checkHostAllowance(target_host)) {
      setError(target_host + " not configured for OS Provisioning");
      return(false);
  }

  // for timeouts, use db defaults if not set
  String config_value = this.n1aaConfigParamPrefix + "plan_timeout";
  // An explicit timeout wins; the database value under the "none.builder.OSProvisioning." prefix
  // is read only when the argument is null.
  if ((plan_timeout == null) && (
          (plan_timeout = DatabaseManager.getConfigurationValue(config_value)) == null)) {
      setError(this.PARAM_PLANTIMEOUT + " not set (argument and database value: " +
         config_value + ")");
  }
  config_value = this.n1aaConfigParamPrefix + "plan_nativetimeout";
  if ((native_timeout == null) && ((native_timeout =
          DatabaseManager.getConfigurationValue(config_value)) == null)) {
      setError(this.PARAM_NATIVETIMEOUT + " not set(argument and database value: " +
         config_value + ")");
  }

  // Both timeout checks run first, so one failure reports both missing values.
  if (getError() != null) {
      // errors => fail
      return(false);
  }

  // split the profile name into plan path and profile name
  int last_slash_idx = profile_name.lastIndexOf("/");
  // A name without a slash gives lastIndexOf -1, and substring(0, -1) throws
  // StringIndexOutOfBoundsException before the try block; a path such as "a/b/prof" splits into
  // "a/b" and "prof".
  String sps_plan_path = profile_name.substring(0, last_slash_idx);
  String profileName = profile_name.substring(last_slash_idx+1);

  // check the profile we will use
  Map args = new HashMap();
  try {
      String profileTypeSuffix = null;
      if (profile_type.startsWith(this.os_profile_type_prefix)) {
    profileTypeSuffix =
        profile_type.substring(this.os_profile_type_prefix.length());
      } else {
    setError("unknowm profile type " + profile_type);
    return(false);
      }
      // For type "com.sun.n1osp#solaris" and profile "a/b/prof", this builds
      // "a/b/solaris-provision-start-prof".
      String profilePlanName = sps_plan_path + "/" + profileTypeSuffix +
    "-provision-start-" + profileName;

      // ... looks sane, use it
      args.put("-comp", component_version);
      args.put("-PID", "NM:" + profilePlanName);
      // The target host is renamed with a "-target" suffix, so "h1" is addressed as
      // "H:NM:h1-target" and logged under that name.
      target_host = target_host.concat("-target");
      args.put("-tar", "H:NM:" + target_host);
      args.put("-PID", "NM:" + profilePlanName);
      args.put("-tar", "H:NM:" + target_host);
      // "+" asks for the default variable settings when no name was given.
      if (varset_name == null) {
    // ensure defaults are used
    varset_name = "+";
      }
      args.put("-vs", varset_name);
      args.put("-pto", plan_timeout);
      args.put("-nto", native_timeout);
      appendLog(LogManager.LOG_INFO, name + "executing OS provisioning for Profile " +
          profilePlanName + " on host " + target_host + ", variable settings: " +
    varset_name + ", plan timeout: " +
    plan_timeout + ", native timeout: " + native_timeout);
      // get the task ID
      this.planID = (TaskID)getSpsManager().sps_execute("pe.p.run", args);
      // Output goes to a local stream so the plan log output can be captured as a string and
      // checked.
      ByteArrayOutputStream theOutStream = new ByteArrayOutputStream();
      // redefine the output stream to get the summary output
      getSpsManager().sps_setLocalOutputStream(theOutStream);
      args.clear();
      args.put("-ID", this.planID);
      getSpsManager().sps_execute("pe.p.lo", args);
      String theOutputString = new String(theOutStream.toByteArray());
      appendLog(LogManager.LOG_INFO, name + "Plan executing output: " + theOutputString);
      // if the plan failed, return false and the detailed plan output
      if (theOutputString.indexOf("Plan/Preflight Completed") == -1) {
    setError(theOutputString);
    retval = false;
      } else {
    this.planStatus = theOutputString;
      }
  } catch (IllegalArgumentsException e) {
      // Arguments are added to the message to show which option set was rejected.
      setError(e.getLocalizedMessage() + "\narguments: " + args.toString());
      retval = false;
  } catch (AuthenticationException e) {
      setError(e.getLocalizedMessage());
      retval = false;
  } catch (ClientException e) {
      setError(e.getLocalizedMessage());
      retval = false;
  } catch (Exception e) {
      setError(e.getLocalizedMessage());
      e.printStackTrace();
      retval = false;
  }

  return(retval);
    }

    /**
     * returns the task ID of the executed plan as string
     */
    public String printTaskID() {
  String name = "ProvisionOS.printTaskID(): ";
  // Throws NullPointerException if no plan was started.
  return(this.planID.toString());
    }

    /**
     * returns the plan status
     */
    public String print() {
  String name = "ProvisionOS.print(): ";
  // Empty until a plan completes; on failure the output goes to the error instead.
  return(this.planStatus);
    }
}
