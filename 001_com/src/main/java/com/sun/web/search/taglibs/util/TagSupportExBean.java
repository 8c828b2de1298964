package com.sun.web.search.taglibs.util;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/** This class extends TagSupportEx by reading values of the beans the page
    keeps in its scopes.
*/
public abstract class TagSupportExBean extends TagSupportEx
{
    /**
       @return The value of the property of the bean stored under the id in the
       given scope, or null if there is no such bean.
       @param scope The scope name (page, request, session or application)
       @param id The name of the bean's attribute
       @param property The name of the bean property
    */
    protected Object getBeanValue( String scope, String id, String property )
        throws JspException
    {
        // A null id or property gives null, not an error.
        if ( null == id || null == property )
            return null;

        // The scope name is turned into a PageContext scope by translateScope.
        Object bean = pageContext.getAttribute( id, translateScope( scope ) );
        if ( null == bean )
            return null;

        try
            {
                // Properties include inherited ones, such as "class" from getClass.
                BeanInfo info = Introspector.getBeanInfo( bean.getClass() );
                PropertyDescriptor[] props = info.getPropertyDescriptors();
                for ( int i = 0; i < props.length; i++ )
                    {
                        Method getter = props[i].getReadMethod();
                        // A property without a getter is skipped, so it ends in the no-property
                        // exception.
                        if ( props[i].getName().equals( property ) && null != getter )
                            return getter.invoke( bean, new Object[0] );
                    }
            }
        catch ( Exception e )
            {
                // Introspection and getter failures keep only their text.
                throw new JspTagException( e.toString() );
            }
        // Thrown outside the try, so it is not caught and rewrapped.
        throw new JspTagException( id + ": no property " + property );
    }
}
