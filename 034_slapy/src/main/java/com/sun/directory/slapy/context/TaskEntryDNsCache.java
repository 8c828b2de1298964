/*
 * Builds and caches the directory DN of a task's entry without querying the directory, since
 * neither DN method reads the DirContext argument. The main entry ID is the only supported ID; its
 * DN is derived from the task's name and type under cn=tasks below SlapyContext.getBaseDN().
 * reloadEntryDNsCache stores that DN in the inherited _DNs map, and unsupported IDs raise a
 * SlapyException wrapping an IllegalArgumentException.
 */
package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import java.util.HashMap;

import javax.naming.directory.DirContext;

/**
 LDAP(JNDI) like TaskEntryDNsCache api. 
 **/
class TaskEntryDNsCache extends SlapyEntityEntryDNsCache  {
 
    /**
     * The inherited map starts empty and is filled one ID at a time by reloadEntryDNsCache.
     */
    protected TaskEntryDNsCache(Task task) {
        _entity = task;
        _DNs = new HashMap();
    }
 
    protected int[] getSupportedEntryNameIDs() {
        return TaskPropDesc.getEntryNameIDs();
    }
 
    /**
     * Gives the same DN as getDefaultEntryDN for the main ID, and throws instead of returning null
     * for any other ID.
     */
    protected static com.sun.directory.common.DN ldapsearchEntryDN(
        javax.naming.directory.DirContext ctx,
        SlapyEntity entity, int entryNameID)
        throws SlapyException {
 
        com.sun.directory.common.DN dnResult = null;
 
        switch(entryNameID) {
            case TaskPropDesc.MAIN_ENTRY_DN_ID:
                dnResult = getDefaultEntryDN(entity, TaskPropDesc.MAIN_ENTRY_DN_ID);
                return dnResult;
            default:
                throw new SlapyException(
                    new IllegalArgumentException(entryNameID +
                        " is not a entity DN Name ID for task")
                );
        }
      }
      
 
       protected void reloadEntryDNsCache(javax.naming.directory.DirContext ctx,
        int entryNameID)
        throws SlapyException {
 
        com.sun.directory.common.DN dn =
            getDefaultEntryDN(_entity, entryNameID);
 
        if ( null == dn ) {
            throw new SlapyException(
                new IllegalArgumentException(entryNameID + 
                    " is not a entity DN Name ID for task")
            );
        } else {
            // The key is the ID as a string, so ID 0 is stored under "0".
            _DNs.put("" + entryNameID, dn);
        }
    }
 
    /**
     * Example: name "t1", type "import" and base "dc=x" give "cn=t1,cn=import, cn=tasks, dc=x".
     * Any other ID returns null, which reloadEntryDNsCache turns into an exception.
     */
    protected static com.sun.directory.common.DN getDefaultEntryDN(SlapyEntity entity ,
        int entryNameID) {
 
        // The cast runs before the switch, so a non-Task entity throws ClassCastException even for
        // an unsupported ID.
        String taskName = ((Task) entity).getTaskName();
        String taskType = ((Task) entity).getTaskType();
 
        com.sun.directory.common.DN entryDN = null;
 
        switch(entryNameID) {
            case TaskPropDesc.MAIN_ENTRY_DN_ID:
                entryDN = new  com.sun.directory.common.DN( "cn=" + taskName +
                    ",cn=" + taskType + ", cn=tasks, " +
                    SlapyContext.getBaseDN());
                break;
            default:
                entryDN = null;
        }

        return entryDN;
    }
 
}
