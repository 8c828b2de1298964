package com.sun.symon.base.mgmtservice.framework;

import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.mgmtservice.common.MSBaseTrapHandler;
import com.sun.symon.base.mgmtservice.common.MSTrapData;
import com.sun.symon.base.server.common.ScSecurityCredential;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the Sun Management Center server (com.sun.symon): its table of management services by name,
 * each service's locator started (made with its name and registered) on its first lookup. The server's agents are
 * those of the file the setting symon.agents names (SMRawDataRequest.loadAgents), read at a lookup once the services
 * run: each agent with the scm-container module then sends the module's refresh trap, as an agent does when it
 * loads the module. */
public class MSServices {
    private static final String[][] SERVICES = {
        {"SunContainerService", "com.sun.symon.base.mgmtservice.scm.manager.SCMServiceController"}};
    private static final Map started = new HashMap();
    private static String agentsRead;

    /** The named service for the user's credential. */
    public static synchronized MSBaseServiceInterface getService(String name, ScSecurityCredential user, String credURL) throws Exception {
        MSServiceLocator locator = (MSServiceLocator) started.get(name);
        for (int i = 0; locator == null && i < SERVICES.length; i++) {
            if (SERVICES[i][0].equals(name)) {
                Object provider = Class.forName(SERVICES[i][1]).getConstructor(new Class[] {String.class}).newInstance(new Object[] {name});
                locator = (MSServiceLocator) ((MSServiceProvider) provider).register();
                started.put(name, locator);
            }
        }
        if (locator == null) throw new IllegalArgumentException("no such service: " + name);
        String agents = System.getProperty("symon.agents");
        if (agents != null && !agents.equals(agentsRead)) {
            agentsRead = agents;
            List modules = SMRawDataRequest.loadAgents(new File(agents));
            for (int i = 0; i < modules.size(); i++) {
                final String[] agent = ((String) modules.get(i)).split(":");
                new Thread("agent " + modules.get(i)) {
                    public void run() {
                        MSBaseTrapHandler.dispatch(new MSTrapData(MSTrapData.REFRESH_TRAP, "scm-container", agent[0], Integer.parseInt(agent[1])));
                    }
                }.start();
            }
        }
        return locator.getService(user, credURL);
    }
}
