package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.server.TransformFunction;

/**
 * Adds a fixed long offset to numeric values on the way out and subtracts it on the way back;
 * values that do not parse as a long pass through unchanged.
 */
public class IncrementTransformFunction implements TransformFunction {

        long increment;
    
       public boolean init(String args, StringBuffer errorBuffer) 
        {

            // must have at lest 1 parameters
            if (args == null || args.length() == 0) {
                errorBuffer.append("Invalid arguments");
                return false;
            }

            try {
                    // The whole argument string must be a base-10 long, e.g. "5" or "-3";
                    // surrounding spaces make it fail.
                    increment = Long.parseLong(args);
            } catch (Exception e) {
                errorBuffer.append("Invalid argument - " + e.getMessage());
                return false;
            }

            // all above set up the parameters, return true
            return true;
        }

	/** 
	 * Apply the plugin to data and return the results.
	 *
	 * @param	data		Original data
	 */
	public String[] eval(String[] data) {

            if (data == null) return null;

            String ret[] = new String[data.length];
            for (int i=0; i<data.length; i++) {
              try {
                // The sum is not range-checked, so a value near Long.MAX_VALUE wraps to a negative
                // number.
                ret[i] = (new Long(Long.parseLong(data[i]) + increment)).toString();
              } catch (Exception ex) {
                // Non-numeric entries are copied as-is rather than failing the whole array.
                ret[i] = data[i];
              }
            }
            return ret;
        }

	/** 
	 * Apply the plugin to a single data item and return the result.
	 *
	 * @param	data		Original data
	 */
	public String[] eval(String data) {

            if (data == null) return null;

            String ret[] = new String[1];
            try {
              ret[0] = (new Long(Long.parseLong(data) + increment)).toString();
            } catch (Exception e) {
              ret[0] = data;
            }
            return ret;
        }

	/** 
	 * Get the reverse transform filter corresponding to SearchFIlter
         *
	 * @param	origFilter		Original filter
	 */
	public SearchFilter getReverseFilter(SearchFilter origFilter) {

            if (origFilter == null) return null;
            String assVal = origFilter.getAssertionValue();
            String newAssVal = assVal;
            try {
               // Subtracting the offset makes a filter on the transformed value match the stored
               // value, e.g. offset 5 turns "15" into "10".
               newAssVal = (new Long(Long.parseLong(assVal) - increment)).toString();
            } catch (Exception ex) {
               // A non-numeric assertion value leaves the filter unchanged.
               return origFilter;
            }
            
            // The caller's filter object is changed in place and returned, not copied.
            origFilter.setAssertionValue(newAssVal);
            return origFilter;
        }

	/** 
	 * From reverse Transform, get original value for this transformed value.
         * 
	 *
	 * @param data   transformed value
         *
	 * @return  the original value of the transformed value. 
	 */
	public String reverseValue(String data) {
  
           if (data == null) return null;
           try {
              return (new Long(Long.parseLong(data) - increment)).toString();
           } catch (Exception ex) {
              // Unlike eval, a non-numeric value yields null here, not the input.
              return null; //reverse not possible for 'data'
           }
        }
}
