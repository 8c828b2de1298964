package com.sun.web.admin.n1aa.common;

import com.sun.web.admin.n1aa.analyzer.AnalyseDataImportJob;
import com.sun.web.admin.n1aa.analyzer.ArchiveUnarchiveJob;
import com.sun.web.admin.n1aa.cli.CliMain;
import com.sun.web.admin.n1aa.n1sps.SpsJob;
import com.sun.web.admin.n1aa.n1sps.builder.RunSWPlans;
import com.sun.web.admin.n1aa.servicelevelmonitoring.CalculationJob;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import org.h2.tools.RunScript;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Runs the application-analysis jobs as their mains do (SchedulingManager.init, setJobArgv, run)
 * on an H2 database in PostgreSQL mode holding the n1aa tables, and the SPS functions against
 * the provisioning server stand-in, whose plans run here as shell commands.
 */
public class N1aaJobsTest {
    private static File dir;
    private static File log;

    @BeforeClass
    public static void setUp() throws Exception {
        dir = Files.createTempDirectory("n1aa").toFile();
        log = new File(dir, "n1aa.log");
        File sps = new File(dir, "sps");
        sps.mkdir();
        write(new File(sps, "sps-server.properties"), "user.admin=spspass\nhost.web01=127.0.0.1:1\n"
            + "plan./n1aa/installWeb=echo installing web on $TARGET_HOST\n"
            + "plan./n1aa/broken=echo disk full >&2; exit 3\n");
        String url = "jdbc:h2:" + new File(dir, "n1aa").getAbsolutePath() + ";MODE=PostgreSQL";
        write(new File(dir, "postgres.properties"),
              "driverClassName=org.h2.Driver\nurl=" + url.replace("\\", "/") + "\nusername=sa\npassword=\n");
        try (Connection c = DriverManager.getConnection(url, "sa", "");
             Reader schema = new InputStreamReader(N1aaJobsTest.class.getResourceAsStream(
                 "/com/sun/web/admin/n1aa/resources/n1aa-schema.sql"), "UTF-8")) {
            RunScript.execute(c, schema);
            c.createStatement().execute(
                "insert into \"Configuration\" values ('none.general.sps.installpath', '" + sps.getAbsolutePath() + "'),"
                + " ('none.general.sps.user', 'admin'),"
                + " ('none.general.sps.password', '" + new SimpleCrypt().encode("spspass") + "'),"
                + " ('none.general.n1aa.loglevel', 'INFO'), ('none.general.n1aa.logfile', '" + log.getAbsolutePath() + "');"
                + "insert into \"ServerGroup\" values (0, 'none', ''), (1, 'web', 'web servers');"
                + "insert into \"PhysicalHost\" values (0, 0, 'none', '', false, false, false),"
                + " (1, 1, 'web01', 'web host', true, false, true);"
                + "insert into \"Definition\" (\"Name\") values ('availability');"
                + "insert into \"Function\" values (1, 'global'), (2, 'builder.RunSWPlans');"
                + "insert into \"FunctionParameterName\" values (1, 'loglevel', 'DEBUG|INFO|ERROR', 'enum'),"
                + " (2, 'plan_names', '', 'string'), (3, 'targethost', '', 'string'), (4, 'p_timeout', '1..86400', 'int'),"
                + " (5, 'n_timeout', '1..86400', 'int');"
                + "insert into \"FunctionParameter\" values (1, 1, false, 1, 1), (2, 2, true, 1, 2), (3, 2, true, 1, 3),"
                + " (4, 2, false, 1, 4), (5, 2, false, 1, 5)");
        }
        SchedulingManager.init(dir.getAbsolutePath() + File.separator);
    }

    private static void write(File f, String text) throws Exception {
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
    }

    private static String logText() throws Exception {
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
    }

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
        String out = run(new SpsJob(), "SpsJob", new String[] {RunSWPlans.class.getName(),
            "plan_names=/n1aa/installWeb", "targethost=web01", "p_timeout=60", "n_timeout=60"});
        assertTrue(out, out.contains("installing web on web01"));
        assertTrue(out, out.contains("Completed:"));
    }

    @Test
    public void failedPlanStepFailsTheRun() throws Exception {
        RunSWPlans f = new RunSWPlans();
        assertFalse(f.execute(new String[] {"/n1aa/broken"}, "web01", "60", "60"));
        assertTrue(f.getPlanRunOutput(), f.getPlanRunOutput().contains("Failed:"));
    }

    @Test
    public void hostNotOpenToSoftwareProvisioningIsRefused() {
        RunSWPlans f = new RunSWPlans();
        assertFalse(f.execute(new String[] {"/n1aa/installWeb"}, "none", "60", "60"));
        assertEquals("none not configured for Software Provisioning", f.getError());
    }

    @Test
    public void cliParametersAreCheckedAgainstTheDatabase() {
        RunSWPlans f = new RunSWPlans();
        assertNull(CliMain.checkParameter(f, new String[] {"builder.RunSWPlans", "plan_names=/n1aa/installWeb",
            "targethost=web01", "p_timeout=soon"}, 1));
        assertTrue(f.getError(), f.getError().contains("p_timeout"));
        RunSWPlans g = new RunSWPlans();
        assertEquals("web01", CliMain.checkParameter(g, new String[] {"builder.RunSWPlans",
            "plan_names=/n1aa/installWeb", "targethost=web01"}, 1).get("targethost"));
    }

    @Test
    public void calculationJobReadsTheDefinitions() throws Exception {
        String out = run(new CalculationJob(), "CalculationJob", new String[] {"availability"});
        assertFalse(out, out.contains("FATAL"));
    }

    @Test
    public void archiveJobRejectsAnUnknownMode() throws Exception {
        String out = run(new ArchiveUnarchiveJob(), "ArchiveUnarchiveJob", new String[] {"x", "1", "2"});
        assertTrue(out, out.contains("FATAL") && out.contains("Wrong parameter."));
    }

    @Test
    public void analyseDataImportJobStopsWithoutTheCubeTables() throws Exception {
        String out = run(new AnalyseDataImportJob(), "AnalyseDataImportJob", new String[0]);
        assertTrue(out, out.contains("FATAL"));
    }
}
