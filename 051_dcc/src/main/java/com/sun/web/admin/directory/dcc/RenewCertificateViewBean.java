/*
 * Runs the renew-certificate page: beginDisplay sends the user to an error page when no server is
 * set, skips straight to the progress page when the certificate is self-signed, and otherwise
 * shows the server, the certificate and a path field. The certificate name and the self-signed
 * flag come from page session attributes. getErrorMessage reports an invalid path.
 * forwardToProgress builds a RenewCertificateOperation, puts it in a ProgressModel stored in the
 * HTTP session under a unique name, and passes that name to the progress page.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;

/**
 * ViewBean class for the renew certificate page.
 * 
 */
public class RenewCertificateViewBean extends CertificateOperationViewBean {

    //--------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------

    private static final String CHILD_LABEL_SERVER = "ServerLabel";

    private static final String CHILD_SERVER = "Server";

    private static final String CHILD_LABEL_CERTIFICATE = "CertificateLabel";

    private static final String CHILD_CERTIFICATE = "Certificate";

    private static final String CHILD_LABEL_PATH = "PathLabel";

    /**
     * Text field whose value is checked in getErrorMessage and becomes the certificate path given
     * to the operation in forwardToProgress.
     */
    protected static final String CHILD_PATH = "Path";

    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath()
            + "/RenewCertificate.jsp";

    private static final String SECTION = "renewcertificate";

    // page session attributes
    public static final String CERTIFICATE_ID = "cert id";

    /**
     * Page session key for the self-signed flag; isSelfSigned counts only Boolean.TRUE as set.
     */
    public static final String IS_SELF_SIGNED = "is self signed";

    //--------------------------------------------------------------------------
    // Overridden methods
    //--------------------------------------------------------------------------

    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }



    @Override
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // The server check runs first because forwardToProgress hands getServer() to the
        // operation, so a self-signed certificate without a server still reaches the error page.
        if (getServer() == null) {
            forwardToErrorPage(getRequestContext());
        } else if (isSelfSigned()) {
            // self-signed certificates need no path, go straight to progress
            forwardToProgress(getRequestContext());
        } else {
            super.beginDisplay(event);
        }
    }



    @Override
    public void registerChildren() {
        // The superclass children are registered first, and the fields for this page are added
        // after them.
        super.registerChildren();

        registerChild(CHILD_LABEL_SERVER, CCLabel.class);
        registerChild(CHILD_SERVER, CCStaticTextField.class);
        registerChild(CHILD_LABEL_CERTIFICATE, CCLabel.class);
        registerChild(CHILD_CERTIFICATE, CCStaticTextField.class);
        registerChild(CHILD_LABEL_PATH, CCLabel.class);
        registerChild(CHILD_PATH, CCTextField.class);
    }



    @Override
    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_LABEL_SERVER)
                || name.equals(CHILD_LABEL_CERTIFICATE)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_LABEL_PATH)) {
            String label;
            // With a known server, the host name is passed as the message argument; otherwise the
            // same message is fetched without arguments.
            if (getServer() != null) {
                String[] arg = { ViewBeanUtils.getHostName(getServer()) };
                label = getI18n().getMessage(SECTION + ".path.label", arg);
            } else {
                label = getI18n().getMessage(SECTION + ".path.label");
            }
            child = new CCLabel(this, name, label);
        } else if (name.equals(CHILD_SERVER)) {
            child = new CCStaticTextField(this, name, getInstanceName());
        } else if (name.equals(CHILD_CERTIFICATE)) {
            String certName = getCertificateName();
            // A certificate stored as defaultCert is shown as the string general.defaultcert
            // instead of its raw name.
            if ("defaultCert".equals(certName)) {
                certName = "general.defaultcert";
            }
            child = new CCStaticTextField(this, name, certName);
        } else if (name.equals(CHILD_PATH)) {
            child = new CCTextField(this, name, null);
        } else {
            // Any name not handled above is left to the superclass to build.
            child = super.createChild(name);
        }
        return child;
    }

    /**
     * Returns the certificate name stored in the page session.
     */
    private String getCertificateName() {
        return (String) getPageSessionAttribute(CERTIFICATE_ID);
    }



    @Override
    protected String getErrorMessage() {
        String errorMessage = null;
        // Returns null when the path is valid and the localized invalid-path message otherwise.
        if (ViewBeanUtils.isValidPath(getDisplayFieldStringValue(CHILD_PATH))) {
            errorMessage = null;
        } else {
            errorMessage = getI18n().getMessage(SECTION + ".invalidpath.error");
        }
        return errorMessage;
    }



    @Override
    protected void forwardToProgress(RequestContext context) {
        JMXAuthenticationOperationViewBean progressPage = (JMXAuthenticationOperationViewBean) getViewBean(JMXAuthenticationOperationViewBean.class);
        // The unique suffix gives each renewal its own session attribute, so two progress models
        // in one session do not overwrite each other.
        String progressModelName = "Progress Model" + HtmlUtil.getUniqueValue();
        ProgressModel progressModel = new ProgressModel();

        progressModel.setValue("Masthead Source", "general.dialog.masthead.logo");
        progressModel.setValue("Masthead Alt", SECTION + ".masthead.altText");
        progressModel.setValue("Window Title", SECTION + ".progress.window.title");
        progressModel.setValue("Page Title", SECTION + ".progress.page.title");

        RenewCertificateOperation op = new RenewCertificateOperation();
        op.setServer(getServer());
        op.setSession(getSession());
        op.setModel(progressModel);
        op.setI18n(getI18n());

        // A self-signed renewal is forwarded from beginDisplay before the form is shown, so the
        // path field is read only for other certificates.
        if (!isSelfSigned()) {
            String path = getDisplayFieldStringValue(CHILD_PATH);
            op.setCertPath(path);
        }
        op.setCertName(getCertificateName());
        op.setIsSelfSigned(isSelfSigned());

        progressModel.setValue("Operation", op);
        // The name goes into the progress page's page session and the model goes into the HTTP
        // session under that same name, linking the two; both are set before forwardTo.
        progressPage.setPageSessionAttribute("Model Name", progressModelName);
        getSession().setAttribute(progressModelName, progressModel);
        progressPage.forwardTo(context);
    }

    private boolean isSelfSigned() {
        // Boolean.TRUE.equals returns false for a missing (null) attribute, so an unset flag means
        // not self-signed.
        return Boolean.TRUE.equals(getPageSessionAttribute(IS_SELF_SIGNED));
    }
}
