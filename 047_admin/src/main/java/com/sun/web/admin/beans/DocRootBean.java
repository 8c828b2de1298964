/*
 * Collects, for one virtual-server class, each member's id and its document root. Each root is
 * computed by evaluateDocroot from the class's docroot and the VARS of the server tree.
 * evaluateDocroot is static and can also be used alone: it locates the virtual server and its
 * class in the SERVER element, then scans the docroot text and replaces each $name.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.util.Iterator;
import java.util.Vector;

/**
 * Document roots of the virtual servers of one class. A document root written in the class's
 * object file may hold variables ("$docroot", "$id", ...): evaluateDocroot puts in the values that
 * the virtual server's, then its class's, then the server's VARS give, and "$id" becomes the
 * virtual server id. A variable that none of them defines stays as written.
 */
public class DocRootBean {
    private Vector vsIds = new Vector();
    /**
     * Parallel to vsIds: entry i is the evaluated document root of virtual server i.
     */
    private Vector docroots = new Vector();

    public void init(String sRoot, String instanceName, String className) throws Exception {
        XmlNode server = AdminConfig.getInstance(sRoot, instanceName).findConfig("SERVER");
        String classDocroot = AdminConfig.getDocroot(sRoot, className, instanceName);
        vsIds.clear();
        docroots.clear();
        Iterator classes = server.iterate("VSCLASS");
        while (classes.hasNext()) {
            XmlNode vsclass = (XmlNode) classes.next();
            if (!vsclass.getString("id", "").equals(className)) {
                continue;
            }
            Iterator vss = vsclass.iterate("VS");
            while (vss.hasNext()) {
                String id = ((XmlNode) vss.next()).getString("id", "");
                vsIds.add(id);
                // All members share the class docroot; only the variable values differ from one
                // virtual server to the next.
                docroots.add(evaluateDocroot(id, className, classDocroot, server));
            }
        }
    }

    public String[] getVsIds() {
        return (String[]) vsIds.toArray(new String[vsIds.size()]);
    }

    /**
     * The evaluated document root of a virtual server of the class, or "" for an unknown id.
     */
    public String getFileName(String vsId) {
        int i = vsIds.indexOf(vsId);
        return i < 0 ? "" : (String) docroots.get(i);
    }

    public static String evaluateDocroot(String vsId, String className, String docroot,
        XmlNode serverNode) {
        if (docroot == null) {
            return "";
        }
        XmlNode server = serverNode;
        // Also accepts a node above SERVER, such as its parent, and steps down to SERVER when one
        // is found.
        if (server != null && !"SERVER".equals(server.getName())
            && server.findConfig("SERVER") != null) {
            server = server.findConfig("SERVER");
        }
        XmlNode vsclass = null;
        XmlNode vs = null;
        if (server != null) {
            Iterator classes = server.iterate("VSCLASS");
            while (classes.hasNext()) {
                XmlNode c = (XmlNode) classes.next();
                Iterator vss = c.iterate("VS");
                // Skipped for a null or empty vsId; with duplicate ids the last match wins, and
                // its class replaces any earlier choice.
                while (vsId != null && vsId.length() > 0 && vss.hasNext()) {
                    XmlNode v = (XmlNode) vss.next();
                    if (v.getString("id", "").equals(vsId)) {
                        vs = v;
                        vsclass = c;
                    }
                }
                // The class named className is used only while no virtual server has been found,
                // and a class that holds the virtual server always replaces it.
                if (vsclass == null && c.getString("id", "").equals(className)) {
                    vsclass = c;
                }
            }
        }
        StringBuffer sb = new StringBuffer();
        int i = 0;
        while (i < docroot.length()) {
            char ch = docroot.charAt(i);
            int j = i + 1;
            // A name is made of letters, digits and underscores after the $; a $ followed by none
            // of these, as in "$/", is copied as it is.
            while (ch == '$' && j < docroot.length()
                && (Character.isLetterOrDigit(docroot.charAt(j)) || docroot.charAt(j) == '_')) {
                j++;
            }
            if (ch != '$' || j == i + 1) {
                sb.append(ch);
                i++;
                continue;
            }
            String name = docroot.substring(i + 1, j);
            String value = null;
            // $id takes the vsId itself, before any VARS are consulted.
            if (name.equals("id") && vsId != null && vsId.length() > 0) {
                value = vsId;
            }
            if (value == null) value = getVar(vs, name);
            if (value == null) value = getVar(vsclass, name);
            if (value == null) value = getVar(server, name);
            // Example: "$docroot/$id" with vsId vs1 and a server VARS docroot of /web gives
            // "/web/vs1"; an undefined $x stays "$x".
            sb.append(value == null ? docroot.substring(i, j) : value);
            i = j;
        }
        return sb.toString();
    }

    private static String getVar(XmlNode node, String name) {
        if (node == null) {
            return null;
        }
        Iterator vars = node.iterate("VARS");
        while (vars.hasNext()) {
            // The first VARS element that has a child of that name gives the value.
            XmlNode v = ((XmlNode) vars.next()).findChildNode(name);
            if (v != null) {
                return v.getValue();
            }
        }
        return null;
    }
}
