/*
 * Runs the container manager service through its controller, as the server does, and checks what
 * it writes to the database store and to agents reached through SMRawDataRequest. setUp clears the
 * store and the agent values, creates the controller only when none exists yet, and fetches the
 * master user's service. The helpers build on each other's IDs: a host, then its default pool,
 * then a project, a master and a container on that pool. The zone and pool tests create agent
 * table rows with SMRowStatusRequest, then let the service or a refresh trap bring those rows into
 * the database.
 */
package com.sun.symon.base.mgmtservice.scm.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.scm.common.SCMAPIException;
import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.symon.base.client.scm.manager.SCMContainerMaster;
import com.sun.symon.base.client.scm.manager.SCMContainerTree;
import com.sun.symon.base.client.scm.manager.SCMHostTree;
import com.sun.symon.base.client.scm.manager.SCMProject;
import com.sun.symon.base.client.scm.manager.SCMResourcePool;
import com.sun.symon.base.client.scm.manager.SCMZone;
import com.sun.symon.base.client.scm.report.SCMReportResult;
import com.sun.symon.base.mgmtservice.common.MSBaseTrapHandler;
import com.sun.symon.base.mgmtservice.common.MSDBStore;
import com.sun.symon.base.mgmtservice.common.MSSecurity;
import com.sun.symon.base.mgmtservice.common.MSTrapData;
import com.sun.symon.base.mgmtservice.report.MrReportServiceImpl;
import com.sun.symon.base.server.types.StObject;
import com.sun.symon.base.server.types.StString;
import java.util.Date;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

/** The container manager service run as the server runs it (controller, service per user) on the stand-in server. */
public class SCMServiceTest {
    /**
     * Prefix that every agent attribute path is appended to; its port matches the one hosts are
     * added with.
     */
    private static final String AGENT = "snmp://127.0.0.1:161";
    private SCMServiceImpl service;

    @Before
    public void setUp() throws Exception {
        // Clearing both the store and the agent values before each test keeps rows left by one
        // test out of the next.
        MSDBStore.clear();
        SMRawDataRequest.clearAgents();
        // The controller is built only when getInstance has none, so later tests reuse the first
        // one.
        if (SCMServiceController.getInstance() == null) new SCMServiceController("SunContainerService");
        service = (SCMServiceImpl) SCMServiceController.getInstance().getService(MSSecurity.getMasterUser(), "");
    }

    private void agent(String url, String value) throws Exception {
        // Writes a single value at a single URL, passed as a 1x1 matrix holding one StString.
        new SMRawDataRequest(MSSecurity.getMasterUser()).setURLValue(new String[] {AGENT + url}, new StObject[][] {{new StString(value)}});
    }

    private long host() throws Exception {
        // Default OS version for tests without zones; the zone tests pass "5.10" instead.
        return host("5.9");
    }

    private long host(String osVersion) throws Exception {
        // The host's ID is looked up by its name right after adding it.
        service.addHost("127.0.0.1", 161, osVersion, "sparc", 2, 1024, 500);
        return service.getHostID("127.0.0.1");
    }

    /** The host's default pool, made on the agent, which then reports its CPUs. */
    private long pool(long hostID) throws Exception {
        // Saves the host's pool_default, then sets that pool's cpus attribute on the agent to 2.
        // The part after '#' in the path selects the pool row by name.
        long poolID = service.saveResourcePool(new SCMResourcePool(0, "pool_default", "", "FSS", 1, 2, 100, "", 0, true, hostID,
            "127.0.0.1", 0, 2, 1024));
        agent("/mod/scm-container/Pools/PoolTable/PoolEntry/cpus#pool_default", "2");
        return poolID;
    }

    private static long masterID(SCMContainerMaster m) {
        return m.getMasterID();
    }

    /** A container of project name on the host's default pool, defined and saved in the database. */
    private SCMContainer container(long poolID, String name) throws Exception {
        // Saved in order (project, master, container) because each object takes the ID of the one
        // before it. The container is not active yet, as the status check in the first test
        // expects.
        long projectID = service.saveProject(new SCMProject(0, name, "A", "", "root", "", "", ""));
        SCMContainerMaster master = new SCMContainerMaster(0, name, projectID, name + " servers");
        service.addContainerMaster(master, 0);
        SCMContainer c = new SCMContainer(0, master, poolID, 1, 0, 0, false);
        service.saveContainer(c);
        return c;
    }

    @Test
    public void hostsAndContainers() throws Exception {
        long hostID = host();
        SCMHostTree tree = service.getHostTree();
        // The host tree's first child is the host just added, named by its address.
        assertEquals("127.0.0.1", ((SCMHostTree) tree.getChildren().get(0)).getName());
        SCMContainer c = container(pool(hostID), "web");
        assertEquals("web", service.getContainer(c.getContainerID()).getMasterName());
        assertEquals(false, service.getContainer(c.getContainerID()).getStatus());
        // Activation sets the status to true and also creates the container's row on the agent.
        // The row's contName and poolName columns are then read back.
        service.activateContainer(c.getContainerID());
        assertEquals(true, service.getContainer(c.getContainerID()).getStatus());
        StObject[][] onAgent = service.getRawDataRequest().getURLValue(new String[] {
            AGENT + "/mod/scm-container/Containers/ContTable/ContEntry/contName", AGENT + "/mod/scm-container/Containers/ContTable/ContEntry/poolName"});
        // An agent value prints with braces around it, e.g. "{web}".
        assertEquals("{web}", onAgent[0][0].toString());
        assertEquals("{pool_default}", onAgent[1][0].toString());
    }

    @Test
    public void zonesTheAgentReportsAreSavedInTheDatabase() throws Exception {
        long hostID = host("5.10");
        pool(hostID);
        String[] columns = {"zoneName", "zonePath", "zonePhysicalAddr", "zoneIPAddr", "zoneHostName", "cpuRes", "maxZoneCPUShares",
            "zoneState", "poolName", "ipqosEnabled", "ipBandWidth", "opBandWidth", "zoneAutoBoot", "extraZoneAttr"};
        String[] values = {"z1", "/zones/z1", "hme0", "10.0.0.5", "z1", "10", "10", "running", "pool_default", "F", "0", "0", "true", ""};
        StObject[] data = new StObject[values.length];
        for (int i = 0; i < values.length; i++) data[i] = new StString(values[i]);
        // Creates row z1 in the agent's zone table, using the rowstatus column to create the row.
        new com.sun.symon.base.client.SMRowStatusRequest(service.getRawDataRequest())
            .createAndGo(AGENT + "/mod/scm-container/Zones/ZoneTable/ZoneEntry", "z1", "rowstatus", columns, data);
        // Only one zone exists on the agent, so exactly one zone is expected and it must keep the
        // pool name reported for it.
        SCMZone[] zones = service.getZonesByHost(hostID, true);
        assertEquals(1, zones.length);
        assertEquals("z1", zones[0].getZoneName());
        assertEquals("pool_default", zones[0].getResourcePoolName());
    }

    @Test
    public void theGlobalZonesFlagsAreReadBackFromTheDatabase() throws Exception {
        long hostID = host("5.10");
        pool(hostID);
        String[] columns = {"zoneName", "zonePath", "zonePhysicalAddr", "zoneIPAddr", "zoneHostName", "cpuRes", "maxZoneCPUShares",
            "zoneState", "poolName", "ipqosEnabled", "ipBandWidth", "opBandWidth", "zoneAutoBoot", "extraZoneAttr"};
        // A row for the zone named global, with ipqosEnabled "T". The asserts expect the global
        // flag and the enabled IPQoS flag back from the database.
        String[] values = {"global", "/", "hme0", "10.0.0.1", "global", "10", "10", "running", "pool_default", "T", "0", "0", "true", ""};
        StObject[] data = new StObject[values.length];
        for (int i = 0; i < values.length; i++) data[i] = new StString(values[i]);
        new com.sun.symon.base.client.SMRowStatusRequest(service.getRawDataRequest())
            .createAndGo(AGENT + "/mod/scm-container/Zones/ZoneTable/ZoneEntry", "global", "rowstatus", columns, data);
        SCMZone[] zones = service.getZonesByHost(hostID, true);
        assertEquals(1, zones.length);
        assertEquals(true, zones[0].isGlobal());
        assertEquals(true, zones[0].getIPQSInfo().isIPQSEnabled());
    }

    @Test
    public void containerCannotBeActivatedTwiceOnAHost() throws Exception {
        long hostID = host();
        SCMContainer c = container(pool(hostID), "db");
        // The first activation succeeds. The second must throw SCMAPIException with the message
        // key checked below.
        service.activateContainer(c.getContainerID());
        try {
            service.activateContainer(c.getContainerID());
            fail("activated twice");
        } catch (SCMAPIException e) {
            assertEquals("activate.container.duplication", e.getMessage());
        }
    }

    @Test
    public void poolTableTrapBringsTheAgentsPoolsIntoTheDatabase() throws Exception {
        // the trap comes from 127.0.0.1, which the handler knows by its name
        String name = java.net.InetAddress.getByName("127.0.0.1").getHostName();
        service.addHost(name, 161, "5.9", "sparc", 2, 1024, 500);
        long hostID = service.getHostID(name);
        String agent = "snmp://" + name + ":161";
        String[] columns = {"poolName", "schedClass", "mincpus", "maxcpus", "maxCPUShares", "objectives", "default", "cpus"};
        // A single pool row on the agent, and none in the database, so any pool found afterwards
        // came in through the trap.
        String[] values = {"pool_batch", "TS", "1", "1", "10", "", "0", "1"};
        StObject[] data = new StObject[values.length];
        for (int i = 0; i < values.length; i++) data[i] = new StString(values[i]);
        new com.sun.symon.base.client.SMRowStatusRequest(service.getRawDataRequest())
            .createAndGo(agent + "/mod/scm-container/Pools/PoolTable/PoolEntry", "pool_batch", "rowstatus", columns, data);
        // A refresh trap for the pool table, from the loopback agent on port 161. The handler then
        // reads the agent's pools into the database, so exactly pool_batch is expected.
        MSBaseTrapHandler.dispatch(new MSTrapData(MSTrapData.REFRESH_TRAP, "scm-container/Pools/PoolTable", "127.0.0.1", 161));
        SCMResourcePool[] pools = service.getResourcePools(hostID);
        assertEquals(1, pools.length);
        assertEquals("pool_batch", pools[0].getResourcePoolName());
    }

    @Test
    public void performanceReportOfAContainer() throws Exception {
        long hostID = host();
        SCMContainer c = container(pool(hostID), "web");
        service.activateContainer(c.getContainerID());
        long now = System.currentTimeMillis();
        // Two cpuUsage samples, 60 s and 30 s old, recorded under "null," followed by the project
        // ID. The report window spans the last hour (3600000 ms), so both samples fall inside it.
        MrReportServiceImpl.record("127.0.0.1:161", "cpuUsage", "null," + c.getMaster().getProjectID(), now - 60000, "12");
        MrReportServiceImpl.record("127.0.0.1:161", "cpuUsage", "null," + c.getMaster().getProjectID(), now - 30000, "20");
        Vector props = new Vector();
        props.add("cpuUsage");
        SCMReportResult[] results = service.runPerformanceReport(2, new String[] {"127.0.0.1"},
            new SCMContainerTree(c.getMaster().getMasterID(), null, "web", false), props, "admin", 0,
            new Date(now - 3600000), new Date(now));
        assertEquals(2, results[0].getReportData().size());
    }
}
