package com.sun.mfwk.servicetag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.mfwk.MfTestConfig;
import com.sun.servicetag.ServiceTag;

import java.io.File;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Service tags of the installed products: registering one writes it to this host's service tag
 * registry, where it is found by product and removed again on unregistering.
 */
public class MfServiceTagRegistrationTest {

    @BeforeClass
    public static void enableServiceTags() throws Exception {
        File registry = new File("target/servicetag-test");
        File[] old = registry.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        MfTestConfig.install();
    }

    @Test
    public void registeredProductIsFoundAndRemoved() {
        MfServiceTagRegistration st = MfServiceTagRegistration.getService();
        assertTrue(st.isEnabled());
        st.register("ds", "Directory Server", "6.0", "urn:uuid:0f5e3a1c-6d3b-11d2-9a2f-0003ba1d4c8e",
                    new Date(), "/opt/ds", "Sun Microsystems", "mfwk");
        ServiceTag tag = st.isRegistered("Directory Server", "6.0", "/opt/ds",
                                         "urn:uuid:0f5e3a1c-6d3b-11d2-9a2f-0003ba1d4c8e");
        assertNotNull(tag);
        assertTrue(tag.getInstanceURN().startsWith("urn:st:"));
        assertEquals(1, st.getRegisteredInstalledProduct().size());
        // another location of the same product is another instance
        assertNull(st.isRegistered("Directory Server", "6.0", "/opt/ds2",
                                   "urn:uuid:0f5e3a1c-6d3b-11d2-9a2f-0003ba1d4c8e"));
        st.unregister("ds", "Directory Server", "6.0", "urn:uuid:0f5e3a1c-6d3b-11d2-9a2f-0003ba1d4c8e", "/opt/ds");
        assertNull(st.isRegistered("Directory Server", "6.0", "/opt/ds",
                                   "urn:uuid:0f5e3a1c-6d3b-11d2-9a2f-0003ba1d4c8e"));
    }
}
