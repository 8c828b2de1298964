package com.sun.web.admin.errors;

/**
 * Errors related to file IO
 *
 */
public class IOErrors extends ErrorCode {
    /**
     * Generic IO Error
     */
    public static final int IOError = 33;

    /**
     * File does not exist
     */
    public static final int FileDoesNotExist = 34;

    /**
     * Cannot write to the specifed file or directory
     */
    public static final int CanNotWrite = 35;

    /**
     * Cannot read the specifed file or directory
     */
    public static final int CanNotRead = 36;

    /**
     * Cannot create the specifed file or directory
     */
    public static final int CanNotCreate = 37;

    /**
     * Cannot delete the specifed file or directory
     */
    public static final int CanNotDelete = 38;

    /**
     * File is empty or does not contain required data
     */
    public static final int EmptyFile = 39;

    /**
     * Invalid file
     */
    public static final int InvalidFile = 40;

    /**
     * Invalid file name
     */
    public static final int InvalidFileName = 41;

    /**
     * Invalid value
     */
    public static final int InvalidValue = 42;
}
