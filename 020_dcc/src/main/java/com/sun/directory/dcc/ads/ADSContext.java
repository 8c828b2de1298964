/*
 * Keeps a registry in an LDAP directory under cn=dscc, working through one DirContext supplied by
 * the caller. It installs the container tree, then registers, updates, removes, reads and searches
 * entries for servers, Nquick entries, server groups and central administrators. Callers describe
 * each entry as a Map of property names to values. Static helpers turn that map into a DN: servers
 * are keyed by hostname@ipath, Nquick entries by hostname@port, groups by name and administrators
 * by UID. Instance helpers turn the map into JNDI attributes, and reverse helpers rebuild maps
 * from search results. Each JNDI failure is rethrown as an ADSContextException with a numeric
 * code, and install must run before any registration because it creates the suffix and the parent
 * containers.
 */
package com.sun.directory.dcc.ads;

import com.sun.directory.common.DN;
import com.sun.directory.common.RDN;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.CompositeName;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.NotContextException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class ADSContext
{
    /**
     * Property names double as LDAP attribute IDs: makeAttrFromProperty uses the key as the
     * attribute ID, and makePropertiesFromAttrs keys its results by lower-cased attribute ID.
     * Hostname and ipath are the exception, because they travel in the entry's RDN rather than as
     * attributes.
     */
    public static final String PROPERTY_HOSTNAME	= "hostname";
    public static final String PROPERTY_HOSTNAME_ALIASES = "hostnamealiases";
    public static final String PROPERTY_PORT		= "port";
    public static final String PROPERTY_SECURE_PORT	= "secureport";
    public static final String PROPERTY_CERTIFICATE	= "usercertificate";
    public static final String PROPERTY_INSTANCE_PATH	= "ipath";
    public static final String PROPERTY_INSTANCE_TYPE	= "servertype";
    public static final String PROPERTY_INSTANCE_OWNER	= "instanceowner";
    public static final String PROPERTY_AGENT_PORT	= "agentport";
    public static final String PROPERTY_AGENT_FLAGS	= "agentflags";
    public static final String PROPERTY_DESCRIPTION	= "description";
    public static final String PROPERTY_GROUPS		= "memberofgroups";
    public static final String PROPERTY_REQUIRES_RESTART = "requiresrestart";
    public static final String PROPERTY_HOST_OS	= "host-os";
    public static final String PROPERTY_LOCATION	= "location";
    public static final String PROPERTY_INSTALLATION_DATE = "installationdate";
    public static final String PROPERTY_SECURITY_LEVEL = "security-level";
    public static final String PROPERTY_HOST_LOCATION =	"host-location";
    public static final String PROPERTY_HOST_PLATFORM =	"host-platform";
    public static final String PROPERTY_HOST_DESCRIPTION =	"host-description";
    public static final String PROPERTY_SG_NAME		= "servergroup-name";
    public static final String PROPERTY_SG_DESCRIPTION	= "servergroup-description";
    public static final String PROPERTY_SG_MEMBER	= "servergroup-member";
    public static final String PROPERTY_ADMIN_UID	= "admin-uid";
    public static final String PROPERTY_ADMIN_DN	= "administrator-dn";
    public static final String PROPERTY_ADMIN_PASSWORD	= "admin-password";

    public static final String SERVER_TYPE_DS		= "DS";
    public static final String SERVER_TYPE_DPS		= "DPS";
    public static final String SERVER_TYPE_ADS		= "ADS";

    public static final String AGENT_FLAG_V7 = "v7";
    /**
     * Filled in the static block below. This set and MULTI_VALUED_PROPERTIES are public mutable
     * sets, so a change made through either reference is seen by every user of the class.
     */
    public static final Set   DEFAULT_AGENT_FLAGS = new HashSet();

    /**
     * Joins the hostname to the instance path in server RDNs and to the port in Nquick RDNs. When
     * a name is parsed back, makePropertiesFromServerAttrs splits it at the first occurrence of
     * this separator.
     */
    public static final String HNP_SEPARATOR = "@";

    /**
     * These properties hold Sets of strings. makeAttrFromProperty turns them into multi-valued
     * attributes, and makePropertiesFromAttrs turns such attributes back into HashSets; every
     * other property maps to a single value.
     */
    public static final Set MULTI_VALUED_PROPERTIES = new HashSet();
    static {
	MULTI_VALUED_PROPERTIES.add(PROPERTY_GROUPS);
	MULTI_VALUED_PROPERTIES.add(PROPERTY_SG_MEMBER);
	MULTI_VALUED_PROPERTIES.add(PROPERTY_AGENT_FLAGS);
	DEFAULT_AGENT_FLAGS.add(AGENT_FLAG_V7);
    }

    /**
     * Every instance method reads and writes through this one connection. It comes from the
     * constructor and this class never closes it, so the caller owns its lifetime.
     */
    DirContext	_dirContext;

    public static final int DEFAULT_ADS_PORT = 3998;
    public static final int DEFAULT_ADS_SECURE_PORT = 3999;

    /**
     * Creates a new instance of ADSContext
     */
    public ADSContext(DirContext dirContext)
    {
	this._dirContext = dirContext;
    }

    /**
     * Returns a DirContext refering to the ADS
     */
    public DirContext getDirContext()
    {
	return _dirContext;
    }

    /**
     * Registering a Nquick
     */
    public void registerNquick(Map NquickProperties) throws ADSContextException
    {
	// The DN is cn=<hostname@port>,cn=Agents,cn=dscc; for hostname "h1" and port "1234" the cn
	// value is "h1@1234" after RDN.escapeValue. A missing or empty hostname or port throws before
	// the directory is contacted.
	Name	dn = makeDNFromNquickProperties(NquickProperties);
	BasicAttributes attrs = makeAttrsFromProperties(NquickProperties);

	try {
	    // createSubcontext returns a context for the new entry; it is closed at once because only
	    // the added entry matters here.
	    DirContext ctx = _dirContext.createSubcontext(dn,attrs);
	    ctx.close();
	} catch (NameAlreadyBoundException x) {
	    // Code 6 for an existing entry is the code registerOrUpdateNquick catches to switch to an
	    // update.
	    throw new ADSContextException(6);
	} catch (NamingException x) {
	    throw new ADSContextException(100,x);
	}
    }
    /**
     * Register a server instance
     */
    public void registerServer(Map serverProperties) throws ADSContextException
    {
	// The server DN is cn=<hostname@ipath>,cn=Servers,cn=dscc, built by
	// makeDNFromServerProperties. The hostname and ipath are not also written as attributes.
	Name	dn = makeDNFromServerProperties(serverProperties);
	BasicAttributes attrs = makeAttrsFromProperties(serverProperties);

	try {
	    DirContext ctx = _dirContext.createSubcontext(dn,attrs);
	    ctx.close();
	} catch (NameAlreadyBoundException x) {
	    throw new ADSContextException(6);
	} catch (NamingException x) {
	    throw new ADSContextException(100,x);
	}
    }

    /**
     * Updates a Nquick 
     */
    public void updateNquick(Map NquickProperties) throws ADSContextException
    {
	Name	dn = makeDNFromNquickProperties(NquickProperties);
	BasicAttributes attrs = makeAttrsFromProperties(NquickProperties);

	try {
	    // REPLACE_ATTRIBUTE overwrites each attribute present in the map, including the
	    // objectclass added by makeAttrsFromProperties. Attributes absent from the map are left as
	    // they are on the entry.
	    _dirContext.modifyAttributes(dn,DirContext.REPLACE_ATTRIBUTE,attrs);
	} catch (NameNotFoundException x) {
	    // A missing entry maps to code 8, the same code the unregister methods raise when the
	    // entry does not exist.
	    throw new ADSContextException(8);
	} catch (NamingException x) {
	    throw new ADSContextException(100,x);
	}
    }

    /**
     * Updates a server instance properties
     */
    public void updateServer(Map serverProperties) throws ADSContextException
    {
	Name	dn = makeDNFromServerProperties(serverProperties);
	BasicAttributes attrs = makeAttrsFromProperties(serverProperties);

	try {
	    _dirContext.modifyAttributes(dn,DirContext.REPLACE_ATTRIBUTE,attrs);
	} catch (NameNotFoundException x) {
	    throw new ADSContextException(8);
	} catch (NamingException x) {
	    throw new ADSContextException(100,x);
	}
    }

    /**
     * Removes a Nquick from the ADS
     */
    public void unregisterNquick(Map serverProperties) throws ADSContextException
    {
	// The existence check runs first, so a missing entry is reported as code 8 rather than being
	// left to destroySubcontext.
	if ( ! isNquickAlreadyRegistered(serverProperties) )
	    throw new ADSContextException(8);

	Name dn = makeDNFromNquickProperties(serverProperties);

	try {
	    _dirContext.destroySubcontext(dn);
	} catch (NamingException x) {
	    throw new ADSContextException(100,x);
	}
    }

    /**
     * Removes a server from the ADS
     */
    public void unregisterServer(Map serverProperties) throws ADSContextException
    {
	// Same order as unregisterNquick: check existence with code 8, then remove the entry built
	// from hostname@ipath.
	if ( ! isServerAlreadyRegistered(serverProperties) )
	    throw new ADSContextException(8);

	Name dn = makeDNFromServerProperties(serverProperties);

	try {
	    _dirContext.destroySubcontext(dn);
	} catch (NamingException x) {
	    throw new ADSContextException(100,x);
	}
    }

    /**
     * Checks whether a Nquick is already registered or not
     *
     */
    public boolean isNquickAlreadyRegistered(Map serverProperties) throws ADSContextException
    {
	// Delegates to isExistingEntry, which answers false instead of throwing when the entry is
	// absent.
	Name dn = makeDNFromNquickProperties(serverProperties);

	return isExistingEntry(dn);
    }

    /**
     * Checks whether a server is already registered or not
     */
    public boolean isServerAlreadyRegistered(Map serverProperties) throws ADSContextException
    {
	Name dn = makeDNFromServerProperties(serverProperties);

	return isExistingEntry(dn);
    }

    /**
     * Checks whether a central administrator is already registered or not
     */
    public boolean isCentralAdminAlreadyRegistered(Map adminProperties) throws ADSContextException
    {
	// Only PROPERTY_ADMIN_UID is needed here; the DN is cn=<uid>,cn=Administrators,cn=dscc.
	Name dn = makeDNFromCentralAdminProperties(adminProperties);

	return isExistingEntry(dn);
    }

    /**
     * Registers a server or updates it if already registered
     */
    public void registerOrUpdateServer(Map serverProperties) throws ADSContextException
    {
	// The add is tried first, and only code 6 (entry already present) falls through to
	// updateServer; every other code propagates unchanged. For example, a first call for "h1" and
	// "/x" creates the entry, and a second call with the same pair replaces its attributes.
	try {
	    registerServer(serverProperties);
	} catch (ADSContextException x) {
	    if ( x.getError() != 6 )
		throw x;

	    updateServer(serverProperties);
	}
    }

       /**
     * Registers a Nquick or updates it if already registered
     */
    public void registerOrUpdateNquick(Map NquickProperties) throws ADSContextException
    {
	// Same add-then-replace pattern as registerOrUpdateServer, keyed by hostname and port.
	try {
	    registerNquick(NquickProperties);
	} catch (ADSContextException x) {
	    if ( x.getError() != 6 )
		throw x;

	    updateNquick(NquickProperties);
	}
    }

       /**
     * Look for the server that matches the input hostname and path
     */
    public Map lookupServerRegistry(String hostname, String ipath) throws ADSContextException
    {
	Map	result = null;

	// Looks up one exact DN built from hostname@ipath. Unlike looselyLookupServerRegistry, no case
	// folding or path normalization is applied.
	Name	dn = makeDNFromHostnameAndPath(hostname,ipath);

	try {
	    // The returned hostname and ipath come from the arguments rather than being parsed back
	    // from the DN.
	    result = makePropertiesFromServerAttrs(hostname,ipath,_dirContext.getAttributes(dn));
	} catch (NameNotFoundException x) { // we just return null
	     // An absent entry gives a null result instead of an exception, so callers must check for
	     // null.
	     result = null;
	} catch (NoPermissionException x) {
	    // NoPermissionException maps to code 5 here and in the other reading methods.
	    throw new ADSContextException(5);
	} catch (NamingException x) {
	    throw new ADSContextException(100,x);
	}

	return result;
    }

    /**
     *  Look for servers loosely related to the hostname (same name, ignoring
     *  case) whose normalized path matches ipath, ignoring case
     */
    public Set looselyLookupServerRegistry(String hostname, String ipath) throws ADSContextException
    {
	// Reads the whole server registry and filters it in memory, so the cost grows with the number
	// of registered servers.
	Set serverSet = readServerRegistry();
	Set result = new HashSet();

	Iterator it = serverSet.iterator();
	while (it.hasNext()) {
	    Map serverProperties = (Map)it.next();

	    // Hostname and ipath were parsed from each entry's RDN. A cn with nothing before the
	    // separator yields an empty hostname, which makes this check throw code 2 and ends the
	    // whole lookup.
	    String serverHost = getAndCheckHostname(serverProperties);

	    String serverPath = getAndCheckIPath(serverProperties);

	    // Example: a registered "HOST1" with path "C:\DS\inst\" matches hostname "host1" and ipath
	    // "c:/ds/inst". Both paths normalize to forward slashes and lose the trailing slash, then
	    // compare ignoring case.
	    if ( hostname.equalsIgnoreCase(serverHost) )
		if ( pathLooselyMatches(serverPath,ipath) )
		    result.add(serverProperties);
	}

	return result;
    }

    /**
     * Read the servers registry
     */
    public Set readServerRegistry() throws ADSContextException
    {
	Set result = new HashSet();

	try {
	    SearchControls sc = new SearchControls();
	    // One-level scope returns only the direct children of cn=Servers, not the container
	    // itself, and (objectclass=*) matches every child.
	    sc.setSearchScope(SearchControls.ONELEVEL_SCOPE);
	    NamingEnumeration ne = _dirContext.search(getServerContainerDN(),"(objectclass=*)",sc);
	    while ( ne.hasMore() ) {
		SearchResult sr = (SearchResult)ne.next();
		// sr.getName() is the child's name relative to the container; the hostname and ipath are
		// parsed from it.
		Map properties = makePropertiesFromServerAttrs(sr.getName(),sr.getAttributes());

		result.add(properties);
	    }
	} catch (NameNotFoundException x) {
	    // A missing container, as before install has created it, maps to code 7.
	    throw new ADSContextException(7);
	} catch (NoPermissionException x) {
	    throw new ADSContextException(5);
	} catch (NamingException x) {
	    throw new ADSContextException(100,x);
	}
	
	return result;
    }

    /**
    * Read the Nquick registry
    */
    public Set readNquickRegistry() throws ADSContextException
    {
	Set result = new HashSet();

	try {
	    SearchControls sc = new SearchControls();
	    sc.setSearchScope(SearchControls.ONELEVEL_SCOPE);
	    NamingEnumeration ne = _dirContext.search(getNquickContainerDN(),"(objectclass=*)",sc);
	    while ( ne.hasMore() ) {
		SearchResult sr = (SearchResult)ne.next();
		// Nquick cns have the form hostname@port but go through the same parser as servers, so the
		// part after the separator lands under PROPERTY_INSTANCE_PATH; "h1@1234" gives hostname
		// "h1" and ipath "1234".
		Map properties = makePropertiesFromServerAttrs(sr.getName(),sr.getAttributes());

		result.add(properties);
	    }
	} catch (NameNotFoundException x) {
	    throw new ADSContextException(7);
	} catch (NoPermissionException x) {
	    throw new ADSContextException(5);
	} catch (NamingException x) {
	    throw new ADSContextException(100,x);
	}
	
	return result;
    }

    /**
     * Search the server registry based upon the input server properties.
     * The HOSTNAME property and the PORT property can be used.
     */
    public Set searchServerRegistry(Map serverProperties) throws ADSContextException
    {
	Set result = new HashSet();
	StringBuffer filter = new StringBuffer();
	int operandCount = 0;

	// The hostname becomes a prefix match: hostname "h1" gives (cn=h1*), and adding ipath "/x"
	// gives (cn=h1*@/x), which matches any cn that starts with h1 and ends with @/x.
	if ( serverProperties.containsKey(PROPERTY_HOSTNAME) ) {
	    filter.append("(cn=");
	    // escapeFilterValue turns '*' and parentheses in the value into escapes, so only the '*'
	    // appended next acts as a wildcard.
	    filter.append( escapeFilterValue(serverProperties.get(PROPERTY_HOSTNAME)) );
	    filter.append("*");
	    if ( serverProperties.containsKey(PROPERTY_INSTANCE_PATH) ) {
		filter.append(HNP_SEPARATOR);
		filter.append( escapeFilterValue(serverProperties.get(PROPERTY_INSTANCE_PATH)) );
	    }
	    filter.append(")");
	    operandCount += 1;
	}

	// The port is matched exactly against the port attribute.
	if ( serverProperties.containsKey(PROPERTY_PORT) ) {
	    filter.append("(");
	    filter.append(PROPERTY_PORT);
	    filter.append("=");
	    filter.append( escapeFilterValue(serverProperties.get(PROPERTY_PORT)) );
	    filter.append(")");
	    operandCount += 1;
	}

	// Two operands are joined in an AND, for example (&(cn=h1*)(port=1234)); a single operand is
	// used bare. With neither hostname nor port in the map, the filter string stays empty.
	if ( operandCount >= 2 ) {
	    filter.insert(0,"(&");
	    filter.append(")");
	}
	
	try {
	    SearchControls sc = new SearchControls();
	    sc.setSearchScope(SearchControls.ONELEVEL_SCOPE);
	    NamingEnumeration ne = _dirContext.search(getServerContainerDN(),filter.toString(),sc);
	    while ( ne.hasMore() ) {
		SearchResult sr = (SearchResult)ne.next();
		Map properties = makePropertiesFromServerAttrs(sr.getName(),sr.getAttributes());

		result.add(properties);
	    }
	} catch (NameNotFoundException x) {
	    throw new ADSContextException(7);
	} catch (NoPermissionException x) {
	    throw new ADSContextException(5);
	} catch (NamingException x) {
	    throw new ADSContextException(100,x);
	}

	return result;
    }

    /**
     * Register a server group
     */
    public void registerServerGroup(Map serverGroupProperties) throws ADSContextException
    {
	// The group DN is cn=<servergroup-name>,cn=Server Groups,cn=dscc; a missing name fails with
	// code 11.
	Name	dn = makeDNFromServerGroupProperties(serverGroupProperties);
	BasicAttributes attrs = makeAttrsFromProperties(serverGroupProperties);

	try {
	    DirContext ctx = _dirContext.createSubcontext(dn,attrs);
	    ctx.close();
	} catch (NameAlreadyBoundException x) {
	    throw new ADSContextException(6);
	} catch (NamingException x) {
	    throw new ADSContextException(100,x);
	}
    }

    /**
     * Update the properties of a server group
     */
    public void updateServerGroup(Map serverGroupProperties) throws ADSContextException
    {
	Name	dn = makeDNFromServerGroupProperties(serverGroupProperties);
	BasicAttributes attrs = makeAttrsFromProperties(serverGroupProperties);

	try {
	    // Replaces attributes as updateServer does. The group name is written as an attribute too,
	    // because makeAttrFromProperty skips only hostname and ipath.
	    _dirContext.modifyAttributes(dn, DirContext.REPLACE_ATTRIBUTE, attrs);
	} catch (NameAlreadyBoundException x) {
	    throw new ADSContextException(6);
	} catch (NamingException x) {
	    throw new ADSContextException(100,x);
	}
    }

    /**
     * Remove a server group
     */
    public void unregisterServerGroup(Map serverGroupProperties) throws ADSContextException
    {
	Name	dn = makeDNFromServerGroupProperties(serverGroupProperties);

	try {
	    // Unlike the server and Nquick removals there is no existence check, and every naming
	    // failure maps to code 100.
	    _dirContext.destroySubcontext(dn);
	} catch (NamingException x) {
	    throw new ADSContextException(100,x);
	}
    }

    /**
     * Read the serverGroup registry
     */
    public Set readServerGroupRegistry() throws ADSContextException
    {
	Set result = new HashSet();

	try {
	    SearchControls sc = new SearchControls();
	    sc.setSearchScope(SearchControls.ONELEVEL_SCOPE);
	    NamingEnumeration ne = _dirContext.search(getServerGroupContainerDN(),"(objectclass=*)",sc);
	    while ( ne.hasMore() ) {
		SearchResult sr = (SearchResult)ne.next();
		// Group entries are converted without parsing the RDN, so the map holds only the stored
		// attributes keyed by lower-cased ID. The group name appears only where it was stored as
		// the servergroup-name attribute.
		Map properties = makePropertiesFromAttrs(sr.getAttributes());

		result.add(properties);
	    }
	} catch (NameNotFoundException x) {
	    throw new ADSContextException(7);
	} catch (NoPermissionException x) {
	    throw new ADSContextException(5);
	} catch (NamingException x) {
	    throw new ADSContextException(100,x);
	}
	
	return result;
    }


    /** Administrator Registry Management **/

    /**
     *  Read the Administrator entries
     */
    public Set readAdministratorRegistry() throws ADSContextException
    {
	Set result = new HashSet();

	try {
	    SearchControls sc = new SearchControls();
	    sc.setSearchScope(SearchControls.ONELEVEL_SCOPE);
	    NamingEnumeration ne = _dirContext.search(getAdministratorContainerDN(),"(objectclass=*)",sc);
	    while ( ne.hasMore() ) {
		SearchResult sr = (SearchResult)ne.next();
		// Each child of cn=Administrators becomes a map that also carries the full DN, the UID
		// taken from cn and the stored password.
		Map properties = makePropertiesFromAdminAttrs(sr.getName(),sr.getAttributes());

		result.add(properties);
	    }
	} catch (NameNotFoundException x) {
	    throw new ADSContextException(7);
	} catch (NoPermissionException x) {
	    throw new ADSContextException(5);
	} catch (NamingException x) {
	    throw new ADSContextException(100,x);
	}
	
	return result;
    }

    /**
     * Update a central administrator. Theoritically, what we are really doing is the password update.
     */
    public void updateAdministrator(Map adminProperties) throws ADSContextException
    {
	// Only the UID and password are read from the map. The replace sets objectclass, sn and
	// userPassword and keeps any other attributes on the entry.
	Name dn = makeDNFromCentralAdminProperties(adminProperties);
	BasicAttributes attrs = makeAttrsFromCentralAdminProperties(adminProperties);

	try {
	    _dirContext.modifyAttributes(dn,DirContext.REPLACE_ATTRIBUTE,attrs);
	} catch (NameAlreadyBoundException x) {
	    throw new ADSContextException(6);
	} catch (NamingException x) {
	    throw new ADSContextException(100,x);
	}
    }

    /**
     * Install the ADS service. The provided admin password is the password
     * of the console manager entry (see getConsoleMgrDN()).
     */
    public void install(String consoleMgrPW) throws ADSContextException
    {
	// Order matters. The suffix must exist before entries can be added to it, and each parent
	// entry must exist before its children, so cn=dscc comes first, then the containers beneath
	// it, then cn=admin,cn=Administrators,cn=dscc. A failure at any step throws and leaves the
	// earlier entries in place.
	configureAdminSuffix();

        createTopContainerEntry();
        createAdministratorContainerEntry();
        createContainerEntry(getServerContainerDN());
        createContainerEntry(getAgentContainerDN());
        createContainerEntry(getServerGroupContainerDN());

        createConsoleMgrEntry(consoleMgrPW);

	// Runs last; it changes cn=config rather than the registry.
	adjustConfigSuffix();
    }

    /**
     * Does nothing.
     */
    public void uninstall()
    {
    }

    /**
     * Test if the ADS is installed.
     */
    public boolean isInstalled() throws ADSContextException
    {
	// Installed means the base entry cn=dscc exists; the child containers are not checked.
	return isExistingEntry(nameFromDN(getRegistryBaseDN()));
    }

    /**
     * Does nothing; the console manager password is left unchanged.
     */
    public void changeConsoleMgrPW(String newPW)
    {
    }

    /**
     * Return the hostname served by the Agent running the ADS
     */
    public String getHostName() throws ADSContextException
    {
	// The host name is read from the server's own configuration through SlapyContext over the same
	// connection, not from the registry.
	SlapyContext slapyCtx = new SlapyContext(_dirContext);
	Set	propertyNames = new HashSet();

	propertyNames.add( "host-name" );

        try {
            Map properties = slapyCtx.getProperties(propertyNames);
            // getStringProp treats a missing value, an empty array or "N/A" as absent, and an
            // absent host name is reported as code 100.
            String result = getStringProp(properties,"host-name",null);
	    if ( result == null )
	       throw new ADSContextException(100);

	    return result;
        } catch (SlapyException x) {
	    throw new ADSContextException(100,x);
        }
    }

    /**
     * Encapsulated access to the DN of the Console Manager
     */
    public static String getConsoleMgrDN()
    {
        // The console manager is the default central administrator, so this resolves to
        // cn=admin,cn=Administrators,cn=dscc.
        return getDefaultCentralAdminDN();
    }

    /**
     * UID of the default Central Administrator
     */
    public static String getDefaultCentralAdminUID()
    {
        return "admin";
    }

    /**
     * Return the DN of the default central administrator
     */
    public static String getDefaultCentralAdminDN()
    {
        return getCentralAdminDN(getDefaultCentralAdminUID());
    }

    /**
     * Create the DN of a central administrator given his/her UID
     */
    public static String getCentralAdminDN(String uid)
    {
        // Example: uid "admin" gives "cn=admin,cn=Administrators,cn=dscc".
        return "cn=" + RDN.escapeValue(uid) + ","+ getAdministratorContainerDN();
    }

    /**
     * Register a new central administrator.
     */
    public void registerCentralAdmin(Map adminProperties) throws ADSContextException
    {
	Name	dnCentralAdmin = makeDNFromCentralAdminProperties(adminProperties);
	BasicAttributes attrs = makeAttrsFromCentralAdminProperties(adminProperties);

	try {
	    // The attributes come from makeAttrsFromCentralAdminProperties, so the new entry is a
	    // person with sn "admin" and the given password. The UID appears only in the RDN.
	    DirContext ctx = _dirContext.createSubcontext(dnCentralAdmin,attrs);
	    ctx.close();
	} catch (NameAlreadyBoundException x) {
	    throw new ADSContextException(6);
	} catch ( NoPermissionException x ) {
	    throw new ADSContextException(5);
	} catch (NamingException x) {
	    throw new ADSContextException(100,x);
	}
    }

    /**
     * Unregister (remove) a central administrator.
     */
    public void unregisterCentralAdmin(Map adminProperties) throws ADSContextException
    {
	Name	dnCentralAdmin = makeDNFromCentralAdminProperties(adminProperties);

	try {
	    _dirContext.destroySubcontext(dnCentralAdmin);
	} catch ( NameNotFoundException x ) {
	    throw new ADSContextException(8);
	} catch ( NotContextException x ) {
            // NotContextException is treated like a missing entry and also yields code 8.
            throw new ADSContextException(8);
	} catch ( NoPermissionException x ) {
	    throw new ADSContextException(5);
	} catch ( NamingException x ) {
	    throw new ADSContextException(100,x);
	}
    }

    /**
     * Update an existing central administrator.
     */
    public void updateCentralAdmin(Map adminProperties) throws ADSContextException
    {
	Name	dnCentralAdmin = makeDNFromCentralAdminProperties(adminProperties);
	BasicAttributes attrs = makeAttrsFromCentralAdminProperties(adminProperties);

	try {
	    _dirContext.modifyAttributes(dnCentralAdmin,DirContext.REPLACE_ATTRIBUTE,attrs);
	} catch ( NameNotFoundException x ) {
	    throw new ADSContextException(8);
	} catch ( NoPermissionException x ) {
	    throw new ADSContextException(5);
	} catch ( NamingException x ) {
	    throw new ADSContextException(100,x);
	}
    }

    /**
     * Return the DN of the ADS registry
     */
    public static String getRegistryBaseDN()
    {
	// Root of every DN this class builds; each container DN is derived from it.
	return "cn=dscc";
    }

    /***  STATIC METHODS ***/

    /**
     * Translate a set of propoerties that describe a NQUICK into a DN
     */
    public static Name makeDNFromNquickProperties(Map nquickProperties) throws ADSContextException
    {
	String	hostname = getAndCheckHostname(nquickProperties);
	String  port = getAndCheckPort(nquickProperties);

	// Hostname and port are joined before escaping, so the separator is part of the escaped cn
	// value.
	String cnValue =  RDN.escapeValue( hostname + HNP_SEPARATOR + port );
	Name	result = null;

	try {
	    result = DN.getJNDIName("cn="+ cnValue + "," + getNquickContainerDN());
	} catch (InvalidNameException x) {
	    throw new ADSContextException(100,x);
	}

	return result;
    }

    /**
     * Translate a (hostname,path) couple into a DN
     */
    public static Name makeDNFromHostnameAndPath(String hostname, String ipath) throws ADSContextException
    {
	Name	result = null;

	// ipath is used verbatim: hostname "h1" and ipath "/opt/ds" give cn value "h1@/opt/ds" under
	// cn=Servers,cn=dscc. Different spellings of the same path therefore give different DNs.
	String cnValue =  RDN.escapeValue( hostname + HNP_SEPARATOR + ipath );

	try {
	    result = DN.getJNDIName("cn="+ cnValue +"," + getServerContainerDN());
	} catch (InvalidNameException x) {
	    throw new ADSContextException(100,x);
	}

	return result;
    }

    /**
     * Translate the properties of a server group into a DN
     */
    public static Name makeDNFromServerGroupProperties(Map serverGroupProperties) throws ADSContextException
    {
	Name	name = null;
	// The value under servergroup-name must be a String, or the cast fails.
	String serverGroupName = (String)serverGroupProperties.get(PROPERTY_SG_NAME);

	if ( serverGroupName == null )
	   throw new ADSContextException(11);

	try {
	    name = DN.getJNDIName("cn=" + RDN.escapeValue(serverGroupName) + "," + getServerGroupContainerDN());
	} catch (InvalidNameException x) {
	    throw new ADSContextException(100,x);
	}

	return name;
    }

    /**
     * Translate a set of propoerties that describe a server into a DN
     */
    public static Name makeDNFromServerProperties(Map serverProperties) throws ADSContextException
    {
	String	hostname = getAndCheckHostname(serverProperties);
	String  ipath = getAndCheckIPath(serverProperties);

	return makeDNFromHostnameAndPath(hostname, ipath);
    }

    /**
     * Translate the properties of an Administrator into a DN
     */
    public static Name makeDNFromCentralAdminProperties(Map adminProperties) throws ADSContextException
    {
	Name	result = null;

	// getAdminUid throws code 12 when the UID is missing; an empty UID is not rejected.
	String	adminUid = getAdminUid(adminProperties);

	String  dnCentralAdmin = getCentralAdminDN(adminUid);

	try {
	    result = DN.getJNDIName(dnCentralAdmin);
	} catch (InvalidNameException x) {
	    throw new ADSContextException(100,x);
	}

	return result;
    }

    /**
     * Normalize a filesystem path expression (couple of utility functions...)
     */
    public static String normalizePath(String path)
    {
	StringBuffer	result = new StringBuffer();

	// Backslashes are converted first, so runs that mix '\' and '/' collapse together.
	path = unixizePath(path);

	int	i = 0;
	int	length = path.length();
	while (i < length) {
	    char c = path.charAt(i);
	    result.append(c);
	    i += 1;

	    // After a slash is copied, the inner loop skips the slashes that follow it at once, so
	    // "a//b" becomes "a/b".
	    if ( c == '/' ) {
		for (; i < length ;i++) {
		    if ( path.charAt(i) != '/' )
			break;
		}
	    }
	}

	// Remove the trailing '/' if any.
	length = result.length();
	// The length check keeps a lone root "/" intact. Example: "C:\DS\\inst\" becomes
	// "C:/DS//inst/", then "C:/DS/inst/", then "C:/DS/inst".
	if ( length >= 2 && result.charAt(length-1) == '/' )
	    result.delete(length-1,length);

	return result.toString();
    }

    /**
     * Replace every backslash of a path with a slash
     */
    public static String unixizePath(String path)
    {
	StringBuffer result = new StringBuffer();
	int	length = path.length();

	for (int i = 0; i < length ;i++) {
	    char c = path.charAt(i);

	    // Each backslash is replaced one for one, so the length of the path does not change.
	    if ( c == '\\' )
		result.append('/');
	    else
		result.append(c);
	}
	return result.toString();
    }

    /**
     * Builds an administrator entry from the password alone, with fixed values objectclass person
     * and sn "admin". A missing password throws code 13 before any attribute is built.
     */
    BasicAttributes makeAttrsFromCentralAdminProperties(Map adminProperties) throws ADSContextException
    {
	BasicAttributes attrs = new BasicAttributes();

	String  adminPassword = getAdminPassword(adminProperties);

	attrs.put("objectclass","person");
	attrs.put("sn","admin");
	attrs.put("userPassword",adminPassword);

	return attrs;
    }

    /**
     * Builds a BasicAttributes (for the JNDI) from a registration properties set
     */
    BasicAttributes makeAttrsFromProperties(Map serverProperties)
    {
	BasicAttributes result = new BasicAttributes();

	Iterator it = serverProperties.entrySet().iterator();

	while (it.hasNext()) {
	    // Entries for which makeAttrFromProperty returns null (hostname and ipath) are skipped.
	    Attribute attr = makeAttrFromProperty((Map.Entry)it.next());
	    if ( attr != null )
	       result.put(attr);
	}

	// Added last, so it replaces any objectclass property that came from the map, because
	// BasicAttributes.put replaces an attribute that has the same ID.
	result.put("objectclass","extensibleobject");
	
	return result;
    }

    /**
     * Build an attribute out of a registration property entry
     */
    Attribute makeAttrFromProperty(Map.Entry serverProperty)
    {
	Attribute result = null;
	// The key must be a String, and it is compared exactly, with case, against the PROPERTY_
	// constants.
	String propertyName = (String)serverProperty.getKey();

	if ( propertyName.equals(PROPERTY_HOSTNAME) )
	   result = null; // we are using the hostname for the RDN
	else if ( propertyName.equals(PROPERTY_INSTANCE_PATH) )
	   result = null;
	else if ( propertyName.equals(PROPERTY_GROUPS) ) {
	   // Multi-valued properties must hold a Set, or the cast fails. Each element becomes one
	   // value of the attribute, and an empty Set yields an attribute with no values.
	   result = new BasicAttribute(PROPERTY_GROUPS);
	   Iterator groupIterator = ((Set)serverProperty.getValue()).iterator();
           while ( groupIterator.hasNext() )
	       result.add(groupIterator.next());
	} else if ( propertyName.equals(PROPERTY_SG_MEMBER) ) {
	   result = new BasicAttribute(PROPERTY_SG_MEMBER);
	   Iterator memberIterator = ((Set)serverProperty.getValue()).iterator();
           while ( memberIterator.hasNext() )
	       result.add(memberIterator.next());
	} else if ( propertyName.equals(PROPERTY_AGENT_FLAGS) ) {
	   result = new BasicAttribute(PROPERTY_AGENT_FLAGS);
	   Iterator memberIterator = ((Set)serverProperty.getValue()).iterator();
           while ( memberIterator.hasNext() )
	       result.add(memberIterator.next());
	} else
	   result = new BasicAttribute(propertyName,serverProperty.getValue());

	return result;
    }

    /**
     * Convert a set of Attribute into a Map (of properties)
     */
    Map makePropertiesFromAttrs(Attributes attrs) throws ADSContextException
    {
	HashMap	result = new HashMap();

	try {
	    NamingEnumeration ne = attrs.getAll();
	    while ( ne.hasMore() ) {
		Attribute attr = (Attribute)ne.next();
		String attrID = attr.getID();
		Object value = null;

		// Example: "usercertificate;binary" is stored under "usercertificate", the value of
		// PROPERTY_CERTIFICATE.
		if ( attrID.endsWith(";binary") )
		   attrID = attrID.substring(0, attrID.lastIndexOf(";binary"));

		// Multi-valued attributes become a HashSet of their values, each cast to String. Every
		// other attribute keeps only its first value, so extra values are dropped.
		if ( (attr.size()) >= 1 && MULTI_VALUED_PROPERTIES.contains(attrID) ) {
		   value = new HashSet();
                   NamingEnumeration ae = attr.getAll();
		   while ( ae.hasMore() )
			((Set)value).add((String)ae.next());
		} else
		   value = attr.get(0);

		// Keys are lower-cased, so "userPassword" comes back as "userpassword";
		// makePropertiesFromAdminAttrs relies on this.
		result.put(attrID.toLowerCase(), value);
	    }
	} catch (NamingException x) {
	    throw new ADSContextException(100,x);
	}

	return result;
    }

    /**
     * Convert a set of Attribute and a RDN into a Map of properties
     */
    Map makePropertiesFromServerAttrs(String rdnName, Attributes attrs) throws ADSContextException
    {
	Map	result = new HashMap();

	String	rdn;

	try {
	    // a JNDI lookup may produce a composite name...
	    Name nameObj = new CompositeName(rdnName);
	    // Only the first component is kept; it holds the LDAP RDN, such as "cn=h1@/x".
	    rdn = nameObj.get(0);
	} catch (InvalidNameException x) {
	    throw new ADSContextException(100,x);
	}

	RDN rdnObj = new RDN(rdn);

	// The first RDN value is unescaped, for example to "h1@/x", then split at the first separator
	// into hostname "h1" and ipath "/x".
	String	hostNamePath = RDN.unEscapeValue(rdnObj.getValues()[0]);

	int sepIndex = hostNamePath.indexOf(ADSContext.HNP_SEPARATOR);

	String	hostName;
	String  ipath;

	if ( sepIndex != -1 ) {
	    hostName = hostNamePath.substring(0, sepIndex);
	    ipath = hostNamePath.substring(sepIndex + 1,
		    hostNamePath.length());
	} else {
	    hostName = hostNamePath;
	    // A cn without the separator keeps its whole value as the hostname and gets the literal
	    // path "undefined".
	    ipath = "undefined";
	}

	return makePropertiesFromServerAttrs(hostName, ipath, attrs);
    }

    /**
     * Convert a set of attributes and pair (hostname,path) into a set of properties
     */
    Map makePropertiesFromServerAttrs(String hostName, String ipath, Attributes attrs) throws ADSContextException
    {
	Map result = new HashMap();
	result.put(ADSContext.PROPERTY_HOSTNAME, hostName);
	result.put(ADSContext.PROPERTY_INSTANCE_PATH, ipath);

	// The parsed hostname and ipath go in first, so putAll overwrites them only when the entry
	// stores attributes with those exact lower-cased names.
	result.putAll(makePropertiesFromAttrs(attrs));

	return result;
    }

    /**
     * Convert an RDN and set of attributes into a set of properties
     */
    Map makePropertiesFromAdminAttrs(String rdn, Attributes attrs) throws ADSContextException
    {
	Map result = new HashMap();
	// The DN is rebuilt by appending the container DN to the relative name from the one-level
	// search; "cn=admin" gives "cn=admin,cn=Administrators,cn=dscc".
	String dn = rdn + "," + getAdministratorContainerDN();
	Map props = makePropertiesFromAttrs(attrs);

	result.put( ADSContext.PROPERTY_ADMIN_DN, dn);
	// UID and password are read through the lower-cased keys made by makePropertiesFromAttrs; when
	// cn or userPassword is absent, the map holds null for them.
	result.put( ADSContext.PROPERTY_ADMIN_UID, props.get("cn"));
	result.put( ADSContext.PROPERTY_ADMIN_PASSWORD, props.get("userpassword"));
	// putAll adds the raw attributes as well, so the same value appears under both "cn" and
	// PROPERTY_ADMIN_UID.
	result.putAll(props);

	return result;
    }

    /**
     * Nquick entries live under cn=Agents,cn=dscc, the same DN getAgentContainerDN returns and
     * install creates.
     */
    static String getNquickContainerDN()
    {
	return "cn=Agents,"+getRegistryBaseDN();
    }

    static String getServerContainerDN()
    {
	return "cn=Servers,"+getRegistryBaseDN();
    }

    static String getAdministratorContainerDN()
    {
	return "cn=Administrators,"+getRegistryBaseDN();
    }

    static String getAgentContainerDN()
    {
	return "cn=Agents,"+getRegistryBaseDN();
    }

    static String getServerGroupContainerDN()
    {
	return "cn=Server Groups,"+getRegistryBaseDN();
    }

    static String getServerLdapURL(Map serverProperties) throws ADSContextException
    {
	String hostname = getAndCheckHostname(serverProperties);
	String port = getAndCheckPort(serverProperties);

	return "ldap://"+hostname+":"+port;
    }

    /**
     * A missing and an empty hostname are told apart: code 1 when it is absent, code 2 when it is
     * empty. A value that is not a String fails the cast.
     */
    static String getAndCheckHostname(Map serverProperties) throws ADSContextException
    {
	String result = (String)serverProperties.get(PROPERTY_HOSTNAME);

	if ( result == null )
	   throw new ADSContextException(1);

	if ( result.length() == 0 )
	   throw new ADSContextException(2);

	return result;
    }

    /**
     * Same pattern for the port: code 9 when absent, code 10 when empty.
     */
    static String getAndCheckPort(Map serverProperties) throws ADSContextException
    {
	String result = (String)serverProperties.get(PROPERTY_PORT);

	if ( result == null )
	   throw new ADSContextException(9);

	if ( result.length() == 0 )
	   throw new ADSContextException(10);

	return result;
    }

    /**
     * Same pattern for the instance path: code 3 when absent, code 4 when empty.
     */
    static String getAndCheckIPath(Map serverProperties) throws ADSContextException
    {
	String result = (String)serverProperties.get(PROPERTY_INSTANCE_PATH);

	if ( result == null )
	   throw new ADSContextException(3);

	if ( result.length() == 0 )
	   throw new ADSContextException(4);

	return result;
    }

    /**
     * Only null is rejected, with code 12; an empty UID passes.
     */
    static String getAdminUid(Map adminProperties) throws ADSContextException
    {
	String result = (String)adminProperties.get(PROPERTY_ADMIN_UID);

	if ( result == null )
	   throw new ADSContextException(12);

	return result;
    }

    /**
     * Only null is rejected, with code 13; an empty password passes.
     */
    static String getAdminPassword(Map adminProperties) throws ADSContextException
    {
	String result = (String)adminProperties.get(PROPERTY_ADMIN_PASSWORD);

	if ( result == null )
	   throw new ADSContextException(13);

	return result;
    }


    /**
     * Transform a DN (String) into a JNDI Name
     */
    Name nameFromDN(String dn) throws ADSContextException
    {
	// A malformed DN string is reported as code 100 instead of InvalidNameException.
	Name result = null;
	
	try {
	    result = DN.getJNDIName(dn);
	} catch (InvalidNameException x) {
	    throw new ADSContextException(100,x);
	}

	return result;
    }

    /**
     * Returns the first component of a composite name string, the same step
     * makePropertiesFromServerAttrs takes before parsing the RDN.
     */
    String nameToDN(String name) throws ADSContextException
    {
	try {
	    CompositeName nameObj = new CompositeName(name);
	    String result = nameObj.get(0);

	    return result;
	} catch (InvalidNameException x) {
	    throw new ADSContextException(100,x);
	}
    }

    boolean isExistingEntry(Name dn) throws ADSContextException
    {
	boolean	result = false;
	try {
	    SearchControls sc = new SearchControls();
	    // Object scope examines only the named entry, so hasMore is true exactly when the search
	    // returns that entry.
	    sc.setSearchScope(SearchControls.OBJECT_SCOPE);
	    result = getDirContext().search(dn,"(objectclass=*)",sc).hasMore();
	} catch (NameNotFoundException x) {
	    // An absent entry answers false, whereas a permission failure still throws code 5.
	    result = false;
	} catch (NoPermissionException x) {
	    throw new ADSContextException(5);
	} catch (NamingException x) {
	    throw new ADSContextException(100,x);
	}

	return result;
    }

    /**
     * Containers carry only objectclass extensibleobject.
     */
    void createContainerEntry(String dn)  throws ADSContextException
    {
	BasicAttributes attrs = new BasicAttributes();
	attrs.put("objectclass","extensibleobject");
	createEntry(dn,attrs);
    }

    /**
     * The console manager entry at getConsoleMgrDN sits under the Administrators container, so
     * createAdministratorContainerEntry must run first.
     */
    void createConsoleMgrEntry(String consoleMgrPW) throws ADSContextException
    {
	BasicAttributes attrs = new BasicAttributes();

	attrs.put("objectclass","person");

	attrs.put("sn","Directory Central Administrator");

	attrs.put("userPassword",consoleMgrPW);
	attrs.put("description","The identity which has full access on DSCC");
	createEntry(getConsoleMgrDN(), attrs);
    }

    void createAdministratorContainerEntry() throws ADSContextException
    {
	BasicAttributes attrs = new BasicAttributes();
	attrs.put("objectclass","groupOfUniqueNames");
	attrs.put("objectclass","groupofurls");

	String  filterValue  = "ldap:///"+getAdministratorContainerDN()+"??one?(objectclass=*)";

	attrs.put("memberURL",filterValue);

	attrs.put("description","Group of identities which have full access on DSCC");

	createEntry(getAdministratorContainerDN(),attrs);
    }

    /**
     * Creates the registry top entry with an aci attribute giving
     * full access (all permissions) to the Administrator group
     */
    void createTopContainerEntry()  throws ADSContextException
    {
	BasicAttributes attrs = new BasicAttributes();
	attrs.put("objectclass","extensibleobject");
	// The ACI names the Administrators container as its group DN, tying full access to the
	// membership defined by that entry's memberURL.
	attrs.put("aci",getTopContainerACI());
	createEntry(getRegistryBaseDN(),attrs);
    }

    void createEntry(String dn, Attributes attrs) throws ADSContextException
    {
	try {
	    // The parent entry must already exist. Any naming failure, an existing entry included,
	    // maps to code 100 here rather than code 6.
	    DirContext ctx = getDirContext().createSubcontext(nameFromDN(dn),attrs);
	    ctx.close();
	} catch (NamingException x) {
	    throw new ADSContextException(100,x);
	}
    }

    String	getTopContainerACI()
    {
	StringBuilder   result = new StringBuilder();
        result.append( "(targetattr = \"*\")");
        result.append( "(version 3.0;acl \"Enable full access for Directory Services Managers group\";allow " + "(all)");
        result.append( "(groupdn = \"ldap:///");
        result.append( getAdministratorContainerDN());
        result.append( "\");");
        result.append( ")");
	return result.toString();
    }

    void configureAdminSuffix() throws ADSContextException
    {
        SlapyContext slapyCtx = new SlapyContext(_dirContext);
	Map	properties = new HashMap();

	// The suffix cn=dscc is created through SlapyContext with a fixed db-name property; a
	// SlapyException becomes code 100.
	properties.put( "db-name", "bellatonus" );
	try {
    	    slapyCtx.createSuffix(getRegistryBaseDN(),properties);
	} catch ( SlapyException x ) {
	    throw new ADSContextException(100,x);
	}
    }

    /**
     * Fill in the memberURL attribute of "cn=Administrators,cn=config", so that any
     * element under the Administrators container are viewed as members of the "cn=Administrators,cn=config" 
     * group; this gives these elements administration rights on the Directory Server.
     */
    void adjustConfigSuffix() throws ADSContextException
    {
	try {
	    // ADD_ATTRIBUTE adds this URL as a value of cn=Administrators,cn=config instead of
	    // replacing its existing memberURL values.
	    String  filterValue  = "ldap:///"+getAdministratorContainerDN()+"??one?(objectclass=*)";
	    Attributes attrs = new BasicAttributes("memberURL",filterValue);
	    _dirContext.modifyAttributes("cn=Administrators,cn=config",DirContext.ADD_ATTRIBUTE,attrs);
	} catch ( NameNotFoundException x ) {
	    throw new ADSContextException(7);
	} catch ( NoPermissionException x ) {
	    throw new ADSContextException(5);
	} catch ( NamingException x ) {
	    throw new ADSContextException(100,x);
	}
    }

    boolean pathLooselyMatches(String p1, String p2)
    {
	// first strip the possible path separator ('\' or '/')as their
	// significance normally goes away with the use of DNs with
	// servers registrations.
	p1 = normalizePath(p1);
	// Both sides are normalized independently and then compared ignoring case, so "/Opt/DS/" and
	// "\opt\ds" match.
	p2 = normalizePath(p2);

	return p1.equalsIgnoreCase(p2);
    }

    private static String getStringProp(Map map, String propName, String defValue)
    {
        // Values in the SlapyContext property map are expected to be String arrays. Only the first
        // element is used, and "N/A" counts as absent and returns defValue.
        String[] valueArray = (String[]) map.get(propName);

        String result = null;

        if ( valueArray == null || valueArray.length == 0 )
           result = defValue;
        else if ( valueArray[0].equals("N/A") )
           result = defValue;
        else
           result = valueArray[0];

        return result;
    }

    /**
     * Escape the characters that are special in an LDAP search filter value
     */
    private static String escapeFilterValue(Object value)
    {
        // String.valueOf turns a null value into the text "null". Example: "a*b(c)" becomes
        // "a\2ab\28c\29".
        String s = String.valueOf(value);
        StringBuffer result = new StringBuffer();

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '*':  result.append("\\2a"); break;
            case '(':  result.append("\\28"); break;
            case ')':  result.append("\\29"); break;
            case '\\': result.append("\\5c"); break;
            case '\0': result.append("\\00"); break;
            default:   result.append(c);
            }
        }
        return result.toString();
    }

}
