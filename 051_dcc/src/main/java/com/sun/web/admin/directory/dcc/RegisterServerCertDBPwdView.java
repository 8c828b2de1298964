package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCPassword;

/**
 * Page of the "Register Server Wizard" used to ask for the password of the
 * server certificate database.
 */
public class RegisterServerCertDBPwdView extends AbstractWizardPage {

    // Definitions

    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath()
            + "/RegisterServerCertDBPwd.jsp";

    // Children

    final static String CHILD_LABEL_CERT_DB_PWD = "LabelCertDBPwd";

    final static String CHILD_CERT_DB_PWD = "CertDBPwd";
    
    private static final String SECTION = "registerservercertdbpwd";

    // Constructor

    /** Constructor */
    public RegisterServerCertDBPwdView(View parent, Model model) {
        // The page name is derived from the class, so renaming the class changes the name the
        // wizard uses for this page.
        super(parent, ViewBeanUtils
                .getPageName(RegisterServerCertDBPwdView.class));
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
        String pwd = (String) model.getValue(CHILD_CERT_DB_PWD);

        // Both null and empty passwords are rejected, and the label error flag is cleared again
        // once a value is present so a previous error does not persist.
        if ((pwd == null) || (pwd.length() == 0)) {
            setShowLabelError(CHILD_LABEL_CERT_DB_PWD, true);
            errorMessage = i18n.getMessage(SECTION
                    + ".nopwdprovided");
        } else {
            setShowLabelError(CHILD_LABEL_CERT_DB_PWD, false);
        }

        return (errorMessage);
    }

    // Children management

    /** Register children */
    protected void registerChildren() {
        registerChild(CHILD_LABEL_CERT_DB_PWD, CCLabel.class);
        registerChild(CHILD_CERT_DB_PWD, CCPassword.class);
    }

    /** Create child views */
    protected View createChild(String name) {
        View result;

        if (name.equals(CHILD_LABEL_CERT_DB_PWD)) {
            result = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_CERT_DB_PWD)) {
            result = new CCPassword(this, name, null);
        } else {
            result = super.createChild(name);
        }
        return (result);
    }
}
