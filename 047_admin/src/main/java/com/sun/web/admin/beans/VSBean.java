package com.sun.web.admin.beans;

import com.sun.web.admin.util.MiscUtil;
import com.sun.web.admin.util.XmlNode;

import java.util.Iterator;
import java.util.Vector;

/**
 * This JavaBean has the utility methods for managing Virtual Servers.
 */

public class VSBean {

    /**
     * This "root" variable will have the XmlNode of server.xml for the
     * server instance
     */

    private XmlNode root = null;

    private String[] lsList = null;
    private String[] ipList = null;
    private String[] portList = null;
    private String[] covsList = null;
    private String[] secList = null;
    private Vector defaultvs = null;



    /**
     * Initialize the server.xml as an XmlNode
     */
    public void init(String serverRoot, String instance) throws Exception {
        root = AdminConfig.getInstance(serverRoot, instance);
        initialize();
    }


    /**
     * Same as init(String, String); the third argument is ignored.
     */
    public void init(String serverRoot, String instance,String xx)
        	throws Exception {
        root = AdminConfig.getInstance(serverRoot, instance);
        initialize();
    }


    /**
     * This overload only sets root; it never runs initialize(), so the listen socket arrays and
     * defaultvs stay null until a String-based init is called.
     */
    public void init(String serverRoot, XmlNode node) {
        root = node;
    }


    private void initialize(){
        // The LS children are counted in a first pass so the three parallel arrays can be sized
        // exactly before the second pass fills them.
        int i = 0;
        XmlNode server = root.findConfig("SERVER");
        String id;
        for (Iterator it = server.iterate("LS") ; it.hasNext(); ) {
                XmlNode lsNode = (XmlNode) it.next();
                i++;
        }
        lsList = new String[i]; 
        ipList = new String[i];
        portList = new String[i];
        Vector securelist = new Vector();
        defaultvs = new Vector();
        i = 0;
        for (Iterator lsit = server.iterate("LS") ; lsit.hasNext(); ) {
                XmlNode lsNode = (XmlNode) lsit.next();
                // A missing attribute comes back as the text "null", not a Java null, so the
                // arrays never hold null entries.
                id = lsNode.getString("id", "null");
                lsList[i] = id;
                ipList[i] = lsNode.getString("ip", "null");
                portList[i++] = lsNode.getString("port", "null");
                // Only the exact lower-case value "on" marks a socket as secure; "ON" or "true" do
                // not.
                if (lsNode.getString("security", "null").equals("on"))
                    securelist.add(id);    
    
        }
        // Vector.toArray() returns Object[], which cannot be cast to String[]; each element is
        // therefore copied by toString().
        Object[] tmp = securelist.toArray();
        secList = new String[tmp.length];
        for (int counter = 0; counter < tmp.length ; counter++)
    	    secList[counter] = tmp[counter].toString();
        // can not simply do secList = (String[])securelist.toArray();
    }

    /**
     * Returns the listen sockets configured.
     *
     * return String[], the list of listen sockets configured
     * eg: The return array could be "http","https"
     */

    public String[] getListenSockets() {
    	return lsList;
    }

    /**
     * IP address for the listen sockets configured.
     *
     * return String[], the list of IP addresses of listen sockets configured
     * eg: If listen sockets are http and https, following could be the return value
     * {"0.0.0.0","203.0.113.10"}
     */

    public String[] getIps() {
        return ipList;
    }

    /**
     * Ports assigned to the listen sockets configured.
     *
     * return String[], the port numbers for the list of listen sockets configured
     * eg: If listen sockets are http and https, possible return value
     * {"8090", "8091"}
     */

    public String[] getPorts() {
        return portList;
    }

    /**
     * Gets the list of listen sockets secure=on
     *
     * return String[], the list of listen sockets secure=on
     * eg: If listen sockets are http and https and if only https is secure=on,
     * possible return value { "https" }
     */

    public String[] getSecureLSList() {
        return secList;
    }

    /**
     * Returns the sorted ids of all configured virtual servers whose
     * state is not off.
     */


    public String[] getAvailableDefaultVS() {
	// Ids are trimmed before being collected, and a virtual server is left out only when its
	// trimmed state matches "off" ignoring case, so a missing state ("null") counts as available.
	XmlNode server = root.findConfig("SERVER");
    	String id;
        Vector vs = new Vector();
    	for (Iterator it = server.iterate("VSCLASS") ; it.hasNext(); ) {
        	XmlNode vsNode = (XmlNode) it.next();
   		   for (Iterator vsit = vsNode.iterate("VS") ; vsit.hasNext(); ) {
        	    	XmlNode vsNode1 = (XmlNode) vsit.next();
        		id = vsNode1.getString("id", "null").trim();
        		if (!((vsNode1.getString("state", "null")).trim()).equalsIgnoreCase("off"))
        	    	    vs.add(id);
    		}
    	}
    	return getStringArrayFromVector(vs);
    }
 

    public String[] getAllVS(String classId) {
        String currentId = null;
	// Only the first http-service child is used; if there is none, the SERVER node itself is
	// searched for VSCLASS children.
        XmlNode server = root.findConfig("SERVER");
	Iterator servers = server.iterate("http-service");
        if ( servers.hasNext()){
                server = (XmlNode) servers.next();
        }
        Vector vseslist = new Vector();
        Iterator it = server.iterate("VSCLASS");
        while (it.hasNext()){
            XmlNode classNode  = (XmlNode) it.next();
            // A VSCLASS without an id returns null here, and the equals call then throws; the loop
            // stops after the first class whose id matches.
            currentId = classNode.getString("id", null);
            if ( ! currentId.equals( classId )){
                continue;
            }
            Iterator it1 = classNode.iterate("VS");
            while(it1.hasNext()){
                XmlNode vsnode = (XmlNode) it1.next();
                vseslist.add((vsnode.getString("id", null)).trim());
            }
            break;
        }
        return getStringArrayFromVector(vseslist);
    }
 

    public String[] getAllVS() {
	XmlNode server = root.findConfig("SERVER");
    	String id;
        Vector vs = new Vector();
    	for (Iterator it = server.iterate("VSCLASS") ; it.hasNext(); ) {
        	XmlNode vsNode = (XmlNode) it.next();
   		for (Iterator vsit = vsNode.iterate("VS") ; vsit.hasNext(); ) {
        	    XmlNode vsNode1 = (XmlNode) vsit.next();
        	    id = vsNode1.getString("id", "null").trim();
        	    vs.add(id);
    		}
    	}
    	return getStringArrayFromVector(vs);
    }

    /*
     * Get the list of virtual servers using specified lsId
     * @param lsId The unique identifier for the http listener for which we want
     *             to find out the associated virtual servers, if any.
     * @return An array of unique identifiers, each of which is an identifier
     *         for a different virtual server that is associated with specified
     *         lsId. Can be empty but never null.
     */
    public String[] getAllVSUsingLS( String lsId )
        	throws Exception {
        Iterator vsclassesit = root.findConfig("SERVER").iterate("VSCLASS");
        Iterator vsit;
        XmlNode vsclassnode;
        XmlNode vsnode;
        String vsid;
        Vector vslist = new Vector();
        while( vsclassesit.hasNext() ) {
            vsclassnode = (XmlNode) vsclassesit.next();
            vsit = vsclassnode.iterate("VS");
            while( vsit.hasNext() ) {
                vsnode = (XmlNode) vsit.next();
                vsid = (vsnode.getString("id", "null")).trim();
                // connections is split into listener ids; a virtual server is added at most once
                // even if it lists the same listener twice.
                String[] roots = MiscUtil.tokenizeArr(
                        vsnode.getString("connections", "null") );
                for( int i = 0; i < roots.length; i++ ) {
                    if( roots[i].equals( lsId ) ) {
                        vslist.add( vsid );
                        break; // no need to continue this inner loop
                    }
                }
            }
        }
        // From the vector create a String array
        return getStringArrayFromVector(vslist);
    }


    /**
     * Converts a vector to an array of string objects.
     * @param v Vector
     * @return An array of string objects whose elements are the content
     *         of the given vector.
     */
    public static String[] getStringArrayFromVector( Vector v ) {
        // From the vector create a String array
        Object[] tmp = v.toArray();
        // Every element must be a String or the cast throws ClassCastException; the result is
        // always sorted ascending.
        String[] res = new String[tmp.length];

        for( int i = 0; i < tmp.length; i++ ) {
            res[i] = (String) tmp[i];
        }
        sort( res );
        return res;
    }

    /* 
     * Returns all Default VS
     *
     * @return  list of Default VS
     */
    public String[] getAllDefaultVS() {
    	return getStringArrayFromVector(defaultvs);
    }

    /**
     * An empty array gives high = -1, but the guard in the five-argument sort returns before any
     * index is used.
     */
    public static void sort(String[] keys) {
        sort(keys, null, 0, keys.length -1, true);
    }

    public static void sort(String[] keys, String[] data, 
                            int low, int high, boolean dir) {
       // The guard tests the whole array length, not the low..high range, so recursive calls rely
       // on low < j and i < high to stop.
       if (keys == null || keys.length < 2) return;

       /* Sort the given key array using quick sort algorithm */
 
       int i = low;     /* index of left-to-right scan */
       int j = high;    /* index of right-to-left scan */
      
       String tmpKey;   /* temporary key, used for swapping */

       // With dir true keys end up ascending and with false descending; data, when not null, gets
       // the same swaps so it stays aligned with keys.
       String pivotKey = keys[(low + high) / 2];     /* pivot key */

       do {
          if (dir) { 

             /* Scan from left to right to find those keys that are */
             /* larger than the pivot key. */
             while (i < high && pivotKey.compareTo(keys[i]) > 0) i++;
            
             /* Scan from right to left to find those keys that are */
             /* smaller than the pivot key. */
             while (j > low && pivotKey.compareTo(keys[j]) < 0) j--;
          } else {
             while (i < high && pivotKey.compareTo(keys[i]) < 0) i++;
             while (j > low && pivotKey.compareTo(keys[j]) > 0) j--;
          }

          if (i < j) {
             /* Interchange the two keys */
             tmpKey = keys[i];
             keys[i] = keys[j];
             keys[j] = tmpKey;

             if (data != null) {
                tmpKey = data[i];
                data[i] = data[j];
                data[j] = tmpKey;
             }
          }

          // Moving both indices after every meeting point, even without a swap, keeps the scan
          // from looping forever on keys equal to the pivot.
          if (i <= j) { i++; j--; }
       } while (i <= j);
 
       /* Recursion portion of the algorithm */
       if (low < j) sort(keys, data, low, j, dir);
       if (i < high) sort(keys, data, i, high, dir);
    }
 

}

/* class VSBean */
