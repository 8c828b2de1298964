package com.sun.directory.proxy.aci;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.server.DataView;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.util.Constants;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;

/**
 * Aci global config is used by the config manager to load the global aci config in memory. It receives notification
 * from the config manager upon modification. This class holds the aci related data (aci data view, aci manager dn
 * and password, number of rdns in the aci suffix, monitor wait intervals).
 * 
 * 
 */
public class AciGlobalConfig implements ConfigChangeListener {

    /*****************************************************************************************************************
     *
     * Fields
     *
     *****************************************************************************************************************/
    // Aci manager DN
    private String aciManagerDN = null;
    private String aciManagerPW = null;

    // Data view associated with these acis. If no dataview provided default to the default aci data view.

    private String aciDataViewName = null;
    private DataView aciDataView = null;

    // monitor intervals
    private int aciMonitorWaitInterval = 0;
    private int aciLDAPMonitorWaitInterval = 0;

    // cached value
    private int nb_of_rdns_in_aci_suffix = 1;

    // distribution server
    private DistributionServer distributionServer = null;

    // state of the object
    int objectState = 0; // possible state are initial = 0, valid object = 1.

    /*****************************************************************************************************************
     *
     * Constructors
     *
     *****************************************************************************************************************/

    public AciGlobalConfig(DistributionServer distributionServer) {
        this.distributionServer = distributionServer;
    }

    /*****************************************************************************************************************
     * Implements the ConfigChangeListener API
     *****************************************************************************************************************/
    @Override
    public void handleConfigUpdate(ConfigEntry configEntry, boolean checkOnly) throws ConfigException {

        // configuration entry being validated
        String newDataViewName;
        DataView newDataView;
        String newManagerDN;
        String newManagerPW;
        int newMonitorWaitInterval = 0;
        int newLDAPMonitorWaitInterval = 0;

        ConfigAttribute attr = null;

        if (configEntry == null) {
            return;
        }

        // extract the list of attributes.
        try {
            // get the aci data view
            attr = configEntry.getAttribute("aciDataView");
            if (attr != null) {
                newDataViewName = attr.getValue();
            } else {
                newDataViewName = Constants.DEFAULT_ACI_DATA_VIEW;
                Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "No aci data view configured in "
                        + configEntry.getDN() + " .");
            }
            newDataView = distributionServer.getDataViewByName(newDataViewName);
            if (newDataViewName != null && newDataView == null) {
                Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "The aci data view " + newDataViewName
                        + " configured in " + configEntry.getDN() + " does not exist.");
            }

            // get the aci manager DN to use for these acis.
            attr = configEntry.getAttribute("aciManagerDN");
            if (attr != null) {
                newManagerDN = attr.getValue();
            } else {
                newManagerDN = Constants.DEFAULT_ACI_MANAGER_DN;
            }

            // get the aci manager PW to use for these acis.
            attr = configEntry.getAttribute("aciManagerPW");
            if (attr != null) {
                newManagerPW = attr.getValue();
            } else {
                newManagerPW = "";
            }
            // newManagerDN is never null here, since it falls back to a default, so an empty
            // password always gives the anonymous warning and skips decryption.
            if (newManagerDN != null && newManagerPW.equals("")) {
                Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "aci manager DN provided but no password "
                        + configEntry.getDN() + " -- binding anonymously.");
            } else {
                // knowing that the password is ciphered compute the clear form of the password
                newManagerPW = distributionServer.getPasswordManager().decrypt(newManagerPW, null);
            }
            // get the monitoring wait interval
            attr = configEntry.getAttribute("aciMonitorInterval");
            if (attr != null) {
                // The default is 900000 ms, which is 15 minutes; the LDAP monitor interval
                // defaults to 1000 ms; both have a lower bound of 1.
                newMonitorWaitInterval = attr.getIntValue(900000, 1, true);
            } else {
                newMonitorWaitInterval = 900000;
            }
            // get the ldap monitoring wait interval
            attr = configEntry.getAttribute("aciLDAPMonitorInterval");
            if (attr != null) {
                newLDAPMonitorWaitInterval = attr.getIntValue(1000, 1, true);
            } else {
                newLDAPMonitorWaitInterval = 1000;
            }

        } catch (Exception e) {
            // If getAttribute itself throws before attr is set, attr is null or refers to the
            // previous attribute, so the reported name can be misleading.
            throw new ConfigException("Attribute " + attr.getName() + " in entry " + configEntry.getDN()
                    + " contains an invalid value.");
        }

        // When called with "checkOnly" == true, then we merely check that we
        // have a valid configuration. We save all our important shared state
        // info for the commit phase (when "checkOnly" == false).
        //
        if (checkOnly) {
            return;
        }

        // The dependency on the old data view is dropped before the commit and registered again on
        // the new view further down.
        if (aciDataView != null)
            aciDataView.getConfigEntry().unregisterDependency(configEntry);

        // After the first commit, a change of data view is flagged as static, meaning the running
        // cache does not pick it up until a restart.
        if (objectState != 0) {
            if (newDataView != null) {
                if (aciDataView == null || (aciDataView != null && !newDataView.equals(aciDataView))) {
                    configEntry.registerStaticChanges("aciDataView");
                }
            } else {
                if (aciDataView != null) {
                    configEntry.registerStaticChanges("aciDataView");
                }
            }
        }

        aciManagerDN = newManagerDN;
        aciManagerPW = newManagerPW;
        aciDataViewName = newDataViewName;
        aciDataView = newDataView;
        aciMonitorWaitInterval = newMonitorWaitInterval;
        aciLDAPMonitorWaitInterval = newLDAPMonitorWaitInterval;

        // Stash an encrypted copy of this password to the aci config dn
        if (aciManagerDN != null) {
            // The decrypted value is kept in memory and the stored copy is replaced with its
            // encrypted form.
            if (this.distributionServer.encryptPasswords) {
                configEntry.replaceAttribute("aciManagerPW",
                        distributionServer.getPasswordManager().encrypt(newManagerPW));
            }
        }

        if (aciDataView != null) {
            // compute the number of rdns of the dataview and in the aci source entry.
            nb_of_rdns_in_aci_suffix = DN.getNbOfRdns(aciDataView.getFullyNormalizedViewBaseDN());
        }

        if (aciDataView != null)
            aciDataView.getConfigEntry().registerDependency(configEntry, "\"" + configEntry.getNormalizedDN()
                    + "\" data view");

        if (objectState == 0) {
            objectState = 1;
        }
    }

    public boolean isValidCredentials() {
        // always valid when comes from the configuration.
        return true;
    }

    /*****************************************************************************************************************
     *
     * Accessors methods
     *
     *****************************************************************************************************************/
    public String getAciManagerDN() {
        return aciManagerDN;
    }

    public DataView getAciDataView() {
        return aciDataView;
    }

    public String getAciManagerPW() {
        return aciManagerPW;
    }

    public int getNb_of_Rdns_In_Aci_Suffix() {
        return nb_of_rdns_in_aci_suffix;
    }

    public String getAciDataViewName() {
        return aciDataViewName;
    }

    public DistributionServer getDistributionServer() {
        return distributionServer;
    }

    public int getMonitorWaitInterval() {
        return aciMonitorWaitInterval;
    }

    public int getLDAPMonitorWaitInterval() {
        return aciLDAPMonitorWaitInterval;
    }
}
