package com.sun.web.admin.errors;

/**
 * Errors related to operations and object state
 *
 */
public class GenericErrors extends ErrorCode {
    /**
     * Generic Error
     */
    public static final int OpError               = 44;

    /**
     * Operation not supported
     */
    public static final int OpNotAllowed          = 45;

    /**
     * Operation cannot be completed
     */
    public static final int OpNotCompleted        = 46;

    /**
     * Operation invalid
     */
    public static final int OpInvalid             = 47;

    /**
     * Object already exits
     */
    public static final int ObjExists             = 48;

    /**
     * Object does not exist
     */
    public static final int ObjDoesNotExist       = 49;

    /**
     * Object is read only
     */
    public static final int ObjReadOnly           = 50;

    /**
     * Object is invalid
     */
    public static final int ObjInvalid            = 51;

    /**
     * Object can not be set to specified value
     */
    public static final int ObjCanNotBeSet        = 52;

    /**
     * Object cannot be removed
     */
    public static final int ObjCanNotBeRemoved    = 53;

    /**
     * Object(referenced) cannot be removed
     */
    public static final int RefCanNotBeRemoved    = 54;

    /**
     * Object is enabled
     */
    public static final int Enabled               = 55;

    /**
     * Object is not enabled
     */
    public static final int NotEnabled            = 56;

    /**
     * Incompatible operation
     */
    public static final int InCompatible          = 57;
}
