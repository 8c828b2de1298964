/*
 * Copies database content from an old instance into a new one. performSubCmd checks the old
 * guardian file and database directory list, stops the new instance, copies the guardian file and
 * replaces the transaction logs. It then passes each selected database directory to
 * migrateDatabase and restarts the new instance only if everything succeeded. migrateDatabase
 * clears the target's .db3 files, checks that old and new DBVERSION agree on the 64-bit marker,
 * copies the files, writes a marked DBVERSION, and copies suffix changelogs when replication
 * migration is on. Failures found here return 125; the outcome is recorded in _migrationStatus.
 */
package com.sun.directory.slapw.cli;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;

class CmdMigrateData extends CmdSlapw {

    public CmdMigrateData() {
        this(false);
    }

    public CmdMigrateData(boolean allOptions) {
        registerOptions(allOptions);
        setOperandMinCount(2);
    }

    public String getName() {
        return "migrate-data";
    }

    protected String getSynopsisOptions() {
        return "[-R] [-N] [-v]";
    }

    protected String getSynopsisOperands() {
        return "OLD_INST_PATH NEW_INST_PATH";
    }

    /**
     * Adds the data file and pid file paths after the base paths; an exception from
     * buildOldDataFiles propagates unchanged, and the pid file path is then never built.
     */
    protected void buildOldInstancePaths() throws Exception {
        super.buildOldInstancePaths();
        try {
            buildOldDataFiles();
        } catch (Exception e) {
            throw e;
        }
        buildOldPidFile();
    }

    protected void buildNewInstancePaths() {
        super.buildNewInstancePaths();
        buildNewDataFiles();
    }

    /**
     * Replaces the new instance's transaction logs with the old ones and returns the first nonzero
     * fileCopy result, or 0.
     */
    protected int migrateTransactionLogs()  throws Exception {
        File oldDbLogDir = getOldDbLogDir();
        File newDbDir = getNewDbDir();
        int result = 0;
        File transLogFile;

        FilenameFilter filter = new FilenameFilter() {
                public boolean accept(File dir, String name)  {
                    // matches needs the whole name to fit: four characters starting with "log" and
                    // then exactly ten digits, so log.0000000012 is accepted and log.12 is not.
                    return name.matches("log.[0-9]{10}+");
                }
            };

        // listFiles returns null for a missing or unreadable directory; the loops below test for
        // null, so that case copies nothing and returns 0.
        File[] transLogFiles = oldDbLogDir.listFiles(filter);
        File[] ds6TransLogFiles = newDbDir.listFiles(filter);
        filter = null;

        FilenameFilter filter2 = new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.startsWith("__db.");
                }
            };
        File[] dbEnvFiles = newDbDir.listFiles(filter2);
        filter2 = null;
        // The __db. environment files and the existing log files in the new directory are deleted
        // before copying, and each delete result is ignored.
        for (int i = 0; (dbEnvFiles != null) && (i < dbEnvFiles.length); i++) {
            File dbEnvFile = dbEnvFiles[i];
            dbEnvFile.delete();
        }
        for (int i = 0; (ds6TransLogFiles != null) && (i < ds6TransLogFiles.length); i++) {
            File ds6TransLogFile = ds6TransLogFiles[i];
            ds6TransLogFile.delete();
        }

        // The result test in the condition ends the loop at the first failed copy.
        for (int i = 0; (result == 0) && (transLogFiles != null) && (i < transLogFiles.length); i++) {
            transLogFile = transLogFiles[i];
            result = fileCopy(transLogFile, newDbDir, false);
        }
        return result;
    }

    /**
     * Migrates one database directory into a same-named directory under the new db dir. It returns
     * 0 on success, 125 when the source is missing, the target cannot be created or DBVERSION
     * fails its checks, or else the failing fileCopy code.
     */
    protected int migrateDatabase(File oldDatabase) throws Exception {
        File oldDbDir = getOldDbDir();
        File newDbDir = getNewDbDir();

        File newDatabase = new File(newDbDir, oldDatabase.getName());
        File oldChangelogDir = getOldChangelogDir();

        int result = 0;
        File oldDbFile;
        File[] changelogFiles;

        // Captured before the fallback below can reassign oldDatabase, because
        // _oldDbPathSuffixDnMap is looked up by this path later.
        String originalOldDbPath = oldDatabase.getAbsolutePath();

        // A missing, non-directory or empty source falls back to the same name under the old db
        // dir; for example, a missing /x/userRoot becomes getOldDbDir()/userRoot.
        if (!oldDatabase.exists() || !oldDatabase.isDirectory() || (oldDatabase.list().length == 0)) {
            String oldDbName = oldDatabase.getName();
            oldDatabase = new File(oldDbDir, oldDbName);
        }

        String progressMsg = I18N.getString1("slapw-prog-migrate-db", oldDatabase.getAbsolutePath()) + " .....";
        if (isVerboseModeRequired()) {
            displayNonVerboseMessage(progressMsg, true, 0);
        } else {
            displayNonVerboseProgressMessage(progressMsg, true);
        }
        if (!oldDatabase.exists()) {
            String failedMsg = I18N.getString("slapw-prog-failed");
            displayNonVerboseMessage(failedMsg, true, 1);
            String errorMsg = I18N.getString1("slapw-error-cannot-find-db", oldDatabase.getAbsolutePath());
            displayVerboseErrorMessage(errorMsg, true, 1);
            return 125; // exit now
        }
        if (!newDatabase.exists()) {
            if (!newDatabase.mkdir()) {
                String failedMsg = I18N.getString("slapw-prog-failed");
                displayNonVerboseMessage(failedMsg, true, 1);
                String errorMsg = I18N.getString1(
                    "slapw-error-cannot-create-dir-for-db", newDatabase.getName());
                displayVerboseErrorMessage(errorMsg, true, 1);
                return 125;
            }
        }

        // The same filter picks the .db3 files and DBVERSION both for clearing the target and for
        // choosing which old files to copy.
        FilenameFilter db_filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".db3") || name.equals("DBVERSION");
            }
        };

        // delete the db files from the new database dir
        File[] newDbFiles = newDatabase.listFiles(db_filter);
        // Clearing first means no .db3 file from earlier target contents remains beside the copied
        // ones.
        for (int i = 0; i < newDbFiles.length; i++)
            newDbFiles[i].delete();


        // handle DBVERSION file
        File[] oldDbFiles = oldDatabase.listFiles(db_filter);
        // This first pass only checks DBVERSION: it reads the first line of the old file and of
        // DBVERSION in the new db dir, not the one in the new database.
        for (int i = 0; (result == 0) && (oldDbFiles != null) && (i < oldDbFiles.length); i++) {
            oldDbFile = oldDbFiles[i];
            if (oldDbFile != null && oldDbFile.getName().equals("DBVERSION")) {
                try {
                    File newDBVERSIONFile = new File(newDbDir, "DBVERSION");
                    BufferedReader bfr = new BufferedReader(new FileReader((oldDbFile)));
                    String oldDBversion = bfr.readLine();
                    bfr = new BufferedReader(new FileReader(newDBVERSIONFile));
                    String newDBversion = bfr.readLine();
                    // A line counts as 64-bit if it contains "64-bit" anywhere; a mismatch in
                    // either direction returns 125, while both or neither reach the break.
                    String regex = ".*64-bit.*";

                    // bail if the old db version is not 64 bit
                    if (!oldDBversion.matches(regex) && newDBversion.matches(regex)) {
                        String failedMsg = I18N.getString("slapw-prog-failed");
                        displayNonVerboseMessage(failedMsg, true, 1);
                        String errorMsg = I18N.getString1("slapw-error-old-dbversion-not-64", newDatabase.getName());
                        displayNonVerboseErrorMessage(errorMsg, true, 1);
                        return 125;
                    } else if (oldDBversion.matches(regex) && !newDBversion.matches(regex)) {
                        String failedMsg = I18N.getString("slapw-prog-failed");
                        displayNonVerboseMessage(failedMsg, true, 1);
                        String errorMsg = I18N.getString1("slapw-error-new-dbversion-not-64", newDatabase.getName());
                        displayNonVerboseErrorMessage(errorMsg, true, 1);
                        return 125;
                    }
                    break;
                } catch (Exception e) {
                    String failedMsg = I18N.getString("slapw-prog-failed");
                    displayNonVerboseMessage(failedMsg, true, 1);
                    String errorMsg = I18N.getString1("slapw-error-cannot-open-dbversion", newDatabase.getName());
                    displayNonVerboseErrorMessage(errorMsg, true, 1);
                    return 125;
                }
            }
        }

        // The second pass copies until the first failure: DBVERSION is replaced by the new
        // instance's version file, and every other file goes into newDatabase.
        for (int i = 0; (result == 0) && (oldDbFiles != null) && (i < oldDbFiles.length); i++) {
            oldDbFile = oldDbFiles[i];
            if (oldDbFile != null && oldDbFile.getName().equals("DBVERSION")) {
                // write to file for upgrade db version
                File dbVersionFile = new File(newDatabase, "DBVERSION");
                File newDbVersionFile = getNewDbVersionFile();
                result = fileCopy(newDbVersionFile, dbVersionFile, false);
                if (result == 0){
                    FileWriter dbVerWriter = new FileWriter(dbVersionFile, true);
                    // The writer was opened in append mode, so exactly the four characters "MIG\n"
                    // go after the copied content.
                    dbVerWriter.write("MIG\n", 0, 4);
                    dbVerWriter.close();
                }
            } else
                result = fileCopy(oldDbFile, newDatabase, false);
        }

        if ((result == 0) && isReplicationMigrationRequired() && (oldChangelogDir != null) && oldChangelogDir.exists()) {
            // No suffix DN recorded for the original path means no changelog files are migrated
            // for this database.
            String suffixDn = (String) _oldDbPathSuffixDnMap.get(originalOldDbPath);
            if (suffixDn != null) {
                // For the suffix dc=example,dc=com the prefix is dc_example_dc_com; files in the
                // new database starting with cl5 plus that prefix are deleted, and old changelog
                // files starting with the bare prefix are copied.
                final String prefix = buildChangelogPrefix(suffixDn);
                String changelogPrefix = "cl5" + prefix;
                FilenameFilter filter = new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return name.startsWith(changelogPrefix);
                    }
                };

                File badChangelogFile;
                File[] badChangelogFiles = newDatabase.listFiles(filter);
                for (int i = 0; (badChangelogFiles != null) && (i < badChangelogFiles.length); i++) {
                    badChangelogFile = badChangelogFiles[i];
                    badChangelogFile.delete();
                }

                File newChangelog;
                File changelog;
                changelogFiles = oldChangelogDir.listFiles();
                for (int i = 0; i < changelogFiles.length; i++) {
                    changelog = changelogFiles[i];
                    String changelogName = changelog.getName();

                    if (changelogName.startsWith(prefix)) {
                        newChangelog = new File(newDatabase, changelogName);
                        result = fileCopy(changelog, newChangelog, false);
                    }
                }
            }
        }
        if (result == 0) {
            // The done marker, written without a line break, is shown only in non-verbose mode,
            // after the progress message printed above.
            if (!isVerboseModeRequired()) {
                String doneMsg = I18N.getString("slapw-prog-done");
                displayNonVerboseMessage(doneMsg, false, 0);
            }
            String infoMsg = I18N.getString("slapw-prog-migrate-db-done");
            displayNonVerboseMessage(infoMsg, true, 0);
        } else {
            String failedMsg = I18N.getString("slapw-prog-failed");
            displayNonVerboseMessage(failedMsg, true, 1);
            String errorMsg = I18N.getString1("slapw-error-cannot-migrate-db", newDatabase.getName());
            displayNonVerboseErrorMessage(errorMsg, true, 1);
        }
        return result;
    }

    /**
     * Keeps each letter or digit of the DN and turns every other character into an underscore; a
     * null or empty DN gives null rather than an empty string.
     */
    private String buildChangelogPrefix(String suffixDn) {

        String changelogPrefix = "";
        if (suffixDn != null && suffixDn.length() > 0) {
            for (int i = 0; i < suffixDn.length(); i++) {
                if (Character.isLetterOrDigit(suffixDn.charAt(i))) {
                    changelogPrefix = changelogPrefix + suffixDn.charAt(i);
                } else {
                    changelogPrefix = changelogPrefix + "_";
                }
            }
        }

        if (changelogPrefix.length() == 0) {
            changelogPrefix = null;
        }

        return changelogPrefix;
    }

    /**
     * Migrates the data of the whole instance. Any exception is rethrown, and a nonzero result
     * leaves the new instance stopped and prints a failure message.
     */
    protected int performSubCmd() throws Exception  {
        int result = 0;
        File oldGuardianFile;
        File newGuardianFile;
        File[] oldDatabases;

        try {
            getOldDbDir();
            getNewDbDir();
            oldGuardianFile = getOldGuardianFile();
            newGuardianFile = getNewGuardianFile();
            oldDatabases = getOldDbDirList();
            String oldInstancePath = getOldInstancePath().getAbsolutePath();
            String migrateDataMsg = I18N.getString1("slapw-op-migrate-data", oldInstancePath) + " ..... ";
            displayNonVerboseMessage(migrateDataMsg, true, 0);

            // A missing guardian file returns 125 with a hint to check that the old instance was
            // shut down cleanly, before anything is stopped or copied.
            if (!oldGuardianFile.exists()) {
                String errorMsg = I18N.getString("slapw-error-cannot-migrate-data");
                displayNonVerboseErrorMessage(errorMsg, true, 1);
                errorMsg = I18N.getString1("slapw-error-check-clean-shutdown", oldInstancePath);
                displayNonVerboseErrorMessage(errorMsg, true, 1);
                result = 125;
            } else if (oldDatabases == null) {
                String errorMsg = I18N.getString("slapw-error-cannot-migrate-data");
                displayNonVerboseErrorMessage(errorMsg, true, 1);
                errorMsg = I18N.getString("slapw-error-check-access-db-directories");
                displayNonVerboseErrorMessage(errorMsg, true, 1);
                result = 125;
            } else {
                // The new instance is stopped before any file is copied and is restarted only when
                // every step, including all databases, returned 0.
                result = stopNewInstance();
                if (result == 0) {
                    result = fileCopy(oldGuardianFile, newGuardianFile, false);
                }
                if (result == 0) {
                    result = migrateTransactionLogs();
                }
            }

            if (result == 0) {
                File oldDatabase;
                // A failed database does not stop the loop, and result keeps the code of the
                // last failed database. NetscapeRoot and changelog databases are skipped unless
                // their migration was requested.
                for (int i = 0; i < oldDatabases.length; i++) {
                    oldDatabase = oldDatabases[i];
                    // Both name tests ignore case, so NETSCAPEROOT and Changelog are skipped too
                    // unless their migration was requested.
                    if (isNetscapeRootMigrationRequired() || !oldDatabase.getName().equalsIgnoreCase("netscaperoot")) {
                        if (isReplicationMigrationRequired() || !oldDatabase.getName().equalsIgnoreCase("changelog")) {
                            int dbResult = migrateDatabase(oldDatabase);
                            if (dbResult != 0) {
                                result = dbResult;
                            }
                        }
                    }
                }
            }
            if (result == 0) {
                result = startNewInstance();
            }
        } catch (Exception e) {
            throw e;
        }

        if (result == 0) {
            String infoMsg = I18N.getString1("slapw-op-complete", getName());
            displayNonVerboseMessage(infoMsg, true, 0);
            // Only when both optional parts were migrated is the data migration marked done;
            // otherwise status 2 is set for a skipped netscaperoot and then 1 for skipped
            // replication, and both are set when both were skipped.
            if (isNetscapeRootMigrationRequired() && isReplicationMigrationRequired())
                _migrationStatus.migrationDone(4);
            else {
                if (!isNetscapeRootMigrationRequired())
                    _migrationStatus.setDataMigrationStatus(2);
                if (!isReplicationMigrationRequired())
                    _migrationStatus.setDataMigrationStatus(1);
            }
        }
        if (result != 0) {
            String errorMsg = I18N.getString1("slapw-op-failed", getName());
            displayNonVerboseErrorMessage(errorMsg, true, 1);
        }
        return result;
    }
}
