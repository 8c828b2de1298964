package com.netscape.management.client.util;

import com.netscape.management.client.comm.CommClient;
import com.netscape.management.client.comm.CommRecord;
import com.netscape.management.client.comm.HttpManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the management console's AdmTask: a task of the administration server (its URL
 * "PROTOCOL://HOST:PORT/SERVERID/TASKID"), posted with its arguments through HttpManager; each
 * reply line "name: value" goes to parse, "NMC_Status: N" giving the status (0 = done).
 */
public class AdmTask implements CommClient {
    protected URL _adminURL;
    protected String _username;
    protected String _password;
    protected HttpManager _httpManager = new HttpManager();
    protected String _argumentString;
    protected StringBuffer _responseString = new StringBuffer();
    protected Hashtable _response = new Hashtable();
    protected Exception _exception;
    protected int _error = -1;
    private boolean finished;

    public AdmTask(URL adminURL, String username, String password) {
        _adminURL = adminURL;
        _username = username;
        _password = password;
    }

    /**
     * argumentList is ignored in this stub, so only a string given to setArguments is posted; the
     * console's AdmTask sends the list's arguments with the task.
     */
    public AdmTask(String protocol, String host, int port, String serverID, String taskID, Vector argumentList,
                   String username, String password) {
        this(url(protocol, host, port, serverID, taskID), username, password);
    }

    private static URL url(String protocol, String host, int port, String serverID, String taskID) {
        try {
            return new URL(protocol + "://" + host + ":" + port + "/" + serverID + "/" + taskID);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e.toString());
        }
    }

    public void setArguments(String argumentString) {
        _argumentString = argumentString;
    }

    /** The time to wait for the reply, in seconds. */
    public void setResponseTimeout(int seconds) {
        _httpManager.setResponseTimeout(seconds * 1000);
    }

    public int exec() {
        finished = false;
        _httpManager.post(_adminURL, this, null,
                          _argumentString == null ? null : new java.io.ByteArrayInputStream(_argumentString.getBytes()),
                          _argumentString == null ? 0 : _argumentString.length(), 0);
        waitForFinish();
        return _error;
    }

    /** Waits until the reply or the error has come. */
    public synchronized void waitForFinish() {
        while (!finished) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private synchronized void finish() {
        finished = true;
        notifyAll();
    }

    public int getStatus() {
        return _error;
    }

    public Exception getException() {
        return _exception;
    }

    public Hashtable getResult() {
        return _response;
    }

    public StringBuffer getResultString() {
        return _responseString;
    }

    public void parse(String s) {
        int colon = s.indexOf(':');
        if (colon >= 0) {
            String name = s.substring(0, colon).trim();
            String value = s.substring(colon + 1).trim();
            if (name.equalsIgnoreCase("NMC_Status")) {
                _error = Integer.parseInt(value);
            } else {
                _response.put(name, value);
            }
        }
    }

    public void replyHandler(InputStream in, CommRecord cr) {
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                _responseString.append(line).append('\n');
                parse(line);
            }
        } catch (Exception e) {
            _exception = e;
            _error = -1;
        } finally {
            finish();
        }
    }

    public void errorHandler(Exception e, CommRecord cr) {
        _exception = e;
        _error = -1;
        finish();
    }

    public String username(Object authObject, CommRecord cr) {
        return _username;
    }

    public String password(Object authObject, CommRecord cr) {
        return _password;
    }
}
