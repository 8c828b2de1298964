package com.sun.directory.slapy.context;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The RMCE password encryption that replication manager passwords go through.
 */
public class SlapyUtilsTest {

    @Test
    public void rmceValueIsTaggedAndDecryptsWithTheSameKeyOnly() throws Exception {
        String crypted = SlapyUtils.cryptRMCEEncodedString("instance-key", "secret12");
        assertTrue(crypted, crypted.startsWith("{RMCE}"));
        assertEquals("secret12", SlapyUtils.decryptRMCEEncodedString("instance-key", crypted));
        try {
            SlapyUtils.decryptRMCEEncodedString("other-key", crypted);
            fail("decrypted with another key");
        } catch (SlapyException expected) {
        }
    }
}
