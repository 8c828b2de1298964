package com.sun.directory.wps.ui.model;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.Log;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.model.DirectorySourceBean;
import com.sun.directory.wps.registry.model.StatusBean;
import com.sun.directory.wps.registry.model.SyncScopeDefinitionSetBean;
import com.sun.directory.wps.registry.model.SynchronizationHostBean;
import com.sun.directory.wps.registry.model.dao.ConfigurationRegistryDAO;
import com.sun.directory.wps.registry.model.dao.ConfigurationRegistryDAOSingleton;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.task.GetGlobalCatalogInfo;
import com.sun.directory.wps.ui.task.TaskExecutionException;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

/** Superclass model for directory source types.
 *
 */
public abstract class DirectorySourceModel extends NamedCROMModel {

    private String m_adapterId;
    private String m_ssdsId;

    private static final int UNINITIALIZED = -1;
    private int m_resyncInterval = UNINITIALIZED;


    public String getConnectorIdForStatus() {

        String connectorId = null;
        AdapterBean adapter = m_typedDelegate.getAdapter();
        if (adapter != null) {
            ConnectorBean connector = adapter.getConnector();
            if (connector != null) {
                connectorId = connector.getConnectorID();
            }
        }

        return connectorId;
    }

    /** Get the adapterId
     */
    protected String getAdapterId() {
        return m_adapterId;
    }
    /** Set the adapterId
     */
    protected void setAdapterId(String adapterId) {
        m_adapterId = adapterId;
    }

    /** Get the AdapterBean delegate of this directory source.
     *  However, use caution before calling non-get methods on this bean
     *  as it must be valid. Preferably use the setters on this directory
     *  source.
     */
    protected AdapterBean getAdapterDelegate() {
        return m_typedDelegate.getAdapter();
    }

    public int getResyncInterval() {

        // A locally set value overrides the adapter, so once setResyncInterval runs the adapter
        // value is no longer read here.
        if (m_resyncInterval != UNINITIALIZED) {
            return m_resyncInterval;
        }

        // use value from adapter
        if (getAdapterDelegate() != null) {
            return getAdapterDelegate().getResyncIntervalMS();
        } else {
            // With no local value and no adapter, callers get -1 and must treat it as "not set".
            return UNINITIALIZED;
        }
    }

    /** Sets the resync interval, also on the adapter if there is one.
     *   @param resyncInterval The resync interval in milliseconds.
     *   @exception InvalidValueException If resyncInterval is bad.
     */
    public void setResyncInterval(int resyncInterval) throws InvalidValueException {
        // Validation runs before any state changes, so a rejected value leaves both the local
        // field and the adapter untouched.
        checkValidity(this, "resyncInterval", new Integer(resyncInterval)); // ui checks

        // ui checking ok, set it
        m_resyncInterval = resyncInterval;
        if (getAdapterDelegate() != null) {
            // setting value locally, also affects directory source delegate
            getAdapterDelegate().setResyncIntervalMS(resyncInterval);
        }
    }


    /** Get the SyncScopeDefinitionSetId
     */
    protected String getSSDSId() {
        return m_ssdsId;
    }

    /** Set the SyncScopeDefinitionSetId
     */
    protected void setSSDSId(String ssdsId) {
        m_ssdsId = ssdsId;
    }

    /** Get the id
     */
    protected String getId() {
        return m_typedDelegate.getId();
    }

    /** Set the id
     */
    protected void setId(String id) {
        m_typedDelegate.setId(id);
    }

    protected void checkValidity(ValidityInfoList infos) throws InvalidValueException {
        super.checkValidity(infos);

        checkValidityOfHosts(infos);
        checkValidityOfSSDSs(infos);
    }

    /** Checks that a primary host is selected. For Active Directory sources
     *  warns if the primary host is not the FSMO role owner of its domain;
     *  for other non-NT sources checks the primary and backup host order.
     */
    protected void checkValidityOfHosts(ValidityInfoList infos) throws InvalidValueException {
        SynchronizationHostModel[] hosts = getHostsArray();

        boolean bFound = false;
        // Only presence of order 1 is checked here; several hosts may claim it and none is
        // reported.
        for(int x = 0; x < hosts.length; x++) {
            if(hosts[x].getHostOrderOfSignificance() == 1) {
                bFound = true;
                break;
            }
        }
        if(!bFound) {
            // A missing primary is recorded but checking goes on, so the later per-type checks
            // also run without a primary.
            infos.addError(ErrorID.CMM_NO_PRIMARY_HOST_SELECTED, new String[] { getId() });
        }
        if(this instanceof NTDirectorySourceModel) {
            // no further host checks for NT sources
        } else if(this instanceof ActiveDirectorySourceModel) {
            // warn if the primary host is not the FSMO role owner of its domain
            SynchronizationHostModel primaryHost = null;
            for (int x = 0; x < hosts.length; x++) {
                    if(hosts[x].getHostOrderOfSignificance() == 1) {
                        primaryHost = hosts[x];
                        break;
                    }
            }
            // primaryHost is null here when no host has order 1; the error above was already
            // recorded, so no FSMO check is made.
            if (primaryHost == null) {
                return;
            }
            String determinedDomain = PSWUtilities.getDomainFromHostName(primaryHost.getHostname());
            GetGlobalCatalogInfo
                getGlobalCatalogInfo = PSWUtilities.getGlobalCatalogInfoTask();

            // status 2 means the task has completed
            int status = getGlobalCatalogInfo.getExecutionStatus();
            // Rerunning the task only when it has not completed keeps an earlier result reusable
            // across validations.
            if (status != 2) {
                try {
                    status = getGlobalCatalogInfo.executeAndWait();
                } catch (TaskExecutionException tee) {
                    ValidityInfo v = new ValidityInfo(
                        ValidityCode.WARNING,
                        new WPSyncException(ErrorID.CMM_COULD_NOT_DETERMINE_FSMO_ROLE_OWNER_1,
                                            new Object[] { tee.toString() }));

                    // could not connect to the global catalog
                    infos.addInfo(v);
                }
            }

            // status keeps its old value when executeAndWait throws, so the failure branch below
            // can add a second warning for the same attempt.
            if (status == 2) {
                SynchronizationHostModel fsmoRoleOwner =
                    getGlobalCatalogInfo.getFsmoDomainController(determinedDomain);
                    // what host was at FSMO
                if((fsmoRoleOwner != null) &&
                   (!fsmoRoleOwner.equalsIgnoreSSLOption(primaryHost))) {
                    // This is a warning, not an error, so a non FSMO primary does not block the
                    // configuration.
                    String[]   args = { getId(), primaryHost.toString(),
                                        fsmoRoleOwner.toString() };
                    ValidityInfo v = new ValidityInfo(ValidityCode.WARNING,
                        new WPSyncException(
                            ErrorID.CMM_FSMO_ROLE_OWNER_NOT_SELECTED_3, args));
                    // the primary host is not the FSMO role owner
                    infos.addInfo(v);
                }
            } else {
                if (getGlobalCatalogInfo.getExecutionFailureMessage() != null) {
                        ValidityInfo v = new ValidityInfo(
                            ValidityCode.WARNING,
                            new WPSyncException(
                                ErrorID.
                                    CMM_COULD_NOT_DETERMINE_FSMO_ROLE_OWNER_1,
                                new Object[] {
                                  getGlobalCatalogInfo.
                                      getExecutionFailureMessage() }));


                    // table says we couldnt determine owner
                    infos.addInfo(v);
                } else {
                    ValidityInfo v = new ValidityInfo(
                        ValidityCode.WARNING,
                        new WPSyncException(
                            ErrorID.CMM_COULD_NOT_DETERMINE_FSMO_ROLE_OWNER_2));

                    // could not build a table at all
                    infos.addInfo(v);
                }
            }
        } else {
            // other directory sources: a primary host, optionally with a backup host
            if (hosts.length < 1) {
                // With no hosts the primary-host error above is also recorded, so the user sees
                // two errors.
                infos.addError(ErrorID.CMM_SUN_DIR_SRC_BAD_NUM_HOSTS_1,
                    new Object[] { this });
            } else if (hosts.length == 1) {
                // a single host must be the primary
                if (hosts[0].getHostOrderOfSignificance() != 1) {
                    infos.addError(ErrorID.CMM_DIR_SRC_SINGLE_HOST_HOS_1,
                        new Object[] { this });
                }
            } else {
                // check primary secondary
                int hosA = hosts[0].getHostOrderOfSignificance();
                int hosB = hosts[1].getHostOrderOfSignificance();
                // Only the first two hosts are checked; valid pairs are orders 1,2 or 2,1, in
                // either array position, and any further hosts are ignored.
                if ( ((hosA != 1) ||
                      (hosB != 2)) &&
                     ((hosA != 2) ||
                      (hosB != 1)) ) {
                    infos.addError(ErrorID.CMM_DIR_SRC_DOUBLE_HOSTS_HOS_1,
                        new Object[] { this });
                }
            }
        }
    }

    protected void checkValidityOfSSDSs(ValidityInfoList infos) throws InvalidValueException {
        SyncScopeDefinitionSetModel[] ssdss = getSyncScopeDefinitionSetArray();

        // check SSDS indexes and baseDNs
        for (int i = 0; i < ssdss.length; i++) {
            SyncScopeDefinitionSetModel ssds = ssdss[i];
            // The array is rebuilt on every outer pass but must list scopes in the same order,
            // since j starts after i.
            SyncScopeDefinitionSetModel[] compare_ssdss =
                                            getSyncScopeDefinitionSetArray();
            for (int j = i + 1; j < compare_ssdss.length; j++) {
                SyncScopeDefinitionSetModel compare_ssds = compare_ssdss[j];

                // Null locations and filters become "" so the comparisons below never hit null;
                // locations are normalized so equal base DNs written differently match.
                String ssdsLocation = (ssds.getLocation() == null) ? "" :
                    SyncScopeDefinitionSetModel.getNormalizedCE(ssds.getLocation());
                String ssdsFilter = (ssds.getFilter() == null) ? "" :
                    ssds.getFilter();
                String cmpLocation = (compare_ssds.getLocation() == null) ?
                    "" : SyncScopeDefinitionSetModel.getNormalizedCE(compare_ssds.getLocation());
                String cmpFilter =
                    (compare_ssds.getFilter() == null) ? "" :
                        compare_ssds.getFilter();
                String ssdsSULDispName =
                    (ssds.getSULParent() == null) ? "null" :
                        "" + ssds.getSULParent().getDisplayName();
                String cmpSULDispName =
                    (compare_ssds.getSULParent() == null) ? "null" :
                        "" + compare_ssds.getSULParent().getDisplayName();

                // Every pair is compared once, so three scopes sharing one index give three
                // conflict errors.
                if (compare_ssds.getIndex() == ssds.getIndex()) {
                    // two scopes share the same index
                    String nonNormCmpLocation =
                        (cmpLocation == null) ? "null" : compare_ssds.getLocation();
                    Object[] args = new Object[] {
                        ssdsSULDispName, "" + getDisplayName(),
                        "" + ssdsLocation,
                        "" + ssds.getIndex(),
                        cmpSULDispName, "" + getDisplayName(),
                        nonNormCmpLocation,
                        "" + compare_ssds.getIndex() };
                    infos.addError(ErrorID.CMM_SSDS_INDEX_CONFLICT_8, args);
                }
                // Equal locations with equal filters, including both empty, are duplicates; the
                // branches below are skipped for that pair.
                if (ssdsLocation != null && ssdsLocation.equals(cmpLocation) &&
                    ((ssdsFilter.equals("") && cmpFilter.equals("")) ||
                     ssdsFilter.equals(cmpFilter))) {
                    // two identical scopes, both with no filter or with same filter
                    String nonNormCmpFilter =
                        (cmpFilter.equals("")) ? "null" : compare_ssds.getFilter();
                    String nonNormCmpLocation =
                        (cmpLocation == null) ? "null" : compare_ssds.getLocation();
                    Object[] args = new Object[] { ssdsSULDispName,
                                                           cmpSULDispName,
                                                           "" + getDisplayName(),
                                                           nonNormCmpLocation,
                                                           nonNormCmpFilter };
                    infos.addError(ErrorID.CMM_DUPLICATE_SSDS_5, args);
                } else if (ssdsLocation != null && ssdsLocation.equals(cmpLocation) &&
                           ((!ssdsFilter.equals("") && cmpFilter.equals("") &&
                                ssds.getIndex() > compare_ssds.getIndex()) ||
                            (ssdsFilter.equals("") && !cmpFilter.equals("") &&
                                compare_ssds.getIndex() > ssds.getIndex()))) {
                    // we don't select a filter value if two scopes define same base dn ce,
                    // and one of them doesn't have a filter, unless the index of the filtered scope
                    // is less than that of the unfiltered scope
                    String nonNormCmpFilter =
                        (cmpFilter.equals("")) ?  ssds.getFilter() : compare_ssds.getFilter();
                    // cmpFilter is never null here, so the first display name is always
                    // cmpSULDispName.
                    Object[] args = new Object[] {
                                                    (cmpFilter == null) ? ssdsSULDispName : cmpSULDispName,
                                                    (cmpFilter == null) ? cmpSULDispName : ssdsSULDispName,
                                                    nonNormCmpFilter };
                    infos.addError(ErrorID.CMM_EQUIVALENT_BASEDN_FILTER_ERROR_3, args);
                } else if (ssdsLocation != null && ssdsLocation.endsWith(cmpLocation) &&
                           !ssdsLocation.equals(cmpLocation)) {
                    // nested baseDN case, offending scope must have higher index
                    if (ssds.getIndex() >= compare_ssds.getIndex()) {
                        Object[] args = new Object[] {
                            ssdsSULDispName,
                            "" + getDisplayName(),
                            "" + ssds.getLocation(),
                            "" + ssds.getIndex(),
                            cmpSULDispName,
                            "" + getDisplayName(),
                            "" + compare_ssds.getLocation(),
                            "" + compare_ssds.getIndex() };
                        infos.addError(ErrorID.CMM_NESTED_BASEDN_ERROR_8, args);
                    }
                } else if (cmpLocation != null && cmpLocation.endsWith(ssdsLocation) &&
                           !cmpLocation.equals(ssdsLocation)) {
                    // nested baseDN case, offending scope must have higher index
                    if (ssds.getIndex() <= compare_ssds.getIndex()) {
                        Object[] args = new Object[] {
                            cmpSULDispName,
                            "" + getDisplayName(),
                            "" + compare_ssds.getLocation(),
                            "" + compare_ssds.getIndex(),
                            ssdsSULDispName,
                            "" + getDisplayName(),
                            "" + ssds.getLocation(),
                            "" + ssds.getIndex() };
                        infos.addError(ErrorID.CMM_NESTED_BASEDN_ERROR_8, args);
                    }
                }
            }
        }
    }

    /* ========== model object hooks to the delegate ========== */
    protected DirectorySourceModel() {
        // no templateBean
    }


    // the typed delegate for this model
    private DirectorySourceBean    m_typedDelegate = null;

    /** Returns the typed delegate for this model.
      */
    public DirectorySourceBean getTypedDelegate() {
        return m_typedDelegate;
    }

    protected DirectorySourceModel(DirectorySourceBean typedDelegate) {
        super(typedDelegate);
        m_typedDelegate = typedDelegate;
    }

    /** Returns the hosts
     */
    public SynchronizationHostModel[] getHostsArray() {
        SynchronizationHostBean[] beans = m_typedDelegate.getHostArray();
        SynchronizationHostModel[] models =
            new SynchronizationHostModel[beans.length];

        // wrapBeans fills the given array, sized to the bean count, so the result has one model
        // per bean in bean order.
        models = (SynchronizationHostModel [])
            ModelFactory.wrapBeans(beans, models);

        return models;
    }

    /** Add a new synch host.
     */
    public void addSynchronizationHost(SynchronizationHostModel host)
            throws InvalidValueException {
        m_typedDelegate.addHost(host.getTypedDelegate());
    }

    /** Add a new synch host.
     */
    public void addSynchronizationHost(String host, int port)
            throws InvalidValueException {
        SynchronizationHostModel hm =
            (SynchronizationHostModel) ModelFactory.
                createModelAndBean(SynchronizationHostModel.class);
        hm.setHostname(host);
        hm.setPort(port);
        addSynchronizationHost(hm);
    }

    /** Remove specified synch host.
     */
    public void removeSynchronizationHost(SynchronizationHostModel host) {
        m_typedDelegate.removeHost(host.getTypedDelegate());
    }

    /** Get SyncScopeDefinitionSets of this directory source.
     */
    public SyncScopeDefinitionSetModel[] getSyncScopeDefinitionSetArray() {
        SyncScopeDefinitionSetBean[] ba =
            m_typedDelegate.getSSDSArray();
        SyncScopeDefinitionSetModel[] ma =
            new SyncScopeDefinitionSetModel[ba.length];

        ma = (SyncScopeDefinitionSetModel [])
            ModelFactory.wrapBeans(ba, ma);

        return ma;
    }

    /** Removes a SSDS from this directory source.
     */
    public void removeSyncScopeDefinitionSet(SyncScopeDefinitionSetModel ssds) {
        m_typedDelegate.removeSSDS(ssds.getTypedDelegate());
    }

    /** Adds the given ssds to this directory source.
     */
    public void addSyncScopeDefinitionSet(
            SyncScopeDefinitionSetModel ssds) {
        // assign an index if the ssds has none yet
        insertSyncScopeDefinitionSetIndex(ssds);
        m_typedDelegate.addSSDS(ssds.getTypedDelegate());

        // also must update sul
        SynchronizationUserListModel sul =
            SynchronizationUserListModel.getSynchronizationUserList(ssds.
                                                                        getSulid());
        // The sul is looked up by the scope's sulid, which must resolve, or this call throws after
        // the scope is already added.
        sul.addSyncScopeDefinitionSet(ssds);
    }

    /**
     * True when the new scope must come after currentSsds: current is nested deeper than new, or
     * both share a base DN and current has a filter or new has none.
     */
    private boolean mustInsertAfter(SyncScopeDefinitionSetModel newSsds,
                                    SyncScopeDefinitionSetModel currentSsds) {
        String newLocation =
            (newSsds.getLocation() == null) ? "" :
                SyncScopeDefinitionSetModel.getNormalizedCE(newSsds.getLocation());
        boolean newHasFilter =
            (newSsds.getFilter() == null) ? false : newSsds.getFilter().trim().length() >
                                                    0;
        String currentLocation =
            (currentSsds.getLocation() == null) ? "" :
                SyncScopeDefinitionSetModel.getNormalizedCE(currentSsds.getLocation());
        boolean currentHasFilter =
            (currentSsds.getFilter() == null)     ? false :
            currentSsds.getFilter().trim().length() >
            0;
        // Locations that end alike but are unrelated, such as new "x" and current "ax", also pass
        // this test since the check is textual.
        if (currentLocation.endsWith(newLocation)) {
            // prevent baseDNs ce's from nesting
            if (currentLocation.length() > newLocation.length()) {
                // ssds must be inserted after current
                return true;
            }
            // equal baseDNs
            assert (newLocation.equals(currentLocation));
            if (currentHasFilter || !newHasFilter) {
                // ssds with no filter is always last
                return true;
            }
        }
        return false;
    }

    protected void insertSyncScopeDefinitionSetIndex(SyncScopeDefinitionSetModel newssds) {
        // if index is not the unset value -1, just use it
        if (newssds.getIndex() != -1) {
            return;
        }
        // get list of Model Ssdss
        SyncScopeDefinitionSetModel[] ssdss =
            getSyncScopeDefinitionSetArray();
        // place them in a vector
        Vector                   syncScopeList =
            new Vector(Arrays.asList(ssdss));
        Collections.sort(syncScopeList, new SyncScopeIndexComparator());

        // search backwards for the last scope the new one must follow
        int indexToInsertAfter = 0;
        // If no scope requires it, the loop ends at -1 and the new scope goes first; with two
        // scopes at positions 0 and 1 where only 0 matches, it goes to position 1.
        for (indexToInsertAfter = syncScopeList.size() - 1;
             indexToInsertAfter >= 0;
             indexToInsertAfter--) {
            SyncScopeDefinitionSetModel ssds =
                (SyncScopeDefinitionSetModel)syncScopeList.elementAt(indexToInsertAfter);
            if (mustInsertAfter(newssds, ssds))
                break;
        }
        syncScopeList.insertElementAt(newssds, indexToInsertAfter + 1);

        // here we need to update the indexes because of insertion
        for (int i = 0; i < syncScopeList.size(); i++) {
            SyncScopeDefinitionSetModel syncScopeDefinitionSetModel =
                (SyncScopeDefinitionSetModel)syncScopeList.elementAt(i);
            syncScopeDefinitionSetModel.setIndex(i);
        }
    }


    /** Get the aggregate connector status field, or null if there is none.
     */
    public StatusModel getStatus() {
        // navigate from dir to adapter to connector
        StatusModel status = null;

        AdapterBean adapter = m_typedDelegate.getAdapter();
        if (adapter != null) {
            ConnectorBean connector = adapter.getConnector();
            if (connector != null) {
                StatusBean statusBean = connector.getStatus();
                if (statusBean != null) {
                    status = (StatusModel)ModelFactory.wrapBean(statusBean);
                }
            }
        }

        return status;
    }


    /** Update the status field of the connector for this directory source.
     */
    public StatusModel updateStatus() throws WPSyncConfigurationException {
        StatusModel status = getStatus();
        if (status != null) {
            ConfigurationRegistryDAO dao =
                ConfigurationRegistryDAOSingleton.getInstance();
            if (dao != null) {
                // The status is reread into the bean that getStatus wrapped; the return value is
                // fetched again so callers see the reread state.
                dao.rereadStatus((StatusBean)status.getDelegate());
            } else {
                Debug.println("could not update status, null dao");
            }
        } else {
            Debug.println("could not update null status");
        }

        // Returns null when there is no status, matching getStatus.
        return getStatus();  // latest status
    }

    /** Is the ssl option of the hosts of this directory source editable.
     */
    public boolean isSslOptionEditable() {
        SynchronizationHostModel[] hosts = getHostsArray();
        boolean editable = true;

        // Editable only if every host allows it; no hosts gives true.
        for (int i = 0; i < hosts.length && editable; i++) {
            SynchronizationHostModel host = hosts[i];
            editable = editable && host.isSslOptionEditable();
        }

        return editable;
    }

    /** Get the port ssl option for this directory source.
     */
    public boolean getPortSSLOption() {
        boolean ssl = false;

        SynchronizationHostModel[] hosts = getHostsArray();

        // give the ssl option of the first host
        if (hosts != null && hosts.length > 0) {
            ssl = hosts[0].getPortSSLOption();
        }

        return ssl;
    }

    /** Set whether or not trusted certificates are required.
     */
    public void setRequireTrustedCerts(boolean requireTrustedCerts) {
        m_typedDelegate.setRequireTrustedCerts(requireTrustedCerts);
    }

    /** Returns whether or not trusted certificates are required.
     */
    public boolean getRequireTrustedCerts() {
        return m_typedDelegate.getRequireTrustedCerts();
    }

    /** Returns id as the string.
     */
    public String toString() {
        // The no-argument constructor leaves the delegate null, so toString must not dereference
        // it.
        if (m_typedDelegate == null)
            return "";

        return m_typedDelegate.getId();
    }
    
    /** Creates a copy of this model and sets the sulids of the copied
      * sync scope definition sets from the originals with the same index.
      */
    public DirectorySourceModel makeDeepCopy() {
        // Sulids are copied by index, so indexes must be unique or one scope's sulid overwrites
        // another's in the map.
        DirectorySourceModel copy =
                (DirectorySourceModel)ModelFactory.createCopyOfModel(this);

        // Mapping from ssds index to sulid
        HashMap sulIDMap = new HashMap(); 
 
        SyncScopeDefinitionSetModel[] ssdss =
            getSyncScopeDefinitionSetArray();
        for (int i = 0; i < ssdss.length; i++) {
            SyncScopeDefinitionSetModel ssds = ssdss[i];
            // resolve runs before getSulid so the value read is current.
            ssds.resolve();
            sulIDMap.put(new Integer(ssds.getIndex()), ssds.getSulid()); 
        }

        SyncScopeDefinitionSetModel[] copySsdss = copy.getSyncScopeDefinitionSetArray();
        for (int i = 0; i < copySsdss.length; i++) {
            SyncScopeDefinitionSetModel copySsds = copySsdss[i];
            String sulID = (String) sulIDMap.get(new Integer(copySsds.getIndex()));
            // A copied scope with no matching original index keeps whatever sulid the copy already
            // had; this is only logged.
            if (sulID == null) { 
                if (Flags.DBG) {
                    Log.debug.severe(
                        "Missing sulID entry: " +
                        "i=" + i +
                        ", indx=" + copySsds.getIndex() +
                        ", copy=" + copySsds);
                }
            } else {
                try {
                    copySsds.setSulid(sulID);
                } catch( InvalidValueException ex ) {
                    if (Flags.DBG) {
                        Log.debug.severe(
                            "Invalid Value Exception: " + 
                            "sulID=" + sulID +
                            ", ex=" + ex);
                    }
                }
            }
        }
        return copy;
    }

    /** Class for comparing two SyncScopeDefinitionSetModel against each other,
      * by their indexes.
      */
    private static class SyncScopeIndexComparator implements Comparator {

        public int compare(Object o1, Object o2) {
            SyncScopeDefinitionSetModel ssds_1 = (SyncScopeDefinitionSetModel)o1;
            SyncScopeDefinitionSetModel ssds_2 = (SyncScopeDefinitionSetModel)o2;
            // Subtraction is fine for small indexes but overflows when they are near the int
            // limits, for example Integer.MIN_VALUE minus 1.
            return (ssds_1.getIndex() - ssds_2.getIndex());
        }
    }
}
