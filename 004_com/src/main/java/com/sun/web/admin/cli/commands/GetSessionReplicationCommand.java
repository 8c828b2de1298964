/*
 * When the node option is given, replaces the second operation argument with a map naming that
 * node as "instance" and "instance-session-replication" as "element"; the object name, operation
 * and types are left unchanged.
 */
package com.sun.web.admin.cli.commands;

import java.util.HashMap;

public class GetSessionReplicationCommand extends GenericCommand {

    static final private String NODE = "node";

    public Object command(String objectName, 
                          Object[] paramsInfo, 
                          String operation, 
                          String[] types) 
        throws Exception {

        String key = getOption(NODE);
                
        if (key != null) {
            HashMap map = new HashMap();
            map.put("instance", key);
            map.put("element", "instance-session-replication");

            // Overwrites index 1 in place, so the descriptor must declare at least two params.
            paramsInfo[1] = map;
        }

        return super.command(objectName, paramsInfo, operation, types);

    }

}
