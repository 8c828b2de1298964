package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads the cluster configuration and keeps, per slave hostname, its id, admin port, protocol and
 * instance list in separate tables keyed by hostname.
 */
public class ClusterInfoBean{

    private XmlNode root;
    private String [] servers;
    private Hashtable portHash = new Hashtable();
    private Hashtable protocolHash = new Hashtable();
    private Hashtable instanceHash = new Hashtable();
    private Hashtable idHash = new Hashtable();
    private Hashtable reverseIdHash = new Hashtable();
    private String masterInstance = "";
    private String sRoot = "";
    private String masterHost = "";
    private String vsInstName = "";
    private int masterPort;
    private PrintWriter out = null;

    /**
     * Stores the writer in this bean so that later calls to the two-argument returnError write to
     * it too.
     */
    public final void returnError(String msg, String url,PrintWriter out) { 
	try{
	    this.out = out;
	}catch(Exception e){
	    System.out.println("IO Exception caught");
	}
	returnError(msg, url);
    }

    /**
     * Writes a script that shows an alert and then redirects. out must already be set by init or
     * by the three-argument form, or this throws a NullPointerException.
     */
    public final void returnError(String msg, String url) { 
	out.println("<script language=\"JavaScript\">");
	out.println("alert('" + escapeJsString(msg) + "');");
	out.println(" window.location='" + escapeJsString(url) + "'");
	out.println("</script>");
    }

    private static String escapeJsString(String s) {
	if (s == null) {
	    return "null";
	}
	StringBuffer sb = new StringBuffer(s.length());
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
		|| c < 0x20 || c == '\u2028' || c == '\u2029') {
		String hex = Integer.toHexString(c);
		sb.append("\\u");
		for (int j = hex.length(); j < 4; j++) {
		    sb.append('0');
		}
		sb.append(hex);
	    } else {
		sb.append(c);
	    }
	}
	return sb.toString();
    }
    /*
      initializes the data parsed from the cluster configuration. Returns 0 if the master
      was found and has slaves, -1 otherwise
    */
    public int init(String serverRoot, String masterHost, int masterPort, String vsInstName, PrintWriter out) 
	throws Exception, IOException {
	this.out = out;
	this.sRoot = serverRoot;
	this.masterHost = masterHost;
	this.masterPort = masterPort;
	this.vsInstName = vsInstName;
	// Throws if cluster.xml has no CLUSTER node, because clusterNode is used without a null check.
	root = AdminConfig.getInstance(sRoot, "cluster.xml" , vsInstName, false);
	XmlNode clusterNode = root.findConfig("CLUSTER");
	Iterator it = clusterNode.iterate("MASTER");
	boolean masterFound = false;	    
	Vector v = new Vector();
	while (it.hasNext()) {
	    XmlNode masterNode = (XmlNode) it.next();
	    // Does not depend on the loop node, so the same value is computed again for every MASTER
	    // entry.
	    masterInstance = getMasterInstance(masterHost, masterPort);
	    // fails on a non-numeric admin port
	    Integer.parseInt(masterNode.getString("adminport", "null").trim());	
	    // A master matches only when both the trimmed hostname and the numeric admin port are
	    // equal. Slaves from every matching MASTER entry are added to the same tables, and a
	    // repeated hostname overwrites its earlier values.
	    if (masterNode.getString("hostname", "null").trim().equals(masterHost.trim()) && Integer.parseInt(masterNode.getString("adminport", "null").trim()) == masterPort) {
		masterFound = true;
		Iterator slaveIt = masterNode.iterate("SLAVE");
		while (slaveIt.hasNext()) {
		    XmlNode node = (XmlNode)slaveIt.next();
		    String hostName = node.getString("hostname", "null").trim();
		    v.add(hostName);
		    idHash.put(hostName,node.getString("id","null").trim());
		    // Maps id back to hostname. If two slaves share an id, the later slave wins.
		    reverseIdHash.put(node.getString("id","null").trim(),hostName);
		    portHash.put(hostName,node.getString("adminport", "null").trim());
		    protocolHash.put(hostName, node.getString("protocol","null").trim());		    
		    instanceHash.put(hostName, node.getString("instance","null").trim());		    
		}
		
	    }
	}
	servers = getStringArrayFromVector(v);
	// Returns -1 both when no master matched and when the matched master lists no slaves.
	if (!masterFound || servers.length == 0){
	    return -1;
	}
	return 0;
    }

    /*
      returns the servername corresponding to the given id
    */
    public String getServerName(String id) {
	if (reverseIdHash.get(id) == null) {
	    return null;
	}
	return reverseIdHash.get(id).toString();
    }

    /*
      Returns the id associated with the given slaves
    */
    public String getSlaveId(String sName) {
	if (idHash.get(sName) == null) {
	    return null;
	}
	return idHash.get(sName).toString();
    }

    /*
      Returns all the ids associated with the slaves
     */
    public String [] getSlaveIds() {
	// The ids come back in hash order, not in the order of the cluster file.
	Object tmpArr [] = idHash.values().toArray();
	String idArr [] = new String [tmpArr.length];
	for (int i = 0; i < tmpArr.length; i++) {
	    idArr[i] = tmpArr[i].toString();
	}
	return idArr;
    }


    /*
      Returns the instances of the master host, excluding the admin server
    */
    public String [] getHostInstance() {
	Vector v = new Vector();	
	// masterInstance is a whitespace-separated list, so splitting on the default delimiters
	// recovers the names. The admin server instance is dropped.
	StringTokenizer st = new StringTokenizer(masterInstance);
	while (st.hasMoreTokens()) {
	    String currInst = st.nextToken();
	    if (! currInst.equals("https-admserv")){
		v.add(currInst);
	    }
	}
	return getStringArrayFromVector(v);
    }

    /*
      Returns all the servers
    */
    public String [] getServers() {
	return servers;
    }


    /*
      returns the protocol for the given server. Protocols are either http or https
       as stored in the cluster file
     */
    public String getProtocol(String name) {
	// Throws a NullPointerException for a name that init did not record. getInstance and getPort
	// behave the same way.
	return protocolHash.get(name).toString();
    }

    /*
      returns the instances for the host passed as name
    */
    public String [] getInstance(String name) {
	String instance = instanceHash.get(name).toString();
	Vector v = new Vector();
	StringTokenizer st = new StringTokenizer(instance);
	while (st.hasMoreTokens()) {
	    String currInst = st.nextToken();
	    if (! currInst.equals("https-admserv")){
		v.add(currInst);
	    }
	}
	return getStringArrayFromVector(v);
    }


    /*
      returns all the instances of the servers in the cluster.
    */
    public String [] getAllInstance() {
	Vector v = new Vector();
	for (int i=0; i < servers.length; i++) {
	    String currArr [] = getInstance(servers[i]);
	    for (int j =0; j < currArr.length; j++) {
		v.add(currArr[j]);
	    }
	}
	return getStringArrayFromVector(v);
    }

    /*
      returns the port number for the given host.
    */
    public String getPort(String name) {
	return portHash.get(name).toString();
    }

    /**
     * Every element must be a String, or the cast throws ClassCastException.
     */
    private String[] getStringArrayFromVector(Vector v) {
	Object tmpArr[] = v.toArray();
	String arr[] = new String[tmpArr.length];
	for (int i =0; i < tmpArr.length; i++) {
	    arr[i] = (String) tmpArr[i];
	}
	return arr;
    }


    /*
      copy the files basically copies the files from masterhost to the slave servers, <slaveHost>.
     */ 
    public void copy(String sourceRoot, String destRoot, String files [], String slaveHost) 
	throws Exception {
	try{
	    for (int i =0; i < files.length; i++) {
		AdminConfig.createObjectFile(sourceRoot + "//" + files[i], destRoot + "//" + 
					     files[i]); 
		// The copied file is rewritten with the variables of this slave. An unknown slaveHost
		// throws a NullPointerException here, after the first file has already been copied.
		processFile(new File(destRoot, files[i]), idHash.get(slaveHost).toString());
	    }
	}catch(Exception e){	    
	    throw e;
	}

    }

    /*
      processFile takes the file name parameter and then replaces all the variables $<varname> 
      with the values associated with the instance with Id given by idName.
    */
    public void processFile(File fileName, String idName)
	throws Exception {

	VarInfoBean bean = new VarInfoBean();
	bean.init(sRoot, masterHost, masterPort, idName, vsInstName);
	Hashtable varHash = bean.getVars();
	// With no variables defined, the copied file is left exactly as it was.
	if (varHash.isEmpty()) {
	    return;
	}
	BufferedReader br =  new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
	String currLine = "";
	Vector v = new Vector();
	while ((currLine = br.readLine()) != null) {
	    v.add(convertLine(currLine, varHash));
	}
	br.close();
	// The whole file is read into memory before the same path is reopened for writing, because
	// FileWriter truncates the file. Line endings become the platform separator.
	BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));
	Enumeration en = v.elements();
	while (en.hasMoreElements()) {
	    String val = en.nextElement().toString();
	    bw.write(val, 0,val.length());
	    bw.newLine();
	}
	bw.close();
    }
    /*
      convertLine is called by processFile for converting the every single line, by checking
      for pattern $<string> and then replacing it with the value for <string> present in the table
      vars. if no value is associated with string, the line is left unchanged for that variable.
    */
    public String convertLine(String line, Hashtable vars) {
	String res = line;
	// Tokenising with returnDelims makes each "$" its own token, so the token after it holds the
	// variable name. A "$" at the very end of the line has no name and is skipped.
	StringTokenizer st = new StringTokenizer(res,"$"  ,true);
	Vector v = new Vector();
	while(st.hasMoreElements()){
	    String t = (String)st.nextElement();	    	    
	    if(t.equals("$") && st.hasMoreElements()){
		v.add((String)st.nextElement());	    
	    }
	}
	Enumeration en = v.elements();
	while(en.hasMoreElements()){
	    String s = en.nextElement().toString();
	    // Only the part before the first double quote is used as the name. For example, the token
	    // abc" x gives the name abc.
	    StringTokenizer stt = new StringTokenizer(s, "\"") ;	    
	    if (!stt.hasMoreElements()) {
		continue;
	    }
	    String tname = stt.nextElement().toString().trim();
	    if(vars.get(tname) == null) {
		// substitute returns the line unchanged when the value is null, so unknown variables stay
		// as written.
		res = substitute(res, tname,null);
	    }else{
		res = substitute(res, tname,vars.get(tname).toString());
	    }
	}
	return res;
    }
    
    /*
      substitute function takes the string to be processed (first parameter), the string to be replaced 
      and the substitute string. It then replaces the pattern $<keyToReplace> with replacement.
    */
    public String substitute(String s, String keyToReplace, String replacement){
	if (replacement == null) {
	    return s;
	}
	// Replaces only the first occurrence. The name is matched as a prefix, so $ab with key a
	// becomes the value for a followed by b. If "$" plus the key is not present, k is -1 and
	// substring throws.
	int k = s.indexOf("$" + keyToReplace);
	return (s.substring(0,k) + replacement + s.substring(k + keyToReplace.length() + 1));
    }

    /*
      returns the files of the directory given by <root>/<instanceName>/config, skipping
      directories, clfilter files and dtd files
    */
    public String[] getContent(String root, String instanceName)  throws Exception {
	try {
	    File instDir = new File(root + "/" + instanceName + "/config");
	    // list() returns null if the directory is missing, and the loop then throws a
	    // NullPointerException.
	    String [] s = instDir.list();
	    Vector v = new Vector();
	    for (int i =0; i < s.length; i++) {
		File tmp = new File(root + "/" + instanceName + "/config/" + s[i]);
		if ( tmp.isDirectory() ) {
		    continue;
		}
		//filtering the clfilter files 
		if (s[i].indexOf("clfilter") != -1) {
		    continue;
		}
		if (s[i].indexOf(".dtd") != -1 ) {
		    continue;
		}
		v.add(s[i]);
	    }
	    return getStringArrayFromVector(v);
	}catch(Exception e) {
	    throw e;
	}
    }

    /**
     * Both parameters are unused. The result is every instance under sRoot, joined by spaces.
     */
    private String getMasterInstance(String masterHost, int masterPort)throws Exception{
	java.util.Vector v = GetHostInstance.list(sRoot);
	String res = "";
	Enumeration en = v.elements();
	while(en.hasMoreElements()){
	    res += en.nextElement().toString() + "  ";
	}
	return res.trim();
    }
}
