package com.sun.directory.slapw.cli;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * What the migration tests run on: a Directory Server 5 instance BASE/ds5/slapd-old (its dse.ldif,
 * schema files, databases, security files) to migrate to a Directory Server 6 instance
 * BASE/ds6/inst, and an in-memory directory server standing for that new instance on its LDAP
 * port, holding its cn=config entries. main makes both and keeps the server up:
 * <pre>  java com.sun.directory.slapw.cli.MigrationFixture BASE PORT</pre>
 */
public class MigrationFixture {

    static final String SCHEMA = "dn: cn=schema\nobjectclass: top\nobjectclass: ldapSubentry\nobjectclass: subschema\n";

    public static void main(String[] args) throws Exception {
        File base = new File(args[0]);
        InMemoryDirectoryServer server = startServer(Integer.parseInt(args[1]));
        makeInstances(base, server.getListenPort());
        System.out.println("Old instance " + new File(base, "ds5/slapd-old") + ", new instance "
                + new File(base, "ds6/inst") + " served on port " + server.getListenPort());
    }

    /** Writes the old and the new instance under base; the new one listens on port. */
    static void makeInstances(File base, int port) throws IOException {
        String o = new File(base, "ds5/slapd-old").getAbsolutePath();
        String n = new File(base, "ds6/inst").getAbsolutePath();
        write(o + "/config/schema/00core.ldif", SCHEMA + "attributeTypes: ( 2.5.4.3 NAME 'cn' SUP name X-ORIGIN 'RFC 2256' )\n");
        write(n + "/config/schema/00core.ldif", SCHEMA + "attributeTypes: ( 2.5.4.3 NAME 'cn' SUP name X-ORIGIN 'RFC 2256' )\n");
        String uidNumber = "attributeTypes: ( 1.3.6.1.1.1.1.0 NAME 'uidNumber' EQUALITY integerMatch"
                + " SYNTAX 1.3.6.1.4.1.1466.115.121.1.27 SINGLE-VALUE X-ORIGIN 'RFC 2307' )\n";
        write(o + "/config/schema/10rfc2307.ldif", SCHEMA + uidNumber);
        write(n + "/config/schema/11rfc2307.ldif", SCHEMA + uidNumber);
        write(o + "/config/schema/99user.ldif", SCHEMA
                + "attributeTypes: ( 1.3.6.1.4.1.99999.1.1 NAME 'exampleBadge' DESC 'badge number'"
                + " SYNTAX 1.3.6.1.4.1.1466.115.121.1.15 SINGLE-VALUE X-ORIGIN 'user defined' )\n"
                + "objectClasses: ( 1.3.6.1.4.1.99999.2.1 NAME 'exampleEmployee' SUP top AUXILIARY"
                + " MAY ( exampleBadge ) X-ORIGIN 'user defined' )\n");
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
        write(o + "/db/guardian", "guardian\n");
        write(o + "/db/DBVERSION", "Netscape-ldbm/7.0/64-bit\n");
        write(o + "/db/log.0000000001", "transaction log\n");
        write(o + "/db/userRoot/DBVERSION", "Netscape-ldbm/7.0/64-bit\n");
        write(o + "/db/userRoot/id2entry.db3", "entries\n");
        write(o + "/db/userRoot/uid.db3", "uid index\n");
        new File(o, "logs").mkdirs();
        write(base + "/ds5/alias/secmod.db", "security modules\n");
        write(base + "/ds5/shared/config/certmap.conf", "certmap default default\n");
        write(n + "/config/dse.ldif", "dn: cn=config\nobjectclass: top\nobjectclass: extensibleObject\n"
                + "cn: config\nnsslapd-port: " + port + "\nnsslapd-secureport: 0\n"
                + "nsslapd-rootdn: cn=Directory Manager\n");
        write(n + "/db/DBVERSION", "Netscape-ldbm/7.0_CLASSIC/64-bit\n");
        new File(n, "alias").mkdirs();
        new File(n, "logs").mkdirs();
    }

    /** The new instance's LDAP side (port 0: any free one): its configuration entries. */
    static InMemoryDirectoryServer startServer(int port) throws Exception {
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("cn=config", "dc=example,dc=com");
        cfg.setSchema(null);
        cfg.addAdditionalBindCredentials("cn=Directory Manager", "secret12");
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getLoopbackAddress(), port, null));
        cfg.setCustomRootDSEAttributes(Arrays.asList(
                new Attribute("supportedSSLCiphers", "TLS_RSA_WITH_AES_128_CBC_SHA", "TLS_RSA_WITH_AES_256_CBC_SHA")));
        InMemoryDirectoryServer s = new InMemoryDirectoryServer(cfg);
        s.add("dn: cn=config", "objectClass: extensibleObject", "objectClass: nsslapdConfig", "cn: config",
                "nsslapd-config-magic: D-A00", "nsslapd-sizelimit: 2000",
                "nsslapd-timelimit: 3600");
        s.add("dn: cn=mapping tree,cn=config", "objectClass: extensibleObject", "cn: mapping tree");
        s.add("dn: cn=plugins,cn=config", "objectClass: nsContainer", "cn: plugins");
        s.add("dn: cn=ldbm database,cn=plugins,cn=config", "objectClass: extensibleObject", "cn: ldbm database");
        s.startListening();
        return s;
    }

    private static void write(String path, String text) throws IOException {
        File f = new File(path);
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }
}
