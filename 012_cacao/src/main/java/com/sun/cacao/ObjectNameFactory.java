/*
 * Builds and reads JMX object names of the form domain:type=T[,instance=I] for one domain. The
 * domain is fixed at construction, either given directly or derived from a class's package. typeOf
 * finds the MBean interface behind a class to produce T. quoteIfNeeded quotes instance names
 * holding special characters, and getInstanceName undoes that quoting when it reads a name back.
 */
package com.sun.cacao;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Object names of one JMX domain. The type key is the simple name of the
 * MBean interface without "MBean"; for a class, the MBean interface it
 * implements is used, so a module class is of type "Module".
 */
public class ObjectNameFactory implements ObjectNameFactoryInterface {

    public static final String TYPE_KEY = "type";

    public static final String INSTANCE_KEY = "instance";

    private final String domain;

    public ObjectNameFactory(String domain) {
	this.domain = domain;
    }

    /**
     * The domain of a class is its package, less a trailing ".impl".
     */
    public ObjectNameFactory(Class c) {
	// For example "com.sun.cacao.impl.Foo" gives "com.sun.cacao.impl", which the next step
	// shortens to "com.sun.cacao".
	String pkg = c.getName().substring(0, c.getName().lastIndexOf('.'));
	if (pkg.endsWith(".impl")) {
	    pkg = pkg.substring(0, pkg.length() - ".impl".length());
	}
	this.domain = pkg;
    }

    public String getDomain() {
	return domain;
    }

    public ObjectName getObjectName(Class mbeanInterface, String instanceName) {
	String name = domain + ":" + TYPE_KEY + "=" + typeOf(mbeanInterface);
	if (instanceName != null) {
	    name += "," + INSTANCE_KEY + "=" + quoteIfNeeded(instanceName);
	}
	return toObjectName(name);
    }

    public ObjectName getObjectNamePattern(Class mbeanInterface) {
	return toObjectName(domain + ":" + TYPE_KEY + "="
	    + typeOf(mbeanInterface) + ",*");
    }

    public String getTypeName(ObjectName name) {
	return name.getKeyProperty(TYPE_KEY);
    }

    public String getInstanceName(ObjectName name) {
	String instance = name.getKeyProperty(INSTANCE_KEY);
	// Only a value quoted by quoteIfNeeded begins with a double quote, so only such values are
	// unquoted.
	if (instance != null && instance.startsWith("\"")) {
	    instance = ObjectName.unquote(instance);
	}
	return instance;
    }

    static String typeOf(Class c) {
	Class mbeanInterface = c;
	// For a class, this walks up the superclasses and stops at the first interface whose name ends
	// in "MBean". An interface passed in is used as it is, and a class with no such interface
	// keeps its own name.
	for (Class k = c; !c.isInterface() && k != null
		 && mbeanInterface == c; k = k.getSuperclass()) {
	    Class[] interfaces = k.getInterfaces();
	    for (int i = 0; i < interfaces.length; i++) {
		if (interfaces[i].getName().endsWith("MBean")) {
		    mbeanInterface = interfaces[i];
		    break;
		}
	    }
	}
	String type = mbeanInterface.getName();
	// Drops the package and any enclosing class, so "com.sun.cacao.ModuleMBean" becomes
	// "ModuleMBean" and then "Module". A name that is exactly "MBean" is kept unchanged.
	type = type.substring(Math.max(type.lastIndexOf('.'), type.lastIndexOf('$')) + 1);
	if (type.endsWith("MBean") && type.length() > "MBean".length()) {
	    type = type.substring(0, type.length() - "MBean".length());
	}
	return type;
    }

    private static String quoteIfNeeded(String value) {
	for (int i = 0; i < value.length(); i++) {
	    // The value is quoted when it holds a comma, equals sign, colon, double quote, asterisk,
	    // question mark or newline.
	    if (",=:\"*?\n".indexOf(value.charAt(i)) >= 0) {
		return ObjectName.quote(value);
	    }
	}
	return value;
    }

    private static ObjectName toObjectName(String name) {
	try {
	    return new ObjectName(name);
	} catch (MalformedObjectNameException e) {
	    // The checked exception is turned into an unchecked one so that callers need no throws
	    // clause.
	    throw new IllegalArgumentException(e.getMessage());
	}
    }
}
