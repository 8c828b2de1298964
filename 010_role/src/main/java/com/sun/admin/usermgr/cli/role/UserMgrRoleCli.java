package com.sun.admin.usermgr.cli.role;

import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.common.UserAttrObj;
import com.sun.admin.usermgr.common.UserException;
import com.sun.admin.usermgr.common.UserObj;
import com.sun.admin.usermgr.common.cli.BaseUserMgrCli;

import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Provides process level view functions for the command line.
 *
 */
public class UserMgrRoleCli extends BaseUserMgrCli {

    /**
     * This field is never read in the shown code; parseXAddOptions uses a local of the same name.
     */
    ResourceBundle bundle = null;

    /**
     * Constructor
     */
    public UserMgrRoleCli() {
        // The bundle path must match RESOURCECLASS in UserMgrRoleCliInfo.
        super("com.sun.admin.usermgr.cli.role.resources.Resources", "role");
    }

    /**
     * Get a UserObj and print it out in the correct format.
     * @param userobj The UserBase
     */
    public void viewUserOutput(UserObj userobj) {

        // Long listing prints one labeled line per field; the short listing prints a single
        // tab-separated row.
        trace("in UserMgrRoleCli->viewUserOutput");

        /* We're doing a longlist */
        if (isDisplayLongList()) {

            /* Do long list */
            trace("printing out all the detailed obj data \n");

            /* Add name, uid and primary group */
            System.out.println("User name: " + userobj.getUserName());
            System.out.println("User ID (UID): " + userobj.getUserID());

            if (userobj.getSolGroupAttr() != null) {
                trace("uobj.getSolGroupAttr() != null");
                System.out.println("Primary group: "
                        + userobj.getSolGroupAttr().getPrimaryGroup());
            } else {
                System.out.println("Primary group: ");
            }

            /* Add secondary groups */
            String[] sgroups = null;
            if (userobj.getSolGroupAttr() != null) {

                sgroups =
                        userobj.getSolGroupAttr().getSecondaryGroups();
                System.out.print("Secondary groups: ");
                if (sgroups != null) {
                    for (int i = 0; i < sgroups.length; i++) {
                        /* Watch for commas */
                        if (i > 0) {
                            System.out.print(", ");
                        }
                        // A null entry prints nothing but still gets its comma, so groups {"a",
                        // null, "b"} print "a, , b".
                        if (sgroups[i] != null) {
                            System.out.print(sgroups[i]);
                        }
                    }
                }
            }
            // Ends the "Secondary groups" line; with no group attribute this prints only a blank
            // line, so that label is skipped entirely.
            System.out.println("");

            /* Add comment from user description attribute */
            if (userobj.getUserDescription() != null) {
                System.out.println("Comment: "
                        + userobj.getUserDescription());
            } else {
                System.out.println("Comment:  ");
            }

            /* Add login shell */
            if (userobj.getSolServicesAttr() != null) {
                System.out.println("Login Shell: "
                        + userobj.getSolServicesAttr().getInitialShell());
            } else {
                System.out.println("Login Shell: ");
            }

            /* Add home dir server */
            /* Add path to home directory */
            if (userobj.getSolHomedirAttr() != null) {
                trace("getSolHomedirAttr() != null");
                System.out.println("Home dir server: "
                        + userobj.getSolHomedirAttr().getServer());
                System.out.println("Home directory: "
                        + userobj.getSolHomedirAttr().getPathname());

                // The Automount flag decides the "True"/"False" text; without a home directory
                // attribute the output is always "False".
                if (userobj.getSolHomedirAttr().getAutomount()) {
                    System.out.println("AutoHome setup: True");
                } else {
                    System.out.println("AutoHome setup: False");
                }
            } else {
                trace("getSolHomedirAttr() == null");
                System.out.println("Home dir server: ");
                System.out.println("Home directory: ");
                System.out.println("AutoHome setup: False");
            }

            /*
             * Add mailserver
             */

            if (userobj.getSolServicesAttr() != null) {
                trace("getSolServicesAttr() != null");
                /* Do we have a mailserver attribute? */
                String tmailserver =
                        userobj.getSolServicesAttr().getMailServer();
                // An empty mail server string counts as absent, same as null, so the management
                // server is shown instead.
                if (tmailserver == null || tmailserver.equals("")) {

                    /* The attribute wasn't there, use the management server */
                    System.out.println("Mail server: "
                            + getApplicationContext().getMgmtServer());
                } else {

                    /* The attribute was there, use it */
                    System.out.println("Mail server: "
                            + userobj.getSolServicesAttr().getMailServer());
                }

            } else {

                /* We didn't have a SolServices attribute, use the default */
                trace("getSolServicesAttr() == null");
                System.out.println("Mail server: "
                        + getApplicationContext().getMgmtServer());
            }

            /* Print out all the attributes */
            UserAttrObj uao =
                    userobj.getSolAuthAttrs();

            Vector pvec = null;
            Vector mvec = null;

            if (uao != null) {
                /* Add profiles */
                pvec = uao.getProfNamesVector();
                System.out.print("Rights: ");

                if (pvec != null) {
                    Enumeration e = pvec.elements();

                    while (e.hasMoreElements()) {
                        /* Print out the element */
                        String prof = (String) e.nextElement();

                        System.out.print(prof);

                        /** Need to print a comma between profiles */
                        if (e.hasMoreElements()) {
                            System.out.print(", ");
                        }
                    }
                }
                System.out.println("");

                /* Add the role members */
                mvec = uao.getAttribute("members");
                System.out.print("Role Members: ");

                if (mvec != null) {
                    Enumeration e = mvec.elements();

                    while (e.hasMoreElements()) {
                        /* Print out the element */
                        String role = (String) e.nextElement();

                        System.out.print(role);

                        /** Need to print a comma between members */
                        if (e.hasMoreElements()) {
                            System.out.print(", ");
                        }
                    }
                }
                System.out.println("");
            } else {
                /* Punt */
                System.out.println("Rights:  ");
                // This fallback prints "Assigned Roles" where the branch above prints "Role
                // Members", so the long listing's labels depend on whether auth attributes exist.
                System.out.println("Assigned Roles: ");
            }
            // A blank line separates one role's long listing from the next.
            System.out.println("");

        } else {
            // Empty defaults keep the short listing from printing "null" for missing fields.
            String name = "";
            String uid = "";
            String desc = "";

            if (userobj.getUserName() != null) {
                name = userobj.getUserName();
            }
            if (userobj.getUserID() != null) {
                uid = userobj.getUserID();
            }
            if (userobj.getUserDescription() != null) {
                desc = userobj.getUserDescription();
            }

            /* Print out the name, uid, and description */
            System.out.println(name + "\t\t" + uid + "\t\t" + desc);
        }

        return;
    }

    /**
     * Validate the shell
     */
    public boolean isValidShellEntry(String shellval) {
        boolean retbool = true;

        // Only the three profile shells are accepted, compared as exact strings; a null argument
        // throws NullPointerException instead of returning false.
        if (!shellval.equals("/bin/pfsh")
                && !shellval.equals("/bin/pfcsh")
                && !shellval.equals("/bin/pfksh")) {
            retbool = false;
        }
        return retbool;
    }

    /**
     * Parse the x properties
     */
    public UserObj parseXAddOptions(Vector xprops, UserObj uo)
            throws UserException {


        Enumeration xe = null;
        String currXArgName = null;
        String currXArgValue = null;

        int index = -1;


        trace("UserMgrRoleCli->parseXAddOptions()");

        // A null object is replaced by a fresh one, so the caller must use the returned object,
        // not its own reference.
        if (uo == null) {
            uo = new UserObj();
        }

        ResourceBundle bundle = getResourceBundle();

        // Read once before the loop; when false, the label properties fall through to the
        // unknown-argument error below.
        boolean bTsol = getApplicationContext().getPolicy().isTsol();

        /* Now handle the x props. */
        xe = xprops.elements();

        while (xe.hasMoreElements()) {
            String currentXArg = (String) xe.nextElement();
            currentXArg = currentXArg.trim();

            UserObj returned = null;

            // With no "=" the argument is refused as an unknown one.
            index = currentXArg.indexOf("=");
            if (index < 0) {
                throw new UserException("EXM_CLI_UNKNOWN_X_ARG");
            }
            currXArgValue = currentXArg.substring(index + 1,
                    currentXArg.length()).trim();

            currXArgName = currentXArg.substring(0, index);

            trace("Parsed out x property:  " + currXArgName);
            trace("Parsed out x property value:  " + currXArgValue);

            // if serv of the form x <name>=<value> specified
            if (isXArg(currXArgName, bundle, "common_xprop_serv")) {

                returned = setXOptionServ(currXArgValue, uo);

            // if perm of the form x <name>=<value> specified
            } else if (isXArg(currXArgName, bundle, "xprop_perm")) {

                returned = setXOptionPerm(currXArgValue, uo);
            // if autohome of the form x <name>=<value> specified
            } else if (isXArg(currXArgName, bundle, "xprop_autohome")) {

                returned = setXOptionAutohome(currXArgValue, uo);
            // if tsol is set, check for the following labels
            } else if (bTsol) {
                // if default label of the form <name>=<value> specified
                if (isXArg(currXArgName, bundle, "xprop_tsol_label")) {

                    returned = setXOptionTsolLabel(currXArgValue, uo);
                // if default label clearance of the form value specified
                } else if (isXArg(currXArgName, bundle,
                        "xprop_tsol_clearance")) {

                    returned = setXOptionTsolClearance(currXArgValue, uo);
                // if default label view of the form value specified
                } else if (isXArg(currXArgName, bundle, "xprop_tsol_view")) {

                    returned = setXOptionTsolView(currXArgValue, uo);
                // if allocatable labels of the form value specified
                } else if (isXArg(currXArgName, bundle,
                                "xprop_tsol_labelview")) {

                    returned = setXOptionTsolLabelView(currXArgValue, uo);
                }
            }
            // check if x property was NOT handled, throw exception if true
            if (returned == null) {
                logit("unrecognized: x property value:\t"
                        + currXArgValue);
                logit("unrecognized: x property:  " + currXArgName);
                // Any property not matched above, including a label property when the policy is
                // not Tsol, leaves returned null and aborts the whole parse here; properties
                // already applied to uo are not rolled back.
                throw (new UserException("EXM_CLI_UNKNOWN_X_ARG"));
            }
            // Each setter hands back the object to use next, so later properties build on what
            // earlier ones set; a property repeated later overrides the earlier value.
            uo = returned;

        }

        return uo;
    }

    /** 
     ** returns true if name equals resource String coded with symbol
     ** args are name = command line argument to compare to symbol
     ** bundle = properties bundle for the command
     ** symbol = resource String property name coded in resource file */
    private boolean isXArg (String name, ResourceBundle bundle, String symbol) {
    // Exact, case-sensitive match against the localized property name, so the accepted spelling
    // follows the active resource bundle; a missing key fails inside ResourceStrings rather than
    // returning false.
    return (0 == name.compareTo(ResourceStrings.getString(bundle,symbol)));
    }

    /**
     * Parse any x property options.  Called during modify.
     */
    public UserObj parseXModifyOptions(Vector xprops, UserObj uo)
            throws UserException {

        Enumeration xe = null;
        String currXArgName = null;
        String currXArgValue = null;

        int index = -1;

        boolean seen_tsol_label = false;
        boolean seen_tsol_labelview = false;

        trace("in parseXModifyOptions()");

        if (uo == null) {
            trace("userobj = null");
            uo = new UserObj();
        }

        /* Now handle the x props. */
        xe = xprops.elements();

        while (xe.hasMoreElements()) {
            String currentXArg = (String) xe.nextElement();
            currentXArg = currentXArg.trim();

            index = currentXArg.indexOf("=");
            if (index < 0) {
                throw new UserException("EXM_CLI_UNKNOWN_X_ARG");
            }
            currXArgValue = currentXArg.substring(index + 1,
                    currentXArg.length()).trim();

            currXArgName = currentXArg.substring(0, index);

            trace("Parsed out x property:  " + currXArgName);
            trace("Parsed out x property value:  " + currXArgValue);

            // if perm of the form x <name>=<value> specified
            if (0 == currXArgName.compareTo(ResourceStrings.getString(
                    getResourceBundle(), "xprop_perm"))) {

                uo = setXOptionPerm(currXArgValue, uo);
            // if autohome of the form x <name>=<value> specified
            } else if (0 == currXArgName.compareTo(ResourceStrings.getString(
                    getResourceBundle(), "xprop_autohome"))) {

                uo = setXOptionAutohome(currXArgValue, uo);
            // if default label of the form <name>=<value> specified
            } else if (0 == currXArgName.compareTo(ResourceStrings.getString(
                    getResourceBundle(), "xprop_tsol_label"))) {

                uo = setXOptionTsolLabel(currXArgValue, uo);
                seen_tsol_label = true;
            // if default label clearance of the form value specified
            } else if (0 == currXArgName.compareTo(ResourceStrings.getString(
                    getResourceBundle(), "xprop_tsol_clearance"))) {

                uo = setXOptionTsolClearance(currXArgValue, uo);
            // if default label view of the form value specified
            } else if (0 == currXArgName.compareTo(ResourceStrings.getString(
                    getResourceBundle(), "xprop_tsol_view"))) {

                uo = setXOptionTsolView(currXArgValue, uo);
            // if allocatable labels of the form value specified
            } else if (0 == currXArgName.compareTo(ResourceStrings.getString(
                    getResourceBundle(), "xprop_tsol_labelview"))) {

                uo = setXOptionTsolLabelView(currXArgValue, uo);
                seen_tsol_labelview = true;
            // otherwise, fail
            } else {
                logit("unrecognized: x property value:\t"
                        + currXArgValue);
                logit("unrecognized: x property:  " + currXArgName);
                throw (new UserException("EXM_CLI_UNKNOWN_X_ARG"));
            }
        }
    // Each flag is true only if the loop saw its label property, so verifyXArgsOK can check
    // the combination.
    return verifyXArgsOK(uo,seen_tsol_label,seen_tsol_labelview);
    }
}
