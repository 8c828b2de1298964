/*
 * Asks the directory server to rotate one log by adding a task entry under the tasks container.
 * Each instance is created for "access" or "error" only, and rotate() writes an entry naming that
 * log through the given JNDI context.
 */
package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.common.DN;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

class LogRotateNowTask{

    public static final String ROTATE_NOW_TASK_DN = "cn=log_rotate, cn=tasks, cn=config";

    private String logToRotate;

    public static LogRotateNowTask createRotateAccessLogNowTask() {
        return (new LogRotateNowTask("access"));
    }

    public static LogRotateNowTask createRotateErrorLogNowTask() {
        return (new LogRotateNowTask("error"));
    }

    public void rotate(DirContext ctx) throws NamingException{
        // The true argument makes attribute IDs case-insensitive within this set.
        Attributes attrs = new BasicAttributes(true);
        Attribute objectClasses = new BasicAttribute("objectClass");
        objectClasses.add("top");
        objectClasses.add("extensibleObject");
        attrs.put(objectClasses);
        attrs.put("cn", "log_rotate");
        attrs.put("log-to-rotate", logToRotate);

        // The returned context is closed at once, because creating the entry is the whole request.
        DirContext rotateNowTask = ctx.createSubcontext(DN.getJNDIName(ROTATE_NOW_TASK_DN), attrs);

        rotateNowTask.close();
    }

    private LogRotateNowTask(String logToRotate) {
        this.logToRotate = logToRotate;
    }
}
