/*
 * Migrates an old directory server instance into a new one by running four stages in a fixed
 * order: schema, security, config and data. Each stage is built with the full option set and gets
 * the same args and parser. A nonzero stage result is kept and, unless non-interactive mode was
 * requested, the user is asked whether to continue. The returned code is the last nonzero stage
 * result, or 0 if every stage succeeded.
 */
package com.sun.directory.slapw.cli;

import com.sun.directory.clip.ClipParser;

class CmdMigrateAll extends CmdSlapw {

    public CmdMigrateAll() {
        super();
        // Registers the full option set, which is the same flag each stage receives in its
        // constructor below.
        registerOptions(true);
        setOperandMinCount(2);
    }

    @Override
    public String getName() {
        return "migrate-all";
    }

    protected String getSynopsisOptions() {
        return "[-R] [-N] [-c] [-j] [-e | -Z] [-D USER_DN] [-w pwd-file] [-v]";
    }

    protected String getSynopsisOperands() {
        return "OLD_INST_PATH NEW_INST_PATH";
    }

    public int execute(String[] args, ClipParser parser) {
        int result = super.execute(args, parser);
        // The stages run only when base parsing succeeded and --help was not given; otherwise the
        // base result is returned unchanged.
        if (result == 0 && (!getBooleanOptionArg("--help"))) {
            result = perform(args, parser);
        }
        return result;
    }

    /**
     * Returns 0 without doing any work; the staged run is in perform(String[], ClipParser).
     */
    protected int perform() {
        return 0;
    }

    protected int performSubCmd() {
        return 0;
    }

    protected int perform(String[] args, ClipParser parser) {
        int result = 0;
        int stageResult = 0;
        boolean keepOn = true;

        CmdMigrateSchema migrateSchema = new CmdMigrateSchema(true);
        if (migrateSchema != null) {
            stageResult = migrateSchema.execute(args, parser);
        }
        // A schema result of 6 ends the run at once, without asking and without running later
        // stages.
        if (stageResult == 6) {
            return stageResult;
        }
        if (stageResult != 0) {
            result = stageResult;
            // In non-interactive mode a failure does not stop the run; for example, security 125
            // followed by config 0 still returns 125.
            if (!isNonInteractiveRequested()) {
                keepOn = continueQuestion();
                if (!keepOn) {
                    return result;
                }
            }
        }

        CmdMigrateSecurity migrateSecurity = new CmdMigrateSecurity(true);
        if (migrateSecurity != null) {
            stageResult = migrateSecurity.execute(args, parser);
        }
        if (stageResult != 0) {
            result = stageResult;
            if (!isNonInteractiveRequested()) {
                keepOn = continueQuestion();
                if (!keepOn) {
                    return result;
                }
            }
        }

        CmdMigrateConfig migrateConfig = new CmdMigrateConfig(true);
        if (migrateConfig != null) {
            stageResult = migrateConfig.execute(args, parser);
        }
        if (stageResult != 0) {
            result = stageResult;
            if (!isNonInteractiveRequested()) {
                keepOn = continueQuestion();
                if (!keepOn) {
                    return result;
                }
            }
        }

        CmdMigrateData migrateData = new CmdMigrateData(true);
        if (migrateData != null) {
            stageResult = migrateData.execute(args, parser);
        }
        // Data is the last stage, so its failure only sets the result and no question is asked.
        if (stageResult != 0) {
            result = stageResult;
        }

        return result;
    }
}
