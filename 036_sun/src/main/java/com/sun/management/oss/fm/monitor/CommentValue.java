/*
 * Declares a serializable, cloneable comment on an alarm: the text, the time as a java.util.Date,
 * and the user and system ids behind it. NotifyAlarmCommentsEvent carries an array of these.
 */
package com.sun.management.oss.fm.monitor;

public interface CommentValue extends java.io.Serializable, Cloneable {
    public String getCommentSystemId() throws IllegalStateException;

    public void setCommentSystemId(String value) throws IllegalArgumentException;

    public String getCommentText() throws IllegalStateException;

    public void setCommentText(String value) throws IllegalArgumentException;

    public java.util.Date getCommentTime() throws IllegalStateException;

    public void setCommentTime(java.util.Date value) throws IllegalArgumentException;

    public String getCommentUserId() throws IllegalStateException;

    public void setCommentUserId(String value) throws IllegalArgumentException;
}
