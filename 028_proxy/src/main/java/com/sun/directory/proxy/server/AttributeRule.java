package com.sun.directory.proxy.server;

import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.CompareRequest;
import com.sun.directory.proxy.ldap.Modification;
import com.sun.directory.proxy.ldap.ModifyRequest;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * An AttributeRule represents a single mapping rule. It has the following 
 * parts:
 * <ul>
 * <li>Attribute impacted by the rule.</li>
 * <li>Action to be taken on the attribute between the client view and the
 * internal data held by the directory servers.</li>
 * <li>One or more value expressions referenced by the action, for the view
 * values and for the internal values.</li>
 * <li>Optional object class condition determining if the rule is active for a 
 * particular entry.</li>
 * <li>Optional transform function, either one of the built-in functions or
 * the name of a class implementing TransformFunction.</li></ul>
 * Attribute names are normalized to lower case.
 */
public class AttributeRule implements ConfigChangeListener {
	public static final String RULE_ATTRIBUTE_NAME = "attributeName";
	public static final String RULE_ACTION_TYPE = "transformation";
	public static final String RULE_VIRTUAL_EXPRS = "viewAttributeValue";
	public static final String RULE_INTERNAL_EXPRS = "internalAttributeValue";
	public static final String RULE_FILTER_COND = "tranformObjectClassCondition";
	public static final String RULE_MODEL = "model";
	public static final String RULE_FUNCTION = "function";
	public static final String RULE_FUNCTION_ARGS = "functionArgs";
	public static final String RULE_FUNCTION_INPUT = "functionInput";
	protected enum TransformModel {
		MAPPING, STORE_AND_FORGET, VIRTUAL, ALL
	}
	
	/**
	 * Maps the short function names accepted in the function attribute to the class loaded for
	 * them; a name not found here is used as a class name as it stands.
	 */
	private String [][] builtInFunctions = { {"increment","com.sun.directory.proxy.extensions.IncrementTransformFunction"},
											 {"decrement","com.sun.directory.proxy.extensions.DecrementTransformFunction"},
											 {"substring","com.sun.directory.proxy.extensions.SubstringTransformFunction"},
											 {"split","com.sun.directory.proxy.extensions.SplitTransformFunction"}
	};
	/**
	 * The first call of handleConfigUpdate that activates this rule sets objectState to 1 and
	 * registers this rule for later changes to the entry. From then on handleConfigError throws
	 * instead of logging.
	 */
	ConfigEntry configEntry;
    boolean disabled;
	String attributeName;    
    String originalAttributeName;
    private int operationCondition;
    protected ActionType 	action;
    private ValueExpression virtualExpressions[];
    private ValueExpression internalExpressions[];
    private String objectClassCondition;
    private SearchFilter filter;
    private boolean hasDependencies;
    String virtualDnComponents[][];
    String physicalDnComponents[][];
    String physicalDnPattern[];
    ExpressionVariable virtualExpressionVariables[];
    ExpressionVariable physicalExpressionVariables[];
    private TransformFunction function;
    private boolean prefixed;
    private int objectState = 0;
    DistributionServer distributionServer;
    private String name;
 
    static protected enum ActionType { 
    	ADD_ATTRIBUTE, 
    	DELETE_ATTRIBUTE, 
    	ADD_VALUE, 
    	ADD_VALUE_IF_ATTRIBUTE_EMPTY, 
    	REPLACE_VALUE, 
    	DELETE_VALUE, 
    	MOVE_SUBTREE,
    	SET_DN,
    	NONE,
    };
    
    protected TransformModel model;
    
    /**
     * Creates a new attribute mapping rule object.
     * @param distributionServer the distribution server this rule belongs to.
     */
    public AttributeRule(DistributionServer distributionServer) {
    	this.distributionServer=distributionServer;
    }
    
    /**
     * Indicates that configuration is not to be accepted anymore. This should
     * only be invoked on an instantiated attribute rule when a later 
     * configuration update resulted in an illegal situation.
     */
    public void disable() {
    	disabled=true;
    }
    
    /** 
     * Parses and validates the configuration values that make up this 
     * attribute mapping rule. If no problem is encountered the attribute rule
     * state is updated.
     *
     * @param entry the configuration entry contain the attribute rule 
     * configuration. 
     * @param checkOnly indicates if the configuration should only be verified 
     * and no real state update should take place.
     */
    public void handleConfigUpdate(ConfigEntry entry,boolean checkOnly) 
    														throws ConfigException {
    	boolean oldDisabled=disabled;
    	String oldName=name;
    	ConfigEntry oldConfigEntry=configEntry;
    	try {
    		updateConfig(entry,checkOnly);
    	} finally {
    		// A check, passed or failed, leaves the live state as it was
    		if (checkOnly) {
    			disabled=oldDisabled;
    			name=oldName;
    			configEntry=oldConfigEntry;
    		}
    	}
    }

    private void updateConfig(ConfigEntry entry,boolean checkOnly) 
    														throws ConfigException {
    	// Preset to convenient values
    	disabled=false;
    	String newAttributeName=null;
        ActionType newActionType = ActionType.NONE;
    	ValueExpression newVirtualExpressions[] = null;
    	ValueExpression newInternalExpressions[] = null;
    	String newVirtualDnComponents[][] = null;
    	String newPhysicalDnComponents[][] = null;
    	ExpressionVariable newVirtualExpressionVariables[] = null;
    	ExpressionVariable newPhysicalExpressionVariables[] = null;
    	String internalValues[] = null, externalValues[] = null;
    	ConfigAttribute attr;
        String []values;
        String newFilter=null;
    	
        // Extract and verify the contents of the configured attribute mapping 
        // rule. This code checks if all the required configuration attributes 
        // are present and that they are valid (therefore not necessarily the
        // actual combined rule).
        String [][]theDNComponents=DN.explode(DN.normalize(entry.getDN()));
        name=theDNComponents[0][1];
        configEntry=entry;
        attr = configEntry.getAttribute(RULE_ATTRIBUTE_NAME);
        if (attr != null&&(values=attr.getValues())!=null) {
            if (values.length!=1) {
                String msg="Attribute " + RULE_ATTRIBUTE_NAME + 
                        " in configuration entry " + configEntry.getDN() + 
                        " must be single-valued.";
                // Surplus values are reported but not rejected; the first value wins.
                handleConfigError(msg,"Using first value.");
                newAttributeName=values[0];
            } else {
                newAttributeName=values[0];
            }
        } else {
            // This attribute is absolutely required
            String msg = "No value provided for required attribute " + 
                    RULE_ATTRIBUTE_NAME +" in configuration entry " + 
                    configEntry.getDN()+"";
            handleConfigError(msg, "Attribute rule disabled.");
            // newAttributeName stays null on this path; the checks below allow for that.
            disabled = true;
        }
      
        if ((attr = configEntry.getAttribute(RULE_VIRTUAL_EXPRS))!=null) {
            externalValues=attr.getValues();
        }
      
        if ((attr = configEntry.getAttribute(RULE_INTERNAL_EXPRS))!=null) {
            internalValues=attr.getValues();
        }
      
        attr = configEntry.getAttribute(RULE_ACTION_TYPE);
        if (attr != null&&(values=attr.getValues())!=null) {
            if (values.length!=1) {
                String msg="Attribute " + RULE_ACTION_TYPE + " in " +
                        "configuration entry " +configEntry.getDN() + " " + 
                        "must be single-valued.";
                handleConfigError(msg,"Using first value.");
                String []nvalues=new String[1];
                nvalues[0]=values[0];
                values=nvalues;
            }
        } else {
            // attribute transformation action is required
        	String msg = "Value in attribute " + RULE_ACTION_TYPE +" in " +
                    "configuration entry " + configEntry.getDN() + " missing.";
            handleConfigError(msg, "Rule ignored.");
            values = new String[1];
            values[0] = "NONE";
            disabled = true;
        }
        // A "*" attribute name forces the NONE action whatever transformation is configured.
        if ("*".equals(newAttributeName)) {
        	// transformation attribute conflicts with attributeName attribute
        	String msg = "Attribute " + RULE_ACTION_TYPE + " in " +
        	"configuration entry " + configEntry.getDN() + " conflicts " + 
        	"with attribute " + RULE_ATTRIBUTE_NAME;
        	handleConfigError(msg,"Ignored.");	 
        	newActionType=ActionType.NONE;
        } else if (values[0].equalsIgnoreCase("ADD")) {
            newActionType = ActionType.ADD_ATTRIBUTE;
        } else if (values[0].equalsIgnoreCase("DELETE")) {
            newActionType = ActionType.DELETE_ATTRIBUTE;
        } else if (values[0].equalsIgnoreCase("ADD VALUE")) {
        newActionType = ActionType.ADD_VALUE;
        } else if (values[0].equalsIgnoreCase("ADD VALUE IF NO VALUE")) {
        newActionType = ActionType.ADD_VALUE_IF_ATTRIBUTE_EMPTY;
        } else if (values[0].equalsIgnoreCase("DELETE VALUE")) {
            newActionType = ActionType.DELETE_VALUE;
        } else if (values[0].equalsIgnoreCase("REPLACE VALUE")) {
        	
        	// REPLACE VALUE on the pseudo attribute "dn" means moving a subtree instead of
        	// replacing a value.
        	if (newAttributeName!=null&&newAttributeName.equalsIgnoreCase("dn")) {
            newActionType = ActionType.MOVE_SUBTREE;
        	} else {
        		newActionType=ActionType.REPLACE_VALUE;
        	}
        } else if (values[0].equalsIgnoreCase("NONE")) {
            newActionType = ActionType.NONE;
        } else {
            // unknown action type value
            String msg = "Value " + values[0] +" in attribute " + 
                    RULE_ACTION_TYPE +" in " +"configuration entry " + 
                    configEntry.getDN() + " is invalid.";
            handleConfigError(msg,"Using NONE value.");
            newActionType = ActionType.NONE;
        }
        
        // Any action on "dn" other than a subtree move becomes SET_DN. This overrides the action
        // that was just parsed, including NONE and unknown values.
        if (newAttributeName!=null&&newAttributeName.equalsIgnoreCase("dn")&&
        		newActionType!=ActionType.MOVE_SUBTREE) {
    	newActionType=ActionType.SET_DN;
    	}
        
        attr = configEntry.getAttribute(RULE_MODEL);
        TransformModel newModel = TransformModel.MAPPING;
        String modelValue;
        // A missing model attribute, or one with a null value, leaves the default MAPPING model.
        if (attr != null&&(modelValue=attr.getValue())!=null) {
    		if (modelValue.equalsIgnoreCase("MAPPING")) {
    			newModel=TransformModel.MAPPING;
    		} else if (modelValue.equalsIgnoreCase("STORE")) {
    			newModel=TransformModel.STORE_AND_FORGET;
    		} else if (modelValue.equalsIgnoreCase("VIRTUAL")) {
    			newModel=TransformModel.VIRTUAL;
    		} else {
		           String msg = "Value " + modelValue +" in attribute " + 
			           RULE_MODEL+" in invalid." ;
		           handleConfigError(msg,"Using MAPPING.");
		           newModel = TransformModel.MAPPING;
		        }
	    }
        // Check that the values required by the action type are present
        // for the chosen model
        if (newActionType!=ActionType.ADD_VALUE&&
        	newActionType!=ActionType.ADD_ATTRIBUTE&&
        	newActionType!=ActionType.ADD_VALUE_IF_ATTRIBUTE_EMPTY&&
        	newActionType!=ActionType.SET_DN) {
	        // Inside this branch the add and SET_DN actions are already excluded by the outer
	        // condition, so only the DELETE_VALUE checks here can trigger.
	        if (newModel==TransformModel.STORE_AND_FORGET) {
	        	if ((newActionType==ActionType.ADD_VALUE||
	        		newActionType==ActionType.ADD_ATTRIBUTE||
	        		newActionType==ActionType.ADD_VALUE_IF_ATTRIBUTE_EMPTY||
	        		newActionType==ActionType.SET_DN)&&
	        	    (internalValues==null||internalValues.length==0)) {
		        		String msg = "Attribute " + RULE_INTERNAL_EXPRS +
		        		" required by action type." ;
		        		handleConfigError(msg,"Attribute rule " + name + 
		        							  " ignored.");
		        		disabled=true;	        	
	        	} else if (newActionType==ActionType.DELETE_VALUE) {
	        		if (externalValues==null||externalValues.length==0) {
	        			String msg = "Attribute " + RULE_VIRTUAL_EXPRS +
	        			" required by action type." ;
	        			handleConfigError(msg,"Attribute rule " + name + 
	        								  " ignored.");
	        			disabled=true;	        	
	        		}
	        	}
	        	
	        } else if (newModel==TransformModel.VIRTUAL) {
	        	if ((newActionType==ActionType.ADD_VALUE||
	        		newActionType==ActionType.ADD_ATTRIBUTE||
	        		newActionType==ActionType.ADD_VALUE_IF_ATTRIBUTE_EMPTY||
	        		newActionType==ActionType.SET_DN)&&
	        	    (externalValues==null||externalValues.length==0)) {
	        		String msg = "Attribute " + RULE_VIRTUAL_EXPRS +
	        		" required by action type." ;
	        		handleConfigError(msg,"Attribute rule " + name + 
	        							  " ignored.");
	        		disabled=true;	        	
	        	} else if (newActionType==ActionType.DELETE_VALUE) {
	        		if (internalValues==null||internalValues.length==0) {
	        			String msg = "Attribute " + RULE_INTERNAL_EXPRS +
	        					" required by action type." ;
	        			handleConfigError(msg,"Attribute rule " + name + 
	        								  " ignored.");
	        			disabled=true;	        	
	        		}
	        	}
	        } else {
		        if ((newActionType==ActionType.ADD_VALUE||
		        	 newActionType==ActionType.ADD_ATTRIBUTE||
		        	 newActionType==ActionType.ADD_VALUE_IF_ATTRIBUTE_EMPTY||
		        	 newActionType==ActionType.SET_DN)&&
		        	 (externalValues==null||externalValues.length==0)) {
		            String msg = "Attribute " + RULE_VIRTUAL_EXPRS +
		            		" required by action type." ;
		            handleConfigError(msg,"Attribute rule " + name + 
		                                  " ignored.");
		            disabled=true;
		        } else if (newActionType==ActionType.DELETE_VALUE) {
		        	// Under MAPPING, DELETE_VALUE accepts either expression list. If both are
		        	// given, their first entries must match ignoring case. If only the internal
		        	// list is given, it is reused as the view list.
		        	boolean noVirtual=false, noPhysical=false;
		        	if (externalValues==null||externalValues.length==0) {
		        		noVirtual=true;
		        	}
		        	if (internalValues==null||internalValues.length==0) {
		        		noPhysical=true;
		        	}
		        	
		        	if (!noPhysical&&!noVirtual&&
		        		!externalValues[0].equalsIgnoreCase(internalValues[0])) {
			        		String msg="Attributes " + RULE_VIRTUAL_EXPRS + 
			            	           " and " + RULE_INTERNAL_EXPRS + 
			            	           " must be identical as required by action type." ;
			                handleConfigError(msg,"Attribute rule " + name + 
		                    " ignored.");
			                disabled=true;
		        	}
		        	if (noPhysical&&noVirtual) {
		        		String msg="Attribute " + RULE_VIRTUAL_EXPRS + 
		        				   " required by action type." ;
		        		handleConfigError(msg,"Attribute rule " + name + 
		                    " ignored.");
		        		disabled=true;
		        	}
		        	if (noVirtual) {
		        		externalValues=internalValues;
		        	}
	    	    }
	        }
	    } else {
	    	if (newModel==TransformModel.STORE_AND_FORGET) {
	        	if (internalValues==null||internalValues.length==0) {
	        		String msg = "Attribute " + RULE_INTERNAL_EXPRS +
        				" required by action type." ;
	        		handleConfigError(msg,"Attribute rule " + name + 
	        						  " ignored.");
	        		disabled=true;	        	
	        	}
	    	} else {
	    		if (externalValues==null||externalValues.length==0) {
	    			String msg = "Attribute " + RULE_VIRTUAL_EXPRS +
	        				" required by action type." ;
	    			handleConfigError(msg,"Attribute rule " + name + 
	    								  " ignored.");
	    			disabled=true;	        	
	    		}
	    	}
	    }
        
        // The same buffer is shared by every ValueExpression built below and is never cleared.
        // After the first bad value, each later expression is also reported as invalid.
        StringBuffer errorBuffer=new StringBuffer();
        if (externalValues!=null) {
	        newVirtualExpressions=new ValueExpression[externalValues.length];
	        for (int i=0;i<externalValues.length;i++) {
	        	newVirtualExpressions[i]=
	        		new ValueExpression(distributionServer,externalValues[i], 
	        									errorBuffer);
	        	if (errorBuffer.length()!=0) {
		           	String msg = "Attribute " + RULE_VIRTUAL_EXPRS + 
		           			" in configuration entry " + configEntry.getDN() + 
		           			" contains invalid value (" +errorBuffer.toString()
		                   +")";
		            handleConfigError(msg,"Attribute rule " + name + 
		                                  " ignored.");
		            disabled=true;
	        	}
	        }
        }
        if (internalValues!=null) {    
	        newInternalExpressions=new ValueExpression[internalValues.length];
	        for (int i=0;i<internalValues.length;i++) {
	        	newInternalExpressions[i]=
	        		new ValueExpression(distributionServer,internalValues[i], 
	        											   errorBuffer);
	        	if (errorBuffer.length()!=0) {
		            String msg = "Attribute " + RULE_INTERNAL_EXPRS + 
		            		" in configuration entry " + configEntry.getDN() + 
		            		" contains invalid value (" +errorBuffer.toString()
		                   +")";
		            handleConfigError(msg,"Attribute rule " + name + 
		                                  " ignored.");
		            disabled=true;
	        	}
	        }
	    }
        
        // DN actions need each expression to be a DN whose RDN values are themselves expressions.
        // Only the first expression of each list is used as the DN pattern.
        if (newActionType==ActionType.MOVE_SUBTREE||
        	newActionType==ActionType.SET_DN) {   
	        if (newInternalExpressions!=null&&
	            DN.normalize(newInternalExpressions[0].stringExpression,null,true)
	            									  ==null) {
	            String msg = "Attribute " + RULE_INTERNAL_EXPRS + 
	            		" in configuration entry " + configEntry.getDN() + 
	            		" does not contain a valid dn expression";
	            handleConfigError(msg,"Attribute rule " + name + 
	                                  " ignored.");
	            disabled=true;
	        }
	        if (newVirtualExpressions!=null&&
	            DN.normalize(newVirtualExpressions[0].stringExpression,null,true)
	                                        					 ==null) {
		           String msg = "Attribute " + RULE_VIRTUAL_EXPRS + 
		           		" in configuration entry " + configEntry.getDN() + 
		           		" does not contain a valid dn expression";
		           handleConfigError(msg,"Attribute rule " + name + 
		                                 " ignored.");
		           disabled=true;  
	        }
	        // Each RDN value is parsed separately and may hold at most one variable. Its slot in
	        // the variables array is null when the RDN value is constant, and
	        // matchesPhysicalDNExpression relies on that.
	        if (newVirtualExpressions!=null) {
	            newVirtualDnComponents=DN.explode(newVirtualExpressions[0]
	            				.stringExpression);
				newVirtualExpressionVariables=new ExpressionVariable
											[newVirtualDnComponents.length];
	            ValueExpression virtualValueExpressions[]=new ValueExpression
	            									[newVirtualDnComponents.length];
	            for (int i=0;i<virtualValueExpressions.length;i++) {
	            	virtualValueExpressions[i]=
	            		       new ValueExpression(distributionServer,
	            		    		            newVirtualDnComponents[i][1], 
	            		                        errorBuffer);
	            	if (errorBuffer.length()!=0) {
			           	String msg = "Attribute " + RULE_VIRTUAL_EXPRS + 
			           				" in configuration entry " + configEntry.getDN() +
			           				" does not contain a valid rdn expression";
			           	handleConfigError(msg,"Attribute rule " + name + 
			                                  " ignored.");
			            disabled=true;
			            // Stopping early leaves the remaining variable slots null, but the rule is
			            // already disabled.
			            break;
	            	}
	            	ExpressionVariable vars[]=
	            		virtualValueExpressions[i].getExpressionVariables();
	            	if (vars!=null&&vars.length>1) {
	            		String msg = "Attribute " + RULE_VIRTUAL_EXPRS + 
	            				" in configuration entry " + configEntry.getDN() +
	            				" does not contain a valid rdn expression. "  +
	            				"Only one variable per rdn allowed.";
		            	handleConfigError(msg,"Attribute rule " + name + 
		                      			" ignored.");
		            	disabled=true;
		            	break;
	            	}
	            	if (vars!=null&&vars.length==1) {
	            		newVirtualExpressionVariables[i]=vars[0];
	            	} else {
	            		newVirtualExpressionVariables[i]=null;
	            	}
	            }
	        }
	        if (newInternalExpressions!=null) {
	            newPhysicalDnComponents=DN.explode(newInternalExpressions[0]
	            			.stringExpression);
				newPhysicalExpressionVariables=new ExpressionVariable[newPhysicalDnComponents
				                                                    	  .length];
	            ValueExpression physicalValueExpressions[]=new ValueExpression
	            									[newPhysicalDnComponents.length];
	            for (int i=0;i<physicalValueExpressions.length;i++) {
	            	physicalValueExpressions[i]=
	            		       new ValueExpression(distributionServer,
	            		    		            newPhysicalDnComponents[i][1], 
	            		                        errorBuffer);
	            	if (errorBuffer.length()!=0) {
			           	// This message names the view attribute even though the physical DN is
			           	// being checked; the one-variable message below names the internal
			           	// attribute.
			           	String msg = "Attribute " + RULE_VIRTUAL_EXPRS + 
			           			" in configuration entry " + configEntry.getDN() +
			           			" does not contain a valid rdn expression";
			           	handleConfigError(msg,"Attribute rule " + name + 
			                                  " ignored.");
			            disabled=true;
			            break;
	            	}
	            	ExpressionVariable vars[]=
	            		physicalValueExpressions[i].getExpressionVariables();
	            	if (vars!=null&&vars.length>1) {
	            		String msg = "Attribute " + RULE_INTERNAL_EXPRS + 
	            				" in configuration entry " + configEntry.getDN() +
	            				" does not contain a valid rdn expression. "  +
	            				"Only one variable per rdn allowed.";
		            	handleConfigError(msg,"Attribute rule " + name + 
		                      			" ignored.");
		            	disabled=true;
		            	break;
	            	}
	            	if (vars!=null&&vars.length==1) {
	            		newPhysicalExpressionVariables[i]=vars[0];
	            	} else {
	            		newPhysicalExpressionVariables[i]=null;
	            	}
	            }
	        }
	    }

        attr = configEntry.getAttribute(RULE_FILTER_COND);
        if (attr != null&&(values=attr.getValues())!=null) {
            if (values.length!=1) {
                String msg="Attribute " + RULE_FILTER_COND + 
                		" in configuration entry "+configEntry.getDN() + 
                		" must be single-valued.";
                handleConfigError(msg,"Using first value.");
                String singleValues[]=new String[1];
                singleValues[0]=values[0];
                values=singleValues;
            }
            newFilter=values[0];
        }
        
        attr = configEntry.getAttribute(RULE_FUNCTION);
        TransformFunction newFunction = null;
        if (attr != null&&(values=attr.getValues())!=null) {
            if (values.length!=1) {
                String msg="Attribute " + RULE_FUNCTION + 
                		" in configuration entry "+configEntry.getDN() + 
                		" must be single-valued.";
                handleConfigError(msg,"Using first value.");
                String singleValues[]=new String[1];
                singleValues[0]=values[0];
                values=singleValues;
            }
            String transform=values[0];
            String className;
            int i;
            // className starts as the configured value and is replaced only when a built-in name
            // matches, ignoring case. For example, "increment" resolves to the
            // IncrementTransformFunction class.
            for (i=0,className=values[0];i<builtInFunctions.length;i++) {
            	if (builtInFunctions[i][0].equalsIgnoreCase(transform)) {
            		className=builtInFunctions[i][1];
            		break;
            	}
            }
            try {
                // Any failure to load, instantiate or cast the class disables the rule instead of
                // failing the whole update.
                newFunction=(TransformFunction) distributionServer.loadClass(className).newInstance();
            } catch (Exception e) {
            	newFunction=null;
                String msg="Function " + className + " specified in attribute " + RULE_FUNCTION +
                 " in configuration entry "+configEntry.getDN() + 
                 "can't be instantiated (" + e.getMessage() + ").";
                handleConfigError(msg,"Attribute rule " + name + " ignored.");
                disabled=true;
            }
        }
        
        // A check-only run stops here, after all validation errors have been reported, and never
        // touches the active fields.
        if (checkOnly) {
        	// Config entry only needs to be checked and not activated
        	return;
        }
        boolean refreshNeeded=false;
        
        // refreshNeeded is computed here but not read anywhere in this method.
        if (attributeName!=null&&!attributeName.equals(newAttributeName)) {
        	refreshNeeded=true;
        }
        attributeName=newAttributeName!=null?normalizeAttributeName(newAttributeName):null;
	    originalAttributeName=newAttributeName;
        action=newActionType;
        virtualExpressions=newVirtualExpressions;
        internalExpressions=newInternalExpressions;
        objectClassCondition=newFilter;
        function=newFunction;
        model=newModel;
        // The object class condition is turned into an equality filter, so "person" becomes
        // "objectclass=person".
        if (objectClassCondition!=null) {
        	filter=SearchFilter.
        			createFilterFromString("objectclass=" + objectClassCondition);
        } else {
        	filter=null;
        }
        
        // Empty arrays replace null from here on, so the loops below and the per-request methods
        // can read .length without a null check.
        if (virtualExpressions==null) {
        	virtualExpressions=new ValueExpression[0];
        }
        if (internalExpressions==null) {
        	internalExpressions=new ValueExpression[0];
        }
        // Registration happens only once, on the first activating update, so repeated updates
        // don't add duplicate listeners.
        if (objectState==0) {
    	    objectState=1;
    	    configEntry.registerChangeListener(this);
        }
        // The rule depends on context when any expression has variables. REPLACE_VALUE and
        // ADD_VALUE_IF_ATTRIBUTE_EMPTY also depend on the current attribute value even with
        // constant view expressions.
        hasDependencies=false;
        for (int i=0;i<virtualExpressions.length;i++) {
	       	 if (virtualExpressions[i].getVariables()!=null) {
	       		 hasDependencies=true;
	       		 break;
	       	 } else {
	       		 if (action == ActionType.REPLACE_VALUE||
	       			 action == ActionType.ADD_VALUE_IF_ATTRIBUTE_EMPTY) {
	       			 hasDependencies=true;
	       		 }
	       	 }
        }
        for (int i=0;i<internalExpressions.length;i++) {
          	if (internalExpressions[i].getVariables()!=null) {
          		hasDependencies=true;
    		    break;
    	  	}
        }
    		
        virtualDnComponents=newVirtualDnComponents;
        physicalDnComponents=newPhysicalDnComponents;
        // physicalDnPattern keeps only the attribute type of each physical RDN. For
        // "uid=$x,ou=people" it is {"uid","ou"}.
        if (physicalDnComponents!=null) {
        	physicalDnPattern=new String[physicalDnComponents.length];
        	for (int i=0;i<physicalDnPattern.length;i++) {
        		physicalDnPattern[i]=physicalDnComponents[i][0];
        	}
        }
        virtualExpressionVariables=newVirtualExpressionVariables;
        physicalExpressionVariables=newPhysicalExpressionVariables;
        // prefixed becomes true as soon as any variable in either expression list carries a
        // prefix. The labelled breaks stop the search at the first hit.
        prefixed=false;
        loop1:
        	for (int i=0;i<virtualExpressions.length;i++) {
	        	ExpressionVariable eVars[]=virtualExpressions[i].getExpressionVariables();
	        	 if (eVars!=null) {
	        		 for (int j=0;j<eVars.length;j++) {
	        		 	if (eVars[j].hasPrefix()) {
	        		 		prefixed=true;
	        		 		break loop1;
	        		 	}
	        		 }
	        	 }
        	}
      	if (!prefixed) {
      		loop2:
      			for (int i=0;i<internalExpressions.length;i++) {
      				ExpressionVariable eVars[]=internalExpressions[i].getExpressionVariables();
      				if (eVars!=null) {
      					for (int j=0;j<eVars.length;j++) {
      						if (eVars[j].hasPrefix()) {
      							prefixed=true;
      							break loop2;
      						}
      					}
      				}
      			}
      	}
    }
    
    public boolean isPrefixed() {
    	return prefixed;
    }
    /**
     * Updates a compare request received from a client application, so that 
     * it can be sent to a directory server.
     * @param ctx variable context in which the request is placed.
     * @param request the compare request in question.
     * @param sourcePrefix prefix of the variables to be used for the request.
     * @param errorBuffer string buffer in which error descriptions are 
     * placed.
     * @return true if the request was changed.
     */
    public boolean adjustCompareRequest(VariableContext ctx,
			   CompareRequest request,
			   String sourcePrefix,
			   StringBuffer errorBuffer) {
    	// Disabled rules, NONE actions and STORE rules never rewrite a compare request. A client
    	// attribute other than the rule's attribute is also left untouched.
    	if (disabled) {
    		return false;
    	}
    	
    	boolean changed = false;
    	if (action==ActionType.NONE) {
    		return false;
    	}
    	if (model==TransformModel.STORE_AND_FORGET) {
    		return false;
    	}
    	
    	String attrName = normalizeAttributeName(request.getAttributeName());
    	ASN1OctetString assertionValue = request.getAssertionValue();
    	
        if (!attrName.equals(attributeName)) {
    	    return false;
    	} 
        
        switch (model) {
        case VIRTUAL:
        	switch (action) {
        	case DELETE_ATTRIBUTE:
        		errorBuffer.append("Compare not supported on deleted " +
        				"attributes.");
        		break;
        	}
        	break;        		
        case MAPPING:
	    	switch (action) {
	    	case ADD_ATTRIBUTE:
	    	case ADD_VALUE:
	    	case ADD_VALUE_IF_ATTRIBUTE_EMPTY:
	    	    // Reverse mapping of the assertion value is only defined for a single view
	    	    // expression.
	    	    if (virtualExpressions.length!=1) {
	    			errorBuffer.append("Multiple value transform for attribute ");
	    			errorBuffer.append(attributeName);
	    			errorBuffer.append(". Compare not supported.");
	    			return false;
	    	    }
	    	    String value=virtualExpressions[0].reverseValue(assertionValue
	    	    														.stringValue());
	    	    if (value!=null) {
	    	    	request.setAssertionValue(new ASN1OctetString(value));
	    	    	// When the view expression uses exactly one variable with the given prefix,
	    	    	// the compare is redirected to that variable's attribute.
	    	    	String var[]=virtualExpressions[0].getVariables(sourcePrefix);
	    	        if (var!=null&&var.length==1) {
	    	        	request.setAttributeName(var[0]);
	    	        }
	    	    	return true;	    	    	
	    	    }
	    	    return false;
	    	case DELETE_ATTRIBUTE:
	    		errorBuffer.append("Compare not supported on deleted " +
	    				"attributes.");
	    		break;
	        case REPLACE_VALUE:
	        	if (virtualExpressions!=null) {
	        		for (int i=0;i<virtualExpressions.length;i++) {
	        			// Both the configured view text and the assertion value are lowercased
	        			// before they are compared.
	        			if (virtualExpressions[i].stringExpression.toLowerCase().
	        				equals(assertionValue.stringValue().toLowerCase())&&
	        				internalExpressions[0].hasStaticContent()) {
	        				// Only a constant internal value can be substituted, so it is
	        				// evaluated with no context.
	        				request.setAssertionValue(new ASN1OctetString(internalExpressions[0].evalSingle(null, null)));
	        				changed=true;
	        				break;
	        			}
	        		}
	        	}
	        	break;
	    	}
	    	break;
        }
        return changed;
    }
    
    public void resolveVariablesToContext(VariableContext ctx,
			String value,
			boolean toServer) {    	
    	// Variables are taken from the first view expression only. A rule without view expressions
    	// contributes nothing.
    	if (virtualExpressions.length==0) {
    		return;
    	}
    	if (toServer) {
    		virtualExpressions[0].extractVariablesFromVirtualValues(ctx,value);
    	} else {
    		virtualExpressions[0].extractVariablesFromPhysicalValues(ctx, value);
    	}
    }
    
    /**
     * Updates the target data entry whenever so required by the transformation
     * state of this attribute mapping rule.
     * @param ctx variable context containing the data the update should be
     * based on.
     * @param ctxIndex index into the variable context data. This index is 
     * applied to all variables when their value is retrieved.
     * @param dataView data view the transformed dn is placed in.
     * @param entryDataView data view the entry was retrieved from.
     * @param entry the target data entry.
     * @param errorBuffer string buffer in which textual error descriptions are
     * placed.
     * @return true if the entry was changed.
     */
    public boolean transform(VariableContext ctx,
							 int ctxIndex,
							 DataView dataView,
							 DataView entryDataView,
							 SearchResultEntry entry,
							 StringBuffer errorBuffer) {
    	if (disabled) {
    		return false;
    	}
    	
    	boolean changed = false;
    	
    	if (action==ActionType.NONE) {
    		return false;
    	}
    	
    	// The object class condition gates every action. Entries that don't match are left as they
    	// are.
    	if (filter!=null&&!entry.matchesFilter(filter,null)) {
    		return false;
    	}
    	AttributeList attrList=entry.getAttributeList();
		// attributeName is already lower case, so this normalizes a second time.
		String attrName = normalizeAttributeName(attributeName);
    	
    	// STORE rules only act on the way to the server, so result entries are not transformed.
    	if (model==TransformModel.STORE_AND_FORGET) {
    		return false;
    	} 
    	
    	switch (action) {
    	
        case REPLACE_VALUE:
        	if (virtualExpressions==null) {
        		break;
        	}
        	if (internalExpressions==null) {
        		changed=false;
        		break;
        	}
			// Every error check in this method tests the caller's buffer. Text already in it
			// before the call makes the method return false early.
			String values[]=getInternalValues(ctx, ctxIndex, errorBuffer);
			if (errorBuffer.length()!=0) {
				return false;
			}
        	if (values==null) { 
        		return false;
        	}
        	Attribute attribute=attrList.getAttribute(attrName);
        	if (attribute==null) {
        		break;
        	}
        	String viewValues[]=getVirtualValues(ctx, ctxIndex, errorBuffer);
			if (errorBuffer.length()!=0) {
				return false;
			}
            // The attribute is copied so the stored values are replaced only through the remove
            // and add calls on the list below.
            attribute = attribute.duplicate();
            for (int i=0;i<values.length;i++) {
	     	   attribute.removeValue(values[i]);
	        }
            // If getVirtualValues returns null here, the loop throws NullPointerException.
            for (int i=0;i<viewValues.length;i++) {
            	attribute.addValue(viewValues[i]);
            }
            attrList.removeAttribute(attrName);
            attrList.addAttribute(attribute);
            attrList.indicateAttributeUpdated(attrName);
            ctx.put(attrName, attribute.getStringValues(),ctxIndex);
          	break;
    	case DELETE_VALUE:
        	if (virtualExpressions==null) {
        		break;
        	}
        	attribute=attrList.getAttribute(attrName);
        	if (attribute==null) {
        		break;
        	}
        	// A DELETE_VALUE rule removes internal values in the VIRTUAL model and view values in
        	// the MAPPING model.
        	if (model==TransformModel.VIRTUAL) {
		        values=getInternalValues(ctx, ctxIndex, errorBuffer);
        	} else if (model==TransformModel.MAPPING) {
				values=getVirtualValues(ctx, ctxIndex, errorBuffer);
        	} else {
        		break;
        	}
			if (errorBuffer.length()!=0) {
				return false;
			}
        	if (values!=null) { 
	            for (int i=0;i<values.length;i++) {
		     	   // Values are removed in place on the attribute held by the entry; there is no
		     	   // copy as in REPLACE_VALUE.
		     	   attribute.removeValue(values[i]);
		        }
	            attrList.indicateAttributeUpdated(attrName);
	            ctx.put(attrName, attribute.getStringValues(),ctxIndex);
	            changed=true;
        	}
        	break;
        case DELETE_ATTRIBUTE:
            // Removing the attribute itself counts as a change even when the entry never had it.
            attrList.removeAttribute(normalizeAttributeName(attributeName));
            attrList.indicateAttributeUpdated(normalizeAttributeName(attributeName));
            ctx.remove(attributeName,ctxIndex);
            changed=true;
            break;
        
        case ADD_VALUE:
        case ADD_ATTRIBUTE:
        	if (virtualExpressions==null) {
        		changed=false;
        		break;
        	}
        	values=getVirtualValues(ctx, ctxIndex, errorBuffer);
			if (errorBuffer.length()!=0) {
				return false;
			}
        	if (values==null) {
        		return false;
        	}
        	Attribute attr=attrList.getAttribute(attrName);
        	if (attr==null) {
        		// A new attribute keeps the configured spelling of the name; existing attributes
        		// get the values appended.
        		attr=new Attribute(originalAttributeName,values);
        		attrList.addAttribute(attr);
        	} else {
        		for (int i=0;i<values.length;i++) {
        			attr.addValue(values[i]);
        		}
        	}
        	attrList.indicateAttributeUpdated(attr.getName());
        	ctx.put(attrName, values,ctxIndex);
        	changed=true;
        	break;
        case ADD_VALUE_IF_ATTRIBUTE_EMPTY:
        	if (virtualExpressions==null) {
        		changed=false;
        		break;
        	}
        	values=getVirtualValues(ctx, ctxIndex, errorBuffer);
			if (errorBuffer.length()!=0) {
				return false;
			}
        	if (values==null) {
        		return false;
        	}
        	Attribute currentAttr;
        	if ((currentAttr=attrList.getAttribute(attrName))!=null) {
        		String [] theVals=currentAttr.getStringValues();
        		// An attribute counts as empty when it has no values or exactly one zero-length
        		// value.
        		if (theVals==null||theVals.length==0||
        			(theVals.length==1&&theVals[0].length()==0)){
        			attrList.removeAttribute(attrName);
            		attrList.addAttribute(new Attribute(originalAttributeName,
            											values));
            		attrList.indicateAttributeUpdated(originalAttributeName);
		            ctx.put(attrName, values,ctxIndex);
		            changed=true;
        		}
        	} else {
        	    attrList.removeAttribute(attrName);
        	    attrList.addAttribute(new Attribute(originalAttributeName, values));
        	    attrList.indicateAttributeUpdated(originalAttributeName);
        	    ctx.put(attrName, values,ctxIndex);
	            changed=true;	        
        	}
            break;
        case MOVE_SUBTREE:{
        	if (virtualExpressions==null) {
        		changed=false;
        		break;
        	}
        	// The internal base DN is cut off so that only the part below the data view is matched
        	// against the physical DN pattern.
        	String relativeEntryDN=entry.getNormalizedDN();
        	int index=entry.getNormalizedDN().indexOf(entryDataView.
        	    									commaFullyNormalizedInternalBaseDN);
        	if ( index >= 0) {
        		relativeEntryDN = relativeEntryDN.substring(0,index);
        	}
        	String match=matchesPhysicalDNExpression(relativeEntryDN);
        	// The whole relative DN must match the pattern, not just a suffix of it.
        	if (match!=null&&match.length()==relativeEntryDN.length()) {
        		// The split on commas only counts RDNs. It breaks out when the DN has fewer RDNs
        		// than the pattern.
        		if (physicalDnPattern.length>1) {
        			String []split=relativeEntryDN.split(","); 
        			if (split==null||split.length<physicalDnPattern.length) {
        				break;
        			}
        			
        		}
        		values=virtualExpressions[0].eval(ctx, ctxIndex, errorBuffer);
				if (errorBuffer.length()==0&&values!=null) {
					// When the view expression yields several DNs, the first one that equals the
					// entry DN, is a parent of it, or shares its first RDN is moved to index 0. If
					// none matches, the first value is used.
					if (values.length>1&&entry!=null) {
						// Disambiguate
						for (String aDn : values) {
							if (entry.getNormalizedDN().equals(aDn)
									|| entry.getNormalizedDN().startsWith(aDn + ",")) {
								values[0] = aDn;
								break;
							} else { // See if the first rdn of the entry matches
								// the first rdn of the value
								String rdn1 = aDn.indexOf(",") >= 0
										? aDn.substring(0, aDn.indexOf(",")) : aDn;
								String rdn2 = entry.getNormalizedDN().substring(0,
										entry.getNormalizedDN().indexOf(","));
								if (rdn1 != null && rdn2 != null && rdn1.equals(rdn2)) {
									values[0] = aDn;
									break;
								}   
							}					
						}
					}
			        // An empty view DN places the entry directly at the data view's base DN.
			        if (values[0].length()==0) {
						entry.setEntryDN(dataView.commaFullyNormalizedInternalBaseDN);        			
					} else {
			        	String head="";
			        	String normalizedMatch=DN.normalize(match);
			        	// The text before the matched part is kept, and the matched part is
			        	// replaced by the view DN. A short tail is replaced by the view's base DN.
			        	int headIndex=entry.getNormalizedDN().indexOf(normalizedMatch);
			        	if (headIndex>0) {
			        		head=entry.getNormalizedDN().substring(0,headIndex);
			        	} else {
			        		headIndex=0;
			        	}
			        	String tail=entry.getNormalizedDN().substring(headIndex+
			        											normalizedMatch.length());
			        	String transformedDn="";
			        	if (tail.length()<dataView.commaFullyNormalizedInternalBaseDN.length()) {
			        		transformedDn=head+values[0]+dataView.commaFullyNormalizedInternalBaseDN;        			
			        	} else {
			        		transformedDn=head+values[0]+tail;
			        	}
			       		entry.setEntryDN(transformedDn);
						
					}
			       	changed=true;
			       	break;
				}
				// On failure the entry DN is set to the literal "null" and false is returned. The
				// warning says the entry is dropped.
				Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, "Unable to generate virtual dn for entry " + 
							entry.getNormalizedDN() + " (" + errorBuffer.toString() + ")." + " Entry dropped.");
				entry.setEntryDN("null");
				return false;
			}
        	break;
        	}
        	
        case SET_DN:{
        	if (virtualExpressions==null) {
        		changed=false;
        		break;
        	}
        	values=getVirtualValues(ctx, ctxIndex, errorBuffer);
			if (errorBuffer.length()!=0) {
				return false;
			}
        	if (values==null) {
        		return false;
        	}
        	entry.setEntryDN(values[0]+dataView.commaFullyNormalizedInternalBaseDN);
        	changed=true;
        	break;
        	}
        	
        default:
            break;
        }
        return changed;
    }

    /**
     * Apply the transformation rule on the specified Dn.
     * @param ctx the variable context that contains the variable values 
     * @param dn the dn to transform (In buffer form)
     * @param toServer indicate if compute virtual to server or vice versa
     * @param errorBuffer the error buffer in case of error
     * @return true if the dn has been computed and false in case of error 
     */
    public boolean transformDn(VariableContext ctx,
        					   StringBuffer dn,
        					   boolean toServer,
        					   StringBuffer errorBuffer){
    	if (disabled) {
    		return false;
    	}
      boolean changed = false;
      if (action == ActionType.NONE) {
        return false;
      }
      String theDn;
      switch (action) {
          case MOVE_SUBTREE:
        	  if (toServer) {
        		  // Going to the server uses the internal DN expression; coming back uses the view
        		  // DN expression.
        		  theDn=internalExpressions[0].evalSingle(ctx, errorBuffer);
        	  } else {
        		  theDn=virtualExpressions[0].evalSingle(ctx, errorBuffer);
        	  }
        	  if (errorBuffer.length()!=0) {
  		          return false;
        	  }
        	  dn.setLength(0);
        	  dn.append(theDn);
        	  return true;
        	  
          case SET_DN:        	  
        	  // SET_DN builds a DN only toward the server under STORE, and only from the server
        	  // under VIRTUAL. In every other case the DN is left untouched.
        	  if (toServer) {
              	if (model != TransformModel.STORE_AND_FORGET) {
              		return false;
              	}        		  
        	  } else if (model != TransformModel.VIRTUAL){
        		  return false;
        	  }
        	  theDn=null;
        	  if (model==TransformModel.VIRTUAL) {
        		   theDn=virtualExpressions[0].evalSingle(ctx, errorBuffer);
        	  } else if (model==TransformModel.STORE_AND_FORGET) {
        		  theDn=internalExpressions[0].evalSingle(ctx, errorBuffer);
        	  }
        	  if (errorBuffer.length()!=0) {
    		     return false;
        	  }
        	  dn.setLength(0);
        	  dn.append(theDn);
        	  return true;
        	  
          case NONE:
          default:
        	  errorBuffer.append("internal error build dn");
        	  return false;
          }
    }
    
    /**
     * Retrieves the values to be used in the virtual model portion of an 
     * action. This method is used to resolve both the attribute values of the
     * viewAttributeValue parameter or the dn expression in case of the 
     * create dn action. 
     */
    private String[] getVirtualValues(VariableContext ctx,
    		   						  int ctxIndex,
    		                          StringBuffer errorBuffer) {
    	return getGenericValues(ctx,ctxIndex,errorBuffer,virtualExpressions);
    }
    
    /**
     * Retrieves the values to be used in the physical model portion of an 
     * action. This method is used to resolve both the attribute values of the
     * internalAttributeValue parameter or the dn expression in case of the 
     * create dn action. 
     */
    private String[] getInternalValues(VariableContext ctx,
	   								   int ctxIndex,
	   								   StringBuffer errorBuffer) {
    	return getGenericValues(ctx,ctxIndex,errorBuffer,internalExpressions);
    }

    
    /**
     * A single expression is returned as it stands, which may be null. With several expressions
     * the results are merged without duplicates. Expressions that fail or return null are skipped,
     * and the order of the merged values is not kept.
     */
    private String[] getGenericValues(VariableContext ctx,
            						  int ctxIndex,
            						  StringBuffer errorBuffer,
            						  ValueExpression []expr) {
        String []values;
        
    	if (expr.length==1) {
    		values=expr[0].eval(ctx, ctxIndex, errorBuffer);
		    return values;
    	}
    	// Merge the values of all expressions without duplicates
    	String []anArray;
    	HashSet<String> hSet=new HashSet<String>();
    	for (int i=0;i<expr.length;i++) {
    		 anArray=expr[i].eval(ctx, ctxIndex, errorBuffer);
    		 if (errorBuffer.length()==0&&anArray!=null) {
    			 for (int j=0;j<anArray.length;j++) {
    		     	hSet.add(anArray[j]);
    			 }
    		 }
    	}
    	// toArray with an empty array returns an array sized to the set, so an empty set gives an
    	// empty array.
    	String [] al=new String[0];
    	return hSet.toArray(al);
    }
        
    /**
     * Returns the configuration entry describing this attribute rule.
     * @return configuration entry that describes this attribute rule.
     */
    public ConfigEntry getConfigEntry() {
    	return configEntry;
    }
    
    /**
     * Name of this attribute mapping rule
     * @return name of this attribute mapping rule  
     */
    public String getName() {
    	return name;
    }
    
    /**
     * Returns the normalized attribute name this attribute rule refers to
     * (Normalized means that the attribute is invariable lower case.
     * @return attribute name impacted by this rule
     */
    public String getAttributeName() {
    	return attributeName;
    }
    
    /**
     * Indicates if this attribute rule is disabled.
     * @return true if this attribute rule is disabled
     */
    public boolean disabled() {
    	return disabled;
    }
    
    /**
     * Returns the list of physical attributes impacted by this attribute rule.
     * This method is used to solicit the scope for external notifications when
     * one or more attributes in the physical portion of the data view a attribute
     * rule is placed in need to be retrieved.
     * @param theList hash set receiving the physical variables this rule 
     * depends on.
     * @return true if the at least one physical variable was added to the
     * list. This method may return false if no physical attribute is involved
     * in the rule.
     */
    public boolean addSearchDependencies(HashSet theList) {
    	boolean changed=false;
    	if (objectClassCondition!=null) {
    		theList.add("objectclass");
    		changed=true;
    	}
    	// If all parameters of all expressions in the rule are static, this rule 
    	// can't have variables associated with it.
    	if (hasStaticContent()) {
    		return changed;
    	}
    	// Every action except DELETE_ATTRIBUTE needs the attribute itself to be retrieved.
    	if (action!=ActionType.DELETE_ATTRIBUTE) {
    		// If the action is delete_attribute this attribute rule did not 
    		// reference anything
    		theList.add(attributeName);
    		changed=true;
    	}
    	if (!hasDependencies) {
    		return changed;
    	}
    	String []variables;
    	for (int i=0;i<virtualExpressions.length;i++) {
    		if ((variables=virtualExpressions[i].getVariables())!=null) {
    			for (int j=0;j<variables.length;j++) {
    				theList.add(variables[j]);
    				changed=true;
    			}
    		}
    	}
    	return changed;
    }
    
    /**
     * Only ADD_ATTRIBUTE with all view expressions constant counts as static. Every other action
     * returns false.
     */
    private boolean hasStaticContent() {
    	if (action==ActionType.ADD_ATTRIBUTE) {
    		for (int i=0;i<virtualExpressions.length;i++) {
    			if (!virtualExpressions[i].hasStaticContent()) {
    				return false;
    			}
    		}
    		return true;
    	} else {
    		return false;
    	}
    }

    /**
     * Indicates if this attribute mapping rule will change the value associated
     * with the attribute.
     * @return flag indicating if this attribute mapping rule will modify the 
     * value of the assigned attribute.
     */
    public boolean isReplacedValue() {
    	return action==ActionType.REPLACE_VALUE;
    }
    
    /**
     * @return true if the rule depends on variables or on the current
     * attribute values.
     */
    public boolean hasDependencies() {
    	return hasDependencies;
    }
    
    /**
     * Applies search filter transformation to a filter reference that compounds
     * the virtual data model attribute rule portion in filter that can be
     * applied to the physical data model.
     * @param searchFilter the filter to be applied.
     * @return true if searchFilter was modified.
     */
    public boolean adjustFilter(String sourcePrefix,
    							SearchFilter searchFilter) {
    	boolean filterChanged=false;
    	//opaque transform can't be used in search filter
    	if (model==TransformModel.STORE_AND_FORGET) {
    		return false;
    	}
    	
    	//no search filter needing or supporting virtual model info
    	if (model==TransformModel.VIRTUAL) {
    		return false;
    	}
    	
    	if (action==ActionType.REPLACE_VALUE) {
    		// A constant view value equal to the assertion is swapped for the constant internal
    		// value. For example, view "yes" mapped to internal "1" turns (attr=yes) into
    		// (attr=1).
    		String assertionValue=searchFilter.getAssertionValue().toLowerCase();
    		if (virtualExpressions!=null) {
        		for (int i=0;i<virtualExpressions.length;i++) {
        			if (virtualExpressions[i].hasStaticContent()&&
        				virtualExpressions[i].stringExpression.toLowerCase().
        				equals(assertionValue)&&
        				internalExpressions[0].hasStaticContent()) {
        				searchFilter.setAssertionValue(internalExpressions[0].evalSingle(null, null));
        				filterChanged=true;
        				break;
        			}
        		}
    		}
    	}
    	
    	if (action==ActionType.ADD_VALUE||action==ActionType.ADD_ATTRIBUTE) {
    		String assertionValue=searchFilter.getAssertionValue().toLowerCase();
    		// mapped is not read after it is set.
    		boolean mapped=false;
    		if (virtualExpressions[0].getVariables(sourcePrefix)!=null) {
    			filterChanged=virtualExpressions[0].adjustFilter(sourcePrefix,searchFilter);
    		}
    		
    	}
    	return filterChanged;
    }
      
    /**
     * Before the rule is registered (objectState 0) a problem is logged as a warning together with
     * its fix, and parsing goes on. After registration it throws ConfigException, so a later bad
     * update is rejected instead of being half applied.
     */
    private void handleConfigError(String msg,
    			                   String fix) 
    								throws ConfigException {
        if (objectState==1) {
           throw new ConfigException(msg);   
        } 
		Log.warn(Category.CONFIG, ErrorId.UNDEFINED, msg + " " + fix);        
    }
    
    public static String normalizeAttributeName(String name) {
    	// Attribute names are normalized to lower case.
    	return name.toLowerCase();
    }

    /**
     * Adds the attributes this rule depends on to the given list.
     * @param theList hash set receiving the attribute names.
     * @param prefix prefix of the variables to be considered.
     * @return true if at least one attribute was added.
     */
    public boolean addDependencies(HashSet theList,String prefix) {
    	boolean changed=false;
    	if (objectClassCondition!=null) {
    		theList.add("objectclass");
    		changed=true;
    	}
    		
    	if (!hasDependencies) {
    		return changed;
    	}
    	String variables[];
    	for (int i=0;i<virtualExpressions.length;i++) {
    		if ((variables=virtualExpressions[i].getVariables(prefix))!=null) {
    			for (int j=0;j<variables.length;j++) {
    				theList.add(variables[j]);
    				changed=true;
    			}
    		}
    	}
    	if (action==ActionType.ADD_VALUE_IF_ATTRIBUTE_EMPTY||
    		action==ActionType.REPLACE_VALUE) {
    		theList.add(attributeName);
    		changed=true;
    	}
    	
    	if (action==ActionType.REPLACE_VALUE||
    		action==ActionType.MOVE_SUBTREE||
    		action==ActionType.DELETE_VALUE) {
        	if (internalExpressions!=null&&internalExpressions.length!=0) {
	    		// Only the first internal expression is consulted for internal variables.
	    		if ((variables=internalExpressions[0].getVariables(prefix))!=null) {
	    			for (int j=0;j<variables.length;j++) {
	    				theList.add(variables[j]);
	    				changed=true;
	    			}
	    		} 
        	}
    	}
    	
    	return changed;
    }

    /**
     * Updates an add request received from a client application, so that 
     * it can be sent to a directory server.
     * @param ctx variable context in which the request is placed.
     * @param addRequest the add request in question.
     * @param sourcePrefix prefix of the variables to be used for the request.
     * @param errorBuffer string buffer in which error descriptions are 
     * placed.
     * @return true if the request was changed.
     */
    public boolean adjustAddRequest(VariableContext ctx,
    								AddRequest addRequest,
    								String sourcePrefix,
    								StringBuffer errorBuffer) {
    	if (disabled) {
    		return false;
    	}
    	
    	boolean changed=false;
    	if (action==ActionType.NONE) {
    		return false;
    	}
    	// VIRTUAL attributes are never written to the server, so add and modify requests pass
    	// through unchanged.
    	if (model==TransformModel.VIRTUAL) {
    		return false;
    	}
    	// The condition is tested against a copy of the entry being added. The copy is cached in
    	// the context under the empty key so that later rules reuse it.
    	if (filter!=null) {
    		// Evaluate the object class condition on the entry being added
    		SearchResultEntry entry=ctx.getEntry("");
    		if (entry==null) {
    			AddRequest aCopy=addRequest.duplicate();
    			entry=new SearchResultEntry(aCopy.getEntryDN());
    			entry.setAttributeList(aCopy.getAttributeList());
    			ctx.put("",entry);
    		}
    		if (!entry.matchesFilter(filter,null)) {
    			return false;
    		}
    	}
    	String attrName=normalizeAttributeName(attributeName);
    	Attribute attribute;
    	String values[];
    	switch (action) {
    	case REPLACE_VALUE:
    		attribute=addRequest.getAttribute(attributeName);
    		if (attribute==null) {
    			break;
    		}
    		String viewValues[]=getVirtualValues(ctx, 0, errorBuffer);
    		if (errorBuffer.length()!=0) {
    			return false;
    		}
    		values=getInternalValues(ctx, 0, errorBuffer);
    		if (errorBuffer.length()!=0) {
    			return false;
    		}
    		attribute=addRequest.getAttribute(attributeName).duplicate();
    		if (attribute!=null) {
    			for (int i=0;i<viewValues.length;i++) {
    				// A view value the request does not contain makes removeValue return nonzero,
    				// and the request is then left unchanged.
    				if (attribute.removeValue(viewValues[i])!=0) {
    					return false;
    				}
    			}
    			for (int i=0;i<values.length;i++) {
    				attribute.addValue(values[i]);
    			}
    			addRequest.getAttributeList().removeAttribute(attributeName);
    			addRequest.getAttributeList().addAttribute(attribute);
    			addRequest.indicateAttributeListModified();
    			changed=true;
    		}
    		break;
    	case DELETE_VALUE:
    		attribute=addRequest.getAttribute(attributeName);
    		if (attribute==null) {
    			break;
    		}
    		// In the VIRTUAL model the internal values are removed. That path can't be reached
    		// here, because VIRTUAL returns earlier.
    		if (model!=TransformModel.MAPPING&&model!=TransformModel.STORE_AND_FORGET) {
    			values=getInternalValues(ctx, 0, errorBuffer);
    		} else {
    			values=getVirtualValues(ctx, 0, errorBuffer);
    		}
    		if (errorBuffer.length()!=0) {
    			return false;
    		}
    		if (values!=null) {
    			for (int i=0;i<values.length;i++) {
    				attribute.removeValue(values[i]);
    			}
    			// An attribute emptied by the deletion is dropped from the request altogether.
    			if (attribute.getStringValues().length==0) {
    				addRequest.getAttributeList().removeAttribute(attributeName);
    			}
    			addRequest.indicateAttributeListModified();
    			changed=true;
    		}
    		break;
    	case DELETE_ATTRIBUTE:
    		if (addRequest.getAttributeList().removeAttribute(attrName)==0) {
    			changed=true;
    			addRequest.indicateAttributeListModified();
    		}
    		break;
    	case ADD_VALUE:
    	case ADD_ATTRIBUTE:
    		// In the MAPPING model the view expression itself rewrites the client's attribute into
    		// the internal variable. STORE rules instead add the evaluated internal values.
    		if (model==TransformModel.MAPPING) {
    			if (virtualExpressions[0].getVariables(sourcePrefix)!=null&&
    				addRequest.getAttributeList().getAttribute(attrName)!=null&&
    				virtualExpressions[0].adjustAddRequest(sourcePrefix,addRequest,attributeName,errorBuffer)) {
    				changed=true;
    				addRequest.indicateAttributeListModified();
    			}
    			break;
    		}
    		if (internalExpressions==null) {
    			break;
    		}
    		values=getInternalValues(ctx, 0, errorBuffer);
    		if (errorBuffer.length()!=0) {
    			return false;
    		}
    		if (addRequest.getAttributeList().addAttribute(new Attribute(attrName,values))==0) {
    			changed=true;
    			addRequest.indicateAttributeListModified();
    		}
    		break;
    	case ADD_VALUE_IF_ATTRIBUTE_EMPTY:
    		if (model==TransformModel.MAPPING) {
    			values=getVirtualValues(ctx, 0, errorBuffer);
    		} else {
    			values=getInternalValues(ctx, 0, errorBuffer);
    		}
    		if (errorBuffer.length()!=0) {
    			return false;
    		}
    		// The value is added only when the client supplied no such attribute.
    		if (addRequest.getAttributeList().getAttribute(attrName)==null&&
    			addRequest.getAttributeList().addAttribute(new Attribute(attrName,values))==0) {
    			changed=true;
    			addRequest.indicateAttributeListModified();
    		}
    		break;
    	default:
    		break;
    	}
    	return changed;
    }

    /**
     * Updates a modify request received from a client application, so that 
     * it can be sent to a directory server. This transformation moves the
     * attributes present in the modification request from the virtual model
     * to the physical model.
     * @param ctx variable context in which the request is placed.
     * @param request the modify request in question.
     * @param sourcePrefix prefix of the variables to be used for the request.
     * @param errorBuffer string buffer in which error descriptions are 
     * placed.
     * @return true if the request was changed.
    */
    public boolean adjustModifyRequest(VariableContext ctx, 
       							   ModifyRequest request,
    							   String sourcePrefix,
    							   StringBuffer errorBuffer) {
    	if (disabled) {
    		return false;
    	}
    	
    	boolean changed=false;
    	if (action==ActionType.NONE) {
    		return false;
    	}
    	if (model==TransformModel.VIRTUAL) {
    		return false;
    	}
        String values[],newValues[],viewValues[],theVals[];
        Attribute theAttr;
        String attrName = normalizeAttributeName(attributeName);
        Modification mods[] = request.getModifications(); 
        Modification newMods[];
        int removedMods=0;
        LinkedList<Modification>virtualMods=null;
        Modification virtualMod,currentMod;
        for (int ii = 0; ii < mods.length; ii++) {
        	// STORE ADD_ATTRIBUTE rules look at every modification, because a change to any of
        	// their variables has to recompute the stored attribute. Every other rule only looks
        	// at modifications of its own attribute.
        	if (!(action.equals(ActionType.ADD_ATTRIBUTE)&&
        		model==TransformModel.STORE_AND_FORGET)&&
        		!mods[ii].getAttribute().getName().equalsIgnoreCase(attrName)) {
        		continue;
        	}
        	if (model==TransformModel.VIRTUAL) {
        		errorBuffer.append("Unable to modify "+attrName+" pure virtual attribute");
        		return false;
        	}
        	currentMod=mods[ii];
        	switch (action) {
        	case REPLACE_VALUE:
        		if (internalExpressions==null||virtualExpressions==null) {
        			break;
        		}
        		theAttr=currentMod.getAttribute();
        		theVals=theAttr.getStringValues();
        		// Rewriting is done only when the client sends exactly as many values as there are
        		// view expressions.
        		if (theVals==null||theVals.length==0||theVals.length!=virtualExpressions.length) {
            	    break;
        		}       		
        		viewValues=getVirtualValues(ctx, 0, errorBuffer);
        		if (errorBuffer.length()>0) {
        			return false;
        		}
        		values=getInternalValues(ctx, 0, errorBuffer);
        		if (errorBuffer.length()!=0) {
        			return false;
        		}
        		for (int i=0;i<viewValues.length;i++) {
        			if (theAttr.removeValue(viewValues[i])!=0) {
        				return false;
        			}
        		}
        		replaceValuesInModifyRequest(values,mods,ii,request);
        		changed=true;
        		break;
        		
        	case DELETE_VALUE:
        		values=getVirtualValues(ctx, 0, errorBuffer);
        		if (errorBuffer.length()>0) {
        			return false;
        		}
        		theAttr=currentMod.getAttribute();
        		theVals=theAttr.getStringValues();
    			int deletedValues=0;
        		for (int i=0;i<theVals.length;i++) {
        			for (int j=0;j<values.length;j++) {
        				if (theVals[i].equals(values[j])) {
        					// Matched values are set to null and counted. When every value
        					// matches, the whole modification is dropped; otherwise the remaining
        					// values are kept.
        					theVals[i]=null;
        					deletedValues++;
        					break;
        				}
        			}
        		}
        		
                if (deletedValues>0) {
                	if (deletedValues<theVals.length) {
    	            	newValues=new String[theVals.length-deletedValues];
    	            	int index=0;
    	            	for (int i=0;i<theVals.length;i++) {
    	            		if (theVals[i]!=null) {
    	            			newValues[index++]=theVals[i];
    	            		}
    	            	}
    	            	replaceValuesInModifyRequest(newValues,mods,ii,request);
                	} else {
                		// Nulled modifications stay in mods until after the loop, where they are
                		// compacted out. Later iterations must tolerate null entries.
                		mods[ii]=null;
    		            removedMods++;
                	}
            	}
         	    break;
         	    
        	case DELETE_ATTRIBUTE:
        		mods[ii]=null;
        		removedMods++;
        		break;
         	    
            case ADD_VALUE:
            case ADD_ATTRIBUTE:
                if (model==TransformModel.MAPPING) {
                    if (virtualExpressions!=null&& 
                    	virtualExpressions.length!=0&&
                    	virtualExpressions[0].getVariables(sourcePrefix)!=null) {
                         if (virtualExpressions[0].adjustMod(sourcePrefix,currentMod,attributeName, errorBuffer)) {
                        	changed=true; currentMod.indicateAttributeUpdated();
                        	mods[ii]=currentMod;request.setModifications(mods);
                         }
                    }
                	break;
                } else {
                	// Store and forget: only add (0) or replace (2) modifications
		        	if (internalExpressions!=null&&
		        		internalExpressions.length!=0&&
		        		(mods[ii].getModificationType()==Modification.MOD_TYPE_ADD||
		        		 mods[ii].getModificationType()==Modification.MOD_TYPE_REPLACE)) {
		        		 boolean attrAlreadyPresentInUserMods = false;
		        		 // If the client already modifies the stored attribute itself, no derived
		        		 // modification is added.
		        		 for (Modification m : mods) {
		        			 if (m.getAttribute().getName().equalsIgnoreCase(attrName)) {
		        				 attrAlreadyPresentInUserMods = true;
		        				 break;
		        			 }
		        		 }
		        		 if (!attrAlreadyPresentInUserMods) {
		        			 List<String> variables = null; 
		        			 for (ValueExpression internalExpr : internalExpressions) {
		        				 if (internalExpr.getVariables()==null) {
		        					 continue;
		        				 }
		        				 if (variables==null) {
		        				     // getVariables() must not return null here, or Arrays.asList
		        				     // fails.
		        				     variables = new ArrayList<String>(Arrays.asList(internalExpr.getVariables()));
		        				 } else {
		        					 variables.addAll(Arrays.asList(internalExpr.getVariables()));
		        				 }
		        			 }
		        			 if (variables!=null&&variables.contains(mods[ii].getAttribute().getName())) {
		        				values=getInternalValues(ctx, 0, errorBuffer);
					        	if (errorBuffer.length()!=0) {
					        		return false;
					        	}
					        	// The derived modification reuses the type of the triggering
					        	// modification (add or replace) and carries the recomputed
					        	// internal values.
					        	virtualMod=new Modification(mods[ii].getModificationType(),
								new Attribute(attrName,
										values));
					        	if (virtualMods==null) {
					        		virtualMods=new LinkedList<Modification>();
					        	}
					        	virtualMods.add(virtualMod);
		        			 }
		        		 }
		        	 }
		        }
		        break;
            default:
            	break;
        	}
        }
        // Removed modifications are compacted first. The derived modifications are then appended
        // after the client's own.
        if (removedMods>0) {
    	    newMods=new Modification[mods.length - removedMods];
    	    for (int i=0,j=0;i<mods.length;i++) {
    	    	if (mods[i]!=null) {
    	    		newMods[j++]=mods[i];
    	    	}
    	    }
    	    request.setModifications(newMods);
        }
        if (virtualMods!=null) {
        	mods=request.getModifications();
        	newMods=new Modification[mods.length+virtualMods.size()];
        	int i;
        	for (i=0;i<mods.length;i++) {
        		newMods[i]=mods[i];
        	}
        	for (;i<newMods.length;i++) {
        		newMods[i]=virtualMods.removeFirst();
        	}
        	request.setModifications(newMods);
        	changed=true;
        }
        return changed;
    }
	
	private void replaceValuesInModifyRequest(String []values,
			Modification []mods,int index,ModifyRequest request) {
		Attribute modAttribute= mods[index].getAttribute();
		modAttribute.setValues(values);
		mods[index].setAttribute(modAttribute);
		mods[index].indicateAttributeUpdated();
	}
	

	/**
	 * Matches the pattern against the DN from the rightmost RDN: types must match, and values must
	 * match where there is no variable. On a mismatch after at least one match, the matched suffix
	 * is returned. For pattern "uid=$x,ou=a" and DN "cn=y,ou=a" the result is "ou=a". A full match
	 * returns the DN as it was passed in.
	 */
	private String matchesPhysicalDNExpression(String dn) {
		String [][]explodedDn = DN.explode(dn);
		int i,minLength=physicalDnPattern.length;
		if (explodedDn.length<minLength) {
			minLength=explodedDn.length;
		}
		// Compare the dn components from the end; a component with a
		// variable matches any value
		for (i=0;i<minLength;i++) {
			if (!physicalDnPattern[physicalDnPattern.length-i-1].
			    equalsIgnoreCase(explodedDn[explodedDn.length-i-1][0])||
			    (physicalExpressionVariables[physicalDnComponents.length-i-1]==null&&
			     !physicalDnComponents[physicalDnComponents.length-i-1][1].
			     equalsIgnoreCase(explodedDn[explodedDn.length-i-1][1]))) {
				if (i==0) {
					return null;
				}
				StringBuffer buffer=new StringBuffer();
				for (int j=explodedDn.length-i;j<explodedDn.length;j++) {
					buffer.append(explodedDn[j][0]);
					buffer.append("=");
					buffer.append(explodedDn[j][1]);
					if (j!=explodedDn.length-1) {
						buffer.append(",");
					}
				}
				return buffer.toString();
			}
		}
		return dn;
	}
}
