// Stand-in for the management toolkit's (com.sun.admin) command-line tool base: holds the tool's bundle,
// task and user manager service, and runs the add/delete/modify/view operation the task names. Its main
// plays the toolkit's launcher: it loads the tool class named first and runs it on the other arguments.
// The user manager works on the files of the folder the usermgr.etc setting names.
package com.sun.admin.usermgr.common.cli;

import com.sun.admin.cis.common.ApplicationContext;
import com.sun.admin.usermgr.common.AttrObj;
import com.sun.admin.usermgr.common.UserException;
import com.sun.admin.usermgr.common.UserMgrSvcWrapper;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ResourceBundle;
import java.util.Vector;

public abstract class UMgrCliTool {

    private ResourceBundle bundle;
    private int operation = -1;
    private UserMgrSvcWrapper userMgr;
    private final ApplicationContext context = new ApplicationContext();

    public static void main(String[] args) throws Exception {
        UMgrCliTool tool = (UMgrCliTool) Class.forName(args[0]).newInstance();
        String[] rest = new String[args.length - 1];
        System.arraycopy(args, 1, rest, 0, rest.length);
        System.exit(tool.runCommandLine(rest, System.in, System.out, System.err));
    }

    public abstract int runCommandLine(String[] args, InputStream in, PrintStream out, PrintStream err);

    public abstract void addObject() throws Exception;

    public abstract void deleteObject() throws Exception;

    public abstract void modifyObject() throws Exception;

    public void viewObjectProps() throws Exception {
        throw new UserException("EXM_CLI_NO_TASK");
    }

    /** Runs the operation the task chose: 0 add, 1 delete, 2 modify, 3 view. */
    public void doOperation() throws Exception {
        switch (operation) {
            case 0: addObject(); break;
            case 1: deleteObject(); break;
            case 2: modifyObject(); break;
            case 3: viewObjectProps(); break;
            default: throw new UserException("EXM_CLI_NO_TASK");
        }
    }

    /** a(dd), d(elete), m(odify), l(ist) or v(iew); any other letter leaves no operation. */
    public void setTaskOperation(char task) {
        operation = "admlv".indexOf(Character.toLowerCase(task));
        if (operation == 4) {
            operation = 3;
        }
    }

    public int getOperation() {
        return operation;
    }

    public void setResourceBundle(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    public ResourceBundle getResourceBundle() {
        return bundle;
    }

    public void giveNoBundleMessage() {
        System.err.println("No resource bundle found for " + getClass().getName());
    }

    /** Connects to the user manager service on the usermgr.etc folder, once. */
    public void getToolInfrastructure() {
        String etc = System.getProperty("usermgr.etc");
        if (userMgr == null && etc != null && new File(etc).isDirectory()) {
            userMgr = new UserMgrSvcWrapper(new File(etc));
        }
    }

    public UserMgrSvcWrapper getUserMgr() {
        getToolInfrastructure();
        return userMgr;
    }

    public ApplicationContext getApplicationContext() {
        return context;
    }

    public Vector parsePrivs(String privs) {
        return AttrObj.split(privs);
    }

    public void handleErrors(String message) {
        System.err.println(message);
    }

    public boolean getDebugStatus() {
        return Boolean.getBoolean("usermgr.debug");
    }

    public void trace(String message) {
        if (getDebugStatus()) {
            System.err.println(message);
        }
    }

    public void logit(String message) {
        System.err.println(message);
    }
}
