package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.registry.model.DirectorySourceBean;
import com.sun.directory.wps.registry.model.NTDirectorySourceBean;
import com.sun.directory.wps.registry.model.SunDirectorySourceBean;
import com.sun.directory.wps.registry.model.SynchronizationHostBean;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.xml.Log;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;

/**
 * The Model class corresponding to the SynchronizationHostBean
 * 
 */
public class SynchronizationHostModel extends BasicHostModel {

    public static final int SIGNIFICANCE_PRIMARY = 1;

    public static final int SIGNIFICANCE_SECONDARY = 2;

    private SynchronizationHostBean m_typedDelegate = null;

    protected SynchronizationHostModel() {
    }

    /**
     * Constructor which is passed a SynchronizationHostBean delegate.
     * 
     * @param typedDelegate
     *            the Synchronization host delegate
     */
    protected SynchronizationHostModel(SynchronizationHostBean typedDelegate) {
        super(typedDelegate);
        m_typedDelegate = typedDelegate;
    }

    protected SynchronizationHostBean getTypedDelegate() {
        return m_typedDelegate;
    }

    public String[] getSubComponentIDArray() {
        return m_typedDelegate.getSubcomponentIDArray();
    }

    public void addSubComponentId(String compId) {
        m_typedDelegate.addSubcomponentID(compId);
    }

    /**
     * Returns <code>SynchronizationHostBean#getHostOrderOfSignificance</code>
     */
    public int getHostOrderOfSignificance() {
        return m_typedDelegate.getHostOrderOfSignificance();
    }

    /**
     * Sets <code>SynchronizationHostBean#setHostOrderOfSignificance</code>
     * 
     * @param hostOrderOfSignificance
     *            <code>hostOrderOfSignificance</code> to be set
     */
    public void setHostOrderOfSignificance(int hostOrderOfSignificance) throws InvalidValueException {
        // Validation runs before the delegate is touched, so a rejected value leaves the stored
        // significance unchanged.
        checkValidity(this, "hostOrderOfSignificance", new Integer(hostOrderOfSignificance));
        m_typedDelegate.setHostOrderOfSignificance(hostOrderOfSignificance);
    }

    /**
     * Resolves this host and, if the delegate has no subcomponent IDs yet,
     * adds unique ones for its directory source type.
     */
    public void resolve() {
        super.resolve();
        DirectorySourceBean[] dss = m_typedDelegate.getDirectorySources();
        if (dss != null && dss.length != 0) {
            String[] ids = m_typedDelegate.getSubcomponentIDArray();
            // Subcomponent IDs are added only when none exist yet, so repeated resolve calls never
            // add more.
            if ((ids == null) || ids.length == 0)
                if (dss[0] instanceof NTDirectorySourceBean) {
                    // A host whose first directory source is NT gets two unique subcomponent IDs;
                    // a Sun one gets one, and other types get none.
                    m_typedDelegate.addSubcomponentID(m_typedDelegate.findUniqueSubcomponentID());
                    m_typedDelegate.addSubcomponentID(m_typedDelegate.findUniqueSubcomponentID());
                }
                else if (dss[0] instanceof SunDirectorySourceBean) {
                    m_typedDelegate.addSubcomponentID(m_typedDelegate.findUniqueSubcomponentID());
                }
        }

    }

    /**
     * Compares the hostname and the ports of two host models, ignoring the SSL option.
     * 
     * @param o
     *            the object to be compared
     * @return true for the same or equivalent object
     */
    public boolean equalsIgnoreSSLOption(Object o) {
        if (this == o)
            return true;

        if (!(o instanceof SynchronizationHostModel))
            return false;

        SynchronizationHostModel hostModel = (SynchronizationHostModel) o;

        // A port is compared only when both sides hold a value in 1..65535, so an unset or
        // negative port on either side never makes the hosts differ.
        if (isPortValid(getSecurePort()) && isPortValid(hostModel.getSecurePort())
                && getSecurePort() != hostModel.getSecurePort()) {
            return false;
        }

        if (isPortValid(getPort()) && isPortValid(hostModel.getPort()) && getPort() != hostModel.getPort()) {
            return false;
        }

        // Hostnames are compared case-sensitively, and two null hostnames count as equal.
        if (getHostname() != null ? !getHostname().equals(hostModel.getHostname()) : hostModel.getHostname() != null)
        return false;
        return true;
    }

    
    /**
     * Does all the IDE-woo-woo necessary to check if the state of this object is valid and, if not, reasons why it is
     * invalid. Adds such information to <code>infos</code>.
     * 
     * @param infos
     *            the object that keeps track of reasons this model is not a valid model.
     */
    protected void checkValidity(ValidityInfoList infos) throws InvalidValueException {

        super.checkValidity(infos); // Checks BasicHostModel stuff

        checkPresenceOfCredentials(infos);
        checkSecurePortWhenSSLOptionOnNTSun(infos);
        checkThatLocationIsHosted(infos);

    }

    /**
     * Check that credentials are given when necessary
     */
    protected void checkPresenceOfCredentials(ValidityInfoList infos) {

        DirectorySourceModel[] dsms = getDirectorySources();
        // Only the first directory source decides whether credentials are needed; a host with no
        // sources is never checked.
        if (dsms.length > 0) {
            // Only ActiveDirectorySources require credentials from the connect DS.
            if (dsms[0] instanceof ActiveDirectorySourceModel) {

                if (getCredentials() == null) {
                    infos.addError(ErrorID.CMM_AD_HOST_HAS_NO_CREDS, new Object[] { this });
                } else {
                    checkCredentials(infos);
                }
            }
        }
    }

    /**
     * If "Use Secure Port" is specified for Sun, the secure port value must be defined.
     */
    protected void checkSecurePortWhenSSLOptionOnNTSun(ValidityInfoList infos) throws InvalidValueException {

        DirectorySourceModel[] dsms = getDirectorySources();
        if ((dsms.length != 0) && (dsms[0] instanceof SunDirectorySourceModel)) {
            if (getPortSSLOption()) {
                // A negative secure port counts as undefined here; zero passes this check.
                if (getSecurePort() < 0) {
                    infos.addInfo(new ValidityInfo(ValidityCode.ERROR, new WPSyncException(
                        ErrorID.CMM_VALID_SECURE_PORT_FOR_SSL_HOST_1, toString())));
                }
            }
        }
    }

    protected void checkThatLocationIsHosted(ValidityInfoList infos) throws InvalidValueException {
        try {
            DirectorySourceModel[] dsms = getDirectorySources();
            for (int k = 0; (dsms != null) && (k < dsms.length); k++) {
                DirectorySourceModel dsm = dsms[k];
                //
                // Right now only LDAP has a baseDN.
                //
                if ((dsm instanceof LDAPDirectorySourceModel)) {

                    // A connection is opened for each LDAP source; if it cannot be created, the
                    // remaining sources are skipped without any warning.
                    LDAPConnection ldc = PSWUtilities.createLdapConnection(this);
                    //
                    // Cannot proceed if we cannot get the required objects
                    //
                    if (ldc == null) {
                        return;
                    }
                    SyncScopeDefinitionSetModel[] ssdss = dsm.getSyncScopeDefinitionSetArray();
                    for (int j = 0; (ssdss != null) && (j < ssdss.length); j++) {
                        String baseDn = ssdss[j].getLocation();
                        try {
                            //
                            // If the location cannot be read from this host,
                            // an LDAPException is thrown and a warning is given.
                            //
                            if (baseDn != null) {
                                // Reading the location entry only proves it can be reached from
                                // this host; a failure gives a warning, not an error, and checking
                                // goes on.
                                ldc.read(baseDn);
                            }
                        } catch (LDAPException e) {
                            // Concatenating with "" turns a null hostname or ID into the text
                            // "null" instead of failing.
                            Object[] args = { getHostname() + "", new Integer(getPort()), dsm.getId() + "",
                                    baseDn };
                            infos.addWarning(ErrorID.CMM_LOCATION_IS_NOT_ON_HOST_4, args);
                        }
                    }
                    try {
                        // Disconnect failures are only logged, so they never change the validity
                        // result.
                        ldc.disconnect();
                    } catch (LDAPException de) {
                        Log.audit.warning("LDAP_EXCEPTION_MSG_1", de.getLDAPErrorMessage());
                    }
                }
            }
        } catch (LDAPException lde) {
            Log.audit.warning("LDAP_EXCEPTION_MSG_1", lde.getLDAPErrorMessage());
        }
    }

    protected boolean isPortValid(int candidatePort) {
        // Valid range is 1..65535; 0 and negatives mean no usable port.
        if (candidatePort > 0 && candidatePort <= 65535)
            return true;
        return false;
    }
    
    private void addSubcomponentID(String id)
    {
      if(id != null) m_typedDelegate.addSubcomponentID(id);
    }


}
