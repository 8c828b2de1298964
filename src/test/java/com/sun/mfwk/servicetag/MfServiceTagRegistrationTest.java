/*
 * Exercises service tag registration against a registry under target/servicetag-test, which is
 * emptied once before the class runs. Three routes are covered: MfServiceTagRegistration directly
 * with explicit fields or with an MBean that supplies them, MfServiceTag after a stop and restart,
 * and the test service tag API. Each test registers one product, finds it with isRegistered by
 * name, version, location and product URN, unregisters it and checks it is gone. The registry is
 * shared by all tests, so each removes its own entry; the first test's count of one relies on
 * that.
 */
package com.sun.mfwk.servicetag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.mfwk.CMM_MBean;
import com.sun.mfwk.MfTestConfig;
import com.sun.mfwk.tests.servicetag.MfInstalledProduct;
import com.sun.mfwk.tests.servicetag.MfTestServiceTagApi;
import com.sun.servicetag.ServiceTag;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.management.AttributeNotFoundException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Service tags of the installed products: registering one writes it to this host's service tag
 * registry, where it is found by product and removed again on unregistering.
 */
public class MfServiceTagRegistrationTest {

    @BeforeClass
    public static void enableServiceTags() throws Exception {
        // A relative path, resolved against the working directory of the test run.
        File registry = new File("target/servicetag-test");
        File[] old = registry.listFiles();
        // listFiles returns null when the directory does not exist yet, and the loop condition
        // guards that. Only the directory's direct entries are deleted.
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
        // The instance URN is assigned at registration, not taken from the arguments, so only its
        // prefix is checked.
        assertTrue(tag.getInstanceURN().startsWith("urn:st:"));
        // This count is one only while the other tests have removed their own products.
        assertEquals(1, st.getRegisteredInstalledProduct().size());
        // another location of the same product is another instance
        assertNull(st.isRegistered("Directory Server", "6.0", "/opt/ds2",
                                   "urn:uuid:0f5e3a1c-6d3b-11d2-9a2f-0003ba1d4c8e"));
        st.unregister("ds", "Directory Server", "6.0", "urn:uuid:0f5e3a1c-6d3b-11d2-9a2f-0003ba1d4c8e", "/opt/ds");
        assertNull(st.isRegistered("Directory Server", "6.0", "/opt/ds",
                                   "urn:uuid:0f5e3a1c-6d3b-11d2-9a2f-0003ba1d4c8e"));
    }

    /** An installed product's MBean with the given attributes; the others are not found. */
    private static CMM_MBean product(final Map attributes) {
        // getAttribute answers from the map and throws AttributeNotFoundException for names not in
        // it. Every other method returns null, which for a method with a primitive return type
        // would make the proxy throw NullPointerException.
        return (CMM_MBean) Proxy.newProxyInstance(CMM_MBean.class.getClassLoader(), new Class[] {CMM_MBean.class},
            new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                    if (m.getName().equals("getAttribute")) {
                        if (!attributes.containsKey(args[0])) {
                            throw new AttributeNotFoundException((String) args[0]);
                        }
                        return attributes.get(args[0]);
                    }
                    return null;
                }
            });
    }

    @Test
    public void productWithoutIdentifyingNumberIsRemovedThroughItsMBean() {
        MfServiceTagRegistration st = MfServiceTagRegistration.getService();
        Map attributes = new HashMap();
        attributes.put("ProductName", "Message Queue");
        attributes.put("ProductVersion", "4.1");
        // No identifying-number attribute is put in the map, so that lookup throws. The
        // registration is then found under the product URN "Unknown", as the next lines check.
        attributes.put("CollectionID", "/opt/mq");
        CMM_MBean mq = product(attributes);
        st.register("mq", mq);
        assertNotNull(st.isRegistered("Message Queue", "4.1", "/opt/mq", "Unknown"));
        st.unregister("mq", mq);
        assertNull(st.isRegistered("Message Queue", "4.1", "/opt/mq", "Unknown"));
    }

    @Test
    public void serviceRegistersAgainWhenStartedAfterAStop() {
        // the agent module stops, then starts again
        MfServiceTag.getService().stop();
        // Asking for the service again after the stop must give an enabled service that still
        // accepts registrations.
        MfServiceTag st = MfServiceTag.getService();
        assertTrue(st.isEnabled());
        // The URN and date are null here, and the registration is found under "Unknown", matching
        // the MBean case above.
        st.register("mfwk", "Monitoring Framework", "2.0", null, null, "/opt/mfwk", "Sun Microsystems", "mfwk");
        assertNotNull(MfServiceTagRegistration.getService().isRegistered("Monitoring Framework", "2.0",
                                                                          "/opt/mfwk", "Unknown"));
        st.unregister("mfwk", "Monitoring Framework", "2.0", null, "/opt/mfwk");
        assertNull(MfServiceTagRegistration.getService().isRegistered("Monitoring Framework", "2.0",
                                                                       "/opt/mfwk", "Unknown"));
    }

    @Test
    public void serviceTagApiRegistersAndUnregistersAnInstalledProduct() {
        MfTestServiceTagApi api = new MfTestServiceTagApi();
        // The product is passed to both register and unregister under the same instance name "ws",
        // and looked up by its URN as given.
        MfInstalledProduct ws = new MfInstalledProduct("Web Server", "7.0",
            "urn:uuid:5d4c3b2a-1f0e-11d2-9a2f-0003ba1d4c8e", "2026-12-12", "/opt/ws", "Sun Microsystems");
        api.register("ws", ws);
        assertNotNull(api.isRegistered("Web Server", "7.0", "/opt/ws", "urn:uuid:5d4c3b2a-1f0e-11d2-9a2f-0003ba1d4c8e"));
        api.unregister("ws", ws);
        assertNull(api.isRegistered("Web Server", "7.0", "/opt/ws", "urn:uuid:5d4c3b2a-1f0e-11d2-9a2f-0003ba1d4c8e"));
    }
}
