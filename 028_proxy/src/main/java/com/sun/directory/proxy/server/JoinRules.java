package com.sun.directory.proxy.server;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * This class represents the join rules between a primary object and a
 * secondary object.
 * 
 * A join rule is either expressed as a search filter whose assertion values
 * are expressions on primary attributes (e.g. ${cn}), or as a dn rule
 * whose RDN values are such expressions.
 * Both kinds of rule cannot be used in the same config entry.
 */

public class JoinRules extends Exception
{
  /**
   * The list of secondary object's attributes used in the join rules.
   */
  private String[] joinedSecondaryAttributes = null;
  /**
   * The list of primary object's attributes used in the join rules.
   */
  private String[] joinedPrimaryAttributes = null;
  /**
   * true is the join rule is not between attributes but between DNs
   */
  private boolean isDNmapped = false;
  /**
   * true if the dn join rule consists of a single dn variable
   * (${dn} or a prefixed ${<prefix>.dn}).
   */
  private boolean isExactDNmapped = false;
  
  /**
   * The value expressions of the join rules, in the order of the rules.
   * For a dn rule, the first element is the whole dn expression.
   */
  LinkedList<ValueExpression>			valueExpressions;
  
  /**
   * For a filter rule, the secondary attribute of each component having a
   * value, in the order of valueExpressions.
   */
  private String[] valueExpressionAttributes = new String[0];
  
  /**
   * the join rule expressed as a search filter on the secondary attributes
   */
  SearchFilter			filteredJoinRules;
  
  /**
   * true if join rule is available
   */
  private boolean			joinRuleAvailable;
  
  /**
   * constructor used without join rule
   * an absence of join rule is similar to the rule:
   * dn == ${dn}
   */
  public JoinRules(DistributionServer distributionServer)
  {
    joinedSecondaryAttributes = new String[0];
    joinedPrimaryAttributes = new String[0];
  
    valueExpressions = new LinkedList<ValueExpression>();
    // dn rule
    StringBuffer eBuf = new StringBuffer();
    ValueExpression v = new ValueExpression(
        distributionServer,
        "${dn}",
        eBuf);
    valueExpressions.add(v);
    isExactDNmapped = true;
    isDNmapped = true;
    
    joinRuleAvailable = false;
  }
  
  /**
   * builds a JoinRules entity from a config entry
   * it extracts an optional search filter join rule and an optional
   * dn join rule; exactly one of them must be present.
   * For a dn rule, the first element of valueExpressions is the whole
   * dn expression.
   * @param	distributionServer - used to build the value expressions
   * @param	configEntry	- the config entry holding the join rule attributes
   * @param	filterRuleAttr - the name of the filter join rule attribute
   * @param	dnRuleAttr - the name of the dn join rule attribute
   */
  public JoinRules(
      DistributionServer	distributionServer,
      ConfigEntry			  configEntry,
      String					  filterRuleAttr,
      String					  dnRuleAttr)
  throws ConfigException
  {
    int nb_joinrule = 0;
    boolean typeFound = false;
    
    // getting join rules from config entry
    ConfigAttribute joinRuleAttr = configEntry.getAttribute(filterRuleAttr);
    String theValue;
    HashSet<String> primaryTypes = new HashSet<String>();
    HashSet<String> secondaryTypes = new HashSet<String>();
    valueExpressions = new LinkedList<ValueExpression>();
    
    // search filter join rule
    if ((joinRuleAttr != null) && ((theValue = joinRuleAttr.getValue()) != null))
    {
      typeFound = true;
      filteredJoinRules = SearchFilter.createFilterFromString(theValue);
      if (filteredJoinRules == null)
      {
        throw new ConfigException("Invalid join rule filter in attribute "+
            filterRuleAttr +
            " in entry "+
            configEntry.getDN());
      }
      
      StringBuffer errorBuffer = new StringBuffer();
      LinkedList<String> exprAttributes = new LinkedList<String>();
      buildValueExpressions(distributionServer,
          filteredJoinRules,
          valueExpressions,
          exprAttributes,
          primaryTypes,
          secondaryTypes,
          errorBuffer);
      if (errorBuffer.length() != 0)
      {
        throw new ConfigException("Invalid join rule filter in attribute "+ 
            filterRuleAttr + 
            " in entry "+
            configEntry.getDN()+
            " ("+
            errorBuffer.toString() +
            ")");
      }
      valueExpressionAttributes = exprAttributes.toArray(new String[exprAttributes.size()]);
      joinRuleAvailable = true;
    }
    
    // DN join rule
    joinRuleAttr = configEntry.getAttribute(dnRuleAttr);
    String dnRuleValue;
    if ((joinRuleAttr != null) && ((dnRuleValue = joinRuleAttr.getValue()) != null))
    {
      if (typeFound)
      {
        throw new ConfigException("Join rule filter conflicts with dn rule in entry "+
            configEntry.getDN());          
      }
      typeFound = true;

      StringBuffer	errorBuffer = new StringBuffer();
      ValueExpression v;
      
      String ndn = DN.normalize(dnRuleValue, null, true);
      if (ndn == null)
      {
        // the attribute "dn" contains an expression
        v = new ValueExpression(
            distributionServer,
            dnRuleValue,
            errorBuffer);
        if (errorBuffer.length() != 0)
        {
          throw new ConfigException("Invalid join rule dn in attribute "+ 
              dnRuleAttr + 
              " in entry "+
              configEntry.getDN()+
              " ("+
              errorBuffer.toString() +
              ")");
        }
        String[] vars = v.getVariables();
        if ((vars == null)  ||
            (vars.length != 1) ||
            (!vars[0].equalsIgnoreCase("dn")))
        {
          throw new ConfigException("Invalid join rule dn in attribute "+ 
              dnRuleAttr + 
              " in entry "+
              configEntry.getDN());              
        }
        valueExpressions.addFirst(v);
      }
      else
      {
        String[][] explodedDN = DN.explode(ndn);
        for (int i=0 ; i<explodedDN.length ; i++)
        {
          String attributeName = explodedDN[i][0];
          String attributeValue = explodedDN[i][1];
          // strip prefix
          if (attributeName.contains("."))
          {
            Log.warn(Category.INTERNAL, ErrorId.UNDEFINED,
                "Attribute " + attributeName +
                " in dn join rule " +
                " should not be fully qualified. Prefix ignored.");
            attributeName = attributeName.substring(attributeName.indexOf(".")+".".length());
          }
          v = new ValueExpression(
              distributionServer,
              attributeValue,
              errorBuffer);
          if (errorBuffer.length() != 0)
          {
            throw new ConfigException("Invalid join rule dn in attribute "+ 
                dnRuleAttr + 
                " in entry "+
                configEntry.getDN()+
                " ("+
                errorBuffer.toString() +
                ")");
          }
          secondaryTypes.add(attributeName);
          ExpressionVariable[] vars = v.getExpressionVariables();
          if (vars != null)
          {
            for (int j=0 ; j<vars.length ; j++)
            {
              primaryTypes.add(vars[j].getName());
              if (vars[j].getPrefix() == null)
              {
                Log.warn(Category.INTERNAL, ErrorId.UNDEFINED,
                    "Attribute " + vars[j].getName() +
                    " in dn join rule " +
                    " should be full qualified. Join rules may fail.");
              }
            }
          }
          valueExpressions.add(v);
        }
        valueExpressions.addFirst(new ValueExpression(
            distributionServer,
            ndn,
            null));
      }
      String[] vars = valueExpressions.get(0).getVariables();
      if ( (vars != null) &&
           (vars.length == 1) &&
           (vars[0].equalsIgnoreCase("dn") || vars[0].toLowerCase().endsWith(".dn")))
      {
        isExactDNmapped = true;
      }
      else
      {
        isExactDNmapped = false;
      }
      isDNmapped = true;
    }
    
    if (!typeFound)
    {
      throw new ConfigException("Invalid join rule in entry "+
          configEntry.getDN());
    }
    
    // update all instance variables for extracting join rules
    joinRuleAvailable = true;
    joinedSecondaryAttributes = secondaryTypes.toArray(new String[secondaryTypes.size()]);
    joinedPrimaryAttributes = primaryTypes.toArray(new String[primaryTypes.size()]);
  }
  
  private void buildValueExpressions(
      DistributionServer	distributionServer,
      SearchFilter        filter,
      LinkedList<ValueExpression>  exprs,
      LinkedList<String>  exprAttributes,
      HashSet<String>			primaryTypes,
      HashSet<String>			secondaryTypes,
      StringBuffer				errorBuffer)
  {
    if (filter == null)
    {
      return;
    }
    switch (filter.getTypeWithoutFlags())
    {
      // composite filters
      case SearchFilter.AND_FILTER_TYPE:
      case SearchFilter.OR_FILTER_TYPE:
      case SearchFilter.NOT_FILTER_TYPE:
        SearchFilter[]	comps = filter.getFilterComponents();
        for (int i=0 ; i<comps.length ; i++)
        {
          buildValueExpressions(distributionServer,
              comps[i],
              exprs,
              exprAttributes,
              primaryTypes,
              secondaryTypes,
              errorBuffer);
        }
        break;
        
      default:
        String attributeName = filter.getAttributeName();
        String attributeValue = filter.getAssertionValue();
        // strip prefix
        if (attributeName.contains("."))
        {
          Log.warn(Category.INTERNAL, ErrorId.UNDEFINED,
              "Attribute " + attributeName +
              " in filtered join rule " +
              " should not be prefixed. Prefix ignored.");
          attributeName = attributeName.substring(attributeName.indexOf(".")+".".length());
        }
        secondaryTypes.add(attributeName);
        if (attributeValue != null)
        {
          attributeValue = attributeValue.replace( "\u0002a" , "*" );
          attributeValue = attributeValue.replace( "\u00028" , "(" );
          attributeValue = attributeValue.replace( "\u00029" , ")" );
          attributeValue = attributeValue.replace( "\u0005c" , "\\" );
          ValueExpression v = new ValueExpression(
              distributionServer,
              attributeValue,
              errorBuffer);
          if (errorBuffer.length() != 0)
          {
            return;
          }
          ExpressionVariable[]	vars = v.getExpressionVariables();
          if (vars != null)
          {
            for (int i=0 ; i<vars.length ; i++)
            {
              primaryTypes.add(vars[i].getName());
            }
          }
          exprs.addLast(v);
          exprAttributes.addLast(attributeName);
        }
        break;
    }
  }
  
  public String[] getJoinedPrimaryAttributes()
  {
    return joinedPrimaryAttributes;
  }
  
  public String[] getJoinedSecondaryAttributes()
  {
    return joinedSecondaryAttributes;
  }
  
  public boolean isDNmapped()
  {
    return isDNmapped;
  }

  /**
   * Adds a presence filter for each joined primary attribute
   * to the given search filter (AND).
   * Returns the search filter unchanged for a dn join rule.
   */
  public SearchFilter complyPrimary(SearchFilter searchFilter)
  {
    if (isDNmapped)
    {
      return searchFilter;
    }
    SearchFilter[] filters;
    if (searchFilter != null)
    {
      filters = new SearchFilter[joinedPrimaryAttributes.length+1];
      // last position for inserting search filter
      filters[joinedPrimaryAttributes.length] = searchFilter;
    }
    else
    {
      filters = new SearchFilter[joinedPrimaryAttributes.length];
    }
    for (int i=0 ; i<joinedPrimaryAttributes.length ; i++)
    {
      filters[i] = SearchFilter.createPresenceFilter(joinedPrimaryAttributes[i]);
    }
    if (filters.length == 1)
    {
      return filters[0];
    }
    return SearchFilter.createAndFilter(filters);
  }
  
  /**
   * Adds to the given search filter equality filters on the primary
   * attributes built from the values of the secondary entry.
   * For a dn join rule, the values are extracted from the secondary DN.
   * @param	searchFilter - the search filter to comply
   * @param	secondary - the secondary entry used for complying the filter
   * @param	secondaryDataView - the data view of the secondary entry
   */
  public SearchFilter complyPrimary(
      SearchFilter searchFilter,
      SearchResultEntry secondary,
      DataView secondaryDataView)
  {
    String		secondaryPrefix = secondaryDataView.prefix;
    
    if (isDNmapped)
    {
      if (isExactDNmapped)
      {
        return searchFilter;
      }
      
      // extracts the variables from the secondary dn value
      VariableContext ctx = new VariableContext(null);
      String theValue = secondary.getNormalizedDN();
      // strip base
      String theBase = secondaryDataView.getNormalizedViewBaseDN();
      if (theBase.equals(theValue))
      {
        theValue = "";
      }
      else
      {
        theValue = theValue.substring(0, theValue.length()-theBase.length()-1);
      }
      
      extractVariablesFromDn(theValue, ctx);

      // build search filters
      HashMap<ExpressionVariable, String[]> val = ctx.getValues(secondaryPrefix);
      Iterator<Map.Entry<ExpressionVariable, String[]>> it = val.entrySet().iterator();
      LinkedList<SearchFilter> theFilters = new LinkedList<SearchFilter>();
      while (it.hasNext())
      {
        Map.Entry<ExpressionVariable, String[]> valEntry = it.next();
        ExpressionVariable var = valEntry.getKey();
        String[] value = valEntry.getValue();
        if (value != null)
        {
          theFilters.add(SearchFilter.createEqualityFilter(var.getName(), value[0]));
        }
      }
      
      SearchFilter[] filters = new SearchFilter[theFilters.size()+1];
      for (int i=0 ; i<theFilters.size() ; i++)
      {
        filters[i]  = theFilters.get(i);
      }
      filters[filters.length-1] = searchFilter;
      if (filters.length == 1)
      {
        return filters[0];
      }
      return SearchFilter.createAndFilter(filters);
    }

    LinkedList<SearchFilter> theFilters = new LinkedList<SearchFilter>();
    // check all join rule attribute
    for (int i=0 ; i<valueExpressionAttributes.length ; i++)
    {
      // added filter for existing join rule attributes
      Attribute theAttr = secondary.getAttribute(valueExpressionAttributes[i]);
      ExpressionVariable[] vars = valueExpressions.get(i).getExpressionVariables();
      if ((theAttr != null) && (vars != null) && (vars.length == 1))
      {
        theFilters.add(SearchFilter.createEqualityFilter(vars[0].getName(),
        														                     theAttr.getStringValue()));
      }
    }

    SearchFilter[] filters = new SearchFilter[theFilters.size()+1];
    for (int i=0 ; i<theFilters.size() ; i++)
    {
      filters[i]  = theFilters.get(i);
    }
    filters[filters.length-1] = searchFilter;
    if (filters.length == 1)
    {
      return filters[0];
    }
    return SearchFilter.createAndFilter(filters);
  }
  
  /**
   * Adds the filter join rule, with all its values replaced by wildcards,
   * to the given search filter (AND).
   * Returns the search filter unchanged for a dn join rule.
   * @param	searchFilter - the search filter to comply
   */
  public SearchFilter complySecondaryFirst(SearchFilter searchFilter)
  {
    if (isDNmapped)
    {
      // nothing to do
      return searchFilter;
    }
    SearchFilter newFilter;
    newFilter = filteredJoinRules.duplicate();
    wildcardize(newFilter, valueExpressions.iterator());
    if (searchFilter != null)
    {
      SearchFilter[] filters = new SearchFilter[2];
      filters[0] = searchFilter;
      filters[1] = newFilter;
      return SearchFilter.createAndFilter(filters);
    }
    return newFilter;
  }
  
  /**
   * Replace all the values by wildcards
   * @param	filter
   * @param	vExpr - the value expressions, in filter component order
   */
  private void wildcardize(SearchFilter filter,
      Iterator vExpr)
  {
    if (filter == null)
    {
      return;
    }
    
    switch (filter.getTypeWithoutFlags())
    {
      // composite filters
      case SearchFilter.AND_FILTER_TYPE:
      case SearchFilter.OR_FILTER_TYPE:
      case SearchFilter.NOT_FILTER_TYPE:
        SearchFilter[]	comps = filter.getFilterComponents();
        for (int i=0 ; i<comps.length ; i++)
        {
          wildcardize(comps[i], vExpr);
        }
        break;
        
      default: // wildcardize the LHS assertion value
        if (filter.getAssertionValue() != null)
        {
          ValueExpression v = (ValueExpression) vExpr.next();
          v.wildcardizeFilterComponent(filter);
        }
        break;
    }
  }
  
  /**
   * Replace all the values by their resolved values from the context
   * @param	filter
   * @param	aContext - all definitions of value expressions
   * @param	vExpr - the value expressions, in filter component order
   */
  private void resolveFilter(SearchFilter filter,
                             VariableContext aContext,
  		                       Iterator vExpr,
                             StringBuffer errorBuffer)
  {
    resolveFilter(filter, aContext, 0, vExpr, errorBuffer);
  }
  
  /**
   * Replace all the values by their resolved values from the context
   * @param	filter
   * @param	aContext - all definitions of value expressions
   * @param ctxIndex - index in the context. Generally 0
   * @param	vExpr - the value expressions, in filter component order
   */
  private void resolveFilter(SearchFilter filter,
                             VariableContext aContext,
                             int ctxIndex,
                             Iterator vExpr,
                             StringBuffer errorBuffer)
  {
    if (filter == null)
    {
      return;
    }
    
    switch (filter.getTypeWithoutFlags())
    {
      // composite filters
      case SearchFilter.AND_FILTER_TYPE:
      case SearchFilter.OR_FILTER_TYPE:
      case SearchFilter.NOT_FILTER_TYPE:
        SearchFilter[]	comps = filter.getFilterComponents();
        for (int i=0 ; i<comps.length ; i++)
        {
          resolveFilter(comps[i], aContext, ctxIndex, vExpr, errorBuffer);
        }
        break;
        
      default: // resolve the LHS assertion value
        if (filter.getAssertionValue() != null)
        {
          ValueExpression v = (ValueExpression) vExpr.next();
          v.resolveFilterComponent(filter, aContext, ctxIndex, errorBuffer);
        }
        break;
    }
  }
  
  /**
   * Adds the filter join rule, resolved from the context, to the given
   * search filter (AND). When the context holds several indexes, one
   * resolved join rule per index is built and they are combined with OR.
   * Returns the search filter unchanged for a dn join rule.
   * @param	searchFilter - the search filter to comply
   * @param	aContext - all definitions of value expressions
   */
  public SearchFilter complyNew(SearchFilter searchFilter,
      VariableContext aContext)
  {
    if (isDNmapped)
    {
      return searchFilter;
    }

    StringBuffer errorBuffer = new StringBuffer();
    SearchFilter	newFilter;
    if (aContext.getCurrentIndex() > 0)
    {
      SearchFilter[] joinFilters = new SearchFilter[aContext.getCurrentIndex()+1];
      for (int i=0 ; i<joinFilters.length ; i++)
      {
        joinFilters[i] = filteredJoinRules.duplicate();
        resolveFilter(joinFilters[i], aContext, i, valueExpressions.iterator(), errorBuffer);
      }
      newFilter = SearchFilter.createOrFilter(joinFilters);
    }
    else
    {
      newFilter = filteredJoinRules.duplicate();
      resolveFilter(newFilter, aContext, 0, valueExpressions.iterator(), errorBuffer);
    }
    if (searchFilter != null)
    {
      SearchFilter[] filters = new SearchFilter[2];
      filters[0] = searchFilter;
      filters[1] = newFilter;
      return SearchFilter.createAndFilter(filters);
    }
    return newFilter;
  }
  
  /**
   * Adds the filter join rule, resolved from the given context index,
   * to the given search filter (AND).
   * Returns the search filter unchanged for a dn join rule.
   * @param	searchFilter - the search filter to comply
   * @param	aContext - all definitions of value expressions
   * @param contextIndex - index in the context. Generally 0
   */
  public SearchFilter complyNew(SearchFilter searchFilter,
      VariableContext aContext,
      int contextIndex)
  {
    if (isDNmapped)
    {
      return searchFilter;
    }
    
    SearchFilter	newFilter;
    newFilter = filteredJoinRules.duplicate();
    StringBuffer errorBuffer = new StringBuffer();
    resolveFilter(newFilter, aContext, contextIndex,
        valueExpressions.iterator(),
        errorBuffer);
    if (searchFilter != null)
    {
      SearchFilter[] filters = new SearchFilter[2];
      filters[0] = searchFilter;
      filters[1] = newFilter;
      return SearchFilter.createAndFilter(filters);
    }
    return newFilter;
  }
  
  /**
   * Resolve the DN to which a new entry will be added due to a dn join rule
   * @param	aContext - all definitions of value expressions
   * @param	pSuffix - the primary suffix
   * @param	sSuffix - the secondary suffix
   */
  public String resolveDn(
      VariableContext	aContext,
      String pSuffix,
      String sSuffix,
      StringBuffer		errorBuffer)
  {
    if (!isDNmapped)
    {
      return null;
    }
    if (valueExpressions.isEmpty())
    {
      return null;
    }
    
    // element 0 is the whole dn expression
    String ndn = valueExpressions.get(0).evalSingle(aContext, errorBuffer);
    if ((ndn == null) || (ndn.length() == 0))
    {
      return ndn;
    }
    if (isExactDNmapped)
    {
      if (ndn.equals(pSuffix))
      {
        return sSuffix;
      }
      int idx = ndn.indexOf(","+pSuffix);
      if (idx > 0)
      {
        return ndn.substring(0, idx)+","+sSuffix;
      }
      return ndn;
    }
    
    return ndn+","+sSuffix;
  }
  
  /**
   * Checks that both add requests contain all the joined attributes.
   * Always true for a dn join rule.
   * @param	secondaryAddRequest - the secondary add request
   * @param	primaryAddRequest - the primary add request
   */
  public boolean matchNew(AddRequest	secondaryAddRequest,
                          AddRequest	primaryAddRequest)
  {
    if (isDNmapped)
    {
      // no constraint
      return true;
    }

    for (int i=0 ; i<joinedSecondaryAttributes.length ; i++)
    {
      if (secondaryAddRequest.getAttribute(joinedSecondaryAttributes[i]) == null)
      {
        return false;
      }
    }
    for (int i=0 ; i<joinedPrimaryAttributes.length ; i++)
    {
      if (primaryAddRequest.getAttribute(joinedPrimaryAttributes[i]) == null)
      {
        return false;
      }
    }
    
    return true;
  }
  
  /**
   * The compliance may perform modifications on the parameters and
   * is responsible for adding missing attributes.
   * Joined secondary attributes get the values evaluated from the context;
   * when a single-variable expression cannot be evaluated, the variable's
   * attribute is copied from the secondary add request to the primary one.
   * @param	secondaryAddRequest - the secondary add request
   * @param	primaryAddRequest - the primary add request
   * @param aContext - the values for the variables
   * @return false if any variable cannot be resolved.
   */
  public boolean complyNew(AddRequest	secondaryAddRequest,
                           AddRequest	primaryAddRequest,
                           VariableContext	aContext,
                           StringBuffer		errorBuffer)
  {
    if (isDNmapped)
    {
      return true;
    }

    for (int i=0 ; i<valueExpressionAttributes.length ; i++)
    {
      String joinedSecondaryAttrName = valueExpressionAttributes[i];
      Attribute joinedSecondaryAttr = secondaryAddRequest.getAttribute(joinedSecondaryAttrName);
      if (joinedSecondaryAttr != null)
      {
        ValueExpression v = valueExpressions.get(i);
        
        String[] values = v.eval(aContext, errorBuffer);
        if (errorBuffer.length() != 0)
        {
          // the value expression cannot be computed
          // lets try to add the missing attribute
          ExpressionVariable[]	variables = v.getExpressionVariables();
          if (variables.length != 1)
          {
            return false;
          }
          String attrName = variables[0].getName();
          Attribute missingAttr = secondaryAddRequest.getAttribute(attrName);
          if (missingAttr == null)
          {
            return false;
          }
          AttributeList primaryAttrList = primaryAddRequest.getAttributeList();
          Attribute newPrimaryAttr = new Attribute(attrName, missingAttr.getStringValues());
          primaryAttrList.addAttribute(newPrimaryAttr);
          errorBuffer.setLength(0);
          
          values = v.eval(aContext, errorBuffer);
          if (errorBuffer.length() != 0)
          {
            // missing values
            return false;
          }
          
          // for the new primary attribute
          if (values != null)
          {
            for (int j=0 ; j<values.length ; j++)
            {
              newPrimaryAttr.addValue(values[j]);
            }
          }
        }
        
        // comply the joined secondary attribute
        if (values != null)
        {
          for (int j=0 ; j<values.length ; j++)
          {
            joinedSecondaryAttr.addValue(values[j]);
          }
        }
      }
      else
      {
        ValueExpression v = valueExpressions.get(i);
        String[] values = v.eval(aContext, errorBuffer);
        if (errorBuffer.length() != 0)
        {
          // missing values
          return false;
        }
        AttributeList secondaryAttrList = secondaryAddRequest.getAttributeList();
        Attribute newSecondaryAttr = new Attribute(joinedSecondaryAttrName, values);
        secondaryAttrList.addAttribute(newSecondaryAttr);
      }
    }
    
    return true;
  }
  
  /*
   * Builds the '#' separated "table.attribute=variable" expressions
   * of the filter join rule
   */
  public String getJoinInfo(DistributionServer	distributionServer,
      String 						secondaryTable)
  {
    StringBuffer			buffer = new StringBuffer();
    buildSQLExpressions(distributionServer,
        secondaryTable,
        buffer,
        filteredJoinRules);
    return buffer.toString();
  }
  
  private void buildSQLExpressions(DistributionServer	distributionServer,
      String          					leftTable, // prefix
      StringBuffer							buffer,
      SearchFilter              filter)
  {
    if (filter == null)
    {
      return;
    }
    switch (filter.getTypeWithoutFlags())
    {
      // composite filters
      case SearchFilter.AND_FILTER_TYPE:
      case SearchFilter.OR_FILTER_TYPE:
      case SearchFilter.NOT_FILTER_TYPE:
        SearchFilter[]	comps = filter.getFilterComponents();
        for (int i=0 ; i<comps.length ; i++)
        {
          buildSQLExpressions(distributionServer,
              leftTable,
              buffer,
              comps[i]);
          if (i != comps.length - 1)
          {
            buffer.append("#");
          }
        }
        break;
        
      default:
        String attributeName = filter.getAttributeName();
        String attributeValue = filter.getAssertionValue();
        
        // add a prefix to attributeName
        if (!attributeName.contains("."))
        {
          attributeName = leftTable+"."+attributeName;
        }
        
        if (attributeValue != null)
        {
          attributeValue = attributeValue.replace( "\u0002a" , "*" );
          attributeValue = attributeValue.replace( "\u00028" , "(" );
          attributeValue = attributeValue.replace( "\u00029" , ")" );
          attributeValue = attributeValue.replace( "\u0005c" , "\\" );
          ValueExpression v = new ValueExpression(
              distributionServer,
              attributeValue,
              null); // no error buffer
          
          ExpressionVariable[]	vars = v.getExpressionVariables();
          if (vars != null)
          {
            buffer.append(attributeName);
            buffer.append("=");
            buffer.append(vars[0].variableNoCase);
          }
        }
        break;
    }
  }
  
  /**
   * true is the join rule is a DN equality.
   */
  public boolean isExactDNmapped()
  {
    return isExactDNmapped;
  }
  
  /**
   * extract the variable values from a DN, matching its RDNs from the
   * end against the RDNs of the dn join rule
   */
  public void extractVariablesFromDn(String dnValue,
                                     VariableContext	ctx)
  {
    // [0] stands for name (not value)
    String[][] vars = DN.explode(valueExpressions.get(0).stringExpression);
    String[][] vals = DN.explode(dnValue);
    
    if ((vars== null) || (vals==null))
    {
      return;
    }
    int min = vars.length;
    if (vals.length < min)
    {
      min = vals.length;
    }
    for (int i=0 ; i<min ; i++)
    {
      if (vars[vars.length-i-1][0].equalsIgnoreCase(vals[vals.length-i-1][0]))
      {
        // variable found
        ValueExpression v = valueExpressions.get(valueExpressions.size()-1-i);
        // no static content
        if (!v.hasStaticContent())
        {
          ctx.put(v.getExpressionVariables()[0].variable,
                  v.reverseValue(vals[vals.length-i-1][1]));
        }
      }
    }
  }
  
  /**
   * true if a join rule is available
   */
  public boolean isJoinRuleAvailable()
  {
    return joinRuleAvailable;
  }
}
