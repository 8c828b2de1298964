/*
 * Parses /proc/net/dev into two parallel arrays: the interface names, and sixteen counters for
 * each interface. Both arrays are rebuilt from the same loop on each refresh, so index i in one
 * always matches index i in the other. The per-interface getters read one column of one row
 * through get. The totals add one column over all rows through total.
 */
package com.sun.mfwk.cmmnative.linux;

import com.sun.mfwk.cmmnative.utils.Utils;

/**
 * Per-interface network counters read from /proc/net/dev. An interface is named by its position
 * (netid) in the list getIfNames returns. A snapshot is taken when built and again at each
 * refresh.
 */
public class LxNetStat {

    private String[] names = new String[0];
    private long[][] counters = new long[0][];

    public LxNetStat() {
        refresh();
    }

    public void refresh() {
        // An unreadable file comes back as an empty string, which yields no lines, so both arrays
        // end up empty and every getter returns 0.
        String[] lines = Utils.listOfTokens(Utils.openFile("/proc/net", "dev"), "\n");
        java.util.List newNames = new java.util.ArrayList();
        java.util.List newCounters = new java.util.ArrayList();
        for (int i = 0; i < lines.length; i++) {
            // The colon splits the interface name from its counters, as in "eth0: 1500 12 ...".
            int colon = lines[i].indexOf(':');
            // the two header lines hold '|' and no interface name
            if (colon < 0 || lines[i].indexOf('|') >= 0) {
                continue;
            }
            String[] toks = Utils.listOfTokens(lines[i].substring(colon + 1), " ");
            // Eight receive counters, then eight transmit counters, in the column order the
            // getters use. A short line leaves the missing columns at 0, and extra tokens are
            // ignored.
            long[] values = new long[16];
            for (int j = 0; j < values.length && j < toks.length; j++) {
                values[j] = Long.parseLong(toks[j]);
            }
            newNames.add(lines[i].substring(0, colon).trim());
            newCounters.add(values);
        }
        // The fields are replaced only after every line has parsed, so a non-numeric counter that
        // makes parseLong throw leaves the previous snapshot in place.
        names = (String[]) newNames.toArray(new String[newNames.size()]);
        counters = (long[][]) newCounters.toArray(new long[newCounters.size()][]);
    }

    public String[] getIfNames() {
        // Returns the field itself, so a name's position is its netid until the next refresh.
        return names;
    }

    private long get(int netid, int column) {
        // A netid outside the current list returns 0 instead of throwing: with two interfaces,
        // netid 2 or -1 gives 0.
        return (netid >= 0 && netid < counters.length) ? counters[netid][column] : 0L;
    }

    private long total(int column) {
        long sum = 0;
        for (int i = 0; i < counters.length; i++) {
            sum += counters[i][column];
        }
        return sum;
    }

    public long getBytesReceived(int netid) { return get(netid, 0); }
    public long getPacketsReceived(int netid) { return get(netid, 1); }
    public long getErrorsReceived(int netid) { return get(netid, 2); }
    public long getDropReceived(int netid) { return get(netid, 3); }
    public long getFifoReceived(int netid) { return get(netid, 4); }
    public long getFrameReceived(int netid) { return get(netid, 5); }
    public long getCompressedReceived(int netid) { return get(netid, 6); }
    public long getMulticastReceived(int netid) { return get(netid, 7); }
    public long getBytesTransmit(int netid) { return get(netid, 8); }
    public long getPacketsTransmit(int netid) { return get(netid, 9); }
    public long getErrorsTransmit(int netid) { return get(netid, 10); }
    public long getDropTransmit(int netid) { return get(netid, 11); }
    public long getFifoTransmit(int netid) { return get(netid, 12); }
    public long getCollisionsTransmit(int netid) { return get(netid, 13); }
    public long getCarrierTransmit(int netid) { return get(netid, 14); }
    public long getCompressedTransmit(int netid) { return get(netid, 15); }

    public long getPacketsReceivedTotal() { return total(1); }
    public long getErrorsReceivedTotal() { return total(2); }
    public long getPacketsTransmitTotal() { return total(9); }
    public long getErrorsTransmitTotal() { return total(10); }
    public long getCollisionsTransmitTotal() { return total(13); }
}
