/*
 * Specializes schema loading for this directory: the schema is always read from cn=schema, no
 * extra work is done when the task executes, and the caches are primed by fetching the attributes
 * of every user object class.
 */
package com.sun.directory.wps.ui.task;

import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.model.TopologyHostModel;

import java.util.ArrayList;
import java.util.List;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;

public class GetSunSchemaInfo extends GetSchemaInfo {
    
    public static String SUN_SCHEMA_LOCATION = "cn=schema";

    public GetSunSchemaInfo() {
        super(false);
    }

    public GetSunSchemaInfo(TopologyHostModel host) {
        super(host, false);
    }

    /**
     * Returns the field's current value without using the connection.
     */
    public String getSchemaLocation(LDAPConnection ld) throws LDAPException {
        return SUN_SCHEMA_LOCATION;
    }
    
    public boolean onDoExecute(LDAPConnection ld, String schemaLocation) throws LDAPException {
        return true;
    }
    
    protected void primeCaches() {
        // Prime the attribute cache of every user object class
        String[] userOcs = getUserObjectClasses();
        for (int i = 0; i < userOcs.length; i++) {
            String userOc = userOcs[i];
            getUserAttributes(userOc);
        }
    }
 
    public String getName() {
        return PSWResourceSet.getString("schemaLoadTask", "NAME") + " (Sun)";
    }

    private String[] getOtherDSObjectClasses(String mainClass) {
        List theList = new ArrayList();
        String allObjectClasses[] = getObjectClasses();
        for (int i = 0; i < allObjectClasses.length; i++) {
            String current = allObjectClasses[i];
            // Drops dspswuser and the primary class ignoring case, and names starting with
            // lowercase "psw" case-sensitively; so "pswX" is dropped but "PSWX" is kept.
            if (current.equalsIgnoreCase("dspswuser") || current.equalsIgnoreCase(mainClass)  || current.startsWith("psw")) {
                continue;
            }
            theList.add(current);
        }
        return (String[])theList.toArray(new String[theList.size()]);
    }

    public String[] getAdditionalObjectClassesForPrimaryClass(String primaryClass) {
        // Every other remaining known object class is offered as an additional class for any
        // primary class.
        return getOtherDSObjectClasses(primaryClass);
    }
}
