/*
 * Parses a file upload form with Commons FileUpload and keeps the results for lookup by field
 * name. Construct it with the request, the temporary folder and the size limit, call
 * parseMultipartUpload once, then read fields with getParameter and files with getFileNames and
 * getFile. Fields are decoded as UTF-8, and a later field or file with the same name replaces an
 * earlier one.
 */
package com.sun.web.admin.util;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Reads a multipart/form-data request (a file upload form): its fields become parameters and each
 * uploaded file is saved in the temporary folder. Requests larger than maxUploadSize bytes are
 * refused.
 */
public class MultipartHandler {
    private HttpServletRequest request;
    private String tempDir;
    private int maxUploadSize;
    private Hashtable parameters = new Hashtable();
    private Hashtable files = new Hashtable();

    public MultipartHandler(HttpServletRequest request, String tempDir, int maxUploadSize) {
        this.request = request;
        this.tempDir = tempDir;
        this.maxUploadSize = maxUploadSize;
    }

    public void parseMultipartUpload() throws Exception {
        File dir = new File(tempDir);
        // A threshold of 0 makes the factory keep every item's content in the temporary folder
        // rather than in memory.
        ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory(0, dir));
        // When the whole request exceeds the limit, parseRequest throws and nothing is stored.
        upload.setSizeMax(maxUploadSize);
        List items = upload.parseRequest(request);
        for (Iterator it = items.iterator(); it.hasNext();) {
            FileItem item = (FileItem) it.next();
            if (item.isFormField()) {
                parameters.put(item.getFieldName(), item.getString("UTF-8"));
            } else if (item.getName() != null && item.getName().length() > 0) {
                // Backslashes become slashes first, so a client path like C:\dir\a.txt yields just
                // a.txt.
                String name = new File(item.getName().replace('\\', '/')).getName();
                // createTempFile adds a unique part, so two uploads named a.txt do not collide;
                // each saved file ends in "-a.txt".
                File f = File.createTempFile("upload", "-" + name, dir);
                item.write(f);
                files.put(item.getFieldName(), f);
            }
        }
    }

    public String getParameter(String name) {
        // Null when the form had no such field.
        return (String) parameters.get(name);
    }

    /**
     * The names of the form fields that carried a file.
     */
    public Enumeration getFileNames() {
        return files.keys();
    }

    public File getFile(String name) {
        return (File) files.get(name);
    }
}
