/*
 * Integer error codes for MBean operations, extending ErrorCode to inherit its range bounds. The
 * domain group sits inside the Base range of 76 to 96, and each component group starts again at
 * 110 inside the Specific range of 110 to 123. Because the groups reuse the same values, a code
 * such as 110 means something only together with the component that raised it.
 */
package com.sun.web.admin.errors;

/** 
 * Errors related to MBeans
 *
 */
public class MBeanErrors extends ErrorCode {

    /*
     * Domain related codes
     */
    public static final int ConfigError  = 76;
    public static final int MbeanError   = 77;
    public static final int InvalidPwd   = 78;
    public static final int NotDeployed  = 79;
    public static final int SysError     = 81;
    public static final int ExecError    = 82;
    public static final int ParseProcessOutput = 83;
    public static final int InvalidURL   = 84;
    public static final int ServerRunning     = 85;
    public static final int ServerNotRunning  = 86;
    public static final int ConfigValidationError = 87;

    /*
     * TestComponentMBean
     */
    public static final int CertError        = 110;
    public static final int CrlError         = 111;
    public static final int CrlIsOld         = 112;
    public static final int NoCrlInstalled   = 113;
    public static final int NoCrlInFile      = 114;
    public static final int PKCSError        = 115;
    

    /*
     * GNodeMbean
     */
    public static final int NodeError      = 110;
    /**
     * Starts again at 110 like the certificate group, so CantReachAgent at 116 is the highest
     * specific code here, still under SpecificMax of 123.
     */
    public static final int SelfRegister   = 111;
    public static final int CantRegister   = 112;
    public static final int CantAdd        = 113;
    public static final int CantRemove     = 114;
    public static final int CantReachHost  = 115;
    public static final int CantReachAgent = 116;

    /*
     * ServerConfigMBean
     */
    public static final int ServerConfigError = 110;
    public static final int NoPkcsElement     = 111;

    /*
     * TrustedJspCTestMBean
     */
    public static final int JSPCError = 110;
    /**
     * Shares 110 with JSPCError just above, under the same heading.
     */
    public static final int LDAPServerConnectFailed = 110;
    public static final int LDAPError = 111;
}
