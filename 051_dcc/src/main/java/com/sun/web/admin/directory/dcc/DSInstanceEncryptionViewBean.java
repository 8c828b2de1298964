/*
 * Shows and edits a directory server instance's SSL settings: the enable flag, the certificate in
 * use, and the LDAP and DSML client-certificate modes. getPropertySheetModel loads the current
 * server values into the property sheet once. beginDisplay then picks the DSML option list from
 * the LDAP mode and shows notices from session flags that updateServer sets. On save,
 * getLDAPModifications compares each displayed field with the server value, and updateServer
 * writes only the differing properties through a SlapyContext, reloads the instance and marks
 * changes that need a restart. getConfirmationMessage and getErrorMessage warn when SSL is being
 * turned off while encrypted attributes, secure incoming agreements or a required client
 * certificate depend on it.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCDropDownMenu;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;

public class DSInstanceEncryptionViewBean extends EncryptionViewBean {

    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/DSInstanceEncryption.jsp";
    private static final String DISPLAY_URL_NOT_RUNNING =
        ViewBeanUtils.getJSPPath() + "/DSInstanceEncryptionNotRunning.jsp";
    private static final String DISPLAY_URL_NOT_ACCESSIBLE =
        ViewBeanUtils.getJSPPath() + "/DSInstanceEncryptionNotAccessible.jsp";

    // Overwritten property sheet model xml
    private static final String PROPERTY_SHEET_MODEL_XML =
        ViewBeanUtils.getXMLPath() + "/dsencryptionpropertysheet.xml";

    // Local children (overwritten)
    private static final String CHILD_COMBO_DSML = "ComboDSML";
    /**
     * The combo's value is one of the LDAP_OPTIONS values "allowed", "required" or "off", and
     * beginDisplay chooses the DSML option list from it.
     */
    protected static final String CHILD_COMBO_LDAP = "ComboLDAP";

    private static final String HELP_FILE_NAME = "proc-security.html";

    // Option lists based on current combo value
    protected final OptionList DSML_OPTIONS_REQUIRE_CERT = 
        new OptionList(
        new String[] {"encryption.httpbasic", "encryption.clientcert"},
        new String[] {"httpBasicOnly", "clientCertFirst"} );
    /**
     * Used when the LDAP mode is "allowed". It is the only DSML list that offers all three DSML
     * values.
     */
    protected final OptionList DSML_OPTIONS_ALLOW_CERT =
        new OptionList(
        new String[] {"encryption.httpbasic", "encryption.clientcertfirst",
                      "encryption.onlycert"},
        new String[] {"httpBasicOnly", "clientCertFirst", "clientCertOnly"} );
    /**
     * Used when the LDAP mode is "off". The label key encryption.anonymous is paired with the
     * stored value "clientCertOnly", which getDSMLMode reads back under that same name.
     */
    protected final OptionList DSML_OPTIONS_NO_CERT =
        new OptionList(
        new String[] {"encryption.httpbasic", "encryption.anonymous"},
        new String[] {"httpBasicOnly", "clientCertOnly"} );

    private static final String CHILD_SAVE_BUTTON = "SaveButton";

    /**
     * The stored values are exactly the three strings getLDAPMode can return, so the server's mode
     * preselects a matching entry.
     */
    protected final OptionList LDAP_OPTIONS = new OptionList(
        new String[] {"encryption.allowcert", "encryption.requirecert",
                          "encryption.nocert"},
        new String[] {"allowed", "required", "off"} );

    //--------------------------------------------------------------------------
    // Constructor function
    //--------------------------------------------------------------------------

    public DSInstanceEncryptionViewBean() {
        // The three JSPs cover a reachable instance, an instance that cannot be accessed, and one
        // that is not running, in the superclass's argument order.
        super(DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE, DISPLAY_URL_NOT_RUNNING);
    }

    //--------------------------------------------------------------------------
    // EncryptionViewBean abstract methods
    //--------------------------------------------------------------------------

    protected Class getDelegateClass() {
        return DirectoryGlobalInstanceDelegate.class;
    }

    protected void initializeProperties() {
        super.initializeProperties();
        setProperty("help file", HELP_FILE_NAME);
    }

    //--------------------------------------------------------------------------
    // View creation
    //--------------------------------------------------------------------------

    /**
     * Override createChild() so that the LDAP combo gets its options.
     * Returns null if the child cannot be created.
     */
    protected View createChild(String name) {
        View result = null;
        // Any exception while creating a child, including a failed cast to CCDropDownMenu, is
        // logged and turned into a null result instead of reaching the caller.
        try {
            result = super.createChild(name);
            // Only the LDAP combo gets fixed options at creation. The DSML combo's options depend
            // on the LDAP value and are set later in beginDisplay.
            if (name.equals(CHILD_COMBO_LDAP)) {
                ((CCDropDownMenu)result).setOptions(LDAP_OPTIONS);
            }
            // CHILD_COMBO_DSML children specifies options only when needed
        } catch (Exception e) {
            ViewBeanUtils.debug("name: " + name);
            ViewBeanUtils.debug(e);
            result = null;
        }
        return result;
    }

    //--------------------------------------------------------------------------
    // HREF Handler
    //--------------------------------------------------------------------------

    /**
     * Event handler for LDAPHref
     */
    public void handleLDAPHrefRequest(RequestInvocationEvent event) {
        // With no instance loaded, the request returns to the calling page instead of opening the
        // LDAP settings page.
        if (getInstance() != null) {
            LDAPViewBean targetView = (LDAPViewBean)
                getViewBean(LDAPViewBean.class);
            // The target page receives this page's page session information along with the
            // forward.
            forwardToWithPageSessionInformation(
                targetView, event.getRequestContext());
        } else {
            forwardToCaller(event.getRequestContext());
        }
    }

    /**
     * Event handler for DSMLHref
     */
    public void handleDSMLHrefRequest(RequestInvocationEvent event) {
        // Same guard as the LDAP link: without an instance, the calling page is shown again.
        if (getInstance() != null) {
            DSMLViewBean targetView = (DSMLViewBean)
                getViewBean(DSMLViewBean.class);
            forwardToWithPageSessionInformation(
                targetView, event.getRequestContext());
        } else {
            forwardToCaller(event.getRequestContext());
        }
    }

    //--------------------------------------------------------------------------
    // Overwritten methods
    //--------------------------------------------------------------------------

    /**
     * beginDisplay() is called when page is about to be displayed.
     * Sets the DSML combo option list based on the value of
     * CHILD_COMBO_LDAP after calling the super class implementation.
     */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException  {
        // call super
        super.beginDisplay(event);

        // Without an instance, getPropertySheetModel leaves the combos unfilled. The DSML options,
        // notices and SSL flag are then all skipped.
        if (getInstance() != null) {
            // Modify DSML combo according to LDAP combo value
            Object ldapComboValue = getPropertySheetModel().
                getValue(CHILD_COMBO_LDAP);
            OptionList options;
            // For example, the server mode "required" selects the two-entry DSML list. Any value
            // outside the three LDAP modes throws IllegalArgumentException and ends the display.
            if ("required".equals(ldapComboValue)) {
                options = DSML_OPTIONS_REQUIRE_CERT;
            } else if ("allowed".equals(ldapComboValue)) {
                options = DSML_OPTIONS_ALLOW_CERT;
            } else if ("off".equals(ldapComboValue)) {
                options = DSML_OPTIONS_NO_CERT;
            } else {
                throw new IllegalArgumentException(
                    "CHILD_COMBO_LDAP value not set in property sheet model");
            }
            CCDropDownMenu menu = (CCDropDownMenu)
                getChild(CHILD_COMBO_DSML);
            menu.setOptions(options);

            // Set informational message if ciphers has been
            // modified in this sesion
            if (Boolean.TRUE.equals(getSession().
                    getAttribute(getInstanceID() + "Ciphers Modified"))) {
                // The cipher notice wins: when both session flags are set, only the
                // ciphers-modified message is shown. Both flags are keyed by the instance id, so
                // each instance keeps its own.
                String summary = getI18n().getMessage(
                    "dsinstanceencryption.ciphersmodified.alert.summary");
                String details = getI18n().getMessage(
                    "dsinstanceencryption.ciphersmodified.alert.detail");
                setInfoMessage("info", summary, details);
            } else if (Boolean.TRUE.equals(getSession().
                           getAttribute(getInstanceID() + "Client Auth Modified"))) {
                String summary = getI18n().getMessage(
                    "dsinstanceencryption.sslclientauth.alert.summary");
                String details = getI18n().getMessage(
                    "dsinstanceencryption.sslclientauth.alert.detail");
                setInfoMessage("info", summary, details);
            }

            // Uses isSSLEnabled(), the same value getLDAPModifications compares the checkbox
            // against, not the checkbox's current state.
            setDisplayFieldValue("IsSSLEnabled",
                isSSLEnabled() ? "true" : "false");
        }
    }

    protected CCPropertySheetModel getPropertySheetModel() {
        // The model is built and filled only on the first call and cached in _propertySheetModel.
        // Later calls return the same object with whatever values it holds by then.
        if( _propertySheetModel == null ) {
            _propertySheetModel = new CCPropertySheetModel(
                getServletContext(), PROPERTY_SHEET_MODEL_XML );

            // Server values are copied in only when an instance is loaded; otherwise the model
            // stays as built from the XML file.
            if (getInstance() != null) {
                // LDAP properties
                _propertySheetModel.setValue("CheckBox",
                    isSSLEnabled() ? "true" : "false");
                _propertySheetModel.setValue("ComboCertificates",
                    getCertificate());
                _propertySheetModel.setValue(CHILD_COMBO_LDAP,
                    getLDAPMode());
                _propertySheetModel.setValue(CHILD_COMBO_DSML,
                    getDSMLMode());
            }
        }
        return _propertySheetModel;
    }

    /**
     * Returns confirmation message text to display
     */
    protected String getConfirmationMessage () {
        // Null means no confirmation is needed. The encrypted-attributes warning is set first and
        // the incoming-agreement warning overwrites it, so when both apply only the agreement
        // warning is returned.
        String msg = null;

        // Check for SSL encrypted attributes
        // Check for existing incoming SSL agreements
        CCCheckBox cb = (CCCheckBox) getChild("CheckBox");
        // An unchecked SSL box triggers the dependency checks. A checked box triggers confirmation
        // only when the selected certificate differs from the one in use.
        if (cb.isChecked() == false) {
            if (hasEncryptedAttributes()) {
                msg = getI18n().getMessage(
                    getSection() + ".encryptedattributes.confirm");
            }
            Set replicaCache = ((DSServerCacheEntry)
                getInstance()).getReplicas();
            boolean hasIncomingSSLAgreements = false;
            // Iterate over replicas
            Iterator itReplicaCache = replicaCache.iterator();
            // Both loops stop at the first secure incoming agreement in any replica, since one is
            // enough to show the warning.
            while (itReplicaCache.hasNext() &&
                   hasIncomingSSLAgreements == false) {
                ReplicaCacheEntry replica =
                    (ReplicaCacheEntry)itReplicaCache.next();
                // Iterate over incoming agreements
                Set incomingAgreements =
                    ViewBeanUtils.getIncomingAgreements(replica);
                Iterator itIncomingAgreements =
                    incomingAgreements.iterator();
                while (itIncomingAgreements.hasNext() &&
                       hasIncomingSSLAgreements == false) {
                    AgreementCacheEntry agreement =
                        (AgreementCacheEntry)itIncomingAgreements.next();
                    hasIncomingSSLAgreements =
                        ViewBeanUtils.isAgreementSecure(agreement);
                }
            }
            if (hasIncomingSSLAgreements) {
                msg = getI18n().getMessage(
                    getSection() + ".incomingsslagreements.confirm");
            }
        } else { // SSL enabled
            if (certificateChanged()) {
                msg = getI18n().getMessage(
                    "dsinstanceencryption.changecert.confirm");
            }
        }
        return msg;
    }

    // Auxiliar methods

    protected String getCertificate() {
        return ViewBeanUtils.getCertificateInUse(getInstance());
    }

    protected String getLDAPMode() {
        // Case-insensitive matching normalizes the server value: for example, "REQUIRED" gives
        // "required", and a missing property or any other value gives "off".
        String clientAuthAllowed = (String)ViewBeanUtils.getFirstValue(
            getInstance().getProperties(), "ssl-client-auth-mode");
        String text;
        if ("required".equalsIgnoreCase(clientAuthAllowed)) {
            text = "required";
        } else if ("allowed".equalsIgnoreCase(clientAuthAllowed)) {
            text = "allowed";
        } else {
            text = "off";
        }
        return text;
    }
    private String getDSMLMode() {
        // Normalized the same way as the LDAP mode. A missing property or any unknown value falls
        // back to "httpBasicOnly".
        String clientAuthAllowed = (String)ViewBeanUtils.getFirstValue(
            getInstance().getProperties(), "dsml-client-auth-mode");
        String text;
        if ("clientCertFirst".equalsIgnoreCase(clientAuthAllowed)) {
            text = "clientCertFirst";
        } else if ("clientCertOnly".equalsIgnoreCase(clientAuthAllowed)) {
            text = "clientCertOnly";
        } else {
            text = "httpBasicOnly";
        }
        return text;
    }

    /**
     * Updates the server with the changes made in the page.
     */
    protected boolean updateServer() throws OperationException {

        // Get the modifications and check that there is modifications
        Map modifications = getLDAPModifications();
        // With no differences, nothing is written, no session flag is set and no restart is
        // marked.
        if (modifications.size() > 0) {
            SlapyContext slapyContext = null;
            // Both failure paths reload the instance, release the context if one was obtained, and
            // rethrow as OperationException carrying a localized message built from the exception
            // and the instance name.
            try {
                slapyContext = getSlapyContext();
                // Apply the modifications
                slapyContext.setProperties(modifications);
            } catch (NamingException ne) {
                // Reload transient instance to clear
                getInstance().loadCompletely();
                String errorMsg = ViewBeanUtils.
                    getErrorMessageUpdatingServer(
                        ne, getInstanceName(), getI18n());
                // slapyContext is still null if getSlapyContext threw before assignment, and then
                // there is nothing to release.
                if (slapyContext != null) {
                    releaseSlapyContext(slapyContext);
                }
                throw new OperationException(errorMsg, ne);
            } catch (SlapyException sc) {
                // Reload transient instance to clear
                getInstance().loadCompletely();
                String errorMsg = ViewBeanUtils.
                    getErrorMessageUpdatingServer(
                        sc, getInstanceName(), getI18n());
                if (slapyContext != null) {
                    releaseSlapyContext(slapyContext);
                }
                throw new OperationException(errorMsg, sc);
            }

            // Reload the server instance
            getInstance().loadCompletely();

            // Set session flags
            if (modifications.get("ssl-rsa-cert-name") != null) {
                // A certificate change sets a per-instance session flag, marks the instance as
                // needing a restart and publishes the newly selected certificate id to the ADS.
                getSession().setAttribute(
                    getInstanceID() + "Certificate modified", Boolean.TRUE);
                ServerStatusCache.addStatus(getInstance(),
                    ServerStatus.REQUIRES_RESTART);

                // Publish the certificate in the ADS
                String certId =
                    getDisplayFieldStringValue("ComboCertificates");
                updateADSWithNewCertificate(certId);
            }
            // The flag set here is the one beginDisplay reads to show the client-auth notice. This
            // change also marks the instance as needing a restart.
            if (modifications.get("ssl-client-auth-mode") != null) {
                getSession().setAttribute(
                    getInstanceID() + "Client Auth Modified", Boolean.TRUE);
                ServerStatusCache.addStatus(getInstance(),
                    ServerStatus.REQUIRES_RESTART);
            }

            // On success the context is released here, after the reload and flag updates. The
            // catch blocks release it on failure.
            if (slapyContext != null) {
                releaseSlapyContext(slapyContext);
            }
        }

        // Returns false on every path that does not throw, whether or not anything was written.
        return false;
    }

    /**
     * Returns a map containing property name, new value
     */
    private Map getLDAPModifications() {
        // Keys are server property names and values are the new strings. Only fields whose
        // displayed value differs from the server's current value are added.
        Map mods = new HashMap();
        // Check for SSL enabled check box
        String value = getDisplayFieldStringValue("CheckBox");
        // For example, a checked box while the server has SSL off gives ssl-enabled=on, and the
        // reverse gives ssl-enabled=off.
        if (("true".equals(value)) != isSSLEnabled()) {
            if ("true".equals(value)) {
                value = "on";
            } else {
                value = "off";
            }
            mods.put("ssl-enabled", value);
        }
        // LDAP combo
        value = getDisplayFieldStringValue(CHILD_COMBO_LDAP);
        // Compared against the normalized mode, so a server value "REQUIRED" with "required"
        // selected counts as unchanged.
        if (getLDAPMode().equals(value) == false) {
            mods.put("ssl-client-auth-mode", value);
        }
        // DSML combo
        value = getDisplayFieldStringValue(CHILD_COMBO_DSML);
        if (getDSMLMode().equals(value) == false) {
            mods.put("dsml-client-auth-mode", value);
        }

        // Check for SSL certificate
        if (certificateChanged()) {
            // The certificate name is added only when the selection differs from the one in use.
            // updateServer uses this key to set the restart flag and publish the certificate.
            value = getDisplayFieldStringValue("ComboCertificates");
            mods.put("ssl-rsa-cert-name", value);
        }
        return mods;
    }

    private boolean hasEncryptedAttributes() {
        // Becomes true at the first replica with at least one encrypted attribute. It stays false
        // without an instance or without replicas.
        boolean hasEncryptedAttributes = false;
        if (getInstance() != null) {
            Iterator it = 
                ((DSServerCacheEntry)getInstance()).getReplicas().iterator();
            while (it.hasNext() && hasEncryptedAttributes == false) {
                ReplicaCacheEntry r = (ReplicaCacheEntry)it.next();
                hasEncryptedAttributes = r.getEncryptedAttributes().size() > 0;
            }
        }
        return hasEncryptedAttributes;
    }

    /**
     * Returns error message text to display
     */
    protected String getErrorMessage () {
        // Starts from the superclass message and replaces it when SSL is unchecked while the LDAP
        // combo says "required", the case named by the sslnotenabledrequirecert key.
        String msg = super.getErrorMessage();

        // Check for SSL enabled and LDAP mode
        CCCheckBox cb = (CCCheckBox) getChild("CheckBox");
        if (cb.isChecked() == false) {
            if ("required".equals(
                    getDisplayFieldValue(CHILD_COMBO_LDAP))) {
                msg = getI18n().getMessage(getSection() +
                    ".sslnotenabledrequirecert");
            }
        }
        return msg;
    }

    private boolean certificateChanged() {
        // Plain string equality, so any difference from the certificate in use, including letter
        // case, counts as a change.
        String value = getDisplayFieldStringValue("ComboCertificates");
        return (value.equals(getCertificate()) == false);
    }
}
