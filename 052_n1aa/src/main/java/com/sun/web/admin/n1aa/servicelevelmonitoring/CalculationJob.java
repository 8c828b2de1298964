/*
 * Scheduling job that reads an optional definition range and an optional period range from its
 * arguments, using a new Range for any argument that is missing. It then queries every definition
 * name and tests each one against the definition range.
 */
package com.sun.web.admin.n1aa.servicelevelmonitoring;

import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.Range;
import com.sun.web.admin.n1aa.common.SchedulingJob;
import com.sun.web.admin.n1aa.common.SchedulingManager;

import java.sql.ResultSet;

public class CalculationJob extends SchedulingJob {
	public void run(String[] argv) throws Exception {
		Range definitionRange = (argv.length > 0) ? DatabaseManager.parseRange(argv[0]) : new Range();
		Range periodBeginsRange = (argv.length > 1) ? DatabaseManager.parseRange(argv[1]) : new Range();

		ResultSet rs;
		rs = DatabaseManager.executeQuery("select \"Name\" from \"Definition\"");
		if (rs != null) {
			while (rs.next()) {
				if (definitionRange.contains(rs.getString(1))) {
				}
			}
			rs.close();
		}
	}
	public static void main(String [] argv) {
		// Runs the job on its own: SchedulingManager.init comes before the inherited run(), which
		// gets its job name and arguments set first, and destroy comes after it.
		SchedulingManager.init();
		CalculationJob calculation = new CalculationJob();
		calculation.setJobName("CalculationJob");
		calculation.setJobArgv(argv);
		calculation.run();
		SchedulingManager.destroy();
	}
}
