package com.sun.directory.proxy.dpcfg.generic;

/**
 * This class represents the type-safe enumeration of possible options
 * available on a property.
 */
public final class PropertyOption {

    /**
     * Mandatory properties are those that must be specified for any instance
     * of the <code>Entity</code> type that contains them.
     */
    public static final PropertyOption MANDATORY = 
            new PropertyOption("MANDATORY");
    
    /**
     * Multi-valued properties are those that can hold more than one
     * instance of their value type.
     */
    public static final PropertyOption MULTI_VALUED =
            new PropertyOption("MULTI_VALUED");
            
    /**
     * ORDER_MULTI_VALUED properties are those whose elements follow in their saved
     * order, this only applies to multi-valued properties
     */
    public static final PropertyOption ORDER_MULTI_VALUED =
       new PropertyOption("ORDER_MULTI_VALUED");
    
        
    /**
     * Values are compared by identity; the private constructor means these constants are the only
     * instances.
     */
    public static final PropertyOption EXPLICIT_ORDER_MULTI_VALUED =
       new PropertyOption("EXPLICIT_ORDER_MULTI_VALUED");
    
    /**
     * Requires restart properties are those that require the server to be
     * restarted before they can take effect.
     */
    public static final PropertyOption REQUIRES_RESTART =
            new PropertyOption("REQUIRES_RESTART");

    /**
     * Read only properties are those that cannot be set by the properties 
     * framework.
     */
    public static final PropertyOption READ_ONLY = 
        new PropertyOption("READ_ONLY");
    
    /**
     * Write only properties are those cannot be retrieved by the properties 
     * framework.
     */
    public static final PropertyOption WRITE_ONLY = 
        new PropertyOption("WRITE_ONLY");
    
    /**
     * Do not copy properties are those cannot be copied by  the properties 
     * framework.
     */
    public static final PropertyOption DO_NOT_COPY = 
        new PropertyOption("DO_NOT_COPY");

    /**
     * Hidden properties are properties not shown
     * by default.
     */
    public static final PropertyOption HIDDEN = 
        new PropertyOption("HIDDEN"); 
    
    /**
     * CLI specific properties are properties that should not be loaded
     * by default.
     */
    public static final PropertyOption CLI_SPECIFIC = 
        new PropertyOption("CLI_SPECIFIC"); 
    
    private String name;
    
    /**
     * Private so no options exist beyond the constants declared here.
     */
    private PropertyOption(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
    
}
