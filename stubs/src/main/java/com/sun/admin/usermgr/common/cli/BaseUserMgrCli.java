// Stand-in for the management toolkit's (com.sun.admin) user and role command base: parses the task and
// the account options (-n -u -g -G -c -d -s -p -a -x -l -h), hands shell checks, extended (-x) options
// and output to the tool, and adds, deletes, modifies or lists the accounts through the user manager.
package com.sun.admin.usermgr.common.cli;

import com.sun.admin.cis.common.CommandLineOption;
import com.sun.admin.usermgr.common.AttrObj;
import com.sun.admin.usermgr.common.UserException;
import com.sun.admin.usermgr.common.UserMgrCliArgParsingException;
import com.sun.admin.usermgr.common.UserObj;
import com.sun.management.viper.util.CommandParser;
import com.sun.management.viper.util.ResourceManager;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

public abstract class BaseUserMgrCli extends UMgrCliTool {

    private final String userType;
    private boolean longList = false;
    private Vector names = new Vector();
    private UserObj userObj;

    public BaseUserMgrCli(String resourceClass, String userType) {
        this.userType = userType;
        setResourceBundle(ResourceManager.getBundle(resourceClass, getClass()));
    }

    public abstract void viewUserOutput(UserObj obj);

    public abstract boolean isValidShellEntry(String shell);

    public abstract UserObj parseXAddOptions(Vector args, UserObj obj) throws UserException;

    public abstract UserObj parseXModifyOptions(Vector args, UserObj obj) throws UserException;

    public boolean isDisplayLongList() {
        return longList;
    }

    private static CommandLineOption option(String name, String flag, int numArgs, boolean multiple) {
        return new CommandLineOption(name, name, flag, numArgs, !flag.equals("K"), multiple, null, true);
    }

    public int runCommandLine(String[] args, InputStream in, PrintStream out, PrintStream err) {
        CommandLineOption task = option("task", "K", 1, false);
        CommandLineOption name = option("name", "n", 1, true);
        CommandLineOption uid = option("uid", "u", 1, false);
        CommandLineOption group = option("group", "g", 1, false);
        CommandLineOption groups = option("secondary group", "G", 1, true);
        CommandLineOption comment = option("comment", "c", 1, false);
        CommandLineOption home = option("home directory", "d", 1, false);
        CommandLineOption shell = option("shell", "s", 1, false);
        CommandLineOption profiles = option("rights profile", "p", 1, true);
        CommandLineOption roles = option("role", "a", 1, true);
        CommandLineOption xprops = option("name=value", "x", 1, true);
        CommandLineOption lng = option("long listing", "l", 0, false);
        CommandLineOption help = option("help", "h", 0, false);
        help.setPriority(true);
        CommandLineOption[] all = {task, name, uid, group, groups, comment, home, shell, profiles, roles, xprops, lng, help};
        CommandParser parser = new CommandParser(getClass().getName(), userType + " accounts", true, out, err);
        for (int i = 0; i < all.length; i++) {
            parser.addOption(all[i]);
        }
        try {
            if (!parser.parseArgs(args)) {
                throw new UserMgrCliArgParsingException("EXM_CLI_MISSING_ARG");
            }
            if (help.wasSet()) {
                parser.printUsage(out);
                return 0;
            }
            if (parser.getUnmatchedOptions().length > 0) {
                throw new UserMgrCliArgParsingException("EXM_CLI_INVALID_ARG", parser.getUnmatchedOptions()[0]);
            }
            setTaskOperation(((String) task.getValue()).charAt(0));
            longList = lng.wasSet();
            names = name.getValues();
            if (getOperation() == 0 || getOperation() == 2) {
                if (names.isEmpty()) {
                    throw new UserMgrCliArgParsingException("EXM_CLI_MISSING_ARG", "-n");
                }
                UserObj obj = new UserObj((String) names.elementAt(0));
                if (uid.wasSet()) obj.setUserID((String) uid.getValue());
                if (group.wasSet()) obj.group().setPrimaryGroup((String) group.getValue());
                if (groups.wasSet()) obj.group().setSecondaryGroups((String[]) groups.getValues().toArray(new String[0]));
                if (comment.wasSet()) obj.setUserDescription((String) comment.getValue());
                if (home.wasSet()) obj.homedir().setPathname((String) home.getValue());
                if (profiles.wasSet()) obj.auth().setAttribute("profiles", profiles.getValues());
                if (roles.wasSet()) obj.auth().setAttribute("roles", roles.getValues());
                if (shell.wasSet()) {
                    if (!isValidShellEntry((String) shell.getValue())) {
                        throw new UserException("EXM_CLI_INVALID_SHELL", (String) shell.getValue());
                    }
                    obj.services().setInitialShell((String) shell.getValue());
                }
                userObj = getOperation() == 0 ? parseXAddOptions(xprops.getValues(), obj)
                        : parseXModifyOptions(xprops.getValues(), obj);
            }
        } catch (UserMgrCliArgParsingException e) {
            handleErrors(e.getLocalizedMessage());
            return 1;
        } catch (Exception e) {
            handleErrors(e.getLocalizedMessage());
            return 2;
        }
        try {
            doOperation();
        } catch (Exception e) {
            handleErrors(e.getLocalizedMessage());
            return 2;
        }
        return 0;
    }

    private void checkService() throws UserException {
        if (getUserMgr() == null) {
            throw new UserException("EXM_CLI_NO_SERVICE");
        }
    }

    public void addObject() throws Exception {
        checkService();
        getUserMgr().addUser(userObj, userType);
    }

    public void modifyObject() throws Exception {
        checkService();
        getUserMgr().modifyUser(userObj);
    }

    public void deleteObject() throws Exception {
        checkService();
        if (names.isEmpty()) {
            throw new UserMgrCliArgParsingException("EXM_CLI_MISSING_ARG", "-n");
        }
        for (Enumeration e = names.elements(); e.hasMoreElements();) {
            getUserMgr().deleteUser((String) e.nextElement());
        }
    }

    /** Lists the named accounts, or every account of this tool's type. */
    public void viewObjectProps() throws Exception {
        checkService();
        Vector users = new Vector();
        if (names.isEmpty()) {
            users = getUserMgr().listUsers(userType);
        }
        for (Enumeration e = names.elements(); e.hasMoreElements();) {
            users.addElement(getUserMgr().getFullAttributes(new UserObj((String) e.nextElement())));
        }
        for (Enumeration e = users.elements(); e.hasMoreElements();) {
            viewUserOutput((UserObj) e.nextElement());
        }
    }

    // ---- extended (-x) options: each stores its value in the account and returns it

    public UserObj setXOptionServ(String v, UserObj obj) { obj.homedir().setServer(v); return obj; }
    public UserObj setXOptionPerm(String v, UserObj obj) { obj.homedir().setPerm(v); return obj; }
    public UserObj setXOptionPwmin(String v, UserObj obj) { obj.password().setMustChangeDays(v); return obj; }
    public UserObj setXOptionPwmax(String v, UserObj obj) { obj.password().setCannotChangeDays(v); return obj; }
    public UserObj setXOptionPwwarn(String v, UserObj obj) { obj.password().setAlertChangeDays(v); return obj; }
    public UserObj setXOptionMail(String v, UserObj obj) { obj.services().setMailServer(v); return obj; }

    public UserObj setXOptionAutohome(String v, UserObj obj) {
        obj.homedir().setAutomount(v.equalsIgnoreCase("y") || v.equalsIgnoreCase("true"));
        return obj;
    }

    private UserObj setTsol(String key, String v, UserObj obj) {
        obj.auth().setAttribute(key, AttrObj.split(v));
        return obj;
    }

    public UserObj setXOptionTsolLabel(String v, UserObj obj) { return setTsol("min_label", v, obj); }
    public UserObj setXOptionTsolClearance(String v, UserObj obj) { return setTsol("clearance", v, obj); }
    public UserObj setXOptionTsolView(String v, UserObj obj) { return setTsol("labelview", v, obj); }
    public UserObj setXOptionTsolLabelView(String v, UserObj obj) { return setTsol("labeltrans", v, obj); }
    public UserObj setXOptionTsolIdleTime(String v, UserObj obj) { return setTsol("idletime", v, obj); }
    public UserObj setXOptionTsolIdleCmd(String v, UserObj obj) { return setTsol("idlecmd", v, obj); }
    public UserObj setXOptionTsolLock(String v, UserObj obj) { return setTsol("lock_after_retries", v, obj); }

    /** The password aging values must be whole numbers of days. */
    public UserObj verifyXArgsOK(UserObj obj, boolean flag1, boolean flag2) throws UserException {
        UserObj.PasswordAttr p = obj.getSolPasswordAttr();
        String[] days = p == null ? new String[0]
                : new String[] {p.getMustChangeDays(), p.getCannotChangeDays(), p.getAlertChangeDays()};
        for (int i = 0; i < days.length; i++) {
            if (days[i] != null && !days[i].matches("[0-9]+")) {
                throw new UserException("EXM_CLI_BAD_X_VALUE", days[i]);
            }
        }
        return obj;
    }
}
