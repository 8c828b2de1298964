/*
 * Bounded FIFO of LDAPMessages tied to one message ID and guarded by queueMutex. addMessage blocks
 * while the queue holds maxSize messages. It wakes on a notify or every two seconds to check
 * again, and gives up once shutdown() sets shutdownRequested. shutdown() notifies one waiter so it
 * can see the flag.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;

import java.util.LinkedList;

public class LDAPMessageQueue 
{
    int msgID;
    LinkedList queue;   // [LDAPMessage]
    Object queueMutex;
    int maxSize;
    public boolean shutdownRequested;
    boolean abandonned;
    boolean notified;

    public LDAPMessageQueue(int maxSize, int msgID)
    {
        queue =  new LinkedList();
        queueMutex = new Object();
        this.maxSize = maxSize;
        this.msgID = msgID;
        this.notified = false;
    }

    /**
     * Returns the encoded length of the head message without removing it, or 0 when the queue is
     * empty.
     */
    public int getMessageLength() {
        synchronized (queueMutex) {
            if (queue.size() > 0) {
                LDAPMessage msg = (LDAPMessage)queue.getFirst();
                return msg.getMessageElement().getLength();
            } else {
                return 0;
            }
        }	
    }

    public void addMessage(LDAPMessage msg) {
    	// The flag is checked again after each wait; a message offered after shutdown is dropped
    	// without notice.
    	while (!shutdownRequested) {
    		synchronized(queueMutex) {
     			if (queue.size() == maxSize) {
     				try {
    					// The two-second timeout limits how long a full queue can keep a producer
    					// from noticing shutdown, even when no notify arrives.
    					queueMutex.wait(2000);
     				} catch (InterruptedException ie) {
    					if (shutdownRequested) return;	
    				}
     			} else {
    				queue.add(msg);
    				// Wakes one thread waiting on queueMutex.
    				queueMutex.notify();
    				return;
    			}
    		}
    	}
    }
    
    public int size()	{
    	return queue.size();
    }
    
    public void shutdown() {
        synchronized(queueMutex) {	
            if (Category.CONN.logsAtDebug()) {
	            Log.debug(Category.CONN, 
                          "[Thread " + Thread.currentThread().getName() + "]" +
                          " shutdown: " + this);
            }
	        shutdownRequested = true;
	        queueMutex.notify();
        }
    }
}
