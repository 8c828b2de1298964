/*
 * Runs the scheduled jobs end to end against a PostgreSQL database created for the class, and
 * drives the software-provisioning plan function directly. setUp fills a temporary directory with
 * the provisioning server's properties (a user, hosts, and plans written as shell commands), a
 * host script that prints one time slice of facts, and the database connection properties. It then
 * seeds configuration, server groups, hosts and function parameters, and only after that calls
 * SchedulingManager.init on the directory. The run helper runs a job synchronously and returns
 * only the log text that run appended. All tests share one database and one log file, so rows a
 * test inserts stay visible to the tests after it.
 */
package com.sun.web.admin.n1aa.common;

import com.sun.n1.sps.model.executor.TaskID;
import com.sun.web.admin.n1aa.N1aaDatabase;
import com.sun.web.admin.n1aa.analyzer.AnalyseDataImportJob;
import com.sun.web.admin.n1aa.analyzer.ArchiveUnarchiveJob;
import com.sun.web.admin.n1aa.cli.CliMain;
import com.sun.web.admin.n1aa.n1sps.SpsJob;
import com.sun.web.admin.n1aa.n1sps.builder.RunSWPlans;
import com.sun.web.admin.n1aa.servicelevelmonitoring.CalculationJob;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Runs the application-analysis jobs as their mains do (SchedulingManager.init, setJobArgv, run)
 * on a PostgreSQL database made from the shipped schema (N1aaDatabase), and the SPS functions against
 * the provisioning server stand-in, whose plans run here as shell commands.
 */
public class N1aaJobsTest {
    /**
     * Directory holding every file the jobs read; its path with a trailing separator is what
     * SchedulingManager.init receives.
     */
    private static File dir;
    /**
     * Log file named in the Configuration table through the logfile key; tests read only what each
     * run adds to it.
     */
    private static File log;

    @BeforeClass
    public static void setUp() throws Exception {
        dir = Files.createTempDirectory("n1aa").toFile();
        log = new File(dir, "n1aa.log");
        File sps = new File(dir, "sps");
        sps.mkdir();
        // Each plan entry maps a plan path to the shell command it runs, with $TARGET_HOST
        // expanded to the chosen host. slowWeb sleeps one second so two runs overlap in time, and
        // broken writes to stderr and exits with 3 so its step fails.
        write(new File(sps, "sps-server.properties"), "user.admin=spspass\nhost.web01=127.0.0.1:1\nhost.web02=127.0.0.1:1\n"
            + "plan./n1aa/slowWeb=sleep 1; echo installing web on $TARGET_HOST\n"
            + "plan./n1aa/installWeb=echo installing web on $TARGET_HOST\n"
            + "plan./n1aa/broken=echo disk full >&2; exit 3\n");
        // The communication command configured below runs this script, so its lines are what the
        // import job reads for one time slice; a comment line comes first, then project lines and
        // total lines.
        write(new File(dir, "host.sh"), "echo '# the n1data facts of one time slice'\n"
            + "echo web,webapp,CPU,202401011015,300,x\necho web,webapp,MEM,202401011015,1000000,x\n"
            + "echo total,all,CPU,202401011015,1200,x,2,SUNW,UltraSPARC,end\necho total,all,MEM,202401011015,5000000,x,8000000\n");
        // N1aaDatabase.create builds a fresh database from the schema and returns its JDBC URL.
        String url = N1aaDatabase.create();
        // Written next to the other files so that init, which is given this directory, finds the
        // connection settings; the password is empty.
        write(new File(dir, "postgres.properties"),
              "driverClassName=org.postgresql.Driver\nurl=" + url + "\nusername=n1aa\npassword=\n");
        try (Connection c = DriverManager.getConnection(url, "n1aa", "")) {
            // Every configuration key carries the prefix of the server group named none (ID 0).
            // The provisioning password is stored encoded by SimpleCrypt, not in plain form. Host
            // web01 has its first flag set and web02 does not, while host none has all flags off,
            // which is why the refusal test gets its error. Function 2 (builder.RunSWPlans)
            // requires plan_names and targethost and allows both timeouts within 1..86400;
            // function 1 (global) allows a loglevel enum. CliMain.checkParameter validates against
            // these rows.
            c.createStatement().execute(
                "insert into \"Configuration\" values ('none.general.sps.installpath', '" + sps.getAbsolutePath() + "'),"
                + " ('none.general.sps.user', 'admin'),"
                + " ('none.general.sps.password', '" + new SimpleCrypt().encode("spspass") + "'),"
                + " ('none.general.n1aa.communication', 'sh " + new File(dir, "host.sh").getAbsolutePath() + "'),"
                + " ('none.general.n1aa.loglevel', 'INFO'), ('none.general.n1aa.logfile', '" + log.getAbsolutePath() + "');"
                + "insert into \"ServerGroup\" values (0, 'none', ''), (1, 'web', 'web servers');"
                + "insert into \"PhysicalHost\" values (0, 0, 'none', '', false, false, false),"
                + " (1, 1, 'web01', 'web host', true, false, true), (2, 1, 'web02', 'web host', false, false, true);"
                + "insert into \"Definition\" (\"Name\") values ('availability');"
                + "insert into \"Function\" (\"Name\") values ('global'), ('builder.RunSWPlans');"
                + "insert into \"FunctionParameterName\" (\"Name\", \"Value\", \"Type\") values ('loglevel', 'DEBUG|INFO|ERROR', 'enum'),"
                + " ('plan_names', '', 'string'), ('targethost', '', 'string'), ('p_timeout', '1..86400', 'int'),"
                + " ('n_timeout', '1..86400', 'int');"
                + "insert into \"FunctionParameter\" (\"ID_Function\", \"Required\", \"level\", \"ID_FunctionParameterName\")"
                + " values (1, false, 1, 1), (2, true, 1, 2), (2, true, 1, 3), (2, false, 1, 4), (2, false, 1, 5)");
        }
        // Must follow the inserts, because init is what reads the directory and the database it
        // names.
        SchedulingManager.init(dir.getAbsolutePath() + File.separator);
    }

    private static void write(File f, String text) throws Exception {
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
    }

    /**
     * Returns an empty string until the first write, so run can measure the log's length before
     * the file exists.
     */
    private static String logText() throws Exception {
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
    }

    /**
     * Takes the log length before the run and cuts off everything up to that point afterwards, so
     * assertions see only this run's lines; this relies on run() finishing in the calling thread
     * and on the log only growing.
     */
    private static String run(SchedulingJob job, String name, String[] argv) throws Exception {
        int before = logText().length();
        job.setJobName(name);
        job.setJobArgv(argv);
        job.run();
        return logText().substring(before);
    }

    @Test
    public void schedulingJobRunsItsSteps() throws Exception {
        String out = run(new SchedulingJob(), "SchedulingJob", new String[] {"x"});
        assertTrue(out, out.contains("Executing step 9."));
    }

    @Test
    public void spsJobRunsAPlanOnTheProvisioningServer() throws Exception {
        // As on the command line, the first argument names the function class and the rest are
        // name=value parameters checked against the FunctionParameter rows.
        String out = run(new SpsJob(), "SpsJob", new String[] {RunSWPlans.class.getName(),
            "plan_names=/n1aa/installWeb", "targethost=web01", "p_timeout=60", "n_timeout=60"});
        assertTrue(out, out.contains("installing web on web01"));
        assertTrue(out, out.contains("Completed:"));
    }

    @Test
    public void plansRunAtOnceOnTwoHostsKeepTheirOwnOutput() throws Exception {
        // Two separate RunSWPlans instances, each on its own thread, run the one-second plan on
        // different hosts at the same time; each instance must keep only its own plan's output and
        // task id.
        final RunSWPlans[] f = { new RunSWPlans(), new RunSWPlans() };
        Thread[] t = new Thread[2];
        for (int i = 0; i < 2; i++) {
            final int h = i;
            t[i] = new Thread() {
                public void run() {
                    f[h].execute(new String[] {"/n1aa/slowWeb"}, "web0" + (h + 1), "60", "60");
                }
            };
            t[i].start();
        }
        String[] ids = new String[2];
        for (int i = 0; i < 2; i++) {
            t[i].join();
            String out = f[i].getPlanRunOutput();
            // For i = 0 the output must name web01 and not web02, and for i = 1 the reverse; the
            // trailing newline pins the whole host name.
            assertTrue(out, out.contains("on web0" + (i + 1) + "\n") && !out.contains("on web0" + (2 - i) + "\n"));
            // The output starts with "Plan run <id> of ", so the text before " of " is the run's
            // id, and the two runs must differ.
            ids[i] = out.substring(0, out.indexOf(" of "));
        }
        assertFalse(ids[0], ids[0].equals(ids[1]));
    }

    @Test
    public void eachRunPlanKeepsItsTaskId() {
        RunSWPlans f = new RunSWPlans();
        // Runs the same plan twice in one call; the output starts with the second task id, so it
        // describes the last run, while the two stored ids still differ.
        assertTrue(f.getError(), f.execute(new String[] {"/n1aa/installWeb", "/n1aa/installWeb"}, "web01", "60", "60"));
        TaskID[] ids = f.getTaskIds();
        assertTrue(f.getPlanRunOutput(), f.getPlanRunOutput().startsWith("Plan run " + ids[1] + " of "));
        assertFalse(f.printTaskIds(), ids[0].equals(ids[1]));
    }

    @Test
    public void failedPlanStepFailsTheRun() throws Exception {
        RunSWPlans f = new RunSWPlans();
        // The nonzero exit of the plan's command makes execute return false and the output report
        // Failed:.
        assertFalse(f.execute(new String[] {"/n1aa/broken"}, "web01", "60", "60"));
        assertTrue(f.getPlanRunOutput(), f.getPlanRunOutput().contains("Failed:"));
    }

    @Test
    public void hostNotOpenToSoftwareProvisioningIsRefused() {
        RunSWPlans f = new RunSWPlans();
        // Host none has every flag off in PhysicalHost, so execute stops before running any plan
        // and sets this exact error.
        assertFalse(f.execute(new String[] {"/n1aa/installWeb"}, "none", "60", "60"));
        assertEquals("none not configured for Software Provisioning", f.getError());
    }

    @Test
    public void cliParametersAreCheckedAgainstTheDatabase() {
        RunSWPlans f = new RunSWPlans();
        // "soon" is no integer for p_timeout, so checkParameter returns null and leaves an error
        // naming the parameter.
        assertNull(CliMain.checkParameter(f, new String[] {"builder.RunSWPlans", "plan_names=/n1aa/installWeb",
            "targethost=web01", "p_timeout=soon"}, 1));
        assertTrue(f.getError(), f.getError().contains("p_timeout"));
        RunSWPlans g = new RunSWPlans();
        // Leaving out both optional timeouts is accepted, and the returned map holds the parsed
        // parameters by name.
        assertEquals("web01", CliMain.checkParameter(g, new String[] {"builder.RunSWPlans",
            "plan_names=/n1aa/installWeb", "targethost=web01"}, 1).get("targethost"));
    }

    @Test
    public void calculationJobReadsTheDefinitions() throws Exception {
        // availability is the definition row inserted in setUp; the run only must not log a FATAL
        // line.
        String out = run(new CalculationJob(), "CalculationJob", new String[] {"availability"});
        assertFalse(out, out.contains("FATAL"));
    }

    @Test
    public void archiveJobRejectsAnUnknownMode() throws Exception {
        // Any mode other than the a and u used below is refused with a FATAL line.
        String out = run(new ArchiveUnarchiveJob(), "ArchiveUnarchiveJob", new String[] {"x", "1", "2"});
        assertTrue(out, out.contains("FATAL") && out.contains("Wrong parameter."));
    }

    @Test
    public void archiveJobMovesTheChosenSlicesIntoTheArchiveAndBack() throws Exception {
        // Three facts: two share the 10:15 slice on two components and one sits at 10:30.
        DatabaseManager.execute("insert into \"ResourceConsumption\" values (0, 1, '2023-06-01 10:15', 600, 0, 3000),"
            + " (0, 2, '2023-06-01 10:15', 900, 0, 4000), (0, 1, '2023-06-01 10:30', 700, 0, 3000)");
        ArchiveUnarchiveJob job = new ArchiveUnarchiveJob();
        // Archive mode with the same timestamp expression as both bounds; run then receives the
        // argv that getJobArgv derives from this string.
        job.setJobParam("a \"timestamp E'2023-06-01 10:00:00'\" \"timestamp E'2023-06-01 10:00:00'\"");
        String out = run(job, "ArchiveUnarchiveJob", job.getJobArgv());
        // With these bounds the job reports two of the three facts archived, and the archive table
        // then holds exactly two rows.
        assertTrue(out, out.contains("2 facts archived from cube."));
        assertEquals(2, DatabaseManager.countTableEntries("ResourceConsumptionArchive"));
        // Unarchive across the whole day brings the two archived facts back.
        job.setJobParam("u \"timestamp E'2023-06-01 00:00:00'\" \"timestamp E'2023-06-02 00:00:00'\"");
        out = run(job, "ArchiveUnarchiveJob", job.getJobArgv());
        assertTrue(out, out.contains("2 facts unarchived into cube."));
    }

    @Test
    public void analyseDataImportJobPutsTheHostsFactsIntoTheCube() throws Exception {
        String out = run(new AnalyseDataImportJob(), "AnalyseDataImportJob", new String[0]);
        // The host script's output yields three facts from web01, all of which land in the cube.
        assertTrue(out, out.contains("3 facts read from web01") && out.contains("3 facts inserted into cube."));
        // Components with IDs above 2 are those the import created; the fact stamped 10:15 is
        // expected in a slice whose Minute reads 10:00, with CPU as a float and memory as a long.
        java.sql.ResultSet r = DatabaseManager.executeQuery("select c.\"SRMProject\", f.\"CPUSeconds\", f.\"MemoryBytes\","
            + " t.\"Minute\" from \"ResourceConsumption\" f join \"Component\" c on c.\"ID_Component\" = f.\"ID_Component\""
            + " join \"TimeSlice\" t on t.\"ID_TimeSlice\" = f.\"ID_TimeSlice\" where f.\"ID_Component\" > 2");
        assertTrue(r.next());
        assertEquals("web 300.0 1000000 2024-01-01 10:00:00.0", r.getString(1) + " " + r.getFloat(2) + " " + r.getLong(3) + " "
            + r.getString(4));
    }

    @Test
    public void analyseDataImportJobKeepsANewProjectThoughNoFactsAreRead() throws Exception {
        // The db project line has no total lines after it, so the slice is incomplete and no fact
        // is inserted.
        write(new File(dir, "db.sh"), "echo db,dbapp,CPU,202401011015,300,x\n"); // the slice's total lines not yet written
        // Gives the web server group its own communication command, running db.sh in place of
        // host.sh.
        DatabaseManager.execute("insert into \"Configuration\" values ('web.general.n1aa.communication', 'sh "
            + new File(dir, "db.sh").getAbsolutePath() + "')");
        try {
            String out = run(new AnalyseDataImportJob(), "AnalyseDataImportJob", new String[0]);
            // Although zero facts reach the cube, the component for project db must exist
            // afterwards.
            assertTrue(out, out.contains("0 facts inserted into cube."));
            java.sql.ResultSet r = DatabaseManager.executeQuery("select \"Name\" from \"Component\" where \"SRMProject\" = 'db'");
            assertTrue(r.next());
        } finally {
            // Removed in finally so later import runs use host.sh again.
            DatabaseManager.execute("delete from \"Configuration\" where \"Key\" = 'web.general.n1aa.communication'");
        }
    }

    @Test
    public void aPersistentJobIsSavedWithItsNewId() throws Exception {
        SchedulingJob job = new SchedulingJob();
        job.setJobName("nightly");
        job.setJobParam("x");
        // Persistent, simple type, one run, due a day ahead so it cannot fire while the test is
        // running.
        job.setPersistent(true);
        job.setType(SchedulingManager.SIMPLE);
        job.setTime(System.currentTimeMillis() + 86400000L);
        job.setCount(1);
        job.setChangedOn(new java.util.Date());
        // add stores the job and gives it a positive ID; getJobs returns the job's name in column
        // 1 and its ID in column 10.
        SchedulingManager.add(job);
        assertTrue(job.isPersistent() && job.getJobId() > 0);
        java.sql.ResultSet r = DatabaseManager.getJobs();
        assertTrue(r.next());
        assertEquals("nightly " + job.getJobId(), r.getString(1) + " " + r.getInt(10));
        SchedulingManager.remove(job);
    }

    @Test
    public void aStoppedJobIsNoLongerRunning() throws Exception {
        SchedulingJob job = new SchedulingJob();
        job.setJobName("stopped");
        job.setJobArgv(new String[0]);
        // start runs the job on another thread; the loop waits, with no limit, until it reports
        // running.
        job.start();
        while (!job.isRunning()) Thread.sleep(10);
        job.stop();
        SchedulingManager.remove(job);
        assertFalse(job.isRunning());
    }

    @Test
    public void demoCentralInstancesAreThoseOfTheAskedServerGroup() throws Exception {
        // Adds a db server group (2) with host db01 (3). Each resource group's last value is a
        // physical host ID, web01 for the web group and db01 for the db group, and each group has
        // a central instance and a logical host.
        DatabaseManager.execute("insert into \"ServerGroup\" values (2, 'db', 'database servers');"
            + "insert into \"PhysicalHost\" values (3, 2, 'db01', 'db host', false, false, false);"
            + "insert into \"Demo_ResourceGroup\" values (1, 'WEB_00_wh_RG', 'SPS', 'rg1', true, 1),"
            + " (2, 'DB_00_dh_RG', 'SPS', 'rg2', true, 3);"
            + "insert into \"Demo_Resource\" (\"ID_Resource\", \"Name\", \"ResourceType\", \"ComponentID\", \"SID\","
            + " \"SysNum\", \"ID_ResourceGroup\") values (1, 'WEB_CI', 'CentralInstance', 'rg1.1', 'WEB', 0, 1),"
            + " (2, 'wh', 'LogicalHost', 'rg1.2', null, null, 1), (3, 'DB_CI', 'CentralInstance', 'rg2.1', 'DB', 0, 2),"
            + " (4, 'dh', 'LogicalHost', 'rg2.2', null, null, 2)");
        // Asking for server group 2 must return only the db group's instance, paired with its own
        // group's logical host dh.
        com.sun.web.admin.n1aa.n1sps.deployment.SAPInstance[] cis = DBMgrForDemo.getSAPCIsforDemo(2);
        assertEquals(1, cis.length);
        assertEquals("DB dh", cis[0].getSID() + " " + cis[0].getLogicalHost());
    }

    @Test
    public void aDemoResourceMovedToAnotherGroupGoesWithThatGroup() throws Exception {
        DatabaseManager.execute("insert into \"Demo_ResourceGroup\" values (11, 'OLD_RG', 'SPS', 'ID11', true, 1),"
            + " (12, 'NEW_RG', 'SPS', 'ID12', true, 1);"
            + "insert into \"Demo_Resource\" (\"ID_Resource\", \"Name\", \"ComponentID\", \"ID_ResourceGroup\")"
            + " values (101, 'moved', 'ID11.101', 11)");
        // Moves resource 101 into group 12 before group ID11 is deleted, so the resource survives
        // under ID12.
        DBMgrForDemo.saveResource(101, "moved", "LogicalHost", null, null, null, null, null, 12, 0, null, null);
        DBMgrForDemo.deleteResourceGroupByCompID("ID11");
        assertEquals(1, DBMgrForDemo.getResourcesforDemo("ID12").length);
    }

    @Test
    public void aNewDemoResourceGroupAndItsResourceAreSaved() throws Exception {
        // Advances both sequences past the explicit IDs other tests insert (up to 101), so the
        // generated IDs cannot collide with them.
        DatabaseManager.executeQuery("select setval('\"ID_ResourceGroup\"', 200), setval('\"ID_Resource\"', 200)").close();
        // A null ID creates a new group and returns its ID; the group's component ID is then "ID"
        // followed by that number, which the lookup below uses.
        int rg = DBMgrForDemo.saveResourceGroup(null, "C11_00_lhost_RG", "SPS", true, 1);
        DBMgrForDemo.saveResource(null, "lhost", "LogicalHost", null, null, null, null, null, rg, 2, null, null);
        assertEquals("lhost", DBMgrForDemo.getResourcesforDemo("ID" + rg)[0].getResourceName());
    }
}
