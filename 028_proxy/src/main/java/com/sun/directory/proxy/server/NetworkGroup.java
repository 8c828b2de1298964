/*
 * Decides which client connections a connection handler applies to and supplies the policies for
 * those connections. handleConfigUpdate turns a configuration entry into criteria objects, a
 * priority, an event mask, policy objects and a data view tree; it builds everything into locals
 * first and assigns the fields only when checkOnly is false. Callers then use match at connection
 * events and matchBindRequest after binds. Both are gated by the event mask and the enabled flag,
 * and a null criterion matches everything. The limit, referral, schema and tree getters expose the
 * applied policies, with server defaults when no policy is set.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.aci.IpCriteria;
import com.sun.directory.proxy.aci.UserAndGroupMembership;
import com.sun.directory.proxy.aci.UserAndGroupMembershipCache;
import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.extensions.LDAPClientConnection;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.ldap.BindResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.NetworkGroupStatCollector;
import com.sun.directory.proxy.schema.LDAPSchema;
import com.sun.directory.proxy.util.Constants;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.ExtensibleObject;
import com.sun.directory.proxy.util.TimeThread;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

/**
 * A connection handler: matches client connections against the configured
 * criteria and holds the policies applied to the matching connections.
 */
public class NetworkGroup implements ConfigChangeListener, ExtensibleObject {
    /**
     * Sentinel meaning the value is not set. The search limit getters return it, and the referral
     * getters compare against it; LONG_NO_VALUE_ATTR carries the same value as a long.
     */
    public static final int INT_NO_VALUE_ATTR = -2;
    public static final long LONG_NO_VALUE_ATTR = -2L;
    /**
     * Lower numbers mean higher priority. The admin handler is stored with 0 after configuration,
     * user handlers configured at 100 or above are pushed to 99, and the default handler keeps
     * 100.
     */
    public static final int ADMIN_PRIORITY = 0;
    public static final int HIGHEST_PRIORITY = 1;
    public static final int LOWEST_PRIORITY = 100;
    public static final String ATTR_IP_CRITERIA = "IpAddressCriteria";
    public static final String DEFAULT_IP_CRITERIA = "Any address";
    public static final String ATTR_DOMAIN_CRITERIA = "DomainNameCriteria";
    public static final String DEFAULT_DOMAIN_CRITERIA="Any domain";
    public static final String ATTR_DN_CRITERIA="clientDNCriteria";
    public static final String DEFAULT_DN_CRITERIA="Any DN";
    public static final String ATTR_FILTER_CRITERIA = "userEntryFilterCriteria";
    public static final String DEFAULT_FILTER_CRITERIA="Any LDAP filter";
    public static final String ATTR_AUTH_METHOD_CRITERIA = "authenticationMethodCriteria";
    public static final String DEFAULT_AUTH_METHOD_CRITERIA="Any method";
    public static final String ATTR_SSL_CRITERIA = "sslCriteria";
    public static final String DEFAULT_SSL_CRITERIA="Any";
    public static final String ATTR_GROUP_DN_CRITERIA="groupDNCriteria";
    public static final String DEFAULT_GROUP_DN_CRITERIA="Any";
    public static final String ATTR_GROUP_SEARCH_IDENTITY="groupSearchBindDn";
    public static final String DEFAULT_GROUP_SEARCH_IDENTITY="";
    public static final String ATTR_GROUP_SEARCH_IDENTITY_PWD="groupSearchBindPwd";
    public static final String DEFAULT_GROUP_SEARCH_IDENTITY_PWD="";
    public static final String ATTR_PRIORITY = "priority";
    public static final int DEFAULT_PRIORITY = 100;//lowest
    public static final String ATTR_ENABLED = "enabled";
    public static final boolean DEFAULT_ENABLED = false;//disable
    public static final String ATTR_RESOURCE_LIMIT_PROPERTY = "resourceLimitPolicy";
    public static final String DEFAULT_RESOURCE_LIMIT_PROPERTY = "no resource limit policy";
    public static final String ATTR_REQUEST_FILTERING_PROPERTY = "requestFilteringPolicy";
    public static final String DEFAULT_REQUEST_FILTERING_PROPERTY = "no request filtering policy";
    public static final String ATTR_CLOSE_CLIENT_CONNECTION = "closeClientConnection";
    public static final boolean DEFAULT_CLOSE_CLIENT_CONNECTION = false;
    public static final String ATTR_LISTENER_DN_CRITERIA = "listenerCriteria";
    public static final String DEFAULT_LISTENER_DN_CRITERIA="any listener";
    public static final String ATTR_DATA_VIEW_LIST="dataViewList";
    public static final String ATTR_DATA_VIEW_POLICY="dataViewPolicy";
    public static final String ATTR_ACI_SOURCE = "aciSource";

    public static final String ATTR_SCHEMA_CHECK_POLICY = "schemaCheck";
    public static final String ATTR_USE_MAPPED_BIND_DN = "useMappedBindDN";
    public static final boolean DEFAULT_USE_MAPPED_BIND_DN = false;
    public static final boolean DEFAULT_SCHEMA_CHECK_POLICY = false;
    /**
     * Told through priorityChanged when an applied update changes the priority after start-up;
     * when this is null, no notification is sent.
     */
    private NetworkGroupManager manager;

    public static enum DataViewPolicy {
	ALL_DATA_VIEW,
	DATA_VIEW_LIST
    }

    public static enum OperationCheckStatus {
	CHECK_OK,
	CHECK_DROP_CONNECTION,
	CHECK_DROP_OPERATION
    }
    /**
     * 0 until the first handleConfigUpdate returns and 1 afterwards, including after a checkOnly
     * call. While it is 0, bad values are logged and replaced with fallbacks; once it is 1, the
     * same problems raise ConfigException and the update is rejected.
     */
    int objectState;

    NetworkGroupStatCollector statCollector;
    boolean allowSearchOnlyIfAllDataViewsAvailable;
    boolean useDataViewAffinity;
    boolean useDataSourceAffinity;
    /**
     * Affinity policy code read from affinityPolicy: forWritesAfterWrite gives 0,
     * forAllOpsAfterWrite 1, forAllOpsAfterFirstOp 2 and forFirstReadAfterWrite 3. A missing or
     * unrecognised value gives 0.
     */
    int dataSourceAffinityPolicy;
    /**
     * Affinity timeout in milliseconds; 20000 when the attribute is absent.
     */
    int dataSourceAffinityTimeout;

    public static final String OBJECTCLASS = "ConnectionHandler";

    /**
     * Normalized so it can be compared with DN.normalize(configEntry.getDN()) to recognise the
     * default handler, whose priority, enabled state and criteria are pinned in
     * handleConfigUpdate.
     */
    public static final String DEFAULT_GROUP_NAME = DN.normalize("cn=default connection handler, cn=connection handlers, cn=config");
    /**
     * Indexes into evals. Each constant names a moment at which match may be asked whether a
     * connection belongs to this handler.
     */
    public static final int CONNECT_COMPLETED_EVENT = 0;
    public static final int FIRST_NONBIND_OP_EVENT = 1;
    public static final int BIND_COMPLETED_EVENT = 2;
    public static final int SSLHANDSHAKE_COMPLETED_EVENT = 3;

    public static String ADMIN_DV_NAME = "dscc admin data view";
    /**
     * Normalized DNs of the built-in admin data view and admin handler. ADMIN_DV_NAME is also the
     * only list entry kept when the admin handler's data view list fails to load at start-up.
     */
    public static String ADMIN_DV_DN = DN.normalize("cn=" + ADMIN_DV_NAME + ",cn=data views,cn=config");
    public static String ADMIN_NG_NAME = "directory services administrators";
    public static String ADMIN_NG_DN = DN.normalize("cn=" + ADMIN_NG_NAME + ",cn=connection handlers,cn=config");
    public static String DEFAULT_VIRTUAL_ACCESS_CONTROLS_DV_NAME = "virtual access controls";
    public static String DEFAULT_VIRTUAL_ACCESS_CONTROLS_DV_DN = DN.normalize("cn=" +
		DEFAULT_VIRTUAL_ACCESS_CONTROLS_DV_NAME + ",cn=data views, cn=config");

    // matchable events, indexed by event
    boolean[] evals = new boolean[]{true,true,true,true};

    DistributionServer distributionServer;
    /**
     * Returned by shouldCloseClientConnection; read from closeClientConnection, default false.
     */
    boolean closeClientConnection;

    ConfigEntry configEntry;
    /**
     * A null criterion matches everything. When a criteria array is present, the client must match
     * at least one of its elements for that criterion to pass.
     */
    IpCriteria ipCriteria;
    DomainNetworkCriteria[] domainCriteria;
    AuthMethodCriteria[] authCriteria;
    DNCriteria[] dnCriteria;
    ListenerCriteria[] listenerCriteria;
    FilterCriteria[] filterCriteria;
    SSLCriteria[] sslCriteria;
    GroupMembershipCriteria[] groupDnCriteria;
    /**
     * Normalized bind DN and, after an applied update, the decrypted password that
     * fakeOpForGroupSearch uses to look up group membership. A non-null empty DN makes group
     * searches run without a bind.
     */
    String groupSearchBindDn;
    String groupSearchBindPwd;
    FakeOperation fakeOpForGroupSearch;
    /**
     * Created once, on the first applied update, from the server's cache settings. It is cleared
     * whenever the group search identity changes, because cached answers were obtained with the
     * old identity.
     */
    UserAndGroupMembershipCache groupMembershipCache;

    boolean schemaCheck;
    boolean useMappedBindDN;

    /**
     * Schema used by this connection handler.
     **/
    LDAPSchema schema;

    /** priority. */
    int priority;

    /** enabled flag. */
    boolean enabled;

    /**
     * Created lazily by setContext; getContext and removeContext return null while it is still
     * null.
     */
    HashMap extensibleContext = null;

    // resource limit property
    ResourceLimitProperty resourceLimitProperty;
    /**
     * Private data view tree used under DATA_VIEW_LIST. Under ALL_DATA_VIEW it normally holds the
     * server's own tree, which is why cleanup skips it in that case.
     */
    private DistributionTree distributionProperty;
    // Request filtering filter property
    RequestFilteringProperty requestFilteringProperty;
    // Data View Policy
    DataViewPolicy dvPolicy;

    /**
     * Lower-cased aciSource value, or null when the attribute is absent.
     */
    private String aciSource =null;

    /**
     * Starts with every criterion empty, lowest priority and all data views. enabled keeps its
     * Java default of false, so no connection matches until handleConfigUpdate has applied an
     * entry, even though evals starts all true.
     */
    public NetworkGroup(DistributionServer theServer, NetworkGroupManager inManager) {
	distributionServer = theServer;
        this.manager = inManager;
	ipCriteria = null;		//empty criteria match everything
	domainCriteria = null;		//empty criteria match everything
	authCriteria = null;		//empty criteria match everything
	dnCriteria = null;		//empty criteria match everything
	listenerCriteria = null;	//empty criteria match everything
	filterCriteria = null;		//empty criteria match everything
	sslCriteria = null;		//empty criteria match everything
	priority = DEFAULT_PRIORITY;
	objectState = 0;
	dvPolicy = DataViewPolicy.ALL_DATA_VIEW;
	this.closeClientConnection = false;
    }

    public String toString() {
	return getName();
    }

    /**
     * eventIdx must be one of the four event constants; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public boolean isMatchableEvent(int eventIdx) {
	return evals[eventIdx];
    }

    /**
     * Works in three stages: reads every setting into new* locals, applies the pins for the
     * default and admin handlers, and only when checkOnly is false swaps the locals into the
     * fields. Nested policy objects are built with the same checkOnly flag. The entry is stored in
     * configEntry before any validation, even for checkOnly calls.
     */
    public void handleConfigUpdate(ConfigEntry configEntry, boolean checkOnly) throws ConfigException {
	this.configEntry = configEntry;
	// Check parameters that are referenced during match
	ConfigAttribute ipAttr = configEntry.getAttribute(ATTR_IP_CRITERIA);
	ConfigAttribute domainAttr = configEntry.getAttribute(ATTR_DOMAIN_CRITERIA);
	ConfigAttribute prioAttr = configEntry.getAttribute(ATTR_PRIORITY);
	ConfigAttribute enabledAttr = configEntry.getAttribute(ATTR_ENABLED);
	ConfigAttribute authAttr = configEntry.getAttribute(ATTR_AUTH_METHOD_CRITERIA);
	ConfigAttribute dnAttr = configEntry.getAttribute(ATTR_DN_CRITERIA);
	ConfigAttribute listenerAttr = configEntry.getAttribute(ATTR_LISTENER_DN_CRITERIA);
	ConfigAttribute filterAttr = configEntry.getAttribute(ATTR_FILTER_CRITERIA);
	ConfigAttribute sslAttr = configEntry.getAttribute(ATTR_SSL_CRITERIA);
	ConfigAttribute groupDnAttr = configEntry.getAttribute(ATTR_GROUP_DN_CRITERIA);
	ConfigAttribute groupSearchBindDnAttr = configEntry.getAttribute(ATTR_GROUP_SEARCH_IDENTITY);
	ConfigAttribute groupSearchBindPwdAttr = configEntry.getAttribute(ATTR_GROUP_SEARCH_IDENTITY_PWD);
	ConfigAttribute aciSourceAttr = configEntry.getAttribute(ATTR_ACI_SOURCE);
	String[] prios;
	// Overwritten on every path below; 99 is the value a user handler falls back to.
	int newPriority = (DEFAULT_PRIORITY-1); //by default highest of user config

	boolean newEnabled = DEFAULT_ENABLED;
	if(prioAttr != null) {
	    prios = prioAttr.getValues();

	    // In single valued mode, multiple values of prioAttr won't be allowed.
	    if(prios!=null
		&& prios.length>1	// there are multiple values
		) {
	        // Several priority values are an error only after start-up; at start-up the first
	        // value is used with a warning.
	        if((objectState==1)) {
	        	throw new ConfigException("Attribute "+prioAttr.getName()+" in entry "
					+configEntry.getDN()+" must be single-valued.");
	        } else {
		    Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Attribute "+prioAttr.getName()+" in entry "
					+configEntry.getDN()+" should be single-valued. Using first value.");
		}
	    }
	    String theValue = prioAttr.getValue();	//get first value in single value mode
	    // Every exception in this block, including the ConfigExceptions thrown inside it, reaches
	    // the catch at its end. After start-up the caller therefore gets the generic invalid-value
	    // message; at start-up a parse error gives priority 99.
	    try {
		newPriority = Integer.parseInt(theValue);
		if(DN.normalize(configEntry.getDN()).equals(DEFAULT_GROUP_NAME)) {
		    // can't change default priority
		    if(newPriority!=DEFAULT_PRIORITY) {
			if((objectState==1)) {
	        		throw new ConfigException("Default connection handler priority can't be changed.");
		    	} else {
		    	    Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Connection handler "+configEntry.getDN()+" must use lowest priority. Using the lowest priority.");
		    	    newPriority =  DEFAULT_PRIORITY;
		    	}
		    }
		} else if(DN.normalize(configEntry.getDN()).equals(DN.normalize(ADMIN_NG_DN))) {
		    // can't change admin priority
		    if(newPriority!=HIGHEST_PRIORITY) {
		    	String msg = "Can't change "+getName()+" connection handler priority because admin console relies on it.";
			if((objectState==1)) {
	        		throw new ConfigException(msg);
	        	} else {
	        	    Log.warn(Category.CONFIG, ErrorId.UNDEFINED, msg+". Connection handler priority not changed.");
		    	    newPriority =  HIGHEST_PRIORITY;
	        	}
		    }
		} else if (newPriority>=DEFAULT_PRIORITY) {
		    newPriority = DEFAULT_PRIORITY-1;
		    if((objectState==1)) {
		        throw new ConfigException("Connection handler "+configEntry.getDN()+" should not use the priority of the default connection handler. Using the lowest priority higher than the default connection handler.");
		    } else {
		    	Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Connection handler "+configEntry.getDN()+" should not use the priority of the default connection handler. Using the lowest priority higher than the default connection handler.");
		    }
		}
	    } catch(Exception e) {
		if((objectState==1)) {
			throw new ConfigException("Attribute "+prioAttr.getName()+" in entry "
					+configEntry.getDN()+" contains an invalid value.");
	        } else {
		    Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Attribute "+prioAttr.getName()+" in entry "
					+configEntry.getDN()+" contains an invalid value. Using lowest priority.");
		    newPriority =  DEFAULT_PRIORITY-1;
	    	}
	    }
	} else {
	    // Without a priority attribute, the default handler gets 100 and every other handler gets
	    // 99.
	    if(DN.normalize(configEntry.getDN()).equals(DEFAULT_GROUP_NAME))
		newPriority = DEFAULT_PRIORITY;
	    else
		newPriority = DEFAULT_PRIORITY-1;
	}

	if(enabledAttr != null)
	    newEnabled = enabledAttr.getBooleanValue(DEFAULT_ENABLED); //single valued mode first value

	IpCriteria newIpCriteria = null;
	DomainNetworkCriteria[] newDomainCriteria = null;
	AuthMethodCriteria[] newAuthCriteria = null;
	DNCriteria[] newDnCriteria = null;
	ListenerCriteria[] newListenerCriteria = null;
	FilterCriteria[] newFilterCriteria = null;
	SSLCriteria[] newSslCriteria = null;
	GroupMembershipCriteria[] newGroupDnCriteria = null;
	String newGroupSearchBindDn = null;
	String newGroupSearchBindPwd = null;
	String newAciSource = null;

	// IpCriteria receives the whole value array at once, while the other multi-valued criteria
	// become one object per value.
	try {
	    if(ipAttr != null) {
		String[] values = ipAttr.getValues();
		if(values!=null) {
		    try {
			newIpCriteria = new IpCriteria(values);
		    } catch (IndexOutOfBoundsException e) {
			throw new ConfigException("Attribute " + ipAttr.getName() + " in entry " + configEntry.getDN() + " contains an invalid value.");
		    }
		}
	    }
	    // Grows the array by one per value with arraycopy, so n values give an array of length n
	    // in value order. An empty value array leaves the criterion null, which matches
	    // everything.
	    if(domainAttr != null) {
		String[] values = domainAttr.getValues();
		if(values!=null) {
		    for(int i=0; i<values.length; i++){
			if(newDomainCriteria==null) {
			    newDomainCriteria = new DomainNetworkCriteria[1];
			} else {
			    DomainNetworkCriteria[] largerDomainCriteria = new DomainNetworkCriteria[newDomainCriteria.length+1];
			    System.arraycopy(newDomainCriteria,0,largerDomainCriteria,0,newDomainCriteria.length);
			    newDomainCriteria = largerDomainCriteria;
			}
			newDomainCriteria[newDomainCriteria.length-1] = new DomainNetworkCriteria(values[i]);
		    }
		}
	    }
	} catch(UnknownHostException ue) {
	    throw new ConfigException("Attribute " + ipAttr.getName() + " in entry " + configEntry.getDN() + " contains an invalid value: "+ue.getMessage());
	}
	// Same one-per-value growth as the domain loop. AuthMethodCriteria throws ConfigException for
	// anything other than SIMPLE, SASL/EXTERNAL, NONE or UNKNOWN, and that exception leaves this
	// method, aborting the update.
	if(authAttr != null) {
	    String[] values = authAttr.getValues();
	    if(values!=null) {
		for(int i=0; i<values.length; i++){
		    if(newAuthCriteria==null) {
			newAuthCriteria = new AuthMethodCriteria[1];
		    } else {
		        AuthMethodCriteria[] largerAuthCriteria = new AuthMethodCriteria[newAuthCriteria.length+1];
		        System.arraycopy(newAuthCriteria,0,largerAuthCriteria,0,newAuthCriteria.length);
		        newAuthCriteria = largerAuthCriteria;
		    } 
		    newAuthCriteria[newAuthCriteria.length-1] = new AuthMethodCriteria(values[i]);
		}
	    }
	}
	if(dnAttr != null) {
	    String[] values = dnAttr.getValues();
	    if(values!=null) {
		for(int i=0; i<values.length; i++){
		    if(newDnCriteria==null) {
			newDnCriteria = new DNCriteria[1];
		    } else {
			DNCriteria[] largerDnCriteria = new DNCriteria[newDnCriteria.length+1];
			System.arraycopy(newDnCriteria,0,largerDnCriteria,0,newDnCriteria.length);
			newDnCriteria = largerDnCriteria;
		    }
		    newDnCriteria[newDnCriteria.length-1] = new DNCriteria(values[i]);
		}
	    }
	}
	// The SSL criterion must be single-valued at any stage, not only after start-up. It is read
	// through getBooleanValue with false as the default.
	if(sslAttr != null) {
	    String[] values = sslAttr.getValues();
	    if(values!=null) {
		if(values.length>1) {
	            throw new ConfigException("Attribute "+sslAttr.getName()+" in entry "
					+configEntry.getDN()+" must be single-valued.");
	    	} else {
		    newSslCriteria = new SSLCriteria[1];
		    newSslCriteria[0] = new SSLCriteria(sslAttr.getBooleanValue(false));
		}
	    }
	}
	// Normalized so the membership cache check below can compare it with equalsIgnoreCase.
	if(groupSearchBindDnAttr!=null) {
	    newGroupSearchBindDn = DN.normalize(groupSearchBindDnAttr.getValue());
	} else {
	    newGroupSearchBindDn = DEFAULT_GROUP_SEARCH_IDENTITY;
	}
	if(groupSearchBindPwdAttr!=null) {
	    newGroupSearchBindPwd = groupSearchBindPwdAttr.getValue();
	} else {
	    newGroupSearchBindPwd = DEFAULT_GROUP_SEARCH_IDENTITY_PWD;
	}

	// Each GroupMembershipCriteria validates its DN in its constructor, so a malformed group DN
	// aborts the whole update.
	if(groupDnAttr != null) {
	    String[] values = groupDnAttr.getValues();
	    if(values!=null) {
		for(int i=0; i<values.length; i++){
		    if(newGroupDnCriteria==null) {
			newGroupDnCriteria = new GroupMembershipCriteria[1];
		    } else {
			GroupMembershipCriteria[] largerGroupDnCriteria = new GroupMembershipCriteria[newGroupDnCriteria.length+1];
			System.arraycopy(newGroupDnCriteria,0,largerGroupDnCriteria,0,newGroupDnCriteria.length);
			newGroupDnCriteria = largerGroupDnCriteria;
		    }
		    newGroupDnCriteria[newGroupDnCriteria.length-1] = new GroupMembershipCriteria(values[i]);
		}
	    }
	}
	if(listenerAttr != null) {
	    String[] values = listenerAttr.getValues();
	    if(values!=null) {
		for(int i=0; i<values.length; i++){
		    if(newListenerCriteria==null) {
			newListenerCriteria = new ListenerCriteria[1];
		    } else {
			ListenerCriteria[] largerListenerCriteria = new ListenerCriteria[newListenerCriteria.length+1];
			System.arraycopy(newListenerCriteria,0,largerListenerCriteria,0,newListenerCriteria.length);
			newListenerCriteria = largerListenerCriteria;
		    }
		    newListenerCriteria[newListenerCriteria.length-1] = new ListenerCriteria(values[i]);
		}
	    }
	}
	if(filterAttr != null) {
	    String[] values = filterAttr.getValues();
	    if(values!=null) {
		for(int i=0; i<values.length; i++){
		    if(newFilterCriteria==null) {
			newFilterCriteria = new FilterCriteria[1];
		    } else {
			FilterCriteria[] largerFilterCriteria = new FilterCriteria[newFilterCriteria.length+1];
			System.arraycopy(newFilterCriteria,0,largerFilterCriteria,0,newFilterCriteria.length);
			newFilterCriteria = largerFilterCriteria;
		    }
		    newFilterCriteria[newFilterCriteria.length-1] = new FilterCriteria(values[i]);
		}
	    }
	}
	if (aciSourceAttr != null) {
	    String value = aciSourceAttr.getValue();
	    if (value != null) {
		newAciSource = value.toLowerCase();
	    }
	}
	/*
	    Establish evaluations for this profile
	 */
	boolean[] newEvals = new boolean[]{false, false, false, false};
	// Builds the event mask from the criteria: each criterion type turns on the events at which it
	// can already be decided. Example: with only an IP criterion, the ip branch sets CONNECT and
	// the empty-filters branch sets CONNECT and BIND, so evals becomes {true,false,true,false}.
	if(newAuthCriteria!=null) {
	    for(int i=0; i<newAuthCriteria.length; i++) {
		if(newAuthCriteria[i].method.equalsIgnoreCase("NONE")) {
		    //pre-auth filters
		    newEvals[FIRST_NONBIND_OP_EVENT] = true;
		}
		else if(newAuthCriteria[i].method.equalsIgnoreCase("UNKNOWN")) {
		    //connection filters
		    newEvals[CONNECT_COMPLETED_EVENT] = true;
		    //pre-auth filters
		    newEvals[FIRST_NONBIND_OP_EVENT] = true;
		}
	    }
	    //bind filters
	    newEvals[BIND_COMPLETED_EVENT] = true;
	}
	// A DN criterion that matches the empty DN can already be decided for an anonymous client, so
	// the first non-bind operation is evaluated too. Listener and IP criteria turn on the connect
	// event only when there is no DN criterion.
	if(newDnCriteria!=null) {
	    for(int i=0; i<newDnCriteria.length; i++){
	    	if(newDnCriteria[i].match("")) {
		    //pre-auth filters
		    newEvals[FIRST_NONBIND_OP_EVENT] = true;
		    break;
		}
	    }
	    //bind filters
	    newEvals[BIND_COMPLETED_EVENT] = true;
	} else {
	    if(newListenerCriteria!=null) {
	    	newEvals[CONNECT_COMPLETED_EVENT] = true;
	    }
	    if(newIpCriteria!=null) {
	    	newEvals[CONNECT_COMPLETED_EVENT] = true;
	    }
	}
	// Filter criteria need permitted bind contexts, so they clear the connect and first-operation
	// events even if earlier criteria set them. A later SSL criterion turns the connect event back
	// on.
	if(newFilterCriteria!=null) {
	    newEvals[CONNECT_COMPLETED_EVENT] = false;//no anonymous connection
	    //bind filters
	    newEvals[BIND_COMPLETED_EVENT] = true;
	    newEvals[FIRST_NONBIND_OP_EVENT] = false;
	}
	// SSL state can change after a StartTLS handshake, so the handshake event is matched as well
	// as the connect event.
	if(newSslCriteria!=null) {
	    newEvals[SSLHANDSHAKE_COMPLETED_EVENT] = true;
	    newEvals[CONNECT_COMPLETED_EVENT] = true;
	}
	if(newGroupDnCriteria!=null) {
	    //bind filters
	    newEvals[BIND_COMPLETED_EVENT] = true;
	}
	// When none of the identity-based criteria is set, the handler is decided at connect time and
	// again at bind time.
	if(newAuthCriteria==null &&
	   newDnCriteria==null &&
	   newFilterCriteria==null &&
	   newGroupDnCriteria==null) {
	    //empty filters
	    newEvals[CONNECT_COMPLETED_EVENT] = true;
	    newEvals[BIND_COMPLETED_EVENT] = true;
	}

	// handle resource limit property
	ResourceLimitProperty newResourceLimitProperty = null;
	ConfigEntry resourceLimitProp = null;
	// Keeps the previously applied policy entry, so this entry's dependency on it can be dropped
	// once the update is applied.
	ConfigAttribute attr = configEntry.getAttribute(ATTR_RESOURCE_LIMIT_PROPERTY);
	ConfigEntry oldResourceLimitProp = null;
	if(resourceLimitProperty!=null) {
	    oldResourceLimitProp = resourceLimitProperty.getConfigEntry();
	}
	// Only the first value is used. The referenced entry must exist and carry objectclass
	// ResourceLimitPolicy; otherwise the attribute is ignored with a warning and no resource
	// limits apply.
	if(attr!=null) {
	    String[] theValues = attr.getValues();
	    if(theValues!=null) {
		if(theValues.length>1) {
        	    Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Attribute "+attr.getName()
        		+" in entry "+configEntry.getDN()+" should be multi-valued. Considering first value only.");
		}
    	    }
	    resourceLimitProp = distributionServer.getConfigHandler().getConfigEntry(DN.normalize(theValues[0]));
	    if(resourceLimitProp==null) {
        	Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Policy "+theValues[0]
        		+" referenced in attribute "+attr.getName()
        		+" in entry "+configEntry.getDN()+" does not exist. Attribute ignored.");
	    } else {
		SearchFilter filter = SearchFilter.createFilterFromString("(objectclass=ResourceLimitPolicy)");
		if(!resourceLimitProp.matchesFilter(filter, null)) {
        	    Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Policy "+theValues[0]
        		+" referenced in attribute "+attr.getName()
        		+" in entry "+configEntry.getDN()+" does not match filter "+filter.toString()+". Attribute ignored.");
		} else {
		    // Built and validated with the same checkOnly flag, so its errors surface as part of
		    // this update.
		    newResourceLimitProperty = new ResourceLimitProperty(this.distributionServer);
		    newResourceLimitProperty.handleConfigUpdate(resourceLimitProp, checkOnly);
		}
	    }
	}

	// handle request filtering  property
	RequestFilteringProperty newRequestFilteringProperty = null;
	ConfigEntry resourceFilterProp = null;
	// Same lookup and objectclass check as the resource limit policy, this time against
	// objectclass RequestFilteringPolicy.
	attr = configEntry.getAttribute(ATTR_REQUEST_FILTERING_PROPERTY);
	ConfigEntry oldResourceFilterProp = null;
	if(requestFilteringProperty!=null) {
	    oldResourceFilterProp = requestFilteringProperty.getConfigEntry();
	}
	if(attr!=null) {
	    String[] theValues = attr.getValues();
	    if(theValues!=null) {
		if(theValues.length>1) {
        	    Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Policy "+theValues[0]
        		+" referenced in attribute "+attr.getName()
        		+" in entry "+configEntry.getDN()+" does not exist. Attribute ignored.");
	    	}
	    }
	    resourceFilterProp = distributionServer.getConfigHandler().getConfigEntry(DN.normalize(theValues[0]));
	    if(resourceFilterProp==null) {
        	Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Policy "+theValues[0]
        		+" referenced in attribute "+attr.getName()
        		+" in entry "+configEntry.getDN()+" does not exist. Attribute ignored.");
	    } else {
		SearchFilter filter = SearchFilter.createFilterFromString("(objectclass=RequestFilteringPolicy)");
		if(!resourceFilterProp.matchesFilter(filter, null)) {
        	    Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Policy "+theValues[0]
        		+" referenced in attribute "+attr.getName()
        		+" in entry "+configEntry.getDN()+" does not match filter "+filter.toString()+". Attribute ignored.");
            	} else {
		    newRequestFilteringProperty = new RequestFilteringProperty(this.distributionServer, resourceFilterProp);
		    newRequestFilteringProperty.handleConfigUpdate(resourceFilterProp, checkOnly);
		}
	    }
	}

	// closeClientConnection
	boolean newCloseClientConnection;
	attr = configEntry.getAttribute(ATTR_CLOSE_CLIENT_CONNECTION);
	if(attr==null) {
	    newCloseClientConnection = DEFAULT_CLOSE_CLIENT_CONNECTION;
	} else {
	    newCloseClientConnection = attr.getBooleanValue(DEFAULT_CLOSE_CLIENT_CONNECTION);
	}

	// Data View Policy
	attr = configEntry.getAttribute(ATTR_DATA_VIEW_POLICY);
	// Defaults to ALL_DATA_VIEW, and a missing attribute is logged. The value is matched
	// case-insensitively against the enum constant names, so data_view_list selects
	// DATA_VIEW_LIST; anything else keeps the default with a warning.
	DataViewPolicy newDvPolicy =  DataViewPolicy.ALL_DATA_VIEW;
	if(attr==null) {
	    Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Attribute "+ATTR_DATA_VIEW_POLICY
		    +" in entry "+configEntry.getDN()+" missing. Using "+newDvPolicy.toString());
        } else {
	    String thePolicy = attr.getValue();
	    if(thePolicy!=null) {
		if(thePolicy.equalsIgnoreCase(DataViewPolicy.DATA_VIEW_LIST.toString())) {
	    	    newDvPolicy = DataViewPolicy.DATA_VIEW_LIST;
		} else if(thePolicy.equalsIgnoreCase(DataViewPolicy.ALL_DATA_VIEW.toString())) {
		    newDvPolicy = DataViewPolicy.ALL_DATA_VIEW;
		} else {
		    Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Attribute "+attr.getName()+" in entry "
		    	+configEntry.getDN()+" contains invalid value. Using "+newDvPolicy.toString());
		}
	    }
	}
	DistributionTree newDistributionProperty = null;
	// Only the list policy builds a private DistributionTree, named after this handler;
	// ALL_DATA_VIEW shares the server's tree.
	if(newDvPolicy == DataViewPolicy.DATA_VIEW_LIST) {
	    newDistributionProperty = new DistributionTree(this.distributionServer, "networkGroup-"+toString());
	    try {
	    	attr = configEntry.getAttribute(ATTR_DATA_VIEW_LIST);
	    	if(attr!=null) {
	    	    newDistributionProperty.initFromList(attr.getValues(), checkOnly, configEntry, "\""+getNickName()+"\" connection handler");
	    	} else {
	    	    newDistributionProperty.initFromList(null, checkOnly, configEntry, null);
	    	}
	    } catch(ConfigException ee) {
	    	// After start-up, a bad data view list rejects the update. At start-up the code falls
	    	// back instead: the admin handler keeps only the admin data view if its list names it,
	    	// or otherwise an empty list, and any other handler switches to all data views.
	    	if((objectState==1)) {
		    throw ee;
		} else {
		    // adaptative policy for the admin console to recover from corrupted configuration
        	    // force adminconsole dv list
        	    if(DN.normalize(getName()).equals(ADMIN_NG_DN)) {
        		String[] dv = attr.getValues();
        		String[] newList = null;
        		if(dv!=null) {
        		    for(int i=0;i<dv.length;i++) {
        			if(dv[i].equalsIgnoreCase(ADMIN_DV_NAME)) {
        			    newList = new String[1];newList[0] = ADMIN_DV_NAME;
        			    break;
        			}
        		    }
        		}
        		// force list with only admin dv
	    	    	if(newList!=null) {
	    	    	    try {
	        		Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Can't instantiate data view policy"+
	        			" in entry "+configEntry.getDN()+"("+ee.getMessage()+")"+
	        			". Keeping only "+ADMIN_DV_NAME+" data view.");
	        		newDistributionProperty.initFromList(newList, checkOnly, configEntry, "\""+getNickName()+"\" connection handler");
	        		newDistributionProperty.setAdmin(true);
	    	    	    } catch(ConfigException eee) {
	    	    	        // invalid list: fall back to an empty data view list
		            	Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Can't instantiate data view policy"+
		        	" in entry "+configEntry.getDN()+"("+ee.getMessage()+")"+
		        	" Using "+DataViewPolicy.DATA_VIEW_LIST);
		        	newDvPolicy = DataViewPolicy.DATA_VIEW_LIST;
		        	newDistributionProperty = new DistributionTree(this.distributionServer, "networkGroup-"+toString());
	    	    		newDistributionProperty.initFromList(new String[0], checkOnly, configEntry, "\""+getNickName()+"\" connection handler");
	    	    	    }
	    	    	} else {
	    	    	    // invalid list: fall back to an empty data view list
	    	    	    Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Can't instantiate data view policy"+
	        		" in entry "+configEntry.getDN()+"("+ee.getMessage()+")"+
	        		" Using "+DataViewPolicy.DATA_VIEW_LIST);
	        	    newDvPolicy = DataViewPolicy.DATA_VIEW_LIST;
			    newDistributionProperty = new DistributionTree(this.distributionServer, "networkGroup-"+toString());
	    	    	    newDistributionProperty.initFromList(new String[0], checkOnly, configEntry, "\""+getNickName()+"\" connection handler");
	    	    	}

        	    } else {
		    	// invalid list: fall back to all data views
		    	Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Can't instantiate data view policy"+
        		    " in entry "+configEntry.getDN()+"("+ee.getMessage()+")"+
        		    " Using "+DataViewPolicy.ALL_DATA_VIEW);
        		newDvPolicy = DataViewPolicy.ALL_DATA_VIEW;
			newDistributionProperty = this.distributionServer.getDistributionTree();
        	    }
		}
	    }
	} else {
	    newDistributionProperty = this.distributionServer.getDistributionTree();
	}
	// force adminconsole flag
	if(DN.normalize(getName()).equals(ADMIN_NG_DN)) {
	    newDistributionProperty.setAdmin(true);
	}
	// schemaCheck
	attr = configEntry.getAttribute(ATTR_SCHEMA_CHECK_POLICY);
	boolean newSchemaCheck;
	if(attr==null) {
	    newSchemaCheck = DEFAULT_SCHEMA_CHECK_POLICY;
	} else {
	    newSchemaCheck = attr.getBooleanValue(DEFAULT_SCHEMA_CHECK_POLICY);
	}

        // allowSearchOnlyIfAllDataViewsAvailable
        attr = configEntry.getAttribute("allowSearchOnlyIfAllDataViewsAvailable");
        boolean newAllowSearchOnlyIfAllDataViewsAvailable;
        if (attr == null) {
            // default is true
            newAllowSearchOnlyIfAllDataViewsAvailable = true;
        } else {
            newAllowSearchOnlyIfAllDataViewsAvailable = attr.getBooleanValue(true);
        }
	// useMappedBindDN
	attr = configEntry.getAttribute(ATTR_USE_MAPPED_BIND_DN);
	boolean newUseMappedBindDN;
	if(attr==null) {
	    newUseMappedBindDN = DEFAULT_USE_MAPPED_BIND_DN;
	} else {
	    newUseMappedBindDN = attr.getBooleanValue(DEFAULT_USE_MAPPED_BIND_DN);
	}

        // ****************************************************************
        //  Decide whether to use Data View Affinity
        // ****************************************************************
        
        attr = configEntry.getAttribute ("useDataViewAffinity");
        boolean newUseDataViewAffinity;
        if (attr == null) {
            newUseDataViewAffinity = false; // default
        } else {
            newUseDataViewAffinity = attr.getBooleanValue (false);
        }

        // ****************************************************************
        //  Decide whether to use Data Source Affinity
        // ****************************************************************
        
        attr = configEntry.getAttribute ("useAffinity");
        boolean newUseDataSourceAffinity;
        if (attr == null) {
            newUseDataSourceAffinity = false; // default
        } else {
            newUseDataSourceAffinity = attr.getBooleanValue (false);
        }

        // ****************************************************************
        //  Data Source affinity policy
        // ****************************************************************
        
        int newDataSourceAffinityPolicy;
        attr = configEntry.getAttribute ("affinityPolicy");
        if (attr == null) {
            // Default is affinity for writes after a write
            newDataSourceAffinityPolicy = 0;
        }
        else {
            String value = attr.getValue();
            if (value.equalsIgnoreCase ("forWritesAfterWrite")) {
                newDataSourceAffinityPolicy = 0;
            }
            else if (value.equalsIgnoreCase ("forAllOpsAfterWrite")) {
                newDataSourceAffinityPolicy = 1;
            }
            else if (value.equalsIgnoreCase ("forAllOpsAfterFirstOp")) {
                newDataSourceAffinityPolicy = 2;
            }
            else if (value.equalsIgnoreCase ("forFirstReadAfterWrite")) {
                newDataSourceAffinityPolicy = 3;
            }
            else { // Incorrect value, use default
                Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Invalid value provided for"+
                    " attribute affinityPolicy in entry "+configEntry.getDN());
                newDataSourceAffinityPolicy = 0;
            }
        }

        attr = configEntry.getAttribute ("affinityTimeoutInMilliSec");
        int newDataSourceAffinityTimeout;
        if (attr == null) {
            newDataSourceAffinityTimeout = 20 * 1000;  // Default is 20 seconds
        }
        else {
            // The configured timeout is read through getIntValue, with 20000 as the default.
            newDataSourceAffinityTimeout = attr.getIntValue (20 * 1000, 1, false);
        }
        
	/*
	    VALIDATION CHECK AND INIT PART FOR SPECIAL ENTRIES
	 */
	if(DN.normalize(configEntry.getDN()).equals(DEFAULT_GROUP_NAME)) {
	    // can't change default enable state
	    if(!newEnabled) {
		// After start-up, disabling the default handler is an error; at start-up it is re-enabled
		// with a warning.
		if((objectState==1)) {
	            throw new ConfigException("Default connection handler criteria can't be disabled.");
		} else {
		    Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Connection handler "+configEntry.getDN()
		        +" should be enabled . Enabling connection handler.");
	    	    newEnabled = true;
		}
	    }
	    // can't change default criteria
	    if(newDomainCriteria!=null ||
             newIpCriteria!=null ||
             newAuthCriteria!=null ||
             newListenerCriteria!=null ||
             newFilterCriteria!=null ||
             newSslCriteria!=null ||
             newGroupDnCriteria!=null) {
		if((objectState==1)) {
	            throw new ConfigException("Default connection handler criteria can't be changed.");
		} else {
		    Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Connection handler "+configEntry.getDN()
		        +" must use empty criteria . Resetting criteria.");
	    	    newDomainCriteria = null;
		    newIpCriteria = null;
        	    newAuthCriteria = null;
        	    newDnCriteria = null;
        	    newListenerCriteria = null;
        	    newFilterCriteria = null;
        	    newSslCriteria = null;
        	    newGroupDnCriteria = null;
		}
             }
	}
	// can't change admin enable state
	if(DN.normalize(configEntry.getDN()).equals(DN.normalize(ADMIN_NG_DN))) {
	    if(!newEnabled) {
		    String msg = "Can't disable "+getName()+" connection handler because admin console relies on it.";
		    if((objectState==1)) {
			throw new ConfigException(msg);
		    } else {
			Log.warn(Category.CONFIG, ErrorId.UNDEFINED, msg+". Connection handler enabled.");
			newEnabled = true;
		    }
	    }
        }

	/*
	    INIT PART
	 */
	if(!checkOnly) {
	    // Records this entry as a dependant of the newly referenced policy entries, then drops it
	    // from the previously referenced ones.
	    if(resourceFilterProp!=null) {
		resourceFilterProp.registerDependency(configEntry, "\""+getNickName()+"\" connection handler");
	    }
	    if(resourceLimitProp!=null) {
		resourceLimitProp.registerDependency(configEntry, "\""+getNickName()+"\" connection handler");
	    }
	    if(oldResourceFilterProp!=null) {
		oldResourceFilterProp.unregisterDependency(configEntry);
	    }
	    if(oldResourceLimitProp!=null) {
		oldResourceLimitProp.unregisterDependency(configEntry);
	    }

	    domainCriteria = newDomainCriteria;
	    ipCriteria = newIpCriteria;
	    authCriteria = newAuthCriteria;
	    dnCriteria = newDnCriteria;
	    listenerCriteria = newListenerCriteria;
	    filterCriteria = newFilterCriteria;
	    sslCriteria = newSslCriteria;
	    // The password manager decrypts the stored password, so the cache comparison below and the
	    // fake operation both use the decrypted value.
	    if(newGroupSearchBindPwd!=null) {
		newGroupSearchBindPwd =
		    distributionServer.getPasswordManager().decrypt(newGroupSearchBindPwd, null);
	    }

	    // The first applied update creates the cache. Later updates clear it when the normalized
	    // DN differs ignoring case, or when the password differs exactly.
	    if(groupMembershipCache==null) {
	    	groupMembershipCache = new UserAndGroupMembershipCache(
	    		distributionServer.enableUserAndGroupMembershipCache,
	    		distributionServer.maxUserAndGroupMembershipCacheSize,
	    		distributionServer.userAndGroupMembershipCacheTimeout);
	    } else if((newGroupSearchBindDn==null && groupSearchBindDn!=null) ||
	    	      !newGroupSearchBindDn.equalsIgnoreCase(groupSearchBindDn) ||
	    	       (newGroupSearchBindPwd==null && groupSearchBindPwd!=null) ||
                       !newGroupSearchBindPwd.equals(groupSearchBindPwd)) {
		groupMembershipCache.clearCache();
	    }

	    groupSearchBindDn = newGroupSearchBindDn;
	    groupSearchBindPwd = newGroupSearchBindPwd;
	    // Rebuilt on every applied update, so group membership binds use the current identity.
	    fakeOpForGroupSearch = FakeOperation.createFakeOperation(
			distributionServer,
			this,
			groupSearchBindDn,
			groupSearchBindPwd);
	    groupDnCriteria = newGroupDnCriteria;
	    aciSource = newAciSource;
	    boolean notifyParent = false;
	    if(this.priority!=newPriority) {
	    	notifyParent = true;
	    }
	    // The admin handler is configured with priority 1 but stored as ADMIN_PRIORITY, 0.
	    if(DN.normalize(configEntry.getDN()).equals(DN.normalize(ADMIN_NG_DN)) && newPriority==1) {
		this.priority = 0; //revert to zero value to force priority for admin console
	    } else {
		this.priority = newPriority;
	    }
	    this.enabled = newEnabled;
	    this.evals = newEvals;
            this.allowSearchOnlyIfAllDataViewsAvailable = newAllowSearchOnlyIfAllDataViewsAvailable;
            this.useDataSourceAffinity = newUseDataSourceAffinity;
            this.useDataViewAffinity = newUseDataViewAffinity;
            this.dataSourceAffinityPolicy = newDataSourceAffinityPolicy;
            this.dataSourceAffinityTimeout = newDataSourceAffinityTimeout;

	    this.schemaCheck = newSchemaCheck;
	    this.useMappedBindDN = newUseMappedBindDN;

	    this.resourceLimitProperty = newResourceLimitProperty;
	    this.requestFilteringProperty = newRequestFilteringProperty;
	    this.closeClientConnection = newCloseClientConnection;

	    // The old private tree is cleaned only when the old policy was the list policy, because
	    // under ALL_DATA_VIEW the field holds the server's shared tree. The new tree is registered
	    // even when it is the shared one.
	    if(this.distributionProperty!=null && this.dvPolicy!= DataViewPolicy.ALL_DATA_VIEW) {
	        // unregister existing distribution tree
	        this.distributionProperty.cleanup();
	    }
	    this.distributionProperty = newDistributionProperty;

	    // register the new distribution tree
	    distributionServer.addDistributionTree(this.distributionProperty, true);

	    // dvPolicy is updated only after the cleanup test above, which must still see the old
	    // policy.
	    this.dvPolicy = newDvPolicy;

	    // The schema is refreshed only for enabled handlers. A disabled handler keeps its previous
	    // schema, which stays null if the handler was never enabled.
	    if(this.enabled) {// is enabled
	        // use the external schema for all data views, otherwise the schema
	        // retrieved for the listed data views if not empty
	        if(this.dvPolicy == DataViewPolicy.ALL_DATA_VIEW) {
	    	    this.schema = distributionServer.externalLDAPSchema;
	    	} else {
	    	    // retrieveSchema builds a schema from the listed data views. If that schema is
	    	    // empty, the external schema is used; otherwise it is pushed into every listed
	    	    // data view.
	    	    this.schema =  distributionServer.retrieveSchema(this.distributionProperty);
	    	    if(this.schema.isEmpty()) {
	    	    	this.schema = distributionServer.externalLDAPSchema;
	    	    } else {
	    	    	// update the data view schemas
	    	    	if(this.distributionProperty!=null && this.distributionProperty.getDataViews()!=null) {
	    	    	    for(DataView dataView:this.distributionProperty.getDataViews()) {
	    	    		dataView.updateSchema(this.schema);
	    	    	    }
	    	    	}
	    	    }
	    	}
	    }

	    // Runs only while objectState is still 0, that is, when the first call to this method is
	    // an applied update.
	    if(objectState==0) {
	        // at start time, register changelistener
	        configEntry.registerChangeListener(this);
                this.statCollector = new NetworkGroupStatCollector(distributionServer, this);
	    }

	    // Reported only after start-up, once objectState is already 1.
	    if(notifyParent && objectState!=0) {
	    	// priority change
	    	if(manager!=null) {
	    	    // the server is operational: requires to re-sort the profiles
	    	    manager.priorityChanged(this);
	    	}
	    }
	}

	// Set even for checkOnly calls, so from now on configuration problems throw instead of being
	// patched.
	objectState = 1;

    }

    /**
     * Replaces the tree without touching dvPolicy, so getDistributionTree returns it only while
     * the policy is DATA_VIEW_LIST.
     */
    public void setDistributionTree(DistributionTree dt) {
        this.distributionProperty = dt;
    }

    /**
     * Same condition as in handleConfigUpdate, so the shared server tree is never cleaned from
     * here.
     */
    public void cleanup() {
        if(this.distributionProperty!=null && this.dvPolicy!= DataViewPolicy.ALL_DATA_VIEW) {
	    // unregister existing distribution tree if any
	    this.distributionProperty.cleanup();
        }
    }

    /**
     * Releases the resources hold by this configuration object.
     */
    public void release() {
        // configEntry must already have been set by handleConfigUpdate; otherwise this throws
        // NullPointerException.
        this.configEntry.unregisterChangeListener(this);
    }

    /**
     * True only before any configuration entry has been handed to handleConfigUpdate, that is, for
     * the built-in handler. The configured default handler entry returns false.
     */
    public boolean isDefaultGroup() {
	if(configEntry==null) {
	    return true;
	}
	return false;
    }

    /**
     * Gets the DN of the configuration entry of this network group.
     *
     * @return the DN of the configuration entry of this network group.
     */
    public String getName() {
	// Returns the DN as written in the entry, not normalized, which is why the comparisons with
	// the DN constants normalize it first.
	if(configEntry==null) {
	    return "built-in default connection handler";
	}
        return this.configEntry.getDN();
    }
   /**
     * Gets the name attribute (RDN value) of this network group.
     *
     * @return the name attribute (RDN value) of this network group.
     */
    public String getNickName() {
	if(configEntry==null) {
	    return "built-in default connection handler";
	}
	// Explodes the normalized DN, so the name comes back in normalized form.
	String[][] theDNComponents = DN.explode(configEntry.getNormalizedDN());
	return theDNComponents[0][1];
    }
    /**
     * Gets the priority of this network group.
     *
     * @return the priority of this network group.
     */
    public int getPriority() {
	return priority;
    }

    /**
     * Gets the configuration entry object of this network group.
     *
     * @return the configuration entry object of this network group.
     */
    public ConfigEntry getConfigEntry() {
        return this.configEntry;
    }

    /**
    * Determine if client criteria matches the BindRequest - client filter is matching
	* @param client the client connection
	* @param bindRequest the corresponding BindRequest
	* @return true if all criteria match
	*/
    public boolean matchBindRequest(ClientConnection client, BindRequest bindRequest) {
	// filter events
	if(!evals[BIND_COMPLETED_EVENT]) return false;
	// filter empty groups
	if(!enabled) return false;
	// Evaluates the criteria against the connection and the bind request. The authentication
	// method comes from the request, DN criteria use the request's bind DN, and authentication and
	// group criteria use the connection's view bind DN. Authentication and group mismatches return
	// at once; the other results are combined at the end. Any exception logs a warning and counts
	// as no match.
	try {
	    boolean dnMatch = false;
	    boolean ipMatch = false;
	    boolean domainMatch = false;
	    boolean authMatch = false;
	    boolean listenerMatch = false;
	    boolean sslMatch = false;
	    boolean groupMembershipMatch = false;

	    /*
	        IP CHECK
	    */
	    if(ipCriteria!=null) {
                ipMatch = ipCriteria.match(client.getConnectFromIPAddr());
            } else ipMatch = true;
	    /*
	        DNS REVERSE ADDRESS CHECK
	    */
	    if(domainCriteria!=null) {
		for(int i=0; i<domainCriteria.length; i++){
		    if(domainCriteria[i].match(client.getConnectFromIPAddr())) {
			domainMatch = true;
			break;
		    }
		}
	    } else
		domainMatch = true;
	    /*
		BIND CHECK
	    */
	    if(authCriteria!=null) {
		byte at = bindRequest.getAuthenticationType();
		String authMethod = null;
		// -128: simple authentication tag, -93: SASL authentication tag
		if(at==-128)
		    authMethod = "SIMPLE";
		else if(at==-93)
		    authMethod = bindRequest.getSASLMechanism();
		for(int i=0; i<authCriteria.length; i++){
		    if(authCriteria[i].match(authMethod, client.getNormalizedViewBindDN())) {
			authMatch = true;
			break;
		    }
		}
	    } else
		authMatch = true;
	    // authentic criteria not match
	    if(!authMatch) return false;
	    /*
		Listener CHECK
	    */
	    if(listenerCriteria!=null) {
		for(int i=0; i<listenerCriteria.length; i++){
		    if(listenerCriteria[i].match(client.getClientListener().getNormalizedConfigEntryDN())) {
			listenerMatch = true;
			break;
		    }
		}
	    } else
		listenerMatch = true;
	    /*
		SSL CHECK
	    */
	    if(sslCriteria!=null) {
		for(int i=0; i<sslCriteria.length; i++){
		    if(sslCriteria[i].match(client)) {
			sslMatch = true;
			break;
		    }
		}
	    } else
		sslMatch = true;
	    /*
		GROUP MEMBERSHIP CHECK
	    */
	    if(groupDnCriteria!=null) {
		String binddn = client.getNormalizedViewBindDN();
		for(int i=0; i<groupDnCriteria.length; i++){
		    if(groupDnCriteria[i].match(binddn)) {
			groupMembershipMatch = true;
			break;
		    }
		}
		if(groupMembershipMatch==false) {
            	    return false;
		}
	    } else {
		groupMembershipMatch = true;
	    }

	    // check DN of bind
	    if(dnCriteria!=null) {
		String binddn = bindRequest.getNormalizedBindDN();

		// When this handler's schema is not the external one, the bind DN is re-normalized against
		// this handler's schema instead of using the request's pre-normalized DN.
		if(getSchema().equals(distributionServer.externalLDAPSchema) == false) {
		   binddn= DN.normalize(bindRequest.getBindDN(), getSchema(),true);
		   if(binddn == null) { // DN invalid
		       dnMatch = false;
		   }
		}

		for(int i=0; i<dnCriteria.length; i++){
		    if(dnCriteria[i].match(binddn)) {
			dnMatch = true;
			break;
		    }
		}
	    } else
		dnMatch = true;
	    if((!domainMatch||
		!ipMatch||
		!authMatch||
		!dnMatch||
    		!listenerMatch||
		!sslMatch||!groupMembershipMatch)
		) {
	    	return false;
	    }
	    return true;
	} catch(Exception e) {
	    Log.warn(Category.PROFILE, ErrorId.UNDEFINED, "Unable to evaluate profile " + configEntry.getDN()
		+ " for connection " + client.toString() + " . " + e.toString());
	    return false;
	}
    }

    /**
	* Determine if client criteria matches event which is one of the following:
	* a) connection established
	* b) non bind operation received before bind process
	* b) ssl handshake for sslStartTLS received on an unsecure connection
	* @param client the client connection
	* @param permittedBindContexts the list of the client's initial bind opcontexts, may be
	*			null when client criteria doesn't include user filter
	* @param event the connection event
	* @return true if all criteria match
	*/
    public boolean match(ClientConnection client, DataViewOpContext[] permittedBindContexts, int event) {
	// filter events
	if(!evals[event]) return false;
	// filter empty groups
	if(!enabled) return false;

	// Checks the criteria in a fixed order (IP, authentication, domain, DN, listener, filter, SSL,
	// group) and returns false at the first one that fails. The filter searches and group lookups
	// therefore run only after every earlier check has passed.
	try {
	    boolean ipMatch = false;
	    boolean domainMatch = false;
	    boolean authMatch = false;
	    boolean dnMatch = false;
	    boolean listenerMatch = false;
	    boolean filterMatch = false;
	    boolean sslMatch = false;
	    boolean groupMembershipMatch = false;

	    /*
	        IP CHECK
	    */
	    if(ipCriteria!=null) {
                ipMatch = ipCriteria.match(client.getConnectFromIPAddr());
                if(!ipMatch) return false;
            } else ipMatch = true;
	    /*
	        AUTHENTIC CHECK
	    */
	    if(authCriteria!=null) {
		for(int i=0; i<authCriteria.length; i++){
		    // AuthMethodCriteria.match(client) lets only an UNKNOWN criterion match before the
		    // client has initiated any operation.
		    if(authCriteria[i].match(client)) {
			authMatch = true;
			break;
		    }
		}
		// authentic criteria not match
		if(!authMatch) return false;
	    } else
		authMatch = true;
	    /*
	        DNS REVERSE ADDRESS CHECK
	    */
	    if(domainCriteria!=null) {
		for(int i=0; i<domainCriteria.length; i++){
		    if(domainCriteria[i].match(client.getConnectFromIPAddr())) {
			domainMatch = true;
			break;
		    }
		}
		if(!domainMatch) return false;
	    } else
		domainMatch = true;
	    /*
		DN CHECK
	    */
	    if(dnCriteria!=null) {
		// Unlike matchBindRequest, DN criteria here use the connection's current view bind DN.
		String binddn = client.getNormalizedViewBindDN();
		for(int i=0; i<dnCriteria.length; i++){
		    if(dnCriteria[i].match(binddn)) {
			dnMatch = true;
			break;
		    }
		}
		if(!dnMatch) return false;
	    } else
		dnMatch = true;
	    /*
		Listener CHECK
	    */
	    if(listenerCriteria!=null) {
		for(int i=0; i<listenerCriteria.length; i++){
		    if(listenerCriteria[i].match(client.getClientListener().getNormalizedConfigEntryDN())) {
			listenerMatch = true;
			break;
		    }
		}
		if(!listenerMatch) return false;
	    } else
		listenerMatch = true;
	    /*
		FILTER CHECK
	    */
	    if(filterCriteria!=null){
		for(int i=0; i<filterCriteria.length; i++){
		    // permittedBindContexts may be null. FilterCriteria.match then returns false, so a
		    // handler with filter criteria never matches without bind contexts.
		    if(filterCriteria[i].match(client, permittedBindContexts/*may be null*/)) {
			filterMatch = true;
			break;
		    }
		}
		if(!filterMatch) return false;
	    }
	    else
		filterMatch = true;
	    /*
		SSL CHECK
	    */
	    if(sslCriteria!=null) {
		for(int i=0; i<sslCriteria.length; i++){
		    if(sslCriteria[i].match(client)) {
			sslMatch = true;
			break;
		    }
		}
		if(!sslMatch) return false;
	    } else
		sslMatch = true;
	    /*
		GROUP MEMBERSHIP CHECK
	    */
	    if(groupDnCriteria!=null) {
		String binddn = client.getNormalizedViewBindDN();
		for(int i=0; i<groupDnCriteria.length; i++){
		    if(groupDnCriteria[i].match(binddn)) {
			groupMembershipMatch = true;
			break;
		    }
		}
		if(groupMembershipMatch==false) {
            	    return false;
		}
	    } else {
		groupMembershipMatch = true;
	    }
	    if((!domainMatch||
		!ipMatch||
		!authMatch||
		!dnMatch||
		!listenerMatch||
		!filterMatch||
		!sslMatch||
		!groupMembershipMatch)) {
	    	return false;
	    }
	    return true;
	} catch(Exception e) {
	    Log.warn(Category.PROFILE, ErrorId.UNDEFINED, "Unable to evaluate profile " + configEntry.getDN()
		+ " for connection " + client.toString() + " . " + e.toString());
	    return false;
	}
    }

    /**
     * Without a resource limit policy, every connection is accepted.
     */
    public boolean checkNewConnection(ClientConnection connection) {
	if(this.resourceLimitProperty==null) return true;
	return this.resourceLimitProperty.checkNewConnection(connection);
    }

    /**
     * fullCheck is passed through unchanged. Every status other than CHECK_OK increments the
     * connection's dropped-operation count and records the time of the drop.
     */
    public OperationCheckStatus checkNewOperationLimit(ClientConnection connection, ClientOperation op, boolean fullCheck) {
	if(this.resourceLimitProperty==null) return OperationCheckStatus.CHECK_OK;
	OperationCheckStatus status = this.resourceLimitProperty.checkNewOperationLimit(connection, op, fullCheck);
	if(status!=OperationCheckStatus.CHECK_OK) {
            connection.statCollector.opsDropped++;
            connection.statCollector.lastOpDroppedTime = TimeThread.getTime();
	}
        return status;
    }

    /**
     * Only StartTLS connections on their first handshake are checked, and only for handlers with
     * SSL criteria, which are also matched at the handshake event. The check is the same one a new
     * connection gets.
     */
    public boolean checkNewHandshake(ClientConnection connection) {
	if(this.resourceLimitProperty==null) return true;
        // new ssl handshake
	if(this.sslCriteria!=null && connection instanceof LDAPClientConnection) {
	    LDAPClientConnection ldapConnection = (LDAPClientConnection)connection;
	    if(ldapConnection.isStartTLS() && ldapConnection.isInitialHandshake()) {
	        return this.resourceLimitProperty.checkNewConnection(ldapConnection);
	    }
	}
        return true;
    }
    /**
     * Forwards to the resource limit policy, if one is set.
     */
    public void onEntry(ClientConnection connection) {
	if(this.resourceLimitProperty!=null) {
	    this.resourceLimitProperty.onEntry(connection);
	}
    }

    public void onDisconnect(ClientConnection connection) {
	if(this.resourceLimitProperty!=null) {
	    this.resourceLimitProperty.onDisconnect(connection);
	}
    }

    /**
     * Forwards to the policy's onDisconnect, the same call onDisconnect makes.
     */
    public void onLeave(ClientConnection connection) {
	if(this.resourceLimitProperty!=null) {
	    this.resourceLimitProperty.onDisconnect(connection);
	}
    }

    /**
     * Returns INT_NO_VALUE_ATTR (-2) instead of a limit when no policy is set, so -2 signals that
     * there is no handler-specific limit.
     */
    public int getNewSearchTimeLimit() {
	if(this.resourceLimitProperty!=null) {
	    return this.resourceLimitProperty.searchMaxTimeLimit;
	}
	return INT_NO_VALUE_ATTR;
    }

    /**
     * The size limit can depend on the request, so it is delegated to getCustomSearchSizeLimit.
     */
    public int getNewSearchSizeLimit(SearchRequest searchRequest) {
	if(this.resourceLimitProperty!=null) {
	    return this.resourceLimitProperty.getCustomSearchSizeLimit(searchRequest);
	}
	return INT_NO_VALUE_ATTR;
    }
    /**
     * Uses the policy value unless there is no policy or the value is the -2 sentinel; in those
     * cases the server-wide default from Constants applies. getReferralPolicy and
     * getReferralBindPolicy follow the same rule.
     */
    public int getReferralHopLimit() {
        if(this.resourceLimitProperty!=null && this.resourceLimitProperty.referralHopLimit!=INT_NO_VALUE_ATTR) {
            return this.resourceLimitProperty.referralHopLimit;
	}
	return Constants.DEFAULT_REFERRAL_HOP_LIMIT;
    }
    public int getReferralPolicy() {
        if(this.resourceLimitProperty!=null && this.resourceLimitProperty.referralPolicy!=INT_NO_VALUE_ATTR) {
            return this.resourceLimitProperty.referralPolicy;
	}
	return Constants.DEFAULT_REFERRAL_POLICY;
    }

    public int getReferralBindPolicy() {
        if(this.resourceLimitProperty!=null && this.resourceLimitProperty.referralBindPolicy!=INT_NO_VALUE_ATTR) {
            return this.resourceLimitProperty.referralBindPolicy;
	}
	return Constants.DEFAULT_REFERRAL_BIND_POLICY;
    }


    /**
     * The final fallback covers a list policy whose tree is still null.
     */
    public DistributionTree getDistributionTree() {
	// If policy is all data views, then use the server's data view
	// tree. Otherwise, use the distributionProperty tree built from
	// the data view list on config change, if any.
	if(this.dvPolicy ==  DataViewPolicy.ALL_DATA_VIEW) {
            return this.distributionServer.getDistributionTree();
	} else if(this.distributionProperty!=null) {
	    return this.distributionProperty;
	}
	return this.distributionServer.getDistributionTree();
    }

    /**
	* Inner class representing a listener criteria
	*/
    private class ListenerCriteria {
	/**
	 * Normalized at construction; match compares it case-insensitively with the listener's
	 * normalized config entry DN.
	 */
	String _dn; //normalized listener DN

	public ListenerCriteria(String dn) throws ConfigException {
	    this._dn = DN.normalize(dn);
	}

	public boolean match(String dn) {
	    return this._dn.equalsIgnoreCase(dn);
	}

	public String toString() {
	    return "Listener:"+this._dn;
	}
    }

    /**
     * Inner class representing a authentication method criteria.
     */
    private class AuthMethodCriteria {
	public String method;

	public AuthMethodCriteria(String method) throws ConfigException {
	    if(method!=null) {
	        if(method.equalsIgnoreCase("SIMPLE")) {
		    this.method = method;
		} else if(method.equalsIgnoreCase("SASL/EXTERNAL")) {
		    this.method = method;
		} else if(method.equalsIgnoreCase("NONE")) {
		    this.method = method;
		} else if(method.equalsIgnoreCase("UNKNOWN")) {
		    this.method = method;
		} else {
		    throw new ConfigException("invalid authentication method.");
		}
	    } else {
		throw new ConfigException("invalid authentication method.");
	    }
	}
	/**
	    Check if client profile matches authentic method and bound dn
	 */
	public boolean match(ClientConnection client) {
	    // Before the client has initiated any operation, only an UNKNOWN criterion matches.
	    // Afterwards, the client's auth method and view bind DN are checked by the two-argument
	    // match.
	    String method = client.getAuthMethod();
	    // support of the UNKNOWN method: until the method is not determined,
	    // match(client) should return false except if criteria is unknown
	    if(client.statCollector.opsInitiated==0) {
		return this.method.equalsIgnoreCase("UNKNOWN");
	    } else {
		return match(method, client.getNormalizedViewBindDN());
	    }
	}

	/**
	 * Example: a SIMPLE bind with an empty DN matches a NONE criterion but not a SIMPLE one, while
	 * the same bind with DN cn=x matches SIMPLE only. SASL/EXTERNAL and UNKNOWN just compare the
	 * method name, ignoring case.
	 */
	public boolean match(String method, String bindDN) {
	    if(this.method.equalsIgnoreCase("NONE")) {
		// NONE criteria value match SIMPLE method if there is no bindDN
		return method.equalsIgnoreCase(this.method)||
		    (method.equalsIgnoreCase("SIMPLE")&&(bindDN==null||bindDN.length()==0));
	    } else if(this.method.equalsIgnoreCase("SIMPLE")) {
		// SIMPLE criteria value match SIMPLE method only if there is a bindDN
		return method.equalsIgnoreCase(this.method)&&(bindDN!=null&&bindDN.length()!=0);
	    }
	    return this.method.equalsIgnoreCase(method);
	}

	public String toString() {
	    return "Authentication method:"+method;
	}
    }

    /**
     * Inner class representing domain network criteria.
     */
    private class DomainNetworkCriteria {
	String _domain;
	String _normalizedDomain;

	public DomainNetworkCriteria(String domain) throws java.net.UnknownHostException, ConfigException {
	    this._domain = domain;
	    // The domain is lower-cased once, so match can compare it with a lower-cased host name.
	    this._normalizedDomain = domain.toLowerCase();
	    if(domain!=null&&domain.length()!=0) {
	    } else throw new ConfigException("invalid domain name.");
	}

	/**
	 * Reverse-resolves the address, resolves that name forward again and requires the original
	 * address among the results, so a host name counts only if it resolves back to the client. A
	 * resolution failure means no match.
	 */
	public boolean match(InetAddress theAddress) {
	    // check socket connection address
	    String theSourceHostName = theAddress.getCanonicalHostName();
	    if(theSourceHostName==null)
		return false;
	    try {
		InetAddress[] theAddresses = InetAddress.getAllByName(theSourceHostName);
		if(theAddresses==null)
		    return false;
		boolean found = false;
		for(int i=0; i<theAddresses.length; i++){
		    if(theAddresses[i].equals(theAddress)) {
			found = true;
			break;
		    }
		}
		if(!found) {
		    return false;
		}
	    } catch(UnknownHostException x) {
		return false; // discard
	    }
	    // A value starting with a dot is a suffix, so .example.com matches host.example.com.
	    // Otherwise the whole host name must equal the value, ignoring case.
	    if(this._domain.charAt(0)=='.') {
		if(theSourceHostName.toLowerCase().endsWith(_normalizedDomain)) {
		    return true;
		}
		return false;
	    }
	    return _domain.equalsIgnoreCase(theSourceHostName);
	}

	public String toString() {
	    return "Domain:"+_domain;
	}
    }

    /**
     * SSL criteria
     */
    private class SSLCriteria {
	boolean ssl;

	public SSLCriteria(boolean ssl) throws ConfigException {
	    this.ssl = ssl;
	}

	/**
	 * Only LDAPClientConnection instances can match; any other connection type fails every SSL
	 * criterion.
	 */
	public boolean match(ClientConnection client) {
	    if(client instanceof LDAPClientConnection) {
	    	if(((LDAPClientConnection)client).isSecure()==this.ssl)
		    return true;
	    }
	    return false;
	}

	public String toString() {
	    return this.ssl?"SSL: on":"SSL: off";
	}
    }

    /**
     * Inner class representing a group DN criteria.
     */	    
    private class GroupMembershipCriteria {
	String groupDN;
	
	public GroupMembershipCriteria(String groupDN) throws ConfigException {
	   if(groupDN==null) {
	       throw new ConfigException("invalid group DN.");
	   } else {
	   	// A null result from DN.normalize is treated as an invalid DN and rejects the
	   	// configuration.
	   	String normalizedGroupDN=DN.normalize(groupDN,null,true,true);
		if(normalizedGroupDN == null) { //invalid DN
		      throw new ConfigException("invalid group DN.");
		}
		this.groupDN=normalizedGroupDN;
	   }
	   
	}
	
	/**
	 * Looks up the user's cached membership first. On a miss, it binds as the group search
	 * identity (skipped for an empty DN) and asks UserAndGroupMembership.isMemberOf. A failed bind
	 * logs a warning and returns false. It relies on groupMembershipCache and
	 * fakeOpForGroupSearch, which only an applied handleConfigUpdate sets.
	 */
	public boolean match(String userDN) {

	    String normalizedUserDN = DN.normalize(userDN);
	    boolean anonymousGroupSearch = false;
	    boolean isMemberOfGroup;

	    // First try to find out using cache

	    UserAndGroupMembership ugm =
		groupMembershipCache.get(normalizedUserDN);
	    
	    Boolean membershipInfoFromCache =
		    ugm.getMembershipInfoFromCache(groupDN);
	    if(membershipInfoFromCache==null) {
		
            int bindResultCode;
	    	// A non-null empty bind DN means anonymous group search, which is treated as a
	    	// successful bind without calling doBind.
	    	if((fakeOpForGroupSearch.getInternalBindRequest().getBindDN()!=null)
	      	 && (fakeOpForGroupSearch.getInternalBindRequest().getBindDN().length()==0)) {
	      	    anonymousGroupSearch=true;
	      	    bindResultCode=0; // success
	    	} else {
	      	    BindResponse bindResponse =
		        InternalProcessing.doBind(fakeOpForGroupSearch, fakeOpForGroupSearch.getInternalBindRequest());
	    	    bindResultCode = bindResponse.getResultCode();
		}
	    	if(anonymousGroupSearch==false && bindResultCode!=LDAPResultCode.SUCCESS) {
	      	    String result;
		    if(bindResultCode==LDAPResultCode.INVALID_CREDENTIALS) {
		        result = "INVALID_CREDENTIALS";
		    } else if(bindResultCode==LDAPResultCode.NO_SUCH_OBJECT) {
			result = "NO_SUCH_OBJECT";
		    } else {
			result = "code: "+bindResultCode;
		    }
	    	    Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Bind failed with result "+result+" for credentials "+
	      		"provided in "+ATTR_GROUP_SEARCH_IDENTITY+'/'+ATTR_GROUP_SEARCH_IDENTITY_PWD);
	      	    return false;
	     	 }

		isMemberOfGroup = ugm.isMemberOf(fakeOpForGroupSearch, groupDN); 
	    } else {
		return membershipInfoFromCache.booleanValue();
	    }

	    return isMemberOfGroup;
	} 	 
	
    }

    /**
     * Returns the value previously stored under the key, or null; the map is created on first use.
     */
    public Object setContext(Object key, Object value) {
        if(extensibleContext==null) {
    	    extensibleContext = new HashMap();
        }
        return extensibleContext.put(key, value);
    }
    public Object getContext(Object key) {
        if(extensibleContext==null) {
    	    return null;
        }
        return extensibleContext.get(key);
    }
    public Object removeContext(Object key) {
        if(extensibleContext==null) {
    	    return null;
        }
        return extensibleContext.remove(key);
    }
    /**
     * Inner class representing filter criteria.
     */
    private class FilterCriteria {
	SearchFilter searchFilter;

	/**
	 * A null result from createFilterFromString is treated as an invalid filter.
	 */
	public FilterCriteria(String filter) throws ConfigException {
	    searchFilter = SearchFilter.createFilterFromString(filter);
	    if(searchFilter==null) {
	    	throw new ConfigException("invalid LDAP filter. "+ filter);
	    }
	}

	/**
	 * Runs a base-scope search (scope 0) on the client's internal bind DN, with the filter and no
	 * attributes, through every permitted context. The criterion matches only if each context
	 * returns the entry; a null or empty context array never matches.
	 */
	public boolean match(ClientConnection client, DataViewOpContext[] permittedOpContexts) {
	    // base search on the client's internal bind DN: every bind context must return the entry
	    if(permittedOpContexts==null || permittedOpContexts.length==0) return false;
	    SearchRequest searchRequest = new SearchRequest
	    	(client.normalizedInternalBindDN, 0, searchFilter, SearchRequest.NO_ATTRIBUTES);
            LDAPMessage searchRequestMessage = new LDAPMessage(1, searchRequest);
	    for(int i=0;i<permittedOpContexts.length;i++) {
		SearchResultEntry matchEntry = permittedOpContexts[i].getEntry(searchRequestMessage, false, null);
		if(matchEntry==null) 
		    return false;
	    }
	    return true;
	}

	public String toString() {
	    return "Listener:"+searchFilter.toString();
	}
    }

    /**
     * Should close the client connection ?
     */
    public boolean shouldCloseClientConnection() {
	return this.closeClientConnection;
    }

    /**
     * Get RequestFilteringProperty
     */
    public RequestFilteringProperty getRequestFilteringProperty() {
	return this.requestFilteringProperty;
    }

    public String getAciSource() {
        return this.aciSource;
    }

    /**
     * Get the schema used by this connection handler.
     */

    public LDAPSchema getSchema() {
        // May be null until the handler has been enabled by an applied update.
        return this.schema;
    }

    /**
     * Get the resource limit policy.
     */
    public ResourceLimitProperty getResourceLimitPolicy() {
        return resourceLimitProperty;
    }
}
