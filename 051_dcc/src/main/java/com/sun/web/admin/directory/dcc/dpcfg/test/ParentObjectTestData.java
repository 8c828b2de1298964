/*
 * Keeps a parent's children as pending edits over what a DataFacade lists: childrenToCommit maps
 * names to added or loaded child objects, and childrenNamesToRemove holds names marked for
 * removal. Subclasses supply hooks that create a child, list child names and load one child.
 * getChildren merges the facade list with both collections, and getChild and createChild build on
 * it. getDataFacade here returns null, so the hooks receive a null facade unless a subclass
 * overrides it.
 */
package com.sun.web.admin.directory.dcc.dpcfg.test;

import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.web.admin.directory.dcc.dpcfg.AbstractProxyConfigurationObject;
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

public abstract class ParentObjectTestData 
	extends AbstractProxyConfigurationObject
	implements ParentObject {

	/**
	 * Keyed by child name; a child loaded in getChildren is stored here, so later calls reuse that
	 * object instead of reading the facade again.
	 */
	Map childrenToCommit = new HashMap();
	/**
	 * Names hidden from getChildren; addChild of the same name takes it out again.
	 */
	Set childrenNamesToRemove = new HashSet();
	
	public abstract ProxyConfigurationObject createChildEntity(DataFacade dataFacade, 
																	   String parenetName, 
																	   String name) 
		throws NamingException, IllegalNameException;
	
	public abstract Set getChildEntryNamesForParentObject(DataFacade dataFacade, String parentObjectName)
		throws NamingException;
	
	public abstract ProxyConfigurationObject getChildEntityFromFacade(DataFacade dataFacade, 
																			  String parentName, 
																			  String childName)
		throws NamingException, EntityReadFailureException;
		
	public ProxyConfigurationObject createChild(String name)
		throws NamingException, IllegalNameException {

		DataFacade dataFacade = getDataFacade();
		ProxyConfigurationObject childObject = createChildEntity(dataFacade, getName(), name);
		addChild(childObject);		
		return childObject;
	}

	/**
	 * Linear scan over getChildren, so each call lists the facade again; a null name or no match
	 * returns null.
	 */
	public ProxyConfigurationObject getChild(String name) throws NamingException, IllegalNameException {
		ProxyConfigurationObject object = null;
		if (name != null) {
			Set children = getChildren();
			Iterator iterator = children.iterator();
			while (iterator.hasNext()) {
				ProxyConfigurationObject current = (ProxyConfigurationObject) iterator.next();
				if (current.getName().equals(name)) {
					object = current;
					break;
				}
			}
		}
		return object;
	}

	/**
	 * Result is facade names minus removals, using pending objects where present, plus pending
	 * children the facade does not list. Pending children whose names are also marked for removal
	 * are left out.
	 */
	public Set getChildren() throws NamingException {
		Set children = new HashSet();

		/* add the current children */
		DataFacade dataFacade = getDataFacade();
		Set currentChildren = getChildEntryNamesForParentObject(dataFacade, getName());
		Iterator iterator = currentChildren.iterator();
		while (iterator.hasNext()) {
			String childName = (String) iterator.next();
			// Removal beats both facade and pending entries. Example: the facade lists a and b, b
			// is marked removed and c was added, so the result holds a and c.
			if (!childrenNamesToRemove.contains(childName)) {
				if (childrenToCommit.containsKey(childName)) {
					Object childObject = childrenToCommit.get(childName);
					children.add(childObject);
				} else {
					try {
						ProxyConfigurationObject childProxyConfigurationObject =
							getChildEntityFromFacade(dataFacade, getName(), childName);
						children.add(childProxyConfigurationObject);
						childrenToCommit.put(childProxyConfigurationObject.getName(), childProxyConfigurationObject);
					} catch (EntityReadFailureException erfe) {
						// children that cannot be read are skipped
					}
				}
			}			
		}

		// This second pass adds pending children the facade does not list, such as ones made by
		// createChild.
		Iterator commitEntriesIterator = childrenToCommit.keySet().iterator();
		while (commitEntriesIterator.hasNext()) {
			String childToCommitName = (String) commitEntriesIterator.next();
			if (!currentChildren.contains(childToCommitName)
					&& !childrenNamesToRemove.contains(childToCommitName)) {
				children.add(childrenToCommit.get(childToCommitName));		
			}
		}

		// Read-only view; changes go through addChild and removeChild.
		return Collections.unmodifiableSet(children);
	}

	/**
	 * Null is ignored; re-adding a removed name makes it visible again.
	 */
	public void addChild(ProxyConfigurationObject object) {
		if (object != null) {
			String name = object.getName();
			childrenToCommit.put(name, object);
			if (childrenNamesToRemove.contains(name)) {
				childrenNamesToRemove.remove(name);
			}
		}
	}

	/**
	 * Only marks the name. The name need not exist and stays in childrenToCommit, so a later
	 * addChild restores its visibility.
	 */
	public void removeChild(String name) {
		childrenNamesToRemove.add(name);
	}

	/**
	 * Marks only names the facade lists; pending children the facade does not list stay visible in
	 * getChildren.
	 */
	public void removeAllChildren() throws NamingException {
		DataFacade dataFacade = getDataFacade();
		Set currentChildren = getChildEntryNamesForParentObject(dataFacade, getName());
		if (currentChildren != null && currentChildren.size() > 0) {
			Iterator iterator = currentChildren.iterator();
			while (iterator.hasNext()) {
				String childName = (String) iterator.next();
				childrenNamesToRemove.add(childName);
			}
		}
	}
	
	public DataFacade getDataFacade() {
		return null;
	}
}
