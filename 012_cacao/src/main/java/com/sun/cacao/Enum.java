package com.sun.cacao;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Base class of the typed enumerations of cacao: each constant has a name
 * and an ordinal, numbered from 0 in declaration order within its class.
 */
public abstract class Enum implements Serializable, Comparable {

    /**
     * Holds the constants of each concrete class in creation order, keyed by class.
     */
    private static final Map enumsByClass = new HashMap();

    private final String name;

    private final int ordinal;

    protected Enum(String name) {
	this(name, -1);
    }

    protected Enum(String name, int ordinal) {
	this.name = name;
	synchronized (enumsByClass) {
	    List l = (List) enumsByClass.get(getClass());
	    if (l == null) {
		l = new ArrayList();
		enumsByClass.put(getClass(), l);
	    }
	    // A constant without an explicit ordinal gets the count of constants its class already
	    // has, so the first is 0 and the next is 1.
	    this.ordinal = (ordinal < 0) ? l.size() : ordinal;
	    l.add(this);
	}
    }

    public int getOrdinal() {
	return ordinal;
    }

    public String toString() {
	return name;
    }

    public int compareTo(Object o) {
	return ordinal - ((Enum) o).ordinal;
    }

    /**
     * @return the constants of the given enumeration class, in ordinal order
     */
    public static Set getEnumSet(Class enumClass) {
	try {
	    // make sure the constants of the class are built
	    Class.forName(enumClass.getName(), true, enumClass.getClassLoader());
	} catch (ClassNotFoundException e) {
	    throw new IllegalArgumentException(e.getMessage());
	}
	synchronized (enumsByClass) {
	    List l = (List) enumsByClass.get(enumClass);
	    return l == null ? Collections.EMPTY_SET
		: Collections.unmodifiableSet(new TreeSet(l));
	}
    }

    /**
     * Keeps one instance per constant across serialization.
     */
    protected Object readResolve() throws ObjectStreamException {
	synchronized (enumsByClass) {
	    List l = (List) enumsByClass.get(getClass());
	    if (l != null) {
		// The deserialised copy is swapped for the registered constant of the same name, so
		// identity comparisons keep working. When none matches, the copy itself is kept.
		for (int i = 0; i < l.size(); i++) {
		    Enum e = (Enum) l.get(i);
		    if (e.name.equals(name)) {
			return e;
		    }
		}
	    }
	}
	return this;
    }
}
