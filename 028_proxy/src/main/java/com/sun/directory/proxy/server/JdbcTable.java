package com.sun.directory.proxy.server;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigChildChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.SearchFilter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Configuration-backed description of one SQL table: it listens for updates to its own entry and
 * for jdbcAttribute child entries being added or removed.
 */
public class JdbcTable implements ConfigChangeListener, ConfigChildChangeListener {

	/**
	 * The objectclass of Jdbc Table (value = "jdbcTable")
	 */
    public static final String ATTR_OBJECTCLASS = "jdbcTable";

	/**
	 * The Jdbc Table name (value = "sqlTable")
	 */
    public static final String ATTR_NAME = "sqlTable";

    /**
	 * The Jdbc Table logical name (value = "cn")
	 */
    public static final String ATTR_LOGICAL_NAME = "cn";

    /**
	 * Join Rule  (value = "filterJoinRule")
	 */
    public static final String ATTR_JOIN_INFO = "filterJoinRule";

    /**
	 * Is Single Row Table? If so, this attribute should be set to true indicating that the result of the join 
	 * will contain at most one entry (value = "singleRowTable")
	 */
    public static final String ATTR_SINGLE_ROW_TABLE = "singleRowTable";

    /**
     * This holds the attribute name, not a boolean. The single-row default actually applied is
     * true, set in handleConfigUpdate.
     */
    public static final String DEFAULT_ATTR_SINGLE_ROW_TABLE = "singleRowTable";

    /**
     * The jdbcTable contains shared or non-shared enties. Default: shared (value = "containsSharedEntries")
     */
    public static final String SHARED_ENTRIES = "containsSharedEntries";
    
    String name;
    String logicalName;
    boolean isSingleRowTable;
    JoinRules joinRules;
    String joinInfo;
    boolean enabled;
    /**
     * One flag per position; its length and meaning are set by code that uses this table.
     */
    boolean[] importedInPrimary;
    /**
     * Keyed by the column exactly as configured (no case folding), unlike attributes, which is
     * keyed by lowercased attribute name.
     */
    HashMap<String,JdbcAttribute> sqlColumns;  // column name to attribute
	HashMap<String,Integer> sqlTypeOfJoinColumns;
    boolean metadataInitialized = false;
    /**
     * Moves from 0 to 1 only once, after the first applied update, so the change listeners are
     * registered a single time.
     */
    int theState; // initializing (0), enabled (1)
	DistributionServer distributionServer;
	ConfigEntry configEntry;

    /**
     * The jdbcTable contains shared or non-shared enties. Default: shared 
     */
    boolean containsSharedEntries;
        
	/**
	 * Keyed by lowercased attribute name, so lookups must lowercase too. A second child with the
	 * same name replaces the first.
	 */
	HashMap<String,JdbcAttribute> attributes;

    HashSet<String> primaryKeyColumnSet = null;
	
	/**
	 * Constructor.
	 */
	public JdbcTable(DistributionServer distributionServer) {
		this.theState = 0;
		this.distributionServer = distributionServer;
		this.containsSharedEntries = true;
		this.attributes = new HashMap<String,JdbcAttribute>();
		this.metadataInitialized = false;
		this.sqlColumns = new HashMap<String,JdbcAttribute>();
		this.sqlTypeOfJoinColumns = new HashMap<String,Integer>();
	}
	
    /**
     * Returns the ConfigEntry.
     */    
	public ConfigEntry getConfigEntry() {
		return this.configEntry;
    }

    /**
     * Returns the table name.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Returns the logical name of the table (to reference the table in the configuration).
     */
    public String getLogicalName() {
        return this.logicalName;
    }
    
    /**
     * Returns a boolean value indicating whether this is a single row table, i.e., the result of the join 
     * will contain at most one entry.
     */
    public boolean isSingleRowTable() {
        return this.isSingleRowTable;
    }

    /**
     * Returns a boolean value indicating whether the jdbcTable contains shared or non-shared enties. 
     */
    public boolean containsSharedEntries() {
		return this.containsSharedEntries;
	}

    /**
     * Called to notify that a change was made to the SqlTable configuration entry.
     * 
     * @param  configEntry : The config entry that has been updated.
     * @param  checkOnly : Indicates whether the changes should be applied or should just be checked.
     * @exception : ConfigException In case the config entry update failed.
     */
    public void handleConfigUpdate( ConfigEntry configEntry, boolean checkOnly) throws ConfigException {

    	// Values are collected into locals and copied to fields only after every check has passed,
    	// so a check-only call leaves the table's visible state unchanged.
    	String newName = "";
        String newLogicalName = "";
        boolean newIsSingleRowTable = true;    // default is true i.e. at most a single row in the result 
        JoinRules newJoinRules = null;
        String newJoinInfo = "";
        boolean newContainsSharedEntries = true;
        
        // This is stored even on a check-only call.
        this.configEntry = configEntry;
        
        ConfigAttribute attr = configEntry.getAttribute(ATTR_NAME);    // name is required
        if ((attr == null) || ((newName = attr.getValue()) == null)) {
        	// A missing name is reported and disables the table, but processing continues. The
        	// name stays the empty string, and that value reaches getJoinInfo below.
        	distributionServer.handleConfigError("No value provided for required attribute " + ATTR_NAME +
                    								 " in configuration entry " + configEntry.getDN(),
                                                     "SQL table ignored.");
        	this.enabled = false;
        }

        attr = configEntry.getAttribute(ATTR_LOGICAL_NAME);    // logical name is required
        if ((attr == null) || ((newLogicalName = attr.getValue()) == null)) {
        	distributionServer.handleConfigError("No value provided for required attribute " + ATTR_LOGICAL_NAME 
                                                     + " in configuration entry " + configEntry.getDN(),
                                                     "SQL table ignored.");
            this.enabled = false;
        }
        
        attr = configEntry.getAttribute(ATTR_SINGLE_ROW_TABLE);  
        String singleRowValue;
        if ((attr != null) && ((singleRowValue = attr.getValue()) != null)) {
            // The value is only tested for presence; parsing falls back to true, so an unparsable
            // value also means single row.
            newIsSingleRowTable = attr.getBooleanValue(true);
        }
        // else keep existing default value of single row = true

        attr = configEntry.getAttribute(ATTR_JOIN_INFO);
        String joinRuleValue;
        if ((attr != null) && ((joinRuleValue = attr.getValue()) != null)) {
            try {
                // Building the rules can throw ConfigException. That is reported and the rule is
                // dropped instead of failing the whole update, leaving joinInfo empty.
                newJoinRules = new JoinRules(distributionServer, configEntry, ATTR_JOIN_INFO, null);
                newJoinInfo = newJoinRules.getJoinInfo(distributionServer, newName);
            }
            catch (ConfigException e) {
                distributionServer.handleConfigError(
                    e.getMessage(),
                    "Join rule ignored.");
                // an ill-formed rule is ignored
                newJoinRules = null;
            }
        }
        // if join config is missing or ill formed, keep existing default values of null/empty string

        attr = configEntry.getAttribute(SHARED_ENTRIES);
        String sharedValue;
        if ((attr != null) && ((sharedValue = attr.getValue()) != null)) {
            // An unparsable value falls back to shared, the same as when the attribute is absent.
            newContainsSharedEntries = attr.getBooleanValue(true);    // default is shared
        }

        // Register the attribute entries below this configEntry
        ConfigEntry[] children = configEntry.getChildEntries();
        // Children are handled before the check-only return, so a check pass also validates every
        // jdbcAttribute entry, and an exception from any child aborts the update. On an applied
        // pass each child is re-registered, replacing earlier entries with the same key.
        for (int i=0; i < children.length; i++) {
            this.handleChildAdded(children[i], checkOnly);
        }

        // Nothing below runs on a check-only call; the earlier enabled=false assignments have
        // already taken effect.
        if (checkOnly) {
            return;
        }
        
        // we have successfully called the checkonly path on all attributes entries
        // now actually make the new changes on this table
        
        this.isSingleRowTable = newIsSingleRowTable; 

        this.name = newName;
        this.logicalName = newLogicalName;       
        this.joinRules = newJoinRules;
        this.joinInfo = newJoinInfo;
        this.containsSharedEntries = newContainsSharedEntries;

        // if its not already registered, register for further change notifications
        if (this.theState == 0) {
            configEntry.registerChangeListener( this);
            configEntry.registerChildChangeListener( this);            
            this.theState = 1;
        }
    }

    /**
     * Returns the join info representing the join rules for this table.
     */
    public String getJoinInfo() {
        return this.joinInfo;
    }
    

	// ConfigChildChangeListener methods
    public void handleChildAdded(ConfigEntry anAttrEntry, boolean checkOnly) throws ConfigException {

        // Only children with the jdbcAttribute objectclass are handled; any other child entry is
        // silently skipped.
        SearchFilter attrFilter = SearchFilter.createFilterFromString("objectclass=jdbcAttribute");
		
        if (anAttrEntry.matchesFilter(attrFilter, null)) {
            JdbcAttribute aJdbcAttribute = new JdbcAttribute(distributionServer);
            // Called in both modes, so the attribute validates itself; its exception propagates to
            // the caller before any map is touched.
            aJdbcAttribute.handleConfigUpdate(anAttrEntry, checkOnly);
			if ( ! checkOnly ) {
				// Any change to the attribute set invalidates cached metadata so it is rebuilt on
				// next use.
				this.metadataInitialized = false;
				this.attributes.put(aJdbcAttribute.name.toLowerCase(), aJdbcAttribute);
				this.sqlColumns.put(aJdbcAttribute.column,aJdbcAttribute);
			}
        }
    }

    public void handleChildRemoved(ConfigEntry childEntry, boolean checkOnly) throws ConfigException {
        // Check-only removal always succeeds; only the applied pass changes state.
        SearchFilter attrFilter = SearchFilter.createFilterFromString("objectclass=jdbcAttribute");

        if (childEntry.matchesFilter(attrFilter, null)) {
            if (checkOnly) {
                return;
            }
            Iterator itCol = this.attributes.entrySet().iterator();
            while (itCol.hasNext()) {
                Map.Entry entry = (Map.Entry) itCol.next();
                JdbcAttribute attr = (JdbcAttribute) entry.getValue();
                // Matching uses the normalized DN of the attribute's own config entry, not its
                // name, so casing differences in the DN still match.
                if (attr.configEntry.getNormalizedDN().equals(childEntry.getNormalizedDN())) {
                    // Removal goes through the iterator to avoid a
                    // ConcurrentModificationException. The column index is kept in step with the
                    // attribute map.
                    itCol.remove();
					sqlColumns.remove(attr.column);
					this.metadataInitialized = false;
                }
            }
       }
    }

}
