package com.sun.directory.wps.ui.task;

import com.netscape.management.client.TaskObject;
import com.netscape.management.client.comm.CommClient;
import com.netscape.management.client.comm.CommRecord;
import com.netscape.management.client.comm.HttpManager;
import com.netscape.management.client.console.ConsoleInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Posts a restart request to the admin server for one instance and blocks until the reply handler
 * has run; it is also its own CommClient, so the reply and credentials come back to this object.
 */
public class RestartDirectoryServer extends TaskObject implements Task, CommClient {

 
	// System Information, from the settings wps.adminURL and wps.instance
	String _sAdminURL = System.getProperty("wps.adminURL", "http://adminhost.example:20388");
	String instance   = System.getProperty("wps.instance", "slapd-adminhost");

	public  RestartDirectoryServer(){

	}

	/**
	 * Errors are printed and swallowed, so this never throws TaskExecutionException despite its
	 * signature.
	 */
	public void execute() throws TaskExecutionException{
		HttpManager httpMgr = null;
		String fullCmd = null;

		try 
		{
			String cmd="tasks/operation/Restart";
			fullCmd = _sAdminURL+"/"+instance+"/"+cmd;
			ByteArrayInputStream data = null;
			System.out.println("Posting " + fullCmd);

			// Send right now and do not queue requests
			int flags = 2;

			// if async, do not block
			if ( _async )
				flags = flags | 1;

			// A new manager per call, so the timeout set below applies only to this request.
			httpMgr = new HttpManager();

			// response timeout of 120 seconds
			httpMgr.setResponseTimeout(120 * 1000);
			System.out.println("CGITask.run(): response timeout is "
					+ httpMgr.getResponseTimeout() + " ms");
				
			// append extra info for the UTF encode
				HttpManager.setSendUTF8(true);

			System.out.println("CGITask.run(): before post this="
					+ this + " cmd=" + fullCmd);

			// data is always null here, so the post is always sent with no body and length 0.
			if (data == null) {
				httpMgr.post(new URL(fullCmd), this, null, null, 0, flags);
			}
			else {
				httpMgr.post(new URL(fullCmd), this, null, data, data
						.available(), flags);
			}

			System.out.println("CGITask.run(): after post this="
					+ this + " cmd=" + fullCmd);

			// Blocks the calling thread until the reply or error handler has run.
			awaitSuccess();
			System.out.println("Command executed: " + fullCmd);
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println("Command " + fullCmd + " failed: " + e);
		}

	}

    /**
     * Waits until finish() has been called by the reply or error handler.
     */
    public synchronized void awaitSuccess() {
        while (!_fFinished) {
            System.out.println("In while loop waiting..");
            try {
                System.out.println("Starting to wait");
                wait();
                System.out.println("Completed waiting.");
            } catch (Exception e) {
                System.out.println("Wait encountered an exception");
            }
        }
    }
	
	public String getName(){
		return null;
	}
	public String getDescription(){
		return null;
	}

	public int getExecutionStatus(){
		return 0;
	}
	
	public void cancel (){

	}
    private boolean _fFinished = false;


    /**
     * The script executed on the server.
     */
    protected String _sCmd = null;

    /**
     * Boolean to determine whether or not the task was successful.
     */
    protected boolean _success = false;

    /**
     * Error code (if any) returned by server.
     */
    protected int _errorCode = 0;

    /**
     * A string holding the reply buffer.
     */
    private String _reply = null;

    /**
     * The part of the reply we piece together if we're reading the
     * asynchronously (i.e. in chunks)
     */
    protected String _section = "";

    /**
     * Whether the request is posted without blocking.
     */
    private boolean _async = true;

    /**
     * Console Information
     */
    private ConsoleInfo _consoleInfo = null;

    /**
     * Handler for various parts of the reply to a request, callback
     * from CommClient
     */
    public void replyHandler(InputStream replyStream, CommRecord cr) {
        // Prints the reply one byte at a time as a char, so multi-byte UTF-8 text is not decoded
        // correctly.
        try {
            // print the response to standard output
        	int ch;
        	while(-1 != (ch = replyStream.read()))
        		System.out.print((char)ch);
        } catch (IOException e) {
            e.printStackTrace();
        }
        finish();
    }

    public void errorHandler(Exception exception, CommRecord cr) {
        exception.printStackTrace();
        finish();
    }

    private synchronized void finish() {
        _fFinished = true;
        notifyAll();
    }

    /**
     * The admin server's credentials, from the settings wps.adminUser (default admin) and
     * wps.adminPassword, are given for every authentication challenge.
     */
    public String username(Object authObject, CommRecord cr) {
            return System.getProperty("wps.adminUser", "admin");
    }

    public String password(Object authObject, CommRecord cr) {
        return System.getProperty("wps.adminPassword", "");
    }

	/**
	 * Any failure inside execute is already caught there, so this catch is not reached.
	 */
	public static void main (String []args) {
		RestartDirectoryServer  restart = new RestartDirectoryServer();
		try {
			restart.execute();
		}
		catch (TaskExecutionException e) {
			e.printStackTrace();
		}
	}

}
