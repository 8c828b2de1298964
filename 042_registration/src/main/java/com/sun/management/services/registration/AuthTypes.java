/*
 * Wraps the list of AuthType entries in a descriptor. The list is copied when it is set and is
 * replaced by an empty one when null, so validate and toString can read it without null checks.
 * validate requires at least one entry and delegates to each AuthType in turn, while toString
 * joins their blocks under a header line.
 */
package com.sun.management.services.registration;

import java.util.ArrayList;

/*
 * Java class corresponding to authTypes DTD element.
 */

public class AuthTypes implements AppDescriptorElement {

    private ArrayList authTypeList = null;

    public AuthTypes() {
	setAuthTypeList(null);
    }


    /* Constructor. */
    public AuthTypes(ArrayList authTypeList) {
	setAuthTypeList(authTypeList);
    }


    /* Getter method for authTypeList collection object. */
    public ArrayList getAuthTypeList() {
	return authTypeList;
    }


    /* Setter method for setting collection object. */
    public void setAuthTypeList(ArrayList authTypeList) {
	if (authTypeList != null) {
	    // Shallow copy: the AuthType objects stay shared with the caller's list.
	    this.authTypeList = (ArrayList) authTypeList.clone();
	} else {
	    this.authTypeList = new ArrayList(0);
	}
    }

    /* Add AuthType to the collection. */
    public void addAuthType(AuthType authType) {
	authTypeList.add(authType);
    }


    /* Validation. */
    public void validate() throws RegistrationException {
	int authTypeListSize = 0;

	authTypeListSize = authTypeList.size();
	// An empty list fails here before any entry is examined.
	if (authTypeListSize < 1) {
	    throw new RegistrationException(
		"AuthTypes: no \"authType\" elements have been set.");
	}
	for (int i = 0; i < authTypeListSize; i++) {
	    ((AuthType) authTypeList.get(i)).validate();
	}
    }


    /* Displays contents. */
    public String toString() {
	StringBuffer outbuf = new StringBuffer("\n    authTypes:\n");
	int authTypeListSize = authTypeList.size();
	for (int i = 0; i < authTypeListSize; i++) {
	    outbuf.append(((AuthType) authTypeList.get(i)).toString());
	}
	return outbuf.toString();
    }
}
