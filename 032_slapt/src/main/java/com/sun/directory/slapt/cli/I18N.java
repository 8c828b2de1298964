/*
 * Formats localized messages. Each getString variant wraps its arguments in an array, and
 * getStringN looks up the pattern in the messages.slapt bundle and fills its {0}, {1}, ...
 * placeholders using MessageFormat.
 */
package com.sun.directory.slapt.cli;

import java.text.MessageFormat;
import java.util.ResourceBundle;

class I18N
{
    /**
     * The bundle is loaded once when the class initializes; if it cannot be found, class
     * initialization fails.
     */
    static ResourceBundle _resourceBundle = ResourceBundle.getBundle( "messages.slapt" );
    
    static String
    getString( String resourceName )
    {
        return getStringN( resourceName, new String[]{ } );
    }
    
    static String
    getString1( String resourceName, String parameter )
    {
        return getStringN( resourceName, new String[]{ parameter } );
    }
    
    static String
    getString2( String resourceName, String parameter1, String parameter2 )
    {
        return getStringN( resourceName, new String[]{ parameter1, parameter2 } );
    }
    
    static String
    getString3( String resourceName, String parameter1, String parameter2, String parameter3 )
    {
        return getStringN( resourceName, new String[]{ parameter1, parameter2, parameter3 } );
    }
    
    static String
    getStringN( String resourceName, Object[] parameters )
    {
        // An unknown key throws MissingResourceException. Single quotes in a pattern follow
        // MessageFormat quoting rules, so they are not printed literally.
        MessageFormat mf = new MessageFormat( _resourceBundle.getString( resourceName ) );
        
        return mf.format( parameters );
    }
}
