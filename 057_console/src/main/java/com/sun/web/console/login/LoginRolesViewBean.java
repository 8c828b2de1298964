/*
 * Drives the role step of console login: it shows the user name already held in the session, a
 * selector of that user's roles and a role password field. Before creating any child, createChild
 * requires a session holding a "userobject". Without one, the browser is redirected to the login
 * page with a timeout flag and the request ends. On submit, the chosen role and password
 * credential are written back onto that session object, and control passes to the parent's
 * checkAndStartLogin. logFailure and logResult write localized role-authentication records to the
 * console logger.
 */
package com.sun.web.console.login;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.ComboBox;
import com.meltatra.jato.view.html.ImageField;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;
import com.sun.management.services.authentication.PasswordCredential;
import com.sun.management.services.authentication.UserDataObject;
import com.sun.management.services.authentication.UserRolePrincipal;
import com.sun.management.services.common.Debug;
import com.sun.management.services.logging.ConsoleLogService;
import com.sun.web.ui.view.alert.CCAlertInline;

import java.io.IOException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This class is the view bean for Role authentication.
 */


public class LoginRolesViewBean extends LoginViewBean {
 
    /**
     * Passed to the parent constructor as this view bean's page name.
     */
    public static final String PAGE_NAME = "LoginRoles";
    public static final String DEFAULT_DISPLAY_URL = 
        "/jsp/login/LoginRoles.jsp";

    // child component names
    public static final String CHILD_MASTHEAD = "Masthead";
    public static final String CHILD_BIGADMINHREF = "BigAdminHref";
    public static final String CHILD_USERPROMPT = "userPrompt";
    public static final String CHILD_ROLEPROMPT = "rolePrompt";
    public static final String CHILD_RPASSPROMPT = "rpassPrompt";
    public static final String CHILD_COPYRIGHT = "copyRight";
    public static final String CHILD_HELPTEXT = "HelpText";
    public static final String CHILD_USERNAME = "username";
    public static final String CHILD_PASSWORD = "rolepswd";
    public static final String CHILD_COMBOBOX = "rolename";
    public static final String CHILD_SUBMIT = "Submit";
    public static final String CHILD_WELCOME_IMAGE = "welcomeRoleImg";

    /**
     * NO_ROLE_KEY serves as the resource key for the selector's first label and as the role stored
     * on the user object when no real role is chosen. NO_ROLE is the option value and default
     * selection, and also the label used when the key is not found.
     */
    public static final String NO_ROLE_KEY = "no_role";
    public static final String NO_ROLE = "No Role";

    /**
     * Loaded with the request locale to localize the no-role label.
     */
    private static String bundleName = "com.sun.web.console.resources.Resources";

    /**
     * Constructor function
     */
    public LoginRolesViewBean() {
        super(PAGE_NAME);
    }

    /**
     * This method sets default parameter values for certain display fields
     */
    protected void setDefaults() {
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    /**
     * This method registers child classes
     */
    protected void registerChildren() {
        registerChild(CHILD_ROLEPROMPT, StaticTextField.class);
        registerChild(CHILD_RPASSPROMPT, StaticTextField.class);
        registerChild(CHILD_USERNAME, StaticTextField.class);
        registerChild(CHILD_PASSWORD, TextField.class);
        registerChild(CHILD_COMBOBOX, ComboBox.class);
        registerChild(CHILD_WELCOME_IMAGE, ImageField.class);
        // Children not registered here, such as the masthead or help text, are registered and
        // later built by the parent's common-child methods.
        registerCommonChildren();
    }
    
    /**
     * This is a factory method for creating individual components on demand.
     */
    protected View createChild(String name) {
        RequestContext rc = getRequestContext();
        HttpSession sess = rc.getRequest().getSession(false);
        HttpServletResponse response = rc.getResponse();
        // timeoutRedirect always throws CompleteRequestException, so execution never reaches the
        // session dereferences below with a null session.
        if(sess == null){
            timeoutRedirect(response);
        }
        
        // A missing attribute or any failure reading it also ends in a timeout redirect.
        try {
            if ((UserDataObject) sess.getAttribute("userobject") == null) {
                timeoutRedirect(response);
            }
        }catch(CompleteRequestException cre){
            // The CompleteRequestException thrown by timeoutRedirect inside the try is rethrown,
            // so the generic handler below does not catch it and send a second redirect.
            throw cre;
        }catch(Exception ex1){
            timeoutRedirect(response);
        }
        
        String url = getRedirectURL();
        if (url != null)  { 
            // This runs on every child creation, which keeps the parent's redirect URL in page
            // session for the later submit.
            setPageSessionAttribute("redirect_url", url);
 	}
        if (name.equals(CHILD_PASSWORD)) {
            return new TextField(this, CHILD_PASSWORD, null);
        } else if (name.equals(CHILD_ROLEPROMPT)) {
            return new StaticTextField(this, CHILD_ROLEPROMPT, null);
        } else if (name.equals(CHILD_RPASSPROMPT)) {
            return new StaticTextField(this, CHILD_RPASSPROMPT, null);
        } else if (name.equals(CHILD_USERNAME)) {
            // The user object was verified non-null above, so this cast and read can rely on it.
            String username = ((UserDataObject) sess.getAttribute("userobject")).getUser();
            return new StaticTextField(this, CHILD_USERNAME, username);
        } else if (name.equals(CHILD_COMBOBOX)) {
            return createComboboxChild(rc);
        } else if (name.equals(CHILD_WELCOME_IMAGE)) {
            return new ImageField(this, name, null);
	} else if (name.equals("Alert")) {
              // The alert carries the role failure summary and detail only when the page-session
              // "auth_message" is "login_error" after trimming. Otherwise it is returned with no
              // value set.
              CCAlertInline alert = new CCAlertInline(this, "Alert", null);
              String authvalue = (String) getPageSessionAttribute("auth_message");
              if(authvalue != null) {
                if(authvalue.trim().equals("login_error")) {
                          alert.setValue("error");
                          alert.setSummary("role_auth_summary");
                          alert.setDetail("role_auth_detail");
                }
              }
              return alert;
       }else {
            // Any other name, including those from registerCommonChildren, is built by the parent.
            return createCommonChild(name);
        }
    }

    /**
     * This builds the login URL with ConsoleTimeout=true. Errors from encoding or sending the
     * redirect are swallowed, and the request is ended in every case.
     */
    private void timeoutRedirect(HttpServletResponse response) {
        StringBuffer sb = new StringBuffer();
        sb.append("/console/login/Login");
        sb.append("?");
        sb.append("ConsoleTimeout=true");
        sb.append("&");
        String urlString = sb.toString();
        
        try {
            // encodeRedirectURL may append the session id when the client does not use cookies.
            urlString = response.encodeRedirectURL(urlString);
            response.sendRedirect(urlString);
        } catch (Exception ex) {
        }
        throw new CompleteRequestException();
    }
    
    /**
     * Builds the role selector. Entry 0 has the localized "no role" label with value NO_ROLE, and
     * each role follows with label equal to value. For roles {r1, r2} the labels are [label, r1,
     * r2] and the values are [NO_ROLE, r1, r2]. If the role list is null or empty, no options
     * are set.
     */
    private View createComboboxChild(RequestContext context) {
 
        // With no argument, getSession creates a session if none exists. Under createChild, a
        // session with a user object has already been checked.
        HttpSession session = context.getRequest().getSession();
        UserDataObject userdata 
                = (UserDataObject) session.getAttribute("userobject");
        String noRoleDefaultLabel = NO_ROLE;
        ResourceBundle bundle = ResourceBundle.getBundle(bundleName,
            context.getRequest().getLocale());
	if (bundle != null) {
            try {
                // If the key is absent from the bundle, the label stays as the fixed "No Role"
                // default.
                noRoleDefaultLabel = bundle.getString(NO_ROLE_KEY); 
            } catch (Exception x) {}
        }

        String[] rolelist = userdata.getRolelist();
        OptionList options = null;
        if (rolelist != null && rolelist.length != 0) {
            String[] labelArray = new String[rolelist.length + 1];
            String[] valueArray = new String[rolelist.length + 1];
            labelArray[0] = noRoleDefaultLabel;
            valueArray[0] = NO_ROLE;
            for (int i = 1; i < labelArray.length; i++) {
                labelArray[i] = rolelist[i - 1];
                valueArray[i] = rolelist[i - 1];
            }
            options = new OptionList(labelArray, valueArray);
        }
        // NO_ROLE is preselected, so an untouched selector submits the no-role value. When options
        // is null, the selector is given no entries.
        ComboBox cb = new ComboBox(this, CHILD_COMBOBOX, NO_ROLE);
        cb.setOptions(options);
        return cb;
    }
 
    public void handleSubmitRequest(RequestInvocationEvent event)
	throws ServletException, IOException {

        // Despite its name, badUserPassword is set when no real role is selected. badRolePassword
        // is set when the role password is missing.
        boolean badUserPassword = false;
        boolean badRolePassword = false;
        PasswordCredential rpcred = null;

        RequestContext context = event.getRequestContext();
        String url = getRedirectURL();
        HttpSession session = context.getRequest().getSession(true);

        // A null result from validateData is treated as an absent password. The plain string
        // reference is dropped once it is wrapped in the credential.
        String password = validateData(getPassword().stringValue());
        if (password == null) {
            badRolePassword = true;
        } else {
            rpcred = new PasswordCredential(password);
            password = null;
        }
        // The password field is cleared so an entered value is not echoed back if the page is
        // shown again.
        setDisplayFieldValue(CHILD_PASSWORD, "");

        // The result is discarded; the call runs validation on the displayed user name.
        validateData(getRoleUsername().stringValue());
        String roleName = validateData(getComboBox().stringValue());
        if ((roleName == null) || (roleName.equals(NO_ROLE))) {
            badUserPassword = true;
        }
        
        // Only one case is rejected here: a real role chosen with no password. Choosing no role
        // lets the login continue even without a password, and rpcred then stays null.
        if (badRolePassword && (!badUserPassword)) {
            displayAlert("error", "auth_error", "enter_role_password");
            forwardTo(context);   
            return;
        }

        UserDataObject userdata 
            = (UserDataObject) session.getAttribute("userobject");

        if(badUserPassword) {
	    // For example, if "No Role" is submitted, the stored role becomes "no_role", whatever
	    // password was typed.
	    userdata.setRole(NO_ROLE_KEY);
        } else {
	    userdata.setRole(roleName);
        }
        userdata.setRoleCredential(rpcred);
        // The modified object is stored again under the same key so the session sees the update.
        session.setAttribute("userobject", userdata);

        // The parent carries out authentication and the redirect to url from here.
        checkAndStartLogin(context, url);
        
    }
    
    /**
     * This is called upon logging unsuccesful role authentication.
     */
    protected void logFailure(UserDataObject userObject) {
        Logger logService = null;
        // A WARNING record is written with user and role as arguments. Any exception from logging
        // is swallowed, so a logging failure never affects the login flow.
        logService = ConsoleLogService.getConsoleLogger();
        String user = userObject.getUser();
        String role = userObject.getRole();
        String[] args = {user, role};
        try {
             logService.logrb(Level.WARNING,"LoginRolesViewBean", " ",
                 "com.sun.web.console.resources.Resources","log_roleauth_failure",
                 args);
        } catch (Exception e) {
             //do nothing
        }
    }

    /**
     * This is called on successful role authentication.
     */
    public void logResult(Subject result) {
        Logger logService = null;
        logService = ConsoleLogService.getConsoleLogger();
        String user = null;
        String role = null;
        // Only the first UserRolePrincipal found in the subject supplies both user and role. If
        // there is none, both stay null.
        Object[] pobjs = result.getPrincipals().toArray();
        if (pobjs != null) {
            for (int i = 0; i < pobjs.length; i++) {
                 if (pobjs[i] instanceof UserRolePrincipal) {
                     UserRolePrincipal userrole 
                        = (UserRolePrincipal) pobjs[i];
                     role = userrole.getRoleName();
                     user = userrole.getUserName();
                     break;
                 }
            }
        }
        String[] args = null;
        String tag = null;
        // With no role principal, args is {null} and the tag is log_auth_successful. A principal
        // with role r for user u gives {u, r} and log_roleauth_successful.
        if (role == null) {
            args = new String[] {user};
            tag = "log_auth_successful";
        } else {
            args = new String[] {user, role};
            tag = "log_roleauth_successful";
        }
        try {
            logService.logrb(Level.INFO,"LoginRolesViewBean", " ",
                "com.sun.web.console.resources.Resources", tag, args);
        } catch (Exception ex) {
            // Logging failures are traced, not propagated.
            Debug.trace1("Error while logging : " + ex.getMessage());
        }
    }

    /**
     * This supplies the role-specific failure text for the parent's login alert.
     */
    protected void displayLoginAlert() {
        displayAlert("error",  "role_auth_summary", "role_auth_detail");
    }
 
    /**
     * This is used for failures that are not credential errors, with system-failure message keys.
     */
    protected void displayGeneralAlert() {
        displayAlert("error", "system_failure", "general_auth_failure");
    }
 
    public TextField getPassword() {
    // The getters obtain their children through getChild, which builds them through createChild on
    // first use. Each call therefore runs the session check.
    return (TextField)getChild(CHILD_PASSWORD);
    }
 
    public StaticTextField getRoleUsername() {
    return (StaticTextField)getChild(CHILD_USERNAME);
    }

    public ComboBox getComboBox() {
	return (ComboBox) getChild(CHILD_COMBOBOX);
    }

}
