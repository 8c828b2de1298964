/*
 * Wrapper for the access-control data view, limited to a single entity. Description, suffix and
 * enabled state are fixed at null, null and false, and their setters change nothing. The type key
 * is a constant.
 */
package com.sun.web.admin.directory.dcc.dpcfg.wrapper;

import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.web.admin.directory.dcc.dpcfg.AccessControlDataView;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;

import java.util.Set;

/**
 * This class is the entity wrapper for the access control dataview.
 */
public class AccessControlDataViewEntityWrapper 
    extends DataViewEntityWrapper implements AccessControlDataView 
{
 
    /****************************** Constructors **************************************/
  

    public AccessControlDataViewEntityWrapper(SimpleEntity entity, boolean newInstance, 
        DataFacade facade) 
    {
        super(entity, newInstance, facade);
    }


    public AccessControlDataViewEntityWrapper(SimpleEntity entity, boolean newEntity, 
        Set propertyExceptions, DataFacade facade)
    {
        super(entity, newEntity, propertyExceptions, facade);
    }


    /*********************************** Methods **********************************/
    
    public String getDescription() {
        return null;
    }


    public void setDescription(String desc) throws PropertyException {
    }


    public String getSuffix() {
        return null;
    }


    public void setSuffix(String suffix) throws PropertyException {
    }


    public String getTypeNameKey() {
        // Fixed resource key for this data view type.
        return "proxygeneral.dataview.type.aci";
    }


    public boolean isEnabled() {
        return false;
    }

    
    public void setEnabled(boolean enabled) 
        throws PropertyException 
    {
    }


    public void setEntities(Set entities) {
        // Any set with other than exactly one entity is rejected before it is stored, so the
        // wrapper always keeps a single entity; a null set fails at this size check.
        if (entities.size() != 1) {
            throw new IllegalArgumentException("illegal entity set");
        }
        entities.iterator().next();
        
        super.setEntities(entities);
    }
    
      
    public Class getEditorClass() {
        return null;
    }
        
}
