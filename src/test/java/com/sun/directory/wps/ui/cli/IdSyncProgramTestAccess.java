package com.sun.directory.wps.ui.cli;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * For the tests of other packages: a configuration directory, and the
 * programs run in a process of their own as a user starts them.
 */
public class IdSyncProgramTestAccess {

    public static InMemoryDirectoryServer startServer(String... bases) throws Exception {
        return IdSyncProgramTest.startServer(bases);
    }

    /** Runs main with the arguments; gives its exit code and its output. */
    public static Object[] run(InMemoryDirectoryServer server, String main, String[] args) throws Exception {
        List cmd = new ArrayList(Arrays.asList(new String[] {
            new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
            System.getProperty("java.class.path"), main }));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        InputStream in = p.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n = in.read(buf); n > 0; n = in.read(buf)) {
            out.write(buf, 0, n);
        }
        return new Object[] { new Integer(p.waitFor()), out.toString("UTF-8") };
    }

    /** idsync prepds, then importcnf of src/test/resources/wps/config.cfg. */
    public static void prepareAndImport(InMemoryDirectoryServer server) throws Exception {
        String main = IdSyncProgram.class.getName();
        run(server, main, IdSyncProgramTest.args(server, "confpw", "prepds"));
        File dir = Files.createTempDirectory("idsync").toFile();
        Files.copy(new File("src/test/resources/wps/config.cfg").toPath(), new File(dir, "config.cfg").toPath());
        run(server, main, IdSyncProgramTest.args(server, "confpw", "importcnf", "-f", new File(dir, "config").getPath()));
    }
}
