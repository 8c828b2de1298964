/*
 * Checks schema reading and writing. LDAPSchema's main is run against an in-memory LDAP server,
 * and its printed listing is searched for known object classes, attributes, matching rules and
 * syntaxes. A parsed object class is then changed and written back as a definition string.
 */
package com.sun.directory.common.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * Runs the LDAPSchema main, as a user would, against an in-memory server.
 */
public class LDAPSchemaTest {

    @Test
    public void mainListsTheServerSchema() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        config.addAdditionalBindCredentials("cn=Directory Manager", "secret12");
        // Port 0 lets the system choose; main gets the real port from getListenPort.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                java.net.InetAddress.getByName("127.0.0.1"), 0, null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.startListening();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream old = System.out;
        // An auto-flushing stream, so what main prints reaches buf before it is read.
        System.setOut(new PrintStream(buf, true));
        try {
            // The arguments are host, port, bind DN and password, matching the extra credentials
            // added to the server.
            LDAPSchema.main(new String[] {"127.0.0.1", String.valueOf(server.getListenPort()),
                                          "cn=Directory Manager", "secret12"});
        } finally {
            System.setOut(old);
            // Restores System.out and stops the server even if main throws.
            server.shutDown(true);
        }
        String out = buf.toString();
        assertTrue(out, out.contains("Name: person; OID: 2.5.6.6; Superior: top;"));
        // Both orders of the required attributes pass, so the check doesn't depend on the order
        // the server returns.
        assertTrue(out, out.contains("Required: sn, cn;") || out.contains("Required: cn, sn;"));
        assertTrue(out, out.contains("; aliases: emailAddress"));
        assertTrue(out, out.contains("Name: caseIgnoreMatch; OID: 2.5.13.2; Syntax: 1.3.6.1.4.1.1466.115.121.1.15"));
        assertTrue(out, out.contains("OID: 1.3.6.1.4.1.1466.115.121.1.15; Description: Directory String"));
    }

    @Test
    public void objectClassWithoutDescAndWithTwoSuperiorsIsWrittenBackValid() {
        LDAPObjectClassSchema oc = LDAPObjectClassSchema.getInstance(
                "( 1.2.3.4 NAME 'mock' SUP top AUXILIARY MAY ( cn $ sn ) )");
        // A second superior turns the single SUP into a parenthesized list joined by $; the input
        // has no DESC, and none is written.
        oc.addSuperiors(new String[] {"person"});
        assertEquals("( 1.2.3.4 NAME 'mock' SUP ( top $ person ) AUXILIARY MAY ( cn $ sn ) )",
                oc.toLdifValueString());
    }
}
