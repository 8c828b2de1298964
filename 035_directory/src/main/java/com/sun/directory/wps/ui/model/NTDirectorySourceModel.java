package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.CROMBeanFactory;
import com.sun.directory.wps.registry.model.NTDirectorySourceBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

/**
 * UI Model for an NT directory source.
 */
public class NTDirectorySourceModel extends DirectorySourceModel
    implements WindowsDirectorySourceModel
{
    /**
     * Constructor.
     */
    public NTDirectorySourceModel() {
        // Starts with a new empty bean from the factory.
        this(CROMBeanFactory.getInstance().createNTDirectorySourceBean());
    }

    private NTDirectorySourceBean m_typedDelegate = null;

    /**
     * Constructor.
     * @param delegate the registry bean representing the NT directory
     * source this model maps to.
     */
    protected NTDirectorySourceModel(NTDirectorySourceBean delegate) {
        super(delegate);
        m_typedDelegate = delegate;
    }

    /**
     * Adds a warning if the source doesn't have exactly one host.
     */
    protected void checkValidity(ValidityInfoList info) throws InvalidValueException {
        super.checkValidity(info);
        // Zero hosts or more than one host gives only a warning, not an error.
        if (getHostsArray().length != 1) {
            Object[] args = { this.getDisplayName() };
            info.addInfo(new ValidityInfo(ValidityCode.WARNING, new WPSyncException(ErrorID.CMM_NT_HOSTS_OOB_1, args)));
        }
    }

    /**
     * Set the AdapterServerPortSSLOption in the adapter configuration.
     */
    protected void setAdapterServerPortSSLOption() throws InvalidValueException {
        try {
            AdapterBean adapter =
                getActiveConfiguration().findOrCreateAdapterBean(getAdapterId());
            // A null adapter is silently skipped; only registry failures become an exception, and
            // the cause is dropped.
            if (adapter != null) {
                adapter.setAdapterServerPortSSLOption(true);
            }
        } catch (RegistryFacadeException e) {
            throw new InvalidValueException(ErrorID.CROM_INTERNAL_ERROR);
        }
    }

    /*
     * The domain name is stored as the display name.
     * Spaces, tabs, commas and equals signs are not allowed in it.
     */
    public void setDomainName(String domainName) throws InvalidValueException {

        // Null or empty names are rejected before the character scan.
        if ( domainName == null || domainName.length() == 0) {
            throw new InvalidValueException(ErrorID.CMM_INVALID_NT_DOMAIN_NAME);
        } else {

            //verify if any bad character exist
            boolean bFound = false;

            for (int x = 0; x < domainName.length(); x++)   {
                char c = domainName.charAt(x);
                // Rejects the name on the first space, tab, comma or equals sign; other whitespace
                // such as newlines passes.
                if (c == ' ' || c == '\t' || c == ','  || c == '=') {
                    bFound = true;
                    break;
                }
            }

            if (bFound)  {
                throw new InvalidValueException(ErrorID.CMM_INVALID_NT_DOMAIN_NAME);
            }

            // no problems with domainname, can set it.
            setDisplayNameAndCheckUnique(domainName);
        }
    }

    /**
     * The domain name is the display name, so both share the uniqueness check.
     */
    public String getDomainName() {
        return getDisplayName();
    }

}
