package com.sun.symon.base.client.task;

import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): the log of a task request's last run, as XML
 * (see SMTaskRequestLog.getDTD). */
public class SMTaskRequestLogData implements Serializable {
    private final String name, xml;
    private final long time;

    SMTaskRequestLogData(String name, String xml, long time) {
        this.name = name;
        this.xml = xml;
        this.time = time;
    }

    /** When the run was, and the server's time zone. */
    public long getTime() { return time; }
    public String getTimeZone() { return java.util.TimeZone.getDefault().getID(); }

    public String getName() { return name; }
    public String getXML() { return xml; }
}
