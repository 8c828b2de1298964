package com.sun.directory.dcc.cli.setup;

/**
 * Base class for patch prepare/complete-patch subcommands
 */
abstract class CmdPatchAction extends CmdBase {

    /**
     * The report file lives under the var path. Its presence is what tells complete-patch that
     * prepare-patch has run.
     */
    protected String getPatchPrepareReportPath() {
        return getVarPath() + "/prepare-patch.txt";
    }
}
