/*
 * Adds nothing to ServerInfo; its constructor only forwards the string.
 */
package com.sun.directory.dcc.ads;

import com.sun.directory.common.slapx.ServerInfo;

public class ProxyServerInfo extends ServerInfo {
    public ProxyServerInfo(String s){
        super(s);
    }
}
