/*
 * Command exception for a caller-supplied message with the fixed result code 1.
 */
package com.sun.directory.proxy.dpcfg.cli;

public class CmdSyntaxException
   extends CmdException
{
   private static final long serialVersionUID = -4082148616809734561L;
   
   public CmdSyntaxException(String message)
   {
      super(message, 1);
   }
}
