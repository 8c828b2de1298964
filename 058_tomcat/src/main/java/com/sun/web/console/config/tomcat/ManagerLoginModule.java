/*
 * Authenticates a user for JAAS by matching the typed password against that user's entry in a
 * colon-separated password file named by the passfile option. login gathers the name and password
 * through the callback handler and checks them with readPassfileEntry and ConsoleConfigModule51.
 * commit adds user and manager-role principals to the Subject. abort and logout take those
 * principals away again. The succeeded and commitSucceeded flags carry the outcome between these
 * calls, so the order must be initialize, login, then commit or abort.
 */
package com.sun.web.console.config.tomcat;

import com.sun.web.console.config.ConsoleConfigModule51;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 *
 * This simple JAAS login module will confirm passfile contents.
 *
 */
public class ManagerLoginModule implements LoginModule {
    
    /**
     * Role name given to every user who passes login; commit wraps it in a ManagerRolePrincipal.
     */
    private static final String MANAGER_ROLE = "manager";
    private static final String PASS_FILE = "passfile";
    
    private Subject subject;
    private CallbackHandler cbh;
    private Map state;
    private Map options;
    
    /**
     * succeeded is set by login and read by commit. commitSucceeded records that principals were
     * really added, which abort uses to decide whether to undo them.
     */
    private boolean succeeded;
    private boolean commitSucceeded;
    private String user;
    private String pswd;
    private String path;
    
    public void initialize(Subject subject, CallbackHandler cbHandler, 
        Map sharedState, Map confOptions) {

        this.subject = subject;
        this.cbh = cbHandler;
        this.state = sharedState;
        this.options = confOptions;
        this.user = null;
        this.pswd = null;
        this.path = null;
        
        // A null option map leaves path null, which login then rejects.
        if (options != null) {
            path = (String) options.get(PASS_FILE);
        }            
        
        succeeded = false;
        commitSucceeded = false;        
    }

    /**
     * Failure is reported by throwing LoginException, never by returning false, so a true return
     * means the stored entry matched.
     */
    public boolean login() throws LoginException {
        // Set up
        
        succeeded = false;
        // Cleared so a password from an earlier attempt cannot get past the null check below.
        pswd = null;
        
        if (path == null) {            
            String msg = "Initialization options missing";
            throw new LoginException(msg);
        }
        
        Callback[] callbacks = new Callback[2];
        NameCallback ncb = null;
        PasswordCallback pcb = null;
        
        // Handle call back        
        
        try {
            ncb = new NameCallback("User", "User");
            pcb = new PasswordCallback("Password", false);            
            
            callbacks[0] = (Callback) ncb;
            callbacks[1] = (Callback) pcb;
            
            cbh.handle(callbacks);
        } catch (Exception ex) {
            String msg = "Callback error: " + ex.getMessage();
            LoginException lex = new LoginException(msg);
            lex.initCause(ex);
            throw lex;            
        }        
        
        // Retrieve login data
        
        user = ncb.getName();        
        char[] cPswd = pcb.getPassword();
        // An empty password leaves pswd null and is rejected like a missing one.
        if (cPswd != null && cPswd.length > 0) {
            pswd = new String(cPswd);
        }
        
        if (user == null || pswd == null) {
            String msg = "No login data returned from callback handler";
            throw new LoginException(msg);
        }
        
        // Process the login request
        
        String msg = "Authentication failed";        
        String test = null;
        // Null when the user has no entry, which falls through to the failure below with the
        // default message.
        String hash = readPassfileEntry(path, user);
        
        // Entries of two characters or fewer are never checked, so they cannot authenticate
        // anyone.
        if (hash != null && hash.length() > 2) {
            try {                    
                ConsoleConfigModule51 hmod = new ConsoleConfigModule51();                
                test = hmod.get51Format(hash, pswd);                
                // The stored entry and the typed password go to get51Format, and login passes only
                // if the result equals the stored string exactly. A hashing error leaves succeeded
                // false and replaces the failure message.
                succeeded = hash.equals(test);
            } catch (Exception ex) {
                msg = "Error generating hash: " + ex.getMessage();
            }            
        }
        
        if (!succeeded) {
            throw new LoginException(msg);
        }
        
        succeeded = true;
        return succeeded;
    }

    public boolean commit() throws LoginException {
        
        if (succeeded && subject != null) {
            ManagerUserPrincipal up = new ManagerUserPrincipal(user);
            ManagerRolePrincipal rp = new ManagerRolePrincipal(MANAGER_ROLE);
            Set ps = subject.getPrincipals();
            ps.add(up);
            ps.add(rp);
            commitSucceeded = true;
        }
        
        // Returns succeeded even when subject is null; nothing is added then and commitSucceeded
        // stays false.
        return succeeded;
    }

    public boolean abort() throws LoginException {
        
        if (commitSucceeded) {
            // we succeeded, but another required module failed
            logout();
        }
        
        succeeded = false;
        commitSucceeded = false;
        
        return true;
    }

    public boolean logout() throws LoginException {
        
        if (subject != null) {
            // Iterates over an array copy so removing from the live set does not disturb the loop.
            // It removes every principal of either class, not only those this instance added.
            Object[] list = subject.getPrincipals().toArray();                
            for (int i = 0; i < list.length; i++) {
                if (list[i] instanceof ManagerUserPrincipal) {
                    subject.getPrincipals().remove(list[i]);
                }
                
                if (list[i] instanceof ManagerRolePrincipal) {
                    subject.getPrincipals().remove(list[i]);
                }
            } 
        }
        
        return true;
    }
        
    /**
     * Returns the second field of the first non-blank, non-comment line whose first field equals
     * user, or null if none matches. For user admin, the line "admin:XYZ" yields XYZ, while
     * "admin:" splits into one item and is skipped.
     */
    private String readPassfileEntry(String path, String user)
        throws LoginException {
        
        String hash = null;
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        
        File fTemp = new File(path);
        
        try {
            fis = new FileInputStream(fTemp.getCanonicalPath());
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            
            String line = null;
            
            while ((line = br.readLine()) != null) {
                line = line.trim();
            
                // Because of the trim, whitespace-only lines count as blank and indented #
                // comments are still skipped.
                if (line.length() == 0) {
                    continue;
                }
                
                // Skip comments
                
                if (line.startsWith("#")) {
                    continue;
                }
                
                String[] items = line.split(":");
                
                if (items.length >= 2 && user.equals(items[0])) {
                    hash = items[1];
                    break;
                }
            }
            
        } catch (Exception ex) {
            // A missing or unreadable file surfaces as a LoginException.
            throw new LoginException("Error reading passfile: " + 
                ex.getMessage());
        }

        // Readers are closed innermost first, and close errors are ignored because the result is
        // already known.
        if (br != null) {
            try {
                br.close();
            } catch (Exception ex) {
            }
        }
        
        if (isr != null) {
            try {
                isr.close();
            } catch (Exception ex) {
            }
        }
                
        if (fis != null) {
            try {
                fis.close();
            } catch (Exception ex) {
            }
        }

        return hash;
    }    
}
