/*
 * Adapts a user-mapping entity to the console's UserMapping interface, where the client bind DN
 * and password map to the entity's user bind values and the mapped ones map to its mapped bind
 * values. Passwords are passed through the inherited decrypt on reads but stored as given on
 * writes. Each setter ends with changed(), and setEntities swaps the one wrapped entity.
 */
package com.sun.web.admin.directory.dcc.dpcfg.wrapper;

import com.sun.directory.proxy.dpcfg.context.UserMappingEntity;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.UserMapping;

import java.util.Set;

public class UserMappingEntityWrapper 
	extends AbstractEntityWrapper
	implements UserMapping 
{
	UserMappingEntity entity = null;
	
	public UserMappingEntityWrapper(
			UserMappingEntity entity, 							
			boolean newInstance, 
			DataFacade facade) 
	{
		super(entity,newInstance,facade);
		this.entity = entity;
	}
	
	public UserMappingEntityWrapper(UserMappingEntity entity,
            boolean newEntity, Set propertyExceptions, DataFacade facade) 
	{
		super(entity,newEntity,propertyExceptions,facade);		
		this.entity = entity;
	}
	
	
    /**
     * Requires a set of exactly one UserMappingEntity and throws IllegalArgumentException
     * otherwise, with the offending object in the message. The field is updated before the base
     * class sees the new set.
     */
    public void setEntities(Set entities)
    {
    	if(entities.size() != 1)
    		throw new IllegalArgumentException("illegal entity set");
    	
    	Object o = entities.iterator().next();
    	if(o instanceof UserMappingEntity)
    		entity = (UserMappingEntity) o;
    	else
    		throw new IllegalArgumentException("illegal entity " + o);
    	
    	super.setEntities(entities);
    }	

	/**
	 * No editor class is provided for user mappings.
	 */
	public Class getEditorClass() 
	{  return(null); }
	
	public String getMappedDN() 
	{ return(entity.getMappedBindDN()); }  
	  
	public String getMappedPassword() 
	{ return(decrypt(entity.getMappedBindPassword())); }  
	  
	public String getClientDN() 
	{ return(entity.getUserBindDN()); }  
	  
	public String getClientPassword() 
	{ return(decrypt(entity.getUserBindPassword())); }  
	    
	public void setMappedDN(String mappedDN) throws PropertyException 
	{ 
		entity.setMappedBindDN(mappedDN);
		changed();
	}  
	  
	public void setMappedPassword(String mappedPassword) throws PropertyException
	{ 
		entity.setMappedBindPassword(mappedPassword);
		changed();
	}  
	  
	public void setClientDN(String clientDN) throws PropertyException 
	{
		entity.setUserBindDN(clientDN);
		changed();
	}  
	  
	/**
	 * The client password is written twice: once as the user bind password and once as the
	 * "user-bind-pwd-file" property, both with the same value.
	 */
	public void setClientPassword(String clientPassword) throws PropertyException 
	{
		entity.setUserBindPassword(clientPassword);
		entity.setProperty("user-bind-pwd-file", clientPassword);
		changed();
	}


}
