/*
 * Finds and caches the DN of one plugin's configuration entry. ldapsearchEntryDN searches the
 * subtree under "cn=plugins, <base DN>" for an nsSlapdPlugin entry whose cn equals the plugin
 * name, and reports a missing entry as SlapyException ID 21. reloadEntryDNsCache turns ID 21 into
 * a cached null, while getDefaultEntryDN builds the expected DN from the plugin type without
 * contacting the directory. Only entry ID 0 is handled by these three methods.
 */
package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import java.util.HashMap;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;


/**
 * The cache of configuration entry/entries related to a specific plugin
 * in the SLAPD.
 *
 */
class PluginEntryDNsCache extends SlapyEntityEntryDNsCache
{
    /**
     * The argument must be the Plugin whose DN is cached. _DNs maps the decimal string of an entry
     * ID, such as "0", to its DN.
     */
    protected PluginEntryDNsCache(Plugin indexedAttr)
    {
        _entity = indexedAttr;
        _DNs = new HashMap();
    }


    protected int[] getSupportedEntryNameIDs ()
    {
		// Entry IDs come from PluginPropDesc, not from LogPropDesc.
		return PluginPropDesc.getEntryNameIDs();
    }

    /**
     * Searches entity's DNs from DS configuration, using ldapsearch.
     * If this method is called on a particular entity ID which the particular entity does not support,
     * a SlapyException is thrown.
     */
    protected static DN ldapsearchEntryDN(DirContext ctx, SlapyEntity entity, int entryNameID)
		throws SlapyException {

		// This cast sits outside the try, so a non-Plugin entity fails with ClassCastException
		// rather than SlapyException.
		String pluginName = ((Plugin)entity).getPluginName();
		DN dnResult = null;
		try {
			switch (entryNameID) {
                case 0:

                    if (pluginName == null)
				        throw new SlapyException(
					        new IllegalArgumentException(
					        "Plugin Name is missing in Plugin desc to establish the Cache"));

                    String pluginEntryDN = null;

                    SearchControls ctls = new SearchControls();

					// Subtree scope also finds plugins nested deeper, such as entries under
					// cn=frontends.
					ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);

                    // The plugin name is supplied as a filter argument for {0}, so JNDI escapes
                    // special characters instead of splicing raw text into the filter.
                    String filter = "(&(objectclass=nsSlapdPlugin)(cn={0}))";

					String baseSearchDn = "cn=plugins, " + SlapyContext.getBaseDN();

                             	Name jndiName = DN.getJNDIName (baseSearchDn);                            

					NamingEnumeration answer =ctx.search (jndiName,
														filter, new Object[] { pluginName }, ctls);
					
					// Only the first match is used; any further results are ignored.
					if (answer.hasMore()) {

		            	SearchResult sr = (SearchResult)answer.next();

		            	String rdn = DN.JNDINameToDN(sr.getName());
		            
					 	// The result name is relative to the search base, so the base is appended:
					 	// "cn=foo,cn=frontends" becomes "cn=foo,cn=frontends,cn=plugins, <base
					 	// DN>".
					 	pluginEntryDN = rdn + "," + baseSearchDn;
					}             
										
					answer.close();
					// A missing match, or a string DN.isDN rejects, ends as exception ID 21, which
					// Plugin.getEntryDN and reloadEntryDNsCache treat as a missing entry.
					if (pluginEntryDN != null
						&& DN.isDN(pluginEntryDN))
						dnResult = new DN(pluginEntryDN);
					else { 
						// 21: the entity does not exist
						SlapyException slapyEx = 
							new SlapyException(
								21,
								new Vector());
                  		throw slapyEx;
					}
                    break;

                default:
                    throw new SlapyException(
                        new IllegalArgumentException(entryNameID + " is not a entity DN Name ID for plugins"));
            }
		}
	catch (NamingException ne) {
   		 	// Only NamingException is wrapped here. The ID 21 and illegal-argument SlapyExceptions
   		 	// thrown inside the try pass through unchanged.
   		 	throw new SlapyException(ne);
	    	}

        return dnResult;
	}
	


    /**
     * Searches entity's DN with ldapsearch and stores it in the cache.
     * A missing entry is cached as null.
     * If this method is called on a particular entity ID which the particular entity does not support,
     * a SlapyException is thrown.
     */
    protected void reloadEntryDNsCache(DirContext ctx, int entryNameID)
		throws SlapyException {

		switch (entryNameID) {
	
            case 0:
				DN mainEntryDN = null;
				try {
    		    	mainEntryDN = ldapsearchEntryDN(ctx, (Plugin)_entity, entryNameID);
				}
				catch (SlapyException se) {
					if ( se.getExceptionId() != 21)
							throw se;
				}
                // Stored under key "0"; a missing entry is stored as null rather than left absent.
                _DNs.put(""+entryNameID, mainEntryDN);
                break;
	
	        default:
                throw new SlapyException(
                    new IllegalArgumentException(entryNameID + " is not a entity DN Name ID for plugins"));
        }
    }

    protected static DN getDefaultEntryDN(SlapyEntity entity, int entryNameID, String pluginType) {

	    String pluginName;
	    pluginName = ((Plugin)entity).getPluginName();

        DN entryDN;
        switch (entryNameID) {

            case 0:
				// pluginType must be non-null for ID 0. For example, name "foo" with type
				// "FRONTEND" gives "cn=foo, cn=frontends, cn=plugins, <base DN>", while an
				// unrecognized type gives "cn=foo, cn=plugins, <base DN>".
				if (pluginType.equalsIgnoreCase("frontend")) 
                	entryDN = new DN("cn=" + pluginName + ", cn=frontends, cn=plugins, "
                            + SlapyContext.getBaseDN());

				else if (pluginType.equalsIgnoreCase("pwdstoragescheme") ||
						 pluginType.equalsIgnoreCase("reverpwdstoragescheme"))
                	entryDN = new DN("cn=" + pluginName + ", cn=Password Storage Schemes, cn=plugins, "
                            + SlapyContext.getBaseDN());
				else 
               		entryDN = new DN("cn=" + pluginName + ", cn=plugins, "
                            + SlapyContext.getBaseDN());
				break;

            default:
                // Unlike the two search methods, an unsupported ID returns null here instead of
                // throwing.
                entryDN = null;
                break;
        }

        return entryDN;

    }

}
