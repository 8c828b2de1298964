package com.sun.management.services.registration;

/*
 * Java class corresponding to icon DTD element.
 */

public class Icon extends LocalizableElement
    implements AppDescriptorElement {

    private String iconContent;

    /**
     * Content starts null and localizable defaults to false from LocalizableElement.
     */
    public Icon() {
	iconContent = null;
    }


    /* Constructor. */
    public Icon(String icon, boolean localizable) {
	this.iconContent = icon;
	this.localizable = localizable;
    }


    /* Getter method for "icon" string content. */
    public String getIconContent() {
	return iconContent;
    }


    /* Setter method for "icon" string content. */
    public void setIconContent(String icon) {
	this.iconContent = icon;
    }


    /* Validation. */
    public void validate() throws RegistrationException {
	// Both null and "" fail, but whitespace-only text passes because nothing is trimmed.
	if ((iconContent == null) || iconContent.equals("")) {
	    throw new RegistrationException("Icon: no icon name is specified.");
	}
    }


    /* Displays contents. */
    public String toString() {
	StringBuffer outbuf = new StringBuffer("\ticon:\t\t\t")
	    .append(iconContent)
	    .append("\n")
	    .append("\t    localizable:\t")
	    .append(localizable)
	    .append("\n");
	return outbuf.toString();
    }
}
