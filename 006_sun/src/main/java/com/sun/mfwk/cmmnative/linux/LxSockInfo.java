package com.sun.mfwk.cmmnative.linux;

import com.sun.mfwk.cmmnative.utils.Utils;

/**
 * One TCP socket of a process, found by its inode in /proc/net/tcp and /proc/net/tcp6: its local
 * and remote address:port (as the kernel writes them, in hex) and its state code. A socket that
 * is not a TCP socket keeps empty addresses and state 0.
 */
public class LxSockInfo {

    private final int inode;
    private String localAddress = "";
    private String remoteAddress = "";
    private int state;

    /**
     * Looks in tcp first and then tcp6. The first line whose inode matches wins.
     */
    public LxSockInfo(int inode) {
        this.inode = inode;
        String[] files = { "tcp", "tcp6" };
        for (int f = 0; f < files.length; f++) {
            String[] lines = Utils.listOfTokens(Utils.openFile("/proc/net", files[f]), "\n");
            // Starts at 1 to skip the column header line.
            for (int i = 1; i < lines.length; i++) {
                String[] toks = Utils.listOfTokens(lines[i], " ");
                // Token 9 is the inode column, compared as decimal text.
                if (toks.length > 9 && toks[9].equals(String.valueOf(inode))) {
                    localAddress = toks[1];
                    remoteAddress = toks[2];
                    // The state is hex text, so "0A" becomes 10.
                    state = Integer.parseInt(toks[3], 16);
                    return;
                }
            }
        }
    }

    public int getInode() { return inode; }
    public String getLocalAddress() { return localAddress; }
    public String getRemoteAddress() { return remoteAddress; }
    public int getState() { return state; }

    public String toString() {
        return "socket[" + inode + "] " + localAddress + " -> " + remoteAddress + " state " + state;
    }
}
