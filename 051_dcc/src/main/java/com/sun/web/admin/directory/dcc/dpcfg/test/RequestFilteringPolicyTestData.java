/*
 * Holds a request filtering policy's settings in plain fields: a name, a description, thirteen
 * boolean flags for allowed operations and search scopes, and a compare-option string with an
 * attribute set. Each setter writes its field and the matching getter reads it back unchecked, so
 * a value set is the value returned. The suffix getters and the three child hooks from
 * ParentObjectTestData return null, and the suffix setters keep nothing. No method throws the
 * PropertyException it declares.
 */
package com.sun.web.admin.directory.dcc.dpcfg.test;

import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.IllegalNameException;
import com.sun.web.admin.directory.dcc.dpcfg.ProxyConfigurationObject;
import com.sun.web.admin.directory.dcc.dpcfg.RequestFilteringPolicy;

import java.util.HashSet;
import java.util.Set;

import javax.naming.NamingException;

public class RequestFilteringPolicyTestData 
    extends ParentObjectTestData
    implements RequestFilteringPolicy {

	/**
	 * Public and also written by setName, so the value can change after construction; getName
	 * returns it directly.
	 */
	public String name = null;
	public String description = null;
	/**
	 * Every flag starts false, so a new policy allows no operation and no search scope until a
	 * setter turns it on.
	 */
	private boolean addAllowed = false;
	private boolean compareAllowed = false;
	private boolean searchAllowed = false;
	private boolean bindAllowed = false;
	private boolean deleteAllowed = false;
	private boolean extendedOperationAllowed = false;
	private boolean modifyAllowed = false;
	private boolean modifyDNAllowed = false;
	private boolean readAllowed = false;
	private boolean inequalitySearchAllowed = false;
	private boolean searchScopeBaseDN = false;
	private boolean searchScopeOneLevel = false;
    private boolean searchScopeEntireSubtree = false;
    /**
     * Defaults to "allow-all"; setCompareOptions replaces it together with attributes, never one
     * alone.
     */
    private String compareOptions = "allow-all";
    /**
     * The set is stored and returned without copying, so changes made through getAttributes, or to
     * a set passed to setCompareOptions, show up here.
     */
    private Set attributes = null;
    
    /**
     * The name is not checked, so null is stored as is. The attribute set starts with a single
     * entry, which setCompareOptions replaces wholesale.
     */
    public RequestFilteringPolicyTestData(String name) {
    	this.name = name;
    	this.attributes = new HashSet();
    	this.attributes.add("anattribute");
    }    

    /**
     * Returns the name of this object.
     */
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
		// Returns the inherited EDITOR constant, unlike LogSettingsTestData, which returns null.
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
		// Null rather than an empty Set, so callers must check before iterating.
		return null;
	}
    
    public void setName(String name) {
    	this.name = name;
    }

    public String getType() {
    	// Fixed type string, the same for every instance whatever its name.
    	return "REQUEST";
    }

    public String getDescription() {
    	return description;
    }
    
    public void setDescription(String description) throws PropertyException {
    	this.description = description;
    }
    
    public void setAddAllowed(boolean addAllowed) {
    	this.addAllowed = addAllowed;
    }
    
    public void setCompareAllowed(boolean compareAllowed) {
    	this.compareAllowed = compareAllowed;
    }
    
    public void setSearchAllowed(boolean searchAllowed) {
    	this.searchAllowed = searchAllowed;
    }

    public void setBindAllowed(boolean bindAllowed) {
    	this.bindAllowed = bindAllowed;
    }
    
    public void setDeleteAllowed(boolean deleteAllowed) {
    	this.deleteAllowed = deleteAllowed;
    }
    
    public void setExtendedOperationAllowed(boolean extendedOperationAllowed) {
    	this.extendedOperationAllowed = extendedOperationAllowed;
    }
    
    public void setModifyAllowed(boolean modifyAllowed) {
    	this.modifyAllowed = modifyAllowed;
    }
    
    public void setModifyDNAllowed(boolean modifyDNAllowed) {
    	this.modifyDNAllowed = modifyDNAllowed;
    }
    
    public void setReadAllowed(boolean readAllowed) {
    	this.readAllowed = readAllowed;
    }
    
    public void setInequalitySearchAllowed(boolean inequalitySearchAllowed) {
    	this.inequalitySearchAllowed = inequalitySearchAllowed;
    }
    
    public void setSearchScopeBaseDN(boolean searchScopeBaseDN) {
    	this.searchScopeBaseDN = searchScopeBaseDN;
    }
    
    public void setSearchScopeOneLevel(boolean searchScopeOneLevel) {
    	this.searchScopeOneLevel = searchScopeOneLevel;
    }
    
    public void setSearchScopeEntireSubtree(boolean searchScopeEntireSubtree) {
    	this.searchScopeEntireSubtree = searchScopeEntireSubtree;
    }

    /**
     * Neither state nor attributes is checked; a null set is stored and later returned by
     * getAttributes.
     */
    public void setCompareOptions(String state, Set attributes) throws PropertyException {
    	this.compareOptions = state;
    	this.attributes = attributes;
    }
    
    public boolean getAddAllowed() {
    	return addAllowed;
    }
    
    public boolean getCompareAllowed() {
    	return compareAllowed;
    }
    
    public boolean getBindAllowed() {
    	return bindAllowed;
    }

    public boolean getDeleteAllowed() {
    	return deleteAllowed;
    }
    
    public boolean getReadAllowed() {
    	return readAllowed;
    }
    
    public boolean getModifyAllowed() {
    	return modifyAllowed;
    }
    
    public boolean getModifyDNAllowed() {
    	return modifyDNAllowed;
    }
    
    public boolean getExtendedOperationAllowed() {
    	return extendedOperationAllowed;
    }
    
    public boolean getSearchAllowed() {
    	return searchAllowed;
    }
    
    public boolean getInequalitySearchAllowed() {
    	return inequalitySearchAllowed;
    }

    public boolean getSearchScopeBaseDN() {
    	return searchScopeBaseDN;
    }

    public boolean getSearchScopeOneLevel() {
    	return searchScopeOneLevel;
    }
    
    public boolean getSearchScopeEntireSubtree() {
    	return searchScopeEntireSubtree;
    }

    public String getCompareOptions() {
    	return compareOptions;
    }

    public Set getAttributes() {
    	return attributes;
    }

    /**
     * Null, not an empty Set, and setProhibitedSuffixes leaves it so.
     */
    public Set getProhibitedSuffixes() {
    	return null;
    }

    public void setProhibitedSuffixes(Set suffixes) throws PropertyException {
    	// stub
    }

    /**
     * Allowed suffixes likewise stay null after setAllowedSuffixes.
     */
    public Set getAllowedSuffixes() {
    	return null;
    }

    public void setAllowedSuffixes(Set suffixes) throws PropertyException {
    	// stub
    }

	/**
	 * Returns null, so the inherited createChild passes null to addChild, which ignores it, and
	 * then returns null itself.
	 */
	public ProxyConfigurationObject createChildEntity(DataFacade dataFacade, 
																	   String parenetName, 
																	   String name)  throws NamingException, IllegalNameException {
		// stub
		return null;
	}

	/**
	 * Null child-name set; this is what getChildren and removeAllChildren receive from this class,
	 * and removeAllChildren then marks nothing.
	 */
	public Set getChildEntryNamesForParentObject(DataFacade dataFacade, 
																			  String parentObjectName) 
		throws NamingException {
		// stub
		return null;
	}

	/**
	 * Null child for every name.
	 */
	public ProxyConfigurationObject getChildEntityFromFacade(
		DataFacade dataFacade, 
		String parentName, 
		String childName )
		throws NamingException, EntityReadFailureException {
		// stub
		return null;
	}
    
}
