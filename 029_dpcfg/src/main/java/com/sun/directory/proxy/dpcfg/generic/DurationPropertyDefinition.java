package com.sun.directory.proxy.dpcfg.generic;

/**
 *  This class represents the definition of a property whose 
 *  value must be a duration. 
 *  <p>
 *  @see    Property
 *
 *  @see    PropertyDefinition
 */
public class DurationPropertyDefinition extends SimplePropertyDefinition {

    /**
     * Constant used to indicate that the value that is validated is unlimited.
     */
    public static final int UNLIMITED = -1;

    //-----------------
    // Instance fields
    //-----------------
                                           
    /*
     * The unit used to define and display durations associated
     * with this property.
     */
    private DurationUnit unit;

    /*
     * Whether unlimited is allowed or not.
     */
    private boolean isUnlimitedAllowed = true;
    
    /*
     * The upper limit for valid values in this property.
     */
    private int upperLimit = -1;

    /*
     * The lower limit for valid values in this property.
     */
    private int lowerLimit = -1;

    
    /**
     *  Create a new instances.
     * @param name The property name
     * @param options The property option set
     * @param ldapNameTemplates The LDAP name templates
     */
    public DurationPropertyDefinition(String name, PropertyOptionSet options, 
        String[] ldapNameTemplates, String ldapAttributeName, 
        SuitableVersions suitableVersions, DurationUnit unit) {
        super(name, options, ldapNameTemplates, ldapAttributeName, suitableVersions);
        this.unit = unit;
    }

    public boolean isUnlimitedAllowed() {
        return  this.isUnlimitedAllowed;
    }
    
    public DurationPropertyDefinition setUnlimitedAllowed(boolean isUnlimitedAllowed) {
        this.isUnlimitedAllowed = isUnlimitedAllowed;
        return this;
    }
    
    public int getLowerLimit() {
        return lowerLimit;
    }
    
    public DurationPropertyDefinition setLowerLimit(int lowerLimit) {
        // Any negative limit is stored as -1, meaning no bound; getDuration tests limits only when
        // they are at least 0.
        this.lowerLimit = (lowerLimit >= 0) ? lowerLimit : -1;
        return this;
    }

    public DurationPropertyDefinition setLowerLimit(String lowerLimit) throws NumberFormatException {
        if (lowerLimit == null) {
            this.lowerLimit = -1;
        } else { 
            // Uses the same parser as the values, so "2h" with unit MINUTES gives 120; "unlimited"
            // yields -1 and clears the limit.
            this.lowerLimit = (int)DurationUnit.parseString(lowerLimit, unit, unit);
        }
        return this;
    }
    
    public int getUpperLimit() {
        return upperLimit;
    }
    
    public DurationPropertyDefinition setUpperLimit(int upperLimit) {
        this.upperLimit = (upperLimit >= 0) ? upperLimit : -1;
        return this; 
    }

    public DurationPropertyDefinition setUpperLimit(String upperLimit) throws NumberFormatException {
        if (upperLimit == null) {
            this.upperLimit = -1;
        } else {
            this.upperLimit = (int)DurationUnit.parseString(upperLimit, unit, unit);
        }      
        return this;
    }

    public DurationUnit getUnit() {
        return unit;
    }

    // PropertyDefinition methods
    
    protected Object decodeStringValue(Entity entity, String value) throws PropertyException { 
        try {
            // The text form may carry unit suffixes, e.g. "1h30m" with unit SECONDS is 5400; plain
            // digits are read in this property's unit.
            int duration = (int)DurationUnit.parseString(value, unit, unit);
            return getDuration(entity, value, duration);    
        } catch (NumberFormatException e) {
            throw new PropertyHasInvalidSyntaxException(entity, this, value);
        }
    }         

    /**
     * The stored form is a bare integer in the property's unit, with no suffixes.
     */
    protected Object decodeValue(Entity entity, String value) throws PropertyException { 
        try {
            return getDuration(entity, value, Integer.parseInt(value));            
        } catch (NumberFormatException e) {
            throw new PropertyHasInvalidSyntaxException(entity, this, value);
        }
    }

    protected String  encodeStringValue(Object value) {
        Integer duration = (Integer)value;
                                                                    
        // Passing null lets durationToString pick the largest unit that gives at least 1, e.g. 90
        // seconds with SECONDS prints "1.5m".
        return DurationUnit.durationToString(duration.doubleValue(), unit, null);
    }        
    
    protected String  encodeValue(Entity entity, Object value) {
        try {
            validateSingleValue(entity, value);
        } catch(PropertyException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
            
        Integer duration = (Integer)value;
                                                  
        // Every negative value is written as -1.
        if (duration.intValue() < 0) {            
            // normalize the value to UNLIMITED
            return (new Integer(UNLIMITED)).toString();
        } else {
            return duration.toString();
        }
    }    
    
          
    protected void validateSingleValue(Entity entity, Object value) throws PropertyException {
         if (value instanceof Integer) {
            //throw an exception if the value is invalid
            getDuration(entity, value, ((Integer)value).intValue());
        } else {
            throw new PropertyHasInvalidSyntaxException(entity, this, value);                            
        }
    }  


    /**
     * Negative means unlimited and becomes -1 only when allowed; otherwise the value must lie
     * within the set bounds, which are inclusive.
     */
    private Integer getDuration(Entity entity, Object value, int i) throws PropertyHasInvalidSyntaxException {
        if (i < 0) {
            if (isUnlimitedAllowed) {
                return new Integer(UNLIMITED);
            } else {
                throw new PropertyHasInvalidSyntaxException(entity, this, value); 
            }
        } else if (lowerLimit >= 0 && i < lowerLimit) {
            throw new PropertyHasInvalidSyntaxException(entity, this, value);
        } else if (upperLimit >= 0 && i > upperLimit) {
            throw new PropertyHasInvalidSyntaxException(entity, this, value);
        } else {
            return new Integer(i);
        }
    }
    
	
    
    // Visitable methods
    
    public void accept(PropertyDefinitionVisitor visitor) {
        visitor.visit(this);
    }

}
