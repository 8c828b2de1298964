/*
 * Records one command run: its argument vector, environment, stdin text, captured stdout and
 * stderr, and exit value. Values are set through the full constructor or the setters, and toString
 * renders them as a readable report.
 */
package com.sun.cacao.invocation;

import java.io.Serializable;

public class InvocationStatus implements Serializable {

    public static final int SUCCESS = 0;

    public InvocationStatus() {
    }
    
    /**
     * The int exit value is boxed here, so getExitValue is non-null after this constructor but
     * returns null after the no-argument one until setExitValue runs.
     */
    public InvocationStatus(String[] argv, String[] envp, int exitvalue, String stdin, String stdout, String stderr) {
	this.argv = argv;
	this.envp = envp;
	exitValue = new Integer(exitvalue);
	this.stdin = stdin;
	this.stdout = stdout;
	this.stderr = stderr;
    }

    public Integer getExitValue() {
	return exitValue;
    }
    
    public String[] getArgv() {
	return argv;
    }

    public String[] getEnvp() {
	return envp;
    }

    public String getStdin() {
	return stdin;
    }

    public String getStdout() {
	return stdout;
    }

    public String getStderr() {
	return stderr;
    }

    public void setExitValue(int exitvalue) {
	exitValue = new Integer(exitvalue);
    }

    public void setArgv(String[] arg) {
	argv = arg;
    }

    public void  setEnvp(String[] env) {
	envp = env;
    }

    public void setStdin(String io) {
	stdin = io;
    }

    public void setStdout(String io) {
	stdout = io;
    }

    public void setStderr(String io) {
	stderr = io;
    }

    public String toString() {
	if (argv == null) {
	    return "No command executed : argv is null.";
	}
	// Joins the arguments with single spaces, so {"ls", "-l"} becomes "ls -l".
	StringBuffer cmd = new StringBuffer();
	for (int i = 0; i < argv.length; i++) {
	    if(i != 0) {
		cmd.append(" ");
	    }
	    cmd.append(argv[i]);
	}
	// A stdout or stderr that was never set is appended as the text "null".
	return new StringBuffer()
	    .append("Command executed : ")
	    .append(cmd.toString()).append("\n")
	    .append("Exit Status      : ")
	    .append(getExitValue()).append("\n")
	    .append("Stdout           :\n<\n")
	    .append(getStdout()).append("\n>\n")
	    .append("Stderr           :\n<\n")
	    .append(getStderr())
	    .append("\n>\n").toString();
    }

    private String[] argv;
    private String[] envp;
    private Integer exitValue;
    private String stdin;
    private String stdout;
    private String stderr;
    private static final long serialVersionUID = -3753447723810207695L;
}
