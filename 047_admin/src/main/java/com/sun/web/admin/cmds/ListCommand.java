/*
 * Builds text listings from an instance's server.xml as an array of lines. The option chooses the
 * listing: -l for listeners (one listener in detail with -lsid), -c for VSCLASS entries, -v for
 * the VS entries inside every VSCLASS. Each table takes two passes over the same elements. The
 * first pass counts rows and records, per column, the widest value plus one. The second pass fills
 * a header row and one row per element, each cell padded by formatString.
 */
package com.sun.web.admin.cmds;

import com.sun.web.admin.util.XmlConfig;
import com.sun.web.admin.util.XmlNode;

import java.util.HashMap;
import java.util.Iterator;

public class ListCommand {
    /**
     * Holds the lines from the latest process call; each listing branch replaces it with a new
     * array.
     */
    String[] displayList;
    final int FIELDWIDTH = 15;
    /**
     * Returns the displayList field. When none of -l, -c or -v is given, it comes back as it
     * stands, which is null on a fresh instance.
     */
    public String[] process(HashMap hb) throws Exception {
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

	// Same location scheme as the delete command: root/inst/config/server.xml.
	String configPath = serverRoot + "/" + serverInstance + "/config/" +
		"server.xml";
	XmlConfig conf = new XmlConfig(configPath);
	XmlNode root = conf.parseConfig();

	if (hb.containsKey("-l")) {
	    XmlNode rootConfig = null;
	    String LsId = (String)hb.get("-lsid");
	    //print all the attributes.
	    int i = 0;
	    // Detail mode compares trimmed ids, so an -lsid value with surrounding spaces still
	    // matches. The array has five fixed slots, one per attribute; if no listener matches, all
	    // five stay null.
	    if (LsId != null) {
		rootConfig = root.findConfig("SERVER");
		Iterator LSs = rootConfig.iterate("LS");
		displayList = new String[5];
		while (LSs.hasNext()) {
		    XmlNode listener = (XmlNode)LSs.next();
		    String id = listener.getString("id", "null");
		    if (LsId.trim().equals(id.trim())) {
			// Each line pads the attribute name to 50 characters and appends " = " and its value.
			// For example, "id" gets 48 trailing spaces.
			displayList[i++] = this.formatString("id", 50) + " = " +listener.getString("id", null);
			displayList[i++] = this.formatString("ip", 50) + " = " +listener.getString("ip", null);
			displayList[i++] = this.formatString("port", 50) + " = " +listener.getString("port", null);
			displayList[i++] = this.formatString("security", 50) + " = " +listener.getString("security", null);
			displayList[i++] = this.formatString("acceptorthreads", 50) + " = " +listener.getString("acceptorthreads", null);
		    }
		}
		return displayList;
	    } else {
		//print all listeners 
		rootConfig = root.findConfig("SERVER");
		Iterator LSs = rootConfig.iterate("LS");
		i = 0;
		// Widths start at the header length plus one, so the header still fits when every value is
		// shorter. For example, "acceptorthreads" has 15 characters, so it starts at 16.
		HashMap maxWidths = new HashMap();
		//the title is not included in the list
		//just keeping the title width
		maxWidths.put("id",  new Integer("id".length()+1));
		maxWidths.put("ip",  new Integer("ip".length()+1));
		maxWidths.put("port",  new Integer("port".length()+1));
		maxWidths.put("security",  new Integer("security".length()+1));
		maxWidths.put("acceptorthreads",  new Integer("acceptorthreads".length()+1));
		while (LSs.hasNext()) {
		    XmlNode listener = (XmlNode)LSs.next();
		    String tmp = listener.getString("id", null);
		    // A column widens only when a value plus one exceeds the current width. An id of "ls1"
		    // gives 4, which beats the starting 3. A port of "8080" gives 5, which ties "port" and
		    // leaves it unchanged.
		    if (tmp != null)
			if ((tmp.length()+1) > (((Integer)maxWidths.get("id")).intValue()))
			    maxWidths.put("id", new Integer(tmp.length()+1));

		    tmp = listener.getString("ip", null);
		    if (tmp != null)
			if ((tmp.length()+1) > (((Integer)maxWidths.get("ip")).intValue()))
			    maxWidths.put("ip",  new Integer(tmp.length()+1));

		    tmp = listener.getString("port", null);
		    if (tmp != null)
			if ((tmp.length()+1) > (((Integer)maxWidths.get("port")).intValue()))
			    maxWidths.put("port",  new Integer(tmp.length()+1));

		    tmp = listener.getString("security", null);
		    if (tmp != null)
			if ((tmp.length()+1) > (((Integer)maxWidths.get("security")).intValue()))
			    maxWidths.put("security",  new Integer(tmp.length()+1));

		    tmp = listener.getString("acceptorthreads", null);
		    if (tmp != null)
			if ((tmp.length()+1) > (((Integer)maxWidths.get("acceptorthreads")).intValue()))
			    maxWidths.put("acceptorthreads",  new Integer(tmp.length()+1));
		    // Counts listeners so the array below gets one slot per listener plus one for the
		    // header.
		    i++;
		}
		displayList = new String[i+1];
		//first print the title
		i = 0;
		// The first iterator is spent, so a fresh one walks the same LS children again in the same
		// order as the measuring pass.
		LSs = rootConfig.iterate("LS");
		displayList[i++] = formatString("id", (Integer)maxWidths.get("id")) 
			+ formatString("ip", (Integer)maxWidths.get("ip"))
			+ formatString("port", (Integer)maxWidths.get("port"))
			+ formatString("security", (Integer)maxWidths.get("security"))
		  	+ formatString("acceptorthreads", (Integer)maxWidths.get("acceptorthreads"));
		while (LSs.hasNext()) {
		    XmlNode listener = (XmlNode)LSs.next();
		    // A missing attribute reaches formatString as null and becomes a cell of spaces, which
		    // keeps later columns aligned.
		    displayList[i++] = formatString(listener.getString("id", null), 
						(Integer)maxWidths.get("id")) 
			+ formatString(listener.getString("ip", null), (Integer)maxWidths.get("ip"))
			+ formatString(listener.getString("port", null), (Integer)maxWidths.get("port"))
			+ formatString(listener.getString("security", null), (Integer)maxWidths.get("security"))
		  	+ formatString(listener.getString("acceptorthreads", null), (Integer)maxWidths.get("acceptorthreads"));
		}
		return displayList;
	    }
	} else if (hb.containsKey("-c")) {
	    // Virtual server classes are listed in the same two-pass way, with four columns.
	    XmlNode rootConfig = root.findConfig("SERVER");
	    Iterator vsClasses = rootConfig.iterate("VSCLASS");
	    int i = 0;
	    String tmp;
	    HashMap maxWidths = new HashMap();
	    //the title is not included in the list
	    //just keeping the title width
	    maxWidths.put("id",  new Integer("id".length()+1));
	    maxWidths.put("objectfile",  new Integer("objectfile".length()+1));
	    maxWidths.put("rootobject",  new Integer("rootobject".length()+1));
	    maxWidths.put("acceptlanguage",  new Integer("acceptlanguage".length()+1));
	    while (vsClasses.hasNext()) {
		XmlNode vsclass = (XmlNode)vsClasses.next();
		tmp = vsclass.getString("id", null);
		if (tmp != null)
		    if ((tmp.length()+1) > (((Integer)maxWidths.get("id")).intValue()))
			maxWidths.put("id", new Integer(tmp.length()+1));

		tmp = vsclass.getString("objectfile", null);
		if (tmp != null)
		    if ((tmp.length()+1) > (((Integer)maxWidths.get("objectfile")).intValue()))
			maxWidths.put("objectfile",  new Integer(tmp.length()+1));

		tmp = vsclass.getString("rootobject", null);
		if (tmp != null)
		    if ((tmp.length()+1) > (((Integer)maxWidths.get("rootobject")).intValue()))
			maxWidths.put("rootobject",  new Integer(tmp.length()+1));

		tmp = vsclass.getString("acceptlanguage", null);
		if (tmp != null)
		    if ((tmp.length()+1) > (((Integer)maxWidths.get("acceptlanguage")).intValue()))
			maxWidths.put("acceptlanguage",  new Integer(tmp.length()+1));
		i++;
	    }

	    // One slot per VSCLASS plus the header row.
	    displayList = new String[i+1];
	    //first print the title
	    i = 0;
	    vsClasses = rootConfig.iterate("VSCLASS");
	    displayList[i++] = formatString("id", (Integer)maxWidths.get("id")) 
		+ formatString("objectfile", (Integer)maxWidths.get("objectfile"))
		+ formatString("rootobject", (Integer)maxWidths.get("rootobject"))
		+ formatString("acceptlanguage", (Integer)maxWidths.get("acceptlanguage"));
	    while (vsClasses.hasNext()) {
		XmlNode vsclass = (XmlNode)vsClasses.next();
		String vsid = vsclass.getString("id", null);
		String objectfile = vsclass.getString("objectfile", null);
		String rootobject = vsclass.getString("rootobject", null);
		String acceptlanguage = vsclass.getString("acceptlanguage", null);
		displayList[i++] = formatString(vsid, (Integer)maxWidths.get("id")) 
		+formatString(objectfile, (Integer)maxWidths.get("objectfile"))
		+formatString(rootobject, (Integer)maxWidths.get("rootobject"))
		+formatString(acceptlanguage, (Integer)maxWidths.get("acceptlanguage"));
	    }
	    return displayList;
	} else if (hb.containsKey("-v")) {
	    // Widths and the row count cover every VS under every VSCLASS, so all virtual servers
	    // share one column layout. Docroot starts at its header width like the other columns.
	    XmlNode rootConfig = root.findConfig("SERVER");
	    Iterator vsClasses = rootConfig.iterate("VSCLASS");
	    String tmp;
	    HashMap maxWidths = new HashMap();
	    //the title is not included in the list
	    //just keeping the title width
	    maxWidths.put("id",  new Integer("id".length()+1));
	    maxWidths.put("connections",  new Integer("connections".length()+1));
	    maxWidths.put("urlhosts",  new Integer("urlhosts".length()+1));
	    maxWidths.put("mime",  new Integer("mime".length()+1));
	    maxWidths.put("state",  new Integer("state".length()+1));
	    maxWidths.put("docroot",  new Integer("docroot".length()+1));
	    int i = 0;
	    while (vsClasses.hasNext()) {
		XmlNode vsclass = (XmlNode)vsClasses.next();
		Iterator virtualServers = vsclass.iterate("VS");
		XmlNode virtualServer = null;
		while (virtualServers.hasNext()) {
		    virtualServer = (XmlNode)virtualServers.next();
		    tmp = virtualServer.getString("id", null);
		    if (tmp != null)
			if ((tmp.length()+1) > (((Integer)maxWidths.get("id")).intValue()))
			    maxWidths.put("id", new Integer(tmp.length()+1));

		    tmp = virtualServer.getString("connections", null);
		    if (tmp != null)
			if ((tmp.length()+1) > (((Integer)maxWidths.get("connections")).intValue()))
			    maxWidths.put("connections",  new Integer(tmp.length()+1));

		    tmp = virtualServer.getString("urlhosts", null);
		    if (tmp != null)
			if ((tmp.length()+1) > (((Integer)maxWidths.get("urlhosts")).intValue()))
			    maxWidths.put("urlhosts", new Integer(tmp.length()+1));

		    tmp = virtualServer.getString("mime", null);
		    if (tmp != null)
			if ((tmp.length()+1) > (((Integer)maxWidths.get("mime")).intValue()))
			    maxWidths.put("mime",  new Integer(tmp.length()+1));

		    tmp = virtualServer.getString("state", null);
		    if (tmp != null)
			if ((tmp.length()+1) > (((Integer)maxWidths.get("state")).intValue()))
			    maxWidths.put("state", new Integer(tmp.length()+1));
		    // Counts VS elements, not classes, because each VS becomes one row.
		    i++;
		    // Only the first VARS child is consulted for docroot, both here and when rows are
		    // built.
		    Iterator attributes = virtualServer.iterate("VARS");
		    if (attributes.hasNext()) {
			XmlNode attribute = (XmlNode)attributes.next();
			tmp = attribute.getString("docroot", null);
			if (tmp != null)
			    if ((tmp.length()+1) > (((Integer)maxWidths.get("docroot")).intValue()))
				maxWidths.put("docroot",  new Integer(tmp.length()+1));
		    } 
		}
	    }

	    displayList = new String[i+1];
	    //first print the title
	    i = 0;
	    vsClasses = rootConfig.iterate("VSCLASS");
	    displayList[i++] = formatString("id", (Integer)maxWidths.get("id")) 
		+ formatString("connections", (Integer)maxWidths.get("connections"))
		+ formatString("urlhosts", (Integer)maxWidths.get("urlhosts"))
		+ formatString("mime", (Integer)maxWidths.get("mime"))
		+ formatString("state", (Integer)maxWidths.get("state"))
		+ formatString("docroot", (Integer)maxWidths.get("docroot"));
	    while (vsClasses.hasNext()) {
		XmlNode vsclass = (XmlNode)vsClasses.next();
		Iterator virtualServers = vsclass.iterate("VS");
		XmlNode virtualServer = null;
		while (virtualServers.hasNext()) {
		    virtualServer = (XmlNode)virtualServers.next();
		    // The row is built in two steps because the docroot cell is appended only when the VS
		    // has a VARS child. Without one, that row lacks the docroot column.
		    displayList[i] = formatString(virtualServer.getString("id", null),
		      (Integer)maxWidths.get("id")) 
			+formatString(virtualServer.getString("connections", null),
		      (Integer)maxWidths.get("connections"))
			+formatString(virtualServer.getString("urlhosts", null),
		      (Integer)maxWidths.get("urlhosts"))
			+formatString(virtualServer.getString("mime", null), 
		      (Integer)maxWidths.get("mime"))
			+formatString(virtualServer.getString("state", null),
		      (Integer)maxWidths.get("state"));
		    Iterator attributes = virtualServer.iterate("VARS");
		    if (attributes.hasNext()) {
			XmlNode attribute = (XmlNode)attributes.next();
			    displayList[i] = displayList[i] + 
				formatString(attribute.getString("docroot", null),
				(Integer)maxWidths.get("docroot"));
		    } 
		    // Advances the row index only after the optional docroot cell has been appended to the
		    // same row.
		    i++;
		}
	    }
	    return displayList;
	}
	return displayList;
    }

    /**
     * Pads input with trailing spaces up to fieldWidth and treats null as empty, so null yields
     * fieldWidth spaces. For example, ("port", 6) gives "port" plus two spaces. Input longer than
     * fieldWidth is returned unchanged, without padding.
     */
    private String formatString(String input, int fieldWidth) {
	int inputLen = 0;
	String retStr = "";
	if (input != null) {
	    inputLen = input.length();
	    retStr += input;
	}
	if (inputLen > fieldWidth) 
	    return input;
	int len = fieldWidth - inputLen;
	for (int i=0; i < len; i++) {
	    retStr += " ";
	}
	return retStr;
    }

    /**
     * Same padding rules as the int version, with the width unboxed from the Integer values stored
     * in maxWidths.
     */
    private String formatString(String input, Integer FIELDWIDTH) {
	int fieldWidth = FIELDWIDTH.intValue();
	int inputLen = 0;
	String retStr = "";
	if (input != null) {
	    inputLen = input.length();
	    retStr += input;
	}
	if (inputLen > fieldWidth) 
	    return input;
	int len = fieldWidth - inputLen;
	for (int i=0; i < len; i++) {
	    retStr += " ";
	}
	return retStr;
    }
}
