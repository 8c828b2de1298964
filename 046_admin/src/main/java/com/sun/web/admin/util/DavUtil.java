package com.sun.web.admin.util;

import com.sun.web.admin.beans.DAVLockInfo;
import com.sun.web.admin.beans.XmlNodeWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * DAV Utilities
 *
 */

public class DavUtil {

    static {
        // Loads the native library that backs getNativeLockInfo and expireLock; class loading
        // fails if it is not on the library path.
        System.loadLibrary("AdminNativeUtil");
    }

    public static final String DL_ATTR_URL = "url";
    public static final String DL_ATTR_OWNER = "owner";
    public static final String DL_ATTR_TIMEOUT = "timeout";
    public static final String DL_ATTR_LOCKTYPE = "locktype";
    public static final String DL_ATTR_LOCKSCOPE = "lockscope";
    public static final String DL_ATTR_OPQTOKEN = "opaquelocktoken";
    public static final String DL_ATTR_SEPARATOR = "|";
    public static final String DL_LOCK_TIMEOUT_DEFAULT = "DOES NOT EXPIRE";
    /**
     * Shared by sort(); the comparator keeps no state, so one instance serves all callers.
     */
    private static LockInfoComparator lic = new LockInfoComparator();

    public native static String[] getNativeLockInfo(String installDir, String serverId);

    public native static boolean expireLock(String installDir, String serverId, String uri);

    /**
        Checks for webdav resources for duplicates...

        The operation will fail when, 
          1. There is a WebDAV collection with the given URI
          2.  Another webdav resource  is being mapped
              to the same content wrt a different collection 
     */
    public static boolean checkForDuplicate(String installRoot, String serverID, String vsClassID, String vsid, String uri, String docroot) {
        // Stays false unless a collection shares the docroot; a matching uri returns true at once
        // instead.
        boolean result = false;

        try {
            XmlNode vsNode = DavUtil.getVSNode(installRoot, serverID, vsid, vsClassID);
            if (vsNode == null) {
                throw new Exception("vsnode is non-existent, we are in lalala...land");
            }
            // Only the first DAV element of the virtual server is examined.
            Iterator davItr = vsNode.iterate("DAV");
            if (davItr.hasNext()) {
                XmlNode davNode = (XmlNode) davItr.next();
                if (davNode == null) {
                    return result;
                }
                Iterator itr = davNode.iterate("DAVCOLLECTION");
                String uri1 = null;
                String docroot1 = null;
                while (itr.hasNext()) {
                    XmlNode xn1 = (XmlNode) itr.next();
                    // A collection without a uri or sourceuri is skipped for that check rather
                    // than treated as a match.
                    uri1 = xn1.getString("uri", null);
                    docroot1 = xn1.getString("sourceuri", null);
                    // Try to find the same uri 
                    // We could easily limit the scope to within a 
                    // vsClass if needed, use vsClassID for that.
                    if ((uri1 != null) && (uri != null)) {
                        if (uri1.equals(uri)) {
                            // Matches
                            return true;
                        }
                    }

                    if ((docroot1 != null) && (docroot != null)) {
                        if (docroot1.equals(docroot)) {
                            // A docroot match does not stop the loop, so a later uri match still
                            // returns true directly.
                            result = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Return the default.
        }

        // Any exception, including a missing VS node, ends up here as false, that is, as "no
        // duplicate".
        return result;
    }

    /**
     * This function returns an array of the lockdbs for a
     * virtual server
     *
     * @param vsid the virtual server id.
     * @return an String[] of all the different lockdbs.
     */
    public static String[] getLockDBs(String vsid, String installDir,
            String serverID, String vsClassID) {
        ArrayList result = new ArrayList();

        try {
            XmlNode vsNode = DavUtil.getVSNode(installDir, serverID, vsid, vsClassID);
            if (vsNode == null)
                throw new Exception("<VS> element null for id : " + vsid);

            Iterator itr = vsNode.iterate("DAV");
            if (itr.hasNext()) {
                XmlNode davNode = (XmlNode) itr.next();

                // The DAV element's own lockdb comes first in the result, ahead of the
                // per-collection ones.
                String lockdb = davNode.getString("lockdb", null);
                if ((lockdb != null) && (!lockdb.equals("")))
                    result.add(SlashUtil.de_slashes(lockdb));

                Iterator itr2 = davNode.iterate("DAVCOLLECTION");
                String value = null;
                while (itr2.hasNext()) {
                    XmlNode davColNode = (XmlNode) itr2.next();
                    value = davColNode.getString("lockdb", null);
                    if ((value != null) && (value.equals("") == false)) {
                        // Duplicates are detected after slash normalisation, so two spellings of
                        // the same path give one entry.
                        if (contains(result, value) == false)
                            result.add(SlashUtil.de_slashes(value));
                    }
                }
            }
        } catch (Exception e) {
            // Errors are only logged; callers get whatever was collected before the failure,
            // possibly an empty array.
            System.out.println("DavUtil.getLockDBs --> " + e);
        }

        return (String[]) result.toArray(new String[result.size()]);
    }

    public static HashMap getURIsForLockDBs(String vsid, String installDir,
            String serverID, String vsClassID, String[] lockDBs) {
        // Maps each normalised lockdb to the list of collection uris that use it.
        HashMap result = new HashMap();

        try {
            // Populate the result so that we do not have null 
            // arraylist objects and make the ArrayList within our
            // control. 
            if ((lockDBs != null) && (lockDBs.length > 0)) {
                // Pre-creating a list per lockdb means lookups below only return null for a lockdb
                // not passed in.
                for (int lc = 0; lc < lockDBs.length; lc++)
                    result.put(SlashUtil.de_slashes(lockDBs[lc]), new ArrayList());
            }

            XmlNode vsNode = DavUtil.getVSNode(installDir, serverID, vsid, vsClassID);
            if (vsNode == null)
                throw new Exception("<VS> element null for id : " + vsid);

            Iterator itr = vsNode.iterate("DAV");
            if (itr.hasNext()) {
                XmlNode davNode = (XmlNode) itr.next();

                // Get the main lockdb so that nulls between DC nodes
                // can fill with default lockdb.
                String lockdb = davNode.getString("lockdb", null);

                Iterator itr2 = davNode.iterate("DAVCOLLECTION");
                XmlNode davColNode = null;
                String value1 = null, value2 = null;
                while (itr2.hasNext()) {
                    davColNode = (XmlNode) itr2.next();
                    value1 = davColNode.getString("lockdb", null);
                    value2 = davColNode.getString("uri", null);
                    // Lookup normalises the lockdb the same way the keys were normalised.
                    if ((value1 != null) && (value1.equals("") == false)) {
                        ((ArrayList) result.get(SlashUtil.de_slashes(value1))).add(value2);
                    }
                    // Use the default lockdb here.
                    else if ((lockdb != null) && (!lockdb.equals(""))) {
                        ((ArrayList) result.get(SlashUtil.de_slashes(lockdb))).add(value2);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("DavUtil.getURIsforLockDBs --> " + e);
        }

        return result;
    }

    public static String[] getAllURIs(String vsid, String installDir,
            String serverID, String vsClassID) throws Exception {

        ArrayList result = new ArrayList();

        // Unlike the other lookups, this one propagates the missing-VS exception to the caller.
        XmlNode vsNode = DavUtil.getVSNode(installDir, serverID, vsid, vsClassID);
        if (vsNode == null)
            throw new Exception("<VS> element null for id : " + vsid);

        Iterator itr = vsNode.iterate("DAV");
        if (itr.hasNext()) {
            XmlNode davNode = (XmlNode) itr.next();

            davNode.getString("lockdb", null);

            Iterator itr2 = davNode.iterate("DAVCOLLECTION");
            XmlNode davColNode = null;
            String uri = null;
            while (itr2.hasNext()) {
                davColNode = (XmlNode) itr2.next();
                uri = davColNode.getString("uri", null);
                // A collection without a uri adds a null entry.
                result.add(uri);
            }
        }

        return (String[]) result.toArray(new String[result.size()]);
    }

    /**
     * This function converts the string rep. of locks in to an
     * array of DAVLockInfo objects to directly work with.
     *
     * @param installRoot - the install root passed to getNativeLockInfo.
     * @param serverID - our server id.
     *
     * @return a DAVLockInfo[] or nulls.
     */
    public static DAVLockInfo[] getLockInfo(String installRoot, String serverID) {

        // Each native entry is one lock as "key=value" fields joined by "|".
        String[] locks = getNativeLockInfo(installRoot, serverID);

        if ((locks == null) || (locks.length == 0))
            return null;

        ArrayList list = new ArrayList();
        StringTokenizer st = null;

        for (int lc = 0; lc < locks.length; lc++) {
            st = new StringTokenizer(locks[lc], "|");
            // Following Strings will hold the individual lock 
            // details for each resource.
            String url = null;
            // These are declared for each lock, so a field absent from one entry stays unset.
            String owner = null;
            String lockscope = null;
            String timeout = null;
            String opaquelocktoken = null;
            while (st.hasMoreTokens()) {
                String temp = st.nextToken();
                // Matching is by prefix; the value is everything after the first '='.
                if (temp.startsWith("url")) {
                    url = temp.substring((temp.indexOf("=") + 1));
                }
                if (temp.startsWith("owner")) {
                    owner = temp.substring((temp.indexOf("=") + 1));
                }
                if (temp.startsWith("lockscope")) {
                    lockscope = temp.substring((temp.indexOf("=") + 1));
                }
                if (temp.startsWith("timeout")) {
                    timeout = temp.substring((temp.indexOf("=") + 1));
                }
                // Runs for every token, so a lock whose timeout is absent gets
                // DL_LOCK_TIMEOUT_DEFAULT.
                timeout = (timeout == null) ? "DOES NOT EXPIRE" : timeout;

                if (temp.startsWith("opaquelocktoken")) {
                    opaquelocktoken = temp.substring((temp.indexOf("=") + 1));
                }
            } // end of st-while
            // End for an individual lock node and add one entry
            // to the list.
            DAVLockInfo dli = new DAVLockInfo(url, owner, timeout);
            dli.setLockScope(lockscope);
            dli.setLockToken(opaquelocktoken);
            list.add(dli);
        }

        // Locks are returned ordered by URL when there are three or more.
        DAVLockInfo[] result = sort(list);

        // sort() returns a non-empty array for a non-empty list, so this fallback only covers an
        // empty result.
        if (result == null || result.length == 0)
            result = (DAVLockInfo[]) list.toArray(new DAVLockInfo[locks.length]);

        return result;
    }

    // Returns null if there is an error.
    public static XmlNode getVSNode(String installRoot, String serverID, String vsid, String vsClassID) {
        XmlNode vsNode = null;
        try {
            // Example: installRoot "/opt/ws" and serverID "https-vs1" give serverRoot
            // "/opt/ws/https-vs1".
            String serverRoot = SlashUtil.de_slashes(installRoot) + '/' + serverID;
            String xmlPath = null;

            // The admin server is read from its live config; every other instance is read from
            // conf_bk.
            if (serverID.equals("https-admserv"))
                xmlPath = serverRoot + "/config/server.xml";
            else
                xmlPath = serverRoot + "/conf_bk/server.xml";

            XmlConfig xmlConfig = new XmlConfig(xmlPath);
            XmlNode serverNode = xmlConfig.parseConfig();
            XmlNodeWrapper xnw = new XmlNodeWrapper(serverNode);
            if (vsid == null) {
                throw new Exception("cannot get to <VS> node without a valid vsid");
            } else {
                // With no class id given, the class is looked up from the virtual server id.
                if (vsClassID == null)
                    vsClassID = xnw.getParentClassName(vsid);
                vsNode = xnw.getVSNode(vsClassID, vsid);
            }
        } catch (Exception e) {
            // Parse or lookup failures are logged and turn into a null return.
            System.out.println("DavUtil.getVSNode --> " + e);
        }

        return vsNode;
    }

    private static DAVLockInfo[] sort(List input) {
        ArrayList temp = (ArrayList) input;
        DAVLockInfo[] result = null;

        // Fewer than three locks are returned in their original order.
        if (lic == null || input == null || input.size() < 3)
            result = (DAVLockInfo[]) input.toArray(new DAVLockInfo[input.size()]);
        else {
            result = (DAVLockInfo[]) temp.toArray(new DAVLockInfo[temp.size()]);
            Arrays.sort(result, lic);
        }

        return result;
    }

    //
    // This checks if the passed lockdb is contained in the list.
    //
    private static boolean contains(ArrayList list, String lockdb) {
        boolean result = false;
        String temp1 = SlashUtil.de_slashes(lockdb);
        String temp2 = null;
        for (int lc = 0; lc < list.size(); lc++) {
            temp2 = (String) list.get(lc);
            // Both sides are normalised so stored and incoming paths compare alike whatever their
            // slashes.
            if (SlashUtil.de_slashes(temp2).equals(temp1) == true) {
                result = true;
                break;
            }
        }

        return result;
    }

    private static class LockInfoComparator implements Comparator {

        public int compare(Object arg1, Object arg2) {
            DAVLockInfo arg3 = (DAVLockInfo) arg1;
            DAVLockInfo arg4 = (DAVLockInfo) arg2;

            // Orders by URL string; a lock with a null URL throws here.
            if (arg3.getURL().compareTo(arg4.getURL()) > 0)
                return 1;
            if (arg3.getURL().compareTo(arg4.getURL()) < 0)
                return -1;
            return 0;
        }
    }

}
