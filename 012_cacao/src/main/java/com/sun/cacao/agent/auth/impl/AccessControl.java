package com.sun.cacao.agent.auth.impl;

import com.sun.cacao.agent.auth.AccessControlActionEnum;
import com.sun.cacao.agent.auth.AccessControlDispatcher;
import com.sun.cacao.agent.auth.AccessControlMBean;

import javax.management.ObjectName;

/**
 * Tells whether the calling subject may do an action on an MBean, as the
 * access controllers registered with the AccessControlDispatcher decide.
 */
public class AccessControl implements AccessControlMBean {

    public boolean isAuthorized(ObjectName objectName, String member,
				AccessControlActionEnum action) {
	try {
	    // The class loader and class name are null, so only the member, MBean and action are
	    // checked. A refusal answers false instead of throwing.
	    AccessControlDispatcher.checkMBeanPermission(null, null, member,
		objectName, action);
	    return true;
	} catch (SecurityException e) {
	    return false;
	}
    }
}
