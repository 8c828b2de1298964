/*
 * Implements the info subcommand, which takes the new instance path as its one operand and prints
 * how far a migration into that instance has progressed in each area. performSubCmd compares the
 * operand with the new instance path recorded in the inherited _migrationStatus. Only when the two
 * match does it call displayStatus. displayStatus turns each area's flag value into a localized
 * message through buildStatusMessageToDisplay and prints the results as a two-column table. On a
 * mismatch it reports an error and returns a nonzero result instead of printing the table.
 */
package com.sun.directory.slapw.cli;

import com.sun.directory.clip.util.TablePrinter;

import java.io.File;

/*****************************************************************************

Class:  CmdMigrationInfo

Description:

This class is responsible for printing the status of a migration between
two instances.

*****************************************************************************/

class CmdMigrationInfo extends CmdSlapw {

  /**
   * Requires at least one operand, which getInstancePathOperands reads as the new instance path.
   */
  public CmdMigrationInfo () {
    super();
    setOperandMinCount(1);
  }

  /**
   *  Returns the subcommand name:  info.
   *
   */
  public String getName () {
    return "info";
  }

  /**
   * Returns a string that describes the options of this subcommand.
   * This is the description of options that appear after the [OPTIONS]
   * entry.
   *
   */
  protected String getSynopsisOptions () { 
    return "";
  }

  /**
   * Returns a string that describes the operands of this subcommand.
   * This is the description of operands that appear after the [OPERANDS]
   * entry.
   *
   */
  protected String getSynopsisOperands () {
    return "NEW_INST_PATH";
  }

  protected void getInstancePathOperands () throws NullPointerException {
    // Uses only the first operand as the new instance path; any further operands are not read
    // here.
    setNewInstancePath((String)getOperands().get(0));
  }

  protected void buildOldInstancePaths () throws Exception {
    super.buildOldInstancePaths();
  }

  protected void buildNewInstancePaths () {
    super.buildNewInstancePaths();
  }

  protected int performSubCmd () throws Exception {
    String newInstancePath;
    String statusNewInstancePath;
    String errorMsg;
    int result = 0;

    try {
      // The status is only shown if it belongs to the given target instance
      newInstancePath = getNewInstancePath().getCanonicalPath();
      // Both paths are canonicalized, so relative paths, symbolic links or redundant separators
      // that name the same directory compare equal; getCanonicalPath can throw IOException, which
      // propagates to the caller.
      statusNewInstancePath =
                 new File(_migrationStatus.getNewInstancePath()).getCanonicalPath();

      // The comparison also ignores letter case, so /A/inst and /a/inst count as the same
      // instance.
      if (newInstancePath.equalsIgnoreCase(statusNewInstancePath)) {
        displayStatus();
      } else {
        errorMsg = I18N.getString1("slapw-error-no-status",
                               newInstancePath); //NOI18N
        displayNonVerboseErrorMessage(errorMsg, false, 0);
        // 125 signals that the recorded status belongs to another instance; any nonzero value also
        // triggers the generic failure message below.
        result = 125;
      }

    } catch (Exception e ) {
      throw e;
    }

    // Any nonzero result adds a second message naming the failed subcommand, after the specific
    // error already shown.
    if (result != 0) {
      errorMsg = I18N.getString1("slapw-op-failed", getName()); //NOI18N
      displayNonVerboseErrorMessage(errorMsg, true, 1);
    }

    return result;
  }

  /**
   * Maps one area's flag value to a message. The pending replication and netscaperoot bits choose
   * the branch, and the area only picks the wording: config and data have their own keys, while
   * schema, security and any other area share one. For example, flags 0x03 with MIGRATE_DATA yield
   * slapw-status-data-netscaperoot-repl-left. When neither bit is set, 0 reads as completed and
   * 0x04 as not completed.
   */
  private String buildStatusMessageToDisplay (int area, int flags) {
    // This default is always replaced, because every branch below assigns a message.
    String statusToDisplay = I18N.getString("slapw-status-migration-unknown");
    boolean replicationLeft = !_migrationStatus.flagsIsReplicationDone(flags);
    boolean netscaperootLeft = !_migrationStatus.flagsIsNetscaperootDone(flags);

    if (replicationLeft && netscaperootLeft) {

      switch (area) {
        case MigrationStatus.MIGRATE_SCHEMA:
          statusToDisplay = I18N.getString("slapw-status-netscaperoot-repl-left");
          break;
        case MigrationStatus.MIGRATE_CONFIG:
          statusToDisplay = I18N.getString("slapw-status-conf-netscaperoot-repl-left");
          break;
        case MigrationStatus.MIGRATE_SECURITY:
          statusToDisplay = I18N.getString("slapw-status-netscaperoot-repl-left");
          break;
        case MigrationStatus.MIGRATE_DATA:
          statusToDisplay = I18N.getString("slapw-status-data-netscaperoot-repl-left");
          break;
        default:
          statusToDisplay = I18N.getString("slapw-status-netscaperoot-repl-left");
      }

    } else if (replicationLeft && !netscaperootLeft) {

      switch (area) {
        case MigrationStatus.MIGRATE_SCHEMA:
          statusToDisplay = I18N.getString("slapw-status-repl-left");
          break;
        case MigrationStatus.MIGRATE_CONFIG:
          statusToDisplay = I18N.getString("slapw-status-conf-repl-left");
          break;
        case MigrationStatus.MIGRATE_SECURITY:
          statusToDisplay = I18N.getString("slapw-status-repl-left");
          break;
        case MigrationStatus.MIGRATE_DATA:
          statusToDisplay = I18N.getString("slapw-status-data-repl-left");
          break;
        default:
          statusToDisplay = I18N.getString("slapw-status-repl-left");
      }

    } else if (!replicationLeft && netscaperootLeft) {

      switch (area) {
        case MigrationStatus.MIGRATE_SCHEMA:
          statusToDisplay = I18N.getString("slapw-status-netscaperoot-left");
          break;
        case MigrationStatus.MIGRATE_CONFIG:
          statusToDisplay = I18N.getString("slapw-status-conf-netscaperoot-left");
          break;
        case MigrationStatus.MIGRATE_SECURITY:
          statusToDisplay = I18N.getString("slapw-status-netscaperoot-left");
          break;
        case MigrationStatus.MIGRATE_DATA:
          statusToDisplay = I18N.getString("slapw-status-data-netscaperoot-left");
          break;
        default:
          statusToDisplay = I18N.getString("slapw-status-netscaperoot-left");
      }

    } else if (_migrationStatus.flagsIsMigrationDone(flags)) {
        statusToDisplay = I18N.getString("slapw-status-migration-completed");
    } else {
      statusToDisplay = I18N.getString("slapw-status-migration-not-completed");
    }

    return statusToDisplay;
  }

  /**
   * Computes all four messages first, then prints the old and new paths, a blank line, and the
   * areas in the order schema, security, config, data, which is the order MigrationStatus.toString
   * writes them.
   */
  public void displayStatus () {
    String oldInstancePath = _migrationStatus.getOldInstancePath();
    String newInstancePath = _migrationStatus.getNewInstancePath();

    String schemaMigrationStatusToDisplay =
           buildStatusMessageToDisplay(MigrationStatus.MIGRATE_SCHEMA,
              _migrationStatus.getSchemaMigrationStatus());
    String configMigrationStatusToDisplay =
           buildStatusMessageToDisplay(MigrationStatus.MIGRATE_CONFIG,
              _migrationStatus.getConfigMigrationStatus());
    String securityMigrationStatusToDisplay =
           buildStatusMessageToDisplay(MigrationStatus.MIGRATE_SECURITY,
              _migrationStatus.getSecurityMigrationStatus());
    String dataMigrationStatusToDisplay =
           buildStatusMessageToDisplay(MigrationStatus.MIGRATE_DATA,
              _migrationStatus.getDataMigrationStatus());

    // A missing old path is shown as the localized unknown text; the new path is printed exactly
    // as recorded.
    if (oldInstancePath == null )
       oldInstancePath = I18N.getString("slapw-status-migration-unknown");

    TablePrinter tp = new TablePrinter();
    tp.print(I18N.getString("slapw-status-old-instance"));
    tp.print(":");
    tp.print(oldInstancePath);
    tp.println();

    tp.print(I18N.getString("slapw-status-new-instance-path"));
    tp.print(":");
    tp.print(newInstancePath);
    tp.println();

    tp.println();
    tp.print(I18N.getString("slapw-status-schema-migration-status"));
    tp.print(":");
    tp.print(schemaMigrationStatusToDisplay);
    tp.println();

    tp.print(I18N.getString("slapw-status-security-migration-status"));
    tp.print(":");
    tp.print(securityMigrationStatusToDisplay);
    tp.println();

    tp.print(I18N.getString("slapw-status-config-migration-status"));
    tp.print(":");
    tp.print(configMigrationStatusToDisplay);
    tp.println();

    tp.print(I18N.getString("slapw-status-data-migration-status"));
    tp.print(":");
    tp.print(dataMigrationStatusToDisplay);
    tp.println();

    tp.flush();
  }

}
