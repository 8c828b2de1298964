package com.sun.web.admin.util;

import com.sun.webserver.init.J2EERunner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Runs a command, natively when a server context exists and through ProcessBuilder otherwise.
 */
public class ProcessRunner {

    static {
        Util.loadAdminJNILibrary();
    }

    private String command = null;
    private String[] args = null;
    private String[] processArgs = null;
    private String execDir = null;
    private String user = null;
    private InputStream in = null;
    private InputStream err = null;
    private OutputStream out = null;
    private String errMessage = null;
    private long runnerPtr = 0;
    private Process proc = null;  //if running in the command line mode

    /* Constructs an instance of this class with the given
       command.
    */
    public ProcessRunner(String cmd) {
        // The cast picks the (String, String) constructor, so this means no args and no working
        // directory.
        this(cmd, (String)null);
    }

    /* Constructs an instance of this class with the given
       command and the command line args.
    */
    public ProcessRunner(String cmd, String[] args) {
        this(cmd, args, null);
    }

    /* Constructs an instance of this class with the given
       command and working directory.
    */
    public ProcessRunner(String cmd, String workingDir) {
        this(cmd, null, workingDir);
    }

    /* Constructs an instance of this class with the given
     * command, command line args and working directory.
     * @param cmd Command to run.
     * @param args Arguments to the command
     * @param workingDir Directory to execute the command from.
     */
    public ProcessRunner(String cmd, String[] ags, String workingDir) {
        this.command = cmd;
        this.args = ags;
        this.execDir = workingDir;
        // processArgs holds the command followed by its args, e.g. "java" and {"-version"} give
        // {"java", "-version"}; it stays null without args.
        if (args != null) {
            ArrayList argsArr = new ArrayList();
            argsArr.add(command);
            for (int i = 0; i < args.length; i++) {
                argsArr.add(args[i]);
            }
            processArgs = new String[argsArr.size()];
            processArgs = (String[])argsArr.toArray(processArgs);
        }
        // The native runner is made only in a server context; elsewhere runnerPtr stays 0 and is
        // never used.
        if (isServerContext()) {
            runnerPtr = jniInitRunner(cmd);
        }
    }

    /* Sets the user name for this instance
     * @param un user
     */
    public void setUser(String un) {
        this.user = un;
    }

    /* Determines whether this class is being executed in a server
     * context as opposed to a command line.
     * @return true if a server context is present, false otherwise.
     */
    public boolean isServerContext() {
        return J2EERunner.getServerContext() != null;
    }


    /**
     * Only the native path needs the streams wired up before start; in command line mode they come
     * from the Process after start.
     */
    private void initStreams() throws IOException {
        if (isServerContext()) {
            in = new ProcessInputStream();
            ((ProcessInputStream)in).fd = jniHookInStdout(runnerPtr);
            err = new ProcessInputStream();
            ((ProcessInputStream)err).fd = jniHookInStderr(runnerPtr);
            out = new ProcessOutputStream();
            ((ProcessOutputStream)out).ptr = jniHookInStdin(runnerPtr);
        }
    }

    /* Executes the command. In a server context the stdin, stdout
     * and stderr of the process are hooked into streams of this
     * class and the command is started natively; otherwise it is
     * started with a ProcessBuilder.
     *
     * @return true if the command was started successfully, false
     *         otherwise.
     */
    public boolean execute() throws IOException {
        // The streams must be hooked before jniExecute starts the process, or its output would not
        // be captured.
        initStreams();
        if (isServerContext()) {
            return jniExecute(runnerPtr,  processArgs, execDir, user); 
        } else {
            return javaExecute();
        }
    }

    /* Executes the command and waits for the process to terminate
     * before returning.
     *
     * @return the exit status of the process, or -1 if it could not
     *         be started.
     */
    public int executeAndWait() throws IOException, InterruptedException {
        // Unlike execute, this skips initStreams, so in a server context no streams are hooked
        // before the start.
        boolean ret = false;
        if (isServerContext()) {
            ret = jniExecute(runnerPtr, processArgs, execDir, user); 
        } else {
            ret = javaExecute();
        }
        if (ret) {
            return  waitForCommandToFinish();
        } else {
            return -1;
        }
    }

    private boolean javaExecute() throws IOException {
        ProcessBuilder pb = null;
        if (processArgs != null) {
            pb = new ProcessBuilder(processArgs);
        } else {
            pb = new ProcessBuilder(command);
        }
        if (execDir != null) {
            pb.directory(new File(execDir));
        }
        // start throws IOException on failure, so false is never returned from here.
        proc = pb.start();
        return true;
    }

    /* Fetches the stdout of the command wrapped around an
     * InputStream.
     * @return the stdout of the command wrapped around an
     * InputStream.
     */
    public InputStream getInputStream() {
        if (isServerContext()) {
            return in;
        } else {
            in = proc.getInputStream();
            return in;
        }
    }

    /* Fetches the stderr of the command wrapped around an
     * InputStream.
     *
     * @return the stderr of the command wrapped around an
     * InputStream.
     */
    public InputStream getErrorStream() {
        if (isServerContext()) {
            return err;
        } else {
            err = proc.getErrorStream();
            return err;
        }
    }

    /* Fetches the stdin of the command wrapped around an
     * OutputStream.
     *
     * @return the stdin of the command wrapped around an
     * OutputStream.
     */
    public OutputStream getOutputStream() {
        if (isServerContext()) {
            return out;
        } else {
            out = proc.getOutputStream();
            return out;
        }
    }

    /* Closes the streams of this instance and waits for the
     * process to finish.
     *
     * @return the exit status of the program.
     */
    public int  waitForCommandToFinish() throws IOException,InterruptedException {
        // Every stream is closed and cleared before waiting, so the streams cannot be used again
        // after this call.
        if (in != null) {
            in.close();
            in = null;
        }
        if (err != null) {
            err.close();
            err = null;
        }

        if (out != null) {
            out.close();
            out = null;
        }

        if (isServerContext()) {
            return jniWaitForCommandToFinish(runnerPtr);
        } else {
            return proc.waitFor();
        }
    }

    /* Returns the error message, if any, recorded for this instance.
     *
     * @return string that represents the error, or null.
     */
    public String getErrorMessage() {
        return errMessage;
    }

    private void setErrorMessage(String msg) {
        this.errMessage = msg;
    }

    private native long jniInitRunner(String cmd) ;
    //Starts the process natively.
    private native boolean jniExecute(long ptr, String[] args, String dir, String user);

    //Waits natively for the process to finish and returns its exit status.
    private native int jniWaitForCommandToFinish(long lp);

    private native long jniHookInStdin(long pid) throws IOException;

    private native long jniHookInStdout(long pid) throws IOException;

    private native long jniHookInStderr(long pid) throws IOException;
}
