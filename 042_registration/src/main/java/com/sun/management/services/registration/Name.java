package com.sun.management.services.registration;

/*
 * Java class corresponding to name DTD element.
 */

public class Name extends LocalizableElement
    implements AppDescriptorElement {

    private String nameContent;

    /**
     * Content starts null and localizable defaults to false from LocalizableElement.
     */
    public Name() {
	nameContent = null;
    }


    /* Constructor. */
    public Name(String name, boolean localizable) {
	this.nameContent = name;
	this.localizable = localizable;
    }


    /* Getter method for "name" string content. */
    public String getNameContent() {
	return nameContent;
    }


    /* Setter method for "name" string content. */
    public void setNameContent(String name) {
	this.nameContent = name;
    }


    /* Validation. */
    public void validate() throws RegistrationException {
	// Both null and "" fail, but whitespace-only text passes because nothing is trimmed.
	if ((nameContent == null) || nameContent.equals("")) {
	    throw new RegistrationException(
		"Name: no name is specified.");
	}
    }


    /* Displays contents. */
    public String toString() {
	StringBuffer outbuf = new StringBuffer("\tname:\t\t\t")
	    .append(nameContent)
	    .append("\n")
	    .append("\t    localizable:\t")
	    .append(localizable)
	    .append("\n");
	return outbuf.toString();
    }
}
