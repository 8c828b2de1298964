package com.sun.directory.wps.ui.cli;

import com.sun.directory.wps.error.ErrorID;

import java.io.File;

/**
 * A registry program that reads a configuration file: "-f ROOT" names the
 * files ROOT.cfg (the configuration, which must exist) and ROOT.mem (its
 * mementos, when there are any), as the configuration facade writes them.
 */
public abstract class SingleInputFileCLIProgram extends SingleFileCLIProgram {

    protected void readOptionProperties() throws CLIException {
        super.readOptionProperties();
        // ".cfg" is appended to the "-f" value: "-f conf" requires conf.cfg. The ".mem" file is
        // not checked, as it may be absent.
        File cfg = new File(getXmlFile().getPath() + ".cfg");
        if (!cfg.isFile()) {
            throw new CLIException(ErrorID.XML_FILE_NOT_FOUND_1, cfg.getPath());
        }
    }
}
