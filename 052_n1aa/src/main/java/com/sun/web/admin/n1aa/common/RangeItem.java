/*
 * Holds one condition: a sign choosing include or exclude, an option naming the comparison, and
 * one or two bounds. contains compares a value against the bounds with compareTo and then applies
 * the sign, and Range combines many items through that method.
 */
package com.sun.web.admin.n1aa.common;

import java.io.Serializable;

public class RangeItem implements Serializable {
    public  final static String I  = "I";
    public  final static String E  = "E";
    public  final static String EQ = "EQ";
    public  final static String NE = "NE";
    public  final static String LE = "LE";
    public  final static String GT = "GT";
    public  final static String GE = "GE";
    public  final static String LT = "LT";
    public  final static String BT = "BT";
    public  final static String NB = "NB";

    private String   sign   = null;
    private String   option = null;
    private Object   low    = null;
    private Object   high   = null;

    /**
     * The copy is chosen by the runtime type of low, and high is cast to that same type, so both
     * bounds must share it. A null high stays null, while a null low or any other type throws
     * CloneNotSupportedException.
     */
    public RangeItem copy() throws CloneNotSupportedException {
        if (low instanceof String)
        return new RangeItem(
        sign,
        option,
        new String((String) low),
        high == null ? null : new String((String) high));
        else if (low instanceof java.util.Date)
        return new RangeItem(
        sign,
        option,
        new java.util.Date(((java.util.Date) low).getTime()),
        high == null ? null : new java.util.Date(((java.util.Date) high).getTime()));
        else if (low instanceof CriterionTimestamp)
        return new RangeItem(
        sign,
        option,
        new CriterionTimestamp((CriterionTimestamp) low),
        high == null ? null : new CriterionTimestamp((CriterionTimestamp) high));
        else
        throw new CloneNotSupportedException();
    }
    public RangeItem() {}

    public RangeItem(String sign, String option, Object low) {
        this();
        setSign(sign);
        setOption(option);
        setLow(low);
    }

    /**
     * Single-bound options need only the three-argument form, which leaves high null; BT and NB
     * also read high and need this one.
     */
    public RangeItem(String sign, String option, Object low, Object high) {
        this(sign, option, low);
        setHigh(high);
    }

    public String getSign() {
        return sign;
    }

    /**
     * A null sign is neither include nor exclude, so Range ignores such an item.
     */
    public boolean isInclude() {
        return (sign!=null?sign.equals(I):false);
    }

    public boolean isExclude() {
        return (sign!=null?sign.equals(E):false);
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public Object getLow() {
        return low;
    }

    public void setLow(Object low) {
        this.low = low;
    }

    public Object getHigh() {
        return high;
    }

    public void setHigh(Object high) {
        this.high = high;
    }

    public boolean contains(Object value) {
        boolean match = false;

        try {
            if (option.equals(EQ)) {
                match = ((Comparable) value).compareTo(low) == 0;
            } else if (option.equals(NE)) {
                match = ((Comparable) value).compareTo(low) != 0;
            } else if (option.equals(LE)) {
                match = ((Comparable) value).compareTo(low) <= 0;
            } else if (option.equals(GT)) {
                match = ((Comparable) value).compareTo(low) > 0;
            } else if (option.equals(GE)) {
                match = ((Comparable) value).compareTo(low) >= 0;
            } else if (option.equals(LT)) {
                match = ((Comparable) value).compareTo(low) < 0;
            } else if (option.equals(BT)) {
                match = ((Comparable) value).compareTo(low) >= 0 && ((Comparable) value).compareTo(high) <= 0;
            } else if (option.equals(NB)) {
                match = ((Comparable) value).compareTo(low) < 0 || ((Comparable) value).compareTo(high) > 0;
            } else {
                throw new Exception();
            }

            if (sign.equals(I)) {
                return match;
            } else if (sign.equals(E)) {
                return !match;
            } else {
                throw new Exception();
            }
        } catch (Exception ex) {
            // Any failure returns false, even for an exclude item: a value that is not Comparable,
            // a null option or sign, a null high for BT or NB, or the thrown unknown option or
            // sign.
            return false;
        }
    }
};
