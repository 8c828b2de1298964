/*
 * Declares a compatibility action that is run against an entity through a directory context.
 */
package com.sun.directory.proxy.dpcfg.generic;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 *  Compatibility Deal
 */
public interface CompatDeal {

  public void execute(Entity entity, DirContext ctx) 
      throws NamingException, VersionException;
}
