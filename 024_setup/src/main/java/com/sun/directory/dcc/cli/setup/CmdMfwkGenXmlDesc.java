package com.sun.directory.dcc.cli.setup;

import java.io.IOException;

/**
 * Command which generates the MFWK deployment descriptor for DS
 * Internal command
 */
class CmdMfwkGenXmlDesc extends CmdMfwkAction
{ 

  public CmdMfwkGenXmlDesc()
  { }


  //__________________________________________________________________________
  // Sub-class redefinable methods
  //__________________________________________________________________________

  @Override
  public String getName()
  {
    return "mfwk-gen-xml-desc";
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
    // Prints the filled descriptor to stdout without writing a file, so it can be redirected;
    // errors go to stderr with code 125.
    int     result;


    // Generate the description
    try
    {

      // This output goes to the stdout.
      System.out.print(mfwkXmlDescString());
      
      result = 0;
    }
    catch (IOException x)
    {
      System.err.println("Unexpected error : " + x.getMessage());
      result = 125;
    }

    return result;
  }


  //__________________________________________________________________________
  // Help
  //__________________________________________________________________________
    
  public String getHelpDescription()
  {
    return "Generate the XML deployment descriptor for registering DS in JESMF";
  }

}
