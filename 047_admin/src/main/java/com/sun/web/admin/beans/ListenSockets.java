/*
 * Gathers a summary of every listen socket of an instance from the AdminConfig tree and proposes
 * values for a new socket. init fills parallel arrays so that index i in each refers to the same
 * socket. Later calls read only those arrays, plus the wrapper kept for id lookups. getSuggestedId
 * and getSuggestedServerName build their proposals from this snapshot, so init must run first.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.ValidateUtil;
import com.sun.web.admin.util.XmlNode;

import java.util.Arrays;

public class ListenSockets {

  private XmlNodeWrapper wrapperXmlNode_ = null;	
  private String servername = null;
  private String[] lslist = null;
  private String[] iplist = null;
  private String[] portlist = null;
  private String[] servernamelist = null;
  private boolean[] securitylist = null;

  public ListenSockets() {}

  public void init( String serverRoot, String servername)
    throws IllegalArgumentException, Exception
  {
    XmlNode configNode = AdminConfig.getInstance(serverRoot, servername);
    wrapperXmlNode_ = new XmlNodeWrapper( configNode );

    int nel = 0;

    XmlNode[] allListenSocketNodes_ =
      wrapperXmlNode_.getAllListenSocketNodes();

    nel = ( allListenSocketNodes_ != null ) ? allListenSocketNodes_.length : 0;
    lslist = new String[nel];
    iplist = new String[nel];
    portlist = new String[nel];
    servernamelist = new String[nel];
    securitylist = new boolean[nel];

    // A missing attribute becomes the literal string "null" rather than a Java null, so the later
    // string calls on these entries do not fail.
    for(int i = 0; i < nel; i++) {
      lslist[i] = allListenSocketNodes_[i].getString( "id", "null" );
      iplist[i] = allListenSocketNodes_[i].getString( "ip", "null" );
      portlist[i] = allListenSocketNodes_[i].getString( "port", "null" );
      servernamelist[i] = allListenSocketNodes_[i].getString( "servername", "null" );
      securitylist[i] = isSecure( allListenSocketNodes_[i] );
    }

    this.servername = servername;
    // A leading "proxy-" is stripped for the fallback server name; for example, "proxy-admserv"
    // becomes "admserv".
    if (this.servername.startsWith("proxy-")) {
      this.servername = this.servername.substring("proxy-".length());
    }
  }

  private boolean isSecure( XmlNode lsNode ) throws IllegalArgumentException {
    return ( ValidateUtil.isTrue( lsNode.getString( "security", "null" ) ) );
  }

  public String[] getListenSockets() {
    return lslist;
  }

  public String[] getIps() {
    return iplist;
  }

  public String[] getPorts() {
    return portlist;
  }

  public boolean[] getSecurityList() {
    return securitylist;
  }

  public int getNumSecurityEnabled(){
    int nel = 0;

    for( int i = 0; i < securitylist.length; i++ ){
      if ( securitylist[i] )
        nel++;
    }

    return nel;
  }

  /**
   * An id of the form "ls" plus digits contributes its number; anything else counts as 0, which
   * never blocks a candidate because numbering starts at 1. Example: ls1, ls2, ls5 and web give
   * the sorted list 0,1,2,5; the scan bumps 1 up to 3, stops at 5 and proposes ls3.
   */
  public String getSuggestedId()
  {

    String suggestedId = "ls";
    int nextnum = 1;

    int[] lsnums = new int[lslist.length];
    for (int i=0; i < lsnums.length; i++) {
      if ( lslist[i].startsWith(suggestedId) ) {
	try {
	  lsnums[i] = Integer.parseInt( lslist[i].substring( suggestedId.length() ) );
	}
	catch (NumberFormatException nfe) {
	  lsnums[i] = 0;
	}
      } else {
	lsnums[i] = 0;
      }
    }
    // sort the array
    Arrays.sort(lsnums);
    while (true) {
      // skip numbers already taken by listen sockets
      for (int pos=0; pos < lsnums.length; pos++ ) {
        if (lsnums[pos] > nextnum) {
	  break;
        }
        else if (lsnums[pos] == nextnum) {
	  ++nextnum;
        }
      }

      String candidate = new StringBuffer().append( suggestedId ).append( nextnum ).toString();
      // The candidate is also checked against the configuration for any LS element with that id.
      // If it is taken, the next number is tried and the scan repeats, so the loop ends only with
      // an available id.
      if ( wrapperXmlNode_.isElementIdAvailable( "LS", candidate ) )
        return candidate;

      // the id candidate is already in use, try the next number
      nextnum++;
    }
  }

  public String getSuggestedServerName()
  {
    // Prefers the first socket's servername, which may be the string "null" if that socket had
    // none. With no sockets it falls back to the instance name without its proxy- prefix.
    if ( servernamelist.length > 0 )  {
      return servernamelist[0]; // just suggest the very first one
    } else {
      return servername;
    }
  }

}
