/*
 * Holds optional masthead settings from a descriptor: bundle and jar names, logo attributes kept
 * as strings, and four boolean show flags. The no-argument constructor leaves every string null
 * but turns every flag on, so an instance built that way and never configured reports all flags as
 * true. The full constructor takes each value explicitly. validate accepts any state, and toString
 * prints every field, with the flags as true or false.
 */
package com.sun.management.services.registration;

/*
 * Java class corresponding to the Masthead DTD element.
 * Not required in the app registration XML file.
 */

public class Masthead implements AppDescriptorElement {

    /**
     * Public, so callers may read or write this field directly as well as through getBundle and
     * setBundle. Both routes see the same value.
     */
    public String bundle;
    private String bundleJar;
    private String logo;
    private String logoAltText;
    private String logoBorder;
    /**
     * Logo border, height and width are stored as unparsed strings. Nothing here converts or
     * range-checks them.
     */
    private String logoHeight;
    private String logoWidth;
    private boolean showUserRole;
    private boolean showServer;
    private boolean showClose;
    private boolean showHelp;

    public Masthead() {
        bundle = bundleJar = logo = logoAltText = logoBorder =
            logoHeight = logoWidth = null;
        // The flags default to true, unlike the strings. A caller that wants any flag false must
        // clear it explicitly through its setter.
        showUserRole = showServer = showClose = showHelp = true;
    }

    /** Creates a new instance of Masthead */
    public Masthead(String bundle, String bundleJar, String logo,
                    String logoAltText, String logoBorder, String logoHeight,
                    String logoWidth, boolean showUserRole,
                    boolean showServer, boolean showClose, boolean showHelp
                   ) {
        // Arguments are stored as given. None are checked, so null strings are accepted and later
        // print as null.
        this.bundle = bundle;
        this.bundleJar = bundleJar;
        this.logo = logo;
        this.logoAltText = logoAltText;
        this.logoBorder = logoBorder;
        this.logoHeight = logoHeight;
        this.logoWidth = logoWidth;
        this.showUserRole = showUserRole;
        this.showServer = showServer;
        this.showClose = showClose;
        this.showHelp = showHelp;
    }


    /* Getter method for bundle. */
    public String getBundle() {
	return bundle;
    }

    /* Setter method for bundle. */
    public void setBundle(String bundle) {
	this.bundle = bundle;
    }

    /* Getter method for bundleJar. */
    public String getBundleJar() {
	return bundleJar;
    }

    /* Setter method for bundleJar. */
    public void setBundleJar(String bundleJar) {
	this.bundleJar = bundleJar;
    }

    public String getLogo() {
	return logo;
    }

    public void setLogo(String logo) {
	this.logo = logo;
    }

    public String getLogoAltText() {
	return logoAltText;
    }

    public void setLogoAltText(String logoAltText) {
	this.logoAltText = logoAltText;
    }

    public String getLogoBorder() {
	return logoBorder;
    }

    public void setLogoBorder(String logoBorder) {
	this.logoBorder = logoBorder;
    }

    public String getLogoHeight() {
	return logoHeight;
    }

    public void setLogoHeight(String logoHeight) {
	this.logoHeight = logoHeight;
    }

    public String getLogoWidth() {
	return logoWidth;
    }

    public void setLogoWidth(String logoWidth) {
	this.logoWidth = logoWidth;
    }

    public boolean getShowUserRole() {
        return showUserRole;
    }

    public void setShowUserRole(boolean showUserRole) {
        this.showUserRole = showUserRole;
    }

    public boolean getShowServer() {
        return showServer;
    }

    public void setShowServer(boolean showServer) {
        this.showServer = showServer;
    }

    public boolean getShowClose() {
        return showClose;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public boolean getShowHelp() {
        return showHelp;
    }

    public void setShowHelp(boolean showHelp) {
        this.showHelp = showHelp;
    }

    /* Validation. */
    public void validate() throws RegistrationException {
    }


    /* Displays contents. */
    public String toString() {
	
        // Labels here use a single tab before each value, so the columns line up differently from
        // Help's block. Null strings print as the text null.
        StringBuffer outbuf = new StringBuffer("\tMasthead:")
            .append("\n\t    bundle:\t")
            .append(bundle)
            .append("\n\t    bundleJar:\t")
            .append(bundleJar)
            .append("\n\t    logo:\t")
            .append(logo)
            .append("\n\t    logoAltText:\t")
            .append(logoAltText)
            .append("\n\t    logoBorder:\t")
            .append(logoBorder)
            .append("\n\t    logoHeight:\t")
            .append(logoHeight)
            .append("\n\t    logoWidth:\t")
            .append(logoWidth);

        // Each flag gets its own line after the string fields, written with the literal words true
        // or false.
        outbuf.append("\n\t    showUserRole:\t")
            .append(showUserRole ? "true" : "false");

        outbuf.append("\n\t    showServer:\t")
            .append(showServer ? "true" : "false");

        outbuf.append("\n\t    showClose:\t")
            .append(showClose ? "true" : "false");

        outbuf.append("\n\t    showHelp:\t")
            .append(showHelp ? "true" : "false");

	return outbuf.toString();
    }
}
