package com.sun.directory.slapw.cli;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * What the migration tests run on: a Directory Server 5 instance BASE/ds5/slapd-old (its dse.ldif,
 * schema files, databases, security files with a certificate database) to migrate to a Directory
 * Server 6 instance BASE/ds6/inst made by the dsadm stand-in of stubs/bin (with the schema files of
 * its installation), whose server the stand-in starts. main makes both and starts the new one:
 * <pre>  java com.sun.directory.slapw.cli.MigrationFixture BASE PORT</pre>
 * (stop it with stubs/bin/dsadm stop BASE/ds6/inst).
 */
public class MigrationFixture {

    /**
     * Header shared by every schema file written below; each file appends its own attributeTypes
     * or objectClasses lines after it.
     */
    static final String SCHEMA = "dn: cn=schema\nobjectclass: top\nobjectclass: ldapSubentry\nobjectclass: subschema\n";
    static final String DSADM = new File("stubs/bin/dsadm").getAbsolutePath();

    public static void main(String[] args) throws Exception {
        // args[0] is the base directory and args[1] the LDAP port; a missing argument ends main
        // with an exception.
        File base = new File(args[0]);
        int port = Integer.parseInt(args[1]);
        // The secure port is only taken from freePort and never printed.
        makeInstances(base, port, freePort());
        File n = new File(base, "ds6/inst");
        if (dsadm("start", n.getPath()) != 0) {
            throw new IOException("dsadm start failed: see " + n + "/logs/errors");
        }
        System.out.println("Old instance " + new File(base, "ds5/slapd-old") + ", new instance " + n
                + " served on port " + port);
    }

    /** Runs the dsadm stand-in with args; returns its exit code. */
    static int dsadm(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = DSADM;
        System.arraycopy(args, 0, cmd, 1, args.length);
        // inheritIO shows the child's output on this console, and waitFor blocks until it exits.
        return new ProcessBuilder(cmd).inheritIO().start().waitFor();
    }

    static int freePort() throws IOException {
        // Port 0 asks the system for any free port on the loopback address; the socket is closed
        // before returning so the caller can bind that port itself.
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    /** Writes the old instance under base and creates the new one, listening on port and securePort. */
    static void makeInstances(File base, int port, int securePort) throws Exception {
        String o = new File(base, "ds5/slapd-old").getAbsolutePath();
        String n = new File(base, "ds6/inst").getAbsolutePath();
        // The old instance has the uidNumber definition in 10rfc2307.ldif, while 298 gives the new
        // one the same definition in 11rfc2307.ldif, so schema migration can be checked for not
        // copying the old file over.
        write(o + "/config/schema/00core.ldif", SCHEMA + "attributeTypes: ( 2.5.4.3 NAME 'cn' SUP name X-ORIGIN 'RFC 2256' )\n");
        String uidNumber = "attributeTypes: ( 1.3.6.1.1.1.1.0 NAME 'uidNumber' EQUALITY integerMatch"
                + " SYNTAX 1.3.6.1.4.1.1466.115.121.1.27 SINGLE-VALUE X-ORIGIN 'RFC 2307' )\n";
        write(o + "/config/schema/10rfc2307.ldif", SCHEMA + uidNumber);
        // 99user.ldif holds the user-defined attribute and object class that schema migration is
        // expected to carry over.
        write(o + "/config/schema/99user.ldif", SCHEMA
                + "attributeTypes: ( 1.3.6.1.4.1.99999.1.1 NAME 'exampleBadge' DESC 'badge number'"
                + " SYNTAX 1.3.6.1.4.1.1466.115.121.1.15 SINGLE-VALUE X-ORIGIN 'user defined' )\n"
                + "objectClasses: ( 1.3.6.1.4.1.99999.2.1 NAME 'exampleEmployee' SUP top AUXILIARY"
                + " MAY ( exampleBadge ) X-ORIGIN 'user defined' )\n");
        // Entries are separated by blank lines; both nsslapd-directory values point inside the old
        // instance, so data migration finds the databases written below.
        write(o + "/config/dse.ldif", "dn: cn=config\nobjectclass: top\nobjectclass: extensibleObject\n"
                + "objectclass: nsslapdConfig\ncn: config\nnsslapd-rootdn: cn=Directory Manager\n"
                + "nsslapd-rootpw: secret12\nnsslapd-port: 389\nnsslapd-secureport: 636\n"
                + "nsslapd-security: off\nnsslapd-sizelimit: 500\nnsslapd-timelimit: 600\n"
                + "nsslapd-idletimeout: 120\nnsslapd-lookthroughlimit: 4000\n\n"
                + "dn: cn=config,cn=ldbm database,cn=plugins,cn=config\nobjectclass: top\n"
                + "objectclass: extensibleObject\ncn: config\nnsslapd-directory: " + o + "/db\n\n"
                + "dn: cn=userRoot,cn=ldbm database,cn=plugins,cn=config\nobjectclass: top\n"
                + "objectclass: extensibleObject\nobjectclass: nsBackendInstance\ncn: userRoot\n"
                + "nsslapd-suffix: dc=example,dc=com\nnsslapd-directory: " + o + "/db/userRoot\n\n"
                + "dn: cn=\"dc=example,dc=com\",cn=mapping tree,cn=config\nobjectclass: top\n"
                + "objectclass: extensibleObject\nobjectclass: nsMappingTree\ncn: \"dc=example,dc=com\"\n"
                + "nsslapd-state: backend\nnsslapd-backend: userRoot\n");
        // The database and log files hold placeholder text; the tests only check that these files
        // are copied and how DBVERSION is rewritten.
        write(o + "/db/guardian", "guardian\n");
        write(o + "/db/DBVERSION", "Netscape-ldbm/7.0/64-bit\n");
        write(o + "/db/log.0000000001", "transaction log\n");
        write(o + "/db/userRoot/DBVERSION", "Netscape-ldbm/7.0/64-bit\n");
        write(o + "/db/userRoot/id2entry.db3", "entries\n");
        write(o + "/db/userRoot/uid.db3", "uid index\n");
        // The logs directory exists but holds no pid file, so the old instance counts as stopped;
        // SlapwMainTest writes logs/pid to test the running case.
        new File(o, "logs").mkdirs();
        // Security files sit outside the instance directory, under ds5/alias and
        // ds5/shared/config, keyed by the instance name slapd-old.
        write(base + "/ds5/alias/secmod.db", "security modules\n");
        write(base + "/ds5/alias/slapd-old-cert8.db", "certificates\n");
        write(base + "/ds5/alias/slapd-old-key3.db", "keys\n");
        write(base + "/ds5/alias/slapd-old-pin.txt", "Internal (Software) Token:secret12");
        write(base + "/ds5/shared/config/certmap.conf", "certmap default default\n");
        // The same password file serves dsadm create here and the tool's -w option in the tests.
        write(base + "/pwd", "secret12\n");
        if (dsadm("create", "-p", String.valueOf(port), "-P", String.valueOf(securePort), "-w", base + "/pwd", n) != 0) {
            throw new IOException("dsadm create failed");
        }
        write(n + "/config/schema/00core.ldif", SCHEMA + "attributeTypes: ( 2.5.4.3 NAME 'cn' SUP name X-ORIGIN 'RFC 2256' )\n");
        write(n + "/config/schema/11rfc2307.ldif", SCHEMA + uidNumber);
    }

    static void write(String path, String text) throws IOException {
        File f = new File(path);
        // Parent directories are made on demand; FileWriter truncates an existing file and writes
        // in the platform's default charset.
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }
}
