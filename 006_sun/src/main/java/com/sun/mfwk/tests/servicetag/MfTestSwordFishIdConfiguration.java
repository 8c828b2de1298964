/*
 * Runs three lookups against the MfSwordFishIdConfiguration service for code name "ds". Versions
 * 6.0 and 6.1 are expected to resolve and print their release and id, while 6.2 is expected to
 * find nothing. Each test prints its own start, end and pass or fail lines, and a failure neither
 * stops the later tests nor sets an exit status.
 */
package com.sun.mfwk.tests.servicetag;

import com.sun.mfwk.servicetag.MfSwordFishID;
import com.sun.mfwk.servicetag.MfSwordFishIdConfiguration;

public class MfTestSwordFishIdConfiguration {

  public static void main (String[] arg)
  {
	  MfSwordFishIdConfiguration configManager = MfSwordFishIdConfiguration.getService();
	  MfSwordFishID   swId = null;
	  
	  //TEST 1
	  
	  String productCodeName ="ds";
	  String productVersion ="6.0";
	  System.out.println ("TEST 1 starts ................................");
	  // A null result means no entry exists for this code name and version pair, which this test
	  // counts as a failure.
	  swId = configManager.getSwordFishID (productCodeName, productVersion);
	  if ((swId == null) )
	  {
		  System.out.println("Cannot find the SwordFishIds of "+productCodeName+"/"+productVersion);
		  System.out.println("Test Failed");
	  }
	  else
	  {
		  String jesRelease = swId.getReleaseVersion();
		  String  swordFishIds=swId.getSwordFishID();

		  System.out.println("JES Release = "+jesRelease);
		  System.out.println("SwordFishId  = "+swordFishIds );
		  System.out.println("Test Successed");
		  
	  }
	  System.out.println ("TEST 1 ends ................................");
	  
	   
	  //TEST 2
	  System.out.println ("TEST 2 starts ................................");
	  productCodeName ="ds";
	  productVersion ="6.1";
	  // A null result here prints a failure, but a found entry only prints its values, with no
	  // success line.
	  swId = configManager.getSwordFishID (productCodeName, productVersion);
	  if ((swId == null) )
	  {
		  System.out.println("Cannot find the SwordFishIds of "+productCodeName+"/"+productVersion);
		  System.out.println("Test Failed");
	  }
	  else
	  {
		  String jesRelease = swId.getReleaseVersion();
		  String  swordFishIds=swId.getSwordFishID();
		  System.out.println("JES Release = "+jesRelease);
		  System.out.println("SwordFishId  = "+swordFishIds );	  
	  }
	  System.out.println ("TEST 2 ends ................................");
	  //TEST 3
	  System.out.println ("TEST 3 starts ................................");
	  productCodeName ="ds";
	  productVersion ="6.2";
	  swId = configManager.getSwordFishID (productCodeName, productVersion);
	  // The expectation is inverted here: a non-null result for 6.2 counts as a failure, and null
	  // counts as a success.
	  if ((swId != null) )
	  {
		  System.out.println("Find the SwordFishIds of "+productCodeName+"/"+productVersion);
		  System.out.println("Test Failed");
	  }
	  else
	  {
		  System.out.println("Cannot Find the SwordFishIds of "+productCodeName+"/"+productVersion);
		  System.out.println("Test Successed");
	  }
	  System.out.println ("TEST 3 ends ................................");
  }
}
