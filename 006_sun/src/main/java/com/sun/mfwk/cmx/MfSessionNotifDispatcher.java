/*
 * Listens to BEEP session events and rebroadcasts connection endings as JMX connection
 * notifications to its registered listeners. When the session closes, it marks itself closed and
 * stops the shared ListChannel, so threads waiting in getChannelNumber with no free channel throw
 * IllegalStateException. It also puts a null entry on the session message queue, then maps the TCP
 * session state to a CLOSED or FAILED notification. The notification thread calls sendClose to
 * rebroadcast a decoded close notice through the same listeners.
 */
package com.sun.mfwk.cmx;

import com.sun.mfwk.util.log.MfLogService;

import java.net.Socket;
import java.util.logging.Logger;

import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.remote.JMXConnectionNotification;

import org.beepcore.beep.core.event.SessionEvent;
import org.beepcore.beep.core.event.SessionListener;
import org.beepcore.beep.core.event.SessionResetEvent;
import org.beepcore.beep.lib.MessageQueue;
import org.beepcore.beep.transport.tcp.TCPSession;

//The class will be in charge of sending notifications read
class MfSessionNotifDispatcher extends NotificationBroadcasterSupport
 implements SessionListener
{

    protected static Logger logger = MfLogService.getLogger("MfSessionNotifDispatcher");
    private ListChannel listChannelSession;
    private MessageQueue msgQueueSession = null;
    private boolean isSessionClosed = false;

    public boolean getSessionClosed() {
	return isSessionClosed;
    }   

    public MfSessionNotifDispatcher(ListChannel listChannelSession, MessageQueue msgQueueSession) {
	logger.entering("MfSessionNotifDispatcher", "MfSessionNotifDispatcher");
	logger.exiting("MfSessionNotifDispatcher", "MfSessionNotifDispatcher");
	this.msgQueueSession = msgQueueSession;
	this.listChannelSession = listChannelSession;
    } 

	/**
         * The Greeting has been received.
         */
        public void greetingReceived(SessionEvent event){
		logger.entering("MfSessionNotifDispatcher", "greetingReceived");
		logger.exiting("MfSessionNotifDispatcher", "greetingReceived");
	}

        /**
         * The Session Closed.
         */
        public void sessionClosed(SessionEvent event) {
	Notification notif = null;
	String type = null;
	// Read through getSessionClosed and set before any cleanup, so a reader sees the session as
	// closed while the cleanup is still running.
	isSessionClosed = true;
		logger.entering("MfSessionNotifDispatcher", "sessionClosed");

		logger.entering("MfSessionNotifDispatcher", "listChannelSession = null");
		// Wakes every thread waiting for a channel and marks the list stopped.
		listChannelSession.clearAll();
		// The null entry gives a consumer waiting on this queue something to return.
		msgQueueSession.receiveMSG(null);
		
		// map the session state to a JMX connection notification type
		int state = ((TCPSession) event.getSource()).getState();
		// A state of 7 gives CLOSED and a state of 8 gives FAILED. Any other state leaves type
		// null, so only a warning is logged and nothing is sent.
		switch(state) {
	  	 case 7:
	   		type = JMXConnectionNotification.CLOSED;
	   		break;
	  	 case 8:
	   		type =   JMXConnectionNotification.FAILED;
	   		break;
		}  /* end switch */
	
		if (type != null) {

		Socket soc = ((TCPSession) event.getSource()).getSocket();
		String sockdesc;

		// The socket text becomes the connection id. When the session has no socket, a fixed text
		// is used instead.
		if (soc == null ) {
			sockdesc = "MFBugfix ID";
		} else {
		sockdesc = soc.toString();
	  	}
		   // The sequence number is 0, and both the message and the user data are null.
		   notif = new JMXConnectionNotification(type,
			  	 event.getSource(), sockdesc, (long)0, null, null );
		logger.finer("session Closed, session state:" + state);
		sendNotification(notif);
		}
		else {
			logger.warning("session Closed, but session state is unexpected: " + state);
		}
		logger.exiting("MfSessionNotifDispatcher", "sessionClosed");
	} /* end <method>sessionClosed</method> */

         /**
          * The Session has been reset.
          */
   public void sessionReset(SessionResetEvent event){
	logger.entering("MfSessionNotifDispatcher", "sessionReset");
	logger.exiting("MfSessionNotifDispatcher", "sessionReset");
   }

   public void sendClose(JMXConnectionNotification notif) {
		Notification Closenotif = null;
		String mfmessage = null;
		logger.entering("MfSessionNotifDispatcher", "sendClosed");

	Closenotif = new JMXConnectionNotification(JMXConnectionNotification.CLOSED,
			 "CP:Closure=true",
			 "Connection closed",
			 (long)0, "message closure", null );
	logger.finer("session Closed");
	
	try {
		// The received notification is forwarded unchanged. Any exception is logged at finer level
		// and not rethrown, so it does not reach the worker thread that called this method.
		sendNotification(notif);
	} catch (Exception e) {
		logger.finer("Exception in sendNottification" + e.getMessage());
	}

    	logger.exiting("MfSessionNotifDispatcher", "sessionClosed");
   }

}
