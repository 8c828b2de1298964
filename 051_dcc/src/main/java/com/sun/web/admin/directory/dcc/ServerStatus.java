/*
 * Defines the fixed set of server status values, each pairing a message key with a severity, and
 * picks the one to show when a server has several. The private constructor makes the ten constants
 * the only instances, and since equals is not overridden, set lookups match them by identity.
 * priorityServerStatus scans a fixed priority order and returns the first status found in a set.
 * toString and getImagePath then turn that status into a localized label and an icon path.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.ui.common.CCI18N;

import java.util.Set;

public class ServerStatus {

	// Severity values: 3 = error, 4 = degraded, 5 = normal
	public final static ServerStatus UNKNOWN = new ServerStatus("serverstatus.unknown", 5);
	public final static ServerStatus STARTED = new ServerStatus("serverstatus.started", 5);
	public final static ServerStatus STOPPED = new ServerStatus("serverstatus.stopped", 3);
	public final static ServerStatus ERROR = new ServerStatus("serverstatus.error", 3);
	public final static ServerStatus DEGRADED = new ServerStatus("serverstatus.degraded", 4);
	public final static ServerStatus READ_ONLY = new ServerStatus("serverstatus.readonly", 4);
	public final static ServerStatus FROZEN = new ServerStatus("serverstatus.frozen", 4);
	public final static ServerStatus INACCESSIBLE = new ServerStatus("serverstatus.inaccessible", 3);
	public final static ServerStatus INCOMPATIBLE = new ServerStatus("serverstatus.incompatible", 3);
	public final static ServerStatus REQUIRES_RESTART = new ServerStatus("serverstatus.requiresrestart", 4);
	
	// Aspects of current instance of status
	private String key;
	private int severity;

	private ServerStatus(String key, int severity) {
		this.key = key;
		this.severity = severity;
	}
	
	/**
	 * Returns null when no i18n is given, so callers must pass one to get a label.
	 */
	public String toString(CCI18N i18n) {
		String statusString = null;
		if (null != i18n) {
			statusString = i18n.getMessage(key);
		}
		return statusString;
	}
	
	public int getSeverity() {
		return severity;
	}
	
	/**
	 * Severity 5 statuses (STARTED, UNKNOWN) get no image, so the result is null.
	 */
	public String getImagePath() {
		String sImage = null;
		int alarmSeverity = getSeverity();
		if (alarmSeverity == 3) {
			sImage = "../images/failed_small.gif";
		} else if (alarmSeverity == 4) {
			sImage = "../images/degraded_small.gif";
		}
		return sImage;
	}
	
	//
	// Shared class definitions / methods
	//
	
	//
	// Determine the most important status
	//
	private final static ServerStatus[] prioritizedStatus = { STOPPED, ERROR, DEGRADED, INCOMPATIBLE, REQUIRES_RESTART, FROZEN, READ_ONLY, INACCESSIBLE, STARTED, UNKNOWN };
	
	/**
	 * Earlier entries win: for {STARTED, INACCESSIBLE, READ_ONLY} the scan reaches READ_ONLY first
	 * and returns it. A null set, or one holding none of the ten constants, yields null.
	 */
	public static ServerStatus priorityServerStatus(Set serverStatuses) {
		ServerStatus status = null;
		if (null != serverStatuses) {
			for (int i=0; i < prioritizedStatus.length; i++) {
				ServerStatus s = prioritizedStatus[i];
				if (serverStatuses.contains(s)) {
					status = s;
					break;
				}
			}
		}
		return status;
	}

}
