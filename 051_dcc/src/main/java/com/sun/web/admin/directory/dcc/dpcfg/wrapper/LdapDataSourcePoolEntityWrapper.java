/*
 * Wraps an LDAPDataSourcePoolEntity as an LdapDataSourcePool and tracks the pool's links to data
 * sources as association objects that are staged in memory and written only when commit runs.
 * Associations read from the facade, created or added are held in associationsToCommit, and names
 * scheduled for deletion sit in associationNamesToRemove. The add and remove methods keep each
 * name in at most one of the two. getDataSourceAssociations merges the server's list with these
 * pending changes. commit deletes removed associations, commits the rest, clears both collections
 * and then commits the pool entity itself.
 */
package com.sun.web.admin.directory.dcc.dpcfg.wrapper;

import com.sun.directory.proxy.dpcfg.context.LDAPDataSourcePoolEntity;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.ProxyDataSourcePoolViewBean;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.IllegalNameException;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataSourceDataSourcePoolAssociation;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataSourcePool;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;

public class LdapDataSourcePoolEntityWrapper extends AbstractEntityWrapper
implements LdapDataSourcePool {

    /**
     * Typed reference to the entity given to the superclass, used for the pool-specific accessors.
     */
    LDAPDataSourcePoolEntity entity = null;

    /**
     * Pending associations keyed by association name, which the code uses interchangeably with the
     * data source name; every entry is committed on the next commit, including ones loaded only
     * for reading.
     */
    Map associationsToCommit = new HashMap();
    /**
     * Data source names whose associations are to be deleted on commit; a name here is hidden from
     * getDataSourceAssociations even while the server still has it.
     */
    Set associationNamesToRemove = new HashSet();

    public LdapDataSourcePoolEntityWrapper(LDAPDataSourcePoolEntity entity, boolean newEntity, DataFacade facade) {
	super(entity, newEntity, facade);
       this.entity = entity;
    }
 
    public LdapDataSourcePoolEntityWrapper(LDAPDataSourcePoolEntity entity, boolean newEntity, Set propertyExceptions, DataFacade facade) {
	super(entity, newEntity, propertyExceptions, facade);
       this.entity = entity;
    }

    public void setName(String name)
	throws NamingException, VersionException, IllegalNameException {
	DataFacade df = getDataFacade();
	// The requested name is passed through the facade together with all existing pool names before
	// it is stored on the entity.
	name = df.transformName(name, false, df.getLdapDataSourcePoolNames());
	entity.setName(name);
    }

    public String getName() {
	String name = super.getName();
	// Falls back to the entity's own name when the superclass has none, provided the entity is
	// set.
	if (name == null && entity != null)  {
	    return entity.getName();
	} else {
	    return name;
	}
    }

    public String getSpecialNameKey() {
	// System-object pools use fixed resource keys for their displayed name and description; other
	// pools defer to the superclass.
	if (isSystemObject()) {
	    return "proxyinstancedatasourcepools.systemobject.name";
	} else {
	    return super.getSpecialNameKey();
	}
    }

    public String getSpecialDescriptionKey() {
	if (isSystemObject()) {
	    return "proxyinstancedatasourcepools.systemobject.description";	
	} else {
	    return super.getSpecialDescriptionKey();
	}
    }

    public boolean commit() throws PropertyException, VersionException,
						       NamingException,EntityPropertyDependencyException {

	DataFacade dataFacade = getDataFacade();
	Set currentAssociationNames = new HashSet();
	// A new pool has no associations on the server, so the empty set stays and no deletions are
	// attempted below.
	if (!isNewEntity()) {
	    currentAssociationNames = dataFacade.getLdapDataSourceNamesForDataSourcePool(getName());
}
            
            // Delete the associations that were removed from this pool
        for (Iterator iterator = associationNamesToRemove.iterator();iterator.hasNext();) {
            String associationToRemoveName = (String)iterator.next();
            // Only names that exist on the server are deleted; a name that was added and then
            // removed again before any commit is simply dropped.
            if (currentAssociationNames.contains(associationToRemoveName)) {
                LdapDataSourceDataSourcePoolAssociation association = dataFacade.getLdapDataSourceDataSourcePoolAssociation(getName(), associationToRemoveName);
                dataFacade.delete(association);
            }
        }
        
        // commit all the pending associations of this pool.
        for (Iterator iterator1 = associationsToCommit.values().iterator();iterator1.hasNext();) {
            // Every staged association is committed, including server ones that
            // getDataSourceAssociations cached only for reading.
            LdapDataSourceDataSourcePoolAssociation association = (LdapDataSourceDataSourcePoolAssociation)iterator1.next();
            dataFacade.commit(association);
        }
        // Both collections are cleared before the pool entity is committed, so a failure in
        // super.commit() leaves no staged association changes, while a failure earlier in this
        // method leaves them all in place.
        associationNamesToRemove.clear();
        associationsToCommit.clear();   

	return super.commit();
    }

    public Class getEditorClass() {
 	return ProxyDataSourcePoolViewBean.class;
    }

 
     /**
      * Returns if configuration element is enabled.
      *
      *
      * @return Always <CODE>true</CODE>.
      */

    public boolean isEnabled() {
        return true;
    }

    /**
     * Not implemented. This property is ignored.
     */
    public void setEnabled(boolean enabled) throws PropertyException {
    }

    public String getDescription() {
       return  entity.getDescription();
    }


    public void setDescription(String desc) throws PropertyException {
       entity.setDescription(desc);
       changed();
    }

    /**
       Get the load balancing algorithm for the pool.
    */

    public LdapDataSourcePool.LoadBalancingAlgorithm getLoadBalancingAlgorithm() {

    	return  LdapDataSourcePool.LoadBalancingAlgorithm.fromDpcfg(entity.getLoadBalancingAlgorithm());
    }

    /**
       Set the load balancing algorithm for the pool.
    */

    public void setLoadBalancingAlgorithm(LdapDataSourcePool.LoadBalancingAlgorithm algorithm)
		throws PropertyException
     {
         // The algorithm must not be null, since getDpcfg is called on it before the cast.
         entity.setLoadBalancingAlgorithm((LDAPDataSourcePoolEntity.LoadBalancingAlgorithm)algorithm.getDpcfg());
         changed();
    }


    public boolean isAffinityEnabled() {
        return entity.getEnableClientAffinity();
    }
    
    public void setAffinityEnabled(boolean enabled) throws PropertyException {
	    entity.setEnableClientAffinity(enabled);
	    changed(); 
    }


    /**
       Get the client affinity policy.
    */
    public LdapDataSourcePool.ClientAffinityPolicy getClientAffinityPolicy() {
        return LdapDataSourcePool.ClientAffinityPolicy.fromDpcfg(entity.getClientAffinityPolicy());
    }

    /**
       Set the client affinity policy.
    */
    public void setClientAffinityPolicy(LdapDataSourcePool.ClientAffinityPolicy policy)
		throws PropertyException
     {
	    // The policy must not be null, since getDpcfg is called on it.
	    entity.setClientAffinityPolicy((LDAPDataSourcePoolEntity.ClientAffinityPolicy)policy.getDpcfg());	
	    changed();
    }

    // a client affinity timeout of -1 stands for unlimited
    public boolean isClientAffinityTimeoutUnlimited() {
        // A timeout that was never set (null) counts as limited.
        Integer i = entity.getClientAffinityTimeout();
	    return i != null && i.intValue() == -1;
    }

    public void setClientAffinityTimeoutUnlimited(boolean b) throws PropertyException {	
	// True sets the timeout to unlimited; false leaves it as it is (the timeout is mandatory, so a
	// limited one is set through setClientAffinityTimeoutInSeconds).
	if (b) {
	    entity.setClientAffinityTimeout(new Integer(-1));
	}
	changed();
    }

    public String getClientAffinityTimeoutInSeconds() {
    	Integer i = entity.getClientAffinityTimeout();		
    	// Scaled with 1000, the same factor setClientAffinityTimeoutInSeconds passes to
    	// numberStringToInteger.
    	return numberToString(i, 1000);
    }

    public void setClientAffinityTimeoutInSeconds(String timeout) throws PropertyException {
	    entity.setClientAffinityTimeout(numberStringToInteger(timeout, 1000, entity, "client-affinity-timeout"));
	    changed();
    }

    public Set getDataSourceNames() throws NamingException,
							VersionException {
 	// Names are taken from the merged view, so pending additions appear and pending removals do
 	// not.
 	Set dataSourceNames = new HashSet();
	Set associations = getDataSourceAssociations();
	for (Iterator iterator = associations.iterator(); iterator.hasNext();) {
	    LdapDataSourceDataSourcePoolAssociation association = (LdapDataSourceDataSourcePoolAssociation)iterator.next();
	    dataSourceNames.add(association.getDataSourceName());
	}
	return dataSourceNames;
    }

    public Set getDataSourceAssociations() 
	throws NamingException, VersionException {

	Set associations = new HashSet();
        DataFacade facade = getDataFacade();
        // Example: the server lists A and B, B is marked for removal, and C was added but not
        // committed; the first loop yields A and caches it for commit, the second adds C, giving
        // {A, C}.
        Set serverAssociationNames = facade.getLdapDataSourceNamesForDataSourcePool(getName());

        for (Iterator iterator = serverAssociationNames.iterator();iterator.hasNext(); ) {
            String serverAssociationName = (String)iterator.next();
            if (!associationNamesToRemove.contains(serverAssociationName)) {
                if (associationsToCommit.containsKey(serverAssociationName)) {
                    associations.add(associationsToCommit.get(serverAssociationName));
                } else {
                    LdapDataSourceDataSourcePoolAssociation serverAssocation = facade.getLdapDataSourceDataSourcePoolAssociation(getName(), serverAssociationName);
                    associations.add(serverAssocation);
                    // A server association seen for the first time is cached, so later calls
                    // return the same object and commit writes it back.
                    associationsToCommit.put(serverAssocation.getName(), serverAssocation);
                }
            }
        }
        for (Iterator iterator1 = associationsToCommit.keySet().iterator();iterator1.hasNext(); ) {
            String associationToCommitName = (String)iterator1.next();
            if (!serverAssociationNames.contains(associationToCommitName)) {
                associations.add(associationsToCommit.get(associationToCommitName));
            }
        }	
        // Callers get a read-only view; changes must go through the create, add and remove
        // methods.
        return Collections.unmodifiableSet(associations);
    }

    public void removeReferences() throws NamingException,
							 PropertyException, EntityPropertyDependencyException,
							 VersionException {

    }
    public LdapDataSourceDataSourcePoolAssociation createDataSourceAssociation(String dsName) throws NamingException,
										 VersionException, IllegalNameException {
	DataFacade facade = getDataFacade();
        Set serverAssociationNames = facade.getLdapDataSourceNamesForDataSourcePool(getName());

	LdapDataSourceDataSourcePoolAssociation association;

	// An association that already exists on the server is reused instead of created again; either
	// way it is only staged, not saved, until commit.
	if (serverAssociationNames.contains(dsName)) {
            association = facade.getLdapDataSourceDataSourcePoolAssociation(getName(), dsName);
	} else {
	    association = facade.createLdapDataSourceDataSourcePoolAssocation(getName(), dsName);
	}
	addDataSourceAssociation(association);
	return association;
    }

    public LdapDataSourceDataSourcePoolAssociation getDataSourceAssociation(String dsName) 
	throws NamingException, VersionException, IllegalNameException {

	LdapDataSourceDataSourcePoolAssociation association = null;

	// A null name or no match yields null; the search runs over the merged view, so it also loads
	// and caches server associations.
	if (dsName != null) {
	    Set assocations = getDataSourceAssociations();
	    for (Iterator iterator = assocations.iterator(); iterator.hasNext();) {
		LdapDataSourceDataSourcePoolAssociation a                               = (LdapDataSourceDataSourcePoolAssociation)iterator.next();
		if (a.getName().equals(dsName)) {
		    association = a;
		    break;
		}
	    }
	}
	return association;

    }

    public void addDataSourceAssociation(LdapDataSourceDataSourcePoolAssociation association) {

	if (association != null) {
	    String name = association.getName();
	    associationsToCommit.put(name, association);
	    // Re-adding a name cancels any pending removal, so a staged name never also sits in the
	    // removal set.
	    if (associationNamesToRemove.contains(name)) {
		associationNamesToRemove.remove(name);
	    }
	}
    }
	
    public void removeDataSourceAssocationByDataSourceName(String dsName) {

	// Both branches mark the name for removal; a staged association is also dropped so that commit
	// does not write it.
	if (associationsToCommit.get(dsName) != null) {
	    associationsToCommit.remove(dsName);
	    associationNamesToRemove.add(dsName);
	} else {
	    associationNamesToRemove.add(dsName);
	}
    }

    public Set getChildEntities() {
	Set entities = new HashSet();

	try {
	    Set associations = getDataSourceAssociations();
	    for (Iterator iterator = associations.iterator(); iterator.hasNext();) {
		// Each association is cast to the entity-backed wrapper type to reach its entities.
		LdapDataSourceDataSourcePoolAssocationEntityWrapper o = (LdapDataSourceDataSourcePoolAssocationEntityWrapper)iterator.next();
		entities.addAll(o.getEntities());
	    }
	} catch (NamingException e) {
	    e.printStackTrace();
	} catch (VersionException e) {
	    e.printStackTrace(); 
	}
	return entities;
    }
}
