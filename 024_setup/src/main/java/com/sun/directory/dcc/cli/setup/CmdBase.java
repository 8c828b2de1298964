/*
 * Base class shared by the setup subcommands: exit codes, option names and help text, console
 * prompts for passwords and yes/no answers, skip-file handling, local port probing, creation and
 * removal of the folder that holds the ADS instance, and process execution with quoted output. A
 * subclass supplies doPerform, which the final perform calls, and builds its work from these
 * helpers. Throughout, 0 means success and 125 a general failure, and the helpers report their own
 * problems on the console. Tool paths are read from system properties, and a missing property
 * falls back to a built-in default with a printed warning.
 */
package com.sun.directory.dcc.cli.setup;

import com.sun.directory.clip.FriendlySubcommand;
import com.sun.directory.clip.util.PasswordUtils;
import com.sun.directory.common.RuntimeUtils;
import com.sun.directory.common.slapx.AdmCmdCrashException;
import com.sun.directory.common.slapx.AdmCmdErrorException;
import com.sun.directory.common.slapx.SlapxCmd;
import com.sun.directory.dcc.ads.ADSInstall;
import com.sun.directory.dcc.ads.ADSInstallException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;

/**
 * Subclasses return these RESULT_ codes or 125 from doPerform; the helpers below use 0 for
 * success, 125 for failure and RESULT_SKIPPED when a run is skipped.
 */
abstract class CmdBase extends FriendlySubcommand {
    // <editor-fold defaultstate="collapsed" desc=" Exit Codes definitions ">
    
    protected static final int RESULT_USER_CANCELLATION      = 10;
    protected static final int RESULT_NO_MATCHING_INSTANCE   = 11;
    protected static final int RESULT_MULTIPLE_MATCHING_INSTANCE = 12;
    protected static final int RESULT_CANNOT_READ_PW_FILE    = 13;
    
    protected static final int RESULT_CORRUPTED_INSTALLATION = 20;

    protected static final int RESULT_NQUICK_NOT_INSTALLED   = 21;

    protected static final int RESULT_NQUICK_NOT_REGISTERED  = 22;

    protected static final int RESULT_NQUICK_PARTIALLY_REGISTERED  = 23;

    protected static final int RESULT_NQUICK_REGISTERED      = 24;

    protected static final int RESULT_PERMISSION_DENIED      = 25;

    /**
     * Returned by performSkipping both when --skip-next creates the skip file and when a later run
     * finds and deletes it.
     */
    protected static final int RESULT_SKIPPED                = 30;
    
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc=" Options definitions ">
    
    protected static final String OPTION_PWD_FILE = "--pwd-file";
    protected static final String OPTION_NO_RESTART   = "--norestart";
    protected static final String OPTION_NO_INTER   = "--no-inter";
    protected static final String OPTION_PORT   = "--port";
    protected static final String OPTION_SECURE_PORT = "--secure-port";
    
    protected static final String OPTION_SILENT = "--silent";
    protected static final String OPTION_NQUICKCAT = "--nquickcat";

    /**
     * Read as a boolean option by performSkipping; its help text shows the resolved skip file
     * path.
     */
    protected static final String OPTION_SKIP_NEXT = "--skip-next";
    protected static final String OPTION_PRESERVE = "--preserve";
    
    
    /**
     * getHelpSynopsis shows these short forms instead of the long option names.
     */
    protected static final String ALIAS_PWD_FILE = "-w";
    protected static final String ALIAS_NO_RESTART = "-t";
    protected static final String ALIAS_NO_INTER = "-i";
    protected static final String ALIAS_PORT = "-p";
    protected static final String ALIAS_SECURE_PORT = "-P";
    
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc=" Options helpers ">
    
    @Override
    protected String getHelpSynopsis(int verbosity) {
        // only the minimal verbosity level has a synopsis
        if (verbosity != 0) {
            // Any verbosity other than 0 returns null.
            return null;
        }
        // Each bracketed part is added only if the subclass registered that option, in the fixed
        // order restart, password file, port, secure port; with only --norestart and --pwd-file
        // registered, a command "cmd" with subcommand "sub" gives "cmd sub [-t] [-w PWD_FILE]".
        String s = getClipParser().getCommandName() +
                " " + getName();
        
        if (getBooleanOptionNames().contains(OPTION_NO_RESTART)) {
            s += " [" + ALIAS_NO_RESTART + "]";
        }
        
        if (getRegularOptionNames().contains(OPTION_PWD_FILE)) {
            s += " [" + ALIAS_PWD_FILE + " " + getOptionHelpArgument(OPTION_PWD_FILE) + "]";
        }
        
        if (getRegularOptionNames().contains(OPTION_PORT)) {
            s += " [" + ALIAS_PORT + " " + getOptionHelpArgument(OPTION_PORT) + "]";
        }
        
        if (getRegularOptionNames().contains(OPTION_SECURE_PORT)) {
            s += " [" + ALIAS_SECURE_PORT + " " + getOptionHelpArgument(OPTION_SECURE_PORT) + "]";
        }
        
        return s;
    }
    
    @Override
    protected String getOptionHelpArgument(String optionName) {
        
        // Only the password file option has an argument name here; every other name gives null.
        if (optionName.equals(OPTION_PWD_FILE)) {
            return "PWD_FILE";
        }
        return null;
    }
    
    // </editor-fold>
    
    /**
     * Get description message for an option
     * @param optionName the option name
     * @return the description message, or null if optionName is not recognized
     */
    @Override
    protected String getOptionHelpDescription(String optionName) {
        String result;
        if (optionName.equals(OPTION_NO_RESTART)) {
            result = "Do not restart Sun Java(TM) Web Console";
        } else if (optionName.equals(OPTION_PWD_FILE)) {
            result = "Reads the Directory Service Manager password from FILE (Default: prompt for pwd).";
        } else if (optionName.equals(OPTION_NQUICKCAT)) {
            result = "Setup the DSCC Agent so that it uses nquickcat command (Windows only)";
        } else if (optionName.equals(OPTION_SKIP_NEXT)) {
            // The text is built at call time from getSkipFilePath, so it depends on java.io.tmpdir
            // and on the subcommand name.
            result = "Create skip file: " + getSkipFilePath();
        } else {
            result = null;
        }
        return result;
    }
    
    /**
     * Asks for the password twice and repeats both prompts after each mismatch, with no limit on
     * attempts; an IOException from either prompt ends the loop and returns null.
     */
    protected String askPassword(String label1, String label2) {
        String pw1 = null;
        // no default password
        try {
            while (true) {
                pw1 = PasswordUtils.getPassword(label1);
                String pw2 = PasswordUtils.getPassword(label2);
                if (pw1.equals(pw2)) {
                    break;
                }
                System.out.println("Passwords mismatch");
            }
        } catch (java.io.IOException x) {
            pw1 = null;
        }
        return pw1;
    }
    
    /**
     * Returns only the first line of the file, without its line terminator; an empty file gives
     * null, as does any read error after the message is printed to stderr.
     */
    protected String readPasswordFromFile(String pwFile) {
        String password;
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(pwFile)));
            password = br.readLine();
        } catch (FileNotFoundException x) {
            System.err.println("Cannot read " + pwFile);
            if (x.getMessage() != null) {
                System.err.println(x.getMessage());
            }
            password = null;
        } catch (IOException x) {
            System.err.println("Unexpected error while reading " + pwFile);
            if (x.getMessage() != null) {
                System.err.println(x.getMessage());
            }
            password = null;
        }
        return password;
    }
    
    /**
     * Ask a y/n question on the console until a valid answer is given.
     * @return true if the answer is y
     * @throws java.io.IOException if the input is closed
     */
    protected boolean askYesOrNo(String question) throws IOException {
        // A new reader on System.in is made on each call; the answer is compared without trimming,
        // so " y" is rejected and asked again.
        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
        String answer;
        boolean answerIsValid;
        do {
            System.out.print(question);
            answer = br.readLine();
            // Closed input would otherwise loop forever, so it is turned into an IOException for
            // the caller.
            if (answer == null) { // end of input
                throw new IOException();
            }
            if (!answer.equalsIgnoreCase("y") && !answer.equalsIgnoreCase("n")) {
                System.out.println("Error: please enter y or n");
                answerIsValid = false;
            } else {
                answerIsValid = true;
            }
        } while (!answerIsValid);
        return answer.equalsIgnoreCase("y");
    }
    
    // <editor-fold defaultstate="collapsed" desc=" Description ">
    
    // perform is marked final so that derived classes cannot change its
    // semantics; it calls doPerform which is implemented in the derived classes.
    
    protected abstract int doPerform();
    
    /**
     * Final so that every subclass runs through doPerform and cannot change what perform does.
     */
    @Override
    protected final int perform() {
        return doPerform();
    }
    
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc=" Common operations ">
    
    protected int performCreateParentFolderForADS() {
        // Returns 0 when the parent folder of the ADS instance already exists or was just created,
        // and 125 otherwise; mkdir creates one level only, so the folder above it must already
        // exist.
        int result;
        boolean didCreateADS;
        File parentFile = getParentFolderForADS();
        // An existing folder counts as success and its owner is left unchanged; only a folder made
        // here is passed to chown.
        if (parentFile.exists()) {
            didCreateADS = false;
            result = 0;
            if (isVerboseOn()) {
                System.out.println(parentFile.getPath() + " already exists");
            }
        } else {
            if (parentFile.mkdir()) {
                didCreateADS = true;
                result = 0;
                if (isVerboseOn()) {
                    System.out.println("Created " + parentFile.getPath());
                }
            } else {
                System.err.println("Failed to create " + parentFile.getPath());
                result = 125;
                didCreateADS = false;
            }
        }
        if ((result == 0) && didCreateADS) {
            final String owner = getOwnerOfADS();
            final String group = getGroupOfADS();
            
            // With the owner property unset no chown runs at all; the group property alone is
            // ignored.
            if (owner != null) {
                StringBuffer output = new StringBuffer();
                StringBuffer error = new StringBuffer();
                
                // For owner "svc" and group "adm" the argument is "svc:adm"; with no group it is
                // just "svc".
                String arg = group == null ? owner : owner + ":" + group;
                String[] cmd = { getChownPath(), "-R", arg, parentFile.getPath() };
                
                // chown parentFolder for ADS
                try {
                    int exit = RuntimeUtils.exec(cmd, output, error);
                    if (exit != 0) {
                        System.err.println(getChownPath() + " failed with exit code " + exit);
                        // The folder stays created even when chown fails, but the method then
                        // reports 125.
                        result = 125;
                    }
                } catch (IOException x) {
                    x.printStackTrace();
                    result = 125;
                }
                if (result != 0) {
                    System.err.println("Failed to set owner/group of " +
                            parentFile.getPath() +
                            " with " +
                            arg);
                } else if (isVerboseOn()) {
                    System.out.println("Set owner/group of " +
                            parentFile.getPath() +
                            " with " +
                            arg);
                }
            }
        }
        return result;
    }
    
    /**
     * File.delete only removes an empty directory, so a folder that still holds files gives 125;
     * unlike creation, a folder that does not exist is also reported as a failure.
     */
    protected int performRemoveParentFolderForADS() {
        int result;
        File parentFile = getParentFolderForADS();
        if (parentFile.exists()) {
            if (parentFile.delete()) {
                result = 0;
            } else { // failed to delete
                result = 125;
            }
        } else { // does not exist
            result = 125;
        }
        if (result != 0) {
            System.out.println(parentFile.getPath() +
                    " has not been removed");
        }
        return result;
    }
    
    
    
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc=" Skipping ">
    
    protected String getSkipTag()           { return getName(); }
    /**
     * The parts are joined without a separator, so the path is right only when java.io.tmpdir ends
     * with one: "/tmp/" with tag "install" gives "/tmp/skip-install", while "/tmp" would give
     * "/tmpskip-install".
     */
    protected String getSkipFilePath()      { return System.getProperty("java.io.tmpdir") + "skip-" + getSkipTag(); }
    
    /**
     * Returns true when the skip file exists after the call, including when it already existed;
     * false when it could not be created.
     */
    protected boolean createSkipFile() {
        boolean result;
        File skipFile = new File(getSkipFilePath());
        if (skipFile.exists()) {
            result = true;
            if (isVerboseOn()) {
                System.out.println("## " + skipFile.getPath() + " exists");
            }
            System.out.println("Skip file already exists");
        } else {
            try {
                // createNewFile returns false if the file appeared after the exists check.
                if ((result = skipFile.createNewFile()) == true) {
                    if (isVerboseOn()) {
                        System.out.println("## " + skipFile.getPath() + " created");
                    }
                } else {
                    System.out.println("Failed to create skip file " + skipFile.getPath());
                }
            } catch (IOException x) {
                x.printStackTrace();
                result = false;
            }
        }
        return result;
    }
    
    protected boolean isSkipFilePresent() {
        File skipFile = new File(getSkipFilePath());
        return skipFile.exists();
    }
    
    
    protected boolean deleteSkipFile() {
        boolean result;
        File skipFile = new File(getSkipFilePath());
        // delete also returns false when the file is missing, which is reported like any other
        // failure.
        result = skipFile.delete();
        if (result) {
            if (isVerboseOn()) {
                System.out.println("## " + skipFile.getPath() + " deleted");
            }
        } else {
            System.out.println("Failed to delete skip file " + skipFile.getPath());
        }
        return result;
    }
    
    /**
     * Skips at most one run: with --skip-next the marker is created and RESULT_SKIPPED returned;
     * the next run without the option deletes the marker and also returns RESULT_SKIPPED; the run
     * after that returns 0 and goes on.
     */
    protected int performSkipping() {
        int result;
        if (getBooleanOptionArg(OPTION_SKIP_NEXT)) {
            if (createSkipFile()) {
                result = RESULT_SKIPPED;
            } else {
                result = 125;
            }
        } else if (isSkipFilePresent()) {
            if (deleteSkipFile()) {
                System.out.println("Skipping " + getSkipTag());
                result = RESULT_SKIPPED;
            } else {
                result = 125;
            }
        } else { // no skip file, do not skip
            result = 0;
        }
        return result;
    }
    
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc=" Miscellaneous ">
    
    protected int findFreePort(int preferredPort, int hop) throws IOException {
        int result;
        try {
            tryListeningToPort(preferredPort);
            result = preferredPort;
        } catch (IOException x) {
            result = -1;
        }
        if (result == -1) {
            // Example with 8080 and hop 100 when 8080 is busy: try 8180, 8280, and so on; if all
            // fail, hop becomes 10 and the scan restarts at 8090, then hop 1 from 8081, and once
            // hop reaches 0 the result stays -1.
            do {
                int candidatePort = preferredPort + hop;
                do {
                    try {
                        tryListeningToPort(candidatePort);
                        result = candidatePort;
                    } catch (IOException x) {
                        candidatePort += hop;
                    }
                } while ((result == -1) && (candidatePort <= 65535));
                hop /= 10;
            } while ((result == -1) && (hop >= 1));
        }
        return result;
    }
    
    /**
     * Succeeds only if something accepts a connection on the local host address within 500 ms; any
     * refusal or timeout reaches the caller as an IOException.
     */
    protected void tryConnectingToPort(int port) throws IOException {
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(InetAddress.getLocalHost(), port), 500 /*timeout*/);
        try {
            socket.close();
        } catch (IOException x) {
            x.printStackTrace();
        }
    }
    
    
    /**
     * A port counts as free only if no connection to it succeeds and it can be bound on the local
     * host address; the socket is closed at once, so another process can still take the port
     * before the caller uses it.
     */
    protected void tryListeningToPort(int port) throws IOException {
        boolean alreadyUsed;
        try {
            tryConnectingToPort(port);
            alreadyUsed = true;
        } catch (IOException x) {
            alreadyUsed = false;
        }
        if (alreadyUsed) {
            // The IOException is only a signal to findFreePort, which catches it and moves to the
            // next candidate.
            throw new IOException("Already used");
        }
        
        ServerSocket socket = new ServerSocket(port, 1, InetAddress.getLocalHost());
        try {
            socket.close();
        } catch (IOException xx) {
            xx.printStackTrace();
        }
    }
    
    /**
     * With setupOutput set, prints a "##" diagnostic line either way; the result is just
     * File.exists.
     */
    protected boolean isFilePresent(String path, boolean setupOutput) {
        File f = new File(path);
        boolean result = f.exists();
        if (setupOutput) {
            if (result) {
                System.out.println("## " + path + " is present");
            } else {
                System.out.println("## " + path + " is *MISSING*");
            }
        }
        return result;
    }
    
    /**
     * Check whether a string is present in the output
     */
    protected boolean isStringDisplayed(String str, StringBuffer output, boolean setupOutput) {
        // A plain substring search over the whole captured output, so a match can span lines or
        // sit inside a longer word.
        boolean result = output.indexOf(str) != -1;
        if (setupOutput) {
            if (result) {
                System.out.println("## " + str + " is displayed");
            } else {
                System.out.println("## " + str + " is *NOT* displayed");
            }
        }
        return result;
    }
    
    /**
     * Maps the installer error code to an exit code: 2 (already installed) and 4 (not installed)
     * give 0, whatever the install flag; 3, 5 and every other code give 125.
     */
    protected int reportADSInstallException(ADSInstallException x, boolean install) {
        int result;
        String slapxPath = SlapxCmd.getSlapxPath();
        switch (x.getError()) {
            case 2: // already installed
                System.out.println("DSCC is already installed");
                result = 0;
                break;
            case 3: // permission denied
                if (install) {
                System.out.println("Permission to install DSCC has been denied");
                } else {
                System.out.println("Permission to uninstall DSCC has been denied");
                }
                System.out.println("You must be root user to perform this operation");
                result = 125;
                break;
            case 4: // not installed
                System.err.println("DSCC is not installed");
                result = 0;
                break;
            case 5: // incompatible installation
                System.err.println("DSCC is installed but no longer compatible with the current DSCC software");
                System.err.println("You may get more information by running: ");
                System.err.println("\t" + slapxPath + " info " + ADSInstall.getInstance().getInstancePath());
                result = 125;
                break;
            default:
                // For codes without their own case the cause tells apart a command that could not
                // run, a command that exited with an error code, and anything else.
                if (x.getCause() instanceof AdmCmdCrashException) {
                    System.out.println("Impossible to execute " + slapxPath);
                } else if (x.getCause() instanceof AdmCmdErrorException) {
                    AdmCmdErrorException xx = (AdmCmdErrorException)x.getCause();
                    System.out.println(slapxPath + " exited with unexpected error code " + xx.getExitCode());
                } else {
                    System.out.println(x.getMessage());
                    System.out.println("Unexpected error");
                    if (isVerboseOn()) {
                        x.printStackTrace();
                    }
                }
                System.out.println("Sofware installation is probably incomplete or corrupted");
                result = 125;
                break;
        }
        return result;
    }
    
    
    protected boolean isVerboseOn() {
        // Checked again on each call and never cached, so every helper sees the current value of
        // the option.
        return getBooleanOptionArg("--verbose");
    }
    
    /**
     * The warning is printed to stdout each time the property is missing, not once.
     */
    static String getProperty(String property, String theDefault) {
        String result = System.getProperty(property);
        if (result == null) {
            result = theDefault;
            System.out.println("CmdBase.getPath() : property " + property + " is not set !!!");
            System.out.println("Trying with " + result);
        }
        return result;
    }
    
    
    
    /**
     * Is it a zip install ?
     * it does not depend on a specific platform
     * only way to distinct Zip install from Native install
     */
    static boolean isZipInstall() {
        // Only the exact, case-sensitive value "zip" counts; an unset property falls back to
        // "native" and so gives false.
        return getProperty("sun.dsee.install.type", "native").equals("zip");
    }
    
    /**
     * Get system var directory
     * @return the var directory path.
     */
    static String getVarPath() {
        return getProperty("sun.directory.dcc.path.var", "/var/opt/SUNWdsee7");
    }
    
    protected String getMyPath() {
        return getProperty("sun.directory.dcc.path.dccsetup", "/opt/SUNWdsee7/bin/dsccsetup");
    }
    
    protected String getChownPath() {
        return getProperty("sun.directory.dcc.path.chown", "/usr/bin/chown");
    }
    
    /**
     * The opposite of isFilePresent: a missing file is always reported, a present one only in
     * verbose mode.
     */
    protected boolean fileIsMissing(String path) {
        File f = new File(path);
        boolean result = !f.exists();
        if (result) {
            System.out.println(path + " is missing");
        } else {
            if (isVerboseOn()) {
                System.out.println("## " + path + " is present");
            }
        }
        return result;
    }

    protected String getJMXLibPath() {
        return getProperty("sun.directory.dcc.path.jmxlib",
                "/opt/SUNWjdmk/5.1/lib");
    }
    
    /**
     * The parent of the ADS instance path; both performCreateParentFolderForADS and
     * performRemoveParentFolderForADS act on this folder.
     */
    private File getParentFolderForADS() {
        return new File(ADSInstall.getInstance().getInstancePath()).getParentFile();
    }
    /**
     * Null when the property is unset, which makes performCreateParentFolderForADS skip chown.
     */
    protected String getOwnerOfADS() {
        return System.getProperty("sun.directory.dcc.ads.owner");
    }
    protected String getGroupOfADS() {
        return System.getProperty("sun.directory.dcc.ads.group");
    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc=" Exec ">
    
    /**
     * Exec a command. Perform verbosity operations if necessary.
     */
    protected int execCmd(String[] cmdArray, StringBuffer output) throws IOException {
        // stderr of the child is kept only for the failure report, while stdout goes into the
        // caller's buffer whatever the exit code.
        StringBuffer error = new StringBuffer();
        if (isVerboseOn()) {
            System.out.println("## Running " + RuntimeUtils.makeStringFromArgArray(cmdArray));
        }
        int result = RuntimeUtils.exec(cmdArray, output, error);
        if (result != 0) {
            System.err.println("## Failed to run " +
                    RuntimeUtils.makeStringFromArgArray(cmdArray));
            // Both streams are prefixed line by line so that they stand apart from this tool's own
            // messages.
            System.err.print(quoteOutput(output.toString()));
            System.err.print(quoteOutput(error.toString()));
            System.err.println("## Exit code is " + result);
        }
        return result;
    }
    
    protected int execCmd(String cmd, String subcmd, String param, StringBuffer output) throws IOException {
        
        String[] cmdArray;
        // A null param is left out instead of being passed as an argument: ("cmd", "sub", null)
        // runs cmd sub, and ("cmd", "sub", "x") runs cmd sub x.
        if (param == null) {
            cmdArray = new String[] { cmd, subcmd };
        } else {
            cmdArray= new String[] { cmd, subcmd, param };
        }
        
        return execCmd(cmdArray, output);
    }
    
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc=" Output quoting ">
    
    String quoteOutput(String output) {
        return quoteOutput(output, "#### ");
    }
    String quoteOutput(String output, String prefix) {
        StringBuffer result = new StringBuffer();
        final String regex = "\n";
        final String content = output;
        // The limit of -1 keeps trailing empty strings, so "a\nb\n" splits into "a", "b", "" and
        // becomes "#### a\n#### b\n#### \n"; an empty output still gives one line "#### \n".
        String[] lines = content.split(regex, -1);
        for (int i = 0; i < lines.length; i++) {
            result.append(prefix);
            result.append(lines[i]);
            result.append('\n');
        }
        return result.toString();
    }
    
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc=" Temporary files and directories ">
    
    /**
     * Create a temporary directory that does not exist yet.
     * @return a new directory in java.io.tmpdir.
     * @throws java.io.IOException if it failed to create one.
     */
    File createTmpDir() throws IOException {
        // Tries up to 10 random names and keeps the first one mkdir creates; names can be negative
        // numbers, and because mkdir fails on an existing name, an existing directory is never
        // reused.
        File result = null;
        final String tmpJavaDir = System.getProperty("java.io.tmpdir");
        final Random random = new Random();
        
        for (int i = 0; (result == null) && (i < 10); i++) {
            // Unlike getSkipFilePath, this path puts File.separator after java.io.tmpdir, so it
            // does not depend on how that property ends.
            result = new File(tmpJavaDir + File.separator + random.nextInt());
            if (!result.mkdir()) {
                result = null;
            }
        }
        if (result == null) {
            throw new IOException("Failed to create temporary directory in " + tmpJavaDir);
        }
        return result;
    }
    
    // </editor-fold>
    
} // CmdBase

// vim: set et sw=4 fdm=syntax fdl=2:
