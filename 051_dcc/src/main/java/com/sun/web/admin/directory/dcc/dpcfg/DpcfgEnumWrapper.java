package com.sun.web.admin.directory.dcc.dpcfg;

import com.sun.directory.proxy.dpcfg.generic.AbstractEnumeration;

/**
* Wraps dpcfg enums so that the UI can be dpcfg-agnostic.
*/
public class DpcfgEnumWrapper implements DpcfgEnum, Comparable {

    String name = null;
    String value = null;
    String uiLabelKey = null;
    /**
     * Package-visible fields; the dpcfg-based constructor requires a non-null enumeration because
     * it reads it straight away.
     */
    AbstractEnumeration dpcfg = null; //null when built from plain name and value
    
    public DpcfgEnumWrapper(
        AbstractEnumeration ae, String uiLabelKey) {
        
        this.name = ae.toString();
        this.value = ae.getLDAPValue();
        this.uiLabelKey = uiLabelKey;
        this.dpcfg = ae;
    }

    /**
     * Used for values with no dpcfg counterpart; dpcfg stays null.
     */
    public DpcfgEnumWrapper(
        String aeString, String value, String uiLabelKey) {
        
        this.name = aeString;
        this.value = value;
        this.uiLabelKey = uiLabelKey;
    }

    public String getName() {
        return name;
    }
    
    public String getValue() {
        return value;
    }
    
    public AbstractEnumeration getDpcfg() {
        return dpcfg;
    }
        
    /**
     * fromString lookups compare against this name, so changing it breaks them.
     */
    public String toString() {
        return getName();
    
    }
    
    public String getUiLabelKey() {
        return uiLabelKey;
    }
    
    /**
     * Orders by UI label key first, then by dpcfg value when both sides have one. On a label tie,
     * wrappers without dpcfg sort before those with it, and two without dpcfg are ordered by name
     * and then value. Null and foreign types return -1, so the ordering is not symmetric for
     * them. Throws NullPointerException when this wrapper's label key is null.
     */
    public int compareTo(Object o) {
         if ((o != null) && (o instanceof DpcfgEnumWrapper)) {
            DpcfgEnumWrapper target = (DpcfgEnumWrapper)o;
        
            int uiComped = uiLabelKey.compareTo(target.uiLabelKey);
            if (uiComped != 0) {
                return uiComped;
            } else if ((dpcfg != null) && (target.dpcfg != null)) {
                int dpcfgCompareTo =  dpcfg.compareTo(target.dpcfg);
                if (dpcfgCompareTo == 0) {
                    return 0;
                } else {
                    return dpcfgCompareTo;
                }
            } else if ((dpcfg == null) && (target.dpcfg == null)) {
                int nameComped = String.valueOf(name).compareTo(String.valueOf(target.name));
                return (nameComped != 0) ? nameComped
                    : String.valueOf(value).compareTo(String.valueOf(target.value));
            } else {
                return (dpcfg == null) ? -1 : 1;
            }
        }    
        return -1;
    }
}
