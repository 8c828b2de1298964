/* Stand-in for the beepcore BEEP library (org.beepcore.beep, not on Maven Central): a FIFO of messages (null entries allowed) read by a worker thread. */
package org.beepcore.beep.lib;

import java.util.LinkedList;

import org.beepcore.beep.core.Message;

public class MessageQueue {
    private final LinkedList queue = new LinkedList();

    public synchronized void receiveMSG(Message message) {
        queue.addLast(message);
        notifyAll();
    }

    public synchronized Message getNextMessage() throws InterruptedException {
        while (queue.isEmpty()) {
            wait();
        }
        return (Message) queue.removeFirst();
    }
}
