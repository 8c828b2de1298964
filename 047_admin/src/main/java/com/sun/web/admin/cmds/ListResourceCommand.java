/*
 * Lists the resource names of an instance's server.xml for the command-line tool, grouped by kind
 * in KINDS order. process first checks whether any kind option was given: if none was, every kind
 * is listed, otherwise only the named kinds.
 */
package com.sun.web.admin.cmds;

import com.sun.web.admin.util.XmlConfig;
import com.sun.web.admin.util.XmlNode;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Lists the JNDI/JDBC resources of an instance's server.xml (SERVER/JAVA/RESOURCES), one per line:
 * all of them, or only one kind with -jdbc, -jdbcconnectionpool, -custom, -external or -mail.
 */
public class ListResourceCommand implements Command {
    /**
     * Each row holds the option, the element tag under RESOURCES, the attribute holding the name
     * and the printed label; connection pools are named by "name", the others by "jndiname".
     */
    private static final String[][] KINDS = {
	{ "-jdbc", "JDBCRESOURCE", "jndiname", "JdbcResource" },
	{ "-jdbcconnectionpool", "JDBCCONNECTIONPOOL", "name", "JdbcConnectionPool" },
	{ "-custom", "CUSTOMRESOURCE", "jndiname", "CustomResource" },
	{ "-external", "EXTERNALJNDIRESOURCE", "jndiname", "ExternalJndiResource" },
	{ "-mail", "MAILRESOURCE", "jndiname", "MailResource" } };

    public String process(HashMap hb) throws Exception {
	String serverRoot = (String)hb.get("-d");
	String serverInstance = (String)hb.get("-sinst");
	// Exits with status 0 when either value is absent.
	if (serverRoot == null || serverInstance == null) {
	    System.out.println("serverRoot or serverInstance is null");
	    CmdUtil.usage();
	    System.exit(0);
	}
	String configPath = serverRoot + "/" + serverInstance + "/config/server.xml";
	XmlNode resources = new XmlConfig(configPath).parseConfig()
	    .findConfig("SERVER/JAVA/RESOURCES");
	boolean all = true;
	for (int k = 0; k < KINDS.length; k++) {
	    if (hb.containsKey(KINDS[k][0]))
		all = false;
	}
	StringBuffer sb = new StringBuffer();
	// With no RESOURCES element the loop never runs and the result is "".
	for (int k = 0; k < KINDS.length && resources != null; k++) {
	    if (!all && !hb.containsKey(KINDS[k][0]))
		continue;
	    Iterator it = resources.iterate(KINDS[k][1]);
	    while (it.hasNext()) {
		XmlNode node = (XmlNode)it.next();
		// A newline goes only between entries, so two JDBC resources a and b give "JdbcResource =
		// a" and "JdbcResource = b" on two lines, with no newline at the end.
		if (sb.length() > 0)
		    sb.append('\n');
		sb.append(KINDS[k][3]).append(" = ").append(node.getString(KINDS[k][2], ""));
	    }
	}
	return sb.toString();
    }
}
