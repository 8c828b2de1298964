/*
 * Checks that MfStClassLoader.getStClassLoader runs without throwing, and prints the stack trace
 * and a message otherwise.
 */
package com.sun.mfwk.tests.servicetag;

import com.sun.mfwk.servicetag.MfStClassLoader;

public class MfTestStClassLoader {

  public static void main (String[] arg)
  { 
	  MfStClassLoader stClassLoader =null;
	  try {
	  stClassLoader = MfStClassLoader.getStClassLoader();
	  } catch (Exception ex){ 
		  ex.printStackTrace();
		  System.out.println("Cannot get the ST Class Loader"); 
	  }
  }
}
