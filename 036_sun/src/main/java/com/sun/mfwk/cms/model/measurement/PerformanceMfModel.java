package com.sun.mfwk.cms.model.measurement;

import com.sun.management.oss.impl.factory.measurement.JmxJVTPerformanceMonitorSession;
import com.sun.management.oss.impl.job.measurement.GenericObject;
import com.sun.management.oss.impl.job.util.GenericAttribute;
import com.sun.management.oss.impl.model.measurement.PerformanceGenericModel;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.mfwk.cms.model.GenericModelMfImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

/**
 * Converter class for Performance Composite Mbeans.
 */
public class PerformanceMfModel extends GenericModelMfImpl implements PerformanceGenericModel {

    /**
     * Retrieve data for the specified MBean and attributes list. This method is
     * responsible for analyzing the requested informations, retrieving them
     * and constructing a GenericObject.
     *
     * @param instances  Set of instance ObjectNames
     * @param attributes Set of attributes to retrieve from the MBean
     * @return Array of GenericObject with requested attributes values
     * in CompositeData form as a GenericAttribute
     */
    public GenericObject[] getData(ObjectName[] instances,
            									 PerformanceAttributeDescriptor[] attributes) {

        logEntering("getData", new Object[]{instances, attributes});

        GenericObject[] goa = new GenericObject[0];

        // On null input an empty array is returned instead of throwing.
        if ((instances == null) || (attributes == null)) {
            logSevere("getData() method called with null parameter(s)");
            return goa;
        }

        // nothing to do
        if (instances.length == 0) {
            return new GenericObject[0];
        }        
        
        boolean isAll = false; // no filter
        // A non-empty attribute list selects the filtered fill. An empty list means no filter, so
        // every convertible attribute is copied.
        if (attributes.length >  0) {
            isAll = true;
        }

        ArrayList list = new ArrayList(10);
        GenericObject go = null;
        Object o;
        // Every instance yields exactly one GenericObject, in input order. Failures are recorded
        // on the object rather than aborting the loop, so the output length always equals
        // instances.length.
        for (int i = 0; i < instances.length; i++) {
            go = new GenericObject(instances[i].getCanonicalName());
            o = null;
            try {
                // The result of the call is cast here, so a return value that is not CompositeData
                // ends up in the generic Exception handler below.
                o = (CompositeData) myMBeanServer.invoke(instances[i], "toCompositeData", new Object [0], new String [0]);
            } catch (InstanceNotFoundException infe) {
                logWarning("Object not found: " + instances[i].toString());
                go.setExceptionMessage("Object not found");
                list.add(go);
                continue;        
            } catch (MBeanException mbe) {
                Throwable ie = mbe.getCause();
                logSevere("Caught exception calling toCompositeData for: " + instances[i].toString());
                go.setExceptionMessage("Caught exception calling toCompositeData(): " + ie.getMessage());
                list.add(go);
                continue;        
            } catch (Exception e) {
                logSevere("Could not call toCompositeData(): " + e.getMessage());
                go.setExceptionMessage("Unaccessible composite data: " + e.getMessage());
                list.add(go);
                continue;        
            }
            
            if (o == null) {
                logSevere("toCompositeData() returned null");
                go.setExceptionMessage("toCompositeData() returned null");
                list.add(go);
                continue;        
            }
            
            if (isAll) {
            	// fill with filtered attributes
				fillWithFilteredAttributes(go, (CompositeData) o, attributes);
            } else {
            	// fill with all attributes
            	fillWithAllAttributes(go, (CompositeData) o);
            }
            
            // add this object to list
            list.add(go);
        }

        // construct array
        GenericObject[] retour = (GenericObject[]) list.toArray(new GenericObject[list.size()]);
        logExiting("getData");
        return retour;
    }

	/*
	 * Retrieve all parseable attributes from compositeData into go.
	 */
    protected void fillWithAllAttributes(GenericObject go, 
			            								  CompositeData cd) {
		// If go is null there is nowhere to record the error, so it is only logged.
		logEntering("fillWithAllAttributes", new Object[]{go, cd});
    	if ((go == null) ||
			(cd == null)) {
			logSevere("Error while analysing CompositeData: fillWithAllAttributes: invalid parameters");
			if (go != null) {
				go.setExceptionMessage("Error while analysing CompositeData: fillWithAllAttributes: invalid parameters");
			}
			return;
		}

		CompositeType ct = cd.getCompositeType();
		Set s = ct.keySet();
		Collection c = cd.values();

		// check sizes to be sure	
		if (s.size() != c.size()) {
			logSevere("Error while analysing CompositeData: size problem");
			go.setExceptionMessage("Error while analysing CompositeData: size problem");
			return;
		}

        Iterator ks = s.iterator();       
        Iterator cs = c.iterator();       
        String key;
        Object value;
        OpenType ot;
        int at;
        // Keys and values are walked in step, which relies on the composite type's key set and the
        // data's values both being in ascending key order. Every pass must advance both iterators
        // exactly once, or later values pair with the wrong keys.
        while (ks.hasNext()) {
        	key = (String) ks.next();
			ot = ct.getType(key);
			// find corresponding padType
			if ((at = openTypeToPadType(ot)) != -1) {
	 			// can deal with this one
	 			// we know value is a correct Simple object type
	 			value = cs.next();
				go.addAttribute(new GenericAttribute(key, at, value));
        	} else {
        		// skip the value of a type with no pad equivalent
       			cs.next();
        	}
        }
		logExiting("fillWithAllAttributes");

    }
	
	/**
	* Converts an OpenTypeObject to a pad type
	* returns -1 if no pad equivalent type registered for this type
	*/
    public int openTypeToPadType(OpenType ot) {

		// Pad type codes 1 to 12 must stay the same here, in mBeanAttributeInfoTypeToPadType and
		// in padTypeToOpenType, since values converted one way are read back the other way.
		// Example: SimpleType.LONG gives 9, and 9 gives back SimpleType.LONG.
		if (ot instanceof SimpleType) {
			SimpleType st = (SimpleType) ot;	
			if (st.equals(SimpleType.BIGDECIMAL)) {
    		    return 1;
			} else {
				if (st.equals(SimpleType.BIGINTEGER)) {
			        return 2;
				} else {
					if (st.equals(SimpleType.BOOLEAN)) {
				        return 3;
					} else {
						if (st.equals(SimpleType.BYTE)) {
					        return 4;
						} else {
							if (st.equals(SimpleType.CHARACTER)) {
						        return 5;
							} else {
								if (st.equals(SimpleType.DOUBLE)) {
							        return 6;
								} else {
									if (st.equals(SimpleType.FLOAT)) {
								        return 7;
								    } else {
								    	if (st.equals(SimpleType.INTEGER)) {
								    		return 8;
								    	} else {
								    		if (st.equals(SimpleType.LONG)) {
								    			return 9;
								    		} else {
								    			if (st.equals(SimpleType.SHORT)) {
								    				return 10;
								    			} else {
								    				if (st.equals(SimpleType.STRING)) {
								    					return 11;
								    				} else {
										    			if (st.equals(SimpleType.DATE)) {
										    				return 12;
										    			} else {
															// A SimpleType outside the twelve listed, and any
															// non-simple OpenType such as CompositeType or
															// ArrayType, has no pad equivalent.
															return -1;
										    			}
								    				}
								    			}
								    		}																			
								    	}
									}
								}
							}
						}
					}	
				}
			}
		} 

		return -1;
	}

	
	/**
	 * Converts an MBeanAttributeInfo to a pad type
	* returns -1 if no pad equivalent type registered for this type
	 */
	public int mBeanAttributeInfoTypeToPadType(String type) {

		// The type is matched by its exact class name string. Primitive names map to the same code
		// as their wrapper, so "int" and "java.lang.Integer" both give 8. String, Date and the
		// big-number types have no primitive form. A null type throws NullPointerException.
		if (type.equals("java.math.BigDecimal")) {
    		return 1;
		} 
		if (type.equals("java.math.BigInteger")) {
			return 2;
		}
		if ((type.equals("java.lang.Boolean")) || (type.equals("boolean"))) {
    		return 3;
		}
		if ((type.equals("java.lang.Byte")) || (type.equals("byte"))) {
    		return 4;
		}
		if ((type.equals("java.lang.Character")) || (type.equals("char"))) {
    		return 5;
		}
		if ((type.equals("java.lang.Double")) || (type.equals("double"))) {
    		return 6;
		}
		if ((type.equals("java.lang.Float")) || (type.equals("float"))) {
    		return 7;
		}
		if ((type.equals("java.lang.Integer")) || (type.equals("int"))) {
	    	return 8;
		}
		if ((type.equals("java.lang.Long")) || (type.equals("long"))) {
	    	return 9;
		}
		if ((type.equals("java.lang.Short")) || (type.equals("short"))) {
	    	return 10;
		}
    	// The check is an exact string match, so an array or other class name falls through to -1.
    	if (type.equals("java.lang.String")) {
    		return 11;
    	}
		if (type.equals("java.util.Date")) {
	    	return 12;
		}

		return -1;

	}	

	/**
	 * Checks object class to see if it matches classesNames. If yes returns the
	 * class name.
	 * If not returns null, if error occures throws IllegalArgumentException.
	 *
	 * @param objectName Object name that we want to check
	 * @param classNames Set of class names, match check is done on class.isAssignableFrom criteria
	 * @return Class name in string or null if objectName does not match any class
	 * @exception IllegalArgumentException the object instance or a root class cannot be found
	 */
	public String isOfClass(ObjectName objectName,
			String[] classNames) throws IllegalArgumentException {

		logEntering("isOfClass", new Object[]{objectName, classNames});      
		
		// first check basic one
		if (!isMatchingNamingRules(objectName)) {
			return null;
		}
		
		ObjectInstance oi = null;
		try {
			oi = myMBeanServer.getObjectInstance(objectName);
		} catch(InstanceNotFoundException infe) {
			// An unregistered MBean is reported to the caller as an argument error, not as a
			// non-match.
			throw new IllegalArgumentException("Could not get object instance for: " + objectName.toString());
		}
		
		String className = oi.getClassName();

		Class sc = null;
		try {
			// If the MBean's own class cannot be loaded here, the result is treated as a non-match
			// (null), whereas an unloadable root class below throws.
			sc = Class.forName(className);
		} catch(ClassNotFoundException cnfe) {
			logExiting("isOfClass");
			return null;
		}
		
		// Root classes are tried in array order, and the first one that is a superclass or
		// interface of the MBean's class wins. A more general name placed earlier hides a more
		// specific one. An empty array always gives null.
		for (int i=0; i < classNames.length; i++) {
			Class rootClass = null;
			String cn = classNames[i];
			try {
				rootClass = Class.forName(classNames[i]);
			} catch(ClassNotFoundException cnfe) {
				// Checking stops at the first unloadable root name, even if a later name would
				// have matched.
				throw new IllegalArgumentException("Cannot find root class: " + cn);
			}
			if (rootClass.isAssignableFrom(sc)) {
				logExiting("isOfClass", cn);
				return cn;
			}
		}

		logExiting("isOfClass");
		return null;
	}

	/**
	 * This is the reverse of openTypeToPadType. Codes outside 1 to 12, including the -1 "no
	 * equivalent" marker, give null.
	 */
	public OpenType padTypeToOpenType(int padType) {

		switch (padType) {
			case 1: 
				return SimpleType.BIGDECIMAL;
			case 2 : 
				return SimpleType.BIGINTEGER;
			case 3 : 
				return SimpleType.BOOLEAN;
			case 4 : 
				return SimpleType.BYTE;
			case 5 : 
				return SimpleType.CHARACTER;
			case 6 : 
				return SimpleType.DOUBLE;
			case 7 : 
				return SimpleType.FLOAT;
			case 8 : 
				return SimpleType.INTEGER;
			case 9 : 
				return SimpleType.LONG;
			case 10 : 
				return SimpleType.SHORT;
			case 11 : 
				return SimpleType.STRING;
			case 12 : 
				return SimpleType.DATE;
			default:
				return null;
		}

	}
    
    /**
     * Logs a method entry.
     */
    public void logEntering(String method) {

        // All logging goes through the session's shared logger, using this object's runtime class
        // name as the source class.
        JmxJVTPerformanceMonitorSession.logger.entering(getClass().getName(), method);
    }

    /**
     * Logs a method entry with the specified parameter.
     */
    public void logEntering(String method, Object param) {

        JmxJVTPerformanceMonitorSession.logger.entering(getClass().getName(), method, param);
    }

    /**
     * Logs a method entry with the specified parameters.
     */
    public void logEntering(String method, Object[] params) {

        JmxJVTPerformanceMonitorSession.logger.entering(getClass().getName(), method, params);
    }

    /**
     * Logs a method exits.
     */
    public void logExiting(String method) {

        JmxJVTPerformanceMonitorSession.logger.exiting(getClass().getName(), method);
    }

    /**
     * Logs a method exits with the specified result.
     */
    public void logExiting(String method, Object result) {

        JmxJVTPerformanceMonitorSession.logger.exiting(getClass().getName(), method, result);
    }

    /**
     * Logs a SEVERE message.
     */
    public void logSevere(String msg) {

        JmxJVTPerformanceMonitorSession.logger.severe(msg);
    }

    /**
     * Logs a WARNING message.
     */
    public void logWarning(String msg) {

        JmxJVTPerformanceMonitorSession.logger.warning(msg);
    }
}
