package com.sun.directory.dcc.cli.setup;

import com.sun.directory.clip.ClipParser;
import com.sun.directory.common.slapx.SlapxCmd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * Command that generates the WAR file.
 */
class CmdWarCreate extends CmdWarAction {
    // ---------------------------------------------------
    // // Constructors
    // ---------------------------------------------------
    public CmdWarCreate() {
        // The only operand is an optional output path; without it the default WAR path is used.
        setOperandMinCount(0);
        setOperandMaxCount(1);
        registerBooleanOption("--overwrite", false);
    }

    // ---------------------------------------------------
    // // Public methods
    // ---------------------------------------------------
    /**
     * Perform the action associated with the command.
     * 
     * @param clipParser
     *            clip parser being used. Helps identify the command and get
     *            access to other parameters.
     * @param p_verbose
     *            verbose mode
     * @param p_overwrite
     *            overwrite mode
     * @return exit status code : 0 => success 125 => failure
     */
    public int perform(ClipParser clipParser, boolean p_verbose,
            boolean p_overwrite) {
        // Options are stored before doPerform() runs, because doPerform() reads them back through
        // getBooleanOptionArg and isVerboseOn.
        setClipParser(clipParser);
        putBooleanOptionArg("--verbose", p_verbose);
        putBooleanOptionArg("--overwrite", p_overwrite);
        return doPerform();
    } // perform()

    /**
     * Get the name of the command.
     * 
     * @return name of the command.
     */
    public String getName() {
        return "war-file-create";
    }

    // ---------------------------------------------------
    // // Protected methods
    // ---------------------------------------------------
    /**
     * Do the actual job of the command. This must be implemented by subclasses.
     * This is implemented in order to get the perform() method written in this
     * base class.
     * 
     * @return exit status code : 0 => success 125 => failure
     */
    protected int doPerform() {
        File docRoot = null;
        File warFile;
        // Only the first operand is read; the constructor caps the operand count at one.
        if (getOperands().size() >= 1) {
            warFile = new File((String) (getOperands().get(0)));
        } else {
            warFile = new File(getDefaultWarPath());
        }
        int status = 0;
        // check if war file exists
        // force error if it exists and no overwrite
        if (status == 0 && warFile.exists() && !getBooleanOptionArg("--overwrite")) {
            System.out.println(warFile.getPath() + " already exists");
            System.out.println("Use option --overwrite to overwrite it");
            status = 125;
        }

        // perform pre-check
        // to verify that all the required components are present
        if (status == 0) {
            // Missing inputs are counted before the staging directory is made, so a failed check
            // leaves nothing to clean up.
            status = performPreCheck();
        }
        // create war layout
        if (status == 0) {
            try {
                // Every later step builds into this temporary directory and the WAR is zipped from
                // it, so a partly built layout never replaces the output file.
                docRoot = createTmpDir();
                status = 0;
                if (isVerboseOn()) {
                    System.out.println("## Created directory " + docRoot);
                }
            } catch (IOException x) {
                x.printStackTrace();
                status = 125;
            }
        }
        // build into that layout dir
        if (status == 0) {
            status = createWarLayout(docRoot);
        }
        // cleanup old war if any
        if (status == 0) {
            // The old WAR is removed only once the layout is fully built, so a failed build leaves
            // the previous file in place.
            if (warFile.exists()) {
                boolean ok = warFile.delete();
                if (ok) {
                    if (isVerboseOn()) {
                        System.out.println("## Removed " + warFile);
                    }
                } else {
                    System.out.println("Failed to remove " + warFile);
                    status = 125;
                }
            } // if (warFile.exists())
        }
        // zip it
        if (status == 0) {
            try {
                // A zip failure is reported and sets status, so the command returns 125 in that
                // case.
                ZipUtils.zip(docRoot.getPath(), ".", warFile.getPath(), true,
                        false);
                System.out.println("Created " + warFile.getPath());
            } catch (IOException x) {
                System.out.println(x.getMessage());
                System.out.println("Failed to create " + warFile);
                if (isVerboseOn()) {
                    x.printStackTrace();
                }
                status = 125;
            }
        } // if status
        // remove staging dir
        if (docRoot != null && docRoot.exists()) {
            if (! deleteDir (docRoot)) {
                System.err.println("Warning : failed to remove " 
                        + docRoot.getPath());
            } else if (isVerboseOn()) {
                System.out.println("## Deleted " + docRoot.getPath());
            }
        }
        return status;
    } // doPerform()

    /**
     * Get a short help description of the command. The help description is
     * expected to fit on one line.
     * 
     * @return a short help description of the command.
     */
    public String getHelpDescription() {
        return "Generate the WAR file for deploying DSCC in an application server";
    }

    /**
     * Get the synopsis for this command based on its index in the list of
     * synopsis for this command.
     * 
     * @param synopsisIndex
     *            index of the synopsis we want to get. Starts with zero.
     * @return the synopsis for this command based on its index in the list of
     *         synopsis for this command. The synopsis returned is on a single
     *         line description showing the various arguments.This shall not
     *         include the leading command name, not the leading related command
     *         name if any. When no synopsis is defined, return
     *         <code>null</code>. By default, no synopsis are defined.
     */
    protected String getHelpSynopsis(int synopsisIndex) {
        String res;
        // Only index 0 has a synopsis; any other index returns null.
        if (synopsisIndex == 0) {
            res = getClipParser().getCommandName() + " " + getName()
                    + " [ " + getOperandHelpArgument(0) + " ]";
        } else {
            res = null;
        }
        return res;
    }

    /**
     * Get the help argument for an operand. This method shall be overridden in
     * each command class that has operands.
     * 
     * @param operandIndex
     *            index of the operand
     * @return the help argument for an operand. For example "SOURCE_HOST".
     */
    protected String getOperandHelpArgument(int operandIndex) {
        String res;
        if (operandIndex == 0) {
            res = "OUTPUT_WAR_FILE";
        } else {
            res = null;
        }
        return res;
    }

    /**
     * Get the help description for an operand. This method shall be overridden
     * in each command class that has operands.
     * 
     * @param operandIndex
     *            index of the operand
     * @return the help description for an operand. Returns <code>null</code>
     *         when this operand is not defined. The description is a single
     *         line of text.
     */
    protected String getOperandHelpDescription(int operandIndex) {
        String res;
        if (operandIndex == 0) {
            res = "Name of WAR file to be generated (default:"
                    + getDefaultWarPath() + ")";
        } else {
            res = null;
        }
        return res;
    }

    // ---------------------------------------------------
    // // Private methods
    // ---------------------------------------------------
    private int performPreCheck() {
        // check that libs are present
        int nbMissingFile = 0;
        // Both argument lists are checked, with true and then false, because createWarLayout
        // copies both into WEB-INF/lib.
        String[] fileList = getArgListForSmReg(true);
        for (int i = 0; i < fileList.length; i++) {
            if (fileIsMissing(fileList[i])) {
                nbMissingFile++;
            }
        }
        fileList = getArgListForSmReg(false);
        for (int i = 0; i < fileList.length; i++) {
            if (fileIsMissing(fileList[i])) {
                nbMissingFile++;
            }
        }
        // and also check
        // web-sdk, etc ...
        if (fileIsMissing(getWebSdkPath())) {
            nbMissingFile++;
        }
        if (fileIsMissing(getWebSoloTmplXmlPath())) {
            nbMissingFile++;
        }
        if (fileIsMissing(getSunWebXmlPath())) {
            nbMissingFile++;
        }
        int status;
        // Every missing file adds one to the count, and any count above zero gives status 125.
        if (nbMissingFile == 0) {
            // all files are present
            if (isVerboseOn()) {
                System.out.println("## All required files are present");
            }
            status = 0;
        } else {
            // some files are missing
            // => force error
            System.out.println(
                    "Some files are missing. WAR file creation is not possible.");
            System.out.println(
                    "Check that all the required software packages are installed.");
            status = 125;
        }
        return status;
    } // performPreCheck()

    /**
     * Builds the unpacked WAR tree under docRoot. Any IOException stops the build part way and
     * returns 125; the partial tree is left for doPerform() to delete.
     */
    private int createWarLayout(File docRoot) {
        int status = 0;
        try {
            // app
            copyDirContentToDir(getAppPath(), docRoot.getPath());
            // WEB-INF/lib
            String[] fileList = getArgListForSmReg(true);
            for (int i = 0; i < fileList.length; i++) {
                copyFileToDir(fileList[i], 
                        docRoot.getPath() + "/WEB-INF/lib");
            }
            fileList = getArgListForSmReg(false);
            for (int i = 0; i < fileList.length; i++) {
                copyFileToDir(fileList[i], 
                        docRoot.getPath() + "/WEB-INF/lib");
            }
            // stuff that comes from web-sdk
            ZipUtils.unzipEntry(
                    getWebSdkPath(),
                    "websdk/com_sun_web_ui",
                    docRoot.getPath() + "/com_sun_web_ui",
                    isVerboseOn());
            ZipUtils.unzipEntry(
                    getWebSdkPath(),
                    "websdk/lib/cc.jar",
                    docRoot.getPath() + "/WEB-INF/lib/cc.jar",
                    isVerboseOn());
            ZipUtils.unzipEntry(
                    getWebSdkPath(),
                    "websdk/lib/cc_de.jar",
                    docRoot.getPath() + "/WEB-INF/lib/cc_de.jar",
                    isVerboseOn());
            ZipUtils.unzipEntry(
                    getWebSdkPath(),
                    "websdk/lib/cc_es.jar",
                    docRoot.getPath() + "/WEB-INF/lib/cc_es.jar",
                    isVerboseOn());
            ZipUtils.unzipEntry(
                    getWebSdkPath(),
                    "websdk/lib/cc_fr.jar",
                    docRoot.getPath() + "/WEB-INF/lib/cc_fr.jar",
                    isVerboseOn());
            ZipUtils.unzipEntry(
                    getWebSdkPath(),
                    "websdk/lib/cc_it.jar",
                    docRoot.getPath() + "/WEB-INF/lib/cc_it.jar",
                    isVerboseOn());
            ZipUtils.unzipEntry(
                    getWebSdkPath(),
                    "websdk/lib/cc_ja.jar",
                    docRoot.getPath() + "/WEB-INF/lib/cc_ja.jar",
                    isVerboseOn());
            ZipUtils.unzipEntry(
                    getWebSdkPath(),
                    "websdk/lib/cc_ko.jar",
                    docRoot.getPath() + "/WEB-INF/lib/cc_ko.jar",
                    isVerboseOn());
            ZipUtils.unzipEntry(
                    getWebSdkPath(),
                    "websdk/lib/cc_sv.jar",
                    docRoot.getPath() + "/WEB-INF/lib/cc_sv.jar",
                    isVerboseOn());
            ZipUtils.unzipEntry(
                    getWebSdkPath(),
                    "websdk/lib/cc_zh_CN.jar",
                    docRoot.getPath() + "/WEB-INF/lib/cc_zh_CN.jar",
                    isVerboseOn());
            ZipUtils.unzipEntry(
                    getWebSdkPath(),
                    "websdk/lib/cc_zh_HK.jar",
                    docRoot.getPath() + "/WEB-INF/lib/cc_zh_HK.jar",
                    isVerboseOn());
            ZipUtils.unzipEntry(
                    getWebSdkPath(),
                    "websdk/lib/cc_zh_TW.jar",
                    docRoot.getPath() + "/WEB-INF/lib/cc_zh_TW.jar",
                    isVerboseOn());
            ZipUtils.unzipEntry(
                    getWebSdkPath(),
                    "websdk/lib/jato.jar",
                    docRoot.getPath() + "/WEB-INF/lib/jato.jar",
                    isVerboseOn());
            ZipUtils.unzipEntry(
                    getWebSdkPath(),
                    "websdk/tld/com_sun_web_ui/cc.tld",
                    docRoot.getPath() + "/WEB-INF/tld/com_sun_web_ui/cc.tld",
                    isVerboseOn());
            ZipUtils.unzipEntry(
                    getWebSdkPath(),
                    "websdk/tld/com_meltatra_jato/jato.tld",
                    docRoot.getPath() + "/WEB-INF/tld/com_meltatra_jato/jato.tld",
                    isVerboseOn());
            ZipUtils.unzipEntry(
                    getWebSdkPath(),
                    "websdk/lib/jhall.jar",
                    docRoot.getPath() + "/WEB-INF/lib/jhall.jar",
                    isVerboseOn());
            ZipUtils.unzipEntry(
                    getWebSdkPath(),
                    "websdk/lib/str.jar",
                    docRoot.getPath() + "/WEB-INF/lib/str.jar",
                    isVerboseOn());
            // generated from template and other paths as input
            generateWebXml(docRoot.getPath() + "/WEB-INF/web.xml");
            // deployment descriptors
            copyFileToDir(getSunWebXmlPath(), 
                    docRoot.getPath() + "/WEB-INF");
            // weblogic.xml is not covered by performPreCheck, so a missing file only shows up here
            // as an IOException.
            copyFileToDir(getWeblogicXmlPath(), 
                    docRoot.getPath() + "/WEB-INF");            
            copyFileToDir(getIndexPath(), 
                    docRoot.getPath());
        } catch (IOException x) {
            x.printStackTrace();
            status = 125;
        }
        return status;
    } // createWarLayout()

    // generate web.xml from the template, filling in the tool paths
    private void generateWebXml(String outputPath) throws IOException {
        String content = createStringFromFile(getWebSoloTmplXmlPath());
        // replace takes literal strings, so every occurrence of each placeholder is filled in,
        // and a '$' or '\' in a path is copied as it is.
        content = content.replace("PLACEHOLDER_SLAPX_PATH", 
                SlapxCmd.getSlapxPath());
        content = content.replace("PLACEHOLDER_DCCSETUP_PATH", 
                getMyPath());
        content = content.replace("PLACEHOLDER_VAR_PATH", 
                getVarPath());
        content = content.replace("PLACEHOLDER_SAMPLE_LDIF_PATH",
                getSampleLdifPath());
        writeStringToFile(content, outputPath);
        if (isVerboseOn()) {
            System.out.println("## Created "
                    + outputPath
                    + "   from " + getWebSoloTmplXmlPath());
        }
    }
    
    /**
     * Copy a file into the specified target directory. The name of the target
     * file is equal to the base name of the source file path. 
     */
    protected void copyFileToDir(String filePath, String targetDir)
            throws IOException {
        // The target keeps the source's base name; for example "/opt/lib/a.jar" copied to
        // "X/WEB-INF/lib" becomes "X/WEB-INF/lib/a.jar". An existing target is overwritten.
        File sourceFile = new File(filePath);
        createDirIfNeeded(targetDir);
        File targetFile = new File(targetDir + "/" + sourceFile.getName());
        // The whole source is read into memory and written in one call; if reading fails, the
        // stream is left open.
        OutputStream os = new FileOutputStream(targetFile);
        byte[] bytes = readBytesFromFile(filePath);
        os.write(bytes);
        os.close();
        if (isVerboseOn()) {
            System.out.println(
                    "## Created "
                            + targetFile.getPath() + "   from "
                            + filePath);
        }
    } // copyFileToDir()

    /**
     * Copy the content of the source directory into the specified target
     * directory.
     */
    protected void copyDirContentToDir(String sourceDirPath, String targetDir)
            throws IOException {
        createDirIfNeeded(targetDir);
        File sourceDir = new File(sourceDirPath);
        // listFiles returns null if the path is not a directory or cannot be read, and the loop
        // would then throw a NullPointerException.
        File[] childList = sourceDir.listFiles();
        for (int i = 0; i < childList.length; i++) {
            File childFile = childList[i];
            if (childFile.isDirectory()) {
                // Subdirectories are copied recursively, so the source tree's layout is kept under
                // the target.
                copyDirContentToDir(childFile.getPath(),
                        targetDir + "/" + childFile.getName());
            } else {
                copyFileToDir(childFile.getPath(), targetDir);
            }
        }
    } // copyDirContentToDir()

    /**
     * Create the directory with the specified path, if it does not exist. If
     * the parent directory does not exist, this method is called recursively in
     * order to create the parent directory. If the directory already exists,
     * then nothing is done.
     */
    protected void createDirIfNeeded(String dirPath) {
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            // Parents are created first. The recursion stops at the first ancestor that exists;
            // mkdir's result is not checked.
            createDirIfNeeded(dirFile.getParent());
            dirFile.mkdir();
            if (isVerboseOn()) {
                System.out.println("## Created " + dirPath);
            }
        }
    }

    private String createStringFromFile(String filePath) throws IOException {
        // The template is decoded as UTF-8, the same encoding writeStringToFile uses, so non-ASCII
        // text passes through unchanged.
        return new String(readBytesFromFile(filePath), "UTF-8");
    }

    private byte[] readBytesFromFile(String filePath) throws IOException {
        File f = new File(filePath);
        InputStream is = new FileInputStream(f);
        // The buffer size is cast to int, so files larger than Integer.MAX_VALUE bytes cannot be
        // read this way.
        byte[] res = new byte[(int) (f.length())];
        int numBytesRead = is.read(res);
        // A single read() may return fewer bytes than asked for, and a short read is treated as an
        // error.
        if (numBytesRead < res.length) {
            throw new IOException("Expected " + res.length +
                    " but read only " + numBytesRead + " from " + filePath);
        }
        is.close();
        return res;
    }

    private void writeStringToFile(String data, String filePath)
            throws IOException {
        FileOutputStream fos = new FileOutputStream(filePath);
        OutputStreamWriter fw = new OutputStreamWriter(fos, "UTF-8");
        fw.write(data);
        // Closing the writer flushes the UTF-8 encoder before the underlying stream is closed.
        fw.close();
        fos.close();
    }

} // class CmdWarCreate
