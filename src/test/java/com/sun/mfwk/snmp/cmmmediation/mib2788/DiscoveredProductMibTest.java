/*
 * Starts the node agent with SNMP, runs the instrumentation example in a separate JVM, and polls
 * the SNMP adaptor until discovery has mirrored that product into the NETWORK-SERVICES-MIB
 * applTable. The separate process makes the product reach the agent through discovery rather than
 * from inside the same JVM. Node agent, example process, SNMP session and container are all
 * stopped in finally so that later tests can start a new agent.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2788;

import static org.junit.Assert.assertEquals;

import com.sun.cacao.container.impl.ContainerPrivate;
import com.sun.cacao.snmpv3adaptor.SnmpV3AdaptorModule;
import com.sun.mfwk.MfAgentModuleTest;
import com.sun.mfwk.tests.agent.component.CpExample;

import java.io.File;

import org.junit.Assume;
import org.junit.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * The node agent with SNMP on and the instrumentation example running beside it: the agent
 * discovers the example's product, mirrors its objects, and the example's applications get
 * rows of the NETWORK-SERVICES-MIB applTable.
 */
public class DiscoveredProductMibTest {

    /**
     * Sends a single SNMPv2c GET with community public and a 5 s timeout, and returns the first
     * variable as a string.
     */
    private static String get(Snmp snmp, int port, String oid) throws Exception {
        CommunityTarget target = new CommunityTarget(new UdpAddress("127.0.0.1/" + port), new OctetString("public"));
        target.setVersion(SnmpConstants.version2c);
        target.setTimeout(5000);
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        pdu.add(new VariableBinding(new OID(oid)));
        return snmp.send(pdu, target).getResponse().get(0).getVariable().toString();
    }

    @Test
    public void theExamplesApplicationsGetRows() throws Exception {
        // startNodeAgent returns false when the native library could not be built, and the test is
        // then skipped.
        Assume.assumeTrue("gcc could not build libcmm_native.so", MfAgentModuleTest.startNodeAgent("true"));
        // The child JVM gets the same java binary, config directory and classpath as this one, so
        // it reads the same configuration as the agent.
        Process example = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Dmfwk.config.dir=" + System.getProperty("mfwk.config.dir"),
            "-cp", System.getProperty("java.class.path"), CpExample.class.getName()).start();
        Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
        try {
            snmp.listen();
            int port = SnmpV3AdaptorModule.getSnmpV3AdaptorServer().getPort();
            String outbound = null;
            // Polls every 500 ms, up to 120 times (about a minute), until applOutboundAssociations
            // (column 9) of row 2 reads 1869, the child application's statistic. Until then the
            // product has not been discovered and mirrored.
            for (int i = 0; i < 120 && !"1869".equals(outbound); i++) {
                Thread.sleep(500);
                outbound = get(snmp, port, "1.3.6.1.2.1.27.1.1.9.2");
            }
            assertEquals("1869", outbound);
            // Column 2 is applName: row 1 is the root application and row 2 the child.
            assertEquals("root_application", get(snmp, port, "1.3.6.1.2.1.27.1.1.2.1"));
            assertEquals("child_application", get(snmp, port, "1.3.6.1.2.1.27.1.1.2.2"));
        } finally {
            example.destroy();
            snmp.close();
            // After shutDown, awaitStopped blocks until the container has stopped, so the next
            // test's startNodeAgent finds no agent still running.
            ContainerPrivate.shutDown();
            ContainerPrivate.awaitStopped();
        }
    }
}
