/*
 * Adapts an LDAPDataSourceEntity to the LdapDataSource interface: each getter reads a property
 * from the wrapped entity, and each setter writes it back and then calls changed(). Boolean
 * properties held as Boolean objects read as false when unset. Policy and mode values are
 * converted with fromDpcfg and getDpcfg. Timeout strings are scaled through numberToString and
 * numberStringToInteger. The entity field is the only state and setEntities can swap it, while
 * removeReferences uses the DataFacade to detach this data source from every pool that lists it.
 */
package com.sun.web.admin.directory.dcc.dpcfg.wrapper;

import com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataSource;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataSourcePool;

import java.util.Iterator;
import java.util.Set;

import javax.naming.NamingException;

public class LdapDataSourceEntityWrapper extends DataSourceEntityWrapper
    implements LdapDataSource {
    
    /**
     * The same entity passed to the superclass, kept with its concrete type so the LDAP-specific
     * accessors can be called; setEntities replaces it.
     */
    private LDAPDataSourceEntity entity;

    public LdapDataSourceEntityWrapper(LDAPDataSourceEntity entity, boolean newEntity,
				       DataFacade facade) {
	super(entity, newEntity, facade);
	this.entity = entity;
    }

    public LdapDataSourceEntityWrapper(LDAPDataSourceEntity entity, boolean newEntity,
				       Set propertyExceptions, 
				       DataFacade facade) {
	super(entity, newEntity, propertyExceptions, facade);
	this.entity = entity;
    }

    public boolean getReadOnly() {
	// A null Boolean means the property was never set and is reported as false, the same rule
	// isEnabled and getUseProxyAuthV1 apply.
	Boolean b = entity.getIsReadOnly();
	if (b != null && b.booleanValue()) {
	    return true;
	} else {
	    return false;
	}
    }

    public void setReadOnly(boolean readOnly) throws PropertyException {
	// Setters write the entity first and only then call changed(), so a PropertyException thrown
	// by the entity skips the changed() call.
	entity.setIsReadOnly(new Boolean(readOnly));
	changed();
    }
    
    public String getDescription() {
	return entity.getDescription();
    }
    
    public void setDescription(String desc) throws PropertyException {
	entity.setDescription(desc);
	changed();
    }

    /**
     * Data source type.
     *
     * @return Always returns null.
     */
     public String getType() {
	 return null;
     }


     /**
      * Data source type.
      *
      * @param type Always ignored.
      */
     public void setType(String type) throws PropertyException {}

    public boolean isEnabled() {
	Boolean b = entity.getIsEnabled();
	if (b != null && b.booleanValue()) {
	    return true;
	} else {
	    return false;
	}
    }
    
    public void setEnabled(boolean enabled) throws PropertyException {
	entity.setIsEnabled(new Boolean(enabled));
	changed();
    }

    public String getPort() {
	// The raw port string from the entity goes through transformLdapPortAlias before it is
	// returned, while setPort stores its argument as given.
	return transformLdapPortAlias(entity.getLDAPPort());
    }

    public void setPort(String port) throws PropertyException {
	entity.setLDAPPort(port);
	changed();
    }

    /**
     * Use TCP no delay.
     *
     * @return <CODE>true</CODE> if TCP no delay is to be used.
     */
    public boolean getUseTcpNoDelay() {
	return entity.getUseTcpNoDelay();
    }

    /**
     * Set use TCP no delay.
     *
     * @param b <CODE>true</CODE> if TCP no delay is to be used.
     */
    public void setUseTcpNoDelay(boolean b) throws PropertyException {
	entity.setUseTcpNoDelay(b);
	changed();
    }

    public String getSecurePort() {
	return transformLdapPortAlias(entity.getLDAPSPort()); 
    }

    public void setSecurePort(String port) throws PropertyException {
	entity.setLDAPSPort(port);
	changed();
    }

    public String getHostName() {
	return entity.getLDAPAddress();
    }
	
    public void setHostName(String hostName) throws PropertyException {
	entity.setLDAPAddress(hostName);
	changed();
    }

    public LdapDataSource.SSLPolicy getSslPolicy() {
	return LdapDataSource.SSLPolicy.fromDpcfg(entity.getSSLPolicy());
    }

    public void setSslPolicy(LdapDataSource.SSLPolicy policy) throws PropertyException {
	// A null policy clears the entity value; otherwise the wrapper value is unwrapped with
	// getDpcfg and cast to the entity's SSLPolicy type, which getSslPolicy maps back with
	// fromDpcfg.
	if (policy != null) {
	    entity.setSSLPolicy((LDAPDataSourceEntity.SSLPolicy)policy.getDpcfg());
	} else {
	    entity.setSSLPolicy(null);
	}
	changed();
    }
	
    public LdapDataSource.ClientCredMode getClientCredMode() {
	return LdapDataSource.ClientCredMode.fromDpcfg(entity.getClientCredMode());
    }

    public void setClientCredMode(LdapDataSource.ClientCredMode credMode) throws PropertyException {
	if (credMode != null) {
	    entity.setClientCredMode((LDAPDataSourceEntity.ClientCredMode)credMode.getDpcfg());
	} else {
	    entity.setClientCredMode(null);
	}
	changed();
    }
	
    public String getClientCredBindDN() {
	return entity.getBindDN();
    }

    public void setClientCredBindDN(String bindDN) throws PropertyException {
	// An empty string clears the bind DN by storing null; the argument must not be null, because
	// equals is called on it.
	if (bindDN.equals("")) {
	    entity.setBindDN(null);
	} else {
	    entity.setBindDN(bindDN);
	}
	changed();
    }
	
    public String getClientCredPassword() {
	// The stored value passes through decrypt before it is returned, while the setter stores its
	// argument as given.
	return decrypt(entity.getBindPassword());
    }

    public void setClientCredPassword(String password) throws PropertyException {
	// As with the bind DN, an empty string stores null and the argument must not be null.
	if (password.equals("")) {
	    entity.setBindPassword(null);
	} else {
	    entity.setBindPassword(password);
	}
	changed();
    }
	
    public boolean getUseProxyAuthV1() {
	Boolean b = entity.getProxiedAuthUseV1();
	if (b != null && b.booleanValue()) {
	    return true;
	} else {
	    return false;
	}
    }

    public void setUseProxyAuthV1(boolean use) throws PropertyException {
	entity.setProxiedAuthUseV1(new Boolean(use));
	changed();
    }
	
    public String getConnectionTimeoutInSeconds() {
	Integer iValue = entity.getConnectTimeout();
	// Getter and setter for the connect timeout both pass the factor 1000, so the two conversions
	// agree; the monitoring interval and inactivity timeout pass 1 instead.
	return numberToString(iValue, 1000);
    }
    
    public void setConnectionTimeoutInSeconds(String time)
	throws PropertyException {
	entity.setConnectTimeout(numberStringToInteger(time, 1000,
						       entity, "connect-timeout"));
	changed();
    }

    public String getBindsInitialConnections() {
	return (String)entity.getNumBindInit();
    }
    
    public void setBindsInitialConnections(String initial) throws PropertyException {
	entity.setNumBindInit(initial);
	changed();
    }
    
    public String getBindsIncrementConnections() {
	return entity.getNumBindIncr();
    }
    
    public void setBindsIncrementConnections(String increment) throws PropertyException {
	entity.setNumBindIncr(increment);
	changed();
    }

    public String getBindsMaxConnections() {
	return entity.getNumBindLimit();
    }
    
    public void setBindsMaxConnections(String max) throws PropertyException {
	entity.setNumBindLimit(max);
	changed();
    }  

    public void setEntities(Set entities) {
	// Exactly one entity is accepted; an empty set, or one with two or more elements, throws
	// IllegalArgumentException before anything changes.
	if(entities.size() != 1) {
	    throw new IllegalArgumentException(
		"illegal entity set");
	}

	Object o = entities.iterator().next();
	if (o instanceof LDAPDataSourceEntity) {
	    // The local field is replaced before super.setEntities so both views refer to the same
	    // entity; an entity of another type is rejected without touching either.
	    entity = (LDAPDataSourceEntity)o;
	    super.setEntities(entities);
	} else {
	    throw new IllegalArgumentException(
		"illegal entity");
	}
    }

    public String getReadsInitialConnections() {
	return (String)entity.getNumReadInit();
    }
    
    public void setReadsInitialConnections(String initial) throws PropertyException {
	entity.setNumReadInit(initial);
	changed();
    }
    
    public String getReadsIncrementConnections() {
	return entity.getNumReadIncr();
    }
    
    public void setReadsIncrementConnections(String increment) throws PropertyException {
	entity.setNumReadIncr(increment);
	changed();
    }

    public String getReadsMaxConnections() {
	return entity.getNumReadLimit();
    }
    
    public void setReadsMaxConnections(String max) throws PropertyException {
	entity.setNumReadLimit(max);
	changed();
    }  

    public String getWritesInitialConnections() {
	return (String)entity.getNumWriteInit();
    }
    
    public void setWritesInitialConnections(String initial) throws PropertyException {
	entity.setNumWriteInit(initial);
	changed();
    }
    
    public String getWritesIncrementConnections() {
	return entity.getNumWriteIncr();
    }
    
    public void setWritesIncrementConnections(String increment) throws PropertyException {
	entity.setNumWriteIncr(increment);
	changed();
    }

    public String getWritesMaxConnections() {
	return entity.getNumWriteLimit();
    }
    
    public void setWritesMaxConnections(String max) throws PropertyException {
	entity.setNumWriteLimit(max);
	changed();
    }

    public String getMonitoringEntryDN() {
	return entity.getMonitoringEntryDN();
    }

    public void setMonitoringEntryDN(String entryDN) throws PropertyException {
	entity.setMonitoringEntryDN(entryDN);
	changed();
    }

    public String getMonitoringFilter() {
	return entity.getMonitoringSearchFilter();
    } 

    public void setMonitoringFilter(String filter) throws PropertyException {
	entity.setMonitoringSearchFilter(filter);
	changed();
    }

    public String getMonitoringIntervalInSeconds() {
	Integer iValue = entity.getMonitoringInterval();
	// The monitoring interval is scaled by 1, unlike the entry and bind timeouts below, which use
	// 1000; each setter must pass the same factor as its getter.
	return numberToString(iValue, 1);
    }
    
    public void setMonitoringIntervalInSeconds(String interval)
	throws PropertyException {
	entity.setMonitoringInterval(numberStringToInteger(interval, 1,
							   entity, "monitoring-interval"));
	changed();
    }

    public String getMonitoringEntryTimeoutInSeconds() {
	Integer iValue = entity.getMonitoringEntryTimeout();
	return numberToString(iValue, 1000);
    }

    public void setMonitoringEntryTimeoutInSeconds(String timeout)
	throws PropertyException {
	entity.setMonitoringEntryTimeout(numberStringToInteger(timeout, 1000,
							       entity, "monitoring-entry-timeout"));
	changed();
    }

    public String getMonitoringBindTimeoutInSeconds() {
	Integer iValue = entity.getMonitoringBindTimeout();
	return numberToString(iValue, 1000);
    }

    public void setMonitoringBindTimeoutInSeconds(String timeout)
	throws PropertyException {
	entity.setMonitoringBindTimeout(numberStringToInteger(timeout, 1000,
							      entity, "monitoring-bind-timeout"));
	changed();
    }

    public String getMonitoringInactivityTimeoutInSeconds() {
	Integer iValue = entity.getMonitoringInactivityTimeout();
	return numberToString(iValue, 1);
    }

    public void setMonitoringInactivityTimeoutInSeconds(String timeout)
	throws PropertyException {
	entity.setMonitoringInactivityTimeout(numberStringToInteger(timeout, 1,
								    entity, "monitoring-inactivity-timeout"));
	changed();
    }

    public boolean isMonitoringInactivityTimeoutEnabled() {
	// -1 is the marker written by setMonitoringInactivityTimeoutEnabled(false); any other stored
	// value counts as enabled.
	return !(-1 == entity.getMonitoringInactivityTimeout().intValue());	
    }

    /**
       Enable or disable monitoring timeout.
    */
    public void setMonitoringInactivityTimeoutEnabled(boolean enabled) 
	throws PropertyException {
	if (enabled) {
	    // Enabling stores null rather than a number, which removes the -1 marker without choosing
	    // a timeout value.
	    entity.setMonitoringInactivityTimeout(null);
	} else {
	    // -1 marks the inactivity timeout as disabled
	    entity.setMonitoringInactivityTimeout(new Integer(-1));
	}
	changed();
    }

    public LdapDataSource.MonitoringMode getMonitoringMode() {
	return LdapDataSource.MonitoringMode.fromDpcfg(entity.getMonitoringMode());
    }

    public void setMonitoringMode(LdapDataSource.MonitoringMode mode)
	throws PropertyException {
	if (mode != null) {
	    // Same null handling as setSslPolicy: null clears the mode, otherwise the dpcfg value is
	    // unwrapped and cast.
	    entity.setMonitoringMode((LDAPDataSourceEntity.MonitoringMode)mode.getDpcfg());
	} else {
	    entity.setMonitoringMode(null);
	}
	changed();
    }

    public Class getEditorClass() {
	return null;
    }

    public void removeReferences() throws NamingException,
					  PropertyException, EntityPropertyDependencyException,
					  VersionException {
	DataFacade df = getDataFacade();
	// The facade looks up pools by this data source's name; null means no pool refers to it and
	// nothing is done.
	Set names = df.getLdapDataSourcePoolNamesForDataSource(getName());
	if (names != null) {
	    for (Iterator iterator = names.iterator();iterator.hasNext();) {
		LdapDataSourcePool dsp = df.getLdapDataSourcePool((String)iterator.next());
		// The pool wrapper only stages the removal, so each pool is committed through the facade
		// right away; if a commit throws, the pools already handled stay committed.
		dsp.removeDataSourceAssocationByDataSourceName(getName());
		df.commit(dsp);
	    }
	}
    }
}
