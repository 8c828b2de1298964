/*
 * A wizard page that collects a manager DN and password and shows the target host, path and LDAP
 * ports read from the default model handed to the constructor. The constructor binds that model
 * and declares twelve children, which createChild then builds by name when the framework asks for
 * them. beginComponentDisplay copies the host, path and port values from the model into the static
 * text fields, and getErrorMsg checks the DN and password entries and flags their labels. The path
 * is read under the key RegisterServerHostPathCacaoPortView uses for its path text field.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.directory.common.slapx.ServerInfo;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCPassword;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;

/**
 * Registration RegisterServerDSAuth View.
 */
public class RegisterServerDSAuthView extends AbstractWizardPage {

    private static final String PAGELET_URL =
            ViewBeanUtils.getJSPPath() + "/RegisterServerDSAuth.jsp"; //NOI18N

    // Labels
    static final String CHILD_LABEL_DN = "LabelDN"; //NOI18N
    static final String CHILD_LABEL_PWD = "LabelDSPwd"; //NOI18N
    static final String CHILD_LABEL_HOST = "LabelHost"; //NOI18N
    static final String CHILD_LABEL_PATH = "LabelPath"; //NOI18N
    static final String CHILD_LABEL_PORT = "LabelDSPort"; //NOI18N
    static final String CHILD_LABEL_SECURE_PORT = "LabelDSSecurePort"; //NOI18N

    // Text Fields
    static final String CHILD_DN = "ManagerDN"; //NOI18N
    static final String CHILD_PWD = "ManagerPwd"; //NOI18N

    // Static Text Fields
    static final String CHILD_TEXT_HOST = "DSHost"; //NOI18N
    static final String CHILD_TEXT_PATH = "DSPath"; //NOI18N
    static final String CHILD_TEXT_PORT = "DSPort"; //NOI18N
    static final String CHILD_TEXT_SECURE_PORT = "DSSecurePort"; //NOI18N

    private static final String SECTION = "registerserverdsauth"; //NOI18N


    /**
     * Constructor.
     */
    public RegisterServerDSAuthView(View parent, Model model) {
        super(parent, ViewBeanUtils.getPageName(
            RegisterServerDSAuthView.class));
        setDefaultModel(model);
        // Only declares each child name with its class; the actual instances are built later, on
        // request, by createChild.
        registerChildren();
    }



    /**
     * Return PageletURL.
     */
    public String getPageletUrl() {
        return PAGELET_URL;
    }


    /**
     * Return error message.
     */
    public String getErrorMsg() {

        // Stays null when both checks pass, so a null result means the page is valid.
        String errorMessage = null;
        CCI18N i18n = getI18n();

        DefaultModel model =
                (DefaultModel)getDefaultModel();

        String dn =
                (String)model.getValue(
                        CHILD_DN);

        // The DN is rejected if it is null, blank after trimming, or fails ViewBeanUtils.isDN. The
        // label flag is set or cleared on every call, so a corrected entry loses its error
        // highlight.
        if ((dn == null) ||
                (dn.trim().length() == 0) ||
                (!ViewBeanUtils.isDN(dn))) {
            setShowLabelError(CHILD_LABEL_DN, true);
            errorMessage =
                    ViewBeanUtils.addToErrorMessage
                    (errorMessage, 
                     i18n.getMessage(SECTION + "." + "invaliddnprovided"),
                     "\\n");
        } else {
           setShowLabelError(CHILD_LABEL_DN, false);
        }


        String pwd =
                (String)model.getValue(
                        CHILD_PWD);

        // Unlike the DN, the password is not trimmed, so a value made only of spaces passes this
        // check.
        if ((pwd == null) ||
                (pwd.length() == 0)) {
            setShowLabelError(CHILD_LABEL_PWD, true);
            // Messages are joined with the two-character sequence backslash-n, not a real newline
            // character.
            errorMessage =
                    ViewBeanUtils.addToErrorMessage(errorMessage,
                    i18n.getMessage(SECTION + "." + "nopwdprovided"),
                    "\\n");
        } else {
            setShowLabelError(CHILD_LABEL_PWD, false);
        }

        return errorMessage;
    }

    /**
     * Sets display field values.
     */
    @Override
    public void beginComponentDisplay(DisplayEvent event)
            throws ModelControlException {
        // The static fields are filled before the superclass display step runs, so their values
        // are already set when it does.
        setDisplayFieldValue(CHILD_TEXT_HOST, getHostName() );
        setDisplayFieldValue(CHILD_TEXT_PATH, getPath() );
        setDisplayFieldValue(CHILD_TEXT_PORT, getPort() );
        setDisplayFieldValue(CHILD_TEXT_SECURE_PORT, getSecurePort() );
        super.beginComponentDisplay(event);
    }

    /**
     * Register children.
     */
    protected void registerChildren() {
        registerChild(CHILD_LABEL_DN, CCLabel.class);
        registerChild(CHILD_LABEL_PWD, CCLabel.class);
        registerChild(CHILD_LABEL_HOST, CCLabel.class);
        registerChild(CHILD_LABEL_PATH, CCLabel.class);
        registerChild(CHILD_LABEL_PORT, CCLabel.class);
        registerChild(CHILD_LABEL_SECURE_PORT, CCLabel.class);
        registerChild(CHILD_DN, CCTextField.class);
        registerChild(CHILD_PWD, CCPassword.class);
        registerChild(CHILD_TEXT_HOST, CCStaticTextField.class);
        registerChild(CHILD_TEXT_PATH, CCStaticTextField.class);
        registerChild(CHILD_TEXT_PORT, CCStaticTextField.class);
        registerChild(CHILD_TEXT_SECURE_PORT, CCStaticTextField.class);
    }


    /**
     * Create child objects.
     */
    @Override
    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_LABEL_DN) ||
                name.equals(CHILD_LABEL_PWD) ||
                name.equals(CHILD_LABEL_HOST) ||
                name.equals(CHILD_LABEL_PATH) ||
                name.equals(CHILD_LABEL_PORT) ||
                name.equals(CHILD_LABEL_SECURE_PORT)) {
            child = new CCLabel(this, name,  null);
        } else if (name.equals(CHILD_DN)) {
            child = new CCTextField(this, name,  null);
        } else if (name.equals(CHILD_PWD)) {
            child = new CCPassword(this, name,  null);
        } else if (name.equals(CHILD_TEXT_HOST) ||
                name.equals(CHILD_TEXT_PATH) ||
                name.equals(CHILD_TEXT_PORT) ||
                name.equals(CHILD_TEXT_SECURE_PORT)) {
            child = new CCStaticTextField(this, name,  null);
        } else {
            child = super.createChild(name);
        }
        return child;
    }

    /**
     * Get target host name.
     */
    private String getHostName() {
        // The host name comes from the literal model key "host name", not from a constant of the
        // host-path page.
        return (String) getDefaultModel()
            .getValue(
                "host name");
    }

    /**
     * Get server path.
     */
    private String getPath() {
        // Reads the path under the host-path page's text field key, so it finds the value only if
        // that page wrote into this same model.
        return (String) getDefaultModel()
            .getValue(
                RegisterServerHostPathCacaoPortView.
                CHILD_TEXTFIELD_PATH);
    }

    /**
     * Get optional LDAP port.
     */
    private String getPort() {
        // A port of "0" is replaced by the resource key "general.disabled", so "389" is shown
        // unchanged while "0" becomes that key.
        String sPort = getServerInfo().getPort();

        if ("0".equals(sPort)) {
            sPort = "general.disabled";
        }

        return sPort;
    }

    /**
     * Get optional secure LDAP port.
     */
    private String getSecurePort() {
        // Same substitution as getPort, applied to the secure port.
        String sPort = getServerInfo().getSecurePort();

        if ("0".equals(sPort)) {
            sPort = "general.disabled";
        }

        return sPort;
    }

    /**
     * Both port getters read the ServerInfo object stored under "serverinfo" in the default model.
     */
    private ServerInfo getServerInfo() {
        return (ServerInfo) getDefaultModel()
            .getValue(
                "serverinfo");
    }

}
