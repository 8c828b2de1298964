/*
 * A mutable holder for one comment on an alarm, made up of the system and user that wrote it, its
 * text and its time. Each setter stores its argument as given, so null is kept as null.
 */
package com.sun.management.oss.impl.fm.monitor;

import com.sun.management.oss.fm.monitor.CommentValue;

public class CommentValueImpl implements CommentValue {
    private String commentSystemId;
    private String commentText;
    private java.util.Date commentTime;
    private String commentUserId;

    public String getCommentSystemId() {
        return commentSystemId;
    }

    public void setCommentSystemId(String value) {
        this.commentSystemId = value;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String value) {
        this.commentText = value;
    }

    public java.util.Date getCommentTime() {
        return commentTime;
    }

    /**
     * The Date is stored by reference, so a caller that later changes that Date object also
     * changes the time held here.
     */
    public void setCommentTime(java.util.Date value) {
        this.commentTime = value;
    }

    public String getCommentUserId() {
        return commentUserId;
    }

    public void setCommentUserId(String value) {
        this.commentUserId = value;
    }
}
