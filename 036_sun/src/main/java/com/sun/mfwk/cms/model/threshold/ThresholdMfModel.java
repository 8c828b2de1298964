/*
 * Gathers requested performance attribute values from MBeans registered in the inherited
 * myMBeanServer, for use as a threshold model. getData groups the requested descriptors by MBean,
 * calls toCompositeData once per distinct MBean, and filters the result into a scratch
 * GenericObject through the inherited fillWithFilteredAttributes. It then rebuilds the answer in
 * the caller's order. Any failure is turned into per-attribute GenericAttributes whose value is
 * the error text. Two helpers translate between numeric type codes, OpenType and MBean attribute
 * type names, and all logging goes through the logger of JmxJVTThresholdMonitorSession.
 */
package com.sun.mfwk.cms.model.threshold;

import com.sun.management.oss.ObjectNotFoundException;
import com.sun.management.oss.impl.factory.threshold.JmxJVTThresholdMonitorSession;
import com.sun.management.oss.impl.job.measurement.GenericObject;
import com.sun.management.oss.impl.job.util.GenericAttribute;
import com.sun.management.oss.impl.model.threshold.ThresholdGenericModel;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.mfwk.cms.model.GenericModelMfImpl;

import java.util.ArrayList;
import java.util.HashMap;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

/**
* Class defining the model for JMX beans.
*/
public class ThresholdMfModel 
        extends GenericModelMfImpl 
        implements ThresholdGenericModel {
    /**
     * Creates a new instance of ThresholdMfModel
     */
    public ThresholdMfModel() {
        super();
    }
    
    /**
     * Gets the value of MeasuredKeys in the GenericObject.
     * @param objectName The MBean representing the GenericObject.
     * @param perfAttDesc Array of MeasuredKeys to retrieve.
     *
     * @return Array of MeasuredKeys.
     */
    public GenericAttribute[] getData(ObjectName[] objectName, 
            PerformanceAttributeDescriptor[] perfAttDesc) 
            throws ObjectNotFoundException {
        logEntering("getData", new Object[] { objectName, perfAttDesc });
        
        // The two arrays are parallel, with descriptor i belonging to MBean i, so unequal lengths
        // are rejected like null ones and produce an empty result rather than an exception.
        if ((objectName == null) || (perfAttDesc == null) ||
                (objectName.length != perfAttDesc.length)) {
            logSevere("getData() method called with null parameter(s)");
            return new GenericAttribute[0];
        }
        
        if (objectName.length == 0) {
            return new GenericAttribute[0];
        }
        
        /** Find out which attributes have to be collected for each object. */
        HashMap<ObjectName, ArrayList<PerformanceAttributeDescriptor> > objectNameToDescriptors =
            new HashMap<ObjectName, ArrayList<PerformanceAttributeDescriptor> >();
        // Grouping lets each MBean be queried only once. For example, names [A, B, A] with
        // descriptors [x, y, z] give A -> [x, z] and B -> [y]. A repeated pair is simply added
        // twice.
        for (int i = 0 ; i < objectName.length; i++) {
            ObjectName on = objectName[i];
            PerformanceAttributeDescriptor pad = perfAttDesc[i];
            
            ArrayList<PerformanceAttributeDescriptor> existingKeys = objectNameToDescriptors.get(on);
            if (existingKeys == null) {
                ArrayList<PerformanceAttributeDescriptor> newList =
                    new ArrayList<PerformanceAttributeDescriptor>();
                newList.add(pad);
                objectNameToDescriptors.put(on, newList);
            } else {
                existingKeys.add(pad);
            }
        }
        
        HashMap<ObjectName, GenericAttribute[] > collectedObjectAttributes = 
                new HashMap<ObjectName, GenericAttribute[] >();
        // Every branch of this loop stores an array for the current MBean before continuing. This
        // guarantees that the lookup in the result loop below finds an entry for each requested
        // name.
        for (ObjectName on : objectNameToDescriptors.keySet()) {
            ArrayList<PerformanceAttributeDescriptor> perfAtts = 
                objectNameToDescriptors.get(on);
            PerformanceAttributeDescriptor[] attDescriptors = 
                perfAtts.toArray(
                    new PerformanceAttributeDescriptor[perfAtts.size()]);
            
            CompositeData cd = null;
            try {
                // The operation is invoked with no arguments and an empty signature. The result is
                // cast, so a non-CompositeData return ends in the generic catch below.
                cd = (CompositeData) myMBeanServer.invoke(on, 
                        "toCompositeData", 
                        new Object[0], new String[0]);
            } catch (InstanceNotFoundException e) { 
                logWarning("Object not found: " + on.toString()); 
                collectedObjectAttributes.put(on, 
                        createExceptionGenericAttributeArray(
                        attDescriptors, "Object not found"));
                continue; 
            } catch (MBeanException e) {
                logSevere("Caught exception calling toCompositeData for: " + on.toString());
                collectedObjectAttributes.put(on, 
                        createExceptionGenericAttributeArray(
                        attDescriptors, 
                        "Caught exception calling toCompositeData(): " + e.getCause().getMessage()));
                continue; }
            catch (Exception e) { 
                logSevere("Could not call toCompositeData(): " + e.getMessage());
                collectedObjectAttributes.put(on, 
                        createExceptionGenericAttributeArray(
                        attDescriptors, 
                        "Unaccessible composite data: " + e.getMessage() ));
                continue; 
            }
                
            if (cd == null) {
                logSevere("toCompositeData() returned null");
                collectedObjectAttributes.put(on, 
                        createExceptionGenericAttributeArray(
                        attDescriptors, "toCompositeData() returned null"));
                continue;
            }
            
            // The GenericObject only serves as a container. It receives the filtered attributes
            // and any exception message produced while filtering.
            GenericObject go = new GenericObject("FOO");
            fillWithFilteredAttributes(go, cd, 
                    attDescriptors);
            String exMsg = go.getExceptionMessage();
            // A filtering error replaces every requested attribute of this MBean with the error
            // text, so partial results are not mixed with failures.
            if (exMsg != null) {
                collectedObjectAttributes.put(on, createExceptionGenericAttributeArray(
                    attDescriptors, exMsg));
                continue;
            }
            
            collectedObjectAttributes.put(on, go.getAttributes());
        }
        
        // Build the result.
        ArrayList<GenericAttribute> alkv = new ArrayList<GenericAttribute>();
        // Results are reassembled in the original request order, matching each slot's descriptor
        // name against the attributes collected for its MBean. For example, requests (A, x) and
        // (A, y) share one collected array, and slot 0 picks x while slot 1 picks y. Only the
        // first match is taken, and a slot with no matching name adds nothing, so the result may
        // be shorter than the input.
        for (int i = 0; i < objectName.length; i++) {
            ObjectName on = objectName[i];
            
            GenericAttribute[] atts = collectedObjectAttributes.get(on);
            String wantedAtt = perfAttDesc[i].getName();
            
            for (int j = 0; j < atts.length; j++) {
                // The comparison is an exact, case-sensitive name equality.
                if (atts[j].getName().compareTo(wantedAtt) == 0) {
                    alkv.add(atts[j]);
                    break;
                }
            }
        }
        
        // Build the result array...
        GenericAttribute[] retVal = new GenericAttribute[alkv.size()];
        
        logExiting("getData");
        // retVal already has exactly alkv.size() slots, so toArray fills it and returns it.
        return alkv.toArray(retVal);
    }
    
    /**
     * Produces one entry per descriptor, named after it and carrying the message as its value.
     * This way the name matching in getData still finds a result for every requested attribute
     * even on failure.
     */
    static protected GenericAttribute[] 
            createExceptionGenericAttributeArray(
            PerformanceAttributeDescriptor[] perfAttDesc, String exceptionMsg) {
        GenericAttribute[] ga = new 
                GenericAttribute[perfAttDesc.length];
        for (int i = 0; i < ga.length; i++) {
            ga[i] = new GenericAttribute(perfAttDesc[i].getName(), 
                    exceptionMsg);
        }
        
        return ga;
    }
    
    public 
    OpenType padTypeToOpenType(int padType) {
        // The codes are the same ones returned by mBeanAttributeInfoTypeToPadType; for example,
        // "long" gives 9, which maps to SimpleType.LONG. Codes with no case here, including -1,
        // return null.
        switch (padType) {
        case 1:
            return SimpleType.BIGDECIMAL;
            
        case 2:
            return SimpleType.BIGINTEGER;
            
        case 4:
            return SimpleType.BYTE;
            
        case 6:
            return SimpleType.DOUBLE;
            
        case 7:
            return SimpleType.FLOAT;
            
        case 8:
            return SimpleType.INTEGER;
            
        case 9:
            return SimpleType.LONG;
            
        case 10:
            return SimpleType.SHORT;
            
        default:
            // Unknown type.
            return null;
        }
    }
    
    public 
    int mBeanAttributeInfoTypeToPadType(String type) {
        // Both the wrapper class name and the primitive name map to the same code, so "int" and
        // "java.lang.Integer" both give 8. Any other name returns -1, and a null type throws
        // NullPointerException at the first equals call.
        if (type.equals("java.math.BigDecimal")) 
            return 1;
        else if (type.equals("java.math.BigInteger"))
            return 2;
        else if (type.equals("java.lang.Byte") || (type.equals("byte")))
            return 4;
        else if (type.equals("java.lang.Double") || (type.equals("double")))
            return 6;
        else if (type.equals("java.lang.Float") || (type.equals("float")))
            return 7;
        else if (type.equals("java.lang.Integer") || (type.equals("int")))
            return 8;
        else if (type.equals("java.lang.Long") || (type.equals("long")))
            return 9;
        else if (type.equals("java.lang.Short") || (type.equals("short")))
            return 10;
        
        return -1;
    }
    
    
    
    // Convenient logging.    
    
    public void logEntering(String sourceMethod) {
        // The class name comes from the runtime class, so subclasses log under their own name.
        JmxJVTThresholdMonitorSession.logger.
                entering(this.getClass().getName(), sourceMethod);
    }
    
    public void logEntering(String sourceMethod, Object parameter) {
        JmxJVTThresholdMonitorSession.logger.
                entering(this.getClass().getName(), sourceMethod, parameter);
    }
    
    /**
     * The array overload records each element as a separate parameter in the entry log record,
     * which is how getData passes both of its arguments.
     */
    public void logEntering(String sourceMethod, Object[] parameters) {
        JmxJVTThresholdMonitorSession.logger.
                entering(this.getClass().getName(), sourceMethod, parameters);
    }
    
    public void logExiting(String sourceMethod) {
        JmxJVTThresholdMonitorSession.logger.
                exiting(this.getClass().getName(), sourceMethod);
    }
    
    public void logExiting(String sourceMethod, Object result) {
        JmxJVTThresholdMonitorSession.logger.
                exiting(this.getClass().getName(), sourceMethod, result);
    }
    
    /**
     * Logs message at severe level.
     * @param msg Message to log.
     */
    public void logSevere(String msg) {
        // Severe messages go straight to the shared session logger with no class or method context
        // attached.
        JmxJVTThresholdMonitorSession.logger.
                severe(msg);
    }
    
    /**
     * Logs message at warning level.
     * @param msg Message to log.
     */
    public void logWarning(String msg) {
        JmxJVTThresholdMonitorSession.logger.
                warning(msg);
    }
}
