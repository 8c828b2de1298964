/*
 * Implements a command-line tool that adds, deletes or modifies one execution-attribute entry of
 * an existing rights profile. It turns the arguments into a RightObj carrying a single ExecAttrObj
 * and hands that to the user-manager service. runCommandLine parses twice: a first pass with only
 * the task and help options learns the operation. Then a fresh set of options is built, and the
 * add, delete or modify checker parses the full line and appends its RightObj to the shared vObjs
 * vector. After parsing succeeds the inherited doOperation runs, and addObject, deleteObject and
 * modifyObject each read element 0 of that vector.
 */
package com.sun.admin.usermgr.cli.execs;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.CommandLineOption;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.common.ExecAttrObj;
import com.sun.admin.usermgr.common.RightObj;
import com.sun.admin.usermgr.common.UserException;
import com.sun.admin.usermgr.common.UserMgrCliArgParsingException;
import com.sun.admin.usermgr.common.UserMgrCliHelpException;
import com.sun.admin.usermgr.common.cli.UMgrCliTool;
import com.sun.management.viper.util.CommandParser;
import com.sun.management.viper.util.ResourceManager;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Class used to implement command line interface for USERMGR exec_attr
 * attribute management.
 */

public class UserMgrExecCli extends UMgrCliTool {

  /**
   * Receives the RightObj built by whichever check method ran; addObject, deleteObject and
   * modifyObject use only element 0, so one entry is handled per run.
   */
  private Vector vObjs = null;	// add, delete, modify
  private boolean bListAll = false;
  private boolean bLongList = false;
  private String strOldRightName = "";

  /**
   * command line options
   */
  private CommandLineOption coTaskFile; // task
  private CommandLineOption coName; // name
  private CommandLineOption coType; // type
  private CommandLineOption coCommandPath; // sec cmd
  private CommandLineOption coHelp; // help
  private CommandLineOption coUID; // Sec UID
  private CommandLineOption coEUID; // Sec EUID
  private CommandLineOption coEGID; // Sec EGID
  private CommandLineOption coGID; // Sec GID
  private CommandLineOption coLimitPrivs; // Limit Privileges
  private CommandLineOption coInheritedPrivs; // Inherited Privileges

  /**
   * Loaded in the constructor and used for the parser names and every option description, so
   * initCommandLineOptions needs it to be non-null.
   */
  ResourceBundle bundle = null;

  private CommandLineOption coAddPrivs; // addpriv 
  private CommandLineOption coDelPrivs; // delpriv 


  private static final String TSOL_POLICY = "tsol";
  /**
   * Policy stamped on every ExecAttrObj built by the add, delete and modify checks, and part of
   * the key when modify reads the saved entry back.
   */
  private static final String SOLARIS_POLICY = "solaris";
  private static final String SUSER_POLICY = "suser";
  /**
   * Only these two type strings are accepted: cmd under any policy, and act in addition when the
   * application context reports the TSOL policy.
   */
  private static final String CMD_TYPE = "cmd";
  private static final String ACT_TYPE = "act";


  /**
   * Resolves the resource bundle through ResourceManager first; if that throws, the trace is
   * printed and the standard ResourceBundle lookup with the default locale and this class's loader
   * is tried. The final null check prints the no-bundle message and exits the JVM with status 2.
   */
  public UserMgrExecCli() {

     vObjs = new Vector();

    try {
	bundle = (ResourceBundle)ResourceManager.getBundle(
				       UserMgrExecCliInfo.RESOURCECLASS,
				       this.getClass()); 
       setResourceBundle(bundle);
    } catch (Exception e) {
        // skip it
	e.printStackTrace();
	bundle = null;
    }

    if (bundle == null) {
	bundle = ResourceBundle.getBundle(
	  UserMgrExecCliInfo.RESOURCECLASS, Locale.getDefault(), 
          this.getClass().getClassLoader());
        setResourceBundle(bundle);
    }

    if (bundle == null) {
	giveNoBundleMessage();
	System.exit(2);
    }

  }

  /**
   * run the command
   */

  public int runCommandLine(String[] args, InputStream in, 
    PrintStream out, PrintStream err)
  {
    // Return codes are 0 for success or after help was printed, 1 when argument parsing fails, and
    // 2 for a UserException or any other failure during parsing or while performing the operation.
    String[] mylist = new String[0];
    int iRetCode = 0;

    /**
     * go get the service wrapper object
     */
    getToolInfrastructure();

    try  {
      /* before you call doFirstArgPass, you have to init the command lines
       */

      trace("calling initCommandLineOptions");
      // Options must exist before either parse because both passes register these objects with
      // their own CommandParser; building them also queries the application context policy.
      initCommandLineOptions();

      /* first go look for the operation type (add, delete, modify) */

      trace("calling doFirstArgPass");
      doFirstArgPass(args);

      /* now that you know the operation, re-initialize the command line
       * operations, and parse the command line.
       */

      initCommandLineOptions();
      trace("calling parseAndValidateArgs");
      // The option objects were just rebuilt, so the operation-specific parse works on new objects
      // that the first pass never marked as set.
      parseAndValidateArgs(args);
    } catch (com.sun.admin.usermgr.common.UserMgrCliHelpException user) {
      // Help is raised only after the check method has already printed usage, so it counts as
      // success.
      return(0);
    }
    catch (com.sun.admin.usermgr.common.UserMgrCliArgParsingException umc) {
      // Parse errors, including the generic error that the check methods substitute for unexpected
      // throwables, yield status 1.
      handleErrors(umc.getLocalizedMessage());
      iRetCode = 1;
      return(iRetCode);
    }

    catch (UserException ue) {
      trace("got UserException in runCommandLine");
      handleErrors(ue.getLocalizedMessage());
      iRetCode = 2;
      return(iRetCode);
    }

    catch (Exception ee) {
      handleErrors(ee.getLocalizedMessage());

      // Stack traces appear only in debug mode; otherwise the user sees just the localized
      // message.
      if (getDebugStatus())
        ee.printStackTrace();

      iRetCode = 2;
      return(iRetCode);
    }

    /**
     * once you verify the cmd line is ok, do the operation
     */

    try {
      // Reached only when parsing succeeded; any failure here goes through handleErrors and gives
      // status 2, while success leaves iRetCode at 0.
      doOperation();
    } catch (UserException ue2) {
      trace("runCommandLine, UserException:  " + ue2.getLocalizedMessage());
      handleErrors(ue2.getLocalizedMessage());
      iRetCode = 2;
    } catch (AdminException ae) {
      trace("runCommandLine, AdminException:  " + ae.getLocalizedMessage());
      handleErrors(ae.getLocalizedMessage());
      iRetCode = 2;
    } catch (Exception e) {

      trace("runCommandLine, Exception:  " + e.getLocalizedMessage());
      handleErrors(e.getLocalizedMessage());

      if (getDebugStatus())
        e.printStackTrace();

      iRetCode = 2;
    }

    return iRetCode;

  }




  /**
   * private methods start here
   */


  private void parseAndValidateArgs(String[] args) throws Exception {

    try {
        /* do the add, delete or modify cli parsing */
        switch (getOperation()) {
        // Operation codes 0, 1 and 2 select the add, delete and modify checks; an unrecognized
        // code only traces, leaving vObjs empty.
        case 0: {
	  checkForAddOptions(args);
          break;
        }

        case 1: {
	  checkForDeleteOptions(args);
          break;
        }
        case 2: {
	  checkForModifyOptions(args);
          break;
	}

        default:  {
	    trace("should never be here:  xxxx");
            trace("couldn't recognize switch:  " + getOperation());
	    break;
        }
        } // end of switch

    } catch (Exception e) {
      // Rethrown unchanged so runCommandLine can map each exception type to its own status.
      throw e;
    }

  } // end of parseAndValidate args


  /**
   * This pass only learns the operation. A parse error or a missing task (EXM_CLI_NO_TASK) is
   * rethrown; anything else thrown inside it is caught by the Throwable handler below and only
   * traced.
   */
  private void doFirstArgPass(String[] args) throws Exception {

    RightObj ro = new RightObj();

    // Only the task and help options are registered here; the complete option set is parsed in the
    // second pass.
    CommandParser parser = new CommandParser(
	"UserMgrExecCli", "main tool for users related cli's", true, 
	null, null);

     try {

	// add all arguments

      parser.addOption(coTaskFile);
      parser.addOption(coHelp);

      boolean worked = parser.parseArgs(args);

      if (!worked) {
        trace("Error parsing args");
        throw new com.sun.admin.usermgr.common.UserMgrCliArgParsingException("EXM_CLI_MISSING_ARG");
      }

      if (coTaskFile.wasSet()) {
          String taskOper = (String)coTaskFile.getValue();
          trace("Task = "+ taskOper);

         // Only the first character of the task value is handed to setTaskOperation, so a longer
         // value is read by its leading letter alone.
         this.setTaskOperation(taskOper.charAt(0));

  
      }

      if (coHelp.wasSet()) {
      }

      /* if the task wasn't found, report it */

      int operation = getOperation();
      // -1 means no task was recognized; it becomes EXM_CLI_NO_TASK, which runCommandLine reports
      // with status 2.
      if (operation == -1) {
	trace("Error:  iOperation == -1");
        throw new com.sun.admin.usermgr.common.UserException("EXM_CLI_NO_TASK");
      }

    } catch (UserMgrCliArgParsingException umc) {
        throw umc;
    } catch (UserException ue) {
        throw ue;
    } catch (Throwable t) {
	trace("Throwable type-of-exception");
        if (this.getDebugStatus())
          t.printStackTrace();
    } //end of catch


  } // end of doFirstArgPass

  /**
   * Builds the delete request, identifying the entry by right name, type, command path and the
   * solaris policy. Only those fields are set, and the type is not validated here, unlike add and
   * modify.
   */
  private void checkForDeleteOptions(String[] args) throws Exception {
    ExecAttrObj eo = new ExecAttrObj();
    RightObj ro = new RightObj();

    CommandParser parser = new CommandParser(
		ResourceStrings.getString(bundle, "smexecdel_name"), 
		ResourceStrings.getString(bundle, "smexecdel_desc"), 
		true, null, null);

    boolean worked = false;

    try {

      parser.addOption(coName);
      parser.addOption(coType);
      parser.addOption(coCommandPath);
      parser.addOption(coTaskFile);
      parser.addOption(coHelp);

      worked = parser.parseArgs(args);

      if (!worked) {
        trace("Error parsing args"); 
        throw new Exception("parseArgs failed.");
      }

      // do the individual arguments
      if (coName.wasSet()) {
          String strRightName = (String) coName.getValue();
          trace("Rightname :  " + strRightName);

	  /* the right must already exist */

	 if (this.checkRightExists(strRightName) == false) {
		// Naming a right missing from the service's list fails before the help flag is checked, so
		// this error is raised even when help was also requested.
		throw new UserException("EXM_CLI_RIGHT_NOT_EXIST", strRightName);
	 }

	  ro.setRightName(strRightName);
	  eo.setProfName(strRightName);

      }

      if (coType.wasSet()) {
          String strType = (String)coType.getValue();
          trace("Type : " + strType);

          eo.setType(strType);
      }

      if (coCommandPath.wasSet()) {
          String strCommandPath = (String) coCommandPath.getValue();
          trace("strCommandPath :  " + strCommandPath);

          // The command path becomes the entry's id, one of the keys deleteObject passes to
          // deleteExecAttrEntry.
          eo.setId(strCommandPath);

      }

      // The policy is fixed to solaris whatever the application context says, so the delete
      // targets the solaris-policy entry.
      eo.setPolicy(SOLARIS_POLICY);
	
      if (coHelp.wasSet()) {
        trace("read in help");
        parser.printUsage(null);
        throw new com.sun.admin.usermgr.common.UserMgrCliHelpException(null);
      }

      // Options the parser did not match are collected; each one is traced, but only the first is
      // named in the error.
      String[] uknValues = parser.getUnmatchedOptions();

      boolean unknownOption = false;

      if (uknValues.length >= 1) {
        unknownOption = true;

        for (int i = 0 ; i < uknValues.length; ++i) {
          trace("unrecognized option:  " +uknValues[i]);
        }
      }

      if (unknownOption == true) {
          parser.printUsage(null);
	  throw new UserMgrCliArgParsingException("EXM_CLI_INVALID_ARG", uknValues[0]);
      }

      // Wraps the single entry in a list on the RightObj, the shape deleteObject reads back with
      // get(0).
      ArrayList al = new ArrayList();
      al.add(eo);
      ro.setExecAttrs(al);
      vObjs.addElement(ro);


    }

    // rethrow the sub-args that you handled above
    catch (com.sun.admin.usermgr.common.UserMgrCliHelpException user) {
        throw user;
    }

    catch (com.sun.admin.usermgr.common.UserMgrCliArgParsingException umc) {
        throw umc;
    }

    catch (UserException ue) {
        throw ue;
    }

    catch (Throwable t) {
	trace("Throwable type-of-exception");
        if (this.getDebugStatus())
          t.printStackTrace();

        // Any other throwable, including the plain Exception thrown when parseArgs fails, becomes
        // EXM_CLI_GENERIC_ERROR, which runCommandLine reports with status 1.
        throw new com.sun.admin.usermgr.common.UserMgrCliArgParsingException("EXM_CLI_GENERIC_ERROR");

    }
  } //end of checkForDeleteOptions


  /**
   * Builds a new entry from the line. Name, type, command path, the four id fields and the two
   * privilege sets are each set only when their option was given. The entry is then appended,
   * wrapped in a RightObj, for addObject.
   */
  private void checkForAddOptions(String[] args) throws Exception {
    RightObj ro = new RightObj();
    ExecAttrObj eo = new ExecAttrObj();

    String toTest = null;
    String userName = null;
    boolean worked = false;

    CommandParser parser = new CommandParser(
		ResourceStrings.getString(bundle, "smexecadd_name"), 
		ResourceStrings.getString(bundle, "smexecadd_desc"), 
		true, null, null);

    try {

      parser.addOption(coName);
      parser.addOption(coType);
      parser.addOption(coCommandPath);
      parser.addOption(coUID);
      parser.addOption(coEUID);
      parser.addOption(coGID);
      parser.addOption(coEGID);
      parser.addOption(coLimitPrivs);
      parser.addOption(coInheritedPrivs);
      parser.addOption(coTaskFile);
      parser.addOption(coHelp);

      worked = parser.parseArgs(args);

      if (!worked) {
        trace("Error parsing args"); 
        throw new Exception("parseArgs failed.");
      }

      // do the individual arguments
     if (coName.wasSet()) {
          String strRightName = (String) coName.getValue();
          trace("Rightname :  " + strRightName);

	  /* the right must already exist */

	if (this.checkRightExists(strRightName) == false) {
		throw new UserException("EXM_CLI_RIGHT_NOT_EXIST", strRightName);
	}

	ro.setRightName(strRightName);
	eo.setProfName(strRightName);

      }

      eo.setPolicy(SOLARIS_POLICY);


      if (coType.wasSet()) {
          String strType = (String)coType.getValue();
          trace("Type : " + strType);

          eo.setType(strType);
	  // The type check depends on the context policy: with TSOL both cmd and act pass, otherwise
	  // only cmd does. For example, -t act on a non-TSOL system throws EXM_CLI_RIGHT_INVALID_TYPE
	  // with act as its argument.
	  if (this.getApplicationContext().getPolicy().isTsol() == true) { 
		// Policy is TSOL
		if ((strType.equals(CMD_TYPE) == false) && 
		    (strType.equals(ACT_TYPE) == false)) {
			throw new UserException("EXM_CLI_RIGHT_TSOL_BAD_TYPE", 
				strType); 
		}

	  } else { // solaris 
		if (strType.equals(CMD_TYPE) == false) {
			throw new UserException("EXM_CLI_RIGHT_INVALID_TYPE",
				strType);
		}
	  } // end of if/else
      }

      if (coCommandPath.wasSet()) {
          String strCommandPath = (String)coCommandPath.getValue();
          trace("CommandPath : " + strCommandPath);

          eo.setId(strCommandPath);
      }

      if (coUID.wasSet()) {
          String strUID = (String)coUID.getValue();
          trace("UID : " + strUID);

          // The uid, euid, gid and egid values are stored as the raw strings given, with no
          // numeric check in this method.
          eo.setUid(strUID);
      }

      if (coEUID.wasSet()) {
          String strEUID = (String)coEUID.getValue();
          trace("EUID : " + strEUID);

          eo.setEuid(strEUID);
      }

      if (coGID.wasSet()) {
          String strGID = (String)coGID.getValue();
          trace("GID : " + strGID);

          eo.setGid(strGID);
      }

      if (coEGID.wasSet()) {
          String strEGID = (String)coEGID.getValue();
          trace("EGID : " + strEGID);

          eo.setEgid(strEGID);
      }

      if (coLimitPrivs.wasSet()) {
          String strLims = (String)coLimitPrivs.getValue();
	  // The privilege text is converted by parsePrivs and stored under the limitprivs attribute
	  // key; the inherited set goes under privs.
	  eo.setAttribute("limitprivs", this.parsePrivs(strLims)); 
      }

      if (coInheritedPrivs.wasSet()) {
          String strInhs = (String)coInheritedPrivs.getValue();
	  eo.setAttribute("privs", this.parsePrivs(strInhs)); 
      }

      // Help is honored only after every other option was processed, so an invalid type or unknown
      // right surfaces first.
      if (coHelp.wasSet()) {
        trace("read in help");
        parser.printUsage(null);
        throw new com.sun.admin.usermgr.common.UserMgrCliHelpException(null);
      }

      String[] uknValues = parser.getUnmatchedOptions();

      boolean unknownOption = false;

      if (uknValues.length >= 1) {
        unknownOption = true;

        // let him know which was found
        for (int i = 0 ; i < uknValues.length; ++i) {
          trace("unrecognized option:  " +uknValues[i]);
        }
      }

      if (unknownOption == true) {
          parser.printUsage(null);
	  throw new UserMgrCliArgParsingException("EXM_CLI_INVALID_ARG", uknValues[0]);
      }

	// addObject passes this whole RightObj, with its one-element exec attribute list, to addRight.
	ArrayList al = new ArrayList();
	al.add(eo);
	ro.setExecAttrs(al);
        vObjs.addElement(ro);

    }
    // rethrow the sub-args that you handled above
    catch (com.sun.admin.usermgr.common.UserMgrCliHelpException user) {
        throw user;
    }

    catch (com.sun.admin.usermgr.common.UserMgrCliArgParsingException umc) {
        throw umc;
    }

    catch (UserException ue) {
        throw ue;
    }

    catch (Throwable t) {
	trace("Throwable type-of-exception");
        if (this.getDebugStatus())
            t.printStackTrace();
        throw new com.sun.admin.usermgr.common.UserMgrCliArgParsingException("EXM_CLI_GENERIC_ERROR");
    }
  } //end of checkForAddOptions


  /* checkForModifyOptions is different from the add/delete in that it can
   * deal with the concept that only 1 field might be getting changed, and
   * rather than having an 'all or nothing' thing like Add, rather than
   * breaking up the fields into optional Add/Modify, we combine it so that
   * someone can specify just the UID (say), and all the rest will be loaded
   * in from the currently saved item before it is modified, so they
   * don't inadvertently get cleared
   */


  private void checkForModifyOptions(String[] args) throws Exception {
    RightObj ro = new RightObj();
    ExecAttrObj eo = new ExecAttrObj();

    String toTest = null;
    String userName = null;
    boolean worked = false;

    // Values given on the line are kept in these locals so they can be laid over the saved entry
    // after parsing; null means the option was absent.
    String pName = null;
    String pType = null;
    String pId = null;

    String pUID = null;
    String pEUID = null;
    String pGID = null;
    String pEGID = null;

    ExecAttrObj foundIt = null;

    CommandParser parser = new CommandParser(
		ResourceStrings.getString(bundle, "smexecmod_name"), 
		ResourceStrings.getString(bundle, "smexecmod_desc"), 
		true, null, null);

    try {

      parser.addOption(coName);
      parser.addOption(coType);
      parser.addOption(coCommandPath);
      parser.addOption(coUID);
      parser.addOption(coEUID);
      parser.addOption(coGID);
      parser.addOption(coEGID);
      parser.addOption(coLimitPrivs);
      parser.addOption(coInheritedPrivs);
      parser.addOption(coTaskFile);
      parser.addOption(coHelp);

      worked = parser.parseArgs(args);

      if (!worked) {
        trace("Error parsing args"); 
        throw new Exception("parseArgs failed.");
      }

      // do the individual arguments
      if (coName.wasSet()) {
          pName = (String) coName.getValue();
          trace("Rightname :  " + pName);


	  if (this.checkRightExists(pName) == false) {
		throw new UserException("EXM_CLI_RIGHT_NOT_EXIST", pName);
	  }

	  ro.setRightName(pName);
	  eo.setProfName(pName);
      }

      eo.setPolicy(SOLARIS_POLICY); 

      // Same policy-dependent type check as in checkForAddOptions.
      if (coType.wasSet()) {
          pType = (String) coType.getValue();
          trace("Type : " + pType);

          eo.setType(pType);
	  if (this.getApplicationContext().getPolicy().isTsol() == true) { 
		// Policy is TSOL
		if ((pType.equals(CMD_TYPE) == false) && 
		    (pType.equals(ACT_TYPE) == false)) {
			throw new UserException("EXM_CLI_RIGHT_TSOL_BAD_TYPE", 
				pType); 
		}

	  } else { // solaris 
		if (pType.equals(CMD_TYPE) == false) {
			throw new UserException("EXM_CLI_RIGHT_INVALID_TYPE",
			pType);
		}
	  } // end of if/else
      }

      if (coCommandPath.wasSet()) {
          pId = (String) coCommandPath.getValue();
          trace("CommandPath : " + pId);

          eo.setId(pId);
      }

      if (coUID.wasSet()) {
          pUID = (String) coUID.getValue();
          trace("UID : " + pUID);

          eo.setUid(pUID);
      }

      if (coEUID.wasSet()) {
          pEUID = (String) coEUID.getValue();
          trace("EUID : " + pEUID);

          eo.setEuid(pEUID);
      }

      if (coGID.wasSet()) {
          pGID = (String) coGID.getValue();
          trace("GID : " + pGID);

          eo.setGid(pGID);
      }

      if (coEGID.wasSet()) {
          pEGID = (String) coEGID.getValue();
          trace("EGID : " + pEGID);

          eo.setEgid(pEGID);
      }

      if (coLimitPrivs.wasSet()) {
          String strLims = (String)coLimitPrivs.getValue();
	  eo.setAttribute("limitprivs", this.parsePrivs(strLims)); 
      }

      if (coInheritedPrivs.wasSet()) {
          String strInhs = (String)coInheritedPrivs.getValue();
	  eo.setAttribute("privs", this.parsePrivs(strInhs)); 
      }

      if (coHelp.wasSet()) {
        trace("read in help");
        parser.printUsage(null);
        throw new com.sun.admin.usermgr.common.UserMgrCliHelpException(null);
      }

      String[] uknValues = parser.getUnmatchedOptions();

      boolean unknownOption = false;

      if (uknValues.length >= 1) {
        unknownOption = true;

        // let him know which was found
        for (int i = 0 ; i < uknValues.length; ++i) {
          trace("unrecognized option:  " +uknValues[i]);
        }
      }

      if (unknownOption == true) {
          parser.printUsage(null);
	  throw new UserMgrCliArgParsingException("EXM_CLI_INVALID_ARG", uknValues[0]);
      }

    }
    // rethrow the sub-args that you handled above
    catch (com.sun.admin.usermgr.common.UserMgrCliHelpException user) {
        throw user;
    }

    catch (com.sun.admin.usermgr.common.UserMgrCliArgParsingException umc) {
        throw umc;
    }

    catch (UserException ue) {
        throw ue;
    }

    catch (Throwable t) {
	trace("Throwable type-of-exception");
        if (this.getDebugStatus())
          t.printStackTrace();

        throw new UserMgrCliArgParsingException("EXM_CLI_GENERIC_ERROR");

    }

    /* 
     * Go read the currently saved object of the same name,
     * and load the ExecAttrObject with the ones that were specified
     * in the command line, but fill in the rest so that 
     * it doesn't 'clobber' fields that weren't specified
     */

    ExecAttrObj oldEO = this.getExecObject(pName, pType, pId, SOLARIS_POLICY); 

    // The saved entry was read by name, type, command path and the solaris policy, outside the
    // try, so its exceptions propagate unchanged. Only fields the user supplied replace stored
    // ones; for example, with just -U given, the saved euid, gid, egid and privilege sets pass
    // through untouched.
    if (pUID != null) 
	oldEO.setUid(pUID);

    if (pEUID != null) 
        oldEO.setEuid(pEUID);

    if (pGID != null) 
        oldEO.setGid(pGID); 

    if (pEGID != null) 
        oldEO.setEgid(pEGID); 

    // Privileges are tested through the option itself rather than a local, and parsePrivs runs
    // again on the same text used during parsing.
    if (coLimitPrivs.wasSet())
	oldEO.setAttribute("limitprivs",
	    this.parsePrivs((String)coLimitPrivs.getValue()));

    if (coInheritedPrivs.wasSet())
	oldEO.setAttribute("privs",
	    this.parsePrivs((String)coInheritedPrivs.getValue()));

    // The merged saved entry, not the eo built during parsing, is what modifyObject sends to the
    // service.
    ArrayList al = new ArrayList();
    al.add(oldEO);
    ro.setExecAttrs(al);
    vObjs.addElement(ro);

  } //end of check modify options


  /**
   * Deletes the entry described by the first RightObj in vObjs, passing its right name and the
   * type, id and policy of its first exec attribute. It depends on checkForDeleteOptions having
   * filled vObjs.
   */
  public void deleteObject() throws Exception {

    trace("in UserMgrExecCli->deleteObject()");

    try {
    ExecAttrObj eao = null;

    trace("vObjs.size() = " + vObjs.size());

    RightObj singleton = (RightObj)vObjs.elementAt(0);
    eao = (ExecAttrObj)((ArrayList)singleton.getExecAttrs()).get(0); 

    if (getUserMgr() == null) {
        trace("usermgr is null!");
        throw new com.sun.admin.usermgr.common.UserException("EXM_CLI_NO_SERVICE");
    }

    getUserMgr().deleteExecAttrEntry(singleton.getRightName(), 
		eao.getType(), eao.getId(), eao.getPolicy());

    } catch (Exception e) {
    	trace("exception in deleteObject(): " + e.getMessage());

     	if (this.getDebugStatus())
            e.printStackTrace();
 
        // Failures are traced, printed in debug mode, and rethrown unchanged to the caller.
        throw e;
    }
   }            // end of deleteObject()  



  /**
   * add the exec attribute entry to the right
   */
  public void addObject() throws Exception {

    try {

    RightObj right_obj = (RightObj)vObjs.elementAt(0);

    if (getUserMgr() == null) {
        trace("in addObject:  usermgr is null!");
        throw new com.sun.admin.usermgr.common.UserException("EXM_CLI_NO_SERVICE");
    }

    // The whole right, carrying the one exec attribute built by checkForAddOptions, is handed to
    // addRight.
    getUserMgr().addRight(right_obj);

    } catch (Exception e) {
    	trace("exception in addObject(): " + e.getMessage());

     	if (this.getDebugStatus())
            e.printStackTrace();
 
        throw e;

    }
 
  } // end of addObject 


  public void modifyObject() throws Exception {

    try {

    RightObj right_obj = (RightObj)vObjs.elementAt(0);
    trace("profile is:  " + right_obj.getRightName());

    if (getUserMgr() == null) {
        trace("in modifyObject:  usermgr is null!");
        throw new com.sun.admin.usermgr.common.UserException("EXM_CLI_NO_SERVICE");
    }

	// The entry sent is the merged one from checkForModifyOptions, whose unspecified fields came
	// from the saved copy.
	ExecAttrObj eo = (ExecAttrObj)((ArrayList)right_obj.getExecAttrs()).get(0);

	getUserMgr().modifyExecAttr(eo);

    } catch (Exception e) {
    	trace("exception in modifyObject(): " + e.getMessage());

     	if (this.getDebugStatus())
            e.printStackTrace();
 
        throw e;

    }

}


   /**
    * Reads a right by name from the service and throws EXM_CLI_NO_SERVICE when no service is
    * present; other read failures are rethrown after an optional stack trace.
    */
   private RightObj getObjectProps(String in_rightname) throws Exception {

    RightObj right_obj = null;

    RightObj protoObj = new RightObj(in_rightname);

    try {

      if (getUserMgr() == null) {
        trace("in getObjectProps:  usermgr svc wrapper` is null!");
        throw new com.sun.admin.usermgr.common.UserException("EXM_CLI_NO_SERVICE");
      }

      right_obj = getUserMgr().readRight(in_rightname); 

    } catch (Exception e) {
      if (this.getDebugStatus())
        e.printStackTrace();

      throw e;
    }

    return(right_obj);

  }

  /**
   * Returns the list of rights, or null if it couldn't be read.
   */

  public Vector getListRights() {

    Vector v = null;
    try {

	// Any failure, including a null service causing an exception on this call, is swallowed, so
	// callers get null instead of an exception.
	v = getUserMgr().getRightProfs();
    } 
    catch (Exception e) {
	// ignored, null is returned
    }
    return v;
  }


  /**
   * Scans the service's rights in order, comparing each name with a case-sensitive equals, and
   * stops at the first match. For example, with rights A and B, asking for B compares twice and
   * returns true, while asking for b returns false.
   */
  public boolean checkRightExists(String strRightName) {
	Vector v = this.getListRights();
	boolean bFound = false;
	Enumeration e = v.elements();

        while (e.hasMoreElements()) {
                RightObj ro = (RightObj)e.nextElement();
                String strName = ro.getRightName();

		if (strName.equals(strRightName) == false) 
			continue;
		else {
			bFound = true;
			break;
		}
	}

	e = null;
	v = null;

	return bFound;

  } // end of checkRightExists()

  /**
   * Looks up one exec attribute entry by profile name, type, id and policy; checkForModifyOptions
   * relies on it to supply the fields the user left out.
   */
  private ExecAttrObj getExecObject(String strProfName, String strType,
				     String strId, String strPolicy) 
					throws Exception {

    ExecAttrObj foundObj = null;

    ExecAttrObj protoObj = new ExecAttrObj(strProfName);

    try {

      if (getUserMgr() == null) {
	trace("in getObjectProps:  usermgr svc wrapper` is null!");
        throw new com.sun.admin.usermgr.common.UserException("EXM_CLI_NO_SERVICE");
      }

      foundObj = getUserMgr().readExecAttr(strProfName, strType, strId,
						   strPolicy); 

    } catch (Exception e) {
	throw e;
    }

      return foundObj;

  }
  /**
   *  build the command line options
   */

  private void initCommandLineOptions() {

    // Each call creates new option objects, replacing those from any earlier parse. The id
    // option's description is picked by the context's TSOL policy, so the application context must
    // be reachable before this runs.
    coTaskFile = new CommandLineOption("task", 
	ResourceStrings.getString(bundle, "arg_task_desc"),
         "K", 1, false, false, "V", true, true);

    coName = new CommandLineOption("name", 
		ResourceStrings.getString(bundle, "arg_profilename_desc"),
		 "n", 1, false, false, null, true); 

    coType = new CommandLineOption("type", 
	ResourceStrings.getString(bundle, "arg_type_desc"),
		"t", 1, false, false, "", true); 

    String strDesc = null;
    // Now, see if policy is TSOL, in which case it is a different string
    if (this.getApplicationContext().getPolicy().isTsol() == true) {
	strDesc = ResourceStrings.getString(bundle, "arg_id_tsol_desc");
    } else {
    	strDesc = ResourceStrings.getString(bundle, "arg_id_desc");
    }

    coCommandPath = new CommandLineOption("command_path", strDesc, 
		"c", 1, false, false, "", true); 

    coUID = new CommandLineOption("uid", 
	ResourceStrings.getString(bundle, "arg_uid_desc"),
		"U", 1, true, false, "", true); 

    coEUID = new CommandLineOption("euid", 
	ResourceStrings.getString(bundle, "arg_euid_desc"),
		"u", 1, true, false, "", true); 

    coGID = new CommandLineOption("gid", 
	ResourceStrings.getString(bundle, "arg_gid_desc"),
		"G", 1, true, false, "", true); 

    coEGID = new CommandLineOption("egid", 
	ResourceStrings.getString(bundle, "arg_egid_desc"),
		"g", 1, true, false, "", true); 

    coLimitPrivs = new CommandLineOption("limit_privileges", 
	ResourceStrings.getString(bundle, "arg_limitprivs_desc"),
		"M", 1, true, false, "all", true); 

    coInheritedPrivs = new CommandLineOption("inherited_privileges", 
	ResourceStrings.getString(bundle, "arg_inheritedprivs_desc"),
		"I", 1, true, false, "none", true); 

    coHelp = new CommandLineOption("help",
         ResourceStrings.getString(bundle, "arg_help_desc"),
          "h", 0, true, false, "", false);

    coHelp.setPriority(true);
 
  }

}
