/*
 * Simulates stopping, starting, refreshing or moving one resource in the demo database, then
 * mirrors the outcome into a resource cache row. The map form accepts start, stop or refresh by
 * name, and the ID form loads the Resource. The Resource form does the work: it pauses, copies the
 * resource into a ResourceCache, applies the command, writes the resource if it changed, then
 * writes the cache with setResourceState. The map form never produces COMMAND_MOVE. A move is
 * reached only when the constant is passed to an int-taking execute, as ModifyResourceGroup does.
 */
package com.sun.web.admin.n1aa.demo.deployment;

import com.sun.web.admin.n1aa.common.DBMgrForDemo;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;
import com.sun.web.admin.n1aa.n1sps.deployment.Resource;
import com.sun.web.admin.n1aa.n1sps.deployment.ResourceCache;

import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

public class ModifyResource extends SpsAbstractFunction {

    /**
     * These codes have the same values as ModifyResourceGroup's constants, which that class passes
     * straight through to execute(Resource,int,String).
     */
    public static final int COMMAND_STOP=0;
    public static final int COMMAND_START=1;
    public static final int COMMAND_REFRESH=2;
    public static final int COMMAND_MOVE=3;

    public ModifyResource() {
        super();
    }

    public boolean execute(Map map) {
        int i_command=-1;
        String resourceID=null,resource=null;

        resourceID=(String)map.get(SpsIdentifier.PARAM_RESOURCEID);
        if(resourceID==null) {
            setError(SpsIdentifier.PARAM_RESOURCEID + " not set");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG,SpsIdentifier.PARAM_RESOURCEID + "=" + resourceID);

        String command=(String)map.get(SpsIdentifier.PARAM_COMMAND);
        if(command==null) {
            setError("unkown command");
            return false;
        }
        // The input is lowercased before matching, so "Start" and "STOP" are accepted, while
        // "move" falls through to the error branch.
        if(command.toLowerCase().equals("start")) {
            i_command=COMMAND_START;
        } else if(command.toLowerCase().equals("stop")) {
            i_command=COMMAND_STOP;
        } else if(command.toLowerCase().equals("refresh")) {
            i_command=COMMAND_REFRESH;
        } else {
            setError("unkown command");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG,SpsIdentifier.PARAM_COMMAND + "=" + command);
        return execute(resourceID,i_command);
    }
    public boolean execute(String resourceID,int command) {
        Resource r=null;

        try {
            // A SQL error stops the call here. A null Resource from the lookup is passed on and
            // handled below as a logged no-op.
            r=DBMgrForDemo.getResourceforDemo(resourceID,true);
        } catch(SQLException e) {
            setError("spsmanager.demo.error.getresource" + "\n" + e.getMessage());
            return false;
        }
        return execute(r,command,null);
    }
    /**
     * host is read only by COMMAND_MOVE, so callers pass null for the other commands.
     */
    public boolean execute(Resource r,int command,String host) {
        String name="ModifyResource for Demo";

        appendLog(LogManager.LOG_DEBUG,name);
        try {
                Thread.sleep(3000);
        } catch(Exception e) {
        }
        // The cache row is filled from r before the switch. Each command then changes only the
        // fields it touches, and the other fields reflect the resource as it was first read.
        ResourceCache c=new ResourceCache();
        if(r != null) {
            c.componentID=r.getComponentID();
            c.resourceGroupName=r.getResourceGroup();
            c.resourceName=r.getResourceName();
            c.status=r.getStatus();
            c.lastUpdate=r.getStatusDate();
            c.hostname=r.getPhysicalHost();
            switch(command) {
                case COMMAND_STOP:
                    appendLog(LogManager.LOG_INFO,name +
                                                     "Stopping Resource ID " +
                                                     r.getComponentID() +
                                                     " on host " + c.hostname);
                    // Status 2 is set on both the cache and the resource, with the current time as
                    // the status date, before the resource row is written.
                    c.status=2;
                    r.setStatus(2,
                                new Date(System.currentTimeMillis()));
                    try {
                        DBMgrForDemo.updateResourceforDemo(r);
                    } catch(SQLException e) {
                        setError(name + "spsmanager.demo.error.writeresource" + "\n" + e.getMessage());
                        return false;
                    }
                    break;
                case COMMAND_START:
                    appendLog(LogManager.LOG_INFO,name +
                                                     "Starting Resource ID " +
                                                     r.getComponentID() +
                                                     " on host " + c.hostname);
                    // Works like stop, but sets status 1.
                    c.status=1;
                    r.setStatus(1,
                                 new Date(System.currentTimeMillis()));
                    try {
                        DBMgrForDemo.updateResourceforDemo(r);
                    } catch(SQLException e) {
                        setError(name + "spsmanager.demo.error.writeresource" + "\n"+e.getMessage());
                        return false;
                    }
                    break;
                case COMMAND_REFRESH:
                    try {
                        // Refresh rereads the resource by component ID and copies only the fresh
                        // status into the cache. Nothing is written back to the resource row.
                        r=DBMgrForDemo.getResourceforDemo(r.getComponentID(),false);
                    } catch(SQLException e) {
                        setError("spsmanager.demo.error.readresource" + "\n" + e.getMessage());
                        return false;
                    }
                    if(r==null) {
                        setError("spsmanager.demo.error.noresource" + "\n");
                        return false;
                    }
                    c.status=r.getStatus();
                    appendLog(LogManager.LOG_INFO,name +
                                                     "Refresh Resource ID " +
                                                     r.getComponentID() +
                                                     " on host " + c.hostname);
                    break;
                case COMMAND_MOVE:
                    appendLog(LogManager.LOG_INFO,name +
                                                     "Moving Resource ID " +
                                                     r.getComponentID() +
                                                     " to host " + host);
                    // The move changes only the resource's physical host; its status is left
                    // unchanged.
                    r.setPhysicalHost(host);
                    try {
                        DBMgrForDemo.updateResourceforDemo(r);
                    } catch(SQLException e) {
                        setError(name + "spsmanager.demo.error.writeresource" + "\n"+e.getMessage());
                        return false;
                    }
                    break;
                default:
                    setError(name + "Modify Resource: Unkown command!");
                    return false;
            }
            try {
                // The cache is written after every successful command, including refresh. A
                // failure here returns false even though the resource row may already have been
                // updated.
                DBMgrForDemo.setResourceState(c);
                appendLog(LogManager.LOG_DEBUG,name + "Write Database Cache " + c.print());
            } catch(SQLException e) {
                setError(name + "spsmanager.demo.error.writedbcache" + "\n" + e.getMessage());
                return false;
            }
            return true;
        }
        // With no resource, the method logs the message key and still returns true, so callers
        // count a missing resource as a success.
        appendLog(LogManager.LOG_INFO,"spsmanager.demo.error.noresource" + "\n");
        return true;
     }
}
