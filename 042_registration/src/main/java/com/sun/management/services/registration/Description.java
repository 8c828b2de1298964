/*
 * Holds the description text of a descriptor together with the localizable flag inherited from
 * LocalizableElement. validate rejects null or empty text, and toString prints both values.
 */
package com.sun.management.services.registration;

/*
 * Java class corresponding to the description DTD element.
 */

public class Description extends LocalizableElement
    implements AppDescriptorElement {

    private String descriptionContent;

    public Description() {
	descriptionContent = null;
    }


    /* Constructor. */
    public Description(String description, boolean localizable) {
	this.descriptionContent = description;
	// Writes the protected field inherited from LocalizableElement, whose own constructor has
	// already set it to false.
	this.localizable = localizable;
    }


    /* Getter method for string content. */
    public String getDescriptionContent() {
	return descriptionContent;
    }


    /* Setter method for string content. */
    public void setDescriptionContent(String description) {
	this.descriptionContent = description;
    }


    /* Validation. */
    public void validate() throws RegistrationException {
	// Only null and the exact empty string fail here. Whitespace-only text such as " " passes,
	// because no trim is applied, unlike AuthType.isSet.
	if ((descriptionContent == null) || descriptionContent.equals("")) {
	    throw new RegistrationException(
		"Description: no description is specified.");
	}
    }

    /* Displays contents. */
    public String toString() {
	StringBuffer outbuf = new StringBuffer("\tdescription:\t\t")
	    .append(descriptionContent)
	    .append("\n")
	    .append("\t    localizable:\t")
	    .append(localizable)
	    .append("\n");
	return outbuf.toString();
    }
}
