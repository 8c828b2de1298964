/*
 * Deletes one resource entry from a server instance's server.xml and writes the file back. process
 * builds the file path from the -d and -sinst options, parses it, and walks SERVER, JAVA and
 * RESOURCES. It then picks the resource kind from the first flag present, checked in the order
 * -jdbc, -jdbcconnectionpool, -custom, -external, -mail. getNode finds the first child of that
 * kind whose key attribute matches, and getMandatoryString supplies the key value. A missing
 * option or unknown kind prints usage and ends the JVM; a missing resource returns a message and
 * leaves the file untouched.
 */
package com.sun.web.admin.cmds;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.util.XmlConfig;
import com.sun.web.admin.util.XmlNode;

import java.util.HashMap;
import java.util.Iterator;

public class DeleteResourceCommand implements Command {
    /**
     * Returns a message for the console. "done" is only the starting value, and every branch that
     * reaches the final return replaces it.
     */
    public String process(HashMap hb) throws Exception {
	String output = "done";
	StringBuffer sb = new StringBuffer();

	String serverRoot = (String)hb.get("-d");
	if (serverRoot == null) {
	    System.out.println("serverRoot is null");
	    CmdUtil.usage();
	    System.exit(0);
	}

	String serverInstance = (String)hb.get("-sinst");
	if (serverInstance == null) {
	    System.out.println("serverInstance is null");
	    CmdUtil.usage();
	    System.exit(0);
	}

	// For -d root and -sinst inst the path is root/inst/config/server.xml.
	String configPath = serverRoot + "/" + serverInstance + "/config/" +
	                                              "server.xml";
	XmlConfig conf = new XmlConfig(configPath);
 	XmlNode root = conf.parseConfig();
 	XmlNode rootConfig = root.findConfig("SERVER");
	XmlNode javaNode = rootConfig.findConfig("JAVA");
	// RESOURCES is the parent of every resource kind handled below; each branch searches it and
	// removes from it.
	XmlNode resources = javaNode.findConfig("RESOURCES");

	if (hb.containsKey("-jdbc")) {
	    // The option actually read is "-jndiname", because getMandatoryString prepends the dash.
	    String jndiName = this.getMandatoryString("jndiname", hb);
	    XmlNode jdbcResource = getNode("JDBCRESOURCE", "jndiname", jndiName,
                                            resources);
	    if (jdbcResource == null)
	        return "JdbcResource (" + jndiName + ") does not exists";
	    else  {
		// The node is removed from the parsed tree before the write, so the file written next no
		// longer holds it. Only the first match is removed, even if several entries share the
		// name.
		resources.removeChild(jdbcResource);
		// Writes the SERVER subtree back over configPath.
		AdminConfig.writeXmlToFile(rootConfig, serverRoot, configPath);
		output =  "JdbcResource (" + jndiName + ") has been deleted";
	    }
	} else if (hb.containsKey("-jdbcconnectionpool")) {
	    // Connection pools are matched on their name attribute rather than jndiname.
	    String poolName = this.getMandatoryString("poolname", hb);
	    XmlNode jdbcConnectionPool = getNode("JDBCCONNECTIONPOOL", "name",
                                                  poolName, resources);
	    if (jdbcConnectionPool == null)
	        return new StringBuffer().append("JdbcConnectionPool (").
			    append(poolName).append(") does not exists").
								  toString();
	    else {
		resources.removeChild(jdbcConnectionPool);
		AdminConfig.writeXmlToFile(rootConfig, serverRoot, configPath);
		output =  new StringBuffer().append("JdbcConnectionPool(").
			  append(poolName).append(") has been deleted").
								toString();
	    }
	} else if (hb.containsKey("-custom")) {
	    String jndiName = this.getMandatoryString("jndiname", hb);
	    XmlNode customResource = getNode("CUSTOMRESOURCE", "jndiname", 
						jndiName, resources);
	    if (customResource == null)
	        return "CustomResource (" + jndiName + ") does not exists";
	    else {
		resources.removeChild(customResource);
		AdminConfig.writeXmlToFile(rootConfig, serverRoot, configPath);
		output =  new StringBuffer().append("CustomResource(").
			    append(jndiName).append(") has been deleted").
							    toString();
	    }
	} else if (hb.containsKey("-external")) {
	    String jndiName = this.getMandatoryString("jndiname", hb);
	    XmlNode externalResource = getNode("EXTERNALJNDIRESOURCE", 
                                               "jndiname", jndiName, resources);
	    if (externalResource == null)
	        return new StringBuffer().append("ExternalJndiResource (").
			   append(jndiName).append(") does not exists").
						       toString();
	    else {
		resources.removeChild(externalResource);
		AdminConfig.writeXmlToFile(rootConfig, serverRoot, configPath);
		output =  new StringBuffer().append("ExternalJndiResource(").
			  append(jndiName).append(") has been deleted").
							  toString();
	    }
	} else if (hb.containsKey("-mail")) {
	    String jndiName = this.getMandatoryString("jndiname", hb);
	    XmlNode mailResource = getNode("MAILRESOURCE", "jndiname", jndiName,
                                                                    resources);
	    if (mailResource == null)
	        return  new StringBuffer().append("MailResource (").
				append(jndiName).append(") does not exists").
							toString();
	    else {
		resources.removeChild(mailResource);
		AdminConfig.writeXmlToFile(rootConfig, serverRoot, configPath);
		output =  new StringBuffer().append("MailResource(").
			   append(jndiName).append(") has been deleted").
							  toString();
	    }
	} else {
		System.out.println("Command not understood");
		CmdUtil.usage();
		System.exit(0);
	}
	return output;
    }

    private XmlNode getNode(String tagName, String keyName, String keyValue, 
						XmlNode resources) {
	// Scans children tagged tagName in iterator order and returns the first match, or null when
	// none matches.
	Iterator it = resources.iterate(tagName);
	while (it.hasNext()) {
	    XmlNode node = (XmlNode)it.next();
	    // A node lacking the attribute is compared as the text "null".
	    if (node.getString(keyName, "null").equals(keyValue))
	        return node;
	}
	return null;
    }
    private String getMandatoryString(String key, HashMap hb) {
	// For key "poolname" this reads option "-poolname". A null or empty value counts as missing,
	// so usage is printed and the JVM exits.
	String ret = (String)hb.get("-"+key);
	if (ret == null || ret.length() <= 0) {
	    System.out.println(key + " is null");
	    CmdUtil.usage();
	    System.exit(0);
	}
	return ret;
    }
}
