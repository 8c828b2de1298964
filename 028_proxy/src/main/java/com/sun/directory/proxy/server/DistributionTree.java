/*
 * Routes LDAP operations to data views for one distribution tree. The tree holds its data views,
 * taken either from all routable views of the server or from a list given by the caller, plus one
 * distribution algorithm object for each group of views that name an algorithm. Each real init
 * call runs the same steps in order: build the algorithms, rebuild the naming contexts, warn about
 * duplicate view bases, recreate the membership cache, and place the views in a DistributionNode
 * hierarchy keyed by view base. The getDataViews overloads match a request DN against view,
 * exclusion and alternate bases and append what the algorithms return. The hierarchy also sets the
 * alternate and exclusion bases, and the root DSE entry is built once, on first use.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.aci.UserAndGroupMembershipCache;
import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.extensions.NullClientConnection;
import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.ldap.CompareRequest;
import com.sun.directory.proxy.ldap.DeleteRequest;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.ModifyDNRequest;
import com.sun.directory.proxy.ldap.ModifyRequest;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.VectorPool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * This class manages a single distribution tree of the distribution
 * routing infrastructure. That is, this represents a single tree that
 * contains multiple DataView instances that represent virtual naming
 * contexts.
 *
 * There can be one or more distribution trees associated with a
 * DistributionServer instance.
 */
public class DistributionTree {

    /*---- DistributionServer reference ---------------------------------------*/
    DistributionServer distributionServer;

    /* This reference is null unless this DistributionTree
       object was created based on the list of named DataViews */
    ConfigEntry sourceConfigEntry;

    /*---- RootDSE Entries ---------------------------------------------------*/
    ConfigEntry dseEntry;

    /* Same as above except it has the 'subschemasubentry' in the entry */
    ConfigEntry dseEntryWithSchema;

    /*---- List of Naming Contexts -------------------------------------------*/
    String [] namingContexts;

    /**
     * True when the tree is built from an explicit list. Routing, naming contexts and validation
     * then accept views whose routable flag is false. initFromAll resets it so that only routable
     * views count.
     */
    boolean ignoreRoutableFlag = false;

    int objectState;
    /**
     * Read by DistributionNode.setViewExclusionBases. Admin trees add the config, monitor and
     * admin exclusions, and also exclude child views named as the default virtual access controls
     * view.
     */
    boolean isAdmin = false;

    /*---- List of Data Views ------------------------------------------------*/
    DataView[] dataViews = new DataView[0];

    /*---- List of Distribution Algorithms -----------------------------------*/
    DistributionAlgorithm [] distributionAlgos;

    /**
     * Replaced on every real init call by a fresh cache sized and timed from the server settings;
     * it stays null until then.
     */
    private UserAndGroupMembershipCache userAndGroupMembershipCache = null;
    /**
     * Root of the base-DN hierarchy. It never holds a data view itself, so every other node has a
     * parent and at least one view.
     */
    DistributionNode topNode;
    String name;

    /**
     * Constructor
     */
    public DistributionTree(DistributionServer distributionServer, String name) {
        this.distributionServer = distributionServer;
        this.objectState = 0;
        ignoreRoutableFlag = false;
        // Starts with an empty root node; the init methods and refreshHierarchy fill in the views.
        topNode = new DistributionNode(this, null);
        this.name = name;
    }

    /**
     * Initialize the view tree from all routable views in the server.
     */
    public void initFromAll(boolean checkOnly) throws ConfigException {
        // With checkOnly set nothing is validated or changed; the whole body runs only for a real
        // initialization.
        if (!checkOnly) {
            ignoreRoutableFlag = false;

            // Only views flagged routable are kept. If the server returns null, the previous
            // dataViews array is left as it is.
            DataView[] theViews =
                distributionServer.getDataViews();

            if (theViews != null) {
                LinkedList<DataView> theList = new LinkedList();

                for (DataView dv : theViews) {
                    if (dv.routable)
                        theList.add(dv);
                }

                // The filtered list is copied into a fresh array, so dataViews is replaced in one
                // assignment rather than edited in place.
                DataView[] dv = new DataView[theList.size()];
                for (int i=0; i<dv.length; i++) {
                    dv[i] = theList.get(i);
                }
                dataViews = dv;
            }

            // Order matters here. A failing algorithm at startup disables its views, and
            // buildNamingContexts, which runs next, leaves out views that are not enabled.
            manageDistributionAlgorithms();
            buildNamingContexts();
            validateDistributionTree();
            // The new cache replaces any earlier one, so cached memberships do not survive a
            // re-initialization.
            this.userAndGroupMembershipCache =
                new UserAndGroupMembershipCache(
                    distributionServer.enableUserAndGroupMembershipCache,
                    distributionServer.maxUserAndGroupMembershipCacheSize,
                    distributionServer.userAndGroupMembershipCacheTimeout);

            // Unlike the list-based init methods, this rebuilds the hierarchy from scratch instead
            // of inserting into the existing topNode.
            refreshHierarchy();
        }
    }

    /**
     * Renders the hierarchy with one line per node; each child line has one more leading dash than
     * its parent.
     */
    public String toString() {
        StringBuffer theBuffer = new StringBuffer();

        topNode.nodeToString("", theBuffer);
        theBuffer.append("");

        return theBuffer.toString();
    }

    /**
     * Delegates to the root, which walks the whole hierarchy. Returns true if any view gained an
     * alternate base.
     */
    public boolean setAlternateBases() throws ConfigException {
        return topNode.setAlternateBases();
    }

    /**
     * implicit is passed down so that each node can also exclude its children's bases. Returns
     * true if any view gained an exclusion base.
     */
    public boolean setViewExclusionBases(boolean implicit)
        throws ConfigException {
        return topNode.setViewExclusionBases(implicit);
    }

    /**
     * Removes the given bases from the views of every node; the result is true if at least one
     * view changed.
     */
    public boolean removeAlternateBases(String [] base) throws ConfigException {
        return topNode.removeAlternateBases(base);
    }

    /**
     * Same walk as removeAlternateBases, applied to exclusion bases.
     */
    public boolean removeViewExclusionBases(String [] base)
        throws ConfigException {
        return topNode.removeViewExclusionBases(base);
    }

    /**
     * Must be set before setViewExclusionBases runs, because that walk reads it to decide on the
     * admin exclusions.
     */
    public void setAdmin(boolean admin) {
        this.isAdmin = admin;
    }

    public boolean isAdmin() { return this.isAdmin; }

    /**
     * Initialize the view tree from the list of views provided by the caller.
     */
    public void initFromList(String [] dv, boolean checkOnly,
        ConfigEntry sourceObject, String sourceName)
        throws ConfigException {

        // Set before the null check, so even an empty list ignores the routable flag when naming
        // contexts are built.
        ignoreRoutableFlag = true;

        // A null list leaves dataViews as it is (an empty array after construction), so the naming
        // contexts reflect whatever views are already present.
        if (dv == null) {
            if (!checkOnly)
                buildNamingContexts();

            return;
        }

        /* Make sure the views in the list actually exist */
        for (int i = 0 ; i < dv.length ; i++) {
            // Every name is looked up in both modes; in check mode the loop only validates,
            // throwing ConfigException on the first unknown name.
            DataView theView = distributionServer.getDataViewByName(dv[i]);

            if (theView == null) {
                throw new ConfigException("Data view " + dv[i] +
                                          " does not exist.");
            }

            if (!checkOnly) {
                // Makes the source entry depend on the view's config entry; cleanup drops this
                // dependency again through sourceConfigEntry.
                theView.getConfigEntry().registerDependency(sourceObject, sourceName);

                /* Grow the list */
                DataView [] newDataView;
                // Views are appended to the current array, so a second call or a name listed twice
                // adds the view again. manageDistributionAlgorithms skips such repeats within an
                // algorithm group.
                if (dataViews != null) {
                    newDataView = new DataView [dataViews.length + 1];
                    System.arraycopy(dataViews, 0, newDataView, 0, dataViews.length);
                    newDataView[dataViews.length] = theView;
                } else {
                    newDataView = new DataView[1];
                    newDataView[0] = theView;
                }
                dataViews = newDataView;
            }
        }

        // The rest runs only after every name has resolved, so a bad name in a real call throws
        // before any algorithm or naming context is rebuilt. Earlier views stay appended.
        if (!checkOnly) {

            // Recorded so that cleanup knows it must unregister the dependencies made above.
            this.sourceConfigEntry = sourceObject;

            // Same sequence as initFromAll, except that the hierarchy is extended rather than
            // rebuilt.
            manageDistributionAlgorithms();
            buildNamingContexts();
            validateDistributionTree();
            this.userAndGroupMembershipCache =
                new UserAndGroupMembershipCache(
                    distributionServer.enableUserAndGroupMembershipCache,
                    distributionServer.maxUserAndGroupMembershipCacheSize,
                    distributionServer.userAndGroupMembershipCacheTimeout);

            // Views are inserted into the current topNode, so nodes from any earlier insertion
            // remain.
            if (dataViews != null) {
                for (DataView dd : dataViews) {
                    topNode.insertDataView(dd);
                }
            }
        }
    }

    /**
     * Initialize the view tree from the list of views provided by the caller.
     */
    public void initFromDvList(DataView [] dv, boolean checkOnly)
                                          throws ConfigException {

        // A caller-supplied array is treated like an explicit list, so routable flags are ignored.
        ignoreRoutableFlag = true;

        // With a null array, dataViews is kept and only the naming contexts are rebuilt, and only
        // when not in check mode.
        if (dv == null) {
            if (!checkOnly)
                buildNamingContexts();

            return;
        }

        // Check mode does nothing for a non-null array; there are no names to resolve.
        if (!checkOnly) {

            // The caller's array is stored by reference, so later changes to its elements are
            // visible to routing.
            dataViews = dv;

            manageDistributionAlgorithms();
            buildNamingContexts();
            validateDistributionTree();
            this.userAndGroupMembershipCache =
                new UserAndGroupMembershipCache(
                    distributionServer.enableUserAndGroupMembershipCache,
                    distributionServer.maxUserAndGroupMembershipCacheSize,
                    distributionServer.userAndGroupMembershipCacheTimeout);

            // As in initFromList, the views are added to the existing hierarchy without a rebuild.
            if (dataViews != null) {
                for (DataView dd : dataViews) {
                    topNode.insertDataView(dd);
                }
            }
        }
    }

    /**
     * Create and initialize the distribution algorithms used by the
     * data views, then clean up the previous ones.
     */
    private void manageDistributionAlgorithms() throws ConfigException {
        // Nothing to group; the previous algorithms are kept and not cleaned up.
        if (dataViews == null) {
            return;
        }

        /* First group the views per algorithm and view base */
        HashMap<String, DataView []> algoMap = null;
        // Only views naming an algorithm class are grouped; the others are routed by base matching
        // alone.
        for (int i=0; i<dataViews.length; i++) {

            if (dataViews[i].distributionAlgorithm != null) {
                // Views that share both algorithm class name and normalized view base form one
                // group, served by one algorithm instance. For example, two views using algorithm
                // X under o=ex share the key X#o=ex.
                String theKey = dataViews[i].distributionAlgorithm + "#" + dataViews[i].normalizedViewBaseDN;

                if (algoMap == null) {
                    algoMap = new HashMap();
                    DataView [] dvArray = new DataView[1];
                    dvArray[0] = dataViews[i];
                    algoMap.put(theKey, dvArray);
                }
                else {
                    // An existing group grows by one view. It is copied into an array one longer,
                    // so the arrays already stored in the map are never changed.
                    if (algoMap.containsKey(theKey)) {
                        DataView [] dvArray = algoMap.get(theKey);

                        /* See if we already know about this view. This can
                           happen if a view appears in the list twice. We
                           only instantiate distribution algos for the
                           same view once. */
                        boolean matchFound = false;
                        for (int aa=0; aa<dvArray.length; aa++) {
                            if (dvArray[aa].equals(dataViews[i])) {
                                matchFound = true;
                                break;
                            }
                        }

                        if (matchFound)
                            continue;

                        DataView [] grownArray = new DataView [dvArray.length + 1];
                        System.arraycopy(dvArray, 0, grownArray, 0, dvArray.length);
                        grownArray[dvArray.length] = dataViews[i];
                        algoMap.put(theKey, grownArray);
                    }
                    else {
                        DataView [] dvArray = new DataView[1];
                        dvArray[0] = dataViews[i];
                        algoMap.put(theKey, dvArray);
                    }
                }
            }
        }

        // No view uses an algorithm. The method returns with distributionAlgos untouched, so
        // algorithms from a previous init are neither cleaned up nor replaced.
        if (algoMap == null)
            return;

        /* Create and init distribution algorithms */
        DistributionAlgorithm [] tmpAlgos = null;

        // HashMap iteration order is unspecified. The order of distributionAlgos, and so the order
        // in which algorithm results are appended during routing, does not follow the view order.
        Iterator iterator = algoMap.values().iterator();
        while (iterator.hasNext()) {
            DataView [] dvs = (DataView []) iterator.next();

            DistributionAlgorithm newAlgo = null;

            try {
                // The class is loaded through the server's extension class loader when there is
                // one, and otherwise through the default Class.forName lookup. Any failure,
                // including a class that is not a DistributionAlgorithm, becomes a
                // ConfigException.
                if (distributionServer.getExtensionLoader() != null) {
                    newAlgo = (DistributionAlgorithm)
                        Class.forName(dvs[0].distributionAlgorithm, true,
                        distributionServer.getExtensionLoader()).newInstance();
                }
                else {
                    newAlgo = (DistributionAlgorithm)
                        Class.forName(dvs[0].distributionAlgorithm).newInstance();
                }
            }
            catch(Exception e) {
                throw new ConfigException("Unable to instantiate distribution algorithm " +
                                          dvs[0].distributionAlgorithm +
                                          " -- " + e.getMessage());
            }

            // The instance is recorded before it is initialized. An algorithm whose initialization
            // fails at startup therefore stays in the list while its views are disabled.
            if (tmpAlgos == null) {
                tmpAlgos = new DistributionAlgorithm[1];
                tmpAlgos[0] = newAlgo;
            }
            else {
                DistributionAlgorithm [] grownAlgos = new DistributionAlgorithm[tmpAlgos.length + 1];
                System.arraycopy(tmpAlgos, 0, grownAlgos, 0, tmpAlgos.length);
                grownAlgos[tmpAlgos.length] = newAlgo;
                tmpAlgos = grownAlgos;
            }

            // Initialization receives the whole group of views. During startup a failure is logged
            // and the group's views are disabled so startup can go on; after startup the
            // ConfigException propagates and the previous algorithms remain in place.
            try {
                newAlgo.initializeDistribution(distributionServer, dvs);
            }
            catch(ConfigException ce) {
                if (distributionServer.startupInProgress()) {
                    Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                             "Can't initialize distribution algorithm " +
                             newAlgo.getClass().getName() + " for distribution base "
                             + dvs[0].normalizedViewBaseDN + " ( " + ce.getMessage() +
                             "). Disabling associated data views.");
                    for (int i=0; i<dvs.length; i++)
                        dvs[i].enabled = false;
                }
                else
                    throw ce;
            }
        }

        /* Invoke cleanup on each old algo */
        if (distributionAlgos != null) {
            // Old algorithms are cleaned up only after every new one was created and initialized.
            // An exception in one cleanup is logged and does not stop the others.
            for (int i=0; i<distributionAlgos.length; i++) {
                try {
                    distributionAlgos[i].cleanup();
                }
                catch(Exception e) {
                    Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                             "Unexpected exeption during " + distributionAlgos[i].getClass().getName() +
                              " distribution algorithm cleanup -- " + e.getMessage());
                }
            }
        }

        // Swapped in last, so routing keeps using the old set until the new set is complete.
        distributionAlgos = tmpAlgos;
    }

    /**
     * Build the list of naming contexts. Called after
     * some change to the set of Data Views.
     */
    private void buildNamingContexts() {
        // Must run after manageDistributionAlgorithms, because views disabled there are left out.
        if (dataViews != null) {
            LinkedList linkedList = new LinkedList();

            for (int i = 0 ; i < dataViews.length ; i++) {
                // Keeps the first occurrence of each normalized view base among enabled views that
                // are routable or accepted through ignoreRoutableFlag, in dataViews order. Unlike
                // routing, views with a distribution algorithm are included. For example, bases
                // o=a, o=b, o=a give [o=a, o=b].
                if (!linkedList.contains(dataViews[i].normalizedViewBaseDN) &&
                    dataViews[i].enabled && (dataViews[i].routable || ignoreRoutableFlag)) {
                    linkedList.add(dataViews[i].normalizedViewBaseDN);
                }
            }

            /* Build final list into an array */
            String [] tmpNamingContexts = new String[linkedList.size()];
            for (int i = 0 ; i < tmpNamingContexts.length ; i++) {
                tmpNamingContexts[i] = (String) linkedList.get(i);
            }

            // Replaced as a whole array, so a caller holding the old array keeps a consistent
            // list.
            namingContexts = tmpNamingContexts;
        } else {
            // Null when there is no dataViews array; buildRootDSEEntry then skips the backend
            // lookup.
            namingContexts = null;
        }
    }

    /**
     * Return the list of naming contexts.
     */
    public String [] getNamingContexts() {
        // Returns the shared array itself; callers must not modify it.
        return namingContexts;
    }

    /**
     * A null connection means no affinity; otherwise the flag on the client's network group
     * decides.
     */
    private boolean useDataViewAffinity(ClientConnection clientConnection) {
        if (clientConnection == null)
            return false;

        return clientConnection.getNetworkGroup().useDataViewAffinity;
    }

    /**
     * Return an array of data views for a search
     */
    public DataView[] getDataViews(RequestContext ctx,
        SearchRequest searchRequest,
        LDAPError ldapError) {

        /* If data view affinity configured, try getting the answer
           from the ClientConnection */
        if (ctx != null && ctx.getClientConnection() != null &&
            useDataViewAffinity(ctx.getClientConnection())) {
            // With affinity enabled, the view pinned on the connection answers alone. If none is
            // pinned yet, normal routing runs.
            DataView dv = ctx.getClientConnection().getDataViewAffinity();
            if (dv != null) {
                DataView [] returnedViews = new DataView[1];
                returnedViews[0] = dv;
                return returnedViews;
            }
        }

        // A null normalized base makes the method return null with ldapError untouched.
        String normalizedBase = searchRequest.getFullyNormalizedBase();
        if (normalizedBase == null) {
            return null;
        }
        int searchScope = searchRequest.getSearchScope();

        // Results build up in two stages. The first match is held as that view's asArray, and only
        // a second match moves everything into a pooled vector, so a single match needs no vector.
        boolean matchFound = false;
        PooledVector matchVector = null;
        DataView [] matchingDataViewArray = null;

        for (int i = 0 ; i < dataViews.length ; i++) {

            // Skips views that are disabled, not routable (unless ignoreRoutableFlag is set), or
            // governed by a distribution algorithm; the algorithm objects below answer for that
            // last kind.
            if (!(dataViews[i].routable || ignoreRoutableFlag) || !dataViews[i].enabled || dataViews[i].distributionAlgorithm != null)
                continue;

            // The search base equals this view's base.
            if (normalizedBase.equals(dataViews[i].fullyNormalizedViewBaseDN)) {

                /* Make sure it's not excluded */
                if (normalizedBase.equals("")) {
                    // When the search base is the root DN, only an exclusion base that also equals
                    // the root DN excludes the view.
                    boolean excluded = false;
                    for (int j = 0; dataViews[i].fullyNormalizedViewExclusionBases != null &&
                             j < dataViews[i].fullyNormalizedViewExclusionBases.length ; j++) {
                        if (normalizedBase.equals(dataViews[i].fullyNormalizedViewExclusionBases[j])) {
                            excluded = true;
                            break;
                        }
                    }

                    if (excluded)
                        continue;
                }
                else {
                    // Otherwise the view is excluded if the base equals one of its exclusion
                    // bases, or lies below a non-empty one by a suffix test on the comma form.
                    boolean excluded = false;
                    for (int j = 0; dataViews[i].fullyNormalizedViewExclusionBases != null &&
                             j < dataViews[i].fullyNormalizedViewExclusionBases.length ; j++) {
                        if (normalizedBase.equals(dataViews[i].fullyNormalizedViewExclusionBases[j]) ||
                            (dataViews[i].fullyNormalizedViewExclusionBases[j].length() != 0 &&
                             normalizedBase.endsWith(dataViews[i].commaFullyNormalizedViewExclusionBases[j]))) {
                            excluded = true;
                            break;
                        }
                    }

                    if (excluded)
                        continue;
                }


                /* Need to handle different types of search scope:
                   0 = base, 1 = one level, 2 = subtree */
                switch(searchScope) {
                // A base-scope search must resolve to exactly one view, so the first exact match
                // returns at once and distribution algorithms are not consulted. If an earlier
                // view already matched because the base lies inside it, the setup is ambiguous:
                // the error is logged, any pooled vector is released and null is returned.
                case SearchRequest.SCOPE_BASE:
                    {
                        if (matchFound) {
                            Log.error(Category.CONFIG, ErrorId.UNDEFINED,
                                      "Base-level search of \"" + normalizedBase + "\" would have returned multiple data views.  This indicates a bad distribution configuration.");

                            if (matchVector != null)
                                matchVector.vectorPool.releaseVector(matchVector);

                            return null;
                        }
                        else
                            return dataViews[i].asArray;
                    }
                // One-level and subtree searches collect every view whose base equals the search
                // base, plus views matched below.
                case SearchRequest.SCOPE_ONELEVEL:
                case SearchRequest.SCOPE_SUBTREE:
                    {
                        // On the second match the first match is copied into a pooled vector,
                        // followed by this view; later matches are simply appended.
                        if (matchFound) {
                            /* Already found one match so now we need to copy to a vector */

                            if (matchVector == null) {
                                matchVector = VectorPool.getVectorPool().getVector();
                                matchVector.vector.addElement(matchingDataViewArray[0]);
                                matchVector.vector.addElement(dataViews[i]);
                            }
                            else {
                                matchVector.vector.addElement(dataViews[i]);
                            }
                        }
                        else {
                            matchingDataViewArray = dataViews[i].asArray;
                            matchFound = true;
                        }

                        break;
                    }
                // Any other scope value ends routing with null and no error code.
                default:
                    return null;
                }
            }
            else {
                /* Base of search is not an exact match of the viewbase.
                 * The search base could be a child of this
                 * view base or it could be that this is a subtree search.
                 */
                if (normalizedBase.endsWith(dataViews[i].commaFullyNormalizedViewBaseDN)) {

                    /* Make sure it's not excluded */
                    boolean excluded = false;
                    // A search base inside the view is still refused when it equals, or lies
                    // under, one of the view's exclusion bases.
                    for (int j = 0; dataViews[i].fullyNormalizedViewExclusionBases != null &&
                             j < dataViews[i].fullyNormalizedViewExclusionBases.length ; j++) {
                        if (normalizedBase.equals(dataViews[i].fullyNormalizedViewExclusionBases[j]) ||
                            (dataViews[i].fullyNormalizedViewExclusionBases[j].length() != 0 &&
                             normalizedBase.endsWith(dataViews[i].commaFullyNormalizedViewExclusionBases[j]))) {
                            excluded = true;
                            break;
                        }
                    }

                    if (excluded)
                        continue;

                    // The search base lies inside this view, for example uid=x,ou=p,o=ex in view
                    // ou=p,o=ex. The view is added for every scope.
                    if (matchFound) {
                        if (matchVector == null) {
                            matchVector = VectorPool.getVectorPool().getVector();
                            matchVector.vector.addElement(matchingDataViewArray[0]);

                            matchVector.vector.addElement(dataViews[i]);
                        }
                        else {
                            matchVector.vector.addElement(dataViews[i]);
                        }
                    }
                    else {
                        matchingDataViewArray = dataViews[i].asArray;
                        matchFound = true;
                    }
                }
                else {
                    /* Next, check if our search could be a match for an alternate
                       base. Only one level and subtree scopes are considered. */
                    if (searchScope != SearchRequest.SCOPE_BASE) {
                        // Alternate bases are ancestors of the view base, set by
                        // setAlternateBases. A one-level or subtree search rooted at one of them
                        // must reach into this view.
                        boolean matchFound2 = false;
                        for (int j = 0; dataViews[i].fullyNormalizedViewAlternateSearchBases != null &&
                                 j < dataViews[i].fullyNormalizedViewAlternateSearchBases.length ; j++) {

                            if (normalizedBase.equals(dataViews[i].fullyNormalizedViewAlternateSearchBases[j])) {

                                // For a one-level search the view is used only if the alternate
                                // base is its direct parent; otherwise the break leaves
                                // matchFound2 false. For example, with view ou=a,ou=b,o=ex, a
                                // one-level search at ou=b,o=ex matches and one at o=ex does not.
                                if (searchScope == SearchRequest.SCOPE_ONELEVEL) {
                                    /* For a one level search the alternate base must be
                                       the immediate parent of the viewBase */
                                    if (!DN.isParent(normalizedBase, dataViews[i].fullyNormalizedViewBaseDN))
                                        break;
                                }

                                matchFound2 = true;
                                break;
                            }
                        }

                        if (!matchFound2)
                            continue;

                        // An alternate-base match is merged exactly like a direct match.
                        if (matchFound) {
                            if (matchVector == null) {
                                matchVector = VectorPool.getVectorPool().getVector();
                                matchVector.vector.addElement(matchingDataViewArray[0]);

                                matchVector.vector.addElement(dataViews[i]);
                            }
                            else {
                                matchVector.vector.addElement(dataViews[i]);
                            }
                        }
                        else {
                            matchingDataViewArray = dataViews[i].asArray;
                            matchFound = true;
                        }
                    }
                }
            }
        }

        /* Finally, invoke any distribution algorithms */
        if (distributionAlgos != null) {
            // Each algorithm is asked in turn. Its views are appended after the matched views, and
            // a null answer adds nothing.
            for (int i=0; i<distributionAlgos.length; i++) {
                DataView [] extraViews;

                try {
                    extraViews = distributionAlgos[i].getDataViews(ctx, searchRequest, ldapError);

                }
                catch(Exception e) {
                    // An exception from any algorithm aborts routing. It is logged at debug level,
                    // ldapError gets OPERATIONS_ERROR naming the algorithm class, and null is
                    // returned even if other views matched.
                    if (Category.EXCEPTION.logsAtDebug())
                        Log.debug(Category.EXCEPTION, "", e);

                    if (ldapError != null) {
                        ldapError.errorMessage = "Internal error in distribution algorithm " +
                            distributionAlgos[i].getClass().getName() + ".";
                        ldapError.errorCode = LDAPResultCode.OPERATIONS_ERROR;
                    }

                    return null;
                }

                // Algorithm views are appended as returned, without any check against views
                // already matched.
                if (extraViews != null) {
                    if (matchFound) {
                        if (matchVector == null) {
                            matchVector = VectorPool.getVectorPool().getVector();
                            matchVector.vector.addElement(matchingDataViewArray[0]);

                            for (int j=0; j<extraViews.length; j++) {
                                matchVector.vector.addElement(extraViews[j]);
                            }
                        }
                        else {
                            for (int j=0; j<extraViews.length; j++) {
                                matchVector.vector.addElement(extraViews[j]);
                            }
                        }
                    }
                    else {
                        // When nothing matched before, the result starts straight away in a pooled
                        // vector that holds only the algorithm's views.
                        matchFound = true;

                        matchVector = VectorPool.getVectorPool().getVector();
                        for (int j=0; j<extraViews.length; j++) {
                            matchVector.vector.addElement(extraViews[j]);
                        }
                    }
                }
            }
        }

        /* Examine our results and return an array with the best results */
        if (matchFound) {
            // A single match returns the view's own asArray, so callers must not modify it.
            // Otherwise the vector is copied to a new array and handed back to its pool.
            if (matchVector == null) {
                return matchingDataViewArray;
            }
            else {
                DataView [] returnSet = new DataView[matchVector.vector.size()];
                matchVector.vector.toArray(returnSet);

                matchVector.vectorPool.releaseVector(matchVector);

                return returnSet;
            }
        }

        // Null means no view matched; ldapError is left unchanged in that case.
        return null;
    }


    /**
     * Return an array of data views for a bind
     */
    public DataView[] getDataViews(RequestContext ctx,
        BindRequest bindRequest,
        LDAPError ldapError) {
        // The bind DN takes the place of the search base for matching.
        String normalizedBase = bindRequest.getFullyNormalizedBindDN();

        boolean matchFound = false;
        PooledVector matchVector = null;
        DataView [] matchingDataViewArray = null;

        // Affinity applies only once a view is pinned; here the pinned view is tested inside the
        // condition itself.
        if (ctx != null && ctx.getClientConnection() != null &&
            useDataViewAffinity(ctx.getClientConnection()) &&
            ctx.getClientConnection().getDataViewAffinity() != null) {
            DataView [] returnedViews = new DataView[1];
            returnedViews[0] = ctx.getClientConnection().getDataViewAffinity();
            return returnedViews;
        }

        // Each eligible view whose base equals the bind DN, or contains it without excluding it,
        // is collected. Binds have no scope handling and no alternate-base matching.
        for (int i = 0 ; i < dataViews.length ; i++) {
            if (!(dataViews[i].routable || ignoreRoutableFlag) || !dataViews[i].enabled || dataViews[i].distributionAlgorithm != null)
                continue;

            // An exact base match is taken without looking at exclusion bases.
            if (normalizedBase.equals(dataViews[i].fullyNormalizedViewBaseDN)) {
                if (matchFound) {
                    if (matchVector == null) {
                        matchVector = VectorPool.getVectorPool().getVector();
                        matchVector.vector.addElement(matchingDataViewArray[0]);
                        matchVector.vector.addElement(dataViews[i]);
                    }
                    else {
                        matchVector.vector.addElement(dataViews[i]);
                    }
                }
                else {
                    matchingDataViewArray = dataViews[i].asArray;
                    matchFound = true;
                }
            } else if (normalizedBase.endsWith(dataViews[i].commaFullyNormalizedViewBaseDN)) {

                /* Make sure it's not excluded */
                boolean excluded = false;
                for (int j = 0; dataViews[i].fullyNormalizedViewExclusionBases != null &&
                         j < dataViews[i].fullyNormalizedViewExclusionBases.length ; j++) {
                    // The bind DN is refused by a view when it equals an exclusion base or lies
                    // beneath one.
                    if (normalizedBase.equals(dataViews[i].fullyNormalizedViewExclusionBases[j]) ||
                        (dataViews[i].commaFullyNormalizedViewExclusionBases[j].length() != 0 &&
                         normalizedBase.endsWith(dataViews[i].commaFullyNormalizedViewExclusionBases[j]))) {
                        excluded = true;
                        break;
                    }
                }

                if (excluded)
                    continue;

                // Merged with the same single-array and pooled-vector scheme as for searches.
                if (matchFound) {
                    if (matchVector == null) {
                        matchVector = VectorPool.getVectorPool().getVector();
                        matchVector.vector.addElement(matchingDataViewArray[0]);

                        matchVector.vector.addElement(dataViews[i]);
                    }
                    else {
                        matchVector.vector.addElement(dataViews[i]);
                    }
                }
                else {
                    matchingDataViewArray = dataViews[i].asArray;
                    matchFound = true;
                }
            }
        }

        /* Finally, invoke any distribution algorithms */
        if (distributionAlgos != null) {
            // Algorithm views are added after the matched ones; any exception ends the bind
            // routing with OPERATIONS_ERROR and null.
            for (int i=0; i<distributionAlgos.length; i++) {
                DataView [] extraViews;

                try {
                    extraViews = distributionAlgos[i].getDataViews(ctx, bindRequest, ldapError);

                }
                catch(Exception e) {
                    if (Category.EXCEPTION.logsAtDebug())
                        Log.debug(Category.EXCEPTION, "", e);

                    if (ldapError != null) {
                        ldapError.errorMessage = "Internal error in distribution algorithm " +
                            distributionAlgos[i].getClass().getName() + ".";
                        ldapError.errorCode = LDAPResultCode.OPERATIONS_ERROR;
                    }

                    return null;
                }

                if (extraViews != null) {
                    if (matchFound) {
                        if (matchVector == null) {
                            matchVector = VectorPool.getVectorPool().getVector();
                            matchVector.vector.addElement(matchingDataViewArray[0]);

                            for (int j=0; j<extraViews.length; j++) {
                                matchVector.vector.addElement(extraViews[j]);
                            }
                        }
                        else {
                            for (int j=0; j<extraViews.length; j++) {
                                matchVector.vector.addElement(extraViews[j]);
                            }
                        }
                    }
                    else {
                        matchFound = true;

                        matchVector = VectorPool.getVectorPool().getVector();
                        for (int j=0; j<extraViews.length; j++) {
                            matchVector.vector.addElement(extraViews[j]);
                        }
                    }
                }
            }
        }

        /* Examine our results and return an array with the best results */
        if (matchFound) {
            // One matched view is returned as its shared asArray; several are copied out of the
            // pooled vector, which is then released.
            if (matchVector == null) {
                return matchingDataViewArray;
            }
            else {
                DataView [] returnSet = new DataView[matchVector.vector.size()];
                matchVector.vector.toArray(returnSet);
                matchVector.vectorPool.releaseVector(matchVector);
                return returnSet;
            }
        }

        // No view holds the bind DN; the caller gets null with ldapError unchanged.
        return null;
    }


    /**
     * Return an array of data views for an add
     */
    public DataView[] getDataViews(RequestContext ctx,
        AddRequest addRequest,
        LDAPError ldapError) {

        /* If data view affinity configured, try getting the answer
           from the ClientConnection */
        if (ctx != null && ctx.getClientConnection() != null &&
            useDataViewAffinity(ctx.getClientConnection())) {
            DataView dv = ctx.getClientConnection().getDataViewAffinity();
            if (dv != null) {
                DataView [] returnedViews = new DataView[1];
                returnedViews[0] = dv;
                return returnedViews;
            }
        }

        // The entry's own DN is matched against view bases, because an added entry must fall
        // inside a view.
        String normalizedBase = addRequest.getFullyNormalizedDN();

        boolean matchFound = false;
        PooledVector matchVector = null;
        DataView [] matchingDataViewArray = null;

        // Same eligibility filter as for the other operations.
        for (int i = 0 ; i < dataViews.length ; i++) {
            if (!(dataViews[i].routable || ignoreRoutableFlag) || !dataViews[i].enabled || dataViews[i].distributionAlgorithm != null)
                continue;

            // Adding the view base entry itself routes to every view with that base, without
            // checking exclusions.
            if (normalizedBase.equals(dataViews[i].fullyNormalizedViewBaseDN)) {
                if (matchFound) {
                    if (matchVector == null) {
                        matchVector = VectorPool.getVectorPool().getVector();
                        matchVector.vector.addElement(matchingDataViewArray[0]);
                        matchVector.vector.addElement(dataViews[i]);
                    }
                    else {
                        matchVector.vector.addElement(dataViews[i]);
                    }
                }
                else {
                    matchingDataViewArray = dataViews[i].asArray;
                    matchFound = true;
                }
            } else if (normalizedBase.endsWith(dataViews[i].commaFullyNormalizedViewBaseDN)) {

                /* Make sure it's not excluded */
                boolean excluded = false;
                // An entry under an excluded subtree is not routed to this view.
                for (int j = 0 ; dataViews[i].fullyNormalizedViewExclusionBases != null &&
                         j < dataViews[i].fullyNormalizedViewExclusionBases.length ; j++) {
                    if (normalizedBase.equals(dataViews[i].fullyNormalizedViewExclusionBases[j]) ||
                        (dataViews[i].fullyNormalizedViewExclusionBases[j].length() != 0 &&
                         normalizedBase.endsWith(dataViews[i].commaFullyNormalizedViewExclusionBases[j]))) {
                        excluded = true;
                        break;
                    }
                }

                if (excluded)
                    continue;

                if (matchFound) {
                    if (matchVector == null) {
                        matchVector = VectorPool.getVectorPool().getVector();
                        matchVector.vector.addElement(matchingDataViewArray[0]);

                        matchVector.vector.addElement(dataViews[i]);
                    }
                    else {
                        matchVector.vector.addElement(dataViews[i]);
                    }
                }
                else {
                    matchingDataViewArray = dataViews[i].asArray;
                    matchFound = true;
                }
            }
        }

        /* Finally, invoke any distribution algorithm */
        DataView [] extraViews = null;
        // Only the last non-null or null answer stays in extraViews, but each answer is merged
        // before the next call.
        if (distributionAlgos != null) {
            for (int i=0; i<distributionAlgos.length; i++) {
                try {
                    extraViews = distributionAlgos[i].getDataViews(ctx, addRequest, ldapError);
                }
                catch(Exception e) {
                    // Add reports only a generic Server Error to the client; the algorithm class
                    // name goes to the debug log.
                    if (Category.EXCEPTION.logsAtDebug())
                        Log.debug(Category.EXCEPTION, "Internal error in distribution algorithm " + distributionAlgos[i].getClass().getName(), e);

                    if (ldapError != null) {
                        ldapError.errorMessage = "Server Error.";
                        ldapError.errorCode = LDAPResultCode.OPERATIONS_ERROR;
                    }

                    return null;
                }

                // Algorithm views are merged after the views matched by base.
                if (extraViews != null) {
                    if (matchFound) {
                        if (matchVector == null) {
                            matchVector = VectorPool.getVectorPool().getVector();
                            matchVector.vector.addElement(matchingDataViewArray[0]);

                            for (int j = 0 ; j < extraViews.length ; j++) {
                                matchVector.vector.addElement(extraViews[j]);
                            }
                        }
                        else {
                            for (int j = 0 ; j < extraViews.length ; j++) {
                                matchVector.vector.addElement(extraViews[j]);
                            }
                        }
                    }
                    else {
                        matchFound = true;

                        matchVector = VectorPool.getVectorPool().getVector();
                        for (int j = 0 ; j < extraViews.length ; j++) {
                            matchVector.vector.addElement(extraViews[j]);
                        }
                    }
                }
            }
        }

        /* Examine our results and return an array with the best results */
        if (matchFound) {
            // As in the other overloads, one match returns the view's asArray and several return a
            // new array.
            if (matchVector == null) {
                return matchingDataViewArray;
            }
            else {
                DataView [] returnSet = new DataView[matchVector.vector.size()];
                matchVector.vector.toArray(returnSet);
                matchVector.vectorPool.releaseVector(matchVector);
                matchVector = null;
                return returnSet;
            }
        }

        // Null when no view contains the new entry's DN.
        return null;
    }

    /**
     * Return an array of data views for a MODRDN
     */
    public DataView[] getDataViews(RequestContext ctx,
        ModifyDNRequest moddnRequest,
        LDAPError ldapError) {

        /* If data view affinity configured, try getting the answer
           from the ClientConnection */
        if (ctx != null && ctx.getClientConnection() != null &&
            useDataViewAffinity(ctx.getClientConnection())) {
            // With an affinity view pinned, the rename goes there without the new-DN check below.
            DataView dv = ctx.getClientConnection().getDataViewAffinity();
            if (dv != null) {
                DataView [] returnedViews = new DataView[1];
                returnedViews[0] = dv;
                return returnedViews;
            }
        }

        // The entry DN is normalized against the external schema. The result is both the routing
        // key and the source for building the new DN.
        String normalizedDN = DN.normalize(moddnRequest.getEntryDN(),
                                           distributionServer.externalLDAPSchema,
                                           false);
        DN.normalize(moddnRequest.getNewRDN(),
                     distributionServer.externalLDAPSchema,
                     false);

        // normalizedNewDN becomes the entry's DN after the rename. It is used below to check that
        // the rename stays inside the matched views.
        String normalizedNewDN = "";
        if (moddnRequest.getNewSuperior() != null) {
            /* New RDN plus New Superior is specified */
            normalizedNewDN = moddnRequest.getNewSuperior();
            // With a new superior, the new RDN is placed in front of it and the whole is
            // normalized. For example, new RDN uid=b and superior ou=q,o=ex give uid=b,ou=q,o=ex.
            if (moddnRequest.getNewRDN() != null) {
                normalizedNewDN = DN.normalize(
                                      moddnRequest.getNewRDN() + "," + normalizedNewDN,
                                      distributionServer.externalLDAPSchema,
                                      false);
            }
            else {
                /* use base of entry RDN */
                String [][] subjectComponents = DN.explode(normalizedDN);

                // Without a new RDN, the entry's current first RDN component is kept: entry
                // uid=a,ou=p,o=ex under superior ou=q,o=ex becomes uid=a,ou=q,o=ex.
                normalizedNewDN = subjectComponents[0][0] + "=" + subjectComponents[0][1] + "," + normalizedNewDN;
            }
        }
        else {
            /* No new superior specified */
            normalizedNewDN = DN.normalize(moddnRequest.getNewRDN(),
                                           distributionServer.externalLDAPSchema,
                                           false);

            // With no new superior, the normalized new RDN is joined to the entry's parent
            // components. For example, entry uid=a,ou=p,o=ex with new RDN uid=b gives
            // uid=b,ou=p,o=ex.
            String [][] subjectComponents = DN.explode(normalizedDN);

            for (int i = 1 ; i < subjectComponents.length ; i++) {
                normalizedNewDN += ("," + subjectComponents[i][0] + "=" + subjectComponents[i][1]);
            }
        }

        /* For MODRDN we need to know which source and target Data Views
           to use */
        String normalizedBase = normalizedDN;

        boolean matchFound = false;
        PooledVector matchVector = null;
        DataView [] matchingDataViewArray = null;

        // Source views are found from the old DN, with the same filter and exclusion rules as for
        // modify and delete.
        for (int i = 0 ; i < dataViews.length ; i++) {
            if (!(dataViews[i].routable || ignoreRoutableFlag) || !dataViews[i].enabled || dataViews[i].distributionAlgorithm != null)
                continue;

            // A rename of a view base entry matches every view with that base.
            if (normalizedBase.equals(dataViews[i].fullyNormalizedViewBaseDN)) {
                if (matchFound) {
                    if (matchVector == null) {
                        matchVector = VectorPool.getVectorPool().getVector();
                        matchVector.vector.addElement(matchingDataViewArray[0]);
                        matchVector.vector.addElement(dataViews[i]);
                    }
                    else {
                        matchVector.vector.addElement(dataViews[i]);
                    }
                }
                else {
                    matchingDataViewArray = dataViews[i].asArray;
                    matchFound = true;
                }
            } else if (normalizedBase.endsWith(dataViews[i].commaFullyNormalizedViewBaseDN)) {

                /* Make sure it's not excluded */
                boolean excluded = false;
                for (int j = 0 ; dataViews[i].fullyNormalizedViewExclusionBases != null &&
                         j < dataViews[i].fullyNormalizedViewExclusionBases.length ; j++) {
                    if (normalizedBase.equals(dataViews[i].fullyNormalizedViewExclusionBases[j]) ||
                        (dataViews[i].fullyNormalizedViewExclusionBases[j].length() != 0 &&
                         normalizedBase.endsWith(dataViews[i].commaFullyNormalizedViewExclusionBases[j]))) {
                        excluded = true;
                        break;
                    }
                }

                if (excluded)
                    continue;

                if (matchFound) {
                    if (matchVector == null) {
                        matchVector = VectorPool.getVectorPool().getVector();
                        matchVector.vector.addElement(matchingDataViewArray[0]);

                        matchVector.vector.addElement(dataViews[i]);
                    }
                    else {
                        matchVector.vector.addElement(dataViews[i]);
                    }
                }
                else {
                    matchingDataViewArray = dataViews[i].asArray;
                    matchFound = true;
                }
            }
        }

        if (matchFound) {

            /* Now check new DN against all Data Views found. If the
               new DN falls outside any of them, the MODRDN would cross
               data views and is refused (affectsMultipleDSAs). */
            if (matchVector != null) {
                // Every matched view must also contain the new DN, either by equal base or below
                // it.
                for (int i = 0 ; i < matchVector.vector.size() ; i++) {
                    DataView dv = (DataView) matchVector.vector.elementAt(i);

                    // The error return happens only when ldapError is non-null; the result code is
                    // AFFECTS_MULTIPLE_DSAS with an empty message.
                    if (!normalizedNewDN.equals(dv.fullyNormalizedViewBaseDN) &&
                        !normalizedNewDN.endsWith(dv.commaFullyNormalizedViewBaseDN) &&
                        ldapError != null) {
                        ldapError.errorMessage = "";
                        ldapError.errorCode = LDAPResultCode.AFFECTS_MULTIPLE_DSAS;

                        return null;
                    }
                }
            }
            else {
                // Single-match case: the one view found must contain the new DN as well.
                if (!normalizedNewDN.equals(matchingDataViewArray[0].fullyNormalizedViewBaseDN) &&
                    !normalizedNewDN.endsWith(matchingDataViewArray[0].commaFullyNormalizedViewBaseDN) &&
                    ldapError != null) {
                    ldapError.errorMessage = new String("");
                    ldapError.errorCode = LDAPResultCode.AFFECTS_MULTIPLE_DSAS;

                    return null;
                }
            }
        }

        /* Finally, invoke any distribution algorithm */
        DataView [] extraViews = null;
        // Views added by distribution algorithms come after the new-DN check, so they are not
        // checked against the new DN.
        if (distributionAlgos != null) {
            for (int i=0; i<distributionAlgos.length; i++) {
                try {
                    // The algorithm sees the whole request and can decide for itself about both
                    // the old and the new DN.
                    extraViews = distributionAlgos[i].getDataViews(ctx, moddnRequest, ldapError);
                }
                catch(Exception e) {
                    // An algorithm failure gives OPERATIONS_ERROR with the class name and ends the
                    // rename routing.
                    if (Category.EXCEPTION.logsAtDebug())
                        Log.debug(Category.EXCEPTION, "", e);

                    if (ldapError != null) {
                        ldapError.errorMessage = new String("Internal error in distribution algorithm " + distributionAlgos[i].getClass().getName() + ".");
                        ldapError.errorCode = LDAPResultCode.OPERATIONS_ERROR;
                    }

                    return null;
                }

                // Algorithm views are merged into the same result as the views matched by base.
                if (extraViews != null) {
                    if (matchFound) {
                        if (matchVector == null) {
                            matchVector = VectorPool.getVectorPool().getVector();
                            matchVector.vector.addElement(matchingDataViewArray[0]);

                            for (int j=0; j<extraViews.length; j++) {
                                matchVector.vector.addElement(extraViews[j]);
                            }
                        }
                        else {
                            for (int j=0; j<extraViews.length; j++) {
                                matchVector.vector.addElement(extraViews[j]);
                            }
                        }
                    }
                    else {
                        matchFound = true;

                        matchVector = VectorPool.getVectorPool().getVector();
                        for (int j=0; j<extraViews.length; j++) {
                            matchVector.vector.addElement(extraViews[j]);
                        }
                    }
                }
            }
        }

        /* Examine our results and return an array with the best results */
        if (matchFound) {
            // Result assembly is the same as in the other overloads.
            if (matchVector == null) {
                return matchingDataViewArray;
            }
            else {
                DataView [] returnSet = new DataView[matchVector.vector.size()];
                matchVector.vector.toArray(returnSet);
                matchVector.vectorPool.releaseVector(matchVector);
                matchVector = null;
                return returnSet;
            }
        }

        // Null when neither base matching nor any algorithm found a view for the old DN.
        return null;
    }

    /**
     * Return an array of data views for a delete
     */
    public DataView[] getDataViews(RequestContext ctx,
        DeleteRequest deleteRequest,
        LDAPError ldapError) {

        /* If data view affinity configured, try getting the answer
           from the ClientConnection */
        if (ctx != null && ctx.getClientConnection() != null &&
            useDataViewAffinity(ctx.getClientConnection())) {
            // A pinned affinity view takes the delete without any DN matching.
            DataView dv = ctx.getClientConnection().getDataViewAffinity();
            if (dv != null) {
                DataView [] returnedViews = new DataView[1];
                returnedViews[0] = dv;
                return returnedViews;
            }
        }

        // The DN of the entry to delete is the routing key.
        String normalizedBase = deleteRequest.getFullyNormalizedDN();

        boolean matchFound = false;
        PooledVector matchVector = null;
        DataView [] matchingDataViewArray = null;

        // Views are tested in dataViews order, which fixes the order of the returned array.
        for (int i = 0 ; i < dataViews.length ; i++) {
            if (!(dataViews[i].routable || ignoreRoutableFlag) || !dataViews[i].enabled || dataViews[i].distributionAlgorithm != null)
                continue;

            if (normalizedBase.equals(dataViews[i].fullyNormalizedViewBaseDN)) {
                if (matchFound) {
                    if (matchVector == null) {
                        matchVector = VectorPool.getVectorPool().getVector();
                        matchVector.vector.addElement(matchingDataViewArray[0]);
                        matchVector.vector.addElement(dataViews[i]);
                    }
                    else {
                        matchVector.vector.addElement(dataViews[i]);
                    }
                }
                else {
                    matchingDataViewArray = dataViews[i].asArray;
                    matchFound = true;
                }
            } else if (normalizedBase.endsWith(dataViews[i].commaFullyNormalizedViewBaseDN)) {

                /* Make sure it's not excluded */
                boolean excluded = false;
                // A delete below an excluded subtree is not routed to the view.
                for (int j = 0 ; dataViews[i].fullyNormalizedViewExclusionBases != null &&
                         j < dataViews[i].fullyNormalizedViewExclusionBases.length ; j++) {
                    if (normalizedBase.equals(dataViews[i].fullyNormalizedViewExclusionBases[j]) ||
                        (dataViews[i].fullyNormalizedViewExclusionBases[j].length() != 0 &&
                         normalizedBase.endsWith(dataViews[i].commaFullyNormalizedViewExclusionBases[j]))) {
                        excluded = true;
                        break;
                    }
                }

                if (excluded)
                    continue;

                if (matchFound) {
                    if (matchVector == null) {
                        matchVector = VectorPool.getVectorPool().getVector();
                        matchVector.vector.addElement(matchingDataViewArray[0]);

                        matchVector.vector.addElement(dataViews[i]);
                    }
                    else {
                        matchVector.vector.addElement(dataViews[i]);
                    }
                }
                else {
                    matchingDataViewArray = dataViews[i].asArray;
                    matchFound = true;
                }
            }
        }

        /* Finally, invoke any distribution algorithm */
        DataView [] extraViews = null;
        // Each algorithm's answer for the delete is merged in turn.
        if (distributionAlgos != null) {
            for (int i=0; i<distributionAlgos.length; i++) {
                try {
                    // ldapError is passed on, so an algorithm can report its own error while
                    // returning null.
                    extraViews = distributionAlgos[i].getDataViews(ctx, deleteRequest, ldapError);
                }
                catch(Exception e) {
                    // The exception is logged only when debug logging is on for exception
                    // messages; the client gets OPERATIONS_ERROR either way.
                    if (Category.EXCEPTION.logsAtDebug())
                        Log.debug(Category.EXCEPTION, "", e);

                    if (ldapError != null) {
                        ldapError.errorMessage = "Internal error in distribution algorithm " +
                            distributionAlgos[i].getClass().getName() + ".";
                        ldapError.errorCode = LDAPResultCode.OPERATIONS_ERROR;
                    }

                    return null;
                }

                // A non-null but empty answer from an algorithm still sets matchFound, which leads
                // to an empty result array rather than null.
                if (extraViews != null) {
                    if (matchFound) {
                        if (matchVector == null) {
                            matchVector = VectorPool.getVectorPool().getVector();
                            matchVector.vector.addElement(matchingDataViewArray[0]);

                            for (int j=0; j<extraViews.length; j++) {
                                matchVector.vector.addElement(extraViews[j]);
                            }
                        }
                        else {
                            for (int j=0; j<extraViews.length; j++) {
                                matchVector.vector.addElement(extraViews[j]);
                            }
                        }
                    }
                    else {
                        matchFound = true;

                        matchVector = VectorPool.getVectorPool().getVector();
                        for (int j=0; j<extraViews.length; j++) {
                            matchVector.vector.addElement(extraViews[j]);
                        }
                    }
                }
            }
        }

        /* Examine our results and return an array with the best results */
        if (matchFound) {
            // An empty vector from algorithms yields a zero-length array, not null.
            if (matchVector == null) {
                return matchingDataViewArray;
            }
            else {
                DataView [] returnSet = new DataView[matchVector.vector.size()];
                matchVector.vector.toArray(returnSet);
                matchVector.vectorPool.releaseVector(matchVector);
                matchVector = null;
                return returnSet;
            }
        }

        return null;
    }

    /**
     * Return an array of data views for a compare
     */
    public DataView[] getDataViews(RequestContext ctx,
        CompareRequest compareRequest,
        LDAPError ldapError) {

        /* If data view affinity configured, try getting the answer
           from the ClientConnection */
        if (ctx != null && ctx.getClientConnection() != null &&
            useDataViewAffinity(ctx.getClientConnection())) {
            // Compare uses the pinned affinity view when there is one.
            DataView dv = ctx.getClientConnection().getDataViewAffinity();
            if (dv != null) {
                DataView [] returnedViews = new DataView[1];
                returnedViews[0] = dv;
                return returnedViews;
            }
        }

        // The DN of the entry being compared is the routing key.
        String normalizedBase = compareRequest.getFullyNormalizedDN();

        boolean matchFound = false;
        PooledVector matchVector = null;
        DataView [] matchingDataViewArray = null;

        // Eligibility filter and base matching are the same as for delete and modify.
        for (int i = 0 ; i < dataViews.length ; i++) {
            if (!(dataViews[i].routable || ignoreRoutableFlag) || !dataViews[i].enabled || dataViews[i].distributionAlgorithm != null)
                continue;

            if (normalizedBase.equals(dataViews[i].fullyNormalizedViewBaseDN)) {
                if (matchFound) {
                    if (matchVector == null) {
                        matchVector = VectorPool.getVectorPool().getVector();
                        matchVector.vector.addElement(matchingDataViewArray[0]);
                        matchVector.vector.addElement(dataViews[i]);
                    }
                    else {
                        matchVector.vector.addElement(dataViews[i]);
                    }
                }
                else {
                    matchingDataViewArray = dataViews[i].asArray;
                    matchFound = true;
                }
            } else if (normalizedBase.endsWith(dataViews[i].commaFullyNormalizedViewBaseDN)) {

                /* Make sure it's not excluded */
                boolean excluded = false;
                // An excluded subtree under the view base blocks routing to that view.
                for (int j = 0 ; dataViews[i].fullyNormalizedViewExclusionBases != null &&
                         j < dataViews[i].fullyNormalizedViewExclusionBases.length ; j++) {
                    if (normalizedBase.equals(dataViews[i].fullyNormalizedViewExclusionBases[j]) ||
                        (dataViews[i].fullyNormalizedViewExclusionBases[j].length() != 0 &&
                         normalizedBase.endsWith(dataViews[i].commaFullyNormalizedViewExclusionBases[j]))) {
                        excluded = true;
                        break;
                    }
                }

                if (excluded)
                    continue;

                if (matchFound) {
                    if (matchVector == null) {
                        matchVector = VectorPool.getVectorPool().getVector();
                        matchVector.vector.addElement(matchingDataViewArray[0]);

                        matchVector.vector.addElement(dataViews[i]);
                    }
                    else {
                        matchVector.vector.addElement(dataViews[i]);
                    }
                }
                else {
                    matchingDataViewArray = dataViews[i].asArray;
                    matchFound = true;
                }
            }
        }

        /* Finally, invoke any distribution algorithm */
        DataView [] extraViews = null;
        // Distribution algorithms add their views after the views matched by base.
        if (distributionAlgos != null) {
            for (int i=0; i<distributionAlgos.length; i++) {
                try {
                    extraViews = distributionAlgos[i].getDataViews(ctx, compareRequest, ldapError);
                }
                catch(Exception e) {
                    // A failing algorithm ends compare routing with OPERATIONS_ERROR, and any
                    // earlier matches are dropped.
                    if (Category.EXCEPTION.logsAtDebug())
                        Log.debug(Category.EXCEPTION, "", e);

                    if (ldapError != null) {
                        ldapError.errorMessage = "Internal error in distribution algorithm " +
                            distributionAlgos[i].getClass().getName() + ".";
                        ldapError.errorCode = LDAPResultCode.OPERATIONS_ERROR;
                    }

                    return null;
                }

                // Extra views are merged in the order the algorithm returned them.
                if (extraViews != null) {
                    if (matchFound) {
                        if (matchVector == null) {
                            matchVector = VectorPool.getVectorPool().getVector();
                            matchVector.vector.addElement(matchingDataViewArray[0]);

                            for (int j=0; j<extraViews.length; j++) {
                                matchVector.vector.addElement(extraViews[j]);
                            }
                        }
                        else {
                            for (int j=0; j<extraViews.length; j++) {
                                matchVector.vector.addElement(extraViews[j]);
                            }
                        }
                    }
                    else {
                        matchFound = true;

                        matchVector = VectorPool.getVectorPool().getVector();
                        for (int j=0; j<extraViews.length; j++) {
                            matchVector.vector.addElement(extraViews[j]);
                        }
                    }
                }
            }
        }

        /* Examine our results and return an array with the best results */
        if (matchFound) {
            // One match returns the view's asArray; several are copied out of the pooled vector
            // before it is released.
            if (matchVector == null) {
                return matchingDataViewArray;
            }
            else {
                DataView [] returnSet = new DataView[matchVector.vector.size()];
                matchVector.vector.toArray(returnSet);
                matchVector.vectorPool.releaseVector(matchVector);
                matchVector = null;
                return returnSet;
            }
        }
        return null;
    }

    /**
     * Return an array of data views for a modify
     */
    public DataView[] getDataViews(RequestContext ctx,
        ModifyRequest modifyRequest,
        LDAPError ldapError) {

        /* If data view affinity configured, try getting the answer
           from the ClientConnection */
        if (ctx != null && ctx.getClientConnection() != null &&
            useDataViewAffinity(ctx.getClientConnection())) {
            // Modify uses the pinned affinity view when there is one.
            DataView dv = ctx.getClientConnection().getDataViewAffinity();
            if (dv != null) {
                DataView [] returnedViews = new DataView[1];
                returnedViews[0] = dv;
                return returnedViews;
            }
        }

        // The DN of the entry being modified is the routing key.
        String normalizedBase = modifyRequest.getFullyNormalizedDN();

        boolean matchFound = false;
        PooledVector matchVector = null;
        DataView [] matchingDataViewArray = null;

        // Views with a distribution algorithm are left to the algorithm loop below.
        for (int i = 0 ; i < dataViews.length ; i++) {
            if (!(dataViews[i].routable || ignoreRoutableFlag) || !dataViews[i].enabled ||
                dataViews[i].distributionAlgorithm != null)
                continue;

            if (normalizedBase.equals(dataViews[i].fullyNormalizedViewBaseDN)) {
                if (matchFound) {
                    if (matchVector == null) {
                        matchVector = VectorPool.getVectorPool().getVector();
                        matchVector.vector.addElement(matchingDataViewArray[0]);
                        matchVector.vector.addElement(dataViews[i]);
                    }
                    else {
                        matchVector.vector.addElement(dataViews[i]);
                    }
                }
                else {
                    matchingDataViewArray = dataViews[i].asArray;
                    matchFound = true;
                }
            } else if (normalizedBase.endsWith(dataViews[i].commaFullyNormalizedViewBaseDN)) {

                /* Make sure it's not excluded */
                boolean excluded = false;
                // The entry is not routed to a view that excludes it or one of its ancestors.
                for (int j=0; dataViews[i].fullyNormalizedViewExclusionBases != null &&
                         j < dataViews[i].fullyNormalizedViewExclusionBases.length ; j++) {
                    if (normalizedBase.equals(dataViews[i].fullyNormalizedViewExclusionBases[j]) ||
                        (dataViews[i].fullyNormalizedViewExclusionBases[j].length() != 0 &&
                         normalizedBase.endsWith(dataViews[i].commaFullyNormalizedViewExclusionBases[j]))) {
                        excluded = true;
                        break;
                    }
                }

                if (excluded)
                    continue;

                if (matchFound) {
                    if (matchVector == null) {
                        matchVector = VectorPool.getVectorPool().getVector();
                        matchVector.vector.addElement(matchingDataViewArray[0]);

                        matchVector.vector.addElement(dataViews[i]);
                    }
                    else {
                        matchVector.vector.addElement(dataViews[i]);
                    }
                }
                else {
                    matchingDataViewArray = dataViews[i].asArray;
                    matchFound = true;
                }
            }
        }

        /* Finally, invoke any distribution algorithm */
        DataView [] extraViews = null;
        // Algorithm answers are merged after the views matched by base, in distributionAlgos
        // order.
        if (distributionAlgos != null) {
            for (int i=0; i<distributionAlgos.length; i++) {
                try {
                    extraViews = distributionAlgos[i].getDataViews(ctx, modifyRequest, ldapError);
                }
                catch(Exception e) {
                    // On any algorithm exception the modify routing returns null with
                    // OPERATIONS_ERROR set when ldapError is given.
                    if (Category.EXCEPTION.logsAtDebug())
                        Log.debug(Category.EXCEPTION, "", e);

                    if (ldapError != null) {
                        ldapError.errorMessage = "Internal error in distribution algorithm " +
                            distributionAlgos[i].getClass().getName() + ".";
                        ldapError.errorCode = LDAPResultCode.OPERATIONS_ERROR;
                    }

                    return null;
                }

                if (extraViews != null) {
                    if (matchFound) {
                        if (matchVector == null) {
                            matchVector = VectorPool.getVectorPool().getVector();
                            matchVector.vector.addElement(matchingDataViewArray[0]);

                            for (int j=0; j<extraViews.length; j++) {
                                matchVector.vector.addElement(extraViews[j]);
                            }
                        }
                        else {
                            for (int j=0; j<extraViews.length; j++) {
                                matchVector.vector.addElement(extraViews[j]);
                            }
                        }
                    }
                    else {
                        // With no earlier match, the algorithm's views alone make up the result.
                        matchFound = true;

                        matchVector = VectorPool.getVectorPool().getVector();
                        for (int j=0; j<extraViews.length; j++) {
                            matchVector.vector.addElement(extraViews[j]);
                        }
                    }
                }
            }
        }

        /* Examine our results and return an array with the best results */
        if (matchFound) {
            // Result assembly is the same as in the other overloads.
            if (matchVector == null) {
                return matchingDataViewArray;
            }
            else {
                DataView [] returnSet = new DataView[matchVector.vector.size()];
                matchVector.vector.toArray(returnSet);
                matchVector.vectorPool.releaseVector(matchVector);
                matchVector = null;
                return returnSet;
            }
        }

        return null;
    }

    /**
     * Cleanup
     */
    public void cleanup() {
        /* For each Data View drop the dependency and release its
           attribute rules object. */
        for (int i = 0 ; i < dataViews.length ; i++) {
            // Dependencies exist only when initFromList set sourceConfigEntry, so trees built by
            // the other init paths skip the unregister call.
            if (sourceConfigEntry != null)
                dataViews[i].getConfigEntry().unregisterDependency(sourceConfigEntry);
            // Each view's attribute rules are cleaned up, whatever path built the tree.
            dataViews[i].attributeRules.cleanup();
        }

        /* Make sure we are off the server's list */
        distributionServer.removeDistributionTree(this, false);
    }

    /**
     * Maintain LDAP Root DSE handling here. This is used to
     * determine which attributes the proxy server returns in
     * response to a search of the Root DSE (base = "",
     * scope = base level, filter = "objectclass=*").
     */
    public ConfigEntry getRootDSEEntry(boolean addSchemaSubEntry,
        ClientOperation op) {
        // Both entries are built together on first use and reused while both are set.
        if (dseEntryWithSchema == null || dseEntry == null) {
            buildRootDSEEntry();
        }

        // Callers ask for the schema variant when the response should carry subschemasubentry.
        if (addSchemaSubEntry) {
            return dseEntryWithSchema;
        } else {
            return dseEntry;
        }
    }

    /**
     * Returns the internal array, not a copy.
     */
    public DataView[] getDataViews() {
        return this.dataViews;
    }

    /**
     * Null until an init method has run in non-check mode.
     */
    public UserAndGroupMembershipCache getUserAndGroupMembershipCache() {
        return this.userAndGroupMembershipCache;
    }

    /**
     * Replaces the cache that the init methods created.
     */
    public void setUserAndGroupMembershipCache(
        UserAndGroupMembershipCache userAndGroupMembershipCache) {
        this.userAndGroupMembershipCache = userAndGroupMembershipCache;
    }


    /**
     * Only warns. Duplicate bases are still accepted, and routing then returns all views with that
     * base.
     */
    private void validateDistributionTree() {

        if (dataViews == null)
            return;

        LinkedList myList = new LinkedList();

        // Uses the same eligibility filter as routing, so duplicates among disabled, non-routable
        // or algorithm views are not reported.
        for (int i = 0; i < dataViews.length ; i++) {
            if (!(dataViews[i].routable || ignoreRoutableFlag) || !dataViews[i].enabled || dataViews[i].distributionAlgorithm != null)
                continue;

            // A warning is logged for each other view that shares the base. With three views A, B
            // and C on one base, B warns about A and C, and C warns about A and B.
            if (myList.contains(dataViews[i].normalizedViewBaseDN)) {

                // The inner scan compares against every view, including those the outer filter
                // skips.
                for (int j = 0 ; j < dataViews.length ; j++) {
                    if (dataViews[j] != dataViews[i] &&
                        dataViews[j].normalizedViewBaseDN.equals(dataViews[i].normalizedViewBaseDN)) {
                        Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                                 "Data view " + dataViews[i].getName() +
                                 " may conflict with data view " +
                                 dataViews[j].getName() + "(duplicated viewBase)");
                    }
                }
            }

            // Recorded after the check, so the first view with a base never warns.
            myList.add(dataViews[i].normalizedViewBaseDN);
        }
    }

    /**
     * Assembles the root DSE from server settings and the tree's naming contexts, then stores it
     * in dseEntry and dseEntryWithSchema.
     */
    private void buildRootDSEEntry() {
        ConfigEntry newEntry = new ConfigEntry("", null);

        // supported LDAP versions
        String [] supportedLDAPVersions;

        // LDAPv2 is advertised only when the server allows it.
        if (distributionServer.allowLDAPv2() ) {
            supportedLDAPVersions = new String [] {"2", "3"};
        } else {
            supportedLDAPVersions = new String [] {"3"};
        }

        // naming contexts
        // Default to whatever is cached in the view
        String [] nc = getNamingContexts();

        // If one of the tree's views sits on the root DN, the naming contexts of a backend are
        // merged in. The search uses the first LDAPDataView in dataViews, which is not necessarily
        // the root view.
        if (nc != null) {
            try {
                DataView [] dv = getDataViews();
                for (int i = 0 ; i <  dv.length ; i++) {
                    if (dv[i].normalizedViewBaseDN.equals("")) {
                        // A view on the root base exists: ask the first LDAP data view
                        // for its naming contexts and merge them with ours.

                        String [] attrs = new String[]{ "namingContexts" };

                        // A base-scope search of the root DSE that asks only for namingContexts,
                        // run as an internal SearchOperation with message ID 1 on a
                        // NullClientConnection.
                        SearchRequest searchRequest = new SearchRequest("", SearchRequest.SCOPE_BASE,
                                                                        SearchFilter.createFilterFromString("objectclass=*"), attrs);
                        DataView theDataView = null;
                        int k = 0;
                        for (; k <  dataViews.length ; k++) {
                            if ( dataViews[k] instanceof LDAPDataView ) {
                                theDataView = dataViews[k];
                                break;
                            }
                        }
                        LDAPError ldapError = new LDAPError();
                        LDAPMessage requestMessage = new LDAPMessage(
                            1, searchRequest);
                        SearchOperation clop = new SearchOperation(
                            new NullClientConnection(distributionServer),
                            requestMessage, 1);

                        DataViewOpContext ctx = null;
                        // With no LDAPDataView, or no search context, the naming-context list
                        // stays as built.
                        if (theDataView != null )
                            ctx =  theDataView.getSearchContext(clop, ldapError, null);
                        if ( ctx != null) {
                            SearchResultEntry searchEntry =  ctx.getEntry(requestMessage, false, null);
                            if ( searchEntry != null ) {
                                Attribute ncAttr = searchEntry.getAttribute("namingContexts");
                                if ( ncAttr != null ) {
                                    String [] values = ncAttr.getStringValues();
                                    // The new array holds the backend values, then the tree's own
                                    // contexts except the root DN, hence one slot fewer than both
                                    // lengths together. For example, nc of the root DN and o=a
                                    // with values dc=x and dc=y give dc=x, dc=y, o=a.
                                    String [] newNc = new String[nc.length + values.length - 1 ];
                                    System.arraycopy(values, 0, newNc, 0 , values.length );
                                    int idx = values.length;
                                    for ( int j = 0; j < nc.length; j++ ) {
                                        if ( !nc[j].equals("") ) {
                                            newNc[idx] = nc[j];
                                            idx++;
                                        }
                                    }
                                    nc = newNc;
                                }
                            }
                            // The context is released only after the entry has been read.
                            ctx.release();
                        }
                        // Only the first root-DN view triggers the lookup.
                        break;
                    }
                }
            } catch (Exception e) {
                // Any exception during the lookup is logged at debug level, and the tree's own
                // naming contexts are used unchanged.
                if (Category.EXCEPTION.logsAtDebug())
                    Log.debug(Category.EXCEPTION, "", e);
            }
        }

        // These three attributes are always present; controls and extensions are added only when
        // non-empty, and SSL lists only when configured.
        ConfigAttribute [] attributes = new ConfigAttribute[] {
            new ConfigAttribute(newEntry, "objectClass", new String []
                {"top", "extensibleObject"}),
            new ConfigAttribute(newEntry, "supportedLDAPVersion",
                supportedLDAPVersions),
            new ConfigAttribute(newEntry, "namingContexts", nc)
        };
        newEntry.setAttributes(attributes);

        // supported controls
        String [] supportedControls =
            distributionServer.getSupportedControls();
        // getSupportedControls must return a non-null array, since its length is read directly.
        if(supportedControls.length > 0)
            newEntry.addAttribute(new ConfigAttribute(newEntry,
                "supportedControl", supportedControls));

        // supported extensions
        String [] supportedExtensions =
            distributionServer.getSupportedExtensions();
        // Same rule for extensions: a non-null array is required, and an empty one adds no
        // attribute.
        if(supportedExtensions.length > 0)
            newEntry.addAttribute(new ConfigAttribute(newEntry,
                "supportedExtension", supportedExtensions));

        // supported sasl
        newEntry.addAttribute(new ConfigAttribute(newEntry,
                              "supportedSASLMechanisms","EXTERNAL") );

        // server identification
        newEntry.addAttribute(
            new ConfigAttribute(newEntry, "vendorName", "Sun Microsystems, Inc"));
        newEntry.addAttribute(
            new ConfigAttribute(newEntry, "vendorVersion", "Directory Proxy Server 11.1.1.3.0"));

        // supported ssl protocols and ciphers
        if (distributionServer.supportedProtocols != null)
            newEntry.addAttribute(
                new ConfigAttribute(newEntry, "supportedSSLProtocols", distributionServer.supportedProtocols));
        // Each SSL attribute is added only when the server field is non-null.
        if (distributionServer.supportedCiphers != null)
            newEntry.addAttribute(
                new ConfigAttribute(newEntry, "supportedSSLCipherSuites", distributionServer.supportedCiphers));
        if (distributionServer.enabledCiphers != null)
            newEntry.addAttribute(
                new ConfigAttribute(newEntry, "enabledSSLCipherSuites", distributionServer.enabledCiphers));


        // dseEntry is the plain entry. The schema variant is made from a duplicate of it and then
        // gains subschemasubentry set to cn=schema.
        dseEntry = newEntry;
        dseEntryWithSchema = newEntry.duplicate();
        // subschemasubentry
        dseEntryWithSchema.addAttribute(new ConfigAttribute(newEntry, "subschemasubentry", "cn=schema"));
    }

    /*
     * Rebuild the node hierarchy from the current data views.
     */
    public void refreshHierarchy() {
        // The new hierarchy is built apart, inserting views in dataViews order.
        DistributionNode dNode = new DistributionNode(this, null);
        if (dataViews != null) {
            for (DataView dv : dataViews) {
                dNode.insertDataView(dv);
            }
        }

        // Assigned only after all inserts, so topNode never refers to a partly built hierarchy.
        topNode = dNode;
    }

    /**
     * One node of the base-DN hierarchy. All of its data views share one normalized view base, and
     * its children hold bases found beneath it.
     */
    private class DistributionNode {
        /**
         * Non-empty for every node except the root; the base of element 0 stands for the whole
         * node.
         */
        LinkedList <DataView> dataViews;
        /**
         * Null only for the root. insertDataView rewrites it when a new node is inserted above
         * this one.
         */
        DistributionNode parent;
        /**
         * Kept in insertion order; a newly inserted intermediate node is put at the front.
         */
        LinkedList <DistributionNode> children;
        /**
         * The owning tree, used for isAdmin; server settings are reached through the enclosing
         * instance.
         */
        DistributionTree tree;

        /**
         * Used for the root, which has no parent and, being given null, no view.
         */
        public DistributionNode(DistributionTree distributionTree,
            DataView dataView) {
            this.tree = distributionTree;
            this.dataViews = new LinkedList();

            if (dataView != null)
                this.dataViews.add(dataView);
            this.parent = null;
            this.children = new LinkedList();
        }

        /**
         * Used for every non-root node; the view passed in becomes the node's first and defining
         * view.
         */
        public DistributionNode(DistributionTree distributionTree,
            DistributionNode parent, DataView dataView) {
            this.tree = distributionTree;
            this.dataViews = new LinkedList();

            if (dataView != null)
                this.dataViews.add(dataView);

            this.parent = parent;
            this.children = new LinkedList();
        }

        /**
         * Places a view in the subtree rooted here in one of three ways. It joins this node when
         * the bases are equal; it becomes this node's new parent when its base is above this
         * node's base or is the root DN; otherwise it descends into the first related child, or
         * starts a new leaf child.
         */
        public void insertDataView(DataView dataView) {

            // The root has no views, so it always goes on to the child scan.
            if (dataViews.size() != 0) {
                // Same base: the view simply joins this node.
                if (dataViews.get(0).normalizedViewBaseDN.equals(dataView.normalizedViewBaseDN)) {
                    dataViews.add(dataView);
                    return;
                }
                else if (DN.isSuffix(dataView.normalizedViewBaseDN,dataViews.get(0).normalizedViewBaseDN ) ||
                    dataView.normalizedViewBaseDN.equals("")) {
                    // The new node takes this node's parent, adopts this node, and replaces it at
                    // the front of the parent's children. parent is non-null here because only the
                    // root lacks one and the root has no views.
                    DistributionNode node =
                        new DistributionNode(tree, parent, dataView);
                    node.children.add(this);
                    DistributionNode oldParent = parent;
                    parent.children.addFirst(node);
                    parent.children.remove(this);
                    parent = node;
                    if (oldParent != null && oldParent.children != null) {
                        int eSize = oldParent.children.size();
                        // The new node now sits at index 0 of oldParent.children, so the scan
                        // starts at 1. Siblings whose bases fall under the new base move beneath
                        // it, and after a move the index stays while the bound shrinks. For
                        // example, siblings ou=a,o=ex and ou=b,o=ex both move under a newly
                        // inserted o=ex.
                        for (int i = 1; i < eSize; ) {
                            DistributionNode currentNode = oldParent.children.get(i);
                            String base =  currentNode.dataViews.get(0).normalizedViewBaseDN;
                            if ( DN.isSuffix(dataView.normalizedViewBaseDN, base) ||
                                dataView.normalizedViewBaseDN.equals("")) {
                                oldParent.children.remove(currentNode);
                                node.children.addFirst(currentNode);
                                currentNode.parent = node;
                                eSize--;
                            } else {
                                i++;
                            }
                        }
                    }
                    return;
                }
            }

            // Descends into the first child whose base is above or below the new base, or where
            // either base is the root DN. For example, inserting ou=a,o=ex under a root with child
            // o=ex goes into o=ex and becomes its leaf child.
            for (int i = 0; i < children.size(); i++) {
                String base = children.get(i).dataViews.get(0).normalizedViewBaseDN;
                if ( DN.isSuffix(base, dataView.normalizedViewBaseDN) ||
                    DN.isSuffix(dataView.normalizedViewBaseDN, base) ||
                    base.equals("") ||
                    dataView.normalizedViewBaseDN.equals("")) {
                    children.get(i).insertDataView(dataView);
                    return;
                }
            }
            // No related child: the view starts a new leaf under this node.
            children.add(new DistributionNode(tree, this, dataView));
            return;
        }

        /**
         * Appends this node's views as quoted bases with their exclusion and alternate lists, then
         * recurses into the children with one more leading dash.
         */
        public void nodeToString(String prefix, StringBuffer buf) {

            buf.append(prefix + " (");
            for (int i = 0; i < dataViews.size(); i++) {
                // The lists printed beside each base are read from the node's first view.
                buf.append("\"" + dataViews.get(i).normalizedViewBaseDN + "\"" + " exclusion:(");
                String [] exclusionBases = dataViews.get(0).normalizedViewExclusionBases;
                if (exclusionBases != null) {
                    for (int j = 0; j < exclusionBases.length; j++) {
                        buf.append ("\"" + exclusionBases[j] + "\"");
                        if (j != (exclusionBases.length -1)) {
                            buf.append(",");
                        }
                    }
                }
                buf.append (")");

                buf.append(" alternate:(");
                String [] alternateBases = dataViews.get(0).normalizedViewAlternateSearchBases;
                if (alternateBases != null) {
                    for (int j = 0; j < alternateBases.length; j++) {
                        buf.append ("\"" + alternateBases[j] + "\"");
                        if (j != (alternateBases.length -1)) {
                            buf.append(",");
                        }
                    }
                }
                buf.append (")");

                if (i != (dataViews.size() -  1) ) {
                    buf.append(",");
                }
            }
            buf.append(")\n");

            // Children are printed depth first, in list order.
            for (int i = 0; i < children.size(); i++) {
                children.get(i).nodeToString("-" + prefix, buf);
            }
        }

        /**
         * For each non-root node, gathers the bases of all ancestor nodes plus the DNs between
         * each ancestor and the level below it. Each is added as an alternate base on this node's
         * enabled views, then all children are visited. Returns true if any view in the subtree
         * gained a base.
         */
        public boolean setAlternateBases() throws ConfigException {
            boolean changed = false;
            if ( parent != null ) {
                LinkedList<String> topList = new LinkedList();

                // getBases starts at the parent with this node's base, so the list begins with the
                // nearest ancestor.
                parent.getBases(topList, dataViews.get(0).normalizedViewBaseDN);
                for (int j = 0; j < topList.size(); j++) {
                    for (int i = 0; i < dataViews.size(); i++) {
                        // Disabled views get no alternate bases, so a view enabled later needs
                        // another run of this walk.
                        if (dataViews.get(i).isEnabled() &&
                            dataViews.get(i).addAlternateBase(topList.get(j))) {
                            changed = true;
                        }
                    }
                }
            }
            // Every child is visited whatever the result so far, so the whole subtree is updated.
            for (int  i = 0 ; i < children.size() ; i++) {
                String base = children.get(i).dataViews.get(0).normalizedViewBaseDN ;
                boolean set = children.get(i).setAlternateBases();
                if ( set ) {
                    changed = set;
                }
            }
            return changed;
        }

        /**
         * Walks up until the root. At each non-root ancestor it adds the ancestor's base and every
         * DN strictly between it and childBase. For example, ancestor o=ex and childBase
         * ou=a,ou=b,o=ex have 1 and 3 components, so only i=1 runs and adds ou=b,o=ex after o=ex.
         */
        private void getBases(LinkedList<String> bases, String childBase){

            // The root ends the recursion; it has no view whose base could be read.
            if ( parent != null ) {
                bases.add(dataViews.get(0).normalizedViewBaseDN);
                String [][] parentDNComponents = DN.explode(dataViews.get(0).normalizedViewBaseDN);
                String [][] childDNComponents = DN.explode(childBase);
                int limit = 0;
                // A null result from DN.explode counts as zero components, so all levels of
                // childBase below its first RDN are listed.
                if (parentDNComponents != null)
                    limit = parentDNComponents.length;

                // Starting at 1 skips childBase itself; stopping before the ancestor's depth
                // leaves out the ancestor, which was already added above.
                for (int i = 1; i < childDNComponents.length  - limit ; i++) {
                    StringBuffer newBase  = new StringBuffer();

                    // Rebuilds the suffix from component j on, as type=value pairs joined by
                    // commas.
                    for ( int j = i; j < childDNComponents.length; j++ ) {
                        newBase.append(childDNComponents[j][0]);
                        newBase.append("=");
                        newBase.append(childDNComponents[j][1]);
                        if ( j != (childDNComponents.length - 1) ) {
                            newBase.append(",");
                        }
                    }
                    bases.add(newBase.toString());
                }
                // The next call up uses this node's base as the lower bound.
                parent.getBases(bases, dataViews.get(0).normalizedViewBaseDN);
            }
        }

        /**
         * Removes the given bases from every view in this subtree, including the root, which has
         * no views; returns true if any view changed.
         */
        public boolean removeAlternateBases(String [] bases)
            throws ConfigException {
            boolean changed = false;

            if ( dataViews != null ) {
                for (int i = 0 ; i < dataViews.size() ; i++) {
                    if ( dataViews.get(i).removeAlternateBases(bases) ) {
                        changed = true;
                    }
                }
            }

            // All children are visited even after a change, so that every view is updated.
            for (int  i = 0 ; i < children.size() ; i++) {
                boolean removed = children.get(i).removeAlternateBases(bases);
                if ( removed ) {
                    changed = removed;
                }
            }
            return changed;
        }

        /**
         * Same walk as removeAlternateBases, applied to exclusion bases.
         */
        public boolean removeViewExclusionBases(String [] bases)
            throws ConfigException  {

            boolean changed = false;

            if ( dataViews != null ) {
                for (int i = 0 ; i < dataViews.size() ; i++) {
                    if ( dataViews.get(i).removeViewExclusionBases(bases) ) {
                        changed = true;
                    }
                }
            }

            // Recurses into every child, and the result is true if anything below changed.
            for (int  i = 0 ; i < children.size() ; i++) {
                boolean removed = children.get(i).removeViewExclusionBases(bases);
                if ( removed ) {
                    changed = removed;
                }
            }
            return changed;
        }

        /**
         * For each non-root node, adds exclusion bases to its views: child bases under implicit
         * routing, and for admin trees the config, monitor, admin suffix and local admin DNs where
         * this node's base calls for them. Then every child is visited; the result is true if
         * anything changed.
         */
        public boolean setViewExclusionBases(boolean implicitRouting)
            throws ConfigException {

            boolean changed = false;

            // The root is skipped, and the size check guards the get(0) call.
            if ( parent != null && dataViews.size() != 0 ) {
                String base = dataViews.get(0).normalizedViewBaseDN;

                if ( implicitRouting ) {
                    // Under implicit routing each enabled view excludes every child node's base. A
                    // child whose first view is the default virtual access controls view is
                    // excluded only in admin trees.
                    for (int  i = 0 ; i < children.size() ; i++) {
                        for (int j = 0; j < dataViews.size(); j++) {
                            if ( dataViews.get(j).isEnabled() &&
                                 ( !children.get(i).dataViews.get(0).getName().
                                   equals(NetworkGroup.
                                          DEFAULT_VIRTUAL_ACCESS_CONTROLS_DV_NAME) ||
                                   tree.isAdmin()) &&
                                 (dataViews.get(j).addExclusionBase
                                (children.get(i).dataViews.get(0).
                                        normalizedViewBaseDN))) {
                                changed = true;
                            }
                        }
                    }
                }
                // Both values come from the config handler once per node and may be null, which
                // skips their exclusions.
                String adminSuffix =
                        DistributionTree.this.distributionServer.
                        getConfigHandler().getAdminSuffix();
                String localAdmin =
                                DistributionTree.this.distributionServer.
                                getConfigHandler().getLocalAdminDn();
                // Views on the root DN get the admin exclusions according to the rules below.
                if ( base.equals("")) {
                    for (int j = 0; j < dataViews.size(); j++) {
                        // Because of the && order, addExclusionBase with the quoted empty DN runs
                        // for every enabled view before the admin check. The admin exclusions
                        // follow only if that call returned false or the configuration is
                        // available, and only in admin trees.
                        if ( dataViews.get(j).isEnabled() &&
                             ( !dataViews.get(j).addExclusionBase("\"\"") ||
                               DistributionTree.this.distributionServer.
                               getConfigHandler().configAvailable(null)) &&
                             tree.isAdmin() ) {
                            if (dataViews.get(j).addExclusionBase("cn=config")) {
                                changed = true;
                            }

                            if (dataViews.get(j).addExclusionBase("cn=monitor")) {
                                changed = true;
                            }

                            // The admin suffix is excluded from every root view except the admin
                            // data view, which is identified by its config entry DN.
                            if ( adminSuffix != null &&
                              !dataViews.get(j).getConfigEntry().getNormalizedDN().
                              equals(NetworkGroup.ADMIN_DV_DN) &&
                              dataViews.get(j).addExclusionBase(adminSuffix) ){
                                changed = true;
                            }
                            // The local admin DN is excluded from root views whenever it is set.
                            if ( localAdmin != null &&
                              dataViews.get(j).addExclusionBase(localAdmin) ){
                                changed = true;
                            }
                        }
                    }
                }
                else if ( tree.isAdmin() &&
                          DistributionTree.this.distributionServer.
                          getConfigHandler().configAvailable(null) ) {
                    // For non-root bases in an admin tree with configuration available, only the
                    // reserved subtree related to this base is excluded, and the chain stops at
                    // the first one that applies.
                    if (DN.isSuffix(base, "cn=config")) {
                        for ( int j = 0; j < dataViews.size(); j++) {
                            if ( dataViews.get(j).isEnabled() && dataViews.get(j).addExclusionBase("cn=config")) {
                                changed = true;
                            }
                        }
                    }
                    else if (DN.isSuffix(base, "cn=monitor")) {
                        for ( int j = 0; j < dataViews.size(); j++) {
                            if ( dataViews.get(j).isEnabled() && dataViews.get(j).addExclusionBase("cn=monitor")) {
                                changed = true;
                            }
                        }
                    }
                    else if ( adminSuffix != null && DN.isSuffix(base, adminSuffix) ) {
                        // The admin data view is again left out, so it can still serve the admin
                        // suffix.
                        for ( int j = 0; j < dataViews.size(); j++) {
                            if ( !dataViews.get(j).getConfigEntry().getNormalizedDN().equals(NetworkGroup.ADMIN_DV_DN)  &&
                              dataViews.get(j).addExclusionBase(adminSuffix) ) {
                                changed = true;
                            }
                        }
                    }
                    // The local admin DN is checked apart from the chain above, so it can be added
                    // as well.
                    if ( localAdmin != null &&
                         DN.isSuffix(base, localAdmin)) {
                        for ( int j = 0; j < dataViews.size(); j++) {
                            if (dataViews.get(j).addExclusionBase(localAdmin)) {
                                changed = true;
                            }
                        }
                    }
                }
            }

            // Children are always visited, including from the root.
            for (int  i = 0 ; i < children.size() ; i++) {
                if ( ( children.get(i).setViewExclusionBases(implicitRouting) ) ) {
                    changed = true;
                }
            }
            return changed;
        }
    }
}
