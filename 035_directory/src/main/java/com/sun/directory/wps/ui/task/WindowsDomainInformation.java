/*
 * Wraps a non-null directory DN and presents it as a dotted Windows domain name, together with a
 * set of associated host models that callers may read or replace. Equality and hashing both use
 * the DN's RFC string compared without regard to case, so two instances for the same DN in
 * different letter case count as one in sets and maps.
 */
package com.sun.directory.wps.ui.task;

import com.netscape.management.client.util.Debug;

import java.util.HashSet;
import java.util.Set;

import netscape.ldap.util.DN;

public class WindowsDomainInformation {

    private DN dn = null;
    private Set hostModel = new HashSet();

    public WindowsDomainInformation(DN dn) throws IllegalArgumentException {
        if(dn == null){
            throw new IllegalArgumentException();
        }
        this.dn = dn;
    }

    public String getName(){
        // explodeDN(true) returns values without attribute types, so for dc=example,dc=com the
        // parts example and com become example.com.
        return dnToDomain(dn.explodeDN(true));
    }

    public DN getDistinguishedName(){
        return dn;
    }

    public Set getHostModel(){
        return hostModel;
    }

    public void setHostModel(Set hostModel){
        this.hostModel = hostModel;
    }

    public String toString(){
        return getName();
    }

    public String dump(){
        StringBuffer sb = new StringBuffer();
        sb.append(" distinguishedName: " + dn + "\n");
        sb.append(" windowsDomain: " + getName() + "\n");
        return sb.toString();
    }

    // Joins the DN components with dots to form a domain name
    private String dnToDomain(String [] dn){
        Debug.println(0);
        StringBuffer sb = new StringBuffer();
        // A dot follows every value except the last; an empty array gives an empty string.
        for (int i=0; i<dn.length; i++){
            sb.append(dn[i]);
            if(i != dn.length-1){
                sb.append(".");
            }
        }
        return sb.toString();
    }

    public boolean equals(Object obj){
        boolean e = false;
        if(obj instanceof WindowsDomainInformation){
            String thisRFCString = dn.toRFCString();
            String objRFCString = ((WindowsDomainInformation)obj).dn.toRFCString();
            e = (thisRFCString == null && objRFCString == null) ||
                (thisRFCString != null &&
                thisRFCString.equalsIgnoreCase(objRFCString));
        }
        return e;
    }

    public int hashCode(){
        int hash = 0;
        String rfcString = dn.toRFCString();
        if(rfcString != null){
            for (int i=0; i<rfcString.length(); i++){
                // Folding each character to lower case keeps the hash consistent with equals,
                // which compares with equalsIgnoreCase.
                hash = 31*hash + Character.toLowerCase(Character.toUpperCase(rfcString.charAt(i)));
            }
        }
        return hash;
    }
}
