/*
 * Reads, for each virtual server of one class, its web applications file and switch and its QoS
 * limits, so the pages can list them side by side. init clears and refills seven parallel vectors,
 * adding one entry to each per virtual server, so one index stands for the same server in all of
 * them. The getters copy a vector into an array or look a server up by id. Nothing is written back
 * to the configuration; createWebXmlFile only writes a new, empty applications file.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.ValidateUtil;
import com.sun.web.admin.util.XmlNode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

/**
 * Per virtual server of a class: its web applications file and whether web applications are on
 * (VARS webapps_file, webapps_enable), and its QoS limits (QOSPARAMS maxbps, enforcebandwidth,
 * maxconn, enforceconnections).
 */
public class WebAppsBean {
    /**
     * Parallel lists in document order of the VS elements; they are only ever filled together, one
     * entry per server, inside init.
     */
    private Vector vsIds = new Vector();
    private Vector files = new Vector();
    private Vector enabling = new Vector();
    private Vector bps = new Vector();
    private Vector bw = new Vector();
    private Vector maxconn = new Vector();
    private Vector cnx = new Vector();

    public void init(String sRoot, String instanceName, String className) throws Exception {
        XmlNodeWrapper w = new XmlNodeWrapper(AdminConfig.getInstance(sRoot, instanceName));
        Vector[] all = { vsIds, files, enabling, bps, bw, maxconn, cnx };
        for (int i = 0; i < all.length; i++) {
            // Clearing first keeps a repeated init from appending a second copy of each server.
            all[i].clear();
        }
        XmlNode vsclass = w.getClassNode(className);
        if (vsclass == null) {
            // An unknown class leaves every list empty, so the getters return empty arrays,
            // getFileName returns "" and getWebAppsEnabling returns false.
            return;
        }
        Iterator it = vsclass.iterate(AdminConstants.VS_ELEMENT);
        while (it.hasNext()) {
            XmlNode vs = (XmlNode) it.next();
            vsIds.add(vs.getString(AdminConstants.VS_ID_ATTR, ""));
            XmlNode vars = vs.findConfig(AdminConstants.VARS_ELEMENT);
            // A missing VARS element or attribute is stored as "", so the returned arrays never
            // hold null.
            files.add(vars == null ? "" : vars.getString(AdminConstants.WEB_APPS_FILE_ATTR, ""));
            // On only when VARS exists and ValidateUtil.isTrue accepts the attribute value;
            // anything else is stored as false.
            enabling.add(Boolean.valueOf(vars != null
                && ValidateUtil.isTrue(vars.getString(AdminConstants.WEB_APPS_ENABLE_ATTR, ""))));
            XmlNode qos = vs.findConfig(AdminConstants.QOS_ELEMENT);
            bps.add(qos == null ? "" : qos.getString(AdminConstants.QOS_BPS_ATTR, ""));
            // Without the QoS element or attribute, the enforcement flags read "off" and the
            // limits read "".
            bw.add(qos == null ? "off" : qos.getString(AdminConstants.QOS_BW_ATTR, "off"));
            maxconn.add(qos == null ? "" : qos.getString(AdminConstants.QOS_MAXCONN_ATTR, ""));
            cnx.add(qos == null ? "off" : qos.getString(AdminConstants.QOS_CONN_ATTR, "off"));
        }
    }

    public String[] getVsIds() { return toArray(vsIds); }

    public String[] getBps() { return toArray(bps); }

    public String[] getBw() { return toArray(bw); }

    public String[] getMaxconn() { return toArray(maxconn); }

    public String[] getCnx() { return toArray(cnx); }

    /**
     * The web applications file of the virtual server, or "" when it has none.
     */
    public String getFileName(String vsId) {
        // indexOf finds the first equal id, so with duplicate ids only the first such server can
        // be looked up.
        int i = vsIds.indexOf(vsId);
        return i < 0 ? "" : (String) files.get(i);
    }

    public boolean getWebAppsEnabling(String vsId) {
        int i = vsIds.indexOf(vsId);
        return i >= 0 && ((Boolean) enabling.get(i)).booleanValue();
    }

    /**
     * Writes an empty web applications file (a vs element with no web-app) at path.
     */
    public void createWebXmlFile(String path) throws IOException {
        // FileOutputStream replaces any file already at path; the content is written as UTF-8.
        PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(path), "UTF-8"));
        pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        pw.println("<vs>");
        pw.println("</vs>");
        pw.close();
    }

    private static String[] toArray(Vector v) {
        return (String[]) v.toArray(new String[v.size()]);
    }
}
