package com.sun.management.services.registration;

/*
 * Java class corresponding to parameter DTD element (a name and value passed on the application's URL).
 */
public class Parameter implements AppDescriptorElement {
    private String name;
    private String value;

    public Parameter() {
	name = null;
	value = null;
    }

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public String getValue() {
	return value;
    }

    public void setValue(String value) {
	this.value = value;
    }

    /* Validation. */
    public void validate() throws RegistrationException {
	// An empty name is rejected the same as a missing one. The value may stay null.
	if ((name == null) || name.equals("")) {
	    throw new RegistrationException(
		"Parameter: \"name\" attribute is not set.");
	}
    }

    /* Displays contents. */
    public String toString() {
	// One tab-indented line ending in a newline, e.g. "name=value"; a missing value prints as
	// "null".
	return "\t" + RegistrationConstants.PARAMETER + ":\t\t" + name + "=" + value + "\n";
    }
}
