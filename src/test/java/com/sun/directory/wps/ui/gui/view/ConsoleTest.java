/*
 * Tests the identity synchronization console plug-in and its views against an in-memory LDAP
 * server that each test gets fresh, seeded with the topology LDIF and the imported configuration.
 * The tests skip on a headless JVM. Scripted tests go through `console`, which runs the console
 * program with a list of actions and returns its printed listing. Other tests build views directly
 * on the Swing event thread with invokeAndWait and pass results out through one-element arrays.
 * `find` walks a component tree for a label or button by its text, and `refreshers` counts the
 * live log refresher threads so the tests can check that only one survives.
 */
package com.sun.directory.wps.ui.gui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netscape.management.client.Framework;
import com.netscape.management.client.ResourcePage;
import com.netscape.management.client.console.Console;
import com.netscape.management.client.console.ConsoleInfo;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.cli.IdSyncProgramTest;
import com.sun.directory.wps.ui.gui.components.FriendlyTableModel;
import com.sun.directory.wps.ui.gui.tree.SunDirectorySourceNode;
import com.sun.directory.wps.ui.gui.task.ilode.InitialLinkModel;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;
import com.sun.directory.wps.ui.model.AttributeModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.DirectorySourceModel;
import com.sun.directory.wps.ui.model.ModelFactory;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.SunDirectorySourceModel;
import com.sun.directory.wps.ui.model.SynchronizationHostModel;
import com.sun.directory.wps.ui.model.SynchronizationUserListModel;
import com.sun.directory.wps.ui.task.RetrieveLogRecordsTask;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldif.LDIFReader;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The identity synchronization plug-in in the management console (needs a
 * display; Xvfb does): the console's stand-in opens the server instance of
 * the topology, the plug-in asks the configuration password, opens its
 * window and shows its task page (start, stop) and the configuration and
 * status pages with the imported configuration's directory sources and
 * synchronization user list; a user's clicks open the log settings, the
 * prepare-directory wizard and the schema wizard.
 */
public class ConsoleTest {

    /**
     * Created anew in start for each test and shut down in stop; it stays null when the headless
     * assumption fails before it is assigned.
     */
    private InMemoryDirectoryServer server;

    @Before
    public void start() throws Exception {
        // A failed assumption marks the test as skipped, not failed, but JUnit still runs the
        // @After method, which is why stop checks for null.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // dc=example,dc=com is the suffix the tests later search and open as the configuration
        // base, and o=NetscapeRoot holds the server instance entry named by -b below.
        server = IdSyncProgramTest.startServer("dc=example,dc=com", "o=NetscapeRoot");
        LDAPConnection c = server.getConnection();
        // With the first argument false, the import adds the topology entries to those already
        // present instead of clearing the server first.
        server.importFromLDIF(false, new LDIFReader("src/test/resources/wps/topology.ldif"));
        c.close();
        // Loads the configuration that the tests read back, such as the list SUL1 and the
        // directory source dc=example,dc=com.
        IdSyncProgramTest.prepareAndImport(server);
    }

    @After
    public void stop() {
        if (server != null) {
            // Passing true also closes any client connections still open, so a leftover console
            // connection cannot keep the server alive.
            server.shutDown(true);
        }
    }

    /** Runs the console on the server instance with the actions, then -list. */
    private String console(String... actions) throws Exception {
        // The fixed options connect to the in-memory server as the directory manager, select the
        // server instance entry under the topology, name PSWServer as the plug-in class and give
        // the configuration password: 14 strings in all.
        String[] args = { "-h", "127.0.0.1", "-p", String.valueOf(server.getListenPort()),
                          "-D", "cn=Directory Manager", "-w", "secret12",
                          "-b", "cn=isw-host, cn=Server Group, cn=host.example.com, ou=example.com, o=NetscapeRoot",
                          "-c", PSWServer.class.getName(), "-q", "confpw" };
        // The array is sized for the fixed options, the actions and one slot for -list, which
        // always goes last so the listing shows the state after every action. For example, 14
        // fixed options plus 2 actions gives 17 entries.
        String[] all = new String[args.length + actions.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        System.arraycopy(actions, 0, all, args.length, actions.length);
        all[all.length - 1] = "-list";
        // The returned array holds the exit code at index 0 and the printed output at index 1, as
        // the casts below show.
        Object[] result = IdSyncProgramTest.run(server, "com.netscape.management.client.console.Console", all);
        // The output is used as the failure message, so a non-zero exit shows what the console
        // printed before it stopped.
        assertEquals((String) result[1], 0, ((Integer) result[0]).intValue());
        return (String) result[1];
    }

    /** The Sun directory source's view prepares the source's server through its wizard. */
    @Test
    public void thePrepareWizardPreparesTheDirectorySource() throws Exception {
        // The console selects the source's tree node, presses the wizard button, types the
        // directory password into the prompt and presses Next twice to get through the wizard.
        String out = console("-select", "dc=example,dc=com", "-press", "Prepare Directory Server...", "-type", "secret12",
                             "-press", "Next", "-press", "Next");
        assertTrue(out, out.contains("view: com.sun.directory.wps.ui.gui.task.prepareds.PrepareDirectoryServerOperationalView"));
        // The success line names the suffix and the in-memory server's own host and port, which
        // proves the wizard worked on this server.
        assertTrue(out, out.contains("Prepared dc=example,dc=com on 127.0.0.1:" + server.getListenPort() + "."));
    }

    /** The attribute editor's schema wizard reads the Sun directory's object classes. */
    @Test
    public void theSchemaWizardLoadsTheObjectClasses() throws Exception {
        // Creating a new attribute and loading the schema opens the wizard, and pressing Next
        // moves it to the object class selection view checked below.
        String out = console("-select", "Identity Synchronization", "-press", "New...", "-press", "Load Sun Schema...",
                             "-press", "Next");
        assertTrue(out, out.contains("view: com.sun.directory.wps.ui.gui.task.schema.SunCombinedObjectClassSelectionView"));
    }

    @Test
    public void thePluginOpensItsWindowWithItsTasksAndViews() throws Exception {
        // Selecting Logs is enough for the plug-in to open its window; the listing then reports
        // the window title, the configuration tree and the log view.
        String out = console("-select", "Logs");
        assertTrue(out, out.contains("  view: " + ConfigurationLogFileView.class.getName()));
        assertTrue(out, out.contains("opened: 127.0.0.1 - Identity Synchronization for Windows"));
        // The two indented lines must appear one after the other in the listing, which checks the
        // order of the imported directory sources as well as their presence.
        assertTrue(out, out.contains("      dc=example,dc=com\n      example.com\n"));
        assertTrue(out, out.contains("      SUL1\n"));
        assertTrue(out, out.contains("Audit log"));
    }

    /** The log settings saved with syslog ticked are stored in the configuration directory. */
    @Test
    public void theLogSettingsAreSaved() throws Exception {
        // Ticks the syslog checkbox and saves. The entry is then read back straight from the
        // directory, so the check does not depend on the console's own cache.
        String out = console("-select", "Logs", "-press", "Syslog facility", "-press", "Save Log Settings");
        SearchResultEntry e = server.searchForEntry("dc=example,dc=com", SearchScope.SUB,
                                                    "(objectClass=pswcentralloggerconfiguration)");
        // Once syslog is ticked, the stored logging selection must be BOTH. The console output is
        // used as the failure message.
        assertEquals(out, "BOTH", e.getAttributeValue("pswloggingselection"));
    }

    /**
     * A log view hidden while it loads, or whose continuous refresh is turned off and on again,
     * keeps one refresher thread, which loads again.
     */
    @Test
    public void theLogViewKeepsOneRefresherWhenHiddenOrRestarted() throws Exception {
        // Every doExecute call releases one permit, so each tryAcquire below waits for one load.
        // The latch keeps the first load blocked so the view can be hidden while it is still
        // loading.
        final Semaphore loads = new Semaphore(0);
        final CountDownLatch finish = new CountDownLatch(1);
        // doExecute signals, then blocks until the latch opens and returns 2. getRecords returns
        // no records and isExecutable is always true, so the view never skips a refresh.
        final RetrieveLogRecordsTask task = new RetrieveLogRecordsTask("logs/central/audit.log", new ConsoleInfo()) {
            public int doExecute() {
                loads.release();
                try {
                    finish.await();
                } catch (InterruptedException e) {
                }
                return 2;
            }

            public Vector getRecords() {
                return new Vector();
            }

            public boolean isExecutable() {
                return true;
            }
        };
        // The view is created and added on the event thread. The test expects a load to begin once
        // the view is in the content pane.
        final JFrame frame = new JFrame();
        final LogFileView[] view = new LogFileView[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                view[0] = new LogFileView(new ConsoleInfo(), task);
                frame.pack();
                frame.getContentPane().add(view[0]);
            }
        });
        try {
            // Waits up to 10 s for the first load to start. The load then stays blocked inside
            // doExecute.
            assertTrue(loads.tryAcquire(10, TimeUnit.SECONDS));
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // Removes the view while its load is still blocked, which is the
                    // hidden-while-loading case.
                    frame.getContentPane().remove(view[0]);
                }
            });
            // The blocked load is released and allowed to finish before the view comes back, so
            // the next load can only come from the view being shown again.
            finish.countDown();
            task.waitForFinish();
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    frame.getContentPane().add(view[0]);
                }
            });
            // A second permit proves that showing the view again started a new load.
            assertTrue("no load after the view was shown again", loads.tryAcquire(10, TimeUnit.SECONDS));
            // Exactly one refresher thread must be left after hiding and showing.
            assertEquals(1, refreshers());

            // The cast assumes that the first component found with this text is the checkbox and
            // not a label.
            final AbstractButton continuous = (AbstractButton) find(view[0], "Continuous refresh");
            // Three clicks turn continuous refresh off and on repeatedly, an odd number, so the
            // box ends opposite to how it started. The thread count must still come out at one.
            for (int k = 0; k < 3; k++) {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        continuous.doClick();
                    }
                });
            }
            assertEquals(1, refreshers());
        } finally {
            // Disposing in finally frees the frame even when an assertion fails.
            frame.dispose();
        }
    }

    /** The live refresher threads of the log views, once those that stop have stopped. */
    private static int refreshers() throws InterruptedException {
        // Polls up to 30 times at 100 ms, about 3 s, so refreshers that are stopping have time to
        // end. It stops early once at most one remains.
        int n = 0;
        for (int tries = 0; tries < 30; tries++) {
            Thread.sleep(100);
            n = 0;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // Counts live threads whose class is nested in LogFileView with a name starting
                // with Refresher, which includes numbered or named subclasses.
                if (t.isAlive() && t.getClass().getName().startsWith(LogFileView.class.getName() + "$Refresher")) {
                    n++;
                }
            }
            if (n <= 1) {
                break;
            }
        }
        // Returns the last count, which is still above one if extra refreshers did not end within
        // the 3 s.
        return n;
    }

    /** The domain controller dialog shows the port field beside its label. */
    @Test
    public void theDomainControllerViewShowsItsPortField() throws Exception {
        // The dialog is built on the event thread. find then runs on the test thread after
        // construction has finished.
        final DomainControllerView[] view = new DomainControllerView[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                view[0] = new DomainControllerView(DomainControllerView.FLAVOR_AD, true, new ConsoleInfo());
            }
        });
        JLabel port = (JLabel) find(view[0], "Port:");
        assertTrue("no port label", port != null);
        // getLabelFor gives the component the label describes, and that component must sit inside
        // the dialog itself rather than somewhere else.
        assertTrue("the port field is not in the view", SwingUtilities.isDescendingFrom(port.getLabelFor(), view[0]));
    }

    /** A table model made without columns shows its placeholder until a row is added. */
    @Test
    public void aTableModelWithoutColumnsTakesItsFirstRow() {
        // A model with no columns must not let the placeholder cell at 0,0 be edited.
        FriendlyTableModel model = new FriendlyTableModel();
        assertFalse(model.isCellEditable(0, 0));
        // After the first real row is added, the count is 1, not 2, so the placeholder is replaced
        // rather than kept next to the row.
        model.addRow(new Object[] { "uid" });
        assertEquals(1, model.getRowCount());
        assertFalse(model.isEmpty());
    }

    /** A table model made with rows shows those rows and no placeholder after them. */
    @Test
    public void aTableModelMadeWithRowsShowsNoPlaceholder() {
        // The count must equal the one row passed in, so no placeholder row follows it.
        FriendlyTableModel model = new FriendlyTableModel(new Object[][] { { "uid" } }, new Object[] { "Attribute" });
        assertEquals(1, model.getRowCount());
    }

    /** Clearing a table model clears its view's selection along with the rows. */
    @Test
    public void clearingATableModelClearsItsViewsSelection() {
        FriendlyTableModel model = new FriendlyTableModel(new Object[][] { { "uid" }, { "cn" } }, new Object[] { "Attribute" });
        JTable table = new JTable(model);
        // Selects the second row, then clears the model. A selected row of -1 means the table
        // dropped its selection.
        table.setRowSelectionInterval(1, 1);
        model.removeAllRows();
        assertEquals(-1, table.getSelectedRow());
    }

    /** A synchronization host added by name and port keeps them. */
    @Test
    public void aSynchronizationHostAddedByNameAndPortKeepsThem() throws Exception {
        // The factory builds the model. The cast to the general DirectorySourceModel shows that
        // host handling works through the base type.
        DirectorySourceModel source = (DirectorySourceModel) ModelFactory.createModelAndBean(SunDirectorySourceModel.class);
        source.addSynchronizationHost("ldap.example.com", 1389);
        // Takes the first host in the array, which is the one just added.
        SynchronizationHostModel host = source.getHostsArray()[0];
        assertEquals("ldap.example.com:1389", host.getHostname() + ":" + host.getPort());
    }

    /** A renamed directory source shows its new name in the configuration tree. */
    @Test
    public void aRenamedDirectorySourceShowsItsNewName() throws Exception {
        // The one-element array carries the name out of the Runnable. The model and node are built
        // on the event thread.
        final String[] name = new String[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SunDirectorySourceModel source = (SunDirectorySourceModel) ModelFactory.createModelAndBean(SunDirectorySourceModel.class);
                SunDirectorySourceNode node = new SunDirectorySourceNode(source, new ManagingConfigurationView(new ConsoleInfo()));
                try {
                    // Runnable.run cannot throw the checked model exception, so it is wrapped, and
                    // invokeAndWait reports it to the test thread as an InvocationTargetException.
                    source.setDisplayNameAndCheckUnique("renamed");
                } catch (CROMModelException e) {
                    throw new RuntimeException(e);
                }
                // The name is read after the rename, so the node must follow changes to its model.
                name[0] = node.getName();
            }
        });
        assertEquals("renamed", name[0]);
    }

    /** After the AD box was opened, another Sun attribute still brings its default values. */
    @Test
    public void theCreationAttributeEditorTakesTheValuesOfTheSunAttributeAfterTheAdBoxWasOpened() throws Exception {
        // The editor is built with an attribute model of kind AttributeModel.SUN and no other
        // data.
        final String[][] values = new String[1][];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SunCreationAttributesEditorView view =
                    new SunCreationAttributesEditorView(new ConsoleInfo(), new CreationFlowView(new ConsoleInfo()), null);
                view.setDataModel(new AttributeModel(AttributeModel.SUN, null, null, null));
                AttributeDescriptionModel title = (AttributeDescriptionModel) ModelFactory.createModelAndBean(AttributeDescriptionModel.class);
                title.setName("title");
                title.setValueArray(new String[] { "staff" });
                // Opening the cbAdAttribute popup first is the condition under test. Only after
                // that is a new attribute with one default value added to cbSunAttribute and
                // selected.
                view.cbAdAttribute.firePopupMenuWillBecomeVisible();
                view.cbSunAttribute.addItem(title);
                view.cbSunAttribute.setSelectedItem(title);
                // The values editor must now show the selected attribute's default value, staff.
                values[0] = view.leValues.getValues();
            }
        });
        assertEquals(Arrays.asList("staff"), Arrays.asList(values[0]));
    }

    /** The initial link operation names the synchronization user list it links. */
    @Test
    public void theInitialLinkTargetsItsSynchronizationUserList() throws Exception {
        // The facade is a single shared instance. The registry is opened on the configuration
        // suffix with the configuration password and closed in finally, so other tests do not find
        // it left open.
        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
        facade.openRegistry("127.0.0.1", server.getListenPort(), "cn=Directory Manager", "secret12",
                            "dc=example,dc=com", "confpw");
        try {
            SynchronizationUserListModel sul = SynchronizationUserListModel.findSynchronizationUserList("SUL1");
            // The operation built for SUL1 must carry that list's id.
            assertEquals("SUL1", new InitialLinkModel(sul).getOperation().getSULID());
        } finally {
            facade.closeRegistry();
        }
    }

    /** A synchronization user list added to the configuration enables the configuration's Save. */
    @Test
    public void theConfigurationPageHearsConfigurationChanges() throws Exception {
        // Opens the console framework on the same server instance and plug-in as `console`, inside
        // this JVM so that its views can be inspected.
        Framework framework = Console.open("127.0.0.1", server.getListenPort(), "cn=Directory Manager", "secret12",
                                           "cn=isw-host, cn=Server Group, cn=host.example.com, ou=example.com, o=NetscapeRoot",
                                           PSWServer.class.getName(), "confpw");
        try {
            ConfigurationManagerView manager = null;
            // Scans the framework's tabs for the configuration page and keeps the manager view of
            // the last one found.
            for (int k = 0; k < framework.getTabbedPane().getTabCount(); k++) {
                Component c = framework.getTabbedPane().getComponentAt(k);
                if (c instanceof ConfigurationPage) {
                    manager = ((ConfigurationPageResourceModel) ((ResourcePage) c).getModel()).getMCV();
                }
            }
            final ConfigurationManagerView mcv = manager;
            final boolean[] enabled = new boolean[2];
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // The content panel is built before Save is first read, so the button exists.
                    mcv.getContentPanel();
                    enabled[0] = mcv.isSaveButtonEnabled();
                    // Asking for SUL2, which the imported configuration does not have, counts as
                    // adding a list. The assertions expect Save to go from disabled to enabled
                    // across this call.
                    SynchronizationUserListModel.getSynchronizationUserList("SUL2");
                    enabled[1] = mcv.isSaveButtonEnabled();
                }
            });
            assertFalse("Save enabled before any change", enabled[0]);
            assertTrue("Save still disabled after the change", enabled[1]);
        } finally {
            framework.dispose();
        }
    }

    /** A successful reset of the log settings, with no save before it, disables Save and Reset. */
    @Test
    public void theLogResetEndsWithItsOwnOutcome() throws Exception {
        // The console info needs the OS, a home folder (the temp folder here) and the server id
        // before the debug setup reads it.
        final ConsoleInfo info = new ConsoleInfo();
        info.setAdminOS(System.getProperty("os.name"));
        info.put("pswhome", System.getProperty("java.io.tmpdir"));
        info.put("PSW_SERVER_ID", "isw-host");
        PSWDebug.initialize(info);
        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
        facade.openRegistry("127.0.0.1", server.getListenPort(), "cn=Directory Manager", "secret12",
                            "dc=example,dc=com", "confpw");
        try {
            final LogConfigManagerView[] manager = new LogConfigManagerView[1];
            final boolean[] started = new boolean[1];
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    manager[0] = new LogConfigManagerView(info);
                    ConfigurationLogFileView view = new ConfigurationLogFileView(true, info);
                    manager[0].addView(view);
                    manager[0].showView(view.getTitleText());
                    manager[0].getContentPanel();
                    // resetInvoked reports whether the reset started. The reset then finishes on
                    // its own after this runs.
                    started[0] = manager[0].resetInvoked();
                }
            });
            assertTrue(started[0]);
            // The component at index 2 of the content panel becomes visible when the reset ends.
            // The loop polls it for up to 100 times 100 ms, about 10 s.
            Component views = manager[0].getContentPanel().getComponent(2);
            for (int tries = 0; tries < 100 && !views.isVisible(); tries++) {
                Thread.sleep(100);
            }
            assertTrue("the reset did not end", views.isVisible());
            // After a successful reset with no save before it, Reset must be disabled.
            assertFalse("Reset still enabled after a successful reset", manager[0].isResetButtonEnabled());
        } finally {
            facade.closeRegistry();
        }
    }

    /** The first label or button of the text in the component. */
    private static Component find(Component c, String text) {
        // && binds tighter than ||, so the test is true for either a label with this text or a
        // button with this text.
        if (c instanceof JLabel && text.equals(((JLabel) c).getText())
            || c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
            return c;
        }
        // Searches depth first, checking each component before its children, so the first match in
        // component order wins. Returns null when nothing matches.
        if (c instanceof Container) {
            Component[] kids = ((Container) c).getComponents();
            for (int k = 0; k < kids.length; k++) {
                Component found = find(kids[k], text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
