/*
 * Shows and saves the client authentication settings of a proxy instance's configuration.
 * initContentsOfPropertySheetModel reads the ServerConfiguration from getServerConfiguration into
 * the property sheet model, with booleans as "true" or "false" strings and the certificate mode as
 * a dropdown value. commitToServer parses the model back into that configuration, commits it
 * through DataFacade and returns the restart flag taken before committing. CERT_AUTHS and
 * CERT_AUTH_VALUES translate the certificate mode between the two forms.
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
 * The "Client Authentication" tab of a proxy server's configuration: whether anonymous
 * connections and SASL EXTERNAL binds are accepted, how client certificates are treated (DENY,
 * ALLOW or REQUIRE), whether they are verified and against which attribute, and the base DN
 * searched for the certificate's user.
 */
public class ProxyInstanceClientAuthenticationConfigurationViewBean
    extends ProxyInstanceServerConfigurationViewBean {

    public static final String CHILD_ANONYMOUS_CHECKBOX = "AcceptAnonymousConnectionsCheckBox";
    public static final String CHILD_SASL_EXTERNAL_CHECKBOX = "AllowSaslExternalCheckBox";
    public static final String CHILD_CERTIFICATE_AUTH_DROPDOWN =
        "CertificateAuthenticationDropDown";
    public static final String CHILD_VERIFY_CERTIFICATES_CHECKBOX = "VerifyCertificatesCheckBox";
    public static final String CHILD_VERIFY_ATTRIBUTE_TEXTFIELD =
        "VerifyCertificateAttributeTextField";
    public static final String CHILD_SEARCH_BASE_DN_TEXTFIELD = "SearchBaseDNTextField";

    /**
     * Parallel to CERT_AUTH_VALUES: the constant at index i is shown as the string at the same
     * index, for example ALLOW at index 1 as "ALLOW". Both arrays must keep the same length and
     * order.
     */
    private static final ServerConfiguration.CertificateAuthentication[] CERT_AUTHS = {
        ServerConfiguration.CertificateAuthentication.DENY,
        ServerConfiguration.CertificateAuthentication.ALLOW,
        ServerConfiguration.CertificateAuthentication.REQUIRE };
    /**
     * Option values of the certificate dropdown; on save the chosen string is passed to the
     * CertificateAuthentication constructor rather than looked up here.
     */
    private static final String[] CERT_AUTH_VALUES = {"DENY", "ALLOW", "REQUIRE"};

    public ProxyInstanceClientAuthenticationConfigurationViewBean() {
        super(ViewBeanUtils.getJSPPath() + "/ProxyInstanceClientAuthenticationConfiguration.jsp",
              ViewBeanUtils.getJSPPath()
              + "/ProxyInstanceClientAuthenticationConfigurationNotAccessible.jsp",
              ViewBeanUtils.getJSPPath()
              + "/ProxyInstanceClientAuthenticationConfigurationNotRunning.jsp");
        setProperty("Property Sheet xml", ViewBeanUtils.getXMLPath()
                    + "/proxyinstanceclientauthenticationconfigurationpropertysheet.xml");
        setProperty("section", "proxyinstanceclientauthenticationconfiguration");
        setProperty("help file", "proc-server.html");
    }

    protected Class getDelegateClass() {
        return ProxyGlobalInstanceDelegate.class;
    }

    protected boolean initContentsOfPropertySheetModel(CCPropertySheetModel model)
        throws NamingException, DataFacadeException, VersionException {
        ServerConfiguration sc = getServerConfiguration();
        // Checkbox values are the strings from String.valueOf, "true" or "false", which match the
        // case-insensitive parse in commitToServer.
        model.setValue(CHILD_ANONYMOUS_CHECKBOX,
                       String.valueOf(sc.getAcceptAnonymousConnections()));
        model.setValue(CHILD_SASL_EXTERNAL_CHECKBOX, String.valueOf(sc.getAllowSaslExternal()));
        // Compares each known mode with equals; if the configured mode matches none, the dropdown
        // is left without a value.
        for (int i = 0; i < CERT_AUTHS.length; i++) {
            if (CERT_AUTHS[i].equals(sc.getCertificateAuthentication())) {
                model.setValue(CHILD_CERTIFICATE_AUTH_DROPDOWN, CERT_AUTH_VALUES[i]);
            }
        }
        model.setValue(CHILD_VERIFY_CERTIFICATES_CHECKBOX,
                       String.valueOf(sc.getVerifyCertificates()));
        model.setValue(CHILD_VERIFY_ATTRIBUTE_TEXTFIELD, sc.getVerifyCertificateAttribute());
        model.setValue(CHILD_SEARCH_BASE_DN_TEXTFIELD, sc.getSearchBaseDN());
        return true;
    }

    /**
     * Writes the form into the server configuration and commits it; returns whether the proxy
     * must be restarted.
     */
    protected boolean commitToServer(CCPropertySheetModel model)
        throws NamingException, PropertyException, VersionException, DataFacadeException,
               EntityPropertyDependencyException {
        ServerConfiguration sc = getServerConfiguration();
        // Calling equalsIgnoreCase on the literal makes a null or unchecked value give false
        // instead of a NullPointerException.
        sc.setAcceptAnonymousConnections(
            "true".equalsIgnoreCase((String)model.getValue(CHILD_ANONYMOUS_CHECKBOX)));
        sc.setAllowSaslExternal(
            "true".equalsIgnoreCase((String)model.getValue(CHILD_SASL_EXTERNAL_CHECKBOX)));
        String certAuth = (String)model.getValue(CHILD_CERTIFICATE_AUTH_DROPDOWN);
        // A null selection leaves the configured mode unchanged; any other string, for example
        // "REQUIRE", is handed to the constructor.
        if (certAuth != null) {
            sc.setCertificateAuthentication(
                new ServerConfiguration.CertificateAuthentication(certAuth));
        }
        sc.setVerifyCertificates(
            "true".equalsIgnoreCase((String)model.getValue(CHILD_VERIFY_CERTIFICATES_CHECKBOX)));
        // The text fields are written as they come, null or empty included, with no trimming.
        sc.setVerifyCertificateAttribute((String)model.getValue(CHILD_VERIFY_ATTRIBUTE_TEXTFIELD));
        sc.setSearchBaseDN((String)model.getValue(CHILD_SEARCH_BASE_DN_TEXTFIELD));
        // Taken after all setters and before the commit.
        boolean restart = sc.isRestartRequired();
        DataFacade.getInstance(this).commit(sc);
        return restart;
    }
}
