/*
 * Treats an SAP application's identifier as two parts joined by an underscore, and CIHOST and
 * CISID equal the split indices the getters read: host_ABC gives host and ABC.
 */
package com.sun.web.admin.n1aa.common;

public class SAPApplications extends Application {
    public static final int CIHOST  =  0;
    public static final int CISID	   =  1;

    public SAPApplications(String Identifier)
    {
    	super("SAP",Identifier);
    }

    public static String GetSAPCIHost(String Identifier)
    {
    	return Identifier.split("_")[0];
    }

    public String GetSAPCIHost()
    {
    	return Identifier.split("_")[0];
    }

    public static String GetSAPCISID(String Identifier)
    {
    	// An identifier without an underscore throws ArrayIndexOutOfBoundsException here.
    	return Identifier.split("_")[1];
    }

    public String GetSAPCISID()
    {
    	return Identifier.split("_")[1];
    }
};
