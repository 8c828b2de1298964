package com.sun.directory.proxy.dpcfg.generic;

import com.sun.directory.common.DN;

import java.util.HashSet;
import java.util.Set;

import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/**
 * Holds and reads the compatibility flags of a server.
 */
public class CompatFlagAttr {
    
    private DirContext _ctx;
    
    private static final String _baseDN =  "cn=config";
    private static final String _compatFlagAttrName = "compatFlag";
  
    private Set _compatFlagStr; // compatFlag attribute values

    private static CompatFlagAttr _compatFlag = null;

    private CompatFlagAttr(DirContext ctx)
    {
      _ctx = ctx;
      _compatFlagStr = null;
    }
    
    
    public static CompatFlagAttr getInstance(DirContext ctx)
    {
        // The static field is never assigned, so each call creates a new instance and the cached
        // flag set is per instance only.
        if (_compatFlag==null)
        {
            return new CompatFlagAttr(ctx);
        }
        return _compatFlag;
    }
    
    /**
     *  Retrieve the version from the compatibility flag name
     */
    public static String extractVersionFromCompatFlagName(String flagName)
    {
      int pos = flagName.lastIndexOf("-");
      // Text after the last hyphen, e.g. "feature-x-11.1" gives "11.1"; with no hyphen the whole
      // name is returned.
      return flagName.substring(pos+1);
    }
     
    /**
     *  Extract the feature name from the compatibility flag name
     */
    public static String extractFeatureFromCompatFlagName(String flagName)
    {
      int pos = flagName.lastIndexOf("-");
      // Text before the last hyphen, e.g. "feature-x-11.1" gives "feature-x"; with no hyphen
      // substring(0,-1) throws.
      return flagName.substring(0,pos);
    }
     
    /**
     *  Get the compat attr previous retrieved if possible and retrieve it if not done.
     */
    private Set get()
        throws VersionException
    {
        // Flags are read from the server once per instance and reused afterwards.
        if (_compatFlagStr!=null)
            return _compatFlagStr;

        try
        {
            _compatFlagStr = readCompatFlags(_ctx);
            
        }catch(EntityReadFailureException e)
        {
            // Read failures are reported uniformly as a VersionException.
            throw new VersionException(1);
        }catch (NamingException e)
        {
            throw new VersionException(1);
        }
        catch (VersionException e)
        {
            // pass this one on.
            throw e;
        }
        return _compatFlagStr;
    }

    /**
    *  Get the compat attr value
    */
    public static Set getValue(DirContext ctx)
        throws VersionException
    {
       CompatFlagAttr vendorVersion = getInstance(ctx);
       return vendorVersion.get();
    } 

    /**
    * Read all server's compatFlagnames from server
    * 
    * @return a set of (String)
    */
    private Set readCompatFlags(DirContext dirCtx) 
        throws EntityReadFailureException, NamingException, VersionException
    {
        Set values = new HashSet();
        try {
            Name jndiName = DN.getJNDIName(_baseDN);
            // Only the compatFlag attribute of cn=config is requested, so at most one attribute
            // comes back; when it is absent the empty set is returned.
            Attributes attributes = dirCtx.getAttributes(jndiName, new String[] {_compatFlagAttrName});
            NamingEnumeration enumAttr = attributes.getAll();
            if (enumAttr.hasMore()) {
              Attribute attr = (Attribute)enumAttr.next();
              NamingEnumeration enumValues = attr.getAll();
              while(enumValues.hasMore()) {
                values.add((String)enumValues.next());
              }
            } 
            return values;
        } catch (NamingException e) {
            throw e;
        }
    }
}
