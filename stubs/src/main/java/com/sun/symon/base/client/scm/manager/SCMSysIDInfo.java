package com.sun.symon.base.client.scm.manager;

import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): the system identification a new zone boots with. */
public class SCMSysIDInfo implements Serializable {
    private String rootPasswd;
    private String nameService;
    private String locale;
    private String terminal;
    private String timeZone;

    public SCMSysIDInfo(String rootPasswd, String nameService, String locale, String terminal, String timeZone) {
        this.rootPasswd = rootPasswd;
        this.nameService = nameService;
        this.locale = locale;
        this.terminal = terminal;
        this.timeZone = timeZone;
    }

    /** The system identification of the zone of that host name. */
    public SCMSysIDInfo(String hostName, String locale, String timeZone, String terminal, String nameService, String rootPasswd) {
        this(rootPasswd, nameService, locale, terminal, timeZone);
        this.hostName = hostName;
    }

    private String hostName;

    public String getHostName() { return hostName; }

    public String getRootPasswd() { return rootPasswd; }
    public void setRootPasswd(String rootPasswd) { this.rootPasswd = rootPasswd; }
    public String getNameService() { return nameService; }
    public void setNameService(String nameService) { this.nameService = nameService; }
    public String getLocale() { return locale; }
    public void setLocale(String locale) { this.locale = locale; }
    public String getTerminal() { return terminal; }
    public void setTerminal(String terminal) { this.terminal = terminal; }
    public String getTimeZone() { return timeZone; }
    public void setTimeZone(String timeZone) { this.timeZone = timeZone; }
}
