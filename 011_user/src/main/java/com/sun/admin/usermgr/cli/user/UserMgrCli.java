/*
 * Provides the command-line side of user account management on top of BaseUserMgrCli, reaching the
 * user manager service through getUserMgr() and the session through getApplicationContext().
 * viewUserOutput prints one user either as a labelled multi-line record or as a single
 * tab-separated row, depending on isDisplayLongList(). isValidShellEntry checks a login shell
 * against the service's shells list, but only in local scope. parseXAddOptions and
 * parseXModifyOptions turn "name=value" property strings into settings on a UserObj. Each property
 * name is matched exactly against a localized resource string, and the value is passed to the
 * matching setXOption helper.
 */
package com.sun.admin.usermgr.cli.user;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.common.UserAttrObj;
import com.sun.admin.usermgr.common.UserException;
import com.sun.admin.usermgr.common.UserObj;
import com.sun.admin.usermgr.common.cli.BaseUserMgrCli;

import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

public class UserMgrCli extends BaseUserMgrCli {

    private String strInputFile = "";
    // Resources bundle
    ResourceBundle bundle = null;

    public UserMgrCli() {
        // Passes the resource bundle class named in UserMgrCliInfo to the base class, together
        // with the mode string "normal".
        super(UserMgrCliInfo.RESOURCECLASS, "normal");

    }  // end UserMgrCli()

    /**
     * Takes a bare UserObj built from the name alone and returns the fully populated object that
     * the user manager service gives back.
     */
    private UserObj getObjectProps(String obj_name) throws Exception {
        UserObj uobj = new UserObj(obj_name);
        try {
            // With no service available it throws a UserException keyed "EXM_CLI_NO_SERVICE". That
            // exception is caught below like any other and rethrown.
            if (getUserMgr() == null) {
                trace("in getObjectProps:  usermgr is null!");
                throw new UserException("EXM_CLI_NO_SERVICE");
            }
            return getUserMgr().getFullAttributes(uobj);
        } catch (Exception e) {
            // The stack trace is printed only in debug mode, and the exception is always rethrown
            // unchanged, so callers still see the failure.
            if (getDebugStatus()) {
                e.printStackTrace();
            }
            throw e;
        }

    }


    // print out user information
    public void viewUserOutput(UserObj uobj) {

        // Null attribute groups never cause an error here. Each label is still printed with an
        // empty value, or with a fixed default such as False or the management server.
        trace("in UserMgrCli->viewUserOutput");
        if (isDisplayLongList()) {
            trace("printing out all the detailed obj data \n");

            System.out.println("User name:      " + uobj.getUserName());
            System.out.println("User ID (UID):  " + uobj.getUserID());
            if (uobj.getSolGroupAttr() != null) {
                trace("uobj.getSolGroupAttr() != null");
                System.out.println("Primary group:  " + uobj.getSolGroupAttr().getPrimaryGroup());
            } else {
                System.out.println("Primary group:  ");
            }

            Vector secondary_groups = null;
            // If the group attributes are null, the "Secondary groups:" label is skipped entirely,
            // but the println below still runs, so a blank line appears in its place.
            if (uobj.getSolGroupAttr() != null) {
                String[] secondary_groups_array = uobj.getSolGroupAttr().getSecondaryGroups();
                System.out.print("Secondary groups: ");
                if (secondary_groups_array != null) {
                    for (int i = 0; i < secondary_groups_array.length; i++) {
                        // The separator goes before every element after the first, even when that
                        // element is null, so the list {"a", null, "b"} prints as "a, , b".
                        if (i > 0) {
                            System.out.print(", ");
                        }
                        if (secondary_groups_array[i] != null) {
                            System.out.print(secondary_groups_array[i]);
                        }
                    }
                }
            }
            System.out.println("");

            if (uobj.getUserDescription() != null) {
                System.out.println("Comment: " + uobj.getUserDescription());
            } else {
                System.out.println("Comment:  ");
            }

            if (uobj.getSolServicesAttr() != null) {
                System.out.println("Login Shell: " + uobj.getSolServicesAttr().getInitialShell());
            } else {
                System.out.println("Login Shell: ");
            }

            if (uobj.getSolPasswordAttr() != null) {
                System.out.println("Min days change: " + uobj.getSolPasswordAttr().getMustChangeDays());
                System.out.println("Max days change: " + uobj.getSolPasswordAttr().getCannotChangeDays());
                System.out.println("Max days inactive: " + uobj.getSolPasswordAttr().getInactiveDays());
                System.out.println("Days to warn: " + uobj.getSolPasswordAttr().getAlertChangeDays());
            } else {
                System.out.println("Min days change: ");
                System.out.println("Max days change: ");
                System.out.println("Max days inactive: ");
                System.out.println("Days to warn: ");
            }

            if (uobj.getSolAccountAttr() != null) {
                System.out.println("Password expires: " + uobj.getSolAccountAttr().getAccountExpires());
            } else {
                System.out.println("Password expires: ");
            }

            if (uobj.getSolHomedirAttr() != null) {
                System.out.println("Home dir server: " + uobj.getSolHomedirAttr().getServer());
                System.out.println("Home directory: " + uobj.getSolHomedirAttr().getPathname());
                // Without home directory attributes, AutoHome is reported as False, matching the
                // branch below.
                if (uobj.getSolHomedirAttr().getAutomount()) {
                    System.out.println("AutoHome setup: True");
                } else {
                    System.out.println("AutoHome setup: False");
                }
            } else {
                System.out.println("Home dir server: ");
                System.out.println("Home directory: ");
                System.out.println("AutoHome setup: False");
            }

            if (uobj.getSolServicesAttr() != null) {
                trace("getSolServicesAttr() != null");
                // A null or empty mail server falls back to the application context's management
                // server. The same fallback is used when the services attributes are missing
                // altogether.
                String mail_server_value = uobj.getSolServicesAttr().getMailServer();

                // if the mail server value is null or "" default the value of the appContext
                if (mail_server_value == null || mail_server_value.equals("")) {
                    System.out.println("Mail server: " + getApplicationContext().getMgmtServer());
                } else {
                    System.out.println("Mail server: " + uobj.getSolServicesAttr().getMailServer());
                }
            } else {
                trace("getSolServicesAttr() == null");
                System.out.println("Mail server: " + getApplicationContext().getMgmtServer());
            }

            // Rights come from the profile names and Assigned Roles from the role names. Both
            // print a comma only between elements, because hasMoreElements is checked after each
            // one.
            UserAttrObj uaobj = uobj.getSolAuthAttrs();
            if (uaobj != null) {
                Vector auth_vec = uaobj.getProfNamesVector();
                System.out.print("Rights: ");
                if (auth_vec != null) {
                    Enumeration auth_e = auth_vec.elements();
                    while (auth_e.hasMoreElements()) {
                        System.out.print((String) (auth_e.nextElement()));
                        if (auth_e.hasMoreElements()) {
                            System.out.print(", ");
                        }
                    }
                }
                System.out.println("");

                auth_vec = uaobj.getRoleNamesVector();
                System.out.print("Assigned Roles: ");
                if (auth_vec != null) {
                    Enumeration auth_e = auth_vec.elements();
                    while (auth_e.hasMoreElements()) {
                        System.out.print((String) (auth_e.nextElement()));
                        if (auth_e.hasMoreElements()) {
                            System.out.print(", ");
                        }
                    }
                }
                System.out.println("");
            } else {
                // Without authorization attributes, both labels are still printed so the long
                // listing keeps the same set of lines.
                System.out.println("Rights:  ");
                System.out.println("Assigned Roles: ");
            };

            System.out.println("");

        } else {
            // Short form: each null field becomes an empty string, so a missing value never prints
            // as "null".
            String user_name = "";
            String uid = "";
            String comment = "";

            if (uobj.getUserName() != null) {
                user_name = uobj.getUserName();
            }

            if (uobj.getUserID() != null) {
                uid = uobj.getUserID();
            }

            if (uobj.getUserDescription() != null) {
                comment = uobj.getUserDescription();
            }

            // For example, name "jdoe", uid "1001" and no comment print as "jdoe\t\t1001\t\t".
            System.out.println(user_name + "\t\t" + uid + "\t\t" + comment);
        }
    }  // end viewUserOutput

    /**
     * Returns false in one case only: the scope is local, a service exists, the shells file
     * exists, it can be listed, and the shell is not in that list. Every other path, including
     * errors, returns true.
     */
    public boolean isValidShellEntry(String shell) {
        boolean should_file_exists = false;
        Vector shells = null;

        // do a check on the shell if the scope is LOCAL and the file /etc/shells
        // exists

        // if scope is LOCAL
        if (getApplicationContext().isLocalScope()) {
            // Without a service the shell cannot be checked, so it is accepted.
            if (getUserMgr() == null) {
                return true;
            }

            // check to see if the /etc/shells file exists.  if it doesn't exist, accept the shell
            try {
                should_file_exists = getUserMgr().doesShellsFileExist();
            } catch (AdminException ae) {
                // we don't know if the file exists or not, so accept the shell
                return true;
            }

            if (should_file_exists) {
                // here, we check if the /etc/shells file has the shell specified.
                try {
                    shells = getUserMgr().listEtcShells();
                    // Vector.contains uses equals, so the shell must match a listed entry exactly,
                    // including case and full path.
                    if (shells.contains(shell)) {
                        return true;
                    } else {
                        return false;
                    }
                } catch (AdminException ae) {
                    // we don't know if the shell exists or not, so accept it
                    return true;
                }
            } else {
                return true;
            }
        } else {
            // Non-local scopes skip the shells check entirely.
            return true;
        }
    }  // end isValidShellEntry

    /**
     * Builds on the given UserObj, or on a fresh empty one when it is null. An empty args vector
     * returns that object untouched.
     */
    public UserObj parseXAddOptions(Vector args, UserObj obj) throws UserException {
        int equalIndex = 0;
        String xOptionValue = "";
        String xOptionName = "";
        String xParamName = "";

        trace("UserMgrCli->parseXAddOptions()");



        if (obj == null) {
            obj = new UserObj();
        }

        ResourceBundle rb = getResourceBundle();
        // check to see if the application context's policy is TSOL.
        boolean isTsol = (getApplicationContext().getPolicy()).isTsol();


        // isTsol is read once before the loop. The TSOL property names are only tested when the
        // application context's policy reports TSOL.
        for (Enumeration xargs = args.elements(); xargs.hasMoreElements();) {
            String arg = (String) xargs.nextElement();
            arg = arg.trim();
            // An argument with no "=" stops parsing at once. Any arguments already processed have
            // still gone through their setter.
            equalIndex = arg.indexOf("=");
            if (equalIndex < 0) {
                throw new UserException("EXM_CLI_UNKNOWN_X_ARG");
            }

            UserObj tempUobj = null;

            // The value is everything after the first "=", trimmed. For "a=b=c" the name is "a"
            // and the value is "b=c".
            xOptionValue = arg.substring(equalIndex + 1, arg.length());
            xOptionValue = xOptionValue.trim();
            // The name is not trimmed on its right, so for "pwmin =3" the name keeps its trailing
            // space and is compared as "pwmin ".
            xOptionName = arg.substring(0, equalIndex);

            trace("Parsed out x property:  " + xOptionName);
            trace("Parsed out x property value:  " + xOptionValue);

            // Names are matched in a fixed order, and the first match wins. Each helper returns
            // the object to carry forward.
            if (isXArg(xOptionName, rb, "common_xprop_serv")) {
                tempUobj = setXOptionServ(xOptionValue, obj);
            } else if (isXArg(xOptionName, rb, "xprop_perm")) {
                tempUobj = setXOptionPerm(xOptionValue, obj);
            } else if (isXArg(xOptionName, rb, "xprop_pwmin")) {
                tempUobj = setXOptionPwmin(xOptionValue, obj);
            } else if (isXArg(xOptionName, rb, "xprop_pwmax")) {
                tempUobj = setXOptionPwmax(xOptionValue, obj);
            } else if (isXArg(xOptionName, rb, "xprop_pwwarn")) {
                tempUobj = setXOptionPwwarn(xOptionValue, obj);
            } else if (isXArg(xOptionName, rb, "xprop_mail_svr")) {
                tempUobj = setXOptionMail(xOptionValue, obj);
            } else if (isXArg(xOptionName, rb, "xprop_autohome")) {
                tempUobj = setXOptionAutohome(xOptionValue, obj);
            } else // only call the following functions if we have a TSOL system
            if (isTsol) {
                // On a system whose policy is not TSOL, these names fall through and are treated
                // as unrecognized below.
                if (isXArg(xOptionName, rb, "xprop_tsol_label")) {
                    tempUobj = setXOptionTsolLabel(xOptionValue, obj);
                } else if (isXArg(xOptionName, rb, "xprop_tsol_clearance")) {
                    tempUobj = setXOptionTsolClearance(xOptionValue, obj);
                } else if (isXArg(xOptionName, rb, "xprop_tsol_view")) {
                    tempUobj = setXOptionTsolView(xOptionValue, obj);
                } else if (isXArg(xOptionName, rb, "xprop_tsol_labelview")) {
                    tempUobj = setXOptionTsolLabelView(xOptionValue, obj);
                } else if (isXArg(xOptionName, rb, "xprop_tsol_idletime")) {
                    tempUobj = setXOptionTsolIdleTime(xOptionValue, obj);
                } else if (isXArg(xOptionName, rb, "xprop_tsol_idlecmd")) {
                    tempUobj = setXOptionTsolIdleCmd(xOptionValue, obj);
                } else if (isXArg(xOptionName, rb, "xprop_tsol_lock")) {
                    tempUobj = setXOptionTsolLock(xOptionValue, obj);
                }
            }

            // an unrecognized x property leaves tempUobj null
            if (tempUobj == null) {
                // A null tempUobj means no name matched, or the helper itself returned null. Both
                // values are logged, and the whole parse is abandoned with an exception.
                logit("unrecognized: x property value:\t" + xOptionValue);
                logit("unrecognized: x property:  " + xOptionName);
                throw new UserException("EXM_CLI_UNKNOWN_X_ARG");
            } else {
                // The helper's returned object replaces obj, so later properties are applied on
                // top of earlier ones.
                obj = tempUobj;
            }
        }

        return obj;
    }

    // helper function to determine if a value to the x option is right
    private boolean isXArg(String xOptionName, ResourceBundle rb, String paramName) {
        // compareTo returning 0 means exact, case-sensitive equality with the localized name. The
        // resource string is looked up again on every call.
        return (0 == xOptionName.compareTo(ResourceStrings.getString(rb, paramName)));
    }


    /**
     * Uses the same "name=value" splitting as the add path. Unlike that path, it has no serv or
     * mail server names, and it accepts the TSOL names whatever the policy.
     */
    public UserObj parseXModifyOptions(Vector args, UserObj obj) throws UserException {
        int equalIndex = 0;
        String xOptionValue = null;
        String xOptionName = null;
        String xParamName = null;
        boolean modifyHomedir = false;
        boolean promptedPasswd = false;

        trace("in parseXModifyOptions()");

        // create a UserObj if none was passed in
        if (obj == null) {
            // A null input is replaced by an empty UserObj, so the setters always receive an
            // object.
            trace("userobj = null");
            obj = new UserObj();
        }

        for (Enumeration xargs = args.elements(); xargs.hasMoreElements();) {
            String arg = (String) xargs.nextElement();
            arg = arg.trim();
            equalIndex = arg.indexOf("=");
            if (equalIndex < 0) {
                throw new UserException("EXM_CLI_UNKNOWN_X_ARG");
            }

            // A value is trimmed but its name is not, exactly as in parseXAddOptions.
            xOptionValue = arg.substring(equalIndex + 1, arg.length());
            xOptionValue = xOptionValue.trim();
            xOptionName = arg.substring(0, equalIndex);

            trace("Parsed out x property:  " + xOptionName);
            trace("Parsed out x property value:  " + xOptionValue);

            // begin the x properties tests

            if (0 == xOptionName.compareTo(ResourceStrings.getString(getResourceBundle(), "xprop_perm"))) {
                obj = setXOptionPerm(xOptionValue, obj);
            } else if (0 == xOptionName.compareTo(ResourceStrings.getString(getResourceBundle(), "xprop_pwmin"))) {
                obj = setXOptionPwmin(xOptionValue, obj);
            } else if (0 == xOptionName.compareTo(ResourceStrings.getString(getResourceBundle(), "xprop_pwmax"))) {
                obj = setXOptionPwmax(xOptionValue, obj);
            } else if (0 == xOptionName.compareTo(ResourceStrings.getString(getResourceBundle(), "xprop_pwwarn"))) {
                obj = setXOptionPwwarn(xOptionValue, obj);
            } else if (0 == xOptionName.compareTo(ResourceStrings.getString(getResourceBundle(), "xprop_autohome"))) {
                obj = setXOptionAutohome(xOptionValue, obj);
            } else // TSOL
             if (0 == xOptionName.compareTo(ResourceStrings.getString(getResourceBundle(), "xprop_tsol_label"))) {
                // These TSOL names are tested on every system here, because this chain never
                // checks the application context's policy.
                obj = setXOptionTsolLabel(xOptionValue, obj);
            } else if (0 == xOptionName.compareTo(ResourceStrings.getString(getResourceBundle(), "xprop_tsol_clearance"))) {
                obj = setXOptionTsolClearance(xOptionValue, obj);
            } else if (0 == xOptionName.compareTo(ResourceStrings.getString(getResourceBundle(), "xprop_tsol_view"))) {
                obj = setXOptionTsolView(xOptionValue, obj);
            } else if (0 == xOptionName.compareTo(ResourceStrings.getString(getResourceBundle(), "xprop_tsol_labelview"))) {
                obj = setXOptionTsolLabelView(xOptionValue, obj);
            } else if (0 == xOptionName.compareTo(ResourceStrings.getString(getResourceBundle(), "xprop_tsol_idletime"))) {
                obj = setXOptionTsolIdleTime(xOptionValue, obj);
            } else if (0 == xOptionName.compareTo(ResourceStrings.getString(getResourceBundle(), "xprop_tsol_idlecmd"))) {
                obj = setXOptionTsolIdleCmd(xOptionValue, obj);
            } else if (0 == xOptionName.compareTo(ResourceStrings.getString(getResourceBundle(), "xprop_tsol_lock"))) {
                obj = setXOptionTsolLock(xOptionValue, obj);
            } else {
                // Any name not in the chain is logged and rejected. The first unknown property
                // ends the whole parse.
                logit("unrecognized: x property value:\t" + xOptionValue);
                logit("unrecognized: x property:  " + xOptionName);
                throw new UserException("EXM_CLI_UNKNOWN_X_ARG");
            }
        }

        // The object that has collected every setter result is checked by verifyXArgsOK, which
        // makes the final return value, with both flags passed as false.
        return verifyXArgsOK(obj, modifyHomedir, promptedPasswd);

    }
}
