package com.sun.symon.base.client.scm.manager;

import com.sun.symon.base.client.alarm.SMAlarmObjectData;
import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): one open alarm on a managed object. */
public class SCMAlarmRecord implements Serializable {
    private String key;
    private String alarmSource;
    private String alarmSeverity;
    private String alarmMessage;
    private long alarmStartTime;
    private boolean alarmAckStatus;

    public SCMAlarmRecord() {
    }

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getAlarmSource() { return alarmSource; }
    public void setAlarmSource(String alarmSource) { this.alarmSource = alarmSource; }
    public String getAlarmSeverity() { return alarmSeverity; }
    public void setAlarmSeverity(String alarmSeverity) { this.alarmSeverity = alarmSeverity; }
    public String getAlarmMessage() { return alarmMessage; }
    public void setAlarmMessage(String alarmMessage) { this.alarmMessage = alarmMessage; }
    public long getAlarmStartTime() { return alarmStartTime; }
    public void setAlarmStartTime(long alarmStartTime) { this.alarmStartTime = alarmStartTime; }
    public String getAlarmAckStatus() { return String.valueOf(alarmAckStatus); }
    public void setAlarmAckStatus(boolean alarmAckStatus) { this.alarmAckStatus = alarmAckStatus; }
    public SCMAlarmRecord(String key, SMAlarmObjectData data) {
        this.key = key;
        alarmSeverity = data.getSeverity();
        alarmMessage = data.getAlarmShortText();
        alarmStartTime = data.getOpenTimestamp() * 1000L;
        alarmAckStatus = data.isAcked();
        alarmSource = data.getManagedObject();
    }
}
