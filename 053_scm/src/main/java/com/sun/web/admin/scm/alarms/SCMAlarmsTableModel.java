/*
 * Table model for the alarms page: the column layout comes from alarmTable.xml and the five
 * headers from localized messages. initModelRows writes each alarm record into a row with a
 * localized severity, message, source, start time, acknowledgement status and a severity icon
 * object.
 */
package com.sun.web.admin.scm.alarms;

import com.meltatra.jato.RequestContext;
import com.sun.symon.base.client.scm.manager.SCMAlarmRecord;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.view.alarm.CCAlarmObject;

import java.text.DateFormat;

public class SCMAlarmsTableModel extends CCActionTableModel {

    public static final String CHILD_STATIC_TEXT = "Text";
    RequestContext cont = null;
    CCI18N i18n = null;
 
    public SCMAlarmsTableModel (RequestContext cont) {
	super (cont.getServletContext(), "/jsp/alarms/alarmTable.xml");
	i18n = new CCI18N(cont, "com.sun.web.admin.scm.common.Resources");
	this.cont = cont;
	initHeaders ();
    }

    protected void initHeaders() {
	setActionValue ("Col1",i18n.getMessage("open.alarms.severity"));
	setActionValue ("Col2",i18n.getMessage("open.alarms.message"));
	setActionValue ("Col3",i18n.getMessage("open.alarms.source"));
	setActionValue ("Col4",i18n.getMessage("open.alarms.starttime"));
	setActionValue ("Col5",i18n.getMessage("open.alarms.ack"));
    }

    protected void initModelRows(SCMAlarmRecord s[]) {
	int i = 0;
	clearModelData();

	// no records when the alarms could not be fetched
	for (i = 0; s != null && i < s.length; i++) {
	    // The first record fills the current row; each later record appends a row before its
	    // values are set.
	    if (i > 0) appendRow();

	    // Known codes become localized labels, for example WRN shows the alarm.severity.major
	    // message; any other code is displayed unchanged.
	    String sev = s[i].getAlarmSeverity();
	    if (sev.equals("OK")) {
		sev = i18n.getMessage("alarm.ok");
	    } else if (sev.equals("DWN")) {
		sev = i18n.getMessage("alarm.severity.down");
	    } else if (sev.equals("ERR")) {
		sev = i18n.getMessage("alarm.severity.critical");
	    } else if (sev.equals("WRN")) {
		sev = i18n.getMessage("alarm.severity.major");
	    } else if (sev.equals("INF")) {
		sev = i18n.getMessage("alarm.severity.minor");
	    } 

	    setValue("Text1", sev);
	    setValue("Text2", s[i].getAlarmMessage());
	    setValue("Text3", s[i].getAlarmSource());
	    // The source is also kept in Href, which the tiled view reads to pick the tree node when
	    // the link is followed.
	    setValue("Href", s[i].getAlarmSource());

	    String val = null;
	    setValue("Text4", DateFormat.getDateTimeInstance(
		DateFormat.FULL, DateFormat.FULL, 
		CCI18N.getTagsLocale(cont.getRequest())).format(
		    s[i].getAlarmStartTime()));

	    // The acknowledgement status string itself is used as the message key.
	    val = s[i].getAlarmAckStatus();
	    val = i18n.getMessage(val);
	    setValue("Text5", val);

	    // The icon uses the raw severity code, not the localized label set above.
	    int severity = SCMUtil.mapAlarmSeverity(s[i].getAlarmSeverity());
	    CCAlarmObject alarmObject = new CCAlarmObject(severity);
	    setValue("Sev", alarmObject);

	} // for loop
    } // initModelRows
}
