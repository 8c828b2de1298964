package com.sun.web.search.taglibs.util;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/** This class extends javax.servlet.jsp.tagext.TagSupport
    by adding the methods to access init params
*/
public abstract class TagSupportEx extends TagSupport
{
    /**
     * These names are matched without regard to case by translateScope.
     */
    public static final String PAGE_ID = "page";
    public static final String REQUEST_ID = "request";
    public static final String SESSION_ID = "session";
    public static final String APPLICATION_ID = "application";

    static LocalStrings ls = LocalStrings.getSearchLogger();

    /**
     * Custom state is cleared before the superclass ends the tag so a pooled handler is reused
     * clean.
     */
    public int doEndTag() throws JspException
    {
        clearServiceState();
        return( super.doEndTag() );
    }

    /**
     * Clearing happens before super.release, while subclass fields are still meaningful.
     */
    public void release()
    {
        clearServiceState();
        clearProperties();
        super.release();
    }

    /** This method lets users of the tag to clear/reset (as much as possible)
        its custom state without having to call the release method which deletes
        references to previously created objects. This specifically assumes that
        attributes are turned into custom state objects in doStartTag which gets
        called every time the tag's start is encountered, so they need to be reset
        immediately after use so the tag context can be reused.
     */
    public void resetCustomProperties() {
        clearProperties();
    }

    /** release or clear the attributes even if an exception occurs. Only
        attributes that are reset for at least each new invocation should be
        cleared to allow reuse of the object in a tag context.
     */
    protected void clearProperties()
    {
    }

    /** clear state allocated during an invocation. i.e. custom state.
     */
    protected void clearServiceState()
    {
    }

    /**
       Helper functions to log a message to the underlying servers log.
     */
    protected void log( String s )
    {
        getServletContext().log( s );
    }

    /**
       Helper function to log a exception and message.
    */
    protected void log( String string, Throwable t )
    {
        getServletContext().log( string, t );
    }

    /* Helper functions to get the init parameters */

    /**
       @return The final init param value for the given name from either
       the page or the application.  This checks the page first and then
       the application if need be.
       @param name The parameter name
    */
    protected String findInitParameter( String name )
    {
        // A page-level init parameter overrides the application one. The application value is used
        // only when the page value is null.
        String value = getInitParameter( name, PageContext.PAGE_SCOPE );

        if ( null != value )
            return value;
        else
            value = getInitParameter( name, PageContext.APPLICATION_SCOPE );

        return value;
    }

    /**
       @return The init param value for the given name from the application.
       @param name The parameter name
    */
    protected String getInitParameter( String name )
    {
        return getInitParameter( name, PageContext.APPLICATION_SCOPE );
    }

    /**
       @return The Enumeration of init parameter names
    */
    protected Enumeration getInitParameterNames()
    {
        return getInitParameterNamesForScope( PageContext.APPLICATION_SCOPE );
    }
    /**
       Get the value of a specific init parameter.
    */
    protected String getInitParameter( String name, int scope )
    {
        // Only PAGE_SCOPE and APPLICATION_SCOPE carry init parameters. Any other scope throws
        // IllegalArgumentException.
        switch( scope )
            {
            case PageContext.PAGE_SCOPE:
                return getServletConfig().getInitParameter( name );

            case PageContext.APPLICATION_SCOPE:
                return getServletContext().getInitParameter( name );

            default:
                throw new IllegalArgumentException( ls.getStr( "search.taglibs.illegalScope" ) );
            }
    }

    protected Enumeration getInitParameterNamesForScope( int scope )
    {
        switch( scope )
            {
            case PageContext.PAGE_SCOPE:
                return getServletConfig().getInitParameterNames();

            case PageContext.APPLICATION_SCOPE:
                return getServletContext().getInitParameterNames();

            default:
                throw new IllegalArgumentException( ls.getStr( "search.taglibs.illegalScope" ) );
            }
    }

    protected ServletContext getServletContext()
    {
        return pageContext.getServletContext();
    }

    protected ServletConfig getServletConfig()
    {
        return pageContext.getServletConfig();
    }

    /**
     * Escapes only < > " and &. Single quotes pass through unchanged.
     */
    protected void writeHtml( JspWriter jspWriter, String html )
        throws IOException
    {
        //
        // escape html special symbols in the string < > " &
        //
        String result = Util.escapeHTML( html );
                
        jspWriter.print( result );
    }
    
    protected int translateScope( String scope )
        throws JspException
    {
        // A null scope and any unrecognised name both map to PAGE_SCOPE; no exception is raised.
        if( scope == null )
            return( PageContext.PAGE_SCOPE );

        if( scope.equalsIgnoreCase( PAGE_ID ) )
            return( PageContext.PAGE_SCOPE );
        else if( scope.equalsIgnoreCase( REQUEST_ID ) )
            return( PageContext.REQUEST_SCOPE );
        else if( scope.equalsIgnoreCase( SESSION_ID ) )
            return( PageContext.SESSION_SCOPE );
        else if( scope.equalsIgnoreCase( APPLICATION_ID ) )
            return( PageContext.APPLICATION_SCOPE );

        // unknown scopes fall back to page scope
        return PageContext.PAGE_SCOPE;
    }
}
