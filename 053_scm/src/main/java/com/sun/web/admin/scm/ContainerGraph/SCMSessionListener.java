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
     * Unbinding this listener from a session purges the factory instances stored for that session
     * only; other sessions keep theirs.
     */
    public void valueUnbound(HttpSessionBindingEvent e) {
        Log.log("valueUnbound - SCMSessionListener");

	// Purge the running factory instances of this session
	SCMFactoryInstances.purgeFactoryInstances(e.getSession().getId());
    }
}
