/*
 * Holds, with plain getters and setters and no checks, the type, instance, class name, description
 * and parameters of one mbean element of a data driven descriptor; each field stays null until
 * set.
 */
package com.sun.cacao.impl;

import java.util.Properties;

/**
 * One mbean element of a data driven module descriptor.
 */
public class DataDrivenInfo {

    private String type;

    private String instance;

    private String className;

    private String description;

    private Properties parameters;

    public String getType() {
	return type;
    }

    public void setType(String type) {
	this.type = type;
    }

    public String getInstance() {
	return instance;
    }

    public void setInstance(String instance) {
	this.instance = instance;
    }

    public String getClassName() {
	return className;
    }

    public void setClassName(String className) {
	this.className = className;
    }

    public String getDescription() {
	return description;
    }

    public void setDescription(String description) {
	this.description = description;
    }

    public Properties getParameters() {
	return parameters;
    }

    public void setParameters(Properties parameters) {
	// Keeps the given Properties object itself, so later changes to it show through getParameters.
	this.parameters = parameters;
    }
}
