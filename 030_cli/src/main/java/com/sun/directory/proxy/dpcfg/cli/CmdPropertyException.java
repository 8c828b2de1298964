/*
 * Wraps a PropertyException as a command exception with result code 10. The message comes from the
 * wrapped exception's localized text or from the caller, and getPropertyException returns the
 * original.
 */
package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.proxy.dpcfg.generic.PropertyException;

public class CmdPropertyException
   extends CmdException
{
   private static final long serialVersionUID = -5629834143902578833L;

   private PropertyException propertyException;

   public CmdPropertyException(PropertyException e)
   {
      super(e.getLocalizedMessage(), 10);
      propertyException = e;
   }

   public CmdPropertyException(PropertyException e, String message)
   {
      super(message, 10);
      propertyException = e;
   }

   public PropertyException getPropertyException()
   {
      return propertyException;
   }
}
