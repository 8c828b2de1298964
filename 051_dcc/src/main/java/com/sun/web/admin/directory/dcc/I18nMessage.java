package com.sun.web.admin.directory.dcc;

/**
 * Encapsulates and i18n message with its arguments.
 */
public class I18nMessage
{
    /**
     * Both fields may be null; arguments are stored as given, not copied.
     */
    String key;
    Object[] arguments;

    public I18nMessage( String key )
    {
        // A message with no arguments; the error path then looks up the key on its own.
        this( key, null );
    }
    
    public I18nMessage( String key, Object[] args )
    {
        this.key = key;
        this.arguments = args;
    }
    
    public String getKey()
    {
        return key;
    }
    
    public Object[] getArguments()
    {
        return arguments;
    }
} // End of class I18nMessage()
