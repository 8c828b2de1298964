/*
 * Reports that an entity could not be read, with RESULT_INVALID_ENTITY_STATE and a message naming
 * the entity and a set-<entity>-prop command.
 */
package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.proxy.dpcfg.context.ContextI18N;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;

public class CmdEntityReadFailureException extends CmdException {
    
    private static final long serialVersionUID = 7317352744001642103L;

    
    private EntityReadFailureException entityReadFailureException;
    
    public CmdEntityReadFailureException(
         EntityReadFailureException exception)
    {
        // The wrapped exception must carry an entity, because its ID is read twice here; an ID of
        // data-view yields the command name set-data-view-prop.
        super(I18N.getString("exception-entity-read-failure",
                             ContextI18N.getEntityName(exception.getEntity().getEntityID()),
                             "set-" + exception.getEntity().getEntityID() + "-prop"),
                CmdException.RESULT_INVALID_ENTITY_STATE);
        
        this.entityReadFailureException = exception;
    }
    
    
    public EntityReadFailureException getEntityReadFailureException() {
        return entityReadFailureException;
    }

}
