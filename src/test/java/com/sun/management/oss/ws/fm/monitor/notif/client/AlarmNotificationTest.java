/*
 * Starts an OssjWSAdaptor on a loopback port and talks to it through JAX-WS. The notification
 * tests subscribe a WSAlarmEventsNotifier or a server proxy to the adaptor's notification server
 * and push alarms through the NotificationBroadcasterSupport given to the adaptor. One test feeds
 * an alarm straight into a JmxJVTAlarmMonitorSession, then queries, counts and acknowledges it
 * through the alarm monitor web service. Other tests cover the JAXB conversion of a new alarm, the
 * refusal of a duplicate subscription, and how adaptor and notifier behave when a start fails and
 * when they stop. Each test starts what it needs and stops it in finally, so ports and threads are
 * released.
 */
package com.sun.management.oss.ws.fm.monitor.notif.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.java.products.oss.xml.alarmmonitor.wsdl.AlarmMonitorWSPort;
import com.sun.java.products.oss.xml.alarmmonitor.wsdl.TryAcknowledgeAlarmsException;
import com.sun.java.products.oss.xml.common.JAXBArrayOfQueryValue;
import com.sun.java.products.oss.xml.common.JAXBArrayOfString;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBAlarmAckState;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBAlarmEventType;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBAlarmCountsValue;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBAlarmKeyResult;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBAlarmValue;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBArrayOfAlarmKey;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBPerceivedAlarmSeverity;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBQueryAlarmCountsRequest;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBQueryAlarmListRequest;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBQueryByFilterableAttributesValue;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBTryAcknowledgeAlarmsRequest;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.ObjectFactory;
import com.sun.management.oss.fm.monitor.AlarmEvent;
import com.sun.management.oss.fm.monitor.NotifyNewAlarmEvent;
import com.sun.management.oss.impl.factory.monitor.JmxJVTAlarmMonitorSession;
import com.sun.management.oss.impl.fm.monitor.NotifyNewAlarmEventImpl;
import com.sun.management.oss.ws.adaptor.OssjWSAdaptor;
import com.sun.management.oss.ws.fm.monitor.common.AlarmMonitorToJAXB;
import com.sun.management.oss.ws.fm.monitor.common.JAXBToAlarmMonitor;
import com.sun.management.oss.ws.fm.monitor.notif.common.AlarmMonitorNotifClientIf;

import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;
import javax.management.timer.Timer;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.namespace.QName;
import javax.xml.ws.Service;

import org.junit.Test;

/**
 * The adaptor (038) publishes the notification server on a loopback port; the notification
 * client (039) publishes its own service, subscribes, and receives the alarm the monitor raises.
 * The adaptor also publishes the alarm monitor session, which answers queries and
 * acknowledgements through a JAX-WS client.
 */
public class AlarmNotificationTest {

    /**
     * Binding to port 0 lets the system pick an unused port; the socket is closed before
     * returning, so the adaptor or notifier can bind that number next.
     */
    private static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        try {
            return s.getLocalPort();
        } finally {
            s.close();
        }
    }

    @Test
    public void clientReceivesTheAlarmTheMonitorRaises() throws Exception {
        NotificationBroadcasterSupport alarmMonitor = new NotificationBroadcasterSupport();
        // Notifications sent on this broadcaster are what the adaptor forwards to subscribed
        // clients; the arguments for the other services are null.
        OssjWSAdaptor adaptor = new OssjWSAdaptor(freePort(), null, null, null, alarmMonitor,
                getClass().getResource("/wsdl/AlarmMonitorNotifClient.wsdl"));
        adaptor.setBoundAddress("127.0.0.1");
        adaptor.start();
        try {
            URL server = new URL("http://127.0.0.1:" + adaptor.getPort()
                    + adaptor.getAlarmMonitorNotifServerURLSuffix());
            // The notifier gets the server's WSDL and endpoint plus its own free port, address and
            // path, where it publishes the service the adaptor calls back.
            WSAlarmEventsNotifier notifier = new WSAlarmEventsNotifier(
                    new URL(server + "?wsdl"), server, freePort(), "127.0.0.1", "/alarms", 1);
            // The listener runs on whatever thread receives the call, so the event is handed over
            // through a blocking queue that the test thread polls.
            final BlockingQueue<AlarmEvent> received = new LinkedBlockingQueue<AlarmEvent>();
            notifier.addListener(new AlarmMonitorNotifClientIf() {
                public void sendAlarmEvent(AlarmEvent alarmEvent) {
                    received.add(alarmEvent);
                }
            });
            notifier.start();
            try {
                // Starting the notifier subscribes it, so the adaptor lists exactly one client.
                assertEquals(1, adaptor.getAlarmMonitorNotifClientList().length);

                NotifyNewAlarmEventImpl alarm = new NotifyNewAlarmEventImpl();
                alarm.setApplicationDN("app");
                alarm.setEventTime(new Date());
                alarm.setManagedObjectClass("Disk");
                alarm.setManagedObjectInstance(new ObjectName("test:type=Disk,name=d0"));
                alarm.setNotificationId("n-1");
                alarm.setAlarmType("QUALITY_OF_SERVICE_ALARM");
                alarm.setPerceivedSeverity((short) 3);
                alarm.setProbableCause((short) 351);
                // The alarm travels as the notification's user data, and the client's event is
                // rebuilt from it.
                Notification n = new Notification("alarm", "monitor", 1);
                n.setUserData(alarm);
                alarmMonitor.sendNotification(n);

                // Delivery goes over HTTP to the notifier's own service, so the test waits up to
                // 30 s; null means nothing arrived.
                AlarmEvent got = received.poll(30, TimeUnit.SECONDS);
                assertNotNull("no alarm received", got);
                // The subtype, severity, cause and managed object name all have to survive the
                // trip to XML and back.
                assertTrue(got instanceof NotifyNewAlarmEvent);
                assertEquals("n-1", got.getNotificationId());
                assertEquals("QUALITY_OF_SERVICE_ALARM", got.getAlarmType());
                assertEquals(3, got.getPerceivedSeverity());
                assertEquals(351, got.getProbableCause());
                assertEquals(new ObjectName("test:type=Disk,name=d0"), got.getManagedObjectInstance());
            } finally {
                notifier.stop();
            }
            // Stopping the notifier unsubscribes it, so the adaptor is left with no client.
            assertEquals(0, adaptor.getAlarmMonitorNotifClientList().length);
        } finally {
            adaptor.stop();
        }
    }

    @Test
    public void newAlarmKeepsItsBackedUpStatusAndTheEventTimesOffset() throws Exception {
        NotifyNewAlarmEventImpl alarm = new NotifyNewAlarmEventImpl();
        alarm.setEventTime(new Date());
        alarm.setPerceivedSeverity((short) 3);
        alarm.setProbableCause((short) 351);
        alarm.setBackedUpStatus(Boolean.TRUE);
        JAXBAlarmEventType jaxb = AlarmMonitorToJAXB.createJAXBAlarmEventType(alarm);
        // The event time is replaced by one with a +05:00 offset, so the conversion back must give
        // the same instant in UTC: 12:00+05:00 is 07:00Z.
        jaxb.setEventTime(DatatypeFactory.newInstance().newXMLGregorianCalendar("2024-03-10T12:00:00+05:00"));
        NotifyNewAlarmEvent got = (NotifyNewAlarmEvent) JAXBToAlarmMonitor.createAlarmEvent(jaxb);
        // The cast above already requires the new-alarm subtype to come back; this also checks its
        // backed-up status.
        assertEquals(Boolean.TRUE, got.getBackedUpStatus());
        assertEquals(DatatypeFactory.newInstance().newXMLGregorianCalendar("2024-03-10T07:00:00Z")
                .toGregorianCalendar().getTime(), got.getEventTime());
    }

    @Test
    public void subscribingTheSameClientTwiceIsRefused() throws Exception {
        OssjWSAdaptor adaptor = new OssjWSAdaptor(freePort(), null, null, null,
                new NotificationBroadcasterSupport(),
                getClass().getResource("/wsdl/AlarmMonitorNotifClient.wsdl"));
        adaptor.setBoundAddress("127.0.0.1");
        adaptor.start();
        try {
            URL server = new URL("http://127.0.0.1:" + adaptor.getPort()
                    + adaptor.getAlarmMonitorNotifServerURLSuffix());
            AlarmMonitorNotifServerWSProxy proxy =
                    new AlarmMonitorNotifServerWSProxy(new URL(server + "?wsdl"), server);
            URL client = new URL("http://127.0.0.1:" + freePort() + "/alarms");
            // The client URL is only an address to register, and nothing is published there; the
            // server refuses the same URL a second time.
            proxy.subscribeToAlarmsNotif(client);
            try {
                proxy.subscribeToAlarmsNotif(client);
                fail("second subscription accepted");
            } catch (IllegalArgumentException expected) {
                // The server's refusal reaches the proxy as an IllegalArgumentException that
                // carries the server's message.
                assertEquals("URL already exists.", expected.getMessage());
            }
            // Unsubscribing leaves the adaptor without clients before it stops.
            proxy.unsubscribeToAlarmsNotif(client);
        } finally {
            adaptor.stop();
        }
    }

    @Test
    public void alarmMonitorAnswersThroughTheWebService() throws Exception {
        Properties config = new Properties();
        config.setProperty("mfwk.agent.cms.alarm.repository",
                Files.createTempDirectory("alarms").toFile().getPath());
        config.setProperty("mfwk.agent.cms.alarm.default_domain", "alarmtest");
        // CONFIG is set before the session is constructed, and the repository is a new temp
        // directory, so the counts below see only this test's alarm.
        JmxJVTAlarmMonitorSession.CONFIG = config;
        MBeanServer mbs = MBeanServerFactory.newMBeanServer();
        JmxJVTAlarmMonitorSession session = new JmxJVTAlarmMonitorSession();
        mbs.registerMBean(session, null);
        // The disk name uses the alarm session's default domain; an MBean is registered under it
        // and unregistered in the finally block.
        ObjectName disk = new ObjectName("alarmtest:type=Disk,name=d" + System.nanoTime());
        mbs.registerMBean(new Timer(), disk);

        // A threshold session raises a major alarm on the disk.
        NotifyNewAlarmEventImpl alarm = new NotifyNewAlarmEventImpl();
        alarm.setEventTime(new Date());
        alarm.setManagedObjectClass("Disk");
        alarm.setManagedObjectInstance(disk);
        alarm.setAlarmType("QUALITY_OF_SERVICE_ALARM");
        alarm.setPerceivedSeverity((short) 3);
        alarm.setProbableCause((short) 351);
        Notification n = new Notification("ossj.threshold.alarm.new", disk, 1);
        n.setUserData(alarm);
        // Calling handleNotification directly stands in for the threshold session, so the session
        // gets a new threshold alarm for the disk without any listener being wired.
        session.handleNotification(n, null);

        // Only the alarm monitor session is given, with no notifier and no client WSDL.
        OssjWSAdaptor adaptor = new OssjWSAdaptor(freePort(), null, null, session, null, null);
        adaptor.setBoundAddress("127.0.0.1");
        adaptor.start();
        try {
            URL url = new URL("http://127.0.0.1:" + adaptor.getPort() + adaptor.getAlarmMonitorURLSuffix());
            // The port is built from the adaptor's published WSDL and the service name in the
            // alarm monitor namespace.
            AlarmMonitorWSPort port = Service.create(new URL(url + "?wsdl"),
                    new QName("http://java.sun.com/products/oss/xml/AlarmMonitor/wsdl", "AlarmMonitorWebService"))
                    .getPort(AlarmMonitorWSPort.class);
            JAXBQueryByFilterableAttributesValue query = new JAXBQueryByFilterableAttributesValue();
            // The query matches alarms by the disk's ObjectName in string form.
            query.setManagedObjectInstance(new ObjectFactory()
                    .createJAXBQueryByFilterableAttributesValueManagedObjectInstance(disk.toString()));
            JAXBArrayOfQueryValue queries = new JAXBArrayOfQueryValue();
            queries.getQueryValue().add(query);

            JAXBQueryAlarmCountsRequest countsRequest = new JAXBQueryAlarmCountsRequest();
            countsRequest.setQuery(queries);
            JAXBAlarmCountsValue counts = port.queryAlarmCounts(countsRequest).getAlarmCounts();
            // The alarm sent with severity 3 is expected as the one major alarm; the critical and
            // cleared counts stay 0.
            assertEquals(1, counts.getMajorCount());
            assertEquals(0, counts.getCriticalCount() + counts.getClearedCount());

            JAXBQueryAlarmListRequest listRequest = new JAXBQueryAlarmListRequest();
            listRequest.setQuery(queries);
            listRequest.setAttributes(new JAXBArrayOfString());
            List<JAXBAlarmValue> alarms = port.queryAlarmList(listRequest).getAlarm().getItem();
            assertEquals(1, alarms.size());
            assertEquals("Disk", alarms.get(0).getManagedObjectClass().getValue());
            assertEquals(JAXBPerceivedAlarmSeverity.MAJOR, alarms.get(0).getBasePerceivedAlarmSeverity().getValue());

            // The alarm is acknowledged once; a second acknowledgement is refused for that key.
            JAXBTryAcknowledgeAlarmsRequest ack = new JAXBTryAcknowledgeAlarmsRequest();
            ack.setAlarmReferenceList(new JAXBArrayOfAlarmKey());
            // The key comes from the listed alarm, so it names the alarm the session stored.
            ack.getAlarmReferenceList().getItem().add(alarms.get(0).getAlarmKey().getValue());
            ack.setAckUserId("admin");
            // The result lists only the alarms that could not be acknowledged: an empty list means
            // the first acknowledgement succeeded, and a single failed entry marks the second.
            assertEquals(0, port.tryAcknowledgeAlarms(ack).getAcknowledgeAlarms().getItem().size());
            List<JAXBAlarmKeyResult> refused = port.tryAcknowledgeAlarms(ack).getAcknowledgeAlarms().getItem();
            assertEquals(1, refused.size());
            assertFalse(refused.get(0).isSuccess());
            assertEquals("Alarm already acknowledged.", refused.get(0).getException().getMessage());
            // Querying again shows the stored alarm is now in the acknowledged state.
            assertEquals(JAXBAlarmAckState.ACKNOWLEDGED,
                    port.queryAlarmList(listRequest).getAlarm().getItem().get(0).getBaseAlarmAckState().getValue());

            // Without a user the session refuses the request, which arrives as the declared fault.
            ack.setAckUserId(null);
            try {
                port.tryAcknowledgeAlarms(ack);
                fail("acknowledgement without user accepted");
            } catch (TryAcknowledgeAlarmsException expected) {
                // The session's message is read from the IllegalArgumentException held in the
                // fault info.
                assertEquals("Invalid user ID entered.",
                        expected.getFaultInfo().getIllegalArgumentException().getMessage());
            }
        } finally {
            adaptor.stop();
            // The disk MBean is unregistered even when an assertion failed.
            mbs.unregisterMBean(disk);
        }
    }

    /** A notifier set on an adaptor made without one (so without the client WSDL) lets the adaptor start. */
    @Test
    public void adaptorStartsWithANotifierSetAfterConstruction() throws Exception {
        OssjWSAdaptor adaptor = new OssjWSAdaptor(freePort(), null, null, null, null, null);
        adaptor.setBoundAddress("127.0.0.1");
        adaptor.setAlarmMonitorNotifier(new NotificationBroadcasterSupport());
        adaptor.start();
        try {
            assertTrue(adaptor.isStarted());
        } finally {
            adaptor.stop();
        }
    }

    /** An adaptor whose suffix cannot be published frees its port, so it starts there once the suffix is set right. */
    @Test
    public void adaptorStartsAgainOnItsPortAfterAFailedStart() throws Exception {
        OssjWSAdaptor adaptor = new OssjWSAdaptor(freePort(), null, null, null,
                new NotificationBroadcasterSupport(),
                getClass().getResource("/wsdl/AlarmMonitorNotifClient.wsdl"));
        adaptor.setBoundAddress("127.0.0.1");
        adaptor.setAlarmMonitorNotifServerURLSuffix("ossjjmx/qos/AlarmMonitorNotifServer");
        try {
            adaptor.start();
            fail("suffix without a leading slash published");
        } catch (IllegalStateException expected) {
        }
        // The same adaptor object keeps the port chosen at construction, so this start binds the
        // port the failed start had.
        adaptor.setAlarmMonitorNotifServerURLSuffix("/ossjjmx/qos/AlarmMonitorNotifServer");
        adaptor.start();
        try {
            assertTrue(adaptor.isStarted());
        } finally {
            adaptor.stop();
        }
    }

    /** A notifier started before its server frees its local port, so it subscribes once the server is up. */
    @Test
    public void notifierStartsAgainOnItsPortOnceTheServerIsUp() throws Exception {
        OssjWSAdaptor adaptor = new OssjWSAdaptor(freePort(), null, null, null,
                new NotificationBroadcasterSupport(),
                getClass().getResource("/wsdl/AlarmMonitorNotifClient.wsdl"));
        adaptor.setBoundAddress("127.0.0.1");
        // The port and the default suffix are known before start, so the server URL can be built
        // while nothing is listening yet.
        URL server = new URL("http://127.0.0.1:" + adaptor.getPort()
                + adaptor.getAlarmMonitorNotifServerURLSuffix());
        WSAlarmEventsNotifier notifier = new WSAlarmEventsNotifier(
                new URL(server + "?wsdl"), server, freePort(), "127.0.0.1", "/alarms", 1);
        try {
            // With nothing listening at the server URL, subscribing fails and start throws; the
            // test accepts any RuntimeException.
            notifier.start();
            fail("subscribed without a server");
        } catch (RuntimeException expected) {
        }
        adaptor.start();
        try {
            // The same notifier object starts again on the same local port, and this time it
            // subscribes.
            notifier.start();
            assertEquals(1, adaptor.getAlarmMonitorNotifClientList().length);
            notifier.stop();
        } finally {
            adaptor.stop();
        }
    }

    /** The adaptor and the notifier end their worker threads when they stop. */
    @Test
    public void stoppedAdaptorAndNotifierEndTheirWorkerThreads() throws Exception {
        // The array lets the anonymous subclass and the code after it store the executors, because
        // a local variable captured by an inner class could not be reassigned.
        final ExecutorService[] pools = new ExecutorService[2];
        OssjWSAdaptor adaptor = new OssjWSAdaptor(freePort(), null, null, null,
                new NotificationBroadcasterSupport(),
                getClass().getResource("/wsdl/AlarmMonitorNotifClient.wsdl")) {
            // The override captures the HTTP server's executor before calling super.stop, so the
            // check after the try can see whether stopping shut that executor down.
            public void stop() {
                if (server != null) {
                    pools[0] = (ExecutorService) server.getExecutor();
                }
                super.stop();
            }
        };
        adaptor.setBoundAddress("127.0.0.1");
        adaptor.start();
        try {
            URL server = new URL("http://127.0.0.1:" + adaptor.getPort()
                    + adaptor.getAlarmMonitorNotifServerURLSuffix());
            WSAlarmEventsNotifier notifier = new WSAlarmEventsNotifier(
                    new URL(server + "?wsdl"), server, freePort(), "127.0.0.1", "/alarms", 1);
            notifier.start();
            // The notifier's executor is read while the notifier runs, then checked after stop.
            pools[1] = (ExecutorService) notifier.server.getExecutor();
            notifier.stop();
            assertTrue("notifier pool still running", pools[1].isShutdown());
        } finally {
            adaptor.stop();
        }
        // pools[0] was filled inside the overridden stop, which the finally block just above
        // calls.
        assertTrue("adaptor pool still running", pools[0].isShutdown());
    }
}
