/*
 * Holds the root of a parsed application descriptor: a version string plus one ManagementApp,
 * AuthTypes and UrlDesc child. Validation walks the children in a fixed order and stops at the
 * first failure. toString renders the version line and then appends each child's own text in that
 * same order.
 */
package com.sun.management.services.registration;

public class RegistrationInfo implements AppDescriptorElement {

    private String version = null;
    private ManagementApp managementApp = null;
    private AuthTypes authTypes = null;
    private UrlDesc urlDesc = null;

    public RegistrationInfo() { }

    public RegistrationInfo(ManagementApp managementApp,
			    AuthTypes authTypes,
			    UrlDesc urlDesc,
			    String version) {
	this.managementApp = managementApp;
	this.authTypes = authTypes;
	this.urlDesc = urlDesc;
	this.version = version;
    }

    public ManagementApp getManagementApp() {
	return managementApp;
    }

    public void setManagementApp(ManagementApp managementApp) {
	this.managementApp = managementApp;
    }

    public AuthTypes getAuthTypes() {
        return authTypes;
    }

    public void setAuthTypes(AuthTypes authTypes) {
        this.authTypes = authTypes;
    }

    public UrlDesc getUrlDesc() {
        return urlDesc;
    }

    public void setUrlDesc(UrlDesc urlDesc) {
        this.urlDesc = urlDesc;
    }

    public String getVersion() {
	return version;
    }

    public void setVersion(String version) {
	this.version = version;
    }

    /**
     * Checks run in the order managementApp, authTypes, urlDesc, version, and each child's own
     * validate runs before the next presence check, so the thrown exception reports only the first
     * problem found; an empty version string counts as unset just like null.
     */
    public void validate() throws RegistrationException {
	if (managementApp == null) {
	    throw new RegistrationException("RegistrationInfo:" + " \"managementApp\" " + "element" + " is not set.");
	} else {
	    managementApp.validate();
	}

	if (authTypes == null) {
	    throw new RegistrationException("RegistrationInfo:" + " \"authTypes\" " + "element" + " is not set.");
	} else {
	    authTypes.validate();
	}

	if (urlDesc == null) {
	    throw new RegistrationException("RegistrationInfo:" + " \"urlDesc\" " + "element" +" is not set.");
	} else {
	    urlDesc.validate();
	}

	if (version == null || version.equals("")) {
	    throw new RegistrationException("RegistrationInfo" + ":" + " \"version\" " + "attribute" + " is not set.");
	}
    }

    /**
     * Assumes all three children are non-null, as a successful validate guarantees; a null child
     * makes this throw NullPointerException, while a null version simply prints as "null".
     */
    public String toString() {
	StringBuffer stringBuffer = new StringBuffer(RegistrationConstants.REGISTRATION_INFO + ":\n");
	stringBuffer.append("    " + RegistrationConstants.VERSION + ":\t\t\t" + version + "\n");

	stringBuffer.append(managementApp.toString());
	stringBuffer.append(authTypes.toString());
	stringBuffer.append(urlDesc.toString());

	return stringBuffer.toString();
    }
}
