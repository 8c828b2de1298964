/*
 * Abstract base for policy wrappers that hold a SimpleEntity and inherit child bookkeeping from
 * ParentObjectEntityWrapper. The entity is kept in a typed field so that setName can rename it.
 */
package com.sun.web.admin.directory.dcc.dpcfg.wrapper;

import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.IllegalNameException;

import java.util.Set;

import javax.naming.NamingException;

public abstract class PolicyEntityWrapper extends ParentObjectEntityWrapper {

    SimpleEntity entity = null;

    public PolicyEntityWrapper(SimpleEntity entity, boolean newEntity, DataFacade facade) { 
	super(entity,newEntity,facade); 
	this.entity = entity; 
    }

    public PolicyEntityWrapper(SimpleEntity entity,
        boolean newEntity, Set propertyExceptions, DataFacade facade) {

	super(entity,newEntity, propertyExceptions,facade);
	this.entity = entity;

    }

    /**
     * @param name the name for this wrapper, i.e., the name of the underlying entity.
     */
    public void setName(String name) throws NamingException, IllegalNameException, VersionException { 
	// repair the name using the data facade
	DataFacade df = getDataFacade();
	// The name is passed through the facade's transformName together with the current policy
	// names, and the returned name, not the raw argument, is stored on the entity.
	name = df.transformName(name,false,df.getPolicyNames());	
	entity.setName(name);
    }
}
