/*
 * Edits an existing schema attribute: the caller supplies it through setAttribute, and
 * modifyServer applies the new element to it through the given DirContext.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.common.schema.LDAPAttributeSchema;
import com.sun.directory.common.schema.LDAPSchemaElement;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class EditSchemaAttributeOperation extends NewSchemaAttributeOperation {
	private LDAPAttributeSchema _attr;

	public void setAttribute(LDAPAttributeSchema attr) {
		_attr = attr;
	}

	protected String getSection() {
		return "editschemaattribute";
	}

	protected LDAPAttributeSchema getAttribute() {
		return _attr;
	}

	/**
	 * setAttribute must be called first; otherwise getAttribute returns null and this call fails.
	 */
	protected void modifyServer(LDAPSchemaElement newElement, DirContext ctx)
			throws NamingException {
		getAttribute().modify(ctx, newElement);
	}

}
