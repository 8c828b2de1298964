package com.sun.web.admin.directory.dcc.dpcfg.test;

import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.dpcfg.CustomSearchSizeLimit;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.IllegalNameException;
import com.sun.web.admin.directory.dcc.dpcfg.ProxyConfigurationObject;
import com.sun.web.admin.directory.dcc.dpcfg.ResourceLimitsPolicy;

import java.util.Set;

import javax.naming.NamingException;

/**
 * In-memory resource limits policy; limits are kept as strings, starting at NO_LIMIT, and read
 * back unchanged with no parsing or range check.
 */
public class ResourceLimitsPolicyTestData 
	extends ParentObjectTestData 
	implements ResourceLimitsPolicy {
		
	/**
	 * Public and not final, so any code can reassign it; fields initialised from it keep the value
	 * seen at construction.
	 */
	public static String NO_LIMIT="unlimited";

	private String name;
	private String description;
	private String maxConnections = NO_LIMIT;
	private String maxConnectionsSingleIP = NO_LIMIT;
	private String maxOperationsPerConnection = NO_LIMIT;
	private String maxSimultaneousOperationsPerConnection = NO_LIMIT;
	private String maxSearchTime = NO_LIMIT;
	private String maxSearchSize = NO_LIMIT;
	private String miniumumSearchSize = NO_LIMIT;
	private String maxHops = NO_LIMIT;
	/**
	 * Default referral handling and bind policy, returned until a setter replaces them.
	 */
	private String referralPolicy = "follow";
	private String referralBindPolicy = "user";
	
	public ResourceLimitsPolicyTestData(String name) {
		this.name = name;
	}

	/**
	 * Ignored by this test data; the name set in the constructor is kept.
	 */
	public void setName(String newName) throws NamingException, IllegalNameException {
		
	}
	
	public String getType() {
		// Fixed type string that tells this policy apart from the request filtering test data.
		return "RESOURCE";
	}
	
	/**
	 * Returns the description of this object.
	 */	
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description of this object.
	 */
	public void setDescription(String description) throws PropertyException {
		this.description = description;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Returns the Class of the editor associated with this object
	 * type.  If there is an editor associated with this object
	 * and a method is called on the object and Exception is thrown,
	 * that Exception will automatically be entered into the error
	 * summary panel.
	 */
	public Class getEditorClass() {
		return EDITOR;
	}

	/**
	 * Returns any special PropertyExceptions that need to be handled
	 * by this object type or its children.
	 * Note that generic PropertyExceptions do not need to be handled
	 * by the object, and do not need to be returned by this method.
	 * Returns null if there are no special PropertyExceptions.
	 */
	public Set getPropertyExceptions() {
		return null;
	}

	public void setMaxConnections(String maxConnections) throws PropertyException {
		this.maxConnections = maxConnections;
	}

	public void setMaxConnectionsSingleIP(String maxConnectionsSingleIP) throws PropertyException {
		this.maxConnectionsSingleIP = maxConnectionsSingleIP;
	}

	public void setMaxSearchSize(String maxSearchSize) throws PropertyException {
		this.maxSearchSize = maxSearchSize;
	}

	public void setMaxSearchTime(String maxSearchTime) throws PropertyException {
		this.maxSearchTime = maxSearchTime;
	}

	public void setMaxHops(String maxHops) throws PropertyException {
		this.maxHops = maxHops;
	}

	public void setReferralPolicy(String referralPolicy) {
		this.referralPolicy = referralPolicy;
	}

	public void setReferralBindPolicy(String bindPolicy) {
		this.referralBindPolicy = bindPolicy;
	}

	public String getMaxConnections() {
		return maxConnections;
	}

	public String getMaxConnectionsSingleIP() {
		return maxConnectionsSingleIP;
	}
	
	public String getMaxSearchTime() {
		return maxSearchTime;
	}

	public String getMaxSearchSize() {
		return maxSearchSize;
	}
	
	public String getMaxHops() {
		return maxHops;
	}

	public String getReferralPolicy() {
		return referralPolicy;
	}

	public String getReferralBindPolicy() {
		return referralBindPolicy;
	}

	/**
	 * The filter size is stored in the field spelled miniumumSearchSize; the getter reads the same
	 * field.
	 */
	public void setMinimumSearchFilterSize(String size) throws PropertyException {
		this.miniumumSearchSize = size;
	}
	
	public String getMinimumSearchFilterSize() {
		return miniumumSearchSize;
	}
	
	/**
	 * Values are stored as given, so a non-number or null is returned unchanged and no
	 * PropertyException is thrown.
	 */
	public void setMaxOperationsPerConnection(String connections) throws PropertyException {
		this.maxOperationsPerConnection = connections;
	}
	
	public void setMaxSimultaneousOperationsPerConnection(String connections) throws PropertyException {
		this.maxSimultaneousOperationsPerConnection = connections;
	}
	
	public String getMaxOperationsPerConnection() {
		return maxOperationsPerConnection;
	}

	public String getMaxSimultaneousOperationsPerConnection() {
		return maxSimultaneousOperationsPerConnection;
	}

	/**
	 * Custom search size limits are not kept: create and get return null, add and remove do
	 * nothing, and the set getter returns null.
	 */
	public CustomSearchSizeLimit createCustomSearchSizeLimit(String criteria) throws NamingException, IllegalNameException { return null; }
	
	public CustomSearchSizeLimit getCustomSearchSizeLimit(String criteria) throws NamingException, IllegalNameException { return null; }
	
	public void addCustomSearchSizeLimit(CustomSearchSizeLimit limit) {}
	
	public void removeCustomSearchSizeLimit(String criteria) {}
	
	public void removeAllCustomSearchSizeLimits() throws NamingException {}
	
	public Set getCustomSearchSizeLimits() throws NamingException { return null; }

	/**
	 * Child hooks return null, so the inherited child operations get no children from the facade.
	 */
	public ProxyConfigurationObject createChildEntity(DataFacade dataFacade, 
																	   String parenetName, 
																	   String name)  throws NamingException, IllegalNameException {
	return null;
	}

	public Set getChildEntryNamesForParentObject(DataFacade dataFacade, 
																			  String parentObjectName) 
		throws NamingException {
		return null;
	}

	public ProxyConfigurationObject getChildEntityFromFacade(
		DataFacade dataFacade, 
		String parentName, 
		String childName)
		throws NamingException, EntityReadFailureException {
			return null;
	}
}
