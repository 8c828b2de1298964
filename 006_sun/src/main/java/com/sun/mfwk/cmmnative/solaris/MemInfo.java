/*
 * MemInfo wraps native static queries for physical memory, virtual memory, swap and paging-file
 * figures, and keeps no state, so each getter reads a fresh value from the native side. The int
 * constants are codes for the argument of getMemInfo. toString calls the getters and formats one
 * labelled line per figure. main loads the native library first and only then builds and prints an
 * instance, because every native call before loading fails with UnsatisfiedLinkError.
 */
package com.sun.mfwk.cmmnative.solaris;

import com.sun.mfwk.config.MfConfig;

public class MemInfo {  
    
    /**
     * Codes for the argument of getMemInfo; in this class only ALLOCATED is passed, from toString.
     */
    public static final int ALLOCATED = 1;
    public static final int RESERVE = 2;
    public static final int USED = 3;
    public static final int AVAILABLE = 4;
    public static final int TOTALSWAP = 5;
        
    public static final int TOTAL_VIRTUAL=6;
    public static final int FREE_VIRTUAL=7;
    
    public static final int FREE_PHYSICAL=8;
    public static final int TOTAL_VISIBLE=9;
    
    public static final int SIZE_IN_PAGING=10;
    public static final int FREE_IN_PAGING=11;
    
    
    
    public native static long getTotalPhysicalMemory();
    public native static long getPhysicalMemory();
    public native static long getFreePhysicalMemory();
    
    public native static long getFreeSpaceInPagingFiles();
    public native static long getFreeVirtualMemory();
    
    public native static long getSizeStoredInPagingFiles();
    
    public native static long getTotalSwapSpaceSize();    
    public native static long getTotalVirtualMemorySize();    
    public native static long getTotalVisibleMemorySize();
    
    public native static long getAllocatedSwapSpace();
    public native static long getReservedSwapSpace();
    public native static int getPageSize();
    public native static long getUsedSwapSpace();    
    public native static long getAvailableSwapSpace();    
    
    
    /**
     * The result depends on which of the code constants above is passed as what.
     */
    public native static long getMemInfo(int what);
    public static native long getMyCommittedVirtualMemorySizeBytes();
    public static native long getFreeMemory();
    
    public static native long getTotalSwapSpaceSizeBytes();
    public static native long getFreeSwapSpaceSizeBytes();

    public static native long getFreePhysicalMemorySizeBytes();
    public static native long getTotalPhysicalMemorySizeBytes();
    
    public MemInfo() {
    
    }
    

    /**
     * Each getter is read at its own moment, so the printed figures are not one atomic snapshot.
     * The output can shift between lines, for example a used and an available swap value that do
     * not sum to a total.
     */
    public String toString() {
        String result = super.toString()+"\n";
        result += "  MEMORY INFO\n";
        result += "  ===========\n";
        result += "  pagesize:"+getPageSize()+"\n";
        result += "  AllocatedSwapSpace:"+getAllocatedSwapSpace()+"\n";
        result += "  ReservedSwapSpace:"+getReservedSwapSpace()+"\n";
        result += "  UsedSwapSpace:"+getUsedSwapSpace()+"\n";
        result += "  AvailableSwapSpace:"+getAvailableSwapSpace()+"\n";
        result += "  TotalSwapSpaceSize:"+getTotalSwapSpaceSize()+"\n";
        result += "  TotalVirtualMemorySize:"+getTotalVirtualMemorySize()+"\n";
        result += "  FreeVirtualMemory:"+getFreeVirtualMemory()+"\n";
        result += "  FreePhysicalMemory:"+getFreePhysicalMemory()+"\n";
        result += "  TotalVisibleMemorySize:"+getTotalVisibleMemorySize()+"\n";
        result += "  SizeStoredInPagingFiles:"+getSizeStoredInPagingFiles()+"\n";
        result += "  FreeSpaceInPagingFiles:"+getFreeSpaceInPagingFiles()+"\n";
        result += "  SwapInfo ALLOC:"+getMemInfo(ALLOCATED)+"\n";
        result += "  FreeMemory:"+getFreeMemory()+"\n";
        result += "  CommittedVirtualMemorySize:"+getMyCommittedVirtualMemorySizeBytes()+"\n";
        
        result += "  TotalSwapSpaceSizeBytes:"+getTotalSwapSpaceSizeBytes()+"\n";
        result += "  FreeSwapSpaceSizeBytes:"+getFreeSwapSpaceSizeBytes()+"\n";

        result += "  FreePhysicalMemorySizeBytes:"+getFreePhysicalMemorySizeBytes()+"\n";
        result += "  TotalPhysicalMemorySizeBytes:"+getTotalPhysicalMemorySizeBytes()+"\n";
        
        return result;
    }
    
    public static void main(String[] args) {
        // Load configuration and the native library
        MfConfig conf = MfConfig.getConfig();

        // Without a configuration there is no library directory, so main stops before any native
        // call.
        if (conf == null) {
            System.out.println("Wrong Configuration");
            return;
        }
        try {
            // System.load needs an absolute file name, built here from the configured 32-bit
            // library directory.
            System.load(conf.getDirLib32()+"/libcmm_native.so"); 
        }
        catch (Throwable e) {
            System.out.println("Wrong config, enable to load: '"+conf.getDirLib32()+"/libcmm_native.so'\nThe java exception is: "+e);
            // System.loadLibrary searches java.library.path for the platform file name of
            // "cmm_native", which is libcmm_native.so on Unix. If this also fails, main returns so
            // no native method is ever invoked.
            try {
                System.out.println("Try loading from the Classpath/ld_library_path");
                System.loadLibrary("cmm_native");
            }
            catch (Throwable ee) {
                System.out.println("Unable to load: cmm_native ");
                return;
            }                
            
        }
        
        // The report goes to standard error, while the loading diagnostics above go to standard
        // output.
        MemInfo proc = new MemInfo();
        System.err.println(proc);
    }

}
