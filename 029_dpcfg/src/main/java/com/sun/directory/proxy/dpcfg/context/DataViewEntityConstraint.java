/*
 * Validates a data view entity's routing-related properties against the server's data-view
 * automatic routing mode. An instance is created by one of three factories with a fixed condition
 * type. check() reads the server entity and applies only its own rule, and only when the server
 * mode equals that type; in any other mode it passes. Automatic mode forbids modifying
 * alternate-search-base-dn and excluded-subtrees. Limited mode forbids the former and requires
 * excluded subtrees under base-dn. Manual mode requires that, and also base-dn under each
 * alternate search base. Failures from separate checks are chained with append into one exception.
 */
package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.common.DN;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.I18N;
import com.sun.directory.proxy.dpcfg.generic.EntityConstraint;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.Iterator;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class DataViewEntityConstraint implements EntityConstraint
{
    private static final String ALTERNATE_SEARCH_BASE_PROP = "alternate-search-base-dn";
    private static final String EXCLUDED_SUBTREES_PROP = "excluded-subtrees";
    private static final String BASE_DN_PROP = "base-dn";

    /**
     * Condition types; only these three values can reach the private constructor, through the
     * factory methods.
     */
    public static final int AUTOMATIC = 0;
    public static final int LIMITED = 1;
    public static final int MANUAL = 2;

    private int conditionType;

    public static DataViewEntityConstraint createAutomaticRoutingConstraint()
    {
        return new DataViewEntityConstraint(AUTOMATIC);
    }
    
    public static DataViewEntityConstraint createLimitedRoutingConstraint()
    {
        return new DataViewEntityConstraint(LIMITED);
    }
    
    public static DataViewEntityConstraint createManualRoutingConstraint()
    {
        return new DataViewEntityConstraint(MANUAL);
    }
    
    private DataViewEntityConstraint(int conditionType)
    {
        this.conditionType = conditionType;
    }
    
    public int getConditionType()
    {
        return conditionType;
    }
    
    /**
     * A failed read of the server entity is reported as a dependency exception with a read-failure
     * message, so the entity is rejected rather than left unchecked.
     */
    public void check(Entity entity, DirContext dirContext)  
    throws
        NamingException, 
        EntityPropertyDependencyException,
        VersionException
    {   
        ServerEntity server;
        try
        {
            server = new ServerEntity(dirContext);
        } 
        catch (EntityReadFailureException e)
        {
            String msg = I18N.getString("data-view-dependency-read-failure-description");
            throw new EntityPropertyDependencyException(this, entity, msg);
        }
        
        ServerEntity.DataViewAutomaticRoutingMode mode = server.getDataViewAutomaticRoutingMode();
        
        // MANUAL is handled by the default branch.
        switch(conditionType)
        {
            case AUTOMATIC:
                if (mode == ServerEntity.DataViewAutomaticRoutingMode.AUTOMATIC)
                    checkAutomaticRouting(entity);
                break;
            case LIMITED:
                if (mode == ServerEntity.DataViewAutomaticRoutingMode.LIMITED)
                    checkLimitedRouting(entity);
                break;
                
            default: 
                if (mode == ServerEntity.DataViewAutomaticRoutingMode.MANUAL)
                    checkManualRouting(entity);
                break;
        }
    }
    
    /**
     * Both properties are tested before throwing, so one exception can report both: the first
     * becomes the head and the second is appended to it.
     */
    private void checkAutomaticRouting(Entity entity) 
    throws EntityPropertyDependencyException
    {
        EntityPropertyDependencyException exception = null;
        if (entity.isPropertyModified(ALTERNATE_SEARCH_BASE_PROP))
        {
            String msg = I18N.getString("data-view-dependency-automatic-description", ALTERNATE_SEARCH_BASE_PROP);
            exception = new EntityPropertyDependencyException(this, entity, msg);
        }
        if (entity.isPropertyModified(EXCLUDED_SUBTREES_PROP))
        {
            String msg = I18N.getString("data-view-dependency-automatic-description", EXCLUDED_SUBTREES_PROP);
            EntityPropertyDependencyException tmp = new EntityPropertyDependencyException(this, entity, msg);
            if (exception == null)
                exception = tmp;
            else
                exception.append(tmp);
        }
        
        if (exception != null)
            throw exception;
    }
    
    /**
     * Combines the alternate-search-base modification error with any excluded-subtree error into
     * one exception, with the modification error first.
     */
    private void checkLimitedRouting(Entity entity) 
    throws EntityPropertyDependencyException
    {
        EntityPropertyDependencyException exception = null;
        
        if (entity.isPropertyModified(ALTERNATE_SEARCH_BASE_PROP))
        {
            String msg = I18N.getString("data-view-dependency-limited-description1", ALTERNATE_SEARCH_BASE_PROP);
            exception = new EntityPropertyDependencyException(this, entity, msg);
        }
        
        try
        {
            // check excluded subtree to make sure they are descendant of base-dn
            checkExcludedSubtrees(entity, "data-view-dependency-limited-description2");
        }
        catch (EntityPropertyDependencyException e)
        {
            if (exception == null)
                exception = e;
            else
                exception.append(e);
        }
        
        if (exception != null)
            throw exception;
    }
    
    /**
     * Both checks always run, so errors from each are reported together; neither property is
     * blocked from modification in this mode.
     */
    private void checkManualRouting(Entity entity) 
    throws EntityPropertyDependencyException
    {
        // change allowed for all fields will do some light checking
        // base-dn is a superior of all excluded-subtrees
        // base-dn is a subordinate of all alternate-search-base-dn
        EntityPropertyDependencyException exception = null;
        try
        {
            checkExcludedSubtrees(entity, "data-view-dependency-manual-description1");
        }
        catch (EntityPropertyDependencyException e)
        {
            exception = e;
        }
        
        try
        {
            checkAlternateSearchBaseDNs(entity, "data-view-dependency-manual-description2");
        }
        catch (EntityPropertyDependencyException e)
        {
            if (exception == null)
                exception = e;
            else
                exception.append(e);
        }
        
        if (exception != null)
            throw exception;
    }
    
    /**
     * A missing base-dn is treated as the empty DN. Scanning stops at the first excluded subtree
     * that is not a descendant, so at most one offending value is reported per call; for example,
     * with base-dn o=example, ou=people,o=example passes and o=other fails.
     */
    private void checkExcludedSubtrees(Entity entity, String msgid) 
    throws EntityPropertyDependencyException
    {
        // base-dn <- excluded-subtree
        
        String baseDNString = (String)entity.getProperty(BASE_DN_PROP);
        DN baseDN = new DN(baseDNString == null? "" : baseDNString);
        
        Set excludedSubtrees = (Set)entity.getProperty(EXCLUDED_SUBTREES_PROP);
        if (excludedSubtrees != null)
        {
            for (Iterator i = excludedSubtrees.iterator(); i.hasNext(); )
            {
                String excludedSubtreeDNString = (String)i.next();
                DN excludedSubtreeDN = new DN(excludedSubtreeDNString == null? "" : excludedSubtreeDNString);
                // excludedSubtreeDN is not a descendant of base-dn
                if ( !excludedSubtreeDN.isDescendantOf(baseDN) )
                {
                    String msg = I18N.getString(msgid, BASE_DN_PROP, EXCLUDED_SUBTREES_PROP, baseDN.toRFCString());
                    throw new EntityPropertyDependencyException(this, entity, msg);
                }
            }
        }
    }
    
    /**
     * Reverse direction of checkExcludedSubtrees: here base-dn must be a descendant of each
     * alternate search base, so with base-dn ou=people,o=example, o=example passes and o=other
     * fails. A null base-dn becomes the empty DN, and only the first failure is reported.
     */
    private void checkAlternateSearchBaseDNs(Entity entity, String msgid) 
    throws EntityPropertyDependencyException
    {
        // alternate-search-base <- base-dn
        
        String baseDNString = (String)entity.getProperty(BASE_DN_PROP);
        DN baseDN = new DN(baseDNString == null? "" : baseDNString);
        
        Set searchBaseDNs = (Set)entity.getProperty(ALTERNATE_SEARCH_BASE_PROP);
        if (searchBaseDNs != null)
        {
            for (Iterator i = searchBaseDNs.iterator(); i.hasNext(); )
            {
                String searchBaseDNString = (String)i.next();
                DN searchBaseDN = new DN(searchBaseDNString == null? "" : searchBaseDNString);
                // base-dn is not a descendant of alternate-search-base-dn
                if ( !baseDN.isDescendantOf(searchBaseDN) )
                {
                    String msg = I18N.getString(msgid, BASE_DN_PROP, ALTERNATE_SEARCH_BASE_PROP, baseDN.toRFCString());
                    throw new EntityPropertyDependencyException(this, entity, msg);
                }
            }
        }
    }
}
