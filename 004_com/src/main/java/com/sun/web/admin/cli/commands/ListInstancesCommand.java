/*
 * Lists instances with three display columns: the first is node-name by default, or config-name
 * when the node option is given. With that option the call goes to the node MBean instead, with
 * the node name as its only argument.
 */
package com.sun.web.admin.cli.commands;

import java.util.Vector;

public class ListInstancesCommand extends GenericCommand {

    static final private String NODE = "node";

    public Message displayResult(Object objList)
        throws Exception
    {
        Vector properties = new Vector(); 
        String key = getOption(NODE);
        // With a node the rows are for that node, so the first column shows each instance's
        // configuration rather than its node.
        String prop = (key == null) ? "node-name" : "config-name";

        properties.add(prop);
        properties.add("instance-status");
        properties.add("has-service");

        setProperty("displayproperties", properties);
        
        return super.displayResult(objList);
    }

    public Object command(String objectName,
                          Object[] paramsInfo,
                          String operation,
                          String[] types)
            throws Exception {

        String key = getOption(NODE);

        if (key != null) {
            // Only the object name and the arguments are replaced; the descriptor's operation name
            // and types are passed on unchanged.
            objectName = "ws:type=node";
            paramsInfo = new Object[] {key};
        }

        return super.command(objectName, paramsInfo, operation, types);

    }

}
