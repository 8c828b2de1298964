/*
 * Adapts a data-hiding rule entity to the console's SearchDataHidingRule interface, with each
 * getter reading from and each setter writing to the one wrapped entity. Every setter writes the
 * entity first and then calls changed(). The set setters turn an empty or null set into null, and
 * the rule action goes through a two-way mapping between string codes and the entity enum.
 * setEntities swaps the wrapped entity and must receive exactly one SearchDataHidingRuleEntity.
 */
package com.sun.web.admin.directory.dcc.dpcfg.wrapper;

import com.sun.directory.proxy.dpcfg.context.SearchDataHidingRuleEntity;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.SearchDataHidingRule;

import java.util.Set;

public class SearchDataHidingRuleEntityWrapper
	extends AbstractEntityWrapper
	implements SearchDataHidingRule 
{	
	/**
	 * Kept alongside the base class's copy so the accessors can use the concrete entity type;
	 * setEntities replaces it.
	 */
	SearchDataHidingRuleEntity entity;	
	
	public SearchDataHidingRuleEntityWrapper(
			SearchDataHidingRuleEntity entity,
			boolean newInstance,
			DataFacade facade)
	{
		super(entity,newInstance,facade);			
		this.entity = entity;
	}	
	
	public SearchDataHidingRuleEntityWrapper(
			SearchDataHidingRuleEntity entity, 
			boolean newEntity, 
			Set propertyExceptions, 
			DataFacade facade) 
	{
		super(entity,newEntity,propertyExceptions,facade);
		this.entity = entity;
	}

	/**
	 * Accepts only a set of exactly one SearchDataHidingRuleEntity; an empty set, a larger set or
	 * another type throws IllegalArgumentException before the field or the base class is touched.
	 * The field is assigned before super.setEntities, so the accessors read the new entity from
	 * then on.
	 */
	public void setEntities(Set entities)
	{
		if(entities.size() != 1)
			throw new IllegalArgumentException("illegal entity set");
		
		Object o = entities.iterator().next();
		
		if(o instanceof SearchDataHidingRuleEntity)
			entity = (SearchDataHidingRuleEntity) o;
		else
			throw new IllegalArgumentException("illegal entity");
				
		super.setEntities(entities);
	}	

    public Class getEditorClass() 
    { return(EDITOR); }
  
    public Set getTargetDNS()
    { return(entity.getTargetDns()); }
  
    public void setTargetDNS(Set targets) throws PropertyException 
    { 
      // A null or empty set is passed to the entity as null, so both clear the target DNs.
      if((targets == null) || (targets.size() == 0))
        entity.setTargetDns(null);
      else
        entity.setTargetDns(targets);
      changed();
    }
  
    public Set getTargetDNSRegularExpressions()
    { return(entity.getTargetDNRegularExpressions()); }
  
    public void setTargetDNSRegularExpressions(Set targets) throws PropertyException
    { 
      // Same rule as setTargetDNS: a null or empty set is stored as null.
      if((targets == null) || (targets.size() == 0))
        entity.setTargetDNRegularExpressions(null);
      else
        entity.setTargetDNRegularExpressions(targets);
      changed();
    }
  
    public Set getTargetAttributeValueAssertions()
    { return(entity.getTargetAttributeValueAssertions()); }
  
    public void setTargetAttributeValueAssertions(Set targets) throws PropertyException 
    { 
      // A null or empty set is stored as null.
      if((targets == null) || (targets.size() == 0))
        entity.setTargetAttributeValueAssertions(null);
      else
        entity.setTargetAttributeValueAssertions(targets);
      changed();
    }
    
    /**
     * Maps the entity enum to the editor's string codes; any action other than SHOW_ATTRIBUTES or
     * HIDE_ATTRIBUTES, including null, reads back as "HIDE_ENTRY".
     */
    public String getRuleAction()
    { 
      SearchDataHidingRuleEntity.RuleAction action = entity.getRuleAction();
      
      if(action == SearchDataHidingRuleEntity.RuleAction.SHOW_ATTRIBUTES)
        return("RULE_SHOW");
      else if(action == SearchDataHidingRuleEntity.RuleAction.HIDE_ATTRIBUTES)
        return("HIDE_ATTRIBUTES");
      else
        return("HIDE_ENTRY");
    }
  
    /**
     * Inverse of getRuleAction: "RULE_SHOW" becomes SHOW_ATTRIBUTES and reads back as "RULE_SHOW".
     * A null action returns without any change or changed() call. Any other unrecognised string
     * leaves the entity's action as it was, but changed() is still called.
     */
    public void setRuleAction(String action) throws PropertyException 
    { 
      if(action != null) {      
	    if(action.equals("RULE_SHOW"))
          entity.setRuleAction(SearchDataHidingRuleEntity.RuleAction.SHOW_ATTRIBUTES);
        else if (action.equals("HIDE_ATTRIBUTES"))
          entity.setRuleAction(SearchDataHidingRuleEntity.RuleAction.HIDE_ATTRIBUTES);
        else if (action.equals("HIDE_ENTRY")) 
          entity.setRuleAction(SearchDataHidingRuleEntity.RuleAction.HIDE_ENTRY);
        changed();
      }
    }
  
    public Set getAttributes()
    { return(entity.getAttributes()); }
  
    public void setAttributes(Set attributes) throws PropertyException 
    { 
      // A null or empty attribute set is stored as null.
      if((attributes == null) || (attributes.size() == 0))
        entity.setAttributes(null);
      else
        entity.setAttributes(attributes);
      changed();
    }
}
