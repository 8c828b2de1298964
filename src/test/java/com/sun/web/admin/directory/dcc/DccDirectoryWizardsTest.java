/*
 * Drives the directory server's data wizards through the control center as a browser would. A
 * page's button is parsed for the wizard window it opens, browser.wizard steps through the pages
 * with the given field values, finish posts the chosen page, and the directory is then polled for
 * what was written. start swaps the shared directory server for one whose schema defines every
 * attribute and object class the fixture data and password policies use, so the wizards can read
 * and write it. holds and objectClass poll because finish returns the operation's progress page,
 * not its outcome.
 */
package com.sun.web.admin.directory.dcc;

import static com.sun.web.admin.directory.dcc.DccServers.field;
import static com.sun.web.admin.directory.dcc.DccServers.serverId;
import static com.sun.web.admin.directory.dcc.DccServers.tab;
import static org.junit.Assert.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.schema.ObjectClassDefinition;
import com.unboundid.ldap.sdk.schema.Schema;
import com.unboundid.ldif.LDIFReader;
import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The directory server's data wizards as their pages open them (access control, password policies, schema object
 * classes, entry browse): each is walked from its first page to its summary and finished, and the server holds
 * what it wrote.
 */
public class DccDirectoryWizardsTest {
    /**
     * JUnit makes a new test instance for each test, so each test drives its own DccServers
     * client.
     */
    private final DccServers browser = new DccServers();

    /**
     * The control center, its directory server holding a schema (the wizards read it; the object-class wizards write
     * it): the standard schema and, for the server's own attributes and object classes (those of slapy/config.ldif
     * and of password policies), plain definitions.
     */
    @BeforeClass
    public static void start() throws Exception {
        DccServers.start("dcc-wizards-test");
        // The port is taken before the default server shuts down, so the replacement can listen on
        // the same port.
        int port = DccServers.ds.getListenPort();
        DccServers.ds.shutDown(true);
        // Case-insensitive sets count "cn" from the list and "CN" from the LDIF once, as LDAP
        // names are case-insensitive.
        Set<String> attrs = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        Set<String> classes = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        // These are the password-policy attributes the policy wizard writes; they need not appear
        // in the LDIF file.
        attrs.addAll(Arrays.asList("cn", "description", "pwdAttribute", "pwdMinAge", "pwdMaxAge", "pwdInHistory", "pwdCheckQuality", "pwdMinLength",
            "pwdExpireWarning", "pwdGraceAuthNLimit", "pwdLockout", "pwdLockoutDuration", "pwdMaxFailure", "pwdMustChange",
            "pwdFailureCountInterval", "pwdAllowUserChange", "pwdSafeModify", "passwordStorageScheme",
            "passwordRootdnMayBypassModsChecks", "passwordExpireWithoutWarning"));
        classes.addAll(Arrays.asList("pwdPolicy", "sunPwdPolicy"));
        // Every attribute and object class used in the fixture file is collected, so that the
        // later import passes schema checking.
        LDIFReader ldif = new LDIFReader(new File("src/test/resources/slapy/config.ldif"));
        for (Entry e; (e = ldif.readEntry()) != null; ) {
            // getBaseName drops attribute options, so "cn;lang-en" and "cn" give the same type
            // name.
            for (Attribute a : e.getAttributes()) attrs.add(a.getBaseName());
            classes.addAll(Arrays.asList(e.getObjectClassValues()));
        }
        ldif.close();
        Schema standard = Schema.getDefaultStandardSchema();
        // This works on a copy, so the added definitions stay out of the shared standard schema
        // object.
        Entry schema = standard.getSchemaEntry().duplicate();
        StringBuilder may = new StringBuilder();
        for (String a : attrs) {
            // Builds the MAY list in sorted order, with a separator only after the first name; for
            // example, cn then description gives "cn $ description".
            may.append(may.length() == 0 ? "" : " $ ").append(a);
            // Only names the standard schema lacks get a plain definition, with the OID formed
            // from the name; for example, pwdMaxAge gives "( pwdMaxAge-oid NAME 'pwdMaxAge' ...
            // )".
            if (standard.getAttributeType(a) == null) schema.addAttribute("attributeTypes", "( " + a + "-oid NAME '" + a + "' SYNTAX 1.3.6.1.4.1.1466.115.121.1.15 )");
        }
        for (String c : classes) {
            // Each unknown class is auxiliary under top and may hold every collected attribute, so
            // any mix of these attributes in the fixture entries validates.
            if (standard.getObjectClass(c) == null) schema.addAttribute("objectClasses", "( " + c + "-oid NAME '" + c + "' SUP top AUXILIARY MAY ( " + may + " ) )");
        }
        InMemoryDirectoryServerConfig config = DccServers.dsConfig(port, new Attribute("supportedSSLCiphers", "TLS_RSA_WITH_AES_128_CBC_SHA"));
        config.setSchema(new Schema(schema));
        // Entries whose classes are only these auxiliary definitions have no structural class, and
        // this setting lets them in.
        config.setEnforceSingleStructuralObjectClass(false);
        DccServers.ds = new InMemoryDirectoryServer(config);
        // Passing true clears any existing entries before the file is loaded.
        DccServers.ds.importFromLDIF(true, new LDIFReader(new File("src/test/resources/slapy/config.ldif")));
        // Listening starts only after the import, so no client sees a half-loaded tree.
        DccServers.ds.startListening();
    }

    @AfterClass
    public static void stop() throws Exception {
        DccServers.stop();
    }

    /** The directory server's tab N (33 access control, 43 password policies, 13 browse, 14 object classes), after logging in. */
    private String page(int n) throws Exception {
        // Logs in again on every call, opens the servers tab 2, follows the instance link to the
        // server's general page, and from there opens tab n.
        String general = browser.get(DccServers.link(browser.get(tab(browser.login(), 2)), "DirectoryInstanceHref"));
        return browser.get(DccServers.tabOf(general, n));
    }

    /**
     * Presses Finish on the wizard's last page PAGE, its text fields as shown and the name, value pairs FIELDS, and
     * returns the page that follows (the progress page of the operation it starts).
     */
    private String finish(String page, String[] params, String... fields) throws Exception {
        // The flat name, value list ends with the Finish button's pair, and that pair is what
        // makes the post a Finish.
        List<String> set = new ArrayList<String>(Arrays.asList(fields));
        set.addAll(Arrays.asList(params));
        set.addAll(Arrays.asList("WizardWindow.Wizard.FinishButton", "x"));
        return browser.press(page, set.toArray(new String[0]));
    }

    /**
     * The wizard window the page's button BUTTON opens: its wizard class, then the request parameters (name, value,
     * ...) its address passes besides the window's own.
     */
    private static List<String> window(String page, String button) throws Exception {
        // Captures the query string of the window.open('address?query') call on the element whose
        // name is the button, and fails the test if there is none.
        Matcher m = Pattern.compile("name=\"" + Pattern.quote(button) + "\"[^>]*window.open\\('[^?]*\\?([^']*)'").matcher(page);
        assertTrue(page, m.find());
        List<String> w = new ArrayList<String>();
        // Slot 0 is kept for the wizard class name and stays null if the address does not carry
        // one.
        w.add(null);
        // The address sits inside an HTML attribute, so "&amp;" is turned back into "&" before the
        // query is split into pairs.
        for (String nv : m.group(1).replace("&amp;", "&").split("&")) {
            String name = URLDecoder.decode(nv.split("=")[0], "UTF-8");
            // The split limit of 2 keeps any '=' inside a value, and every pair must contain an
            // '='.
            String value = URLDecoder.decode(nv.split("=", 2)[1], "UTF-8");
            if (name.equals("WizardWindow.wizClassName")) w.set(0, value);
            // The window's own WizardWindow.* parameters are dropped, and the rest are passed on
            // to the wizard as extra name, value pairs.
            if (!name.startsWith("WizardWindow.")) {
                // URLDecoder turns '+' into a space, and names get their '+' back, so "a+b" stays
                // "a+b" while values stay decoded.
                w.add(name.replace(' ', '+'));
                w.add(value);
            }
        }
        return w;
    }

    /** Waits up to ten seconds for the entry DN to hold VALUE (any value if null) in ATTR. */
    private static boolean holds(String dn, String attr, String value) throws Exception {
        for (int i = 0; i < 100; i++) {
            // "*" and "+" ask for all user and all operational attributes.
            com.unboundid.ldap.sdk.SearchResultEntry e = DccServers.ds.getEntry(dn, "*", "+");
            if (e != null && e.hasAttribute(attr) && (value == null || e.hasAttributeValue(attr, value))) return true;
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void newACI() throws Exception {
        List<String> w = window(page(33), "DSAccessControl.TableButton1");
        String p = "WizardWindow.Wizard.WizardPage.";
        // Index 0 is the wizard class, so only the pairs after it are passed as parameters.
        String[] params = w.subList(1, w.size()).toArray(new String[0]);
        // Each row gives the fields of one wizard page in order. On the rights page, allow with
        // compare, selfwrite, write, delete and add turned off leaves "read, search". Saturday and
        // Sunday off gives "Mon,Tue,Wed,Thu,Fri", and 08:00 to 18:30 gives timeofday >= "0800" and
        // < "1830".
        String[][] steps = { { p + "NameTextField", "People read" },
            { p + "RadioRule", "newdsacirights.allow", p + "Compare", "false", p + "Selfwrite", "false", p + "Write", "false",
                p + "Delete", "false", p + "Add", "false" },
            { p + "AssignAccessToRadio", "newdsaciassignaccessto.specifyusers", p + "CheckBoxSelf", "true",
                p + "CheckBoxClientFilters", "true", p + "CheckBoxSchedule", "true" },
            { p + "ClientFilterListHidden", "127.0.0.1|IP127.0.0.1|-------------------|ignore" },
            { p + "Saturday", "false", p + "Sunday", "false", p + "AllTimes", "false", p + "BeginHour", "08", p + "BeginMinute", "00",
                p + "EndHour", "18", p + "EndMinute", "30" },
            { p + "TargetDN", "dc=example,dc=com", p + "TargetCombo", "newdsacitarget.scopesub" },
            { p + "AttributesRadio", "newdsaciattributes.allattributes" },
            { p + "LocationRadio", "target location" } };
        List<String> pages = browser.wizard(w.get(0), params, steps);
        String ids = DccServers.pageIds(pages);
        String summary = pages.get(pages.size() - 1);
        // Eight rows fill pages 1 to 8, and the ninth page reached is the summary.
        assertTrue(ids + summary, ids.equals("1 2 3 4 5 6 7 8 9") && summary.contains("People read"));
        String done = finish(summary, params);
        assertTrue(done, holds("dc=example,dc=com", "aci", "(target = ldap:///dc=example,dc=com) (targetscope = subtree) (targetattr=\"*\")"
            + " (version 3.0; acl \"People read\"; allow (read, search) (userdn = \"ldap:///self\") and (ip = \"127.0.0.1\")"
            + " and (dayofweek = \"Mon,Tue,Wed,Thu,Fri\") and (timeofday >= \"0800\" and timeofday < \"1830\") ;)"));
    }

    /** The new ACI wizard's attributes page offers the schema's attributes to choose from, none chosen yet. */
    @Test
    public void newACIAttributesToChoose() throws Exception {
        List<String> w = window(page(33), "DSAccessControl.TableButton1");
        String p = "WizardWindow.Wizard.WizardPage.";
        String[] params = w.subList(1, w.size()).toArray(new String[0]);
        // The empty row keeps the rights page's defaults. With client filters and schedule left
        // unchecked, the page after the target page is the attributes page.
        String[][] steps = { { p + "NameTextField", "Mail read" }, {}, { p + "AssignAccessToRadio", "newdsaciassignaccessto.specifyusers",
            p + "CheckBoxSelf", "true" }, { p + "TargetDN", "dc=example,dc=com", p + "TargetCombo", "newdsacitarget.scopesub" } };
        List<String> pages = browser.wizard(w.get(0), params, steps);
        String attributes = pages.get(pages.size() - 1);
        // The available list is pipe-delimited, so "|mail|" matches mail as a whole name, not a
        // longer one that starts with it.
        assertTrue(attributes, attributes.contains(p + "AttributesRadio") && field(attributes, p + "AddRemove.SelectedTextField").isEmpty()
            && field(attributes, p + "AddRemove.AvailableTextField").contains("|mail|"));
    }

    @Test
    public void newPasswordPolicy() throws Exception {
        List<String> w = window(page(43), "PasswordPolicies.TableButton1");
        String p = "WizardWindow.Wizard.WizardPage.";
        String[] params = w.subList(1, w.size()).toArray(new String[0]);
        String[][] steps = { { p + "NameTextField", "Lockout", p + "DescriptionTextField", "after 3 failures",
            p + "LocationTextField", "dc=example,dc=com" } };
        List<String> pages = browser.wizard(w.get(0), params, steps);
        // Index 1 is the second page, the lockout page. Finish is pressed there rather than on a
        // summary, with the lockout fields given explicitly.
        String lockout = pages.get(1);
        assertTrue(lockout, field(lockout, "WizardWindow.Wizard.PageId").equals("2") && lockout.contains(p + "FailuresTextField"));
        // The minutes entered are stored as seconds: a reset of 10 becomes 600 and a duration of 5
        // becomes 300, as checked below.
        String done = finish(lockout, params, p + "AccountLockoutInheritedRadio", "newpasswordpolicyaccountlockout.specify",
            p + "AccountLockoutCheckBox", "true", p + "FailuresTextField", "3", p + "FailureCountResetTextField", "10",
            p + "LockoutDurationCheckBox", "true", p + "LockoutDurationTextField", "5");
        String dn = "cn=Lockout,dc=example,dc=com";
        // The test waits for one written value first, then reads the whole entry once.
        assertTrue(done, holds(dn, "pwdMaxFailure", "3"));
        Entry e = DccServers.ds.getEntry(dn);
        assertTrue(e.toLDIFString(), e.hasAttributeValue("pwdFailureCountInterval", "600") && e.hasAttributeValue("pwdLockoutDuration", "300")
            && e.hasAttributeValue("pwdLockout", "true") && e.hasAttributeValue("description", "after 3 failures"));
    }

    @Test
    public void newEntry() throws Exception {
        String browse = page(13);
        // the New Entry button: its window, and its press (which hands the selected entry, none here, to the window)
        List<String> w = window(browse, "DSBrowse.BrowseBaseView.ButtonNewEntry");
        browser.press(browse, "DSBrowse.BrowseBaseView.ButtonNewEntry", "x");
        List<String> params = w.subList(1, w.size());
        String p = "WizardWindow.Wizard.WizardPage.";
        // uid is chosen as the naming attribute with the value jdoe, so the new DN is uid=jdoe
        // under the given parent, ou=people,dc=example,dc=com.
        String[][] steps = { { p + "LocationCombo", "newdsentrylocation.specifyparent", p + "LocationDN", "ou=people,dc=example,dc=com" },
            { p + "ObjectclassHidden", "inetOrgPerson" },
            { p + "NamingAttributeCombo", "uid", p + "TextNewDSEntryAttributesuid", "jdoe", p + "TextNewDSEntryAttributescn", "John Doe",
                p + "TextNewDSEntryAttributessn", "Doe" } };
        List<String> pages = browser.wizard(w.get(0), params.toArray(new String[0]), steps);
        String ids = DccServers.pageIds(pages);
        String summary = pages.get(pages.size() - 1);
        assertTrue(ids + summary, ids.equals("locationID objectclassID attributesID summaryID")
            && summary.contains("uid=jdoe,ou=people,dc=example,dc=com"));
        String done = finish(summary, params.toArray(new String[0]));
        String dn = "uid=jdoe,ou=people,dc=example,dc=com";
        assertTrue(done, holds(dn, "cn", "John Doe") && holds(dn, "objectClass", "inetOrgPerson"));

        // from the tasks page: the server is chosen first
        String id = URLDecoder.decode(serverId(browser.get(tab(browser.login(), 2))), "UTF-8");
        // Tasks.NewEntry sits on the page that login returns, so this wizard starts with an extra
        // server page.
        w = window(browser.login(), "Tasks.NewEntry");
        steps = new String[][] { { p + "ServerCombo", id },
            { p + "LocationCombo", "newdsentrylocation.specifyparent", p + "LocationDN", "dc=example,dc=com" },
            { p + "ObjectclassHidden", "organizationalUnit" }, { p + "NamingAttributeCombo", "ou", p + "TextNewDSEntryAttributesou", "tasks" } };
        pages = browser.wizard(w.get(0), w.subList(1, w.size()).toArray(new String[0]), steps);
        summary = pages.get(pages.size() - 1);
        assertTrue(summary, field(summary, "WizardWindow.Wizard.PageId").equals("summaryID"));
        // The tasks-page wizard's address carries no extra parameters to repeat.
        done = finish(summary, new String[0]);
        assertTrue(done, holds("ou=tasks,dc=example,dc=com", "objectClass", "organizationalUnit"));
    }

    @Test
    public void newAndEditObjectClass() throws Exception {
        String schema = page(14);
        List<String> w = window(schema, "SchemaObjectclasses.NewUserOcButton");
        String p = "WizardWindow.Wizard.WizardPage.";
        String[] params = w.subList(1, w.size()).toArray(new String[0]);
        // One row fills the first page, and the next page, at index 1, is the attributes page
        // where Finish is pressed.
        String[][] steps = { { p + "NameText", "dccPerson", p + "ParentCombobox", "person", p + "DescriptionText", "a person of the tests" } };
        List<String> pages = browser.wizard(w.get(0), params, steps);
        String attributes = pages.get(1);
        assertTrue(attributes, field(attributes, "WizardWindow.Wizard.PageId").equals("attributesID"));
        // The first selected list becomes MUST and the second becomes MAY, as the check below
        // shows.
        String done = finish(attributes, params, p + "AddRemove.Selected1TextField", "uid|uid", p + "AddRemove.Selected2TextField", "mail|mail");
        // "a person" is a prefix of the description just given, so this matches the new class.
        String oc = objectClass("dccPerson", "a person");
        assertTrue(done + oc, oc != null && oc.contains("SUP person") && oc.contains("MUST uid") && oc.contains("MAY mail"));

        // the Edit button with dccPerson selected hands it to its window
        schema = page(14);
        w = window(schema, "SchemaObjectclasses.EditUserOcButton");
        // The hidden selection is posted with the press, so the edit window opens on dccPerson.
        browser.press(schema, "SchemaObjectclasses.EditUserOcButton", "x", "SchemaObjectclasses.SelectedUserOcHidden", "dccPerson|dccPerson");
        params = w.subList(1, w.size()).toArray(new String[0]);
        pages = browser.wizard(w.get(0), params, new String[][] { { p + "DescriptionText", "an edited person", p + "ParentCombobox", "person" } });
        attributes = pages.get(1);
        assertTrue(pages.get(0), pages.get(0).contains("dccPerson") && field(attributes, "WizardWindow.Wizard.PageId").equals("attributesID"));
        // the lists' own attributes, as the page's script posts them
        done = finish(attributes, params, p + "AddRemove.Selected1TextField", "uid|uid", p + "AddRemove.Selected2TextField", "mail|mail");
        // The test waits for the edited description, so the earlier definition is not taken for
        // the edited one.
        oc = objectClass("dccPerson", "an edited person");
        assertTrue(done + oc, oc != null && oc.contains("MUST uid"));
    }

    /** The definition of the object class NAME once its description starts with DESCRIPTION (ten seconds at most). */
    private static String objectClass(String name, String description) throws Exception {
        // The sleep sits in the update clause, so it runs after each failed check, giving 100
        // tries at 100 ms. The schema is re-read on each try because the wizard changes it.
        for (int i = 0; i < 100; i++, Thread.sleep(100)) {
            ObjectClassDefinition d = DccServers.ds.getSchema().getObjectClass(name);
            if (d != null && d.getDescription() != null && d.getDescription().startsWith(description)) return d.toString();
        }
        return null;
    }
}
