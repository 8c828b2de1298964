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
 *  An algorithm for distributing entries based on a numeric attribute.  More
 *  specifically, this algorithm distributes requests based on the value of the
 *  first RDN component of DNs that follow the base DN, according to a numerical
 *  description of the attribute type and value that should be handled by the
 *  associated data view
 */
public class NumericDistributionAlgorithm implements DistributionAlgorithm
{
  // The name of the lower bound to use for the associated data view.
  public static final  String ATTR_LOWER_BOUND = "numericDistributionLowerBound";

  // The default lower bound.
  public static final  long   DEFAULT_LOWER_BOUND = Long.MIN_VALUE;

  // The name of the upperbound to use for the associated data view.
  public static final  String ATTR_UPPER_BOUND = "numericDistributionUpperBound";

  // The default upper bound.
  public static final  long   DEFAULT_UPPER_BOUND = Long.MAX_VALUE;

  // The name of whether to allow non-numeric comparisons.
  public static final  String ATTR_ALLOW_NON_NUMERIC = "numericAllowNonNumericData";

  // The default value for whether to allow non-numeric comparisons.
  public static final  boolean   DEFAULT_ALLOW_NON_NUMERIC = false;

  // The attribute type to use when determining where to send the request.
  public static final  String ATTR_ROUTING_ATTR = "numericDistributionAttribute";

  // The default value for the routing attribute -- none.
  public static final  String[] DEFAULT_ROUTING_ATTR = null;


  // The distribution server for which we are performing distribution.
  DistributionServer distributionServer;

  // Whether non-numeric values are allowed.
  boolean[] allowNonNumeric;

  // The set of views for which we are performing distribution.
  DataView[] dataViews;

  // The lowerBound value to be used for each control view.
  long[] lowerBounds;

  // The upperBound value to be used for each control view.
  long[] upperBounds;

  // The attribute type to use for routing.
  String[][] routingAttr;

  // The data view arrays to be used for singlular views
  DataView[][] dataViewArrays;

  /**
   * Perform any necessary cleanup.
   */
  public void cleanup()
  {
    // Unused.
  }

  /**
   * Initialize a distribution algorithm that may be used to process requests
   * based on a numeric component of the destination DN.
   *
   * @param  distributionServer  The DistributionServer for which we are
   *                             performing distribution.
   * @param  dataViews           The set of data views over which the
   *                             members are to be distributed.
   *
   * @throws  ConfigException  If a configuration problem occurs while
   *                           initializing the distribution algorithm.
   */
  public void initializeDistribution(DistributionServer distributionServer,
                                     DataView[] dataViews)
         throws ConfigException
  {
    this.distributionServer = distributionServer;
    this.dataViews          = dataViews;

    dataViewArrays    = new DataView[dataViews.length][];
    lowerBounds       = new long[dataViews.length];
    upperBounds       = new long[dataViews.length];
    allowNonNumeric   = new boolean[dataViews.length];
    routingAttr       = new String[dataViews.length][];

    // Only the external schema is used here, while the modify DN and search paths prefer the
    // request's schema when a context is present.
    LDAPSchema schema = distributionServer.getExternalSchema();

    for (int i=0; i < dataViews.length; i++)
    {
      // One-element arrays are built once so a single-view result can be returned without
      // allocating per request; callers share them.
      dataViewArrays[i] = new DataView[] { dataViews[i] };
      ConfigEntry configEntry = dataViews[i].getConfigEntry();
      ConfigAttribute attr;

      attr = configEntry.getAttribute(ATTR_LOWER_BOUND);
      // A value that is not a valid long throws NumberFormatException out of initialization rather
      // than ConfigException.
      lowerBounds[i] = getLongValue(attr, DEFAULT_LOWER_BOUND);

      attr = configEntry.getAttribute(ATTR_UPPER_BOUND);
      upperBounds[i] = getLongValue(attr, DEFAULT_UPPER_BOUND);

      attr = configEntry.getAttribute(ATTR_ALLOW_NON_NUMERIC);
      if (attr == null)
      {
        allowNonNumeric[i] = DEFAULT_ALLOW_NON_NUMERIC;
      }
      else
      {
        allowNonNumeric[i] = attr.getBooleanValue(DEFAULT_ALLOW_NON_NUMERIC);
      }

      attr = configEntry.getAttribute(ATTR_ROUTING_ATTR);
      if (attr == null)
      {
        routingAttr[i] = DEFAULT_ROUTING_ATTR;
      }
      else
      {
        // The configured value array is rewritten in place with schema names below; only names the
        // schema knows are replaced, and unknown names are kept as given.
        routingAttr[i] = attr.getValues();

        // Replace each configured attribute name with the name the schema
        // uses for it, if the schema knows the attribute.
        if (schema != null)
        {
          for (int j = 0; j < routingAttr[i].length; j++)
          {
            LDAPAttributeSchema attrSchema = schema.getAttribute(routingAttr[i][j]);
            if (attrSchema != null)
            {
              // use the name in the schema
              routingAttr[i][j] = attrSchema.getName();
            }
          }
        }
      }


      // Equal bounds are allowed, which gives a view holding exactly one value.
      if (lowerBounds[i] > upperBounds[i])
      {
        throw new ConfigException("Data view " + dataViews[i].getName() +
             " has an invalid distribution configuration -- lower bound " +
             "is not lower than upper bound.");
      }
    }


    // Check every pair of data views for overlapping bounds.
    for (int i=0; i < dataViews.length; i++)
    {
      long lBound = lowerBounds[i];
      long uBound = upperBounds[i];

      // Each pair is checked once, since j starts past i.
      for (int j=i+1; j < dataViews.length; j++)
      {
        String conflictMsg =
             "Distribution configuration for data view " +
             dataViews[i].getName() + " conflicts with configuration " +
             "for data view " + dataViews[j].getName() + " -- ";

        // We need to check for and catch any conflicting boundaries.
        if (((lBound < lowerBounds[j]) && (uBound >= lowerBounds[j])) ||
            ((lowerBounds[j] < lBound) && (upperBounds[j] >= lBound)) ||
            lBound == lowerBounds[j] || uBound == upperBounds[j])
        {
          throw new ConfigException(conflictMsg +
               "Overlapping distribution bounds.");
        }
      }
    }
  }


  /**
   * Retrieve the set of data views that should process the provided add
   * request.  The only requests that may be processed are those whose
   * destination DN is the distribution base DN or a subset of the
   * distribution base DN (like the distribution base entry) are eligible to
   * have the algorithm be applied -- subsequence (greater-than/less-than)
   * comparisons are not evaluated.
   *
   * @param  ctx         The RequestContext being used to process the
   *                     client request.
   * @param  addRequest  The add request whose target data views are to
   *                     be determined.
   * @param  ldapError   The LDAPError that provides any information about
   *                     the error encountered while trying to perform
   *                     distribution.
   *
   * @return  The set of DataViews to which the provided request should be
   *          forwarded, or <CODE>null</CODE> if the specified request does
   *          not match a distribution path.
   */
  public DataView[] getDataViews(RequestContext ctx, AddRequest addRequest,
                                 LDAPError ldapError)
  {
    // We will only use the destination DN as part of the distribution
    // process.
    String normalizedDN = addRequest.getFullyNormalizedDN();

    // The request must target either the distribution base or a
    // subset of it to be eligible for distribution evaluation.
    return handleMultipleMatchForBaseOnly(ctx, normalizedDN, ldapError);
  }



  /**
   * Retrieve the set of data views that should process the provided bind
   * request.  The only requests that may be processed are those whose
   * destination DN is the distribution base DN or a subset of the
   * distribution base DN (like the distribution base entry) are eligible to
   * have the algorithm be applied.
   *
   * @param  ctx          The RequestContext being used to process the
   *                      client request.
   * @param  bindRequest  The bind request whose target data views are to
   *                      be determined.
   * @param  ldapError    The LDAPError that provides any information about
   *                      the error encountered while trying to perform
   *                      distribution.
   *
   * @return  The set of DataViews to which the provided request should be
   *          forwarded, or <CODE>null</CODE> if the specified request does
   *          not match a distribution path.
   */
  public DataView[] getDataViews(RequestContext ctx, BindRequest bindRequest,
                                 LDAPError ldapError)
  {
    // We will only use the destination DN as part of the distribution
    // process.
    String normalizedDN = bindRequest.getFullyNormalizedBindDN();

    // The request must target either the distribution base or a
    // subset of it to be eligible for distribution evaluation.
    return handleSingleMatch(ctx, normalizedDN, ldapError);
  }



  /**
   * Retrieve the set of data views that should process the provided compare
   * request.  The only requests that may be processed are those whose
   * destination DN is the distribution base DN or a subset of the
   * distribution base DN (like the distribution base entry) are eligible to
   * have the algorithm be applied.
   *
   * @param  ctx             The RequestContext being used to process the
   *                         client request.
   * @param  compareRequest  The compare request whose target data views are
   *                         to be determined.
   * @param  ldapError       The LDAPError that provides any information about
   *                         the error encountered while trying to perform
   *                         distribution.
   *
   * @return  The set of DataViews to which the provided request should be
   *          forwarded, or <CODE>null</CODE> if the specified request does
   *          not match a distribution path.
   */
  public DataView[] getDataViews(RequestContext ctx, CompareRequest compareRequest,
                                 LDAPError ldapError)
  {
    // We will only use the destination DN as part of the distribution
    // process.
    String normalizedDN = compareRequest.getFullyNormalizedDN();

    // The request must target either the distribution base or a
    // subset of it to be eligible for distribution evaluation.
    return handleSingleMatch(ctx, normalizedDN, ldapError);
  }



  /**
   * Retrieve the set of data views that should process the provided delete
   * request.  The only requests that may be processed are those whose
   * destination DN is the distribution base DN or a subset of the
   * distribution base DN (like the distribution base entry) are eligible to
   * have the algorithm be applied -- subsequence (greater-than/less-than)
   * comparisons are not evaluated.
   *
   * @param  ctx            The RequestContext being used to process the
   *                        client request.
   * @param  deleteRequest  The delete request whose target data views are to
   *                        be determined.
   * @param  ldapError      The LDAPError that provides any information about
   *                        the error encountered while trying to perform
   *                        distribution.
   *
   * @return  The set of DataViews to which the provided request should be
   *          forwarded, or <CODE>null</CODE> if the specified request does
   *          not match a distribution path.
   */
  public DataView[] getDataViews(RequestContext ctx, DeleteRequest deleteRequest,
                                 LDAPError ldapError)
  {
    // We will only use the destination DN as part of the distribution
    // process.
    String normalizedDN = deleteRequest.getFullyNormalizedDN();

    // The request must target either the distribution base or a
    // subset of it to be eligible for distribution evaluation.
    return handleMultipleMatchForBaseOnly(ctx, normalizedDN, ldapError);
  }



  /**
   * Retrieve the set of data views that should process the provided modify
   * request.  The only requests that may be processed are those whose
   * destination DN is the distribution base DN or a subset of the
   * distribution base DN (like the distribution base entry) are eligible to
   * have the algorithm be applied -- subsequence (greater-than/less-than)
   * comparisons are not evaluated.
   *
   * @param  ctx            The RequestContext being used to process the
   *                        client request.
   * @param  modifyRequest  The modify request whose target data views are to
   *                        be determined.
   * @param  ldapError      The LDAPError that provides any information about
   *                        the error encountered while trying to perform
   *                        distribution.
   *
   * @return  The set of DataViews to which the provided request should be
   *          forwarded, or <CODE>null</CODE> if the specified request does
   *          not match a distribution path.
   */
  public DataView[] getDataViews(RequestContext ctx, ModifyRequest modifyRequest,
                                 LDAPError ldapError)
  {
    // We will only use the destination DN as part of the distribution
    // process.
    String normalizedDN = modifyRequest.getFullyNormalizedDN();

    // The request must target either the distribution base or a
    // subset of it to be eligible for distribution evaluation.
    return handleMultipleMatchForBaseOnly(ctx, normalizedDN, ldapError);
  }



  /**
   * Retrieve the set of data views that should process the provided modify DN
   * request.  A modify DN request may change portions of the supplied DN, but
   * any such change must be processed by the same data view that is currently
   * associated with the target entry.  Therefore, to process this type of
   * operation, the current and new values must target the same data view.
   *
   * @param  ctx                The RequestContext being used to process the
   *                            client request.
   * @param  modifyDNRequest    The modify DN request whose target data views
   *                            are to be determined.
   * @param  ldapError          The LDAPError that provides any information
   *                            about the error encountered while trying to
   *                            perform distribution.
   *
   * @return  The set of DataViews to which the provided request should be
   *          forwarded, or <CODE>null</CODE> if the specified request does
   *          not match a distribution path.
   */
  public DataView[] getDataViews(RequestContext ctx,
                                 ModifyDNRequest modifyDNRequest,
                                 LDAPError ldapError)
  {
    // The request context's schema, when present, takes precedence, so the new DN is normalized
    // the same way as the request.
    LDAPSchema schema = distributionServer.getExternalSchema();
    if (ctx != null)
    {
      schema = ctx.getSchema();
    }

    // The request must target either the distribution base or a
    // subset of it to be eligible for distribution evaluation.
    String normalizedDN = modifyDNRequest.getFullyNormalizedDN();


    // First, see if the source is for the distribution base itself.
    // If so, we can't do it here.
    for (int i=0; i < dataViews.length; i++)
    {
      String dataViewBase = dataViews[i].getFullyNormalizedViewBaseDN();
      // Renaming or moving a distribution base would move entries across views, so it is refused
      // with unwillingToPerform.
      if (normalizedDN.equals(dataViewBase))
      {
        if (ldapError != null)
        {
          ldapError.errorMessage =
            "Modify DN operations not supported on the distribution base.";
          // unwillingToPerform
          ldapError.errorCode = LDAPResultCode.UNWILLING_TO_PERFORM;
        }
        return null;
      }
    }


    // Get the source data view -- it must be exactly one.
    DataView[] sourceDataView = handleSingleMatch(ctx, normalizedDN, ldapError);
    // The source must resolve to exactly one data view; handleSingleMatch never returns more than
    // one.
    if (sourceDataView == null)
    {
      return null;
    }


    String normalizedNewDN = "";

    if (modifyDNRequest.getNewSuperior() != null)
    {
      normalizedNewDN = modifyDNRequest.getNewSuperior();

      // It's a move -- either with or without the new RDN.
      if (modifyDNRequest.getNewRDN() != null)
      {
        // It's explicitly changing the RDN.
        normalizedNewDN = DN.normalize(modifyDNRequest.getNewRDN() + DN.commatize(normalizedNewDN), schema, false);
      }
      else
      {
        // Keep the first component of the current DN and combine it with
        // the new superior.
        String[][] subjectComponents = DN.explode(normalizedDN);
        // Only the first attribute and value of the current RDN are kept, so for a multi-valued
        // RDN the other parts are dropped.
        normalizedNewDN = subjectComponents[0][0] + "=" +
            subjectComponents[0][1] + DN.commatize(normalizedNewDN);
      }
    }
    else
    {
      // It's an rdn change to the same parent.
      normalizedNewDN = DN.normalize(modifyDNRequest.getNewRDN(), schema, false);
      String[][] subjectComponents = DN.explode(normalizedDN);
      for (int i = 1; i < subjectComponents.length; i++)
      {
        normalizedNewDN += (DN.commatize(subjectComponents[i][0]) + "=" + subjectComponents[i][1]);
      }
    }


    // If the new DN does not target the same data view, then this
    // won't work.
    DataView[] destinationDataView = handleSingleMatch(ctx, normalizedNewDN, ldapError);
    if (destinationDataView == null)
    {
      // The destination DN is invalid.
      return null;
    }

    // A reference comparison works because the same data view is resolved from the same dataViews
    // array both times.
    if (destinationDataView[0] == sourceDataView[0])
    {
      return sourceDataView;
    }

    if (ldapError != null)
    {
      // affectsMultipleDSAs is used because the rename would move the entry between views.
      ldapError.errorMessage = new String("");
      // affectsMultipleDSAs
      ldapError.errorCode    = LDAPResultCode.AFFECTS_MULTIPLE_DSAS;
    }

    return null;
  }



  /**
   * Retrieve the set of data views that should process the provided search
   * request.
   *
   * @param  ctx            The RequestContext being used to process the
   *                        client request.
   * @param  searchRequest  The search request whose target data views are to
   *                        be determined.
   * @param  ldapError      The LDAPError that provides any information about
   *                        the error encountered while trying to perform
   *                        distribution.
   *
   * @return  The set of DataViews to which the provided request should be
   *          forwarded, or <CODE>null</CODE> if the specified request does
   *          not match a distribution path.
   */
  public DataView[] getDataViews(RequestContext ctx, SearchRequest searchRequest,
                                 LDAPError ldapError)
  {
    LDAPSchema schema = distributionServer.getExternalSchema();
    if (ctx != null)
    {
      schema = ctx.getSchema();
    }


    // Iterate through the set of data views and see if we can find a match.
    // The only match to a distribution path should be for a view whose
    // distribution base matches the start of the target DN.
    DataView[] matchingDataViewArray = null;
    boolean matchFound = false;
    PooledVector matchVector = null;

    // Sometimes we may get undistributed data back for a search that
    // doesn't match a filter component.  Keep this one around in case it's
    // not.
    DataView[] defaultDataView = null;

    String normalizedDN = searchRequest.getFullyNormalizedBase();
    int searchScope = searchRequest.getSearchScope();

    // Explode the dn for one-level searches.
    String[][] theDNComponents = null;
    // The exploded DN is computed only for one-level scope and is not read later in this method.
    if (searchScope == SearchRequest.SCOPE_ONELEVEL)
    {
      theDNComponents = DN.explode(normalizedDN);
    }

    nextDataView:
    for (int i=0; i < dataViews.length; i++)
    {
      // See if the data view is a potential candidate -- if not, then
      // skip it.
      if (dataViews[i].isPotentialCandidate())
      {
        String dataViewBase = dataViews[i].getFullyNormalizedViewBaseDN();

        if (normalizedDN.equals(dataViewBase))
        {
          // If it's the root dse entry, then make sure it's not an exclusion base.
          if (normalizedDN.equals(""))
          {
            String[] dataViewExclusionBases =
                 dataViews[i].getFullyNormalizedExclusionBases();
            if (dataViewExclusionBases != null)
            {
              // Traverse the array of exclusion bases to determine
              // whether the DN is at or below any exclusion bases.
              for (int j = 0; j < dataViewExclusionBases.length; j++)
              {
                if (normalizedDN.equals(dataViewExclusionBases[j]))
                {
                  // If the DN equals an exclusion base, then search the next data view.
                  continue nextDataView;
                }
              }
            }
          }

          switch (searchScope)
          {
            case SearchRequest.SCOPE_BASE: // base
              // A base-level search can match only one view; a second base match logs a warning
              // and routes nowhere.
              if (matchFound)
              {
                Log.warn(
                  Category.CONFIG, ErrorId.UNDEFINED, "Base-level search " +
                     "of \"" + normalizedDN + "\" would have returned " +
                     "multiple data views.  This indicates a bad " +
                     "distribution configuration.");
                if (matchVector != null)
                {
                  matchVector.vectorPool.releaseVector(matchVector);
                  matchVector = null;
                }
                return null;
              }
              else
              {
                return dataViewArrays[i];
              }

            case SearchRequest.SCOPE_ONELEVEL: // one-level
            case SearchRequest.SCOPE_SUBTREE: // subtree
              // If routing attribute then determine whether the
              // search filter is partial and if so use it.
              if (routingAttr[i] != null)
              {
                SearchFilter partialFilter =
                   SearchFilter.createPartialFilter(
                        searchRequest.getSearchFilter(), routingAttr[i], null,
                        schema);
                if (partialFilter != null)
                {
                  switch (partialFilter.getTypeWithoutFlags())
                  {
                    // An equality, greater-or-equal or less-or-equal assertion on the routing
                    // attribute that no value in this view's range can satisfy skips the view.
                    // Other filter kinds do not restrict the search, so the view is kept, and a
                    // non-numeric assertion value does not restrict it either.
                    case SearchFilter.EQUALITY_FILTER_TYPE: // equality
                    case SearchFilter.GREATER_OR_EQUAL_FILTER_TYPE: // greater or equal
                    case SearchFilter.LESS_OR_EQUAL_FILTER_TYPE: // less or equal
                      // Make sure the value is within the bounds then
                      // we can safely add it.  If not then continue
                      // the search.
                      if (filterMayMatchView(i, partialFilter.getTypeWithoutFlags(),
                                             partialFilter.getAssertionValue()))
                      {
                        // This break leaves only the inner switch, so control falls through to
                        // recording the match.
                        break;
                      }
                      else
                      {
                        // Try another data view
                        continue nextDataView;
                      }
                  }
                }
              }

              // Add it to our match vector or set our match.
              if (matchFound)
              {
                // We already found a match -- fall back to a vector.
                if (matchVector == null)
                {
                  matchVector = VectorPool.getVectorPool().getVector();
                  matchVector.vector.addElement(matchingDataViewArray[0]);
                  matchVector.vector.addElement(dataViews[i]);
                }
                else
                {
                  matchVector.vector.addElement(dataViews[i]);
                }
              }
              else
              {
                matchingDataViewArray = dataViewArrays[i];
                matchFound            = true;
              }
              break;

            default:
              if (Category.LDAP.logsAtDebug())
              {
                Log.debug(Category.LDAP, "Distribution algorithm not " +
                          "processing search request" +
                          "with invalid scope (" +
                          searchScope + ")");
              }
              // We don't handle this type of search scope.
              return null;
          }
        }
        else
        {
          String dataViewCommaDistributionBase =
                 dataViews[i].getFullyNormalizedCommaViewBaseDN();
          if (normalizedDN.endsWith(dataViewCommaDistributionBase))
          {
            // The target DN is below the distribution base DN, so it's at
            // least a potential match.

            String[] dataViewExclusionBases =
                 dataViews[i].getFullyNormalizedExclusionBases();
            if (dataViewExclusionBases != null)
            {
              // See whether the request DN matches an exclusion base.
              String[] commaDataViewExclusionBases =
                       dataViews[i].getFullyNormalizedCommaExclusionBases();

              // Traverse the array of exclusion bases to determine whether
              // the DN is at or below any exclusion bases.
              for (int j = 0; j < dataViewExclusionBases.length; j++)
              {
                if (normalizedDN.equals(dataViewExclusionBases[j]) ||
                    ((dataViewExclusionBases[j].length() != 0) && normalizedDN.endsWith(commaDataViewExclusionBases[j])))
                {
                  // If the DN equals or is below an exclusion base, then
                  // search the next data view.
                  continue nextDataView;
                }
              }
            }

            // Get the portion of the target DN to the left of the comma
            // with which the distribution base starts.
            int baseStart = normalizedDN.lastIndexOf(dataViewCommaDistributionBase);
            int commaPos  = normalizedDN.lastIndexOf(',', baseStart-1);
            if (commaPos < 0)
            {
              commaPos = 0;
            }

            // Find the equals sign of the RDN component just above the base.
            int equalPos = normalizedDN.indexOf('=', commaPos);
            if ((equalPos <= 0) || (equalPos >= baseStart))
            {
              // Something is wrong with it.  Just ignore it.
              if (Category.LDAP.logsAtDebug())
              {
                Log.debug(Category.LDAP, "NumericDistributionAlgorithm ignoring " +
                          "malformed request DN \"" + normalizedDN + "\"");
              }
              // As in the other lookups, a malformed DN ends the search routing for all views.
              return null;
            }

            // If we are additionally checking the attribute then check
            // to see if it's the correct attribute. The attr is in the
            // first RDN component.
            boolean validAttr = true;
            if (routingAttr[i] != null)
            {
              String rAttr;
              if (commaPos == 0)
              {
                rAttr = normalizedDN.substring(commaPos, equalPos);
              }
              else
              {
                rAttr = normalizedDN.substring(commaPos + 1, equalPos);
              }

              validAttr = false;
              for (int k=0; k<routingAttr[i].length; k++)
              {
                // The comparison is case-insensitive; names must already be
                // equivalent.
                if (routingAttr[i][k].equalsIgnoreCase(rAttr))
                {
                  validAttr = true;
                  break;
                }
              }
            }

            if (validAttr)
            {
              // The value of the RDN component must fall inside of the
              // lower/upper bound range.

              boolean nonNumeric = false;
              // Searches below the base route on the RDN component directly above the base, just
              // as single-entry requests do.
              String dnCompValueStr = normalizedDN.substring(equalPos+1, baseStart);
              long dnCompValue = 0;

              try
              {
                dnCompValue = Long.parseLong(dnCompValueStr);
              }
              catch (NumberFormatException nfe)
              {
                if (Category.EXCEPTION.logsAtDebug())
                {
                  Log.debug(Category.EXCEPTION, "", nfe);
                }

                // We have a non-numeric DN component.  See if we're configured
                // to allow it.
                if (allowNonNumeric[i])
                {
                  nonNumeric = true;
                }
                else
                {
                  // We aren't allowed to use it.
                  // try another data view.
                  continue;
                }
              }

              if (nonNumeric ||
                  (dnCompValue >= lowerBounds[i] && dnCompValue <= upperBounds[i]))
              {
                // bounds within range.
                if (matchFound)
                {
                  // A DN below the base can belong to only one view; a second match logs a warning
                  // and returns null.
                  Log.warn(
                        Category.CONFIG, ErrorId.UNDEFINED, "Search of \"" +
                        normalizedDN + "\" would have returned multiple data " +
                        "views. This indicates a bad distribution configuration.");
                  if (matchVector != null)
                  {
                    matchVector.vectorPool.releaseVector(matchVector);
                    matchVector = null;
                  }
                  return null;
                }
                else
                {
                  return dataViewArrays[i];
                }
              }
              // else value not within the range of the data view
              // try another view.
            }
            else
            {
              // The attribute of the RDN component is not the distribution
              // attribute.
              if (allowNonNumeric[i])
              {
                // continue and try another dataview
              }
              else
              {
                defaultDataView = dataViewArrays[i];
              }
            }
          }
          else if (searchScope != SearchRequest.SCOPE_BASE)
          {
            // Now try the alternate distribution bases.
            // We may only do this if the search scope is one-level
            // or subtree.

            // Get the list of alternate bases.
            String[] dataViewAlternateBases =
                 dataViews[i].getFullyNormalizedAlternateBases();

            if (dataViewAlternateBases != null)
            {
              // Traverse the array of alternate bases and see if we have
              // an exact match.
              for (int j = 0; j < dataViewAlternateBases.length; j++)
              {
                if (normalizedDN.equals(dataViewAlternateBases[j]))
                {
                  // If routing attribute then determine whether the
                  // search filter is partial and if so use it.
                  if (routingAttr[i] != null)
                  {
                    SearchFilter partialFilter =
                       SearchFilter.createPartialFilter(
                            searchRequest.getSearchFilter(), routingAttr[i], null,
                            schema);
                    if (partialFilter != null)
                    {
                      switch (partialFilter.getTypeWithoutFlags())
                      {
                        case SearchFilter.EQUALITY_FILTER_TYPE: // equality
                        case SearchFilter.GREATER_OR_EQUAL_FILTER_TYPE: // greater or equal
                        case SearchFilter.LESS_OR_EQUAL_FILTER_TYPE: // less or equal
                          // Make sure the value is within the bounds then
                          // we can safely add it.  If not then try the
                          // next alternate base.
                          if (filterMayMatchView(i, partialFilter.getTypeWithoutFlags(),
                                                 partialFilter.getAssertionValue()))
                          {
                            break;
                          }
                          else
                          {
                            // This continue skips to the next alternate base of the same view, not
                            // to the next view.
                            continue;
                          }
                      }
                    }
                  }

                  // Add it to our match vector or set our match.
                  if (matchFound)
                  {
                    // We already found a match -- fall back to a vector.
                    if (matchVector == null)
                    {
                      matchVector = VectorPool.getVectorPool().getVector();
                      matchVector.vector.addElement(matchingDataViewArray[0]);
                      matchVector.vector.addElement(dataViews[i]);
                    }
                    else
                    {
                      matchVector.vector.addElement(dataViews[i]);
                    }
                  }
                  else
                  {
                    matchingDataViewArray = dataViewArrays[i];
                    matchFound            = true;
                  }
                  // One matching alternate base is enough to record this view once.
                  break;
                }
              }
            }
          }
        }
      }
    }

    if (matchFound)
    {
      if (matchVector == null)
      {
        return matchingDataViewArray;
      }
      else
      {
        // The results are copied out of the pooled vector before it is returned to the pool.
        DataView[] returnSet = new DataView[matchVector.vector.size()];
        matchVector.vector.toArray(returnSet);
        matchVector.vectorPool.releaseVector(matchVector);
        matchVector = null;
        return returnSet;
      }
    }
    else if (defaultDataView != null)
    {
      // The fallback view is used only when no view matched at a base, an alternate base or by
      // value.
      return defaultDataView;
    }
    else
    {
      return null;
    }
  }



  /**
   * Determines which data views should be used for a supplied target DN.  The
   * only requests that may be processed are those whose destination DN is the
   * distribution base DN or a subset of the distribution base DN (like the
   * distribution base entry) are eligible to have the algorithm be applied.
   *
   * @param  normalizedDN  The normalized DN of the entry which was
   *                       selectively distributed.
   * @param  ldapError     The LDAPError that provides any information about
   *                       the error encountered while trying to perform
   *                       distribution.
   *
   * @return  The set of DataViews to which the provided request should be
   *          forwarded, or <CODE>null</CODE> if the specified DN does not
   *          match a distribution path.
   */
  private DataView[] handleMultipleMatchForBaseOnly(RequestContext ctx,
                                                    String normalizedDN,
                                                    LDAPError ldapError)
  {
    // Iterate through the set of data views and see if we can find a match.
    // The only match to a distribution path should be for a view whose
    // distribution base matches the start of the target DN.
    DataView[] matchingDataViewArray = null;
    // Used for add, delete and modify, where only the base entry itself may be sent to several
    // views.
    boolean matchFound = false;
    PooledVector matchVector = null;

    // Data view to fall back on when the RDN attribute is not the
    // distribution attribute.
    DataView[] defaultDataView = null;

    nextDataView:
    for (int i=0; i < dataViews.length; i++)
    {
      // See if the data view is a potential candidate -- if not, then
      // skip it.
      if (dataViews[i].isPotentialCandidate())
      {
        // If it's an exact match, then it's a definitive match.
        String dataViewBase = dataViews[i].getFullyNormalizedViewBaseDN();
        // Several data views may share the distribution base entry itself, so an exact base match
        // collects all of them, while a DN below the base may resolve to only one.
        if (dataViewBase.equals(normalizedDN))
        {
          if (matchFound)
          {
            // We already found a match -- fall back to a vector.
            if (matchVector == null)
            {
              // The pooled vector must go back to its pool on every exit; each return after this
              // point releases it first.
              matchVector = VectorPool.getVectorPool().getVector();
              matchVector.vector.addElement(matchingDataViewArray[0]);
              matchVector.vector.addElement(dataViews[i]);
            }
            else
            {
              matchVector.vector.addElement(dataViews[i]);
            }
          }
          else
          {
            matchingDataViewArray = dataViewArrays[i];
            matchFound            = true;
          }
        }
        else
        {
          // Check to see if we match the normalized distribution base.
          String dataViewCommaDistributionBase =
                 dataViews[i].getFullyNormalizedCommaViewBaseDN();
          if (normalizedDN.endsWith(dataViewCommaDistributionBase))
          {
            // Make sure that this isn't at or below an exclusion base.
            // If it is, then we should skip this data view.
            String[] dataViewExclusionBases =
                 dataViews[i].getFullyNormalizedExclusionBases();
            if (dataViewExclusionBases != null)
            {
              // See whether the request DN matches an exclusion base.
              String[] commaDataViewExclusionBases =
                       dataViews[i].getFullyNormalizedCommaExclusionBases();

              // Traverse the array of exclusion bases to determine whether
              // the DN is at or below any exclusion bases.
              for (int j = 0; j < dataViewExclusionBases.length; j++)
              {
                if (normalizedDN.equals(dataViewExclusionBases[j]) ||
                    ((dataViewExclusionBases[j].length() != 0) && normalizedDN.endsWith(commaDataViewExclusionBases[j])))
                {
                  // If the DN equals or is below an exclusion base, then
                  // search the next data view.
                  continue nextDataView;
                }
              }
            }

            // Get the portion of the target DN to the left of the comma
            // with which the distribution base starts.
            int baseStart = normalizedDN.lastIndexOf(dataViewCommaDistributionBase);
            // The same extraction as in handleSingleMatch: the RDN component directly above the
            // distribution base is the one that is routed on.
            int commaPos  = normalizedDN.lastIndexOf(',', baseStart-1);
            if (commaPos < 0)
            {
              commaPos = 0;
            }

            // Find the equals sign of the RDN component just above the base.
            int equalPos = normalizedDN.indexOf('=', commaPos);
            if ((equalPos <= 0) || (equalPos >= baseStart))
            {
              // Something is wrong with it.  Just ignore it.
              if (Category.LDAP.logsAtDebug())
              {
                Log.debug(Category.LDAP, "NumericDistributionAlgorithm " +
                          "ignoring malformed entry DN \"" +
                          normalizedDN + "\"");
              }
              // A malformed DN ends the lookup for every data view, not only the current one.
              return null;
            }

            // If we are additionally checking the attribute then check
            // to see if it's the correct attribute.
            boolean validAttr = true;
            if (routingAttr[i] != null)
            {
              // Extract the attribute name of the RDN component.
              String rAttr;
              if (commaPos == 0)
              {
                rAttr = normalizedDN.substring(commaPos, equalPos);
              }
              else
              {
                rAttr = normalizedDN.substring(commaPos + 1, equalPos);
              }

              validAttr = false;
              for (int k=0; k<routingAttr[i].length; k++)
              {
                // The comparison is case-insensitive; names must already be
                // equivalent.
                if (routingAttr[i][k].equalsIgnoreCase(rAttr))
                {
                  validAttr = true;
                  break;
                }
              }
            }

            if (validAttr)
            {
              // The value of the RDN component must fall inside of the
              // lower/upper bound range.

              boolean nonNumeric = false;
              String dnCompValueStr = normalizedDN.substring(equalPos+1,
                                                             baseStart);
              long dnCompValue = 0;

              try
              {
                // Parsing and the inclusive bound check below follow the same rules as in
                // handleSingleMatch.
                dnCompValue = Long.parseLong(dnCompValueStr);
              }
              catch (NumberFormatException nfe)
              {
                if (Category.EXCEPTION.logsAtDebug())
                {
                  Log.debug(Category.EXCEPTION, "", nfe);
                }

                // We have a non-numeric DN component.  See if we're configured
                // to allow it.
                if (allowNonNumeric[i])
                {
                  nonNumeric = true;
                }
                else
                {
                  // We aren't allowed to use it.
                  // Try another DataView
                  continue;
                }
              }

              if (nonNumeric ||
                  (dnCompValue >= lowerBounds[i] && dnCompValue <= upperBounds[i]))
              {
                // matchFound can already be true here only when an earlier view matched the base
                // DN exactly, and then this DN also equals that base and cannot end with the comma
                // form of this view's base, so in practice this path is not taken.
                if (matchFound)
                {
                  Log.warn(
                        Category.CONFIG, ErrorId.UNDEFINED, "Write operation " +
                        "of \"" + normalizedDN + "\" would have returned multiple data " +
                        "views. This indicates a bad distribution configuration.");
                  if (matchVector != null)
                  {
                    matchVector.vectorPool.releaseVector(matchVector);
                    matchVector = null;
                  }
                  return null;
                }
                else
                {
                  return dataViewArrays[i];
                }
              }
              // value is not within the range;
              // try another view.
            }
            else
            {
              // The attribute of the RDN component is not the distribution
              // attribute.
              if (allowNonNumeric[i])
              {
                // continue to the next data view
              }
              else
              {
                // The last view in order whose routing attribute does not match the RDN, and which
                // disallows non-numeric data, becomes the fallback target.
                defaultDataView = dataViewArrays[i];
              }
            }
          }
        }
      }
    }


    // Return the match found, or the default data view if there was none.
    if (matchFound)
    {
      if (matchVector == null)
      {
        return matchingDataViewArray;
      }
      else
      {
        // More than one view matched the base exactly; all of them are returned, in dataViews
        // order.
        DataView[] returnSet = new DataView[matchVector.vector.size()];
        matchVector.vector.toArray(returnSet);
        // The contents are copied out before release, so the returned array does not depend on the
        // pooled vector after it goes back to the pool.
        matchVector.vectorPool.releaseVector(matchVector);
        return returnSet;
      }
    }
    else if (defaultDataView != null)
    {
      return defaultDataView;
    }
    else
    {
      return null;
    }
  }



  /**
   * Determines which data views should be used for a supplied target DN.  The
   * only requests that may be processed are those whose destination DN is the
   * distribution base DN or a subset of the distribution base DN (like the
   * distribution base entry) are eligible to have the algorithm be applied.
   *
   * @param  normalizedDN  The normalized DN of the entry which was selectively
   *                       distributed.
   * @param  ldapError     The LDAPError that provides any information about
   *                       the error encountered while trying to perform
   *                       distribution.
   *
   * @return  The set of DataViews to which the provided request should be
   *          forwarded, or <CODE>null</CODE> if the specified DN does not
   *          match a distribution path.
   */
  private DataView[] handleSingleMatch(RequestContext ctx, String normalizedDN, LDAPError ldapError)
  {
    // Iterate through the set of data views and see if we can find a match.
    // The only match to a distribution path should be for a view whose
    // distribution base matches the start of the target DN.
    DataView[] matchingDataViewArray = null;
    boolean matchFound = false;
    PooledVector matchVector = null;

    // Data view to fall back on when the RDN attribute is not the
    // distribution attribute.
    DataView[] defaultDataView = null;

    nextDataView:
    for (int i=0; i < dataViews.length; i++)
    {
      // See if the data view is a potential candidate -- if not, then
      // skip it.
      if (dataViews[i].isPotentialCandidate())
      {
        // If it's an exact match, then it's a definitive match.
        String dataViewBase = dataViews[i].getFullyNormalizedViewBaseDN();
        // Resolves a DN to at most one data view, as bind, compare and both ends of a modify DN
        // need; the first view whose range holds the value wins.
        if (dataViewBase.equals(normalizedDN))
        {
          // An exact base match returns the view's own asArray() rather than the cached
          // one-element array that the other paths return.
          return dataViews[i].asArray();
        }

        // Check to see if we match the normalized distribution base.
        String dataViewCommaDistributionBase =
               dataViews[i].getFullyNormalizedCommaViewBaseDN();
        if (normalizedDN.endsWith(dataViewCommaDistributionBase))
        {
          // Make sure that this isn't at or below an exclusion base.
          // If it is, then we should skip this data view.
          String[] dataViewExclusionBases =
               dataViews[i].getFullyNormalizedExclusionBases();
          if (dataViewExclusionBases != null)
          {
            // See whether the request DN matches an exclusion base.
            String[] commaDataViewExclusionBases =
                     dataViews[i].getFullyNormalizedCommaExclusionBases();

            // Traverse the array of exclusion bases to determine whether
            // the DN is at or below any exclusion bases.
            for (int j = 0; j < dataViewExclusionBases.length; j++)
            {
              if (normalizedDN.equals(dataViewExclusionBases[j]) ||
                  ((dataViewExclusionBases[j].length() != 0) && normalizedDN.endsWith(commaDataViewExclusionBases[j])))
              {
                // If the DN equals or is below an exclusion base, then
                // search the next data view.
                continue nextDataView;
              }
            }
          }

          // Get the portion of the target DN to the left of the comma
          // with which the distribution base starts.
          int baseStart = normalizedDN.lastIndexOf(dataViewCommaDistributionBase);
          // Scan back from the comma that begins the base to the previous comma; for
          // "uid=5,ou=a,o=x" with base "o=x", baseStart is 10 and commaPos is 4, so the component
          // examined is "ou=a", the one directly above the base, not the leftmost RDN.
          int commaPos  = normalizedDN.lastIndexOf(',', baseStart-1);
          // With no earlier comma the component starts at offset 0, which is why the attribute
          // name below is cut from commaPos itself rather than commaPos + 1.
          if (commaPos < 0)
          {
            commaPos = 0;
          }

          // Find the equals sign of the RDN component just above the base.
          int equalPos = normalizedDN.indexOf('=', commaPos);
          // An equals sign at offset 0 means an empty attribute name, and one at or past baseStart
          // means the component above the base has no "=" at all; either way the DN cannot be
          // routed by this algorithm, and the whole lookup stops here instead of trying the
          // remaining data views.
          if ((equalPos <= 0) || (equalPos >= baseStart))
          {
            // Something is wrong with it.  Just ignore it.
            if (Category.LDAP.logsAtDebug())
            {
              Log.debug(Category.LDAP, "NumericDistributionAlgorithm " +
                        "ignoring malformed request DN \"" +
                        normalizedDN + "\"");
            }
            return null;
          }

          // If we are additionally checking the attribute then check
          // to see if it's the correct attribute.
          boolean validAttr = true;
          if (routingAttr[i] != null)
          {
            // Extract the attribute name of the RDN component.
            String rAttr;
            if (commaPos == 0)
            {
              rAttr = normalizedDN.substring(commaPos, equalPos);
            }
            else
            {
              rAttr = normalizedDN.substring(commaPos + 1, equalPos);
            }

            validAttr = false;
            for (int k=0; k<routingAttr[i].length; k++)
            {
              // The comparison is case-insensitive; names must already be
              // equivalent.
              if (routingAttr[i][k].equalsIgnoreCase(rAttr))
              {
                validAttr = true;
                break;
              }
            }
          }

          if (validAttr)
          {
            // The value of the RDN component must fall inside of the
            // lower/upper bound range.

            boolean nonNumeric = false;
            // The value runs from just after "=" up to the comma that starts the base, so
            // "uid=5,ou=7,o=x" yields "7" when the base is "o=x".
            String dnCompValueStr = normalizedDN.substring(equalPos+1,
                                                           baseStart);
            long dnCompValue = 0;

            try
            {
              // Long.parseLong accepts an optional sign but no spaces or digit grouping, so "+12"
              // parses while " 12" or "1,000" fall into the non-numeric branch.
              dnCompValue = Long.parseLong(dnCompValueStr);
            }
            catch (NumberFormatException nfe)
            {
              if (Category.EXCEPTION.logsAtDebug())
              {
                Log.debug(Category.EXCEPTION, "", nfe);
              }

              // We have a non-numeric DN component.  See if we're configured
              // to allow it.
              if (allowNonNumeric[i])
              {
                // A non-numeric value is accepted by the first data view that allows it, without
                // any bounds check, so with several such views the order of dataViews decides
                // which one wins.
                nonNumeric = true;
              }
              else
              {
                // We aren't allowed to use it.
                // Try another DataView
                continue;
              }
            }

            // Bounds are inclusive at both ends; a view configured with 100 to 199 takes 100 and
            // 199 but not 200.
            if (nonNumeric ||
                (dnCompValue >= lowerBounds[i] && dnCompValue <= upperBounds[i]))
            {
              // matchFound is never set in this method, because a match returns at once, so this
              // branch and the pooled vector are never reached here.
              if (matchFound)
              {
                Log.warn(
                      Category.CONFIG, ErrorId.UNDEFINED, "Bind/Compare " +
                      "of \"" + normalizedDN + "\" would have returned " +
                      "multiple data views. This indicates a bad " +
                      "distribution configuration.");
                if (matchVector != null)
                {
                  matchVector.vectorPool.releaseVector(matchVector);
                  matchVector = null;
                }
                return null;
              }
              else
              {
                return dataViewArrays[i];
              }
            }
            // value is not within the range;
            // Try another view.
          }
          else
          {
            // The attribute of the RDN component is not the distribution
            // attribute.
            if (allowNonNumeric[i])
            {
              // Continue to the next data view
            }
            else
            {
              // The fallback is the last qualifying view in dataViews order, because a later view
              // overwrites an earlier one, and it is used only when no view matched by value.
              defaultDataView = dataViewArrays[i];
            }
          }
        }
      }
    }

    // Return the match found, or the default data view if there was none.
    if (matchFound)
    {
      return matchingDataViewArray;
    }
    else if (defaultDataView != null)
    {
      return defaultDataView;
    }
    else
    {
      return null;
    }
  }



  /**
   * Determines whether entries held by the given data view may satisfy an
   * equality, greater-or-equal or less-or-equal assertion on the routing
   * attribute.  A non-numeric assertion value does not restrict the view.
   */
  private boolean filterMayMatchView(int i, int filterType, String value)
  {
    long assertionValue;
    try
    {
      assertionValue = Long.parseLong(value);
    }
    catch (NumberFormatException nfe)
    {
      return true;
    }

    switch (filterType)
    {
      case SearchFilter.GREATER_OR_EQUAL_FILTER_TYPE: // greater or equal
        return assertionValue <= upperBounds[i];
      case SearchFilter.LESS_OR_EQUAL_FILTER_TYPE: // less or equal
        return assertionValue >= lowerBounds[i];
      default: // equality
        return assertionValue >= lowerBounds[i] && assertionValue <= upperBounds[i];
    }
  }



  /**
   * Retrieves a configured long value from the provided attribute.
   *
   * @param  attr          The attribute from which to extract the required
   *                       value.
   * @param  defaultValue  The value to return if the attribute is
   *                       <CODE>null</CODE>.
   *
   * @return  The configured value for the attribute, or the default value if
   *          the attribute is <CODE>null</CODE>.
   */
  private long getLongValue(ConfigAttribute attr, long defaultValue)
  {
    if (attr == null)
    {
      return defaultValue;
    }
    else
    {
      // A value that is not a valid long throws NumberFormatException.
      return Long.parseLong(attr.getValue());
    }
  }



  /**
   * Retrieves a configured boolean value from the provided attribute.
   *
   * @param  attr          The attribute from which to extract the required
   *                       value.
   * @param  defaultValue  The value to return if the attribute is
   *                       <CODE>null</CODE>.
   *
   * @return  The configured value for the attribute, or the default value if
   *          the attribute is <CODE>null</CODE>.
   */
  private boolean getBooleanValue(ConfigAttribute attr, boolean defaultValue)
  {
    if (attr == null)
    {
      return defaultValue;
    }
    else
    {
      // Any text other than "true", ignoring case, yields false.
      return Boolean.valueOf(attr.getValue()).booleanValue();
    }
  }

}
