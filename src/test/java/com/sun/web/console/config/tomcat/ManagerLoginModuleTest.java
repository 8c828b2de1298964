/*
 * Tests the console login module against a passfile of "name:entry" lines whose entries come from
 * ConsoleConfigModule51's create51Format. One helper builds a callback handler that fills the name
 * callback at index 0 and the password callback at index 1. Another initializes a fresh module on
 * a given Subject, adding the "passfile" option only when a path is given. The tests check that
 * login then commit adds a user and a manager role principal and that logout removes them. They
 * also check the failure messages, reuse of one module after logout, and that an older
 * single-round SHA-256 entry still logs in next to a new one.
 */
package com.sun.web.console.config.tomcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.web.console.config.ConsoleConfigModule51;
import java.io.File;
import java.io.FileWriter;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginException;
import org.junit.Test;

/** The container's login module for the console, on a passfile written by ConsoleConfigModule51. */
public class ManagerLoginModuleTest {
    /**
     * The handler relies on the module passing the name callback first and the password callback
     * second; any other order makes the casts throw ClassCastException.
     */
    private static CallbackHandler user(final String name, final String password) {
        return new CallbackHandler() {
            public void handle(Callback[] cbs) {
                ((NameCallback) cbs[0]).setName(name);
                ((PasswordCallback) cbs[1]).setPassword(password.toCharArray());
            }
        };
    }

    private static ManagerLoginModule module(Subject s, CallbackHandler h, String passfile) {
        Map options = new HashMap();
        // A null path leaves the option out entirely, which the last check of the first test
        // expects to end in "Initialization options missing" at login.
        if (passfile != null) options.put("passfile", passfile);
        ManagerLoginModule m = new ManagerLoginModule();
        m.initialize(s, h, new HashMap(), options);
        return m;
    }

    @Test
    public void passfileUserLogsInAsManager() throws Exception {
        File pass = new File("target/manager-passfile");
        FileWriter w = new FileWriter(pass);
        // A "#" comment line comes before the entry, so a successful admin login also shows that
        // the module reads past such lines.
        w.write("# console users\nadmin:" + new ConsoleConfigModule51().create51Format("secret123") + "\n");
        w.close();
        Subject s = new Subject();
        ManagerLoginModule m = module(s, user("admin", "secret123"), pass.getPath());
        assertTrue(m.login() && m.commit());
        assertTrue(s.getPrincipals().contains(new ManagerUserPrincipal("admin")));
        assertTrue(s.getPrincipals().contains(new ManagerRolePrincipal("manager")));
        m.logout();
        // The Subject started empty, so zero principals means logout removed both the user and the
        // role principal.
        assertEquals(0, s.getPrincipals().size());

        // An unknown user and a wrong password must give the same message.
        for (String[] bad : new String[][] { { "admin", "wrong" }, { "nobody", "secret123" } }) {
            try {
                module(new Subject(), user(bad[0], bad[1]), pass.getPath()).login();
                fail(bad[0]);
            } catch (LoginException e) {
                assertEquals("Authentication failed", e.getMessage());
            }
        }
        try {
            module(new Subject(), user("admin", "secret123"), null).login();
            fail();
        } catch (LoginException e) {
            assertEquals("Initialization options missing", e.getMessage());
        }
    }

    @Test
    public void moduleUsedAgainAfterLogoutChecksTheNextLogin() throws Exception {
        File pass = new File("target/manager-passfile-again");
        FileWriter w = new FileWriter(pass);
        w.write("admin:" + new ConsoleConfigModule51().create51Format("secret123") + "\n");
        w.close();
        // The handler reads this array on each call, so changing its elements makes later login
        // calls on the same module send other credentials.
        final String[] login = { "admin", "secret123" };
        Subject s = new Subject();
        ManagerLoginModule m = module(s, new CallbackHandler() {
            public void handle(Callback[] cbs) {
                ((NameCallback) cbs[0]).setName(login[0]);
                ((PasswordCallback) cbs[1]).setPassword(login[1].toCharArray());
            }
        }, pass.getPath());
        assertTrue(m.login() && m.commit());
        m.logout();
        // After one successful login and logout, an unknown name and an empty password for a known
        // user must both still be refused.
        for (String[] bad : new String[][] { { "nobody", "secret123" }, { "admin", "" } }) {
            login[0] = bad[0];
            login[1] = bad[1];
            try {
                m.login();
                fail(bad[0] + "/" + bad[1]);
            } catch (LoginException e) {
                // refused
            }
        }
    }

    /**
     * Builds the salt followed by the Base64 of SHA-256 over salt plus password in UTF-8. For
     * example, salt "ab" gives "ab" and then 44 Base64 characters for the 32-byte digest.
     */
    private static String oneSha256Round(String salt, String password) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update((salt + password).getBytes("UTF-8"));
        return salt + Base64.getEncoder().encodeToString(md.digest());
    }

    @Test
    public void newEntryIsNoSingleSha256RoundAndAnOlderEntryStillLogsIn() throws Exception {
        String entry = new ConsoleConfigModule51().create51Format("secret123");
        // Taking the new entry's first two characters as a salt, the entry must not equal a single
        // SHA-256 round with that salt.
        assertFalse(entry.equals(oneSha256Round(entry.substring(0, 2), "secret123")));
        File pass = new File("target/manager-passfile-older");
        FileWriter w = new FileWriter(pass);
        // Both formats sit in one file, so one module configuration must accept either kind of
        // line.
        w.write("old:" + oneSha256Round("ab", "secret123") + "\nnew:" + entry + "\n");
        w.close();
        assertTrue(module(new Subject(), user("old", "secret123"), pass.getPath()).login());
        assertTrue(module(new Subject(), user("new", "secret123"), pass.getPath()).login());
    }
}
