/*
 * A lazily started PostgreSQL server hands out a fresh, schema-loaded database on each create
 * call. The first call finds initdb, makes a temporary data directory, starts the server on a
 * loopback port and registers a shutdown hook that stops it and deletes the directory. Every
 * program runs through run, which adds runuser when the JVM runs as root. The static base URL and
 * counter are guarded by create being synchronized.
 */
package com.sun.web.admin.n1aa;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import org.junit.Assume;

/**
 * The n1aa tests' database: a private PostgreSQL server on a free loopback port, from this machine's PostgreSQL
 * programs (as the postgres account when the tests run as root, which PostgreSQL refuses), stopped and removed when
 * the JVM ends. Each call makes a new database from the shipped n1aa-schema.sql. Without PostgreSQL the tests are skipped.
 */
public class N1aaDatabase {
    /**
     * The JDBC URL up to and including the trailing '/'; a database name is appended to it. It
     * stays null until start succeeds.
     */
    private static String base;
    /**
     * Numbers the databases, so the first create makes n1aa1, the next n1aa2.
     */
    private static int count;

    public static synchronized String create() throws Exception {
        if (base == null) start();
        String name = "n1aa" + (++count);
        try (Connection c = DriverManager.getConnection(base + "postgres", "n1aa", "")) {
            // Connects to the postgres database as n1aa, the superuser initdb made, with an empty
            // password, which trust authentication accepts.
            c.createStatement().execute("create database " + name);
        }
        try (Connection c = DriverManager.getConnection(base + name, "n1aa", "");
             InputStream in = N1aaDatabase.class.getResourceAsStream("/com/sun/web/admin/n1aa/resources/n1aa-schema.sql")) {
            // The "\A" delimiter makes the whole resource a single token, so the full schema text
            // goes to one execute call. An empty resource makes next() throw
            // NoSuchElementException.
            c.createStatement().execute(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        return base + name;
    }

    private static void start() throws Exception {
        String bin = null;
        String[] versions = new File("/usr/lib/postgresql").list();
        // If several versions have initdb, the last one File.list returns wins, and that order is
        // not specified.
        for (int i = 0; versions != null && i < versions.length; i++)
            if (new File("/usr/lib/postgresql/" + versions[i] + "/bin/initdb").exists()) bin = "/usr/lib/postgresql/" + versions[i] + "/bin/";
        // A failed assumption marks the calling tests as skipped, not failed.
        Assume.assumeTrue("PostgreSQL is not installed", bin != null);
        File dir = Files.createTempDirectory("n1aa-pg").toFile();
        boolean root = "root".equals(System.getProperty("user.name"));
        // PostgreSQL refuses to run as root, so the postgres account must own the directory it
        // writes to.
        if (root) run(false, "chown", "postgres", dir.getPath());
        int port;
        // Binding port 0 gets a free port from the system, and the socket is closed so PostgreSQL
        // can bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        final String pgctl = bin + "pg_ctl", data = dir + "/data";
        // "-A trust" lets local connections in without a password, and "-U n1aa" names the
        // superuser the JDBC connections use.
        run(root, bin + "initdb", "-D", data, "-A", "trust", "-U", "n1aa");
        // "-w" makes pg_ctl wait until the server accepts connections. "-k" puts the Unix socket
        // in the temporary directory, and listen_addresses limits TCP to loopback.
        run(root, pgctl, "-D", data, "-w", "-l", dir + "/log", "-o", "-p " + port + " -k " + dir + " -c listen_addresses=127.0.0.1", "start");
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                try {
                    // "-m fast" stops the server without waiting for clients to disconnect. The rm
                    // runs as the JVM's own user, which as root can delete the postgres-owned
                    // files.
                    N1aaDatabase.run(root, pgctl, "-D", data, "-m", "fast", "stop");
                    N1aaDatabase.run(false, "rm", "-rf", dir.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        base = "jdbc:postgresql://127.0.0.1:" + port + "/";
    }

    private static void run(boolean asPostgres, String... command) throws Exception {
        List<String> c = new ArrayList<>(Arrays.asList(command));
        // With asPostgres, {"initdb", "-D", d} becomes {"runuser", "-u", "postgres", "--",
        // "initdb", "-D", d}.
        if (asPostgres) c.addAll(0, Arrays.asList("runuser", "-u", "postgres", "--"));
        // stdout and stderr of every command are appended to one log in java.io.tmpdir, which is
        // the file the error message points to.
        Process p = new ProcessBuilder(c).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(
            new File(System.getProperty("java.io.tmpdir"), "n1aa-pg.log"))).start();
        if (p.waitFor() != 0) throw new IllegalStateException(c + " failed: see n1aa-pg.log in the temporary folder");
    }
}
