/*
 * The contract an application uses to build and expose its managed elements. The make methods
 * return descriptor objects that the application fills in and then passes to the create methods.
 * Elements come back as CIM_ManagedElementInstrum objects, which the relation methods then take as
 * their local ends. The relation methods differ in what each end is: an element already created
 * here, a remote element given by a descriptor, or a new element made together with the relation.
 */
package com.sun.mfwk.instrum.server;

import com.sun.mfwk.instrum.me.CIM_ManagedElementInstrum;
import com.sun.mfwk.instrum.relations.MfRelationInstrum;
import java.io.File;
import java.util.Hashtable;
import java.util.Properties;
import javax.management.MBeanServer;

/**
 * The managed element server of a product: it creates the product's managed elements and the
 * relations between them, exports them as CMM MBeans and publishes them to the monitoring
 * framework. Its life cycle is initialize, start, publish and stop.
 */
public interface MfManagedElementServer {

    void initialize(Properties properties, Hashtable ctx) throws MfManagedElementServerException;

    void initialize(File file, Hashtable ctx) throws MfManagedElementServerException;

    void start() throws MfManagedElementServerException;

    void start(MBeanServer externalMBeanServer) throws MfManagedElementServerException;

    void publish() throws MfManagedElementServerException;

    /**
     * The password file is passed as its contents in a byte array, not as a path.
     */
    void publish(String privateConnectorServerAddress, byte[] privateConnectorServerPasswordFileContents)
        throws MfManagedElementServerException;

    void stop() throws MfManagedElementServerException;

    String getPrivateConnectorServerUrl();

    /**
     * The descriptors returned by these four methods are the only argument types the create
     * methods below accept for infos, so an application gets its infos here rather than building
     * them itself.
     */
    MfManagedElementInfo makeManagedElementInfo() throws MfManagedElementServerException;

    MfRemoteManagedElementInfo makeRemoteManagedElementInfo() throws MfManagedElementServerException;

    MfRelationManagedElementInfo makeRelationManagedElementInfo() throws MfManagedElementServerException;

    MfRelationInfo makeRelationInfo() throws MfManagedElementServerException;

    CIM_ManagedElementInstrum createManagedElement(MfManagedElementInfo info) throws MfManagedElementServerException;

    MfRelationInstrum createRelation(CIM_ManagedElementInstrum source, MfRelationInfo relationInfo,
        CIM_ManagedElementInstrum destination) throws MfManagedElementServerException;

    MfRelationInstrum createRelationToExternalManagedElement(CIM_ManagedElementInstrum source,
        MfRelationInfo relationInfo, MfRemoteManagedElementInfo destination) throws MfManagedElementServerException;

    /**
     * This overload and the next differ only in the static type of the destination descriptor;
     * Java picks between them at compile time, so an MfRelationManagedElementInfo held in a
     * variable of another type selects the other overload.
     */
    MfRelationInstrum createRelationToNewManagedElement(CIM_ManagedElementInstrum source,
        MfRelationInfo relationInfo, MfRelationManagedElementInfo destination) throws MfManagedElementServerException;

    MfRelationInstrum createRelationToNewManagedElement(CIM_ManagedElementInstrum source,
        MfRelationInfo relationInfo, MfManagedElementInfo destination) throws MfManagedElementServerException;

    /**
     * Both of these take a remote source; this one creates the destination from a descriptor,
     * while the next links to a destination that already exists.
     */
    MfRelationInstrum createManagedElementFromExternalRelation(MfRemoteManagedElementInfo source,
        MfRelationInfo relationInfo, MfManagedElementInfo destination) throws MfManagedElementServerException;

    MfRelationInstrum createRelationFromExternalManagedElement(MfRemoteManagedElementInfo source,
        MfRelationInfo relationInfo, CIM_ManagedElementInstrum destination) throws MfManagedElementServerException;
}
