/*
 * Walks the replication pages of the directory control console with DccServers as the browser,
 * after loading dcc/replicated.ldif into DccServers.ds once for the class. Tests reach pages
 * through tabs and links starting from the login page, post forms with press, and check page
 * titles and field values in the HTML. The topology test builds its request URL by hand, carrying
 * the suffixes page's jato.pageSession. The wizard test drives NewSuffixWizardImpl through
 * DccServers.wizard and compares the ids of the pages it visited.
 */
package com.sun.web.admin.directory.dcc;

import static com.sun.web.admin.directory.dcc.DccServers.field;
import static com.sun.web.admin.directory.dcc.DccServers.link;
import static com.sun.web.admin.directory.dcc.DccServers.serverId;
import static com.sun.web.admin.directory.dcc.DccServers.tab;
import static com.sun.web.admin.directory.dcc.DccServers.tabOf;
import static org.junit.Assert.assertTrue;

import com.unboundid.ldif.LDIFReader;
import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The replication pages of the directory server's suffix, made a master replica with one agreement (dcc/replicated.ldif). */
public class DccReplicationTest {
    private final DccServers browser = new DccServers();

    @BeforeClass
    public static void start() throws Exception {
        DccServers.start("dcc-replication-test");
        LDIFReader ldif = new LDIFReader(new File("src/test/resources/dcc/replicated.ldif"));
        // These entries go to the directory server ds, unlike the policies test, which loads into
        // the proxy server.
        for (com.unboundid.ldap.sdk.Entry e; (e = ldif.readEntry()) != null; ) DccServers.ds.add(e);
        ldif.close();
    }

    @AfterClass
    public static void stop() throws Exception {
        DccServers.stop();
    }

    @Test
    public void replicaAndAgreementPages() throws Exception {
        String servers = browser.get(tab(browser.login(), 2));
        // The all-agreements list is reached from the server list and must already show the
        // consumer localhost:2390. The replica's own agreements tab is checked later.
        String all = browser.get(tabOf(servers, 23));
        assertTrue(all, all.contains("<title>Agreements</title>") && all.contains("localhost:2390"));
        String fromAll = browser.get(link(all, "AgreementHref"));
        assertTrue(fromAll, fromAll.contains("<title>Agreement</title>") && fromAll.contains("value=\"localhost:2390\""));
        String general = browser.get(link(servers, "DirectoryInstanceHref"));
        String suffixes = browser.get(tab(general, 2));
        String replica = browser.get(link(suffixes, "SuffixHref"));
        // The suffix page must show the replica as Master with replica ID 1.
        assertTrue(replica, replica.contains("<title>Replica</title>") && replica.contains("name=\"Replica.RoleText\" value=\"Master\"")
            && replica.contains("name=\"Replica.ReplicaIDText\" value=\"1\""));
        String agreements = browser.get(tabOf(replica, 12));
        assertTrue(agreements, agreements.contains("<title>DSInstanceAgreements</title>") && agreements.contains("localhost:2390"));
        String agreement = browser.get(link(agreements, "AgreementHref"));
        assertTrue(agreement, agreement.contains("<title>Agreement</title>")
            && agreement.contains("name=\"Agreement.DescriptionText\" value=\"to the consumer on localhost:2390\""));
        // Posts the preferences link with a non-numeric "Thresold" value (the field name as the
        // page uses it). The answer must be the same agreements page carrying an error summary.
        String threshold = browser.press(agreements, "DSInstanceAgreements.PreferencesHref", "x", "Thresold", "ninety");
        assertTrue(threshold, threshold.contains("<title>DSInstanceAgreements</title>") && threshold.contains("General error summary"));
    }

    /** The agreements list's delete window opened again (as a reload does) once its selection has been used: with no
     * selection stored it reports, after its wait, that the agreement does not exist instead of holding the request. */
    @Test(timeout = 120000)
    public void deleteWindowWithoutSelection() throws Exception {
        // Opens the delete window straight from the list without selecting any agreement. The
        // 120000 ms timeout fails the test if the request is held instead of answered.
        String all = browser.get(tabOf(browser.get(tab(browser.login(), 2)), 23));
        String window = browser.get(link(all, "DeleteLauncherHref"));
        assertTrue(window, window.contains("Agreementdoesnotexist"));
    }

    /** The suffixes page's topology view: the replicas of dc=example,dc=com drawn as an image. */
    @Test
    public void replicationTopology() throws Exception {
        String suffixes = browser.get(tab(browser.get(link(browser.get(tab(browser.login(), 2)), "DirectoryInstanceHref")), 2));
        // SelectedReplicaID takes the form host:path:suffix. Both it and the copied
        // jato.pageSession are URL-encoded so that ':' , ',' and any other special characters
        // survive the query string.
        String view = browser.get("/dcc/dcc7Module/DSInstanceSuffixes?DSInstanceSuffixes.ViewTopologyLauncherHref=x&SelectedReplicaID="
            + URLEncoder.encode("127.0.0.1:/local/ds1:dc=example,dc=com", "UTF-8") + "&jato.pageSession="
            + URLEncoder.encode(field(suffixes, "jato.pageSession"), "UTF-8"));
        // The image src is relative, so the group drops the leading "../" before "/dcc/" is put in
        // front of it.
        Matcher image = Pattern.compile("src=\"\\.\\./([^\"]*replicationTopologyImage[^\"]*)\"").matcher(view);
        assertTrue(view, view.contains("<title>ReplicationTopology</title>") && view.contains("localhost:2390") && image.find());
        // A PNG file starts with one non-ASCII byte followed by the letters "PNG", so the body is
        // checked from index 1.
        assertTrue(browser.get("/dcc/" + image.group(1).replace("&amp;", "&")).startsWith("PNG", 1));
    }

    /** The new-suffix wizard walked to its summary: a new topology with the server as master and its agreements
     * chosen on their own page, then a clone of the replicated dc=example,dc=com. */
    @Test
    public void newSuffixWizardReplication() throws Exception {
        String id = serverId(browser.get(tab(browser.login(), 2)));
        String p = "WizardWindow.Wizard.WizardPage.";
        // Holds one entry of name, value pairs per wizard step, in order. An empty entry sets no
        // field on that step.
        String[][] steps = { { p + "InformationTextfieldDN", "dc=new,dc=com" },
            { p + "ReplicationRadio", "newsuffixreplicationpage.newtopology" },
            { p + "ReplicationServersAddRemove.Selected1TextField", "127.0.0.1:1389|127.0.0.1:/local/ds1",
                p + "ReplicationServersCheckBox", "false" }, {}, {}, {}, { p + "DataRadio", "newsuffixdatapage.createtopentry" } };
        String[][] clone = { { p + "InformationTextfieldDN", "dc=copy,dc=com" },
            { p + "ReplicationRadio", "newsuffixreplicationpage.clonereplication", p + "ReplicationCombobox", "dc=example,dc=com" },
            {}, {}, { p + "DataRadio", "newsuffixdatapage.createtopentry" } };
        // Lists the expected page ids as pageIds joins them, with spaces. Each walk has one more
        // id than it has steps, for the summary page it ends on: 8 ids for 7 steps, and 6 ids for
        // 5 steps.
        String[] walks = { "1 2 4 50 9 6 7 12", "1 2 8 6 7 11" };
        String[] summaries = { "Masters: 127.0.0.1:1389", "Copysettings: dc=example,dc=com<br/>Copyindexes" };
        String[][][] all = { steps, clone };
        // k indexes all, walks and summaries in parallel: 0 is the new topology and 1 is the
        // clone.
        for (int k = 0; k < 2; k++) {
            List<String> pages = browser.wizard("com.sun.web.admin.directory.dcc.NewSuffixWizardImpl", new String[] { "SelectedServerID", id }, all[k]);
            String ids = DccServers.pageIds(pages);
            // The last page must be the summary, which offers Finish but no Next.
            String w = pages.get(pages.size() - 1);
            assertTrue(ids, ids.equals(walks[k]));
            assertTrue(w, w.contains("name=\"WizardWindow.Wizard.FinishButton\"") && !w.contains("WizardWindow.Wizard.NextButton")
                && w.contains(summaries[k]));
        }
    }
}
