/*
 * Reads an application's JavaHelp help set for the help navigator: the help files lie in the web application
 * under <pathPrefix>/<locale> (by default /<appName>/html/<locale>, English when the request's locale has none);
 * the help set (*.hs) names the map (target ids to pages), the table of contents and the index. Also the
 * full-text search of the mapped pages (every word of the query must occur; a hit is named by its entry in the
 * table of contents, else its HTML title) and the URLs the browser loads.
 */
package com.sun.web.ui.servlet.help2;

import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCI18N;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.help.SearchTOCItem;
import javax.help.TreeItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One instance reads one help set. The constructor fixes helpDir, targets, tocFile and indexFile,
 * and the tree, search and URL methods only read them; titles is filled during the first table of
 * contents build.
 */
public class Help2Utils {
    private static final String TIPS_PATH = "/com_sun_web_ui/help2/tips_on_searching.html";

    private final ServletContext context;
    private final String contextPath;
    /** The help folder, relative to the web application. */
    private String helpDir;
    /**
     * Maps target id to page, where the page path is relative to helpDir and may carry an
     * "#anchor". Entries keep map-file order, and a repeated target keeps its first position but
     * takes the later page.
     */
    private final Map targets = new LinkedHashMap();
    /**
     * Maps page to the text of the first tocitem that targets it; index items never add entries
     * here.
     */
    private final Map titles = new HashMap();
    private String tocFile;
    private String indexFile;
    private URL currentHelpPage;

    public Help2Utils(HttpServletRequest request, String appName, String pathPrefix) {
        context = request.getSession(true).getServletContext();
        contextPath = request.getContextPath();
        String prefix = pathPrefix != null && pathPrefix.trim().length() > 0 ? pathPrefix : "/" + appName + "/html";
        if (!prefix.startsWith("/")) prefix = "/" + prefix;
        // Resource paths are relative to the web application, so a prefix that repeats the context
        // path has it removed; with context "/console", the prefix "/console/app/html" becomes
        // "/app/html".
        if (contextPath.length() > 0 && prefix.startsWith(contextPath + "/")) prefix = prefix.substring(contextPath.length());
        Locale locale = CCI18N.getTagsLocale(request);
        // For locale fr_CA the folders tried are "/app/html/fr_CA", "/app/html/fr", "/app/html/en"
        // and "/app/html", and the first one holding a .hs file wins.
        String[] dirs = { prefix + "/" + locale, prefix + "/" + locale.getLanguage(), prefix + "/en", prefix };
        for (int i = 0; i < dirs.length && helpDir == null; i++) {
            if (findHelpSet(dirs[i]) != null) helpDir = dirs[i];
        }
        if (helpDir == null) {
            // With no help set every file field stays null, so both trees hold just the root and
            // doSearch returns null.
            CCDebug.trace1("No help set under " + prefix);
            return;
        }
        readHelpSet(findHelpSet(helpDir));
    }

    private String findHelpSet(String dir) {
        // getResourcePaths needs the trailing slash and returns null for a missing folder; with
        // several .hs files, whichever the set yields first is used.
        Set paths = context.getResourcePaths(dir + "/");
        if (paths == null) return null;
        for (Iterator i = paths.iterator(); i.hasNext();) {
            String p = (String) i.next();
            if (p.endsWith(".hs")) return p;
        }
        return null;
    }

    private Document parse(String path) {
        try {
            InputStream in = context.getResourceAsStream(path);
            if (in == null) return null;
            try {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setValidating(false);
                // Stops the parser from loading a DOCTYPE's external DTD; a parser without this
                // feature throws here, and the catch below turns that into null.
                f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                return f.newDocumentBuilder().parse(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            CCDebug.trace1("Cannot read " + path, e);
            return null;
        }
    }

    private void readHelpSet(String hsPath) {
        Document hs = parse(hsPath);
        if (hs == null) return;
        NodeList maps = hs.getElementsByTagName("mapref");
        for (int i = 0; i < maps.getLength(); i++) {
            // Map locations are resolved against the help folder, not the .hs file's own path.
            Document map = parse(helpDir + "/" + ((Element) maps.item(i)).getAttribute("location"));
            if (map == null) continue;
            NodeList ids = map.getElementsByTagName("mapID");
            for (int j = 0; j < ids.getLength(); j++) {
                Element e = (Element) ids.item(j);
                targets.put(e.getAttribute("target"), e.getAttribute("url"));
            }
        }
        NodeList views = hs.getElementsByTagName("view");
        for (int i = 0; i < views.getLength(); i++) {
            Element v = (Element) views.item(i);
            String type = text(v, "type");
            String data = text(v, "data");
            if (type == null || data == null) continue;
            // The view's type is matched by suffix, so a full class name ending in "TOCView"
            // counts; if several views match, the last one wins.
            if (type.endsWith("TOCView")) tocFile = helpDir + "/" + data;
            if (type.endsWith("IndexView")) indexFile = helpDir + "/" + data;
        }
    }

    private static String text(Element parent, String tag) {
        NodeList l = parent.getElementsByTagName(tag);
        // Returns the first descendant with that tag, searched at any depth, not only direct
        // children.
        return l.getLength() == 0 ? null : l.item(0).getTextContent().trim();
    }

    public ArrayList getTOCTreeList() { return treeList(tocFile, "tocitem"); }

    public ArrayList getIndexTreeList() { return treeList(indexFile, "indexitem"); }

    /** The nodes of the tree (the root first, then each item after its parent), items as TreeItems. */
    private ArrayList treeList(String file, String itemTag) {
        ArrayList list = new ArrayList();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        list.add(root);
        // A missing or unreadable file still yields a list with the root node.
        Document doc = file == null ? null : parse(file);
        if (doc != null) addItems(doc.getDocumentElement(), root, itemTag, list);
        return list;
    }

    private void addItems(Element parent, DefaultMutableTreeNode parentNode, String itemTag, List list) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Only direct children with the item tag count here; the recursion below walks them
            // depth first, so each node is listed right after its parent.
            if (!(n instanceof Element) || !n.getNodeName().equals(itemTag)) continue;
            Element e = (Element) n;
            String target = e.getAttribute("target");
            String page = (String) targets.get(target);
            if (page != null && itemTag.equals("tocitem") && !titles.containsKey(page)) {
                titles.put(page, e.getAttribute("text"));
            }
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(new TreeItem(e.getAttribute("text"),
                page == null ? null : pageURL(page)));
            parentNode.add(node);
            list.add(node);
            addItems(e, node, itemTag, list);
        }
    }

    /** The URL of a help page relative to the help folder (host and port here are placeholders). */
    private URL pageURL(String page) {
        try {
            // With context "/console", helpDir "/app/html/en" and page "a.html#s", the path is
            // "/console/app/html/en/a.html" with the ref "s".
            return new URL("http", "localhost", -1, contextPath + helpDir + "/" + page);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /** An id of the tree node, the same for the same node. */
    public String getID(TreeNode node) {
        // Built from the node's identity hash, so the id follows the object rather than its
        // contents.
        return node == null ? null : "node" + System.identityHashCode(node);
    }

    public String getExternalContentURL(TreeItem item, HttpServletRequest request) {
        return item == null ? null : getExternalContentURL(item.getURL(), request);
    }

    /** The help page's URL on the server the request came to. */
    public String getExternalContentURL(URL url, HttpServletRequest request) {
        if (url == null) return null;
        try {
            // getFile keeps the path and query but not the "#ref" part.
            return new URL(request.getScheme(), request.getServerName(), request.getServerPort(),
                url.getFile()).toString();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public String getTipsOnSearchingPath(ServletContext servletContext) {
        return contextPath + TIPS_PATH;
    }

    public URL getCurrentHelpPage() { return currentHelpPage; }
    public void setCurrentHelpPage(URL url) { currentHelpPage = url; }

    /** The mapped pages containing every word of the query (case ignored), in map order. */
    public Enumeration doSearch(String query) {
        // Returns null for a blank query or when no help set was found.
        if (query == null || query.trim().length() == 0 || helpDir == null) return null;
        // The query "Table  Rows" becomes the words "table" and "rows".
        String[] words = query.toLowerCase().trim().split("\\s+");
        // The titles used to name hits come from the table of contents, so that tree is built once
        // if it has not been yet.
        if (titles.isEmpty()) getTOCTreeList();
        Vector found = new Vector();
        Set seen = new java.util.HashSet();
        for (Iterator i = targets.values().iterator(); i.hasNext();) {
            String page = (String) i.next();
            String file = page.indexOf('#') >= 0 ? page.substring(0, page.indexOf('#')) : page;
            // Anchors are cut off and each file is read only once, even when several targets point
            // into it.
            if (!seen.add(file)) continue;
            String content = read(helpDir + "/" + file);
            if (content == null) continue;
            // Tags become spaces before matching, and words match as substrings, so "row" also
            // finds "rows".
            String lower = content.replaceAll("<[^>]*>", " ").toLowerCase();
            boolean all = true;
            for (int w = 0; w < words.length && all; w++) all = lower.indexOf(words[w]) >= 0;
            if (!all) continue;
            // The title is looked up by the first target's full page value for this file, anchor
            // included; it falls back to the HTML title, then to the file name.
            String name = (String) titles.get(page);
            if (name == null) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?is)<title>(.*?)</title>").matcher(content);
                name = m.find() ? m.group(1).trim() : file;
            }
            found.add(new SearchTOCItem(name, pageURL(file)));
        }
        return found.elements();
    }

    private String read(String path) {
        try {
            InputStream in = context.getResourceAsStream(path);
            if (in == null) return null;
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                // Reads until read returns no more bytes, then decodes the whole page as UTF-8.
                for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (java.io.IOException e) {
            // An unreadable page yields null, and doSearch skips it.
            return null;
        }
    }
}
