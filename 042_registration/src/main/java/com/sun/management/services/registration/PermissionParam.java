package com.sun.management.services.registration;

/*
 * Java class corresponding permissionParam DTD element.
 */

public class PermissionParam implements AppDescriptorElement {

    private String permissionParamContent;
    private String name;

    public PermissionParam() {
	permissionParamContent = null;
	name = null;
    }


    /* Constructor. */
    public PermissionParam(String permissionParamContent, String name) {
	this.permissionParamContent = permissionParamContent;
	this.name = name;
    }


    /* Getter method for "permissionParam" string content. */
    public String getPermissionParamContent() {
	return permissionParamContent;
    }


    /* Setter method for "permissionParam" string content. */
    public void setPermissionParamContent(String permissionParamContent) {
	this.permissionParamContent = permissionParamContent;
    }

    /* Getter method for "name" string attribute. */
    public String getName() {
	return name;
    }


    /* Setter method for "name" string attribute. */
    public void setName(String name) {
	this.name = name;
    }


    /* Validation. */
    public void validate() throws RegistrationException {
	// Only null is rejected, so an empty content or name passes validation.
	if (permissionParamContent == null) {
	    throw new RegistrationException(
		"PermissionParam: no permission parameter is specified.");
	}

	if (name == null) {
	    throw new RegistrationException(
		"PermissionParam: \"name\" attribute is not set.");
	}
    }


    /* Displays contents. */
    public String toString() {
	StringBuffer outbuf = new StringBuffer("\t    permissionParam:\t")
	    .append(permissionParamContent)
	    .append("\n")
	    .append("\t\tname:\t\t")
	    .append(name)
	    .append("\n");
	return outbuf.toString();
    }
}
