/*
 * Reads every listen socket of a server instance's configuration into parallel arrays for display
 * and proposes values for a new socket. init must run first. It loads the configuration through
 * AdminConfig, fills the arrays so that index i describes the same socket in each, and strips the
 * https- prefix from the instance name. getSuggestedId combines the loaded ids with the wrapper's
 * availability check to find a free id.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.ValidateUtil;
import com.sun.web.admin.util.XmlNode;

import java.util.Arrays;

public class ListenSockets {
    private XmlNodeWrapper wrapperXmlNode_ = null;
    private String        servername       = null;
    private String[]  lslist             = null;
    private String[]  iplist             = null;
    private String[]  portlist           = null;
    private String[]  servernamelist     = null;
    private String[]  defaultvslist      = null;
    private String[]  defaultvsclasslist = null;
    private boolean[] securitylist       = null;

    public ListenSockets() {
        super();
    }

    public void init(String rootDir, String servername) throws IllegalArgumentException, Exception {
        XmlNode instance = AdminConfig.getInstance(rootDir, servername);
        this.wrapperXmlNode_ = new XmlNodeWrapper(instance);
        XmlNode[] listenSockets = wrapperXmlNode_.getAllListenSocketNodes();
        // With no listen sockets n stays 0, so every array is empty rather than null and the
        // getters and loops below still work.
        int n = 0;
        if (listenSockets != null) {
            n = listenSockets.length;			
        }
        lslist             = new String[n];
        iplist             = new String[n];
        portlist           = new String[n];
        servernamelist     = new String[n];
        defaultvslist      = new String[n];
        defaultvsclasslist = new String[n];
        securitylist       = new boolean[n];
        for (int i=0; i<n; i++) {
            // Absent attributes become the literal string "null" rather than a Java null.
            lslist[i]             = listenSockets[i].getString( "id", "null");
            iplist[i]             = listenSockets[i].getString( "ip", "null");
            portlist[i]           = listenSockets[i].getString( "port", "null");
            servernamelist[i]     = listenSockets[i].getString( "servername", "null");
            defaultvslist[i]      = listenSockets[i].getString( "defaultvs", "null");
            // Class of the default virtual server, looked up by the wrapper from the id just read.
            defaultvsclasslist[i] = wrapperXmlNode_.getParentClassName( defaultvslist[i] );
            securitylist[i]       = isSecure( listenSockets[i] );
        }
        this.servername = servername;
        // For example https-foo becomes foo; a name without the prefix is kept whole.
        if( this.servername.startsWith( "https-" ) ) { 
            this.servername = this.servername.substring("https-".length() );
        }
    }

    private boolean isSecure(XmlNode node) throws IllegalArgumentException {
      return (ValidateUtil.isTrue(node.getString("security", "null")));
    }

    /**
     * The getters return the internal arrays themselves, so changes a caller makes show up here.
     */
    public String[] getListenSockets() {
        return this.lslist;
    }

    public String[] getIps() {
        return this.iplist;
    }

    public String[] getPorts() {
        return this.portlist;
    }

    public String[] getDefaultVSList() {
        return this.defaultvslist;
    }

    public String[] getDefaultVSClassList() {
        return this.defaultvsclasslist;
    }

    public boolean[] getSecurityList() {
        return this.securitylist;
    }

    public int getNumSecurityEnabled() {
        int n = 0;
        for (int i=0; i<securitylist.length; i++) {
            if (securitylist[i]) { n++; }
        }
        return n;
    }
    
    /**
     * Proposes the lowest-numbered lsN id not already used; for example ls1, ls2 and ls4 give ls3.
     */
    public String getSuggestedId() {
        String prefix = "ls";
        int[] a = new int[this.lslist.length];
        for (int i=0; i<a.length; i++) {
            // Ids without the ls prefix, or with a non-numeric suffix, count as 0, which never
            // blocks a candidate because j starts at 1.
            if (this.lslist[i].startsWith(prefix)) {
                try {
                    a[i] = Integer.parseInt(this.lslist[i].substring(prefix.length()));
                } catch (NumberFormatException e) {
                    a[i] = 0;
                }
            } else {
                a[i] = 0;
            }
        }
        // Sorting lets the scan stop at the first number above j and lets consecutive matches
        // raise j step by step: for [1,2,4], j goes from 1 to 2 to 3 and the scan stops at 4.
        Arrays.sort(a);
        int j = 1;
        while (true) {
            // skip numbers already taken by existing "ls" ids
            for (int i=0; i<a.length && a[i] <= j; i++) {
                if (a[i] == j) {
                    j++;
                }
            }
            String id = new StringBuffer().append(prefix).append(j).toString();
            // The wrapper has the final say; if it rejects the candidate, j is raised and the scan
            // repeats, so the loop ends only when some id is accepted.
            if (this.wrapperXmlNode_.isElementIdAvailable("LS", id)) {
                return id;
            }
            j++;
        }
    }
    
    public String getSuggestedServerName() {
        // Prefers the first socket's servername, which may be the string "null", and otherwise
        // uses the instance name without https-.
        if (servernamelist.length > 0) {
	        return servernamelist[0];
        } else {
            return servername;
        }
    }
}
