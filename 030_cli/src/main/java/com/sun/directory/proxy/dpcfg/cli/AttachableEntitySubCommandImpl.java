/*
 * Extends the multi-entity creation delegate with the sub-name used in attach command names and
 * with lookups of the data source pools and data sources defined on the server reached through the
 * given LDAP context.
 */
package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.proxy.dpcfg.generic.VersionException;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public interface AttachableEntitySubCommandImpl extends CreateableMultipleEntitySubCommandImpl {
  public String getSubName();
  public String getDataSourcePoolName();
  public String getDataSourceName();
  public String[] listDataSourcePoolInstances(DirContext ldapContext)
          throws NamingException, VersionException;
  public String[] listDataSourceInstances(DirContext ldapContext)
          throws NamingException, VersionException;
}
