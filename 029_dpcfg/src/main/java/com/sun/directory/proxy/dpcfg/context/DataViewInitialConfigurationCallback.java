/*
 * Entity callback that, when base-dn is missing or blank and the server's data-view routing mode
 * is manual, makes sure excluded-subtrees holds three fixed suffixes. If the list is unset it is
 * set to those suffixes. Otherwise user values that match a suffix after lowercasing and trimming
 * are dropped, and the suffixes are appended after the remaining values. In every other case the
 * entity is left unchanged.
 */
package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityCallback;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyUnknownException;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyRuntimeException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class DataViewInitialConfigurationCallback
   implements EntityCallback
{
    private static final String EXCLUDED_SUBTREES_PROP = "excluded-subtrees";
    private static final String BASE_DN_PROP = "base-dn";
    /**
     * Kept in lowercase because user values are compared only after lowercasing and trimming.
     */
    private static final String [] SUFFIXES = 
        { "cn=proxy manager", "cn=monitor", "cn=config" };
    
   static public DataViewInitialConfigurationCallback createInitialConfigurationCallback()
   {
       return new DataViewInitialConfigurationCallback();
   }
   
   private DataViewInitialConfigurationCallback()
   {
   }
   
   public void execute(Entity entity, DirContext dirContext)  
   throws 
       NamingException, 
       VersionException
   {
      ServerEntity server;
      String baseDNString = (String)entity.getProperty(BASE_DN_PROP);
      // Only an entity with no base-dn, or a blank one, is changed.
      if (baseDNString == null || baseDNString.trim().length() == 0)
      {
         try
         {
            // If the read fails, the exception's entity is used instead, so the routing mode can
            // still be checked.
            server = new ServerEntity(dirContext);
         } 
         catch (EntityReadFailureException e)
         {
            // use the server entity carried by the exception
            server = (ServerEntity)e.getEntity();
         }
         
         ServerEntity.DataViewAutomaticRoutingMode mode = server.getDataViewAutomaticRoutingMode();
         
         if (mode == ServerEntity.DataViewAutomaticRoutingMode.MANUAL)
         {
            try
            {
               // Add default suffixes to excluded subtrees
               String[] exclusions = entity.getPropertyString(EXCLUDED_SUBTREES_PROP);

               // A null list means nothing is set yet, so the suffixes are stored in their
               // declared order.
               if (exclusions == null)
               {
                  // just set them
                  entity.setPropertyString(EXCLUDED_SUBTREES_PROP, SUFFIXES);
               }
               else
               {
                  // check each selected subtree to see if it matches and if so
                  // remove the defaults, then add them back in order to retain
                  // user defined order as much as possible
                  Set suffixes = new HashSet(Arrays.asList(SUFFIXES));
                  // Keeps each non-matching user value as written, in user order; for example,
                  // "ou=a" and "CN=Monitor " become "ou=a" followed by the three suffixes.
                  Vector values = new Vector();
                  for(int i = 0; i < exclusions.length; i++)
                  {
                     String nvalue = exclusions[i].toLowerCase().trim();
                     if (!suffixes.contains(nvalue))
                     {
                        values.add(exclusions[i]);
                     }
                  }
                  // Appended from a HashSet, so the order among the three suffixes is not fixed,
                  // and they are stored in lowercase.
                  values.addAll(suffixes);
                  entity.setPropertyString(EXCLUDED_SUBTREES_PROP, (String[])values.toArray(new String[0]));
               }
            }
            catch(PropertyException ex)
            {
               // Checked property errors are rethrown unchecked, because execute() declares only
               // NamingException and VersionException.
               throw new PropertyRuntimeException(ex);
            }
            catch(EntityPropertyUnknownException ex)
            {
               throw new RuntimeException(ex);
            }
         }
      }
   }
}
