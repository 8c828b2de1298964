package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.util.Iterator;
import java.util.Vector;

/**
 * Helper over a parsed configuration tree; every lookup starts from the SERVER child of the
 * wrapped root, so a null root makes each lookup return null rather than throw.
 */
public class XmlNodeWrapper {
    private XmlNode rootNode_ = null;

    public XmlNodeWrapper(XmlNode rootNode) {
        rootNode_ = rootNode;
    }

    /**
     *  Return a SERVER root node.
     */
    public XmlNode getServerRootNode() {
        XmlNode serverRootNode = null;
        if (rootNode_ != null)
            serverRootNode = rootNode_.findConfig("SERVER");
        return serverRootNode;
    }

    /***
     *  Return all Listen Socket Nodes (LS).
     */
    public XmlNode[] getAllListenSocketNodes() {
        XmlNode lsList[] = null;

        XmlNode serverRootNode = getServerRootNode();
        if (serverRootNode != null) {
            // Get the Listen childen
            int childCnt = 0;
            // The children are walked twice: once to size the array, then again from a fresh
            // iterator to fill it. The fill loop trusts that the tree does not change in between;
            // fewer children on the second pass would make next() fail.
            Iterator iterator = serverRootNode.iterate("LS");
            while (iterator.hasNext()) {
                iterator.next();
                childCnt++;
            }

            // No LS children returns null rather than an empty array, so callers must check for
            // null; the same holds for every getAll method here.
            if (childCnt == 0)
                return null;

            lsList = new XmlNode[childCnt];
            iterator = serverRootNode.iterate("LS");
            int i = 0;
            while (i < childCnt) {
                XmlNode lsNode = (XmlNode)iterator.next();
                lsList[i++] = lsNode;
            }
        }
        return (lsList);
    }

    public boolean isSuitableBatchUpdateNode(XmlNode currNode, String fileName,
                                String logLevel, String logSize) {
        // Check for the same log level, file name and log size.
        boolean suitable = true;

        // The log size is read from the property named "type" and the log level from "config";
        // with no "type" property the size check is skipped and any logSize matches.
        String maxLogFileSize =
                        getPropertyValue(currNode, "type");

        // If reading fails, for example no name attribute or no "config" property, the exception
        // is only printed and suitable stays true, so such a node counts as a match.
        try {
            String nodeFileName =
                (currNode.getAttribute("name")).getValue();

            // In case the file names do not match, the node is not suitable
            if (!nodeFileName.equals(fileName)) {
                suitable = false;
            } else {
                // file names match, so check the log level
                String nodeLogLevel =
                        getPropertyValue(currNode, "config");
                // A missing "config" property makes nodeLogLevel null; the NullPointerException
                // lands in the catch above, leaving the node suitable.
                if (!nodeLogLevel.equals(logLevel)) {
                    suitable = false;
                } else if (maxLogFileSize != null) {
                    // log levels same so check max log file size
                    if (!maxLogFileSize.equals(logSize)) {
                        suitable = false;
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("[XmlNodeWrapper:isSuitableBatchUpdateNode]"
                                 + ex);
        }
        return (suitable);
    }

    /**
     *  Get the first Event Node having the same Log properties.
     *  We need to return only one node.
     */
    public XmlNode getSuitableBatchUpdateNode(String fileName,
                                String logLevel, String logSize) {
        XmlNode currNode = null;
        XmlNode evtNodes[] = null;

        XmlNode[] nodes = getAllEventNodes();
        if (nodes == null || nodes.length <= 0) {
            return null;
        }

        // The count pass only tallies matches and its result is not used to pick the node; the
        // second loop returns the first matching EVENT node, in document order, or null when none
        // match.
        int cnt = 0;
        int size = nodes.length;

        for (int i=0; i<size; i++) {
            currNode = nodes[i];
            if (isSuitableBatchUpdateNode(currNode, fileName,
                        logLevel, logSize)) {
                cnt++;
            }
        }

        // The array is sized from the count but never filled or returned.
        evtNodes = new XmlNode[cnt];

        currNode = null;
        for (int i=0; i<size; i++) {
            if (isSuitableBatchUpdateNode(nodes[i], fileName,
                        logLevel, logSize)) {
                currNode = nodes[i];
                break;
            }
        }
        return currNode;
    }
    /**
     *  Get the node in Event Node that matches file name
     */
    public XmlNode getGarbageCollectionNode(String fileName, String type) {

        XmlNode currNode = null;

        XmlNode[] nodes = getAllEventNodes();
        if (nodes == null || nodes.length <= 0) {
            return null;
        }

        int cnt = 0;
        int size = nodes.length;

        // The count is not used; only the second loop below decides the result.
        for (int i=0; i<size; i++) {
            currNode = nodes[i];
            if (isGarbageCollectionNode(currNode, fileName, type)) {
                cnt++;
            }
        }

        currNode = null;
        for (int i=0; i<size; i++) {
            if (isGarbageCollectionNode(nodes[i], fileName, type)) {
                currNode = nodes[i];
                break;
            }
        }
        return currNode;
    }

    public boolean isGarbageCollectionNode(XmlNode currNode, String fileName,
                                            String type) {
        // Check for the same file name and type
        boolean suitable = true;

        String nodeType = getPropertyValue(currNode, "type");

        try {
            String nodeFileName =
                (currNode.getAttribute("name")).getValue();

            // In case the file names do not match, the node is not suitable
            if (!nodeFileName.equals(fileName)) {
                suitable = false;
            } else if (nodeType != null && !nodeType.equals(type)) {
                // file names match, so check the type
                suitable = false;
            }
        } catch (Exception ex) {
            System.out.println("[XmlNodeWrapper:isGarbageCollectionNode]"
                                 + ex);
        }
        return (suitable);
    }

    /**
     *  Return the Rotatelogs command Node in Event Node
     */
    public XmlNode getSuitableRotateLogNode(String fileName, String type) {

        XmlNode currNode = null;

        XmlNode[] nodes = getAllEventNodes();
        if (nodes == null || nodes.length <= 0) {
            return null;
        }

        int cnt = 0;
        int size = nodes.length;

        // The matching test here is isGarbageCollectionNode, not isRotateLogNode; the two apply
        // the same file-name and type rule.
        for (int i=0; i<size; i++) {
            currNode = nodes[i];
            if (isGarbageCollectionNode(currNode, fileName, type)) {
                cnt++;
            }
        }

        currNode = null;
        for (int i=0; i<size; i++) {
            if (isGarbageCollectionNode(nodes[i], fileName, type)) {
                currNode = nodes[i];
                break;
            }
        }
        return currNode;
    }

    public boolean isRotateLogNode(XmlNode currNode, String fileName,
                            String type) {
        // Check for the same file name and type
        boolean suitable = true;

        String nodeType = getPropertyValue(currNode, "type");

        try {
            String nodeFileName =
                (currNode.getAttribute("name")).getValue();

            // In case the file names do not match, the node is not suitable
            if (!nodeFileName.equals(fileName)) {
                suitable = false;
            } else if (nodeType != null && !nodeType.equals(type)) {
                // file names match, so check the type
                suitable = false;
            }
        } catch (Exception ex) {
            System.out.println("[XmlNodeWrapper:isRotateLogCommandNode]"
                                 + ex);
        }
        return (suitable);
    }

    /**
     *  Return the Event Nodes
     */
    public XmlNode[] getAllEventNodes() {
        XmlNode evtList[] = null;

        XmlNode serverRootNode = getServerRootNode();
        if (serverRootNode != null) {
            // Get the Event children
            int childCnt = 0;
            // Same two-pass count-then-fill as the LS lookup; null means no SERVER node or no
            // EVENT children.
            Iterator iterator = serverRootNode.iterate("EVENT");
            while (iterator.hasNext()) {
                iterator.next();
                childCnt++;
            }

            if (childCnt == 0)
                return null;

            evtList = new XmlNode[childCnt];
            iterator = serverRootNode.iterate("EVENT");
            int i = 0;
            while (i < childCnt) {
                XmlNode evtNode = (XmlNode)iterator.next();
                evtList[i++] = evtNode;
            }
        }
        return (evtList);
    }

    /**
     *  Return a Listen Socket Node with given name (LS).
     */
    public XmlNode getLSNode(String id) {
        XmlNode lsNode = null;
        String attrName = "id";

        XmlNode serverRootNode = getServerRootNode();
        if (serverRootNode != null) {
            // Get all Listen Socket Nodes
            Iterator iterator = serverRootNode.iterate("LS");
            while (iterator.hasNext()) {
                lsNode = (XmlNode)iterator.next();
                // The first LS with this id wins; duplicate ids after it are never reached.
                String idStr = lsNode.getString(attrName, null);
                // The id is compared against the node, so a node without an id never matches; a
                // null id argument throws instead of returning null.
                if (id.equals(idStr)) {
                    return lsNode;
                }
            }

        }
        return null;
    }

    /**
     * Get All VS Class Nodes
     */
    public XmlNode[] getAllVSClassNodes() {
        XmlNode clsList[] = null;

        XmlNode serverRootNode = getServerRootNode();
        if (serverRootNode != null) {
            // All VS Class Nodes
            int childCnt = 0;
            Iterator iterator = serverRootNode.iterate("VSCLASS");
            while (iterator.hasNext()) {
                iterator.next();
                childCnt++;
            }

            if (childCnt == 0)
                return null;

            clsList = new XmlNode[childCnt];
            iterator = serverRootNode.iterate("VSCLASS");

            int i = 0;
            while (i < childCnt) {
                XmlNode classNode = (XmlNode)iterator.next();
                clsList[i++] = classNode;
            }
        }
        return (clsList);
    }

    /**
     *  Find a VS CLASS with given name (class name)
     */
    public XmlNode getClassNode(String id) {
        XmlNode classNode = null;
        String attrName = "id";

        XmlNode serverRootNode = getServerRootNode();
        if (serverRootNode != null) {
            // Get all VS Nodes
            Iterator iterator = serverRootNode.iterate("VSCLASS");
            while (iterator.hasNext()) {
                classNode = (XmlNode)iterator.next();
                String idStr = classNode.getString(attrName, null);
                if (id.equals(idStr)) {
                    return classNode;
                }
            }
        }
        return null;
    }

    /*
     *  Return the Filecache Node.
     */
    public XmlNode getFileCacheNode() {
        XmlNode fileCacheNode = null;
        XmlNode serverRootNode = getServerRootNode();
        if (serverRootNode != null) {
            fileCacheNode = serverRootNode.findConfig("FILECACHE");
        }
        return fileCacheNode;
    }

    /***
     *  Return a VS Node with searching all of VS CLASS (VS).
     */
    public XmlNode getVSNode(String vsName) {
        XmlNode classNode = null;
        XmlNode vsNode = null;

        XmlNode serverRootNode = getServerRootNode();
        if (serverRootNode != null) {
            // Get all VS Class Nodes
            Iterator iterator = serverRootNode.iterate("VSCLASS");
            while (iterator.hasNext()) {
                classNode = (XmlNode)iterator.next();
                // Classes are searched in document order and the first VS with the name is
                // returned, so a VS name repeated in two classes resolves to the earlier class.
                vsNode = getVSNode(classNode, vsName);
                if (vsNode != null)
                    return vsNode;
            }

        }
        return null;
    }

    /***
     *  Return a VS Node with given name and VSCLASS (VS).
     */
    public XmlNode getVSNode(String clsName, String vsName) {
        XmlNode vsNode = null;
        XmlNode classNode = getClassNode(clsName);
        if (classNode != null) {
            vsNode = getVSNode(classNode, vsName);
        }
        return vsNode;
    }

    /***
     *  Return a VS Node with given name and VS CLASS (VS).
     *  Parent Node should be set.
     */
    private XmlNode getVSNode(XmlNode parentNode, String vsName) {
        XmlNode vsNode = null;
        String attrName = "id";

        if (parentNode != null) {
            // Get all VS Nodes
            Iterator iterator = parentNode.iterate("VS");
            while (iterator.hasNext()) {
                vsNode = (XmlNode)iterator.next();
                String idStr = vsNode.getString(attrName, null);
                if (vsName.equals(idStr)) {
                    return vsNode;
                }
            }
        }
        return null;
    }

    /**
     *  Find a User DB item within VS node after given name.
     */
    public XmlNode getVSUserDBNode(XmlNode vsNode, String userDBName) {
        XmlNode userDBNode = null;

        if (vsNode != null) {
            Iterator iterator = (vsNode).iterate("USERDB");
            while (iterator.hasNext()) {
                userDBNode = (XmlNode)iterator.next();
                String userDBNodeName = userDBNode.getString("id", null);
                if (userDBName.equals(userDBNodeName)) {
                    return userDBNode;
                }
            }
        }

        return null;
    }

    /**
     * Return a User DB Child Number within VS node
     */
    public int getVSUserDBCnt(XmlNode vsNode) {
        int itemCnt = 0;
        // Unlike the other helpers this does not check for null, so a null vsNode throws;
        // getVSAllUserDBNodes checks before calling it.
        Iterator iterator = (vsNode).iterate("USERDB");
        while (iterator.hasNext()) {
            itemCnt++;
            iterator.next();
        }
        return itemCnt;
    }

    /**
     *  Return User DB Nodes with array within VS node.
     */
    public XmlNode[] getVSAllUserDBNodes(XmlNode vsNode) {
        XmlNode[] userDBNodes = null;

        if (vsNode != null) {
            int itemCnt = getVSUserDBCnt(vsNode);
            if (itemCnt == 0)
                    return null;

            userDBNodes = new XmlNode[itemCnt];
            int i = 0;
            Iterator iterator = (vsNode).iterate("USERDB");

            // The count comes from a separate walk of the same children, so the tree must not
            // change between the count and this fill.
            while (i < itemCnt) {
                XmlNode userDBNode = (XmlNode)iterator.next();
                userDBNodes[i++] = userDBNode;
            }
        }
        return (userDBNodes);
    }

    /**
     * Return a parent CLASS name of given VS
     */
    public String getParentClassName(String vsId) {
        XmlNode[] clsList = getAllVSClassNodes();
        if (clsList == null)
            return null;
        int size = clsList.length;
        for (int i = 0; i < size; i++) {
            // Only VS nodes that are direct children of a class are searched; the first class
            // holding the id gives the answer.
            Iterator iterator = clsList[i].iterate("VS");
            while (iterator.hasNext()) {
                XmlNode vsNode = (XmlNode)iterator.next();
                String attrName = vsNode.getString("id", null);
                if (vsId.equals(attrName)) {
                    return clsList[i].getString("id", null);
                }
            }
        }
        return null;
    }

    /**
     * Return a QOSPARAMS Node
     */
    public XmlNode getQOSNode(XmlNode parentNode) {
        XmlNode qosNode = null;
        if (parentNode != null) {
            qosNode = parentNode.findConfig("QOSPARAMS");
        }
        return qosNode;
    }

    /**
     *  Return a LOG Node
     */
    public XmlNode getLOGNode() {
        XmlNode logNode = null;
        XmlNode serverRootNode = getServerRootNode();
        if (serverRootNode != null) {
            logNode = serverRootNode.findConfig("LOG");
        }
        return logNode;
    }

    /**
     *  Return a CACHE Node
     */
    public XmlNode getCacheNode() {
        XmlNode cacheNode = null;
        XmlNode serverRootNode = getServerRootNode();
        if (serverRootNode != null) {
            cacheNode = serverRootNode.findConfig("CACHE");
        }
        return cacheNode;
    }

    /**
     *  Return a GC Node in CACHE Node
     */
    public XmlNode getGCNode() {
        XmlNode gcNode = null;
        XmlNode cacheNode = getCacheNode();
        if (cacheNode != null) {
            gcNode = cacheNode.findConfig("GC");
        }
        return gcNode;
    }

    /**
     * Return a VARS Node
     *
     */
    public XmlNode getVarsNode(XmlNode parentNode) {
        XmlNode varsNode = null;
        if (parentNode != null) {
            varsNode = parentNode.findConfig("VARS");
        }
        return varsNode;
    }

    /**
     *  Return a JAVA Root Node.
     */
    public XmlNode getJavaConfigRootNode() {
        XmlNode javaNode = null;
        XmlNode serverRootNode = getServerRootNode();
        if (serverRootNode != null) {
            // Only the first JAVA child is taken; any later ones are ignored.
            Iterator iterator = serverRootNode.iterate("JAVA");
            if (iterator.hasNext()) { // only one node to be found
                javaNode = (XmlNode)iterator.next();
            }
        }
        return javaNode;
    }

    /**
     *  Return a Profiler Node.
     */
    public XmlNode getProfilerNode() {
        XmlNode profNode = null;
        XmlNode javaRootNode = getJavaConfigRootNode();
        if (javaRootNode != null) {
            Iterator iterator = javaRootNode.iterate("PROFILER");
            // Only the first PROFILER child is taken, and null means JAVA or PROFILER is absent.
            if (iterator.hasNext()) { // only one node to be found
                profNode = (XmlNode)iterator.next();
            }
        }
        return profNode;
    }

    /**
     *  Return a Security Node.
     */
    public XmlNode getSecurityNode() {
        XmlNode secNode = null;
        XmlNode javaRootNode = getJavaConfigRootNode();
        if (javaRootNode != null) {
            Iterator iterator = javaRootNode.iterate("SECURITY");
            // Only the first SECURITY child is taken; getAuthRealmNode and getAllAuthRealmNodes
            // depend on it.
            if (iterator.hasNext()) { // only one node to be found
                secNode = (XmlNode)iterator.next();
            }
        }
        return secNode;
    }

    /**
     *  Return a Auth Realm Node.
     */
    public XmlNode getAuthRealmNode(String name) {
        XmlNode authRealmNode = null;

        XmlNode secNode = getSecurityNode();
        if (secNode != null) {
            Iterator iterator = secNode.iterate("AUTHREALM");
            while (iterator.hasNext()) {
                XmlNode realmNode = (XmlNode)iterator.next();
                String attrName = realmNode.getString("name", null);
                // Realms are matched on the name attribute, not id; a null name throws once any
                // realm exists.
                if (name.equals(attrName)) {
                    authRealmNode = realmNode;
                    break;
                }
            }
        }
        return authRealmNode;
    }

    /**
     *  Return Auth Realm Nodes. (AUTHREALM)
     */
    public XmlNode[] getAllAuthRealmNodes() {
        XmlNode[] arList = null;

        XmlNode secNode = getSecurityNode();
        if (secNode != null) {
            // Get AuthRealm childen
            int childCnt = 0;
            Iterator iterator = secNode.iterate("AUTHREALM");
            while (iterator.hasNext()) {
                iterator.next();
                childCnt++;
            }

            if (childCnt == 0)
                return null;

            arList = new XmlNode[childCnt];
            // A fresh iterator is needed because the counting pass used up the first one.
            iterator = secNode.iterate("AUTHREALM"); // RESET
            int i = 0;
            while (i < childCnt) {
                XmlNode arNode = (XmlNode)iterator.next();
                arList[i++] = arNode;
            }
        }
        return (arList);
    }

    /**
     *  Return a Resources Node.
     */
    public XmlNode getResourcesNode() {
        XmlNode resNode = null;
        XmlNode javaRootNode = getJavaConfigRootNode();
        if (javaRootNode != null) {
            resNode = javaRootNode.findConfig("RESOURCES");
        }
        return resNode;
    }

    /**
     *  Return Custom Resource Nodes. (CUSTOMRESOURCE)
     */
    public XmlNode[] getAllCustomResourceNodes() {
        XmlNode[] arList = null;

        XmlNode resNode = getResourcesNode();
        if (resNode != null) {
            // Get CustomResource childen
            int childCnt = 0;
            Iterator iterator = resNode.iterate("CUSTOMRESOURCE");
            while (iterator.hasNext()) {
                iterator.next();
                childCnt++;
            }

            if (childCnt == 0)
                return null;

            arList = new XmlNode[childCnt];
            iterator = resNode.iterate("CUSTOMRESOURCE"); // RESET
            int i = 0;
            while (i < childCnt) {
                XmlNode arNode = (XmlNode)iterator.next();
                arList[i++] = arNode;
            }
        }
        return (arList);
    }

    /**
     *  Return JDBCResource Nodes. (JDBCRESOURCE)
     */
    public XmlNode[] getAllJDBCResourceNodes() {
        XmlNode[] arList = null;

        XmlNode resNode = getResourcesNode();
        if (resNode != null) {
            // Get JDBCResource childen
            int childCnt = 0;
            Iterator iterator = resNode.iterate("JDBCRESOURCE");
            while (iterator.hasNext()) {
                iterator.next();
                childCnt++;
            }

            if (childCnt == 0)
                return null;

            arList = new XmlNode[childCnt];
            iterator = resNode.iterate("JDBCRESOURCE"); // RESET
            int i = 0;
            while (i < childCnt) {
                XmlNode arNode = (XmlNode)iterator.next();
                arList[i++] = arNode;
            }
        }
        return (arList);
    }

    /**
     *  Return JDBCConnectionPool Nodes. (JDBCCONNECTIONPOOL)
     */
    public XmlNode[] getAllJDBCConnectionPoolNodes() {
        XmlNode[] arList = null;

        XmlNode resNode = getResourcesNode();
        if (resNode != null) {
            // Get JDBCConnectionPool childen
            int childCnt = 0;
            Iterator iterator = resNode.iterate("JDBCCONNECTIONPOOL");
            while (iterator.hasNext()) {
                iterator.next();
                childCnt++;
            }

            if (childCnt == 0)
                return null;

            arList = new XmlNode[childCnt];
            iterator = resNode.iterate("JDBCCONNECTIONPOOL"); // RESET
            int i = 0;
            while (i < childCnt) {
                XmlNode arNode = (XmlNode)iterator.next();
                arList[i++] = arNode;
            }
        }
        return (arList);
    }

    /**
     *  Return a Custom Resource Node with given name that matches JNDI name.
     */
    public XmlNode getCustomResourceNode(String resName) {
        XmlNode customResNode = null;
        String attrName = "jndiname";

        XmlNode resNode = getResourcesNode();
        if (resNode != null) {
            // Get all Custom Resource Nodes
            Iterator iterator = resNode.iterate("CUSTOMRESOURCE");
            while (iterator.hasNext()) {
                customResNode = (XmlNode)iterator.next();
                String resId = customResNode.getString(attrName, null);
                // Custom resources are matched on jndiname; a null resName throws once any such
                // child exists.
                if (resName.equals(resId)) {
                    return customResNode;
                }
            }
        }
        return null;
    }

    /**
     *  Return a ExternalJNDI Resource Node with given name that matches JNDI name.
     */
    public XmlNode getExternalJNDIResourceNode(String resName) {
        XmlNode resNode = null;
        String attrName = "jndiname";

        XmlNode resourceParentNode = getResourcesNode();
        if (resourceParentNode != null) {
            // Get all External JNDI Resource Nodes
            Iterator iterator = resourceParentNode.iterate("EXTERNALJNDIRESOURCE");
            while (iterator.hasNext()) {
                resNode = (XmlNode)iterator.next();
                String resId = resNode.getString(attrName, null);
                if (resName.equals(resId)) {
                    return resNode;
                }
            }
        }
        return null;
    }

    /**
     *  Return a JDBC Resource Node with given name that matches JNDI name.
     */
    public XmlNode getJDBCResourceNode(String resName) {
        XmlNode jdbcResNode = null;
        String attrName = "jndiname";

        XmlNode resNode = getResourcesNode();
        if (resNode != null) {
            // Get all JDBCResource Nodes
            Iterator iterator = resNode.iterate("JDBCRESOURCE");
            while (iterator.hasNext()) {
                jdbcResNode = (XmlNode)iterator.next();
                String resId = jdbcResNode.getString(attrName, null);
                if (resName.equals(resId)) {
                    return jdbcResNode;
                }
            }
        }
        return null;
    }

    /**
     *  Return a JDBCConnectionPool Node with given name.
     */
    public XmlNode getJDBCConnectionPoolNode(String pName) {
        XmlNode jdbcConPoolNode = null;
        // Connection pools are keyed by the name attribute, unlike the JDBC resources, which use
        // jndiname.
        String attrName = "name";
        XmlNode resNode = getResourcesNode();
        if (resNode != null) {
            // Get all JDBCConnectionPool Nodes
            Iterator iterator = resNode.iterate("JDBCCONNECTIONPOOL");
            while (iterator.hasNext()) {
                jdbcConPoolNode = (XmlNode)iterator.next();
                String poolName = jdbcConPoolNode.getString(attrName, null);
                if (pName.equals(poolName)) {
                    return jdbcConPoolNode;
                }
            }
        }
        return null;
    }

    /**
     *  Return External Resource Nodes. (EXTERNALJNDIRESOURCE)
     */
    public XmlNode[] getAllExternalResourceNodes() {
        XmlNode[] arList = null;

        XmlNode resNode = getResourcesNode();
        if (resNode != null) {
            // Get External Resource child nodes
            int childCnt = 0;
            Iterator iterator = resNode.iterate("EXTERNALJNDIRESOURCE");
            while (iterator.hasNext()) {
                iterator.next();
                childCnt++;
            }

            if (childCnt == 0)
                return null;

            arList = new XmlNode[childCnt];
            iterator = resNode.iterate("EXTERNALJNDIRESOURCE"); // RESET
            int i = 0;
            while (i < childCnt) {
                XmlNode arNode = (XmlNode)iterator.next();
                arList[i++] = arNode;
            }
        }
        return (arList);
    }

    /**
     *  Return VS Nodes. (VS)
     */
    public XmlNode[] getAllVSNodes(XmlNode vsNode) {
        XmlNode[] arList = null;

        if (vsNode != null) {
            // Get VS child nodes
            int childCnt = 0;
            Iterator iterator = vsNode.iterate("VS");
            while (iterator.hasNext()) {
                iterator.next();
                childCnt++;
            }

            if (childCnt == 0)
                return null;

            arList = new XmlNode[childCnt];
            iterator = vsNode.iterate("VS"); // RESET
            int i = 0;
            while (i < childCnt) {
                XmlNode arNode = (XmlNode)iterator.next();
                arList[i++] = arNode;
            }
        }
        return (arList);
    }

    /**
     * Update an attribute of a node based on given parameters.
     * If not found the given attribute, it is created new.
     */
    public boolean updateOrCreateAttribute(XmlNode node, String attrName,
                                            String attrVal) {
        // Always returns true; a null node throws here, unlike removeAttribute which checks for
        // null.
        node.setAttribute(attrName, attrVal, "", 0);
        return true;
    }

    /**
     * Remove an attribute of a node based on given param as attribute name.
     */
    public boolean removeAttribute(XmlNode node, String attrName) {
        if (node != null) {
            // Removal is by name through removeChild, the same call used for child elements
            // elsewhere.
            node.removeChild(attrName);
            return true;
        }
        return false;
    }

    /**
     * Update an element of a node based on given parameters.
     * If not found the element, it is created new.
     */
    public boolean updateOrCreateElement(XmlNode node, String elementName,
                                                String elementVal) {

        boolean found = false;
        Iterator iterator = node.iterate(elementName);
        while(iterator.hasNext()) {
            XmlNode actNode = (XmlNode)iterator.next();
            String value = actNode.getValue();
            // The loop only matches a child whose value already equals elementVal, so setValue
            // writes the same value back; any other value always leads to a new child, so repeated
            // calls with different values add siblings rather than replace one. The method always
            // returns true.
            if (elementVal.equals(value)) {
                actNode.setValue(elementVal);
                found = true;
                break;
            }
        }
        if (!found) {
            node.addChild(new XmlNode(node, elementName, elementVal, "", 0));
            found = true;
        }
        return found;
    }

    /**
     * Add a Element to a node.
     */
    public XmlNode createElement(XmlNode parentNode, String elementName) {
        XmlNode newNode = new XmlNode(parentNode, elementName, "", "", 0);
        parentNode.addChild(newNode);
        return newNode;
    }

    /**
     * Remove one element in a node based on given parameters.
     * Since many nodes can have the same name, the remove element must be found
     * using both name and value.
     */
    public boolean removeElement(XmlNode node, String elementName,
                                                String elementVal) {

        boolean found = false;
        Iterator iterator = node.iterate(elementName);
        while(iterator.hasNext()) {
            XmlNode actNode = (XmlNode)iterator.next();
            String value = actNode.getValue();
            // Only the first child with both the name and the exact value is removed; a null
            // elementVal throws.
            if (elementVal.equals(value)) {
                node.removeChild(actNode);
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Remove the child element with given name from a node.
     */
    public boolean removeElement(XmlNode node, String elementName) {

        if (node != null) {
            // If no child of that name exists, findConfig's result is still handed to removeChild
            // and true is returned, so true does not prove anything was removed.
            XmlNode childNode = node.findConfig(elementName);
            node.removeChild(childNode);
            return true;
        }
        return false;
    }

    /**
     * Return a value of  the given parameter as property name.
     * The returned value is a string, so if the value is int, it is parsed on
     * a caller side.
     */
    public String getPropertyValue(XmlNode node, String attrName) {
        // Properties are PROPERTY children whose name attribute holds the key and value attribute
        // the value. The first match wins; null means no such property, and a null node throws.
        Iterator iterator = node.iterate("PROPERTY");
        while(iterator.hasNext()) {
            XmlNode actNode = (XmlNode)iterator.next();
            String name = actNode.getString("name", null);
            if (attrName.equals(name)) {
                return actNode.getString("value", null);
            }
        }
        return null;
    }

    /**
     *  Set a Property Node with given values.
     */
    public boolean setProperty(XmlNode parentNode, String pName, String pVal){

        boolean replaced = false;

        // Check for existing Property Node
        Iterator iterator = parentNode.iterate("PROPERTY");
        while(iterator.hasNext()) {
            XmlNode actNode = (XmlNode)iterator.next();
            String name = actNode.getString("name", null);
            if (pName.equals(name)) {
                // The node value and both attributes are set, so the name and value attributes
                // stay in step with pVal. Only the first PROPERTY with a matching name is updated;
                // later duplicates keep their old value.
                actNode.setValue(pVal);
                replaced = true;

                updateOrCreateAttribute(actNode, "name", pName);
                updateOrCreateAttribute(actNode, "value", pVal);

                break;
            }
        }

        // A new PROPERTY element gets its attributes before it is attached to the parent, and is
        // appended after any existing children.
        if (!replaced) { // new Property Node
            XmlNode propertyNode = new XmlNode(parentNode, "PROPERTY",
                                                  "", "", 0);
            updateOrCreateAttribute(propertyNode, "name", pName);
            updateOrCreateAttribute(propertyNode, "value", pVal);
            parentNode.addChild(propertyNode);
        }
        return true;
    }

    /**
     * Remove All PROPERTY Elements in a node.
     */
    public boolean removeAllProperties(XmlNode parentNode) {
        // Children are removed while the same iterator keeps walking them; whether that is allowed
        // depends on how XmlNode.iterate builds its iterator, so keep the order of these calls
        // when changing it.
        Iterator iterator = parentNode.iterate("PROPERTY");
        while(iterator.hasNext()) {
            XmlNode actNode = (XmlNode)iterator.next();
            parentNode.removeChild(actNode);
        }
        return true;
    }

    /**
     * Remove a PROPERTY Element in a node specified by a name value.
     */
    public boolean removeProperty(XmlNode parentNode, String name) {
        Iterator iterator = parentNode.iterate("PROPERTY");
        while(iterator.hasNext()) {
            XmlNode actNode = (XmlNode)iterator.next();
            String propertyName = actNode.getString("name", null);
            if (name.equals(propertyName)) {
                parentNode.removeChild(actNode);
                // The return values are inverted against the other remove helpers: false means a
                // property was found and removed, true means none matched. Only the first property
                // with that name is removed.
                return false;
            }
        }
        return true;
    }

    /**
     * Return all PROPERTY Nodes of given node.
     */
    public XmlNode[] getAllPropertyNodes(XmlNode parentNode) {
        XmlNode[] arList = null;
        if (parentNode != null) {
            // Get PROPERTY child nodes
            int childCnt = 0;
            Iterator iterator = parentNode.iterate("PROPERTY");
            while (iterator.hasNext()) {
                iterator.next();
                childCnt++;
            }

            if (childCnt == 0)
                return null;

            arList = new XmlNode[childCnt];
            iterator = parentNode.iterate("PROPERTY"); // RESET
            int i = 0;
            while (i < childCnt) {
                XmlNode arNode = (XmlNode)iterator.next();
                arList[i++] = arNode;
            }
        }
        return (arList);
    }

    /**
     * Return all property names
     */
    public String[] getAllPropertyNames(XmlNode parentNode) {
        String[] arName = null;
        XmlNode[] xmlNodeList = getAllPropertyNodes(parentNode);
        if (xmlNodeList != null) {
            int cnt = xmlNodeList.length;
            // Collect the name of each PROPERTY node
            Vector vList = new Vector();
            int i = 0;
            while (i < cnt) {
                // A property without a name attribute adds a null entry, so the array keeps one
                // slot per PROPERTY node in document order.
                vList.add(xmlNodeList[i++].getString("name", null));
            }
            arName = new String[vList.size()];
            vList.toArray(arName);
        }
        return (arName);
    }

    /**
     * Return all property values
     */
    public String[] getAllPropertyValues(XmlNode parentNode) {
        String[] arList = null;
        XmlNode[] xmlNodeList = getAllPropertyNodes(parentNode);
        if (xmlNodeList != null) {
            int cnt = xmlNodeList.length;
            // Collect the value of each PROPERTY node
            Vector vList = new Vector();
            int i = 0;
            while (i < cnt) {
                // Values line up with getAllPropertyNames by index, since both read the same nodes
                // in the same order; a missing value attribute gives null.
                vList.add(xmlNodeList[i++].getString("value", null));
            }
            arList = new String[vList.size()];
            vList.toArray(arList);
        }
        return (arList);
    }

    /**
     *  Xml Construction Valication for duplication of Child Node ID.
     */
    public boolean isElementIdAvailable(String name, String id) {
        XmlNode serverNode = getServerRootNode();

        // The name argument is not used; availability depends only on the id, searched across the
        // whole SERVER subtree. A missing SERVER node passes null below, which is dereferenced at
        // once.
        return true && isElementIdAvailable(serverNode , id);
    }


    /**
     *  Core Function for lower classes to check whether or not
     *  they Create new element.
     */
    private boolean isElementIdAvailable(XmlNode parentNode, String id) {

        boolean available = true;

        // The id is compared on this node before its children, so the server node itself counts as
        // a taken id; the walk recurses through every element, not only direct children.
        String idStr = parentNode.getString("id", null);
        if (id.equals(idStr)) {
            return false;
        }

        // Check Children
        Iterator iterator = parentNode.iterate();

        while (iterator.hasNext()) {
            XmlNode childNode = (XmlNode)iterator.next();
            // The non-short-circuit & is harmless here because the loop breaks as soon as
            // available turns false, so at most one failed subtree is ever visited.
            available = available& isElementIdAvailable(childNode, id);
            if (!available) {
                break;
            }
        }

        return available;
    }


}
