package com.sun.management.oss.ws.fm.monitor.notif.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.management.oss.fm.monitor.AlarmEvent;
import com.sun.management.oss.fm.monitor.NotifyNewAlarmEvent;
import com.sun.management.oss.impl.fm.monitor.NotifyNewAlarmEventImpl;
import com.sun.management.oss.ws.adaptor.OssjWSAdaptor;
import com.sun.management.oss.ws.fm.monitor.notif.common.AlarmMonitorNotifClientIf;

import java.net.ServerSocket;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

import org.junit.Test;

/**
 * The adaptor (038) publishes the notification server on a loopback port; the notification
 * client (039) publishes its own service, subscribes, and receives the alarm the monitor raises.
 */
public class AlarmNotificationTest {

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
        OssjWSAdaptor adaptor = new OssjWSAdaptor(freePort(), null, null, null, alarmMonitor,
                getClass().getResource("/wsdl/AlarmMonitorNotifClient.wsdl"));
        adaptor.setBoundAddress("127.0.0.1");
        adaptor.start();
        try {
            URL server = new URL("http://127.0.0.1:" + adaptor.getPort()
                    + adaptor.getAlarmMonitorNotifServerURLSuffix());
            WSAlarmEventsNotifier notifier = new WSAlarmEventsNotifier(
                    new URL(server + "?wsdl"), server, freePort(), "127.0.0.1", "/alarms", 1);
            final BlockingQueue<AlarmEvent> received = new LinkedBlockingQueue<AlarmEvent>();
            notifier.addListener(new AlarmMonitorNotifClientIf() {
                public void sendAlarmEvent(AlarmEvent alarmEvent) {
                    received.add(alarmEvent);
                }
            });
            notifier.start();
            try {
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
                Notification n = new Notification("alarm", "monitor", 1);
                n.setUserData(alarm);
                alarmMonitor.sendNotification(n);

                AlarmEvent got = received.poll(30, TimeUnit.SECONDS);
                assertNotNull("no alarm received", got);
                assertTrue(got instanceof NotifyNewAlarmEvent);
                assertEquals("n-1", got.getNotificationId());
                assertEquals("QUALITY_OF_SERVICE_ALARM", got.getAlarmType());
                assertEquals(3, got.getPerceivedSeverity());
                assertEquals(351, got.getProbableCause());
                assertEquals(new ObjectName("test:type=Disk,name=d0"), got.getManagedObjectInstance());
            } finally {
                notifier.stop();
            }
            assertEquals(0, adaptor.getAlarmMonitorNotifClientList().length);
        } finally {
            adaptor.stop();
        }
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
            proxy.subscribeToAlarmsNotif(client);
            try {
                proxy.subscribeToAlarmsNotif(client);
                fail("second subscription accepted");
            } catch (IllegalArgumentException expected) {
                assertEquals("URL already exists.", expected.getMessage());
            }
            proxy.unsubscribeToAlarmsNotif(client);
        } finally {
            adaptor.stop();
        }
    }
}
