/*
 * Shared helpers for the admin command-line commands: printing usage text, writing a parsed server
 * configuration tree back to disk, building an object configuration file from an existing one, and
 * looking up defaults in configuration nodes or the document root in a backup obj.conf.
 * createObjectFile calls checkUser, which sets the static fields instUser and changeOwner;
 * createObjectFile then reads them to decide whether to change the output file's owner.
 * changeOwner is only ever set to true, so once set it stays set for the rest of the process.
 * writeToXmlFile ends the process on any failure instead of returning an error. The node lookup
 * helpers scan direct children in iteration order and return the first match, or an empty string.
 */
package com.sun.web.admin.cmds;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.MagObj;
import com.sun.web.admin.util.MiscUtil;
import com.sun.web.admin.util.XmlNode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

public class CmdUtil {
    private static String SERVER_ROOT = "com.sun.web.instanceRoot"; 
    private static String SERVER_XML_FILE = "server.xml";
    private static String CONFIG_DIR = "config";
    private static String WEBXML_DTD_ID = "-//Sun Microsystems Inc.//DTD Sun ONE Web Server 6.1//EN";
    private static String WEBXML_DTD_RESOURCE = "sun-web-server_6_1.dtd";
    private static final String WEBXML_DTD_DOCLINE = "<!DOCTYPE SERVER PUBLIC \"" + WEBXML_DTD_ID + "\" \"file://"; 
    private static final String WEBXML_DTD_DOCLINE2 = "/bin/https/dtds/" + WEBXML_DTD_RESOURCE + "\">"; 
     
    /**
     * Instance user read by checkUser from the User setting; createObjectFile passes it to
     * MiscUtil.changeOwner.
     */
    private static String instUser;
    /**
     * Set to true by checkUser when running as root but not as the instance user.
     */
    private static boolean changeOwner = false;

    
    /**
     * Short hint for bad arguments; Usage prints the full syntax.
     */
    public static void usage () {

	System.out.println("Wrong usage. use -h to see proper usage");
    }

    
    /**
     * Lists each command with its options: -l, -c, -v and -r select listen sockets, classes,
     * virtual servers and resources.
     */
    public static void Usage () {

	System.out.println("Usage: HttpServerAdmin is deprecated.");
	System.out.println("HttpServerAdmin commandname commandoptions -sinst <http instance> -d <serverroot>");
	System.out.println("");
	System.out.println("where commandname can be any one of these:");
	System.out.println("    list create delete control");
	System.out.println("where the command options are as follows");

	System.out.println("    list -l                          list all listen sockets");
	System.out.println("    list -c                          list all classes");
	System.out.println("    list -v                          list all virtual servers"); 
	System.out.println("    list -r                          list all jndi/jdbc resources");
	System.out.println("    list -r -jdbcconnectionpool      list all jdbc connection pools");
	System.out.println("    list -r -jdbc                    list all jdbc resources");
	System.out.println("    list -r -custom                  list all custom resources");
	System.out.println("    list -r -external                list all external jndi resources");
	System.out.println("    list -r -mail                    list all mail resources");
	System.out.println("");

	System.out.println("    create -l -id <id> -ip <ip> -port <port> -sname serverName -defaultvs <defaultvs> [-sec security (false/true)] [-acct <#accthreads>]");
	System.out.println("    create -c -cl <classname> -docroot <docroot> [-obj <objconf>] [acptlang <acptlang>]");
	System.out.println("    create -v -id <id> -cl <classname> -urlh <urlhosts> -lsid | -conngroupid <listensocketID> [-state <state>] [-docroot <docroot>] [-mime <mime>] [-aclid <aclid> | -aclfile <aclfilepath>]");
	System.out.println("");

	System.out.println("    create -r -jdbc -jndiname <jndiname> -poolname <poolname> [-desc <description>] [-enabled <true|false>]");
	System.out.println("");

	System.out.print("    create -r -jdbcconnectionpool -poolname <poolname> -classname <classname> [-steadypoolsize <steadypoolsize>] [-maxpoolsize <maxpoolsize>]");
	System.out.print(" [-poolresizequantity <poolresizequantity>] [-idletimeout <idletimeout>] [-maxwaittime <maxwaittime>] [-connectionvalidation <true|false>]");
	System.out.print(" [-connectionvalidationmethod  <connectionvalidationmethod>] [-validationtablename <validationtablename>] [-failall <true|false>] [-desc description]");
	System.out.println(" [-property propertyname1=value1[,propertyname2=value2,..]]");
	System.out.println("");

	System.out.print("    create -r -custom -jndiname <jndiname> -resourcetype <resourcetype> -factoryclass <factoryclassname> [-desc <description>] [-enabled <true|false>]");
	System.out.println(" [-property propertyname1=value1[,propertyname2=value2,..]]");
	System.out.println("");

	System.out.print("    create -r -external -jndiname <jndiname> -jndilookupname <jndilookupname> -restype <restype> -factoryclass <factoryclass> [-desc <description>] [-enabled <true|false>]");
	System.out.println(" [-property propertyname1=value1[,propertyname2=value2,..]]");
	System.out.println("");

	System.out.print("    create -r -mail -jndiname <jndiname> -host <host> -user <user> -from <from> [-storeprotocol <storeprotocol>] [-storeprotocolclass <storeprotocolclass>]");
	System.out.print(" [-transportprotocol <transportprotocol>] [-transportprotocolclass <transportprotocolclass>] [-enabled <true|false>] [-desc <description>]");
	System.out.println(" [-property propertyname1=value1[,propertyname2=value2,..]]");
	System.out.println("");

	System.out.println("    delete -l -id <id>");
	System.out.println("    delete -c -cl <classname>");
	System.out.println("    delete -v -id <id> -cl <classname>");
	System.out.println("    delete -r -jdbc -jndiname <jndiname>");
	System.out.println("    delete -r -jdbcconnectionpool -poolname <poolname>");
	System.out.println("    delete -r -custom -jndiname <jndiname>");
	System.out.println("    delete -r -external -jndiname <jndiname>");
	System.out.println("    delete -r -mail -jndiname <jndiname>");
	System.out.println("");

	System.out.println("    control -cl <classname> -start [-id <id>]");
	System.out.println("    control -cl <classname> -stop [-id <id>]");
	System.out.println("    control -cl <classname> -disable [-id <id>]"); 
    }

    /**
     * Rejects a null node, or a serverRoot that MiscUtil.isDir reports is not a directory, then
     * hands off to AdminConfig.writeXmlToFile. Any exception, this rejection included, prints a
     * stack trace and exits with status 1, so a caller that returns has had its tree written.
     */
    public static final void writeToXmlFile (String serverRoot, XmlNode serverNode, 
	String outFileName){ 
	
	try {
	    boolean xmlFileDir = MiscUtil.isDir(serverRoot);
	    if (serverNode == null || !xmlFileDir) {
		throw new Exception(" Invalid instance-root : "+ serverRoot);
	    }
	    AdminConfig.writeXmlToFile(serverNode, serverRoot, outFileName); 

	} catch (Exception e){
	    e.fillInStackTrace();
	    e.printStackTrace();
	    System.exit(1);
	}
    }
    
    /**
     * Windows is detected by a backslash path separator; checkUser skips its check there.
     */
    private static boolean isWindows() {
        return File.separatorChar == '\\';
    }

  /**
   * Compares the user.name property with the User value that MagObj reads for this root and
   * instance. On a mismatch a non-root user gets a printed warning, while root sets changeOwner.
   * Any exception is printed to stderr and swallowed, leaving changeOwner as it was.
   */
  private static void checkUser(String sroot, String sinst) {
       if (!isWindows()) {
            try {
                MagObj mag = new MagObj();
                mag.init(sroot, sinst);
                instUser = mag.get_mag_var("User");
                String currentUser = System.getProperty("user.name");
                if (!currentUser.equals(instUser)) {
                    if (!currentUser.equals("root") ) {
                        System.out.println("\nWarning: You should be running either as super-user or as the same user that the server instance runs as.");
                        System.out.println("You are running as " + currentUser + " and the instance is running as " + instUser + ".");
		    } else {
			changeOwner=true;
		    } 
                } 
            } catch(Exception ex) {
                System.err.println("Exception when checking the server user in magnus.conf file " + ex.getMessage());
            }
        }
  }

    /**
     * Builds a default-object block whose icons mapping points under sroot and inserts it into a
     * copy of inFileName written to outFileName. Example input "# a", "# b", "Init fn=x" gives "#
     * a", "# b", the block, "Init fn=x". If every line is a comment, or the input is empty, the
     * block never appears. Throws IOException if the input cannot be opened.
     */
    public static final void createObjectFile(String sroot, String sinst, String inFileName, String outFileName) throws IOException {
        PrintWriter out ;
        out = new PrintWriter(new BufferedWriter(new FileWriter(outFileName)));
        String tmp = "<Object name=default>\n"
		+"AuthTrans fn=\"match-browser\" browser=\"*MSIE*\" ssl-unclean-shutdown=\"true\"\n"
		+"NameTrans fn=\"ntrans-j2ee\" name=\"j2ee\"\n"
		+"NameTrans fn=pfx2dir from=/mc-icons dir=\""+sroot+"//ns-icons\""
		+" name=\"es-internal\"";
	int len = tmp.length();
	String tmp1 = tmp;
	out.write(tmp1);
	out.flush();
	out.close();
	BufferedReader in = new BufferedReader(new FileReader(inFileName));
	// Opening a FileOutputStream without append truncates outFileName, so the final file holds the
	// copied input with the block inserted.
	PrintWriter mgnus = new PrintWriter(new FileOutputStream(outFileName));
	String txt = null;
	boolean flag =false;
	txt = in.readLine();
	// copy the input, inserting the object block before the first non-comment line
	while(txt !=null){
	    // flag makes the insertion happen once. A blank line does not start with "#", so it also
	    // triggers the insertion.
	    if(!(txt.startsWith("#")) && (flag == false)){
		   mgnus.println(tmp1);
		   flag = true;
	    }
	    mgnus.println(txt);
	    txt = in.readLine();
	}
	mgnus.close();
	in.close();
      // Runs after both files are closed, so when root acts for another instance user the finished
      // file is handed to that user.
      checkUser(sroot, sinst);  
      if (changeOwner)
         MiscUtil.changeOwner(instUser,outFileName);
    }

    /**
     * Returns the id of the first LS child whose defaultvs attribute is non-empty. LS children
     * without defaultvs are skipped, and "" is returned if none qualifies.
     */
    public static String getDefaultLS(XmlNode node) {
	String value = "";
	String defaultVal = "";
	Iterator iter = node.iterate();
	while (iter.hasNext()) {
	    XmlNode child = (XmlNode)iter.next();
	    if (child.getName().equals("LS")) {
		defaultVal = child.getString("defaultvs", "");
		if (!defaultVal.equals("")) {
		    value = child.getString("id", "");
		    break;
		}
	    }
	}
	return value;	
    }

    /**
     * Returns the id of the first ACLFILE child, or "" when there is none; an ACLFILE without an
     * id also yields "".
     */
    public static String getDefaultAcl(XmlNode node) {
	String value = "";
	Iterator iter = node.iterate();
	while (iter.hasNext()) {
	    XmlNode child = (XmlNode)iter.next();
	    if (child.getName().equals("ACLFILE")) {
		value = child.getString("id", "");
		break;
	    }
	}
	return value;
    }
    
    /**
     * Same first-match rule as getDefaultAcl, for MIME children.
     */
    public static String getDefaultMime(XmlNode node) {
	String value = "";
	Iterator iter = node.iterate();
	while (iter.hasNext()) {
	    XmlNode child = (XmlNode)iter.next();
	    if (child.getName().equals("MIME")) {
		value = child.getString("id", "");
		break;
	    }
	}
	return value;
    }
   /**
    * Scans the backup obj.conf for the class for the first line containing "document-root" and
    * extracts the root= value. Example: `NameTrans fn=document-root root="/d/docs"` gives the text
    * after "document-root" (13 chars) as ` root="/d/docs"`, then after "root=" (5 chars) as
    * `"/d/docs"`, and the quote at index 0 yields /d/docs. "$id/docs" is returned when no line
    * matches or the matched line lacks "root=".
    */
   public  static String getDocroot(String serverRoot, String clid, String serverInstance) throws IOException {
	BufferedReader in = null;
	String docroot = "$id/docs"; 
	String objconf = serverRoot+"/"+serverInstance+"/"+"conf_bk/"+clid+".obj.conf";
	// The class named defaultclass uses the plain obj.conf rather than a class-prefixed file.
	if (clid.equals("defaultclass")){
	    objconf = serverRoot+"/"+serverInstance+"/"+"conf_bk/"+"obj.conf"; 
	} 
    	    
    
	in = new BufferedReader(new FileReader(objconf));
	String txt = null;
	txt = in.readLine();
	while(txt !=null){
	    String ss = txt;
	    int len  = ss.length();
	    int tmp = ss.indexOf("document-root");
	    if (tmp == -1) {
		// try next line
		txt = in.readLine();
	    } else {
		
		String docrootStr  = ss.substring(tmp+13,len);
		int	docrootStrLen = docrootStr.length();
		int tmp0 = docrootStr.indexOf("root=");
		if (tmp0 != -1) {
		    String docroot2= docrootStr.substring(tmp0+5,docrootStrLen);
		    int docroot2Len = docroot2.length();
		    int tmp2 = docroot2.indexOf("\"");
		    // An unquoted value is returned as the whole rest of the line.
		    if (tmp2 == -1) {
			return docroot2;
		    }
		    // Assumes the closing quote is the line's last character; that character is always
		    // dropped.
		    docroot =  docroot2.substring(tmp2+1,docroot2Len -1);
		}
		break;
	    }
		
	}
       return docroot;
	
    }

}
