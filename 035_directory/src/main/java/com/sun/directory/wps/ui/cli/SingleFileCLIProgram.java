/*
 * Adds a required -f option to the registry programs. It is accepted as a valid option, its
 * absence after the option properties are read is a usage error, and getXmlFile turns its value
 * into a File.
 */
package com.sun.directory.wps.ui.cli;

import com.sun.directory.wps.error.ErrorID;

import java.io.File;

/**
 * A registry program that also takes a file: "-f <file>".
 */
public abstract class SingleFileCLIProgram extends CRCLIProgram {

    protected boolean isValidOption(String arg) {
        return arg.equals("-f") || super.isValidOption(arg);
    }

    protected void readOptionProperties() throws CLIException {
        super.readOptionProperties();
        // Checked after the inherited properties are read, so subclasses can rely on -f being
        // present.
        if (getOption("-f") == null) {
            throw new CLIException(ErrorID.CLI_PSD_INVALID_USAGE_1, getUsage());
        }
    }

    protected File getXmlFile() {
        return new File(getOption("-f"));
    }
}
