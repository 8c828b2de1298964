/*
 * Builds a throwaway web server root in a temporary directory. It holds instance https-test with
 * identical config and conf_bk copies, logs, a docroot page, an executable reconfig script, the
 * user database switch file, an ACL file and the admin's message catalog. Paths written into
 * server.xml and magnus.conf point into this directory, so code that follows them stays inside it.
 * Static helpers write and read UTF-8 files, run a main class in a child JVM and delete a tree
 * recursively; the directory stays on disk until delete is called.
 */
package com.sun.web.admin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A web server root made for the tests: instance https-test (server.xml with a listen socket, a
 * class with one virtual server, an ACL file, JDBC resources; magnus.conf; obj.conf) in config and
 * conf_bk, the user databases (userdb/dbswitch.conf), the ACL file and the admin's message
 * catalog. The server process is not there: its reconfig script is a stand-in that only notes it
 * was run.
 */
public class ServerRootFixture {
    /**
     * A fresh directory under the system temp location with the prefix wsroot, one per fixture;
     * instance is its https-test child.
     */
    public final File root;
    public final File instance;

    public ServerRootFixture() throws IOException {
        root = Files.createTempDirectory("wsroot").toFile();
        instance = new File(root, "https-test");
        String r = root.getPath();
        String i = instance.getPath();
        // The access log, ACL file, docroot and error log paths are filled in from root and
        // instance, so they name files this constructor writes.
        String serverXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<SERVER legacyls=\"ls1\">\n"
            + "  <PROPERTY name=\"accesslog\" value=\"" + i + "/logs/access\"/>\n"
            + "  <LS id=\"ls1\" port=\"8080\" ip=\"0.0.0.0\" security=\"false\" acceptorthreads=\"1\" defaultvs=\"https-test\"/>\n"
            + "  <MIME id=\"mime1\" file=\"mime.types\"/>\n"
            + "  <ACLFILE id=\"acl1\" file=\"" + r + "/httpacl/generated.https-test.acl\"/>\n"
            + "  <VSCLASS id=\"vsclass1\" objectfile=\"obj.conf\">\n"
            + "    <VARS docroot=\"" + i + "/docs\"/>\n"
            + "    <VS id=\"https-test\" connections=\"ls1\" mime=\"mime1\" aclids=\"acl1\" urlhosts=\"test.example.com\">\n"
            + "      <USERDB id=\"default\"/>\n"
            + "    </VS>\n"
            + "  </VSCLASS>\n"
            + "  <JAVA javahome=\"/usr/java\" envclasspathignored=\"true\">\n"
            + "    <RESOURCES>\n"
            + "      <JDBCRESOURCE jndiname=\"jdbc/orders\" poolname=\"pool1\" enabled=\"true\"/>\n"
            + "      <JDBCCONNECTIONPOOL name=\"pool1\" datasourceclassname=\"org.example.OrdersDataSource\"/>\n"
            + "    </RESOURCES>\n"
            + "  </JAVA>\n"
            + "  <LOG file=\"" + i + "/logs/errors\" loglevel=\"info\" logtoconsole=\"true\"/>\n"
            + "</SERVER>\n";
        // The User line takes the running JVM's user.name.
        String magnus = "ServerName test.example.com\nServerID https-test\nUser "
            + System.getProperty("user.name") + "\nTempDir " + i + "/tmp\nSecurity off\n"
            + "Init fn=\"load-modules\" shlib=\"libj2eeplugin.so\"\n";
        String obj = "<Object name=\"default\">\n"
            + "AuthTrans fn=\"match-browser\" browser=\"*MSIE*\" ssl-unclean-shutdown=\"true\"\n"
            + "NameTrans fn=\"document-root\" root=\"$docroot\"\n"
            + "PathCheck fn=\"unix-uri-clean\"\n"
            + "ObjectType fn=\"type-by-extension\"\n"
            + "Service method=\"(GET|HEAD)\" type=\"*~magnus-internal/*\" fn=\"send-file\"\n"
            + "AddLog fn=\"flex-log\" name=\"access\"\n"
            + "</Object>\n";
        // The same three files go into config and conf_bk, so both start out identical.
        String[] dirs = { "config", "conf_bk" };
        for (int d = 0; d < dirs.length; d++) {
            write(new File(instance, dirs[d] + "/server.xml"), serverXml);
            write(new File(instance, dirs[d] + "/magnus.conf"), magnus);
            write(new File(instance, dirs[d] + "/obj.conf"), obj);
        }
        write(new File(instance, "logs/access"), "127.0.0.1 - - [12/Dec/2026:12:00:00 +0000] \"GET / HTTP/1.1\" 200 16\n");
        write(new File(instance, "logs/errors"), "[12/Dec/2026:12:00:00] info: server started\n");
        write(new File(instance, "docs/index.html"), "<html>test</html>\n");
        // The script writes the current date into logs/reconfigured beside itself, so a test can
        // look for that file to see the script ran; setExecutable lets it run as a program.
        write(new File(instance, "reconfig"), "#!/bin/sh\ndate > \"$(dirname \"$0\")/logs/reconfigured\"\n");
        new File(instance, "reconfig").setExecutable(true);
        write(new File(root, "userdb/dbswitch.conf"), "directory default ldap://127.0.0.1:389/o=example\n"
            + "directory keyfile1 file\nkeyfile1:syntax keyfile\n");
        write(new File(root, "httpacl/generated.https-test.acl"), "version 3.0;\nacl \"default\";\n"
            + "authenticate (user, group) {\n  prompt = \"Web Server\";\n};\n"
            + "allow (read, execute, info) user = \"anyone\";\n");
        write(new File(root, "bin/https/httpadmin/html/messages.properties"),
            "SuccessCreateLS1=The listen socket was created.\nErrorCreateLS1=The listen socket id is in use.\n"
            + "SuccessVSAdmin1=The virtual server was changed.\n");
    }

    /**
     * Creates any missing parent directories and overwrites an existing file. Text is always
     * written as UTF-8.
     */
    public static void write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
        w.write(text);
        w.close();
    }

    /**
     * Reads the whole file and decodes it as UTF-8, matching write.
     */
    public static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /**
     * Runs a main class in a new JVM (as a user would, since these mains may end the JVM) and
     * returns its exit code followed by its output.
     */
    public static String runMain(File dir, String[] props, String mainClass, String... args)
        throws Exception {
        // Command order: the java binary of the running JVM, the same class path, then props (JVM
        // options such as -Dname=value, which must come before the main class), the main class,
        // and finally args.
        List<String> cmd = new ArrayList<String>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        for (String p : props) {
            cmd.add(p);
        }
        cmd.add(mainClass);
        for (String a : args) {
            cmd.add(a);
        }
        // stderr is merged into stdout so one stream holds all output. Reading it to the end
        // before waitFor keeps a full pipe from blocking the child.
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        if (dir != null) {
            pb.directory(dir);
        }
        Process p = pb.start();
        InputStream in = p.getInputStream();
        StringBuilder sb = new StringBuilder();
        byte[] buf = new byte[4096];
        // read returns -1 at end of stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0;) {
            sb.append(new String(buf, 0, n, "UTF-8"));
        }
        // Exit code on the first line, output after it, e.g. "0\n" followed by what the main
        // printed.
        return p.waitFor() + "\n" + sb;
    }

    public void delete() {
        delete(root);
    }

    /**
     * Children are deleted before their directory, since File.delete fails on a directory that is
     * not empty. listFiles returns null for a plain file, which ends the recursion. Failures to
     * delete are ignored.
     */
    public static void delete(File f) {
        File[] fs = f.listFiles();
        for (int i = 0; fs != null && i < fs.length; i++) {
            delete(fs[i]);
        }
        f.delete();
    }
}
