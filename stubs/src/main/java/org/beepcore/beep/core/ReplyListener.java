/* Stand-in for the beepcore BEEP library (org.beepcore.beep, not on Maven Central): receives the replies to one MSG. */
package org.beepcore.beep.core;

public interface ReplyListener {
    void receiveRPY(Message message) throws AbortChannelException;
    void receiveERR(Message message) throws AbortChannelException;
    void receiveANS(Message message) throws AbortChannelException;
    void receiveNUL(Message message) throws AbortChannelException;
}
