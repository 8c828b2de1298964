package com.sun.directory.slapy.context;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

//This class is used to store the description of the entity properties, together
//with the hashmap matching properties names and their descriptions.
//
abstract class SlapyEntityPropDesc {

    /**
     * Key is the property name, value its PropDesc; null until a subclass fills it.
     */
    protected HashMap _propDescMap = null;

    //
    // Return the singleton instance of the concrete subclass.
    //
    protected static SlapyEntityPropDesc getInstance() {
        // Placeholder that subclasses hide with their own static version; calling it here gives
        // null.
        return null;
    }

    //
    // Return the array of possible EntryNameIDs for this entity.
    //
    protected static int [] getEntryNameIDs() {
        // Returns null here; concrete subclasses supply the real ID list.
        return null;
    }
    
    //
    // Return the map of property names to property descriptors.
    //
    protected HashMap  getPropDescMap() {
        return _propDescMap;
    }
        

    //Return the property descriptor associated to a specific property
    //
    protected PropDesc getPropDesc(String propName) {
        return (PropDesc) _propDescMap.get(propName);
    }
    
    
    //Return the mapping entryName associated to a property.
    //The method returns -1 if no mapping to an entry can be found.
    //
    protected int getPropMappingEntryName(String propName) {
        // An unknown property name gives a null PropDesc and then a NullPointerException on the
        // next line, not -1.
        PropDesc propDesc = (PropDesc) _propDescMap.get(propName);
        SlapdAttributeDesc   slapdAttributeDesc = propDesc.getDirectAttrMapping();
        if (slapdAttributeDesc == null) {
            return -1;
        }
        return slapdAttributeDesc.getEntryNameID();
    }
    
    
    //Return the mapping attribute associated to a property.
    //
    //return null if no attribute can be found  
    //
    protected String getPropMappingAttribute(String propName) {
        // As above, an unknown name throws instead of returning null.
        PropDesc propDesc = (PropDesc) _propDescMap.get(propName);
        SlapdAttributeDesc   slapdAttributeDesc = propDesc.getDirectAttrMapping();
        if (slapdAttributeDesc == null) {
            return null;
        }
        return slapdAttributeDesc.getAttributeName();
    }

    //
    // Return the list of allowed values for a given property.
    //
    protected String [] getPropSlapdAllowedValues(String propName) {
        // The name must be a known property, or a NullPointerException follows.
        PropDesc propDesc = (PropDesc) _propDescMap.get(propName);
        return propDesc.getSlapdAllowedValues();
    }  


    //
    //Return the defaultValue of a property.
    //
    protected String getPropSlapdDefaultValue(String propName) {
        PropDesc propDesc = (PropDesc) _propDescMap.get(propName);
        return propDesc.getDefaultValue();
    }

    
    //
    // Return the list of properties descriptions for this entity.
    //
    protected HashMap getEntityPropertiesDescription() {
       // Builds a new map each call; properties with no name or no config description are left
       // out.
       java.util.HashMap         resultMap    = new java.util.HashMap();
       Collection                propDescValues  = _propDescMap.values();        
       Iterator                  propElems    = propDescValues.iterator();
       PropDesc                  property;
       HashMap                   value;
       String                    propName;

       while(propElems.hasNext() == true) {
            property       = (PropDesc) propElems.next();
            propName       = property.getPropName();
            value          = property.getConfigDesc();    
            if (propName != null && value != null) {
                resultMap.put(propName, value);
            }
        }
        return resultMap;
     }

    //
    //Return the version of Directory Server required by the specified
    //property. Throws a PropertyException if the property is unknown.
    //
    protected String  getRequiredVendorVersion(String propertyName) 
                                             throws PropertyException 
    {
        // Any known property gives the same fixed version string; an unknown one throws with
        // INVALID_PROPERTY.
        if (_propDescMap.containsKey(propertyName)) {
            return "Sun-Java(tm)-System-Directory/6.0";
        }
        throw  new PropertyException(SlapyException.INVALID_PROPERTY, propertyName);
    }
     
}
