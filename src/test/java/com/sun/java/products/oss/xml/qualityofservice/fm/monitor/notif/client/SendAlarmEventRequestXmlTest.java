/*
 * Builds an alarm notification with a key, a notification id, an alarm type and a MAJOR severity.
 * It marshals the notification inside a send-alarm-event request and unmarshals it with the same
 * JAXB context. The event read back must still be the new-alarm subtype and hold the same values.
 * The one helper does the write-then-read round trip, so the test only sets fields and compares
 * them.
 */
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBAlarmEventType;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBAlarmKey;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBNotifyNewAlarmEventType;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBPerceivedAlarmSeverity;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

/**
 * The alarm notification a server sends a client, as JAX-WS writes and reads it: the kind of
 * notification, its key and its severity (a substitution group member) come back as sent.
 */
public class SendAlarmEventRequestXmlTest {

    /**
     * The context is made from the request class alone, so the event subtype and the severity
     * element must be reachable from it for the round trip to keep them.
     */
    private static JAXBAlarmEventType roundTrip(JAXBAlarmEventType event) throws Exception {
        JAXBContext ctx = JAXBContext.newInstance(JAXBSendAlarmEventRequest.class);
        JAXBSendAlarmEventRequest request = new JAXBSendAlarmEventRequest();
        request.setAlarmEvent(event);
        StringWriter xml = new StringWriter();
        ctx.createMarshaller().marshal(request, xml);
        return ((JAXBSendAlarmEventRequest) ctx.createUnmarshaller()
                .unmarshal(new StringReader(xml.toString()))).getAlarmEvent();
    }

    @Test
    public void notificationKeepsItsKindKeyAndSeverity() throws Exception {
        JAXBNotifyNewAlarmEventType event = new JAXBNotifyNewAlarmEventType();
        JAXBAlarmKey key = new JAXBAlarmKey();
        key.setType("Alarm");
        key.setAlarmPrimaryKey("pk-1");
        event.setAlarmKey(key);
        event.setNotificationId("n-1");
        event.setAlarmType("QUALITY_OF_SERVICE_ALARM");
        // The object factory wraps the enum value in an element; the last assertion unwraps it
        // again with getValue.
        event.setBasePerceivedAlarmSeverity(
            new com.sun.java.products.oss.xml.qualityofservice.fm.monitor.ObjectFactory()
                .createPerceivedAlarmSeverity(JAXBPerceivedAlarmSeverity.MAJOR));

        JAXBAlarmEventType back = roundTrip(event);
        // If the event came back as the base type, the subtype would have been lost in the XML.
        assertTrue(back instanceof JAXBNotifyNewAlarmEventType);
        assertEquals("pk-1", back.getAlarmKey().getAlarmPrimaryKey());
        assertEquals("n-1", back.getNotificationId());
        assertEquals("QUALITY_OF_SERVICE_ALARM", back.getAlarmType());
        assertEquals(JAXBPerceivedAlarmSeverity.MAJOR, back.getBasePerceivedAlarmSeverity().getValue());
    }
}
