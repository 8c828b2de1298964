package com.sun.symon.base.client.task;

import com.sun.symon.base.client.service.SMDBObjectID;
import com.sun.symon.base.client.service.SMLengthException;
import java.io.Serializable;
import java.util.Date;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a task request: a task run on an object group,
 * at once or from a start date, every period of period units (0 none, 1 minute, 2 hour, 3 day, 4 week, 5 month). */
public class SMTaskRequestData implements Serializable {
    private SMDBObjectID objectID;
    private String name;
    private String taskName;
    private String objectGroupName;
    private String description;
    private long period;
    private int periodUnits;
    private boolean scheduled;
    private Date startDate;
    private int status;

    public SMDBObjectID getObjectID() { return objectID; }
    void setObjectID(SMDBObjectID objectID) { this.objectID = objectID; }
    public String getName() { return name; }
    public void setName(String name) throws SMLengthException { this.name = SMTaskData.check(name); }
    public String getTaskName() { return taskName; }
    public void setTaskName(String taskName) throws SMLengthException { this.taskName = SMTaskData.check(taskName); }
    public String getObjectGroupName() { return objectGroupName; }
    public void setObjectGroupName(String name) throws SMLengthException { this.objectGroupName = SMTaskData.check(name); }
    public String getDescription() { return description; }
    public void setDescription(String description) throws SMLengthException { this.description = SMTaskData.check(description); }
    public long getPeriod() { return period; }
    public void setPeriod(long period) { this.period = period; }
    public int getPeriodUnits() { return periodUnits; }
    public void setPeriodUnits(int periodUnits) { this.periodUnits = periodUnits; }
    public boolean isScheduled() { return scheduled; }
    public void setScheduled(boolean scheduled) { this.scheduled = scheduled; }
    public Date getStartDate() { return startDate; }
    public void setStartDate(Date startDate) { this.startDate = startDate; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }

    /** The period in milliseconds, 0 when the request runs once. */
    long periodMillis() {
        long[] unit = {0, 60000L, 3600000L, 86400000L, 7 * 86400000L, 30 * 86400000L};
        return periodUnits > 0 && periodUnits < unit.length ? period * unit[periodUnits] : 0;
    }
}
