/*
 * Initializes DSCC by running three embedded commands in order: cacao-reg, ads-create and
 * war-create. Each step runs only when the previous one returned 0. The options read from the
 * parser are forwarded to the steps that take them, and the first nonzero code is returned.
 */
package com.sun.directory.dcc.cli.setup;

import com.sun.directory.clip.ClipParser;

/**
 * Macro command which "initialize" the DCC's service, ie invokes in sequence 
 * the "cacao-reg", "ads-create" and "war-create" commands.
 */
class CmdInitialize extends CmdBase
{ 

  /**
   * Registers --norestart (alias -t) and the value-taking --pwd-file (alias -w) on top of the base
   * options; the embedded commands are created once and reused for help text.
   */
  public CmdInitialize()
  {
    // CmdCacaoReg
    _cacaoReg = new CmdCacaoReg();

    // CmdAdsCreate
    _adsCreate = new CmdAdsCreate();

    // CmdWarCreate
    _warCreate = new CmdWarCreate();

    // Options

    registerBooleanOption("--norestart", false);
    registerRegularOption("--pwd-file", false);
    
    registerAliasOption("-t", "--norestart");
    registerAliasOption("-w", "--pwd-file");
  }

    
  //__________________________________________________________________________
  // Sub-class redefinable methods
  //__________________________________________________________________________

  @Override
  public String getName()
  {
    return "initialize";
  }

  
  //__________________________________________________________________________
  // Low-level work functions
  //__________________________________________________________________________


  @Override
  protected int doPerform()
  {
    ClipParser p = getClipParser();

    // Option arguments

    boolean verbose = getBooleanOptionArg("--verbose");
    boolean noInter = getBooleanOptionArg("--no-inter");
    boolean noRestart = getBooleanOptionArg("--norestart");
    String pwdFile = getRegularOptionArg("--pwd-file");
 
    System.out.println("***");

    // Only cacao-reg receives the no-restart choice; its last argument is always false from this
    // macro command.
    int result = 
      _cacaoReg.perform(p, verbose, noRestart, false);
    
    if (result == 0)
    {
      System.out.println("***");
      // The password file value is forwarded only to ads-create, along with the non-interactive
      // flag.
      result = _adsCreate.perform(p, verbose, noInter, pwdFile);
    }

    if (result == 0)
    {
      System.out.println("***");
      // Reached only if both cacao-reg and ads-create returned 0.
      result = _warCreate.perform(p, verbose, true);
    }

    System.out.println("***");
    
    return result;
  }
  
  
  //__________________________________________________________________________
  // to hold the embedded commands
  //__________________________________________________________________________

  CmdCacaoReg  _cacaoReg;
  CmdAdsCreate _adsCreate;
  CmdWarCreate _warCreate;


  //__________________________________________________________________________
  // Help
  //__________________________________________________________________________
  
  public String getHelpDescription()
  {
    return "Initialize DSCC by performing " 
      + _cacaoReg.getName() + ", "
      + _adsCreate.getName() 
      + " and "
      + _warCreate.getName();
  }

  /**
   * Supplies help text only for --norestart and defers to the base class for all other options.
   */
  @Override
  protected String getOptionHelpDescription(String optionName)
  {
    String result;

    if (optionName.equals("--norestart"))
      result = "Do not attempt to start Cacao";
    else
      result = super.getOptionHelpDescription(optionName);

    return result;
  }

}
