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
 * Wizard used to register a new directory server.
 */
public class RegisterDirectoryServerWizard extends RegisterServerWizard {

    // Constructors

    public RegisterDirectoryServerWizard() {
        super();
    }

    /** Constructor */
    public RegisterDirectoryServerWizard(RequestContext context) {
        super(context);
        // A unique suffix keeps the names of concurrent wizard instances distinct.
        String name = "RegisterDirectoryServerWizard"
                + HtmlUtil.getUniqueValue();
        setName(name);
    }

    /** section for I18n */
    String getSection() {
        return "registerserver";
    }

    /** default value for the manager DN used to connect to the server */
    String getDefaultManagerDn() {
        // Pre-filled manager DN for directory servers; the proxy wizard uses a different default.
        return "cn=Directory Manager";
    }

    /**
     * Return the specific <code>RegisterServerOperation</code> for this
     * wizard.
     */
    RegisterServerOperation createRegisterServerOperation() {
        return RegisterServerOperation.createDirectoryServerOperation();
    }

    // Operations + Constants + Class Methods

    /**
     * Create the wizard.
     * 
     * @param context
     *            the request context used
     * @return a newly created wizard
     */
    public static WizardInterface create(RequestContext context) {
        return new RegisterDirectoryServerWizard(context);
    }

    /**
     * Called by parent RegisterServerWizard class to get the ServerCacheEntry
     * for this wizard.
     */
    protected ServerCacheEntry getServerFromId(String serverId) {
        // Returns null when no ID is given or when no directory server in the topology cache
        // matches it.
        ServerCacheEntry entry = null;

        if (serverId != null) {
            entry = ViewBeanUtils.getServerForID(serverId, getTopologyCache()
                    .getAllDSServers());

        }
        return entry;
    }

    ServerMBean getMBean(String host, int port, String uid, String pwd)
            throws IOException, NquickCertificateException {
        CCDebug.trace3("getMBean(" + host + "," + port + "," + uid + ")");
        // Only the ID is traced; the password is left out of the log line.
        return getNquickPool().getDSMBean(host, port, false, uid, pwd);
    }

    protected boolean isDS() {
        return true;
    }
}
