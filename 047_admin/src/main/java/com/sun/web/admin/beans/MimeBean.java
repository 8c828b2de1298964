/*
 * Reads MIME settings from an instance's configuration tree. For a chosen virtual-server class it
 * lists each virtual server's id and mime reference, and for the server it lists the id and file
 * of each MIME entry. init fills all four arrays once and the getters return them as they are.
 * getFile maps a MIME id to its file through the parallel id and file arrays.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.util.Iterator;

public class MimeBean {
    private XmlNode root = null;
    private String[] vslist = null;
    private String[] vsMimeList = null;
    private String[] mimeTypes = null;
    private String[] mimeIds = null;
    
    public MimeBean(){
    }
    
    public void init(String serverRoot, String instanceName, String vsClass) throws Exception {
        root = AdminConfig.getInstance(serverRoot, instanceName);
        XmlNode serverNode = root.findConfig("SERVER");
        XmlNode contextNode = null;
        int maxn = 0;
        int count = 0;
        XmlNode subNode;
        // Picks the first VSCLASS whose id equals vsClass. If none matches, vslist and vsMimeList
        // stay null.
        Iterator it = serverNode.iterate("VSCLASS");
        while(it.hasNext()) {
            subNode = (XmlNode)it.next();
            if(subNode.getString("id", "null").equals(vsClass)) {
                contextNode = subNode ;
                break;
            }
        }
        
        // VS info
        if (contextNode != null) {
            // A counting pass sizes the arrays before a second pass fills them. A missing id or
            // mime attribute becomes the string "null".
            for( Iterator vs = contextNode.iterate("VS"); vs.hasNext(); maxn++) {
                subNode = (XmlNode)vs.next();
            }
            
            vslist = new String[maxn];
            vsMimeList = new String[maxn];
            for( Iterator vs = contextNode.iterate("VS"); vs.hasNext(); ) {
                subNode = (XmlNode)vs.next();
                vslist[count] = subNode.getString("id", "null");
                vsMimeList[count++] = subNode.getString("mime", "null");
            }
        }
        
        // Mime Types
        maxn = 0;
        count = 0;
        for( Iterator i = serverNode.iterate("MIME"); i.hasNext(); maxn++) {
            subNode = (XmlNode)i.next();
        }
        mimeTypes = new String[maxn];
        mimeIds = new String[maxn];
        for( Iterator i = serverNode.iterate("MIME"); i.hasNext(); ) {
            subNode = (XmlNode)i.next();
            mimeIds[count] = subNode.getString("id", "null");
            mimeTypes[count++] = subNode.getString("file", "null");
        }
    }
    
    public String[] getAllMimeTypes() {
        return mimeTypes;
    }
    
    public String[] getAllMimeIds() {
        return mimeIds;
    }
    
    public String[] getVSList() {
        return vslist;
    }
    
    public String[] getVSMimeList() {
        return vsMimeList;
    }
    
    /**
     * Searches the parallel arrays in order and returns an empty string for an unknown id. It
     * needs init to have run, since mimeIds is null before that.
     */
    public String getFile(String id) {
        for(int i=0; i<getAllMimeIds().length; i++) {
            if(mimeIds[i].equals(id))
                return mimeTypes[i];
        }
        
        return "";
    }
}
