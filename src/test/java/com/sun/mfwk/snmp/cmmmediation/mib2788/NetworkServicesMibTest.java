/*
 * Registers a standard MBean for an application system in the container's MBean server and sends
 * monitoring-state notifications for it. The CREATED to INITIALIZED change creates applTable row 1
 * and the change to STOPPED removes it. SNMP GET and GETNEXT against the adaptor are checked
 * against the MBean's composite attributes: statistics feed the association columns and settings
 * feed the URL column. A missing row must answer noSuchInstance.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2788;

import static org.junit.Assert.assertEquals;

import com.sun.cacao.container.impl.ContainerPrivate;
import com.sun.cacao.snmpv3adaptor.SnmpV3AdaptorModule;
import com.sun.mfwk.MfAgentModuleTest;
import com.sun.mfwk.MfMonitoringState;
import com.sun.mfwk.MfStatesManager;

import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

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
 * The node agent with SNMP on: an application system that comes up (its
 * monitoring state goes from created to initialized) gets a row of the
 * NETWORK-SERVICES-MIB applTable, and SNMP get and get-next on the adaptor
 * answer with the values of its MBean; when it stops, its row goes.
 */
public class NetworkServicesMibTest {

    /**
     * Under the JMX standard MBean rule, App plus AppMBean expose ElementStatisticalData and
     * ElementSettingData as composite attributes.
     */
    public interface AppMBean {
        public CompositeData getElementStatisticalData() throws Exception;

        public CompositeData getElementSettingData() throws Exception;
    }

    public static class App implements AppMBean {
        public CompositeData getElementStatisticalData() throws Exception {
            String[] items = {"InboundAssociations", "OutboundAssociations"};
            // InboundAssociations is 42 and OutboundAssociations is 7; the 42 is read back at
            // applInboundAssociations (column 8) of row 1.
            return new CompositeDataSupport(new CompositeType("com.sun.cmm.statistics.CMM_ApplicationSystemStats",
                "stats", items, items, new OpenType[] {SimpleType.LONG, SimpleType.LONG}),
                items, new Object[] {new Long(42), new Long(7)});
        }

        public CompositeData getElementSettingData() throws Exception {
            String[] items = {"URL", "DirectoryName"};
            // The URL item is what applURL (column 17) answers; the DirectoryName item is not read
            // in this test.
            return new CompositeDataSupport(new CompositeType("com.sun.cmm.settings.CMM_ApplicationSystemSetting",
                "settings", items, items, new OpenType[] {SimpleType.STRING, SimpleType.STRING}),
                items, new Object[] {"http://localhost:8080/", "cn=app"});
        }
    }

    /**
     * Sends one binding with the PDU type given, GET or GETNEXT. It returns the whole binding so
     * that GETNEXT callers can check which OID answered.
     */
    private static VariableBinding request(Snmp snmp, int port, int type, String oid) throws Exception {
        CommunityTarget target = new CommunityTarget(new UdpAddress("127.0.0.1/" + port), new OctetString("public"));
        target.setVersion(SnmpConstants.version2c);
        target.setTimeout(5000);
        PDU pdu = new PDU();
        pdu.setType(type);
        pdu.add(new VariableBinding(new OID(oid)));
        return snmp.send(pdu, target).getResponse().get(0);
    }

    @Test
    public void anApplicationThatComesUpAnswersSnmpGets() throws Exception {
        Assume.assumeTrue("gcc could not build libcmm_native.so", MfAgentModuleTest.startNodeAgent("true"));
        Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
        try {
            ObjectName app = new ObjectName("com.sun.mfwk:type=CMM_ApplicationSystem,name=myapp");
            ContainerPrivate.getMbs().registerMBean(new App(), app);
            // Registering the MBean is not what makes the row; this state notification naming the
            // object does.
            MfStatesManager.sendNotification(MfMonitoringState.MONITORING_STATE_ATTRIBUTE,
                MfMonitoringState.STATE_CREATED, MfMonitoringState.STATE_INITIALIZED, app.toString());

            // listen() must come before any send, or the replies would not be received.
            snmp.listen();
            int port = SnmpV3AdaptorModule.getSnmpV3AdaptorServer().getPort();
            VariableBinding inbound = request(snmp, port, PDU.GET, "1.3.6.1.2.1.27.1.1.8.1");
            assertEquals("42", inbound.getVariable().toString());
            // GETNEXT from the MIB's root lands on the first readable instance. applIndex (column
            // 1) cannot be read, so the answer is applName.1 at column 2.
            VariableBinding first = request(snmp, port, PDU.GETNEXT, "1.3.6.1.2.1.27");
            assertEquals("1.3.6.1.2.1.27.1.1.2.1", first.getOid().toDottedString());
            // The application name is the name key of the MBean's object name.
            assertEquals("myapp", first.getVariable().toString());
            assertEquals("http://localhost:8080/", request(snmp, port, PDU.GET, "1.3.6.1.2.1.27.1.1.17.1").getVariable().toString());
            // no such row
            assertEquals(org.snmp4j.smi.Null.noSuchInstance.toString(),
                request(snmp, port, PDU.GET, "1.3.6.1.2.1.27.1.1.8.2").getVariable().toString());

            // the application stops: its row goes
            MfStatesManager.sendNotification(MfMonitoringState.MONITORING_STATE_ATTRIBUTE,
                MfMonitoringState.STATE_INITIALIZED, MfMonitoringState.STATE_STOPPED, app.toString());
            // After the STOPPED notification the same OID that answered 42 now answers
            // noSuchInstance.
            assertEquals(org.snmp4j.smi.Null.noSuchInstance.toString(),
                request(snmp, port, PDU.GET, "1.3.6.1.2.1.27.1.1.8.1").getVariable().toString());
        } finally {
            snmp.close();
            ContainerPrivate.shutDown();
            // The test waits until the container has stopped, so the next test can start a fresh
            // agent.
            ContainerPrivate.awaitStopped();
        }
    }
}
