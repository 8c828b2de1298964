package com.sun.mfwk.instrum.server.impl;

import com.sun.cmm.CMM_Object;
import com.sun.mfwk.impl.MfInstrumentationMBean;
import com.sun.mfwk.instrum.MfMonitoredInstrumentationObject;
import com.sun.mfwk.instrum.me.CIM_ManagedElementInstrum;
import com.sun.mfwk.instrum.me.impl.CMM_ObjectInstrumImpl;
import com.sun.mfwk.instrum.me.statistics.impl.CMM_ServiceAccessBySAPStatsInstrumImpl;
import com.sun.mfwk.instrum.relations.MfRelationInstrum;
import com.sun.mfwk.instrum.relations.MfRelationInstrumException;
import com.sun.mfwk.instrum.relations.impl.MfRelationInstrumImpl;
import com.sun.mfwk.instrum.server.MfManagedElementInfo;
import com.sun.mfwk.instrum.server.MfManagedElementServer;
import com.sun.mfwk.instrum.server.MfManagedElementServerException;
import com.sun.mfwk.instrum.server.MfManagedElementServerInstrumentation;
import com.sun.mfwk.instrum.server.MfManagedElementType;
import com.sun.mfwk.instrum.server.MfRelationInfo;
import com.sun.mfwk.instrum.server.MfRelationManagedElementInfo;
import com.sun.mfwk.instrum.server.MfRelationType;
import com.sun.mfwk.relations.Relation;
import com.sun.mfwk.relations.RelationServiceInstrumIf;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Creates new managed elements under a source element and links them with containment relations.
 * Each new element gets its own instrumentation object, exporter MBean, relation exporter and
 * agent-side relation, all bound to this server. Both creation methods are synchronized on the
 * server instance.
 */
public class MfManagedElementServerImpl implements MfManagedElementServer {

    MBeanServer mbs = null;

    String myGUID = null;

    // Relations support
    static RelationServiceInstrumIf relationService;

    String productPrefix = null;

    String productCodeName = null;

    Logger logger = null;

    /**
     * Creates a relation managed element that stands for an existing matching relation, and
     * contains it under the source. The source must be one end of that matching relation.
     */
    public synchronized MfRelationInstrum createRelationToNewManagedElement(CIM_ManagedElementInstrum source,
            MfRelationInfo relation, MfRelationManagedElementInfo destination) throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl",
                "createRelationToNewManagedElement", new Object[] { source,
                relation, destination });

        // Proceeds only when the server state is one of the listed values; otherwise throws with
        // the given message.
        checkIsAllowedNow(new int[] {
            2, 3
        }, "Server is not started.");

        // Check request's validity and gather information needed to proceed...
        if (source == null) {
            throw new MfManagedElementServerException(
                    "Source managed element object is null!");
        }

        MfManagedElementServerInstrumentation servSource =
            (MfManagedElementServerInstrumentation) source;

        // The source must have been set up by this server, checked with equals against this
        // instance.
        if (!servSource.getMEServer().equals(this)) {
            throw new MfManagedElementServerException(
                    "Source managed element not handled by this managed element server!");
        }

        MfMonitoredInstrumentationObject srcExporter =
                servSource.getExporterMBean();
        if (srcExporter == null) {
            throw new MfManagedElementServerException(
                    "No matching exporter object for this source managed element!");
        }

        if (relation == null) {
            throw new MfManagedElementServerException(
                    "Relation information is null!");
        }

        MfRelationType type = relation.getType();
        if (type == null) {
            throw new MfManagedElementServerException("Relation type is null!");
        }

        HashMap relInitPropValues = relation.getInitialParameters();

        if (destination == null) {
            throw new MfManagedElementServerException(
                    "Destination relation managed element information is null!");
        }

        MfManagedElementType destinationType = destination.getType();
        if (destinationType == null) {
            throw new MfManagedElementServerException(
                    "Destination managed element type is null!");
        }

        // The cast requires the matching relation to be an MfMERelationInstrumIf. A relation of
        // any other implementation fails here with a ClassCastException rather than a server
        // exception.
        MfMERelationInstrumIf matchingRelationId =
                (MfMERelationInstrumIf) destination.getMatchingRelation();
        if (matchingRelationId == null) {
            throw new MfManagedElementServerException(
                    "Matching relation for managed element is null!");
        }

        MfMERelationInstrumIf servMatchingRelationId =
                (MfMERelationInstrumIf) matchingRelationId;
        if (!servMatchingRelationId.getMEServer().equals(this)) {
            throw new MfManagedElementServerException(
                    "Matching relation not handled by this managed element server!");
        }

        CMM_Object matchingSource = null;
        CMM_Object matchingDestination = null;
        try {
            matchingSource = destination.getMatchingRelation().getSource();
            matchingDestination =
                    destination.getMatchingRelation().getDestination();
        } catch (MfRelationInstrumException rex) {
            throw new MfManagedElementServerException(
                    "Cannot get source or destination of matching relation: " +
                    rex.getMessage());
        }

        if ((matchingSource == null) || (matchingDestination == null)) {
            throw new MfManagedElementServerException(
                    "Matching relation source or destination is null!");
        }

        // The source may be either end of the matching relation, but it must be one of them.
        if (!source.equals(matchingSource) &&
                !source.equals(matchingDestination)) {
            throw new MfManagedElementServerException(
                    "Source managed element must be source" +
                    " or destination of matching relation!");
        }

        if (!isContainment(type)) {
            throw new MfManagedElementServerException("Unsupported relation type: " +
                    type +
                    " This method requires a containment relation.");
        }

        if (!isRelationME(destinationType)) {
            throw new MfManagedElementServerException("Unsupported managed element type: " +
                    destinationType +
                    ". Managed element here must be a relation managed element.");
        }

        // The relation managed element type must accept the relation type of the matching
        // relation's exporter. A mismatch is rejected below.
        Class relNeedingRelationTypeName =
                matchingRelationId.getExporter().getRelationType().getRelationTypeName();

        if (!isRelationForRelationME(destinationType,
                relNeedingRelationTypeName)) {
            throw new MfManagedElementServerException(destinationType +
                    " Is not needing a matching relation of type: " +
                    relNeedingRelationTypeName);
        }

        // Get managed element information:
        // Naming algorithm: [matching source name]->[matching destination name]
        String name = matchingSource.getName() + "->" +
                matchingDestination.getName();
        Class newMeClass = getMeMbeanClass(destinationType);
        if (newMeClass == null) {
            throw new MfManagedElementServerException("Could not retrieve a class for the destination ME type!: " +
                    destinationType);
        }

        // Generate instanceID for the new managed element
        String newMeInstanceId = null;
        try {
            // The instance ID is built from the product code name, product prefix, unqualified
            // class name and the derived name. For matching ends named "A" and "B", that name is
            // "A->B".
            String nqClassName = cleanupClassName(newMeClass.getName());
            newMeInstanceId = MfInstanceIdFactory.computeInstanceId(productCodeName, productPrefix,
                    nqClassName, name, null);
        } catch (Exception ex) {
            throw new MfManagedElementServerException(ex.getMessage());
        }

        Class<?> newInstrumClass = getMeInstrumObjectClass(destinationType);
        if (newInstrumClass == null) {
            throw new MfManagedElementServerException("Could not retrieve an instrum class for this ME type!: " +
                    destinationType);
        }

        // Create the new managed element instrumentation...

        CIM_ManagedElementInstrum newInstrum;
        try {
            newInstrum = (CIM_ManagedElementInstrum) newInstrumClass.newInstance();
        } catch (Exception ex) {
            throw new MfManagedElementServerException("Could not create instrum object:" +
                    ex.getMessage());
        }

        MfManagedElementServerInstrumentation servDestination =
                (MfManagedElementServerInstrumentation) newInstrum;

        // Initialize connection with server
        servDestination.setMEServer(this);
        // Runs before the exporter exists. The service name comes from the source's exporter and
        // the SAP name from the matching destination's exporter. The matching destination must
        // therefore be an MfManagedElementServerInstrumentation with an exporter set, or this line
        // fails.
        updateRelationME(newInstrum, srcExporter.getName(),
                ((MfManagedElementServerInstrumentation) matchingDestination).getExporterMBean().getName());

        // Create exporter for the new managed element...
        MfInstrumentationMBean newMeExporter = null;
        // The exporter must exist before the Relation, which links the source and new exporters
        // rather than the instrumentation objects.
        newMeExporter = new MfInstrumentationMBean(newMeClass, newInstrum, newMeInstanceId);
        servDestination.setExporterMBean(newMeExporter);

        Class<?> newRelClass = getRelationClass(type);
        if (newRelClass == null) {
            throw new MfManagedElementServerException("Could not retrieve a class for this relation type!: " + type);
        }

        Relation newRelExporter = null;

        try {
            newRelExporter = new Relation(srcExporter, newMeExporter, newRelClass, relInitPropValues,
                    myGUID);
        } catch (Exception ex) {
            throw new MfManagedElementServerException("Cannot create requested relation!: " +
                    ex.getMessage());
        }

        // Interoperability support:
        MfRelationInstrumImpl agentRelation =
                new MfRelationInstrumImpl(source, newInstrum);
        MfMERelationInstrumIf createdRelation =
                (MfMERelationInstrumIf) agentRelation;
        createdRelation.setMEServer(this);

        createdRelation.setExporter(newRelExporter);

        // Links the relation exporter back to the agent-side relation, so each side can reach the
        // other.
        newRelExporter.setDelegate((MfMERelationInstrumIf) agentRelation);

        ObjectName newMeObjectName = null;
        try {
            // The instance ID is used directly as the JMX ObjectName, so it must be valid
            // ObjectName syntax. A malformed name or a registration clash is reported as a server
            // exception.
            newMeObjectName = new ObjectName(newMeInstanceId);
            mbs.registerMBean(newMeExporter, newMeObjectName);
        } catch (Exception ex) {
            throw new MfManagedElementServerException("Could not register ME MBean: " +
                    ex.getMessage());
        }

        // Register the new relation in relation service
        try {
            // Runs only after the MBean is registered. On failure the MBean is unregistered below,
            // so a rejected relation leaves no registered element behind.
            relationService.addRelation(newRelExporter);
        } catch (Exception ex) {
            try {
                // Unregistration errors are swallowed so the caller sees the relation-service
                // failure instead.
                mbs.unregisterMBean(newMeObjectName);
            } catch (Exception ignoreEx) {
            }

            ex.printStackTrace();
            throw new MfManagedElementServerException("Model not respected or duplicate relation: " +
                    ex.getMessage());
        }

        // Implement activation supports if needed
        try {
            // Runs only after registration and relation creation have succeeded. An exception from
            // here propagates while the registered MBean and the added relation remain in place.
            completeOperationsIfNeeded(newMeExporter, newInstrum, name,
                    destinationType, srcExporter.getInstanceID(), newMeClass);
        } catch (MfManagedElementServerException ex) {
            throw ex;
        }

        // The new element takes on the source's monitoring mode. Only CMM_ObjectInstrumImpl
        // instances are updated; other instrumentation classes keep their own default.
        if (newInstrum instanceof CMM_ObjectInstrumImpl) {
            CMM_ObjectInstrumImpl newInstrumImpl =
                    (CMM_ObjectInstrumImpl) newInstrum;
            try {
                newInstrumImpl.setMonitoringEnabled(source.isMonitoringEnabled());
            } catch (Exception ex) {
                throw new MfManagedElementServerException("Could not set monitoring enabled mode:",
                        ex);
            }
        }

        logger.exiting("MfManagedElementServerImpl",
                "createRelationToNewManagedElement");
        // The returned object is the agent-side relation, with the source and the new
        // instrumentation as its ends.
        return (MfRelationInstrum) createdRelation;
    }

    // Fills in service and access point names on SAP statistics relation MEs.
    private void updateRelationME(CIM_ManagedElementInstrum instrum, String serviceName, String sapName)
            throws MfManagedElementServerException {
        // Instrumentation of any other class is left untouched. Setter failures are rethrown with
        // only their message.
        if (instrum instanceof CMM_ServiceAccessBySAPStatsInstrumImpl) {
            CMM_ServiceAccessBySAPStatsInstrumImpl statsInstrum =
                    (CMM_ServiceAccessBySAPStatsInstrumImpl) instrum;
            try {
                statsInstrum.setServiceName(serviceName);
                statsInstrum.setSAPName(sapName);
            } catch (Exception ex) {
                throw new MfManagedElementServerException(ex.getMessage());
            }
        }
    }

    /**
     * Creates an ordinary managed element named by the caller and contains it under the source.
     * Relation managed element types are rejected here and must go through the
     * MfRelationManagedElementInfo overload.
     */
    public synchronized MfRelationInstrum createRelationToNewManagedElement(CIM_ManagedElementInstrum source,
            MfRelationInfo relation, MfManagedElementInfo destination) throws MfManagedElementServerException {
        logger.entering("MfManagedElementServerImpl",
                "createRelationToNewManagedElement", new Object[] { source,
                relation, destination });

        checkIsAllowedNow(new int[] {
            2, 3
        }, "Server is not started.");

        // Check request validity and setup parameters
        if (source == null) {
            throw new MfManagedElementServerException(
                    "Source managed element object is null!");
        }

        MfManagedElementServerInstrumentation servSource =
            (MfManagedElementServerInstrumentation) source;

        if (!servSource.getMEServer().equals(this)) {
            throw new MfManagedElementServerException(
                    "Source managed element not handled by this managed element server!");
        }

        MfMonitoredInstrumentationObject srcExporter = servSource.getExporterMBean();
        if (srcExporter == null) {
            throw new MfManagedElementServerException(
                    "No matching exporter object for this source managed element!");
        }

        if (relation == null) {
            throw new MfManagedElementServerException(
                    "Relation information is null!");
        }

        MfRelationType relationType = relation.getType();
        if (relationType == null) {
            throw new MfManagedElementServerException("Relation type is null!");
        }

        HashMap relationInitPropValues = relation.getInitialParameters();

        if (destination == null) {
            throw new MfManagedElementServerException(
                    "Destination managed element information is null!");
        }

        MfManagedElementType destType = destination.getType();
        if (destType == null) {
            throw new MfManagedElementServerException(
                    "Destination managed element type is null!");
        }

        // The name is required because it becomes part of the instance ID and therefore of the
        // ObjectName.
        String destName = destination.getName();
        if (destName == null) {
            throw new MfManagedElementServerException(
                    "Destination managed element name is null!");
        }

        if (!isContainment(relationType)) {
            throw new MfManagedElementServerException("Unsupported relation type: " +
                    relationType +
                    " This method requires a containment relation.");
        }

        // This check is the inverse of the one in the other overload, so each managed element type
        // is accepted by exactly one of the two methods.
        if (isRelationME(destType)) {
            throw new MfManagedElementServerException("Unsupported managed element type: " +
                    destType +
                    ". Use createRelationToNewManagedElement with a MfRelationManagedElementInfo as parameter.");
        }

        // Grab managed element information
        Class meClass = getMeMbeanClass(destType);
        if (meClass == null) {
            throw new MfManagedElementServerException("Could not retrieve a class for the destination ME type!: " +
                    destType);
        }

        // Generate instanceID for the new managed element
        String newMeInstanceId = null;
        try {
            String nqClassName = cleanupClassName(meClass.getName());
            // The instance ID is built from the product code name, product prefix, unqualified
            // class name and the caller-supplied name. Two elements of the same class with the
            // same name give the same ID, and the second registration fails.
            newMeInstanceId = MfInstanceIdFactory.computeInstanceId(productCodeName, productPrefix,
                    nqClassName, destName, null);
        } catch (Exception ex) {
            throw new MfManagedElementServerException(ex.getMessage());
        }

        Class<?> newInstrumClass = getMeInstrumObjectClass(destType);
        if (newInstrumClass == null) {
            throw new MfManagedElementServerException("Could not retrieve an instrum class for this ME type!: " +
                    destType);
        }

        // Create new ME instrumentation:
        CIM_ManagedElementInstrum newInstrum = null;
        try {
            // The instrumentation class needs an accessible no-argument constructor. It must also
            // implement MfManagedElementServerInstrumentation, or the cast below fails.
            newInstrum = (CIM_ManagedElementInstrum) newInstrumClass.newInstance();
        } catch (Exception ex) {
            throw new MfManagedElementServerException("Could not create instrum object:" +
                    ex.getMessage());
        }

        MfManagedElementServerInstrumentation servDestination =
            (MfManagedElementServerInstrumentation) newInstrum;

        // Initialize connection with server
        servDestination.setMEServer(this);

        // Create the exporter MBean for the new ME instrumentation
        MfInstrumentationMBean destinationMbean =
                new MfInstrumentationMBean(meClass, newInstrum, newMeInstanceId);
        servDestination.setExporterMBean(destinationMbean);

        // Create the relation object that will link both ME's.
        Class<?> relType = getRelationClass(relationType);
        if (relType == null) {
            throw new MfManagedElementServerException("Could not retrieve a class for this relation type!: " +
                    relationType);
        }

        Relation relation2 = null;

        try {
            // The relation links the two exporter MBeans and carries the caller's initial
            // parameters and this server's GUID.
            relation2 = new Relation(srcExporter, destinationMbean,
                    (Class) relType, relationInitPropValues,
                    myGUID);
        } catch (Exception ex) {
            throw new MfManagedElementServerException("Cannot create requested relation!: " +
                    ex.getMessage());
        }

        // Interoperability support:
        MfRelationInstrumImpl agentRelation2 =
                new MfRelationInstrumImpl(source, newInstrum);
        MfMERelationInstrumIf createdRelation =
                (MfMERelationInstrumIf) agentRelation2;
        createdRelation.setMEServer(this);

        createdRelation.setExporter(relation2);

        relation2.setDelegate((MfMERelationInstrumIf) agentRelation2);

        ObjectName newMeObjectName = null;
        try {
            newMeObjectName = new ObjectName(newMeInstanceId);
            // As in the other overload, the element is registered before the relation is added, so
            // a relation failure can undo the registration.
            mbs.registerMBean(destinationMbean, newMeObjectName);
        } catch (Exception ex) {
            throw new MfManagedElementServerException("Could not register ME MBean: " +
                    ex.getMessage());
        }

        // Register the new relation in relation service
        try {
            relationService.addRelation(relation2);
        } catch (Exception ex) {
            try {
                // Errors are ignored so the original relation-service error is the one reported.
                mbs.unregisterMBean(newMeObjectName);
            } catch (Exception iex) {
            }

            ex.printStackTrace();
            throw new MfManagedElementServerException("Model not respected or duplicate relation: " +
                    ex.getMessage());
        }

        // Implement activation supports if needed
        try {
            // Runs after registration and relation creation. A failure here propagates without
            // undoing either.
            completeOperationsIfNeeded(destinationMbean, newInstrum, destName, destType,
                    srcExporter.getInstanceID(), meClass);
        } catch (MfManagedElementServerException ex) {
            throw ex;
        }

        if (newInstrum instanceof CMM_ObjectInstrumImpl) {
            CMM_ObjectInstrumImpl newInstrumImpl =
                    (CMM_ObjectInstrumImpl) newInstrum;
            try {
                // The new element inherits the source's monitoring mode when it is a
                // CMM_ObjectInstrumImpl.
                newInstrumImpl.setMonitoringEnabled(source.isMonitoringEnabled());
            } catch (Exception ex) {
                throw new MfManagedElementServerException("Could not set monitoring enabled mode:",
                        ex);
            }
        }

        logger.exiting("MfManagedElementServerImpl",
                "createRelationToNewManagedElement");
        return (MfRelationInstrum) createdRelation;
    }


}
