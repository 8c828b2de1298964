/*
 * Supplies the object-class specific parts of a schema-element deletion, while the deletion itself
 * is inherited: the section key used to build message keys, and a pre-deletion check. checkDelete
 * refuses a class that other classes derive from. Otherwise it searches each suffix on the server
 * for entries that use the class. Such use is an error when schema checking is enabled, and only a
 * warning when it is not.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.common.schema.LDAPObjectClassSchema;
import com.sun.directory.common.schema.LDAPSchemaElement;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

public class DeleteObjectclassesOperation extends DeleteSchemaElementsOperation 
{
    public void setObjectclasses(Set objectclasses) 
    {
	setSchemaElements(objectclasses);
    }
    
    public void setModel(ProgressModel model)
    {
	super.setModel(model);

	Set closeListeners = new HashSet();
	closeListeners.add(new PairFormLink("Form", "SchemaObjectclasses.SimpleReloadHref"));
	getModel().setValue("Close listeners", closeListeners);
    }
    
    protected String getSection()
    {
	return "deleteobjectclasses";
    }

    protected void checkDelete(LDAPSchemaElement element, DirContext ctx)
	                throws OperationException
    {
	LDAPObjectClassSchema oc = (LDAPObjectClassSchema)element;

	String errorMsg = null;
	String inferiorOcs = getInferiorOcs(oc);
	String suffixesUsingOc = null;

	// The suffix searches run only when no inferior class was found, because the superior error
	// takes precedence over them.
	if(inferiorOcs == null) {
	    suffixesUsingOc = getSuffixesUsingOc(oc.getName(), ctx);
	}

	if(inferiorOcs != null) {
	    String args[] = { oc.getName(), inferiorOcs };
	    errorMsg = getI18n().getMessage(getSection() + ".issuperior.error", args);
	} else if( suffixesUsingOc != null) {
	    String args[] = { oc.getName(), suffixesUsingOc };
	    // With schema checking on, deleting a class still used by entries is refused; with it off,
	    // a warning is logged and no error is raised.
	    if(ViewBeanUtils.isSchemaEnabled(getDirectoryServer())) {
		errorMsg = getI18n().getMessage(getSection() + ".suffixesusingoc.error", args);
	    } else {
		addWarningInTextArea(getI18n().getMessage(getSection() + ".suffixesusingoc.warning", args));
	    }
	}

	if(errorMsg != null) {
	    // The cause is null because this is a rule violation, not a server error.
	    throw new OperationException(errorMsg, null);
	}
    }

    /**
     * Returns the names of every object class for which isSuperior reports oc as a superior,
     * sorted by the TreeSet and joined by ViewBeanUtils.toString, or null when there are none.
     */
    private String getInferiorOcs(LDAPObjectClassSchema oc)
    {
	String sInferiors = null;
	Set inferiors = new TreeSet();
	Enumeration en = getSchema().getObjectClasses();

	while(en.hasMoreElements()) {
	    LDAPObjectClassSchema currentOc = (LDAPObjectClassSchema)en.nextElement();
	    if(ViewBeanUtils.isSuperior(oc.getName(), currentOc.getName(), getSchema())) {
		inferiors.add(currentOc.getName());
	    }
	}
	
	if(inferiors.size() > 0) {
	    sInferiors = ViewBeanUtils.toString(inferiors);
	}
	
	return sInferiors;
    }

    /**
     * Returns the sorted suffix DNs that hold at least one entry of the class, or null if none do.
     * A count limit of 1 keeps each subtree search to a single match.
     */
    private String getSuffixesUsingOc( String ocName, DirContext ctx)
    {
	String sSuffixes = null;
	Set suffixes = new TreeSet();
	Iterator it = getDirectoryServer().getReplicas().iterator();

	// search that return at maximum one entry per suffix
	SearchControls searchControls = new SearchControls();   
	searchControls.setCountLimit(1);
	searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
	String[] attributesArray = { "dn"};
	searchControls.setReturningAttributes(attributesArray);
	String filter = "objectclass=" + ocName;

	while(it.hasNext()) {
	    ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();
	    String suffixDN = replica.getSuffix().getDN();

	    try {
		NamingEnumeration en = ctx.search(suffixDN, filter, searchControls);
		if(en.hasMoreElements()) {
		    suffixes.add(suffixDN);
		} 
	    } catch (NamingException ne) {
	    }
	}

	if(suffixes.size() > 0) {
	    sSuffixes = ViewBeanUtils.toString(suffixes);
	}

	return sSuffixes;
    }
}
