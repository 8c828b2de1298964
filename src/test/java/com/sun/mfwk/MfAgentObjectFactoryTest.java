/*
 * Tests of the node agent's object factory on a Linux machine, against one private MBean server
 * shared by the whole class. Before any test, a shell script builds the probes' native library
 * into the folder the shared test configuration names, and every test is skipped if that build
 * fails. The configuration is installed next, then object registration is attached to the server
 * and the factory creates the agent objects in the com.sun.cmm.mfwk domain. The tests find the
 * MBeans by type with pattern queries and read relations from the singleton relation service,
 * which is cleared after the class.
 */
package com.sun.mfwk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.mfwk.cmmnative.linux.LxMemInfo;
import com.sun.mfwk.cmmnative.linux.LxProcInfo;
import com.sun.mfwk.relations.RelationServiceImpl;

import java.io.File;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The node agent's object factory: it registers this machine's monitoring MBeans (computer
 * system, operating system, processors, network ports, their statistics and capabilities) with
 * the relations between them. It needs the probes' native library, built here with gcc.
 */
public class MfAgentObjectFactoryTest {

    /**
     * The server is static because the static class setup fills it, and both tests read the same
     * registered objects.
     */
    private static final MBeanServer MBS = MBeanServerFactory.newMBeanServer();

    @BeforeClass
    public static void buildNativeLibraryAndConfig() throws Exception {
        // The script path is relative to the working directory; the library's target folder is
        // passed as its argument.
        Process p = new ProcessBuilder("sh", "006_sun/src/main/native/linux/build.sh",
                                       MfTestConfig.NATIVE_LIB_DIR.getPath()).inheritIO().start();
        // A failed assumption in class setup marks the tests as skipped, not failed, on hosts
        // without gcc.
        Assume.assumeTrue("gcc could not build libcmm_native.so", p.waitFor() == 0);
        // The configuration is installed before registration and the factory are first used, since
        // it is what names the native library folder.
        MfTestConfig.install();
        MfObjectRegistration.getObjectRegistration(MBS);
        MfAgentObjectFactory.getAgentObjectFactory("com.sun.cmm.mfwk").createAgentObjects();
    }

    @AfterClass
    public static void removeRelations() {
        // The relation service is reached statically, so its relations outlive this class's MBean
        // server unless removed here.
        RelationServiceImpl.getRelationService().removeRelations();
    }

    /**
     * The trailing ",*" makes the pattern match names of this type whatever their other key
     * properties are.
     */
    private static Set names(String type) throws Exception {
        return MBS.queryNames(new ObjectName("com.sun.cmm.mfwk:type=" + type + ",*"), null);
    }

    @Test
    public void registersThisMachinesObjectsWithTheirRelations() throws Exception {
        assertEquals(1, names("CMM_LinuxComputerSystem").size());
        assertEquals(1, names("CMM_LinuxOperatingSystem").size());
        int cpus = names("CMM_LinuxProcessor").size();
        assertTrue(cpus >= 1);
        // Each processor must have exactly one statistics MBean.
        assertEquals(cpus, names("CMM_LinuxProcessorStats").size());

        ObjectName cs = (ObjectName) names("CMM_LinuxComputerSystem").iterator().next();
        String csId = cs.getCanonicalName();
        RelationServiceImpl rs = RelationServiceImpl.getRelationService();
        // Relations are looked up by the computer system's canonical name, and it must have one
        // per processor and exactly one installed system.
        assertEquals(cpus, rs.getRelations(csId, "CMM_ComputerSystemProcessor", true).length);
        assertEquals(1, rs.getRelations(csId, "CMM_InstalledOS", true).length);

        ObjectName os = (ObjectName) names("CMM_LinuxOperatingSystem").iterator().next();
        Integer processes = (Integer) MBS.getAttribute(os, "NumberOfProcesses");
        assertTrue(processes.intValue() > 0);
        assertEquals("CMM_LinuxComputerSystem", MBS.getAttribute(os, "CSCreationClassName"));
    }

    @Test
    public void memoryProbesReportFreeMemoryAndTheProcessShare() throws Exception {
        ObjectName os = (ObjectName) names("CMM_LinuxOperatingSystem").iterator().next();
        LxMemInfo mem = new LxMemInfo();
        long free = ((Long) MBS.getAttribute(os, "FreePhysicalMemory")).longValue();
        // The message shows both numbers, so a failure reports the free and total memory read.
        assertTrue(free + " of " + mem.getMemTotal(), free > 0 && free < mem.getMemTotal());

        // On Linux /proc/self links to this process's own /proc folder, whose name is the process
        // ID.
        LxProcInfo self = new LxProcInfo(new File("/proc/self").getCanonicalFile().getName());
        // The share is the resident size as a percentage of total memory: 200 of 8000 gives 2.5,
        // and the allowed deviation is then 0.5 + 0.25 = 0.75.
        double share = self.getVirtualMemResidentSetSize() * 100.0 / mem.getMemTotal();
        assertEquals(share, self.getMemUsage(), 0.5 + share / 10);
    }
}
