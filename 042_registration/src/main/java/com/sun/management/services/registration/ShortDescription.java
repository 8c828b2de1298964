/*
 * Carries an application's short description text together with the localizable flag inherited
 * from LocalizableElement, and renders both as indented lines nested under the enclosing element's
 * text.
 */
package com.sun.management.services.registration;

public class ShortDescription extends LocalizableElement implements AppDescriptorElement {

    private String shortDescriptionContent = null;

    public ShortDescription() { }

    public ShortDescription(String shortDescriptionContent,
			    boolean localizable) {

	this.shortDescriptionContent = shortDescriptionContent;
	this.localizable = localizable;
    }

    public String getShortDescriptionContent() {
	return shortDescriptionContent;
    }

    public void setShortDescriptionContent(String shortDescriptionContent) {
	this.shortDescriptionContent = shortDescriptionContent;
    }

    /**
     * Rejects null and empty text alike; the localizable flag has no invalid value, so it is not
     * checked.
     */
    public void validate() throws RegistrationException {
	if ((shortDescriptionContent == null) || (shortDescriptionContent.equals(""))) {
	    throw new RegistrationException("ShortDescription: no short description is specified.");
	}
    }

    /**
     * Content is concatenated rather than checked here, so a null value prints as "null" unless
     * validate ran first.
     */
    public String toString() {
	StringBuffer stringBuffer = new StringBuffer("\t" + RegistrationConstants.SHORT_DESCRIPTION + ":\t" + shortDescriptionContent + "\n");
	stringBuffer.append("\t    " + RegistrationConstants.LOCALIZABLE + ":\t" + localizable + "\n");
	return stringBuffer.toString();
    }
}
