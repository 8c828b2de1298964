/*
 * Edits and checks the "LS" listener entries under the SERVER node of a server config tree. Static
 * methods create, edit and delete entries, check that an id is unused, and reject a port that
 * clashes with another listener in the same tree or in any other instance directory under the
 * server root. They return 0 on success, -2 for a clash within the tree and -1 for a clash with
 * another instance. An instance of the bean, filled by one of the init methods, holds the id, ip,
 * port and security values of one listener for display, and formNode rebuilds one listener from
 * submitted form values.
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
    /**
     * These stay empty strings when initialize finds no listener with the requested id.
     */
    private String lsId = "";
    private String ip = "";
    private String port = "";
    private String securityStatus = "";
    private String acc = "";

    /**
     * Adds a default SSLPARAMS child only when none exists, so repeated calls never duplicate it.
     */
    public static void AddDefaultSSLParams(XmlNode server) throws Exception{
        if(server.findConfig("SSLPARAMS") == null){
            XmlNode sslparams = GetDefaultSSLNode(server);
            server.addChild(sslparams);
        }
    }

    public static void RemoveSSLParams(XmlNode server) throws Exception{
        XmlNode sslparams = server.findConfig("SSLPARAMS");
        if(sslparams != null)
            server.removeChild(sslparams);
    }

    /**
     * The port check skips the listener with the same id so an entry can keep its own port; the
     * new node is appended before the cross-instance check, so a -1 result still leaves it in the
     * tree.
     */
    public static int EditLS(String aId, String aIp, String aPort, 
                             String aSecurityStatus, String aAcceptorThreads, 
                             XmlNode aSrvNode, String aRootDir, 
                             String excludedServerName)
        throws Exception
        {

            if (checkPort (aId, aIp, aPort, aSrvNode) == false) return -2;
            //XML root node Server

            XmlNode srvNode   = aSrvNode.findConfig("SERVER");
            Iterator iter    = srvNode.iterate("LS");

            XmlNode addLS = new XmlNode(aSrvNode,"LS","","",0);
            addLS.addChild("id",aId, "", 0);
            addLS.addChild("ip",aIp, "", 0);
            // An address containing a colon is marked with family "inet6".
            if(isIPv6(aIp))
                addLS.addChild("family","inet6", "", 0);
            addLS.addChild("port",aPort, "", 0);
            addLS.addChild("security", aSecurityStatus, "", 0);
            addLS.addChild("acceptorthreads", aAcceptorThreads, "", 0);
            // Any security value other than exactly "off" gets default SSL parameters.
            if(aSecurityStatus.equals("off")){
                RemoveSSLParams(addLS);
            }else{
                AddDefaultSSLParams(addLS);
            }
            srvNode.addChild(addLS);
            if (checkPortOfOtherInstance(aIp, aPort, aRootDir, 
                                         excludedServerName))
                return 0;
            return -1;
        }

    static boolean isIPv6(String ip) { 
        if (ip.indexOf(':') == -1) {
            return false;
        }
        return true;
    }

    /**
     * Removes only the first listener with the id and returns 0 whether or not one was found.
     */
    public static int DeleteLS(String aId, XmlNode aSrvNode) 
        {
            XmlNode srvNode = aSrvNode.findConfig("SERVER");
            Iterator iter = srvNode.iterate();
            while(iter.hasNext()) {
                XmlNode currNode = (XmlNode)iter.next();
                if(currNode.getName().equals("LS")){
                    if((currNode.getString("id","null")).equals(aId)){
                        srvNode.removeChild(currNode);
                        // Leaving the loop right after the removal avoids stepping the iterator
                        // over a child list that has just changed.
                        break;
                    }
                }
            }
            return 0;
        }

    /**
     * Returns true when the id is free, that is, when no LS child has it.
     */
    public static boolean checkId(String aId, XmlNode aSrvNode)
        {
            XmlNode srvNode = null;

            srvNode = aSrvNode.findConfig("SERVER");
            Iterator iter   = srvNode.iterate();
            while(iter.hasNext()){
                XmlNode currNode = (XmlNode)iter.next();
                if(currNode.getName().equals("LS")){
                    if(currNode.getString("id", "null").equals(aId))return false;
                }
            }
            return true;
        }

    /**
     * Returns false as soon as any other listener clashes with the given ip and port.
     */
    public static boolean checkPort(String aId, String aIp, String aPort, 
                                    XmlNode aSrvNode)
        {
            XmlNode srvNode = aSrvNode.findConfig("SERVER");
            Iterator iter  = srvNode.iterate();
            while(iter.hasNext()){
                XmlNode listenerNode = (XmlNode)iter.next();
                if(listenerNode.getName().equals("LS")){
                        if(!(listenerNode.getString("id","null").equals(aId))){
                        if(!LSInfoBean.validatePort(listenerNode.getString("ip","null"),aIp,
                                                    listenerNode.getString("port","null"),aPort))
                            return false;
                    }
                }
            }
            return true;

        }

    /**
     * Unlike the overload above, no listener is skipped, which suits checking another instance's
     * config.
     */
    public static boolean checkPort(String aIp, String aPort, XmlNode aSrvNode){
        XmlNode srvNode = aSrvNode.findConfig("SERVER");
        Iterator iter = srvNode.iterate();
        while(iter.hasNext()){
            XmlNode listenerNode = (XmlNode)iter.next();
            if(listenerNode.getName().equals("LS")){
                if(!LSInfoBean.validatePort(listenerNode.getString("ip","null"), 
                                            aIp,listenerNode.getString("port","null"), 
                                            aPort))
                    return false;
            }
        }
        return true;
    }


    /**
     * Returns false, meaning a clash, only when the ports are equal and the addresses are
     * identical or both are wildcard addresses according to ValidateUtil.isIpAny; one wildcard and
     * one specific address on the same port is allowed.
     */
    public static boolean validatePort( String currentIp, String newIp, 
                                        String currentPort, String newPort){
        if (currentPort.equals(newPort)){
            if (currentIp.equals(newIp)) return false;
            if(ValidateUtil.isIpAny(currentIp) && ValidateUtil.isIpAny(newIp))
                return false;
        }
        return true;

    }

    /**
     * Checks every directory under the root whose name starts with "proxy-".
     */
    public static boolean checkPortOfAllInstance(String hostname, String portnumber, String rootDir)
        throws Exception
        {
            return checkPortOfInstance(hostname, portnumber, rootDir, new FilenameFilter(){
                public boolean accept(File dir, String name){ return name.startsWith("proxy-"); }
            });
        }

    public static boolean checkPortOfOtherInstance(String hostname, String portnumber, String rootDir, String instanceName)
        throws Exception
        {
            return checkPortOfInstance(hostname, portnumber, rootDir, new Filter(instanceName));
        }

    /**
     * File.list returns null when the root is not a readable directory; that case and an empty
     * list both count as no clash.
     */
    private static boolean checkPortOfInstance(String hostname, String portnumber, String rootDir, FilenameFilter filter)
        throws Exception
        {
            File root = new File(rootDir);
            String[] instances = root.list(filter);
            if(instances == null || instances.length == 0) return true;

            for(int i = 0; i < instances.length; i++){
                // Each instance's server.xml is loaded through AdminConfig and checked with the
                // overload that skips nothing.
                XmlNode srvNode = AdminConfig.getInstance(rootDir,"server.xml",instances[i]);
                if(!checkPort(hostname, portnumber, srvNode))
                    return false;
            }

            return true;
        }

    /**
     * Fails with -2 when the id is taken or the ip and port clash with another listener in this
     * tree; otherwise the new LS is appended before other instances are checked, as in EditLS.
     */
    public static int CreateLS(String aId, String aIp, String aPort, 
                               String aSecurityStatus, String aAcceptorThreads, 
                               String aHostname, String aDefaultVs, 
                               XmlNode aSrvNode, String aRootDir, 
                               String excludedServerName)
        throws Exception
        {
            XmlNode srvNode = aSrvNode.findConfig("SERVER");
            Iterator iter = srvNode.iterate();

            if (!checkId(aId, aSrvNode) || !checkPort (aId, aIp, aPort, aSrvNode))
                return -2;

            XmlNode addLS = new XmlNode(aSrvNode,"LS","","",0);
            addLS.addChild("id",aId, "", 0, true);
            addLS.addChild("port",aPort, "", 0, true);
            addLS.addChild("servername",aHostname, "", 0, true);
            addLS.addChild("defaultvs",aDefaultVs, "", 0, true);
            addLS.addChild("security",aSecurityStatus, "", 0, true);
            addLS.addChild("ip",aIp, "", 0, true);
            addLS.addChild("blocking","false", "", 0, true);
            addLS.addChild("acceptorthreads",aAcceptorThreads, "", 0, true);

            // Here SSL parameters are added only for exactly "on", unlike EditLS, which adds them
            // for anything but "off".
            if(aSecurityStatus.equals("on")){
                addLS.addChild(GetDefaultSSLNode(addLS));
            }
            srvNode.addChild(addLS);

            if (checkPortOfOtherInstance(aIp, aPort, aRootDir, 
                                         excludedServerName))
                return 0;

            return -1;
        }


    public void init(String aSrvRoot, String aInst, String aId) throws Exception
    {
        root = AdminConfig.getInstance(aSrvRoot, aInst);
        initialize(aId);
    }

    /**
     * The third argument is ignored; this form behaves like the three-argument one.
     */
    public void init(String aSrvRoot, String aInst, String unused, String aId) throws Exception
    {
        root = AdminConfig.getInstance(aSrvRoot, aInst);
        initialize(aId);
    }

    /**
     * Uses the given tree directly instead of loading one; aSrvRoot is not used.
     */
    public void init(String aSrvRoot, XmlNode aSrvNode, String aId)
    {
        root = aSrvNode;
        initialize(aId);
    }

    /**
     * Ids are compared after trimming on both sides; if several listeners share the id, the last
     * one's values are kept.
     */
    private void initialize(String aId){
        XmlNode srvNode = root.findConfig("SERVER");
        Iterator iter   = srvNode.iterate("LS");
        while(iter.hasNext())
        {
            XmlNode node     = (XmlNode)iter.next();
            if(aId.trim().equals(node.getString("id", "null").trim())) {
                lsId                = aId;
                securityStatus      = node.getString("security","null").trim();
                ip                  = node.getString("ip","null");
                port                = node.getString("port", "null");
            }
        }
    }

    /**
     * The table must hold "id", "SROOT" and "security", or toString on a missing entry throws
     * NullPointerException; the returned SERVER node has been changed in place but is not written
     * to disk.
     */
    public static XmlNode formNode(Hashtable ht, String aInst)
        throws Exception
        {
            LSInfoBean _lsInfoBean = new LSInfoBean();
            String lsId = ht.get("id").toString();
            String rootdir = ht.get("SROOT").toString();
            _lsInfoBean.init(rootdir,aInst,lsId);

            if(ht.get("ip") !=null) _lsInfoBean.ip = ht.get("ip").toString();

            if(ht.get("portNumber") !=null) _lsInfoBean.port = ht.get("portNumber").toString();

            if(ht.get("security") !=null) _lsInfoBean.securityStatus = ht.get("security").toString();
            XmlNode srvNode = _lsInfoBean.root.findConfig("SERVER");
            Iterator iter = srvNode.iterate("LS");
            // Each LS is examined until the one with the matching id is rebuilt. The
            // "security" entry must be present or toString throws.
            while(iter.hasNext())
            {
                XmlNode node     = (XmlNode)iter.next();
                if(_lsInfoBean.lsId.trim().equals(node.getString("id","null").trim()))    {
                    XmlNode addLS = new XmlNode(_lsInfoBean.root,"LS","","",0);
                    addLS.addChild("id",node.getString("id","null"), "", 0);
                    addLS.addChild("ip",node.getString("ip","null"), "", 0);
                    if (isIPv6(node.getString("ip","null"))) 
                        addLS.addChild("family","inet6", "", 0);
                    // Only id, ip, family, port, security and acceptorthreads are carried into the
                    // rebuilt node, which is appended after the other children of SERVER.
                    addLS.addChild("port",node.getString("port", "null"), "", 0);
                    addLS.addChild("security",ht.get("security").toString(), "", 0);
                    addLS.addChild("acceptorthreads",node.getString("acceptorthreads", "null"), "", 0);
                    srvNode.removeChild(node);
                    srvNode.addChild(addLS);
                    break;
                }
            }

            return srvNode;
        }

    public String getLsId() 
    {
        return lsId;
    }

    public String getIp() 
    {
        return ip;
    }

    public String getPortNumber() 
    {
        return port;
    }

    /**
     * Trimmed "yes", "on" or "1", in any case, counts as on; anything else, including the initial
     * empty string, gives "off".
     */
    public String getSecurityStatus() 
    {
        if(securityStatus == null) 
        { 
            return "off";
        }

        if(securityStatus.trim().equalsIgnoreCase("yes") || 
           securityStatus.trim().equalsIgnoreCase("on") || 
           securityStatus.trim().equalsIgnoreCase("1"))
        {
            return "on";
        }
        else
        {
            return  "off";
        }

    }

    /**
     * Builds an SSLPARAMS node with fixed default protocol switches and cipher lists; it is not
     * attached, so the caller must add it to the listener.
     */
    public static XmlNode GetDefaultSSLNode(XmlNode lsNode)
        {
            // form the ssl params node
            XmlNode sslparams = new XmlNode(lsNode,"SSLPARAMS","","",0);
            sslparams.addChild("servercertnickname", "Server-Cert", "", 0);
            sslparams.addChild("ssl2", "off","", 0);
            sslparams.addChild("ssl2ciphers", "-rc4,-rc4export,-rc2,-rc2export,-desede3,-des","", 0);
            sslparams.addChild("ssl3", "on","", 0);
            sslparams.addChild("ssl3tlsciphers", "-rsa_rc4_128_sha,+rsa_rc4_128_md5,-rsa_rc4_56_sha,-rsa_rc4_40_md5,+rsa_3des_sha,+rsa_des_sha,-rsa_des_56_sha,-rsa_rc2_40_md5,-rsa_null_md5,-fortezza,-fortezza_rc4_128_sha,-fortezza_null,+fips_3des_sha,-fips_des_sha","", 0);
            sslparams.addChild("tls", "on","", 0);
            sslparams.addChild("tlsrollback", "off","", 0);
            sslparams.addChild("clientauth", "off","", 0);
            return sslparams;
        }

    /**
     * Empties the vector after copying; an element that is not a String throws ClassCastException,
     * and the vector is then left unchanged.
     */
    public static String[] getNodeArrayFromVector(Vector v)
        {
            Object[] tmpArray = v.toArray();
            String[] nodeArray= new String[tmpArray.length];
            for(int i = 0; i <tmpArray.length; i++){
                nodeArray[i] = (String)tmpArray[i];
            }
            v.clear();
            return nodeArray;
        }
}
