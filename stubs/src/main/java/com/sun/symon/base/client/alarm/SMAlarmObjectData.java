package com.sun.symon.base.client.alarm;

import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): an open alarm on a managed object of an agent. */
public class SMAlarmObjectData implements Serializable {
    private String ip;
    private int agentPort;
    private String managedObject;
    private String propertyInstance;
    private String severity;
    private String alarmShortText;
    private long openTimestamp;
    private long updateTimestamp;
    private boolean acked;

    public SMAlarmObjectData(String ip, int agentPort, String managedObject, String propertyInstance, String severity, String alarmShortText, long openTimestamp, long updateTimestamp, boolean acked) {
        this.ip = ip;
        this.agentPort = agentPort;
        this.managedObject = managedObject;
        this.propertyInstance = propertyInstance;
        this.severity = severity;
        this.alarmShortText = alarmShortText;
        this.openTimestamp = openTimestamp;
        this.updateTimestamp = updateTimestamp;
        this.acked = acked;
    }

    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }
    public int getAgentPort() { return agentPort; }
    public void setAgentPort(int agentPort) { this.agentPort = agentPort; }
    public String getManagedObject() { return managedObject; }
    public void setManagedObject(String managedObject) { this.managedObject = managedObject; }
    public String getPropertyInstance() { return propertyInstance; }
    public void setPropertyInstance(String propertyInstance) { this.propertyInstance = propertyInstance; }
    public String getSeverity() { return severity; }
    public void setSeverity(String severity) { this.severity = severity; }
    public String getAlarmShortText() { return alarmShortText; }
    public void setAlarmShortText(String alarmShortText) { this.alarmShortText = alarmShortText; }
    public long getOpenTimestamp() { return openTimestamp; }
    public void setOpenTimestamp(long openTimestamp) { this.openTimestamp = openTimestamp; }
    public long getUpdateTimestamp() { return updateTimestamp; }
    public void setUpdateTimestamp(long updateTimestamp) { this.updateTimestamp = updateTimestamp; }
    public boolean isAcked() { return acked; }
    public void setAcked(boolean acked) { this.acked = acked; }
}
