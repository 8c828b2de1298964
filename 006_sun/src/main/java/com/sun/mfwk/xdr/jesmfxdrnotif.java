package com.sun.mfwk.xdr;

import com.sun.mfwk.util.log.MfLogService;

import java.io.IOException;
import java.util.logging.Logger;

import javax.management.AttributeChangeNotification;
import javax.management.Notification;
import javax.management.remote.JMXConnectionNotification;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrBufferDecodingStream;

/**
 * Decodes the notifications the instrumentation sends on the notification channel. A notification
 * is XDR: type, source (an ObjectName string), sequence number (hyper), time stamp (hyper) and
 * message; an attribute change ("jmx.attribute.change") then holds the attribute name, its type and
 * the old and new values as XDR_BufferValue. The types CLOSED and FAILED give a
 * JMXConnectionNotification whose connection id is the source.
 */
public class jesmfxdrnotif {

    protected static Logger logger = MfLogService.getLogger("jesmfxdrnotif");

    /**
     * One decoder per instance, reused for the old and new value of every message.
     */
    private jesmfxdr values = new jesmfxdr();

    /**
     * Reads fields in the fixed order the sender writes them. Only an attribute change reads
     * fields past the message.
     */
    public Notification mfDecNotification(byte[] xdrMsg) throws OncRpcException, IOException {
	XdrBufferDecodingStream	xdr = new XdrBufferDecodingStream(xdrMsg, xdrMsg.length);
	Notification notif;

	xdr.beginDecoding();
	String type = xdr.xdrDecodeString();
	String source = xdr.xdrDecodeString();
	long sequenceNumber = xdr.xdrDecodeLong();
	long timeStamp = xdr.xdrDecodeLong();
	String message = xdr.xdrDecodeString();

	if (type.equals(AttributeChangeNotification.ATTRIBUTE_CHANGE)) {
	    String attrName = xdr.xdrDecodeString();
	    String attrType = xdr.xdrDecodeString();
	    // The old value comes before the new one in the stream; swapping these two calls swaps
	    // them in the notification.
	    Object oldValue = values.mfDecXDR_BufferValue(new XDR_BufferValue(xdr));
	    Object newValue = values.mfDecXDR_BufferValue(new XDR_BufferValue(xdr));
	    notif = new AttributeChangeNotification(source, sequenceNumber, timeStamp, message,
						    attrName, attrType, oldValue, newValue);
	} else if (type.equals("CLOSED") || type.equals("FAILED")) {
	    // The source is also passed as the connection id. This constructor takes no time stamp, so
	    // the decoded stamp is set right after.
	    notif = new JMXConnectionNotification(type, source, source, sequenceNumber, message, null);
	    notif.setTimeStamp(timeStamp);
	} else {
	    notif = new Notification(type, source, sequenceNumber, timeStamp, message);
	}
 	xdr.endDecoding();

	logger.finer("jesmfxdrnotif decoded " + type + " from " + source);
	return notif;
    }
}
