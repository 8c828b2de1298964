/*
 * Command exception whose message and result code both come from the caller unchanged.
 */
package com.sun.directory.proxy.dpcfg.cli;

public class CmdOperationalException
   extends CmdException
{
   private static final long serialVersionUID = 4401546099380319934L;

   public CmdOperationalException(String message, int resultCode)
   {
      super(message, resultCode);
   }
}
