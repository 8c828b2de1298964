package com.sun.web.admin.directory.dcc;

import static org.junit.Assert.assertTrue;

import com.sun.directory.dcc.ads.ADSContext;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldif.LDIFReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The suffix wizards (initialize suffix, copy suffix configuration, copy agreement configuration) walked from their
 * first page to their summary in the control center DccServers starts. dc=example,dc=com is replicated between
 * DccServers.ds and a second registered directory server, each a master holding dcc/suffix-wizards.ldif (a replica
 * and an agreement to the other).
 */
public class DccSuffixWizardsTest {
    /**
     * Prefix of every field name on a wizard page; the fields posted to each page are given under
     * it.
     */
    private static final String P = "WizardWindow.Wizard.WizardPage.";
    /** The replicas of dc=example,dc=com on DccServers.ds and on the second server, as the pages name them. */
    private static final String ID1 = "127.0.0.1:/local/ds1:dc=example,dc=com";
    /**
     * The /local/ds2 path must match the one the second server is registered under in start().
     */
    private static final String ID2 = "127.0.0.1:/local/ds2:dc=example,dc=com";
    private static InMemoryDirectoryServer ds2;
    private final DccServers browser = new DccServers();

    @BeforeClass
    public static void start() throws Exception {
        DccServers.start("dcc-suffix-wizards-test");
        ds2 = new InMemoryDirectoryServer(DccServers.dsConfig(0));
        // The first argument clears the new server before the import, so it starts from the slapy
        // configuration alone.
        ds2.importFromLDIF(true, new LDIFReader(new File("src/test/resources/slapy/config.ldif")));
        ds2.startListening();
        // its own port in its configuration, so that its replica shows apart from DccServers.ds's
        ds2.modify("cn=config", new Modification(ModificationType.REPLACE, "nsslapd-port", String.valueOf(ds2.getListenPort())));
        // Each server gets the template with the other's port as its peer, so each holds an
        // agreement to the other. This has to come after startListening(), since ds2's port is
        // only known then.
        load(DccServers.ds, "1", ds2.getListenPort());
        load(ds2, "2", DccServers.ds.getListenPort());

        ADSContext ads = DccServers.ads();
        Map p = DccServers.server("DS", ds2.getListenPort(), "/local/ds2");
        p.put("secureport", "1637");
        ads.registerServer(p);
        // The context is only needed for the registration, so it is closed straight after.
        ads.getDirContext().close();
    }

    private static void load(InMemoryDirectoryServer server, String id, int peer) throws Exception {
        // Fills the @ID@ and @PEER@ placeholders of the template, for example @ID@ 2 and @PEER@
        // 1389 for the second server.
        String ldif = new String(Files.readAllBytes(new File("src/test/resources/dcc/suffix-wizards.ldif").toPath()), "UTF-8")
            .replace("@ID@", id).replace("@PEER@", String.valueOf(peer));
        // The first argument is false so existing entries are kept, and the suffix is added beside
        // the configuration.
        server.importFromLDIF(false, new LDIFReader(new ByteArrayInputStream(ldif.getBytes("UTF-8"))));
    }

    @AfterClass
    public static void stop() throws Exception {
        DccServers.stop();
        // ds2 is still null if start() failed before building it.
        if (ds2 != null) ds2.shutDown(true);
    }

    /** The page ids of the pages shown, and the last page, which must be the wizard's summary (Finish, no Next). */
    private static String summary(List<String> pages, String ids) {
        // The last page is the one the wizard ended on. pageIds gives the page ids of all pages
        // shown, and they must equal IDS exactly.
        String w = pages.get(pages.size() - 1), shown = DccServers.pageIds(pages);
        assertTrue(shown + w, shown.equals(ids) && w.contains("name=\"WizardWindow.Wizard.FinishButton\"")
            && !w.contains("WizardWindow.Wizard.NextButton") && !w.contains("WizErr"));
        return w;
    }

    /** An LDIF import into the replica of DccServers.ds the Suffixes page selected. */
    @Test
    public void initializeSuffixFromLdif() throws Exception {
        browser.login();
        String w = summary(browser.wizard("com.sun.web.admin.directory.dcc.InitializeSuffixWizardImpl",
            new String[] { "SelectedReplicasIDs", ID1 },
            new String[][] { { P + "SuffixCombobox", "dc=example,dc=com" },
                { P + "AddRemove.Selected1TextField", "Notinitialized: 127.0.0.1:1389|" + ID1 },
                { P + "PathTextField", "/tmp/example.ldif" } }), "methodID replicasID attributesID summaryID");
        assertTrue(w, w.contains(">dc=example,dc=com <") && w.contains(">Ldifinitialization <")
            && w.contains(">Notinitialized: 127.0.0.1:1389 <") && w.contains(">/tmp/example.ldif <") && w.contains("Suffix label") && w.contains("Path label"));
    }

    /** The replica of the second server initialized from DccServers.ds's, through the agreement between them. */
    @Test
    public void initializeSuffixFromReplica() throws Exception {
        browser.login();
        String label = "Notinitialized: 127.0.0.1:" + ds2.getListenPort();
        List<String> pages = browser.wizard("com.sun.web.admin.directory.dcc.InitializeSuffixWizardImpl",
            new String[] { "SelectedReplicasIDs", ID2 },
            new String[][] { { P + "SuffixCombobox", "dc=example,dc=com", P + "MethodRadio", "initializesuffixmethodpage.agreementinitialization" },
                { P + "AddRemove.Selected1TextField", label + "|" + ID2 }, { P + "AgreementsSourceCombo0", ID1 } });
        String w = summary(pages, "methodID replicasID attributesID summaryID");
        // The third page's source combo has to offer DccServers.ds's replica under its label,
        // posted as "label|value".
        assertTrue(pages.get(2), option(pages.get(2), "AgreementsSourceCombo0", ID1).equals("Notinitialized: 127.0.0.1:1389|" + ID1));
        assertTrue(w, w.contains(">Agreementinitialization <") && w.contains(">Initialize: " + label + ", 127.0.0.1:1389 <"));
    }

    /** The indexes and rename settings of DccServers.ds's suffix copied to the second server's. */
    @Test
    public void copySuffixConfiguration() throws Exception {
        browser.login();
        String source = "Replica: dc=example,dc=com, 127, 1389";
        List<String> pages = browser.wizard("com.sun.web.admin.directory.dcc.CopySuffixConfigurationWizardImpl",
            new String[] { "SelectedReplica", ID1 },
            new String[][] { { P + "Page1ComboboxSource", ID1, P + "Page1AddRemove.Selected1TextField",
                    option(first("com.sun.web.admin.directory.dcc.CopySuffixConfigurationWizardImpl", "SelectedReplica", ID1),
                        "Page1AddRemove.AvailableListBox", ID2) },
                { P + "Page2CheckboxReplication", "false", P + "Page2CheckboxCacheSize", "false",
                    P + "Page2CheckboxEncryptedAttributes", "false" } });
        // The first page must already have DccServers.ds's replica selected as the source.
        assertTrue(pages.get(0), pages.get(0).contains("selected=\"selected\">" + source + "</option>"));
        String w = summary(pages, "1 2 3");
        assertTrue(w, w.contains(source + "\n") && w.contains("Replica: dc=example,dc=com, 127, " + ds2.getListenPort() + "\n")
            && w.contains("Copyindexes<br/>Donotcopyencryptedattributes<br/>Donotcopyreplication<br/>Donotcopycachesize<br/>Copymoddn"));
    }

    /** The schedule and window size of the agreement from DccServers.ds copied to the agreement back to it. */
    @Test
    public void copyAgreementConfiguration() throws Exception {
        browser.login();
        String source = ID1 + " - " + ID2;
        // The destination is the agreement starting at the second server's replica, matched on the
        // "ID2 - " prefix of its value.
        String destination = option(first("com.sun.web.admin.directory.dcc.CopyAgreementConfigurationWizardImpl",
            "SelectedAgreementID", source), "AddRemove.AvailableListBox", ID2 + " - ");
        String w = summary(browser.wizard("com.sun.web.admin.directory.dcc.CopyAgreementConfigurationWizardImpl",
            new String[] { "SelectedAgreementID", source },
            new String[][] { { P + "ComboboxSource", source, P + "AddRemove.Selected1TextField", destination },
                { P + "ReplicatedAttributes", "false", P + "GroupSize", "false" } }), "sourceDestinationID attributesID summaryID");
        assertTrue(w, w.contains("Agreementdisplay: dc=example,dc=com, 127.0.0.1:1389 Master, 127.0.0.1:" + ds2.getListenPort() + " Master\n")
            && w.contains(destination.split("\\|")[0] + "\n")
            && w.contains("Copyschedule<br/>Donotcopypartial<br/>Copywindowsize<br/>Donotcopygroupsize"));
    }

    /** The first page of the wizard CLASS opened with the request parameter NAME set to VALUE. */
    private String first(String wizClass, String name, String value) throws Exception {
        // No fields are posted, so only the first page is fetched.
        return browser.wizard(wizClass, new String[] { name, value }, new String[0][]).get(0);
    }

    /** The "label|value" pair of the option of the list box LIST (as the page's script posts it) whose value holds TEXT. */
    private static String option(String page, String list, String text) {
        // DOTALL lets the select span lines, and quote() keeps the dots of the field name literal.
        // Only the first matching option is returned, and the test fails if the select or a
        // matching option is missing.
        Matcher m = Pattern.compile("<select name=\"" + Pattern.quote(P + list) + "\".*?</select>", Pattern.DOTALL).matcher(page);
        assertTrue(page, m.find());
        Matcher o = Pattern.compile("<option value=\"([^\"]*)\"[^>]*>([^<]*)</option>").matcher(m.group());
        while (o.find()) {
            // Both parts come from HTML attributes and text, so &amp; is turned back into & before
            // posting.
            if (o.group(1).contains(text)) return o.group(2).replace("&amp;", "&") + "|" + o.group(1).replace("&amp;", "&");
        }
        throw new AssertionError(page);
    }
}
