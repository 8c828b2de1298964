package com.sun.directory.dcc.ads;

import com.sun.directory.proxy.dpcfg.context.ServerEntity;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

/**
   Miscellaneous DCC operations
*/
public class ADSUtils {

    private static final Logger logger = Logger.getLogger("com.sun.directory.dcc.ads");
    private static final String CLASS = "ADSUtils";

    /**
       Add or remove entries in the root ACI attribute and in the PTA
       plugin configuration that grant or deprive the DCC Administrator
       users defined in this ADS instance the ability to access contents of
       this ADS instance.
       <P>The method does not restart the Directory if necessary, it is
       up to the caller to do so if indicated by the returned value.

       @param dirCtx A dircontext opened on this instance of the
       Directory server with sufficient privileges to modify its
       configuration.

       @param enable Whether DCC access is to be made possible. If true,
       perform modifications to enable access, if false, remove such
       modifications. 

       @param dccURLs  An array of URLs representing the DCC to contact 
       for Pass Through Authentication.

       @return Returns true if the PTA plugin configuration was changed,
       which requires a Directory restart.
    */
    public static boolean setupDSForDCCAccess(DirContext dirCtx, boolean enable, String[] dccURLs)
	throws NamingException, SlapyException {
                               
	// The PTA plugin is updated before the root ACI. Only the PTA result is returned, because only
	// a plugin change calls for a restart.
	boolean ptaChanged;
        ptaChanged = setupPTAForDCCAccess(dirCtx, enable, dccURLs);
	setupRootACIForDCCAccess(dirCtx, enable);
        return ptaChanged;
    }

    /**
       Add or remove values in the aci attribute of the root entry
       granting DCC Admin access to an instance of the Directory.
    
       @return True if the aci attribute was modified by
       this function.
    */
    static boolean setupRootACIForDCCAccess(DirContext dirCtx, boolean enable) 
                    throws NamingException {

        final String METHOD = "setupRootACIForDCCAccess";
        logger.entering(CLASS, "setupRootACIForDCCAccess");
	// The empty name addresses the root entry.
	Attributes currentAttrs = dirCtx.getAttributes("", new String[] {"aci"});
        Attribute currentAttr = currentAttrs.get("aci");
        Attribute newAttr = new BasicAttribute("aci");
        ModificationItem modItem = null;

	if (enable) {
	    // Each ACI is added only when absent, so the ADD modification never carries a value that
	    // is already present. With no values to add, nothing is written and false is returned.
	    if ((currentAttr == null) || (!currentAttr.contains(getAdminACI1()))) { 
                newAttr.add(getAdminACI1()); 
            }
	    if ((currentAttr == null) || (!currentAttr.contains(getAdminACI2()))) { 
                newAttr.add(getAdminACI2()); 
            }
            if (newAttr.size() >= 1) {
                modItem = new ModificationItem(DirContext.ADD_ATTRIBUTE, newAttr);
            }
	} else {
	    // Only values that are actually present are removed, so the REMOVE modification never
	    // names a missing value.
	    if ((currentAttr != null) && (currentAttr.contains(getAdminACI1()))) { 
                newAttr.add(getAdminACI1()); 
            }
	    if ((currentAttr != null) && (currentAttr.contains(getAdminACI2()))) { 
                newAttr.add(getAdminACI2());
            }
            if (newAttr.size() >= 1) {
                modItem = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, newAttr);
            }            
	}
        boolean result;
        if (modItem !=null) {
            // Both ACI values go in one modification.
            dirCtx.modifyAttributes("", new ModificationItem[] {modItem});
            result = true;
        } else {
            result = false;
        }
        logger.exiting(CLASS, "setupRootACIForDCCAccess");
        return result;
    }

    /**
     * Presence is tested by exact string match against this text. Any change to the wording means
     * ACIs written with the old text are no longer found or removed.
     */
    public static String getAdminACI1()
    {
	return ("(targetattr = \"*\") (version 3.0; acl " +
		"\"Enable full access for Directory Services Managers\"; " +
		"allow (all)(userdn = \"ldap:///" + 
		ADSContext.getCentralAdminDN("*") + "\");)");
    }

    public static String getAdminACI2()
    {
	return ("(targetattr = \"aci\") (targetscope = \"base\") " +
		"(version 3.0; acl " +
		"\"Enable root ACI modification by Directory Services Managers\"; " +
		"allow (all)(userdn = \"ldap:///" + 
		ADSContext.getCentralAdminDN("*") + "\");)");
    }

    /**
       Add entries in Pass Through Authentication plugin entry to
       direct requests for Dcc users to DScc. 
        
       @param dirCtx A dircontext opened on this instance of the
       Directory server, with sufficient privileges to modify its
       configuration.  
    
       @param dccURLs  An array of URLs representing the DCC to contact 
       for Pass Through Authentication.
    
       @return Returns whether the plugin configuration was modified 
       by this method.
    */
    static boolean setupPTAForDCCAccess(DirContext dirCtx, boolean enable, String[] dccURLs) 
	throws SlapyException {

	SlapyContext slapyCtx = new SlapyContext(dirCtx);
	Map propValues =  slapyCtx.getPluginProperties(PTAConfig.PLUGIN_NAME, PTAConfig.getPropNames());
        
	// The constructor copies the argument array into its own list, so editing newConfig leaves
	// currentConfig unchanged for the comparison below.
	PTAConfig currentConfig = new PTAConfig(propValues);
	PTAConfig newConfig = new PTAConfig(propValues);
        
        // Remove entry for DCC with the same DN 
	newConfig.removeAllURLsWithDN(ADSContext.getRegistryBaseDN());
        // Keep enabled only if other URLs remain
	newConfig.setEnabled(newConfig.getURLs().size() >= 1);
        
	if (enable) {
	    for (int i=0; i < dccURLs.length; i++) {
		// Each entry is a DCC URL, then "/", then the registry base DN. Earlier entries with that
		// DN were removed above, so repeating enable does not duplicate them.
		newConfig.addURL(dccURLs[i] + "/" + ADSContext.getRegistryBaseDN());
	    }
	    newConfig.setEnabled(true);
	}            

        boolean result;
	// Comparison includes URL order, so a reordered list counts as a change and is written back.
	if (newConfig.equals(currentConfig)) {
	    //No need to re-write the file -> no need to restart the server.
            result = false;
	} else {
	    slapyCtx.setPluginProperties(PTAConfig.PLUGIN_NAME, 
                                         newConfig.getPropValues());   
	    // Restart required.
            result = true;
	}
        return result;
    }
    
    /**
       Add or remove this DCC's URL in the console administration
       settings of a DPS instance. Returns whether a restart is required.
    */
    public static boolean setupDpsForDccAccess(DirContext dirCtx, boolean enable,
                                               ADSContext adsCtx, boolean repair)
        throws Exception
    {
        boolean restartRequired = false;
        ServerEntity serverEntity = new ServerEntity(dirCtx);

        // Retrieve the current DCC url property
        Set dccUrls = serverEntity.getConsoleAdministrationServerUrls();
        if (dccUrls == null)
            dccUrls = new HashSet();

        // This DCC is identified by the provider URL of the ADS context's environment.
        String thisDccUrl = (String)adsCtx.getDirContext().getEnvironment().get(
            javax.naming.Context.PROVIDER_URL);
            
        if (enable)
        {
            // The URL set was read before this recursive disable. The enable step therefore writes
            // back that earlier set plus this URL, and the restart flag from the disable call is
            // discarded.
            if (repair)
            {
                // Recursively try to disable DCC, and then enable DCC.
                setupDpsForDccAccess(dirCtx, 
                                     false /*enabled*/,
                                     adsCtx,
                                     false /*repair*/);
            } 
            // Add this DCC's url
            dccUrls.add(thisDccUrl);
            // Set the administrator container DN as administration base DN
            serverEntity.setConsoleAdministrationBaseDN(
                ADSContext.getAdministratorContainerDN());
        }
        else
        {
            // Removing an absent URL changes nothing, but the properties are still written back
            // below.
            dccUrls.remove(thisDccUrl);
        }

        serverEntity.setConsoleAdministrationServerUrls(dccUrls);
        // The restart flag is read before the properties are written.
        restartRequired = serverEntity.isRestartRequired();
        serverEntity.writePropertiesToServer();

        return restartRequired;
    }

}
