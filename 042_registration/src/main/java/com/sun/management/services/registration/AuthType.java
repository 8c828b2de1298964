/*
 * Holds one authentication type read from an app descriptor: a name, a class type and a list of
 * PermissionParam entries. Either constructor or the setters fill it. validate then checks the two
 * strings and each permission entry, and toString prints them in a tab-indented block that
 * AuthTypes nests inside its own output. The permission list is copied when it is set, so later
 * changes to the caller's list do not reach this object, but addPermissionParam appends directly
 * to the held list.
 */
package com.sun.management.services.registration;

import java.util.ArrayList;

/*
 * Java class corresponding to authType DTD element.
 */

public class AuthType implements AppDescriptorElement {

    private String name;
    private String classType;
    /**
     * Never null after construction: the no-argument constructor creates an empty list, and
     * setPermissionParamList falls back to one when given null.
     */
    private ArrayList permissionParamList;

    public AuthType() {
	name = null;
	classType = null;
	permissionParamList = new ArrayList();
    }


    /* Constructor. */
    public AuthType(String authTypeName, String authTypeClass,
		    ArrayList permissionList) {
	name = authTypeName;
	classType = authTypeClass;
	setPermissionParamList(permissionList);
    }


    /* Getter method for "name" string attribute. */
    public String getName() {
	return name;
    }

    /* Setter method for "name" string attribute. */
    public void setName(String authTypeName) {
	name = authTypeName;
    }


    /* Getter method for "classType" string element. */
    public String getClassType() {
	return classType;
    }

    /* Setter method for "classType" string element. */
    public void setClassType(String authTypeClass) {
	classType = authTypeClass;
    }


    /* Getter method for "permissionParamList" collection of PermissionParam objects. */
    public ArrayList getPermissionParamList() {
	return permissionParamList;
    }


    /* Getter method for "permissionParam" array of string arrays. */
    public String[][] getPermissionParams() {
	// Flattens the list into name/content pairs. For example, two entries give a 2x2 array whose
	// row i holds entry i's name and then its content. Every element must be a PermissionParam or
	// the cast fails.
	int permParamListSize = permissionParamList.size();
	String[][] permParams = new String[permParamListSize][2];
	for (int i = 0; i < permParamListSize; i++) {
	    PermissionParam permissionParam =
		(PermissionParam) permissionParamList.get(i);
	    permParams[i][0] = permissionParam.getName();
	    permParams[i][1] = permissionParam.getPermissionParamContent();
	}
	return permParams;
    }


    /*
     * True if classType holds more than whitespace.
     */
    public boolean isSet() {
	// classType must be non-null here. A value such as "  " trims to empty and yields false.
	String classTypeTemp = classType.trim();
	return !classTypeTemp.equals("");
    }

    public void setPermissionParamList(ArrayList permParamList) {
	if (permParamList != null) {
	    // Shallow clone: the list is new, but the PermissionParam objects are shared with the
	    // caller.
	    permissionParamList = (ArrayList) permParamList.clone();
	} else {
	    permissionParamList = new ArrayList(0);
	}
    }

    public void addPermissionParam(PermissionParam permParam) {
	permissionParamList.add(permParam);
    }


    /* Validation. */
    public void validate() throws RegistrationException {
	if (name == null) {
	    throw new RegistrationException(
		"AuthType: \"name\" attribute is null.");
	}

	if (classType == null) {
	    throw new RegistrationException(
		"AuthType: \"classType\" element is null.");
	}

	// At least one permission entry is required. Each entry is then validated in list order, and
	// the first failure propagates to the caller.
	int permissionParamListSize = permissionParamList.size();
	if (permissionParamListSize < 1) {
	    throw new RegistrationException(
		"AuthType: no \"permissionParam\" " +
		"elements have been be set.");
	}
	for (int i = 0; i < permissionParamListSize; i++) {
	    ((PermissionParam) permissionParamList.get(i)).validate();
	}
    }


    /* Displays contents. */
    public String toString() {
	StringBuffer outbuf = new StringBuffer("\tauthType:\n")
	    .append("\t    name:\t\t")
	    .append(name)
	    .append("\n")
	    .append("\t    classType:\t\t")
	    .append(classType)
	    .append("\n");

	int permissionParamListSize = permissionParamList.size();
	for (int i = 0; i < permissionParamListSize; i++) {
	    outbuf.append(((PermissionParam) permissionParamList.get(i)).
			  toString());
	}
	return outbuf.toString();
    }
}
