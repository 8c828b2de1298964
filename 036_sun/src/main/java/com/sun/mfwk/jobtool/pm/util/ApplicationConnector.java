/*
 * Builds the JMX object names of the operational-status and performance-monitor sessions. Each
 * name joins the default domain from that session class's static properties with a fixed type key.
 * Both methods log entry and exit, and on any exception they log a severe message and return null,
 * so callers must check for null.
 */
package com.sun.mfwk.jobtool.pm.util;

import com.sun.management.oss.impl.factory.measurement.JmxJVTPerformanceMonitorSession;
import com.sun.management.oss.impl.factory.opstatus.JmxJVTOperationalStatusMonitorSession;
import com.sun.mfwk.util.log.MfLogService;

import java.util.logging.Logger;

import javax.management.ObjectName;

public class ApplicationConnector {
    protected static String myClass = "com.sun.mfwk.jobtool.pm.util.ApplicationConnector";

    protected static Logger logger = MfLogService.getLogger("JobTool");

    public ObjectName getOSSessionName() {
        logger.entering(myClass, "getOSSessionName");
	ObjectName result = null; 
        try {
            // the session registers under the domain its module configured
            result = new ObjectName(JmxJVTOperationalStatusMonitorSession.properties.getProperty("mfwk.agent.cms.opstatus.default_domain") + ":type=JmxJVTOperationalStatusMonitorSession");
        } catch (Exception e) {
            logger.severe("Cannot create object name for job factory : " + e.getMessage());
        }
	logger.exiting(myClass, "getOSSessionName", result);
	return result;
    }

    public ObjectName getPMSessionName() {
        logger.entering(myClass, "getPMSessionName");
	ObjectName result = null; 
        try {
            // If the property is unset, the concatenation puts the text null in the domain, and
            // that still parses, so null comes back only for a malformed name.
            result = new ObjectName(JmxJVTPerformanceMonitorSession.properties.getProperty("mfwk.agent.cms.measurement.default_domain") + ":type=JmxJVTPerformanceMonitorSession");
        } catch (Exception e) {
            logger.severe("Cannot create object name for job factory : " + e.getMessage());
        }
	logger.exiting(myClass, "getPMSessionName", result);
	return result;
    }
    
}
