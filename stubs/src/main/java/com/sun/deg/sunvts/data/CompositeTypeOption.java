// Stand-in for the device-testing host's (SunVTS, com.sun.deg) option made of nested options; its value
// names the nested option chosen.
package com.sun.deg.sunvts.data;

import java.util.List;

public class CompositeTypeOption extends LTOption {

    private final List nested;

    public CompositeTypeOption(String name, String[] value, String inLineHelp, List nested) {
        super(name, 0, value, inLineHelp);
        this.nested = nested;
    }

    public List getNestedOptionsList() { return nested; }
}
