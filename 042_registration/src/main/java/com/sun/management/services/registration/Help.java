/*
 * Carries optional help settings from a descriptor as unparsed strings. Values are only stored and
 * returned: no setter parses or checks them. validate accepts any state, so even a Help whose
 * fields are all null passes. ManagementApp adds this object's toString output to its own report
 * only when a Help has been set on it.
 */
package com.sun.management.services.registration;

/*
 * Java class corresponding to the help DTD element.
 * Not required in the app descriptor.
 */

public class Help implements AppDescriptorElement {

    /**
     * Public, so callers may read or write this field directly as well as through getBundle and
     * setBundle. Both routes see the same value.
     */
    public String bundle;
    private String bundleJar;
    private String anchor;
    private String pathPrefix;
    private String helpFileName;
    private String versionFileName;
    private String status;
    private String helpTooltip;
    private String versionTooltip;
    private String mastheadTitle;
    private String windowTitle;
    /**
     * Height and width are kept as strings. Nothing here converts or range-checks them, so any
     * text is stored exactly as given.
     */
    private String height;
    private String width;

    public Help() {
	// Every field starts null, and toString appends such fields as the text null.
	helpFileName = versionFileName = bundle = bundleJar = pathPrefix =
	    anchor = status = helpTooltip = versionTooltip = mastheadTitle =
		windowTitle = height = width = null;
    }

    public String getBundle() {
	return bundle;
    }

    public void setBundle(String bundle) {
	this.bundle = bundle;
    }

    public String getBundleJar() {
	return bundleJar;
    }

    public void setBundleJar(String bundleJar) {
	this.bundleJar = bundleJar;
    }

    public String getAnchor() {
	return anchor;
    }

    public void setAnchor(String anchor) {
	this.anchor = anchor;
    }

    public String getPathPrefix() {
	return pathPrefix;
    }

    public void setPathPrefix(String pathPrefix) {
	this.pathPrefix = pathPrefix;
    }

    public String getHelpFileName() {
	return helpFileName;
    }

    public void setHelpFileName(String helpFileName) {
	this.helpFileName = helpFileName;
    }

    public String getVersionFileName() {
	return versionFileName;
    }

    public void setVersionFileName(String versionFileName) {
	this.versionFileName = versionFileName;
    }

    public String getStatus() {
	return status;
    }

    public void setStatus(String status) {
	this.status = status;
    }

    public String getHelpTooltip() {
	return helpTooltip;
    }

    public void setHelpTooltip(String helpTooltip) {
	this.helpTooltip = helpTooltip;
    }

    public String getVersionTooltip() {
	return versionTooltip;
    }

    public void setVersionTooltip(String versionTooltip) {
	this.versionTooltip = versionTooltip;
    }

    public String getMastheadTitle() {
	return mastheadTitle;
    }

    public void setMastheadTitle(String mastheadTitle) {
	this.mastheadTitle = mastheadTitle;
    }

    public String getWindowTitle() {
	return windowTitle;
    }

    public void setWindowTitle(String windowTitle) {
	this.windowTitle = windowTitle;
    }

    public String getHeight() {
	return height;
    }

    public void setHeight(String height) {
	this.height = height;
    }

    public String getWidth() {
	return width;
    }

    public void setWidth(String width) {
	this.width = width;
    }

    /* Validation. */
    public void validate() throws RegistrationException {
    }


    /* Displays contents. */
    public String toString() {
	// Each field goes on its own tab-indented line under a help header, in declaration-independent
	// fixed order, with null values printed as null.
	StringBuffer outbuf = new StringBuffer("\thelp:")
	    .append("\n\t    bundle:\t\t")
	    .append(bundle)
	    .append("\n\t    bundleJar:\t\t")
	    .append(bundleJar)
	    .append("\n\t    anchor:\t\t")
	    .append(anchor)
	    .append("\n\t    pathPrefix:\t\t")
	    .append(pathPrefix)
	    .append("\n\t    helpFileName:\t")
	    .append(helpFileName)
	    .append("\n\t    versionFileName:\t")
	    .append(versionFileName)
	    .append("\n\t    status:\t\t")
	    .append(status)
	    .append("\n\t    helpTooltip:\t")
	    .append(helpTooltip)
	    .append("\n\t    versionTooltip:\t")
	    .append(versionTooltip)
	    .append("\n\t    mastheadTitle:\t")
	    .append(mastheadTitle)
	    .append("\n\t    windowTitle:\t")
	    .append(windowTitle)
	    .append("\n\t    height:\t\t")
	    .append(height)
	    .append("\n\t    width:\t\t")
	    .append(width);

	return outbuf.toString();
    }
}
