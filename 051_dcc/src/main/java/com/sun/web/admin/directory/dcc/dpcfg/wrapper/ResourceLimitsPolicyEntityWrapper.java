/*
 * Adapts a resource limits policy entity to the console's ResourceLimitsPolicy view. Most limits
 * pass through as strings, with null read back as "unlimited" or another fixed default. The search
 * time limit is the exception: it is taken in seconds and stored in milliseconds. Referral
 * settings are converted from strings to the entity's enum constants, and several setters reject
 * null with PropertyHasInvalidSyntaxException. Setters call changed() after writing, children are
 * custom search size limits reached through the DataFacade, and removeReferences detaches the
 * policy from connection handlers.
 */
package com.sun.web.admin.directory.dcc.dpcfg.wrapper;

import com.sun.directory.proxy.dpcfg.context.ResourceLimitsPolicyEntity;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyUnknownException;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyHasInvalidSyntaxException;
import com.sun.directory.proxy.dpcfg.generic.UnknownPropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.ConnectionHandler;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.IllegalNameException;
import com.sun.web.admin.directory.dcc.dpcfg.ProxyConfigurationObject;
import com.sun.web.admin.directory.dcc.dpcfg.ResourceLimitsPolicy;

import java.util.Iterator;
import java.util.Set;

import javax.naming.NamingException;

public class ResourceLimitsPolicyEntityWrapper
	extends ParentObjectEntityWrapper
	implements ResourceLimitsPolicy
{
	
	/**
	 * Typed view of the entity given to the superclass; setEntities replaces it when a new
	 * single-entity set arrives.
	 */
	ResourceLimitsPolicyEntity entity;
	
		public ResourceLimitsPolicyEntityWrapper(ResourceLimitsPolicyEntity entity,
											   boolean newInstance, DataFacade facade) {
                super(entity, newInstance, facade);
		this.entity = entity;
	}

	public ResourceLimitsPolicyEntityWrapper(ResourceLimitsPolicyEntity entity,
											   boolean newEntity,
											   Set propertyExceptions, DataFacade facade) {
        super(entity, newEntity, propertyExceptions, facade);

		this.entity = entity;
	}

	/**
	 * Requires exactly one entity of the resource limits type; anything else throws
	 * IllegalArgumentException before this field or the superclass is touched.
	 */
	public void setEntities(Set entities) {
		if ( entities.size() != 1 ) {
			throw new IllegalArgumentException("illegal entity set");
		}
		Object candidate = entities.iterator().next();
		if( candidate instanceof ResourceLimitsPolicyEntity ) {
			this.entity = (ResourceLimitsPolicyEntity)candidate;
			super.setEntities(entities);
		} else {
			throw new IllegalArgumentException("illegal entity");
		}			
	}
	public boolean commit() throws PropertyException, NamingException, EntityPropertyDependencyException, VersionException {
		boolean success = super.commit();
		return success;
	}
	public String getDescription() {
		return entity.getDescription();
	}
	
	public void setDescription(String value) throws PropertyException {
		entity.setDescription(value);
		changed();
	}
	public void setMaxConnections(String value) throws PropertyException {
		entity.setMaxConnections(value);
		changed();
	}
	public void setMaxConnectionsSingleIP(String value) throws PropertyException {
		entity.setMaxClientConnections(value);
		changed();
	}
	public void setMaxSearchSize(String value) throws PropertyException {
		entity.setSearchSizeLimit(value);
		changed();
	}
	/**
	 * Converts seconds to milliseconds: "30" is stored as 30000, and null stores null. A
	 * non-numeric value, including "unlimited", is rejected with PropertyHasInvalidSyntaxException
	 * and setSearchTimeLimit is not reached, while a failed property-definition lookup becomes
	 * UnknownPropertyException. Above 2147483 seconds the int multiplication overflows and wraps.
	 */
	public void setMaxSearchTime(String value) throws PropertyException {
		Integer iValue = null;
		try {
			if( value != null ) {
				iValue = Integer.parseInt(value);
				// seconds to milliseconds
				iValue = new Integer( iValue.intValue() * 1000);
			}
		} catch(NumberFormatException nfe) {
			try {
				throw new PropertyHasInvalidSyntaxException(entity,
				entity.getPropertyDefinition("search-time-limit"),
				value);
			} catch (EntityPropertyUnknownException epue) {
				throw new UnknownPropertyException("search-time-limit", epue);
			}
			
		}

		entity.setSearchTimeLimit(iValue);
		changed();
	}
	/**
	 * Only null is rejected here; any non-null string goes to the entity unchecked.
	 */
	public void setMaxHops(String value) throws PropertyException {
		if ( value == null ) {
			try {
				throw new PropertyHasInvalidSyntaxException(entity,
					entity.getPropertyDefinition("referral-hop-limit"),
					value);
			} catch (EntityPropertyUnknownException epue) {
				throw new UnknownPropertyException("referral-hop-limit", epue);
			}
		}
		entity.setReferralHopLimit(value);
		changed();
	}
	/**
	 * "discard" and "follow" map to their constants, and every other string maps to FORWARD; a
	 * null value throws NullPointerException from equals.
	 */
	public void setReferralPolicy(String value) throws PropertyException {
		if ( value.equals("discard")) {
			entity.setReferralPolicy(ResourceLimitsPolicyEntity.ReferralPolicy.DISCARD);
		} else if (value.equals("follow")) {
			entity.setReferralPolicy(ResourceLimitsPolicyEntity.ReferralPolicy.FOLLOW);
		} else {
			entity.setReferralPolicy(ResourceLimitsPolicyEntity.ReferralPolicy.FORWARD);
		}
		changed();
	}
	/**
	 * Only "anonymous" selects ANONYMOUS; every other string, misspellings included, selects USER.
	 */
	public void setReferralBindPolicy(String value) throws PropertyException {
		if ( value.equals("anonymous")) {
			entity.setReferralBindPolicy(ResourceLimitsPolicyEntity.ReferralBindPolicy.ANONYMOUS);
		} else {
			entity.setReferralBindPolicy(ResourceLimitsPolicyEntity.ReferralBindPolicy.USER);
		}
		changed();
	}
	
	public String getMaxConnections() {
		String s = entity.getMaxConnections();
		return s != null ? s : "unlimited";
	}
	
	public String getMaxConnectionsSingleIP() {
		String s = entity.getMaxClientConnections();
		return s != null ? s : "unlimited";
	}
	
	/**
	 * Both an unset limit and the INT_NO_LIMIT value read as "unlimited". Otherwise milliseconds
	 * are divided by 1000 with truncation, so 1500 reads as "1" and 999 as "0".
	 */
	public String getMaxSearchTime() {
		Integer i = entity.getSearchTimeLimit();
		if(i == null) {
			return  "unlimited";
		} else if (i.intValue() == this.INT_NO_LIMIT.intValue()) {
			return  "unlimited";
		} else {
			// milliseconds to seconds
			return String.valueOf((i.intValue() / 1000));
		}
	}
	
	public String getMaxSearchSize() {
		String s = entity.getSearchSizeLimit();
		return s != null ? s : "unlimited";		
	}

	/**
	 * An unset hop limit reads as "10", unlike the other limits, which read as "unlimited".
	 */
	public String getMaxHops() {
		String s = entity.getReferralHopLimit();
		return s != null ? s : "10";
	}
	/**
	 * Unset policies read as "follow" and "user"; set values are returned through the enum
	 * constants' toString.
	 */
	public String getReferralPolicy() {
		Object o = entity.getReferralPolicy();
		return o != null ? o.toString() : "follow";
	}
	public String getReferralBindPolicy() {
		Object o = entity.getReferralBindPolicy();
		return o != null ? o.toString() : "user";
	}

	/**
	 * The name is passed through the facade's transformName together with the current connection
	 * handler names before it is stored; unlike the setters, this does not call changed().
	 */
	public void setName(String name) throws NamingException, VersionException, IllegalNameException {
		DataFacade df = getDataFacade();
		name = df.transformName(name, false, df.getConnectionHandlerNames());
		entity.setName(name);
	}

	public String getType() {
		return "RESOURCE";
	}
	
	public Class getEditorClass() {
		return EDITOR;
	}
	
	public String getMinimumSearchFilterSize() {
		String s = entity.getMinimumSearchFilterSubstringLength();
		return s != null ? s : "unlimited";
	}
	/**
	 * As in setMaxHops, only null is rejected before the value is stored.
	 */
	public void setMinimumSearchFilterSize(String value) throws PropertyException {
		if(value ==null) {
			try {
				throw new PropertyHasInvalidSyntaxException(entity,
				entity.getPropertyDefinition("minimum-search-filter-substring-length"), value);
			} catch (EntityPropertyUnknownException upue) {
				throw new UnknownPropertyException("property-unknown-property", "minimum-search-filter-substring-length", upue);
			}
		}
		entity.setMinimumSearchFilterSubstringLength(value);
		changed();
	}
	public void setMaxOperationsPerConnection(String value) throws PropertyException {
		entity.setMaxTotalOperationsPerConnection(value);
		changed();
	}

	
	public void setMaxSimultaneousOperationsPerConnection(String value) throws PropertyException {
		entity.setMaxSimultaneousOperationsPerConnection(value);
		changed();
	}


	public String getMaxOperationsPerConnection() {
		String s = entity.getMaxTotalOperationsPerConnection();
		return s != null ? s : "unlimited";
	}
	
	public String getMaxSimultaneousOperationsPerConnection() {
		String s = entity.getMaxSimultaneousOperationsPerConnection();
		return s != null ? s : "unlimited";
	}
	/**
	 * The new custom search size limit is created with this policy's own name as its parent.
	 */
	public ProxyConfigurationObject createChildEntity(DataFacade df, String parenetName, String name)
		throws NamingException, VersionException, IllegalNameException
		
	{
		return df.createCustomSearchSizeLimit(this.getName(), name, false);
	}
	public Set getChildEntryNamesForParentObject(DataFacade df, String parentObjectName)
		throws NamingException, VersionException
	{
		return df.getCustomSearchSizeLimitNamesForResourceLimitsPolicy(parentObjectName);
	}

	public ProxyConfigurationObject getChildEntityFromFacade(DataFacade df, String entityName, String selectionName)
		throws NamingException, EntityReadFailureException, VersionException
	{
		return df.getCustomSearchSizeLimit(entityName, selectionName);
	}
	/**
	 * Clears the resource limits policy reference on every connection handler that names this
	 * policy and commits each handler separately. A null name set returns at once, and an
	 * exception partway through leaves the earlier commits in place.
	 */
	public void removeReferences() throws NamingException, PropertyException, EntityPropertyDependencyException, VersionException
	{
		DataFacade df = getDataFacade();
		Set names = df.getConnectionHandlerNamesForPolicy(getName());
		if ( names == null ) return;
		Iterator i = names.iterator();
		while ( i.hasNext() ) {
			String chName = (String)i.next();
			ConnectionHandler ch = df.getConnectionHandler(chName);
			ch.setResourceLimitingPolicyName(null);
			df.commit(ch);
		}
	}


	
}
