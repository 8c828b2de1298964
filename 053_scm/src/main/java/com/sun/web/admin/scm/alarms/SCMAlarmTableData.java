/*
 * Fetches alarm records through an SCM service: the constructor only stores the handles and
 * locale, and getAllAlarms applies that locale to the service before asking it for alarms, keeping
 * the result in totalAlarms.
 */
package com.sun.web.admin.scm.alarms;

import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.scm.manager.SCMAlarmRecord;
import com.sun.symon.base.client.scm.manager.SCMService;

import java.io.Serializable;
import java.util.Locale;

public class SCMAlarmTableData implements Serializable {

    SMRawDataRequest rawDataRequestHandle;
    SCMService scmServiceHandle;
    Locale locale;

    SCMAlarmRecord[] totalAlarms = null;
    private String moduleURLFilter = null;

    public SCMAlarmTableData(
	SMRawDataRequest rawDataRequestHandle, 
		SCMService scmServiceHandle, Locale locale) {

	this.rawDataRequestHandle = rawDataRequestHandle; 
	this.scmServiceHandle = scmServiceHandle; 
	this.locale = locale; 
    }

    public SCMAlarmRecord[] getAllAlarms() {
	try {
	    scmServiceHandle.setLocale(locale);

	    totalAlarms = scmServiceHandle.getAlarms();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	// If the fetch throws, the error is printed and the last cached array is returned, which is
	// null if no fetch has succeeded.
	return (totalAlarms);
    }

}
