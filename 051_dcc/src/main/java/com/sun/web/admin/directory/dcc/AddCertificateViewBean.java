/*
 * Dialog page for adding a certificate. It registers and creates label and field children for the
 * server, the certificate name and the certificate text. getErrorMessage checks the name and text
 * and marks the failing labels. forwardToProgress packs the inputs into an AddCertificateOperation
 * inside a new ProgressModel. It puts that model in the session and forwards to the progress page,
 * which finds the model through a page-session attribute.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextArea;
import com.sun.web.ui.view.html.CCTextField;

public class AddCertificateViewBean extends CertificateOperationViewBean {
    private static final String CHILD_LABEL_SERVER = "ServerLabel";
    private static final String CHILD_SERVER = "Server";

    private static final String CHILD_LABEL_NAME = "NameLabel";
    private static final String CHILD_NAME = "Name";

    private static final String CHILD_LABEL_CERTIFICATE = "CertificateLabel";
    protected static final String CHILD_TEXTAREA = "TextArea";

    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() +
        "/AddCertificate.jsp";
    private static final String SECTION = "addcertificate";
    /**
     * Page-session key for the CA flag. Only a stored Boolean.TRUE makes isCA true; a missing or
     * other value means a server certificate.
     */
    public static final String IS_CA = "ca certificate";

    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

    public void registerChildren() {
        super.registerChildren();
        registerChild(CHILD_LABEL_SERVER, CCLabel.class);
        registerChild(CHILD_SERVER, CCStaticTextField.class);
        registerChild(CHILD_LABEL_NAME, CCLabel.class);
        registerChild(CHILD_NAME, CCTextField.class);
        registerChild(CHILD_LABEL_CERTIFICATE, CCLabel.class);
        registerChild(CHILD_TEXTAREA, CCTextArea.class);
    }

    /**
     * All three labels start with no text, and the Server field shows the current instance name.
     */
    protected View createChild(String name) {
        Object result;
        View child = null;
        if (name.equals(CHILD_LABEL_SERVER) || name.equals(CHILD_LABEL_NAME) ||
            name.equals(CHILD_LABEL_CERTIFICATE)) {
            result = new CCLabel(this, name, null);
             
        } else if (name.equals(CHILD_SERVER))
            result = new CCStaticTextField(this, name, getInstanceName());
        else if (name.equals(CHILD_NAME))
            result = new CCTextField(this, name, null);
        else if (name.equals(CHILD_TEXTAREA))
            result = new CCTextArea(this, name, null);
        else
            result = super.createChild(name);
        return (View) result;
    }

    /**
     * Both error flags are reset before checking, so a label marked on an earlier submit is
     * cleared once its field is fixed. If the name is empty and the text is blank, the two
     * messages are joined with "\n". The method returns null only when both fields pass.
     */
    protected String getErrorMessage() {
        String errorMessage = null;
        setShowLabelError(CHILD_LABEL_NAME, false);
        String name = getDisplayFieldStringValue(CHILD_NAME);
        if (name == null || name.length() == 0) {
            setShowLabelError(CHILD_LABEL_NAME, true);
            errorMessage = ViewBeanUtils.addToErrorMessage(errorMessage,
                getI18n().getMessage(SECTION + ".noname.error"), "\n");
        }
        setShowLabelError(CHILD_LABEL_CERTIFICATE, false);
        if (!isValidCertText()) {
            setShowLabelError(CHILD_LABEL_CERTIFICATE, true);
            errorMessage = ViewBeanUtils.addToErrorMessage(errorMessage,
                getI18n().getMessage(SECTION + ".invalidcerttext.error"),
                "\n");
        }
        return errorMessage;
    }

    /**
     * Text made only of whitespace counts as missing, because it is trimmed before the length
     * test.
     */
    private boolean isValidCertText() {
        boolean isValid = true;
        String text = (String) getDisplayFieldValue(CHILD_TEXTAREA);
        if (text == null || text.trim().length() == 0)
            isValid = false;
        return isValid;
    }

    /**
     * The masthead and title values are message keys, not translated text.
     */
    protected void forwardToProgress(RequestContext context) {
        JMXAuthenticationOperationViewBean progressPage = (JMXAuthenticationOperationViewBean) getViewBean(JMXAuthenticationOperationViewBean.class);
        String progressModelName = "Progress Model" +
            HtmlUtil.getUniqueValue();
        ProgressModel progressModel = new ProgressModel();
        progressModel.setValue("Masthead Source",
            "general.dialog.masthead.logo");
        progressModel.setValue("Masthead Alt",
            SECTION + ".masthead.altText");
        progressModel.setValue("Window Title", SECTION +
            ".progress.window.title");
        progressModel.setValue("Page Title", SECTION +
            ".progress.page.title");
        // setModel runs before setCertContent, so the close listeners are already stored when the
        // inputs are attached.
        AddCertificateOperation op = new AddCertificateOperation();
        op.setServer(getServer());
        op.setSession(getSession());
        op.setModel(progressModel);
        op.setI18n(getI18n());
        String name = getDisplayFieldStringValue(CHILD_NAME);
        String certContent = getDisplayFieldStringValue(CHILD_TEXTAREA);
        op.setCertContent(name, certContent, isCA());
        progressModel.setValue("Operation", op);
        // Adding a unique suffix to the model name keeps two dialogs in the same session from
        // overwriting each other's progress model.
        progressPage.setPageSessionAttribute(
            "Model Name", progressModelName);
        getSession().setAttribute(progressModelName, progressModel);
        progressPage.forwardTo(context);
    }

    private boolean isCA() {
        return Boolean.TRUE.equals(getPageSessionAttribute(IS_CA));
    }
}
