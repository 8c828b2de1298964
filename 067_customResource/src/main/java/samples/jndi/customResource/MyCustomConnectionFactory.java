/*
 * JNDI object factory that builds a new MyBean on each lookup and copies the String content of the
 * Reference's "info" address into it.
 */
package samples.jndi.customResource;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 *  Demo factory for Custom Resources. Factory that returns MyBean
 * 
 */
public class MyCustomConnectionFactory implements ObjectFactory{
    
    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment) throws NamingException {
        MyBean bean = new MyBean();
        // Assumes obj is a Reference with an "info" address holding a String; otherwise the cast
        // or the null address throws instead of a NamingException.
        bean.setInfo((String)((Reference)obj).get("info").getContent());
        return bean;
    }
    
}
