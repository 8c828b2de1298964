/*
 * Undoes DSCC initialization by running three embedded commands in a fixed order: cacao-unreg,
 * ads-delete and war-delete. Each step runs only if the previous one returned 0, and the first
 * nonzero code is returned. Lines of asterisks separate the output of the steps.
 */
package com.sun.directory.dcc.cli.setup;

import com.sun.directory.clip.ClipParser;

/**
 * Macro command which "dismantle" the DCC's service, ie invokes in sequence 
 * the "cacao-unreg", "ads-delete" and "war-delete" commands.
 */
class CmdDismantle extends CmdBase
{ 

  /**
   * The embedded commands are built once here so that both doPerform and getHelpDescription use
   * the same instances; only --norestart, with its alias -t, is registered on this command itself.
   */
  public CmdDismantle()
  {
    // CmdCacaoUnreg
    _cacaoUnreg = new CmdCacaoUnreg();

    // CmdAdsDelete
    _adsDelete = new CmdAdsDelete();

    // CmdWarDelete
    _warDelete = new CmdWarDelete();

    // Options

    registerBooleanOption("--norestart", false);
    
    registerAliasOption("-t", "--norestart");
  }

    
  //__________________________________________________________________________
  // Sub-class redefinable methods
  //__________________________________________________________________________

  @Override
  public String getName()
  {
    return "dismantle";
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
    getBooleanOptionArg("--norestart");

    System.out.println("***");

    // The chain stops at the first failure: if cacao-unreg returns nonzero, ads-delete and
    // war-delete are skipped and that code is returned unchanged.
    int result = _cacaoUnreg.perform(p, verbose);
    
    if (result == 0)
    {
      System.out.println("***");
      result = _adsDelete.perform(p, verbose, noInter);
    }

    if (result == 0)
    {
      System.out.println("***");
      result = _warDelete.perform(p, verbose);
    }

    // The closing separator is printed whether or not a step failed.
    System.out.println("***");
    
    return result;
  }
  
  
  //__________________________________________________________________________
  // to hold the embedded commands
  //__________________________________________________________________________

  CmdCacaoUnreg _cacaoUnreg;
  CmdAdsDelete  _adsDelete;
  CmdWarDelete  _warDelete;


  //__________________________________________________________________________
  // Help
  //__________________________________________________________________________
  
  public String getHelpDescription()
  {
    // The help text is built from the embedded commands' own names, so it follows any change to
    // them.
    return "Undo DSCC initialization by performing " 
      + _cacaoUnreg.getName() + ", "
      + _adsDelete.getName() 
      + " and "
      + _warDelete.getName();
  }

  @Override
  protected String getOptionHelpDescription(String optionName)
  {
    String result;

    // Only --norestart gets a description here; every other option falls back to the base class
    // text.
    if (optionName.equals("--norestart"))
      result = "Do not attempt to start Cacao";
    else
      result = super.getOptionHelpDescription(optionName);

    return result;
  }

}
