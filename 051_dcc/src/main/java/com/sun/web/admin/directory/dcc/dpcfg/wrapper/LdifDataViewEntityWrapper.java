/*
 * Adapts an LDIFDataViewEntity to the LdifDataView interface, following the same pattern as the
 * LDAP wrapper with a smaller set of properties: description, suffix and enabled flag. Each setter
 * writes to the typed entity and then calls changed().
 */
package com.sun.web.admin.directory.dcc.dpcfg.wrapper;

import com.sun.directory.proxy.dpcfg.context.LDIFDataViewEntity;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.LdifDataView;

import java.util.Set;

public class LdifDataViewEntityWrapper extends DataViewEntityWrapper implements LdifDataView {

    /**
     * Same object as the superclass entity; replaced only through setEntities, which keeps both in
     * step.
     */
    LDIFDataViewEntity entity = null;

    public LdifDataViewEntityWrapper(LDIFDataViewEntity entity, boolean newInstance, DataFacade facade) {
	super(entity,newInstance,facade);
	this.entity = entity;
    }

    public LdifDataViewEntityWrapper(
	LDIFDataViewEntity entity, boolean newEntity,
        Set propertyExceptions, DataFacade facade) {

	super(entity,newEntity, propertyExceptions,facade);
	this.entity = entity;
    }

    public String getTypeNameKey() { return "proxygeneral.dataview.type.ldif"; }

    // overriding parent
    public String getDescription() { return entity.getDescription(); }
    public void setDescription(String desc) throws PropertyException { entity.setDescription(desc); changed(); }

    public String getSuffix() { return entity.getBaseDN(); }
    /**
     * A non-null suffix is trimmed before storage; null reaches the entity as is.
     */
    public void setSuffix(String suffix) throws PropertyException { 
        if (suffix != null) {
            suffix = suffix.trim();
        } 
        entity.setBaseDN(suffix); 
        changed(); 
    }

    public boolean isEnabled() { return entity.getIsEnabled(); }
    public void setEnabled(boolean enabled) throws PropertyException { entity.setIsEnabled(enabled); changed(); }

    public void setEntities(Set entities) { 

	// Only a one-element set is accepted; anything else throws before any field changes.
	if (entities.size() != 1) {
		throw new IllegalArgumentException("illegal entity set");
	}

	Object o = entities.iterator().next();

	// A non-LDIF element throws without updating either this field or the superclass.
	if (o instanceof LDIFDataViewEntity) {
		entity = (LDIFDataViewEntity)o;
		super.setEntities(entities);
	} else {
		throw new IllegalArgumentException("illegal entity");
	}
    }

    /**
     * No editor view class is given for LDIF data views, so this returns null.
     */
    public Class getEditorClass() { return null; }
}
