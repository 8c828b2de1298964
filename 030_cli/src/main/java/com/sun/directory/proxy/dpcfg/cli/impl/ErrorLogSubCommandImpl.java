/*
 * Defines the CLI sub-command for the error log configuration, a single unnamed entity that has no
 * parent. Property definitions and versions come from ErrorLogEntity, and name translation comes
 * from ErrorLogCliEntity.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import com.sun.directory.proxy.dpcfg.cli.BasicEntitySubCommandImpl;
import com.sun.directory.proxy.dpcfg.context.ErrorLogEntity;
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

public class ErrorLogSubCommandImpl implements BasicEntitySubCommandImpl {
    
    public SuitableVersions getSuitableVersions() {
        return (ErrorLogEntity.getSuitableVersions());
    }
    
    public Map getEntityPropertyDefinitions(String serverVersionRef, Set compatFlagsEnabled) {
        return (ErrorLogEntity.getPropertyDefinitionMap(serverVersionRef, compatFlagsEnabled));
    }
    
    public List getCompatDealDefinitions() {
        return (ErrorLogEntity.getCompatDealDefinitions());
    }
    
    /**
     * Builds a new ErrorLogEntity on the context each time; neither the operands nor entityName
     * are read, since only one error log exists.
     */
    public Entity getInstance(DirContext ictx, Iterator operands,
            String entityName) throws 	EntityReadFailureException, NamingException, VersionException {
        
        return ( (Entity) new ErrorLogEntity(ictx));
    }
    
    public String getEntityName() {
        return "error-log";
    }
    
    public String internalNameToExternalName(String propertyName) {
        return ErrorLogCliEntity.internalNameToExternalName(propertyName);
    }
    
    public String externalNameToInternalName(String propertyName) {
        return ErrorLogCliEntity.externalNameToInternalName(propertyName);
    }
    
    public Map getCliPropertyDefinitionMap() {
        return ErrorLogCliEntity.getCliPropertyDefinitionMap();
    }
    
    /**
     * Returns null because the error log has no parent; getParentInstance likewise returns null
     * for any name.
     */
    public String getParentEntityName(){
        return null;
    }
    
    public Entity getParentInstance(DirContext ictx, String name)
            throws  EntityReadFailureException, NamingException, VersionException {
        return null;
    }
    
}
