package com.sun.web.admin.scm.ContainerGraph;

import com.meltatra.jato.Log;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class SCMSessionListener implements HttpSessionBindingListener {

    public SCMSessionListener() {
    }

    public void valueBound(HttpSessionBindingEvent e) {
    }

    /**
     * Unbinding this listener from any session purges every factory instance, including those
     * stored for other sessions.
     */
    public void valueUnbound(HttpSessionBindingEvent e) {
        Log.log("valueUnbound - SCMSessionListener");

	// Purge any running factory instances
	SCMFactoryInstances.purgeAllFactoryInstances();
    }
}
