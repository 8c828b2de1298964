/*
 * Reports whether the DSCC application is registered in the web console. It first checks that the
 * smreg tool, the web server and the application jar exist. It then lists the registered
 * applications and libraries through smreg and counts how many of the expected entries appear. The
 * outcome is a numeric code: 21 not installed, 22 not registered, 23 partially registered, 24
 * registered, 125 error. The code is printed as a message unless silent mode is on, and it is
 * returned. CmdConsoleUnreg calls perform with silent set and switches on that code to decide
 * whether to unregister.
 */
package com.sun.directory.dcc.cli.setup;

import com.sun.directory.clip.ClipParser;

import java.io.IOException;

/**
 * Command which displays the status of DCC application registration in SMC.
 */
class CmdConsoleStatus extends CmdConsoleAction
{ 

  public CmdConsoleStatus()
  {}

  /**
   * Stores the arguments as option values before running doPerform; verbose is forced off whenever
   * silent is set, so a silent run prints no file-check details either.
   */
  public int perform(ClipParser p,
		     boolean verbose, boolean silent)
  {
    setClipParser(p);

    putBooleanOptionArg("--silent", silent);
    putBooleanOptionArg("--verbose", verbose && !silent);

    return doPerform();
  }


  //__________________________________________________________________________
  // Sub-class redefinable methods
  //__________________________________________________________________________

  @Override
  public String getName()
  {
    return "console-status";
  }


  //__________________________________________________________________________
  // Low-level work functions
  //__________________________________________________________________________


  // Check if sm* tools are installed

  @Override
  protected int doPerform()
  {
    int result = 0;

    // All three presence checks run before the decision, so the branch below can tell a missing
    // console from a missing jar: for example, smreg missing with the jar present gives 20, and
    // the jar missing gives 21.
    boolean smRegIsPresent = isFilePresent(getSmRegPath(), isVerboseOn());
    boolean smcWebServerIsPresent
      = isFilePresent(getSmcWebServerPath(), isVerboseOn());
    boolean dccAppJarIsPresent = isFilePresent(getAppPath(), isVerboseOn());
	
    // If something is missing don't go on
	
    if (smRegIsPresent && smcWebServerIsPresent && dccAppJarIsPresent)
      result = performCheckSmRegOutput();
    else if (dccAppJarIsPresent) 
      result = 20;
    else
      result = 21;
    
    // The switch covers codes 20 to 24; any other value, in practice 125, falls to the
    // unexpected-error message.
    if (!getBooleanOptionArg("--silent"))
    {
      switch (result)
      {
        case 20:
          System.out.println("Sun Java (TM) Web Console is not " +
          "installed");
          break;
        case 21:
          System.out.println("DSCC Application is not installed");
          break;
        case 22:
          System.out.println("DSCC Application is not registered in " +
		"Sun Java (TM) Web Console");
          break;
        case 23:
          System.out.println("DSCC Application is partially " +
		"registered in Sun Java (TM) Web Console");
          System.out.println("This is unsafe ! Run the following commands:");
          System.out.println("\t" + getClipParser().getCommandName() +
		" console-unreg");
          System.out.println("\t" + getClipParser().getCommandName() +
		" console-reg");
          break;
        case 24:
          System.out.println("DSCC Application is registered in " +
		"Sun Java (TM) Web Console");
          break;
	    default:
          System.out.println("Cannot determine status of " +
		"DSCC Application because of an unexpected error");
          break;
      } 
    }
		
    // A missing web console is reported as a missing application
    if (result == 20) 
      result = 21;
		
    return result;
  }

  
  /**
   * Counts the expected entries found in the smreg listings: one for the application plus one per
   * jar returned for before and for after the DCC jar. For example, with 2 jars before and 1
   * after, expectedCount is 4; finding 0 gives 22, finding 4 gives 24, and finding 2 gives 23.
   */
  protected int performCheckSmRegOutput()
  {
    int result;

    try
    {
      int smRegExitCode;
        
      StringBuffer listAppOutput = new StringBuffer();
      StringBuffer listLibOutput = new StringBuffer();
 

      // Needed data as input for next steps		
	  
      smRegExitCode = execSmReg("list", "-a", listAppOutput);
        
      if (smRegExitCode == 0)
        smRegExitCode = execSmReg("list", "-l", listLibOutput);
        
	  // The library listing runs only if the application listing succeeded; a nonzero exit from
	  // either gives 125 and skips the counting.
	  result = (smRegExitCode == 0) ? 0 : 125;
		
      if (result == 0)
      {
        int displayedCount = 0;
        int expectedCount = 1;
        String jarFiles[];

	    // Check application
		    
        if (isAppDisplayed(listAppOutput, isVerboseOn()))
          displayedCount++;
		    
        // Check dependencies of application which are before DCC jar
	    jarFiles = getArgListForSmUnreg(true);
        expectedCount += jarFiles.length;
        for (int i = 0; i < jarFiles.length; i ++)
          if (isJarDisplayed(jarFiles[i], getModuleId(), listLibOutput, 
		    isVerboseOn()))
	        displayedCount ++;
		
	    // Check dependencies of application which are after DCC jar
	    jarFiles = getArgListForSmUnreg(false);
        expectedCount += jarFiles.length;
        for (int i = 0; i < jarFiles.length; i ++)
          if (isJarDisplayed(jarFiles[i], getModuleId(), listLibOutput,
		    isVerboseOn()))
	        displayedCount ++;
 
	    // Zero found means not registered at all, all found means fully registered, and anything
	    // in between is the partial case that tells the user to unregister and register again.
	    if (displayedCount == 0)
          result = 22;
        else if (displayedCount == expectedCount)
          result = 24;
        else
          result = 23;

      }

    }
    catch (IOException e)
    {
      // An I/O failure while running smreg is reported as 125, which doPerform prints as an
      // unexpected error.
      e.printStackTrace();
      result = 125;
    }

    return result;

  }


  //__________________________________________________________________________
  // Help
  //__________________________________________________________________________

  public String getHelpDescription()
  {
    return "Display status of DSCC application registration in "
      + "Sun Java(TM) Web Console";
  }

}
