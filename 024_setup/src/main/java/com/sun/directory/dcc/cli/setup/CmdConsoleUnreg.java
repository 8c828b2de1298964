package com.sun.directory.dcc.cli.setup;

import com.sun.directory.clip.ClipParser;

import java.io.IOException;

/**
 * Command which unregisters DCC from Sun Java(TM) Web Console application
 * registration framework.
 * This is an internal command, not for human user.
 */
class CmdConsoleUnreg extends CmdConsoleAction
{ 

  public CmdConsoleUnreg()
  {
    registerBooleanOption("--norestart", false);
    registerBooleanOption("--skip-next", false, true);

    registerAliasOption("-t", "--norestart");
  }

  /**
   * Entry used by macro commands; only these three options are set before the run.
   */
  public int perform(ClipParser p,
		     boolean verbose, boolean noInter, boolean noRestart)
  {
    setClipParser(p);

    putBooleanOptionArg("--verbose", verbose);
    putBooleanOptionArg("--no-inter", noInter);
    putBooleanOptionArg("--norestart", noRestart);

    return doPerform();
  }


  //__________________________________________________________________________
  // Sub-class redefinable methods
  //__________________________________________________________________________

  @Override
  public String getName()
  {
    return "console-unreg";
  }

  public boolean isHidden()
  {
    return true;
  }

  //__________________________________________________________________________
  // Low-level work functions
  //__________________________________________________________________________


  @Override
  protected int doPerform()
  {
    CmdConsoleStatus  statusCmd = new CmdConsoleStatus();
    // 30 from performSkipping means the step is skipped and counts as success; any other nonzero
    // code is returned unchanged.
    int result = performSkipping();

    if (result == 30)
      result = 0;
    else if (result == 0)
    {
      statusCmd = new CmdConsoleStatus();
      // Silent status probe. Only a partial (23) or full (24) registration leads to smreg
      // removals; 21 and 22 are success, and other codes pass through.
      int statusResult = statusCmd.perform(getClipParser(), false, true);
	  
      switch (statusResult)
      {
        case 22:
          System.out.println("DSCC Application is not registered in " +
		"Sun Java(TM) Web Console");
          result = 0;
          break;
        case 21:
          // That's OK when we just remove files :o)
          System.out.println("DSCC Application is " +
	        "not installed (thus not registered)");
		
          result = 0;
          break;
        case 23:
        case 24:
          result = performUnregister();
          break;
        default:
          result = statusResult;
      }
    }

    return result;
  }

  
  /**
   * Each step runs only if every earlier one returned 0, so the first failure skips the rest,
   * including the restart.
   */
  protected int performUnregister()
  {
    StringBuffer listAppOutput = new StringBuffer();
    StringBuffer listLibOutput = new StringBuffer();
    int          smRegExitCode;

    System.out.println("Unregistering DSCC Application" + 
	  " from Sun Java(TM) Web Console...");
        
    // check installation
    
    int result = 0;
    
    if (result == 0)
      result = performCheckInstallation(false);

    
    // Stop application server
    
    if (result == 0)
      result = performLockhartStop();
    
    // Needed data as input for next steps		
	
    if (result == 0)
    {
      try
      {
        smRegExitCode = execSmReg("list", "-a", listAppOutput);
        
        if (smRegExitCode == 0)
          smRegExitCode = execSmReg("list", "-l", listLibOutput);
        
        result = (smRegExitCode == 0) ? 0 : 125;
      }
      catch (IOException x)
      {
        result = 125;
      }
    }

    if (result == 0)
      System.out.println("Unregistration is on-going. Please wait...");

    /*
  	 * Check if support libraries must be unregistered
  	 * (check them even if libraries are packaged with the application)
  	 */
    
    // Unregister dependencies of application which are after DCC jar
    
    if (result == 0)
    {
      String jarFiles[];
      
      // Jars listed after the application jar are removed first, then those before it, then the
      // application, the reverse of the registration order.
      jarFiles = getArgListForSmUnreg(false);
      
      {
        for (int i = 0; i < jarFiles.length; i++)
        {
          // Only jars found in the earlier listing are removed, so a partial registration does not
          // cause removals that fail.
          if (isJarDisplayed(jarFiles[i], getModuleId(), listLibOutput, false))
          {
            String[] args = { getSmRegPath(), "remove", "-l", "-s", getModuleId(), 
            jarFiles[i] };
            result = performExec(args);
          }
        }
      }
    }
    
    // Unregister dependencies of application which are before DCC jar
    
    if (result == 0)
    {
      String jarFiles[];
      
      jarFiles = getArgListForSmUnreg(true);
      
      {
        for (int i = 0; i < jarFiles.length; i++)
        {
          String moduleId = getModuleId();
          
          if (isJarDisplayed(jarFiles[i], moduleId, listLibOutput, false))
          {         
            String[] args = { getSmRegPath(), "remove", "-l", "-s", moduleId, 
            jarFiles[i] };
            // result is overwritten on each pass, so a failure in an earlier pass is lost if a
            // later jar succeeds.
            result = performExec(args);
          }
        }
      }
    }
    
    // Unregister application itself
    
    if (result == 0)
    {
      if (isAppDisplayed(listAppOutput, false))
      {
        String[] args = { getSmRegPath(), "remove", "-a", getModuleId() }; 
        result = performExec(args);
      }
    }
    
    // remove deployment properties
    
    if (result == 0)
    {
      String propValues[] = getPropListForSmReg();
    
      // Entries come in name/value pairs; only the names at even indexes are removed, and an odd
      // trailing entry is ignored.
      for (int i = 0; (i + 1) < propValues.length; i += 2)
      {
        String[] args = { getSmRegPath(), "remove", "-p", 
                        propValues[i] };
        result = performExec(args);
      }
    } 
    

    // ... and the parent folder
    //
    // !!! ATTENTION !!!
    // If performRemoveParentFolderForADS cannot delete that folder, 
    // its result is an error code ...
    // (because smreg fails its initialization without users folder)
    // but ...
    // Error code must not be propagated
    // So here the error code is explicitely ignored.

    if (result == 0)
    {
      result = performRemoveParentFolderForADS();
      // The folder removal result is dropped on purpose, as explained above.
      result = 0;
    }
    
    if (result == 0)
      System.out.println("DSCC Application has been unregistered from " +
       "Sun Java(TM) Web Console");
    else
      System.out.println("Unregistration of DSCC application" +
       " failed");


    // Start application server
    
    if (result == 0)
      result = performLockhartStart();

    return result;
  }


  //__________________________________________________________________________
  // Help
  //__________________________________________________________________________
  
  public String getHelpDescription()
  {
    return "Unregister DSCC Application from Sun Java(TM) Web Console";
  }

}
