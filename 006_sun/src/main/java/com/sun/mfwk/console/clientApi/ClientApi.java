package com.sun.mfwk.console.clientApi;

import com.sun.mfwk.util.log.MfLogService;

import java.util.logging.Logger;

/**
 * The console's client API: one per JVM, exposed over JMX by the agent
 * modules (master agent and, when mfwk.agent.enableClientApi is true,
 * node agent).
 */
public class ClientApi implements ClientApiMBean {

    public static final String VERSION = "1.0";

    /**
     * Created lazily under the class lock, once per JVM.
     */
    private static ClientApi myClientApi = null;

    private static Logger logger = MfLogService.getLogger("console.clientApi");

    /**
     * False until setRrunInMasterAgent is called.
     */
    private boolean runInMasterAgent = false;

    private ClientApi() {
    }

    public static synchronized ClientApi getClientApi() {
        if (myClientApi == null) {
            myClientApi = new ClientApi();
        }
        return myClientApi;
    }

    public String getVersion() {
        return VERSION;
    }

    public boolean isRunInMasterAgent() {
        return runInMasterAgent;
    }

    /**
     * This setter is not in ClientApiMBean, so over JMX the attribute is read-only.
     */
    public void setRrunInMasterAgent(boolean runInMasterAgent) {
        logger.finer("runInMasterAgent = " + runInMasterAgent);
        this.runInMasterAgent = runInMasterAgent;
    }
}
