package com.sun.web.admin.errors;

/**
 * Errors related to command line arguments
 *
 */
public class ArgsErrors extends ErrorCode {
    /**
     * Generic Error
     */
    public static final int ArgsError = 10;

    /**
     * Command not found
     */
    public static final int InvalidCmd = 11;

    /**
     * Option not recognized by command
     */
    public static final int InvalidOpt = 12;

    /**
     * Option missing
     */
    public static final int MissingMandatoryOpt = 13;

    /**
     * Cannot specify two incompatible options
     */
    public static final int MuxOptCollission = 14;

    /**
     * Mandatory option is missing
     */
    public static final int OptMissing = 15;

    /**
     * Mandatory option is missing value
     */
    public static final int OptValueMissing = 16;

    /**
     * Invalid option value
     */
    public static final int OptValueBad = 17;

    /**
     * Incorrect number of operands specified
     */
    public static final int NumOperands = 18;

    /**
     * Mandatory operand missing
     */
    public static final int MissingOperand = 19;

    /**
     * Invalid operand value
     */
    public static final int InvalidOperand = 20;

    /**
     * Invalid password value
     */
    public static final int InvalidPwd = 21;

    /**
     * Invalid password file
     */
    public static final int InvalidPwdFile = 22;

    /**
     * At least one option is required
     */
    public static final int AtleastOneReq = 23;

}
