package com.sun.management.oss.ws.fm.monitor.server;

import com.sun.management.oss.fm.monitor.JVTAlarmMonitorSession;

import javax.jws.WebService;

@WebService(endpointInterface="com.sun.java.products.oss.xml.alarmmonitor.wsdl.AlarmMonitorWSPort")
public class AlarmMonitorWSPortImpl {

    protected JVTAlarmMonitorSession fmSession = null;
    
    /** Creates a new instance of AlarmMonitorWSPortImpl */
    public AlarmMonitorWSPortImpl(JVTAlarmMonitorSession session) {
        
        if (session == null)
        {
            throw new IllegalArgumentException("JVTAlarmMonitorSession is null.");
        }
        
        this.fmSession = session;     
    }
}
