/*
 * Shows the server certificate during server registration, and the administrator must accept it
 * before the wizard continues. The certificate comes from the model, which holds an
 * NquickCertificateException under "Cert exception". The first entry of that exception's chain
 * fills the issued-to, issued-by and validity fields, and a URL-encoded copy of the certificate
 * goes into a hidden field. getErrorMsg blocks the step when the acceptance checkbox reads
 * "false". A hidden field holds a link to CertificateDetailsViewBean for the details button.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.directory.nquick.NquickCertificateException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCImageField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.cert.X509Certificate;

/**
 * Page of the "Register Server Wizard" used to display information about the
 * server certificate, which the administrator must accept.
 */
public class RegisterServerCertificateView extends RequestHandlingViewBase
        implements CCWizardPage, WizardPage, IViewBeanConstants {

    // Definitions

    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath()
            + "/RegisterServerCertificate.jsp";

    // Children

    final static String CHILD_ISSUED_TO_LABEL = "IssuedToLabel";

    final static String CHILD_ISSUED_BY_LABEL = "IssuedByLabel";

    final static String CHILD_VALID_FROM_LABEL = "ValidFromLabel";

    final static String CHILD_EXPIRES_ON_LABEL = "ExpiresOnLabel";

    final static String CHILD_ISSUED_TO_TEXT = "IssuedToText";

    final static String CHILD_ISSUED_BY_TEXT = "IssuedByText";

    final static String CHILD_VALID_FROM_TEXT = "ValidFromText";

    final static String CHILD_EXPIRES_ON_TEXT = "ExpiresOnText";

    final static String CHILD_VALID_FROM_IMAGE = "ValidFromImage";

    final static String CHILD_EXPIRES_ON_IMAGE = "ExpiresOnImage";

    final static String CHILD_DETAILS_BUTTON = "DetailsButton";

    final static String CHILD_DETAILS_PAGE_NAME = "DetailsPageName";

    final static String CHILD_CHECKBOX = "CertificateCheckBox";

    final static String CHILD_CERTIFICATE_HIDDEN = "CertificateHidden";

   
    /**
     * This is the prefix of the localized message keys this page uses, for example
     * "registerservercertificate.mustacceptcertificate".
     */
    private static final String SECTION = "registerservercertificate";
    
    /**
     * TRUE and FALSE are the checked and unchecked values of the acceptance checkbox, and
     * getErrorMsg compares against FALSE.
     */
    static final String TRUE = "true";

    static final String FALSE = "false";

    /**
     * This caches the I18N helper for this view instance, and getI18n fills it on first use.
     */
    private CCI18N _i18n;
    
    // Constructor

    /** Constructor */
    public RegisterServerCertificateView(View parent, Model model) {
        super(parent, ViewBeanUtils
                .getPageName(RegisterServerCertificateView.class));
        setDefaultModel(model);
        registerChildren();
    }

    // Operations

    /**
     * Return the URL of the page.
     * 
     * @return the URL of the page
     * 
     */
    public String getPageletUrl() {
        return PAGELET_URL;
    }

    /**
     * Return the error message to be displayed by this page, or null if no
     * error occurs.
     * 
     * @return the error to be shown by this page
     * 
     */
    public String getErrorMsg() {
        String errorMessage = null;
        
        CCI18N i18n = getI18n();
        DefaultModel model = (DefaultModel) getDefaultModel();
        // Only an explicit "false" is rejected. A null value, where the checkbox was never
        // submitted into the model, yields no error.
        if (FALSE.equals(model.getValue(CHILD_CHECKBOX))) {
            errorMessage = i18n.getMessage(SECTION
                    + ".mustacceptcertificate");
        }
        
        return (errorMessage);
    }

    /** Prepare the page before displaying it */
    public void beginComponentDisplay(DisplayEvent event)
            throws ModelControlException {
        // The display fields below all read this certificate. If the chain is empty it is null.
        X509Certificate cert = getCertificate();

        setDisplayFieldValue(CHILD_ISSUED_TO_TEXT, ViewBeanUtils
                .getIssuedTo(cert));
        setDisplayFieldValue(CHILD_ISSUED_BY_TEXT, ViewBeanUtils
                .getIssuedBy(cert));
        setDisplayFieldValue(CHILD_VALID_FROM_TEXT,
                ServerCertificatesTableModel.getValidFrom(cert, getI18n()));
        setDisplayFieldValue(CHILD_EXPIRES_ON_TEXT,
                ServerCertificatesTableModel.getExpiresOn(cert, getI18n()));
        setDisplayFieldValue(CHILD_VALID_FROM_IMAGE,
                ServerCertificatesTableModel.getValidFromImage(cert));
        setDisplayFieldValue(CHILD_EXPIRES_ON_IMAGE,
                ServerCertificatesTableModel.getExpiresOnImage(cert));

        // The certificate's text form is URL-encoded as UTF-8 so it can travel in a hidden form
        // field. If the encoding call fails, the raw text is used instead and the failure is only
        // logged.
        String sCert = cert.toString();
        try {
                sCert = URLEncoder.encode(sCert, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ViewBeanUtils.debug("UTF-8 encoding is not supported.");
            ViewBeanUtils.debug(e);
        }
        setDisplayFieldValue(CHILD_CERTIFICATE_HIDDEN, sCert);
        super.beginComponentDisplay(event);
    }

    // Children management

    /** Register children */
    protected void registerChildren() {
        // Every name registered here needs a matching branch in createChild, because that method
        // throws for names it does not know.
        registerChild(CHILD_ISSUED_TO_LABEL, CCLabel.class);
        registerChild(CHILD_ISSUED_BY_LABEL, CCLabel.class);
        registerChild(CHILD_VALID_FROM_LABEL, CCLabel.class);
        registerChild(CHILD_EXPIRES_ON_LABEL, CCLabel.class);
        registerChild(CHILD_ISSUED_TO_TEXT, CCStaticTextField.class);
        registerChild(CHILD_ISSUED_BY_TEXT, CCStaticTextField.class);
        registerChild(CHILD_VALID_FROM_TEXT, CCStaticTextField.class);
        registerChild(CHILD_EXPIRES_ON_TEXT, CCStaticTextField.class);
        registerChild(CHILD_VALID_FROM_IMAGE, CCImageField.class);
        registerChild(CHILD_EXPIRES_ON_IMAGE, CCImageField.class);
        registerChild(CHILD_DETAILS_BUTTON, CCButton.class);
        registerChild(CHILD_CHECKBOX, CCCheckBox.class);
        registerChild(CHILD_CERTIFICATE_HIDDEN, CCHiddenField.class);
        registerChild(CHILD_DETAILS_PAGE_NAME, CCHiddenField.class);
    }

    /** Create child views */
    protected View createChild(String name) {
        View child;
        if (name.equals(CHILD_ISSUED_TO_LABEL)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_ISSUED_BY_LABEL)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_VALID_FROM_LABEL)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_EXPIRES_ON_LABEL)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_ISSUED_TO_TEXT)) {
            child = new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_ISSUED_BY_TEXT)) {
            child = new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_VALID_FROM_TEXT)) {
            child = new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_EXPIRES_ON_TEXT)) {
            child = new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_VALID_FROM_IMAGE)) {
            child = new CCImageField(this, name, null);
        } else if (name.equals(CHILD_EXPIRES_ON_IMAGE)) {
            child = new CCImageField(this, name, null);
        } else if (name.equals(CHILD_DETAILS_BUTTON)) {
            child = new CCButton(this, name, null);
        } else if (name.equals(CHILD_CHECKBOX)) {
            // The checkbox stores "true" when checked and "false" when unchecked, which are the
            // values getErrorMsg tests.
            child = new CCCheckBox(this, name, TRUE, FALSE, true);
        } else if (name.equals(CHILD_CERTIFICATE_HIDDEN)) {
            child = new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_DETAILS_PAGE_NAME)) {
            // The hidden value has the form "Page?Page.ViewDetailsHref", where Page is the name of
            // CertificateDetailsViewBean. It requests that page's ViewDetailsHref handler to show
            // the certificate details.
            String pageName = ViewBeanUtils.getPageName(CertificateDetailsViewBean.class);
            String launchHref = pageName + "?" +
                    pageName + "." + "ViewDetailsHref";
            child = new CCHiddenField(this, name, launchHref);
        } else {
            // Unlike pages that delegate unknown names to a base class, this view has no fallback,
            // so any unregistered child name fails at once.
            throw new IllegalArgumentException(
                    "RegisterServerCertificateView : Invalid child name ["
                            + name + "]");
        }

        return (child);
    }

    /**
     * Return the certificate to be displayed by this page.
     * 
     * @return an X509 certificate
     * 
     */
    protected X509Certificate getCertificate() {
        X509Certificate cert = null;

        DefaultModel model = (DefaultModel) getDefaultModel();
        // The wizard must have stored the certificate failure in the model under "Cert exception"
        // before this page is shown. The certificate chain is read from that exception.
        NquickCertificateException certException = (NquickCertificateException) model
                .getValue("Cert exception");
        X509Certificate[] chain = certException.getChain();

        // The first chain element is used as the server's own certificate. With an empty chain,
        // cert stays null.
        if (chain.length > 0) {
            cert = chain[0];
        }

        return (cert);
    }

    /** Lazily look up the I18N helper for the current request */
    private CCI18N getI18n() {
        // The helper is fetched from the request context only once and then reused for later calls
        // in this view.
        if(_i18n==null)
        	_i18n = ViewBeanUtils.get18N(getRequestContext());
        return _i18n;
    }

}
