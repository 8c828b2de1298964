/*
 * Runs the wadm shell end to end through WSadminShell.main. It feeds a script of commands on
 * standard input and collects standard output and standard error in one buffer. The test builds a
 * temporary server root with configurations www1 and www2 and a certificate database, starts an
 * AdminServer on a free port, and points the shell at it with a password file and an rc file. A
 * security manager turns the shell's System.exit into an Exit exception, so the test keeps running
 * and can read the status. Streams, security manager and server are restored before the printed
 * text and the written user.properties are checked.
 */
package com.sun.web.admin.cli.shelladapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.web.admin.ServerRootFixture;
import com.sun.web.admin.security.SecurityUtil;
import com.sun.web.admin.util.ServerVersion;
import com.sun.webserver.admin.AdminServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.Permission;

import org.junit.Test;

/**
 * The wadm shell started as a user would (WSadminShell.main), with commands typed at its prompt,
 * against the administration server stand-in on a server root with configuration www1.
 */
public class WSadminShellTest {

    /** A command run that calls System.exit ends here with its status. */
    static class Exit extends SecurityException {
        final int status;
        Exit(int status) { this.status = status; }
    }

    @Test
    public void commandsTypedAtThePrompt() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed at once so
        // AdminServer can bind that port.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        File root = Files.createTempDirectory("wsroot").toFile();
        // Two configurations, so list-configs has both www1 and www2 to print.
        new File(root, "admin-server/config-store/www1").mkdirs();
        new File(root, "admin-server/config-store/www2").mkdirs();
        SecurityUtil.setupDB(root + "/admin-server/config", null);
        SecurityUtil.createSelfSignedCert(KeyPairGenerator.getInstance("RSA").genKeyPair(),
            "admin-server-cert", SecurityUtil.getName("127.0.0.1", null, null, null, null, null), 12,
            SecurityUtil.CertType.SSLSERVER);
        AdminServer admin = new AdminServer(root.getPath());
        admin.start(port, 0, "admin", "secret");

        File pw = File.createTempFile("wadm", ".pw");
        try (FileWriter w = new FileWriter(pw)) { w.write("wadm_password=secret\n"); }
        File rc = File.createTempFile("wadm", ".rc");
        try (FileWriter w = new FileWriter(rc)) { w.write("set ::wadm::readline false\n"); }
        // The fourth command carries an unknown option and must report Invalid option --bogus.
        // quit ends the shell, which must exit with status 0.
        String input = "list-configs\nset-user-prop --config=www1 port=8080\n"
            + "get-user-prop --config=www1\nlist-configs --bogus\nquit\n";
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        SecurityManager sm = System.getSecurityManager();
        // Holds the first status given to System.exit; later calls are still stopped but not
        // recorded. A copy-on-write list is used because checkExit runs on whichever thread calls
        // exit.
        final java.util.List<Integer> exits = new java.util.concurrent.CopyOnWriteArrayList<Integer>();
        try {
            System.setIn(new ByteArrayInputStream(input.getBytes()));
            System.setOut(new PrintStream(buf, true));
            System.setErr(new PrintStream(buf, true));
            System.setSecurityManager(new SecurityManager() {
                // Permits every other check, including the later call that puts the saved manager
                // back.
                public void checkPermission(Permission p) { }
                public void checkExit(int s) {
                    if (exits.isEmpty())
                        exits.add(s);
                    throw new Exit(s);
                }
            });
            WSadminShell.main(new String[] { "--user=admin", "--password-file=" + pw.getPath(),
                "--host=127.0.0.1", "--port=" + port, "--rcfile=" + rc.getPath() });
        } catch (Exit e) {
        } finally {
            // Restored first, so the assertions below run with the normal streams and exit
            // behaviour.
            System.setSecurityManager(sm);
            System.setOut(out);
            System.setErr(err);
            admin.stop();
            pw.delete();
            rc.delete();
        }
        String text = buf.toString();
        // exits.get(0) throws if the shell never called System.exit, so the test also fails when
        // main simply returns.
        assertEquals(text, Integer.valueOf(0), exits.get(0));
        assertTrue(text, text.contains(ServerVersion.getVersion().toString()));
        assertTrue(text, text.contains("www1") && text.contains("www2"));
        assertTrue(text, text.contains("port=8080"));
        assertTrue(text, text.contains("Invalid option --bogus"));
        assertTrue(ServerRootFixture.read(new File(root, "admin-server/config-store/www1/user.properties"))
            .contains("port=8080"));
        ServerRootFixture.delete(root);
    }
}
