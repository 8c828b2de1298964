package com.sun.symon.base.client.alarm;

import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): the alarm state (severity) of one object, as an
 * agent's status column reports it. */
public class SMAlarmStatusData implements Serializable {
    private final String objectId, url, state, text;
    private final int count, index;

    public SMAlarmStatusData(String objectId, String url, String state, String text, int count, int index) {
        this.objectId = objectId;
        this.url = url;
        this.state = state;
        this.text = text;
        this.count = count;
        this.index = index;
    }

    /** The state of an object from the status value its agent reports ("{ERR}" or "ERR"). */
    public static SMAlarmStatusData buildStatusData(String objectId, String status, String text) {
        String state = status == null ? null : status.trim().replaceAll("^\\{|\\}$", "");
        return new SMAlarmStatusData(objectId, null, state, text, 0, -1);
    }

    public String getObjectId() { return objectId; }
    public String getUrl() { return url; }
    public String getState() { return state; }
    public String getText() { return text; }
}
