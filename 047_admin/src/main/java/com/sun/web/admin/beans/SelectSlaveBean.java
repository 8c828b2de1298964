/*
 * Collects the ids of the SLAVE entries under the MASTER config in cluster.xml. init walks the
 * SLAVE children twice, first counting them to size the array and then filling in the ids. A SLAVE
 * without an id becomes the string "null".
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.util.Iterator;

public class SelectSlaveBean {

    private XmlNode root = null;
    private String covslist[] = null;

    public SelectSlaveBean() {
    }
    
    public void init(String serverRoot, String serverInstName) throws Exception
    {
        root  = AdminConfig.getInstance(serverRoot,"cluster.xml",serverInstName);
        XmlNode master_node = root.findConfig("MASTER");
        Iterator iter;        
        
        iter = master_node.iterate("SLAVE");
        XmlNode slave_node = null;
        int count = 0;
        while(iter.hasNext()) {
            slave_node = (XmlNode) iter.next();
            count++;
        }
        covslist = new String[count];
        count = 0;
        iter = master_node.iterate("SLAVE");
        while(iter.hasNext()) {
	    slave_node = (XmlNode) iter.next();
	    covslist[count++] = slave_node.getString("id", "null");
        }
    }

    public String[] getSlaves() {
	return covslist;
    }
}
