package com.sun.cacao.agent.auth.impl;

import com.sun.cacao.Enum;
import com.sun.cacao.agent.auth.AccessControlActionEnum;
import com.sun.cacao.agent.auth.AccessControlDispatcher;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.MBeanServerForwarder;

/**
 * The MBeanServerForwarder of the container's connector server: each
 * remote call on an MBean is first checked by the access controllers of the
 * AccessControlDispatcher, for the Subject of the calling connection (taken
 * from the access control context), then passed to the MBean server. A
 * refusal is a SecurityException.
 */
public class AccessControlForwarder implements InvocationHandler {

    /** the action of each MBeanServer method, by method name */
    private static final Map actions = new HashMap();

    static {
	// Each action is keyed by its string form, taken as the name of the MBeanServer method it
	// guards. The puts below add the methods whose names differ.
	Iterator it = Enum.getEnumSet(AccessControlActionEnum.class).iterator();
	while (it.hasNext()) {
	    Object action = it.next();
	    actions.put(action.toString(), action);
	}
	actions.put("getAttributes", AccessControlActionEnum.GET_ATTRIBUTE);
	actions.put("setAttributes", AccessControlActionEnum.SET_ATTRIBUTE);
	actions.put("createMBean", AccessControlActionEnum.REGISTER_MBEAN);
    }

    private MBeanServer mbs;

    private AccessControlForwarder() {
    }

    /**
     * @return a new forwarder, for JMXConnectorServer.setMBeanServerForwarder
     */
    public static MBeanServerForwarder newForwarder() {
	return (MBeanServerForwarder) Proxy.newProxyInstance(
	    AccessControlForwarder.class.getClassLoader(),
	    new Class[] { MBeanServerForwarder.class }, new AccessControlForwarder());
    }

    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
	String name = m.getName();
	// equals, hashCode and toString on the proxy are answered by this forwarder, not by the MBean
	// server.
	if (m.getDeclaringClass() == Object.class) {
	    return m.invoke(this, args);
	} else if (name.equals("getMBeanServer")) {
	    return mbs;
	} else if (name.equals("setMBeanServer")) {
	    mbs = (MBeanServer) args[0];
	    return null;
	}
	// Methods with no action in the map, and calls with no ObjectName first, are passed on
	// unchecked.
	AccessControlActionEnum action = (AccessControlActionEnum) actions.get(name);
	if (name.equals("createMBean")) {
	    // the class to create, found by the container's loader
	    AccessControlDispatcher.checkMBeanPermission(getClass().getClassLoader(),
		(String) args[0], null, (ObjectName) args[1], action);
	} else if (action != null && args != null && args[0] instanceof ObjectName) {
	    // A single check with a null member covers actions that are not about a named member.
	    String[] members = { null };
	    if (action == AccessControlActionEnum.GET_ATTRIBUTE
		|| action == AccessControlActionEnum.INVOKE) {
		// getAttributes gives a String[], so each name gets its own check. getAttribute and invoke
		// give one String: the attribute or operation name.
		members = args[1] instanceof String[] ? (String[]) args[1]
		    : new String[] { (String) args[1] };
	    } else if (action == AccessControlActionEnum.SET_ATTRIBUTE) {
		// setAttribute passes one Attribute and setAttributes an AttributeList. Either way each
		// attribute name is checked, and an empty list checks nothing.
		List l = args[1] instanceof AttributeList ? ((AttributeList) args[1]).asList()
		    : Collections.singletonList(args[1]);
		members = new String[l.size()];
		for (int i = 0; i < members.length; i++) {
		    members[i] = ((Attribute) l.get(i)).getName();
		}
	    }
	    // Any refusal throws SecurityException before the call reaches the MBean server.
	    for (int i = 0; i < members.length; i++) {
		AccessControlDispatcher.checkMBeanPermission(null, null, members[i],
		    (ObjectName) args[0], action);
	    }
	}
	try {
	    return m.invoke(mbs, args);
	} catch (InvocationTargetException e) {
	    // Rethrows the MBean server's own exception, so the remote client sees it unwrapped.
	    throw e.getCause();
	}
    }
}
