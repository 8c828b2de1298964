package com.sun.directory.wps.error;

/**
 * An identity synchronization failure: an ErrorID, the arguments of its message, and the
 * throwable that caused it, if any.
 */
public class WPSyncException extends Exception {
    private final ErrorID id;
    private final Object[] messageArguments;

    public WPSyncException(ErrorID id) {
        this(id, new Object[0], null);
    }

    public WPSyncException(ErrorID id, Object arg) {
        this(id, new Object[] {arg}, null);
    }

    public WPSyncException(ErrorID id, Object[] args) {
        this(id, args, null);
    }

    public WPSyncException(ErrorID id, Throwable cause) {
        this(id, new Object[0], cause);
    }

    public WPSyncException(ErrorID id, Object[] args, Throwable cause) {
        // The message is fixed here and includes the cause, unlike getLocalizedMessage, which
        // shows only this id's text.
        super(text(id, args, cause), cause);
        this.id = id;
        // Null args are stored as an empty array, so getMessageArguments never returns null.
        this.messageArguments = (args == null) ? new Object[0] : args;
    }

    /** The text of id with its values, followed by what caused it. */
    private static String text(ErrorID id, Object[] args, Throwable cause) {
        String text = ErrorID.getLocalizedMessage(id, args);
        if (cause == null) {
            return text;
        }
        // A nested WPSyncException's message already holds its own cause, so it is used as is.
        // Other throwables use toString, which adds the class name.
        return text + " (" + (cause instanceof WPSyncException ? cause.getMessage() : cause.toString()) + ")";
    }

    public ErrorID getId() {
        return id;
    }

    public Object[] getMessageArguments() {
        return messageArguments;
    }

    public String getLocalizedMessage() {
        return ErrorID.getLocalizedMessage(id, messageArguments);
    }

    /** This exception's text followed by the texts of the causes under it. */
    public String getFullLocalizedMessage() {
        StringBuffer sb = new StringBuffer(getLocalizedMessage());
        // Walks the whole chain; Throwable.getCause returns null for a self-cause, so the loop
        // ends.
        for (Throwable t = getCause(); t != null; t = t.getCause()) {
            sb.append(": ").append(t.getLocalizedMessage());
        }
        return sb.toString();
    }

    /** The innermost cause under this exception (this one if it has none). */
    public Throwable getFundamentalCause() {
        return getFundamentalCause(this);
    }

    /** The innermost cause under t (t itself if it has none). */
    public static Throwable getFundamentalCause(Throwable t) {
        // The self-cause check stops a getCause override that returns its own object from looping
        // forever.
        while (t != null && t.getCause() != null && t.getCause() != t) {
            t = t.getCause();
        }
        return t;
    }
}
