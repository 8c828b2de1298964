/*
 * Adapts an LDAPDataViewEntity to the LdapDataView interface used by the admin console. Each
 * getter reads straight from the held entity, and each setter writes to it and then calls the
 * inherited changed(). The typed entity field and the superclass hold the same object and are
 * replaced together only through setEntities. getUncopiablePropertiesForTarget asks the target
 * facade's server configuration for its data view routing mode, which decides which properties may
 * be copied to that server.
 */
package com.sun.web.admin.directory.dcc.dpcfg.wrapper;

import com.sun.directory.proxy.dpcfg.context.LDAPDataViewEntity;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.ProxyLdapDataViewGeneralViewBean;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataView;
import com.sun.web.admin.directory.dcc.dpcfg.ServerConfiguration;

import java.util.HashSet;
import java.util.Set;

import javax.naming.NamingException;

public class LdapDataViewEntityWrapper extends DataViewEntityWrapper implements LdapDataView {

    /**
     * Typed reference to the same entity given to the superclass; every accessor below reads or
     * writes through it, so it must never be swapped without the superclass, which is why
     * setEntities updates both.
     */
    LDAPDataViewEntity entity = null;

    public LdapDataViewEntityWrapper(LDAPDataViewEntity entity, boolean newInstance, DataFacade facade) {
	super(entity,newInstance,facade);
	this.entity = entity;
    }

    public LdapDataViewEntityWrapper(
	LDAPDataViewEntity entity, boolean newEntity,
        Set propertyExceptions, DataFacade facade) {

	super(entity,newEntity, propertyExceptions,facade);
	this.entity = entity;
    }

    public boolean isNonselectable() {
        return super. isNonselectable ();
    }

    public String getDescription() { return entity.getDescription(); }
    public void setDescription(String desc) throws PropertyException { entity.setDescription(desc); changed(); }

    public String getSuffix() { return entity.getBaseDN(); }
    /**
     * Surrounding whitespace is trimmed before storing, so " o=example " is stored as "o=example";
     * a null suffix is passed to the entity unchanged.
     */
    public void setSuffix(String suffix) throws PropertyException {
        if (suffix != null) {
            suffix = suffix.trim();
        } 
        // changed() runs only after the entity accepted the value; if the setter throws
        // PropertyException the wrapper is not marked changed.
        entity.setBaseDN(suffix); changed(); 
    }

    /**
     * Fixed key naming the LDAP data view type; it never depends on the entity.
     */
    public String getTypeNameKey() { return "proxygeneral.dataview.type.ldap"; }

    public boolean isEnabled() { return entity.getIsEnabled(); }
    public void setEnabled(boolean enabled) throws PropertyException { entity.setIsEnabled(enabled); changed(); }

    public Set getAlternateSearchBaseSuffixes() { 
        return  entity.getAlternateSearchBaseDN();
    }

    public void setAlternateSearchBaseSuffixes(Set bases) throws PropertyException { 
        // Bases go through the inherited trimStringValues before storage, the same handling that
        // excluded suffixes get below.
        bases = trimStringValues(bases);
        entity.setAlternateSearchBaseDN(bases); 
        changed(); 
    }

    public Set getAttributeNameMappings() { return (Set)entity.getAttributeNameMappings(); }
    public void setAttributeNameMappings(Set mappings) throws PropertyException { entity.setAttributeNameMappings(mappings); changed(); }

    /**
     * DN mapping counts as enabled exactly when a source base DN is set; mapping attributes alone
     * do not enable it.
     */
    public boolean isDnMappingEnabled() { return (getDnMappingSuffix() != null); }

    public Set getDnMappingAttributes() { return entity.getDNMappingAttributes(); }
    public void setDnMappingAttributes(Set attrs) throws PropertyException { entity.setDNMappingAttributes(attrs); changed(); }

    public String getDnMappingSuffix() { return entity.getDNMappingSourceBaseDN(); }
    public void setDnMappingSuffix(String suffix) throws PropertyException { entity.setDNMappingSourceBaseDN(suffix); changed(); }

    public Set getExcludedSuffixes() { return entity.getExcludedSubtrees(); }
    public void setExcludedSuffixes(Set suffixes) throws PropertyException { 
        suffixes = trimStringValues(suffixes);
        entity.setExcludedSubtrees(suffixes); 
        changed(); 
    }

    public boolean isReadOnly() { return entity.getIsReadOnly(); }
    public void setReadOnly(boolean ro) throws PropertyException { entity.setIsReadOnly(ro); changed(); }

    public boolean isRoutable() { return entity.getIsRoutable(); }
    public void setRoutable(boolean routable) throws PropertyException { entity.setIsRoutable(routable); changed(); }

    public String getLdapDataSourcesPoolName() { return entity.getLDAPDataSourcePool(); }
    public void setLdapDataSourcePoolName(String pool) throws PropertyException { entity.setLDAPDataSourcePool(pool); changed(); }

    public void setEntities(Set entities) { 

	// Exactly one entity is accepted; an empty set or a set with two or more entities throws
	// before any state is changed.
	if (entities.size() != 1) {
		throw new IllegalArgumentException("illegal entity set");
	}

	Object o = entities.iterator().next();

	// The type is checked first, so a wrong element leaves both the local field and the superclass
	// untouched; on success the local field is set before the superclass sees the set.
	if (o instanceof LDAPDataViewEntity) {
		entity = (LDAPDataViewEntity)o;
		super.setEntities(entities);
	} else {
		throw new IllegalArgumentException("illegal entity");
	}
    }

    public Class getEditorClass() { return ProxyLdapDataViewGeneralViewBean.class; }

    /**
     * @return the set of names (attribute names) of properties not allowed to be
     * copied from this object to the specified target, else the empty set
     * if all properties can be copied.
     * The result depends on the data view routing mode of the target server.
     */

    public Set getUncopiablePropertiesForTarget(DataFacade targetFacade) throws DataFacadeException, VersionException, NamingException {

        // A new set is built on each call, so callers may change the result freely.
        Set uncopiableProperties = new HashSet();

        ServerConfiguration sc = targetFacade.getServerConfiguration();
        ServerConfiguration.DataViewAutomaticRoutingMode mode = sc.getDataViewRoutingMode();

        // AUTOMATIC blocks both alternate-search-base-dn and excluded-subtrees, LIMITED blocks
        // only excluded-subtrees, and any other mode, including a null one since equals is called
        // on the constant, yields the empty set.
        if (ServerConfiguration.DataViewAutomaticRoutingMode.AUTOMATIC.equals(mode) ) {
            uncopiableProperties.add("alternate-search-base-dn");
            uncopiableProperties.add("excluded-subtrees");
        } else if (ServerConfiguration.DataViewAutomaticRoutingMode.LIMITED.equals(mode)) {
            uncopiableProperties.add("excluded-subtrees");
        }

        return uncopiableProperties;
    }

    /**
     * Lists and drop-downs that print this object show its name.
     */
    public String toString() { return getName(); }
}
