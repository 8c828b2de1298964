/*
 * Wraps an ActiveConfigurationBean and presents its contents as models. Getters wrap child beans
 * through ModelFactory, and adders unwrap models to their delegates before storing them in the
 * bean. Each directory source is held by an adapter inside a connector. Every add creates a fresh
 * connector with generated IDs and an UNINSTALLED status, and removing a source removes its whole
 * connector. Each kind of directory globals has one slot, chosen by DirectoryGlobalsType.
 * graphIsValid walks the model graph depth-first and collects every error into a single
 * ValidityInfoList.
 */
package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.model.AccountLockoutParamBean;
import com.sun.directory.wps.registry.model.ActiveConfigurationBean;
import com.sun.directory.wps.registry.model.ActiveDirectoryGlobalsBean;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.model.DirectoryGlobalsBean;
import com.sun.directory.wps.registry.model.DirectorySourceBean;
import com.sun.directory.wps.registry.model.GroupSynchronizationBean;
import com.sun.directory.wps.registry.model.NTDirectoryGlobalsBean;
import com.sun.directory.wps.registry.model.StatusBean;
import com.sun.directory.wps.registry.model.SunDirectoryGlobalsBean;
import com.sun.directory.wps.registry.model.SynchronizationUserListBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.ui.model.cli.ConnectorModel;
import com.sun.directory.wps.util.IDGenerator;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The model of the active configuration, the root of the model graph: its
 * connectors (whose adapters hold the directory sources), the directory
 * globals of each kind of directory, the synchronization user lists, and
 * the group synchronization and account lockout settings.
 */
public class ActiveConfigurationModel extends NamedCROMModel {

    /** The kinds of directory that have their own directory globals. */
    public static final class DirectoryGlobalsType {
        /**
         * These three instances are the only values, since the constructor is private. Callers
         * compare them with == and not by name.
         */
        public static final DirectoryGlobalsType SUN = new DirectoryGlobalsType("Sun");
        public static final DirectoryGlobalsType ACTIVE_DIRECTORY = new DirectoryGlobalsType("ActiveDirectory");
        public static final DirectoryGlobalsType NT = new DirectoryGlobalsType("NT");

        private final String m_name;

        private DirectoryGlobalsType(String name) {
            m_name = name;
        }

        public String toString() {
            return m_name;
        }
    }

    /**
     * This is null only for instances made with the no-argument constructor, and every method
     * below reads it.
     */
    private ActiveConfigurationBean m_typedDelegate = null;

    protected ActiveConfigurationModel() {
    }

    protected ActiveConfigurationModel(ActiveConfigurationBean delegate) {
        super(delegate);
        m_typedDelegate = delegate;
    }

    protected ActiveConfigurationBean getTypedDelegate() {
        return m_typedDelegate;
    }

    /**
     * A configuration file is read into the facade's active configuration,
     * which its reader has emptied first.
     */
    public com.sun.directory.wps.xml.Element generate() {
        ActiveConfigurationModel active = PSWConfigurationFacade.getInstance().getConfiguration();
        // When the facade holds no configuration, the base class builds the element instead.
        return active != null ? active : super.generate();
    }

    public ActiveConfigurationBean getBean() {
        return m_typedDelegate;
    }

    public String getUniqueName() {
        return m_typedDelegate.getUniqueName();
    }

    /** Removes everything the configuration holds, before a configuration file is read into it. */
    public void clearAllChildren() {
        // Everything is delegated to the bean's clearAll.
        m_typedDelegate.clearAll();
    }

    /**
     * The array is created with modelClass as its runtime type, so the caller's cast to that array
     * type succeeds. Every element is cast to DirectorySourceBean, so this only suits lists of
     * those. A wrapped model that is not an instance of modelClass would fail with
     * ArrayStoreException.
     */
    private static Object[] wrap(List beans, Class modelClass) {
        Object[] models = (Object[]) Array.newInstance(modelClass, beans.size());
        for (int k = 0; k < models.length; k++) {
            models[k] = ModelFactory.wrapBean((DirectorySourceBean) beans.get(k));
        }
        return models;
    }

    // connectors and directory sources

    public void addConnector(ConnectorModel connector) {
        m_typedDelegate.addConnector((ConnectorBean) connector.getDelegate());
    }

    public DirectorySourceModel[] getDirectorySources() throws CROMModelException {
        // The bean's findAll gathers its DirectorySourceBean instances, and each is wrapped as a
        // model.
        return (DirectorySourceModel[]) wrap(m_typedDelegate.findAll(DirectorySourceBean.class), DirectorySourceModel.class);
    }

    /**
     * Keeps the sources that are instances of modelClass, in their original order. For example, of
     * three sources where the first and third are of that class, the result holds those two.
     */
    private DirectorySourceModel[] getDirectorySources(Class modelClass) throws CROMModelException {
        List found = new ArrayList();
        DirectorySourceModel[] all = getDirectorySources();
        for (int k = 0; k < all.length; k++) {
            if (modelClass.isInstance(all[k])) {
                found.add(all[k]);
            }
        }
        // The array again has modelClass as its runtime type, so the typed getters below can cast
        // the result.
        return (DirectorySourceModel[]) found.toArray((Object[]) Array.newInstance(modelClass, found.size()));
    }

    public SunDirectorySourceModel[] getSunDirectorySources() throws CROMModelException {
        return (SunDirectorySourceModel[]) getDirectorySources(SunDirectorySourceModel.class);
    }

    public ActiveDirectorySourceModel[] getActiveDirectorySources() throws CROMModelException {
        return (ActiveDirectorySourceModel[]) getDirectorySources(ActiveDirectorySourceModel.class);
    }

    public NTDirectorySourceModel[] getNTDirectorySources() throws CROMModelException {
        return (NTDirectorySourceModel[]) getDirectorySources(NTDirectorySourceModel.class);
    }

    /**
     * Adds the directory source, in an adapter of a connector of its own
     * (a new connector ID, not installed yet).
     */
    private void addDirectorySource(DirectorySourceModel source) {
        AdapterBean adapter = new AdapterBean();
        // An adapter ID already on the source is reused. Otherwise a new ID with the prefix "ADP"
        // is generated.
        adapter.setAdapterID(source.getAdapterId() != null ? source.getAdapterId() : IDGenerator.getUniqueID("ADP"));
        adapter.setDirectorySource((DirectorySourceBean) source.getDelegate());
        // The status carries the same ID as its adapter and starts as UNINSTALLED.
        adapter.setAdapterStatus(newStatus(adapter.getAdapterID()));
        // newConnector has already added the connector to the configuration, so the adapter
        // becomes reachable as soon as it is attached.
        newConnector().addAdapter(adapter);
    }

    private static StatusBean newStatus(String id) {
        StatusBean status = new StatusBean();
        status.setId(id);
        status.setState(com.sun.directory.wps.registry.enum_.StatusState.UNINSTALLED);
        return status;
    }

    /**
     * Creates a connector with a generated "CNN" ID and a matching UNINSTALLED status, and adds it
     * to the configuration before returning it.
     */
    private ConnectorBean newConnector() {
        ConnectorBean connector = new ConnectorBean();
        connector.setConnectorID(IDGenerator.getUniqueID("CNN"));
        connector.setStatus(newStatus(connector.getConnectorID()));
        m_typedDelegate.addConnector(connector);
        return connector;
    }

    /**
     * All three typed adders follow the same path: one new adapter in one new connector per
     * source.
     */
    public void addSunDirectorySource(SunDirectorySourceModel source) throws CROMModelException {
        addDirectorySource(source);
    }

    public void addActiveDirectorySource(ActiveDirectorySourceModel source) throws CROMModelException {
        addDirectorySource(source);
    }

    public void addNTDirectorySource(NTDirectorySourceModel source) throws CROMModelException {
        addDirectorySource(source);
    }

    /** Removes the directory source with the connector that holds it. */
    public void removeDirectorySource(DirectorySourceModel source) throws CROMModelException {
        // Removing the connector also removes any other adapters it holds. A source with no
        // adapter, or whose adapter has no connector, leaves the configuration unchanged.
        AdapterBean adapter = ((DirectorySourceBean) source.getDelegate()).getAdapter();
        if (adapter != null && adapter.getConnector() != null) {
            m_typedDelegate.removeConnector(adapter.getConnector());
        }
    }

    /**
     * Puts the new directory source in the place of the old one; returns
     * the new one.
     */
    public DirectorySourceModel replaceDirectorySourceModel(DirectorySourceModel oldSource,
                                                            DirectorySourceModel newSource) {
        // If the old source has no adapter, nothing changes, but newSource is still returned.
        AdapterBean adapter = ((DirectorySourceBean) oldSource.getDelegate()).getAdapter();
        if (adapter != null) {
            adapter.setDirectorySource((DirectorySourceBean) newSource.getDelegate());
        }
        return newSource;
    }

    /** Whether a directory source has this display name (in any case). */
    public boolean isDefinedDirectorySource(String name) {
        // The names are compared ignoring case, so "Corp" matches "CORP". If listing the sources
        // fails, the answer is false.
        try {
            DirectorySourceModel[] sources = getDirectorySources();
            for (int k = 0; k < sources.length; k++) {
                if (name.equalsIgnoreCase(sources[k].getDisplayName())) {
                    return true;
                }
            }
        } catch (CROMModelException e) {
            // no sources to compare with
        }
        return false;
    }

    /**
     * The adapter of the given id; a new one, in a connector of its own,
     * when the configuration has none.
     */
    public AdapterBean findOrCreateAdapterBean(String adapterId) throws RegistryFacadeException {
        // A linear scan over every adapter. A null adapterId never matches, so it always leads to
        // a new adapter whose ID is null.
        List adapters = m_typedDelegate.findAll(AdapterBean.class);
        for (int k = 0; k < adapters.size(); k++) {
            AdapterBean adapter = (AdapterBean) adapters.get(k);
            if (adapterId != null && adapterId.equals(adapter.getAdapterID())) {
                return adapter;
            }
        }
        // The new adapter has no directory source yet, and its connector and status are made the
        // same way as in addDirectorySource.
        AdapterBean adapter = new AdapterBean();
        adapter.setAdapterID(adapterId);
        adapter.setAdapterStatus(newStatus(adapterId));
        newConnector().addAdapter(adapter);
        return adapter;
    }

    // directory globals

    public SunDirectoryGlobalsModel getSunDirectoryGlobals() {
        return (SunDirectoryGlobalsModel) ModelFactory.wrapBean(m_typedDelegate.getSunDirectoryGlobals());
    }

    public ActiveDirectoryGlobalsModel getActiveDirectoryGlobals() {
        return (ActiveDirectoryGlobalsModel) ModelFactory.wrapBean(m_typedDelegate.getActiveDirectoryGlobals());
    }

    public NTDirectoryGlobalsModel getNTDirectoryGlobals() {
        return (NTDirectoryGlobalsModel) ModelFactory.wrapBean(m_typedDelegate.getNTDirectoryGlobals());
    }

    /**
     * Any value other than SUN or NT, including null, falls through to the ACTIVE_DIRECTORY slot.
     */
    public DirectoryGlobalsModel getDirectoryGlobals(DirectoryGlobalsType type) {
        if (type == DirectoryGlobalsType.SUN) {
            return getSunDirectoryGlobals();
        }
        return type == DirectoryGlobalsType.NT ? (DirectoryGlobalsModel) getNTDirectoryGlobals()
            : getActiveDirectoryGlobals();
    }

    /** Sets (or replaces) the Sun directory globals. */
    public void addSunDirectoryGlobals(SunDirectoryGlobalsModel globals) {
        m_typedDelegate.setSunDirectoryGlobals((SunDirectoryGlobalsBean) globals.getDelegate());
    }

    public void addActiveDirectoryGlobals(ActiveDirectoryGlobalsModel globals) {
        m_typedDelegate.setActiveDirectoryGlobals((ActiveDirectoryGlobalsBean) globals.getDelegate());
    }

    public void addNTDirectoryGlobals(NTDirectoryGlobalsModel globals) {
        m_typedDelegate.setNTDirectoryGlobals((NTDirectoryGlobalsBean) globals.getDelegate());
    }

    /** The directory globals of the kind, created and added when there are none yet. */
    private DirectoryGlobalsModel findOrCreate(DirectoryGlobalsType type, Class modelClass) {
        // This relies on getDirectoryGlobals returning null for an empty slot. Only then is a
        // model and bean created and stored in the slot for that type.
        DirectoryGlobalsModel globals = getDirectoryGlobals(type);
        if (globals == null) {
            globals = (DirectoryGlobalsModel) ModelFactory.createModelAndBean(modelClass);
            if (type == DirectoryGlobalsType.SUN) {
                addSunDirectoryGlobals((SunDirectoryGlobalsModel) globals);
            } else if (type == DirectoryGlobalsType.NT) {
                addNTDirectoryGlobals((NTDirectoryGlobalsModel) globals);
            } else {
                addActiveDirectoryGlobals((ActiveDirectoryGlobalsModel) globals);
            }
        }
        return globals;
    }

    public SunDirectoryGlobalsModel findSunDirectoryGlobals() throws CROMModelException {
        return (SunDirectoryGlobalsModel) findOrCreate(DirectoryGlobalsType.SUN, SunDirectoryGlobalsModel.class);
    }

    public ActiveDirectoryGlobalsModel findActiveDirectoryGlobals() throws CROMModelException {
        return (ActiveDirectoryGlobalsModel) findOrCreate(DirectoryGlobalsType.ACTIVE_DIRECTORY,
                                                          ActiveDirectoryGlobalsModel.class);
    }

    public NTDirectoryGlobalsModel findNTDirectoryGlobals() throws CROMModelException {
        return (NTDirectoryGlobalsModel) findOrCreate(DirectoryGlobalsType.NT, NTDirectoryGlobalsModel.class);
    }

    /**
     * The result follows the order SUN, ACTIVE_DIRECTORY, NT, with empty slots skipped, so it
     * holds between zero and three entries.
     */
    public DirectoryGlobalsModel[] getDirectoryGlobalsArray() {
        List found = new ArrayList();
        DirectoryGlobalsType[] types = { DirectoryGlobalsType.SUN, DirectoryGlobalsType.ACTIVE_DIRECTORY,
                                         DirectoryGlobalsType.NT };
        for (int k = 0; k < types.length; k++) {
            DirectoryGlobalsModel globals = getDirectoryGlobals(types[k]);
            if (globals != null) {
                found.add(globals);
            }
        }
        return (DirectoryGlobalsModel[]) found.toArray(new DirectoryGlobalsModel[found.size()]);
    }

    public void removeDirectoryGlobals(DirectoryGlobalsModel globals) {
        // The bean is matched by identity against each slot. Globals that this configuration does
        // not hold leave every slot unchanged.
        DirectoryGlobalsBean bean = (DirectoryGlobalsBean) globals.getDelegate();
        if (bean == m_typedDelegate.getSunDirectoryGlobals()) {
            m_typedDelegate.setSunDirectoryGlobals(null);
        } else if (bean == m_typedDelegate.getActiveDirectoryGlobals()) {
            m_typedDelegate.setActiveDirectoryGlobals(null);
        } else if (bean == m_typedDelegate.getNTDirectoryGlobals()) {
            m_typedDelegate.setNTDirectoryGlobals(null);
        }
    }

    // synchronization user lists, group synchronization, account lockout

    public SynchronizationUserListModel[] getAllSynchronizationUserLists() throws CROMModelException {
        // wrapBeans fills a model array that has the same length as the bean array.
        SynchronizationUserListBean[] beans = m_typedDelegate.getSynchronizationUserListArray();
        SynchronizationUserListModel[] models = new SynchronizationUserListModel[beans.length];
        return (SynchronizationUserListModel[]) ModelFactory.wrapBeans(beans, models);
    }

    public void addSynchronizationUserList(SynchronizationUserListModel sul) throws CROMModelException {
        m_typedDelegate.addSynchronizationUserList((SynchronizationUserListBean) sul.getDelegate());
    }

    public void removeSynchronizationUserList(SynchronizationUserListModel sul) {
        m_typedDelegate.removeSynchronizationUserList((SynchronizationUserListBean) sul.getDelegate());
    }

    /**
     * The synchronization user lists that have a sync scope at this location
     * (compared without case and spaces) on the directory source.
     */
    public SynchronizationUserListModel[] getSSDSLocationConflicts(String location, DirectorySourceModel source) {
        List found = new ArrayList();
        // Spaces around commas are removed and the ends trimmed before a case-insensitive
        // comparison. For example, " ou=People , dc=X " and "ou=people,dc=x" match. A null
        // location becomes "", which matches only scopes whose normalized location is also empty.
        String wanted = location == null ? "" : location.replaceAll("\\s*,\\s*", ",").trim();
        SyncScopeDefinitionSetModel[] scopes = source.getSyncScopeDefinitionSetArray();
        for (int k = 0; k < scopes.length; k++) {
            String at = scopes[k].getLocation();
            SynchronizationUserListModel sul = scopes[k].getSULParent();
            // Scopes without a location or a parent list are skipped, and the contains check adds
            // each list only once, even when several of its scopes match.
            if (at != null && sul != null && !found.contains(sul)
                && at.replaceAll("\\s*,\\s*", ",").trim().equalsIgnoreCase(wanted)) {
                found.add(sul);
            }
        }
        return (SynchronizationUserListModel[]) found.toArray(new SynchronizationUserListModel[found.size()]);
    }

    public void removeSUL(SynchronizationUserListModel sul) throws CROMModelException {
        removeSynchronizationUserList(sul);
    }

    public GroupSynchronizationModel findGroupSynchronizationModel() throws CROMModelException {
        // Same result as getGroupSynchronization; only the declared exception differs.
        return getGroupSynchronization();
    }

    public GroupSynchronizationModel getGroupSynchronization() {
        return (GroupSynchronizationModel) ModelFactory.wrapBean(m_typedDelegate.getGroupSynchronization());
    }

    public GroupSynchronizationModel addGroupSynchronization() {
        return (GroupSynchronizationModel) ModelFactory.wrapBean(m_typedDelegate.addGroupSynchronization());
    }

    /** Whether changes flow from the Sun directory to Windows (its outbound creates or modifies). */
    public boolean flowIsSunToWindows() {
        SunDirectoryGlobalsBean sun = m_typedDelegate.getSunDirectoryGlobals();
        // Without these globals, the answer is false.
        return sun != null && (sun.getFlowOutboundCreates() || sun.getFlowOutboundModifies());
    }

    public void addGroupSynchronization(GroupSynchronizationModel model) {
        // The setter stores the model's bean under the group synchronization property.
        m_typedDelegate.setProperty(ActiveConfigurationBean.GROUP_SYNCHRONIZATION,
                                    (GroupSynchronizationBean) model.getDelegate());
    }

    public AccountLockoutParamModel findAccountLockoutParamModel() throws CROMModelException {
        return (AccountLockoutParamModel) ModelFactory.wrapBean(m_typedDelegate.getAccountLockoutParam());
    }

    public AccountLockoutParamModel addAccountLockoutParam() {
        return (AccountLockoutParamModel) ModelFactory.wrapBean(m_typedDelegate.addAccountLockoutParam());
    }

    public void addAccountLockoutParam(AccountLockoutParamModel model) {
        // The setter stores the model's bean under the account lockout property.
        m_typedDelegate.setProperty(ActiveConfigurationBean.ACCOUNT_LOCKOUT_PARAM,
                                    (AccountLockoutParamBean) model.getDelegate());
    }

    // validity

    /**
     * Checks every model of the configuration: its mandatory values and its
     * own rules.
     */
    public ValidityInfoList graphIsValid() {
        ValidityInfoList infos = new ValidityInfoList();
        // The map compares keys by identity, so each delegate bean is checked once, even if
        // several paths or a cycle reach it.
        check(this, infos, new IdentityHashMap());
        return infos;
    }

    private static void check(CROMModel model, ValidityInfoList infos, Map seen) {
        // put returns the previous value, so a non-null result means this bean was already visited
        // and the branch stops.
        if (seen.put(model.getDelegate(), model) != null) {
            return;
        }
        // Each missing value adds one error naming the bean's type and the missing value.
        String[] missing = model.hasAllMandatoryValues();
        for (int k = 0; k < missing.length; k++) {
            infos.addError(ErrorID.CROM_MANDATORY_VALUE_MISSING_2,
                           new Object[] { model.getDelegate().getTypeName(), missing[k] });
        }
        try {
            // checkValidity can add entries itself. A thrown InvalidValueException becomes a
            // single error, and the children are still checked afterwards.
            model.checkValidity(infos);
        } catch (InvalidValueException e) {
            infos.addError(e.getId(), e.getMessageArguments());
        }
        CROMModel[] kids = model.getAllChildren();
        for (int k = 0; k < kids.length; k++) {
            // Null children are skipped, and the recursion goes as deep as the model graph.
            if (kids[k] != null) {
                check(kids[k], infos, seen);
            }
        }
    }
}
