package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.util.HtmlUtil;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.nquick.NquickCertificateException;
import com.sun.directory.nquick.ServerMBean;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.model.wizard.WizardInterface;

import java.io.IOException;

/**
 * Wizard used to register a new proxy server.
 */
public class RegisterProxyServerWizard extends RegisterServerWizard {

    // Constructors

    /** Constructor */
    public RegisterProxyServerWizard() {
        super();
    }

    /** Constructor */
    public RegisterProxyServerWizard(RequestContext context) {
        super(context);
        // A unique suffix keeps the names of concurrent wizard instances distinct.
        String name = "RegisterProxyServerWizard" + HtmlUtil.getUniqueValue();
        setName(name);
    }

    /** section for I18n */
    String getSection() {
        return "registerproxyserver";
    }

    /** default value for the manager dn used to connect to the ldap server **/
    String getDefaultManagerDn() {
        return "cn=Proxy Manager";
    }

    /**
     * Return the specific <code>RegisterServerOperation</code> for this
     * wizard.
     */
    RegisterServerOperation createRegisterServerOperation() {
        return RegisterServerOperation.createProxyServerOperation();
    }

    // Operations

    /**
     * Create a Wizard interface.
     * @param context  the request context used
     * @return  a newly created wizard.
     */
    public static WizardInterface create(RequestContext context) {
        return new RegisterProxyServerWizard(context);
    }

    /**
     * Called by parent RegisterServerWizard class to get the ServerCacheEntry
     * for this wizard.
     */
    protected ServerCacheEntry getServerFromId(String serverId) {
        // Looks only among proxy servers, so a directory server ID yields null.
        ServerCacheEntry entry = null;

        if (serverId != null) {
            entry = ViewBeanUtils.getServerForID(serverId, getTopologyCache()
                    .getAllDPSServers());

        }
        return entry;

    }

    protected ServerMBean getMBean(String host, int port, String uid,
            String pwd) throws IOException, NquickCertificateException {
        // Only the ID is traced; the password is left out of the log line.
        CCDebug.trace3("getMBean(" + host + "," + port + "," + uid + ")");
        return getNquickPool().getDPSMBean(host, port, false, uid, pwd);
    }

    protected boolean isDS() {
        return false;
    }

}
