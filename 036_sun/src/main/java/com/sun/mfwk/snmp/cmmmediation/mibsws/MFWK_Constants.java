package com.sun.mfwk.snmp.cmmmediation.mibsws;

/**
 * Names of services and the queue shared across this package; a changed value changes every lookup
 * that uses it.
 */
public interface MFWK_Constants {
    /*
     * Name of the web server global HTTP service
     */
    public static final String GLOBAL_HTTP_SERVICE = "iwsInstanceHttpService";

    /*
     * Name of the web server virtual server HTTP service
     */
    public static final String VS_HTTP_SERVICE = "VSInstanceHttpService";

    /**
     * Name of the native thread pool queue
     */
    public static final String THREADPOOL_QUEUE = "NativeThreadPoolQueue";
}
