/*
 * Handles the delete command of the command-line admin tool: it reads -d and -sinst, parses that
 * instance's config/server.xml, removes one element and writes the SERVER tree back. The first of
 * -l, -c and -v found, in that order, decides the action, so one call deletes at most one thing;
 * with none of them it prints usage and returns "". Each branch checks that its target exists and
 * returns a message without writing when it does not.
 */
package com.sun.web.admin.cmds;

import com.sun.web.admin.beans.LSInfoBean;
import com.sun.web.admin.util.XmlConfig;
import com.sun.web.admin.util.XmlNode;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Deletes a listen socket (-l -id), a virtual server class (-c -cl) or a virtual server
 * (-v -id -cl) from an instance's server.xml and writes the file back.
 */
public class DeleteCommand implements Command {
    public String process(HashMap hb) throws Exception {
	// Keys are looked up with a leading dash; a missing or empty value ends the process inside
	// getMandatoryString.
	String serverRoot = getMandatoryString("d", hb);
	String serverInstance = getMandatoryString("sinst", hb);
	String serverXml = serverRoot + "/" + serverInstance + "/config/server.xml";
	XmlNode root = new XmlConfig(serverXml).parseConfig();
	XmlNode server = root.findConfig("SERVER");

	if (hb.containsKey("-l")) {
	    String id = getMandatoryString("id", hb);
	    if (getNode(server, "LS", id) == null)
		return "Listen Socket (" + id + ") does not exist";
	    // Existence is checked here, but the removal itself is left to LSInfoBean.DeleteLS, which
	    // receives the whole parsed tree.
	    LSInfoBean.DeleteLS(id, root);
	    CmdUtil.writeToXmlFile(serverRoot, server, serverXml);
	    return "Listen Socket (" + id + ") has been deleted";
	}
	if (hb.containsKey("-c")) {
	    String cl = getMandatoryString("cl", hb);
	    XmlNode vsclass = getNode(server, "VSCLASS", cl);
	    if (vsclass == null)
		return "Class (" + cl + ") does not exist";
	    server.removeChild(vsclass);
	    CmdUtil.writeToXmlFile(serverRoot, server, serverXml);
	    return "Class (" + cl + ") has been deleted";
	}
	if (hb.containsKey("-v")) {
	    String id = getMandatoryString("id", hb);
	    String cl = getMandatoryString("cl", hb);
	    XmlNode vsclass = getNode(server, "VSCLASS", cl);
	    // A missing class and a missing server within it both lead to the same message.
	    XmlNode vs = (vsclass == null) ? null : getNode(vsclass, "VS", id);
	    if (vs == null)
		return "Virtual Server (" + id + ") does not exist in class " + cl;
	    vsclass.removeChild(vs);
	    CmdUtil.writeToXmlFile(serverRoot, server, serverXml);
	    return "Virtual Server (" + id + ") has been deleted";
	}
	CmdUtil.usage();
	return "";
    }

    private XmlNode getNode(XmlNode parent, String tagName, String id) {
	Iterator it = parent.iterate(tagName);
	while (it.hasNext()) {
	    XmlNode node = (XmlNode)it.next();
	    // A node without an id attribute compares as the text "null".
	    if (node.getString("id", "null").equals(id))
		return node;
	}
	return null;
    }

    private String getMandatoryString(String key, HashMap hb) {
	String ret = (String)hb.get("-"+key);
	if (ret == null || ret.length() <= 0) {
	    System.out.println(key + " is null");
	    CmdUtil.usage();
	    // Exits with status 0, so on bad input the caller never gets a return value.
	    System.exit(0);
	}
	return ret;
    }
}
