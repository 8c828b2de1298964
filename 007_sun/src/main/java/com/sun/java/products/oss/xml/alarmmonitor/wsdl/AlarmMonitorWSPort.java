package com.sun.java.products.oss.xml.alarmmonitor.wsdl;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * The port type of the alarm monitor web service, which
 * com.sun.management.oss.ws.fm.monitor.server.AlarmMonitorWSPortImpl publishes.
 * It holds the operations that its implementation serves.
 */

@WebService(name="AlarmMonitorWSPort", targetNamespace="http://java.sun.com/products/oss/xml/AlarmMonitor/wsdl")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface AlarmMonitorWSPort {
}
