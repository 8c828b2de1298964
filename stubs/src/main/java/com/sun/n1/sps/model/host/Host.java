/* Stand-in for the N1 Service Provisioning System client: a host the server knows, with its variables. */
package com.sun.n1.sps.model.host;

import java.util.HashMap;
import java.util.Map;

public class Host {
    private final String name;
    private final AppInstance appRA;
    private final Map vars = new HashMap();

    public Host(String name, AppInstance appRA) {
        this.name = name;
        this.appRA = appRA;
    }

    public HostID getID() {
        return new HostID("NM:" + name);
    }

    public String getName() {
        return name;
    }

    public AppInstance getAppRA() {
        return appRA;
    }

    public Map getVars() {
        return vars;
    }

    public String getVarValue(String var) {
        return (String) vars.get(var);
    }
}
