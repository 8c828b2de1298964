package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.SunDirectorySourceBean;

/**
 * The Model class corresponding to the SunDirectorySourceBean
 * 
 */
public class SunDirectorySourceModel extends LDAPDirectorySourceModel {

    public static final int DEFAULT_LDAP_PORT = 389;

    /* The SAINT ssl option value, used when there is no adapter delegate */
    private boolean m_saintSSLOption = false;

    private boolean m_onDemandSSLOption = false;

    protected SunDirectorySourceModel() {
    }

    /**
     * Constructor which is passed a Sun directory source bean delegate.
     * @param delegate the Sun directory source bean
     */
    protected SunDirectorySourceModel(SunDirectorySourceBean delegate) {
        super(delegate);
    }

    /**
     * Does all the IDE-woo-woo necessary to check if the state of this object
     * is valid and, if not, reasons why it is invalid.  Adds such information to
     * <code>info</code>.
     * @param info the object that keeps track of reasons this model is not a valid model.
     * @exception InvalidValueException if a getter method fails.
     */
    protected void checkValidity(ValidityInfoList info) throws InvalidValueException {

        super.checkValidity(info);

        SynchronizationHostModel[] hosts = getHostsArray();
        // With exactly two hosts, both must agree on the port SSL option; one host or more than
        // two is not checked here.
        if (hosts.length == 2 && hosts[0].getPortSSLOption() != hosts[1].getPortSSLOption()) {
            Object[] args = { getDisplayName() };
            info.addError(ErrorID.CMM_DS_PORT_SSL_OPTION_MISMATCH_1, args);
        }

    }

    public DirectorySourceModel makeDeepCopy(){
        SunDirectorySourceModel model =(SunDirectorySourceModel) super.makeDeepCopy();
        // The SSL options are copied explicitly after the base deep copy; when the copy has no
        // adapter delegate they live only in its own fields.
        model.setSaintSSLOption(getSaintSSLOption());
        model.setOnDemandSSLOption(getOnDemandSSLOption());
        return model;
    }
   
    public boolean isConfigurationRepository() {
        boolean isConfig = false;
        String displayName = getDisplayName();
        if (displayName != null) {
            // The configuration repository is recognised only by this display name prefix, so
            // renaming such a source changes the result; a null name gives false.
            isConfig = displayName.startsWith("ConfigurationDirectory");
        }
        return isConfig;
    }

    /**
     * Get onDemand SSL option
     * 
     * @return boolean value
     */
    public boolean getOnDemandSSLOption() {
        boolean opt = false;
        // With an adapter delegate the adapter value wins and the local field is ignored, even if
        // it was set differently.
        AdapterBean adapter = getAdapterDelegate();
        if (adapter != null) {
            opt = adapter.getSubcomponentRemoteDirectorySSLOption();
        }
        else {
            opt = m_onDemandSSLOption;
        }
        return opt;
    }

    /**
     * Set onDemand SSL option
     * 
     * @param option
     *            boolean value to set as ssl option
     */
    public void setOnDemandSSLOption(boolean option) {
        AdapterBean adapter = getAdapterDelegate();
        if (adapter != null) {
            adapter.setSubcomponentRemoteDirectorySSLOption(option);
        }
        // The field is always updated so the value survives if the adapter delegate is later
        // absent.
        m_onDemandSSLOption = option;

    }

    /**
     * Get Saint SSL option
     * 
     * @return boolean value
     */
    public boolean getSaintSSLOption() {
        boolean opt = false;
        // With an adapter delegate the value comes from the adapter server port SSL option, not
        // from the local field.
        AdapterBean adapter = getAdapterDelegate();
        if (adapter != null) {
            opt = adapter.getAdapterServerPortSSLOption();
        }
        else {
            opt = m_saintSSLOption;
        }
        return opt;
    }

    /**
     * Set saint SSL option
     * 
     * @param option
     *            boolean value to set as ssl option
     */
    public void setSaintSSLOption(boolean option) {
        AdapterBean adapter = getAdapterDelegate();
        if (adapter != null) {
            adapter.setAdapterServerPortSSLOption(option);
        }
        // The field is always updated, whether or not an adapter delegate exists.
        m_saintSSLOption = option;
    }
    

}
