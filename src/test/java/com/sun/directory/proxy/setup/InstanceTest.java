/*
 * Runs the instance setup tools end to end through ProxyToolsTest, whose run takes a tool class
 * name, text for standard input or null, and arguments, and returns a Result with exitCode, out
 * and err. The first test creates an instance in a temporary directory and checks its
 * configuration and both key stores. It then expects a second CreateInstance on the same
 * properties file to be refused, and removes the instance. The second test checks that
 * RemoveInstance rejects a properties file without instanceDir. Each test deletes its temporary
 * directory in a finally block.
 */
package com.sun.directory.proxy.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.directory.proxy.ProxyToolsTest;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.security.KeyStore;
import org.junit.Test;

/**
 * CreateInstance makes an instance tree and RemoveInstance takes it away again.
 */
public class InstanceTest
{
    @Test
    public void createsAndRemovesAnInstance() throws Exception
    {
        File dir = Files.createTempDirectory("dpsinst").toFile();
        try {
            // The first port given, 21389, is the one conf.ldif must show as listenPort; later
            // steps reuse dir/inst.properties for this same instance.
            File instance = ProxyToolsTest.createInstance(dir, "inst", 21389, 21636);
            String conf = new String(Files.readAllBytes(new File(instance, "config/conf.ldif").toPath()), "UTF-8");
            assertTrue(conf.contains("listenPort: 21389"));
            assertTrue(conf.contains("configManagerDN: cn=proxy manager"));
            // The manager password is stored encrypted, never as given.
            assertTrue(conf.contains("configManagerPW: {3DES}"));
            // The plain manager password must appear nowhere in the configuration text.
            assertFalse(conf.contains(ProxyToolsTest.ROOT_PASSWORD));
            assertTrue(new File(instance, "config/access_controls.ldif").isFile());

            // Both stores must open with the one password taken from the instance.
            char[] pass = ProxyToolsTest.keyStorePassword(instance).toCharArray();
            KeyStore keys = KeyStore.getInstance("jceks");
            keys.load(Files.newInputStream(new File(instance, "alias/key.jceks").toPath()), pass);
            assertTrue(keys.containsAlias("configencryptionkey"));
            KeyStore certs = KeyStore.getInstance("jks");
            certs.load(Files.newInputStream(new File(instance, "alias/cert.jks").toPath()), pass);
            assertTrue(certs.containsAlias("defaultservercert"));

            // An existing directory is never overwritten.
            ProxyToolsTest.Result again = ProxyToolsTest.run(CreateInstance.class.getName(), "x\n",
                new File(dir, "inst.properties").getPath());
            // Exit code 2 marks the refusal; the Result's string is the assertion message, so the
            // tool's output is shown if the code differs.
            assertEquals(again.toString(), 2, again.exitCode);

            ProxyToolsTest.Result removed = ProxyToolsTest.run(RemoveInstance.class.getName(), null,
                new File(dir, "inst.properties").getPath());
            assertEquals(removed.toString(), 0, removed.exitCode);
            // Removal deletes the instance directory itself, not just its contents.
            assertFalse(instance.exists());
        } finally {
            ProxyToolsTest.delete(dir);
        }
    }

    @Test
    public void removeNeedsTheInstanceDirectory() throws Exception
    {
        File dir = Files.createTempDirectory("dpsinst").toFile();
        try {
            File props = new File(dir, "bad.properties");
            FileWriter w = new FileWriter(props);
            // The file has installDir but no instanceDir, so the tool must exit with 1 and name
            // the missing property on standard error.
            w.write("installDir=/opt/dps\n");
            w.close();
            ProxyToolsTest.Result r = ProxyToolsTest.run(RemoveInstance.class.getName(), null, props.getPath());
            assertEquals(1, r.exitCode);
            assertTrue(r.err.contains("property instanceDir missing"));
        } finally {
            ProxyToolsTest.delete(dir);
        }
    }
}
