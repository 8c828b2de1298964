/*
 * Exercises MfNativeMBean, which wraps a plain object behind a CMM interface class and an object
 * name string, through three paths: JMX attribute and operation calls, relations kept in the
 * relation service, and composite data built from the wrapped object. The relation service is
 * reached through a static accessor and shared by every test, so the @After method empties it.
 * Values read from the local processor depend on the machine, so they are checked by range or
 * against a second probe of the same processor.
 */
package com.sun.mfwk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.cmm.CMM_LinuxComputerSystem;
import com.sun.cmm.CMM_LinuxProcessor;
import com.sun.cmm.relations.CMM_ComputerSystemProcessor;
import com.sun.cmm.relations.CMM_ElementCapabilities;
import com.sun.mfwk.cmmnative.linux.LinuxProcessor;
import com.sun.mfwk.relations.Relation;
import com.sun.mfwk.relations.RelationAlreadyRegisteredException;
import com.sun.mfwk.relations.RelationServiceImpl;

import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

import org.junit.After;
import org.junit.Test;

/**
 * A native CMM object exposed as an MBean: its attributes come from the object's getters, the
 * CMM-owned ones and the relation operations from MfAbstractMBean and the relation service.
 */
public class MfNativeMBeanTest {

    /**
     * The name key here (cpu0@test) is what the Name attribute must return, and the type key
     * matches the interface class passed to the constructor.
     */
    private static final String CPU = "com.sun.cmm.mfwk:name=cpu0@test,type=CMM_LinuxProcessor";
    private static final String CS = "com.sun.cmm.mfwk:name=test,type=CMM_LinuxComputerSystem";

    @After
    public void clearRelations() {
        // Without this step, relations added by one test would still be there in the next; a
        // repeated addRelation would then throw and the relation counts would be off.
        RelationServiceImpl.getRelationService().removeRelations();
    }

    @Test
    public void processorMBeanAnswersFromItsProbe() throws Exception {
        MBeanServer mbs = MBeanServerFactory.newMBeanServer();
        MfNativeMBean cpu = new MfNativeMBean(CMM_LinuxProcessor.class, new LinuxProcessor(0), CPU);
        // With a null name, JMX takes the name from the MBean itself, so it registers under the
        // CPU string given to the constructor. This is why name at 133 is built from that same
        // string.
        mbs.registerMBean(cpu, null);
        ObjectName name = new ObjectName(CPU);
        // CreationClassName equals the interface's simple name and Name equals the name key of the
        // object name, neither of which is read from LinuxProcessor.
        assertEquals("CMM_LinuxProcessor", mbs.getAttribute(name, "CreationClassName"));
        assertEquals("cpu0@test", mbs.getAttribute(name, "Name"));
        Short width = (Short) mbs.getAttribute(name, "AddressWidth");
        // The width depends on the host, so any of the two usual values is accepted.
        assertTrue(width.shortValue() == 32 || width.shortValue() == 64);
        // A second LinuxProcessor(0) gives the expected device id, because no fixed value would
        // hold on every machine.
        assertEquals(new LinuxProcessor(0).getDeviceID(), mbs.getAttribute(name, "DeviceID"));
        try {
            // Through the MBean server, an unknown operation comes back as an MBeanException; no
            // result is returned for it.
            mbs.invoke(name, "noSuchOperation", new Object[0], new String[0]);
            fail("unknown operation accepted");
        } catch (MBeanException expected) {
        }
    }

    @Test
    public void relationOperationsFollowTheRelationService() throws Exception {
        MfNativeMBean cpu = new MfNativeMBean(CMM_LinuxProcessor.class, new LinuxProcessor(0), CPU);
        // A bare Object is enough as the backing object here, since only relation lookups and
        // relation operations are used on this MBean.
        MfNativeMBean cs = new MfNativeMBean(CMM_LinuxComputerSystem.class, new Object(), CS);
        RelationServiceImpl rs = RelationServiceImpl.getRelationService();
        rs.addRelation(new Relation(cs, cpu, CMM_ComputerSystemProcessor.class, null, "test"));
        try {
            // An identical relation (same ends, same class, same tag) is refused with
            // RelationAlreadyRegisteredException, so duplicates never pile up.
            rs.addRelation(new Relation(cs, cpu, CMM_ComputerSystemProcessor.class, null, "test"));
            fail("duplicate relation accepted");
        } catch (RelationAlreadyRegisteredException expected) {
        }
        // The flag splits the lookup by direction: true finds the one relation added with cs as
        // its first element, and false finds none.
        assertEquals(1, rs.getRelations(CS, "CMM_ComputerSystemProcessor", true).length);
        assertEquals(0, rs.getRelations(CS, "CMM_ComputerSystemProcessor", false).length);
        // A relation operation with no related instances returns an empty id array, not null, so
        // callers can take its length.
        String[] ids = (String[]) cs.invoke("elementStatisticalData_StatisticalData", new Object[0], new String[0]);
        assertEquals(0, ids.length);
        // a capabilities relation is found under its CIM name too
        MfNativeMBean capa = new MfNativeMBean(com.sun.cmm.CMM_Capabilities.class, new Object(),
                                               "com.sun.cmm.mfwk:name=capa,type=CMM_Capabilities");
        rs.addRelation(new Relation(cpu, capa, CMM_ElementCapabilities.class, null, "test"));
        // The relation was added under the CMM class, but a lookup by the CIM name
        // CIM_ElementCapabilities still finds it.
        assertEquals(1, rs.getRelations(CPU, "CIM_ElementCapabilities", true).length);
    }

    @Test
    public void stateDataIsBuiltFromTheObject() throws Exception {
        MfNativeMBean cpu = new MfNativeMBean(CMM_LinuxProcessor.class, new LinuxProcessor(0), CPU);
        // The state composite is built from the wrapped object; for this processor EnabledState
        // reads "Enabled".
        CompositeData state = (CompositeData) cpu.getAttribute("ElementStateData");
        assertNotNull(state);
        assertEquals("Enabled", state.get("EnabledState"));
        // The toCompositeData operation gathers every attribute, CMM-owned ones such as
        // CreationClassName included.
        CompositeData all = (CompositeData) cpu.invoke("toCompositeData", new Object[0], new String[0]);
        assertEquals("CMM_LinuxProcessor", all.get("CreationClassName"));
    }
}
