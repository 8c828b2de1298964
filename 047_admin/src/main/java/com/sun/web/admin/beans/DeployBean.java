/*
 * Binds to one virtual server of an instance at construction and fails if the configuration or
 * that server cannot be found. It then adds, lists, renames, enables, disables or removes that
 * server's WEBAPP elements. An application is known by its URI: the uri field selects the target
 * of edit, delete, enable and disable, and deploy adds a new one at that URI. Each change is
 * written at once to conf_bk/server.xml, and every failure is reported as DeployException.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.UnZips;
import com.sun.web.admin.util.ValidateUtil;
import com.sun.web.admin.util.XmlNode;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Deploys, lists, changes and removes the web applications of a virtual server: WEBAPP elements
 * (uri, path, enabled) of the VS in the instance's conf_bk/server.xml; deploying extracts the war
 * file into the application's folder.
 */
public class DeployBean {
    private String sRoot;
    private String instanceName;
    private String vsId;
    /**
     * With the three-argument constructor this is null, which deploy rejects and which the lookup
     * methods match to no application.
     */
    private String uri;
    private XmlNode server;
    private XmlNode vs;

    public DeployBean(String sRoot, String instanceName, String vsId) throws DeployException {
        this(sRoot, instanceName, vsId, null);
    }

    public DeployBean(String sRoot, String instanceName, String vsId, String uri)
        throws DeployException {
        this.sRoot = sRoot;
        this.instanceName = instanceName;
        this.vsId = vsId;
        this.uri = uri;
        try {
            server = AdminConfig.getInstance(sRoot, instanceName).findConfig("SERVER");
        } catch (Exception e) {
            throw new DeployException(e.getMessage());
        }
        // The virtual server is looked up from the parent of the SERVER element, the node the
        // wrapper is built on.
        vs = new XmlNodeWrapper(server.getParentNode()).getVSNode(vsId);
        if (vs == null) {
            throw new DeployException("Virtual server " + vsId + " not found.");
        }
    }

    /**
     * Extracts warFile into path (or registers path as it is when warFile is a folder) and adds the
     * application under this bean's URI.
     */
    public void deploy(String warFile, String path) throws DeployException {
        // The URI must start with a slash, e.g. /shop, and must not already be used in this
        // virtual server.
        if (uri == null || !uri.startsWith("/")) {
            throw new DeployException("Invalid URI " + uri + ".");
        }
        if (getWebApp(uri) != null) {
            throw new DeployException("A web application is already deployed at " + uri + ".");
        }
        File war = new File(warFile);
        // The folder check comes first, so a war file that does not exist, given with no target
        // folder, is reported as having no directory.
        if (!war.isDirectory() && (path == null || path.trim().length() == 0)) {
            throw new DeployException("No directory to extract " + warFile + " into.");
        }
        if (!war.exists()) {
            throw new DeployException("The file " + warFile + " does not exist.");
        }
        try {
            if (war.isDirectory()) {
                // A folder is registered where it is and its own path is used; the path argument
                // is ignored.
                path = war.getPath();
            } else {
                new File(path).mkdirs();
                // If extraction fails, the method throws before the configuration is touched.
                UnZips.unzipit(warFile, path);
            }
        } catch (IOException e) {
            throw new DeployException("Cannot deploy. " + e.getMessage());
        }
        XmlNode webApp = new XmlNode(vs, AdminConstants.WEBAPP_ELEMENT, "", "", 0);
        // uri, path and enabled are stored on the new WEBAPP node, and list and getWebApp read
        // them back with getString.
        webApp.addChild(AdminConstants.WEBAPP_URI_ATTR, uri, "", 0, true);
        webApp.addChild(AdminConstants.WEBAPP_PATH_ATTR, path, "", 0, true);
        webApp.addChild(AdminConstants.WEBAPP_ENABLED_ATTR, "true", "", 0, true);
        vs.addChild(webApp);
        save();
    }

    public Enumeration list() {
        Vector v = new Vector();
        Iterator it = vs.iterate(AdminConstants.WEBAPP_ELEMENT);
        while (it.hasNext()) {
            XmlNode w = (XmlNode) it.next();
            // A missing enabled value counts as true.
            v.add(new WebAppBean(w.getString(AdminConstants.WEBAPP_URI_ATTR, ""),
                w.getString(AdminConstants.WEBAPP_PATH_ATTR, ""),
                ValidateUtil.isTrue(w.getString(AdminConstants.WEBAPP_ENABLED_ATTR, "true"))));
        }
        return v.elements();
    }

    /**
     * Moves the application to another URI.
     */
    public void edit(String newUri) throws DeployException {
        XmlNode w = existing();
        // Renaming to the same URI is allowed; any other URI already in use is refused.
        if (!newUri.equals(uri) && getWebApp(newUri) != null) {
            throw new DeployException("A web application is already deployed at " + newUri + ".");
        }
        w.setAttribute(AdminConstants.WEBAPP_URI_ATTR, newUri);
        // The bean follows the application, so later calls act on the new URI.
        uri = newUri;
        save();
    }

    /**
     * Removes the application, and its files too when deleteFiles is set.
     */
    public void delete(boolean deleteFiles) throws DeployException {
        XmlNode w = existing();
        vs.removeChild(w);
        // The configuration is saved before the files go, so a failed save leaves them in place;
        // the folder comes from the removed node's path.
        save();
        if (deleteFiles) {
            rm(new File(w.getString(AdminConstants.WEBAPP_PATH_ATTR, "")));
        }
    }

    public void enable() throws DeployException {
        existing().setAttribute(AdminConstants.WEBAPP_ENABLED_ATTR, "true");
        save();
    }

    public void disable() throws DeployException {
        existing().setAttribute(AdminConstants.WEBAPP_ENABLED_ATTR, "false");
        save();
    }

    private XmlNode existing() throws DeployException {
        XmlNode w = getWebApp(uri);
        if (w == null) {
            throw new DeployException("No web application is deployed at " + uri + ".");
        }
        return w;
    }

    /**
     * Exact string match, and the first WEBAPP with that URI wins.
     */
    private XmlNode getWebApp(String u) {
        Iterator it = vs.iterate(AdminConstants.WEBAPP_ELEMENT);
        while (it.hasNext()) {
            XmlNode w = (XmlNode) it.next();
            if (w.getString(AdminConstants.WEBAPP_URI_ATTR, "").equals(u)) {
                return w;
            }
        }
        return null;
    }

    private void save() throws DeployException {
        try {
            // Writes the whole SERVER tree to the instance's conf_bk/server.xml, using a path
            // built with forward slashes.
            AdminConfig.writeXmlToFile(server, sRoot,
                sRoot + "/" + instanceName + "/conf_bk/server.xml");
        } catch (IOException e) {
            throw new DeployException(e.getMessage());
        }
    }

    private static void rm(File f) {
        // Depth first: the contents go before their folder, because a folder must be empty to be
        // deleted; listFiles gives null for a plain file, which ends the recursion.
        File[] fs = f.listFiles();
        for (int i = 0; fs != null && i < fs.length; i++) {
            rm(fs[i]);
        }
        f.delete();
    }
}
