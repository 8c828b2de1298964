/*
 * Declares the registration service contract: lookups of registered applications and their
 * details, registration either by application name or from an XML Reader, unregistration, and
 * mapping an HTTP session to a console session. Both registerApp forms return RegistrationInfo or
 * throw RegistrationException.
 */
package com.sun.management.services.registration;

import java.io.Reader;

import javax.servlet.http.HttpSession;

public interface MgmtAppRegistrationService {

	public String[] getConsoleRegisteredApps();

        public RegistrationInfo getRegistrationInfo(String appName);

	public boolean isAppRegistered(String appName);

	public String getRegisteredAppDir(String appName) throws IllegalArgumentException;

	public String getPluginName(String appName);

	public RegistrationInfo registerApp(String appName)
	throws RegistrationException;

	public RegistrationInfo registerApp(Reader xmlReader)
	throws RegistrationException;

	public void unregisterApp(String appName);

    // Returns an array of all registered applications.
    public String[] getAllRegisteredApps();

    public String getAppURL(String appName);

    public HttpSession getConsoleSession(HttpSession session);
}
