package com.netscape.management.client.topology;

import com.netscape.management.client.IPage;
import com.netscape.management.client.IResourceObject;
import com.netscape.management.client.ResourceObject;
import com.netscape.management.client.console.ConsoleInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;

/**
 * Stand-in for the management console's AbstractServerObject: a server in the console's topology
 * tree, its server instance entry (the ConsoleInfo's current DN) read into the node data table
 * (attributes cn, serverHostName, nsProductName, serverRoot and those a subclass adds).
 */
public abstract class AbstractServerObject extends ResourceObject implements INodeInfo {
    protected ConsoleInfo _consoleInfo;
    protected Hashtable _nodeDataTable = new Hashtable();
    private final Vector nodeData = new Vector();

    protected AbstractServerObject() {
    }

    public void initialize(ConsoleInfo info) {
        _consoleInfo = info;
        initializeNodeDataTable(info.getCurrentDN(),
                                new String[] { "cn", "serverHostName", "nsProductName", "serverRoot" });
        Object cn = _nodeDataTable.get("cn");
        setName(cn == null ? info.getCurrentDN() : cn.toString());
    }

    /** Reads the attributes of the entry dn into the node data table. */
    protected void initializeNodeDataTable(String dn, String[] atts) {
        LDAPConnection ldc = _consoleInfo == null ? null : _consoleInfo.getLDAPConnection();
        if (ldc == null || dn == null) {
            return;
        }
        try {
            LDAPEntry entry = ldc.read(dn, atts);
            for (Enumeration e = entry.getAttributeSet().getAttributes(); e.hasMoreElements();) {
                LDAPAttribute a = (LDAPAttribute) e.nextElement();
                String[] values = a.getStringValueArray();
                if (values.length > 0) {
                    _nodeDataTable.put(a.getName(), values[0]);
                    nodeData.add(new NodeData(a.getName(), a.getName(), values[0]));
                }
            }
        } catch (LDAPException e) {
            com.netscape.management.client.util.Debug.println("cannot read " + dn + ": " + e);
        }
    }

    public int getNodeDataCount() {
        return nodeData.size();
    }

    public NodeData getNodeData(int index) {
        return (NodeData) nodeData.get(index);
    }

    public abstract boolean run(IPage viewInstance, IResourceObject[] selection);

    public abstract int getServerStatus();

    public abstract void cloneFrom(String referenceDN);
}
