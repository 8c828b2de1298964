package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.SuitableVersions;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Base contract for entity subcommands: entity naming, property definitions, instance lookup and
 * version gating.
 */
public interface BasicEntitySubCommandImpl {
        
  // Pass in the entity name and a set of property names
  public Map getEntityPropertyDefinitions(String entityName, Set propertyNameSet);

  // return the compat deal definitions
  public List getCompatDealDefinitions();

  // return the entity name
  public String getEntityName();

  // return the parent entity name
  public String getParentEntityName();
        
  /**
   * The parent names identify where the entity sits; the last argument is the entity's own name.
   */
  public Entity getInstance(DirContext ldapContext, Iterator parentNames, String entityName) throws
    EntityReadFailureException, NamingException, VersionException;
  public Entity getParentInstance(DirContext ldapContext, String entityName) throws
    EntityReadFailureException, NamingException, VersionException;
  /**
   * These two methods convert between server-side names and the names shown on the command line.
   */
  public String internalNameToExternalName(String intName);
  public String externalNameToInternalName(String extName);

  public Map getCliPropertyDefinitionMap();

  // used to deny a command on particular server versions
  public SuitableVersions getSuitableVersions();
}
