package com.sun.management.services.registration;

import com.sun.management.services.common.ConsoleException;

/**
 *
 * This class is thrown by a method when failures in the registration
 * processing occur.
 *
 *
 */
public  class RegistrationException
    extends		ConsoleException  {

    /**
     * Builds the exception from a message key only; the key is looked up in the bundle named by
     * getBundleName.
     */
    public RegistrationException(String key) {
	super(key);
    }

    /**
     * Each extra argument is appended in order, so arg0 fills the first placeholder of the
     * message.
     */
    public RegistrationException(String key, String arg0)  {
	super(key);
	addArg(arg0);
    }

    public RegistrationException(String key, String arg0, String arg1)  {
	super(key);
	addArg(arg0);
	addArg(arg1);
    }

    public RegistrationException(String key, String arg0, String arg1, String arg2)  {
	super(key);
	addArg(arg0);
	addArg(arg1);
	addArg(arg2);
    }

    public RegistrationException(String key, String [] args) {
	super(key, args);
    }

    /**
     * Return the name of resource bundle
     * where the localizable message of this exception is stored.
     */
    protected String  getBundleName() {
	return "com.sun.management.services.registration.resources.Exceptions";
    }

    /**
     * Falls back to the system class loader if asking for this class's loader throws, so message
     * lookup still has a loader.
     */
    protected ClassLoader getResourceClassLoader()  {
	ClassLoader cl;

	try  {
	    cl = getClass().getClassLoader();
	}  catch (Exception e)  {
	    cl = ClassLoader.getSystemClassLoader();
	}

	return(cl);
    }
}
