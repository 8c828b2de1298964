/*
 * Reads the ACLFILE children of an instance's SERVER element into two parallel lists, ids and
 * files, which getFile and getVSAclFiles use to turn ACL ids into file names. getAllVSUsingAcl is
 * static and works on the SERVER node most recently loaded by any AclBean's init. Until some init
 * has run, it returns an empty array.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The ACL files of an instance (SERVER/ACLFILE id, file) and the virtual servers that use them
 * (VS aclids, a space or comma separated list). getAllVSUsingAcl answers from the server.xml that
 * the last init read.
 */
public class AclBean {
    /**
     * Shared by all instances and overwritten by each init, so getAllVSUsingAcl follows whichever
     * instance was read last.
     */
    private static XmlNode lastServer;

    private Vector ids = new Vector();
    private Vector files = new Vector();
    private XmlNode server;

    public void init(String sRoot, String instanceName, String className) throws Exception {
        server = AdminConfig.getInstance(sRoot, instanceName).findConfig("SERVER");
        lastServer = server;
        // Both lists are cleared together so that, after a repeated init, index i of ids still
        // matches index i of files.
        ids.clear();
        files.clear();
        Iterator it = server.iterate("ACLFILE");
        while (it.hasNext()) {
            XmlNode acl = (XmlNode) it.next();
            ids.add(acl.getString("id", ""));
            files.add(acl.getString("file", ""));
        }
    }

    public String[] getAllAclIds() {
        return (String[]) ids.toArray(new String[ids.size()]);
    }

    public String[] getAllAclFiles() {
        return (String[]) files.toArray(new String[files.size()]);
    }

    public int getCount() {
        return files.size();
    }

    /**
     * The file of the ACL with this id, or "" for an unknown id.
     */
    public String getFile(String aclId) {
        // With duplicate ids, indexOf picks the first, so a later ACLFILE with the same id is
        // never returned.
        int i = ids.indexOf(aclId);
        return i < 0 ? "" : (String) files.get(i);
    }

    /**
     * The files of the ACLs that the virtual server names.
     */
    public String[] getVSAclFiles(String vsId) {
        Vector v = new Vector();
        XmlNode vs = findVS(server, vsId);
        if (vs != null) {
            // Tokens are split on spaces and commas, e.g. "a1, a2" gives a1 and a2; an unknown id,
            // or an ACL whose file is "", maps to "" and is skipped.
            StringTokenizer st = new StringTokenizer(vs.getString("aclids", ""), " ,");
            while (st.hasMoreTokens()) {
                String f = getFile(st.nextToken());
                if (f.length() > 0) {
                    v.add(f);
                }
            }
        }
        return (String[]) v.toArray(new String[v.size()]);
    }

    public static String[] getAllVSUsingAcl(String aclId) {
        Vector v = new Vector();
        if (lastServer != null) {
            Iterator classes = lastServer.iterate("VSCLASS");
            while (classes.hasNext()) {
                Iterator vss = ((XmlNode) classes.next()).iterate("VS");
                while (vss.hasNext()) {
                    XmlNode vs = (XmlNode) vss.next();
                    StringTokenizer st = new StringTokenizer(vs.getString("aclids", ""), " ,");
                    while (st.hasMoreTokens()) {
                        // The break stops at the first matching token, so a virtual server that
                        // lists the id twice is added once.
                        if (st.nextToken().equals(aclId)) {
                            v.add(vs.getString("id", ""));
                            break;
                        }
                    }
                }
            }
        }
        return (String[]) v.toArray(new String[v.size()]);
    }

    /**
     * Returns the first VS across all VSCLASS elements whose id matches, or null if init has not
     * set a server or nothing matches.
     */
    private static XmlNode findVS(XmlNode server, String vsId) {
        if (server == null) {
            return null;
        }
        Iterator classes = server.iterate("VSCLASS");
        while (classes.hasNext()) {
            Iterator vss = ((XmlNode) classes.next()).iterate("VS");
            while (vss.hasNext()) {
                XmlNode vs = (XmlNode) vss.next();
                if (vs.getString("id", "").equals(vsId)) {
                    return vs;
                }
            }
        }
        return null;
    }
}
