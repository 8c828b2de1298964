package com.sun.web.admin.directory.dcc.dpcfg.wrapper;

import com.sun.directory.proxy.dpcfg.context.ConnectionHandlerEntity;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.ConnectionHandler;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.IllegalNameException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.naming.NamingException;

/**
 * This ConnectionHandler wrapper class is a special "dumb" wrapper that just
 * passes properties back and forth between a wrapper and a ConnectionHandler entity.
 */
public class ConnectionHandlerEntityWrapper extends AbstractEntityWrapper implements ConnectionHandler {

    /**
     * The DpcfgEntity
     */
    ConnectionHandlerEntity entity = null;
    
    /**
     * Create a wrapper that modifies the entity passed in as a parameter.
     * 
     * @param entity the DpcfgEntity
     * @param create whether the entity is a new instance
     * @param propertyExceptions A set to contain the PropertyExceptions
     * @param facade the DataFacade
     */
    public ConnectionHandlerEntityWrapper (ConnectionHandlerEntity entity,
                                           boolean create,
                                           Set propertyExceptions,
                                           DataFacade facade) {
        // This constructor collects PropertyExceptions in the given set; the other one takes no
        // such set.
        super (entity, create, propertyExceptions, facade);
        this.entity = entity;
    }

    /**
     * Construct a new wrapper with the supplied entity.
     * 
     * @param entity the DpcfgEntity
     * @param create whether the entity is a new instance
     * @param facade the DataFacade
     */
    public ConnectionHandlerEntityWrapper (ConnectionHandlerEntity entity,
                                           boolean create,
                                           DataFacade facade) {
        super (entity, create, facade);
        this.entity = entity;
    }

    /*
     * Overridden methods...
     */

    public String getSpecialNameKey() {
        // The default handler uses fixed resource keys for its name and description instead of the
        // ones from the base class.
        if ( isDefaultObject() ) {
            return "proxyinstanceeditconnection.default.name";
        }
         
        return super.getSpecialNameKey();
    }

    public String getSpecialDescriptionKey() {
        if ( isDefaultObject() ) {
            return "proxyinstanceeditconnection.default.description";
        }         
         
        return super.getSpecialDescriptionKey();
    }


    /**
     * Connection handlers hold no backward references, so nothing is removed.
     */  
    public void removeReferences() {}

    /**
     * Whether this is the default connection handler.
     */
    public boolean isDefaultObject(){
        // Default and system status come only from the name, compared without regard to case, so
        // renaming a handler changes both.
        String checkString = "default connection handler";
        return (checkString.equalsIgnoreCase(getName()));
    }
     
    /**
     * Directory Services Administrators is a system connection handler.
     */ 
    public boolean isSystemObject() {
        
        String checkString = "directory services administrators";
        return (checkString.equalsIgnoreCase(getName()));
    }
     
    /**
     * Set the entity to use.  Supported Entities:<br><ul>
     * <li> <code>ConnectionHandlerEntity</code></ul>
     * 
     * @param entities A set of DpcfgEntity
     * @throws IllegalArgumentException If a supplied entity is not valid
     */
    public void setEntities( Set entities ) {
        // Exactly one entity is accepted; an empty set or a set of two or more throws.
        if ( entities.size() != 1 ) {
            throw new IllegalArgumentException ("illegal entity set");
        }
        Object o = entities.iterator().next();
        
        if ( o instanceof ConnectionHandlerEntity ) {
            entity =  (ConnectionHandlerEntity) o;
            // The typed field is updated before the base class gets the set, so the two refer to
            // the same entity.
            super.setEntities(entities);
        }
        else {
            // The field is left unchanged when the entity has the wrong type.
            throw new IllegalArgumentException ("illegal entity");
        }
    }

    /**
     * Set the name of the connection handler, but for uniqueness, we need to use the DataFacade
     *
     * @param name The name of the connection handler
     * @throws IllegalNameException If the name cannot be used
     */
    public void setName(String name) throws NamingException, IllegalNameException, VersionException {
        DataFacade df = getDataFacade();
        // The name goes through the facade against all existing handler names, so the stored name
        // can differ from the one passed in.
        name = df.transformName(name, false, df.getConnectionHandlerNames() );
        entity.setName(name);
    }

    /**
     * Method to determine if any filters, or SSL mandatory is specified.  If any criteria,
     * then the routing has something more specific than the last "default" connection
     * handler, so return true.
     */
    public boolean hasAnyCriteria() {
        // Returns false only when every filter is null, SSL is not required (null counts as not
        // required), and the auth methods are unset or number three. An empty filter set still
        // counts as a criterion.
        if (    entity.getUserFilter() == null     &&
                        ( entity.getBindDNFilters() == null )       &&
                        ( entity.getDomainNameFilters() == null )   &&
                        ( entity.getIPAddressFilters() == null )    &&
                        ( entity.getIsSSLMandatory() == null || !entity.getIsSSLMandatory())    &&
                        ( entity.getAllowedAuthMethods() == null || entity.getAllowedAuthMethods().size() == 3)
        )
            return false;

        return true;
    }

    /*
     * Dumb wrapper methods...
     */
    
    /**
     * Get the class to be used to modify this object.
     * 
     * @return The class of the editor
     */
    public Class getEditorClass () {
        return EDITOR;
    }

    /**
     *  Get the description of this connection handler. 
     *  @return the description
     */
    public String getDescription() {
        return entity.getDescription();
    }

    /**
     *  Set the description of this connection handler. 
     *
     * @param description The description
     * @throws PropertyException If a PropertyException occurs
     */
    public void setDescription( String description ) throws PropertyException {
        entity.setDescription(description );
        changed();
    }

    /**
     * Get the name of the request filtering policy used for this connection handler.
     * 
     * @return policyName The request filtering policy name
     */
    public String getRequestFilteringPolicyName() {
        return entity.getRequestFilteringPolicy();
    }

    /**
     * Set the name of the request filtering policy used for this connection handler.
     * 
     * @param policyName The request filtering policy name
     * @throws PropertyException If a PropertyException occurs
     */
    public void setRequestFilteringPolicyName( String policyName ) throws PropertyException {
        entity.setRequestFilteringPolicy( policyName );
        changed();
    }

    /**
     * Get the name of the ResourceLimitingPolicy used for this connection handler.
     * 
     * @return policyName name of the ResourceLimitingPolicy
     */
    public String getResourceLimitingPolicyName() {
        return entity.getResourceLimitsPolicy();
    }

    /**
     * Set the name of the ResourceLimitingPolicy used for this connection handler.
     * 
     * @param policyName name of the ResourceLimitingPolicy
     * @throws PropertyException If a PropertyException occurs
     */
    public void setResourceLimitingPolicyName( String policyName ) throws PropertyException {
        entity.setResourceLimitsPolicy( policyName );
        changed();
    }

    /**
     * Return a set containing the names of all of the resource limiting and request
     * filtering policies used by this connection handler.
     *
     * @return policyNames set of policy names
     */
    public Set getPolicyNames() {
        // Both names go in one set; a single set holds no duplicates, so two equal names count
        // once.
        return getPropertiesAsSet(
            getResourceLimitingPolicyName(), getRequestFilteringPolicyName());
    }

    /**
     * Get the priority of this connection handler.
     *
     * @return the priority
     */
    public String getPriority() {
        return entity.getPriority();
    }

    /**
     * Set the priority of this connection handler.
     *
     * @param priority The priority
     * @throws PropertyException If a PropertyException occurs
     */
    public void setPriority( String priority ) throws PropertyException {
        entity.setPriority( priority );
        changed();
    }

    /**
     * Get the set of DataViewConfiguration(Root of VVS namespace) names supported
     * by this connection handler. 
     *
     * @return dataViews set of DataViewConfiguration names.
     */
    public Set getDataViews() {
        return entity.getDataViewRoutingCustomList();
    }

    /**
     * Set the set of DataViewConfiguration(Root of VVS namespace) names supported
     * by this connection handler. 
     *
     * @param dataViews set of DataViewConfiguration names.
     * @throws PropertyException If a PropertyException occurs
     */
    public void setDataViews( Set dataViews ) throws PropertyException {
        entity.setDataViewRoutingCustomList( dataViews );
        changed();
    }

    /**
     * Get the boolean value that indicates if this connection handler is configured
     * to route to all available DataViewConfiguration instances.
     *
     * @return routeAll boolean value, true if all available data views are to be
     * matched.
     */
    public boolean getRouteToAllDataViews() {
        // The comparison is by reference on the policy constant; any other policy, or null,
        // returns false.
        if( entity.getDataViewRoutingPolicy()  == 
             ConnectionHandlerEntity.DataViewRoutingPolicy.ALL_ROUTABLE ) {
            return true;
        }
    
        return false;
    }

    /**
     * Set the boolean value that indicates if this connection handler is configured
     * to route to all available DataViewConfiguration instances.
     *
     * @param routeAll boolean value, true if all available data views are to be
     * matched.
     * @throws PropertyException If a PropertyException occurs
     */
    public void setRouteToAllDataViews( boolean routeAll ) throws PropertyException {
        if( routeAll ) {
            entity.setDataViewRoutingPolicy( 
                ConnectionHandlerEntity.DataViewRoutingPolicy.ALL_ROUTABLE );
        }
        else {
            entity.setDataViewRoutingPolicy( 
                ConnectionHandlerEntity.DataViewRoutingPolicy.CUSTOM );
        }
        changed();
    }

    /**
     * Get the enabled status of this connection handler.  Supported return values are:<br>
     * <ul>
     * <li> <code>true</code>
     * <li> <code>false</code>
     * </ul>
     * @return Whether this connection handler is enabled
     */
    public boolean isEnabled() {
        Boolean enabled = entity.getIsEnabled();
        // A policy that is not set is read as disabled.
        return enabled != null ? enabled.booleanValue() : false;
    }

    /**
     * Set the enabled status of this connection handler.  Supported values are:<br>
     * <ul>
     * <li> <code>true</code>
     * <li> <code>false</code>
     * </ul>
     * @param enabled Whether this connection handler is enabled
     * @throws PropertyException If a PropertyException occurs
     */
    public void setEnabled( boolean enabled ) throws PropertyException {
        entity.setIsEnabled( enabled );
        changed();
    }

    /**
     * Get the set of domain name filters supported by this connection handler.
     *
     * @return domainNameFilters Returns the filters
     */
    public Set getDomainNameFilters() {
        return entity.getDomainNameFilters();
    }

    /**
     * Set the set of domain name filters supported by this connection handler.
     * 
     * @param domainNameFilters The filters to set
     * @throws PropertyException If a PropertyException occurs
     */
    public void setDomainNameFilters( Set domainNameFilters ) throws PropertyException {
        entity.setDomainNameFilters( domainNameFilters );
        changed();
    }

    /**
     * Get the set of IP address filters supported by this connection handler.
     *
     * @return ipAddressFilters Returns the filters
     */
    public Set getIPAddressFilters() {
        return entity.getIPAddressFilters();
    }

    /**
     * Set the set of IP address filters supported by this connection handler.
     * 
     * @param ipAddressFilters The filters to set.
     * @throws PropertyException If a PropertyException occurs
     */
    public void setIPAddressFilters( Set ipAddressFilters ) throws PropertyException {
        entity.setIPAddressFilters( ipAddressFilters );
        changed();
    }

    /**
     * Get the set of Bind Dns name filters supported by this connection handler.
     *
     * @return bindDNFilters Returns the filters
     */
    public Set getBindDNFilters() {
        return entity.getBindDNFilters();
    }

    /**
     * Set the set of Bind Dns name filters supported by this connection handler.
     * 
     * @param bindDNFilters The filters to set
     * @throws PropertyException If a PropertyException occurs
     */
    public void setBindDNFilters( Set bindDNFilters ) throws PropertyException {
        entity.setBindDNFilters( bindDNFilters );
        changed();
    }

    /**
     * Get the set of authentication methods allowed.  Supported return values
     * includes: <br>
     * <ul>
     * <li> <code>simple</code>
     * <li> <code>anonymous</code>
     * <li> <code>sasl</code>
     * </ul>
     *
     * @return allowedAuthMethods The set of allowed authentication methods
     */
    public Set getAllowedAuthMethods() {
        Set internalAuthMethods = entity.getAllowedAuthMethods();
        // Null is passed on as null, not as the set of all three methods.
        Set externalAuthMethods = internalAuthMethodsToExternal( internalAuthMethods );
        return externalAuthMethods;
    }

    /**
     * Set the set of authentication methods allowed.  If null a default of 
     * "simple", "anonymous" and "sasl" is assumed.
     * 
     * @param allowedAuthMethods The set of allowed auth methods
     * @throws PropertyException If a PropertyException occurs
     */
    public void setAllowedAuthMethods( Set allowedAuthMethods ) throws PropertyException {
        // Null becomes all three methods, so clearing the setting allows simple, anonymous and
        // sasl.
        Set convertedAuthMethods = externalAuthMethodsToInternal( allowedAuthMethods );

        entity.setAllowedAuthMethods( convertedAuthMethods );
        changed();
    }

    /**
     * Get the boolean value that indicates if this connection handler requires SSL
     * connections.
     *
     * @return sslMandatory boolean that indicates if SSL is mandatory, or null if unset.
     */
    public Boolean isSslMandatory() {
        return entity.getIsSSLMandatory();
    }

    /**
     * Set the boolean value that indicates if this connection handler requires SSL
     * connections. <br>
     * Supported values:<br>
     * <ul>
     * <li> null
     * <li> <code>true</code>
     * <li> <code>false</code>
     * </ul>
     * @param sslMandatory Whether sslMandatory is required
     * @throws PropertyException If a PropertyException occurs
     */
    public void setIsSslMandatory( Boolean sslMandatory ) throws PropertyException {
        entity.setIsSSLMandatory( sslMandatory );
        changed();
    }

    /**
     * Get the user filter string to use to match this connection handler.
     *
     * @return userFilter the user filter
     */
    public String getUserFilter() {
        return entity.getUserFilter();
    }

    /**
     * Set the user filter string to use to match this connection handler.
     * 
     * @param value The user filter string to use to match this connection handler.
     * @throws PropertyException If a PropertyException occurs
     */
    public void setUserFilter( String value ) throws PropertyException {
        entity.setUserFilter( value );
        changed();
    }

    /**
     * Get the boolean value that indicates if data view affinity is enabled.
     *
     * @return dataViewAffinity the affinity 
     */
    public boolean getDataViewAffinity() {
        Boolean bool = entity.getEnableDataViewAffinity();
        // A null flag is read as affinity disabled.
        if( bool != null && bool.booleanValue() == true ) {
            return true;
        }

        return false;
    }

    /**
     * Set the boolean value that indicates if data view affinity is enabled.
     * 
     * @param affinity The data view affinity
     * @throws PropertyException If a PropertyException occurs
     */
    public void setDataViewAffinity( boolean affinity ) throws PropertyException {
        Boolean bool = new Boolean( affinity );
        entity.setEnableDataViewAffinity( bool );
        changed();
    }
    
    /**
     * Convert a set of allowed authentication info to external format
     *
     * @param authMethods internal method
     * @return the external Set
     */
    protected Set internalAuthMethodsToExternal( Set authMethods ) {
        if ( authMethods == null ) {
            return null;
        }

        HashSet externalSet = new HashSet();
        Iterator iterator = authMethods.iterator();

        while( iterator.hasNext() ) {
            ConnectionHandlerEntity.AllowedAuthMethods allowedAuthMethods =
                (ConnectionHandlerEntity.AllowedAuthMethods) iterator.next();
            
            // Anything other than ANONYMOUS or SASL is reported as "simple".
            if( allowedAuthMethods.equals( ConnectionHandlerEntity.AllowedAuthMethods.ANONYMOUS ) ) {
                externalSet.add( "anonymous" );
            }
            else if( allowedAuthMethods.equals( ConnectionHandlerEntity.AllowedAuthMethods.SASL ) ) {
                externalSet.add( "sasl" );
            }
            else {
                externalSet.add( "simple" );
            }
        }
        
        return externalSet;
    }

    /**
     * Convert a set of external allowed authentication info to internal representation
     *
     * @param authMethods the external method
     * @return the converted set
     */
    protected Set externalAuthMethodsToInternal( Set authMethods ) {
        HashSet internalSet = new HashSet();
        
        if( authMethods == null ) {
            internalSet.add( ConnectionHandlerEntity.AllowedAuthMethods.SIMPLE );
            internalSet.add( ConnectionHandlerEntity.AllowedAuthMethods.SASL );
            internalSet.add( ConnectionHandlerEntity.AllowedAuthMethods.ANONYMOUS );
        } else {
            Iterator iterator = authMethods.iterator();
            while( iterator.hasNext() ) {
                // Every element must be a String or this cast throws. Matching is case-sensitive,
                // and any other string, e.g. "Anonymous", is stored as SIMPLE.
                String s = (String) iterator.next();
                if( s.equals( "anonymous" ) ) {
                    internalSet.add( ConnectionHandlerEntity.AllowedAuthMethods.ANONYMOUS );
                }
                else if( s.equals( "sasl" ) ) {
                    internalSet.add( ConnectionHandlerEntity.AllowedAuthMethods.SASL );
                }
                else {
                    internalSet.add( ConnectionHandlerEntity.AllowedAuthMethods.SIMPLE );
                }
            }
        }
        return internalSet;
    }
    /**
     * Return the name(s) of the property(ies) which cannot be copied to the target.
     * @param targetData the target data facade
     * @return Set of properties which cannot be copied
     * @throws DataFacadeException If a DataFacadeException occurs
     * @throws VersionException If a VersionException occurs
     * @throws NamingException If a NamingException occurs
     */
    
    public Set getUncopiablePropertiesForTarget(DataFacade targetData)
            throws DataFacadeException, VersionException, NamingException {
        
        // cannot copy priority of default connection-handler:
        if( ! isDefaultObject() ) {
            // Handlers other than the default leave the decision to the base class.
            return super.getUncopiablePropertiesForTarget(targetData);
        }

        // For the default handler only priority is kept out of a copy; the base class list is not
        // added to it.
        Set uncopiableProperties = new HashSet();
        uncopiableProperties.add("priority");
        return uncopiableProperties;

    }

}
