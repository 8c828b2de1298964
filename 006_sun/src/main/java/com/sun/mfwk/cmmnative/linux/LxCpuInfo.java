package com.sun.mfwk.cmmnative.linux;

import com.sun.mfwk.cmmnative.utils.Utils;

/**
 * Contains the CPU information present in /proc/cpuinfo.
 */


public class LxCpuInfo {

    private static final  int PROCID = 0;
    private static final  int VENDOR = 1;
    private static final  int FAMILY = 2;
    private static final  int MODEL = 3;
    private static final  int MODELNAME = 4;
    private static final  int STEPPING = 5;
    private static final  int CPUMHZ = 6;
    private static final  int CACHE_SIZE = 7;
    private static final  int FPU = 8;
    private static final  int FPU_EX = 9;
    private static final  int CPUID = 10;
    private static final  int WP = 11;
    private static final  int FLAGS = 12;
    private static final  int BOGOMIPS = 13;
    private static final  int TLB_SIZE = 14;
    private static final  int CLFLUSH = 15;
    private static final  int CACHE_ALIGN = 16;
    private static final  int ADDR_SIZE = 17;
    private static final  int POWER = 18;

    private static final  int PHYS_ID = 19;

    private static final  int SIBLINGS = 20;


    private static final  int COMA_BUG = 21;
    private static final  int FDIV_BUG = 22;
    private static final  int HLT_BUG = 23;

    private static final  int F00F_BUG = 24;


    private static final  int RUNQUEUE = 25;

    private static String[][] res = null;

    private static int procID = -1;

    static {
        load();
    }

    /**
     * Load cpuinfo - grab the cpu information from /proc/cpuinfo
     * and store it per processor, one slot per known attribute.
     *
     * @return Array of per cpu attribute values is returned.
     */

    public static String[][] load( ) {

        String key = "";
        String value = null;
        
        String [] toks = (Utils.listOfTokens(Utils.openFile ("/proc","cpuinfo"),
                        ":\n")); 

        int length = toks.length;
        int i = 0;
        // One row per "processor" entry in /proc/cpuinfo, and at least as many as the JVM reports,
        // 26 slots per row matching the index constants PROCID..RUNQUEUE.
        int procCount = 0;
        for (int j = 0; j < length-1; j++) {
            if (toks[j].equals("processor")) {
                procCount++;
            }
        }
        res  = new String[Math.max(procCount, Runtime.getRuntime().availableProcessors())][26];
        // procID is the index of the last processor row filled, so -1 means none yet; every getter
        // treats indexes above it as absent. Resetting here keeps a second load() from continuing
        // the previous count.
        procID = -1;

        // Tokens come in key/value pairs split on ':' and newline, so toks[i+1] is the value of
        // key toks[i]. Stopping at length-1 keeps i+1 in range; the loop still steps one token at
        // a time, so a value equal to a known key would also be read as a key.
        for (; i<length-1; i++) {
            // A "processor" key opens a new row, and every key after it up to the next "processor"
            // is stored in that row. Any known key before the first "processor" would index row -1
            // and throw.
            if (toks[i].equals("processor")) { 
                procID++;
                // The raw processor number is kept as text; getPhysicalID falls back to it.
                res[procID][0] = toks[i+1];
            }
            else {
                // Both key spellings land in the same slot, so whichever appears last for a
                // processor wins.
                if ( (toks[i].equals("vendor_id")) ||
                                 (toks[i].equals("vendor")) ) {
		    System.out.println(toks[i+1]);
                    res[procID][1] = toks[i+1];
                }
                else {
                    if ( (toks[i].equals("cpu family")) ||
				     (toks[i].equals("family"))) {
			System.out.println(toks[i+1]);
                        res[procID][2] = toks[i+1];
                     }
                    else {
                        if (toks[i].equals("model")) {
			  System.out.println(toks[i+1]);
			  res[procID][3] = toks[i+1];
                        }
                        else {
                          // "model name" and "arch" share the MODELNAME slot.
                          if ( (toks[i].equals ("model name")) ||
				     (toks[i].equals ("arch")) ) {
			    System.out.println(toks[i+1]);
			    res[procID][4] = toks[i+1];
			  }
                          else {
                            if (toks[i].equals("stepping")) {
			      System.out.println(toks[i+1]);
			      res[procID][5] = toks[i+1];
			    }
			    else {
			      if (toks[i].equals( "cpu MHz" )) {
					  System.out.println(toks[i+1]);
					  res[procID][6] = toks[i+1];
                              }
                              else {
                                // The value is split on spaces and only the first token is kept,
                                // e.g. "512 KB" stores "512", which getCacheSize can then parse as
                                // an int.
                                if (toks[i].equals("cache size")) {
				  // keep only the number, dropping the unit
				  res[procID][7] = (Utils.listOfTokens(toks[i+1], " "))[0]; 
                                }
                                else {
                                        if (toks[i].equals("fpu")) {
                                                res[procID][8] = toks[i+1];
					}
                                      else {
                                        if (toks[i].equals ("fpu_exception")) {
                                         res[procID][9] = toks[i+1];
					}
                                        else {
                                          if (toks[i].equals ("cpuid level")) {
                                           res[procID][10] = toks[i+1];
                                          }
                                          else {
                                            if (toks[i].equals("wp")) {
                                            res[procID][11] = toks[i+1];
					    }
                                            else {
 						if (toks[i].equals("flags")) {
						  res[procID][12] = toks[i+1];
						}
						else {
						  if (toks[i].equals("bogomips")) {
								res[procID][13] = toks[i+1];
                                                   }
                                                  else {
                                                 if (toks[i].equals("TLB size")) {
							res[procID][14] = toks[i+1];
                                                 }
                                                 else {
                                                if (toks[i].equals( "clflush size" )) {
							res[procID][15] = toks[i+1];
                                                }
                                                else {
                                                if (toks[i].equals ("cache_alignment")) {
							res[procID][16] = toks[i+1];
                                                 }
                                                else {
                                                   if ( toks[i].equals("address sizes")) {
								res[procID][17] = toks[i+1];
                                                   }
                                                   else {
                                                     if (toks[i].equals("power management")) {
							res[procID][18] = toks[i+1];
                                                     }
                                                     else {
                                                       if (toks[i].equals("physical id")) {
							   res[procID][19] = toks[i+1];
                                                      }
                                                       else {
                                                          if (toks[i].equals("siblings")) {
								  res[procID][20] = toks[i+1];
                                                          }
                                                          else {
                                                               if (toks[i].equals("coma_bug")) {
									res[procID][21] = toks[i+1];
                                                               }
                                                               else {
                                                                    if (toks[i].equals("fdiv_bug")) {
										    res[procID][22] = toks[i+1];
                                                                    }
                                                                    else {
                                                                        if (toks[i].equals("hlt_bug")) {
											res[procID][23] = toks[i+1];
                                                                        }
                                                                        else {
                                                                             if (toks[i].equals("f00f_bug")) {
											     res[procID][24] = toks[i+1];
                                                                             }
                                                                             else {
                                                                                  if (toks[i].equals("runqueue")) {
										       res[procID][25] = toks[i+1];
                                                                                  }
                                                                             }
                                                                        }
                                                                    }
                                                               }
                                                           }
                                                       }
                                                     }
                                                   }
						}
                                              }
                                             }
                                           }
                                         }
        			      }
				    }
				}
                          }
         		}
                   }
            }
        }
      }
      }
      }
      }
      }
    // The same array is also kept in the static field the getters read, so callers that change the
    // returned array change what the getters report.
    return res;
    }

    /**
     * Utility method to get the vendor id for the specified processor
     * It is the responsability of the caller to check that the return
     * value is a valid one when the passed index is too high (ie the
     * value returned is null)
     *
     * @param procIndex processor index
     * @return String
     */

    static public  String getVendorID(int procIndex ) {
	// Only the upper bound is checked; a negative index reaches the array and throws. An index at
	// or below procID but not backed by a parsed row is never possible, since rows are filled in
	// order from 0.
	if (procIndex > procID) {
	  return null;
	}

	return res[procIndex][VENDOR];


    }
    /**
 * Utility method to get the family for the specified processor
 * It is the responsability of the caller to check that the return
 * value is a valid one when the passed index is too high (ie the
 * value returned is -1)
 *
 * @param procIndex processor index
 * @return int
 */
    static public  int getFamily(int procIndex ) {
	// A processor with no family line gives -1 rather than reaching parseInt with null. A
	// non-numeric family value still throws NumberFormatException.
	if (procIndex > procID||res[procIndex][FAMILY] == null) {
	  return -1;
	}

        return Integer.parseInt(res[procIndex][FAMILY]);
    }
    /**
    * Utility method to get the model for the specified processor
    * It is the responsability of the caller to check that the return
    * value is a valid one when the passed index is too high (ie the
    * value returned is null)
    *
    * @param procIndex processor index
    * @return String
    */
    static public  String getModel(int procIndex ) {
		if (procIndex > procID||res[procIndex][MODEL] == null) {
		  return null;
		}

		return res[procIndex][MODEL];
    }

    /**
    * Utility method to get the model name for the specified processor
    * It is the responsability of the caller to check that the return
    * value is a valid one when the passed index is too high (ie the
    * value returned is null)
    *
    * @param procIndex processor index
    * @return String
    */
    static public  String getModelName(int procIndex ) {

	// No null check on the slot, so a processor without a model name returns null the same way an
	// out-of-range index does.
	if (procIndex > procID) {
	  return null;
	}

        return res[procIndex][MODELNAME];
    }

    /**
    * Utility method to get the stepping for the specified processor
    * It is the responsability of the caller to check that the return
    * value is a valid one when the passed index is too high (ie the
    * value returned is null)
    *
    * @param procIndex processor index
    * @return String
    */
    static public  String getStepping(int procIndex ) {
	if (procIndex > procID||res[procIndex][STEPPING] == null) {
	  return null;
	}

        return res[procIndex][STEPPING];
    }

    /**
    * Utility method to get the cpu MHz for the specified processor
    * It is the responsability of the caller to check that the return
    * value is a valid one when the passed index is too high (ie the
    * value returned is -1)
    *
    * @param procIndex processor index
    * @return int
    */
    static public  int getCpuMHz(int procIndex ) {
	if (procIndex > procID||res[procIndex][CPUMHZ] == null) {
	  return -1;
	}
	// The MHz value is parsed as a double and truncated toward zero, e.g. "2394.230" gives 2394; a
	// non-numeric value throws NumberFormatException.
	Double dd = Double.valueOf( res[procIndex][CPUMHZ] );

        return dd.intValue();
    }

    /**
       * Utility method to get the cache size for the specified processor
       * It is the responsability of the caller to check that the return
       * value is a valid one when the passed index is too high (ie the
       * value returned is -1)
       *
       * @param procIndex processor index
       * @return int
       */
    static public  int getCacheSize(int procIndex ) {
	// Returns -1 when cache size is absent; the stored value is already stripped of its unit by
	// load(), so parseInt sees only the number.
	if (procIndex > procID||res[procIndex][CACHE_SIZE] == null) {
	  return -1;
	}

	return Integer.parseInt(res[procIndex][CACHE_SIZE]);
    }

    /**
    * Utility method to check for FPU for the specified processor
    * It is the responsability of the caller to check that the return
    * value is a valid one when the passed index is too high (ie the
    * value returned is false)
    *
    * @param procIndex processor index
    * @return boolean
    */
    static public  boolean isFPU(int procIndex ) {
	if (procIndex > procID||res[procIndex][FPU] == null) {
	  return false;
	}

	// Only the exact text "yes" counts as present; any other value, including different case,
	// gives false.
	if ( (res[procIndex][FPU]).equals("yes")) {
	  return true;
	}
	else {
	  return false;
	}
    }



    /**
    * Utility method to get FPU exception for the specified processor
    * It is the responsability of the caller to check that the return
    * value is a valid one when the passed index is too high (ie the
    * value returned is "no")
    *
    * @param procIndex processor index
    * @return String
    */
    static public  String getFPUException(int procIndex ) {
	// A missing fpu_exception line reads as "no", indistinguishable from an explicit "no".
	if (procIndex > procID||res[procIndex][FPU_EX]== null) {
	  return "no";
	}

	return res[procIndex][FPU_EX];
    }

    /**
    * Utility method to get the cpuid level for the specified processor
    * It is the responsability of the caller to check that the return
    * value is a valid one when the passed index is too high (ie the
    * value returned is null)
    *
    * @param procIndex processor index
    * @return String
    */
    static public  String getCpuIdLevel(int procIndex ) {

	if (procIndex > procID||res[procIndex][CPUID] == null) {
	  return null;
	}
        return res[procIndex][CPUID];
    }
    /**
* Utility method to get the wp from the specified processor
* It is the responsability of the caller to check that the return
* value is a valid one when the passed index is too high (ie the
* value returned is "no")
*
* @param procIndex processor index
* @return String
*/
    static public  String getWP(int procIndex ) {

	// A missing wp line reads as "no", the same as an out-of-range index.
	if (procIndex > procID||res[procIndex][WP] == null) {
	  return "no";
	}
        return res[procIndex][WP];
    }
    /**
       * Utility method to get the Flags the specified processor
       * It is the responsability of the caller to check that the return
       * value is a valid one when the passed index is too high (ie the
       * value returned is null)
       *
       * @param procIndex processor index
       * @return String
       */
    static public String getFlags(int procIndex ) {
	// The flags slot is returned without a null check, so null means either an out-of-range index
	// or no flags line.
	if (procIndex > procID) {
	  return null;
	}
	return  res[procIndex][FLAGS];

    }

    /**
    * Utility method to get the Bogomips for specified processor
    * It is the responsability of the caller to check that the return
    * value is a valid one when the passed index is too high (ie the
    * value returned is null)
    *
    * @param procIndex processor index
    * @return String
    */
    static public  String getBogoMips(int procIndex ) {
	if (procIndex > procID||res[procIndex][BOGOMIPS] == null) {
	  return null;
	}

        return res[procIndex][BOGOMIPS];
    }


    /**
        * Utility method to get the TLB Size for the specified processor
        * It is the responsability of the caller to check that the return
        * value is a valid one when the passed index is too high (ie the
        * value returned is null)
        *
        * @param procIndex processor index
        * @return String
        */
    static public  String getTLBSize(int procIndex ) {
	// Returned as stored, unit included, since only cache size is trimmed in load().
	if (procIndex > procID) {
	  return null;
	}
        return res[procIndex][TLB_SIZE];
    }

    /**
        * Utility method to get the Cl fLush Size for the specified processor
        * It is the responsability of the caller to check that the return
        * value is a valid one when the passed index is too high (ie the
        * value returned is -1)
        *
        * @param procIndex processor index
        * @return int
        */
    static public  int getClFlushSize(int procIndex ) {
	// Absent value gives -1; a present value must be a plain integer or parseInt throws.
	if (procIndex > procID||res[procIndex][CLFLUSH] == null) {
	  return -1;
	}

	return Integer.parseInt(res[procIndex][CLFLUSH]);
    }

    /**
               * Utility method to get the Cache Alignment for the specified processor
               * It is the responsability of the caller to check that the return
               * value is a valid one when the passed index is too high (ie the
               * value returned is -1)
               *
               * @param procIndex processor index
               * @return int
               */
    static public  int getCacheAlignment(int procIndex ) {
	// Absent value gives -1; a present value must be a plain integer or parseInt throws.
	if (procIndex > procID||res[procIndex][CACHE_ALIGN] == null) {
	  return -1;
	}

	return Integer.parseInt(res[procIndex][CACHE_ALIGN]);
    }

    /**
                   * Utility method to get the Address Sizes for the specified processor
                   * It is the responsability of the caller to check that the return
                   * value is a valid one when the passed index is too high (ie the
                   * value returned is null)
                   *
                   * @param procIndex processor index
                   * @return String
                   */
    static public  String getAddressSizes(int procIndex ) {
	if (procIndex > procID) {
	  return null;
	}
        return res[procIndex][ADDR_SIZE];
    }

 /**
                    * Utility method to get the Power Management for the specified processor
                    * It is the responsability of the caller to check that the return
                    * value is a valid one when the passed index is too high (ie the
                    * value returned is null)
                    *
                    * @param procIndex processor index
                    * @return String
                    */

    static public  String getPowerManagement(int procIndex  ) {
	if (procIndex > procID) {
	  return null;
	}

        return res[procIndex][POWER];
    }

  /**
                    * Utility method to get the Physical ID for the specified processor
                    * It is the responsability of the caller to check that the return
                    * value is a valid one when the passed index is too high (ie the
                    * value returned is null)
                    *
                    * @param procIndex processor index
                    * @return String
                    */
  static public  String getPhysicalID(int procIndex  ) {
	  // Upper bound only; see getVendorID.
	  if (procIndex > procID) {
		  return null;
	  }
          // if physical id not found, use processor id

	  if (res[procIndex][PHYS_ID] == null) {
		  // Without a physical id line, each logical processor reports its own processor number,
		  // so every processor then looks like a separate package.
		  return res[procIndex][PROCID];
	  }

	  else {
		  return res[procIndex][PHYS_ID];
	  }
  }

   /**
                       * Utility method to get the siblings for the specified processor
                       * It is the responsability of the caller to check that the return
                       * value is a valid one when the passed index is too high (ie the
                       * value returned is null)
                       *
                       * @param procIndex processor index
                       * @return String
                       */

   static public  String getSiblings(int procIndex ) {
	   if (procIndex > procID||res[procIndex][SIBLINGS] == null) {
		   return null;
	   }

           return (res[procIndex][SIBLINGS]);
   }
    /**
                      * Utility method to get the COMA bug for the specified processor
                      * It is the responsability of the caller to check that the return
                      * value is a valid one when the passed index is too high (ie the
                      * value returned is "no")
                      *
                      * @param procIndex processor index
                      * @return String
                      */

    static public  String getComaBug(int procIndex ) {

	     // The four bug getters report "no" both for an index past procID and for a missing line,
	     // so "no" does not prove the kernel reported the field.
	     if (procIndex > procID||res[procIndex][COMA_BUG] == null) {
		     return "no";
	     }

    	return (res[procIndex][COMA_BUG]);
    }

    /**
                             * Utility method to get the FDIV bug for the specified processor
                             * It is the responsability of the caller to check that the return
                             * value is a valid one when the passed index is too high (ie the
                             * value returned is "no")
                             *
                             * @param procIndex processor index
                             * @return String
                             */

    static public  String getFdivBug(int procIndex ) {

    	if (procIndex > procID||res[procIndex][FDIV_BUG] == null) {
    		  return "no";
    	}

       return (res[procIndex][FDIV_BUG]);
    }

    /**
                                * Utility method to get the HLT bug for the specified processor
                                * It is the responsability of the caller to check that the return
                                * value is a valid one when the passed index is too high (ie the
                                * value returned is "no")
                                *
                                * @param procIndex processor index
                                * @return String
                             */

    static public  String getHltBug(int procIndex ) {

    	if (procIndex > procID||res[procIndex][HLT_BUG] == null) {
    	 		  return "no";
    	  }

    	return (res[procIndex][HLT_BUG]);
    }

    /**
                             * Utility method to get the F00F bug for the specified processor
                             * It is the responsability of the caller to check that the return
                             * value is a valid one when the passed index is too high (ie the
                             * value returned is "no")
                             *
                             * @param procIndex processor index
                             * @return String
                             */

    static public  String getF00fBug(int procIndex ) {

    	if (procIndex > procID||res[procIndex][F00F_BUG] == null) {
    	 		  return "no";
    	  }

    	return (res[procIndex][F00F_BUG]);
    }

    /**
                                 * Utility method to get the Run Q for the specified processor
                                 * It is the responsability of the caller to check that the return
                                 * value is a valid one when the passed index is too high (ie the
                                 * value returned is -1)
                                 *
                                 * @param procIndex processor index
                                 * @return int
                                 */

    static public  int getRunqueue(int procIndex ) {

    	   // Absent runqueue gives -1; a present non-integer value makes parseInt throw.
    	   if (procIndex > procID||res[procIndex][RUNQUEUE] == null) {
    	 		  return -1;
    	  }
           return  Integer.parseInt(res[procIndex][RUNQUEUE]);
    }

    /**
     * Walks only rows 0..procID, i.e. the processors load() actually filled, not every row of the
     * array.
     */
    public  String toString() {
        String value = "Linux CPU INFO\n";
        int index = 0;
        for (index = 0; index <= procID; index++ ) {
            // Reads the PROCID slot directly because no getter exists for it.
            value += ("processor " + res[index][PROCID] + "\n");
            value += ("    VendorID " + getVendorID(index) + "\n");
            value += ("    Family " + getFamily(index) + "\n");
            value += ("    Model " + getModel(index) + "\n");
            value += ("    ModelName " + getModelName(index) + "\n");
            value += ("    Stepping " + getStepping(index) + "\n");
            value += ("    CpuMHz " + getCpuMHz(index) + "\n");
            value += ("    CacheSize " + getCacheSize(index) + "\n");
            // FPU prints as true or false, not the raw "yes"/"no" text.
            value += ("    FPU " + isFPU(index) + "\n");
            value += ("    FPUException " + getFPUException(index) + "\n");
            value += ("    CpuIdLevel " + getCpuIdLevel(index) + "\n");
            value += ("    WP " + getWP(index) + "\n");
            value += ("    Flags " + getFlags(index) + "\n");
            value += ("    BogoMips " + getBogoMips(index) + "\n");
            value += ("    TLBSize " + getTLBSize(index) + "\n");
             value += ("    ClFlushSize " + getClFlushSize(index) + "\n");
            value += ("    CacheAlignment " + getCacheAlignment(index) + "\n");
            value += ("    AddressSizes " + getAddressSizes(index) + "\n");
            value += ("    PowerManagement " + getPowerManagement(index) + "\n");
            // Shows the processor number when no physical id was parsed, per getPhysicalID.
            value += ("    PhysicalID " + getPhysicalID(index) + "\n");
            value += ("    Siblings " + getSiblings(index) + "\n");
            value += "\n" ;        }
           return value;
    }

    public static void main(String[] args) {
        // The data is already loaded by the static initializer when the class is first used; the
        // instance exists only so toString() can be called, and it reads the shared static state.
        LxCpuInfo ci = new LxCpuInfo();
        System.out.println("CPU INFO");
        System.out.println("========");
        System.out.println(ci.toString());
    }
}
