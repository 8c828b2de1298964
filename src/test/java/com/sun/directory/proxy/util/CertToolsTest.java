/*
 * Tests the certificate tools against key stores that the JDK keytool builds in a temporary
 * directory. keytool runs that command as a child process and fails the test unless it exits with
 * 0. One test lists a JKS store and checks the alias, subject, count and a 24-hour timestamp, and
 * then a wrong store password. The other imports a PKCS#12 key into a new JKS store under a new
 * alias and password, checks the result with KeyStore, and then tries a wrong PKCS#12 password.
 */
package com.sun.directory.proxy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.directory.proxy.ProxyToolsTest;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import org.junit.Test;

/**
 * ListCerts lists the certificates of a key store; Pkcs12Import copies a PKCS#12 key into one.
 */
public class CertToolsTest
{
    private static void keytool(String... args) throws Exception
    {
        String[] cmd = new String[args.length + 1];
        // The keytool of the running JVM is used, so the stores match the KeyStore types that this
        // JVM loads.
        cmd[0] = System.getProperty("java.home") + "/bin/keytool";
        System.arraycopy(args, 0, cmd, 1, args.length);
        // Null is passed for the child's input; the Result string becomes the assertion message,
        // so keytool's output shows on failure.
        ProxyToolsTest.Result r = ProxyToolsTest.waitFor(new ProcessBuilder(cmd).start(), null);
        assertEquals(r.toString(), 0, r.exitCode);
    }

    @Test
    public void listsTheCertificatesOfAKeyStore() throws Exception
    {
        File dir = Files.createTempDirectory("dpscert").toFile();
        try {
            String ks = new File(dir, "test.jks").getPath();
            // A fixed start date with an evening hour lets the listing be matched exactly: 21:15
            // only appears if hours are printed on a 24-hour clock.
            keytool("-genkeypair", "-keystore", ks, "-storetype", "jks", "-storepass", "changeit",
                    "-keypass", "changeit", "-alias", "testcert", "-dname", "cn=test.example.com",
                    "-keyalg", "RSA", "-validity", "30", "-startdate", "2025/03/04 21:15:00");
            ProxyToolsTest.Result r = ProxyToolsTest.run(ListCerts.class.getName(), null,
                "-ksFile", ks, "-ksPassword", "changeit");
            assertEquals(r.toString(), 0, r.exitCode);
            assertTrue(r.out, r.out.contains("testcert"));
            assertTrue(r.out, r.out.contains("CN=test.example.com"));
            // The store holds only the one generated entry, so the count line must say one.
            assertTrue(r.out, r.out.contains("1 certificate found."));
            assertTrue("24-hour times: " + r.out, r.out.contains("2025/03/04 21:15"));

            ProxyToolsTest.Result bad = ProxyToolsTest.run(ListCerts.class.getName(), null,
                "-ksFile", ks, "-ksPassword", "wrong");
            // Any nonzero exit code counts as failure for a wrong store password.
            assertTrue(bad.toString(), bad.exitCode != 0);
        } finally {
            ProxyToolsTest.delete(dir);
        }
    }

    @Test
    public void importsAPkcs12Key() throws Exception
    {
        File dir = Files.createTempDirectory("dpscert").toFile();
        try {
            String p12 = new File(dir, "test.p12").getPath();
            File ks = new File(dir, "imported.jks");
            keytool("-genkeypair", "-keystore", p12, "-storetype", "pkcs12", "-storepass", "p12pass",
                    "-alias", "p12cert", "-dname", "cn=p12.example.com", "-keyalg", "RSA", "-validity", "30");
            ProxyToolsTest.Result r = ProxyToolsTest.run(Pkcs12Import.class.getName(), null,
                "-file", p12, "-password", "p12pass", "-ksFile", ks.getPath(), "-ksPassword", "kspass",
                "-keyPassword", "kspass", "-alias", "imported");
            assertEquals(r.toString(), 0, r.exitCode);
            KeyStore store = KeyStore.getInstance("jks");
            store.load(Files.newInputStream(ks.toPath()), "kspass".toCharArray());
            // The entry must be a private key entry, not just a trusted certificate.
            assertTrue(store.isKeyEntry("imported"));

            ProxyToolsTest.Result bad = ProxyToolsTest.run(Pkcs12Import.class.getName(), null,
                "-file", p12, "-password", "wrong", "-ksFile", ks.getPath(), "-ksPassword", "kspass");
            // A wrong PKCS#12 password must fail with any nonzero code.
            assertTrue(bad.toString(), bad.exitCode != 0);
        } finally {
            ProxyToolsTest.delete(dir);
        }
    }
}
