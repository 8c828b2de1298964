/*
 * Wraps a VersionException as a command exception with result code 8. It keeps the original for
 * callers and builds a localized message naming the host and port.
 */
package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.proxy.dpcfg.generic.VersionException;

public class CmdVersionException
   extends CmdException
{
   private VersionException versionException;
   
   public CmdVersionException(VersionException e, String host, String port)
   {
      super(getVersionExceptionMessage(e, host, port),
            8);
      versionException = e;
   }
   
   public VersionException getVersionException()
   {
      return versionException;
   }
   
   private static String getVersionExceptionMessage(VersionException ve,
                                                    String host, String port)
   {
      // Ids 1 to 3 and any unlisted id give the incompatible-version message; only id 4 gives the
      // not-dps-server message.
      switch (ve.getExceptionId()) {
         case 1:
         case 2:
         case 3:
            return I18N.getString("version-exception-incompatible", host, port);
            
         case 4:
            return I18N.getString("version-exception-not-dps-server", host, port);
            
         default:
            return I18N.getString("version-exception-incompatible", host, port);
      }
   }
}
