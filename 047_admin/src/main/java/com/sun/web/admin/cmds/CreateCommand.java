/*
 * Parses the server.xml of one server instance, chosen by the -d and -sinst options, and adds a
 * listen socket (-l), a class of virtual servers (-c) or a virtual server (-v) to it. The options
 * are checked in that order, and each branch returns a status string, so one call creates at most
 * one thing. Each branch rejects duplicates by scanning the parsed tree, adds the new node and
 * writes the SERVER node back to server.xml. A missing required option prints a message and usage,
 * then ends the JVM with System.exit(0). The virtual-server branch can also create and register an
 * ACL file through AddNewAclFileAndEntry.
 */
package com.sun.web.admin.cmds;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.LSInfoBean;
import com.sun.web.admin.beans.MagObj;
import com.sun.web.admin.beans.XmlNodeWrapper;
import com.sun.web.admin.util.ConfObjUtil;
import com.sun.web.admin.util.SlashUtil;
import com.sun.web.admin.util.XmlConfig;
import com.sun.web.admin.util.XmlNode;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/*
 * Creates Listen-socket,VSCLass,Virtual Server based on argument
 *
 */

public class CreateCommand {
	private String certificateName = "";

	private String ssl2Status = "";

	private String ssl2Cipher = "";

	private String ssl3Status = "";

	private String ssl3Cipher = "";

	private String tlsStatus = "";

	private String rollbackStatus = "";

	private String clientAuth = "";

	/**
	 * Option values are read from the map by flag name and cast to String. The returned string is
	 * the only result the caller gets, and failures after parsing come back as messages, not
	 * exceptions.
	 */
	public String process(HashMap inputArgs) throws Exception {
		String serverRoot = (String) inputArgs.get("-d");
		if (serverRoot == null) {
			System.out.println("serverRoot is null");
			CmdUtil.usage();
			System.exit(0);
		}
		String serverInstance = (String) inputArgs.get("-sinst");
		if (serverInstance == null) {
			System.out.println("serverInstance is null");
			CmdUtil.usage();
			System.exit(0);
		}

		// The file is parsed once here. The branch that runs edits this in-memory tree and then
		// writes it back.
		String serverXml = serverRoot + "/" + serverInstance
				+ "/config/server.xml";
		XmlConfig createCfg = new XmlConfig(serverXml);
		XmlNode rootCreateConfigNode = createCfg.parseConfig();

		// Handle option to create a listen-socket
		if (inputArgs.containsKey("-l") == true) {

			String lsid = "";
			String ip = "";
			String port = "";
			String sec = "";
			String acctlog = "";
			String sname = "";
			String defaultvs = "";

			lsid = (String) inputArgs.get("-id");
			if (lsid == null) {
				System.out.println("LIsten Socket id is null");
				CmdUtil.usage();
				System.exit(0);
			}

			ip = (String) inputArgs.get("-ip");
			if (ip == null) {
				System.out.println("Ip is null");
				CmdUtil.usage();
				System.exit(0);
			}

			port = (String) inputArgs.get("-port");
			if (port == null) {
				System.out.println("Port is null");
				CmdUtil.usage();
				System.exit(0);
			}

			sname = (String) inputArgs.get("-sname");
			if (sname == null) {
				System.out.println("serverName is null");
				CmdUtil.usage();
				System.exit(0);
			}

			// If -sec is missing it becomes "false". Only the exact value "on" switches Security
			// on in magnus.conf further down.
			sec = (String) inputArgs.get("-sec");
			if (sec == null)
				sec = "false";

			acctlog = (String) inputArgs.get("-acct");
			if (acctlog == null) {
				acctlog = "1";
			}

			defaultvs = (String) inputArgs.get("-defaultvs");
			if (defaultvs == null) {
				System.out.println("defaultvs is null");
				CmdUtil.usage();
				System.exit(0);
			}

			// get the <SERVER> top-level node
			XmlNode sLevelNode = rootCreateConfigNode.findConfig("SERVER");

			// Check if the listen-socket already exists with this id
			Iterator iter = sLevelNode.iterate("LS");
			while (iter.hasNext()) {
				XmlNode lsnknd = (XmlNode) iter.next();
				if (lsnknd.getString("id", "null").equals(lsid)) {
					return "Listen Socket ID already exists";
				}
				if (lsnknd.getString("ip", "null").equals(ip)
						&& lsnknd.getString("port", "null").equals(port)) {
					return "Listen Socket already exists";
				}
			}

			if (!lsid.equals("") && !ip.equals("") && !port.equals("")
					&& !sec.equals("") && !sname.equals("")
					&& !defaultvs.equals("")) {

				// i) Create Listen Socket
				int result = LSInfoBean.CreateLS(lsid, ip, port, sec, acctlog,
						sname, defaultvs, rootCreateConfigNode, serverRoot,
						serverInstance);
				// A non-zero result from CreateLS returns before magnus.conf or server.xml is
				// written.
				if (result != 0) {
					return "Failed to create the listen socket";
				}

				// turn security on in magnus.conf
				if (sec.equals("on")) {
					// The MagObj calls run in the order init, set_mag_var, then dump, so the
					// change is applied to the loaded magnus.conf before it is saved.
					MagObj fm = new MagObj();
					String magnusConf = serverRoot + "//" + serverInstance
							+ "//config//magnus.conf";
					fm.init(serverRoot, serverInstance, magnusConf);
					fm.set_mag_var("Security", "on");
					fm.dump();
				}
			}
			CmdUtil.writeToXmlFile(serverRoot, rootCreateConfigNode
					.findConfig("SERVER"), serverXml);

			return "Listen Socket Created";

		}

		// Handle option to create a class of virtual servers
		if (inputArgs.containsKey("-c") == true) {
			String cl = "";
			String obj = "";
			String acptlang = "";
			String docroot = "";

			cl = (String) inputArgs.get("-cl");
			if (cl == null) {
				System.out.println("className is null");
				CmdUtil.usage();
				System.exit(0);
			}

			obj = (String) inputArgs.get("-obj");
			if (obj == null) {
				// Without -obj the object file is named after the class, so class "web" gives
				// "web.obj.conf".
				obj = cl + ".obj.conf";
			}

			acptlang = (String) inputArgs.get("-acptlang");
			if (acptlang == null) {
				acptlang = "off";
			}

			// Get docroot path
			docroot = (String) inputArgs.get("-docroot");
			if (docroot == null) {
				System.out.println("Document Root not specified. ");
				CmdUtil.usage();
				System.exit(0);
			} else {
				// The docroot must already exist as a directory. A missing path or a plain file
				// ends the process.
				File docrootFile = new File(docroot);
				if (docrootFile.isDirectory() == false) {
					System.out.println("Invalid docRoot specified");
					CmdUtil.usage();
					System.exit(0);
				}
			}

			// get the <SERVER> top-level node
			XmlNode sLevelNode = rootCreateConfigNode.findConfig("SERVER");

			// If the Class of Virtual Server already exists complain and exit
			Iterator iter = sLevelNode.iterate("VSCLASS");
			// Class ids must be unique among the VSCLASS children of SERVER.
			while (iter.hasNext()) {
				XmlNode csknd = (XmlNode) iter.next();
				if (csknd.getString("id", "null").equals(cl)) {
					return "Class already exists";
				}
			}

			XmlNodeWrapper xwrap = new XmlNodeWrapper(rootCreateConfigNode);
			// get <SERVER> node
			XmlNode rootServerNode = xwrap.getServerRootNode();
			if (rootServerNode == null) {
				// should not happen!
				return "top level <server> node missing";
			}

			// Create a new <VSCLASS>

			XmlNode newcsnode = xwrap.createElement(rootServerNode, "VSCLASS");
			// The rootobject is always "default". The other attributes come from the options or
			// from their defaults above.
			xwrap.updateOrCreateAttribute(newcsnode, "id", cl);
			xwrap.updateOrCreateAttribute(newcsnode, "objectfile", obj);
			xwrap
					.updateOrCreateAttribute(newcsnode, "rootobject",
					"default");
			xwrap.updateOrCreateAttribute(newcsnode, "acceptlanguage", acptlang);

			if (docroot != null && !docroot.equals(""))
				xwrap.setProperty(newcsnode, "docroot", SlashUtil
						.de_slashes(docroot));

			// server.xml is written before the object files exist. The same template is then
			// copied to two places: the conf_bk copy and the live config copy, both named by obj.
			CmdUtil.writeToXmlFile(serverRoot,sLevelNode,serverXml);

			String defObjConfTemp = serverRoot + "/bin/https/install/misc/"
					+ "obj.conf.template";
			String objFile = serverRoot + "/" + serverInstance + "/"
					+ "conf_bk/" + obj;
			String configObjFile = serverRoot + "/" + serverInstance + "/"
					+ "config/" + obj;
			CmdUtil.createObjectFile(serverRoot, serverInstance,
					defObjConfTemp, objFile);
			CmdUtil.createObjectFile(serverRoot, serverInstance,
					defObjConfTemp, configObjFile);

			return "Class of Virtual Servers Created";
		}

		// Handle options for CREATE VIRTUAL-SERVER

		if (inputArgs.containsKey("-v") == true) {

			String id = "";
			String connectiongroupid = "";
			String urlhosts = "";
			String state = "";
			String mime = "";
			String docroot = "";
			String sname = "";
			String aclid = "";
			String aclfile = "";
			String cl = "";

			id = (String) inputArgs.get("-id");
			if (id == null) {
				System.out.println("VS id is null");
				CmdUtil.usage();
				System.exit(0);
			}

			cl = (String) inputArgs.get("-cl"); // Classname option
			if (cl == null) {
				System.out.println("classname is null");
				CmdUtil.usage();
				System.exit(0);
			}
			// If The Class to which the Virtual-Server needs to be added
			// does not exist, complain and exit

			// get the <SERVER> top-level node
			XmlNode sLevelNode = rootCreateConfigNode.findConfig("SERVER");
			boolean found = false;
			XmlNode currentClassNode = null;

			// After a match the loop breaks, so currentClassNode keeps the matching class. That
			// node is used below as the parent of the new VS.
			Iterator iter = sLevelNode.iterate("VSCLASS");
			while (iter.hasNext()) {
				currentClassNode = (XmlNode) iter.next();
				if (currentClassNode.getString("id", null).equals(cl)) {
					found = true;
					break;
				}
			}
			if (found == false) {
				return "VSCLASS to which Virtual-Server isto be added is NON-Existent";
			}

			// -lsid is accepted in place of -conngroupid. -conngroupid wins when both are given.
			connectiongroupid = (String) inputArgs.get("-conngroupid");
			if (connectiongroupid == null) {
				connectiongroupid = (String) inputArgs.get("-lsid");
			}
			if (connectiongroupid == null) {
				System.out.println("conngroupid is null");
				CmdUtil.usage();
				System.exit(0);
			}

			urlhosts = (String) inputArgs.get("-urlh");
			if (urlhosts == null) {
				System.out.println("urlhosts is null");
				CmdUtil.usage();
				System.exit(0);
			}

			state = (String) inputArgs.get("-state");
			if (state == null) {
				state = "on";
			}

			mime = (String) inputArgs.get("-mime");
			// Get Document root path for the VS
			docroot = (String) inputArgs.get("-docroot");
			if (docroot == null) {
				docroot = "";
			}

			sname = (String) inputArgs.get("-sname");

			aclid = (String) inputArgs.get("-aclid");
			aclfile = (String) inputArgs.get("-aclfile");

			// This check runs before aclid is filled from the defaults, so only an explicit -aclid
			// conflicts with -aclfile.
			if ((aclfile != null) && (aclid != null)) {
				System.out.println("Can not specify both aclid and aclfile ");
				CmdUtil.usage();
				System.exit(0);
			}

			// If no mime type is specified, try and inherit from the
			// <DEFAULT>
			if (mime == null) {
				// The mime and ACL defaults are read from the SERVER node through CmdUtil, and
				// only when the option was left out.
				mime = CmdUtil.getDefaultMime(sLevelNode);
			}

			// If no ACLid is specified, try and inherit from the <DEFAULT>
			if (aclid == null) {
				aclid = CmdUtil.getDefaultAcl(sLevelNode);
			}

			// Make necessary changes if the user enters an aclFile

			if (aclfile != null) {
				// The helper returns the new ACL id, or "-1" on failure. Its id replaces whatever
				// aclid held, including a default filled in just above.
				String entryResult = AddNewAclFileAndEntry(aclfile, serverRoot,
						serverXml, rootCreateConfigNode);
				if (entryResult.equals("-1")) {
					return "Failed to add the new ACL file";
				} else {
					aclid = entryResult;
					// If the DAV configuration is enabled then
					// pre-populate both the acl & the genwork files with
					// predefined
					// acls
					if (ConfObjUtil.isDAVConfigEnabled(serverRoot,
							serverInstance, false)) {
						// When DAV is enabled, this deny-all ACL text is added to both the ACL
						// file and its .genwork companion.
						String davAcl = "acl\"dav-src\";\n"
								+ "deny (all) user = \"anyone\";\n ";
						String genworkAclFile = aclfile + ".genwork";
						ConfObjUtil.addToACLFileForDAV(aclfile, davAcl);
						ConfObjUtil.addToACLFileForDAV(genworkAclFile, davAcl);
					}
				}
			}

			// If the class chosen for the Virtual Server already has a virtual
			// server with this Id complain and exit
			Iterator vsIter = currentClassNode.iterate("VS");
			// VS ids only have to be unique inside the chosen class. By this point any new ACLFILE
			// entry has already been written to server.xml, so a duplicate id here still leaves
			// that entry in place.
			while (vsIter.hasNext()) {
				XmlNode vknd = (XmlNode) vsIter.next();
				if (vknd.getString("id", "null").equals(id)) {
					return "Virtual Server Id already exists";
				}
			}

			XmlNodeWrapper xwrap = new XmlNodeWrapper(rootCreateConfigNode);
			XmlNode rootServerNode = xwrap.getServerRootNode();
			if (rootServerNode == null) {
				return "top level <server> node missing";
			}

			// Create a new <VS>

			XmlNode newvsnode = xwrap.createElement(currentClassNode, "VS");
			// mime, aclids and urlhosts are set only when they are non-null. The state is always
			// written and defaults to "on".
			xwrap.updateOrCreateAttribute(newvsnode, "id", id);
			xwrap.updateOrCreateAttribute(newvsnode, "connections",
					connectiongroupid);
			if (mime != null)
				xwrap.updateOrCreateAttribute(newvsnode, "mime", mime);
			if (aclid != null)
				xwrap.updateOrCreateAttribute(newvsnode, "aclids", aclid);
			if (urlhosts != null)
				xwrap.updateOrCreateAttribute(newvsnode, "urlhosts", urlhosts);
			xwrap.updateOrCreateAttribute(newvsnode, "state", state);
			if (docroot != null && !docroot.equals(""))
				xwrap.setProperty(newvsnode, "docroot", docroot);

			// Only the SERVER subtree is passed to the writer, together with the target file path.
			CmdUtil.writeToXmlFile(serverRoot, sLevelNode, serverXml);

			return "Virtual Server Created";

		}
		// Reached when none of -l, -c or -v is present.
		return "Unknown option";
	}

	/**
	 * StringTokenizer skips empty tokens, so "a,,b" gives the two-element array {"a","b"}. The
	 * array is sized by countTokens before the loop, so it is filled exactly.
	 */
	private String[] tokenizeArr(String result) { // Used this whenever we
		// need to get , seperated
		// items
		StringTokenizer st = new StringTokenizer(result, ",");
		int j = 0;
		String[] namearr = new String[st.countTokens()];
		while (st.hasMoreTokens()) {
			String nl = st.nextToken();
			namearr[j++] = nl;
		}
		return namearr;
	}

	/**
	 * Makes sure the ACL file and its .genwork copy exist, copying httpacl.template for whichever
	 * is missing, then registers an ACLFILE entry. The id is the path after its last "/", so
	 * "/opt/acl/vs1.acl" gives "vs1.acl". It returns that id, or "-1" on an IOException or when an
	 * entry with the same file or id already exists.
	 */
	private String AddNewAclFileAndEntry(String aclF, String serverRoot,
			String serverXml, XmlNode rootCreateConfigNode) {
		String acl = "";
		try {

			String genworkfileName = aclF + ".genwork";
			String defAcl = SlashUtil.de_slashes(serverRoot)
					+ "/bin/https/install/misc/httpacl.template";

			if (new java.io.File(aclF).exists() == false)
				AdminConfig.createObjectFile(defAcl, aclF);

			if (new java.io.File(genworkfileName).exists() == false)
				AdminConfig.createObjectFile(defAcl, genworkfileName);

		} catch (IOException e) {
			return "-1";
		}

		// Now add an entry in server.xml

		acl = (aclF.substring((aclF.lastIndexOf("/") + 1), aclF.length()));

		XmlNode sLevelNode = rootCreateConfigNode.findConfig("SERVER");

		// See if the entry already exists in the file
		Iterator iter = sLevelNode.iterate();

		// The loop walks every child of SERVER but compares only the ACLFILE nodes. Either a
		// matching file path or a matching id counts as already registered.
		while (iter.hasNext()) {
			XmlNode an = (XmlNode) iter.next();
			String name = an.getName();
			if (name.equals("ACLFILE")) {
				if (an.getString("file", "null").equals(aclF) == true) { // entry
					// already
					// exists
					return "-1";
				}
				if (an.getString("id", "null").equals(acl) == true) { // entry
					// already
					// exists
					return "-1";
				}

			}
		}

		// The node is built with the root as its first argument but is attached under the SERVER
		// node. server.xml is rewritten right away, before the caller has created the virtual
		// server.
		XmlNode aclnode = new XmlNode(rootCreateConfigNode, "ACLFILE", "", "",
				0);
		aclnode.setAttribute("id", acl, "", 0);
		aclnode.setAttribute("file", aclF, "", 0);
		sLevelNode.addChild(aclnode);
		CmdUtil.writeToXmlFile(serverRoot,sLevelNode,serverXml);

		return acl;
	}
}
