package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.ldap.CompareRequest;
import com.sun.directory.proxy.ldap.DeleteRequest;
import com.sun.directory.proxy.ldap.ModifyDNRequest;
import com.sun.directory.proxy.ldap.ModifyRequest;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.schema.LDAPAttributeSchema;
import com.sun.directory.proxy.schema.LDAPSchema;
import com.sun.directory.proxy.server.DataView;
import com.sun.directory.proxy.server.DistributionAlgorithm;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.LDAPError;
import com.sun.directory.proxy.server.RequestContext;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.VectorPool;

/**
 *
 *  Implements a lexicographic DistributionAlgorithm for DataViews in
 *  a DistributionServer.  Requests are routed by the value of the
 *  distributable component of a DN -- the RDN directly below a
 *  DataView's view base.  That value is compared lexicographically
 *  (ignoring case) against lower and upper bounds (both inclusive)
 *  specified for each DataView.  A value that starts with the upper
 *  bound also matches, so a DataView with an upper bound of "d" will
 *  match DNs with values "d" and "dog" but not "elephant".
 *
 *  DataViews with overlapping distribution bounds are rejected when
 *  distribution is initialized.
 *
 *  A request below the view bases that would match more than one
 *  DataView is logged as a bad distribution configuration and fails.
 *
 *  Each DataView's configuration may specify:
 *
 *      lexicographicDistributionLowerBound: the lower bound of the view.
 *      lexicographicDistributionUpperBound: the upper bound of the view.
 *      lexicographicDistributionAttribute:  the attribute types allowed
 *                                           in the distributable component.
 */
public class LexicographicDistributionAlgorithm
    implements DistributionAlgorithm {

    /**
     *  Lower bound Configuration support.
     *
     *  dataView attribute specifying the lower bound (low lexicographic
     *  limit) for the dataView.
     */
    public static final String ATTR_LOWER_BOUND =
        "lexicographicDistributionLowerBound";
    /**
     * A null lower bound leaves the view open at the low end.
     */
    public static final String DEFAULT_LOWER_BOUND = null;

    /**
     * Upper bound Configuration support.
     *
     * dataView attribute specifying the upper bound for the view
     */
    public static final String ATTR_UPPER_BOUND =
        "lexicographicDistributionUpperBound";
    /**
     * A null upper bound leaves the view open at the high end.
     */
    public static final String DEFAULT_UPPER_BOUND = null;

    /** 
     * Routing attribute(s) Configuration support.
     *
     * String array Values of viewAttribute specify which attribute types
     * may appear in the distributable component.
     */
    public static final String ATTR_ROUTING_ATTR =
        "lexicographicDistributionAttribute";
    public static final String[] DEFAULT_ROUTING_ATTR = null;
    // DEFAULT_ROUTING_ATTR == null means that any attribute type is
    // accepted in the distributable component.
                 

    DistributionServer  distributionServer;
    DataView[]          dataViews;
    String[]            lowerBounds;
    String[]            upperBounds;
    String[][]          routingAttr;   // a DataView's attributes which
                                       // signify distribution in the DataView
    DataView[][]        dataViewArrays;
                             

    /**
     * Bounds and routing attributes are simply replaced by the next call to
     * initializeDistribution, so there is nothing to release.
     */
    public void cleanup() {
        // this implementation is essentially stateless -- No cleanup here.
    }

    /**
     *  Initialize distribution here for DataViews of a distribution server.
     *
     *  @param distributionServer The DistributionServer for whose
     *         DistributionAlgorithm this is.
     *
     *  @param dataViews The set of DataViews in the DistributionServer.
     */
    public void initializeDistribution(DistributionServer distributionServer,
                                       DataView[] dataViews)
        throws ConfigException {


        this.distributionServer = distributionServer;
        this.dataViews = dataViews;
        dataViewArrays = new DataView[dataViews.length][];
        lowerBounds = new String[dataViews.length];
        upperBounds = new String[dataViews.length];
        routingAttr = new String[dataViews.length][];

        // The external schema is read once here. Routing of modify DN and search requests prefers
        // the schema from the request context when one is given.
        LDAPSchema schema = distributionServer.getExternalSchema();

        for (int i = 0; i < dataViews.length; i++) {

            // One single-element array per view is built once so that routing can return it
            // without allocating. Every lookup hands out this same instance.
            dataViewArrays[i] = new DataView[] { dataViews[i] };

            ConfigEntry configEntry = dataViews[i].getConfigEntry();
            
            ConfigAttribute attr =
                configEntry.getAttribute(ATTR_LOWER_BOUND);
            lowerBounds[i] =
                getStringValue( attr, DEFAULT_LOWER_BOUND);

            attr = configEntry.getAttribute(ATTR_UPPER_BOUND);
            upperBounds[i] =
                getStringValue( attr, DEFAULT_UPPER_BOUND);

            attr = configEntry.getAttribute(ATTR_ROUTING_ATTR);
            // No routing attribute configured leaves null, which later means any attribute type is
            // accepted.
            if (attr == null) {
                routingAttr[i] = DEFAULT_ROUTING_ATTR;
            } else {
                // The array returned by getValues is rewritten in place with schema names.
                routingAttr[i] = attr.getValues();
                // Without an external schema, the configured names are kept as written and matched
                // ignoring case.
                if (schema != null) {
                    for (int j = 0; j < routingAttr[i].length; j++) {
                        LDAPAttributeSchema attrSchema =
                            schema.getAttribute(routingAttr[i][j]);
                        // Unknown attribute names stay as configured, so they only match an RDN
                        // that uses the same spelling.
                        if (attrSchema != null) {
                            routingAttr[i][j] = attrSchema.getName();
                        }
                    }
                }
            }
        }
        
        // Now check that no two data views have overlapping bounds.

        for (int i= 0; i < dataViews.length; i++) {
            // Bounds are checked pairwise, i against every later j, so each pair is tested once.
            // With n data views this is n*(n-1)/2 comparisons.
            String lBound = lowerBounds[i];
            String uBound = upperBounds[i];

            for (int j = i+1; j < dataViews.length; j++) {
                String conflictMsg = "Distribution configuration for data view "
                    + dataViews[i].getName() + " conflicts with "
                    + "configuration for data view " + dataViews[j].getName()
                    + " -- ";
                // A null lower bound means the view extends down to the lowest possible value. Two
                // such views always overlap, whatever their upper bounds.
                if (lBound == null) {
                    // the ith has no lower bound -- to avoid overlap
                    // it needs an upper bound below the jth's lower bound
                    if (lowerBounds[j] == null) {
                        throw new ConfigException(conflictMsg + 
                                                  "Both have unspecified lower bounds.");
                    } else if ((uBound == null) ||
                               (uBound.compareToIgnoreCase(lowerBounds[j]) >= 0)) {
                        throw new ConfigException(conflictMsg + 
                                                  "Overlapping distribution bounds.");
                    }
                } else {
                    // I don't have an unbound lower bound.
                    if (lowerBounds[j] == null) {
                        // the other guy doesn't have a lower bound.  He'll
                        // have to have an upper bound below my lower bound
                        if ((upperBounds[j] == null) ||
                            (upperBounds[j].compareToIgnoreCase(lBound) >= 0)) {
                            throw new ConfigException(conflictMsg + 
                                                      "Overlapping distribution bounds.");
                        }
                    } else {
                        // the other guy also has a lower bound.
                        if (lBound.compareToIgnoreCase(lowerBounds[j]) < 0) {
                            // my lower bound is below his lower bound --
                            // I must have an upper bound and it must also
                            // be less than his lower bound.
                            if ((uBound == null) ||
                                (uBound.compareToIgnoreCase(lowerBounds[j]) >= 0)) {
                                throw new ConfigException(conflictMsg + 
                                                          "Overlapping distribution bounds.");
                            }
                        } else {
                            // my lower bound is not below her lower
                            // bound -- so she must have an upper bound
                            // less than my lower bound.
                            if ((upperBounds[j] == null) ||
                                (upperBounds[j].compareToIgnoreCase(lBound) >= 0)) {
                                throw new ConfigException(conflictMsg + 
                                                          "Overlapping distribution bounds.");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a collection of DataViews for the given AddRequest, based on
     * the configuration information of the distribution server.
     *
     * @param addRequest The AddRequest which needs to be distributed.
     *
     * @return The set of DataViews which apply to this request, or
     *         null if none does.
     */
    public DataView[] getDataViews(RequestContext ctx,
                                   AddRequest addRequest,
                                   LDAPError ldapError) {
        String  normalizedDN = addRequest.getFullyNormalizedDN();

        return handleMultipleMatchForBaseOnly(ctx, normalizedDN, ldapError);
    }

    /**
     * Returns a collection of DataViews for the given BindRequest, based on
     * the configuration information of the distribution server.
     *
     * @param bindRequest The BindRequest which needs to be distributed.
     *
     * @return The set of DataViews which apply to this request, or
     *         null if none does.
     */
    public DataView[] getDataViews(RequestContext ctx,
                                   BindRequest bindRequest,
                                   LDAPError ldapError) {
        String  normalizedDN = bindRequest.getFullyNormalizedBindDN();

        return handleSingleMatch(ctx, normalizedDN, ldapError);
    }

    /**
     * Returns a collection of DataViews for the given CompareRequest, based on
     * the configuration information of the distribution server.
     *
     * @param compareRequest The CompareRequest which needs to be distributed.
     *
     * @return The set of DataViews which apply to this request, or
     *         null if none does.
     */
    public DataView[] getDataViews(RequestContext ctx,
                                   CompareRequest compareRequest,
                                   LDAPError ldapError) {

        String  normalizedDN = compareRequest.getFullyNormalizedDN();

        return handleSingleMatch(ctx, normalizedDN, ldapError);
    }

    /**
     * Returns a collection of DataViews for the given DeleteRequest,
     *  based on the configuration information of the distribution server.
     *
     * @param deleteRequest The DeleteRequest which needs to be distributed.
     *
     * @return The set of DataViews which apply to this request, or
     *         null if none does.
     */
    public DataView[] getDataViews(RequestContext ctx,
                                   DeleteRequest deleteRequest,
                                   LDAPError ldapError) {
        String  normalizedDN = deleteRequest.getFullyNormalizedDN();

        return handleMultipleMatchForBaseOnly(ctx, normalizedDN, ldapError);
    }

    /**
     * Returns a collection of DataViews for the given ModifyRequest,
     * based on the configuration information of the distribution server.
     *
     * @param modifyRequest The ModifyRequest which needs to be distributed.
     *
     * @return The set of DataViews which apply to this request, or
     *         null if none does.
     */
    public DataView[] getDataViews(RequestContext ctx,
                                   ModifyRequest modifyRequest,
                                   LDAPError ldapError) {
        
        String  normalizedDN = modifyRequest.getFullyNormalizedDN();

        return handleMultipleMatchForBaseOnly( ctx, normalizedDN, ldapError);
    }

    /**
     * Returns a collection of DataViews for the given ModifyDNRequest,
     * based on the configuration information of the distribution server.
     *
     * @param modifyDNRequest The ModifyDNRequest which needs to be distributed.
     *
     * @return The set of DataViews which apply to this request.  If 
     *         null, ldapError may describe the failure.
     */
    public DataView[] getDataViews(RequestContext ctx,
                                   ModifyDNRequest modifyDNRequest,
                                   LDAPError ldapError) {

        // The request context's schema, when present, overrides the server's external schema for
        // normalizing the new RDN.
        LDAPSchema schema = distributionServer.getExternalSchema();
        if (ctx != null) {
            schema = ctx.getSchema();
        }
        // Modify DN operations cannot operate on the distribution base
        // by definition.
        String  normalizedDN = modifyDNRequest.getFullyNormalizedDN();
        // A rename of the view base itself would move every entry distributed under it, so it is
        // refused with result code 53 before any routing.
        for (int i = 0; i < dataViews.length; i++) {
            String dataViewBase =
                dataViews[i].getFullyNormalizedViewBaseDN();
            if (normalizedDN.equals(dataViewBase)) {
                if (ldapError != null) {
                    ldapError.errorMessage =
                        "Modify DN operations not supported on the distribution base.";
                    ldapError.errorCode = LDAPResultCode.UNWILLING_TO_PERFORM; // unwilling to perform
                }
                return null;
            }
        }

        // The source entry must route to exactly one data view; otherwise the rename fails with
        // whatever error routing set.
        DataView[] sourceDataView
            = handleSingleMatch(ctx, normalizedDN, ldapError);
        // the entry must belong to a data view
        if (sourceDataView == null) {
            return null;
        }
        
        // Now determine the new DN
        String normalizedNewDN = "";
        // The new DN is built from the new superior when given. Otherwise the old parent is used,
        // with its components taken from the exploded old DN.
        if (modifyDNRequest.getNewSuperior() != null) {
            normalizedNewDN = modifyDNRequest.getNewSuperior();
            if (modifyDNRequest.getNewRDN() != null) {
                // so we have a new rdn and a new parent
                normalizedNewDN = DN.normalize(modifyDNRequest.getNewRDN() +
                                               DN.commatize(normalizedNewDN),
                                               schema, false);
            } else {
                // We have no new rdn -- take the old rdn and use
                // it with the new parent
                String[][] subjectComponents = DN.explode( normalizedDN );
                
                // Keeping the old RDN under a new parent: the first exploded component holds the
                // attribute type and value of the leftmost RDN.
                normalizedNewDN = subjectComponents[0][0] + "=" +
                    subjectComponents[0][1] + DN.commatize(normalizedNewDN);
            }
        } else {
            // we have a new rdn but no new parent -- take the old
            // parent and use it with the new rdn.
            normalizedNewDN = DN.normalize(modifyDNRequest.getNewRDN(),
                                           schema, false);

            // Component 0 is the old RDN being replaced; components from index 1 onward rebuild
            // the old parent in order.
            String[][] subjectComponents = DN.explode( normalizedDN );
            
            for (int i = 1; i < subjectComponents.length; i++) {
                normalizedNewDN = normalizedNewDN + DN.commatize(subjectComponents[i][0])
                    + "=" + subjectComponents[i][1];
            }
        }

        // The new DN is routed with the same single-match rules as the source, so a new name
        // outside every view fails here.
        DataView[] destinationDataView
            = handleSingleMatch(ctx, normalizedNewDN, ldapError);

        if (destinationDataView == null) {
            return null;
        }
        
        // Views are compared by identity. Both lookups return the shared per-view arrays, so
        // element 0 is the same object exactly when the same view was chosen.
        if (destinationDataView[0] == sourceDataView[0]) {
            return sourceDataView;
        } else {
            if (ldapError != null) {
                ldapError.errorMessage = new String("");
                // A rename that would move the entry to another data view is refused with result
                // code 71 rather than split across back ends.
                ldapError.errorCode = LDAPResultCode.AFFECTS_MULTIPLE_DSAS; // affects multiple DSAs
            }
            return null;
        }
    }

    /**
     * Returns a collection of DataViews for the given SearchRequest,
     * based on the configuration information of the distribution server.
     *
     * @param searchRequest The SearchRequest which needs to be distributed.
     *
     * @return The set of DataViews that forward requests within the search 
     *         scope. Returns null if no data view is found.
     */
    public DataView[] getDataViews(RequestContext ctx,
                                   SearchRequest searchRequest,
                                   LDAPError ldapError) {
        DataView[]  matchingDataViewArray = null;
        boolean     matchFound = false; // at least one was found.
        PooledVector  matchVector = null; // In case don't know number of results

        DataView[]  defaultDataView = null;

        String      normalizedDN = searchRequest.getFullyNormalizedBase();
        int         searchScope = searchRequest.getSearchScope();
        String[][]  theDNComponents = (String[][]) null;
        LDAPSchema schema = distributionServer.getExternalSchema();

        if (ctx != null) {
            schema = ctx.getSchema();
        }

        // Exploded components are computed only for one-level searches.
        if (searchScope == SearchRequest.SCOPE_ONELEVEL) { // one level
            theDNComponents = DN.explode( normalizedDN );
        }

    dataViewLoop:
        for (int i = 0; i < dataViews.length; i++) {

            // Views that are not potential candidates for this request are skipped before any base
            // comparison.
            if ( !dataViews[i].isPotentialCandidate() )
                continue;

            String dataViewBase =
                dataViews[i].getFullyNormalizedViewBaseDN();

            // A search based at a view base may match several views sharing that base. Each is
            // checked against the filter and all that remain are returned together.
            if (normalizedDN.equals(dataViewBase)) {
                // the request base is the view base.
                
                if ((normalizedDN.equals(""))) { // search based at the root
                    String[] dataViewExclusionBases =
                        dataViews[i].getFullyNormalizedExclusionBases();

                    if (dataViewExclusionBases != null) {
                        for (int j = 0;  j < dataViewExclusionBases.length;  j++) {
                            if (normalizedDN.equals(dataViewExclusionBases[j])) {
                                continue dataViewLoop;
                            }
                        }
                    } 
                }
                switch (searchScope) {
                case SearchRequest.SCOPE_BASE: // base
                    // Only one view may answer a base-level search at a shared base. A second
                    // match is logged as a configuration error and the search fails.
                    if (matchFound) {
                        Log.error(Category.CONFIG, ErrorId.UNDEFINED,
                                  "Base-level search of \"" + normalizedDN +
                                  "\" would have returned multiple data views. " +
                                  "This indicates a bad distribution configuration.");
                        if (matchVector != null) {
                            matchVector.vectorPool.releaseVector(matchVector);
                        }

                        return null;
                    }
                    
                    return dataViewArrays[i];
                case SearchRequest.SCOPE_ONELEVEL: // one level
                case SearchRequest.SCOPE_SUBTREE: // subtree
                    // get the matching filter value
                    if (routingAttr[i] != null) {
                        // The partial filter keeps only the parts of the search filter on this
                        // view's routing attributes. The view is kept unless that filter proves
                        // its values fall outside the bounds.
                        SearchFilter partialFilter =
                            SearchFilter.createPartialFilter( searchRequest.getSearchFilter(),
                                                              routingAttr[i], 
                                                              null,
                                                              schema );
                            
                        if (partialFilter != null) {
                            switch ( partialFilter.getTypeWithoutFlags() ) {
                            case SearchFilter.EQUALITY_FILTER_TYPE: // equality
                            case SearchFilter.GREATER_OR_EQUAL_FILTER_TYPE: // greater or equal
                            case SearchFilter.LESS_OR_EQUAL_FILTER_TYPE: // less or equal
                            {
                                String dnCompValue = partialFilter.getAssertionValue();
                            
                                // For equality, greater-or-equal and less-or-equal filters only
                                // the assertion value is tested: against the lower bound unless
                                // greater-or-equal, against the upper bound unless less-or-equal,
                                // with the same inclusive and prefix rules used for DNs.
                                if ( ((partialFilter.getTypeWithoutFlags() != 5) &&
                                      (lowerBounds[i] != null) &&
                                      (dnCompValue.compareToIgnoreCase(lowerBounds[i]) < 0)) ||
                                     ((partialFilter.getTypeWithoutFlags() != 6) &&
                                      (upperBounds[i] != null) &&
                                      (dnCompValue.compareToIgnoreCase(upperBounds[i]) > 0) &&
                                      !dnCompValue.startsWith(upperBounds[i])) ) {
                                    // Skip this one
                                    continue;
                                }
                            }
                            break;
                            case SearchFilter.SUBSTRING_FILTER_TYPE: // substrings
                            {
                                // For a substring filter, only the initial part can bound the
                                // values it matches.
                                if ( partialFilter.getSubInitialValue() != null ) {
                                    String valueToCompare = partialFilter.getSubInitialValue();
                                    String lowerBound = lowerBounds[i];
                                    // The lower bound is cut to the length of the initial value so
                                    // that a shorter prefix is not rejected. Example: initial "m"
                                    // against lower bound "mar" compares "m" with "m" and the view
                                    // is kept, although "m" alone sorts below "mar".
                                    if ( lowerBound != null &&
                                         valueToCompare.length() < lowerBound.length() ) {
                                        lowerBound = lowerBounds[i].substring( 0, 
                                                                    valueToCompare.length() );
                                    }
                                    if ( ((lowerBound != null) &&
                                        (valueToCompare.compareToIgnoreCase(lowerBound) < 0)) ||
                                        ((upperBounds[i] != null) &&
                                         (valueToCompare.compareToIgnoreCase(upperBounds[i]) > 0) &&
                                         !valueToCompare.startsWith(upperBounds[i])) ) {
                                        // Skip this one
                                        continue; 
                                    }
                                }
                            }
                            break;
                            default:
                                // no bound check for other filter types
                            }
                        }
                    }
                    // The first match is kept as the shared one-element array. From the second
                    // match on, views are collected in a pooled vector, which must be released on
                    // every return path.
                    if (matchFound) {
                        if (matchVector == null) {
                            matchVector = VectorPool.getVectorPool().getVector();
                            matchVector.vector.addElement(matchingDataViewArray[0]);
                            matchVector.vector.addElement(dataViews[i]);
                        } else {
                            matchVector.vector.addElement(dataViews[i]);
                        }
                    } else {
                        matchingDataViewArray = dataViewArrays[i];
                        matchFound = true;
                    }
                    break;
                // Scopes other than base, one-level and subtree are left for the server to reject;
                // this method just returns null.
                default:
                    // Serious trouble here that we'll leave to the server
                    // to flag
                    if (Category.LDAP.logsAtDebug()) {
                        Log.debug(Category.LDAP,
                                  "Distribution algorithm not processing"
                                  + " search request" + "with invalid scope ("
                                  + searchScope + ")");
                    }
                    return null;
                }
            } else {
                // the request base is below the view base or elsewhere
                
                String dataViewCommaDistributionBase =
                    dataViews[i].getFullyNormalizedCommaViewBaseDN();
                // A request base below the view base is routed by its distributable value like a
                // write, and the search then goes to that single view.
                if (normalizedDN.endsWith(dataViewCommaDistributionBase)) {

                    // See if it is not under an excluded base
                    String[] dataViewExclusionBases =
                        dataViews[i].getFullyNormalizedExclusionBases();

                    if (dataViewExclusionBases != null) {
                        String[] commaDataViewExclusionBases =
                            dataViews[i].getFullyNormalizedCommaExclusionBases();
                        for (int j = 0;  j < dataViewExclusionBases.length;  j++) {
                            // The equals test catches the exclusion base
                            // itself, the suffix test the entries below it
                            if ((normalizedDN.equals(dataViewExclusionBases[j])) ||
                                ((dataViewExclusionBases[j].length() != 0) && (normalizedDN.endsWith(commaDataViewExclusionBases[j])))) {
                                continue dataViewLoop;
                            }
                        }
                    }
                    
                    // The distributable component is the RDN just above the view base. Worked
                    // example with the DN "uid=bob,ou=m,o=ex" and the comma-prefixed base ",o=ex":
                    // baseStart is 12, commaPos is 7, equalPos is 10, the attribute is "ou" and
                    // the value is "m".
                    int baseStart = normalizedDN.lastIndexOf( dataViewCommaDistributionBase );
                    // Searching backwards from just before the base finds the comma that starts
                    // the distributable RDN. Any RDNs further left are ignored, so deeper entries
                    // route by the same value as their ancestor below the base.
                    int commaPos = normalizedDN.lastIndexOf( ',', baseStart-1 );

                    // With "ou=m,o=ex" no comma precedes the base, so lastIndexOf returns -1.
                    // Setting the position to 0 makes the attribute substring start at the first
                    // character. In that example equalPos is 2, the attribute is "ou" and the
                    // value is "m".
                    if (commaPos < 0) {
                        // the distributable component is the leftmost rdn in the dn
                        commaPos = 0;
                    }

                    int equalPos = normalizedDN.indexOf( '=', commaPos );
                    // An '=' at index 0, or none before the base, leaves no attribute name or no
                    // value to route by. The whole request fails here rather than trying the
                    // remaining data views.
                    if (( equalPos <= 0) || (equalPos >= baseStart)) {
                        // the RDN right above the view base has no '=', so
                        // the distributable value cannot be identified.
                        // Fail searches of this DN entry.
                        if (Category.LDAP.logsAtDebug()) {
                            Log.debug(Category.LDAP,
                                      "LexicographicDistributionAlgorithm ignoring "
                                      + "malformed request DN \"" +
                                      normalizedDN + '"');
                        }
                        return null;
                    }
                    
                    // With no configured routing attributes, any attribute type in the
                    // distributable RDN is accepted.
                    boolean validAttr = true;
                    if (routingAttr[i] != null) {
                        String rAttr;
                        // When commaPos is 0 there is no comma to skip; otherwise the attribute
                        // name starts one character after the comma.
                        if (commaPos == 0) {
                            rAttr = normalizedDN.substring( commaPos, equalPos );
                        } else {
                            rAttr = normalizedDN.substring( commaPos+1, equalPos );
                        }
                        validAttr = false;
                        // Names are compared ignoring case. Configured names were mapped to their
                        // schema names at initialization, so the RDN must carry one of those
                        // names.
                        for (int k = 0; k < routingAttr[i].length; k++) {
                            if (routingAttr[i][k].equalsIgnoreCase( rAttr ))
                            {
                                validAttr = true;
                                break;
                            }
                        }
                    }
                    
                    if (validAttr) {
                        // The value runs from just after '=' up to the comma that starts the view
                        // base. It is not unescaped or trimmed here, so it is compared exactly as
                        // it appears in the normalized DN.
                        String dnCompValue = normalizedDN.substring( equalPos+1, baseStart );
                        
                        // Both bounds are inclusive and compared ignoring case. A value that
                        // starts with the upper bound also matches: with an upper bound of "d",
                        // "dog" compares greater than "d" but still matches, while "elephant" does
                        // not.
                        if ( ((lowerBounds[i] == null) ||
                              (dnCompValue.compareToIgnoreCase(lowerBounds[i]) >= 0)) &&
                             ((upperBounds[i] == null) ||
                              (dnCompValue.compareToIgnoreCase(upperBounds[i]) <= 0) ||
                              dnCompValue.startsWith(upperBounds[i]))) {
                            // The first data view found below a base returns at once, so this test
                            // only sees matchFound set by a view whose base equalled the request
                            // base earlier in the loop.
                            if (matchFound) {
                                Log.error(Category.CONFIG, ErrorId.UNDEFINED,
                                          "Search of \"" + normalizedDN +
                                          "\" would have returned multiple data views. " +
                                          "This indicates a bad distribution configuration.");
                                if (matchVector != null) {
                                    matchVector.vectorPool.releaseVector(matchVector);
                                }

                                return null;
                            }
                    
                            // The per-view one-element array built at initialization is returned,
                            // so no array is allocated per request. Callers share it and must not
                            // modify it.
                            return dataViewArrays[i];
                        }
                    }
                } else if (searchScope == SearchRequest.SCOPE_BASE) {
                    // base-level searches do not match through alternate bases
                    continue;
                } else {
                    // Check whether the request base is one of the
                    // view's alternate bases.
                    String[] dataViewAlternateBases =
                        dataViews[i].getFullyNormalizedAlternateBases();

                    if (dataViewAlternateBases != null) {
                        for (int j = 0;  j < dataViewAlternateBases.length;  j++) {
                            // A request base equal to an alternate base is treated like a search
                            // at the view base, with the same filter check and collecting of
                            // multiple views.
                            if ( normalizedDN.equals(dataViewAlternateBases[j]) ) {
                                // this is a matching request.  check against
                                // the filter
                                if (routingAttr[i] != null) {
                                    SearchFilter partialFilter =
                                        SearchFilter.createPartialFilter( searchRequest.getSearchFilter(),
                                                                          routingAttr[i], 
                                                                          null, 
                                                                          schema );
                            
                                    if (partialFilter != null) {
                                        switch ( partialFilter.getTypeWithoutFlags() ) {
                                        case SearchFilter.EQUALITY_FILTER_TYPE: // equality
                                        case SearchFilter.GREATER_OR_EQUAL_FILTER_TYPE: // greater or equal
                                        case SearchFilter.LESS_OR_EQUAL_FILTER_TYPE: // less or equal
                                        {
                                            String dnCompValue = partialFilter.getAssertionValue();
                            
                                            if ( ((partialFilter.getTypeWithoutFlags() != 5) &&
                                                  (lowerBounds[i] != null) &&
                                                  (dnCompValue.compareToIgnoreCase(lowerBounds[i]) < 0)) ||
                                                 ((partialFilter.getTypeWithoutFlags() != 6) &&
                                                  (upperBounds[i] != null) &&
                                                  (dnCompValue.compareToIgnoreCase(upperBounds[i]) > 0) &&
                                                  !dnCompValue.startsWith(upperBounds[i])) ) {
                                                // Skip this one
                                                continue;
                                            }
                                        }
                                        default:
                                            // no bound check for other filter types
                                        }
                                    }
                                }
                                if (matchFound) {
                                    if (matchVector == null) {
                                        matchVector = VectorPool.getVectorPool().getVector();
                                        matchVector.vector.addElement(matchingDataViewArray[0]);
                                        matchVector.vector.addElement(dataViews[i]);
                                    } else {
                                        matchVector.vector.addElement(dataViews[i]);
                                    }
                                } else {
                                    matchingDataViewArray = dataViewArrays[i];
                                    matchFound = true;
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }

        if (matchFound) {
            if (matchVector == null) {
                return matchingDataViewArray;
            } else {
                // More than one view matched, so a fresh array is returned and the pooled vector
                // goes back to its pool.
                DataView[] returnSet = new DataView[matchVector.vector.size()];
                matchVector.vector.toArray(returnSet);
                matchVector.vectorPool.releaseVector(matchVector);
                return returnSet;
            }
        } else {
            if (defaultDataView != null) {
                return defaultDataView;
            } else {
                return null;
            }
        }
    }

    /**
     *  Routes a write request.  A DN equal to a view base goes to all
     *  data views with that base; a DN below a view base goes to the
     *  single data view whose bounds contain its distributable value.
     *  More than one match below the base is logged as a bad
     *  distribution configuration and fails the request.
     */
    private DataView[] handleMultipleMatchForBaseOnly(RequestContext ctx,
                                         String normalizedDN, 
                                         LDAPError ldapError) {
        DataView[]  matchingDataViewArray = null;
        boolean     matchFound = false; // at least one was found.
        PooledVector  matchVector = null; // In case don't know number of results

    dataViewLoop:
        for (int i = 0; i < dataViews.length; i++) {

            if ( !dataViews[i].isPotentialCandidate() )
                continue;

            String dataViewBase =
                dataViews[i].getFullyNormalizedViewBaseDN();

            // A write at a shared view base goes to every view with that base.
            if (dataViewBase.equals(normalizedDN)) {
                // the request DN is the view base.
                if (matchFound) {
                    if (matchVector == null) {
                        matchVector = VectorPool.getVectorPool().getVector();
                        matchVector.vector.addElement(matchingDataViewArray[0]);
                        matchVector.vector.addElement(dataViews[i]);
                    } else {
                        matchVector.vector.addElement(dataViews[i]);
                    }
                } else {
                    matchingDataViewArray = dataViewArrays[i];
                    matchFound = true;
                }
            } else {
                // Now see if the request DN is below the view base
                String dataViewCommaDistributionBase =
                    dataViews[i].getFullyNormalizedCommaViewBaseDN();
                
                // Below the base, a write goes to the first view whose bounds hold the
                // distributable value and returns at once; only a view-base match earlier in the
                // loop can precede it.
                if (normalizedDN.endsWith(dataViewCommaDistributionBase)) {

                    // See if it is not under an excluded base
                    String[] dataViewExclusionBases =
                        dataViews[i].getFullyNormalizedExclusionBases();

                    if (dataViewExclusionBases != null) {
                        String[] commaDataViewExclusionBases =
                            dataViews[i].getFullyNormalizedCommaExclusionBases();
                        for (int j = 0;  j < dataViewExclusionBases.length;  j++) {
                            // The equals test catches the exclusion base
                            // itself, the suffix test the entries below it
                            if ((normalizedDN.equals(dataViewExclusionBases[j])) ||
                                ((dataViewExclusionBases[j].length() != 0) && (normalizedDN.endsWith(commaDataViewExclusionBases[j])))) {
                                continue dataViewLoop;
                            }
                        }
                    }
                    
                    int baseStart = normalizedDN.lastIndexOf( dataViewCommaDistributionBase );
                    int commaPos = normalizedDN.lastIndexOf( ',', baseStart-1 );

                    if (commaPos < 0) {
                        // the distributable component is the leftmost rdn in the dn
                        commaPos = 0;
                    }

                    int equalPos = normalizedDN.indexOf( '=', commaPos );
                    if (( equalPos <= 0) || (equalPos >= baseStart)) {
                        // the RDN right above the view base has no '=', so
                        // the distributable value cannot be identified.
                        if (Category.LDAP.logsAtDebug()) {
                            Log.debug(Category.LDAP,
                                      "LexicographicDistributionAlgorithm ignoring "
                                      + "malformed entry DN \"" +
                                      normalizedDN + '"');
                        }

                        return null;
                    }
                    
                    boolean validAttr = true;
                    if (routingAttr[i] != null) {
                        String rAttr;
                        if (commaPos == 0) {
                            rAttr = normalizedDN.substring( commaPos, equalPos );
                        } else {
                            rAttr = normalizedDN.substring( commaPos+1, equalPos );
                        }
                        validAttr = false;
                        for (int k = 0; k < routingAttr[i].length; k++) {
                            if (routingAttr[i][k].equalsIgnoreCase( rAttr ))
                            {
                                validAttr = true;
                                break;
                            }
                        }
                    }
                    
                    if (validAttr) {

                        // get the distributable value
                        String dnCompValue = normalizedDN.substring( equalPos+1, baseStart );
                        
                        if ( ((lowerBounds[i] == null) ||
                              (dnCompValue.compareToIgnoreCase(lowerBounds[i]) >= 0)) &&
                             ((upperBounds[i] == null) ||
                              (dnCompValue.compareToIgnoreCase(upperBounds[i]) <= 0) ||
                              dnCompValue.startsWith(upperBounds[i]))) {
                            // A write matching a shared base and also a view below it is logged as
                            // a configuration warning and fails.
                            if (matchFound) {
                                Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                                         "Write operation of \"" + normalizedDN +
                                         "\" would have returned multiple data views. " +
                                         "This indicates a bad distribution configuration.");
                                if (matchVector != null) {
                                    matchVector.vectorPool.releaseVector(matchVector);
                                }

                                return null;
                            }
                    
                            return dataViewArrays[i];
                        }
                    }
                }
            }
        }

        // Only base matches reach this point, so several results mean several views share the
        // base.
        if (matchFound) {
            if (matchVector == null) {
                return matchingDataViewArray;
            } else {
                DataView[] returnSet = new DataView[matchVector.vector.size()];
                matchVector.vector.toArray(returnSet);
                matchVector.vectorPool.releaseVector(matchVector);
                return returnSet;
            }
        } else {
            return null;
        }
    }

    /**
     *  Returns the first data view whose base equals the DN, or whose
     *  bounds contain the distributable value of a DN below its base.
     */
    private DataView[] handleSingleMatch(RequestContext ctx,
                                         String normalizedDN, 
                                         LDAPError ldapError) {
        DataView[]  matchingDataViewArray = null;
        boolean     matchFound = false; // at least one was found.
        PooledVector  matchVector = null; // In case don't know number of results

    dataViewLoop:
        for (int i = 0; i < dataViews.length; i++) {

            if ( !dataViews[i].isPotentialCandidate() )
                continue;

            String dataViewBase =
                dataViews[i].getFullyNormalizedViewBaseDN();

            // Unlike writes, a bind or compare at a view base returns only the first view with
            // that base. A fresh array from asArray is returned rather than the shared one.
            if (dataViewBase.equals(normalizedDN)) {
                // the request DN is the view base.
                
                return dataViews[i].asArray();
            } else {
                // Now see if the request DN is below the view base
                String dataViewCommaDistributionBase =
                    dataViews[i].getFullyNormalizedCommaViewBaseDN();
                
                // Bind and compare DNs below a base use the same value extraction and bound test
                // as writes.
                if (normalizedDN.endsWith(dataViewCommaDistributionBase)) {

                    // See if it is not under an excluded base
                    String[] dataViewExclusionBases =
                        dataViews[i].getFullyNormalizedExclusionBases();

                    if (dataViewExclusionBases != null) {
                        String[] commaDataViewExclusionBases =
                            dataViews[i].getFullyNormalizedCommaExclusionBases();
                        for (int j = 0;  j < dataViewExclusionBases.length;  j++) {
                            // The equals test catches the exclusion base
                            // itself, the suffix test the entries below it
                            if ((normalizedDN.equals(dataViewExclusionBases[j])) ||
                                ((dataViewExclusionBases[j].length() != 0) && (normalizedDN.endsWith(commaDataViewExclusionBases[j])))) {
                                continue dataViewLoop;
                            }
                        }
                    }
                    
                    int baseStart = normalizedDN.lastIndexOf( dataViewCommaDistributionBase );
                    int commaPos = normalizedDN.lastIndexOf( ',', baseStart-1 );

                    if (commaPos < 0) {
                        // the distributable component is the leftmost rdn in the dn
                        commaPos = 0;
                    }

                    int equalPos = normalizedDN.indexOf( '=', commaPos );
                    if (( equalPos <= 0) || (equalPos >= baseStart)) {
                        // the RDN right above the view base has no '=', so
                        // the distributable value cannot be identified.
                        if (Category.LDAP.logsAtDebug()) {
                            Log.debug(Category.LDAP,
                                      "LexicographicDistributionAlgorithm ignoring "
                                      + "malformed request DN \"" +
                                      normalizedDN + '"');
                        }

                        return null;
                    }
                    
                    boolean validAttr = true;
                    if (routingAttr[i] != null) {
                        String rAttr;
                        if (commaPos == 0) {
                            rAttr = normalizedDN.substring( commaPos, equalPos );
                        } else {
                            rAttr = normalizedDN.substring( commaPos+1, equalPos );
                        }
                        validAttr = false;
                        for (int k = 0; k < routingAttr[i].length; k++) {
                            if (routingAttr[i][k].equalsIgnoreCase( rAttr ))
                            {
                                validAttr = true;
                                break;
                            }
                        }
                    }
                    
                    if (validAttr) {
                        String dnCompValue = normalizedDN.substring( equalPos+1, baseStart );
                        
                        if ( ((lowerBounds[i] == null) ||
                              (dnCompValue.compareToIgnoreCase(lowerBounds[i]) >= 0)) &&
                             ((upperBounds[i] == null) ||
                              (dnCompValue.compareToIgnoreCase(upperBounds[i]) <= 0) ||
                              dnCompValue.startsWith(upperBounds[i]))) {
                            if (matchFound) {
                                Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                                         "Bind/Compare of \"" + normalizedDN +
                                         "\" would have returned multiple data views. " +
                                         "This indicates a bad distribution configuration.");
                                if (matchVector != null) {
                                    matchVector.vectorPool.releaseVector(matchVector);
                                }

                                return null;
                            }
                    
                            return dataViewArrays[i];
                        }
                    }
                }
            }
        }

        if (matchFound) {
            return matchingDataViewArray;
        } else {
            return null;
        }
    }

    
    /**
     * A missing attribute yields the default. A present attribute yields its single value as read
     * by getValue.
     */
    private String getStringValue(ConfigAttribute attr,
                                  String defaultValue)  {
        if (attr == null) {
            return defaultValue;
        }
    
        return attr.getValue();
    }

    /**
     * A missing attribute yields the default; otherwise the value is parsed with Boolean.valueOf,
     * so anything but "true", ignoring case, is false.
     */
    private boolean getBooleanValue(ConfigAttribute attr,
                                    boolean defaultValue)  {
        if (attr == null) {
            return defaultValue;
        }
    
        return Boolean.valueOf(attr.getValue()).booleanValue();
    }

}
