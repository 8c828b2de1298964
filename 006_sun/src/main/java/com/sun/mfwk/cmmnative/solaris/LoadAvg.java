/*
 * Reads system load figures through static native methods and formats them as text. toString
 * queries the native side on every call, so nothing is cached. The native library must be loaded
 * before any call, which main does from a configured path, falling back to the library search
 * path.
 */
package com.sun.mfwk.cmmnative.solaris;

import com.sun.mfwk.config.MfConfig;

/**
 * This class is used to collect the average q length
 * and find the effective load average over different
 * intervals.
 */
public class LoadAvg {
    /**
     * Interval codes passed to getAvgQlen.
     */
    public static final int ONE_MINUTE = 1;
    public static final int FIVE_MINUTE = 2;
    public static final int FIFTEEN_MINUTE = 3;

    /**
     * Native call returning the load average over one minute.
     *@return load average
     */
    public static native double getLoadAverageOneMinute();
    
    public static native double getLoadAverageFiveMinutes();
    
    public static native double getLoadAverageFifteenMinutes();
    
    public static native double getAvgQlen(int duration);

    /**
     * Each line calls native code afresh, and only ONE_MINUTE is passed to getAvgQlen.
     */
    public String toString() {
        String tmp = super.toString() + "\n";
        
        tmp += "  SYSTEM LOAD AVERAGE INFO\n";
        tmp += "  ========================\n";
        tmp += "  LoadAverageOne:" + getLoadAverageOneMinute() + "\n";
        tmp += "  LoadAverageFive:" + getLoadAverageFiveMinutes() + "\n";
        tmp += "  LoadAverageFifteen:" + getLoadAverageFifteenMinutes() + "\n";
        tmp += "  AvgQlen1:" + getAvgQlen(ONE_MINUTE) + "\n";
        return( tmp );
    }
    
    public static void main(String[] args) {
        MfConfig cfg = MfConfig.getConfig();
        if (cfg == null){
            System.out.println("Wrong Configuration");
            return;
        }
        // If both loads fail, main returns before any native method runs.
        try {
            // load only the native part
            System.load(cfg.getDirLib32() + "/libcmm_native.so");
        } catch (Throwable t) {
            System.out.println("Wrong config, enable to load: " +
                    "'" +cfg.getDirLib32() + "/libcmm_native.so'"
                    + "\nThe java exception is: " + t);
            try {
                System.out.println("Try loading from the Classpath/ld_library_path");
                System.loadLibrary("cmm_native");
            } catch (java.lang.Throwable lt) {
                System.out.println("Unable to load: cmm_native " );
                return;
            }
        }
        
        // LoadAvg holds no state, so this instance exists only to invoke toString.
        LoadAvg lAvg = new LoadAvg();
        System.err.println(lAvg);
        return;
    }
    
}
