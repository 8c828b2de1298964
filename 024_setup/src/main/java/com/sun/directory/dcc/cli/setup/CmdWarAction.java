package com.sun.directory.dcc.cli.setup;

import java.io.File;

/**
 * Base for WAR subcommands: it supplies help text for --overwrite, fixed paths under the var and
 * GUI unit directories, and a depth-first recursive delete.
 */
abstract class CmdWarAction extends CmdConsoleAction {

    static final String OPTION_OVERWRITE = "--overwrite";

    /**
     * Return help description for options
     */
    protected String getOptionHelpDescription(String optionName) {
        String result;

        if (optionName.equals(OPTION_OVERWRITE)) {
            result = "Overwrite the WAR file if it already exists";
        } else {
            // call super
            result = super.getOptionHelpDescription(optionName);
        }
        return result;
    }

    /**
     * Delete a directory recursively.
     * Returns false if it does not exist or could not be deleted.
    */
    protected boolean deleteDir(File dir) {
        boolean result;

        if (!dir.exists()) {
            result = false;
        } else if (dir.isDirectory()) {
            result = true;
            File[] fileList = dir.listFiles();
            if (fileList == null) {
                // directory content could not be listed
                result = false;
            } else {
                for(int i = 0; i < fileList.length; i++)  {
                    // Once one child fails, && short-circuits, so the remaining children are not
                    // attempted and the directory itself is kept.
                    result = result && deleteDir(fileList[i]);
                }
            }
        } else {
            // A plain file needs no recursion; it is deleted by the same final step as a
            // directory.
            result = true;
        }
        if (result) {
            // A directory is removed only after every entry inside it has been deleted, so on
            // success the whole tree is gone.
            result = dir.delete();
        }
        return result;
    }

    protected String getDefaultWarPath() {
        return getVarPath() + "/dscc7.war";
    }

    protected String getWebSdkPath() {
        return getGuiUnitPath() + "/lib/web/websdk.zip";
    }

    protected String getWebSoloTmplXmlPath() {
        return getGuiUnitPath() + "/lib/web/web-solo-tmpl.xml";
    }

    protected String getSunWebXmlPath() {
        return getGuiUnitPath() + "/lib/web/sun-web.xml";
    }

    protected String getWeblogicXmlPath() {
        return getGuiUnitPath() + "/lib/web/weblogic.xml";
    }

    protected String getIndexPath() {
        return getGuiUnitPath() + "/lib/web/index.html";
    }
}
