package com.sun.directory.wps.registry.messages;

import java.io.Serializable;

/**
 * The system manager's answer to a console message: for the message of the
 * given id, its result when done, or its progress so far.
 */
public class Acknowledgement implements Serializable {

    private final long m_messageId;
    private final Object m_result;
    private final Object m_progress;

    public Acknowledgement(ConsoleMessageToManager message, Object result, Object progress) {
        // Only the id is kept, so message must be non-null here, and any message with that id
        // matches.
        m_messageId = message.getMessageId();
        m_result = result;
        m_progress = progress;
    }

    public boolean isAcknowledgementFor(ConsoleMessageToManager message) {
        // A null message never matches. Ids are unique only within one console run.
        return message != null && message.getMessageId() == m_messageId;
    }

    public Object getResult() {
        return m_result;
    }

    public Object getProgress() {
        return m_progress;
    }

    public String toString() {
        return "Acknowledgement[id=" + m_messageId + ", result=" + m_result + ", progress=" + m_progress + "]";
    }
}
