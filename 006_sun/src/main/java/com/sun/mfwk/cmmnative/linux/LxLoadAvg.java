/*
 * Reads the one-, five- and fifteen-minute run queue averages from /proc/loadavg; refresh replaces
 * the array only after parsing succeeds.
 */
package com.sun.mfwk.cmmnative.linux;

import com.sun.mfwk.cmmnative.utils.Utils;

/**
 * Run queue averages over one, five and fifteen minutes, read from /proc/loadavg.
 */
public class LxLoadAvg {

    private double[] avg = new double[3];

    public LxLoadAvg() {
        refresh();
    }

    public void refresh() {
        String[] toks = Utils.listOfTokens(Utils.openFile("/proc", "loadavg"), " ");
        double[] newAvg = new double[3];
        for (int i = 0; i < 3 && i < toks.length; i++) {
            // Only the first three tokens are read. Fewer tokens leave zeros, and a non-number
            // throws, keeping the old averages.
            newAvg[i] = Double.parseDouble(toks[i]);
        }
        avg = newAvg;
    }

    public double getAvgRunQLengthForOneMinute() { return avg[0]; }
    public double getAvgRunQLengthForFiveMinutes() { return avg[1]; }
    public double getAvgRunQLengthForFifteenMinutes() { return avg[2]; }
}
