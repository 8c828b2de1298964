package com.sun.directory.slapy.context;

//Structure used to represent an attribute on a Slapd-MC Context
//
class SlapdAttributeDesc {

    // Entry name identifier associated to the attribute
    //
    private int     _entryNameID;
    
    // Attribute name
    //
    private String  _attributeName;


    /**
     * Plain value holder; neither field is checked for null or range here.
     */
    public SlapdAttributeDesc(int entryNameID, String attributeName) {
        _entryNameID  = entryNameID;
        _attributeName =attributeName;
    }

    //Return the entry name identifier of this attribute
    //
    public int getEntryNameID() {
        return _entryNameID;
    }    

    
    //Return the name of this attribute
    //
    public String getAttributeName() {
        return _attributeName;
    }
}
