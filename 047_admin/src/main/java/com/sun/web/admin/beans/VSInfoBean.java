/*
 * Loads a server's configuration tree, finds one VS element by id, and exposes its settings as
 * bean properties; static helpers then edit that VS in the tree. init reads the tree through
 * AdminConfig, and restInit copies the server-level log defaults and the matching VS's attributes
 * into fields. Each static set/unset helper builds a fresh bean, overwrites a few fields, and
 * calls populateAndReturn with a kind string that picks the edit. The edit changes the tree in
 * place and returns its SERVER node. Some edits rebuild the whole VS element for one attribute;
 * others replace its VARS, USERDB, QOSPARAMS or WEBAPP children, and AddChild then restores the
 * child order.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class VSInfoBean {
    /**
     * Configuration tree from AdminConfig.getInstance; populateAndReturn edits this same tree in
     * place, so successive calls on one bean see each other's changes.
     */
    private XmlNode root = null;
    /**
     * Id of the VS found by restInit; stays "" when no VS matched, and populateAndReturn then
     * finds nothing to edit.
     */
    private String vsId = "";
	/**
	 * Raw comma-separated "connections" attribute; lsIds holds its tokens.
	 */
	private String lsid = null;
    private String errorlog = null;
    private String[] lsIds = null;
	private String[] allVS = null;
	private String[] aclids = null;
    private String aclid = null;
    private String mime = "";
	private String ip = "";
	private String classname = null;
	private String state = null;
	private String urlhosts = null;
    /**
     * Static, so shared by every instance: each restInit overwrites it, and the "access" and
     * "unaccess" edits compare the bean's access log against it.
     */
    private static String server_access_log = "";
    /**
     * Also static; errorlog defaults to it, and SaveNodes writes an errorlog attribute only when
     * the bean's value differs from it.
     */
    private static String server_error_log = "";
    /**
     * Effective access log: the server value unless the VS's own accesslog property is non-empty.
     */
    private String accesslog = "";
    /**
     * Value of webapps_file in the VS's VARS; unsetWebApps resolves it to a file.
     */
    private String webAppFileName = "";
    private String webAppEnabling = "";
    private String docRoot = "";
    private String basedn = "";
    private String userdbid = "";
    private String database = "";
    private String user = "";
    private String group = "";
    private String chroot = "";
    private String nice = "";
    private String dir = "";
    private String bps = "";
    private String bw = "";
    private String maxconn = "";
    private String cnx = "";
    private String vsClassName = "";

    /**
     * Written into the WEBAPP name attribute by the "webapps" edit; belongsToOtherVS compares it
     * with the VARS name of other VS elements.
     */
    private String webModuleName = "";
    private String webModuleCtxRoot = "";

	/**
	 * Same as the four-argument form with false.
	 */
	public void init(String sroot, String server,String key) throws Exception{
        init(sroot, server, key, false);
    }

	/**
	 * Stores vsClassName before loading; both String overloads end in the same load.
	 */
	public void init(String sroot, String server, String vsClassName, String key) throws Exception{
        this.vsClassName = vsClassName;
        init(sroot, server, key, false);
    }

    /**
     * Loads the whole tree for sroot and server, then fills fields from it; restInit reads root,
     * so it must be set first.
     */
    public void init(String sroot, String server,String key, boolean getSetInstance) throws Exception{
        root = AdminConfig.getInstance(sroot, server);
        restInit(sroot, server, key, getSetInstance);
    }

    public void restInit(String sroot, String server,String key) throws Exception{
        restInit(sroot, server, key, false);
    }

    /**
     * Reads the server defaults first so the VS lookups below can fall back to them. Then walks
     * every VSCLASS and its VS children, comparing ids after trim, and fills fields from the first
     * match only; the found flag and the breaks stop both loops there. If no id matches, fields
     * keep their declared defaults, e.g. vsId stays "" and state stays null.
     */
    public void restInit(String sroot ,String server,String key, boolean getSetInstance) throws Exception{
        boolean found = false;
        XmlNode sn;

        sn = root.findConfig("SERVER");
        sn.iterate("VARS");
        XmlNodeWrapper xw = new XmlNodeWrapper(sn);
        // Server-wide accesslog property, stored in the static field and used as the default for
        // accesslog below.
        this.server_access_log = xw.getPropertyValue(sn, "accesslog");

        MagObj magObj = new MagObj();
        magObj.init(sroot,server);
        this.server_error_log = magObj.get_mag_var("ErrorLog");

        Iterator i = sn.iterate("VSCLASS");
        this.accesslog = this.server_access_log;
        while(i.hasNext() && !found) {
            XmlNode vsclass = (XmlNode)i.next();
            Iterator it = vsclass.iterate("VS");
            while(it.hasNext() && !found){
                XmlNode vs = (XmlNode)it.next();
                // Ids are compared after trim, but vsId stores key as passed.
                if (vs.getString("id",null).trim().equals(key.trim())) {
					this.vsId = key;
                    this.lsid = vs.getString("connections", "");
                    this.lsIds = this.tokenizeArr(this.lsid);
					this.aclid = vs.getString("aclids", "");
                    // aclids ends up either as a single empty entry or as the comma-separated
                    // tokens of aclid.
                    if (this.aclid == null || this.aclid == "") {
                        String[] r = new String[1];
                        r[0] = "";
                        this.aclids = r;
                    }
                    else {
                        this.aclids = this.tokenizeArr(this.aclid);
                    }
                    // Missing attributes fall back: errorlog to the server error log, state to
                    // "on", urlhosts and mime to "", and classname to "null".
                    this.errorlog = vs.getString("errorlog", this.server_error_log);
					this.state = vs.getString("state", "on");
					this.urlhosts = vs.getString("urlhosts", "");
                    this.mime = vs.getString("mime", "");
					this.classname = vsclass.getString("id", "null");
                    // Docroot is resolved in two steps: the class-level value from AdminConfig,
                    // then DocRootBean evaluates it for this VS key against the SERVER node.
                    String sDocRoot = AdminConfig.getDocroot(sroot,this.classname, server);
                    this.docRoot = DocRootBean.evaluateDocroot(key,this.classname, sDocRoot, sn);

                    this.user = xw.getPropertyValue(vs, "user");
                    this.group = xw.getPropertyValue(vs, "group");
                    this.chroot = xw.getPropertyValue(vs, "chroot");
                    this.nice = xw.getPropertyValue(vs, "nice");
                    this.dir = xw.getPropertyValue(vs, "dir");
                    // The VS-level accesslog overrides the server default only when it is present
                    // and non-empty; otherwise accesslog keeps the server value set before the
                    // loop.
                    String vsAccessLog = xw.getPropertyValue(vs, "accesslog");
                    if (vsAccessLog != null && !vsAccessLog.equals("")) {
                        this.accesslog = vsAccessLog;
                    }
                    // webAppFileName stays "" when the VS has no VARS child.
                    XmlNode vsVars = vs.findConfig("VARS");
                    if (vsVars != null) {
                        this.webAppFileName = vsVars.getString("webapps_file", "");
                    }

					found = true;
					break;
				}
			}
            if (found == true) {
                break;
            }
		}

	}

    //----SI:Node manipulation
	private static XmlNode SaveNodes(VSInfoBean b, XmlNode Nodes, XmlNode srcNode, String names[]) {
		XmlNode serverNode = Nodes;
        XmlNode vsNode = null;

        vsNode = new XmlNode(srcNode, "VS", "", "", 0);
        SaveNodes(Nodes,vsNode,names);

        // Example: state "on" is the default and leaves no attribute, while state "off" writes
        // state="off".
        if(names[0].equals("state") && (!b.getState().equals("on"))) {
        		vsNode.setAttribute("state", b.getState(), "", 0);
        }
        if(names[0].equals("mime") && (!b.getMime().equals(""))) {
        		vsNode.setAttribute("mime", b.getMime(), "", 0);
        }
		if(names[0].equals("aclids") && (!b.getAclid().equals(""))) {
			vsNode.setAttribute("aclids", b.getAclid(), "", 0);
		}
		if(names[0].equals("connections") && (!b.getLsId().equals(""))) {
        		vsNode.setAttribute("connections", b.getLsId(), "", 0);
        }
        // An errorlog equal to the server error log, or empty, leaves no attribute, so restInit
        // falls back to the server value on the next load.
        if(names[0].equals("errorlog")) {
			String el = b.getErrorlog();
            if (!el.equals(b.server_error_log) && !el.equals("")) {
                vsNode.setAttribute("errorlog", b.getErrorlog(), "", 0);
            }
        }

		// serverNode here is the old VS passed as Nodes, so these are the VS's own VARS and
		// QOSPARAMS children, re-attached to the new node.
		XmlNode vsNodeVars = serverNode.findConfig("VARS");
        XmlNode vsNodeQos = serverNode.findConfig("QOSPARAMS");

		Vector v = new Vector();
		Iterator iter;
		// Every USERDB child is collected; getNodeArrayFromVector then empties v.
		iter = serverNode.iterate("USERDB");
		while(iter.hasNext()) {
            XmlNode userdb= (XmlNode)iter.next();
			v.add(userdb);
		}

		XmlNode[] vn = getNodeArrayFromVector(v);

		// Children are added in the order VARS, the USERDB entries, QOSPARAMS.
		if (vsNodeVars != null) vsNode.addChild(vsNodeVars);
		for(int i = 0; i < vn.length; i++) {
            vsNode.addChild(vn[i]);
		}
		if (vsNodeQos != null) vsNode.addChild(vsNodeQos);
        return vsNode;
	}

	/** Takes srcNode and filters based on names and overwrites the dstNode
	 * 
	 */
    public static int SaveNodes(XmlNode srcNode, XmlNode dstNode, String[] retentionList) {

        Iterator iter;
        int counter = 0;
		int flag = retentionList.length;

		iter = srcNode.iterate();
        // The first entry is read before any hasNext check, so srcNode must have at least one
        // entry.
        XmlNode nd = (XmlNode)iter.next();
        for (int j = 0; j < retentionList.length; j++) {
              if (!nd.getName().equals(retentionList[j])) {
                flag--;
			}
		}
        if (flag == 0) {
            counter++;
            dstNode.setAttribute(nd.getName(), nd.getValue(), "", 0);
		}

        while(iter.hasNext()) {
			flag = retentionList.length;
            nd = (XmlNode)iter.next();
            for (int j = 0; j < retentionList.length; j++) {
                if (!nd.getName().equals(retentionList[j])) {
                    flag--;
                }
            }
            if (flag == 0){
                counter++;
                // USERDB, VARS and QOSPARAMS children still count toward the result but are not
                // flattened into attributes; callers re-attach them as child nodes.
                if (!nd.getName().equals("USERDB") &&
                    !nd.getName().equals("VARS") &&
                    !nd.getName().equals("QOSPARAMS")) {
                    dstNode.setAttribute(nd.getName(), nd.getValue(), "", 0);
                }
			}

        }
        return counter;
	}

	// For USERDB.VARS & QOS information

    private static void AddChild(XmlNode vsNode) {
        XmlNode vsNodeVars = null;
        XmlNode vsNodeQos = null;
        Vector v = null;
        XmlNode vt = null;

        // The outer loop repeats until findConfig returns null, so removal goes on until no VARS
        // child is left.
        while(vsNode.findConfig("VARS") != null) {
            Iterator i_ = vsNode.iterate("VARS");
            while(i_.hasNext()) {
                vt = (XmlNode)i_.next();
                vsNodeVars = (XmlNode)vt.clone();
                vsNode.removeChild(vt);
            }
        }

        while(vsNode.findConfig("USERDB") != null) {
            Iterator i_ = vsNode.iterate("USERDB");
            while(i_.hasNext()) {
                vt = (XmlNode)i_.next();
                if (v == null) {
                    v = new Vector();
                }
                v.add((XmlNode)vt.clone());
                vsNode.removeChild(vt);
            }
        }

        // A single QOSPARAMS is taken out and re-added.
        vt = vsNode.findConfig("QOSPARAMS");
        if (vt != null) {
            vsNodeQos = (XmlNode)vt.clone();
            vsNode.removeChild(vt);
        }

        if (vsNodeVars != null) vsNode.addChild(vsNodeVars);
        if (vsNodeQos != null) vsNode.addChild(vsNodeQos);
        if (v != null) {
            XmlNode[] vn = getNodeArrayFromVector(v);
            for(int i = 0; i < vn.length; i++) {
                vsNode.addChild(vn[i]);
            }
        }

        if (v != null) v.clear();

    }

    /**
     * Same reordering as the one-argument AddChild, but vsNodeKind takes the place of a child when
     * kind and its element name agree: "vars" with a VARS node replaces the VARS, "qos" with a
     * QOSPARAMS node replaces the QOSPARAMS, and "user" with a USERDB replaces the USERDB that has
     * the same id. Otherwise the saved child is re-added, and vsNodeKind is not added here, so
     * callers such as the "webapps" edit add it themselves.
     */
    private static void AddChild(XmlNode vsNode, XmlNode vsNodeKind, String kind) {
        XmlNode vsNodeVars = null;
        XmlNode vsNodeQos = null;
        Vector v = null;
        XmlNode vt = null;
        String certmaps = null;


        while(vsNode.findConfig("VARS") != null) {
            Iterator i_ = vsNode.iterate("VARS");
            while(i_.hasNext()) {
                vt = (XmlNode)i_.next();
                vsNodeVars = (XmlNode)vt.clone();
                vsNode.removeChild(vt);
            }
        }

        while(vsNode.findConfig("USERDB") != null) {
            Iterator i_ = vsNode.iterate("USERDB");
            while(i_.hasNext()) {
                vt = (XmlNode)i_.next();
                if (v == null) {
                    v = new Vector();
                }
                // A USERDB whose id equals vsNodeKind's id is dropped instead of kept; its
                // certmaps value is remembered so the replacement can keep it.
                if (!vsNodeKind.getString("id","").equals(vt.getString("id",""))) {
                    v.add((XmlNode)vt.clone());
                }
                else {
                    certmaps = vt.getString("certmaps", null);
                }
                vsNode.removeChild(vt);
            }
        }

        vt = vsNode.findConfig("QOSPARAMS");
        if (vt != null) {
            vsNodeQos = (XmlNode)vt.clone();
            vsNode.removeChild(vt);
        }

        if (kind.equals("vars") && vsNodeKind.getName().equals("VARS")){
            vsNode.addChild(vsNodeKind);
        }
        else if (vsNodeVars != null) vsNode.addChild(vsNodeVars);

        if (kind.equals("qos") && vsNodeKind.getName().equals("QOSPARAMS")) {
            vsNode.addChild(vsNodeKind);
        }
        else if (vsNodeQos != null) vsNode.addChild(vsNodeQos);


        // The new USERDB is added before the other saved USERDB entries, and gets the old certmaps
        // attribute when the replaced one had it.
        if (kind.equals("user") && vsNodeKind.getName().equals("USERDB")) {
            if (certmaps != null) {
                vsNodeKind.setAttribute("certmaps", certmaps, "", 0);
            }
            vsNode.addChild(vsNodeKind);
            if (v != null) {
                XmlNode[] vn = getNodeArrayFromVector(v);
                for(int i = 0; i < vn.length; i++) {
                    vsNode.addChild(vn[i]);
                }
            }
        }
        else if (v != null) {
            XmlNode[] vn = getNodeArrayFromVector(v);
            for(int i = 0; i < vn.length; i++) {
                vsNode.addChild(vn[i]);
            }
        }

        if (v != null) v.clear();

    }



    /**
     * Kind "security" matches none of the branches, so the VS is located but nothing is changed
     * and the SERVER node is returned as is.
     */
    public static XmlNode populateAndReturn(VSInfoBean b) {
        return populateAndReturn(b, "security");
    }

	// The call is based on the values available
	public static XmlNode populateAndReturn(VSInfoBean b, String kind) {
        XmlNode node = null;

        node = b.root.findConfig("SERVER");
		Iterator i1;
		i1 = node.iterate("VSCLASS");
        boolean found = false;
		while(i1.hasNext()) {
			XmlNode vserverclass = (XmlNode) i1.next();
			
			Iterator i2;
			i2 = vserverclass.iterate("VS");

			while(i2.hasNext()) {
				XmlNode vird = (XmlNode) i2.next();
                String vsid = vird.getString("id", "null");
                if (vsid.trim().equals(b.vsId.trim())) {
// what needs to be set based on "kind" against which "node"
                    if (kind.equals("webapps")) {
                        //take the first one upon iterator
                        String retList[] = {"name", "uri"};

                        Iterator it = vird.iterate("WEBAPP");
                        // Only the first WEBAPP is replaced: its entries other than name and uri
                        // are copied onto the new WEBAPP, the old one is removed, and the new one
                        // is added after AddChild has reordered the other children.
                        XmlNode elem = new XmlNode(vird, "WEBAPP", "", "", 0);

                        elem.setAttribute("name", b.getWebModuleName(), "", 0);
                        elem.setAttribute("uri", b.getWebModuleCtxRoot(), "", 0);

                        if(it.hasNext()) {
                            XmlNode next = (XmlNode)it.next();
                            SaveNodes(next, elem, retList);
                            vird.removeChild(next);
                        }

                        // elem is a WEBAPP, so "vars" triggers no replacement here; the call only
                        // reorders VARS, QOSPARAMS and USERDB, and elem is added after them.
                        AddChild(vird, elem, "vars");
                        vird.addChild(elem);
                    } else if (kind.equals("docroot")) {
                        //take the first one upon iterator
                        String retList[] = {"docroot"};

                        Iterator it = vird.iterate("VARS");
                        XmlNode elem = new XmlNode(vird, "VARS", "", "", 0);
                        // The new VARS takes docroot from the bean and every other entry from the
                        // first existing VARS; AddChild then puts it in place of all VARS
                        // children.
                        elem.setAttribute("docroot", b.getDocroot(), "", 0);

                        if(it.hasNext()) {
                            XmlNode next = (XmlNode)it.next();
                            SaveNodes(next, elem, retList);
                        }

                        AddChild(vird, elem, "vars");
                    } else if (kind.equals("userdb")) {
                        XmlNode elem = new XmlNode(vird, "USERDB", "", "", 0);   
                        elem.setAttribute("id",b.getUserdbid(), "", 0);
                        elem.setAttribute("database",b.getDatabase(), "", 0);
                        // basedn is written only when non-empty; id and database are always
                        // written, even when "".
                        if (!b.getBasedn().equals("")) {
                            elem.setAttribute("basedn",b.getBasedn(), "", 0); 
                        }
                        if (elem != null) {
                           AddChild(vird, elem, "user");
                        }
                    } else if (kind.equals("nouserdb")) {
                        int counter = 0;

                        // Only the first USERDB is removed; any others stay, and AddChild reorders
                        // them.
                        Iterator it = vird.iterate("USERDB");
                        if (it.hasNext()) {
                            XmlNode target = (XmlNode)it.next();
                            vird.removeChild(target);
                            it = null;
                        }
                        AddChild(vird);
                    } else if (kind.equals("unwebapps")) {
                        //take the first one upon iterator
                        String retList[] = {"webapps_enable", "webapps_file"};
                        int counter = 0;

                        Iterator it = vird.iterate("VARS");
                        XmlNode newEl = new XmlNode(vird, "VARS", "", "", 0);
                        if(it.hasNext()) {
                            XmlNode next = (XmlNode)it.next();

                            // Example: a VARS with docroot, webapps_enable and webapps_file yields
                            // a new VARS holding docroot, with counter 1; a VARS with only the two
                            // webapps entries gives counter 0, and the VARS is dropped instead of
                            // being left empty.
                            counter = SaveNodes(next, newEl, retList);
                            //remove first node before adding back
                            vird.removeChild(next);
                            next = null;
                            it = null;
                        }
                        // Add it back
                        if (counter != 0) {
                            vird.addChild(newEl);
                        }
                        AddChild(vird);
                    } else if (kind.equals("undocroot")) {
                        //take the first one upon iterator
                        String retList[] = {"docroot"};
                        int counter = 0;

                        Iterator it = vird.iterate("VARS");
                        XmlNode newEl = new XmlNode(vird, "VARS", "", "", 0);
                        if(it.hasNext()) {
                            XmlNode next = (XmlNode)it.next();

                            // Same pattern as "unwebapps" but for docroot: the VARS is rebuilt
                            // without docroot and kept only if anything is left.
                            counter = SaveNodes(next, newEl, retList);
                            //remove first node before adding back
                            vird.removeChild(next);
                            next = null;
                            it = null;
                        }
                        // Add it back
                        if (counter != 0) {
                            vird.addChild(newEl);
                        }
                        AddChild(vird);
                    } else if (kind.equals("acl")) {
                        String retList[] = {"aclids"};
                        // The rebuilt VS carries the bean's aclids and every other entry of the
                        // current VS, then takes the old node's place under vserverclass; error,
                        // state, mime and ls follow the same steps.
                        XmlNode vsNode = SaveNodes(b, vird, node, retList);
                        vserverclass.removeChild(vird);
                        vird = vsNode;
                        vserverclass.addChild(vird);
                    } else if (kind.equals("error")) {
                        String retList[] = {"errorlog"};
                        XmlNode vsNode = SaveNodes(b, vird, node, retList);
                        vserverclass.removeChild(vird);
                        vird = vsNode;
                        vserverclass.addChild(vird);
                    } else if (kind.equals("state")) {
                        String retList[] = {"state"};
                        XmlNode vsNode = SaveNodes(b, vird, node, retList);
                        vserverclass.removeChild(vird);
                        vird = vsNode;
                        vserverclass.addChild(vird);
                    } else if (kind.equals("mime")) {
                        String retList[] = {"mime"};
                        XmlNode vsNode = SaveNodes(b, vird, node, retList);
                        vserverclass.removeChild(vird);
                        vird = vsNode;
                        vserverclass.addChild(vird);
                    } else if (kind.equals("access")) {
                        //take the first one upon iterator

                        Iterator it = vird.iterate("VARS");
                        XmlNode newEl = new XmlNode(vird, "VARS", "", "", 0);

                        String al = b.getAccesslog();

                        // A log that differs from the server default and is non-empty is written
                        // into VARS, keeping the other VARS entries, and replaces all VARS
                        // children. Otherwise the accesslog entry is stripped from the first VARS,
                        // so the VS falls back to the server default.
                        if (!al.equals(b.server_access_log) && !al.equals("")) {
                            newEl.setAttribute("accesslog", b.getAccesslog(), "", 0);

                            if(it.hasNext()) {
                                String retList[] = {"accesslog"};
                                XmlNode next = (XmlNode)it.next();

                                SaveNodes(next, newEl, retList);
                            }

                            AddChild(vird, newEl, "vars");
                        }
                        else {
                            int counter = 0;
                            if(it.hasNext()) {
                                String retList[] = {"accesslog"};

                                XmlNode next = (XmlNode)it.next();

                                counter = SaveNodes(next, newEl, retList);
                                //remove first node before adding back
                                vird.removeChild(next);
                                next =null;
                            }
                            // Add it back
                            if (counter != 0) {
                                vird.addChild(newEl);
                            }
                            AddChild(vird);
                        }
                    } else if (kind.equals("unaccess")) {
                        //take the first one upon iterator
                        String retList[] = {"accesslog"};
                        int counter = 0;

                        Iterator it = vird.iterate("VARS");
                        XmlNode newEl = new XmlNode(vird, "VARS", "", "", 0);

                        String al = b.getAccesslog();

                        // The entry is stripped only when the bean's access log differs from the
                        // server's, meaning restInit found a VS-level override; otherwise the VS
                        // is left untouched.
                        if (!al.equals(b.server_access_log)) {
                            if(it.hasNext()) {
                                XmlNode next = (XmlNode)it.next();

                                counter = SaveNodes(next, newEl, retList);
                                //remove first node before adding back
                                vird.removeChild(next);
                                next = null;
                            }
                            // Add it back
                            if (counter != 0) {
                                vird.addChild(newEl);
                            }
                            AddChild(vird);
                        }
                    } else if (kind.equals("unerror")) {
                        String retList[] = {"errorlog"};
                        // Resetting errorlog to the server default makes SaveNodes leave out the
                        // errorlog attribute.
                        b.errorlog = b.server_error_log;
                        XmlNode vsNode = SaveNodes(b, vird, node, retList);
                        vserverclass.removeChild(vird);
                        vird = vsNode;
                        vserverclass.addChild(vird);
                    } else if (kind.equals("ls")) {
                        String retList[] = {"connections"};
                        XmlNode vsNode = SaveNodes(b, vird, node, retList);
                        vserverclass.removeChild(vird);
                        vird = vsNode;
                        vserverclass.addChild(vird);
                    } else if (kind.equals("cgi")) {
                        //take the first one upon iterator

                        XmlNode newEl = new XmlNode(vird, "VARS", "", "", 0);

                        int counter = 0;
                        // Each of the five values is written only when non-empty; counter becomes
                        // 1 if any of them is.
                        if (!b.getUser().equals("")) {
                            newEl.setAttribute("user", b.getUser(), "", 0);
                            counter = 1;
                        }
                        if (!b.getGroup().equals("")) {
                            newEl.setAttribute("group", b.getGroup(), "", 0);
                            counter = 1;
                        }
                        if (!b.getChroot().equals("")) {
                            newEl.setAttribute("chroot", b.getChroot(), "", 0);
                            counter = 1;
                        }
                        if (!b.getDir().equals("")) {
                            newEl.setAttribute("dir", b.getDir(), "", 0);
                            counter = 1;
                        }
                        if (!b.getNice().equals("")) {
                            newEl.setAttribute("nice", b.getNice(), "", 0);
                            counter = 1;
                        }

                        Iterator it = vird.iterate("VARS");
                        if(it.hasNext()) {
                            String retList[] = {"user", "group", "chroot", "dir", "nice"};
                            XmlNode next = (XmlNode)it.next();

                            // counter also grows by the entries kept from the first VARS, so the
                            // replacement happens when either new values or other VARS entries
                            // exist; when both are absent the VS is left as is.
                            counter += SaveNodes(next, newEl, retList);
                        }

                        // Add it back
                        if (counter != 0) {
                            AddChild(vird, newEl, "vars");
                        }
                    } else if (kind.equals("nocgi")) {
                        int counter = 0;

                        Iterator it = vird.iterate("VARS");
                        XmlNode newEl = new XmlNode(vird, "VARS", "", "", 0);
                        if(it.hasNext()) {
                            // Strips these five entries from the first VARS, and drops that VARS
                            // when nothing else remains.
                            String retList[] = {"user", "group", "chroot", "dir", "nice"};
                            XmlNode next = (XmlNode)it.next();

                            counter = SaveNodes(next, newEl, retList);
                            //remove first node before adding back
                            vird.removeChild(next);
                            next = null;
                            it = null;
                        }
                        // Add it back
                        if (counter != 0) {
                            vird.addChild(newEl);
                        }

                        AddChild(vird);
                    } else if (kind.equals("qos")) {
                        //take the first one upon iterator

                        XmlNode newEl = new XmlNode(vird, "QOSPARAMS", "", "", 0);
                        int counter = 0;

                        // Each limit pair is written only when its value is non-empty and its flag
                        // is not "off". Example: bps "512", bw "on", maxconn "", cnx "on" writes
                        // only maxbps and enforcebandwidth, so counter is 1.
                        if (!b.getBps().equals("") && !b.getBw().equals("off")) {
                            newEl.setAttribute("maxbps", b.getBps(), "", 0);
                            newEl.setAttribute("enforcebandwidth", b.getBw(), "", 0);
                            counter += 1;
                        }

                        if (!b.getMaxconn().equals("") && !b.getCnx().equals("off")) {
                            newEl.setAttribute("maxconn", b.getMaxconn(), "", 0);
                            newEl.setAttribute("enforceconnections", b.getCnx(), "", 0);
                            counter += 1;
                        }

                        // The first existing QOSPARAMS is removed in every case, so with counter 0
                        // the VS ends up with none; the old entries are not carried into newEl.
                        Iterator it = vird.iterate("QOSPARAMS");
                        XmlNode next = null;
                        if(it.hasNext()) {
                            next = (XmlNode)it.next();
                            vird.removeChild(next);
                        }

                        // Add it back
                        if (counter > 0) {
                            AddChild(vird, newEl, "qos");
                        }
                    } else if (kind.equals("noqos")) {
                        int counter = 0;

                        // Removes only the first QOSPARAMS, then reorders the remaining children.
                        Iterator it = vird.iterate("QOSPARAMS");
                        XmlNode newEl = new XmlNode(vird, "QOSPARAMS", "", "", 0);
                        if(it.hasNext()) {
                            XmlNode next = (XmlNode)it.next();
                            vird.removeChild(next);
                            next = null;
                        }

                        AddChild(vird);
                    }

                    found = true;
                    break;
                }
                if (found == true) break;

			}
		
		}
        return node;
	}


    //----EI: Node manipulation



    //--SI: utility calls--//
    public static XmlNode unsetCgiVars(String sroot, String key, String server) throws Exception{
        // Each helper from here on builds a new bean for key, sets the fields its edit reads, and
        // returns the SERVER node produced by populateAndReturn.
        VSInfoBean b = new VSInfoBean();
        b.init(sroot, server, key, true);
        return populateAndReturn(b, "nocgi");
    }

	public static XmlNode setCgiVars(String sroot, String key, String user, String group, String chroot, String nice, String dir, String server) throws Exception{
        VSInfoBean b = new VSInfoBean();
        b.init(sroot, server, key, true);
        // These values must be non-null: the "cgi" edit calls equals on each one.
        b.user = user;
        b.group = group;
        b.chroot = chroot;
        b.nice = nice;
        b.dir = dir;

        return populateAndReturn(b, "cgi");
	}

	public static XmlNode setLogs(String sroot, String key, String accesslog, String errorlog, String server) throws Exception{
        VSInfoBean b = new VSInfoBean();
        b.init(sroot, server, key, true);
        b.accesslog = accesslog;
        b.errorlog = errorlog;
        // Two edits on the same tree: the error edit rebuilds the VS, the access edit then finds
        // the rebuilt VS by id and changes its VARS, so the returned node holds both changes.
        b.populateAndReturn(b, "error");
        return b.populateAndReturn(b, "access");
	}

	public static XmlNode setState(String sroot, String key, String state, String CType, String server) throws Exception{
        VSInfoBean b = new VSInfoBean();
        b.init(sroot, server, key, true);
        b.state = state;
        b.mime = CType;
        // mime runs first; the state rebuild then copies the new mime attribute from the current
        // VS, since SaveNodes keeps every attribute other than state.
        b.populateAndReturn(b, "mime");
        return b.populateAndReturn(b, "state");
	}

	public static XmlNode setOnlyState(String sroot, String key, String state, String server) throws Exception{
        VSInfoBean b = new VSInfoBean();
        b.init(sroot, server, key, true);
        b.state = state;
        return b.populateAndReturn(b, "state");
	}

	public static XmlNode unsetLogs(String sroot, String key, String server) throws Exception{
        VSInfoBean b = new VSInfoBean();
        b.init(sroot, server, key, true);
        
        // Strips the VS access log first, then resets errorlog so that the rebuild leaves that
        // attribute out.
        b.populateAndReturn(b, "unaccess");
        return b.populateAndReturn(b, "unerror");
	}

    public static XmlNode unsetQosParams(String sroot, String key, String server) throws Exception{
       VSInfoBean b = new VSInfoBean();
       b.init(sroot, server, key, true);
       return b.populateAndReturn(b, "noqos");
    }

	public static XmlNode setQosParams(String sroot, String key, String bps, String bw, String maxconn, String cnx, String server) throws Exception{
        VSInfoBean b = new VSInfoBean();
        b.init(sroot, server, key, true);
        b.bps = bps;
        b.bw = bw;
        b.maxconn = maxconn;
        b.cnx = cnx;

        // A bw or cnx of "off" leaves out its limit pair; see the "qos" edit.
        return b.populateAndReturn(b, "qos");
	}

    public static XmlNode setDocroot(String sroot, String key, String docroot, String server) throws Exception {
        VSInfoBean b = new VSInfoBean();
        b.init(sroot, server, key, true);
        // Replaces the docroot evaluated by restInit with the given value before the VARS is
        // rebuilt.
        b.docRoot = docroot;
        return b.populateAndReturn(b, "docroot");
    }

    public static XmlNode removeDocroot(String sroot, String key, String server) throws Exception {
        VSInfoBean b = new VSInfoBean();
        b.init(sroot, server, key, true);
        return b.populateAndReturn(b, "undocroot");
    }

    public static XmlNode enableAcl(String sroot, String key, String id, String basedn, String db, String server) throws Exception {
        VSInfoBean b = new VSInfoBean();
        b.init(sroot, server, key, true);
        b.userdbid = id;
        b.basedn = basedn;
        b.database = db;
        // The "userdb" edit replaces the USERDB with this id, keeping its certmaps, or adds one
        // when no id matches.
        return b.populateAndReturn(b, "userdb");
    }

    public static XmlNode disableAcl(String sroot, String key, String server) throws Exception {
        VSInfoBean b = new VSInfoBean();
        b.init(sroot, server, key, true);
        return b.populateAndReturn(b, "nouserdb");
    }

    /**
     * Gets the tree again through AdminConfig.getInstance and checks every VS whose id differs
     * from key, compared without trim, for a VARS whose name equals b's module name or whose
     * webapps_file equals b's file name. Returns true at the first hit; unsetWebApps deletes the
     * file only when this is false.
     */
    private  boolean belongsToOtherVS(String sRoot, VSInfoBean b, String server, String key) throws Exception {
        XmlNode configNode = null;
        boolean result = false;
        
        configNode = AdminConfig.getInstance(sRoot, server);
        XmlNode root = configNode.findConfig("SERVER");
        if ( root != null ) {
            Iterator it = root.iterate("VSCLASS");
            for (; it.hasNext() && !result;) {
                Iterator vsIt = ((XmlNode) it.next()).iterate("VS");
                for (; vsIt.hasNext() && !result;) {
                    XmlNode elem = (XmlNode) vsIt.next();
                    if (!key.equals(elem.getString("id", null))) {
                        XmlNode vars = elem.findConfig("VARS");
                        if (vars != null) {
                            String name = vars.getString("name", null);
                            if (name != null) {
                                if (name.equals(b.webModuleName)) {
                                    result = true;
                                }
                            }
                            // equals against the null default is false, so a VS without
                            // webapps_file never matches here.
                            if (b.webAppFileName.equals(vars.getString("webapps_file", null))) {
                                result = true;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Deletes the VS's webapps file when it exists, is writable and no other VS references it,
     * then strips webapps_enable and webapps_file from the VARS. The result of delete is not
     * checked, and the configuration edit runs either way.
     */
    public static XmlNode unsetWebApps(String sroot, String key, String server) throws Exception {
        VSInfoBean b = new VSInfoBean();
        b.init(sroot, server, key, true);
        // get filename if exists

        String resourceFile = b.getFileName();

        if ( resourceFile != null && !resourceFile.equals("")) {

            java.io.File resourceFileDescriptor = new java.io.File(resourceFile);

            // A relative name resolves under sroot/server/config; e.g. sroot "/srv", server
            // "https-a" and file "web-apps.xml" give "/srv/https-a/config/web-apps.xml" where the
            // separator is "/".
            if ( !resourceFileDescriptor.isAbsolute() ) {
                String configDir = sroot+java.io.File.separator+server+java.io.File.separator+"config";
                resourceFileDescriptor = new java.io.File(configDir+java.io.File.separator+resourceFile);
            }

            // if the resource file exists, is writable and no other VS uses the module, delete it

            if ( resourceFileDescriptor != null && resourceFileDescriptor.exists() && resourceFileDescriptor.canWrite()) {
                if ( !b.belongsToOtherVS(sroot, b, server, key) ) {
                    resourceFileDescriptor.delete();
                }
            }

        }
        return b.populateAndReturn(b, "unwebapps");
    }

    public static XmlNode formWebApps(String sroot, String key, String path, String ctxRoot, String server) throws Exception {
        VSInfoBean b = new VSInfoBean();
        b.init(sroot, server, key, true);
        // path becomes the WEBAPP name attribute and ctxRoot its uri.
        b.webModuleName = path;
        b.webModuleCtxRoot = ctxRoot;
        return b.populateAndReturn(b, "webapps");
    }

    //--EI: utility calls--//


	//--SI: utility support code--//
	public String getId() {
		return this.vsId;
	}
	
	/**
	 * StringTokenizer skips empty tokens and does not trim, so "a, b,,c" gives ["a", " b", "c"]
	 * and "" gives a zero-length array; countTokens sizes the array exactly.
	 */
	public String[] tokenizeArr(String string1) {
		StringTokenizer st = new StringTokenizer(string1, ",");
		int pos = 0;
        String[] array = new String[st.countTokens()];
		while(st.hasMoreTokens()) {
			String str = st.nextToken();
			array[pos++] = str;
		}
		return array;
	}

    /**
     * Tokens of the connections attribute; null until restInit matches a VS.
     */
    public String[] getLsIds() {
        return this.lsIds;
    }

	public String getLsId() {
		return this.lsid;
	}
	
	public String[] getAllVS() {
		return this.allVS;
	}

	public String getHosts() {
		return this.urlhosts;
	}
	
	public String getState() {
		return this.state;
	}

    public String getMime() {
        return this.mime;
    }

    public String getFileName() {
        return this.webAppFileName;
    }

    public String getUserdbid() {
        return this.userdbid;
    }

    public String getBasedn() {
        return this.basedn;
    }

    public String getDatabase() {
        return this.database;
    }

    public String getDocroot() {
        return this.docRoot;
    }

    public String getWebAppsEnabling() {
        return this.webAppEnabling;
    }

    public String getWebModuleName() {
        return this.webModuleName;
    }

    public String getWebModuleCtxRoot() {
        return this.webModuleCtxRoot;
    }

    public String getBps() {
        return this.bps;
    }
    public String getBw() {
        return this.bw;
    }
    public String getMaxconn() {
        return this.maxconn;
    }
    public String getCnx() {
        return this.cnx;
    }

    public String[] getAclids() {
        return this.aclids;
    }
	
	public String getAclid() {
		return this.aclid;
	}

    /**
     * Defaults to the server error log when the VS has no errorlog attribute.
     */
    public String getErrorlog() {
        return this.errorlog;
    }

    public String getUser() {
        return this.user;
    }
    public String getGroup() {
        return this.group;
    }
    public String getChroot() {
        return this.chroot;
    }
    public String getNice() {
        return this.nice;
    }
    public String getDir() {
        return this.dir;
    }

    public String getAccesslog() {
        return this.accesslog;
    }

    public String getClassname() {
        return this.classname;
    }

    /**
     * Reads the static field, so it returns the value from the most recent restInit on any
     * instance.
     */
    public String getServerAccessLog() {
        return this.server_access_log;
    }

    public String getServerErrorLog() {
        return this.server_error_log;
    }

    //--EI: utility support code--//



	//--SI: SUPPORTING METHODS--//

	// Determines if the VS is present in the config using root
	public static boolean checkExists(XmlNode root, String key) {
		// root's direct children are walked, so root must be the node whose children are VSCLASS
		// elements, such as SERVER. Ids are compared exactly, without trim; false is returned when
		// no VS matches.
		boolean exists = false;
		
		Iterator it = root.iterate();
		while(it.hasNext()) {
			XmlNode currentNode = (XmlNode) it.next();
			if (currentNode.getName().equals("VSCLASS")) {
				Iterator it2 = currentNode.iterate();
				while(it2.hasNext()) {
					XmlNode currentNode2 = (XmlNode) it2.next();
					 if ((currentNode2.getName().equals("VS")) && (currentNode2.getString("id", "null").equals(key))) {
						return true;
					}
				}
			} 
		}
		
		return exists;
	}


	// Starting from a VSKEY it tells which VSCLASS it belongs to

	public static String belongsTo(String sroot, String key, String server) throws Exception{
		// Returns the id of the VSCLASS that holds the VS whose trimmed id equals the trimmed key,
		// or "" when none does; a class without an id is reported as "null".
		String vsClass = "";
        XmlNode nd;
		XmlNode root;
		int i = 0;
		
		root = AdminConfig.getInstance(sroot, server);
		
		nd = root.findConfig("SERVER");
		
		Iterator i1 = nd.iterate("VSCLASS");
		while(i1.hasNext()) {
			XmlNode current = (XmlNode) i1.next();
			
			String currentClassName = current.getString("id", "null");
					
			Iterator i2 = current.iterate("VS");
			while(i2.hasNext()) {
				XmlNode childVser = (XmlNode) i2.next();
				if (childVser.getString("id", "null").trim().equals(key.trim())) {
					vsClass = currentClassName;
					return vsClass;
				}
			}
		}
		
		return vsClass;
	}
	
	public static XmlNode   formNode(String server, Hashtable requestParams) throws Exception{
		VSInfoBean vbn = new VSInfoBean();
		// Reads "id", "aclids" and "SROOT" from requestParams; a missing key makes get return
		// null, and toString then throws NullPointerException. The aclids value replaces aclid
		// before the "acl" rebuild of the VS.
		String id = requestParams.get("id").toString();
		String connections = requestParams.get("aclids").toString();
		vbn.init(requestParams.get("SROOT").toString(), server, id);
		vbn.aclid = connections;
		return vbn.populateAndReturn(vbn, "acl");
	}

    public static XmlNode   formNodeLS(Hashtable requestParams, String server) throws Exception{
		VSInfoBean vbn = new VSInfoBean();
		// Same steps as formNode, but the "connections" value goes through the "ls" edit.
		String id = requestParams.get("id").toString();
        String connections = requestParams.get("connections").toString();
        vbn.init(requestParams.get("SROOT").toString(), server, id);
        vbn.lsid = connections;
        return vbn.populateAndReturn(vbn, "ls");
    }

	public static XmlNode[] getNodeArrayFromVector(Vector v) {
		// Copies the vector's elements into a typed array in order and then clears v, so the
		// caller's vector is empty afterwards; every element must be an XmlNode or the cast throws
		// ClassCastException.
		Object resultArray[] = v.toArray();
		XmlNode tmpNodeArray[] = new XmlNode[resultArray.length];

		
		for(int i = 0; i < resultArray.length; i++) {
			tmpNodeArray[i] = (XmlNode)resultArray[i];
		}	
		v.clear();
		
		return (tmpNodeArray);
	}
	//--EI: supporting code--//
}
