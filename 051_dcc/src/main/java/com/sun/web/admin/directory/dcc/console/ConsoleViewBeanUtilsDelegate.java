/*
 * Supplies ViewBeanUtils with the console user's name, password and masthead components. On each
 * call, credentials come from the single sign-on token of the current request: the token's subject
 * is searched for the first UserPrincipal among its principals or the first PasswordCredential
 * among its private credentials. Errors are logged through ViewBeanUtils.debug and give null, so
 * callers see null both when no user is found and when the token lookup fails.
 */
package com.sun.web.admin.directory.dcc.console;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.sso.SSOException;
import com.meltatra.sso.SSOToken;
import com.meltatra.sso.SSOTokenManager;
import com.sun.management.services.authentication.PasswordCredential;
import com.sun.management.services.authentication.UserPrincipal;
import com.sun.web.admin.directory.dcc.util.IViewBeanUtilsDelegate;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCMastheadModel;
import com.sun.web.ui.view.masthead.CCPrimaryMasthead;

import java.util.Iterator;

import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;

class ConsoleViewBeanUtilsDelegate implements IViewBeanUtilsDelegate {

    public String getLockhartUserName() {
        String id = null;
        try {
            UserPrincipal up = getUserPrincipal();
            if (up != null) {
                id = up.getUserName();
            }
        } catch (Exception ex) {
            ViewBeanUtils.debug(ex);
        }
        return id;

    }

    public String getLockhartUserPwd() {
        String pwd = null;
        try {
            PasswordCredential pc = getPasswordCredential();
            if (pc != null) {
                pwd = pc.getUserPassword();
            }
        } catch (Exception ex) {
            ViewBeanUtils.debug(ex);
        }
        return pwd;
    }

    /**
     * The masthead model carries only the help file name.
     */
    public CCPrimaryMasthead createPrimaryMasthead(ContainerView parent, String name, String helpFileName) {
        CCMastheadModel model = new CCMastheadModel();
        model.setHelpFileName(helpFileName);
        CCPrimaryMasthead result = new CCPrimaryMasthead(parent, model, name);
        return result;
    }

    /**
     * The login page gets the same primary masthead as every other page.
     */
    public CCPrimaryMasthead createLoginPrimaryMasthead(ContainerView parent, String name, String helpFileName) {
        return createPrimaryMasthead(parent, name, helpFileName);
    }

    /**
     * Builds a fresh token from the request on each call and throws SSOException if that fails;
     * the public getters absorb that exception.
     */
    UserPrincipal getUserPrincipal() throws SSOException {
        UserPrincipal up = null;
        HttpServletRequest request = RequestManager.getRequestContext().getRequest();
        SSOTokenManager tm = SSOTokenManager.getInstance();
        SSOToken token = tm.createSSOToken(request);
        Subject subject  = token.getSubject();
        Iterator it = subject.getPrincipals().iterator();
        // Stops at the first UserPrincipal; a subject with none gives null.
        while (it.hasNext() && (up == null)) {
            Object o = it.next();
            if (o instanceof UserPrincipal) {
                up = (UserPrincipal)o;
            }
        }
        return up;
    }

    PasswordCredential getPasswordCredential() throws SSOException {
        PasswordCredential pc = null;
        HttpServletRequest request = RequestManager.getRequestContext().getRequest();
        SSOTokenManager tm = SSOTokenManager.getInstance();
        SSOToken token = tm.createSSOToken(request);
        Subject subject  = token.getSubject();
        Iterator it = subject.getPrivateCredentials().iterator();
        // Stops at the first PasswordCredential; a subject with none gives null.
        while (it.hasNext() && (pc == null)) {
            Object o = it.next();
            if (o instanceof PasswordCredential) {
                pc = (PasswordCredential)o;
            }
        }
        return pc;
    }
}
