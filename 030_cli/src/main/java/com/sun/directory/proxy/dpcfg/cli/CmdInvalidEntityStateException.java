/*
 * Command exception for a caller-supplied message with the fixed result code 6.
 */
package com.sun.directory.proxy.dpcfg.cli;

public class CmdInvalidEntityStateException
   extends CmdException
{   
   public CmdInvalidEntityStateException(String message)
   {
      super(message, 6);
   }

}
