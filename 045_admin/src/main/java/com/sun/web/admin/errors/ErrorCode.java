package com.sun.web.admin.errors;

/**
 * Base of the error code tables. The paired constants give the first and last code of each range,
 * so a subclass's codes fall between a base and its Max value.
 */
public class ErrorCode {

    /**
     * Command completed successfully
     */
    public static final int Success       = 0;

    /**
     * Errors specific to connection to remote server
     */
    public static final int Connect       = 1;
    /**
     * Upper bound of the connection range, which matches the highest code in ConnectErrors.
     */
    public static final int ConnectMax   = 4;

    /**
     * Reserved for JACL scripts
     */
    public static final int JaclError     = 9;
    
    /**
     * Errors related to command line arguments
     */
    public static final int Args          = 10;
    /**
     * Upper bound of the argument range, which matches the highest code in ArgsErrors.
     */
    public static final int ArgsMax      = 23;

    /**
     * Errors related to file IO
     */
    public static final int IO            = 33;
    public static final int IOMax        = 43;

    /**
     * Generic errors
     */
    public static final int Generic       = 44;
    /**
     * Upper bound of the generic range, which matches the highest code in GenericErrors.
     */
    public static final int GenericMax   = 57;

    /**
     * Base errors
     */
    public static final int Base          = 76;
    public static final int BaseMax      = 96;

    /**
     * Element specific error
     */
    public static final int Specific      = 110;
    public static final int SpecificMax  = 123;

    /**
     * Any exception not of type AdminException
     */
    public static final int Unknown       = 125;
}
