/*
 * Reports whether DS is registered in JESMF. It checks that cacaoadm and mfwksetup exist, and for
 * zip installs it also checks that Cacao is configured. It then looks for both module names in the
 * registered-module listing. Result codes are 20 for missing tools, 22 for not registered or not
 * configured, 24 for registered, 25 when cacaoadm exits with 13, and 125 for other failures. The
 * code is printed unless silent, and it is returned. CmdMfwkReg drives its own steps from this
 * code.
 */
package com.sun.directory.dcc.cli.setup;

import com.sun.directory.clip.ClipParser;

import java.io.IOException;

/**
 * Command which displays the status of DS in the JESMF subsystem of Cacao.
 */
class CmdMfwkStatus extends CmdMfwkAction
{ 

  public CmdMfwkStatus()
  {  }
  
  /**
   * Silent mode forces verbose off, so no file-check details are printed either.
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
    return "mfwk-status";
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
    int             result = 0;
    StringBuffer    listModuleOutput = new StringBuffer();
    IOException     iox = null;
    
    // Both tools are checked separately so the message for code 20 can name each missing one.
    boolean cacaoAdmIsPresent = isFilePresent(getCacaoAdmPath(), isVerboseOn());
    boolean mfwkSetupIsPresent =
      isFilePresent(getMfwkSetupPath(), isVerboseOn());
    
    if (!cacaoAdmIsPresent || !mfwkSetupIsPresent) 
      result = 20;
    else
      {
        boolean configuredIsPresent;
        // the JESMF core is registered only if unzip install
        if (isZipInstall())
          configuredIsPresent = isFilePresent(getCacaoConfiguredPath(), isVerboseOn());
        else
          configuredIsPresent = true;

        // A zip install without the configured marker is reported as 22 without running cacaoadm;
        // CmdMfwkReg reacts to 22 by configuring Cacao first.
        if (!configuredIsPresent)
          result = 22;
        else
          {
            try
              {
                int cacaoAdmExitCode =
                  execCacaoAdm("list-modules", "-r", listModuleOutput);
		
                // cacaoadm exit code 13 maps to 25, whose message asks the user to log in as root
                // and retry; any other nonzero exit gives 125.
                if (cacaoAdmExitCode == 13)
                  result = 25;
                else if (cacaoAdmExitCode != 0) 
                  result = 125;
                else if (mfwkIsDisplayed(listModuleOutput) &&
                         dsIsDisplayed(listModuleOutput))
                  result = 24;
                else
                  result = 22;
              } 
            catch (IOException x)
              {
                iox = x;
                result = 125;
              } 
          }
      }
    
    if (!getBooleanOptionArg("--silent"))
    {
      switch (result)
        {
        case 20:
          if (!cacaoAdmIsPresent) 
            System.out.println("Installation is incomplete : Cacao is missing !");
          if (!mfwkSetupIsPresent)
            System.out.println("Installation is incomplete : JESMF is missing !");
          break;
        case 22:
          System.out.println("DS is not registered in JESMF");
          break;
        case 24:
          System.out.println("DS is registered in JESMF");
          break;
        case 25:
          System.out.println("Cannot determine status of DS registration. " +
                             "Log as root and try again.");
          break;
        // The default branch covers 125; the exception details exist only when cacaoadm could not
        // be run at all.
        default:
          System.out.println("Cannot determine status of DS registration" +
                             " because of an unexpected error");
          if (iox != null)
          {
            if (iox.getMessage() != null)
              System.err.println("Unexpected error : " + iox.getMessage());
            if (isVerboseOn())
              iox.printStackTrace();
          }
          break;
        } 
    }
 
    return result;
  }
  
  
  //__________________________________________________________________________
  // Help
  //__________________________________________________________________________
    
  public String getHelpDescription()
  {
    return "Displays status of DS registration in JESMF";
  }

}
