package com.sun.directory.wps.ui.cli;

import com.sun.directory.wps.error.ErrorID;

/**
 * A registry program that reads the file "-f <file>", which must exist.
 */
public abstract class SingleInputFileCLIProgram extends SingleFileCLIProgram {

    protected void readOptionProperties() throws CLIException {
        super.readOptionProperties();
        if (!getXmlFile().isFile()) {
            throw new CLIException(ErrorID.XML_FILE_NOT_FOUND_1, getXmlFile().getPath());
        }
    }
}
