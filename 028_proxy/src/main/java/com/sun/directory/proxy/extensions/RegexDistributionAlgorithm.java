package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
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

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Distribution algorithm that matches the normalized DN (and, for searches,
 * the search filter) of an LDAP request against prioritized regular
 * expressions configured on each data view, and redirects the request to
 * the corresponding data view(s).
 *
 * The patterns are read from the dnMatchingRegex, baseDnMatchingRegex,
 * baseFilterMatchingFilter, oneFilterMatchingFilter and
 * subFilterMatchingFilter attributes of each data view's configuration
 * entry, with values of the form "priority:value".
 *
 * @see DistributionAlgorithm
 */
@SuppressWarnings("unchecked")
public class RegexDistributionAlgorithm implements DistributionAlgorithm, ConfigChangeListener {

    public static final String ATTR_DN_MATCHING = "dnMatchingRegex";
    public static final String DEFAULT_DN_MATCHING = null;

    public static final String ATTR_DN_MATCHING_BASE = "baseDnMatchingRegex";
    public static final String DEFAULT_DN_MATCHING_BASE = null;

    public static final String ATTR_BASE_FILTER_MATCHING = "baseFilterMatchingFilter";
    public static final String DEFAULT_BASE_FILTER_MATCHING = null;
    public static final String ATTR_ONE_FILTER_MATCHING = "oneFilterMatchingFilter";
    public static final String DEFAULT_ONE_FILTER_MATCHING = null;
    public static final String ATTR_SUB_FILTER_MATCHING = "subFilterMatchingFilter";
    public static final String DEFAULT_SUB_FILTER_MATCHING = null;

    DistributionServer distributionServer;
    DataView [] dataViews;
    /**
     * One list per data view, indexed like dataViews. Search requests use it; each pattern here
     * can carry base, one-level and subtree filters.
     */
    LinkedList<DistributionPattern> [] dPatterns; // includes dn pattern, filters
    /**
     * Used by add, delete, modify, bind, compare and modify DN. These patterns never carry
     * filters, so those requests are routed on the DN alone.
     */
    LinkedList<DistributionPattern> [] basePatterns; // doesnt include filters
    /**
     * Set while initializing from the distribution server's compatibility flags. It changes both
     * how patterns are parsed and what an empty pattern list means when routing.
     */
    boolean compatibilityMode = false;
    /**
     * Matches values that carry a "<priority>:" prefix. Only manageCompat67 uses it, to recognise
     * such values in compatibility mode.
     */
    Pattern newPattern;
    /**
     * This matcher is shared and reset for each value, so callers must not use it from more than
     * one thread at a time.
     */
    Matcher newMatcher;
    /**
     * One single-element array per data view, built once so that a single match can be returned
     * without allocating. Callers receive the same array instance each time.
     */
    DataView [][] dataViewArrays;

    /**
     * One routing rule: a DN regex and optional per-scope search filters. A null dnPattern means
     * the rule matches any relative DN.
     */
    private class DistributionPattern {
        Pattern dnPattern;
        Matcher dnMatcher;
        /**
         * Guards dnMatcher. A Matcher keeps state between reset and matches, and this one is
         * shared by every request that reaches this data view.
         */
        Object dnMatcherLock;
        SearchFilter baseFilter;
        SearchFilter oneFilter;
        SearchFilter subFilter;

        public DistributionPattern(Pattern dnPattern, Matcher dnMatcher,
                                   SearchFilter baseFilter,
                                   SearchFilter oneFilter,
                                   SearchFilter subFilter) {
            this.dnPattern = dnPattern; this.dnMatcher = dnMatcher; 
            this.baseFilter = baseFilter;
            this.oneFilter = oneFilter;
            this.subFilter = subFilter;
            dnMatcherLock = new Object();
        }
    }

    /**
     * Default empty constructor.
     */
    public RegexDistributionAlgorithm() {
    }

    /**
     * Used to remove this algorithm when it is no longer needed.
     */
    public void cleanup() {
    }

    /**
     * Called by the server to initialize the distribution.
     *
     * <p>This algorithm does the necessary initialization to examine the
     * candidate data views and understand whether there is any DNs
     * or filters that distribute values across data views.
     *
     * @param distributionServer The distribution server handling this
     * algorithm.
     * @param dataViews The list of data views that this algorithm
     * is distributing.
     */
    public void initializeDistribution(DistributionServer distributionServer,
                                       DataView [] dataViews)
    throws ConfigException {
        // Every per-view array below is indexed by the position of the view in dataViews, so the
        // caller must keep that order stable after this call.
        this.distributionServer = distributionServer;
        this.dataViews = dataViews;
        dataViewArrays = new DataView[dataViews.length][];
        dPatterns = new LinkedList[dataViews.length];
        basePatterns = new LinkedList[dataViews.length];
        for (int i = 0; i < dataViews.length; i++) {
            Pattern dnPattern = null; Matcher dnMatcher = null;
            SearchFilter baseFilter = null; SearchFilter oneFilter = null;
            SearchFilter subFilter = null;
            // Built once here so the routing methods can hand back a cached array.
            dataViewArrays[i] = new DataView[] { dataViews[i] };
            ConfigEntry configEntry = dataViews[i].getConfigEntry();
            ConfigAttribute attr = configEntry.getAttribute(ATTR_DN_MATCHING);
            ConfigAttribute attrBase = configEntry.getAttribute(ATTR_DN_MATCHING_BASE);
            ConfigAttribute attrBaseFilter = configEntry.getAttribute(ATTR_BASE_FILTER_MATCHING);
            ConfigAttribute attrOneFilter = configEntry.getAttribute(ATTR_ONE_FILTER_MATCHING);
            ConfigAttribute attrSubFilter = configEntry.getAttribute(ATTR_SUB_FILTER_MATCHING);
            
            String [] values;

            // Invalid values are repaired with a warning instead of being rejected.
            boolean runningMode = false;

            // The flags are shared by all views, so the scan gives the same result on every
            // iteration of the outer loop. With no flags at all, compatibility mode is off.
            if (distributionServer.compatFlags != null) {
                for (String aString : distributionServer.compatFlags) {
                    if (aString.equalsIgnoreCase("pattern-matching-algo-6")) {
                        compatibilityMode = true;
                        break;
                    }
                }
            }
            else {
                compatibilityMode = false;
            }
            // Matches prioritized values of the form "<priority>:<value>".
            newPattern = Pattern.compile("^\\d+:(.*)");
            // Created empty here; manageCompat67 resets it onto each value before matching.
            newMatcher = newPattern.matcher("");

            // Both lists are rebuilt from scratch on every initialization, so earlier patterns for
            // this view are dropped.
            dPatterns[i] = new LinkedList<DistributionPattern>();
            basePatterns[i] = new LinkedList<DistributionPattern>();
            // Compatibility mode takes only a single unprioritized value from each attribute. If a
            // value has a "n:" prefix, manageCompat67 strips it first.
            if (compatibilityMode) {
                String dn = null;
                if (attr != null) {
                    // Can rewrite the stored attribute: extra values are dropped and the priority
                    // prefix is stripped, for example "5:uid=a.*" becomes "uid=a.*".
                    dn = manageCompat67(configEntry, attr, runningMode);
                    try {
                        // The pattern is matched later with matches(), so it must cover the whole
                        // relative DN, not just part of it.
                        dnPattern = Pattern.compile(dn);
                        dnMatcher = dnPattern.matcher("");
                    }
                    catch (Exception e) {
                        // A bad regex stops initialization, and no pattern is added for this view.
                        throw new ConfigException("Attribute "+ATTR_DN_MATCHING
                                                  +" in entry "+configEntry.getDN()
                                                  +" contains invalid regular expression"
                                                  +" -- "+e.getMessage());
                    } 
                }
                String baseF = null;
                if (attrBaseFilter != null) {
                    baseF = manageCompat67(configEntry, attrBaseFilter, runningMode);
                }                

                String oneF = null;
                if (attrOneFilter != null) {
                    oneF = manageCompat67(configEntry, attrOneFilter, runningMode);
                }

                String subF = null;
                if (attrSubFilter != null) {
                    subF = manageCompat67(configEntry, attrSubFilter, runningMode);
                }               

                // An empty filter string is treated the same as an absent attribute: no filter, so
                // any search filter is accepted.
                if (baseF != null && baseF.length() > 0) {
                    baseFilter = SearchFilter.createFilterFromString(baseF);
                    // createFilterFromString signals a parse failure by returning null, and that
                    // null is turned into a ConfigException.
                    if (baseFilter == null) {
                        throw new ConfigException("Attribute "+ATTR_BASE_FILTER_MATCHING
                                                  +" in entry "+configEntry.getDN()
                                                  +" contains invalid filter.");
                    }
                }

                if (oneF != null && oneF.length() > 0) {
                    oneFilter = SearchFilter.createFilterFromString(oneF);
                    if (oneFilter == null) {
                        throw new ConfigException("Attribute "+ATTR_ONE_FILTER_MATCHING
                                                  +" in entry "+configEntry.getDN()
                                                  +" contains invalid filter.");
                    }
                }

                if (subF != null && subF.length() > 0) {
                    subFilter = SearchFilter.createFilterFromString(subF);
                    if (subFilter == null) {
                        throw new ConfigException("Attribute "+ATTR_SUB_FILTER_MATCHING
                                                  +" in entry "+configEntry.getDN()
                                                  +" contains invalid filter.");
                    }
                }

                // A single pattern is used; the base list carries no filters.
                dPatterns[i].addLast(new
                        DistributionPattern(dnPattern, dnMatcher,
                                            baseFilter, oneFilter, subFilter));
                // The base list shares the same Pattern and Matcher objects as dPatterns, and so
                // the same lock. Access through either list is serialized on dnMatcherLock.
                basePatterns[i].addLast(new 
                        DistributionPattern(dnPattern, dnMatcher,
                                            null, null, null));
            }
            else if (attr != null) {
                // The patterns are prioritized. We sort them to process
                // the pattern with the smaller priority first.
                values = attr.getValues();

                // create vector of prioritized strings.
                TreeSet theDns = new TreeSet(new PrioritizedStringComparator());
                // Values are "<priority>:<regex>". For example, "10:uid=a.*" gives priority 10 and
                // the regex "uid=a.*".
                for (int aa = 0; aa < values.length; aa++) {
                    String aDn = values[aa];
                    int priority = 0;
                    String aName = "";
                    try {
                        // A value without ":" makes indexOf return -1, and substring(0,-1) throws.
                        // A non-numeric prefix makes parseInt throw. Either one lands in the
                        // catch.
                        priority = Integer.parseInt(aDn.substring(0,aDn.indexOf(":")));
                        aName = aDn.substring(aDn.indexOf(":")+1);
                    }
                    catch(Exception e) {
                        if (runningMode == true) {
                            throw new ConfigException("Invalid value for attribute "+ATTR_DN_MATCHING+
                                                      " in configuration entry "+configEntry.getDN());
                        }
                        else {
                            // The whole value becomes the regex, and its priority is its 1-based
                            // position. A bad value "uid=b" at index 1 becomes priority 2 and is
                            // rewritten as "2:uid=b".
                            aName = aDn;
                            priority = aa + 1;
                            // we also modify the original attr value.
                            values[aa] = priority+":"+aName;
                            Log.warn(Category.STARTUP, ErrorId.UNDEFINED,
                                     "Invalid syntax for attribute "
                                     +ATTR_DN_MATCHING
                                     +" in configuration entry "
                                     +configEntry.getDN()
                                     +". Using priority "
                                     +priority);
                        }
                    }
                    // An empty regex after the colon, as in "3:", is stored as null.
                    if (aName.length() == 0)
                        aName = null;
                    // The comparator returns 0 for equal priorities, so the TreeSet keeps only the
                    // first value with a given priority. Later values with the same priority are
                    // dropped without notice.
                    theDns.add(new PrioritizedString(aName, priority));
                }
                // create array.
                String [] dns_2 = new String[theDns.size()];
                // Iteration is in ascending priority, so the smallest number ends up at index 0
                // and is tried first by findPatternByDn.
                Iterator<PrioritizedString> it = theDns.iterator();
                int j = 0;
                while (it.hasNext()) {
                    dns_2[j] = it.next().string;
                    j++;
                }
                // From here on, values holds bare regex strings in priority order, not the
                // original "n:..." values.
                values = dns_2;

                String [] baseF = null;
                String [] oneF = null;
                String [] subF = null;

                // do the same for baseF, oneF and subF.
                if (attrBaseFilter != null) {
                    // Filter values use the same "<priority>:<filter>" syntax and the same repair
                    // rule. The filter text is also trimmed.
                    baseF = attrBaseFilter.getValues();
                    TreeSet thebaseF = new TreeSet(new PrioritizedStringComparator());
                    for (int aa = 0; aa < baseF.length; aa++) {
                        String aBase = baseF[aa];
                        int priority = 0;
                        String aName = "";
                        try {
                            priority = Integer.parseInt(aBase.substring(0,aBase.indexOf(":")));
                            aName = aBase.substring(aBase.indexOf(":")+1).trim();
                        }
                        catch(Exception e) {
                            if (runningMode == true) {
                                throw new ConfigException("Invalid value for attribute "+ATTR_BASE_FILTER_MATCHING+
                                                          " in configuration entry "+configEntry.getDN());
                            }
                            else {
                                aName = aBase;
                                priority = aa + 1;
                                baseF[aa] = priority+":"+aName;
                                Log.warn(Category.STARTUP, ErrorId.UNDEFINED,
                                         "Invalid syntax for attribute "
                                         +ATTR_BASE_FILTER_MATCHING
                                         +" in configuration entry "
                                         +configEntry.getDN()
                                         +". Using priority "
                                         +priority);
                            }
                        }
                        if (aName.length() == 0)
                            aName = null;
                        thebaseF.add(new PrioritizedString(aName, priority));
                    }
                    // After sorting, the filter at index k goes with the DN regex at index k.
                    // Pairing is by rank, not by the priority number itself.
                    String [] baseF_2 = new String[baseF.length];
                    it = thebaseF.iterator();
                    j = 0;
                    while (it.hasNext()) {
                        baseF_2[j] = it.next().string;
                        j++;
                    }
                    baseF = baseF_2;
                }

                if (attrOneFilter != null) {
                    oneF = attrOneFilter.getValues();
                    TreeSet theoneF = new TreeSet(new PrioritizedStringComparator());
                    for (int aa = 0; aa < oneF.length; aa++) {
                        String aOne = oneF[aa];
                        int priority = 0;
                        String aName = "";
                        try {
                            priority = Integer.parseInt(aOne.substring(0,aOne.indexOf(":")));
                            aName = aOne.substring(aOne.indexOf(":")+1).trim();
                        }
                        catch(Exception e) {
                            if (runningMode == true) {
                                throw new ConfigException("Invalid value for attribute "+ATTR_ONE_FILTER_MATCHING+
                                                          " in configuration entry "+configEntry.getDN());
                            }
                            else {
                                aName = aOne;
                                priority = aa + 1;
                                oneF[aa] = priority+":"+aName;
                                Log.warn(Category.STARTUP, ErrorId.UNDEFINED,
                                         "Invalid syntax for attribute "
                                         +ATTR_ONE_FILTER_MATCHING
                                         +" in configuration entry "
                                         +configEntry.getDN()
                                         +". Using priority "
                                         +priority);
                            }
                        }
                        if (aName.length() == 0)
                            aName = null;
                       theoneF.add(new PrioritizedString(aName, priority));
                    }
                    String [] oneF_2 = new String[oneF.length];
                    it = theoneF.iterator();
                    j = 0;
                    while (it.hasNext()) {
                        oneF_2[j] = it.next().string;
                        j++;
                    }
                    oneF = oneF_2;
                }

                if (attrSubFilter != null) {
                    subF = attrSubFilter.getValues();
                    TreeSet thesubF = new TreeSet(new PrioritizedStringComparator());
                    for (int aa = 0; aa < subF.length; aa++) {
                        String aSub = subF[aa];
                        int priority = 0;
                        String aName = "";
                        try {
                            priority = Integer.parseInt(aSub.substring(0,aSub.indexOf(":")));
                            aName = aSub.substring(aSub.indexOf(":")+1).trim();
                        }
                        catch(Exception e) {
                            if (runningMode == true) {
                                throw new ConfigException("Invalid value for attribute "+ATTR_SUB_FILTER_MATCHING+
                                                          " in configuration entry "+configEntry.getDN());
                            }
                            else {
                                aName = aSub;
                                priority = aa + 1;
                                subF[aa] = priority+":"+aName;
                                Log.warn(Category.STARTUP, ErrorId.UNDEFINED,
                                         "Invalid syntax for attribute "
                                         +ATTR_SUB_FILTER_MATCHING
                                         +" in configuration entry "
                                         +configEntry.getDN()
                                         +". Using priority "
                                         +priority);
                            }
                        }
                        if (aName.length() == 0)
                            aName = null;
                       thesubF.add(new PrioritizedString(aName, priority));
                    }
                    String [] subF_2 = new String[subF.length];
                    it = thesubF.iterator();
                    j = 0;
                    while (it.hasNext()) {
                        subF_2[j] = it.next().string;
                        j++;
                    }
                    subF = subF_2;                    
                }
                // now process base dn attributes.
                String [] dnsBase = null;                    
                // baseDnMatchingRegex, when present, replaces dnMatchingRegex for non-search
                // requests.
                if (attrBase != null) {
                    dnsBase = attrBase.getValues();
                }
                else {
                    // With no explicit base patterns, the DN patterns are reused.
                    dnsBase = attr.getValues();
                    // Without explicit base patterns only the first DN pattern is used.
                    if (dnsBase != null && dnsBase.length > 1) {
                        // getValue() gives the first stored value, which is not necessarily the
                        // one with the lowest priority.
                        dnsBase = new String[1];
                        dnsBase[0] = attr.getValue();
                    }
                }

                // create vector of prioritized strings.
                TreeSet theDnsBase = new TreeSet(new PrioritizedStringComparator());                    
                // Unlike the other attributes, base values are never repaired. A missing or
                // non-numeric priority always fails initialization.
                for (String aDn : dnsBase) {
                    int priority = 0;
                    try {
                        priority = Integer.parseInt(aDn.substring(0,aDn.indexOf(":")));

                    }
                    catch(Exception e) {
                        throw new ConfigException("Invalid value for attribute "+ATTR_DN_MATCHING_BASE+
                                                  " in configuration entry "+configEntry.getDN());

                    }
                    // Computed outside the try, so it relies on the parse above having succeeded
                    // and ":" being present.
                    String aName = aDn.substring(aDn.indexOf(":")+1);

                    if (aName.length() == 0)
                        aName = null;
                    theDnsBase.add(new PrioritizedString(aName, priority));
                }
                // create array.
                String [] dnsBase_2 = new String[theDnsBase.size()];
                it = theDnsBase.iterator();
                j = 0;
                while (it.hasNext()) {
                    dnsBase_2[j] = it.next().string;
                    j++;
                }
                dnsBase = dnsBase_2;

                // process the base regex patterns.
                for (int aa = 0; aa < dnsBase.length; aa++) {
                    dnPattern = null; dnMatcher = null;
                    if (dnsBase[aa] != null) try {
                        dnPattern = Pattern.compile(dnsBase[aa]);
                        dnMatcher = dnPattern.matcher("");                            
                    }
                    catch (Exception e) {
                        throw new ConfigException("Attribute "+ATTR_DN_MATCHING_BASE
                                                  +" in entry "+configEntry.getDN()
                                                  +" contains invalid regular expression"
                                                  +" -- "+e.getMessage());
                    }
                    basePatterns[i].addLast(new 
                                            DistributionPattern(dnPattern,
                                                                dnMatcher,
                                                                null, null, null));
                }
                // now process filter attributes.
                for (int aa = 0; aa < values.length; aa++) {
                    dnPattern = null; dnMatcher = null;
                    if (values[aa] != null) try {
                        dnPattern = Pattern.compile(values[aa]);
                        dnMatcher = dnPattern.matcher("");                            
                    }
                    catch (Exception e) {
                        throw new ConfigException("Attribute "+ATTR_DN_MATCHING
                                                  +" in entry "+configEntry.getDN()
                                                  +" contains invalid regular expression"
                                                  +" -- "+e.getMessage());
                    }

                    // baseFilter, oneFilter and subFilter are declared per view, not per rank, so
                    // a rank with no filter of its own still holds the filter assigned at an
                    // earlier rank.
                    if (baseF != null && aa < baseF.length && baseF[aa] != null) {
                        baseFilter = SearchFilter.createFilterFromString(baseF[aa]);
                        if (baseFilter == null) {
                            throw new ConfigException("Attribute "+ATTR_BASE_FILTER_MATCHING
                                                      +" in entry "+configEntry.getDN()
                                                      +" contains invalid filter.");
                        }
                    }

                    if (oneF != null && aa < oneF.length && oneF[aa] != null) {
                        oneFilter = SearchFilter.createFilterFromString(oneF[aa]);
                        if (oneFilter == null) {
                            throw new ConfigException("Attribute "+ATTR_ONE_FILTER_MATCHING
                                                      +" in entry "+configEntry.getDN()
                                                      +" contains invalid filter.");
                        }
                    }

                    if (subF != null && aa < subF.length && subF[aa] != null) {
                        subFilter = SearchFilter.createFilterFromString(subF[aa]);
                        if (subFilter == null) {
                            throw new ConfigException("Attribute "+ATTR_SUB_FILTER_MATCHING
                                                      +" in entry "+configEntry.getDN()
                                                      +" contains invalid filter.");
                        }
                    }
                    dPatterns[i].addLast(new 
                                         DistributionPattern(dnPattern,
                                                             dnMatcher,
                                                             baseFilter,
                                                             oneFilter,
                                                             subFilter));
                }                    
            }            
        }
    }

    /**
     * Called by the server to obtain a list of data views to which a
     * request must be sent.
     *
     * @param ctx The request context for which the request is being
     * redirected.
     * @param addRequest The LDAP request whose distribution is desired.
     *
     * @return DataView [] The array of data views to which the request
     * must be sent, or null if this algorithm could not find any eligible
     * data views.
     * 
     * @param ldapError to set error if an invalid DN is specified
     * 
     */
    public DataView [] getDataViews(RequestContext ctx, AddRequest addRequest, LDAPError ldapError) {
        // Add, delete and modify use the filter-free base patterns. A DN strictly under a view
        // base may match only one view.
        String normalizedDN = addRequest.getFullyNormalizedDN();
        return handleMultipleMatchForBaseOnly(ctx, normalizedDN, ldapError);
    }

    /**
     * Called by the server to obtain a list of data views to which a
     * request must be sent.
     *
     * @param ctx The request context for which the request is being
     * redirected.
     * @param bindRequest The LDAP request whose distribution is desired.
     *
     * @return DataView [] The array of data views to which the request
     * must be sent, or null if this algorithm could not find any eligible
     * data views.
     * 
     * @param ldapError to set error if an invalid DN is specified
     */
    public DataView [] getDataViews(RequestContext ctx, BindRequest bindRequest, LDAPError ldapError) {
        // Bind, compare and modify DN must resolve to exactly one data view.
        String normalizedDN = bindRequest.getFullyNormalizedBindDN();
        return handleSingleMatch(ctx, normalizedDN, ldapError);
    }

    /**
     * Called by the server to obtain a list of data views to which a
     * request must be sent.
     *
     * @param ctx The request context for which the request is being
     * redirected.
     * @param compareRequest The LDAP request whose distribution is desired.
     *
     * @return DataView [] The array of data views to which the request
     * must be sent, or null if this algorithm could not find any eligible
     * data views.
     * 
     * @param ldapError to set error if an invalid DN is specified
     */
    public DataView [] getDataViews(RequestContext ctx, CompareRequest compareRequest, LDAPError ldapError) {
        String normalizedDN = compareRequest.getFullyNormalizedDN();
        return handleSingleMatch(ctx, normalizedDN, ldapError);
    }

    /**
     * Called by the server to obtain a list of data views to which a
     * request must be sent.
     *
     * @param ctx The request context for which the request is being
     * redirected.
     * @param deleteRequest The LDAP request whose distribution is desired.
     *
     * @return DataView [] The array of data views to which the request
     * must be sent, or null if this algorithm could not find any eligible
     * data views.
     * 
     * @param ldapError to set error if an invalid DN is specified
     */
    public DataView [] getDataViews(RequestContext ctx, DeleteRequest deleteRequest, LDAPError ldapError) {
        String normalizedDN = deleteRequest.getFullyNormalizedDN();
        return handleMultipleMatchForBaseOnly(ctx, normalizedDN, ldapError);
    }

    /**
     * Called by the server to obtain a list of data views to which a
     * request must be sent.
     *
     * @param ctx The request context for which the request is being
     * redirected.
     * @param modifyRequest The LDAP request whose distribution is desired.
     *
     * @return DataView [] The array of data views to which the request
     * must be sent, or null if this algorithm could not find any eligible
     * data views.
     * 
     * @param ldapError to set error if an invalid DN is specified
     */
    public DataView [] getDataViews(RequestContext ctx, ModifyRequest modifyRequest, LDAPError ldapError) {
        String normalizedDN = modifyRequest.getFullyNormalizedDN();
        return handleMultipleMatchForBaseOnly(ctx, normalizedDN, ldapError);
    }

    /**
     * Called by the server to obtain a list of data views to which a
     * request must be sent.
     *
     * @param ctx The request context for which the request is being
     * redirected.  If null, matches are performed against the external
     * schema. Otherwise, the schema attached to the request context is used.
     * @param modifyDNRequest The LDAP request whose distribution is desired.
     *
     * @return DataView [] The array of data views to which the request
     * must be sent, or null if this algorithm could not find any eligible
     * data views.
     * 
     * @param ldapError to set error if an invalid DN is specified
     * 
     */
    public DataView [] getDataViews(RequestContext ctx, ModifyDNRequest modifyDNRequest, LDAPError ldapError) {
        // The schema is used to normalize the new RDN. A request context, when present, overrides
        // the server's external schema.
        LDAPSchema schema = distributionServer.getExternalSchema();
        if (ctx != null) {
            schema = ctx.getSchema();
        }

        String normalizedDN = modifyDNRequest.getFullyNormalizedDN();

        // Modify DN of a data view base is rejected.
        for (int i = 0; i < dataViews.length; i++) {
            if (dataViews[i].isPotentialCandidate()) {
                String dataViewBase = dataViews[i].
                    getFullyNormalizedViewBaseDN();
                if (normalizedDN.equals(dataViewBase)) {
                    if (ldapError != null) {
                        ldapError.errorMessage = "Modify DN operations not supported on the distribution base.";
                        ldapError.errorCode = LDAPResultCode.UNWILLING_TO_PERFORM;
                    }
                    return null;
                }
            }
        }

        // The source must resolve to exactly one view. On failure, handleSingleMatch may already
        // have filled in ldapError.
        DataView [] sourceDataView = handleSingleMatch(ctx, normalizedDN, ldapError);
        if (sourceDataView == null)
            return null;

        // Get the data view for the normalized destination DN.
        String normalizedNewDN = "";
        // The new DN is built so that it can be routed, and the rename is only allowed if it stays
        // in the same view.
        if (modifyDNRequest.getNewSuperior() != null) {
            normalizedNewDN = modifyDNRequest.getNewSuperior();
            if (modifyDNRequest.getNewRDN() != null) {
                // For example, new RDN "uid=b" under superior "ou=x,dc=ex" becomes
                // "uid=b,ou=x,dc=ex", normalized.
                normalizedNewDN = DN.normalize(modifyDNRequest.getNewRDN() + DN.commatize(normalizedNewDN), schema, false);
            }
            else {
                // Combine the RDN of the original DN with the new superior.
                String[][] subjectComponents = DN.explode(normalizedDN);

                // Get first RDN of original DN. We assume that it is normalized.
                normalizedNewDN = subjectComponents[0][0] + "=" + subjectComponents[0][1] +
                    DN.commatize(normalizedNewDN);
            }
        }
        else {
            // Put the new RDN in front of the existing parent.
            normalizedNewDN = DN.normalize (modifyDNRequest.getNewRDN(), schema, false);
            // Entries from index 1 onward are the parent RDNs. For example, new RDN "uid=b" on
            // "uid=a,ou=y,dc=ex" gives "uid=b,ou=y,dc=ex".
            String[][] subjectComponents = DN.explode(normalizedDN);
            for (int i = 1; i < subjectComponents.length; i++) {
                normalizedNewDN = normalizedNewDN + DN.commatize(subjectComponents[i][0]) +
                    "=" + subjectComponents[i][1];
            }
        }

        DataView [] destinationDataView = handleSingleMatch(ctx, normalizedNewDN, ldapError);
        if (destinationDataView == null)
            return null;

        // Compared by identity. Both arrays hold views taken from dataViews, so the same view
        // means the same object.
        if (destinationDataView [0] == sourceDataView [0]) {
            return sourceDataView;
        }
        else {
            if (ldapError != null) {
                ldapError.errorMessage = new String("");
                // A rename that would move the entry into another view is refused with LDAP result
                // 71, affectsMultipleDSAs.
                ldapError.errorCode = LDAPResultCode.AFFECTS_MULTIPLE_DSAS;
            }
            return null;
        }
    }

    /**
     * Called by the server to obtain a list of data views to which a
     * request must be sent.
     *
     * @param ctx The request context for which the request is being
     * redirected.  If null, matches are performed against the external
     * schema. Otherwise, the schema attached to the request context is used.
     * @param searchRequest The LDAP request whose distribution is desired.
     *
     * @return DataView [] The array of data views to which the request
     * must be sent, or null if this algorithm could not find any eligible
     * data views.
     * 
     * @param ldapError to set error if an invalid DN is specified
     */
    public DataView [] getDataViews(RequestContext ctx, SearchRequest searchRequest, LDAPError ldapError) {
        LDAPSchema schema = distributionServer.getExternalSchema();
        
        if (ctx != null) {
            schema = ctx.getSchema();
        }

        DataView [] matchingDataViewArray = null;
        // Results are collected in three forms: none, a single cached array in
        // matchingDataViewArray, or a pooled vector once a second view matches.
        boolean matchFound = false;
        PooledVector matchVector = null;
        DataView [] defaultDataView = null;        
        String normalizedDN = searchRequest.getFullyNormalizedBase();
        int searchScope = searchRequest.getSearchScope();
        // The search filter is turned into an entry at most once per request, and only once some
        // pattern actually has a filter to test. The same entry is reused for every view.
        ConfigEntry filterEntry = null;

        for (int i = 0; i < dataViews.length; i++) {
            SearchFilter filter = null;
            DistributionPattern currentPattern = null;
            if (dataViews[i].isPotentialCandidate()) {
                LinkedList<DistributionPattern> theCurrentPatterns = dPatterns[i];
                String dataViewBase = dataViews[i].
                    getFullyNormalizedViewBaseDN();
                // The search base is the view base itself, so the relative DN is empty and
                // patterns are matched against "".
                if (normalizedDN.equals(dataViewBase)) {
                    // get the dnPattern of interest.
                    currentPattern = findPatternByDn("", theCurrentPatterns);
                    // Reduces to: skip the view unless a pattern matched, or unless compatibility
                    // mode is on and the view has no patterns at all.
                    if (currentPattern == null &&
                        (currentPattern != null || !compatibilityMode || theCurrentPatterns.size() != 0)) {
                        continue;
                    }
                    // Search scope values: 0 is base, 1 is one level, 2 is subtree.
                    switch (searchScope) {
                        case SearchRequest.SCOPE_BASE: {
                            // If the basedn for the search matches the normalized dnInDataView, then
                            // return this dataView as it is a basedn valid for base scope searches.
                            String [] dataViewExclusionBases =
                                dataViews[i].getFullyNormalizedExclusionBases();
                            if (dataViewExclusionBases != null) {
                                String [] commaDataViewExclusionBases =
                                    dataViews[i].getFullyNormalizedCommaExclusionBases();
                                boolean excluded = false;
                                for (int j = 0; j < dataViewExclusionBases.length; j++) {
                                    // Check against the DN as well as the commaDN, to catch
                                    // cases where the last RDN is missing.
                                    if (normalizedDN.equals(dataViewExclusionBases[j]) ||
                                        normalizedDN.equals(dataViewExclusionBases[j]) ||
                                        (dataViewExclusionBases[j].length() != 0 &&
                                         normalizedDN.endsWith(commaDataViewExclusionBases[j]))) {
                                        excluded = true;
                                        break;
                                    }
                                }
                                if (excluded)
                                    continue;
                            }

                            // A base-scope search of a view base returns at once with that single
                            // view. No filter is applied and no other view is considered.
                            return dataViewArrays[i];
                        }
                        // One-level takes the oneFilter. It then falls into case 2, which does the
                        // matching and collecting shared with the subtree case.
                        case SearchRequest.SCOPE_ONELEVEL:{
                            if (currentPattern != null) {
                                if (currentPattern.oneFilter != null && filterEntry == null) {        
                                    filterEntry = SearchFilter.createEntryFromFilter(searchRequest.getSearchFilter());
                                }
                                filter = currentPattern.oneFilter;
                            }
                            // Must fall through to the subtree case.
                        }
                        case SearchRequest.SCOPE_SUBTREE: {
                            // Guarded so that a one-level search arriving by fall-through keeps
                            // its oneFilter.
                            if (searchScope == SearchRequest.SCOPE_SUBTREE) {
                                if (currentPattern != null) {
                                    if (currentPattern.subFilter != null && filterEntry == null) {        
                                        filterEntry = SearchFilter.createEntryFromFilter(searchRequest.getSearchFilter());
                                    }
                                    filter = currentPattern.subFilter; // if null filter is accepted. 
                                }
                            }
                            if (filter != null && filterEntry == null) {
                                filterEntry = SearchFilter.createEntryFromFilter(searchRequest.getSearchFilter());
                            }
                            // On a one level or subtree search of the data view base,
                            // add the corresponding data view to the list of dataViews.
                            if (filter == null ||
                                filterEntry == null ||
                                filterEntry.matchesFilter(filter, schema)) {
                                if (matchFound) {
                                    if (matchVector == null) {
                                        matchVector = VectorPool.getVectorPool().getVector();
                                        // On the second match, the first view is copied in from
                                        // the cached single array so that both end up in the
                                        // vector.
                                        matchVector.vector.addElement(matchingDataViewArray[0]);
                                        matchVector.vector.addElement(dataViews[i]);
                                    }
                                    else {
                                        matchVector.vector.addElement(dataViews[i]);
                                    }
                                }
                                else {
                                    // Keeps the cached single-element array. Copying to a vector
                                    // happens only if a second match appears.
                                    matchingDataViewArray = dataViewArrays[i]; // merely to reuse the code at the end.
                                    matchFound = true;
                                }
                            }
                            break;
                        }
                        default: {
                            if (Category.LDAP.logsAtDebug()) {
                                Log.debug(Category.LDAP,
                                          "Distribution algorithm not processing search request"+
                                          "with invalid scope (" + searchScope + ")");
                            }
                            // An unknown scope stops routing for the whole request, even if views
                            // have already matched. The pooled vector is not released on this
                            // path.
                            return null;
                        }
                    }
                    continue;
                }
                else {
                    // The view base with a leading comma, so that endsWith matches only at an RDN
                    // boundary. ",dc=ex" matches "uid=a,dc=ex" but not "uid=a,xdc=ex".
                    String dataViewCommaDistributionBase = 
                        dataViews[i].getFullyNormalizedCommaViewBaseDN();

                    // If the baseDN for the search has the DataView base DN at the end, the
                    // distributed subtree that is a subTree of the DataVews's base DN
                    // could have values of interest to the search request.
                    // In this case, add the data view that matches the request to the list of
                    // dataViews.  Next find out whether the distributed subtree matches one of
                    // the subTrees of the DataView's base DN.
                    if (normalizedDN.endsWith(dataViewCommaDistributionBase)) {
                        String [] dataViewExclusionBases =
                            dataViews[i].getFullyNormalizedExclusionBases();
                        if (dataViewExclusionBases != null) {
                            String [] commaDataViewExclusionBases =
                                dataViews[i].getFullyNormalizedCommaExclusionBases();
                            boolean excluded = false;
                            for (int j = 0; j < dataViewExclusionBases.length; j++) {
                                // If this DataView has an exclusion DN specified, and if this new DN
                                // is the same as one of the DataView's exclusion DNs, move on to the next
                                // entry.
                                // Check against the DN as well as the commaDN, to catch
                                // cases where the last RDN is missing.
                                if (normalizedDN.equals(dataViewExclusionBases[j]) ||
                                    (dataViewExclusionBases[j].length() != 0 &&
                                     normalizedDN.endsWith(commaDataViewExclusionBases[j]))) {
                                    excluded = true;
                                    break;
                                }
                            }
                            if (excluded)
                                continue;
                        }
                        // Match the part of the DN above the data view base
                        // against the configured patterns.
                        String dnPatternString = normalizedDN.substring(0, normalizedDN.length() -
                                                                        dataViewCommaDistributionBase.length());
                        // filter this dnPattern against the list of patterns.
                        currentPattern = findPatternByDn(dnPatternString, theCurrentPatterns);
                        if (currentPattern == null &&
                            (currentPattern != null || !compatibilityMode || theCurrentPatterns.size() != 0)) {
                            continue;
                        }
                        switch (searchScope) {
                            case SearchRequest.SCOPE_BASE: {
                                if (currentPattern != null && currentPattern.baseFilter != null) {
                                    if (filterEntry == null) {        
                                        filterEntry = SearchFilter.createEntryFromFilter(searchRequest.getSearchFilter());
                                    }
                                    filter = currentPattern.baseFilter;
                                }                         
                                break;
                            }
                            case SearchRequest.SCOPE_ONELEVEL:{
                                if (currentPattern != null) {
                                    if (currentPattern.oneFilter != null && filterEntry == null) {        
                                        filterEntry = SearchFilter.createEntryFromFilter(searchRequest.getSearchFilter());
                                    }
                                    filter = currentPattern.oneFilter;
                                }
                                break;
                            }                            
                            case SearchRequest.SCOPE_SUBTREE: {
                                if (currentPattern != null) {
                                    if (currentPattern.subFilter != null && filterEntry == null) {        
                                        filterEntry = SearchFilter.createEntryFromFilter(searchRequest.getSearchFilter());
                                    }
                                    filter = currentPattern.subFilter; // if null filter is accepted. 
                                }
                                break;
                            }
                        }
                        // If no filter was chosen but an entry already exists from an earlier
                        // view, the entry is still tested against a null filter. What
                        // matchesFilter does with null decides the outcome.
                        if (filterEntry == null || filterEntry.matchesFilter(filter, schema)) {
                            // On a base level search, only one data view may match.
                            // On one level and subtree searches, every matching
                            // data view is collected.
                            if (searchScope == SearchRequest.SCOPE_BASE) {
                                // On a base-scope search, a second match is treated as a
                                // configuration error, so no view is returned rather than an
                                // arbitrary one.
                                if (matchFound) {
                                    // This condition indicates a bad configuration.
                                    Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                                             "Search of \""+normalizedDN+"\" would have returned multiple data views. "+
                                             "This indicates a bad distribution configuration.");
                                    if (matchVector != null) {
                                        // Pooled vectors must go back to their pool on every exit
                                        // that has taken one.
                                        matchVector.vectorPool.releaseVector(matchVector);
                                        matchVector = null;
                                    }
                                    return null;
                                }
                                else {
                                    return dataViewArrays[i];
                                }
                            }
                            else {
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
                                    matchingDataViewArray = dataViewArrays[i]; // merely to reuse the code at the end.
                                    matchFound = true;
                                }
                            }
                        }
                    }
                    else {
                        // If the searchScope is BASE level, don't bother looking through the
                        // alternate DNs
                        if (searchScope == SearchRequest.SCOPE_BASE)
                            continue;
                        // If the searchScope is either SUBTREE or SINGLE LEVEL, check
                        // if the subjectBase falls within any of the alternateDNs.
                        // The only candidate for alternate bases must be the base DN.
                        String [] dataViewAlternateBases =
                            dataViews[i].getFullyNormalizedAlternateBases();
                        if (dataViewAlternateBases != null) {
                            for (int j = 0; j < dataViewAlternateBases.length; j++) {
                                // Only an exact match on an alternate base counts, and it is
                                // routed as if it were the view base, with relative DN "".
                                if (normalizedDN.equals(dataViewAlternateBases[j])) {
                                    String dnPatternString = "";
                                    // filter this dnPattern against the list of patterns.
                                    currentPattern = findPatternByDn(dnPatternString, theCurrentPatterns);
                                    if (currentPattern == null &&
                                        (currentPattern != null || !compatibilityMode || theCurrentPatterns.size() != 0)) {
                                        // break leaves only the alternate-base loop, so the outer
                                        // loop moves on to the next view.
                                        break;
                                    }
                                    if (currentPattern != null) {
                                        if (searchScope == SearchRequest.SCOPE_ONELEVEL) {
                                            if (currentPattern.oneFilter != null && filterEntry == null) {        
                                                filterEntry = SearchFilter.createEntryFromFilter(searchRequest.getSearchFilter());
                                            }
                                            filter = currentPattern.oneFilter;
                                        }
                                        else {
                                            if (currentPattern.subFilter != null && filterEntry == null) {        
                                                filterEntry = SearchFilter.createEntryFromFilter(searchRequest.getSearchFilter());
                                            }
                                            filter = currentPattern.subFilter;                                            
                                        }
                                    }
                                    if (filterEntry != null && !filterEntry.matchesFilter(filter, schema)) {
                                        break;
                                    }
                                    //If we are here it matches.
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
                                        matchingDataViewArray = dataViewArrays[i]; // merely to reuse the code at the end.
                                        matchFound = true;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (matchFound) {
            if (matchVector == null)
            {
                return matchingDataViewArray;
            }
            else {
                // The vector holds every matching view in dataViews order. The vector is released
                // after copying, so the returned array does not depend on the pool.
                DataView [] returnSet = new DataView[matchVector.vector.size()];
                matchVector.vector.toArray(returnSet);
                matchVector.vectorPool.releaseVector(matchVector);
                matchVector = null;
                return returnSet;                
            }
        }

        // Never assigned, so the method returns null when nothing matched.
        if (defaultDataView != null) {
            return defaultDataView;
        }
        else {
            return null;
        }
    }


    // Used by add, delete and modify requests.
    private DataView [] handleMultipleMatchForBaseOnly(RequestContext ctx,
                                                      String normalizedDN, LDAPError ldapError) {
        DataView [] matchingDataViewArray = null;
        boolean matchFound = false;
        PooledVector matchVector = null;
        DataView [] defaultDataView = null;
        
        for (int i = 0; i < dataViews.length; i++) {
            if (dataViews[i].isPotentialCandidate()) {
                LinkedList<DistributionPattern> theCurrentPatterns = basePatterns[i];
                DistributionPattern currentPattern = null;
                String dataViewBase = dataViews[i].getFullyNormalizedViewBaseDN();

                // The order of equals here is the reverse of the search method; the result is the
                // same for non-null strings.
                if (dataViewBase.equals(normalizedDN)) {
                    // get the dnPattern of interest.
                    currentPattern = findPatternByDn("", theCurrentPatterns);
                    // A write to a view base may match several views, and all of them are
                    // returned.
                    if (currentPattern != null ||
                        (currentPattern == null && compatibilityMode && theCurrentPatterns.size() == 0)) {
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
                            matchingDataViewArray = dataViewArrays[i]; // merely to reuse the code at the end.
                            matchFound = true;
                        }                        
                    }
                }
                else {
                    String dataViewCommaDistributionBase = 
                                   dataViews[i].getFullyNormalizedCommaViewBaseDN();
                    // Strictly under a view base, the first view whose base pattern matches is
                    // returned, unless a view earlier in this request has already matched.
                    if (normalizedDN.endsWith(dataViewCommaDistributionBase)) {
                        String [] dataViewExclusionBases =
                            dataViews[i].getFullyNormalizedExclusionBases();
                        if (dataViewExclusionBases != null) {
                            String [] commaDataViewExclusionBases =
                                       dataViews[i].getFullyNormalizedCommaExclusionBases();
                            boolean excluded = false;
                            for (int j = 0; j < dataViewExclusionBases.length; j++) {
                                // If this DataView has an exclusion DN specified, and if this new DN
                                // is the same as one of the DataView's exclusion DNs, move on to the next
                                // entry.
                                // Check against the DN as well as the commaDN, to catch
                                // cases where the last RDN is missing.
                                if (normalizedDN.equals(dataViewExclusionBases[j]) ||
                                    (dataViewExclusionBases[j].length() != 0 &&
                                     normalizedDN.endsWith(commaDataViewExclusionBases[j]))) {
                                    excluded = true;
                                    break;
                                }
                            }

                            // Duplicate of if in SearchRequest
                            if (excluded)
                                continue;
                        }

                        String dnPatternString = normalizedDN.substring(0, normalizedDN.length() -
                                                                        dataViewCommaDistributionBase.length());
                        currentPattern = findPatternByDn(dnPatternString, theCurrentPatterns);
                        if (currentPattern != null ||
                            (currentPattern == null && compatibilityMode && theCurrentPatterns.size() == 0)) {
                            // matchFound is set only by the base-DN branch. A DN that equals one
                            // view's base and lies under another view therefore returns null with
                            // a warning.
                            if (matchFound) {
                                // This condition indicates a bad configuration.
                                Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                                         "Write operation of \""+ normalizedDN +"\""+
                                         " would have returned multiple data views. "+
                                         "This indicates a bad distribution configuration.");
                                if (matchVector != null) {
                                    matchVector.vectorPool.releaseVector(matchVector);
                                    matchVector = null;
                                }
                                return null;
                            }
                            else {
                                // Returns immediately, so views later in the array are not checked
                                // for a conflicting match.
                                return dataViewArrays[i];
                            }
                        }
                    }
                }
            }
        }
        if (matchFound) {
            if (matchVector == null)
            {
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
        if (defaultDataView != null) {
            return defaultDataView;
        }
        else {
            return null;
        }
    }

    // Used by bind, compare and modify DN requests, which can only return
    // one data view to which the operation should be sent.
    private DataView [] handleSingleMatch(RequestContext ctx,
            String normalizedDN, LDAPError ldapError) {

        DataView [] matchingDataViewArray = null;
        boolean matchFound = false;
        PooledVector matchVector = null;
        DataView [] defaultDataView = null;

        for (int i = 0; i < dataViews.length; i++) {
            if (dataViews[i].isPotentialCandidate()) {
                LinkedList<DistributionPattern> theCurrentPatterns = basePatterns[i];
                DistributionPattern currentPattern = null;
                String dataViewBase = dataViews[i].getFullyNormalizedViewBaseDN();

                if (dataViewBase.equals(normalizedDN)) {
                    // get the dnPattern of interest.
                    currentPattern = findPatternByDn("", theCurrentPatterns);
                    if (currentPattern != null ||
                        (currentPattern == null && compatibilityMode && theCurrentPatterns.size() == 0)) {
                        // asArray() is used here rather than the cached dataViewArrays entry.
                        return dataViews[i].asArray();
                    }
                }
                else {
                    String dataViewCommaDistributionBase = 
                                   dataViews[i].getFullyNormalizedCommaViewBaseDN();
                    if (normalizedDN.endsWith(dataViewCommaDistributionBase)) {
                        String [] dataViewExclusionBases =
                            dataViews[i].getFullyNormalizedExclusionBases();
                        if (dataViewExclusionBases != null) {
                            String [] commaDataViewExclusionBases =
                                       dataViews[i].getFullyNormalizedCommaExclusionBases();
                            boolean excluded = false;
                            for (int j = 0; j < dataViewExclusionBases.length; j++) {
                                // If this DataView has an exclusion DN specified, and if this new DN
                                // is the same as one of the DataView's exclusion DNs, move on to the next
                                // entry.
                                // Check against the DN as well as the commaDN, to catch
                                // cases where the last RDN is missing.
                                if (normalizedDN.equals(dataViewExclusionBases[j]) ||
                                    (dataViewExclusionBases[j].length() != 0 &&
                                     normalizedDN.endsWith(commaDataViewExclusionBases[j]))) {
                                    excluded = true;
                                    break;
                                }
                            }

                            // Duplicate of if in SearchRequest
                            if (excluded)
                                continue;
                        }

                        String dnPatternString = normalizedDN.substring(0, normalizedDN.length() -
                                                                        dataViewCommaDistributionBase.length());
                        currentPattern = findPatternByDn(dnPatternString, theCurrentPatterns);
                        if (currentPattern != null ||
                            (currentPattern == null && compatibilityMode && theCurrentPatterns.size() == 0)) {
                            // matchFound is never set in this method, so this branch cannot be
                            // reached as written. Every success returns directly.
                            if (matchFound) {
                                // This condition indicates a bad configuration.
                                Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                                         "Bind/Compare of \""+ normalizedDN +"\""+
                                         " would have returned multiple data views. "+
                                         "This indicates a bad distribution configuration.");
                                if (matchVector != null) {
                                    matchVector.vectorPool.releaseVector(matchVector);
                                    matchVector = null;
                                }
                                return null;
                            }
                            else {
                                return dataViewArrays[i];
                            }
                        }
                    }
                }
            }
        }
        if (matchFound) {
            return matchingDataViewArray;
        }
        if (defaultDataView != null) {
            return defaultDataView;
        }
        return null;
    }


    // Returns the first pattern whose DN regex fully matches subDn,
    // or that has no DN regex at all.
    DistributionPattern findPatternByDn(String subDn,
                                        LinkedList<DistributionPattern> p) {
        int i =0; 
        while (i < p.size()) {
            DistributionPattern dp = p.get(i);
            // Locking per pattern lets different patterns be matched concurrently while keeping
            // each shared Matcher consistent.
            synchronized (dp.dnMatcherLock) {
                if (dp.dnMatcher != null) {
                    dp.dnMatcher.reset(subDn);
                    // matches() needs the whole relative DN to match. An empty subDn matches only
                    // patterns that accept "".
                    if (dp.dnMatcher.matches()){
                        return dp;
                    }
                }
                else {
                    // A pattern with no DN regex matches any subDn, and it stops the search at its
                    // position in the list.
                    return dp;
                }
            }
            i++;
        }
        return null;    
    }

    /**
     * This is an utility method that is used for compatibility with version 6
     */
    private String manageCompat67(ConfigEntry configEntry, ConfigAttribute attr,  boolean running)
    throws ConfigException {

        String[] values;
        String newValue;

        newValue = null;
        // Callers pass only non-null attributes, but values[0] below still assumes at least one
        // value.
        values = attr.getValues();

        // Running mode.
        if (running) {
            // Running mode refuses multiple values and refuses prioritized syntax, because
            // compatibility mode expects one bare regex.
            if (values != null && values.length > 1) {
                throw new ConfigException("Attribute "+ATTR_DN_MATCHING
                        +" in entry "+configEntry.getDN()
                        +" must be single-valued when running the server in compatibility mode");
            }
            newMatcher.reset(values[0]);
            if (newMatcher.matches()) {
                throw new ConfigException("Attribute "+ATTR_DN_MATCHING
                        +" in entry "+configEntry.getDN()
                        +" has an syntax inconsistent with with server compatibility mode");
            }
            newValue = values[0];
        }
        // Install mode.
        else {
            // Install mode repairs instead of refusing: it keeps the first value and writes it
            // back to the attribute.
            if (values != null && values.length > 1) {
                String msg = "Attribute "+ATTR_DN_MATCHING
                        +" in entry "+configEntry.getDN()
                        +" should be single-valued when runnig the server in compatibility mode. Taking first value.";
                Log.warn(Category.STARTUP, ErrorId.UNDEFINED, msg);
                newValue = values[0];
                attr.setValue(newValue);
            }
            else if (values != null) {
                newValue = values[0];
            }

            if (newValue != null) {
                newMatcher.reset(newValue);
                // For example, "7:ou=a.*" is stored back as "ou=a.*". A value without a numeric
                // prefix is kept as is.
                if (newMatcher.matches()) {
                    // strip the priority prefix.
                    newValue = newValue.substring(newValue.indexOf(":")+1);
                    attr.setValue(newValue);
                }
            }
        }
        // Null only when the attribute has no values. Callers then treat the regex or filter as
        // absent.
        return newValue;
    }

    // Used with prioritised strings.
    private class PrioritizedString {
        public int priority;
        public String string;
        public PrioritizedString (String string, int priority) {
            this.string = string;
            this.priority = priority;
        }
    }

    /**
     * Orders by priority only. Equal priorities compare as 0, which makes a TreeSet treat them as
     * the same element and keep only the first.
     */
    private class PrioritizedStringComparator implements Comparator {
        public int compare (Object o1, Object o2) {
            PrioritizedString ng1 = (PrioritizedString)o1;
            PrioritizedString ng2 = (PrioritizedString)o2;
            // Compares explicitly rather than subtracting, so extreme priorities such as negative
            // and large values cannot overflow the result.
            if (ng1.priority < ng2.priority) {
                return -1;
            }
            else if (ng1.priority == ng2.priority) {
                return 0;
            }
            else {
                return 1;
            } 
        }
    }

    /**
     * Called by the server to notify the algorithm that a configuration
     * entry has changed.
     *
     */
    public void handleConfigUpdate(ConfigEntry configEntry, boolean checkOnly) {
        // Changes to cn=config are recognised but ignored. Patterns change only when
        // initializeDistribution is called again.
        if (configEntry.getNormalizedDN().equals("cn=config")) {
        }        
    } 
}
