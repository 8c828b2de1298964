package com.sun.directory.wps.ui.model;

/**
 * This is the data model for all data in the Prepare Directory Server Wizard.
 *
 * This extends the class DefaultPSWWizardDataModel, which allows a piece of data to be stored under a
 * property name and retrieved later under the same name.
 * See DefaultPSWWizardDataModel.getProperty.
 */
public class PrepareDirectoryServerWizardDataModel extends DefaultPSWWizardDataModel implements NonPersistentUIModel, DirectoryManagerCredentialsListModel, SelectedHostListModel, PrepareDirectoryServerConfigurationModel, NamingContextModel {

    /**
     * Property name prefix for the selected BasicHostModel or BasicHostModel[].
     * The SelectedHostModelType is appended to it.
     */
    public static String SELECTED_HOST = "selectedhost";

    /**
     * Property name associated with the Prepare Index Now value of type Boolean.
     * Default value is TRUE.
     */
    public static String PREPARE_INDEX_NOW = "prepareindexnow";

    /**
     * Property name of a String value that represents a naming context that needs to be prepared.
     */
    public static String NAMING_CONTEXT = "namingcontext";

    /**
     * Property name prefix for the DirectoryManagerCredentialsModel or DirectoryManagerCredentialsModel[].
     * The DirectoryManagerCredentialsModelType is appended to it.
     */
    public static String DIRECTORY_MANAGER_CREDENTIALS = "directorymanagercredentials";

    /**
     * Constructor. Indexes are prepared by default.
     */
    public PrepareDirectoryServerWizardDataModel() {
        // Stored explicitly so getPrepareIndexNow returns true for a fresh model; without it the
        // getter falls back to false.
        setPrepareIndexNow(true);
    }

    /**
     * Sets PREPARE_INDEX_NOW to the given value.
     *
     * @param doIt whether the index should be prepared now
     */
    public void setPrepareIndexNow(boolean doIt) {
        Boolean tempp = new Boolean(doIt);
        // The value is boxed because the property store holds objects; getPrepareIndexNow unboxes
        // it again.
        super.setProperty(PREPARE_INDEX_NOW, tempp);
    }

    /**
     * Stores the BasicHostModel selected for the given host list.
     *
     * @param whichone indicates which host list the host belongs to.
     * @param hosts is the selected host.
     */
    public void setSelectedHost(SelectedHostListModel.SelectedHostModelType whichone, BasicHostModel hosts) {
        // The key is SELECTED_HOST plus the type's number, e.g. PRIMARY gives "selectedhost1", so
        // each host list has its own key.
        super.setProperty(SELECTED_HOST + whichone.toString(), hosts);
    }

    /**
     * Stores the BasicHostModels selected for the given host list.
     *
     * @param whichone indicates which host list the hosts belong to.
     * @param hosts are the selected hosts.
     */
    public void setSelectedHosts(SelectedHostListModel.SelectedHostModelType whichone, BasicHostModel hosts[]) {
        // Uses the same key as setSelectedHost, so a single host and an array for the same list
        // overwrite each other.
        super.setProperty(SELECTED_HOST + whichone.toString(), hosts);
    }

    /**
     * Sets the naming context.
     *
     * @param n the naming context
     */
    public void setNamingContext(String n) {
        super.setProperty(NAMING_CONTEXT, n);
    }

    /**
     * Retrieves the selected host for the given host list.
     *
     * See setSelectedHost(whichone,hosts).
     */
    public BasicHostModel getSelectedHost(SelectedHostListModel.SelectedHostModelType whichone) {
        // Throws ClassCastException if an array was stored for this list through setSelectedHosts.
        return (BasicHostModel) super.getProperty(SELECTED_HOST + whichone.toString());
    }

    /**
     * Retrieves the selected hosts for the given host list.
     * This is the plural variant of the method getSelectedHost.
     *
     * See setSelectedHosts(whichone,hosts).
     */
    public BasicHostModel[] getSelectedHosts(SelectedHostListModel.SelectedHostModelType whichone) {
        // Throws ClassCastException if a single host was stored for this list through
        // setSelectedHost.
        return (BasicHostModel[]) super.getProperty(SELECTED_HOST + whichone.toString());
    }

    /**
     * Retrieves the PrepareIndexNow flag that indicates whether an attribute index
     * needs to be prepared.
     * It is TRUE unless changed; false if no value is stored.
     */
    public boolean getPrepareIndexNow() {

        Boolean test = (Boolean) super.getProperty(PREPARE_INDEX_NOW);
        // No stored value means false, not the constructor default of true.
        if (test == null) {
            return false;
        } else {
            return test.booleanValue();
        }
    }

    /**
     * Gets the naming context.
     *
     * @return the Naming Context
     */
    public String getNamingContext() {
        return (String) super.getProperty(NAMING_CONTEXT);
    }

    /**
     * Retrieves the DirectoryManagerCredentialsModel stored for the given type.
     *
     * @param type is the discriminator that indicates which credential is meant.
     */
    public DirectoryManagerCredentialsModel getCredentialsByType(DirectoryManagerCredentialsListModel.DirectoryManagerCredentialsModelType type) {
        // Shares its key with setCredentialsArray; a stored array makes this cast fail.
        return (DirectoryManagerCredentialsModel) super.getProperty(DIRECTORY_MANAGER_CREDENTIALS + type.toString());
    }

    /**
     * Stores the DirectoryManagerCredentialsModel for the given type.
     *
     * @param type is the discriminator that indicates which credential is meant.
     * @param cred is the credential model.
     */
    public void setCredentials(DirectoryManagerCredentialsListModel.DirectoryManagerCredentialsModelType type, DirectoryManagerCredentialsModel cred) {
        // The key is DIRECTORY_MANAGER_CREDENTIALS plus the type's string form, one entry per
        // type.
        super.setProperty(DIRECTORY_MANAGER_CREDENTIALS + type.toString(), cred);
    }

    /**
     * Retrieves the array of DirectoryManagerCredentialsModels stored for the given type.
     *
     * See setCredentialsArray
     *
     * @param type is the discriminator that indicates which credentials are meant.
     */
    public DirectoryManagerCredentialsModel[] getCredentialsArrayByType(DirectoryManagerCredentialsListModel.DirectoryManagerCredentialsModelType type) {
        // Throws ClassCastException if a single credential was stored for this type.
        return (DirectoryManagerCredentialsModel[]) super.getProperty(DIRECTORY_MANAGER_CREDENTIALS + type.toString());
    }

    /**
     * Stores an array of DirectoryManagerCredentialsModels for the given type.
     *
     * @param type is the discriminator that indicates which credentials are meant.
     * @param creds is an array of credential models.
     */
    public void setCredentialsArray(DirectoryManagerCredentialsListModel.DirectoryManagerCredentialsModelType type, DirectoryManagerCredentialsModel[] creds) {
        // Replaces any single credential stored for the same type, since both use one key.
        super.setProperty(DIRECTORY_MANAGER_CREDENTIALS + type.toString(), creds);
    }
}
