package com.sun.web.admin.n1aa.n1sps;

import com.sun.n1.sps.client.CommandException;
import com.sun.n1.sps.client.ConfigurationException;
import com.sun.n1.sps.client.ConversionException;
import com.sun.n1.sps.client.IllegalArgumentsException;
import com.sun.n1.sps.model.component.ComponentVariableSettings;
import com.sun.n1.sps.model.component.GeneratedVariableSettings;
import com.sun.n1.sps.model.executor.ExecNativeOutput;
import com.sun.n1.sps.model.executor.TaskID;
import com.sun.n1.sps.model.host.Host;
import com.sun.n1.sps.model.host.HostID;
import com.sun.n1.sps.model.install.InstalledComponent;
import com.sun.n1.sps.model.install.InstalledComponentBean;
import com.sun.n1.sps.model.util.ClientException;
import com.sun.n1.sps.model.util.PingResult;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.common.SchedulingJob;
import com.sun.web.admin.n1aa.n1sps.deployment.SpsUtil;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * An abstract class for providing basic functionalities required by all
 * SpsFunction's.
 *
 */
public abstract class SpsAbstractFunction implements SpsFunction {
    /**
     * SpsManager Handler
     */
    private SpsManager spsManager = null;

    /**
     * Retrieve the error reported by SpsFunction.
     */
    private String error = null;

    /**
     * Contains the reference to a SchedulingJob.
     * Set this if calling a SpsFunction interactively from
     * scheduler. Functions can use this object to
     * write error to the Scheduler job log.
     */
    private SchedulingJob schedulingJob = null;

    /**
     * Buffer containing standard output
     */
    private String[] stdOut = null;

    /**
     * Buffer containing error output
     */
    private String[] stdErr = null;

    /**
     * Buffer containing plan run output
     */
    private String planRunOutput = null;

    /**
     * Start Group operation code
     */
    public final static int START_GROUP = 1;

    /**
     * Stop Group operation code
     */
    public final static int STOP_GROUP = 2;

    /**
     * Delete Group operation code
     */
    public final static int DELETE_GROUP = 3;

    /**
     * return the standard out stream that holds
     * output of a execNative step.
     *
     * @return  standard output of a execNative step.
     */
    public String[] getStdout() {
        return stdOut;
    }

    /**
     * set the standatd output
     *
     * @param  out   Buffer containing standard output
     */
    public void setStdout(Vector out) {
        // An empty vector leaves the earlier buffer in place rather than clearing it, so a
        // function object reused across runs can return stale output.
        if (out.size() > 0) {
            stdOut = new String[out.size()];
            out.copyInto(stdOut);
        }
    }


    /**
     * return the standard error that holds
     * output of a execNative step.
     *
     * @return  Standard error of a execNative step.
     */
    public String[] getStderr() {
        return stdErr;
    }

    /**
     * set the standatd error
     *
     * @param  err   Buffer containing the standard error
     */
    public void setStderr(Vector err) {
        // Same as setStdout: an empty vector does not reset stdErr.
        if (err.size() > 0) {
            stdErr = new String[err.size()];
            err.copyInto(stdErr);
        }
    }

    /**
     * return the plan run output
     *
     * @return  Plan run output
     */
    public String getPlanRunOutput() {
        return planRunOutput;
    }

    /**
     * set the plan run output
     *
     * @param  output   Buffer containing the plan run output
     */
    public void setPlanRunOutput(String output) {
        planRunOutput = output;
    }

    /**
     * Constructor using the default SpsManager object.
     */
    public SpsAbstractFunction() {
        // The no-argument constructor binds the shared SpsManager returned by getSpsManager().
        spsManager = SpsManager.getSpsManager();
    }

    /**
     * Construct with a SpsManager object
     *
     * @param sMgr SpsManager object
     */
    public SpsAbstractFunction(SpsManager sMgr) {
        setSpsManager(sMgr);
    }

    /**
     * set the SpsManager object to use
     *
     * @param sMgr  SpsManager object to set
     */
    public void setSpsManager(SpsManager sMgr) {
        spsManager = sMgr;
    }

    /**
     * get the SpsManager object currently is use
     *
     * @return  SpsManager object currently is use
     */
    public SpsManager getSpsManager() {
        return spsManager;
    }

    /**
     * Return the error reported by this class's execute method.
     *
     * @return the error reported by the execute method.
     */
    public String getError() {
        return error;
    }

    /**
     * Recording the error. If schedulingJob is set
     * the model, error will be written to scheduling job log.
     *
     * @param error set the error to the value the caller passed to.
     */
    public void setError(String error) {
        // Errors are always logged at level 2 as well as stored for getError().
        this.error = error;
        appendLog(LogManager.LOG_ERROR, error);
    }

    /**
     * Log a message using the appropriate logging mechanism.
     * If schedulingJob is set log uses the SchedulingJob.log
     * method otherwise LogManager
     *
     * @param logLevel the log level
     * @param message  the message to log
     * @see LogManager
     * @see SchedulingJob
     */
    public void appendLog(int logLevel, String message) {
        // When a scheduling job is attached, its log receives the message instead of the system
        // log, never both.
        if (schedulingJob != null) {
            schedulingJob.log(
                LogManager.logLevelInt2String(logLevel),
                message);
        } else {
            LogManager.appendSystemLog(logLevel, message);
        }
    }

    /**
     * Each concrete subclass provides the real logic of the function.
     *
     * @param args The input params.
     * @return  true if the execution was successful else false.
     */
    public abstract boolean execute(Map args);

    /**
     * Return schedulingJob object.
     *
     * @return  schedulingJob object.
     * @see SchedulingJob
     */
    public SchedulingJob getSchedulingJob() {
        return schedulingJob;
    }

    /**
     *
     * Set schedulingJob object. Set this if calling a SpsFunction interactively from
     * scheduler. Functions can use this object to write error to the Scheduler
     * job log.
     *
     * @param schedulingJob
     */
    public void setSchedulingJob(SchedulingJob schedulingJob) {
        this.schedulingJob = schedulingJob;
    }

    /**
     * Does nothing. Each subclass may implement its own print method.
     */
    public String print() {
        return "";
    }

    /**
     * Ping the remote agent on the given host and port.
     * 
     * @param hp  The port of the remote agent
     * @param ht  The name of the host of the remote agent
     * @return    true if the ping succeeds, false if it fails
     * @throws ConfigurationException
     * @throws CommandException
     * @throws ConversionException
     * @throws IllegalArgumentsException
     * @throws Exception
     */
    public boolean spsPingRemoteAgent(String ht, String hp)
           throws ConfigurationException, CommandException,
                  ConversionException, IllegalArgumentsException, Exception  {
        // Get the status of the host
        Map argsMap = new HashMap();
        // The ping target is passed as one "host:port" string under the key "d".
        argsMap.put("d", ht + ":" + hp);
        PingResult pingRes =
            (PingResult) spsManager.sps_execute("net.ping", argsMap);

        return pingRes.isSuccess();


    }
    
    /**
     * Execute the plan with the given parameters on a particular host
     * with the given varset
     * 
     * @param spsPlan          The name of the plan to be executed
     * @param planTimeout      planTimeout
     * @param nativeTimeout    nativeTimeout
     * @param limitNumHosts    limitNumHosts
     * @param spsParams        The name of the file holding the plan parameters
     * @param varsetName       The name of the varset with which the plan has to be run
     * @param targetHost       The name of the target host on which this plan has to be executed
     * @param varsetPlan       TRUE if the plan is a varset plan
     * @throws ConfigurationException
     * @throws CommandException
     * @throws ConversionException
     * @throws IllegalArgumentsException
     * @throws Exception
     */
		public boolean spsRunPlan(String spsPlan, String planTimeout, String nativeTimeout,
                              String limitNumHosts, String spsParams, String varsetName,
                              String targetHost, boolean varsetPlan)
			          throws ConfigurationException, CommandException,
                      ConversionException, IllegalArgumentsException, Exception {
      	appendLog(LogManager.LOG_DEBUG, "spsRunPlan: Running the plan = "+spsPlan);

      	 // Both checks return false before any remote call, so a missing host or plan is only
      	 // logged at level 3 and never thrown.
      	 if ( targetHost == null ) {
         	appendLog(LogManager.LOG_WARNING, "spsRunPlan: target host not specified for plan" +
                       spsPlan);
          return false;
         }
      
         if ( spsPlan == null ) {
         	appendLog(LogManager.LOG_WARNING, "spsRunPlan: Missing plan name to run");
          return false;
         }
        
        
         // Convert the hostname to an HostID object
         HostID hostID =
          (HostID) spsManager.sps_convert("NM:" + targetHost,
                                   "com.sun.n1.sps.model.host.HostID");

         Map argsMap = new HashMap();
         // The target is the converted host id with the "H:" prefix; the prefix is added after
         // conversion from the "NM:" name.
         argsMap.put("tar", "H:" + hostID);
         if (varsetPlan) {
         	// Varset plans run with comp set to "-".
         	argsMap.put("comp", "-");
         }
        
         if ( varsetName != null ) {
         	appendLog(LogManager.LOG_DEBUG, "spsRunPlan: Varset name = "+varsetName);
          argsMap.put("vs", varsetName);
         } else if(varsetPlan){
          appendLog(LogManager.LOG_INFO,
                 "spsRunPlan: Variable settings not provided to run plan " + spsPlan);
          appendLog(LogManager.LOG_INFO, "spsRunPlan: on host " + targetHost);
         }
        
         if ( planTimeout != null ) { 
         	argsMap.put("pto", planTimeout);
         } else {
         	// Missing timeouts default to 3600 and the host limit defaults to 100, all as strings,
         	// because the CLI arguments are strings.
         	argsMap.put("pto", "3600");
          appendLog(LogManager.LOG_INFO,
                 "spsRunPlan: Plan timeout not provided to run plan " + spsPlan);
          appendLog(LogManager.LOG_INFO, "spsRunPlan: on host " + targetHost);
         }
        
         if ( nativeTimeout != null ) {
         	argsMap.put("nto", nativeTimeout);
         } else {
         	argsMap.put("nto", "3600");
          appendLog(LogManager.LOG_INFO,
                 "spsRunPlan: Native call timeout not provided to run plan " + spsPlan);
          appendLog(LogManager.LOG_INFO, "spsRunPlan: on host " + targetHost);
         }
        
         if ( limitNumHosts != null ) {
         	argsMap.put("hrl", limitNumHosts);
         } else {
         	argsMap.put("hrl", "100");
          appendLog(LogManager.LOG_INFO,
                 "spsRunPlan: Limit plan to number of hosts not provided to run plan " + spsPlan);
          appendLog(LogManager.LOG_INFO, "spsRunPlan: on host " + targetHost);
         }
        
         appendLog(LogManager.LOG_DEBUG, "spsRunPlan: inputFile = "+spsParams);
         if ( spsParams != null ) {
         	argsMap.put("f", spsParams);
         } else {
          appendLog(LogManager.LOG_INFO,
                 "spsRunPlan: Plan parameters are not provided to run plan " + spsPlan);
          appendLog(LogManager.LOG_INFO, "spsRunPlan: on host " + targetHost);
         }
        
         argsMap.put("PID", "NM:" + spsPlan);
        
         appendLog(LogManager.LOG_DEBUG, "spsRunPlan: Executing the pe.p.run CLI command now");
        
         appendLog(LogManager.LOG_DEBUG, "spsRunPlan: Running the plan now");
       	 TaskID taskId = (TaskID)spsManager.sps_execute("pe.p.run", argsMap);

         appendLog(LogManager.LOG_DEBUG, "spsRunPlan: Getting the plan run status");

       	 // The result is the run status parsed from the plan log, not the return of pe.p.run
       	 // itself.
       	 return spsLogPlanRunStatus(taskId);
    }

    /**
     * Log the plan run status after the plan is executed
     *
     * @param taskID taskID of the plan whose status is to be logged
     * @throws ConfigurationException
     * @throws CommandException
     * @throws ConversionException
     * @throws IllegalArgumentsException
     * @throws Exception
     */
		public boolean spsLogPlanRunStatus(TaskID taskID)
       	       	throws ConfigurationException, CommandException,
           	           ConversionException, IllegalArgumentsException,
               	         Exception {
       	Vector stepIDs = new Vector();

       	Map argsMap = new HashMap();
        ByteArrayOutputStream theOutStream = new ByteArrayOutputStream();
        // The local output stream is redirected so the pe.p.lo listing can be captured as text; it
        // stays set on the shared spsManager after this call.
        spsManager.sps_setLocalOutputStream(theOutStream);

       	argsMap.put("ID",taskID);
        spsManager.sps_execute("pe.p.lo", argsMap);
        String theOutputString= new String(theOutStream.toByteArray());
        setPlanRunOutput(theOutputString);
					
				// Any token equal to "Failed:" (any case) on any line marks the whole run as
				// failed; the scan still goes on to collect step ids.
				String[] outLines = theOutputString.split("\n");
				boolean planRunStatus = true;
				for ( int i = 0; i < outLines.length; i++ ) {
        	String outLine = outLines[i].trim();

          String[] lineTokens = outLine.split(" ");
          for( int j = 0; j < lineTokens.length; j++ ) {
          	
            if ( lineTokens[j].equalsIgnoreCase("Failed:")) {
            	planRunStatus = false;  
            }
            
          	// A step id is taken from a token like "execNative(ID)" that follows the word
          	// "actual"; the text between the parentheses is kept.
          	if (( lineTokens[j].startsWith("execJava") ||
								lineTokens[j].startsWith("execNative")) &&
                                j > 0 &&
                                lineTokens[j-1].equalsIgnoreCase("actual") ) {
            	String[] leftTokens = lineTokens[j].split("\\(");
              // A matching token without "(" makes leftTokens one element long, and leftTokens[1]
              // throws ArrayIndexOutOfBoundsException.
              String[] rightTokens = leftTokens[1].split("\\)");
              
              stepIDs.addElement(rightTokens[0]);   
            }
          }
		    }
        Vector stdout = new Vector();
        Vector stderr = new Vector();
        for ( int i = 0; i < stepIDs.size(); i++) {
        	String stepID = (String)stepIDs.elementAt(i);
        	// argsMap is reused for each step, so it is cleared to drop the previous ID.
        	argsMap.clear();
          argsMap.put("ID",stepID);

          ExecNativeOutput output[] =
          	(ExecNativeOutput[]) spsManager.sps_execute("pe.p.en",
							argsMap);

          /*
           * Keep and log the step output unless it ends with
           * the (017117) marker
           */
          if(!output[0].getOutput().trim().endsWith("(017117)")) { 
          	// Only the first ExecNativeOutput of each step is read.
          	stdout.add(output[0].getOutput());
            appendLog(LogManager.LOG_INFO, "spsLogPlanRunStatus: "+output[0].getOutput());
          }
	
          /*
           * Keep and log the step error output unless it ends with
           * the (017118) marker
           */
          if(!output[0].getError().trim().endsWith("(017118)")) { 
          	stderr.add(output[0].getError());
          	appendLog(LogManager.LOG_INFO, "spsLogPlanRunStatus: "+output[0].getError());
          }
        }
        
        // With no kept output, the setters leave the earlier buffers in place.
        setStdout(stdout);
        setStderr(stderr);
			return planRunStatus;	
      }

    /**
     * Get the hostname on which the installed component id passed as the input
     * argument is running
     *
     * @param installedCompID installedCompID
     * @return The name of the host on which the installedCompID is running
     * @throw ConfigurationException
     * @throw CommandException
     * @throw ConverstionException
     * @throw IllegalArgumentsException
     * @throw Exception
     */
		public Host spsGetInstalledComponentHost(String installedCompID)
       	        throws ConfigurationException, CommandException,
                       ConversionException, IllegalArgumentsException, Exception {
				Map argsMap = new HashMap();
    		argsMap.put("ID", installedCompID);
        // The component's varset gives its name under either the Generic or the
        // AppServerWithExceptionFile key; at least one must be set for the lookup below.
        GeneratedVariableSettings varset = (GeneratedVariableSettings)
       	  spsManager.sps_execute("cdb.ic.vs.lo", argsMap);


        String compName = varset.getVarValue("com.sun.sap#Generic:sys.name");
        String aswefComp =
                 varset.getVarValue("com.sun.sap#AppServerWithExceptionFile:sys.name");
        /*
         * Components known to the plan info are looked up under
         * /com/sun/sap/, others under the GDS or exception file paths
         * of /com/sun/n1aa/
         */

        argsMap.clear();
        Map resourceTypes= SpsUtil.getSPSPlanInfo();
        // Plan info is tried by the generic name first and falls back to the exception-file name.
        Map resource = (Map)resourceTypes.get(compName);
        if (resource == null)
        {
          resource = (Map)resourceTypes.get(aswefComp);
        }
        
        if ( resource == null  ){
           if (compName == null)  {
               if (aswefComp == null)  {
                 appendLog(LogManager.LOG_WARNING, "spsGetInstalledComponentHost: " +
                      " Unknown component detected. We donot know its details  hence we cannot get the host details");
                 return null;
               } else  {
                 argsMap.put("comp", "NM:/com/sun/n1aa/exceptionfiles/" + aswefComp);
               }
           } else  {
              argsMap.put("comp", "NM:/com/sun/n1aa/GDS/" + compName);
           }
        } else  {
           if (compName == null)  {
        	 // Here the fallback name matched the plan info, so the components path is used
        	 // instead of the resourcetypes path.
        	 argsMap.put("comp", "NM:/com/sun/sap/components/" + aswefComp);
           } else  {
        	 argsMap.put("comp", "NM:/com/sun/sap/resourcetypes/" + compName);
           }
        }
            
        // All installed instances of the component are listed, then matched by id to find the one
        // host.
        InstalledComponentBean[] instComps =
          (InstalledComponentBean[]) spsManager.sps_execute("cdb.ic.lbc",
                                  argsMap);

        /*
         * Get the host on which the installed component instCompId
         * is present
         */
        for (int i=0; i<instComps.length; i++) {
          /*
           * Get the host id and the installed component id
           * from the InstalledComponentBean
           */
          InstalledComponentBean icb = instComps[i];
          HostID hostId = icb.getHostID();
          InstalledComponent ic= icb.getInstalledComponent();
          // Matching compares the string form of the id with installedCompID, so the caller must
          // pass that same form.
          String icid= ic.getID().toString();

          if(icid.equals(installedCompID)) { 
            /*
             * Found the host on which the component is running
             * hence get the hostName from the hostId
             */
          	argsMap.clear();
            argsMap.put("ID", hostId);
            Host host = (Host) spsManager.sps_execute("hdb.h.lo",
            	                argsMap);
            return host;
          }
        }
			// null means the component id was not among the installed instances.
			return null;

   }
   /** This method returns the varsets of the given valid installed component
    * 
    * @param installedCompID installed componend id
    * @return GeneratedVariableSettings containing list variabvalue pairs
    */
    public GeneratedVariableSettings spsGetInstalledComponentVarset(String installedCompID) throws ConfigurationException,
            CommandException,
            ConversionException,
            IllegalArgumentsException,
            Exception {

        Map argsMap = new HashMap();
        argsMap.put("ID", installedCompID);
        GeneratedVariableSettings varset = (GeneratedVariableSettings) spsManager.sps_execute("cdb.ic.vs.lo", argsMap);
        return (varset);
    }

    /*
     * This method creates a temponary file with the contents of the params. This
     * file is used an an input for the plan run. This file is stored in the /tmp
     * directory. It does not delete the file.
     *
     * @param planName Name of the plan to be run
     * @param params   Parameters required to run the plan
     * @return returns paramsFile name
     * @throw IOException
     */
   public String spsConstructPlanParamFile(String planName,
						Vector params) throws IOException {

        // The name combines plan name, current millis and a random int; the loop retries until
        // createNewFile creates a file that did not exist before.
        Date d = new Date();
        long time = d.getTime();
        SecureRandom r = new SecureRandom();
        // Slashes in plan paths are replaced so the name stays a single file under /tmp.
        planName = planName.replace('/','_');
        String fileName;
        File paramsFile;
        do {
            fileName = new String("/tmp/"+ planName + "_" + time + "_" + r.nextInt());
            paramsFile = new File(fileName);
        } while (!paramsFile.createNewFile());
        // Each param goes on its own line in list order; the caller must delete the file with
        // spsDeleteFile.
        BufferedWriter out =
        	new BufferedWriter(new FileWriter(paramsFile));

        for (int i=0; i < params.size(); i++ ) {
        	out.write((String)params.get(i));
          out.newLine();
        }
        out.flush();
        out.close();
        return fileName;
    }


    /*
     * This method deletes a temponary file with the name filename
     * This file is stored in the /tmp directory
     *
     * @param fileName Name of the file to be removed
     * @throw IOException
     */
   public void spsDeleteFile(String fileName) throws IOException {
   	if (fileName != null) { 
            File f = new File (fileName);
            // The result of delete is ignored, so a failed removal is silent.
            f.delete();
        }
    }

   /**
	 * This method returns the name of the GDS plan to be run to perform the
         * given operation on a given resource resType.
         *
         * @param resType Res Type on which operation has to be performed
         * @param operation the operation to perform on resType
         * @return plan name
         */

	public String getGDSResPlan(String resType, int operation) {
    	
		// Operation codes 1 to 6 are create, start, stop, delete, is-online and is-offline; any
		// other code gives null. These do not match START_GROUP, STOP_GROUP or DELETE_GROUP.
		switch(operation) {
    	  		case 1: 
                	return("/com/sun/n1aa/GDS/Create"+resType+"Plan"); 

                case 2:
                	return ("/com/sun/n1aa/GDS/Start"+resType+"Plan");

                case 3:
                	return ("/com/sun/n1aa/GDS/Stop"+resType+"Plan");
                
                case 4:
                	return("/com/sun/n1aa/GDS/Delete"+resType+"Plan"); 
                case 5:
                	return("/com/sun/n1aa/GDS/Is"+resType+"OnlinePlan"); 
                case 6:
                	return("/com/sun/n1aa/GDS/Is"+resType+"OfflinePlan"); 
              
        }
        return null;
	}


    /**
     * Plan parameters are written one per line; the group name is always first, followed by
     * operation-specific values.
     */
    public boolean startStopDeleteGroup(int startStopDelete, String groupName,
                          String planTimeout, String nativeTimeout,
                          String limitNumHosts, String host, boolean markOnly)
                          throws IOException, ClientException, Exception {

        // Build the plan parameters for the requested group operation
        String planName = null;
        Vector params = new Vector();
        params.add(groupName);
        String infoMsg = null;
        String errorMsg = null;

        switch (startStopDelete) {
          case START_GROUP:
            // Start passes "FALSE" as its second parameter; stop passes "immediate" and "TRUE".
            params.add("FALSE");
            appendLog(LogManager.LOG_DEBUG, "startStopDeleteGroup: Starting the group");
            planName = "/com/sun/sap/StartGroupPlan";
            infoMsg = "Group start of group " + groupName + "is successfull on" +
                                     " host " + host ;
            errorMsg = "Group start of group " + groupName + "failed on" +
                                     " host " + host;
            break;

          case STOP_GROUP:
            params.add("immediate");
            params.add("TRUE");
            appendLog(LogManager.LOG_DEBUG, "startStopDeleteGroup: Stopping the group");
            planName = "/com/sun/sap/StopGroupPlan";
            infoMsg = "Group stop of group " + groupName + "is successfull on" +
                                     " host " + host;
            errorMsg = "Group stop of group " + groupName + "failed on" +
                                     " host " + host;
            break;

          case DELETE_GROUP:
            // markOnly becomes the second delete parameter as "TRUE" or "FALSE".
            if(markOnly) { 
              params.add("TRUE");
            } else {
              params.add("FALSE");
            }
            appendLog(LogManager.LOG_DEBUG,
                    "startStopDeleteGroup: Deleting the group");
            planName = "/com/sun/sap/DeleteGroupPlan";
            infoMsg = "Group delete of group " + groupName + "is successfull on" +
                                                    " host " + host;
            errorMsg = "Group delete of group " + groupName + "failed on" +
                                                    " host " + host;

            break;

          default:
            appendLog(LogManager.LOG_ERROR, "Invalid operation code");
            return false;

        }

        appendLog(LogManager.LOG_DEBUG,
                        "startStopDeleteGroup: Constructing plan param file");
        String planParamFile = spsConstructPlanParamFile(planName, params);
        appendLog(LogManager.LOG_DEBUG, "startStopDeleteGroup: " +
                                    "Constructed plan param file: " + planParamFile);

        // The timeout and host-limit arguments are forwarded; spsRunPlan falls back to
        // 3600, 3600 and 100 for any that are null.
        boolean result = spsRunPlan(planName, planTimeout, nativeTimeout,
                                limitNumHosts, planParamFile, null, host,
                                false);

        if (result) {
            appendLog(LogManager.LOG_INFO, infoMsg);
        } else {
          appendLog(LogManager.LOG_ERROR, errorMsg);
        }
        // The parameter file is deleted only on a normal return; an exception from spsRunPlan
        // leaves it in /tmp.
        spsDeleteFile(planParamFile);

        return result;
  	}

    public boolean createGroup(String varset, String planTimeout,
                                String nativeTimeout, String limitNumHosts,
                                String nodes, String host) throws IOException, ClientException, Exception{
          
        appendLog(LogManager.LOG_DEBUG, "createGroup: Creating the group with varset="+varset+
                                    " nodes="+nodes+" on host="+host);
                    
        Vector params = new Vector();

        // The nodes string is the only plan parameter; the varset is passed separately to a varset
        // plan.
        params.add(nodes);

        appendLog(LogManager.LOG_DEBUG, "createGroup: Creating plan param file");
            
        String createPlanParamFile = spsConstructPlanParamFile("/com/sun/sap/CreateGroupPlan",
                                                                params);
        appendLog(LogManager.LOG_DEBUG, "createGroup: Created plan param file:"+
                                      createPlanParamFile);

        // The timeout and host-limit arguments are forwarded here as well.
        boolean result = spsRunPlan("/com/sun/sap/CreateGroupPlan",planTimeout,nativeTimeout,
                                    limitNumHosts,createPlanParamFile,varset,host,true);
      
        if(!result) {
            appendLog(LogManager.LOG_ERROR, "createGroup: Error in creating group on host: " + 
                                         host + " with varset: "+varset);
                        
        }else {
        	appendLog(LogManager.LOG_INFO, "createGroup: Successfully created the group");
        }
          
        spsDeleteFile(createPlanParamFile);
        return result;
    }

    public boolean isValidSPSHost(String host) throws ConfigurationException, CommandException,
                            ConversionException, IllegalArgumentsException,
                            Exception{

        // Null or empty names are rejected before querying the host list.
        if( host == null || host.equals("")) {
           return false;
        }

        Map argsMap = new HashMap();
        Host[] hosts = (Host[])spsManager.sps_execute("hdb.h.la", argsMap);
        if ((hosts == null) || (hosts.length <= 0))
            return false;
        for (int x = 0; x < hosts.length; x++) {
            // Host names must match exactly, including case.
            if (hosts[x].getName().equals(host))
                return true;
        }
        return false;
    }
    public boolean existsCompVarset(String vs, String component) {

        if(component == null || vs == null) {
                                                         
           appendLog(LogManager.LOG_DEBUG,
                     "existsCompVarset: Null component/varset name given as input");
           return false;
        }
        try {
            Map args = new HashMap();
            String compID = "NM:" + component;
            args.put("comp", compID);
            // Every varset of the component is listed and matched by exact name.
            ComponentVariableSettings[] varsets = (ComponentVariableSettings[])
                                                   getSpsManager().sps_execute(
                                                   "cdb.vs.la", args);
            if(varsets != null) {
              for (int i = 0; i < varsets.length; i++) {
              	if(vs.equals(varsets[i].getName())) {
                    appendLog(LogManager.LOG_DEBUG, 
                                 "existsCompVarset: Given varset: "+vs+
                                 " is present for the given"+
                                 " component: "+component);
                    return true;
              	}
              }

            } else {
              return false;
            }

        } catch (Exception e) {
                appendLog(LogManager.LOG_DEBUG,
                          "existsCompVarset:" + e.getMessage());
                return false;
        }
		    return false;

    }

   /**
    * Return the result of execute processing.
    *
    * @see SpsFunction#getResult
    * @see SpsWorker
    */
    public Object getResult() {
        return null;
    }
}
