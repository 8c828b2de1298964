/*
 * Handles the console's login form. handleSubmitRequest trims the user name and password and
 * stores them, with the user's role names, as the session's "userobject". It then either forwards
 * to the roles page or calls checkAndStartLogin directly. checkAndStartLogin authenticates through
 * JAAS, builds the console Subject, replaces the HTTP session with a new one registered in
 * SessionRepository under a random token id, writes audit and log records, and redirects. The page
 * to return to travels in the "redirect_url" request parameter or page session attribute, and a
 * refused login shows this page again with an alert.
 */
package com.sun.web.console.login;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.view.BasicCommandField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;
import com.meltatra.sso.SSOToken;
import com.meltatra.sso.SSOTokenManager;
import com.sun.management.services.audit.ConsoleAuditService;
import com.sun.management.services.audit.ConsoleAuditSession;
import com.sun.management.services.authentication.PasswordCredential;
import com.sun.management.services.authentication.SessionRepository;
import com.sun.management.services.authentication.SubjectRepository;
import com.sun.management.services.authentication.UserDataObject;
import com.sun.management.services.authentication.UserRolePrincipal;
import com.sun.management.services.authentication.sso.ConsoleSSOTokenID;
import com.sun.management.services.authorization.AuthorizationUtility;
import com.sun.management.services.common.Debug;
import com.sun.management.services.logging.ConsoleLogService;
import com.sun.web.ui.view.alert.CCAlertInline;

import java.io.IOException;
import java.io.Serializable;
import java.util.UUID;
import java.util.logging.Level;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class is the view bean of the console's login page: the user name and password are checked by
 * the container's JAAS login configuration "Console" (the console's login module), then the user
 * takes a role (LoginRoles page) if the user has any, and the console session starts: the subject is
 * kept for the user's sign-in token, the audit session writes the login and the browser goes on to
 * the page asked for (the launch page by default).
 */
public class LoginViewBean extends ViewBeanBase {
    public static final String PAGE_NAME = "Login";
    public static final String DEFAULT_DISPLAY_URL = "/jsp/login/Login.jsp";
    /** The JAAS login configuration entry of the console. */
    public static final String LOGIN_CONTEXT = "Console";
    public static final String LAUNCH_URL = "/console/launch/Launch";

    public static final String CHILD_USERPROMPT = "userPrompt";
    public static final String CHILD_COPYRIGHT = "copyRight";
    public static final String CHILD_HELPTEXT = "HelpText";
    public static final String CHILD_SUBMIT = "Submit";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_LOGIN_USERNAME = "username";
    public static final String CHILD_LOGIN_PASSWORD = "password";

    public LoginViewBean() {
        this(PAGE_NAME);
    }

    /**
     * setDefaults runs inside this constructor, so an override of it in a subclass runs before
     * that subclass's own field initializers have set anything.
     */
    protected LoginViewBean(String pageName) {
        super(pageName);
        setDefaults();
    }

    protected void setDefaults() {
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChild(CHILD_LOGIN_USERNAME, TextField.class);
        registerChild(CHILD_LOGIN_PASSWORD, TextField.class);
        // The shared children are registered apart from the two input fields, so a subclass's
        // setDefaults can reuse this call with other fields of its own.
        registerCommonChildren();
    }

    protected void registerCommonChildren() {
        registerChild(CHILD_USERPROMPT, StaticTextField.class);
        registerChild(CHILD_COPYRIGHT, StaticTextField.class);
        registerChild(CHILD_HELPTEXT, StaticTextField.class);
        registerChild(CHILD_SUBMIT, BasicCommandField.class);
        registerChild(CHILD_ALERT, CCAlertInline.class);
    }

    protected View createChild(String name) {
        // The page asked for is kept in the page session so that the form's post still has it.
        String url = getRedirectURL();
        if (url != null) {
            setPageSessionAttribute("redirect_url", url);
        }
        if (name.equals(CHILD_LOGIN_USERNAME) || name.equals(CHILD_LOGIN_PASSWORD)) {
            // A null value makes both input fields start empty.
            return new TextField(this, name, null);
        }
        return createCommonChild(name);
    }

    protected View createCommonChild(String name) {
        if (name.equals(CHILD_SUBMIT)) {
            return new BasicCommandField(this, name, "Log In");
        } else if (name.equals(CHILD_ALERT)) {
            return new CCAlertInline(this, name, null);
        } else if (name.equals(CHILD_USERPROMPT) || name.equals(CHILD_COPYRIGHT)
                   || name.equals(CHILD_HELPTEXT)) {
            return new StaticTextField(this, name, "login." + name);
        }
        // Any name not registered above ends here, so a child added in registerCommonChildren also
        // needs its own branch.
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

    /** The page asked for before login (request parameter or page session "redirect_url"). */
    protected String getRedirectURL() {
        String url = getRequestContext().getRequest().getParameter("redirect_url");
        // A missing or empty parameter falls back to the page session, which is how the target
        // survives the form's own post.
        if (url == null || url.length() == 0) {
            url = (String) getPageSessionAttribute("redirect_url");
        }
        return url;
    }

    /** The trimmed value, or null when it is empty. */
    protected String validateData(String value) {
        if (value == null) {
            return null;
        }
        value = value.trim();
        return value.length() == 0 ? null : value;
    }

    protected void displayAlert(String type, String summary, String detail) {
        CCAlertInline alert = (CCAlertInline) getChild(CHILD_ALERT);
        alert.setValue(type);
        alert.setSummary(summary);
        alert.setDetail(detail);
    }

    public void handleSubmitRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        RequestContext context = event.getRequestContext();
        String url = getRedirectURL();
        // The target is saved again before any forward, so a redisplayed form or the roles page
        // still has it.
        if (url != null) {
            setPageSessionAttribute("redirect_url", url);
        }
        String user = validateData(((TextField) getChild(CHILD_LOGIN_USERNAME)).stringValue());
        String password = validateData(((TextField) getChild(CHILD_LOGIN_PASSWORD)).stringValue());
        // The password field is blanked before any redisplay, so the page never comes back with
        // the typed password in it.
        setDisplayFieldValue(CHILD_LOGIN_PASSWORD, "");
        if (user == null || password == null) {
            // No authentication is tried when either value is missing or only whitespace.
            displayAlert("error", "auth_error", "enter_user_password");
            forwardTo(context);
            return;
        }
        UserDataObject userdata = new UserDataObject(user, new PasswordCredential(password));
        // The role list is looked up by user name alone, before any password check.
        userdata.setRolelist(AuthorizationUtility.getRoleNames(user));
        // getSession(true) creates the session when none exists; the userobject must outlive this
        // request if the roles page is shown.
        HttpSession session = context.getRequest().getSession(true);
        session.setAttribute("userobject", userdata);
        String[] roles = userdata.getRolelist();
        // A user with at least one role goes through LoginRolesViewBean; only a user with none
        // logs in straight away.
        if (roles != null && roles.length > 0) {
            LoginRolesViewBean roleBean = (LoginRolesViewBean)
                context.getViewBeanManager().getViewBean(LoginRolesViewBean.class);
            if (url != null) {
                // The roles page has its own page session, so the target must be copied into it
                // explicitly.
                roleBean.setPageSessionAttribute("redirect_url", url);
            }
            roleBean.forwardTo(context);
            return;
        }
        checkAndStartLogin(context, url);
    }

    /**
     * Authenticates the user of the session's "userobject" (and the role taken, with its password) and
     * starts the console session; a failure shows this page again with its alert.
     */
    protected void checkAndStartLogin(RequestContext context, String url)
        throws ServletException, IOException {
        HttpServletRequest request = context.getRequest();
        HttpSession session = request.getSession(true);
        // Requires the "userobject" put there by handleSubmitRequest; its role and role credential
        // are only read here.
        UserDataObject userdata = (UserDataObject) session.getAttribute("userobject");
        String role = userdata.getRole();
        // The NO_ROLE_KEY choice is treated exactly like a login without a role.
        if (role != null && role.equals(LoginRolesViewBean.NO_ROLE_KEY)) {
            role = null;
        }
        Subject auth = new Subject();
        try {
            // The user's own login fills auth; a role, when one was taken, is checked separately
            // into a throwaway Subject, so none of the role's principals are kept.
            authenticate(auth, userdata.getUser(), userdata.getCredential());
            if (role != null) {
                authenticate(new Subject(), role, userdata.getRoleCredential());
            }
        } catch (LoginException ex) {
            Debug.trace1("Login failed for " + userdata.getUser() + ": " + ex.getMessage());
            logFailure(userdata);
            displayLoginAlert();
            forwardTo(context);
            return;
        } catch (Exception ex) {
            Debug.trace1("Login error", ex);
            displayGeneralAlert();
            forwardTo(context);
            return;
        }
        // The console's principal comes first: it is the one the sign-in token gives.
        Subject subject = new Subject();
        subject.getPrincipals().add(new UserRolePrincipal(userdata.getUser(), role));
        subject.getPrincipals().addAll(auth.getPrincipals());
        subject.getPrivateCredentials().add(userdata.getCredential());
        // The pre-login session, and the password held in its userobject, is dropped; the new
        // session is the one registered below, which ConsoleServletBase's onBeforeRequest looks up
        // by id.
        session.removeAttribute("userobject");
        session.invalidate();
        session = request.getSession(true);

        // The random token id links the new session attribute "tokenID" to the subject in
        // SubjectRepository.
        String tokenID = UUID.randomUUID().toString();
        SubjectRepository.getInstance().addSubject(new ConsoleSSOTokenID(tokenID), subject);
        session.setAttribute("tokenID", tokenID);
        SessionRepository.addSession(session);
        // A failure to audit the login is traced only; the login still completes.
        try {
            SSOToken token = SSOTokenManager.getInstance().createSSOToken(request);
            ConsoleAuditSession audit = ConsoleAuditService.createAuditSession(token);
            audit.setIdentity(subject, request.getRemoteHost(), request.getRemotePort());
            // The audit event differs by whether a role was taken, and is recorded with the
            // subject, remote host and remote port.
            audit.getAuditEvent(role == null
                ? "com.sun.management.services.audit.ConsoleAuditEvent_Login"
                : "com.sun.management.services.audit.ConsoleAuditEvent_RoleLogin").putEvent(0);
        } catch (Exception ex) {
            Debug.trace1("Audit of login failed", ex);
        }
        logResult(subject);
        String target = (url != null && url.startsWith("/") && !url.startsWith("//")
                         && !url.startsWith("/\\")) ? url : LAUNCH_URL;
        context.getResponse().sendRedirect(context.getResponse().encodeRedirectURL(target));
        // Ends the request after the redirect so the framework renders no page.
        throw new CompleteRequestException();
    }

    private void authenticate(Subject subject, final String name, final PasswordCredential cred)
        throws LoginException {
        // Supplies the name to a NameCallback and the password to a PasswordCallback; any other
        // callback type is left unanswered.
        LoginContext lc = new LoginContext(LOGIN_CONTEXT, subject, callbacks -> {
            for (Callback cb : callbacks) {
                if (cb instanceof NameCallback) {
                    ((NameCallback) cb).setName(name);
                } else if (cb instanceof PasswordCallback) {
                    // A null credential or password yields a null char array.
                    String p = cred == null ? null : cred.getUserPassword();
                    ((PasswordCallback) cb).setPassword(p == null ? null : p.toCharArray());
                }
            }
        });
        // On success the login module adds its principals to the given subject; a refusal surfaces
        // as LoginException.
        lc.login();
    }

    protected void logFailure(UserDataObject userObject) {
        String[] args = {userObject.getUser()};
        try {
            // The message comes from the "log_auth_failure" key of the named resource bundle, with
            // the user name as its parameter; a logging error is only traced.
            ConsoleLogService.getConsoleLogger().logrb(Level.WARNING, "LoginViewBean", " ",
                "com.sun.web.console.resources.Resources", "log_auth_failure", args);
        } catch (Exception e) {
            Debug.trace1("Error while logging : " + e.getMessage());
        }
    }

    public void logResult(Subject result) {
        String user = null;
        // The user name comes from the first UserRolePrincipal the set yields, and stays null when
        // there is none.
        Object[] pobjs = result.getPrincipals(UserRolePrincipal.class).toArray();
        if (pobjs.length > 0) {
            user = ((UserRolePrincipal) pobjs[0]).getUserName();
        }
        try {
            ConsoleLogService.getConsoleLogger().logrb(Level.INFO, "LoginViewBean", " ",
                "com.sun.web.console.resources.Resources", "log_auth_successful",
                new String[] {user});
        } catch (Exception e) {
            Debug.trace1("Error while logging : " + e.getMessage());
        }
    }

    protected void displayLoginAlert() {
        // These strings are alert keys passed through unchanged to the inline alert.
        displayAlert("error", "auth_summary", "auth_detail");
    }

    protected void displayGeneralAlert() {
        displayAlert("error", "system_failure", "general_auth_failure");
    }
}
