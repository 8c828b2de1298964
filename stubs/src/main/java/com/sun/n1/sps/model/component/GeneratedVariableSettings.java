/* Stand-in for the N1 Service Provisioning System client: the variables an installed component was installed with. */
package com.sun.n1.sps.model.component;

import java.util.Map;
import java.util.TreeMap;

public class GeneratedVariableSettings {
    private final String name;
    private final Map vars = new TreeMap();

    public GeneratedVariableSettings(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Map getVars() {
        return vars;
    }

    public String[] getVarNames() {
        return (String[]) vars.keySet().toArray(new String[0]);
    }

    public String getVarValue(String var) {
        return (String) vars.get(var);
    }
}
