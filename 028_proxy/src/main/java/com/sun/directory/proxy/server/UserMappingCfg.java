package com.sun.directory.proxy.server;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.util.DN;

/**
 * userMappingCfg objects hold the information related to internal bindDN objects.
 * This class is meant to be used only for internal binds and
 * not for the scenarios where clients make bind requests.
 */

public class UserMappingCfg
       implements ConfigChangeListener
{
  DistributionServer distributionServer;
  /**
   * 0 until the first full update succeeds, then 1, so the change listener is registered only
   * once.
   */
  int objectState;
  String configEntryDN;
  String bindDN;
  String bindPW;
  String mappedDN;
  String mappedPW;

  public
  UserMappingCfg(DistributionServer distributionServer, ConfigEntry configEntry)
  {
    this.distributionServer = distributionServer;
    configEntryDN = configEntry.getNormalizedDN();
    objectState   = 0;
  }

  public
  void initialize(DistributionServer distributionServer)
  {
    this.distributionServer = distributionServer;
  }

  /**
   * Validates the provided user mapping configuration entry and, unless only
   * a check is requested, registers the internal bind DN it describes.
   *
   * @param  configEntry  The user mapping configuration entry.
   * @param  checkOnly    Whether to only validate the entry.
   *
   * @throws  ConfigException  If the entry is not valid.
   */

  public
  void handleConfigUpdate(ConfigEntry configEntry, boolean checkOnly)
       throws ConfigException
  {
    String[] dns = null;
    // bindDN must be present, single-valued and non-empty.
    ConfigAttribute attr = configEntry.getAttribute("bindDN");
    if (attr == null)
    {
         throw new ConfigException("No value provided for required attribute "
                               + "bindDN"
                               + " in user mapping entry " + configEntry.getDN());
    }

    dns = attr.getValues();
    if ((dns == null) || (dns.length == 0) || (dns[0].length() == 0))
    {
      throw new ConfigException("No value provided for required attribute " +
                    "bindDN" +
                    " in user mapping entry " + configEntry.getDN());
    }
    if (dns.length > 1)
    {
      throw new ConfigException("Attribute " +
                    "bindDN" +
                    " in user mapping entry " + configEntry.getDN() +
                    " must be single-valued.");
    }

    boolean onErrorReturnNull=true;
    // With the flag true, normalize returns null on a bad DN instead of throwing, which is turned
    // into a ConfigException.
    String normalizedBindDN =  DN.normalize(dns[0], null, onErrorReturnNull); 
    if(normalizedBindDN == null)
    {
      throw new ConfigException("Attribute " +
                    "bindDN" +
                    " in user mapping entry " + configEntry.getDN() +
                    " is not valid.");
    }

    String[] pws = null;
    attr = configEntry.getAttribute("bindPW");
    if (attr == null)
    {
	  throw new ConfigException("No value provided for required attribute "
				+ "bindPW" 
				+ " in user mapping entry " + configEntry.getDN());
    }

    pws = attr.getValues();
    if ((pws == null) || (pws.length == 0) || (pws[0].length() == 0))
    {
      throw new ConfigException("No value provided for required attribute " +
			"bindPW" + 
			" in user mapping entry " + configEntry.getDN());
    }
    if (pws.length > 1)
    {
      throw new ConfigException("Attribute " +
			"bindPW" + 
			" in user mapping entry " + configEntry.getDN() +
                    	" must be single-valued.");
    }

    // Get the password, decrypting it if appropriate.
    String decryptedBindPW = pws[0];
    // The stored value may be encrypted; a null result means it could not be decrypted and the
    // entry is refused.
    decryptedBindPW = distributionServer.passwordManager.decrypt(decryptedBindPW, null);
    if(decryptedBindPW == null)
    {
      throw new ConfigException("Unable to decrypt bind password for user mapping entry " 
				+ configEntry.getDN());
    }

    String resolvedMappedDN;
    String resolvedMappedPW;

    // A mapped DN is not required.  If specified, make sure there is only one mapped DN
    attr = configEntry.getAttribute("mappedDN");
    if (attr == null)
    {
      // With no mappedDN, the internal bind falls back to the server's anonymous mapping.
      resolvedMappedDN = distributionServer.anonymousMappedDN;
      resolvedMappedPW = distributionServer.anonymousMappedPW;
    }
    else
    {
      String[] mappedDNValues = attr.getValues();
      if ((mappedDNValues != null) && (mappedDNValues.length > 1))
      {
        throw new ConfigException("Attribute " +
				"mappedDN" +
                            	" in user mapping entry " + configEntry.getDN() +
	                        " must be single-valued.");
      }

      resolvedMappedDN = mappedDNValues[0];

    // A mapped password is not required.
      attr = configEntry.getAttribute("mappedPW");
      if (attr == null)
      {
        resolvedMappedPW = distributionServer.anonymousMappedPW;
      }
      else
      {
        String[] mappedPWValues = attr.getValues();
        resolvedMappedPW = mappedPWValues[0];
        if ((resolvedMappedPW != null) && (resolvedMappedPW.length() != 0))
        {
          resolvedMappedPW = distributionServer.passwordManager.decrypt(resolvedMappedPW, null);
        }

        // An empty mapped password forces the anonymous DN as well, overriding any given mappedDN.
        if ((resolvedMappedPW == null) ||
          (resolvedMappedPW.length() == 0))
        {
          //If the password is empty, mapped id is anonymous.
          resolvedMappedDN = distributionServer.anonymousMappedDN;
          resolvedMappedPW = distributionServer.anonymousMappedPW;
        }
      }
    }

    // Verify that the provided bind DN is unique.
    if((bindDN == null) || (!(normalizedBindDN.equals(bindDN))))
    {
      if( distributionServer.isInternalBindDNRegistered(normalizedBindDN) )
      {
        throw new ConfigException("User mapping definition for dn: " 
			      + normalizedBindDN + " must be unique.");
      }
    }

    // A check-only call stops before anything is registered or rewritten.
    if(checkOnly)
    {
       return;
    }

    // The configuration is acceptable, so replace any previous registration.
    if(!distributionServer.startupInProgress())
    {
	// For update
    	distributionServer.unregisterInternalBindDN(bindDN);
    }

    bindDN = normalizedBindDN;

    attr = configEntry.getAttribute("bindPW");
    // Passwords are written back encrypted into the entry; the decrypted one goes only to the
    // registration.
    configEntry.replaceAttribute("bindPW",
                      distributionServer.passwordManager.encrypt(attr.getValue())) ;

    attr = configEntry.getAttribute("mappedPW");
    if(attr != null)
    {
       configEntry.replaceAttribute("mappedPW",
                      distributionServer.passwordManager.encrypt(attr.getValue().toString()) );
    }

    //bindPW is passed decrypted. (not stored in config)
    distributionServer.registerInternalBindDN(normalizedBindDN, decryptedBindPW, 
					     resolvedMappedDN, resolvedMappedPW);

    if (objectState == 0)
    {
    	objectState = 1;
    	configEntry.registerChangeListener(this);
    }
  }

  public String getNormalizedConfigEntryDN() {
    return configEntryDN; 
  }
}
