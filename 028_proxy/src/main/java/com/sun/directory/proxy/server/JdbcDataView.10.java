package com.sun.directory.proxy.server;
import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigChildChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.config.TransientConfigException;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.DeleteRequest;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.plugin.PasswordStorageSchemePlugin;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public class
JdbcDataView extends DataView implements ConfigChangeListener, ConfigChildChangeListener {

    private static final LinkedList	registeredServer = new LinkedList();
    

    JdbcServer server;

    JdbcObjectClass classes[];


    private SearchResultEntry glueTopEntry;

    PasswordStorageSchemePlugin defaultPasswordScheme;

    String		jdbcAttrDateFormat;
    SimpleDateFormat	jdbcAttrDateFormatter;
    
    String		jdbcAttrTimestampFormat;
    SimpleDateFormat	jdbcAttrTimestampFormatter;
    
    String		jdbcAttrTimeFormat;
    SimpleDateFormat	jdbcAttrTimeFormatter;

    SimpleDateFormat	jdbcEscapeDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat	jdbcEscapeTimestampFormatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    SimpleDateFormat	jdbcEscapeTimeFormatter = new SimpleDateFormat("hh:mm:ss");

    String passwordAttr;

    String canonicalPasswordAttribute;


    boolean logSqlStatement = true;
    int		sqlTimeOut = 10; // number of seconds

    private boolean computeRetrievableAttributes = false;
    private boolean computeStorableAttributes = false;

    private ConfigEntry poolConfigEntry;



    /*********************************************************
     *              Configuration Related Methods     									
     *********************************************************/


    
    @Override
    public void handleConfigUpdate(ConfigEntry configEntry, boolean checkOnly)
	throws ConfigException
    {
	// The state is read before the superclass update runs, so listener registration further down
	// depends on the state this view had on entry.
	int				theState = this.objectState;
	super.handleConfigUpdate(configEntry, checkOnly);

	PasswordStorageSchemePlugin newPasswordScheme = null;

	ConfigAttribute	attr = null;

	boolean			newLogSqlStatement = true;
	int		    	newSqlTimeOut = 10;

	String                  newDateFormatPattern;
	String                  newTimestampFormatPattern;
	String			newTimeFormatPattern;

	SimpleDateFormat        newDateFormatter;
	SimpleDateFormat        newTimestampFormatter;
	SimpleDateFormat        newTimeFormatter;
	
	attr = configEntry.getAttribute("jdbcAttrDateFormat");
	if ( (attr == null) || (attr.getValue() == null) )  {
	    newDateFormatPattern = "yyyy-MM-dd";
	    // An absent pattern reuses the shared escape formatter instance itself, so the
	    // setLenient(false) calls below also switch that shared formatter to strict parsing.
	    newDateFormatter = jdbcEscapeDateFormatter;
	} else {
	    newDateFormatPattern = attr.getValue();
	    try {
		newDateFormatter = new SimpleDateFormat(newDateFormatPattern);
	    } catch (IllegalArgumentException e) {
		throw new ConfigException("Invalid format provided for attribute - jdbcAttrDateFormat");
	    }
	}

	attr = configEntry.getAttribute("jdbcAttrTimestampFormat");
	if ( (attr == null) || (attr.getValue() == null) )  {
	    newTimestampFormatPattern = "yyyy-MM-dd hh:mm:ss";
	    newTimestampFormatter = jdbcEscapeTimestampFormatter;
	} else {
	    newTimestampFormatPattern = attr.getValue();
	    try {
		newTimestampFormatter = new SimpleDateFormat(newTimestampFormatPattern);
	    } catch (IllegalArgumentException e) {
		throw new ConfigException("Invalid format provided for attribute - jdbcAttrTimestampFormat");
	    }
	}
	
	attr = configEntry.getAttribute("jdbcAttrTimeFormat");
	if ( (attr == null) || (attr.getValue() == null) )  {
	    newTimeFormatPattern = "hh:mm:ss";
	    newTimeFormatter = jdbcEscapeTimeFormatter;
	} else {
	    newTimeFormatPattern = attr.getValue();
	    try {
		newTimeFormatter = new SimpleDateFormat(newTimeFormatPattern);
	    } catch (IllegalArgumentException e) {
		throw new ConfigException("Invalid format provided for attribute - jdbcAttrTimeFormat");
	    }
	}

	attr = configEntry.getAttribute("sqlQueryTimeOutInSec");
	if ( (attr != null) && (attr.getValue() != null) )
	    newSqlTimeOut = attr.getIntValue(10, 1, true);
	

	attr = configEntry.getAttribute("logSqlStatement");
	if ( (attr != null) && (attr.getValue() != null) )
	    newLogSqlStatement = attr.getBooleanValue(true);
	

	String newPasswordAttr = null;
	attr = configEntry.getAttribute("passwordAttribute");
	// The assignment inside the condition means both a missing attribute and a valueless one fall
	// back to "userPassword".
	if ( (attr == null) || ((newPasswordAttr = attr.getValue()) == null) )
	    newPasswordAttr = "userPassword";
	
	attr = configEntry.getAttribute("passwordStorageScheme");
	if (attr != null) {
	    // An unknown scheme name may resolve to null here; initComplete repeats the lookup and
	    // rejects that case.
	    newPasswordScheme = 
		distributionServer.getPasswordStorageSchemeByName(attr.getValue());
	}
	    
	ConfigAttribute	attachedDsAttr = null;	    
	attachedDsAttr = configEntry.getAttribute("dataSourcePool");	
	// The pool name becomes a normalized config DN so it matches the config handler's keys, e.g.
	// pool "p1" gives "cn=p1,cn=datasource pools,cn=config".
	String poolDN = DN.normalize("cn=" + attachedDsAttr.getValue() + "," + 
			"cn=datasource pools" +
			",cn=config");

    	ConfigEntry				poolEntry = null;
	poolEntry = distributionServer.configHandler.getConfigEntry(poolDN);
	if (poolEntry == null) {
	    distributionServer.handleConfigError(
			"DataSource pool " +  
			     attachedDsAttr.getValue() + 
			     " specified in attribute " +
			     "dataSourcePool" +
			     " in configuration entry " +
			     configEntry.getDN() +
			     " does not exist.",
			"Data view disabled");

	    this.enabled = false;
	}

        if ( !poolEntry.matchesFilter(
            SearchFilter.createFilterFromString("objectclass=jdbcdatasourcepool"),
            null) ) {
            distributionServer.handleConfigError(
			"DataSource pool " +
                          attachedDsAttr.getValue() +          
                          " specified in attribute " +
                          "dataSourcePool" +
                          " in configuration entry " +
                          configEntry.getDN() +
                          " is not a valid JDBC data source pool.",
			"Data view disabled");

            this.enabled = false;
        }
	    
        JdbcServer theServer = null;
	// Each pool child naming a jdbcServer is resolved in turn; children without that attribute are
	// skipped, and when several resolve, the last one becomes this view's server.
	for (ConfigEntry attachedChild : poolEntry.getChildEntries()) {
	    attr = attachedChild.getAttribute("jdbcServer");
  	    if ( (attr == null) || (attr.getValue() == null) )
		continue;
	    String value = attr.getValue();
	    String nvalue = DN.normalize(value);
	    ConfigEntry jdbcEntry = 
		distributionServer.configHandler.getConfigEntry(nvalue);
	    if (jdbcEntry == null) {
		distributionServer.handleConfigError(
				"DataSource " +
				nvalue +
				" specified in attribute " +
				"jdbcServer" +
				" in configuration entry " +
				configEntry.getDN() +
				" is not a valid JDBC data source.",
				"Data view disabled");

		this.enabled = false;
	    }

	    if (jdbcEntry != null) {
		theServer = distributionServer.getJdbcServerByDn(jdbcEntry.getNormalizedDN());
		if ((theServer != null) && (! checkOnly) ) {

		    // The dependency ties the server entry to the pool child that names it, so the server
		    // entry is held while that child references it.
		    theServer.getConfigEntry().registerDependency(attachedChild,
							    "\"" + poolEntry.getValue("cn") + "\" data source pool");
		    theServer.registerDataView(this);
		    this.server = theServer;
		}
	    }
	}

	// Now process any children entries that are attached
	// to the dataview.

	if (checkOnly) {
	    ConfigEntry[] children = configEntry.getChildEntries();
	    if ( children != null )	{
		for( int i = 0; i < children.length; i++ )
		    handleChildAdded(children[i], checkOnly);
	    }
	    return;
	}
	// On reconfiguration the dependency moves from the previously attached pool entry to the
	// current one, so that only the current pool is held by this view.
	if (this.poolConfigEntry != null)
		this.poolConfigEntry.unregisterDependency(configEntry);
	if ( poolEntry != null ) {
		poolEntry.registerDependency(configEntry, "\"" + nickName + "\" jdbc data view");
		/*
		 * Listen for config changes in the datasource pool in order to
		 * get aware of any change.
		 */
		poolEntry.registerChildChangeListener(this);
		this.poolConfigEntry = poolEntry;		
	}

	// Listeners are registered only on the first configuration; later updates reuse them and only
	// move the pool dependency.
	if (theState == 0) {
	    configEntry.registerChangeListener(this);
	    configEntry.registerChildChangeListener(this);
	    poolConfigEntry.registerChildChangeListener(this);

	    theState = 1;
	}

	// Every new value is computed into locals first and assigned only from here on, so an update
	// rejected by a ConfigException above leaves the view's current settings untouched.
	this.passwordAttr = newPasswordAttr;

	this.defaultPasswordScheme = newPasswordScheme;

	this.logSqlStatement = newLogSqlStatement;
	this.sqlTimeOut = newSqlTimeOut;


	this.jdbcAttrDateFormat = newDateFormatPattern;
	this.jdbcAttrDateFormatter = newDateFormatter;
	this.jdbcAttrDateFormatter.setLenient(false);
	this.jdbcAttrTimestampFormat = newTimestampFormatPattern;
	this.jdbcAttrTimestampFormatter = newTimestampFormatter;
	this.jdbcAttrTimestampFormatter.setLenient(false);
	this.jdbcAttrTimeFormat= newTimeFormatPattern;
	this.jdbcAttrTimeFormatter = newTimeFormatter;
	this.jdbcAttrTimeFormatter.setLenient(false);	

	// build the glue entry
	AttributeList theList = new AttributeList();
	theList.addAttribute(new Attribute("objectclass", "top"));
	theList.addAttribute(new Attribute("objectclass", "extensibleObject"));
	theList.addAttribute(new Attribute("description", "Glue entry automatically generated"));

	// The glue entry gets the naming attribute and value of the first RDN, e.g.
	// "ou=people,dc=example" gives ou=people; an empty base DN adds no naming attribute.
	if ( normalizedViewBaseDN.length() != 0) {
	    String viewNamingAttr = normalizedViewBaseDN.substring(0, normalizedViewBaseDN.indexOf("="));
	    String viewNamingValue;
	    int idx3 = normalizedViewBaseDN.indexOf(",");
	    int idx1 = normalizedViewBaseDN.indexOf("=");	
	    if (idx3 >= 0) {
		viewNamingValue = normalizedViewBaseDN.substring(idx1+1, idx3);
	    } else {
		viewNamingValue = normalizedViewBaseDN.substring(idx1+1);
	    }
	    theList.addAttribute(new Attribute(viewNamingAttr, viewNamingValue));

	}
	this.glueTopEntry = new SearchResultEntry(normalizedViewBaseDN, theList);

	// An absent or empty allowed list means the policy is derived from the mapped object classes
	// and is recomputed whenever a mapping child is added or removed.
	if (( retrievable.getAllowedAttributes() == null ) ||
	    ( retrievable.getAllowedAttributes().length == 0))
		this.computeRetrievableAttributes = true;
	else
		this.computeRetrievableAttributes = false;
	
	if (( storable.getAllowedAttributes() == null ) ||
	    ( storable.getAllowedAttributes().length == 0))
		this.computeStorableAttributes = true;
	else
		this.computeStorableAttributes = false;

	// During startup initComplete is not run from here.
	if (!distributionServer.startupInProgress())
		this.initComplete();	
	
    } // handleConfigUpdate()



    public void handleChildAdded(ConfigEntry configEntry, boolean checkOnly)
	throws ConfigException
    {
	// A load-balancing child changes which server backs the view, so the whole view is
	// reconfigured instead of adding a mapping.
	if (! checkOnly ) {
	    SearchFilter
		attachedDsFilter = SearchFilter.createFilterFromString(
					"objectclass=jdbcLoadBalancingConfig");
	    if ( configEntry.matchesFilter(attachedDsFilter, null) ) {
		handleConfigUpdate(this.configEntry, checkOnly);
		return;
	    }
	}
	
	SearchFilter jdbcFilter = SearchFilter.createFilterFromString("objectclass=jdbcObjectClassMapping");
	if ( ! configEntry.matchesFilter(jdbcFilter, null) )
	    return;
	JdbcObjectClass aClass =  new JdbcObjectClass(this);
	// A transient metadata failure only logs a warning; the class is still kept, and serverChanged
	// loads its metadata again once the server has started.
	try {
	    aClass.handleConfigUpdate(configEntry, checkOnly);
       } catch (TransientConfigException e) {
                Log.warn(Category.BACKEND, ErrorId.UNDEFINED, "Unable to get SQL metadata from JDBC Server " + server.toString() + " for data view " + this.nickName);
       }

	if (!checkOnly) {
	    if (classes == null) {
		JdbcObjectClass tmpClasses[] = new JdbcObjectClass[1];
		tmpClasses[0] = aClass;
		classes = tmpClasses;
	    }
	    else {
		// The set drops duplicates by JdbcObjectClass equality; the resulting array order is not
		// preserved.
		HashSet<JdbcObjectClass> cl = new HashSet<JdbcObjectClass>();
		for (int i = 0; i < classes.length; i++)
		    cl.add(classes[i]);
		cl.add(aClass);
		classes = (JdbcObjectClass[])cl.toArray(
			new JdbcObjectClass[cl.size()]);
	    }

	    if (computeRetrievableAttributes) {
		retrievable = computeAttributes(retrievable.getExcludedAttributes());
	    }

	    if (computeStorableAttributes) {
		storable = computeAttributes(storable.getExcludedAttributes());
	    }

	    if (computeRetrievableAttributes || computeStorableAttributes) {
		buildFiltrableAttributePolicy();
	    }
	}
    } // end of handleChildAdded()




    public void handleChildRemoved(ConfigEntry childEntry,
                                   boolean checkOnly)
    throws ConfigException {
	ConfigAttribute	attr;
        String                  className;

        if (! checkOnly ) {
            SearchFilter
                attachedDsFilter = SearchFilter.createFilterFromString(
                                        "objectclass=jdbcLoadBalancingConfig");
            // Removing the load-balancing child detaches this view from that server and releases
            // the server entry's dependency on the child.
            if ( childEntry.matchesFilter(attachedDsFilter, null) ) {
		String jdbcServerDn = childEntry.getValue("jdbcServer");
		JdbcServer jServer = 
			this.distributionServer.getJdbcServerByDn(jdbcServerDn);
		jServer.unregisterDataView(this);
		this.server = null;
		jServer.getConfigEntry().unregisterDependency(childEntry);
                return;
            }
        }

        SearchFilter
                serverFilter = SearchFilter.createFilterFromString("objectclass=jdbcDataSource");
	// A data source entry cannot be removed while the static registry still holds a server with
	// its name.
	if (childEntry.matchesFilter(serverFilter, null) ) {
	    String subjectComponents[][] = DN.explode(childEntry.getDN());
	    String sname = subjectComponents[0][1];

	    if (getServerByName(sname) != null) {
	      throw new ConfigException("JDBC server " + childEntry.getDN() + 
					" is still referenced by a data view.");
	    }
        }
	
	
	SearchFilter jdbcFilter = SearchFilter.createFilterFromString("objectclass=jdbcObjectClassMapping");
	if ( ! childEntry.matchesFilter(jdbcFilter, null) )
	    return;
	
	attr = childEntry.getAttribute("cn");
	if ( (attr != null) && ((className = attr.getValue()) != null) ) {
	    // Every mapped class whose name equals the removed entry's cn is dropped.
	    if (classes != null) {
		LinkedList<JdbcObjectClass> remainingClasses = new LinkedList<JdbcObjectClass>();
		for (int i = 0; i < classes.length; i++) {
		    if ( ! classes[i].name.equals(className))
			remainingClasses.add(classes[i]);
		}
		classes = (JdbcObjectClass[])remainingClasses.toArray(new JdbcObjectClass[remainingClasses.size()]);
	    }
	}
	if (checkOnly)
	    return;
	if(computeRetrievableAttributes) {
	    retrievable = computeAttributes(retrievable.getExcludedAttributes());
	}
	if (computeStorableAttributes) {
	    storable = computeAttributes(storable.getExcludedAttributes());
	}
	
	if (computeRetrievableAttributes || computeStorableAttributes) {
	    buildFiltrableAttributePolicy();
	}
    } // end of handleChildRemoved()

    /**
     * Builds the attribute list as the duplicate-free union of all mapped class attributes, then
     * virtual attributes, objectclass and dn; exclusions apply last, so even objectclass or dn can
     * be excluded. classes must be non-null.
     */
    private AttributeRoutingPolicy computeAttributes(String[] excluded) {
	LinkedList<String> attrs = new LinkedList<String>();

	for (int i = 0; i < classes.length; i++) {
	    Iterator iterator = classes[i].getAttibutes().iterator();
	    while (iterator.hasNext()) {
		String attrName = (String)iterator.next();
		if ( ! attrs.contains(attrName))
		    attrs.add(attrName);
	    }
	}

	String virtualAttrs[] = attributeRules.getAllVirtualAttributes();
	for (int i = 0; i < virtualAttrs.length; i++) {
	    attrs.add(virtualAttrs[i]);
	}
	attrs.add("objectclass");
	attrs.add("dn");

	if (excluded != null) {
	    for (int i = 0; i < excluded.length; i++) {
		attrs.remove(excluded[i]);
	    }
	}
	String attrArray[] = new String[attrs.size()];
	return new AttributeRoutingPolicy((String[])attrs.toArray(attrArray), excluded);

    }

    @Override
    public DataViewOpContext getSearchContext(ClientOperation operation, boolean psearch,
							      LDAPError errorMessage,
							      DataViewOpContext parentCtx) {

	// Result code 53 is the LDAP unwillingToPerform code.
	if (psearch) {
	    errorMessage.errorMessage = "Persistent search is not supported on JDBC.";
	    errorMessage.errorCode = 53;
	    return null;
	} else {
	    return getSearchContext(operation, errorMessage, parentCtx);
	}
    }

    @Override
    public DataViewOpContext getCompareContext(ClientOperation operation,
							      LDAPError errorMessage,
							      DataViewOpContext parentCtx) {

	// A compare is served through the search context.
	return getSearchContext(operation, errorMessage, parentCtx);
    }

    @Override
    public DataViewOpContext getDeleteContext(ClientOperation operation,
                                              LDAPError errorMessage,
                                              DataViewOpContext parentCtx) {
	// A delete goes through the generic write context.
	return getWriteContext(operation, errorMessage, parentCtx); 
    }

    @Override
    public void updateSchema() {
	super.updateSchema();
	// Without a loaded schema the canonical password attribute keeps its previous value.
	if (this.internalSchema != null) 
	    this.canonicalPasswordAttribute = this.internalSchema.getCanonicalAttributeName(this.passwordAttr);
    }

   @Override
   public void
    initComplete()
	throws ConfigException
    {
	super.initComplete();
	// Unlike handleConfigUpdate, an unknown storage scheme here fails the initialization.
	ConfigAttribute attr = configEntry.getAttribute("passwordStorageScheme");
	if (attr != null) {
	    this.defaultPasswordScheme =
		distributionServer.getPasswordStorageSchemeByName(attr.getValue());
	    if (this.defaultPasswordScheme == null)
		throw new ConfigException("Password storage scheme " +
					  attr.getValue() +
					  " specified in attribute " +
					  "passwordStorageScheme" +
					  " in configuration entry " +
					  this.configEntry.getDN() +
					  " does not exist.");
	}

	ConfigEntry[] children = this.configEntry.getChildEntries();
	// The class array is reset and rebuilt from the current children, so a repeated initComplete
	// does not keep stale mappings; serverChanged then loads their metadata.
	this.classes = null;
	for( int i = 0; i < children.length; i++ )
	    handleChildAdded(children[i], false);
	serverChanged();
    }

    @Override
    public boolean isParentCheckNeeded() {
      // Entries in a JDBC view are not checked for an existing parent.
      return false;
    }

    public int rollbackAddRequest(JdbcDataViewContext ctx, String normalizedDN) {
	LDAPMessage 	deleteMessage = 
		new LDAPMessage(1, new DeleteRequest(normalizedDN));
	LDAPMessage deleteResponse = processDeleteRequest(ctx, deleteMessage);
	int resultCode = deleteResponse.getDeleteResponse().getResultCode();
	return resultCode;	
    }

    private static void registerServer(JdbcServer server){
	// The static registry is shared by all JDBC views and holds each server at most once, by
	// equals.
	if(JdbcDataView.registeredServer.contains(server))
	    return;
	
	JdbcDataView.registeredServer.add(server);
	return;
    }

    private static void unregisterServer(JdbcServer server) {
	JdbcDataView.registeredServer.remove(server);
    }

    private static JdbcServer getServerByName(String name) {
	for(int i=0; i<JdbcDataView.registeredServer.size(); i++){
	  if( name.equals( ((JdbcServer)JdbcDataView.registeredServer.get(i)).name))
	    return (JdbcServer)JdbcDataView.registeredServer.get(i);
	}
	return null;
    }

    // Maps the original DN through this data view and records the
    // mapping on the client connection.
    @Override
    public void mapAndSetDN(String originalDN, 
                            String sourceDN,
                            ClientConnection clientConnection){
        String mappedDN = mapDN(originalDN, true, false);
        String newDN = (mappedDN!=null?mappedDN:sourceDN);
        clientConnection.setDNMapping( originalDN,  pathString, mappedDN);
    }

    /**
     * Reloads the SQL metadata of the object classes once the
     * JDBC server is started.
     */
    public void serverChanged() {
	// Nothing happens until a server is attached and started; a metadata failure for one class is
	// logged at debug level only and the remaining classes are still initialized.
	if (server == null)
	    return;

	if (server.started()) {
	    if (classes == null)
		    return;

	    for ( int i = 0; i < classes.length; i++ ) {
		try {
		    classes[i].initializeMetaData( false );
		} catch (ConfigException e) {
		    if (Category.EXCEPTION.logsAtDebug())
			Log.debug(Category.EXCEPTION, "", e);
		}
	    }
	}
    }

}
