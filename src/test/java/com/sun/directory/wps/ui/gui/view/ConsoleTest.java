package com.sun.directory.wps.ui.gui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.directory.wps.ui.cli.IdSyncProgramTest;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldif.LDIFReader;

import java.awt.GraphicsEnvironment;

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

    private InMemoryDirectoryServer server;

    @Before
    public void start() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = IdSyncProgramTest.startServer("dc=example,dc=com", "o=NetscapeRoot");
        LDAPConnection c = server.getConnection();
        server.importFromLDIF(false, new LDIFReader("src/test/resources/wps/topology.ldif"));
        c.close();
        IdSyncProgramTest.prepareAndImport(server);
    }

    @After
    public void stop() {
        if (server != null) {
            server.shutDown(true);
        }
    }

    /** Runs the console on the server instance with the actions, then -list. */
    private String console(String... actions) throws Exception {
        String[] args = { "-h", "127.0.0.1", "-p", String.valueOf(server.getListenPort()),
                          "-D", "cn=Directory Manager", "-w", "secret12",
                          "-b", "cn=isw-host, cn=Server Group, cn=host.example.com, ou=example.com, o=NetscapeRoot",
                          "-c", PSWServer.class.getName(), "-q", "confpw" };
        String[] all = new String[args.length + actions.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        System.arraycopy(actions, 0, all, args.length, actions.length);
        all[all.length - 1] = "-list";
        Object[] result = IdSyncProgramTest.run(server, "com.netscape.management.client.console.Console", all);
        assertEquals((String) result[1], 0, ((Integer) result[0]).intValue());
        return (String) result[1];
    }

    /** The Sun directory source's view prepares the source's server through its wizard. */
    @Test
    public void thePrepareWizardPreparesTheDirectorySource() throws Exception {
        String out = console("-select", "dc=example,dc=com", "-press", "Prepare Directory Server...", "-type", "secret12",
                             "-press", "Next", "-press", "Next");
        assertTrue(out, out.contains("view: com.sun.directory.wps.ui.gui.task.prepareds.PrepareDirectoryServerOperationalView"));
        assertTrue(out, out.contains("Prepared dc=example,dc=com on 127.0.0.1:" + server.getListenPort() + "."));
    }

    /** The attribute editor's schema wizard reads the Sun directory's object classes. */
    @Test
    public void theSchemaWizardLoadsTheObjectClasses() throws Exception {
        String out = console("-select", "Identity Synchronization", "-press", "New...", "-press", "Load Sun Schema...",
                             "-press", "Next");
        assertTrue(out, out.contains("view: com.sun.directory.wps.ui.gui.task.schema.SunCombinedObjectClassSelectionView"));
    }

    @Test
    public void thePluginOpensItsWindowWithItsTasksAndViews() throws Exception {
        String out = console("-select", "Logs");
        assertTrue(out, out.contains("  view: " + ConfigurationLogFileView.class.getName()));
        assertTrue(out, out.contains("opened: 127.0.0.1 - Identity Synchronization for Windows"));
        assertTrue(out, out.contains("      dc=example,dc=com\n      example.com\n"));
        assertTrue(out, out.contains("      SUL1\n"));
        assertTrue(out, out.contains("Audit log"));
    }
}
