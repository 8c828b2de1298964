package com.sun.cacao.common.instrum.impl;

import com.sun.cacao.container.impl.ContainerPrivate;

import java.util.HashMap;
import java.util.Map;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Names and switches of the container instrumentation. It is on unless
 * the container property com.sun.cacao.instrum.activated is false.
 */
public class InstrumConfiguration {

    public static final String LOGGER_PREFIX = "com.sun.cacao.instrum";

    public static final String DOMAIN = "com.sun.cacao.instrum";

    private static final Map statReferences = new HashMap();

    private InstrumConfiguration() {
    }

    public static boolean isInstrumActivated() {
	// Only "false", in any letter case, turns instrumentation off. A missing property is null and
	// keeps it on.
	return !"false".equalsIgnoreCase(
	    ContainerPrivate.getProperty("com.sun.cacao.instrum.activated"));
    }

    /**
     * @return the logger of an instrumented component, such as
     *         "com.sun.cacao.instrum.connector"
     */
    public static String getInstrumLoggerName(String component) {
	// Spaces become underscores: "rmi connector" gives com.sun.cacao.instrum.rmi_connector.
	return LOGGER_PREFIX + "." + component.replace(' ', '_');
    }

    public static String getInstrumLoggerName(String component, String part) {
	return getInstrumLoggerName(component) + "." + part.replace(' ', '_');
    }

    /**
     * @return the object name of the statistics MBean of an instance
     */
    public static ObjectName getStatObjectName(String instance) {
	try {
	    // The instance is quoted, so commas, colons or equals signs in it cannot break the name:
	    // "a,b" gives instance="a,b".
	    return new ObjectName(DOMAIN + ":type=InstrumStats,instance="
		+ ObjectName.quote(instance));
	} catch (MalformedObjectNameException e) {
	    throw new IllegalArgumentException(e.getMessage());
	}
    }

    /**
     * Keeps the statistics of a component by name.
     */
    public static void addStatReference(String name, Object stats) {
	synchronized (statReferences) {
	    // A second add under the same name replaces the first.
	    statReferences.put(name, stats);
	}
    }

    public static void removeStatReference(String name) {
	synchronized (statReferences) {
	    statReferences.remove(name);
	}
    }
}
