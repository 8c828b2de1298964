// Stand-in for the device-testing host's (SunVTS, com.sun.deg) plain option: its choices and unit.
package com.sun.deg.sunvts.data;

public class SimpleTypeOption extends LTOption {

    private final String[] range;
    private final String unit;

    public SimpleTypeOption(String name, int type, String[] range, String[] value, String inLineHelp, String unit) {
        super(name, type, value, inLineHelp);
        this.range = range;
        this.unit = unit;
    }

    public String[] getRange() { return range; }
    public String getUnit() { return unit; }
}
