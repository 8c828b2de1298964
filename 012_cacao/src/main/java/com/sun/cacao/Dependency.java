package com.sun.cacao;

import java.io.Serializable;

/**
 * A module another module needs started before it.
 */
public class Dependency implements Serializable {

    private final String moduleName;

    public Dependency(String moduleName) {
	this.moduleName = moduleName;
    }

    public String getModuleName() {
	return moduleName;
    }

    /**
     * Returns only the module name, so a list of dependencies prints as names.
     */
    public String toString() {
	return moduleName;
    }
}
