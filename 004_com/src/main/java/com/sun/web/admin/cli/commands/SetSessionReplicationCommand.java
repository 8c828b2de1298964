/*
 * Without the node option, behaves as SetPropertyCommand. With it, calls setProperties on the
 * serverconfig MBean with three arguments: the original first argument, a map naming the node and
 * the "instance-session-replication" element, and the original second argument, and rewrites the
 * types to match.
 */
package com.sun.web.admin.cli.commands;

import java.util.HashMap;

public class SetSessionReplicationCommand extends SetPropertyCommand {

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

            objectName = "ws:type=serverconfig";
            operation = "setProperties";

            // The original second argument stays last, so SetPropertyCommand still rewrites that
            // same property map.
            paramsInfo = new Object []{paramsInfo[0], map, paramsInfo[1]};

            types = new String [] {
                    "java.lang.String", "java.util.HashMap", "java.util.HashMap"};
        }

        return super.command(objectName, paramsInfo, operation, types);

    }

}
