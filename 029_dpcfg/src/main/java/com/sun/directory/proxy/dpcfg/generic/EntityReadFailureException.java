package com.sun.directory.proxy.dpcfg.generic;

import java.util.HashSet;
import java.util.Set;

/**
 * This class represents the status of an entity that can't be
 * read from the underlying directory instance.  It keeps track
 * of the property exceptions that occurred while reading it.
 */

public class EntityReadFailureException extends
    EntityException {
    
    private static final long           serialVersionUID    = -1824007558116180886L;
    
    private Entity entity;
    /**
     * Set of PropertyException objects, so adding an equal exception twice keeps one entry;
     * getPropertyExceptions returns this live set, not a copy.
     */
    private Set    propertyExceptions = new HashSet();

    /**
     * Package-private: only code in this package creates these, then adds property exceptions one
     * by one.
     */
    EntityReadFailureException(Entity entity) {
        this.entity = entity;
    }

    void addPropertyException(PropertyException propertyException) {
        propertyExceptions.add(propertyException);
    }

    public Entity getEntity() {
        return entity;
    }

    public Set getPropertyExceptions() {
        return propertyExceptions;
    }
}
