package com.sun.directory.slapy.cli;

import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Base class of the log property subcommands. It turns the numeric level of an access or error
 * log (a bit mask in cn=config) into area names and back.
 */
abstract class CmdLog extends CmdSlapy {

    // Area names and their bits, in the order they are listed.
    private static final String[] ACCESS_AREA_NAMES = { "acc-internal", "default",
            "acc-default_plus_referrals", "acc-timing" };

    /**
     * This is parallel to ACCESS_AREA_NAMES: name i goes with bit i, and the lengths must match.
     * For example, level 260 (4 + 256) gives acc-internal and default.
     */
    private static final int[] ACCESS_AREA_BITS = { 4, 256, 512, 131072 };

    private static final String[] ERROR_AREA_NAMES = { "err-function-calls", "err-search-args",
            "err-connection", "err-packets", "err-search-filter", "err-config-file", "err-acl",
            "err-ldbm", "err-entry-parsing", "err-housekeeping", "err-replication", "err-entry-cache",
            "default", "err-plugins", "err-dsml", "err-dsml-advanced" };

    /**
     * The list follows the name order, not bit order: "default" is 16384 and comes after 32768.
     */
    private static final int[] ERROR_AREA_BITS = { 1, 2, 8, 16, 32, 64, 128, 512, 2048, 4096, 8192,
            32768, 16384, 65536, 262144, 524288 };

    protected String getEntityName() {
        return "log";
    }

    /**
     * Checks one value of a log property: on/off flags, counts, sizes (e.g. 100M), durations
     * (e.g. 1d2h), an HHMM rotation time and an octal file mode; 1 when it is not valid.
     */
    protected int validatePropertyMonoValueType(String propName, String propValue) {
        boolean valid = true;
        // Every error is reported against the log entity, 20.
        int entity = 20;
        if (propName.endsWith("-enabled")) {
            // on and off are accepted in any case. Property names not listed here are accepted
            // without a check.
            valid = propValue.equalsIgnoreCase("on") || propValue.equalsIgnoreCase("off");
        } else if (propName.equals("max-file-count")) {
            valid = validateIntValue(propValue, 1, Integer.MAX_VALUE);
        } else if (propName.endsWith("-size")) {
            // For example, "100", "1.5G" and "unlimited" pass. Units are case-sensitive, so "100m"
            // fails.
            valid = Pattern.matches("(unlimited)|(\\d+(\\.\\d+)?[bkMG]?)", propValue);
        } else if (propName.equals("rotation-interval") || propName.equals("max-age")) {
            // A duration must convert to more than zero seconds, so a zero duration fails.
            valid = propValue.equals("unlimited") || convertTimeUnitInSecondUnit(propValue) > 0;
        } else if (propName.equals("rotation-time")) {
            // For example, 0230 and 2359 pass, but 2400 and 230 fail.
            valid = propValue.equals("undefined") || Pattern.matches("([01]\\d|2[0-3])[0-5]\\d", propValue);
        } else if (propName.equals("perm")) {
            // The mode must be exactly three octal digits: 600 passes, while 0600 and 800 fail.
            valid = Pattern.matches("[0-7]{3}", propValue);
        }
        if (!valid) {
            displayPropertySyntaxErrorMsg(propValue, propName, entity);
            return 1;
        }
        return 0;
    }

    protected ArrayList getAccessLogAreaNames(int level) {
        return getAreaNames(level, ACCESS_AREA_NAMES, ACCESS_AREA_BITS);
    }

    protected ArrayList getErrorLogAreaNames(int level) {
        return getAreaNames(level, ERROR_AREA_NAMES, ERROR_AREA_BITS);
    }

    /** -1 when a name is not an access log area. */
    protected int getAccessLogAreaValue(Vector areaNames) {
        return getAreaValue(areaNames, ACCESS_AREA_NAMES, ACCESS_AREA_BITS);
    }

    /** -1 when a name is not an error log area. */
    protected int getErrorLogAreaValue(Vector areaNames) {
        return getAreaValue(areaNames, ERROR_AREA_NAMES, ERROR_AREA_BITS);
    }

    private static ArrayList getAreaNames(int level, String[] names, int[] bits) {
        ArrayList list = new ArrayList();
        for (int pos = 0; pos < names.length; pos++) {
            // Bits that are not in the table are ignored, and level 0 gives an empty list.
            if ((level & bits[pos]) != 0) {
                list.add(names[pos]);
            }
        }
        return list;
    }

    private static int getAreaValue(Vector areaNames, String[] names, int[] bits) {
        int level = 0;
        for (int k = 0; k < areaNames.size(); k++) {
            int pos = 0;
            // Names must match exactly, including case. A repeated name sets the same bit again
            // with no effect.
            while (pos < names.length && !names[pos].equals(areaNames.elementAt(k))) {
                pos++;
            }
            if (pos == names.length) {
                // One unknown name gives -1 for the whole set. An empty set gives 0.
                return -1;
            }
            level |= bits[pos];
        }
        return level;
    }
}
