/* Stand-in for the beepcore BEEP library (org.beepcore.beep, not on Maven Central): a reply listener that keeps the replies for a caller waiting on them; a NUL ends them. */
package org.beepcore.beep.lib;

import java.util.LinkedList;

import org.beepcore.beep.core.BEEPInterruptedException;
import org.beepcore.beep.core.Message;
import org.beepcore.beep.core.ReplyListener;

public class Reply implements ReplyListener {
    private final LinkedList replies = new LinkedList();
    private boolean complete = false;

    public synchronized void receiveRPY(Message message) { add(message); complete = true; }
    public synchronized void receiveERR(Message message) { add(message); complete = true; }
    public synchronized void receiveANS(Message message) { add(message); }

    public synchronized void receiveNUL(Message message) {
        complete = true;
        notifyAll();
    }

    private void add(Message message) {
        replies.addLast(message);
        notifyAll();
    }

    /** Waits for the next reply; throws when the replies ended (NUL) with none left or on interrupt. */
    public synchronized Message getNextReply() throws BEEPInterruptedException {
        try {
            while (replies.isEmpty() && !complete) {
                wait();
            }
        } catch (InterruptedException e) {
            throw new BEEPInterruptedException("interrupted while waiting for a reply");
        }
        if (replies.isEmpty()) {
            throw new BEEPInterruptedException("no more replies");
        }
        return (Message) replies.removeFirst();
    }
}
