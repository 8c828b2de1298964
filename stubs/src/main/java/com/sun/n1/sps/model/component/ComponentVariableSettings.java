/* Stand-in for the N1 Service Provisioning System client: a named variable setting of a component. */
package com.sun.n1.sps.model.component;

import java.util.Map;

public class ComponentVariableSettings {
    private final String name;
    private final Map vars;

    public ComponentVariableSettings(String name, Map vars) {
        this.name = name;
        this.vars = vars;
    }

    public String getName() {
        return name;
    }

    public Map getVars() {
        return vars;
    }
}
