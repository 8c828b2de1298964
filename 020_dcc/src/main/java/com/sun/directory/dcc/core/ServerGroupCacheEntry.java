/*
 * A read-only view of a named server group with a description and a set of members. The constants
 * give the property keys for the name, the description and each member.
 */
package com.sun.directory.dcc.core;

import java.util.Set;

public interface ServerGroupCacheEntry {
  
  public final static String PROPERTY_NAME = "servergroup-name";
  public final static String PROPERTY_DESCRIPTION = "servergroup-description";
  public final static String PROPERTY_MEMBER = "servergroup-member";
  
  public String getName();
  public String getDescription();
  
  /**
   * @return The members of this server group
   */
  public Set getMembers();
  
}
