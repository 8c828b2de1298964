/*
 * Converts between duration strings and numeric amounts in a chosen unit, going through a
 * millisecond count. Each unit is a name plus its size in milliseconds. parseString reads the
 * literal unlimited, a compound string such as 1d2h30m, or a bare integer in the from unit, and
 * returns the amount in the to unit. durationToString goes the other way, printing in a fixed unit
 * or, when to is null, in the largest unit whose amount is at least one.
 * DurationPropertyDefinition calls parseString with its own unit on both sides and
 * durationToString with a null target, and negative amounts mean unlimited both ways.
 */
package com.sun.directory.proxy.dpcfg.generic;

import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/* This class represents a unit of duration.
 */
public final class DurationUnit {

    //-------
    // Units
    //-------

    public static final String UNLIMITED = "unlimited";
    
    public static final DurationUnit MILLI_SECONDS = new DurationUnit("ms", 1L);

    public static final DurationUnit SECONDS = new DurationUnit("s", 1000L);

    public static final DurationUnit MINUTES = new DurationUnit("m", 60 * 1000L);

    public static final DurationUnit HOURS = new DurationUnit("h", 60 * 60 * 1000L);
    
    public static final DurationUnit DAYS = new DurationUnit("d", 24 * 60 * 60 * 1000L);

    public static final DurationUnit WEEKS = new DurationUnit("w", 7 * 24 * 60 * 60 * 1000L);

    /**
     * A month is fixed at 31 days, so 1M parses to 2678400000 ms whatever the calendar.
     */
    public static final DurationUnit MONTHS = new DurationUnit("M", 31 * 24 * 60 * 60 * 1000L);
                                
    /**
     * Ordered from smallest to largest, and parseUnitString's case-insensitive pass returns the
     * first match in this order.
     */
    public static final DurationUnit[] UNITS = {
        MILLI_SECONDS, 
        SECONDS, 
        MINUTES, 
        HOURS, 
        DAYS,   
        WEEKS, 
        MONTHS,
    };


    /**
     * Parts must come in descending order, each at most once, with no spaces or signs, so 1d2h
     * matches but 2h1d does not. Every group is optional, so an empty string also matches and
     * parses to 0. For 5ms the m group first takes 5m, fails on the leftover s, and backtracking
     * gives the text to the ms group.
     */
    private static final Pattern DURATION_REGEX = Pattern.compile("^((\\d+)M)?((\\d+)w)?((\\d+)d)?((\\d+)h)?((\\d+)m)?((\\d+)s)?((\\d+)ms)?$");

    //-----------------
    // Instance fields
    //-----------------

        /*
     * The name of this unit.
     */
    private String name;

    
    /*
     * The size of this unit in ms.
     */
    private long size;

    //--------------
    // Constructors
    //--------------        

    /*
     * Create an instances.
     */
    private DurationUnit(String name, long size) {
        // The constructor is private, so the seven constants are the only instances and
        // durationToString can compare units with ==.
        this.name = name;
        this.size = size;                                    
    }


    //---------------------
    // Public static method
    //---------------------

    public static DurationUnit parseUnitString(String value) throws IllegalArgumentException {
        
        // A null value throws NullPointerException here.
        String nvalue = value.trim();
        
        for (int i = 0; i < UNITS.length; i++) {
            if (UNITS[i].getName().equals(nvalue)) {
                return UNITS[i];
            }
        }
        for (int i = 0; i < UNITS.length; i++) {
            DurationUnit unit = UNITS[i]; 
            
            // An exact match is tried first, so "m" returns MINUTES and "M" returns MONTHS;
            // otherwise the match ignores case.
            if (unit.getName().equalsIgnoreCase(nvalue)) {
                return unit;
            }             
        }        
        throw new IllegalArgumentException("invalid duration unit \""+value+"\"");
    }

    public static String durationToString(double value, DurationUnit from, DurationUnit to) {
        
        // A negative value prints as unlimited. When from == to, the value is printed unchanged,
        // with no rounding through milliseconds.
        if (value < 0.0) {
            // normalize unlimited values
            return UNLIMITED;
        } else if (from == to) {
            // identity
            return from.toString(value);
        } else {
           
            // The cast in convertToMilliSeconds drops any fraction of a millisecond before the
            // target unit is chosen.
            long ms = from.convertToMilliSeconds(value);
            DurationUnit unit;
            double toValue;

            // Units are tried from months downward, and the first with an amount of at least 1
            // wins. For example, 90 seconds is 90000 ms, which is under 1 in months, weeks, days
            // and hours (0.025 h) but 1.5 in minutes, so the result is 1.5m. Zero falls through to
            // 0ms.
            if (to == null) {
                unit = MONTHS;
                toValue = unit.convertFromMilliSeconds(ms);
                if (toValue < 1) {
                                          
                    unit = WEEKS;
                    toValue = unit.convertFromMilliSeconds(ms);
                    if (toValue < 1) {
                                              
                        unit = DAYS;
                        toValue = unit.convertFromMilliSeconds(ms);
                        if (toValue < 1) {
                                                  
                            unit = HOURS;
                            toValue = unit.convertFromMilliSeconds(ms);
                            if (toValue < 1) {
                                
                                unit = MINUTES;
                                toValue = unit.convertFromMilliSeconds(ms);
                                if (toValue < 1) {                                                          
                                    
                                    unit = SECONDS;
                                    toValue = unit.convertFromMilliSeconds(ms);
                                    if (toValue < 1) {
                                        unit = MILLI_SECONDS;
                                        toValue = unit.convertFromMilliSeconds(ms);
                                    }
                                }                            
                            }                            
                        }            
                    }    
                }
            } else {
                unit  = to;
                toValue = unit.convertFromMilliSeconds(ms);                   
            }            
            // With at most one fraction digit, 100 seconds printed in minutes (1.666…) shows as
            // 1.7m.
            return unit.toString(toValue);
        }
    }
   
    
    public static double parseString(String value, DurationUnit from, DurationUnit to) throws NumberFormatException {
        String nvalue = value.trim();
        
        // Only the exact lower-case word maps to -1, after trimming. Unlimited or UNLIMITED
        // reaches the regex and is rejected.
        if (nvalue.equals(UNLIMITED)) {
            return -1;
        } else {                        
            // look if the value ends  with a unit            
            Matcher matcher = DURATION_REGEX.matcher(nvalue);
            long ms = 0;

            // Parts are summed in milliseconds. 1d2h gives 86400000 + 7200000 = 93600000 ms, which
            // is 93600.0 when to is SECONDS.
            if (matcher.matches()) {
                if (matcher.group(1) != null) {
                    // Digit runs too large for an int make parseInt throw NumberFormatException,
                    // the method's declared failure.
                    int months = Integer.parseInt(matcher.group(2));
                    ms = ms + MONTHS.convertToMilliSeconds(months);
                }
                
                if (matcher.group(3) != null) {
                    int weeks = Integer.parseInt(matcher.group(4));
                    ms = ms + WEEKS.convertToMilliSeconds(weeks);
                }
                
                if (matcher.group(5) != null) {
                    int days = Integer.parseInt(matcher.group(6));
                    ms = ms + DAYS.convertToMilliSeconds(days);
                }
                if (matcher.group(7) != null) {
                    int hours = Integer.parseInt(matcher.group(8));
                    ms = ms + HOURS.convertToMilliSeconds(hours);
                }

                if (matcher.group(9) != null) {
                    int minutes = Integer.parseInt(matcher.group(10));
                    ms = ms + MINUTES.convertToMilliSeconds(minutes);
                }

                if (matcher.group(11) != null) {
                    int seconds = Integer.parseInt(matcher.group(12));
                    ms = ms + SECONDS.convertToMilliSeconds(seconds);
                }

                if (matcher.group(13) != null) {
                    int milliseconds = Integer.parseInt(matcher.group(14));                    
                    ms = ms + milliseconds;
                }   
            } else {
                // A bare integer carries no unit and is read in the from unit, so 90 with from
                // SECONDS becomes 90000 ms. Signs and decimals are rejected.
                if (Pattern.matches("^\\d+$", nvalue)) {
                    ms = from.convertToMilliSeconds(Integer.parseInt(nvalue));
                } else {
                    throw new NumberFormatException("The value "+value+" is not a valid duration");
                }
            }                                                   
            // The division may leave a fraction, for example 90000 ms in MINUTES is 1.5.
            return to.convertFromMilliSeconds(ms);                     
        }
    }

    
    //---------------------
    // Public instance method
    //---------------------

    /**
     * Return the name of this unit.
     */
    public String getName() {
        return name;
    }

    /**
     * Return the size of this unit in milli seconds.
     */
    public long getSize() {
        return size;
    }

    /**
     * Return the given double converted to a duration represented in milli seconds.
     */
    public long convertToMilliSeconds(double duration) {
        // The cast truncates toward zero, so 1.25 ms becomes 1.
        return (long)(duration * size);
    }
    
    /**
     * Return the given duration (represented in milli seconds) to a double 
     * that represents this duration expressed in  this unit.
     */
    public double convertFromMilliSeconds(long ms) {
        return ((double)ms / (double)size);
    }

    /**
     * Return a string representation of the given decimal value expresssed
     * in this unit.
     */
    public String toString(double value) {
        // The format follows the default locale's separators and grouping. A zero fraction is
        // dropped, so 2.0 prints as 2 followed by the unit name.
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMaximumFractionDigits(1);
        formatter.setMinimumFractionDigits(0);        
        return formatter.format(value) + this.name;
    }
}
