/*
 * Wraps native queries for the Solaris clock rate and for CPU, file system and disk names, adds
 * network interface names from the JDK, and converts between clock ticks and time units. The
 * native methods need libcmm_native loaded first, which main() does before toString() calls them
 * all.
 */
package com.sun.mfwk.cmmnative.solaris;

import com.sun.mfwk.config.MfConfig;

import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class Utils {


    /**
     * Multiplies by whole milliseconds per tick: with HZ 100 the factor is 10, so 5 ticks give 50
     * ms. The integer division truncates, so at HZ 128 each tick counts as 7 ms, and above HZ 1000
     * the factor becomes 0.
     */
    static public long ticks2Millis(long ticks) {
        return (ticks * (1000/Utils.getHZ()));
    }

    /**
     * Divides by the same truncated factor: at HZ 100, 55 ms gives 5 ticks. When the factor is 0
     * (HZ above 1000), the division throws ArithmeticException.
     */
    static public long millis2Ticks(long millis) {
        return (millis / (1000/Utils.getHZ()));
    }

    static public long millis2HZ() {
        return (1000/Utils.getHZ());
    }

    /**
     * Integer division drops partial seconds: 250 ticks at HZ 100 give 2.
     */
    static public long ticks2Seconds(long ticks) {
        return (ticks / Utils.getHZ());
    }


    static public native int getHZ();
    static public native int[] getIntCPUIds();
    static public native String[] getCPUIds();
    static public native String[] getFSNames();
    static public native String[] getDiskNames();

    /**
     * Any exception while enumerating is printed, and the names collected so far are returned. The
     * result may therefore be empty but is never null.
     */
    static public List getIFNames() {
	List ret = new Vector();
	try {
	  Enumeration nics = NetworkInterface.getNetworkInterfaces();
	  while(nics.hasMoreElements()) {
		ret.add( ((NetworkInterface) nics.nextElement()).getName() );
	    }
	} catch (Exception e) {
	   System.out.println("e: " + e);
	}
	return ret;
    }


    // For validation purpose.
    public String toString() {
        String ret = super.toString() + "\n";

	ret += "  UTILS INFO\n";
	ret += "  ====================\n";
	ret += "  HZ: " + Utils.getHZ() + "\n";

	ret += "  CPU IDXs\n";
	int[] cpuids = Utils.getIntCPUIds();
	ret += "  Cpu Count:" + cpuids.length + "\n";
	for (int i=0; i < cpuids.length; i++) {		
		ret += "  "+i+ " : "+ cpuids[i] + "\n";
		}
	ret += "  CPU IDXs 2\n";
	String[] cpuids2 = Utils.getCPUIds();
	for (int i=0; i < cpuids2.length; i++) {
		ret += "  " +i+ " : "+ cpuids2[i] + "\n";
		}
	
	ret += "  DISKSs\n";
	String[] disks = Utils.getDiskNames();
	for (int i=0; i < disks.length; i++) {
		ret += "  "+i+ " : "+ disks[i] + "\n";
		}

	ret += "  FILE SYSTEMS\n";
	String[] fss = Utils.getFSNames();
	for (int i=0; i < fss.length; i++) {
		ret += "  "+i+ " : "+ fss[i] + "\n";
		}

	ret += "  NET IFS\n";
        List ifs = Utils.getIFNames();
        for (int i=0; i < ifs.size(); i++) {
                ret += "  "+i+ " : "+ ifs.get(i) + "\n";
                }


	return ret;
    }

    /**
     * Tries the 32-bit library directory from MfConfig first, then falls back to the system
     * library path. The report is printed only if one of the two loads succeeds.
     */
    static public void main(String[] args) {

        MfConfig mfc = MfConfig.getConfig();

        if (mfc == null) {
            System.out.println("Wrong Configuration");
            return;
        }

        try {
            System.load(mfc.getDirLib32()+"/"+"libcmm_native.so");
        } catch (Throwable e) {
            System.out.println("Wrong config, enable to load: '"+mfc.getDirLib32()+
            "/"+"libcmm_native.so'"+"\nThe java exception is: "+e);
	    try {
                System.out.println("Try loading from the Classpath/ld_library_path");
                System.loadLibrary("cmm_native");
            } catch (Throwable e2) {
		System.out.println("Unable to load: cmm_native ");
	 	return;
            }
        }
 
	// toString() calls every native query, so it must run after the library load above.
	Utils u = new Utils();
	System.err.println(u);
	

 }

}
