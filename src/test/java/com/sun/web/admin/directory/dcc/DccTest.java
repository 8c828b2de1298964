/*
 * A fresh DccServers browser drives the control center that the shared setup starts once for the
 * class and stops after all tests. Each login posts the Login form with the jato.pageSession value
 * read from the login page, and later pages are reached by following tab and link URLs taken from
 * the returned HTML rather than by fixed paths. The tests check page titles and the server paths
 * each list shows.
 */
package com.sun.web.admin.directory.dcc;

import static com.sun.web.admin.directory.dcc.DccServers.PASSWORD;
import static com.sun.web.admin.directory.dcc.DccServers.field;
import static com.sun.web.admin.directory.dcc.DccServers.serverId;
import static com.sun.web.admin.directory.dcc.DccServers.tab;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The control center as DccServers starts it: a browser logs in and opens the directory-servers and proxy-servers lists. */
public class DccTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own browser and
     * logs in again.
     */
    private final DccServers browser = new DccServers();

    @BeforeClass
    public static void start() throws Exception {
        DccServers.start("dcc-test");
    }

    @AfterClass
    public static void stop() throws Exception {
        DccServers.stop();
    }

    @Test
    public void loginAndServerLists() throws Exception {
        // The login page carries a jato.pageSession hidden field, and the login post must echo it
        // back.
        String login = browser.get("/dcc/");
        assertTrue(login, login.contains("name=\"Login.UIDTextField\"") && login.contains("type=\"password\""));

        // The session value is URL-encoded because it goes raw into a form body, where an
        // unencoded '+', '&' or '=' would be read as form syntax.
        String tasks = browser.post("/dcc/dcc7Module/Login", "Login.LoginButton=Log+In&Login.UIDTextField=admin&Login.Password="
            + PASSWORD + "&jato.pageSession=" + URLEncoder.encode(field(login, "jato.pageSession"), "UTF-8"));
        assertTrue(tasks, tasks.contains("<title>Tasks</title>"));

        String ds = browser.get(tab(tasks, 2));
        // The directory list must show the ds1 instance but not dps1, and the proxy list the
        // reverse, so each list holds only its own server type.
        assertTrue(ds, ds.contains("<title>DirectoryServers</title>") && ds.contains("/local/ds1")
            && !ds.contains("/local/dps1"));
        String dps = browser.get(tab(ds, 4));
        assertTrue(dps, dps.contains("<title>ProxyServers</title>") && dps.contains("/local/dps1")
            && !dps.contains("/local/ds1"));
    }

    /**
     * The directory-servers list's action menu opens its wizards: after the none-selected choice, its fifth action (the
     * menu's ninth entry) opens the register-server wizard in its window, the browser's script putting the selected
     * server in the window's URL.
     */
    @Test
    public void actionMenuOpensWizard() throws Exception {
        String ds = browser.get(tab(browser.login(), 2));
        // Captures the window.open URL pieces before and after getSelectedServerID() for menu
        // index 8. Exactly eight options must come before TableAction5, which ties index 8 to that
        // action.
        Matcher m = Pattern.compile("<select name=\"DirectoryServers.ActionMenu\"[^>]*onchange=\"[^\"]*selectedIndex == 8\\) "
            + "\\{ var win = window.open\\('([^']*)'\\+getSelectedServerID\\(\\)\\+'([^']*)'[^>]*>(?:<option[^>]*>[^<]*</option>){8}"
            + "<option value=\"TableAction5\"").matcher(ds);
        assertTrue(ds, m.find());
        // Decodes and re-encodes the selected ID so it is sent in URLEncoder's form, however the
        // page encoded it, just as the browser script would put it into the URL.
        String id = URLEncoder.encode(URLDecoder.decode(serverId(ds), "UTF-8"), "UTF-8");
        // The captured pieces come from an HTML attribute, so "&amp;" is turned back into "&"
        // before the request.
        String w = browser.get((m.group(1) + id + m.group(2)).replace("&amp;", "&"));
        assertTrue(w, field(w, "WizardWindow.Wizard.PageId").equals("1")
            && w.contains("name=\"WizardWindow.Wizard.RegisterServerHostPathCacaoPort.TextfieldPath\""));
    }

    @Test
    public void wrongPasswordStaysOnLogin() throws Exception {
        String login = browser.get("/dcc/");
        // The same login post as a good login, but with a wrong password; the reply must still be
        // the Login page.
        String again = browser.post("/dcc/dcc7Module/Login", "Login.LoginButton=Log+In&Login.UIDTextField=admin"
            + "&Login.Password=wrong&jato.pageSession=" + URLEncoder.encode(field(login, "jato.pageSession"), "UTF-8"));
        assertTrue(again, again.contains("<title>Login</title>"));
    }
}
