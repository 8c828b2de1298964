/*
 * Checks two helpers. Passwords encoded as RMCE carry the {RMCE} prefix and decode only under the
 * key they were encoded with. The all-ids info map built from filter-use lines is keyed by
 * attribute name, both for a padded presence filter and for an equality filter.
 */
package com.sun.directory.slapy.context;

import java.util.Map;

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
            // A different key must end in SlapyException; returning any string, even a wrong one,
            // fails the test.
            SlapyUtils.decryptRMCEEncodedString("other-key", crypted);
            fail("decrypted with another key");
        } catch (SlapyException expected) {
        }
    }

    @Test
    public void filterUseOfAPresenceFilterIsKeyedByItsAttribute() throws Exception {
        Map map = SlapyUtils.buildAllIdsInfoMap(new String[] {
                "(sn                    ) type:index hits:3 allids:0 asrootdn:0 maxmatches:0",
                "(ttl=<LEFT ANGLE BRACKET) type:index hits:1 allids:1 asrootdn:0 maxmatches:0"});
        assertTrue(map.toString(), map.containsKey("sn"));
        assertTrue(map.toString(), map.containsKey("ttl"));
    }
}
