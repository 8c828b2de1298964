/*
 * Shared base for wrappers around data view entities. As with data sources, new names are checked
 * through the DataFacade against the existing data view names, and message keys are chosen for
 * default and system objects. removeReferences walks every connection handler that the facade
 * lists for this view's name, drops that name from each handler's data view set and commits each
 * handler on its own. It uses getName(), so it must run while the wrapper still carries the name
 * the handlers refer to. isSchemaDataView compares the view's suffix, as a DN, with
 * DataFacade.SCHEMA_DN.
 */
package com.sun.web.admin.directory.dcc.dpcfg.wrapper;

import com.sun.directory.common.DN;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.ConnectionHandler;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataView;
import com.sun.web.admin.directory.dcc.dpcfg.IllegalNameException;

import java.util.Iterator;
import java.util.Set;

import javax.naming.NamingException;

/**
 * provides an abstract implementation for DataViewEntity
 */
public abstract class DataViewEntityWrapper 
  extends AbstractEntityWrapper 
  implements DataView {

  /**
   * Same object given to the superclass, kept as a SimpleEntity so setName can write the
   * transformed name to it.
   */
  SimpleEntity entity = null;

  public DataViewEntityWrapper( SimpleEntity entity, 
                                boolean newInstance, 
                                DataFacade facade ) {
    super( entity, newInstance, facade );
    this.entity = entity;
  }

  protected DataViewEntityWrapper( SimpleEntity entity,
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
    // Checked against data view names, so a data view may share a name with a data source.
    name = df.transformName( name, false, df.getDataViewNames() );
    entity.setName( name );
  }

  public String getSpecialNameKey() {
    String key = null;
    // Order matters: an object that is both default and system gets the default key, here and in
    // getSpecialDescriptionKey.
    if ( isDefaultObject() ) {
      key = "proxyinstancedataviews.defaultobject.name";
    } else if ( isSystemObject() ) {
      key = "proxyinstancedataviews.systemobject.name";
    } else {
      key = super.getSpecialNameKey();
    }
    return key;
  }

  public String getSpecialDescriptionKey() {
    if ( isDefaultObject() ) {
      return "proxyinstancedataviews.defaultobject.description";
    } else if ( isSystemObject() ) {
      return "proxyinstancedataviews.systemobject.description";
    } else {
      return super.getSpecialNameKey();
    }
  }

  public void removeReferences()
      throws NamingException,
             PropertyException,
             EntityPropertyDependencyException,
             VersionException {

    DataFacade df = getDataFacade();
    // A null result means no handler refers to this view, and the method does nothing.
    Set names = df.getConnectionHandlerNamesForDataView( getName() );
    if ( names != null ) {
      Iterator iterator = names.iterator();
      while ( iterator.hasNext() ) {
        String name = (String)iterator.next();
        ConnectionHandler ch = df.getConnectionHandler( name );
        Set dataViewNames = ch.getDataViews();
        // Set.remove leaves the set as it was if the name is absent; the set is written back and
        // that handler is committed at once, so if a later commit fails, earlier handlers stay
        // committed.
        dataViewNames.remove( this.getName() );
        ch.setDataViews( dataViewNames );
        df.commit( ch );
      }
    }
  }

  public boolean isSchemaDataView() {
    // Compared as DN objects rather than as strings, so the result follows DN.equals; the DN
    // constructor receives whatever getSuffix returns.
    return DataFacade.SCHEMA_DN.equals( new DN( getSuffix() ) );
  }
}
