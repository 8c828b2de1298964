/*
 * Registers DS in JESMF. doPerform first runs CmdMfwkStatus silently and acts on its code: 21 and
 * 24 only print a message, 22 configures and registers, and any other code is returned as is. For
 * zip installs without the configured marker, Cacao is configured first. Registration then
 * generates the DS descriptor and initializes JESMF. It registers the core and DS modules in Cacao
 * when they are not listed, deploys them if Cacao is running, and starts Cacao unless --norestart
 * is set. The temporary descriptor is then deleted.
 */
package com.sun.directory.dcc.cli.setup;

import com.sun.directory.clip.ClipParser;

import java.io.File;
import java.io.IOException;

/**
 * Command which registers DS in the JESMF subsystem of Cacao.
 */
class CmdMfwkReg extends CmdMfwkAction
{ 

  public CmdMfwkReg()
  {
    // Options

    registerBooleanOption("--norestart", false);
    
    registerAliasOption("-t", "--norestart");
  }


  public int perform(ClipParser p,
		     boolean verbose, boolean noRestart)
  {
    setClipParser(p);

    // Option arguments
    
    putBooleanOptionArg("--verbose", verbose);
    putBooleanOptionArg("--norestart", noRestart);
    
    return doPerform();
  }

  
  //__________________________________________________________________________
  // Sub-class redefinable methods
  //__________________________________________________________________________

  @Override
  public String getName()
  {
    return "mfwk-reg";
  }


  //__________________________________________________________________________
  // Low-level work functions
  //__________________________________________________________________________


  @Override
  protected int doPerform()
  {

    CmdMfwkStatus statusCmd = new CmdMfwkStatus();
    // The status check runs silent and non-verbose so that only this command's messages are
    // printed.
    int statusResult = statusCmd.perform(getClipParser(), false, true);
    int result;

    switch (statusResult)
      {
      // A missing DS install is treated as success, so callers chaining commands are not stopped
      // by it.
      case 21:
	System.out.println("DS software is not installed.");
	System.out.println("So DS cannot be registered in JESMF.");
	result = 0;
	break;
      case 22:
	result = performConfigureAndRegister();
	break;
      case 24:
	System.out.println("DS is already registered in JESMF");
	result = 0;
	break;
      default:
	result = statusResult;
      }


    return result;
  }


  protected int performConfigureAndRegister()
  {
    boolean isConfigured;
    int result;

    // the JESMF core is registered only if unzip install,
    // so it must be configured also ...
    if (isZipInstall())
      isConfigured = isFilePresent(getCacaoConfiguredPath(), isVerboseOn());
    else
        isConfigured = true;

    // Configuration is needed only for a zip install whose configured marker file is absent; other
    // installs go straight to registration.
    if (!isConfigured)
      result = performConfigure();
    else
      result = 0;

    if (result == 0)
      result = performRegister();

    return result;

  }


  protected int performRegister()
  {
    IOException iox = null;
    int result;
    File mfwkDSDescFile = null;
    
    try
    {
      int exitCode;
        
      StringBuffer statusOutput = new StringBuffer();
      StringBuffer listModuleOutput = new StringBuffer();

      mfwkDSDescFile = generateMfwkDesc();
	  
      // Initialize MFWK
      System.out.println("Initializing JESMF...");
      exitCode = execMfwkSetup("-i", "-N");
        
      // Register the JESMF module in Cacao when necessary
      exitCode = execCacaoAdm("list-modules", "-r", listModuleOutput);
      // The JESMF core is registered in Cacao only for zip installs, and only when the
      // registered-module listing does not already name it.
      if (exitCode == 0 && isZipInstall() && !mfwkIsDisplayed(listModuleOutput))
	{
	  System.out.println("Registering JESMF in Cacao...");
	  exitCode = execCacaoAdm("register-module", getMfwkCoreXmlTmplPath());
	}

      // Register the DS module in JESMF when necessary
      if (exitCode == 0 && !dsIsDisplayed(listModuleOutput))
        {
	  System.out.println("Registering DS in JESMF...");
          // Whether DS needs registering is judged from the same listing taken before the core
          // registration.
          exitCode = execCacaoAdm("register-module", mfwkDSDescFile.getPath());	
        }
   

      // Check Cacao status
      if (exitCode == 0)
        {
	  System.out.println("Checking Cacao status...");
	  // The status output is kept for two later decisions: whether to deploy and whether to start
	  // Cacao.
	  exitCode = execCacaoAdm("status", null, statusOutput);
        }
        

      // (Optionally) Deploy the JESMF module
      boolean doDeployMfwkCore = false;
      boolean doDeployMfwkDS = false;
      // A fresh buffer keeps the deployed-module listing (no -r flag) apart from the
      // registered-module listing used above.
      listModuleOutput = new StringBuffer();

      // Deployment is attempted only when Cacao is running; if it is stopped, both flags stay
      // false, both deploys are skipped, and Cacao is started below unless --norestart is set.
      if (exitCode == 0 && cacaoIsStarted(statusOutput))
      {
        exitCode = execCacaoAdm("list-modules", "", listModuleOutput);
        doDeployMfwkCore = !mfwkIsDisplayed(listModuleOutput);
        doDeployMfwkDS = !dsIsDisplayed(listModuleOutput);
      }

      // Deploy the JESMF Core if needed
 
      if (exitCode == 0 && doDeployMfwkCore)
      {
	System.out.println("Deploying JESMF in Cacao...");
        exitCode = execCacaoAdm("deploy", getMfwkCoreXmlTmplPath());
      }
 
      // Deploy the DS module in JESMF when necessary

      if (exitCode == 0 && doDeployMfwkDS)
      {
	System.out.println("Deploying DS in JESMF...");
        exitCode = execCacaoAdm("deploy", mfwkDSDescFile.getPath());
      }
     
      // Start Cacao

      if (exitCode == 0)
        {
          if (!cacaoIsStarted(statusOutput) && !getBooleanOptionArg("--norestart"))
            {
	      System.out.println("Starting Cacao...");
              exitCode = execCacaoAdm("start", null, null);
            }
        }
	    
      // Any nonzero exit code from the steps above collapses to 125.
      result = (exitCode == 0) ? 0 : 125;
    }
    catch (IOException e)
    {
      iox = e;
      result = 125;
    }

    // The temporary descriptor is removed on both the success and the failure path, whenever it
    // was created.
    if (mfwkDSDescFile != null) 
      removeMfwkDesc(mfwkDSDescFile);

    if (result == 0)
      System.out.println("DS has been successfully registered in JESMF.");
    else
      {
	System.err.println("Failed to register DS in JESMF.");
	if (iox != null)
	  {
	    if (iox.getMessage() != null)
	      System.err.println("Unexpected error : " + iox.getMessage());
	    // The stack trace is shown only in verbose mode; the message alone is printed otherwise.
	    if (isVerboseOn())
	      iox.printStackTrace();
	  }
      }
    
    return result;

  }


  //__________________________________________________________________________
  // Help
  //__________________________________________________________________________

  public String getHelpDescription()
  {
    return "Register DS in JESMF";
  }

}
