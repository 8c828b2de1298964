package com.sun.directory.slapy.cli;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldif.LDIFReader;

import java.net.InetAddress;
import java.util.Arrays;

/**
 * An in-memory directory server dressed as a Directory Server 6.3 instance: the cn=config entries
 * of slapy/config.ldif (server, ldbm database with the suffix dc=example,dc=com and its indexes,
 * plug-ins, logs, tasks), cn=monitor and a root DSE naming the vendor version and SSL ciphers.
 * Bind as "cn=Directory Manager" with the password secret12. Started by the tests, or from its
 * main on the port given (0 for a free one) for running dsconf by hand.
 */
public class SlapyTestServer {

    public static final String PASSWORD = "secret12";

    public static InMemoryDirectoryServer start(int port) throws Exception {
        InMemoryDirectoryServerConfig cfg =
                new InMemoryDirectoryServerConfig("cn=config", "cn=monitor", "dc=example,dc=com");
        cfg.setSchema(null);
        cfg.addAdditionalBindCredentials("cn=Directory Manager", PASSWORD);
        cfg.setVendorName("Sun Microsystems, Inc.");
        cfg.setVendorVersion("Sun-Java(tm)-System-Directory/6.3");
        cfg.setCustomRootDSEAttributes(Arrays.asList(new Attribute("supportedSSLCiphers",
                "TLS_RSA_WITH_AES_128_CBC_SHA", "TLS_RSA_WITH_AES_256_CBC_SHA")));
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getLoopbackAddress(), port, null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(cfg);
        server.importFromLDIF(true, new LDIFReader(
                SlapyTestServer.class.getClassLoader().getResourceAsStream("slapy/config.ldif")));
        server.startListening();
        return server;
    }

    public static void main(String[] args) throws Exception {
        InMemoryDirectoryServer server = start(Integer.parseInt(args[0]));
        System.out.println("Listening on 127.0.0.1:" + server.getListenPort());
    }
}
