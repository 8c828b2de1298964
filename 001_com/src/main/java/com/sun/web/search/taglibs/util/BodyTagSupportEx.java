package com.sun.web.search.taglibs.util;

import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

/** This class extends javax.servlet.jsp.tagext.BodyTagSupport
    by adding the methods to access init params
*/
public abstract class BodyTagSupportEx extends BodyTagSupport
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
     * State from this invocation is dropped before the superclass ends the tag, so a reused
     * handler starts without it.
     */
    public int doEndTag() throws JspException
    {
        clearServiceState();
        return( super.doEndTag() );
    }

    /**
     * Both kinds of state are cleared before the superclass release drops pageContext and the
     * parent.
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
        // Uses pageContext, so it only works while the tag is attached to a page.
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
       @return The init param value for the given name from the application.
       @param name The parameter name
    */
    protected String getInitParameter( String name )
    {
        return getInitParameter( name, PageContext.APPLICATION_SCOPE );
    }

    /**
       @return The final init param value for the given name from either
       the page or the application.  This checks the page first and then
       the application if need be.
       @param name The parameter name
    */
    protected String findInitParameter( String name )
    {
        // A value set on the page's servlet config overrides the application value of the same
        // name. An application value is used only when the page value is null.
        String value = getInitParameter( name, PageContext.PAGE_SCOPE );

        if ( null != value )
            return value;
        else
            value = getInitParameter( name, PageContext.APPLICATION_SCOPE );

        return value;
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
        // Only PAGE_SCOPE and APPLICATION_SCOPE carry init parameters. Request and session scopes
        // throw IllegalArgumentException.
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

    protected int translateScope( String scope )
        throws JspException
    {
        // A null scope and any unrecognised name both map to PAGE_SCOPE, so this never throws
        // despite its signature.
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
