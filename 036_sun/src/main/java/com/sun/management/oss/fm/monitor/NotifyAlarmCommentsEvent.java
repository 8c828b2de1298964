/*
 * Declares the alarm event that carries an alarm's comments as a CommentValue array.
 */
package com.sun.management.oss.fm.monitor;

public interface NotifyAlarmCommentsEvent extends AlarmEvent {
    public CommentValue[] getComments() throws IllegalStateException;

    public void setComments(CommentValue[] value) throws IllegalArgumentException;
}
