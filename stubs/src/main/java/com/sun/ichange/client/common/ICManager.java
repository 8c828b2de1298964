package com.sun.ichange.client.common;

import com.sun.ichange.client.job.ICImportJobParams;
import com.sun.ichange.client.job.ICJobData;
import com.sun.ichange.client.job.ICJobManager;
import com.sun.ichange.client.log.ICTransLog;
import com.sun.ichange.client.log.ICTransactionLogRecord;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.service.SMHandle;
import com.sun.symon.base.client.service.SMLengthException;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

/** Stand-in for the change-manager server's client API (com.sun.ichange): a manager of one kind of the server's
    objects; the stand-in server holds them in memory in this process (ICObjectStore). The objects a manager loads
    are the server's own: save writes nothing more. Imports read their URL at once, as a job that is done at once.
    Each object added, removed or moved is written to the transaction log, as done by the user the request is
    connected as. */
public class ICManager implements SMHandle {
    protected final SMRawDataRequest request;
    private static int imports;

    public ICManager(SMRawDataRequest request) {
        this.request = request;
    }

    public void close() {
    }

    /** The tree this manager's objects are in: the file store, or the topology for hosts and groups. */
    protected ICObjectStore store() {
        return ICObjectStore.FILES;
    }

    /** The name ending this manager's files ("" for none). */
    public String getFileExtension() {
        return "";
    }

    public ICObjectInfo load(String path) throws ICAPIException {
        return store().get(path);
    }

    /** Saves a loaded object (the server's request can also fail as too long: SMLengthException). */
    public void save(ICObjectInfo object) throws ICAPIException, SMLengthException {
        if (store().get(object.getPath()) != object) throw new ICSoftException("Not loaded: " + object.getPath());
    }

    public void saveAs(ICObjectInfo object, String path) throws ICAPIException {
        add(object.copy(path));
    }

    public void copyObject(String from, String to) throws ICAPIException {
        logTransaction("add", type(store().copy(from, to)), to);
    }

    public void delete(String path) throws ICAPIException {
        String type = type(store().get(path));
        store().remove(path);
        logTransaction("remove", type, path);
    }

    public void move(String from, String to) throws ICAPIException {
        String type = type(store().get(from));
        store().move(from, to);
        logTransaction("move", type, from + " to " + to);
    }

    /** Adds an object to this manager's tree. */
    protected void add(ICObjectInfo object) throws ICAPIException {
        store().add(object);
        logTransaction("add", type(object), object.getPath());
    }

    /** An object's type: its class name without "IC" and "Data" (Folder, Group, Target, Rules, ...). */
    private static String type(ICObjectInfo object) {
        String n = object.getClass().getName();
        return n.substring(n.lastIndexOf('.') + 3, n.length() - "Data".length());
    }

    /** The console user the request is connected as (none without a request). */
    protected String user() {
        return request == null || request.getCredential() == null ? null : request.getCredential().getUser();
    }

    /** Writes a change this manager's user made to the server's transaction log. */
    protected void logTransaction(String operation, String objectType, String message) {
        new ICTransLog(request).append(new ICTransactionLogRecord(new Date(), user(), operation, objectType, message));
    }

    /** Adds an object made from the text at a URL, as an import job the server has done. */
    protected ICJobData importObject(ICObjectInfo object, String url) throws ICAPIException {
        add(object);
        String name;
        synchronized (ICManager.class) {
            name = "import" + (++imports);
        }
        ICJobManager jobs = new ICJobManager(request);
        jobs.submitJob(name, new ICImportJobParams(url, object.getPath()), null, new String[0], new Date());
        return jobs.loadJob(name);
    }

    /** The text at a URL (file: or http:). */
    protected static String read(String url) throws ICSoftException {
        try {
            InputStream in = new URL(url).openStream();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
            in.close();
            return b.toString("UTF-8");
        } catch (Exception e) {
            throw new ICSoftException("Cannot read " + url + ": " + e);
        }
    }

    /** Writes text to a URL (a file: URL is written as a file); the message the export reports. */
    protected static String write(String url, String text) throws ICSoftException {
        try {
            OutputStream out;
            if (url.startsWith("file:")) {
                out = new java.io.FileOutputStream(new java.io.File(new URL(url).getPath()));
            } else {
                URLConnection c = new URL(url).openConnection();
                c.setDoOutput(true);
                out = c.getOutputStream();
            }
            out.write(text.getBytes("UTF-8"));
            out.close();
            return "Exported to " + url;
        } catch (Exception e) {
            throw new ICSoftException("Cannot write " + url + ": " + e);
        }
    }

    /** Lines [start, start+count) of a text, and its number of lines. */
    protected static String[] lines(String text, int start, int count) {
        String[] all = text.length() == 0 ? new String[0] : text.split("\n", -1);
        int from = Math.max(0, Math.min(start, all.length)), to = Math.min(all.length, from + Math.max(0, count));
        String[] l = new String[to - from];
        System.arraycopy(all, from, l, 0, l.length);
        return l;
    }
}
