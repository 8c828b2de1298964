package com.sun.web.admin.util;

import com.sun.enterprise.admin.jmx.remote.IStringManager;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class is used for managing the local strings which may be
 * locale dependent.  It assumes the Java Resources and Localization
 * mechanism, which requires resource properties files for each locale.
 */
public class StringManager implements IStringManager {

    /**
     * The loaded bundle for one package; a missing bundle throws at construction, not at lookup.
     */
    private ResourceBundle _resourceBundle = null; // Resource bundle

    private static final String RES_BUNDLE_NM = ".LocalStrings";
    private static final String NO_DEFAULT = "No local string defined";

    /**
     * This map is never read or written in this class.
     */
    private static Hashtable managers = new Hashtable();

    /**
     * Constructor, loads the LocalStrings ResourceBundle of the
     * given package.
     *
     * @param packageName
     */
    public StringManager(String packageName) throws MissingResourceException {
        // The bundle name is the package plus ".LocalStrings", e.g. "a.b" loads
        // "a.b.LocalStrings".
        _resourceBundle =
            ResourceBundle.getBundle(packageName + RES_BUNDLE_NM);
    }

    /**
     * Get string from ResourceBundle corresponding to the given key.
     * String NO_DEFAULT is returned if key was not found.
     *
     * @param key  Key based on which string message is retrieved
     */
    public String getString(String key) throws MissingResourceException {
        return getStringWithDefault(key, NO_DEFAULT);
    }

    /**
     * Get string from ResourceBundle corresponding to the
     * given key with defaultMsg as the default String to be used if the
     * string corresponding to key was not found in the ResourceBundle.
     *
     * @param key         Key based on which string message is retrieved
     * @param defaultMsg  String to be used as default String if key
     *                    was not found
     * @return  String corresponding to the key obtained from ResourceBundle.
     * @throws MissingResourceException
     */
    public String getStringWithDefault(String key,
			    String defaultMsg) throws MissingResourceException {
        // A missing key gives the default instead of throwing, despite the declared exception.
        String msgString = null;
        try {
            msgString = _resourceBundle.getString(key);
        } catch (MissingResourceException e) {
            msgString = null;
        }
        if (msgString != null) {
            return msgString;
        } else {
            return defaultMsg;
        }
    }

    /**
     * Get formatted string from ResourceBundle corresponding to the
     * given key after applying the input arguments on it.
     * If key was not found, the given defaultMsg is used.
     * If the arguments could not be applied successfully, defaultMsg is returned.
     *
     * @param key         Key based on which string message is retrieved,
     *                    formatted and returned
     * @param defaultMsg  String to be used as default String if key
     *                    was not found
     * @param args        An array of objects to be used in formatting message
     * @return  message   Formatted String with a specified key
     *                    from ResourceBundle
     */
    public String getStringWithDefault(String key,
                                String defaultMsg,Object[] args)
                                throws MissingResourceException {
        // A pattern that fails to parse throws IllegalArgumentException here; only errors in
        // format below fall back to the default.
        MessageFormat mf =
                    new MessageFormat(getStringWithDefault(key, defaultMsg));
        // The caller's array is changed in place; a null args array throws NullPointerException.
        for (int i = 0; i < args.length; i++) {
            // Null messages format properly but looks awful!
            if (args[i] == null) {
                // Other types are turned into strings so MessageFormat does not apply its own
                // formatting to them.
                args[i] = "null";
            } else if (!(args[i] instanceof String    ) &&
                    !(args[i] instanceof Number  ) &&
                    !(args[i] instanceof Date    )) {
                // Use toString():
                args[i] = args[i].toString();
            }
        }
        String message = null;
        try {
            message = mf.format(args);
        } catch (Exception e) {
            // If formatting fails, the unformatted default is returned and the bundle text is
            // dropped.
            message = defaultMsg;
        }
        return message;
    }


    /**
     * Get formatted string from ResourceBundle corresponding to the
     * given key after applying the input arguments on it.
     * If the key was not found the string NO_DEFAULT is used.
     *
     * @param key   Key based on which string message is retrieved.
     * @param args  An array of objects to be used in formatting message.
     * @return message Formatted string for the given key from
     *                 ResourceBundle.
     * @throws MissingResourceException.
     */
    public String getString(String key, Object[] args)
            throws MissingResourceException {
        return getStringWithDefault(key, NO_DEFAULT, args);
    }

    /**
     * Get formatted string from ResourceBundle corresponding to the
     * given key with the application of the substitution variable.
     * If the key was not found the string NO_DEFAULT is used.
     *
     * @param key   Key based on which string message is retrieved.
     * @param arg1  Substitution variable to be applied to the string
     *              retrieved corresponding to the givne key.
     * @return message Formatted string for the given key from
     *                 ResourceBundle.
     * @throws MissingResourceException.
     */
    public String getString(String key, Object arg1)
                                throws MissingResourceException {
        return getStringWithDefault(key, NO_DEFAULT,
						     new Object[] {arg1});
    }

    /**
     * Get formatted string from ResourceBundle corresponding to the
     * given key with the application of the substitution variable.
     * If the key was not found the string NO_DEFAULT is used.
     *
     * @param key   Key based on which string message is retrieved.
     * @param arg1  Substitution variable to be applied to the string
     *              retrieved corresponding to the givne key.
     * @param arg2  Substitution variable to be applied to the string
     *              retrieved corresponding to the givne key.
     * @return message Formatted string for the given key from
     *                 ResourceBundle.
     * @throws MissingResourceException.
     */
    public String getString(String key, Object arg1, Object arg2)
                                throws MissingResourceException {
        return getStringWithDefault(key, NO_DEFAULT, 
						     new Object[] {arg1, arg2});
    }

    /**
     * Get formatted string from ResourceBundle corresponding to the
     * given key with the application of the substitution variable.
     * If the key was not found the string NO_DEFAULT is used.
     *
     * @param key   Key based on which string message is retrieved.
     * @param arg1  Substitution variable to be applied to the string
     *              retrieved corresponding to the givne key.
     * @param arg2  Substitution variable to be applied to the string
     *              retrieved corresponding to the givne key.
     * @param arg3  Substitution variable to be applied to the string
     *              retrieved corresponding to the givne key.
     * @return message Formatted string for the given key from
     *                 ResourceBundle.
     * @throws MissingResourceException.
     */
    public String getString(String key,
		Object arg1, Object arg2, Object arg3)
                                throws MissingResourceException {
        return getStringWithDefault(key, NO_DEFAULT,
						     new Object[] {arg1, arg2, arg3});
    }

    /**
     * Get formatted string from ResourceBundle corresponding to the
     * given key with the application of the substitution variable.
     * If the key was not found the string NO_DEFAULT is used.
     *
     * @param key   Key based on which string message is retrieved.
     * @param arg1  Substitution variable to be applied to the string
     *              retrieved corresponding to the givne key.
     * @param arg2  Substitution variable to be applied to the string
     *              retrieved corresponding to the givne key.
     * @param arg3  Substitution variable to be applied to the string
     *              retrieved corresponding to the givne key.
     * @param arg4  Substitution variable to be applied to the string
     *              retrieved corresponding to the givne key.
     * @return message Formatted string for the given key from
     *                 ResourceBundle.
     * @throws MissingResourceException.
     */
    public String getString(String key, Object arg1, Object arg2, 
					Object arg3, Object arg4)
                                throws MissingResourceException {
        return getStringWithDefault(key, NO_DEFAULT,
						     new Object[] {arg1, arg2, arg3, arg4});
    }    

}
