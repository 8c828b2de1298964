/*
 * Imports per-host resource consumption facts into the database in one scheduled run. For each
 * physical host flagged for import, it resolves the host's server group settings and starts an
 * external command that prints the remote n1data file. After a short wait for output, it parses
 * each host's comma separated records slice by slice into tab separated rows in a temporary file.
 * Those rows are bulk loaded with COPY into ResourceConsumption in a single transaction, along
 * with any Component, CPUType and CPUTypeGroup rows created while parsing. Only after the commit
 * does it start a log rotation command for each host that was read, and all per-host data sits in
 * parallel Vectors sharing one index per host.
 */
package com.sun.web.admin.n1aa.analyzer;

import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.SchedulingJob;
import com.sun.web.admin.n1aa.common.SchedulingManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Scheduled job whose whole work is done in run(String[]); main wires it into the scheduling
 * framework for a standalone start.
 */
public class AnalyseDataImportJob extends SchedulingJob {

  /**
   * Does the complete import in one pass and catches every exception itself. Any failure before
   * the commit is logged as FATAL and rolls back all inserts, including new components and CPU
   * groups. The log rotation step is then never reached, so the host files stay in place for the
   * next run.
   */
  public void run(String[] argv) throws Exception {

    /************* DECLARE VARIABLES *************/

    int interval = 900;

    // Time slices, in epoch milliseconds, written for the current host in this run; used to skip
    // later lines that belong to an already written slice.
    Vector imports = new Vector();
    // keys, cpuSeconds and memoryBytes are parallel: entry j is the row for one host, component
    // and slice, and the key holds the first three tab separated COPY columns. They hold only the
    // current slice and are cleared whenever it is finished.
    Vector keys = new Vector();
    Vector cpuSeconds = new Vector();
    Vector memoryBytes = new Vector();
    // srmProjects and componentIDs are parallel, so indexOf on a project name yields its component
    // ID; both grow when an unknown project is inserted.
    Vector srmProjects = new Vector();
    Vector componentIDs = new Vector();
    // commands and sizes first hold each host's lower-cased server group name, which is then
    // replaced by that group's configuration value or the default.
    Vector commands = new Vector();
    Vector sizes = new Vector();
    // physicalHosts, physicalHostIDs, commands, sizes, timestamps and processes all share the same
    // index per host.
    Vector physicalHosts = new Vector();
    Vector physicalHostIDs = new Vector();
    Vector processes = new Vector();
    // Latest stored slice per host; Date(0) means the host has no facts yet.
    Vector timestamps = new Vector();
    Vector cpuTypes = new Vector();
    Vector cpuCounts = null;
    // Each entry is a Vector of "Name*Count" strings in sorted order, matched to cpuTypeGroupIDs
    // by index, so a CPU set maps to an existing group through Vector equality.
    Vector cpuTypeGroups = new Vector();
    Vector cpuTypeGroupIDs = new Vector();
    // Measurement types already seen on total lines of the current slice; a non-empty list is what
    // allows the slice to be written.
    Vector totals = new Vector();
    // Rotation command lines collected per host and started only after the commit.
    Vector reorgs = new Vector();

    String line = null;
    String key = null;
    String token = null;
    String timestamp = null;

    StringTokenizer tokenline = null;
    SimpleDateFormat dateFormatIn = DatabaseManager
        .getDateTimestampFormat("yyyyMMddHHmm");

    Integer physicalHostID = null;
    Integer componentID = null;
    long timeSliceID = 0;
    long startTimeSliceID = 0;
    long actualTimeSliceID = 0;
    // Range of slices written for a host at or after its start slice; reset per host and used for
    // the gap count.
    long minTimeSliceID = Long.MAX_VALUE;
    long maxTimeSliceID = 0;
    // Zero means no group. This value goes into every row of a slice, so it is reset to zero after
    // each flush and set again by the CPU total line.
    Integer cpuTypeGroupID = new Integer(0);
    String measurementType = null;
    Float measurement = null;
    // Per-slice sums over customer lines, subtracted from the figures on total lines to get the
    // remainder assigned to component 2.
    int cpuCountsSum = 0;
    float cpuSecondsSum = 0;
    long memoryBytesSum = 0;

    Connection connection = null;
    Statement statement = null;
    ResultSet resultSet = null;
    BufferedWriter out = null;
    BufferedReader in = null;
    File file = null;
    int lineCount = 0;
    int totalCount = 0;

    /************* CREATE DATABASE CONNECTION *************/

    try {
      connection = DatabaseManager.getConnection();
      // One transaction covers the COPY and every insert made while parsing, so a failure anywhere
      // rolls all of it back.
      connection.setAutoCommit(false);
      statement = connection.createStatement();

      /************* FETCH PHYSICAL HOSTS *************/

      resultSet = statement.executeQuery("select "
          + "\"PhysicalHost\".\"ID_PhysicalHost\", "
          + "\"PhysicalHost\".\"Name\", "
          + "\"ServerGroup\".\"Name\" "
          + "from \"PhysicalHost\" "
          + "inner join \"ServerGroup\" "
          + "on \"PhysicalHost\".\"ID_ServerGroup\" = \"ServerGroup\".\"ID_ServerGroup\" "
          + "where \"ID_PhysicalHost\" > 0 and \"AnalyseDataImport\" = true");

      if (resultSet != null) {
        while (resultSet.next()) {
          physicalHosts.add(resultSet.getString(2));
          physicalHostIDs.add(new Integer(resultSet.getInt(1)));
          // The group name serves as the prefix of a group specific configuration key, e.g. group
          // "Web" is looked up as "web.general.n1aa.communication".
          commands.add(resultSet.getString(3).toLowerCase());
          sizes.add(resultSet.getString(3).toLowerCase());
          // Epoch marks "no stored facts" until the query below fills in the real latest slice.
          timestamps.add(new Date(0));
        }
        resultSet.close();
      }

      /***** FETCH DEFAULT N1AA COMMUNICATION *****/

      String command = null;
      // The 'none' prefix holds the default command for hosts whose group has no entry of its own;
      // if that key is missing, the default stays null.
      resultSet = statement
          .executeQuery("select \"Value\" from \"Configuration\" where \"Key\" = 'none.general.n1aa.communication'");
      if (resultSet != null) {
        if (resultSet.next()) {
          command = resultSet.getString(1).trim();
        }
        resultSet.close();
      }

      /***** FETCH ORGANIZATION DEPENDENT N1AA COMMUNICATION *****/

      for (int i = 0; i < commands.size(); i++) {
        resultSet = statement.executeQuery("select \"Value\" from "
            + "\"Configuration\" where \"Key\" = '" + commands.get(i)
            + ".general.n1aa.communication'");
        if (resultSet != null) {
          if (resultSet.next()) {
            commands.set(i, resultSet.getString(1).trim());
          } else {
            commands.set(i, command);
          }
          resultSet.close();
        }
      }

      /***** FETCH DEFAULT N1DATA MAXIMUM FILE SIZE *****/

      String size = null;
      resultSet = statement
          .executeQuery("select \"Value\" from \"Configuration\" where \"Key\" = 'none.analyzer.n1data.maxsizemb'");
      if (resultSet != null) {
        if (resultSet.next()) {
          // The megabyte figure gets an "m" suffix so it can be passed as the rotation size
          // argument, e.g. "100" becomes "100m".
          size = resultSet.getString(1).trim() + "m";
        }
        resultSet.close();
      }

      /***** FETCH ORGANIZATION DEPENDENT N1DATA MAXIMUM FILE SIZE *****/

      for (int i = 0; i < sizes.size(); i++) {
        resultSet = statement.executeQuery("select \"Value\" from "
            + "\"Configuration\" where \"Key\" = '" + sizes.get(i)
            + ".analyzer.n1data.maxsizemb'");
        if (resultSet != null) {
          if (resultSet.next()) {
            sizes.set(i, resultSet.getString(1).trim() + "m");
          } else {
            sizes.set(i, size);
          }
          resultSet.close();
        }
      }

      /************* FETCH LATEST FACTS AVAILABLE IN ARCHIVE *************/

      resultSet = statement.executeQuery("select "
          + "\"ID_PhysicalHost\", max(\"ID_TimeSlice\") " + "from ("
          + "select " + "\"ID_PhysicalHost\", "
          + "max(\"ID_TimeSlice\") as \"ID_TimeSlice\" "
          + "from \"ResourceConsumptionArchive\" "
          + "group by \"ID_PhysicalHost\" " + "union " + "select "
          + "\"ID_PhysicalHost\", " + "max(\"ID_TimeSlice\") "
          + "as \"ID_TimeSlice\" " + "from \"ResourceConsumption\" "
          + "group by \"ID_PhysicalHost\" " + ") a "
          + "group by \"ID_PhysicalHost\"");
      // Each row gives a host's latest slice across both the archive and the live table. Hosts not
      // in the import list are ignored, and hosts without any row keep Date(0).
      if (resultSet != null) {
        while (resultSet.next()) {
          int i = physicalHostIDs.indexOf(new Integer(resultSet.getInt(1)));
          if (i != -1) {
            timestamps.set(i, DatabaseManager.parseTimestamp(resultSet
                .getString(2)));
          }
        }
        resultSet.close();
      }

      /************* FETCH ALL CUSTOMERS AND SERVICES *************/

      resultSet = statement.executeQuery("select \"ID_Component\", "
          + "\"SRMProject\" " + "from \"Component\" "
          + "where \"ID_Component\" > 2");
      // Component IDs 1 and 2 are excluded so customer names never resolve to them; total lines
      // write to those two IDs directly.
      if (resultSet != null) {
        while (resultSet.next()) {
          srmProjects.add(resultSet.getString(2));
          componentIDs.add(new Integer(resultSet.getInt(1)));
        }
        resultSet.close();
      }

      /************* FETCH CPU TYPE GROUPS *************/

      resultSet = statement.executeQuery("select "
          + "\"CPUTypeGroup\".\"ID_CPUTypeGroup\", "
          + "\"CPUType\".\"Name\", " + "\"CPUTypeGroup\".\"CPUCount\" "
          + "from \"CPUTypeGroup\" "
          + "join \"CPUType\" "
          + "on \"CPUTypeGroup\".\"ID_CPUType\" = \"CPUType\".\"ID_CPUType\" "
          + "order by \"CPUTypeGroup\".\"ID_CPUTypeGroup\", "
          + "\"CPUType\".\"Name\"");

      // Rows are ordered by group ID, so a change of ID closes the previous group. The initial ID
      // of zero makes the first row open a group, and the last group is added after the loop.
      // Ordering by name within a group lets Vector equality match the sorted lists built from
      // host data.
      if (resultSet != null) {
        while (resultSet.next()) {

          if (cpuTypeGroupID.intValue() != resultSet.getInt(1)) {
            if (cpuTypes.size() > 0) {
              cpuTypeGroups.add(cpuTypes);
              cpuTypeGroupIDs.add(cpuTypeGroupID);
            }
            cpuTypes = new Vector();
            cpuTypeGroupID = new Integer(resultSet.getInt(1));
          }

          cpuTypes.add(resultSet.getString(2) + "*" + resultSet.getInt(3));
        }
        if (cpuTypes.size() > 0) {
          cpuTypeGroups.add(cpuTypes);
          cpuTypeGroupIDs.add(cpuTypeGroupID);
        }
        resultSet.close();
      }

      /************* INITIALIZE TEMPORARY FILE *************/

      file = File.createTempFile("n1data", null);
      // With a null suffix the file ends in ".tmp". It collects the rows of all hosts, and its
      // path is handed to COPY, which reads it on the database server side.
      log("DEBUG", "Temporary file " + file.getAbsolutePath() + " created.");

      /************* OPEN CONNECTIONS TO PHYSICAL HOSTS *************/

      for (int i = 0; i < physicalHosts.size(); i++) {

        // A null placeholder is added first so the process list stays aligned with the host index
        // even when exec throws.
        processes.add(null);

        try {
          log("DEBUG", "Executing " + commands.get(i) + " "
              + physicalHosts.get(i) + " cat /var/opt/SUNWn1aa/n1data");
          // The string is the configured command, the host name and a cat of the data file.
          // Runtime.exec splits it on whitespace, and nothing is read from the process until
          // later.
          processes.set(processes.size() - 1, Runtime.getRuntime().exec(
              commands.get(i) + " " + physicalHosts.get(i)
                  + " cat /var/opt/SUNWn1aa/n1data", null));
        } catch (Exception e) {
          log("ERROR", e.getMessage());
        }
      }

      /************* WAIT FOR PROCESSES *************/

      for (int j = 0; j < 30; j++) {
        // Polls up to 30 times, one second apart, and stops as soon as every started process has
        // output available; a host still silent after that is treated as down below.
        boolean foundWaiting = false;
        for (int i = 0; i < processes.size(); i++) {
          Process process = (Process) processes.get(i);
          if (process != null && process.getInputStream().available() == 0) {
            foundWaiting = true;
            break;
          }
        }
        if (!foundWaiting) {
          break;
        }
        Thread.sleep(1000);
      }

      /************* READ FACTS *************/

      out = new BufferedWriter(new FileWriter(file));

      /**** read records from physical host ****/

      for (int i = 0; i < physicalHosts.size(); i++) {
        log("INFO", "Reading facts from " + physicalHosts.get(i) + ".");

        /* initialize metadata */

        imports = new Vector();
        // Slices before the host's latest stored slice that have no fact row; importing one of
        // them counts as a fill.
        Vector gaps = new Vector();
        int fills = 0;
        // The first new slice follows the latest stored one, e.g. stored 10:00 gives a start of
        // 10:15. For a host without facts the start is 900 seconds after the epoch.
        startTimeSliceID = ((Date) timestamps.get(i)).getTime() + 1000L
            * interval;
        actualTimeSliceID = startTimeSliceID;
        minTimeSliceID = Long.MAX_VALUE;
        maxTimeSliceID = 0L;

        in = null;
        // A failed start and an empty stream both end in the catch with line set to null. The
        // parse loop is then skipped and in stays null, which later marks the host as failed and
        // suppresses its rotation.
        Process process = (Process) processes.get(i);
        try {
          if (process == null) {
            throw new Exception("Host " + physicalHosts.get(i) + " is down.");
          }
          if (process.getInputStream().available() == 0) {
            throw new Exception("Host " + physicalHosts.get(i) + " is down.");
          }
          in = new BufferedReader(new InputStreamReader(
              process.getInputStream()));
          line = in.readLine();
        } catch (Exception e) {
          log("ERROR", e.getMessage());
          in = null;
          line = null;
        }

        /* detect gaps */

        if (line != null) {

          // The left join finds the slices earlier than the latest stored one for which this host
          // has no ResourceConsumption row.
          resultSet = statement
              .executeQuery("select \"TimeSlice\".\"ID_TimeSlice\" "
                  + "from \"TimeSlice\" "
                  + "left join \"ResourceConsumption\" "
                  + "on \"ResourceConsumption\".\"ID_PhysicalHost\" = "
                  + physicalHostIDs.get(i)
                  + " "
                  + "and \"TimeSlice\".\"ID_TimeSlice\" = \"ResourceConsumption\".\"ID_TimeSlice\" "
                  + "where \"TimeSlice\".\"ID_TimeSlice\" < "
                  + DatabaseManager.escape(DatabaseManager
                      .formatTimestamp((Date) timestamps.get(i)))
                  + " "
                  + "and (\"ResourceConsumption\".\"ID_TimeSlice\" isnull "
                  + "or \"ResourceConsumption\".\"ID_PhysicalHost\" isnull) "
                  + "order by \"TimeSlice\".\"ID_TimeSlice\"");

          if (resultSet != null) {
            while (resultSet.next()) {
              gaps.add(new Long(DatabaseManager.parseTimestamp(
                  resultSet.getString(1)).getTime()));
            }
          }
          resultSet.close();

          if (gaps.size() > 0) {
            log("DEBUG", gaps.size() + " cube gaps identified for "
                + physicalHosts.get(i) + ".");
          }

          /* check archive */

          int arc = 0;
          // Without gaps, the range clause is dropped and all archive slices of the host are
          // returned; with gaps, only the span from the first to the last gap is checked. Each
          // archived slice is removed from gaps, so it is neither imported nor counted as a fill,
          // while arc counts every returned row.
          resultSet = statement.executeQuery("select \"ID_TimeSlice\" "
              + "from \"ResourceConsumptionArchive\" "
              + "where \"ID_PhysicalHost\" = " + physicalHostIDs.get(i)
              + (gaps.size() > 0 ? " and \"ID_TimeSlice\" between "
                  + DatabaseManager.escape(DatabaseManager
                      .formatTimestamp(new Date(((Long) gaps.get(0))
                          .longValue())))
                  + " and "
                  + DatabaseManager.escape(DatabaseManager
                      .formatTimestamp(new Date(((Long) gaps.get(gaps.size() - 1))
                          .longValue()))) : ""));

          if (resultSet != null) {
            while (resultSet.next()) {
              gaps.remove(new Long(DatabaseManager.parseTimestamp(
                  resultSet.getString(1)).getTime()));
              arc++;
            }
          }
          resultSet.close();

          if (arc > 0) {
            log("DEBUG", arc + " cube gaps of " + physicalHosts.get(i)
                + " will be ignored, for there are facts found in cube "
                + "archive.");
          }
        }

        /* read records from host */

        while (line != null) {
          // Lines starting with # are skipped. Other lines carry: customer or total, application,
          // measurement type, timestamp as yyyyMMddHHmm, measurement, then type specific fields.
          // StringTokenizer merges adjacent commas, and a missing field throws and aborts the
          // whole run.
          if (!line.startsWith("#")) {

            tokenline = new StringTokenizer(line, ",", false);

            boolean isTotal;

            /* customer */
            token = (String) tokenline.nextElement();
            // A first field of "total" marks a host total line; any other value names a customer
            // SRM project.
            isTotal = token.equals("total");

            if (!isTotal) {
              if (!srmProjects.contains(token)) {
                srmProjects.add(token);

                // An unknown project is inserted as a new component with application 0 and the
                // project as its name, and currval returns the ID just drawn in this session. This
                // runs before the skip test, so it also happens for lines of skipped slices.
                PreparedStatement insertComponent = connection
                    .prepareStatement("insert into \"Component\" ("
                        + "\"ID_Component\", "
                        + "\"ID_Application\", "
                        + "\"Name\", "
                        + "\"SRMProject\""
                        + ") values ("
                        + "DEFAULT, "
                        + "0, "
                        + "?, "
                        + "?)");
                insertComponent.setString(1, token);
                insertComponent.setString(2, token);
                insertComponent.execute();
                insertComponent.close();

                resultSet = statement.executeQuery("select currval('"
                    + "\"ID_Component\"'" + ")");
                resultSet.next();
                componentID = new Integer(resultSet.getInt(1));
                resultSet.close();
                componentIDs.add(componentID);
              } else {
                componentID = (Integer) componentIDs
                    .get(srmProjects.indexOf(token));
              }
            }

            /* application name */
            token = (String) tokenline.nextElement();

            /* physical host */
            physicalHostID = (Integer) physicalHostIDs.get(i);

            // The third field becomes the measurement type; CPU and MEM are the types handled
            // below.
            token = (String) tokenline.nextElement();

            /* measurement type */
            measurementType = token;

            /* measurement timestamp */
            token = (String) tokenline.nextElement();
            // Rounds down to the slice start: 10:07 becomes 10:00 through integer division by 900
            // seconds, while 10:15 stays 10:15.
            timeSliceID = interval
                * 1000L
                * (dateFormatIn.parse(token).getTime() / interval / 1000L);
            timestamp = DatabaseManager
                .formatTimestamp(new Date(timeSliceID));

            /* finish detected import */

            if (timeSliceID != actualTimeSliceID || (isTotal
                && totals.contains(measurementType) || !isTotal
                && totals.size() > 0)) {

              // The current slice ends when the slice changes, when a total repeats a type already
              // seen, or when a customer line follows a total. Customer lines must therefore come
              // before totals, since totals use the customer sums. Rows are written only if a
              // total was seen, so a slice without totals is dropped; the accumulators are cleared
              // either way.
              if (totals.size() > 0) {
                for (int j = 0; j < keys.size(); j++) {
                  out.write(keys.get(j) + "\t" + cpuSeconds.get(j) + "\t"
                      + cpuTypeGroupID + "\t" + memoryBytes.get(j) + "\n");
                  lineCount++;
                }

                /* update metadata */

                if (actualTimeSliceID < minTimeSliceID
                    && actualTimeSliceID >= startTimeSliceID) {
                  minTimeSliceID = actualTimeSliceID;
                }
                // Only slices at or after the start slice widen the range, so fills of earlier
                // gaps stay outside the gap count.
                if (actualTimeSliceID > maxTimeSliceID
                    && actualTimeSliceID >= startTimeSliceID) {
                  maxTimeSliceID = actualTimeSliceID;
                }

                imports.add(new Long(actualTimeSliceID));
                // Removing a filled gap both counts it and keeps the same slice from being counted
                // as a fill twice.
                if (gaps.remove(new Long(actualTimeSliceID))) {
                  fills++;
                }
              }

              keys.clear();
              cpuSeconds.clear();
              cpuTypeGroupID = new Integer(0);
              memoryBytes.clear();
              cpuCountsSum = 0;
              cpuSecondsSum = 0;
              memoryBytesSum = 0;
              totals.clear();
            }

            /* skip old imports */

            if (imports.contains(new Long(timeSliceID))
                || (timeSliceID < startTimeSliceID && !gaps.contains(new Long(
                    timeSliceID)))) {
              // Skips a slice already written in this run, or an older slice unless it is a gap.
              // For example, with a start of 10:15, a 10:00 line is imported only if 10:00 is in
              // gaps. actualTimeSliceID does not move for skipped lines.
              line = in.readLine();
              continue;
            }

            actualTimeSliceID = timeSliceID;

            /* measurement */
            token = (String) tokenline.nextElement();
            // A measurement that is not a number throws, which aborts the run with a rollback.
            measurement = new Float(token);

            /* next token to be analyzed */
            token = (String) tokenline.nextElement();

            // The field read just above is not used by either total branch.
            if (isTotal) {
              totals.add(measurementType);
              if (measurementType.equals("CPU")) {

                cpuCounts = new Vector();
                cpuTypes = new Vector();

                /* discover cpu usages */
                while (tokenline.hasMoreElements()) {
                  // The remaining fields are read as a count followed by two words naming the CPU
                  // type, joined with a space; a lone trailing field ends the loop. Counts of the
                  // same type are added: 2,X,Y,2,X,Y gives "X Y" with count 4, and cpuCountsSum
                  // grows by 4.
                  token = (String) tokenline.nextElement();
                  if (!tokenline.hasMoreElements()) {
                    break;
                  }
                  Integer count = new Integer(token);
                  cpuCountsSum += count.intValue();
                  token = (String) tokenline.nextElement() + " "
                      + (String) tokenline.nextElement();
                  if (cpuTypes.contains(token)) {
                    cpuCounts.set(cpuTypes.indexOf(token),
                        new Integer(((Integer) cpuCounts.get(cpuTypes
                            .indexOf(token))).intValue()
                            + count.intValue()));
                  } else {
                    cpuCounts.add(count);
                    cpuTypes.add(token);
                  }
                }

                for (int j = 0; j < cpuCounts.size(); j++) {
                  // Turns each entry into the same "Name*Count" form used by the groups loaded
                  // from the database.
                  cpuTypes.set(j, cpuTypes.get(j) + "*" + cpuCounts.get(j));
                }

                /* sort cpu types for unique identification */
                for (int j = 0; j < cpuTypes.size(); j++) {
                  // Exchange sort into ascending string order, so the same CPU set yields an equal
                  // Vector whatever order it appears in on the line.
                  for (int k = 0; k < j; k++) {
                    token = (String) cpuTypes.get(j);
                    if (((String) cpuTypes.get(k)).compareTo(token) > 0) {
                      cpuTypes.set(j, cpuTypes.get(k));
                      cpuTypes.set(k, token);
                    }
                  }
                }

                /* register new cpu type group */
                if (!cpuTypeGroups.contains(cpuTypes)) {

                  // A new group takes its ID from nextval and gets one CPUTypeGroup row per type.
                  // Unknown type names are inserted with norm factor 1, and their ID is read via
                  // currval. Either way, resultSet ends on the row holding the type ID used in the
                  // group insert.
                  cpuTypeGroups.add(cpuTypes);

                  resultSet = statement.executeQuery("select nextval("
                      + "'\"ID_CPUTypeGroup\"'" + ")");
                  resultSet.next();
                  cpuTypeGroupID = new Integer(resultSet.getInt(1));
                  resultSet.close();
                  cpuTypeGroupIDs.add(cpuTypeGroupID);

                  /* for each type */
                  for (int j = 0; j < cpuTypes.size(); j++) {
                    token = (String) cpuTypes.get(j);

                    /* try to fetch cpu type id */
                    PreparedStatement typeQuery = connection
                        .prepareStatement("select \"ID_CPUType\" "
                            + "from \"CPUType\" "
                            + "where \"Name\" = ?");
                    // The type name is the part before the last '*', and the count is the part
                    // after it.
                    typeQuery.setString(1,
                        token.substring(0, token.lastIndexOf("*")));
                    resultSet = typeQuery.executeQuery();

                    /* try to register new type */
                    if (!resultSet.next()) {
                      resultSet.close();
                      PreparedStatement typeInsert = connection
                          .prepareStatement("insert into \"CPUType\" ("
                              + "\"ID_CPUType\", "
                              + "\"Name\", "
                              + "\"CPUNormFactor\""
                              + ") values ("
                              + "DEFAULT, "
                              + "?, " + "1" + ")");
                      typeInsert.setString(1,
                          token.substring(0, token.lastIndexOf("*")));
                      typeInsert.execute();
                      typeInsert.close();

                      resultSet = statement.executeQuery("select "
                          + "currval('" + "\"ID_CPUType\"'" + ")");
                      resultSet.next();
                    }

                    /* register type for group */
                    statement.execute("insert into \"CPUTypeGroup\" ("
                        + "\"ID_CPUTypeGroup\", " + "\"ID_CPUType\", "
                        + "\"CPUCount\"" + ") values (" + cpuTypeGroupID
                        + ", " + resultSet.getInt(1) + ", "
                        + token.substring(token.lastIndexOf("*") + 1)
                        + ")");
                    typeQuery.close();
                  }
                } else {
                  // An existing group is found through the index of its equal Vector.
                  cpuTypeGroupID = (Integer) cpuTypeGroupIDs
                      .get(cpuTypeGroups.indexOf(cpuTypes));
                }

                /* + busy seconds */
                key = physicalHostID + "\t" + "1" + "\t" + timestamp;
                if (!keys.contains(key)) {
                  keys.add(key);
                  cpuSeconds.add(new Float(0));
                  memoryBytes.add(new Long(0));
                }
                // Component 1 gets the capacity minus the measurement: 4 CPUs give 4 × 900 = 3600
                // seconds, and a measurement of 1000 leaves 2600.
                cpuSeconds.set(keys.indexOf(key), new Float(cpuCountsSum
                    * interval - measurement.floatValue()));

                /* otherwise */
                key = physicalHostID + "\t" + "2" + "\t" + timestamp;
                if (!keys.contains(key)) {
                  keys.add(key);
                  cpuSeconds.add(new Float(0));
                  memoryBytes.add(new Long(0));
                }
                // Component 2 gets the measurement minus the CPU seconds of all customer lines,
                // e.g. 1000 minus a customer sum of 700 gives 300.
                cpuSeconds.set(keys.indexOf(key), new Float(measurement
                    .floatValue()
                    - cpuSecondsSum));
              } else if (measurementType.equals("MEM")) {

                // For memory, the field after the unused one is a byte total. Component 1 gets
                // this total minus the measurement, and component 2 gets the measurement minus the
                // customer memory sum.
                token = (String) tokenline.nextElement();

                /* + busy memory bytes */
                key = physicalHostID + "\t" + "1" + "\t" + timestamp;
                if (!keys.contains(key)) {
                  keys.add(key);
                  cpuSeconds.add(new Float(0));
                  memoryBytes.add(new Long(0));
                }
                memoryBytes.set(keys.indexOf(key), new Long(Long
                    .parseLong(token)
                    - measurement.longValue()));

                /* otherwise */
                key = physicalHostID + "\t" + "2" + "\t" + timestamp;
                if (!keys.contains(key)) {
                  keys.add(key);
                  cpuSeconds.add(new Float(0));
                  memoryBytes.add(new Integer(0));
                }
                memoryBytes.set(keys.indexOf(key), new Long(measurement
                    .longValue()
                    - memoryBytesSum));
              }
            } else {
              // Customer rows use the component resolved above; the figure is stored in this key's
              // row and added to the slice sum that the total lines use.
              key = physicalHostID + "\t" + componentID + "\t" + timestamp;
              if (!keys.contains(key)) {
                keys.add(key);
                cpuSeconds.add(new Float(0));
                memoryBytes.add(new Long(0));
              }

              if (measurementType.equals("CPU")) {
                cpuSeconds.set(keys.indexOf(key), measurement);
                cpuSecondsSum += measurement.floatValue();
              } else if (measurementType.equals("MEM")) {
                memoryBytes.set(keys.indexOf(key), new Long(measurement
                    .longValue()));
                memoryBytesSum += measurement.longValue();
              }
            }
          }

          line = in.readLine();
        }

        /* finish last contiguous import */

        if (in != null) {

          // The last slice of the stream has no following line to close it, so it is written here
          // under the same rules as inside the loop.
          in.close();

          if (totals.size() > 0) {
            for (int j = 0; j < keys.size(); j++) {
              out.write(keys.get(j) + "\t" + cpuSeconds.get(j) + "\t"
                  + cpuTypeGroupID + "\t" + memoryBytes.get(j) + "\n");
              lineCount++;
            }

            /* update metadata */

            if (actualTimeSliceID < minTimeSliceID
                && actualTimeSliceID >= startTimeSliceID) {
              minTimeSliceID = actualTimeSliceID;
            }
            if (actualTimeSliceID > maxTimeSliceID
                && actualTimeSliceID >= startTimeSliceID) {
              maxTimeSliceID = actualTimeSliceID;
            }

            imports.add(new Long(actualTimeSliceID));
            if (gaps.remove(new Long(actualTimeSliceID))) {
              fills++;
            }
          }

          keys.clear();
          cpuSeconds.clear();
          cpuTypeGroupID = new Integer(0);
          memoryBytes.clear();
          cpuCountsSum = 0;
          cpuSecondsSum = 0;
          memoryBytesSum = 0;
          totals.clear();
        }

        /* count caused gaps, report and queue log reorganization */

        int causes = 0;
        // Counts the slices missing between the first and last written slice; for a host with
        // stored facts, the range starts at the start slice. For example, start 10:15, writes for
        // 10:15 and 10:45 plus a fill at 09:00: (10:45 − 10:15)/900 s + 1 = 3, minus 3 imports
        // plus 1 fill leaves 1 missing slice.
        if (lineCount != 0) {
          if (((Date) timestamps.get(i)).getTime() != 0) {
            minTimeSliceID = startTimeSliceID;
          }
          causes = (int) ((maxTimeSliceID - minTimeSliceID) / interval / 1000L)
              + 1 - imports.size() + fills;
        }

        // SUCCESS only requires that the stream was opened, even if it yielded no rows.
        log((in != null ? "SUCCESS" : "WARNING"), lineCount + " facts read"
            + " from " + physicalHosts.get(i) + (fills > 0 ? ", filling "
                + fills + " cube gaps" : "") + (causes > 0 ? ", causing "
                + causes + " cube gaps" : "") + ".");

        totalCount += lineCount;
        // lineCount is per host, so it is reset after being added to the run total.
        lineCount = 0;
        if (in != null) {
          // Rotation is queued only for hosts that were read. It empties /tmp/aasap1.conf and runs
          // logadm on the data file with the host's size threshold, through the same communication
          // command.
          reorgs.add(commands.get(i) + " " + physicalHosts.get(i) + " "
              + "'cat /dev/null > /tmp/aasap1.conf && "
              + "logadm -f /tmp/aasap1.conf " + "-s " + sizes.get(i) + " "
              + "-c /var/opt/SUNWn1aa/n1data'");
        }
      }

      // The file must be flushed and closed before COPY reads it.
      out.flush();
      out.close();

      /************* WRITE FACTS INTO DATABASE *************/

      if (totalCount != 0) {
        log("INFO", "Inserting facts into cube.");

        // Column order matches the rows written above: host, component, slice, CPU seconds, CPU
        // group, memory bytes, tab separated as COPY's text format expects.
        statement
            .execute("copy \"ResourceConsumption\" ("
                + "\"ID_PhysicalHost\", "
                + "\"ID_Component\", "
                + "\"ID_TimeSlice\", "
                + "\"CPUSeconds\", "
                + "\"ID_CPUTypeGroup\", "
                + "\"MemoryBytes\""
                + ") "
                + "from "
                + DatabaseManager.escape(file.getAbsolutePath()));

        // Calls the database function ResourceConsumption after the load, inside the same
        // transaction.
        statement.execute("select \"ResourceConsumption\"()");
      }

      /************* CLOSE DATABASE CONNECTION *************/

      statement.close();
      // The commit comes before any rotation, so host files are rotated only once their facts are
      // stored. Lines from stored slices are then skipped on a later read, because the start slice
      // follows the latest stored one.
      connection.commit();
      connection.close();

      log((totalCount != 0 ? "SUCCESS" : "WARNING"), totalCount
          + " facts inserted into cube.");

      /************* REORGANIZE LOG FILES *************/

      while (reorgs.size() > 0) {
        try {
          // Each command is started without waiting for it; a failed start is logged and the
          // remaining commands still run.
          log("DEBUG", "Executing " + ((String) reorgs.get(0)));
          Runtime.getRuntime().exec((String) reorgs.get(0), null);
        } catch (Exception e) {
          log("ERROR", e.getMessage());
        }
        reorgs.remove(0);
      }

      /************* DELETE TEMPORARY FILE *************/

      try {
        // A failure to delete the file is ignored.
        file.delete();
      } catch (Exception e) {
      }

    } catch (Exception e) {

      // Each cleanup step has its own try, so a failure in one, such as a null statement when the
      // connection failed, does not stop the rollback or the close.
      log("FATAL", e.getMessage());
      log("WARNING", "0 facts inserted into cube.");

      /************* CLOSE DATABASE CONNECTION ON ERROR *************/

      try {
        statement.close();
      } catch (Exception e2) {
      }
      try {
        connection.rollback();
      } catch (Exception e2) {
      }
      try {
        connection.close();
      } catch (Exception e2) {
      }
    }
  }

  /**
   * Standalone entry point: initialises the scheduling manager, names the job, passes the
   * arguments on and calls the inherited run() before shutting the manager down.
   */
  public static void main(String[] argv) {
    SchedulingManager.init();

    AnalyseDataImportJob job = new AnalyseDataImportJob();
    job.setJobName("AnalyseDataImportJob");
    job.setJobArgv(argv);
    job.run();

    SchedulingManager.destroy();
  }
}
