/*
 * Shared base for wrappers around data source entities, holding the dpcfg SimpleEntity and
 * handling naming and the message keys for special objects. setName runs the requested name
 * through the DataFacade's transformName against the set of existing data source names, then
 * writes the result to the entity. The key getters return fixed data-source keys for system
 * objects and otherwise defer to AbstractEntityWrapper.
 */
package com.sun.web.admin.directory.dcc.dpcfg.wrapper;

import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataSource;
import com.sun.web.admin.directory.dcc.dpcfg.IllegalNameException;

import java.util.Set;

import javax.naming.NamingException;

/**
* provides an abstract implementation for DataSourceEntities
*/
public abstract class DataSourceEntityWrapper
  extends AbstractEntityWrapper
  implements DataSource {

  /**
   * Same object given to the superclass, kept as a SimpleEntity so setName can write to it
   * directly.
   */
  SimpleEntity entity = null;

  public DataSourceEntityWrapper( SimpleEntity entity, boolean newEntity, 
                                  DataFacade facade ) {
    super( entity, newEntity, facade );
    this.entity = entity;
  }

  public DataSourceEntityWrapper( SimpleEntity entity, 
                                  boolean newEntity,
                                  Set propertyExceptions, 
                                  DataFacade facade ) {
    super( entity, newEntity, propertyExceptions, facade );
    this.entity = entity;
  }

  public void setName( String name ) 
    throws NamingException,
           VersionException,
           IllegalNameException {    
    DataFacade df = getDataFacade();    
    // The entity stores the transformed name, not the argument; if the facade throws
    // IllegalNameException or NamingException, entity.setName is never reached.
    name = df.transformName( name, false, df.getDataSourceNames() );
    entity.setName( name );
  }

  public String getSpecialNameKey() {
    // Only system objects get a data-source-specific key; all other objects use the superclass's
    // key.
    if ( isSystemObject() ) {
      return "proxyinstancedatasources.systemobject.name";
    } else {
      return super.getSpecialNameKey();
    }
  }

  public String getSpecialDescriptionKey() {
    if ( isSystemObject() ) {
      return "proxyinstancedatasources.systemobject.description";
    } else {
      return super.getSpecialNameKey();
    }
  }
}
