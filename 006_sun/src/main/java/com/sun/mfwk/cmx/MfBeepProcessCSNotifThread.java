/*
 * Receives BEEP replies carrying notifications and dispatches the decoded JMX notifications. The
 * BEEP callbacks receiveANS and receiveNUL only put each message on the shared MessageQueue, and a
 * worker thread started by the constructor consumes that queue. For each ANS message the worker
 * joins its data segments into one byte array, strips a two-byte header, and decodes the rest into
 * a Notification. Notifications of type CLOSED or FAILED go to the session dispatcher; all other
 * types go to the JMX dispatcher. The worker stops when it takes a NUL message, or when terminate
 * clears processFrameThread and wakes it.
 */
package com.sun.mfwk.cmx;

import com.sun.mfwk.util.IOutil.MfTypeIOUtil;
import com.sun.mfwk.util.log.MfLogService;
import com.sun.mfwk.xdr.jesmfxdrnotif;

import java.util.logging.Logger;

import javax.management.Notification;
import javax.management.remote.JMXConnectionNotification;

import org.beepcore.beep.core.AbortChannelException;
import org.beepcore.beep.core.InputDataStream;
import org.beepcore.beep.core.Message;
import org.beepcore.beep.core.ReplyListener;
import org.beepcore.beep.lib.MessageQueue;
import org.beepcore.beep.util.BufferSegment;

class MfBeepProcessCSNotifThread implements ReplyListener {
 private Message myMessage = null;
 private int messageNumber = 0;
 private boolean processFrameThreadStarted = false;
 private Thread processFrameThread = null;
 private jesmfxdrnotif jesmfxdrnotifp = new jesmfxdrnotif();
 private boolean keepProcessing = true;
 /**
  * Shared by the BEEP callbacks and terminate, which add entries, and by the worker thread, which
  * removes them.
  */
 private MessageQueue msgQ = null; 

byte [ ] oldMessageContent = new byte[0];
int oldNotifNumber = 0;
 
    /**
     * Either dispatcher may be null; each is checked before use, and the notification is dropped
     * when its target dispatcher is null.
     */
    private MfJmxNotifDispatcher notifDispatcher = null;
    private MfSessionNotifDispatcher sessionDispatcher = null;
    private static Logger logger = MfLogService.getLogger("MfBeepProcessCSNotifThread");

    protected MfBeepProcessCSNotifThread (MfJmxNotifDispatcher mfJmxNotifDispatcher, MfSessionNotifDispatcher mfSessionNotifDispatcher,
					  MessageQueue msgQ) { 
    	logger.entering("MfBeepProcessCSNotifThread","MfBeepProcessCSNotifThread");
    	notifDispatcher = mfJmxNotifDispatcher;
	sessionDispatcher = mfSessionNotifDispatcher;
	this.msgQ = msgQ;
	if (processFrameThreadStarted == false) {
	    processFrameThreadStarted = true;
	    startProcessFrameThread();
	}
    	logger.exiting("MfBeepProcessCSNotifThread","MfBeepProcessCSNotifThread");
    }

    public void receiveANS(Message message) throws AbortChannelException {
		
    	logger.entering("MfBeepProcessCSNotifThread","receiveANS");
	msgQ.receiveMSG(message);
    	logger.exiting("MfBeepProcessCSNotifThread","receiveANS");
    }
    
    
    public void receiveERR(Message message) throws AbortChannelException {
    	
    }
    
    public void receiveNUL(Message message) throws AbortChannelException {
		
    	logger.entering("MfBeepProcessCSNotifThread","receiveNUL");
	// The worker returns only when it takes this NUL off the queue, so join blocks the BEEP caller
	// until the worker has reached it and ended.
	msgQ.receiveMSG(message);
	try {
	    processFrameThread.join();
	    processFrameThreadStarted = false;
	} catch (InterruptedException e) {
	      logger.severe("Thread interrupted while waiting" + e.getMessage() );
	      processFrameThreadStarted = false;
	}
    	logger.exiting("MfBeepProcessCSNotifThread","receiveNUL");
    }
 
    public void receiveRPY(Message message) throws AbortChannelException {
		
    }
    
    private void startProcessFrameThread () {
    	logger.entering("MfBeepProcessCSNotifThread","startProcessFrameThread");
    	
    	processFrameThread = new Thread("receiveAnsThread ") {
    		    		
			public void run() {
				        Message msg = null;
			    		InputDataStream indata;
			    		byte [ ] tmp2;
			    		byte [ ] tmp_b =  new byte[0];
	
			    		Notification notifToSend;
						// The loop runs only while processFrameThread still refers to this thread,
						// so terminate can stop it by clearing the field.
						Thread thisThread = Thread.currentThread();
				    	
				    	// Loop until the thread is terminated or a NUL message is received
						while (processFrameThread == thisThread)  {
							msg = null;
			        	            
			        	    try {
			        	      msg = msgQ.getNextMessage();
			        	    } catch (InterruptedException e) {
						      logger.severe("Thread interrupted while waiting" + e.getMessage() );
			        	    }
			        	    // A null entry, from terminate or from an interrupted wait, is
			        	    // skipped, and the loop condition is tested again.
			        	    if (msg == null) {
			        	    	continue;
			        	    }
			        	    logger.finest("recvMsg info info:\nmsg no: "
					+ msg.getMsgno()
					+ "\nans no: "
					+ msg.getAnsno());
					switch (msg.getMessageType()) {
						case Message.MESSAGE_TYPE_ANS:
							logger.finest("received ANS");
							break;
						case Message.MESSAGE_TYPE_NUL:
							logger.info("received NUL, stopping Notif processing thread");
							// Returning ends run, which lets the join in receiveNUL complete.
							return;
						default:
							logger.severe("received unexpected Message type");
							break;
					}
					indata = msg.getDataStream();
					tmp2 = null;
					int currNotifSize = 0;
					
					while (true) {
						BufferSegment seg = null;
						try {
						    	seg = indata.waitForNextSegment();
						} catch (InterruptedException e) {
						      logger.severe("Thread interrupted while waiting" + e.getMessage() );
						      // The continue retries the segment wait for the same message rather
						      // than dropping it.
						      continue;
						}
					    	if (seg != null) {
							// Each segment grows the buffer, copies the old bytes first and then
							// the new segment after them. For segments of 10 and 6 bytes, the
							// second pass has currNotifSize 16 and last_len 10, so the 6 new bytes
							// land at offset 10.
							currNotifSize += seg.getLength();
							tmp_b = tmp2;
							tmp2 = new byte[currNotifSize];
							int last_len = currNotifSize - seg.getLength();
							if (tmp_b != null) {
								System.arraycopy(tmp_b, 0, tmp2, 0,	last_len);
							}
						   	 System.arraycopy(seg.getData(), 0, tmp2,last_len, seg.getLength());
						} else {
							// No more segments, get ready for processing
							break;
						}				
					} /* end while processing notif */
					notifToSend = null;
			
					// tmp2 stays null when the stream yields no segments; such a message is
					// skipped.
					if (tmp2 != null) {
				    		logger.finest("notif length :"
					    		+ tmp2.length + "\n");
				    		logger.finest("notif raw response:"
			         	                + MfTypeIOUtil.byteArrayToHexString(tmp2));
			         	    
						// Number of leading header bytes to strip before decoding the notif
					        int mimeHeaderLength = 2;
			        
					        // A 16-byte payload gives a 14-byte array to decode. A payload shorter
					        // than 2 bytes is discarded.
					        if (tmp2.length >= mimeHeaderLength) {
							byte[] messageContent = new byte[currNotifSize];
						        System.arraycopy(tmp2, 0,messageContent, 0,currNotifSize);
			 
						        byte[] strippedMessage = new byte[ messageContent.length - mimeHeaderLength ];
						        System.arraycopy(messageContent,mimeHeaderLength,strippedMessage, 0,strippedMessage.length);
        
							String closedType = "CLOSED";
							String failedType = "FAILED";
							try {
								logger.finest("before decode");
								notifToSend = jesmfxdrnotifp.mfDecNotification(strippedMessage);
								logger.finest("after decode: ");
							} catch (Exception e) {
								logger.severe("Error in mfDecNotification, not a notif, discarding:" + e.getMessage());
								// This continue, like the others after the segment loop, moves on
								// to the next queued message.
								continue;
							}
							logger.finer("Notification:\n"
								+ "message: " + notifToSend.getMessage() + "\n"
								+ "getSequenceNumber: " + notifToSend.getSequenceNumber() + "\n"
								+ "getTimeStamp: " + notifToSend.getTimeStamp() + "\n"
								+ "getType: " + notifToSend.getType() + "\n"
								+ "getUserData: " + notifToSend.getUserData() + "\n"
								+ "getSource: " + notifToSend.getSource().toString() + "\n"
								+ "toString: " + notifToSend.toString() + "source: " + notifToSend.getSource().toString() 
								);
								
								// Check for Connection close notification
							if (notifToSend.getType().equals(closedType) ||
							    notifToSend.getType().equals(failedType)) {
							     logger.finer("sessionClose sent");
							     if (sessionDispatcher != null) {
							       // The cast expects the decoder to return a
							       // JMXConnectionNotification for these two types. Close and
							       // failure notices never reach notifDispatcher.
							       sessionDispatcher.sendClose((JMXConnectionNotification)notifToSend);
							      }
							     continue;
							}
							logger.finer("notifDispatcher.sendNotification(notifToSend)");
						        if (notifDispatcher != null) {
								notifDispatcher.sendNotification(notifToSend);
				    			}
						    } else {
							logger.severe("Unable to strip out DEFAULT CONTENT TYPE Mime header, packet length is too small. not a notif:\n");
							continue;
						    }
				    		}    else {
							logger.severe("messageContent is null:\n");
							continue;	
						}			
					}
					
       		/*****************************************/
       		/*                                       */
       		/*       END OF RECEPTION THREAD         */
       		/*                                       */
       		/*****************************************/
				
    	
	} /* end run */
    	};
    	processFrameThread.start();
    	logger.exiting("MfBeepProcessCSNotifThread","startProcessFrameThread");
    }
   
    public void terminate() {
    	logger.entering("MfBeepProcessCSNotifThread","terminate");
	
		// The thread is kept in a local variable because the field is cleared first. Clearing it
		// first makes the worker's loop test fail once it wakes, and the null entry wakes a worker
		// waiting on the queue.
		Thread tmpThread = processFrameThread;
	processFrameThread = null;
	msgQ.receiveMSG(null);		
	tmpThread.interrupt();
    	logger.exiting("MfBeepProcessCSNotifThread","terminate");
    }
}
