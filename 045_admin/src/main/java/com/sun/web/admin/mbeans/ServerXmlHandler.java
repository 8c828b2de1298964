/*
 * Adds hosts to the cluster of a configuration's server.xml by editing its DOM Document in memory;
 * nothing here writes the file.
 */
package com.sun.web.admin.mbeans;

import com.sun.web.admin.configlib.Configuration;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Changes to a configuration's server.xml: the cluster of hosts that run it
 * (&lt;cluster&gt;&lt;instance&gt;&lt;host&gt;NAME&lt;/host&gt;&lt;/instance&gt;...).
 */
public class ServerXmlHandler {
    private final Document doc;

    public ServerXmlHandler(Configuration cfg) {
        this.doc = cfg.getServerXmlDocument();
    }

    /** Adds an instance for each host the cluster does not hold yet. */
    public void addToCluster(List hosts) {
        Element root = doc.getDocumentElement();
        NodeList clusters = root.getElementsByTagName("cluster");
        Element cluster;
        // Only the first cluster found anywhere under the root is used; without one, a cluster is
        // appended to the root even when hosts is empty.
        if (clusters.getLength() > 0) {
            cluster = (Element) clusters.item(0);
        } else {
            cluster = doc.createElement("cluster");
            root.appendChild(cluster);
        }
        // This list is live, so instances appended earlier in the loop are seen by later checks:
        // hosts [a, a] adds one instance. Stored names are trimmed before comparing, the given
        // host is not.
        NodeList known = cluster.getElementsByTagName("host");
        for (int i = 0; i < hosts.size(); i++) {
            String host = (String) hosts.get(i);
            boolean found = false;
            for (int j = 0; j < known.getLength() && !found; j++) {
                found = host.equals(known.item(j).getTextContent().trim());
            }
            if (!found) {
                Element instance = doc.createElement("instance");
                Element h = doc.createElement("host");
                h.setTextContent(host);
                instance.appendChild(h);
                cluster.appendChild(instance);
            }
        }
    }
}
