/*
 * Looks up messages in the messages.clip resource bundle, loaded once when the class initialises,
 * and fills numbered placeholders with up to three string arguments through MessageFormat.
 */
package com.sun.directory.clip;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * CLIP's internationalisation class.
 */

class I18N
{

    static ResourceBundle _resourceBundle =
        ResourceBundle.getBundle("messages.clip");

    static String getString(String key)
    {
        return getStringN(key, new String[]{});
    }

    static String getString1(String key,
                             String arg)
    {
        return getStringN(key, new String[]{arg});
    }
        
    static String getString2(String key,
                             String arg1,
                             String arg2)
    {
        return getStringN(key, new String[]{arg1, arg2});
    }
        
    static String getString3(String key,
                             String arg1,
                             String arg2,
                             String arg3)
    {
        return getStringN(key, new String[]{arg1, arg2, arg3});
    }
        
    static String getStringN(String key,
                             Object[] args)
    {
        // Every lookup, even with no arguments, goes through MessageFormat, so a literal single
        // quote in a message must be written as two. A missing key throws
        // MissingResourceException.
        MessageFormat mf = new MessageFormat(_resourceBundle.getString(key));
        return mf.format(args);
    }

}
