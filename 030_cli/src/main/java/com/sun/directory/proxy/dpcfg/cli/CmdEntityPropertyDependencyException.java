/*
 * Wraps an EntityPropertyDependencyException with a user message built by the caller and always
 * reports RESULT_INVALID_ENTITY_STATE. AddCmd passes different messages for failures while
 * creating an entity and while updating it afterwards.
 */
package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;

public class CmdEntityPropertyDependencyException extends CmdException {
    private static final long serialVersionUID = 7317352744001642103L;
    private EntityPropertyDependencyException entityPropertyDependencyException;

    public CmdEntityPropertyDependencyException(EntityPropertyDependencyException exception, String userMessage) {
        super(userMessage,
                CmdException.RESULT_INVALID_ENTITY_STATE);
        this.entityPropertyDependencyException = exception;
    }

    public EntityPropertyDependencyException getEntityPropertyDependencyException() {
        return entityPropertyDependencyException;
    }
}
