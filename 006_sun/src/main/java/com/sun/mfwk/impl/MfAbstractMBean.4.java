package com.sun.mfwk.impl;

import com.sun.cmm.CMM_ApplicationSystem;
import com.sun.cmm.CMM_Capabilities;
import com.sun.cmm.CMM_Cluster;
import com.sun.cmm.CMM_Object;
import com.sun.cmm.CMM_Service;
import com.sun.cmm.cim.ClusterState;
import com.sun.cmm.cim.ServingStatus;
import com.sun.mfwk.CMM_MBean;
import com.sun.mfwk.MfSupportedCreationClassName;
import com.sun.mfwk.instrum.me.MfManagedElementInstrumException;
import com.sun.mfwk.relations.Relation;
import com.sun.mfwk.relations.RelationServiceImpl;
import com.sun.mfwk.relations.RelationType;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.NotificationListener;
import javax.management.ReflectionException;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenType;

/**
 * Base DynamicMBean giving access to CMM attributes and operations, including
 * objects reached through CMM relations.
 */
public abstract class MfAbstractMBean implements CMM_MBean, NotificationListener {
    
    protected static Logger LOGGER;
    
    private static String LOGGER_SOURCECLASS;
    
    // Reference the relation service implementation directly to use the
    // convenience methods.
    protected static final RelationServiceImpl RELATION_SERVICE =
    RelationServiceImpl.getRelationService();
    
    // Relation handlers keyed by operation name, and relation definitions
    // keyed by relation name.
    private static final Map RELATION_HANDLERS = new HashMap() ;
    private static final Map RELATION_DEFINITIONS = new HashMap() ;
    protected static final List CMM_OWNED_ATTRIBUTES = new ArrayList() ;
    
    /**
     * Unique ID which CMM_Object instances are guaranteed to have.
     */
    protected String instanceID;
    
    /**
     * Managed element name, if not null provides a short description of the managed
     * object instance. This attribute can be used to distinguish several management
     * objects having the same type (several server instances for example) but
     * different names.
     */
    protected String name;
    
    /**
     * Type of CMM resource.
     */
    short cmmType = -1;
    
    /**
     * Cache of the CMM_Object interface analog Class for this MBean object instance.
     */
    protected Class CMMInterface;
    
    /**
     * Operations and attributes handled by this class itself, and the
     * operations supported by the concrete MBean.
     */
    private Map ownedOperations;
    private Set ownedAttributes;
    Map supportedOperations;
    
    /**
     * Cached CompositeData view of this bean.
     */
    private CompositeData compositeData;
    
    /**
     * A CMM_XXX interface specifies a list of operation signatures. An instance
     * of an MBean can be exposed using this interface. If the operation signature
     * is of the form, xxx_YYY where YYY is a CMM interface, the usual relation
     * methods are used to retrieve objects related to this instance relative to
     * the CMM interface YYY.
     */
    public Object invoke(String operationName, Object[] params, String[] signature)
    throws MBeanException, ReflectionException {
        LOGGER.entering(LOGGER_SOURCECLASS, "invoke", new Object[] { operationName, params, signature });
        Object result = null;
        Object rawResult = null;
        // The arity and Boolean checks keep this branch for the two-flag form only; any other
        // parameter shape falls through, usually to the unknown-operation error.
        if (operationName.equals("elementSettingData_SettingData") && (params.length == 2) &&
        (params[0] instanceof Boolean) && (params[1] instanceof Boolean) ) {
            CMM_Object[] ret = getElementSettingData(((Boolean)params[0]).booleanValue(),
            ((Boolean)params[1]).booleanValue());
            // Only instance IDs go back to the caller, one per matching setting, in relation
            // order; no matches gives an empty array.
            String[] ids = new String[ret.length];
            for (int i = 0; i < ret.length; i++) {
                ids[i] = ret[i].getInstanceID();
            }
            rawResult = ids;
            
        } else if (operationName.equals("getElementSettingData") && (params.length == 2) &&
        (params[0] instanceof Boolean) && (params[1] instanceof Boolean) ) {
            rawResult = toCompositeData("ElementSettingData", "CompositeData representing all settings using OpenTypes",
            getElementSettingData(((Boolean)params[0]).booleanValue(), ((Boolean)params[1]).booleanValue()) );
        } else if (operationName.equals("elementStatisticalData_StatisticalData")) {
            Relation[] relations = RELATION_SERVICE.getRelations(instanceID, "CIM_ElementStatisticalData", true );
            List stats = new ArrayList();
            String id;
            for (int i = 0; i < relations.length; i++) {
                // Each statistical object is listed before its related statistics, so the result
                // is depth-one and flat; relations of related objects are not followed further.
                stats.add(id = relations[i].getDestinationInstanceID());
                Relation[] related = RELATION_SERVICE.getRelations(id, "CIM_RelatedStatisticalData", true );
                for (int j = 0; j < related.length; j++) {
                    stats.add(related[j].getDestinationInstanceID());
                }
            }
            rawResult = stats.toArray(new String[stats.size()]);
        } else if (RELATION_HANDLERS.containsKey(operationName)) {
            // Relation operations take an optional first parameter: a Boolean is passed through as
            // the direction override, and anything else (no params, non-Boolean) passes null so
            // the handler uses its cached direction.
            rawResult = processRelation(operationName, ((params!=null) && (params.length>0) && (params[0] instanceof Boolean)) ? (Boolean)params[0] : null );
        } else if (operationName.equals("toCompositeData")) {
            rawResult = beanToCompositeData(true);
            
        } else if (operationName.equals("refresh")) {
            try {
                refresh();
            } catch (Exception e) {
                LOGGER.throwing(LOGGER_SOURCECLASS, "refresh() failed", e);
                throw new MBeanException(e);
            }
        } else {
            // Unmatched operations always fail rather than returning null, so a typo in a client
            // shows up as an error.
            throw new MBeanException(new Exception("Unknown operation : "+operationName));
        }
        LOGGER.exiting(LOGGER_SOURCECLASS, "invoke", rawResult);
        return rawResult;
    }
    
    public void setAttribute(Attribute attribute)
    throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
        // Only capabilities beans accept writes, and even then nothing is stored; every other bean
        // reports the attribute as missing.
        if (!isCapabilities())
            throw new AttributeNotFoundException(attribute.getName());
    }
    
    public AttributeList setAttributes(AttributeList attributes) {
        AttributeList results = null;
        // Capabilities beans report no attribute as changed, even though setAttribute accepts
        // their writes.
        if ((attributes == null) || (attributes.isEmpty()) || isCapabilities()) {
            results = new AttributeList(0);
        } else {
            results = new AttributeList(attributes.size());
            Attribute current;
            for (Iterator iter = attributes.iterator(); iter.hasNext(); ) {
                // A failure on one attribute is logged and skipped so the rest are still applied;
                // the result lists only the ones that did not throw.
                try {
                    setAttribute(current = (Attribute)iter.next());
                    results.add(new Attribute(current.getName(), current.getValue()));
                } catch (Throwable e) {
                    LOGGER.throwing(LOGGER_SOURCECLASS, "setAttributes", e);
                }
            }
        }
        return results;
    }
    
    public Map getStats() throws MfManagedElementInstrumException {
        return null;
    }
    
    boolean isMonitoredObject() {
        return (cmmType == 0) ;
    }
    
    boolean isCapabilities() {
        return (cmmType == 1) ;
    }
    
    boolean isStatistics() {
        return (cmmType == 2) ;
    }
    
    boolean isSettings() {
        return (cmmType == 3) ;
    }
    
    boolean isLogs() {
        return (cmmType == 4) ;
    }
    
    private void mbeanAttributeInfoHandler(String attrName, Method method, boolean isGetter) {
        if (CMM_OWNED_ATTRIBUTES.contains(attrName))
            ownedAttributes.add(attrName.intern());
    }
    
    private void mbeanOperationInfoHandler(String opName, Method method, boolean isInvocable) {
        // Relation operations are owned here; any other operation not handled by this class is
        // left for the concrete MBean.
        if (cacheRelationCall(opName, method, isInvocable))
            ownedOperations.put(opName.intern(), method);
        else if (!isOperationHandledByAbstractMBean(opName))
            supportedOperations.put(opName.intern(), method);
    }
    
    /**
     * Whether the attribute is one of the CMM attributes this class handles itself.
     */
    boolean isAttributeHandledByAbstractMBean(String attr) throws AttributeNotFoundException {
        return ownedAttributes.contains(attr) ;
    }
    
    /**
     * Whether the operation is a cached relation call or one of the operations
     * this class handles itself.
     */
    boolean isOperationHandledByAbstractMBean(String opName) {
        return ownedOperations.containsKey(opName) ||
        opName.equals("getElementSettingData") ||
        opName.equals("toCompositeData") ||
        opName.equals("refresh");
    }
    
    /**
     * Operation names of the form xxx_YYY become relation handlers: "xxx" with its first letter
     * upper-cased is the relation name and "YYY" the interface on the far side. For example
     * "elementCapabilities_CMM_Capabilities" yields relation "ElementCapabilities" and interface
     * "CMM_Capabilities". Returns true when a handler exists or was created; names with no
     * underscore, or with one in first position, are never relations.
     */
    private boolean cacheRelationCall(String relationTypeName, Method method, boolean isIDResult) {
        int idx = relationTypeName.indexOf("_");
        if (idx <= 0) {
            return false;
        } else if (RELATION_HANDLERS.containsKey(relationTypeName)) {
            return true;
        }
        char[] chars = new char[idx];
        relationTypeName.getChars(0, idx, chars, 0);
        chars[0] = Character.toUpperCase(chars[0]);
        String relationName = new String(chars);
        String ifaceName = relationTypeName.substring(idx+1, relationTypeName.length());
        String methodClassname = method.getDeclaringClass().getName() ;
        // Only the simple class name of the declaring class is tested, so a method declared on any
        // CMM-prefixed interface selects CMM relation names over CIM ones.
        boolean cmmRelation = methodClassname.substring(methodClassname.lastIndexOf(".")+1, methodClassname.length()).startsWith("CMM");
        // check for exact relation name match
        String name = findRelationName(relationName, cmmRelation );
        // try acronym reversal
        if (name == null) name = findRelationName( upperCaseAcronym(relationName), cmmRelation );
        RelationDefinition relation = (RelationDefinition)RELATION_DEFINITIONS.get(name);
        if (relation == null)
            return false;
        Class iface = findClass(ifaceName);
        // Direction is derived from which end of the relation the far-side interface is expected
        // on; the handler stores this so later calls need not recompute it.
        boolean forward = relation.isSourceTheExpectedReferenceSide(iface);
        // The handler returns instance IDs rather than objects when the method is invocable, and
        // returns a String array when the declared return type is String[].
        RelationHandler handler = new RelationHandler(name, forward, isIDResult, method.getReturnType().equals( String[].class ));
        RELATION_HANDLERS.put(relationTypeName, handler);
        return true;
    }
    
    private Object processRelation(String relationTypeName, Boolean forward) throws MBeanException {
        return ((RelationHandler)RELATION_HANDLERS.get(relationTypeName)).getMatchingInstanceIDs(instanceID, forward);
    }
    
    /**
     * Use the relations service to lookup ElementSettingData relations
     * and collect the destinations matching the given flags.
     *
     * @param isDefault whether the setting is marked as the default
     * @param isCurrent whether the setting is marked as the current
     *
     * @return the matching setting objects.
     */
    private CMM_Object[] getElementSettingData(boolean isDefault, boolean isCurrent) {
        Relation[] rels = RELATION_SERVICE.getRelations(instanceID, "CIM_ElementSettingData", true );
        List result = new ArrayList(rels.length);
        Relation rel;
        Object val;
        for (int i = 0; i < rels.length; i++) {
            rel = rels[i];
            val = rel.getParameter("IsDefault");
            // A setting matches only when both parameters are actual Booleans equal to the flags;
            // a missing or non-Boolean parameter excludes it.
            if ((val instanceof Boolean) && (((Boolean)val).booleanValue() == isDefault)) {
                val = rel.getParameter("IsCurrent");
                if ((val instanceof Boolean) && (((Boolean)val).booleanValue() == isCurrent)) {
                    result.add(rel.getDestinationReference());
                }
            }
        }
        return (CMM_Object[])result.toArray(new CMM_Object[result.size()]);
    }
    
    private CompositeData getElementCapabilities() {
        LOGGER.entering(LOGGER_SOURCECLASS, "getElementCapabilities");
        Relation[] relations = RELATION_SERVICE.getRelations(instanceID, "CIM_ElementCapabilities", true );
        CompositeData result = null;
        // Exactly one capabilities object is expected; zero or several give null rather than an
        // arbitrary pick.
        if (relations.length != 1) {
            LOGGER.finest("Incorrect number of InstanceIDs returned from query of relation CIM_ElementCapabilities for "+instanceID);
        } else {
            result = toCompositeData(relations[0].getDestinationReference());
        }
        LOGGER.exiting(LOGGER_SOURCECLASS, "getElementCapabilities", result);
        return result;
    }
    
    private CompositeData getElementStateData() {
        LOGGER.entering(LOGGER_SOURCECLASS, "getElementStateData");
        CompositeData result = null;
        // The check runs from the instance's interface toward the listed types, so the first
        // listed type the interface is a supertype of wins; order decides which state class is
        // used.
        if (CMMInterface.isAssignableFrom( CMM_Service.class ))
            result = CompositeDataBuilder.objectToCompositeData(true, new CMM_ServiceState());
        else if (CMMInterface.isAssignableFrom( CMM_ApplicationSystem.class ))
            result = CompositeDataBuilder.objectToCompositeData(true, new CMM_ApplicationState());
        else if (CMMInterface.isAssignableFrom( CMM_Cluster.class ))
            result = CompositeDataBuilder.objectToCompositeData(true, new CMM_ClusterState());
        else
            result = CompositeDataBuilder.objectToCompositeData(true, new CMM_StateData());
        LOGGER.exiting(LOGGER_SOURCECLASS, "getElementStateData", result);
        return result;
    }
    
    private CompositeData getElementSettingData() {
        LOGGER.entering(LOGGER_SOURCECLASS, "getElementSettingData");
        List settings = new ArrayList();
        Relation[] relations = RELATION_SERVICE.getRelations(instanceID, "CIM_ScopedSetting", true );
        CMM_Object obj;
        for (int i = 0; i < relations.length; i++) {
            obj = relations[i].getDestinationReference();
            if (obj != null) {
                settings.add(obj);
            }
        }
        relations = RELATION_SERVICE.getRelations(instanceID, "CIM_ElementSettingData", true );
        for (int i = 0; i < relations.length; i++) {
            obj = relations[i].getDestinationReference();
            if (obj != null) {
                settings.add(obj);
            }
        }
        CompositeData result = toCompositeData("ElementSettingData", "CompositeData representing all settings using OpenTypes",
        (CMM_Object[])settings.toArray(new CMM_Object[settings.size()]) );
        LOGGER.exiting(LOGGER_SOURCECLASS, "getElementSettingData", result);
        return result;
    }
    
    private CompositeData getElementStatisticalData() {
        LOGGER.entering(LOGGER_SOURCECLASS, "getElementStatisticalData");
        List stats = new ArrayList();
        Relation[] relations = RELATION_SERVICE.getRelations(instanceID, "CIM_ElementStatisticalData", true );
        CMM_Object obj;
        for (int i = 0; i < relations.length; i++) {
            obj = relations[i].getDestinationReference();
            if (obj != null) {
                stats.add(obj);
                Relation[] related = RELATION_SERVICE.getRelations(obj.getInstanceID(), "CIM_RelatedStatisticalData", true );
                for (int j = 0; j < related.length; j++) {
                    CMM_Object relatedObj = related[j].getDestinationReference();
                    if (relatedObj != null) {
                        stats.add(relatedObj);
                    }
                }
            }
        }
        CompositeData result = toCompositeData("ElementStatisticalData", "CompositeData representing all statistical data using OpenTypes",
        (CMM_Object[])stats.toArray(new CMM_Object[stats.size()]) );
        LOGGER.exiting(LOGGER_SOURCECLASS, "getElementStatisticalData", result);
        return result;
    }
    
    private CompositeData getUseOfLog() {
        LOGGER.entering(LOGGER_SOURCECLASS, "getUseOfLog");
        List stats = new ArrayList();
        // Unlike the other lookups this one is queried with false, the opposite direction, as the
        // relation is held from the log side.
        Relation[] relations = RELATION_SERVICE.getRelations(instanceID, "CIM_UseOfLog", false );
        CMM_Object obj;
        for (int i = 0; i < relations.length; i++) {
            obj = relations[i].getDestinationReference();
            if (obj != null) {
                stats.add(obj);
            }
        }
        CompositeData result = toCompositeData("UseOfLog", "CompositeData representing all logs using OpenTypes",
        (CMM_Object[])stats.toArray(new CMM_Object[stats.size()]) );
        LOGGER.exiting(LOGGER_SOURCECLASS, "getUseOfLog", result);
        return result;
    }
    
    private static CompositeData toCompositeData(String typeName, String typeDescription, CMM_Object[] objects) {
        CompositeData result = null;
        // Zero objects give null, and one object gives its own CompositeData unwrapped. Only two
        // or more build a composite keyed by instance ID.
        if (objects.length == 0) {
            result = null;
        } else if (objects.length == 1) {
            result = toCompositeData(objects[0]);
        } else {
            CompositeData curObjProc;
            String[] keys = new String[objects.length];
            String[] descs = new String[objects.length];
            OpenType[] types = new OpenType[objects.length];
            CompositeData[] values = new CompositeData[objects.length];
            int index = 0;
            for (int i = 0; i < objects.length; i++) {
                // Objects that yield no CompositeData are skipped; index counts the kept ones, so
                // the arrays may be partly filled after the loop.
                if ((curObjProc = toCompositeData(objects[i])) != null) {
                    keys[index] = objects[i].getInstanceID();
                    try {
                        descs[index] = (String)curObjProc.get("Description");
                    } catch (Exception e) {}
                    // A missing or blank description falls back to the instance ID, since
                    // CompositeType needs a non-empty description for every item.
                    if ((descs[index] == null) || (descs[index].trim().length() == 0)) {
                        descs[index] = keys[index];
                    }
                    types[index] = curObjProc.getCompositeType();
                    values[index++] = curObjProc;
                }
            }
            
            // shrink the arrays when some objects gave no CompositeData
            if (index < objects.length) {
                // CompositeType needs the key, description and type arrays to match in length and
                // hold no nulls, so all four are cut to the kept count. Example: 3 objects with 1
                // failing gives index 2, and every array is trimmed to 2.
                String[] tmpArray = new String[index];
                System.arraycopy(keys, 0, tmpArray, 0, index);
                keys = tmpArray;
                tmpArray = new String[index];
                System.arraycopy(descs, 0, tmpArray, 0, index);
                descs = tmpArray;
                OpenType[] tmpTypeArray = new OpenType[index];
                System.arraycopy(types, 0, tmpTypeArray, 0, index);
                types = tmpTypeArray;
                CompositeData[] tmpObjArray = new CompositeData[index];
                System.arraycopy(values, 0, tmpObjArray, 0, index);
                values = tmpObjArray;
            }
            
            // Duplicate instance IDs or an invalid type make construction throw; that is logged
            // and null returned.
            try {
                result = new CompositeDataSupport(new CompositeType(typeName, typeDescription, keys, descs, types), keys, values);
            } catch (Exception e) {
                LOGGER.throwing(LOGGER_SOURCECLASS, "toCompositeData", e);
            }
        }
        return result;
    }
    
    private static CompositeData toCompositeData(CMM_Object object) {
        CompositeData result = null;
        try {
            if (object instanceof CompositeDataProvider) {
                result = ((CompositeDataProvider)object).beanToCompositeData(false);
                
            } else if (object instanceof DynamicMBean) {
                result = (CompositeData)((DynamicMBean)object).invoke("toCompositeData", new Object[0], new String[0]);
            }
        } catch (Throwable e) {
            LOGGER.throwing(LOGGER_SOURCECLASS, "toCompositeData", e);
        }
        return result;
    }
    
    public CompositeData beanToCompositeData(boolean fullyQualified) {
        // The cached value is reused except for statistics beans, whose values change and are
        // rebuilt on every call.
        if ((compositeData != null) && !isStatistics()) {
            return compositeData;
        }
        Map stats = null;
        try {
            stats = getStats();
        } catch (Exception e){}
        if (stats == null) {
            stats = new HashMap();
        }
        MBeanAttributeInfo[] attrInfo = getMBeanInfo().getAttributes();
        Map descriptions = new HashMap(attrInfo.length);
        List queryableAttrs = new ArrayList(attrInfo.length);
        String attrName;
        for (int i = 0; i < attrInfo.length; i++) {
            attrName = attrInfo[i].getName();
            // Values already supplied by getStats take precedence and are not queried again.
            if (!stats.containsKey(attrName)) {
                // Owned attributes and composite-typed ones are read one by one through the
                // internal getter; the rest are batched into a single getAttributes call.
                if (CMM_OWNED_ATTRIBUTES.contains(attrName) || attrInfo[i].getType().equals( CompositeData.class.getName() ) ) {
                    try {
                        stats.put(attrName, _getAttribute(attrName));
                    } catch (Throwable e) {}
                } else {
                    queryableAttrs.add(attrName);
                }
            }
            descriptions.put(attrName, attrInfo[i].getDescription());
        }
        
        if (queryableAttrs.size() > 0) {
            String[] attrsToGet = (String[])queryableAttrs.toArray(new String[0]);
            try {
                AttributeList list = getAttributes(attrsToGet);
                int size = list.size();
                Attribute attr;
                for (int i = 0; i < size; i++) {
                    stats.put((attr = (Attribute)list.get(i)).getName(), attr.getValue());
                }
            } catch (Throwable e) {
                LOGGER.throwing(LOGGER_SOURCECLASS, "beanToCompositeData", e);
            }
        }
        
        // The type name depends on the flag: CompositeData's class name when fully qualified,
        // otherwise the CMM interface name.
        compositeData = CompositeDataBuilder.mapToCompositeData(fullyQualified ? CompositeData.class.getName() : CMMInterface.getName(), stats, descriptions);
        return compositeData;
    }
    
    public static Class getCMMInterface(String creationClassName) {
        return (Class)MfSupportedCreationClassName.CMMSupportedCreationClassName.get(creationClassName);
    }
    
    /**
         * Return this resource's CMM interface.
         *
         * @return the CMM interface Class.
         */
        public Class getCMMInterface() {
        return CMMInterface;
    }
    
    public static void refreshObjects(CMM_Object instance) throws MBeanException {
        // Only capabilities objects trigger a refresh cascade; all other instances return at once
        // without refreshing even themselves.
        if (! CMM_Capabilities.class.isAssignableFrom(getCMMInterface(instance.getCreationClassName())) )
            return;
        
        Relation[] relations = RELATION_SERVICE.getRelations(instance.getInstanceID(), "CIM_ElementCapabilities", true );
        if (relations.length == 0)
            throw new MBeanException(new RuntimeException("Unable to retrieve owner of capabilities " + instance.getInstanceID()));
        
        // The first capabilities relation's source is taken as the owner; the owner is refreshed
        // before its related data so those read current owner state.
        CMM_Object owner = relations[0].getSourceReference();
        
        try {
            owner.refresh();
        } catch (Throwable e) {
            LOGGER.throwing(LOGGER_SOURCECLASS, "refreshObjects", e);
        }
        
        relations = RELATION_SERVICE.getRelations(owner.getInstanceID(), true );
        Relation rel;
        RelationType relType;
        for (int i = 0; i < relations.length; i++) {
            rel = relations[i];
            relType = rel.getRelationType();
            // Only local destinations of statistical, scoped-setting and log relations are
            // refreshed; a failing refresh is logged and the rest continue.
            if (!rel.isDestinationLocal() || (
            (relType != RelationType.CMM_ElementStatisticalData) &&
            (relType != RelationType.CMM_ScopedSetting) &&
            (relType != RelationType.CMM_UseOfLog) ) ) {
                continue;
            }
            
            CMM_Object object = rel.getDestinationReference();
            
            try {
                object.refresh();
            } catch (Throwable e) {
                LOGGER.throwing(LOGGER_SOURCECLASS, "refreshObjects", e);
            }
        }
        
        // The capabilities instance itself is refreshed last, and any exception here propagates to
        // the caller.
        instance.refresh();
    }
    
    private String getSystemCreationClassName() {
        LOGGER.entering(LOGGER_SOURCECLASS, "getSystemCreationClassName");
        String ret = null;
        CMM_Object system = getSystem();
        if (system != null) {
            ret = system.getCreationClassName();
        } else {
            ret = getDefaultSystemCreationClassName();
        }
        LOGGER.exiting(LOGGER_SOURCECLASS, "getSystemCreationClassName", ret);
        return ret;
        
    }
    
    private class CMM_ServiceState extends CMM_StateData {
        public boolean isStarted() {
            // This unboxes without a null check, so a missing "Started" value throws.
            return ((Boolean)getObject("Started")).booleanValue();
        }
    }
    
    private class CMM_ApplicationState extends CMM_StateData {
        public ServingStatus getServingStatus() {
            return (ServingStatus)getObject("ServingStatus");
        }
        public long getLastServingStatusUpdate() {
            return ((Long)getObject("LastServingStatusUpdate")).longValue();
        }
    }
    
    private class CMM_ClusterState extends CMM_StateData {
        public ClusterState getClusterState() {
            return (ClusterState)getObject("ClusterState");
        }
    }
    
}
