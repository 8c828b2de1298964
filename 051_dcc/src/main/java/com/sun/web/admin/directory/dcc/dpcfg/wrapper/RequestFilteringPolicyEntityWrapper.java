/*
 * Adapts a request filtering policy entity to the console's RequestFilteringPolicy view, so
 * editors read and write plain booleans, mode strings and sets instead of the entity's nullable
 * properties. Each setter writes through to the entity and then calls changed(). Each getter turns
 * an unset (null) property into its permissive default, so a policy with nothing set reads as
 * allowing everything. Search scopes and compare attributes need translation: a null scope set
 * means all scopes, and the compare mode is stored only as which of two attribute sets is
 * non-null. removeReferences detaches the policy from connection handlers, and its children are
 * search data hiding rules reached through the DataFacade.
 */
package com.sun.web.admin.directory.dcc.dpcfg.wrapper;

import com.sun.directory.proxy.dpcfg.context.RequestFilteringPolicyEntity;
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
import com.sun.web.admin.directory.dcc.dpcfg.RequestFilteringPolicy;
import com.sun.web.admin.directory.dcc.dpcfg.UiPropertyException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.naming.NamingException;

public class RequestFilteringPolicyEntityWrapper
	extends PolicyEntityWrapper
	implements RequestFilteringPolicy
{
	/**
	 * Shadows the superclass field of the same name with the narrower entity type; setEntities
	 * assigns both, so they must keep pointing at the same object.
	 */
	RequestFilteringPolicyEntity entity;
	
	/**
	 * The entity goes both to the superclass and into the typed field, so the getters here need no
	 * casts.
	 */
	public RequestFilteringPolicyEntityWrapper(RequestFilteringPolicyEntity entity,
						   boolean newInstance, DataFacade facade) {
                super(entity, newInstance, facade);
		this.entity = entity;
	}

	/**
	 * Identical to the other constructor apart from forwarding the propertyExceptions set to the
	 * superclass.
	 */
	public RequestFilteringPolicyEntityWrapper(RequestFilteringPolicyEntity entity,
											   boolean newEntity,
											   Set propertyExceptions, DataFacade facade) {
        super(entity, newEntity, propertyExceptions, facade);
		this.entity = entity;
	}

	/**
	 * Accepts exactly one entity, and it must be a RequestFilteringPolicyEntity; the local field
	 * and PolicyEntityWrapper's (which setName renames) are replaced before the superclass sees
	 * the set, so all refer to the same entity.
	 */
	public void setEntities(Set entities) {
		if ( entities.size() != 1 ) {
			throw new IllegalArgumentException("illegal entity set");
		}
		Object candidate = entities.iterator().next();
		if( candidate instanceof RequestFilteringPolicyEntity ) {
			this.entity = (RequestFilteringPolicyEntity)candidate;
			super.entity = this.entity;
			super.setEntities(entities);
		} else {
			throw new IllegalArgumentException("illegal entity");
		}			
	}

	public String getDescription() {
		return entity.getDescription();
	}
	
	public void setDescription(String value) throws PropertyException {
		entity.setDescription(value);
		changed();
	}
	
	public void setAddAllowed(boolean allow) throws PropertyException {
		entity.setAllowAddOperations(allow);
		changed();
	}


	public void setCompareAllowed(boolean allow) throws PropertyException {
		entity.setAllowCompareOperations(allow);
		changed();
	}
	
	public void setSearchAllowed(boolean allow) throws PropertyException {
		entity.setAllowSearchOperations(allow);
		changed();
	}
	
	public void setBindAllowed(boolean allow) throws PropertyException {
		entity.setAllowBindOperations(allow);
		changed();
	}
	
	public void setDeleteAllowed(boolean allow) throws PropertyException {
		entity.setAllowDeleteOperations(allow);
		changed();
	}
	
	public void setExtendedOperationAllowed(boolean allow) throws PropertyException {
		entity.setAllowExtendedOperations(allow);
		changed();
	}
	public void setModifyAllowed(boolean allow) throws PropertyException {
		entity.setAllowModifyOperations(allow);
		changed();
	}
	
	public void setModifyDNAllowed(boolean allow) throws PropertyException {
		entity.setAllowRenameOperations(allow);
		changed();
	}
	
	public void setInequalitySearchAllowed(boolean allow) throws PropertyException {
		entity.setAllowInequalitySearchOperations(allow);
		changed();
	}
	
	public void setSearchScopeBaseDN(boolean value) throws PropertyException {
		setAllowSearchScope(value, "base");
		changed();
	}
	
	public void setSearchScopeOneLevel(boolean value) throws PropertyException {
		setAllowSearchScope(value, "one-level");
		changed();
	}
	
	/**
	 * "subtree" reaches SUBTREE through externalToInternal's final else branch, not through a
	 * direct match.
	 */
	public void setSearchScopeEntireSubtree(boolean value) throws PropertyException {
		setAllowSearchScope(value, "subtree");
		changed();
	}
	/**
	 * The three modes map onto the two comparable-attribute sets: allow-all clears both,
	 * allow-specified fills the allowed set and clears the prohibited one, and forbid-specified
	 * does the reverse. Keeping at most one set non-null is what lets getCompareOptions recover
	 * the mode. A null or empty attribute set in either specified mode throws UiPropertyException
	 * with a message key, and any other mode string throws IllegalArgumentException; in both cases
	 * no entity setter runs and changed() is not reached.
	 */
	public void setCompareOptions(String value, Set attributes) throws UiPropertyException, PropertyException {
		if("allow-all".equals(value)) {
			entity.setAllowedComparableAttributes(null);
			entity.setProhibitedComparableAttributes(null);
		} else if( "forbid-specified".equals(value)) {
			if( attributes != null && attributes.size() > 0 ) {
				entity.setAllowedComparableAttributes(null);
				entity.setProhibitedComparableAttributes(attributes);
			} else {
				throw new UiPropertyException("proxyinstanceeditrequestfilteringpolicy.error.noattrs.forbid");
			}

		} else if( "allow-specified".equals(value) )  {
			if( attributes != null && attributes.size() > 0 ) {			
				entity.setAllowedComparableAttributes(attributes);
				entity.setProhibitedComparableAttributes(null);
			} else {
				throw new UiPropertyException("proxyinstanceeditrequestfilteringpolicy.error.noattrs.allow");
			}
		} else {
			throw new IllegalArgumentException("'" + value + "' is not a legal value for setCompareOptions");
		}
		changed();
	}

	/**
	 * An unset property (null) reads as allowed, and the getters below follow the same rule, so
	 * only an explicit false reports an operation as blocked.
	 */
	public boolean getAddAllowed() {
		Boolean v = entity.getAllowAddOperations();
		return v != null ? v.booleanValue() : true;
	}
	public boolean getCompareAllowed() {
		Boolean v = entity.getAllowCompareOperations();
		return v != null ? v.booleanValue() : true;
	}

	public boolean getBindAllowed() {
		Boolean v = entity.getAllowBindOperations();
		return v != null ? v.booleanValue() : true;
	}
	
	public boolean getDeleteAllowed() {
		Boolean v = entity.getAllowDeleteOperations();
		return v != null ? v.booleanValue() : true;
	}
	
	public boolean getModifyAllowed() {
		Boolean v = entity.getAllowModifyOperations();
		return v != null ? v.booleanValue() : true;
	}
	
	public boolean getModifyDNAllowed() {
		Boolean v = entity.getAllowRenameOperations();
		return v != null ? v.booleanValue() : true;
	}
	
	public boolean getExtendedOperationAllowed() {
		Boolean v = entity.getAllowExtendedOperations();
		return v != null ? v.booleanValue() : true;
		
	}
	
	public boolean getSearchAllowed() {
		Boolean v = entity.getAllowSearchOperations();
		return v != null ? v.booleanValue() : true;
	}
	
	public boolean getInequalitySearchAllowed() {
		Boolean v = entity.getAllowInequalitySearchOperations();
		return v != null ? v.booleanValue() : true;
	}
	
	/**
	 * A null scope set means no scope restriction, so all three scope getters return true until
	 * some scope is explicitly removed.
	 */
	public boolean getSearchScopeBaseDN() {
		Set currentlySet = entity.getAllowedSearchScopes();
		return currentlySet == null || currentlySet.contains(externalToInternal("base"));
	}
	
	public boolean getSearchScopeOneLevel() {
		Set currentlySet = entity.getAllowedSearchScopes();
		return currentlySet == null || currentlySet.contains(externalToInternal("one-level"));
	}
	
	public boolean getSearchScopeEntireSubtree() {
		Set currentlySet = entity.getAllowedSearchScopes();
		return currentlySet == null || currentlySet.contains(externalToInternal("subtree"));
	}
	/**
	 * The allowed set is checked first, so if both sets were non-null the mode would read as
	 * allow-specified; both null gives allow-all.
	 */
	public String getCompareOptions() {
		String retVal = "allow-all";
		if( entity.getAllowedComparableAttributes() != null ) {
			retVal = "allow-specified";
		} else if ( entity.getProhibitedComparableAttributes() != null ) {
			retVal = "forbid-specified";			
		}
		return retVal;
	}
	
	/**
	 * Returns whichever comparable-attribute set is present, checking the prohibited one first, or
	 * null in allow-all mode; callers pair it with getCompareOptions to know which set it is.
	 */
	public Set getAttributes() {
		Set attrs = entity.getProhibitedComparableAttributes();
		if(attrs == null) {
			attrs = entity.getAllowedComparableAttributes();
		}
		return attrs;
	}
	
	/**
	 * Suffixes in this view are the entity's subtrees, passed through as is in both directions.
	 */
	public Set getProhibitedSuffixes() {
		return entity.getProhibitedSubtrees();
	}
	
	public void setProhibitedSuffixes(Set value) throws PropertyException {
		entity.setProhibitedSubtrees(value);
		changed();
	}
	
	public Set getAllowedSuffixes() {
		return entity.getAllowedSubtrees();
	}
	public void setAllowedSuffixes(Set value) throws PropertyException {
		entity.setAllowedSubtrees(value);
		changed();
	}
	public String getType() {
		return "REQUEST";
	}
	
	public Class getEditorClass() {
		return EDITOR;
	}
	
	/**
	 * Each connection handler that names this policy has its reference cleared and is committed on
	 * its own, one commit per handler; a null name set means nothing refers to the policy. If a
	 * commit throws, handlers committed earlier stay changed and the remaining ones keep the
	 * reference.
	 */
	public void removeReferences() throws NamingException, PropertyException, EntityPropertyDependencyException, VersionException
	{
		DataFacade df = getDataFacade();
		// make sure that references are updated.
		Set names = df.getConnectionHandlerNamesForPolicy(getName());
		if ( names == null ) return;
		Iterator i = names.iterator();
		while ( i.hasNext() ) {
			String chName = (String)i.next();
			ConnectionHandler ch = df.getConnectionHandler(chName);
			ch.setRequestFilteringPolicyName(null);
			df.commit(ch);
		}
	}
	/**
	 * Children of this policy are search data hiding rules, created, listed and read through the
	 * DataFacade with selectionName as the parent policy.
	 */
	public ProxyConfigurationObject createChildEntity(DataFacade df, String selectionName, String name)
		throws NamingException, IllegalNameException, VersionException
		
	{
		return df.createSearchDataHidingRule(selectionName, name, false);
	}
	public Set getChildEntryNamesForParentObject(DataFacade df, String parentObjectName)
		throws NamingException, VersionException
	{
		return df.getSearchDataHidingRuleNamesForRequestFilteringPolicy(parentObjectName);
	}

	public ProxyConfigurationObject getChildEntityFromFacade(DataFacade df, String entityName, String selectionName)
		throws NamingException, EntityReadFailureException, VersionException
	{
		return df.getSearchDataHidingRule(entityName, selectionName);
	}
		
	/**
	 * Expands the null "all scopes" state into an explicit three-element set, so that a single
	 * scope can then be added or removed; it also calls changed().
	 */
	private Set createAllowAllSearchScopeSet() {
		Set scopes = new HashSet();
		scopes.add(RequestFilteringPolicyEntity.AllowedSearchScopes.BASE);
		scopes.add(RequestFilteringPolicyEntity.AllowedSearchScopes.ONE_LEVEL);
		scopes.add(RequestFilteringPolicyEntity.AllowedSearchScopes.SUBTREE);
		changed();
		return scopes;		
	}
	/**
	 * Works on an explicit scope set, expanding null to all three scopes first. Example: with no
	 * stored set, disallowing "base" yields {ONE_LEVEL, SUBTREE}. Allowing a scope on a null set
	 * also produces an explicit three-element set rather than leaving null.
	 */
	private void setAllowSearchScope(boolean allow,  String scope) throws PropertyException {
		Set allowedSearchScopes = entity.getAllowedSearchScopes();		
		Object convertedScope = externalToInternal(scope);
		if( allow ) {
			if( allowedSearchScopes == null ) {
				allowedSearchScopes = createAllowAllSearchScopeSet();
			}
			allowedSearchScopes.add(convertedScope);
		} else {
			if( allowedSearchScopes == null ) {
				allowedSearchScopes = createAllowAllSearchScopeSet();
			}
			allowedSearchScopes.remove(convertedScope);
		}
		// Removing the last remaining scope leaves an empty set, which is rejected with
		// PropertyHasInvalidSyntaxException before setAllowedSearchScopes is called. The throw
		// sits inside try because looking up the property definition can itself fail; that failure
		// is rethrown as UnknownPropertyException.
		if (allowedSearchScopes != null && allowedSearchScopes.size() == 0)
		{
			try {
				throw new PropertyHasInvalidSyntaxException(entity,
				entity.getPropertyDefinition("allowed-search-scopes")
				,allowedSearchScopes);
			} catch (EntityPropertyUnknownException upue) {
				throw new UnknownPropertyException("property-unknown-property", "allowed-search-scopes", upue);
			}
		}
		entity.setAllowedSearchScopes(allowedSearchScopes);
		changed();
	}
	/**
	 * Only "base" and "one-level" are matched by name; any other non-null string, including
	 * "subtree", maps to SUBTREE, and null maps to null.
	 */
	protected Object externalToInternal(String s) {
		if (s == null) {
			return null;
		} else if ( s.equals("base")) {
			return RequestFilteringPolicyEntity.AllowedSearchScopes.BASE;
		} else if ( s.equals("one-level")) {
			return RequestFilteringPolicyEntity.AllowedSearchScopes.ONE_LEVEL;
		} else {
			return RequestFilteringPolicyEntity.AllowedSearchScopes.SUBTREE;
		}
	}

}
