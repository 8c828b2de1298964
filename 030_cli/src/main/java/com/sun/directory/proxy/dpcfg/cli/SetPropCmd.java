/*
 * Implements the command-line subcommand that changes properties of one configuration entity. It
 * delegates entity-specific work (lookup, property definitions, name mapping) to a sub-command
 * implementation. Operands of the form `prop:value`, `prop+:value` and `prop-:value` are parsed
 * into three maps: set, add and remove. Each operand is checked against property definitions
 * filtered by the server version and the enabled compat flags. validateCmdOperands must run first
 * to initialise the server version and parse the operands. doSubcommand then reads the entity,
 * merges the parsed maps with its current values and writes every property back in one call. It
 * finally prints advisory messages about join rules, worker threads, compat flags and a required
 * restart. The parsed and merged maps are cached in fields, so later calls reuse the first result
 * instead of re-parsing.
 */
package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.common.DN;
import com.sun.directory.proxy.dpcfg.cli.impl.JDBCDataViewSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.JoinDataViewSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.LDAPDataViewSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.LDIFDataViewSubCommandImpl;
import com.sun.directory.proxy.dpcfg.context.ContextI18N;
import com.sun.directory.proxy.dpcfg.context.JDBCDataViewEntity;
import com.sun.directory.proxy.dpcfg.context.JoinDataViewEntity;
import com.sun.directory.proxy.dpcfg.context.LDAPDataViewEntity;
import com.sun.directory.proxy.dpcfg.context.LDIFDataViewEntity;
import com.sun.directory.proxy.dpcfg.context.ServerEntity;
import com.sun.directory.proxy.dpcfg.generic.AbstractPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.AliasDefaultValueProvider;
import com.sun.directory.proxy.dpcfg.generic.BooleanPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.CompatFlagAttr;
import com.sun.directory.proxy.dpcfg.generic.CompositePropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DNPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DefaultValueProviderVisitor;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyUnknownException;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.InheritedDefaultValueProvider;
import com.sun.directory.proxy.dpcfg.generic.NullDefaultValueProvider;
import com.sun.directory.proxy.dpcfg.generic.PropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyOption;
import com.sun.directory.proxy.dpcfg.generic.RealDefaultValueProvider;
import com.sun.directory.proxy.dpcfg.generic.SuitableVersions;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * A subcommand whose behaviour is driven by the delegate passed to the constructor. When that
 * delegate is a ListableEntitySubCommandImpl, the operand list begins with one or more entity name
 * operands before the property operands, and every operand-handling method skips or reads them
 * first.
 */
public class SetPropCmd extends AbstractDpcfgCmd {
    /**
     * The text of the <code>help-token-operand-value-name-prop</code> key.
     */
    protected static final String OPERAND_PROP = I18N.getString("help-token-operand-value-name-prop");
    /**
     * The text of the <code>help-token-operand-value-name-propval</code> key.
     */
    protected static final String OPERAND_PROP_VAL = I18N.getString("help-token-operand-value-name-propval");
    /**
     * The text of the <code>help-token-operand-value-name-prop-addval</code> key.
     */
    protected static final String OPERAND_PROP_ADD_VAL = I18N.getString("help-token-operand-value-name-prop-addval");
    /**
     * The text of the <code>help-token-operand-value-name-prop-remval</code> key.
     */
    protected static final String OPERAND_PROP_REM_VAL = I18N.getString("help-token-operand-value-name-prop-remval");
    /**
     * The text of the <code>help-token-operand-value-name-val</code> key.
     */
    protected static final String OPERAND_VAL = I18N.getString("help-token-operand-value-name-val");
    
    /**
     * Holds the last informational message produced while parsing operands, for a deprecated
     * interface or an applied compat flag; each call to setInfoContextMessage replaces the
     * previous text rather than appending to it.
     */
    protected String infoContextMsg = null;

    /**
     * Entity-specific delegate supplying the entity name, the instance lookup, the filtered
     * property definitions and the external/internal property name mapping used throughout the
     * command.
     */
    private BasicEntitySubCommandImpl pimpl;
    
    /**
     * Visitor applied to a property's default value provider to detect an operand value that names
     * the default; such a value is turned into null, which the parser treats as a reset request.
     * Null and real providers leave the value unchanged, so only alias and inherited defaults can
     * be named this way.
     */
    private class DefaultValueVisitor implements DefaultValueProviderVisitor {
    	
		private String value;
		
    	public DefaultValueVisitor(String value) {
			this.value = value;
		}
		public void visit(NullDefaultValueProvider provider) {}
		public void visit(RealDefaultValueProvider provider) {}
		public void visit(AliasDefaultValueProvider provider) {
			// The operand is trimmed and lowercased before comparing with the alias name, so "
			// MyAlias " matches an alias name "myalias" and resets the property.
			if (value.trim().toLowerCase().equals(provider.getAliasName())) {
				value = null;
			}
		}
		public void visit(InheritedDefaultValueProvider provider) {
			// For an inherited default, the literal word "inherited" in any case and with
			// surrounding blanks, e.g. " Inherited ", becomes null and so means reset.
			if (value.trim().toLowerCase().equals("inherited")) {
				value = null;
			}
		}
		/**
		 * Returns either the original operand value or null when it named the default.
		 */
		public String getValue() {
			return value;
		}
    }
    /**
     * Hold the map of property to add then property to remove,
     * and the property to set 
     * computed during validateCmdOperands()
     */
    private Map completePropertyValues = null;
    /**
     * Internal property name mapped to the values to set, or to null when the property is to be
     * reset; filled by getPropertyValues only after all operands pass validation.
     */
    private Map propertyValuesToSet = null;
    /**
     * Internal property name mapped to the values to add; only multi-valued properties can appear
     * here, because add operands on single-valued properties are rejected while parsing.
     */
    private Map propertyValuesToAdd = null;
    /**
     * Internal property name mapped to the values to remove, under the same multi-valued
     * restriction as the add map.
     */
    private Map propertyValuesToRem = null;
    /**
     * Raw value text of every compat-flag operand, whether set, added or removed, later turned
     * into feature names for the compat-flag impact message.
     */
    private HashSet modifiedCompatFlags = new HashSet();
    
    /**
     * Reported through isHidden(); only the protected constructor can make it true.
     */
    private boolean isHidden = false;
    
    /**
     * Constructor
     */
    public SetPropCmd(BasicEntitySubCommandImpl pimpl) {
        // Minimum operand count is computed before any parsing so the command-line parser can
        // reject too few operands early.
        super();
        
        this.pimpl = pimpl;
        
        /*
         * If we have name operands set the minimum number
         */
        if (pimpl instanceof ListableEntitySubCommandImpl) {
            ListableEntitySubCommandImpl lpimpl = 
                (ListableEntitySubCommandImpl)pimpl;
            // Name operands plus at least one property operand: with one name operand the minimum
            // is 2, with none (non-listable delegate) it is 1.
            setOperandMinCount(lpimpl.getNameOperandCount() + 1);
            
        } else {
            setOperandMinCount(1);
        }
    }

    /**
     * Constructor
     */
    protected SetPropCmd(BasicEntitySubCommandImpl pimpl, boolean isHidden) {
        // Chains to the public constructor so the minimum operand count is set identically, then
        // records the hidden flag.
        this(pimpl);
        this.isHidden = isHidden;
    }
    public boolean isHidden() {
    	return isHidden;
    }
    /* ********************************************************************** *
     * 
     *                      DpcfgCmd API methods
     *
     * ********************************************************************** */
    /**
     * Retrieve the synopsys operands 
     */
    protected String getSynopsisOperands() {
        // Builds e.g. "NAME prop:val [prop:val...]" for a listable delegate with one name operand,
        // or just "prop:val [prop:val...]" otherwise.
        StringBuffer sb = new StringBuffer();
        
        /*
         * If we have name operands print them
         */
        if (pimpl instanceof ListableEntitySubCommandImpl) {
            ListableEntitySubCommandImpl lpimpl = 
                (ListableEntitySubCommandImpl)pimpl;
            for (int i = 0; i < lpimpl.getNameOperandCount(); i++) {
                sb.append(lpimpl.getNameOperandSynopsis(i));
                sb.append(" ");
            }
        }
        
        sb.append(OPERAND_PROP_VAL + " [" + OPERAND_PROP_VAL + "...]");
        return sb.toString();
    }

    /**
     * Retrieve the synopsys options 
     */
    protected String getSynopsisOptions()
    {
        // The subcommand defines no options of its own, so its synopsis contributes no option
        // text.
        return "";
    }

    protected void doSubcommand() throws CmdException {
        
        // The connection context is obtained outside the try so that the finally block always
        // releases it, even when validation of the request fails.
        DirContext dirContext = getLDAPConnectionContext();
        
        // Lets the base class verify the request against the delegate before any entity is read.
        checkRequest(pimpl);
        
        try {
            /*
             * Get the name of the object to set properties on.
             */
            String name = null;
            if (pimpl instanceof ListableEntitySubCommandImpl) {
                ListableEntitySubCommandImpl lpimpl = 
                    (ListableEntitySubCommandImpl)pimpl;
                Iterator operandsIterator = getOperands().iterator();
                // Skips all name operands except the last one, so the last name operand is the
                // entity name; with two name operands the first is skipped and the second is
                // returned.
                for (int i = 0; i < lpimpl.getNameOperandCount() - 1; i++) {
                    operandsIterator.next();
                }
                name = (String)operandsIterator.next();
            }

            try { 
            	/*
            	 * Get the entity instance to set properties on.
            	 */
            	displayVerboseMessage(I18N.getString("info-task-starting"));
            	Entity entity;
            	try {
            		// The delegate receives the whole operand iterator plus the extracted name and
            		// returns the entity instance read from the server.
            		entity = pimpl.getInstance(dirContext, 
            				getOperands().iterator(), 
            				name);
            	} catch (EntityReadFailureException e) {
            		displayVerboseErrorMessage(I18N.getString("warning-entity-read-failure", ContextI18N.getEntityName(e.getEntity().getEntityID())));
            		
            		// If the merged values have not been computed yet, no property can be excused
            		// from the read failure, so the exception is rethrown unchanged.
            		if (completePropertyValues == null) {
            			throw e;
            		}
            		// May be it's possible to continue if e's propertyExceptions concern properties to set value
            		Set propertyNames = completePropertyValues.keySet();
            		// We may continue if prop exceptions are included in propertyNames
            		Iterator iterator = e.getPropertyExceptions().iterator();
            		// The partial read is accepted only if every failing property is one this
            		// command is about to overwrite; a single failure on any other property
            		// rethrows.
            		while (iterator.hasNext()) {
            			PropertyException pe = (PropertyException)iterator.next();
            			PropertyDefinition pd = pe.getPropertyDefinition();
            			if (!propertyNames.contains(pd.getName())) {
            				throw e;
            			}
            		}
            		// Continue with the partially read entity carried by the exception, since its
            		// broken properties will be replaced anyway.
            		entity = e.getEntity();
            		displayVerboseErrorMessage(I18N.getString("warning-entity-read-failure-ok"));
            	}
            	// The numeric server version is used to filter property definitions, while the
            	// full version string is checked for "6.0" when deciding on join-view checks.
            	String serverVersionRef = getServerVersionNumber();
                String serverVersion = getServerVersion();
                
            	/*
                 * Get the filtered set of property definitions for the entity.
                 */
            	Set compatFlagsEnabled = getCompatFlagsEnabled();
            	// Only properties valid for this server version and the enabled compat flags are
            	// present in this map; parsing already rejected any others.
            	Map propertyDefinitions = pimpl.getEntityPropertyDefinitions(serverVersionRef, compatFlagsEnabled);

            	// Returns the cached maps built during validateCmdOperands; parses again only if
            	// they are still null.
            	getPropertyValues(propertyDefinitions);
            	// Merges add, remove and set maps with the entity's current values and caches the
            	// result in completePropertyValues, which the loop below iterates.
            	getCompletePropertyValues(entity);
            	
            	Iterator propertyIterator = completePropertyValues.keySet().iterator();
            	
            	displayVerboseMessage(I18N.getString("info-task-setting-properties"));
            	
            	// Becomes true when any setPropertyString call reports that the change needs a
            	// restart.
            	boolean requiresRestart = false;
            	while (propertyIterator.hasNext()) {
            		String propertyName = (String)propertyIterator.next();
            		String[] strings = null;
            		
            		// Every name in completePropertyValues came from this same filtered definition
            		// map, so the lookup is expected to succeed.
            		AbstractPropertyDefinition pd =
            			(AbstractPropertyDefinition)propertyDefinitions.get(propertyName);
            		
            		// outputs additional message when join-rule-control-enabled is modified
            		if (propertyName.equals("join-rule-control-enabled"))
            		{
    		            //completePropertyValues (Map) Key=internal name
            			
            			// requested value : displayed in any case  
            			Iterator propvalues = ((Collection)completePropertyValues.get(propertyName)).iterator();
            			// A malformed boolean raises NumberFormatException, which is swallowed
            			// here so only the informational message is skipped.
            			try
            			{
            				// default value 
           
            				Boolean booleanFlagVal = (Boolean)pd.getDefaultValue();
            				// An empty collection means the property is being reset, so the
            				// default value decides which message is shown.
            				if (propvalues.hasNext())
            					booleanFlagVal = BooleanPropertyDefinition.valueOf((String)propvalues.next());
            				String flagValue = booleanFlagVal.toString();
            				// True explains that join rules are taken from the join view and
            				// ignored on secondary views; false explains the opposite, naming this
            				// view.
            				if (booleanFlagVal.equals(Boolean.TRUE))
            				{	
            					String msg = I18N.getString("info-impact-join-rule-control-on-join-view", "join-rule-control-enabled", flagValue,name);
            					msg += "\n";
            					msg += I18N.getString("info-property-on-secondary-view-ignored","dn-join-rule","filter-join-rule");
            					displayNonVerboseMessage(msg);
            				}
            				else
            				{
            					String msg =  I18N.getString("info-impact-join-rule-control-on-secondary-view", "join-rule-control-enabled", flagValue, name);
            					msg += "\n";
            					msg +=  I18N.getString("info-property-on-view-ignored","dn-join-rule","filter-join-rule", name);
            					displayNonVerboseMessage(msg);
            				}
            			}catch (NumberFormatException nfe){}
            		}
            		
            		// if value of 'dn-join-rule' or 'filter-join-rule' is changing
            		// we must look whether this view is involved in a join view 
            		if (propertyName.equals("dn-join-rule") ||
            				propertyName.equals("filter-join-rule"))
            		{
            			//completePropertyValues (Map) Key=internal name
            			
            			String externalJoinRuleName = "dn-join-rule";
            			// The name reported to the user equals the internal property name, either
            			// dn-join-rule or filter-join-rule.
            			if (propertyName.equals("filter-join-rule"))
            			{
            				externalJoinRuleName = "filter-join-rule";
            			}
            			// requested value
            			Iterator propvalues = ((Collection)completePropertyValues.get(propertyName)).iterator();
            			
            			// value of  join rule on view 
            			String ruleValue = (String)pd.getDefaultValue();
            			// The first requested value wins; a reset (empty collection) leaves the
            			// definition default, which may be null.
            			if (propvalues.hasNext())
            				ruleValue = (String)propvalues.next();
            							
            			// The join-rule consistency checks below apply only when the modified
            			// entity is one of the four data view kinds.
            			if (pimpl instanceof JoinDataViewSubCommandImpl ||
            					pimpl instanceof LDAPDataViewSubCommandImpl ||
            					pimpl instanceof JDBCDataViewSubCommandImpl ||
            					pimpl instanceof LDIFDataViewSubCommandImpl)
            			{
            				// it is a Join view or other views
            				if (serverVersion.indexOf("6.0") == -1)
            				{
            				// server version is not 6.0
            				String[] joinViewNames = JoinDataViewEntity.listInstances(dirContext);
            				// Reached only when the server version string does not contain "6.0";
            				// every join view is read so its secondary view and flag can be
            				// compared with this view.
            				Entity[] joinViewEntities = new Entity[joinViewNames.length] ;
            				JoinDataViewSubCommandImpl[] joinViewPimpl = new JoinDataViewSubCommandImpl[joinViewNames.length];
            				HashSet propToRead = new HashSet();
            				propToRead.add("secondary-view");
            				propToRead.add("primary-view");
            				propToRead.add("join-rule-control-enabled");
            				// Iterator over the three property names needed from each join view,
            				// handed to getInstance together with the join view name.
            				Iterator operandIterator = propToRead.iterator();
            				PropertyDefinition pd_join_rule_flag =
            					(PropertyDefinition)propertyDefinitions.get("join-rule-control-enabled");
            				// A non-join delegate has no join-rule-control-enabled definition, so
            				// the definition is taken from a fresh join data view delegate with
            				// the same version and flags.
            				if (!(pimpl instanceof JoinDataViewSubCommandImpl))
            				{
            					Map joinDataViewPropertyDefinitions =
            						(new JoinDataViewSubCommandImpl()).getEntityPropertyDefinitions(serverVersionRef, compatFlagsEnabled);
            					pd_join_rule_flag =
            						(PropertyDefinition)joinDataViewPropertyDefinitions.get("join-rule-control-enabled");
            				}
            				for (int k = 0 ; k < joinViewNames.length ; k++)
            				{	
            					String joinName = joinViewNames[k];
            					joinViewPimpl[k] = new JoinDataViewSubCommandImpl();
            					joinViewEntities[k] = 
            						joinViewPimpl[k].getInstance(dirContext,
            							operandIterator,
            							joinName);
            				}

            				// Look for join views whose secondary-view names this entity, compared
            				// case-insensitively.
            				for (int k = 0 ; k < joinViewEntities.length ; k++)
            				{
            					Entity joinEntity = joinViewEntities[k];
            					String secondaryViewName =
            						(String)joinEntity.getProperty("secondary-view");
            					if (secondaryViewName.equalsIgnoreCase(name))
            					{
            						Boolean flagViewVal =
            							(Boolean)joinEntity.getProperty("join-rule-control-enabled");
            						// An unset flag on the join view falls back to the join view
            						// definition's default.
            						if (flagViewVal == null)
            							flagViewVal = (Boolean)pd_join_rule_flag.getDefaultValue();

            						// If this command also sets join-rule-control-enabled, the
            						// first requested value replaces the join view's flag in the
            						// check.
            						if (completePropertyValues.containsKey("join-rule-control-enabled"))
            						{
            							// join-rule-control-enabled is set on entity view
            							Iterator propvaluesfromCLI = ((Collection)completePropertyValues.get("join-rule-control-enabled")).iterator();
               							if (propvaluesfromCLI.hasNext())
               								flagViewVal = BooleanPropertyDefinition.valueOf((String)propvaluesfromCLI.next());
            						}
            						// When the join view controls the join rule, changing the rule
            						// on its secondary view is refused with an exception. The
            						// message shows the command to run on the join view instead,
            						// e.g. "<command> set-join-data-view-prop J
            						// dn-join-rule:<rule>".
            						if (flagViewVal)
            						{
            							// join-rule-control-enabled is enabled on a join view using this view
            							// as secondary view: fail with a message explaining how to set
            							// the join rule on that join view
            							String msg =  I18N.getString("state-join-view-of-secondary-view-name",name,joinViewNames[k]);
            							msg += "\n";
            							msg += I18N.getString("state-property-value-of-entity-is", "join-rule-control-enabled", flagViewVal.toString(), joinViewNames[k]);
            							msg += "\n";
            							String ruleValueToSetOnJoin = ruleValue;
            							// A reset rule is shown as an empty value after the colon
            							// in the suggested command.
            							if (ruleValueToSetOnJoin == null)
            								ruleValueToSetOnJoin = "";
            							msg += I18N.getString("guide-cmd-to-run-for-server-update-conf",getClipParser().getCommandName()+" "+"set-join-data-view-prop"+" "+joinViewNames[k]+" "+externalJoinRuleName+":"+ruleValueToSetOnJoin);
            							throw new CmdInvalidEntityStateException(msg);
            						}
            					}
            				}
            				
            				// When the modified entity is itself a join view, a false flag means
            				// the rule actually lives on its secondary view, so guidance is
            				// displayed instead of failing.
            				if (pimpl instanceof JoinDataViewSubCommandImpl)
            				{
            					// the entity is a join view currently being modified
            					// if join-rule-control-enabled is false on the current join view
            					// displays additional message explaining how to set join rule on secondary-view
            					Boolean flagVal = (Boolean)entity.getProperty("join-rule-control-enabled");
            					// Same resolution order as for secondary views: the stored flag,
            					// then the definition default, then any value given on this
            					// command line.
            					if (flagVal == null)
            						flagVal = (Boolean)pd_join_rule_flag.getDefaultValue();
            					if (completePropertyValues.containsKey("join-rule-control-enabled"))
            					{
            						// join-rule-control-enabled is set on entity view
            						Iterator propvaluesfromCLI = ((Collection)completePropertyValues.get("join-rule-control-enabled")).iterator();
            						if (propvaluesfromCLI.hasNext())
            							flagVal = BooleanPropertyDefinition.valueOf((String)propvaluesfromCLI.next());
            					}
            					if (!flagVal)
            					{	
            						String msg =  I18N.getString("state-property-value-of-join-view-is", "join-rule-control-enabled", flagVal.toString(),name);
            						msg += "\n";
            						String secondaryView = (String)entity.getProperty("secondary-view");
            						msg += I18N.getString("state-join-view-of-secondary-view-name",secondaryView,name);
            						msg += "\n";
            						
            						// secondary-view : read type of the secondary view 
            						//LDAP/JDBC/LDIF/JOIN
            						// to know which command (set-ldap/jdbc/ldif/join-data-view-prop) to recommand 
            						// to run on console in order to modify secondary-view
            						
            						String[] ldapViewNames = LDAPDataViewEntity.listInstances(dirContext);
            						String[] ldifViewNames = LDIFDataViewEntity.listInstances(dirContext);
            						String[] jdbcViewNames = JDBCDataViewEntity.listInstances(dirContext);

            						// Type codes: -1 not found, 0 LDAP, 1 LDIF, 2 JDBC, 3 join.
            						// Each loop condition stops as soon as a type is found, so the
            						// first list containing the name wins.
            						int secondaryType = -1 ;
            						int pos;
            						for (pos = 0 ; (secondaryType < 0 && pos < ldapViewNames.length) ; pos++)
            						{
            							if (ldapViewNames[pos].equalsIgnoreCase(secondaryView))
            								secondaryType = 0;
            						}
            						for (pos = 0 ; (secondaryType < 0 && pos < ldifViewNames.length) ; pos++)
            						{
            							if (ldifViewNames[pos].equalsIgnoreCase(secondaryView))
            								secondaryType = 1;
            						}
            						for (pos = 0 ; (secondaryType < 0 && pos < jdbcViewNames.length) ; pos++)
            						{
            							if (jdbcViewNames[pos].equalsIgnoreCase(secondaryView))
            								secondaryType = 2;
            						}
            						for (pos = 0 ; (secondaryType < 0 && pos < joinViewNames.length) ; pos++)
            						{
            							if (joinViewNames[pos].equalsIgnoreCase(secondaryView))
            								secondaryType = 3;
            						}
            						// Stays as the generic placeholder text when the secondary
            						// view is not found in any list.
            						String subcmdName = "set-xxx-data-view-prop";
            						switch (secondaryType){
            						case 0:
            							subcmdName = "set-ldap-data-view-prop";
            							break;
            						case 1:
            							subcmdName = "set-ldif-data-view-prop";
            							break;
            						case 2:
            							subcmdName = "set-jdbc-data-view-prop";
            							break;
            						case 3:
            							subcmdName = "set-join-data-view-prop";
            							break;
            						default :
            							break;
            						}
            						String ruleValueToSetOnView = ruleValue;
            						if (ruleValueToSetOnView == null)
            							ruleValueToSetOnView = "";
            						msg += I18N.getString("guide-cmd-to-run-for-server-update-conf",getClipParser().getCommandName()+" "+subcmdName+" "+secondaryView+" "+externalJoinRuleName+":"+ruleValueToSetOnView);

                                    displayNonVerboseMessage(msg);							
            					}
            				}
            				}
            			}
            		}
                
            		// Unordered properties were merged into a Set and ordered ones into an
            		// ArrayList, so the cast must match how getCompletePropertyValues built the
            		// collection.
            		if (!pd.isOptionSet(PropertyOption.ORDER_MULTI_VALUED) &&
            				!pd.isOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED)) {
	            		Set values = (Set)completePropertyValues.get(propertyName);
	            		// Only properties never placed in the map yield null here; in that case
	            		// strings stays null and is passed as such.
	            		if (values != null) {
	            			strings = (String[])values.toArray(new String[values.size()]);
	            		}
            		} else {
	            		ArrayList values = (ArrayList)completePropertyValues.get(propertyName);
	            		if (values != null) {
	            			strings = (String[])values.toArray(new String[values.size()]);
	            		}
            		}
	                // Each property is set on the local entity; the return value reports whether
	                // that change requires a restart.
	                if (entity.setPropertyString(propertyName, strings)) {
	                	requiresRestart = true;
	                }
            	}
            	// All changes are sent to the server in one write after the loop; an exception
            	// raised earlier means nothing is written.
            	entity.writePropertiesToServer();
            
            	// if number-of-worker-threads is strictly more than 5000, we must warn user about
            	// server behaviour (with recommandations)
            	if(completePropertyValues.containsKey("number-of-worker-threads")) {
            		// The first requested value is parsed as an int; e.g. 6000 shows the warning,
            		// while exactly 5000 does not.
            		Iterator requestedWorkerThreadIterator = ((Collection)completePropertyValues.get("number-of-worker-threads")).iterator();
            		if (requestedWorkerThreadIterator.hasNext())
            		{	            	
            			String requestedWorkerThread = (String)requestedWorkerThreadIterator.next();
            			if (Integer.parseInt(requestedWorkerThread) > 5000)
            			{
            				String msg = I18N.getString("info-impact-worker-thread-too-large", requestedWorkerThread);
            				displayNonVerboseMessage(msg);
            			}
            		}
            	}

            	// Display additional message when compat-flag are modified
            	// the display concerns properties that can be adjusted by processing this compat-flag
            	if(completePropertyValues.containsKey("compat-flag")) {
            		
            		// Joins the resulting compat-flag values with ", ", e.g. ["a", "b"] gives "a,
            		// b"; an empty collection gives "".
            		Collection newCompatFlags = (Collection)completePropertyValues.get("compat-flag");
            		String newCompatFlagsString = "";
            		Iterator it = newCompatFlags.iterator();
            		
            		while (it.hasNext()) {
            			String flagName = (String)it.next();
            			newCompatFlagsString += flagName;
            			if (it.hasNext()) {
            				newCompatFlagsString += ", ";
            			}
            		}
            		
            		String modifiedflagNamesString="";
            		// With flags still present, the message lists the feature of every flag named
            		// on the command line; when the result is empty, the pattern-matching feature
            		// of ServerEntity.CompatFlag.PATTERN_MATCHING_ALGO_6 is reported instead.
            		if (!newCompatFlagsString.equals("")) {
            			Iterator modifiedIt = modifiedCompatFlags.iterator();
            			
            			while (modifiedIt.hasNext()) {
            				String flagName = (String)modifiedIt.next();
            				modifiedflagNamesString += CompatFlagAttr.extractFeatureFromCompatFlagName(flagName);
            				if (modifiedIt.hasNext()) {
            					modifiedflagNamesString += ", ";
            				}
            			}
            		} else {
            			modifiedflagNamesString = CompatFlagAttr.extractFeatureFromCompatFlagName(ServerEntity.CompatFlag.PATTERN_MATCHING_ALGO_6.toString());
            		}
            		// displays additional information if necessary 
            		String msg = I18N.getString("info-impact-compat-flag","compat-flag",newCompatFlagsString);
            		msg += "\n";
            		// A comma means several features were listed, which selects the plural wording
            		// of the message.
            		if (modifiedflagNamesString.indexOf(",") != -1)
            		{
            			msg += I18N.getString("info-impact-compat-flag-properties-adjusted-values",modifiedflagNamesString);
            		}
            		else
            			msg += I18N.getString("info-impact-compat-flag-properties-adjusted",modifiedflagNamesString);
  
            		
            		msg += "\n";
            		msg += I18N.getString("info-impact-compat-flag-properties-adjusted-approximately");
            		displayNonVerboseMessage(msg);
            	}

            	// A restart flag from a property change is confirmed by reading
            	// is-restart-required from the server entity before the message is shown.
            	if (requiresRestart) {
            		Entity serverEntity = new ServerEntity(dirContext);
            		Boolean restartVal =
            			(Boolean)serverEntity.getProperty("is-restart-required");
            		if ((null != restartVal) &&
                        restartVal.equals(Boolean.TRUE)) {
            			displayNonVerboseMessage(I18N.getString("info-requires-restart"));
            		}
            	}
            	displayVerboseMessage(I18N.getString("info-task-complete"));
            } catch (EntityPropertyUnknownException e) {
            	// Any unknown property reaching this point is wrapped in an unchecked exception.
            	throw new RuntimeException(e);
            } catch (EntityReadFailureException e) {
                // The remaining handlers translate configuration and naming exceptions into
                // command exceptions with user-facing text.
                throw new CmdEntityReadFailureException(e);
            } catch (EntityPropertyDependencyException e) {
            	String msg = I18N.getString("exception-entity-dependency-failure-set",
            			ContextI18N.getEntityName(getEntityName()),
            			getName());
            	throw new CmdEntityPropertyDependencyException(e,msg);
            
            } catch (PropertyException e) {
                String cliMessage = DpcfgUtil.buildMessage(e, pimpl);
                throw new CmdPropertyException(e, cliMessage);
            } catch (NameNotFoundException e) {
                String entityName = ContextI18N.getEntityName(pimpl.getEntityName());

                // With an entity name, the message key is built from the entity name, e.g.
                // "error-x-does-not-exist" for entity "x"; otherwise a generic not-found message
                // is used.
                if (name != null) {
                    throw new CmdInvalidEntityStateException(
                        I18N.getString(
                            "error-" + pimpl.getEntityName() + "-does-not-exist", name));
                } else {
                    throw new CmdInvalidEntityStateException(
                        I18N.getString("exception-syntax-entity-not-found",
                                entityName));
                }
            } catch (NamingException e) {
                throw new CmdNamingException(e, getHostName(), getPortNumber());
            } catch (VersionException e) {
                throw new CmdVersionException(e, getHostName(), getPortNumber());
            }
        } finally {
            // Runs on success and on every exception path, pairing with getLDAPConnectionContext
            // above.
            releaseLdapConnection();
        }
    }
    
    /**
     * get Complete Property Values
     * value to add to + value to set - value to remove
     * if values are not yet computed computed it
     * @throws CmdSyntaxException 
     * @throws CmdInvalidEntityStateException 
     */
    private Map getCompletePropertyValues(Entity entity)
    	 throws CmdSyntaxException, CmdInvalidEntityStateException {
    	
    	// Computed once per command; later calls, including the one in doSubcommand, return the
    	// cached map.
    	if (completePropertyValues == null) {
    		HashMap propertyValues = new HashMap();
    	
    		String serverVersionRef = getServerVersionNumber();
    		Set compatFlagsEnabled = getCompatFlagsEnabled();
            Map propertyDefinitions =
                pimpl.getEntityPropertyDefinitions(serverVersionRef, compatFlagsEnabled);
            
            // Parses the operands only if validateCmdOperands has not already filled all three
            // maps.
            if (propertyValuesToAdd == null || propertyValuesToRem == null || 
        			propertyValuesToSet == null) {
            	getPropertyValues(propertyDefinitions);
            }
            
            /*
             * For every property delete and add where they are not empty
             * then remove the delete ones and add the add ones.
             */
            Set allInternalNames = new HashSet();
            // Each property named in any of the three maps is processed exactly once thanks to the
            // Set.
            allInternalNames.addAll(propertyValuesToAdd.keySet());
            allInternalNames.addAll(propertyValuesToRem.keySet());
            allInternalNames.addAll(propertyValuesToSet.keySet());
            Iterator it = allInternalNames.iterator();
            
            while (it.hasNext()) {
                String internalPropName = (String)it.next();
                
                PropertyDefinition pd = 
                    (PropertyDefinition)propertyDefinitions.get(internalPropName);
                
                // The stored value, or the definition default when nothing is stored, forms the
                // base for add and remove.
                Object currentPropValues = entity.getProperty(internalPropName);
                String externalPropName = 
                    pimpl.internalNameToExternalName(internalPropName);
                
                /*
                 * Add default values to current property values
                 */
                if (currentPropValues == null) {
                    currentPropValues = pd.getDefaultValue();
                }
                
                Object values = null;
                /*
                 * For add and remove only dealing with multi-valued property so 
                 * we are dealing with collection
                 */
                if (currentPropValues == null || currentPropValues instanceof Collection) {
                    // Only collections, or no value at all, enter add/remove handling; a single
                    // value skips to the set step, which is fine because add and remove were
                    // already limited to multi-valued properties.
                    Collection convertedCurrentPropValues = new ArrayList();
                    
                    /*
                     * Copy the values because we don't want the currentPropValues to 
                     * be modified in the entity itself
                     */
                    if (currentPropValues != null) {
	                    Iterator currentIt = ((Collection)currentPropValues).iterator();
	                    while (currentIt.hasNext()) {
	                        Object obj = currentIt.next();
	                        // Each current value is converted to a new String so it compares equal
	                        // to the String operands and the entity's own collection is never
	                        // changed.
	                        obj = new String(obj.toString());
	                        convertedCurrentPropValues.add(obj);
	                    }
	                    currentPropValues = convertedCurrentPropValues;
                    }
                    
                    // Add and remove start from the current values copied into a HashSet for
                    // unordered properties or an ArrayList for ordered ones, keeping the existing
                    // order.
                    if (propertyValuesToAdd.containsKey(internalPropName) ||
                    		propertyValuesToRem.containsKey(internalPropName)) {
	                    /*
	                     * To add and remove - add the current values as a basis.
	                     */
	                   if (propertyValues.containsKey(internalPropName)) {
	                        values = 
	                        	(Collection)propertyValues.get(internalPropName);
	                    } else {
	                        if (currentPropValues != null) {
	                            if (!pd.isOptionSet(PropertyOption.ORDER_MULTI_VALUED) &&
	                                    !pd.isOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED)) {
		                            values = new HashSet((Collection)currentPropValues);
	                            } else {
		                            values = new ArrayList((Collection)currentPropValues);
	                            }
	                        }
	                        // With no current value at all, the merge starts from an empty
	                        // collection of the matching kind.
	                        if (values == null) {
	                            if (!pd.isOptionSet(PropertyOption.ORDER_MULTI_VALUED) &&
	                                    !pd.isOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED)) {
		                            values = new HashSet();
	                            } else {
		                            values = new ArrayList();
	                            }
	                        }
	                    }
                    }
                   
                    /*
                     * Add the property values to add to the current values
                     */
                    if (propertyValuesToAdd.containsKey(internalPropName)) {
		                Collection valuesToAdd = 
		                	(Collection)propertyValuesToAdd.get(internalPropName);
		                Iterator addIt = valuesToAdd.iterator();
		                while (addIt.hasNext()) {
		                    Object obj = addIt.next();
		                    // DN values are compared by meaning rather than text: adding
		                    // "cn=foo,o=bar" when "CN=foo,O=bar" is stored fails as a duplicate.
		                    if (pd instanceof DNPropertyDefinition) {
		                        DN dnToAdd = new DN((String)obj);
		                        if (currentPropValues != null) {
			                        Iterator existingIt = 
			                        	((Collection)currentPropValues).iterator();
			                        while (existingIt.hasNext()) {
			                            String existingDNString = (String)existingIt.next();
			                            DN existingDN = new DN(existingDNString);
			                            if (dnToAdd.equals(existingDN)) {
			                                String msg = 
			                                	I18N.getString(
			                                			"state-property-value", 
			                                			externalPropName,
		                                			(String)obj); 
			                                msg += "\n";
			                                msg +=
			                                	I18N.getString(
			                                	"exception-property-value-cannot-be-added-exception",	
			                                			(String)obj);
			                                throw new CmdInvalidEntityStateException(msg);
			                            }
			                        }
		                        }
		                    } else {
		                        // Non-DN values must not already be present as equal strings; a
		                        // duplicate add aborts the whole command with a state error.
		                        if (currentPropValues != null && 
		                        		((Collection)currentPropValues).contains(obj)) {
	                                String msg = 
	                                	I18N.getString(
	                                			"state-property-value", 
	                                			externalPropName,
                                			(String)obj); 
	                                msg += "\n";
	                                msg +=
	                                	I18N.getString(
	                                	"exception-property-value-cannot-be-added-exception",	
	                                			(String)obj);
                                    throw new CmdInvalidEntityStateException(msg);
		                        }
		                    }
		                    ((Collection)values).add(obj);
		                }
                    }
                    
                    /*
                     * Remove the property values from the current values
                     */
                    if (propertyValuesToRem.containsKey(internalPropName)) {
		                Collection valuesToRemove = 
		                	(Collection)propertyValuesToRem.get(internalPropName);
		                Iterator removeIt = valuesToRemove.iterator();
		                while (removeIt.hasNext()) {
		                    Object obj = removeIt.next();
		                    /*
		                     * You can be sent a DN and the actual value in the server instead
		                     * to be actually removed might be different because DN won't be compared based on 
		                     * their string values but their semantic values 
		                     * (i.e "CN=foo,O=bar" is the same thing as "cn = foo, o= bar")
		                     */
		                    Object objToRemoveFromServer = null;
		                    // For DN removal, the stored spelling equal in meaning is located so
		                    // that the exact server string is what gets removed.
		                    if (pd instanceof DNPropertyDefinition) {
		                        DN dnToRemove = new DN((String)obj);
		                        if (currentPropValues != null) {
			                        Iterator existingIt = 
			                        	((Collection)currentPropValues).iterator();
			                        while (existingIt.hasNext() && objToRemoveFromServer == null) {
			                            String existingDNString = (String)existingIt.next();
			                            DN existingDN = new DN(existingDNString);
			                            if (dnToRemove.equals(existingDN)) {
			                                objToRemoveFromServer = existingDNString;
			                            }
			                        }
		                        }
		                        // Removing a DN that is not stored in any spelling is an error,
		                        // not a no-op.
		                        if (objToRemoveFromServer == null) {
		                            String msg = 
		                            	I18N.getString(
		                            			"state-property-value-does-not-exist", 
		                            			(String)obj,
		                            			externalPropName);
	                                msg += "\n";
	                                msg +=
	                                	I18N.getString(
	                                			"exception-property-value-cannot-be-removed-exception",
	                                            (String)obj);
		                            throw new CmdInvalidEntityStateException(msg);
		                        }
	                            ((Collection)values).remove(objToRemoveFromServer);
		                    } else {
		                    	// A plain value cannot be removed when the property has neither a
		                    	// stored nor a default value.
		                    	if (currentPropValues == null) {
		                    		String msg = 
		                            	I18N.getString(
		                            			"state-property-value-does-not-exist", 
		                            			(String)obj,
                            					externalPropName);
	                                msg += "\n";
	                                msg +=
	                                	I18N.getString(
	                                			"exception-property-value-cannot-be-removed-exception",
	                                            (String)obj);
		                            throw new CmdInvalidEntityStateException(msg);
		                    	}
		                        Iterator existingIt = 
		                        	((Collection)currentPropValues).iterator();
		                        // The first equal stored value is selected; no match raises the
		                        // same does-not-exist error.
		                        while (existingIt.hasNext() && objToRemoveFromServer == null) {
		                        	Object existingObject = existingIt.next();
		                            if (obj.equals(existingObject)) {
		                            	objToRemoveFromServer = existingObject;
		                            }
		                        }
		                        if (objToRemoveFromServer == null) {
		                            String msg = 
		                            	I18N.getString(
		                            			"state-property-value-does-not-exist", 
		                            			(String)obj,
                            					externalPropName);
	                                msg += "\n";
	                                msg +=
	                                	I18N.getString(
	                                			"exception-property-value-cannot-be-removed-exception",
	                                            (String)obj);
		                            throw new CmdInvalidEntityStateException(msg);
		                        }	    
		                    }
	                        /*
	                         * Remove the value from the resulting values (values)
	                         */
		                    ((Collection)values).remove(objToRemoveFromServer);
		                }
                    }                    
                }
                
                /*
                 * Replace the values by the property values to set
                 */
                if (propertyValuesToSet.containsKey(internalPropName)) {
                    // A set request discards the merged base and starts from a fresh collection of
                    // the kind the property's ordering requires.
                    if (!pd.isOptionSet(PropertyOption.ORDER_MULTI_VALUED) &&
                    		!pd.isOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED)) {
                    	values = new HashSet();
                    } else {
                    	values = new ArrayList();
                    }
	                Collection valuesToSet = (Collection)propertyValuesToSet.get(internalPropName);
	                // A null entry means reset, which leaves the new collection empty;
	                // doSubcommand then sends an empty array for that property.
	                if (valuesToSet != null) {
		                Iterator setIt = valuesToSet.iterator();
		                while (setIt.hasNext()) {
		                    ((Collection)values).add(setIt.next());
		                }
	                }
                }

                // Stores the merged collection, which may be null only for a property that was
                // neither a collection nor set.
                propertyValues.put(internalPropName, values);
            }
            // Assigned only after every property merged without error, so a failure leaves the
            // cache null and a later call recomputes it.
            completePropertyValues = propertyValues;
    	}
    	
        return completePropertyValues;
    }
    
    /**
     * Validate the subcommand options 
     */
    protected void validateCmdOptions() throws CmdException {
        
    }

    /**
     * Runs before doSubcommand so that syntax errors are reported during validation; server
     * version initialisation must come first because the definition filter depends on it.
     */
    protected void validateCmdOperands() throws CmdException
    {
    	try {
            initServerVersion(getLDAPConnectionContext());
        } catch (EntityReadFailureException e) {
            throw new CmdEntityReadFailureException(e);
        } catch (NamingException e) {
            // Throw an unexpected exception with a detail error message
            throw new CmdNamingException(e, getHostName(), getPortNumber());
        } catch (VersionException e)
        {
            throw new CmdVersionException(e, getHostName(), getPortNumber());
        }

    	String serverVersionRef = getServerVersionNumber();
    	Set compatFlagsEnabled = getCompatFlagsEnabled();
        Map propertyDefinitions =
        	pimpl.getEntityPropertyDefinitions(serverVersionRef, compatFlagsEnabled);
    	getPropertyValues(propertyDefinitions);
    }
    
    /**
     * Return the property values to add, to remove and to set
     * It is not the complete value, it is only what should be added, removed or set 
     * by the command line
     */
    private Map [] getPropertyValues(Map propertyDefinitions) 
    	throws CmdSyntaxException {
    	
    	// Result slots: 0 holds the add map, 1 the remove map, 2 the set map.
    	Map[] mapRes = new Map[3];
    	
    	// Parsing happens once; if the three fields are already filled, only the result array is
    	// rebuilt.
    	if (propertyValuesToSet == null || propertyValuesToAdd == null 
    			|| propertyValuesToRem == null) {
	    	Map propertiesToAdd = new HashMap();
	    	Map propertiesToRem = new HashMap();
	    	Map propertiesToSet = new HashMap();
	    	
	    	Iterator operandsIterator = getOperands().iterator();
	    	
	    	/*
             * If we have name operands skip them
             */
	    	if (pimpl instanceof ListableEntitySubCommandImpl) {
	    		ListableEntitySubCommandImpl lpimpl = 
	    			(ListableEntitySubCommandImpl)pimpl;
	    		// All name operands are skipped here, unlike doSubcommand, which reads the last
	    		// one as the entity name.
	    		for (int i = 0; i < lpimpl.getNameOperandCount(); i++) {
	    			operandsIterator.next();
	    		}
	    	}
	    
	    	while (operandsIterator.hasNext()) {
	    		String operand = (String)operandsIterator.next();
	
	    		// The first colon separates name and value, so the value itself may contain
	    		// further colons, e.g. "base-dn:o=a:b" gives value "o=a:b".
	    		int index = operand.indexOf(":");
	    		if (index < 0) {
	    			String msg = I18N.getString(
	    					"exception-operand-syntax-exception",
	    					operand,
	    					OPERAND_PROP_VAL);
	    			throw new CmdSyntaxException(msg);
	    		}
	    		
	    		int opKey;
	    		String name;
	    		String value;
	    		
	    		// "prop+:v" has its colon at index 5, so the name is substring(0,4), "prop", and
	    		// the value is "v"; "-:" is handled the same way as a removal.
	    		if (operand.indexOf("+:") != -1) {
	    			opKey = 0;
	    			name = operand.substring(0, index - 1);
	    			value = operand.substring(index + 1);
	    		} else if (operand.indexOf("-:") != -1) {
	    			opKey = 1;
	    			name = operand.substring(0, index - 1);
	    			value = operand.substring(index + 1);
	    		} else {
	    			// A plain "prop:v" sets the value; "prop:" yields an empty value that is
	    			// turned into a reset below.
	    			opKey = 2;
	    			name = operand.substring(0, index);
	    			value = operand.substring(index + 1);
	    		}	    		
        
	    		/*
	    		 * Add the compatFlag name to modifiedCompatFlags HashSet
	    		 */
	    		if (name.equals("compat-flag"))	{
	    			modifiedCompatFlags.add(value);
	    		}
	    		
	    		// An empty value becomes null, which means reset for set operands and is rejected
	    		// for add and remove.
	    		if (value.length() == 0) {
	    			value = null;
	    		}
	                
	    		// Property names are case-insensitive and trimmed before mapping to the internal
	    		// name.
	    		String cliPropertyname = name.trim().toLowerCase(); 
	    		String internalName = pimpl.externalNameToInternalName(cliPropertyname);
	    		
	    		if (internalName == null) {
	    			String msg = I18N.getString("exception-syntax-unknown-property", 
    						name);
        			throw new CmdSyntaxException(msg);
	    		}
	    		
	    		AbstractPropertyDefinition pd = 
	                (AbstractPropertyDefinition)propertyDefinitions.get(internalName);
	            // A name known to the delegate but filtered out for this server version or set of
	            // compat flags is reported as unknown.
	            if (pd == null) {
	            	throw new CmdSyntaxException(I18N.getString("exception-syntax-unknown-property", name));
	            }
	            
	            
	            // Reject the property if the server version or the enabled compat flag
	            // doesn't support it, and keep an info message if the property
	            // concerns a deprecated interface.
	            String serverVersionRef = getServerVersionNumber();
	            String serverVersion = getServerVersion();
	            
	            SuitableVersions pdSuitableVersions = pd.getSuitableVersions();
	            // For a property tied to a compat flag, the version encoded in the flag name must
	            // be covered by the property; otherwise the error suggests removing that flag with
	            // set-server-prop.
	            if (pd.isCompatFlagApplied()) {
            		String flagName = pd.getCompatFlagApplied();
            		String flagNameVersion = CompatFlagAttr.extractVersionFromCompatFlagName(flagName);
            		if (!pdSuitableVersions.cover(flagNameVersion)) 
            		{
            			String msg =  I18N.getString("state-server-compat-flag-enabled", flagName,
            					getHostName() + ":"
                                 + getPortNumber());
            			msg += "\n" + 
            			I18N.getString("info-property-exclusive-compat-flag-version", internalName,flagName);
            			msg += "\n" +
            			I18N.getString("guide-cmd-to-remove-compat-flag-for-property",getClipParser().getCommandName()+" "+"set-server-prop"+" "+"compat-flag-:"+flagName,internalName);
            			throw new CmdSyntaxException(msg);            			
            		}
            		else
            		{
            			// A covered compat flag only records an info message about the deprecated
            			// interface, keeping the operand.
            			String msg =  I18N.getString("state-server-compat-flag-enabled", flagName,
            					getHostName() + ":"
                                 + getPortNumber());
            			msg += "\n" + 
            			I18N.getString("info-property-deprecated-interface-applied", internalName);
            			setInfoContextMessage(msg);
            		}
	            }
	            else
	            {
	            	// Without a compat flag, the property must be supported by the server's
	            	// version; otherwise the error names the first release that supports it and
	            	// suggests an upgrade.
	            	if (!pdSuitableVersions.cover(serverVersionRef))
	            	{
	            		String msg = I18N.getString("state-server-version-is", getHostName() + ":"
                                + getPortNumber(), serverVersion);
                        msg += "\n" + 
                        I18N.getString("info-property-requires-a-version", internalName, "Directory Proxy Server "+pdSuitableVersions.getFirstRelease());
                        msg += "\n" +
                        I18N.getString("guide-upgrade-server",getHostName() + ":"
                                + getPortNumber());
                        throw new CmdSyntaxException(msg);
                        
	            	}
	            	// Composite properties that use a deprecated interface are accepted but leave
	            	// an info message.
	            	if (pd.isComposite()){
	            		if(((CompositePropertyDefinition)pd).isDeprecatedInterfaceApplied())
	            		{
            				String msg =  I18N.getString("state-server-version-is", getHostName() + ":"
                                + getPortNumber(), serverVersion);
                    			msg += "\n" +
                    			I18N.getString("info-property-deprecated-interface-applied", internalName);
                			setInfoContextMessage(msg);
	            		}	            	
	            	}
	            }
	    		
	            // An unknown internal name is already rejected where pd is read above, so this
	            // check rejects hidden properties.
	            if (pd.isOptionSet(PropertyOption.HIDDEN)) {
        			// Hidden properties are reported with the same unknown-property message, so
        			// they are not revealed to users.
        			String msg = 
        				I18N.getString(
        						"exception-syntax-unknown-property",
        						name);
        			throw new CmdSyntaxException(msg);
	            }
        
	            
	            // Add and remove (opKey 0 and 1) are allowed only for multi-valued properties,
	            // ordered or not.
	            if (opKey != 2 && !pd.isOptionSet(PropertyOption.MULTI_VALUED) &&
	            		!pd.isOptionSet(PropertyOption.ORDER_MULTI_VALUED) &&
	            		!pd.isOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED) ) {
	    			String msg = 
	    				I18N.getString(
	    						"exception-property-is-not-multi-valued-exception",
	    						name);
	                msg += "\n";
	                if (opKey == 0) {
		                msg +=
		                	I18N.getString("exception-syntax-prop-add-val-invalid");
	    			} else {
		                msg +=
		                	I18N.getString("exception-syntax-prop-rem-val-invalid");
	    			}
	    			throw new CmdSyntaxException(msg);
	            }
	            
	            /*
	             * A value naming the default value (alias or "inherited") resets the property
	             */
	            
	            String aliasValName = value;
	            // Runs the visitor so that a value naming the default becomes null, while
	            // aliasValName keeps the text that was typed.
	            if (value != null) {
		            DefaultValueVisitor visitor = new DefaultValueVisitor(value);
		            pd.getDefaultValueProvider().accept(visitor);
		            value = visitor.getValue();
		            // A property already marked for reset cannot receive another value in the same
		            // command, e.g. "p:" followed by "p:x"; the message depends on the operation.
		            if (propertiesToSet.containsKey(internalName)){ 
		            	if (propertiesToSet.get(internalName) == null) {
		      			String msg =  "";
		      			  		      			
		      			switch (opKey) {
						case 0:
							msg +=
								I18N.getString("exception-property-value-incompatible-1-exception",
										name);
			                msg += "\n";
							msg +=
			                	I18N.getString("exception-syntax-prop-add-set-val-invalid");
							break;
						case 1:
			                msg +=
			                	I18N.getString("exception--property-value-incompatible-1-exception",
			                			name);
			                msg += "\n";
							msg +=
								I18N.getString("exception-syntax-prop-rem-set-val-invalid");
							break;
						default:
                            msg +=
                                I18N.getString("exception-property-value-incompatible-1-exception",
                                        name);
                            break;
                  }
		      			throw new CmdSyntaxException(msg);
		            	}
		            }
	            }
	            // A null value here means reset, either from an empty value or from a named
	            // default.
	            if (value == null) {
	            	// Only set operands may reset; the property is recorded with a null entry and
	            	// the loop continues without adding values.
	            	if (opKey == 2) {
	            		
	            		if (propertiesToSet.containsKey(internalName)) {
				            Collection valuesAlreadyAskedToBeSet = 
				                (Collection)propertiesToSet.get(internalName);
				            // Resetting a property that already has values to set is an error,
				            // e.g. "p:x" followed by "p:".
				            if (valuesAlreadyAskedToBeSet != null) {
				            	String msg =  "";
				            	// opKey is 2 in this branch, so the default case builds the
				            	// message.
				            	switch (opKey) {
								case 0:
									msg +=
										I18N.getString("exception-property-value-incompatible-1-exception",
												name);
					                msg += "\n";
									msg +=
					                	I18N.getString("exception-syntax-prop-add-set-val-invalid");
									break;
								case 1:
					                msg +=
					                	I18N.getString("exception-property-value-incompatible-1-exception",
					                			name);
					                msg += "\n";
									msg +=
										I18N.getString("exception-syntax-prop-rem-set-val-invalid");
									break;
								default:

									// A null aliasValName means the user typed an empty value;
									// otherwise the message names the default-naming value as
									// exclusive.
									if (aliasValName == null) {
										msg +=
											I18N.getString("info-property-value-reset-exception",
											name);
									} else {
										msg +=
											I18N.getString("exception-property-value-is-exclusive-exception",
													aliasValName, 
													name);
									}
					                msg += "\n";
					                msg +=
					                	I18N.getString("exception-property-value-incompatible-1-exception",
					                			name);
					                break;
				            	}
				            	throw new CmdSyntaxException(msg);
				            }
				        }
	            		
	            		propertiesToSet.put(internalName, null);
	            		continue;
	            	} else {
	            		// Add or remove with a reset value always fails, with wording chosen by
	            		// whether an empty value or a default name was given.
	            		String msg =  "";
	            		if (aliasValName == null) {
		            		msg +=
		            			I18N.getString("info-property-value-reset-exception",
		            					name);
		            		msg += "\n";
                            if (opKey == 0) {
		            			msg +=
		            				I18N.getString("exception-syntax-prop-add-reset-val-invalid");
		            		} else {
		            			msg +=
		            				I18N.getString("exception-syntax-prop-rem-reset-val-invalid");
		            		}
	            		} else {
	                        msg +=
	                        	I18N.getString("exception-property-value-is-exclusive-exception",
	                        			aliasValName, 
	                        			name);
	                        msg += "\n";
                            if (opKey == 0) {
		            			msg +=
		            				I18N.getString("exception-syntax-prop-add-exclusive-val-invalid");
		            		} else {
		            			msg +=
		            				I18N.getString("exception-syntax-prop-rem-exclusive-val-invalid");
		            		}
	            		}
	                    throw new CmdSyntaxException(msg);
	            	}
	            }
	            
	            // Single-valued properties collect their values in a Set under the set map; a
	            // repeated identical value collapses into one entry.
	            if (!pd.isOptionSet(PropertyOption.MULTI_VALUED) &&
	            		!pd.isOptionSet(PropertyOption.ORDER_MULTI_VALUED) &&
	            		!pd.isOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED)) {
	                
		            Set values = (Set)propertiesToSet.get(internalName);
		            if (values == null) {
		                values = new HashSet();
		            }
		            values.add(value);
		            propertiesToSet.put(internalName, values);
	            } else {
	            	
		            Collection values = null;
		            // Unordered multi-valued properties use HashSets and ordered ones use
		            // ArrayLists, kept per operation, so repeated operands accumulate.
		            if (pd.isOptionSet(PropertyOption.MULTI_VALUED)) {
			            switch (opKey) {
			            case 0:
			                values = (HashSet)propertiesToAdd.get(internalName);
			                break;
							
			            case 1:
			                values = (HashSet)propertiesToRem.get(internalName);
			                break;
							
			            default:
			                values = (HashSet)propertiesToSet.get(internalName);
			                break;
			            }
				        if (values == null) {
				            values = new HashSet();
				        }
		            } else {
			            switch (opKey) {
			            case 0:
			                values = (ArrayList)propertiesToAdd.get(internalName);
			                break;
							
			            case 1:
			                values = (ArrayList)propertiesToRem.get(internalName);
			                break;
							
			            default:
			                values = (ArrayList)propertiesToSet.get(internalName);
			                break;
			            }
				        if (values == null) {
				            values = new ArrayList();
				        }		            	
		            }
		
		            // The value is appended and the collection stored back, creating the map entry
		            // on first use.
		            values.add(value);
		            switch (opKey) {
		            case 0:
		                propertiesToAdd.put(internalName, values);
		                break;
				
		            case 1:
		                propertiesToRem.put(internalName, values);
		                break;
				
		            default:
		                propertiesToSet.put(internalName, values);
		                break;
		            }
	            }
	    	}
    
	    	// Set cannot be combined with add or remove on the same property, e.g. "p:a" with
	    	// "p+:b" is rejected whatever the operand order.
	    	Set propNamesToSet = propertiesToSet.keySet();
	    	Iterator it = propNamesToSet.iterator();
	    	while (it.hasNext()) {
	    		String propName = (String)it.next();
	    		if (propertiesToAdd.containsKey(propName)) {
        			String msg = 
	    				I18N.getString("exception-property-value-incompatible-1-exception",
	    					propName);
	                msg += "\n";
	                msg +=
	                	I18N.getString("exception-syntax-prop-add-set-val-invalid");
	    			throw new CmdSyntaxException(msg);
	    		}
	    		if (propertiesToRem.containsKey(propName)) {
        			String msg = 
        				I18N.getString("exception-property-value-incompatible-1-exception",
	    					propName);
	                msg += "\n";
	                msg +=
	                	I18N.getString("exception-syntax-prop-rem-set-val-invalid");
	    			throw new CmdSyntaxException(msg);
	    		}
	    	}
	    	
	    	// The fields are assigned only after every operand passed, so a syntax error leaves
	    	// them null.
	    	propertyValuesToAdd = propertiesToAdd;
	    	propertyValuesToRem = propertiesToRem;
	    	propertyValuesToSet = propertiesToSet;
    	}
    	
    	// Fills the result array from the fields, so cached and freshly parsed maps are returned
    	// the same way.
    	mapRes[0] = propertyValuesToAdd;
    	mapRes[1] = propertyValuesToRem;
    	mapRes[2] = propertyValuesToSet;    	
    	
    	return mapRes;
    }
    
    private void setInfoContextMessage(String msg)
    {
    	// Stores the message in infoContextMsg, replacing any earlier one.
    	infoContextMsg = msg; 
    }
    /**
     * Returns the name of the subcommand
     */
    public String getName() {
        // The subcommand name wraps the delegate's entity name, e.g. entity "x" gives
        // "set-x-prop".
        return "set-" + pimpl.getEntityName() + "-prop";
    }
    
    /**
     * Exposes the delegate's entity name, which doSubcommand also uses when reporting dependency
     * failures.
     */
    protected String getEntityName() {
    	return pimpl.getEntityName();
    }

    /* ********************************************************************** *
     * 
     *                          Operand help methods
     * 
     * ********************************************************************** */

    /**
     * Retrieve the operand name.
     *
     * @param i the operand number.
     *
     * @return the operand name.
     */
    protected String getOperandHelpArgument(int i) {
        // Help indices first cover the name operands; later indices are shifted down, so with one
        // name operand index 1 becomes 0 and returns the prop:val token.
        if (pimpl instanceof ListableEntitySubCommandImpl) {
            ListableEntitySubCommandImpl lpimpl = 
                (ListableEntitySubCommandImpl)pimpl;
            if (i < lpimpl.getNameOperandCount()) {
                return lpimpl.getNameOperandSynopsis(i);
            } else {
                i -= lpimpl.getNameOperandCount();
            }
        }
        
        // Indices 0 to 2 map to the set, add and remove operand tokens; anything beyond returns
        // null.
        switch (i) {
        case 0:
            return OPERAND_PROP_VAL;
			
        case 1:
            return OPERAND_PROP_ADD_VAL;

        case 2:
            return OPERAND_PROP_REM_VAL;
            
        default:
            return null;
        }
    }
    
    /**
     * Retrieve an operand description.
     *
     * @param i the operand number.
     *
     * @return the operand description.
     */
    protected String getOperandHelpDescription(int i) {
        // Uses the same index shifting as getOperandHelpArgument so arguments and descriptions
        // stay aligned.
        if (pimpl instanceof ListableEntitySubCommandImpl) {
            ListableEntitySubCommandImpl lpimpl = 
                (ListableEntitySubCommandImpl)pimpl;
            if (i < lpimpl.getNameOperandCount()) {
                return lpimpl.getNameOperandDescription(i);
            } else {
                i -= lpimpl.getNameOperandCount();
            }
        }
        
        // Each description is built from the entity name and a pointer to the command's
        // help-properties subcommand.
        switch (i) {
        case 0:
            return I18N.getString(
                "help-operand-desc-set-prop-val",
                pimpl.getEntityName(),
                getClipParser().getCommandName()
                        + " help-properties");
        
        case 1:
            return I18N.getString(
                "help-operand-desc-set-prop-addval",
                pimpl.getEntityName(),
                getClipParser().getCommandName()
                        + " help-properties");

        case 2:
            return I18N.getString(
                "help-operand-desc-set-prop-remval",
                pimpl.getEntityName(),
                getClipParser().getCommandName()
                        + " help-properties");
            
        default:
            return null;
        }
    }

    /**
	 * Retrieve the subcommand description.
	 * 
	 * @return the subcommand description.
	 */
    public String getHelpDescription() {
        // Listable entities use the plural entity name in the description, while single entities
        // use the singular name.
        if (pimpl instanceof ListableEntitySubCommandImpl) {
            String entityPluralName = 
                ContextI18N.getEntityPluralName(pimpl.getEntityName());
            return I18N.getString(
                "help-desc-set-prop-listable",
                entityPluralName);
        } else {
            String entityName = 
                ContextI18N.getEntityName(pimpl.getEntityName());
            return I18N.getString(
                "help-desc-set-prop-basic",
                entityName);
        }
    }
}
