package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.sun.directory.nquick.NquickCertificateException;
import com.sun.directory.nquick.ServerMBean;
import com.sun.web.ui.model.wizard.WizardInterface;

import java.io.IOException;
import java.util.Map;

/** 
 * This wizard adds a Directory Proxy Server to the topology. Its pages are those of the new
 * directory server wizard (agent and instance, the agent's certificate when asked, the
 * configuration to copy, the summary) with the proxy's settings page, the proxy's agent MBean
 * and the proxy's creation operation.
 */
public class NewProxyServerWizard extends NewDirectoryServerWizard {

    /**
     * Pages, steps and the settings they hold are those of NewDirectoryServerWizard; this class
     * swaps in the proxy's settings page, agent MBean and creation operation.
     */
    public NewProxyServerWizard(RequestContext requestContext) {
        super(requestContext);
    }

    /** 
     * Creates an instance of this class.
     */
    public static WizardInterface create(RequestContext requestContext) {
        return new NewProxyServerWizard(requestContext);
    }

    protected String getSection() {
        return "newproxyserverwizard";
    }

    Map createClassMap() {
        Map stepClass = super.createClassMap();
        // Step "3" of the directory server wizard is replaced by the proxy settings page; every
        // other step keeps its page.
        stepClass.put("3", NewProxyServerWizardAdditionalSettingsView.class);
        return stepClass;
    }

    NewServerOperation createNewServerOperation() {
        return new NewProxyServerOperation();
    }

    protected ServerMBean connectToAgent()
                throws NquickCertificateException,
                SecurityException, IOException {
        // The proxy's agent MBean is used here instead of the directory server's, with the host,
        // agent port and credentials typed in the wizard.
        return getNquickPool().getDPSMBean(getHostName(), getAgentPort(), false,
                                           getSystemAuthName(), getSystemAuthPwd());
    }

    protected String getDefaultManagerDn() {
        return "cn=Proxy Manager";
    }

    protected boolean isDS() {
        return false;
    }
}
