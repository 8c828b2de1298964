/*
 * Checks that ChangePassword re-keys both key stores of an instance made by
 * ProxyToolsTest.createInstance. The tool gets the instance path as its argument and reads the old
 * password, then the new one, from standard input, one per line. A wrong old password and a
 * missing new password must both end with exit code 3. A correct pair must end with 0, after which
 * both stores open with the new password.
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
 * ChangePassword gives both key stores of an instance a new password.
 */
public class ChangePasswordTest
{
    @Test
    public void changesTheKeyStorePasswords() throws Exception
    {
        File dir = Files.createTempDirectory("dpspw").toFile();
        try {
            File instance = ProxyToolsTest.createInstance(dir, "inst", 21389, 21636);
            String old = ProxyToolsTest.keyStorePassword(instance);

            // The first line is not the current password, so the run fails with exit code 3 before
            // the new password matters.
            ProxyToolsTest.Result wrong = ProxyToolsTest.run(ChangePassword.class.getName(),
                "not-the-password\nnewpass1\n", instance.getPath());
            assertEquals(wrong.toString(), 3, wrong.exitCode);

            // Without a new password the key store is left as it was.
            ProxyToolsTest.Result noNew = ProxyToolsTest.run(ChangePassword.class.getName(),
                old + "\n", instance.getPath());
            assertEquals(noNew.toString(), 3, noNew.exitCode);
            KeyStore unchanged = KeyStore.getInstance("jceks");
            // The old password still opens the key store after the refused run.
            unchanged.load(Files.newInputStream(new File(instance, "alias/key.jceks").toPath()), old.toCharArray());
            assertTrue(unchanged.containsAlias("configencryptionkey"));

            ProxyToolsTest.Result r = ProxyToolsTest.run(ChangePassword.class.getName(),
                old + "\nnewpass1\n", instance.getPath());
            assertEquals(r.toString(), 0, r.exitCode);
            KeyStore keys = KeyStore.getInstance("jceks");
            // After success, the key store and the certificate store both open with newpass1.
            keys.load(Files.newInputStream(new File(instance, "alias/key.jceks").toPath()), "newpass1".toCharArray());
            assertTrue(keys.containsAlias("configencryptionkey"));
            KeyStore certs = KeyStore.getInstance("jks");
            certs.load(Files.newInputStream(new File(instance, "alias/cert.jks").toPath()), "newpass1".toCharArray());
            assertTrue(certs.containsAlias("defaultservercert"));
        } finally {
            ProxyToolsTest.delete(dir);
        }
    }
}
