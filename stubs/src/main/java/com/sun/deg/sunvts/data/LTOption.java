// Stand-in for the device-testing host's (SunVTS, com.sun.deg) test option: a name, a type (0 single
// choice, 1 multiple choice, 3 string, 4 number or free text), its value and in-line help.
package com.sun.deg.sunvts.data;

public abstract class LTOption {

    private final String name;
    private final int type;
    private String[] value;
    private final String inLineHelp;

    protected LTOption(String name, int type, String[] value, String inLineHelp) {
        this.name = name;
        this.type = type;
        this.value = value;
        this.inLineHelp = inLineHelp;
    }

    public String getName() { return name; }
    public int getType() { return type; }
    public String[] getValue() { return value; }
    public void setValue(String[] value) { this.value = value; }
    public String getInLineHelp() { return inLineHelp; }
}
