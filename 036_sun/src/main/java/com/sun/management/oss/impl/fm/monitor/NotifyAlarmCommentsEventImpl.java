/*
 * An alarm-comments event that adds one comments array to the inherited alarm-event attributes,
 * kept in the superclass store under the key "comments".
 */
package com.sun.management.oss.impl.fm.monitor;

import com.sun.management.oss.fm.monitor.CommentValue;
import com.sun.management.oss.fm.monitor.NotifyAlarmCommentsEvent;

public class NotifyAlarmCommentsEventImpl extends AlarmEventImpl implements NotifyAlarmCommentsEvent {
    private static final String[] OWN_NAMES = {
        "comments"
    };

    public NotifyAlarmCommentsEventImpl() {
        super(concat(ATTRIBUTE_NAMES, OWN_NAMES));
    }

    public CommentValue[] getComments() {
        // The cast matches what setComments stores, and the result is null if nothing was set.
        return (CommentValue[]) get("comments");
    }

    public void setComments(CommentValue[] value) {
        set("comments", value);
    }

    public String getEventType() {
        return com.sun.management.oss.fm.monitor.NotifyAlarmCommentsEventPropertyDescriptor.EVENT_TYPE_VALUE;
    }
}
