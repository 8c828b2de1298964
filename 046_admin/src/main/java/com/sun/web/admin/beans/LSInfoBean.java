/*
 * Adds, edits and deletes listener (LS) entries under the SERVER node of an instance's parsed
 * server.xml, and loads a single listener's settings into bean fields for display. CreateLS and
 * EditLS first check the new id and port against this instance's other listeners, then attach the
 * new LS node, and only then check the port against other instances' server.xml files. These
 * methods work on the in-memory XmlNode tree and do not write it back to disk. The static helpers
 * expect a tree whose root contains a SERVER config node.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.ValidateUtil;
import com.sun.web.admin.util.XmlNode;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class LSInfoBean
{
	private XmlNode root = null;
	private String lsId="";
	private String ip="";
	private String port="";
	private String securityStatus="";
	private String acc="";

	/**
	 * Adds SSLPARAMS only when none exists, so repeated calls never stack duplicate SSL blocks.
	 */
	public static void AddDefaultSSLParams(XmlNode server) throws Exception {
		XmlNode sslparams=server.findConfig("SSLPARAMS");
		if( sslparams==null )
			server.addChild(GetDefaultSSLNode(server));
	}

	public static void RemoveSSLParams(XmlNode server) throws Exception {
		XmlNode sslparams=server.findConfig("SSLPARAMS");
		if( sslparams!=null )
			server.removeChild(sslparams);
	}

	/**
	 * Returns -2 when another listener on the same IP already uses newPort, -1 when another
	 * instance uses it, and 0 otherwise. The new LS node is attached before the cross-instance
	 * check, so it is already in the tree when -1 is returned.
	 */
	public static int EditLS(String newID, String ip, String newPort,
		String security, String accept_threads, XmlNode root, String sroot,
	    String iname )
		throws Exception {
		// Passing newID excludes this listener itself, so keeping its current port is not treated
		// as a conflict.
		if( !checkPort(newID,ip,newPort,root) )
			return -2;

		XmlNode server=root.findConfig("SERVER");
		server.iterate("LS");

		XmlNode child = new XmlNode(root,"LS","","",0);
		child.addChild("id",newID,"",0);
		child.addChild("ip",ip,"",0);
		if( isIPv6(ip) )
		    child.addChild("family","inet6","",0);
		child.addChild("port",newPort,"",0);
		child.addChild("security",security,"",0);
		child.addChild("acceptorthreads",accept_threads,"",0);
		// Only the exact string "off" strips SSL; any other value adds default SSL parameters if
		// they are missing.
		if( security.equals("off") )
			RemoveSSLParams(child);
		else
			AddDefaultSSLParams(child);
		server.addChild(child);
		// the port must also be free in the other instances of the server
		if( !checkPortOfOtherInstance(ip,newPort,sroot,iname) )
			return -1;
		return 0;
	}

	/**
	 * Any colon counts as IPv6, so "::" or "fe80::1" gets family inet6 and a dotted IPv4 address
	 * does not.
	 */
	static boolean isIPv6(String s) {
	    if ( s.indexOf(':') != -1 )
	        return true;
	    return false;
	}

	/**
	 * Removes only the first LS whose id matches and always returns 0, even when no listener
	 * matches. It stops right after the removal, so the iterator is never advanced past the
	 * modified child list.
	 */
	public static int DeleteLS( String id, XmlNode root ) {
		XmlNode server=root.findConfig("SERVER"), ls=null;
		Iterator it = server.iterate();
		while( it.hasNext() ){
			ls = (XmlNode)it.next();
			if( ls.getName().equals("LS") )
				if( ls.getString("id","null").equals(id) ) {
					server.removeChild(ls);
					break;
				}
		}
		return 0;
	}
	/**
	 * Returns false if any LS already has this id. A listener with no id is read as the string
	 * "null".
	 */
	public static boolean checkId( String newID, XmlNode root ) {
		XmlNode server = root.findConfig( "SERVER" ), ls=null;
		Iterator it=server.iterate();
		while( it.hasNext() ) {
			ls = (XmlNode)it.next();
			if( ls.getName().equals("LS") )
				if( ls.getString("id","null").equals(newID))
					return false;
		}
		return true;
	}
	public static boolean checkPort( String id, String ip, String port, XmlNode root ) {
		XmlNode server = root.findConfig( "SERVER" ), ls=null;
		Iterator it=server.iterate();
		while( it.hasNext() ) {
			ls = (XmlNode)it.next();
			if( ls.getName().equals("LS") )
				if( !ls.getString("id","null").equals(id) ) {
					if( !validatePort(ls.getString("ip","null"),
							ip,ls.getString("port","null"),port))
						return false;
				}
		}
		return true;
	}
	/**
	 * Same test as the id-based overload, but every listener counts, including one with the same
	 * id. It is used to check other instances' trees.
	 */
	public static boolean checkPort( String ip, String port, XmlNode root ) {
		XmlNode server = root.findConfig( "SERVER" ), ls=null;
		Iterator it=server.iterate();
		while( it.hasNext() ) {
			ls = (XmlNode)it.next();
			if( ls.getName().equals("LS") )
				if( !validatePort(ls.getString("ip","null"),
						ip,ls.getString("port","null"),port))
					return false;
		}
		return true;
	}

	/**
	 * A conflict needs equal port strings and either equal IP strings or both IPs reported as
	 * "any" by ValidateUtil. Because plain string equality is used, "80" and "080" do not collide.
	 */
	public static boolean validatePort( String curIP, String newIP, String curPort, String newPort ) {
		if( curPort.equals(newPort) ) {
			if( curIP.equals(newIP) )
				return false;
			if( ValidateUtil.isIpAny(curIP) && ValidateUtil.isIpAny(newIP) )
				return false;
		}
		return true;
	}

	public static boolean checkPortOfAllInstance(String ip, String newPort,
		String sroot ) throws Exception {

		// Only directory entries whose names begin with "https-" under the server root count as
		// instances.
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir,String name) {
				if( name.startsWith("https-") )
					return true;
				return false;
			}
		};
		return checkPortOfInstance(ip,newPort,sroot,filter);
	}

	public static boolean checkPortOfOtherInstance(String ip, String newPort,
		String sroot, String iname) throws Exception {

		Filter filter = new Filter(iname);
		return checkPortOfInstance(ip,newPort,sroot,filter);
	}

	private static boolean checkPortOfInstance(String ip, String newPort,
	    String sroot, FilenameFilter filter) throws Exception {

		File f = new File(sroot);
		String instances[] = f.list(filter);

		// A null list, which File.list returns when sroot is not a readable directory, or an empty
		// list both mean there is nothing to clash with.
		if((instances == null) || (instances.length == 0))
			return true;

		for(int i=0; i<instances.length; i++) {

			// Each instance's server.xml is loaded, and the first port clash ends the scan with
			// false.
			XmlNode c = AdminConfig.getInstance(sroot,
			    "server.xml",instances[i]);

			if(!checkPort(ip,newPort,c))
				return false;
		}

		return true;
	}

	/**
	 * Returns -2 for a duplicate id or a clash on this instance, -1 for a clash in another
	 * instance (after the node is already attached), and 0 on success. Unlike EditLS, it also sets
	 * servername, defaultvs and blocking.
	 */
	public static int CreateLS( String newID, String ip, String port,
		String security, String accept_threads, String sername, String vsid,
		XmlNode root, String sroot, String iname)
		throws Exception{
		XmlNode server=root.findConfig("SERVER");
		server.iterate();
		if( !checkId(newID,root) )
			return -2;
		if( !checkPort(newID, ip,port,root) )
			return -2;

		XmlNode child = new XmlNode(root,"LS","","",0);
		child.addChild("id",newID,"",0,true);
		child.addChild("port",port,"",0,true);
		child.addChild("servername",sername,"",0,true);
		child.addChild("defaultvs",vsid,"",0,true);
		child.addChild("security",security,"",0,true);
		child.addChild("ip",ip,"",0,true);
		child.addChild("blocking","false","",0,true);
		child.addChild("acceptorthreads",accept_threads,"",0,true);

		// The SSL block is built only for the exact value "on".
		if( security.equals("on") )
			child.addChild(GetDefaultSSLNode(child));
		server.addChild(child);

		//The port should also be checked for other instances in the same server
		if( !checkPortOfOtherInstance(ip,port,sroot,iname) )
			return -1;
		return 0;
	}

	public void init(String sroot, String iname, String lsid) throws Exception{
		root = AdminConfig.getInstance(sroot,iname);
		initialize(lsid);
	}

	public void init(String sroot, String iname, String instrepo,
	    String lsid) throws Exception {

		root = AdminConfig.getInstance(sroot,iname);
		initialize(lsid);

	}

	public void init(String sroot, XmlNode r, String lsid){
		root = r;
		initialize(lsid);
	}

	/**
	 * Copies the fields of the LS whose trimmed id equals the trimmed lsid. If several match, the
	 * last one wins. If none match, the fields keep their empty-string defaults.
	 */
	private void initialize (String lsid) {
		XmlNode server=root.findConfig("SERVER");
		Iterator it = server.iterate("LS");
		while( it.hasNext() ) {
			XmlNode ichild=(XmlNode)it.next();
			if( lsid.trim().equals(ichild.getString("id","null").trim()) ) {
				this.lsId		=lsid;
				this.securityStatus=ichild.getString("security","null").trim();
				this.ip				=ichild.getString("ip","null");
				this.port			=ichild.getString("port","null");
			}
		}
	}

	/**
	 * ht must hold "id", "SROOT" and "security", or toString throws NullPointerException. The
	 * matching LS is replaced by a rebuilt node that keeps id, ip, port and acceptorthreads, takes
	 * security from ht, and drops any other attributes. The SERVER node is returned whether or not
	 * a match was found.
	 */
	public static XmlNode formNode( Hashtable ht, String iname ) throws Exception {
		LSInfoBean bean = new LSInfoBean();
		String id=ht.get("id").toString();
		bean.init(ht.get("SROOT").toString(),iname,id);
		if( ht.get("ip")!=null )
			bean.ip=ht.get("ip").toString();
		if( ht.get("portNumber")!=null )
			bean.port=ht.get("portNumber").toString();
		if( ht.get("security")!=null )
			bean.securityStatus=ht.get("security").toString();

		XmlNode server=bean.root.findConfig("SERVER");
		Iterator it=server.iterate("LS");
		while( it.hasNext() ) {
			XmlNode ichild = (XmlNode)it.next();
			if( bean.lsId.trim().equals(ichild.getString("id","null").trim()) ) {
				XmlNode child = new XmlNode(bean.root,"LS","","",0);
				child.addChild("id",ichild.getString("id","null"),"",0);
				child.addChild("ip",ichild.getString("ip","null"),"",0);
				if( isIPv6(ichild.getString("ip","null")) )
				    child.addChild("family","inet6","",0);
				child.addChild("port",ichild.getString("port","null"),"",0);
				child.addChild("security",ht.get("security").toString(),"",0);
				child.addChild("acceptorthreads",
					ichild.getString("acceptorthreads","null"),"",0);
				server.removeChild(ichild);
				server.addChild(child);
				return server;
			}
		}
		return server;
	}

	public String getLsId(){
		return lsId;
	}

	public String getIp(){
		return ip;
	}

	public String getPortNumber(){
		return port;
	}

	/**
	 * Matching is case-insensitive after trimming: "YES", "on" and "1" give "on", and everything
	 * else, including "true", gives "off".
	 */
	public String getSecurityStatus(){
		if(securityStatus==null)
			return "off";
		if(securityStatus.trim().equalsIgnoreCase("yes") ||
			securityStatus.trim().equalsIgnoreCase("on") ||
			securityStatus.trim().equalsIgnoreCase("1"))
			return "on";
		return "off";
	}

	/**
	 * Builds the SSLPARAMS node but does not attach it; callers add it with addChild.
	 */
	public static XmlNode GetDefaultSSLNode(XmlNode root){
		int nodetype = 0;
		XmlNode child=new XmlNode(root,"SSLPARAMS","","",nodetype);
		child.addChild("servercertnickname", "Server-Cert","",nodetype);
		child.addChild("ssl2", "off","",nodetype);
		child.addChild("ssl2ciphers", "-rc4,-rc4export,-rc2,-rc2export,-desede3,-des","",nodetype);
		child.addChild("ssl3","off","",nodetype);
		child.addChild("ssl3tlsciphers", "-rsa_rc4_128_sha,-rsa_rc4_128_md5,-rsa_rc4_56_sha,"+
			"-rsa_rc4_40_md5,+rsa_3des_sha,-rsa_des_sha,-rsa_des_56_sha,-rsa_rc2_40_md5,-rsa_null_md5,-fortezza,"+
			"-fortezza_rc4_128_sha,-fortezza_null,+fips_3des_sha,-fips_des_sha","",nodetype);
		child.addChild("tls","on","",nodetype);
		child.addChild("tlsrollback","off","",nodetype);
		child.addChild("clientauth","off","",nodetype);
		return child;
	}

	/**
	 * Casts each element to String, so a non-String element throws ClassCastException. It empties
	 * the caller's vector after copying.
	 */
	public static String[] getNodeArrayFromVector( Vector v ){
		Object oArray[]   = v.toArray();
		String sArray[] = new String[ oArray.length ];
		for(int i=0; i<oArray.length; ++i )
			sArray[i] = (String)oArray[i];
		v.clear();
		return (sArray);
	}
}
