/*
 * Rotates every log type at once when an add operation targets its task entry. initializeTask must
 * run first: it stores the config entry and reads the task name from its cn. It fails with
 * ConfigException when cn is missing, so the task is never set up without a name.
 */
package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.AddResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.log.LogType;
import com.sun.directory.proxy.plugin.PluginResult;
import com.sun.directory.proxy.plugin.TaskPlugin;
import com.sun.directory.proxy.server.AddOperation;
import com.sun.directory.proxy.server.DistributionServer;

/**
 * The task that rotates the log files at once. Adding the entry cn=TASK,cn=tasks,cn=config, TASK
 * being the cn of this plugin's entry (log_rotate), rotates every file logger.
 */
public class RotateNowTaskPlugin implements TaskPlugin
{
    ConfigEntry configEntry;
    String taskName;

    public void initializeTask(DistributionServer ds, ConfigEntry configEntry)
        throws ConfigException
    {
        this.configEntry = configEntry;
        this.taskName = configEntry.getValue("cn");
        if (taskName == null) {
            throw new ConfigException("No value provided for required attribute cn in entry "
                                      + configEntry.getDN());
        }
    }

    public String getTaskPluginDN() { return configEntry.getDN(); }

    public String getTaskName() { return taskName; }

    public void finalizeTask() {}

    public PluginResult doTask(AddOperation op)
    {
        // Each LogType value is rotated in turn. The add is then answered with SUCCESS under the
        // request's message ID.
        for (LogType type : LogType.values()) {
            Log.rotateNow(type);
        }
        return new PluginResult(new LDAPMessage(op.getMessageID(), new AddResponse(LDAPResultCode.SUCCESS)), false);
    }
}
