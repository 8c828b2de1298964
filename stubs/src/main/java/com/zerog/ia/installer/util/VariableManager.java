// Stand-in for the installer host's (com.zerog) installer variables: a() is the one manager, a(name, value)
// sets a variable.
package com.zerog.ia.installer.util;

import java.util.HashMap;
import java.util.Map;

public class VariableManager {

    private static final VariableManager INSTANCE = new VariableManager();
    private final Map vars = new HashMap();

    public static VariableManager a() {
        return INSTANCE;
    }

    public void a(String name, String value) {
        vars.put(name, value);
    }

    public String get(String name) {
        return (String) vars.get(name);
    }
}
