package com.sun.directory.proxy.dpcfg.generic;

import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class encapsulates a measure unit for size. There are already
 * defined as constants: BYTES, KILO_BYTES, MEGA_BYTES, GIGA_BYTES,
 * TERA_BYTES. The array UNITS contains all these known units.
 *
 * These measure units could be used either one at a time to define a objectclass
 * property, or two to used convert one value expressed with <code>from</code>
 * unit to the <code>to</code> one.
 *
 * This class also defines static methods to convert:
 *   - string to a numeric value. First it loops over all the defined units
 *         to check if the string matches a known pattern for a unit (see
 *         SizeUnit constructor). If none matches, it decodes the string as
 *         a plain number.
 *   - numeric value to string. The string expressed the value with
 *         short string unit (see SizeUnit.toString()).
 */
public final class SizeUnit {
    /**
     * Keyword compared case-insensitively after trim; it parses to -1.
     */
    public static final String UNLIMITED = "unlimited";

    public static final SizeUnit BYTES     = new SizeUnit("b", 1);
    public static final SizeUnit KILO_BYTES= new SizeUnit("k", 1024);
    public static final SizeUnit MEGA_BYTES= new SizeUnit("M", 1024*1024);
    public static final SizeUnit GIGA_BYTES= new SizeUnit("G", 1024*1024*1024);
    /**
     * The long cast is needed: 1024^4 would overflow int arithmetic.
     */
    public static final SizeUnit TERA_BYTES= new SizeUnit("T", ((long)1024)*1024*1024*1024);

    public static final SizeUnit[] UNITS = new SizeUnit[]{BYTES, KILO_BYTES, MEGA_BYTES, GIGA_BYTES, TERA_BYTES};

    private String      name;
    private long        size;
    private Pattern     pattern;

    private SizeUnit(String name, long size) {
        this.name = name.trim();
        this.size = size;
        // Accepts a non-negative decimal number immediately followed by the lower-cased unit
        // letter, with no space and no sign, e.g. "1.5k" or "10m".
        this.pattern = Pattern.compile("^(\\d+(\\.\\d+)?)" + this.name.toLowerCase() + "$");
    }

    /**
     * Convert the value <code>value</code> expressed into unit <code>from</code>
     * to a numeric value.
     * It first loops over all the defined units to check if the string matches
     * a known pattern for a unit (see SizeUnit constructor); that unit then
     * replaces <code>from</code>. If none matches, it decodes the string as a
     * plain number expressed in <code>from</code>.
     * Convert the final value into unit <code>to</code>.
     * @param value the string
     * @param from the unit the value is expressed in
     * @param to the unit <code>value</code> must be converted into
     * @return the value, or -1 for unlimited
     * @throws a NumberFormatException if invalid string
     */
    static public double parseString(String value, SizeUnit from, SizeUnit to)
        throws NumberFormatException {

        // Lower-casing means "M" and "m" both match MEGA_BYTES; matching is case-insensitive.
        String nvalue = value.toLowerCase().trim();
        //Check if it's unlimited :this value is in bytes
        if (nvalue.equals(UNLIMITED)){
            return -1;
        }

        Double d = null;
        // try to decode a string value
        for (int i=0; i < UNITS.length; i++) {
            d = UNITS[i].parse(nvalue);
            if (d != null) {
                from = UNITS[i];
                break;
            }
        }

        if (d == null) {
            try {
                // A bare number is taken in the `from` unit and may carry a sign or exponent; the
                // check below then rejects negatives.
                d = Double.valueOf(nvalue);
            } catch (NumberFormatException nfe) {
                throw new NumberFormatException("The value "+value + " is not a valid size");
            }
        }

        double size = d.doubleValue();
        if (size < 0) {
            throw new NumberFormatException("The size "+value + " is negative - all sizes must be positive");
        }

        // Converting through bytes truncates to a whole byte count, e.g. 0.3b to KILO_BYTES gives
        // 0.
        if (from != to) {
            // convert the size into bytes
            long bytes = from.convertToBytes(size);
            // and then into the `to` unit
            size = to.convertFromBytes(bytes);
        }

        return size;
    }

    /**
     * Convert the value <code>value</code> expressed into unit <code>from</code>
     * to a string.
     * Convert the final value into unit <code>to</code>, or into the largest
     * unit giving at least 1 if <code>to</code> is null.
     * @param value the value expressed in unit <code>from</code>
     * @return the string
     */
    static public String sizeToString(double value, SizeUnit from, SizeUnit to) {
        // negative value, corresponding to a unlimited value
        if (value < 0) {
            return UNLIMITED;
        }

        // same unit, nothing to do
        if (from == to) {
            return from.toString(value);
        }

        // store the value in bytes
        long bytes = from.convertToBytes(value);

        double toValue;
        if (to == null) {
            // find to nearest unit
            to = TERA_BYTES;
            toValue = to.convertFromBytes(bytes);
            if (toValue < 1) {
                to = GIGA_BYTES;
                toValue = to.convertFromBytes(bytes);

                if (toValue < 1) {
                    to = MEGA_BYTES;
                    toValue = to.convertFromBytes(bytes);

                    if (toValue < 1) {
                        to = KILO_BYTES;
                        toValue = to.convertFromBytes(bytes);

                        if (toValue < 1) {
                            to = BYTES;
                            toValue = to.convertFromBytes(bytes);
                        }
                    }
                }
            }
        } else {
            toValue = to.convertFromBytes(bytes);
        }

        return to.toString(toValue);
    }

    /**
     * Returns the SizeUnit object corresponding to the string.
     * @param value the string
     * @throws IllegalArgumentException
     */
    static public SizeUnit parseUnitString(String value) throws IllegalArgumentException {
        String nvalue = value.trim();
        for (int i=0 ; i < UNITS.length; i ++) {
            SizeUnit unit = UNITS[i];
            // Match on the short name, case-insensitive, e.g. "m" gives MEGA_BYTES.
            if (unit.getName().equalsIgnoreCase(nvalue)) {
                return unit;
            }
        }

        throw new IllegalArgumentException("invalid size unit \"" + value + "\"");
    }

    /**
     * Returns the unit short name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the number of bytes corresponding to the unit.
     */
    public long getSize() {
        return size;
    }

    /**
     * Convert the value <code>amount</code> hold into the unit object into a
     * byte one.
     * @param amount the size
     * @returns the size expressed in bytes
     */
    public long convertToBytes(double amount) {
        // Truncates toward zero. Very large products saturate at Long.MAX_VALUE.
        return (long)(amount * size);
    }

    /**
     * Convert the <code>amount</code> in bytes into the unit object.
     * @param amount the size in bytes
     * @returns the size expressed in the unit
     */
    public double convertFromBytes(long amount) {
        return (amount / (double)size);
    }

    /**
     * Returns the <code>amount</code> value followed by the unit short name.
     * @param amount the size
     * e.g. unit.toString(2) is "2G" if unit equals GIGA_BYTES
     */
    public String toString(double amount) {
        // Uses the default locale's format, so grouping or decimal separators such as "1,5k" may
        // appear; parseString's pattern only accepts '.' and no grouping.
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMaximumFractionDigits(1);
        formatter.setMinimumFractionDigits(0);
        return formatter.format(amount) + name;
    }

    /**
     * Returns the amount corresponding to the string <code>value</code> expressed in
     * <code>this</code> unit.
     * @param value the string
     * @return the amount or null if invalid string
     */
    public Double parse(String value) {
        // The name is lower-cased in the pattern, so the input must be lower-cased too.
        Matcher matcher = pattern.matcher(value.trim().toLowerCase());
        if (matcher.matches()) {
            return Double.valueOf(matcher.group(1));
        } else {
            return null;
        }
    }
}
