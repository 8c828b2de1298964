package com.sun.management.services.registration;

/*
 * Convenience class for accessing service methods.
 */

public final class MgmtAppRegistrationServiceFactory {

	/**
	 * One shared instance, created lazily. The check-then-assign has no locking, so threads that
	 * race at first use may each create their own instance.
	 */
	private static MgmtAppRegistrationService registrationService = null;

	public static MgmtAppRegistrationService getRegistrationService()
	{
		if (registrationService == null) {
			registrationService = new MgmtAppRegistrationServiceImpl();
		}
		return registrationService;
	}

	/*
	 * Returns an array of console application names as defined in
	 * application registration descriptor files.
	 */
        public String[] getConsoleRegisteredApps() {
		// Unlike the other methods, this one is not static, so an instance of the factory is
		// needed to call it.
		return
			MgmtAppRegistrationServiceFactory.getRegistrationService().getConsoleRegisteredApps();
	}

	public static String[] getAllRegisteredApps() {
		return
			MgmtAppRegistrationServiceFactory.getRegistrationService().getAllRegisteredApps();
	}

	/*
	 * Returns an object containing registration information.
	 */
	public static RegistrationInfo getRegistrationInfo(String appName) {
		return
			MgmtAppRegistrationServiceFactory.getRegistrationService().getRegistrationInfo(appName);
	}

	/*
	 * Returns true if an application is registered in a administrative console.
	 */
	public static boolean isAppRegistered(String appName) {
		return
			MgmtAppRegistrationServiceFactory.getRegistrationService().isAppRegistered(appName);
	}

	/*
	 * Returns the directory path for the registered application.
	 */
	public static String getRegisteredAppDir(String appName)
	throws IllegalArgumentException {
		return
			MgmtAppRegistrationServiceFactory.getRegistrationService().getRegisteredAppDir(appName);
	}

	/*
	 * Returns the plugin name for the registered application.
	 */
	public static String getPluginName(String appName)
	throws IllegalArgumentException {
		// Declares IllegalArgumentException, but the interface method it delegates to does not.
		return
			MgmtAppRegistrationServiceFactory.getRegistrationService().getPluginName(appName);
	}
}
