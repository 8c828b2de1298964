package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.common.DN;
import com.sun.directory.common.RDN;
import com.sun.directory.common.ldif.LDIF;
import com.sun.directory.common.ldif.LDIFAttributeContent;
import com.sun.directory.common.ldif.LDIFRecord;
import com.sun.directory.dcc.core.ADSCacheException;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.IndexCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.SuffixCacheEntry;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.directory.slapy.context.SlapyUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.view.addremove.CCAddRemove;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.ldap.InitialLdapContext;

/**
 * Class that performs the operation corresponding to the creation of a new 
 * suffix or according to the steps of the wizard.  It checks which options 
 * were chosen and creates or clones the replication topology and server 
 * information.  
 * 
 */
public class NewSuffixOperation extends AbstractOperation implements Runnable {

    /**
     * Map whose key is the dn of an entry and value is the nsuniqueid value 
     * that corresponds to it.  Knowing, after an operation that an entry 
     * exists (has been correctly created), it is done an internal search to 
     * get the nsuniqueid associated to the entry.  As, in the operation we 
     * want to create several suffix in different servers the generated 
     * nsuniqueids can be different (and they must be on an agreement) it is 
     * better to impose the same value.  Once the entry has been created on a 
     * server we know the nsuniqueid of the entry and for the rest of the 
     * servers we impose the same nsuniqueid.
     */
    private Map _hmUniqueIds = new HashMap();

    /**
     * Set containing the server ids of the servers for which a suffix must be 
     * created.
     */
    private Set _idsToCreate;  

    /**
     * String containing the generation id used for a new replication topology 
     * and needed by several operations.
     */
    private String _generationID;
    
    /**
     * The model containing all the information provided by the user when 
     * answering the wizard.
     */
    private Model _wizardModel;

    /**
     * Set containing the replication ids assigned during this operation.
     */
    private Set _assignedReplicationIDs;

    /**
     * Set containing a set of Object[] with the parameters needed by the
     * harmonize method.  For each agreement whose correct harmonized state has 
     * to be checked it keeps a line containing host, port, properties and 
     * other parameters.  These lines are checked once all the suffixes have 
     * been created.
     */
    private Set _toHarmonize;

    /**
     * Set containing a set of Object[] with information about the agreement 
     * that have been created as disabled and need to be enabled.  Each line 
     * contains the supplier context and the consumer host and port.
     */
    private Set _agreementsToEnable; 

    /**
     * ArrayList of LDIFRecord that corresponds to the Example.ldif file (used
     * when the user sets the option to import sample data or a top entry has
     * to be created).
     */
    private ArrayList _ldifRecords;

    /**
     * Set to contain the ids of the servers that will contain a suffix that 
     * has an incoming partial agreement.  No data is added to those suffixes,
     * the user is warned instead.
     */
    private Set _serversWithIncomingPartialAgreements = new HashSet();

    /**
     * Error to be displayed when the operation finishes if needed.  It is 
     * kept when during the execution one error has been produced.
     */
    private OperationException _lastNotCriticalException = null;

    // String constants that are used for the creation of the suffix.  The
    // properties that should be added to the entry creation have different keys.
    private static final String PROPERTIES_ON_CREATION = "On creation";
    private static final String PROPERTIES_INDEXES = "indexes";
    private static final String PROPERTIES_POST_CREATION = "Post creation";

    /**
     * Suffix DN used in Example.ldif.  It is replaced by the DN of the new
     * suffix when the sample entries are added.
     */
    private final static String EXAMPLE_DN = "dc=example,dc=com";
    private static String _defaultExamplePath;
    
    /**
     * Sets the model of this operation.  It adds the listeners to call on
     * close: those of the delete suffix operation and the suffixes link of
     * the tasks page.
     * @param model the model to use for the operation
     */
    @Override
    public void setModel(ProgressModel model) {
        super.setModel(model);
        HashSet closeListeners = new HashSet();
        closeListeners.addAll(DeleteSuffixOperation.getCloseListeners());
        closeListeners.add(
                new PairFormLink("Form", 
                TasksViewBean.class, "SuffixesHref"));
        getModel().setValue("Close listeners", 
                closeListeners);
    }

    public static void setDefaultExamplePath(String defaultExamplePath) {
        _defaultExamplePath = defaultExamplePath;
    }

    /**
     * Thread execution.  Checks the type of action specified by the user and
     * calls the corresponding method.  Also updates the information about the
     * operation once it has finished its execution (success/error).
     */
    public void run() {
        try {
            getModel().setValue("Progress Bar text", 
                    ViewBeanUtils.getProgressMessage(
                    STARTING_BAR_RATIO, _startTime, getI18n()));
            getModel().setValue("Progress Bar ratio", 
                    STARTING_BAR_RATIO);

            try {
                if (isNewReplicationTopology()) {
                    createNewReplicationTopology();
                } else if (isClonedTopology()) {
                    cloneTopology();
                } else if (isNotReplicated()) {
                    createNotReplicatedSuffix();
                } else {
                    throw new IllegalArgumentException(
                            "Unknow replication options");
                }
                // If there has not been any critical error, we refresh
                // the topology and, if there have not been any non critical
                // error, the LDIF is imported.
                try {
                    ViewBeanUtils.doRefresh(getSession());
                    // The LDIF import only starts when no server reported a non-critical error.
                    if (_lastNotCriticalException == null) {
                        if (!mustImportLDIF()) {
                            getModel().setValue(
                                    "Page main text", 
                                    getI18n().getMessage(
                                    "newsuffix.succeeded"));
                            getModel().setValue(
                                    "Progress Bar text", 
                                    ViewBeanUtils.getProgressMessage(
                                    COMPLETED_BAR_RATIO, 
                                    _startTime, getI18n()));
                            getModel().setValue(
                                    "Progress Bar ratio", 
                                    COMPLETED_BAR_RATIO);
                        } else {
                            importLDIF();
                        }
                    } else {
                        // The operation was carried out but not completely
                        // correctly
                        getModel().setValue("Page main text", 
                            getI18n().getMessage(
                            "general.operation.notcritical.error"));
                        getModel().setValue("Operation Over with error", 
                            Boolean.TRUE);
                    }
                } catch (ADSCacheException adsce) {
                    getModel().setValue("Page main text", 
                            getI18n().getMessage(
                            "general.operation.errorrefreshing.summary"));
                    String[] arg = {adsce.toString()};
                    startLineInTextArea();
                    addErrorInTextArea(getI18n().getMessage(
                            "general.operation.errorrefreshing.detail", arg));
                    // Display the error but do not propose LDIF import,
                    // if there has been an error in the refresh of the
                    // ADS cache definitely the information about the
                    // replicas will be inconsistent
                    getModel().setValue("Operation Over with error", 
                            Boolean.TRUE);
                }
            } catch (OperationException oe) {
                getModel().setValue("Page main text", 
                        getI18n().getMessage(
                        "newsuffix.errorreadinginfo.main"));
                getModel().setValue("Progress Bar text", 
                        getI18n().getMessage("newsuffix.errorreadinginfo.bar"));
                startLineInTextArea();
                addErrorInTextArea(oe);
                getModel().setValue("Operation Over with error", 
                        Boolean.TRUE);
            }
         } catch (Exception ex) {
             ViewBeanUtils.debug(ex);
             String[] arg = {ex.toString()};
             getModel().setValue("Page main text",
                 getI18n().getMessage("general.operation.exceptionexecuting.error", arg));
             getModel().setValue("Progress Bar text",
                 getI18n().getMessage("general.operation.error.bar"));
             getModel().setValue("Operation Over with error", Boolean.TRUE);
        }
        setEndTime(System.currentTimeMillis());
    }

    /**
     * Gets the suffix DN specified by the user.
     */
    private String getSuffixDN() {
        return (String)getWizardModel().getValue("InformationSuffixDN");
    }

    /**
     * Tests whether the wizard was executed to create a new replication 
     * topology.
     */
    private boolean isNewReplicationTopology() {
        Object v = getWizardModel().getValue("ReplicationRadio");
        return ("newsuffixreplicationpage.newtopology".equals(
                v) || 
                "newsuffixreplicationpage.existingtopology".equals(v));
    }

    /**
     * Tests whether the wizard was executed to clone an existing replication
     * topology.
     */
    private boolean isClonedTopology() {
        return "newsuffixreplicationpage.clonereplication".equals(
                getWizardModel().getValue("ReplicationRadio"));
    }

    /**
     * Tests whether the wizard was executed to create a non replicated suffix.
     */
    private boolean isNotReplicated() {
        return "newsuffixreplicationpage.noreplication".equals(
                getWizardModel().getValue("ReplicationRadio"));
    }

    /**
     * Tests whether the user specified the db path (else default path is used).
     */
    private boolean specifyDbPath() {
        return "false".equals(getWizardModel().getValue(
                "UseDefaultCheckBox"));
    }

    /**
     * Gets the database location specified by the user for the given server.
     */
    private String getDbLocation(DSServerCacheEntry server)
    {
        Model propertySheetModel = (Model)getWizardModel().getValue(
                "DbLocationPropertySheetModel");
        String id = ViewBeanUtils.getServerID(server);
        return (String)propertySheetModel.getValue(
                NewSuffixDatabasePageView.getDbLocationFieldName(id));
    }

    /**
     * Tests whether the wizard was executed to load an LDIF file.
     */
    private boolean mustImportLDIF() {
        return "newsuffixdatapage.ldiffile".equals(
                getWizardModel().getValue("DataRadio"));
    }

    /**
     * Tests whether the wizard was executed to create a top entry.
     */
    private boolean mustCreateTopEntry() {
        return "newsuffixdatapage.createtopentry".equals(
                getWizardModel().getValue("DataRadio"));
    }

    /**
     * Tests whether the wizard was executed to create the sample data.
     */
    private boolean mustImportSampleData() {
        return "newsuffixdatapage.sampledata".equals(
                getWizardModel().getValue("DataRadio"));
    }

    /**
     * Gets the path of the LDIF file to import.
     */
    private String getImportPath() {
        return (String)getWizardModel().getValue("ImportLDIF");
    }

    public void setWizardModel(Model wizardModel) {
        _wizardModel = wizardModel;
        // Test if import LDIF is needed.
        ProgressModel progressModel = null;
        if (mustImportLDIF()) {
            Set ids = getServerIdsToCreateSuffix();
            // With more than one server, each server gets its own FakeOperation and the progress
            // is aggregated; the per-server text-area helpers below route messages to it.
            if (ids.size() > 1) {
                // Each one of the servers gets its own FakeOperation that
                // performs the import.
                progressModel = new AggregateProgressModel();
                Map hmOperations = new HashMap();
                Iterator it = ids.iterator();
                while (it.hasNext()) {
                    String serverID = (String)it.next();
                    FakeOperation op = new FakeOperation();
                    op.setModel(new ProgressModel());
                    op.setSession(getSession());
                    op.setI18n(getI18n());
                    op.setPath(getImportPath());
                    op.setGenerationID(getGenerationID());
                    op.setServer(ViewBeanUtils.getDirectoryServerForID(serverID,
                            getTopologyCache().getAllDSServers()));
                    op.setStartTime(
                            System.currentTimeMillis());
                    hmOperations.put(serverID, op);
                }
                // The same refresher is used for all the FakeOperation
                // instances.
                progressModel.setValue("OperationMap", 
                        hmOperations);
                progressModel.setValue("EndRunnable", 
                        ViewBeanUtils.createRefresher(getSession()));
            } else {
                progressModel = new ProgressModel();
            }
        } else {
            progressModel = new ProgressModel();
        }
        setModel(progressModel);
    }

    private Model getWizardModel() {
        return _wizardModel;
    }
    
    /**
     * Creates the new replication topology provided by the user.
     * @throws OperationException
     */
    private void createNewReplicationTopology() throws OperationException {
        OptionList selectedMasters = getNewTopologySelectedMasters();
        OptionList selectedHubs = getNewTopologySelectedHubs();
        OptionList selectedConsumers = getNewTopologySelectedConsumers();
        Map properties = getPropertiesForNewTopology();
        
        int n = 0;
        if (selectedConsumers != null) {
            n = n + selectedConsumers.size();
        }
        if (selectedHubs != null) {
            n = n + selectedHubs.size();
        } 
        if (selectedMasters != null) { 
            n = n + selectedMasters.size();
        }
        int currentIndex = 0;
        
        // Consumers are created first, then hubs, then masters, so each supplier's consumer suffix
        // exists before the supplier's agreements point to it.
        if (selectedConsumers != null) {
            for (int i = 0; i < selectedConsumers.size(); i++) {
                String serverID = selectedConsumers.get(i).getValue();
                updateProgressBar(currentIndex, n, _startTime, serverID);
                currentIndex++;
                try {
                    createConsumer(serverID, properties);
                } catch (OperationException oe) {
                    _lastNotCriticalException = oe;
                    addFailedInTextArea(oe, serverID);
                }
            }
        }

        if (selectedHubs != null) {
            for (int i = 0; i < selectedHubs.size(); i++) {
                String serverID = selectedHubs.get(i).getValue();
                updateProgressBar(currentIndex, n, _startTime, serverID);
                currentIndex++;
                Set consumers = null;
                if (isFullConnect()) {
                    consumers = getIdsAsSet(selectedConsumers);
                } else {
                    consumers = getConsumersFor(serverID);
                }
                try {
                    createHub(serverID, consumers, properties);
                } catch (OperationException oe) {
                    _lastNotCriticalException = oe;
                    addFailedInTextArea(oe, serverID);
                }
            }
        }

        if (selectedMasters != null) {
            for (int i = 0; i < selectedMasters.size(); i++) {
                String serverID = selectedMasters.get(i).getValue();
                updateProgressBar(currentIndex, n, _startTime, serverID);
                currentIndex++;
                Set consumers = null;
                if (isFullConnect()) {
                    consumers = new HashSet();
                    // In full connect mode masters feed the consumers directly only when there are
                    // no hubs; hubs and the other masters are always added.
                    if (selectedHubs == null || selectedHubs.size() == 0) {
                        consumers.addAll(getIdsAsSet(selectedConsumers));
                    }
                    consumers.addAll(getIdsAsSet(selectedHubs));
                    consumers.addAll(getIdsAsSet(selectedMasters));
                    // Remove the current server of course.
                    consumers.remove(serverID);
                } else {
                    consumers = getConsumersFor(serverID);
                }
                try {
                    createMaster(serverID, consumers, properties);
                } catch (OperationException oe) {
                    _lastNotCriticalException = oe;
                    addFailedInTextArea(oe, serverID);
                }
            }
        }
        // Harmonization runs only after every server has been processed; a failure is recorded as
        // non-critical and the remaining agreements are still processed.
        if (_toHarmonize != null) {
            Iterator it = _toHarmonize.iterator();
            while (it.hasNext()) {
                Object[] args = (Object[])it.next();
                ViewBeanUtils.getServerID((DSServerCacheEntry)args[4]);
                try {
                    harmonize((String)args[0], (String)args[1], 
                        (Map)args[2], (SlapyContext)args[3],
                        (DSServerCacheEntry)args[4], (DSServerCacheEntry)args[5]);
                } catch (OperationException oe) {
                    startLineInTextArea();
                    addErrorInTextArea(oe);
                    _lastNotCriticalException = oe;
                }
            }
        }
        if (_agreementsToEnable != null) {
            Iterator it = _agreementsToEnable.iterator();
            Map prop = new HashMap();
            prop.put("enabled", "on");
            while (it.hasNext()) {
                Object[] args = (Object[])it.next();
                try {
                    SlapyContext ctx = (SlapyContext)args[0];
                    // Unlike harmonization, a failure while enabling an agreement stops the loop
                    // and is thrown as an OperationException.
                    ctx.setReplAgmtProperties(getSuffixDN(),
                            (String)args[1], (String)args[2], prop);
                } catch (SlapyException se) {
                    ViewBeanUtils.debug(se);
                    String[] arg = {se.toString()};
                    String msg = getI18n().getMessage(
                            "general.operation.errorharmonizingagreement",
                            arg);
                    throw new OperationException(msg, se);
                }
            }
        }
    }

    /**
     * Clones each of the replicas selected by the user.
     */
    private void cloneTopology() throws OperationException {
        Set replicasToClone = getReplicasToClone();
        if (replicasToClone.size() == 0) {
            throw new OperationException(getI18n().getMessage(
                    "newsuffix.suffixtoclonenotfound"), null);
        }
        int n = replicasToClone.size();
        int currentIndex = 0;
        Iterator it = replicasToClone.iterator();
        while (it.hasNext()) {
            ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();
            String serverID = ViewBeanUtils.getServerID(replica.getServer());
            updateProgressBar(currentIndex, n, _startTime, serverID);
            currentIndex++;
            try {
                cloneReplica(replica);
            } catch (OperationException oe) {
                _lastNotCriticalException = oe;
                addFailedInTextArea(oe, serverID);
            }
        }
    }

    /**
     * Creates a not replicated suffix on the servers selected by the users.
     * @throws OperationException
     */
    private void createNotReplicatedSuffix() throws OperationException {
        Map properties = getPropertiesForNotReplicated();
        boolean useGroupsAsDestination = useGroupAsDestination();
        Set nonReplicatedServers = getNonReplicatedServers();
        // An empty server set is an error only when a server group was chosen; with individual
        // servers nothing is created.
        if (useGroupsAsDestination && nonReplicatedServers.size() == 0) {
            String[] arg = {getServerGroupName()};
            throw new OperationException(getI18n().getMessage(
                "newsuffix.servergroupcouldnotbefound", arg), null);
        }
        int n = nonReplicatedServers.size();
        int currentIndex = 0;
        Iterator it = nonReplicatedServers.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof DSServerCacheEntry) {
                DSServerCacheEntry server = (DSServerCacheEntry)o;
                String serverID = ViewBeanUtils.getServerID(server);
                updateProgressBar(currentIndex, n, _startTime, serverID);
                currentIndex++;
                try {
                    createSuffix(server, properties);
                } catch (OperationException oe) {
                    _lastNotCriticalException = oe;
                    addFailedInTextArea(oe, serverID);
                }
            }
        }
    }

    /**
     * Tests whether the topology the user wants to create or clone is full
     * connect.
     */
    private boolean isFullConnect() {
        return !("false".equals(getWizardModel().getValue(
                "ReplicationServersCheckBox")));
    }

    /**
     * Gets the ids contained within the OptionList as a Set.
     */
    private HashSet getIdsAsSet(OptionList options) {
        HashSet set = new HashSet();
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                set.add(options.getValue(i));
            }
        }
        return set;
    }

    /**
     * Gets the consumers specified for the given master or hub.  These 
     * consumers are gotten from the "add remove" component of the server.
     */
    private HashSet getConsumersFor(String serverID) {
        Hashtable htModels = (Hashtable)getWizardModel().getValue(
                "AgreementsModelProperty");
        CCAddRemoveModel model = (CCAddRemoveModel)htModels.get(serverID);
        Hashtable htViews = (Hashtable)getWizardModel().getValue(
                "AgreementsAddRemoveProperty");
        CCAddRemove addRemove = (CCAddRemove)htViews.get(serverID);
        OptionList selectedConsumers = model.getSelectedOptionList(addRemove);
        return getIdsAsSet(selectedConsumers);
    }

    // Methods needed for creating the topologies

    /**
     * creates a suffix on the given server with the given property bundle
     * gotten from the PageSheet.
     * @param server the server to use
     * @param properties a Map containings the properties that correspond to
     *        the new suffix to create
     * @throws OperationException
     */
    private void createSuffix(DSServerCacheEntry server, Map properties) 
            throws OperationException {
        // A server that already holds the suffix is skipped without a message, which keeps the run
        // idempotent for servers already done.
        if (replicaExists(server)) {
            // Do nothing
            return;
        }
        SlapyContext ctx = null;
        
        try {
           ctx = getSlapyContext(server);
        } catch (NamingException ne) {
            String[] arg = {ViewBeanUtils.getHostDisplay(server, getI18n())};
            throw new OperationException(getI18n().getMessage(
                    "general.couldnotcontactserver", arg), ne);
        }

        // The state records which step was running so the SlapyException handler can choose the
        // matching error message.
        final int CREATING = 0;
        final int SETTING_PROPERTIES = 1;
        final int CLONING_INDEXES = 2;

        String serverID = ViewBeanUtils.getServerID(server);
        startLineInTextArea(serverID);
        String[] args = {getSuffixDN(),
                ViewBeanUtils.getHostDisplay(server, getI18n())};
        addTextInTextArea(getI18n().getMessage(
                "newsuffix.creatingsuffix", args), true, serverID);
        addPointsInTextArea(serverID);
       
        int state = CREATING;
        OperationException readOnlyException = null;
        try {
            // Creation properties are stored back into the shared map, so values such as db-name
            // and db-path computed for one server stay in it when the same map is reused for the
            // next server.
            Map creationProperties = (Map)properties.get(PROPERTIES_ON_CREATION);
            if (creationProperties == null) {
                creationProperties = new HashMap();
                properties.put(PROPERTIES_ON_CREATION, creationProperties);
            }
            // choose db-name and db-path
            creationProperties.put("db-name", 
                    ViewBeanUtils.getNewDbName(server, getSuffixDN()));
            if (specifyDbPath()) {
                creationProperties.put("db-path", getDbLocation(server));
            }
            Set suffixDns = new HashSet();
            Iterator it = server.getReplicas().iterator();
            while (it.hasNext()) {
                ReplicaCacheEntry rep = (ReplicaCacheEntry)it.next();
                suffixDns.add(rep.getSuffix().getDN());
            }
            // The DNs of the suffixes already on the server are passed too.
            SlapyUtils.createSuffix(ctx, getSuffixDN(), creationProperties, suffixDns, true);
            Map postCreationProperties = 
                    (Map)properties.get(PROPERTIES_POST_CREATION);
            if (postCreationProperties != null) {
                state = SETTING_PROPERTIES;
                // Check if the server is a read only server.  We definitely do 
                // not want to create a suffix that wants to be a replica in a 
                // read only server.
                if (postCreationProperties.get("repl-role") != null &&
                        ViewBeanUtils.isReadOnly(server)) {
                    postCreationProperties.remove("repl-role");
                    postCreationProperties.remove("repl-manager-bind-dn");
                    postCreationProperties.remove("repl-id");
                    String msg = getI18n().getMessage(
                            "newsuffix.cannotreplicateserverreadonly", args);
                    readOnlyException = new OperationException(msg, null);
                }
                ctx.setSuffixProperties(getSuffixDN(), 
                        postCreationProperties);
            }

            state = CLONING_INDEXES;
            Map indexes = (Map)properties.get(PROPERTIES_INDEXES);
            if (indexes != null) {
                for (it = indexes.keySet().iterator(); it.hasNext(); ) {
                    String attrName = (String)it.next();
                    Map indexProperties = (Map)indexes.get(attrName);
                    ctx.createIndex(getSuffixDN(), attrName, indexProperties);
                }
            }

            addDoneInTextArea(serverID);
            if (mustCreateTopEntry() || mustImportSampleData()) {
                createEntries(ctx, getSuffixDN(), serverID);
            }
        } catch (SlapyException se) {
            ViewBeanUtils.debug(se);
            args = new String[] {getSuffixDN(), 
                    ViewBeanUtils.getHostDisplay(server, getI18n()), 
                    se.toString()};
            String msg = null;
            if (state == CREATING) {
                msg = getI18n().getMessage("newsuffix.errorcreatingsuffix", args);
            } else if (state == SETTING_PROPERTIES) {
                msg = getI18n().getMessage(
                        "newsuffix.errorsettingproperties", args);
            } else if (state == CLONING_INDEXES) {
                msg = getI18n().getMessage(
                        "newsuffix.errorcloningindexes", args);
            } else {
                throw new IllegalArgumentException("Bug");
            }
            throw new OperationException(msg, se);
        }
        // Thrown only after the suffix, indexes and entries are done, so the read-only warning
        // does not stop creation.
        if (readOnlyException != null) {
            throw readOnlyException;
        }
    }

    /**
     * Creates a suffix on the given server but servers are identified by
     * its id.
     * @param serverID a String containing the id of the server to use
     * @param properties a Map containings the properties that correspond to
     *        the new suffix to create
     * @throws OperationException
     */
    private void createSuffix(String serverID, Map properties) 
        throws OperationException {
        DSServerCacheEntry server = 
                ViewBeanUtils.getDirectoryServerForID(serverID,
                getTopologyCache().getAllDSServers());
        if (server == null) {
            throw new OperationException(getI18n().getMessage(
                    "general.serverdoesnotexist"), null);
        }
        createSuffix(server, properties);
    }

    /**
     * Creates a consumer on the given server with the given information.
     * @param serverID a String containing the id of the server
     * @param properties a Map containings the properties that correspond to
     *        the new suffix to create
     * @throws OperationException
     */
    private void createConsumer(String serverID, Map properties) 
        throws OperationException {
        Map postCreationProperties = 
                (Map)properties.get(PROPERTIES_POST_CREATION);
        if (postCreationProperties == null) {
            postCreationProperties = new HashMap();
            properties.put(PROPERTIES_POST_CREATION, postCreationProperties);
        }
        postCreationProperties.put("repl-role", "consumer");
        postCreationProperties.put("repl-manager-bind-dn", 
                new String[] {"cn=replication manager,cn=replication,cn=config"});
        createSuffix(serverID, properties);
    }

    /**
     * Creates a hub on the given server with the given information.
     * Consumers of the hub are also specified.
     * @param serverID a String containing the id of the server
     * @param consumers a Set containing the ids of the consumers
     * @param properties a Map containings the properties that correspond to
     *        the new suffix to create
     * @throws OperationException
     */
    private void createHub(String serverID, Set consumers, Map properties) 
            throws OperationException {
        Map postCreationProperties = 
                (Map)properties.get(PROPERTIES_POST_CREATION);
        if (postCreationProperties == null) {
            postCreationProperties = new HashMap();
            properties.put(PROPERTIES_POST_CREATION, postCreationProperties);
        }
        postCreationProperties.put("repl-role", "hub");
        postCreationProperties.put("repl-manager-bind-dn", 
                new String[] {"cn=replication manager,cn=replication,cn=config"});
        createSuffix(serverID, properties);
        createNewAgreements(serverID, consumers);
    }

    /**
     * Creates a master on the given server with the given information.
     * Consumers of the master are also specified.
     * @param serverID a String containing the id of the server
     * @param consumers a Set containing the ids of the consumers
     * @param properties a Map containings the properties that correspond to
     *        the new suffix to create
     * @throws OperationException
     */
    private void createMaster(String serverID, Set consumers, Map properties) 
        throws OperationException {
        Map postCreationProperties = (Map)properties.get(PROPERTIES_POST_CREATION);
        if (postCreationProperties == null) {
            postCreationProperties = new HashMap();
            properties.put(PROPERTIES_POST_CREATION, postCreationProperties);
        }
        postCreationProperties.put("repl-role", "master");
        postCreationProperties.put("repl-manager-bind-dn", 
                new String[] {"cn=replication manager,cn=replication,cn=config"});
        // Set the replication id
        postCreationProperties.put("repl-id", findReplicaID(serverID));
        createSuffix(serverID, properties);
        createNewAgreements(serverID, consumers);
    }

    /**
     * Gets the properties for a suffix creation depending on the options 
     * selected in the wizard by the user (appropriately formatted).
     */
    private Map getPropertiesForNewTopology() throws OperationException {
        Map properties = new HashMap();
        boolean useDefaultSettings = 
                "newsuffixsettingsreplicationpage.usedefault".equals(
                getWizardModel().getValue("SettingsReplicationRadio"));
        if (!useDefaultSettings) {
            String replicaID = (String)getWizardModel().getValue(
                    "SettingsReplicationCombobox");
            ReplicaCacheEntry replica = 
                    ViewBeanUtils.getReplicaForID(replicaID, 
                    getTopologyCache().getAllReplicas());
            if (replica == null) {
                throw new OperationException(getI18n().getMessage(
                        "newsuffix.replicatocopynotfound"), null);
            }
            updatePropertiesToCopyNewTopology(replica, properties);
        }
        return properties;
    }

    /**
     * Gets the properties for a suffix creation depending on the options 
     * selected in the wizard by the user (appropriately formatted).
     */
    private Map getPropertiesForNotReplicated() throws OperationException {
        Map properties = new HashMap();
        boolean useDefaultSettings = 
                "newsuffixsettingsnoreplicationpage.usedefault".equals(
                getWizardModel().getValue(
                "SettingsNoReplicationRadio"));
        if (!useDefaultSettings) {
            String replicaID = (String)getWizardModel().getValue(
                    "SettingsNoReplicationCombobox");
            ReplicaCacheEntry replica = 
                    ViewBeanUtils.getReplicaForID(replicaID, 
                    getTopologyCache().getAllReplicas());
            if (replica == null) {
                throw new OperationException(getI18n().getMessage(
                        "newsuffix.replicatocopynotfound"), null);
            }
            updatePropertiesToCopyNotReplicated(replica, properties);
        }
        return properties;
    }

    /**
     * Updates the properties that must be copied from the replica with 
     * depending on the values selected by the user in the wizard.  
     * New topology is used when copying the prefereces for a replication 
     * topology that is being created.
     * @param replica the replica to copy the settings from.
     * @param properties the Map to update
     */
    private void updatePropertiesToCopyNewTopology(ReplicaCacheEntry replica, 
        Map properties) throws OperationException {
        boolean copyIndexes = "true".equals(getWizardModel().getValue(
                "SettingsReplicationCheckboxIndexes"));
        boolean copyCacheSize = "true".equals(getWizardModel().getValue(
                "SettingsReplicationCheckboxDatabaseCache"));
        boolean copyModDn = "true".equals(getWizardModel().getValue(
                "SettingsReplicationCheckboxModDN"));
        if (copyIndexes) {
            updatePropertiesCopyIndexes(replica, properties);
        }
        if (copyCacheSize) {
            updatePropertiesCopyCache(replica, properties);
        }
        if (copyModDn) {
            updatePropertiesModDN(replica, properties);
        }
    }

    /**
     * Updates the properties that must be copied from the replica with 
     * depending on the values selected by the user in the wizard.
     * Not replicated is used when copying the prefereces for a suffix that is 
     * not going to be replicated.
     * @param replica the replica to copy the settings from.
     * @param properties the Map to update
     */
    private void updatePropertiesToCopyNotReplicated(ReplicaCacheEntry replica, 
        Map properties) throws OperationException {
        boolean copyIndexes = "true".equals(getWizardModel().getValue(
                "SettingsNoReplicationCheckboxIndexes"));
        boolean copyCacheSize = "true".equals(getWizardModel().getValue(
                "SettingsNoReplicationCheckboxDatabaseCache"));
        boolean copyModDn = "true".equals(getWizardModel().getValue(
                "SettingsNoReplicationCheckboxModDN"));
        if (copyIndexes) {
            updatePropertiesCopyIndexes(replica, properties);
        }
        if (copyCacheSize) {
            updatePropertiesCopyCache(replica, properties);
        }
        if (copyModDn) {
            updatePropertiesModDN(replica, properties);
        }
    }

    /**
     * Copies the indexes of the replica into the properties.
     */
    private void updatePropertiesCopyIndexes(ReplicaCacheEntry replica, 
            Map properties) 
    throws OperationException {
        if (!replica.getServer().isCompletelyLoaded()) {
            replica.getServer().loadCompletely(); 
        }
        Set sourceIndexes = replica.getIndexes();
        // Copying indexes from a replica that has none is treated as an error rather than silently
        // copying nothing.
        if (sourceIndexes.size() == 0) {
            String[] arg = {ViewBeanUtils.getReplicaDisplay(replica, getI18n())};
            throw new OperationException(getI18n().getMessage(
                    "newsuffix.noindexestocopyfound", arg), null);
        }
        Map indexes = new HashMap();
        Iterator it = sourceIndexes.iterator();
        while (it.hasNext()) {
            IndexCacheEntry index = (IndexCacheEntry)it.next();
            indexes.put(index.getAttrName(), cloneIndexProperties(index));
        }
        properties.put(PROPERTIES_INDEXES, indexes);
        Map creationProperties = 
                (Map)properties.get(PROPERTIES_ON_CREATION);
        if (creationProperties == null) {
            creationProperties = new HashMap();
            properties.put(PROPERTIES_ON_CREATION, creationProperties);
        }
        // Tells the suffix creation that the indexes are cloned
        creationProperties.put("suffix-indexes-to-clone", "on");
    }

    private void updatePropertiesCopyCache(ReplicaCacheEntry replica, 
            Map properties) 
    throws OperationException {
        if (!replica.getServer().isCompletelyLoaded()) {
            replica.getServer().loadCompletely(); 
        }
        String suffixCache = (String)ViewBeanUtils.getFirstValue(replica.getProperties(),
                "entry-cache-size");
        String entriesCache = (String)ViewBeanUtils.getFirstValue(
                replica.getProperties(), "entry-cache-count");
        if (suffixCache == null || entriesCache == null) {
            String[] arg = {ViewBeanUtils.getReplicaDisplay(replica, getI18n())};
            throw new OperationException(getI18n().getMessage(
                    "newsuffix.nocachetocopyfound", arg), null);
        }
        Map postCreationProperties = (Map)properties.get(PROPERTIES_POST_CREATION);
        if (postCreationProperties == null) {
            postCreationProperties = new HashMap();
            properties.put(PROPERTIES_POST_CREATION, postCreationProperties);
        }
        postCreationProperties.put("entry-cache-size", suffixCache);
        postCreationProperties.put("entry-cache-count", entriesCache);
    }

    private void updatePropertiesModDN(ReplicaCacheEntry replica, 
            Map properties) 
    throws OperationException {
        if (!replica.getServer().isCompletelyLoaded()) {
            replica.getServer().loadCompletely(); 
        }
        // An undefined value on the replica falls back to the server value
        String modDN = (String)ViewBeanUtils.getFirstValue(replica.getProperties(),
                 "moddn-enabled");
        // An undefined setting on the replica is resolved to the server-level value.
        if ("undefined".equals(modDN)) {
            modDN = (String)ViewBeanUtils.getFirstValue(replica.getServer().getProperties(),
                    "moddn-enabled");
        } 
        Map postCreationProperties = (Map)properties.get(PROPERTIES_POST_CREATION);
        if (postCreationProperties == null) {
            postCreationProperties = new HashMap();
            properties.put(PROPERTIES_POST_CREATION, postCreationProperties);
        }
        postCreationProperties.put("moddn-enabled", modDN);
    }

    /**
     * Creates a group of agreements given the id of the supplier and the set of
     * consumers to create the agreement from.
     * When the agreement has been successfully created, its harmonization
     * is scheduled.
     */
    private void createNewAgreements(String serverID, Set consumers) 
            throws OperationException {
        DSServerCacheEntry supplier = 
                ViewBeanUtils.getDirectoryServerForID(serverID,
                getTopologyCache().getAllDSServers());
        if (supplier == null) {
            throw new OperationException(getI18n().getMessage(
                    "general.serverdoesnotexist"), null);
        }
        Iterator it = consumers.iterator();
        while (it.hasNext()) {
            String consumerID = (String)it.next();
            DSServerCacheEntry consumer = 
                    ViewBeanUtils.getDirectoryServerForID(consumerID,
                    getTopologyCache().getAllDSServers());
            if (consumer == null) {
                String[] arg = {ViewBeanUtils.getHostDisplay(supplier, getI18n())};
                throw new OperationException(getI18n().getMessage(
                        "newsuffix.consumercouldnotbefound", arg), null);
            }
            try {
                createNewAgreement(supplier, consumer);
            } catch (OperationException oe) {
                throw oe;
            }
        }
    }

    /**
     * Creates a disabled replication agreement with the default settings.
     */
    private void createNewAgreement(DSServerCacheEntry supplier, 
            DSServerCacheEntry consumer)
        throws OperationException {
        Map agmtProperties = new HashMap();
        agmtProperties.put("auth-bind-dn", "cn=replication manager,cn=replication,cn=config");
        agmtProperties.put("repl-schedule", new String[] {"*"});
        // The consumer is reached in clear when it accepts non-secure LDAP, otherwise over SSL.
        if (ViewBeanUtils.isNonSecureLDAPEnabled(consumer)) {
            agmtProperties.put("auth-protocol", 
                    "clear");
        } else {
            agmtProperties.put("auth-protocol", 
                    "ssl-simple");
        }
        // Created disabled; the agreement is enabled from _agreementsToEnable once all suffixes
        // have been created.
        agmtProperties.put("enabled", "off");
        createNewAgreement(supplier, consumer, agmtProperties, true);
    }

    /**
     * Creates or clones a replication agreement used from the supplier
     * specified and using the 
     * properties specified
     * @param supplier the server to use as supplier
     * @param consumer the server to use as consumer
     * @param properties the Map that contains the properties to use
     * @param harmonizeAgreement whether the agreement must be harmonized and
     *        enabled once all the suffixes have been created.
     */
    private void createNewAgreement(DSServerCacheEntry supplier, 
            DSServerCacheEntry consumer, Map properties, 
            boolean harmonizeAgreement)
        throws OperationException {
        // Nothing is created if the agreement already exists, or, in full connect mode, if both
        // ends already hold the suffix.
        if (agreementExists(supplier, consumer)) {
            // Do nothing
            return;
        }

        // In full connect mode nothing is done if both servers already
        // hold the suffix.
        if (isFullConnect() && 
                replicaExists(supplier) && replicaExists(consumer)) {
            // Do nothing
            return;
        }

        String host = ViewBeanUtils.getHostName(consumer);
        String port;
        // A clear protocol uses the consumer's LDAP port; any other protocol uses the secure port.
        if ("clear".equalsIgnoreCase((String)
                properties.get("auth-protocol"))) {
            port = (String)ViewBeanUtils.getBestEffortFirstValue(consumer, 
            "ldap-port");
        } else { 
            port = (String)ViewBeanUtils.getBestEffortFirstValue(consumer, 
            "ldap-secure-port");
        }

        String[] args = {ViewBeanUtils.getHostDisplay(supplier, getI18n()), 
            ViewBeanUtils.getHostDisplay(consumer, getI18n())};
        String serverID = ViewBeanUtils.getServerID(supplier);
        addTextInTextArea("<br>", false, serverID);
        addTextInTextArea(getI18n().getMessage(
                "newsuffix.creatingagreement", args), true, serverID);
        addPointsInTextArea(serverID);
        boolean agmtDisabled = false;
        Object value = ViewBeanUtils.getFirstValue(properties, "enabled");
        if ("off".equals(value)) {
            agmtDisabled = true;
        }
        boolean isPartial = false;

        Map partialProps = new HashMap();
        // The fractional attributes are taken out of the creation properties and applied in a
        // later step; a single String value is wrapped into a one-element array.
        Object o = properties.get("repl-fractional-include-attr");
        if (o != null) {
            if (o instanceof String) {
                o = new String[] {(String)o};
            }
            partialProps.put("repl-fractional-include-attr", o);
            properties.remove("repl-fractional-include-attr");
        }
        o = properties.get("repl-fractional-exclude-attr");
        if (o != null) {
            if (o instanceof String) {
                o = new String[] {(String)o};
            }
            partialProps.put("repl-fractional-exclude-attr", o);
            properties.remove("repl-fractional-exclude-attr");
        }
        isPartial = (partialProps.size() > 0);

        SlapyContext ctx = null;
        try {
            ctx  = getSlapyContext(supplier);
        } catch (NamingException ne) {
            String[] arg = {ViewBeanUtils.getHostDisplay(supplier, getI18n())};
            throw new OperationException(getI18n().getMessage(
                    "general.couldnotcontactserver", arg), ne);
        }
        try {
            ctx.createReplAgmt(getSuffixDN(), host, port, properties);
            // A partial agreement is forced to disabled before the fractional attributes are set,
            // and re-enabled only if the requested state was not off.
            if (isPartial) {
                Map prop = new HashMap();
                prop.put("enabled", "off");
                ctx.setReplAgmtProperties(getSuffixDN(), host, port, prop);
            }
            if (isPartial) {
                ctx.setReplAgmtProperties(getSuffixDN(), host, port, partialProps);
                if (!agmtDisabled) {
                    Map prop = new HashMap();
                    prop.put("enabled", "on");
                    ctx.setReplAgmtProperties(getSuffixDN(), host, port, prop);
                }
            }
        } catch (SlapyException se) {
            ViewBeanUtils.debug(se);
            args = new String[] {ViewBeanUtils.getHostDisplay(supplier, getI18n()), 
                ViewBeanUtils.getHostDisplay(consumer, getI18n()), 
                se.toString()};
            String msg = getI18n().getMessage(
                    "newsuffix.errorcreatingagreement", args);
            throw new OperationException(msg, se);
        }
        addDoneInTextArea(serverID);
        // Agreements created disabled are only harmonized and enabled after every suffix exists,
        // because the consumer suffix may not have been created yet.
        if (harmonizeAgreement) {
            Object[] harmonizeArgs = new Object[] {host, port, properties, ctx,
                supplier, consumer };
            if (_toHarmonize == null) {
                _toHarmonize = new HashSet();
            }
            _toHarmonize.add(harmonizeArgs);

            Object[] toEnableReplAgmt = new Object[] {ctx, host, port };
            if (_agreementsToEnable == null) {
                _agreementsToEnable = new HashSet();
            }
            _agreementsToEnable.add(toEnableReplAgmt);
        }
    }

    private void harmonize(String host, String port, Map properties,
            SlapyContext ctxSupplier, DSServerCacheEntry supplier,
            DSServerCacheEntry consumer) throws OperationException {
        try {
            ViewBeanUtils.harmonizeAgreementIfNeeded(
                    getSuffixDN(), host, port, properties, ctxSupplier,
                    supplier, consumer, getSession());
        } catch (NamingException ne) {
            String[] arg = {ViewBeanUtils.getHostDisplay(consumer, getI18n())};
            throw new OperationException(getI18n().getMessage(
                    "general.couldnotcontactserver", arg), ne);
        } catch (SlapyException se) {
            ViewBeanUtils.debug(se);
            String[] arg = {se.toString()};
            String msg = getI18n().getMessage(
                    "general.operation.errorharmonizingagreement", arg);
            throw new OperationException(msg, se);
        }
    }

    /**
     * Clones a replica: the suffix is created on the server of the replica
     * with some of its properties copied, and its agreements are cloned.
     */
    private void cloneReplica(ReplicaCacheEntry replica)
        throws OperationException {
        // Noted so that no entries or LDIF are loaded into the clone on this server.
        if (hasIncomingPartial(replica)) {
            _serversWithIncomingPartialAgreements.add(ViewBeanUtils.getServerID(
                    replica.getServer()));
        }
        boolean useDefaultSettings = 
                "newsuffixsettingsclonereplicationpage.usedefault".equals(
                getWizardModel().getValue(
                "SettingsCloneReplicationRadio"));
        Map properties = new HashMap();
        Map postCreationProperties = new HashMap();
        properties.put(PROPERTIES_POST_CREATION, postCreationProperties);
        int role = replica.getRole();
        String roleValue = null;
        // Roles: 1 master, 2 hub, 3 consumer
        if (role == 1) {
            roleValue = "master";
        } else if (role == 2) {
            roleValue = "hub";
        } else if (role == 3) {
            roleValue = "consumer";
        } else {
            throw new IllegalArgumentException(
                    "the role of the replica is not expected: " + 
                    replica.getRole());
        }
        postCreationProperties.put("repl-role", roleValue);
        if (role == 1) {
            // Keep the replication id of the replica unless it is already
            // used, in which case a new one is assigned.
            String id = (String)ViewBeanUtils.getFirstValue(replica.getProperties(), 
                    "repl-id");
            // The source replica's id is kept unless it is already used or already assigned in
            // this run; otherwise a new one is assigned.
            if (!ViewBeanUtils.isReplicationIDUsed(id, null, 
                    _assignedReplicationIDs)) {
                cloneSingleValueProperty(postCreationProperties, "repl-id", 
                        replica);
            } else {
                id = findReplicaID(ViewBeanUtils.getDirectoryServerID(
                        replica.getServer()));
                postCreationProperties.put("repl-id", id);
            }
        }
        String[] singleValueAttrsToClone = {
            "repl-purge-delay",
            "repl-rewrite-referrals-enabled",
            "repl-4-x-consumer-enabled",
            "repl-cl-max-entry-count",
            "repl-cl-max-age" };
        String[] multiValueAttrsToClone = { "repl-manager-bind-dn",
            "repl-referral-url" };
        for (int i = 0; i < singleValueAttrsToClone.length; i++) {
            cloneSingleValueProperty(postCreationProperties, 
                    singleValueAttrsToClone[i], 
                    replica);
        }
        for (int i = 0; i < multiValueAttrsToClone.length; i++) {
            cloneMultiValuedProperty(postCreationProperties, 
                    multiValueAttrsToClone[i], 
                    replica);
        }
        if (!useDefaultSettings) {
            boolean copyIndexes = "true".equals(getWizardModel().getValue(
                    "SettingsCloneReplicationCheckboxIndexes"));
            boolean copyCacheSize = "true".equals(getWizardModel().getValue(
                    "SettingsCloneReplicationCheckboxDatabaseCache"));
            boolean copyModDn = "true".equals(getWizardModel().getValue(
                    "SettingsCloneReplicationCheckboxModDN"));
            if (copyIndexes) {
                updatePropertiesCopyIndexes(replica, properties);
            }
            if (copyCacheSize) {
                updatePropertiesCopyCache(replica, properties);
            }
            if (copyModDn) {
                updatePropertiesModDN(replica, properties);
            }
        }
        String serverID = ViewBeanUtils.getServerID(replica.getServer());
        createSuffix(replica.getServer(), properties);
        Iterator it = replica.getAgreements().iterator();
        while (it.hasNext()) {
            AgreementCacheEntry agreement = (AgreementCacheEntry)it.next();
            try {
                cloneAgreement(agreement);
            } catch (OperationException oe) {
                _lastNotCriticalException = oe;
                addFailedInTextArea(oe, serverID);
            }
        }
    }

    /**
     * creates a new agreements by cloning the specified agreement.
     */
    private void cloneAgreement(AgreementCacheEntry agreement)
            throws OperationException {
        DSServerCacheEntry supplier = agreement.getReplica().getServer();
        DSServerCacheEntry consumer = agreement.getTargetServer();
        Map properties = cloneAgreementProperties(agreement);
        // The consumer host and port are computed when creating the agreement
        properties.remove("host");
        properties.remove("port");
        createNewAgreement(supplier, consumer, properties, false);
    }

    /**
     * Copies the first value of the attribute from the replica entry to the 
     * properties for the creation (nothing is copied if there is no value).
     * @param properties the Map to update in case there is a value
     * @param attrName the attribute name.
     * @param replica the replica to get the property from.
     */
    private void cloneSingleValueProperty(Map properties, String attrName, 
        ReplicaCacheEntry replica) {
        Object value = ViewBeanUtils.getFirstValue(replica.getProperties(), attrName);
        if (value != null) {
            properties.put(attrName, value);
        }
    }

    /**
     * Copies the multivalued attribute from the replica entry to the
     * properties for the creation (nothing is copied if there is no value
     * or only an empty one).
     * @param properties the Map to update in case there is a value
     * @param attrName the attribute to store 
     * @param replica the replica where to get the value from
     */
    private void cloneMultiValuedProperty(Map properties, String attrName, 
                                          ReplicaCacheEntry replica) {
        Object value = replica.getProperties().get(attrName);
        if (value != null) {
            if (value instanceof String[]) {
                String[] str = (String[])value;
                // A single empty string counts as no value and is not copied.
                if (str.length > 1) {
                    properties.put(attrName, value);
                } else if (str.length == 1) {
                    if (str[0].length() > 0) {
                        properties.put(attrName, value);
                    }
                }
            } else {
                properties.put(attrName, value);
            }
        }
    }

    /**
     * Calculates a free replica id for a master.
     */
    private String findReplicaID(String serverID) {
        SuffixCacheEntry suffix = getSuffix();
        if (_assignedReplicationIDs == null) {
            _assignedReplicationIDs = new HashSet();
        }
        String id = 
            ViewBeanUtils.findNewReplicaID(suffix, serverID, _assignedReplicationIDs);
        _assignedReplicationIDs.add(id);
        return id;
    }

    /**
     * Clones the properties of an index in order to create the same index on
     * another db.
     */
    private Map cloneIndexProperties(IndexCacheEntry index) {
        return CopySuffixConfigurationOperation.getIndexMods(
                index, false);
    }

    /**
     * Clones the properties of an agreement in order to create a new agreement
     * having the same properties.
     */
    private Map cloneAgreementProperties(AgreementCacheEntry agreement) {
        Map properties = new HashMap();
        String[] attributes = { 
            "auth-bind-dn", "auth-pwd", "auth-protocol", 
            "desc", "repl-fractional-exclude-attr", 
            "repl-fractional-include-attr", "repl-schedule", 
            "transport-window-size", "transport-group-size", 
            "transport-compression", "enabled"};
        Iterator it = agreement.getProperties().keySet().iterator();
        while (it.hasNext()) {
            String attrName = (String)it.next();
            String value = (String)ViewBeanUtils.getFirstValue(
                    agreement.getProperties(), attrName);
            // Only non-empty first values whose name matches the list, ignoring case, are cloned.
            if (value != null && value.length() > 0) {
                // Check if we can put this value
                boolean found = false;
                for (int i = 0; i < attributes.length && !found; i++) {
                    found = (attrName.equalsIgnoreCase(attributes[i]));
                }
                if (found) {
                    properties.put(attrName, value);
                }
            }
        }
        return properties;
    }

    private SuffixCacheEntry getSuffix() {
        SuffixCacheEntry suffix = null;
        Iterator it = getTopologyCache().getAllSuffixes().iterator();
        while (it.hasNext() && (suffix == null)) {
            SuffixCacheEntry s = (SuffixCacheEntry)it.next();
            if (ViewBeanUtils.areDNsEqual(s.getDN(), getSuffixDN())) {
                suffix = s;
            }
        }
        return suffix;
    }

    /**
     * Tests whether the replica exists on the server.  
     * @param server the server to search
     * @return true if the replica exists, false else.
     */
    private boolean replicaExists(DSServerCacheEntry server) {
        boolean found = false;
        Iterator it = server.getReplicas().iterator();
        while (it.hasNext() && !found) {
            ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();
            found = 
                    (ViewBeanUtils.areDNsEqual(getSuffixDN(), 
                    replica.getSuffix().getDN()));
        }
        return found;
    }

    /**
     * Tests whether an agreement exists between the supplier and the consumer
     * for the suffix.
     * @param supplier the supplier
     * @param consumer the consumer
     * @return true if an agreement exists, false otherwise.
     */
    private boolean agreementExists(DSServerCacheEntry supplier, 
        DSServerCacheEntry consumer) {
        boolean found = false;
        Iterator it = getTopologyCache().getAllAgreements().iterator(); 
        while (it.hasNext() && !found) {
            AgreementCacheEntry agreement = (AgreementCacheEntry)it.next();
            // Servers are compared by reference, so supplier and consumer must be the instances
            // held in the same topology cache.
            found = (agreement.getReplica().getServer() == supplier && 
                    agreement.getTargetServer() == consumer);
            if (found) {
                found = ViewBeanUtils.areDNsEqual(
                        getSuffixDN(), 
                        agreement.getReplica().getSuffix().getDN());
            }
        }
        return found;
    }

    /**
     * Creates the entries if needed
     * @param ctx the Ldap context to use
     * @param suffixDN the suffix DN
     * @param serverID the server id to log the error if needed
     */
    private void createEntries(SlapyContext ctx, String suffixDN, String serverID) {
        String oc = SlapyUtils.guessTopEntryObjectClass(suffixDN);
        if (_serversWithIncomingPartialAgreements.contains(serverID)) {
            DSServerCacheEntry server  = 
                    ViewBeanUtils.getDirectoryServerForID(serverID,
                    getTopologyCache().getAllDSServers());
            String serverDisplay = ViewBeanUtils.getHostDisplay(server, getI18n());
            startTabInTextArea(serverID);
            addWarningInTextArea(getI18n().getMessage(
                    "newsuffix.cannotimportincomingpartial", 
                    new String[] {suffixDN, serverDisplay}), serverID);
            closeTabInTextArea(serverID);
        } else if (oc == null) {
            if (mustImportSampleData()) {
                String[] arg = {suffixDN};
                startTabInTextArea(serverID);
                addWarningInTextArea(getI18n().getMessage(
                        "newsuffix.sampledatanotadded", arg), serverID);
                closeTabInTextArea(serverID);
            } else if (mustCreateTopEntry()) {
                startTabInTextArea(serverID);
                String[] arg = {suffixDN};
                addWarningInTextArea(
                    getI18n().getMessage(
                    "newsuffix.topentrynotcreated", arg), serverID);
                closeTabInTextArea(serverID);
            }
        } else {
            String[] args = {suffixDN, oc};
            if (mustImportSampleData()) {
                startTabInTextArea(serverID);
                addTextInTextArea(getI18n().getMessage(
                    "newsuffix.addingsampledata", args), true, serverID);
                addPointsInTextArea(serverID);
            } else if (mustCreateTopEntry()) {
                startTabInTextArea(serverID);
                addTextInTextArea(getI18n().getMessage(
                        "newsuffix.creatingtopentry", args), true, serverID);
                addPointsInTextArea(serverID);
            }

            boolean endExtendedOpDone = false;
            try {
                // Replicated suffixes are wrapped in the start/end initialize extended operations
                // and get the RUV entry first, so that all servers end up with the same generation
                // ID; non-replicated suffixes skip all three steps.
                if (!isNotReplicated()) {
                    launchStartExtendedOp((InitialLdapContext)ctx.getDirContext(), 
                            suffixDN);
                    addRuv(ctx.getDirContext(), suffixDN);
                }
                populateData(ctx.getDirContext(), suffixDN, oc);
                if (!isNotReplicated()) {
                    try {
                        launchEndExtendedOp((InitialLdapContext)ctx.getDirContext(), 
                                suffixDN);
                    } catch (Exception ex) {
                        ViewBeanUtils.debug(ex);
                    }
                }
                // From here on the end operation has been attempted, so the NamingException
                // handler must not send it a second time.
                endExtendedOpDone = true;
                // The nsuniqueid values read back here are imposed on the same DNs on the
                // following servers, so entries created on several servers share one unique id.
                updateUniqueIDTableIfNeeded(ctx.getDirContext(), suffixDN);
                if (mustImportSampleData()) {
                    addDoneInTextArea(serverID);
                    closeTabInTextArea(serverID);
                } else if (mustCreateTopEntry()) {
                    addDoneInTextArea(serverID);
                    closeTabInTextArea(serverID);
                }
            } catch (NamingException ne) {
                // If population failed after the start operation, the end operation is still sent
                // so the suffix is not left in the initializing state; its own failure is only
                // logged.
                if (!endExtendedOpDone && !isNotReplicated()) {
                    try {
                        launchEndExtendedOp((InitialLdapContext)ctx.getDirContext(), 
                                suffixDN);
                    } catch (Exception ex) {
                        ViewBeanUtils.debug(ex);
                    }
                }
                
                ViewBeanUtils.debug(ne);
                String[] arg = {ne.toString()};
                String msg = null;
                if (mustImportSampleData()) {
                    msg = getI18n().getMessage(
                            "newsuffix.addingsampledata.error", arg);
                } else {
                    msg = getI18n().getMessage(
                            "newsuffix.creatingtopentry.error", arg);
                }
                if (msg != null) {
                    addFailedInTextArea(msg, serverID);
                    closeTabInTextArea(serverID);
                    _lastNotCriticalException = new OperationException(msg, ne);
                }
            }
        }
    }

    private boolean useGroupAsDestination() {
        return "newsuffixserversnoreplicationpage.groups".equals(getWizardModel().getValue(
                "ServersNoReplicationRadio"));
    }

    /**
     * Gets the name of the server group selected by the user.
     */
    private String getServerGroupName() {
        return (String)getWizardModel().getValue(
                "ServersNoReplicationComboBoxGroup");
    }

    /**
     * Tests whether the progress model aggregates one operation per server.
     */
    private boolean isAggregate() {
        boolean isAggregate = 
                (getModel() instanceof AggregateProgressModelInterface);
        return isAggregate;
    }

    /**
     * Gets the master servers selected by the user when creating a new 
     * replication topology.
     * @return OptionList the OptionList that contains the ids of the masters.
     */
    private OptionList getNewTopologySelectedMasters() {
        TripleAddRemove addRemove = (TripleAddRemove)getWizardModel().getValue(
            "ReplicationServersAddRemove");
        TripleAddRemoveModel modelServers = 
            (TripleAddRemoveModel)getWizardModel().getValue(
                "ReplicationServersModel");
        return modelServers.getSelected1OptionList(addRemove);
    }

    /**
     * Gets the hub servers selected by the user when creating a new replication
     * topology.
     * @return OptionList the OptionList that contains the ids of the hubs
     */
    private OptionList getNewTopologySelectedHubs() {
        TripleAddRemove addRemove = (TripleAddRemove)getWizardModel().getValue(
            "ReplicationServersAddRemove");
        TripleAddRemoveModel modelServers = 
            (TripleAddRemoveModel)getWizardModel().getValue(
                "ReplicationServersModel");
        return modelServers.getSelected2OptionList(addRemove);
    }

    /**
     * Gets the consumer servers selected by the user when creating a new replication
     * topology.
     * @return OptionList the OptionList that contains the ids of the consumers
     */
    private OptionList getNewTopologySelectedConsumers() {
        TripleAddRemove addRemove = (TripleAddRemove)getWizardModel().getValue(
            "ReplicationServersAddRemove");
        TripleAddRemoveModel modelServers = 
            (TripleAddRemoveModel)getWizardModel().getValue(
                "ReplicationServersModel");
        return modelServers.getSelected3OptionList(addRemove);
    }

    /**
     * Gets the ids of the servers for which a suffix must be created.
     * @return Set the Set that contains the ids of the servers that contain 
     *         the suffix that may be created.
     */
    private Set getServerIdsToCreateSuffix() {
        // Computed once and cached, so later changes to the wizard selection are not seen.
        if (_idsToCreate == null) {
            _idsToCreate = calculateServerIdsToCreate();
        }
        return _idsToCreate;
    }

    /**
     * Calculates the ids of the servers for which a suffix must be created.
     * @return Set the Set that contains the ids of the servers that contain 
     *         the suffix that may be created.
     */
    private Set calculateServerIdsToCreate() {
        Set toCreateIds = new HashSet();
        if (isNewReplicationTopology()) {
            OptionList[] ops = new OptionList[] { 
                getNewTopologySelectedMasters(),
                getNewTopologySelectedHubs(),
                getNewTopologySelectedConsumers() 
            };
            Set ids = new HashSet();
            // Put the id on a set so that, even if a server is both hub and 
            // consumer it is only considered once.
            for (int i = 0; i < ops.length; i++) {
                if (ops[i] != null) {
                    for (int j = 0; j < ops[i].size(); j++) {
                        ids.add(ops[i].getValue(j));
                    }
                }
            }
            Iterator it = ids.iterator();
            while (it.hasNext()) {
                String serverID = (String)it.next();
                DSServerCacheEntry server = 
                        ViewBeanUtils.getDirectoryServerForID(serverID,
                        getTopologyCache().getAllDSServers());
                // Only the servers that do not hold the suffix yet are kept.
                if (server != null && !replicaExists(server)) {
                    toCreateIds.add(serverID);
                }
            }
        } else if (isNotReplicated()) {
            Iterator it = getNonReplicatedServers().iterator();
            while (it.hasNext()) {
                DSServerCacheEntry server = (DSServerCacheEntry)it.next();
                if (!replicaExists(server)) {
                    toCreateIds.add(ViewBeanUtils.getServerID(server));
                }
            }
        } else {
            Iterator it = getReplicasToClone().iterator();
            while (it.hasNext()) {
                ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();
                DSServerCacheEntry server = replica.getServer();
                if (!replicaExists(server)) {
                    toCreateIds.add(ViewBeanUtils.getServerID(server));
                }
            }
        }
        return toCreateIds;
    }

    /**
     * Gets the non replicated servers contained in the Model.
     * If an id or a server can not be found, it is not added to the resultant set.
     * @return set that contains all the DSServerCacheEntry of the servers 
     * @see     getWizardModel()
     */
    private Set getNonReplicatedServers() {
        HashSet servers = new HashSet();
        Set ids = (Set)getWizardModel().getValue(
                "Servers ids");
        if (ids != null) {
            Iterator it = ids.iterator();
            while (it.hasNext()) {
                String id = (String)it.next();
                DSServerCacheEntry server = 
                        ViewBeanUtils.getDirectoryServerForID(id,
                        getTopologyCache().getAllDSServers());
                if (server != null) {
                    servers.add(server);
                }
            }
        }
        return servers;
    }

    /**
     * Gets the replicas to clone contained in the Model.
     * @return set that contains all the ReplicaCacheEntry of the replicas to
     * clone
     * @see     getWizardModel()
     */
    private Set getReplicasToClone() {
        return (Set)getWizardModel().getValue(
                "Replicas to clone");
    }

    /**
     * Imports the LDIF.
     */
    private void importLDIF() {
        String suffixDN = getSuffixDN();
        Set ids = getServerIdsToCreateSuffix();
        Iterator it = ids.iterator();
        Map hmOperations = (Map)getModel().getValue(
                "OperationMap");
        while (it.hasNext()) {
            String id = (String)it.next();
            DSServerCacheEntry server = 
                    ViewBeanUtils.getDirectoryServerForID(id,
                    getTopologyCache().getAllDSServers());
            ReplicaCacheEntry replica = null;
            if (server != null) {
                replica = ViewBeanUtils.getReplicaForDn(server, suffixDN);
            }
            // In aggregate mode the per-server FakeOperation built in setWizardModel performs the
            // import; otherwise a new one shares this operation's model.
            if (isAggregate()) {
                FakeOperation op = (FakeOperation)hmOperations.get(id);
                if (replica == null) {
                    startLineInTextArea(id);
                    addFailedInTextArea(getI18n().getMessage(
                            "newsuffix.couldnotfindsuffix", new String[] {suffixDN}), 
                            id);
                    op.getModel().setValue("Operation Over with error", 
                            Boolean.TRUE);
                    op.getModel().setValue("Page main text", 
                            getI18n().getMessage("general.operation.notcritical.error"));
                    continue;
                }
                // Suffixes with incoming partial agreements are not imported.
                if (_serversWithIncomingPartialAgreements.contains(id)) {
                    String serverDisplay = ViewBeanUtils.getHostDisplay(server, getI18n());
                    startTabInTextArea(id);
                    addWarningInTextArea(getI18n().getMessage(
                            "newsuffix.cannotimportincomingpartial", 
                            new String[] {suffixDN, serverDisplay}), id);
                    op.getModel().setValue("Progress Bar ratio", 
                            COMPLETED_BAR_RATIO);
                    closeTabInTextArea(id);
                    continue;
                }
                startLineInTextArea(id);
                op.setReplica(replica);
                op.startImport();
            } else {
                if (replica == null) {
                    startLineInTextArea(id);
                    addErrorInTextArea(getI18n().getMessage(
                            "newsuffix.couldnotfindsuffix", new String[] {suffixDN}));
                    getModel().setValue("Operation Over with error", 
                            Boolean.TRUE);
                    getModel().setValue("Page main text", 
                            getI18n().getMessage("general.operation.notcritical.error"));
                    continue;
                }
                if (_serversWithIncomingPartialAgreements.contains(id)) {
                    String serverDisplay = ViewBeanUtils.getHostDisplay(server, getI18n());
                    startTabInTextArea(id);
                    addWarningInTextArea(getI18n().getMessage(
                            "newsuffix.cannotimportincomingpartial", 
                            new String[] {suffixDN, serverDisplay}), id);
                    closeTabInTextArea(id);
                    getModel().setValue("Progress Bar ratio", 
                            COMPLETED_BAR_RATIO);
                    continue;
                }
                FakeOperation op = new FakeOperation();
                op.setModel(getModel());
                op.setSession(getSession());
                op.setI18n(getI18n());
                op.setPath(getImportPath());
                op.setGenerationID(getGenerationID());
                op.setReplica(replica);
                op.startImport();
                op.setStartTime(_startTime);
            }
        }
        try {
            // The pause gives the started imports time to begin before the topology is refreshed.
            Thread.sleep(4000);
            ViewBeanUtils.doRefresh(getSession());
            getModel().setValue(
                "Call listeners without close", 
                Boolean.TRUE);

        } catch (Exception ex) {
            ViewBeanUtils.debug(ex);
        }
        
    }

    // Methods that route the text area and progress calls to the operation
    // of each server in aggregate mode
    /**
     * Directly calls the method of operation if the operation is not 
     * an aggregate operation, else, it does not call the method.  In case
     * of an aggregate operation each time the operation is moved on another
     * server the bar progress would go back to 0 resulting in confusion
     * to the users.
     */
    private void updateProgressBar(int currentIndex, int n, long startTime, 
        String serverID) {
        // In aggregate mode the shared bar is not updated, since moving to another server would
        // reset it to 0.
        if (!isAggregate()) {
            super.updateProgressBar(currentIndex, n, startTime);
        } 
    }

    private void addErrorInTextArea(OperationException oe, String serverID) {
        if (isAggregate()) {
            getOperation(serverID).addErrorInTextArea(oe);
        } else {
            super.addErrorInTextArea(oe);
        }

    }

    private void addErrorInTextArea(String msg, String serverID) {
        if (isAggregate()) {
            getOperation(serverID).addErrorInTextArea(msg);
        } else {
            super.addErrorInTextArea(msg);
        }
    }

    private void addFailedInTextArea(String msg, String serverID) {
        if (isAggregate()) {
            getOperation(serverID).addFailedInTextArea(msg);
        } else {
            super.addFailedInTextArea(msg);
        }
    }
    
    private void addFailedInTextArea(OperationException oe, String serverID) {
        if (isAggregate()) {
            getOperation(serverID).addFailedInTextArea(oe);
        } else {
            super.addFailedInTextArea(oe);
        }
    }

    /**
     * In aggregate mode the error is displayed in the text area of the
     * first operation of the map.
     */
    @Override
    protected void addErrorInTextArea(String msg) {
        if (isAggregate()) {
            Map hmOperations = (Map)getModel().getValue(
                    "OperationMap");
            // The map must not be empty; the first key in iteration order is taken, which is not a
            // fixed server for a HashMap.
            String id = (String)hmOperations.keySet().iterator().next();
            addErrorInTextArea(msg, id);
        } else {
            super.addErrorInTextArea(msg);
        }
    }

    private void addWarningInTextArea(String msg, String serverID) {
        if (isAggregate()) {
            getOperation(serverID).addWarningInTextArea(msg);
        } else {
            super.addWarningInTextArea(msg);
        }
    }

    private void startLineInTextArea(String serverID) {
        if (isAggregate()) {
            getOperation(serverID).startLineInTextArea();
        } else {
            super.startLineInTextArea();
        }
    }

    /**
     * In aggregate mode the line is started in the text area of the
     * first operation of the map.
     */
    @Override
    protected void startLineInTextArea() {
        if (isAggregate()) {
            Map hmOperations = (Map)getModel().getValue(
                    "OperationMap");
            String id = (String)hmOperations.keySet().iterator().next();
            startLineInTextArea(id);
        } else {
            super.startLineInTextArea();
        }
    }

    private void startTabInTextArea(String serverID) {
        if (isAggregate()) {
            getOperation(serverID).startTabInTextArea();
        } else {
            super.startTabInTextArea();
        }
    }

    private void closeTabInTextArea(String serverID) {
        if (isAggregate()) {
            getOperation(serverID).closeTabInTextArea();
        } else {
            super.closeTabInTextArea();
        }
    }

    private void addDoneInTextArea(String serverID) {
        if (isAggregate()) {
            getOperation(serverID).addDoneInTextArea();
        } else {
            super.addDoneInTextArea();
        }
    }

    private void addPointsInTextArea(String serverID) {
        if (isAggregate()) {
            getOperation(serverID).addPointsInTextArea();
        } else {
            super.addPointsInTextArea();
        }
    }

    private void addTextInTextArea(String msg, boolean escape, String serverID) {
        if (isAggregate()) {
            getOperation(serverID).addTextInTextArea(msg, escape);
        } else {
            super.addTextInTextArea(msg, escape);
        }
    }

    /**
     * Gets the operation of the given server in the aggregate model, or the
     * first one when there is none for the server.
     */
    private AbstractOperation getOperation(String serverID) {
        Map hmOperations = (Map)getModel().getValue(
                "OperationMap");
        AbstractOperation op = (AbstractOperation)hmOperations.get(serverID);
        // On errors there can be a miss match between ids, to avoid 
        // exceptions the first value is output in the summary area
        if (op == null) {
            op = (AbstractOperation)hmOperations.values().iterator().next();
        }
        return op; 
    }

    /**
     * Launches the extended operation that allows to populate data (actually a
     * nsTombestone entry with a nsruv attribute) before the actual population 
     * of data.
     */
    private void launchStartExtendedOp(InitialLdapContext ctx, String suffixDN)
        throws NamingException {
        StartInitializeResponse resp = (StartInitializeResponse)
                ctx.extendedOperation(new StartInitializeRequest(suffixDN));
    }

    /**
     * Launches the extended operation that ends the population of data.
     */
    private void launchEndExtendedOp(InitialLdapContext ctx, String suffixDN)
        throws NamingException {
        EndInitializeResponse resp = (EndInitializeResponse)
                ctx.extendedOperation(new EndInitializeRequest(suffixDN));
    }
   /**
     * Method that adds the ruv entry.  Before adding the other entries of the 
     * LDIF it is necessary to specify the same Generation ID on all of them in
     * order to be able to create agreements.  In order to specify a Generation
     * ID we add an entry with its value. 
     */
    private void addRuv(DirContext ctx, String suffixDN) throws NamingException {
        String genId = getGenerationID();
        // The fixed all-f nsuniqueid names the RUV tombstone entry; its nsds50ruv value carries
        // the replica generation shared by every server of the new topology.
        String dn = "nsuniqueid=ffffffff-ffffffff-ffffffff-ffffffff, " +
            suffixDN;
        Attributes attrs = new BasicAttributes();
        Attribute attribute = new BasicAttribute("objectClass");
        attribute.add("nsTombstone");
        attribute.add("extensibleobject");
        attrs.put(attribute);
        attribute = new BasicAttribute("nsuniqueid");
        attribute.add("ffffffff-ffffffff-ffffffff-ffffffff");
        attrs.put(attribute);
        attribute = new BasicAttribute("nsds50ruv");
        attribute.add("{replicageneration} " + genId);
        attrs.put(attribute);
        ctx.createSubcontext(DN.getJNDIName(dn), attrs); 
    }

    /**
     * returns a generation id string valid for all the operation ;
     * generate it if needed
     */
    private String getGenerationID() {
        // Created once per operation and reused, so every replica, RUV entry and import of this
        // run carries the same generation.
        if (_generationID == null) {
            // Generated with replica id 0.
            _generationID = SlapyUtils.generateCSN(0).toHexString();
        }
        return _generationID;
    }

    /**
     * Populates the new suffix with the entries of Example.ldif.  Only the
     * top entry is added unless the sample data must be imported; the
     * example suffix DN is replaced by the new suffix DN in the aci values.
     * @param ctx the context used to populate the suffix.
     * @param suffixDN the suffixDN
     * @param topEntryOc the objectclass to add for the top entry
     * @throws NamingException
     */
    private void populateData(DirContext ctx, String suffixDN, String topEntryOc)
        throws NamingException {
        String[] dns = getDNArray(suffixDN);
        String quotedSuffixDN = RDN.escapeValue(suffixDN);
        ArrayList records = getLDIFRecords();
        if (records.size() == 0) {
            throw new NamingException("error parsing example ldif file");
        }
        for (int i = 0; i < records.size(); i++) {
            // Only the first record (the top entry) is added unless sample data is imported, so
            // dns and records are indexed together and must come from the same cached list.
            if ((i == 0) || mustImportSampleData()) {
                String dn = dns[i];
                LDIFRecord record = (LDIFRecord)records.get(i);
                LDIFAttributeContent content = (LDIFAttributeContent)
                        record.getContent();
                BasicAttributes attrs = content.getAttributes();
                NamingEnumeration en = attrs.getAll();
                while (en.hasMore()) {
                    Attribute attr = (Attribute)en.next();
                    if (attr.getID().equalsIgnoreCase("aci")) {
                        // Modify the attribute values
                        if (!suffixDN.equals(EXAMPLE_DN)) {
                            for (int j = 0; j < attr.size(); j++) {
                                String value = (String)attr.get(j);
                                int index = value.lastIndexOf(EXAMPLE_DN);
                                if (index != -1) {
                                    // replaceAll takes a regular expression, so the dots in the
                                    // example DN match any character; the quoted suffix DN is the
                                    // replacement text.
                                    String newValue = value.replaceAll(
                                            EXAMPLE_DN, quotedSuffixDN);
                                    attr.set(j, newValue);
                                }
                            }
                        }
                    }
                }
                // Only the aci and an objectclass guessed from the suffix DN are kept for the top
                // entry, because the Example.ldif objectclasses belong to the example suffix.
                if (i == 0) {
                    // The top entry only keeps the aci and the guessed
                    // objectclass
                    Attribute aciAttr = attrs.get("aci");
                    BasicAttribute ocAttr = 
                            new BasicAttribute("objectclass", topEntryOc);
                    attrs = new BasicAttributes();
                    attrs.put(aciAttr);
                    attrs.put(ocAttr);
                }
                // Reuses the nsuniqueid recorded for this DN on a server handled earlier; the
                // first server gets a server-generated value.
                imposeUniqueIDIfNeeded(dn, attrs);
                ctx.createSubcontext(DN.getJNDIName(dn), attrs);
            }
        }
    }

    private void imposeUniqueIDIfNeeded(String dn, Attributes attrs) {
        String uniqueID = (String)_hmUniqueIds.get(dn);
        if (uniqueID != null) {
            Attribute attribute = new BasicAttribute("nsuniqueid");
            attribute.add(uniqueID);
            attrs.put(attribute);
        }
    }

    /**
     * Updates the table that contains the unique ids
     */
    private void updateUniqueIDTableIfNeeded(DirContext ctx, String suffixDN)
            throws NamingException {
        String[] dns = getDNArray(suffixDN);
        for (int i = 0; i < dns.length; i++) {
            // Only the entries that have been created are read
            if ((i == 0) || mustImportSampleData()) {
                String uniqueID = (String)_hmUniqueIds.get(dns[i]);
                if (uniqueID == null) {
                    DSSearchResult entry = ViewBeanUtils.getEntry(
                            dns[i], 
                            new String[] {"nsuniqueid" }, ctx);
                    Set s = entry.getAttributeValues("nsuniqueid");
                    if ((s == null) || (s.size() == 0)) {
                        ViewBeanUtils.debug("updateUniqueIDTableIfNeeded: "
                                + "no nsuniqueid found");
                    } else {
                        _hmUniqueIds.put(dns[i], s.iterator().next());
                    }
                }
            }
        }
    }

    /**
     * Gets the array of dns of the LDIF records with the example suffix
     * replaced.  That is, with the new suffix dc=com the dn
     * ou=People,dc=example,dc=com becomes ou=People,dc=com.
     * @param suffixDN the new suffix
     * @return the array of replaced dn.
     */
    private String[] getDNArray(String suffixDN) {
        ArrayList ldifRecords = getLDIFRecords();
        String[] dns = new String[ldifRecords.size()];
        for (int i = 0; i < dns.length; i++) {
            String dn = ((LDIFRecord)ldifRecords.get(i)).getDN();
            int index = dn.lastIndexOf(EXAMPLE_DN);
            // Keeps everything before the last occurrence of the example DN and appends the new
            // suffix, e.g. ou=People,dc=example,dc=com with suffix dc=com gives ou=People,dc=com.
            dns[i] = dn.substring(0, index) + suffixDN;
        }
        return dns;
    }

    /**
     * Gets the list of LDIF records that corresponds to the Example.ldif
     */
    private ArrayList getLDIFRecords() {
        // The list is parsed once and cached; on a parse error it stays partially filled or empty,
        // and no entries are added for the missing records.
        if (_ldifRecords == null) {
            _ldifRecords = new ArrayList();
            try {
                LDIF ldif = new LDIF(getExamplePath());
                LDIFRecord record = ldif.nextRecord();
                while (record != null) {
                    _ldifRecords.add(record);
                    record = ldif.nextRecord();
                }
            } catch (Exception ex) {
                ViewBeanUtils.debug("error parsing example ldif file");
                ViewBeanUtils.debug(ex);
            }
        }
        return _ldifRecords;
    }

    /**
     * Gets the path of Example.ldif: the default path if set, else the
     * system property, else a fixed installation path.
     */
    private String getExamplePath() {
        // Lookup order is the static default path, then this system property, then the fixed
        // installation path.
        String propertyName = "sun.directory.dcc7.path.sample.ldif";
        String result = _defaultExamplePath;
        if (result == null) {
            result = System.getProperty(propertyName);
        }
        if (result == null) {
            result = "/opt/SUNWdsee7/resources/ldif/Example.ldif";
            System.out.println("NewSuffixOperation.getExamplePath() : property " 
                + propertyName + " is not set !!!");
            System.out.println("Trying with " + result);
        }
        return result;
    }

    private boolean hasIncomingPartial(ReplicaCacheEntry replica) {
        Set ags = ViewBeanUtils.getIncomingAgreements(replica);
        boolean hasIncomingPartial = false;
        Iterator it = ags.iterator();
        while (it.hasNext() && !hasIncomingPartial) {
            hasIncomingPartial = ViewBeanUtils.isPartial(
                    (AgreementCacheEntry)it.next());
        }
        return hasIncomingPartial;
    }
}
