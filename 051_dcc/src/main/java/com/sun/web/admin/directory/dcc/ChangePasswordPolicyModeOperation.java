/*
 * Runs the mode change as a tracked operation that reports through the page model. run sets the
 * progress bar to its starting ratio and calls changeMode. changeMode reads the current mode,
 * creates the task under a unique name and waits on it while server logs are shown in the text
 * area. On success run reloads the server's cache entry and sets the bar to completed. Any
 * OperationException instead leaves error text in the main text, the bar and the text area and
 * sets "Operation Over with error" to TRUE.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.meltatra.jato.util.HtmlUtil;

import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingException;

/**
 * Moves a directory server's password policy compatibility mode ("pwd-compat-mode") one step
 * towards the DS6 mode: from "0" to the intermediate mode "2", and from "2" to "4". This is done
 * by creating a SLAPY mode-change task and polling it until it is over.
 */
public class ChangePasswordPolicyModeOperation extends AbstractServerOperation {

    /** SLAPY task code of the password policy mode change. */
    private static final int TASK_TYPE = 6;

    /**
     * Prefix of every message key this operation uses, such as changepasswordpolicymode.succeeded.
     */
    private static final String SECTION = "changepasswordpolicymode";

    public void run() {
        getModel().setValue("Progress Bar text", ViewBeanUtils.getProgressMessage(
            STARTING_BAR_RATIO, _startTime, getI18n()));
        getModel().setValue("Progress Bar ratio", STARTING_BAR_RATIO);
        ServerCacheEntry server = getServer();
        String[] arg = {ViewBeanUtils.getHostDisplay(server, getI18n())};
        try {
            changeMode(server, arg);
            // The server entry is reloaded only after changeMode returns, so the cache shows the
            // new mode.
            server.loadCompletely();
            getModel().setValue("Progress Bar text", ViewBeanUtils.getProgressMessage(
                COMPLETED_BAR_RATIO, _startTime, getI18n()));
            getModel().setValue("Progress Bar ratio", COMPLETED_BAR_RATIO);
            getModel().setValue("Page main text",
                getI18n().getMessage(SECTION + ".succeeded", arg));
        } catch (OperationException oe) {
            getModel().setValue("Page main text",
                getI18n().getMessage(SECTION + ".error.main", arg));
            getModel().setValue("Progress Bar text",
                getI18n().getMessage("general.operation.error.bar"));
            startLineInTextArea();
            addErrorInTextArea(oe);
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }
    }

    private void changeMode(ServerCacheEntry server, String[] arg)
        throws OperationException {
        String mode = (String)ViewBeanUtils.getFirstValue(server.getProperties(),
                                                          "pwd-compat-mode");
        Map properties = new HashMap();
        // Only "0" leads to "2"; any other value, including "2", null or already "4", asks for
        // "4".
        properties.put("new-mode", "0".equals(mode) ? "2" : "4");
        // The unique suffix gives each run its own task name; the same name is then passed to
        // doPooling to follow that task.
        String name = "ChangePwdPolicyMode" + HtmlUtil.getUniqueValue();

        startLineInTextArea();
        addTextInTextArea(getI18n().getMessage(SECTION + ".launching", arg), true);
        addPointsInTextArea();
        SlapyContext ctx;
        try {
            ctx = getSlapyContext(server);
        } catch (NamingException ne) {
            throw new OperationException(
                getI18n().getMessage("general.couldnotcontactserver", arg), ne);
        }
        try {
            ctx.createTask(name, TASK_TYPE, properties);
            addDoneInTextArea();
            startLineInTextArea();
            startServerLogsInTextArea();
            doPooling(ctx, name, TASK_TYPE, getI18n().getMessage(SECTION + ".error.task", arg));
            closeServerLogsInTextArea();
        } catch (SlapyException se) {
            // The message gets both the host display and the SLAPY exception's text.
            String[] args = {arg[0], se.toString()};
            throw new OperationException(
                getI18n().getMessage(SECTION + ".error.launching", args), se);
        } finally {
            // Released whether creating or following the task worked or failed.
            releaseSlapyContext(ctx);
        }
    }
}
