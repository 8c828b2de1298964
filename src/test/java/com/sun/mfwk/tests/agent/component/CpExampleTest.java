package com.sun.mfwk.tests.agent.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.mfwk.MfTestConfig;
import com.sun.mfwk.impl.MfInstrumentationMBean;
import com.sun.mfwk.instrum.me.impl.CIM_ManagedElementInstrumImpl;
import com.sun.mfwk.relations.Relation;
import com.sun.mfwk.relations.RelationServiceImpl;

import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Iterator;
import java.util.List;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import org.junit.Test;

/**
 * The instrumentation example: its main builds a web server's application systems, their
 * statistics, a hierarchy and a hosted service with the managed element server, publishes them
 * and waits for Enter. While it waits, its MBeans show what it set, and its relations are in the
 * relation service.
 */
public class CpExampleTest {

    private static final String DOMAIN = "ws_wsPrefix1";

    @Test
    public void exampleExportsItsManagedElements() throws Exception {
        MfTestConfig.install();
        // Kept so the real stdin is restored whatever happens.
        InputStream stdin = System.in;
        // an input nobody writes to: the example waits for Enter until the JVM ends
        System.setIn(new PipedInputStream(new PipedOutputStream()));
        Thread example = new Thread(new Runnable() {
            public void run() {
                CpExample.main(new String[0]);
            }
        });
        // Daemon, because the example blocks forever on stdin and must not keep the JVM alive.
        example.setDaemon(true);
        example.start();
        try {
            ObjectName stats = new ObjectName(DOMAIN + ":type=CMM_ApplicationSystemStats,name=child_application_stats");
            ObjectName root = new ObjectName(DOMAIN + ":type=CMM_ApplicationSystem,name=root_application");
            ObjectName svc = new ObjectName(DOMAIN + ":type=CMM_Service,name=svc_root_application");
            MBeanServer mbs = null;
            // The example makes its own MBean server, so every server is searched, up to 300 × 100
            // ms = 30 s, for the service's MBean.
            for (int i = 0; (mbs == null) && (i < 300); i++) {
                List servers = MBeanServerFactory.findMBeanServer(null);
                for (Iterator it = servers.iterator(); it.hasNext(); ) {
                    MBeanServer s = (MBeanServer) it.next();
                    if (s.isRegistered(svc)) {
                        mbs = s;
                    }
                }
                Thread.sleep(100);
            }
            assertNotNull("the example's MBeans are registered", mbs);

            // The example sets the child application's outbound associations to 1869, the value
            // the SNMP test also waits for.
            assertEquals(new Long(1869), mbs.getAttribute(stats, "OutboundAssociations"));
            assertEquals("root_application (wsPrefix1)", mbs.getAttribute(root, "ElementName"));
            assertEquals("svc_root_application", mbs.getAttribute(svc, "ElementName"));
            // Capabilities objects are named after their element as type#name.
            assertTrue(mbs.isRegistered(new ObjectName(DOMAIN + ":type=CMM_Capabilities,name=CMM_ApplicationSystem#root_application")));

            Relation[] hosted = RelationServiceImpl.getRelationService().getRelations(root.toString(), "CMM_HostedService", true);
            assertEquals(1, hosted.length);
            assertEquals(svc.toString(), hosted[0].getDestinationInstanceID());
            assertEquals(1, RelationServiceImpl.getRelationService()
                .getRelations(root.toString(), "CMM_ApplicationSystemHierarchy", true).length);

            // stop the example's server (Enter would end this JVM with System.exit)
            MfInstrumentationMBean svcBean = (MfInstrumentationMBean) hosted[0].getDestinationReference();
            ((CIM_ManagedElementInstrumImpl) svcBean.getInstrumentation()).getMEServer().stop();
            // Stopping the managed element server unregisters its MBeans and invalidates them.
            assertTrue(!mbs.isRegistered(svc));
            assertTrue(!svcBean.isValid());
        } finally {
            // Restored even if an assertion fails, so later tests read the real stdin.
            System.setIn(stdin);
        }
    }
}
