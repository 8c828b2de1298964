package com.sun.web.admin.directory.dcc.dpcfg.wrapper;

import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.IllegalNameException;
import com.sun.web.admin.directory.dcc.dpcfg.ParentObject;
import com.sun.web.admin.directory.dcc.dpcfg.ProxyConfigurationObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;

/**
 * Keeps child edits in memory until commit: childrenToCommit maps a child name to its object, and
 * childrenNamesToRemove holds the names to delete from the facade.
 */
public abstract class ParentObjectEntityWrapper extends AbstractEntityWrapper implements ParentObject {

    Map childrenToCommit = new HashMap();

    Set childrenNamesToRemove = new HashSet();

    public ParentObjectEntityWrapper(Entity entity, boolean newEntity, DataFacade facade) {
        super(entity,newEntity,facade);
    }

    public ParentObjectEntityWrapper(Entity entity, boolean newEntity, Set propertyExceptions, DataFacade facade) {
        super(entity,newEntity, propertyExceptions,facade);
    }

    public ParentObjectEntityWrapper(Set entities, boolean newEntity, Set propertyExceptions, DataFacade facade) {
        super(entities,newEntity, propertyExceptions,facade);
    }

    /**
     * @return A new instance of the object, never committed to the data facade,
     * The name of the object is set to the supplied name.
     */
    public abstract ProxyConfigurationObject createChildEntity(DataFacade facade, String parentName,  String childName) 
        throws NamingException, VersionException, IllegalNameException ;

    /**
     * @return A list of names.  e.g. the names of suffixes, policies, etc.
     */
    public abstract Set getChildEntryNamesForParentObject(DataFacade facade, String parentName) throws NamingException, VersionException;

    public abstract ProxyConfigurationObject getChildEntityFromFacade(DataFacade facade, String parentName, String childName) throws NamingException, EntityReadFailureException, VersionException;

    /**
     * @return true if the commit was successful
     */
    public boolean commit() throws PropertyException, NamingException, EntityPropertyDependencyException, VersionException {

        DataFacade dataFacade = getDataFacade();

        // Remove objects from the data facade
        Set currentChildNames = new HashSet();
        // A new parent has no children in the facade yet, so there is nothing to look up.
        if (!isNewEntity()) {
            currentChildNames = getChildEntryNamesForParentObject(dataFacade,getName());
        }

        Iterator iterator = childrenNamesToRemove.iterator();
        while (iterator.hasNext()) {
            String childToRemoveName = (String) iterator.next();
            // Names the facade doesn't know are skipped, so removing a child that was never stored
            // causes no delete call.
            if (currentChildNames.contains(childToRemoveName)) {
		try {
		    ProxyConfigurationObject object = getChildEntityFromFacade(dataFacade,getName(),childToRemoveName);
		    dataFacade.delete(object);
		} catch (EntityReadFailureException erfe) {
		    // ignore - the entity has been deleted somehow since our check
		}
            }
        }

        // Commit the current list of objects
        Iterator commitIterator = childrenToCommit.values().iterator();
        while (commitIterator.hasNext()) {
            ProxyConfigurationObject object = (ProxyConfigurationObject) commitIterator.next();
            // Every child cached by getChildren is committed here, including ones that were only
            // read and never edited.
            dataFacade.commit(object);
        }
        childrenNamesToRemove.clear();
        childrenToCommit.clear();

        return super.commit();
    }

    public ProxyConfigurationObject createChild(String name) throws NamingException, VersionException, IllegalNameException {
        DataFacade facade = getDataFacade();
        ProxyConfigurationObject object = createChildEntity(facade,getName(),name);
	// The child is only staged; nothing reaches the facade until commit.
	addChild(object);
	return object;
    }

    /**
     * Returns null when the name is null or no visible child matches it.
     */
    public ProxyConfigurationObject getChild(String name) throws  NamingException, VersionException, IllegalNameException{

        ProxyConfigurationObject childEntry = null;

        if (name != null) {
            Set children = getChildren();
            Iterator iterator = children.iterator();
            while (iterator.hasNext()) {
                ProxyConfigurationObject child = (ProxyConfigurationObject) iterator.next();
                if (child.getName().equals(name)) {
                    childEntry = child;
                    break;
                }
            }
        }

        return childEntry;
    }

    /**
     * Merges the facade's children with local edits: names marked for removal are hidden, cached
     * objects take precedence, and children added locally but not yet stored are appended.
     */
    public Set getChildren() throws NamingException, VersionException {

	Set children = new HashSet();
	DataFacade facade = getDataFacade();
	Set serverChildren = getChildEntryNamesForParentObject(facade,getName());

	Iterator iterator = serverChildren.iterator();
	while (iterator.hasNext()) {
		String serverChildName = (String)iterator.next();

		if (childrenNamesToRemove.contains(serverChildName)) {
			continue;
		} else if (childrenToCommit.containsKey(serverChildName)){
			// entity has been retrieved in the past or added just now and stashed for later commit as a result
			children.add(childrenToCommit.get(serverChildName));
		} else {
			try {
				// fetching the child entity from the data facade
				// plus stashing it locally for future fast getting
				ProxyConfigurationObject facadeChildEntity = getChildEntityFromFacade(facade,getName(),serverChildName);
				children.add(facadeChildEntity);
				// Caching the fetched child means it will be committed again on the next commit.
				childrenToCommit.put(facadeChildEntity.getName(),facadeChildEntity);
			} catch (EntityReadFailureException erfe) {
                                // Safely ignore the exception; it should just mean that the
                                // cached data facade is out of date and that this entity has
                                // been deleted elsewhere.
			}
		}
	}

	// finally add entities that are present in the local cache and not in the server db yet
	Iterator commitNameIterator = childrenToCommit.keySet().iterator();
	while (commitNameIterator.hasNext()) {
		String sizeToCommitName = (String)commitNameIterator.next();
		if (!serverChildren.contains(sizeToCommitName)) {
			children.add(childrenToCommit.get(sizeToCommitName));
		}
	}
	
        return Collections.unmodifiableSet(children);
    }

    public void addChild(ProxyConfigurationObject object ) {
	if (object != null) {
		String name = object.getName();
		childrenToCommit.put(name,object);
		// Adding a child again after removing it cancels the pending removal.
		if (childrenNamesToRemove.contains(name)) {
			childrenNamesToRemove.remove(name);
		}
	}
    }

    /**
     * The name is always marked for removal; a staged object with that name is also dropped from
     * the pending commits.
     */
    public void removeChild(String name) {
        if (childrenToCommit.get(name) != null ) {
		childrenToCommit.remove(name);
		childrenNamesToRemove.add(name);
	} else { 
		// make sure the object gets removed from the server on commit
		childrenNamesToRemove.add(name); 
	} 
    }

    /**
     * Only names in the facade are marked; children added locally but not yet stored stay in
     * childrenToCommit and are still committed.
     */
    public void removeAllChildren() throws NamingException, VersionException {
	DataFacade facade = getDataFacade();
        Set serverChildren = getChildEntryNamesForParentObject(facade,getName());

	// mark every child known to the data facade for removal on commit
	if (serverChildren != null && serverChildren.size() > 0) {
		Iterator iterator = serverChildren.iterator();
		while (iterator.hasNext()) {
			String s = (String)iterator.next(); 
			childrenNamesToRemove.add(s);
			childrenToCommit.remove(s);
		}
	}
    }

    // flatten the child wrappers into their underlying entities
    public Set getChildEntities() throws NamingException, VersionException {
	Set childEntities = new HashSet();
	Set children = getChildren();
	if (children != null) {
		Iterator iterator = children.iterator();
		while(iterator.hasNext()) {
			// Every child must be an AbstractEntityWrapper, otherwise a ClassCastException is
			// thrown.
			AbstractEntityWrapper wrapper = (AbstractEntityWrapper)iterator.next();
			childEntities.addAll(wrapper.getEntities());
		}
	}
	
	return Collections.unmodifiableSet(childEntities);
    }
}
