/*
 * Starts the control center and a directory server once per class through DccServers, and adds two
 * person entries under ou=people. Each test then drives the pages with its own DccServers browser:
 * browsing, editing an entry, the text view, the delete window and search. Results are checked in
 * the returned HTML and, for changes, directly in the directory through DccServers.ds. The entries
 * are shared by all tests, so the edit of the first entry's phone number stays visible to later
 * tests.
 */
package com.sun.web.admin.directory.dcc;

import static com.sun.web.admin.directory.dcc.DccServers.link;
import static com.sun.web.admin.directory.dcc.DccServers.tab;
import static com.sun.web.admin.directory.dcc.DccServers.tabOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A directory server's entries browsed, edited and searched through the control center's pages. */
public class DccBrowseTest {
    /**
     * JUnit makes a new test object for each test, so every test gets its own browser session
     * while the servers stay static.
     */
    private final DccServers browser = new DccServers();

    /** Starts the servers; the directory server holds a few entries under ou=people. */
    @BeforeClass
    public static void start() throws Exception {
        DccServers.start("dcc-browse-test");
        // Only the first entry has a phone number, which the search test's filter depends on. The
        // second entry's description holds a tab for the text-view test.
        DccServers.ds.add("dn: uid=bjensen,ou=people,dc=example,dc=com", "objectClass: top", "objectClass: person",
            "objectClass: organizationalPerson", "objectClass: inetOrgPerson", "uid: bjensen", "cn: Barbara Jensen",
            "sn: Jensen", "telephoneNumber: +1 408 555 1862");
        DccServers.ds.add("dn: uid=kvaughan,ou=people,dc=example,dc=com", "objectClass: top", "objectClass: person",
            "objectClass: organizationalPerson", "objectClass: inetOrgPerson", "uid: kvaughan", "cn: Kirsten Vaughan",
            "sn: Vaughan", "description: Room\t12");
    }

    @AfterClass
    public static void stop() throws Exception {
        DccServers.stop();
    }

    private String general() throws Exception {
        // Tab 2 of the page after login lists the directory servers, and the instance link opens
        // that server's general page.
        String list = browser.get(tab(browser.login(), 2));
        return browser.get(link(list, "DirectoryInstanceHref"));
    }

    /** The page's form posted as a browser posts it, the fields NAME, VALUE, ... set and BUTTON pressed. */
    private String submit(String page, String button, String... fields) throws Exception {
        // copyOf adds two null slots, which become the button name and the value "x". For example,
        // fields {"A", "v"} become {"A", "v", button, "x"}.
        String[] set = Arrays.copyOf(fields, fields.length + 2);
        set[fields.length] = button;
        set[fields.length + 1] = "x";
        return browser.press(page, set);
    }

    /** The value of the browse list's option for the entry DN. */
    private static String entry(String page, String dn) {
        // The option value begins with the escaped DN tag and the quoted DN, followed by an
        // escaped "<" and the rest of the value. Group 1 is the whole value, still HTML-escaped,
        // as the form would send it back. Pattern.quote makes commas and equals signs literal.
        Matcher m = Pattern.compile("<option value=\"(&lt;\\*DN_TAG\\*&gt;" + Pattern.quote(dn) + "&lt;[^\"]*)\"").matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
    }

    @Test
    public void browseAndEdit() throws Exception {
        String browse = browser.get(tabOf(general(), 13));
        assertTrue(browse, browse.contains("<title>DSBrowse</title>"));
        // Setting ou=people as the view makes the next page list its children, so the person
        // entries can be picked.
        String people = submit(browse, "DSBrowse.BrowseBaseView.ButtonSetAsView",
            "DSBrowse.BrowseBaseView.SelectedHidden", entry(browse, "ou=people,dc=example,dc=com"));
        String bjensen = entry(people, "uid=bjensen,ou=people,dc=example,dc=com");
        String edit = submit(people, "DSBrowse.BrowseBaseView.ButtonEdit", "DSBrowse.BrowseBaseView.SelectedHidden", bjensen);
        assertTrue(edit, edit.contains("<title>DSEntryOverview</title>") && edit.contains(">+1 408 555 1862</textarea>"));
        String text = browser.get(tab(edit, 2));
        assertTrue(text, text.contains("<title>DSEntryText</title>") && text.contains("telephonenumber: +1 408 555 1862"));
        String search = submit(people, "DSBrowse.BrowseBaseView.ButtonSearch", "DSBrowse.BrowseBaseView.SelectedHidden", bjensen);
        assertTrue(search, search.contains("name=\"DSSearch.BaseDNTextField\" value=\"uid=bjensen,ou=people,dc=example,dc=com\""));
        // Saving the overview with the changed number takes the browser back to the browse page.
        // The new value is then read straight from the directory.
        String saved = submit(edit, "DSEntryOverview.OKButton", "DSEntryOverview.TextNewDSEntryAttributestelephonenumber", "+1 408 555 9999");
        assertTrue(saved, saved.contains("<title>DSBrowse</title>"));
        assertEquals("+1 408 555 9999", DccServers.ds.getEntry("uid=bjensen,ou=people,dc=example,dc=com").getAttributeValue("telephoneNumber"));
    }

    /** The text view's OK, its text as shown: a value holding a tab is kept as it is. */
    @Test
    public void textViewKeepsTabs() throws Exception {
        String browse = browser.get(tabOf(general(), 13));
        String people = submit(browse, "DSBrowse.BrowseBaseView.ButtonSetAsView",
            "DSBrowse.BrowseBaseView.SelectedHidden", entry(browse, "ou=people,dc=example,dc=com"));
        String edit = submit(people, "DSBrowse.BrowseBaseView.ButtonEdit", "DSBrowse.BrowseBaseView.SelectedHidden",
            entry(people, "uid=kvaughan,ou=people,dc=example,dc=com"));
        // The text view is submitted exactly as shown, with no fields changed, so the stored
        // description must keep its tab.
        String saved = submit(browser.get(tab(edit, 2)), "DSEntryText.OKButton");
        assertTrue(saved, saved.contains("<title>DSBrowse</title>"));
        assertEquals("Room\t12", DccServers.ds.getEntry("uid=kvaughan,ou=people,dc=example,dc=com").getAttributeValue("description"));
    }

    /** The browse page's delete window opened again (as a reload does) once its selection has been used: with no
     * selection stored it shows, after its wait, a deletion of nothing instead of holding the request. */
    @Test(timeout = 120000)
    public void deleteWindowWithoutSelection() throws Exception {
        String browse = browser.get(tabOf(general(), 13));
        // The window page waits before answering, which is why the test has its own timeout.
        String window = browser.get(link(browse, "DeleteLauncherHref"));
        assertTrue(window, window.contains("<title>Progress</title>"));
        // The second entry still exists, so the window deleted nothing.
        assertTrue(DccServers.ds.getEntry("uid=kvaughan,ou=people,dc=example,dc=com") != null);
    }

    @Test
    public void search() throws Exception {
        String search = browser.get(tabOf(general(), 23));
        assertTrue(search, search.contains("<title>DSSearch</title>"));
        // The value "Jens" under sn matches the first entry's surname and not the second's, so
        // only one result is expected.
        String results = submit(search, "DSSearch.ButtonSearch", "DSSearch.BaseDNCombo", "dc=example,dc=com",
            "DSSearch.AttributeCombo1", "sn", "DSSearch.ConditionValue1", "Jens");
        assertTrue(results, results.contains("<title>DSSearchResults</title>") && results.contains("value=\"uid=bjensen,ou=people,dc=example,dc=com\"")
            && !results.contains("kvaughan"));
        // The filter radio switches the search to the raw filter, which asks for people without a
        // phone number and so matches only the second entry.
        String filtered = submit(results, "DSSearch.ButtonSearch", "DSSearch.RadioFilter", "dssearch.filter",
            "DSSearch.FilterTextArea", "(&(objectClass=person)(!(telephoneNumber=*)))");
        assertTrue(filtered, filtered.contains("value=\"uid=kvaughan,ou=people,dc=example,dc=com\"") && !filtered.contains("bjensen"));
        // The browse launcher of the search page opens a picker that lists the suffix entries.
        String pick = browser.get(link(search, "BrowseLauncherHref"));
        assertTrue(pick, pick.contains("<title>BasicBrowse</title>") && pick.contains(">Suffixentries: dc=example,dc=com"));
    }
}
