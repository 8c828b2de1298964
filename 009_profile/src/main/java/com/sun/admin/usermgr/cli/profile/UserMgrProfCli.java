/*
 * Provides the command-line tool that adds, deletes, modifies and lists profiles (rights), sending
 * each request to a user manager service reached through inherited methods. runCommandLine parses
 * the arguments twice. A first pass reads only -K (task) and -h to choose the operation; then a
 * task-specific checkFor... method reparses everything, checks names and values against the
 * existing rights, and queues RightObj targets in vObjs. After a clean parse the inherited
 * doOperation runs, and the public addObject, deleteObject, modifyObject and viewObjectProps
 * methods work from vObjs and the bListAll and bLongList flags that parsing set. Exit status is 0
 * after help, 1 for argument-parsing errors and 2 for all other failures.
 */
package com.sun.admin.usermgr.cli.profile;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.CommandLineOption;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.common.ExecAttrObj;
import com.sun.admin.usermgr.common.ProfAttrObj;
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
 * Takes the operation code, user manager access, tracing, error reporting, privilege parsing and
 * resource-bundle handling from UMgrCliTool or its ancestors, since none of those methods are
 * defined here.
 */
public class UserMgrProfCli extends UMgrCliTool {

    /**
     * Holds the RightObj targets filled by the checkFor... methods; add, delete and modify use
     * only element 0, while view walks the whole list.
     */
    private Vector vObjs = null;
    /**
     * Set only by checkForViewOptions when no -n names were given, so that viewObjectProps fetches
     * every right instead of the queued ones.
     */
    private boolean bListAll = false;
    /**
     * Chooses the multi-line output in viewUserOutput; turned on by -l through setDisplayLongList.
     */
    private boolean bLongList = false;
    private String strOldRightName = "";
    private CommandLineOption coTaskFile;
    private CommandLineOption coHelpHTML;
    private CommandLineOption coProfileName;
    private CommandLineOption coDescription;
    private CommandLineOption coHelp;
    private CommandLineOption coAddAuth;
    private CommandLineOption coDelAuth;
    private CommandLineOption coAddProf;
    private CommandLineOption coDelProf;
    private CommandLineOption coInheritedPrivs;

    /**
     * Supplies option descriptions, tool names and the help-file extension, so it must be non-null
     * before initCommandLineOptions runs; the constructor exits with status 2 if both lookups
     * leave it null.
     */
    ResourceBundle bundle = null;

    private static final String TSOL_POLICY = "tsol";
    private static final String SOLARIS_POLICY = "solaris";    
    private static final String SUSER_POLICY = "suser";    
    /**
     * Label and clearance are read from exec attributes under these keys and printed only when the
     * application policy reports isTsol().
     */
    private static final String TSOL_LABEL = "label";
    private static final String TSOL_CLEARANCE = "clearance";
    /**
     * Attribute key used to store the privileges parsed from -I on a ProfAttrObj and to read them
     * back from each ExecAttrObj when printing.
     */
    private static final String TSOL_PRIVS = "privs";

    /**
     * Tries ResourceManager.getBundle first, then falls back to ResourceBundle.getBundle with the
     * default locale and this class's loader. An exception from the first lookup is printed and
     * treated as not found.
     */
    public UserMgrProfCli() {
        vObjs = new Vector();

        try {
            bundle = ResourceManager.getBundle(
                                "com.sun.admin.usermgr.cli.profile.resources.Resources", getClass());
            setResourceBundle(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            bundle = null;
        }

        if (bundle == null) {
            bundle = ResourceBundle.getBundle(
            	"com.sun.admin.usermgr.cli.profile.resources.Resources",
            	Locale.getDefault(),
            	getClass().getClassLoader());
            setResourceBundle(bundle);
       	}
       	// System.exit ends the whole JVM, so a caller embedding this tool gets no exception to
       	// catch when no bundle is found.
       	if (bundle == null) {
            giveNoBundleMessage();
            System.exit(2);
        }
    }

    /**
     * Maps outcomes to exit status: 0 when -h has printed usage, 1 for
     * UserMgrCliArgParsingException (which also carries the generic errors that the checkFor...
     * methods raise for unexpected throwables), and 2 for UserException or anything else. Parsing
     * must fully succeed before doOperation is reached; any parse failure returns before the user
     * manager is touched.
     */
    public int runCommandLine(String[] args, InputStream in, PrintStream out,
        PrintStream err) {

        String nargs[] = {};
        int ret_value = 0;
        try {
            // firstArgPass
            trace("calling initCommandLineOptions");
            initCommandLineOptions();
            trace("calling doFirstArgPass");
            doFirstArgPass(args);
            // Rebuilds every shared option, so the second pass starts from fresh CommandLineOption
            // instances instead of ones already filled by the first parser.
            initCommandLineOptions();
            // end of firstArgPass
            trace("calling parseAndValidateArgs");
            // Runs the checks for the chosen operation; on success the targets are in vObjs and
            // the view flags are set.
            parseAndValidateArgs(args);


        } catch (UserMgrCliHelpException  uche) {
            return 0;
        } catch (UserMgrCliArgParsingException uae) {
            handleErrors(uae.getLocalizedMessage());
            return 1;
        } catch (UserException ue) {
            trace("got UserException in runCommandLine");
            handleErrors(ue.getLocalizedMessage());
            return 2;
        } catch (Exception e) {
            handleErrors(e.getLocalizedMessage());
            if (getDebugStatus()) {
                e.printStackTrace();
            }
            return 2;

        }

        try {
            // Works from the vObjs and flags that parsing left; every failure here returns 2,
            // whatever its type.
            doOperation();

        } catch (UserException ue) {
			trace("runCommandLine, UserException:  "+ ue.getLocalizedMessage());
            handleErrors(ue.getLocalizedMessage());
            ret_value = 2;

        } catch (AdminException ae) {
            trace("runCommandLine, AdminException:  "+ ae.getLocalizedMessage());
            handleErrors(ae.getLocalizedMessage());
            ret_value = 2;

        } catch (Exception e) {
            trace("runCommandLine, Exception:  "+ e.getLocalizedMessage());
            handleErrors(e.getLocalizedMessage());
            if (getDebugStatus()) {
                e.printStackTrace();
            }
            ret_value = 2;
        }

        return ret_value;
    }

    /**
     * The catch only rethrows, so the original exception type reaches runCommandLine and decides
     * the exit status there.
     */
    private void parseAndValidateArgs(String[] args) throws Exception {
        try {
            // Based on the operation (0 add, 1 delete, 2 modify, 3 view), check its options
            switch (getOperation()) {
                case 0:
                    checkForAddOptions(args);
                    break;

                case 1:
                    checkForDeleteOptions(args);
                    break;

                case 2:
                    checkForModifyOptions(args);
                    break;

                case 3:
                    checkForViewOptions(args);
                    break;

                // Reached only for codes outside 0 to 3; it neither throws nor queues anything, so
                // runCommandLine still goes on to doOperation.
                default:
                    trace("should never be here:  xxxx");
                    trace("couldn't recognize switch:  " + getOperation());
                    break;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    // phase 1:  what are we doing -- add, delete, view or modify
    private void doFirstArgPass(String[] args) throws Exception {
        RightObj ru = new RightObj(); // for now
        CommandParser parser = new CommandParser("UserMgrProfCli", "main tool for users related cli's", true, null, null);
        try {
            parser.addOption(coTaskFile);
            parser.addOption(coHelp);

            if (!parser.parseArgs(args)) {
                trace("Error parsing args");
                throw new UserMgrCliArgParsingException("EXM_CLI_MISSING_ARG");
            }

            if (coTaskFile.wasSet()) {
                String tmpValue = (String)(coTaskFile.getValue());
                trace("Task = " + tmpValue);
                // Only the first character of the -K value is passed on; setTaskOperation decides
                // which operation code that character means.
                setTaskOperation(tmpValue.charAt(0));
            }

            if (coHelp.wasSet()) {
            }

            // no key, so we believe -K must be there
            if (getOperation() == -1) {
                trace("Error:  iOperation == -1");
                throw new UserException("EXM_CLI_NO_TASK");
            }

        } catch (UserMgrCliArgParsingException uae) {
            throw uae;
        } catch (UserException ue) {
            throw ue;
        } catch (Throwable e) {
            trace("Throwable type-of-exception");
            if (getDebugStatus()) {
                e.printStackTrace();
            }

        }
    }

    /*
     * These are the various checks for the "view", "add", "modify" and "delete" tasks.
     */
    private void checkForViewOptions(String[] args) throws Exception {
        Vector vValues = null;
        RightObj ru = new RightObj(); // for now
        boolean bNamesGiven = false;

        if (getDebugStatus()) {
            trace("checkForViewOptions-> args.length = " + args.length);
            for (int i = 0; i < args.length; i++) {
                trace("args[" + i + "] = " + args[i]);
            }
        }

        CommandLineOption coProfileNames = new CommandLineOption("profilename", ResourceStrings.getString(bundle, "arg_profilename_desc"), "n", 1, true, true, null, true);
        
        CommandLineOption coLongList = new CommandLineOption("longDisplay", ResourceStrings.getString(bundle, "arg_longdisplay_desc"), "l", 0, true, false, "", true);

        CommandParser parser = new CommandParser(ResourceStrings.getString(bundle, "smprofls_name"),
                                                 ResourceStrings.getString(bundle, "smprofls_desc"),
                                                 true, null, null);
        try {
            parser.addOption(coProfileNames);
            parser.addOption(coLongList);

            parser.addOption(coTaskFile);
            parser.addOption(coHelp);

            if (!parser.parseArgs(args)) {
                trace("Error parsing args");

                // A plain Exception here is caught by the Throwable handler below and becomes
                // EXM_CLI_GENERIC_ERROR, so a parse failure gives exit status 1.
                throw new Exception("parseArgs failed.");
            }

            // Names are checked before -h is looked at, so -h together with an unknown name
            // reports EXM_CLI_RIGHT_NOT_EXIST (exit 2) instead of printing usage.
            if (coProfileNames.wasSet()) {
                vValues = coProfileNames.getValues();
                // make sure the profiles exist before we view them
                checkListRights(vValues);
                Enumeration enumRightNames = vValues.elements();
                while (enumRightNames.hasMoreElements()) {
                    String right_name = (String) enumRightNames.nextElement();
                    RightObj rightobj = new RightObj(right_name);
                    vObjs.addElement(rightobj);
                }

                bNamesGiven = true;
            }

            if (coLongList.wasSet()) {
                setDisplayLongList(true);
            }

            if (coTaskFile.wasSet()) {
                String tmpValue = (String)(coTaskFile.getValue());
                trace("Task = " + tmpValue);
                setTaskOperation(tmpValue.charAt(0));

            }

            if (coHelp.wasSet()) {
                trace("read in help");
                parser.printUsage(null);
                // Thrown after usage is printed so that runCommandLine returns 0 without running
                // any operation.
                throw new UserMgrCliHelpException(null);
            }

            // next, report any options that didn't match, which are ones we weren't expecting, and are fatal
            String[] noMatched = parser.getUnmatchedOptions();
            // Any leftover switch is fatal: usage is printed and only the first unrecognized one
            // is named in the error, giving exit status 1.
            if (noMatched.length >= 1) {
                for (int i1 = 0; i1 < noMatched.length; i1++) {
                    trace("unrecognized option:  " + noMatched[i1]);
                }
                parser.printUsage(null); // replace with errorstream as needed
                throw new UserMgrCliArgParsingException("EXM_CLI_INVALID_ARG", noMatched[0]);
            }

            // No profile names given for a view: list all of them
            if ((bNamesGiven == false) && (getOperation() == 3)) {
                // The operation is tested again here because this pass re-applies -K through
                // setTaskOperation.
                bListAll = true;
            }
        } catch (UserMgrCliHelpException uche) {
            throw uche;
        } catch (UserMgrCliArgParsingException uae) {
            throw uae;
        } catch (UserException ue) {
            throw ue;
        } catch (Throwable e) {
            trace("Throwable type-of-exception");
            if (getDebugStatus()) {
                e.printStackTrace();
            }
            throw new UserMgrCliArgParsingException("EXM_CLI_GENERIC_ERROR");
        }
    }

    /**
     * Accepts only -n, -K and -h. A named profile must already exist, or EXM_CLI_RIGHT_NOT_EXIST
     * gives exit 2. Whether -n is mandatory depends on how coProfileName and CommandParser are set
     * up; this method queues its RightObj either way.
     */
    private void checkForDeleteOptions(String[] args) throws Exception {
        RightObj ru = new RightObj(); // for now

        if (getDebugStatus()) {
            trace("checkForDeleteOptions-> args.length = " + args.length);
            for (int i = 0; i < args.length; i++) {
                trace("args[" + i + "] = " + args[i]);
            }
        }

        CommandParser parser = new CommandParser(ResourceStrings.getString(bundle, "smprofdel_name"),
                                                 ResourceStrings.getString(bundle, "smprofdel_desc"),
                                                 true, null, null);
        try {
            parser.addOption(coProfileName);
            parser.addOption(coTaskFile);
            parser.addOption(coHelp);
            
            if (!parser.parseArgs(args)) {
                trace("Error parsing args");

                throw new Exception("parseArgs failed.");
            }

            // The name is both checked and copied onto the single RightObj that deleteObject later
            // sends.
            if (coProfileName.wasSet()) {
                String rightname = (String) coProfileName.getValue();
                trace("Rightname :  " + rightname);
                
                // make sure the Right exists
                if (!checkRightExists(rightname))
                    throw new UserException("EXM_CLI_RIGHT_NOT_EXIST", rightname);

                ru.setRightName(rightname);
            }

            if (coTaskFile.wasSet()) {
                String tmpValue = (String)(coTaskFile.getValue());
                trace("Task = " + tmpValue);
                setTaskOperation(tmpValue.charAt(0));

            }

            if (coHelp.wasSet()) {
                trace("read in help");
                parser.printUsage(null);
                throw new UserMgrCliHelpException(null);
            }

            // next, report any options that didn't match, which are ones we weren't expecting, and are fatal
            String[] noMatched = parser.getUnmatchedOptions();
            if (noMatched.length >= 1) {
                for (int i = 0; i < noMatched.length; i++) {
                    trace("unrecognized option:  " + noMatched[i]);
                }
                parser.printUsage(null); // replace with errorstream as needed
                throw new UserMgrCliArgParsingException("EXM_CLI_INVALID_ARG", noMatched[0]);
            }

            // Queued last, so a help request or an unrecognized option leaves vObjs empty.
            vObjs.addElement(ru);

        } catch (UserMgrCliHelpException uche) {
            throw uche;
        } catch (UserMgrCliArgParsingException uae) {
            throw uae;
        } catch (UserException ue) {
            throw ue;
        } catch (Throwable e) {
            trace("Throwable type-of-exception");
            if (getDebugStatus()) {
                e.printStackTrace();
            }

            throw new UserMgrCliArgParsingException("EXM_CLI_GENERIC_ERROR");
        }

    }

    /**
     * Builds the new profile in two objects: the RightObj carries the name and description, and
     * the ProfAttrObj attached to it carries the same name and description plus authorizations,
     * included profiles, the help id and the privs attribute. Authorization names from -a are
     * stored as given, while each -p profile name must already exist.
     */
    private void checkForAddOptions(String[] args) throws Exception {
        RightObj ru = new RightObj(); // for now
        ProfAttrObj poProf = new ProfAttrObj();
        if (getDebugStatus()) {
            trace("checkForAddOptions-> args.length = " + args.length);
            for (int i = 0; i < args.length; i++) {
                trace("args[" + i + "] = " + args[i]);
            }
        }

        CommandParser parser = new CommandParser(ResourceStrings.getString(bundle, "smprofadd_name"),
            ResourceStrings.getString(bundle, "smprofadd_desc"), true, null, null);
        try {
            parser.addOption(coProfileName);
            parser.addOption(coDescription);
            parser.addOption(coAddAuth);
            parser.addOption(coAddProf);
            parser.addOption(coTaskFile);
            parser.addOption(coInheritedPrivs);
            parser.addOption(coHelpHTML);
            parser.addOption(coHelp);
            
            if (!parser.parseArgs(args)) {
                trace("Error parsing args");

                throw new Exception("parseArgs failed.");
            }

            if (coProfileName.wasSet()) {
                String rightname = (String) coProfileName.getValue();
                trace("Rightname :  " + rightname);

                // make sure the Right does not exist before we add it
                if (checkRightExists(rightname))
                    throw new UserException("EXM_CLI_RIGHT_ALREADY_EXIST", rightname);
                // Checked after the existence test, so a name that both exists and contains a
                // colon is reported as existing.
                if (rightname.indexOf(":") > -1) {
                    throw new UserException("EXM_CLI_RIGHT_INVALID_NAME", rightname);
                }
                
                ru.setRightName(rightname);
                poProf.setProfName(rightname);
            }

            if (coDescription.wasSet()) {
                String description = (String) coDescription.getValue();
                trace("Description :  " + description);

                // A colon or newline anywhere rejects the description; for example -d "Printers:
                // all" fails with EXM_CLI_RIGHT_INVALID_DESC, exit 2.
                if (description.indexOf("\n") > -1 || description.indexOf(":") > -1) {
                    throw new UserException("EXM_CLI_RIGHT_INVALID_DESC");
                }    
                ru.setRightDescription(description);
                poProf.setLongDesc(description);
            }

            if (coAddAuth.wasSet()) {
                poProf.setAuthNamesVector(coAddAuth.getValues());
            }

            if (coAddProf.wasSet()) {
                Vector addProfiles = coAddProf.getValues();
                //make sure the profiles exist before we add them
                checkListRights(addProfiles);
                poProf.setProfNamesVector(addProfiles);
            }

            if (coTaskFile.wasSet()) {
                String tmpValue = (String)(coTaskFile.getValue());
                trace("Task = " + tmpValue);
                setTaskOperation(tmpValue.charAt(0));

            }
            
            // The parsePrivs result is stored even when it is empty, unlike modify, which keeps
            // the stored value when the parsed list is empty.
            if (coInheritedPrivs.wasSet()) {
                poProf.setAttribute(TSOL_PRIVS, 
                    parsePrivs((String)coInheritedPrivs.getValue()));
            }
            
            if (coHelpHTML.wasSet()) {
                // The help id must end with the extension stored under the resource key
                // right_help_name_extension and must contain no space; otherwise
                // EXM_CLI_RIGHT_INVALID_HELP names the rejected value.
                String tmpValue = (String)(coHelpHTML.getValue());
                trace("HTML = " + tmpValue);
                
                // Validate the incoming helpid
                if ((tmpValue.endsWith(ResourceStrings.getString(getResourceBundle(), "right_help_name_extension")) == false) ||
                (tmpValue.indexOf(" ") > -1)) {
                    throw new UserException("EXM_CLI_RIGHT_INVALID_HELP", tmpValue);
                }
                poProf.setLongDescId(tmpValue);
            }

            if (coHelp.wasSet()) {
                trace("read in help");
                parser.printUsage(null);
                throw new UserMgrCliHelpException(null);
            }

            // next, report any options that didn't match, which are ones we weren't expecting, and are fatal
            String[] noMatched = parser.getUnmatchedOptions();
            if (noMatched.length >= 1) {
                for (int i = 0; i < noMatched.length; i++) {
                    trace("unrecognized option:  " + noMatched[i]);
                }
                parser.printUsage(null); // replace with errorstream as needed
                throw new UserMgrCliArgParsingException("EXM_CLI_INVALID_ARG", noMatched[0]);
            }
            // Attached and queued only after every check has passed, so a failed add leaves vObjs
            // empty.
            ru.setProfAttr(poProf);
            vObjs.addElement(ru);
           
        } catch (UserMgrCliHelpException uche) {
            throw uche;
        } catch (UserMgrCliArgParsingException uae) {
            throw uae;
        } catch (UserException ue) {
            throw ue;
        } catch (Throwable e) {
            trace("Throwable type-of-exception");
            if (getDebugStatus()) {
                e.printStackTrace();
            }

            throw new UserMgrCliArgParsingException("EXM_CLI_GENERIC_ERROR");
        }
    }

    /**
     * Works in two phases. The try block only parses and validates into locals; then the current
     * profile is read from the user manager and the requested changes are applied to it, so any
     * option not given keeps its stored value. The change vectors start empty rather than null so
     * that the size() tests at the end need no null checks. Exceptions in the read-back phase are
     * outside the handler and reach runCommandLine unchanged, giving exit 2.
     */
    private void checkForModifyOptions(String[] args) throws Exception {
        String rightname = null;
        String description = null;
        String tmpHtml = null;
        Vector tmpTSOLPrivs = null;
        Vector tmpSolarisPrivs = null;
        Vector vDelProfs = new Vector(); // not null
        Vector vAddProfs = new Vector(); // not null
        Vector vDelAuths = new Vector(); // not null
        Vector vAddAuths = new Vector(); // not null
        Vector vPrivs = new Vector(); // not null
        Vector vValues = null;
        RightObj ru = new RightObj();
        if (getDebugStatus()) {
            trace("checkForModifyOptions-> args.length = " + args.length);
            for (int i = 0; i < args.length; i++) {
                trace("args[" + i + "] = " + args[i]);
            }
        }

        CommandParser parser = new CommandParser(ResourceStrings.getString(bundle, "smprofmod_name"),
                                                 ResourceStrings.getString(bundle, "smprofmod_desc"),
                                                 true, null, null);
        // This local -d option shadows the shared coDescription field for this parse; the field
        // built in initCommandLineOptions is not registered here.
        CommandLineOption coDescription = new CommandLineOption("description",
                ResourceStrings.getString(bundle, "arg_description_desc"), "d", 1, true, false, "", true);

        // Unlike -d, this assigns the shared coHelpHTML field, replacing the instance that
        // initCommandLineOptions made.
        coHelpHTML = new CommandLineOption("html help",
            ResourceStrings.getString(bundle, "arg_html_desc"), "m", 1, true, false, "", true);

        try {
            parser.addOption(coProfileName);
            parser.addOption(coDescription);
            parser.addOption(coAddAuth);
            parser.addOption(coDelAuth);
            parser.addOption(coAddProf);
            parser.addOption(coDelProf);
            parser.addOption(coInheritedPrivs);
            parser.addOption(coHelpHTML);

            parser.addOption(coTaskFile);
            parser.addOption(coHelp);

            if (!parser.parseArgs(args)) {
                trace("Error parsing args");
                throw new Exception("parseArgs failed.");
            }

            // The -n value is also the key used after parsing to read the profile being modified.
            if (coProfileName.wasSet()) {
                rightname = (String) coProfileName.getValue();
                trace("Rightname :  " + rightname);

                // make sure the profile exists before we try to modify it
                if (!checkRightExists(rightname))
                    throw new UserException("EXM_CLI_RIGHT_NOT_EXIST", rightname);
            }

            if (coAddAuth.wasSet()) {
                vAddAuths = coAddAuth.getValues();
                trace("coAddAuth.wasSet");
            }

            // Authorization names from -a and -r are taken as given, while the -p and -q profile
            // names below are each checked against the known rights.
            if (coDelAuth.wasSet()) {
                vDelAuths = coDelAuth.getValues();
                trace("vDelAuths.wasSet");
            }

            if (coAddProf.wasSet()) {
                vAddProfs = coAddProf.getValues();
                // make sure the profiles exist before we add them
                checkListRights(vAddProfs);
                trace("coAddProf.wasSet");
            }

            if (coDelProf.wasSet()) {
                vDelProfs = coDelProf.getValues();
                checkListRights(vDelProfs);
                trace("coDelProf.wasSet");
            }

            if (coDescription.wasSet()) {
                description = (String) coDescription.getValue();
                if (description.indexOf("\n") > -1 || description.indexOf(":") > -1) {
                    throw new UserException("EXM_CLI_RIGHT_INVALID_DESC");
                 }    
                trace("Description :  " + description);
            }

            if (coInheritedPrivs.wasSet()) {
                vPrivs = parsePrivs((String)coInheritedPrivs.getValue()); 
            }

            if (coHelpHTML.wasSet()) {
                tmpHtml = (String) coHelpHTML.getValue();
                // Validate the tmpHtml
                if ((tmpHtml.endsWith(ResourceStrings.getString(getResourceBundle(), "right_help_name_extension")) == false) ||
                (tmpHtml.indexOf(" ") > -1)) {
                    throw new UserException("EXM_CLI_RIGHT_INVALID_HELP", tmpHtml);
                }
                trace("HTML = " + tmpHtml);
            }

            if (coTaskFile.wasSet()) {
                String tmpValue = (String)(coTaskFile.getValue());
                trace("Task = " + tmpValue);
                setTaskOperation(tmpValue.charAt(0));

            }

            if (coHelp.wasSet()) {
                trace("read in help");
                parser.printUsage(null);
                throw new UserMgrCliHelpException(null);
            }

            // next, report any options that didn't match, which are ones we weren't expecting, and are fatal
            String[] noMatched = parser.getUnmatchedOptions();
            if (noMatched.length >= 1) {
                for (int i = 0; i < noMatched.length; i++) {
                    trace("unrecognized option:  " + noMatched[i]);
                }
                parser.printUsage(null); // replace with errorstream as needed
                throw new UserMgrCliArgParsingException("EXM_CLI_INVALID_ARG", noMatched[0]);
            }

        } catch (UserMgrCliHelpException uche) {
            throw uche;
        } catch (UserMgrCliArgParsingException uae) {
            throw uae;
        } catch (UserException ue) {
            throw ue;
        } catch (Throwable e) {
            trace("Throwable type-of-exception");
            if (getDebugStatus()) {
                e.printStackTrace();
            }

            throw new UserMgrCliArgParsingException("EXM_CLI_GENERIC_ERROR");
        }
        // Reads the stored profile, so the edits below start from its current state rather than
        // from an empty object.
        ru = getObjectProps(rightname);
        ProfAttrObj poProf = ru.getProfAttr();
        // With no stored profile attributes, a new ProfAttrObj is started from the right's name
        // and current description, so that description is kept when -d is absent.
        if (poProf == null) {
            trace("modify no profattr");
            poProf = new ProfAttrObj(rightname);
            poProf.setLongDesc(ru.getRightDescription());
        }
        if (description != null) {
	    ru.setRightDescription(description);
            poProf.setLongDesc(description);
        }
        if (tmpHtml != null) {
            poProf.setLongDescId(tmpHtml);
        }
        // Additions are applied before deletions, so a name given to both -p and -q goes through
        // addProfNames and then delProfNames; -a and -r follow the same order.
        if (vAddProfs.size() > 0) {
            poProf.addProfNames(VectorToStrArray(vAddProfs));
        }
        if (vDelProfs.size() > 0) {
            poProf.delProfNames(VectorToStrArray(vDelProfs));
        }
        if (vAddAuths.size() > 0) {
            poProf.addAuthNames(VectorToStrArray(vAddAuths));
        }
        if (vDelAuths.size() > 0) {
            poProf.delAuthNames(VectorToStrArray(vDelAuths));
        }
        // Only a non-empty parsed -I list replaces the privs attribute.
        if (vPrivs.size() > 0) {
            poProf.setAttribute(TSOL_PRIVS, vPrivs);
        }
        ru.setProfAttr(poProf);
        // The merged RightObj becomes the single entry that modifyObject later sends.
        vObjs.addElement(ru);
    }

    /**
     * Sends the first queued RightObj to deleteRight. An empty queue makes elementAt(0) throw
     * ArrayIndexOutOfBoundsException, and a missing service raises EXM_CLI_NO_SERVICE; both are
     * traced and rethrown unchanged.
     */
    public void deleteObject() throws Exception {
        trace("in UserMgrProfCli->deleteObject()");
        try {
        	trace("vObjs.size() = " + vObjs.size());
            RightObj ru = (RightObj) vObjs.elementAt(0);
            if (getUserMgr() == null) {
                trace("usermgr is null!");
                throw new UserException("EXM_CLI_NO_SERVICE");
            }

            getUserMgr().deleteRight(ru);
        } catch (Exception e) {
            trace("exception in deleteObject(): " + e.getMessage());
            if (getDebugStatus()) {
                e.printStackTrace();
            }
            throw e;
        }
    }

    /**
     * Same pattern as deleteObject, but passes the RightObj and attached ProfAttrObj built by
     * checkForAddOptions to addRight.
     */
    public void addObject() throws Exception {
        try {
            RightObj ru = (RightObj) vObjs.elementAt(0);
            if (getUserMgr() == null) {
                trace("in addObject:  usermgr is null!");
                throw new UserException("EXM_CLI_NO_SERVICE");
            }

            getUserMgr().addRight(ru);
        } catch (Exception e) {
            trace("exception in addObject(): " + e.getMessage());
            if (getDebugStatus()) {
                e.printStackTrace();
            }
            throw e;
        }
    }

    /**
     * Sends the merged profile from checkForModifyOptions to modifyRight; an empty queue fails at
     * elementAt(0) before the service is checked.
     */
    public void modifyObject() throws Exception {
        try {
            RightObj ru = (RightObj) vObjs.elementAt(0);
            trace("profile is:  " + ru.getRightName());
            if (getUserMgr() == null) {
                trace("in modifyObject:  usermgr is null!");
                throw new UserException("EXM_CLI_NO_SERVICE");
            }

            getUserMgr().modifyRight(ru);
        } catch (Exception e) {
            trace("exception in modifyObject(): " + e.getMessage());
            if (getDebugStatus()) {
                e.printStackTrace();
            }
            throw e;
        }
    }

    /**
     * With bListAll set, vObjs is replaced by the result of getAllRights and each entry is printed
     * as returned. Otherwise each queued RightObj is printed in the order its name was given on
     * -n.
     */
    public void viewObjectProps() throws Exception {
        RightObj ru = null;

        try {
            if (getUserMgr() == null) {
                trace("in viewObjectProps:  usermgr is null!");
                throw new UserException("EXM_CLI_NO_SERVICE");
            }

            if (bListAll) {
                vObjs = getUserMgr().getAllRights();
                Enumeration enumar = vObjs.elements();

                while (enumar.hasMoreElements()) {
                    ru = (RightObj) enumar.nextElement();
                    viewUserOutput(ru);
                }

            } else {
                if (vObjs != null) {
                    Enumeration enumar = vObjs.elements();
                    while (enumar.hasMoreElements()) {
                        ru = (RightObj) enumar.nextElement();
                        // Rereads by name because the queued objects hold only the name set in
                        // checkForViewOptions.
                        ru = getUserMgr().readRight(ru.getRightName());
                        viewUserOutput(ru);
                    }
                }
            }
        } catch (Exception e) {
            trace("exception in viewObjectProps(): " + e.getMessage());
            if (getDebugStatus()) {
                e.printStackTrace();
            }
            throw e;
        }
    }

    /**
     * The long form prints from the ProfAttrObj, then the exec attributes, then a line holding one
     * space as a separator. A missing ProfAttrObj prints "profile in error", but the exec
     * attributes still follow.
     */
    public void viewUserOutput(RightObj ru) {
        ProfAttrObj poProf = ru.getProfAttr();
        ArrayList alExec = ru.getExecAttrs();
        if (isDisplayLongList()) {
            if (poProf == null) {
                System.out.println("profile in error");
            } else {

                System.out.println("Profile name:   " + poProf.getProfName());
                System.out.println("  Description:  " + poProf.getLongDesc());
                String[] authNames = poProf.getAuthNames();
                if (authNames != null) {
                    // Joins the names with commas and no trailing comma; for example, auths
                    // {"a","b"} print as "  auths:        a,b".
                    String authList = "  auths:        ";
                    for (int i = 0; i < authNames.length; i++) {
                        authList = authList.concat(authNames[i]);
                        if ((i + 1) < authNames.length) {
                            authList = authList.concat(",");
                        }
                    }
                    System.out.println(authList);
                }

                String[] profNames = poProf.getProfNames();
                if (profNames != null) {
                    String profList = "  profiles:     ";
                    for (int i = 0; i < profNames.length; i++) {
                        profList = profList.concat(profNames[i]);
                        if ((i + 1) < profNames.length) {
                            profList = profList.concat(",");
                        }
                    }
                    System.out.println(profList);
                }
                String help = poProf.getLongDescId();
                if (help != null) {
			System.out.println("  help:         " + help);
                }
            }

            // Print out attributes, but not all
            if (alExec != null) {
                Vector vTmp = null;
                String strTmp  = null;
                // The uid, euid, gid and egid lines appear only for non-null values, and the
                // policy and type lines always print.
                for (int i = 0; i < alExec.size(); i++) {
                    ExecAttrObj exec = (ExecAttrObj)alExec.get(i);
                    System.out.println("  Command:      " + exec.getId());
                    System.out.println("     policy:    " + exec.getPolicy());
                    System.out.println("     type:      " + exec.getType());
                    if ((strTmp = exec.getUid()) != null) {
                       System.out.println("     uid:       " + strTmp);
                    }
                    if ((strTmp = exec.getEuid()) != null) {
                       System.out.println("     euid:      " + strTmp);
                    }
                    if ((strTmp = exec.getGid()) != null) {
                       System.out.println("     gid:       " + strTmp);
                    }
                    if ((strTmp = exec.getEgid()) != null) {
                       System.out.println("     egid:      " + strTmp);
                    }
                    // Label and clearance print only the first value of their attribute; privs
                    // prints every value.
                    if (getApplicationContext().getPolicy().isTsol()) {
                        if ((vTmp = exec.getAttribute(TSOL_LABEL)) != null) {
                           System.out.println("     label:     " + (String)vTmp.elementAt(0));
                        }
                        if ((vTmp = exec.getAttribute(TSOL_CLEARANCE)) != null) {
                           System.out.println("     clearance: " + (String)vTmp.elementAt(0));
                        }
                        if ((vTmp = exec.getAttribute(TSOL_PRIVS)) != null) {
                            Enumeration enumar = vTmp.elements();
                            String privsList = "     privs:     ";
                            while (enumar.hasMoreElements())  {
                                // Adds a comma after every value and then cuts off the last
                                // character; for example, privs ["x","y"] build "x,y," and print
                                // as "x,y".
                                privsList = privsList.concat((String)enumar.nextElement()).concat(",");
                            }
                            privsList = privsList.substring(0,privsList.length()-1);
                            System.out.println(privsList);
                        }
                    }
                }
            }
            System.out.println(" ");
        } else {
            // The short form reads the name and description from the RightObj itself, not from its
            // ProfAttrObj.
            System.out.println("Profile name: " + ru.getRightName()
                + "   Description: " + ru.getRightDescription());
        }
    }

    /**
     * Returns whatever readRight gives for the name, replacing the object built on the first line.
     * With no service it raises EXM_CLI_NO_SERVICE, and any exception is rethrown after an
     * optional stack trace.
     */
    private RightObj getObjectProps(String objname) throws Exception {
        RightObj ru = new RightObj(objname);
        try {
            if (getUserMgr() == null) {
                trace("in getObjectProps:  usermgr svc wrapper` is null!");
                throw new UserException("EXM_CLI_NO_SERVICE");
            } else {
                ru = getUserMgr().readRight(objname);
                return ru;
            }
        } catch (Exception e) {
            if (getDebugStatus()) {
                e.printStackTrace();
            }
            throw e;
        }
    }

    public void setDisplayLongList(boolean b) {
        this.bLongList = b;

    }

    public  boolean isDisplayLongList() {
        return bLongList;
    }

    // Returns the rights known to the user manager, or null if they can't be read
    private Vector getListRights() {
		Vector vRights = null;
		try {
			// Any exception, including a NullPointerException when getUserMgr returns null, is
			// swallowed here and reaches callers as a null Vector.
			vRights = getUserMgr().getRightProfs();
		} catch (Exception e) {
		}
        return vRights;
    }

    /**
     * Fetches the full list through getListRights on every call and scans it in order, matching
     * with exact, case-sensitive String.equals on the right name.
     */
    private boolean checkRightExists(String strRightName) {
        Enumeration enum_var = getListRights().elements();
        while (enum_var.hasMoreElements()) {
            RightObj ru = (RightObj) enum_var.nextElement();
            if (ru.getRightName().equals(strRightName))
                return true;

        }

        return false;
    }

    /**
     * Fetches the known rights once and checks each requested name in order, throwing
     * EXM_CLI_RIGHT_NOT_EXIST at the first miss. For example, with only A known, ["A","B"] fails
     * and names B. An empty request vector passes without any lookup being compared.
     */
    private void checkListRights(Vector vRights) throws Exception {
        Vector vAllRights = getListRights();
        for (int i=0; i<vRights.size(); i++) {
            Enumeration enum_var = vAllRights.elements();
            boolean bExists = false;

            while (enum_var.hasMoreElements()) {
                RightObj ru = (RightObj) enum_var.nextElement();
                if (ru.getRightName().equals(vRights.elementAt(i))) {
                    bExists = true;
                    break;
                }
            }
            if (!bExists) {
                throw new UserException("EXM_CLI_RIGHT_NOT_EXIST", (String)vRights.elementAt(i));
            }            
        }
    }

    /**
     * Copies in order into an exactly sized array; each element is cast to String, so a non-String
     * entry throws ClassCastException.
     */
    private String[] VectorToStrArray(Vector vObj) {
        int i = vObj.size();
        String outArray[] = new String[i];

        for (int x = 0; x < i; x++) {
            outArray[x] = (String)vObj.elementAt(x);
        }
        return outArray;
    }


    // Note:  add all options to be detected by the first pass, as well as those needed by the first pass.
    // We do this to support -h.  If a command line detects them, then the req's of the
    // first pass must accnt for that
    private void initCommandLineOptions() {
        // always a 'task',  so >1 aren't allowed, and so no need for a vector
        coTaskFile = new CommandLineOption("task",
                                           ResourceStrings.getString(bundle, "arg_task_desc"),
                                           "K", 1, false, false, "V", true, true);

        coProfileName = new CommandLineOption("name",
                                        ResourceStrings.getString(bundle, "arg_profilename_desc"),
                                        "n", 1, false, false, null, true);

        coDescription = new CommandLineOption("description",
                                        ResourceStrings.getString(bundle, "arg_description_desc"),
                                        "d", 1, false, false, "", true);


        coAddProf = new CommandLineOption("addprof",
                                           ResourceStrings.getString(bundle, "arg_addprof_desc"),
                                           "p", 1, true, true, "", true);
        coDelProf = new CommandLineOption("delprof",
                                           ResourceStrings.getString(bundle, "arg_delprof_desc"),
                                           "q", 1, true, true, "", true);
        coAddAuth = new CommandLineOption("addauth",
                                           ResourceStrings.getString(bundle, "arg_addauth_desc"),
                                           "a", 1, true, true, "", true);
        coDelAuth = new CommandLineOption("delauth",
                                           ResourceStrings.getString(bundle, "arg_delauth_desc"),
                                           "r", 1, true, true, "", true);
        // The -I value is taken as one string and split later by the inherited parsePrivs.
        coInheritedPrivs = new CommandLineOption("inherited_privileges",
                                        ResourceStrings.getString(bundle, "arg_inheritedprivs_desc"),
                                        "I", 1, true, false, "none", true);
                                        
        coHelpHTML = new CommandLineOption("html help",
                                        ResourceStrings.getString(bundle, "arg_html_desc"),
                                        "m", 1, false, false, "", true);
        coHelp = new CommandLineOption("help",
                                       ResourceStrings.getString(bundle, "arg_help_desc"),
                                       "h", 0, true, false, "", false);
        coHelp.setPriority(true);
    }
}
