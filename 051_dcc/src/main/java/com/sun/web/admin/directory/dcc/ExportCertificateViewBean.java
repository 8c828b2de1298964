/*
 * Lets the user export one certificate, whose alias comes from the page session, to a file
 * protected by a password. The child controls are registered on top of those of
 * CertificateOperationViewBean, and any name not handled in createChild is passed to the
 * superclass. getErrorMessage checks the path and the two password fields and flags their labels.
 * forwardToProgress builds an ExportCertificateOperation from those fields and wraps it in a
 * ProgressModel. It stores the model in the HTTP session under a unique name and forwards to the
 * JMX authentication progress page, which finds the model by the name put in its page session.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCPassword;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;

/**
 * This ViewBean displays fields to export a certificate and launches
 * the export in an Operation instance.
 */
public class ExportCertificateViewBean extends CertificateOperationViewBean {
    // CHILD
    private static final String CHILD_LABEL_SERVER     = "ServerLabel";
    private static final String CHILD_SERVER           = "Server";
    private static final String CHILD_LABEL_CERTIFICATE  = "CertificateLabel";
    private static final String CHILD_CERTIFICATE      = "Certificate";
    private static final String CHILD_LABEL_PATH       = "PathLabel";
    protected static final String CHILD_PATH           = "Path";
    private static final String CHILD_LABEL_PWD  = "PwdLabel";
    private static final String CHILD_PWD        = "Pwd";
    private static final String CHILD_LABEL_CONFIRM_PWD = "ConfirmPwdLabel";
    private static final String CHILD_CONFIRM_PWD = "ConfirmPwd";

    // URL
    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() + "/ExportCertificate.jsp";

    // Prefix of the message keys.
    private static final String SECTION = "exportcertificate";

    /**
     * Page-session key read by getCertificateName. If nothing is stored under it, the Certificate
     * field starts empty and the operation receives a null alias.
     */
    public static final String CERTIFICATE_ID = "cert id";

    // Method Section ************************************************************

    /**
     * Gets the default display URL.
     *
     * @return The viewbean's JSP URL.
     */
    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

    /**
     * Registers ViewBeanBase children.
     */
    @Override
    public void registerChildren() {
        // The superclass children are registered first, so the names it owns stay available when
        // createChild falls back to super.createChild.
        super.registerChildren();

        registerChild(CHILD_LABEL_SERVER,   CCLabel.class);
        registerChild(CHILD_LABEL_CERTIFICATE, CCLabel.class);
        registerChild(CHILD_LABEL_PATH,    CCLabel.class);
        registerChild(CHILD_LABEL_PWD, CCLabel.class);
        registerChild(CHILD_LABEL_CONFIRM_PWD, CCLabel.class);

        registerChild(CHILD_SERVER,         CCStaticTextField.class);
        registerChild(CHILD_CERTIFICATE,       CCStaticTextField.class);
        registerChild(CHILD_PATH,          CCTextField.class);
        registerChild(CHILD_PWD,    CCPassword.class);
        registerChild(CHILD_CONFIRM_PWD,   CCPassword.class);
    }

    /**
     * Retrieves the instance of the specified child.
     *
     * @param name The child's name.
     * @return The instance of the specified child.
     */
    @Override
    protected View createChild(String name) {
        View child = null;

        if (name.equals(CHILD_LABEL_SERVER)
            || name.equals(CHILD_LABEL_CERTIFICATE)
            || name.equals(CHILD_LABEL_PWD)
            || name.equals(CHILD_LABEL_CONFIRM_PWD)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_LABEL_PATH)) {
            String label;
            // The path label includes the host name only when a server is set; otherwise the same
            // message key is used without an argument.
            if (getServer() != null) {
                String[] arg = {ViewBeanUtils.getHostName(getServer())};
                label = getI18n().getMessage(SECTION + ".path.label", arg);
            } else {
                label = getI18n().getMessage(SECTION + ".path.label");
            }
            child = new CCLabel(this, name, label);
        } else if (name.equals(CHILD_SERVER)) {
                // With no server, the field starts with no value instead of calling
                // getInstanceName.
                if (getServer() != null) {
                    child = new CCStaticTextField(this, name, getInstanceName());
                } else {
                    child = new CCStaticTextField(this, name, null);
                }
        } else if (name.equals(CHILD_CERTIFICATE)) {
            String certName = getCertificateName();
            // The "defaultCert" alias is replaced only in the displayed value. forwardToProgress
            // reads getCertificateName again, so the export still uses the raw alias.
            if ("defaultCert".equals(certName)) {
                certName = "general.defaultcert";
            }
            child = new CCStaticTextField(this, name, certName);
        } else if (name.equals(CHILD_PATH)) {
            child = new CCTextField(this, name, null);
        } else if (name.equals(CHILD_PWD)
                   || name.equals(CHILD_CONFIRM_PWD)) {
            child = new CCPassword(this, name, null);
        } else {
            child = super.createChild(name);
        }

        return child;
    }

    /**
     * Gets the certificate name stored in the page session.
     *
     * @return The certificate name.
     */
    protected String getCertificateName() {
        return (String)getPageSessionAttribute(CERTIFICATE_ID);
    }

    /**
     * Checks the path and password fields and gets the error message to be displayed.
     *
     * @return The error message, or null if the fields are valid.
     */
    @Override
    protected String getErrorMessage() {
        String errorMessage = null;

        // The path label is cleared before the check, so a label flagged on an earlier submit is
        // reset once the path becomes valid.
        setShowLabelError(CHILD_LABEL_PATH, false);
        if (!ViewBeanUtils.isValidPath((String)getDisplayFieldValue(CHILD_PATH))) {
            setShowLabelError(CHILD_LABEL_PATH, true);
            errorMessage = ViewBeanUtils.addToErrorMessage(errorMessage, getI18n().getMessage(SECTION + ".invalidpath.error"), "\n");
        }

        String pwd1 = getDisplayFieldStringValue(CHILD_PWD);
        String pwd2 = getDisplayFieldStringValue(CHILD_CONFIRM_PWD);

        // Both password labels are flagged up front and cleared only in the final branch, where
        // the password is non-empty and both fields match.
        setShowLabelError(CHILD_LABEL_PWD, true);
        setShowLabelError(CHILD_LABEL_CONFIRM_PWD, true);

        // The empty check runs before the comparison, so two empty fields give only the "nopwd"
        // error. If pwd1 is "abc" and pwd2 is null, the "differentpwd" error is given. Errors are
        // joined with "\n", so an invalid path plus a missing password yields two lines.
        if ((pwd1 == null)
            || (pwd1.length() == 0)) {
            errorMessage = ViewBeanUtils.addToErrorMessage(errorMessage, getI18n().getMessage(SECTION + ".nopwd.error"), "\n");
        } else if (!pwd1.equals(pwd2)) {
            errorMessage = ViewBeanUtils.addToErrorMessage(errorMessage,getI18n().getMessage(SECTION + ".differentpwd.error"), "\n");
        } else {
            setShowLabelError(CHILD_LABEL_PWD, false);
            setShowLabelError(CHILD_LABEL_CONFIRM_PWD, false);
        }
        return errorMessage;
    }

    /**
     * This method forwards to the progress page with the export operation.
     *
     * @param context The RequestContext.
     */
    @Override
    protected void forwardToProgress(RequestContext context) {
        JMXAuthenticationOperationViewBean progressPage = (JMXAuthenticationOperationViewBean)getViewBean(JMXAuthenticationOperationViewBean.class);
        // The unique suffix keeps several progress models in the same HTTP session from
        // overwriting one another.
        String progressModelName = "Progress Model" + HtmlUtil.getUniqueValue();
        ProgressModel progressModel = new ProgressModel();
        progressModel.setValue("Masthead Source", "general.dialog.masthead.logo");
        progressModel.setValue("Masthead Alt", SECTION + ".masthead.altText");
        progressModel.setValue("Window Title", SECTION + ".progress.window.title");
        progressModel.setValue("Page Title", SECTION + ".progress.page.title");

        ExportCertificateOperation op = new ExportCertificateOperation();
        op.setServer(getServer());
        op.setSession(getSession());
        op.setModel(progressModel);
        op.setI18n(getI18n());
        // Path and password are read from the display fields when the forward happens. The
        // operation places the password in its option list marked as a password value.
        op.setCertPath(getDisplayFieldStringValue(CHILD_PATH));
        op.setCertName(getCertificateName());
        op.setCertPwd(getDisplayFieldStringValue(CHILD_PWD));

        // The operation is not started here. It reaches the progress page only through the model,
        // which the page finds via the "Model Name" page-session attribute and the session entry
        // stored next.
        progressModel.setValue("Operation", op);
        progressPage.setPageSessionAttribute("Model Name", progressModelName);
        getSession().setAttribute(progressModelName, progressModel);

        // The forward comes last, so the model is already in the session when the progress page
        // looks it up.
        progressPage.forwardTo(context);
    }
}
