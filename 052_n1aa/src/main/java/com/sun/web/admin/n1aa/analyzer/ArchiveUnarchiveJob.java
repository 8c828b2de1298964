/*
 * Command-line scheduling job that moves facts out of the cube or back into it by querying the
 * database functions Archive or Unarchive with the second and third arguments. main sets up the
 * scheduling manager, names the job, hands it the command-line arguments and starts it, then tears
 * the manager down.
 */
package com.sun.web.admin.n1aa.analyzer;

import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.SchedulingJob;
import com.sun.web.admin.n1aa.common.SchedulingManager;

import java.sql.ResultSet;

/**
 * Archive/unarchive job.
 */
public class ArchiveUnarchiveJob extends SchedulingJob {
    /**
     * Executes the job.
     */
    public void run(String[] argv) throws Exception {
        // Check arguments
        if (argv.length < 3) {
            throw new Exception("Missing parameter.");
        }

        // The mode is case-insensitive, so "a" or "A" archives and "u" or "U" unarchives; only the
        // first three arguments are used.
        String mode = argv[0].toLowerCase();
        if (mode.equals("a")) {
            // Archive from cube
            ResultSet resultSet = DatabaseManager
                    .executeQuery("select * from \"Archive\"(" + argv[1] +
                    "," + argv[2] + ")");
            if (resultSet != null) {
                // The function is expected to return one row whose first column is the number of
                // facts moved; if there is no row, nothing is logged.
                if (resultSet.next()) {
                    log("SUCCESS", resultSet.getInt(1) +
                            " facts archived from cube.");
                }
                resultSet.close();
            }
        }
        else if (mode.equals("u")) {
            // Unarchive into cube
            ResultSet resultSet = DatabaseManager
                    .executeQuery("select * from \"Unarchive\"(" + argv[1] +
                    "," + argv[2] + ")");
            if (resultSet != null) {
                if (resultSet.next()) {
                    log("SUCCESS", resultSet.getInt(1) +
                            " facts unarchived into cube.");
                }
                resultSet.close();
            }
        }
        else {
            throw new Exception("Wrong parameter.");
        }
    }

    /**
     * Main routine.
     */
    public static void main(String[] argv) {
        // Initialization must come before the job runs, and destroy follows once run returns.
        SchedulingManager.init();

        ArchiveUnarchiveJob job = new ArchiveUnarchiveJob();
        job.setJobName("ArchiveUnarchiveJob");
        job.setJobArgv(argv);
        job.run();

        SchedulingManager.destroy();
    }
}
