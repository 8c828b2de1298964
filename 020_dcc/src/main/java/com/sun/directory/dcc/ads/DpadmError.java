/*
 * Names numeric exit codes returned by the administration command. ADSInstall compares
 * AdmCmdErrorException exit codes against these values to choose its own error codes.
 */
package com.sun.directory.dcc.ads;

/**
 * Error codes that may be returned by the executable.
 */
public interface DpadmError {
    public static final int DDX_CERTDB_PWD_ERROR        = 130;
    public static final int DDX_BAD_ARGS_VALUE          = 11;
    /**
     * createADSInstance reports this exit code, like DDX_CMD_DENIED_ERROR, as
     * ERROR_PERMISSION_DENIED.
     */
    public static final int DDX_MKDIR_ERROR             = 20;
    public static final int DDX_READ_ERROR              = 22;
    public static final int DDX_FILE_CREATION_ERROR     = 29;
    public static final int DDX_NOT_EXIST_PATH_ERROR    = 26;
    /**
     * getSlapxInfo also maps this code to ERROR_PERMISSION_DENIED, keeping the original exception
     * as the cause.
     */
    public static final int DDX_CMD_DENIED_ERROR        = 60;
    public static final int DDX_ALREADY_STOPPED_ERROR   = 64;
    public static final int DDX_LINE_NUMBER_EXCEEDED    = 144;
    public static final int DDX_BAD_INSTANCE_PATH_ERROR = 154;
    public static final int DDX_ALREADY_RUNNING_ERROR   = 220;
    public static final int DDX_NEED_PASSWORD           = 223;
}
