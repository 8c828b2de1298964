package com.sun.web.admin.scm.ContainerGraph;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Static registry shared by all callers: factoryIdentifier maps to a Hashtable of chartIdentifier
 * to factory.
 */
public class SCMFactoryInstances {

	/**
	 * Put the factory instance to the Hashtable, grouped by
	 * factoryIdentifier and keyed by chartIdentifier
	 */
	public static void addFactoryInstance(String factoryIdentifier, 
					String chartIdentifier, SCMGraphFactory factory) {
		SCMGraphFactory rf = null;
		Hashtable ht = null;
		ht = 
		(Hashtable)factories.get(factoryIdentifier);
		// Reusing a chartIdentifier replaces the old factory without calling its cleanUp; a null
		// key or factory throws NullPointerException.
		if (ht != null) {
			ht.put(chartIdentifier, factory);
		}
		else {
			ht = new Hashtable();
			ht.put(chartIdentifier, factory);
			factories.put(factoryIdentifier, ht);
		}
	}


	/**
	 * Return the factory instance from the Hashtable, or null if none
	 * is registered for factoryIdentifier and chartIdentifier
	 */
	public static SCMGraphFactory getFactoryInstance(String factoryIdentifier, 
					String chartIdentifier) {
		Hashtable ht = null;
		Object r = null;

		ht = 
		(Hashtable)factories.get(factoryIdentifier);

		if (ht != null) {
		 	r = ht.get(chartIdentifier);
			if (r != null) {
				return (SCMGraphFactory)r;
			}
		}
		// Null when either the group or the chart entry is missing.
		return null;
	}


	/**
	 * Clean-up all the factories registered under factoryIdentifier
	 * in the Hashtable "factories"
	 */
	public static void 
	purgeFactoryInstances(String factoryIdentifier) {
		Hashtable ht = null;
		Collection c = null;
		ht = 
		(Hashtable)factories.get(factoryIdentifier);
		// Calls cleanUp, then drops the group, so getFactoryInstance no longer returns them.
		if (ht != null) {
			c = ht.values();
			if (c != null) {
				for (Iterator i = c.iterator(); 
						i.hasNext();) {
					Object o = i.next();
					if (o != null) {
						((SCMGraphFactory)o).
							cleanUp();
					}
				}
			}
			factories.remove(factoryIdentifier);
		}
	}

	/**
	 * Clean-up all the factories from the Hashtable "factories"
	 * and delete all the references. 
	 */
	public static void 
	purgeAllFactoryInstances() {
		Collection c1 = null;
		Collection c2 = null;
		c1 = factories.values();
		if (c1 != null) {
			for (Iterator i = c1.iterator(); 
				i.hasNext();) {
				Object o1 = i.next();
				if (o1 != null) {
					c2 =
					((Hashtable)o1).values();
					if (c2 != null) {
					 for (Iterator j = c2.iterator();
					    	j.hasNext();) {
  					  Object o2 = j.next();
					  if (o2 != null) {
					   ((SCMGraphFactory)o2).
							cleanUp();
					  }
					 }
					}
				}
			}
		}
		// delete all references
		factories.clear();
	}

	// initialize a Hashtable that will hold all the factories
	private static Hashtable factories = new Hashtable();
}
