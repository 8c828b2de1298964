/*
 * Shows and saves the administrative user settings of a proxy instance's configuration.
 * initContentsOfPropertySheetModel copies the DN from the ServerConfiguration returned by
 * getServerConfiguration into the property sheet model and leaves both password fields empty.
 * commitToServer copies the model back into that configuration, commits it through DataFacade and
 * returns whether a restart is needed.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.ServerConfiguration;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPropertySheetModel;

import javax.naming.NamingException;

/**
 * The "Administration" tab of a proxy server's configuration: the DN and password of the user
 * holding the server's administrative credentials. An empty password field keeps the password;
 * a new one must be typed twice.
 */
public class ProxyInstanceAdministrationConfigurationViewBean
    extends ProxyInstanceServerConfigurationViewBean {

    public static final String CHILD_ADMIN_DN_TEXTFIELD = "AdministrativeUserDnTextField";
    public static final String CHILD_ADMIN_PASSWORD = "AdministrativeUserPassword";
    public static final String CHILD_ADMIN_PASSWORD_CONFIRM =
        "AdministrativeUserPasswordConfirm";

    public ProxyInstanceAdministrationConfigurationViewBean() {
        // Passes the page's JSP and its NotAccessible and NotRunning variants, all under
        // ViewBeanUtils.getJSPPath().
        super(ViewBeanUtils.getJSPPath() + "/ProxyInstanceAdministrationConfiguration.jsp",
              ViewBeanUtils.getJSPPath()
              + "/ProxyInstanceAdministrationConfigurationNotAccessible.jsp",
              ViewBeanUtils.getJSPPath()
              + "/ProxyInstanceAdministrationConfigurationNotRunning.jsp");
        // The model keys set and read below are the CHILD_ constants declared above.
        setProperty("Property Sheet xml", ViewBeanUtils.getXMLPath()
                    + "/proxyinstanceadministrationconfigurationpropertysheet.xml");
        setProperty("section", "proxyinstanceadministrationconfiguration");
        setProperty("help file", "proc-server.html");
    }

    protected Class getDelegateClass() {
        return ProxyGlobalInstanceDelegate.class;
    }

    protected boolean initContentsOfPropertySheetModel(CCPropertySheetModel model)
        throws NamingException, DataFacadeException, VersionException {
        model.setValue(CHILD_ADMIN_DN_TEXTFIELD,
                       getServerConfiguration().getAdministrativeUserDn());
        // The stored password is never loaded, so both fields start empty and an empty submission
        // means the password is kept.
        model.setValue(CHILD_ADMIN_PASSWORD, null);
        model.setValue(CHILD_ADMIN_PASSWORD_CONFIRM, null);
        return true;
    }

    /**
     * Writes the DN, and the password when one was typed the same twice, then commits; returns
     * whether the proxy must be restarted.
     */
    protected boolean commitToServer(CCPropertySheetModel model)
        throws NamingException, PropertyException, VersionException, DataFacadeException,
               EntityPropertyDependencyException {
        ServerConfiguration serverConfig = getServerConfiguration();
        // The DN is set before the password check, so after a mismatch the configuration object
        // already holds the new DN, although it is not committed.
        serverConfig.setAdministrativeUserDn((String)model.getValue(CHILD_ADMIN_DN_TEXTFIELD));
        String pwd = (String)model.getValue(CHILD_ADMIN_PASSWORD);
        if (pwd != null && pwd.length() > 0) {
            // The confirmation is compared as it stands, so a null confirmation never equals a
            // non-empty password and counts as a mismatch.
            if (!pwd.equals(model.getValue(CHILD_ADMIN_PASSWORD_CONFIRM))) {
                setAlertMessage("error", getI18n().getMessage("general.error.summary"),
                    getI18n().getMessage("general.error.passwordmismatch"));
                // Returning before the commit means nothing is written and no restart is reported;
                // the alert carries the mismatch message.
                return false;
            }
            serverConfig.setAdministrativeUserPassword(pwd);
        }
        // Read after every setter and before the commit, so it reflects the values just set.
        boolean restart = serverConfig.isRestartRequired();
        DataFacade.getInstance(this).commit(serverConfig);
        return restart;
    }
}
