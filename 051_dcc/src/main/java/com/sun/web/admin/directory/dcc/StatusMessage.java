package com.sun.web.admin.directory.dcc;

/**
 * represents the queue status of nquick server 
 */

class StatusMessage {
    String message;
    int alarmSeverity;
    boolean sendingUpdates;
    String catchingUpHrefText;
}
